/*
 * Shows one user's follow list or fan list, chosen by isAttention, as pages fetched by POST into a
 * pull-to-refresh XListView. The host must call setFollowParams before the activity is created,
 * because onActivityCreated loads the first page from those stored values, and onRefresh and
 * onLoadMore reuse them. getFollowList is the single loader. pageNumber is shared state: refresh
 * resets it to 1 and each successful page with rows advances it. attentionAndFansList is the list
 * handed to the adapter. Every completion path stops the list's refresh and load-more indicators
 * and hides the loading dialog.
 */
package com.yq.yqc.fragment;

import android.content.Context;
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
import com.yq.yqc.adapter.AttentionAndFansAdapter;
import com.yq.yqc.bean.AttentionAndFansBean;
import com.yq.yqc.utils.HttpClientUtil;
import com.yq.yqc.utils.NetworkUtil;
import com.yq.yqc.utils.ToastUtils;
import com.yq.yqc.utils.login.LoginUtil;
import com.yq.yqc.view.xlistview.XListView;
import com.yq.yqc.widget.DiversityProgressDialog;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 关注/粉丝列表
 */
public class FragmenetAttentionAndFans extends Fragment implements XListView.IXListViewListener {

	/**
	 * 上下文
	 */
	private Context context = null;

	/**
	 * 当前的View
	 */
	private View view = null;

	/**
	 * 列表控件
	 */
	private XListView mXListView;
	/** 默认第一页 */
	private int pageNumber = 1;
	/** 没有关注 */
	private LinearLayout guanzhu_empty;
	/** 没有粉丝 */
	private LinearLayout fans_empty;
	/** 网络错误 */
	private LinearLayout netwoek_error_lay;

	/** 是否是关注 */
	private boolean isAttention = false;
	/** 是否是第一次请求 */
	private boolean isFirst = false;

	/** 是否显示等待框 */
	private boolean isShowDiv = false;

