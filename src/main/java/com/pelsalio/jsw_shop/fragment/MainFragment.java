/*
 * Shows the store's dashboard counters and links to the order, refund, evaluation, password,
 * settlement and QR-scan screens. onCreateView inflates the layout, then init wires the views and
 * calls getStatistical, which sends a GET with the login headers from BaseFragment. The HTTP
 * callbacks post a message to the handler: code 1 carries the JSON reply and -1 an error. The
 * handler fills the six counters, then ends the pull refresh and closes the loading dialog.
 * Pulling down reruns getStatistical, and the camera and storage permissions are requested each
 * time the fragment starts.
 */
package com.pelsalio.jsw_shop.fragment;

import android.Manifest;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.pelsalio.jsw_libs.dialog.LoadingDialog;
import com.pelsalio.jsw_libs.okhttp.OkHttpHandle;
import com.pelsalio.jsw_libs.okhttp.OkHttpListener;
import com.pelsalio.jsw_libs.util.JsonUtil;
import com.pelsalio.jsw_shop.R;
import com.pelsalio.jsw_shop.activity.EvaluationActivity;
import com.pelsalio.jsw_shop.activity.OrderActivity;
import com.pelsalio.jsw_shop.activity.PasswordActivity;
import com.pelsalio.jsw_shop.activity.QRCodeActivity;
import com.pelsalio.jsw_shop.activity.RefundOrderActivity;
import com.pelsalio.jsw_shop.activity.SettlementActivity;
import com.pelsalio.jsw_shop.model.StatisticalResponseModel;
import com.pelsalio.jsw_shop.util.HttpUtil;

import java.util.List;

import pub.devrel.easypermissions.AfterPermissionGranted;
import pub.devrel.easypermissions.EasyPermissions;

public class MainFragment extends BaseFragment implements View.OnClickListener, EasyPermissions.PermissionCallbacks {

    private static final int REQUEST_CODE_QRCODE_PERMISSIONS = 1;
    /**
     * Endpoint name handed to HttpUtil.getUrl to build the statistics URL.
     */
    private final String GETSTATISTICAL = "getStatistical";
    private TextView orderCount;
    private TextView refundOrderCount;
    private TextView billingCount;
    private TextView transactionVolume;
    private TextView evaluationCount;
    private TextView businessCount;

    private LinearLayout orders;
    private LinearLayout password;
    private LinearLayout scanCode;

    private LinearLayout comment;
    private LinearLayout todayCount;
    private LinearLayout refundOrders;
    private LinearLayout settlement;

    private LoadingDialog loading;

