/*
 * Signs a store user in by mobile number with either an SMS code or a password, then saves the
 * returned store ids and token in the private "JSW_SHOP" preferences and opens IndexActivity.
 * Clicks on the code, login and mode-switch views are routed through onClick. Network replies
 * arrive on OkHttp callbacks and are forwarded as Messages to the handler, which updates views on
 * the thread that created the activity. A successful code request schedules a one-second Timer
 * task that posts message 1 until countDown reaches zero; the handler then rebuilds the timer and
 * task, restores the label and sets canGet so another code can be requested.
 */
package com.pelsalio.jsw_shop.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;

import com.pelsalio.jsw_libs.dialog.LoadingDialog;
import com.pelsalio.jsw_libs.dialog.MessageDialog;
import com.pelsalio.jsw_libs.okhttp.OkHttpHandle;
import com.pelsalio.jsw_libs.okhttp.OkHttpListener;
import com.pelsalio.jsw_libs.util.JsonUtil;
import com.pelsalio.jsw_libs.util.StringUtil;
import com.pelsalio.jsw_shop.R;
import com.pelsalio.jsw_shop.model.LoginResponseModel;
import com.pelsalio.jsw_shop.util.HttpUtil;

import java.text.MessageFormat;
import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;
import java.util.regex.Pattern;

