/*
 * Shows recommended scenic areas in an XListView, fetched page by page with a POST request.
 * onLoadMore, the footer pull and taps on the loading text call getRecommendScenicAreaList(false),
 * which appends to the list. onRefresh resets to page 1 and passes true, which clears the list
 * first. pageNumber advances only on a flag 1 response that leaves the accumulated list non-empty,
 * so a failed request is retried at the same page. Whenever a load fails or finds nothing, the
 * loading text takes the list's place.
 */
package com.yq.yqc;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.yq.chat.ChatApplication;
import com.yq.common.ParamsUtil;
import com.yq.yqc.activity.SearchActivity;
import com.yq.yqc.adapter.TuiJianScenicAdapter;
import com.yq.yqc.bean.TuiJianBean_N;
import com.yq.yqc.net.HttpUrl;
import com.yq.yqc.utils.NetworkUtil;
import com.yq.yqc.utils.SetWindow;
import com.yq.yqc.utils.ToastLog;
import com.yq.yqc.utils.ToastUtils;
import com.yq.yqc.utils.login.LoginUtil;
import com.yq.yqc.view.xlistview.XListView;
import com.yq.yqc.widget.DiversityProgressDialog;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class MoreScenicAreaActivity extends Activity implements
XListView.IXListViewListener{
	private TextView gobackAction, gobackTitle,loading;  
    private ImageView gobackActionImg; 
    private LinearLayout gobackImage;
    private Context context=this;
    private XListView city_more; 
    /**
     * The next page to request, starting at 1; it is also used to scroll to the first row of a
     * newly added page.
     */
    private int  pageNumber=1;
    private TuiJianScenicAdapter scenicAdapter;
    private TuiJianBean_N.ScenicAreaList scenicAreaList = null;
	List<TuiJianBean_N.ScenicAreaListItem> scenicAreaListItem = null;
	/**
	 * Together with showProgress, decides whether the loading dialog appears; onRefresh sets it
	 * back to true.
	 */
	private boolean isFirstLoad=true; 
    @Override  
    protected void onCreate(Bundle savedInstanceState) {  
        super.onCreate(savedInstanceState);  
        setContentView(R.layout.activity_more_city);
        SetWindow.statusBarColor(this, getResources().getColor(R.color.transparent2));        
        initTopView();
        city_more=(XListView) findViewById(R.id.headlines_more);
        city_more.setPullLoadEnable(true);
        city_more.setPullRefreshEnable(false);
        city_more.setXListViewListener(this);
		city_more.setDivider(getResources().getDrawable(
				R.drawable.tuijian_divider_transparent));
		city_more.setDividerHeight((int) getResources().getDimension(
				R.dimen.dimen_20px));
        scenicAreaListItem = new ArrayList<TuiJianBean_N.ScenicAreaListItem>();
    	scenicAdapter=new TuiJianScenicAdapter(scenicAreaListItem,this);
        city_more.setAdapter(scenicAdapter);
		loading=(TextView) findViewById(R.id.loading);
		loading.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				onLoadMore();
			}
			
		});
        // This fresh list replaces the one given to the adapter above. The first successful load
        // builds a new adapter over this list.
        scenicAreaListItem = new ArrayList<TuiJianBean_N.ScenicAreaListItem>();
        getRecommendScenicAreaList(true);
    }  
	/**
	 * 获取推荐景点
	 * 
	 * @param showProgress
	 */
	private void getRecommendScenicAreaList(final boolean showProgress) {
		if (NetworkUtil.isPingInternet()) {
			if (isFirstLoad && showProgress) {// 是否显示上拉刷新Loading
				DiversityProgressDialog.showDialogForLoading(this, "数据加载中...",true);
			}
			final AsyncHttpClient getRecommendScenicAreaList_httpc = new AsyncHttpClient();
			RequestParams params = ParamsUtil.getParams();
			params.put("pageNumber", pageNumber);
			// Requests give up after 20000 ms, which ends in onFailure and the time-out toast.
			getRecommendScenicAreaList_httpc.setTimeout(20000);
			getRecommendScenicAreaList_httpc.post(
					HttpUrl.P_NOT_GET_RECOMMEND_SCENICAREA_LIST, params,
					new AsyncHttpResponseHandler() {

						@Override
						public void onSuccess(int statusCode, Header[] headers,
								byte[] responseBody) {
							DiversityProgressDialog.hideDialogForLoading();// 关闭Loading
							try {
								JSONObject result = new JSONObject(new String(
										responseBody));
								// Only flag 1 changes the list; any other flag passes the whole
								// result to LoginUtil.valiIntfPermission.
								if (result.getInt("flag") == 1) {
									// A progress load (first load or refresh) replaces the
									// accumulated rows, while load-more keeps them and appends.
									if (showProgress && scenicAreaListItem != null)
										scenicAreaListItem.clear();
									Gson gson = new Gson();
									scenicAreaList = gson.fromJson(result
											.getString("datas"),
											TuiJianBean_N.ScenicAreaList.class);
									// This local list shadows the field of the same name; the
									// accumulated list is reached through
									// MoreScenicAreaActivity.this.
									List<TuiJianBean_N.ScenicAreaListItem> scenicAreaListItem = scenicAreaList != null ? scenicAreaList.getList() : null;
									//如果数据没有填满一页
									if (scenicAreaListItem == null || scenicAreaListItem.size() <= 0|| scenicAreaListItem.size() < Integer.valueOf(scenicAreaList.getPageSize())) {
										onLoad();
										city_more.setFooterHint("到底啦", false);
									}
									if (scenicAreaListItem != null)
										MoreScenicAreaActivity.this.scenicAreaListItem.addAll(scenicAreaListItem);
									if (scenicAreaList != null) {
										if (MoreScenicAreaActivity.this.scenicAreaListItem != null
												&& MoreScenicAreaActivity.this.scenicAreaListItem.size() > 0) {
											// The adapter is rebuilt over all rows on each page,
											// and setSelection then jumps to the first new row.
											// With pageSize 10, loading page 2 selects (2 - 1) *
											// 10 = 10, and pageNumber becomes 3.
											scenicAdapter = new TuiJianScenicAdapter(
													MoreScenicAreaActivity.this.scenicAreaListItem,
													MoreScenicAreaActivity.this);
											city_more.setAdapter(scenicAdapter);
											city_more.setVisibility(View.VISIBLE);									
											city_more.setSelection((pageNumber-1)*Integer.valueOf(scenicAreaList.getPageSize()));
											pageNumber++;
											loading.setVisibility(View.GONE);
										} else {
											// No rows at all: the list is hidden and the loading
											// text shows the no-more message in its place.
											loading.setText(getResources()
													.getString(
															R.string.morescenic_no_more));
											city_more.setVisibility(View.GONE);
											loading.setVisibility(View.VISIBLE);
											ToastLog.showToast(
													context,
													getResources()
															.getString(
																	R.string.morescenic_no_more));
										}
									} else {
										loading.setText(getResources()
												.getString(
														R.string.morescenic_no_more));
										city_more.setVisibility(View.GONE);
										loading.setVisibility(View.VISIBLE);
										ToastLog.showToast(
												context,
												getResources()
														.getString(
																R.string.morescenic_no_more));
									}
									onLoad();
								
								} else {
									LoginUtil.valiIntfPermission(context, result);
								}
							} catch (JSONException e) {
								e.printStackTrace();
								DiversityProgressDialog.hideDialogForLoading();
							}
						}

						@Override
						public void onFailure(int statusCode, Header[] headers,
								byte[] responseBody, Throwable error) {
							 // On failure the list is hidden and the loading text shows the
							 // failure message. Tapping it calls onLoadMore, which retries with
							 // the unchanged pageNumber.
							 DiversityProgressDialog.hideDialogForLoading();// 关闭Loading
						     loading.setText(getResources().getString(R.string.load_more_fail));
							 city_more.setVisibility(View.GONE);
							 loading.setVisibility(View.VISIBLE);           	
							 ToastUtils.showToast(context,getResources().getString(R.string.time_out));
						}
					});
		} else {
			// Without a connection no request is sent; the page shows the same failure state as
			// onFailure, with the network error toast.
			DiversityProgressDialog.hideDialogForLoading();// 关闭Loading
			loading.setText(getResources().getString(R.string.load_more_fail));
			city_more.setVisibility(View.GONE);
			loading.setVisibility(View.VISIBLE);           	
			ToastUtils.showToast(this,getResources().getString(R.string.network_connect_error));
		}
	}
	private void initTopView() {
		gobackImage = (LinearLayout) findViewById(R.id.gobackImage);
		gobackTitle = (TextView) findViewById(R.id.gobackTitle);
		gobackTitle.setText(getResources().getString(R.string.morescenic_page_title));
		gobackAction = (TextView) findViewById(R.id.gobackAction);
		gobackAction.setVisibility(View.GONE);
		gobackActionImg = (ImageView) findViewById(R.id.gobackActionImg);
		gobackActionImg.setVisibility(View.VISIBLE);
		gobackActionImg.setOnClickListener(new View.OnClickListener() {
			@SuppressWarnings("static-access")
			@Override
			public void onClick(View v) {
				@SuppressWarnings("rawtypes")
				Class class1 =SearchActivity.class;
				Intent intent = new Intent(context, class1);
				startActivity(intent);
				finish();
			}
		});
		// 关闭页面
		gobackImage.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	@Override
	public void onRefresh() {
		// 重新刷新从第一页开始加载
		pageNumber=1;
		// isFirstLoad is reset so the dialog can show again, and the footer hint is restored after
		// an earlier end-of-list hint.
		isFirstLoad=true;
		city_more.setFooterHint("加载更多", true);
		getRecommendScenicAreaList(true);
	}

	@Override
	public void onLoadMore() {
		getRecommendScenicAreaList(false);
	}

	/**
	 * Stops both the load-more and refresh indicators. It is called on an end-of-list page and
	 * again after every flag 1 response.
	 */
	public void onLoad() {
		city_more.stopLoadMore();
		city_more.stopRefresh();
		city_more.setRefreshTime("刚刚");
	}
    @Override
    protected void onResume()
    {
    	super.onResume();
    	ChatApplication.nm.cancelAll();
    }
}
