package com.yq.yqc.base;

import android.content.Context;
import android.os.Environment;

import java.io.File;
import java.math.BigDecimal;
import java.math.RoundingMode;

/**
 * The app's cache: its size, formatted for the settings screen, and clearing it. The cache is the
 * app's internal cache directory plus, when external storage is mounted, its external one.
 */
public class DataCleanManager {

	/** Size of the whole cache, e.g. "0K", "512.00KB", "3.25MB". */
	public static String getTotalCacheSize(Context context) throws Exception {
		long size = getFolderSize(context.getCacheDir());
		if (externalMounted()) {
			size += getFolderSize(context.getExternalCacheDir());
		}
		return getFormatSize(size);
	}

	/** Deletes everything inside the cache directories (the directories themselves stay). */
	public static void clearAllCache(Context context) {
		deleteContents(context.getCacheDir());
		if (externalMounted()) {
			deleteContents(context.getExternalCacheDir());
		}
	}

	private static boolean externalMounted() {
		return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
	}

	private static long getFolderSize(File file) {
		if (file == null || !file.exists()) {
			return 0;
		}
		if (file.isFile()) {
			return file.length();
		}
		long size = 0;
		File[] children = file.listFiles();
		if (children != null) {
			for (File child : children) {
				size += getFolderSize(child);
			}
		}
		return size;
	}

	private static void deleteContents(File dir) {
		if (dir == null || !dir.isDirectory()) {
			return;
		}
		File[] children = dir.listFiles();
		if (children == null) {
			return;
		}
		for (File child : children) {
			if (child.isDirectory()) {
				deleteContents(child);
			}
			child.delete();
		}
	}

	/** Bytes as "0K" below 1 KB, else KB, MB, GB or TB with two decimals. */
	private static String getFormatSize(double size) {
		double kb = size / 1024;
		if (kb < 1) {
			return "0K";
		}
		String[] units = { "KB", "MB", "GB", "TB" };
		double value = kb;
		int unit = 0;
		while (value >= 1024 && unit < units.length - 1) {
			value /= 1024;
			unit++;
		}
		return new BigDecimal(value).setScale(2, RoundingMode.HALF_UP).toPlainString() + units[unit];
	}
}
