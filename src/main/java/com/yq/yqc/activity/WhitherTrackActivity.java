/*
 * Shows a paged list of footprint entries for one region, chosen from the Intent extras, with
 * pull-to-refresh and pull-to-load-more. getCFootprintListByUserId posts the stored user id and
 * token, pageNumber and the region fields. A successful page is appended to the shared list that
 * ZuJiAdapter displays. pageNumber and lastPage carry paging state between requests, and onRefresh
 * resets them. The isLoad flag blocks a new pull until onLoadFinish clears it, and every reply
 * path (success, JSON error, failure, no network) calls onLoadFinish.
 */
package com.yq.yqc.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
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
import com.yq.yqc.adapter.ZuJiAdapter;
import com.yq.yqc.base.BaseActivity;
import com.yq.yqc.bean.MineTrackBean;
import com.yq.yqc.net.HttpUrl;
import com.yq.yqc.utils.NetworkUtil;
import com.yq.yqc.utils.SetWindow;
import com.yq.yqc.utils.StringUtil;
import com.yq.yqc.utils.ToastUtils;
import com.yq.yqc.view.xlistview.XListView;
import com.yq.yqc.widget.DiversityProgressDialog;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class WhitherTrackActivity extends BaseActivity implements XListView.IXListViewListener,AbsListView.OnScrollListener {

    private XListView mXListView = null;
    private LinearLayout tracklist_empty = null;

    /**
     * The same list object is given to ZuJiAdapter, so it is changed in place and never replaced.
     */
    private List<MineTrackBean> list = null;
    private ZuJiAdapter mMineTrackAdapter = null;

    private boolean isLoad = false;//加载
    
    private String userId = "";
    private String token = "";
    private String provinceName = "";//省
    private String cityName="";//市
    private String countyName = "";//县
    private String cityId = "";
	/**
	 * The next page to request; it goes up by one only after a non-empty page has been added.
	 */
	private int pageNumber = 1;
	/**
	 * Taken from the server's lastPage flag; when it is true, pull-to-load is turned off and
	 * onLoadMore sends no request.
	 */
	private boolean lastPage = false;
	private String url = HttpUrl.P_NOT_GET_CFOOT_PRINT;
	
	private LinearLayout gobackImage;//返回
	private TextView gobackTitle;//返回标题
	private TextView gobackAction;//发布

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_home_mine_track);

        SetWindow.statusBarColor(this, getResources().getColor(R.color.transparent2));
        
        Bundle bundle = getIntent().getExtras();
        
        gobackImage = (LinearLayout)findViewById(R.id.gobackImage);
		gobackTitle = (TextView) findViewById(R.id.gobackTitle);
		// The title is the "title" extra plus "足迹", limited by StringUtil to 12.
		gobackTitle.setText(StringUtil.getStringWithMaxLen(bundle.getString("title", "")+"足迹",12));
		gobackAction = (TextView) findViewById(R.id.gobackAction);
		gobackAction.setVisibility(View.GONE);
		gobackImage.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

        mXListView = (XListView)findViewById(R.id.track_list);
        tracklist_empty = (LinearLayout)findViewById(R.id.tracklist_empty);
        mXListView.setPullLoadEnable(true);
        mXListView.setPullRefreshEnable(true);
        mXListView.setXListViewListener(this);
        list = new ArrayList<MineTrackBean>();
        mMineTrackAdapter = new ZuJiAdapter(this, list,"-1",null);
        mXListView.setAdapter(mMineTrackAdapter);
        
        userId = ChatApplication.getUserBInfoShared().getString("userId", "");
		token = ChatApplication.getUserBInfoShared().getString("token", "");
		provinceName = bundle.getString("provinceName", "");
	    cityName = bundle.getString("cityName", "");
	    countyName = bundle.getString("countyName", "");
	    cityId = bundle.getString("cityId", "");
		
	    //1.判断有无网络
     	//2.获取我的足迹列表情况
		if (TextUtils.isEmpty(token)) {
			url = HttpUrl.P_NOT_GET_CFOOT_PRINT;
		} else {
			url = HttpUrl.P_LOGIN_GET_CFOOT_PRINT;
		}
		//请求服务器数据，开启加载圈
		DiversityProgressDialog.showDialogForLoading(this, "正在加载数据...", true);
		getCFootprintListByUserId(url);
    }

    /**
     * 动态获取我的足迹列表
     */
    private void getCFootprintListByUserId(String url) {
    	if (NetworkUtil.isPingInternet()) {
    		AsyncHttpClient printList_httpc = new AsyncHttpClient();
    		RequestParams params = ParamsUtil.getParams();
    		params.put("userId", userId);
    		params.put("token", token);
    		// Sent from the field, so callers must set pageNumber before the call; onRefresh
    		// resets it to 1 first.
    		params.put("pageNumber", pageNumber);
    		params.put("provinceName", provinceName);
    		params.put("cityName", cityName);
    		params.put("countyName", countyName);
    		params.put("cityId",cityId);
    		printList_httpc.setTimeout(20000);// 设置超时时间为 20 秒
    		printList_httpc.post(url, params,
    				new AsyncHttpResponseHandler() {
    					@Override
    					public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
    						String result = new String(responseBody);
    						try {
    							onLoadFinish();
    							DiversityProgressDialog.hideDialogForLoading();
    							JSONObject res = new JSONObject(result);
    							// A flag of 1 means the datas object holds lastPage and a JSON
    							// list string, which Gson turns into MineTrackBean entries.
    							if (res.getInt("flag") == 1) {
    								JSONObject datas = res.getJSONObject("datas");
    								lastPage = datas.getBoolean("lastPage");
    								String listData = datas.getString("list");
    								Gson gson = new Gson();
    								List<MineTrackBean> listTemp = gson.fromJson(listData, new TypeToken<List<MineTrackBean>>(){}.getType());
    								// A null list, or an empty first page, switches to the empty
    								// view and returns before pageNumber is increased. An empty
    								// later page is appended as nothing and still advances
    								// pageNumber.
    								if (listTemp == null || ((listTemp.size() <= 0) && (pageNumber == 1))) {
										mXListView.setVisibility(View.GONE);
	    								tracklist_empty.setVisibility(View.VISIBLE);
	    								return;
									}
    								list.addAll(listTemp);
    								mMineTrackAdapter.notifyDataSetChanged();
    								mXListView.setVisibility(View.VISIBLE);
    								tracklist_empty.setVisibility(View.GONE);
    								//最后一页时关闭上拉加载
    								if (lastPage) {
    									mXListView.setPullLoadEnable(false);
    								} else {
    									mXListView.setPullLoadEnable(true);
    								}
    								// For example, after page 1 arrives, pageNumber becomes 2 for
    								// the next load-more request.
    								pageNumber++;
    								} else if (res.getInt("flag") == 2) {
    									SharedPreferences.Editor editor = ChatApplication.getUserBInfoShared().edit();
    									editor.clear();
    									editor.putInt("startNum", 2);
    									editor.commit();
    									Intent intent = new Intent(WhitherTrackActivity.this, LoginActivity.class);
    									startActivity(intent);
    								}
    							onLoadFinish();
    						} catch (JSONException e) {
    							e.printStackTrace();
    							onLoadFinish();
    							DiversityProgressDialog.hideDialogForLoading();
    						}
    					}

    					@Override
    					public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
    						onLoadFinish();
    						DiversityProgressDialog.hideDialogForLoading();
    					}
    				});
    	} else {
    		onLoadFinish();
    		DiversityProgressDialog.hideDialogForLoading();
    		ToastUtils.showToast(this, getResources().getString(R.string.network_connect_error));
    	}
    }
    
	@Override
	public void onRefresh() {
		if(!isLoad){
			isLoad = true;
			// isLoad is set at once and stays set until the reply (or its failure) calls
			// onLoadFinish, so no other pull starts a request in between.
			mXListView.postDelayed(new Runnable() {
				@Override
				public void run() {
					// The list is cleared and the page reset inside the delayed task, so the old
					// items stay visible for the 1 s delay before the first page is requested
					// again.
					list.clear();
					pageNumber=1;
					getCFootprintListByUserId(url);
					mMineTrackAdapter.notifyDataSetChanged();
				}
			}, 1000);
		}
	}

	@Override
	public void onLoadMore() {
		if(!isLoad){
			isLoad = true;
			if (!lastPage) {
				mXListView.postDelayed(new Runnable() {
					@Override
					public void run() {
						// Requests pageNumber as it stands, which is the page after the last one
						// added.
						getCFootprintListByUserId(url);
						mMineTrackAdapter.notifyDataSetChanged();
					}
				}, 1000);
			}
		}
	}
	
    /**
     * Stops both pull indicators and clears isLoad, so the next pull can start a request; nothing
     * is done while mXListView is null.
     */
    public void onLoadFinish(){
    	if(mXListView != null){
    		mXListView.stopLoadMore();
    		mXListView.stopRefresh();
    		mXListView.setRefreshTime("刚刚");
    		isLoad = false;
    	}
    }
    
    /**
     * 数据为空
     */
    public void isEmpty(){
    	mXListView.setVisibility(View.GONE);
    	tracklist_empty.setVisibility(View.VISIBLE);
    }
    
	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState){
		// While scrolling, the adapter is told it is scrolling; when scrolling stops, it is told
		// so and redrawn once.
		switch (scrollState) {
			case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
				//当不滚动时
				mMineTrackAdapter.setScrollState(false);
				//刷新一次数据
				mMineTrackAdapter.notifyDataSetChanged();
				break;
			case AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:
				//当开始滚动
				mMineTrackAdapter.setScrollState(true);
				break;
			case AbsListView.OnScrollListener.SCROLL_STATE_FLING:
				//当手指快速滑动
				mMineTrackAdapter.setScrollState(true);
				break;
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,int visibleItemCount, int totalItemCount) {
	}
}
