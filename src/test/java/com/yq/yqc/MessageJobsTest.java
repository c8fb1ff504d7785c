/*
 * Robolectric tests that drive the app's message features end to end. Push notifications are
 * injected as broadcasts through push and click, then followed through the message centre, the
 * notice and broadcast lists, and the pages they open. Chat messages go through the chat SDK into
 * the conversation list, and the settings screen's cache, update, share, feedback, about and
 * logout rows are tapped in turn. Each asynchronous result is awaited with the inherited app
 * helper's runUntil, whose result is asserted true within the given milliseconds. setUp resets the
 * push store before every test, so each test starts from a fresh store.
 */
package com.yq.yqc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.easemob.chat.EMChat;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMMessage;
import com.easemob.chat.TextMessageBody;
import com.yq.chat.activity.MainChatActivity;
import com.yq.yqc.activity.AboutYQCActivity;
import com.yq.yqc.activity.AdActivity;
import com.yq.yqc.activity.BroadcastActivity;
import com.yq.yqc.activity.FeedbackAgentActivity;
import com.yq.yqc.activity.MessageActivity;
import com.yq.yqc.activity.ScenicAreaHomeActivity;
import com.yq.yqc.activity.ScenicspotActivity;
import com.yq.yqc.activity.UserHomeActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Messages and push, chat, settings. */
@RunWith(RobolectricTestRunner.class)
public class MessageJobsTest extends AppTest {

	/**
	 * The application context, used to build intents and send broadcasts; reassigned before each
	 * test.
	 */
	private Application ctx;

	@Before
	public void setUp() throws Exception {
		ctx = RuntimeEnvironment.getApplication();
		// a new install: the push store is a singleton that would keep an earlier test's database
		java.lang.reflect.Field store = com.yq.yqc.dao.NotificationService.class.getDeclaredField("instance");
		// getDeclaredField also finds non-public fields, so access has to be opened before the
		// field can be written.
		store.setAccessible(true);
		// The null receiver works only because the field is static; writing null drops the cached
		// instance.
		store.set(null, null);
	}

	/**
	 * A commentpass1 push for spot 2001 is followed through every screen: the hint on the main
	 * page, the message centre's preview, the notice list, and finally the spot's page, whose
	 * title arrives from the server.
	 */
	@Test
	public void pushIsStoredListedInTheMessageCentreAndOpensItsPage() throws Exception {
		Activity main = app.launch(new Intent(ctx, MainCActivity2.class));
		String text = "您的点评已通过";
		push(text, "{\"type\":\"commentpass1\",\"bId\":\"2001\",\"headPic\":\"\",\"userNick\":\"审核员\"}", 1);
		// Gives the receiver time to handle the push before the main page's unread hint is
		// checked.
		app.run(300);
		assertTrue(main.findViewById(R.id.main_message_hint).isShown());
		main.findViewById(R.id.main_message).performClick();
		assertTrue(app.runUntil(5000, () -> app.front() instanceof MessageManageActivity));
		assertNotNull(app.findText(text));
		app.front().findViewById(R.id.home_notice_rl).performClick();
		assertTrue(app.runUntil(5000, () -> app.front() instanceof MessageActivity && app.findText(text) != null));
		// The matched text view has no click listener of its own; the tap goes to its enclosing
		// row.
		up(app.findText(text), R.id.push_item_rl).performClick();
		assertTrue(app.runUntil(5000, () -> app.front() instanceof ScenicspotActivity));
		assertTrue(app.runUntil(10000, () -> "日光岩".equals(title())));
	}

