/*
 * Shows refund orders page by page under three tabs, each sending a status value to the
 * getCanRefund query, and lets the adapter agree to or refuse a refund. Tab taps, pull-down,
 * pull-up and returning to the screen all go through getCanRefund. Its reply is appended by the
 * main-thread handler to models, the list the current adapter holds. start is the next page offset
 * and grows by length after every non-empty page. A tab change or a finished agree or refuse
 * replaces both models and adapter through listInit, so no code should hold on to the old list.
 * Tapping a row opens that order's detail marked as a refund order.
 */
package com.pelsalio.jsw_shop.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.pelsalio.jsw_libs.dialog.LoadingDialog;
import com.pelsalio.jsw_libs.dialog.MessageDialog;
import com.pelsalio.jsw_libs.okhttp.OkHttpHandle;
import com.pelsalio.jsw_libs.okhttp.OkHttpListener;
import com.pelsalio.jsw_libs.util.JsonUtil;
import com.pelsalio.jsw_shop.R;
import com.pelsalio.jsw_shop.adapter.RefundOrderAdapter;
import com.pelsalio.jsw_shop.model.RefundApplyResponseModel;
import com.pelsalio.jsw_shop.util.HttpUtil;
import com.pelsalio.jsw_shop.view.TabView;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class RefundOrderActivity extends BaseActivity implements View.OnClickListener, RefundOrderAdapter.ApplyCallBack {

    private TabView all;
    private TabView canRefund;
    private TabView refunded;
    private PullToRefreshListView list;

    private RefundOrderAdapter adapter;
    private List<RefundApplyResponseModel> models;


    /**
     * MessageFormat template filled with status, start and length. Example: status 2 and start 11
     * give getCanRefund?status=2&start=11&length=10.
     */
    private String getCanRefund = "getCanRefund?status={0}&start={1}&length={2}";

    /**
     * 1 is the all tab, 2 the can-refund tab and 3 the refunded tab.
     */
    private int status = 1;
    /**
     * Offset of the next page, reset to 1 on every tab change, reload and pull-down.
     */
    private int start = 1;
    private int length = 10;

    private String agreeRefund = "agreeRefund";
    private String refuseRefund = "refuseRefund";

    private LoadingDialog loading;

    /**
     * True until a page is accepted after opening or a tab change. While it is true, getCanRefund
     * shows the loading dialog, so later pull refreshes run without it.
     */
    private boolean isInit = true;
    /**
     * Counts page requests. Only the latest one's reply is shown, so a late page of an earlier tab
     * or refresh is not added to the rows.
     */
    private int requests = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The layout is set before super.onCreate, and init only wires up the views; the first
        // page is loaded in onResume.
        setContentView(R.layout.activity_refund_orders);
        super.onCreate(savedInstanceState);
        init();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Loads the first page on opening, and again on returning to this screen. models is the
        // same list the adapter holds, so clearing it empties the rows.
        start = 1;
        models.clear();
        adapter.notifyDataSetChanged();
        getCanRefund();
    }

    private void init() {
        all = (TabView) findViewById(R.id.all);
        all.setOnClickListener(this);
        canRefund = (TabView) findViewById(R.id.canRefund);
        canRefund.setOnClickListener(this);
        refunded = (TabView) findViewById(R.id.refunded);
        refunded.setOnClickListener(this);

        // Tabs are reset and the all tab is marked first. listInit needs list, so it runs only
        // after list is found.
        tabInit();
        all.clicked();
        list = (PullToRefreshListView) findViewById(R.id.list);
        list.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                start = 1;
                models.clear();
                adapter.notifyDataSetChanged();
                getCanRefund();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                getCanRefund();
            }
        });
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // position is one past the index in models, because the list puts its header row
                // first.
                RefundApplyResponseModel model = models.get(position - 1);
                Intent intent = new Intent(RefundOrderActivity.this, OrderDetailActivity.class);
                intent.putExtra("orderId", model.getOrderId());
                intent.putExtra("isRefundOrder", true);
                startActivity(intent);
            }
        });
        listInit(true);
        // Created after the list is set up, but before onResume's first getCanRefund shows it.
        loading = new LoadingDialog(this);
    }

    private void getCanRefund() {
        if (isInit) {
            loading.show();
        }
        // Numbers this request; a successful reply that arrives after a newer request has started
        // is dropped.
        final int request = ++requests;
        // start is passed as a string so MessageFormat does not add grouping; otherwise 1001 would
        // appear as 1,001 in the query.
        OkHttpHandle.get(HttpUtil.getUrl(MessageFormat.format(getCanRefund, status, String.valueOf(start), length)), getHeader(), new OkHttpListener() {
            @Override
            public void onSuccess(Object result) {
                if (request != requests) {
                    return;
                }
                Message msg = new Message();
                msg.what = 1;
                msg.obj = result;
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
        // Each tab sets its status, marks itself, rebuilds the list and loads the first page with
        // the loading dialog; only the all tab uses the apply-style adapter.
        switch (v.getId()) {
            case R.id.all:
                isInit = true;
                status = 1;
                tabInit();
                all.clicked();
                listInit(true);
                getCanRefund();
                break;
            case R.id.canRefund:
                isInit = true;
                status = 2;
                tabInit();
                canRefund.clicked();
                listInit(false);
                getCanRefund();
                break;
            case R.id.refunded:
                isInit = true;
                status = 3;
                tabInit();
                refunded.clicked();
                listInit(false);
                getCanRefund();
                break;
        }
    }

    private void tabInit() {
        start = 1;
        all.unClick();
        canRefund.unClick();
        refunded.unClick();
    }

    /**
     * Gives the adapter a new empty list. isApply is true only for the all tab and for the rebuild
     * after an agree or refuse.
     */
    private void listInit(boolean isApply) {
        models = new ArrayList<>();
        adapter = new RefundOrderAdapter(models, this, this, isApply);
        start = 1;
        list.setAdapter(adapter);
    }

    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    String result = (String) msg.obj;
                    if (HttpUtil.responseResult(result, RefundOrderActivity.this)) {
                        List<RefundApplyResponseModel> newModels = JsonUtil.parseJsonArrayWithGsonByName(result, "data", RefundApplyResponseModel.class);
                        // A non-empty page is appended and moves start on by length, from 1 to 11
                        // to 21. An empty or missing page shows the no-more dialog and leaves
                        // start unchanged.
                        if (newModels != null && newModels.size() > 0) {
                            models.addAll(newModels);
                            adapter.notifyDataSetChanged();
                            start = start + length;
                        } else {
                            new MessageDialog(RefundOrderActivity.this, MessageDialog.Mode.None).show("没有更多了");
                        }
                        // Set after any reply that HttpUtil accepts, whether the page was empty or
                        // not.
                        isInit = false;
                    }
                    break;
                case 2:
                    String operationResult = (String) msg.obj;
                    if (HttpUtil.responseResult(operationResult, RefundOrderActivity.this)) {
                        // When the success dialog ends, the list is rebuilt and the current status
                        // is reloaded from its first page.
                        new MessageDialog(RefundOrderActivity.this, MessageDialog.Mode.Happy).show("操作成功", new MessageDialog.OnOverListener() {
                            @Override
                            public void success() {
                                listInit(true);
                                getCanRefund();
                            }
                        });
                    }
                    break;
                case -1:
                    OkHttpHandle.Error error = (OkHttpHandle.Error) msg.obj;
                    HttpUtil.requestErrorMessage(error, RefundOrderActivity.this);
                    break;
            }
            // Every message, including failures and replies HttpUtil rejects, stops the pull
            // indicator and closes the loading dialog.
            if (null != list && list.isRefreshing()) {
                list.onRefreshComplete();
            }
            if (loading != null && loading.isShowing()) {
                loading.cancel();
            }
        }
    };

    /**
     * Called by the adapter with the refund record's id.
     */
    @Override
    public void agree(int id) {
        modifyRefundOrder(agreeRefund, id);
    }

    @Override
    public void reject(int id) {
        modifyRefundOrder(refuseRefund, id);
    }

    private void modifyRefundOrder(String url, int id) {
        loading.show();
        // The record id is sent as the form field id in the POST body.
        Map<String, String> params = new HashMap<>();
        params.put("id", String.valueOf(id));
        OkHttpHandle.post(HttpUtil.getUrl(url), getHeader(), params, new OkHttpListener() {
            @Override
            public void onSuccess(Object result) {
                Message msg = new Message();
                msg.what = 2;
                msg.obj = result;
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
}
