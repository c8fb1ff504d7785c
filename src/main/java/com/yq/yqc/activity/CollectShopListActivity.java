/*
 * Shows the signed-in user's favourited shops for the bId passed in the intent, both as markers on
 * a Baidu map and as a list under it. onCreate reads the title and bId, builds the views and then
 * calls getShopList. A successful response fills shopList, and both the markers and the list
 * adapter are built from it. Tapping a marker grows the map to full height, hides the list and
 * fills the bottom info panel. Tapping the map or the "into list" text sets the map back to
 * dimen_650px and shows the list again. The MapView lifecycle is forwarded from onResume, onPause
 * and onDestroy.
 */
package com.yq.yqc.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BaiduMap.OnMapClickListener;
import com.baidu.mapapi.map.BaiduMap.OnMarkerClickListener;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapPoi;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.model.LatLng;
import com.google.gson.reflect.TypeToken;
import com.lidroid.xutils.BitmapUtils;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.yq.chat.ChatApplication;
import com.yq.common.ParamsUtil;
import com.yq.yqc.R;
import com.yq.yqc.adapter.SelectScenicRemShopAdapter;
import com.yq.yqc.bean.ScenicHomeRemShopBean;
import com.yq.yqc.net.HttpUrl;
import com.yq.yqc.utils.GsonUtil;
import com.yq.yqc.utils.NetworkUtil;
import com.yq.yqc.utils.SetWindow;
import com.yq.yqc.utils.ToastLog;
import com.yq.yqc.utils.ToastUtils;
import com.yq.yqc.utils.login.LoginUtil;
import com.yq.yqc.view.MeasureListView;

import java.util.List;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 收藏的商家列表
 */
public class CollectShopListActivity extends Activity implements OnClickListener{
	/**
	 * The activity itself, used as the context for login redirects and permission checks.
	 */
	private Context context = CollectShopListActivity.this;
	// 顶部文字资源
	private LinearLayout gobackImage;
	private TextView gobackTitle, gobackAction;

	private String title = "";
	private String bId = "";
	/**
	 * User preferences from ChatApplication; getShopList reads userId and token from them.
	 */
	SharedPreferences shared = null;

	/**
	 * Stays null until a successful response arrives. Item clicks index into it, which matches the
	 * rows because the adapter is built from this same list.
	 */
	private List<ScenicHomeRemShopBean> shopList = null;
	private SelectScenicRemShopAdapter mAdapter = null;
	
