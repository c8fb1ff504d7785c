/*
 * Shows the user's saved information items, fetched with the HttpUrl.FAVOER_TYPE_ZIXUN type, in a
 * paged pull-to-refresh XListView, and swaps to an empty layout when there is nothing to show.
 * Refresh and load-more both go through getCollectHeadlines, which shares pageNumber, lastPage and
 * isLoad with them, so refresh restarts at page 1, load-more continues, and a second pull is
 * ignored while one is pending. The raw page-1 response is kept in the user preferences and parsed
 * again when no network is found. Tapping an item opens a detail screen, or an ad screen for type
 * 999999.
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
import com.yq.yqc.activity.AdActivity;
import com.yq.yqc.activity.AdvisoryDetailsActivity;
import com.yq.yqc.activity.LoginActivity;
import com.yq.yqc.adapter.MorelayoutAdapter;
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

public class FragmentCollectMsgs extends Fragment implements XListView.IXListViewListener{
	
	/**
	 * Root view from onCreateView; initView finds its children here, so it must run after
	 * inflation.
	 */
	private View view = null;
	private LinearLayout collect_msgs_empty = null;
	private XListView collect_msgs = null;
	private SharedPreferences shared;
	/**
	 * The 1-based page to request next. onRefresh resets it to 1, and it only advances after a
	 * page has been parsed and shown.
	 */
	private int pageNumber = 1;
	/**
	 * Set true when a refresh or load-more is queued, and set false on every path that ends it, so
	 * pulls made during a request do nothing.
	 */
	private boolean  isLoad = false;
	/**
	 * Copied from the server's datas.lastPage. While it is true, onLoadMore starts nothing.
	 */
	private boolean lastPage = false;
	private MorelayoutAdapter adapter = null;
	/**
	 * Backing list shared with the adapter. Click handling indexes it directly, so it must match
	 * what the list shows.
	 */
	private List<Information> infos;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.fragment_collect_msgs, null);
		// User preferences that hold userId, token and the cached page-1 response.
		shared = ChatApplication.getUserBInfoShared();
		initView();
		return view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}
	
	private void initView(){
		collect_msgs = (XListView) view.findViewById(R.id.collect_headlines);
		// The list starts hidden behind the empty layout until a page with items arrives.
		collect_msgs.setVisibility(View.GONE);
		
		collect_msgs_empty = (LinearLayout) view.findViewById(R.id.collect_headline_empty);
		collect_msgs_empty.setVisibility(View.VISIBLE);
		
		collect_msgs.setPullLoadEnable(true);
		collect_msgs.setPullRefreshEnable(true);
		collect_msgs.setXListViewListener(this);
		infos = new ArrayList<Information>();
		adapter = new MorelayoutAdapter(getActivity(), infos);
		collect_msgs.setAdapter(adapter);
		
		collect_msgs.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			// The click position is one ahead of the infos index, so row 1 maps to infos[0].
			@Override
			public void onItemClick(AdapterView<?> parent, View itemView, int position,
					long id) {
				 //type 999999是广告
				if(Integer.valueOf(infos.get(position-1).getType()) != 999999){
					
					// Non-ad items pass the whole Information object under the key information.
					Intent intent = new Intent(getActivity(), AdvisoryDetailsActivity.class);
					Bundle bundle = new Bundle();
					bundle.putSerializable("information", (Serializable) infos.get(position-1));
					intent.putExtras(bundle);
					startActivity(intent);
				}else{
					// Ad items open AdActivity with only the url, the title and an empty keyword.
					Intent intent = new Intent(getActivity(), AdActivity.class);
					intent.putExtra("url", infos.get(position-1).getUrl());
					intent.putExtra("title", infos.get(position-1).getTitle());
					intent.putExtra("keyword", "");
					startActivity(intent);
				}
			}
		});
		//判断用户是否登录
		if(!"".equals(shared.getString("userId", ""))){
			// Fetches only when a userId is stored; otherwise the empty layout set above stays.
			getCollectHeadlines();
		}
	}
	
	private void getCollectHeadlines(){
		
		// A reachable network sends the request; otherwise the cached page 1 is replayed below.
		if (NetworkUtil.isPingInternet()){
			AsyncHttpClient client = new AsyncHttpClient();
			RequestParams rp = ParamsUtil.getParams();
			rp.put("userId", shared.getString("userId", ""));
			rp.put("token", shared.getString("token", ""));
			rp.put("pageNumber", pageNumber);
			rp.put("type", HttpUrl.FAVOER_TYPE_ZIXUN);
			client.post(HttpUrl.P_FAVOR_LIST_V2, rp, new AsyncHttpResponseHandler() {
				
				@Override
				public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
					String result = new String(responseBody);
					try {
						// The flag is cleared before parsing, so a malformed reply does not block
						// later pulls.
						isLoad = false;
						JSONObject res = new JSONObject(result);
						// Page 1's raw response is cached per user before its flag is checked, and
						// the offline branch replays it for page 1 only.
						android.content.SharedPreferences.Editor edit = shared.edit();
						if (pageNumber == 1) {
							edit.putString(shared.getString("userId", "") + "Msgs", result);
							edit.commit();
						}
						// The pull animations and the dialog stop even when the fragment has
						// detached or the flag is not 1.
						onLoadFinish();
						DiversityProgressDialog.hideDialogForLoading();
						// The user may have left before the answer; a detached fragment cannot show it.
						if(!isAdded()){
							return;
						}
						
						// Flag 1 means datas carries lastPage, pageSize and the item list.
						if(res.getInt("flag") == 1){
							JSONObject datas = res.getJSONObject("datas");
							lastPage = datas.getBoolean("lastPage");
							int pageSize = datas.getInt("pageSize");
							String listData = datas.getString("list");
							Gson gson = new Gson();
							List<Information> listTemp = gson.fromJson(listData, new TypeToken<List<Information>>() {
							}.getType());
							
							// Continues when the page has items, or when any page after the first
							// comes back. For example, an empty page 3 only sets the footer to its
							// end text, while an empty page 1 falls through to the empty layout.
							if (listTemp != null
									&& (listTemp.size() > 0 || pageNumber != 1)) {
								if (null == listTemp
										|| (listTemp.size() <= 0 && pageNumber > 1)) {
									collect_msgs.setFooterHint("到底啦",
											false);
								}
								// Page 1 replaces the list and gets a fresh adapter; later pages
								// are appended and the adapter is notified.
								if (pageNumber == 1) {
									infos.clear();
								}
								
								infos.addAll(listTemp);
								if(pageNumber == 1){
									adapter = new MorelayoutAdapter(getActivity(), infos);
									collect_msgs.setAdapter(adapter);
								}else{
									adapter.notifyDataSetChanged();
								}
								
								collect_msgs.setVisibility(View.VISIBLE);
								collect_msgs_empty.setVisibility(View.GONE);
								if(lastPage){
									
									collect_msgs.setFooterHint("到底啦",
											false);
								}else{
									
									collect_msgs.setFooterHint("加载更多",
											true);
								}
								// Compares the total loaded count with the page size. For example,
								// pageSize 10 with 7 items on page 1 turns pull-up loading off.
								if(infos.size() < pageSize){
									
									collect_msgs.setPullLoadEnable(false);
								}
								// Advanced only here, so a failed or empty first page is requested
								// again next time.
								pageNumber++;
							} else {
								infos.clear();
								adapter.notifyDataSetChanged();
								collect_msgs.setVisibility(View.GONE);
								collect_msgs_empty.setVisibility(View.VISIBLE);
							}
						}else if(res.getInt("flag") != 0 && res.getInt("flag") == 2){
							SharedPreferences.Editor editor = ChatApplication.getUserBInfoShared().edit();
							editor.clear();
							editor.putInt("startNum",2);
							editor.commit();
							Intent intent = new Intent(getActivity(), LoginActivity.class);
						}
					} catch (JSONException e) {
						isLoad = false;
						e.printStackTrace();
						onLoadFinish();
						DiversityProgressDialog.hideDialogForLoading();
					}
				}
				
				@Override
				public void onFailure(int statusCode, Header[] headers, byte[] responseBody,
						Throwable error) {
					// A failed request leaves the list and pageNumber as they were.
					isLoad = false;
					onLoadFinish();
					DiversityProgressDialog.hideDialogForLoading();
				}
			});
		}else{
			isLoad = false;
			onLoadFinish();
			DiversityProgressDialog.hideDialogForLoading();
			ToastUtils.showToast(getActivity(), getResources().getString(R.string.network_connect_error));
			// Only page 1 is served from cache; an offline load-more just stops its animation.
			if (pageNumber != 1) {
				return;
			}
			// The cache key is the userId followed by Msgs. With nothing cached the string is
			// empty, JSONObject throws, and the catch ends loading.
			String result = new String(shared.getString(shared.getString("userId", "") + "Msgs", ""));
			try {
				isLoad = false;
				JSONObject res = new JSONObject(result);
				
				
				
				if(res.getInt("flag") == 1){
					JSONObject datas = res.getJSONObject("datas");
					lastPage = datas.getBoolean("lastPage");
					int pageSize = datas.getInt("pageSize");
					String listData = datas.getString("list");
					Gson gson = new Gson();
					List<Information> listTemp = gson.fromJson(listData, new TypeToken<List<Information>>() {
					}.getType());
					
					// Same parsing as the online success path, but without the isAdded check.
					onLoadFinish();
					DiversityProgressDialog.hideDialogForLoading();
					if (listTemp != null
							&& (listTemp.size() > 0 || pageNumber != 1)) {
						if (null == listTemp
								|| (listTemp.size() <= 0 && pageNumber > 1)) {
							collect_msgs.setFooterHint("到底啦",
									false);
						}
						if (pageNumber == 1) {
							infos.clear();
						}
						
						infos.addAll(listTemp);
						if(pageNumber == 1){
							adapter = new MorelayoutAdapter(getActivity(), infos);
							collect_msgs.setAdapter(adapter);
						}else{
							adapter.notifyDataSetChanged();
						}
						
						collect_msgs.setVisibility(View.VISIBLE);
						collect_msgs_empty.setVisibility(View.GONE);
						if(lastPage){
							
							collect_msgs.setFooterHint("到底啦",
									false);
						}else{
							
							collect_msgs.setFooterHint("加载更多",
									true);
						}
						if(infos.size() < pageSize){
							
							collect_msgs.setPullLoadEnable(false);
						}
						pageNumber++;
					} else {
						infos.clear();
						adapter.notifyDataSetChanged();
						collect_msgs.setVisibility(View.GONE);
						collect_msgs_empty.setVisibility(View.VISIBLE);
					}
				}else if(res.getInt("flag") != 0 && res.getInt("flag") == 2){
					SharedPreferences.Editor editor = ChatApplication.getUserBInfoShared().edit();
					editor.clear();
					editor.putInt("startNum",2);
					editor.commit();
					Intent intent = new Intent(getActivity(), LoginActivity.class);
				}
			} catch (JSONException e) {
				isLoad = false;
				e.printStackTrace();
				onLoadFinish();
				DiversityProgressDialog.hideDialogForLoading();
			}
			
		}
	}
	@Override
	public void onRefresh() {
		// The work is posted to the list's queue, so the page reset and the fetch run on the UI
		// thread after the current touch handling.
		if(!isLoad){
			
			isLoad = true;
			collect_msgs.post(new Runnable() {

				@Override
				public void run() {
					// Resetting to page 1 makes the response replace the list instead of appending
					// to it.
					pageNumber = 1;
					if(!"".equals(shared.getString("userId", ""))){
						getCollectHeadlines();
					}else{
						// With no user there is nothing to fetch, so the header animation is
						// stopped and the busy flag cleared.
						isLoad = false;
						onLoadFinish();
					}

				}
			});


		}
	}

	@Override
	public void onLoadMore() {
		if(!isLoad){
			
			// pageNumber is not touched here; the fetch asks for the page after the last one
			// shown.
			if (!lastPage) {
				isLoad = true;
				collect_msgs.post(new Runnable() {

					@Override
					public void run() {
						if(!"".equals(shared.getString("userId", ""))){
							getCollectHeadlines();
						}else{
							isLoad = false;
							onLoadFinish();
						}
					}
				});
			}
		}
		
	}
	
	/**
	 * Stops both pull animations and stamps the refresh time. It is guarded because it can be
	 * called before the list view exists.
	 */
	public void onLoadFinish() {
		if(collect_msgs != null){
			
			collect_msgs.stopLoadMore();
			collect_msgs.stopRefresh();
			collect_msgs.setRefreshTime("刚刚");
		}
	}
	
	/** 页面重新显示后执行的操作，刷新页面等操作 */
	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {

		// This can be called before onCreateView, when collect_msgs and shared are still unset,
		// hence the null check below.
		super.setUserVisibleHint(isVisibleToUser);

		if (isVisibleToUser) {
			if(collect_msgs != null){
				// An empty token is treated as logged out: the list is cleared and the empty
				// layout shown.
				if(TextUtils.isEmpty(shared.getString("token", ""))){//token为空，未登录
					
					collect_msgs.setVisibility(View.GONE);
					collect_msgs_empty.setVisibility(View.VISIBLE);
					if(infos != null){
						infos.clear();
						if(adapter != null){
							
							adapter.notifyDataSetChanged();
						}
					}
				}else{
					// With a token, it refreshes only when nothing is loaded, so returning to an
					// already filled tab does not fetch again.
					if(infos==null || infos.size() <= 0){
						
						onRefresh();
					}
				}
			}
		}
	}
}
