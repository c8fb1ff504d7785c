package com.yq.yqc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMConversation;
import com.handmark.pulltorefresh.library.PullToRefreshGridView;
import com.yq.yqc.activity.CityListActivity;
import com.yq.yqc.activity.MineOrderActivity;
import com.yq.yqc.activity.WhitherSecondaryActivity;
import com.yq.yqc.view.xlistview.XListView;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

/** Main screen, recommend tab, choosing a destination, destination tab. */
@RunWith(RobolectricTestRunner.class)
public class HomeJobsTest extends AppTest {

	@Test
	public void menuEntriesOpenTheirScreensAndAPushShowsTheMessageHint() throws Exception {
		app.login("13800000000", "123456");
		MainCActivity2 main = main();
		main.findViewById(R.id.main_menu).performClick();
		app.run(300);
		assertEquals("游客小明", ((TextView) main.findViewById(R.id.menu_left_nick)).getText().toString());
		main.findViewById(R.id.menu_left_order).performClick();
		// The order screen starts through the looper; runUntil lets the driver bring it to the
		// front.
		assertTrue(app.runUntil(3000, () -> app.front() instanceof MineOrderActivity));
		app.front().finish();
		// The driver destroys the finished screen and restarts and resumes main, which makes it
		// the front again.
		assertTrue(app.runUntil(3000, () -> app.front() == main));

		View hint = main.findViewById(R.id.main_message_hint);
		// Before any push arrives, the hint must match whether some chat conversation has unread
		// messages.
		assertEquals(unreadChats(), hint.isShown());
		// setPackage limits the broadcast to this app's receivers; the "information" type in
		// customContent must turn the hint on.
		Intent push = new Intent("com.tencent.android.tpush.action.PUSH_MESSAGE").setPackage(main.getPackageName());
		push.putExtra("title", "也去");
		push.putExtra("content", "周末去鼓浪屿");
		push.putExtra("customContent", "{\"type\":\"information\"}");
		main.sendBroadcast(push);
		assertTrue(app.runUntil(3000, () -> hint.isShown()));
	}

	@Test
	public void recommendAndHomeTabsShowTheServersListsAndACityTapSwitchesTheMainScreen() throws Exception {
		// a user who leaves the main screen before its answers come does not crash the app
		synchronized (Backend.server.store) {
			app.launch(new Intent(RuntimeEnvironment.getApplication(), MainCActivity2.class));
			app.close();
		}
		// The delayed answers arrive here, after their screen is gone; any crash they cause fails
		// the test.
		app.run(1000);
		MainCActivity2 main = main();
		JSONObject all = Backend.call("P_NOT_GET_MAIN_ALL").getJSONObject("datas");
		ViewPager banner = (ViewPager) main.findViewById(R.id.viewpager_toutiao);
		assertEquals(all.getJSONObject("adsList").getJSONObject("datas").getJSONArray("list").length(), banner.getAdapter().getCount());
		JSONArray cities = all.getJSONObject("cityList").getJSONObject("datas").getJSONArray("list");
		GridView grid = (GridView) main.findViewById(R.id.cityGridView);
		assertEquals(names(cities, "cityName"), gridNames(grid));
		XListView news = (XListView) main.findViewById(R.id.many_layout_lv);
		assertTrue(app.runUntil(3000, () -> rows(news) > 0));

		// Position 1 is the second city; the destination name must turn to it and the main pager
		// must move to page 1.
		grid.performItemClick(grid.getChildAt(1), 1, 1);
		assertTrue(app.runUntil(5000, () -> cities.getJSONObject(1).getString("cityName").equals(main.mdd_name.getText().toString())));
		assertEquals(1, ((ViewPager) main.findViewById(R.id.main_viewpager)).getCurrentItem());

		// the home tab: the server's headlines, scenic areas and shops, and the cities seen; one switches the destination tab
		main.findViewById(R.id.main_tab_main).performClick();
		// fragment() returns null if no FragmentMain is attached, so the home tab must be created
		// by the click above.
		View home = fragment(main, com.yq.yqc.fragment.FragmentMain.class).getView();
		int heads = all.getJSONObject("cHeadlinesList").getJSONObject("datas").getJSONObject("cHeadlinesList").getJSONArray("list").length();
		assertTrue(app.runUntil(5000, () -> ((ListView) home.findViewById(R.id.headlinesListView)).getCount() == heads));
		assertEquals(all.getJSONObject("scenicAreaList").getJSONObject("datas").getJSONArray("list").length(),
				((ListView) home.findViewById(R.id.scenicListView)).getCount());
		assertEquals(all.getJSONObject("shopList").getJSONObject("datas").getJSONArray("list").length(),
				((ListView) home.findViewById(R.id.shopListView)).getCount());
		// The city just chosen heads the history row.
		assertEquals(cities.getJSONObject(1).getString("cityName"), ((TextView) home.findViewById(R.id.history_record_tv1)).getText().toString());
		TextView earlier = (TextView) home.findViewById(R.id.history_record_tv2);
		// A shown second entry means the history already holds an earlier city; tapping it must
		// switch the destination as well.
		assertTrue(earlier.isShown());
		earlier.performClick();
		assertTrue(app.runUntil(5000, () -> earlier.getText().toString().equals(main.mdd_name.getText().toString())));
		assertEquals(1, ((ViewPager) main.findViewById(R.id.main_viewpager)).getCurrentItem());
	}

