/*
 * Plays a two-stage animation on an ImageView and reports progress to a Handler as messages with
 * what 6. Stage one shows the first image at 0.4 scale, fading to alpha 0.2 while growing to full
 * size; its end action sets the second image, resets alpha and scale, and starts stage two, which
 * shows the third image growing from 0.4 to full size.
 */
package com.yq.yqc.base;

import android.annotation.SuppressLint;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;

@SuppressLint("NewApi")
public class ViewAnimHolder {
	public void startViewAnim(View v, int imgRseourceOne, final int durationOne, final int imageResurceTwo, final int durationTwo, final int ImageResourceThree, final Handler handler) {
		// A view that is not an ImageView is ignored and no message is sent.
		if (v instanceof ImageView) {

			final ImageView imgHeart = (ImageView) v;
			imgHeart.setScaleX(0.4f);
			imgHeart.setScaleY(0.4f);
			imgHeart.setImageResource(imgRseourceOne);
			alphaToInvisible(imgHeart, durationOne, imageResurceTwo, durationTwo, ImageResourceThree, handler);
		}
	}

	// alpha不可见动画
	private void alphaToInvisible(final ImageView v, int durationOne, final int imgResourceTwo, final int durationTwo, final int imgResourceThree, final Handler handler) {
		v.animate().alpha(0.2f).scaleX(1f).scaleY(1f).setDuration(durationOne).withStartAction(new Runnable() {
			@Override
			public void run() {
				Message msg = Message.obtain();
				msg.what = 6;
				// obj false marks the start of the sequence; the end of stage two sends obj true.
				msg.obj = false;
				handler.sendMessage(msg);

			}
		}).withEndAction(new Runnable() {
			@Override
			public void run() {
				v.setImageResource(imgResourceTwo);
				// Restoring alpha 1 and scale 0.4 gives stage two the same starting look as stage
				// one.
				v.setAlpha(1f);
				v.setScaleX(0.4f);
				v.setScaleY(0.4f);
				scaleToVisible(v, durationTwo, imgResourceThree, handler);
			}
		}).start();
	}

	// ScaleTo可见动画
	public void scaleToVisible(View v, final int durationTwo, final int imgResourceThree, final Handler handler) {
		ImageView imgHeart = null;
		if (v instanceof ImageView) {
			imgHeart = (ImageView) v;
		}
		imgHeart.setImageResource(imgResourceThree);
		imgHeart.setScaleX(0.4f);
		imgHeart.setScaleY(0.4f);
		imgHeart.animate().scaleX(1f).scaleY(1f).setDuration(durationTwo).withStartAction(new Runnable() {

			@Override
			public void run() {
			}
		}).withEndAction(new Runnable() {

			@Override
			public void run() {
				Message msg = Message.obtain();
				msg.what = 6;
				msg.obj = true;
				handler.sendMessage(msg);
			}
		}).start();

	}
}
