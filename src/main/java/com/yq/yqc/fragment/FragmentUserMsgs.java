/*
 * Shows one user's media posts in a pull-to-refresh list, paged from the server by that user's id
 * (otherUid) and the stored login token. onRefresh and onLoadMore set isLoad and post getUserMsgs
 * to the list's queue. The response callback clears isLoad, parses the page with Gson into the
 * infos list that the adapter shares, advances pageNumber and switches between the list and the
 * empty view. A flag of 2 wipes the stored user preferences and opens the login screen.
 * setUserVisibleHint starts the first load lazily when the page becomes visible with a token
 * present.
 */
package com.yq.yqc.fragment;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.yq.chat.ChatApplication;
import com.yq.common.ParamsUtil;
import com.yq.yqc.R;
import com.yq.yqc.activity.AdActivity;
import com.yq.yqc.activity.AdvisoryDetailsActivity;
import com.yq.yqc.activity.LoginActivity;
import com.yq.yqc.adapter.ManyLayoutAdapter;
import com.yq.yqc.bean.Information;
import com.yq.yqc.net.HttpUrl;
import com.yq.yqc.utils.NetworkUtil;
import com.yq.yqc.utils.ToastUtils;
import com.yq.yqc.view.xlistview.XListView;
import com.yq.yqc.widget.DiversityProgressDialog;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 用户自媒体
 */
