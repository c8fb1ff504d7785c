/*
 * Shows one shop's page: a header with the shop's details, a list of goods with counters, and a
 * cart bar with the item count and total. getShopAndGoods loads the shop and its goods in one
 * request. showShop fills the header and the static tag list, and the goods replace commdityList.
 * The list adapter reports each counter change to cartHandler as a signed price, which keeps the
 * running total, while showCart recounts the items from the goods themselves. submitCart passes
 * the goods whose count is above zero to the order page.
 */
package com.yq.yqc.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.yq.chat.ChatApplication;
import com.yq.common.ParamsUtil;
import com.yq.yqc.MessageManageActivity;
import com.yq.yqc.R;
import com.yq.yqc.adapter.CommdityListAdapter;
import com.yq.yqc.base.BaseActivity;
import com.yq.yqc.bean.Commodity;
import com.yq.yqc.bean.CommodityMap;
import com.yq.yqc.bean.ScenicSpotBean;
import com.yq.yqc.net.HttpUrl;
import com.yq.yqc.utils.HttpClientUtil;
import com.yq.yqc.utils.NetworkUtil;
import com.yq.yqc.utils.SetWindow;
import com.yq.yqc.utils.ToastUtils;
import com.yq.yqc.utils.login.LoginUtil;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 商家主页: the shop's details and goods (P_NOT_GOODS_DETAILS by bId), a cart
 * with counts and a total, and 去结算 to IndentActivity with the chosen goods.
 */
public class CommodityMainActivity extends BaseActivity {
	/** 推送到达时刷新消息提示 */
	public static Handler commHndler;
	/** 商家特色标签 (FeatureActivity) */
	public static String[] li = new String[0];

	private String bId, shopName;
	private ScenicSpotBean.BShop bShop;
	private List<Commodity> commdityList = new ArrayList<Commodity>();
	private CommdityListAdapter adapter;
	/**
	 * Running sum of the signed price changes. Only showCart resets it, and only when no goods are
	 * counted.
	 */
	private float total = 0;
	private TextView title, cartNum, cartTotal, goodsEmpty;
	private TextView shopNameTv, shopGrade, shopAddress, shopPhone, shopHours, shopTags, shopIntro;
	private View messageHint;

