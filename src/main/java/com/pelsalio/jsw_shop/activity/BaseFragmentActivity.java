/*
 * FragmentActivity counterpart of BaseActivity: the same status bar flag, theme, login check and
 * header building. The preference keys are held in constants, and no back view is wired.
 */
package com.pelsalio.jsw_shop.activity;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.WindowManager;

import com.pelsalio.jsw_shop.R;

import java.util.HashMap;
import java.util.Map;

/**
 * 基类Activity
 * 设置Activity 状态栏颜色
 */
public class BaseFragmentActivity extends FragmentActivity {

	/**
	 * Key names shared by isLogin and getHeader, so both read the same entries of the "JSW_SHOP"
	 * preferences.
	 */
	protected final String STORE_ID = "storeId";
	protected final String STORE_ACCOUNT_ID = "storeAccountId";
	protected final String TOKEN = "token";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
		setTheme(R.style.AppTheme_NoActionBar);
	}

	/**
	 * Returns true only if all three checks pass. A missing key, a zero id or an empty token each
	 * give false.
	 */
	protected boolean isLogin() {
		boolean result = true;
		SharedPreferences sp = getSharedPreferences("JSW_SHOP", Context.MODE_PRIVATE);
		if (!sp.contains(STORE_ID) || sp.getInt(STORE_ID, 0) == 0) {
			result = false;
		}
		if (!sp.contains(STORE_ACCOUNT_ID) || sp.getInt(STORE_ACCOUNT_ID, 0) == 0) {
			result = false;
		}
		if (!sp.contains(TOKEN) || "".equals(sp.getString(TOKEN, ""))) {
			result = false;
		}
		return result;
	}

	protected Map<String, String> getHeader() {

		Map<String, String> map = null;

		// Returns null when not logged in, so callers pass a null header to the HTTP layer.
		if (isLogin()) {
			map = new HashMap<>();
			SharedPreferences sp = getSharedPreferences("JSW_SHOP", Context.MODE_PRIVATE);
			map.put(STORE_ID, String.valueOf(sp.getInt(STORE_ID, 0)));
			map.put(STORE_ACCOUNT_ID, String.valueOf(sp.getInt(STORE_ACCOUNT_ID, 0)));
			map.put(TOKEN, sp.getString(TOKEN, ""));
		}

		return map;
	}


}
