/*
 * Screen that loads a billing period (start date, end date, price) from the server when it opens,
 * and submits a billing request when the apply view is tapped. A successful submit opens
 * SettlementActivity. Each request shows the loading dialog, sends the login header from
 * getHeader, and hands its result to the handler field. The handler uses what codes: 1 for the
 * load, 2 for the submit and -1 for any failure. It then updates the views and closes the dialog.
 */
package com.pelsalio.jsw_shop.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.TextView;

import com.pelsalio.jsw_libs.dialog.LoadingDialog;
import com.pelsalio.jsw_libs.okhttp.OkHttpHandle;
import com.pelsalio.jsw_libs.okhttp.OkHttpListener;
import com.pelsalio.jsw_libs.util.JsonUtil;
import com.pelsalio.jsw_shop.R;
import com.pelsalio.jsw_shop.model.ApplyBillingResponseModel;
import com.pelsalio.jsw_shop.util.HttpUtil;

import java.util.HashMap;
import java.util.Map;

public class ApplyBillingActivity extends BaseActivity {

	private TextView startDate;
	private TextView endDate;
	private TextView price;
	private TextView apply;

	/**
	 * Endpoint names turned into full URLs by HttpUtil.getUrl.
	 */
	private final String applyBilling = "applyBilling";
	private final String submitApplyBilling = "submitApplyBilling";

	private LoadingDialog loading;
	private ApplyBillingResponseModel model;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The layout must be set before super.onCreate, because BaseActivity.onCreate looks up the
		// back view. Calling it later would leave back unwired.
		setContentView(R.layout.activity_apply_billing);
		super.onCreate(savedInstanceState);
		init();
		// init must come first: applyBilling shows the loading dialog created there, and the
		// handler writes into the views found there.
		applyBilling();
	}

	private void init() {
		loading = new LoadingDialog(this);
		startDate = (TextView) findViewById(R.id.startDate);
		endDate = (TextView) findViewById(R.id.endDate);
		price = (TextView) findViewById(R.id.price);
		apply = (TextView) findViewById(R.id.apply);
		apply.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				submitApplyBilling();
			}
		});
	}

	private void submitApplyBilling() {
		loading.show();
		// The map stays empty, so the submit sends no form fields; only the header from getHeader
		// identifies the store. That header is null when isLogin is false.
		Map<String, String> params = new HashMap<>();
		OkHttpHandle.post(HttpUtil.getUrl(submitApplyBilling), getHeader(), params, new OkHttpListener() {
			@Override
			public void onSuccess(Object obj) {
				Message msg = new Message();
				msg.what = 2;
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

	private void applyBilling() {
		loading.show();
		OkHttpHandle.get(HttpUtil.getUrl(applyBilling), getHeader(), new OkHttpListener() {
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

	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// The handler switches on the what code set by the listeners. 1 fills the three views
			// from the "data" object, 2 opens the settlement screen, and -1 reports the error.
			// Each branch runs only when HttpUtil.responseResult accepts the reply.
			switch (msg.what) {
				case 1: {
					String response = (String) msg.obj;
					if (HttpUtil.responseResult(response, ApplyBillingActivity.this)) {
						model = JsonUtil.parseJsonWithGsonByName(response, "data", ApplyBillingResponseModel.class);
						startDate.setText(model.getStart());
						endDate.setText(model.getEnd());
						price.setText(model.getPrice());
					}
				}
				break;
				case 2: {
					String response = (String) msg.obj;
					if (HttpUtil.responseResult(response, ApplyBillingActivity.this)) {
						startActivity(new Intent(ApplyBillingActivity.this, SettlementActivity.class));
					}
				}
				break;
				case -1: {
					OkHttpHandle.Error error = (OkHttpHandle.Error) msg.obj;
					HttpUtil.requestErrorMessage(error, ApplyBillingActivity.this);
				}
				break;
			}
			// This runs after every branch, including an unknown what code, so every request that
			// showed the dialog also closes it.
			if (loading != null && loading.isShowing()) {
				loading.cancel();
			}
		}
	};

}
