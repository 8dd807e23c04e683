/*
 * Shows a fixed menu as one row per title, each row an icon beside its text and built in code with
 * no layout file. The adapter reads titles and icons by the same position, so the two arrays must
 * line up.
 */
package com.pelsalio.jsw_libs.adapter;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Menu rows of an icon and a title; titles[i] goes with icons[i].
 */
public class SettingAdapter extends BaseAdapter {

    private String[] titles;
    private int[] icons;
    private Context context;

    public SettingAdapter(String[] titles, int[] icons, Context context) {
        this.titles = titles;
        this.icons = icons;
        this.context = context;
    }

    @Override
    public int getCount() {
        // The number of rows comes from titles alone, so icons must hold at least as many entries,
        // or getView throws for the extra positions.
        return titles.length;
    }

    @Override
    public Object getItem(int i) {
        return titles[i];
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        // A new row is built on every call and the recycled view is ignored, so no state from an
        // earlier row can carry over. Sizes and padding are raw pixels.
        LinearLayout row = new LinearLayout(context);
        row.setGravity(Gravity.CENTER_VERTICAL);
        row.setPadding(32, 24, 32, 24);
        ImageView icon = new ImageView(context);
        icon.setImageResource(icons[i]);
        row.addView(icon, new LinearLayout.LayoutParams(64, 64));
        TextView title = new TextView(context);
        title.setText(titles[i]);
        title.setPadding(24, 0, 0, 0);
        row.addView(title);
        return row;
    }
}
