/*
 * Pages a list of fragments and builds custom tab views for them from a parallel list of
 * TitleAndIconModel entries. notifyDataSetChanged(int) records which tab is current and refreshes
 * the adapter. After that, getTabView marks the tab at the recorded position as checked. Both
 * lists are read by the same index, so they must be in matching order.
 */
package com.pelsalio.jsw_shop.adapter;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.view.LayoutInflater;
import android.view.View;

import com.pelsalio.jsw_shop.model.TitleAndIconModel;
import com.pelsalio.jsw_shop.view.IndexTabView;

import java.util.List;

public class SimpleFragmentAdapter extends FragmentPagerAdapter{

    private List<Fragment> fragments;
    private List<TitleAndIconModel> titleAndIconModels;
    private Context context;
    private LayoutInflater inflater;
    /**
     * Index of the tab drawn as checked. It starts at the first tab.
     */
    private int mPosition = 0;
    /**
     * Leaves the lists and context unset, so getItem, getCount and getTabView need the
     * four-argument constructor.
     */
    public SimpleFragmentAdapter(FragmentManager fm) {
        super(fm);
    }

    public SimpleFragmentAdapter(FragmentManager fm, List<Fragment> fragments, List<TitleAndIconModel> titleAndIconModels,Context context) {
        super(fm);
        this.fragments = fragments;
        this.titleAndIconModels = titleAndIconModels;
        this.context = context;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public Fragment getItem(int i) {
        return fragments.get(i);
    }

    @Override
    public int getCount() {
        return fragments.size();
    }

    public void notifyDataSetChanged(int position) {
        mPosition = position;
        notifyDataSetChanged();
    }

    /**
     * Each call builds a new IndexTabView, so only tab views built after notifyDataSetChanged(int)
     * show the new checked state.
     */
    public View getTabView(int position){
        IndexTabView view = new IndexTabView(context,titleAndIconModels.get(position));
        if(position == mPosition){
            view.checked();
        }
        return view;
    }
}
