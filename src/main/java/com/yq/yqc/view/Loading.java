package com.yq.yqc.view;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;

/**
 * The loading animation of the content screens: three clouds drift to and fro in front of a sun,
 * and the sun's frames are advanced by the caller's handler, which gets an empty message on
 * every tick while the clouds are on screen.
 */
public class Loading {

	/** Time between two sun frames. */
	private static final long FRAME_MS = 200;

	private Handler tickHandler;
	private Runnable tick;
	private boolean ticking = false;

	public Loading() {
	}

	/**
	 * Starts the cloud animations and the sun ticks. sunHandler receives one empty message per
	 * tick while yun_1 is shown; the ticks run while yun_1 is attached to a window.
	 */
	public void setAnimation(ImageView yun_1, ImageView yun_2, ImageView yun_3, Context context, final Handler sunHandler) {
		float density = context.getResources().getDisplayMetrics().density;
		// Each cloud drifts a different distance at a different speed, so they do not move in
		// step.
		startCloud(yun_1, 20 * density, 2000);
		startCloud(yun_2, -15 * density, 1600);
		startCloud(yun_3, 25 * density, 2400);

		final View watched = yun_1;
		tickHandler = new Handler(Looper.getMainLooper());
		tick = new Runnable() {
			@Override
			public void run() {
				if (!ticking) {
					return;
				}
				if (watched.isShown()) {
					sunHandler.sendEmptyMessage(0);
				}
				tickHandler.postDelayed(this, FRAME_MS);
			}
		};
		watched.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
			@Override
			public void onViewAttachedToWindow(View v) {
				startTicks();
			}

			@Override
			public void onViewDetachedFromWindow(View v) {
				stopTicks();
			}
		});
		if (watched.getWindowToken() != null) {
			startTicks();
		}
	}

	private void startCloud(ImageView cloud, float distance, long duration) {
		if (cloud == null) {
			return;
		}
		TranslateAnimation animation = new TranslateAnimation(0, distance, 0, 0);
		animation.setDuration(duration);
		animation.setRepeatCount(Animation.INFINITE);
		animation.setRepeatMode(Animation.REVERSE);
		animation.setInterpolator(new LinearInterpolator());
		cloud.startAnimation(animation);
	}

	private void startTicks() {
		if (!ticking) {
			ticking = true;
			tickHandler.postDelayed(tick, FRAME_MS);
		}
	}

	private void stopTicks() {
		ticking = false;
		tickHandler.removeCallbacks(tick);
	}
}
