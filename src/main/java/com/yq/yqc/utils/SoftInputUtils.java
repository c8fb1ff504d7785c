/*
 * Shows and hides the on-screen keyboard through the system InputMethodManager, either for the
 * view that holds focus in an activity or for a given EditText. The activity variants first check
 * the window's soft input mode and do nothing when no view has focus, while the EditText variants
 * do nothing on null.
 */
package com.yq.yqc.utils;

import android.app.Activity;
import android.content.Context;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

/**
 * 软键盘工具类
 *
 */
public class SoftInputUtils {

	/**
	 * 显示软键盘 通过InputMethodManager处理
	 *
	 * @param activity
	 *            activity对象
	 */
	@Deprecated
	public static void showKeyboard(Activity activity) {
		InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
		// Acts only when the whole softInputMode value equals SOFT_INPUT_STATE_HIDDEN, so any
		// adjust flags set in the same field make the values differ and skip the call.
		if (activity.getWindow().getAttributes().softInputMode == WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN) {
			if (activity.getCurrentFocus() != null)
				imm.showSoftInput(activity.getCurrentFocus(), 0);
		}
	}

	/**
	 * 隐藏键盘
	 *
	 * @param activity
	 *            activity对象
	 */
	public static void hideKeyboard(Activity activity) {
		InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
		if (activity.getWindow().getAttributes().softInputMode != WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN) {
			// Without a focused view there is no window token to hide from, so nothing is done.
			if (activity.getCurrentFocus() != null)
				imm.hideSoftInputFromWindow(activity.getCurrentFocus().getWindowToken(),
						InputMethodManager.HIDE_NOT_ALWAYS);
		}
	}
	/**
	 * 打开软键盘
	 *
	 * @param mEditText
	 *            输入框
	 */
	public static void showKeyboard(EditText mEditText) {
		if (mEditText != null) {
			InputMethodManager inputManager = (InputMethodManager) mEditText.getContext().getSystemService(
					Context.INPUT_METHOD_SERVICE);
			// SHOW_IMPLICIT marks the request as not coming from an explicit user action.
			inputManager.showSoftInput(mEditText, InputMethodManager.SHOW_IMPLICIT);
		}
	}

	/**
	 * 关闭软键盘
	 *
	 * @param mEditText
	 *            输入框
	 */
	public static void hideKeyboard(EditText mEditText) {
		if (mEditText != null) {
			InputMethodManager inputManager = (InputMethodManager) mEditText.getContext().getSystemService(
					Context.INPUT_METHOD_SERVICE);
			// HIDE_NOT_ALWAYS leaves the keyboard up if it was shown with SHOW_FORCED.
			inputManager.hideSoftInputFromWindow(mEditText.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
		}
	}
}
