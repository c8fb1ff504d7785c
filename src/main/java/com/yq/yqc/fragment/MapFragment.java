/*
 * Shows the shops held by the hosting ShangPuActivity as Baidu map markers, with a ViewPager of
 * info cards beneath, one card per shop that has both coordinates. Each marker's extras hold the
 * shop's index in the data list, while pager pages count only shops with coordinates, so
 * pageIndexOf and dataIndexOf convert between the two. A marker tap or a page swipe calls
 * changeMark, which clears and redraws every marker and card with the selected shop highlighted;
 * oldMark, currentMark and clickMark stop the two paths from triggering each other. Map taps and
 * drags hide the pager, and in the current city a button requests one location fix and marks the
 * user's position.
 */
package com.yq.yqc.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.location.Address;
import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapPoi;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.model.LatLng;
import com.lidroid.xutils.BitmapUtils;
import com.yq.yqc.R;
import com.yq.yqc.activity.CommodityMainActivity;
import com.yq.yqc.activity.ScenicspotActivity;
import com.yq.yqc.activity.ShangPuActivity;
import com.yq.yqc.bean.SPModel;
import com.yq.yqc.net.HttpUrl;
import com.yq.yqc.utils.StringUtil;
import com.yq.yqc.utils.ToastLog;

import java.util.ArrayList;
import java.util.List;

public class MapFragment extends Fragment {

	public static final String TAG = MapFragment.class.getSimpleName();

	private MapView mMapView;

	private BaiduMap baiduMap;
	/**
	 * Shared scratch icon for the next marker; when a shop's type code matches no switch case, the
	 * icon chosen for the previous shop is reused, or null for the first shop.
	 */
	private BitmapDescriptor mIconMaker = null;
	/**
	 * Shop list read from the activity in initData; marker extras, pageIndexOf, dataIndexOf and
	 * the card click handler all index into it.
	 */
	private List<SPModel> data;

	/**
	 * Cards built in marker order for shops with coordinates only, so a position here is a pager
	 * page, not a data index; it is rebuilt on every redraw.
	 */
	private List<LinearLayout> layouts;
	private ViewPager info_vp;

	/**
	 * Replaced by each popupInfo call; showTag reads it, so showTag is only valid inside popupInfo
	 * after the card's views have been found.
	 */
	private ViewHolder holder;

	private boolean isCurrentCity;

