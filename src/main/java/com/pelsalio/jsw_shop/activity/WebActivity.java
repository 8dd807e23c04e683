/*
 * Loads an HTML page named by the "code" intent extra and shows it in a WebView. init reads the
 * extra and finishes the activity when it is missing or empty. Otherwise onCreate requests
 * platform/getWebContent for that code. The handler then parses the "data" object and loads its
 * content into webView, with the request and handler exchanging -1 for an error and 1 for the
 * content.
 */
package com.pelsalio.jsw_shop.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.webkit.WebView;
import android.widget.TextView;

import com.pelsalio.jsw_libs.dialog.LoadingDialog;
import com.pelsalio.jsw_libs.okhttp.OkHttpHandle;
import com.pelsalio.jsw_libs.okhttp.OkHttpListener;
import com.pelsalio.jsw_libs.util.JsonUtil;
import com.pelsalio.jsw_libs.util.StringUtil;
import com.pelsalio.jsw_shop.R;
import com.pelsalio.jsw_shop.model.WebContentResponseModel;
import com.pelsalio.jsw_shop.util.HttpUtil;

public class WebActivity extends BaseActivity {

    private WebView webView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_web_view);
        super.onCreate(savedInstanceState);
        init();
        // finish() in init does not end onCreate, so this check keeps the request from being sent
        // when the code is missing.
        if (!isFinishing()) {
            getWebContent();
        }
    }

    //初始化
    private void init() {
        // The views and the dialog are bound before the extras check, so they exist even when the
        // activity finishes early.
        title = (TextView) findViewById(R.id.title);
        loading = new LoadingDialog(this);
        webView = (WebView) findViewById(R.id.webView);

        Bundle b = getIntent().getExtras();
        if (b == null) {
            finish();
            return;
        }
        code = b.getString("code");
        if (StringUtil.isEmpty(code)) {
            finish();
        }
    }

    private TextView title;
    private LoadingDialog loading;
    /**
     * Built once per instance from the base URL, with the code appended at request time; code
     * "about" gives ".../platform/getWebContent?code=about".
     */
    private final String getWebContent = HttpUtil.getBaseUrl() + "platform/getWebContent?code=";
    private String code = null;

    private void getWebContent() {
        loading.show();
        OkHttpHandle.get(
                getWebContent + code,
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

    private WebContentResponseModel model;
    /**
     * Tied to the thread that creates the activity, so the WebView and dialog are touched there
     * whichever thread runs the network callbacks.
     */
    private Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case -1: //错误信息
                    OkHttpHandle.Error error = (OkHttpHandle.Error) msg.obj;
                    HttpUtil.requestErrorMessage(error, WebActivity.this);
                    break;
                case 1://获取网页内容
                    String str = (String) msg.obj;
                    if (HttpUtil.responseResult(str, WebActivity.this)) {
                        // Reached only when responseResult accepts the reply; the model is the
                        // "data" object of the JSON text.
                        model = JsonUtil.parseJsonWithGsonByName(str, "data", WebContentResponseModel.class);
                        // The HTML is loaded as a string, taken as it is: a '#' or '%' in it is
                        // text, not part of a data URL.
                        webView.loadDataWithBaseURL(null, model.getContent(), "text/html", "UTF-8", null);
                    }
                    break;
            }

            // The loading dialog shown by getWebContent is closed after either result.
            if (loading!= null && loading.isShowing()) {
                loading.cancel();
            }
        }
    };
}
