/*
 * Builds the home tab of the main activity. onCreateView finds every view, wires the listeners,
 * posts one combined request for banners, headlines, cities, scenic areas and shops, and starts a
 * timer that advances the banner carousel. The getMainAll success handler fills each section and
 * hides any section with no data; a failed request or a missing network hides every section and
 * shows an error layout. Each successful load rebuilds a row of tab buttons and a pager of child
 * fragments, and that row moves between two horizontal scroll containers as the page scrolls past
 * a threshold measured in onResume. Visited cities are read from local storage when the tab
 * becomes visible. pageIndex, vpImgs and the static handler are shared by the timer, the pager
 * listeners and the load callbacks.
 */
package com.yq.yqc.fragment;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.location.LocationClient;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lidroid.xutils.BitmapUtils;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.yq.chat.ChatApplication;
import com.yq.common.ParamsUtil;
import com.yq.yqc.MainCActivity2;
import com.yq.yqc.MoreHeadlinesActivity;
import com.yq.yqc.MoreScenicAreaActivity;
import com.yq.yqc.MoreShopActivity;
import com.yq.yqc.R;
import com.yq.yqc.activity.CityListActivity;
import com.yq.yqc.activity.CommodityMainActivity;
import com.yq.yqc.activity.NoticeActivity;
import com.yq.yqc.adapter.MainActivityListAdapter;
import com.yq.yqc.adapter.TouTiaoViewPagerAdapter;
import com.yq.yqc.adapter.TuiJianHeadlinesAdapter;
import com.yq.yqc.adapter.TuiJianScenicAdapter;
import com.yq.yqc.adapter.TuiJianShopAdapter;
import com.yq.yqc.adapter.ViewPagerFragmentPagerAdapter;
import com.yq.yqc.bean.Advertisement;
import com.yq.yqc.bean.City;
import com.yq.yqc.bean.MpTypeBean;
import com.yq.yqc.bean.TuiJianBean_N;
import com.yq.yqc.dao.HistoryCityService;
import com.yq.yqc.net.HttpUrl;
import com.yq.yqc.utils.HttpClientUtil;
import com.yq.yqc.utils.MyLocation;
import com.yq.yqc.utils.NetworkUtil;
import com.yq.yqc.utils.SetWindow;
import com.yq.yqc.utils.ToastUtils;
import com.yq.yqc.utils.asyncimageloadutil.FileUtil;
import com.yq.yqc.utils.asyncimageloadutil.ImageService;
import com.yq.yqc.utils.login.LoginUtil;
import com.yq.yqc.view.MeasureGridView;
import com.yq.yqc.view.MeasureListView;
import com.yq.yqc.view.MyScrollView;
import com.yq.yqc.view.ViewPagerFixed;
import com.yq.yqc.widget.DiversityProgressDialog;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 首页静态展示界面
 */
public class FragmentMain extends Fragment implements View.OnClickListener, MyScrollView.OnScrollListener {
	/**
	 * Root of the inflated layout; every findViewById in mListView reads from it, so mListView
	 * must run after the inflate in onCreateView.
	 */
	private View view;
	private MainCActivity2 ac2;
	private MainActivityListAdapter adapter;
	/**
	 * Reassigned to the host activity in onCreateView; the response handlers pass it to
	 * LoginUtil.valiIntfPermission when the server flag is not 1.
	 */
	private Context context = getActivity();
	private TuiJianHeadlinesAdapter headlinesAdapter;
	private TuiJianScenicAdapter scenicAdapter;
	private TuiJianShopAdapter shopAdapter;
	private MeasureListView headlinesListView, scenicListView, shopListView;
	private MeasureGridView cityGridView;
	/**
	 * Cities shown in the grid. The grid click handler looks up the tapped city in this list by
	 * position, so it must hold the same list the grid adapter was built from.
	 */
	private List<City> citys;
	/**
	 * Banner ads parsed from the response; they are handed to the carousel adapter together with
	 * vpImgs, one image per ad in the same order.
	 */
	private List<Advertisement> adts;

	/**
	 * Five indicator views under the carousel; setDotVisibility and setDotShow handle at most five
	 * positions.
	 */
	private View dot, dot_1, dot_2, dot_3, dot_4, dot_5;
	private SwipeRefreshLayout update;
	private Button search;
	private SharedPreferences shared;
	/**
	 * Shared client from HttpClientUtil with a 20 second timeout, used by dataPost, postADList and
	 * saveSite; getMainAll and the other loaders each create their own client.
	 */
	private AsyncHttpClient httpc = null;

	private LinearLayout headlines_group, city_group, scenic_group, shop_group;
	private TextView headlines_more, city_more, scenic_more, shop_more;
	private List<TuiJianBean_N.Headliens> headLiens = null;
	private List<TuiJianBean_N.ShopListItem> shopListItem = null;
	private TuiJianBean_N.ShopList shopList;
	List<TuiJianBean_N.ScenicAreaListItem> scenicAreaListItem = null;
	private TuiJianBean_N.ScenicAreaList scenicAreaList;
	/**
	 * Created in startPageAnimation and cancelled either by the tick handler, when fewer than two
	 * images exist, or in onDestroyView.
	 */
	private Timer timer;
	private TouTiaoViewPagerAdapter vpAdapter;
	/**
	 * Carousel pages. The list is created once in mListView, so the clear and add calls in the
	 * loaders always have a list to work on, and it is cleared and refilled on each load so images
	 * do not pile up across refreshes.
	 */
	private List<ImageView> vpImgs;
	private RelativeLayout viewpager_layout;
	public ViewPager viewpager_tiyu;
	// 百度的定位
	private LocationClient mLocationClient = null;
	/**
	 * Static, so it always refers to the handler built by the latest onCreateView. Besides
	 * carousel ticks, it also runs the delayed onResume re-run and the loadFinish reset.
	 */
	public static Handler handler;

	HorizontalScrollView history_record_group;
	TextView history_record_tv1, history_record_tv2, history_record_tv3, history_record_tv4, history_record_tv5,
			history_record_tv6, history_record_tv7, history_record_tv8, history_record_tv9, history_record_tv10;
	/**
	 * Filtered history shown in the ten slots; onClick maps slot n to index n-1 of this list.
	 */
	List<City> historyCitys = null;
	boolean isHistoryCitys = true;
	LinearLayout netwoek_error_lay;
	/**
	 * The first container sits in the page flow, the second is pinned at the top; onScroll keeps
	 * bars_group inside only one of them at a time.
	 */
	HorizontalScrollView message_nav_bars_group, message_nav_bars_group1;
	RadioGroup bars_group;
	/**
	 * Position i holds the radio button whose id is i, matching page i of viewpagerMessage.
	 */
	List<RadioButton> listRadioButton;
	ViewPagerFixed viewpagerMessage;
	List<Fragment> listMsgViewPager;
	/**
	 * Tab labels; the array length sets how many radio buttons and child fragments are built and
	 * how many fragments the bottom-reached refresh loops over.
	 */
	String[] bars = { "张三0", "张三1", "张三2", "张三3", "张三4", "张三5" };
	/**
	 * Carousel page counter: reset to 0 by getMainAll, incremented on each tick, and overwritten
	 * by onPageSelected when the user swipes.
	 */
	int pageIndex = 0;
	MyScrollView mScrollView;
	/**
	 * Vertical scroll position past which the tab row is pinned; computed in onResume and 0 until
	 * then.
	 */
	int scrollThreshold = 0;
	/**
	 * Horizontal offset that centres the selected tab; reapplied whenever the tab row moves to the
	 * other container.
	 */
	int scrollOffset = 0;
	/**
	 * Gate for the bottom-reached refresh; false for two seconds after it fires.
	 */
	boolean loadFinish = true;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Inflated without a parent; the fragment manager attaches the returned view to the
		// container.
		view = inflater.inflate(R.layout.fragment_main, null);
		shared = ChatApplication.getUserBInfoShared();
		ac2 = (MainCActivity2) getActivity();
		context = getActivity();
		citys = new ArrayList<City>();
		adts = new ArrayList<Advertisement>();
		// The shared client gets its 20 second timeout here, before dataPost, postADList or
		// saveSite can use it.
		httpc = HttpClientUtil.getAsyncHttpClient();
		httpc.setTimeout(20000);
		// mListView must run first: setOnListItemClickListener, setListener and getMainAll all use
		// the views it looks up.
		mListView();
		setOnListItemClickListener();
		search = (Button) view.findViewById(R.id.main_search_button);

