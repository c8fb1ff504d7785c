/*
 * Shows a paged, pull-to-refresh list of footprint records for the bId and type passed in the
 * launching Intent. onCreate wires the XListView to a ZuJiAdapter that shares the list field,
 * shows a loading dialog and fetches page 1. getCFootprintListByUserId posts the page request. On
 * success it appends the results, advances pageNumber and decides whether pull-up loading stays
 * enabled. onRefresh and onLoadMore start a fetch after a 2-second delay, guarded by isLoad, which
 * onLoadFinish clears.
 */
package com.yq.yqc.activity;

import android.content.Context;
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
import com.yq.yqc.utils.HttpClientUtil;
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

/**
 * 全部足迹页面
 * 
 */
public class ZuJiActivity extends BaseActivity implements XListView.IXListViewListener,
		AbsListView.OnScrollListener {
	private Context context = this;
	private XListView mXListView = null;
	private LinearLayout tracklist_empty = null;
	/**
	 * The adapter built in onCreate holds this same list, so rows change by adding to or clearing
	 * this list and then calling notifyDataSetChanged.
	 */
	private List<MineTrackBean> list = null;
	private ZuJiAdapter mMineTrackAdapter = null;
	/**
	 * Set when a refresh or load-more is scheduled and reset by onLoadFinish, so a second pull
	 * made while a request is pending is ignored.
	 */
	private boolean isLoad = false;
	private  TextView gobackTitle;
	private  LinearLayout gobackImage;
	private  TextView gobackAction;
	private String userId="";
	private String othersId="";
	/**
	 * Next page to request, starting at 1. It is incremented only after a non-null result list has
	 * been appended, and onRefresh resets it to 1.
	 */
	private int pageNumber=1;
	/**
	 * Copied from the server's datas.lastPage on each flag-1 response; onLoadMore schedules a
	 * fetch only while it is false.
	 */
	private boolean lastPage = false;
	
	private String type;
	private String bId;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_user_home_mine_track);
		SetWindow.statusBarColor(this,getResources().getColor(R.color.transparent2));
		// Both extras go out with every page request; if the Intent lacks them, getStringExtra
		// returns null.
		bId = getIntent().getStringExtra("bId");
		type = getIntent().getStringExtra("type");
		
		gobackImage=(LinearLayout)findViewById(R.id.gobackImage);
		gobackTitle=(TextView)findViewById(R.id.gobackTitle);
		gobackTitle.setText("全部足迹");
		gobackAction=(TextView)findViewById(R.id.gobackAction);
		gobackAction.setVisibility(View.GONE);
		gobackImage.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				finish();
				
			}
		});
		 
		userId = getIntent().getStringExtra("userId");
		
		mXListView = (XListView) findViewById(R.id.track_list);
		tracklist_empty = (LinearLayout) findViewById(R.id.tracklist_empty);
		mXListView.setPullLoadEnable(true); // 设置能够上拉
		mXListView.setPullRefreshEnable(true); // 设置能够下拉
		mXListView.setXListViewListener(this);
		list = new ArrayList<MineTrackBean>();
		mMineTrackAdapter = new ZuJiAdapter(this, list, bId, null);
		mXListView.setAdapter(mMineTrackAdapter);
		
		
		// Every path in getCFootprintListByUserId, including flags 0 and 2, hides this dialog.
		DiversityProgressDialog.showDialogForLoading(this, "正在加载数据...", true);
		getCFootprintListByUserId();
		
		
	}

	
	private void addData(){
		int[] icon={R.drawable.c_start,R.drawable.scenic_pic_no,R.drawable.icon_result,R.drawable.mypic};
		 list.add(new MineTrackBean());
	}
	
	//获取商户足迹列表
	private void getCFootprintListByUserId() {
		// With no reachable network no request is sent: the pull state and dialog are reset and an
		// error toast is shown.
		if (NetworkUtil.isPingInternet()) {
			SharedPreferences shared = ChatApplication.getUserBInfoShared();
			String userId = shared.getString("userId", "");
			String token = shared.getString("token", "");
			RequestParams rq = ParamsUtil.getParams();
			String url = "";
			// Credentials count as absent when empty or the literal string "null". Then the
			// request goes to P_NOT_ZUJI without userId and token; otherwise it goes to
			// P_LOGIN_ZUJI with both. The userId sent is the one read from shared preferences, not
			// the Intent extra.
			if (TextUtils.isEmpty(userId) || TextUtils.equals(userId, "null")
					|| TextUtils.isEmpty(token) || TextUtils.equals(token, "null")) {
				url = HttpUrl.P_NOT_ZUJI;
			} else {
				url = HttpUrl.P_LOGIN_ZUJI;
				rq.add("userId", userId);//有登录状态，则获取当前用户的足迹
				rq.add("token", token);
			}

			rq.add("isMain", "2");
			rq.add("type", type);
			rq.add("bId", bId);
			rq.put("pageNumber", pageNumber);
			AsyncHttpClient printList_httpc = HttpClientUtil.getAsyncHttpClient();
			// The timeout is in milliseconds, so 20 seconds.
			printList_httpc.setTimeout(20000);
			printList_httpc.post(url, rq, new AsyncHttpResponseHandler() {
				@Override
				public void onSuccess(int arg0, Header[] arg1,byte[] arg2) {
					String result = new String(arg2);
					try {
						JSONObject res = new JSONObject(result);
						// A flag-1 response carries datas, holding lastPage and a JSON list that
						// Gson turns into MineTrackBean objects.
						if (res.getInt("flag") == 1) {
							JSONObject datas=res.getJSONObject("datas");
							lastPage=datas.getBoolean("lastPage");
							String listData=datas.getString("list");
							Gson gson = new Gson();
							List<MineTrackBean> listTemp=gson.fromJson(listData,new TypeToken<List<MineTrackBean>>(){}.getType());
							onLoadFinish();
							DiversityProgressDialog.hideDialogForLoading();
							// The empty placeholder appears only when parsing gave null or page 1
							// came back empty; an empty later page keeps the rows already loaded.
							if (listTemp == null || (listTemp.size() <= 0 && pageNumber == 1)) {
								mXListView.setVisibility(View.GONE);
								tracklist_empty.setVisibility(View.VISIBLE);
							}else {
								if (listTemp != null
										&& (listTemp.size() > 0 || pageNumber != 1)) {
									// 关闭加载更多的功能
									if (listTemp == null
											|| (listTemp.size() <= 0 && pageNumber > 1)) {
										mXListView.setPullLoadEnable(false);// 底部去掉加载更多的函数
									}
									list.addAll(listTemp);
									pageNumber++;
									mMineTrackAdapter.notifyDataSetChanged();
									// 显示列表页面
									mXListView.setVisibility(View.VISIBLE);
									tracklist_empty.setVisibility(View.GONE);
									
									
		                        	if (lastPage== true) {
		                        		    mXListView.setPullLoadEnable(false);
		                        		    
									} else {
										mXListView.setPullLoadEnable(true);
									}
								} 
							}
						}else if(res.getInt("flag")==0){
							onLoadFinish();
							DiversityProgressDialog.hideDialogForLoading();
						}
						else if(res.getInt("flag")==2){
							onLoadFinish();
							DiversityProgressDialog.hideDialogForLoading();
							SharedPreferences.Editor editor = ChatApplication.getUserBInfoShared().edit();
							editor.clear();
							editor.putInt("startNum", 2);
							editor.commit();
							Intent intent = new Intent(context,LoginActivity.class);
							startActivity(intent);
						}
					} catch (JSONException e) {
						e.printStackTrace();
						onLoadFinish();
						DiversityProgressDialog.hideDialogForLoading();
					}
				}
				@Override
				public void onFailure(int arg0, Header[] arg1, byte[] arg2,
						Throwable arg3) {
					onLoadFinish();
					DiversityProgressDialog.hideDialogForLoading();
				}
			});
		} else {
			onLoadFinish();
			DiversityProgressDialog.hideDialogForLoading();
			ToastUtils.showToast(context, getResources().getString(R.string.network_connect_error));
		}
	}

	
	@Override
	public void onRefresh() {
		// The clearing and the pageNumber reset run inside the delayed Runnable, so old rows stay
		// visible for the 2 seconds. The notifyDataSetChanged after the call then shows the
		// emptied list before the asynchronous response arrives.
		if (!isLoad) {
			isLoad = true;
			mXListView.postDelayed(new Runnable() {

				@Override
				public void run() {
						list.clear();
						pageNumber = 1;
						getCFootprintListByUserId();
						mMineTrackAdapter.notifyDataSetChanged();
				}
			}, 2000);
		}
	}
	@Override
	public void onLoadMore() {
		// With lastPage already true nothing is scheduled, and isLoad stays set until a later
		// onLoadFinish.
		if (!isLoad) {
			isLoad = true;
			if(!lastPage){
				mXListView.postDelayed(new Runnable() {
					@Override
					public void run() {
						getCFootprintListByUserId();
						mMineTrackAdapter.notifyDataSetChanged();
					}
				}, 2000);
			}
			
		}
	}

	/**
	 * Called on every response path and on the offline path. The null check covers a call made
	 * before onCreate has found the list view.
	 */
	public void onLoadFinish() {
		if (mXListView != null) {
			mXListView.stopLoadMore();
			mXListView.stopRefresh();
			mXListView.setRefreshTime("刚刚");
			isLoad = false;
		}
	}

	/**
	 * Swaps the list for the empty placeholder; getCFootprintListByUserId sets the same
	 * visibilities directly instead of calling this.
	 */
	public void isEmpty() {
		mXListView.setVisibility(View.GONE);
		tracklist_empty.setVisibility(View.VISIBLE);
	}

	
	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		
	}


	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// The adapter gets true while the list moves by touch or fling and false once it stops,
		// followed by a redraw so rows can refresh in the idle state.
		switch (scrollState) {
		// 当不滚动时
		case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
			mMineTrackAdapter.setScrollState(false);
			mMineTrackAdapter.notifyDataSetChanged();
			break;
		// 滚动时
		case AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:
			mMineTrackAdapter.setScrollState(true);
			break;
		// 手指抛动时，即手指离开屏幕时
		case AbsListView.OnScrollListener.SCROLL_STATE_FLING:
			mMineTrackAdapter.setScrollState(true);
			break;
		}
		
	}


	
}
