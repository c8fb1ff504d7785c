/*
 * Shows the order total, takes a payment method and submits the order for payment, then hands off
 * to the Alipay PayTask or the WeChat SDK depending on the server's reply. onCreate reads the
 * login data and the order fields that OrderdetailActivity put in the extras, choosing the
 * displayed price from discountPrice or totalPrice. The radio buttons set currentPayType, which
 * pay() posts with the order number. A reply whose payType is "4" becomes a WeChat PayReq;
 * otherwise a flag of 1 runs PayTask on a background thread, which posts its raw result to
 * handler. On status "9000", handler finishes every activity registered in the static acs list,
 * then this one.
 */
package com.yq.yqc.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import com.alipay.sdk.app.PayTask;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.yq.common.ParamsUtil;
import com.yq.yqc.R;
import com.yq.yqc.bean.PayResult;
import com.yq.yqc.net.HttpUrl;
import com.yq.yqc.utils.HttpClientUtil;
import com.yq.yqc.utils.NetworkUtil;
import com.yq.yqc.utils.SetWindow;
import com.yq.yqc.utils.ToastUtils;
import com.yq.yqc.utils.login.LoginUtil;
import com.yq.yqc.wxapi.WXPayEntryActivity;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class PaymentActivity extends Activity implements IWXAPIEventHandler{
	/**
	 * Used for LoginUtil.valiIntfPermission from inside the anonymous response handler in
	 * postData.
	 */
	private Context context=this;
	private RadioButton paytype_zhifubao;
	private RadioButton paytype_weixin;
	private TextView payment_name;
	private TextView payment_num;
	private TextView payment_price;
	private String orderNum;
	private String totalPrice;
	private TextView zhifubao_pay_button;
	private SharedPreferences shared;
	/**
	 * Read in onCreate; pay() reads both values again from preferences into locals instead of
	 * using these fields.
	 */
	private String token;		   
	private String userId;
	private String totalNum;
	/**
	 * Created on the first WeChat reply and reused, while registerApp is called again before every
	 * request.
	 */
	private IWXAPI api;
	private LinearLayout gobackImage;
	private TextView gobackTitle;
	private TextView gobackAction;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_payment);
		shared=getSharedPreferences(HttpUrl.GET_USER_INFO, Context.MODE_PRIVATE);
		token=shared.getString("token", "");
		userId=shared.getString("userId", "");
		payment_name=(TextView) findViewById(R.id.payment_name);
		payment_num=(TextView) findViewById(R.id.payment_num);
		payment_price=(TextView) findViewById(R.id.payment_price);
		TextView wxzf = (TextView) findViewById(R.id.wxzf);
		paytype_zhifubao=(RadioButton) findViewById(R.id.paytype_zhifubao);
		paytype_weixin=(RadioButton) findViewById(R.id.paytype_weixin);
		paytype_zhifubao.setOnClickListener(payTypeClickListener);
		paytype_weixin.setOnClickListener(payTypeClickListener);
		zhifubao_pay_button = (TextView) findViewById(R.id.zhifubao_pay_button);
		zhifubao_pay_button.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				pay();
			}
		});
		Intent intent = getIntent();
		Bundle bundle = intent.getExtras();
		orderNum=bundle.getString("orderNum");
		// Shows the discounted price only when both are present and differ: discountPrice "80"
		// with totalPrice "100" shows 80, both "100" shows 100, and an empty discountPrice shows
		// totalPrice.
		if (!TextUtils.isEmpty(bundle.getString("discountPrice"))&&!TextUtils.isEmpty(bundle.getString("totalPrice"))) {
			if (TextUtils.equals(bundle.getString("discountPrice"), bundle.getString("totalPrice"))) {
				payment_price.setText(bundle.getString("totalPrice"));
			}else {
				payment_price.setText(bundle.getString("discountPrice"));
			}
		}else {
			payment_price.setText(bundle.getString("totalPrice"));
		}
		payment_num.setText(bundle.getString("totalNum"));
		payment_name.setText(bundle.getString("shopName"));
		gobackImage = (LinearLayout) findViewById(R.id.gobackImage);
		gobackImage.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		gobackTitle = (TextView) findViewById(R.id.gobackTitle);
		gobackTitle.setText("支付订单");
		gobackAction = (TextView) findViewById(R.id.gobackAction);
		// The header's action text is hidden on this screen.
		gobackAction.setVisibility(View.GONE);
		wxzf.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				// Opens WeixinActivity directly, independent of the selected payType and of pay().
				Intent i=new Intent(PaymentActivity.this,WeixinActivity.class);
				startActivity(i);
			}			
		});
		SetWindow.statusBarColor(this, getResources().getColor(R.color.transparent2)); 
	}
	/**
	 * 支付方式
	 */
	String currentPayType = "1";
	/**
	 * Maps the checked radio to the payType code that pay() posts: paytype_zhifubao gives "1" and
	 * paytype_weixin gives "4". currentPayType starts at "1", so paying without touching either
	 * radio sends "1".
	 */
	View.OnClickListener payTypeClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
				case R.id.paytype_zhifubao :
					currentPayType = "1";
					break;
				case R.id.paytype_weixin :
					currentPayType = "4"; 
					break;
			}
		}
	};
	private void pay() {
		if (NetworkUtil.isPingInternet()) {
			// A fresh client rather than the shared one from HttpClientUtil, so its timeout is set
			// on this instance only.
			AsyncHttpClient httpc=new AsyncHttpClient();
			SharedPreferences shared = getSharedPreferences(HttpUrl.GET_USER_INFO,Activity.MODE_PRIVATE);
			String token=shared.getString("token", "");
			String userId=shared.getString("userId", "");
			RequestParams params = ParamsUtil.getParams();
			params.put("token", token);
			params.put("userId", userId);
			params.put("orderNum", orderNum);
			params.put("payType", currentPayType);
			if(currentPayType.equals("4")){
				
					
			}
			httpc.setTimeout(20000);
			// Both pay types post to the same endpoint; the server's reply decides which SDK is
			// used.
			httpc.post(HttpUrl.P_LOGIN_PAY_ZHIFUBAO,params, new AsyncHttpResponseHandler() {
						@Override
						public void onSuccess(int statusCode,Header[] headers,byte[] responseBody) {
							String resStr = new String(responseBody);
				JSONObject result;
				try {
					result = new JSONObject(resStr);
					LoginUtil.valiIntfPermission(PaymentActivity.this, result);
					// The branch follows the payType in the reply, not the local currentPayType.
					// Object.equals matches only the string "4", so a numeric 4 falls through to
					// the flag branch. A missing payType key throws JSONException, which leads to
					// the pay-fail toast.
					if(result.get("payType").equals("4")){
					JSONObject json = new JSONObject(new String(responseBody));
					PayReq req = new PayReq();
					// The nested data object carries every field the PayReq needs; the sign is
					// computed on the server and copied through unchanged.
					JSONObject data=(JSONObject)json.get("data");
					req.appId=data.getString("appid");
					req.partnerId=data.getString("partnerid");
					req.prepayId=data.getString("prepayid");//统一下单ID
					req.nonceStr=data.getString("noncestr");
					req.timeStamp=data.getString("timestamp");
					req.packageValue=data.getString("package");
					req.sign=data.getString("sign");
					req.extData			= "app data"; // optional
					if (api == null) {
						api = WXAPIFactory.createWXAPI(PaymentActivity.this, data.getString("appid"));
					}
					api.registerApp(data.getString("appid"));
					api.sendReq(req);
					WXPayEntryActivity.finishActivity(PaymentActivity.this);
				}
				else{
									// Flag 0 shows the server's msg; flags other than 0 and 1
									// produce no feedback at all.
									int flag = result.getInt("flag");
									if(flag == 0){
										ToastUtils.showToast(getApplicationContext(),result.getString("msg"));
									}else if (flag==1) {
										// PayTask.pay waits for the payment to finish, so it runs
										// on a new thread and reports back through handler instead
										// of touching views directly.
										Runnable payRunnable = new Runnable() {
											@Override
											public void run() {
												// 构造PayTask 对象
												try {
													// The server-built order string is passed to PayTask
													// unchanged.
													String datas=result.getString("datas");
													PayTask alipay = new PayTask(PaymentActivity.this);
													// 调用支付接口，获取支付结果
													String result = alipay.pay(datas, true);

													// The message carries PayTask's raw result string,
													// which handleMessage parses with PayResult.
													Message msg = new Message();
													msg.obj = result;
													handler.sendMessage(msg);
												} catch (JSONException e) {
													e.printStackTrace();
												}
												
											}
										};
										Thread payThread = new Thread(payRunnable);
										payThread.start();
									}
								}
						} catch (JSONException e) {
							e.printStackTrace();
							// Any JSON error in the reply, including a missing field in the WeChat
							// data, ends with the pay-fail toast.
							ToastUtils.showToast(getApplicationContext(), getResources().getString(R.string.order_pay_fail));
						}
				}
						@Override
						public void onFailure(int statusCode,
								Header[] headers,
								byte[] responseBody,
								Throwable error) {
							// Every HTTP failure is reported with the time_out text, whatever its
							// cause.
							ToastUtils.showToast(getApplicationContext(), getResources().getString(R.string.time_out));
						}
					});
		} else {
			ToastUtils.showToast(this, getResources().getString(R.string.network_connect_error));
		}
	}
	/**
	 * Created during field initialization on the UI thread, so handleMessage runs there and may
	 * show toasts and finish activities.
	 */
	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			PayResult payResult = new PayResult((String) msg.obj);
			// 支付宝返回此次支付结果及加签，建议对支付宝签名信息拿签约时支付宝提供的公钥做验签
			String resultInfo = payResult.getResult();
			String resultStatus = payResult.getResultStatus();
			// 判断resultStatus 为“9000”则代表支付成功，具体状态码代表含义可参考接口文档
			if (TextUtils.equals(resultStatus, "9000")) {
				Toast.makeText(PaymentActivity.this,getResources().getString(R.string.order_pay_succeed),Toast.LENGTH_SHORT).show();
				// Closes every registered activity, then clears the list so none is finished
				// twice, and finally closes this screen.
				for (int j = 0; j < acs.size(); j++) {
					acs.get(j).finish();
				}
				acs.clear();
				finish();
			} else {
				// 判断resultStatus 为非“9000”则代表可能支付失败
				// “8000”代表支付结果因为支付渠道原因或者系统原因还在等待支付结果确认，最终交易是否成功以服务端异步通知为准（小概率状态）
				if (TextUtils.equals(resultStatus, "8000")) {
					Toast.makeText(PaymentActivity.this,getResources().getString(R.string.order_pay_sure),Toast.LENGTH_SHORT).show();
				} else {
					// 其他值就可以判断为支付失败，包括用户主动取消支付，或者系统返回的错误
					Toast.makeText(PaymentActivity.this,getResources().getString(R.string.order_pay_fail),Toast.LENGTH_SHORT).show();
				}
			}
		};
	};
	
	private void postData() {
		RequestParams rp = ParamsUtil.getParams();
		rp.add("token", token);
		rp.add("userId", userId);
		rp.add("orderNum", orderNum);
		AsyncHttpClient httpc = HttpClientUtil.getAsyncHttpClient();
		httpc.post(HttpUrl.SERVER + "/getOrderDiscount", rp,
				new AsyncHttpResponseHandler() {
					@Override
					public void onSuccess(int statusCode, Header[] headers,
							byte[] responseBody) {
						try {
							JSONObject result = new JSONObject(new String(responseBody));
							if(result.getInt("flag") == 1){
							}else{
								LoginUtil.valiIntfPermission(context, result);
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
					
					@Override
					public void onFailure(int statusCode, Header[] headers,
							byte[] responseBody, Throwable error) {
						
					}
				});
	}
    /**
     * WeChat request callback; it only shows the request's openId.
     */
    public void onReq(BaseReq req) {
    	Toast.makeText(this, "openid = " + req.openId, Toast.LENGTH_SHORT).show();
    	Toast.makeText(this, "openid = " + req.openId, Toast.LENGTH_SHORT).show();
    }
	@Override
	public void onResp(BaseResp resp) {
		// Only a type 1 response is cast to SendAuth.Resp, so other response types show just the
		// openId toast.
		Toast.makeText(this, "openid = " + resp.openId, Toast.LENGTH_SHORT).show();
        // 1: auth response
        if(resp.getType() == 1) {	
    		Toast.makeText(this, "code = " + ((SendAuth.Resp) resp).code, Toast.LENGTH_SHORT).show();
        }
	}

	/**
	 * Static, so it is shared by every instance. It is emptied only after a "9000" result, so
	 * registered activities stay referenced until a payment succeeds.
	 */
	private static List<Activity> acs=new ArrayList<Activity>();
	/**
	 * Only records the activity; the actual finishing happens in handler after a successful Alipay
	 * result.
	 */
	public static void finishActivity(Activity activity){
		acs.add(activity);
	}
}
