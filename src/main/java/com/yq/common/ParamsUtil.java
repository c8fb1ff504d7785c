package com.yq.common;

import android.content.Context;
import android.content.pm.PackageManager;

import com.loopj.android.http.RequestParams;
import com.yq.chat.ChatApplication;

/**
 * The parameters every request to the backend starts from: which client is asking (clientType
 * "android") and its version name.
 */
public class ParamsUtil {

	public static final String CLIENT_TYPE = "android";

	/**
	 * A new RequestParams for one request, holding the common fields.
	 */
	public static RequestParams getParams() {
		RequestParams params = new RequestParams();
		params.put("clientType", CLIENT_TYPE);
		String version = getVersionName();
		if (version != null) {
			params.put("version", version);
		}
		return params;
	}

	private static String getVersionName() {
		Context context = ChatApplication.getContext();
		if (context == null) {
			return null;
		}
		try {
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			return null;
		}
	}
}
