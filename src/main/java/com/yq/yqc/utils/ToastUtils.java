package com.yq.yqc.utils;

import android.content.Context;
import android.widget.Toast;

/**
 * Short toasts for the user. A new toast replaces the one still showing, so quick repeats do not
 * queue up.
 */
public class ToastUtils {
	private static Toast toast;

	public static void showToast(Context context, String text) {
		if (context == null) {
			return;
		}
		if (toast != null) {
			toast.cancel();
		}
		toast = Toast.makeText(context.getApplicationContext(), text, Toast.LENGTH_SHORT);
		toast.show();
	}
}
