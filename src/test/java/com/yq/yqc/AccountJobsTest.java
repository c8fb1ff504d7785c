/*
 * Drives the account screens end to end under Robolectric, with Backend.call used to prepare
 * accounts outside the UI. Each test starts an Activity through app.launch, acts through views and
 * shadowed dialogs, and polls app.runUntil for toasts, shared preferences or the screen in front.
 * SMS codes are never read from a screen: setUp copies System.out into console, and smsCode
 * searches it for the lines the backend prints. Fresh numbers from newPhone keep each test's
 * accounts apart, while 13800000000 and 13900000000 are treated as accounts the backend already
 * holds.
 */
package com.yq.yqc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.provider.MediaStore;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.easemob.chat.EMChat;
import com.yq.chat.ChatApplication;
import com.yq.yqc.activity.BindingPhoneChangeFirstActivity;
import com.yq.yqc.activity.BindingPhoneChangeSecondActivity;
import com.yq.yqc.activity.FillInfoBCityToCityActivity;
import com.yq.yqc.activity.FillInfoBCityToTownActivity;
import com.yq.yqc.activity.FindPassWordActivity;
import com.yq.yqc.activity.LoginActivity;
import com.yq.yqc.activity.RegisterActivity;
import com.yq.yqc.activity.SecurityActivity;
import com.yq.yqc.activity.UserInfoActivity;
import com.yq.yqc.activity.UserNick;
import com.yq.yqc.activity.UserSelect;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.OutputStream;
import java.io.PrintStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/** Log in and out, register and reset the password, account security, profile. */
@RunWith(RobolectricTestRunner.class)
public class AccountJobsTest extends AppTest {

	/** What the backend stand-in printed (it prints the SMS codes that it "sends"). */
	private static final ByteArrayOutputStream console = new ByteArrayOutputStream();
	/**
	 * Set under the console lock the first time setUp runs, so later setUp calls skip the wrap and
	 * each printed byte lands in console only once.
	 */
	private static boolean captured;
	/**
	 * Bumped by every newPhone call, so two numbers drawn within the same 10 ms of the clock still
	 * differ.
	 */
	private static final AtomicInteger phones = new AtomicInteger();


	@Before
	public void setUp() throws Exception {
		synchronized (console) {
			if (!captured) {
				captured = true;
				final PrintStream out = System.out;
				// The replacement keeps printing to the previous stream and copies every byte into
				// console; the true argument turns on autoflush.
				System.setOut(new PrintStream(new OutputStream() {
					@Override
					public void write(int b) {
						// Single bytes go through the array overload, so both destinations and the
						// locking live in one place.
						write(new byte[] { (byte) b }, 0, 1);
					}

					@Override
					public void write(byte[] b, int off, int len) {
						out.write(b, off, len);
						// Locked on console so the toByteArray copy in smsCode never sees half of
						// a write.
						synchronized (console) {
							console.write(b, off, len);
						}
					}
				}, true));
			}
		}
	}


