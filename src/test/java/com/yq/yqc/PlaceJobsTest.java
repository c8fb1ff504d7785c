/*
 * Robolectric tests that drive the scenic-area home screen, the scenic-spot screen and the
 * picture, location and route screens through the app harness inherited from AppTest. Each test
 * launches a screen with the extras its caller would pass, then polls with app.runUntil until
 * views fill in, because content arrives from server answers on later looper turns. The private
 * helpers read views (grid texts, drawable resource ids, list titles, the showing dialog) or fetch
 * data from the server named by the yqc.server system property, so expectations follow what the
 * backend holds. Marks that a test toggles are toggled back before it ends.
 */
package com.yq.yqc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.yq.chat.ChatApplication;
import com.yq.yqc.activity.AdvisoryActivity;
import com.yq.yqc.activity.AdvisoryDetailsActivity;
import com.yq.yqc.activity.CommodityMainActivity;
import com.yq.yqc.activity.FeatureActivity;
import com.yq.yqc.activity.HeadlinesListActivity;
import com.yq.yqc.activity.LookH5PicActivity;
import com.yq.yqc.activity.LookLocationActivity;
import com.yq.yqc.activity.LookPicActivity;
import com.yq.yqc.activity.LookPicWhitherActivity;
import com.yq.yqc.activity.MoreFeatureActivity;
import com.yq.yqc.activity.ScenicAreaHomeActivity;
import com.yq.yqc.activity.ScenicspotActivity;
import com.yq.yqc.activity.StaggeredActivity;
import com.yq.yqc.bean.Information;
import com.yq.yqc.bean.ScenicHomeBean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/** Scenic area home, scenic spot page, pictures, location and route. */
@RunWith(RobolectricTestRunner.class)
public class PlaceJobsTest extends AppTest {

	/** A scenic area's home page, opened as the recommended-areas list opens it. */
	private Activity area(String bId) throws Exception {
		// Only bId and sourceType "1" are passed; any other extra the screen reads is absent here.
		Intent i = new Intent(RuntimeEnvironment.getApplication(), ScenicAreaHomeActivity.class);
		i.putExtra("bId", bId);
		i.putExtra("sourceType", "1");
		final Activity a = app.launch(i);
		// The page counts as open once its scroll view is shown, not once its sections have
		// loaded, so callers still poll for each section's content.
		assertTrue(app.runUntil(10000, () -> a.findViewById(R.id.scrollView_areahome).isShown()));
		return a;
	}

	private TextView waitText(final String text) throws Exception {
		// The text doubles as the failure message, so a timeout names what never appeared; the
		// view is looked up again after the wait to be returned.
		assertTrue(text, app.runUntil(10000, () -> app.findText(text) != null));
		return app.findText(text);
	}

	private void waitToast(final String text) throws Exception {
		// Only the newest toast is compared, so a toast with the same text left by an earlier step
		// satisfies this at once.
		assertTrue(text, app.runUntil(10000, () -> text.equals(ShadowToast.getTextOfLatestToast())));
	}

	private <T extends Activity> T waitFront(final Class<T> c) throws Exception {
		// isInstance also accepts subclasses of c; the class name is the failure message.
		assertTrue(c.getName(), app.runUntil(10000, () -> c.isInstance(app.front())));
		return c.cast(app.front());
	}

	/** The picture resource an ImageView shows, or above a TextView. */
	private static int icon(View v) {
		// For a TextView, index 1 of getCompoundDrawables is the top drawable (order left, top,
		// right, bottom); a view that is neither type throws ClassCastException.
		android.graphics.drawable.Drawable d = v instanceof ImageView ? ((ImageView) v).getDrawable()
				: ((TextView) v).getCompoundDrawables()[1];
		// Robolectric's shadow records the resource id the drawable was created from; no drawable
		// gives 0, which callers read as "not set yet".
		return d == null ? 0 : shadowOf(d).getCreatedFromResId();
	}

	/** The texts of the views with the id in each item of a grid or pager. */
	private static List<String> names(View parent, int id) {
		List<String> out = new ArrayList<String>();
		// Only child views that exist are read, not every adapter item, and each child must hold a
		// TextView with the id or the call throws.
		for (int i = 0; i < ((ViewGroup) parent).getChildCount(); i++) {
			out.add(((TextView) ((ViewGroup) parent).getChildAt(i).findViewById(id)).getText().toString());
		}
		return out;
	}

