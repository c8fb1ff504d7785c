package com.yq.common.util.cipher;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * MD5 digest of a text, as 32 lower-case hex digits (UTF-8 bytes). A one-way hash: nothing here
 * turns it back.
 */
public class MD5Util {

	public static String encrypt(String text) throws NoSuchAlgorithmException, UnsupportedEncodingException {
		MessageDigest md = MessageDigest.getInstance("MD5");
		byte[] digest = md.digest(text.getBytes("UTF-8"));
		StringBuilder sb = new StringBuilder(32);
		for (byte b : digest) {
			sb.append(Character.forDigit((b >> 4) & 0xf, 16));
			sb.append(Character.forDigit(b & 0xf, 16));
		}
		return sb.toString();
	}
}
