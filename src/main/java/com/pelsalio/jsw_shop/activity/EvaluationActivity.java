/*
 * Paged list of evaluations. Pull-down reloads from the first page, and pull-up fetches the next
 * one. Tapping an item opens a popup menu to reply to it or delete its reply. start and length
 * drive paging: each non-empty page is appended and start moves forward by length. A successful
 * reply or delete shows a confirmation dialog, then resets to the first page and reloads. Every
 * network result goes through the handler (what 1 for list, 2 for delete, 3 for reply, -1 for
 * failure), which also ends the pull refresh and closes the loading dialog.
 */
package com.pelsalio.jsw_shop.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.PopupMenu;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.pelsalio.jsw_libs.dialog.LoadingDialog;
import com.pelsalio.jsw_libs.dialog.MessageDialog;
import com.pelsalio.jsw_libs.okhttp.OkHttpHandle;
import com.pelsalio.jsw_libs.okhttp.OkHttpListener;
import com.pelsalio.jsw_libs.util.JsonUtil;
import com.pelsalio.jsw_shop.R;
import com.pelsalio.jsw_shop.adapter.EvaluationAdapter;
import com.pelsalio.jsw_shop.dialog.TextAreaDialog;
import com.pelsalio.jsw_shop.model.EvaluationResponseModel;
import com.pelsalio.jsw_shop.util.HttpUtil;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class EvaluationActivity extends BaseActivity {

	private LoadingDialog loading;
	private PullToRefreshListView list;

	private List<EvaluationResponseModel> models;
	private EvaluationAdapter adapter;
	private EvaluationResponseModel mSelectModel;

	/**
	 * In this MessageFormat pattern, {0} receives start and {1} receives length. start goes
	 * through String.valueOf so its digits are inserted as-is, for example 1001 rather than a
	 * locale-grouped 1,001.
	 */
	private final String getEvaluations = "getEvaluations?start={0}&length={1}";

	/**
	 * 1-based offset of the next page; it goes from 1 to 11 to 21 as 10-item pages arrive.
	 */
	private int start = 1;
	private int length = 10;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The layout must be set before super.onCreate so BaseActivity can find the back view.
		setContentView(R.layout.activity_evalutaions);
		super.onCreate(savedInstanceState);
		init();
	}

	private void init() {
		list = (PullToRefreshListView) findViewById(R.id.list);
		loading = new LoadingDialog(this);

		models = new ArrayList<>();
		adapter = new EvaluationAdapter(models, this);
		list.setAdapter(adapter);
		list.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> pullToRefreshBase) {
				// Resetting start and clearing the list before fetching makes the reloaded first
				// page replace the old rows instead of being appended.
				start = 1;
				models.clear();
				adapter.notifyDataSetChanged();
				getEvaluations();
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> pullToRefreshBase) {
				// Uses the current start, which the handler moved forward only after the last
				// non-empty page.
				getEvaluations();
			}
		});
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// position is one ahead of the models index: tapping the first evaluation gives
				// position 1, which reads models.get(0).
				mSelectModel = models.get(position - 1);
				showPopupMenu(view);
			}
		});
		getEvaluations();
	}

	private void showPopupMenu(View view) {
		PopupMenu popupMenu = new PopupMenu(this, view);
		popupMenu.getMenuInflater().inflate(R.menu.evalutaion, popupMenu.getMenu());
		popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
			@Override
			public boolean onMenuItemClick(MenuItem item) {
				switch (item.getItemId()) {
					case R.id.evalutaion_reply:
						new TextAreaDialog(EvaluationActivity.this, new TextAreaDialog.OnSureListener() {
							@Override
							public void onSure(String remark) {
								// The typed remark overwrites the selected model's content
								// locally, and replyEvaluation then sends that content.
								mSelectModel.setContent(remark);
								replyEvaluation();
							}
						}, null).show();
						break;
					case R.id.evalutaion_delReply:
						deleteReply();
						break;
				}
				return false;
			}
		});
		popupMenu.show();
	}

	private void getEvaluations() {
		loading.show();
		OkHttpHandle.get(HttpUtil.getUrl(MessageFormat.format(getEvaluations, String.valueOf(start), length)), getHeader(), new OkHttpListener() {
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

	private void deleteReply() {
		loading.show();
		Map<String, String> params = new HashMap<>();
		// Acts on whichever model the last item tap selected.
		params.put("replyId", String.valueOf(mSelectModel.getReplyId()));
		OkHttpHandle.post(HttpUtil.getUrl("deleteReply"), getHeader(), params, new OkHttpListener() {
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

	private void replyEvaluation() {
		loading.show();
		Map<String, String> params = new HashMap<>();
		params.put("commentId", String.valueOf(mSelectModel.getId()));
		params.put("content", mSelectModel.getContent());
		// The reply is sent with an empty replyId, alongside the comment's id and the new content.
		params.put("replyId", "");
		OkHttpHandle.post(HttpUtil.getUrl("replyEvaluation"), getHeader(), params, new OkHttpListener() {
			@Override
			public void onSuccess(Object obj) {
				Message msg = new Message();
				msg.what = 3;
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
			switch (msg.what) {
				case 1: {
					String response = (String) msg.obj;
					if (HttpUtil.responseResult(response, EvaluationActivity.this)) {
						List<EvaluationResponseModel> newModels = JsonUtil.parseJsonArrayWithGsonByName(response, "data", EvaluationResponseModel.class);
						// A null or empty page leaves start unchanged, so the next pull-up asks
						// for the same offset again.
						if (newModels != null && newModels.size() > 0) {
							models.addAll(newModels);
							adapter.notifyDataSetChanged();
							// For example, start 1 with length 10 becomes 11 for the next page.
							start = start + length;
						} else {
							new MessageDialog(EvaluationActivity.this, MessageDialog.Mode.None).show("");
						}
					}
				}
				break;
				case 2: {
					String response = (String) msg.obj;
					if (HttpUtil.responseResult(response, EvaluationActivity.this)) {
						// The reload runs only from the dialog's success callback, so the list
						// refreshes after the confirmation completes.
						new MessageDialog(EvaluationActivity.this, MessageDialog.Mode.Happy).show("", new MessageDialog.OnOverListener() {
							@Override
							public void success() {
								start = 1;
								models.clear();
								adapter.notifyDataSetChanged();
								getEvaluations();
							}
						});
					}
				}
				break;
				case 3: {
					String response = (String) msg.obj;
					if (HttpUtil.responseResult(response, EvaluationActivity.this)) {
						new MessageDialog(EvaluationActivity.this, MessageDialog.Mode.Happy).show("", new MessageDialog.OnOverListener() {
							@Override
							public void success() {
								start = 1;
								models.clear();
								adapter.notifyDataSetChanged();
								getEvaluations();
							}
						});
					}
				}
				break;
				case -1: {
					OkHttpHandle.Error error = (OkHttpHandle.Error) msg.obj;
					HttpUtil.requestErrorMessage(error, EvaluationActivity.this);
				}
				break;
			}
			// A refresh started by a pull gets completed for every result, including failures and
			// unknown codes.
			if (list != null && list.isRefreshing()) {
				list.onRefreshComplete();
			}
			if (loading != null && loading.isShowing()) {
				loading.cancel();
			}
		}
	};
}
