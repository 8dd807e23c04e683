/*
 * Numeric keypad screen for entering an order password and opening the order it belongs to. Digit
 * keys append to the code field, up to 20 characters, and clear removes the last character.
 * verified either warns that the field is empty or sends the code in a GET request. A successful
 * reply's "data" is parsed as an order, and OrderDetailActivity starts with that order's id and
 * the entered code as "validPwd", which lets it show its confirm button. Network results reach the
 * main thread through handler as code 1 or -1, and the loading dialog is closed after either.
 */
package com.pelsalio.jsw_shop.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.EditText;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

import com.pelsalio.jsw_libs.dialog.LoadingDialog;
import com.pelsalio.jsw_libs.dialog.MessageDialog;
import com.pelsalio.jsw_libs.okhttp.OkHttpHandle;
import com.pelsalio.jsw_libs.okhttp.OkHttpListener;
import com.pelsalio.jsw_libs.util.JsonUtil;
import com.pelsalio.jsw_libs.util.StringUtil;
import com.pelsalio.jsw_shop.R;
import com.pelsalio.jsw_shop.model.OrderDetailResponseModel;
import com.pelsalio.jsw_shop.util.HttpUtil;
import com.pelsalio.jsw_shop.view.PasswordButton;
import com.pelsalio.jsw_shop.view.PasswordImageButton;

public class PasswordActivity extends BaseActivity {

    @InjectView(R.id.code)
    EditText code;
    @InjectView(R.id.n_1)
    PasswordButton n1;
    @InjectView(R.id.n_2)
    PasswordButton n2;
    @InjectView(R.id.n_3)
    PasswordButton n3;
    @InjectView(R.id.n_4)
    PasswordButton n4;
    @InjectView(R.id.n_5)
    PasswordButton n5;
    @InjectView(R.id.n_6)
    PasswordButton n6;
    @InjectView(R.id.n_7)
    PasswordButton n7;
    @InjectView(R.id.n_8)
    PasswordButton n8;
    @InjectView(R.id.n_9)
    PasswordButton n9;
    @InjectView(R.id.n_0)
    PasswordButton n0;
    @InjectView(R.id.clear)
    PasswordImageButton clear;
    @InjectView(R.id.verified)
    PasswordButton verified;

    private LoadingDialog loading;
    /**
     * Query prefix; validCode appends the code after HttpUtil.getUrl, so code "1234" requests
     * getUrl("validPwd?pwd=") followed by "1234".
     */
    private String validPwd="validPwd?pwd=";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_password);
        super.onCreate(savedInstanceState);
        // Injection runs after setContentView, so the ids it looks up already exist in the layout.
        ButterKnife.inject(this);

        loading = new LoadingDialog(this);
    }

    /**
     * Bound to the main thread's looper because the activity is built there, so starting the next
     * activity happens on the main thread.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    String ret = (String) msg.obj;
                    if (HttpUtil.responseResult(ret, PasswordActivity.this)) {
                        OrderDetailResponseModel model= JsonUtil.parseJsonWithGsonByName(ret,"data",OrderDetailResponseModel.class);
                        Intent intent=new Intent(PasswordActivity.this,OrderDetailActivity.class);
                        intent.putExtra("orderId",model.getOrderId());
                        // The code is read from the field when the reply arrives;
                        // OrderDetailActivity later posts it as "pwd" to confirm the order.
                        intent.putExtra("validPwd",code.getEditableText().toString());
                        // This activity does not finish, so backing out of the detail screen
                        // returns to the keypad with the code still entered.
                        startActivity(intent);
                    }
                    break;
                case -1:
                    OkHttpHandle.Error error = (OkHttpHandle.Error) msg.obj;
                    HttpUtil.requestErrorMessage(error, PasswordActivity.this);
                    break;
            }
            if (loading != null && loading.isShowing()) {
                loading.cancel();
            }
        }
    };

    private void validCode() {
        loading.show();
        OkHttpHandle.get(HttpUtil.getUrl(validPwd) + code.getEditableText().toString(), getHeader(), new OkHttpListener() {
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
     * One handler for every key; the id picks the action.
     */
    @OnClick({R.id.n_1, R.id.n_2, R.id.n_3, R.id.n_4, R.id.n_5, R.id.n_6, R.id.n_7, R.id.n_8, R.id.n_9, R.id.n_0, R.id.clear, R.id.verified})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.n_0:
                clickNumber(0);
                break;
            case R.id.n_1:
                clickNumber(1);
                break;
            case R.id.n_2:
                clickNumber(2);
                break;
            case R.id.n_3:
                clickNumber(3);
                break;
            case R.id.n_4:
                clickNumber(4);
                break;
            case R.id.n_5:
                clickNumber(5);
                break;
            case R.id.n_6:
                clickNumber(6);
                break;
            case R.id.n_7:
                clickNumber(7);
                break;
            case R.id.n_8:
                clickNumber(8);
                break;
            case R.id.n_9:
                clickNumber(9);
                break;
            case R.id.clear:
                // Backspace: drops the last character, and does nothing when the field is already
                // empty.
                if (code.getEditableText().toString().length()>0){
                    code.setText(code.getEditableText().toString().substring(0,code.getEditableText().toString().length()-1));
                }
                break;
            case R.id.verified:
                // An empty code shows a hint dialog and sends no request.
                if (StringUtil.isEmpty(code.getEditableText().toString())){
                    new MessageDialog(this,MessageDialog.Mode.None).show(getString(R.string.hint_insert_password_verify));
                }else {
                    validCode();
                }
                break;
        }
    }

    private void clickNumber(int number) {
        // Appends only while the code is shorter than 20, so at 19 characters one more tap gives
        // 20 and later taps are ignored.
        if (code.getEditableText().toString().length()<20){
            code.setText(code.getEditableText().toString() + String.valueOf(number));
        }
    }
}
