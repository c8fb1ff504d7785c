package com.yq.yqc.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.util.AttributeSet;

/**
 * Round head picture. As a view it draws its picture as a circle; the static helpers make round
 * copies of avatar bitmaps and compare avatars.
 */
public class RoundHeadImageView extends CircleImageView {

	public RoundHeadImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * Returns a square copy of bitmap cut to a circle: the centered square of the shorter side,
	 * with transparent corners. A null bitmap gives null.
	 */
	public static Bitmap getRoundBitmap(Bitmap bitmap) {
		if (bitmap == null) {
			return null;
		}
		int width = bitmap.getWidth();
		int height = bitmap.getHeight();
		int size = Math.min(width, height);
		Rect src = new Rect((width - size) / 2, (height - size) / 2, (width + size) / 2, (height + size) / 2);
		Rect dst = new Rect(0, 0, size, size);

		Bitmap output = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(output);
		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		canvas.drawARGB(0, 0, 0, 0);
		canvas.drawCircle(size / 2f, size / 2f, size / 2f, paint);
		// SRC_IN keeps the picture only where the circle was drawn.
		paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
		canvas.drawBitmap(bitmap, src, dst, paint);
		return output;
	}

	/**
	 * True when both bitmaps are null, are the same object, or have the same size, config and
	 * pixels. False when only one is null.
	 */
	public static boolean isBitmapEquals(Bitmap bitmap1, Bitmap bitmap2) {
		if (bitmap1 == bitmap2) {
			return true;
		}
		if (bitmap1 == null || bitmap2 == null) {
			return false;
		}
		return bitmap1.sameAs(bitmap2);
	}
}
