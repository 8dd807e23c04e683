/*
 * Resets a password in two steps: a tap on getCode checks the mobile number in account and posts
 * it to sendCode, and a tap on sure checks all four fields and posts mobile, pwd and code to
 * storeResetPwd. Network callbacks pass their results to the main-thread handler as messages: -1
 * for an error, 1 for a countdown tick and 2 for the reset result. The one exception is the
 * sendCode success path, which uses runOnUiThread. A successful sendCode clears canGet and starts
 * a one-second Timer that counts countDown from 60 to 0. When it reaches 0, the handler rebuilds
 * the timer and task and allows another request.
 */
package com.pelsalio.jsw_shop.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.pelsalio.jsw_libs.dialog.LoadingDialog;
import com.pelsalio.jsw_libs.dialog.MessageDialog;
import com.pelsalio.jsw_libs.okhttp.OkHttpHandle;
import com.pelsalio.jsw_libs.okhttp.OkHttpListener;
import com.pelsalio.jsw_libs.util.StringUtil;
import com.pelsalio.jsw_shop.R;
import com.pelsalio.jsw_shop.util.HttpUtil;
import com.pelsalio.jsw_shop.util.JSWShopUtil;

import java.text.MessageFormat;
import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 重置密码
 */
public class ResetPasswordActivity extends BaseActivity implements View.OnClickListener {


    /**
     * Seconds left before a new code may be requested; the timer task lowers it by one per tick,
     * and the handler puts it back to 60 once it reaches 0.
     */
    private int countDown = 60;//倒计时


    /**
     * Gates the getCode button: it is false from a successful sendCode until the countdown ends,
     * so taps in that window do nothing.
     */
    private boolean canGet = true;

    /**
     * Shown before each request and cancelled either in the sendCode callback or at the end of
     * every handler message.
     */
    private LoadingDialog loading;

    //发送验证码
    private String sendCode = "sendCode";
    //重置密码
    private String storeResetPwd = "storeResetPwd";