	/**
	 * Sends a chat message to user 2, then imports a reply from that user and checks that the
	 * conversation row shows the user's nick, picture and count rather than the raw sender id.
	 */
	@Test
	public void chatSendsAndListsTheConversationWithThePeersNickPictureAndUnreadCount() throws Exception {
		app.login("13800000000", "123456");
		assertTrue(app.runUntil(5000, () -> EMChat.getInstance().isLoggedIn()));
		Activity home = app.launch(new Intent(ctx, UserHomeActivity.class).putExtra("userId", "2"));
		assertTrue(app.runUntil(10000, () -> app.findText("阿海") != null));
		home.findViewById(R.id.user_sixin_iv).performClick();
		assertTrue(app.runUntil(5000, () -> app.front() instanceof MainChatActivity));
		Activity chat = app.front();
		// The nanoTime suffix makes the text unique, so findText cannot match a message kept in
		// the chat store from an earlier run.
		String text = "明天开门吗 " + System.nanoTime();
		((TextView) chat.findViewById(R.id.chat_input)).setText(text);
		chat.findViewById(R.id.chat_send).performClick();
		assertTrue(app.runUntil(5000, () -> app.findText(text) != null && app.findText("阿海") != null));
		// Both screens are closed and the looper run, so the centre launched next is the screen in
		// front.
		chat.finish();
		home.finish();
		app.run(100);

		Activity centre = app.launch(new Intent(ctx, MessageManageActivity.class));
		EMMessage reply = EMMessage.createReceiveMessage(EMMessage.Type.TXT);
		reply.addBody(new TextMessageBody("开的"));
		// The sender id "yqc2" belongs to user 2, opened above; the row must show that user's
		// nick, not this id.
		reply.setFrom("yqc2");
		EMChatManager.getInstance().importMessage(reply, true);
		assertTrue(app.runUntil(10000, () -> app.findText("开的") != null));
		View row = up(app.findText("开的"), R.id.list_item_layout);
		assertEquals("阿海", ((TextView) row.findViewById(R.id.name)).getText().toString());
		// One reply was imported, so the view with id time must read "1".
		assertEquals("1", ((TextView) row.findViewById(R.id.time)).getText().toString());
		// the server's 90-pixel picture of the user, not the placeholder
		assertTrue(app.runUntil(10000, () -> ((ImageView) row.findViewById(R.id.avatar)).getDrawable() instanceof BitmapDrawable
				&& ((BitmapDrawable) ((ImageView) row.findViewById(R.id.avatar)).getDrawable()).getBitmap().getWidth() == 90));
		// Receiving the reply must not move the user away from the message centre.
		assertEquals(centre, app.front());
	}

	/**
	 * Walks the settings rows on one logged-in session; logout comes last because it finishes the
	 * settings screen.
	 */
	@Test
	public void settingsShowAndClearTheCacheCheckTheVersionShareSendFeedbackAndLogOut() throws Exception {
		android.content.SharedPreferences prefs = app.login("13800000000", "123456");
		// A 2 MiB file of zeros gives a known cache size: 2 × 1024 × 1024 = 2,097,152 bytes, which
		// the screen must show as "2.00MB" and report again in the toast after clearing.
		java.io.FileOutputStream f = new java.io.FileOutputStream(new java.io.File(ctx.getCacheDir(), "pic.cache"));
		f.write(new byte[2 * 1024 * 1024]);
		f.close();
		Activity main = app.launch(new Intent(ctx, MainCActivity2.class));
		main.findViewById(R.id.main_menu).performClick();
		main.findViewById(R.id.menu_left_setup).performClick();
		assertTrue(app.runUntil(5000, () -> app.front() instanceof SettingActivity));
		Activity set = app.front();
		TextView cache = (TextView) set.findViewById(R.id.qingchu_show);
		assertEquals("2.00MB", cache.getText().toString());
		set.findViewById(R.id.qingchu_rl).performClick();
		// The clear confirmation is a custom dialog, so it is found through ShadowDialog rather
		// than ShadowAlertDialog.
		ShadowDialog.getLatestDialog().findViewById(R.id.clearSure).performClick();
		assertTrue(app.runUntil(10000, () -> "已为您清除2.00MB缓存，肚肚空空啦".equals(ShadowToast.getTextOfLatestToast())));
		assertEquals("0K", cache.getText().toString());

		set.findViewById(R.id.update_rl).performClick();
		// Captured right after the tap and before the version answer arrives, so the wait below
		// can tell the update dialog apart from any earlier alert dialog.
		AlertDialog clear = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(app.runUntil(5000, () -> ShadowAlertDialog.getLatestAlertDialog() != clear));
		AlertDialog update = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(org.robolectric.Shadows.shadowOf(update).getTitle().toString().endsWith("发现新版本 2.1.0"));
		assertTrue(org.robolectric.Shadows.shadowOf(update).getMessage().toString().startsWith("1. 目的地页面改版"));
		update.dismiss();

		set.findViewById(R.id.share_rl).performClick();
		// The share sheet opens as a popup window; tapping tv_1 must end in the toast saying
		// WeChat is not installed, since no such app exists under Robolectric.
		org.robolectric.Shadows.shadowOf(ctx).getLatestPopupWindow().getContentView().findViewById(R.id.tv_1).performClick();
		assertTrue(app.runUntil(2000, () -> "未安装微信".equals(ShadowToast.getTextOfLatestToast())));

		set.findViewById(R.id.fankui_rl).performClick();
		assertTrue(app.runUntil(5000, () -> app.front() instanceof FeedbackAgentActivity));
		String words = "希望增加离线地图";
		((TextView) app.front().findViewById(R.id.fb_send_content)).setText(words);
		app.front().findViewById(R.id.fb_send_btn).performClick();
		// The sent feedback must appear on the feedback screen itself.
		assertTrue(app.runUntil(2000, () -> app.findText(words) != null));
		// Each child screen is finished and the looper run, so settings is in front again before
		// its next row is tapped.
		app.front().finish();
		app.run(100);
		set.findViewById(R.id.about_rl).performClick();
		assertTrue(app.runUntil(5000, () -> app.front() instanceof AboutYQCActivity));
		app.front().finish();
		app.run(100);

		set.findViewById(R.id.logout_rl).performClick();
		// Confirms the logout alert with its positive button.
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		assertTrue(app.runUntil(5000, () -> set.isFinishing()));
		assertEquals("退出登录成功", ShadowToast.getTextOfLatestToast());
		// The saved token must be cleared; it is read back from the same preferences that login
		// returned.
		assertEquals("", prefs.getString("token", ""));
	}

