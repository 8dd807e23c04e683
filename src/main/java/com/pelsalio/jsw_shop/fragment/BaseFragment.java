/*
 * Reads the login record kept in the private "JSW_SHOP" shared preferences. Subclasses use isLogin
 * to check it and getHeader to turn it into request headers for their HTTP calls.
 */
package com.pelsalio.jsw_shop.fragment;

import android.content.Context;
import android.content.SharedPreferences;
import android.support.v4.app.Fragment;

import java.util.HashMap;
import java.util.Map;

public class BaseFragment extends Fragment {

    protected boolean isLogin() {
        // Starts true and each check can only clear it, so all three keys must exist with non-zero
        // ids and a non-empty token; storeId 5 with storeAccountId 0 yields false.
        boolean result = true;
        SharedPreferences sp = getActivity().getSharedPreferences("JSW_SHOP", Context.MODE_PRIVATE);
        if (!sp.contains("storeId") || sp.getInt("storeId", 0) == 0) {
            result = false;
        }
        if (!sp.contains("storeAccountId") || sp.getInt("storeAccountId", 0) == 0) {
            result = false;
        }
        if (!sp.contains("token") || "".equals(sp.getString("token", ""))) {
            result = false;
        }
        return result;
    }

    protected Map<String, String> getHeader() {
        // Stays null unless isLogin passes; otherwise ids become decimal strings, so storeId 42 is
        // sent as "42".
        Map<String, String> map = null;
        if (isLogin()) {
            map = new HashMap<>();
            SharedPreferences sp = getActivity().getSharedPreferences("JSW_SHOP", Context.MODE_PRIVATE);
            map.put("storeId", String.valueOf(sp.getInt("storeId", 0)));
            map.put("storeAccountId", String.valueOf(sp.getInt("storeAccountId", 0)));
            map.put("token", sp.getString("token", ""));
        }
        return map;
    }
}
