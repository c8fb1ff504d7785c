/*
 * Robolectric tests for the shop and order flow: the shop page and cart, placing and paying an
 * order, the my-orders tabs, refunds and reviews, on a tall screen so list rows are laid out. Each
 * test drives screens through the inherited app harness and checks both the screen and the server,
 * through Backend.callAs, which calls a named server action with the preferences that hold the
 * logged-in user. The row, contains and find helpers search the front activity's view tree
 * recursively; photo and pickOnePhoto feed a generated picture through the Device media provider
 * to the photo picker. A backend is started before each test.
 */
package com.yq.yqc;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.bright.uploadphoto.pickup.view.PhotoPickupActivity;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.yq.chat.ChatApplication;
import com.yq.yqc.activity.CommodityMainActivity;
import com.yq.yqc.activity.IndentActivity;
import com.yq.yqc.activity.MineOrderActivity;
import com.yq.yqc.activity.OnlinerviewsActivity;
import com.yq.yqc.activity.OrderDetailsActivity;
import com.yq.yqc.activity.OrderTuiKuanDetailActivity;
import com.yq.yqc.activity.PaymentActivity;
import com.yq.yqc.activity.UserHomeMineReviewsActivity;
import com.yq.yqc.activity.ViewcommentsActivity;
import com.yq.yqc.bean.Commodity;
import com.yq.yqc.bean.CommodityMap;
import com.yq.yqc.net.HttpUrl;
import com.yq.yqc.utils.Base64Util;
import com.yq.yqc.wxapi.WXPayEntryActivity;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.OutputStream;
import java.util.List;

