/*
 * Runs the home screen: a four-page ViewPager whose pages are picked by radio tabs, a top bar
 * whose look each page sets, a left drawer menu and a message hint. Other screens reach it through
 * statics. setViewPagerItem and the cityId/cityName pair hand over a city for the destination
 * page, and mainHndler refreshes the hint when a push arrives. A handed-over city is stored as
 * pending, and applyPendingCity applies it only while the screen is resumed and the destination
 * fragment has its view, retrying every 200 ms until then. Each page's last requested bar look is
 * kept in fields, so showTop can repaint it on every tab switch.
 */
package com.yq.yqc;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.GravityCompat;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.DrawerLayout;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMConversation;
import com.yq.chat.ChatApplication;
import com.yq.yqc.activity.CityListActivity;
import com.yq.yqc.activity.SearchActivity;
import com.yq.yqc.activity.WeatherActivity;
import com.yq.yqc.adapter.ViewPagerFragmentPagerAdapter;
import com.yq.yqc.bean.XGNotification;
import com.yq.yqc.dao.NotificationService;
import com.yq.yqc.fragment.FragmentCollectManager;
import com.yq.yqc.fragment.FragmentMain;
import com.yq.yqc.fragment.FragmentMainTuiJian;
import com.yq.yqc.fragment.FragmentWhither;
import com.yq.yqc.fragment.LeftMenuFrag;
import com.yq.yqc.utils.ToastUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 主页: tabs 推荐 (FragmentMainTuiJian), 目的地 (FragmentWhither), 收藏 (FragmentCollectManager) and
 * 首页 (FragmentMain) under a shared top bar, with LeftMenuFrag as the left sliding menu. setViewPagerItem switches the
 * destination tab to a city.
 */
public class MainCActivity2 extends FragmentActivity implements View.OnClickListener {
	/**
	 * Page indices. They must match the order in which onCreate adds the fragments, and the order
	 * of TITLES and of tabs.
	 */
	private static final int TAB_TUIJIAN = 0, TAB_WHITHER = 1, TAB_COLLECT = 2, TAB_MAIN = 3;
	private static final String[] TITLES = { "推荐", "目的地", "收藏", "首页" };

	/**
	 * The live instance, set in onCreate and cleared in onDestroy. setViewPagerItem uses it to
	 * apply a city at once.
	 */
	private static MainCActivity2 context;
	/** 推送到达时刷新消息提示 */
	public static Handler mainHndler;
	/** City picked on the province list; the destination tab switches to it on resume. */
	public static String cityId;
	public static String cityName;
	/** City handed over by setViewPagerItem, applied once this screen is in front. */
	private static String pendingId, pendingName, pendingSource;
	/**
	 * hasPending marks that the pending fields hold a city not yet shown. applyPendingCity clears
	 * it only once the destination page has been handed the city.
	 */
	private static boolean pendingDialog, hasPending;

	/** 目的地名称 (set by FragmentWhither) */
	public TextView mdd_name;
	/** 目的地页显示次数 */
	public int num = 0;
	/** 首次显示目的地时比对当前位置 */
	public boolean CONTRAST_CITY = true;

	private DrawerLayout drawer;
	private ViewPager viewPager;
	private View top, messageHint;
	private TextView title, weather;
	private ImageView menu, search, message;
	private RadioButton[] tabs;
	private FragmentWhither fragWhither;
	private LeftMenuFrag leftMenu;
	/**
	 * True between onResume and onPause. setViewPagerItem applies a city directly only while it is
	 * true.
	 */
	private boolean resumed;
	/**
	 * Time of the last back press that showed the exit hint; 0 until the first press.
	 */
	private long exitTime;
	private BroadcastReceiver chatReceiver;
	/** Last look asked for by each tab: white bar, or a transparent colour resource. */
	private boolean mainWhite, whitherWhite;
	private int mainColor, whitherColor;
	private Drawable whitherWeatherIcon, whitherNameIcon;
	private String whitherTemp = "";

