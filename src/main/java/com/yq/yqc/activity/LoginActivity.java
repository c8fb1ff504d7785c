/*
 * Signs a user in, either with a phone number and password or through WeChat, QQ or Weibo
 * authorization obtained via UMShareAPI, and posts the credentials to the server with
 * AsyncHttpClient. When the JSON reply has flag 1, its "datas" string is parsed into UserInfo. An
 * account whose enabled value is 0 gets a dialog offering to dial the service line; otherwise
 * saveUserInfo commits the account fields to the shared user preferences and then starts chat
 * login, push registration and three follow-up requests. logInHX, saveSite, getBindStatus and
 * getYhUserMailList read usercode, userId, token and location back from
 * ChatApplication.getUserBInfoShared(), so the commit must come first. onCreate caches the coarse
 * location into the same preferences, and saveSite later sends it.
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
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.telephony.TelephonyManager;
import android.text.InputType;
import android.text.TextUtils;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnFocusChangeListener;
import android.view.inputmethod.InputMethodManager;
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
import com.tencent.android.tpush.service.XGPushService;
import com.umeng.socialize.UMAuthListener;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.yq.chat.ChatApplication;
import com.yq.common.ParamsUtil;
import com.yq.yqc.R;
import com.yq.yqc.bean.UserInfo;
import com.yq.yqc.net.HttpUrl;
import com.yq.yqc.utils.MyLocation;
import com.yq.yqc.utils.MyLocation.MapLocation;
import com.yq.yqc.utils.NetworkUtil;
import com.yq.yqc.utils.RegularUtils;
import com.yq.yqc.utils.SetWindow;
import com.yq.yqc.utils.ToastUtils;
import com.yq.yqc.utils.login.LoginUtil;
import com.yq.yqc.widget.DiversityProgressDialog;
import com.yq.yqc.widget.EditTextMaxLengthWatcher;
import com.yq.yqc.widget.EditTextWithClear;

import java.util.Map;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Its own onClick dispatches by view id for the password eye, the login button, back, forgot
 * password and register. The three third-party login images use separate anonymous listeners set
 * up in init.
 */
public class LoginActivity extends Activity implements OnClickListener {
	private TextView find_password_btn;
	private TextView login_mgView_btn;
	private String TAG = "LoginActivity";

	private EditTextWithClear phone_num_edtTxt;
	private EditTextWithClear password_edtTxt;

	private LinearLayout gobackImage;
	private TextView gobackAction;
	private TextView gobackTitle;

	/**
	 * Kept as fields so the focus listeners created in init can call setEditTextDrawable on the
	 * matching watcher when focus changes.
	 */
	EditTextMaxLengthWatcher authCodeWatcher, phoneWatcher;
	/**
	 * Starts as this and is set to this again in onCreate. The anonymous callbacks use it as the
	 * activity context for toasts, dialogs and starting the dialer.
	 */
	private Context context = LoginActivity.this;

	/**
	 * Passed to the two watchers as length limits. The 16 matches the upper bound that onClick
	 * enforces on the password.
	 */
	int maxPhoneLen = 11, maxPasswordLen = 16;

