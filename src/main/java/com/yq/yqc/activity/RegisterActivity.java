/*
 * Registers a new account from a phone number, SMS code and password, and on success stores the
 * returned user profile in the preferences from ChatApplication.getUserBInfoShared(). onCreate
 * builds the title bar and inputs, and, if coarse location is already granted, has MyLocation
 * write province, city, county and coordinates into those same preferences. onClick routes taps:
 * the code button calls getSmsCode, and the submit button validates the fields before findPassword
 * posts the registration. After a successful reply, saveUserInfo commits the credentials and then
 * starts chat login, push registration and three server calls. Those calls read userId, token,
 * usercode and the other keys back from the preferences.
 */
package com.yq.yqc.activity;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.telephony.TelephonyManager;
import android.text.InputType;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.LinkMovementMethod;
import android.text.method.PasswordTransformationMethod;
import android.text.style.ClickableSpan;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.easemob.EMCallBack;
import com.easemob.chat.EMChat;
import com.easemob.chat.EMChatManager;
import com.google.gson.Gson;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.tencent.android.tpush.XGIOperateCallback;
import com.tencent.android.tpush.XGPushManager;
import com.yq.chat.ChatApplication;
import com.yq.common.ParamsUtil;
import com.yq.yqc.R;
import com.yq.yqc.bean.UserInfo;
import com.yq.yqc.net.HttpUrl;
import com.yq.yqc.utils.CountDownTimerUtil;
import com.yq.yqc.utils.MyLocation;
import com.yq.yqc.utils.NetworkUtil;
import com.yq.yqc.utils.RegularUtils;
import com.yq.yqc.utils.SetWindow;
import com.yq.yqc.utils.ToastUtils;
import com.yq.yqc.utils.login.LoginUtil;
import com.yq.yqc.widget.DiversityProgressDialog;
import com.yq.yqc.widget.EditTextMaxLengthWatcher;
import com.yq.yqc.widget.EditTextWithClear;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * One instance acts as the click listener for the back link, the show-password icon, the code
 * button and the submit button. onClick tells them apart by view id.
 */
