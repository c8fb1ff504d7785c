/*
 * Shows each order in a list row: the shop name, a state label, a nested list of the order's
 * items, the item count and price total, and action buttons whose visibility depends on the
 * numeric order state. Paying runs through fuKuan, where the user picks a method and
 * currentPayType is set, then shopIsWeiGui with flag 1, then pay. pay either hands a request to
 * the WeChat SDK or runs the Alipay task on a worker thread whose result reaches handler.
 * Contacting the shop also passes through shopIsWeiGui, with flag 0, and cancelling runs
 * quXiaoDingDan then updateOrder, which marks the order state 2 and refreshes the list. The
 * alertDialog and currentPayType fields are shared by all rows, so the cancel listener closes
 * whichever dialog was opened last.
 */
package com.yq.yqc.adapter;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alipay.sdk.app.PayTask;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.yq.chat.ChatApplication;
import com.yq.chat.activity.MainChatActivity;
import com.yq.common.ParamsUtil;
import com.yq.yqc.R;
import com.yq.yqc.activity.LoginActivity;
import com.yq.yqc.activity.OnlinerviewsActivity;
import com.yq.yqc.activity.OrderTuiKuanDetailActivity;
import com.yq.yqc.bean.OrderDatas.OrderItem;
import com.yq.yqc.bean.OrderDatas.OrderList;
import com.yq.yqc.bean.PayResult;
import com.yq.yqc.net.HttpUrl;
import com.yq.yqc.utils.NetworkUtil;
import com.yq.yqc.utils.QRCodeUntil;
import com.yq.yqc.utils.ToastLog;
import com.yq.yqc.utils.ToastUtils;
import com.yq.yqc.utils.login.LoginUtil;
import com.yq.yqc.view.MeasureListView;
import com.yq.yqc.widget.DiversityProgressDialog;

