/*
 * Shows recommended destination cities as a paged grid with pull-down refresh and pull-up loading
 * of more pages. onCreate wires the pull and item listeners, loads page 1 and requests location
 * and storage permissions. getRecommendCityList posts the current pageNumber and merges the result
 * into the citys list shared with the adapter: it clears the list on refresh, appends the page,
 * and advances pageNumber. The pull mode follows the lastPage value from the response. Once the
 * last page is reached, pulling up opens a city picker instead. Tapping a grid item or returning
 * from the picker hands the chosen city to MainCActivity2's static setViewPagerItem and finishes
 * this screen.
 */
package com.yq.yqc;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshGridView;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.yq.chat.ChatApplication;
import com.yq.common.ParamsUtil;
import com.yq.yqc.activity.CityListActivity;
import com.yq.yqc.activity.SearchActivity;
import com.yq.yqc.adapter.MainActivityListAdapter;
import com.yq.yqc.bean.City;
import com.yq.yqc.bean.TuiJianBean_N;
import com.yq.yqc.net.HttpUrl;
import com.yq.yqc.utils.NetworkUtil;
import com.yq.yqc.utils.SetWindow;
import com.yq.yqc.utils.ToastLog;
import com.yq.yqc.utils.ToastUtils;
import com.yq.yqc.utils.login.LoginUtil;
import com.yq.yqc.widget.DiversityProgressDialog;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

/*
 *	搜索更多目的地
 */
public class MoreCityActivity1 extends Activity {

	private Context context = this;
	private PullToRefreshGridView mPullRefreshGridView;
	private GridView mGridView;
	private MainActivityListAdapter adapter;
	private LinearLayout gobackImage;
	private TextView gobackTitle;
	private TextView gobackAction;
	private ImageView gobackActionImg;
	private TextView loading;

	/**
	 * The next page to request: it starts at 1, is reset to 1 by pull-down, and is incremented
	 * only after a successful load that leaves the list non-empty. Example: after the first load
	 * it is 2, so a pull-up asks for page 2.
	 */
	private int pageNumber = 1;
	private TuiJianBean_N.CityList cityList = null;
	/**
	 * The same list object backs the adapter, so clearing or appending to it followed by
	 * notifyDataSetChanged updates the grid.
	 */
	private List<City> citys = null;