public class RegisterActivity extends Activity implements View.OnClickListener {
	private Context context = this;
	private LinearLayout gobackImage;
	private TextView gobackAction;
	private TextView gobackTitle;
	private String TAG = "RegisterActivity";
	/**
	 * 手机号码输入框
	 * 
	 */
	private EditTextWithClear phone_num_edtTxt;
	/**
	 * 登陆密码输入框
	 */
	private EditTextWithClear password_edtTxt;
	/**
	 * 
	 * 密码是否显示
	 */
	private ImageView password_edtTxt_show;
	/**
	 * 验证码输入框
	 */
	private EditTextWithClear phone_smscode_edtTxt;
	/**
	 * Created anew on every code request and bound to get_smscode_btn. It is cancelled in the
	 * response handler when the server answers with flag 0.
	 */
	private CountDownTimerUtil time;
	EditTextMaxLengthWatcher phoneWatcher;
	EditTextMaxLengthWatcher smscodeWatcher;
	EditTextMaxLengthWatcher authCodeWatcher;
	/**
	 * Limits passed to the three EditTextMaxLengthWatcher instances. The code limit of 4 matches
	 * the minimum-length check in onClick, and the password limit of 16 matches its upper bound.
	 */
	int maxPhoneLen = 11;
	int maxCodedLen = 4;
	int maxPasswordLen = 16;
	/**
	 * Filled from the launching intent in onCreate and placed in the phone field by init, which
	 * also moves the cursor to its end.
	 */
	private String phoneNumber = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_register_and_login);
		phoneNumber = getIntent().getStringExtra("phoneNumber");
		initTitleView();
		// Location is read only when the permission is already held, because this screen never
		// requests it. Without it, saveSite later sends empty city and province values.
		if (ContextCompat.checkSelfPermission(this,
				Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
			new MyLocation(RegisterActivity.this, new MyLocation.MapLocation() {
				@Override
				public void LocationString(String X, String Y, String country, String province, String city,
						String county, String add) {

					SharedPreferences shared = ChatApplication.getUserBInfoShared();
					SharedPreferences.Editor editor = shared.edit();
					editor.putString("province", province);
					editor.putString("city", city);
					editor.putString("county", county);
					editor.putString("coordX", X);
					editor.putString("coordY", Y);
					// commit writes synchronously, so saveSite can read these keys back later in
					// the same session.
					editor.commit();

				}
			});
		}
		// init looks up views, so it has to run after setContentView.
		init();
		SetWindow.statusBarColor(this, getResources().getColor(R.color.transparent2));

	}

	private void initTitleView() {
		/**
		 * 标题View
		 */
		gobackImage = (LinearLayout) findViewById(R.id.gobackImage);
		gobackAction = (TextView) findViewById(R.id.gobackAction);
		gobackTitle = (TextView) findViewById(R.id.gobackTitle);
		gobackTitle.setText(getResources().getString(R.string.title_activity_register));
		// The title bar's action text is hidden, and only the back area gets a listener, which
		// finishes the activity.
		gobackAction.setVisibility(View.GONE);
		gobackImage.setOnClickListener(this);

	}

	/**
	 * 登陆按钮
	 */
	private TextView find_save_btn;
	/**
	 * 获取验证码按钮
	 */
	private TextView get_smscode_btn;

	private void init() {

		get_smscode_btn = (TextView) findViewById(R.id.get_smscode_btn);
		find_save_btn = (TextView) findViewById(R.id.find_save_btn);
		phone_num_edtTxt = (EditTextWithClear) findViewById(R.id.find_phone_num_edtTxt);
		phone_num_edtTxt.setInputType(InputType.TYPE_CLASS_PHONE);

		// Caps the phone field at 11 characters. The focus listener forwards each focus change to
		// setEditTextDrawable on the same watcher.
		phoneWatcher = new EditTextMaxLengthWatcher(maxPhoneLen, phone_num_edtTxt, null, null, null, null, null);
		phone_num_edtTxt.addTextChangedListener(phoneWatcher);
		phone_num_edtTxt.setOnFocusChangeListener(new View.OnFocusChangeListener() {

			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				phoneWatcher.setEditTextDrawable(hasFocus);

			}
		});
		// The number is set before setSelection further down, so the cursor can be placed after
		// the prefilled digits.
		phone_num_edtTxt.setText(phoneNumber);
		phone_smscode_edtTxt = (EditTextWithClear) findViewById(R.id.find_smscode_edtTxt);
		phone_smscode_edtTxt.setInputType(InputType.TYPE_CLASS_PHONE);
		smscodeWatcher = new EditTextMaxLengthWatcher(maxCodedLen, phone_smscode_edtTxt, null, null, null, null, null);
		phone_smscode_edtTxt.addTextChangedListener(smscodeWatcher);
		phone_smscode_edtTxt.setOnFocusChangeListener(new View.OnFocusChangeListener() {

			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				smscodeWatcher.setEditTextDrawable(hasFocus);

			}
		});

		password_edtTxt = (EditTextWithClear) findViewById(R.id.find_password_edtTxt);
		authCodeWatcher = new EditTextMaxLengthWatcher(maxPasswordLen, password_edtTxt, null, null, null, null, null);
		password_edtTxt.addTextChangedListener(authCodeWatcher);
		password_edtTxt.setOnFocusChangeListener(new View.OnFocusChangeListener() {

			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				authCodeWatcher.setEditTextDrawable(hasFocus);

			}
		});
		password_edtTxt_show = (ImageView) findViewById(R.id.password_edtTxt_show);
		// The icon is chosen to match the field's current state: password_edttxt_show1 while
		// masked, password_edttxt_show while plain. onClick keeps this pairing when it toggles.
		if (password_edtTxt.getTransformationMethod() instanceof PasswordTransformationMethod) {
			password_edtTxt_show.setImageResource(R.drawable.password_edttxt_show1);
		} else {
			password_edtTxt_show.setImageResource(R.drawable.password_edttxt_show);

		}
		password_edtTxt_show.setOnClickListener(this);
		phone_num_edtTxt.requestFocus();
		phone_num_edtTxt.setSelection(phoneNumber.length());
		get_smscode_btn.setOnClickListener(this);
		find_save_btn.setOnClickListener(this);
		TextView register_agreement = (TextView) findViewById(R.id.register_agreement);
		String ss = "注册[也去]账户，即表示你已阅读并同意接受[也去]的服务协议";
		SpannableStringBuilder spannable = new SpannableStringBuilder(ss);
		// Without LinkMovementMethod the TextView would not pass taps to the ClickableSpan.
		register_agreement.setMovementMethod(LinkMovementMethod.getInstance());
		// The span runs from ss.length()-4 to ss.length() with an exclusive end, so exactly the
		// last four characters become the link that TextClick handles.
		spannable.setSpan(new TextClick(), ss.length() - 4, ss.length(), SpannableStringBuilder.SPAN_EXCLUSIVE_EXCLUSIVE);
		register_agreement.setText(spannable);
	}

	/**
	 * 
	 * 响应按钮事件
	 * 
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		/**
		 * 
		 * 显示密码
		 */
		case R.id.password_edtTxt_show:
			// A masked field switches to plain text and a plain field switches back, with the icon
			// updated to match. The cursor goes to the trimmed length, so for "abc  " it lands at
			// 3, before the trailing spaces.
			if (password_edtTxt.getTransformationMethod() instanceof PasswordTransformationMethod) {// 密码显示明文
				password_edtTxt_show.setImageResource(R.drawable.password_edttxt_show);
				password_edtTxt.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
				password_edtTxt.setSelection(password_edtTxt.getText().toString().trim().length());
			} else {// 密码显示暗文
				password_edtTxt_show.setImageResource(R.drawable.password_edttxt_show1);
				password_edtTxt.setTransformationMethod(PasswordTransformationMethod.getInstance());
				password_edtTxt.setSelection(password_edtTxt.getText().toString().trim().length());

			}
			break;
		/**
		 * 获取验证码
		 */
		case R.id.get_smscode_btn:
			getResources().getString(R.string.string_get_smscode);
			String userphone = phone_num_edtTxt.getText().toString();
			// A request is sent only when RegularUtils.isPhoneNum accepts the input. Otherwise
			// nothing further happens here.
			if (RegularUtils.isPhoneNum(context, userphone)) {
				getSmsCode(HttpUrl.P_NOT_CLOGIN_SEND_SMS, userphone);
			}
			break;
		/**
		 * 注册
		 */
		case R.id.find_save_btn:
			getResources().getString(R.string.string_find_save);
			String username = phone_num_edtTxt.getText().toString();
			// Checks run in order: code empty, code shorter than 4, password empty, password
			// length outside 6 to 16. The first failure shows its toast and returns before any
			// network call. For example, "12345" passes the empty check but gets the length
			// message.
			if (RegularUtils.isPhoneNum(context, username)) {
				String smscode = phone_smscode_edtTxt.getText().toString();

				if (TextUtils.isEmpty(smscode)) {
					ToastUtils.showToast(context, getResources().getString(R.string.to_city_input_authcode));
					return;
				}
				if (smscode.length() < 4) {
					ToastUtils.showToast(context, getResources().getString(R.string.to_city_input_verification));
					return;
				}
				String password = password_edtTxt.getText().toString();
				if (TextUtils.isEmpty(password)) {
					ToastUtils.showToast(context, getResources().getString(R.string.to_city_set_password));
					return;
				}

				if (password.length() < 6 || password.length() > 16) {
					ToastUtils.showToast(context, getResources().getString(R.string.to_city_set_password_length));
					return;
				}
				// Despite its name, findPassword posts the registration to
				// P_NOT_CLOGIN_DO_REG_PHONE with the three validated values.
				findPassword(HttpUrl.P_NOT_CLOGIN_DO_REG_PHONE, username, smscode, password);

			}

			break;
		/**
		 * 返回按钮
		 */
		case R.id.gobackImage:
			getResources().getString(R.string.title_activity_goback);
			finish();
			break;
		case R.id.register_agreement:
			Intent service = new Intent(this, ServiceAgreementActivity.class);
			startActivity(service);
			break;

		default:
			break;
		}

	}

	/**
	 * When isPingInternet reports a connection, posts username, valiCode and password on top of
	 * the ParamsUtil base parameters. On flag 1 it parses "datas" into a UserInfo and either
	 * blocks or completes the sign-in. Offline, it only shows a toast.
	 */
	private void findPassword(final String url, final String username, final String valiCode, final String password) {
		if (NetworkUtil.isPingInternet()) {
			AsyncHttpClient findPassword_httpc = new AsyncHttpClient();
			RequestParams params = ParamsUtil.getParams();
			params.put("username", username);
			params.put("valiCode", valiCode);
			params.put("password", password);
			// The dialog is shown before posting and hidden in onFailure or at the end of
			// onSuccess. This includes the JSONException path, which falls through to the hide
			// call.
			DiversityProgressDialog.showDialogForLoading(RegisterActivity.this, "登录中...", false);
			findPassword_httpc.post(url, params, new AsyncHttpResponseHandler() {
				@Override
				public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
					JSONObject result;
					try {
						result = new JSONObject(new String(responseBody));
						int flag = result.getInt("flag");
						if (1 == flag) {
							String datas = result.getString("datas");
							Gson gson = new Gson();
							UserInfo userInfo = gson.fromJson(datas, UserInfo.class);
							// An enabled value of 0 shows a dialog with the reason text followed
							// by the service number. Its negative button finishes the screen, and
							// its positive button opens the dialer. No data is saved in this case.
							if (userInfo.getEnabled() == 0) {
								final String phone = getResources().getString(R.string.login_service_tel);
								AlertDialog service = new AlertDialog.Builder(context).setTitle(getResources()
										.getString(R.string.login_seal_notice))
										.setMessage(userInfo.getBlackReason() + phone)
										.setNegativeButton(
												getResources().getString(R.string.login_notescontact_close),
												new DialogInterface.OnClickListener() {
													@Override
													public void onClick(DialogInterface arg0, int arg1) {
														finish();
													}
												})
										.setPositiveButton(getResources().getString(R.string.login_notescontact),
												new DialogInterface.OnClickListener() {
													@Override
													public void onClick(DialogInterface arg0, int arg1) {
														// ACTION_DIAL only opens the dialer with the number
														// filled in. It does not place the call itself.
														Intent intent = new Intent(Intent.ACTION_DIAL,
																Uri.parse("tel:" + phone));
														context.startActivity(intent);
													}
												})
										.create();
								service.show();
							} else {
								// Preferences are written and follow-up calls started before the
								// result is set. The caller receives result code 10003 together
								// with this activity's own launching intent.
								saveUserInfo(userInfo);
								setResult(10003, getIntent());
								finish();
							}
						} else {
							// Any flag other than 1 is passed whole to
							// LoginUtil.valiIntfPermission.
							LoginUtil.valiIntfPermission(context, result);
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
					DiversityProgressDialog.hideDialogForLoading();
				}

				@Override
				public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
					DiversityProgressDialog.hideDialogForLoading();
					ToastUtils.showToast(context, getResources().getString(R.string.login_fail));
				}
			});
		} else {
			ToastUtils.showToast(RegisterActivity.this, getResources().getString(R.string.network_connect_error));
		}
	}

	/**
	 * Starts a countdown of 1000*60 ms with 1000 ms ticks on the code button before the request
	 * goes out. The server call uses a 20000 ms timeout.
	 */
	private void getSmsCode(final String url, final String username) {
		if (NetworkUtil.isPingInternet()) {
			time = new CountDownTimerUtil(get_smscode_btn, 1000 * 60, 1000);
			time.start();
			AsyncHttpClient getSmsCode_httpc = new AsyncHttpClient();
			RequestParams params = ParamsUtil.getParams();
			params.put("username", username);
			getSmsCode_httpc.setTimeout(20000);
			getSmsCode_httpc.post(url, params, new AsyncHttpResponseHandler() {
				@Override
				public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
					String str = new String(responseBody);
					JSONObject result;
					try {
						result = new JSONObject(str);
						int flag = result.getInt("flag");
						// On flag 0 the response goes to valiIntfPermission and the countdown is
						// cancelled. After 600 ms, the button is made clickable again and its
						// label reset. postDelayed on the view runs that step on the UI thread.
						if (flag == 0) {
							LoginUtil.valiIntfPermission(context, result);
							time.cancel();
							get_smscode_btn.postDelayed(new Runnable() {
								@Override
								public void run() {
									get_smscode_btn.setClickable(true);
									get_smscode_btn.setText("获取验证码");
								}
							}, 600);
						} else if (1 == flag) {
							String msg = getResources().getString(R.string.to_city_get_authcode);
							ToastUtils.showToast(context, msg);
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}

				@Override
				public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
					// On failure the countdown is left running, and the time_out message is shown.
					ToastUtils.showToast(context, getResources().getString(R.string.time_out));
					onDestroy();
				}
			});
		} else {
			ToastUtils.showToast(RegisterActivity.this, getResources().getString(R.string.network_connect_error));
		}

	}

	/**
	 * @Title: saveUserInfo
	 * @Description: 保存用户登陆成功信息
	 */
	private void saveUserInfo(UserInfo userInfo) {

		// Eight string keys are written and committed first, because logInHX, logInXG, saveSite,
		// getBindStatus and getYhUserMailList read usercode, impassword, xgUserNick, userId and
		// token back from the preferences.
		Log.e(TAG, "UserInfo----" + userInfo.toString());
		SharedPreferences shared = ChatApplication.getUserBInfoShared();
		SharedPreferences.Editor editor = shared.edit();
		editor.putString("headPic", userInfo.getHeadPic());
		editor.putString("impassword", userInfo.getImpassword());
		editor.putString("token", userInfo.getToken());
		editor.putString("usercode", userInfo.getUsercode());
		editor.putString("userId", userInfo.getUserId());
		editor.putString("userNick", userInfo.getUserNick());
		editor.putString("userPhone", userInfo.getUserPhone());
		editor.putString("xgUserNick", userInfo.getXgUserNick());
		editor.commit();

		// 环信登录
		logInHX();
		logInXG();
		// 保存用户所在城市省份
		saveSite();
		getBindStatus();
		getYhUserMailList();

	}

	/****************************** 私有函数 ************************************/
	// 环信登录
	private void logInHX() {
		// Logs in only when EMChat reports no active session, using the stored usercode and
		// impassword. On success all conversations are loaded, and errors are ignored.
		if (!EMChat.getInstance().isLoggedIn()) {
			SharedPreferences shared = ChatApplication.getUserBInfoShared();
			String userName = shared.getString("usercode", "");
			String password = shared.getString("impassword", "");
			Log.e("TAG", "userName==" + userName);
			EMChatManager.getInstance().login(userName, password, new EMCallBack() {// 回调
						@Override
						public void onSuccess() {
							try {
								EMChatManager.getInstance().loadAllConversations();
							} catch (Exception e) {
								e.printStackTrace();
							}
						}

						@Override
						public void onProgress(int progress, String status) {

						}

						@Override
						public void onError(int code, String message) {

						}
					});
		}
	}

	// 信鸽登录
	private void logInXG() {
		SharedPreferences shared = ChatApplication.getUserBInfoShared();
		// The stored xgUserNick is the account passed to registerPush, or "" if it is absent. Both
		// callbacks are empty.
		XGPushManager.registerPush(ChatApplication.getInstance(), shared.getString("xgUserNick", ""),
				new XGIOperateCallback() {
					@Override
					public void onSuccess(Object arg0, int arg1) {
					}

					@Override
					public void onFail(Object arg0, int arg1, String arg2) {
					}
				});
	}

	// 保存用户所在城市省份
	private void saveSite() {
		// Sends the city and province stored by the location callback, or "" if it never ran,
		// along with userId and token, with a 5000 ms timeout. The reply goes to
		// valiIntfPermission, and failures are ignored.
		if (NetworkUtil.isPingInternet()) {
			SharedPreferences sp = ChatApplication.getUserBInfoShared();
			RequestParams params = ParamsUtil.getParams();
			params.put("cityName", sp.getString("city", ""));
			params.put("provinceName", sp.getString("province", ""));
			params.put("userId", sp.getString("userId", ""));
			params.put("token", sp.getString("token", ""));
			AsyncHttpClient httpc = new AsyncHttpClient();
			httpc.setTimeout(5000);
			httpc.post(HttpUrl.P_LOGIN_SAVE_SITE, params, new AsyncHttpResponseHandler() {

				@Override
				public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
					try {
						JSONObject result = new JSONObject(new String(responseBody));
						LoginUtil.valiIntfPermission(context, result);
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}

				@Override
				public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {

				}
			});
		} else {
			ToastUtils.showToast(RegisterActivity.this, getResources().getString(R.string.network_connect_error));
		}
	}

	/**
	 * 获取绑定的账号情况
	 */
	private void getBindStatus() {
		// 判断网络
		if (NetworkUtil.isPingInternet()) {
			// 创建异步对象
			AsyncHttpClient getBindStatus = new AsyncHttpClient();
			// 创建请求参数对象
			RequestParams params = ParamsUtil.getParams();
			// userId and token come from the values saveUserInfo committed just before this call.
			params.put("userId", ChatApplication.getUserBInfoShared().getString("userId", ""));
			params.put("token", ChatApplication.getUserBInfoShared().getString("token", ""));
			getBindStatus.setTimeout(20 * 1000);
			getBindStatus.post(HttpUrl.P_GET_BIND_STATUS_V210, params, new AsyncHttpResponseHandler() {
				@Override
				public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
				}

				@Override
				public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
					String result = new String(responseBody);
					Log.e("TAG", "result-------" + result);
					try {
						JSONObject res = new JSONObject(result);
						// Without the "flag" key nothing is stored. With flag 1, every field is
						// read before anything is written.
						if (res.has("flag")) {

							if (res.getInt("flag") == 1) {
								// If any of the seven fields is missing, getInt or getString
								// throws. The empty catch then skips the commit, so none of the
								// bind values are saved.
								JSONObject datas = res.getJSONObject("datas");
								int phoneBindStatus = datas.getInt("phone");
								int qqBindStatus = datas.getInt("qq");
								String qqNick = datas.getString("qqNick");
								int weixinBindStatus = datas.getInt("weixin");
								String weixinNick = datas.getString("weixinNick");
								int weiboBindStatus = datas.getInt("weibo");
								String weiboNick = datas.getString("weiboNick");
								SharedPreferences.Editor edit = ChatApplication.getUserBInfoShared().edit();
								edit.putInt("phoneBindStatus", phoneBindStatus);
								edit.putInt("qqBindStatus", qqBindStatus);
								edit.putString("qqNick", qqNick);
								edit.putInt("weixinBindStatus", weixinBindStatus);
								edit.putString("weixinNick", weixinNick);
								edit.putInt("weiboBindStatus", weiboBindStatus);
								edit.putString("weiboNick", weiboNick);
								edit.commit();

							}
						}

					} catch (JSONException e1) {
					}
				}
			});
		}
	}

	/**
	 * 判断本地通讯录是否被上传
	 */
	private void getYhUserMailList() {
		// 判断网络
		if (!NetworkUtil.isPingInternet()) {
			// When offline, returns silently with no toast, unlike saveSite.
			return;
		}
		// 创建异步对象
		AsyncHttpClient httpc = new AsyncHttpClient();
		// 创建请求参数对象
		RequestParams params = ParamsUtil.getParams();
		httpc.setTimeout(20 * 1000);
		params.put("token", ChatApplication.getUserBInfoShared().getString("token", ""));
		params.put("userId", ChatApplication.getUserBInfoShared().getString("userId", ""));
		// termcode is "" whenever READ_PHONE_STATE is not yet granted, and the request is still
		// sent with that empty value.
		params.put("termcode", getIMEINumber());
		httpc.post(HttpUrl.P_ADDRESS_BOOK, params, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				Log.e("TAG", "---------" + new String(responseBody));
				try {
					JSONObject jo = new JSONObject(new String(responseBody));
					if (jo.getInt("flag") == 1) {
						SharedPreferences.Editor edit = ChatApplication.getUserBInfoShared().edit();
						// The two keys are stored only when present, and commit still runs when
						// neither is.
						if (jo.has("isMailList")) {
							edit.putInt("isMailList", jo.getInt("isMailList"));
						}
						if (jo.has("termcode")) {
							edit.putString("termcode", jo.getString("termcode"));
						}
						edit.commit();
					}
				} catch (JSONException e) {
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {

			}
		});
	}

	/**
	 * Returns the TelephonyManager device id when READ_PHONE_STATE is granted. Otherwise it asks
	 * for the permission with request code 4 and returns "" immediately, without waiting for the
	 * user's answer.
	 */
	private String getIMEINumber() {
		String deviceId = "";

		if (ContextCompat.checkSelfPermission(this,
				Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
			ActivityCompat.requestPermissions(this, new String[] { Manifest.permission.READ_PHONE_STATE },
					4);
		} else {
			TelephonyManager tm = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
			deviceId = tm.getDeviceId();
		}

		return deviceId;
	}

	/**
	 * Opens ServiceAgreementActivity when the agreement words at the end of register_agreement are
	 * tapped.
	 */
	private class TextClick extends ClickableSpan {
		@Override
		public void onClick(View widget) {
			Intent service = new Intent(RegisterActivity.this, ServiceAgreementActivity.class);
			startActivity(service);
		}

		@Override
		public void updateDrawState(TextPaint ds) {
			// Overrides the default without calling super, so the link color and underline are not
			// applied. Only this color is set on the text.
			ds.setColor(Color.parseColor("#02cc7a"));
		}

	}

	@Override
	protected void onResume() {
		super.onResume();
		// Runs on every resume, including the first one after onCreate.
		ChatApplication.nm.cancelAll();

	}
}
