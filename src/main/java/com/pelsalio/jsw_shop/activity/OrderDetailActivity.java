/*
 * Shows one order's details, fetched by the orderId passed in the launching intent, and lets the
 * user either grant a refund or confirm the order with a password that was also passed in.
 * onCreate reads the extras and binds views in init, then getOrderDetail starts a GET request.
 * Every network callback wraps its result in a Message with a code (1 detail, 2 refund, 3 confirm,
 * -1 failure) and sends it to handler. The handler parses the reply on the main thread, renders it
 * or shows a dialog, then closes the loading dialog. show reads model, which only case 1 sets, so
 * rendering waits for a successful detail reply.
 */
package com.pelsalio.jsw_shop.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pelsalio.jsw_libs.dialog.ConfirmDialog;
import com.pelsalio.jsw_libs.dialog.LoadingDialog;
import com.pelsalio.jsw_libs.dialog.MessageDialog;
import com.pelsalio.jsw_libs.okhttp.OkHttpHandle;
import com.pelsalio.jsw_libs.okhttp.OkHttpListener;
import com.pelsalio.jsw_libs.util.JsonUtil;
import com.pelsalio.jsw_libs.util.StringUtil;
import com.pelsalio.jsw_libs.view.CycleImageView;
import com.pelsalio.jsw_shop.R;
import com.pelsalio.jsw_shop.model.BuyProduct;
import com.pelsalio.jsw_shop.model.OrderDetailResponseModel;
import com.pelsalio.jsw_shop.util.HttpUtil;
import com.pelsalio.jsw_shop.util.PicassoUtil;
import com.pelsalio.jsw_shop.view.ItemProductView;

import java.util.HashMap;
import java.util.Map;

public class OrderDetailActivity extends BaseActivity {

    private CycleImageView avatar;
    private TextView nickName;
    private LinearLayout productArea;
    private RelativeLayout redBagArea;
    private TextView redBagPrice;
    private TextView validOrder;
    private LinearLayout deliverArea;
    private TextView refundPrice;
    private RelativeLayout refundArea;
    private RelativeLayout payArea;
    private TextView payPrice;
    private TextView nameAndGender;
    private TextView mobile;
    private TextView address;
    private TextView orderNo;
    private TextView payType;
    private TextView createTime;
    private RelativeLayout addressArea;
    private TextView refund;
    private TextView remark;
    private TextView orderPrice;
    /**
     * Stays 0 when the extra is absent; it is appended to the detail query and sent as the refund
     * id.
     */
    private int orderId = 0;
    /**
     * Picks the screen mode: whether the price goes to the refund row or the pay row, and which of
     * the refund and confirm buttons may appear.
     */
    private boolean isRefundOrder = false;
    /**
     * Taken from the "validPwd" extra and null when it is absent; it is posted as "pwd" by
     * validOrder, and an empty value keeps the confirm button hidden.
     */
    private String orderPassword;

    private LoadingDialog loading;