	@Test
	public void logInFromTheMenuThenLogOutInSettings() throws Exception {
		// The menu first shows the logged-out label; tapping the nick area while logged out must
		// open LoginActivity.
		Activity main = app.launch(new Intent(RuntimeEnvironment.getApplication(), MainCActivity2.class));
		main.findViewById(R.id.main_menu).performClick();
		app.run(100);
		assertNotNull(app.findText("未登录"));
		main.findViewById(R.id.menu_left_nick_group).performClick();
		assertTrue(app.runUntil(5000, () -> app.front() instanceof LoginActivity));
		Activity login = app.front();

		login.findViewById(R.id.weixin_login).performClick();
		assertTrue(app.runUntil(3000, () -> "未安装微信".equals(toast())));
		type(login, R.id.phone_num_edtTxt, "");
		// Read straight after the click with no runUntil, so the phone-length check has to toast
		// on the main thread at once.
		login.findViewById(R.id.login_mgView_btn).performClick();
		assertEquals("手机号应为11位数字", toast());
		type(login, R.id.phone_num_edtTxt, "13800000000");
		type(login, R.id.password_edtTxt, "654321");
		login.findViewById(R.id.login_mgView_btn).performClick();
		// 13800000000 logs in with 123456 later, so 654321 is refused by the server's password
		// check.
		assertTrue(app.runUntil(5000, () -> "密码错误".equals(toast())));

		type(login, R.id.password_edtTxt, "123456");
		login.findViewById(R.id.login_mgView_btn).performClick();
		final SharedPreferences prefs = ChatApplication.getUserBInfoShared();
		// Success is seen when the login screen finishes and phoneBindStatus becomes 1; the userId
		// of 1 and a non-empty token come from the same login.
		assertTrue(app.runUntil(8000, () -> login.isFinishing() && prefs.getInt("phoneBindStatus", -1) == 1));
		assertEquals("1", prefs.getString("userId", ""));
		assertFalse(prefs.getString("token", "").isEmpty());
		assertTrue(app.runUntil(3000, () -> EMChat.getInstance().isLoggedIn()));
		// After the chat login a broadcast with feedbackType register and account yqc1 must have
		// been sent.
		assertTrue(app.runUntil(3000, () -> shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().stream()
				.anyMatch(i -> "register".equals(i.getStringExtra("feedbackType")) && "yqc1".equals(i.getStringExtra("account")))));
		assertTrue(app.runUntil(3000, () -> app.findText("游客小明") != null));

		main.findViewById(R.id.menu_left_setup).performClick();
		assertTrue(app.runUntil(5000, () -> app.front() instanceof SettingActivity));
		app.front().findViewById(R.id.logout_rl).performClick();
		// Logout asks first; the positive button of the newest dialog confirms it.
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Logout returns to the same main screen and clears the token, and the chat session must
		// end too.
		assertTrue(app.runUntil(5000, () -> app.front() == main && prefs.getString("token", "").isEmpty()));
		assertEquals("退出登录成功", toast());
		assertFalse(EMChat.getInstance().isLoggedIn());
		main.findViewById(R.id.main_menu).performClick();
		app.run(100);
		assertNotNull(app.findText("未登录"));
	}

	@Test
	public void registerWithSmsCodeThenResetPasswordAndLogIn() throws Exception {
		// A fresh number, so the registration cannot collide with an account left by an earlier
		// run.
		final String phone = newPhone();
		Activity login = app.launch(new Intent(RuntimeEnvironment.getApplication(), LoginActivity.class));
		type(login, R.id.phone_num_edtTxt, phone);
		login.findViewById(R.id.zhuce_id).performClick();
		assertTrue(app.runUntil(5000, () -> app.front() instanceof RegisterActivity));
		final Activity reg = app.front();
		// The number typed on the login screen is carried into the registration form.
		assertEquals(phone, text(reg, R.id.find_phone_num_edtTxt));
		final TextView resend = (TextView) reg.findViewById(R.id.get_smscode_btn);
		String code = askCode(reg, phone);
		assertTrue(resend.getText().toString().endsWith("秒后重新获取"));
		assertFalse(resend.isClickable());
		// Advances the main looper's clock by 61 seconds at once, so the resend countdown runs out
		// without a real wait and the button is clickable again.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
		assertEquals("重新获取", resend.getText().toString());
		assertTrue(resend.isClickable());
		type(reg, R.id.find_smscode_edtTxt, code);
		type(reg, R.id.find_password_edtTxt, "abc123");
		reg.findViewById(R.id.find_save_btn).performClick();
		final SharedPreferences prefs = ChatApplication.getUserBInfoShared();
		// A finished registration closes both the registration screen and the login screen beneath
		// it.
		assertTrue(app.runUntil(8000, () -> reg.isFinishing() && login.isFinishing()));
		// The default nick is the prefix plus the last four digits: for 13556789013, substring(7)
		// is 9013.
		assertEquals("游客" + phone.substring(7), prefs.getString("userNick", ""));
		String firstToken = prefs.getString("token", "");
		assertFalse(firstToken.isEmpty());

		Activity login2 = app.launch(new Intent(RuntimeEnvironment.getApplication(), LoginActivity.class));
		type(login2, R.id.phone_num_edtTxt, phone);
		login2.findViewById(R.id.find_password_btn).performClick();
		assertTrue(app.runUntil(5000, () -> app.front() instanceof FindPassWordActivity));
		Activity find = app.front();
		type(find, R.id.find_smscode_edtTxt, askCode(find, phone));
		type(find, R.id.find_password_edtTxt, "xyz789");
		find.findViewById(R.id.find_save_btn).performClick();
		// Resetting the password ends on a new LoginActivity, not on login2, so the wait excludes
		// that instance.
		assertTrue(app.runUntil(5000, () -> find.isFinishing() && app.front() instanceof LoginActivity && app.front() != login2));
		Activity login3 = app.front();
		type(login3, R.id.phone_num_edtTxt, phone);
		type(login3, R.id.password_edtTxt, "xyz789");
		login3.findViewById(R.id.login_mgView_btn).performClick();
		assertTrue(app.runUntil(8000, () -> login3.isFinishing()));
		// The second login must be issued a token different from the one registration stored.
		assertNotEquals(firstToken, prefs.getString("token", ""));
		assertFalse(prefs.getString("token", "").isEmpty());
	}