@SuppressLint("NewApi")
public class FragmentUserMsgs extends Fragment implements
		XListView.IXListViewListener {
	private View view = null;
	private LinearLayout collect_msgs_empty = null;
	private XListView collect_msgs = null;

	/**
	 * Next page to request; onRefresh resets it to 1, and it grows by one after each accepted
	 * page.
	 */
	private int pageNumber = 1;
	/**
	 * Set by onRefresh and onLoadMore before posting; cleared in the network callbacks and in the
	 * offline branch of getUserMsgs.
	 */
	private boolean isLoad = false; // 是否在刷新中
	/**
	 * Copied from the server's lastPage; while true, onLoadMore posts no request.
	 */
	private boolean lastPage = false;
	/**
	 * Shared with the adapter, so mutating it and notifying refreshes the rows; after a first page
	 * it holds a null placeholder at index 0.
	 */
	private List<Information> infos;
	private ManyLayoutAdapter adapter = null;
	/**
	 * Public and read at request time, where it is sent as userId.
	 */
	public String otherUid;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
							 Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.fragment_user_msgs, null);
		initView();
		return view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

	}

	/**
	 * 初始化控件
	 */
	private void initView() {
		collect_msgs = (XListView) view.findViewById(R.id.collect_headlines);
		// Starts with the empty view shown until a page with items arrives.
		collect_msgs.setVisibility(View.GONE);
		collect_msgs_empty = (LinearLayout) view.findViewById(R.id.collect_headline_empty);
		collect_msgs_empty.setVisibility(View.VISIBLE);

		collect_msgs.setPullLoadEnable(true);
		collect_msgs.setPullRefreshEnable(true);
		collect_msgs.setXListViewListener(this);
		infos = new ArrayList<Information>();
		adapter = new ManyLayoutAdapter(getActivity(), infos,true);
		collect_msgs.setAdapter(adapter);

		collect_msgs.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Positions count list header rows, so with one header a tap at position 1 maps to
				// infos index 0; the null placeholder at index 0 is rejected by the check below.
				int index = position - collect_msgs.getHeaderViewsCount();
				if (index < 0 || index >= infos.size() || infos.get(index) == null) {
					return;
				}
				Information info = infos.get(index);
				// 类型 999999 为广告
				if (Integer.valueOf(info.getType()) == 999999) {
					Intent intent = new Intent(getActivity(), AdActivity.class);
					intent.putExtra("url", info.getUrl());
					intent.putExtra("title", info.getTitle());
					intent.putExtra("keyword", "");
					startActivity(intent);
				} else {
					Intent i = new Intent(getActivity(),AdvisoryDetailsActivity.class);
					Bundle b = new Bundle();
					b.putSerializable("information", (Serializable) info);
					i.putExtras(b);
					startActivity(i);
				}
			}
		});
	}

	/**
	 * 获取自媒体列表
	 */
	public void getUserMsgs() {
		// Offline, no request is made: state is reset, spinners stop and a network error toast is
		// shown.
		if (NetworkUtil.isPingInternet()) {
			AsyncHttpClient getCollectHeadlines = new AsyncHttpClient();
			RequestParams params = ParamsUtil.getParams();
			params.put("userId", otherUid);
			params.put("pageNumber", pageNumber);

			SharedPreferences uShared = ChatApplication.getUserBInfoShared();
			String token = uShared.getString("token", "");
			params.put("token", token);

			getCollectHeadlines.post(HttpUrl.P_GET_MP_LIST_BY_USERID, params,
					new AsyncHttpResponseHandler() {
						@Override
						public void onSuccess(int statusCode, Header[] headers,
											  byte[] responseBody) {
							String result = new String(responseBody);
							try {
								// Cleared before parsing so that a malformed body, which lands in
								// the catch, cannot leave refresh blocked.
								isLoad = false;
								JSONObject res = new JSONObject(result);
								if (res.getInt("flag") == 1) {
									JSONObject datas = res.getJSONObject("mpHeadlinesPage");
									lastPage = datas.getBoolean("lastPage");
									int pageSize = datas.getInt("pageSize");
									// The page's list is taken as a JSON string and parsed
									// separately by Gson into Information objects.
									String listData = datas.getString("list");

									Gson gson = new Gson();
									List<Information> listTemp = gson.fromJson(
											listData,
											new TypeToken<List<Information>>() {
											}.getType());

									onLoadFinish();
									DiversityProgressDialog.hideDialogForLoading();
									// Accepts a page that has items or any page after the first;
									// an empty first page goes to the else branch and shows the
									// empty view, while an empty page 3 only disables load-more
									// and still advances pageNumber.
									if (listTemp != null
											&& (listTemp.size() > 0 || pageNumber != 1)) {

										// 如果返回数据小于上拉需要的数量，说明已经没有重拉的必要了
										if (listTemp.size() <= 0 && pageNumber > 1) {
											collect_msgs
													.setPullLoadEnable(false);
										}

										if (pageNumber == 1)
											infos.clear();
										infos.addAll(listTemp);

										// A first page replaces the contents, puts a null
										// placeholder at index 0 and rebuilds the adapter; later
										// pages are appended and only notified.
										if (pageNumber == 1) {
											infos.add(0, null);
											adapter = new ManyLayoutAdapter(
													getActivity(), infos,true);
											collect_msgs.setAdapter(adapter);
										} else {
											adapter.notifyDataSetChanged();
										}

										collect_msgs
												.setVisibility(View.VISIBLE);
										collect_msgs_empty
												.setVisibility(View.GONE);
										if (lastPage) {
											collect_msgs
													.setPullLoadEnable(false);
										} else {
											collect_msgs.setFooterHint("加载更多", true); // change footers text
										}

										// The count includes the null placeholder: with pageSize
										// 10 and 5 items, size 6 is below 10, so load-more is
										// switched off.
										if (infos.size() < pageSize) {
											collect_msgs
													.setPullLoadEnable(false);
										}
										pageNumber += 1;

									} else {

										infos.clear();
										adapter.notifyDataSetChanged();
										collect_msgs
												.setVisibility(View.GONE);
										collect_msgs_empty
												.setVisibility(View.VISIBLE);
									}
								} else if (res.getInt("flag") != 2) {

									onLoadFinish();
									DiversityProgressDialog.hideDialogForLoading();
								} else if (res.getInt("flag") == 2) {
									onLoadFinish();
									DiversityProgressDialog.hideDialogForLoading();
									// 清除信息，跳转登录
									SharedPreferences.Editor editor = ChatApplication
											.getUserBInfoShared().edit();
									editor.clear();
									editor.putInt("startNum", 2);
									editor.commit();

									Intent intent = new Intent(getActivity(),LoginActivity.class);
									startActivity(intent);
								}

							} catch (JSONException e) {
								isLoad = false;
								e.printStackTrace();
								onLoadFinish();
								DiversityProgressDialog.hideDialogForLoading();
							}

						}

						@Override
						public void onFailure(int statusCode, Header[] headers,
											  byte[] responseBody, Throwable error) {
							isLoad = false;
							onLoadFinish();
							DiversityProgressDialog.hideDialogForLoading();
						}

					});
		} else {
			isLoad = false;
			onLoadFinish();
			DiversityProgressDialog.hideDialogForLoading();
			ToastUtils.showToast(getActivity(), getResources()
					.getString(R.string.network_connect_error));
		}
	}

	/**
	 * 刷新数据
	 */
	@Override
	public void onRefresh() {

		// The guard allows one request at a time; pageNumber is reset inside the posted runnable,
		// just before getUserMsgs reads it.
		if (!isLoad) {
			isLoad = true;
			collect_msgs.post(new Runnable() {
				@Override
				public void run() {
					pageNumber = 1;
					getUserMsgs();
				}
			});
		}
	}

	/**
	 * 加载数据
	 */
	@Override
	public void onLoadMore() {
		// Loads the page in pageNumber, which the last successful response already advanced.
		if (!isLoad) {
			isLoad = true;
			if (!lastPage) {
				collect_msgs.post(new Runnable() {
					@Override
					public void run() {
						getUserMsgs();
					}
				});
			}
		}
	}

	/**
	 * Null-safe because it can run before onCreateView has found the list.
	 */
	public void onLoadFinish() {
		if (collect_msgs != null) {
			collect_msgs.stopLoadMore();
			collect_msgs.stopRefresh();
		}
	}

	/**
	 * 懒加载
	 */
	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		// May be called before the view exists, hence the null check on the list.
		if (isVisibleToUser && collect_msgs != null) {

			// 判断是否登录过
			SharedPreferences shared = ChatApplication.getUserBInfoShared();
			String token = shared.getString("token", "");

			if ( TextUtils.isEmpty(token) ) {

				// Without a token, the list is hidden and emptied.
				collect_msgs.setVisibility(View.GONE);
				collect_msgs_empty.setVisibility(View.VISIBLE);

				if ( infos != null ) {
					infos.clear();
					if ( adapter != null ) {
						adapter.notifyDataSetChanged();
					}
				}
			} else {
				// Loads only when nothing is held yet; after a first page the null placeholder
				// keeps the size at 1 or more, so showing the page again does not refetch.
				if ( infos == null || infos.size() <= 0 ) {
					onRefresh();
				}
			}
		}
	}
}
