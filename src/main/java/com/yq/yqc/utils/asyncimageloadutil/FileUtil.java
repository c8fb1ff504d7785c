package com.yq.yqc.utils.asyncimageloadutil;

import com.yq.chat.ChatApplication;

import java.io.File;

/**
 * Where downloaded pictures are kept: the "images" folder of the app's cache directory, one file
 * per picture, named after its key.
 */
public class FileUtil {

	/** The picture folder, made when missing. */
	public static File getCacheDir() {
		File dir = new File(ChatApplication.getContext().getCacheDir(), "images");
		if (!dir.exists()) {
			dir.mkdirs();
		}
		return dir;
	}

	/**
	 * Path of the cached file of a picture key or URL (characters other than letters, digits,
	 * '.', '-' and '_' become '_').
	 */
	public static String getCacheFile(String name) {
		String safe = name == null ? "" : name.replaceAll("[^A-Za-z0-9._-]", "_");
		return new File(getCacheDir(), safe).getAbsolutePath();
	}

	/** Deletes the file at path; true when it is gone. */
	public static boolean deleteFileByName(String path) {
		File file = new File(path);
		return !file.exists() || file.delete();
	}
}
