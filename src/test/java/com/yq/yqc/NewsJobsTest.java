package com.yq.yqc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.yq.yqc.activity.AboutYQCActivity;
import com.yq.yqc.activity.AdActivity;
import com.yq.yqc.activity.AdvertisementActivity;
import com.yq.yqc.activity.AdvisoryDetailsActivity;
import com.yq.yqc.activity.LocalityMPActivity;
import com.yq.yqc.activity.NoticeActivity;
import com.yq.yqc.activity.PaymentActivity;
import com.yq.yqc.activity.ServiceAgreementActivity;
import com.yq.yqc.activity.TaoBaoActivity;
import com.yq.yqc.activity.WeixinActivity;
import com.yq.yqc.bean.MpTypeBean;
import com.yq.yqc.bean.TuiJianBean_N;
import com.yq.yqc.fragment.LocalManyLayoutFragment;
import com.yq.yqc.net.HttpUrl;
import com.yq.yqc.view.xlistview.XListView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** Headline and post detail, local news, web pages. */
@RunWith(RobolectricTestRunner.class)
public class NewsJobsTest extends AppTest {

	@Test
	public void headlineAndPostDetail() throws Exception {
		app.login("13800000000", "123456");
		// a headline, as the recommend tab's headline list opens it
		TuiJianBean_N.Headliens h = new TuiJianBean_N.Headliens();
		h.setHeadId("6002");
		Activity notice = app.launch(headline(h));
		assertTrue(app.runUntil(5000, () -> app.findText("赛道沿环岛路展开") != null));
		assertEquals("厦门国际马拉松", ((TextView) notice.findViewById(R.id.notice_name)).getText().toString());
		favouriteTwice(notice.findViewById(R.id.enshrine_tv));
		notice.findViewById(R.id.scroll_share_iv).performClick();
		assertToast(popup(R.id.tv_1), "未安装微信");
		notice.finish();

		// a post, tapped in the local news list
		Activity d = openPost(list(app.launch(localNews("350200")), "推荐"), "鼓浪屿音乐节");
		assertTrue(shadowOf((android.webkit.WebView) ((android.view.ViewGroup) d.findViewById(R.id.mWebView)).getChildAt(0))
				.getLastLoadedUrl().endsWith("/h5/mpHeadlines?headId=5001"));
		ListView comments = (ListView) d.findViewById(R.id.mListView);
		String text = "鼓浪屿测试评论" + System.nanoTime();
		d.findViewById(R.id.write_pinglun).performClick();
		send(d, text, "发布成功！");
		assertEquals(text, comment(comments, 0));
		int other = find(comments, "去年听过一场");
		comments.performItemClick(null, other, other);
		send(d, "回复" + text, "发布成功！");
		assertEquals("回复" + text, comment(comments, 0));
		comments.getOnItemLongClickListener().onItemLongClick(comments, null, 0, 0);
		assertToast(ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.diaCut), "删除成功");
		assertEquals(text, comment(comments, 0));
		favouriteTwice(d.findViewById(R.id.collect_tv));
		d.findViewById(R.id.share_iv).performClick();
		assertToast(popup(R.id.tv_1), "未安装微信");
		d.finish();

