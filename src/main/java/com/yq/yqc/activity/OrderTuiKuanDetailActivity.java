/*
 * Shows the refund record for the order number passed as the "orderNum" intent extra. onCreate
 * binds all views first, then getRefundInfo posts userId, token and orderNum. A reply with flag 1
 * is parsed into RefundInfo and shown by showRefundInfo, which fills the amount fields and reveals
 * one to three progress steps according to refundType. Missing credentials send the user to login,
 * and a failed connectivity check shows a network toast; neither path sends a request.
 */
package com.yq.yqc.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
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
import com.yq.yqc.utils.GsonUtil;
import com.yq.yqc.utils.NetworkUtil;
import com.yq.yqc.utils.SetWindow;
import com.yq.yqc.utils.ToastLog;
import com.yq.yqc.utils.ToastUtils;
import com.yq.yqc.utils.login.LoginUtil;
import com.yq.yqc.widget.DiversityProgressDialog;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 退款退单详情
 */
public class OrderTuiKuanDetailActivity extends Activity{
	
	/**
	 * Points at the activity. Response callbacks use it because this inside them refers to the
	 * handler.
	 */
	private Context context=this;
	private String orderNum="";//订单号
	/**
	 * Stays null until a successful response is parsed.
	 */
	private RefundInfo refundInfo=null;//退款单详情
	/**
	 * Source of the userId and token sent with the request.
	 */
	private SharedPreferences shared=null;
	private LinearLayout gobackImage;//返回键
	private TextView gobackTitle;//标题
	private TextView gobackAction;//返回右键
	
	//ui_top
	private TextView order_tkPrice;//退款价格
	private TextView order_tkNum;//退款编号
	private TextView order_tkOrderNum;//订单编号
	private TextView order_tkZhangHao;//账号
	
	private LinearLayout tuiKuan_progree;//退款进度
	private TextView tuikuan_one_tv2;
	private TextView tuikuan_two_tv2;
	private TextView tuikuan_three_tv2;
	private LinearLayout tuikuan_one;
	private LinearLayout tuikuan_two;
	private LinearLayout tuikuan_three;
	private TextView tuikuan_three_tv3;
	
