/*
 * Shows a recommended-content screen with an ad banner, a city grid and a tabbed list of
 * categories, each fed by a network request. When the ping check fails, it replays cached response
 * bodies kept in shared preferences under "tjdata" and "tjchild". The main flow runs onCreateView,
 * then getMainAll, then requestTitle when firstLoad is set, then getTitles, getFragments and
 * setDatas. The outer ScrollableLayout reports its scroll to setMainTopBg, which recolours the
 * host activity's top bar. The banner pages itself through messages sent to
 * FragMainViewPagerHandler, and a handler cycles four drawables while the loading layout shows.
 */
package com.yq.yqc.fragment;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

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
import com.yq.yqc.activity.CityListActivity;
import com.yq.yqc.adapter.MainActivityListAdapter;
import com.yq.yqc.adapter.TitleGVAdapter;
import com.yq.yqc.adapter.TouTiaoViewPagerAdapter;
import com.yq.yqc.adapter.ViewPagerFragmentPagerAdapter;
import com.yq.yqc.bean.Advertisement;
import com.yq.yqc.bean.City;
import com.yq.yqc.bean.MpTypeBean;
import com.yq.yqc.dao.TuiJianTitleService;
import com.yq.yqc.net.HttpUrl;
import com.yq.yqc.service.FragMainViewPagerHandler;
import com.yq.yqc.utils.NetworkUtil;
import com.yq.yqc.utils.ToastUtils;
import com.yq.yqc.utils.login.LoginUtil;
import com.yq.yqc.view.Loading;
import com.yq.yqc.view.MeasureGridView;
import com.yq.yqc.widget.scrollablelayout.libs.PagerSlidingTabStrip;
import com.yq.yqc.widget.scrollablelayout.libs.ScrollableHelper;
import com.yq.yqc.widget.scrollablelayout.libs.ScrollableLayout;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 第一个导航栏
 *
 */
@SuppressLint("NewApi")
public class FragmentMainTuiJian extends Fragment {

	/**
	 * Outer scrolling container. Its helper is pointed at the current tab's fragment, and its
	 * scroll Y drives setMainTopBg.
	 */
	ScrollableLayout mScrollLayout;
	SwipeRefreshLayout refreshLayout;
	PagerSlidingTabStrip pagerSlidingTabStrip;
	ViewPager viewPager;
	/**
	 * titles and fragments are built from the same MpTypeBean list in getTitles, so index i in
	 * each refers to the same tab. Both stay null until a title list has been parsed.
	 */
	List<String> titles = null;
	List<Fragment> fragments = null;

	private RelativeLayout viewpager_layout;
	public ViewPager viewpager_tiyu;
	private ImageView caidan;// 菜单缩放
	TouTiaoViewPagerAdapter vpAdapter;
	/**
	 * One ImageView per advertisement, rebuilt on each main load. Its size sets the dot count, the
	 * dot index (by modulo) and whether auto paging runs.
	 */
	public List<ImageView> vpImgs;

	/**
	 * These are assigned only when the response has a "datas" key. A response without one leaves
	 * the lists from the previous load in place.
	 */
	private List<Advertisement> adts;
	private List<City> citys;

	private GridView title_gv;

	private LinearLayout title_gv_ll;
	private TextView caidan_msg;
	/**
	 * Menu state: 1 means the title grid is open and the tab strip hidden, 0 means the grid is
	 * closed and the strip shown. Every toggle and the updata handler change the icon, the
	 * visibilities and this value together.
	 */
	private int cdv = 0;

	/**
	 * The layout has five dots. Banner positions and sizes outside 0–4 and 1–5 fall through to the
	 * default case of setDotShow and setDotVisibility and change nothing.
	 */
	ImageView dot_1;
	ImageView dot_2;
	ImageView dot_3;
	ImageView dot_4;
	ImageView dot_5;

	private FrameLayout loading_ll;// 动画layout
	private LinearLayout netwoek_error_lay;// 网路异常

	MeasureGridView cityGridView;
	TextView city_more;
	private LinearLayout city_group;
	View div_view;
	MainActivityListAdapter cityAdapter;

	/**
	 * Receives what-codes 1, 2 and 4 from startPageAnimation. How each code is handled is decided
	 * inside FragMainViewPagerHandler.
	 */
	public FragMainViewPagerHandler handlerAuto;
	View layout;
	/**
	 * Holds the cached bodies "tjdata" and "tjchild", and the "province" and "city" values sent
	 * with the title request.
	 */
	SharedPreferences shared;

	TuiJianTitleService titleDB;// 推荐标题service
	View viewpager_empty;