	@Test
	public void accountSecurityChangesPhoneAndUnbindsQq() throws Exception {
		String phone = newPhone();
		// Made through Backend.call, so the app holds nothing about this account until app.login.
		JSONObject user = register(phone);
		// A binding of pType 2 is what the app reports through qqBindStatus, as the wait below
		// checks; pNick is the name shown beside the QQ row.
		Backend.call("P_ADD_BIND_V210", "userId", user.getString("userId"), "token", user.getString("token"),
				"pType", "2", "pValue", "qq" + phone, "pNick", "企鹅");
		final SharedPreferences prefs = app.login(phone, "abc123");
		assertTrue(app.runUntil(5000, () -> prefs.getInt("qqBindStatus", 0) == 1));
		app.launch(new Intent(RuntimeEnvironment.getApplication(), SettingActivity.class));
		app.front().findViewById(R.id.dianping_rl).performClick();
		assertTrue(app.runUntil(5000, () -> app.front() instanceof SecurityActivity));
		final Activity sec = app.front();
		assertEquals("(" + phone + ")", text(sec, R.id.security_phonenum));
		assertEquals("(企鹅)", text(sec, R.id.nickname_qq_tv));
		assertEquals("解绑", text(sec, R.id.security_qq_cb));

		sec.findViewById(R.id.security_weixin_cb).performClick();
		assertTrue(app.runUntil(3000, () -> "未安装微信".equals(toast())));
		assertEquals("绑定", text(sec, R.id.security_weixin_cb));

		sec.findViewById(R.id.security_qq_cb).performClick();
		// Unbinding asks first; clearSure is the confirm button in the dialog's own layout.
		ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.clearSure).performClick();
		assertTrue(app.runUntil(5000, () -> "QQ解绑成功".equals(toast())));
		assertEquals("绑定", text(sec, R.id.security_qq_cb));
		assertEquals("", text(sec, R.id.nickname_qq_tv));
		assertEquals(0, prefs.getInt("qqBindStatus", -1));

