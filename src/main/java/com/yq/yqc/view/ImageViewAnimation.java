/*
 * Fades a view in or out with a one-shot alpha animation, and reads the default display's height
 * from an activity's window manager; the methods are static and share no state.
 */
package com.yq.yqc.view;

import android.app.Activity;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;

public class ImageViewAnimation {

	public ImageViewAnimation() {

	}

	/**
	 * A null view or a negative duration returns without animating; fill-after keeps the view
	 * fully opaque once the fade from 0.1 ends.
	 */
	public static void setShowAnimation(View v, int time) {
		if (v == null || time < 0) {
			return;
		}

		AlphaAnimation animation = null;
		if (animation != null) {
			animation.cancel();
		}

		animation = new AlphaAnimation(0.1f, 1.0f);
		animation.setDuration(time);
		animation.setFillAfter(true);
		v.startAnimation(animation);
	}

	/**
	 * Fill-after leaves the view fully transparent, but its visibility is not changed.
	 */
	public static void setHideAnimation(View v, int time) {
		if (v == null || time < 0) {
			return;
		}
		
		AlphaAnimation animation = null;
		if (animation != null) {
			animation.cancel();
		}

		animation = new AlphaAnimation(1.0f, 0.0f);
		animation.setDuration(time);
		animation.setFillAfter(true);
		v.startAnimation(animation);
	}
	
	public static int getHeight(Activity activity){
		WindowManager wm = activity.getWindowManager();
		wm.getDefaultDisplay().getWidth();
		int height=wm.getDefaultDisplay().getHeight();
		return height;
	}
}
