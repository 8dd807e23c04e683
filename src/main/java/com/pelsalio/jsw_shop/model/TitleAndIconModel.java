/*
 * Holds two drawable resource ids and a title for one tab, each with a setter; IndexTabView reads
 * the title and plain icon when it is built and switches between the two ids afterwards.
 */
package com.pelsalio.jsw_shop.model;

/**
 * One tab entry. As IndexTabView uses it, iconResId is the unselected image and selectedIconResId
 * the selected one.
 */
public class TitleAndIconModel {
    private int iconResId;
    private int selectedIconResId;
    private String title;

    /**
     * Leaves both ids at 0 and the title null, so the setters must run before the model reaches
     * IndexTabView, which reads them in its constructor.
     */
    public TitleAndIconModel() {
    }

    public TitleAndIconModel(int iconResId, int selectedIconResId, String title) {
        this.iconResId = iconResId;
        this.selectedIconResId = selectedIconResId;
        this.title = title;
    }

    public int getIconResId() {
        return iconResId;
    }

    public int getSelectedIconResId() {
        return selectedIconResId;
    }

    public void setSelectedIconResId(int selectedIconResId) {
        this.selectedIconResId = selectedIconResId;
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
