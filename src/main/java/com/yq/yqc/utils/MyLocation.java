package com.yq.yqc.utils;

import android.content.Context;

import com.baidu.location.Address;
import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;

/**
 * One location fix: creating it starts the Baidu location client, and the first answer is handed
 * to the MapLocation callback, after which the client stops. When no fix could be had, every
 * value passed is null (callers test the address for that).
 */
public class MyLocation {

	public interface MapLocation {
		/**
		 * @param coordX longitude (Baidu coordinates)
		 * @param coordY latitude
		 */
		void LocationString(String coordX, String coordY, String country, String province, String city,
				String district, String address);
	}

	private final LocationClient locationClient;
	private final MapLocation mapLocation;
	private boolean answered;

	public MyLocation(Context context, MapLocation mapLocation) {
		this.mapLocation = mapLocation;
		locationClient = new LocationClient(context.getApplicationContext());
		locationClient.registerLocationListener(listener);
		LocationClientOption option = new LocationClientOption();
		option.setOpenGps(true);
		option.setCoorType("bd09ll");
		option.setIsNeedAddress(true);
		option.setScanSpan(0); // 只定位一次
		locationClient.setLocOption(option);
		locationClient.start();
	}

	private final BDLocationListener listener = new BDLocationListener() {
		@Override
		public void onReceiveLocation(BDLocation location) {
			if (answered) {
				return;
			}
			answered = true;
			locationClient.stop();
			if (location != null && (location.getLocType() == BDLocation.TypeGpsLocation
					|| location.getLocType() == BDLocation.TypeNetWorkLocation)) {
				Address a = location.getAddress();
				mapLocation.LocationString(String.valueOf(location.getLongitude()),
						String.valueOf(location.getLatitude()), a == null ? null : a.country,
						a == null ? null : a.province, a == null ? null : a.city, a == null ? null : a.district,
						location.getAddrStr());
			} else {
				mapLocation.LocationString(null, null, null, null, null, null, null);
			}
		}
	};
}
