/*
 * Lists the comments for one item, identified by the "bId" extra, in a pull-to-refresh XListView
 * and lets a logged-in user open a review screen. getPingLun posts for page pageNumber of
 * numPerPage items, picking an anonymous or a logged-in endpoint from the stored userId and token,
 * then clears or appends into bShopCommentList and redraws the adapter. onRefresh resets
 * pageNumber to 1 before loading, onLoadMore asks for whatever page comes next, and pageNumber
 * advances only after a non-empty page. xieDianPing asks the server before opening
 * OnlinerviewsActivity, and onActivityResult puts the returned comment at the top.
 */
package com.yq.yqc.activity;

import android.app.Activity;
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
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.yq.chat.ChatApplication;
import com.yq.common.ParamsUtil;
import com.yq.yqc.R;
import com.yq.yqc.adapter.ScenicspotAdapter;
import com.yq.yqc.bean.Info;
import com.yq.yqc.net.HttpUrl;
import com.yq.yqc.utils.HttpClientUtil;
import com.yq.yqc.utils.NetworkUtil;
import com.yq.yqc.utils.SetWindow;
import com.yq.yqc.utils.ToastUtils;
import com.yq.yqc.utils.login.LoginUtil;
import com.yq.yqc.view.xlistview.XListView;
import com.yq.yqc.widget.DiversityProgressDialog;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class ViewcommentsActivity extends Activity implements XListView.IXListViewListener,AbsListView.OnScrollListener {
	XListView viewList;
	private Context context  = this;
	/**
	 * Replaced by each successful parse; only its comment list is used.
	 */
	Info viewls = null;
	List<Info.BShopCommentList> bShopCommentList = null;
	ScenicspotAdapter sadapter;
	//用户评论的景点ID
	private String bId = "";
	/**
	 * shopType and scenicName are only forwarded to the review screen.
	 */
	String shopType = "";
	String scenicName = "";
	//每页数据显示的个数
	int numPerPage = 10;  
	//当前是第几页
	int pageNumber = 1; 
	private LinearLayout viewlist_empty = null;
	private TextView gobackCollect;
	private LinearLayout gobackImage;
	private TextView gobackTitle;
	/**
	 * User prefs named by HttpUrl.GET_USER_INFO; xieDianPing reads the token and userId from
	 * these, while getPingLun reads ChatApplication's prefs instead.
	 */
	SharedPreferences shared;
	String data;		
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_viewcomments);	
		
		shared = getSharedPreferences(HttpUrl.GET_USER_INFO, Context.MODE_PRIVATE);
		
		viewList = (XListView) findViewById(R.id.viewlist);				
		viewlist_empty = (LinearLayout) findViewById(R.id.viewlist_empty);	
		gobackImage = (LinearLayout) findViewById(R.id.gobackImage);
		gobackTitle = (TextView) findViewById(R.id.gobackTitle);
		gobackTitle.setText("全部评论");
		gobackCollect = (TextView) findViewById(R.id.gobackAction);  //写点评文本框
		gobackCollect.setText("写点评");
		
		viewls=new Info();
		bShopCommentList = new ArrayList<Info.BShopCommentList>();

		viewList.setPullLoadEnable(true);
		viewList.setPullRefreshEnable(true);
		viewList.setXListViewListener(this);
		viewList.setOnScrollListener(this);
		// The adapter is built over the still-empty list; later loads fill that same list object
		// and call notifyDataSetChanged.
		sadapter=new ScenicspotAdapter(ViewcommentsActivity.this,bShopCommentList,1,null);
		viewList.setAdapter(sadapter);	
		
		// Read before getPingLun below, which sends bId; a missing extra gives null.
		bId = getIntent().getStringExtra("bId");
		shopType = getIntent().getStringExtra("shopType");
		scenicName = getIntent().getStringExtra("scenicName");
		
		setListener();
		
		getPingLun();
		
        // 设置系统状态栏颜色
  		SetWindow.statusBarColor(this,getResources().getColor(R.color.transparent2));
	}
	
	private void setListener() {		
		gobackCollect.setOnClickListener(new View.OnClickListener() {
			@Override
            public void onClick(View v) {
				xieDianPing();				
            }
        });		
				
		gobackImage.setOnClickListener(new View.OnClickListener() {
			@Override
            public void onClick(View v) {    
                finish();
            }
        });
	}

	/*
	 * 获取该景点的评论列表
	 */
	public void getPingLun(){

		SharedPreferences shared = ChatApplication.getUserBInfoShared();
		String userId = shared.getString("userId", "");
		String token = shared.getString("token", "");
		RequestParams rq = null;
		String url = "";
		rq = ParamsUtil.getParams();

		//无登陆的情况
		if(TextUtils.isEmpty(userId) || TextUtils.equals(userId,"null") || TextUtils.isEmpty(token) || TextUtils.equals(token,"null")){
			url = HttpUrl.P_NOT_COMMENT;
		}else{//登陆
			url = HttpUrl.P_LOGIN_GET_COMMENT_LIST;
			rq.add("userId",userId);
			rq.add("token", token);
		}							 
		
		// 判断网络是否连接
		if(NetworkUtil.isPingInternet()) {
			//提示转圈效果
			DiversityProgressDialog.showDialogForLoading(ViewcommentsActivity.this,"数据加载中...", true);
			rq.add("bId",bId);
			rq.put("numPerPage", numPerPage);   //每页数据显示个数
			rq.put("pageNumber", pageNumber);  //当前页
			rq.add("isMain", "2");
			
			// Comment paging uses HttpClientUtil's client, while xieDianPing builds its own.
			AsyncHttpClient httpc = HttpClientUtil.getAsyncHttpClient();			 
			// 设置请求时间
			httpc.setTimeout(20000);
			
			httpc.post(url, rq, new AsyncHttpResponseHandler() {
				
				@Override
				public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
					try {
						JSONObject result = new JSONObject(new String(responseBody));
						
			            // A flag other than 1 is passed to LoginUtil.valiIntfPermission and leaves
			            // the temp list null, so the flow falls to the end-of-list branch below.
			            int flag = result.getInt("flag");
			            
			            List<Info.BShopCommentList> bShopCommentListTemp = null;
			            
			            if(flag==1){
			            	String datas = result.getString("datas");
			            	
			                Gson gson = new Gson();

			                viewls = gson.fromJson(datas, Info.class);
			                if(viewls != null) {
			                    bShopCommentListTemp = viewls.getbShopCommentList();
			                }
			            }else {
							LoginUtil.valiIntfPermission(context, result);
						}
			            
					    // A short page means the server has no more, e.g. with numPerPage 10 a
					    // reply of 4 sets the footer to the end text, yet the 4 items are still
					    // merged and pageNumber still advances.
					    if(bShopCommentListTemp != null && bShopCommentListTemp.size() > 0){				          
							//当获取到的数据量小于显示的数据量，表明如果已经没有更多的数据可以显示了
							if(bShopCommentListTemp != null && bShopCommentListTemp.size() < numPerPage){
								//停止加载更多，加载完成
								onLoadFinish();
								//取消进度转圈效果
								DiversityProgressDialog.hideDialogForLoading();
								//设置底部为：到底啦
								viewList.setFooterHint("到底啦", false);
							}
							//下拉刷新的时候，默认显示第一页的数据								
							if(pageNumber == 1 && bShopCommentList != null){
								// Page 1 replaces the list, which is how a pull-down refresh drops
								// stale items; later pages append.
								bShopCommentList.clear();									
							}else if(bShopCommentList == null){       //pageNumber > 1
								bShopCommentList = new ArrayList<Info.BShopCommentList>();
							}	
							bShopCommentList.addAll(bShopCommentListTemp);																									
												
							if(bShopCommentList != null && (bShopCommentList.size() > 0 || pageNumber != 1)){
								viewList.setVisibility(View.VISIBLE);
								viewlist_empty.setVisibility(View.GONE);
								sadapter.notifyDataSetChanged();	
								if(pageNumber == 1)	{
									viewList.setSelection(0);  // 初使化到第一个item位置
								}
								// Advances only here, so an empty, failed or unparsable reply
								// leaves pageNumber unchanged and the next load-more asks for the
								// same page again.
								pageNumber ++;
								
								//停止加载更多，加载完成
								onLoadFinish();
								//取消进度转圈效果
								DiversityProgressDialog.hideDialogForLoading();
							}else{							
								viewList.setVisibility(View.GONE);
								viewlist_empty.setVisibility(View.VISIBLE);	
								
								//停止加载更多，加载完成
								onLoadFinish();								
								//取消进度转圈效果
								DiversityProgressDialog.hideDialogForLoading();
							}						
							
						}else {	
							//停止加载更多，加载完成
							onLoadFinish();							
							//取消进度转圈效果
							DiversityProgressDialog.hideDialogForLoading();
							//设置底部为：到底啦
							viewList.setFooterHint("到底啦", false);
						}
						
					}catch (Exception e) {
						//停止加载更多，加载完成
						onLoadFinish();
						// Any exception while handling the reply, such as a missing "flag" key or
						// bad JSON, hides the list even if earlier pages were shown.
						viewList.setVisibility(View.GONE);
						viewlist_empty.setVisibility(View.VISIBLE);
						//取消进度转圈效果
						DiversityProgressDialog.hideDialogForLoading();
					}												
				}

				@Override
				public void onFailure(int statusCode, Header[] headers,
									  byte[] responseBody, Throwable error) {									
					//停止加载更多，加载完成
					onLoadFinish();
					//取消进度转圈效果
					DiversityProgressDialog.hideDialogForLoading();
					//请求的数据为第1页
					if(pageNumber == 1){                      
						// On a later page the items already loaded stay visible and only the toast
						// reports the failure.
						viewList.setVisibility(View.GONE);
						viewlist_empty.setVisibility(View.VISIBLE);	
					}
					ToastUtils.showToast(ViewcommentsActivity.this, "请求数据失败，请稍后再试!");								
				}
			});			
		}else {
			//停止加载更多，加载完成
			onLoadFinish();
			//取消进度转圈效果
			DiversityProgressDialog.hideDialogForLoading();
			viewList.setVisibility(View.GONE);
			viewlist_empty.setVisibility(View.VISIBLE);
			ToastUtils.showToast(this, getResources().getString(R.string.network_connect_error));
		}	
		
	}

	private void gotoLogin(SharedPreferences shared) {
		SharedPreferences.Editor editor = shared.edit();	
		editor.clear();			
		editor.putInt("startNum", 2);  //重新登录		
		editor.commit();	
		
		Intent intent =  new Intent(this, LoginActivity.class);
		startActivity(intent);
	}

	@Override
	public void onRefresh() {
		// 下拉刷新的时候，表明当前是在第1页
		pageNumber = 1;
		//重新获取数据
		getPingLun();
	}
	
	@Override
	public void onLoadMore() {
		getPingLun();	
	}
	
	/**
	 * Stops both the header and the footer animation, whichever one started the load, so every
	 * branch of getPingLun can call it the same way.
	 */
	public void onLoadFinish(){
		if (viewList != null) {
			viewList.stopLoadMore();
			viewList.stopRefresh();
			viewList.setRefreshTime("刚刚");
		}		
	}	
	
	/**
	 * The null checks let it run before onCreate has found the views.
	 */
	public void deleteEmpty(){
		if(viewList != null){
			viewList.setVisibility(View.GONE);
		}
		
		if(viewlist_empty != null){
			viewlist_empty.setVisibility(View.VISIBLE);	
		}		
	}	
	/**
	 * 写点评
	 * */
	private void xieDianPing(){	
		// Login is judged from the token alone, with the same empty-or-"null" rule as getPingLun;
		// without a token the login screen opens and no request is sent.
		if(TextUtils.isEmpty(shared.getString("token", "")) || TextUtils.equals(shared.getString("token", ""), "null")){
			startActivity(new Intent(context, LoginActivity.class));			
		}else{
            // 判断网络是否连接
			if (NetworkUtil.isPingInternet()) {				
		        AsyncHttpClient httpc = new AsyncHttpClient();
				RequestParams params = ParamsUtil.getParams();
				params.put("userId", shared.getString("userId", ""));
				params.put("token", shared.getString("token", ""));
				
				params.put("bId", bId);
				
				httpc.setTimeout(20000); 	
				
				// The server decides whether a review may be written for bId; flag 1 opens the
				// review screen, and any other flag goes to LoginUtil.
				httpc.post(HttpUrl.P_REPETITION_COMMENT, params, new AsyncHttpResponseHandler(){
					
					@Override
					public void onSuccess(int statusCode, Header[] headers,byte[] responseBody) {
						try {
							JSONObject object = new JSONObject(new String(responseBody));
							
							if(object.getInt("flag") == 1){
								Intent i = new Intent(context,OnlinerviewsActivity.class);
								i.putExtra("bId", bId);
								i.putExtra("shopType", shopType);
								i.putExtra("scenicName", scenicName);
								// Request code 0 is what onActivityResult matches to take back the
								// new comment.
								startActivityForResult(i, 0);
							}else{
								LoginUtil.valiIntfPermission(context, object);
							}
						} catch (JSONException e) {
							e.printStackTrace();
							ToastUtils.showToast(context, "请求数据失败，请稍后再试!");
						}
					}

					@Override
					public void onFailure(int statusCode, Header[] headers,byte[] responseBody, Throwable error) {
						ToastUtils.showToast(context, getResources().getString(R.string.time_out));
					}

				});		
			}else{
				ToastUtils.showToast(context, getResources().getString(R.string.network_connect_error));
			}
			
		}
				
	}	
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);		
		
		if(data != null){
			// 写点评返回
			if(requestCode == 0 && resultCode == 0){
				Bundle bundle = data.getExtras();
				Info.BShopCommentList bShopComment= (Info.BShopCommentList) bundle.getSerializable("bShopComment");
				
				//删除最后一个数据
				if(bShopCommentList.size() >= 3){
					// Keeps the length once there are three or more items, e.g. 10 items lose the
					// last and gain the new one, staying at 10; with 2 items the list grows to 3.
					bShopCommentList.remove(bShopCommentList.size() - 1);
				}
				//在数组的第一个位置添加数据
			    bShopCommentList.add(0, bShopComment);
			    
			    // The new adapter replaces sadapter, so from now on the scroll handlers below act
			    // on it.
			    sadapter=new ScenicspotAdapter(ViewcommentsActivity.this,bShopCommentList,1,null);
				viewList.setAdapter(sadapter);	
			}
			
		}
	}	
	
	/*
	 * 滑动监听事件
	 */
	@Override 
	public void onScrollStateChanged(AbsListView view, int scrollState) { 
		  // Touch and fling both mark the adapter as scrolling; only idle clears the flag and
		  // redraws, so rows bound during a scroll are refreshed once it stops.
		  switch(scrollState){
		  // 当不滚动的时候
		  case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
			  //停止图片滚动
			  sadapter.setScrollState(false);
			  sadapter.notifyDataSetChanged();
		    break;
		  // 当用户开始滚动的时候
		  case AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:
			  //设置图片滚动的状态
			  sadapter.setScrollState(true);
		    break;
		  // 由于用户的操作，屏幕产生惯性滚
		  case AbsListView.OnScrollListener.SCROLL_STATE_FLING:
			  //设置图片滚动的状态
			  sadapter.setScrollState(true);
		    break;
		  } 
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
	}
	
}
