/*
 * Stand-in for the push SDK's logger that cn/jiguang/c/d/j.java calls (the SDK is not served by
 * any registry): only the member j calls, writing to Android's log.
 */
package cn.jiguang.d;

import android.util.Log;

public class d {

    public static void i(String tag, String message) {
        Log.i(tag, message);
    }
}
