/*
 * Shows the user's footprints as a paged XListView. Pull-to-refresh reloads from page 1, and
 * pull-up loads the next page. `isLoad` is set before each request and cleared by onLoadFinish, so
 * overlapping requests are not started. `pageNumber` holds the next page to fetch. A reply with
 * flag 2 clears the stored user data and opens the login screen.
 */
package com.yq.yqc.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.yq.chat.ChatApplication;
import com.yq.common.ParamsUtil;
import com.yq.yqc.R;
import com.yq.yqc.adapter.MineTrackAdapter;
import com.yq.yqc.base.BaseActivity;
import com.yq.yqc.bean.MineTrackBean;
import com.yq.yqc.net.HttpUrl;
import com.yq.yqc.utils.NetworkUtil;
import com.yq.yqc.utils.SetWindow;
import com.yq.yqc.utils.ToastUtils;
import com.yq.yqc.view.xlistview.XListView;
import com.yq.yqc.widget.DiversityProgressDialog;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class UserHomeMineTrackActivity extends BaseActivity implements XListView.IXListViewListener, AbsListView.OnScrollListener {

	private XListView mXListView = null;
	private LinearLayout tracklist_empty = null;
	private LinearLayout netwoek_error_lay = null;
	private List<MineTrackBean> list = null;
	private MineTrackAdapter mMineTrackAdapter = null;
	/**
	 * True while a request is pending; onRefresh and onLoadMore do nothing while it is set.
	 */
	private boolean isLoad = false;
	private TextView gobackAction;
	private LinearLayout gobackImage;
	private TextView gobackTitle;
	private String userId = "";
	private String token = "";
	/**
	 * Reset to 1 by onRefresh and incremented after each page is appended. A failed request leaves
	 * it unchanged, so a retry asks for the same page.
	 */
	private int pageNumber = 1;// 分页页码
	/**
	 * Taken from the server's datas.lastPage. Once it is true, onLoadMore sends no request and
	 * pull-up loading is disabled.
	 */
	private boolean lastPage = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_user_home_mine_track);
		SetWindow.statusBarColor(this, getResources().getColor(R.color.transparent2));
		gobackImage = (LinearLayout) findViewById(R.id.gobackImage);
		gobackTitle = (TextView) findViewById(R.id.gobackTitle);
		gobackTitle.setText("我的足迹");
		gobackAction = (TextView) findViewById(R.id.gobackAction);
		gobackAction.setVisibility(View.GONE);
		gobackImage.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				finish();
			}
		});

		userId = getIntent().getStringExtra("userId");
		token = getIntent().getStringExtra("token");
		mXListView = (XListView) findViewById(R.id.track_list);
		tracklist_empty = (LinearLayout) findViewById(R.id.tracklist_empty);
		netwoek_error_lay = (LinearLayout) findViewById(R.id.netwoek_error_lay);
		netwoek_error_lay.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Retrying goes through onRefresh, so it restarts from page 1 and is ignored while
				// a load is pending.
				onRefresh();
			}
		});
		mXListView.setPullLoadEnable(true);
		mXListView.setPullRefreshEnable(true);
		mXListView.setXListViewListener(this);
		list = new ArrayList<MineTrackBean>();
		// Starts with an empty adapter, so the list view has one before the first reply arrives.
		mMineTrackAdapter = new MineTrackAdapter(UserHomeMineTrackActivity.this, list, "");
		mXListView.setAdapter(mMineTrackAdapter);
		DiversityProgressDialog.showDialogForLoading(this, "正在加载数据...", true);
		isLoad = true;
		getCFootprintListByUserId();
	}

	/**
	 * 获取用户的足迹列表
	 */
	private void getCFootprintListByUserId() {
		if (NetworkUtil.isPingInternet()) {
			netwoek_error_lay.setVisibility(View.GONE);
			// A new client is created for each call, with a 20-second timeout.
			AsyncHttpClient printList_httpc = new AsyncHttpClient();
			RequestParams params = ParamsUtil.getParams();
			params.put("userId", userId);
			params.put("token", token);
			params.put("pageNumber", pageNumber);
			printList_httpc.setTimeout(20000);
			printList_httpc.post(HttpUrl.P_FOOT_PRINT_LIST, params, new AsyncHttpResponseHandler() {

				@Override
				public void onSuccess(int arg0, Header[] arg1, byte[] arg2) {
					String result = new String(arg2);
					try {
						JSONObject res = new JSONObject(result);
						if (res.getInt("flag") == 1) {
							JSONObject datas = res.getJSONObject("datas");
							lastPage = datas.getBoolean("lastPage");
							String listData = datas.getString("list");
							Gson gson = new Gson();
							List<MineTrackBean> listTemp = gson.fromJson(listData, new TypeToken<List<MineTrackBean>>() {
							}.getType());
							// Clears isLoad and stops the header and footer animations before any
							// branch runs, including the early return.
							onLoadFinish();
							DiversityProgressDialog.hideDialogForLoading();
							// The empty layout is shown only for page 1. For example, a first call
							// that returns 0 items returns here and leaves pageNumber at 1.
							if (listTemp == null || (listTemp.size() <= 0 && pageNumber == 1)) {// 即刚开始注册没添加数据，或后台获取没有数据
								mXListView.setVisibility(View.GONE);
								tracklist_empty.setVisibility(View.VISIBLE);
								onLoadFinish();
								return;
							}
							// A later page with no items only changes the footer text. Execution
							// continues, so pageNumber is still incremented: page 3 with 0 items
							// leaves it at 4.
							if (listTemp == null || (listTemp.size() <= 0 && pageNumber > 1)) {
								mXListView.setFooterHint("到底啦", false);
							}

							// Page 1 replaces the contents and builds a new adapter; later pages
							// append to the same list and only notify the adapter.
							if (pageNumber == 1) {
								list.clear();
							}
							list.addAll(listTemp);// 第一页时为清除后更新的list。
							if (pageNumber == 1) {// 第一页和别的页做区分
								mMineTrackAdapter = new MineTrackAdapter(UserHomeMineTrackActivity.this, list, "");
								mXListView.setAdapter(mMineTrackAdapter);
							} else {
								mMineTrackAdapter.notifyDataSetChanged();
							}
							pageNumber++;
							mXListView.setVisibility(View.VISIBLE);
							tracklist_empty.setVisibility(View.GONE);

							// Disables pull-up loading on the last page; otherwise the footer is
							// reset so it can load again.
							if (lastPage) {
								mXListView.setPullLoadEnable(false);
							} else {
								mXListView.setFooterHint("加载更多", true);
							}
						} else if (res.getInt("flag") != 0 && res.getInt("flag") == 2) {
							DiversityProgressDialog.hideDialogForLoading();
							// 清除数据 flag = 2
							SharedPreferences.Editor editor = ChatApplication
									.getUserBInfoShared().edit();
							editor.clear();
							editor.putInt("startNum", 2);
							editor.commit();
							Intent intent = new Intent(
									UserHomeMineTrackActivity.this,
									LoginActivity.class);
							startActivity(intent);
						} else {
							// Any other flag only hides the dialog; the list and page number are
							// unchanged.
							DiversityProgressDialog.hideDialogForLoading();
						}
						onLoadFinish();
					} catch (JSONException e) {
						// A malformed reply swaps the list for the empty layout, even when earlier
						// pages are already shown.
						mXListView.setVisibility(View.GONE);
						tracklist_empty.setVisibility(View.VISIBLE);
						e.printStackTrace();
						onLoadFinish();
						DiversityProgressDialog.hideDialogForLoading();
					}
				}

				@Override
				public void onFailure(int arg0, Header[] arg1, byte[] arg2, Throwable arg3) {
					mXListView.setVisibility(View.GONE);
					tracklist_empty.setVisibility(View.VISIBLE);
					onLoadFinish();
					DiversityProgressDialog.hideDialogForLoading();
				}

			});

		} else {
			// When offline, both the list and the empty layout are hidden and the tappable
			// network-error layout is shown.
			mXListView.setVisibility(View.GONE);
			tracklist_empty.setVisibility(View.GONE);
			netwoek_error_lay.setVisibility(View.VISIBLE);
			onLoadFinish();
			DiversityProgressDialog.hideDialogForLoading();
			ToastUtils.showToast(UserHomeMineTrackActivity.this, getResources().getString(R.string.network_connect_error));
		}
	}

	@Override
	public void onRefresh() {
		// The page reset happens inside the posted runnable, just before the request, so it runs
		// on the view's message queue.
		if (!isLoad) {
			isLoad = true;
			mXListView.post(new Runnable() {

				@Override
				public void run() {
					pageNumber = 1;
					getCFootprintListByUserId();
				}
			});
		}
	}

	@Override
	public void onLoadMore() {
		// pageNumber already holds the next page, so no increment is needed here; the request is
		// skipped when lastPage is true.
		if (!isLoad) {
			isLoad = true;
			if (!lastPage) {
				mXListView.postDelayed(new Runnable() {
					@Override
					public void run() {
						getCFootprintListByUserId();
					}
				}, 0);
			}
		}
	}

	/**
	 * Clears isLoad only while the list view exists.
	 */
	public void onLoadFinish() {
		if (mXListView != null) {
			mXListView.stopLoadMore();
			mXListView.stopRefresh();
			mXListView.setRefreshTime("刚刚");
			isLoad = false;
		}
	}

	public void isEmpty() {
		mXListView.setVisibility(View.GONE);
		tracklist_empty.setVisibility(View.VISIBLE);
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// Marks the adapter as scrolling while the list flings or is dragged. At rest it clears
		// the flag and notifies the adapter so rows are redrawn.
		switch (scrollState) {
		case AbsListView.OnScrollListener.SCROLL_STATE_FLING: // 滑动
			mMineTrackAdapter.setScrollState(true);
			break;
		case AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL: // 触摸后滑动
			mMineTrackAdapter.setScrollState(true);
			break;
		case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
			mMineTrackAdapter.setScrollState(false);
			mMineTrackAdapter.notifyDataSetChanged();
			break;
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
	}

}