	/** url */
	private String url = "";
	/** userId */
	private String userId = "";
	/** noticedId */
	private String noticedId = "";
	/** token */
	private String token = "";
	/** 列表 */
	private List<AttentionAndFansBean> attentionAndFansList = null;
	/** 访问网络对象 */
	AsyncHttpClient getFollowList_httpc = null;
	/** mAdapter */
	private AttentionAndFansAdapter mAdapter;
	/** 加载为空显示默认的 */
	private LinearLayout emptyLayout;

	

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.fragmenet_attention_and_fans, null);
		/** 初始化View */
		initView(view);
		return view;
	}

	/**
	 * 初始化View
	 * 
	 * @param view
	 */
	private void initView(View view) {
		/** 找到控件 */
		mXListView = (XListView) view.findViewById(R.id.mXListView);

		// Both gestures call back into this fragment: a pull down runs onRefresh and a pull up
		// runs onLoadMore.
		mXListView.setPullLoadEnable(true);
		mXListView.setPullRefreshEnable(true);
		mXListView.setXListViewListener(this);
		/** 关注为空显示 */
		guanzhu_empty = (LinearLayout) view.findViewById(R.id.guanzhu_empty);
		/** 粉丝为空显示 */
		fans_empty = (LinearLayout) view.findViewById(R.id.fans_empty);
		/** 网络错误显示 */
		netwoek_error_lay = (LinearLayout) view.findViewById(R.id.netwoek_error_lay);
		// Tapping the network-error layout retries from page 1 through onRefresh, without the
		// loading dialog.
		netwoek_error_lay.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				onRefresh();
			}
		});
	}

	/**
	 * 对于每个值赋值
	 * 
	 * @param isAttention
	 *            关注/粉丝的判断
	 * @param userId
	 *            用户的id
	 */
	public void setFollowParams(boolean isAttention, String url, String userId, String noticedId, String token, boolean isFirst, boolean isShowDiv) {
		// Only stores the values and requests nothing. onActivityCreated passes them to
		// getFollowList, so a call made after that point only affects later refresh and load-more
		// requests.
		this.isAttention = isAttention;
		this.url = url;
		this.userId = userId;
		this.noticedId = noticedId;
		this.token = token;
		this.isFirst = isFirst;
		this.isShowDiv = isShowDiv;

	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {

		super.onActivityCreated(savedInstanceState);

		// context is kept for LoginUtil in the response handler, so it stays null until this runs.
		context = getActivity();

		/** 进入需要加载 */
		getFollowList(isAttention, url, userId, noticedId, token, isFirst, isShowDiv);
	}

	

	/**
	 * 访问网络得到数据
	 * 
	 * @param isAttention
	 * @param userId
	 * @param token
	 * @param isFirst
	 * @param isShowDiv
	 */
	private void getFollowList(final boolean isAttention, String url, String userId, final String noticedId, String token, boolean isFirst, boolean isShowDiv) {

		// The request posts pageNumber as it is at call time. The dialog is shown only when
		// isShowDiv is true, but every completion path hides it. isFirst true restarts at page 1,
		// which is how onRefresh starts over while onLoadMore keeps the advanced page.
		if (isShowDiv) {
			/** 显示等待框 */
			DiversityProgressDialog.showDialogForLoading(getActivity(), "正在加载数据...", true);
		}

		/** 是否是第一次请求 */
		if (isFirst) {
			/** 那么将第一页设置为第一页 */
			pageNumber = 1;
		}

		// initView normally finds these already; these lookups only refill a field that is still
		// null from the current view.
		if (guanzhu_empty == null) {
			guanzhu_empty = (LinearLayout) view.findViewById(R.id.guanzhu_empty);
		}
		if (fans_empty == null) {
			fans_empty = (LinearLayout) view.findViewById(R.id.fans_empty);
		}

		/** 判断布尔值 */
		if (isAttention) {
			/** 赋值 */
			emptyLayout = guanzhu_empty;
		} else {
			/** 赋值 */
			emptyLayout = fans_empty;
		}

		/** 判断网络是否存在 */
		if (NetworkUtil.isPingInternet()) {
			// A reachable network first clears any earlier error state before the request goes
			// out.
			netwoek_error_lay.setVisibility(View.GONE);
			/** 实例化访问 */
			AsyncHttpClient getFollowList_httpc = HttpClientUtil.getAsyncHttpClient();
			/** 设置超时 */
			getFollowList_httpc.setTimeout(20000);
			/** 实例化参数 */
			RequestParams params = ParamsUtil.getParams();
			/** 登录账号 */
			params.put("userId", userId);
			/** 对方的userId */
			params.put("noticedId", noticedId);
			/** token */
			params.put("token", token);
			/** 页码 */
			params.put("pageNumber", pageNumber);
			/** 访问网络 */
			getFollowList_httpc.post(url, params, new AsyncHttpResponseHandler() {

				// The page decision reads the pageNumber field when the answer arrives. On page 1
				// the old rows are dropped, and the list is created on first use so that later
				// pages can append to it.
				@Override
				public void onSuccess(int arg0, Header[] arg1, byte[] arg2) {

					/** 判断是否是第一页 */
					if (pageNumber == 1 && attentionAndFansList != null) {
						/** 是第一页，并且attentionAndFansList不为空 */
						attentionAndFansList.clear();
					} else if (attentionAndFansList == null) {
						/** 如果attentionAndFansList=null,那么重新实例化 */
						attentionAndFansList = new ArrayList<AttentionAndFansBean>();
					}
					/** 判断mXListView是否为空 */
					if (mXListView == null) {
						/** 那么重新初始化View */
						initView(view);
					}

					// A body that is not JSON, or that lacks flag, datas, list or lastPage where
					// they are read, throws JSONException and lands in the catch, which shows the
					// empty layout and sets the isFirst field.
					try {
						/** 得到JSONObject */
						JSONObject result = new JSONObject(new String(arg2));
						/** 得到flag */
						int flag = result.getInt("flag");
						// Example: page 1 brings 20 rows, so a new adapter is attached and
						// pageNumber becomes 2. A load more bringing 15 rows then appends them,
						// giving 35 rows, and pageNumber becomes 3.
						if (flag == 1) {
							/** 实例化JSONObject */
							String list = result.getJSONObject("datas").getString("list");
							/** 实例化gson */
							Gson gson = new Gson();
							/** 得到列表 */
							List<AttentionAndFansBean> attentionAndFansListTemp = gson.fromJson(list, new TypeToken<List<AttentionAndFansBean>>() {
							}.getType());
							/** 判断列表是否为空 */
							if (attentionAndFansListTemp == null || attentionAndFansListTemp.size() <= 0) {
								/** 关闭mXListView加载 */
								onLoadFinish();
								// An empty first page means there are no rows at all, so load more
								// is switched off and the empty layout replaces the list. An empty
								// later page keeps the shown rows and only changes the footer.
								if (pageNumber == 1) {
									/** 那么设置不能加载 */
									mXListView.setPullLoadEnable(false);
									/** 列表隐藏 */
									mXListView.setVisibility(View.GONE);
									/** 网络错误的View也隐藏 */
									netwoek_error_lay.setVisibility(View.GONE);
									/** 默认的那个显示 */
									emptyLayout.setVisibility(View.VISIBLE);
								} else {
									/** 设置脚注为到底啦 */
									mXListView.setFooterHint("到底啦", false);
								}
								/** 隐藏等待框 */
								DiversityProgressDialog.hideDialogForLoading();
								// This return skips the common tail below, so the isFirst field
								// keeps its value and pageNumber is not advanced.
								return;
							}
							/** 不为空，则添加到总列表中 */
							attentionAndFansList.addAll(attentionAndFansListTemp);
							/** 判断attentionAndFansList是否为空 */
							if (attentionAndFansList != null && attentionAndFansList.size() > 0) {
								/** 判断是否是第一页 */
								if (pageNumber == 1) {
									/** 实例化mAdapter */
									mAdapter = new AttentionAndFansAdapter(ChatApplication.getContext(), attentionAndFansList, isAttention, noticedId);
									/** 设置adapter */
									mXListView.setAdapter(mAdapter);
									/** 第一页有数据，重新允许加载更多 */
									mXListView.setPullLoadEnable(true);
								} else {
									// Later pages reuse the adapter built on page 1 with
									// attentionAndFansList, so only a change notification is sent.
									mAdapter.notifyDataSetChanged();
								}

								/** 设置脚注为加载更多 */
								mXListView.setFooterHint("加载更多", true);
								/** 列表显示 */
								mXListView.setVisibility(View.VISIBLE);
								/** 默认的隐藏 */
								emptyLayout.setVisibility(View.GONE);
								/** 网络错误 */
								netwoek_error_lay.setVisibility(View.GONE);
								/** 那么页码加1 */
								pageNumber++;

								/** 判断是否是最后一页 */
								if (result.getJSONObject("datas").getBoolean("lastPage")) {
									// pageNumber has already been advanced here. A page 1
									// response with rows turns pull-to-load back on.
									mXListView.setPullLoadEnable(false);
								}
							} else if (attentionAndFansList != null && attentionAndFansList.size() > 0) {
								/** 设置脚注为加载更多 */
								mXListView.setFooterHint("加载更多", true);
							} else {
								/** 即为空 */
								// 列表隐藏
								mXListView.setVisibility(View.GONE);
								// 网络错误的View也隐藏
								netwoek_error_lay.setVisibility(View.GONE);
								// 默认的那个显示
								emptyLayout.setVisibility(View.VISIBLE);
							}

							/** 关闭mXListView加载 */
							onLoadFinish();
						} else if (flag != 1) {
							/** 列表显示 */
							mXListView.setVisibility(View.VISIBLE);
							/** 网络错误的View也隐藏 */
							netwoek_error_lay.setVisibility(View.GONE);
							/** 默认的隐藏 */
							emptyLayout.setVisibility(View.GONE);

							/** 校验接口权限 */
							LoginUtil.valiIntfPermission(context, result);

						}
						/** 关闭mXListView加载 */
						onLoadFinish();
						/** 不是第一次请求 */
						FragmenetAttentionAndFans.this.isFirst = false;
						/** 隐藏等待框 */
						DiversityProgressDialog.hideDialogForLoading();
					} catch (JSONException e) {
						/** 关闭mXListView加载 */
						onLoadFinish();
						/** 列表隐藏 */
						mXListView.setVisibility(View.GONE);
						/** 网络错误的View也隐藏 */
						netwoek_error_lay.setVisibility(View.GONE);
						/** 默认的那个显示 */
						emptyLayout.setVisibility(View.VISIBLE);
						/** 下次按第一次请求 */
						FragmenetAttentionAndFans.this.isFirst = true;
						/** 隐藏等待框 */
						DiversityProgressDialog.hideDialogForLoading();
					}
				}

				// A failed request on any page hides rows already shown and shows the empty layout
				// rather than the network-error layout. It also sets the isFirst field to true.
				@Override
				public void onFailure(int arg0, Header[] arg1, byte[] arg2, Throwable arg3) {
					/** 关闭mXListView加载 */
					onLoadFinish();
					/** 列表隐藏 */
					mXListView.setVisibility(View.GONE);
					/** 网络错误的View也隐藏 */
					netwoek_error_lay.setVisibility(View.GONE);
					/** 默认的那个显示 */
					emptyLayout.setVisibility(View.VISIBLE);
					/** 下次按第一次请求 */
					FragmenetAttentionAndFans.this.isFirst = true;
					/** 隐藏等待框 */
					DiversityProgressDialog.hideDialogForLoading();

				}
			});
		} else {
			/** 关闭mXListView加载 */
			onLoadFinish();

			/** 隐藏等待框 */
			DiversityProgressDialog.hideDialogForLoading();
			/** 列表隐藏 */
			mXListView.setVisibility(View.GONE);
			/** 默认的隐藏 */
			emptyLayout.setVisibility(View.GONE);
			/** 网络错误的View显示 */
			netwoek_error_lay.setVisibility(View.VISIBLE);
			/** 下次按第一次请求 */
			this.isFirst = true;
			/** 提示用户网络错误 */
			ToastUtils.showToast(getActivity(), getResources().getString(R.string.network_connect_error));
		}

	}

	/**
	 * Passes isFirst true, so pageNumber goes back to 1, and runs without the loading dialog.
	 */
	@Override
	public void onRefresh() {
		/** 对每个参数重新加载 */
		/** 页码恢复为第一页 */
		/** 访问网络得到数据 */
		getFollowList(isAttention, url, userId, noticedId, token, true, false);
	}

	@Override
	public void onLoadMore() {
		// Continues from pageNumber, which each successful page with rows has already advanced.
		// Failed or empty requests leave it unchanged, so the same page is asked for again.
		getFollowList(isAttention, url, userId, noticedId, token, false, false);
	}

	/**
	 * Ends both the refresh and load-more animations, whichever of them started. It does nothing
	 * before the list view exists.
	 */
	public void onLoadFinish() {
		if (mXListView != null) {
			mXListView.stopLoadMore();
			mXListView.stopRefresh();
			mXListView.setRefreshTime("刚刚");
		}
	}

	/**
	 * Adds nothing to the base behaviour. Loading here is driven by onActivityCreated and the list
	 * gestures.
	 */
	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);

	}
}
