/*
 * Loads one order from the server by the order number given in the launch intent, and lets the
 * user close the screen, cancel the order or go on to payment. onCreate reads token and userId
 * from shared preferences, binds the views, then calls postData. On a flag of 1, postData fills
 * the text views, stores the order's server id in id, copies the price and count fields into
 * intentbundle, and rebuilds the item list. The cancel dialog posts that id and calls postData
 * again on success to refresh the screen. The pay button forwards intentbundle to PaymentActivity
 * only once adapter exists, meaning at least one load has succeeded.
 */
package com.yq.yqc.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.yq.common.ParamsUtil;
import com.yq.yqc.R;
import com.yq.yqc.adapter.ShoppingCartAdapter;
import com.yq.yqc.bean.Commodity;
import com.yq.yqc.net.HttpUrl;
import com.yq.yqc.utils.HttpClientUtil;
import com.yq.yqc.utils.NetworkUtil;
import com.yq.yqc.utils.SetWindow;
import com.yq.yqc.utils.ToastUtils;
import com.yq.yqc.utils.login.LoginUtil;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class OrderdetailActivity extends Activity{
	/**
	 * Kept so the anonymous response handlers can pass the activity to
	 * LoginUtil.valiIntfPermission.
	 */
	private Context context=this;
	private TextView orderdetail_name_tv;
	private TextView orderdetail_num;
	private TextView orderdetail_total_tv;
	private TextView orderdetail_discount_tv;
	private TextView orderdetail_phone;
	private TextView orderdetail_remarks;
	private TextView orderdetail_id;
	private TextView orderdetail_date;
	private Button contacts_button;
	private Button deselect_button;
	private Button pay_button;
	private String orderNum;
	private ListView orderdetail_listview;
	private ShoppingCartAdapter adapter;
	private String token;
	private SharedPreferences shared;
	private String userId;
	private TextView pay_tv;
	/**
	 * Server-side order id, set only by a successful postData response and sent by the cancel
	 * request; it stays null until then.
	 */
	private String id;
	private List<Commodity> list;
	/**
	 * Extras for PaymentActivity, filled in postData's success branch, so it holds nothing until a
	 * load succeeds.
	 */
	private Bundle intentbundle;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_orderdetail);
		shared=getSharedPreferences(HttpUrl.GET_USER_INFO, Context.MODE_PRIVATE);
		// Both values fall back to an empty string when nothing is stored, and are sent to the
		// server as they are.
		token=shared.getString("token", "");
		userId=shared.getString("userId", "");
		list=new ArrayList<Commodity>();
		orderdetail_name_tv=(TextView) findViewById(R.id.orderdetail_name_tv);
		orderdetail_num=(TextView) findViewById(R.id.orderdetail_num);
		orderdetail_listview=(ListView) findViewById(R.id.orderdetail_listview);
		orderdetail_total_tv=(TextView) findViewById(R.id.orderdetail_total_tv);
		orderdetail_discount_tv=(TextView) findViewById(R.id.orderdetail_discount_tv);
		orderdetail_phone=(TextView) findViewById(R.id.orderdetail_phone);
		orderdetail_remarks=(TextView) findViewById(R.id.orderdetail_remarks);
		orderdetail_id=(TextView) findViewById(R.id.orderdetail_id);
		orderdetail_date=(TextView) findViewById(R.id.orderdetail_date);
		pay_tv=(TextView) findViewById(R.id.pay_tv);
		contacts_button=(Button) findViewById(R.id.contacts_button);
		deselect_button=(Button) findViewById(R.id.deselect_button);
		pay_button=(Button) findViewById(R.id.pay_button);
		Intent intent = getIntent();
		// The caller must supply an orderNum extra; it keys the detail request and is copied into
		// the payment bundle.
		orderNum=intent.getExtras().getString("orderNum");
		intentbundle=new Bundle();
		postData();
		setListener();
		 SetWindow.statusBarColor(this, getResources().getColor(R.color.transparent2)); 
	}
	private void postData() {
		if (NetworkUtil.isPingInternet()) {
			RequestParams rp = ParamsUtil.getParams();
			rp.add("token", token);
			rp.add("userId", userId);
			rp.add("orderNum", orderNum);
			AsyncHttpClient httpc = HttpClientUtil.getAsyncHttpClient();
			// 20000 ms; any failure, not only a timeout, ends in onFailure and shows the time_out
			// text.
			httpc.setTimeout(20000);
			httpc.post(HttpUrl.P_LOGIN_ORDER_INFO, rp,
					new AsyncHttpResponseHandler() {
						@Override
						public void onSuccess(int statusCode, Header[] headers,
								byte[] responseBody) {
							try {
								JSONObject result = new JSONObject(new String(responseBody));
								// Only flag 1 fills the screen; any other flag goes to
								// LoginUtil.valiIntfPermission and the views keep their previous
								// contents.
								if (result.getInt("flag")==1) {
									JSONObject j = result.getJSONObject("datas");
									orderdetail_name_tv.setText(j.getString("shopName"));
									pay_tv.setText(j.getString("orderState"));
									id = j.getString("id");
									// The count is wrapped in fixed text, e.g. totalNum "3" shows
									// as 共3件商品.
									orderdetail_num.setText("共"+j.getString("totalNum")+"件商品");
									orderdetail_total_tv.setText(j.getString("totalPrice"));
									orderdetail_discount_tv.setText(j.getString("discountPrice"));
									orderdetail_phone.setText(j.getString("contactPhone"));
									orderdetail_remarks.setText(j.getString("remark"));
									orderdetail_id.setText(j.getString("orderNum"));
									orderdetail_date.setText(j.getString("ordertime"));
									// These keys must match the ones PaymentActivity reads from
									// its extras.
									intentbundle.putString("orderNum",orderNum);
									intentbundle.putString("totalPrice",j.getString("totalPrice"));
									intentbundle.putString("totalNum",j.getString("totalNum"));
									intentbundle.putString("shopName",j.getString("shopName"));
									intentbundle.putString("discountPrice",j.getString("discountPrice"));
									JSONArray jsArray = j.getJSONArray("esOrderItemList");
									// Cleared first so a reload after cancelling does not append
									// the items a second time.
									list.clear();
									for (int i = 0; i < jsArray.length(); i++) {
										JSONObject js = (JSONObject) jsArray.get(i);
										Commodity commodity=new Commodity();
										commodity.setNum(js.getInt("num"));
										// The price arrives as a string and is parsed with
										// Float.valueOf, which throws NumberFormatException on
										// non-numeric text, and the JSONException handler below
										// does not catch that.
										commodity.setCommdityPrice(Float.valueOf(js.getString("price")));
										commodity.setGoodsPic(js.getString("goodsPic"));
										commodity.setCommdityName(js.getString("goodsName"));
										list.add(commodity);
									}
									// A new adapter is built on every load; the pay button treats
									// a non-null adapter as proof that a load has finished.
									adapter=new ShoppingCartAdapter(OrderdetailActivity.this, list, new Handler());
									orderdetail_listview.setAdapter(adapter);
									adapter.notifyDataSetChanged();
								} else {
									LoginUtil.valiIntfPermission(context,
											result);
								}
							} catch (JSONException e) {
								// A missing key throws part-way through, so the views set before
								// it keep their new values while the list and adapter stay as they
								// were.
								e.printStackTrace();
							}
						}
						@Override
						public void onFailure(int statusCode, Header[] headers,
								byte[] responseBody, Throwable error) {
							ToastUtils
									.showToast(
											OrderdetailActivity.this,
											getResources()
													.getString(
															R.string.time_out));
						}
					});
		} else {
			ToastUtils.showToast(this, getResources().getString(
					R.string.network_connect_error));
		}
	}
	private void setListener() {
		contacts_button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Only closes this screen; no request is made.
				OrderdetailActivity.this.finish();
			}
		});
		deselect_button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				new AlertDialog.Builder(OrderdetailActivity.this).setTitle("取消订单").setIcon(
						android.R.drawable.ic_dialog_info).setPositiveButton("确定",
						new DialogInterface.OnClickListener() {

							public void onClick(DialogInterface dialog, int which) {
								if (NetworkUtil.isPingInternet()) {
									RequestParams params = ParamsUtil.getParams();
									params.put("token", token);
									params.put("userId", userId);
									// Uses the id from the last successful detail load, so it is
									// null if none has succeeded.
									params.put("esOrder.id", id);
									AsyncHttpClient httpc= HttpClientUtil.getAsyncHttpClient();
									httpc.setTimeout(20000);
									httpc.post(HttpUrl.P_LOGIN_CANCELLATION_ORDER, params, new AsyncHttpResponseHandler() {
														@Override
														public void onSuccess(
																int statusCode,
																Header[] headers,
																byte[] responseBody) {
															try {
																JSONObject result=new JSONObject(new String(responseBody));
																// Here the permission check runs on every response
																// before the flag test, whereas postData calls it
																// only when the flag is not 1.
																LoginUtil.valiIntfPermission(context, result);
																if (result.getInt("flag")==1) {
																	// Reloads the details so the order state and item
																	// list reflect the cancellation.
																	postData();
																}
															} catch (JSONException e) {
																e.printStackTrace();
															}
														}
														@Override
														public void onFailure(
																int statusCode,
																Header[] headers,
																byte[] responseBody,
																Throwable error) {
															ToastUtils.showToast(OrderdetailActivity.this,getResources().getString(R.string.time_out));
														}
													});
								} else {
									ToastUtils.showToast(OrderdetailActivity.this, getResources().getString(R.string.network_connect_error));
									
								}
							}
						}).setNegativeButton("返回",
						new DialogInterface.OnClickListener() {
							// Does nothing; AlertDialog buttons dismiss the dialog on their own.
							public void onClick(DialogInterface dialog, int which) {
								
							}
						}).show();
			}
		});
		pay_button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// A null adapter means no load has succeeded and intentbundle is still empty, so
				// PaymentActivity would get no order fields.
				if (adapter == null) {
					ToastUtils.showToast(OrderdetailActivity.this, "订单信息未加载");
					return;
				}
				Intent intent=new Intent(OrderdetailActivity.this,PaymentActivity.class);
				intent.putExtras(intentbundle);
				startActivity(intent);
			}
		});
	}
}