public class LoginActivity extends BaseActivity implements View.OnClickListener {
    private EditText account, code, password;
    private TextView getCode, changeType;
    private Button login;
    /**
     * Seconds left before another code may be requested. The first tick lowers it to 59, so after
     * 60 ticks it reaches 0 and the handler resets it to 60.
     */
    private int countDown = 60;
    /**
     * False from a successful code send until the countdown ends; getCode clicks are ignored while
     * it is false.
     */
    private boolean canGet = true;
    /**
     * MessageFormat pattern for the getCode label; {0} is filled with the remaining seconds, e.g.
     * 59 on the first tick.
     */
    private String countDownStr = "重新发送({0})";
    /**
     * Replaced by the handler once cancelled, because a cancelled Timer cannot schedule again.
     */
    private Timer timer = new Timer();
    /**
     * Endpoint names passed to HttpUtil.getUrl for the code request and the login request.
     */
    private String sendCode = "sendCode";
    private String loginUrl = "login";
    private LoadingDialog loading;
    /**
     * Selects which field login reads and the "type" it sends: true means code mode (type 2),
     * false means password mode (type 1). The screen starts in code mode.
     */
    private boolean isCodeLogin = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_login);
        super.onCreate(savedInstanceState);
        // When isLogin reports an existing session, the user goes straight to IndexActivity and
        // this activity finishes.
        if (isLogin()) {
            startActivity(new Intent(this, IndexActivity.class));
            finish();
        }
        init();
    }

    /**
     * Scheduled only by a successful code send; the handler swaps in a fresh task when the
     * countdown ends.
     */
    TimerTask task = newCountDownTask();

    /**
     * 创建倒计时任务，每次执行倒计时减一并通知界面刷新
     */
    private TimerTask newCountDownTask() {
        return new TimerTask() {
            @Override
            public void run() {
                // Runs on the Timer's thread, so the view update is posted to the handler instead
                // of being made here.
                countDown--;
                Message message = new Message();
                message.what = 1;
                handler.sendMessage(message);
            }
        };
    }

    private void init() {
        loading = new LoadingDialog(this);
        account = (EditText) findViewById(R.id.account);
        code = (EditText) findViewById(R.id.code);
        password = (EditText) findViewById(R.id.password);
        getCode = (TextView) findViewById(R.id.getCode);
        getCode.setOnClickListener(this);
        login = (Button) findViewById(R.id.login);
        login.setOnClickListener(this);
        changeType = (TextView) findViewById(R.id.changeType);
        changeType.setOnClickListener(this);
    }

    /**
     * Message codes: 1 is a countdown tick, 2 carries the login reply JSON and -1 carries a
     * request error. Every message, ticks included, ends by closing the loading dialog if it is
     * showing.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    getCode.setText(MessageFormat.format(countDownStr, String.valueOf(countDown)));
                    if (countDown <= 0) {
                        timer.cancel();
                        // a cancelled Timer and an already scheduled TimerTask cannot be reused
                        timer = new Timer();
                        task = newCountDownTask();
                        getCode.setText(getString(R.string.getCode));
                        countDown = 60;
                        canGet = true;
                    }
                    break;
                case 2:
                    String json = (String) msg.obj;
                    // Nothing is stored and no navigation happens unless HttpUtil.responseResult
                    // accepts the reply.
                    if (HttpUtil.responseResult(json, LoginActivity.this)) {
                        LoginResponseModel m = JsonUtil.parseJsonWithGsonByName(json, "data", LoginResponseModel.class);
                        SharedPreferences.Editor editor = getSharedPreferences("JSW_SHOP", MODE_PRIVATE).edit();
                        editor.putInt("storeId", m.getStoreId());
                        editor.putInt("storeAccountId", m.getStoreAccountId());
                        editor.putString("token", m.getToken());
                        // commit writes synchronously, so the ids and token are saved before the
                        // success dialog can lead to IndexActivity.
                        editor.commit();
                        // IndexActivity opens only after the dialog reports through its
                        // OnOverListener that it is over.
                        new MessageDialog(LoginActivity.this, MessageDialog.Mode.Happy).show(getString(R.string.login_success), new MessageDialog.OnOverListener() {
                            @Override
                            public void success() {
                                Intent intent = new Intent(LoginActivity.this, IndexActivity.class);
                                startActivity(intent);
                                finish();
                            }
                        });
                    }
                    break;
                case -1:
                    OkHttpHandle.Error error = (OkHttpHandle.Error) msg.obj;
                    HttpUtil.requestErrorMessage(error, LoginActivity.this);
                    break;
            }
            if (loading != null && loading.isShowing()) {
                loading.cancel();
            }
        }
    };

    @Override
    protected void onDestroy() {
        // Stops pending ticks so no further countdown messages are posted after the activity is
        // destroyed.
        timer.cancel();
        super.onDestroy();
    }

    /**
     * 获取极光推送ID号
     */
    private String getRegistrationID() {
        // Sent with the login request as the registrationId parameter.
        return JPushInterface.getRegistrationID(getApplicationContext());
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.changeType:
                // Toggles the input mode; changeType is relabelled with the mode the next tap will
                // switch to.
                if (isCodeLogin) {
                    getCode.setVisibility(View.GONE);
                    changeType.setText("验证码登录");
                    password.setVisibility(View.VISIBLE);
                    code.setVisibility(View.GONE);
                    isCodeLogin = false;
                } else {
                    getCode.setVisibility(View.VISIBLE);
                    code.setVisibility(View.VISIBLE);
                    password.setVisibility(View.GONE);
                    changeType.setText("密码登录");
                    isCodeLogin = true;
                }
                break;
            case R.id.getCode:
                // A tap while the countdown is running does nothing.
                if (canGet) {
                    String accountStr = account.getText().toString();
                    // mobileRegex shows its own error dialog on a mismatch, so this branch only
                    // stops.
                    if (!mobileRegex(accountStr)) {
                        break;
                    }
                    if (StringUtil.isEmpty(accountStr)) {
                        new MessageDialog(this, MessageDialog.Mode.None).show(getResources().getString(R.string.hint_insert_account));
                        break;
                    }
                    if (!StringUtil.isEmpty(accountStr)) {
                        Map<String, String> params = new HashMap<>();
                        params.put("mobile", accountStr);
                        loading.show();
                        // An accepted send posts its UI changes with runOnUiThread; a rejected one
                        // closes the spinner. Failures go through the handler as -1.
                        OkHttpHandle.post(HttpUtil.getUrl(sendCode), null, params, new OkHttpListener() {
                            @Override
                            public void onSuccess(Object obj) {
                                String json = (String) obj;
                                if (HttpUtil.responseResult(json, LoginActivity.this)) {
                                    runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            canGet = false;
                                            loading.cancel();
                                            new MessageDialog(LoginActivity.this, MessageDialog.Mode.Happy).show("发送成功");
                                            // The task first runs one second after scheduling and
                                            // then once a second.
                                            timer.schedule(task, 1000, 1000);
                                        }
                                    });
                                } else {
                                    // On a rejected send, canGet stays true and no countdown
                                    // starts, so the user can retry at once.
                                    loading.cancel();
                                }
                            }

                            @Override
                            public void onFail(OkHttpHandle.Error error) {
                                Message message = new Message();
                                message.what = -1;
                                message.obj = error;
                                handler.sendMessage(message);
                            }
                        });
                        break;
                    } else {
                        new MessageDialog(this, MessageDialog.Mode.None).show(getResources().getString(R.string.hint_insert_account));
                    }
                }
                break;
            case R.id.login:
                Map<String, String> params = new HashMap<>();
                String accountStr = account.getText().toString();
                // Both modes require a valid mobile number before anything else is checked.
                if (!mobileRegex(accountStr)) {
                    break;
                }
                if (StringUtil.isEmpty(accountStr)) {
                    new MessageDialog(this, MessageDialog.Mode.None).show(getResources().getString(R.string.hint_insert_account));
                    break;
                }
                String codeStr;
                // Whichever field the mode selects supplies the secret; it is sent as "pwd" in
                // both modes.
                if (isCodeLogin) {
                    codeStr = code.getEditableText().toString();
                    params.put("type", "2");
                } else {
                    codeStr = password.getEditableText().toString();
                    params.put("type", "1");
                }
                // An empty secret gets a mode-specific prompt and no request is sent.
                if (StringUtil.isEmpty(codeStr)) {
                    if (isCodeLogin) {
                        new MessageDialog(this, MessageDialog.Mode.None).show(getResources().getString(R.string.hint_insert_code));
                    } else {
                        new MessageDialog(this, MessageDialog.Mode.None).show("请输入密码");
                    }
                    break;
                }
                params.put("userName", accountStr);
                params.put("pwd", codeStr);
                if (isCodeLogin) {
                    params.put("type", "2");
                } else {
                    params.put("type", "1");
                }
                params.put("registrationId", getRegistrationID());
                loading.show();
                OkHttpHandle.post(HttpUtil.getUrl(loginUrl), null, params, new OkHttpListener() {
                    @Override
                    public void onSuccess(Object obj) {
                        // The raw reply goes to the handler as message 2, where it is parsed and
                        // the preferences are written.
                        Message message = new Message();
                        message.what = 2;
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
                break;
        }
    }

    /**
     * 正则验证手机号码
     */
    private boolean mobileRegex(String mobile) {
        // Requires the whole string to be '1' followed by exactly ten digits. An 11-digit string
        // starting with 1 passes; ten digits, a leading "+86" or an empty string fails.
        if (!Pattern.matches("^1\\d{10}$", mobile)) {
            new MessageDialog(this, MessageDialog.Mode.None).show("手机号错误");
            return false;
        }
        return true;
    }
}
