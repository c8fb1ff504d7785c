/*
 * Shows the businesses near one shop, filtered by a service type, and opens the tapped entry's
 * detail page. onCreate reads the shop and the service type id from the Intent, builds the header
 * title from them, then posts one query using the shop's coordinates. On a successful reply the
 * callback replaces `list` and builds a new adapter on it. The item click listener reads from that
 * same `list`, so list positions and adapter rows stay aligned. `pageNumber` is never changed in
 * this class, so only page 1 is requested.
 */
package com.yq.yqc.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.yq.common.ParamsUtil;
import com.yq.yqc.R;
import com.yq.yqc.adapter.SurrbunAdapter;
import com.yq.yqc.bean.ScenicHomeRemShopBean;
import com.yq.yqc.bean.ScenicSpotBean;
import com.yq.yqc.bean.Surrbuninfo;
import com.yq.yqc.net.HttpUrl;
import com.yq.yqc.utils.GsonUtil;
import com.yq.yqc.utils.HttpClientUtil;
import com.yq.yqc.utils.NetworkUtil;
import com.yq.yqc.utils.SetWindow;
import com.yq.yqc.utils.ToastLog;
import com.yq.yqc.utils.ToastUtils;
import com.yq.yqc.utils.login.LoginUtil;
import com.yq.yqc.widget.DiversityProgressDialog;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 
 * <ul>
 * <li>附近的商家</li>
 * </ul>
 */
public class SurrBunActivity extends Activity {

