package com.yq.yqc.utils;

import android.content.Context;
import android.util.Log;
import android.widget.Toast;

/**
 * A toast that is also written to the log (tag "ToastLog").
 */
public class ToastLog {
	private static final String TAG = "ToastLog";

	public static void showToast(Context context, String text) {
		Log.i(TAG, String.valueOf(text));
		if (context == null) {
			return;
		}
		Toast.makeText(context.getApplicationContext(), text, Toast.LENGTH_SHORT).show();
	}
}