import java.util.List;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class OrderAdapter extends BaseAdapter {

	private Context context; //上下文对象
	/**
	 * Held by reference, not copied: updateOrder changes the state of matching entries in place
	 * and then calls notifyDataSetChanged.
	 */
	private List<OrderList> mList; //景区订单列表
	/**
	 * userId and token are read from here each time a button is clicked or a request is built, so
	 * a login made after the adapter was created is picked up.
	 */
	private SharedPreferences shared = null; //sharedpreferences共享文件
	/**
	 * getView reassigns this on every call. Between calls it holds the holder of the row bound
	 * last, not of any given row.
	 */
	private ViewHolder vh = null;
	/**
	 * Created on the first WeChat payment response and reused by later ones.
	 */
	private IWXAPI api;
	
	public OrderAdapter(Context mContext, List<OrderList> mList) {
		super();
		this.context = mContext;
		this.mList = mList;
		shared = ChatApplication.getUserBInfoShared();
	}

	@Override
	public int getCount() {
		return mList.size();
	}

	@Override
	public Object getItem(int position) {
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position serves as the id, so ids are not stable when the list changes.
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// Views are looked up only when a new row is inflated; recycled rows get their holder back
		// from the view tag.
		if (convertView == null) {
			vh = new ViewHolder();

			// The row is inflated with a null parent, so the row root's layout parameters are not
			// resolved against the ListView.
			convertView = LayoutInflater.from(context)
					.inflate(R.layout.item_order_manager_list, null);
			
			vh.order_userNick = (TextView) convertView.findViewById(R.id.order_userNick);
			vh.order_state = (TextView) convertView.findViewById(R.id.order_state);
			
			vh.order_middle_item = (MeasureListView) convertView.findViewById(R.id.order_middle_item);
			
			vh.order_total_num_foot = (TextView) convertView.findViewById(R.id.order_total_num_foot);
			vh.order_total_price_foot = (TextView) convertView.findViewById(R.id.order_total_price_foot);
			
			vh.order_lianxilaoban_btn = (ImageButton) convertView.findViewById(R.id.order_lianxilaoban_btn);
			vh.order_quxiaodingdan_btn = (ImageButton) convertView.findViewById(R.id.order_quxiaodingdan_btn);
			vh.order_xiaofeima_btn = (ImageButton) convertView.findViewById(R.id.order_xiaofeima_btn);
			vh.order_xiedianping_btn = (ImageButton) convertView.findViewById(R.id.order_xiedianping_btn);
			vh.order_xiedianping_p_btn = (ImageButton) convertView.findViewById(R.id.order_xiedianping_p_btn);
			vh.order_tuikuan_btn = (ImageButton) convertView.findViewById(R.id.order_tuikuan_btn);
			vh.order_pay_button = (ImageButton) convertView.findViewById(R.id.order_pay_button);
			
			convertView.setTag(vh);
		} else {
			vh = (ViewHolder) convertView.getTag();
		}

		final OrderList listItem = (OrderList) getItem(position);
		//中间商品目录
		List<OrderItem> items = listItem.getEsorderItems();
		vh.order_userNick.setText(listItem.getShopName());
		// Label and button visibility are set only for a real state string. Otherwise a recycled
		// row keeps the previous row's label and buttons. A non-numeric state makes
		// Integer.parseInt throw NumberFormatException.
		if(!TextUtils.isEmpty(listItem.getOrderState()) && !TextUtils.equals(listItem.getOrderState(), "null")){
			//订单状态设置不同的btn状态
			vh.order_state.setText(getOrderState(vh, Integer.parseInt(listItem.getOrderState())));
		}
		
		// A new child adapter is built on every bind, so the nested list always shows the current
		// order's items.
		OrderEnableChildAdapter childAdapter = new OrderEnableChildAdapter(context, items);
		vh.order_middle_item.setAdapter(childAdapter);
		
		// Example: items with num "2" and "3" give "共 5 件商品".
		vh.order_total_num_foot.setText("共 " + getTotalNum(items) + " 件商品");
		vh.order_total_price_foot.setText(getTotalPrice(items));
		
		//按钮点击事件
		vh.order_lianxilaoban_btn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Flag 0 makes shopIsWeiGui open the chat screen after the shop check passes,
				// instead of paying.
				shopIsWeiGui(listItem,0);
			}
		});
		
		vh.order_quxiaodingdan_btn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				//取消订单
				quXiaoDingDan(position);
			}
		});
		
		vh.order_xiaofeima_btn.setOnClickListener(new OnClickListener() {
			// Kept on the listener so that the save button's click can close the dialog this click
			// opened.
			AlertDialog xiaoFeiMa = null;
			@Override
			public void onClick(View v) {
				//消费码弹窗
				xiaoFeiMa = new AlertDialog.Builder(context).create();
				View view = LayoutInflater.from(context).inflate(
						R.layout.popup_order_paycode, null);
				TextView payCode_shopName = (TextView) view.findViewById(R.id.payCode_shopName);
				TextView payCode = (TextView) view.findViewById(R.id.payCode);
				ImageView payCode_image = (ImageView) view.findViewById(R.id.payCode_image);
				TextView payCode_saveToPhone = (TextView) view.findViewById(R.id.payCode_saveToPhone);
				
				payCode_shopName.setText(listItem.getShopName());
				// A QR image is drawn only when a pay code is present. With no code, the save
				// button is disabled and the dialog shows only the shop name.
				if(!TextUtils.isEmpty(listItem.getPayCode()) && !TextUtils.equals(listItem.getPayCode(), "null")){
					payCode.setText(listItem.getPayCode());
					//调取相关库生成二维码
					payCode_image.setImageBitmap(QRCodeUntil.Create2DCode(listItem.getPayCode(), 1000));
					payCode_image.setScaleType(ScaleType.FIT_XY);
					payCode_saveToPhone.setEnabled(true);
				}else{
					payCode_saveToPhone.setEnabled(false);
				}
				payCode_saveToPhone.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						//保存二维码到本地SD卡
						ToastLog.showToast(context,context.getResources().getString(R.string.save_code_succe));
						// The bitmap is generated again from the pay code for saving, and the file
						// name is built from a fixed prefix plus the code. The dialog closes after
						// the save call returns.
						QRCodeUntil.saveQRCodeToSDFile("huiLin_QR_"+listItem.getPayCode(), QRCodeUntil.Create2DCode(listItem.getPayCode(), 1000));
						xiaoFeiMa.cancel();
					}
				});
				xiaoFeiMa.setView(view);
				xiaoFeiMa.show();
			}
		});
		
		vh.order_xiedianping_btn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context,OnlinerviewsActivity.class);
				intent.putExtra("bId", listItem.getbId());
				// A fixed shop type of "3" is passed along with the shop id and name to the review
				// screen.
				intent.putExtra("shopType", "3");
				intent.putExtra("scenicName", listItem.getShopName());
				context.startActivity(intent);
			}
		});
			
		vh.order_xiedianping_p_btn.setOnClickListener(orderBtnOnClick);
		vh.order_tuikuan_btn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				//退款
				//对是否在在登录状态进行判断
				String userId = shared.getString("userId", "");
				String token = shared.getString("token", "");
				
				// Same login test as the cancel dialog: an empty or literal "null" userId or token
				// sends the user to login instead of the refund screen.
				if(TextUtils.isEmpty(userId) || TextUtils.equals(userId, "null") ||
					TextUtils.isEmpty(token) || TextUtils.equals(token, "null")){
					//登录状态过期，或未登录，进入登录页面
					LoginUtil.gotoLogin(context);
				}else{
					Intent intent = new Intent(context,OrderTuiKuanDetailActivity.class);
					// FLAG_ACTIVITY_NEW_TASK allows the start to work when context is not an
					// Activity.
					intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					intent.putExtra("orderNum", listItem.getOrderNum());
					context.startActivity(intent);
				}
			}
		});
		
		vh.order_pay_button.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				//立即付款
				fuKuan(position);
			}
		});
		
		return convertView;
	}
	/**
	 * Sums each item's num parsed as an int. A null list throws NullPointerException, and a
	 * non-integer num throws NumberFormatException.
	 */
	private int getTotalNum(List<OrderItem> items) {
		int totalNum = 0;
		int count = items.size();
		for (int i = 0; i < count; i++) {
			OrderItem item = items.get(i);
			totalNum += Integer.parseInt(item.getNum());
		}
		return totalNum;
	}

	class ViewHolder {
		TextView order_userNick;
		TextView order_state;
		
		MeasureListView order_middle_item;
		
		TextView order_total_num_foot;
		TextView order_total_price_foot;
		
		ImageButton order_lianxilaoban_btn;
		ImageButton order_quxiaodingdan_btn;
		ImageButton order_xiaofeima_btn;
		ImageButton order_xiedianping_btn;
		ImageButton order_xiedianping_p_btn;
		ImageButton order_tuikuan_btn;
		ImageButton order_pay_button;
	}
	
	/**
	 * 获取订单状态
	 * */
	private String getOrderState(ViewHolder vh,int orderState) {
		String orderStateStr = "";
		// Returns the label and sets the six state-dependent buttons; the contact button is never
		// changed here. State 0 shows cancel and pay, 1 and 2 show none, 3 shows the consumption
		// code, 4 shows review, and 5 to 7 show only refund. Any other value returns "" and leaves
		// the buttons as they were.
		switch(orderState){
		case 0: //待付款
			orderStateStr = "待付款";
			vh.order_quxiaodingdan_btn.setVisibility(View.VISIBLE);
			vh.order_xiaofeima_btn.setVisibility(View.GONE);
			vh.order_xiedianping_btn.setVisibility(View.GONE);
			vh.order_xiedianping_p_btn.setVisibility(View.GONE);
			vh.order_tuikuan_btn.setVisibility(View.GONE);
			vh.order_pay_button.setVisibility(View.VISIBLE);
			break;
		case 1: //已付款
			orderStateStr = "已付款";
			vh.order_quxiaodingdan_btn.setVisibility(View.GONE);
			vh.order_xiaofeima_btn.setVisibility(View.GONE);
			vh.order_xiedianping_btn.setVisibility(View.GONE);
			vh.order_xiedianping_p_btn.setVisibility(View.GONE);
			vh.order_tuikuan_btn.setVisibility(View.GONE);
			vh.order_pay_button.setVisibility(View.GONE);
			break;
		case 2: //已取消
			orderStateStr = "已取消";
			vh.order_quxiaodingdan_btn.setVisibility(View.GONE);
			vh.order_xiaofeima_btn.setVisibility(View.GONE);
			vh.order_xiedianping_btn.setVisibility(View.GONE);
			vh.order_xiedianping_p_btn.setVisibility(View.GONE);
			vh.order_tuikuan_btn.setVisibility(View.GONE);
			vh.order_pay_button.setVisibility(View.GONE);
			break;
		case 3://未使用
			orderStateStr = "未使用";
			vh.order_quxiaodingdan_btn.setVisibility(View.GONE);
			vh.order_xiaofeima_btn.setVisibility(View.VISIBLE);
			vh.order_xiedianping_btn.setVisibility(View.GONE);
			vh.order_xiedianping_p_btn.setVisibility(View.GONE);
			vh.order_tuikuan_btn.setVisibility(View.GONE);
			vh.order_pay_button.setVisibility(View.GONE);
			break;
		case 4://已使用
			orderStateStr = "已使用";
			vh.order_quxiaodingdan_btn.setVisibility(View.GONE);
			vh.order_xiaofeima_btn.setVisibility(View.GONE);
			vh.order_xiedianping_btn.setVisibility(View.VISIBLE);
			vh.order_xiedianping_p_btn.setVisibility(View.GONE);
			vh.order_tuikuan_btn.setVisibility(View.GONE);
			vh.order_pay_button.setVisibility(View.GONE);
			break;
		case 5: //退款中
			orderStateStr = "退款中";
			tuiKuanVisibility(vh);
			break;
		// Carries the same label and buttons as state 5.
		case 6:
			orderStateStr = "退款中";
			tuiKuanVisibility(vh);
			break;
		case 7: //退款成功
			orderStateStr = "退款成功";
			tuiKuanVisibility(vh);
			break;
		}
		
		return orderStateStr;
	}
	
	/**
	 * 退款相关按键统一隐藏设置
	 * */
	private void tuiKuanVisibility(ViewHolder vh) {
		// Hides every state-dependent button except refund, for the three refund states.
		vh.order_quxiaodingdan_btn.setVisibility(View.GONE);
		vh.order_xiaofeima_btn.setVisibility(View.GONE);
		vh.order_xiedianping_btn.setVisibility(View.GONE);
		vh.order_xiedianping_p_btn.setVisibility(View.GONE);
		vh.order_tuikuan_btn.setVisibility(View.VISIBLE);
		vh.order_pay_button.setVisibility(View.GONE);
	}
	
	private String getTotalPrice(List<OrderItem> items) {
		String totalPrice = "";
		// Multiplies num by price as floats for each item. Example: num "2" at "9.5" plus num "1"
		// at "3" gives 22.0, shown as "合计 22.0 元". A null or empty list gives "合计 0 元".
		if(items != null && items.size() > 0){
			float tempPrice = 0f;
			int len = items.size();
			for(int i = 0 ; i<len ; i++){
				OrderItem item = items.get(i);
				tempPrice += Float.parseFloat(item.getNum()) * Float.parseFloat(item.getPrice());
			}
			totalPrice = "合计 " + tempPrice + " 元";
		}else{
			totalPrice = "合计 0" + " 元";
		}
		return totalPrice;
	}
	
	/**
	 *  支付
	 * @param payType
	 * @param orderNum
	 */
	String currentPayType = "1";
	/**
	 * Posts the order number and the chosen pay type to a single endpoint. The response's own
	 * payType field picks the branch: "4" builds a WeChat PayReq from its data object, and any
	 * other value proceeds to Alipay when flag is 1. Only reached through shopIsWeiGui after the
	 * shop check, with currentPayType as set in fuKuan or its initial "1".
	 */
	private void pay(String payType,String orderNum){
		final AsyncHttpClient httpc = new AsyncHttpClient();
		String token = shared.getString("token", "");
		final String userId = shared.getString("userId", "");
		RequestParams params = ParamsUtil.getParams();
		params.put("token", token);
		params.put("userId", userId);
		params.put("orderNum", orderNum);
		params.put("payType", payType);
		if(currentPayType.equals("4")) {
		}
		httpc.post(HttpUrl.P_LOGIN_PAY_ZHIFUBAO, params, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int arg0, Header[] arg1, byte[] arg2) {
				String str = new String(arg2);
				try {
					JSONObject result = new JSONObject(str);
					// The raw response is parsed once more here and narrowed to its "data" object,
					// from which every PayReq field is read. A missing key throws JSONException,
					// which the catch below logs.
					if (result.get("payType").equals("4")) {
						JSONObject json = new JSONObject(new String(arg2));
						PayReq req = new PayReq();

						json = (JSONObject) json.get("data");
						req.appId = json.getString("appid");
						req.partnerId = json.getString("partnerid");
						req.prepayId = json.getString("prepayid");

						req.nonceStr = json.getString("noncestr");
						req.timeStamp = json.getString("timestamp");
						req.packageValue = json.getString("package");
						req.sign = json.getString("sign");
						req.extData = "app data"; // optional

						if (api == null) {
							api = WXAPIFactory.createWXAPI(context, null);
						}
						// Registers using the appid from this response each time, then sends the
						// request to WeChat.
						api.registerApp(json.getString("appid"));
						api.sendReq(req);
					} else {
						// When flag is not 1, the response is passed to
						// LoginUtil.valiIntfPermission.
						if (result.getInt("flag") == 1) {
							
							// PayTask.pay runs off the main thread on a new Thread. Its result
							// string is posted to handler so the toast is shown on the thread that
							// created the adapter. context must be an Activity or the cast throws
							// ClassCastException.
							Runnable payRunnable = new Runnable() {

								@Override
								public void run() {
									try {
										String datas = result.getString("datas");
										// 构造PayTask 对象
										PayTask alipay = new PayTask((Activity) context);
										// 调用支付接口
										String result = alipay.pay(datas, true);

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
						} else {
							LoginUtil.valiIntfPermission(context, result);
						}
					}

				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(int arg0, Header[] arg1, byte[] arg2,
					Throwable arg3) {
				// An HTTP failure only shows the network error toast; no payment starts.
				ToastUtils.showToast(context, context.getResources().getString(R.string.network_connect_error));
			}
		});
	}
	/**
	 * 立即付款，选择支付方式
	 * */
	AlertDialog alertDialog = null;
	/**
	 * Cancels whichever dialog alertDialog holds at click time, and acts only on views with the
	 * order_quxiao_cancle id. Both fuKuan and quXiaoDingDan assign their cancel views to it.
	 */
	OnClickListener orderBtnOnClick = new OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.order_quxiao_cancle:
				alertDialog.cancel();
				break;
			}
		}
	};
	private void fuKuan(final int position) {
		// Sets currentPayType for the chosen method and closes the dialog. The shop check then
		// starts for every click that reaches this listener, whatever its id.
		OnClickListener zhiFuBtnOnClick = new OnClickListener() {
			@Override
			public void onClick(View v) {
				switch (v.getId()) {
				case R.id.order_zhifu_zhifubao:
					currentPayType = "1";
					alertDialog.cancel();
					break;
				case R.id.order_zhifu_weixin:
					currentPayType = "4";
					alertDialog.cancel();
					break;
				}
				// The order is read from mList at click time by position, not captured when the
				// dialog opened.
				shopIsWeiGui(mList.get(position),1);
			}
		};

		View view = LayoutInflater.from(context).inflate(
				R.layout.order_detail_lijifukuan, null);
		LinearLayout order_zhifu_zhifubao = (LinearLayout) view
				.findViewById(R.id.order_zhifu_zhifubao);
		LinearLayout order_zhifu_weixin = (LinearLayout) view
				.findViewById(R.id.order_zhifu_weixin);
		TextView order_zhifu_cancle = (TextView) view
				.findViewById(R.id.order_quxiao_cancle);

		order_zhifu_zhifubao.setOnClickListener(zhiFuBtnOnClick);
		order_zhifu_weixin.setOnClickListener(zhiFuBtnOnClick);
		order_zhifu_cancle.setOnClickListener(orderBtnOnClick);

		// Replaces the shared dialog field, so the cancel listeners now close this dialog.
		alertDialog = new AlertDialog.Builder(context).setView(view).create();
		alertDialog.show();
	}
	
	/**
	 * 取消订单
	 * */
	private void quXiaoDingDan(final int position) {
		// Shows a confirm dialog. On confirm, a missing login leads to the login screen and leaves
		// the dialog open; otherwise the cancel request is sent and the dialog closes right away,
		// before the response arrives.
		View view = LayoutInflater.from(context).inflate(
				R.layout.order_detail_quxiao, null);
		TextView order_quxiao_cancle = (TextView) view
				.findViewById(R.id.order_quxiao_cancle);
		TextView order_quxiao_ok = (TextView) view
				.findViewById(R.id.order_quxiao_ok);

		order_quxiao_cancle.setOnClickListener(orderBtnOnClick);
		order_quxiao_ok.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				
				//对是否在在登录状态进行判断
				String userId = shared.getString("userId", "");
				String token = shared.getString("token", "");
				
				if(TextUtils.isEmpty(userId) || TextUtils.equals(userId, "null") ||
					TextUtils.isEmpty(token) || TextUtils.equals(token, "null")){
					//登录状态过期，或未登录，进入登录页面
					LoginUtil.gotoLogin(context);
				}else{
					//取消订单
					updateOrder(mList.get(position).getId(), mList.get(position).getOrderState(),userId,token);
					alertDialog.cancel();
				}

			}
		});

		alertDialog = new AlertDialog.Builder(context).setView(view).create();
		alertDialog.show();
	}
	
	/**
	 * Built with the no-argument constructor, so it runs on the thread that created the adapter.
	 * It receives only Alipay result strings from the pay thread.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			PayResult payResult = new PayResult((String) msg.obj);
			/**
			 * 对于支付结果，请商户依赖服务端的异步通知结果。同步通知结果，仅作为支付结束的通知。
			 */
			payResult.getResult();

			// 得到支付结果的状态码
			String resultStatus = payResult.getResultStatus();

			// 判断resultStatus 为9000则代表支付成功
			if (TextUtils.equals(resultStatus, "9000")) {
				Toast.makeText(context,
						context.getResources().getString(R.string.order_pay_succeed),
						Toast.LENGTH_SHORT).show();
			} else if (TextUtils.equals(resultStatus, "8000")) {
				Toast.makeText(context,
						context.getResources().getString(R.string.order_pay_sure),
						Toast.LENGTH_SHORT).show();
			} else {
				Toast.makeText(context,
						context.getResources().getString(R.string.order_pay_fail),
						Toast.LENGTH_SHORT).show();

			}
		};
	};
	/**
	 * 取消订单请求
	 * */
	private void updateOrder(final String id,final String orderState,String userId,String token) {
		// Sends only the order id with the login fields; orderState stays local and decides
		// whether the list is updated. The loading dialog is hidden on both success and failure.
		final AsyncHttpClient updateOrder_httpc = new AsyncHttpClient();
		RequestParams params = ParamsUtil.getParams();
		params.put("userId", userId);
		params.put("token", token);
		params.put("esOrder.id", id);
		
		DiversityProgressDialog.showDialogForLoading(context, context.getResources().getString(R.string.order_cancel), false);
		
		updateOrder_httpc.post(HttpUrl.P_LOGIN_CANCELLATION_ORDER, params, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int arg0, Header[] arg1, byte[] arg2) {
				DiversityProgressDialog.hideDialogForLoading();
				try {
					JSONObject result = new JSONObject(new String(arg2));
					if (result.getInt("flag") == 1) {
						if(result.has("msg")){
							// The server's "msg" text is shown only when the key is present.
							ToastUtils.showToast(context, result.getString("msg"));
						}
						// The cancelled order's row is bound again as state 2 (已取消, no buttons).
						if(!TextUtils.isEmpty(orderState) && !TextUtils.equals(orderState, "null") && TextUtils.equals(orderState, "0")){
							// Every entry whose id matches is set to state 2, and then the list is
							// redrawn.
							for (OrderList o : mList) {
								if (TextUtils.equals(o.getId(), id)) {
									o.setOrderState("2");
								}
							}
							notifyDataSetChanged();
						}
					} else {
						// When flag is not 1, the response is passed to
						// LoginUtil.valiIntfPermission and the list is left unchanged.
						LoginUtil.valiIntfPermission(context, result);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}

			}

			@Override
			public void onFailure(int arg0, Header[] arg1, byte[] arg2,
					Throwable arg3) {
				// A failure only hides the loading dialog, so the order keeps its state and no
				// message is shown.
				DiversityProgressDialog.hideDialogForLoading();
			}
		});
	}
	/**
	 * 店铺是否在黑名单
	 * */
	private void shopIsWeiGui(final OrderList listItem, final int flag){
		// Needs a token, then a passing NetworkUtil.isPingInternet check, then a response flag of
		// 1 from the shop endpoint for the order's bId. The caller's flag then chooses the action:
		// 0 opens chat and 1 calls pay. Any other response flag goes to
		// LoginUtil.valiIntfPermission, and a response flag of 1 with a caller flag other than 0
		// or 1 also ends there.
		if(!TextUtils.isEmpty(shared.getString("token", "")) && !TextUtils.equals(shared.getString("token", ""), "null")){
			if(NetworkUtil.isPingInternet()){
				final AsyncHttpClient httpc = new AsyncHttpClient();
				RequestParams params = ParamsUtil.getParams();
				params.put("userId", shared.getString("userId", ""));
				params.put("token", shared.getString("token", ""));
				params.put("bId", listItem.getbId());
				httpc.post(HttpUrl.P_NOT_SHOP_BLACK, params,new AsyncHttpResponseHandler() {
					@Override
					public void onSuccess(int arg0, Header[] arg1, byte[] arg2) {
						try {
							JSONObject result = new JSONObject(new String(arg2));
							if(result.getInt("flag") == 1 && flag == 0){
								// With no otherusercode, a passing check does nothing visible.
								if(!TextUtils.isEmpty(listItem.getOtherusercode()) && !TextUtils.equals(listItem.getOtherusercode(), "null")){
									//联系掌柜
									Intent intent = new Intent(context, MainChatActivity.class);
									Bundle bundle = new Bundle();
									// The chat screen gets fixed values "-1" and -1 together with
									// the shop's user code as username.
									bundle.putString("isChat", "-1");
									bundle.putString("username", listItem.getOtherusercode());
									bundle.putInt("position", -1);
									intent.putExtras(bundle);
									context.startActivity(intent);
								}
							}else if(result.getInt("flag") == 1 && flag == 1){
								//付款
								pay(currentPayType,listItem.getOrderNum());
							}else{
								LoginUtil.valiIntfPermission(context, result);
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
					
					@Override
					public void onFailure(int arg0, Header[] arg1, byte[] arg2,	Throwable arg3) {
						ToastUtils.showToast(context, context.getResources().getString(R.string.network_connect_error));
					}
				});
			}else{
				ToastUtils.showToast(context, context.getResources().getString(R.string.network_connect_error));
			}
		} else {
			// 未登录
			ToastUtils.showToast(context, context.getResources().getString(R.string.collect_shop_gotologin));
			// Without a token, this path starts LoginActivity directly rather than through
			// LoginUtil.gotoLogin as the refund and cancel buttons do.
			context.startActivity(new Intent(context, LoginActivity.class));
		}
	}
}
