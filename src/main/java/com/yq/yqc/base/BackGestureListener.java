/*
 * Turns a rightward swipe that starts near the left edge into a back action on the owning
 * BaseActivity, as the listener its GestureDetector calls. Fling and scroll share the start and
 * travel test; fling also needs horizontal speed above 60, and scroll needs vertical drift under
 * 60.
 */
package com.yq.yqc.base;

import android.view.GestureDetector;
import android.view.MotionEvent;

public class BackGestureListener implements GestureDetector.OnGestureListener {
	BaseActivity activity;

	public BackGestureListener(BaseActivity activity) {
		this.activity = activity;
	}

	@Override
	public boolean onDown(MotionEvent e) {
		return false;
	}

	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
		// only a fast right swipe starting at the left edge goes back
		if (e1.getX() <= 100 && e2.getX() - e1.getX() > 140 && Math.abs(velocityX) > 60) {
			activity.onBackPressed();
			return true;
		}
		return false;
	}

	@Override
	public void onLongPress(MotionEvent e) {
	}

	@Override
	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
		// Example: down at x=80, now at x=230 with y moved 30, so start 80 ≤ 100, travel 150 > 140
		// and drift 30 < 60, and back fires.
		if (e1.getX() <= 100 && e2.getX() - e1.getX() > 140 && Math.abs(e1.getY() - e2.getY()) < 60) {
			activity.onBackPressed();
			return true;
		}
		return false;
	}

	@Override
	public void onShowPress(MotionEvent e) {

	}

	@Override
	public boolean onSingleTapUp(MotionEvent e) {

		return false;
	}

}
