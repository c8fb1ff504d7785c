/*
 * Applies a binary patch to the installed APK through a native bspatch library to build a new APK
 * file.
 */
package com.yq.yqc.utils.increment_update_libs;

import android.content.Context;

/*
 * 增量更新合并工具类
 */

public class IncrementUpdateUtil {

	/*
	 * 加载bspatch动态链接库
	 */
	static {
		// Runs once when the class loads. A missing native library makes that load fail with
		// UnsatisfiedLinkError.
		System.loadLibrary("bspatch");
	}

	public static String getApkDerectory(Context context) {
		String apkAbsolutePath = context.getApplicationInfo().sourceDir;
		return apkAbsolutePath;
	}
	
	/**
	 * 
	 * @param oldApkPath : 旧apk路径
	 * @param patchPath ：增量文件路径
	 * @param newApkPath : 成功后新文件的保存路径
	 * @return bspatch的返回值
	 * 
	 */
	public static int mergePatch(String oldApkPath, String patchPath,
			String newApkPath) {
		// Argument order differs from mergePatch: the native call takes the new path second and
		// the patch path third.
		return bspatch(oldApkPath, newApkPath, patchPath);
	}

	/*
	 * jni动态连接库提供的方法
	 */
	public static native int bspatch(String oldApkPath, String newApkPath,
			String patchPath);
}
