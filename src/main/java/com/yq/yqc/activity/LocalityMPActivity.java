/*
 * Shows local news for the city or county id passed in the launching intent, as a tabbed pager
 * with one list fragment per news category. onCreate reads the id and calls initView, which finds
 * the views, starts the loading animation and calls getMainAll. That leads to requestTitle, whose
 * parsed category list runs through getTitles, getFragments and setDatas in that order to build
 * the tab titles, the fragments and the pager wiring. The loading, network-error and content
 * layouts are switched so that one of them shows at a time, and cdv, shared by two click listeners
 * and a handler, records whether the category grid is open.
 */
package com.yq.yqc.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.FrameLayout;
import android.widget.GridView;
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
import com.yq.yqc.R;
import com.yq.yqc.adapter.MorelayoutAdapter;
import com.yq.yqc.adapter.TitleGVAdapter;
import com.yq.yqc.adapter.ViewPagerFragmentPagerAdapter;
import com.yq.yqc.base.BaseActivity;
import com.yq.yqc.bean.Information;
import com.yq.yqc.bean.MPHeadlinesPage;
import com.yq.yqc.bean.MpTypeBean;
import com.yq.yqc.dao.TuiJianTitleService;
import com.yq.yqc.fragment.LocalManyLayoutFragment;
import com.yq.yqc.net.HttpUrl;
import com.yq.yqc.utils.NetworkUtil;
import com.yq.yqc.utils.SetWindow;
import com.yq.yqc.utils.ToastUtils;
import com.yq.yqc.view.Loading;
import com.yq.yqc.widget.scrollablelayout.libs.PagerSlidingTabStrip;
import com.yq.yqc.widget.scrollablelayout.libs.ScrollableHelper;
import com.yq.yqc.widget.scrollablelayout.libs.ScrollableHelper.ScrollableContainer;
import com.yq.yqc.widget.scrollablelayout.libs.ScrollableLayout;
import com.yq.yqc.widget.scrollablelayout.libs.ScrollableLayout.OnScrollListener;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 本地资讯列表
 * 
 */

