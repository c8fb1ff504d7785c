/*
 * Shows a paged list of shops fetched from the server and opens a shop's goods page when a row is
 * tapped. onCreate sets up the list and starts the first request. onLoadMore and onRefresh both
 * call getRecommendShopList, which posts pageNumber. On a successful JSON response it appends the
 * returned items to shopListItem, rebuilds the adapter and advances pageNumber. pageNumber,
 * shopListItem and isFirstLoad are shared between these calls, so a refresh must reset pageNumber
 * before requesting. A failure, no network or an empty result replaces the list with the loading
 * text view, and tapping that view retries.
 */
package com.yq.yqc;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.yq.chat.ChatApplication;
import com.yq.common.ParamsUtil;
import com.yq.yqc.activity.CommodityMainActivity;
import com.yq.yqc.activity.SearchActivity;
import com.yq.yqc.adapter.TuiJianShopAdapter;
import com.yq.yqc.bean.TuiJianBean_N.ShopList;
import com.yq.yqc.bean.TuiJianBean_N.ShopListItem;
import com.yq.yqc.net.HttpUrl;
import com.yq.yqc.utils.NetworkUtil;
import com.yq.yqc.utils.SetWindow;
import com.yq.yqc.utils.ToastLog;
import com.yq.yqc.utils.ToastUtils;
import com.yq.yqc.utils.login.LoginUtil;
import com.yq.yqc.view.xlistview.XListView;
import com.yq.yqc.view.xlistview.XListView.IXListViewListener;
import com.yq.yqc.widget.DiversityProgressDialog;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class MoreShopActivity extends Activity implements IXListViewListener{
	
	
	private LinearLayout gobackImage;
	private TextView gobackTitle;
	private TextView gobackAction;
	private ImageView gobackActionImg;
	private XListView city_more;
	private TextView loading;
	private Context context = this;
	private TuiJianShopAdapter shopAdapter;
	/**
	 * Next page to request, starting at 1. It advances only after a response that leaves items in
	 * the list, and onRefresh resets it to 1.
	 */
	private int pageNumber = 1;// 页码
	/**
	 * Parsed from the response's datas object. When it comes back null, the list is hidden and the
	 * no-more text is shown instead.
	 */
	private ShopList shopList = null;// 获取结果
	/**
	 * Accumulates items across pages. A refresh response clears it before adding the new items,
	 * while a load-more response appends to it.
	 */
	private List<ShopListItem> shopListItem = null;// 商家列表

	/**
	 * A refresh call shows the loading dialog only while this is true, and onRefresh sets it back
	 * to true.
	 */
	private boolean isFirstLoad = true;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_more_city);
		SetWindow.statusBarColor(MoreShopActivity.this, getResources().getColor(
				R.color.transparent2));
		initTopView();
		city_more = (XListView) findViewById(R.id.headlines_more);
		city_more.setPullLoadEnable(true);
		city_more.setPullRefreshEnable(false);
		city_more.setXListViewListener(this);
		
		city_more.setDivider(getResources().getDrawable(R.drawable.tuijian_divider_e8));
		city_more.setDividerHeight((int)getResources().getDimension(R.dimen.dimen_1px));
		
		shopListItem = new ArrayList<ShopListItem>();
		shopAdapter = new TuiJianShopAdapter(shopListItem, this);
		city_more.setAdapter(shopAdapter);
		
		loading = (TextView) findViewById(R.id.loading);
		loading.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				// Tapping the failure or no-more text retries by requesting the current page as a
				// load-more, so items already loaded are kept.
				onLoadMore();
				
			}
		});
		
		city_more.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
									int position, long id) {
				
				// 跳转到商品页面
					  
					  Intent intent2goods =		new Intent(MoreShopActivity.this,CommodityMainActivity.class);
					  intent2goods.putExtra("scenicName", "景区的名称");
					  // Rows are read one index below the tapped position, so position 1 opens
					  // item 0. scenicId and bId identify the shop for the goods page.
					  intent2goods.putExtra("scenicId", shopListItem.get(position-1).getScenicId());
					  intent2goods.putExtra("bId", shopListItem.get(position-1).getbId());
					  intent2goods.putExtra("ShopType", "3");
					  intent2goods.putExtra("sourceType", "1");
					  startActivity(intent2goods);
				
			}
		});
		
		// This replaces the list the adapter was built with. The success handler builds a new
		// adapter over this list, so rows appear after the first successful load.
		shopListItem = new ArrayList<ShopListItem>();
		// The first load is treated as a refresh, so the loading dialog appears.
		getRecommendShopList(true);
		
	}

	/**
	 * 获取不优选商家列表
	 */
	private  void getRecommendShopList(final boolean onRefresh){
		// When the network check fails, the request is skipped and the load-failed text is shown
		// in place of the list.
		if(NetworkUtil.isPingInternet()){
			if(isFirstLoad){
				if(onRefresh){
					DiversityProgressDialog.showDialogForLoading(this, "数据加载中...", true);
				}
			}
			AsyncHttpClient getRecommendShopList_httpc = new AsyncHttpClient();
			RequestParams params = ParamsUtil.getParams();
			// pageNumber is added to the common request parameters. Pages start at 1.
			params.put("pageNumber", pageNumber);
			getRecommendShopList_httpc.setTimeout(20000);
			getRecommendShopList_httpc.post(HttpUrl.P_NOT_GET_RECOMMEND_SHOP_LIST, params, new AsyncHttpResponseHandler() {
				
				@Override
				public void onSuccess(int statusCode, Header[] headers,
						byte[] responseBody) {
					DiversityProgressDialog.hideDialogForLoading();
					try {
						JSONObject datas = new JSONObject(new String(responseBody));
						// A flag of 1 means success. Any other value ends the loading indicators
						// and hands the whole response to LoginUtil.
						if(datas.getInt("flag")==1){
							if(onRefresh){
								if(shopListItem!=null){
									shopListItem.clear();
								}
							}
							Gson gson=new Gson();
							shopList = gson.fromJson(datas.getString("datas"), ShopList.class);
							List<ShopListItem> shopListItemsTemp = gson.fromJson(datas.getJSONObject("datas").getString("list"), new TypeToken<List<ShopListItem>>() {}.getType());
							// A short page marks the end. With a pageSize of 10, receiving 7
							// items, or none, stops loading and sets the footer's end hint, while
							// receiving exactly 10 leaves load-more available.
							if(shopListItemsTemp==null || shopListItemsTemp.size()<=0 || shopListItemsTemp.size() < datas.getJSONObject("datas").getInt("pageSize")){
								onLoad();
								city_more.setFooterHint("到底啦", false);
							}
							if(shopListItemsTemp!=null){
								shopListItem.addAll(shopListItemsTemp);
							}
							if(shopList!=null){
								if(shopListItem!=null && shopListItem.size()>0){
									shopAdapter = new TuiJianShopAdapter(shopListItem, MoreShopActivity.this);
									city_more.setAdapter(shopAdapter);
									city_more.setVisibility(View.VISIBLE);
									// Scrolls to the first row of the page just added, then
									// advances the page. With a pageSize of 10, page 1 selects row
									// 0 and page 2 selects row 10, leaving pageNumber at 3.
									city_more.setSelection((pageNumber-1)*datas.getJSONObject("datas").getInt("pageSize"));
									pageNumber++;
									loading.setVisibility(View.GONE);
								}else{
									// Reached when nothing has accumulated, for example when the
									// first page is empty. The list is replaced by the no-more
									// text.
									loading.setText(getResources().getString(R.string.moreshop_no_more));
									city_more.setVisibility(View.GONE);
									loading.setVisibility(View.VISIBLE);
									ToastLog.showToast(MoreShopActivity.this, getResources().getString(R.string.moreshop_no_more));
								}
							}else{
								loading.setText(getResources().getString(R.string.moreshop_no_more));
								city_more.setVisibility(View.GONE);
								loading.setVisibility(View.VISIBLE);
								ToastLog.showToast(MoreShopActivity.this, getResources().getString(R.string.moreshop_no_more));
							}
							onLoad();
						}else{
							//不合法
							onLoad();
							LoginUtil.valiIntfPermission(context, datas);
						}
					} catch (JSONException e) {
						// A body that is not the expected JSON shape lands here. The dialog and
						// indicators are cleared and a load-failed toast is shown, but the list is
						// left as it was.
						e.printStackTrace();
						DiversityProgressDialog.hideDialogForLoading();
						onLoad();
						ToastUtils.showToast(MoreShopActivity.this, getResources().getString(R.string.load_more_fail));
					}
				}
				
				@Override
				public void onFailure(int statusCode, Header[] headers,
						byte[] responseBody, Throwable error) {
					// Network or HTTP errors hide the list entirely and show the load-failed text,
					// which the user can tap to retry through onLoadMore.
					DiversityProgressDialog.hideDialogForLoading();
					loading.setText(getResources().getString(R.string.load_more_fail));
					city_more.setVisibility(View.GONE);
					loading.setVisibility(View.VISIBLE);
					ToastUtils.showToast(MoreShopActivity.this, getResources().getString(R.string.time_out));
				}
			});
		}else{
			DiversityProgressDialog.hideDialogForLoading();
			loading.setText(getResources().getString(R.string.load_more_fail));
			city_more.setVisibility(View.GONE);
			loading.setVisibility(View.VISIBLE);
			ToastUtils.showToast(MoreShopActivity.this, getResources().getString(R.string.network_connect_error));
		}
	}
	
	private void initTopView(){
		// 导航栏
		gobackImage = (LinearLayout) findViewById(R.id.gobackImage);
		gobackTitle = (TextView) findViewById(R.id.gobackTitle);
		gobackTitle.setText(getResources().getString(R.string.moreshop_page_title));
		gobackAction = (TextView) findViewById(R.id.gobackAction);
		gobackAction.setVisibility(View.GONE);
		gobackActionImg = (ImageView) findViewById(R.id.gobackActionImg);
		gobackActionImg.setVisibility(View.VISIBLE);
		gobackActionImg.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Opens the search screen and finishes this one, so going back from search does
				// not return here.
				Intent intent = new Intent(context, SearchActivity.class);
				startActivity(intent);
				finish();
			}
		});
		
		gobackImage.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	@Override
	public void onRefresh() {
		// Starts again from page 1. Because this passes onRefresh as true, the success handler
		// clears the accumulated items.
		pageNumber = 1;
		isFirstLoad = true;
		city_more.setFooterHint("加载更多", true);
		getRecommendShopList(true);
	}

	@Override
	public void onLoadMore() {
		
	    // Requests pageNumber as it stands, which already points past the last page loaded.
	    getRecommendShopList(false);
		
	}
	
	/**
	 * Ends both pull indicators. It is called from every response path except onFailure and the
	 * no-network branch.
	 */
	public void onLoad() {
		city_more.stopLoadMore();
		city_more.stopRefresh();
		city_more.setRefreshTime("刚刚");
	}

	@Override
	protected void onResume() {
		super.onResume();
		ChatApplication.nm.cancelAll();
		
	}

}
