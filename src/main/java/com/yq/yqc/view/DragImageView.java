package com.yq.yqc.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.ViewParent;
import android.widget.ImageView;

/**
 * Full-screen picture that can be zoomed with two fingers or a double tap (up to four times the
 * fitted size) and dragged while zoomed. The picture starts fitted and centered in the screen
 * area given by setScreen_W/setScreen_H (the view's own size once it is laid out). A single tap
 * is a click. While zoomed, the drag is kept from the parent pager until the picture's edge is
 * reached.
 */
public class DragImageView extends ImageView {

	private static final float MAX_ZOOM = 4f;
	private static final float DOUBLE_TAP_ZOOM = 2f;

	private Activity mActivity;
	private int screen_W;
	private int screen_H;

	private final Matrix matrix = new Matrix();
	private final RectF rect = new RectF();
	/** Scale at which the whole picture fits the area. */
	private float fitScale = 1f;
	private ScaleGestureDetector scaleDetector;
	private GestureDetector gestureDetector;

	public DragImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	private void init(Context context) {
		setScaleType(ScaleType.MATRIX);
		scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
			@Override
			public boolean onScale(ScaleGestureDetector detector) {
				zoomBy(detector.getScaleFactor(), detector.getFocusX(), detector.getFocusY());
				return true;
			}
		});
		gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
			@Override
			public boolean onDown(MotionEvent e) {
				return true;
			}

			@Override
			public boolean onSingleTapConfirmed(MotionEvent e) {
				return performClick();
			}

			@Override
			public boolean onDoubleTap(MotionEvent e) {
				if (currentScale() > fitScale * 1.01f) {
					fitToArea();
				} else {
					zoomBy(DOUBLE_TAP_ZOOM, e.getX(), e.getY());
				}
				return true;
			}

			@Override
			public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
				if (currentScale() <= fitScale * 1.01f) {
					return false;
				}
				matrix.postTranslate(-distanceX, -distanceY);
				keepInBounds();
				setImageMatrix(matrix);
				// Hand the gesture back to the pager when the picture's edge is reached.
				getDisplayRect();
				boolean atEdge = (distanceX > 0 && rect.right <= areaWidth() + 0.5f)
						|| (distanceX < 0 && rect.left >= -0.5f);
				ViewParent parent = getParent();
				if (parent != null && atEdge) {
					parent.requestDisallowInterceptTouchEvent(false);
				}
				return true;
			}
		});
	}

	public void setmActivity(Activity mActivity) {
		this.mActivity = mActivity;
	}

	public void setScreen_W(int screen_W) {
		if (this.screen_W != screen_W) {
			this.screen_W = screen_W;
			fitToArea();
		}
	}

	public void setScreen_H(int screen_H) {
		if (this.screen_H != screen_H) {
			this.screen_H = screen_H;
			fitToArea();
		}
	}

	@Override
	public void setImageDrawable(Drawable drawable) {
		super.setImageDrawable(drawable);
		fitToArea();
	}

	@Override
	public void setImageResource(int resId) {
		super.setImageResource(resId);
		fitToArea();
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		fitToArea();
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		ViewParent parent = getParent();
		if (parent != null && event.getActionMasked() == MotionEvent.ACTION_DOWN) {
			// A zoomed picture keeps the gesture; a fitted one lets the pager page.
			parent.requestDisallowInterceptTouchEvent(currentScale() > fitScale * 1.01f);
		}
		if (event.getPointerCount() > 1 && parent != null) {
			parent.requestDisallowInterceptTouchEvent(true);
		}
		scaleDetector.onTouchEvent(event);
		if (!scaleDetector.isInProgress()) {
			gestureDetector.onTouchEvent(event);
		}
		return true;
	}

	private int areaWidth() {
		if (getWidth() > 0) {
			return getWidth();
		}
		if (screen_W > 0) {
			return screen_W;
		}
		return mActivity != null ? mActivity.getWindow().getDecorView().getWidth() : 0;
	}

	private int areaHeight() {
		if (getHeight() > 0) {
			return getHeight();
		}
		if (screen_H > 0) {
			return screen_H;
		}
		return mActivity != null ? mActivity.getWindow().getDecorView().getHeight() : 0;
	}

	/** Fits the whole picture into the area and centers it. */
	private void fitToArea() {
		Drawable d = getDrawable();
		int aw = areaWidth();
		int ah = areaHeight();
		if (d == null || d.getIntrinsicWidth() <= 0 || d.getIntrinsicHeight() <= 0 || aw <= 0 || ah <= 0) {
			return;
		}
		int dw = d.getIntrinsicWidth();
		int dh = d.getIntrinsicHeight();
		fitScale = Math.min((float) aw / dw, (float) ah / dh);
		matrix.reset();
		matrix.postScale(fitScale, fitScale);
		matrix.postTranslate((aw - dw * fitScale) / 2f, (ah - dh * fitScale) / 2f);
		setImageMatrix(matrix);
	}

	private float currentScale() {
		float[] values = new float[9];
		matrix.getValues(values);
		return values[Matrix.MSCALE_X];
	}

	private void zoomBy(float factor, float focusX, float focusY) {
		if (getDrawable() == null) {
			return;
		}
		float target = currentScale() * factor;
		if (target > fitScale * MAX_ZOOM) {
			factor = fitScale * MAX_ZOOM / currentScale();
		} else if (target < fitScale) {
			factor = fitScale / currentScale();
		}
		matrix.postScale(factor, factor, focusX, focusY);
		keepInBounds();
		setImageMatrix(matrix);
	}

	private boolean getDisplayRect() {
		Drawable d = getDrawable();
		if (d == null) {
			return false;
		}
		rect.set(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
		matrix.mapRect(rect);
		return true;
	}

	/**
	 * Centers the picture on an axis where it is smaller than the area, and otherwise keeps its
	 * edges from leaving the area's edges.
	 */
	private void keepInBounds() {
		if (!getDisplayRect()) {
			return;
		}
		int aw = areaWidth();
		int ah = areaHeight();
		float dx = 0;
		float dy = 0;
		if (rect.width() <= aw) {
			dx = (aw - rect.width()) / 2f - rect.left;
		} else if (rect.left > 0) {
			dx = -rect.left;
		} else if (rect.right < aw) {
			dx = aw - rect.right;
		}
		if (rect.height() <= ah) {
			dy = (ah - rect.height()) / 2f - rect.top;
		} else if (rect.top > 0) {
			dy = -rect.top;
		} else if (rect.bottom < ah) {
			dy = ah - rect.bottom;
		}
		matrix.postTranslate(dx, dy);
	}
}
