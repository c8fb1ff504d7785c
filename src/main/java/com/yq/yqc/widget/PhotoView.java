package com.yq.yqc.widget;

import android.content.Context;
import android.util.AttributeSet;

/**
 * Picture that can be pinched, double-tapped to zoom and dragged; the served
 * uk.co.senab.photoview PhotoView does the work. Taps on the picture go to
 * setOnPhotoTapListener(PhotoViewAttacher.OnPhotoTapListener).
 */
public class PhotoView extends uk.co.senab.photoview.PhotoView {

	public PhotoView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
