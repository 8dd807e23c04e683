/*
 * Shows a paged list of settlement applications in a pull-to-refresh list and lets the user submit
 * a billing application for a row. getSettlementApply requests one page of length rows starting at
 * offset start. The handler appends the parsed "data" array to models and advances start. Pulling
 * down clears the list and reloads from 1, while pulling up fetches the next page. When the
 * adapter calls apply for a row, submitApplyBilling posts its billingId, and on success the list
 * is rebuilt from the first page.
 */
package com.pelsalio.jsw_shop.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.pelsalio.jsw_libs.dialog.LoadingDialog;
import com.pelsalio.jsw_libs.dialog.MessageDialog;
import com.pelsalio.jsw_libs.okhttp.OkHttpHandle;
import com.pelsalio.jsw_libs.okhttp.OkHttpListener;
import com.pelsalio.jsw_libs.util.JsonUtil;
import com.pelsalio.jsw_shop.R;
import com.pelsalio.jsw_shop.adapter.SettlementAdapter;
import com.pelsalio.jsw_shop.model.SettlementResponseModel;
import com.pelsalio.jsw_shop.util.HttpUtil;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SettlementActivity extends BaseActivity implements SettlementAdapter.SettlementCallBack{


    /**
     * start and length fill {0} and {1}; with start 1 and length 10 the path is
     * "getSettlementApply?start=1&length=10".
     */
    private final String getSettlementApply = "getSettlementApply?start={0}&length={1}";

    /**
     * Offset of the next page; it begins at 1 and grows by length only after a non-empty page,
     * giving 1, 11, 21 and so on.
     */
    private int start = 1;
    private int length = 10;

    private final String submitApplyBilling = "submitApplyBilling";

    private LoadingDialog loading;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_settlement);
        super.onCreate(savedInstanceState);
        init();
        getSettlementApply();
    }


    //初始化
    private void init() {
        loading = new LoadingDialog(this);
        models = new ArrayList<>();
        // The adapter shares this models list, so changes to it show after notifyDataSetChanged.
        adapter = new SettlementAdapter(models, this, this);
        list = (PullToRefreshListView) findViewById(R.id.list);
        list.setAdapter(adapter);
        list.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> pullToRefreshBase) {
                // Resets the offset and empties the list before loading, so the new first page is
                // not appended to the old rows.
                start = 1;
                models.clear();
                adapter.notifyDataSetChanged();
                getSettlementApply();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> pullToRefreshBase) {
                // Uses the current start, which already points past the last page loaded.
                getSettlementApply();
            }
        });

        applyBilling = (TextView) findViewById(R.id.applyBilling);
        applyBilling.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(SettlementActivity.this, ApplyBillingActivity.class));
            }
        });
    }

    private PullToRefreshListView list;
    private SettlementAdapter adapter;
    private List<SettlementResponseModel> models;

    private TextView applyBilling;

    private void getSettlementApply() {
        // Shows the refresh indicator during the request; the handler completes it after any
        // reply.
        list.setRefreshing();
        // start is passed as a String, so MessageFormat adds no digit grouping and 1001 stays
        // "1001" instead of "1,001"; length is passed as an int, which stays ungrouped while it is
        // below 1000.
        OkHttpHandle.get(
                HttpUtil.getUrl(MessageFormat.format(getSettlementApply, String.valueOf(start), length)),
                getHeader(),
                new OkHttpListener() {
                    @Override
                    public void onSuccess(Object obj) {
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

    /**
     * billingId is sent as a form parameter, together with the header from getHeader().
     */
    private void submitApplyBilling(int billingId) {
        loading.show();
        Map<String, String> params = new HashMap<>();
        params.put("billingId", String.valueOf(billingId));
        OkHttpHandle.post(HttpUtil.getUrl(submitApplyBilling), getHeader(), params, new OkHttpListener() {
            @Override
            public void onSuccess(Object obj) {
                Message msg = new Message();
                msg.what = 2;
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

    /**
     * Receives every network result on the main thread: -1 for an error, 1 for a page and 2 for a
     * submit result.
     */
    private Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case -1: //错误信息
                    OkHttpHandle.Error error = (OkHttpHandle.Error) msg.obj;
                    HttpUtil.requestErrorMessage(error, SettlementActivity.this);
                    break;
                case 1://获取结算申请列表
                    String str = (String) msg.obj;
                    if (HttpUtil.responseResult(str, SettlementActivity.this)) {
                        List<SettlementResponseModel> newModels = JsonUtil.parseJsonArrayWithGsonByName(str, "data", SettlementResponseModel.class);
                        // A missing or empty array leaves start unchanged and shows "没有更多了", so a
                        // later pull-up asks for the same offset again.
                        if (newModels != null && newModels.size() > 0) {
                            models.addAll(newModels);
                            adapter.notifyDataSetChanged();
                            start = start + length;
                        }else {
                            new MessageDialog(SettlementActivity.this, MessageDialog.Mode.None).show("没有更多了");
                        }
                    }
                    break;
                case 2:
                    str = (String) msg.obj;
                    if (HttpUtil.responseResult(str, SettlementActivity.this)) {
                        new MessageDialog(SettlementActivity.this, MessageDialog.Mode.Happy).show("操作成功", new MessageDialog.OnOverListener() {
                            @Override
                            public void success() {
                                // Clears the rows and resets start to 1, then reloads from the
                                // first page through a new adapter over the same models list.
                                models.clear();
                                adapter = new SettlementAdapter(models, SettlementActivity.this, SettlementActivity.this);
                                list.setAdapter(adapter);
                                start = 1;
                                getSettlementApply();
                            }
                        });
                    }
                    break;
            }
            // Both the refresh indicator and the loading dialog are closed after every message,
            // whatever its outcome.
            if (list!= null && list.isRefreshing()) {
                list.onRefreshComplete();
            }
            if (loading!= null && loading.isShowing()) {
                loading.cancel();
            }
        }
    };

    @Override
    public void apply(SettlementResponseModel model) {
        // Called through the SettlementCallBack handed to the adapter, with the row the user
        // chose.
        submitApplyBilling(model.getBillingId());
    }
}
