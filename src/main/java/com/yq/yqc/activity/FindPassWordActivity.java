/*
 * Lets a user reset a password by phone: they ask for an SMS code, then submit the phone number,
 * the code and a new password. onCreate reads a prefilled phone number from the intent and builds
 * the title bar and the fields. onClick routes each tap: the code button leads to getSmsCode, and
 * the save button validates the fields and then calls findPassword. Both requests post form
 * parameters from ParamsUtil and read an integer "flag" from the JSON reply, where 1 means success
 * and any other value goes to LoginUtil.valiIntfPermission. The countdown field is created in
 * getSmsCode and is cancelled there only when the server rejects the request.
 */
package com.yq.yqc.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
import android.text.TextUtils;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.yq.chat.ChatApplication;
import com.yq.common.ParamsUtil;
import com.yq.yqc.R;
import com.yq.yqc.net.HttpUrl;
import com.yq.yqc.utils.CountDownTimerUtil;
import com.yq.yqc.utils.NetworkUtil;
import com.yq.yqc.utils.RegularUtils;
import com.yq.yqc.utils.SetWindow;
import com.yq.yqc.utils.ToastUtils;
import com.yq.yqc.utils.login.LoginUtil;
import com.yq.yqc.widget.EditTextMaxLengthWatcher;
import com.yq.yqc.widget.EditTextWithClear;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 找回密码
 * 
 */
public class FindPassWordActivity extends Activity implements View.OnClickListener {

	private TextView get_smscode_btn;// 获取验证码按钮

	private TextView find_save_btn;

	private EditTextWithClear phone_num_edtTxt;// 手机号码

	private EditTextWithClear phone_smscode_edtTxt;// 验证码

	private EditTextWithClear password_edtTxt;// 密码

	private ImageView password_edtTxt_show;

	private LinearLayout gobackImage;

	private TextView gobackAction;

	private TextView gobackTitle;

	EditTextMaxLengthWatcher authCodeWatcher;

	EditTextMaxLengthWatcher phoneWatcher;

	EditTextMaxLengthWatcher smscodeWatcher;

	/**
	 * Countdown bound to the code button: 60000 ms in 1000 ms ticks, so 60 ticks. A new one is
	 * created on each code request.
	 */
	private CountDownTimerUtil time;

	private Context context = this;
	private String TAG = "FindPassWordActivity";

	/**
	 * Length caps for the three watchers: 11 for the phone, 4 for the SMS code and 16 for the
	 * password. The save checks in onClick also require a code of at least 4 characters and a
	 * password of 6 to 16.
	 */
	int maxPhoneLen = 11;
	int maxCodedLen = 4;
	int maxPasswordLen = 16;