public class LocalityMPActivity extends BaseActivity implements
		OnClickListener {
	private Context context;
	private ImageView zixun_back;
	private TextView zixun_title;
	/**
	 * City or county id from the intent extras; sent as cityOrCountyId in each request and handed
	 * to every category fragment as "cityId".
	 */
	private String id;

	List<Information> infos;
	private MorelayoutAdapter adapter;
	boolean loadFinish = true;
	/**
	 * Set back to true when the error layout is tapped, and to false once requestTitle gets a
	 * non-empty response or cached string.
	 */
	private boolean firstLoad = true;
	/**
	 * titles and fragments are built from the same category list as titleBean, so index i in the
	 * pager, the tabs and titleBean all refer to the same category.
	 */
	List<String> titles = null;
	List<Fragment> fragments = null;
	ScrollableLayout mScrollLayout;
	
	ViewPager viewPager;
	PagerSlidingTabStrip pagerSlidingTabStrip;

	SharedPreferences shared;
	List<MpTypeBean> titleBean;
	TuiJianTitleService titleDB;
	private GridView title_gv;
	private LinearLayout title_gv_ll;
	private LinearLayout netwoek_error_lay;
	private ImageView caidan;
	private TextView caidan_msg;
	/**
	 * Handler passed to the category grid adapter; it expects msg.obj to be an Integer page index,
	 * switches to that page and closes the grid.
	 */
	private Handler updata;
	/**
	 * 0 means the category grid is closed and the tab strip shows; 1 means the grid is open and
	 * the strip is hidden.
	 */
	private int cdv = 0;
	private FrameLayout loading_ll;
	private ImageView yun_1, yun_2, yun_3, loading_sun;
	private Handler micImageHandler;
	private Drawable[] micImages;
	/**
	 * Index into micImages of the sun frame now shown by the loading animation.
	 */
	private int imageIndex = 0;

	MPHeadlinesPage mpls;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		SetWindow.statusBarColor(this,getResources().getColor(R.color.transparent2));
		setNeedBackGesture(false);
		setContentView(R.layout.activity_locality_advisory);
		context = this;
		// The intent must carry extras with an "id"; with no extras b is null and the next line
		// throws.
		Bundle b = getIntent().getExtras();
		id = b.getString("id");
		
		zixun_back = (ImageView) findViewById(R.id.zixun_back);
		zixun_back.setOnClickListener(this);
		zixun_title = (TextView) findViewById(R.id.zixun_title);
		zixun_title.setText("本地资讯列表");

		infos = new ArrayList<Information>();
		adapter = new MorelayoutAdapter(context, infos);
		// Must come after setContentView, since initView looks up views in that layout.
		initView();
	}

	@SuppressLint("HandlerLeak")
	private void postData(final String queryTime, final String upOrDownFlag) {
		loadFinish = false;
		if (NetworkUtil.isPingInternet()) {
			AsyncHttpClient client = new AsyncHttpClient();
			// 20000 ms, so a request is given up after 20 seconds.
			client.setTimeout(20000);
			RequestParams params = ParamsUtil.getParams();
			params.put("cityOrCountyId",id);
			params.put("queryTime", queryTime);
			params.put("upOrDownFlag", upOrDownFlag);
			client.post(HttpUrl.P_GET_LOCALITY_MP_LIST, params,
					new AsyncHttpResponseHandler() {
						@Override
						public void onSuccess(int statusCode, Header[] headers,
								byte[] responseBody) {
						}

						@Override
						public void onFailure(int statusCode, Header[] headers,
								byte[] responseBody, Throwable error) {
						}
					});
		} else {
			if (infos != null && infos.size() <= 0) {
			}
			ToastUtils.showToast(LocalityMPActivity.this, getResources()
					.getString(R.string.network_connect_error));
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.zixun_back:
			finish();
			break;
		default:
			break;
		}

	}

	@SuppressLint("HandlerLeak")
	void initView() {
		shared = ChatApplication.getUserBInfoShared();
		titleDB = new TuiJianTitleService(this);
		
		// Runs when the grid adapter sends a page index: jumps there and resets the grid to its
		// closed state with cdv = 0.
		updata = new Handler(){
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				int index = (Integer) msg.obj;
				viewPager.setCurrentItem(index);
				caidan.setImageResource(R.drawable.tag_pull_down);
				title_gv_ll.setVisibility(View.GONE);
				caidan_msg.setVisibility(View.GONE);
				pagerSlidingTabStrip.setVisibility(View.VISIBLE);
				cdv = 0;
			}
		};
		
		// Must run before getMainAll, because it assigns loading_ll, which getMainAll makes
		// visible at once.
		animation();
		netwoek_error_lay = (LinearLayout) findViewById(R.id.netwoek_error_lay);
		mScrollLayout = (ScrollableLayout) findViewById(R.id.scrollableLayout);
		int pagerSlidingTabStripFixedHeight = (int) getResources().getDimension(R.dimen.dimen_80px);
		mScrollLayout.setDeY(pagerSlidingTabStripFixedHeight);
		mScrollLayout.setOnScrollListener(new OnScrollListener() {
			@Override
			public void onScroll(int currentY, int maxY) {
				
				
			}
		});

		pagerSlidingTabStrip = (PagerSlidingTabStrip) findViewById(R.id.pagerStrip);
		viewPager = (ViewPager) findViewById(R.id.viewpager);
		
		// Retry: tapping the error layout runs the whole load again from the category request.
		netwoek_error_lay.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				firstLoad = true;
				getMainAll();
			}
		});
		
		title_gv = (GridView) findViewById(R.id.title_gv);
		
		title_gv_ll = (LinearLayout) findViewById(R.id.title_gv_ll);
		caidan = (ImageView) findViewById(R.id.caidan);
        caidan_msg = (TextView) findViewById(R.id.caidan_msg);
		// Same toggle as the caidan listener below: from cdv 0 it opens the grid and hides the tab
		// strip, from 1 it reverses that.
		title_gv_ll.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				if(cdv == 0){
					 caidan.setImageResource(R.drawable.tag_pack_up);
					 title_gv_ll.setVisibility(View.VISIBLE);
					 caidan_msg.setVisibility(View.VISIBLE);
			         cdv = 1;
			         pagerSlidingTabStrip.setVisibility(View.GONE);
				  }else{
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
			public void onClick(View v) {
				
				if(cdv == 0){
					 caidan.setImageResource(R.drawable.tag_pack_up);
					 title_gv_ll.setVisibility(View.VISIBLE);
					 caidan_msg.setVisibility(View.VISIBLE);
					 pagerSlidingTabStrip.setVisibility(View.GONE);
					 cdv = 1;
				  }else{
					 caidan.setImageResource(R.drawable.tag_pull_down);
					 title_gv_ll.setVisibility(View.GONE);
					 caidan_msg.setVisibility(View.GONE);
					 pagerSlidingTabStrip.setVisibility(View.VISIBLE);
					 cdv = 0;
				  }
			}
			
		});
		// Starts the first load only after every view and listener above is set up.
		getMainAll();
	}
	
	/**
	 * Only with a connection does it show the loading layout and call requestTitle; content stays
	 * hidden until requestTitle's callback shows it.
	 */
	public void getMainAll(){
		if (NetworkUtil.isPingInternet()) {
			loading_ll.setVisibility(View.VISIBLE);
			netwoek_error_lay.setVisibility(View.GONE);
			mScrollLayout.setVisibility(View.GONE);
			requestTitle();
		}else{
			netwoek_error_lay.setVisibility(View.VISIBLE);
			loading_ll.setVisibility(View.GONE);
			mScrollLayout.setVisibility(View.GONE);
			ToastUtils.showToast(context, getResources().getString(R.string.network_connect_error));
		}
	}

	/**
	 * Wires the fragments and titles into the pager and tab strip; getTitles calls it after the
	 * grid adapter is set, so the adapter read below is present on that path.
	 */
	private void setDatas() {
		ViewPagerFragmentPagerAdapter adapter1 = new ViewPagerFragmentPagerAdapter(getSupportFragmentManager(), fragments, titles);
		viewPager.setAdapter(adapter1);
		// Every fragment must implement ScrollableContainer, since it is cast to one here and on
		// each page change. With no category there is no page to set up.
		if (fragments.isEmpty()) {
			return;
		}
		mScrollLayout.getHelper().setCurrentScrollableContainer((ScrollableContainer) fragments.get(0));
		pagerSlidingTabStrip.setViewPager(viewPager);
		// Integer division comes first: on a 1080 px wide screen 1080 / 8 = 135, times 3 gives a
		// 405 px offset.
		pagerSlidingTabStrip.setScrollOffset(((getWindowManager().getDefaultDisplay().getWidth()) / 8) * 3);
		
		// Highlights the first category in the grid; ids are parsed as int, so a non-numeric id
		// throws NumberFormatException.
		final TitleGVAdapter adapter = (TitleGVAdapter) title_gv.getAdapter();
		if(adapter !=null){
			adapter.setSelectId(Integer.parseInt(titleBean.get(0).getId()));
			}
		pagerSlidingTabStrip.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			}
			@Override
			public void onPageSelected(int position) {
				Log.e("onPageSelected", "page:" + position);
				// Keeps the scrollable layout tied to the list of the page now shown, and the grid
				// highlight in step with it.
				mScrollLayout.getHelper().setCurrentScrollableContainer((ScrollableHelper.ScrollableContainer) fragments.get(position));
				if(adapter !=null){
				adapter.setSelectId(Integer.parseInt(titleBean.get(position).getId()));
				}
			}
			@Override
			public void onPageScrollStateChanged(int state) {
			}
		});
		viewPager.setCurrentItem(0);
		// Selects the first page and styles its tab, matching the container and highlight set
		// above.
		pagerSlidingTabStrip.updateTabStyles(0);
		
		// Each tab gets a click listener: tapping the tab of the page already shown refreshes its
		// list, tapping another tab switches page.
		for (int i = 0; i < pagerSlidingTabStrip.getTabsContainer()
				.getChildCount(); i++) {
			final int j = i;
			pagerSlidingTabStrip.getTabsContainer().getChildAt(i)
					.setOnClickListener(new OnClickListener() {

						@Override
						public void onClick(View v) {
							// Each fragment is cast to LocalManyLayoutFragment, which getFragments
							// is the only place to create.
							if (viewPager.getCurrentItem() == j) {
								((LocalManyLayoutFragment) fragments.get(j)).getMany_layout_lv()
										.setPullRefreshEnable(true);
								// If the list is scrolled down it first jumps to the top and waits
								// 200 ms before autoRefresh; if it is already at the top it
								// refreshes at once.
								if (((LocalManyLayoutFragment) fragments.get(j))
										.getMany_layout_lv()
										.getFirstVisiblePosition() != 0) {
									((LocalManyLayoutFragment) fragments
											.get(j)).getMany_layout_lv()
											.setSelection(0);
									((LocalManyLayoutFragment) fragments.get(j))
											.getMany_layout_lv()
											.postDelayed(new Runnable() {
												@Override
												public void run() {
													((LocalManyLayoutFragment) fragments
															.get(j))
															.getMany_layout_lv()
															.autoRefresh();
												}

											}, 200);
								} else {
									((LocalManyLayoutFragment) fragments.get(j))
											.getMany_layout_lv().autoRefresh();
								}
							} else {
								viewPager.setCurrentItem(j);
							}
						}
					});
		}
	}

	/**
	 * Makes one fragment per title, passing it its category and the city id; the loop runs over
	 * titles.size() but reads bean.get(i), so bean must be the list titles was built from.
	 */
	private void getFragments(List<MpTypeBean> bean) {
		fragments = new ArrayList<Fragment>();
		for (int i = 0; i < titles.size(); i++) {
			LocalManyLayoutFragment listTest = new LocalManyLayoutFragment();
			Bundle bu = new Bundle();
			bu.putSerializable("titleBean", bean.get(i));
			bu.putString("cityId", id);
			listTest.setArguments(bu);
			fragments.add(listTest);
		}
	}

	/**
	 * Collects the category names, saves each category through titleDB with the value 1, then
	 * builds fragments, sets the grid adapter and calls setDatas in that order, since setDatas
	 * reads the grid adapter.
	 */
	private void getTitles(List<MpTypeBean> bean) {
		titles = new ArrayList<String>();
		for (MpTypeBean mpTypeBean : bean) {
			titles.add(mpTypeBean.getName());
			titleDB.save(mpTypeBean, 1);
		}
		getFragments(bean);
		title_gv.setAdapter(new TitleGVAdapter(context, bean,updata));
		setDatas();
	}
	
	@SuppressLint("HandlerLeak")
	private void requestTitle() {
		// 请求本地资讯分类列表
		if (NetworkUtil.isPingInternet()) {
			AsyncHttpClient client = new AsyncHttpClient();
			client.setTimeout(20000);
			RequestParams params = ParamsUtil.getParams();
			params.put("cityOrCountyId", id);
			client.post(HttpUrl.P_LOCATION_MP_TYPE_LIST, params,
					new AsyncHttpResponseHandler() {
						@SuppressWarnings("serial")
						@Override
						public void onSuccess(int statusCode, Header[] headers,
								byte[] responseBody) {
							// Decodes the body with the platform default charset.
							String result = new String(responseBody);
							if (!TextUtils.isEmpty(result)) {
								firstLoad = false;
								try {
									JSONObject jo = new JSONObject(result);
									int flag = jo.getInt("flag");
									// With flag 1 the list sits under "locationMpTypeList"; any
									// other flag carries no list and builds no tabs.
									if (flag == 1) {
										result = jo.getString("locationMpTypeList");
										Gson gson = new Gson();
										titleBean = gson.fromJson(result,
												new TypeToken<List<MpTypeBean>>() {
												}.getType());
										getTitles(titleBean);
									}
								} catch (JSONException e) {
									e.printStackTrace();
								}
							}
							// Runs whatever the flag or parse result was, so the content layout
							// shows even when no tabs were built.
							mScrollLayout.setVisibility(View.VISIBLE);
							netwoek_error_lay.setVisibility(View.GONE);
							loading_ll.setVisibility(View.GONE);
						}

						@Override
						public void onFailure(int statusCode, Header[] headers,
								byte[] responseBody, Throwable error) {
							// Any failed request switches to the error layout, whose tap handler
							// retries.
							netwoek_error_lay.setVisibility(View.VISIBLE);
							loading_ll.setVisibility(View.GONE);
							mScrollLayout.setVisibility(View.GONE);
						}
					});
		} else {
			// Without a connection it reads the JSON stored under "tjchild" in the shared
			// preferences; here the list key is "mpTypeList", and the layout visibility is left
			// unchanged.
			String result = shared.getString("tjchild", "");
			if (!TextUtils.isEmpty(result)) {
				firstLoad = false;
				try {
					JSONObject jo = new JSONObject(result);
					int flag = jo.getInt("flag");
					if (flag == 1) {
						result = jo.getString("mpTypeList");
						Gson gson = new Gson();
						titleBean = gson.fromJson(result,
								new TypeToken<List<MpTypeBean>>() {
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
	 * 加载动画
	 */
	private void animation() {
		loading_ll = (FrameLayout) findViewById(R.id.loading_ll);
		yun_1 = (ImageView) findViewById(R.id.yun_1);// 云1控件
		yun_2 = (ImageView) findViewById(R.id.yun_2);// 云2控件
		yun_3 = (ImageView) findViewById(R.id.yun_3);// 云3控件
		loading_sun = (ImageView) findViewById(R.id.loading_sun);// sun控件
		micImages = new Drawable[] { getResources().getDrawable(R.drawable.sun_1), getResources().getDrawable(R.drawable.sun_2), getResources().getDrawable(R.drawable.sun_3), getResources().getDrawable(R.drawable.sun_4) };
		// Each message advances one sun frame and wraps: from index 3 it goes to 4, which exceeds
		// 3, so it resets to 0. The first frame shown is therefore sun_2.
		micImageHandler = new Handler() {
			@Override
			public void handleMessage(android.os.Message msg) {
				imageIndex++;
				if (imageIndex > micImages.length - 1) {
					imageIndex = 0;
				}
				loading_sun.setImageDrawable(micImages[imageIndex]);
			}
		};
		Loading loading = new Loading();
		// Loading receives the three cloud views, this activity and the handler that steps the sun
		// frames.
		loading.setAnimation(yun_1, yun_2, yun_3, this, micImageHandler);
	}
}
