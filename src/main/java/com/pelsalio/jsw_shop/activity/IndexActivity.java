/*
 * Home screen with two pages, MainFragment and MineFragment, in a ViewPager linked to a TabLayout.
 * Each tab gets a custom view from SimpleFragmentAdapter. On every page change the adapter is told
 * the new position, and all tab views are set again so their icons can follow the selection.
 */
package com.pelsalio.jsw_shop.activity;

import android.Manifest;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;

import com.pelsalio.jsw_shop.R;
import com.pelsalio.jsw_shop.adapter.SimpleFragmentAdapter;
import com.pelsalio.jsw_shop.fragment.MainFragment;
import com.pelsalio.jsw_shop.fragment.MineFragment;
import com.pelsalio.jsw_shop.model.TitleAndIconModel;

import java.util.ArrayList;
import java.util.List;

public class IndexActivity extends BaseFragmentActivity{

    String[] mPerms={
            Manifest.permission.CAMERA,
            Manifest.permission.WRITE_EXTERNAL_STORAGE};
    private SimpleFragmentAdapter viewPagerAdapter;
    private List<TitleAndIconModel> titleAndIconModels;
    private List<Fragment> fragments;
    private ViewPager container;
    private TabLayout tabs;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The layout is set before super.onCreate so container and tabs exist when loadViewPager
        // looks them up.
        setContentView(R.layout.activity_index);
        super.onCreate(savedInstanceState);
        loadViewPager();
    }

    private void loadViewPager() {
        container = (ViewPager) findViewById(R.id.container);
        // 获取viewPager数据
        titleAndIconModels = new ArrayList<>();
        // Entries line up with fragments by index: 0 is the index tab with MainFragment, 1 is the
        // mine tab with MineFragment. Both lists go to the adapter together.
        titleAndIconModels.add(new TitleAndIconModel(R.drawable.ic_tab_ome, R.drawable.ic_tab_ome_selected, getString(R.string.tab_index)));
        titleAndIconModels.add(new TitleAndIconModel(R.drawable.ic_tab_profiles, R.drawable.ic_tab_profiles_selected, getString(R.string.tab_mine)));
        fragments = new ArrayList<>();
        fragments.add(new MainFragment());
        fragments.add(new MineFragment());
        viewPagerAdapter = new SimpleFragmentAdapter(getSupportFragmentManager(), fragments, titleAndIconModels, this);
        container.setAdapter(viewPagerAdapter);
        // Give the TabLayout the ViewPager
        tabs = (TabLayout) findViewById(R.id.tabs);
        // setupWithViewPager builds the tabs from the adapter, so showTab must run after it to
        // attach the custom views.
        tabs.setupWithViewPager(container);
        showTab();

        container.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // The adapter gets the selected position first, then showTab reapplies every tab's
                // custom view from it.
                viewPagerAdapter.notifyDataSetChanged(position);
                showTab();
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    private void showTab() {
        // 设置tab选中，未选中图标
        for (int i = 0; i < tabs.getTabCount(); i++) {
            // The index stays below getTabCount, so getTabAt always returns a tab here.
            TabLayout.Tab tab = tabs.getTabAt(i);
            tab.setCustomView(viewPagerAdapter.getTabView(i)); // 设置tab自定义布局
        }
    }

}
