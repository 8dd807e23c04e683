/*
 * Shows the store's business orders in pages of ten, filtered by one of three tabs: all (status
 * -1), verified (1) or not verified (2). getBusinessOrders builds the query from status, start and
 * length and sends it with getHeader(). Replies pass through the handler, which appends rows to
 * modelList, the list shared with BusinessOrderAdapter, and advances start. Pulling down clears
 * the rows and reloads from start 1, pulling up fetches the next page, and a tab click resets
 * paging through tabInit before loading.
 */
package com.pelsalio.jsw_shop.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.pelsalio.jsw_libs.dialog.LoadingDialog;
import com.pelsalio.jsw_libs.dialog.MessageDialog;
import com.pelsalio.jsw_libs.okhttp.OkHttpHandle;
import com.pelsalio.jsw_libs.okhttp.OkHttpListener;
import com.pelsalio.jsw_libs.util.JsonUtil;
import com.pelsalio.jsw_shop.R;
import com.pelsalio.jsw_shop.adapter.BusinessOrderAdapter;
import com.pelsalio.jsw_shop.model.BusinessOrdersResponseModel;
import com.pelsalio.jsw_shop.util.HttpUtil;
import com.pelsalio.jsw_shop.view.TabView;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.List;

public class OrderActivity extends BaseActivity implements View.OnClickListener {
    private TabView all, verified, notVerified;
    private List<BusinessOrdersResponseModel> modelList;
    private PullToRefreshListView pullToRefreshListView;
    private BusinessOrderAdapter businessOrderAdapter;
    private LoadingDialog loading;
    /**
     * {0} is the status, {1} the start offset and {2} the page length. start is passed as a String
     * because MessageFormat would format an Integer 1001 as "1,001".
     */
    private String getBusinessOrders = "getBusinessOrders?status={0}&start={1}&length={2}";
    private int status = -1;
    /**
     * One-based row offset of the next page; it moves 1, 11, 21 as full or partial pages arrive.
     */
    private int start = 1;
    private int length = 10;
    /**
     * While true, getBusinessOrders shows the loading dialog. A handled page reply clears it, so
     * plain pull-to-refresh loads rely on the list's own indicator.
     */
    private boolean isInit = true;
    /**
     * Counts page requests. Only the latest one's reply is shown, so a late page of an earlier tab
     * or refresh is not added to the rows.
     */
    private int requests = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_orders);
        super.onCreate(savedInstanceState);
        init();
        getBusinessOrders();
    }

    private void init() {
        modelList = new ArrayList<>();
        loading = new LoadingDialog(this);
        all = (TabView) findViewById(R.id.all);
        all.setOnClickListener(this);
        verified = (TabView) findViewById(R.id.verified);
        verified.setOnClickListener(this);
        notVerified = (TabView) findViewById(R.id.notVerified);
        notVerified.setOnClickListener(this);
        tabInit();
        // Highlights the default tab before the first load, matching the initial status of -1.
        all.clicked();
        pullToRefreshListView = (PullToRefreshListView) findViewById(R.id.list);
        pullToRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                start = 1;
                // The rows are cleared before reloading page 1 so they are not duplicated.
                modelList.clear();
                businessOrderAdapter.notifyDataSetChanged();
                getBusinessOrders();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                getBusinessOrders();
            }
        });
        // The adapter shares modelList, so each change to the list is followed by
        // notifyDataSetChanged.
        businessOrderAdapter = new BusinessOrderAdapter(modelList, this);
        pullToRefreshListView.setAdapter(businessOrderAdapter);
    }

    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case -1:
                    OkHttpHandle.Error error = (OkHttpHandle.Error) msg.obj;
                    HttpUtil.requestErrorMessage(error, OrderActivity.this);
                    pullToRefreshListView.onRefreshComplete();
                    break;
                case 1:
                    String json = (String) msg.obj;
                    if (HttpUtil.responseResult(json, OrderActivity.this)) {
                        List<BusinessOrdersResponseModel> list = JsonUtil.parseJsonArrayWithGsonByName(json, "data", BusinessOrdersResponseModel.class);
                        // An empty or missing page leaves start unchanged, so the next pull-up
                        // asks for the same offset again.
                        if (list != null && list.size() > 0) {
                            modelList.addAll(list);
                            businessOrderAdapter.notifyDataSetChanged();
                            start += length;
                        } else {
                            new MessageDialog(OrderActivity.this, MessageDialog.Mode.None).show("没有更多了");
                        }
                    }
                    // The refresh indicator is stopped whether or not the reply was accepted.
                    pullToRefreshListView.onRefreshComplete();
                    isInit = false;
                    break;
            }
            if (loading != null && loading.isShowing()) {
                loading.cancel();
            }
        }
    };

    private void getBusinessOrders() {
        if (isInit) {
            loading.show();
        }
        // Each call takes the next number. For example, if a tab is tapped while request 3 is
        // loading, the new call is 4, and when 3 succeeds later, requests is 4 so its page is
        // dropped.
        final int request = ++requests;
        OkHttpHandle.get(HttpUtil.getUrl(MessageFormat.format(getBusinessOrders, status, String.valueOf(start), length)), getHeader(), new OkHttpListener() {
            @Override
            public void onSuccess(Object obj) {
                if (request != requests) {
                    return;
                }
                Message msg = new Message();
                msg.what = 1;
                msg.obj = obj;
                handler.sendMessage(msg);
            }

            @Override
            public void onFail(OkHttpHandle.Error error) {
                Message msg = new Message();
                msg.what = -1;
                msg.obj = error;
                handler.sendMessage(msg);
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.all:
                status = -1;
                tabInit();
                all.clicked();
                getBusinessOrders();
                break;
            case R.id.notVerified:
                status = 2;
                tabInit();
                notVerified.clicked();
                getBusinessOrders();
                break;
            case R.id.verified:
                status = 1;
                tabInit();
                verified.clicked();
                getBusinessOrders();
                break;
        }
        // tabInit emptied the rows
        businessOrderAdapter.notifyDataSetChanged();
        isInit = true;
    }

    /**
     * Resets paging to offset 1, empties the rows and unhighlights all three tabs; the caller then
     * highlights the chosen tab.
     */
    private void tabInit() {
        start = 1;
        isInit = true;
        all.unClick();
        verified.unClick();
        notVerified.unClick();
        modelList.clear();
    }
}