	/**
	 * Ten notices with msgIds 1 to 10 make the list recycle row views; tapping the oldest must
	 * still open spot 2001's page, not the page of whichever notice last used that row.
	 */
	@Test
	public void aNoticeRowOpensItsOwnPageAfterTheListIsScrolled() throws Exception {
		String[] ids = { "2001", "2002", "2003", "2004", "2005", "2006", "2007", "2011", "2012", "2021" };
		for (int i = 0; i < ids.length; i++) {
			push("点评通过 " + ids[i], "{\"type\":\"commentpass1\",\"bId\":\"" + ids[i] + "\",\"headPic\":\"\",\"userNick\":\"审核员\"}", i + 1);
		}
		app.run(300);
		Activity list = app.launch(new Intent(ctx, MessageActivity.class));
		ListView rows = (ListView) list.findViewById(R.id.push_list);
		app.run(200);
		// the user scrolls down to the oldest notice, so rows are reused
		assertTrue(app.runUntil(5000, () -> {
			// Each poll of runUntil scrolls another 60 pixels and stops once position 9, the tenth
			// row, is visible.
			rows.scrollListBy(60);
			return rows.getLastVisiblePosition() == ids.length - 1;
		}));
		assertTrue(app.runUntil(2000, () -> app.findText("点评通过 2001") != null));
		up(app.findText("点评通过 2001"), R.id.push_item_rl).performClick();
		assertTrue(app.runUntil(5000, () -> app.front() instanceof ScenicspotActivity));
		assertTrue(app.runUntil(10000, () -> "日光岩".equals(title())));
	}

