package com.yq.yqc.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.TransitionDrawable;
import android.widget.ImageView;

import java.io.ByteArrayOutputStream;

/**
 * Pictures for upload and display: reading a photo from a path, shrinking it, turning it into
 * bytes, and fading a loaded picture in.
 */
public class Base64Util {
	/** Longest side, in pixels, of a photo read from a path. */
	private static final int MAX_SIDE = 1280;
	/** Upload size of a comment or footprint picture. */
	private static final int UPLOAD_MAX_BYTES = 200 * 1024;
	private static final int MAX_BYTES_2M = 2 * 1024 * 1024;

	/**
	 * Reads the photo at path, scaled down by a power of two until its longest side is at most
	 * 1280 pixels. null when the file cannot be read.
	 */
	public static Bitmap getBitmapByPath(String path) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, options);
		int side = Math.max(options.outWidth, options.outHeight);
		int sample = 1;
		while (side / sample > MAX_SIDE) {
			sample *= 2;
		}
		options.inJustDecodeBounds = false;
		options.inSampleSize = sample;
		return BitmapFactory.decodeFile(path, options);
	}

	/**
	 * The picture as JPEG bytes of at most about 200 KB: the quality is lowered step by step until
	 * it fits (down to 10).
	 */
	public static byte[] compressAndGenImage(Bitmap bitmap) {
		return compress(bitmap, UPLOAD_MAX_BYTES).toByteArray();
	}

	/**
	 * The picture re-encoded as JPEG of at most about 2 MB and read back.
	 */
	public static Bitmap compressImage2M(Bitmap bitmap) {
		if (bitmap == null) {
			return null;
		}
		byte[] bytes = compress(bitmap, MAX_BYTES_2M).toByteArray();
		return BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
	}

	/** The picture as PNG bytes (lossless, e.g. a head picture). */
	public static byte[] bitmap2Bytes(Bitmap bitmap) {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		return out.toByteArray();
	}

	/**
	 * Shows bitmap in the view, fading in from transparent over the given milliseconds.
	 */
	public static void setImageViewTransition(ImageView imageView, Bitmap bitmap, int durationMillis) {
		TransitionDrawable td = new TransitionDrawable(new Drawable[] {
				new ColorDrawable(Color.TRANSPARENT),
				new BitmapDrawable(imageView.getResources(), bitmap) });
		imageView.setImageDrawable(td);
		td.startTransition(durationMillis);
	}

	private static ByteArrayOutputStream compress(Bitmap bitmap, int maxBytes) {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		int quality = 100;
		bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out);
		while (out.size() > maxBytes && quality > 10) {
			quality -= 10;
			out.reset();
			bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out);
		}
		return out;
	}
}
