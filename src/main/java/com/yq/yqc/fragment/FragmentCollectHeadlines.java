/*
 * Shows the signed-in user's favourited headlines in a pull-to-refresh, load-more list, fetched
 * one page at a time from the server. The list's refresh and load-more callbacks, and the fragment
 * becoming visible, all lead to getCollectHeadlines, which posts userId, token, pageNumber and a
 * type to the favourites endpoint. Its response handler parses the JSON with Gson, replaces the
 * list on page 1 or appends on later pages, switches between the list and an empty placeholder,
 * and advances pageNumber. The isLoad and lastPage fields are shared between the callbacks and the
 * handler, so requests don't overlap and loading stops at the end.
 */
package com.yq.yqc.fragment;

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
import com.yq.yqc.activity.LoginActivity;
import com.yq.yqc.activity.NoticeActivity;
import com.yq.yqc.adapter.TuiJianHeadlinesAdapter;
import com.yq.yqc.bean.TuiJianBean_N;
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

public class FragmentCollectHeadlines extends Fragment implements XListView.IXListViewListener{

	private View view = null;
	private LinearLayout collect_headline_empty = null;
	private XListView collect_headlines = null;
	/**
	 * Page to request next, starting at 1; onRefresh resets it to 1 and the success handler
	 * advances it after each page it adds.
	 */
	private int pageNumber = 1;
	/**
	 * Set by onRefresh or onLoadMore before a request and cleared on every outcome (success,
	 * failure, JSON error, offline), so a second pull while one is pending is ignored.
	 */
	private boolean isLoad = false;
	/**
	 * The server's lastPage flag from the latest response; once true, onLoadMore makes no request.
	 */
	private boolean lastPage = false;
	/**
	 * Backing list shared with the adapter; cleared on page 1 or when no token is stored, extended
	 * on later pages.
	 */
	private List<TuiJianBean_N.Headliens> headLiens = null;
	private TuiJianHeadlinesAdapter headlinesAdapter = null;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Must be assigned before initView, which looks up its child views in it.
		view = inflater.inflate(R.layout.fragment_collect_headlines, null);
		initView();
		return view;
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}
	
	private void initView() {
		collect_headlines = (XListView)view.findViewById(R.id.collect_headlines);
		// Start with the list hidden and the empty placeholder shown until a non-empty page
		// arrives.
		collect_headlines.setVisibility(View.GONE);
		collect_headline_empty = (LinearLayout)view.findViewById(R.id.collect_headline_empty);
		collect_headline_empty.setVisibility(View.VISIBLE);

		collect_headlines.setPullLoadEnable(true);
		collect_headlines.setPullRefreshEnable(true);
		collect_headlines.setXListViewListener(this);
		headLiens = new ArrayList<TuiJianBean_N.Headliens>();
		headlinesAdapter = new TuiJianHeadlinesAdapter(getActivity(), headLiens);
		collect_headlines.setAdapter(headlinesAdapter);
		collect_headlines.setOnItemClickListener(new AdapterView.OnItemClickListener(){

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent intent = new Intent(getActivity(), NoticeActivity.class);
				Bundle bundle = new Bundle();
				// Position is shifted by one, treating row 0 as the list's header, so position 1
				// maps to headLiens index 0.
				bundle.putSerializable("headline", (Serializable) headLiens.get(position-1));
				intent.putExtras(bundle);
				intent.putExtra("sourceType", "1");
				startActivity(intent);
			}});
		//获取收藏列表
		if(!"".equals(ChatApplication.getUserBInfoShared().getString("userId", ""))){
			getCollectHeadlines();
		}
	}

	/**
	 * @Description 获取收藏的头条
	 */
	private void getCollectHeadlines() {
		// When offline, no request is sent: the loading guard and indicators are reset and a
		// network-error toast is shown.
		if(NetworkUtil.isPingInternet()){
			AsyncHttpClient client = new AsyncHttpClient();
			RequestParams params = ParamsUtil.getParams();
			params.put("userId", ChatApplication.getUserBInfoShared().getString("userId", ""));
			params.put("token", ChatApplication.getUserBInfoShared().getString("token", ""));
			params.put("pageNumber", pageNumber);
			params.put("type", HttpUrl.FAVOER_TYPE_NOTIC);
			client.post(HttpUrl.P_FAVOR_LIST_HEADLINE, params, new AsyncHttpResponseHandler() {

				@Override
				public void onSuccess(int statusCode, Header[] headers,
						byte[] responseBody) {
					String result = new String(responseBody);
					// 访问成功后，进入的方法
					try {
						// Cleared before parsing, so every flag value releases the guard.
						isLoad = false;
						JSONObject res = new JSONObject(result);
						if(res.getInt("flag") == 1){
							JSONObject datas = res.getJSONObject("datas");
							// The response-level today value is copied onto every item in the loop
							// below.
							String today = res.getString("today");
							lastPage = datas.getBoolean("lastPage");
							int pageSize = datas.getInt("pageSize");
							String listData = datas.getString("list");
							Gson gson = new Gson();
							List<TuiJianBean_N.Headliens> listTemp = gson.fromJson(listData, new TypeToken<List<TuiJianBean_N.Headliens>>(){}.getType());//通过gson转换数据
							onLoadFinish();
							DiversityProgressDialog.hideDialogForLoading();
							// A null list, or an empty first page, clears any old items and shows
							// the placeholder instead of the list.
							if(listTemp == null || (listTemp != null && listTemp.size() <= 0 && pageNumber == 1)){
								headLiens.clear();
								headlinesAdapter.notifyDataSetChanged();
								collect_headlines.setVisibility(View.GONE);
								collect_headline_empty.setVisibility(View.VISIBLE);
							}else{
								// A later page that comes back empty only shows the end-of-list
								// footer text; nothing is appended.
								if(listTemp == null || (listTemp != null && listTemp.size() <= 0) && pageNumber > 1){
									collect_headlines.setFooterHint("\u5230\u5e95\u5566", false);
								}
								for(TuiJianBean_N.Headliens headliens : listTemp){
									headliens.setToday(today);
								}
								// Page 1 replaces the contents and gets a fresh adapter over the
								// same list; later pages append and just notify.
								if(pageNumber == 1){
									headLiens.clear();
								}
								headLiens.addAll(listTemp);
								if(pageNumber == 1){
									headlinesAdapter = new TuiJianHeadlinesAdapter(getActivity(), headLiens);
									collect_headlines.setAdapter(headlinesAdapter);
								}else{
									headlinesAdapter.notifyDataSetChanged();
								}
								collect_headlines.setVisibility(View.VISIBLE);
								collect_headline_empty.setVisibility(View.GONE);
								// 判断是否已是最后一页
								if (lastPage) {
									collect_headlines.setFooterHint("\u5230\u5e95\u5566", false);
								} else {
									collect_headlines.setFooterHint("\u52a0\u8f7d\u66f4\u591a", true);
								}
								// 集合的长度小于默认一次查询条数，说明已经是最后一页了，将上拉加载设为不可用
								if (headLiens.size() < pageSize) {
									collect_headlines.setPullLoadEnable(false);
								} 
								// Advanced only in this branch, so an empty or null first page
								// keeps asking for page 1.
								pageNumber++;
							}
						}else{
							onLoadFinish();
							DiversityProgressDialog.hideDialogForLoading();
							// Flag 2 clears every stored user value, then writes startNum back as
							// 2.
							if(res.getInt("flag") == 2){
								SharedPreferences.Editor editor = ChatApplication.getUserBInfoShared().edit();
								editor.clear();
								editor.putInt("startNum", 2);
								editor.commit();
								
								Intent intent = new Intent(getActivity(), LoginActivity.class);
							}
						}
					} catch (JSONException e) {
						// Malformed JSON leaves the list as it was and only stops the indicators.
						isLoad = false;
						e.printStackTrace();
						onLoadFinish();
						DiversityProgressDialog.hideDialogForLoading();
					}
				}
				
				@Override
				public void onFailure(int statusCode, Header[] headers,
						byte[] responseBody, Throwable error) {
					// 访问失败后，进入的方法
					isLoad = false;
					// A network failure keeps the list and pageNumber, so the next pull retries
					// the same page.
					onLoadFinish();
					DiversityProgressDialog.hideDialogForLoading();
				
				}
			});
		} else {
			isLoad = false;
			onLoadFinish();
			DiversityProgressDialog.hideDialogForLoading();
			ToastUtils.showToast(getActivity(), getResources().getString(R.string.network_connect_error));
		}
	}

	/* (non-Javadoc)
	 * @see com.yq.yqc.view.xlistview.XListView.IXListViewListener#onRefresh()
	 */
	@Override
	public void onRefresh() {
		if(isLoad){
			return;
		}
		isLoad = true;
		// The fetch is posted to the list's message queue rather than run inside the pull
		// callback.
		collect_headlines.post(new Runnable() {

			@Override
			public void run() {
				// Refresh always restarts from page 1; the handler then clears the list when the
				// response arrives.
				pageNumber = 1;	
				if(!"".equals(ChatApplication.getUserBInfoShared().getString("userId", ""))){
					getCollectHeadlines();
				}
			}
		});
	}

	/* (non-Javadoc)
	 * @see com.yq.yqc.view.xlistview.XListView.IXListViewListener#onLoadMore()
	 */
	@Override
	public void onLoadMore() {
		if(isLoad){
			return;
		}
		// Load-more keeps the current pageNumber, so it asks for the page after the last one
		// added.
		if (!lastPage) {
			isLoad = true;
			collect_headlines.post(new Runnable() {

				@Override
				public void run() {
					if(!"".equals(ChatApplication.getUserBInfoShared().getString("userId", ""))){
						getCollectHeadlines();
					}
				}
			});
		}
	}
	
	/**
	 * @Description 上拉加载，下拉刷新结束后，界面做相应的处理
	 */
	public void onLoadFinish() {
		// Null until initView has run, so calls made before the view exists do nothing.
		if (collect_headlines != null) {
			collect_headlines.stopLoadMore();
			collect_headlines.stopRefresh();
			collect_headlines.setRefreshTime("\u521a\u521a");
		}
	}
	
	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		if(isVisibleToUser && collect_headlines != null){
			if(TextUtils.isEmpty(ChatApplication.getUserBInfoShared().getString("token", ""))){
				collect_headlines.setVisibility(View.GONE);
				collect_headline_empty.setVisibility(View.VISIBLE);
				if(headLiens != null){
					headLiens.clear();
					if(headlinesAdapter != null){
						headlinesAdapter.notifyDataSetChanged();
					}
				}
				return;
			}
			if(headLiens == null || headLiens.size() <= 0){
				onRefresh();
			}
		}
	}
}