	/**
	 * Only the first request shows the loading dialog; the first successful response clears this
	 * flag.
	 */
	private boolean isFirstLoad = true;
	/**
	 * Starts true, so a pull-up before any response opens the city picker; afterwards it mirrors
	 * datas.lastPage from the server.
	 */
	private boolean lastPage = true;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_more_city);
		SetWindow.statusBarColor(this, this.getResources().getColor(R.color.transparent2));
		initTopView();
		mPullRefreshGridView = (PullToRefreshGridView) findViewById(R.id.city_more);
		mGridView = mPullRefreshGridView.getRefreshableView();
		// 下拉加载数据
		mPullRefreshGridView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<GridView>() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<GridView> refreshView) {

				// Reloading is delayed by 600 ms after the pull starts.
				new Handler().postDelayed(new Runnable() {
					@Override
					public void run() {
						// With orRefresh true the success handler clears citys before appending,
						// and pageNumber 1 makes it build a fresh adapter.
						pageNumber = 1;
						getRecommendCityList(true);
					}
				}, 600);
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<GridView> refreshView) {

				// 已经是最后一页
				if (lastPage) {
					// No request is made on this path, so the refresh indicator must be stopped
					// here.
					mPullRefreshGridView.onRefreshComplete();

					Intent intent = new Intent(MoreCityActivity1.this, CityListActivity.class);
					intent.putExtra("tag", "whither");
					// Request code 0; onActivityResult handles the picker's reply.
					startActivityForResult(intent, 0);
				} else {
					new Handler().postDelayed(new Runnable() {
						@Override
						public void run() {
							getRecommendCityList(false);
						}
					}, 600);
				}
			}
		});
		citys = new ArrayList<City>();
		TextView tv = new TextView(this);
		tv.setGravity(Gravity.CENTER);
		tv.setText("Empty View, Pull Down/Up to Add Items");
		mPullRefreshGridView.setEmptyView(tv);
		loading = (TextView) findViewById(R.id.loading);
		// 点击跳转的页面：目的地主页
		mPullRefreshGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = new Intent(MoreCityActivity1.this, MainCActivity2.class);
				startActivity(intent);
				// Passes the city id as a string and the city name with the tag "1", where the
				// picker path passes "4"; this screen then finishes so Back does not return to it.
				MainCActivity2.setViewPagerItem(false, citys.get(position).getCity() + "", citys.get(position).getCityName(), false, "1");
				finish();
			}
		});
		getRecommendCityList(true);
		// If any of the three permissions is missing, all three are requested with request code 4;
		// the first page load above has already started and does not wait for the answer.
		if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED
				|| ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED
				|| ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
			ActivityCompat.requestPermissions(this, new String[] { Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION,
					Manifest.permission.WRITE_EXTERNAL_STORAGE }, 4);
		}

	}

	/**
	 * 获取目的地集合
	 * @param orRefresh
	 */
	private void getRecommendCityList(final boolean orRefresh) {
		// 已连接上网络
		if (NetworkUtil.isPingInternet()) {
			// 第一次加载
			if (isFirstLoad) {
				// 显示加载框
				DiversityProgressDialog.showDialogForLoading(this, "数据加载中...", true);
			}
			// When the network check passes, posts pageNumber and updates the grid from the
			// response; otherwise the branch at the end hides the grid and shows a toast without
			// sending a request.
			AsyncHttpClient client = new AsyncHttpClient();
			RequestParams params = ParamsUtil.getParams();
			params.put("pageNumber", pageNumber);
			client.setTimeout(20000);
			client.post(HttpUrl.P_NOT_GET_RECOMMEND_CITY_LIST, params, new AsyncHttpResponseHandler() {

				/**
				 * 数据成功
				 */
				@Override
				public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
					DiversityProgressDialog.hideDialogForLoading();
					isFirstLoad = false;
					try {
						JSONObject result = new JSONObject(new String(responseBody));
						if (result.getInt("flag") == 1) {
							// Read before the list is touched, so the pull-up listener sees the
							// new value even if parsing fails later.
							lastPage = result.getJSONObject("datas").getBoolean("lastPage");
							if (orRefresh) {
								if (citys != null) {
									citys.clear();
								}
							}
							Gson gson = new Gson();
							// The whole datas object is parsed here only to null-check it and to
							// read its lastPage string for the pull mode below.
							cityList = gson.fromJson(result.getString("datas"), TuiJianBean_N.CityList.class);
							List<City> city = gson.fromJson(result.getJSONObject("datas").getString("list"),
									new TypeToken<List<City>>() {
									}.getType());
							if (city != null && city.size() > 0) {
								if (city.size() < result.getJSONObject("datas").getInt("pageSize")) {

								}
							}
							citys.addAll(city);
							if (cityList != null) {
								if (citys != null && citys.size() > 0) {
									// The adapter is created only for page 1; later pages just
									// notify it, because citys already holds the appended items.
									if (pageNumber == 1) {
										adapter = new MainActivityListAdapter(MoreCityActivity1.this, citys, true, 0, 3);
										mGridView.setAdapter(adapter);
									} else {
										adapter.notifyDataSetChanged();
									}
									mPullRefreshGridView.onRefreshComplete();
									mPullRefreshGridView.setVisibility(View.VISIBLE);
									pageNumber++;
									loading.setVisibility(View.GONE);
									// Boolean.valueOf accepts "true" in any case; any other value,
									// including null, counts as false and enables pulling from
									// both ends.
									if (Boolean.valueOf(cityList.getLastPage())) {
										mPullRefreshGridView.setPullToRefreshEnabled(true, PullToRefreshBase.Mode.PULL_FROM_START);
									} else {
										mPullRefreshGridView.setPullToRefreshEnabled(true, PullToRefreshBase.Mode.BOTH);
									}
								} else {
									// Reached when the response yields no items at all, so the
									// grid is replaced by the "no more" text.
									loading.setText(getResources().getString(R.string.morecity_no_more));
									mPullRefreshGridView.setVisibility(View.GONE);
									loading.setVisibility(View.VISIBLE);
									ToastLog.showToast(MoreCityActivity1.this, getResources().getString(R.string.morecity_no_more));
								}
							} else {
								loading.setText(getResources().getString(R.string.morecity_no_more));
								mPullRefreshGridView.setVisibility(View.GONE);
								loading.setVisibility(View.VISIBLE);
								ToastLog.showToast(MoreCityActivity1.this, getResources().getString(R.string.morecity_no_more));
							}
						} else {
							// A flag other than 1 stops the indicator and passes the response to
							// LoginUtil.valiIntfPermission.
							mPullRefreshGridView.onRefreshComplete();
							LoginUtil.valiIntfPermission(context, result);
						}
					} catch (JSONException e) {
						e.printStackTrace();
						// On malformed JSON the dialog and indicator are stopped, and the list and
						// pageNumber keep their old values.
						DiversityProgressDialog.hideDialogForLoading();
						mPullRefreshGridView.onRefreshComplete();
					}
				}

				/**
				 * 数据失败
				 */
				@Override
				public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
					DiversityProgressDialog.hideDialogForLoading();
					mPullRefreshGridView.onRefreshComplete();
					// On failure the grid is hidden only when it holds no items.
					if (citys.isEmpty()) {
						mPullRefreshGridView.setVisibility(View.GONE);
					}
					ToastUtils.showToast(MoreCityActivity1.this, getResources().getString(R.string.time_out));
				}
			});
		} else {
			DiversityProgressDialog.hideDialogForLoading();
			mPullRefreshGridView.setVisibility(View.GONE);
			ToastUtils.showToast(this, getResources().getString(R.string.network_connect_error));
		}
	}

	/*
	 * 加载标题
	 */
	private void initTopView() {
		gobackImage = (LinearLayout) findViewById(R.id.gobackImage);
		gobackTitle = (TextView) findViewById(R.id.gobackTitle);
		gobackTitle.setText(getResources().getString(R.string.morecity_page_title));
		gobackAction = (TextView) findViewById(R.id.gobackAction);// 搜索
		gobackActionImg = (ImageView) findViewById(R.id.gobackActionImg);// 搜索
		gobackAction.setVisibility(View.GONE);
		gobackActionImg.setVisibility(View.VISIBLE);
		// The search icon opens SearchActivity and closes this screen.
		gobackActionImg.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(MoreCityActivity1.this, SearchActivity.class);
				startActivity(intent);
				MoreCityActivity1.this.finish();
			}
		});
		gobackImage.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				MoreCityActivity1.this.finish();
			}
		});
	}

	/**
	 * 返回操作 重要监听事件
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Result code 0 is RESULT_CANCELED, so this branch runs whenever the picker returns with
		// code 0 and extras.
		if (resultCode == 0) {
			if (data != null) {

				// This City is com.yq.yqc.utils.City, a different class from the grid's bean City.
				com.yq.yqc.utils.City city = (com.yq.yqc.utils.City) data.getExtras().getSerializable("city");

				MainCActivity2.setViewPagerItem(false, city.getNumber() + "", city.getCity(), false, "4");
				Intent intent = new Intent(MoreCityActivity1.this, MainCActivity2.class);
				startActivity(intent);
				finish();
			}
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Clears every notification through the application's shared NotificationManager each time
		// the screen returns to the front.
		ChatApplication.nm.cancelAll();
	}
}
