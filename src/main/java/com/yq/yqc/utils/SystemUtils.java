package com.yq.yqc.utils;

import java.lang.reflect.Method;

public class SystemUtils {

	/**
	 * True on Xiaomi's MIUI, which sets the system property ro.miui.ui.version.name.
	 */
	public static boolean isMIUI() {
		try {
			Class<?> props = Class.forName("android.os.SystemProperties");
			Method get = props.getMethod("get", String.class, String.class);
			String name = (String) get.invoke(null, "ro.miui.ui.version.name", "");
			return name != null && name.length() > 0;
		} catch (Exception e) {
			return false;
		}
	}
}
