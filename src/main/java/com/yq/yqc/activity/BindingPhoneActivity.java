/*
 * Lets a user bind a phone number to the account. The screen collects a phone number, an SMS code
 * and a password, and a watcher object on each field caps its length. Tapping the code button
 * validates the number and calls getSmsCode, which starts a 60-second countdown on the button and
 * posts the number to the server. Tapping save checks all three fields in order and calls
 * findPassword, which posts them with the stored token and userId. On a success flag, the phone
 * number and bind status are saved to shared preferences and the number is handed back to the
 * caller with result code 103.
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
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnFocusChangeListener;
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

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class BindingPhoneActivity extends Activity implements OnClickListener {

	private LinearLayout gobackImage;
	private TextView gobackAction, gobackTitle ;

	/**
	 * Field initializer captures the activity itself, which is used as the context for phone
	 * validation and toasts.
	 */
	private Context context = BindingPhoneActivity.this;

	/**
	 * Countdown tied to the code button. Each getSmsCode call replaces it, and its response
	 * handler cancels it when the server refuses or the reply cannot be parsed.
	 */
	private CountDownTimerUtil time;

	/**
	 * Caps handed to the three watchers: 11 characters for the phone, 4 for the SMS code and 16
	 * for the password.
	 */
	int maxPhoneLen = 11, maxCodedLen = 4, maxPasswordLen = 16;

	private TextView get_smscode_btn, find_save_btn;

	private ImageView password_edtTxt_show;

	private EditTextWithClear phone_num_edtTxt,phone_smscode_edtTxt,password_edtTxt;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_binding_phone);

		// 初始化title栏
		initTitleView();

		// 初始化界面
		init();

		SetWindow.statusBarColor(this, getResources().getColor(R.color.transparent2));
	}

	/**
	 * 初始化title栏
	 */
	private void initTitleView() {
		gobackImage = (LinearLayout) findViewById(R.id.gobackImage);
		gobackAction = (TextView) findViewById(R.id.gobackAction);
		gobackTitle = (TextView) findViewById(R.id.gobackTitle);
		gobackTitle.setText("绑定手机号");
		gobackAction.setVisibility(View.GONE);
		gobackImage.setOnClickListener(this);
	}

	/**
	 * 初始化界面
	 */
	private void init() {

		get_smscode_btn = (TextView) findViewById(R.id.get_smscode_btn);
		find_save_btn = (TextView) findViewById(R.id.find_save_btn);

		// 手机号控件
		phone_num_edtTxt = (EditTextWithClear) findViewById(R.id.find_phone_num_edtTxt);
		phone_num_edtTxt.setInputType(InputType.TYPE_CLASS_PHONE);
		// The focus listener below forwards focus changes to this same watcher, so the watcher
		// must exist before the field can gain focus.
		phoneWatcher = new EditTextMaxLengthWatcher(maxPhoneLen, phone_num_edtTxt, null, null, null, null, null);
		phone_num_edtTxt.addTextChangedListener(phoneWatcher);
		phone_num_edtTxt.setOnFocusChangeListener(new OnFocusChangeListener() {
			@Override
			public void onFocusChange(View view, boolean hasFocus) {
				phoneWatcher.setEditTextDrawable(hasFocus);
			}
		});

		// 验证码控件
		phone_smscode_edtTxt = (EditTextWithClear) findViewById(R.id.find_smscode_edtTxt);
		phone_smscode_edtTxt.setInputType(InputType.TYPE_CLASS_PHONE);
		smscodeWatcher = new EditTextMaxLengthWatcher(maxCodedLen, phone_smscode_edtTxt, null, null, null, null, null);
		phone_smscode_edtTxt.addTextChangedListener(smscodeWatcher);
		phone_smscode_edtTxt.setOnFocusChangeListener(new OnFocusChangeListener() {
			@Override
			public void onFocusChange(View view, boolean hasFocus) {
				smscodeWatcher.setEditTextDrawable(hasFocus);
			}
		});

		// 密码控件
		password_edtTxt = (EditTextWithClear) findViewById(R.id.find_password_edtTxt);
		authCodeWatcher = new EditTextMaxLengthWatcher(maxPasswordLen, password_edtTxt, null, null, null, null, null);
		password_edtTxt.addTextChangedListener(authCodeWatcher);
		password_edtTxt.setOnFocusChangeListener(new OnFocusChangeListener() {
			@Override
			public void onFocusChange(View view, boolean hasFocus) {
				authCodeWatcher.setEditTextDrawable(hasFocus);
			}
		});

		password_edtTxt_show = (ImageView) findViewById(R.id.password_edtTxt_show);
		// Matches the eye icon to the field's starting mode: the password_edttxt_show image marks
		// masked text and password_edttxt_show1 marks plain text, the same pairing onClick keeps
		// when it toggles.
		if (password_edtTxt.getTransformationMethod() instanceof PasswordTransformationMethod) {
			password_edtTxt_show.setImageResource(R.drawable.password_edttxt_show);
		} else {
			password_edtTxt_show.setImageResource(R.drawable.password_edttxt_show1);
		}
		password_edtTxt_show.setOnClickListener(this);

		// 创建后获取控件焦点
		phone_num_edtTxt.requestFocus();

		get_smscode_btn.setOnClickListener(this);
		find_save_btn.setOnClickListener(this);
	}

	/**
	 * 点击监听
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {

			case R.id.gobackImage:
				// 返回
				BindingPhoneActivity.this.finish();
				break;
			case R.id.password_edtTxt_show:
				// 切换密码显示状态
				if (password_edtTxt.getTransformationMethod() instanceof PasswordTransformationMethod) {
					password_edtTxt_show.setImageResource(R.drawable.password_edttxt_show1);
					password_edtTxt.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
					// Replacing the transformation method moves the cursor, so it is put back at
					// the end of the entered text.
					password_edtTxt.setSelection(password_edtTxt.getText().toString().trim().length());
				} else {
					password_edtTxt_show.setImageResource(R.drawable.password_edttxt_show);
					password_edtTxt.setTransformationMethod(PasswordTransformationMethod.getInstance());
					password_edtTxt.setSelection(password_edtTxt.getText().toString().trim().length());
				}
				break;
			case R.id.get_smscode_btn:
				//获取验证码
				String userphone = phone_num_edtTxt.getText().toString();
				//手机号正则判断
				if(RegularUtils.isPhoneNum(context, userphone)){
					// Reached only when RegularUtils accepts the number; otherwise no request is
					// sent and no countdown starts.
					getSmsCode(HttpUrl.P_NOT_CLOGIN_SEND_SMS, userphone);
				}
				break;
			case R.id.find_save_btn:

				String username = phone_num_edtTxt.getText().toString();
				//手机号正则判断
				if(RegularUtils.isPhoneNum(context, username)){
					//验证码判断
					String smscode = phone_smscode_edtTxt.getText().toString();
					// Checks run in the order phone, code, password, and the first failing check
					// shows one toast and stops. For example, the code "123" passes the empty
					// check but fails the length check and shows the verification message.
					if(TextUtils.isEmpty(smscode)){
						ToastUtils.showToast(context, getResources().getString(R.string.to_city_input_authcode));
					}else if(smscode.length() < 4){
						ToastUtils.showToast(context, getResources().getString(R.string.to_city_input_verification));
					}else{
						//密码判断
						String password = password_edtTxt.getText().toString();
						if (TextUtils.isEmpty(password)) {
							ToastUtils.showToast(context, getResources().getString(R.string.to_city_set_password));
						} else if (password.length() < 6 || password.length() > 16) {
							// The password must be 6 to 16 characters, so a 5-character or
							// 17-character password ends here.
							ToastUtils.showToast(context, getResources().getString(R.string.to_city_set_password_length));
						} else {
							//请求绑定手机号
							findPassword(HttpUrl.P_ADD_BIND_V210, username, smscode, password);
						}
					}
				}
				break;
		}
	}

	/**
	 * 绑定手机号
	 *
	 * @param url		url
	 * @param username	手机号
	 * @param valiCode	验证码
	 * @param password	密码
	 */
	private void findPassword(final String url, final String username, final String valiCode,
							  final String password) {
		// Nothing is sent without a reachable network; only a toast is shown.
		if (NetworkUtil.isPingInternet()) {
			AsyncHttpClient httpc = new AsyncHttpClient();
			RequestParams params = ParamsUtil.getParams();
			// Token and userId come from the shared user store and are sent as empty strings when
			// absent.
			params.put("token", ChatApplication.getUserBInfoShared().getString("token", ""));
			params.put("userId", ChatApplication.getUserBInfoShared().getString("userId", ""));
			params.put("pType", 4);
			params.put("pValue", username);
			params.put("valiCode", valiCode);
			params.put("password", password);

			// The callbacks run after the request completes; the captured username is the value
			// stored on success.
			httpc.post(url, params, new AsyncHttpResponseHandler() {

				@Override
				public void onSuccess(int arg0, Header[] arg1, byte[] arg2) {
					try {
						JSONObject result = new JSONObject(new String(arg2));
						int flag = result.getInt("flag");
						// A flag of 1 saves the number as userPhone and sets phoneBindStatus to 1
						// before returning to the caller.
						if(1 == flag){
							ChatApplication.getUserBInfoShared().edit().putString("userPhone", username).commit();
							ChatApplication.getUserBInfoShared().edit().putInt("phoneBindStatus", 1).commit();

							// The intent that launched this screen is reused to carry the result,
							// so the caller reads phoneNum under result code 103.
							Intent intent = getIntent();
							intent.putExtra("phoneNum", username);
							setResult(103, intent);
							finish();
						}else if(2 == flag){
							// A flag of 2 shows the server's msg text; without a msg key the
							// screen stays open and shows nothing.
							if(result.has("msg")){
								ToastUtils.showToast(ChatApplication.getContext(), result.getString("msg"));
							}
						}else{
							ToastUtils.showToast(ChatApplication.getContext(), "绑定手机号失败");
						}

					} catch (JSONException e) {
						// An unparsable body or a missing flag key lands here, because getInt
						// throws JSONException, and the generic failure toast is shown.
						e.printStackTrace();
						ToastUtils.showToast(ChatApplication.getContext(), "绑定手机号失败");
					}
				}

				@Override
				public void onFailure(int arg0, Header[] arg1, byte[] arg2,
									  Throwable arg3) {
					// Transport-level failure; the entered values stay in place so the user can
					// retry.
					ToastUtils.showToast(context, "绑定手机号请求失败");
				}
			});
		} else {
			ToastUtils.showToast(this, getResources().getString(R.string.network_connect_error));
		}
	}

	/**
	 * 获取验证码
	 *
	 * @param url		uri
	 * @param username	手机号
	 */
	private void getSmsCode(String url, String username) {
		if (NetworkUtil.isPingInternet()) {
			// 60000 ms in 1000 ms steps gives 60 ticks. The timer starts before the request is
			// sent, so the countdown begins at the tap rather than at the reply.
			time = new CountDownTimerUtil(get_smscode_btn, 60000, 1000);
			time.start();// 60s倒计时

			AsyncHttpClient httpc = new AsyncHttpClient();
			RequestParams params = ParamsUtil.getParams();
			params.put("username", username);
			// Requests give up after 20 seconds, which then lands in onFailure.
			httpc.setTimeout(20 * 1000);
			httpc.post(url, params, new AsyncHttpResponseHandler() {

				@Override
				public void onSuccess(int arg0, Header[] arg1, byte[] arg2) {
					String resStr = new String(arg2);
					try {
						JSONObject result = new JSONObject(resStr);
						int flag = result.getInt("flag");

						if (1 == flag) {
							String msg = getResources().getString(R.string.to_city_get_authcode);
							ToastUtils.showToast(context, msg);
						} else {
							// Any flag other than 1 passes the whole reply to LoginUtil, then the
							// countdown is cancelled.
							LoginUtil.valiIntfPermission(context, result);
							// 获取验证码异常，取消倒计时
							time.cancel();
							// Restores the button 600 ms later rather than at once; the JSON error
							// path below restores it immediately instead.
							get_smscode_btn.postDelayed(new Runnable() {
								@Override
								public void run() {
									get_smscode_btn.setClickable(true);
									get_smscode_btn.setText("获取验证码");
								}
							}, 600);
						}
					} catch (JSONException e) {
						time.cancel();
						get_smscode_btn.setClickable(true);
						get_smscode_btn.setText("获取验证码");
						ToastUtils.showToast(context, "获取验证码失败");
					}
				}

				@Override
				public void onFailure(int arg0, Header[] arg1, byte[] arg2,
									  Throwable arg3) {
					// A failed request shows the time-out message.
					ToastUtils.showToast(context, getResources().getString(R.string.time_out));
				}
			});
		} else {
			ToastUtils.showToast(this, getResources().getString(R.string.network_connect_error));
		}
	}

	/**
	 * Assigned in init(); the focus listeners read these fields.
	 */
	EditTextMaxLengthWatcher phoneWatcher, smscodeWatcher, authCodeWatcher;

	@Override
	protected void onResume() {
		super.onResume();

		// 清除所有显示的通知
		ChatApplication.nm.cancelAll();
	}

}