	private ImageView my_location_iv;
	private ShangPuActivity actvity;
	private SPModel info;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.mapfragment, null);
		mMapView = (MapView) view.findViewById(R.id.mapFragment_mMapView);
		// 获取地图控制器
		baiduMap = mMapView.getMap();
		// 隐藏缩放按钮
		mMapView.showZoomControls(false);
		// 不显示比例尺
		mMapView.showScaleControl(false);

		layouts = new ArrayList<LinearLayout>();

		info_vp = (ViewPager) view.findViewById(R.id.info_vp);

		my_location_iv = (ImageView) view.findViewById(R.id.mapfragment_location);

		// Runs after the map and pager views are found, because it draws markers and attaches the
		// pager adapter and listeners.
		initData();

		return view;
	}

	@Override
	public void onResume() {
		super.onResume();
		// The map view is forwarded the fragment's lifecycle so its rendering pauses and resumes
		// with the fragment.
		mMapView.onResume();
	}

	@Override
	public void onPause() {
		mMapView.onPause();
		super.onPause();
	}

	@Override
	public void onDestroyView() {
		// The location client is stopped before the map is destroyed, because its listener adds an
		// overlay to baiduMap when a fix arrives.
		if (mLocationClient != null) {
			mLocationClient.stop();
		}
		mMapView.onDestroy();
		super.onDestroyView();
	}

	/**
	 * Reads all input from the host activity; the cast fails with ClassCastException if the
	 * fragment is hosted by any other activity.
	 */
	public void initData() {
		// 获取传递过来的数据
		ShangPuActivity y = (ShangPuActivity) getActivity();
		data = y.getV();
		isCurrentCity = y.getIsCurrentCity();

		String centerX = y.getCenterX();
		String centerY = y.getCenterY();


		// 改变地图缩放级别
		if (!TextUtils.isEmpty(y.getRange())&&!TextUtils.equals(y.getRange(), "null")&&!TextUtils.equals(y.getRange(), "0")) {
			MapStatus zoom = new MapStatus.Builder().zoom(11).build();
			baiduMap.setMapStatus(MapStatusUpdateFactory.newMapStatus(zoom));
		}else if (!TextUtils.isEmpty(y.getRange())&&!TextUtils.equals(y.getRange(), "null")&&!TextUtils.equals(y.getRange(), "1")) {
			MapStatus zoom = new MapStatus.Builder().zoom(14).build();
			baiduMap.setMapStatus(MapStatusUpdateFactory.newMapStatus(zoom));
		}

		// Markers and cards are built before the click listeners are attached, and those listeners
		// read the data and layouts filled here.
		addInfosOverlay(data, centerX, centerY);
		initMarkerClickEvent();
		initMapClickEvent();
		// 当前城市显示自己位置
		if (isCurrentCity) {
			my_location_iv.setVisibility(View.VISIBLE);
			my_location_iv.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					initLocationClient();
				}
			});
		}

	}

	/**
	 * Clears the map and the card list, hides the pager, then draws every shop with its unselected
	 * icon and centers the camera.
	 */
	public void addInfosOverlay(List<SPModel> list, String centerX,
			String centerY) {
		baiduMap.clear();
		layouts.clear();
		info_vp.setVisibility(View.GONE);

		LatLng p = null;
		actvity = (ShangPuActivity) getActivity();

		for (int i = 0; i < list.size(); i++) {
			SPModel info = list.get(i);
			final String latitudeStr = info.getCoordY();
			final String longitudeStr = info.getCoordX();

			// The icon type is the activity's filter value, except that filters 0, 200 and 201
			// fall back to the shop's first listed type; e.g. filter 0 with shop types "102,103"
			// gives 102 and the eat icon. Integer.parseInt throws if that entry is not a number.
			String[] s = info.getServiceTypeIds().split(",");
			String string = actvity.getServiceTypeIds()+"";
			if (actvity.getServiceTypeIds()==0||actvity.getServiceTypeIds()==200||actvity.getServiceTypeIds()==201) {
				string = s[0];
			}
			int t = Integer.parseInt(string);
			switch (t) {
			case 100:
				mIconMaker = BitmapDescriptorFactory
						.fromResource(R.drawable.see_p);
				break;
			case 101:
				mIconMaker = BitmapDescriptorFactory
						.fromResource(R.drawable.sleep_p1);
				break;
			case 102:
				mIconMaker = BitmapDescriptorFactory
						.fromResource(R.drawable.eat_p);
				break;
			case 103:
				mIconMaker = BitmapDescriptorFactory
						.fromResource(R.drawable.play_p);
				break;
			case 105:
				mIconMaker = BitmapDescriptorFactory
						.fromResource(R.drawable.tc_p);
				break;

			default:
				break;
			}
			// A shop missing either coordinate gets no marker and no card, which is why pager
			// pages and data indices can differ.
			if (!TextUtils.isEmpty(latitudeStr)&& !TextUtils.isEmpty(longitudeStr)) {
				// LatLng takes latitude first, so getCoordY is read as latitude and getCoordX as
				// longitude.
				p = new LatLng(Double.parseDouble(latitudeStr),Double.parseDouble(longitudeStr));

				OverlayOptions option = new MarkerOptions().position(p)
						.icon(mIconMaker).zIndex(5);

				Marker marker = (Marker) baiduMap.addOverlay(option);

				Bundle arg0 = new Bundle();
				//使用i来进行标识
				arg0.putInt("info", i);
				marker.setExtraInfo(arg0);

				LinearLayout infoPopupInfo = popupInfo(info);
				layouts.add(infoPopupInfo);
			}

		}
		// A center from the activity overrides the camera target; otherwise the camera goes to the
		// last shop drawn, and p stays null if no shop has coordinates and no center is given.
		if (!TextUtils.isEmpty(centerX)&&!TextUtils.equals(centerX, "null")) {
			p = new LatLng(Double.parseDouble(centerY),Double.parseDouble(centerX));
		}
		// 移动到该点
		MapStatusUpdate update = MapStatusUpdateFactory.newLatLng(p);
		baiduMap.setMapStatus(update);

		// 初始化适配器
		info_vp.setAdapter(new MPagerAdapter());
		// 设置监听
		info_vp.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int arg0) {
				//viewpager切换时
				if (!clickMark) {
					// changeMark hides the pager, so it is made visible again after the redraw.
					currentMark = dataIndexOf(arg0);
					changeMark(oldMark, currentMark);
					info_vp.setVisibility(View.VISIBLE);
				}

			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {

			}

			@Override
			public void onPageScrollStateChanged(int arg0) {

			}
		});

	}

	private void initMarkerClickEvent() {
		// 对marker标注覆盖物的点击事件
		baiduMap.setOnMarkerClickListener(new BaiduMap.OnMarkerClickListener() {
			@Override
			public boolean onMarkerClick(Marker marker) {

				// 根据Marker的index，得到对应的InfoBean，然后更新ViewPager信息
				// 用于标记地图单击
				if (!(marker.getExtraInfo().get("info") instanceof Integer)) {
					return true;
				}
				int arg0 = marker.getExtraInfo().getInt("info");
				currentMark = arg0;
				clickMark = true;
				// changeMark hides the pager, so it is shown and positioned only after the redraw.
				changeMark(oldMark, currentMark);

				// 地图缩放
				ViewGroup.LayoutParams layoutParams = mMapView.getLayoutParams();
				// The map is set to fill its parent's height; the width is assigned its own value
				// and so stays unchanged.
				layoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
				layoutParams.width = layoutParams.width;
				mMapView.setLayoutParams(layoutParams);
				// 设置下方viewPager的显示
				info_vp.setVisibility(View.VISIBLE);
				// The marker stores a data index, but the pager needs the page index, which skips
				// shops without coordinates.
				info_vp.setCurrentItem(pageIndexOf(arg0));

				clickMark = false;
				return true;
			}
		});
	}

	/**
	 * Uses the same emptiness test as the marker loops, so page counting stays in step with which
	 * cards exist.
	 */
	private boolean hasCoords(SPModel m) {
		return !TextUtils.isEmpty(m.getCoordY()) && !TextUtils.isEmpty(m.getCoordX());
	}

	/**
	 * Counts shops with coordinates before dataIndex; for data [A with coords, B without, C with],
	 * dataIndex 2 gives page 1.
	 */
	private int pageIndexOf(int dataIndex) {
		int page = 0;
		for (int i = 0; i < dataIndex && i < data.size(); i++) {
			if (hasCoords(data.get(i))) {
				page++;
			}
		}
		return page;
	}

	/**
	 * Walks the data to the page-th shop with coordinates; for the same data, page 1 gives index
	 * 2. A page past the last such shop is returned unchanged.
	 */
	private int dataIndexOf(int page) {
		int left = page;
		for (int i = 0; i < data.size(); i++) {
			if (hasCoords(data.get(i))) {
				if (left == 0) {
					return i;
				}
				left--;
			}
		}
		return page;
	}

	/**
	 * Redraws all markers and cards, giving shop n the highlighted icon and every other shop the
	 * normal one; o is the previous selection, and oldMark becomes n when the loop reaches index
	 * o, or n itself when o equals n. E.g. o=2, n=5: index 2 sets oldMark to 5 and index 5 is
	 * highlighted. oldMark is only updated when that shop's type matches a case.
	 */
	private void changeMark(int o, int n) {
		baiduMap.clear();
		layouts.clear();
		info_vp.setVisibility(View.GONE);

		LatLng p = null;
		actvity = (ShangPuActivity) getActivity();

		for (int i = 0; i < data.size(); i++) {
			SPModel info = data.get(i);
			final String latitudeStr = info.getCoordY();
			final String longitudeStr = info.getCoordX();

			String[] s = info.getServiceTypeIds().split(",");
			String string = actvity.getServiceTypeIds()+"";
			if (actvity.getServiceTypeIds()==0||actvity.getServiceTypeIds()==200||actvity.getServiceTypeIds()==201) {
				string = s[0];
			}
			int t = Integer.parseInt(string);
			switch (t) {
			case 100:
				if (o == n&&i == n) {
					mIconMaker = BitmapDescriptorFactory.fromResource(R.drawable.see_p1);
					oldMark = n;
				}else if(i == o){
					mIconMaker = BitmapDescriptorFactory.fromResource(R.drawable.see_p);
					oldMark = n;
				}else if(i == n){
					mIconMaker = BitmapDescriptorFactory.fromResource(R.drawable.see_p1);
				}else {
					mIconMaker = BitmapDescriptorFactory.fromResource(R.drawable.see_p);
				}
				break;
			case 101:
				// For type 101 the selected shop gets sleep_p and the others sleep_p1, which
				// matches the sleep_p1 used as the normal icon in addInfosOverlay.
				if (o == n&&i == n) {
					mIconMaker = BitmapDescriptorFactory.fromResource(R.drawable.sleep_p);
					oldMark = n;
				}else if(i == o){
					mIconMaker = BitmapDescriptorFactory.fromResource(R.drawable.sleep_p1);
					oldMark = n;
				}else if(i == n){
					mIconMaker = BitmapDescriptorFactory.fromResource(R.drawable.sleep_p);
				}else {
					mIconMaker = BitmapDescriptorFactory.fromResource(R.drawable.sleep_p1);
				}
				break;
			case 102:
				if (o == n&&i == n) {
					mIconMaker = BitmapDescriptorFactory.fromResource(R.drawable.eat_p1);
					oldMark = n;
				}else if(i == o){
					mIconMaker = BitmapDescriptorFactory.fromResource(R.drawable.eat_p);
					oldMark = n;
				}else if(i == n){
					mIconMaker = BitmapDescriptorFactory.fromResource(R.drawable.eat_p1);
				}else {
					mIconMaker = BitmapDescriptorFactory.fromResource(R.drawable.eat_p);
				}
				break;
			case 103:
				if (o == n&&i == n) {
					mIconMaker = BitmapDescriptorFactory.fromResource(R.drawable.play_p1);
					oldMark = n;
				}else if(i == o){
					mIconMaker = BitmapDescriptorFactory.fromResource(R.drawable.play_p);
					oldMark = n;
				}else if(i == n){
					mIconMaker = BitmapDescriptorFactory.fromResource(R.drawable.play_p1);
				}else {
					mIconMaker = BitmapDescriptorFactory.fromResource(R.drawable.play_p);
				}
				break;
			case 105:
				if (o == n&&i == n) {
					mIconMaker = BitmapDescriptorFactory.fromResource(R.drawable.tc_p1);
					oldMark = n;
				}else if(i == o){
					mIconMaker = BitmapDescriptorFactory.fromResource(R.drawable.tc_p);
					oldMark = n;
				}else if(i == n){
					mIconMaker = BitmapDescriptorFactory.fromResource(R.drawable.tc_p1);
				}else {
					mIconMaker = BitmapDescriptorFactory.fromResource(R.drawable.tc_p);
				}
				break;

			default:
				break;
			}
			if (!TextUtils.isEmpty(latitudeStr)
					&& !TextUtils.isEmpty(longitudeStr)) {
				p = new LatLng(Double.parseDouble(latitudeStr),
						Double.parseDouble(longitudeStr));

				OverlayOptions option = new MarkerOptions().position(p)
						.icon(mIconMaker).zIndex(5);

				Marker marker = (Marker) (baiduMap.addOverlay(option));

				Bundle arg0 = new Bundle();
				// 把marker和数据下标关联起来
				arg0.putInt("info", i);
				marker.setExtraInfo(arg0);

				LinearLayout infoPopupInfo = popupInfo(info);
				layouts.add(infoPopupInfo);
			}

		}
	}

	/**
	 * oldMark is the data index currently highlighted and currentMark the latest selection;
	 * clickMark tells the page listener that a marker tap is moving the pager.
	 */
	int oldMark = 0, currentMark = 0;
	boolean clickMark = true;


	/**
	 * Attaches the map's tap and touch listeners; both only hide the card pager.
	 */
	private void initMapClickEvent() {
		// 对地图的总点击事件
		baiduMap.setOnMapClickListener(new BaiduMap.OnMapClickListener() {
			@Override
			public boolean onMapPoiClick(MapPoi arg0) {
				return false;
			}

			@Override
			public void onMapClick(LatLng arg0) {
				// 当地图处于点击状态时缩放到收起InfoWindow状态
				ViewGroup.LayoutParams layoutParams = mMapView
						.getLayoutParams();
				layoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
				layoutParams.width = layoutParams.width;
				mMapView.setLayoutParams(layoutParams);
				baiduMap.hideInfoWindow();
				info_vp.setVisibility(View.GONE);

			}
		});
		// 地图滑动、缩放事件监听
		baiduMap.setOnMapTouchListener(new BaiduMap.OnMapTouchListener() {

			@Override
			public void onTouch(MotionEvent event) {
				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					mLastX = event.getX();
					mLastY = event.getY();
					break;
				case MotionEvent.ACTION_MOVE:
					float dx = Math.abs(mLastX - event.getX());
					float dy = Math.abs(mLastY - event.getY());
					// A horizontal drag of 80 pixels hides the pager whenever it happens, while a
					// vertical one hides it only if the pager is showing; e.g. dx 30 and dy 100
					// with the pager shown hides it.
					if (dx >= delta || (dy >= delta && info_vp.isShown())) {
						info_vp.setVisibility(View.GONE);
					}
				}
			}
		});
	}

	/**
	 * Touch-down position used as the origin for the drag distance; delta is the threshold in
	 * pixels.
	 */
	float mLastX = 0.0f, mLastY = 0.0f;
	float delta = 80.0f;


	/**
	 * Builds one card for a shop from the shangpu_item layout, fills it from the model and the
	 * activity's current sort order, and returns it for the pager.
	 */
	protected LinearLayout popupInfo(SPModel info) {
		holder = new ViewHolder();

		LinearLayout layout = (LinearLayout) LayoutInflater.from(getActivity())
				.inflate(R.layout.shangpu_item, null);
		holder.image = (ImageView) layout.findViewById(R.id.shangpu_image);
		holder.name = (TextView) layout.findViewById(R.id.shangpu_name);
		holder.comments = (TextView) layout
				.findViewById(R.id.shangpu_comments);
		holder.distance = (TextView) layout
				.findViewById(R.id.shangpu_distance);
		holder.tuiJian = (TextView) layout
				.findViewById(R.id.shangpu_tuijian);
		holder.shouCang = (ImageView) layout.findViewById(R.id.shoucang_iv);
		holder.dengji = (TextView) layout.findViewById(R.id.shangpu_dengji);
		holder.dianping_num = (TextView) layout.findViewById(R.id.shangpu_dianping_num);
		holder.tag_tv_1=(TextView) layout.findViewById(R.id.tag_tv_1);
		holder.tag_tv_2=(TextView) layout.findViewById(R.id.tag_tv_2);
		holder.tag_tv_3=(TextView) layout.findViewById(R.id.tag_tv_3);
		holder.tag_tv_4=(TextView) layout.findViewById(R.id.tag_tv_4);
		holder.tag_tv_5=(TextView) layout.findViewById(R.id.tag_tv_5);
		holder.shop_type_tv=(ImageView) layout.findViewById(R.id.shop_type_tv);

		showTag(info.getTagList());
		holder.name.setText(StringUtil.getStringWithMaxLen(info.getShopName(),5));


		// The favorite count is shown with its suffix only when it is non-empty and not "0";
		// otherwise the view stays visible with whatever text the layout gives it.
		if (info.getFavornum()!=null&&!"".equals(info.getFavornum())&&!"0".equals(info.getFavornum())) {
			holder.comments.setVisibility(View.VISIBLE);
			holder.comments.setText(info.getFavornum() + "想去");
		}else {
			holder.comments.setVisibility(View.VISIBLE);
		}

		if (info.getCommnum()!=null&&!"".equals(info
				.getCommnum())&&!"0".equals(info
						.getCommnum())) {
			holder.dianping_num.setVisibility(View.VISIBLE);
			holder.dianping_num.setText(info.getCommnum()+"条点评");
		}else {
			holder.dianping_num.setVisibility(View.VISIBLE);
		}

		// When both counts are missing or zero, the review view shows the invitation text instead.
		if ((info.getFavornum()==null||"".equals(info.getFavornum())||"0".equals(info.getFavornum()))&&(info.getCommnum()==null||
				"".equals(info.getCommnum())||"0".equals(info.getCommnum()))) {
			holder.dianping_num.setVisibility(View.VISIBLE);
			holder.dianping_num.setText("快来做第一个点评人");
		}

		// The activity's sort order picks what the distance view shows: a distance formatted with
		// the activity's jname, the view count, a blank text for "commnum", or the service type
		// names for any other order.
		String orderBy=((ShangPuActivity)getActivity()).orderBy;

		if (orderBy.equals("distance")) {
			//距离
			if ((orderBy.equals("distance")&&info.getDistance()!=null
					&& info.getDistance()!=null && !"".equals(info.getDistance()) && !"0".equals(info.getDistance()))) {
				holder.distance.setVisibility(View.VISIBLE);
				holder.distance.setText(StringUtil.getDistance(((ShangPuActivity)getActivity()).jname, info.getDistance()));

			}else {
				holder.distance.setVisibility(View.GONE);
			}
		}else {
			if (orderBy!=null&&orderBy.equals("viewnum")) {
				//人气
				if (info.getViewnum()!=null&&!"".equals(info.getViewnum())&&!"0".equals(info.getViewnum())) {
					holder.distance.setVisibility(View.VISIBLE);
					holder.distance.setText("人气"+info.getViewnum());
				}else {
					holder.distance.setVisibility(View.GONE);
				}
			}else {
				if (orderBy!=null&&orderBy.equals("commnum")) {
					//点评数
					if (info.getCommnum()!=null&&!"".equals(info.getCommnum())&&!"0".equals(info	.getCommnum())) {
						holder.distance.setVisibility(View.VISIBLE);
						holder.distance.setText("");
					}else {
						holder.distance.setVisibility(View.GONE);
					}
				}else {
					holder.distance.setVisibility(View.VISIBLE);
					holder.distance.setText(info.getServiceTypeNames());
				}
			}
		}

		// A non-empty serviceTypeIds string on the activity picks the same badge for every card;
		// otherwise each shop's first listed type is used. Only codes 100 to 103 set a badge, and
		// any other code leaves the background as inflated.
		String serviceTypeIds=((ShangPuActivity)getActivity()).serviceTypeIds;

		if (serviceTypeIds!=null&&!"".equals(serviceTypeIds)) {
			int t1 = Integer.valueOf(serviceTypeIds);
			if (t1 == 100) {
				holder.shop_type_tv.setBackgroundResource(R.drawable.jd_tag);
			} else if (t1 == 102) {
				holder.shop_type_tv.setBackgroundResource(R.drawable.ms_tag);
			}else if (t1 == 101) {
				holder.shop_type_tv.setBackgroundResource(R.drawable.zs_tag);
			}else if (t1 == 103) {
				holder.shop_type_tv.setBackgroundResource(R.drawable.yl_tag);
			}
		}else {
			String[] s = info.getServiceTypeIds().split(",");

			int t = Integer.valueOf(s[0]);
			if (t == 100) {
				holder.shop_type_tv.setBackgroundResource(R.drawable.jd_tag);
			} else if (t == 102) {
				holder.shop_type_tv.setBackgroundResource(R.drawable.ms_tag);
			}else if (t == 101) {
				holder.shop_type_tv.setBackgroundResource(R.drawable.zs_tag);
			}else if (t == 103) {
				holder.shop_type_tv.setBackgroundResource(R.drawable.yl_tag);
			}
		}


		// 表示是推荐的
		if (info.getTagRecommend()!=null&&info.getTagRecommend().equals("1")) {
			holder.tuiJian.setVisibility(View.VISIBLE);
		} else {
			holder.tuiJian.setVisibility(View.INVISIBLE);
		}
		// 表示为已收藏状态
		if (info.getIsFavorites()!=null&&info.getIsFavorites().equals("1")) {
			holder.shouCang.setVisibility(View.VISIBLE);
		} else {
			holder.shouCang.setVisibility(View.INVISIBLE);
		}
		if (info.getGradeName()!=null) {
			holder.dengji.setVisibility(View.VISIBLE);
			holder.dengji.setText(info.getGradeName());
		}else {
			holder.dengji.setVisibility(View.INVISIBLE);
		}
		// Without a picture, shopType "1" and "2" choose different placeholders and other values
		// leave the image as inflated; Integer.valueOf throws if shopType is not numeric.
		if (info.getShopPic() == null) {
			if (Integer.valueOf(info.getShopType()) == 1) {
				holder.image.setImageResource(R.drawable.scenic_pic_no);
			} else if (Integer.valueOf(info.getShopType()) == 2) {
				holder.image.setImageResource(R.drawable.shop_image_no);
			}
		} else {
			// The picture URL is the shopPic path between the HttpUrl prefix and size suffix, and
			// city_pic_no is shown while loading and if loading fails.
			BitmapUtils bitmapUtils = new BitmapUtils(getActivity());
			String url = HttpUrl.PIC_TEST + info.getShopPic() + HttpUrl.PIC_SIZE_180;
			bitmapUtils.configDefaultLoadingImage(R.drawable.city_pic_no);
			bitmapUtils.configDefaultLoadFailedImage(R.drawable.city_pic_no);
			bitmapUtils.display(holder.image, url);
		}
		return layout;
	}

	/**
	 * Views of a single card, looked up once in popupInfo so showTag and the binding code can
	 * reach them.
	 */
	class ViewHolder {

		TextView name;
		TextView dianping_num;
		TextView comments;
		TextView distance;
		TextView dengji;
		TextView	tuiJian;
		ImageView	image;
		ImageView	shouCang;
		TextView tag_tv_1;
		TextView tag_tv_2;
		TextView tag_tv_3;
		TextView tag_tv_4;
		TextView tag_tv_5;
		ImageView shop_type_tv;

	}

	/**
	 * Serves the prebuilt cards in layouts as pages; each card object is its own page key.
	 */
	class MPagerAdapter extends PagerAdapter {
		@Override
		public int getCount() {
			return layouts.size();
		}

		@Override
		public boolean isViewFromObject(View arg0, Object arg1) {
			return arg0 == arg1;
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			// getCount equals layouts.size(), so positions are already in range and the modulo and
			// the negative check leave them unchanged.
			int p = 0;
			if (layouts != null && layouts.size() != 0) {
				p = position % layouts.size();
			}
			if (p < 0) {
				p += layouts.size();
			}
			LinearLayout view = layouts.get(p);
			final int x = p;
			// x is a page index; a tap opens the scenic-spot screen for shopType "1" and the
			// commodity screen otherwise, passing the fragment's scenicId argument and the shop's
			// ids.
			view.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							// x is a page index and is mapped back to its data index.
							SPModel info = data.get(dataIndexOf(x));
							String bId = info.getbId();
							String shopType=info.getShopType();
							Intent intent = null;
							if (shopType.equals("1")) {
								intent = new Intent(getActivity(), ScenicspotActivity.class);
							}else {
								intent = new Intent(getActivity(), CommodityMainActivity.class);
							}
							intent.putExtra("scenicId",getArguments().getString("scenicId"));
							intent.putExtra("bId", bId);
							intent.putExtra("ShopType", shopType);
							

							intent.putExtra("sourceType","1");
							startActivity(intent);
						}
					});
			// A card can still be attached to an earlier container, and a View can have only one
			// parent, so it is detached before being added here.
			ViewParent parent = view.getParent();
			if (parent != null) {
				ViewGroup p0 = (ViewGroup) parent;
				p0.removeView(view);// 移除以保证view正常使用
			}
			// 添加View
			container.addView(view);
			return view;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((View) object);
		}
	}

	/**
	 * Shows the first tag names in up to five slots and hides the unused ones; a list longer than
	 * five matches no case and leaves the tag views as inflated.
	 */
	private void showTag(List<SPModel.Tag> ls) {
		if (ls == null) {
			holder.tag_tv_1.setVisibility(View.GONE);
			holder.tag_tv_2.setVisibility(View.GONE);
			holder.tag_tv_3.setVisibility(View.GONE);
			holder.tag_tv_4.setVisibility(View.GONE);
			holder.tag_tv_5.setVisibility(View.GONE);
		} else {
			switch (ls.size()) {
			case 0:
				holder.tag_tv_1.setVisibility(View.GONE);
				holder.tag_tv_2.setVisibility(View.GONE);
				holder.tag_tv_3.setVisibility(View.GONE);
				holder.tag_tv_4.setVisibility(View.GONE);
				holder.tag_tv_5.setVisibility(View.GONE);
				break;
			case 1:
				holder.tag_tv_1.setVisibility(View.VISIBLE);
				holder.tag_tv_1.setText(ls.get(0).getTagName());
				holder.tag_tv_2.setVisibility(View.GONE);
				holder.tag_tv_3.setVisibility(View.GONE);
				holder.tag_tv_4.setVisibility(View.GONE);
				holder.tag_tv_5.setVisibility(View.GONE);
				break;
			case 2:
				holder.tag_tv_1.setVisibility(View.VISIBLE);
				holder.tag_tv_1.setText(ls.get(0).getTagName());
				holder.tag_tv_2.setVisibility(View.VISIBLE);
				holder.tag_tv_2.setText(ls.get(1).getTagName());
				holder.tag_tv_3.setVisibility(View.GONE);
				holder.tag_tv_4.setVisibility(View.GONE);
				holder.tag_tv_5.setVisibility(View.GONE);
				break;
			case 3:
				holder.tag_tv_1.setVisibility(View.VISIBLE);
				holder.tag_tv_1.setText(ls.get(0).getTagName());
				holder.tag_tv_2.setVisibility(View.VISIBLE);
				holder.tag_tv_2.setText(ls.get(1).getTagName());
				holder.tag_tv_3.setVisibility(View.VISIBLE);
				holder.tag_tv_3.setText(ls.get(2).getTagName());
				holder.tag_tv_4.setVisibility(View.GONE);
				holder.tag_tv_5.setVisibility(View.GONE);
				break;
			case 4:
				holder.tag_tv_1.setVisibility(View.VISIBLE);
				holder.tag_tv_1.setText(ls.get(0).getTagName());
				holder.tag_tv_2.setVisibility(View.VISIBLE);
				holder.tag_tv_2.setText(ls.get(1).getTagName());
				holder.tag_tv_3.setVisibility(View.VISIBLE);
				holder.tag_tv_3.setText(ls.get(2).getTagName());
				holder.tag_tv_4.setVisibility(View.VISIBLE);
				holder.tag_tv_4.setText(ls.get(3).getTagName());
				holder.tag_tv_5.setVisibility(View.GONE);
				break;
			case 5:
				holder.tag_tv_1.setVisibility(View.VISIBLE);
				holder.tag_tv_1.setText(ls.get(0).getTagName());
				holder.tag_tv_2.setVisibility(View.VISIBLE);
				holder.tag_tv_2.setText(ls.get(1).getTagName());
				holder.tag_tv_3.setVisibility(View.VISIBLE);
				holder.tag_tv_3.setText(ls.get(2).getTagName());
				holder.tag_tv_4.setVisibility(View.VISIBLE);
				holder.tag_tv_4.setText(ls.get(3).getTagName());
				holder.tag_tv_5.setVisibility(View.VISIBLE);
				holder.tag_tv_5.setText(ls.get(4).getTagName());
				break;
			}

		}
	}

	/**
	 * Kept in a field so a new request and onDestroyView can stop the running client.
	 */
	private LocationClient mLocationClient = null;
	public BDLocationListener myListener = null;

	/**
	 * Each tap stops any earlier client and starts a new one with GPS enabled, full address data
	 * and bd09ll coordinates.
	 */
	private void initLocationClient() {
		if (mLocationClient != null) {
			mLocationClient.stop();
		}
		mLocationClient = new LocationClient(getActivity()); // 声明LocationClient类
		mLocationClient.registerLocationListener(new MyLocationListener()); // 注册监听函数
		LocationClientOption option = new LocationClientOption();
		option.setOpenGps(true); // 打开gps
		option.setAddrType("all");

		option.setCoorType("bd09ll"); // 设置坐标类型
		option.setPriority(1); // 设置定位模式
		option.disableCache(false);

		mLocationClient.setLocOption(option);
		mLocationClient.start();
	}

	public class MyLocationListener implements BDLocationListener {
		@Override
		public void onReceiveLocation(BDLocation location) {
			if (location != null) {
				// The diagnostic string collects time, type code, position and radius, plus speed
				// and satellites for a GPS fix or the address for a network fix.
				StringBuffer sb = new StringBuffer(256);
				sb.append("time : ");
				sb.append(location.getTime());
				sb.append(";;; error code : ");
				sb.append(location.getLocType());
				sb.append(";;; latitude : ");
				sb.append(location.getLatitude());
				sb.append(";;; lontitude : ");
				sb.append(location.getLongitude());
				sb.append(";;; radius : ");
				sb.append(location.getRadius());
				if (location.getLocType() == BDLocation.TypeGpsLocation) {
					sb.append(";;; speed : ");
					sb.append(location.getSpeed());
					sb.append(";;; satellite : ");
					sb.append(location.getSatelliteNumber());
					// A GPS-type fix shows this network warning toast but the marker is still
					// placed.
					ToastLog.showToast(getActivity(), "没有网络，请链接网络！");

				} else if (location.getLocType() == BDLocation.TypeNetWorkLocation) {
					sb.append(";;; addr : ");
					sb.append(location.getAddrStr());
					// 地址信息
					Address n = location.getAddress();
					String country = n.country;
					String province = n.province;
					String city = n.city;
					String district = n.district;
					String address = n.address;
				}

				// Stopping after the first fix means each button tap yields a single position.
				mLocationClient.stop();
				LatLng p = new LatLng(location.getLatitude(), location.getLongitude());
				mIconMaker = BitmapDescriptorFactory
						.fromResource(R.drawable.mylocation1);
				OverlayOptions option = new MarkerOptions().position(p)
						.icon(mIconMaker).zIndex(5);

				Marker marker = (Marker) (baiduMap.addOverlay(option));

				Bundle arg0 = new Bundle();
				// The non-Integer extra is what makes onMarkerClick ignore this marker; the next
				// addInfosOverlay or changeMark clears the map and removes it.
				arg0.putSerializable("info", new SPModel());

				marker.setExtraInfo(arg0);

				// 移动到该点
				MapStatusUpdate update = MapStatusUpdateFactory.newLatLng(p);
				baiduMap.setMapStatus(update);

			}
		}
	}

}
