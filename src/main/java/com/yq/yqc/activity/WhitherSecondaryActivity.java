/*
 * Shows a destination screen for one place: it works out which place to show from intent extras,
 * saved preferences or a fresh location fix, posts that place to the destination service, and
 * fills a header (weather, cover picture, flipping headlines) plus a tab strip with one list
 * fragment per scenic type. test picks the place and calls getWhither, which sends the request, or
 * replays the last stored reply under "mddata" when offline. setWhitherDatas parses the reply and,
 * while isUpdateTag is true, getTitles and setDatas rebuild the tabs. Fields such as cityId,
 * province, city, county and the old*Name values are shared by these steps, the click handlers and
 * the history record saved after each good load. A pick in the city list comes back through
 * onActivityResult, which re-enters the same path.
 */
package com.yq.yqc.activity;

import android.Manifest;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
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
import com.yq.yqc.R;
import com.yq.yqc.adapter.ViewPagerFragmentPagerAdapter;
import com.yq.yqc.base.BaseActivity;
import com.yq.yqc.bean.City;
import com.yq.yqc.bean.TuiJianBean_N;
import com.yq.yqc.bean.TuiJianWhitherBean;
import com.yq.yqc.bean.WeatherStatusBean;
import com.yq.yqc.dao.HistoryCityService;
import com.yq.yqc.fragment.FragmentWhitherList;
import com.yq.yqc.net.HttpUrl;
import com.yq.yqc.utils.MyLocation;
import com.yq.yqc.utils.NetworkUtil;
import com.yq.yqc.utils.SetWindow;
import com.yq.yqc.utils.ToastLog;
import com.yq.yqc.utils.ToastUtils;
import com.yq.yqc.view.Loading;
import com.yq.yqc.widget.scrollablelayout.libs.PagerSlidingTabStrip;
import com.yq.yqc.widget.scrollablelayout.libs.ScrollableHelper;
import com.yq.yqc.widget.scrollablelayout.libs.ScrollableLayout;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class WhitherSecondaryActivity extends BaseActivity implements View.OnClickListener{
	private PagerSlidingTabStrip pagerSlidingTabStrip;
	private BitmapUtils mBitmapUtils = null;
	/**
	 * Weather icons are rebuilt from each reply's statusDay, and arrow icons in setCityAndCounty.
	 * setMainTopBg uses the white variants once the header has scrolled past its threshold and the
	 * transparent ones below it.
	 */
	private Drawable whiteWeatherIcon,whiteArrowIcon,transparentWeatherIcon,transparentArrowIcon;
	/**
	 * Headline items parsed from mpHeadlinesList; the same list is cleared and refilled on every
	 * load.
	 */
	private List<TuiJianBean_N.Headliens> headLiens = null;
	private ImageView whither_county_cover;
	private RelativeLayout whither_headline;
	/**
	 * Today's weather parsed from the reply's statusDay; it is null until a reply carries it, and
	 * it is also handed to the weather screen on click.
	 */
	private WeatherStatusBean.StatusToday statusToday = null;
	private ViewPagerFragmentPagerAdapter pagerAdapter = null;
	
	private LinearLayout whither_county_group,whither_food,whither_stay,whither_disport,whither_scenic,whither_track,empty,netwoek_error_lay,whither_lists;
	private ViewFlipper viewflipper;
	
	
	//loading 
	private	ImageView loading_sun,yun_1,yun_2,yun_3;
	private  FrameLayout loading_ll;
	/**
	 * Index of the sun frame now shown; micImageHandler advances it on each message and wraps it
	 * to 0 after the last of the four frames.
	 */
	private int micImageIndex = 0;
	private  Drawable[] micImages;
	private  Handler micImageHandler;
	private String cityId = "";
	private String cityName = "";
	private boolean showDialog = false;
	private boolean isRefresh = true;
	/**
	 * Sent as the pageNumber form field; each refresh resets it to 1.
	 */
	private int pageNumber = 1;
	private boolean isFirstLoad = true;
	/**
	 * While true, the next parsed reply rebuilds the tab fragments; getTitles clears it so later
	 * loads keep the current tabs until onActivityResult sets it again.
	 */
	private boolean isUpdateTag = true;//true：更新，false：不更新
	private String coordX = "";//经度
	private String coordY = "";//纬度
	private String province = "";//省
	private String city = "";//市
	private String county = "";//区县
	/**
	 * Province, city and county names as split from the server's cityAndCounty, or as requested
	 * when the server sent none; saveHistoryCity stores them under Wprovince, Wcity and Wcounty.
	 */
	private String oldProvinceName,oldCityName,oldCountyName;
	private Animation fromDownIn,fromUpOut;
	private SharedPreferences shared;
	private FragmentManager fm;
	/**
	 * Scenic types from the reply's datas; getTitles makes one tab for each entry with a usable
	 * name.
	 */
	private List<TuiJianWhitherBean.TypeOfScenic> mTypeOfScenic;
	/**
	 * Last parsed reply body; the click handlers read its order, cityAndCounty and
	 * cityAndCountyId.
	 */
	private TuiJianWhitherBean mWhitherBean ;
	/**
	 * titles and fragments are parallel lists: the same index is the same tab, and the adapter is
	 * built from both.
	 */
	private List<String> titles;
	private List<Fragment> fragments ;
	private String newCityName,newCountyName,newProvinceName,newcoordX,newcoordY;
	//下拉刷新控件容器 
	private ScrollableLayout mScrollLayout;
	private ViewPager viewPager;
	
	private RelativeLayout mudidi_rl ;
	private ImageView mdd_finish;
	private TextView mdd_name ,mdd_ads;
	/**
	 * Set by getCityAndCounty to the index of the last cityAndCounty part (0, 1 or 2); it picks
	 * the matching segment of historicalPosition in setWhitherDatas.
	 */
	private int cityIdIndex = 0;
	private String sourceType = "3";//3 GPS定位信息  4历史城市信息
	/**
	 * Set back to true at the end of every setWhitherDatas call.
	 */
	private boolean isLoad = true;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setNeedBackGesture(false);
		setContentView(R.layout.activity_whither_secondary);
		SetWindow.statusBarColor(this,getResources().getColor(R.color.transparent2));
		// The same preferences hold both the last GPS place (plain keys) and the last shown
		// destination (W-prefixed keys), which test reads to choose a place.
		shared = ChatApplication.getUserBInfoShared();
		fm = getSupportFragmentManager();
		mWhitherBean = new TuiJianWhitherBean();
		mTypeOfScenic = new ArrayList<TuiJianWhitherBean.TypeOfScenic>();
		
		titles = new ArrayList<>();
		fragments = new ArrayList<>();
		// initView also reads the intent and starts the first load, so the lists above must exist
		// before it runs.
		initView();
	}
	
	/**
	 * Binds every view and listener, starts the loading animation, hooks header repainting to
	 * scrolling, then reads the intent extras and starts the first load through test.
	 */
	private void initView() {
		whither_county_group = (LinearLayout) this.findViewById(R.id.whither_county_group);
		mudidi_rl = (RelativeLayout) this.findViewById(R.id.mudidi_rl);
		mdd_finish = (ImageView) this.findViewById(R.id.mdd_finish);
		mdd_name = (TextView) this.findViewById(R.id.mdd_name);
		mdd_ads = (TextView) this.findViewById(R.id.mdd_ads);
		mudidi_rl.setOnClickListener(this);
		mdd_name.setOnClickListener(this);

		mdd_finish.setOnClickListener(this);
		mdd_ads.setOnClickListener(this);
		// animation() binds loading_ll, which getWhither shows and hides, so it must run before
		// any request is made.
		animation();
		whither_county_cover = (ImageView) this.findViewById(R.id.whither_county_cover);
		whither_headline = (RelativeLayout) this.findViewById(R.id.whither_headline);
		whither_food = (LinearLayout) this.findViewById(R.id.whither_food);
		whither_stay = (LinearLayout) this.findViewById(R.id.whither_stay);
		whither_disport = (LinearLayout) this.findViewById(R.id.whither_disport);
		whither_scenic = (LinearLayout) this.findViewById(R.id.whither_scenic);
		whither_track = (LinearLayout) this.findViewById(R.id.whither_track);
		
		whither_headline.setOnClickListener(this);
		whither_food.setOnClickListener(this);
		whither_stay.setOnClickListener(this);
		whither_disport.setOnClickListener(this);
		whither_scenic.setOnClickListener(this);
		whither_track.setOnClickListener(this);
		viewflipper = (ViewFlipper) this.findViewById(R.id.viewflipper);
		fromDownIn = AnimationUtils.loadAnimation(WhitherSecondaryActivity.this, R.anim.anim_from_down_in);
		fromUpOut = AnimationUtils.loadAnimation(WhitherSecondaryActivity.this, R.anim.anim_from_up_out);
		
		mScrollLayout = (ScrollableLayout) findViewById(R.id.scrollableLayout);
		
		pagerSlidingTabStrip = (PagerSlidingTabStrip) this.findViewById(R.id.pagerStrip);
		empty = (LinearLayout) this.findViewById(R.id.empty);
		netwoek_error_lay = (LinearLayout) this.findViewById(R.id.netwoek_error_lay);
		whither_lists = (LinearLayout) this.findViewById(R.id.whither_lists);
		netwoek_error_lay.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				onRefresh();
			}
		});
	
		// The header offset set here is added to the scroll position in setMainTopBg before it is
		// compared with dimen_360px.
		final int px100 = (int) getResources().getDimension(R.dimen.dimen_100px);
		mScrollLayout.setDeY(px100);
		// Every scroll step repaints the header, switching between the gradient and the white
		// style.
		mScrollLayout.setOnScrollListener(new ScrollableLayout.OnScrollListener() {
			@Override
			public void onScroll(int currentY, int maxY) {
				setMainTopBg(currentY);
			}
		});
		Intent intent = getIntent();
		cityId = intent.getStringExtra("cityId");
		cityName = intent.getStringExtra("cityName");
		// The boolean extras default to false; cityId, cityName and sourceType are null when
		// absent, and test treats null like empty.
		isRefresh = intent.getBooleanExtra("isRefresh", false);
		showDialog = intent.getBooleanExtra("showDialog", false);
		sourceType = intent.getStringExtra("sourceType");
		test(cityId, cityName, isRefresh, showDialog,sourceType);
	}
	
	
	/**
	 * Decides which place to request, then calls getWhither. With no cityId and no cityName it
	 * reuses the last shown destination if one was saved (sourceType "4", no dialog), else the
	 * last GPS place (sourceType "3"). If province or city is still empty it asks for a location
	 * fix, whose callback makes the request, or asks for the location permission.
	 */
	private void test(String cityId, String cityName, boolean isRefresh, boolean showDialog,String sourceType) {
		this.cityId = cityId;
		this.cityName = cityName;
		this.showDialog = showDialog;
		// A refresh starts paging over and marks the next load as the first.
		if(isRefresh) {
			pageNumber = 1;
			isFirstLoad = true;
		}
		// Guards the case where the views are not yet bound; after onCreate they always are, since
		// initView itself calls test.
		if(this.whither_county_group == null) {
			initView();
		}
		
		if(TextUtils.isEmpty(cityId) && TextUtils.isEmpty(cityName)) {
			if(!TextUtils.isEmpty(shared.getString("Wprovince", ""))) {
				coordX = shared.getString("coordX", "");
				coordY = shared.getString("coordY", "");
				province = shared.getString("Wprovince", "");
				city = shared.getString("Wcity", "");
				county = shared.getString("Wcounty", "");
				this.cityId = shared.getString("WcityId", "");
				this.cityName = shared.getString("WcityName", "");
				// Both the parameter and the field are set because the parameter, not the field,
				// is what gets passed to getWhither at the end.
				sourceType = "4";
				this.sourceType = "4";
				this.showDialog = false;
			} else {
				coordX = shared.getString("coordX", "");
				coordY = shared.getString("coordY", "");
				province = shared.getString("province", "");
				city = shared.getString("city", "");
				county = shared.getString("county", "");
				sourceType = "3";
				this.sourceType = "3";
			}
		}
		
		// This tests the method parameters, not the fields, so an explicit cityId or cityName from
		// the caller skips location lookup even when province is empty.
		if(TextUtils.isEmpty(cityId) && TextUtils.isEmpty(cityName) && (TextUtils.isEmpty(province) || TextUtils.isEmpty(city)) ) {
			if(ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED
					|| ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED){
				// The fix arrives asynchronously. It is written to the plain province, city,
				// county and coordinate keys, copied to the fields, and then triggers getWhither
				// from the callback.
				new MyLocation(this, new MyLocation.MapLocation() {
					@Override
					public void LocationString(final String coordX, final String coordY,String country, final String province, final String city,final String district, String address) {
						SharedPreferences shared = ChatApplication.getUserBInfoShared();
						SharedPreferences.Editor editor = shared.edit();
						editor.putString("province", province);
						editor.putString("city", city);
						editor.putString("county", district);
						editor.putString("coordX", coordX);
						editor.putString("coordY", coordY);
						editor.commit();
						WhitherSecondaryActivity.this.coordX = coordX;
						WhitherSecondaryActivity.this.coordY = coordY;
						WhitherSecondaryActivity.this.province = province;
						WhitherSecondaryActivity.this.city = city;
						WhitherSecondaryActivity.this.county = district;
						if(TextUtils.isEmpty(WhitherSecondaryActivity.this.sourceType)) {
							WhitherSecondaryActivity.this.sourceType = "3";
						}
						// When the fix names no province and no city, a fixed cityId is sent
						// instead so the request still names a place.
						if("".equals(WhitherSecondaryActivity.this.province) && ("".equals(WhitherSecondaryActivity.this.city))) {
							WhitherSecondaryActivity.this.cityId = "2";
						}
						
						getWhither(WhitherSecondaryActivity.this.cityId,WhitherSecondaryActivity.this.cityName,coordX,coordY,province,city,WhitherSecondaryActivity.this.county,isRefresh,WhitherSecondaryActivity.this.showDialog,WhitherSecondaryActivity.this.sourceType);
					}
				});
				// Returning here keeps a second request, with the still empty location, from being
				// sent before the fix arrives.
				return;
			}  else {
				// Request code 4 is used when the system shows no rationale; otherwise only a
				// toast is shown. Either way control falls through to getWhither with whatever
				// place data is present.
				if(!ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.ACCESS_COARSE_LOCATION)
						&& !ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.ACCESS_FINE_LOCATION)) {
					ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.ACCESS_COARSE_LOCATION,Manifest.permission.ACCESS_FINE_LOCATION}, 4);
				} else {
					ToastUtils.showToast(this, "定位权限被拒绝，请前往设置-》应用管理-》也去-》权限管理-》开启定位授权");
				}
			}
		}
		getWhither(this.cityId,this.cityName,coordX,coordY,province,city,county,isRefresh,this.showDialog,sourceType);
	}
	
	/**
	 * Sends one destination request for the given place. The captured parameters are copied into
	 * the fields only after a reply, or when an offline cache is replayed, so a failed request
	 * leaves the place already on screen unchanged. isRefresh decides both the paging reset and
	 * how a failure is shown.
	 */
	public void getWhither(final String cityId,final String cityName,final String coordX,final String coordY,final String province,final String city,final String   county,final boolean isRefresh, boolean showDialog,String sourceType) {
		if(isRefresh) {
			pageNumber = 1;
			// A refresh returns the scrollable layout to the top before new content arrives.
			mScrollLayout.scrollTo(0, 0);
		} 
		
		// A request is sent only when this check passes; otherwise the stored copy of the last
		// reply is used.
		if(NetworkUtil.isPingInternet()) {
			loading_ll.setVisibility(View.VISIBLE);
			netwoek_error_lay.setVisibility(View.GONE);
			mScrollLayout.setVisibility(View.GONE);
			// A new client is made for each call, with a 20-second timeout.
			final AsyncHttpClient getWhither_httpc = new AsyncHttpClient();
			RequestParams params = ParamsUtil.getParams();
			setParams(cityId,coordX,coordY,province,city,county,params,sourceType);
			if(isFirstLoad && isRefresh && !TextUtils.isEmpty(cityId) && showDialog) {
			}
			
			getWhither_httpc.setTimeout(20000);
			getWhither_httpc.post(HttpUrl.GET_LOCATION_DESTINATION, params, new AsyncHttpResponseHandler() {
				@Override
				public void onSuccess(int arg0, Header[] arg1, byte[] arg2) {
					// The new place goes into the fields before parsing, so setWhitherDatas, the
					// history record and the click handlers all see it.
					WhitherSecondaryActivity.this.cityId = cityId;
					WhitherSecondaryActivity.this.cityName = cityName;
					WhitherSecondaryActivity.this.coordX = coordX;
					WhitherSecondaryActivity.this.coordY = coordY;
					WhitherSecondaryActivity.this.province = province;
					WhitherSecondaryActivity.this.city = city;
					WhitherSecondaryActivity.this.county = county;
					netwoek_error_lay.setVisibility(View.GONE);
					
					JSONObject result = null;
					try {
						result = new JSONObject(new String(arg2));
						
						// The raw body is stored under "mddata" before flag is checked, so any
						// reply that parses as JSON becomes the offline copy.
						SharedPreferences.Editor editor = shared.edit();
						editor.putString("mddata", new String(arg2));
						editor.commit();
						
						if(result.getInt("flag") == 1) {
							setWhitherDatas(WhitherSecondaryActivity.this.province, WhitherSecondaryActivity.this.city, WhitherSecondaryActivity.this.county, isRefresh, result, WhitherSecondaryActivity.this.cityId, WhitherSecondaryActivity.this.cityName, WhitherSecondaryActivity.this.coordX, WhitherSecondaryActivity.this.coordY);
							saveHistoryCity(cityId, cityName, coordX, coordY);
							loading_ll.setVisibility(View.GONE);
							netwoek_error_lay.setVisibility(View.GONE);
							mScrollLayout.setVisibility(View.VISIBLE);
						} else if(result.has("msg")) {
							ToastUtils.showToast(WhitherSecondaryActivity.this, result.getString("msg"));
						}
						// Loading is hidden and the content shown whatever the flag, so a flag
						// other than 1 leaves the earlier content visible after its message.
						loading_ll.setVisibility(View.GONE);
						mScrollLayout.setVisibility(View.VISIBLE);
					} catch (JSONException e) {
						loading_ll.setVisibility(View.GONE);
						mScrollLayout.setVisibility(View.VISIBLE);
						ToastLog.showToast(WhitherSecondaryActivity.this, getResources().getString(R.string.load_more_fail));
					}
				}
				
				@Override
				public void onFailure(int arg0, Header[] arg1, byte[] arg2,
						Throwable arg3) {
			
					// A failed refresh hides the content and shows the error layout; a failed page
					// load keeps the content already shown.
					if(isRefresh) {
						whither_county_group.setVisibility(View.GONE);
						whither_lists.setVisibility(View.GONE);
						loading_ll.setVisibility(View.GONE);
						netwoek_error_lay.setVisibility(View.VISIBLE);
					} else {
						loading_ll.setVisibility(View.GONE);
						mScrollLayout.setVisibility(View.VISIBLE);
					}
					ToastLog.showToast(WhitherSecondaryActivity.this, getResources().getString(R.string.load_more_fail));
				}

				@Override
				public void onFinish() {
					super.onFinish();
					// Requests tied to this activity are cancelled once each request ends.
					getWhither_httpc.cancelRequests(WhitherSecondaryActivity.this, true);
				}
			});
		} else {//无网
			// Offline, the last stored reply is parsed under the newly requested place names. Only
			// one key holds it, so it is the reply to the last request that reached the server.
			if(shared.getString("mddata", "").length() > 0) {
				WhitherSecondaryActivity.this.cityId = cityId;
				WhitherSecondaryActivity.this.cityName = cityName;
				WhitherSecondaryActivity.this.coordX = coordX;
				WhitherSecondaryActivity.this.coordY = coordY;
				WhitherSecondaryActivity.this.province = province;
				WhitherSecondaryActivity.this.city = city;
				WhitherSecondaryActivity.this.county = county;
				try {
					JSONObject result = new JSONObject(shared.getString("mddata", ""));
					if(result.getInt("flag") == 1) {
						setWhitherDatas(WhitherSecondaryActivity.this.province, WhitherSecondaryActivity.this.city, WhitherSecondaryActivity.this.county, isRefresh, result, WhitherSecondaryActivity.this.cityId, WhitherSecondaryActivity.this.cityName, WhitherSecondaryActivity.this.coordX, WhitherSecondaryActivity.this.coordY);
						saveHistoryCity(cityId, cityName, coordX, coordY);
						netwoek_error_lay.setVisibility(View.GONE);
						mScrollLayout.setVisibility(View.VISIBLE);
					} else if(result.has("msg")) {
						ToastUtils.showToast(this, result.getString("msg"));
					}
				} catch (JSONException e) {
				}
			} else {
				whither_county_group.setVisibility(View.GONE);
				whither_lists.setVisibility(View.GONE);
				netwoek_error_lay.setVisibility(View.VISIBLE);
			}
			// Offline, loading is hidden and a network error toast is shown in both branches.
			loading_ll.setVisibility(View.GONE);
			ToastUtils.showToast(this, getResources().getString(R.string.network_connect_error));
		}
	}
	
	/**
	 * Fills the request form. pageNumber, sourceType, termcode and userId are always sent; each
	 * place field is added only when it is not empty and not the literal "null", and cityId is
	 * also skipped when "0". Example: province "null", city "X", cityId "0" sends only cityName=X
	 * among them.
	 */
	private void setParams(final String cityId,final String coordX,final String coordY,final String province,final String city,final String county,RequestParams params,String sourceType) {
		params.put("pageNumber", pageNumber);
		params.put("sourceType", sourceType);//3 GPS定位信息  4历史城市信息
		// termcode and userId come from the shared preferences and are sent as empty strings when
		// absent.
		params.put("termcode", ChatApplication.getUserBInfoShared().getString("termcode", ""));
		params.put("userId", ChatApplication.getUserBInfoShared().getString("userId", ""));
		
		if(!TextUtils.isEmpty(coordX) && !TextUtils.equals(coordX, "null")){
			params.put("coordX", coordX);
		}
		if(!TextUtils.isEmpty(coordY) && !TextUtils.equals(coordY, "null")){
			params.put("coordY", coordY);
		}

		if(!TextUtils.isEmpty(province) && !TextUtils.equals(province, "null")){
			params.put("provinceName", province);
		}
		if(!TextUtils.isEmpty(city) && !TextUtils.equals(city, "null")){
			params.put("cityName", city);
		}
		if(!TextUtils.isEmpty(county) && !TextUtils.equals(county, "null")){
			params.put("countyName", county);
		}
		if(!TextUtils.isEmpty(cityId) && !TextUtils.equals(cityId, "null") && !TextUtils.equals(cityId, "0")){
			params.put("cityId", cityId);
		}
	}
	//获取数据，判断
	private void setWhitherDatas(String province, String city, String county, boolean isRefresh, JSONObject res,String cityId,String cityName,String coordX,String coordY) throws JSONException {
		
			// Fills the screen from a parsed reply in this order: weather, cover picture,
			// headlines, then datas into mWhitherBean, the cityId from historicalPosition, and the
			// tabs when isUpdateTag is set. Any missing required key throws JSONException to the
			// caller.
			if(res.getInt("flag") == 1) {
				if(res.has("statusDay")) {
					Gson g = new Gson();
					// statusDay holds a JSON string that Gson maps onto the weather bean.
					statusToday = g.fromJson(res.getString("statusDay"), WeatherStatusBean.StatusToday.class);
					if(statusToday != null) {
						// With code "1" the icon resource is looked up from numtq plus "_0" for
						// the white variant or "_1" for the transparent one. Bounds are set
						// because setCompoundDrawables draws with the bounds it is given.
						// setMainTopBg(0) repaints the header at once.
						if(TextUtils.equals("1", statusToday.getCode())) {
							whiteWeatherIcon = getResources().getDrawable(WeatherStatusBean.getImageResourceId(statusToday.getData().getNumtq() + "_0"));
							transparentWeatherIcon = getResources().getDrawable(WeatherStatusBean.getImageResourceId(statusToday.getData().getNumtq() + "_1"));
							whiteWeatherIcon.setBounds(0,0,whiteWeatherIcon.getMinimumWidth(),whiteWeatherIcon.getMinimumHeight());
							transparentWeatherIcon.setBounds(0, 0, transparentWeatherIcon.getMinimumWidth(), transparentWeatherIcon.getMinimumHeight());
							setMainTopBg(0);
						} else {
							whiteWeatherIcon = null;
							transparentWeatherIcon = null;
							setMainTopBg(0);
						}
					}
				}
				
				// Backslashes are stripped from cityPic before it is put between the PIC_TEST
				// prefix and the PROFILE_PICTURE suffix; a missing or empty value shows the
				// placeholder.
				if(res.has("cityPic") && !TextUtils.isEmpty(res.getString("cityPic"))) {
					mBitmapUtils = new BitmapUtils(this);
					mBitmapUtils.configDefaultLoadFailedImage(R.drawable.scenic_pic_no);// 加载失败时显示的图片
					mBitmapUtils.configDefaultLoadingImage(R.drawable.scenic_pic_no);// 加载图片时显示的图片
					mBitmapUtils.display(whither_county_cover, HttpUrl.PIC_TEST + res.getString("cityPic").replace("\\", "") + HttpUrl.PROFILE_PICTURE);
				} else {
					whither_county_cover.setImageResource(R.drawable.scenic_pic_no);
				}
				// Both lists are replaced on every reply. titles is filled only in getTitles, so
				// it stays empty when isUpdateTag is false.
				mTypeOfScenic = new ArrayList<TuiJianWhitherBean.TypeOfScenic>();
				mTypeOfScenic.clear();
				titles = new ArrayList<>();
				titles.clear();
				
				
				if(res.has("mpHeadlinesList")) {
					showHeadline(res.getString("mpHeadlinesList"));
				}
				Gson gson = new Gson();
				mWhitherBean = new TuiJianWhitherBean();
				// order and cityAndCounty come from top-level keys of the reply and are attached
				// to the bean parsed from datas.
				mWhitherBean = gson.fromJson(res.getString("datas"), TuiJianWhitherBean.class);
				if(res.has("cityAndCounty")) {
					mWhitherBean.setCityAndCounty(res.getString("cityAndCounty"));//定位城市，逗号分隔： 省，市地区，区县地区
				}
				
				if(mWhitherBean != null) {

					if(res.has("order")) {
						mWhitherBean.setOrder(res.getString("order"));
					}
					
					// setCityAndCounty must run before the historicalPosition check, since it sets
					// cityIdIndex through getCityAndCounty.
					setCityAndCounty(mWhitherBean,province,city,county);
					mTypeOfScenic.addAll(mWhitherBean.getList());
					// Used only when the request carried no cityId. Example: cityAndCounty "P,C"
					// gives cityIdIndex 1, and historicalPosition "12-34" splits into two parts;
					// "34" is not "0", so cityId becomes "34". A "0" segment leaves cityId as it
					// was, while a single-part value is taken even if it is "0".
					if(res.has("historicalPosition") && !TextUtils.isEmpty((res.getString("historicalPosition"))) && TextUtils.isEmpty(cityId)) {
						String[] ccid = res.getString("historicalPosition").split("-");
						if(ccid != null && ccid.length > cityIdIndex) {
							switch (ccid.length) {
							case 1:
								mWhitherBean.setCityAndCountyId(ccid[cityIdIndex]);
								this.cityId = ccid[cityIdIndex];
								break;
							case 2:
								if(!"0".equals(ccid[cityIdIndex])) {
									mWhitherBean.setCityAndCountyId(ccid[cityIdIndex]);
									this.cityId = ccid[cityIdIndex];
								} else {
									if(!"0".equals(ccid[cityIdIndex])) {
										mWhitherBean.setCityAndCountyId(ccid[cityIdIndex]);
										this.cityId = ccid[cityIdIndex];
									}
								}
								break;
							case 3:
								if(!"0".equals(ccid[cityIdIndex])) {
									mWhitherBean.setCityAndCountyId(ccid[cityIdIndex]);
									this.cityId = ccid[cityIdIndex];
								} else {
									if(!"0".equals(ccid[cityIdIndex])) {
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

					// getTitles is given the cityId argument, so the fragments get the id the
					// request was made with, not the one just set from historicalPosition.
					if(isUpdateTag) {
						getTitles(province,city,county,cityId,cityName,coordX,coordY);//加载viewpager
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
			isLoad = true;
	}
	
	//viewpager加载fragment
		private void getTitles(String province,String city,String county,String cityId,String cityName,String coordX,String coordY) {
			// Rebuilds the tab pages. It clears isUpdateTag first, removes every fragment the
			// manager holds, and makes one FragmentWhitherList for each scenic type with a usable
			// name, passing the place and the isCurrentCity result as arguments. It shows the
			// empty view when there are no types.
			isUpdateTag = false;
			if(mTypeOfScenic != null && mTypeOfScenic.size() > 0) {//判断是否显示空页面
				//主页定位信息
				SharedPreferences shared =  ChatApplication.getUserBInfoShared();
				// Compares the reply's cityAndCounty with the last GPS place saved under the plain
				// keys.
				boolean isCurrentCity = 
						isCity(mWhitherBean,shared.getString("province", ""), shared.getString("city", ""), shared.getString("county", ""));
				
				// Old pages are removed and the removal is run at once, so the new adapter starts
				// with no fragments left in the manager; the list may hold null entries, which are
				// skipped.
				List<Fragment> fragmentFm = fm.getFragments();
				if(fragmentFm != null) {
					FragmentTransaction transaction = fm.beginTransaction();//开启事务准备进行fragment的移除操作
					
					for (int i = 0; i < fragmentFm.size(); i++) {
						if(fragmentFm.get(i) != null) {
							transaction.remove(fragmentFm.get(i));
						}
					}
					transaction.commit();
					fm.executePendingTransactions();//清除UI完成后将返回栈中的fragment清除干净
				}
				fragments.clear();
				for (int i = 0; i < mTypeOfScenic.size(); i++) {
					
					TuiJianWhitherBean.TypeOfScenic typeOf = mTypeOfScenic.get(i);
					// Types with an empty or "null" name get neither a title nor a page, so titles
					// and fragments stay aligned but can be shorter than mTypeOfScenic.
					if(!TextUtils.isEmpty(typeOf.getName()) && !TextUtils.equals("null", typeOf.getName())){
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
	
	
	//viewpager 加载数据
	private void setDatas(List<String> titles) {
		// Attaches a new adapter over the current fragments and titles. The offscreen limit of one
		// less than the tab count keeps every page alive; with 4 tabs it is 3. The scrollable
		// layout is pointed at the visible page's list, first page 0 and then each selected page.
		viewPager = (ViewPager) findViewById(R.id.viewpager_1);
		
		pagerAdapter = new ViewPagerFragmentPagerAdapter(fm, fragments,titles);
		viewPager.setAdapter(pagerAdapter);
		viewPager.setOffscreenPageLimit(titles.size()-1);//缓存数量
		mScrollLayout.getHelper().setCurrentScrollableContainer((ScrollableHelper.ScrollableContainer) fragments.get(0));
		pagerSlidingTabStrip.setViewPager(viewPager);
		// The tab strip scroll offset is three-eighths of the screen width: a 1080-pixel display
		// gives 1080/8*3 = 405.
		pagerSlidingTabStrip.setScrollOffset(getWindowManager().getDefaultDisplay().getWidth()/8*3);
		pagerSlidingTabStrip.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageScrolled(int i, float v, int i2) {
			}
			@Override
			public void onPageSelected(int i) {
				mScrollLayout.getHelper().setCurrentScrollableContainer((ScrollableHelper.ScrollableContainer) fragments.get(i));
			}
			@Override
			public void onPageScrollStateChanged(int i) {
			}
		});
		viewPager.setCurrentItem(0);
		pagerSlidingTabStrip.updateTabStyles(0);
		// Tab i is tied to fragment i. Tapping the tab already shown scrolls its list to the top
		// and auto-refreshes, after 200 ms when it had to scroll; tapping any other tab switches
		// to it.
		for(int i = 0;i < fragments.size();i++){
			final int j = i;
			pagerSlidingTabStrip.getTabsContainer().getChildAt(i).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if(viewPager.getCurrentItem() == j) {
						((FragmentWhitherList)fragments.get(j)).getmList().setPullRefreshEnable(true);
						if(((FragmentWhitherList)fragments.get(j)).getmList().getFirstVisiblePosition() != 0) {
							((FragmentWhitherList)fragments.get(j)).getmList().setSelection(0);
							((FragmentWhitherList)fragments.get(j)).getmList().postDelayed(new Runnable() {
								@Override
								public void run() {
									((FragmentWhitherList)fragments.get(j)).getmList().autoRefresh();
								}
							}, 200);
						} else {
							((FragmentWhitherList)fragments.get(j)).getmList().autoRefresh();
						}
					}else{
						viewPager.setCurrentItem(j);
					}
				}
			});
			
		}
		
	}
	
	
	
	/**
	 * Sets the title from the server's cityAndCounty, whose last part is shown through
	 * getCityAndCounty, which also sets the old*Name values. With no usable value it shows the
	 * requested names as "province·city" and keeps them as the old names. The tag holds the
	 * current cityId or "".
	 */
	private void setCityAndCounty(TuiJianWhitherBean mWhitherBean,String province,String city,String county) {
		if(!TextUtils.isEmpty(mWhitherBean.getCityAndCounty()) && !TextUtils.equals(mWhitherBean.getCityAndCounty(), "null")) {
			if(mdd_name != null) {
				mdd_name.setText(getCityAndCounty(mWhitherBean.getCityAndCounty()));
				mdd_name.setTag(TextUtils.isEmpty(this.cityId)? "":this.cityId);
			}
		} else {
			oldProvinceName = province;
			oldCityName = city;
			oldCountyName = county;
			
			if(mdd_name != null) {
				mdd_name.setText(province + "·" + city );
				mdd_name.setTag(TextUtils.isEmpty(this.cityId)? "":this.cityId);
			}
		}
		// Arrow icons are built and bounded here for later use, but the title itself is left with
		// no compound drawables.
		transparentArrowIcon = getResources().getDrawable(R.drawable.drawable_3);
		whiteArrowIcon = getResources().getDrawable(R.drawable.drawable_4);
		transparentArrowIcon.setBounds(0, 0, transparentArrowIcon.getMinimumWidth(), transparentArrowIcon.getMinimumHeight());
		whiteArrowIcon.setBounds(0, 0, whiteArrowIcon.getMinimumWidth(), whiteArrowIcon.getMinimumHeight());
		if(mdd_name != null) mdd_name.setCompoundDrawables(null, null, null, null);
	}
	
	/**
	 * Splits on commas, records the parts as province, city and county, sets cityIdIndex to the
	 * last index and returns the last part. Example: "P,C,D" sets all three names, index 2, and
	 * returns "D". More than three parts returns "" and changes nothing.
	 */
	private String getCityAndCounty(String cityAndCounty) {
		String[] cityAndCountys = cityAndCounty.split(",");
		if(cityAndCountys != null && cityAndCountys.length > 0) {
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
	 * Saves the shown place to the history service and to the W-prefixed preferences that test
	 * reads when started with no place. A usable cityId is stored as a number with the given name;
	 * otherwise the field cityId is used if set, with the most specific non-empty old name
	 * (county, then city, then province).
	 */
	private void saveHistoryCity(String cityId,String cityName,String coordX,String coordY) {
		HistoryCityService cityService = new HistoryCityService(WhitherSecondaryActivity.this);
		City cityBean = new City();
		
		if(!TextUtils.isEmpty(cityId) && !TextUtils.equals(cityId, "null") && !TextUtils.equals(cityId, "0")) {
			cityBean.setCity(Integer.valueOf(cityId));
			cityBean.setCityName(cityName);
		} else if(TextUtils.isEmpty(cityId) || TextUtils.equals(cityId, "null") || TextUtils.equals(cityId, "0")) {
			if(!TextUtils.isEmpty(this.cityId) && !TextUtils.equals(this.cityId, "null")) {
				cityBean.setCity(Integer.parseInt(this.cityId));
			}
			
			if(!TextUtils.isEmpty(oldCountyName) && !TextUtils.equals(oldCountyName, "null")) {
				cityBean.setCityName(oldCountyName);
			} else if(!TextUtils.isEmpty(oldCityName) && !TextUtils.equals(oldCityName, "null")) {
				cityBean.setCityName(oldCityName);
			} else if(!TextUtils.isEmpty(oldProvinceName) && !TextUtils.equals(oldProvinceName, "null")) {
				cityBean.setCityName(oldProvinceName);
			} 
		}
		cityBean.setCoordX(coordX);
		cityBean.setCoordY(coordY);
		cityBean.setProvince(oldProvinceName);
		cityBean.setMcity(oldCityName);
		cityBean.setDistrict(oldCountyName);
		
		cityService.save(cityBean);
	
		// The cityId and cityName arguments are written even when empty, so the next empty start
		// reuses exactly what this load was called with.
		SharedPreferences.Editor editor = shared.edit();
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
	 * Lays out up to six headlines over two inflated copies of one layout, three rows each: the
	 * first page takes the first three items, the second page the rest. Two items use one row on
	 * each page, and the flipper runs only when the second page is added. More than six matches no
	 * case, so the flipper is left empty after removeAllViews.
	 */
	private void showHeadline(String result) throws JSONException {
		if(headLiens == null) {
			headLiens = new ArrayList<>();
		} else {
			headLiens.clear();
		}
		Gson gson = new Gson();
		List<TuiJianBean_N.Headliens> headLien = gson.fromJson(result, new TypeToken<List<TuiJianBean_N.Headliens>>(){}.getType());
		
		this.headLiens.addAll(headLien);

		if(headLiens != null && headLiens.size() > 0) {
			if(viewflipper != null) {
				viewflipper.removeAllViews();
			}
			
			LinearLayout view = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.fragment_whither_head_viewflipper,null);
			LinearLayout headline_1 = (LinearLayout) view.findViewById(R.id.headline_1);
			LinearLayout headline_2 = (LinearLayout) view.findViewById(R.id.headline_2);
			LinearLayout headline_3 = (LinearLayout) view.findViewById(R.id.headline_3);
			TextView whither_headline_1 = (TextView) view.findViewById(R.id.whither_headline_1);
			TextView whither_headline_2 = (TextView) view.findViewById(R.id.whither_headline_2);
			TextView whither_headline_3 = (TextView) view.findViewById(R.id.whither_headline_3);
			
			// headline_4 to headline_6 are the rows of this second copy, reached through the same
			// ids as the first.
			LinearLayout view1 = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.fragment_whither_head_viewflipper,null);
			LinearLayout headline_4 = (LinearLayout) view1.findViewById(R.id.headline_1);
			LinearLayout headline_5 = (LinearLayout) view1.findViewById(R.id.headline_2);
			LinearLayout headline_6 = (LinearLayout) view1.findViewById(R.id.headline_3);
			TextView whither_headline_4 = (TextView) view1.findViewById(R.id.whither_headline_1);
			TextView whither_headline_5 = (TextView) view1.findViewById(R.id.whither_headline_2);
			TextView whither_headline_6 = (TextView) view1.findViewById(R.id.whither_headline_3);
			
			switch (headLiens.size()) {
			case 1:
				headline_1.setVisibility(View.VISIBLE);
				headline_2.setVisibility(View.GONE);
				headline_3.setVisibility(View.GONE);
				whither_headline_1.setText(headLiens.get(0).getTitle());
				viewflipper.addView(view);
				whither_headline.setVisibility(View.VISIBLE);
				setAutoStart(false);
				break;
			case 2:
				headline_4.setVisibility(View.VISIBLE);
				headline_5.setVisibility(View.GONE);
				headline_6.setVisibility(View.GONE);
				whither_headline_1.setText(headLiens.get(0).getTitle());
				whither_headline_4.setText(headLiens.get(1).getTitle());
				viewflipper.addView(view);
				viewflipper.addView(view1);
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
				viewflipper.addView(view);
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
				viewflipper.addView(view);
				viewflipper.addView(view1);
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
				viewflipper.addView(view);
				viewflipper.addView(view1);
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
				viewflipper.addView(view);
				viewflipper.addView(view1);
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
	 * When enabled, the flipper switches pages every 3000 ms, entering from below and leaving
	 * upward; when disabled it stops and no longer starts on its own.
	 */
	private void setAutoStart(boolean autoStart){
		if(this.viewflipper != null) {
			if(autoStart) {
				this.viewflipper.setAutoStart(true);
				this.viewflipper.setFlipInterval(3000);
				this.viewflipper.setInAnimation(fromDownIn);
				this.viewflipper.setOutAnimation(fromUpOut);
				this.viewflipper.startFlipping();
			} else {
				this.viewflipper.stopFlipping();
				this.viewflipper.setAutoStart(false);
			}
		}
	}

	@Override
	public void onClick(View v) {
		Intent intent = null;
		switch (v.getId()) {

		//选择目的地
		case R.id.mdd_name:
				// Request code 0 opens the city list; the chosen city comes back through
				// onActivityResult.
				intent = new Intent(this, CityListActivity.class);
				intent.putExtra("tag", "whither");
	            startActivityForResult(intent,0);//返回信息
			break;
		case R.id.mdd_ads:
				intent = new Intent(this,WeatherActivity.class);
				// The weather screen gets today's weather object and the title text now shown.
				intent.putExtra("weatherId", statusToday);
				intent.putExtra("cityName", mdd_name.getText().toString());
				startActivity(intent);
			break;
		case R.id.mdd_finish:
			this.finish();
			break;
		case R.id.whither_food:
			// Each category opens the shop list through setBundle with its own serviceTypeIds
			// code.
			setBundle(intent,102);
			break;
		case R.id.whither_stay://住宿
			setBundle(intent,101);
			break;
		case R.id.whither_disport://娱乐
			setBundle(intent,103);
			break;
		case R.id.whither_scenic://景点
			setBundle(intent,105);
			break;
		case R.id.whither_track:
			// The track screen gets the current place fields, with the last cityAndCounty part as
			// its title.
			intent = new Intent(this,WhitherTrackActivity.class);
			Bundle bundle = new Bundle();
			bundle.putString("provinceName", province);
			bundle.putString("cityName", city);
			bundle.putString("countyName", county);
			bundle.putString("cityId", cityId);
			bundle.putString("title", showCityName());
			intent.putExtras(bundle);
			startActivity(intent);
			break;
			
		case R.id.whither_headline://头条
 			 // The headline screen gets only the current cityId.
 			 intent = new Intent(this, LocalityMPActivity.class);
			 Bundle zxb = new Bundle();
			 zxb.putString("id", cityId);
			 intent.putExtras(zxb);
	 		 startActivity(intent);
			break;
		default:
			break;
		}
	}
	
	/**
	 * Opens the shop list for one service type. The passed intent is replaced by a new one.
	 * Sorting is by distance only when the reply's order equals ORDERBY_DISTANCE and by visit
	 * count otherwise. The province, city and county locals hide the fields, so the fallback area
	 * name uses the last GPS fix rather than the shown place.
	 */
	private void setBundle(Intent intent, int serviceTypeIds) {
		String province = shared.getString("province", "");
		String city = shared.getString("city", "");
		String county = shared.getString("county", "");
		intent=new Intent(this, ShangPuActivity.class);
		Bundle bundle = new Bundle();
		if(TextUtils.isEmpty(mWhitherBean.getOrder()) || TextUtils.equals(mWhitherBean.getOrder(), "null") 
				|| !TextUtils.equals(mWhitherBean.getOrder(), HttpUrl.ORDERBY_DISTANCE)) {
			bundle.putString("orderBy", HttpUrl.ORDERBY_VISITNUM);
		} else {
			bundle.putString("orderBy",HttpUrl.ORDERBY_DISTANCE);
		}
		
		bundle.putString("serviceTypeIds", String.valueOf(serviceTypeIds));
		// A null or "null" cityId field is normalized to "" here.
		if (cityId == null || cityId.equals("null")) {
			cityId = "";
		}
		bundle.putString("bId", "");
		bundle.putString("scenicAreaName", getScenicAreaName(mWhitherBean.getCityAndCounty(),province,city,county));
		bundle.putString("areaName", mdd_name.getText().toString());
		bundle.putBoolean("isCurrentCity", isCurrentCity(mWhitherBean));
		bundle.putString("coordX", coordX);
		bundle.putString("coordY", coordY);
		bundle.putString("jname", "距我");
		intent.putExtra("bundle", bundle);
		startActivity(intent);
	}
	
	/**
	 * Returns the second part of a two-part cityAndCounty and the third of a three-part one; any
	 * other count gives "".
	 */
	private String showCityName() {
		String cityName = ""; 
		String[] cityAndCounty = mWhitherBean.getCityAndCounty().split(",");
		if(cityAndCounty != null) {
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
	 * Joins the server's parts with "-": "P,C" gives "P-C" and "P,C,D" gives "P-C-D". An empty,
	 * "null" or single-part value falls back to the joined province, city and county given.
	 */
	private String getScenicAreaName(String cityAndCounty,String province,String city,String county) {
		if(!TextUtils.isEmpty(cityAndCounty) && !TextUtils.equals(cityAndCounty, "null")) {
			String[] cityAndCountys = cityAndCounty.split(",");
			if(cityAndCountys != null && cityAndCountys.length > 0) {
				switch (cityAndCountys.length) {
				case 1:
					return province + "-" + city + "-" + county;
				case 2:
					return cityAndCountys[0] + "-" + cityAndCountys[1];
				case 3:
					return cityAndCountys[0] + "-" + cityAndCountys[1] + "-" + cityAndCountys[2];
				default:
					return province + "-" + city + "-" + county;
				}
			}
		}
		return province + "-" + city + "-" + county;
	}
	//判断选择的是当前城市（true） or 非当前城市 （false）
	private boolean isCurrentCity(TuiJianWhitherBean mWhitherBean) {
		// True for an empty or "null" id and for any nonzero number; only an id equal to 0 gives
		// false.
		return TextUtils.isEmpty(mWhitherBean.getCityAndCountyId())
				|| TextUtils.equals(mWhitherBean.getCityAndCountyId(), "null") 
				|| Integer.valueOf(mWhitherBean.getCityAndCountyId()) != 0;
	}
	//判断选择的是当前城市（true） or 详细地址 （false）
	private boolean isCity(TuiJianWhitherBean w,String oldProvinceName,String oldCityName,String oldCountyName) {
		// A two-part cityAndCounty matches when its first part equals the city name; a three-part
		// one when its first two parts equal the province and the city. Example: "P,C,D" with
		// province P and city C gives true; any other part count gives false.
		boolean flag = false;
		String[] c = w.getCityAndCounty().split(",");
		if(c.length == 2 && c[0].equals(oldCityName)) {flag = true;}
		if(c.length == 3 && c[0].equals(oldProvinceName) && c[1].equals(oldCityName)){flag = true;}
		return flag; 
	}
	/**
	 * Past the threshold the header turns white. Below it a gradient color is picked by name from
	 * currentY/30, capped at 13: currentY 200 gives gradually_color6, and 500 gives 16, capped to
	 * gradually_color13. The temperature is shown with a degree sign, or empty when no weather
	 * data exists.
	 */
	private void setMainTopBg(int currentY) {
		if(mScrollLayout.getDeY() + currentY >= getResources().getDimension(R.dimen.dimen_360px)) {
			if(statusToday != null && statusToday.getData() != null) {
				whitherTopWhite(whiteWeatherIcon,statusToday.getData().getQw() + "°",whiteArrowIcon);
			} else {
				whitherTopWhite(whiteWeatherIcon,"",whiteArrowIcon);
			}
		} else {
			int c = currentY/30;
			c = c>13?13:c;
			String filename = "gradually_color" + c;
			int resId = getResources().getIdentifier(filename, "color", getPackageName());
			if(statusToday != null && statusToday.getData() != null) {
				whitherTopTransparent(resId,transparentWeatherIcon,statusToday.getData().getQw() + "°",transparentArrowIcon);
			} else {
				whitherTopTransparent(resId,transparentWeatherIcon,"",transparentArrowIcon);
			}
		}
	}
	
	private void whitherTopTransparent(int resId, Drawable transparentWeatherIcon,
			String qw, Drawable transparentArrowIcon) {
		mudidi_rl.setBackgroundResource(resId);
		// The weather icon and text change only once a weather object exists; the background, back
		// icon and title color change either way.
		if(statusToday != null) {
			mdd_ads.setCompoundDrawables(transparentWeatherIcon, null, null, null);
			mdd_ads.setText(qw);
			mdd_ads.setTextColor(getResources().getColor(R.color.white));
		}
		mdd_finish.setImageResource(R.drawable.back);
		mdd_name.setTextColor(Color.WHITE);
	}

	private void whitherTopWhite(Drawable whiteWeatherIcon, String qw,
			Drawable whiteArrowIcon) {
		mudidi_rl.setBackgroundColor(Color.WHITE);
		if(statusToday != null) {
			mdd_ads.setCompoundDrawables(whiteWeatherIcon, null, null, null);
			mdd_ads.setText(qw);
			mdd_ads.setTextColor(getResources().getColor(R.color.cl_login_sign_text));
		}
		mdd_finish.setImageResource(R.drawable.back_1);
		mdd_name.setTextColor(getResources().getColor(R.color.cl_mdd_name));
	}
	public void onRefresh() {
	}
	/**
	 * Binds the loading views and the four sun frames. The handler shows the next frame on each
	 * message, and Loading is given the cloud views together with that handler.
	 */
	private void animation() {
		loading_ll = (FrameLayout) this.findViewById(R.id.loading_ll);
		yun_1 = (ImageView) this.findViewById(R.id.yun_1);
		yun_2 = (ImageView) this.findViewById(R.id.yun_2);
		yun_3 = (ImageView) this.findViewById(R.id.yun_3);
		loading_sun = (ImageView) this.findViewById(R.id.loading_sun);
		
		micImages = new Drawable[] { getResources().getDrawable(R.drawable.sun_1), getResources().getDrawable(R.drawable.sun_2), 
				getResources().getDrawable(R.drawable.sun_3), getResources().getDrawable(R.drawable.sun_4)};
		micImageHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				micImageIndex++;
				if (micImageIndex > micImages.length - 1) {
					micImageIndex = 0;
				}
				loading_sun.setImageDrawable(micImages[micImageIndex]);
			}
		};
		 Loading loading = new Loading();
		 loading.setAnimation(yun_1, yun_2, yun_3, this, micImageHandler);
	}

	/**
	 * A result code of 0 (the value of RESULT_CANCELED) with data is treated as a pick from the
	 * city list, and isUpdateTag is set so the tabs are rebuilt. A city with no number is
	 * requested by its coordinates and names with sourceType "3"; one with a number goes through
	 * test by id with sourceType "4".
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if(resultCode == 0 && data != null) {
			com.yq.yqc.utils.City city = (com.yq.yqc.utils.City) data.getExtras().getSerializable("city");
			if(TextUtils.isEmpty(city.getNumber())) {//非目的地匹配城市
				pageNumber = 1;
				isUpdateTag = true;
				getWhither("", "", city.getCoordX(), city.getCoordY(), city.getProvince(), city.getCity(), city.getDistrict(), true, true,"3");
			} else {//目的地页面已有地区
				isUpdateTag = true;
				test(city.getNumber(), city.getCity(), true, true, "4");
			}
		}
	}
}
