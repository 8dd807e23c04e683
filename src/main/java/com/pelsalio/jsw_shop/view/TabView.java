/*
 * A tab label with an underline, both sized to one width read from XML attributes; clicked and
 * unClick recolour the text and line between an active and an inactive look.
 */
package com.pelsalio.jsw_shop.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pelsalio.jsw_shop.R;

public class TabView extends RelativeLayout {

    private TextView title;
    private View line;

    public TabView(Context context) {
        this(context, null);
    }

    public TabView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // attrs is null when built through the one-argument constructor, so name comes back null
        // and the default width applies.
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.tab);
        String name = ta.getString(R.styleable.tab_tab_name);
        // getDimension returns pixels and the default 50 is taken as pixels; a tab_width of 40dp
        // on a density-2 screen gives 80.
        float width = ta.getDimension(R.styleable.tab_tab_width, 50);
        // Recycled once both values are read; the array must not be used after this.
        ta.recycle();
        LayoutInflater.from(context).inflate(R.layout.view_tab, this);
        line = findViewById(R.id.line);
        ViewGroup.LayoutParams params = line.getLayoutParams();
        params.width = (int) width;
        line.setLayoutParams(params);
        title = (TextView) findViewById(R.id.title);
        title.setText(name);
        params = title.getLayoutParams();
        params.width = (int) width;
    }

    public void clicked() {
        title.setTextColor(getResources().getColor(R.color.colorPrimary));
        line.setBackgroundColor(getResources().getColor(R.color.colorPrimary));
    }

    public void unClick() {
        title.setTextColor(getResources().getColor(R.color.colorConfirm));
        line.setBackgroundColor(getResources().getColor(R.color.colorWhite));
    }
}
