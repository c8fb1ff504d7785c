/*
 * Robolectric tests that drive the app's people screens against the backend reached through the
 * shared app and Backend helpers: user homes with follow and blacklist, footprint writing and the
 * lists that show footprints, fans and follows, address-book matching, new friends, sharing to a
 * friend, and favourites. Each test logs in through app.login, starts screens with intents built
 * by open or app.launch, then polls with app.runUntil or waitFor until a text, toast, dialog or
 * front activity shows. Device's contact and picture lists feed the content providers registered
 * in setUp. Texts built with System.nanoTime make each check match only the rows this run wrote.
 */
package com.yq.yqc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.SharedPreferences;

import org.json.JSONObject;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.yq.yqc.activity.AddAttentionAndFansActivity;
import com.yq.yqc.activity.AddNewFriendActivity;
import com.yq.yqc.activity.AttentionAndFansActivity;
import com.yq.yqc.activity.CollectShopListActivity;
import com.yq.yqc.activity.LoginActivity;
import com.yq.yqc.activity.ScenicspotActivity;
import com.yq.yqc.activity.ShareYQFriendActivity;
import com.yq.yqc.activity.UserHomeActivity;
import com.yq.yqc.activity.UserHomeMineTrackActivity;
import com.yq.yqc.activity.WhitherTrackActivity;
import com.yq.yqc.activity.WriteTrackActivity;
import com.yq.yqc.activity.ZuJiActivity;
import com.handmark.pulltorefresh.library.PullToRefreshGridView;
import com.yq.yqc.bean.AttentionAndFansBean;
import com.yq.yqc.bean.MineTrackBean;
import com.yq.yqc.bean.TuiJianBean_N.ShopListItem;
import com.yq.yqc.view.xlistview.XListView;
import com.yq.chat.activity.MainChatActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/** User home, footprints, follows, fans and friends, favourites. */
@RunWith(RobolectricTestRunner.class)
public class PeopleJobsTest extends AppTest {

	/**
	 * Account used by most tests; the paged-list tests log in with another phone number, so their
	 * many footprints and favourites pile up on a separate account.
	 */
	private static final String PHONE = "13800000000", PASSWORD = "123456";


	@Before
	public void setUp() throws Exception {
		// The lists are cleared before registering, so contacts or pictures a previous test added
		// never reach the next one's provider queries.
		Device.contacts.clear();
		Device.pictures.clear();
		// Device answers the contacts, SIM ("icc") and media authorities, so the address book and
		// the picture picker read its lists rather than an empty system provider.
		Robolectric.setupContentProvider(Device.class, "com.android.contacts");
		Robolectric.setupContentProvider(Device.class, "icc");
		Robolectric.setupContentProvider(Device.class, "media");
	}

	@Test
	public void userHomeShowsTheServersProfileAndKeepsFollowAndBlacklist() throws Exception {
		SharedPreferences me = app.login(PHONE, PASSWORD);
		// one's own home, as the left menu opens it
		final Activity mine = open(UserHomeActivity.class, "userId", me.getString("userId", ""));
		// waitFor polls the whole window for up to 10 s; the name appears only after the profile
		// reply arrives.
		waitFor(mine, "游客小明");
		// This panel is checked only on one's own home; the rest of the test uses another user's
		// home.
		assertEquals(View.VISIBLE, mine.findViewById(R.id.user_home_mine).getVisibility());
		mine.finish();

		// another user's home, as a review or footprint avatar opens it
		Activity home = open(UserHomeActivity.class, "userId", "2");
		waitFor(home, "阿海");
		waitFor(home, "日光岩顶上的风很大");
		home.findViewById(R.id.radioButton_dian).performClick();
		waitFor(home, "小巷里随便走走都是风景");
		home.findViewById(R.id.radioButton_zixun).performClick();
		waitFor(home, "环岛路骑行攻略");
		home.findViewById(R.id.radioButton_info).performClick();
		waitFor(home, "达人认证：旅行摄影");
		waitFor(home, "摄影师");

		// follow (or unfollow): the fans count moves at once and the server keeps it
		boolean followed = followed(home);
		// fans returns -1 while the count text is still empty, so this read assumes the profile
		// already loaded, as the waits above ensure.
		int fans = fans(home);
		home.findViewById(R.id.user_guanzhu_iv).performClick();
		// For example, not followed with 12 fans gives 13; followed with 12 gives 11. Either
		// starting state works, so the test survives the state a previous run left.
		final int expected = fans + (followed ? -1 : 1);
		final Activity h1 = home;
		assertTrue(app.runUntil(10000, () -> fans(h1) == expected));
		// Reopening reloads the profile from the server, which shows the new count and icon were
		// stored and not only drawn.
		home = reopen(home, "2");
		assertEquals(expected, fans(home));
		assertEquals(!followed, followed(home));

		// blacklist, then remove from the blacklist: each holds on reopening; while blacklisted the server
		// refuses a follow with its message and the count stays
		more(home, "拉黑").performClick();
		// Gives the confirm dialog time to show before dialog() takes the latest AlertDialog.
		app.run(300);
		dialog().findViewById(R.id.sure_black).performClick();
		assertTrue(app.runUntil(10000, () -> "已拉黑".equals(ShadowToast.getTextOfLatestToast())));
		home = reopen(home, "2");
		// Read again after reopening; the checks below compare against the count on this fresh
		// page.
		fans = fans(home);
		home.findViewById(R.id.user_guanzhu_iv).performClick();
		assertTrue(app.runUntil(10000, () -> "你们之间有拉黑关系，无法关注".equals(ShadowToast.getTextOfLatestToast())));
		assertEquals(fans, fans(home));
		// Blacklisting leaves the user unfollowed, whatever state the follow step ended in.
		assertFalse(followed(home));
		more(home, "取消拉黑").performClick();
		assertTrue(app.runUntil(10000, () -> "已取消拉黑".equals(ShadowToast.getTextOfLatestToast())));
		home = reopen(home, "2");
		// Only the label is checked: after unblocking and reopening, the menu offers blacklisting
		// again.
		more(home, "拉黑");
	}