	/**
	 * Decides whether getMainAll also requests titles. It is set to true in onCreateView and on
	 * retry, and cleared in requestTitle once a non-empty body arrives.
	 */
	private boolean firstLoad = true;

	/**
	 * Becomes true only at the end of onCreateView, so setUserVisibleHint never reads
	 * mScrollLayout before the view exists.
	 */
	private boolean prepare = false;

	public ScrollableLayout getmScrollLayout() {
		return mScrollLayout;
	}

	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		layout = inflater.inflate(R.layout.activity_main_text2, null);
		shared = ChatApplication.getUserBInfoShared();
		titleDB = new TuiJianTitleService(getActivity());

		// Receives a tab index as an Integer in msg.obj. The handler is passed to TitleGVAdapter
		// in getTitles, so it has to exist before any title list is parsed. It selects the tab,
		// then closes the menu just as the toggle's closing branch does.
		updata = new Handler() {
			public void handleMessage(android.os.Message msg) {
				super.handleMessage(msg);
				viewPager.setCurrentItem((Integer) msg.obj);
				caidan.setImageResource(R.drawable.tag_pull_down);
				title_gv_ll.setVisibility(View.GONE);
				caidan_msg.setVisibility(View.GONE);
				pagerSlidingTabStrip.setVisibility(View.VISIBLE);
				cdv = 0;
			};
		};
		loading_ll = (FrameLayout) layout.findViewById(R.id.loading_ll);

		// animation() reads views from layout, so it must run after inflation.
		animation();

		netwoek_error_lay = (LinearLayout) layout.findViewById(R.id.netwoek_error_lay);
		mScrollLayout = (ScrollableLayout) layout.findViewById(R.id.scrollableLayout);
		viewpager_layout = (RelativeLayout) layout.findViewById(R.id.viewpager_layout);
		viewpager_tiyu = (ViewPager) layout.findViewById(R.id.viewpager_toutiao);
		viewpager_empty = layout.findViewById(R.id.viewpager_empty);

		dot_1 = (ImageView) viewpager_layout.findViewById(R.id.dot_1);
		dot_2 = (ImageView) viewpager_layout.findViewById(R.id.dot_2);
		dot_3 = (ImageView) viewpager_layout.findViewById(R.id.dot_3);
		dot_4 = (ImageView) viewpager_layout.findViewById(R.id.dot_4);
		dot_5 = (ImageView) viewpager_layout.findViewById(R.id.dot_5);
		// deY is added to the scroll position in setMainTopBg when deciding whether the banner has
		// scrolled out of view.
		int deY =(int)getContext().getResources().getDimension(R.dimen.dimen_100px);
		mScrollLayout.setDeY(deY);
		mScrollLayout.setOnScrollListener(new ScrollableLayout.OnScrollListener() {
			@Override
			public void onScroll(int currentY, int maxY) {
				setMainTopBg(currentY);
			}
		});

		city_group = (LinearLayout) layout.findViewById(R.id.city_group);
		city_more = (TextView) layout.findViewById(R.id.city_more);
		cityGridView = (MeasureGridView) layout.findViewById(R.id.cityGridView);
		div_view = layout.findViewById(R.id.div_view);

		pagerSlidingTabStrip = (PagerSlidingTabStrip) layout.findViewById(R.id.pagerStrip);
		viewPager = (ViewPager) layout.findViewById(R.id.viewpager);
		vpImgs = new ArrayList<>();
		handlerAuto = new FragMainViewPagerHandler(FragmentMainTuiJian.this);