	private ImageView password_edtTxt_show;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Order matters here: the location listener is registered before init builds the views,
		// and push registration runs afterwards on the application context.
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_login);
		context = this;

		// The location is only requested when coarse-location permission is already granted; no
		// permission request is made here. Without it, saveSite sends whatever the preferences
		// already hold, or empty strings.
		if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
			new MyLocation(this, new MapLocation() {
				@Override
				public void LocationString(String coordX, String coordY, String country, String province, String city, String County, String address) {
					SharedPreferences mySharedPreferences = ChatApplication.getUserBInfoShared();
					SharedPreferences.Editor editor = mySharedPreferences.edit();
					editor.putString("province", province);
					editor.putString("city", city);
					editor.putString("county", County);
					editor.putString("coordX", coordX);
					editor.putString("coordY", coordY);
					editor.commit();
				}
			});
		}
		init();
		initTitleView();
		// 启动service
		Context context = getApplicationContext();
		// 开启信鸽推送
		XGPushManager.registerPush(context);
		// Starts the push service explicitly, right after registerPush.
		Intent service1 = new Intent(context, XGPushService.class);
		context.startService(service1);
		SetWindow.statusBarColor(this, getResources().getColor(R.color.transparent2));
	}

	private void initTitleView() {
		gobackImage = (LinearLayout) findViewById(R.id.gobackImage);
		gobackAction = (TextView) findViewById(R.id.gobackAction);
		gobackTitle = (TextView) findViewById(R.id.gobackTitle);
		gobackTitle.setText("登录");
		gobackAction.setVisibility(View.GONE);
		gobackImage.setOnClickListener(this);
	}

	/**
	 * 初始化方法
	 */
	private void init() {
		find_password_btn = (TextView) findViewById(R.id.find_password_btn);
		login_mgView_btn = (TextView) findViewById(R.id.login_mgView_btn);
		find_password_btn.setOnClickListener(this);
		login_mgView_btn.setOnClickListener(this);

		phone_num_edtTxt = (EditTextWithClear) findViewById(R.id.phone_num_edtTxt);
		// Forces a numeric keyboard for the phone number.
		phone_num_edtTxt.setInputType(InputType.TYPE_CLASS_NUMBER);
		// 设置输入框的最大长度，并设置回调函数，以便回调整个输入框的背景变化
		phoneWatcher = new EditTextMaxLengthWatcher(maxPhoneLen, phone_num_edtTxt, null, null, null, null, null);
		phone_num_edtTxt.addTextChangedListener(phoneWatcher);
		phone_num_edtTxt.setOnFocusChangeListener(new OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				phoneWatcher.setEditTextDrawable(hasFocus);
			}
		});

		password_edtTxt = (EditTextWithClear) findViewById(R.id.password_edtTxt);
		// 设置输入框的最大长度，并设置回调函数，以便回调整个输入框的背景变化
		authCodeWatcher = new EditTextMaxLengthWatcher(maxPasswordLen, password_edtTxt, null, null, null, null, null);
		password_edtTxt.addTextChangedListener(authCodeWatcher);
		password_edtTxt.setOnFocusChangeListener(new OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				authCodeWatcher.setEditTextDrawable(hasFocus);
			}
		});

		password_edtTxt_show = (ImageView) findViewById(R.id.password_edtTxt_show);
		// The eye icon follows the field's starting state: password_edttxt_show1 while the text is
		// masked, password_edttxt_show while it is visible. onClick keeps the same pairing.
		if (password_edtTxt.getTransformationMethod() instanceof PasswordTransformationMethod) {
			password_edtTxt_show.setImageResource(R.drawable.password_edttxt_show1);
		} else {
			password_edtTxt_show.setImageResource(R.drawable.password_edttxt_show);
		}

		password_edtTxt_show.setOnClickListener(this);
		// Declared final so that all three anonymous click listeners below can share the one
		// UMShareAPI instance.
		final UMShareAPI mShareAPI = UMShareAPI.get(this);
		ImageView weixin_login = (ImageView) findViewById(R.id.weixin_login);
		weixin_login.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Clears any stored WeChat authorization first. Its callbacks are empty, and
				// getPlatformInfo is called right after it without waiting for it to finish.
				mShareAPI.deleteOauth(LoginActivity.this, SHARE_MEDIA.WEIXIN, new UMAuthListener() {
					@Override
					public void onCancel(SHARE_MEDIA arg0, int arg1) {

					}

					@Override
					public void onComplete(SHARE_MEDIA arg0, int arg1, Map<String, String> arg2) {

					}

					@Override
					public void onError(SHARE_MEDIA arg0, int arg1, Throwable arg2) {

					}
				});
				mShareAPI.getPlatformInfo(LoginActivity.this, SHARE_MEDIA.WEIXIN, new UMAuthListener() {
					@Override
					public void onCancel(SHARE_MEDIA arg0, int arg1) {

					}

					@Override
					public void onComplete(SHARE_MEDIA arg0, int arg1, Map<String, String> arg2) {
						System.out.println(arg2.toString() + " 微信");
						String sex = "";
						if ("女".equals(arg2.get("gender"))) {// 此接口回调值均为中文
							sex = "2";
						} else if ("男".equals(arg2.get("gender"))) {
							sex = "1";
						}
						if (arg2.get("openid") != null) {
							otherLogin(1, arg2.get("openid"), arg2.get("iconurl"), arg2.get("name"), sex, arg2.get("province"), arg2.get("city"));

						} else {
							ToastUtils.showToast(context, "登录失败，请重新登录！");
						}
					}

					@Override
					public void onError(SHARE_MEDIA arg0, int arg1, Throwable t) {
						System.out.println(t + " 微信");
						// The throwable's text is split on spaces or a full-width colon, and the
						// third token is compared with "2008". For example, text whose tokens are
						// "x", "y", "2008" gives the not-installed toast; any other third token
						// gives the generic failure toast.
						if (t.toString().split(" |：")[2].equals("2008")) {
							ToastUtils.showToast(context, "未安装微信");
						} else {
							ToastUtils.showToast(context, "登录失败，请重新登录！");
						}
					}
				});
			}
		});
		ImageView qq_login = (ImageView) findViewById(R.id.qq_login);
		qq_login.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Same flow as WeChat, but QQ logins are keyed by uid and sent as pType 2.
				mShareAPI.deleteOauth(LoginActivity.this, SHARE_MEDIA.QQ, new UMAuthListener() {
					@Override
					public void onCancel(SHARE_MEDIA arg0, int arg1) {

					}

					@Override
					public void onComplete(SHARE_MEDIA arg0, int arg1, Map<String, String> arg2) {

					}

					@Override
					public void onError(SHARE_MEDIA arg0, int arg1, Throwable arg2) {

					}
				});
				mShareAPI.getPlatformInfo(LoginActivity.this, SHARE_MEDIA.QQ, new UMAuthListener() {
					@Override
					public void onCancel(SHARE_MEDIA arg0, int arg1) {

					}

					@Override
					public void onComplete(SHARE_MEDIA arg0, int arg1, Map<String, String> arg2) {
						System.out.println(arg2 + " QQ");
						String sex = "";
						if ("女".equals(arg2.get("gender"))) {// 此接口回调值均为中文
							sex = "2";
						} else if ("男".equals(arg2.get("gender"))) {
							sex = "1";
						}
						if (arg2.get("uid") != null) {
							otherLogin(2, arg2.get("uid"), arg2.get("iconurl"), arg2.get("name"), sex, arg2.get("province"), arg2.get("city"));
						} else {
							ToastUtils.showToast(context, "登录失败，请重新登录！");
						}
					}

					@Override
					public void onError(SHARE_MEDIA arg0, int arg1, Throwable t) {
						System.out.println(t + " QQ");
						// Unlike the WeChat branch, the third token is trimmed before it is
						// compared with "2008".
						if (t.toString().split(" |：")[2].trim().equals("2008")) {
							ToastUtils.showToast(context, "未安装QQ");
						} else {
							ToastUtils.showToast(context, "登录失败，请重新登录！");
						}
					}
				});
			}
		});

		ImageView weibo_login = (ImageView) findViewById(R.id.weibo_login);
		weibo_login.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Same flow again for Weibo, keyed by uid and sent as pType 3.
				mShareAPI.deleteOauth(LoginActivity.this, SHARE_MEDIA.SINA, new UMAuthListener() {
					@Override
					public void onCancel(SHARE_MEDIA arg0, int arg1) {

					}

					@Override
					public void onComplete(SHARE_MEDIA arg0, int arg1, Map<String, String> arg2) {

					}

					@Override
					public void onError(SHARE_MEDIA arg0, int arg1, Throwable arg2) {

					}
				});
				mShareAPI.getPlatformInfo(LoginActivity.this, SHARE_MEDIA.SINA, new UMAuthListener() {
					@Override
					public void onCancel(SHARE_MEDIA arg0, int arg1) {

					}

					@Override
					public void onComplete(SHARE_MEDIA arg0, int arg1, Map<String, String> arg2) {
						System.out.println(arg2 + " 微博");
						String sex = "";
						if ("女".equals(arg2.get("gender"))) {// 此接口回调值均为中文
							sex = "2";
						} else if ("男".equals(arg2.get("gender"))) {
							sex = "1";
						}
						// Weibo supplies one space-separated location instead of separate fields.
						// "P C" gives province "P" and city "C"; "P" alone gives city ""; a null
						// location gives two empty strings.
						String location = arg2.get("location");
						String[] s = location != null ? location.split(" ") : new String[0];
						String prvinice = s.length > 0 ? s[0] : "";
						String city = s.length > 1 ? s[1] : "";
						if (arg2.get("uid") != null) {
							otherLogin(3, arg2.get("uid"), arg2.get("iconurl"), arg2.get("name"), sex, prvinice, city);
						} else {
							ToastUtils.showToast(context, "登录失败，请重新登录！");
						}
					}

					@Override
					public void onError(SHARE_MEDIA arg0, int arg1, Throwable t) {
						System.out.println(t + " 微博");
						// Weibo errors get no installed check; every error shows the generic
						// failure toast.
						ToastUtils.showToast(context, "登录失败，请重新登录！");
					}
				});
			}
		});
		TextView zhuce_id = (TextView) findViewById(R.id.zhuce_id);
		zhuce_id.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.password_edtTxt_show: // 小眼睛监听
			// Toggles masking. A masked field becomes visible with the open-eye icon, and a
			// visible field is masked again. In both cases the cursor is moved to the trimmed
			// text's length: with "abc  " it lands at 3, before the trailing spaces.
			if (password_edtTxt.getTransformationMethod() instanceof PasswordTransformationMethod) {
				password_edtTxt_show.setImageResource(R.drawable.password_edttxt_show);
				password_edtTxt.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
				password_edtTxt.setSelection(password_edtTxt.getText().toString().trim().length());
			} else {
				password_edtTxt_show.setImageResource(R.drawable.password_edttxt_show1);
				password_edtTxt.setTransformationMethod(PasswordTransformationMethod.getInstance());
				password_edtTxt.setSelection(password_edtTxt.getText().toString().trim().length());
			}
			break;
		case R.id.login_mgView_btn: // 登录按钮
			getResources().getString(R.string.title_activity_login);

			String username = phone_num_edtTxt.getText().toString();
			// The password is only checked when RegularUtils accepts the phone number; otherwise
			// this case does nothing further.
			if (RegularUtils.isPhoneNum(context, username)) {
				String password = password_edtTxt.getText().toString();
				if (TextUtils.isEmpty(password)) {
					ToastUtils.showToast(context, getResources().getString(R.string.login_input_psw));
				} else if (password.length() < 6 || password.length() > 16) {// 密码长度6-16

					ToastUtils.showToast(context, getResources().getString(R.string.to_city_set_password_length));
				} else {
					// 先退出聊天和推送，再登录
					LoginUtil.logoutChatAndXg(context);

					requesLoginServer(HttpUrl.P_NOT_CLOGIN_DO_LOGIN, username, password);// 登录入口
				}
			}
			break;

		case R.id.gobackImage: // 返回按钮
			getResources().getString(R.string.title_activity_goback);
			finish();
			break;

		case R.id.find_password_btn: // 忘记密码
			getResources().getString(R.string.string_activity_find_password);

			Intent intent1 = new Intent(context, FindPassWordActivity.class);
			// Passes the trimmed phone number so the next screen can prefill it.
			intent1.putExtra("phoneNumber", phone_num_edtTxt.getText().toString().trim());
			startActivity(intent1);
			break;
		case R.id.zhuce_id: // 注册
			getResources().getString(R.string.title_activity_confirm);
			Intent intent = new Intent(context, RegisterActivity.class);
			String phone = phone_num_edtTxt.getText().toString().trim();
			intent.putExtra("phoneNumber", phone);
			// Request code 10003 pairs with onActivityResult, which closes this screen only when
			// the register screen also returns result code 10003.
			startActivityForResult(intent, 10003);
			break;
		default:
			break;
		}
	}

	/*
	 * 登录
	 */
	private void requesLoginServer(String url, String phoneString, String passString) {

		if (NetworkUtil.isPingInternet()) {
			AsyncHttpClient httpc = new AsyncHttpClient();
			RequestParams params = ParamsUtil.getParams();
			params.put("username", phoneString);// 手机号码
			params.put("password", passString);// 密码

			// 20000 ms, that is 20 seconds, for the request timeout.
			httpc.setTimeout(20000);
			DiversityProgressDialog.showDialogForLoading(this, "登录中...", false);
			httpc.post(url, params, new AsyncHttpResponseHandler() {
				@Override
				public void onFailure(int arg0, Header[] arg1, byte[] arg2, Throwable arg3) {
					DiversityProgressDialog.hideDialogForLoading();
					// Any transport failure, not only a timeout, shows the time_out message.
					ToastUtils.showToast(context, getResources().getString(R.string.time_out));
				}

				@Override
				public void onSuccess(int arg0, Header[] arg1, byte[] arg2) {
					// 响应中含令牌和密码，只记录状态码
					Log.e("TAG", "Login---" + arg0);
					try {
						DiversityProgressDialog.hideDialogForLoading();
						// The body bytes are decoded with the platform default charset before JSON
						// parsing.
						JSONObject result = new JSONObject(new String(arg2));
						int flag = result.getInt("flag");
						if (1 == flag) {
							String datas = result.getString("datas");
							Gson gson = new Gson();
							UserInfo userInfo = gson.fromJson(datas, UserInfo.class);
							// A disabled account shows its blacklist reason followed by the
							// service number. The negative button closes this screen; the positive
							// button opens the dialer prefilled via ACTION_DIAL, which does not
							// place the call.
							if (userInfo.getEnabled() == 0) {
								final String phone = getResources().getString(R.string.login_service_tel);
								AlertDialog service = new AlertDialog.Builder(context).setTitle(getResources().getString(R.string.login_seal_notice))
										.setMessage(userInfo.getBlackReason() + phone).setNegativeButton(getResources().getString(R.string.login_notescontact_close), new DialogInterface.OnClickListener() {
											@Override
											public void onClick(DialogInterface dialog, int which) {
												LoginActivity.this.finish();
											}
										}).setPositiveButton(getResources().getString(R.string.login_notescontact), new DialogInterface.OnClickListener() {

											@Override
											public void onClick(DialogInterface dialog, int which) {
												Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse(("tel:" + phone)));
												context.startActivity(intent);
											}
										}).create();
								service.show();
							} else {
								// The user data is saved before the result is set. Result code 123
								// is returned with the intent that started this activity, and then
								// the screen closes.
								saveUserInfo(userInfo);
								setResult(123, getIntent());
								finish();
							}
						} else {
							// Any flag other than 1 is handed, with the whole response, to
							// LoginUtil.valiIntfPermission.
							LoginUtil.valiIntfPermission(context, result);
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			});
		} else {
			ToastUtils.showToast(context, getResources().getString(R.string.network_connect_error));
		}

	}

	/*
	 * 保存生成的用户信息
	 */
	private void saveUserInfo(UserInfo userInfo) {

		// Hides the soft keyboard before the activity finishes.
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		if (imm != null) {
			imm.hideSoftInputFromWindow(getWindow().getDecorView().getWindowToken(), 0);
		}

		SharedPreferences mySharedPreferences = ChatApplication.getUserBInfoShared();
		SharedPreferences.Editor editor = mySharedPreferences.edit();// 获取编辑器

		// xgUserNick stores usercode a second time under its own key. logInXG reads a key of that
		// name, but from the preferences named by HttpUrl.GET_USER_INFO.
		editor.putString("headPic", userInfo.getHeadPic());
		editor.putString("impassword", userInfo.getImpassword());
		editor.putString("token", userInfo.getToken());
		editor.putString("usercode", userInfo.getUsercode());
		editor.putString("userId", userInfo.getUserId());
		editor.putString("userNick", userInfo.getUserNick());
		editor.putString("userPhone", userInfo.getUserPhone());
		editor.putString("xgUserNick", userInfo.getUsercode());// 单推
		// The following calls read usercode, impassword, userId and token back from these
		// preferences, so the commit has to complete before they run.
		editor.commit();

		// 登陆环信
		logInHX();
		// 登陆信鸽
		logInXG();
		// 保存地址
		saveSite();// UserId此处有
		// 获取绑定状态
		getBindStatus();// UserId此处有
		// 获取通讯录信息，判断是否获取过本地通讯录
		getYhUserMailList();
	}

	/**
	 * 环信登陆
	 */
	int hxi;

	private void logInHX() {
		// 判断sdk是否登陆
		if (EMChat.getInstance().isLoggedIn()) {
			return;
		}
		SharedPreferences mySharedPreferences = ChatApplication.getUserBInfoShared();
		// Missing credentials fall back to empty strings and are passed to the chat login as they
		// are.
		final String userName = mySharedPreferences.getString("usercode", "");
		final String password = mySharedPreferences.getString("impassword", "");
		EMChatManager.getInstance().login(userName, password, new EMCallBack() {
			@Override
			public void onSuccess() {
				try {
					// Conversations are loaded only after a successful login; any exception is
					// printed and ignored.
					EMChatManager.getInstance().loadAllConversations();
					System.out.println(userName + " 环信登录成功");
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onProgress(int progress, String status) {
				System.out.println(userName + " 环信登录中");
			}

			@Override
			public void onError(int code, String message) {
				System.out.println(userName + " 环信登录失败");
				if (hxi < 3) {
					hxi++;
					logInHX();
				}
			}
		});
	}

	/**
	 * 信鸽登陆
	 */
	private int xgi;

	private void logInXG() {
		SharedPreferences sharedPre = context.getSharedPreferences(HttpUrl.GET_USER_INFO, 0);
		// Binds the push registration to the account stored under xgUserNick, or to "" if that key
		// is absent.
		XGPushManager.registerPush(getApplicationContext(), sharedPre.getString("xgUserNick", ""), new XGIOperateCallback() {
			@Override
			public void onSuccess(Object data, int flag) {
				System.out.println("信鸽登录成功");
			}

			@Override
			public void onFail(Object data, int errCode, String msg) {
				System.out.println("信鸽登录失败 " + errCode);
				if (xgi < 3) {
					xgi++;
					logInXG();
				}
			}
		});
	}

	// 保存位置信息接口（登录之后保存）
	private void saveSite() {
		// Posts the cached city and province with userId and token. A failure is ignored; a reply
		// is passed to valiIntfPermission, which receives every response whatever its flag.
		SharedPreferences sp = ChatApplication.getUserBInfoShared();
		RequestParams params = ParamsUtil.getParams();
		params.put("cityName", sp.getString("city", ""));
		params.put("provinceName", sp.getString("province", ""));
		params.put("userId", sp.getString("userId", ""));
		params.put("token", sp.getString("token", ""));
		AsyncHttpClient httpc = new AsyncHttpClient();
		httpc.post(HttpUrl.P_LOGIN_SAVE_SITE, params, new AsyncHttpResponseHandler() {
			@Override
			public void onFailure(int arg0, Header[] arg1, byte[] arg2, Throwable arg3) {
			}

			@Override
			public void onSuccess(int arg0, Header[] arg1, byte[] arg2) {
				try {
					JSONObject result = new JSONObject(new String(arg2));
					LoginUtil.valiIntfPermission(context, result);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
	}

	/**
	 * 获取绑定状态接口
	 */

	private void getBindStatus() {

		// Runs only when the connectivity check passes, with a 20-second timeout.
		if (NetworkUtil.isPingInternet()) {
			AsyncHttpClient getBindStatus = new AsyncHttpClient();

			RequestParams params2 = ParamsUtil.getParams();
			params2.put("userId", ChatApplication.getUserBInfoShared().getString("userId", ""));
			params2.put("token", ChatApplication.getUserBInfoShared().getString("token", ""));

			getBindStatus.setTimeout(20000);
			getBindStatus.post(HttpUrl.P_GET_BIND_STATUS_V210, params2, new AsyncHttpResponseHandler() {

				@Override
				public void onSuccess(int arg0, Header[] arg1, byte[] arg2) {
					String result = new String(arg2);
					Log.e("TAG", "result-------" + result);

					try {
						JSONObject res = new JSONObject(result);

						// Each bind status and nickname is read before anything is written. A
						// missing key throws JSONException, which is swallowed, so nothing from a
						// partial reply is stored.
						if (res.has("flag") && (res.getInt("flag") == 1)) {
							JSONObject datas = res.getJSONObject("datas");
							int phoneBindStatus = datas.getInt("phone");
							int qqBindStatus = datas.getInt("qq");
							String qqNick = datas.getString("qqNick");
							int weixinBindStatus = datas.getInt("weixin");
							String weixinNick = datas.getString("weixinNick");
							int weiboBindStatus = datas.getInt("weibo");
							String weiboNick = datas.getString("weiboNick");

							SharedPreferences.Editor editor = ChatApplication.getUserBInfoShared().edit();
							editor.putInt("phoneBindStatus", phoneBindStatus);
							editor.putInt("qqBindStatus", qqBindStatus);
							editor.putString("qqNick", qqNick);
							editor.putInt("weixinBindStatus", weixinBindStatus);
							editor.putString("weixinNick", weixinNick);
							editor.putInt("weiboBindStatus", weiboBindStatus);
							editor.putString("weiboNick", weiboNick);
							editor.commit();
						}
					} catch (JSONException e) {
					}
				}

				@Override
				public void onFailure(int arg0, Header[] arg1, byte[] arg2, Throwable arg3) {

				}
			});
		}
	}

	/**
	 * 登录成功-获取通讯录信息，判断是否获取过本地通讯录
	 */

	private void getYhUserMailList() {

		// Sends the token, the userId and the device id from getIMEINumber, which can be an empty
		// string.
		if (NetworkUtil.isPingInternet()) {
			AsyncHttpClient httpc = new AsyncHttpClient();
			RequestParams params = ParamsUtil.getParams();

			httpc.setTimeout(20000);

			params.put("token", ChatApplication.getUserBInfoShared().getString("token", ""));
			params.put("userId", ChatApplication.getUserBInfoShared().getString("userId", ""));
			params.put("termcode", getIMEINumber());

			httpc.post(HttpUrl.P_ADDRESS_BOOK, params, new AsyncHttpResponseHandler() {
				@Override
				public void onFailure(int arg0, Header[] arg1, byte[] arg2, Throwable arg3) {
				}

				@Override
				public void onSuccess(int arg0, Header[] arg1, byte[] arg2) {
					Log.e("TAG", "---------" + new String(arg2));

					try {
						JSONObject jo = new JSONObject(new String(arg2));
						// Only flag 1 writes; isMailList and termcode are stored only when present
						// in the reply.
						if (jo.getInt("flag") == 1) {
							SharedPreferences.Editor edit = ChatApplication.getUserBInfoShared().edit();
							// 是否获取了本地通讯录
							if (jo.has("isMailList")) {
								edit.putInt("isMailList", jo.getInt("isMailList"));
							}
							// 终端设备国际码
							if (jo.has("termcode")) {
								edit.putString("termcode", jo.getString("termcode"));
							}
							edit.commit();
						}
					} catch (JSONException e) {
					}
				}
			});
		}
	}

	/**
	 * 获取手机IMEI码
	 */
	private String getIMEINumber() {
		// 运行时权限
		String deviceId = "";
		// Without READ_PHONE_STATE this asks for it with request code 4, and the current call
		// still returns "". A grant can only affect later calls.
		if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
			// 没有授权，申请权限
			ActivityCompat.requestPermissions(this, new String[] { Manifest.permission.READ_PHONE_STATE }, 4);
		} else {
			TelephonyManager tm = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
			deviceId = tm.getDeviceId();
		}
		return deviceId;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Forwards every result to UMShareAPI so that third-party authorization can deliver its
		// callbacks, then checks for the register screen's close signal.
		super.onActivityResult(requestCode, resultCode, data);
		UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
		if (requestCode == 10003 && resultCode == 10003) {
			finish();
		}
	}

	/**
	 * 第三方登陆
	 */
	private void otherLogin(int pType, String uid, String headPic, String userNick, String sex, String provinceName, String cityName) {
		// pType is 1 for WeChat, 2 for QQ and 3 for Weibo, as set by the listeners in init. The
		// response is handled as in password login, except that no result code is set before the
		// screen finishes.
		if (NetworkUtil.isPingInternet()) {

			AsyncHttpClient httpc = new AsyncHttpClient();

			RequestParams params = ParamsUtil.getParams();
			params.put("pType", pType);
			params.put("uid", uid);
			params.put("headPic", headPic);
			params.put("userNick", userNick);
			params.put("sex", sex);
			params.put("provinceName", provinceName);
			params.put("cityName", cityName);

			// 20-second timeout, and a non-cancelable loading dialog hidden in both callbacks.
			httpc.setTimeout(20000);
			DiversityProgressDialog.showDialogForLoading(LoginActivity.this, "登录中...", false);
			httpc.post(HttpUrl.P_OTHER_LOGIN, params, new AsyncHttpResponseHandler() {
				@Override
				public void onFailure(int arg0, Header[] arg1, byte[] arg2, Throwable arg3) {
					DiversityProgressDialog.hideDialogForLoading();
					ToastUtils.showToast(context, getResources().getString(R.string.time_out));
				}

				@Override
				public void onSuccess(int arg0, Header[] arg1, byte[] arg2) {
					try {

						DiversityProgressDialog.hideDialogForLoading();

						JSONObject result = new JSONObject(new String(arg2));
						int flag = result.getInt("flag");
						if (1 == flag) {

							String datas = result.getString("datas");

							Gson gson = new Gson();
							UserInfo userInfo = gson.fromJson(datas, UserInfo.class);

							if (userInfo.getEnabled() == 0) {
								final String phone = getResources().getString(R.string.login_service_tel);
								AlertDialog service = new AlertDialog.Builder(context).setTitle(getResources().getString(R.string.login_seal_notice))
										.setMessage(userInfo.getBlackReason() + phone).setNegativeButton(getResources().getString(R.string.login_notescontact_close), new DialogInterface.OnClickListener() {
											@Override
											public void onClick(DialogInterface dialog, int which) {
												LoginActivity.this.finish();
											}
										}).setPositiveButton(getResources().getString(R.string.login_notescontact), new DialogInterface.OnClickListener() {

											@Override
											public void onClick(DialogInterface dialog, int which) {
												Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse(("tel:" + phone)));
												context.startActivity(intent);
											}
										}).create();
								service.show();
							} else {
								// The user data is saved, then the screen finishes without calling
								// setResult.
								saveUserInfo(userInfo);
								finish();

							}

						} else {
							LoginUtil.valiIntfPermission(context, result);
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			});

		} else {
			ToastUtils.showToast(context, getResources().getString(R.string.network_connect_error));
		}
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Lets UMShareAPI save its own state together with the activity's.
		UMShareAPI.get(this).onSaveInstanceState(outState);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Clears every notification posted through ChatApplication.nm each time this screen comes
		// to the foreground.
		ChatApplication.nm.cancelAll();// 取消所有通知
	}
}
