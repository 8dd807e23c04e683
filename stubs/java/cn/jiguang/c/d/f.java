/*
 * Stand-in for the push SDK's connection keeper that cn/jiguang/c/d/j.java calls (the SDK is not
 * served by any registry): only the members j calls. There is no push server to keep a
 * connection to, so a(Context) only logs.
 */
package cn.jiguang.c.d;

import android.content.Context;
import android.util.Log;

public class f {

    private static final f instance = new f();

    public static f a() {
        return instance;
    }

    public void a(Context context) {
        Log.i("PushStandIn", "keep connection from " + context);
    }
}