	/** Each +/- in the goods list sends the signed price change. */
	private Handler cartHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// E.g. adding a 12.5 item sends +12.5, and removing it sends -12.5.
			total += (Float) msg.obj;
			showCart();
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.commodity_main_activity);
		SetWindow.statusBarColor(this, getResources().getColor(R.color.transparent2));
		Intent intent = getIntent();
		bId = intent.getStringExtra("bId");
		shopName = intent.getStringExtra("scenicName");

		title = (TextView) findViewById(R.id.comm_title);
		// The name from the extras shows until the response replaces it.
		title.setText(TextUtils.isEmpty(shopName) ? "商家" : shopName);
		cartNum = (TextView) findViewById(R.id.comm_cart_num);
		cartTotal = (TextView) findViewById(R.id.comm_cart_total);
		messageHint = findViewById(R.id.comm_message_hint);
		findViewById(R.id.comm_back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		findViewById(R.id.comm_message).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Opening the message screen clears the hint.
				messageHint.setVisibility(View.GONE);
				startActivity(new Intent(CommodityMainActivity.this, MessageManageActivity.class));
			}
		});
		findViewById(R.id.comm_cart_submit).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				submitCart();
			}
		});

		View header = getLayoutInflater().inflate(R.layout.commodity_main_header, null);
		shopNameTv = (TextView) header.findViewById(R.id.comm_shop_name);
		shopGrade = (TextView) header.findViewById(R.id.comm_shop_grade);
		shopAddress = (TextView) header.findViewById(R.id.comm_shop_address);
		shopPhone = (TextView) header.findViewById(R.id.comm_shop_phone);
		shopHours = (TextView) header.findViewById(R.id.comm_shop_hours);
		shopTags = (TextView) header.findViewById(R.id.comm_shop_tags);
		shopIntro = (TextView) header.findViewById(R.id.comm_shop_intro);
		goodsEmpty = (TextView) header.findViewById(R.id.comm_goods_empty);
		shopAddress.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (bShop != null) {
					Intent intent = new Intent(CommodityMainActivity.this, LookLocationActivity.class);
					Bundle bundle = new Bundle();
					bundle.putSerializable("bShop", bShop);
					intent.putExtra("bundle", bundle);
					startActivity(intent);
				}
			}
		});
		shopPhone.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Only the first number of a ";"-separated list is dialed. ACTION_DIAL opens the
				// dialer with the number and does not place the call.
				String phone = shopPhone.getText().toString().split(";")[0];
				if (phone.length() > 0) {
					startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phone)));
				}
			}
		});
		shopTags.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// FeatureActivity reads the tags from the static li that showShop sets.
				startActivity(new Intent(CommodityMainActivity.this, FeatureActivity.class));
			}
		});
		header.findViewById(R.id.comm_shop_comments).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(CommodityMainActivity.this, ViewcommentsActivity.class);
				intent.putExtra("bId", bId);
				intent.putExtra("shopType", "3");
				intent.putExtra("scenicName", shopName);
				startActivity(intent);
			}
		});

		ListView goodsList = (ListView) findViewById(R.id.comm_goods_list);
		// Added before setAdapter, and not selectable.
		goodsList.addHeaderView(header, null, false);
		// The adapter shares commdityList, so reloading that list below updates the rows. Price
		// changes come back through cartHandler.
		adapter = new CommdityListAdapter(this, commdityList, cartHandler, bId);
		goodsList.setAdapter(adapter);

		// Set for push arrivals. It only shows the hint and does not recount unread items.
		commHndler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				ChatApplication.nm.cancelAll();
				messageHint.setVisibility(View.VISIBLE);
			}
		};
		// Shows "共0件" and a zero total before any goods load.
		showCart();
		getShopAndGoods();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		commHndler = null;
	}

	/** 点评删除后刷新商家信息 */
	public void deleteComment() {
		getShopAndGoods();
	}

	private void showCart() {
		int num = 0;
		for (Commodity c : commdityList) {
			num += c.getNum();
		}
		// With nothing counted, the total is reset to 0, so leftovers from float sums cannot show.
		if (num == 0) {
			total = 0;
		}
		cartNum.setText("共" + num + "件");
		// Rounded to two places: a total of 28.833 gives 2883 / 100 = 28.83.
		cartTotal.setText("合计：" + Math.round(total * 100) / 100.0f + "元");
	}

	/** 商家详情和商品: P_NOT_GOODS_DETAILS without a gId answers the shop with its commdityList */
	private void getShopAndGoods() {
		// Without a network only the empty-list text changes, and no request is made.
		if (!NetworkUtil.isPingInternet()) {
			goodsEmpty.setText(getResources().getString(R.string.network_connect_error));
			return;
		}
		RequestParams params = ParamsUtil.getParams();
		params.put("bId", bId);
		HttpClientUtil.getAsyncHttpClient().post(HttpUrl.P_NOT_GOODS_DETAILS, params, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				try {
					JSONObject result = new JSONObject(new String(responseBody));
					// Any flag other than 1 goes to LoginUtil.valiIntfPermission and leaves the
					// page as it was.
					if (result.getInt("flag") != 1) {
						LoginUtil.valiIntfPermission(CommodityMainActivity.this, result);
						return;
					}
					JSONObject shop = result.getJSONObject("datas");
					showShop(shop);
					List<Commodity> goods = new Gson().fromJson(shop.getJSONArray("commdityList").toString(),
							new TypeToken<List<Commodity>>() {
							}.getType());
					// The parsed goods replace the old list, so the counts shown afterwards are
					// those in the response; showCart then recounts.
					commdityList.clear();
					commdityList.addAll(goods);
					adapter.notifyDataSetChanged();
					goodsEmpty.setVisibility(commdityList.isEmpty() ? View.VISIBLE : View.GONE);
					// Set after the visibility, so an earlier network or timeout message is
					// replaced once a response arrives.
					goodsEmpty.setText("暂无商品");
					showCart();
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
				// Only the text changes; goods already shown stay.
				goodsEmpty.setText(getResources().getString(R.string.time_out));
			}
		});
	}

	private void showShop(JSONObject shop) {
		shopName = shop.optString("shopName");
		title.setText(shopName);
		shopNameTv.setText(shopName);
		shopGrade.setText(text(shop, "gradeName", "") + "  人均：" + text(shop, "peopleSpend", "-") + "元");
		shopAddress.setText(text(shop, "address", ""));
		shopPhone.setText(text(shop, "phone", ""));
		shopHours.setText("营业时间：" + text(shop, "shopHours", "-"));
		shopIntro.setText(Html.fromHtml(text(shop, "shopIntro", "")));
		String tags = text(shop, "tagNames", "");
		// An empty tag string gives no tags rather than one empty tag, which hides the tags line.
		li = tags.length() > 0 ? tags.split(",") : new String[0];
		shopTags.setText(tags.replace(",", "  "));
		shopTags.setVisibility(li.length > 0 ? View.VISIBLE : View.GONE);
		// A fresh BShop carrying the name, address and coordinates, passed to LookLocationActivity
		// when the address is tapped.
		bShop = new ScenicSpotBean.BShop();
		bShop.setShopName(shopName);
		bShop.setAddress(text(shop, "address", ""));
		bShop.setCoordX(shop.optString("coordX"));
		bShop.setCoordY(shop.optString("coordY"));
	}

	/** A value, or def when it is missing, empty or "null". */
	private static String text(JSONObject o, String key, String def) {
		String s = o.optString(key);
		// The text "null" counts as missing, like an empty value.
		return TextUtils.isEmpty(s) || "null".equals(s) ? def : s;
	}

	/** 去结算: opens the order page with the chosen goods. */
	private void submitCart() {
		final List<Commodity> chosen = new ArrayList<Commodity>();
		for (Commodity c : commdityList) {
			// Only goods with a count above zero go to the order page.
			if (c.getNum() > 0) {
				chosen.add(c);
			}
		}
		if (chosen.isEmpty()) {
			ToastUtils.showToast(this, "请先选择商品");
			return;
		}
		// The chosen goods travel in a serializable CommodityMap under "maps", together with the
		// shop name and bId.
		CommodityMap maps = new CommodityMap();
		maps.setCommdityList(chosen);
		Intent intent = new Intent(CommodityMainActivity.this, IndentActivity.class);
		Bundle bundle = new Bundle();
		bundle.putString("name", shopName);
		bundle.putString("bId", bId);
		bundle.putSerializable("maps", maps);
		intent.putExtras(bundle);
		startActivity(intent);
	}
}