/** Shop page, place and pay an order, my orders, reviews. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1600dp") // a tall screen, so that whole lists are on it
public class ShopJobsTest extends AppTest {

	private String server;

	@Before
	public void setUp() throws Exception {
		// Runs before each test, so each test gets a backend started anew.
		server = Backend.start(0);
	}

	@Test
	public void shopPageAddsGoodsToCartAndOpensOrderPage() throws Exception {
		// the food list (ListFragment) opens a shop with these extras
		Intent i = new Intent(RuntimeEnvironment.getApplication(), CommodityMainActivity.class);
		i.putExtra("scenicId", "1001");
		i.putExtra("bId", "3001");
		i.putExtra("ShopType", "3");
		i.putExtra("sourceType", "1");
		app.launch(i);
		// A row appears only once the goods list has loaded.
		assertTrue(app.runUntil(10000, () -> row("烧肉粽") != null));
		assertNotNull(app.findText("厦门市思明区中山路22号"));
		// Two of one item and one of another, so the bar's count reads three and the sum covers
		// both prices.
		row("花生汤").findViewById(R.id.add_button).performClick();
		row("花生汤").findViewById(R.id.add_button).performClick();
		row("烧肉粽").findViewById(R.id.add_button).performClick();
		app.run(100);
		// The row holds its own count as text.
		assertEquals("2", ((TextView) row("花生汤").findViewById(R.id.item_num)).getText().toString());
		assertNotNull(app.findText("共3件"));
		assertNotNull(app.findText("合计：24.0元"));
		app.findText("去结算").performClick();
		// Checkout moves to the order form, which carries the cart's count, total and shop name.
		assertTrue(app.runUntil(5000, () -> app.front() instanceof IndentActivity));
		assertEquals("共3件商品", text(R.id.indent_num));
		assertEquals("24.0", text(R.id.indent_total_tv));
		assertEquals("黄则和花生汤（中山路店）", text(R.id.shopname));
	}

	@Test
	public void orderIsSavedAndPaymentLeavesItUnpaid() throws Exception {
		app.login("13800000000", "123456");
		// The order form is built from the server's goods, skipping the shop page.
		app.launch(indent("3002"));
		((EditText) app.front().findViewById(R.id.editText2)).setText("少放辣");
		// The order is saved on the server before payment starts; the payment screen gets its
		// number as the orderNum extra.
		app.findText("去付款").performClick();
		assertTrue(app.runUntil(10000, () -> app.front() instanceof PaymentActivity));
		String total = text(R.id.payment_price);
		assertEquals("3", text(R.id.payment_num));
		String orderNum = app.front().getIntent().getStringExtra("orderNum");
		// The saved order's total and remark must match what the screens showed and the user
		// typed.
		JSONObject order = Backend.callAs(ChatApplication.getUserBInfoShared(), "P_LOGIN_ORDER_INFO", "orderNum", orderNum).getJSONObject("datas");
		assertEquals(order.getString("totalPrice"), total);
		assertEquals("少放辣", order.getString("remark"));
		// Alipay answers "cancelled"; WeChat is not installed, and its answer screen reports "cancelled"
		app.findText("确认支付").performClick();
		// The first payment type tried ends in a failure toast.
		assertTrue(app.runUntil(10000, () -> "支付失败".equals(ShadowToast.getTextOfLatestToast())));
		Activity pay = app.front();
		pay.findViewById(R.id.paytype_weixin).performClick();
		app.findText("确认支付").performClick();
		app.run(1000);
		// The answer screen is launched by hand, as the platform would launch it.
		app.launch(new Intent(RuntimeEnvironment.getApplication(), WXPayEntryActivity.class));
		assertNotNull(app.findText("支付已取消"));
		// A cancelled payment leaves the payment screen open.
		assertFalse(pay.isFinishing());
		// The order stays in state "0", the state it has while unpaid.
		assertEquals("0", Backend.callAs(ChatApplication.getUserBInfoShared(), "P_LOGIN_ORDER_INFO", "orderNum", orderNum).getJSONObject("datas").getString("orderState"));
	}

	@Test
	public void myOrdersListEachStateAndCancelAnUnpaidOne() throws Exception {
		app.login("13800000000", "123456");
		// An order is created through the server so that an unpaid one exists for this user.
		String orderNum = Backend.callAs(ChatApplication.getUserBInfoShared(), "P_LOGIN_SAVE_ORDER", "bId", "3021", "commdityList", "[{\"gId\":\"302102\",\"num\":2}]")
				.getJSONObject("datas").getString("orderNum");
		// the left menu opens my orders on the first tab
		app.launch(new Intent(RuntimeEnvironment.getApplication(), MineOrderActivity.class).putExtra("pager", 0));
		assertTrue(app.runUntil(10000, () -> row("环岛路骑行租车") != null));
		View mine = row("环岛路骑行租车");
		assertEquals("待付款", ((TextView) mine.findViewById(R.id.order_state)).getText().toString());
		assertEquals("合计 100.0 元", ((TextView) mine.findViewById(R.id.order_total_price_foot)).getText().toString());
		mine.findViewById(R.id.order_quxiaodingdan_btn).performClick();
		// The confirm button sits in the cancel dialog's own layout.
		ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.order_quxiao_ok).performClick();
		assertTrue(app.runUntil(10000, () -> "已取消".equals(((TextView) row("环岛路骑行租车").findViewById(R.id.order_state)).getText().toString())));
		assertEquals(View.GONE, row("环岛路骑行租车").findViewById(R.id.order_pay_button).getVisibility());
		// On the server the cancelled order is in state "2".
		assertEquals("2", Backend.callAs(ChatApplication.getUserBInfoShared(), "P_LOGIN_ORDER_INFO", "orderNum", orderNum).getJSONObject("datas").getString("orderState"));
		// the other tabs hold the orders of their state
		app.findText("待使用").performClick();
		// runDrawing lets the new tab lay out its rows before they are searched.
		app.runDrawing(1000);
		assertTrue(row("鼓浪屿馅饼店") != null && row("环岛路骑行租车") == null);
		// the system recreates the screen (e.g. the device turns): each tab keeps its filter
		app.recreate();
		assertTrue(app.runUntil(10000, () -> row("鼓浪屿馅饼店") != null));
		assertNull(row("环岛路骑行租车"));
		app.findText("退款").performClick();
		app.runDrawing(1000);
		assertTrue(row("八市海鲜大排档") != null && row("鼓浪屿馅饼店") == null);
		// the user pulls the tab to refresh and leaves before it answers
		View pull = (View) row("八市海鲜大排档").getParent().getParent();
		// The fragment whose view owns that layout is the one that would hear the pull.
		for (android.support.v4.app.Fragment f : ((MineOrderActivity) app.front()).getSupportFragmentManager().getFragments()) {
			if (f.getView() != null && f.getView().findViewById(R.id.swipeRefreshLayout) == pull) {
				((SwipeRefreshLayout.OnRefreshListener) f).onRefresh();
			}
		}
		// The request runs while the main looper is stopped; leaving and then running the looper
		// delivers its answer to a screen that is gone, which must not crash.
		Thread.sleep(1000);
		app.leave();
		app.run(1000);
	}

	@Test
	public void refundOfAnUnusedOrderAndItsDetail() throws Exception {
		app.login("13800000000", "123456");
		// pager 2 opens the tab where the unused order is expected.
		app.launch(new Intent(RuntimeEnvironment.getApplication(), MineOrderActivity.class).putExtra("pager", 2));
		assertTrue(app.runUntil(10000, () -> row("鼓浪屿张三疯奶茶") != null));
		ListView list = (ListView) row("鼓浪屿张三疯奶茶").getParent();
		// The position comes from the list itself, so the click matches the row's place in the
		// adapter.
		list.performItemClick(row("鼓浪屿张三疯奶茶"), list.getPositionForView(row("鼓浪屿张三疯奶茶")), 0);
		assertTrue(app.runUntil(5000, () -> app.front() instanceof OrderDetailsActivity));
		assertEquals("未消费", text(R.id.order_state));
		app.front().findViewById(R.id.order_shenqingtuikuan).performClick();
		ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.order_quxiao_ok).performClick();
		assertTrue(app.runUntil(10000, () -> "退款中".equals(text(R.id.order_state))));
		// On the server the refunding order is in state "5".
		assertEquals("5", Backend.callAs(ChatApplication.getUserBInfoShared(), "P_LOGIN_ORDER_INFO", "orderNum", "202405051400009502").getJSONObject("datas").getString("orderState"));
		app.front().findViewById(R.id.order_tuikuanxiangqing).performClick();
		assertTrue(app.runUntil(5000, () -> app.front() instanceof OrderTuiKuanDetailActivity));
		// The refund detail loads on its own, so its amount is polled.
		assertTrue(app.runUntil(10000, () -> "36.00".equals(text(R.id.order_tkPrice))));
		assertEquals("202405051400009502", text(R.id.order_tkOrderNum));
		assertEquals("支付宝", text(R.id.order_tkZhangHao));
	}

	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void reviewWithRatingSpendAndPhotoIsShownAndListedAsMine() throws Exception {
		SharedPreferences me = app.login("13800000000", "123456");
		// The generated photo is the only picture the Device media provider offers the picker.
		File photo = photo();
		Device.pictures.clear();
		Device.pictures.add(photo.getPath());
		Robolectric.setupContentProvider(Device.class, MediaStore.AUTHORITY);
		// the shop page opens its reviews with these extras
		Activity list = app.launch(new Intent(RuntimeEnvironment.getApplication(), ViewcommentsActivity.class)
				.putExtra("bId", "3012").putExtra("shopType", "3").putExtra("scenicName", "曾厝垵文艺客栈"));
		// Lets the review list load before its button opens the writing screen.
		app.run(500);
		list.findViewById(R.id.gobackAction).performClick();
		assertTrue(app.runUntil(10000, () -> app.front() instanceof OnlinerviewsActivity));
		Activity write = app.front();
		// Sending with no text is refused with a toast, and the screen stays.
		write.findViewById(R.id.activity_selectimg_send).performClick();
		assertTrue(app.runUntil(5000, () -> "请写下你的点评".equals(ShadowToast.getTextOfLatestToast())));
		// nanoTime makes the text unique, so row(text) can only find this review.
		String text = "客栈安静干净 " + System.nanoTime();
		((EditText) write.findViewById(R.id.dianping_edittext)).setText(text);
		((RatingBar) write.findViewById(R.id.dianping_fen)).setRating(4);
		((EditText) write.findViewById(R.id.dingping_renjun)).setText("88");
		pickOnePhoto(write);
		write.findViewById(R.id.activity_selectimg_send).performClick();
		// A sent review finishes the writing screen and the list below shows it.
		assertTrue(app.runUntil(10000, () -> write.isFinishing()));
		assertTrue(app.runUntil(5000, () -> row(text) != null));
		assertEquals("¥ 88元/人", ((TextView) row(text).findViewById(R.id.price)).getText().toString());
		// the server keeps the review with the uploaded photo; my reviews show its stars and the photo from the server
		JSONObject mine = Backend.callAs(ChatApplication.getUserBInfoShared(), "P_NOT_COMMENT", "bId", "3012").getJSONObject("datas").getJSONArray("bShopCommentList").getJSONObject(0);
		assertEquals(text, mine.getString("comment"));
		// The stored picture must equal the bytes Base64Util makes from the same file, so the
		// upload kept the image.
		assertArrayEquals(Base64Util.compressAndGenImage(Base64Util.getBitmapByPath(photo.getPath())),
				Device.get(HttpUrl.PIC_TEST + mine.getString("commentPic") + "/footprint"));
		// The mine-reviews screen is opened with the logged-in user's id, nickname and head
		// picture from the stored preferences.
		Bundle b = new Bundle();
		b.putString("userId", me.getString("userId", ""));
		b.putString("userNick", me.getString("userNick", ""));
		b.putString("headPic", me.getString("headPic", ""));
		app.launch(new Intent(RuntimeEnvironment.getApplication(), UserHomeMineReviewsActivity.class).putExtras(b));
		// A row counts as shown only once its picture strip holds one loaded bitmap.
		assertTrue(app.runUntil(10000, () -> row(text) != null && shown(row(text).findViewById(R.id.track_pic))));
		assertEquals(4f, ((RatingBar) row(text).findViewById(R.id.ratingBar1)).getRating(), 0f);
	}

	/** A review with a photo that is cancelled leaves no trace: the next review on the screen is sent. */
	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void reviewIsSentAfterAReviewWithAPhotoWasCancelled() throws Exception {
		app.login("13800000000", "123456");
		Device.pictures.clear();
		Device.pictures.add(photo().getPath());
		Robolectric.setupContentProvider(Device.class, MediaStore.AUTHORITY);
		Intent review = new Intent(RuntimeEnvironment.getApplication(), OnlinerviewsActivity.class)
				.putExtra("bId", "3011").putExtra("shopType", "3").putExtra("scenicName", "鼓浪屿海景民宿");
		Activity write = app.launch(review);
		// A photo is picked, then sending with no text is refused, so the photo stays on the
		// screen until cancel.
		pickOnePhoto(write);
		write.findViewById(R.id.activity_selectimg_send).performClick();
		assertTrue(app.runUntil(5000, () -> "请写下你的点评".equals(ShadowToast.getTextOfLatestToast())));
		write.findViewById(R.id.dianping_cancle).performClick();
		assertTrue(app.runUntil(5000, () -> write.isFinishing()));
		// The same intent again, this time with text and no photo, must send and close.
		Activity again = app.launch(review);
		((EditText) again.findViewById(R.id.dianping_edittext)).setText("又来住了 " + System.nanoTime());
		again.findViewById(R.id.activity_selectimg_send).performClick();
		assertTrue(app.runUntil(10000, () -> again.isFinishing()));
	}

	@Test
	public void secondReviewOnADayIsRefusedAndOwnReviewIsDeleted() throws Exception {
		// Another user, so the reviews of the first user do not count against this one.
		app.login("13900000000", "123456");
		// A review made through the server counts as today's review.
		Backend.callAs(ChatApplication.getUserBInfoShared(), "P_LOGIN_SET_COMMENT", "bShopComment.bId", "3013", "bShopComment.comment", "湖景不错",
				"bShopComment.evaluate", "5");
		Activity list = app.launch(new Intent(RuntimeEnvironment.getApplication(), ViewcommentsActivity.class)
				.putExtra("bId", "3013").putExtra("shopType", "3").putExtra("scenicName", "集美学村酒店"));
		assertTrue(app.runUntil(10000, () -> row("湖景不错") != null));
		list.findViewById(R.id.gobackAction).performClick();
		// A second review on the same day is refused with a toast, and the list screen stays in
		// front.
		assertTrue(app.runUntil(10000, () -> "你今天已经点评过了，明天再来吧".equals(ShadowToast.getTextOfLatestToast())));
		app.run(300);
		assertTrue(app.front() == list);
		// The own row's textView1 opens a dialog whose diaCut button deletes the review.
		row("湖景不错").findViewById(R.id.textView1).performClick();
		ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.diaCut).performClick();
		// With the only review gone, the list shows its empty view.
		assertTrue(app.runUntil(10000, () -> list.findViewById(R.id.viewlist_empty).isShown()));
		assertFalse(Backend.callAs(ChatApplication.getUserBInfoShared(), "P_NOT_COMMENT", "bId", "3013").toString().contains("湖景不错"));
	}

	@Test
	public void orderListPagesStopAtTheLastPage() throws Exception {
		app.login("13900000000", "123456");
		// Eleven extra orders guarantee more than one page of ten.
		for (int n = 0; n < 11; n++) {
			Backend.callAs(ChatApplication.getUserBInfoShared(), "P_LOGIN_SAVE_ORDER", "bId", "3022", "commdityList", "[{\"gId\":\"302201\",\"num\":1}]");
		}
		// totalRow from the server is the count the list must reach.
		int total = Backend.callAs(ChatApplication.getUserBInfoShared(), "P_LOGIN_GET_PERSONAL_ORDER_ALL_LIST", "pageNumber", "1").getJSONObject("datas").getInt("totalRow");
		app.launch(new Intent(RuntimeEnvironment.getApplication(), MineOrderActivity.class).putExtra("pager", 0));
		assertTrue(app.runUntil(10000, () -> row("鼓浪屿海上观光") != null));
		ListView list = (ListView) row("鼓浪屿海上观光").getParent();
		// The first page holds 10 rows; the footer is not a row.
		assertEquals(10, list.getAdapter().getCount() - list.getFooterViewsCount());
		// Each round selects the last item so the load-more footer is laid out, taps it and waits;
		// the loop ends when the footer is removed.
		while (list.getFooterViewsCount() > 0) {
			list.setSelection(list.getCount() - 1);
			app.run(200);
			app.findText("点击加载更多").performClick();
			app.run(1500);
		}
		assertEquals(total, list.getAdapter().getCount() - list.getFooterViewsCount());
		// The last page ends with this toast.
		assertEquals("已经到底了", ShadowToast.getTextOfLatestToast());
	}

	/** Pulled to refresh offline, the tab's orders leave the list: no row stays over the emptied orders for a tap to open. */
	@Test
	public void ordersPulledToRefreshOfflineLeaveTheList() throws Exception {
		app.login("13800000000", "123456");
		app.launch(new Intent(RuntimeEnvironment.getApplication(), MineOrderActivity.class).putExtra("pager", 2));
		assertTrue(app.runUntil(10000, () -> row("鼓浪屿馅饼店") != null));
		View pull = (View) row("鼓浪屿馅饼店").getParent().getParent();
		// A null active network makes the app see itself offline.
		org.robolectric.Shadows.shadowOf((android.net.ConnectivityManager) RuntimeEnvironment.getApplication()
				.getSystemService(android.content.Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		// the pull's end: the page's list hears "refresh"
		for (android.support.v4.app.Fragment f : ((MineOrderActivity) app.front()).getSupportFragmentManager().getFragments()) {
			if (f.getView() != null && f.getView().findViewById(R.id.swipeRefreshLayout) == pull) {
				((SwipeRefreshLayout.OnRefreshListener) f).onRefresh();
			}
		}
		// The offline toast is shown during onRefresh itself, with no looper run.
		assertEquals("网络连接失败，请检查网络", ShadowToast.getTextOfLatestToast());
		app.runDrawing(500);
		// After drawing, no row is left for a tap to open.
		assertNull(row("鼓浪屿馅饼店"));
	}

	@Test
	public void expiredSessionOnMyOrdersGoesBackToTheMainScreenLoggedOut() throws Exception {
		SharedPreferences me = app.login("13800000000", "123456");
		// A stored token the server refuses.
		me.edit().putString("token", "expired").commit();
		app.launch(new Intent(RuntimeEnvironment.getApplication(), MineOrderActivity.class).putExtra("pager", 0));
		// My orders gives way to the main screen and the token is emptied.
		assertTrue(app.runUntil(10000, () -> app.front() instanceof MainCActivity2));
		assertEquals("", me.getString("token", ""));
	}

	/** IndentActivity as CommodityMainActivity opens it: 2 of the shop's first goods and 1 of its second. */
	/** Opens the picker from the review's photo grid, picks the first picture and confirms. */
	private void pickOnePhoto(Activity write) throws Exception {
		GridView grid = (GridView) write.findViewById(R.id.noScrollgridview);
		// Cell 0 of the photo grid opens the picker.
		grid.performItemClick(grid.getChildAt(0), 0, 0);
		assertTrue(app.runUntil(5000, () -> app.front() instanceof PhotoPickupActivity));
		Activity picker = app.front();
		app.run(200);
		// The first GridView in the picker's tree is its wall of pictures.
		GridView photos = find(picker.getWindow().getDecorView(), GridView.class);
		photos.performItemClick(photos.getChildAt(0), 0, 0);
		// After one pick the confirm button's label counts one picture, and its tap returns to the
		// writing screen.
		app.findText("完成(1/").performClick();
	}

	private Intent indent(String bId) throws Exception {
		// The shop's goods come from the server, so the form gets real ids and prices.
		JSONObject shop = Backend.callAs(ChatApplication.getUserBInfoShared(), "P_NOT_GOODS_DETAILS", "bId", bId).getJSONObject("datas");
		List<Commodity> cart = new Gson().fromJson(shop.getJSONArray("commdityList").toString(),
				new TypeToken<List<Commodity>>() {
				}.getType());
		// The first two goods get counts 2 and 1; a shop with fewer than two goods throws.
		cart.get(0).setNum(2);
		cart.get(1).setNum(1);
		CommodityMap maps = new CommodityMap();
		maps.setCommdityList(cart);
		Bundle b = new Bundle();
		b.putString("name", shop.getString("shopName"));
		b.putString("bId", bId);
		// The cart goes in as a Serializable CommodityMap under "maps", with the shop name under
		// "name".
		b.putSerializable("maps", maps);
		return new Intent(RuntimeEnvironment.getApplication(), IndentActivity.class).putExtras(b);
	}

	private String text(int id) {
		// Throws if the front activity has no TextView with the id.
		return ((TextView) app.front().findViewById(id)).getText().toString();
	}

	/** The row that shows the text in a list on the front activity's screen (not on a page beside it). */
	private View row(String text) {
		// Searches from the front activity's decor view.
		return row(app.front().getWindow().getDecorView(), text);
	}

	private static View row(View v, String text) {
		// A ListView with no visible area falls to the ViewGroup branch, which only looks for
		// lists nested in its rows, so its own rows are never returned.
		if (v instanceof ListView && v.getGlobalVisibleRect(new android.graphics.Rect())) {
			ListView list = (ListView) v;
			for (int i = 0; i < list.getChildCount(); i++) {
				if (contains(list.getChildAt(i), text)) {
					// The returned view is the list's direct child, the whole row, not the
					// TextView that matched.
					return list.getChildAt(i);
				}
			}
		} else if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				View r = row(((ViewGroup) v).getChildAt(i), text);
				if (r != null) {
					return r;
				}
			}
		}
		return null;
	}

	private static boolean contains(View v, String text) {
		// Only exact equality counts, and the search goes depth-first through the subtree.
		if (v instanceof TextView && ((TextView) v).getText().toString().equals(text)) {
			return true;
		}
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				if (contains(((ViewGroup) v).getChildAt(i), text)) {
					return true;
				}
			}
		}
		return false;
	}

	private static <T> T find(View v, Class<T> type) {
		// v itself is checked first, then its children depth-first; the first match is returned.
		if (type.isInstance(v)) {
			return type.cast(v);
		}
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				T t = find(((ViewGroup) v).getChildAt(i), type);
				if (t != null) {
					return t;
				}
			}
		}
		return null;
	}

	/** A picture in a file. */
	private static File photo() throws Exception {
		// A 64 by 64 ARGB bitmap written as PNG at quality 100 into a temp file.
		Bitmap bmp = Bitmap.createBitmap(64, 64, Bitmap.Config.ARGB_8888);
		File f = File.createTempFile("photo", ".png");
		try (OutputStream out = new java.io.FileOutputStream(f)) {
			bmp.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		return f;
	}

	/** Whether the strip shows one loaded picture. */
	private static boolean shown(View strip) {
		ImageView iv = find(strip, ImageView.class);
		// Exactly one child, and its first ImageView holding a bitmap; a strip with no ImageView
		// throws NullPointerException.
		return ((ViewGroup) strip).getChildCount() == 1 && iv.getDrawable() instanceof BitmapDrawable;
	}

}
