/*
 * Shows a paged list of scenic areas for the City passed in the launching intent, fetched by POST
 * and sorted by distance, view count or favourite count. onCreate picks the starting sort, builds
 * the sort popup, title bar and list, then requests page 1 through setDatasToAdapter, which uses
 * getParams to build the request and appends each returned page to mDatas. mDatas, pageNumber and
 * orderBy are shared by every path that loads: pull-to-refresh and each sort choice clear mDatas
 * and reset pageNumber to 1 before requesting, while the footer button requests the next page.
 * Tapping a row opens ShangPuActivity for that row.
 */
package com.yq.yqc.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.TextView;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.yq.chat.ChatApplication;
import com.yq.common.ParamsUtil;
import com.yq.yqc.R;
import com.yq.yqc.adapter.SelectScenicAdapter;
import com.yq.yqc.bean.City;
import com.yq.yqc.bean.ScenicAreaBean;
import com.yq.yqc.net.HttpUrl;
import com.yq.yqc.utils.GsonUtil;
import com.yq.yqc.utils.HttpClientUtil;
import com.yq.yqc.utils.NetworkUtil;
import com.yq.yqc.utils.SetWindow;
import com.yq.yqc.utils.ToastUtils;
import com.yq.yqc.utils.login.LoginUtil;
import com.yq.yqc.widget.DiversityProgressDialog;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class ScenicAreaActivity  extends Activity implements View.OnClickListener,SwipeRefreshLayout.OnRefreshListener {
	/**
	 * Read from the "City" extra; supplies the city id, title and coordinates, and its
	 * getIsDistance and getSpot flags choose the starting sort and whether the distance option is
	 * shown.
	 */
	private City city;
    private SwipeRefreshLayout mSwipeLayout;
	private SelectScenicAdapter mAdapter;
	private ListView mListView;
	private Context mContext;
	private static final int REFRESH_COMPLETE = 0X110;
	private TextView gobackTitle, gobackAction;
	private PopupWindow selectScenic;
	/**
	 * Current sort key, sent to the server and passed to each new adapter.
	 */
	private String orderBy;
	private Context context = this;
	private String TAG = "SelectScenicActivity";
	private ScenicAreaBean areaBean;
	/**
	 * Rows from all pages loaded so far; a clicked list position indexes straight into it.
	 */
	private List<ScenicAreaBean.ScenicArea> mDatas = new ArrayList<ScenicAreaBean.ScenicArea>();
	private LinearLayout gobackImage;
	View bottomView;
	Button loadMore;
	/**
	 * Next page to request: starts at 1 and is incremented on every response with flag 1, even one
	 * with no rows.
	 */
	int pageNumber = 1;
	/**
	 * Not sent to the server; only compared with the number of rows returned to decide whether
	 * more pages may follow.
	 */
	int pageSize = 10;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_select_scenic);
		mContext = this;
		// Requires the launching intent to carry a serializable City under "City".
		city = (City) this.getIntent().getExtras().getSerializable("City");
		// Distance sort reads the user's coordinates from shared preferences, defaulting each to
		// "0", so getParams then always has non-empty coordinates.
		if(city.getIsDistance() == 1) {
			orderBy = HttpUrl.ORDERBY_DISTANCE;
			SharedPreferences shared = ChatApplication.getUserBInfoShared();
			city.setCoordX(shared.getString("coordX", "0"));
			city.setCoordY(shared.getString("coordY", "0"));
		}else {
			orderBy = HttpUrl.ORDERBY_VIEWNUM;
		}
		// initPopupWindow runs before the first request and repeats the distance check to set the
		// radio buttons; initTitleView needs city for the title.
		initPopupWindow();
		initTitleView();
		initListView();
		setDatasToAdapter(city, orderBy, pageNumber+"");
		
		SetWindow.statusBarColor(this,this.getResources().getColor(R.color.transparent2));
	}
	
	
	/**
	 * <p>Title: initListView</p>
	 * <p>Description: 初始化ListView</p>
	 *
	 */
	private void initListView() {
		mListView = (ListView) this.findViewById(R.id.select_scenic_listview);
		mSwipeLayout = (SwipeRefreshLayout) this.findViewById(R.id.select_scenic_swipe_ly);
		mSwipeLayout.setOnRefreshListener(this);
		mSwipeLayout.setColorScheme(android.R.color.holo_blue_bright, android.R.color.holo_green_light,
				android.R.color.holo_orange_light, android.R.color.holo_red_light);
		// Inflated without a parent and added as a footer so the load-more button sits after the
		// last row.
		bottomView = LayoutInflater.from(mContext).inflate(
				R.layout.item_listview_load_more, null,false);
		loadMore = (Button) (bottomView.findViewById(R.id.load));
		loadMore.setOnClickListener(new ButtonClickListener());				
		mListView.addFooterView(bottomView);
		
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				Intent intent = new Intent(mContext, ShangPuActivity.class);
				Bundle bundle = new Bundle();
				// The next screen gets a fixed VISITNUM sort and empty service types; the row's
				// shop name fills both scenicAreaName and areaName.
				bundle.putString("orderBy", HttpUrl.ORDERBY_VISITNUM);
				bundle.putString("serviceTypeIds", "");
				bundle.putString("bId", mDatas.get(position).getbId());
				bundle.putString("scenicAreaName", mDatas.get(position).getShopName());
				bundle.putString("areaName", mDatas.get(position).getShopName());
				intent.putExtra("bundle", bundle);
				startActivity(intent);
			}
		});
	}
	
	/**
	 * <p>
	 * Title: setDatasToAdapter
	 * </p>
	 * <p>
	 * Description: 设置数据源
	 * </p>
	 * 
	 * @param city
	 * @param orderBy
	 */
	private void setDatasToAdapter(City city, String orderBy,String pageNumber) {
		// Without internet only a toast is shown; a pull-to-refresh spinner is then cleared only
		// by the 6-second timer in onRefresh.
		if(NetworkUtil.isPingInternet()) {
			AsyncHttpClient httpc = HttpClientUtil.getAsyncHttpClient();
			RequestParams params = getParams(city,orderBy,pageNumber);
			DiversityProgressDialog.showDialogForLoading(ScenicAreaActivity.this, getResources().getString(R.string.loading), false);
	
			// Twenty-second timeout for this request.
			httpc.setTimeout(20000);
			// 请求的接口地址
			httpc.post(HttpUrl.P_NOT_GET_SCENIC_AREA_LIST, params,
                    new AsyncHttpResponseHandler() {
                        @Override
                        public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                        	// Spinner and dialog are cleared before parsing, so they close even
                        	// when parsing throws.
                        	mSwipeLayout.setRefreshing(false);
                        	DiversityProgressDialog.hideDialogForLoading();
                        	
                        	// Kept so the list can scroll to the first new row: after a first page
                        	// of 10, oldCount is 10 and loading page 2 selects row 10.
                        	int oldCount = mDatas.size();
                        	 try {
								JSONObject result = new JSONObject(new String(responseBody));
								// Flag 1 means success; any other flag passes the whole response
								// to LoginUtil.valiIntfPermission.
								int flag = result.getInt("flag");
								if(1 == flag) {
		                        	// The "datas" field is itself a JSON string that Gson turns
		                        	// into a ScenicAreaBean.
		                        	String datas = result.getString("datas");
		                        	areaBean = GsonUtil.gsonToBean(datas, ScenicAreaBean.class);
			                		mDatas.addAll(areaBean.getList());
			                		ScenicAreaActivity.this.pageNumber ++;
			                		int currentCount = areaBean.getList().size();
			                		// The button is reset to enabled first; the branches below may
			                		// disable it again.
			                		loadMore.setEnabled(true);
			                		loadMore.setText(getResources().getString(R.string.load_more));
			                		// A full page of 10 keeps the button enabled and re-adds the
			                		// footer so it stays last; 0 rows disables it and returns
			                		// before any adapter is built; 1 to 9 rows, say 4, disable it
			                		// but the rows are still shown.
			                		if(currentCount == pageSize) {
			                			mListView.removeFooterView(bottomView);
			                			mListView.addFooterView(bottomView);
			                		}else if(currentCount == 0) {
			                			ToastUtils.showToast(mContext, getResources().getString(R.string.load_no_more));
			                			loadMore.setEnabled(false);
			        					loadMore.setText(getResources().getString(R.string.load_more_look));
			                			return;
			                		}else if(currentCount < pageSize) {
			                			ToastUtils.showToast(mContext,  getResources().getString(R.string.load_end));
			                			loadMore.setEnabled(false);
			        					loadMore.setText(getResources().getString(R.string.load_more_look));
			                		}
			                		// A new adapter over all of mDatas is built for each page,
			                		// replacing the old one.
			                		mAdapter = new SelectScenicAdapter(mContext, mDatas,orderBy);
			                		mListView.setAdapter(mAdapter);
			                		mListView.setSelection(oldCount);
								} else {
									LoginUtil.valiIntfPermission(ScenicAreaActivity.this.context, result);
								}
							} catch (JSONException e) {
								// On a parse error only the button text is restored; its enabled
								// state is left as it was.
								e.printStackTrace();
								ToastUtils.showToast(ScenicAreaActivity.this, getResources().getString(R.string.time_out));
								loadMore.setText(getResources().getString(R.string.load_more));
							}
						}

						@Override
						public void onFailure(int statusCode, Header[] headers,
								byte[] responseBody, Throwable error) {
							// Unlike onSuccess, the swipe spinner is not stopped here, so it waits
							// for the timer in onRefresh.
							ToastUtils.showToast(ScenicAreaActivity.this, getResources().getString(R.string.time_out));
							DiversityProgressDialog.hideDialogForLoading();
							loadMore.setText(getResources().getString(R.string.load_more));
						}

					});
		}else {
			ToastUtils.showToast(this, getResources().getString(R.string.network_connect_error));
		}
	}
	
	/**
	 * <p>Title: getParams</p>
	 * <p>Description: 得到params</p>
	 * @param city
	 * @param orderBy
	 * @return
	 */
	private RequestParams getParams(City city,String orderBy,String pageNumber) {
		// Starts from the shared ParamsUtil parameters; coordinates are added only for distance
		// sort and only when non-empty.
		RequestParams params = ParamsUtil.getParams();
		params.put("cityId", city.getCity());
		params.put("orderBy", orderBy);
		params.put("pageNumber", pageNumber);
		if(orderBy.equals(HttpUrl.ORDERBY_DISTANCE)) {
			if(!TextUtils.isEmpty(city.getCoordX())) 
				params.put("coordX", city.getCoordX());
			if(!TextUtils.isEmpty(city.getCoordY())) 
				params.put("coordY", city.getCoordY());
		}
		return params;
	}
	
	private void initTitleView() {
		gobackImage = (LinearLayout) findViewById(R.id.gobackImage);
		gobackImage.setOnClickListener(this);
		gobackAction = (TextView) findViewById(R.id.gobackAction);
		// The right-hand title action shows the sort label and opens the sort popup.
		gobackAction.setText(getResources().getString(R.string.string_paixu));
		gobackAction.setOnClickListener(this);
		gobackTitle = (TextView) findViewById(R.id.gobackTitle);
		gobackTitle.setText(city.getCityName());
	}
	
	@Override
	public void onRefresh() {
        // Stops the spinner after 6 seconds whether or not the request has finished.
        Handler mHandler = new Handler() {
        };
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                mSwipeLayout.setRefreshing(false);
            }
        }, 6000);
        // Clearing and notifying before the request removes old rows at once; resetting pageNumber
        // makes the request fetch page 1.
        mDatas.clear();
        if(mAdapter != null) mAdapter.notifyDataSetChanged();
        pageNumber = 1;
        setDatasToAdapter(city, orderBy, pageNumber+"");
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.gobackImage:
			String sta = getResources().getString(R.string.title_activity_goback);
			finish();
			break;
		// Tapping this part of the popup closes it without changing the sort.
		case R.id.dis:
			selectScenic.dismiss();
			break;
		// Each sort option runs the same sequence as onRefresh: set orderBy, close the popup,
		// clear rows, reset to page 1, reload.
		case R.id.most_popular:
			String mostPop = getResources().getString(
					R.string.string_paixu_most_popular);
			orderBy = HttpUrl.ORDERBY_VIEWNUM;
			selectScenic.dismiss();
			mDatas.clear();
			if(mAdapter != null) mAdapter.notifyDataSetChanged();
			pageNumber = 1;
			setDatasToAdapter(city, orderBy, pageNumber+"");
			break;
		case R.id.from_my_recent:
			String distance = getResources().getString(
					R.string.string_paixu_from_my_recent);
			// Coordinates exist only if the city's getIsDistance was 1; otherwise this request is
			// sent without coordX and coordY.
			orderBy = HttpUrl.ORDERBY_DISTANCE;
			selectScenic.dismiss();
			mDatas.clear();
			if(mAdapter != null) mAdapter.notifyDataSetChanged();
			pageNumber = 1;
			setDatasToAdapter(city, orderBy, pageNumber+"");
			break;
		case R.id.collect_the_most:
			String collMost = getResources().getString(
					R.string.string_paixu_collect_the_most);
			orderBy = HttpUrl.ORDERBY_FAVORNUM;
			selectScenic.dismiss();
			mDatas.clear();
			if(mAdapter != null) mAdapter.notifyDataSetChanged();
			pageNumber = 1;
			setDatasToAdapter(city, orderBy, pageNumber+"");
			break;
		case R.id.gobackAction:
			String paixu = getResources().getString(R.string.string_paixu);
			showPopupWindow();
			break;
		default:
			break;
		}
	}
	
	private void initPopupWindow() {
		View view = LayoutInflater.from(mContext).inflate(
				R.layout.activity_select_scenic_sort, null);
		//popupwindow弹框
		View dis = view.findViewById(R.id.dis);
		RadioButton from_my_recent = (RadioButton) view
				.findViewById(R.id.from_my_recent);
		RadioButton most_popular = (RadioButton) view
				.findViewById(R.id.most_popular);
		RadioButton collect_the_most = (RadioButton) view
				.findViewById(R.id.collect_the_most);
		// A getSpot other than 1 hides the distance option and checks most popular; a
		// getIsDistance of 1 then shows and checks distance again, so it wins when both apply.
		if(city.getSpot() != 1) {
			from_my_recent.setVisibility(View.GONE);
			most_popular.setChecked(true);
		}
		if(city.getIsDistance() == 1) {
			orderBy = HttpUrl.ORDERBY_DISTANCE;
			SharedPreferences shared = ChatApplication.getUserBInfoShared();
			city.setCoordX(shared.getString("coordX", "0"));
			city.setCoordY(shared.getString("coordY", "0"));
			from_my_recent.setVisibility(View.VISIBLE);
			from_my_recent.setChecked(true);
		}
		
		dis.setOnClickListener(this);
		from_my_recent.setOnClickListener(this);
		most_popular.setOnClickListener(this);
		collect_the_most.setOnClickListener(this);
		
		// Full-screen and focusable, with a transparent background drawable.
		selectScenic = new PopupWindow(this);
		int w = ViewGroup.LayoutParams.MATCH_PARENT;
		int h = ViewGroup.LayoutParams.MATCH_PARENT;
		selectScenic.setContentView(view);
		selectScenic.setWidth(w);
		selectScenic.setHeight(h);
		selectScenic.setFocusable(true);
		selectScenic.setAnimationStyle(R.style.AppBaseTheme);
		ColorDrawable dw = new ColorDrawable(Color.TRANSPARENT);
		
        selectScenic.setBackgroundDrawable(dw);
        selectScenic.update();
	}

	private void showPopupWindow() {
		
		// Shown centred over the screen's root group; with full-screen size the zero offsets place
		// it at the top left.
		selectScenic.showAtLocation(
				(View) this.findViewById(R.id.select_scenic_group), Gravity.CENTER, 0,
				0);
	}

	/**
	 * Requests the page pageNumber already points to, since each successful response moved it on;
	 * after page 1 loads it is 2.
	 */
	class ButtonClickListener implements View.OnClickListener{
		@Override
		public void onClick(View v) {
			loadMore.setText(getResources().getString(R.string.loading));
			loadMore.setEnabled(true);
			setDatasToAdapter(city, orderBy, pageNumber+"");
		}
	}

}
