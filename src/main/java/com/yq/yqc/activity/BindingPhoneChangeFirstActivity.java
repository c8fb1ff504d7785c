/*
 * First step of changing the bound phone number: the user confirms the current number, prefilled
 * from the "phone" extra, with the account password. After format and length checks,
 * requesLoginServer posts the number and password with the stored token and userId. A success flag
 * opens BindingPhoneChangeSecondActivity with request code 104. When that screen returns result
 * 104 with data, onActivityResult copies its phoneNum into this screen's own intent and finishes
 * with result 104, so the new number travels back up. onCreate also registers for push and starts
 * the push service.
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
import com.tencent.android.tpush.XGPushManager;
import com.tencent.android.tpush.service.XGPushService;
import com.yq.chat.ChatApplication;
import com.yq.common.ParamsUtil;
import com.yq.yqc.R;
import com.yq.yqc.net.HttpUrl;
import com.yq.yqc.utils.NetworkUtil;
import com.yq.yqc.utils.RegularUtils;
import com.yq.yqc.utils.SetWindow;
import com.yq.yqc.utils.ToastUtils;
import com.yq.yqc.widget.DiversityProgressDialog;
import com.yq.yqc.widget.EditTextMaxLengthWatcher;
import com.yq.yqc.widget.EditTextWithClear;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class BindingPhoneChangeFirstActivity extends Activity implements OnClickListener {

	private LinearLayout gobackImage;
	private TextView gobackAction, gobackTitle ;

	/**
	 * Reassigned to the same activity in onCreate; used for validation and toasts.
	 */
	private Context context = this;

	/**
	 * Caps handed to the watchers: 11 characters for the phone and 16 for the password.
	 */
	int maxPhoneLen = 11, maxPasswordLen = 16;

	private TextView login_mgView_btn;

	private ImageView password_edtTxt_show;

	private EditTextWithClear phone_num_edtTxt, password_edtTxt;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_binding_change_first);

		context = this;

		init();

		// 初始化title栏
		initTitleView();

		// This local variable shadows the field, so push registration and the service start use
		// the application context.
		Context context = getApplicationContext(); 
		// 注册信鸽
		XGPushManager.registerPush(context); 
		// 开启信鸽推送
		Intent service = new Intent(context, XGPushService.class);
		context.startService(service);

		SetWindow.statusBarColor(this, getResources().getColor(R.color.transparent2));
	}

	/**
	 * 初始化title栏
	 */
	private void initTitleView() {
		gobackImage = (LinearLayout) findViewById(R.id.gobackImage);
		gobackAction = (TextView) findViewById(R.id.gobackAction);
		gobackTitle = (TextView) findViewById(R.id.gobackTitle);
		gobackTitle.setText("变更手机号(1/2)");
		gobackAction.setVisibility(View.GONE);
		gobackImage.setOnClickListener(this);
	}

	/**
	 * 初始化界面
	 */
	private void init() {

		login_mgView_btn = (TextView) findViewById(R.id.login_mgView_btn);
		login_mgView_btn.setOnClickListener(this);

		// 手机号控件
		phone_num_edtTxt = (EditTextWithClear) findViewById(R.id.phone_num_edtTxt);
		// Restricts the phone field to numeric input.
		phone_num_edtTxt.setInputType(InputType.TYPE_CLASS_NUMBER);
		phoneWatcher = new EditTextMaxLengthWatcher(maxPhoneLen, phone_num_edtTxt, null, null, null, null, null);
		phone_num_edtTxt.addTextChangedListener(phoneWatcher);
		phone_num_edtTxt.setOnFocusChangeListener(new OnFocusChangeListener() {
			@Override
			public void onFocusChange(View view, boolean hasFocus) {
				phoneWatcher.setEditTextDrawable(hasFocus);
			}
		});

		// 密码控件
		password_edtTxt = (EditTextWithClear) findViewById(R.id.password_edtTxt);
		authCodeWatcher = new EditTextMaxLengthWatcher(maxPasswordLen, password_edtTxt, null, null, null, null, null);
		password_edtTxt.addTextChangedListener(authCodeWatcher);
		password_edtTxt.setOnFocusChangeListener(new OnFocusChangeListener() {
			@Override
			public void onFocusChange(View view, boolean hasFocus) {
				authCodeWatcher.setEditTextDrawable(hasFocus);
			}
		});


		password_edtTxt_show = (ImageView) findViewById(R.id.password_edtTxt_show);
		// The icon pairing here is the reverse of the bind screen: password_edttxt_show1 marks
		// masked text and password_edttxt_show marks plain text, matching the toggle in onClick.
		if (password_edtTxt.getTransformationMethod() instanceof PasswordTransformationMethod) {
			password_edtTxt_show.setImageResource(R.drawable.password_edttxt_show1);
		} else {
			password_edtTxt_show.setImageResource(R.drawable.password_edttxt_show);
		}
		password_edtTxt_show.setOnClickListener(this);

		//从上一个页面取手机号显示
		String phone = getIntent().getStringExtra("phone");
		// Requires a "phone" string extra on the launching intent, because the setSelection call
		// below calls length() on it.
		phone_num_edtTxt.setText(phone);

		//创建后获取手机号控件焦点，并将焦点移至最后
		phone_num_edtTxt.requestFocus();
		// Places the cursor after the last digit, for example at index 11 for an 11-digit number.
		phone_num_edtTxt.setSelection(phone.length());

	}

	/**
	 * 点击监听
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {

			case R.id.gobackImage:
				// 返回
				finish();
				break;
			case R.id.password_edtTxt_show:
				// 切换密码显示状态
				if (password_edtTxt.getTransformationMethod() instanceof PasswordTransformationMethod) {
					password_edtTxt_show.setImageResource(R.drawable.password_edttxt_show);
					password_edtTxt.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
					// Replacing the transformation method moves the cursor, so it is put back at
					// the end of the text.
					password_edtTxt.setSelection(password_edtTxt.getText().toString().trim().length());
				} else {
					password_edtTxt_show.setImageResource(R.drawable.password_edttxt_show1);
					password_edtTxt.setTransformationMethod(PasswordTransformationMethod.getInstance());
					password_edtTxt.setSelection(password_edtTxt.getText().toString().trim().length());
				}

				break;
			case R.id.login_mgView_btn:

				String username = phone_num_edtTxt.getText().toString();
				//手机号正则判断
				if(RegularUtils.isPhoneNum(context, username)){

					//密码判断
					String password = password_edtTxt.getText().toString();
					if (TextUtils.isEmpty(password)) {
						ToastUtils.showToast(context, getResources().getString(R.string.login_input_psw));
					} else if (password.length() < 6 || password.length() > 16) {
						// The password must be 6 to 16 characters; an empty one is caught just
						// above with the login prompt.
						ToastUtils.showToast(context, getResources().getString(R.string.to_city_set_password_length));
					} else {
						//请求网络
						requesLoginServer(HttpUrl.P_CHECK_PASSWORD_V210, username, password);
					}
				}
				break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Handles only the second step's result: both the request code and the result code must be
		// 104, and a null data intent leaves this screen open.
		if(requestCode == 104 && resultCode == 104){
			if(null != data){
				Intent intent = getIntent();
				// Forwards the new number under the same key and code, so the screen above this
				// one receives phoneNum with result 104.
				intent.putExtra("phoneNum", data.getStringExtra("phoneNum"));
				setResult(104, intent);
				finish();
			}
		}
	}

	/**
	 * 变更手机号第一步密码验证
	 *
	 * @param uri		url
	 * @param username	手机号
	 * @param password	密码
	 */
	private void requesLoginServer(final String uri, final String username, final String password) {
		if (NetworkUtil.isPingInternet()) {

			AsyncHttpClient httpc = new AsyncHttpClient();

			RequestParams params = ParamsUtil.getParams();
			// Token and userId come from the shared user store and are sent as empty strings when
			// absent.
			params.put("token", ChatApplication.getUserBInfoShared().getString("token", ""));
			params.put("userId", ChatApplication.getUserBInfoShared().getString("userId", ""));
			params.put("oldPhone", username);
			params.put("password", password);

		    // Requests give up after 20 seconds, which then lands in onFailure.
		    httpc.setTimeout(20 * 1000);
			httpc.post(uri, params, new AsyncHttpResponseHandler() {

				@Override
				public void onSuccess(int arg0, Header[] arg1, byte[] arg2) {

					try {
						JSONObject result = new JSONObject(new String(arg2));
						int flag = result.getInt("flag");
						// A flag of 1 opens the second step; this screen stays open until that
						// step's result arrives in onActivityResult.
						if(1 == flag){
							//到达第二个界面
							startActivityForResult(new Intent(BindingPhoneChangeFirstActivity.this, BindingPhoneChangeSecondActivity.class), 104);
						}else if(2 == flag){
							// A flag of 2 shows the server's msg text; without a msg key nothing
							// is shown.
							if(result.has("msg")){
								ToastUtils.showToast(BindingPhoneChangeFirstActivity.this, result.getString("msg"));
							}
						}else{
							ToastUtils.showToast(BindingPhoneChangeFirstActivity.this, "变更手机号失败");
						}

					} catch (JSONException e) {
						// An unparsable body or a missing flag key lands here with the generic
						// failure toast.
						ToastUtils.showToast(BindingPhoneChangeFirstActivity.this, "变更手机号失败");
					}
				}

				@Override
				public void onFailure(int arg0, Header[] arg1, byte[] arg2,
									  Throwable arg3) {
					DiversityProgressDialog.hideDialogForLoading();
					ToastUtils.showToast(context, getResources().getString(R.string.time_out));
				}
			});
		} else {
			// Without a reachable network, no request is made.
			ToastUtils.showToast(context, getResources().getString(R.string.network_connect_error));
		}
	}

	/**
	 * Assigned in init(); the focus listeners read these fields.
	 */
	EditTextMaxLengthWatcher phoneWatcher, authCodeWatcher;

	@Override
	protected void onResume() {
		super.onResume();
		// 清除所有显示的通知
		ChatApplication.nm.cancelAll();
	}

}
