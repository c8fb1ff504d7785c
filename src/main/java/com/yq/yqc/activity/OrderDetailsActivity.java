/*
 * Shows one order passed in through the launching intent and handles what a customer can do with
 * it: pay, cancel, request a refund, view refund details, write a review, chat with the shop and
 * show the consumption QR code. onCreate binds the views first. setBottomBtn then maps the numeric
 * order state to a label and to which action buttons and detail rows are visible, and
 * showOrderDetail fills the goods list, totals and contact fields. Every click comes back through
 * onClick, including the buttons inside the payment and confirmation dialogs, and the dialog last
 * opened is kept in alertDialog so later steps can close it. Paying and contacting the shop first
 * pass a server check in shopIsWeiGui. Payment then gets parameters from the server and hands them
 * to the WeChat API, or to Alipay's PayTask on a worker thread whose result comes back through
 * handler.
 */
package com.yq.yqc.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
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
import com.yq.yqc.adapter.OrderEnableChildAdapter;
import com.yq.yqc.bean.OrderDatas;
import com.yq.yqc.bean.PayResult;
import com.yq.yqc.net.HttpUrl;
import com.yq.yqc.utils.NetworkUtil;
import com.yq.yqc.utils.QRCodeUntil;
import com.yq.yqc.utils.SetWindow;
import com.yq.yqc.utils.StringUtil;
import com.yq.yqc.utils.ToastLog;
import com.yq.yqc.utils.ToastUtils;
import com.yq.yqc.utils.login.LoginUtil;
import com.yq.yqc.view.MeasureListView;
import com.yq.yqc.widget.DiversityProgressDialog;

import java.util.List;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * @类描述：订单详情 Activity
 */

public class OrderDetailsActivity extends Activity implements OnClickListener {
    /**
     * Created on the first WeChat payment response, using the app id from the server, and reused
     * for later payments in this activity.
     */
    private IWXAPI api;
    /**
     * Context passed to the LoginUtil helpers; it is this activity itself.
     */
    private Context context = OrderDetailsActivity.this;
    /**
     * The order on screen, read from the intent in onCreate. Every request and click handler reads
     * its fields, and no method here calls a setter on it, so its state stays the value it had
     * when the screen opened.
     */
    private OrderDatas.OrderList order = null;
    /**
     * Goods lines of the order, set in showOrderDetail.
     */
    private List<OrderDatas.OrderItem> items = null;
    private OrderEnableChildAdapter childAdapter = null;
    /**
     * User info preferences. userId and token are read from here on each click or request, not
     * cached, so a login or logout elsewhere is seen on the next action.
     */
    SharedPreferences shared = null;
    /**
     * Goods count written by getTotalPrice; it is only correct after that method has run for the
     * current items.
     */
    int totalNum = 0;

    /**
     * Payment channel code sent to the server. It is "1" by default and after the Alipay button,
     * and "4" after the WeChat button; onClick sets it before shopIsWeiGui ends up calling pay.
     */
    String currentPayType = "1";

    /**
     * Field initialisers run when the activity is constructed on the main thread, so this handler
     * delivers its messages there. Its only sender is the Alipay worker thread in pay, and msg.obj
     * must be the raw result string from PayTask.pay.
     */
    Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            PayResult payResult = new PayResult((String) msg.obj);
            // 支付宝返回此次支付结果及加签，建议对支付宝签名信息拿签约时支付宝提供的公钥做验签
            @SuppressWarnings("unused")
            String resultInfo = payResult.getResult();

            // Only this status code decides which of the three toasts appears; the result text
            // above is not used.
            String resultStatus = payResult.getResultStatus();