		// Changing the phone takes two screens, the password check and then the new number with
		// its SMS code; success returns to sec.
		sec.findViewById(R.id.security_phone_cb).performClick();
		assertTrue(app.runUntil(5000, () -> app.front() instanceof BindingPhoneChangeFirstActivity));
		Activity first = app.front();
		assertEquals(phone, text(first, R.id.phone_num_edtTxt));
		type(first, R.id.password_edtTxt, "abc123");
		first.findViewById(R.id.login_mgView_btn).performClick();
		assertTrue(app.runUntil(5000, () -> app.front() instanceof BindingPhoneChangeSecondActivity));
		Activity second = app.front();
		String newPhone = newPhone();
		type(second, R.id.find_phone_num_edtTxt, newPhone);
		type(second, R.id.find_smscode_edtTxt, askCode(second, newPhone));
		second.findViewById(R.id.find_save_btn).performClick();
		assertTrue(app.runUntil(5000, () -> app.front() == sec));
		assertEquals("(" + newPhone + ")", text(sec, R.id.security_phonenum));
		assertEquals(newPhone, prefs.getString("userPhone", ""));
		// Checks on the server that the new number now logs in with the old password; flag 1 is
		// the success value expected here.
		assertEquals(1, Backend.call("P_NOT_CLOGIN_DO_LOGIN", "username", newPhone, "password", "abc123").getInt("flag"));
	}

	/**
	 * Native graphics, so the PNG written below and the pixels read back from the ImageView hold
	 * real colours.
	 */
	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void editProfileWithAvatarNickSexAgeAndPlaces() throws Exception {
		String phone = newPhone();
		register(phone);
		app.login(phone, "abc123");
		Activity main = app.launch(new Intent(RuntimeEnvironment.getApplication(), MainCActivity2.class));
		main.findViewById(R.id.main_menu).performClick();
		main.findViewById(R.id.menu_left_nick_group).performClick();
		assertTrue(app.runUntil(5000, () -> app.front() instanceof UserInfoActivity));
		final Activity info = app.front();
		assertTrue(app.runUntil(5000, () -> ("游客" + phone.substring(7)).equals(text(info, R.id.name))));
		assertEquals("请选择", text(info, R.id.sex));

		info.findViewById(R.id.rl_2).performClick();
		assertTrue(app.runUntil(3000, () -> app.front() instanceof UserNick));
		type(app.front(), R.id.fill_info_bname_edtTxt, "山海行者");
		// Leaving the nick screen through its back button is what carries the typed name back to
		// info.
		app.front().findViewById(R.id.gobackAction).performClick();
		assertTrue(app.runUntil(3000, () -> app.front() == info && "山海行者".equals(text(info, R.id.name))));

		info.findViewById(R.id.rl_3).performClick();
		// The sex choice is a dialog; tapping its sexNv view sets the value shown on info.
		ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.sexNv).performClick();
		assertEquals("女", text(info, R.id.sex));

		info.findViewById(R.id.rl_4).performClick();
		pick(UserSelect.class, R.id.user_select, "25-30岁");
		info.findViewById(R.id.rl_5).performClick();
		pick(UserSelect.class, R.id.user_select_2, "福建省");
		pick(FillInfoBCityToCityActivity.class, R.id.fill_info_bcity_lv, "厦门市");
		pick(FillInfoBCityToTownActivity.class, R.id.fill_info_bcity_lv, "思明区");
		// The home row goes through two lists, province then city, and shows only the city, while
		// residence went down to the district.
		info.findViewById(R.id.rl_6).performClick();
		pick(UserSelect.class, R.id.user_select_2, "浙江省");
		pick(FillInfoBCityToCityActivity.class, R.id.fill_info_bcity_lv, "杭州市");
		assertTrue(app.runUntil(3000, () -> app.front() == info));
		assertEquals("25-30岁", text(info, R.id.age));
		assertEquals("厦门市思明区", text(info, R.id.residence));
		assertEquals("杭州市", text(info, R.id.home));

		// a new avatar: the gallery hands back a cropped picture in the file the app asked for
		info.findViewById(R.id.rl_1).performClick();
		ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.btn_pick_photo).performClick();
		app.run(50);
		// The gallery request is the newest Intent the app sent outside; its EXTRA_OUTPUT names
		// the file the app will read the cropped picture from.
		Intent pickIntent = app.outside().get(app.outside().size() - 1);
		android.net.Uri out = pickIntent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
		java.io.File crop = new java.io.File(out.getPath());
		// Parent folders of that path may not exist yet, so they are made before the file is
		// written.
		crop.getParentFile().mkdirs();
		// A 40 by 40 all-red bitmap, so the centre pixel checked later must be pure red wherever
		// it was scaled.
		android.graphics.Bitmap red = android.graphics.Bitmap.createBitmap(40, 40, android.graphics.Bitmap.Config.ARGB_8888);
		red.eraseColor(android.graphics.Color.RED);
		try (java.io.FileOutputStream f = new java.io.FileOutputStream(crop)) {
			red.compress(android.graphics.Bitmap.CompressFormat.PNG, 100, f);
		}
		// The result Intent is empty: the app must take the picture from the EXTRA_OUTPUT file,
		// not from returned data.
		shadowOf(info).receiveResult(pickIntent, Activity.RESULT_OK, new Intent());
		info.findViewById(R.id.gobackAction).performClick();
		final SharedPreferences prefs = ChatApplication.getUserBInfoShared();
		// Going back saves the profile; success is seen as the screen finishing and headPic
		// holding a key that starts with head_.
		assertTrue(app.runUntil(8000, () -> info.isFinishing() && prefs.getString("headPic", "").startsWith("head_")));
		assertEquals("山海行者", prefs.getString("userNick", ""));
		final String key = prefs.getString("headPic", "");
		// Polls the server's copy until its centre is red, so the upload carried the real image.
		assertTrue(app.runUntil(8000, () -> isRed(key)));

		// opened again, the screen shows what the server keeps
		main.findViewById(R.id.menu_left_nick_group).performClick();
		// A new UserInfoActivity, distinct from info, which must fill every field from the server
		// again.
		assertTrue(app.runUntil(5000, () -> app.front() instanceof UserInfoActivity && app.front() != info));
		final Activity again = app.front();
		assertTrue(app.runUntil(5000, () -> "山海行者".equals(text(again, R.id.name))));
		assertEquals("女", text(again, R.id.sex));
		assertEquals("25-30岁", text(again, R.id.age));
		assertEquals("厦门市思明区", text(again, R.id.residence));
		assertEquals("杭州市", text(again, R.id.home));
		assertTrue(app.runUntil(5000, () -> {
			android.graphics.drawable.Drawable d = ((android.widget.ImageView) again.findViewById(R.id.head)).getDrawable();
			android.graphics.Bitmap b = d instanceof android.graphics.drawable.BitmapDrawable ? ((android.graphics.drawable.BitmapDrawable) d).getBitmap() : null;
			return b != null && b.getPixel(b.getWidth() / 2, b.getHeight() / 2) == android.graphics.Color.RED;
		}));
	}

	@Test
	public void registerRefusesTakenPhoneEmptyAndWrongCode() throws Exception {
		// 13800000000 is already registered, so asking for a code must be refused.
		Activity reg = app.launch(new Intent(RuntimeEnvironment.getApplication(), RegisterActivity.class).putExtra("phoneNumber", "13800000000"));
		TextView resend = (TextView) reg.findViewById(R.id.get_smscode_btn);
		resend.performClick();
		assertTrue(app.runUntil(5000, () -> "该手机号已注册".equals(toast())));
		// After the refusal the button keeps its first label and stays clickable, so no countdown
		// started.
		app.run(700);
		assertEquals("获取验证码", resend.getText().toString());
		assertTrue(resend.isClickable());

		String phone = newPhone();
		type(reg, R.id.find_phone_num_edtTxt, phone);
		String code = askCode(reg, phone);
		type(reg, R.id.find_password_edtTxt, "abc123");
		reg.findViewById(R.id.find_save_btn).performClick();
		// Read at once: the missing code is caught on the main thread before any wait.
		assertEquals("请输入验证码", toast());
		// Always a code other than the printed one: 4321 when the server sent 1234, otherwise
		// 1234.
		type(reg, R.id.find_smscode_edtTxt, code.equals("1234") ? "4321" : "1234");
		reg.findViewById(R.id.find_save_btn).performClick();
		assertTrue(app.runUntil(5000, () -> "验证码错误".equals(toast())));
		assertFalse(reg.isFinishing());
		// The failed registration must leave no token in the stored user info.
		assertEquals("", ChatApplication.getUserBInfoShared().getString("token", ""));
	}

	@Test
	public void phoneChangeShowsTheServersRefusals() throws Exception {
		String phone = newPhone();
		register(phone);
		app.login(phone, "abc123");
		Activity first = app.launch(new Intent(RuntimeEnvironment.getApplication(), BindingPhoneChangeFirstActivity.class).putExtra("phone", phone));
		// The first step checks the current password with the server before opening the second
		// step.
		type(first, R.id.password_edtTxt, "abc999");
		first.findViewById(R.id.login_mgView_btn).performClick();
		assertTrue(app.runUntil(5000, () -> "密码错误".equals(toast())));
		type(first, R.id.password_edtTxt, "abc123");
		first.findViewById(R.id.login_mgView_btn).performClick();
		assertTrue(app.runUntil(5000, () -> app.front() instanceof BindingPhoneChangeSecondActivity));
		Activity second = app.front();
		// 13900000000 is treated as an account the server already holds, so asking a code for it
		// is refused.
		type(second, R.id.find_phone_num_edtTxt, "13900000000");
		second.findViewById(R.id.get_smscode_btn).performClick();
		assertTrue(app.runUntil(5000, () -> "该手机号已注册".equals(toast())));
		String other = newPhone();
		type(second, R.id.find_phone_num_edtTxt, other);
		String code = askCode(second, other);
		type(second, R.id.find_smscode_edtTxt, code.equals("1234") ? "4321" : "1234");
		second.findViewById(R.id.find_save_btn).performClick();
		assertTrue(app.runUntil(5000, () -> "验证码错误".equals(toast())));
		// The wrong code leaves the second screen in front.
		assertTrue(app.front() == second);
	}

	@Test
	public void accountWithoutPhoneBindsOneBeforeUnbinding() throws Exception {
		// signed up with QQ on another device: the session as LoginActivity keeps it
		String uid = "qq" + newPhone();
		// Signs up through the third-party route with a uid no earlier run used, so this account
		// has no phone.
		JSONObject u = Backend.call("P_OTHER_LOGIN", "pType", "2", "uid", uid, "userNick", "鹅")
				.getJSONObject("datas");
		// commit writes synchronously, so SettingActivity already sees these values when it
		// launches.
		ChatApplication.getUserBInfoShared().edit().putString("userId", u.getString("userId")).putString("token", u.getString("token"))
				.putString("userNick", "鹅").putInt("phoneBindStatus", 0).putInt("qqBindStatus", 1).putString("qqNick", "鹅").commit();
		app.launch(new Intent(RuntimeEnvironment.getApplication(), SettingActivity.class));
		app.front().findViewById(R.id.dianping_rl).performClick();
		assertTrue(app.runUntil(5000, () -> app.front() instanceof SecurityActivity));
		final Activity sec = app.front();
		assertEquals("绑定", text(sec, R.id.security_phone_cb));
		sec.findViewById(R.id.security_qq_cb).performClick();
		android.app.AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		// With no bound phone the unbind dialog refuses third-party unbinding, and confirming it
		// leads to binding a phone instead.
		assertEquals("尚未绑定手机，暂不支持第三方账号解绑", ((TextView) d.findViewById(R.id.dialog_title)).getText().toString());
		d.findViewById(R.id.clearSure).performClick();
		assertTrue(app.runUntil(5000, () -> app.front() instanceof com.yq.yqc.activity.BindingPhoneActivity));
		// The QQ binding stays in place after that redirect.
		assertEquals("解绑", text(sec, R.id.security_qq_cb));
		Activity bind = app.front();
		String phone = newPhone();
		type(bind, R.id.find_phone_num_edtTxt, phone);
		type(bind, R.id.find_smscode_edtTxt, askCode(bind, phone));
		type(bind, R.id.find_password_edtTxt, "abc123");
		bind.findViewById(R.id.find_save_btn).performClick();
		assertTrue(app.runUntil(5000, () -> app.front() == sec));
		assertEquals("变更", text(sec, R.id.security_phone_cb));
		assertEquals("(" + phone + ")", text(sec, R.id.security_phonenum));
		// The bound phone logs into the same userId, so binding attached the number to this
		// account rather than creating another.
		assertEquals(u.getString("userId"), Backend.call("P_NOT_CLOGIN_DO_LOGIN", "username", phone, "password", "abc123")
				.getJSONObject("datas").getString("userId"));
	}

	@Test
	public void endedSessionAnswersFlag2AndTheAppLogsOut() throws Exception {
		String phone = newPhone();
		JSONObject u = register(phone);
		final SharedPreferences prefs = app.login(phone, "abc123");
		// Ends the session on the server only; the app still holds the old token until its next
		// request.
		Backend.call("P_NOT_LOGOUT", "userId", u.getString("userId"));
		Activity main = app.launch(new Intent(RuntimeEnvironment.getApplication(), MainCActivity2.class));
		main.findViewById(R.id.main_menu).performClick();
		main.findViewById(R.id.menu_left_nick_group).performClick();
		// Opening the user info makes a request with the ended token; the app must toast, clear
		// the token, end the chat session and open a new main screen.
		assertTrue(app.runUntil(5000, () -> "请重新登录".equals(toast())));
		assertEquals("", prefs.getString("token", ""));
		assertFalse(EMChat.getInstance().isLoggedIn());
		assertTrue(app.runUntil(5000, () -> app.front() instanceof MainCActivity2 && app.front() != main));
	}

	// ---- helpers ----

	/** Taps "获取验证码" and waits for the stand-in's answer; returns the code that it printed. */
	private String askCode(Activity a, String phone) throws Exception {
		// Clears earlier toasts, so a confirmation left by a previous askCode cannot satisfy the
		// wait below.
		ShadowToast.reset();
		a.findViewById(R.id.get_smscode_btn).performClick();
		assertTrue(app.runUntil(5000, () -> "验证码已发送，请注意查收".equals(toast())));
		// Searched only after the confirmation toast; smsCode fails the test if nothing was
		// printed for this phone by then.
		return smsCode(phone);
	}

	/** In the screen of the class in front, taps the row that shows the text. */
	private void pick(Class<? extends Activity> screen, int listId, String row) throws Exception {
		// Waits until the requested screen is in front and its list has rows, since a list may
		// fill after the screen appears.
		assertTrue(app.runUntil(5000, () -> {
			Activity a = app.front();
			ListView lv = screen.isInstance(a) ? (ListView) a.findViewById(listId) : null;
			return lv != null && lv.getAdapter() != null && lv.getAdapter().getCount() > 0;
		}));
		ListView lv = (ListView) app.front().findViewById(listId);
		for (int i = 0; i < lv.getAdapter().getCount(); i++) {
			// Each row is built fresh from the adapter with no convertView, so rows off screen are
			// found too.
			android.view.View v = lv.getAdapter().getView(i, null, lv);
			if (row.equals(((TextView) v.findViewById(R.id.item_city_name)).getText().toString())) {
				// The row index doubles as the item id; the short run lets the screen change
				// started by the click proceed.
				lv.performItemClick(v, i, i);
				app.run(50);
				return;
			}
		}
		throw new AssertionError("no row " + row);
	}

	private static boolean isRed(String key) throws Exception {
		// The picture is fetched over HTTP from the address in the yqc.server system property,
		// plus /pic/ and the key.
		HttpURLConnection c = (HttpURLConnection) new URL(System.getProperty("yqc.server") + "/pic/" + key).openConnection();
		java.awt.image.BufferedImage img = javax.imageio.ImageIO.read(c.getInputStream());
		// Masks off alpha and compares the centre RGB with pure red; a body ImageIO cannot decode
		// gives false.
		return img != null && (img.getRGB(img.getWidth() / 2, img.getHeight() / 2) & 0xffffff) == 0xff0000;
	}

	private static String newPhone() {
		// Eleven digits: 135 plus the low eight digits of clock/10 plus the counter. A clock of
		// 1234567890123 ms gives 123456789012, plus counter 1 gives 123456789013, modulo 100000000
		// gives 56789013, so 13556789013.
		return String.format("135%08d", (System.currentTimeMillis() / 10 + phones.incrementAndGet()) % 100000000L);
	}

	/** A new account made on the server as another device would: SMS code, then registration. */
	private static JSONObject register(String phone) throws Exception {
		// The send call must come first so the code is printed before smsCode reads it back.
		Backend.call("P_NOT_CLOGIN_SEND_SMS", "username", phone);
		JSONObject r = Backend.call("P_NOT_CLOGIN_DO_REG_PHONE", "username", phone, "valiCode", smsCode(phone), "password", "abc123");
		return r.getJSONObject("datas");
	}

	/** The last SMS code that the stand-in printed for the phone. */
	private static String smsCode(String phone) throws Exception {
		Matcher m;
		synchronized (console) {
			// ISO-8859-1 maps each byte to one char, so decoding never fails and the ASCII text of
			// the line matches whatever else was printed.
			m = Pattern.compile("SMS code for " + phone + ": (\\d+)").matcher(new String(console.toByteArray(), StandardCharsets.ISO_8859_1));
		}
		String code = null;
		// Keeps the last match, so after a resend the newest code wins: with lines ending 1111 and
		// then 2222 for the phone, 2222 is returned.
		while (m.find()) {
			code = m.group(1);
		}
		assertNotNull("no SMS code printed for " + phone, code);
		return code;
	}

	private static void type(Activity a, int id, String text) {
		((EditText) a.findViewById(id)).setText(text);
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	private static String toast() {
		return ShadowToast.getTextOfLatestToast();
	}
}