	/** Taps the picture of the named place in a grid of places. */
	private static void tapPlace(ViewGroup grid, String name) {
		// The first cell whose name matches exactly wins, and its jd_iv picture is clicked rather
		// than the cell itself.
		for (int i = 0; i < grid.getChildCount(); i++) {
			View cell = grid.getChildAt(i);
			if (name.equals(((TextView) cell.findViewById(R.id.jd_name_tv)).getText().toString())) {
				cell.findViewById(R.id.jd_iv).performClick();
				return;
			}
		}
		// Reached when no laid-out cell carries the name, for example a spot kept behind a folded
		// grid.
		throw new AssertionError("no " + name);
	}

	/**
	 * Reads the adapter rather than child views, so rows out of sight count too.
	 */
	private static List<String> titles(ListView lv) {
		List<String> out = new ArrayList<String>();
		for (int i = 0; i < lv.getAdapter().getCount(); i++) {
			// Adapter items that are not Information beans are skipped and not counted.
			if (lv.getAdapter().getItem(i) instanceof Information) {
				out.add(((Information) lv.getAdapter().getItem(i)).getTitle());
			}
		}
		return out;
	}

	/** A finger tap: a disabled view takes no click. */
	private static void tap(View v) {
		// Both events share down time t and the up comes 50 ms later at (1,1); dispatching them
		// runs the view's own touch handling, so the click happens only as a real tap would,
		// unlike performClick.
		long t = android.os.SystemClock.uptimeMillis();
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 1, 1, 0));
		v.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 1, 1, 0));
	}

	/** The newest footprint text that the backend has for a place (type 0 area, 1 spot). */
	private static String newestFootprint(String bId, String type) throws Exception {
		// Reads page 1 of the main footprints for the place straight from the server, outside the
		// app.
		String body = new String(new java.net.URL(System.getProperty("yqc.server") + "/P_NOT_ZUJI?isMain=1&pageNumber=1&type="
				+ type + "&bId=" + bId).openStream().readAllBytes(), "UTF-8");
		// The first element of datas.list is taken as newest, so the server's order decides; an
		// empty list throws JSONException and fails the test.
		return new org.json.JSONObject(body).getJSONObject("datas").getJSONArray("list").getJSONObject(0).getString("content");
	}

	private static String dialogMessage() {
		// A dismissed dialog or none at all gives null, so polling on this waits for a dialog that
		// is showing.
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		return d != null && d.isShowing() ? String.valueOf(shadowOf(d).getMessage()) : null;
	}

	@Test
	public void scenicAreaHomeShowsThePlaceAndKeepsTheUsersMarks() throws Exception {
		// The favourite and been-there marks belong to a logged-in user.
		app.login("13800000000", "123456");
		final Activity a = area("1201");
		waitText("杭州市西湖区龙井路1号");
		// Each section is polled until it equals the whole list in order, because sections fill in
		// after the page is shown.
		assertTrue(app.runUntil(10000, () -> names(a.findViewById(R.id.gsd_vp), R.id.attribution_tv)
				.equals(java.util.Arrays.asList("杭州市", "西湖区")))); // linked city and county
		assertTrue(app.runUntil(10000, () -> names(a.findViewById(R.id.jq_jingdian_gv), R.id.jd_name_tv)
				.equals(java.util.Arrays.asList("断桥残雪", "雷峰塔", "苏堤春晓", "三潭印月")))); // its spots
		assertTrue(app.runUntil(10000, () -> names(a.findViewById(R.id.jingqu_gv), R.id.jd_name_tv)
				.contains("灵隐寺"))); // nearby areas
		// The expected footprint is fetched live, so the check holds whichever footprint was
		// posted last.
		waitText(newestFootprint("1201", "0")); // footprints
		waitText("西湖断桥残雪：冬天来杭州的理由"); // news
		assertEquals("4张照片", ((TextView) a.findViewById(R.id.scenic_home_picNum)).getText().toString());

		// favourite and "been there", then both hold when the page is opened again
		final ImageView fav = (ImageView) a.findViewById(R.id.enshrine_tv);
		final TextView been = (TextView) a.findViewById(R.id.quguo_tv);
		// The been-there icon being set marks that the user's state has arrived; the starting
		// state is then read rather than assumed, so the test passes whichever way an earlier run
		// left it.
		assertTrue(app.runUntil(10000, () -> icon(been) != 0));
		// yi_collec is the favourited icon; the expected toast and later icon are chosen from
		// this.
		boolean wasFav = icon(fav) == R.drawable.yi_collec;
		final int beenBefore = icon(been);
		fav.performClick();
		waitToast(wasFav ? "已取消收藏" : "收藏成功");
		been.performClick();
		// The been-there tap gives no toast here, so only a change of icon is awaited.
		assertTrue(app.runUntil(10000, () -> icon(been) != beenBefore));
		a.finish();
		final Activity again = area("1201");
		// A favourite unmarked shows collec on reopening, an unfavourited one marked shows
		// yi_collec.
		final int favNow = wasFav ? R.drawable.collec : R.drawable.yi_collec;
		assertTrue(app.runUntil(10000, () -> icon(again.findViewById(R.id.enshrine_tv)) == favNow
				&& icon(again.findViewById(R.id.quguo_tv)) != beenBefore));

		// all of its news: the home page shows three, AdvisoryActivity all four
		assertEquals("全部4条资讯", waitText("全部4条资讯").getText().toString());
		// The home list holds three Information items while its header counts four.
		assertEquals(3, titles((ListView) again.findViewById(R.id.zixun_lv)).size());
		again.findViewById(R.id.zixun_mun_ll).performClick();
		final AdvisoryActivity all = waitFront(AdvisoryActivity.class);
		assertTrue(app.runUntil(10000, () -> titles((ListView) all.findViewById(R.id.zixun_lv)).size() == 4));
		assertTrue(titles((ListView) all.findViewById(R.id.zixun_lv)).contains("雷峰塔夜间开放延长至晚九点"));
		all.finish();
		// Lets the finish settle so the next click lands on the home page again.
		app.run(200);
		again.findViewById(R.id.imageView3).performClick(); // the food around it
		waitFront(com.yq.yqc.activity.ShangPuActivity.class);
		waitText("楼外楼");
		app.front().finish();
		app.run(200);
		// Both marks are tapped once more so the next run starts from the state this one found.
		again.findViewById(R.id.enshrine_tv).performClick(); // back as it was
		waitToast(wasFav ? "收藏成功" : "已取消收藏");
		again.findViewById(R.id.quguo_tv).performClick();
		assertTrue(app.runUntil(10000, () -> icon(again.findViewById(R.id.quguo_tv)) == beenBefore));
	}

	@Test
	public void scenicSpotPageFromTheAreasSpots() throws Exception {
		app.login("13800000000", "123456");
		// Area 1001's spots grid is the way into a spot page, as a user would go.
		final ViewGroup spots = (ViewGroup) area("1001").findViewById(R.id.jq_jingdian_gv);
		assertTrue(app.runUntil(10000, () -> spots.getChildCount() > 0)); // the spots come in their own answer
		tapPlace(spots, "日光岩");
		final ScenicspotActivity s = waitFront(ScenicspotActivity.class);
		waitText("厦门市思明区鼓浪屿日光岩");
		// Spot footprints are asked for with type "1" and bId 2001.
		waitText(newestFootprint("2001", "1")); // visitors' footprints
		waitText("港仔后海滨浴场"); // nearby
		// The nearby place's distance line, waited for as shown text.
		waitText("相距150m");

		final ImageView fav = (ImageView) s.findViewById(R.id.enshrine_tv);
		// Waiting for a set icon ensures wasFav reflects the server's answer, not the layout
		// default.
		assertTrue(app.runUntil(10000, () -> icon(fav) != 0));
		boolean wasFav = icon(fav) == R.drawable.yi_collec;
		fav.performClick();
		waitToast(wasFav ? "已取消收藏" : "收藏成功");
		// The second tap restores the mark, with the opposite toast.
		fav.performClick();
		waitToast(wasFav ? "收藏成功" : "已取消收藏");

		s.findViewById(R.id.scroll_share_iv).performClick();
		app.run(100);
		// The share button opens a popup; tv_1 is its first choice, and this device answers with
		// the toast below.
		shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
				.findViewById(R.id.tv_1).performClick();
		waitToast("未安装微信");

		s.findViewById(R.id.feature_open).performClick();
		waitFront(MoreFeatureActivity.class);
		waitText("全岛最高点");
		app.front().finish();
		// Opens the messages screen from the spot page.
		s.findViewById(R.id.scroll_chat_iv).performClick();
		waitFront(com.yq.yqc.MessageManageActivity.class);
		waitText("聊天");

		// the shop page's features
		Intent shop = new Intent(RuntimeEnvironment.getApplication(), CommodityMainActivity.class);
		// A shop page opened directly, with ShopType "3", to reach its features page through its
		// tags.
		shop.putExtra("bId", "3201");
		shop.putExtra("ShopType", "3");
		final Activity c = app.launch(shop);
		assertTrue(app.runUntil(10000, () -> c.findViewById(R.id.comm_shop_tags).isShown()));
		c.findViewById(R.id.comm_shop_tags).performClick();
		waitFront(FeatureActivity.class);
		waitText("老字号");
	}

	@Test
	public void picturesPagedAndShownLarge() throws Exception {
		// Tapping the cover picture opens the picture wall, no login needed.
		area("1001").findViewById(R.id.scenic_home_cover).performClick();
		StaggeredActivity st = waitFront(StaggeredActivity.class);
		// The pager's first laid-out page, child 0, holds the grid of all pictures.
		final RecyclerView all = (RecyclerView) ((ViewPager) st.findViewById(R.id.mViewPager)).getChildAt(0)
				.findViewById(R.id.staggered_recycler);
		// The first load fills exactly 20 items.
		assertTrue(app.runUntil(10000, () -> all.getAdapter() != null && all.getAdapter().getItemCount() == 20));
		// the area's and its spots' pictures and the visitors' ones: more than one page
		all.scrollToPosition(19);
		app.run(300);
		all.smoothScrollBy(0, 10);
		assertTrue(app.runUntil(10000, () -> all.getAdapter().getItemCount() > 20));
		final int total = all.getAdapter().getItemCount();
		// After the last page a further nudge must load nothing; the 1500 ms run gives any request
		// time to land.
		all.smoothScrollBy(0, 10); // the last page is in: nothing more is loaded
		app.run(1500);
		assertEquals(total, all.getAdapter().getItemCount());
		// The last item opens the large viewer, whose counter reads as a fraction over the total.
		all.getChildAt(all.getChildCount() - 1).performClick();
		waitFront(LookPicActivity.class);
		waitText("/" + total);
		waitText("来自");

		// a post's pictures from its page
		ListView news = (ListView) area("1301").findViewById(R.id.zixun_lv);
		assertTrue(app.runUntil(10000, () -> news.getChildCount() > 0));
		news.performItemClick(news.getChildAt(0), 0, 0);
		AdvisoryDetailsActivity d = waitFront(AdvisoryDetailsActivity.class);
		// The WebView is the first child of the mWebView container.
		final android.webkit.WebView page = (android.webkit.WebView) ((ViewGroup) d.findViewById(R.id.mWebView)).getChildAt(0);
		assertTrue(app.runUntil(10000, () -> shadowOf(page).getLastLoadedUrl() != null));
		// The HTML is fetched over the network at the URL the WebView loaded, to find the picture
		// links in it.
		String html = new String(new java.net.URL(shadowOf(page).getLastLoadedUrl()).openStream().readAllBytes(), "UTF-8");
		Matcher m = Pattern.compile("href=\"(mympheadlineimg:[^\"]*)\"").matcher(html);
		// Two finds leave the matcher on the second picture link, so group(1) is that link.
		assertTrue(m.find() && m.find()); // the user taps the second picture
		// Html.fromHtml turns HTML entities in the href back into plain characters, giving the URL
		// the page would hand to shouldOverrideUrlLoading.
		shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, android.text.Html.fromHtml(m.group(1)).toString());
		waitFront(LookH5PicActivity.class);
		// The second of three pictures.
		waitText("2/3");

		// the destination picture viewer (no screen opens it), with its extras
		ArrayList<Map<String, ScenicHomeBean.ShopPicList>> pics = new ArrayList<Map<String, ScenicHomeBean.ShopPicList>>();
		// Each entry is a one-key map under "shopPic", the shape the viewer's "map" extra is given
		// here.
		for (String k : new String[] { "sa_1201_1", "sa_1201_2" }) {
			ScenicHomeBean.ShopPicList p = new ScenicHomeBean.ShopPicList();
			p.setShopPic(k);
			Map<String, ScenicHomeBean.ShopPicList> one = new HashMap<String, ScenicHomeBean.ShopPicList>();
			one.put("shopPic", p);
			pics.add(one);
		}
		Intent w = new Intent(RuntimeEnvironment.getApplication(), LookPicWhitherActivity.class);
		w.putExtra("map", pics);
		// The str extra is comma-separated; its first field is the text tapped below to reach the
		// headlines list.
		w.putExtra("str", "更多头条,西湖,1201,西湖音乐节,6001");
		app.launch(w);
		waitText("1/2");
		app.findText("更多头条").performClick();
		waitFront(HeadlinesListActivity.class);
	}

	@Test
	public void locationFromTheStaticMapOffersTheMapApps() throws Exception {
		final ImageView map = (ImageView) area("1201").findViewById(R.id.scenicspot_map);
		// The map counts as loaded once a bitmap 400 pixels wide from the server is set, not a
		// placeholder.
		assertTrue(app.runUntil(10000, () -> map.getDrawable() instanceof BitmapDrawable
				&& ((BitmapDrawable) map.getDrawable()).getBitmap().getWidth() == 400)); // the server's static map
		map.performClick();
		LookLocationActivity l = waitFront(LookLocationActivity.class);
		waitText("西湖");
		waitText("杭州市西湖区龙井路1号");
		String none = "你当前没有可用地图应用，去应用商店下载安装吧！";
		tap(l.findViewById(R.id.daohang));
		// With no map apps installed, the tap leads to a dialog carrying this message.
		assertTrue(app.runUntil(10000, () -> none.equals(dialogMessage())));
		ShadowAlertDialog.getLatestAlertDialog().dismiss();
		// Resetting clears the record of the latest dialog, so the next poll only sees a new one.
		ShadowAlertDialog.reset();
		tap(l.findViewById(R.id.daohang)); // asked again, it answers again
		assertTrue(app.runUntil(10000, () -> none.equals(dialogMessage())));
		ShadowAlertDialog.getLatestAlertDialog().dismiss();
		ShadowAlertDialog.reset();
		// The screen is finished before its answer arrives; 3000 ms of looper time must bring no
		// dialog.
		tap(l.findViewById(R.id.daohang)); // asked, then left before the answer: none for the screen left
		l.finish();
		app.run(3000);
		assertEquals(null, ShadowAlertDialog.getLatestAlertDialog());
	}

	/**
	 * With map apps installed and location allowed only on the screen: Gaode picked before the position is known says
	 * so, the list closed with back leaves the button usable, the route starts where the user is, and leaving stops
	 * the location client.
	 */
	@Test
	public void locationAllowedOnTheScreenStartsTheRouteThereAndLeavingStopsLocating() throws Exception {
		PackageInfo baidu = new PackageInfo();
		baidu.packageName = "com.baidu.BaiduMap";
		baidu.applicationInfo = new ApplicationInfo();
		baidu.applicationInfo.packageName = baidu.packageName;
		// Installing both packages makes the screen offer both map apps.
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(baidu);
		PackageInfo gaode = new PackageInfo();
		gaode.packageName = "com.autonavi.minimap";
		gaode.applicationInfo = new ApplicationInfo();
		gaode.applicationInfo.packageName = gaode.packageName;
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(gaode);
		ImageView map = (ImageView) area("1201").findViewById(R.id.scenicspot_map);
		String[] where = { Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION };
		// Permissions denied at launch make the screen request them.
		shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(where);
		map.performClick();
		LookLocationActivity l = waitFront(LookLocationActivity.class);
		// The screen asks with request code 4, which onRequestPermissionsResult gets below.
		assertEquals(4, shadowOf(l).getLastRequestedPermission().requestCode);
		tap(l.findViewById(R.id.daohang)); // Gaode maps before the user's position is known
		assertTrue(app.runUntil(10000, () -> mapList() != null && mapList().getChildCount() > 1));
		// The entry at index 1 is the second map app in the list.
		mapList().performItemClick(mapList().getChildAt(1), 1, 1);
		// No position is known yet, so the screen shows a toast and keeps the button enabled.
		waitToast("未获取到您的位置，请稍后再试");
		assertTrue(l.findViewById(R.id.daohang).isEnabled()); // then the user allows it
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(where);
		// Robolectric does not call back after a grant, so the result is delivered by hand with
		// the same code and permissions.
		l.onRequestPermissionsResult(4, where, new int[] { PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED });
		ShadowAlertDialog.reset();
		tap(l.findViewById(R.id.daohang));
		assertTrue(app.runUntil(10000, () -> mapList() != null));
		// Back on the dialog must leave the button enabled, as checked after 300 ms.
		ShadowAlertDialog.getLatestAlertDialog().onBackPressed(); // the list of map apps closed with back
		app.run(300);
		assertTrue(l.findViewById(R.id.daohang).isEnabled());
		ShadowAlertDialog.reset();
		tap(l.findViewById(R.id.daohang));
		assertTrue(app.runUntil(10000, () -> mapList() != null && mapList().getChildCount() > 0));
		mapList().performItemClick(mapList().getChildAt(0), 0, 0); // Baidu maps, from where the user is
		app.run(300);
		List<Intent> out = app.outside();
		// The newest outgoing intent carries the user's position as origin=latlng:lat,lng.
		assertTrue(out.get(out.size() - 1).getDataString().contains("origin=latlng:39.9087,116.3975|"));
		l.finish(); // the user leaves: no more fixes
		app.run(300);
		// A one-element array lets the anonymous listener count while the local stays final.
		final int[] fixes = { 0 };
		// A listener added after finishing would still get fixes if the client kept running.
		l.locationClient.registerLocationListener(new BDLocationListener() {
			@Override
			public void onReceiveLocation(BDLocation location) {
				fixes[0]++;
			}
		});
		// Six seconds of main-looper time pass without real waiting.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
		assertEquals(0, fixes[0]);
	}

	/** The map-app list in the dialog shown, or null. */
	private static ListView mapList() {
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		// A dismissed or missing dialog gives null, so callers poll for a list that is showing.
		return d != null && d.isShowing() ? (ListView) d.findViewById(R.id.mapList) : null;
	}

	/** Flag 0 (the place is not on file) shows the server's message; flag 2 (stale session) sends the user away. */
	@Test
	public void placeNotOnFileOrSessionStale() throws Exception {
		// bId 99999 has no place on the server, for either screen.
		Intent i = new Intent(RuntimeEnvironment.getApplication(), ScenicspotActivity.class);
		i.putExtra("bId", "99999");
		app.launch(i);
		waitToast("该商户不存在");
		i = new Intent(RuntimeEnvironment.getApplication(), ScenicAreaHomeActivity.class);
		i.putExtra("bId", "99999");
		app.launch(i);
		waitToast("该景区不存在");

		app.login("13800000000", "123456");
		// A stored token the server refuses leads to a logout.
		ChatApplication.getUserBInfoShared().edit().putString("token", "stale").commit();
		i.putExtra("bId", "1001");
		app.launch(i);
		waitToast("请重新登录");
		// The token is emptied rather than removed, so the default null is not returned.
		assertEquals("", ChatApplication.getUserBInfoShared().getString("token", null));
		waitFront(MainCActivity2.class);
	}

	/** Sharing the page of a scenic area that is not on file leaves the page open. */
	@Test
	public void shareOnAnAreaNotOnFileKeepsThePage() throws Exception {
		Intent i = new Intent(RuntimeEnvironment.getApplication(), ScenicAreaHomeActivity.class);
		i.putExtra("bId", "99999");
		Activity a = app.launch(i);
		waitToast("该景区不存在");
		// On a page with no place loaded, the share tap must neither crash nor close it.
		a.findViewById(R.id.scroll_share_iv).performClick();
		app.run(100);
		shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
				.findViewById(R.id.tv_1).performClick();
		app.run(100);
		assertTrue(a == app.front() && !a.isFinishing());
	}

	/** The spots grid shows six and the rest behind "展开更多景点", and folds back. */
	@Test
	public void spotGridShowsSixThenAll() throws Exception {
		Activity a = area("1001");
		final ViewGroup grid = (ViewGroup) a.findViewById(R.id.jq_jingdian_gv);
		// The folded grid holds six cells; area 1001 has seven spots, as the unfolded count shows.
		assertTrue(app.runUntil(10000, () -> grid.getChildCount() == 6));
		TextView more = (TextView) a.findViewById(R.id.quanbu_jd);
		assertEquals("展开更多景点", more.getText().toString());
		more.performClick();
		// Expanding only adds cells, polled for up to five seconds.
		assertTrue(app.runUntil(5000, () -> grid.getChildCount() == 7));
		assertEquals("收起", more.getText().toString());
		more.performClick();
		assertTrue(app.runUntil(5000, () -> grid.getChildCount() == 6));
		assertEquals("展开更多景点", more.getText().toString());
	}
}