	ListView surrBuness;
	private Context context = this;
	/**
	 * Required: getCurrentTitle and surrB both dereference it, so a launch without the "bundle"
	 * extra or its "bShop" entry fails in onCreate.
	 */
	ScenicSpotBean.BShop bShop = null;
	/**
	 * Defaults to 0 when the extra is absent; then no branch of getCurrentTitle matches and the
	 * title stays "".
	 */
	int serviceTypeIds = 0;
	String title = "";
	int pageNumber = 1;// 分页页码
	SurrbunAdapter surroundingAdapter;
	Surrbuninfo infos;
	/**
	 * Replaced by the server's list on success, so click positions index into the list the current
	 * adapter was built from.
	 */
	List<Surrbuninfo.Surrbuninfos> list;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_surr_bun);
		surrBuness = (ListView) findViewById(R.id.surrBuness);
		infos = new Surrbuninfo();
		list = new ArrayList<Surrbuninfo.Surrbuninfos>();
		bShop = (ScenicSpotBean.BShop) getIntent().getBundleExtra("bundle").getSerializable("bShop");
		serviceTypeIds = getIntent().getIntExtra("serviceTypeIds", 0);
		// Must run before initTopView, which copies `title` into the header only once; in the
		// reverse order the header stays empty.
		getCurrentTitle();
		initTopView();
		surrB(bShop);
		surrBuness.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
				// The shop type arrives as a numeric string, and a non-numeric value makes
				// parseInt throw. Types other than the two constants ignore the tap.
				if (Integer.parseInt(list.get(arg2).getShopType()) == ScenicHomeRemShopBean.SHOPTYPE_SCENIC) {// 景点
					Intent intent = new Intent(SurrBunActivity.this, ScenicspotActivity.class);
					intent.putExtra("scenicName", list.get(arg2).getShopName());
					intent.putExtra("scenicId", list.get(arg2).getScenicId());
					intent.putExtra("bId", list.get(arg2).getbId()); // 商铺B端ID
					// Both branches pass the same name, ids and sourceType "5"; they differ only
					// in the target activity and the ShopType string.
					intent.putExtra("ShopType", "2");
					intent.putExtra("sourceType", "5");
					startActivity(intent);
				} else if (Integer.parseInt(list.get(arg2).getShopType()) == ScenicHomeRemShopBean.SHOPTYPE_SHOPS) {// 商铺
					Intent intent2 = new Intent(SurrBunActivity.this, CommodityMainActivity.class);
					intent2.putExtra("scenicName", list.get(arg2).getShopName());
					intent2.putExtra("scenicId", list.get(arg2).getScenicId());
					intent2.putExtra("bId", list.get(arg2).getbId()); // 商铺B端ID
					intent2.putExtra("ShopType", "3");
					intent2.putExtra("sourceType", "5");
					startActivity(intent2);
				}

			}
		});
		SetWindow.statusBarColor(this, getResources().getColor(R.color.transparent2));
	}

	private void initTopView() {
		findViewById(R.id.gobackImage).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
		findViewById(R.id.gobackAction).setVisibility(View.GONE);
		((TextView) findViewById(R.id.gobackTitle)).setText(title);
	}

	/**
	 * 根据服务类别生成标题
	 */
	private void getCurrentTitle() {
		// Example: with serviceTypeIds equal to SERVICE_TYPE_ID_FOOD the title becomes the shop
		// name followed by "附近的美食". Any value outside the four constants leaves title as "".
		String shopName = bShop.getShopName();
		if (serviceTypeIds == HttpUrl.SERVICE_TYPE_ID_SCENIC)
			title = shopName + "附近的景点";
		else if (serviceTypeIds == HttpUrl.SERVICE_TYPE_ID_FOOD)
			title = shopName + "附近的美食";
		else if (serviceTypeIds == HttpUrl.SERVICE_TYPE_ID_STAY)
			title = shopName + "附近的住宿";
		else if (serviceTypeIds == HttpUrl.SERVICE_TYPE_ID_RECREATION)
			title = shopName + "附近的游乐";
	}

	/**
	 * 查询商家附近的商铺
	 */
	public void surrB(ScenicSpotBean.BShop bShop) {
		// When offline, only a toast is shown; no dialog is opened and no request is sent.
		if (NetworkUtil.isPingInternet()) {
			DiversityProgressDialog.showDialogForLoading(this, "数据加载中...", true);
			RequestParams params = ParamsUtil.getParams();
			params.add("coordX", bShop.getCoordX());
			params.add("coordY", bShop.getCoordY());
			// Always "1" here, because pageNumber is not incremented anywhere in this class.
			params.add("pageNumber", String.valueOf(pageNumber));
			params.add("serviceTypeIds", String.valueOf(serviceTypeIds));
			AsyncHttpClient httpc = HttpClientUtil.getAsyncHttpClient();
			httpc.setTimeout(20000);
			httpc.post(HttpUrl.P_NOT_CIRCUMJACENT_SHOP, params, new AsyncHttpResponseHandler() {
				@Override
				public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
					// The dialog is hidden before parsing, so it also closes when the reply is
					// malformed and the JSONException path is taken.
					DiversityProgressDialog.hideDialogForLoading();
					try {
						JSONObject jsonObj = new JSONObject(new String(responseBody));
						// flag 1 means data. Every other flag goes to LoginUtil.valiIntfPermission
						// with the whole reply.
						if (jsonObj.getInt("flag") == 1) {
							String datas = jsonObj.getString("datas");
							infos = GsonUtil.gsonToBean(datas, Surrbuninfo.class);
							if (infos == null) {
								ToastLog.showToast(getApplicationContext(), "查询数据为空");
							} else {
								list = infos.getList();
								// On a null or empty list, a toast is shown and any adapter
								// already set stays in place.
								if (list != null && list.size() > 0) {
									surroundingAdapter = new SurrbunAdapter(getApplicationContext(), list);
									surrBuness.setAdapter(surroundingAdapter);
								} else {
									ToastLog.showToast(getApplicationContext(), "查询数据为空");
								}
							}
						} else {
							LoginUtil.valiIntfPermission(context, jsonObj);
						}
					} catch (JSONException e) {
						// A malformed reply is only logged; the user sees no message.
						e.printStackTrace();
					}
				}

				@Override
				public void onFailure(int statusCode, Header[] headers, byte[] responseBody,
						Throwable error) {
					DiversityProgressDialog.hideDialogForLoading();
					// Every failure, whatever its cause, shows the time_out string.
					ToastUtils.showToast(SurrBunActivity.this, getResources().getString(R.string.time_out));
				}
			});
		} else {
			ToastUtils.showToast(SurrBunActivity.this, getResources().getString(R.string.network_connect_error));
		}

	};
}
