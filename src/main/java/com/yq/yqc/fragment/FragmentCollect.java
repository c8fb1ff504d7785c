/*
 * Shows the stored user's favourite scenic areas in an XListView, one POSTed page at a time, using
 * the userId and token read from the user SharedPreferences. getCollectArea is the single loader.
 * Online, it posts pageNumber and caches the raw page 1 body under userId plus "Collect". Offline
 * on page 1, it rebuilds the list from that cached body through the same parsing steps.
 * pageNumber, lastPage and isLoad are shared state: refresh resets the page to 1, each appended
 * page advances it, lastPage blocks load more, and isLoad keeps gesture-driven loads from
 * overlapping.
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
import android.widget.LinearLayout;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.yq.chat.ChatApplication;
import com.yq.common.ParamsUtil;
import com.yq.yqc.R;
import com.yq.yqc.activity.LoginActivity;
import com.yq.yqc.adapter.CollectScenicAreaAdapter;
import com.yq.yqc.bean.TuiJianWhitherBean;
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

@SuppressLint("HandlerLeak")
public class FragmentCollect extends Fragment implements XListView.IXListViewListener {

	/**
	 * The user preferences, set in onCreateView. They supply userId and token and also hold the
	 * cached page 1 body.
	 */
	SharedPreferences shared;
	private View view = null;
	private XListView collect_area = null;
	/**
	 * The list the adapter shows. It is cleared and refilled in place, so every adapter built here
	 * is handed this same object.
	 */
	private List<TuiJianWhitherBean.WhitherScenicArea> mWhitherScenicArea = null;
	private CollectScenicAreaAdapter mWhitherAdapter = null;
	private LinearLayout emptyView = null;

	/**
	 * The next page to request. onRefresh sets it to 1, and it is incremented after a page is
	 * appended, whether online or from the cache.
	 */
	private int pageNumber = 1;
	/**
	 * Set before a request is posted and cleared on each completion path, or when no userId is
	 * stored to request with. While it is true, refresh and load more do nothing.
	 */
	private boolean isLoad = false;
	/**
	 * Taken from the datas of the last parsed page. While it is true, onLoadMore requests nothing,
	 * and only a later parse can set it back to false.
	 */
	private boolean lastPage = false;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.fragment_collect, null);
		// This must be read before initView, which may start a request that reads userId from it.
		shared = ChatApplication.getUserBInfoShared();

		initView();
		return view;
	}

	private void initView() {

		collect_area = (XListView) view.findViewById(R.id.collect_area);

		emptyView = (LinearLayout) view.findViewById(R.id.emptyView);

		// The list starts hidden behind the empty view until a page with rows arrives.
		collect_area.setVisibility(View.GONE);
		emptyView.setVisibility(View.VISIBLE);

		// Tapping the empty view retries through onRefresh, the same path a pull down takes.
		emptyView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				onRefresh();
			}
		});

		collect_area.setPullLoadEnable(true);
		collect_area.setPullRefreshEnable(true);
		collect_area.setXListViewListener(this);
		// An empty list and adapter are attached at once, so notifyDataSetChanged calls have a
		// target even before page 1 parses.
		mWhitherScenicArea = new ArrayList<TuiJianWhitherBean.WhitherScenicArea>();
		mWhitherAdapter = new CollectScenicAreaAdapter(mWhitherScenicArea, getActivity(), false);
		collect_area.setAdapter(mWhitherAdapter);
		// With no stored userId, nothing is requested and the empty view stays. This first load
		// does not set isLoad, so gestures are not blocked while it runs.
		if (!"".equals(shared.getString("userId", ""))) {
			getCollectArea();
		}

	}

	private void getCollectArea() {

		/** 判断网络是否存在 */
		if (NetworkUtil.isPingInternet()) {
			AsyncHttpClient getCollectHeadlines = new AsyncHttpClient();
			RequestParams params = ParamsUtil.getParams();
			params.put("userId", shared.getString("userId", ""));
			params.put("token", shared.getString("token", ""));
			params.put("pageNumber", pageNumber);
			// type selects scenic-area favourites. pageNumber is sent as it stands now, while the
			// handler reads the field again when the answer comes.
			params.put("type", HttpUrl.FAVOER_TYPE_SCENIC);

			getCollectHeadlines.post(HttpUrl.P_FAVOR_LIST_V2, params, new AsyncHttpResponseHandler() {
				@Override
				public void onSuccess(int arg0, Header[] arg1, byte[] arg2) {
					// Page 1's raw body is cached under userId + "Collect" before it is parsed. Every
					// page 1 success, including a flag other than 1 or a body that cannot be parsed,
					// replaces the copy read when offline.
					String result = new String(arg2);
					// 缓存结果，无网络时使用
					SharedPreferences.Editor edit = shared.edit();
					if (pageNumber == 1) {
						// Example: userId 42 stores its body under 42Collect, so each user keeps a
						// separate copy.
						edit.putString(shared.getString("userId", "") + "Collect", result);
						edit.commit();
					}
					try {
						// Cleared before anything that can return early, so the detached-fragment
						// return below still releases the guard.
						isLoad = false;
						JSONObject res = new JSONObject(result);
						onLoadFinish();
						DiversityProgressDialog.hideDialogForLoading();
						// The user may have left before the answer; a detached fragment cannot show it.
						if (!isAdded()) {
							return;
						}
						if (res.getInt("flag") == 1) {
							JSONObject datas = res.getJSONObject("datas");
							lastPage = datas.getBoolean("lastPage");
							int pageSize = datas.getInt("pageSize");
							String listData = datas.getString("list");
							Gson gson = new Gson();
							List<TuiJianWhitherBean.WhitherScenicArea> listTemp = gson.fromJson(listData, new TypeToken<List<TuiJianWhitherBean.WhitherScenicArea>>() {
							}.getType());
							// Because && binds before ||, this is true for a null list on any
							// page, or for an empty list on page 1 only. An empty later page falls
							// to the else branch.
							if (listTemp == null || listTemp.size() <= 0 && pageNumber == 1) {
								// 即为空
								mWhitherScenicArea.clear();
								mWhitherAdapter.notifyDataSetChanged();
								// 列表隐藏
								collect_area.setVisibility(View.GONE);
								// 默认的那个显示
								emptyView.setVisibility(View.VISIBLE);
							} else {
								// Only an empty list past page 1 gets here. It turns load more
								// off, adds nothing, and still advances pageNumber.
								if (listTemp == null || listTemp.size() <= 0 && pageNumber > 1) {
									collect_area.setPullLoadEnable(false);
								}
								/** 第一页先清空列表 */
								if (pageNumber == 1) {
									mWhitherScenicArea.clear();
								}
								mWhitherScenicArea.addAll(listTemp);
								// Page 1 attaches a fresh adapter over the same list, while later
								// pages notify the existing one.
								if (pageNumber == 1) {
									/** 第一页，实例化mAdapter */
									mWhitherAdapter = new CollectScenicAreaAdapter(mWhitherScenicArea, getActivity(), false);
									/** 设置adapter */
									collect_area.setAdapter(mWhitherAdapter);
								} else {
									mWhitherAdapter.notifyDataSetChanged();
								}

								/** 列表显示 */
								collect_area.setVisibility(View.VISIBLE);
								/** 默认的隐藏 */
								emptyView.setVisibility(View.GONE);

								/** 判读是否是最后一页 */
								if (lastPage) {
									/** 设置脚注为到底啦 */
									collect_area.setFooterHint("到底啦", false);
								} else {
									collect_area.setFooterHint("加载更多", true);
								}

								/** 不足一页则不能再加载 */
								if (mWhitherScenicArea.size() < pageSize) {
									// This compares the accumulated rows with pageSize. With
									// pageSize 10, a first page of 7 rows turns load more off,
									// while a total of 17 after page 2 leaves it on.
									collect_area.setPullLoadEnable(false);
								}

								/** 那么页码加1 */
								pageNumber++;

								isLoad = false;
							}

						} else if (res.getInt("flag") == 2) {
							// flag 2 wipes every stored user value, keeps only startNum set to 2,
							// and leaves the shown list as it is.
							SharedPreferences.Editor editor = ChatApplication.getUserBInfoShared().edit();
							editor.clear();
							editor.putInt("startNum", 2);
							editor.commit();
							new Intent(getActivity(), LoginActivity.class);
						}
					} catch (JSONException e) {
						// A malformed body, or one missing flag, datas, lastPage, pageSize or
						// list, hides the list and shows the empty view.
						isLoad = false;
						e.printStackTrace();
						onLoadFinish();
						// 列表隐藏
						collect_area.setVisibility(View.GONE);
						// 默认的那个显示
						emptyView.setVisibility(View.VISIBLE);
						DiversityProgressDialog.hideDialogForLoading();
					}
				}

				@Override
				public void onFailure(int arg0, Header[] arg1, byte[] arg2, Throwable arg3) {
					// A failed request on any page hides rows already shown and shows the empty
					// view.
					isLoad = false;
					onLoadFinish();
					// 列表隐藏
					collect_area.setVisibility(View.GONE);
					// 默认的那个显示
					emptyView.setVisibility(View.VISIBLE);
					DiversityProgressDialog.hideDialogForLoading();
				}
			});
		} else {
			// Offline, no request is made. The guard and indicators are released first, so both
			// exits below leave them cleared.
			isLoad = false;
			/** 关闭mXListView加载 */
			onLoadFinish();

			/** 隐藏等待框 */
			DiversityProgressDialog.hideDialogForLoading();
			// The cache holds page 1 only, so a later page has nothing to add offline and the
			// shown rows stay.
			if (pageNumber != 1) {
				ToastUtils.showToast(getActivity(), getResources().getString(R.string.network_connect_error));
				return;
			}
			/** 列表隐藏 */
			collect_area.setVisibility(View.GONE);
			/** 默认的那个显示 */
			emptyView.setVisibility(View.VISIBLE);

			/** 提示用户网络错误 */
			ToastUtils.showToast(getActivity(), getResources().getString(R.string.network_connect_error));
			// 读取缓存的结果
			String result = shared.getString(shared.getString("userId", "") + "Collect", "");

			// A cached body that does not parse as a JSON object ends in the catch, with the empty
			// view shown.
			try {
				isLoad = false;
				JSONObject res = new JSONObject(result);
				if (res.getInt("flag") == 1) {
					JSONObject datas = res.getJSONObject("datas");
					lastPage = datas.getBoolean("lastPage");
					int pageSize = datas.getInt("pageSize");
					String listData = datas.getString("list");
					Gson gson = new Gson();
					List<TuiJianWhitherBean.WhitherScenicArea> listTemp = gson.fromJson(listData, new TypeToken<List<TuiJianWhitherBean.WhitherScenicArea>>() {
					}.getType());
					onLoadFinish();
					DiversityProgressDialog.hideDialogForLoading();
					// Rebuilds page 1 from the cache under the same rules as a live answer, so
					// pageNumber moves to 2. A later offline load more then gets only the toast
					// above.
					if (listTemp == null || listTemp.size() <= 0 && pageNumber == 1) {
						// 即为空
						mWhitherScenicArea.clear();
						mWhitherAdapter.notifyDataSetChanged();
						// 列表隐藏
						collect_area.setVisibility(View.GONE);
						// 默认的那个显示
						emptyView.setVisibility(View.VISIBLE);
					} else {
						if (listTemp == null || listTemp.size() <= 0 && pageNumber > 1) {
							collect_area.setFooterHint("到底啦", false);
						}
						/** 第一页先清空列表 */
						if (pageNumber == 1) {
							mWhitherScenicArea.clear();
						}
						mWhitherScenicArea.addAll(listTemp);
						if (pageNumber == 1) {
							/** 第一页，实例化mAdapter */
							mWhitherAdapter = new CollectScenicAreaAdapter(mWhitherScenicArea, getActivity(), false);
							/** 设置adapter */
							collect_area.setAdapter(mWhitherAdapter);
						} else {
							mWhitherAdapter.notifyDataSetChanged();
						}

						/** 列表显示 */
						collect_area.setVisibility(View.VISIBLE);
						/** 默认的隐藏 */
						emptyView.setVisibility(View.GONE);

						/** 判读是否是最后一页 */
						if (lastPage) {
							/** 设置脚注为到底啦 */
							collect_area.setFooterHint("到底啦", false);
						} else {
							collect_area.setFooterHint("加载更多", true);
						}

						/** 不足一页则不能再加载 */
						if (mWhitherScenicArea.size() < pageSize) {
							collect_area.setPullLoadEnable(false);
						}

						/** 那么页码加1 */
						pageNumber++;

						isLoad = false;
					}

				} else if (res.getInt("flag") == 2) {
					// A cached flag 2 also wipes the stored user values.
					SharedPreferences.Editor editor = ChatApplication.getUserBInfoShared().edit();
					editor.clear();
					editor.putInt("startNum", 2);
					editor.commit();
					new Intent(getActivity(), LoginActivity.class);
				}
			} catch (JSONException e) {
				isLoad = false;
				e.printStackTrace();
				onLoadFinish();
				// 列表隐藏
				collect_area.setVisibility(View.GONE);
				// 默认的那个显示
				emptyView.setVisibility(View.VISIBLE);
				DiversityProgressDialog.hideDialogForLoading();
			}

		}
	}

	@Override
	public void onRefresh() {
		// isLoad is set at once, before the posted work runs, so a second gesture in between is
		// ignored.
		if (!isLoad) {
			isLoad = true;
			// The work is posted to the list's message queue, so the reload runs after the current
			// gesture callback returns.
			collect_area.post(new Runnable() {

				@Override
				public void run() {
					/** 重新设置页码为第一页 */
					pageNumber = 1;
					if (!"".equals(shared.getString("userId", ""))) {
						getCollectArea();
					} else {
						// With no userId, the guard is released and the pull animation stopped,
						// since no answer will come to do it.
						isLoad = false;
						onLoadFinish();
					}
				}
			});
		}
	}

	@Override
	public void onLoadMore() {
		// Load more starts only when no load is in flight and lastPage is false. It keeps
		// pageNumber as the last page left it.
		if (!isLoad) {
			/** 判断是否是最后一页 */
			if (!lastPage) {
				isLoad = true;
				collect_area.post(new Runnable() {

					@Override
					public void run() {
						if (!"".equals(shared.getString("userId", ""))) {
							getCollectArea();
						} else {
							isLoad = false;
							onLoadFinish();
						}
					}
				});
			}
		}
	}

	/**
	 * Ends both the refresh and load-more animations. It does nothing before the list view exists.
	 */
	public void onLoadFinish() {
		if (collect_area != null) {
			collect_area.stopLoadMore();
			collect_area.stopRefresh();
			collect_area.setRefreshTime("刚刚");
		}
	}

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		if (isVisibleToUser) {
			// collect_area is null until onCreateView, where shared is also set, so this check
			// guards both of them.
			if (collect_area != null) {
				/** 恢复加载 */
				if (TextUtils.isEmpty(shared.getString("token", ""))) {
					/** token 为空，说明未登陆，显示默认界面 */
					// 列表隐藏
					collect_area.setVisibility(View.GONE);
					// 默认的那个显示
					emptyView.setVisibility(View.VISIBLE);
					// Without a token, the rows are dropped and the empty view is shown.
					if (mWhitherScenicArea != null) {
						mWhitherScenicArea.clear();
						if (mWhitherAdapter != null) {
							mWhitherAdapter.notifyDataSetChanged();
						}
					}
				} else {
					// With a token, only an empty list triggers a reload, and rows already shown
					// are kept.
					if (mWhitherScenicArea == null || mWhitherScenicArea.size() <= 0) {
						onRefresh();
					}
				}

			}
		}
	}

}
