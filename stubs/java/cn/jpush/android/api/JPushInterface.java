/*
 * Stand-in for the push SDK's JPushInterface (the SDK is not served by any registry): only the
 * member the app calls. It answers as a device that has not registered with the push service yet.
 */
package cn.jpush.android.api;

import android.content.Context;

public class JPushInterface {

    /**
     * The push service has given this device no registration id: "".
     */
    public static String getRegistrationID(Context context) {
        return "";
    }
}