	/**
	 * Overwritten in onCreate by the "phoneNumber" intent extra. init writes it into the phone
	 * field and uses its length to place the cursor.
	 */
	private String phoneNumber = "";

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_find_pass_word);
		// Must run before init, which reads phoneNumber for the field text and the cursor
		// position.
		phoneNumber = this.getIntent().getStringExtra("phoneNumber");

		initTitleView();
		init();
		SetWindow.statusBarColor(this, this.getResources()
				.getColor(R.color.transparent2));
	}

	/**
	 * 初始化头部按钮
	 */
	private void initTitleView() {
		gobackImage = (LinearLayout) findViewById(R.id.gobackImage);
		gobackAction = (TextView) findViewById(R.id.gobackAction);
		gobackTitle = (TextView) findViewById(R.id.gobackTitle);
		gobackTitle.setText(getResources().getString(
				R.string.string_activity_find_password));
		gobackAction.setVisibility(View.GONE);
		gobackImage.setOnClickListener(this);
	}

	private void init() {

		get_smscode_btn = (TextView) this.findViewById(R.id.get_smscode_btn);
		find_save_btn = (TextView) this.findViewById(R.id.find_save_btn);

		phone_num_edtTxt = (EditTextWithClear) this
				.findViewById(R.id.find_phone_num_edtTxt);
		// TYPE_CLASS_PHONE brings up a numeric phone keypad. The SMS code field uses the same
		// type, but the password field gets no explicit type here.
		phone_num_edtTxt.setInputType(InputType.TYPE_CLASS_PHONE);
		phoneWatcher = new EditTextMaxLengthWatcher(maxPhoneLen,
				phone_num_edtTxt, null, null, null, null, null);
		phone_num_edtTxt.addTextChangedListener(phoneWatcher);
		phone_num_edtTxt
				.setOnFocusChangeListener(new View.OnFocusChangeListener() {
					@Override
					public void onFocusChange(View v, boolean hasFocus) {
						// Each field forwards its focus changes to its own watcher through
						// setEditTextDrawable.
						phoneWatcher.setEditTextDrawable(hasFocus);
					}
				});
		phone_num_edtTxt.setText(phoneNumber);

		phone_smscode_edtTxt = (EditTextWithClear) this
				.findViewById(R.id.find_smscode_edtTxt);
		phone_smscode_edtTxt.setInputType(InputType.TYPE_CLASS_PHONE);
		smscodeWatcher = new EditTextMaxLengthWatcher(maxCodedLen,
				phone_smscode_edtTxt, null, null, null, null, null);
		phone_smscode_edtTxt.addTextChangedListener(smscodeWatcher);
		phone_smscode_edtTxt
				.setOnFocusChangeListener(new View.OnFocusChangeListener() {
					@Override
					public void onFocusChange(View v, boolean hasFocus) {
						smscodeWatcher.setEditTextDrawable(hasFocus);
					}
				});

		password_edtTxt = (EditTextWithClear) this
				.findViewById(R.id.find_password_edtTxt);
		authCodeWatcher = new EditTextMaxLengthWatcher(maxPasswordLen,
				password_edtTxt, null, null, null, null, null);
		password_edtTxt.addTextChangedListener(authCodeWatcher);
		password_edtTxt
				.setOnFocusChangeListener(new View.OnFocusChangeListener() {
					@Override
					public void onFocusChange(View v, boolean hasFocus) {
						authCodeWatcher.setEditTextDrawable(hasFocus);
					}
				});

		password_edtTxt_show = (ImageView) this
				.findViewById(R.id.password_edtTxt_show);
		// The eye icon starts in step with the field's transformation: password_edttxt_show1 while
		// the text is masked, password_edttxt_show while it is visible. onClick flips the icon and
		// the mode together.
		if (password_edtTxt.getTransformationMethod() instanceof PasswordTransformationMethod) {
			password_edtTxt_show
					.setImageResource(R.drawable.password_edttxt_show1);
		} else {
			password_edtTxt_show
					.setImageResource(R.drawable.password_edttxt_show);
		}
		password_edtTxt_show.setOnClickListener(this);

		phone_num_edtTxt.requestFocus();
		// Puts the cursor after the prefilled number; an 11-digit number gives selection 11.
		phone_num_edtTxt.setSelection(phoneNumber.length());
		get_smscode_btn.setOnClickListener(this);
		find_save_btn.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.gobackImage:
			String goback_str = getResources()
					.getString(R.string.title_activity_goback);
			finish();
			break;
		case R.id.password_edtTxt_show:
			// Toggles between masked and plain text, swapping the icon to match. The cursor then
			// goes to the trimmed length, so for "abc  " (length 5) it lands at 3, before the
			// trailing spaces.
			if (password_edtTxt.getTransformationMethod() instanceof PasswordTransformationMethod) {
				password_edtTxt_show
						.setImageResource(R.drawable.password_edttxt_show);
				password_edtTxt
						.setTransformationMethod(HideReturnsTransformationMethod
								.getInstance());
				password_edtTxt.setSelection(password_edtTxt.getText()
						.toString().trim().length());

			} else {
				password_edtTxt_show
						.setImageResource(R.drawable.password_edttxt_show1);
				password_edtTxt
						.setTransformationMethod(PasswordTransformationMethod
								.getInstance());
				password_edtTxt.setSelection(password_edtTxt.getText()
						.toString().trim().length());
			}
			break;
		case R.id.get_smscode_btn:
			Log.e("TAG", getResources().getString(R.string.string_get_smscode));
			String get_smscode_btn_str = getResources().getString(
					R.string.string_get_smscode);

			String userphone = phone_num_edtTxt.getText().toString();
			// A code is requested only when RegularUtils.isPhoneNum accepts the number; otherwise
			// nothing is sent.
			if (RegularUtils.isPhoneNum(context, userphone)) {
				getSmsCode(HttpUrl.P_NOT_SEND_SMS_PASS_WORD, userphone);
			}

			break;
		case R.id.find_save_btn:

			String find_save_btn_str = getResources().getString(
					R.string.string_find_save);

			// 请求接口，和服务交互
			String username = phone_num_edtTxt.getText().toString();
			// Checks run in order (phone, code, password) and stop at the first failure with a
			// toast. For example, code "123" fails the 4-character check, and password "12345"
			// fails the 6-to-16 check.
			if (RegularUtils.isPhoneNum(context, username)) {

				String smscode = phone_smscode_edtTxt.getText().toString();
				if (TextUtils.isEmpty(smscode)) {
					ToastUtils
							.showToast(
									context,
									getResources().getString(
											R.string.to_city_input_authcode));
					return;
				} else {
					if (smscode.length() < 4) {
						ToastUtils
								.showToast(
										context,
										getResources()
												.getString(
														R.string.to_city_input_verification));
						return;
					}
				}

				String password = password_edtTxt.getText().toString();
				if (TextUtils.isEmpty(password)) {
					ToastUtils
							.showToast(
									context,
									getResources().getString(
											R.string.to_city_set_password));
					return;
				} else {
					// The upper bound of 16 matches maxPasswordLen, which the watcher already
					// enforces while typing.
					if (password.length() < 6 || password.length() > 16) {// 密码最大16位。
						ToastUtils
								.showToast(
										context,
										getResources()
												.getString(
														R.string.to_city_set_password_length));
						return;
					}
				}
				findPassword(HttpUrl.P_NOT_PASS_WORD, username, smscode,
						password);
			}

			break;

		default:
			break;

		}
	}

	/**
	 * Posts username, valiCode and password to url. Only a reply with flag 1 leaves this screen.
	 */
	private void findPassword(String url, String username, String valiCode,
			String password) {
		AsyncHttpClient httpc = new AsyncHttpClient();
		RequestParams params = ParamsUtil.getParams();

		params.put("username", username);
		params.put("valiCode", valiCode);
		params.put("password", password);

		httpc.post(url, params, new AsyncHttpResponseHandler() {

			@Override
			public void onSuccess(int statusCode, org.apache.http.Header[] arg1,
					byte[] response) {
					JSONObject result;
				try {
					// Flag 1 opens LoginActivity and finishes this screen so Back does not return
					// to it. JSON parse errors are only printed, with no toast.
					result = new JSONObject(new String(response));
					int flag = result.getInt("flag");

					if (1 == flag) {
						startActivity(new Intent(getApplicationContext(),
								LoginActivity.class));
						finish();
					} else {
						LoginUtil.valiIntfPermission(context, result);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			};

			@Override
			public void onFailure(int arg0, org.apache.http.Header[] arg1,
					byte[] arg2, Throwable arg3) {
				// Any HTTP failure shows the same reset-failed toast.
				ToastUtils
						.showToast(context,
								getResources().getString(
										R.string.to_city_find_psw_fail));
			}
		});
	}

	/**
	 * 获取验证码
	 * @param url 接口地址
	 * @param username 手机号
	 */
	private void getSmsCode(String url, String username) {
		// With no network per NetworkUtil.isPingInternet, only a toast is shown: no countdown
		// starts and no request is sent.
		if (NetworkUtil.isPingInternet()) {
			// The countdown starts before the request is sent, so the button enters its countdown
			// at once whatever the server answers.
			time = new CountDownTimerUtil(get_smscode_btn, 60000L, 1000L);
			time.start();

			AsyncHttpClient httpc = new AsyncHttpClient();
			RequestParams params = ParamsUtil.getParams();

			params.put("username", username);
			// 20000 ms timeout. onFailure shows the timeout message for every failure, and the
			// countdown keeps running in that case.
			httpc.setTimeout(20000);
			httpc.post(url, params, new AsyncHttpResponseHandler() {
				@Override
				public void onSuccess(int statusCode,
						org.apache.http.Header[] arg1, byte[] response) {
					String resStr = new String(response);

					JSONObject result;
					try {
						result = new JSONObject(resStr);
						int flag = result.getInt("flag");

						if (1 == flag) {
							String msg = getResources().getString(
									R.string.to_city_get_authcode);
							ToastUtils.showToast(context, msg);
						} else {
							LoginUtil.valiIntfPermission(context, result);

							// On a rejected request, the countdown stops and, 600 ms later, the
							// button is made clickable again and its label is reset.
							time.cancel();// 取消
							get_smscode_btn
									.postDelayed(new Runnable() {

										@Override
										public void run() {
											get_smscode_btn
													.setClickable(true);
											get_smscode_btn
													.setText("获取验证码");

										}
									}, 600);

						}

					} catch (JSONException e) {
					}

				}

				@Override
				public void onFailure(int statusCode,
						org.apache.http.Header[] arg1, byte[] arg2,
						Throwable arg3) {
					ToastUtils.showToast(context,
							getResources().getString(R.string.time_out));
				}
			});

		} else {
			ToastUtils.showToast(this,
					getResources().getString(R.string.network_connect_error));
		}

	}

	@Override
	protected void onResume() {
		super.onResume();
		// Calls cancelAll on ChatApplication.nm each time the screen comes to the foreground, not
		// only on creation.
		ChatApplication.nm.cancelAll();
	}

}
