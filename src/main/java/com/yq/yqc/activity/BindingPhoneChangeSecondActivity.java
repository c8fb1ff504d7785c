/*
 * Second step of changing the bound phone number: the user types a new number, requests an SMS
 * code, then submits both to the server. onClick sends the code button to getSmsCode and the save
 * button to findPassword. Both paths run only after RegularUtils.isPhoneNum accepts the typed
 * number, and the network requests go out only when NetworkUtil.isPingInternet succeeds.
 * getSmsCode stores a 60-second CountDownTimerUtil in the time field, and that request's handler
 * cancels it when the server refuses. A successful change finishes the screen with result code 104
 * and the new number in the "phoneNum" extra.
 */
package com.yq.yqc.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
import android.text.TextUtils;
import android.view.View;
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
import com.yq.yqc.widget.DiversityProgressDialog;
import com.yq.yqc.widget.EditTextMaxLengthWatcher;
import com.yq.yqc.widget.EditTextWithClear;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

/** 变更绑定手机号（第二步）：输入新手机号和验证码并提交
 */
public class BindingPhoneChangeSecondActivity extends Activity implements View.OnClickListener{

	// 定义变量
	private Context context = this;
	private String TAG = "FindPassWordActivity";

	private TextView get_smscode_btn, find_save_btn;
	private EditTextWithClear phone_num_edtTxt;
	private EditTextWithClear phone_smscode_edtTxt;

	
	private LinearLayout gobackImage;
	private TextView gobackAction;
	private TextView gobackTitle;

