/*
 * One tab made of an icon and a title, built from a TitleAndIconModel. The constructor shows the
 * plain icon; checked and unCheck then switch both the text colour and the icon between the
 * model's two images.
 */
package com.pelsalio.jsw_shop.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.pelsalio.jsw_shop.R;
import com.pelsalio.jsw_shop.model.TitleAndIconModel;

public class IndexTabView extends RelativeLayout {

    @InjectView(R.id.icon)
    ImageView icon;
    @InjectView(R.id.title)
    TextView title;

    /**
     * Kept so later state changes can read both icon ids.
     */
    private TitleAndIconModel mTitleAndIconModel;

    public IndexTabView(Context context, TitleAndIconModel titleAndIconModel) {
        super(context);
        mTitleAndIconModel = titleAndIconModel;
        // The layout must be inflated before ButterKnife.inject, which looks up icon and title
        // inside this view.
        LayoutInflater.from(context).inflate(R.layout.tab_title_icon, this);
        ButterKnife.inject(this);
        title.setText(titleAndIconModel.getTitle());
        icon.setImageResource(titleAndIconModel.getIconResId());
    }

    public void unCheck() {
        title.setTextColor(getResources().getColor(R.color.colorGray));
        icon.setImageResource(mTitleAndIconModel.getIconResId());
    }

    public void checked() {
        title.setTextColor(getResources().getColor(R.color.colorPrimary));
        icon.setImageResource(mTitleAndIconModel.getSelectedIconResId());
    }
}