	/** A post in another user's home opens that post's page. */
	@Test
	public void userHomePostOpensItsOwnPage() throws Exception {
		app.login(PHONE, PASSWORD);
		Activity home = open(UserHomeActivity.class, "userId", "2");
		waitFor(home, "阿海");
		home.findViewById(R.id.radioButton_zixun).performClick();
		View row = waitFor(home, "环岛路骑行攻略");
		// waitFor returns the TextView inside the row; climbing to the XListView's direct child
		// gives the row that performItemClick and getPositionForView need.
		while (!(row.getParent() instanceof XListView)) {
			row = (View) row.getParent();
		}
		XListView list = (XListView) row.getParent();
		int position = list.getPositionForView(row);
		list.performItemClick(row, position, list.getItemIdAtPosition(position));
		assertTrue(app.runUntil(5000, () -> app.front() instanceof com.yq.yqc.activity.AdvisoryDetailsActivity));
		// The opened detail page carries the tapped post in its intent, and its head id must be
		// that of this post.
		assertEquals("5003", ((com.yq.yqc.bean.Information) app.front().getIntent().getSerializableExtra("information")).getHeadId());
	}

	/** Offline, another user's home has no profile; its "more" and message buttons leave it open. */
	@Test
	public void anotherUsersHomeOpenedOfflineKeepsItsButtons() throws Exception {
		app.login(PHONE, PASSWORD);
		// A null active network makes the app see no connection, so no profile is fetched.
		shadowOf((android.net.ConnectivityManager) RuntimeEnvironment.getApplication()
				.getSystemService(android.content.Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		Activity home = open(UserHomeActivity.class, "userId", "2");
		// gobackAction is the button that opens the "more" menu on another user's home (see more).
		home.findViewById(R.id.gobackAction).performClick();
		home.findViewById(R.id.user_sixin_iv).performClick();
		app.run(300);
		// Neither button finished the home nor put another activity in front of it.
		assertTrue(app.front() == home);
	}

	/**
	 * Native graphics let picture() compress a real PNG for the upload.
	 */
	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void footprintWithAPictureIsListedForThePlaceTheCityAndMeThenDeleted() throws Exception {
		SharedPreferences me = app.login(PHONE, PASSWORD);
		File png = picture("track.png");
		// The picker lists Device.pictures in order, so this file is the first cell pickPicture
		// taps.
		Device.pictures.add(png.getPath());
		String text = "环岛骑车到鼓浪屿码头 " + System.nanoTime();

		// the scenic area page opens the writer with its bId and shopType "0"
		final Activity write = open(WriteTrackActivity.class, "bId", "1001", "shopType", "0");
		pickPicture(write);
		((EditText) write.findViewById(R.id.dianping_edittext)).setText(text);
		write.findViewById(R.id.activity_selectimg_send).performClick();
		// The writer finishes itself after a successful send; 15 s leaves room for the picture
		// upload.
		assertTrue(app.runUntil(15000, () -> write.isFinishing()));
		assertEquals("足迹发布成功", ShadowToast.getTextOfLatestToast());

		// my footprints (left menu): the text, and the picture uploaded through Qiniu under its name
		Bundle b = new Bundle();
		// An empty othersId with one's own id and token lists the logged-in user's own footprints.
		b.putString("userId", me.getString("userId", ""));
		b.putString("token", me.getString("token", ""));
		b.putString("othersId", "");
		Activity mine = app.launch(new Intent(RuntimeEnvironment.getApplication(), UserHomeMineTrackActivity.class).putExtras(b));
		TextView row = waitFor(mine, text);
		// Takes the list's first footprint, the newest, as the one just written, and its pics key.
		String pics = items((ListView) mine.findViewById(R.id.track_list), MineTrackBean.class).get(0).getPics();
		// Device.uploaded tells whether the picture under that key reached the upload store.
		assertTrue(app.runUntil(10000, () -> Device.uploaded(pics)));

		// the place's footprints and the city's footprints
		Activity place = open(ZuJiActivity.class, "bId", "1001", "type", "0");
		waitFor(place, text);
		place.finish();
		Activity city = open(WhitherTrackActivity.class, "provinceName", "福建省", "cityName", "厦门市", "countyName", "",
				"cityId", "350200", "title", "厦门");
		waitFor(city, text);
		city.finish();
		// Lets the finished screens go so mine is in front again before its row is tapped.
		app.run(300);

		// delete it from my footprints
		rowOf(row).findViewById(R.id.track_delete).performClick();
		app.run(300);
		dialog().findViewById(R.id.diaCut).performClick();
		assertTrue(app.runUntil(10000, () -> "删除成功".equals(ShadowToast.getTextOfLatestToast())));
		app.run(300);
		// The deleted row is gone from the open list without reopening it.
		assertNull(find(mine.getWindow().getDecorView(), text));
		place = open(ZuJiActivity.class, "bId", "1001", "type", "0");
		// A fixed wait rather than runUntil, since the check is for absence and there is nothing
		// to poll for.
		app.run(2000);
		assertNull(find(place.getWindow().getDecorView(), text));
	}

	@Test
	public void footprintWithoutTextOrForAnUnknownPlaceIsNotSavedAndTheNextOneIs() throws Exception {
		app.login(PHONE, PASSWORD);
		Device.pictures.add(picture("nowhere.png").getPath());
		final Activity write = open(WriteTrackActivity.class, "bId", "1001", "shopType", "0");
		// Sending with no text is refused on the device with a toast, and the writer stays open.
		write.findViewById(R.id.activity_selectimg_send).performClick();
		assertTrue(app.runUntil(5000, () -> "请写下你的足迹".equals(ShadowToast.getTextOfLatestToast())));
		assertFalse(write.isFinishing());
		write.finish();

		// An unknown place id; the server refuses it after the picture is picked and the text
		// written.
		final Activity nowhere = open(WriteTrackActivity.class, "bId", "no-such-place", "shopType", "0");
		pickPicture(nowhere);
		((EditText) nowhere.findViewById(R.id.dianping_edittext)).setText("去了一个不存在的地方");
		nowhere.findViewById(R.id.activity_selectimg_send).performClick();
		assertTrue(app.runUntil(10000, () -> "该景区不存在".equals(ShadowToast.getTextOfLatestToast())));
		app.run(300);
		assertFalse(nowhere.isFinishing());
		// After the refusal the send button is usable again, so the user could retry.
		assertTrue(nowhere.findViewById(R.id.activity_selectimg_send).isEnabled());
		nowhere.findViewById(R.id.dianping_cancle).performClick();
		app.run(300);

		// the user gives up there and writes one for a real place
		final Activity again = open(WriteTrackActivity.class, "bId", "1001", "shopType", "0");
		((EditText) again.findViewById(R.id.dianping_edittext)).setText("换个地方再写 " + System.nanoTime());
		again.findViewById(R.id.activity_selectimg_send).performClick();
		assertTrue(app.runUntil(10000, () -> again.isFinishing()));
		assertEquals("足迹发布成功", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void anEndedSessionSendsTheUserToLogin() throws Exception {
		SharedPreferences me = app.login(PHONE, PASSWORD);
		Bundle b = new Bundle();
		b.putString("userId", me.getString("userId", ""));
		// A token the server does not know stands for an ended session.
		b.putString("token", "ended-" + System.nanoTime());
		b.putString("othersId", "");
		app.launch(new Intent(RuntimeEnvironment.getApplication(), UserHomeMineTrackActivity.class).putExtras(b));
		assertTrue(app.runUntil(10000, () -> app.front() instanceof LoginActivity));
		// The app clears the stored token as it sends the user to the login screen.
		assertEquals("", me.getString("token", ""));
	}

	@Test
	public void pagedListsLoadTheNextPageAndStopAtTheLast() throws Exception {
		SharedPreferences me = app.login("13900000000", PASSWORD);
		String mark = "第" + System.nanoTime() + "站";
		// Eleven footprints, one more than the ten that the first page shows, so a second page
		// exists.
		for (int i = 0; i < 11; i++) {
			post("P_SAVE_CFOOT_PRINT", me, "cFootprint.bId", "2071", "cFootprint.type", "1", "cFootprint.content",
					mark + i, "cFootprint.pics", "");
		}
		Bundle b = new Bundle();
		b.putString("userId", me.getString("userId", ""));
		b.putString("token", me.getString("token", ""));
		final Activity mine = app.launch(new Intent(RuntimeEnvironment.getApplication(), UserHomeMineTrackActivity.class).putExtras(b));
		final XListView list = (XListView) mine.findViewById(R.id.track_list);
		assertTrue(app.runUntil(10000, () -> count(list, mark) > 0));
		// The first page holds exactly ten of these rows.
		assertEquals(10, count(list, mark));
		list.startLoadMore();
		assertTrue(app.runUntil(10000, () -> count(list, mark) == 11));
		// on to the server's last page, where the footer stops offering more
		for (int i = 0; i < 5 && find(list, "加载更多") != null; i++) {
			list.startLoadMore();
			app.run(1500);
		}
		assertNull(find(list, "加载更多"));
		mine.finish();

		// favourite spots, a grid on the favourites tab of the main screen
		String[] spots = { "2021", "2022", "2031", "2032", "2041", "2042", "2051", "2052", "2061", "2071", "2111" };
		String[] areas = { "1001", "1002", "1003", "1004", "1005", "1006", "1007", "1008", "1101", "1102", "1103" };
		for (int i = 0; i < spots.length; i++) {
			// Type 2 favours a scenic spot, type 3 the same id as a shop, type 1 an area and type
			// 4 a post with ids 5001 to 5011, so each favourites tab gets eleven rows.
			post("P_LOGIN_SET_FAVOER_2", me, "pFavoritesShop.bId", spots[i], "pFavoritesShop.type", "2");
			// and eleven shops, scenic areas and self-media posts, for the lists' pages
			post("P_LOGIN_SET_FAVOER_2", me, "pFavoritesShop.bId", spots[i], "pFavoritesShop.type", "3");
			post("P_LOGIN_SET_FAVOER_2", me, "pFavoritesShop.bId", areas[i], "pFavoritesShop.type", "1");
			post("P_LOGIN_SET_FAVOER_2", me, "pFavoritesShop.bId", String.valueOf(5001 + i), "pFavoritesShop.type", "4");
		}
		Activity main = app.launch(new Intent(RuntimeEnvironment.getApplication(), MainCActivity2.class));
		app.run(1500);
		main.findViewById(R.id.main_tab_collect).performClick();
		app.run(1500);
		main.findViewById(R.id.collect_scenic_spot).performClick();
		final PullToRefreshGridView grid = findView(main.findViewById(R.id.collect_viewPager),
				PullToRefreshGridView.class);
		// Wait for the grid's first page, then require exactly ten cells.
		assertTrue(app.runUntil(10000, () -> cells(grid) > 0));
		assertEquals(10, cells(grid));
		// Page one kept as JSON rows, to compare after the offline steps below.
		List<String> pageOne = rows(grid.getRefreshableView());
		for (int i = 0; i < 3; i++) {
			// A pull up only loads more when the grid sits at its end, so it is scrolled to the
			// last cell before each pull.
			grid.getRefreshableView().setSelection(cells(grid) - 1);
			app.run(300);
			pull(grid, -1);
			app.run(1500);
		}
		// every page once: each favoured spot shows exactly once
		List<String> shown = new ArrayList<String>();
		for (ShopListItem spot : items(grid.getRefreshableView(), ShopListItem.class)) {
			shown.add(spot.getbId());
		}
		for (String spot : spots) {
			// Each favoured spot appears exactly once, so repeated pulls neither skipped nor
			// repeated a page.
			assertEquals(spot, 1, java.util.Collections.frequency(shown, spot));
		}

		// offline, a refresh shows page one again and a load-more adds no row twice: the grid, then each list
		android.net.ConnectivityManager net = (android.net.ConnectivityManager) RuntimeEnvironment.getApplication()
				.getSystemService(android.content.Context.CONNECTIVITY_SERVICE);
		// Kept so the network can be restored for each list tab below.
		android.net.NetworkInfo online = net.getActiveNetworkInfo();
		shadowOf(net).setActiveNetworkInfo(null);
		grid.getRefreshableView().setSelection(0);
		app.run(300);
		// A pull down from the top while offline; the grid must still show exactly page one.
		pull(grid, 1);
		app.run(1500);
		assertEquals(pageOne, rows(grid.getRefreshableView()));
		// pulled up until the pull reaches the app (the first may only scroll the grid to its end)
		ShadowToast.reset();
		for (int i = 0; i < 2; i++) {
			grid.getRefreshableView().setSelection(cells(grid) - 1);
			app.run(300);
			pull(grid, -1);
			app.run(1500);
		}
		assertEquals("网络连接失败，请检查网络", ShadowToast.getTextOfLatestToast());
		assertEquals(pageOne, rows(grid.getRefreshableView()));
		// Each pair is the tab's button and the list that tab shows.
		for (int[] tab : new int[][] { { R.id.collect_headline, R.id.collect_headlines },
				{ R.id.collect_scenic_area, R.id.collect_area }, { R.id.collect_shop, R.id.collect_shop_listView } }) {
			// Online while the tab opens, so its first page and second page load.
			shadowOf(net).setActiveNetworkInfo(online);
			main.findViewById(tab[0]).performClick();
			final XListView lv = (XListView) main.findViewById(R.id.collect_viewPager).findViewById(tab[1]);
			assertTrue(app.runUntil(10000, () -> rows(lv).size() == 10));
			pageOne = rows(lv);
			lv.startLoadMore();
			assertTrue(app.runUntil(10000, () -> rows(lv).size() == 11));
			shadowOf(net).setActiveNetworkInfo(null);
			// An offline refresh after two pages leaves the list back at page one, and an offline
			// load-more adds nothing to it.
			lv.autoRefresh();
			app.run(1000);
			assertEquals(pageOne, rows(lv));
			lv.startLoadMore();
			app.run(1000);
			assertEquals(pageOne, rows(lv));
		}
		shadowOf(net).setActiveNetworkInfo(online);
		main.findViewById(R.id.collect_scenic_spot).performClick();
		app.run(1000);
		// the user pulls the grid and each list to refresh and leaves before they answer
		grid.getRefreshableView().setSelection(0);
		app.run(300);
		// Holding the store's lock while the pulls are made and the screen is left keeps the
		// replies from landing until app.leave has run; the closing run then lets them arrive with
		// the screen gone, and the test passes if nothing throws.
		synchronized (Backend.server.store) {
			pull(grid, 1);
			for (int id : new int[] { R.id.collect_headlines, R.id.collect_area, R.id.collect_shop_listView }) {
				((XListView) main.findViewById(R.id.collect_viewPager).findViewById(id)).autoRefresh();
			}
			// Lets the pull gestures and the work they schedule run for 600 ms on the main looper
			// before leaving.
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
			app.leave();
		}
		app.run(1000);
	}

	/** A pull while the city's footprint list still waits for a page asks for nothing more: each row shows once. */
	@Test
	public void cityFootprintsPulledAgainBeforeTheReplyShowEachRowOnce() throws Exception {
		SharedPreferences me = app.login("13900000000", PASSWORD);
		String mark = "第" + System.nanoTime() + "站";
		for (int i = 0; i < 11; i++) {
			post("P_SAVE_CFOOT_PRINT", me, "cFootprint.bId", "2071", "cFootprint.type", "1", "cFootprint.content",
					mark + i, "cFootprint.pics", "");
		}
		Activity city = open(WhitherTrackActivity.class, "provinceName", "福建省", "cityName", "厦门市", "countyName", "",
				"cityId", "350200", "title", "厦门");
		final XListView list = (XListView) city.findViewById(R.id.track_list);
		// The city list's first page shows ten of the eleven rows.
		assertTrue(app.runUntil(10000, () -> count(list, mark) == 10));
		// pulled down, then up before the refreshed page arrives
		pullAgainBeforeTheAnswer(list, list::autoRefresh, list::startLoadMore);
		assertEquals(10, count(list, mark));
		// pulled up twice, the second time before the next page arrives
		pullAgainBeforeTheAnswer(list, list::startLoadMore, list::startLoadMore);
		assertEquals(11, count(list, mark));
	}

	/**
	 * The first pull, then the second as soon as the list's request (sent 1000 ms after a pull) is out, on a slow
	 * network: the answers come more than a second later.
	 */
	private void pullAgainBeforeTheAnswer(XListView list, Runnable first, final Runnable second) throws Exception {
		// The first pull starts the list's request, which goes out 1000 ms later.
		first.run();
		// The second pull is posted to run just after that request leaves; advancing the clock by
		// 1500 ms inside it makes the answer come later still.
		list.postDelayed(() -> {
			second.run();
			ShadowSystemClock.advanceBy(Duration.ofMillis(1500));
		}, 1000);
		// Running the main looper for 1000 ms lets the posted second pull run.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
		// Then both answers get time to arrive and be shown.
		app.run(3000);
	}

	@Test
	public void followsFansAddressBookNewFriendsAndSharingToAFriend() throws Exception {
		SharedPreferences me = app.login(PHONE, PASSWORD);
		String myId = me.getString("userId", "");
		// Numbers with spaces and dashes; the address book must still match the first one to a
		// user.
		Device.contacts.add(new String[] { "海哥", "139 0000 0000" });
		Device.contacts.add(new String[] { "路人", "137-0000-1111" });

		// my fans (the fans count on my home): follow 吃货阿芳 back from the list
		Activity lists = open(AttentionAndFansActivity.class, "userId", myId, "pager", 1);
		waitFor(lists, "吃货阿芳");
		// Among the lists on the screen, the one whose rows hold user 4 as noticedId is the fans
		// list; the row with that user's name holds the follow-back button.
		View fan = rowOf(find(listOf(lists, "noticedId", "4"), "吃货阿芳"));
		fan.findViewById(R.id.user_fans).performClick();
		assertTrue(app.runUntil(10000, () -> "关注成功".equals(ShadowToast.getTextOfLatestToast())));
		lists.finish();
		app.run(100);
		lists = open(AttentionAndFansActivity.class, "userId", myId, "pager", 0);
		final Activity l1 = lists;
		// After following back, user 4 appears in the follows list under beNoticedId.
		assertTrue(app.runUntil(10000, () -> listOf(l1, "beNoticedId", "4") != null));

		// address book: the device's contacts, hashed, matched by the server
		lists.findViewById(R.id.gobackAddFans).performClick();
		app.run(300);
		final Activity add = app.front();
		assertTrue(add instanceof AddAttentionAndFansActivity);
		final TextView open = (TextView) add.findViewById(R.id.add_fans_open);
		// The open button is usable only once the screen has settled, so it is polled first.
		assertTrue(app.runUntil(10000, () -> open.isShown() && open.isEnabled()));
		open.performClick();
		waitFor(add, "通讯录好友：海哥");
		assertNotNull(find(add.getWindow().getDecorView(), "阿海"));
		// The matched contact shows with the user's name; the unmatched contact never shows.
		assertNull(find(add.getWindow().getDecorView(), "路人"));

		// new friends: the contacts who use the app; one followed from the list stays followed when its row is
		// bound again (as on scrolling back)
		Backend.callAs(me, "P_LOGIN_DELETE_C_FOLLOW", "cFollow.noticedId", myId, "cFollow.beNoticedId", "2");
		Activity friends = app.launch(new Intent(RuntimeEnvironment.getApplication(), AddNewFriendActivity.class));
		waitFor(friends, "通讯录：海哥");
		ListView fl = (ListView) friends.findViewById(R.id.add_fans_listview);
		// The first row is taken as that matched contact, the only one the server matches.
		final View follow = fl.getChildAt(0).findViewById(R.id.user_fans);
		assertTrue(follow.isEnabled());
		follow.performClick();
		assertTrue(app.runUntil(10000, () -> !follow.isEnabled()));
		// A view built fresh from the adapter, as when the row is bound again on scrolling back,
		// still shows the follow done, so the state lives in the row's data and not only in the
		// old view.
		assertFalse(fl.getAdapter().getView(0, null, fl).findViewById(R.id.user_fans).isEnabled());
		friends.finish();
		app.run(300);

		// stop the sync: the server forgets the contacts
		add.findViewById(R.id.gobackAddFansMore).performClick();
		app.run(300);
		// The menu's stop item opens a second dialog, whose confirm button sends the stop.
		dialog().findViewById(R.id.add_fans_stop_contacts).performClick();
		app.run(300);
		dialog().findViewById(R.id.diaCut).performClick();
		assertTrue(app.runUntil(10000, () -> "关闭通讯录成功".equals(ShadowToast.getTextOfLatestToast())));
		friends = app.launch(new Intent(RuntimeEnvironment.getApplication(), AddNewFriendActivity.class));
		// With no contacts synced, the new-friends screen shows its prompt to open the address
		// book.
		final View empty = friends.findViewById(R.id.add_fans_openll);
		assertTrue(app.runUntil(10000, () -> empty.isShown()));
		friends.finish();

		// share a scenic area to a friend, as its page does
		Activity share = open(ShareYQFriendActivity.class, "title", "鼓浪屿", "info", "海上花园", "pic", "", "h5url", "1001",
				"type", "125");
		tapRow(waitFor(share, "吃货阿芳"));
		app.run(300);
		AlertDialog d = dialog();
		((EditText) d.findViewById(R.id.edtTxt_v)).setText("一起去吧");
		d.findViewById(R.id.shate_tv).performClick();
		assertTrue(app.runUntil(10000, () -> app.front() instanceof MainChatActivity));
		// The chat opens with user 4, the fan followed back above.
		assertEquals("yqc4", app.front().getIntent().getStringExtra("username"));
		waitFor(app.front(), "一起去吧");
		waitFor(app.front(), "[分享] 鼓浪屿");
	}

	@Test
	public void addressBookStopRefusedForAnEndedSessionLeavesTheScreenUsable() throws Exception {
		SharedPreferences me = app.login(PHONE, PASSWORD);
		// The real token is kept to stop the sync at the end, after the session has been replaced.
		String token = me.getString("token", "");
		Device.contacts.add(new String[] { "海哥", "139 0000 0000" });
		final Activity add = open(AddAttentionAndFansActivity.class);
		final TextView open = (TextView) add.findViewById(R.id.add_fans_open);
		assertTrue(app.runUntil(10000, () -> open.isShown() && open.isEnabled()));
		open.performClick();
		waitFor(add, "通讯录好友：海哥");
		// An unknown token makes the server refuse the stop as an ended session.
		me.edit().putString("token", "ended-" + System.nanoTime()).commit();
		add.findViewById(R.id.gobackAddFansMore).performClick();
		app.run(300);
		dialog().findViewById(R.id.add_fans_stop_contacts).performClick();
		app.run(300);
		dialog().findViewById(R.id.diaCut).performClick();
		// The latest dialog right after confirming is the loading dialog.
		final AlertDialog loading = dialog();
		assertTrue(app.runUntil(10000, () -> "关闭通讯录失败".equals(ShadowToast.getTextOfLatestToast())));
		// On the refusal the loading dialog is dismissed, so the screen stays usable.
		assertFalse(loading.isShowing());
		// Stops the sync with the real token, so the server does not keep these contacts for later
		// tests.
		Backend.call("P_STOP_MAILLIST", "userId", me.getString("userId", ""), "token", token);
	}

	@Test
	public void favouritesListWhatThePagesFavouredAndDropWhatIsRemoved() throws Exception {
		app.login(PHONE, PASSWORD);
		// favour a scenic spot on its page
		Activity spot = open(ScenicspotActivity.class, "bId", "2302");
		waitFor(spot, "九曲溪竹筏");
		// The same button favours and unfavours; this tap favours, as the toast checks.
		spot.findViewById(R.id.enshrine_tv).performClick();
		assertTrue(app.runUntil(10000, () -> "收藏成功".equals(ShadowToast.getTextOfLatestToast())));
		spot.finish();

		// main screen, favourites tab, spots
		Activity main = app.launch(new Intent(RuntimeEnvironment.getApplication(), MainCActivity2.class));
		app.run(1500);
		main.findViewById(R.id.main_tab_collect).performClick();
		app.run(1500);
		main.findViewById(R.id.collect_scenic_spot).performClick();
		View tabs = main.findViewById(R.id.collect_viewPager);
		// The favoured spot appears as a cell in the favourites grid.
		TextView cell = waitFor(tabs, "九曲溪竹筏");

		// the favourite shops of that scenic area, in the list and on the map
		Activity shops = open(CollectShopListActivity.class, "bId", "1301", "shopName", "武夷山");
		waitFor(shops, "九曲溪竹筏");
		View map = shops.findViewById(R.id.mMapView);
		// A tap 4 px above the map's centre opens the marker's info panel.
		tap(map, map.getWidth() / 2f, map.getHeight() / 2f - 4);
		app.run(300);
		assertTrue(shops.findViewById(R.id.mMarkerInfoLy).isShown());
		shops.finish();
		app.run(300);

		// open it from the list and remove the favourite on its page: a refresh takes it off
		tapRow(cell);
		app.run(300);
		spot = app.front();
		assertTrue(spot instanceof ScenicspotActivity);
		waitFor(spot, "九曲溪竹筏");
		// An extra wait so the page has loaded its favourite state before the button is toggled.
		app.run(1000);
		spot.findViewById(R.id.enshrine_tv).performClick();
		assertTrue(app.runUntil(10000, () -> "已取消收藏".equals(ShadowToast.getTextOfLatestToast())));
		spot.finish();
		app.run(300);
		PullToRefreshGridView grid = findView(tabs, PullToRefreshGridView.class);
		// The grid is not refreshed on its own; this pull down reloads it without the removed
		// spot.
		pull(grid, 1);
		assertTrue(app.runUntil(10000, () -> find(tabs, "九曲溪竹筏") == null));
		shops = open(CollectShopListActivity.class, "bId", "1301", "shopName", "武夷山");
		final View none = shops.findViewById(R.id.shopIsEmpty);
		// With no favourite shops left in that area, its list shows the empty view.
		assertTrue(app.runUntil(10000, () -> none.isShown()));
	}

	/** Favourite areas and shops tapped while logged out load once the user logs in from there. */
	@Test
	public void favouritesTappedLoggedOutLoadAfterLogin() throws Exception {
		// No login yet: the favourites tabs show their empty views, which ask the user to log in.
		Activity main = app.launch(new Intent(RuntimeEnvironment.getApplication(), MainCActivity2.class));
		app.run(1500);
		main.findViewById(R.id.main_tab_collect).performClick();
		app.run(1500);
		View tabs = main.findViewById(R.id.collect_viewPager);
		final ListView areas = (ListView) tabs.findViewById(R.id.collect_area);
		final ListView shops = (ListView) tabs.findViewById(R.id.collect_shop_listView);
		main.findViewById(R.id.collect_scenic_area).performClick();
		app.run(300);
		((View) areas.getParent()).findViewById(R.id.emptyView).performClick();
		main.findViewById(R.id.collect_shop).performClick();
		app.run(300);
		tabs.findViewById(R.id.collect_shop_empty).performClick();
		app.run(300);
		// Logging in after those taps must load both lists without tapping them again.
		app.login(PHONE, PASSWORD);
		assertTrue(app.runUntil(10000, () -> items(shops, ShopListItem.class).size() > 0));
		main.findViewById(R.id.collect_scenic_area).performClick();
		assertTrue(app.runUntil(10000,
				() -> items(areas, com.yq.yqc.bean.TuiJianWhitherBean.WhitherScenicArea.class).size() > 0));
	}

	/**
	 * A refresh of favourite headlines or areas that the server answers with an ended session stops its spinner, and
	 * so does a pull after it, with no session left to ask with.
	 */
	@Test
	public void favouritesRefreshStopsWhenTheSessionEnded() throws Exception {
		Activity main = null;
		// Each pair is the tab's button and its list; each pass logs in again since the previous
		// one ended the session.
		for (int[] tab : new int[][] { { R.id.collect_headline, R.id.collect_headlines }, { R.id.collect_scenic_area, R.id.collect_area } }) {
			SharedPreferences me = app.login(PHONE, PASSWORD);
			if (main == null) {
				main = app.launch(new Intent(RuntimeEnvironment.getApplication(), MainCActivity2.class));
				app.run(1500);
				main.findViewById(R.id.main_tab_collect).performClick();
				app.run(1500);
			}
			main.findViewById(tab[0]).performClick();
			final XListView list = (XListView) main.findViewById(R.id.collect_viewPager).findViewById(tab[1]);
			assertTrue(app.runUntil(10000, () -> rows(list).size() > 0));
			app.run(1000);
			me.edit().putString("token", "ended-" + System.nanoTime()).commit();
			// Position 0 of the XListView's wrapping adapter is the pull-to-refresh header.
			View header = ((android.widget.HeaderViewListAdapter) list.getAdapter()).getView(0, null, list);
			// The list is spinning while any TextView in the header shows the loading text.
			java.util.concurrent.Callable<Boolean> spinning = () -> all(header, TextView.class, new ArrayList<TextView>())
					.stream().anyMatch(v -> "正在加载...".equals(v.getText().toString()));
			drag(list);
			assertTrue(spinning.call());
			// The server's ended-session reply makes the app clear the stored token.
			assertTrue(app.runUntil(10000, () -> "".equals(me.getString("token", ""))));
			// The spinner stops after that refusal.
			assertTrue(app.runUntil(3000, () -> !spinning.call()));
			// A second pull, now with no token, must also stop its spinner instead of spinning
			// forever.
			drag(list);
			assertTrue(spinning.call());
			assertTrue(app.runUntil(3000, () -> !spinning.call()));
		}
	}

	/** The finger drags the list down from its top, past the height that starts a refresh. */
	private static void drag(View list) {
		// Ten moves of 40 px every 20 ms, ending 400 px below the touch-down, far enough to start
		// a refresh.
		long t = SystemClock.uptimeMillis();
		list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 10, 0));
		for (int i = 1; i <= 10; i++) {
			list.dispatchTouchEvent(MotionEvent.obtain(t, t + 20 * i, MotionEvent.ACTION_MOVE, 10, 10 + 40 * i, 0));
		}
		list.dispatchTouchEvent(MotionEvent.obtain(t, t + 250, MotionEvent.ACTION_UP, 10, 410, 0));
	}

	// ---------------------------------------------------------------- helpers

	private Activity open(Class<? extends Activity> cls, Object... extras) throws Exception {
		Intent i = new Intent(RuntimeEnvironment.getApplication(), cls);
		// Extras come in key-value pairs; a trailing key with no value is ignored. Integer values
		// go in as int extras and any other value is cast to String.
		for (int k = 0; k + 1 < extras.length; k += 2) {
			if (extras[k + 1] instanceof Integer) {
				i.putExtra((String) extras[k], (Integer) extras[k + 1]);
			} else {
				i.putExtra((String) extras[k], (String) extras[k + 1]);
			}
		}
		return app.launch(i);
	}

	/** Picks the device's first picture in the writer's picture grid. */
	private void pickPicture(Activity write) throws Exception {
		AdapterView<?> grid = (AdapterView<?>) write.findViewById(R.id.noScrollgridview);
		// Tapping the grid's first cell opens the picker activity.
		grid.performItemClick(grid.getAdapter().getView(0, null, grid), 0, 0);
		app.run(300);
		Activity picker = app.front();
		AdapterView<?> pics = findView(picker.getWindow().getDecorView(), AdapterView.class);
		pics.performItemClick(pics.getAdapter().getView(0, null, pics), 0, 0);
		// The picker's done button reads "完成(1/" once one picture is chosen; the tap confirms the
		// choice.
		find(picker.getWindow().getDecorView(), "完成(1/").performClick();
		app.run(300);
	}

	private Activity reopen(Activity home, String userId) throws Exception {
		home.finish();
		app.run(100);
		Activity again = open(UserHomeActivity.class, "userId", userId);
		final Activity a = again;
		// Waits until the fans count is shown, so callers can read it with fans() right away.
		assertTrue(app.runUntil(10000, () -> ((TextView) a.findViewById(R.id.user_fensi_other)).getText().length() > 0));
		return again;
	}

	private static int fans(Activity home) {
		String s = ((TextView) home.findViewById(R.id.user_fensi_other)).getText().toString();
		// -1 marks a count not loaded yet; a text that is not a number makes parseInt throw.
		return s.isEmpty() ? -1 : Integer.parseInt(s);
	}

	private static boolean followed(Activity home) {
		// Followed means the follow button's background came from the user_fansed drawable.
		return shadowOf(home.findViewById(R.id.user_guanzhu_iv).getBackground()).getCreatedFromResId() == R.drawable.user_fansed;
	}

	/** Opens the "更多" menu of another user's home and returns its one item, checking its text. */
	private TextView more(Activity home, String text) throws Exception {
		home.findViewById(R.id.gobackAction).performClick();
		app.run(300);
		// The menu holds one item, whose text flips between blacklisting and unblocking.
		TextView item = (TextView) dialog().findViewById(R.id.user_mroe_oper);
		assertEquals(text, item.getText().toString());
		return item;
	}

	private static AlertDialog dialog() {
		// The most recently shown AlertDialog; the assertion fails the test if none has shown.
		AlertDialog d = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
		assertNotNull(d);
		return d;
	}

	private TextView waitFor(Activity a, String text) throws Exception {
		return waitFor(a.getWindow().getDecorView(), text);
	}

	private TextView waitFor(final View root, final String text) throws Exception {
		// Polls up to 10 s, then searches again to return the view found.
		assertTrue("not shown: " + text, app.runUntil(10000, () -> find(root, text) != null));
		return find(root, text);
	}

	/** A shown TextView under root whose text contains text. */
	private static TextView find(View v, String text) {
		// Hidden views and their children are skipped, so text on a gone row or an inactive tab is
		// never matched.
		if (v == null || !v.isShown()) {
			return null;
		}
		// A contains test, so a prefix or part of a longer text also matches; the first match
		// found depth-first is returned.
		if (v instanceof TextView && ((TextView) v).getText().toString().contains(text)) {
			return (TextView) v;
		}
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				TextView t = find(((ViewGroup) v).getChildAt(i), text);
				if (t != null) {
					return t;
				}
			}
		}
		return null;
	}

