/*
 * Shows another user's track items in a pull-to-refresh XListView, loaded page by page from the
 * server. onCreateView must run first, because it builds the list view and an adapter over the
 * shared list that getZuJi fills. onRefresh and onLoadMore set isLoad and call getZuJi. getZuJi
 * posts otherUid and pageNumber, and on a flag-1 reply it replaces the list on page 1 or extends
 * it on later pages, updates the empty view and the load-more footer, and advances pageNumber.
 * Every exit path of getZuJi calls onLoadFinish, which stops both indicators and clears isLoad so
 * the next refresh or load-more is accepted.
 */
package com.yq.yqc.fragment;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.yq.chat.ChatApplication;
import com.yq.common.ParamsUtil;
import com.yq.yqc.R;
import com.yq.yqc.adapter.MineTrackAdapter;
import com.yq.yqc.bean.MineTrackBean;
import com.yq.yqc.net.HttpUrl;
import com.yq.yqc.utils.NetworkUtil;
import com.yq.yqc.utils.ToastUtils;
import com.yq.yqc.view.xlistview.XListView;
import com.yq.yqc.widget.DiversityProgressDialog;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class FragmentZuJi extends Fragment implements
		XListView.IXListViewListener {

	private View view = null;
	private XListView mXListView = null;
	private LinearLayout tracklist_empty = null;
	private List<MineTrackBean> list = null;
	private MineTrackAdapter mMineTrackAdapter = null;
	private Context context = null;
	/**
	 * The page to request next. It starts at 1, onRefresh resets it to 1, and it is incremented
	 * after each response that parses as JSON with flag 1.
	 */
	private int pageNumber = 1;
	/**
	 * Taken from the server's datas.lastPage; while true, onLoadMore sends no request and the
	 * load-more footer stays disabled.
	 */
	private boolean lastPage = false;
	private boolean isLoad = false;// 刷新和加载更多不能同时进行
	/**
	 * Sent as otherUserId with every request, so it must be assigned before the first refresh or
	 * load-more.
	 */
	public String otherUid;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedinstancestate) {
		context = getActivity();
		view = inflater.inflate(R.layout.zuji_fragment, null);
		mXListView = (XListView) view.findViewById(R.id.track_list);
		tracklist_empty = (LinearLayout) view.findViewById(R.id.tracklist_empty);
		mXListView.setPullLoadEnable(true);
		mXListView.setPullRefreshEnable(true);
		mXListView.setXListViewListener(this);
		list = new ArrayList<MineTrackBean>();
		// The adapter wraps this same list object, so adding items to list and calling
		// notifyDataSetChanged is enough to show them.
		mMineTrackAdapter = new MineTrackAdapter(getActivity(), list,"");
		mXListView.setAdapter(mMineTrackAdapter);
		return view;
	}

	/**
	 * 请求足迹列表
	 */
	public void getZuJi() {

		// An empty stored token selects the endpoint that takes no credentials; otherwise userId
		// and token are sent with the P_OTHER_ZUJI request.
		SharedPreferences shared = ChatApplication.getUserBInfoShared();
		String userId = shared.getString("userId", "");
		String token = shared.getString("token", "");

		if (NetworkUtil.isPingInternet()) {
			AsyncHttpClient getUserInfo_httpc = new AsyncHttpClient();
			String url = null;
			RequestParams params = ParamsUtil.getParams();
			if (!"".equals(token)) {
				params.put("userId", userId);
				params.put("token", token);
				url = HttpUrl.P_OTHER_ZUJI;
			} else {
				url = HttpUrl.P_NOT_OTHER_ZUJI;
			}
			params.put("otherUserId", otherUid);
			params.put("pageNumber", pageNumber);
			// The timeout is 20000 ms (20 seconds); a timeout ends in onFailure with the time_out
			// toast.
			getUserInfo_httpc.setTimeout(20000);
			getUserInfo_httpc.post(url, params,
					new AsyncHttpResponseHandler() {
						@Override
						public void onFailure(int statusCode, Header[] headers,
								byte[] responseBody, Throwable error) {
							DiversityProgressDialog.hideDialogForLoading();
							onLoadFinish();
							ToastUtils.showToast(context,
									getResources().getString(
											R.string.time_out));
						}

						@Override
						public void onSuccess(int statusCode, Header[] headers,
								byte[] responseBody) {
							try {
								String result = new String(responseBody);
								try {
									JSONObject res = new JSONObject(result);
									// getInt throws JSONException when flag is missing, and the
									// inner catch below handles it.
									int flag = res.getInt("flag");
									if (flag == 1) {
										JSONObject datas = res
												.getJSONObject("datas");
										lastPage = datas.getBoolean("lastPage");
										String listData = datas
												.getString("list");

										Gson gson = new Gson();
										List<MineTrackBean> listTemp = gson
												.fromJson(
														listData,
														new TypeToken<List<MineTrackBean>>() {
														}.getType());
										onLoadFinish();
										DiversityProgressDialog
												.hideDialogForLoading();
										// An empty first page hides the list and shows the empty
										// layout, then returns before pageNumber++, so pageNumber
										// stays 1.
										if ((listTemp == null
												|| listTemp.size() <= 0)
												&& pageNumber == 1) {
											mXListView.setVisibility(View.GONE);
											tracklist_empty
													.setVisibility(View.VISIBLE);
											onLoadFinish();
											return;
										}

										if ((listTemp == null
												|| listTemp.size() <= 0)
												&& pageNumber > 1) {
											mXListView.setPullLoadEnable(false);
										}

										// On page 1 the old items are cleared, so a refresh
										// replaces the list instead of appending to it.
										if (pageNumber == 1) {
											list.clear();
										}
										list.addAll(listTemp);
										// 加载更多
										if (pageNumber == 1) {
											// Page 1 builds a new adapter and attaches it again;
											// later pages keep the current adapter and only notify
											// it.
											mMineTrackAdapter = new MineTrackAdapter(
													context, list,"");
											mXListView
													.setAdapter(mMineTrackAdapter);
										} else {
											mMineTrackAdapter
													.notifyDataSetChanged();
										}

										mXListView.setVisibility(View.VISIBLE);
										tracklist_empty
												.setVisibility(View.GONE);
										// The footer follows the server's lastPage flag, so
										// load-more is turned back on after a refresh that is not
										// the last page.
										if (lastPage) {
											mXListView.setPullLoadEnable(false);
										} else {
											mXListView.setPullLoadEnable(true);
											mXListView.setFooterHint("加载更多",
													true);
										}
									}
									// Runs for any flag value; pageNumber advances only when
									// flag is 1.
									onLoadFinish();
									// Example: after onRefresh sets pageNumber to 1, a flag-1
									// reply moves it to 2, so the next onLoadMore asks for page 2.
									if (flag == 1) {
										pageNumber++;
									}
								} catch (JSONException e) {
									// Malformed JSON or missing keys end here, and pageNumber is
									// left unchanged, so the next load asks for the same page
									// again.
									e.printStackTrace();
									onLoadFinish();
									DiversityProgressDialog
											.hideDialogForLoading();
								}
							} catch (Exception e) {
								// Other exceptions, such as a Gson parse failure, only stop the
								// indicators and do not hide the progress dialog.
								e.printStackTrace();
								onLoadFinish();
							}
						}
					});

		} else {
			// Without connectivity no request is sent, but onLoadFinish still runs so isLoad is
			// cleared.
			onLoadFinish();
			ToastUtils.showToast(context,
					getResources().getString(R.string.network_connect_error));
		}
	}

	/**
	 * Ignored while a request is in flight; otherwise it restarts from page 1.
	 */
	@Override
	public void onRefresh() {
		if (!isLoad) {
			isLoad = true;
			pageNumber = 1;
			getZuJi();
		}
	}

	@Override
	public void onLoadMore() {
		// Shares the isLoad guard with onRefresh, so only one of the two can start a request at a
		// time.
		if (!isLoad) {
			isLoad = true;
			if (!lastPage) {
				getZuJi();
			}
		}
	}

	/**
	 * @description stop加载更多和刷新
	 */
	public void onLoadFinish() {
		// isLoad is cleared only when the view exists, so a call made before onCreateView has no
		// effect.
		if (mXListView != null) {
			mXListView.stopLoadMore();
			mXListView.stopRefresh();
		    isLoad = false;
		}
	}

	/**
	 * Switches to the empty layout without changing list; mXListView and tracklist_empty must
	 * already be set by onCreateView.
	 */
	public void isEmpty() {
		mXListView.setVisibility(View.GONE);
		tracklist_empty.setVisibility(View.VISIBLE);
	}
}