            // 判断resultStatus 为“9000”则代表支付成功，具体状态码代表含义可参考接口文档
            if (TextUtils.equals(resultStatus, "9000")) {
                Toast.makeText(OrderDetailsActivity.this,
                        OrderDetailsActivity.this.getResources().getString(R.string.order_pay_succeed),
                        Toast.LENGTH_SHORT).show();
            } else {
                // 判断resultStatus 为非“9000”则代表可能支付失败
                // “8000”代表支付结果因为支付渠道原因或者系统原因还在等待支付结果确认，最终交易是否成功以服务端异步通知为准（小概率状态）

                if (TextUtils.equals(resultStatus, "8000")) {
                    Toast.makeText(OrderDetailsActivity.this,
                            OrderDetailsActivity.this.getResources().getString(R.string.order_pay_sure),
                            Toast.LENGTH_SHORT).show();

                } else {
                    // 其他值就可以判断为支付失败，包括用户主动取消支付，或者系统返回的错误
                    Toast.makeText(OrderDetailsActivity.this,
                            OrderDetailsActivity.this.getResources().getString(R.string.order_pay_fail),
                            Toast.LENGTH_SHORT).show();
                }
            }
        }
    };
    /**
     * The payment chooser or the confirmation dialog, whichever fuKuan or quXiaoDingDan created
     * last. onClick and shopIsWeiGui cancel it, which works because their buttons live inside that
     * dialog, so it is always set before they can be clicked.
     */
    AlertDialog alertDialog = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order_details);

        // Must be loaded before any click, since every handler reads userId or token from it.
        shared = ChatApplication.getUserBInfoShared();

        // The launching intent must carry a bundle extra named "bundle" with a serializable
        // OrderList under "order". If the bundle is missing, this line throws and the screen does
        // not open.
        order = (OrderDatas.OrderList) getIntent().getBundleExtra("bundle").getSerializable("order");

        // initView must run first because setBottomBtn and showOrderDetail write into the view
        // fields it binds.
        initView();
        showOrderDetail(order);

        SetWindow.statusBarColor(this, getResources().getColor(R.color.transparent2));
    }

    private TextView order_userNick, order_state, order_details_contact_phone, order_details_contact_beizhu;
    private TextView order_total_num_foot, order_total_price_foot;
    private MeasureListView order_details_good_list;
    private TextView order_detail_paycode;
    private ImageView order_detail_paycode_qr;
    private TextView order_details_number, order_details_ordertime, order_details_paytime, order_details_payType, order_details_finishtime;
    private TextView order_lianxilaoban;
    private LinearLayout order_xiedianping, order_quxiaodingdan, order_lijifukuan, order_shenqingtuikuan, order_tuikuanxiangqing;
    private LinearLayout order_top;

    private LinearLayout gobackImage;
    private TextView gobackTitle, gobackAction;

    /**
     * Returns the state label and sets which buttons and detail rows show, parsing the state
     * string again on each branch. State 0 (unpaid) shows cancel and pay. State 1 only sets the
     * label. State 2 (cancelled) shows no actions. State 3 (paid, unused) shows the refund request
     * and the QR header. State 4 (used) shows review. States 5 and 6 (refunding) and 7 (refunded)
     * go through setTuiKuanBtn. Empty, "null" or an unlisted number returns "" and changes no
     * views; a non-numeric state throws NumberFormatException.
     */
    private String setBottomBtn(OrderDatas.OrderList order) {
        String orderState = "";
        // The literal text "null" counts as an empty value here, as in every field check in this
        // class.
        if (TextUtils.isEmpty(order.getOrderState()) || TextUtils.equals(order.getOrderState(), "null")) {
            orderState = "";
            return orderState;
        }
        if (Integer.parseInt(order.getOrderState()) == 0) {//未支付
            orderState = "待付款";

            order_xiedianping.setVisibility(View.GONE);
            order_quxiaodingdan.setVisibility(View.VISIBLE);
            order_lijifukuan.setVisibility(View.VISIBLE);
            order_shenqingtuikuan.setVisibility(View.GONE);
            order_tuikuanxiangqing.setVisibility(View.GONE);

            // The QR header is hidden for states 0 and 2 and shown for states 3 to 7, so the
            // consumption code dialog can only be opened for a paid order.
            order_top.setVisibility(View.GONE);
            order_details_number.setVisibility(View.VISIBLE);
            order_details_ordertime.setVisibility(View.VISIBLE);
            order_details_paytime.setVisibility(View.GONE);
            order_details_payType.setVisibility(View.GONE);
            order_details_finishtime.setVisibility(View.GONE);

            // Each detail row is filled only when its value is present; otherwise the row keeps
            // the text given in the layout.
            if (!TextUtils.isEmpty(order.getOrderNum()) && !TextUtils.equals(order.getOrderNum(), "null")) {
                order_details_number.setText("订单编号：" + order.getOrderNum());
            }

            if (!TextUtils.isEmpty(order.getOrdertime()) && !TextUtils.equals(order.getOrdertime(), "null")) {
                order_details_ordertime.setText("下单时间：" + order.getOrdertime());
            }
        } else if (Integer.parseInt(order.getOrderState()) == 1) {//已支付
            orderState = "已付款";
        } else if (Integer.parseInt(order.getOrderState()) == 2) {//已取消
            orderState = "已取消";

            order_xiedianping.setVisibility(View.GONE);
            order_quxiaodingdan.setVisibility(View.GONE);
            order_lijifukuan.setVisibility(View.GONE);
            order_shenqingtuikuan.setVisibility(View.GONE);
            order_tuikuanxiangqing.setVisibility(View.GONE);

            order_top.setVisibility(View.GONE);
            order_details_number.setVisibility(View.VISIBLE);
            order_details_ordertime.setVisibility(View.VISIBLE);
            order_details_paytime.setVisibility(View.GONE);
            order_details_payType.setVisibility(View.GONE);
            // A cancelled order shows its use time in the finish row, with no payment rows.
            order_details_finishtime.setVisibility(View.VISIBLE);

            if (!TextUtils.isEmpty(order.getOrderNum()) && !TextUtils.equals(order.getOrderNum(), "null")) {
                order_details_number.setText("订单编号：" + order.getOrderNum());
            }

            if (!TextUtils.isEmpty(order.getOrdertime()) && !TextUtils.equals(order.getOrdertime(), "null")) {
                order_details_ordertime.setText("下单时间：" + order.getOrdertime());
            }

            if (!TextUtils.isEmpty(order.getUsetime()) && !TextUtils.equals(order.getUsetime(), "null")) {
                order_details_finishtime.setText("成交时间：" + order.getUsetime());
            }
        } else if (Integer.parseInt(order.getOrderState()) == 3) {//已支付，未消费
            orderState = "未消费";

            order_xiedianping.setVisibility(View.GONE);
            order_quxiaodingdan.setVisibility(View.GONE);
            order_lijifukuan.setVisibility(View.GONE);
            // The refund request button opens the same confirmation dialog as cancel. When OK is
            // pressed, onClick chooses refunApply because the state is "3".
            order_shenqingtuikuan.setVisibility(View.VISIBLE);
            order_tuikuanxiangqing.setVisibility(View.GONE);

            order_top.setVisibility(View.VISIBLE);
            order_details_number.setVisibility(View.VISIBLE);
            order_details_ordertime.setVisibility(View.VISIBLE);
            order_details_paytime.setVisibility(View.VISIBLE);
            order_details_payType.setVisibility(View.VISIBLE);
            order_details_finishtime.setVisibility(View.GONE);

            if (!TextUtils.isEmpty(order.getOrderNum()) && !TextUtils.equals(order.getOrderNum(), "null")) {
                order_details_number.setText("订单编号：" + order.getOrderNum());
            }

            if (!TextUtils.isEmpty(order.getOrdertime()) && !TextUtils.equals(order.getOrdertime(), "null")) {
                order_details_ordertime.setText("下单时间：" + order.getOrdertime());
            }


            if (!TextUtils.isEmpty(order.getPaymenttime()) && !TextUtils.equals(order.getPaymenttime(), "null")) {
                order_details_paytime.setText("付款时间：" + order.getPaymenttime());
            }

            if (!TextUtils.isEmpty(order.getPayState()) && !TextUtils.equals(order.getPayState(), "null")) {
                order_details_payType.setText("付款方式：" + order.getPayState());
            }


        } else if (Integer.parseInt(order.getOrderState()) == 4) {//已消费
            orderState = "已消费";

            order_xiedianping.setVisibility(View.VISIBLE);
            order_quxiaodingdan.setVisibility(View.GONE);
            order_lijifukuan.setVisibility(View.GONE);
            order_shenqingtuikuan.setVisibility(View.GONE);
            order_tuikuanxiangqing.setVisibility(View.GONE);

            order_top.setVisibility(View.VISIBLE);
            order_details_number.setVisibility(View.VISIBLE);
            order_details_ordertime.setVisibility(View.VISIBLE);
            order_details_paytime.setVisibility(View.VISIBLE);
            order_details_payType.setVisibility(View.VISIBLE);
            order_details_finishtime.setVisibility(View.VISIBLE);

            if (!TextUtils.isEmpty(order.getOrderNum()) && !TextUtils.equals(order.getOrderNum(), "null")) {
                order_details_number.setText("订单编号：" + order.getOrderNum());
            }

            if (!TextUtils.isEmpty(order.getOrdertime()) && !TextUtils.equals(order.getOrdertime(), "null")) {
                order_details_ordertime.setText("下单时间：" + order.getOrdertime());
            }


            if (!TextUtils.isEmpty(order.getPaymenttime()) && !TextUtils.equals(order.getPaymenttime(), "null")) {
                order_details_paytime.setText("付款时间：" + order.getPaymenttime());
            }

            if (!TextUtils.isEmpty(order.getPayState()) && !TextUtils.equals(order.getPayState(), "null")) {
                order_details_payType.setText("付款方式：" + order.getPayState());
            }


            if (!TextUtils.isEmpty(order.getUsetime()) && !TextUtils.equals(order.getUsetime(), "null")) {
                order_details_finishtime.setText("成交时间：" + order.getUsetime());
            }
        } else if (Integer.parseInt(order.getOrderState()) == 5) {
            orderState = "退款中";
            // States 5 and 6 share one label and one layout; setTuiKuanBtn only treats 7
            // differently.
            setTuiKuanBtn(5);
        } else if (Integer.parseInt(order.getOrderState()) == 6) {
            orderState = "退款中";
            setTuiKuanBtn(6);
        } else if (Integer.parseInt(order.getOrderState()) == 7) {
            orderState = "已退款";
            setTuiKuanBtn(7);
        }
        return orderState;
    }

    /**
     * Layout for the refund states: only the refund detail button shows, with the order number,
     * order time, payment time and pay method. It reads the order field rather than a parameter,
     * which matches because showOrderDetail is only ever given that same field.
     */
    private void setTuiKuanBtn(int state) {
        order_xiedianping.setVisibility(View.GONE);
        order_quxiaodingdan.setVisibility(View.GONE);
        order_lijifukuan.setVisibility(View.GONE);
        order_shenqingtuikuan.setVisibility(View.GONE);
        order_tuikuanxiangqing.setVisibility(View.VISIBLE);

        order_top.setVisibility(View.VISIBLE);
        order_details_number.setVisibility(View.VISIBLE);
        order_details_ordertime.setVisibility(View.VISIBLE);
        order_details_paytime.setVisibility(View.VISIBLE);
        order_details_payType.setVisibility(View.VISIBLE);

        if (!TextUtils.isEmpty(order.getOrderNum()) && !TextUtils.equals(order.getOrderNum(), "null")) {
            order_details_number.setText("订单编号：" + order.getOrderNum());
        }

        if (!TextUtils.isEmpty(order.getOrdertime()) && !TextUtils.equals(order.getOrdertime(), "null")) {
            order_details_ordertime.setText("下单时间：" + order.getOrdertime());
        }


        if (!TextUtils.isEmpty(order.getPaymenttime()) && !TextUtils.equals(order.getPaymenttime(), "null")) {
            order_details_paytime.setText("付款时间：" + order.getPaymenttime());
        }

        if (!TextUtils.isEmpty(order.getPayState()) && !TextUtils.equals(order.getPayState(), "null")) {
            order_details_payType.setText("付款方式：" + order.getPayState());
        }

        // The finish row appears only when refunded (7). For example, state 5 hides it and leaves
        // its text untouched.
        if (state == 7) {
            order_details_finishtime.setVisibility(View.VISIBLE);
            if (!TextUtils.isEmpty(order.getUsetime()) && !TextUtils.equals(order.getUsetime(), "null")) {
                order_details_finishtime.setText("成交时间：" + order.getUsetime());
            }
        } else {
            order_details_finishtime.setVisibility(View.GONE);
        }
    }

    /**
     * Fills the screen from one order and must run after initView. The label comes from
     * setBottomBtn, and the inline QR image is built from the pay code at size 750. The goods list
     * and footer are filled only when the order has at least one item; an empty order leaves the
     * footer texts as the layout gives them.
     */
    private void showOrderDetail(OrderDatas.OrderList order) {
        String orderState = setBottomBtn(order);

        // The code text and QR image change only when a pay code exists; without one, both keep
        // their layout defaults.
        if (!TextUtils.isEmpty(order.getPayCode()) && !TextUtils.equals(order.getPayCode(), "null")) {
            order_detail_paycode.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG); //下划线
            order_detail_paycode.getPaint().setAntiAlias(true);//抗锯齿

            order_detail_paycode.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG); //中划线
            order_detail_paycode.getPaint().setFlags(Paint.ANTI_ALIAS_FLAG | Paint.STRIKE_THRU_TEXT_FLAG);
            order_detail_paycode.getPaint().setFlags(0);
            order_detail_paycode.setText(order.getPayCode());

            order_detail_paycode_qr.setImageBitmap(QRCodeUntil.Create2DCode(order.getPayCode(), 750));
        }
        order_userNick.setText(order.getShopName());
        order_state.setText(orderState);

        items = order.getEsorderItems();
        if (items != null && items.size() > 0) {
            // Built from the same item list just stored in items.
            childAdapter = new OrderEnableChildAdapter(getApplicationContext(), order.getEsorderItems());
            order_details_good_list.setAdapter(childAdapter);

            // This call must come before the next line, because it also recomputes totalNum, which
            // that line prints.
            order_total_price_foot.setText(getTotalPrice(items));
            order_total_num_foot.setText("共 " + totalNum + " 件商品");
        }
        if (!TextUtils.isEmpty(order.getContactPhone()) && !TextUtils.equals(order.getContactPhone(), "null")) {
            order_details_contact_phone.setText(order.getContactPhone());
        }

        if (!TextUtils.isEmpty(order.getRemark()) && !TextUtils.equals(order.getRemark(), "null")) {
            order_details_contact_beizhu.setText(order.getRemark());

        }
    }

    /**
     * Sums quantity times unit price over the items, returns the footer text and also resets and
     * refills totalNum. For example, items (num "2", price "3.5") and (num "1", price "10") give 2
     * × 3.5 + 1 × 10 = 17.0 and totalNum 3, returning "合计 " plus the formatted 17.0 plus " 元". An
     * empty or null list returns "合计 0 元" and leaves totalNum as it was.
     */
    private String getTotalPrice(List<OrderDatas.OrderItem> items) {
        double totalPrice = 0;
        String price = "";
        if (items != null && items.size() > 0) {
            totalNum = 0;
            int len = items.size();
            for (int i = 0; i < len; i++) {
                OrderDatas.OrderItem item = items.get(i);
                // Each product is computed in float and then widened into the double total. The
                // same num string must also parse as an integer on the next line, so a quantity
                // such as "1.5" throws NumberFormatException there.
                totalPrice += (Float.parseFloat(item.getNum())) * Float.parseFloat(item.getPrice());
                totalNum = totalNum + Integer.parseInt(item.getNum());
            }
            price = "合计 " + StringUtil.formatDoubleNum(totalPrice) + " 元";
        } else {
            price = "合计 0 元";
        }
        return price;
    }

    /**
     * Binds every view the other methods write to and routes the action buttons and the QR header
     * to onClick; the back area just finishes the activity.
     */
    private void initView() {
        gobackImage = (LinearLayout) findViewById(R.id.gobackImage);
        gobackTitle = (TextView) findViewById(R.id.gobackTitle);
        gobackTitle.setText("我的订单");

        gobackAction = (TextView) findViewById(R.id.gobackAction);
        // The header's right-hand action is not used on this screen.
        gobackAction.setVisibility(View.GONE);

        gobackImage.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });

        order_top = (LinearLayout) findViewById(R.id.order_top);
        // Tapping the header opens the consumption code dialog through saveQRCodeToSD. The header
        // is only visible from state 3 on.
        order_top.setOnClickListener(this);

        order_detail_paycode = (TextView) findViewById(R.id.order_detail_paycode);
        order_detail_paycode_qr = (ImageView) findViewById(R.id.order_detail_paycode_qr);

        order_userNick = (TextView) findViewById(R.id.order_userNick);
        order_state = (TextView) findViewById(R.id.order_state);
        order_details_good_list = (MeasureListView) findViewById(R.id.order_details_good_list);

        order_total_num_foot = (TextView) findViewById(R.id.order_total_num_foot);
        order_total_price_foot = (TextView) findViewById(R.id.order_total_price_foot);
        order_details_contact_phone = (TextView) findViewById(R.id.order_details_contact_phone);
        order_details_contact_beizhu = (TextView) findViewById(R.id.order_details_contact_beizhu);

        order_details_number = (TextView) findViewById(R.id.order_details_number);
        order_details_ordertime = (TextView) findViewById(R.id.order_details_ordertime);
        order_details_paytime = (TextView) findViewById(R.id.order_details_paytime);
        order_details_payType = (TextView) findViewById(R.id.order_details_payType);
        order_details_finishtime = (TextView) findViewById(R.id.order_details_finishtime);

        order_lianxilaoban = (TextView) findViewById(R.id.order_lianxilaoban);
        order_xiedianping = (LinearLayout) findViewById(R.id.order_xiedianping);
        order_quxiaodingdan = (LinearLayout) findViewById(R.id.order_quxiaodingdan);
        order_lijifukuan = (LinearLayout) findViewById(R.id.order_lijifukuan);
        order_shenqingtuikuan = (LinearLayout) findViewById(R.id.order_shenqingtuikuan);
        order_tuikuanxiangqing = (LinearLayout) findViewById(R.id.order_tuikuanxiangqing);

        // The dialog buttons are not bound here; fuKuan and quXiaoDingDan attach this listener
        // when they inflate their dialogs.
        order_lianxilaoban.setOnClickListener(this);
        order_xiedianping.setOnClickListener(this);
        order_quxiaodingdan.setOnClickListener(this);
        order_lijifukuan.setOnClickListener(this);
        order_shenqingtuikuan.setOnClickListener(this);
        order_tuikuanxiangqing.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // One dispatcher for the screen buttons and the dialog buttons. Contact goes through
        // shopIsWeiGui with flag 0. The two channel buttons record currentPayType and call it with
        // flag 1, which pays and closes the chooser once the server check passes.
        switch (v.getId()) {

            case R.id.order_lianxilaoban:
                //联系老板
                shopIsWeiGui(order, 0);
                break;
            case R.id.order_xiedianping:
                //写点评
                Intent intent = new Intent(this, OnlinerviewsActivity.class);
                intent.putExtra("bId", order.getbId());
                intent.putExtra("shopType", "3");
                intent.putExtra("scenicName", order.getShopName());
                startActivity(intent);
                break;
            case R.id.order_quxiaodingdan:
                //取消订单
                quXiaoDingDan("确定要取消订单？");
                break;
            case R.id.order_lijifukuan:
                //立即付款
                fuKuan();
                break;
            case R.id.order_shenqingtuikuan:
                //申请退款
                quXiaoDingDan("确定要进行退款申请？");
                break;
            case R.id.order_tuikuanxiangqing:
                //退款详情
                String userId = shared.getString("userId", "");
                String token = shared.getString("token", "");
                if (!TextUtils.isEmpty(userId) && !TextUtils.equals(userId, "null")
                        && !TextUtils.isEmpty(token) && !TextUtils.equals(token, "null")) {
                    Intent intent_tuikuan = new Intent(this, OrderTuiKuanDetailActivity.class);
                    intent_tuikuan.putExtra("orderNum", order.getOrderNum());
                    startActivity(intent_tuikuan);
                } else {
                    LoginUtil.gotoLogin(context);
                }


                break;
            case R.id.order_top:
                //点击码 生成二维码用来消费
                saveQRCodeToSD();
                break;
            case R.id.order_zhifu_zhifubao:
                currentPayType = "1";
                shopIsWeiGui(order, 1);
                break;
            case R.id.order_zhifu_weixin:
                currentPayType = "4";
                shopIsWeiGui(order, 1);
                break;

            // Both the payment chooser and the confirmation dialog use this id for their cancel
            // button, so it closes whichever dialog alertDialog holds.
            case R.id.order_quxiao_cancle:
                alertDialog.cancel();
                break;
            case R.id.order_quxiao_ok:
                String userId2 = shared.getString("userId", "");
                String token2 = shared.getString("token", "");
                if (!TextUtils.isEmpty(userId2) && !TextUtils.equals(userId2, "null")
                        && !TextUtils.isEmpty(token2) && !TextUtils.equals(token2, "null")) {
                    // State "3" (paid, unused) sends a refund request; any other state sends a
                    // cancellation.
                    if (!TextUtils.isEmpty(order.getOrderState()) && !TextUtils.equals(order.getOrderState(), "null") && TextUtils.equals(order.getOrderState(), "3")) {
                        refunApply(userId2, token2);
                    } else {
                        updateOrder(userId2, token2);
                    }
                    // The dialog closes as soon as the request is sent, before the answer arrives.
                    // When login is required, it stays open.
                    alertDialog.cancel();
                } else {
                    LoginUtil.gotoLogin(context);
                }
                break;
        }
    }

    /**
     * Shows the consumption code dialog with the shop name, the code text and a QR bitmap built at
     * size 1000 and stretched to fit. Without a pay code, the save button is disabled, so the
     * listener below only runs when a code is present.
     */
    private void saveQRCodeToSD() {
        AlertDialog xiaoFeiMa = new AlertDialog.Builder(this).create();
        View view = LayoutInflater.from(this).inflate(R.layout.popup_order_paycode, null);

        TextView payCode_shopName = (TextView) view.findViewById(R.id.payCode_shopName);
        TextView payCode = (TextView) view.findViewById(R.id.payCode);
        ImageView payCode_image = (ImageView) view.findViewById(R.id.payCode_image);
        TextView payCode_saveToPhone = (TextView) view.findViewById(R.id.payCode_saveToPhone);

        payCode_shopName.setText(order.getShopName());
        if (!TextUtils.isEmpty(order.getPayCode()) && !TextUtils.equals(order.getPayCode(), "null")) {
            payCode.setText(order.getPayCode());
            payCode_image.setImageBitmap(QRCodeUntil.Create2DCode(order.getPayCode(), 1000));
            payCode_image.setScaleType(ScaleType.FIT_XY);
            payCode_saveToPhone.setEnabled(true);
        } else {
            payCode_saveToPhone.setEnabled(false);
        }

        payCode_saveToPhone.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                ToastLog.showToast(OrderDetailsActivity.this, OrderDetailsActivity.this.getResources().getString(R.string.save_code_succe));
                // The file name is "huiLin_QR_" followed by the code. The bitmap is built again at
                // size 750 rather than reusing the one on screen.
                QRCodeUntil.saveQRCodeToSDFile("huiLin_QR_" + order.getPayCode(), QRCodeUntil.Create2DCode(order.getPayCode(), 750));
                xiaoFeiMa.cancel();
            }
        });

        xiaoFeiMa.setView(view);
        xiaoFeiMa.show();
    }

    /**
     * Asks the server for payment parameters for the order and starts the matching payment SDK. It
     * sends token, userId, order number and payType with a 20 second timeout. If the network check
     * fails, only an error toast is shown, and any HTTP failure only shows the time-out toast.
     */
    private void pay(String payType, String orderNum) {
        if (NetworkUtil.isPingInternet()) {// 网络连接OK
            AsyncHttpClient client = new AsyncHttpClient();

            String token = shared.getString("token", "");
            String userId = shared.getString("userId", "");

            RequestParams params = ParamsUtil.getParams();
            params.put("token", token);
            params.put("userId", userId);
            params.put("orderNum", orderNum);
            params.put("payType", payType);

            if (currentPayType.equals("4")) {
            }

            client.setTimeout(20 * 1000);

            client.post(HttpUrl.P_LOGIN_PAY_ZHIFUBAO, params, new AsyncHttpResponseHandler() {

                @Override
                public void onSuccess(int statusCode, Header[] headers, final byte[] responseBody) {
                    String result = new String(responseBody);
                    try {
                        final JSONObject res = new JSONObject(result);

                        // A response whose "payType" equals the string "4" goes to WeChat; any
                        // other response is read as an Alipay reply with a "flag" field.
                        if (res.get("payType").equals("4")) {
                            JSONObject json = new JSONObject(new String(responseBody));
                            PayReq req = new PayReq();

                            // WeChat fields come from the nested "data" object. A missing key
                            // throws JSONException, which is only printed, so no payment starts.
                            JSONObject data = (JSONObject) json.get("data");

                            req.appId = data.getString("appid");
                            req.partnerId = data.getString("partnerid");
                            req.prepayId = data.getString("prepayid");
                            req.nonceStr = data.getString("noncestr");
                            req.timeStamp = data.getString("timestamp");
                            req.packageValue = data.getString("package");
                            req.sign = data.getString("sign");
                            req.extData = "app data"; // optional
                            // The API object is created once with the first app id received, but
                            // registerApp is still called before every request.
                            if (api == null) {
                                api = WXAPIFactory.createWXAPI(OrderDetailsActivity.this, data.getString("appid"));
                            }
                            api.registerApp(data.getString("appid"));
                            api.sendReq(req);
                        } else {
                            int flag = res.getInt("flag");
                            // Flag 0 toasts the server message and flag 1 starts Alipay; any other
                            // flag does nothing.
                            if (flag == 0) {
                                ToastUtils.showToast(OrderDetailsActivity.this, res.getString("msg"));
                            } else if (flag == 1) {
                                // PayTask.pay blocks until the payment ends, so it runs on a new
                                // thread and posts its result string to handler, which shows the
                                // toasts on the main thread.
                                Runnable payRunnable = new Runnable() {
                                    @Override
                                    public void run() {
                                        try {
                                            // The server's "datas" string is passed to PayTask
                                            // unchanged; a missing key is only printed and nothing
                                            // is posted.
                                            String datas = res.getString("datas");

                                            // 构造PayTask 对象
                                            PayTask alipay = new PayTask(OrderDetailsActivity.this);
                                            // 调用支付接口，获取支付结果
                                            String result = alipay.pay(datas, true);

                                            Message msg = new Message();
                                            msg.obj = result;
                                            handler.sendMessage(msg);
                                        } catch (JSONException e) {
                                            e.printStackTrace();
                                        }
                                    }
                                };

                                // 在子线程中调用支付
                                Thread payThread = new Thread(payRunnable);
                                payThread.start();
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                    ToastUtils.showToast(OrderDetailsActivity.this, OrderDetailsActivity.this.getResources().getString(
                            R.string.time_out));
                }
            });
        } else {
            ToastUtils.showToast(this, getResources().getString(R.string.network_connect_error));
        }
    }

    /**
     * Cancels the order on the server by its id. A loading dialog covers the request, and both
     * callbacks hide it.
     */
    private void updateOrder(String userId, String token) {
        if (NetworkUtil.isPingInternet()) {
            AsyncHttpClient updateOrder_httpc = new AsyncHttpClient();
            RequestParams params = ParamsUtil.getParams();
            params.put("userId", userId);
            params.put("token", token);
            params.put("esOrder.id", order.getId());

            DiversityProgressDialog.showDialogForLoading(this, getResources().getString(R.string.order_cancel), false);
            updateOrder_httpc.setTimeout(20 * 1000);
            updateOrder_httpc.post(HttpUrl.P_LOGIN_CANCELLATION_ORDER, params, new AsyncHttpResponseHandler() {

                @Override
                public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                    DiversityProgressDialog.hideDialogForLoading();
                    JSONObject result;
                    try {
                        result = new JSONObject(new String(responseBody));
                        // On flag 1, the server message is toasted if present. For an unpaid order
                        // ("0"), the label switches to cancelled and the cancel and pay buttons
                        // are hidden in place, without reloading. Any other flag passes the whole
                        // response to LoginUtil.valiIntfPermission.
                        if (result.getInt("flag") == 1) {
                            if (result.has("msg")) {
                                ToastUtils.showToast(getApplicationContext(), result.getString("msg"));
                            }

                            if (!TextUtils.isEmpty(order.getOrderState()) && !TextUtils.equals(order.getOrderState(), "null") && TextUtils.equals(order.getOrderState(), "0")) {
                                order_state.setText("已取消");

                                order_quxiaodingdan.setVisibility(View.GONE);
                                order_lijifukuan.setVisibility(View.GONE);
                            }
                        } else {
                            LoginUtil.valiIntfPermission(context, result);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                    ToastUtils.showToast(OrderDetailsActivity.this, OrderDetailsActivity.this.getResources().getString(
                            R.string.time_out));
                    DiversityProgressDialog.hideDialogForLoading();
                }
            });
        } else {
            ToastUtils.showToast(this, getResources().getString(R.string.network_connect_error));
        }
    }

    /**
     * Submits a refund request with a fixed reason text, the order's pay type as refund type and
     * the order number. The loading dialog is hidden in both callbacks.
     */
    private void refunApply(String userId, String token) {
        if (NetworkUtil.isPingInternet()) {
            AsyncHttpClient refunApply_httpc = new AsyncHttpClient();
            RequestParams params = ParamsUtil.getParams();
            params.put("userId", userId);
            params.put("token", token);
            params.put("refundReason", "用户退款");
            params.put("refundType", order.getPayType());
            params.put("orderNum", order.getOrderNum());

            DiversityProgressDialog.showDialogForLoading(this, "申请退款提交中...", false);
            refunApply_httpc.setTimeout(20 * 1000);
            refunApply_httpc.post(HttpUrl.P_LOGIN_RE_FUN_APPLY, params, new AsyncHttpResponseHandler() {

                @Override
                public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                    DiversityProgressDialog.hideDialogForLoading();
                    JSONObject result;
                    try {
                        result = new JSONObject(new String(responseBody));
                        // On success, the screen switches to the refunding layout in place: label
                        // "退款中", refund request hidden, refund details shown. Any other flag goes
                        // to valiIntfPermission.
                        if (result.getInt("flag") == 1) {
                            ToastUtils.showToast(getApplicationContext(), "退款中，预计1个工作日内完成");

                            if (!TextUtils.isEmpty(order.getOrderState()) && !TextUtils.equals(order.getOrderState(), "null") && TextUtils.equals(order.getOrderState(), "3")) {
                                order_state.setText("退款中");

                                order_shenqingtuikuan.setVisibility(View.GONE);
                                order_tuikuanxiangqing.setVisibility(View.VISIBLE);
                            }
                        } else {
                            LoginUtil.valiIntfPermission(context, result);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                    DiversityProgressDialog.hideDialogForLoading();
                    ToastUtils.showToast(OrderDetailsActivity.this, OrderDetailsActivity.this.getResources().getString(
                            R.string.time_out));
                }
            });
        } else {
            ToastUtils.showToast(this, getResources().getString(R.string.network_connect_error));
        }
    }

    /**
     * Opens the payment channel chooser. Its two channel buttons and its cancel button report to
     * onClick, and the dialog is stored in alertDialog so the pay path can close it after the
     * server check.
     */
    private void fuKuan() {
        View view = LayoutInflater.from(this).inflate(R.layout.order_detail_lijifukuan, null);
        LinearLayout order_zhifu_zhifubao = (LinearLayout) view.findViewById(R.id.order_zhifu_zhifubao);
        LinearLayout order_zhifu_weixin = (LinearLayout) view.findViewById(R.id.order_zhifu_weixin);
        TextView order_zhifu_cancle = (TextView) view.findViewById(R.id.order_quxiao_cancle);

        order_zhifu_zhifubao.setOnClickListener(this);
        order_zhifu_weixin.setOnClickListener(this);
        order_zhifu_cancle.setOnClickListener(this);

        alertDialog = new AlertDialog.Builder(this).setView(view).create();
        alertDialog.show();
    }

    /**
     * Opens the confirmation dialog with the given title, used both for cancelling and for refund
     * requests. OK and cancel report to onClick, which closes the dialog through alertDialog.
     */
    private void quXiaoDingDan(String title) {
        View view = LayoutInflater.from(this).inflate(R.layout.order_detail_quxiao, null);

        TextView order_quxiao_title = (TextView) view.findViewById(R.id.order_quxiao_title);
        order_quxiao_title.setText(title);

        TextView order_quxiao_cancle = (TextView) view.findViewById(R.id.order_quxiao_cancle);
        TextView order_quxiao_ok = (TextView) view.findViewById(R.id.order_quxiao_ok);

        order_quxiao_cancle.setOnClickListener(this);
        order_quxiao_ok.setOnClickListener(this);

        alertDialog = new AlertDialog.Builder(this).setView(view).create();
        alertDialog.show();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back hides any loading dialog before finishing, so a pending request's spinner is not
        // left on screen, and returns true to consume the key. Other keys get the default
        // handling.
        boolean flag = true;
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                DiversityProgressDialog.hideDialogForLoading();
                finish();
                break;
            default:
                flag = super.onKeyDown(keyCode, event);
                break;
        }
        return flag;
    }

    /**
     * @param listItem
     * @param flag     1：立即付款 0：联系老板
     * @方法描述：店家是否违规
     */
    private void shopIsWeiGui(final OrderDatas.OrderList listItem, final int flag) {
        // Runs a server check on the order's shop before contacting it (flag 0) or paying (flag
        // 1). Without a token it shows a toast and opens LoginActivity, and without network it
        // only shows an error toast. A response flag of 3 goes to valiIntfPermission; any other
        // flag lets the requested action go ahead.
        if (!TextUtils.isEmpty(shared.getString("token", ""))
                && !TextUtils.equals(shared.getString("token", ""), "null")) {
            if (NetworkUtil.isPingInternet()) {// 网络连接OK
                AsyncHttpClient httpClient_httpc = new AsyncHttpClient();
                RequestParams params = ParamsUtil.getParams();
                params.put("userId", shared.getString("userId", ""));
                params.put("token", shared.getString("token", ""));
                // The check is keyed by the shop id of the order.
                params.put("bId", listItem.getbId());

                httpClient_httpc.setTimeout(20 * 1000);

                httpClient_httpc.post(HttpUrl.P_NOT_SHOP_BLACK, params, new AsyncHttpResponseHandler() {

                    @Override
                    public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                        try {
                            JSONObject result = new JSONObject(new String(responseBody));
                            if (result.getInt("flag") == 3) {
                                LoginUtil.valiIntfPermission(context, result);
                            } else {
                                if (flag == 0) {
                                    // Chat opens only when the order has a counterpart user code.
                                    // The token is read again because the response arrives later
                                    // than the first check, and the response is still passed to
                                    // valiIntfPermission afterwards.
                                    if (!TextUtils.isEmpty(listItem.getOtherusercode())
                                            && !TextUtils.equals(listItem.getOtherusercode(), "null")) {
                                        if ("".equals(shared.getString("token", ""))) {
                                            Intent intent = new Intent(OrderDetailsActivity.this, LoginActivity.class);
                                            startActivity(intent);
                                        } else {
                                            // 进入聊天页面
                                            Intent intent = new Intent(OrderDetailsActivity.this, MainChatActivity.class);
                                            Bundle bundle = new Bundle();
                                            bundle.putString("isChat", "-1");
                                            // The chat screen receives the counterpart code as
                                            // username, with "isChat" set to "-1" and position -1.
                                            bundle.putString("username", listItem.getOtherusercode());
                                            bundle.putInt("position", -1);
                                            intent.putExtras(bundle);
                                            startActivity(intent);
                                        }
                                        LoginUtil.valiIntfPermission(context, result);
                                    }
                                } else if (flag == 1) {
                                    // pay uses the channel picked in the chooser, and the chooser
                                    // closes while the payment request is still in flight.
                                    pay(currentPayType, listItem.getOrderNum());
                                    alertDialog.cancel();
                                } else {
                                    LoginUtil.valiIntfPermission(context, result);
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                        ToastUtils.showToast(OrderDetailsActivity.this, OrderDetailsActivity.this.getResources().getString(
                                R.string.time_out));
                    }
                });

            } else {
                ToastUtils.showToast(this, getResources().getString(R.string.network_connect_error));
            }
        } else {
            ToastUtils.showToast(this, getResources().getString(R.string.collect_shop_gotologin));
            startActivity(new Intent(this, LoginActivity.class));
        }
    }

}