	@Test
	public void bannerTurnsByItselfAndWrapsRound() throws Exception {
		MainCActivity2 main = main();
		ViewPager banner = (ViewPager) main.findViewById(R.id.viewpager_toutiao);
		int last = banner.getAdapter().getCount() - 1;
		assertTrue(last > 0);
		// The deadline allows 4.5 s per page plus two more pages; with 3 pages (last = 2) that is
		// 18 s.
		long end = System.currentTimeMillis() + 4500L * (last + 2);
		while (banner.getCurrentItem() != last && System.currentTimeMillis() < end) {
			// runDrawing rather than run, since the pager's scroll reports its end only when
			// drawn.
			app.runDrawing(200);
		}
		assertEquals(last, banner.getCurrentItem());
		// The turn after the last page has to wrap back to page 0 within the same deadline.
		while (banner.getCurrentItem() != 0 && System.currentTimeMillis() < end) {
			app.runDrawing(200);
		}
		assertEquals(0, banner.getCurrentItem());
	}

	@Test
	public void newsTabListsItsTypeAndPagesOnToTheLastPage() throws Exception {
		MainCActivity2 main = main();
		View page = fragment(main, com.yq.yqc.fragment.FragmentMainTuiJian.class).getView();
		page.findViewById(R.id.caidan).performClick();
		GridView menu = (GridView) page.findViewById(R.id.title_gv);
		app.run(200);
		// Every grid title that reads "游记" is clicked.
		for (int i = 0; i < menu.getChildCount(); i++) {
			TextView title = (TextView) menu.getChildAt(i).findViewById(R.id.title_cb);
			if ("游记".equals(title.getText().toString())) {
				title.performClick();
			}
		}
		// A one-element array lets the lambda below store the list it finds.
		XListView[] lv = new XListView[1];
		assertTrue(app.runUntil(5000, () -> {
			for (android.support.v4.app.Fragment f : main.getSupportFragmentManager().getFragments()) {
				// The tab is found by the name in its titleBean argument, since several
				// ManyLayoutFragments can be attached.
				if (f instanceof com.yq.yqc.fragment.ManyLayoutFragment && "游记".equals(((com.yq.yqc.bean.MpTypeBean) f.getArguments().get("titleBean")).getName())) {
					lv[0] = ((com.yq.yqc.fragment.ManyLayoutFragment) f).getMany_layout_lv();
				}
			}
			// The first page must hold exactly 10 rows before the footer is tapped.
			return lv[0] != null && rows(lv[0]) == 10;
		}));
		footer(lv[0]).performClick();
		assertTrue(app.runUntil(5000, () -> rows(lv[0]) > 10));
		int shown = rows(lv[0]);
		footer(lv[0]).performClick();
		// On the last page the footer hides, and the tap must add no rows.
		assertTrue(app.runUntil(5000, () -> footer(lv[0]) == null));
		assertEquals(shown, rows(lv[0]));
	}

