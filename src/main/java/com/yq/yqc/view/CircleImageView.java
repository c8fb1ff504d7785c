package com.yq.yqc.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * ImageView that shows its picture cropped to a circle (center-crop into the largest circle that
 * fits the view). Used for user avatars.
 */
public class CircleImageView extends ImageView {

	private final Paint bitmapPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Matrix shaderMatrix = new Matrix();

	public CircleImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		Bitmap bitmap = getBitmapFromDrawable(getDrawable());
		if (bitmap == null) {
			return;
		}
		int contentW = getWidth() - getPaddingLeft() - getPaddingRight();
		int contentH = getHeight() - getPaddingTop() - getPaddingBottom();
		if (contentW <= 0 || contentH <= 0) {
			return;
		}
		float diameter = Math.min(contentW, contentH);
		float cx = getPaddingLeft() + contentW / 2f;
		float cy = getPaddingTop() + contentH / 2f;

		// Center-crop: scale the bitmap so its shorter side covers the circle, then center it.
		float scale = diameter / Math.min(bitmap.getWidth(), bitmap.getHeight());
		shaderMatrix.setScale(scale, scale);
		shaderMatrix.postTranslate(cx - bitmap.getWidth() * scale / 2f, cy - bitmap.getHeight() * scale / 2f);
		BitmapShader shader = new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
		shader.setLocalMatrix(shaderMatrix);
		bitmapPaint.setShader(shader);
		canvas.drawCircle(cx, cy, diameter / 2f, bitmapPaint);
	}

	private Bitmap getBitmapFromDrawable(Drawable drawable) {
		if (drawable == null) {
			return null;
		}
		if (drawable instanceof BitmapDrawable) {
			return ((BitmapDrawable) drawable).getBitmap();
		}
		int w = drawable instanceof ColorDrawable ? 2 : drawable.getIntrinsicWidth();
		int h = drawable instanceof ColorDrawable ? 2 : drawable.getIntrinsicHeight();
		if (w <= 0 || h <= 0) {
			w = Math.max(getWidth(), 1);
			h = Math.max(getHeight(), 1);
		}
		Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		drawable.setBounds(0, 0, w, h);
		drawable.draw(canvas);
		return bitmap;
	}
}
