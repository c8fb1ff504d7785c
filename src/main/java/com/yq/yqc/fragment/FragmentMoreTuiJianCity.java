/*
 * Shows a paged grid of recommended cities loaded from the server. Pull-down reloads page 1, and
 * pull-up either loads the next page or opens a city picker. getRecommendCityList posts the
 * current pageNumber and appends the parsed City items to citys. On page 1 it builds the adapter,
 * on later pages it only notifies it, and then it advances pageNumber. The lastPage field,
 * refreshed by each successful answer, decides what a pull-up does. Tapping a grid item or
 * returning a picked city sets MainCActivity2's pager item, starts that activity and finishes the
 * host activity.
 */
package com.yq.yqc.fragment;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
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
import com.yq.common.ParamsUtil;
import com.yq.yqc.MainCActivity2;
import com.yq.yqc.R;
import com.yq.yqc.activity.CityListActivity;
import com.yq.yqc.activity.SearchActivity;
import com.yq.yqc.adapter.MainActivityListAdapter;
import com.yq.yqc.bean.City;
import com.yq.yqc.bean.TuiJianBean_N;
import com.yq.yqc.net.HttpUrl;
import com.yq.yqc.utils.NetworkUtil;
import com.yq.yqc.utils.ToastLog;
import com.yq.yqc.utils.ToastUtils;
import com.yq.yqc.utils.login.LoginUtil;
import com.yq.yqc.widget.DiversityProgressDialog;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 类描述：推荐城市界面
 */
public class FragmentMoreTuiJianCity extends Fragment {

	private View view;

	private LinearLayout gobackImage;
	private TextView gobackTitle;
	private TextView gobackAction;
	private ImageView gobackActionImg;

	private PullToRefreshGridView mPullRefreshGridView;
	private GridView mGridView;
	private TextView loading;

	private MainActivityListAdapter adapter;

	private Context context;

	/**
	 * Page to request next. It starts at 1, is reset to 1 by pull-down, and is incremented after
	 * each shown page, so after page 1 loads it holds 2.
	 */
	private int pageNumber = 1;// 页号
	private TuiJianBean_N.CityList cityList = null;
	private List<City> citys = null;

	/**
	 * The loading dialog appears only while this is true, and the first onSuccess clears it, so
	 * later requests show only the pull indicator.
	 */
	private boolean isFirstLoad = true;
	/**
	 * Starts true and is replaced by the server's "lastPage" on each flag 1 answer. While it is
	 * true, pull-up opens the city picker instead of asking for another page.
	 */
	private boolean lastPage = true;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		view = inflater.inflate(R.layout.activity_more_city, null);
		initTopView();
		mPullRefreshGridView = (PullToRefreshGridView) view.findViewById(R.id.city_more);