	private MeasureListView mListView;
	TextView scenic_shop_gointo_list;
	LinearLayout shopIsEmpty;
	FrameLayout mMarkerInfoLy;
	// 地图相关
	private MapView mMapView = null;
	private BaiduMap mBaiduMap = null;
	/**
	 * One descriptor shared by every marker, recycled in onDestroy.
	 */
	private BitmapDescriptor mIconMaker = null;
	

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_scenic_area_shop_list);

		shared = ChatApplication.getUserBInfoShared();

		title = getIntent().getStringExtra("shopName");
		bId = getIntent().getStringExtra("bId");

		// initTop needs title from the intent. initView has to run before getShopList and the
		// click setup, because the response callback and both map listeners use views and
		// mBaiduMap assigned there.
		this.initTop();
		this.initView();
		this.getShopList();
		
		this.initMarkerClickEvent();
		this.initMapClickEvent();
		SetWindow.statusBarColor(this, getResources().getColor(R.color.transparent2));
	}

	/**
	 * 获取收藏的商家列表，未登录时跳转到登录页
	 */
	private void getShopList() {
		String userId = shared.getString("userId", "");
		String token = shared.getString("token", "");
		// A stored literal "null" counts as missing, just like an empty string. In either case the
		// user is sent to login and no request is made.
		if (TextUtils.isEmpty(userId) || TextUtils.equals(userId, "null") || TextUtils.isEmpty(token) || TextUtils.equals(token, "null")) {
			ToastLog.showToast(getApplicationContext(), getResources().getString(R.string.collect_shop_gotologin));
			LoginUtil.gotoLogin(context);
			return;
		}
		// With no network the method returns after the toast, so the views keep their layout
		// defaults.
		if (!NetworkUtil.isPingInternet()) { // 如果手机没网络
			ToastUtils.showToast(CollectShopListActivity.this, getResources().getString(R.string.network_connect_error));
			return;
		}
		
		AsyncHttpClient httpc = new AsyncHttpClient();
		RequestParams params = ParamsUtil.getParams();
		params.put("userId", userId);
		params.put("token", token);
		params.put("pFavoritesShop.bId", bId);
		// 20 second timeout. Every failure, not only a timeout, shows the time_out toast in
		// onFailure.
		httpc.setTimeout(20000);
		httpc.post(HttpUrl.P_LOGIN_GET_SHOP_LIST_FAVOR, params, new AsyncHttpResponseHandler() {
			public void onSuccess(int arg0, Header[] arg1,
					byte[] arg2) {
				try {
					JSONObject result = new JSONObject(new String(arg2));
					// flag 1 is treated as success. Any other flag passes the whole result to
					// LoginUtil.valiIntfPermission.
					if(result.getInt("flag") == 1){
						String data = result.getString("data");
						shopList = GsonUtil.gsonToList(data, new TypeToken<List<ScenicHomeRemShopBean>>() {}.getType());
						// With data, the map and list are shown and the empty panel, info panel
						// and "into list" link are hidden. With an empty or null list, only the
						// empty panel is shown.
						if(shopList != null && shopList.size() > 0){
							shopIsEmpty.setVisibility(View.GONE);
							mMapView.setVisibility(View.VISIBLE);
							mMarkerInfoLy.setVisibility(View.GONE);
							mListView.setVisibility(View.VISIBLE);
							scenic_shop_gointo_list.setVisibility(View.GONE);
							
							// Markers and list rows are built from the same bean objects, so a
							// marker and its row describe the same shop.
							addInfosOverlay(shopList);
							mAdapter = new SelectScenicRemShopAdapter(shopList, CollectShopListActivity.this, null);
							mListView.setAdapter(mAdapter);
						}else{
							ToastUtils.showToast(getApplicationContext(), getResources().getString(R.string.collect_shop_no_data));
							shopIsEmpty.setVisibility(View.VISIBLE);
							mMapView.setVisibility(View.GONE);
							mMarkerInfoLy.setVisibility(View.GONE);
							mListView.setVisibility(View.GONE);
							scenic_shop_gointo_list.setVisibility(View.GONE);
						}
					} else {
						LoginUtil.valiIntfPermission(context, result);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			public void onFailure(int arg0, Header[] arg1,
					byte[] arg2, Throwable arg3) {
				ToastUtils.showToast(CollectShopListActivity.this, getResources().getString(R.string.time_out));
			}
		});
	}
	
	/** 初始化顶部 */
	private void initTop() {
		/** 查询返回文字资源并设置标题文字 */
		gobackImage = (LinearLayout) findViewById(R.id.gobackImage);
		gobackTitle = (TextView) findViewById(R.id.gobackTitle);
		gobackAction = (TextView) findViewById(R.id.gobackAction);

		gobackImage.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});

		gobackTitle.setText(title);
		gobackAction.setText(getResources().getString(
				R.string.collect_shop_know_about));
		// This action only toasts its own label text.
		gobackAction.setOnClickListener(new OnClickListener() {

			public void onClick(View v) {
				ToastLog.showToast(
						getApplicationContext(),
						getResources().getString(
								R.string.collect_shop_know_about));
			}
		});
	}

	/**
	 * 初始化布局
	 */
	private void initView() {
		shopIsEmpty = (LinearLayout)findViewById(R.id.shopIsEmpty);
		mListView = (MeasureListView) findViewById(R.id.scenic_shop_list);
		mListView.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Empty or "0" shop types become 2. For example "" gives 2, "0" gives 2 and "3"
				// gives 3. A type matching neither constant below makes the click do nothing.
				int shopType = 2; // 商家类型，为空或0时按2处理
				
				String shopTypeStr = shopList.get(position).getShopType();
				if(!TextUtils.isEmpty(shopTypeStr)){
					shopType = Integer.parseInt(shopTypeStr);
					if(shopType == 0){
						shopType = 2;
					}
				}
				// Both branches send the same extras except the target activity and ShopType ("2"
				// or "3"). scenicName is this screen's title, not the tapped shop's name.
				if(shopType == ScenicHomeRemShopBean.SHOPTYPE_SCENIC){
					Intent intent = new Intent(CollectShopListActivity.this, ScenicspotActivity.class);
					intent.putExtra("scenicName", title);
					intent.putExtra("bId", shopList.get(position).getbId());
					intent.putExtra("scenicId", shopList.get(position).getScenicAreaId());
					intent.putExtra("ShopType", "2");
					intent.putExtra("sourceType", "1");
					startActivity(intent);
				}else if(shopType == ScenicHomeRemShopBean.SHOPTYPE_SHOPS){
					Intent intent = new Intent(CollectShopListActivity.this, CommodityMainActivity.class);
					intent.putExtra("scenicName", title);
					intent.putExtra("bId", shopList.get(position).getbId());
					intent.putExtra("scenicId", shopList.get(position).getScenicAreaId());
					intent.putExtra("ShopType", "3");
					intent.putExtra("sourceType", "1");
					startActivity(intent);
				}
			}
		});
		
		// 地图相关
		mMapView = (MapView) findViewById(R.id.mMapView);
		mBaiduMap = mMapView.getMap();
		mMapView.showZoomControls(false); // 不显示缩放控件
		mMapView.showScaleControl(false); // 不显示比例尺控件
		// The marker icon is loaded once here and reused for every marker.
		mIconMaker= BitmapDescriptorFactory.fromResource(R.drawable.maker);
		
		scenic_shop_gointo_list = (TextView)findViewById(R.id.scenic_shop_gointo_list);
		scenic_shop_gointo_list.setOnClickListener(this);
		mMarkerInfoLy = (FrameLayout)findViewById(R.id.mMarkerInfoLy);
	}
	
	
	
	/**
	 * 把地点缀到地图上
	 * @param list
	 */
    public void addInfosOverlay(List<ScenicHomeRemShopBean> list){
        // Clearing first stops a repeat call from stacking duplicate markers.
        mBaiduMap.clear();
        LatLng latLng = null;
        Marker marker = null;
        OverlayOptions options;
        for (ScenicHomeRemShopBean info : list) {
        	// CoordY is used as latitude and CoordX as longitude. A shop missing either value gets
        	// no marker but still appears in the list.
        	String latitudeStr = info.getCoordY();
    		String longitudeStr = info.getCoordX();
    		
    		if (!TextUtils.isEmpty(latitudeStr) && !TextUtils.isEmpty(longitudeStr)) {
	            // 位置
	            latLng = new LatLng(Double.parseDouble(latitudeStr),Double.parseDouble(longitudeStr));
	            // 图标
	            options = new MarkerOptions().position(latLng).icon(mIconMaker).zIndex(5);
	            // The bean is stored in the marker's Bundle under "info", and the marker click
	            // handler reads it back from there.
	            marker = (Marker) mBaiduMap.addOverlay(options);
	            Bundle bundle = new Bundle();
	            bundle.putSerializable("info", info);
	            marker.setExtraInfo(bundle);
    		}
        }
        // 将地图移到到最后一个经纬度位置
        if (latLng != null) {
            MapStatusUpdate u = MapStatusUpdateFactory.newLatLng(latLng);
            mBaiduMap.setMapStatus(u);
        }
    }

    /**
     * 初始化Marker点击事件
     */
	private void initMarkerClickEvent(){
        // 对Marker的点击
        mBaiduMap.setOnMarkerClickListener(new OnMarkerClickListener() {
            public boolean onMarkerClick(Marker marker) {
                // Gets the bean stored by addInfosOverlay.
                ScenicHomeRemShopBean info = (ScenicHomeRemShopBean) marker.getExtraInfo().get("info");
                
                LayoutParams params = mMapView.getLayoutParams();
				// MATCH_PARENT lets the map fill the screen while the list is hidden. The width is
				// assigned back unchanged.
				params.height = LayoutParams.MATCH_PARENT;
				params.width = params.width;
				mMapView.setLayoutParams(params);
				mListView.setVisibility(View.GONE);
				scenic_shop_gointo_list.setVisibility(View.VISIBLE);
				
				mMarkerInfoLy.setVisibility(View.VISIBLE);
				popupInfo(mMarkerInfoLy, info);
                // Returning true consumes the tap.
                return true;
            }
        });
	}

	/**
	 * 根据marker信息显示地图底部浮窗信息
	 * @param mMarkerLy
	 * @param info
	 */
	protected void popupInfo(FrameLayout mMarkerLy, ScenicHomeRemShopBean info) {
		// The ViewHolder is created on the first tap and cached as the panel's tag, so later taps
		// reuse its views and its single BitmapUtils.
		if (mMarkerLy.getTag() == null) {
			ViewHolder viewHolder = new ViewHolder();
			viewHolder.bitmapUtils = new BitmapUtils(getApplicationContext());
			viewHolder.mMarkerInfoImage = (ImageView) mMarkerLy.findViewById(R.id.mMarkerInfoImage);
			viewHolder.mMarkerInfoName = (TextView) mMarkerLy.findViewById(R.id.mMarkerInfoName);
			viewHolder.mMarkerInfoGrade = (TextView) mMarkerLy.findViewById(R.id.mMarkerInfoGrade);
			viewHolder.mMarkerInfoCollocet = (TextView) mMarkerLy.findViewById(R.id.mMarkerInfoCollocet);
			viewHolder.mMarkerInfoDesc = (TextView) mMarkerLy.findViewById(R.id.mMarkerInfoDesc);
			mMarkerLy.setTag(viewHolder);
		}
		ViewHolder viewHolder = (ViewHolder) mMarkerLy.getTag();
		
        if (!TextUtils.isEmpty(info.getShopPic())) {
        	viewHolder.bitmapUtils.configDefaultLoadingImage(R.drawable.city_pic_no);
    		viewHolder.bitmapUtils.configDefaultLoadFailedImage(R.drawable.city_pic_no);
    		// The URL is PIC_TEST, then the shop's picture path, then PIC_SIZE_180. city_pic_no
    		// shows while loading and on failure. A shop with no picture shows ic_launcher
    		// instead.
    		viewHolder.bitmapUtils.display(viewHolder.mMarkerInfoImage, HttpUrl.PIC_TEST + info.getShopPic() + HttpUrl.PIC_SIZE_180);
		} else {
			viewHolder.mMarkerInfoImage.setImageResource(R.drawable.ic_launcher);
		}

		viewHolder.mMarkerInfoName.setText(info.getShopName());
		viewHolder.mMarkerInfoGrade.setText(info.getGradeName()); //  商家等级
		// The favourite count goes directly before the "collecting" label text.
		viewHolder.mMarkerInfoCollocet.setText(info.getFavornum() + getResources().getString(R.string.string_collecting));
		if(TextUtils.isEmpty(info.getShopIntro())){
			viewHolder.mMarkerInfoDesc.setText(Html.fromHtml(""));
		}else{
			// The intro is rendered as HTML.
			viewHolder.mMarkerInfoDesc.setText(Html.fromHtml(info.getShopIntro())); // 商家描述
		}
	}

	/**
	 * 初始化地图点击事件
	 */
	private void initMapClickEvent(){
		mBaiduMap.setOnMapClickListener(new OnMapClickListener() {
            public boolean onMapPoiClick(MapPoi arg0) {
            	
                // POI taps are not handled.
                return false;
            }

			
			@Override
			public void onMapClick(LatLng arg0) {
				// Resets the layout the same way as the "into list" click and also hides any info
				// window.
				LayoutParams params = mMapView.getLayoutParams();
				params.height = (int) getResources().getDimension(R.dimen.dimen_650px);
				params.width = params.width;
				mMapView.setLayoutParams(params);
				mListView.setVisibility(View.VISIBLE);
				scenic_shop_gointo_list.setVisibility(View.GONE);
				mMarkerInfoLy.setVisibility(View.GONE);
				mBaiduMap.hideInfoWindow();
			}
        });
	}

	/**
	 * 缓存浮窗中的控件
	 */
	private class ViewHolder {
		BitmapUtils bitmapUtils;
		ImageView mMarkerInfoImage;
		TextView mMarkerInfoName;
		TextView mMarkerInfoGrade;
		TextView mMarkerInfoCollocet;
		TextView mMarkerInfoDesc;
	}

	@Override
	public void onClick(View v) {
		// Only the "into list" text is registered with this listener, in initView.
		switch (v.getId()) {
		case R.id.scenic_shop_gointo_list: // 进入列表页面
			LayoutParams params = mMapView.getLayoutParams();
			params.height = (int) getResources().getDimension(R.dimen.dimen_650px);
			params.width = params.width;
			mMapView.setLayoutParams(params);
			mListView.setVisibility(View.VISIBLE);
			scenic_shop_gointo_list.setVisibility(View.GONE);
			mMarkerInfoLy.setVisibility(View.GONE);
			break;
		}
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		mMapView.onResume();
		// Every resume cancels all notifications held by ChatApplication.nm.
		ChatApplication.nm.cancelAll();
	}

	@Override
	protected void onPause() {
		// The map is paused before the activity, and destroyed before the activity in onDestroy.
		mMapView.onPause();
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		mMapView.onDestroy();
		// Recycling happens after the map is destroyed, so no marker still draws with the icon.
		if (mIconMaker != null) {
			mIconMaker.recycle();
		}
		super.onDestroy();
	}
}
