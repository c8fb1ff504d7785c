/*
 * Shows the signed-in user's favourite shops in a pull-to-refresh list that loads more pages as
 * the user scrolls. The user id and token come from the shared user preferences, and each request
 * sends them with the page number to the favourites endpoint. Page 1's raw answer is cached so it
 * can be replayed offline. Refresh, load-more, the first load and the visibility hint all go
 * through getCollectShop, which parses the JSON and switches between the list and the empty view.
 * A tap on the empty view refreshes, and a tap on a row opens the shop's commodity screen.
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
import com.yq.yqc.activity.CommodityMainActivity;
import com.yq.yqc.adapter.CollectShopAdapter;
import com.yq.yqc.bean.TuiJianBean_N;
import com.yq.yqc.net.HttpUrl;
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

public class FragmentCollectShop  extends Fragment implements XListView.IXListViewListener{
	private View view= null;
	private LinearLayout collect_shop_empty = null;
	/**
	 * Backs the adapter. Refreshes clear it, and later pages append to it, so its size is the
	 * total of all loaded rows.
	 */
	private List<TuiJianBean_N.ShopListItem> mList = null;
    private XListView mListView = null;
    public CollectShopAdapter adapter = null;
	/**
	 * Next page to request. It starts at 1, onRefresh resets it to 1, and it goes up by one only
	 * after a response that leaves rows in the list. For example, after page 1 loads it is 2, so
	 * onLoadMore then asks for page 2.
	 */
	private int pageNumber = 1;
	/**
	 * True while a request is in flight, so onRefresh and onLoadMore ignore the gesture.
	 */
	private boolean isLoad = false;
	/**
	 * Taken from the last parsed response. When true, onLoadMore only stops the spinner and sends
	 * no request.
	 */
	private boolean lastPage = false;
	/**
	 * Holds userId and token, and also the per-user cache of page 1 written in onSuccess.
	 */
	SharedPreferences shared;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.fragment_collect_shop, null);
		shared = ChatApplication.getUserBInfoShared();
		initView();
		return view;
	}

	private void initView() {
		
		collect_shop_empty = (LinearLayout)view.findViewById(R.id.collect_shop_empty);
		// The empty view shows and the list stays hidden until a response with at least one row
		// arrives.
		collect_shop_empty.setVisibility(View.VISIBLE);
		mListView = (XListView)view.findViewById(R.id.collect_shop_listView);
        mListView.setVisibility(View.GONE);
		mListView.setPullLoadEnable(true);
		mListView.setPullRefreshEnable(true);
		mListView.setXListViewListener(this);
		
		mList = new ArrayList<TuiJianBean_N.ShopListItem>();
			
		adapter = new CollectShopAdapter(mList,getActivity());
		
		mListView.setAdapter(adapter);
		
		
		
		// The empty view doubles as a retry button.
		collect_shop_empty.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				onRefresh();
			}
		});
		
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				
				Intent intent = new Intent(getActivity(),CommodityMainActivity.class);
				// The list puts one row before the data, so position 1 maps to mList index 0.
				intent.putExtra("scenicId", mList.get(position-1).getScenicId());
				intent.putExtra("bId", mList.get(position-1).getbId());
				intent.putExtra("sourceType","1");
				startActivity(intent);
			}
		});
		
			// Loads only when a userId is stored. This first call does not set isLoad.
			if(!"".equals(shared.getString("userId", ""))){
		    	getCollectShop(true);
			}
		
	}
    /**
     * When down is true, the list is reloaded and replaced. When it is false, the next page is
     * appended. With a connection this posts with a 20 s timeout. Without one it re-parses the
     * cached first page for page 1; a later page only stops loading.
     */
    private void getCollectShop(final boolean down){
	    	if(NetworkUtil.isPingInternet()){
	    		AsyncHttpClient getCollectSpot = new AsyncHttpClient();
	    		RequestParams params = ParamsUtil.getParams();
	      	    params.put("userId", shared.getString("userId", ""));
	      	    params.put("token", shared.getString("token", ""));
	      	    // pageNumber is read when the request is built, so a later page sends its current
	      	    // value, such as 2, 3 and so on.
	      	    params.put("pageNumber", pageNumber);
	      	    params.put("type", HttpUrl.FAVOER_TYPE_SHOP);
	      	    
	      	  getCollectSpot.setTimeout(20000);//设置链接超时
	      	    getCollectSpot.post(HttpUrl.P_FAVOR_LIST_V2, params, new AsyncHttpResponseHandler(){
	      	    	
           		@Override
           		public void onSuccess(int arg0, Header[] arg1, byte[] arg2) {
	   					DiversityProgressDialog.hideDialogForLoading();
	   					onLoadFinish();
	   					String res = new String(arg2);					
						SharedPreferences.Editor edit = shared.edit();
						// Page 1's raw response is cached under the userId followed by "Shop"
						// before any parsing, so the offline branch can replay it later. Error or
						// unparsable responses overwrite the cache too.
						if(pageNumber == 1){
							edit.putString(shared.getString("userId", "")+"Shop", res);
		   					edit.commit();
						}
	   					try {
	   						isLoad = false;
	   						// The user may have left before the answer; a detached fragment cannot show it.
	   						if(!isAdded()){
	   							return;
	   						}
	   						// A flag of 1 means success, and the rows sit under datas with the
	   						// paging fields lastPage and pageSize.
	   						JSONObject result = new JSONObject(res);
	   						if(result.getInt("flag")==1){
	   							lastPage = result.getJSONObject("datas").getBoolean("lastPage");
	   							int pageSize = result.getJSONObject("datas").getInt("pageSize");
	   							// down marks a refresh, so the old rows are dropped before the new
	   							// page is added.
	   							if(down){
	   								if(mList!=null){
	   									mList.clear();
	   								}
	   							}
								Gson gson = new Gson();
								List<TuiJianBean_N.ShopListItem> city = gson.fromJson(result.getJSONObject("datas").getString("list"), new TypeToken<List<TuiJianBean_N.ShopListItem>>(){}.getType());
								if(city!=null && city.size() > 0 && city.size() < pageSize){
									
								}
								if(city != null){
									mList.addAll(city);
								}
								if(city != null){
									
									if(mList!=null && mList.size()>0){
										// On page 1 a new adapter over the same mList is set on
										// the list view. Later pages only notify the existing
										// adapter.
										if(pageNumber == 1){
									    	adapter = new CollectShopAdapter(mList, getActivity());
									    	mListView.setAdapter(adapter);
									    }else{
									    	adapter.notifyDataSetChanged();
									    }
							            onLoadFinish();
							            mListView.setVisibility(View.VISIBLE);
							            // Moves on only after rows are shown, so an empty or
							            // failed page is asked for again next time.
							            pageNumber++;
							            isLoad = false;
							            collect_shop_empty.setVisibility(View.GONE);
							            if(lastPage){
							            	mListView.setFooterHint("到底啦", false);
							            }else{
							            	mListView.setFooterHint("加载更多", true);
							            }
							            // Compares the total row count with pageSize. For example,
							            // with pageSize 10 and 7 rows in all, there is no further
							            // page, so pull-up loading is turned off.
							            if(mList.size() < pageSize){
							             	mListView.setPullLoadEnable(false);
							            }
									}else{
										// A success with an empty list shows the empty view.
										mListView.setVisibility(View.GONE);
										collect_shop_empty.setVisibility(View.VISIBLE);
										mList.clear();
										adapter.notifyDataSetChanged();
									}
								}else{
									mList.clear();
									adapter.notifyDataSetChanged();
									mListView.setVisibility(View.GONE);
									collect_shop_empty.setVisibility(View.VISIBLE);
								}
	   						}else{
	   							//校验接口权限
	   					        LoginUtil.valiIntfPermission(getActivity(),result);
	   						}
	   						
	   					} catch (JSONException e) {
	   						// A malformed body clears the busy flag but leaves the current list
	   						// and empty view as they were.
	   						isLoad = false;
	   						e.printStackTrace();
	   						DiversityProgressDialog.hideDialogForLoading();
	   					}
           		
	      	    	}

					@Override
					public void onFailure(int arg0, Header[] arg1, byte[] arg2, Throwable arg3) {
						isLoad = false;
						DiversityProgressDialog.hideDialogForLoading();
						// Any failed request, even for a later page, hides the list and shows the
						// empty view.
						mListView.setVisibility(View.GONE);
						collect_shop_empty.setVisibility(View.VISIBLE);
						// getResources needs an attached fragment, so the toast is skipped once
						// the fragment has been detached.
						if(isAdded()){
							ToastUtils.showToast(getActivity(), getResources().getString(R.string.time_out));
						}
					}
	    		});
	    	}else{
	    		//无网络时读取本地缓存
	    		isLoad = false;
	   			DiversityProgressDialog.hideDialogForLoading();
	   			onLoadFinish();
	   			// The cache holds page 1 only, so a later page has nothing to add offline.
	   			if(pageNumber != 1){
	   				ToastUtils.showToast(getActivity(), getResources().getString(R.string.network_connect_error));
	   				return;
	   			}
	   			// Reads the page-1 answer cached for this userId. An empty value means nothing was
	   			// cached.
	   			String res = shared.getString(shared.getString("userId", "")+"Shop", "");
				if (res.length() > 0) {
			    	try {
						isLoad = false;
						JSONObject result = new JSONObject(res);
						if (result.getInt("flag") == 1) {
							lastPage = result.getJSONObject("datas").getBoolean("lastPage");
							int pageSize = result.getJSONObject("datas").getInt("pageSize");
							if (down) {
								if (mList != null) {
									mList.clear();
								}
							}
							Gson gson = new Gson();
							List<TuiJianBean_N.ShopListItem> city = gson.fromJson(result.getJSONObject("datas").getString("list"),
									new TypeToken<List<TuiJianBean_N.ShopListItem>>() {
									}.getType());
							if (city != null && city.size() > 0 && city.size() < pageSize) {

							}
							if (city != null) {
								mList.addAll(city);
							}
							if (city != null) {

								if (mList != null && mList.size() > 0) {
									if (pageNumber == 1) {
										adapter = new CollectShopAdapter(mList, getActivity());
										mListView.setAdapter(adapter);
									} else {
										adapter.notifyDataSetChanged();
									}
									onLoadFinish();
									mListView.setVisibility(View.VISIBLE);
									pageNumber++;
									isLoad = false;
									collect_shop_empty.setVisibility(View.GONE);
									if (lastPage) {
										mListView.setFooterHint("到底啦", false);
									} else {
										mListView.setFooterHint("加载更多", true);
									}
									if (mList.size() < pageSize) {
										mListView.setPullLoadEnable(false);
									}
								} else {
									mListView.setVisibility(View.GONE);
									collect_shop_empty.setVisibility(View.VISIBLE);
									mList.clear();
									adapter.notifyDataSetChanged();
								}
							} else {
								mList.clear();
								adapter.notifyDataSetChanged();
								mListView.setVisibility(View.GONE);
								collect_shop_empty.setVisibility(View.VISIBLE);
							}
						} else {
							// 校验接口权限
							LoginUtil.valiIntfPermission(getActivity(), result);
						}

					} catch (JSONException e) {
						isLoad = false;
						e.printStackTrace();
						DiversityProgressDialog.hideDialogForLoading();
					}
				}else{
					mListView.setVisibility(View.GONE);
					collect_shop_empty.setVisibility(View.VISIBLE);
				}
	    		// The offline toast shows whether or not cached rows were found.
	    		ToastUtils.showToast(getActivity(), getResources().getString(R.string.network_connect_error));
	    	}
    	}
	@Override
		public void onRefresh() {
			// isLoad blocks overlapping requests. It is set here and cleared by the response
			// handlers, or below when no userId is stored.
			if (!isLoad) {
				isLoad = true;
				// Posting to the list view runs the reload on the UI thread, after the current
				// gesture has been handled.
				mListView.post(new Runnable() {
						@Override
						public void run() {
							pageNumber = 1;
							if(!"".equals(shared.getString("userId", ""))){
								getCollectShop(true);
							}else{
								isLoad = false;
								onLoadFinish();
							}
						}
					});
				} 
	}

	@Override
	public void onLoadMore() {
		if (!isLoad) {
			// lastPage was already reported, so the footer is only closed.
			if(lastPage){
				onLoadFinish();
			}else{
				isLoad = true;
				mListView.post(new Runnable() {
						@Override
						public void run() {
							if(!"".equals(shared.getString("userId", ""))){
								getCollectShop(false);
							}else{
								isLoad = false;
								onLoadFinish();
							}
						}
					});
				}
			}
	}
	public void onLoadFinish() {
		// May be called before onCreateView has found the list, hence the null check. It stops
		// both the refresh header and the load-more footer.
		if (mListView != null) {
			mListView.stopLoadMore();
			mListView.stopRefresh();
			mListView.setRefreshTime("刚刚");
		}
	}
	 @Override
	    public void setUserVisibleHint(boolean isVisibleToUser) {
	    	super.setUserVisibleHint(isVisibleToUser);
	    	// A pager can call this before onCreateView, when mListView is still null, so nothing
	    	// is done then.
	    	if(isVisibleToUser&&mListView!=null){
	    		//如果没有登录，把数据清空
	    		if(TextUtils.isEmpty(shared.getString("token", ""))){
	    			mListView.setVisibility(View.GONE);
	    			collect_shop_empty.setVisibility(View.VISIBLE);
	    			if(mList!=null){
	    				mList.clear();
	    				if(adapter!=null){
	    					adapter.notifyDataSetChanged();
	    				}
	    			}
	    		}else{
	    			//登录后如果没有数据，才刷新数据
	    			if(mList==null||mList.size()<=0){
	    				onRefresh();
	    			}
	    		}
	    	}
	    }
}