	/**
	 * Both lists are opened while empty; a push arriving while a list is in front must appear
	 * there within two seconds and replace the empty text.
	 */
	@Test
	public void pushesShowAtOnceInTheirOpenListEvenWhenItWasEmpty() throws Exception {
		Activity centre = app.launch(new Intent(ctx, MessageManageActivity.class));
		centre.findViewById(R.id.home_broadcast_rl).performClick();
		assertTrue(app.runUntil(5000, () -> app.front() instanceof BroadcastActivity));
		assertNotNull(app.findText("暂无消息"));
		push("国庆景区限流公告", "{\"type\":\"broadcast\",\"url\":\"http://127.0.0.1/h5/notice\"}", 1);
		assertTrue(app.runUntil(2000, () -> app.findText("国庆景区限流公告") != null));
		up(app.findText("国庆景区限流公告"), R.id.push_item_rl).performClick();
		assertTrue(app.runUntil(5000, () -> app.front() instanceof AdActivity));
		// The url from the broadcast's custom content is passed on to the web page screen.
		assertEquals("http://127.0.0.1/h5/notice", app.front().getIntent().getStringExtra("url"));
		// Two finishes close the web page and the broadcast list, bringing the message centre back
		// to the front.
		app.front().finish();
		app.run(100);
		app.front().finish();
		app.run(100);

		centre.findViewById(R.id.home_notice_rl).performClick();
		assertTrue(app.runUntil(5000, () -> app.front() instanceof MessageActivity));
		assertNotNull(app.findText("暂无消息"));
		push("您的点评已通过审核", "{\"type\":\"commentpass1\",\"bId\":\"2001\",\"headPic\":\"\",\"userNick\":\"审核员\"}", 2);
		assertTrue(app.runUntil(2000, () -> app.findText("您的点评已通过审核") != null));
		assertNull(app.findText("暂无消息"));
	}

	/**
	 * A cleared notification (actionType 2) must leave the centre in front. A tapped one
	 * (actionType 0) opens the area page for bId 1001, and after returning, the centre's notice
	 * dot is hidden.
	 */
	@Test
	public void aTappedNotificationOpensItsPageAndAClearedOneOpensNothing() throws Exception {
		Activity centre = app.launch(new Intent(ctx, MessageManageActivity.class));
		String area = "{\"type\":\"commentpass0\",\"bId\":\"1001\",\"headPic\":\"\",\"userNick\":\"审核员\"}";
		push("景区点评已通过", area, 7);
		assertTrue(app.runUntil(2000, () -> centre.findViewById(R.id.home_notice_dot).isShown()));
		// The same msgId 7 as the push ties this report to that notification.
		click(area, 7, 2);
		app.run(500);
		assertEquals(centre, app.front());
		click(area, 7, 0);
		assertTrue(app.runUntil(5000, () -> app.front() instanceof ScenicAreaHomeActivity));
		assertEquals("1001", app.front().getIntent().getStringExtra("bId"));
		assertTrue(app.runUntil(10000, () -> app.findText("鼓浪屿") != null));
		app.front().finish();
		app.run(200);
		assertFalse(centre.findViewById(R.id.home_notice_dot).isShown());
	}

	@Test
	public void aNotificationWithoutCustomContentIsShownAndTappedWithoutACrash() throws Exception {
		Activity centre = app.launch(new Intent(ctx, MessageManageActivity.class));
		push("系统维护通知", null, 8);
		app.run(300);
		click(null, 8, 0);
		app.run(500);
		assertEquals(centre, app.front());
	}

	/** The XG stand-in delivers a notification push. */
	private void push(String content, String customContent, long msgId) {
		// setPackage limits delivery to this app's own receivers; msgId is a long, so the extra is
		// stored as a long.
		Intent i = new Intent("com.tencent.android.tpush.action.PUSH_MESSAGE").setPackage(ctx.getPackageName());
		i.putExtra("title", "也去");
		i.putExtra("content", content);
		i.putExtra("customContent", customContent);
		i.putExtra("msgId", msgId);
		ctx.sendBroadcast(i);
	}

	/** The XG stand-in reports a notification tapped (actionType 0) or cleared (2). */
	private void click(String customContent, long msgId, int actionType) {
		// Callers pass the msgId of an earlier push, tying this report to it.
		Intent i = new Intent("com.tencent.android.tpush.action.FEEDBACK").setPackage(ctx.getPackageName());
		i.putExtra("title", "也去");
		i.putExtra("customContent", customContent);
		i.putExtra("msgId", msgId);
		i.putExtra("actionType", actionType);
		ctx.sendBroadcast(i);
	}

	/**
	 * Reads the title bar of whichever screen is in front.
	 */
	private String title() {
		return ((TextView) app.front().findViewById(R.id.title_name)).getText().toString();
	}

	/** The enclosing view with the given id (the row that the user taps). */
	private static View up(View v, int id) {
		// Starts with v itself and climbs through its parents; v must lie inside a view with the
		// given id, as the loop has no stop at the root.
		while (v.getId() != id) {
			v = (View) v.getParent();
		}
		return v;
	}
}
