/*
 * Shows an order-confirmation screen for the goods passed in the launching Intent, and sends that
 * order to the server from either of two buttons. onCreate reads the saved token and userId, the
 * shop name, bId and a CommodityMap from the extras, totals price times quantity for the chosen
 * items, and fills the list through IndentAdapter. Both buttons post the same parameters to the
 * save-order endpoint. On flag "1" the pay button opens PaymentActivity, while the consult button
 * opens MainChatActivity and then calls informB to notify the merchant side. The click listeners
 * read fields that onCreate fills, so onCreate must finish before any click works.
 */
package com.yq.yqc.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.yq.chat.ChatApplication;
import com.yq.chat.activity.MainChatActivity;
import com.yq.common.ParamsUtil;
import com.yq.yqc.R;
import com.yq.yqc.adapter.IndentAdapter;
import com.yq.yqc.bean.Commodity;
import com.google.gson.Gson;
import com.yq.yqc.bean.CommodityMap;
import com.yq.yqc.net.HttpUrl;
import com.yq.yqc.utils.HttpClientUtil;
import com.yq.yqc.utils.NetworkUtil;
import com.yq.yqc.utils.SetWindow;
import com.yq.yqc.utils.ToastUtils;
import com.yq.yqc.utils.login.LoginUtil;
import com.yq.yqc.view.MeasureListView;
import com.yq.yqc.wxapi.WXPayEntryActivity;

import java.util.List;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

/** 
 * @ClassName: IndentActivity 
 * @Description: 订单页面 
 */

public class IndentActivity extends Activity {
	/**
	 * Holds the activity captured at construction, so the response callbacks can pass it to
	 * LoginUtil.valiIntfPermission.
	 */
	private Context context=this;
	private MeasureListView mListView;
	private EditText editText1,editText2;
	
	private TextView indent_textview_1;
	private TextView indent_textview_2;
	TextView shopname;
	
	private TextView indent_total_tv,indent_num;
	private String TAG = "";
	/** 返回按钮 */
	private LinearLayout gobackImage;
	/** 返回页面标题 */
	private TextView gobackTitle;
	/** 返回页面操作按钮 */
	private TextView gobackAction;
	
	private String name;
	/**
	 * Sum of price times quantity over items with a positive quantity, computed once in onCreate
	 * and only displayed.
	 */
	private float total;
	private String bId;
	
	/**
	 * Total number of pieces across all items, shown as "共N件商品".
	 */
	private int num;
	/**
	 * The full list from the Intent, including zero-quantity items; the whole list is serialized
	 * to JSON and sent with each order request.
	 */
	private List<Commodity> commdityList;
	private SharedPreferences shared;
	private String userName = "";
	private String password = "";
	private String userId;
	/**
	 * Read once in onCreate; both buttons send this cached value, not a fresh read.
	 */
	private String token;
	/**
	 * Shared by the click handlers for whichever screen they launch next.
	 */
	Intent intent;