		update = (SwipeRefreshLayout) view.findViewById(R.id.update);
		update.setColorScheme(android.R.color.holo_blue_bright, android.R.color.holo_green_light,
				android.R.color.holo_orange_light, android.R.color.holo_red_light);

		mScrollView = (MyScrollView) view.findViewById(R.id.mScrollView);
		// The scroll callback drives the pinning of the tab row; the touch listener below detects
		// when the bottom is reached.
		mScrollView.setOnScrollListener(this);
		mScrollView.setOnTouchListener(new TouchListenerImpl());

		setListener();
		// getMainAll posts its request asynchronously. Its success handler uses the static
		// handler, which is assigned a few lines below, before the reply is handled on the main
		// thread.
		getMainAll();

		// saveSite reads sp, so sp must be set before that call; the location is sent only when a
		// non-empty user id is stored.
		sp = ChatApplication.getUserBInfoShared();
		if (!"".equals(sp.getString("userId", ""))) {
			saveSite();
		}
		// Carousel tick handler. It is created before startPageAnimation starts the timer because
		// the timer task posts to it. It is built on the main thread, so the view updates it makes
		// run there. If there are 0 or 1 carousel images at a tick, the timer is cancelled and
		// stays cancelled until onCreateView runs again.
		handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				// The check runs on every tick, so a reload that leaves 0 or 1 images stops the
				// carousel for the rest of this view's life.
				if (vpImgs == null || vpImgs.size() <= 1){
					timer.cancel();
					return;
				}
				// Setting the item also fires onPageSelected, which writes the pager's actual
				// position back into pageIndex. The modulo maps that position to a dot: if the
				// pager reports item 4 with 3 images, dot 4 % 3 = 1 is lit.
				pageIndex++;
				viewpager_tiyu.setCurrentItem(pageIndex);
				setDotShow(viewpager_tiyu.getCurrentItem() % vpImgs.size());
			}
		};
		// 开始轮播
		startPageAnimation();
		return view;
	}

	/**
	 * 获得推荐头条信息
	 */
	public void getRecommendShopList() {
		// Loads page 1 of recommended headlines on its own, outside getMainAll. When the network
		// check fails, the headlines section is hidden and a toast is shown.
		if (NetworkUtil.isPingInternet()) {
			AsyncHttpClient getRecommendShopList_httpc = new AsyncHttpClient();
			RequestParams params = ParamsUtil.getParams();
			params.put("pageNumber", 1);
			params.put("isRecommend", "1");
			getRecommendShopList_httpc.setTimeout(20000);
			getRecommendShopList_httpc.post(HttpUrl.P_NOT_GET_CHEADLINES_LIST, params, new AsyncHttpResponseHandler() {

				@Override
				public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
					try {
						JSONObject result = new JSONObject(new String(responseBody));

						// A flag of 1 means the body holds datas; any other flag is passed to
						// LoginUtil.valiIntfPermission and the list is left unchanged.
						if (result.getInt("flag") == 1) {
							JSONObject data = result.getJSONObject("datas");
							JSONObject cHeadlinesList = data.getJSONObject("cHeadlinesList");
							// lastPage true means there is nothing beyond this page, so the more
							// link is hidden; false shows it.
							boolean lastPage = cHeadlinesList.getBoolean("lastPage");
							Gson gson = new Gson();
							headLiens = gson.fromJson(cHeadlinesList.getString("list"),
									new TypeToken<List<TuiJianBean_N.Headliens>>() {
									}.getType());

							// An empty or absent list hides the whole headlines section rather
							// than showing an empty list.
							if (headLiens != null && headLiens.size() > 0) {
								headlinesAdapter = new TuiJianHeadlinesAdapter(getActivity(), headLiens);
								headlinesListView.setAdapter(headlinesAdapter);
								if (lastPage) {
									headlines_more.setVisibility(View.GONE);
								} else {
									headlines_more.setVisibility(View.VISIBLE);
								}
							} else {
								headlines_group.setVisibility(View.GONE);
							}
						} else {
							LoginUtil.valiIntfPermission(context, result);
						}
					} catch (JSONException e) {
						e.printStackTrace();
						// A body that does not parse, or lacks one of the keys read above, hides
						// the section just as a failed request does.
						headlines_group.setVisibility(View.GONE);
					}
				}

				@Override
				public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
					headlines_group.setVisibility(View.GONE);
					ToastUtils.showToast(getActivity(), getResources().getString(R.string.time_out));
				}
			});
		} else {
			headlines_group.setVisibility(View.GONE);
			ToastUtils.showToast(getActivity(), getResources().getString(R.string.network_connect_error));
		}
	}

	/**
	 * Reloads the whole home page from one request. pageIndex is reset so the carousel restarts
	 * from the first image, and the result decides the visibility of every section.
	 */
	public void getMainAll() {
		pageIndex = 0;
		if (NetworkUtil.isPingInternet()) {
			// The loading dialog and the pull-to-refresh spinner are both cleared in the success,
			// failure and offline paths.
			DiversityProgressDialog.showDialogForLoading(getActivity(), "数据加载中...", true);
			AsyncHttpClient getMainAll_httpc = new AsyncHttpClient();
			getMainAll_httpc.setTimeout(20000);
			RequestParams params = ParamsUtil.getParams();
			// The error layout is hidden before the request and shown again only by the failure or
			// offline paths.
			netwoek_error_lay.setVisibility(View.GONE);
			getMainAll_httpc.post(HttpUrl.P_NOT_GET_MAIN_ALL, params, new AsyncHttpResponseHandler() {

				@Override
				public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
					// The spinner and dialog are cleared before the isAdded check, so they do not
					// stay up when the fragment has been detached meanwhile.
					update.setRefreshing(false);
					DiversityProgressDialog.hideDialogForLoading();
					// A fragment detached meanwhile has no page left to show the answer in.
					if (!isAdded()) {
						return;
					}
					// The tabs and their fragments are rebuilt on every successful reply, before
					// the body is parsed, so this happens even when the flag is not 1.
					initScrollView();
					if (vpImgs != null)
						vpImgs.clear();
					if (adts != null)
						adts.clear();
					// Both lastPage values default to true, which hides the more link of a section
					// whose object lacks a datas key.
					boolean cityLastPage = true;
					try {
						boolean headLinesLastPage = true;
						JSONObject result = new JSONObject(new String(responseBody));

						if (result.getInt("flag") == 1) {
							JSONObject data = result.getJSONObject("datas");
							// getJSONObject throws when any of these five keys is missing; the
							// catch then skips every section update, the scroll reset and the
							// delayed onResume.
							JSONObject adsList = data.getJSONObject("adsList");
							JSONObject headLinesList = data.getJSONObject("cHeadlinesList");
							JSONObject cityList = data.getJSONObject("cityList");
							JSONObject shopList = data.getJSONObject("shopList");
							JSONObject scenicAreaList = data.getJSONObject("scenicAreaList");

							Gson gson = new Gson();
							// Each section is parsed only when its object has a datas key;
							// otherwise the matching field is left as it was.
							if (adsList.has("datas")) {
								adts = gson.fromJson(adsList.getJSONObject("datas").getString("list"),
										new TypeToken<List<Advertisement>>() {
								}.getType());
							}
							if (headLinesList.has("datas")) {
								headLinesLastPage = headLinesList.getJSONObject("datas").getJSONObject("cHeadlinesList").getBoolean("lastPage");
								headLiens = gson.fromJson(headLinesList.getJSONObject("datas").getJSONObject("cHeadlinesList").getString("list"), new TypeToken<List<TuiJianBean_N.Headliens>>() {}.getType());
							}
							if (cityList.has("datas")) {
								cityLastPage = cityList.getJSONObject("datas").getBoolean("lastPage");
								citys = gson.fromJson(cityList.getJSONObject("datas").getString("list"),new TypeToken<List<City>>() {}.getType());
							}
							if (shopList.has("datas")) {
								// The qualified name is needed because the local JSONObject named
								// shopList hides the field of the same name.
								FragmentMain.this.shopList = gson.fromJson(shopList.getString("datas"),TuiJianBean_N.ShopList.class);
							}
							if (scenicAreaList.has("datas")) {
								FragmentMain.this.scenicAreaList = gson.fromJson(scenicAreaList.getString("datas"),TuiJianBean_N.ScenicAreaList.class);
							}

							// 页卡
							if (adts != null && adts.size() > 0) {
								for (int i = 0; i < adts.size(); i++) {
									// Each banner URL is the picture prefix, the ad's picture path
									// and the 720 size suffix joined together.
									String url = HttpUrl.PIC_TEST + adts.get(i).getAdsPic() + HttpUrl.PIC_SIZE_720;
									ImageView image = new ImageView(ChatApplication.getInstance());
									image.setScaleType(ImageView.ScaleType.CENTER_CROP);
									// The placeholder drawable is shown while an image loads and
									// again if loading fails.
									BitmapUtils bu = new BitmapUtils(ChatApplication.getInstance());
									bu.configDefaultLoadingImage(R.drawable.city_pic_no);
									bu.configDefaultLoadFailedImage(R.drawable.city_pic_no);
									bu.display(image, url);
									vpImgs.add(image);
								}
								if (vpImgs != null && vpImgs.size() > 0) {
									setDotVisibility(vpImgs.size());
									setDotShow(0);
									vpAdapter = new TouTiaoViewPagerAdapter(vpImgs, ChatApplication.getInstance(), adts);
									viewpager_tiyu.setAdapter(vpAdapter);// 设置适配器
									setDotVisibility(vpImgs.size());
									viewpager_layout.setVisibility(View.VISIBLE);
								} else {
									viewpager_layout.setVisibility(View.GONE);
								}
							} else {
								viewpager_layout.setVisibility(View.GONE);
							}
							// 头条
							if (headLiens != null && headLiens.size() > 0) {
								headlinesAdapter = new TuiJianHeadlinesAdapter(getActivity(), headLiens);
								headlinesListView.setAdapter(headlinesAdapter);
								headlines_group.setVisibility(View.VISIBLE);
								if (headLinesLastPage) {
									headlines_more.setVisibility(View.GONE);
								} else {
									headlines_more.setVisibility(View.VISIBLE);
								}
							} else {
								headlines_group.setVisibility(View.GONE);
							}
							// 首页显示的城市列表
							if (citys != null && citys.size() > 0) {
								// Null entries are removed in place. The i-- makes the loop
								// recheck the slot that the next element shifts into: with [A,
								// null, null, B], i=1 removes a null and steps back to 0, i=1 then
								// finds the second null and removes it, leaving [A, B].
								for (int i = 0; i < citys.size(); i++) {// 面对服务器上数据，建议在客户端拦截操作
									if (citys.get(i) == null) {
										citys.remove(i--);
									}
								}
								// The locally stored picture paths are synced with the new list
								// before the grid adapter is built.
								isCityPicChange(citys);
								adapter = new MainActivityListAdapter(getActivity(), citys, true, 0, 3);
								cityGridView.setAdapter(adapter);
								city_group.setVisibility(View.VISIBLE);
								if (cityLastPage) {
									city_more.setVisibility(View.GONE);
								} else {
									city_more.setVisibility(View.VISIBLE);
								}
							} else {
								city_group.setVisibility(View.GONE);
							}
							// 首页景区
							if (FragmentMain.this.scenicAreaList != null) {
								scenicAreaListItem = FragmentMain.this.scenicAreaList.getList();
								if (scenicAreaListItem != null && scenicAreaListItem.size() > 0) {
									scenicAdapter = new TuiJianScenicAdapter(scenicAreaListItem, getActivity());
									scenicListView.setAdapter(scenicAdapter);
									scenic_group.setVisibility(View.VISIBLE);
								} else {
									scenic_group.setVisibility(View.GONE);
								}
								Boolean lastPage = Boolean.valueOf(FragmentMain.this.scenicAreaList.getLastPage());
								if (lastPage) {
									scenic_more.setVisibility(View.GONE);
								} else {
									scenic_more.setVisibility(View.VISIBLE);
								}
							} else {
								scenic_group.setVisibility(View.GONE);
							}
							// 首页店铺
							if (FragmentMain.this.shopList != null) {
								shopListItem = FragmentMain.this.shopList.getList();
								if (shopListItem != null && shopListItem.size() > 0) {
									shopAdapter = new TuiJianShopAdapter(shopListItem, getActivity());
									shopListView.setAdapter(shopAdapter);
									shop_group.setVisibility(View.VISIBLE);
								} else {
									shop_group.setVisibility(View.GONE);
								}
								Boolean lastPage = Boolean.valueOf(FragmentMain.this.shopList.getLastPage());
								if (lastPage) {
									shop_more.setVisibility(View.GONE);
								} else {
									shop_more.setVisibility(View.VISIBLE);
								}
							} else {
								shop_group.setVisibility(View.GONE);
							}
						} else {
							LoginUtil.valiIntfPermission(context, result);
						}
						// The first argument is the horizontal coordinate; the second, 0, returns
						// the page to the top.
						mScrollView.smoothScrollTo(mScrollView.getScrollY(), 0);
						
						// Re-runs onResume after 600 ms so that scrollThreshold is measured from
						// the heights of the newly filled sections once they have been laid out.
						handler.postDelayed(new Runnable() {
						
							@Override
							public void run() {
								onResume();
							}
						},600);
						
					} catch (JSONException e) {
						// A parse error is only logged; the spinner and dialog were already
						// cleared at the top of this handler.
						e.printStackTrace();
					}
				}

				@Override
				public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
					update.setRefreshing(false);
					DiversityProgressDialog.hideDialogForLoading();
					viewpager_layout.setVisibility(View.GONE);
					headlines_group.setVisibility(View.GONE);
					city_group.setVisibility(View.GONE);
					scenic_group.setVisibility(View.GONE);
					shop_group.setVisibility(View.GONE);
					history_record_group.setVisibility(View.GONE);
					netwoek_error_lay.setVisibility(View.VISIBLE);
					if (isAdded()) {
						ToastUtils.showToast(getActivity(), getResources().getString(R.string.time_out));
					}
				}
			});
		} else {
			// The offline path resets the page to the same state as a failed request, without
			// sending anything.
			update.setRefreshing(false);
			DiversityProgressDialog.hideDialogForLoading();
			viewpager_layout.setVisibility(View.GONE);
			headlines_group.setVisibility(View.GONE);
			city_group.setVisibility(View.GONE);
			scenic_group.setVisibility(View.GONE);
			shop_group.setVisibility(View.GONE);
			history_record_group.setVisibility(View.GONE);
			netwoek_error_lay.setVisibility(View.VISIBLE);
			ToastUtils.showToast(getActivity(), getResources().getString(R.string.network_connect_error));
		}

	}

	/**
	 * Rebuilds the tab row. removeAllViews first keeps repeated loads from adding a second set of
	 * buttons.
	 */
	private void initScrollView() {
		listRadioButton = new ArrayList<RadioButton>();
		bars_group.removeAllViews();

		LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.MATCH_PARENT);
		RadioButton rb;
		for (int i = 0; i < bars.length; i++) {
			// Inflated without a parent, so the layout params are set explicitly on the next
			// lines.
			rb = (RadioButton) LayoutInflater.from(getActivity()).inflate(R.layout.nav_radiogroup_item, null);
			// The id equals the index, so the checkedId in onCheckedChanged can be used directly
			// as the page number.
			rb.setId(i);
			rb.setText(bars[i]);
			rb.setLayoutParams(param);
			if (i == 0) {
				// The first button is checked before the listener is attached, so building the row
				// does not trigger a page change.
				rb.setChecked(true);
			}
			bars_group.addView(rb);
			listRadioButton.add(i, rb);
		}
		bars_group.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				viewpagerMessage.setCurrentItem(checkedId);
			}
		});
		message_nav_bars_group.setVisibility(View.VISIBLE);
		initMessageViewPager();
	}

	/**
	 * Creates one child fragment per tab label and installs a fresh adapter, replacing the
	 * fragments from the previous load.
	 */
	private void initMessageViewPager() {
		listMsgViewPager = new ArrayList<Fragment>();
		listMsgViewPager.clear();
		for (int i = 0; i < bars.length; i++) {
			// ManyLayoutFragment reads its MpTypeBean from the "titleBean" argument.
			MpTypeBean titleBean = new MpTypeBean();
			titleBean.setName(bars[i]);
			Bundle args = new Bundle();
			// Each child gets a MpTypeBean carrying only its tab label.
			args.putSerializable("titleBean", titleBean);
			Fragment f = new ManyLayoutFragment();
			f.setArguments(args);
			listMsgViewPager.add(f);
		}
		viewpagerMessage.setAdapter(new ViewPagerFragmentPagerAdapter(getFragmentManager(), listMsgViewPager, null));
		viewpagerMessage.setCurrentItem(0);
		viewpagerMessage.setVisibility(View.VISIBLE);
		// Clearing the listeners first keeps repeated loads from stacking several page listeners
		// on the same pager.
		viewpagerMessage.clearOnPageChangeListeners();
		viewpagerMessage.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int position) {
				listRadioButton.get(position).setChecked(true);
				// The offset puts the tab's centre at the screen centre. With a tab 120 wide whose
				// left edge is at 900 on a screen 1080 wide, it is 60 + 900 - 540 = 420. A
				// negative result leaves the row at its start, because the scroll view clamps it
				// to 0.
				int k = listRadioButton.get(position).getMeasuredWidth();
				int l = listRadioButton.get(position).getLeft();
				int c = SetWindow.getWindowsWidth(getActivity()) / 2;
				// 让选中的标签居中
				scrollOffset = (k / 2 + l) - c;
				// Both containers are scrolled, so the selected tab stays centred whichever one
				// currently holds the row.
				message_nav_bars_group.scrollTo(scrollOffset, 0);
				message_nav_bars_group1.scrollTo(scrollOffset, 0);
			}

			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			}

			@Override
			public void onPageScrollStateChanged(int state) {
			}
		});
	}

	private void setListener() {

		cityGridView.setOnScrollListener(new AbsListView.OnScrollListener() {

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {

			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
				if (firstVisibleItem == 0) {
					// check if we reached the top of the list
					View v = view.getChildAt(firstVisibleItem);
					int offset = (v == null) ? 0 : v.getTop();
					if (offset == 0) {
					}
				}
				if (firstVisibleItem + visibleItemCount == totalItemCount) {
					View lastVisibleItemView = view.getChildAt(view.getChildCount() - 1);
					if (lastVisibleItemView != null
							&& cityGridView.getHeight() == lastVisibleItemView.getBottom()) {
						// 已经滑到最底部
					}
				}
			}
		});

		// The search button locates the user and, if the server has the current city, switches the
		// main activity to it.
		search.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				System.out.println(ContextCompat.checkSelfPermission(getActivity(),
						Manifest.permission.ACCESS_COARSE_LOCATION) + "    "
						+ ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.ACCESS_FINE_LOCATION));
				// Permission is requested only when both coarse and fine location are denied; if
				// either one is granted, location starts.
				if ((ContextCompat.checkSelfPermission(getActivity(),
						Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED)
						&& (ContextCompat.checkSelfPermission(getActivity(),
								Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED)) {
					// Without a rationale to show, the system dialog is requested with request
					// code 4; once a rationale applies, the user is told to enable the permission
					// in settings instead.
					if (!ActivityCompat.shouldShowRequestPermissionRationale(getActivity(),
							Manifest.permission.ACCESS_COARSE_LOCATION)
							&& !ActivityCompat.shouldShowRequestPermissionRationale(getActivity(),
									Manifest.permission.ACCESS_FINE_LOCATION)) {
						ActivityCompat.requestPermissions(getActivity(), new String[] {
								Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION },
								4);
					} else {
						ToastUtils.showToast(getActivity(),
								"定位权限被拒绝，请前往设置-》应用管理-》也去-》权限管理-》开启定位授权");
					}
				} else {
					new MyLocation(getActivity(), new MyLocation.MapLocation() {

						@Override
						public void LocationString(String coordX, String coordY, String country, String province,
								String city, String district, String address) {
							// A null address is treated as no location fix, and the user is asked
							// to turn location on.
							if (address != null) {
								SharedPreferences shared = ChatApplication.getUserBInfoShared();
								// The location fields are stored for later use: dataPost reads
								// province, city and county, and saveSite reads city and province.
								SharedPreferences.Editor editor = shared.edit();
								editor.putString("province", province);
								editor.putString("city", city);
								editor.putString("county", district);
								editor.putString("coordX", coordX);
								editor.putString("coordY", coordY);
								editor.commit();
								String s = province + "-" + city + "-" + district;
								/** 查询当前所在城市是否已收录，来确定跳转到当前"本地"还是"真实位置" **/
								if (NetworkUtil.isPingInternet()) {
									AsyncHttpClient ahc_httpc = new AsyncHttpClient();
									RequestParams params = ParamsUtil.getParams();
									params.put("provinceName", province);
									params.put("cityName", city);
									params.put("countyName", district);
									ahc_httpc.setTimeout(20000);
									ahc_httpc.post(HttpUrl.P_NOT_CITY_IS_INCLUDE, params,
											new AsyncHttpResponseHandler() {

												@Override
												public void onSuccess(int statusCode, Header[] headers,
														byte[] responseBody) {
													try {
														JSONObject result = new JSONObject(new String(responseBody));
														if (result.getInt("flag") == 1) {
															JSONObject rsb = new JSONObject(result.getString("datas"));
															MainCActivity2.setViewPagerItem(false,
																	rsb.getString("city"), rsb.getString("cityName"),
																	false, "3");
														} else {
															ToastUtils.showToast(getActivity(),
																	"当前所在城市还未收录，敬请期待");
														}
													} catch (JSONException e) {
														e.printStackTrace();
													}
												}

												@Override
												public void onFailure(int statusCode, Header[] headers,
														byte[] responseBody, Throwable error) {
													if (isAdded()) {
														ToastUtils.showToast(getActivity(),
																getResources().getString(R.string.time_out));
													}
												}
											});
								} else {
									ToastUtils.showToast(getActivity(),
											getResources().getString(R.string.network_connect_error));
								}
							} else {
								ToastUtils.showToast(getActivity(), "请开启定位发现附近好去处");
							}
						}
					});
					
				}

			}
		});

		// Pull-to-refresh reloads the whole page; getMainAll stops the spinner on every path.
		update.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
			@Override
			public void onRefresh() {
				getMainAll();
			}
		});
	}

	/**
	 * Set in onCreateView before saveSite runs, and read by it.
	 */
	SharedPreferences sp;

	/**
	 * Posts the stored location to the city list service and replaces citys with the reply. The
	 * grid adapter is not rebuilt here.
	 */
	private void dataPost() {
		if (NetworkUtil.isPingInternet()) {
			SharedPreferences sp = ChatApplication.getUserBInfoShared();
			RequestParams params = ParamsUtil.getParams();
			params.put("cityName", sp.getString("province", ""));
			params.put("provinceName", sp.getString("city", ""));
			params.put("countyName", sp.getString("county", ""));
			httpc.post(HttpUrl.P_NOT_CITY_LIST, params, new AsyncHttpResponseHandler() {

				@Override
				public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
					ToastUtils.showToast(getActivity(), getResources().getString(R.string.time_out));

				}

				@Override
				public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
					try {
						JSONObject result = new JSONObject(new String(responseBody));
						JSONObject object = result.getJSONObject("datas");
						JSONArray jsonArray = object.getJSONArray("list");
						Gson gson = new Gson();
						citys = gson.fromJson(jsonArray.toString(), new TypeToken<List<City>>() {
						}.getType());
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			});
		} else {
			ToastUtils.showToast(getActivity(), getResources().getString(R.string.network_connect_error));
		}
	}

	/**
	 * Keeps the locally stored picture path for each city id in step with the server. With no
	 * stored path (empty or the text "null"), the new path is saved. If the stored path is "a.jpg"
	 * and the server now sends "b.jpg", the cached file for "a.jpg" is deleted and the record is
	 * updated to "b.jpg".
	 */
	private void isCityPicChange(List<City> citys) {
		int len = citys.size();
		ImageService imageService = ImageService.getInstance(getActivity());
		for (int i = 0; i < len; i++) {
			City city = citys.get(i);
			String cityPic = imageService.findPicById("" + city.getCity());
			if (TextUtils.isEmpty(cityPic) || cityPic.equals("null")) {
				imageService.save("" + city.getCity(), city.getCityPic());
			} else {
				if (!TextUtils.isEmpty(cityPic) && !TextUtils.equals(cityPic, city.getCityPic())) {
					FileUtil.deleteFileByName(FileUtil.getCacheFile(cityPic));
					imageService.update("" + city.getCity(), city.getCityPic());
				}
			}
		}

	}

	/**
	 * Loads ads for position "2", rebuilds the carousel from them, then rebuilds the city grid
	 * from the current citys list.
	 */
	private void postADList() {
		if (NetworkUtil.isPingInternet()) {
			RequestParams params = ParamsUtil.getParams();
			params.put("adsPosition", "2");
			httpc.post(HttpUrl.P_NOT_AD_LIST, params, new AsyncHttpResponseHandler() {

				@Override
				public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
					ToastUtils.showToast(getActivity(), getResources().getString(R.string.time_out));
				}

				@Override
				public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
					// Both lists are cleared first so a reload replaces the carousel pages instead
					// of adding to them.
					if (vpImgs != null)
						vpImgs.clear();
					if (adts != null)
						adts.clear();
					try {
						JSONObject result = new JSONObject(new String(responseBody));
						JSONObject object = result.getJSONObject("datas");
						JSONArray jsonArray = object.getJSONArray("list");
						Gson gson = new Gson();
						adts = gson.fromJson(jsonArray.toString(), new TypeToken<List<Advertisement>>() {
						}.getType());

						// 页卡
						for (int i = 0; i < adts.size(); i++) {
							String url = HttpUrl.PIC_TEST + adts.get(i).getAdsPic() + HttpUrl.PIC_SIZE_720;
							ImageView image = new ImageView(getActivity());
							image.setScaleType(ImageView.ScaleType.CENTER_CROP);
							BitmapUtils bu = new BitmapUtils(getActivity());
							bu.configDefaultLoadingImage(R.drawable.city_pic_no);
							bu.configDefaultLoadFailedImage(R.drawable.city_pic_no);
							bu.display(image, url);
							vpImgs.add(image);
						}
						if (vpImgs != null && vpImgs.size() > 0) {
							setDotVisibility(vpImgs.size());
							setDotShow(0);
							vpAdapter = new TouTiaoViewPagerAdapter(vpImgs, getActivity(), adts);
							viewpager_tiyu.setAdapter(vpAdapter);// 设置适配器
							setDotVisibility(vpImgs.size());
						}
						// 首页显示的城市列表
						if (citys != null && citys.size() > 0) {
							for (int i = 0; i < citys.size(); i++) {// 面对服务器上数据，建议在客户端拦截操作
								if (citys.get(i) == null) {
									citys.remove(citys.get(i));
								}
							}
							adapter = new MainActivityListAdapter(getActivity(), citys, true, 0, 3);
							cityGridView.setAdapter(adapter);
						}

					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			});
		} else {
			ToastUtils.showToast(getActivity(), getResources().getString(R.string.network_connect_error));
		}
	}

	/**
	 * Reports the stored city and province for the logged-in user together with the stored user id
	 * and token. A successful reply is ignored; a failure shows a toast only while the fragment is
	 * attached.
	 */
	private void saveSite() {
		if (NetworkUtil.isPingInternet()) {
			RequestParams params = ParamsUtil.getParams();
			params.put("cityName", sp.getString("city", ""));
			params.put("provinceName", sp.getString("province", ""));
			params.put("userId", sp.getString("userId", ""));
			params.put("token", sp.getString("token", ""));

			httpc.post(HttpUrl.P_LOGIN_SAVE_SITE, params, new AsyncHttpResponseHandler() {

				@Override
				public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
					if (isAdded()) {
						ToastUtils.showToast(getActivity(), getResources().getString(R.string.time_out));
					}
				}

				@Override
				public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {

				}
			});
		} else {
			ToastUtils.showToast(getActivity(), getResources().getString(R.string.network_connect_error));
		}
	}

	/**
	 * Looks up every view and attaches the click handlers; it must run before anything touches
	 * these fields.
	 */
	private void mListView() {
		vpImgs = new ArrayList<ImageView>();

		headlinesListView = (MeasureListView) view.findViewById(R.id.headlinesListView);
		cityGridView = (MeasureGridView) view.findViewById(R.id.cityGridView);
		scenicListView = (MeasureListView) view.findViewById(R.id.scenicListView);
		shopListView = (MeasureListView) view.findViewById(R.id.shopListView);

		headlines_group = (LinearLayout) view.findViewById(R.id.headlines_group);
		city_group = (LinearLayout) view.findViewById(R.id.city_group);
		scenic_group = (LinearLayout) view.findViewById(R.id.scenic_group);
		shop_group = (LinearLayout) view.findViewById(R.id.shop_group);

		headlines_more = (TextView) view.findViewById(R.id.headlines_more);
		city_more = (TextView) view.findViewById(R.id.city_more);
		scenic_more = (TextView) view.findViewById(R.id.scenic_more);
		shop_more = (TextView) view.findViewById(R.id.shop_more);
		headlines_more.setOnClickListener(this);
		city_more.setOnClickListener(this);
		scenic_more.setOnClickListener(this);
		shop_more.setOnClickListener(this);

		viewpager_layout = (RelativeLayout) view.findViewById(R.id.viewpager_layout);
		viewpager_tiyu = (ViewPager) viewpager_layout.findViewById(R.id.viewpager_toutiao);
		dot_1 = viewpager_layout.findViewById(R.id.dot_1);
		dot_2 = viewpager_layout.findViewById(R.id.dot_2);
		dot_3 = viewpager_layout.findViewById(R.id.dot_3);
		dot_4 = viewpager_layout.findViewById(R.id.dot_4);
		dot_5 = viewpager_layout.findViewById(R.id.dot_5);
		// Keeps pageIndex in step with manual swipes, so the next timer tick continues from the
		// page the user chose.
		viewpager_tiyu.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int position) {
				pageIndex = position;
				setDotShow(viewpager_tiyu.getCurrentItem() % vpImgs.size());
			}

			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

			}

			@Override
			public void onPageScrollStateChanged(int state) {

			}
		});

		history_record_group = (HorizontalScrollView) view.findViewById(R.id.history_record_group);
		history_record_tv1 = (TextView) view.findViewById(R.id.history_record_tv1);
		history_record_tv2 = (TextView) view.findViewById(R.id.history_record_tv2);
		history_record_tv3 = (TextView) view.findViewById(R.id.history_record_tv3);
		history_record_tv4 = (TextView) view.findViewById(R.id.history_record_tv4);
		history_record_tv5 = (TextView) view.findViewById(R.id.history_record_tv5);
		history_record_tv6 = (TextView) view.findViewById(R.id.history_record_tv6);
		history_record_tv7 = (TextView) view.findViewById(R.id.history_record_tv7);
		history_record_tv8 = (TextView) view.findViewById(R.id.history_record_tv8);
		history_record_tv9 = (TextView) view.findViewById(R.id.history_record_tv9);
		history_record_tv10 = (TextView) view.findViewById(R.id.history_record_tv10);
		history_record_tv1.setOnClickListener(this);
		history_record_tv2.setOnClickListener(this);
		history_record_tv3.setOnClickListener(this);
		history_record_tv4.setOnClickListener(this);
		history_record_tv5.setOnClickListener(this);
		history_record_tv6.setOnClickListener(this);
		history_record_tv7.setOnClickListener(this);
		history_record_tv8.setOnClickListener(this);
		history_record_tv9.setOnClickListener(this);
		history_record_tv10.setOnClickListener(this);
		historyCitys = new ArrayList<City>();
		// Shown by getMainAll when the request fails or there is no network.
		netwoek_error_lay = (LinearLayout) view.findViewById(R.id.netwoek_error_lay);

		message_nav_bars_group = (HorizontalScrollView) view.findViewById(R.id.message_nav_bars_group);
		message_nav_bars_group1 = (HorizontalScrollView) view.findViewById(R.id.message_nav_bars_group1);
		bars_group = (RadioGroup) view.findViewById(R.id.bars_group);
		viewpagerMessage = (ViewPagerFixed) view.findViewById(R.id.viewpagerMessage);
	}

	/**
	 * @describe 显示足迹
	 */
	public void showHistoryCitys() {
		// Cities with an empty display name are dropped. Up to 10 cities fill slots tv1..tv10 in
		// list order. With more than 10, no case matches and the slots keep their earlier text and
		// visibility. An empty history hides the group; a history shows it again.
		HistoryCityService cityService = new HistoryCityService(getActivity());
		historyCitys = new ArrayList<City>();
		// Cities come from local storage in the order it returns them; that order decides which
		// slot each city gets.
		List<City> historyCity = cityService.getScrollData();
		for (City city : historyCity) {
			if (!TextUtils.isEmpty(showCityName(city))) {
				historyCitys.add(city);
			}
		}

		// setUserVisibleHint can call this before onCreateView has looked up the views; the group
		// is then null and no view is touched.
		if (history_record_group != null) {
			if (historyCitys != null && historyCitys.size() > 0) {
				int size = historyCitys.size();
				isHistoryCitys = false;
				history_record_group.setVisibility(View.VISIBLE);
				// Each case sets the text of the first n slots and hides the rest. With 3 cities,
				// slots 1 to 3 show their names and slots 4 to 10 are hidden.
				switch (size) {
				case 1:
					history_record_tv1.setText(showCityName(historyCitys.get(0)));
					history_record_tv1.setVisibility(View.VISIBLE);
					history_record_tv2.setVisibility(View.GONE);
					history_record_tv3.setVisibility(View.GONE);
					history_record_tv4.setVisibility(View.GONE);
					history_record_tv5.setVisibility(View.GONE);
					history_record_tv6.setVisibility(View.GONE);
					history_record_tv7.setVisibility(View.GONE);
					history_record_tv8.setVisibility(View.GONE);
					history_record_tv9.setVisibility(View.GONE);
					history_record_tv10.setVisibility(View.GONE);
					break;
				case 2:
					history_record_tv1.setText(showCityName(historyCitys.get(0)));
					history_record_tv2.setText(showCityName(historyCitys.get(1)));
					history_record_tv1.setVisibility(View.VISIBLE);
					history_record_tv2.setVisibility(View.VISIBLE);
					history_record_tv3.setVisibility(View.GONE);
					history_record_tv4.setVisibility(View.GONE);
					history_record_tv5.setVisibility(View.GONE);
					history_record_tv6.setVisibility(View.GONE);
					history_record_tv7.setVisibility(View.GONE);
					history_record_tv8.setVisibility(View.GONE);
					history_record_tv9.setVisibility(View.GONE);
					history_record_tv10.setVisibility(View.GONE);
					break;
				case 3:
					history_record_tv1.setText(showCityName(historyCitys.get(0)));
					history_record_tv2.setText(showCityName(historyCitys.get(1)));
					history_record_tv3.setText(showCityName(historyCitys.get(2)));
					history_record_tv1.setVisibility(View.VISIBLE);
					history_record_tv2.setVisibility(View.VISIBLE);
					history_record_tv3.setVisibility(View.VISIBLE);
					history_record_tv4.setVisibility(View.GONE);
					history_record_tv5.setVisibility(View.GONE);
					history_record_tv6.setVisibility(View.GONE);
					history_record_tv7.setVisibility(View.GONE);
					history_record_tv8.setVisibility(View.GONE);
					history_record_tv9.setVisibility(View.GONE);
					history_record_tv10.setVisibility(View.GONE);
					break;
				case 4:
					history_record_tv1.setText(showCityName(historyCitys.get(0)));
					history_record_tv2.setText(showCityName(historyCitys.get(1)));
					history_record_tv3.setText(showCityName(historyCitys.get(2)));
					history_record_tv4.setText(showCityName(historyCitys.get(3)));
					history_record_tv1.setVisibility(View.VISIBLE);
					history_record_tv2.setVisibility(View.VISIBLE);
					history_record_tv3.setVisibility(View.VISIBLE);
					history_record_tv4.setVisibility(View.VISIBLE);
					history_record_tv5.setVisibility(View.GONE);
					history_record_tv6.setVisibility(View.GONE);
					history_record_tv7.setVisibility(View.GONE);
					history_record_tv8.setVisibility(View.GONE);
					history_record_tv9.setVisibility(View.GONE);
					history_record_tv10.setVisibility(View.GONE);
					break;
				case 5:
					history_record_tv1.setText(showCityName(historyCitys.get(0)));
					history_record_tv2.setText(showCityName(historyCitys.get(1)));
					history_record_tv3.setText(showCityName(historyCitys.get(2)));
					history_record_tv4.setText(showCityName(historyCitys.get(3)));
					history_record_tv5.setText(showCityName(historyCitys.get(4)));
					history_record_tv1.setVisibility(View.VISIBLE);
					history_record_tv2.setVisibility(View.VISIBLE);
					history_record_tv3.setVisibility(View.VISIBLE);
					history_record_tv4.setVisibility(View.VISIBLE);
					history_record_tv5.setVisibility(View.VISIBLE);
					history_record_tv6.setVisibility(View.GONE);
					history_record_tv7.setVisibility(View.GONE);
					history_record_tv8.setVisibility(View.GONE);
					history_record_tv9.setVisibility(View.GONE);
					history_record_tv10.setVisibility(View.GONE);
					break;
				case 6:
					history_record_tv1.setText(showCityName(historyCitys.get(0)));
					history_record_tv2.setText(showCityName(historyCitys.get(1)));
					history_record_tv3.setText(showCityName(historyCitys.get(2)));
					history_record_tv4.setText(showCityName(historyCitys.get(3)));
					history_record_tv5.setText(showCityName(historyCitys.get(4)));
					history_record_tv6.setText(showCityName(historyCitys.get(5)));
					history_record_tv1.setVisibility(View.VISIBLE);
					history_record_tv2.setVisibility(View.VISIBLE);
					history_record_tv3.setVisibility(View.VISIBLE);
					history_record_tv4.setVisibility(View.VISIBLE);
					history_record_tv5.setVisibility(View.VISIBLE);
					history_record_tv6.setVisibility(View.VISIBLE);
					history_record_tv7.setVisibility(View.GONE);
					history_record_tv8.setVisibility(View.GONE);
					history_record_tv9.setVisibility(View.GONE);
					history_record_tv10.setVisibility(View.GONE);
					break;
				case 7:
					history_record_tv1.setText(showCityName(historyCitys.get(0)));
					history_record_tv2.setText(showCityName(historyCitys.get(1)));
					history_record_tv3.setText(showCityName(historyCitys.get(2)));
					history_record_tv4.setText(showCityName(historyCitys.get(3)));
					history_record_tv5.setText(showCityName(historyCitys.get(4)));
					history_record_tv6.setText(showCityName(historyCitys.get(5)));
					history_record_tv7.setText(showCityName(historyCitys.get(6)));
					history_record_tv1.setVisibility(View.VISIBLE);
					history_record_tv2.setVisibility(View.VISIBLE);
					history_record_tv3.setVisibility(View.VISIBLE);
					history_record_tv4.setVisibility(View.VISIBLE);
					history_record_tv5.setVisibility(View.VISIBLE);
					history_record_tv6.setVisibility(View.VISIBLE);
					history_record_tv7.setVisibility(View.VISIBLE);
					history_record_tv8.setVisibility(View.GONE);
					history_record_tv9.setVisibility(View.GONE);
					history_record_tv10.setVisibility(View.GONE);
					break;
				case 8:
					history_record_tv1.setText(showCityName(historyCitys.get(0)));
					history_record_tv2.setText(showCityName(historyCitys.get(1)));
					history_record_tv3.setText(showCityName(historyCitys.get(2)));
					history_record_tv4.setText(showCityName(historyCitys.get(3)));
					history_record_tv5.setText(showCityName(historyCitys.get(4)));
					history_record_tv6.setText(showCityName(historyCitys.get(5)));
					history_record_tv7.setText(showCityName(historyCitys.get(6)));
					history_record_tv8.setText(showCityName(historyCitys.get(7)));
					history_record_tv1.setVisibility(View.VISIBLE);
					history_record_tv2.setVisibility(View.VISIBLE);
					history_record_tv3.setVisibility(View.VISIBLE);
					history_record_tv4.setVisibility(View.VISIBLE);
					history_record_tv5.setVisibility(View.VISIBLE);
					history_record_tv6.setVisibility(View.VISIBLE);
					history_record_tv7.setVisibility(View.VISIBLE);
					history_record_tv8.setVisibility(View.VISIBLE);
					history_record_tv9.setVisibility(View.GONE);
					history_record_tv10.setVisibility(View.GONE);
					break;
				case 9:
					history_record_tv1.setText(showCityName(historyCitys.get(0)));
					history_record_tv2.setText(showCityName(historyCitys.get(1)));
					history_record_tv3.setText(showCityName(historyCitys.get(2)));
					history_record_tv4.setText(showCityName(historyCitys.get(3)));
					history_record_tv5.setText(showCityName(historyCitys.get(4)));
					history_record_tv6.setText(showCityName(historyCitys.get(5)));
					history_record_tv7.setText(showCityName(historyCitys.get(6)));
					history_record_tv8.setText(showCityName(historyCitys.get(7)));
					history_record_tv9.setText(showCityName(historyCitys.get(8)));
					history_record_tv1.setVisibility(View.VISIBLE);
					history_record_tv2.setVisibility(View.VISIBLE);
					history_record_tv3.setVisibility(View.VISIBLE);
					history_record_tv4.setVisibility(View.VISIBLE);
					history_record_tv5.setVisibility(View.VISIBLE);
					history_record_tv6.setVisibility(View.VISIBLE);
					history_record_tv7.setVisibility(View.VISIBLE);
					history_record_tv8.setVisibility(View.VISIBLE);
					history_record_tv9.setVisibility(View.VISIBLE);
					history_record_tv10.setVisibility(View.GONE);
					break;
				case 10:
					history_record_tv1.setText(showCityName(historyCitys.get(0)));
					history_record_tv2.setText(showCityName(historyCitys.get(1)));
					history_record_tv3.setText(showCityName(historyCitys.get(2)));
					history_record_tv4.setText(showCityName(historyCitys.get(3)));
					history_record_tv5.setText(showCityName(historyCitys.get(4)));
					history_record_tv6.setText(showCityName(historyCitys.get(5)));
					history_record_tv7.setText(showCityName(historyCitys.get(6)));
					history_record_tv8.setText(showCityName(historyCitys.get(7)));
					history_record_tv9.setText(showCityName(historyCitys.get(8)));
					history_record_tv10.setText(showCityName(historyCitys.get(9)));
					history_record_tv1.setVisibility(View.VISIBLE);
					history_record_tv2.setVisibility(View.VISIBLE);
					history_record_tv3.setVisibility(View.VISIBLE);
					history_record_tv4.setVisibility(View.VISIBLE);
					history_record_tv5.setVisibility(View.VISIBLE);
					history_record_tv6.setVisibility(View.VISIBLE);
					history_record_tv7.setVisibility(View.VISIBLE);
					history_record_tv8.setVisibility(View.VISIBLE);
					history_record_tv9.setVisibility(View.VISIBLE);
					history_record_tv10.setVisibility(View.VISIBLE);
					break;
				default:
					break;
				}
			} else {
				history_record_group.setVisibility(View.GONE);
			}
		}
	}

	/**
	 * Picks the most specific usable name: district first, then mcity, then province. Empty values
	 * and the literal text "null" are skipped. A city with district "null" and mcity "X" yields
	 * "X"; if all three are unusable, the empty result excludes the city from the history list.
	 */
	private String showCityName(City city) {
		String cityName = "";
		if (!TextUtils.isEmpty(city.getDistrict()) && !TextUtils.equals(city.getDistrict(), "null")) {
			cityName = city.getDistrict();
		} else if (!TextUtils.isEmpty(city.getMcity()) && !TextUtils.equals(city.getMcity(), "null")) {
			cityName = city.getMcity();
		} else if (!TextUtils.isEmpty(city.getProvince()) && !TextUtils.equals(city.getProvince(), "null")) {
			cityName = city.getProvince();
		}
		return cityName;
	}

	/**
	 * Each click handler looks up the tapped item by position in the list that fed the matching
	 * adapter.
	 */
	private void setOnListItemClickListener() {
		cityGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// A grid city switches the main activity to that city with source "1".
				MainCActivity2.setViewPagerItem(false, "" + citys.get(position).getCity(),
						citys.get(position).getCityName(), true, "1");

			}
		});
		shopListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = new Intent(getActivity(), CommodityMainActivity.class);
				intent.putExtra("scenicName", "景区的名称");
				intent.putExtra("scenicId", shopListItem.get(position).getScenicId());
				intent.putExtra("bId", shopListItem.get(position).getbId());
				intent.putExtra("ShopType", "3");// 3代表商铺
				intent.putExtra("sourceType", "1");
				startActivity(intent);
			}
		});
		headlinesListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = new Intent(getActivity(), NoticeActivity.class);
				Bundle bundle = new Bundle();
				// The cast is needed because putSerializable takes a Serializable.
				bundle.putSerializable("headline", (Serializable) headLiens.get(position));
				intent.putExtras(bundle);
				intent.putExtra("sourceType", "1");
				startActivity(intent);

			}
		});
	}

	/**
	 * The timer task runs on the timer's own thread, so it only posts a message and the handler
	 * moves the pager on the main thread. Each call creates a new Timer.
	 */
	private void startPageAnimation() {
		timer = new Timer();
		timer.schedule(new TimerTask() {
			@Override
			public void run() {
				handler.sendEmptyMessage(0);
			}
		}, 4000, 3000);// 4秒后开始轮播，每3秒切换一次
	}

	/**
	 * Lights dot position+1 and dims the other four. Positions outside 0 to 4 leave every dot
	 * unchanged, so with more than five images, pages 5 and beyond light no new dot.
	 */
	private void setDotShow(int position) {
		switch (position) {
		case 0:
			dot_1.setBackgroundResource(R.drawable.start_focus_new);
			dot_2.setBackgroundResource(R.drawable.start_nofocus_new);
			dot_3.setBackgroundResource(R.drawable.start_nofocus_new);
			dot_4.setBackgroundResource(R.drawable.start_nofocus_new);
			dot_5.setBackgroundResource(R.drawable.start_nofocus_new);
			break;
		case 1:
			dot_1.setBackgroundResource(R.drawable.start_nofocus_new);
			dot_2.setBackgroundResource(R.drawable.start_focus_new);
			dot_3.setBackgroundResource(R.drawable.start_nofocus_new);
			dot_4.setBackgroundResource(R.drawable.start_nofocus_new);
			dot_5.setBackgroundResource(R.drawable.start_nofocus_new);
			break;
		case 2:
			dot_1.setBackgroundResource(R.drawable.start_nofocus_new);
			dot_2.setBackgroundResource(R.drawable.start_nofocus_new);
			dot_3.setBackgroundResource(R.drawable.start_focus_new);
			dot_4.setBackgroundResource(R.drawable.start_nofocus_new);
			dot_5.setBackgroundResource(R.drawable.start_nofocus_new);
			break;
		case 3:
			dot_1.setBackgroundResource(R.drawable.start_nofocus_new);
			dot_2.setBackgroundResource(R.drawable.start_nofocus_new);
			dot_3.setBackgroundResource(R.drawable.start_nofocus_new);
			dot_4.setBackgroundResource(R.drawable.start_focus_new);
			dot_5.setBackgroundResource(R.drawable.start_nofocus_new);
			break;
		case 4:
			dot_1.setBackgroundResource(R.drawable.start_nofocus_new);
			dot_2.setBackgroundResource(R.drawable.start_nofocus_new);
			dot_3.setBackgroundResource(R.drawable.start_nofocus_new);
			dot_4.setBackgroundResource(R.drawable.start_nofocus_new);
			dot_5.setBackgroundResource(R.drawable.start_focus_new);
			break;
		default:
			break;
		}
	}

	/**
	 * One image hides every dot. A size from 2 to 5 shows the first n dots and hides the rest. Any
	 * other size, such as 0 or more than 5, leaves the dots as they were.
	 */
	private void setDotVisibility(int size) {
		switch (size) {
		case 1:
			dot_1.setVisibility(View.GONE);
			dot_2.setVisibility(View.GONE);
			dot_3.setVisibility(View.GONE);
			dot_4.setVisibility(View.GONE);
			dot_5.setVisibility(View.GONE);
			break;
		case 2:
			dot_1.setVisibility(View.VISIBLE);
			dot_2.setVisibility(View.VISIBLE);
			dot_3.setVisibility(View.GONE);
			dot_4.setVisibility(View.GONE);
			dot_5.setVisibility(View.GONE);
			break;
		case 3:
			dot_1.setVisibility(View.VISIBLE);
			dot_2.setVisibility(View.VISIBLE);
			dot_3.setVisibility(View.VISIBLE);
			dot_4.setVisibility(View.GONE);
			dot_5.setVisibility(View.GONE);
			break;
		case 4:
			dot_1.setVisibility(View.VISIBLE);
			dot_2.setVisibility(View.VISIBLE);
			dot_3.setVisibility(View.VISIBLE);
			dot_4.setVisibility(View.VISIBLE);
			dot_5.setVisibility(View.GONE);
			break;
		case 5:
			dot_1.setVisibility(View.VISIBLE);
			dot_2.setVisibility(View.VISIBLE);
			dot_3.setVisibility(View.VISIBLE);
			dot_4.setVisibility(View.VISIBLE);
			dot_5.setVisibility(View.VISIBLE);
			break;
		default:
			break;
		}
	}

	/**
	 * The more links open the full list screens. History slot n opens historyCitys index n-1 with
	 * source "4". A slot is visible only when showHistoryCitys filled it, so a tapped slot has a
	 * matching list entry.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.headlines_more:
			Intent intent = new Intent(getActivity(), MoreHeadlinesActivity.class);
			startActivity(intent);
			break;
		case R.id.city_more:
			Intent intent2 = new Intent(getActivity(), CityListActivity.class);
			startActivity(intent2);
			break;
		case R.id.scenic_more:
			Intent intent3 = new Intent(getActivity(), MoreScenicAreaActivity.class);
			startActivity(intent3);
			break;
		case R.id.shop_more:
			Intent intent4 = new Intent(getActivity(), MoreShopActivity.class);
			startActivity(intent4);
			break;
		case R.id.history_record_tv1:
			MainCActivity2.setViewPagerItem(false, "" + historyCitys.get(0).getCity(),
					showCityName(historyCitys.get(0)), true, "4");
			break;
		case R.id.history_record_tv2:
			MainCActivity2.setViewPagerItem(false, "" + historyCitys.get(1).getCity(),
					showCityName(historyCitys.get(1)), true, "4");
			break;
		case R.id.history_record_tv3:
			MainCActivity2.setViewPagerItem(false, "" + historyCitys.get(2).getCity(),
					showCityName(historyCitys.get(2)), true, "4");
			break;
		case R.id.history_record_tv4:
			MainCActivity2.setViewPagerItem(false, "" + historyCitys.get(3).getCity(),
					showCityName(historyCitys.get(3)), true, "4");
			break;
		case R.id.history_record_tv5:
			MainCActivity2.setViewPagerItem(false, "" + historyCitys.get(4).getCity(),
					showCityName(historyCitys.get(4)), true, "4");
			break;
		case R.id.history_record_tv6:
			MainCActivity2.setViewPagerItem(false, "" + historyCitys.get(5).getCity(),
					showCityName(historyCitys.get(5)), true, "4");
			break;
		case R.id.history_record_tv7:
			MainCActivity2.setViewPagerItem(false, "" + historyCitys.get(6).getCity(),
					showCityName(historyCitys.get(6)), true, "4");
			break;
		case R.id.history_record_tv8:
			MainCActivity2.setViewPagerItem(false, "" + historyCitys.get(7).getCity(),
					showCityName(historyCitys.get(7)), true, "4");
			break;
		case R.id.history_record_tv9:
			MainCActivity2.setViewPagerItem(false, "" + historyCitys.get(8).getCity(),
					showCityName(historyCitys.get(8)), true, "4");
			break;
		case R.id.history_record_tv10:
			MainCActivity2.setViewPagerItem(false, "" + historyCitys.get(9).getCity(),
					showCityName(historyCitys.get(9)), true, "4");
			break;
		default:
			break;
		}

	}

	/**
	 * Inside a pager this fires when the tab becomes the shown page, and it is used to refresh the
	 * history row.
	 */
	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		if (isVisibleToUser) {
			// 相当于Fragment的onResume
			notifyDataSetChanged();
		}
	}

	/**
	 * The threshold is the carousel height plus the city section height; a 400 px carousel and a
	 * 600 px section give 1000. Both heights are 0 before layout, which is why getMainAll re-runs
	 * this after loading.
	 */
	@Override
	public void onResume() {
		super.onResume();
		int cc = 0;
		for (int i = 0; i < city_group.getChildCount(); i++) {
			cc = cc + city_group.getChildAt(i).getHeight();
		}
		// 滚动超过此高度时标签栏吸顶
		scrollThreshold = viewpager_tiyu.getHeight() + city_group.getHeight();
		Log.e("TAG","zz=="+scrollThreshold + "--vv=="+viewpager_tiyu.getHeight() + "--cc=="+cc + "--barTop=="+(message_nav_bars_group.getBottom()-message_nav_bars_group.getTop()));
	}

	/**
	 * Cancelling stops further ticks once the views they update are gone; the static handler
	 * itself stays referenced.
	 */
	@Override
	public void onDestroyView() {
		super.onDestroyView();
		if (timer != null) {
			timer.cancel();
		}
	}

	/**
	 * Only the history row is refreshed when the tab becomes visible.
	 */
	private void notifyDataSetChanged() {
		showHistoryCitys();
	}

	/**
	 * A view can have only one parent, so the row is removed from one container before it is added
	 * to the other. The child-count checks make each move happen once per crossing: with a
	 * threshold of 1000, scrolling to 1001 pins the row, and returning to 1000 puts it back.
	 * scrollOffset keeps the same tab centred after each move.
	 */
	@Override
	public void onScroll(int scrollY) {
		if (scrollY > scrollThreshold && message_nav_bars_group.getChildCount() > 0) {
			message_nav_bars_group.removeAllViews();
			message_nav_bars_group1.addView(bars_group);
			message_nav_bars_group1.scrollTo(scrollOffset, 0);
		} else if (scrollY <= scrollThreshold && message_nav_bars_group1.getChildCount() > 0) {
			message_nav_bars_group1.removeAllViews();
			message_nav_bars_group.addView(bars_group);
			message_nav_bars_group.scrollTo(scrollOffset, 0);
		}
	}

	/**
	 * Detects the bottom of the page while dragging. When scrollY plus the view height equals the
	 * content height (1800 + 1200 = 3000), every child fragment is refreshed, and loadFinish
	 * blocks a repeat for 2000 ms. Returning false lets the scroll view handle the touch as usual.
	 */
	private class TouchListenerImpl implements View.OnTouchListener {
		@Override
		public boolean onTouch(View view, MotionEvent motionEvent) {
			switch (motionEvent.getAction()) {
			case MotionEvent.ACTION_MOVE:
				int scrollY = view.getScrollY();
				int height = view.getHeight();
				int scrollViewMeasuredHeight = mScrollView.getChildAt(0).getMeasuredHeight();
				if (scrollY + height == scrollViewMeasuredHeight) {
					System.out.println("滑动到了底部 scrollY=" + scrollY);
					// 滑到底部时刷新各标签页，2秒内不重复触发
					if(loadFinish && listMsgViewPager != null){
						loadFinish = false;
						for (int i = 0; i < bars.length; i++) {
							((ManyLayoutFragment)listMsgViewPager.get(i)).onRefresh();
						}
						handler.postDelayed(new Runnable() {
						
							@Override
							public void run() {
								loadFinish = true;
							}
						},2000);
					}
				}
				break;
			}
			return false;
		}
	}

}