		// Retry tap: setting firstLoad first makes this reload fetch the titles again along with
		// the main data.
		netwoek_error_lay.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				firstLoad = true;
				getMainAll();
			}
		});

		title_gv = (GridView) layout.findViewById(R.id.title_gv);
		title_gv_ll = (LinearLayout) layout.findViewById(R.id.title_gv_ll);
		caidan = (ImageView) layout.findViewById(R.id.caidan);
		caidan_msg = (TextView) layout.findViewById(R.id.caidan_msg);

		// The menu area and the caidan icon below run the same toggle, so tapping either one opens
		// or closes the title grid.
		title_gv_ll.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				if (cdv == 0) {
					caidan.setImageResource(R.drawable.tag_pack_up);
					title_gv_ll.setVisibility(View.VISIBLE);
					caidan_msg.setVisibility(View.VISIBLE);
					cdv = 1;
					pagerSlidingTabStrip.setVisibility(View.GONE);
				} else {
					caidan.setImageResource(R.drawable.tag_pull_down);
					title_gv_ll.setVisibility(View.GONE);
					caidan_msg.setVisibility(View.GONE);
					pagerSlidingTabStrip.setVisibility(View.VISIBLE);
					cdv = 0;
				}
			}
		});

		caidan.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				if (cdv == 0) {
					caidan.setImageResource(R.drawable.tag_pack_up);
					title_gv_ll.setVisibility(View.VISIBLE);
					caidan_msg.setVisibility(View.VISIBLE);
					pagerSlidingTabStrip.setVisibility(View.GONE);
					cdv = 1;
				} else {
					caidan.setImageResource(R.drawable.tag_pull_down);
					title_gv_ll.setVisibility(View.GONE);
					caidan_msg.setVisibility(View.GONE);
					pagerSlidingTabStrip.setVisibility(View.VISIBLE);
					cdv = 0;
				}
			}
		});

		// A new view has no tabs yet, so its titles are loaded again.
		firstLoad = true;
		// Both requests are asynchronous, so their callbacks run after this method has returned
		// and prepare has been set.
		getMainAll();
		prepare = true;
		return layout;
	}

	// 根据滚动位置切换顶部栏背景
	private void setMainTopBg(int currentY) {
		// The top bar turns white once deY plus the scroll reaches the banner's measured height.
		// Example: deY 100, banner 400 and currentY 320 give 420, which is at least 400, so the
		// bar turns white.
		if (mScrollLayout.getDeY() + currentY >= viewpager_layout.getMeasuredHeight()) {
			if (getActivity() instanceof MainCActivity2) {
				MainCActivity2 mainCActivity2 = (MainCActivity2) getActivity();
				mainCActivity2.mainTopWhite();
			}
		} else if (currentY / 30 > 13) {
			String filename = "gradually_color" + 13;
			// The colour resource is found by name at run time. A name with no matching resource
			// yields id 0.
			int resId = getActivity().getResources().getIdentifier(filename, "color", getActivity().getPackageName());
			MainCActivity2 mainCActivity2 = (MainCActivity2) getActivity();
			mainCActivity2.mainTopTransparent(resId);
		} else {
			String filename = "gradually_color" + currentY / 30;
			int resId = getActivity().getResources().getIdentifier(filename, "color", getActivity().getPackageName());
			MainCActivity2 mainCActivity2 = (MainCActivity2) getActivity();
			mainCActivity2.mainTopTransparent(resId);
		}
	}

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		// The top bar belongs to the activity, so its colour is reapplied from the current scroll
		// whenever this tab becomes visible again.
		if (prepare && isVisibleToUser) {
			setMainTopBg(mScrollLayout.getmCurY());
		}
	}

	// 开始轮播控制方法
	private void startPageAnimation() {

		// This listener is added each time startPageAnimation runs, which happens on every
		// successful online main load.
		viewpager_tiyu.addOnPageChangeListener(new OnPageChangeListener() {

			@Override
			public void onPageSelected(int arg0) {
				// The position is taken modulo the image count to find the dot. Example: with 3
				// images, position 7 marks dot 1.
				setDotShow(arg0 % vpImgs.size());

				// 发送Handler消息
				handlerAuto.sendMessage(Message.obtain(handlerAuto, 4, arg0, 0));
			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {

			}

			@Override
			public void onPageScrollStateChanged(int arg0) {

				switch (arg0) {
				case ViewPager.SCROLL_STATE_DRAGGING:

					// Dragging sends what 2. Returning to idle queues what 1 after 4000 ms, but
					// only when there are at least two images.
					handlerAuto.sendEmptyMessage(2);

					break;
				case ViewPager.SCROLL_STATE_IDLE:

					if (autoStartPager()) {
						handlerAuto.sendEmptyMessageDelayed(1, 4000);// 自动播放
					}

					break;
				case ViewPager.SCROLL_STATE_SETTLING:

					break;
				}
			}
		});

		viewpager_tiyu.setCurrentItem(0);

		// 发送第一条Handler消息
		if (autoStartPager()) {
			handlerAuto.postDelayed(new Runnable() {

				@Override
				public void run() {
					handlerAuto.sendEmptyMessageDelayed(1, 4000);
				}
			}, 400);
		}
	}

	/**
	 * 是否自动开始翻页
	 * 
	 * @return
	 */
	private boolean autoStartPager() {
		// Needs at least two images. With one image or none the banner stays still.
		return vpImgs != null && vpImgs.size() > 1;
	}

	/**
	 * Online, this shows the loading layout, hides the content and posts the main request with a
	 * 20-second timeout. Offline, it replays the cached "tjdata" body instead. Either way the
	 * title request is started right away, without waiting for the main response.
	 */
	public void getMainAll() {

		if (NetworkUtil.isPingInternet()) {

			loading_ll.setVisibility(View.VISIBLE);
			netwoek_error_lay.setVisibility(View.GONE);
			mScrollLayout.setVisibility(View.GONE);

			// 设置访问网络
			AsyncHttpClient getMainAll_httpc = new AsyncHttpClient();
			getMainAll_httpc.setTimeout(20000);

			RequestParams params = ParamsUtil.getParams();

			getMainAll_httpc.post(HttpUrl.P_NOT_GET_MAIN_ALL, params, new AsyncHttpResponseHandler() {

				public void onSuccess(int arg0, org.apache.http.Header[] arg1, byte[] arg2) {

					try {
						// A JSONException is only logged; the loading layout stays as it was. A fragment
						// detached meanwhile only caches the body.
						JSONObject result = new JSONObject(new String(arg2));
						// The body is cached before flag and isAdded are checked, so any parseable
						// response, including one whose flag is not 1, replaces the cached copy
						// used offline.
						Editor editor = shared.edit();
						editor.putString("tjdata", new String(arg2));
						editor.commit();
						if (isAdded() && result.getInt("flag") == 1) {
							JSONObject data = result.getJSONObject("datas");
							JSONObject adsList = data.getJSONObject("adsList");
							JSONObject cityList = data.getJSONObject("cityList");

							// Stays true when cityList has no "datas", which keeps the "more" link
							// hidden.
							boolean cityLastPage = true;

							Gson gson = new Gson();
							if (adsList.has("datas"))
								adts = gson.fromJson(adsList.getJSONObject("datas").getString("list"), new TypeToken<List<Advertisement>>() {
								}.getType());
							if (cityList.has("datas")) {
								cityLastPage = cityList.getJSONObject("datas").getBoolean("lastPage");
								citys = gson.fromJson(cityList.getJSONObject("datas").getString("list"), new TypeToken<List<City>>() {
								}.getType());
							}

							if (adts != null && adts.size() > 0) {// 无数据不设置GV

								// Cleared first so that a reload replaces the images rather than
								// appending to them.
								vpImgs.clear();
								for (int i = 0; i < adts.size(); i++) {// 图片
																		// item
									// 设置图片
									String url = HttpUrl.PIC_TEST + adts.get(i).getAdsPic() + HttpUrl.PIC_SIZE_720;
									// Each banner image gets its own BitmapUtils on the
									// application context. The image URL is PIC_TEST + adsPic +
									// PIC_SIZE_720, and city_pic_no shows while loading and on
									// failure.
									ImageView image = new ImageView(ChatApplication.getInstance());
									image.setScaleType(ScaleType.CENTER_CROP);// 设置图片显示空间大小
									BitmapUtils bu = new BitmapUtils(ChatApplication.getInstance());
									bu.configDefaultLoadingImage(R.drawable.city_pic_no);
									bu.configDefaultLoadFailedImage(R.drawable.city_pic_no);
									bu.display(image, url);
									vpImgs.add(image);
								}

								if (vpImgs != null && vpImgs.size() > 0) {
									setDotVisibility(vpImgs.size());// 设置显示Dot个数
									// Dot 0 is marked before the adapter is attached, to match the
									// first page.
									setDotShow(0);
									vpAdapter = new TouTiaoViewPagerAdapter(vpImgs, ChatApplication.getInstance(), adts);
									viewpager_tiyu.setAdapter(vpAdapter);
									setDotVisibility(vpImgs.size());// 设置显示Dot个数
									viewpager_tiyu.setVisibility(View.VISIBLE);
									viewpager_empty.setVisibility(View.GONE);
								} else {
									viewpager_tiyu.setVisibility(View.GONE);
									viewpager_empty.setVisibility(View.VISIBLE);
									// With no banner, the top bar is coloured as if scrolled 100
									// px, which is step 3 unless deY + 100 reaches the banner's
									// measured height.
									setMainTopBg(100);
								}
							} else {
								viewpager_tiyu.setVisibility(View.GONE);
								viewpager_empty.setVisibility(View.VISIBLE);
								setMainTopBg(100);
							}

							if (citys != null && citys.size() > 0) {
								for (int i = 0; i < citys.size(); i++) {
									// Each null is removed and i steps back to recheck the same
									// index. Example: [A, null, null, B] loses both nulls at index
									// 1 and ends as [A, B].
									if (citys.get(i) == null) {
										citys.remove(citys.get(i));
										i--;
									}
								}

								// The adapter gets the same list that the click handler in
								// setDatas indexes, plus the screen width and 3.
								cityAdapter = new MainActivityListAdapter(getActivity(), citys, true, getActivity().getWindowManager()
										.getDefaultDisplay().getWidth(), 3);

								cityGridView.setAdapter(cityAdapter);

								city_group.setVisibility(View.VISIBLE);
								// The "more" link shows only when the server reports that the city
								// list has further pages.
								if (cityLastPage) {
									city_more.setVisibility(View.GONE);
								} else {
									city_more.setVisibility(View.VISIBLE);
								}

							} else {
								city_group.setVisibility(View.GONE);
							}

							// This runs even when there is no banner. In that case autoStartPager
							// blocks every tick.
							startPageAnimation();

						} else if (isAdded()) {
							LoginUtil.valiIntfPermission(getActivity(), result);
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				};

				@Override
				public void onFailure(int arg0, org.apache.http.Header[] arg1, byte[] arg2, Throwable arg3) {

					// These view changes run even when the fragment is detached. Only the toast is
					// guarded by isAdded.
					netwoek_error_lay.setVisibility(View.VISIBLE);
					mScrollLayout.setVisibility(View.GONE);
					loading_ll.setVisibility(View.GONE);
					if (isAdded()) {
						ToastUtils.showToast(getActivity(), getResources().getString(R.string.time_out));
					}
				}

			});
			// The title request goes out at the same time as the main request, and its callbacks
			// are what hide the loading layout.
			if (firstLoad) {
				// 获取标题
				requestTitle();
			}
		} else {// 没网
			// Offline with a cached body, the content is shown at once and the cached JSON is
			// parsed the same way as a live response, without the isAdded check.
			if (shared.getString("tjdata", "").length() > 0) {

				netwoek_error_lay.setVisibility(View.GONE);
				mScrollLayout.setVisibility(View.VISIBLE);
				loading_ll.setVisibility(View.GONE);

				try {
					JSONObject result = new JSONObject(shared.getString("tjdata", ""));
					if (result.getInt("flag") == 1) {

						JSONObject data = result.getJSONObject("datas");
						JSONObject adsList = data.getJSONObject("adsList");
						JSONObject cityList = data.getJSONObject("cityList");

						boolean cityLastPage = true;

						Gson gson = new Gson();
						if (adsList.has("datas"))
							adts = gson.fromJson(adsList.getJSONObject("datas").getString("list"), new TypeToken<List<Advertisement>>() {
							}.getType());
						if (cityList.has("datas")) {
							cityLastPage = cityList.getJSONObject("datas").getBoolean("lastPage");
							citys = gson.fromJson(cityList.getJSONObject("datas").getString("list"), new TypeToken<List<City>>() {
							}.getType());
						}

						if (adts != null && adts.size() > 0) {// 无数据不设置GV

							vpImgs.clear();
							for (int i = 0; i < adts.size(); i++) {// 图片 item
								// 设置图片
								String url = HttpUrl.PIC_TEST + adts.get(i).getAdsPic() + HttpUrl.PIC_SIZE_720;
								ImageView image = new ImageView(ChatApplication.getInstance());
								image.setScaleType(ScaleType.CENTER_CROP);// 设置图片显示空间大小
								BitmapUtils bu = new BitmapUtils(ChatApplication.getInstance());
								bu.configDefaultLoadingImage(R.drawable.city_pic_no);
								bu.configDefaultLoadFailedImage(R.drawable.city_pic_no);
								bu.display(image, url);
								vpImgs.add(image);
							}

							if (vpImgs != null && vpImgs.size() > 0) {
								setDotVisibility(vpImgs.size());// 设置显示Dot个数
								setDotShow(0);
								vpAdapter = new TouTiaoViewPagerAdapter(vpImgs, ChatApplication.getInstance(), adts);
								viewpager_tiyu.setAdapter(vpAdapter);
								setDotVisibility(vpImgs.size());// 设置显示Dot个数
								viewpager_tiyu.setVisibility(View.VISIBLE);
								viewpager_empty.setVisibility(View.GONE);
							} else {
								// Unlike the online path, the empty-banner cases here leave the
								// top bar colour unchanged.
								viewpager_tiyu.setVisibility(View.GONE);
								viewpager_empty.setVisibility(View.VISIBLE);
							}
						} else {
							viewpager_tiyu.setVisibility(View.GONE);
							viewpager_empty.setVisibility(View.VISIBLE);
						}

						if (citys != null && citys.size() > 0) {
							for (int i = 0; i < citys.size(); i++) {
								if (citys.get(i) == null) {
									citys.remove(citys.get(i));
									i--;
								}
							}

							cityAdapter = new MainActivityListAdapter(getActivity(), citys, true, getActivity().getWindowManager()
									.getDefaultDisplay().getWidth(), 3);

							cityGridView.setAdapter(cityAdapter);

							city_group.setVisibility(View.VISIBLE);
							if (cityLastPage) {
								city_more.setVisibility(View.GONE);
							} else {
								city_more.setVisibility(View.VISIBLE);
							}

						} else {
							city_group.setVisibility(View.GONE);
						}

					} else {
						LoginUtil.valiIntfPermission(getActivity(), result);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				// Offline titles come from the "tjchild" cache inside requestTitle.
				if (firstLoad) {
					// 获取标题
					requestTitle();
				}
			} else {
				// With no cache, the error layout shows. Its click handler retries the full load.
				netwoek_error_lay.setVisibility(View.VISIBLE);
				loading_ll.setVisibility(View.GONE);
				mScrollLayout.setVisibility(View.GONE);
			}
			// This toast shows in both offline cases, whether or not cached data was found.
			ToastUtils.showToast(getActivity(), getResources().getString(R.string.network_connect_error));
		}

	}

	/**
	 * Wires the banner, the city grid and the tabs once titles exist. It depends on fragments,
	 * titles, titleBean and the title_gv adapter, all of which getTitles sets before calling it.
	 */
	private void setDatas() {

		viewpager_tiyu.addOnPageChangeListener(new OnPageChangeListener() {
			@Override
			public void onPageScrollStateChanged(int arg0) {

			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
			}

			@Override
			public void onPageSelected(int arg0) {
				// Reads getCurrentItem rather than the argument, and applies the same modulo
				// mapping to a dot.
				setDotShow(viewpager_tiyu.getCurrentItem() % vpImgs.size());
			}
		});

		cityGridView.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

				// The position indexes citys, which is the same list given to cityAdapter, so the
				// tapped cell and the city match.
				MainCActivity2.setViewPagerItem(true, "" + citys.get(position).getCity(), citys.get(position).getCityName(), true, "1");
			}
		});

		city_more.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				// 跳转页面
				Intent intent = new Intent(getActivity(), CityListActivity.class);
				// Opens the city list with "feagment_num" set to 2, under request code 0.
				intent.putExtra("feagment_num", 2);
				startActivityForResult(intent, 0);
			}
		});
		// fragments and titles must be the same size. Index 0, if any, is read right away as the
		// first scrollable container; an empty title list leaves no tabs and no container.
		viewPager.setAdapter(new ViewPagerFragmentPagerAdapter(getActivity().getSupportFragmentManager(), fragments, titles));
		mScrollLayout.getHelper().setCurrentScrollableContainer(fragments.isEmpty() ? null : (ScrollableHelper.ScrollableContainer) fragments.get(0));
		pagerSlidingTabStrip.setViewPager(viewPager);
		// The scroll offset is 3/8 of the screen width, with the integer division done first.
		// Example: a width of 1080 gives 1080/8 = 135, then × 3 = 405.
		pagerSlidingTabStrip.setScrollOffset(getActivity().getWindowManager().getDefaultDisplay().getWidth() / 8 * 3);

		// This adapter was set by getTitles just before this call, so it is the TitleGVAdapter for
		// titleBean.
		final TitleGVAdapter adapter = (TitleGVAdapter) title_gv.getAdapter();
		if (adapter != null && !titleBean.isEmpty()) {
			adapter.setSelectId(Integer.parseInt(titleBean.get(0).getId()));
		}
		pagerSlidingTabStrip.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageScrolled(int i, float v, int i2) {
			}

			@Override
			public void onPageSelected(final int i) {

				Log.e("onPageSelected", "page:" + i);
				// Each page's fragment must implement ScrollableContainer for this cast to work.
				mScrollLayout.getHelper().setCurrentScrollableContainer((ScrollableHelper.ScrollableContainer) fragments.get(i));
				if (adapter != null) {
					// Title ids are parsed as integers, so an id that is not numeric throws
					// NumberFormatException here.
					adapter.setSelectId(Integer.parseInt(titleBean.get(i).getId()));
				}
			}

			@Override
			public void onPageScrollStateChanged(int i) {
			}
		});

		viewPager.setCurrentItem(0);
		// Marks tab 0 as selected, matching the page set just above.
		pagerSlidingTabStrip.updateTabStyles(0);
		/**
		 * 设置下边栏自动刷新
		 */
		for (int i = 0; i < pagerSlidingTabStrip.getTabsContainer().getChildCount(); i++) {

			final int j = i;
			pagerSlidingTabStrip.getTabsContainer().getChildAt(i).setOnClickListener(new OnClickListener() {
				public void onClick(View v) {
					if (viewPager.getCurrentItem() == j) {
						((ManyLayoutFragment) fragments.get(j)).getMany_layout_lv().setPullRefreshEnable(true);
						// A list that is not at the top is first jumped to position 0, then
						// refreshed after 200 ms. A list already at the top is refreshed at once.
						if (((ManyLayoutFragment) fragments.get(j)).getMany_layout_lv().getFirstVisiblePosition() != 0) {
							((ManyLayoutFragment) fragments.get(j)).getMany_layout_lv().setSelection(0);
							((ManyLayoutFragment) fragments.get(j)).getMany_layout_lv().postDelayed(new Runnable() {

								@Override
								public void run() {
									((ManyLayoutFragment) fragments.get(j)).getMany_layout_lv().autoRefresh();
								}
							}, 200);
						} else {
							((ManyLayoutFragment) fragments.get(j)).getMany_layout_lv().autoRefresh();
						}
					} else {
						viewPager.setCurrentItem(j);
					}
				};
			});
		}

	}

	private Handler updata;

	/**
	 * Builds one ManyLayoutFragment per title, each carrying its MpTypeBean as "titleBean". bean
	 * must have at least titles.size() entries, which holds because getTitles builds titles from
	 * the same list.
	 */
	private void getFragments(List<MpTypeBean> bean) {

		fragments = new ArrayList<Fragment>();
		for (int i = 0; i < titles.size(); i++) {
			ManyLayoutFragment listTest = new ManyLayoutFragment();
			Bundle bu = new Bundle();
			bu.putSerializable("titleBean", bean.get(i));
			listTest.setArguments(bu);
			fragments.add(listTest);
		}

	}

	List<MpTypeBean> titleBean;

	/**
	 * The order matters: titles come first, fragments use titles.size(), and setDatas needs both
	 * lists plus the grid adapter.
	 */
	private void getTitles(List<MpTypeBean> bean) {
		titles = new ArrayList<String>();
		for (MpTypeBean mpTypeBean : bean) {
			titles.add(mpTypeBean.getName());
			// Every title is also saved to titleDB with the value 1.
			titleDB.save(mpTypeBean, 1);
		}
		getFragments(bean);
		title_gv.setAdapter(new TitleGVAdapter(getActivity(), bean, updata));
		setDatas();
	}

	/**
	 * 请求标题
	 */
	private void requestTitle() {
		// Online, this posts province and city from the preferences, which default to empty, with
		// a 20-second timeout. Offline, it parses the cached "tjchild" body.
		if (NetworkUtil.isPingInternet()) {
			AsyncHttpClient requestTitle = new AsyncHttpClient();
			requestTitle.setTimeout(20000);
			RequestParams params = ParamsUtil.getParams();
			params.put("provinceName", shared.getString("province", ""));
			params.put("cityName", shared.getString("city", ""));
			requestTitle.post(HttpUrl.P_GET_MP_TYPE_LIST, params, new AsyncHttpResponseHandler() {

				@Override
				public void onSuccess(int arg0, org.apache.http.Header[] arg1, byte[] arg2) {
					String result = new String(arg2);
					Editor editor = shared.edit();
					// The body is cached before the empty check, so an empty response also
					// overwrites the cached titles.
					editor.putString("tjchild", new String(arg2));
					editor.commit();
					if (!TextUtils.isEmpty(result)) {
						// firstLoad is cleared only for a non-empty body, so later reloads of
						// this view skip the title request.
						firstLoad = false;
						try {
							JSONObject jo = new JSONObject(result);
							if (isAdded() && jo.getInt("flag") == 1) {
								// Only mpTypeList is parsed, and only when flag is 1; any other
								// flag carries no list and builds no tabs, nor does a detached
								// fragment.
								result = jo.getString("mpTypeList");
								Gson gson = new Gson();
								titleBean = gson.fromJson(result, new TypeToken<List<MpTypeBean>>() {
								}.getType());
								getTitles(titleBean);
							}

						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
					// Success and failure both end here with the content shown and the loading
					// layout hidden, which ends the loading state started by getMainAll.
					netwoek_error_lay.setVisibility(View.GONE);
					mScrollLayout.setVisibility(View.VISIBLE);
					loading_ll.setVisibility(View.GONE);

				}

				@Override
				public void onFailure(int arg0, org.apache.http.Header[] arg1, byte[] arg2, Throwable arg3) {
					netwoek_error_lay.setVisibility(View.GONE);
					mScrollLayout.setVisibility(View.VISIBLE);
					loading_ll.setVisibility(View.GONE);

				}

			});
		} else {
			// 没网请求标题
			String result = shared.getString("tjchild", "");
			if (!TextUtils.isEmpty(result)) {
				firstLoad = false;
				try {
					JSONObject jo = new JSONObject(result);
					if (jo.getInt("flag") == 1) {
						result = jo.getString("mpTypeList");
						Gson gson = new Gson();
						titleBean = gson.fromJson(result, new TypeToken<List<MpTypeBean>>() {
						}.getType());
						getTitles(titleBean);
					}

				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * Shows one dot per image for 2 to 5 images. A single image hides every dot, and 0 or more
	 * than 5 leaves the dots as they were.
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
	 * Highlights the dot at position 0–4 and resets the other four to the unfocused image.
	 */
	private void setDotShow(int position) {
		switch (position) {
		case 0:
			dot_1.setImageResource(R.drawable.start_focus_new_1);
			dot_2.setImageResource(R.drawable.start_nofocus_new);
			dot_3.setImageResource(R.drawable.start_nofocus_new);
			dot_4.setImageResource(R.drawable.start_nofocus_new);
			dot_5.setImageResource(R.drawable.start_nofocus_new);
			break;

		case 1:
			dot_1.setImageResource(R.drawable.start_nofocus_new);
			dot_2.setImageResource(R.drawable.start_focus_new_1);
			dot_3.setImageResource(R.drawable.start_nofocus_new);
			dot_4.setImageResource(R.drawable.start_nofocus_new);
			dot_5.setImageResource(R.drawable.start_nofocus_new);
			break;

		case 2:
			dot_1.setImageResource(R.drawable.start_nofocus_new);
			dot_2.setImageResource(R.drawable.start_nofocus_new);
			dot_3.setImageResource(R.drawable.start_focus_new_1);
			dot_4.setImageResource(R.drawable.start_nofocus_new);
			dot_5.setImageResource(R.drawable.start_nofocus_new);
			break;

		case 3:
			dot_1.setImageResource(R.drawable.start_nofocus_new);
			dot_2.setImageResource(R.drawable.start_nofocus_new);
			dot_3.setImageResource(R.drawable.start_nofocus_new);
			dot_4.setImageResource(R.drawable.start_focus_new_1);
			dot_5.setImageResource(R.drawable.start_nofocus_new);
			break;

		case 4:
			dot_1.setImageResource(R.drawable.start_nofocus_new);
			dot_2.setImageResource(R.drawable.start_nofocus_new);
			dot_3.setImageResource(R.drawable.start_nofocus_new);
			dot_4.setImageResource(R.drawable.start_nofocus_new);
			dot_5.setImageResource(R.drawable.start_focus_new_1);
			break;

		default:
			break;
		}
	}

	private Handler micImageHandler;
	private Drawable[] micImages;
	private ImageView yun_1;
	private ImageView yun_2;
	private ImageView yun_3;
	private ImageView loading_sun;
	/**
	 * Index into micImages for the current frame, shared by every message the animation handler
	 * receives.
	 */
	private int i = 0;

	private void animation() {
		loading_ll = (FrameLayout) layout.findViewById(R.id.loading_ll);
		yun_1 = (ImageView) layout.findViewById(R.id.yun_1);
		yun_2 = (ImageView) layout.findViewById(R.id.yun_2);
		yun_3 = (ImageView) layout.findViewById(R.id.yun_3);
		loading_sun = (ImageView) layout.findViewById(R.id.loading_sun);
		micImages = new Drawable[] { getResources().getDrawable(R.drawable.sun_1), getResources().getDrawable(R.drawable.sun_2),
				getResources().getDrawable(R.drawable.sun_3), getResources().getDrawable(R.drawable.sun_4) };
		// Each message advances the frame and wraps past the last one. Example: i at 3 becomes 4,
		// which exceeds 3, so it resets to 0 and sun_1 shows.
		micImageHandler = new Handler() {
			public void handleMessage(android.os.Message msg) {
				i++;
				if (i > micImages.length - 1) {
					i = 0;
				}
				loading_sun.setImageDrawable(micImages[i]);
			};
		};
		Loading loading = new Loading();
		// Loading receives the three cloud views, the activity and the frame handler, so when
		// frames advance is decided inside Loading.
		loading.setAnimation(yun_1, yun_2, yun_3, getActivity(), micImageHandler);
	}
}
