package com.yq.common.util;

import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Unique keys made on the phone, e.g. for uploaded pictures.
 */
public class PrimaryKeyUtil {
	private static final String CHARS = "abcdefghijklmnopqrstuvwxyz0123456789";
	private static final SecureRandom RANDOM = new SecureRandom();

	/**
	 * prefix + the time to the millisecond + 10 random letters or digits, e.g.
	 * "pl_20240501123045123k3x9a0b7qz".
	 */
	public static String getTimeRandStr10(String prefix) {
		StringBuilder sb = new StringBuilder();
		if (prefix != null) {
			sb.append(prefix);
		}
		sb.append(new SimpleDateFormat("yyyyMMddHHmmssSSS", Locale.US).format(new Date()));
		for (int i = 0; i < 10; i++) {
			sb.append(CHARS.charAt(RANDOM.nextInt(CHARS.length())));
		}
		return sb.toString();
	}
}