	private static <T> T findView(View v, Class<T> type) {
		List<T> found = all(v, type, new ArrayList<T>());
		return found.isEmpty() ? null : found.get(0);
	}

	private static <T> List<T> all(View v, Class<T> type, List<T> out) {
		// A matching ViewGroup is collected without searching inside it.
		if (type.isInstance(v)) {
			out.add(type.cast(v));
		} else if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				all(((ViewGroup) v).getChildAt(i), type, out);
			}
		}
		return out;
	}

	/** The items of a list's adapter that are of the type. */
	private static <T> List<T> items(AdapterView<?> l, Class<T> type) {
		List<T> out = new ArrayList<T>();
		// A list with no adapter yet gives an empty result.
		for (int i = 0; l.getAdapter() != null && i < l.getAdapter().getCount(); i++) {
			if (type.isInstance(l.getAdapter().getItem(i))) {
				out.add(type.cast(l.getAdapter().getItem(i)));
			}
		}
		return out;
	}

	/** The rows of a list's adapter, each as its JSON. */
	private static List<String> rows(AdapterView<?> l) {
		List<String> out = new ArrayList<String>();
		for (Object row : items(l, Object.class)) {
			// Gson turns each row into JSON, so rows compare by content and order.
			out.add(new com.google.gson.Gson().toJson(row));
		}
		return out;
	}

	/** The list row (or grid cell) that holds the view. */
	private static View rowOf(View v) {
		// Climbs until the view's parent is a list or grid; the view reached is the row or cell.
		while (!(v.getParent() instanceof AdapterView)) {
			v = (View) v.getParent();
		}
		return v;
	}

	/** A tap on the list row (or grid cell) that holds the view: the row's own listener, else the list's. */
	private static void tapRow(View v) {
		View row = rowOf(v);
		AdapterView<?> list = (AdapterView<?>) row.getParent();
		// performClick returns false when the row has no click listener of its own; the list's
		// item click then handles the tap.
		if (!row.performClick()) {
			int pos = list.getPositionForView(row);
			list.performItemClick(row, pos, list.getItemIdAtPosition(pos));
		}
	}

	/** The follow/fans list whose rows hold the user under the id key (the server fills one key per list). */
	private static ListView listOf(Activity a, String key, String userId) {
		for (ListView l : all(a.getWindow().getDecorView(), ListView.class, new ArrayList<ListView>())) {
			for (AttentionAndFansBean b : items(l, AttentionAndFansBean.class)) {
				// The key picks which id of the row to compare.
				if (userId.equals("noticedId".equals(key) ? b.getNoticedId() : b.getBeNoticedId())) {
					return l;
				}
			}
		}
		return null;
	}

	private static int count(ListView l, String mark) {
		int n = 0;
		for (MineTrackBean b : items(l, MineTrackBean.class)) {
			// String.valueOf turns a null content into "null", which does not start with the mark.
			n += String.valueOf(b.getContent()).startsWith(mark) ? 1 : 0;
		}
		return n;
	}

	private static void tap(View v, float x, float y) {
		long t = SystemClock.uptimeMillis();
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		// A down and an up 50 ms apart at the same point, a tap with no movement.
		v.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
	}

	/** A finger drags down from the top (direction 1) or up from the bottom (-1) over half the view. */
	private static void pull(View v, int direction) {
		long t = SystemClock.uptimeMillis();
		// For example, a 400 px high view moves 20 px per step over ten steps, 200 px in all; down
		// starts 10 px from the top, up 10 px from the bottom.
		float x = v.getWidth() / 2f, y = direction > 0 ? 10 : v.getHeight() - 10, step = direction * v.getHeight() / 20f;
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		for (int i = 1; i <= 10; i++) {
			v.dispatchTouchEvent(MotionEvent.obtain(t, t + 20 * i, MotionEvent.ACTION_MOVE, x, y + i * step, 0));
		}
		v.dispatchTouchEvent(MotionEvent.obtain(t, t + 250, MotionEvent.ACTION_UP, x, y + 10 * step, 0));
	}

	private static int cells(PullToRefreshGridView grid) {
		android.widget.ListAdapter a = grid.getRefreshableView().getAdapter();
		// No adapter yet counts as no cells.
		return a == null ? 0 : a.getCount();
	}

	private static File picture(String name) throws Exception {
		File f = new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
		// A small 40 by 30 bitmap filled with one colour, written as a PNG to the app's cache.
		Bitmap bmp = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
		bmp.eraseColor(0xFF3366CC);
		FileOutputStream out = new FileOutputStream(f);
		bmp.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		return f;
	}

	/** Sets up data through the backend stand-in's own call, as the logged-in user. */
	private static void post(String call, SharedPreferences me, String... kv) throws Exception {
		JSONObject answer = Backend.callAs(me, call, kv);
		// The backend marks success with flag 1; the answer's JSON becomes the failure message.
		assertEquals(answer.toString(), 1, answer.getInt("flag"));
	}

}