	private Context mContext;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.indent_activity);
		mContext = this;
		shared = getSharedPreferences(HttpUrl.GET_USER_INFO,
				Context.MODE_PRIVATE);
		// Missing keys fall back to empty strings, which are then sent as-is in the order
		// parameters.
		token = shared.getString("token", "");
		userId = shared.getString("userId", "");
		indent_textview_1 = (TextView) findViewById(R.id.indent_textview_1);
		indent_textview_2 = (TextView) findViewById(R.id.indent_textview_2);
		mListView = (MeasureListView) findViewById(R.id.indent_listview);
		indent_total_tv = (TextView) findViewById(R.id.indent_total_tv);
		indent_num = (TextView) findViewById(R.id.indent_num);
		editText1 = (EditText) findViewById(R.id.editText1);
		editText2 = (EditText) findViewById(R.id.editText2);
		shopname =(TextView) findViewById(R.id.shopname);
		// Listeners are attached before the extras are read; this works because they only touch
		// bId, name and commdityList when clicked.
		setListener();
		Intent intent = getIntent();
		// Missing extras or a missing "maps" entry makes the following calls throw
		// NullPointerException.
		Bundle bundle = intent.getExtras();
		name = bundle.getString("name");
		bId = bundle.getString("bId");
		shopname.setText(name);
		CommodityMap maps = (CommodityMap) bundle.get("maps");
		commdityList = maps.getCommdityList();
		total = 0;
		num = 0;
		// For example, items priced 2.5 x 2 and 10 x 0 give total 5.0 and num 2, because the
		// zero-quantity item is skipped.
		for (int i = 0; i < commdityList.size(); i++) {
			if (commdityList.get(i).getNum() > 0) {
				float price = commdityList.get(i).getCommdityPrice()
						* commdityList.get(i).getNum();
				total += price;
				num = num + commdityList.get(i).getNum();
			}
		}
		
		IndentAdapter commdityAdapter = new IndentAdapter(this,
				maps.getCommdityList(),new Handler());
		mListView.setAdapter(commdityAdapter);
		// Because total is a float, concatenation shows values such as "5.0" rather than a
		// currency format.
		indent_total_tv.setText(total + "");
		indent_num.setText("共" + num + "件商品");
		SetWindow.statusBarColor(this, getResources().getColor(
				R.color.transparent2));
		initTitle();
	}

	/**
	 * 设置监听事件
	 */
	private void setListener() {
		// 去付款按钮
		indent_textview_1.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The connectivity check runs before any request is built; when it fails, only a
				// toast is shown.
				if (NetworkUtil.isPingInternet()) {
					final RequestParams rp = ParamsUtil.getParams();
					rp.add("token", token);
					rp.add("userId", userId);
					rp.add("bId", bId);
					rp.add("contactPhone", editText1.getText().toString());
					rp.add("remark", editText2.getText().toString());
					rp.add("commdityList", new Gson().toJson(commdityList));
					AsyncHttpClient httpc = HttpClientUtil.getAsyncHttpClient();
					// The pay path waits 20 seconds, while the consult path below uses 5 seconds.
					httpc.setTimeout(20000);
					httpc.post(HttpUrl.P_LOGIN_SAVE_ORDER, rp,
							new AsyncHttpResponseHandler() {

								@Override
								public void onSuccess(int arg0, Header[] arg1,
										byte[] responseBody) {
									try {
										JSONObject result = new JSONObject(new String(responseBody));
										// A missing "flag", "datas" or data field throws
										// JSONException, which is only printed, so the user sees
										// nothing.
										if(result.getString("flag").equals("1")){
												JSONObject j = result.getJSONObject("datas");
												intent = new Intent(IndentActivity.this,PaymentActivity.class);
												Bundle bundle = new Bundle();
												bundle.putString("isChat", "1");
												bundle.putString("totalNum", j.getString("totalNum"));
												bundle.putString("orderNum", j.getString("orderNum"));
												bundle.putString("totalPrice", j.getString("totalPrice"));
												bundle.putString("usercode", j.getString("usercode"));
												bundle.putString("shopName", name);
												intent.putExtras(bundle);
												startActivity(intent);
												// Called after the payment screen has been started,
												// with this activity as the argument.
												WXPayEntryActivity.finishActivity(IndentActivity.this);
												PaymentActivity.finishActivity(IndentActivity.this);
										}else {
											// Any flag other than "1" hands the whole response to
											// LoginUtil.valiIntfPermission.
											LoginUtil.valiIntfPermission(context,result);
										}
									} catch (JSONException e) {
										e.printStackTrace();
									}
								}

								@Override
								public void onFailure(int arg0, Header[] arg1,
										byte[] arg2, Throwable arg3) {
									// Every transport failure, not only a timeout, shows the
									// time-out message.
									ToastUtils
											.showToast(
													IndentActivity.this,
													IndentActivity.this
															.getResources()
															.getString(
																	R.string.time_out));
								}
							});
				} else {
					ToastUtils.showToast(IndentActivity.this,
							getResources()
									.getString(R.string.network_connect_error));
				}
			}
		});
		// 联系商家咨询订单按钮
		indent_textview_2.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Reads the token again at click time; an empty token sends the user to
				// LoginActivity with no request made.
				if ("".equals(shared.getString("token", ""))) {
					intent = new Intent(IndentActivity.this, LoginActivity.class);
					startActivity(intent);
				} else {

					if (NetworkUtil.isPingInternet()) {
						final RequestParams rp = ParamsUtil.getParams();
						rp.add("token", token);
						rp.add("userId", userId);
						rp.add("bId", bId);
						rp.add("contactPhone", editText1.getText().toString());
						rp.add("remark", editText2.getText().toString());
						rp.add("commdityList", new Gson().toJson(commdityList));
						AsyncHttpClient httpc = HttpClientUtil.getAsyncHttpClient();
						httpc.setTimeout(5000);
						httpc.post(HttpUrl.P_LOGIN_SAVE_ORDER, rp,
								new AsyncHttpResponseHandler() {

									@Override
									public void onSuccess(int arg0,
											Header[] arg1, byte[] responseBody) {
										try {
											JSONObject result = new JSONObject(new String(responseBody));
											if(result.getString("flag").equals("1")){
													JSONObject j = result.getJSONObject("datas");
													intent = new Intent(IndentActivity.this,MainChatActivity.class);
													Bundle bundle = new Bundle();
													bundle.putString("isChat", "1");
													bundle.putString("totalNum", j.getString("totalNum"));
													bundle.putString("orderNum", j.getString("orderNum"));
													bundle.putString("totalPrice", j.getString("totalPrice"));
													// The merchant's usercode is passed under the key
													// "username", and position -1 goes to
													// MainChatActivity.
													bundle.putString("username", j.getString("usercode"));
													bundle.putInt("position", -1);
													intent.putExtras(bundle);
													startActivity(intent); 
													// The merchant is notified only after the chat
													// screen has been started, and finish then removes
													// this screen from the back stack.
													informB(j.getString("usercode"));
													finish();
											}else {
												// A non-success flag is handled the same way as on
												// the pay button.
												LoginUtil.valiIntfPermission(context,result);
											}
										} catch (JSONException e) {
											e.printStackTrace();
										}
									}

									@Override
									public void onFailure(int arg0,
											Header[] arg1, byte[] arg2,
											Throwable arg3) {
										// Here any failure shows the network-error string instead
										// of the time-out string.
										ToastUtils
												.showToast(
														IndentActivity.this,
														IndentActivity.this
																.getResources()
																.getString(
																		R.string.network_connect_error));
									}
								});
					} else {
						ToastUtils.showToast(IndentActivity.this,
								getResources().getString(
										R.string.network_connect_error));
					}
				}
			}
		});
	}

	/**
	 * 初始化标题信息和返回按钮
	 */
	private void initTitle() {
		gobackImage = (LinearLayout) findViewById(R.id.gobackImage);
		gobackImage.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		gobackTitle = (TextView) findViewById(R.id.gobackTitle);
		// Fixed title text meaning "confirm order"; the right-hand action is hidden.
		gobackTitle.setText("确认订单");
		gobackAction = (TextView) findViewById(R.id.gobackAction);
		gobackAction.setVisibility(View.GONE);
	}

	/**
	 * 生成订单信息后，B端收听确认订单通知
	 */
	private void informB(String bUsercode) {
		// Uses credentials from ChatApplication.getUserBInfoShared, not this activity's
		// preferences, together with the merchant usercode and type "orderConsult"; no timeout is
		// set here.
		if (NetworkUtil.isPingInternet()) {
			SharedPreferences sp = ChatApplication.getUserBInfoShared();
			RequestParams params = ParamsUtil.getParams();
			params.add("userId", sp.getString("userId", ""));
			params.add("token", sp.getString("token", ""));
			params.add("usercode", bUsercode);
			params.add("type", "orderConsult");
			AsyncHttpClient httpc = HttpClientUtil.getAsyncHttpClient();
			httpc.post(HttpUrl.INFORM_B, params, new AsyncHttpResponseHandler() {
				@Override
				public void onFailure(int arg0, Header[] arg1, byte[] arg2,
						Throwable arg3) {
					// A failure shows a fixed message asking the user to retry later; the order
					// has already been saved at this point.
					ToastUtils.showToast(IndentActivity.this, "数据请求失败，请稍后再试！");
				}

				@Override
				public void onSuccess(int arg0, Header[] arg1,
						byte[] responseBody) {
					try {
						JSONObject result = new JSONObject(new String(
								responseBody));
						// A successful reply is only passed to valiIntfPermission, and its content
						// does not change what this screen shows.
						LoginUtil.valiIntfPermission(context, result);
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			});
		} else {
			ToastUtils.showToast(this,
					getResources().getString(R.string.network_connect_error));
		}
	}
}
