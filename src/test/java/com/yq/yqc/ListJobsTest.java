/*
 * Robolectric tests for the app's list screens, run on a tall w360dp-h1600dp display so more rows
 * are laid out. Each test launches an activity through app.launch, or clicks its way there from
 * the main screen. It waits with loaded() or app.runUntil, then reads visible TextViews by id
 * through all() and texts(). Those texts are compared with what Backend.call returns for the same
 * query. ordered() checks sort order by parsing the numbers out of distance or popularity labels.
 * tapMap and field reach a MapView method and private fields by reflection.
 */
package com.yq.yqc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.model.LatLng;
import com.yq.yqc.activity.CommodityMainActivity;
import com.yq.yqc.activity.ScenicspotActivity;
import com.yq.yqc.activity.SearchActivity;
import com.yq.yqc.activity.SearchMoreActivity;
import com.yq.yqc.activity.ShangPuActivity;
import com.yq.yqc.activity.WeatherActivity;
import com.yq.yqc.adapter.MyAdapter;
import com.yq.yqc.bean.SPModel;
import com.yq.yqc.bean.WeatherStatusBean;
import com.yq.yqc.view.xlistview.XListView;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

/** Category lists and map, weather, search, more lists. A tall screen shows more rows. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h1600dp")
public class ListJobsTest extends AppTest {

	// ------------------------------------------------------------------ jobs

	@Test
	public void categoryListOrderedAndMap() throws Exception {
		// Opens the food list from the destination tab and checks distance order. It then switches
		// to scenic spots sorted by popularity and checks that the map's card pager mirrors that
		// list. Last, tapping the last spot's marker must select its card, and the card must open
		// the spot.
		final Activity main = mainOnDestination();
		// The click sits inside the condition, so it is repeated on every round until
		// ShangPuActivity is in front; a single click before the loop would not be retried.
		assertTrue(app.runUntil(15000, () -> {
			main.findViewById(R.id.whither_food).performClick();
			app.run(50);
			return app.front() instanceof ShangPuActivity;
		}));
		final Activity sp = app.front();
		final ListView list = (ListView) sp.findViewById(R.id.listFragment_listView);
		// food of the located district, nearest first
		loaded();
		// ordered(..., true) needs at least two rows and no drop in distance; labels 800m then
		// 1.2km pass as 800 ≤ 1200.
		assertTrue(ordered(texts(list, R.id.shangpu_distance), true));
		// scenic spots by popularity
		sp.findViewById(R.id.whither_scenic).performClick();
		loaded();
		// After shangpu_juli the labels start with 人气, and ordered(..., false) negates each value,
		// so a falling run 9800, 5000 becomes -9800 ≤ -5000.
		sp.findViewById(R.id.shangpu_juli).performClick();
		loaded();
		// names keeps the row order, so the card count and the last row's name can be matched
		// against the map later.
		List<String> names = texts(list, R.id.shangpu_name);
		assertTrue(texts(list, R.id.shangpu_distance).get(0).startsWith("人气"));
		assertTrue(ordered(texts(list, R.id.shangpu_distance), false));
		// the map shows the same places; a marker's card opens the spot
		sp.findViewById(R.id.gobackAction).performClick();
		app.run(300);
		android.support.v4.view.ViewPager cards = (android.support.v4.view.ViewPager) sp.findViewById(R.id.info_vp);
		assertEquals(names.size(), cards.getAdapter().getCount());
		// the farthest-north spot stands apart from the others
		int last = names.size() - 1;
		// The model at the last row's index comes from getV(). Its coordY is passed to tapMap as
		// latitude and its coordX as longitude.
		com.yq.yqc.bean.SPModel spot = ((ShangPuActivity) sp).getV().get(last);
		tapMap((MapView) sp.findViewById(R.id.mapFragment_mMapView),
				Double.parseDouble(spot.getCoordY()), Double.parseDouble(spot.getCoordX()));
		app.run(300);
		assertEquals(last, cards.getCurrentItem());
		// The pager holds several children. The one whose left edge equals the pager's scroll
		// offset is the card in view. The ternary keeps the earlier match otherwise, so card ends
		// as the last child at that offset, or null if none is.
		View card = null;
		for (int i = 0; i < cards.getChildCount(); i++) {
			card = cards.getChildAt(i).getLeft() == cards.getScrollX() ? cards.getChildAt(i) : card;
		}
		String cardName = all(card, R.id.shangpu_name).get(0).getText().toString();
		// A card may shorten the name with "...", so the dots are removed and the full name only
		// has to start with the rest; card "ABC..." matches "ABCDEF".
		assertTrue(cardName, names.get(last).startsWith(cardName.replace("...", "")));
		card.performClick();
		app.run(300);
		assertTrue(app.front() instanceof ScenicspotActivity);
		// The spot's bId must arrive as the bId extra of the ScenicspotActivity it opens.
		assertEquals(spot.getbId(), app.front().getIntent().getStringExtra("bId"));
	}

	/** The scenic area home's food tile: its shops on the map and in the list, re-sorted; a marker's card opens the shop. */
	@Test
	public void scenicAreaShopListSortedWithMarkerCard() throws Exception {
		// Area 1001 is opened with sourceType 2. The same 1001 is the scenicId of the Backend
		// query below.
		Intent home = new Intent(RuntimeEnvironment.getApplication(), com.yq.yqc.activity.ScenicAreaHomeActivity.class);
		home.putExtra("bId", "1001");
		home.putExtra("sourceType", "2");
		final Activity h = app.launch(home);
		assertTrue(app.runUntil(15000, () -> {
			h.findViewById(R.id.scenic_home_food).performClick();
			app.run(50);
			return app.front() instanceof com.yq.yqc.activity.ScenicAreaShopListActivity;
		}));
		final Activity a = app.front();
		loaded();
		ListView list = (ListView) a.findViewById(R.id.scenic_shop_list);
		// The expected order comes from Backend.call with orderBy favornum. Only the row count is
		// compared before re-sorting; the names are compared after it.
		JSONArray byFavour = Backend.call("P_NOT_GET_SHOP_LIST", "scenicId", "1001", "serviceTypeIds", "102", "orderBy", "favornum")
				.getJSONObject("datas").getJSONArray("list");
		assertEquals(byFavour.length(), list.getAdapter().getCount());
		// The sort option collect_the_most lives in a popup, so it is found through the content
		// view of Robolectric's latest PopupWindow rather than in the activity's view tree.
		a.findViewById(R.id.gobackAction).performClick();
		shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
				.findViewById(R.id.collect_the_most).performClick();
		loaded();
		List<String> names = texts(list, R.id.scenic_remshop_shopName);
		for (int i = 0; i < byFavour.length(); i++) {
			assertEquals(byFavour.getJSONObject(i).getString("shopName"), names.get(i));
		}
		// The count label is favornum followed by 收藏; favornum 12 gives "12收藏".
		assertEquals(byFavour.getJSONObject(0).getString("favornum") + "收藏", texts(list, R.id.scenic_remshop_commnum).get(0));
		JSONObject shop = byFavour.getJSONObject(0);
		// tapMap takes latitude first, so coordY goes in as lat and coordX as lng.
		tapMap((MapView) a.findViewById(R.id.mMapView), shop.getDouble("coordY"), shop.getDouble("coordX"));
		app.run(200);
		assertEquals(shop.getString("shopName"), text(a, R.id.mMarkerInfoName));
		// A click on the marker card mMarkerInfoLy must open CommodityMainActivity carrying the
		// top shop's bId.
		a.findViewById(R.id.mMarkerInfoLy).performClick();
		app.run(300);
		assertTrue(app.front() instanceof CommodityMainActivity);
		assertEquals(shop.getString("bId"), app.front().getIntent().getStringExtra("bId"));
		// the card pager: a card of its own per shop, in the list's order
		android.support.v4.view.ViewPager cards = (android.support.v4.view.ViewPager) a.findViewById(R.id.mViewPager);
		assertEquals(byFavour.length(), cards.getAdapter().getCount());
		for (int i = 0; i < byFavour.length(); i++) {
			// Each card is built through instantiateItem rather than read from the pager's
			// children, which hold only the pages the pager has laid out, so every position is
			// checked.
			View card = (View) cards.getAdapter().instantiateItem(cards, i);
			assertEquals(byFavour.getJSONObject(i).getString("shopName"), all(card, R.id.mMarkerInfoName).get(0).getText().toString());
		}
	}

	/** A city's scenic areas (as the search's history list opens them), re-sorted; a tap lists the area's places. */
	@Test
	public void scenicAreasOfCitySortedAndOpened() throws Exception {
		// City 350200, named 厦门市, goes in as the City extra. The same 350200 is the cityId of the
		// Backend query below.
		com.yq.yqc.bean.City city = new com.yq.yqc.bean.City();
		city.setCity(350200);
		city.setCityName("厦门市");
		Intent i = new Intent(RuntimeEnvironment.getApplication(), com.yq.yqc.activity.ScenicAreaActivity.class);
		i.putExtra("City", city);
		Activity a = app.launch(i);
		loaded();
		a.findViewById(R.id.gobackAction).performClick();
		shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
				.findViewById(R.id.collect_the_most).performClick();
		loaded();
		JSONObject page = Backend.call("P_NOT_GET_SCENIC_AREA_LIST", "cityId", "350200", "orderBy", "favornum", "pageNumber", "1")
				.getJSONObject("datas");
		ListView list = (ListView) a.findViewById(R.id.select_scenic_listview);
		// The adapter holds one row beyond the totalRow areas, so its count minus one must equal
		// totalRow.
		assertEquals(page.getInt("totalRow"), list.getAdapter().getCount() - 1);
		JSONObject first = page.getJSONArray("list").getJSONObject(0);
		assertEquals(first.getString("favornum") + "收藏", texts(list, R.id.scenic_orderBy).get(0));
		assertFalse(a.findViewById(R.id.load).isEnabled()); // one page: nothing more to load
		// an area without food: its places, then the empty food list
		int row = 0;
		while (!"1005".equals(page.getJSONArray("list").getJSONObject(row).getString("bId"))) {
			row++;
		}
		// performItemClick takes the row view, its position and its id; row serves as both
		// position and id.
		list.performItemClick(list.getChildAt(row), row, row);
		app.run(200);
		Activity sp = app.front();
		assertTrue(sp instanceof ShangPuActivity);
		loaded();
		// An empty serviceTypeIds with orderBy viewnum gives the first place the area's list is
		// expected to show.
		JSONArray places = Backend.call("P_NOT_GET_DESTINATION_SHOP_LIST", "bId", "1005", "serviceTypeIds", "",
				"orderBy", "viewnum", "pageNumber", "1").getJSONObject("datas").getJSONArray("list");
		assertEquals(places.getJSONObject(0).getString("shopName"),
				texts((ListView) sp.findViewById(R.id.listFragment_listView), R.id.shangpu_name).get(0));
		// The server's own answer for food (type 102) in area 1005 must be empty, so the hint
		// checked after the click comes from an empty result.
		assertEquals(0, Backend.call("P_NOT_GET_DESTINATION_SHOP_LIST", "bId", "1005", "serviceTypeIds", "102",
				"pageNumber", "1").getJSONObject("datas").getJSONArray("list").length());
		sp.findViewById(R.id.whither_food).performClick();
		loaded();
		assertEquals("一大波商户正在入驻中\n请尝试切换类型查看", text(sp, R.id.no_data_hint));
		assertTrue(sp.findViewById(R.id.no_data_hint).isShown());
	}

	/** Food near a spot, nearest first; a row opens the shop. */
	@Test
	public void nearbyPlaces() throws Exception {
		// The spot is built by hand at coordX 118.073500, coordY 24.448700. The same strings are
		// sent to Backend.call, so the expected list matches the area the screen is given.
		com.yq.yqc.bean.ScenicSpotBean.BShop spot = new com.yq.yqc.bean.ScenicSpotBean.BShop();
		spot.setShopName("日光岩");
		spot.setCoordX("118.073500");
		spot.setCoordY("24.448700");
		Bundle b = new Bundle();
		b.putSerializable("bShop", spot);
		Intent i = new Intent(RuntimeEnvironment.getApplication(), com.yq.yqc.activity.SurrBunActivity.class);
		i.putExtra("bundle", b);
		// serviceTypeIds is put as the int 102, while the Backend query sends the string "102".
		i.putExtra("serviceTypeIds", 102);
		Activity a = app.launch(i);
		loaded();
		// The title is the spot's shopName followed by 附近的美食.
		assertEquals("日光岩附近的美食", text(a, R.id.gobackTitle));
		JSONArray near = Backend.call("P_NOT_CIRCUMJACENT_SHOP", "coordX", "118.073500", "coordY", "24.448700", "pageNumber", "1",
				"serviceTypeIds", "102").getJSONObject("datas").getJSONArray("list");
		ListView list = (ListView) a.findViewById(R.id.surrBuness);
		assertEquals(near.length(), list.getAdapter().getCount());
		// Each shown commercialtenant text is compared with the server's shopName at the same
		// index.
		for (int k = 0; k < near.length(); k++) {
			assertEquals(near.getJSONObject(k).getString("shopName"), texts(list, R.id.commercialtenant).get(k));
		}
		list.performItemClick(list.getChildAt(0), 0, 0);
		app.run(200);
		assertTrue(app.front() instanceof CommodityMainActivity);
		assertEquals(near.getJSONObject(0).getString("bId"), app.front().getIntent().getStringExtra("bId"));
	}

	/**
	 * Opens the weather from the destination tab. It checks the PM2.5 value, the sixth forecast
	 * day's temperature range, and that the title equals the main screen's city name.
	 */
	@Test
	public void weatherOfTheChosenCity() throws Exception {
		final Activity main = mainOnDestination();
		assertTrue(app.runUntil(15000, () -> {
			main.findViewById(R.id.main_weather).performClick();
			app.run(50);
			return app.front() instanceof WeatherActivity;
		}));
		final Activity w = app.front();
		// The cityId is taken from the weatherId extra the screen was started with, so the Backend
		// query asks for the same city.
		String cityId = ((WeatherStatusBean.StatusToday) w.getIntent().getSerializableExtra("weatherId")).getData().getCityId();
		JSONObject answer = Backend.call("P_GETWEATHER", "weatherId", cityId);
		// Index 5 is the sixth day of the forecast list.
		JSONObject day6 = answer.getJSONObject("status").getJSONObject("data").getJSONArray("list").getJSONObject(5);
		// PM2.5 is read only once its text is non-empty, because an empty field means nothing has
		// been filled in yet.
		assertTrue(app.runUntil(10000, () -> ((TextView) w.findViewById(R.id.weather_pm25_value)).length() > 0));
		assertEquals(answer.getJSONObject("statusAir").getJSONObject("data").getString("pm25"), text(w, R.id.weather_pm25_value));
		// The second weather_item_temp3 under weather_future must read "qw1°～qw2°" for day six;
		// qw1 20 and qw2 27 give "20°～27°".
		assertEquals(day6.getString("qw1") + "°～" + day6.getString("qw2") + "°", all(w.findViewById(R.id.weather_future), R.id.weather_item_temp3).get(1).getText().toString());
		assertEquals(text(main, R.id.mdd_name), text(w, R.id.gobackTitle));
	}

	/**
	 * Searches a keyword and checks the scenic section and an injected ad row. It then opens the
	 * spots' more list and checks that the history keeps the keyword and can be cleared.
	 */
	@SuppressWarnings("unchecked")
	@Test
	public void searchByCategoryWithHistoryAndMore() throws Exception {
		Activity main = app.launch(new Intent(RuntimeEnvironment.getApplication(), MainCActivity2.class));
		main.findViewById(R.id.main_search).performClick();
		app.run(100);
		final Activity s = app.front();
		assertTrue(s instanceof SearchActivity);
		type(s, R.id.search_edtTxt, "鼓浪屿");
		s.findViewById(R.id.search).performClick();
		assertTrue(app.runUntil(10000, () -> app.findText("景点") != null));
		// type 1 with pageSize 20 is the scenic spot query; its first shopName must be the one
		// shown in jq_mingcheng.
		JSONObject spots = Backend.call("P_NOT_SEARCH_MORE", "keyWord", "鼓浪屿", "type", "1", "pageNumber", "1", "pageSize", "20")
				.getJSONObject("datas");
		JSONArray spotList = spots.getJSONArray("list");
		assertEquals(spotList.getJSONObject(0).getString("shopName"), text(s, R.id.jq_mingcheng));
		assertNotNull(app.findText("鼓浪屿张三疯奶茶")); // a shop of the keyword
		ListView results = (ListView) s.findViewById(R.id.sech_history_ls); // an ad among the information rows
		((List<Object>) field(field(((android.widget.HeaderViewListAdapter) results.getAdapter()).getWrappedAdapter(), "mpHeadlinesPage"), "list")).add(ad());
		// The ad was appended straight into the private list of the mpHeadlinesPage object held by
		// the wrapped adapter. adShown builds each row by calling getView on the adapter, so the
		// new entry is found without a redraw.
		adShown(results);
		// "更多" for the spots: all of them on the last page
		s.findViewById(R.id.jq_gengduo).performClick();
		// The wait needs both the more screen in front and a non-empty result_num.
		assertTrue(app.runUntil(10000, () -> app.front() instanceof SearchMoreActivity
				&& text(app.front(), R.id.result_num).length() > 0));
		Activity more = app.front();
		assertEquals("共搜到" + spots.getInt("totalRow") + "个结果", text(more, R.id.result_num));
		// With pageSize 20 all spots fit in one page. The adapter counts two rows beyond the
		// spots.
		assertEquals(spotList.length(), ((ListView) more.findViewById(R.id.search_more_listview)).getAdapter().getCount() - 2);
		// Finding no 加载更多 text anywhere means the list offers no further page.
		assertEquals(null, app.findText("加载更多"));
		// the keyword is kept in the history, and cleared
		Activity again = app.launch(new Intent(RuntimeEnvironment.getApplication(), SearchActivity.class));
		assertTrue(texts((ListView) again.findViewById(R.id.sech_history_ls_2), View.NO_ID).contains("鼓浪屿"));
		// After delete, a third SearchActivity must show sech_history_tv.
		again.findViewById(R.id.delete).performClick();
		Activity third = app.launch(new Intent(RuntimeEnvironment.getApplication(), SearchActivity.class));
		assertTrue(third.findViewById(R.id.sech_history_tv).isShown());
	}

	/**
	 * The headline category's full results (type 66): a row per headline with its title and place; a tap opens it.
	 * An ad among the information results (type 4) shows its title and picture.
	 */
	@SuppressWarnings("unchecked")
	@Test
	public void searchMoreHeadlines() throws Exception {
		// keyWord and type travel in one Bundle given to putExtras. The same Bundle is reused
		// further down with type changed to 4.
		Bundle b = new Bundle();
		b.putString("keyWord", "鼓浪屿");
		b.putInt("type", 66);
		Activity more = app.launch(new Intent(RuntimeEnvironment.getApplication(), SearchMoreActivity.class).putExtras(b));
		assertTrue(app.runUntil(10000, () -> text(more, R.id.result_num).length() > 0));
		app.run(100);
		JSONObject head = Backend.call("P_NOT_SEARCH_MORE", "keyWord", "鼓浪屿", "type", "66", "pageNumber", "1", "pageSize", "20")
				.getJSONObject("datas").getJSONArray("list").getJSONObject(0);
		ListView list = (ListView) more.findViewById(R.id.search_more_listview);
		assertEquals(head.getString("title"), texts(list, R.id.house_mingcheng).get(0));
		assertEquals(head.getString("areaName"), texts(list, R.id.house_dizhi).get(0));
		// The first row's search_result_house view is clicked. It must open NoticeActivity with a
		// headline extra whose headId matches the server's first item.
		all(list, R.id.search_result_house, View.class).get(0).performClick();
		app.run(200);
		assertTrue(app.front() instanceof com.yq.yqc.activity.NoticeActivity);
		assertEquals(head.getString("headId"), ((com.yq.yqc.bean.TuiJianBean_N.Headliens) app.front().getIntent()
				.getSerializableExtra("headline")).getHeadId());
		b.putInt("type", 4); // the information results, with an ad among them
		Activity info = app.launch(new Intent(RuntimeEnvironment.getApplication(), SearchMoreActivity.class).putExtras(b));
		assertTrue(app.runUntil(10000, () -> text(info, R.id.result_num).length() > 0));
		((List<Object>) field(info, "searchResults")).add(ad());
		// The ad is appended to the activity's private searchResults list, reached through
		// field().
		adShown((ListView) info.findViewById(R.id.search_more_listview));
	}

	/** A city picked from the search results: the destination tab switches to it and its lists sort by popularity. */
	@Test
	public void searchedCityListsByPopularity() throws Exception {
		final Activity main = app.launch(new Intent(RuntimeEnvironment.getApplication(), MainCActivity2.class));
		main.findViewById(R.id.main_search).performClick();
		app.run(100);
		Activity s = app.front();
		type(s, R.id.search_edtTxt, "厦门");
		s.findViewById(R.id.search).performClick();
		assertTrue(app.runUntil(10000, () -> app.findText("福建省-厦门市") != null));
		// The first search_result_city view is looked up from the window's decor view, so its
		// place in the layout doesn't matter.
		all(s.getWindow().getDecorView(), R.id.search_result_city, View.class).get(0).performClick();
		// Picking a city must bring the same main instance back to the front, now naming a city
		// that contains 厦门.
		assertTrue(app.runUntil(15000, () -> app.front() == main && text(main, R.id.mdd_name).contains("厦门")));
		assertTrue(app.runUntil(15000, () -> {
			main.findViewById(R.id.whither_food).performClick();
			app.run(50);
			return app.front() instanceof ShangPuActivity;
		}));
		Activity sp = app.front();
		loaded();
		assertTrue(((android.widget.RadioButton) sp.findViewById(R.id.shangpu_juli)).isChecked());
		assertFalse(sp.findViewById(R.id.shangpu_all).isShown()); // no distance order away from the user
		List<String> labels = texts((ListView) sp.findViewById(R.id.listFragment_listView), R.id.shangpu_distance);
		// Popularity labels start with 人气 and must not rise from row to row.
		assertTrue(labels.get(0).startsWith("人气") && ordered(labels, false));
		// all of the city's scenic spots, in one page
		sp.findViewById(R.id.whither_scenic).performClick();
		loaded();
		// totalRow counts the city's scenic spots (type 100), looked up by province and city name.
		int spots = Backend.call("P_NOT_GET_DESTINATION_SHOP_LIST", "serviceTypeIds", "100", "provinceName", "福建省",
				"cityName", "厦门市", "pageNumber", "1").getJSONObject("datas").getInt("totalRow");
		// More than ten spots, so the equality below checks a list longer than ten rows.
		assertTrue(spots > 10);
		// The adapter holds two rows beyond the spots.
		assertEquals(spots, ((ListView) sp.findViewById(R.id.listFragment_listView)).getAdapter().getCount() - 2);
	}

	/**
	 * The shop list's rows: a page refilled into the list the adapter holds is shown; a row reused for a shop
	 * without tags or type shows none of the previous shop's, and one with six tags shows its first five.
	 */
	@Test
	public void shopRowsReusedShowOnlyTheirOwnTagsAndType() throws Exception {
		// Takes the server's first page and edits it. Row 1 loses tagList and gets an empty
		// serviceTypeIds; row 2 gets six tags, 标签1 to 标签6.
		JSONArray rows = Backend.call("P_NOT_GET_DESTINATION_SHOP_LIST", "pageNumber", "1").getJSONObject("datas")
				.getJSONArray("list");
		rows.getJSONObject(1).remove("tagList");
		rows.getJSONObject(1).put("serviceTypeIds", "");
		JSONArray six = new JSONArray();
		for (int i = 1; i <= 6; i++) {
			six.put(new JSONObject().put("tagName", "标签" + i));
		}
		rows.getJSONObject(2).put("tagList", six);
		// The adapter is made over the shops list while it is still empty. It is then filled, and
		// updateRes is given that same list; the count must equal the JSON row count.
		List<SPModel> shops = new ArrayList<SPModel>();
		MyAdapter adapter = new MyAdapter(shops, RuntimeEnvironment.getApplication(), "厦门市");
		// Gson maps the edited JSON to SPModel objects. The anonymous TypeToken keeps the list's
		// element type, which plain List.class would lose.
		shops.addAll(new com.google.gson.Gson().<List<SPModel>>fromJson(rows.toString(),
				new com.google.gson.reflect.TypeToken<List<SPModel>>() {}.getType()));
		adapter.updateRes(shops);
		assertEquals(rows.length(), adapter.getCount());
		ListView parent = new ListView(RuntimeEnvironment.getApplication());
		// Row 0 is built fresh and must show a tag and a type background, so the reuse below has
		// something to clear.
		View row = adapter.getView(0, null, parent);
		assertTrue(row.findViewById(R.id.tag_tv_1).getVisibility() == View.VISIBLE);
		assertNotNull(row.findViewById(R.id.shop_type_tv).getBackground());
		// The same view is passed as convertView for row 1, which must hide tag_tv_1 with GONE and
		// drop the type background to null.
		adapter.getView(1, row, parent);
		assertEquals(View.GONE, row.findViewById(R.id.tag_tv_1).getVisibility());
		assertEquals(null, row.findViewById(R.id.shop_type_tv).getBackground());
		// The view is reused again for row 2 with six tags. tag_tv_1 and tag_tv_5 read 标签1 and
		// 标签5, and tag_tv_5 is visible.
		adapter.getView(2, row, parent);
		assertEquals("标签1", ((TextView) row.findViewById(R.id.tag_tv_1)).getText().toString());
		assertEquals("标签5", ((TextView) row.findViewById(R.id.tag_tv_5)).getText().toString());
		assertEquals(View.VISIBLE, row.findViewById(R.id.tag_tv_5).getVisibility());
	}

	/** No keyword sends nothing; a keyword without hits shows the empty view. */
	@Test
	public void searchWithoutKeywordOrHits() throws Exception {
		Activity s = app.launch(new Intent(RuntimeEnvironment.getApplication(), SearchActivity.class));
		// Two spaces count as no keyword, and the toast 请输入搜索内容 is expected.
		type(s, R.id.search_edtTxt, "  ");
		s.findViewById(R.id.search).performClick();
		assertEquals("请输入搜索内容", org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
		type(s, R.id.search_edtTxt, "火星基地");
		s.findViewById(R.id.search).performClick();
		// A keyword with no hits must show no_content_search, and sech_history_ls must then not be
		// shown.
		assertTrue(app.runUntil(10000, () -> s.findViewById(R.id.no_content_search).isShown()));
		assertFalse(s.findViewById(R.id.sech_history_ls).isShown());
	}

	/**
	 * Pages each home "more" list to its last page through the 加载更多 footer and checks no load link
	 * is left. Each screen is then pulled to refresh and left. Last, a scenic area's headline list
	 * is checked.
	 */
	@Test
	public void moreListsPagedToTheLastPage() throws Exception {
		// the home tab's "more" links
		Activity main = app.launch(new Intent(RuntimeEnvironment.getApplication(), MainCActivity2.class));
		main.findViewById(R.id.main_tab_main).performClick();
		// Each entry pairs a link id, the activity that link opens, and the Backend procedure that
		// lists its rows.
		Object[][] screens = { { R.id.scenic_more, MoreScenicAreaActivity.class, "P_NOT_GET_RECOMMEND_SCENICAREA_LIST" },
				{ R.id.shop_more, MoreShopActivity.class, "P_NOT_GET_RECOMMEND_SHOP_LIST" },
				{ R.id.headlines_more, MoreHeadlinesActivity.class, "P_NOT_GET_CHEADLINES_LIST" } };
		for (Object[] sc : screens) {
			View more = main.findViewById((Integer) sc[0]);
			assertTrue(app.runUntil(10000, () -> more.isShown()));
			more.performClick();
			// isInstance on the class from the table checks that the expected screen came to the
			// front.
			assertTrue(app.runUntil(5000, () -> ((Class<?>) sc[1]).isInstance(app.front())));
			final Activity a = app.front();
			loaded();
			JSONObject first = Backend.call((String) sc[2], "pageNumber", "1", "isRecommend", "1").getJSONObject("datas");
			// The headlines procedure nests its page under cHeadlinesList. The others hold
			// totalPage and totalRow directly in datas.
			JSONObject page = first.has("cHeadlinesList") ? first.getJSONObject("cHeadlinesList") : first;
			// Every one of these screens is expected to have an XListView with the id
			// headlines_more, found from the decor view.
			final XListView list = (XListView) all(a.getWindow().getDecorView(), R.id.headlines_more, XListView.class).get(0);
			// Pages 2 up to totalPage are loaded one at a time; with totalPage 3 the loop runs for
			// n = 1 and 2.
			for (int n = 1; n < page.getInt("totalPage"); n++) {
				final int rows = list.getAdapter().getCount();
				// Selecting the second-last row scrolls to the end so the 加载更多 footer is laid out.
				// The click goes to that text's parent view.
				list.setSelection(rows - 2);
				app.run(100);
				((View) all(list, View.NO_ID, TextView.class).stream().filter(t -> "加载更多".equals(t.getText().toString()))
						.findFirst().get().getParent()).performClick();
				// The wait ends as soon as the adapter holds more rows than before the click.
				assertTrue(app.runUntil(10000, () -> list.getAdapter().getCount() > rows));
			}
			app.run(200);
			// After all pages the adapter holds totalRow rows plus two. The activity's toString
			// labels a failure with the screen that failed.
			assertEquals(a.toString(), page.getInt("totalRow"), list.getAdapter().getCount() - 2);
			list.setSelection(list.getAdapter().getCount() - 2);
			app.run(100);
			assertEquals(null, app.findText("加载更多"));
			// the user pulls the list to refresh and leaves before it answers
			list.autoRefresh();
			Thread.sleep(1000);
			app.leave();
		}
		// a scenic area's headlines, as the picture viewer's link opens them
		Intent i = new Intent(RuntimeEnvironment.getApplication(), com.yq.yqc.activity.HeadlinesListActivity.class);
		// scenicId 1004 with isMain 2 is the query the list must match. The title is scenicName
		// followed by 旅游头条.
		i.putExtra("scenicId", "1004");
		i.putExtra("scenicName", "环岛路");
		Activity h = app.launch(i);
		loaded();
		assertEquals("环岛路旅游头条", text(h, R.id.gobackTitle));
		JSONArray heads = Backend.call("P_NOT_GET_CHEADLINES_LIST", "scenicId", "1004", "pageNumber", "1", "isMain", "2")
				.getJSONObject("datas").getJSONObject("cHeadlinesList").getJSONArray("list");
		// Headline titles are read from the shop_shopName views in the headlines_more list.
		List<String> titles = texts((ListView) h.findViewById(R.id.headlines_more), R.id.shop_shopName);
		assertEquals(heads.length(), titles.size());
		assertEquals(heads.getJSONObject(0).getString("title"), titles.get(0));
	}

	// ------------------------------------------------------------------ helpers

	/** Main screen → destination tab (the located city). */
	private Activity mainOnDestination() throws Exception {
		// Clicks main_tab_whither without waiting for the tab's data, so callers retry their own
		// clicks until the next screen opens.
		Activity main = app.launch(new Intent(RuntimeEnvironment.getApplication(), MainCActivity2.class));
		main.findViewById(R.id.main_tab_whither).performClick();
		return main;
	}

	/** Waits until the loading dialog of the screen is gone. */
	private void loaded() throws Exception {
		// Runs 100 ms so the dialog can appear. It then waits up to 10 s until
		// DiversityProgressDialog.isShow() is false, and runs 100 ms more after it closes.
		app.run(100);
		assertTrue(app.runUntil(10000, () -> !com.yq.yqc.widget.DiversityProgressDialog.isShow()));
		app.run(100);
	}

	/** The user taps into the field and types. */
	static void type(Activity a, int id, String text) {
		TextView t = (TextView) a.findViewById(id);
		t.requestFocus();
		// Robolectric's Activity keeps its own focus record, which the host sets on a tap
		shadowOf(a).setCurrentFocus(t);
		// setText replaces the whole text, so a second call in the same test overwrites the first
		// keyword.
		t.setText(text);
	}

	static String text(Activity a, int id) {
		// Throws ClassCastException if the view is not a TextView, and NullPointerException if no
		// view has the id.
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/** The TextViews with the id under v, in screen order. */
	static List<TextView> all(View v, int id) {
		return all(v, id, TextView.class);
	}

	/** The views of the class with the id under v, in screen order. */
	static <T extends View> List<T> all(View v, int id, Class<T> cls) {
		// The walk is depth-first and pre-order: the view itself before its children, and children
		// in index order. A match needs both the id and the class; with View.NO_ID, every view of
		// the class that has no id matches.
		List<T> out = new ArrayList<T>();
		if (v.getId() == id && cls.isInstance(v)) {
			out.add(cls.cast(v));
		}
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				out.addAll(all(((ViewGroup) v).getChildAt(i), id, cls));
			}
		}
		return out;
	}

	/** Texts of the shown rows' views with the id. */
	static List<String> texts(ListView list, int id) {
		// Only views whose isShown is true are kept, so anything GONE, INVISIBLE or under a hidden
		// parent is skipped.
		List<String> out = new ArrayList<String>();
		for (TextView t : all(list, id)) {
			if (t.isShown()) {
				out.add(t.getText().toString());
			}
		}
		return out;
	}

	/** The numbers of labels like "距我1.2km" (in metres) or "人气9800", checked to run up (or down). */
	static boolean ordered(List<String> labels, boolean up) {
		// Strips every character but digits and dots from each label. It multiplies km values by
		// 1000 and negates them when up is false, then fails on any value smaller than the one
		// before. 人气9800 then 人气5000 with up false give -9800, -5000, which pass.
		List<Double> v = new ArrayList<Double>();
		for (String l : labels) {
			// A label with no digits leaves an empty string, and parseDouble then throws
			// NumberFormatException.
			v.add((up ? 1 : -1) * (l.endsWith("km") ? 1000 : 1) * Double.parseDouble(l.replaceAll("[^0-9.]", "")));
		}
		for (int i = 1; i < v.size(); i++) {
			if (v.get(i) < v.get(i - 1)) {
				return false;
			}
		}
		// Fewer than two labels return false, so an empty or one-row list never counts as ordered.
		return v.size() > 1;
	}

	/** A field of the object as the screen holds it. */
	static Object field(Object o, String name) throws Exception {
		// getDeclaredField looks only at the object's own class, not its superclasses, so the
		// field must be declared on the runtime class itself.
		java.lang.reflect.Field f = o.getClass().getDeclaredField(name);
		f.setAccessible(true);
		return f.get(o);
	}

	/** An information row that the server marks as an ad (type 999999), for the West Lake area. */
	static com.yq.yqc.bean.Information ad() {
		// Type 999999 marks the row as an ad. adShown looks for the title 西湖十景, and ad_banner_1
		// names the picture.
		com.yq.yqc.bean.Information ad = new com.yq.yqc.bean.Information();
		ad.setType("999999");
		ad.setAdsType("1");
		ad.setAdsBId("1201");
		ad.setAdsTitle("西湖十景");
		ad.setAdsPic("ad_banner_1");
		return ad;
	}

	/** The list draws the ad's row with its title and its picture (the server's 720 px wide one). */
	private void adShown(ListView list) throws Exception {
		// Builds every row with getView and a null convertView, and takes the first row with
		// exactly one item_title reading 西湖十景. It then waits until itme_iv holds a BitmapDrawable
		// 720 px wide. If no row matches, it throws an AssertionError.
		for (int p = 0; p < list.getAdapter().getCount(); p++) {
			View row = list.getAdapter().getView(p, null, list);
			if (all(row, R.id.item_title).size() == 1 && "西湖十景".equals(all(row, R.id.item_title).get(0).getText().toString())) {
				final android.widget.ImageView pic = (android.widget.ImageView) row.findViewById(R.id.itme_iv);
				assertTrue(app.runUntil(10000, () -> pic.getDrawable() instanceof android.graphics.drawable.BitmapDrawable
						&& ((android.graphics.drawable.BitmapDrawable) pic.getDrawable()).getBitmap().getWidth() == 720));
				return;
			}
		}
		throw new AssertionError("no ad row");
	}

	/** A finger tap on the map at a place (the stand-in map's own projection). */
	static void tapMap(MapView map, double lat, double lng) throws Exception {
		// toScreen is a private MapView method reached by reflection; it turns the LatLng into a
		// screen point for that map.
		java.lang.reflect.Method m = MapView.class.getDeclaredMethod("toScreen", LatLng.class);
		m.setAccessible(true);
		android.graphics.PointF p = (android.graphics.PointF) m.invoke(map, new LatLng(lat, lng));
		long t = SystemClock.uptimeMillis();
		// DOWN and then UP 50 ms later, both at p.x and 5 px above the projected point, form a
		// single tap.
		map.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, p.x, p.y - 5, 0));
		map.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, p.x, p.y - 5, 0));
	}
}
