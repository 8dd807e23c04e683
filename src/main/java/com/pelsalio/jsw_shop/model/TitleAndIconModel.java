package com.pelsalio.jsw_shop.model;

/**
 * One tab entry. As IndexTabView uses it, iconResId is the unselected image and iconResId2 the
 * selected one.
 */
public class TitleAndIconModel {
    private int iconResId;
    private int iconResId2;
    private String title;

    /**
     * Leaves both icon ids at 0 and the title null until the setters run.
     */
    public TitleAndIconModel() {
    }

    public TitleAndIconModel(int iconResId, int iconResId2, String title) {
        this.iconResId = iconResId;
        this.iconResId2 = iconResId2;
        this.title = title;
    }

    public int getIconResId() {
        return iconResId;
    }

    public int getIconResId2() {
        return iconResId2;
    }

    public void setIconResId2(int iconResId2) {
        this.iconResId2 = iconResId2;
    }

    public void setIconResId(int iconResId) {
        this.iconResId = iconResId;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
