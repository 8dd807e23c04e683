/*
 * Base for plain activities: it sets a translucent status bar and a no-action-bar theme, and wires
 * an optional back view to finish. It also reads the "JSW_SHOP" preferences to check login and
 * build request headers.
 */
package com.pelsalio.jsw_shop.activity;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;

import com.pelsalio.jsw_shop.R;

import java.util.HashMap;
import java.util.Map;

/**
 * 基类Activity
 * 设置Activity 状态栏颜色
 */
public class BaseActivity extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
		setTheme(R.style.AppTheme_NoActionBar);
		// The back view is looked up here, so a subclass must call setContentView before
		// super.onCreate. Otherwise findViewById returns null and back is left unwired.
		init();
	}

	/**
	 * The user counts as logged in only when storeId and storeAccountId are present and nonzero
	 * and token is non-empty. For example, storeId stored as 0 gives false.
	 */
	protected boolean isLogin() {
		boolean result = true;
		SharedPreferences sp = getSharedPreferences("JSW_SHOP", Context.MODE_PRIVATE);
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

	/**
	 * Returns null when isLogin is false. Otherwise it returns a map with the three keys, with the
	 * two ids converted to decimal strings.
	 */
	protected Map<String, String> getHeader() {

		Map<String, String> map = null;

		if (isLogin()) {
			map = new HashMap<>();
			SharedPreferences sp = getSharedPreferences("JSW_SHOP", Context.MODE_PRIVATE);
			map.put("storeId", String.valueOf(sp.getInt("storeId", 0)));
			map.put("storeAccountId", String.valueOf(sp.getInt("storeAccountId", 0)));
			map.put("token", sp.getString("token", ""));
		}

		return map;
	}

	/**
	 * 初始化公有控件
	 */
	private void init() {
		View back = findViewById(R.id.back);
		if (back != null) {
			back.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					finish();
				}
			});
		}
	}

}