	/**
	 * Kept as one instance, so every retry posts the same runnable.
	 */
	private Runnable applyPending = new Runnable() {
		@Override
		public void run() {
			applyPendingCity();
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main_c_activity2);
		context = this;
		drawer = (DrawerLayout) findViewById(R.id.main_drawer);
		viewPager = (ViewPager) findViewById(R.id.main_viewpager);
		top = findViewById(R.id.main_top);
		title = (TextView) findViewById(R.id.main_title);
		mdd_name = (TextView) findViewById(R.id.mdd_name);
		weather = (TextView) findViewById(R.id.main_weather);
		menu = (ImageView) findViewById(R.id.main_menu);
		search = (ImageView) findViewById(R.id.main_search);
		message = (ImageView) findViewById(R.id.main_message);
		messageHint = findViewById(R.id.main_message_hint);
		tabs = new RadioButton[] { (RadioButton) findViewById(R.id.main_tab_tuijian),
				(RadioButton) findViewById(R.id.main_tab_whither), (RadioButton) findViewById(R.id.main_tab_collect),
				(RadioButton) findViewById(R.id.main_tab_main) };
		// This activity is the click listener for the bar items and all four tabs; onClick tells
		// them apart by id.
		for (View v : new View[] { mdd_name, weather, menu, search, message, tabs[0], tabs[1], tabs[2], tabs[3] }) {
			v.setOnClickListener(this);
		}

		leftMenu = new LeftMenuFrag();
		getSupportFragmentManager().beginTransaction().replace(R.id.main_left_menu, leftMenu).commit();
		// The menu's visible hint follows the drawer's open and closed state.
		drawer.addDrawerListener(new DrawerLayout.SimpleDrawerListener() {
			@Override
			public void onDrawerOpened(View drawerView) {
				// the menu refreshes the user's nick and head when it becomes visible
				leftMenu.setUserVisibleHint(true);
			}

			@Override
			public void onDrawerClosed(View drawerView) {
				leftMenu.setUserVisibleHint(false);
			}
		});

		fragWhither = new FragmentWhither();
		List<Fragment> fragments = new ArrayList<Fragment>();
		fragments.add(new FragmentMainTuiJian());
		fragments.add(fragWhither);
		fragments.add(new FragmentCollectManager());
		fragments.add(new FragmentMain());
		viewPager.setAdapter(new ViewPagerFragmentPagerAdapter(getSupportFragmentManager(), fragments, null));
		// A limit of 3 keeps all four pages alive, so switching tabs does not recreate the
		// destination page and lose its city.
		viewPager.setOffscreenPageLimit(3);
		viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				// Swipes and tab clicks both end here, so the tab colours, title and bar always
				// follow the current page.
				selectTab(position);
			}
		});
		selectTab(TAB_TUIJIAN);

		// Cancels every shown notification, then re-checks unread pushes and chats to update the
		// hint.
		mainHndler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				ChatApplication.nm.cancelAll();
				showMessageHint();
			}
		};
	}

	public static Context getContext() {
		return context;
	}

	/**
	 * Shows the destination tab for a city: id and name as the server knows them, sourceType "1"
	 * list pick, "2" search, "3" located, "4" history. Applied at once when this screen is in front,
	 * else when it next comes to the front; the tab is shown without scrolling, whatever smoothScroll.
	 */
	public static void setViewPagerItem(boolean smoothScroll, String id, String name, boolean showDialog, String sourceType) {
		// The city is stored first, so it survives when this screen is not in front or has no
		// instance; the next onResume applies it.
		pendingId = id;
		pendingName = name;
		pendingSource = sourceType;
		pendingDialog = showDialog;
		hasPending = true;
		// Applied at once only when an instance exists and is resumed.
		if (context != null && context.resumed) {
			context.applyPendingCity();
		}
	}

	private void applyPendingCity() {
		// A city picked on the province list wins over any pending one. It becomes the pending
		// city with source "1" and no dialog, and cityId/cityName are cleared so it is taken only
		// once.
		if (cityName != null) {
			pendingId = cityId;
			pendingName = cityName;
			pendingSource = "1";
			pendingDialog = false;
			hasPending = true;
			cityId = null;
			cityName = null;
		}
		if (!hasPending) {
			return;
		}
		// The fragment has no view yet, e.g. right after onCreate. The same runnable calls back in
		// 200 ms and keeps retrying until the view exists, with hasPending still set.
		if (fragWhither.getView() == null) {
			// the destination page is created with the pager's first layout
			viewPager.postDelayed(applyPending, 200);
			return;
		}
		// Switches without animation; onPageSelected then updates the tabs and the bar.
		viewPager.setCurrentItem(TAB_WHITHER, false);
		// Cleared before the fragment is told, so a later resume does not show the city a second
		// time.
		hasPending = false;
		fragWhither.isUpdateTag = true;
		fragWhither.sourceType = pendingSource;
		fragWhither.test(pendingId, pendingName, true, pendingDialog, pendingSource);
	}

	/** 打开或关闭左侧菜单 */
	public void toggleLeftSliding() {
		// Opening and closing skip the animation. The hint is set before opening so the menu
		// refreshes at once.
		if (drawer.isDrawerVisible(GravityCompat.START)) {
			drawer.closeDrawer(GravityCompat.START, false);
		} else {
			leftMenu.setUserVisibleHint(true);
			drawer.openDrawer(GravityCompat.START, false);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.main_menu:
			toggleLeftSliding();
			break;
		case R.id.main_search:
			startActivity(new Intent(this, SearchActivity.class));
			break;
		case R.id.main_message:
			startActivity(new Intent(this, MessageManageActivity.class));
			break;
		case R.id.mdd_name:
			// The picked city comes back through onActivityResult with request code 0.
			Intent intent = new Intent(this, CityListActivity.class);
			intent.putExtra("tag", "whither");
			startActivityForResult(intent, 0);
			break;
		case R.id.main_weather:
			// Weather details open only once the destination page has loaded a weather id.
			if (fragWhither.statusToday != null) {
				Intent w = new Intent(this, WeatherActivity.class);
				w.putExtra("weatherId", fragWhither.statusToday);
				w.putExtra("cityName", mdd_name.getText().toString());
				startActivity(w);
			}
			break;
		case R.id.main_tab_tuijian:
			viewPager.setCurrentItem(TAB_TUIJIAN, false);
			break;
		case R.id.main_tab_whither:
			viewPager.setCurrentItem(TAB_WHITHER, false);
			break;
		case R.id.main_tab_collect:
			viewPager.setCurrentItem(TAB_COLLECT, false);
			break;
		case R.id.main_tab_main:
			viewPager.setCurrentItem(TAB_MAIN, false);
			break;
		default:
			break;
		}
	}

	private void selectTab(int index) {
		// Checks the tab's radio button and paints only the chosen tab green, all others dark.
		tabs[index].setChecked(true);
		for (int i = 0; i < tabs.length; i++) {
			tabs[i].setTextColor(Color.parseColor(i == index ? "#02cc7a" : "#141414"));
		}
		title.setText(TITLES[index]);
		// On the destination tab the bar shows the city name and weather instead of the title.
		title.setVisibility(index == TAB_WHITHER ? View.GONE : View.VISIBLE);
		mdd_name.setVisibility(index == TAB_WHITHER ? View.VISIBLE : View.GONE);
		weather.setVisibility(index == TAB_WHITHER ? View.VISIBLE : View.GONE);
		// the recommend and destination pages run under the bar; the favourites and home pages start below it
		ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) viewPager.getLayoutParams();
		// Favourites and home (index 2 and 3) get a top margin equal to the bar's height, so they
		// start below it.
		lp.topMargin = index >= TAB_COLLECT ? top.getLayoutParams().height : 0;
		viewPager.setLayoutParams(lp);
		showTop();
	}

	/** Paints the top bar the way the current tab last asked for. */
	private void showTop() {
		// Reads the page from the pager, so it paints for the page just selected.
		int index = viewPager.getCurrentItem();
		// Favourites and home are always white; the recommend and destination pages use their own
		// last request. E.g. after mainTopTransparent(r) on the recommend page, mainWhite is false
		// and color is r.
		boolean white = index >= TAB_COLLECT || (index == TAB_TUIJIAN ? mainWhite : whitherWhite);
		// Only used when white is false, which happens only on pages 0 and 1.
		int color = index == TAB_TUIJIAN ? mainColor : whitherColor;
		if (white) {
			top.setBackgroundColor(Color.WHITE);
		} else if (color != 0) {
			top.setBackgroundResource(color);
		} else {
			top.setBackgroundColor(Color.TRANSPARENT);
		}
		// Dark text on the white bar, white text over a coloured or transparent one.
		int text = white ? Color.parseColor("#141414") : Color.WHITE;
		title.setTextColor(text);
		mdd_name.setTextColor(text);
		weather.setTextColor(text);
		// The weather and name icons are only set for the destination page. A null name icon keeps
		// whatever icon was set before.
		if (index == TAB_WHITHER) {
			weather.setText(whitherTemp);
			weather.setCompoundDrawables(whitherWeatherIcon, null, null, null);
			if (whitherNameIcon != null) {
				mdd_name.setCompoundDrawables(null, null, whitherNameIcon, null);
			}
		}
	}

	/** 推荐页: 顶部白色 */
	public void mainTopWhite() {
		// Remembered, so switching back to the recommend page restores this look.
		mainWhite = true;
		showTop();
	}

	/** 推荐页: 顶部透明渐变色 */
	public void mainTopTransparent(int colorResId) {
		mainWhite = false;
		mainColor = colorResId;
		showTop();
	}

	/** 目的地页: 顶部白色, with the weather icon, temperature and name arrow for a white bar */
	public void whitherTopWhite(Drawable weatherIcon, String temp, Drawable nameIcon) {
		whitherWhite = true;
		// The icons and temperature are stored along with the look, so switching back to this tab
		// repaints them.
		setWhitherTop(weatherIcon, temp, nameIcon);
	}

	/** 目的地页: 顶部透明渐变色 */
	public void whitherTopTransparent(int colorResId, Drawable weatherIcon, String temp, Drawable nameIcon) {
		whitherWhite = false;
		whitherColor = colorResId;
		setWhitherTop(weatherIcon, temp, nameIcon);
	}

	private void setWhitherTop(Drawable weatherIcon, String temp, Drawable nameIcon) {
		whitherWeatherIcon = weatherIcon;
		whitherTemp = temp;
		whitherNameIcon = nameIcon;
		showTop();
	}

	/** 有未读的推送或聊天时显示消息提示 */
	private void showMessageHint() {
		boolean unread = false;
		NotificationService service = NotificationService.getInstance(this);
		// Reads all stored notifications as one page (page 1, with size equal to their count). An
		// entry with click 0 counts as unread.
		for (XGNotification n : service.getScrollData(1, service.getCount(), "")) {
			unread |= n.getClick() == 0;
		}
		// Any conversation with unread messages also shows the hint.
		for (EMConversation c : EMChatManager.getInstance().getAllConversations().values()) {
			unread |= c.getUnreadMsgCount() > 0;
		}
		messageHint.setVisibility(unread ? View.VISIBLE : View.GONE);
	}

	@Override
	protected void onResume() {
		super.onResume();
		resumed = true;
		// Coming to the front clears the shown notifications; the hint now carries the unread
		// state.
		ChatApplication.nm.cancelAll();
		showMessageHint();
		// A new receiver on each resume, paired with the unregister in onPause. It only refreshes
		// the hint and leaves the broadcast untouched.
		chatReceiver = new BroadcastReceiver() {
			@Override
			public void onReceive(Context c, Intent intent) {
				showMessageHint();
			}
		};
		registerReceiver(chatReceiver, new IntentFilter(EMChatManager.getInstance().getNewMessageBroadcastAction()));
		// The drawer may still be open from before the pause, so the menu refreshes again.
		if (drawer.isDrawerVisible(GravityCompat.START)) {
			leftMenu.setUserVisibleHint(true);
		}
		// Applies a city handed over while the screen was paused, or one picked on the province
		// list.
		applyPendingCity();
	}

	@Override
	protected void onPause() {
		super.onPause();
		// From here on setViewPagerItem only stores the city.
		resumed = false;
		unregisterReceiver(chatReceiver);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Clears the statics only if they still point to this instance, so a newer home screen
		// keeps its own.
		if (context == this) {
			context = null;
			mainHndler = null;
		}
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// Later getIntent calls see the newest intent rather than the one that started the screen.
		setIntent(intent);
	}

	/** A city picked on CityListActivity (from here or from the recommend page) comes back here. */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Results without a "city" extra, e.g. a cancelled pick, are ignored. The request code is
		// not checked.
		if (data != null && data.getExtras() != null && data.getExtras().getSerializable("city") != null) {
			com.yq.yqc.utils.City city = (com.yq.yqc.utils.City) data.getExtras().getSerializable("city");
			// onActivityResult runs before onResume, so resumed is false here. The city, with
			// source "4", is applied by onResume's applyPendingCity.
			setViewPagerItem(false, city.getNumber(), city.getCity(), false, "4");
		}
	}

	@Override
	public void onBackPressed() {
		// Back first closes an open drawer. Otherwise two presses within 2000 ms are needed to
		// finish: presses at 0 s and 1.5 s exit, while presses at 0 s and 2.5 s only show the hint
		// again.
		if (drawer.isDrawerVisible(GravityCompat.START)) {
			drawer.closeDrawer(GravityCompat.START, false);
		} else if (System.currentTimeMillis() - exitTime > 2000) {
			exitTime = System.currentTimeMillis();
			ToastUtils.showToast(this, "再按一次退出程序");
		} else {
			finish();
		}
	}
}
