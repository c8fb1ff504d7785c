package com.yq.chat;

import android.app.Application;
import android.app.NotificationManager;
import android.content.Context;
import android.content.SharedPreferences;

import com.baidu.mapapi.SDKInitializer;
import com.easemob.chat.EMChat;
import com.king.photo.util.ImageItem;
import com.yq.yqc.net.HttpUrl;
import com.yq.yqc.utils.MapAppInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * The application: gives the whole app its context, the logged-in user's preferences, the
 * notification manager, the shared photo selection and the cached list of installed map apps.
 */
public class ChatApplication extends Application {

	private static ChatApplication instance;
	/** 通知管理 */
	public static NotificationManager nm;
	/** 已选图片 (shared by the comment, footprint and album screens) */
	public static List<ImageItem> tempSelectBitmap = new ArrayList<ImageItem>();
	/** 最多可选图片数 */
	public static int num = 9;
	/** 已加载显示的图片数 */
	public static int max = 0;
	/** 已安装的地图应用 */
	public ArrayList<MapAppInfo> mapAppInfoList;

	@Override
	public void onCreate() {
		super.onCreate();
		instance = this;
		nm = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
		// 环信: received messages are announced by broadcast through the application context
		EMChat.getInstance().init(this);
		// 百度地图
		SDKInitializer.initialize(this);
		getAppInfoAgain();
	}

	public static ChatApplication getInstance() {
		return instance;
	}

	public static Context getContext() {
		return instance;
	}

	/**
	 * The logged-in user's preferences: the same file as getSharedPreferences(HttpUrl.GET_USER_INFO).
	 */
	public static SharedPreferences getUserBInfoShared() {
		return instance.getSharedPreferences(HttpUrl.GET_USER_INFO, Context.MODE_PRIVATE);
	}

	/** 重新扫描已安装的地图应用 */
	public void getAppInfoAgain() {
		mapAppInfoList = new MapAppInfo(this).getAppInfo();
	}
}
