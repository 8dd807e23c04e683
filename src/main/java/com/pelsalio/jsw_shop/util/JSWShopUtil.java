/*
 * Keeps three values (store id, store account id, token) in one private preferences file. logout
 * overwrites them with 0, 0 and an empty string instead of removing them, and getHeader reads them
 * back as strings into a new map, so after logout it yields "0", "0" and "".
 */
package com.pelsalio.jsw_shop.util;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.HashMap;
import java.util.Map;

public class JSWShopUtil {
    public static final String SHARED_PREFERENCES_NAME = "JSW_SHOP";
    public static final String STORE_ID = "storeId";
    public static final String STORE_ACCOUNT_ID = "storeAccountId";
    public static final String TOKEN = "token";

    public static boolean logout(Context context) {
        SharedPreferences.Editor editor = context.getSharedPreferences(SHARED_PREFERENCES_NAME,
                Context.MODE_PRIVATE).edit();
        editor.putInt(STORE_ID, 0);
        editor.putInt(STORE_ACCOUNT_ID, 0);
        editor.putString(TOKEN, "");
        // commit writes synchronously, so a read made right after logout, such as getHeader,
        // already sees the cleared values.
        editor.commit();
        return true;
    }

    public static Map<String, String> getHeader(Context context) {
        Map<String, String> header = new HashMap<>();
        SharedPreferences sharedPreferences = getSharedPreferences(context);
        header.put(STORE_ID, String.valueOf(sharedPreferences.getInt(STORE_ID, 0)));
        header.put(STORE_ACCOUNT_ID, String.valueOf(sharedPreferences.getInt(STORE_ACCOUNT_ID, 0)));
        header.put(TOKEN, sharedPreferences.getString(TOKEN, ""));
        return header;
    }

    public static SharedPreferences getSharedPreferences(Context context) {
        return context.getSharedPreferences(
                JSWShopUtil.SHARED_PREFERENCES_NAME, Context.MODE_PRIVATE);
    }
}