	/**
	 * Created anew on every code request, and only that request's response handler cancels it.
	 */
	private CountDownTimerUtil time;// 获取手机验证码的时间控制器

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_binding_change_second);

		initTitleView();
		init();
		SetWindow.statusBarColor(this, getResources().getColor(R.color.transparent2));
	}
	/**
	 * 初始化标题栏
	 */
	private void initTitleView(){
		gobackImage = (LinearLayout) findViewById(R.id.gobackImage);
		gobackAction = (TextView) findViewById(R.id.gobackAction);
		gobackTitle = (TextView) findViewById(R.id.gobackTitle);
		gobackTitle.setText("变更手机号(2/2)");
		gobackAction.setVisibility(View.GONE);

		gobackImage.setOnClickListener(this);
	}
	private void init() {
		get_smscode_btn = (TextView) findViewById(R.id.get_smscode_btn);
		find_save_btn = (TextView) findViewById(R.id.find_save_btn);
		phone_num_edtTxt = (EditTextWithClear) findViewById(R.id.find_phone_num_edtTxt);
		phone_num_edtTxt.setInputType(InputType.TYPE_CLASS_PHONE);
		// The limits come from maxPhoneLen (11) and maxCodedLen (4), which are declared further
		// down; field initializers run when the activity is constructed, before onCreate, so both
		// values are already set here.
		phoneWatcher = new EditTextMaxLengthWatcher(maxPhoneLen,
				phone_num_edtTxt,null, null, null, null,null);
		phone_num_edtTxt.addTextChangedListener(phoneWatcher);
		// Focus changes go to the watcher's setEditTextDrawable so it can update the field while
		// it is or is not being edited.
		phone_num_edtTxt.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			public void onFocusChange(View v, boolean hasFocus) {
				phoneWatcher.setEditTextDrawable(hasFocus);
			}
		});
		phone_smscode_edtTxt = (EditTextWithClear) findViewById(R.id.find_smscode_edtTxt);
		phone_smscode_edtTxt.setInputType(InputType.TYPE_CLASS_PHONE);
		smscodeWatcher = new EditTextMaxLengthWatcher(maxCodedLen,
				phone_smscode_edtTxt, null, null, null, null,null);
		phone_smscode_edtTxt.addTextChangedListener(smscodeWatcher);
		phone_smscode_edtTxt.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			public void onFocusChange(View v, boolean hasFocus) {
				smscodeWatcher.setEditTextDrawable(hasFocus);
			}
		});
		// Focus starts on the phone field, the value that both buttons validate first.
		phone_num_edtTxt.requestFocus();
		get_smscode_btn.setOnClickListener(this);
		find_save_btn.setOnClickListener(this);
	}
	int maxPhoneLen = 11;
	int maxCodedLen = 4;

	EditTextMaxLengthWatcher phoneWatcher;
	EditTextMaxLengthWatcher smscodeWatcher;
	public void onClick(View v) {
		switch (v.getId()) {
		// 获取验证码
		case R.id.get_smscode_btn:
			String userphone = phone_num_edtTxt.getText().toString();
			// 验证手机
			if (RegularUtils.isPhoneNum(context, userphone)) {
				// 获取验证码
				getSmsCode(HttpUrl.P_NOT_CLOGIN_SEND_SMS, userphone);
				
			}
			break;
		// 保存按钮，修改为保存
		case R.id.find_save_btn:

			// The phone field is validated again on save because the number may have been edited
			// after the code was requested.
			String username = phone_num_edtTxt.getText().toString();
			// 验证手机号
			if (RegularUtils.isPhoneNum(context, username)) {
				String smscode = phone_smscode_edtTxt.getText().toString();
				if (TextUtils.isEmpty(smscode)) {
					ToastUtils.showToast(context, getResources().getString(R.string.to_city_input_authcode));
					return;
				}
				// A non-empty but short code, such as three digits, gets a different message than
				// an empty one; longer input is not checked here.
				if(smscode.length()<4){
					ToastUtils.showToast(context, getResources().getString(R.string.to_city_input_verification));
				    return;
				}

				// Despite the method name, this posts the new number and the code to the
				// phone-change URL.
				findPassword(HttpUrl.P_CHANGE_PHONE_V210, username, smscode);

			}
			break;
		case R.id.gobackImage:
			finish();
			break;
		}

	}

	/**
	 * 保存修改绑定手机
	 * 
	 * @param url
	 * @param username
	 * @param valiCode
	 * @return void
	 */
	private void findPassword(String  url ,final String username,String valiCode) {
		if (NetworkUtil.isPingInternet()) {
			final AsyncHttpClient httpc = new AsyncHttpClient();
			RequestParams params = ParamsUtil.getParams();
			// Session values come from the user shared preferences; a missing token or userId is
			// sent as an empty string rather than left out.
			params.put("token", ChatApplication.getUserBInfoShared().getString("token", ""));
			params.put("userId", ChatApplication.getUserBInfoShared().getString("userId", ""));
			params.put("newPhone", username);
			params.put("valiCode", valiCode);
			
			// After 20 seconds without an answer the request ends in onFailure, which shows the
			// timeout message.
			httpc.setTimeout(20000);
			httpc.post(url , params,
					new AsyncHttpResponseHandler() {

						@Override
						public void onSuccess(int statusCode,
								Header[] headers,  byte[] response) {
							try {
								JSONObject temp = new JSONObject(new String(response));
								// flag decides the outcome: 1 succeeds, 2 shows the server's msg
								// if present, and any other value shows a generic failure toast. A
								// body that is not JSON or lacks flag throws JSONException, which
								// is caught with no message.
								int flag = temp.getInt("flag");
								if (1 == flag) {
									// The activity's own launch intent is reused as the result
									// data, so extras the caller passed in return alongside
									// phoneNum.
									Intent intent = getIntent();
									intent.putExtra("phoneNum", username);
									setResult(104, intent);
									finish();
								} else if (2 == flag) {
									if (temp.has("msg")) {
										ToastUtils.showToast(BindingPhoneChangeSecondActivity.this,
												temp.getString("msg"));
									}
								} else {
									ToastUtils.showToast(BindingPhoneChangeSecondActivity.this, "变更手机号失败");
								}
							} catch (JSONException e) {
							}
						}

						@Override
						public void onFailure(int statusCode,
								Header[] headers,  byte[] errorResponse,
								Throwable e) {
							DiversityProgressDialog.hideDialogForLoading();
							ToastUtils.showToast(context, getResources().getString(R.string.time_out));
							return;
						}
					});
		} else {
			ToastUtils.showToast(context, getResources()
					.getString(R.string.network_connect_error));
		}
	}

	
	/** 获取验证码
	 * @param url
	 * @param username
	 */
	private void getSmsCode(final   String url,final String username) {
		if (NetworkUtil.isPingInternet()) {
			// The total is 60000 ms with 1000 ms ticks; the countdown starts before the request is
			// sent, not when the reply arrives.
			time = new CountDownTimerUtil(get_smscode_btn, 60000L, 1000L);
			time.start();
			
			final AsyncHttpClient httpc = new AsyncHttpClient();
			RequestParams params = ParamsUtil.getParams();
			// This endpoint takes the number under the key username, while the save request sends
			// it as newPhone.
			params.put("username", username);
			httpc.setTimeout(20000);
			httpc.post(url, params,
					new AsyncHttpResponseHandler() {

						@Override
						public void onSuccess(int arg0, Header[] arg1, byte[] arg2) {
							String resStr = new String(arg2) ;
							try {
								JSONObject json = new JSONObject(
										resStr);
								int flag = json.getInt("flag");
								// 判断是不是成功了
								if (1 == flag) {
									String msg = getResources().getString(R.string.to_city_get_authcode);
									ToastUtils.showToast(context, msg);
								} else {
									// On refusal the reply goes to LoginUtil.valiIntfPermission,
									// the countdown stops, and 600 ms later the button becomes
									// clickable again with its original label, so the user can
									// retry at once.
									LoginUtil.valiIntfPermission(context, json);
									time.cancel();
									get_smscode_btn.postDelayed(
											new Runnable() {
												public void run() {
													get_smscode_btn
															.setClickable(true);
													get_smscode_btn.setText("获取验证码");
												}
											}, 600);
								}
							} catch (JSONException e) {
								
							}							
						}

						@Override
						public void onFailure(int arg0, Header[] arg1, byte[] arg2,
								Throwable arg3) {
							ToastUtils.showToast(context, getResources().getString(R.string.time_out));
						}
					});
		} else {
			ToastUtils.showToast(this, getResources()
					.getString(R.string.network_connect_error));
		}
	} 
	 

	@Override
	protected void onResume() {
		super.onResume();
		ChatApplication.nm.cancelAll();
	}

 
}
