package com.yq.yqc.widget;

import android.widget.ImageView;

/**
 * Zoom and pan handling for a PhotoView; hands on to the served uk.co.senab.photoview attacher.
 * Its {@link OnPhotoTapListener} is what the picture screens pass to
 * {@link PhotoView#setOnPhotoTapListener}.
 */
public class PhotoViewAttacher extends uk.co.senab.photoview.PhotoViewAttacher {

	public PhotoViewAttacher(ImageView imageView) {
		super(imageView);
	}

	/**
	 * Called when the user taps on the picture. x and y are the tap position as fractions (0 to
	 * 1) of the picture's width and height.
	 */
	public interface OnPhotoTapListener extends uk.co.senab.photoview.PhotoViewAttacher.OnPhotoTapListener {
	}
}