	/** The news tabs that the server last refused (flag 0) or sent empty, kept for use offline, leave an offline start its cached cities. */
	@Test
	public void offlineStartAfterRefusedNewsTabsShowsTheCachedCities() throws Exception {
		// main() has filled the city grid once before the network goes away; finishing it lets the
		// next launch start fresh.
		main().finish();
		app.run(200);
		// A null active network makes the app see itself as offline.
		org.robolectric.Shadows.shadowOf((android.net.ConnectivityManager) RuntimeEnvironment.getApplication()
				.getSystemService(android.content.Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		for (String tabs : new String[] { "{\"flag\":0,\"msg\":\"无权限\",\"datas\":null}", "{\"flag\":1,\"mpTypeList\":[]}" }) {
			// Each stored tab answer is tried in turn, once refused with flag 0 and once with an
			// empty list; the cities must still come from the cache.
			com.yq.chat.ChatApplication.getUserBInfoShared().edit().putString("tjchild", tabs).commit();
			Activity again = app.launch(new Intent(RuntimeEnvironment.getApplication(), MainCActivity2.class));
			GridView grid = (GridView) again.findViewById(R.id.cityGridView);
			assertTrue(app.runUntil(5000, () -> grid.isShown() && grid.getChildCount() > 0));
			// The driver removes this screen on the next looper run, the next launch in the loop
			// or runUntil.
			again.finish();
		}
	}

	@Test
	public void aCityFromTheProvinceListSwitchesTheMainScreen() throws Exception {
		MainCActivity2 main = main();
		main.findViewById(R.id.main_tab_whither).performClick();
		// The destination name must be filled before tapping it opens the city list.
		assertTrue(app.runUntil(5000, () -> main.mdd_name.getText().length() > 0));
		main.mdd_name.performClick();
		assertTrue(app.runUntil(3000, () -> app.front() instanceof CityListActivity));
		Activity list = app.front();
		app.findText("省份").performClick();
		ListView provinces = (ListView) list.findViewById(R.id.province_lv);
		assertTrue(app.runUntil(5000, () -> provinces.getAdapter() != null));
		int at = 0;
		// No bound check: the adapter must hold "浙江省", or the scan runs past its end.
		while (!"浙江省".equals(((com.yq.yqc.bean.Province) provinces.getAdapter().getItem(at)).getProvinceName())) {
			at++;
		}
		// Scrolling there lays out the row, and the child index is the position minus the first
		// visible position.
		provinces.setSelection(at);
		app.run(300);
		provinces.getChildAt(at - provinces.getFirstVisiblePosition()).performClick();
		// The second setSelection keeps the row in view after the click expands the province.
		provinces.setSelection(at);
		assertTrue(app.runUntil(3000, () -> app.findText("宁波市") != null));
		((View) app.findText("宁波市").getParent()).performClick();
		assertTrue(app.runUntil(5000, () -> app.front() instanceof MainCActivity2
				&& "宁波市".equals(((MainCActivity2) app.front()).mdd_name.getText().toString())));
	}

	/** Offline, the city list says so once for the recommended cities and once for the provinces. */
	@Test
	public void cityListOpenedOfflineSaysSoForEachList() throws Exception {
		org.robolectric.Shadows.shadowOf((android.net.ConnectivityManager) RuntimeEnvironment.getApplication()
				.getSystemService(android.content.Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		app.launch(new Intent(RuntimeEnvironment.getApplication(), CityListActivity.class));
		app.run(300);
		// One toast per list: the recommended cities and the provinces each fail once.
		assertEquals(2, org.robolectric.shadows.ShadowToast.shownToastCount());
		assertEquals("网络连接失败，请检查网络", org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void historyKeepsTheLastTenCitiesWithoutRepeatsAndAPickSwitchesBack() throws Exception {
		MainCActivity2 main = main();
		JSONArray provinces = Backend.call("P_PROVINCE_LIST").getJSONArray("provinceList");
		List<String> chosen = new ArrayList<String>();
		for (int i = 0; i < provinces.length(); i++) {
			// Each entry reads as "id,name", the two values passed to setViewPagerItem below.
			JSONArray cs = provinces.getJSONObject(i).getJSONObject("datas").getJSONArray("allCity");
			for (int j = 0; j < cs.length(); j++) {
				chosen.add(cs.getJSONObject(j).getString("city") + "," + cs.getJSONObject(j).getString("cityName"));
			}
		}
		assertTrue(chosen.size() > 10);
		// The third-from-last city is chosen again, so the history must move it to the front and
		// not list it twice.
		chosen.add(chosen.get(chosen.size() - 3));
		for (String c : chosen) {
			MainCActivity2.setViewPagerItem(false, c.split(",")[0], c.split(",")[1], false, "1");
			// Each pick must show its name and the county group before the next one, so the
			// history records picks in order.
			assertTrue(app.runUntil(5000, () -> c.split(",")[1].equals(main.mdd_name.getText().toString())
					&& main.findViewById(R.id.whither_county_group).isShown()));
		}
		main.mdd_name.performClick();
		assertTrue(app.runUntil(3000, () -> app.front() instanceof CityListActivity));
		Activity list = app.front();
		app.findText("历史").performClick();
		app.run(300);
		ListView history = (ListView) list.findViewById(R.id.history_lv);
		List<String> shown = new ArrayList<String>();
		for (int i = 0; i < history.getAdapter().getCount(); i++) {
			// getView with no recycled view builds every row, including those not laid out; each
			// row is a TextView.
			shown.add(((TextView) history.getAdapter().getView(i, null, history)).getText().toString());
		}
		assertEquals(10, shown.size());
		assertEquals(10, new HashSet<String>(shown).size());
		// With cities c1..c12 plus c10 again, the history reads c10, c12, c11, c9 … c3: ten names,
		// newest first, no repeats.
		assertEquals(chosen.get(chosen.size() - 1).split(",")[1], shown.get(0));
		assertEquals(chosen.get(chosen.size() - 2).split(",")[1], shown.get(1));

		// Row 1 is the second-newest pick; choosing it must return to main with that name.
		history.performItemClick(history.getChildAt(1), 1, 1);
		assertTrue(app.runUntil(5000, () -> app.front() == main && shown.get(1).equals(main.mdd_name.getText().toString())));
	}

	@Test
	public void recommendedCitiesPageOnUntilTheLastPage() throws Exception {
		MainCActivity2 main = main();
		main.findViewById(R.id.city_more).performClick();
		assertTrue(app.runUntil(3000, () -> app.front() instanceof CityListActivity));
		// On the city list, R.id.city_more is the pull-to-refresh grid, not the button that opened
		// it.
		PullToRefreshGridView pull = (PullToRefreshGridView) app.front().findViewById(R.id.city_more);
		GridView grid = pull.getRefreshableView();
		JSONObject page1 = Backend.call("P_NOT_GET_RECOMMEND_CITY_LIST", "pageNumber", "1").getJSONObject("datas");
		assertTrue(app.runUntil(5000, () -> grid.getAdapter() != null && grid.getCount() == page1.getJSONArray("list").length()));
		assertFalse(page1.getBoolean("lastPage"));
		pullUp(pull);
		JSONObject page2 = Backend.call("P_NOT_GET_RECOMMEND_CITY_LIST", "pageNumber", "2").getJSONObject("datas");
		int total = page1.getJSONArray("list").length() + page2.getJSONArray("list").length();
		assertTrue(app.runUntil(5000, () -> grid.getCount() == total));
		assertTrue(page2.getBoolean("lastPage"));
		pullUp(pull);
		// A pull after the last page must load nothing, even after 1.5 s.
		app.run(1500);
		assertEquals(total, grid.getCount());
		// The click goes to the last position, total - 1, so the last city of page 2 must become
		// the destination.
		grid.performItemClick(grid.getChildAt(0), total - 1, total - 1);
		String name = page2.getJSONArray("list").getJSONObject(page2.getJSONArray("list").length() - 1).getString("cityName");
		assertTrue(app.runUntil(5000, () -> app.front() instanceof MainCActivity2
				&& name.equals(((MainCActivity2) app.front()).mdd_name.getText().toString())));
	}

	@Test
	public void destinationTabShowsTheCitysWeatherHeadlinesAndOneListPerScenicType() throws Exception {
		MainCActivity2 main = main();
		GridView grid = (GridView) main.findViewById(R.id.cityGridView);
		grid.performItemClick(grid.getChildAt(0), 0, 0);
		JSONObject dest = Backend.call("GET_LOCATION_DESTINATION", "cityId", "350200", "pageNumber", "1");
		assertTrue(app.runUntil(5000, () -> "厦门市".equals(main.mdd_name.getText().toString())
				&& main.findViewById(R.id.whither_lists).isShown()));
		// The weather shows the "qw" value followed by a degree sign.
		assertEquals(dest.getJSONObject("statusDay").getJSONObject("data").getString("qw") + "°",
				((TextView) main.findViewById(R.id.main_weather)).getText().toString());
		// headlines() counts only visible flipper rows, so hidden spare rows do not count.
		assertEquals(names(dest.getJSONArray("mpHeadlinesList"), "title"), headlines(main.findViewById(R.id.viewflipper)));
		JSONArray types = dest.getJSONObject("datas").getJSONArray("list");
		View strip = main.findViewById(R.id.whither_lists).findViewById(R.id.pagerStrip);
		assertEquals(names(types, "name"), tabNames(strip));
		XListView first = (XListView) main.findViewById(R.id.whither_lists).findViewById(R.id.mList);
		JSONObject areas = Backend.call("GET_DESTINATION_LIST", "cityId", "350200", "scenicTypeId", types.getJSONObject(0).getString("id"),
				"pageNumber", "1").getJSONObject("datas");
		assertTrue(app.runUntil(5000, () -> rows(first) == areas.getJSONArray("list").length()));
	}

	@Test
	public void promptOffersTheLocationsCityAndSwitchesToIt() throws Exception {
		MainCActivity2 main = main();
		GridView grid = (GridView) main.findViewById(R.id.cityGridView);
		grid.performItemClick(grid.getChildAt(0), 0, 0);
		// The chosen city is kept in the app's settings, so the next start below opens on it.
		assertTrue(app.runUntil(5000, () -> "厦门市".equals(main.mdd_name.getText().toString())));
		main.finish();
		app.run(200);

		// the next start shows the chosen city; the location (Beijing, 东城区 in the stand-in) differs
		MainCActivity2 again = main();
		again.findViewById(R.id.main_tab_whither).performClick();
		assertTrue(app.runUntil(5000, () -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()));
		// The name stays the kept city while the prompt waits for an answer.
		assertEquals("厦门市", again.mdd_name.getText().toString());
		Dialog prompt = ShadowDialog.getLatestDialog();
		assertEquals("东城区", ((TextView) prompt.findViewById(R.id.diaFind)).getText().toString());
		// Choosing the switch in the prompt must change the destination to the location's
		// district.
		prompt.findViewById(R.id.diaCut).performClick();
		assertTrue(app.runUntil(5000, () -> "东城区".equals(again.mdd_name.getText().toString())));
	}

	@Test
	public void whitherSecondaryShowsTheLinkedCity() throws Exception {
		Intent i = new Intent(RuntimeEnvironment.getApplication(), WhitherSecondaryActivity.class);
		i.putExtra("cityId", "350500");
		i.putExtra("cityName", "泉州市");
		i.putExtra("isRefresh", true);
		i.putExtra("showDialog", true);
		i.putExtra("sourceType", "4");
		// Launched straight from an intent with these extras, not from the main screen.
		Activity a = app.launch(i);
		JSONArray types = Backend.call("GET_LOCATION_DESTINATION", "cityId", "350500", "pageNumber", "1").getJSONObject("datas").getJSONArray("list");
		assertTrue(app.runUntil(5000, () -> app.findText("泉州市") != null && a.findViewById(R.id.pagerStrip) != null
				&& tabNames(a.findViewById(R.id.pagerStrip)).equals(names(types, "name"))));
		XListView first = (XListView) a.findViewById(R.id.mList);
		assertTrue(app.runUntil(5000, () -> rows(first) > 0));
	}

	// ---- helpers ----

	/** The main screen as the splash opens it, once the recommend tab has its cities. */
	private MainCActivity2 main() throws Exception {
		// Each call launches a new MainCActivity2 on top of any screen already open.
		MainCActivity2 main = (MainCActivity2) app.launch(new Intent(RuntimeEnvironment.getApplication(), MainCActivity2.class));
		GridView grid = (GridView) main.findViewById(R.id.cityGridView);
		// Up to 8 s for the adapter and at least one laid-out city cell.
		assertTrue(app.runUntil(8000, () -> grid.getAdapter() != null && grid.getChildCount() > 0));
		return main;
	}

	/**
	 * Returns the first attached fragment of the class; null entries fail isInstance and are
	 * skipped.
	 */
	private static android.support.v4.app.Fragment fragment(MainCActivity2 main, Class<?> cls) {
		for (android.support.v4.app.Fragment f : main.getSupportFragmentManager().getFragments()) {
			if (cls.isInstance(f)) {
				return f;
			}
		}
		return null;
	}

	private static boolean unreadChats() {
		for (EMConversation c : EMChatManager.getInstance().getAllConversations().values()) {
			if (c.getUnreadMsgCount() > 0) {
				return true;
			}
		}
		return false;
	}

	/** The list row that holds the view. */
	private static View row(View v) {
		// The view must sit inside a ListView; the walk stops at the ListView's direct child, the
		// row.
		while (!(v.getParent() instanceof ListView)) {
			v = (View) v.getParent();
		}
		return v;
	}

	private static int rows(ListView lv) {
		// getCount includes headers and footers, so an XListView with one header, one footer and
		// 10 items gives 12 - 1 - 1 = 10.
		return lv.getAdapter() == null ? 0 : lv.getCount() - lv.getHeaderViewsCount() - lv.getFooterViewsCount();
	}

	/** The XListView's footer while it offers to load more, else null. */
	private static View footer(XListView lv) {
		if (lv.getFooterViewsCount() == 0) {
			return null;
		}
		// The footer is the last adapter position; its first child hides once no more pages
		// remain.
		View content = ((android.view.ViewGroup) lv.getAdapter().getView(lv.getCount() - 1, null, lv)).getChildAt(0);
		return content.getVisibility() == View.VISIBLE ? content : null;
	}

	/** The headlines that the flipper's pages show, in order. */
	private static List<String> headlines(View flipper) {
		List<String> titles = new ArrayList<String>();
		android.view.ViewGroup pages = (android.view.ViewGroup) flipper;
		for (int p = 0; p < pages.getChildCount(); p++) {
			// Each flipper page is a group of rows, and each row's first child holds the title.
			android.view.ViewGroup rows = (android.view.ViewGroup) pages.getChildAt(p);
			for (int i = 0; i < rows.getChildCount(); i++) {
				if (rows.getChildAt(i).getVisibility() == View.VISIBLE) {
					titles.add(((TextView) ((android.view.ViewGroup) rows.getChildAt(i)).getChildAt(0)).getText().toString());
				}
			}
		}
		return titles;
	}

	private static List<String> gridNames(GridView grid) {
		List<String> names = new ArrayList<String>();
		for (int i = 0; i < grid.getAdapter().getCount(); i++) {
			// Cells are built fresh through the adapter, so cells not yet laid out are read as
			// well.
			names.add(((TextView) grid.getAdapter().getView(i, null, grid).findViewById(R.id.city_name)).getText().toString());
		}
		return names;
	}

	private static List<String> tabNames(View strip) {
		List<String> names = new ArrayList<String>();
		// The strip's first child holds one TextView per tab, in order.
		android.view.ViewGroup tabs = (android.view.ViewGroup) ((android.view.ViewGroup) strip).getChildAt(0);
		for (int i = 0; i < tabs.getChildCount(); i++) {
			names.add(((TextView) tabs.getChildAt(i)).getText().toString());
		}
		return names;
	}

	private static List<String> names(JSONArray a, String key) throws Exception {
		List<String> names = new ArrayList<String>();
		for (int i = 0; i < a.length(); i++) {
			names.add(a.getJSONObject(i).getString(key));
		}
		return names;
	}

	/** A user's pull-up on a pull-to-refresh grid scrolled to its end. */
	private void pullUp(PullToRefreshGridView pull) throws Exception {
		GridView grid = pull.getRefreshableView();
		// The grid has to rest at its end before the pull counts as a pull-up.
		grid.setSelection(grid.getCount() - 1);
		app.run(200);
		// The drag starts at three quarters of the height and rises by half of it in ten moves 10
		// ms apart: with height 800, from y 600 in steps of 40 to y 200.
		float x = pull.getWidth() / 2f, y = pull.getHeight() * 3 / 4f;
		long t = SystemClock.uptimeMillis();
		pull.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		for (int k = 1; k <= 10; k++) {
			pull.dispatchTouchEvent(MotionEvent.obtain(t, t + 10 * k, MotionEvent.ACTION_MOVE, x, y - k * pull.getHeight() / 20f, 0));
		}
		pull.dispatchTouchEvent(MotionEvent.obtain(t, t + 120, MotionEvent.ACTION_UP, x, y - pull.getHeight() / 2f, 0));
	}
}
