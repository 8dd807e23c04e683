/*
 * Stand-in for the push SDK's action dispatcher that cn/jiguang/c/d/j.java runs against (the SDK
 * is not served by any registry): only the members j calls. Each dispatch is written to the log.
 */
package cn.jiguang.c.d;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

public class i {

    private static final String TAG = "PushStandIn";

    /** whether the push service is connected; this stand-in never connects */
    public boolean g_2;

    static void access$1300(i owner, String action, Bundle extras) {
        Log.i(TAG, "dispatch " + action + " " + extras);
    }

    static void access$2200(i owner, Context context, String action, Bundle extras) {
        Log.i(TAG, "dispatch in " + context + " " + action + " " + extras);
    }
}