		// read: its title is grey in the list from now on; the server kept the comment, not the deleted reply
		XListView again = list(app.launch(localNews("350200")), "推荐");
		assertEquals(again.getResources().getColor(R.color.title_gray),
				((TextView) row(again, "鼓浪屿音乐节").findViewById(R.id.item_title)).getCurrentTextColor());
		Activity d2 = openPost(again, "鼓浪屿音乐节");
		assertEquals(text, comment((ListView) d2.findViewById(R.id.mListView), 0));
	}

	@Test
	public void localNewsTabsPagedByTime() throws Exception {
		Activity a = app.launch(localNews("350900"));
		XListView lv = list(a, "游记");
		assertEquals(10, rows(lv));
		footer(lv).performClick();
		assertTrue(app.runUntil(5000, () -> rows(lv) == 11));
		assertNotNull(row(lv, "福安白云山冰臼探访"));
		footer(lv).performClick();
		assertTrue(app.runUntil(5000, () -> footer(lv) == null));
		assertEquals(11, rows(lv));
		assertEquals(1, rows(list(a, "美食")));
	}

	/** Comments come a page at a time as the page is scrolled to its end; one can't reply to oneself; an empty comment is not sent. */
	@Test
	public void postCommentRules() throws Exception {
		app.login("13800000000", "123456");
		Activity d = openPost(list(app.launch(localNews("350900")), "游记"), "霞浦北岐滩涂");
		ListView comments = (ListView) d.findViewById(R.id.mListView);
		assertEquals(10, comments.getCount());
		assertEquals("11", ((TextView) d.findViewById(R.id.totalRow)).getText().toString());
		android.widget.ScrollView page = (android.widget.ScrollView) d.findViewById(R.id.mLVSV);
		page.scrollTo(0, page.getChildAt(0).getHeight() - page.getHeight());
		for (int action : new int[] { android.view.MotionEvent.ACTION_MOVE, android.view.MotionEvent.ACTION_UP }) {
			page.dispatchTouchEvent(android.view.MotionEvent.obtain(0, 0, action, 10, 10, 0));
		}
		assertTrue(app.runUntil(5000, () -> comments.getCount() == 11));

		d.findViewById(R.id.write_pinglun).performClick();
		send(d, "  ", "说点什么吧！！");
		assertEquals(11, comments.getCount());
		send(d, "我也去过" + System.nanoTime(), "发布成功！");
		comments.performItemClick(null, 0, 0);
		assertEquals("不能评论自己 ！", ShadowToast.getTextOfLatestToast());
		assertEquals(false, comments.getOnItemLongClickListener().onItemLongClick(comments, null, 1, 1));
	}

	/** flag 0: news removed on the server shows its message; flag 2: opening a post with a session the server no longer knows ends it. */
	@Test
	public void detailServerRefusals() throws Exception {
		TuiJianBean_N.Headliens h = new TuiJianBean_N.Headliens();
		h.setHeadId("404");
		app.launch(headline(h));
		assertTrue(app.runUntil(5000, () -> "该头条不存在或已删除".equals(ShadowToast.getTextOfLatestToast())));
		com.yq.yqc.bean.Information gone = new com.yq.yqc.bean.Information();
		gone.setHeadId("404");
		gone.setType("4");
		Activity d = app.launch(post(gone));
		assertTrue(app.runUntil(5000, () -> "该资讯不存在或已删除".equals(ShadowToast.getTextOfLatestToast())));
		assertTrue(d.findViewById(R.id.netwoek_error_lay).isShown());

		android.content.SharedPreferences prefs = app.login("13800000000", "123456");
		prefs.edit().putString("token", "expired").commit();
		row(list(app.launch(localNews("350900")), "美食"), "宁德海鲜市场").performClick();
		assertTrue(app.runUntil(5000, () -> app.front() instanceof MainCActivity2));
		assertEquals("请重新登录", ShadowToast.getTextOfLatestToast());
		assertEquals("", prefs.getString("token", null));
	}

	/** Offline, a post's destination button says that there is none. */
	@Test
	public void destinationOfAPostOpenedOffline() throws Exception {
		shadowOf((android.net.ConnectivityManager) RuntimeEnvironment.getApplication()
				.getSystemService(android.content.Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		com.yq.yqc.bean.Information info = new com.yq.yqc.bean.Information();
		info.setHeadId("5001");
		info.setType("4");
		Activity d = app.launch(post(info));
		assertToast(d.findViewById(R.id.mmd_iv), "暂无相关目的地");
	}

	/** Tapping the shown tab asks for newer posts only: nothing newer leaves the list and its paging as they were; a city without news shows empty tabs. */
	@Test
	public void localNewsRefreshAndEmptyCity() throws Exception {
		Activity a = app.launch(localNews("350900"));
		XListView lv = list(a, "游记");
		((View) app.findText("游记")).performClick();
		app.run(3000);
		assertEquals(10, rows(lv));
		footer(lv).performClick();
		assertTrue(app.runUntil(5000, () -> rows(lv) == 11));

		Activity empty = app.launch(localNews("110100"));
		assertTrue(app.runUntil(5000, () -> app.findText("美食") != null && tabList(empty, "推荐") != null));
		assertEquals(0, rows(tabList(empty, "推荐")));
	}

	@Test
	public void webPages() throws Exception {
		Activity settings = app.launch(new Intent(RuntimeEnvironment.getApplication(), SettingActivity.class));
		settings.findViewById(R.id.yqc_rl).performClick();
		assertTrue(app.runUntil(3000, () -> app.front() instanceof AdActivity));
		Activity ad = app.front();
		assertEquals("关于也去号", ((TextView) ad.findViewById(R.id.gobackTitle)).getText().toString());
		android.webkit.WebView web = (android.webkit.WebView) ad.findViewById(R.id.ad_webview);
		assertEquals(HttpUrl.SERVER + "/mp/unlogin/about.html", shadowOf(web).getLastLoadedUrl());
		assertTrue(new String(Device.get(shadowOf(web).getLastLoadedUrl()), "UTF-8").contains("<title>关于</title>"));
		assertEquals(1, app.pagesLoaded());
		assertEquals(View.GONE, ad.findViewById(R.id.ad_pb).getVisibility());
		ad.findViewById(R.id.gobackImage).performClick();

		assertTrue(app.runUntil(3000, () -> app.front() == settings));
		settings.findViewById(R.id.about_rl).performClick();
		assertTrue(app.runUntil(3000, () -> app.front() instanceof AboutYQCActivity));
		Activity about = app.front();
		assertToast(about.findViewById(R.id.qq_rl), "已复制到粘贴板");
		assertEquals(((TextView) about.findViewById(R.id.qq_num)).getText().toString(),
				((android.content.ClipboardManager) about.getSystemService(android.content.Context.CLIPBOARD_SERVICE))
						.getText().toString());
		about.findViewById(R.id.fuwuxieyi_rl).performClick();
		assertTrue(app.runUntil(3000, () -> app.front() instanceof ServiceAgreementActivity));
		assertTrue(app.runUntil(6000, () -> app.findText("本协议是您与游趣之间") != null));

		// the WeChat pay row of the payment screen; the ad and shop screens, which nothing in the app opens
		Activity pay = app.launch(new Intent(RuntimeEnvironment.getApplication(), PaymentActivity.class)
				.putExtra("orderNum", "1").putExtra("totalPrice", "10").putExtra("totalNum", "1").putExtra("shopName", "店"));
		pay.findViewById(R.id.wxzf).performClick();
		assertTrue(app.runUntil(3000, () -> app.front() instanceof WeixinActivity && app.findText("微信公众号") != null));
		app.launch(new Intent(RuntimeEnvironment.getApplication(), AdvertisementActivity.class));
		assertNotNull(app.findText("精彩活动即将上线"));
		app.launch(new Intent(RuntimeEnvironment.getApplication(), TaoBaoActivity.class));
		assertNotNull(app.findText("淘宝店铺正在筹备中"));

		// the left menu's merchant page
		Activity main = app.launch(new Intent(RuntimeEnvironment.getApplication(), MainCActivity2.class));
		main.findViewById(R.id.main_menu).performClick();
		main.findViewById(R.id.menu_left_boss).performClick();
		assertTrue(app.runUntil(3000, () -> app.front() instanceof AdActivity));
		String merchant = shadowOf((android.webkit.WebView) app.front().findViewById(R.id.ad_webview)).getLastLoadedUrl();
		assertEquals(HttpUrl.SERVER + "/download/merchant.html", merchant);
		assertTrue(new String(Device.get(merchant), "UTF-8").contains("<title>商家入驻</title>"));
	}

	/** An atlas post (type 6) in the mixed feed shows its title, author and comment count. */
	@Test
	public void atlasPostRow() throws Exception {
		com.yq.yqc.bean.Information atlas = new com.yq.yqc.bean.Information();
		atlas.setHeadId("5999");
		atlas.setType("6");
		atlas.setTitle("鼓浪屿图集");
		atlas.setUserNick("阿海");
		atlas.setCommnum("3");
		View row = new com.yq.yqc.adapter.ManyLayoutAdapter(RuntimeEnvironment.getApplication(),
				java.util.Collections.singletonList(atlas), true).getView(0, null, null);
		assertEquals("鼓浪屿图集", ((TextView) row.findViewById(R.id.item_title)).getText().toString());
		assertEquals("阿海", ((TextView) row.findViewById(R.id.item_1_address)).getText().toString());
		assertEquals("3", ((TextView) row.findViewById(R.id.item_1_num)).getText().toString());
	}

	/** Lets the answers to the last requests arrive while this test's screens still exist. */
	@After
	public void settle() throws Exception {
		app.run(500);
	}

	// ---- helpers ----

	private static Intent headline(TuiJianBean_N.Headliens h) {
		Bundle b = new Bundle();
		b.putSerializable("headline", h);
		return new Intent(RuntimeEnvironment.getApplication(), NoticeActivity.class).putExtras(b).putExtra("sourceType", "1");
	}

	private static Intent post(com.yq.yqc.bean.Information info) {
		Bundle b = new Bundle();
		b.putSerializable("information", info);
		return new Intent(RuntimeEnvironment.getApplication(), AdvisoryDetailsActivity.class).putExtras(b);
	}

	/** Taps the post's row; the detail page loads its article and shows its comments. */
	private Activity openPost(XListView lv, String title) throws Exception {
		row(lv, title).performClick();
		assertTrue(app.runUntil(3000, () -> app.front() instanceof AdvisoryDetailsActivity));
		assertTrue(app.runUntil(5000, () -> app.pagesLoaded() > 0));
		Activity d = app.front();
		assertTrue(app.runUntil(3000, () -> d.findViewById(R.id.write_bottom).isShown()));
		return d;
	}

	private static Intent localNews(String cityId) {
		return new Intent(RuntimeEnvironment.getApplication(), LocalityMPActivity.class).putExtra("id", cityId);
	}

	/** The list of the tab with the given name, once the tab is chosen and its first page is shown. */
	private XListView list(Activity a, String tab) throws Exception {
		assertTrue(app.runUntil(5000, () -> app.findText(tab) != null));
		((View) app.findText(tab)).performClick();
		assertTrue(app.runUntil(5000, () -> tabList(a, tab) != null && rows(tabList(a, tab)) > 0));
		return tabList(a, tab);
	}

	/** The tab's list once its first answer is shown, else null. */
	private static XListView tabList(Activity a, String tab) {
		for (Fragment f : ((FragmentActivity) a).getSupportFragmentManager().getFragments()) {
			if (f.getArguments() != null && tab.equals(((MpTypeBean) f.getArguments().get("titleBean")).getName())) {
				XListView lv = ((LocalManyLayoutFragment) f).getMany_layout_lv();
				return lv != null && lv.getAdapter() != null ? lv : null;
			}
		}
		return null;
	}

	private static int rows(ListView lv) {
		return lv.getAdapter() == null ? 0 : lv.getCount() - lv.getHeaderViewsCount() - lv.getFooterViewsCount();
	}

	private static View row(ListView lv, String title) {
		for (int i = 0; i < lv.getAdapter().getCount(); i++) {
			View v = lv.getAdapter().getView(i, null, lv);
			TextView t = v == null ? null : (TextView) v.findViewById(R.id.item_title);
			if (t != null && t.getText().toString().contains(title)) {
				return v;
			}
		}
		return null;
	}

	/** The footer "加载更多" at the end of the list while load-more is on, else null. */
	private View footer(XListView lv) throws Exception {
		lv.setSelection(lv.getCount() - 2);
		app.run(100);
		return shown(lv, "加载更多");
	}

	/** The shown view under v whose text holds the given text, or its parent when that is what takes the tap. */
	private static View shown(View v, String text) {
		if (v instanceof TextView && v.isShown() && ((TextView) v).getText().toString().contains(text)) {
			return v.hasOnClickListeners() ? v : (View) v.getParent();
		}
		for (int i = 0; v instanceof android.view.ViewGroup && i < ((android.view.ViewGroup) v).getChildCount(); i++) {
			View t = shown(((android.view.ViewGroup) v).getChildAt(i), text);
			if (t != null) {
				return t;
			}
		}
		return null;
	}

	private static String comment(ListView lv, int i) {
		return ((TextView) lv.getAdapter().getView(i, null, lv).findViewById(R.id.commentContent)).getText().toString();
	}

	private static int find(ListView lv, String text) {
		for (int i = 0; i < lv.getCount(); i++) {
			if (comment(lv, i).contains(text)) {
				return i;
			}
		}
		throw new AssertionError("no comment " + text);
	}

	private void send(Activity d, String text, String toast) throws Exception {
		((EditText) d.findViewById(R.id.writeET)).setText(text);
		assertToast(d.findViewById(R.id.writePub), toast);
	}

	private static View popup(int id) {
		return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(id);
	}

	/** Clicks the view and waits for the toast. */
	private void assertToast(View click, String toast) throws Exception {
		ShadowToast.reset();
		click.performClick();
		assertTrue(toast, app.runUntil(5000, () -> toast.equals(ShadowToast.getTextOfLatestToast())));
	}

	/** A favourite added and removed again, each confirmed by the server. */
	private void favouriteTwice(View button) throws Exception {
		// the state that the page asks for on resume arrives before a user's first tap
		app.run(1000);
		assertToast(button, "收藏成功");
		assertToast(button, "已取消收藏");
	}
}