	private TextView order_tkKeFu;//退款客服
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.order_detail_tuikuan);
		shared=ChatApplication.getUserBInfoShared();

		// Passed on unchanged. If the extra is missing, it is null.
		orderNum=getIntent().getStringExtra("orderNum");
		// The views must be bound before the request, because the response callback writes into
		// them.
		initTopView();
		initView();
		
		getRefundInfo(HttpUrl.P_LOGIN_GET_RE_FUND_INFO, orderNum);//获取退款单信息
		SetWindow.statusBarColor(this,getResources().getColor(R.color.transparent2));
	}
	
	/**
	 * 获取退款单信息
	 * @param orderNum
	 */
	private void getRefundInfo(String url,final String orderNum){
		final String userId=shared.getString("userId", "");
		final String token=shared.getString("token", "");
		// An empty value, or the literal text "null", counts as logged out.
		if (TextUtils.isEmpty(userId)||TextUtils.equals(userId,"null")||TextUtils.isEmpty(token)||TextUtils.equals(token,"null")) {
			LoginUtil.gotoLogin(context);
		}else{
			// Only when this connectivity check passes is a request built. Otherwise only a toast
			// is shown.
			if (NetworkUtil.isPingInternet()) {
				AsyncHttpClient getRefundInfo_httpc=new AsyncHttpClient();
				RequestParams params=ParamsUtil.getParams();
				params.put("userId", userId);
				params.put("token", token);
				params.put("orderNum", orderNum);
				// This dialog is hidden in both callbacks and by the back key, so an early exit
				// does not leave it on screen.
				DiversityProgressDialog.showDialogForLoading(this, getResources().getString(R.string.order_cancel_get_detail), false);
				getRefundInfo_httpc.post(url, params, new AsyncHttpResponseHandler(){
					@Override
					public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
						DiversityProgressDialog.hideDialogForLoading();
						try {
							// The body is decoded with the platform default charset. A missing or
							// non-integer "flag" throws JSONException, which the catch below
							// handles.
							JSONObject jSONObject=new JSONObject(new String(responseBody));
							int flag=jSONObject.getInt("flag");
							// flag 1 means success. The "datas" field is then read as a string and
							// converted into RefundInfo.
							if(flag==1){
								String datas=jSONObject.getString("datas");
								refundInfo=GsonUtil.gsonToBean(datas, RefundInfo.class);
								if(refundInfo!=null){
									showRefundInfo(refundInfo);
								}
								else{
									ToastLog.showToast(getApplicationContext(), getResources().getString(R.string.order_cancel_detail_fail));
								}
							}
							else{
								// Every other flag goes to LoginUtil together with the whole
								// response object.
								LoginUtil.valiIntfPermission(context,jSONObject);
							}
						} catch (JSONException e) {
							e.printStackTrace();
							ToastLog.showToast(getApplicationContext(), getResources().getString(R.string.order_cancel_detail_fail));
						}
					}
					
					@Override
					public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
						// Transport or HTTP failure. The dialog is closed and a fixed message is
						// shown.
						DiversityProgressDialog.hideDialogForLoading();
						ToastUtils.showToast(OrderTuiKuanDetailActivity.this,"请求退款单详情失败");
					}
				});
			}else{
				ToastUtils.showToast(this, getResources().getString(R.string.network_connect_error));
			}
		}
	}

	/**
	 * 退款详情数据显示
	 * @param refundInfo
	 */
	private void showRefundInfo(RefundInfo refundInfo) {
		// The progress block is revealed only once data has arrived.
		tuiKuan_progree.setVisibility(View.VISIBLE);
		order_tkPrice.setText(refundInfo.getRefundPrice());
		order_tkNum.setText(refundInfo.getBatchNo());
		order_tkOrderNum.setText(refundInfo.getOrderNum());
		order_tkZhangHao.setText(refundInfo.getRefundMethod());
		
		// "0" shows step one only, "1" shows steps one and two, "2" shows all three. Example: "1"
		// fills createtime and disposeTime and hides step three. Empty, "null" or any other value
		// leaves the steps as the layout defines them.
		String refundType=refundInfo.getRefundType();
		if(!TextUtils.isEmpty(refundType)&&!TextUtils.equals(refundType, "null")){
			if(TextUtils.equals(refundType,"0")){
				tuikuan_one.setVisibility(View.VISIBLE);
				tuikuan_two.setVisibility(View.GONE);
				tuikuan_three.setVisibility(View.GONE);
				tuikuan_one_tv2.setText(refundInfo.getCreatetime());
			}else if(TextUtils.equals(refundType,"1")){
				tuikuan_one.setVisibility(View.VISIBLE);
				tuikuan_two.setVisibility(View.VISIBLE);
				tuikuan_three.setVisibility(View.GONE);
				tuikuan_one_tv2.setText(refundInfo.getCreatetime());
				tuikuan_two_tv2.setText(refundInfo.getDisposeTime());
			}else if(TextUtils.equals(refundType,"2")){
				tuikuan_one.setVisibility(View.VISIBLE);
				tuikuan_two.setVisibility(View.VISIBLE);
				tuikuan_three.setVisibility(View.VISIBLE);
				tuikuan_one_tv2.setText(refundInfo.getCreatetime());
				tuikuan_two_tv2.setText(refundInfo.getDisposeTime());
				tuikuan_three_tv2.setText(refundInfo.getSuccessTime());
				// Joins three string resources around refundPrice and tradeNo.
				tuikuan_three_tv3.setText(getResources().getString(R.string.order_cancel_weixin1)+refundInfo.getRefundPrice()+getResources().getString(R.string.order_cancel_weixin2)+refundInfo.getTradeNo()+getResources().getString(R.string.order_cancel_weixin3));
			}
		}
	}

	private void initView() {
		order_tkPrice=(TextView) findViewById(R.id.order_tkPrice);
		order_tkNum=(TextView) findViewById(R.id.order_tkNum);
		order_tkOrderNum=(TextView) findViewById(R.id.order_tkOrderNum);
		order_tkZhangHao=(TextView) findViewById(R.id.order_tkZhangHao);
		tuiKuan_progree=(LinearLayout) findViewById(R.id.tuiKuan_progree);
		tuikuan_one_tv2=(TextView) findViewById(R.id.tuikuan_one_tv2);
		tuikuan_two_tv2=(TextView) findViewById(R.id.tuikuan_two_tv2);
		tuikuan_three_tv2=(TextView) findViewById(R.id.tuikuan_three_tv2);
		tuikuan_one=(LinearLayout) findViewById(R.id.tuikuan_one);
		tuikuan_two=(LinearLayout) findViewById(R.id.tuikuan_two);
		tuikuan_three=(LinearLayout) findViewById(R.id.tuikuan_three);
		tuikuan_three_tv3=(TextView) findViewById(R.id.tuikuan_three_tv3);
		order_tkKeFu=(TextView) findViewById(R.id.order_tkKeFu);
		order_tkKeFu.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {//客服退款电话
				String number = getResources().getString(R.string.login_service_tel);
				// ACTION_DIAL only opens the dialer with the number filled in. The user must press
				// call, so no call permission is involved.
				Intent phone_intent = new Intent(Intent.ACTION_DIAL,Uri.parse("tel:"+number)); 
				startActivity(phone_intent);
			}
		});
	}

	/**
	 * 初始化标题
	 */
	private void initTopView() {
		gobackImage=(LinearLayout) findViewById(R.id.gobackImage);
		gobackTitle=(TextView) findViewById(R.id.gobackTitle);
	    gobackTitle.setText(getResources().getString(R.string.order_cancel_detail));
		gobackAction=(TextView) findViewById(R.id.gobackAction);
		gobackAction.setVisibility(View.GONE);
		gobackImage.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
	
	 @Override  
	 public boolean onKeyDown(int keyCode, KeyEvent event) {  
		 if (keyCode == KeyEvent.KEYCODE_BACK) {  
			 DiversityProgressDialog.hideDialogForLoading(); //关闭加载等待框
			 finish();
			 return true;   
	     }  
	     return super.onKeyDown(keyCode, event);  
	 }
	 
	 /**
	  * Target of GsonUtil.gsonToBean for the "datas" object. Every value, including price and
	  * times, is a string and is shown without formatting.
	  */
	 class RefundInfo{
		 private String refundNum;//退款单编号
		 private String refundMethod;//账号
		 private String createtime;//退款单申请时间
		 private String batchNo;
		 private String tradeNo;
		 private String refundReason;//退款原因
		 private String orderNum;//订单编号
		 private String refundType;//退款单状态
		 private String disposeTime;//处理时间
		 private String successTime;//退款成功时间
		 private String id;
		 private String refundPrice;//退款价格
		 private String updatetime;
		 private String payCode;
		 
		public RefundInfo() {
			super();
		}
		
		public RefundInfo(String refundNum, String refundMethod,
				String createtime, String batchNo, String tradeNo,
				String refundReason, String orderNum, String refundType,
				String disposeTime, String successTime, String id,
				String refundPrice, String updatetime, String payCode) {
			super();
			this.refundNum = refundNum;
			this.refundMethod = refundMethod;
			this.createtime = createtime;
			this.batchNo = batchNo;
			this.tradeNo = tradeNo;
			this.refundReason = refundReason;
			this.orderNum = orderNum;
			this.refundType = refundType;
			this.disposeTime = disposeTime;
			this.successTime = successTime;
			this.id = id;
			this.refundPrice = refundPrice;
			this.updatetime = updatetime;
			this.payCode = payCode;
		}
		
		@Override
		public String toString() {
			return "RefundInfo [refundNum=" + refundNum + ", refundMethod="
					+ refundMethod + ", createtime=" + createtime
					+ ", batchNo=" + batchNo + ", tradeNo=" + tradeNo
					+ ", refundReason=" + refundReason + ", orderNum="
					+ orderNum + ", refundType=" + refundType
					+ ", disposeTime=" + disposeTime + ", successTime="
					+ successTime + ", id=" + id + ", refundPrice="
					+ refundPrice + ", updatetime=" + updatetime + ", payCode="
					+ payCode + "]";
		}

		public String getRefundNum() {
			return refundNum;
		}
		public void setRefundNum(String refundNum) {
			this.refundNum = refundNum;
		}
		public String getRefundMethod() {
			return refundMethod;
		}
		public void setRefundMethod(String refundMethod) {
			this.refundMethod = refundMethod;
		}
		public String getCreatetime() {
			return createtime;
		}
		public void setCreatetime(String createtime) {
			this.createtime = createtime;
		}
		public String getBatchNo() {
			return batchNo;
		}
		public void setBatchNo(String batchNo) {
			this.batchNo = batchNo;
		}
		public String getTradeNo() {
			return tradeNo;
		}
		public void setTradeNo(String tradeNo) {
			this.tradeNo = tradeNo;
		}
		public String getRefundReason() {
			return refundReason;
		}
		public void setRefundReason(String refundReason) {
			this.refundReason = refundReason;
		}
		public String getOrderNum() {
			return orderNum;
		}
		public void setOrderNum(String orderNum) {
			this.orderNum = orderNum;
		}
		public String getRefundType() {
			return refundType;
		}
		public void setRefundType(String refundType) {
			this.refundType = refundType;
		}
		public String getDisposeTime() {
			return disposeTime;
		}
		public void setDisposeTime(String disposeTime) {
			this.disposeTime = disposeTime;
		}
		public String getSuccessTime() {
			return successTime;
		}
		public void setSuccessTime(String successTime) {
			this.successTime = successTime;
		}
		public String getId() {
			return id;
		}
		public void setId(String id) {
			this.id = id;
		}
		public String getRefundPrice() {
			return refundPrice;
		}
		public void setRefundPrice(String refundPrice) {
			this.refundPrice = refundPrice;
		}
		public String getUpdatetime() {
			return updatetime;
		}
		public void setUpdatetime(String updatetime) {
			this.updatetime = updatetime;
		}
		public String getPayCode() {
			return payCode;
		}
		public void setPayCode(String payCode) {
			this.payCode = payCode;
		}
	 }
}
