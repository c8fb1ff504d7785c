package com.yq.yqc.utils;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;

import java.util.ArrayList;

/**
 * A map app installed on the phone that can navigate to a place (Baidu, Gaode/AutoNavi or Tencent
 * maps). new MapAppInfo(context).getAppInfo() lists them.
 */
public class MapAppInfo {
	/** The map apps the navigation screen knows how to start. */
	private static final String[] MAP_PACKAGES = { "com.baidu.BaiduMap", "com.autonavi.minimap", "com.tencent.map" };

	public Drawable appIcon;
	public CharSequence appName;
	public String packageName;

	private Context context;

	public MapAppInfo(Context context) {
		this.context = context;
	}

	private MapAppInfo(Drawable appIcon, CharSequence appName, String packageName) {
		this.appIcon = appIcon;
		this.appName = appName;
		this.packageName = packageName;
	}

	/** The known map apps that are installed, in the order Baidu, Gaode, Tencent. */
	public ArrayList<MapAppInfo> getAppInfo() {
		ArrayList<MapAppInfo> list = new ArrayList<MapAppInfo>();
		PackageManager pm = context.getPackageManager();
		for (String pkg : MAP_PACKAGES) {
			try {
				ApplicationInfo ai = pm.getApplicationInfo(pkg, 0);
				list.add(new MapAppInfo(ai.loadIcon(pm), ai.loadLabel(pm), pkg));
			} catch (PackageManager.NameNotFoundException e) {
				// not installed
			}
		}
		return list;
	}
}