		// 实例化GridView
		mGridView = mPullRefreshGridView.getRefreshableView();
		mPullRefreshGridView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<GridView>() {

			@Override
			public void onPullDownToRefresh(PullToRefreshBase<GridView> refreshView) {
				// The reload runs 600 ms after the pull. pageNumber is reset inside the runnable,
				// so the request asks for page 1 and onSuccess clears citys before appending.
				new Handler().postDelayed(new Runnable() {
					@Override
					public void run() {
						pageNumber = 1;
						getRecommendCityList(true);
					}
				}, 600);
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<GridView> refreshView) {
				// Because lastPage starts true, a pull-up before any answer also takes this
				// branch. onRefreshComplete comes first so the indicator does not stay on screen;
				// the picked city returns through onActivityResult.
				if (lastPage) {
					mPullRefreshGridView.onRefreshComplete();
					Intent intent = new Intent(getActivity(), CityListActivity.class);
					intent.putExtra("tag", "whither");
					startActivityForResult(intent, 0);
				} else {
					new Handler().postDelayed(new Runnable() {
						@Override
						public void run() {
							// pageNumber is left alone here; after the last success it already
							// points at the next page.
							getRecommendCityList(false);
						}
					}, 600);
				}
			}
		});
		// Must exist before the first request, because onSuccess appends to this list and the
		// adapter is built over this same instance.
		citys = new ArrayList<City>();
		// 列表为空时显示的提示
		TextView tv = new TextView(getActivity());
		tv.setGravity(Gravity.CENTER);
		tv.setText("Empty View, Pull Down/Up to Add Items");
		mPullRefreshGridView.setEmptyView(tv);

		loading = (TextView) view.findViewById(R.id.loading);

		// 点击GridView项的监听器
		mPullRefreshGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = new Intent(getActivity(), MainCActivity2.class);
				startActivity(intent);
				// position indexes citys, the list the adapter shows. The city id is passed as a
				// string, with true and "1" as the mode arguments.
				MainCActivity2.setViewPagerItem(true, "" + citys.get(position).getCity(), citys.get(position).getCityName(), false, "1");
				getActivity().finish();
			}
		});

		// The first load is treated as a refresh, so citys is cleared before page 1 is appended.
		getRecommendCityList(true);

		// 获取位置和存储权限
		if (ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED
				|| ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED
				|| ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
			// 申请权限
			ActivityCompat.requestPermissions(getActivity(), new String[] {
					Manifest.permission.ACCESS_COARSE_LOCATION,
					Manifest.permission.ACCESS_FINE_LOCATION,
					Manifest.permission.WRITE_EXTERNAL_STORAGE}, 4);
		}
		return view;
	}

	/**
	 * 获取推荐城市
	 */
	private void getRecommendCityList(final boolean onRefresh) {
		// Without a ping answer no request is sent: the dialog is hidden, the grid is hidden and a
		// network error toast is shown.
		if (NetworkUtil.isPingInternet()) {
			if (isFirstLoad) {
				DiversityProgressDialog.showDialogForLoading(getActivity(), "数据加载中...", true);
			}
			AsyncHttpClient getRecommendCityList_httpc = new AsyncHttpClient();
			RequestParams params = ParamsUtil.getParams();
			// The value at call time is sent, so pull-up asks for the page after the last one
			// shown.
			params.put("pageNumber", pageNumber);
			// 20000 ms timeout; on expiry onFailure shows the time_out toast.
			getRecommendCityList_httpc.setTimeout(20000);// 设置请求超时时间
			getRecommendCityList_httpc.post(HttpUrl.P_NOT_GET_RECOMMEND_CITY_LIST, params, new AsyncHttpResponseHandler() {

				@Override
				public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
					DiversityProgressDialog.hideDialogForLoading();
					isFirstLoad = false;
					try {
						JSONObject result = new JSONObject(new String(responseBody));
						int falg = result.getInt("flag");
						if (falg == 1) {
							lastPage = result.getJSONObject("datas").getBoolean("lastPage");
							// Only a refresh empties citys, so a load-more appends page N after
							// the rows already shown.
							if (onRefresh) {
								if (citys != null) {
									citys.clear();
								}
							}
							Gson gson = new Gson();
							// The whole datas object is also parsed as a CityList; its getLastPage
							// sets the pull mode below, while the lastPage field drives pull-up.
							cityList = gson.fromJson(result.getString("datas"), TuiJianBean_N.CityList.class);
							List<City> city = gson.fromJson(result.getJSONObject("datas").getString("list"), new TypeToken<List<City>>() {
							}.getType());
							if (city != null && city.size() > 0 && city.size() < result.getJSONObject("datas").getInt("pageSize")) {
							}
							citys.addAll(city);

							// 防止连续刷新时，数据为空时报错
							if (cityList != null) {
								// If nothing is shown after appending, or datas did not parse, the
								// grid is hidden and morecity_no_more is shown. The return skips
								// pageNumber++ and onRefreshComplete.
								if (citys == null || citys.size() <= 0) {
									loading.setText(getResources().getString(R.string.morecity_no_more));
									mPullRefreshGridView.setVisibility(View.GONE);
									loading.setVisibility(View.VISIBLE);
									ToastLog.showToast(getActivity(), getResources().getString(R.string.morecity_no_more));
									return;
								}
							} else {
								loading.setText(getResources().getString(R.string.morecity_no_more));
								mPullRefreshGridView.setVisibility(View.GONE);
								loading.setVisibility(View.VISIBLE);
								ToastLog.showToast(getActivity(), getResources().getString(R.string.morecity_no_more));
								return;
							}
							// pageNumber still holds the page just loaded, because it is
							// incremented only below. Page 1 gets a new adapter sized from the
							// screen width; later pages reuse it.
							if (pageNumber == 1) {
								// 为GridView设置适配器
								adapter = new MainActivityListAdapter(getActivity(), citys, true, getActivity().getWindowManager().getDefaultDisplay().getWidth(), 2);
								mGridView.setAdapter(adapter);
							} else {
								adapter.notifyDataSetChanged();
							}
							mPullRefreshGridView.onRefreshComplete();
							mPullRefreshGridView.setVisibility(View.VISIBLE);
							// Example: after page 1 is shown this becomes 2, and the next pull-up
							// requests page 2.
							pageNumber++;
							loading.setVisibility(View.GONE);
							// When the bean's last-page value reads as true, only pull-down stays
							// enabled; otherwise both directions are allowed.
							if (Boolean.valueOf(cityList.getLastPage()) == true) {
								// 加载完毕
								mPullRefreshGridView.setPullToRefreshEnabled(true, PullToRefreshBase.Mode.PULL_FROM_START);
							} else {
								mPullRefreshGridView.setPullToRefreshEnabled(true, PullToRefreshBase.Mode.BOTH);
							}
						} else {
							mPullRefreshGridView.onRefreshComplete();
							// For any flag other than 1, the whole JSON answer goes to
							// LoginUtil.valiIntfPermission.
							LoginUtil.valiIntfPermission(getActivity(), result);
						}
					} catch (JSONException e) {
						// On malformed JSON the dialog and indicator are cleared, but citys and
						// pageNumber stay as they were.
						e.printStackTrace();
						DiversityProgressDialog.hideDialogForLoading();
						mPullRefreshGridView.onRefreshComplete();
					}
				}

				@Override
				public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
					// A failure leaves pageNumber and citys unchanged, so the next pull repeats
					// the same page.
					DiversityProgressDialog.hideDialogForLoading();
					mPullRefreshGridView.onRefreshComplete();
					mPullRefreshGridView.setVisibility(View.VISIBLE);
					ToastUtils.showToast(getActivity(), getResources().getString(R.string.time_out));
				}
			});
		} else {
			DiversityProgressDialog.hideDialogForLoading();
			mPullRefreshGridView.setVisibility(View.GONE);
			ToastUtils.showToast(getActivity(), getResources().getString(R.string.network_connect_error));
		}
	}

	/**
	 * Binds the header: it sets the page title, and the search icon opens SearchActivity and
	 * finishes the host. The back area only finishes the host.
	 */
	private void initTopView() {
		gobackImage = (LinearLayout) view.findViewById(R.id.gobackImage);
		gobackTitle = (TextView) view.findViewById(R.id.gobackTitle);
		gobackTitle.setText(getResources().getString(R.string.morecity_page_title));
		gobackAction = (TextView) view.findViewById(R.id.gobackAction);
		gobackActionImg = (ImageView) view.findViewById(R.id.gobackActionImg);
		gobackAction.setVisibility(View.GONE);
		gobackActionImg.setVisibility(View.VISIBLE);
		gobackActionImg.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(getActivity(), SearchActivity.class);
				startActivity(intent);
				getActivity().finish();
			}
		});

		gobackImage.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				getActivity().finish();
			}
		});
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only resultCode 0 with non-null data is handled. The picked object is
		// com.yq.yqc.utils.City, a different type from the bean City used by the grid.
		if (resultCode == 0 && data != null) {
			com.yq.yqc.utils.City city = (com.yq.yqc.utils.City) data.getExtras().getSerializable("city");
			// Unlike a grid tap, this call passes false first and "4" last, using the picker's
			// number and name.
			MainCActivity2.setViewPagerItem(false, "" + city.getNumber(), city.getCity(), false, "4");
			Intent intent = new Intent(getActivity(), MainCActivity2.class);
			startActivity(intent);
			getActivity().finish();
		}
	}
}