    /**
     * MessageFormat pattern for the countdown label; {0} takes countDown, so 59 gives "重新发送(59)".
     */
    private String countDownStr = "重新发送({0})";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_reset_password);
        super.onCreate(savedInstanceState);
        init();
    }

    //初始化
    private void init() {
        // The dialog and views are bound here once, so onClick and the handler can rely on them
        // being set.
        loading = new LoadingDialog(this);
        account = (EditText) findViewById(R.id.account);
        code = (EditText) findViewById(R.id.code);
        getCode = (TextView) findViewById(R.id.getCode);
        getCode.setOnClickListener(this);
        sure = (Button) findViewById(R.id.sure);
        sure.setOnClickListener(this);
        pwd1 = (EditText) findViewById(R.id.pwd1);
        pwd2 = (EditText) findViewById(R.id.pwd2);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.getCode://发送验证码
                // While the countdown runs canGet is false, and the whole branch is skipped
                // without any message.
                if (canGet) {
                    String str = account.getText().toString();
                    // The mobile format is checked first; a failure shows the same hint as the
                    // reset branch and stops here.
                    if (!StringUtil.isMobileNO(str)) {
                        new MessageDialog(this, MessageDialog.Mode.None).show(getResources().getString(R.string.hint_insert_correct_account));
                        break;
                    }
                    if (!StringUtil.isEmpty(str)) {
                        Map<String, String> params = new HashMap<>();
                        // sendCode gets only the mobile number and no header, unlike
                        // storeResetPwd, which sends getHeader().
                        params.put("mobile", str);
                        loading.show();
                        OkHttpHandle.post(
                                HttpUtil.getUrl(sendCode),
                                null,
                                params,
                                new OkHttpListener() {
                                    @Override
                                    public void onSuccess(Object obj) {
                                        String str = (String) obj;
                                        // On a failed result only the loading dialog is closed;
                                        // canGet stays true, so the user can request a code again.
                                        if (HttpUtil.responseResult(str, ResetPasswordActivity.this)) {
                                            runOnUiThread(new Runnable() {
                                                @Override
                                                public void run() {
                                                    // Moved to the UI thread so the gate, dialog and
                                                    // timer start happen there; the ticks that follow
                                                    // reach the label through handler.
                                                    canGet = false;
                                                    loading.cancel();
                                                    new MessageDialog(ResetPasswordActivity.this, MessageDialog.Mode.Happy).show("发送成功");
                                                    // The first tick comes one second after success and
                                                    // then one every second; each tick goes through the
                                                    // handler, which updates the label.
                                                    timer.schedule(task, 1000, 1000);
                                                }
                                            });
                                        } else {
                                            loading.cancel();
                                        }
                                    }

                                    @Override
                                    public void onFail(OkHttpHandle.Error error) {
                                        // The error is not shown here but forwarded as what = -1,
                                        // so the handler reports it on the main thread and closes
                                        // the loading dialog.
                                        Message msg = new Message();
                                        msg.what = -1;
                                        msg.obj = error;
                                        handler.sendMessage(msg);
                                    }
                                });
                    } else {
                        new MessageDialog(this, MessageDialog.Mode.None).show(getResources().getString(R.string.hint_insert_account));
                    }

                }
                break;
            case R.id.sure: //确认
                // The checks run in order: mobile format, non-empty account, code, new password,
                // repeated password, then equality. The first failure shows its hint and leaves
                // through break without sending a request.
                String str = account.getText().toString();
                if (!StringUtil.isMobileNO(str)) {
                    new MessageDialog(this, MessageDialog.Mode.None).show(getResources().getString(R.string.hint_insert_correct_account));
                    break;
                }
                if (StringUtil.isEmpty(str)) {
                    new MessageDialog(this, MessageDialog.Mode.None).show(getResources().getString(R.string.hint_insert_account));
                    break;
                }
                String codeStr = code.getText().toString();
                if (StringUtil.isEmpty(codeStr)) {
                    new MessageDialog(this, MessageDialog.Mode.None).show(getResources().getString(R.string.hint_insert_code));
                    break;
                }
                String pwd1Str = pwd1.getText().toString();
                if (StringUtil.isEmpty(pwd1Str)) {
                    new MessageDialog(this, MessageDialog.Mode.None).show(getResources().getString(R.string.hint_insert_new_pwd));
                    break;
                }
                String pwd2Str = pwd2.getText().toString();
                if (StringUtil.isEmpty(pwd2Str)) {
                    new MessageDialog(this, MessageDialog.Mode.None).show(getResources().getString(R.string.hint_insert_new_pwd_again));
                    break;
                }
                // This is an exact string comparison, so "abc1" and "abc1 " count as different.
                if (!pwd2Str.equals(pwd1Str)) {
                    new MessageDialog(this, MessageDialog.Mode.None).show("两次输入密码不一样！");
                    break;
                }
                // Only pwd1Str is sent; pwd2Str serves just for the match check above.
                Map<String, String> params = new HashMap<>();
                params.put("mobile", str);
                params.put("pwd", pwd1Str);
                params.put("code", codeStr);
                loading.show();
                OkHttpHandle.post(
                        HttpUtil.getUrl(storeResetPwd),
                        getHeader(),
                        params,
                        new OkHttpListener() {
                            @Override
                            public void onSuccess(Object obj) {
                                Message msg = new Message();
                                // what = 2 tells the handler this is the reset response, to be
                                // checked and answered with a success dialog.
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
                break;
        }
    }

    /**
     * The first countdown task; the handler creates a new one each time a countdown ends.
     */
    TimerTask task = createCountDownTask();

    //每秒倒计时一次并通知界面
    private TimerTask createCountDownTask() {
        return new TimerTask() {
            @Override
            public void run() {
                // The value drops before the message is posted, so the label shows 59 on the first
                // tick and 0 on the sixtieth.
                countDown--;
                Message msg = new Message();
                msg.what = 1;
                handler.sendMessage(msg);
            }
        };
    }

    /**
     * Replaced rather than reused after the countdown ends.
     */
    Timer timer = new Timer();

    @Override
    protected void onDestroy() {
        // Stops pending ticks so no countdown messages are posted after the activity is destroyed.
        timer.cancel();
        super.onDestroy();
    }

    /**
     * Tied to the thread that creates the activity, so view updates from network and timer
     * callbacks run there.
     */
    private Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1://倒计时一秒发送消息
                    getCode.setText(MessageFormat.format(countDownStr, String.valueOf(countDown)));
                    // At 0 the "(0)" label just set is replaced by the normal getCode text, and
                    // the counter and gate are reset for the next request.
                    if (countDown <= 0) {
                        timer.cancel();
                        // A fresh Timer and task are needed because java.util.Timer rejects
                        // scheduling on a cancelled timer and a TimerTask that was already
                        // scheduled, throwing IllegalStateException.
                        timer = new Timer();
                        task = createCountDownTask();
                        getCode.setText(getString(R.string.getCode));
                        countDown = 60;
                        canGet = true;
                    }
                    break;
                case -1: //错误信息
                    OkHttpHandle.Error error = (OkHttpHandle.Error) msg.obj;
                    HttpUtil.requestErrorMessage(error, ResetPasswordActivity.this);
                    break;
                case 2://重置密码
                    String str = (String) msg.obj;
                    // After a confirmed reset, the user is logged out and LoginActivity is started
                    // once the success dialog reports it is over.
                    if (HttpUtil.responseResult(str, ResetPasswordActivity.this)) {
                        new MessageDialog(ResetPasswordActivity.this, MessageDialog.Mode.Happy).show("操作成功", new MessageDialog.OnOverListener() {
                            @Override
                            public void success() {
                                JSWShopUtil.logout(ResetPasswordActivity.this);
                                startActivity(new Intent(ResetPasswordActivity.this, LoginActivity.class));
                            }
                        });
                    }
                    break;
            }
            // Runs after every message type, countdown ticks included, so any open loading dialog
            // is closed.
            if (loading!= null && loading.isShowing()) {
                loading.cancel();
            }
        }
    };

    private EditText account;
    private EditText code;
    private TextView getCode;
    private Button sure;
    private EditText pwd1;
    private EditText pwd2;
}