    /**
     * Query prefix; the order id is appended before HttpUtil.getUrl, so orderId 42 gives
     * "getOrderDetail?orderId=42".
     */
    private final String getOrderDetail = "getOrderDetail?orderId=";
    /**
     * Filled only by handler case 1 and read by show, so it is null until the first successful
     * detail reply.
     */
    private OrderDetailResponseModel model;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_order_description);
        super.onCreate(savedInstanceState);

        // init must run first, because getOrderDetail uses the loading dialog and the orderId that
        // init sets.
        init();
        getOrderDetail();
    }

    private void init() {
        // Each extra is read only when its key exists, so a missing key leaves the field default
        // above.
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            if (bundle.containsKey("orderId")) {
                orderId = bundle.getInt("orderId");
            }
            if (bundle.containsKey("isRefundOrder")) {
                isRefundOrder = bundle.getBoolean("isRefundOrder");
            }
            if (bundle.containsKey("validPwd")){
                orderPassword=bundle.getString("validPwd");
            }
        }

        loading = new LoadingDialog(this);
        avatar = (CycleImageView) findViewById(R.id.avatar);
        nickName = (TextView) findViewById(R.id.nickName);
        productArea = (LinearLayout) findViewById(R.id.productArea);
        redBagArea = (RelativeLayout) findViewById(R.id.redBagArea);
        redBagPrice = (TextView) findViewById(R.id.redBagPrice);
        validOrder= (TextView) findViewById(R.id.validOrder);
        deliverArea= (LinearLayout) findViewById(R.id.deliverArea);
        // The confirm button posts the stored password; the reply comes back as handler case 3.
        validOrder.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                validOrder();
            }
        });
        refundPrice = (TextView) findViewById(R.id.refundPrice);
        refundArea = (RelativeLayout) findViewById(R.id.refundArea);
        payArea = (RelativeLayout) findViewById(R.id.payArea);
        payPrice = (TextView) findViewById(R.id.payPrice);
        nameAndGender = (TextView) findViewById(R.id.nameAndGender);
        mobile = (TextView) findViewById(R.id.mobile);
        address = (TextView) findViewById(R.id.address);
        orderNo = (TextView) findViewById(R.id.orderNo);
        payType = (TextView) findViewById(R.id.payType);
        createTime = (TextView) findViewById(R.id.createTime);
        addressArea = (RelativeLayout) findViewById(R.id.addressArea);
        refund = (TextView) findViewById(R.id.refund);
        remark = (TextView) findViewById(R.id.remark);
        orderPrice = (TextView) findViewById(R.id.orderPrice);
        // Refunding needs an explicit confirmation: only the dialog's onSure path calls
        // agreeRefund.
        refund.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new ConfirmDialog(OrderDetailActivity.this, new ConfirmDialog.OnConfirmListener() {
                    @Override
                    public void onSure() {
                        agreeRefund();
                    }
                }).show("是否给予退款");
            }
        });
    }

    /**
     * A Handler built with no Looper binds to the thread creating the activity, the main thread,
     * so the view updates below run there whatever thread the network callbacks use.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // Detail reply: HttpUtil.responseResult decides whether the reply counts as a
                // success; only then is its "data" object parsed into model and rendered.
                case 1:
                    String detail = (String) msg.obj;
                    if (HttpUtil.responseResult(detail, OrderDetailActivity.this)) {
                        model = JsonUtil.parseJsonWithGsonByName(detail, "data",
                                OrderDetailResponseModel.class);
                        show();
                    }
                    break;
                // Refund accepted: when the success dialog is done, the activity finishes instead
                // of reloading.
                case 2:
                    String refundReply = (String) msg.obj;
                    if (HttpUtil.responseResult(refundReply, OrderDetailActivity.this)) {
                        new MessageDialog(OrderDetailActivity.this, MessageDialog.Mode.Happy).show("操作成功", new MessageDialog.OnOverListener() {
                            @Override
                            public void success() {
                                finish();
                            }
                        });
                    }
                    break;
                // Confirm reply: "data" is read as an integer status; 1 shows a success dialog
                // that reloads the details, and any other value shows a retry message.
                case 3:
                    String confirmReply = (String) msg.obj;
                    if (HttpUtil.responseResult(confirmReply, OrderDetailActivity.this)) {
                        int status=Integer.parseInt(JsonUtil.getJsonByName(confirmReply,"data"));
                        if (status==1) {
                            new MessageDialog(OrderDetailActivity.this, MessageDialog.Mode.None).show("确认成功", new MessageDialog.OnOverListener() {
                                @Override
                                public void success() {
                                    getOrderDetail();
                                }
                            });
                        } else {
                            new MessageDialog(OrderDetailActivity.this, MessageDialog.Mode.None).show("操作失败，请重试");
                        }
                    }
                    break;
                // Any of the three requests lands here on failure, and HttpUtil turns the error
                // into a message for the user.
                case -1:
                    OkHttpHandle.Error error = (OkHttpHandle.Error) msg.obj;
                    HttpUtil.requestErrorMessage(error, OrderDetailActivity.this);
                    break;
            }
            // Runs after every case, so each loading.show before a request is matched by one
            // dismissal when its reply or error arrives.
            if (loading != null && loading.isShowing()) {
                loading.cancel();
            }
        }
    };

    /**
     * Shows the loading dialog, then GETs the order; success is sent as code 1 and failure as -1.
     */
    private void getOrderDetail() {
        loading.show();
        OkHttpHandle.get(HttpUtil.getUrl(getOrderDetail + String.valueOf(orderId)), getHeader(), new OkHttpListener() {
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
     * Fills every view from model. Both action buttons are only ever made visible here, never
     * hidden again.
     */
    private void show() {

        // The refund button appears only in refund mode, and only when the status is 2, 4 or 5.
        if (isRefundOrder&& (model.getStatus()==2||model.getStatus()==4||model.getStatus()==5)){
            refund.setVisibility(View.VISIBLE);
        }
        // The confirm button appears only outside refund mode, when the status is 2 or 4 and a
        // password was passed in.
        if (!isRefundOrder &&(model.getStatus()==2||model.getStatus()==4)&& !StringUtil.isEmpty(orderPassword)){
            validOrder.setVisibility(View.VISIBLE);
        }

        PicassoUtil.loadImg(this, model.getAvatar(), R.drawable.placeholder_image, avatar);
        nickName.setText(model.getUserName());
        orderPrice.setText(String.valueOf(model.getOrderPrice()));

        // The red-bag row stays at its layout visibility unless the order supports it.
        if (model.isSupportHongbao()) {
            redBagArea.setVisibility(View.VISIBLE);
            redBagPrice.setText(String.valueOf(model.getHongBaoPrice()));
        }

        // The same model price fills the pay row in normal mode and the refund row in refund mode.
        if (!isRefundOrder) {
            payArea.setVisibility(View.VISIBLE);
            payPrice.setText(String.valueOf(model.getPrice()));
        } else {
            refundArea.setVisibility(View.VISIBLE);
            refundPrice.setText(String.valueOf(model.getPrice()));
        }

        // The whole delivery section is removed when delivery is unsupported or there is no
        // contact info; otherwise its address row is shown.
        if (!model.isSupportDeliver() || model.getContactInfo() == null) {
            deliverArea.setVisibility(View.GONE);
        } else {
            addressArea.setVisibility(View.VISIBLE);
            // Contact name and gender are joined with two spaces.
            nameAndGender.setText(model.getContactInfo().getContact() + "  " + model.getContactInfo().getGender());
            mobile.setText(model.getContactInfo().getMobile());
            address.setText(model.getContactInfo().getAddress());
        }
        orderNo.setText(model.getOrderNo());
        payType.setText(model.getPayTypeDesc());
        createTime.setText(model.getCreateTime());


        // Shows one row per product, in the order the server returned them.
        productArea.removeAllViews();
        // This loop can run again after a confirm reload, and the clear call above keeps a second
        // set of rows from being appended.
        for (int i = 0; i < model.getProducts().size(); i++) {
            BuyProduct buyProduct = model.getProducts().get(i);
            productArea.addView(
                    new ItemProductView(OrderDetailActivity.this, buyProduct.getAmount(),
                            buyProduct.getName(), buyProduct.getPrice()));
            // A product whose id is 0 gets an extra row right after it, showing
            // model.getYhmdRemark with amount 0 and price 0.0.
            if (buyProduct.getProductId()==0){
                productArea.addView(
                        new ItemProductView(OrderDetailActivity.this, 0,
                                model.getYhmdRemark(), 0.0));
            }
        }
        remark.setText(model.getRemark());

    }

    /**
     * POSTs the order id as "id" to agreeRefund; success comes back as code 2 and failure as -1.
     */
    private void agreeRefund() {
        loading.show();
        Map<String, String> params = new HashMap<>();
        params.put("id", String.valueOf(orderId));
        OkHttpHandle.post(HttpUtil.getUrl("agreeRefund"), getHeader(), params, new OkHttpListener() {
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
     * POSTs only the password as "pwd", not the order id; success comes back as code 3 and failure
     * as -1.
     */
    private void validOrder(){
        loading.show();
        Map<String, String> params = new HashMap<>();
        params.put("pwd", orderPassword);
        OkHttpHandle.post(HttpUtil.getUrl("confirm"), getHeader(), params, new OkHttpListener() {
            @Override
            public void onSuccess(Object obj) {
                Message msg = new Message();
                msg.what = 3;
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
}