    private PullToRefreshScrollView pull_refresh_scrollview;
    /**
     * Stays true until a code-1 message is handled, whether or not HttpUtil accepts the reply. An
     * error reply leaves it true, so the next refresh shows the dialog again.
     */
    private boolean isInit = true;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.pager_main, container, false);
        init(view);
        return view;
    }

    private void init(View view) {
        loadRefreshView(view);
        orderCount = (TextView) view.findViewById(R.id.orderCount);
        refundOrderCount = (TextView) view.findViewById(R.id.refundOrderCount);
        billingCount = (TextView) view.findViewById(R.id.billingCount);
        transactionVolume = (TextView) view.findViewById(R.id.transactionVolume);
        evaluationCount = (TextView) view.findViewById(R.id.evaluationCount);
        businessCount = (TextView) view.findViewById(R.id.businessCount);
        orders = (LinearLayout) view.findViewById(R.id.orders);
        orders.setOnClickListener(this);
        password = (LinearLayout) view.findViewById(R.id.password);
        password.setOnClickListener(this);
        scanCode = (LinearLayout) view.findViewById(R.id.scanCode);
        scanCode.setOnClickListener(this);
        // Must exist before getStatistical runs on the next line, because the first call shows it
        // while isInit is true.
        loading = new LoadingDialog(getActivity());
        getStatistical();
        comment = (LinearLayout) view.findViewById(R.id.comment);
        comment.setOnClickListener(this);
        todayCount = (LinearLayout) view.findViewById(R.id.todayCount);
        todayCount.setOnClickListener(this);
        refundOrders = (LinearLayout) view.findViewById(R.id.refundOrders);
        refundOrders.setOnClickListener(this);
        settlement = (LinearLayout) view.findViewById(R.id.settlement);
        settlement.setOnClickListener(this);
    }

    private void loadRefreshView(View view) {
        pull_refresh_scrollview = (PullToRefreshScrollView) view.findViewById(R.id.pull_refresh_scrollview);
        // OnRefreshListener2 separates pull-down from pull-up, and only pull-down reloads the
        // statistics.
        pull_refresh_scrollview.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ScrollView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ScrollView> refreshView) {
                getStatistical();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ScrollView> refreshView) {

            }
        });
    }

    /**
     * Created with the no-argument constructor while the fragment is constructed, so it delivers
     * messages on that thread's looper. The text views are therefore updated there rather than
     * inside the HTTP callbacks.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    String json = (String) msg.obj;
                    // HttpUtil.responseResult gates the parse; when it returns false, the counters
                    // keep their previous text.
                    if (HttpUtil.responseResult(json, getActivity())) {
                        // Reads the "data" member of the reply as StatisticalResponseModel. Each
                        // count goes through String.valueOf, so a count of 12 shows as "12".
                        StatisticalResponseModel statistical = JsonUtil.parseJsonWithGsonByName(json, "data", StatisticalResponseModel.class);
                        orderCount.setText(String.valueOf(statistical.getOrderCount()));
                        refundOrderCount.setText(String.valueOf(statistical.getRefundOrderCount()));
                        billingCount.setText(String.valueOf(statistical.getBillingCount()));
                        transactionVolume.setText(String.valueOf(statistical.getTransactionVolume()));
                        evaluationCount.setText(String.valueOf(statistical.getEvaluationCount()));
                        businessCount.setText(String.valueOf(statistical.getBusinessCount()));
                    }
                    isInit = false;
                    break;
                case -1:
                    OkHttpHandle.Error error = (OkHttpHandle.Error) msg.obj;
                    // The counters and isInit are left as they were; HttpUtil decides how the
                    // error is reported.
                    HttpUtil.requestErrorMessage(error, getActivity());
                    break;
                default:
                    break;
            }
            // Runs for every message, success or failure, so neither the pull indicator nor the
            // dialog stays on after a reply.
            pull_refresh_scrollview.onRefreshComplete();
            if (loading != null && loading.isShowing()) {
                loading.cancel();
            }
        }
    };

    private void getStatistical() {
        // Shows the dialog only for the first load; the handler cancels it whatever the outcome.
        if (isInit) {
            loading.show();
        }
        // getHeader gives null when the stored login is incomplete, and that null is passed on as
        // the header argument.
        OkHttpHandle.get(HttpUtil.getUrl(GETSTATISTICAL), getHeader(), new OkHttpListener() {
            @Override
            public void onSuccess(Object obj) {
                // Both callbacks wrap their payload in a Message with the code the handler
                // switches on: 1 carries the JSON string and -1 the OkHttpHandle.Error.
                Message message = new Message();
                message.what = 1;
                message.obj = obj;
                handler.sendMessage(message);
            }

            @Override
            public void onFail(OkHttpHandle.Error error) {
                Message message = new Message();
                message.what = -1;
                message.obj = error;
                handler.sendMessage(message);
            }
        });
    }

    @Override
    public void onClick(View v) {
        // Each clickable row maps by view id to one screen; orders and todayCount both open
        // OrderActivity.
        switch (v.getId()) {
            case R.id.comment:
                startActivity(new Intent(getActivity(), EvaluationActivity.class));
                break;
            case R.id.orders:
                startActivity(new Intent(getActivity(), OrderActivity.class));
                break;
            case R.id.password:
                startActivity(new Intent(getActivity(), PasswordActivity.class));
                break;
            case R.id.scanCode:
                // Requests camera and storage permissions again if they are missing, before the
                // scanner screen is started.
                requestCodeQRCodePermissions();
                startActivity(new Intent(getActivity(), QRCodeActivity.class));
                break;
            case R.id.settlement:
                startActivity(new Intent(getActivity(), SettlementActivity.class));
                break;
            case R.id.todayCount:
                startActivity(new Intent(getActivity(), OrderActivity.class));
                break;
            case R.id.refundOrders:
                startActivity(new Intent(getActivity(), RefundOrderActivity.class));
                break;
            default:
                break;
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // Runs on every start, so missing permissions are requested again each time the fragment
        // starts.
        requestCodeQRCodePermissions();
    }

    /**
     * EasyPermissions calls this method again once every permission for this request code is
     * granted. The hasPermissions check then finds them present and makes that call do nothing.
     */
    @AfterPermissionGranted(REQUEST_CODE_QRCODE_PERMISSIONS)
    private void requestCodeQRCodePermissions() {
        String[] perms = {Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE};
        if (!EasyPermissions.hasPermissions(getActivity(), perms)) {
            EasyPermissions.requestPermissions(this, "扫描二维码需要打开相机和散光灯的权限", REQUEST_CODE_QRCODE_PERMISSIONS, perms);
        }
    }

    @Override
    public void onPermissionsGranted(int requestCode, List<String> perms) {

    }

    @Override
    public void onPermissionsDenied(int requestCode, List<String> perms) {

    }


}
