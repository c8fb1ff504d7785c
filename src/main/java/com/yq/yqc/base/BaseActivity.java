/*
 * Adds a back gesture and notification clearing to activities built on it. Each touch goes through
 * dispatchTouchEvent to a GestureDetector wrapping BackGestureListener, which calls onBackPressed;
 * setNeedBackGesture(false) bypasses the detector.
 */
package com.yq.yqc.base;

import android.annotation.SuppressLint;
import android.app.ActivityManager;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.yq.chat.ChatApplication;

import java.util.List;

public class BaseActivity extends FragmentActivity implements View.OnTouchListener {
	private LayoutInflater layoutInflater;
	private GestureDetector mGestureDetector;
	private boolean mNeedBackGesture = true;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Both are created before super.onCreate so they exist when a subclass calls
		// setContentView after it.
		mGestureDetector = new GestureDetector(getApplicationContext(), new BackGestureListener(this));
		layoutInflater = LayoutInflater.from(this);
		super.onCreate(savedInstanceState);
	}

	@Override
	public void setContentView(int layoutResID) {
		// Inflating with a null root means the layout's root element gets no parent LayoutParams
		// from XML.
		View view = layoutInflater.inflate(layoutResID, null);
		setContentView(view);
	}

	@Override
	public void setContentView(View view) {
		view.setOnTouchListener(this);
		// Long-clickable makes the root view accept the touch stream even when no child does.
		view.setLongClickable(true);
		super.setContentView(view);
	}

	@Override
	public void setContentView(View view, ViewGroup.LayoutParams params) {
		view.setOnTouchListener(this);
		view.setLongClickable(true);
		super.setContentView(view, params);
	}

	@SuppressLint("ClickableViewAccessibility")
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// dispatchTouchEvent already feeds every event to the detector while the gesture is enabled.
		return false;
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// A true result from the detector, as when BackGestureListener fires back, skips
		// super.dispatchTouchEvent so no view sees that event.
		return mNeedBackGesture ? mGestureDetector.onTouchEvent(ev) || super.dispatchTouchEvent(ev) : super.dispatchTouchEvent(ev);
	}

	/**
	 * 是否需要响应手势返回，默认为打开
	 */
	public void setNeedBackGesture(boolean mNeedBackGesture) {
		this.mNeedBackGesture = mNeedBackGesture;
	}

	@Override
	public void onBackPressed() {
		// The count is read before super.onBackPressed pops an entry: with one entry the pop
		// leaves the activity open, with none finish() is called as well.
		boolean hadBackStack = getSupportFragmentManager().getBackStackEntryCount() > 0;
		super.onBackPressed();
		if (!hadBackStack) {
			finish();
		}
	}

	/*
	 * 当activity 处于可交互状态时cancel掉notification
	 */
	@Override
	protected void onResume() {
		super.onResume();
		if (!isBackground(this)) {
			ChatApplication.nm.cancelAll();
		}

	}

	/**
	 * 判断当前程序是否处于后台
	 */
	public boolean isBackground(Context context) {
		// True if the process named after the package is not at IMPORTANCE_FOREGROUND; false if it
		// is, or if no process matches.
		ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		List<ActivityManager.RunningAppProcessInfo> appProcesses = activityManager.getRunningAppProcesses();
		for (ActivityManager.RunningAppProcessInfo appProcess : appProcesses) {
			if (appProcess.processName.equals(context.getPackageName())) {
				if (appProcess.importance != ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
					System.out.print("处于后台");
					return true;
				} else {
					System.out.print("处于前台");
					return false;
				}
			}
		}
		return false;
	}

}
