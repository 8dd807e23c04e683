/*
 * Builds request URLs and turns JSON replies into a success flag. responseResult parses a reply
 * and, on failure, either clears the saved values and opens LoginActivity for an invalid-token
 * message or shows the server's message in a dialog; requestErrorMessage shows a dialog for
 * timeouts and nothing for other errors.
 */
package com.pelsalio.jsw_shop.util;

import android.content.Context;
import android.content.Intent;

import com.pelsalio.jsw_libs.dialog.MessageDialog;
import com.pelsalio.jsw_libs.okhttp.OkHttpHandle;
import com.pelsalio.jsw_libs.util.JsonUtil;
import com.pelsalio.jsw_libs.util.StringUtil;
import com.pelsalio.jsw_shop.R;
import com.pelsalio.jsw_shop.activity.LoginActivity;
import com.pelsalio.jsw_shop.model.ApiResponseResult;

public class HttpUtil {

    public static String getUrl(String path) {
        // No slash is added between the pieces, so the base must end in one; getUrl("login") gives
        // the base followed by business/login.
        return getBaseUrl() + "business/" + path;
    }

    /**
     * The server's address; the system property "jsw_shop.server" points the app at another one.
     */
    public static String getBaseUrl() {
        return System.getProperty("jsw_shop.server", "https://api.shop.example/");
    }

    public static ApiResponseResult getResult(String result) {
        return JsonUtil.parseJsonWithGson(result, ApiResponseResult.class);
    }

    public static boolean responseResult(String result, Context context) {
        boolean isSuccess = false;
        try {
            ApiResponseResult apiResponseResult = getResult(result);
            // An empty message counts as success even when isSuccess() is false; only a failed
            // reply with a non-empty message reaches the branches below.
            if (apiResponseResult.isSuccess() || StringUtil.isEmpty(apiResponseResult.getMessage())) {
                isSuccess = true;
            } else {
                // Both sides are lowercased, so invalid_token also matches; the saved values are
                // cleared before the login screen opens.
                if (apiResponseResult.getMessage().toLowerCase().equals("INVALID_TOKEN".toLowerCase())){
                    JSWShopUtil.logout(context);
                    Intent intent = new Intent(context, LoginActivity.class);
                    context.startActivity(intent);
                }else{
                    new MessageDialog(context, MessageDialog.Mode.None).show(apiResponseResult.getMessage());
                }
            }
        } catch (Exception e) {
            // Any exception while parsing or reading the reply ends in this generic server-error
            // dialog, and false is returned.
            new MessageDialog(context, MessageDialog.Mode.Sad).show("服务器异常，请稍后再试!");
        }
        return isSuccess;
    }

    public static void requestErrorMessage(OkHttpHandle.Error error, Context context) {
        if (error == OkHttpHandle.Error.TIMEOUT) {
            new MessageDialog(context, MessageDialog.Mode.None).show(context.getResources().getString(R.string.error_connect_timeout));
        }
    }
}
