/*
 * Shows the destination page. It settles on a location (a given city id or name, a saved switched
 * location, a saved GPS position, or a fresh fix), posts it to the destination endpoint, and
 * renders the reply as top-bar weather styling, a cover picture, a headline flipper and one
 * FragmentWhitherList tab per scenic type. Calls run test, getWhither, setWhitherDatas, then
 * setCityAndCounty, showHeadline and getTitles, which ends in setDatas. The reply is cached in
 * shared preferences under "mddata" and replayed offline. getAddress, contrastCity and
 * doCutAddress offer and perform a switch to a newly located place.
 */
package com.yq.yqc.fragment;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lidroid.xutils.BitmapUtils;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.yq.chat.ChatApplication;
import com.yq.common.ParamsUtil;
import com.yq.yqc.MainCActivity2;
import com.yq.yqc.R;
import com.yq.yqc.activity.LocalityMPActivity;
import com.yq.yqc.activity.ShangPuActivity;
import com.yq.yqc.activity.WhitherTrackActivity;
import com.yq.yqc.adapter.ViewPagerFragmentPagerAdapter;
import com.yq.yqc.bean.City;
import com.yq.yqc.bean.TuiJianBean_N;
import com.yq.yqc.bean.TuiJianWhitherBean;
import com.yq.yqc.bean.TuiJianWhitherBean.TypeOfScenic;
import com.yq.yqc.bean.TuiJianWhitherBean.WhitherScenicArea;
import com.yq.yqc.bean.WeatherStatusBean;
import com.yq.yqc.bean.WeatherStatusBean.StatusToday;
import com.yq.yqc.dao.HistoryCityService;
import com.yq.yqc.net.HttpUrl;
import com.yq.yqc.utils.MyLocation;
import com.yq.yqc.utils.MyLocation.MapLocation;
import com.yq.yqc.utils.NetworkUtil;
import com.yq.yqc.utils.ToastLog;
import com.yq.yqc.utils.ToastUtils;
import com.yq.yqc.utils.asyncimageloadutil.FileUtil;
import com.yq.yqc.utils.asyncimageloadutil.ImageService;
import com.yq.yqc.view.Loading;
import com.yq.yqc.view.xlistview.XListView;
import com.yq.yqc.widget.scrollablelayout.libs.PagerSlidingTabStrip;
import com.yq.yqc.widget.scrollablelayout.libs.ScrollableHelper;
import com.yq.yqc.widget.scrollablelayout.libs.ScrollableLayout;
import com.yq.yqc.widget.scrollablelayout.libs.ScrollableLayout.OnScrollListener;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class FragmentWhither extends Fragment implements OnClickListener {

	/**
	 * Outer scroll container. Its scroll position drives the top-bar colouring through
	 * setMainTopBg, and getWhither scrolls it back to the top on every refresh.
	 */
	private ScrollableLayout mScrollLayout;
	private View view = null;
	private PagerSlidingTabStrip pagerSlidingTabStrip;
	private XListView whither_list;
	private BitmapUtils mBitmapUtils = null;
	/**
	 * 首页天气
	 */
	public StatusToday statusToday = null;
	/**
	 * Child fragment manager, so the tab fragments belong to this fragment. getTitles removes
	 * everything it holds before it builds a new set of tabs.
	 */
	FragmentManager fm = null;
	ViewPagerFragmentPagerAdapter pagerAdapter = null;
	/**
	 * Parallel to fragments: titles.get(i) is the tab label for fragments.get(i). getTitles adds
	 * to both lists under the same condition, so the two always line up for the adapter in
	 * setDatas.
	 */
	List<String> titles = null;
	List<Fragment> fragments = null;
	private LinearLayout empty, whither_disport, whither_stay ,whither_food,
			whither_track, netwoek_error_lay, whither_lists, whither_scenic;
	/**
	 * Sent as "pageNumber" by setParams. A refresh in test or getWhither, or a switch in
	 * doCutAddress, resets it to 1.
	 */
	public int pageNumber = 1;
	public boolean isFirstLoad = true;
	/** 是否只有从定位，gps,数据库查询和刷新时，才更新标题。 */
	public boolean isUpdateTag = true;
	private RadioButton order_by_viewnum, order_by_distance;
	private MainCActivity2 mainActivity;
	private LinearLayout order_by;
	/**
	 * Bean parsed from "datas" in the last successful reply. setBundle, showCityName, isCity and
	 * isCurrentCity read it. Until a reply arrives it is the empty bean created in onCreateView.
	 */
	private TuiJianWhitherBean mWhitherBean = null;
	private List<TuiJianWhitherBean.TypeOfScenic> mTypeOfScenic = null;
	/**
	 * Current destination. An empty id and name mean test must find the location from saved
	 * preferences or a new fix. setParams, saveHistoryCity and setBundle treat the literal "null"
	 * as no id, and setParams and saveHistoryCity also treat "0" that way.
	 */
	private String cityId = "", cityName = "";
	private boolean showDialog = false;
	/** 目的地头部分 */
	private LinearLayout whither_county_group;
	private ImageView whither_county_cover; // 目的地大图
	private RelativeLayout whither_headline; // 头条
	private ViewFlipper viewFlipper;
	private SharedPreferences shared;
	private ViewPager viewPager;
	private TextView mdd_name;
	/**
	 * Index of the most specific level in the server's "cityAndCounty" list, set by
	 * getCityAndCounty. setWhitherDatas uses it to pick the matching part of "historicalPosition".
	 * Example: "P,C,X" gives 2, so "10-20-30" yields id "30".
	 */
	private int cityIdIndex = 0;
	// 3表示Gps定位，4表示切换的经纬度。默认为3
	public String sourceType = "3";
	private String order = HttpUrl.ORDERBY_DISTANCE; // 排序规则

	/*
	 * 头条切换动画
	 */
	private Animation fromDownIn, fromUpOut;

	public ScrollableLayout getmScrollLayout() {
		return mScrollLayout;
	}

	/**
	 * Headline items currently loaded into the flipper. setUserVisibleHint checks their count to
	 * decide whether to pause and resume flipping.
	 */
	private List<TuiJianBean_N.Headliens> headLiens = null;
	/**
	 * Location of the last request. getWhither overwrites these in onSuccess and on the offline
	 * path, so a failed request leaves the previous location in place.
	 */
	String coordX = "", coordY = "", province = "", city = "", county = "";
	int oneScrolledY = 0, twoScrolledY = 0;
	boolean isLoad = true;
	/**
	 * Four-second timer with one-second ticks, started by onRefresh. The ticks do nothing, and
	 * onFinish cancels the timer.
	 */
	CountDownTimer countDownTimer = new CountDownTimer(4 * 1000, 1000) {

		@Override
		public void onTick(long millisUntilFinished) {

		}

		@Override
		public void onFinish() {
			countDownTimer.cancel();
		}
	};
	private FrameLayout loading_ll;
	// 加载动画
	private ImageView yun_1;
	private ImageView yun_2;
	private ImageView yun_3;
	private ImageView loading_sun;
	/**
	 * Sun frames for the loading view. micImageHandler steps micImageIndex through them.
	 */
	private Drawable[] micImages;
	private int micImageIndex = 0;
	private Handler micImageHandler;
	/**
	 * Weather icons built in setWhitherDatas. setMainTopBg uses the light one once the header has
	 * scrolled past its threshold and the dark one before that; a null icon means no weather.
	 */
	private Drawable weatherIconLight;
	private Drawable weatherIconDark;
	/**
	 * Arrow icons for the title view, created by setCityAndCounty. The plain one goes with the
	 * transparent top bar and the white one with the scrolled style.
	 */
	private Drawable mddNameIcon;
	private Drawable mddNameIconWhite;

	@SuppressWarnings("deprecation")
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The collections must exist before initView and test run, because test can reach the
		// offline path, which parses and renders synchronously.
		shared = ChatApplication.getUserBInfoShared();
		fm = getChildFragmentManager();
		view = inflater.inflate(R.layout.fragment_whither_new, null);
		mWhitherBean = new TuiJianWhitherBean();
		mTypeOfScenic = new ArrayList<TuiJianWhitherBean.TypeOfScenic>();
		titles = new ArrayList<String>();
		fragments = new ArrayList<Fragment>();

		initView();
		mainActivity = (MainCActivity2) getActivity();

		// test runs before mdd_name is taken from the activity. If setWhitherDatas runs
		// synchronously from the cached reply, setCityAndCounty finds mdd_name null and skips the
		// title through its null checks.
		test(cityId, cityName, true, true, sourceType);

		mdd_name = ((MainCActivity2)getActivity()).mdd_name;
		return view;
	}

	@SuppressLint("NewApi")
	private void initView() {
		loading_ll = (FrameLayout)view.findViewById(R.id.loading_ll);
		animation();
		whither_county_group = (LinearLayout) view
				.findViewById(R.id.whither_county_group);
		whither_county_cover = (ImageView) view
				.findViewById(R.id.whither_county_cover);
		// 找头条
		whither_headline = (RelativeLayout) view
				.findViewById(R.id.whither_headline);

		// 热门目的地
		whither_track = (LinearLayout) view.findViewById(R.id.whither_track);
		whither_scenic = (LinearLayout) view.findViewById(R.id.whither_scenic);
		whither_food = (LinearLayout) view.findViewById(R.id.whither_food);
		whither_stay = (LinearLayout) view.findViewById(R.id.whither_stay);
		whither_disport = (LinearLayout) view
				.findViewById(R.id.whither_disport);

		whither_food.setOnClickListener(this);
		whither_stay.setOnClickListener(this);
		whither_disport.setOnClickListener(this);
		whither_scenic.setOnClickListener(this);
		whither_track.setOnClickListener(this);
		whither_headline.setOnClickListener(this);

		// 头条动画动画
		viewFlipper = (ViewFlipper) view.findViewById(R.id.viewflipper);
		fromDownIn = AnimationUtils.loadAnimation(getActivity(),
				R.anim.anim_from_down_in);
		fromUpOut = AnimationUtils.loadAnimation(getActivity(),
				R.anim.anim_from_up_out);

		// 目的地标签分类
		mScrollLayout = (ScrollableLayout) view
				.findViewById(R.id.scrollableLayout);
		pagerSlidingTabStrip = (PagerSlidingTabStrip) view
				.findViewById(R.id.pagerStrip);

		empty = (LinearLayout) view.findViewById(R.id.empty);
		netwoek_error_lay = (LinearLayout) view
				.findViewById(R.id.netwoek_error_lay);
		whither_lists = (LinearLayout) view.findViewById(R.id.whither_lists);

		netwoek_error_lay.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				onRefresh();
			}
		});

		// Base offset in pixels given to the scroll layout. setMainTopBg adds it to the scroll
		// position before comparing the sum with dimen_360px.
		int px100 = (int) getContext().getResources().getDimension(
				R.dimen.dimen_100px);
		mScrollLayout.setDeY(px100);
		mScrollLayout.setOnScrollListener(new OnScrollListener() {

			@Override
			public void onScroll(int currentY, int maxY) {
				setMainTopBg(currentY);
			}
		});
	}

	/**
	 * Picks the location to load and starts the request. Non-empty cityId or cityName are used as
	 * given. Otherwise a saved switched location ("Wprovince" and related keys written by
	 * saveHistoryCity) wins, with source "4". Failing that, the GPS keys "province", "city" and
	 * "county" are used with source "3". If no id or name was given and province or city is still
	 * empty, the method waits for a location fix instead.
	 */
	public void test(String cityId, String cityName, boolean isRefresh,
			boolean showDialog, String sourceType) {
		this.cityId = cityId;
		this.cityName = cityName;
		this.showDialog = showDialog;
		// 是否刷新内容
		if (isRefresh) {
			pageNumber = 1;
			isFirstLoad = true;
		}
		if (whither_county_group == null) {
			initView();
		}
		// The empty then-branch is intended: an explicit id or name skips the preference lookup
		// and keeps whatever province, city and county the fields already hold.
		if (!TextUtils.isEmpty(cityId) || !TextUtils.isEmpty(cityName)) {
		} else {
			// 获取定位省市县
			if (!TextUtils.isEmpty(shared.getString("Wprovince", ""))) {
				coordX = shared.getString("coordX", "");
				coordY = shared.getString("coordY", "");
				province = shared.getString("Wprovince", "");
				city = shared.getString("Wcity", "");
				county = shared.getString("Wcounty", "");
				this.cityId = shared.getString("WcityId", "");
				this.cityName = shared.getString("WcityName", "");
				// Both the parameter and the field are set, so the final getWhither call sends
				// "4". In the GPS branch only the field changes and the call still passes the
				// caller's value.
				sourceType = "4";
				this.sourceType = "4";
				this.showDialog = false;
			} else {
				coordX = shared.getString("coordX", "");
				coordY = shared.getString("coordY", "");
				province = shared.getString("province", "");
				city = shared.getString("city", "");
				county = shared.getString("county", "");
				this.sourceType = "3";
			}
		}
		// 当前经纬度或者省市县是否为空
		if ((TextUtils.isEmpty(cityId) && TextUtils.isEmpty(cityName))
				&& (TextUtils.isEmpty(province) || (TextUtils.isEmpty(city)))) {
			//判断获取权限
			if (ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED
					||ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED ){
				//获取定位权限
				new MyLocation(getActivity(), new MapLocation() {

					@Override
					public void LocationString(String coordX, String coordY,
											   String country, String province, String city,
											   String district, String address) {
						// Stores the fix under the same plain keys the GPS branch of test reads,
						// so the next call can skip locating.
						SharedPreferences shared = ChatApplication
								.getUserBInfoShared();
						SharedPreferences.Editor editor = shared.edit();
						editor.putString("province", province);
						editor.putString("city", city);
						editor.putString("county", district);
						editor.putString("coordX", coordX);
						editor.putString("coordY", coordY);
						editor.commit();
						FragmentWhither.this.coordX = coordX;
						FragmentWhither.this.coordY = coordY;
						FragmentWhither.this.province = province;
						FragmentWhither.this.city = city;
						FragmentWhither.this.county = district;
						if (TextUtils.isEmpty(FragmentWhither.this.sourceType)) {
							FragmentWhither.this.sourceType = "3";
						}
						// 以防万一，兼容之前的天气定位
						if ("".equals(FragmentWhither.this.province)
								&& "".equals(FragmentWhither.this.city)) {
							FragmentWhither.this.cityId = "2";
						}
						getWhither(FragmentWhither.this.cityId,
								FragmentWhither.this.cityName, coordX, coordY,
								province, city, FragmentWhither.this.county, isRefresh,
								FragmentWhither.this.showDialog,
								FragmentWhither.this.sourceType);
					}
				});
				// Returning here keeps the final getWhither call below from also firing. The
				// callback does the loading once the fix arrives.
				return;
			}else if (ContextCompat.checkSelfPermission(getActivity(),
					Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_DENIED
					&& ContextCompat.checkSelfPermission(getActivity(),
					Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_DENIED) {
				// Request code 4 is handled in onRequestPermissionsResult, which calls getAddress
				// on success. Control still falls through to getWhither with the location fields
				// as they are.
				ActivityCompat.requestPermissions(getActivity(), new String[]{
						Manifest.permission.ACCESS_COARSE_LOCATION,
						Manifest.permission.ACCESS_FINE_LOCATION,
				}, 4);
			}else {
				ToastUtils.showToast(getActivity(), "定位权限被拒绝，请前往设置-》应用管理-》也去-》权限管理-》开启定位授权");
			}
		}
		getWhither(this.cityId, this.cityName, coordX, coordY, province, city,
				county, isRefresh, this.showDialog, sourceType);
	}

	/**
	 * 获取目的地底部的信息
	 */
	public void getWhither(final String cityId, final String cityName,
						   final String coordX, final String coordY, final String province,
						   final String city, final String county, final boolean isRefresh,
						   boolean showDialog, String sourceType) {
		if (isRefresh) {
			pageNumber = 1;
			// Scrolling to the top on refresh resets the header styling along with the content.
			mScrollLayout.scrollTo(0, 0);
		}
		if (NetworkUtil.isPingInternet()) {
			loading_ll.setVisibility(View.VISIBLE);
			netwoek_error_lay.setVisibility(View.GONE);
			mScrollLayout.setVisibility(View.GONE);
			final AsyncHttpClient getWhither_httpc = new AsyncHttpClient();
			RequestParams params = ParamsUtil.getParams();
			setParams(cityId, coordX, coordY, province, city, county, params,
					sourceType);

			if (!isFirstLoad) {
				if (isRefresh) {
				}
			} else {
				if ((isRefresh && !TextUtils.isEmpty(cityId)) && showDialog) {
				}
			}
			getWhither_httpc.setTimeout(20 * 1000);
			getWhither_httpc.post(HttpUrl.GET_LOCATION_DESTINATION, params,
					new AsyncHttpResponseHandler() {

						@Override
						public void onSuccess(int arg0, Header[] arg1,
								byte[] arg2) {
							// The requested location becomes current only now, after the server
							// has answered.
							FragmentWhither.this.cityId = cityId;
							FragmentWhither.this.cityName = cityName;
							FragmentWhither.this.coordX = coordX;
							FragmentWhither.this.coordY = coordY;
							FragmentWhither.this.province = province;
							FragmentWhither.this.city = city;
							FragmentWhither.this.county = county;
							netwoek_error_lay.setVisibility(View.GONE);
							try {
								JSONObject result = new JSONObject(new String(arg2));
								Editor editor = shared.edit();
								// The raw body is cached before the isAdded check, so a reply that
								// arrives after detaching still refreshes the offline copy.
								editor.putString("mddata", new String(arg2));
								editor.commit();
								// A fragment detached meanwhile has no page left to show it in.
								if (!isAdded()) {
									return;
								}
								// A flag other than 1 counts as a failure: the error layout is
								// shown together with the server's "msg" when one is present.
								if (result.getInt("flag") == 1) {

									// 刷新加载数据
									setWhitherDatas(
											FragmentWhither.this.province,
											FragmentWhither.this.city,
											FragmentWhither.this.county,
											isRefresh, result,
											FragmentWhither.this.cityId,
											FragmentWhither.this.cityName,
											FragmentWhither.this.coordX,
											FragmentWhither.this.coordY);
									// Runs after setWhitherDatas so that saveHistoryCity sees the
									// old* names and any id taken from "historicalPosition".
									saveHistoryCity(cityId, cityName, coordX, coordY);
									loading_ll.setVisibility(View.GONE);
									netwoek_error_lay.setVisibility(View.GONE);
									mScrollLayout.setVisibility(View.VISIBLE);
								} else {
									loading_ll.setVisibility(View.GONE);
									netwoek_error_lay.setVisibility(View.VISIBLE);
									if (result.has("msg")) {
										ToastUtils.showToast(getActivity(),
												result.getString("msg"));
									}
								}
							} catch (JSONException e) {
								loading_ll.setVisibility(View.GONE);
								netwoek_error_lay.setVisibility(View.VISIBLE);
							}
						}

						@Override
						public void onFailure(int arg0, Header[] arg1,
								byte[] arg2, Throwable arg3) {
							// Only a refresh hides the header and list. A failed later request
							// leaves the shown content alone and only shows a toast.
							if (isRefresh) {
								whither_county_group.setVisibility(View.GONE);
								whither_lists.setVisibility(View.GONE);
								loading_ll.setVisibility(View.GONE);
								netwoek_error_lay.setVisibility(View.VISIBLE);
							}
							if (isAdded()) {
								ToastLog.showToast(getActivity(), getResources()
										.getString(R.string.load_more_fail));
							}
						}

						@Override
						public void onFinish() {
							super.onFinish();
							// Cancels any requests still tied to the activity context once this
							// one completes.
							getWhither_httpc.cancelRequests(getActivity(), true);
						}
					});
		} else {
			// Replays whatever reply was cached last, even if it was for another place, while the
			// fields take the requested location. Either way the offline toast is shown and the
			// loading view is hidden.
			if (shared.getString("mddata", "").length() > 0) {
				FragmentWhither.this.cityId = cityId;
				FragmentWhither.this.cityName = cityName;
				FragmentWhither.this.coordX = coordX;
				FragmentWhither.this.coordY = coordY;
				FragmentWhither.this.province = province;
				FragmentWhither.this.city = city;
				FragmentWhither.this.county = county;
				try {
					JSONObject result = new JSONObject(shared.getString("mddata", ""));
					if (result.getInt("flag") == 1) {

						// 刷新加载数据
						setWhitherDatas(FragmentWhither.this.province,
								FragmentWhither.this.city,
								FragmentWhither.this.county, isRefresh, result,
								FragmentWhither.this.cityId,
								FragmentWhither.this.cityName,
								FragmentWhither.this.coordX,
								FragmentWhither.this.coordY);
						saveHistoryCity(cityId, cityName, coordX, coordY);
						netwoek_error_lay.setVisibility(View.GONE);
						mScrollLayout.setVisibility(View.VISIBLE);
					} else if (result.has("msg")) {
						ToastUtils.showToast(getActivity(),
								result.getString("msg"));
					}
				} catch (JSONException e) {
				}
			} else {
				whither_county_group.setVisibility(View.GONE);
				whither_lists.setVisibility(View.GONE);
				netwoek_error_lay.setVisibility(View.VISIBLE);
			}
			loading_ll.setVisibility(View.GONE);
			ToastUtils.showToast(getActivity(),
					getResources().getString(R.string.network_connect_error));
		}
	}

	/**
	 * Records the loaded place in the city history and in the "W*" preference keys that test
	 * restores on the next start. A usable argument id (non-empty, not "null", not "0") is used
	 * together with cityName. Otherwise the field id is used, named by the most specific non-empty
	 * old name. Ids must be numeric strings, or the parsing call throws NumberFormatException.
	 * Example: arguments "" and "", field "57", oldCountyName "", oldCityName "C" give id 57 named
	 * "C".
	 */
	private void saveHistoryCity(String cityId, String cityName, String coordX, String coordY) {
		HistoryCityService cityService = new HistoryCityService(getActivity());
		City cityBean = new City();
		if (!TextUtils.isEmpty(cityId) && !TextUtils.equals(cityId, "null")
				&& !TextUtils.equals(cityId, "0")) {
			cityBean.setCity(Integer.valueOf(cityId));
			cityBean.setCityName(cityName);
		} else {
			if (TextUtils.isEmpty(cityId) || TextUtils.equals(cityId, "null")
					|| TextUtils.equals(cityId, "0")) {
				if (!TextUtils.isEmpty(this.cityId)
						&& !TextUtils.equals(this.cityId, "null")) {
					cityBean.setCity(Integer.parseInt(this.cityId));
				}
				if (!TextUtils.isEmpty(oldCountyName)
						&& !TextUtils.equals(oldCountyName, "null")) {
					cityBean.setCityName(oldCountyName);
				} else if (!TextUtils.isEmpty(oldCityName)
						&& !TextUtils.equals(oldCityName, "null")) {
					cityBean.setCityName(oldCityName);
				} else if (!TextUtils.isEmpty(oldProvinceName)
						&& !TextUtils.equals(oldProvinceName, "null")) {
					cityBean.setCityName(oldProvinceName);
				}
			}
		}
		cityBean.setCoordX(coordX);
		cityBean.setCoordY(coordY);
		cityBean.setProvince(oldProvinceName);
		cityBean.setMcity(oldCityName);
		cityBean.setDistrict(oldCountyName);
		cityService.save(cityBean);
		// These keys hold the argument id and name unchanged, even when they are empty, which test
		// treats as "no id" on the next start.
		Editor editor = shared.edit();
		editor.putString("coordX", coordX);
		editor.putString("coordY", coordY);
		editor.putString("Wprovince", oldProvinceName);
		editor.putString("Wcity", oldCityName);
		editor.putString("Wcounty", oldCountyName);
		editor.putString("WcityId", cityId);
		editor.putString("WcityName", cityName);
		editor.commit();
	}

	/**
	 * 显示目的地头条
	 */
	private void showHeadline(String result) throws JSONException {
		if (headLiens == null) {
			headLiens = new ArrayList<TuiJianBean_N.Headliens>();
		} else {
			headLiens.clear();
		}
		Gson gson = new Gson();
		List<TuiJianBean_N.Headliens> headLien = gson.fromJson(result,
				new TypeToken<List<TuiJianBean_N.Headliens>>() {
				}.getType());
		headLiens.addAll(headLien);
		if (null != headLiens && headLiens.size() > 0) {
			if (null != viewFlipper) {
				// The flipper is emptied before the new pages go in. A count above six reaches the
				// default case, so the flipper stays empty and its visibility is not touched.
				viewFlipper.removeAllViews();
			}
			LinearLayout view = (LinearLayout) LayoutInflater
					.from(getActivity()).inflate(
							R.layout.fragment_whither_head_viewflipper, null);
			LinearLayout headline_1 = (LinearLayout) view
					.findViewById(R.id.headline_1);
			LinearLayout headline_2 = (LinearLayout) view
					.findViewById(R.id.headline_2);
			LinearLayout headline_3 = (LinearLayout) view
					.findViewById(R.id.headline_3);

			TextView whither_headline_1 = (TextView) view
					.findViewById(R.id.whither_headline_1);
			TextView whither_headline_2 = (TextView) view
					.findViewById(R.id.whither_headline_2);
			TextView whither_headline_3 = (TextView) view
					.findViewById(R.id.whither_headline_3);

			LinearLayout view1 = (LinearLayout) LayoutInflater.from(
					getActivity()).inflate(
					R.layout.fragment_whither_head_viewflipper, null);
			LinearLayout headline_4 = (LinearLayout) view1
					.findViewById(R.id.headline_1);
			LinearLayout headline_5 = (LinearLayout) view1
					.findViewById(R.id.headline_2);
			LinearLayout headline_6 = (LinearLayout) view1
					.findViewById(R.id.headline_3);

			TextView whither_headline_4 = (TextView) view1
					.findViewById(R.id.whither_headline_1);
			TextView whither_headline_5 = (TextView) view1
					.findViewById(R.id.whither_headline_2);
			TextView whither_headline_6 = (TextView) view1
					.findViewById(R.id.whither_headline_3);

			switch (headLiens.size()) {
			case 1:
				headline_1.setVisibility(View.VISIBLE);
				headline_2.setVisibility(View.GONE);
				headline_3.setVisibility(View.GONE);
				whither_headline_1.setText(headLiens.get(0).getTitle());
				viewFlipper.addView(view);
				whither_headline.setVisibility(View.VISIBLE);
				setAutoStart(false);
				break;
			case 2:
				headline_4.setVisibility(View.VISIBLE);
				headline_5.setVisibility(View.GONE);
				headline_6.setVisibility(View.GONE);
				whither_headline_1.setText(headLiens.get(0).getTitle());
				whither_headline_4.setText(headLiens.get(1).getTitle());
				viewFlipper.addView(view);
				viewFlipper.addView(view1);
				whither_headline.setVisibility(View.VISIBLE);
				setAutoStart(true);
				break;
			case 3:
				headline_1.setVisibility(View.VISIBLE);
				headline_2.setVisibility(View.VISIBLE);
				headline_3.setVisibility(View.VISIBLE);
				whither_headline_1.setText(headLiens.get(0).getTitle());
				whither_headline_2.setText(headLiens.get(1).getTitle());
				whither_headline_3.setText(headLiens.get(2).getTitle());
				viewFlipper.addView(view);
				whither_headline.setVisibility(View.VISIBLE);
				setAutoStart(false);
				break;
			case 4:
				headline_1.setVisibility(View.VISIBLE);
				headline_2.setVisibility(View.VISIBLE);
				headline_3.setVisibility(View.VISIBLE);
				whither_headline_1.setText(headLiens.get(0).getTitle());
				whither_headline_2.setText(headLiens.get(1).getTitle());
				whither_headline_3.setText(headLiens.get(2).getTitle());

				headline_4.setVisibility(View.VISIBLE);
				headline_5.setVisibility(View.GONE);
				headline_6.setVisibility(View.GONE);
				whither_headline_4.setText(headLiens.get(3).getTitle());
				viewFlipper.addView(view);
				viewFlipper.addView(view1);
				whither_headline.setVisibility(View.VISIBLE);
				setAutoStart(true);
				break;
			case 5:
				headline_1.setVisibility(View.VISIBLE);
				headline_2.setVisibility(View.VISIBLE);
				headline_3.setVisibility(View.VISIBLE);
				whither_headline_1.setText(headLiens.get(0).getTitle());
				whither_headline_2.setText(headLiens.get(1).getTitle());
				whither_headline_3.setText(headLiens.get(2).getTitle());

				headline_4.setVisibility(View.VISIBLE);
				headline_5.setVisibility(View.VISIBLE);
				headline_6.setVisibility(View.GONE);
				whither_headline_4.setText(headLiens.get(3).getTitle());
				whither_headline_5.setText(headLiens.get(4).getTitle());
				viewFlipper.addView(view);
				viewFlipper.addView(view1);
				whither_headline.setVisibility(View.VISIBLE);
				setAutoStart(true);
				break;
			case 6:
				headline_1.setVisibility(View.VISIBLE);
				headline_2.setVisibility(View.VISIBLE);
				headline_3.setVisibility(View.VISIBLE);
				whither_headline_1.setText(headLiens.get(0).getTitle());
				whither_headline_2.setText(headLiens.get(1).getTitle());
				whither_headline_3.setText(headLiens.get(2).getTitle());
				headline_4.setVisibility(View.VISIBLE);
				headline_5.setVisibility(View.VISIBLE);
				headline_6.setVisibility(View.VISIBLE);
				whither_headline_4.setText(headLiens.get(3).getTitle());
				whither_headline_5.setText(headLiens.get(4).getTitle());
				whither_headline_6.setText(headLiens.get(5).getTitle());
				viewFlipper.addView(view);
				viewFlipper.addView(view1);
				whither_headline.setVisibility(View.VISIBLE);
				setAutoStart(true);
				break;
			default:
				break;
			}
		} else {
			whither_headline.setVisibility(View.GONE);
			setAutoStart(false);
		}
	}

	/**
	 * 设置头条是否轮动
	 * 
	 * @param autoStart
	 *            是否轮动
	 */
	private void setAutoStart(boolean autoStart) {
		if (null != viewFlipper) {
			if (autoStart) {
				viewFlipper.setAutoStart(true);
				viewFlipper.setFlipInterval(3000);
				viewFlipper.setInAnimation(fromDownIn);
				viewFlipper.setOutAnimation(fromUpOut);
				viewFlipper.startFlipping();
			} else {
				viewFlipper.stopFlipping();
				viewFlipper.setAutoStart(false);
			}
		}
	}

	/**
	 * 设置网络参数
	 */
	private void setParams(String cityId, String coordX, String coordY,
			String province, String city, String county, RequestParams params,
			String sourceType) {
		// pageNumber, sourceType, termcode and userId are always sent. Location values are added
		// only when they are non-empty and not the literal "null", and cityId must also differ
		// from "0". Example: cityId "0" with city "Foo" sends cityName=Foo and no cityId.
		params.put("pageNumber", pageNumber);
		params.put("sourceType", sourceType);
		params.put("termcode", ChatApplication.getUserBInfoShared().getString(
				"termcode", ""));
		params.put("userId",
				ChatApplication.getUserBInfoShared().getString("userId", ""));
		if (!TextUtils.isEmpty(coordX) && !TextUtils.equals(coordX, "null")) {
			params.put("coordX", coordX);
		}
		if (!TextUtils.isEmpty(coordY) && !TextUtils.equals(coordY, "null")) {
			params.put("coordY", coordY);
		}
		if (!TextUtils.isEmpty(province) && !TextUtils.equals(province, "null")) {
			params.put("provinceName", province);
		}
		if (!TextUtils.isEmpty(city) && !TextUtils.equals(city, "null")) {
			params.put("cityName", city);
		}
		if (!TextUtils.isEmpty(county) && !TextUtils.equals(county, "null")) {
			params.put("countyName", county);
		}
		if (!TextUtils.isEmpty(cityId) && !TextUtils.equals(cityId, "null")
				&& !TextUtils.equals(cityId, "0")) {
			params.put("cityId", cityId);
		}
	}

	/**
	 * 解析目的地标签内容
	 */
	@SuppressLint("NewApi")
	private void setWhitherDatas(String province, String city, String county,
			boolean isRefresh, JSONObject res, String cityId, String cityName,
			String coordX, String coordY) throws JSONException {
		if (res.getInt("flag") == 1) {
			if (res.has("statusDay")) {
				Gson g = new Gson();
				statusToday = g.fromJson(res.getString("statusDay"), StatusToday.class);
				if (null != statusToday) {
					if (TextUtils.equals("1", statusToday.getCode())) {
						// The icon resource is looked up by the weather number with suffix "_0"
						// for light and "_1" for dark. Bounds are set because setCompoundDrawables
						// draws nothing without them.
						weatherIconLight = getResources().getDrawable(WeatherStatusBean.getImageResourceId(statusToday.getData().getNumtq()+"_0"));
						weatherIconDark = getResources().getDrawable(WeatherStatusBean.getImageResourceId(statusToday.getData().getNumtq()+"_1"));
						weatherIconLight.setBounds(0, 0, weatherIconLight.getMinimumWidth(), weatherIconLight.getMinimumHeight());
						weatherIconDark.setBounds(0, 0, weatherIconDark.getMinimumWidth(), weatherIconDark.getMinimumHeight());
						setMainTopBg(0);
					} else {
						weatherIconLight = null;
						weatherIconDark = null;
						setMainTopBg(0);
					}
				}
			}
			if (res.has("cityPic")
					&& !TextUtils.isEmpty(res.getString("cityPic"))) {
				mBitmapUtils = new BitmapUtils(getActivity());
				mBitmapUtils.configDefaultLoadFailedImage(R.drawable.scenic_pic_no);
				mBitmapUtils.configDefaultLoadingImage(R.drawable.scenic_pic_no);
				// URL is HttpUrl.PIC_TEST plus the picture path with its backslashes removed plus
				// HttpUrl.PROFILE_PICTURE. The placeholder image covers both loading and failure.
				mBitmapUtils.display(
						whither_county_cover,
						HttpUrl.PIC_TEST
								+ res.getString("cityPic").replace("\\", "")
								+ HttpUrl.PROFILE_PICTURE);
			} else {
				whither_county_cover.setImageResource(R.drawable.scenic_pic_no);
			}
			// Fresh lists, so getTitles does not add this reply's types and titles to the previous
			// ones.
			mTypeOfScenic = new ArrayList<TuiJianWhitherBean.TypeOfScenic>();
			mTypeOfScenic.clear();
			titles = new ArrayList<String>();
			titles.clear();
			if (res.has("mpHeadlinesList")) {
				showHeadline(res.getString("mpHeadlinesList"));
			}
			Gson gson = new Gson();
			mWhitherBean = new TuiJianWhitherBean();
			mWhitherBean = gson.fromJson(res.getString("datas"),
					TuiJianWhitherBean.class);
			if (res.has("cityAndCounty") && null != mWhitherBean) {
				mWhitherBean.setCityAndCounty(res.getString("cityAndCounty"));
			}
			if (null != mWhitherBean) {
				if (res.has("order")) {
					mWhitherBean.setOrder(res.getString("order"));
				}
				setCityAndCounty(mWhitherBean, province, city, county);

				mTypeOfScenic.addAll(mWhitherBean.getList());
				// The server's id is adopted only when the caller gave no id. The part at
				// cityIdIndex becomes the id, except that "0" is ignored when there are two or
				// three parts. Example: "P,C" sets index 1, so "3-45" gives id "45". Too few
				// parts, or more than three, leave the id unchanged.
				if (res.has("historicalPosition")
						&& !TextUtils.isEmpty(res.getString("historicalPosition"))
						&& TextUtils.isEmpty(cityId)) {
					String[] ccid = res.getString("historicalPosition").split("-");
					if (null != ccid && ccid.length > cityIdIndex) {
						switch (ccid.length) {
							case 1:
								mWhitherBean.setCityAndCountyId(ccid[cityIdIndex]);
								this.cityId = ccid[cityIdIndex];
								break;
							case 2:
								if (!"0".equals(ccid[cityIdIndex]) ) {
									mWhitherBean.setCityAndCountyId(ccid[cityIdIndex]);
									this.cityId = ccid[cityIdIndex];
								} else {
									if (!"0".equals(ccid[cityIdIndex]) ) {
										mWhitherBean.setCityAndCountyId(ccid[cityIdIndex]);
										this.cityId = ccid[cityIdIndex];
									}
								}
								break;
							case 3:
								if (!"0".equals(ccid[cityIdIndex]) ) {
									mWhitherBean.setCityAndCountyId(ccid[cityIdIndex]);
									this.cityId = ccid[cityIdIndex];
								} else {
									if (!"0".equals(ccid[cityIdIndex]) ) {
										mWhitherBean.setCityAndCountyId(ccid[cityIdIndex]);
										this.cityId = ccid[cityIdIndex];
									}
								}
								break;
							default:
								break;
						}
					}
				}
				whither_county_group.setVisibility(View.VISIBLE);
				Log.d("TAG", "目的地数据返回" + "----cityId==="+cityId + ",  this.cityId===" + this.cityId);
				if (isUpdateTag) {
					getTitles(province, city, county, this.cityId, cityName,
							coordX, coordY);
				}
			} else {
				whither_lists.setVisibility(View.GONE);
				netwoek_error_lay.setVisibility(View.VISIBLE);
			}
		} else {
			whither_county_group.setVisibility(View.GONE);
			whither_lists.setVisibility(View.GONE);
			netwoek_error_lay.setVisibility(View.VISIBLE);
		}
		// Marks that a load has completed.
		isLoad = true;
	}

	/**
	 * 配置目的地标签内容list数据
	 * 
	 * @param titles
	 *            标签标题
	 */
	private void setDatas(List<String> titles) {
		viewPager = (ViewPager) view.findViewById(R.id.viewpager_1);
		pagerAdapter = new ViewPagerFragmentPagerAdapter(fm, fragments, titles);
		viewPager.setAdapter(pagerAdapter);
		// Keeps every tab page alive (count minus one off-screen). With a single tab the value is
		// 0, which ViewPager raises to its minimum of 1.
		viewPager.setOffscreenPageLimit(titles.size()-1);
		mScrollLayout.getHelper().setCurrentScrollableContainer((ScrollableHelper.ScrollableContainer) fragments.get(0));
		pagerSlidingTabStrip.setViewPager(viewPager);
		// Integer arithmetic, so a 1080-pixel display gives 1080/8 = 135, and 135*3 = 405.
		pagerSlidingTabStrip.setScrollOffset(getActivity().getWindowManager().getDefaultDisplay().getWidth() / 8 * 3);
		pagerSlidingTabStrip
				.setOnPageChangeListener(new OnPageChangeListener() {
					@Override
					public void onPageScrollStateChanged(int arg0) {
					}

					@Override
					public void onPageScrolled(int arg0, float arg1, int arg2) {
					}

					@Override
					public void onPageSelected(int arg0) {
						mScrollLayout.getHelper()
								.setCurrentScrollableContainer((ScrollableHelper.ScrollableContainer) fragments.get(arg0));
					}
				});
		viewPager.setCurrentItem(0);
		pagerSlidingTabStrip.updateTabStyles(0);
		// Tab views are matched to fragments by index. Tapping the selected tab enables pull
		// refresh and reloads that list. When the list is not at its top, it jumps there first and
		// waits 200 ms before reloading. Tapping any other tab only selects it.
		for (int i = 0; i < fragments.size(); i++) {
			final int j = i;
			pagerSlidingTabStrip.getTabsContainer().getChildAt(i)
					.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							if (viewPager.getCurrentItem() == j) {
								((FragmentWhitherList) fragments.get(j))
										.getmList().setPullRefreshEnable(true);
								if (((FragmentWhitherList) fragments.get(j))
										.getmList().getFirstVisiblePosition() != 0) {
									((FragmentWhitherList) fragments.get(j))
											.getmList().setSelection(0);
									((FragmentWhitherList) fragments.get(j))
											.getmList().postDelayed(
													new Runnable() {
														@Override
														public void run() {
															((FragmentWhitherList) fragments
																	.get(j))
																	.getmList()
																	.autoRefresh();
														}
													}, 200);
								} else {
									((FragmentWhitherList) fragments.get(j))
											.getmList().autoRefresh();
								}
							} else {
								viewPager.setCurrentItem(j);
							}
						}
					});
		}
	}

	/**
	 * 获取标签类型
	 * 
	 * @param cityId
	 *            ：根据目的地返回的默认ID获取的标签
	 */
	@SuppressLint("CommitTransaction")
	private void getTitles(String province, String city, String county,
			String cityId, String cityName, String coordX, String coordY) {
		isUpdateTag = false;
		if (mTypeOfScenic != null && mTypeOfScenic.size() > 0) {
			SharedPreferences shared = ChatApplication.getUserBInfoShared();
			// Compares the destination with the saved GPS names, not with the destination fields,
			// and passes the result to each tab.
			boolean isCurrentCity = isCity(mWhitherBean,
					shared.getString("province", ""),
					shared.getString("city", ""),
					shared.getString("county", ""));
			List<Fragment> fragmentFm = fm.getFragments();
			if (fragmentFm != null) {
				FragmentTransaction transaction = fm.beginTransaction();
				for (int i = 0; i < fragmentFm.size(); i++) {
					if (fragmentFm.get(i) != null) {
						transaction.remove(fragmentFm.get(i));
					}
				}
				transaction.commit();
				fm.executePendingTransactions();
			}
			fragments.clear();
			for (int i = 0; i < mTypeOfScenic.size(); i++) {
				TypeOfScenic typeOf = mTypeOfScenic.get(i);
				if (!TextUtils.isEmpty(typeOf.getName())
						&& !TextUtils.equals("null", typeOf.getName())) {
					titles.add(typeOf.getName());

					FragmentWhitherList listTest = new FragmentWhitherList();
					Bundle args = new Bundle();
					args.putString("typeName", typeOf.getName());
					args.putString("typeId", typeOf.getId());
					args.putString("cityId", cityId);
					args.putString("cityName", cityName);
					args.putString("coordX", coordX);
					args.putString("coordY", coordY);
					args.putString("province", province);
					args.putString("city", city);
					args.putString("county", county);
					args.putBoolean("isCurrentCity", isCurrentCity);
					listTest.setArguments(args);
					fragments.add(listTest);
				}
			}
			whither_lists.setVisibility(View.VISIBLE);
			empty.setVisibility(View.GONE);
			setDatas(titles);
		} else {
			whither_lists.setVisibility(View.GONE);
			empty.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Sets the title text and icons, and the old* names. Without a server "cityAndCounty" value,
	 * the given names become the old names and the title reads "province·city". Otherwise
	 * getCityAndCounty supplies the title and also sets the old names and cityIdIndex. The tag
	 * carries the current field id, or "" when there is none.
	 */
	private void setCityAndCounty(TuiJianWhitherBean mWhitherBean,
			String province, String city, String county) {
		if (TextUtils.isEmpty(mWhitherBean.getCityAndCounty())
				|| TextUtils.equals(mWhitherBean.getCityAndCounty(), "null")) {
			oldProvinceName = province;
			oldCityName = city;
			oldCountyName = county;
			if (null != mdd_name) {
				mdd_name.setText(province + "·" + city);
				mdd_name.setTag(TextUtils.isEmpty(cityId) ? "" : cityId);
			}
		} else {
			if (null != mdd_name) {
				mdd_name.setText(getCityAndCounty(mWhitherBean
						.getCityAndCounty()));
				mdd_name.setTag(TextUtils.isEmpty(cityId) ? "" : cityId);
			}
		}
		mddNameIcon = getResources().getDrawable(R.drawable.drawable_3);
		mddNameIconWhite = getResources().getDrawable(R.drawable.drawable_4);
		mddNameIcon.setBounds(0, 0, mddNameIcon.getMinimumWidth(), mddNameIcon.getMinimumHeight());
		mddNameIconWhite.setBounds(0, 0, mddNameIconWhite.getMinimumWidth(), mddNameIconWhite.getMinimumHeight());
		if (null != mdd_name) {
			mdd_name.setCompoundDrawables(null, null, mddNameIcon, null);
		}
	}

	/***
	 * 获取省市县
	 */
	private String getCityAndCounty(String cityAndCounty) {
		String[] cityAndCountys = cityAndCounty.split(",");
		if (cityAndCountys != null && cityAndCountys.length > 0) {
			switch (cityAndCountys.length) {
			case 1:
				oldProvinceName = cityAndCountys[0];
				oldCityName = "";
				oldCountyName = "";
				cityIdIndex = 0;
				return cityAndCountys[0];
			case 2:
				oldProvinceName = cityAndCountys[0];
				oldCityName = cityAndCountys[1];
				oldCountyName = "";
				cityIdIndex = 1;
				return cityAndCountys[1];
			case 3:
				oldProvinceName = cityAndCountys[0];
				oldCityName = cityAndCountys[1];
				oldCountyName = cityAndCountys[2];
				cityIdIndex = 2;
				return cityAndCountys[2];
			default:
				break;
			}
		}
		return "";
	}

	/**
	 * False only when the bean's id parses to 0. An empty id, "null" or any non-zero number gives
	 * true. The id must otherwise be numeric, or the parsing call throws NumberFormatException.
	 */
	private boolean isCurrentCity(TuiJianWhitherBean mWhitherBean) {
		if (TextUtils.isEmpty(mWhitherBean.getCityAndCountyId())
				|| TextUtils.equals(mWhitherBean.getCityAndCountyId(), "null")
				|| Integer.valueOf(mWhitherBean.getCityAndCountyId()) != 0) {
			return true;
		} else {
			return false;
		}
	}

	@Override
	public void onClick(View v) {
		Intent intent = null;
		switch (v.getId()) {
		case R.id.order_by_distance:
			order = HttpUrl.ORDERBY_DISTANCE;
			test(cityId, cityName, true, true, sourceType);
			break;
		case R.id.order_by_viewnum:
			order = HttpUrl.ORDERBY_VIEWNUM;
			test(cityId, cityName, true, true, sourceType);
			break;
		// Each shortcut opens the shop list with its own service type code: food 102, stay 101,
		// disport 103, scenic 105.
		case R.id.whither_food:
			setBundle(intent, 102);
			break;
		case R.id.whither_stay:
			setBundle(intent, 101);
			break;
		case R.id.whither_disport:
			setBundle(intent, 103);
			break;
		case R.id.whither_scenic:
			setBundle(intent, 105);
			break;
		case R.id.whither_track:
			intent = new Intent(getActivity(), WhitherTrackActivity.class);
			Bundle bundle = new Bundle();
			bundle.putString("provinceName", province);
			bundle.putString("cityName", city);
			bundle.putString("countyName", county);

			bundle.putString("cityId", cityId);
			// The title is the last part of a two- or three-part "cityAndCounty", and empty
			// otherwise.
			bundle.putString("title", showCityName());
			intent.putExtras(bundle);
			startActivity(intent);
			break;
		case R.id.whither_headline:
			// 头条列表
			Intent zxIntent = new Intent(getActivity(),
					LocalityMPActivity.class);
			Bundle zxb = new Bundle();
			zxb.putString("id", cityId);
			zxIntent.putExtras(zxb);
			startActivity(zxIntent);
			break;
		default:
			break;
		}
	}

	private String showCityName() {
		String cityName = "";
		String[] cityAndCounty = mWhitherBean.getCityAndCounty().split(",");
		if (null != cityAndCounty) {
			switch (cityAndCounty.length) {
			case 2:
				cityName = cityAndCounty[1];
				break;
			case 3:
				cityName = cityAndCounty[2];
				break;
			default:
				cityName = "";
				break;
			}
		}
		return cityName;
	}

	/**
	 * Opens ShangPuActivity with a bundle stored under the extra "bundle". The location names here
	 * come from the saved GPS keys, not from the destination fields. Distance ordering is used
	 * only when the bean's order equals ORDERBY_DISTANCE; anything else, including empty, uses
	 * visit count.
	 */
	private void setBundle(Intent intent, int serviceTypeIds) {
		String province = shared.getString("province", "");
		String city = shared.getString("city", "");
		String county = shared.getString("county", "");
		Intent intent1 = new Intent(getActivity(),
				ShangPuActivity.class);
		Bundle bundle = new Bundle();
		if (!TextUtils.isEmpty(mWhitherBean.getOrder())
				&& !TextUtils.equals(mWhitherBean.getOrder(), "null")
				&& TextUtils.equals(mWhitherBean.getOrder(),
						HttpUrl.ORDERBY_DISTANCE)) {
			bundle.putString("orderBy", HttpUrl.ORDERBY_DISTANCE);
		} else {
			bundle.putString("orderBy", HttpUrl.ORDERBY_VISITNUM);
		}
		bundle.putString("serviceTypeIds", String.valueOf(serviceTypeIds));
		// Turns a null or "null" id into an empty string, which also changes the field for later
		// clicks.
		if (cityId == null || cityId.equals("null")) {
			cityId = "";
		}
		bundle.putString("bId", "");
		bundle.putString("scenicAreaName", getScenicAreaName(
				mWhitherBean.getCityAndCounty(), province, city, county));
		bundle.putString("areaName", mdd_name.getText().toString());
		bundle.putBoolean("isCurrentCity", isCurrentCity(mWhitherBean));
		bundle.putString("coordX", coordX);
		bundle.putString("coordY", coordY);
		bundle.putString("jname", "距我");
		intent1.putExtra("bundle", bundle);
		startActivity(intent1);
	}

	/***
	 * 获取景区名称
	 */
	private String getScenicAreaName(String cityAndCounty, String province,
			String city, String county) {
		if (!TextUtils.isEmpty(cityAndCounty)
				&& !TextUtils.equals(cityAndCounty, "null")) {
			String[] cityAndCountys = cityAndCounty.split(",");
			if (cityAndCountys != null && cityAndCountys.length > 0) {
				switch (cityAndCountys.length) {
				case 1:
					return province + "-" + city + "-" + county;
				case 2:
					return cityAndCountys[0] + "-" + cityAndCountys[1];
				case 3:
					return cityAndCountys[0] + "-" + cityAndCountys[1] + "-"
							+ cityAndCountys[2];
				default:
					return province + "-" + city + "-" + county;
				}
			}
		}
		return province + "-" + city + "-" + county;
	}

	// 重新尝试
	public void onRefresh() {
		// Reloads the current destination with a refresh; this is also the retry action of the
		// network-error layout.
		test(cityId, cityName, true, true, sourceType);
		countDownTimer.start();
	}

	private void isPicChange(List<WhitherScenicArea> mWhitherScenicArea) {
		int len = mWhitherScenicArea.size();
		ImageService imageService = ImageService.getInstance(getActivity());
		for (int i = 0; i < len; i++) {
			WhitherScenicArea whitherScenic = mWhitherScenicArea.get(i);
			String scenicPic = imageService.findPicById(whitherScenic.getbId());
			if (!TextUtils.isEmpty(scenicPic)
					&& !TextUtils.equals(scenicPic, "null")) {
				if (!TextUtils.isEmpty(scenicPic)
						&& !TextUtils.equals(scenicPic,
								whitherScenic.getShopPic())) {
					FileUtil.deleteFileByName(FileUtil.getCacheFile(scenicPic));
					imageService.update(whitherScenic.getbId(),
							whitherScenic.getShopPic());
				}
			} else {
				imageService.save(whitherScenic.getbId(),
						whitherScenic.getShopPic());
			}
		}
	}

	/**
	 * Gets a fresh fix for the switch check. Without either location permission it asks for both
	 * under code 4, and the result handler calls back here. With a permission, the fix is saved
	 * under the plain GPS keys, kept in the new* fields, and then compared by contrastCity.
	 */
	private void getAddress() {
		//判断是否获取权限。
		if (ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED
				&& ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED){
			ActivityCompat.requestPermissions(getActivity(),new String[]{
					Manifest.permission.ACCESS_COARSE_LOCATION,
					Manifest.permission.ACCESS_FINE_LOCATION,
			},4);
		}else {
			new MyLocation(getActivity(), new MapLocation() {

				@Override
				public void LocationString(String coordX, String coordY,
										   String country, String province, String city,
										   String district, String address) {
					SharedPreferences shared = ChatApplication
							.getUserBInfoShared();
					Editor editor = shared.edit();
					editor.putString("province", province);
					editor.putString("city", city);
					editor.putString("county", district);
					editor.putString("coordX", coordX);
					editor.putString("coordY", coordY);
					editor.commit();
					newProvinceName = province;
					newCityName = city;
					newCountyName = district;
					newcoordX = coordX;
					newcoordY = coordY;
					contrastCity();
				}
			});
		}
	}

	/**
	 * 新定位与当前目的地的省市县，用于比对是否切换地址
	 */
	private String newProvinceName, newCityName, newCountyName, newcoordX,
			newcoordY;
	private String oldProvinceName, oldCityName, oldCountyName;

	/**
	 * Asks the server to compare the shown place with the new fix. A dialog appears only when flag
	 * is 1, "datas" is 3 and the fragment is still added. Other answers, network failures and
	 * parse errors show nothing.
	 */
	private void contrastCity() {
		if (NetworkUtil.isPingInternet()) {
			final AsyncHttpClient getWhither_httpc = new AsyncHttpClient();
			RequestParams params = ParamsUtil.getParams();
			params.put("oldProvinceName", oldProvinceName);
			params.put("oldCityName", oldCityName);
			params.put("oldCountyName", oldCountyName);
			params.put("newProvinceName", newProvinceName);
			params.put("newCityName", newCityName);
			params.put("newCountyName", newCountyName);
			getWhither_httpc.setTimeout(20 * 1000);
			getWhither_httpc.post(HttpUrl.P_NOT_GET_CONTRAST_CITY, params,
					new AsyncHttpResponseHandler() {
						@Override
						public void onSuccess(int arg0, Header[] arg1,
								byte[] arg2) {
							try {
								JSONObject result = new JSONObject(new String(
										arg2));
								System.out.println(new String(arg2)
										+ "---------");
								if (result.getInt("flag") == 1) {
									if (result.getInt("datas") == 3 && isAdded()) {
										String name = result
												.getString("name");
										initDig(name);
									}
								}

							} catch (JSONException e) {
								e.printStackTrace();
							}
						}

						@Override
						public void onFailure(int arg0, Header[] arg1,
								byte[] arg2, Throwable arg3) {
						}
					});
		} else {
			ToastUtils.showToast(getActivity(),
					getResources().getString(R.string.network_connect_error));
		}
	}

	/**
	 * Shows the returned name in both text views. "Never" closes the dialog, and "cut" closes it
	 * and then switches with doCutAddress.
	 */
	private void initDig(String name) {
		View view = LayoutInflater.from(getActivity()).inflate(
				R.layout.fragment_whither_alertdialog, null);
		TextView diaFind = (TextView) view.findViewById(R.id.diaFind);
		TextView diaChange = (TextView) view.findViewById(R.id.diaChange);
		TextView diaNever = (TextView) view.findViewById(R.id.diaNever);
		TextView diaCut = (TextView) view.findViewById(R.id.diaCut);
		diaFind.setText(name);
		diaChange.setText(name);
		final AlertDialog service = new AlertDialog.Builder(getActivity())
				.setView(view).create();
		service.show();
		diaNever.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				service.cancel();
			}
		});
		diaCut.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				service.cancel();
				doCutAddress();
			}
		});
	}

	/**
	 * Makes the new fix the destination. It clears the id and re-enables tab rebuilding, and takes
	 * the county name as the city name, or the city name when the county is empty. After 500 ms it
	 * posts a refresh with source "3" and no id or name, so the server resolves the place from
	 * coordinates and names.
	 */
	private void doCutAddress() {
		pageNumber = 1;
		cityId = "";
		coordX = newcoordX;
		coordY = newcoordY;
		cityId = "";
		isUpdateTag = true;
		if (!TextUtils.isEmpty(newCountyName)) {
			cityName = newCountyName;
		} else if (!TextUtils.isEmpty(newCityName)) {
			cityName = newCityName;
		}
		province = newProvinceName;
		city = newCityName;
		county = newCountyName;
		oldProvinceName = newProvinceName;
		oldCityName = newCityName;
		oldCountyName = newCountyName;
		whither_county_group.postDelayed(new Runnable() {

			@Override
			public void run() {
				getWhither("", "", newcoordX, newcoordY, newProvinceName,
						newCityName, newCountyName, true, true, "3");
			}

		}, 500);
	}

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		// Each time the fragment becomes visible while the activity's CONTRAST_CITY flag is set,
		// the flag is cleared before getAddress runs, so the check happens once per setting.
		if (isVisibleToUser) {
			((MainCActivity2) getActivity()).num++;
			if (((MainCActivity2) getActivity()).CONTRAST_CITY) {
				((MainCActivity2) getActivity()).CONTRAST_CITY = false;
				getAddress();
			}

			// 轮播
			if (headLiens != null && headLiens.size() > 3) {
				setAutoStart(true);
			}
		} else {
			if (headLiens != null && headLiens.size() > 3) {
				setAutoStart(false);
			}
		}
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		// Code 4 is the code used by test and getAddress. Only the first entry is checked, and
		// coarse location comes first in both requests.
		if (requestCode==4){
			if (permissions.length > 0 && grantResults.length > 0
					&& permissions[0].equals(Manifest.permission.ACCESS_COARSE_LOCATION)&&
					grantResults[0]== PackageManager.PERMISSION_GRANTED){
				getAddress();
			}else {
				ToastUtils.showToast(getActivity(),"授权失败，请前往设置-》应用管理-》也去-》权限管理-》开启定位授权");
			}
		}
	}

	/**
	 * True when the destination matches the given names. A two-part list matches when its first
	 * part equals the city. A three-part list matches when its first two parts equal the province
	 * and the city. Example: "P,C,X" with "P" and "C" gives true; a one-part list always gives
	 * false.
	 */
	private boolean isCity(TuiJianWhitherBean w, String oldProvinceName,
			String oldCityName, String oldCountyName) {
		String[] c = w.getCityAndCounty().split(",");
		if ((c.length == 2 && (c[0]).equals(oldCityName))
				|| (c.length == 3 && (c[0].equals(oldProvinceName) && (c[1])
						.equals(oldCityName)))) {
			return true;
		}

		return false;
	}

	/**
	 * Styles the activity's top bar from the scroll position. When the base offset plus currentY
	 * reaches dimen_360px, the white style is used with the light weather icon. Below that, the
	 * colour resource "gradually_color" plus currentY/30 (capped at 13) is used with the dark
	 * icon. Example: 95 picks step 3, and 500 is capped at 13. The temperature is shown with "°",
	 * or left blank without weather data.
	 */
	private void setMainTopBg(int currentY) {
		if (mScrollLayout.getDeY() + currentY >= getResources().getDimension(R.dimen.dimen_360px)) {
			if (null != statusToday && null != statusToday.getData()) {
				((MainCActivity2) getActivity()).whitherTopWhite(weatherIconLight, statusToday.getData().getQw() + "°", mddNameIconWhite);
			} else {
				((MainCActivity2) getActivity()).whitherTopWhite(weatherIconLight, "", mddNameIconWhite);
			}
		} else {
			int c = currentY/30;
			if (c > 13)
				c = 13;
			String filename = "gradually_color"+c;
			int resId = getActivity().getResources().getIdentifier(filename,
					"color", getActivity().getPackageName());
			if (null != statusToday && null != statusToday.getData()) {
				((MainCActivity2) getActivity()).whitherTopTransparent(resId, weatherIconDark, statusToday.getData().getQw() + "°", mddNameIcon);
			} else {
				((MainCActivity2) getActivity()).whitherTopTransparent(resId, weatherIconDark, "", mddNameIcon);
			}
		}
	}
	
	/**
	 * Sets up the loading view. Each message the handler gets advances the sun frame, and the
	 * index wraps from 3 back to 0. The frames change only while Loading delivers messages to this
	 * handler.
	 */
	@SuppressLint("HandlerLeak") private void animation() {
		loading_ll = (FrameLayout)view.findViewById(R.id.loading_ll);
		yun_1 = (ImageView)view.findViewById(R.id.yun_1);
		yun_2 = (ImageView)view.findViewById(R.id.yun_2);
		yun_3 = (ImageView)view.findViewById(R.id.yun_3);
		loading_sun = (ImageView)view.findViewById(R.id.loading_sun);
		micImages = new Drawable[] { 
				getResources().getDrawable(R.drawable.sun_1),
				getResources().getDrawable(R.drawable.sun_2),
				getResources().getDrawable(R.drawable.sun_3),
				getResources().getDrawable(R.drawable.sun_4)
		};
		micImageHandler = new Handler() {
			public void handleMessage(Message msg) {
				micImageIndex++;
				if (micImageIndex > micImages.length - 1) {
					micImageIndex = 0;
				}
				loading_sun.setImageDrawable(micImages[micImageIndex]);
			}
		};
		Loading loading = new Loading();
		loading.setAnimation(yun_1, yun_2, yun_3, getActivity(), micImageHandler);
	}
	
}
