package com.yq.yqc.service;

import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.yq.common.ParamsUtil;
import com.yq.yqc.utils.NetworkUtil;
import com.yq.yqc.utils.ToastUtils;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 检查新版本: asks the backend for the newest version record of this app and tells the user. A
 * newer version is offered in a dialog whose button opens its download address; otherwise the
 * user is told that this version is the newest.
 */
public class YQVersionUpdateHelp {

	/**
	 * @param force          true: the dialog cannot be put off, only the download can close it
	 * @param url            the version request (HttpUrl.APP_VERSION_LAST)
	 * @param appType        which app the record is for ("1" this Android app)
	 * @param currentVersion the installed version name, e.g. "2.0.3"
	 * @param appName        the app's label, shown in the dialog title
	 */
	public static void forceUpdate(final Context context, final boolean force, String url, String appType,
			final String currentVersion, final String appName) {
		if (!NetworkUtil.isPingInternet()) {
			ToastUtils.showToast(context, "网络连接失败，请检查网络");
			return;
		}
		AsyncHttpClient client = new AsyncHttpClient();
		client.setTimeout(20 * 1000);
		RequestParams params = ParamsUtil.getParams();
		params.put("apptype", appType);
		params.put("versionName", currentVersion);
		client.post(url, params, new AsyncHttpResponseHandler() {

			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				try {
					JSONObject result = new JSONObject(new String(responseBody, "UTF-8"));
					if (result.getInt("flag") != 1) {
						ToastUtils.showToast(context, result.optString("msg", "检查更新失败"));
						return;
					}
					YQVersionUpdate latest = new Gson().fromJson(result.getString("datas"), YQVersionUpdate.class);
					if (latest != null && compareVersion(latest.getVersion(), currentVersion) > 0) {
						showUpdateDialog(context, force, latest, appName);
					} else {
						ToastUtils.showToast(context, "当前已是最新版本");
					}
				} catch (JSONException e) {
					ToastUtils.showToast(context, "检查更新失败");
				} catch (java.io.UnsupportedEncodingException e) {
					ToastUtils.showToast(context, "检查更新失败");
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
				ToastUtils.showToast(context, "检查更新失败，请稍后再试");
			}
		});
	}

	private static void showUpdateDialog(final Context context, boolean force, final YQVersionUpdate latest,
			String appName) {
		AlertDialog.Builder builder = new AlertDialog.Builder(context)
				.setTitle((appName == null ? "" : appName) + " 发现新版本 " + latest.getVersion())
				.setMessage(latest.getVersiondesc())
				.setCancelable(!force)
				.setPositiveButton("立即更新", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						download(context, latest.getDownloadurl());
					}
				});
		if (!force) {
			builder.setNegativeButton("以后再说", null);
		}
		builder.show();
	}

	private static void download(Context context, String downloadUrl) {
		if (TextUtils.isEmpty(downloadUrl)) {
			ToastUtils.showToast(context, "暂无下载地址");
			return;
		}
		Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(downloadUrl));
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		try {
			context.startActivity(intent);
		} catch (ActivityNotFoundException e) {
			ToastUtils.showToast(context, "没有可以下载的应用");
		}
	}

	/** Compares dotted version names part by part as numbers: "2.10" is newer than "2.9". */
	static int compareVersion(String a, String b) {
		if (a == null) {
			return b == null ? 0 : -1;
		}
		if (b == null) {
			return 1;
		}
		String[] x = a.split("\\.");
		String[] y = b.split("\\.");
		for (int i = 0; i < Math.max(x.length, y.length); i++) {
			int p = i < x.length ? number(x[i]) : 0;
			int q = i < y.length ? number(y[i]) : 0;
			if (p != q) {
				return p < q ? -1 : 1;
			}
		}
		return 0;
	}

	private static int number(String part) {
		String digits = part.replaceAll("\\D", "");
		try {
			return digits.length() == 0 ? 0 : Integer.parseInt(digits);
		} catch (NumberFormatException e) {
			return 0;
		}
	}
}
