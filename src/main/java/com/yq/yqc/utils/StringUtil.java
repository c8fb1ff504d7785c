package com.yq.yqc.utils;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Rect;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;

public class StringUtil {

	/**
	 * The text cut to maxLen characters, with "..." after a cut. null gives "".
	 */
	public static String getStringWithMaxLen(String text, int maxLen) {
		if (text == null) {
			return "";
		}
		if (text.length() <= maxLen) {
			return text;
		}
		return text.substring(0, maxLen) + "...";
	}

	/**
	 * Like getStringWithMaxLen, but maxLen counts display width: a Latin letter or digit is 1,
	 * any other character (Chinese, full-width) is 2. E.g. maxLen 12 keeps 12 letters or 6
	 * Chinese characters.
	 */
	public static String getStringWithMaxLenNormal(String text, int maxLen) {
		if (text == null) {
			return "";
		}
		int width = 0;
		for (int i = 0; i < text.length(); i++) {
			width += text.charAt(i) < 0x80 ? 1 : 2;
			if (width > maxLen) {
				return text.substring(0, i) + "...";
			}
		}
		return text;
	}

	/**
	 * A distance given in metres as prefix + "350m" below 1 km, else prefix + "1.2km". A text
	 * that is not a number is returned after the prefix as it is.
	 */
	public static String getDistance(String prefix, String meters) {
		if (prefix == null) {
			prefix = "";
		}
		double m;
		try {
			m = Double.parseDouble(meters.trim());
		} catch (Exception e) {
			return prefix + (meters == null ? "" : meters);
		}
		if (m < 1000) {
			return prefix + Math.round(m) + "m";
		}
		return prefix + new DecimalFormat("0.0", DecimalFormatSymbols.getInstance(Locale.US)).format(m / 1000) + "km";
	}

	/**
	 * At most two decimals, trailing zeros dropped: 3.0 gives "3", 12.5 gives "12.5", 1.256 gives
	 * "1.26".
	 */
	public static String formatDoubleNum(double num) {
		return new DecimalFormat("0.##", DecimalFormatSymbols.getInstance(Locale.US)).format(num);
	}

	/** Height of the status bar in pixels. */
	public static int getStatusBarHeight(Activity activity) {
		Resources res = activity.getResources();
		int id = res.getIdentifier("status_bar_height", "dimen", "android");
		if (id > 0) {
			return res.getDimensionPixelSize(id);
		}
		Rect frame = new Rect();
		activity.getWindow().getDecorView().getWindowVisibleDisplayFrame(frame);
		return frame.top;
	}

	/** Width of the screen in pixels. */
	public static int getDisplaySize(Context context) {
		return context.getResources().getDisplayMetrics().widthPixels;
	}
}
