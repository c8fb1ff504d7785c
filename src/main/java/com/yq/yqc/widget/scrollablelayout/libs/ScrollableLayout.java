package com.yq.yqc.widget.scrollablelayout.libs;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;
import android.widget.Scroller;

/**
 * Vertical layout whose first child is a header that scrolls away before the page below it
 * scrolls. An upward drag first moves the whole layout up until only deY pixels of the header
 * remain (maxY = header height - deY); after that the drag goes on in the inner list. A
 * downward drag brings the header back only while the current inner list (see getHelper()) is
 * at its top. The layout is made taller than its parent by maxY, so the part below the header
 * fills the screen once the header is scrolled away. Each scroll change is reported to the
 * OnScrollListener with the current offset and maxY.
 */
public class ScrollableLayout extends LinearLayout {

	private final ScrollableHelper mHelper = new ScrollableHelper();
	private final Scroller mScroller;
	private final int mTouchSlop;
	private final int mMinimumVelocity;
	private final int mMaximumVelocity;
	private VelocityTracker mVelocityTracker;
	private OnScrollListener onScrollListener;

	private int deY;
	private int maxY = 0;
	private int mCurY = 0;

	private float mDownX;
	private float mDownY;
	private float mLastY;
	private float mPending;
	private boolean mDirectionDecided;
	private boolean mVertical;
	private boolean mHeadDragged;

	public ScrollableLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		mScroller = new Scroller(context);
		ViewConfiguration configuration = ViewConfiguration.get(context);
		mTouchSlop = configuration.getScaledTouchSlop();
		mMinimumVelocity = configuration.getScaledMinimumFlingVelocity();
		mMaximumVelocity = configuration.getScaledMaximumFlingVelocity();
	}

	public ScrollableHelper getHelper() {
		return mHelper;
	}

	/**
	 * Pixels of the header that stay on screen when it is scrolled away as far as it goes.
	 */
	public void setDeY(int deY) {
		this.deY = deY;
		requestLayout();
	}

	public int getDeY() {
		return deY;
	}

	/** Current scroll offset, 0 (header fully shown) to maxY. */
	public int getmCurY() {
		return mCurY;
	}

	public void setOnScrollListener(OnScrollListener onScrollListener) {
		this.onScrollListener = onScrollListener;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		View head = getChildAt(0);
		if (head != null && head.getVisibility() != GONE) {
			measureChildWithMargins(head, widthMeasureSpec, 0, MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED), 0);
			maxY = Math.max(0, head.getMeasuredHeight() - deY);
		} else {
			maxY = 0;
		}
		super.onMeasure(widthMeasureSpec,
				MeasureSpec.makeMeasureSpec(MeasureSpec.getSize(heightMeasureSpec) + maxY, MeasureSpec.EXACTLY));
		if (mCurY > maxY) {
			scrollTo(0, maxY);
		}
	}

	@Override
	public void scrollTo(int x, int y) {
		if (y > maxY) {
			y = maxY;
		} else if (y < 0) {
			y = 0;
		}
		super.scrollTo(x, y);
		if (y != mCurY) {
			mCurY = y;
			if (onScrollListener != null) {
				onScrollListener.onScroll(mCurY, maxY);
			}
		}
	}

	@Override
	public void computeScroll() {
		if (mScroller.computeScrollOffset()) {
			scrollTo(0, mScroller.getCurrY());
			postInvalidate();
		}
	}

	/*
	 * The header is moved here, before the children see the event. While the layout scrolls by
	 * exactly the finger's movement, a child under the finger sees the touch stand still, so the
	 * inner list only scrolls by what the header did not take.
	 */
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		float x = ev.getX();
		float y = ev.getY();
		if (mVelocityTracker == null) {
			mVelocityTracker = VelocityTracker.obtain();
		}
		mVelocityTracker.addMovement(ev);

		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			mDownX = x;
			mDownY = y;
			mLastY = y;
			mPending = 0;
			mDirectionDecided = false;
			mVertical = false;
			mHeadDragged = false;
			mScroller.forceFinished(true);
			break;
		case MotionEvent.ACTION_MOVE:
			if (!mDirectionDecided) {
				float dx = Math.abs(x - mDownX);
				float dy = Math.abs(y - mDownY);
				if (dx > mTouchSlop || dy > mTouchSlop) {
					mDirectionDecided = true;
					mVertical = dy > dx;
				}
			}
			if (mVertical && ev.getPointerCount() == 1) {
				float delta = mLastY - y; // > 0: finger moves up
				if ((delta > 0 && mCurY < maxY) || (delta < 0 && mCurY > 0 && mHelper.isTop())) {
					mPending += delta;
					int step = (int) mPending;
					mPending -= step;
					int before = mCurY;
					scrollTo(0, mCurY + step);
					if (mCurY - before != step) {
						mPending = 0;
					}
					mHeadDragged = true;
				}
			}
			mLastY = y;
			break;
		case MotionEvent.ACTION_UP:
			if (mHeadDragged) {
				mVelocityTracker.computeCurrentVelocity(1000, mMaximumVelocity);
				int velocityY = (int) -mVelocityTracker.getYVelocity();
				if (Math.abs(velocityY) > mMinimumVelocity && (velocityY > 0 || mHelper.isTop())) {
					mScroller.fling(0, mCurY, 0, velocityY, 0, 0, 0, maxY);
					postInvalidate();
				}
				recycleVelocityTracker();
				// The header took this gesture, so the children must not treat it as a tap.
				ev.setAction(MotionEvent.ACTION_CANCEL);
				boolean handled = super.dispatchTouchEvent(ev);
				ev.setAction(MotionEvent.ACTION_UP);
				return handled;
			}
			recycleVelocityTracker();
			break;
		case MotionEvent.ACTION_CANCEL:
			recycleVelocityTracker();
			break;
		default:
			break;
		}
		return super.dispatchTouchEvent(ev);
	}

	private void recycleVelocityTracker() {
		if (mVelocityTracker != null) {
			mVelocityTracker.recycle();
			mVelocityTracker = null;
		}
	}

	/**
	 * 滚动监听
	 */
	public interface OnScrollListener {
		/**
		 * @param currentY the scroll offset, 0 to maxY
		 * @param maxY     the largest offset, header height minus deY
		 */
		void onScroll(int currentY, int maxY);
	}
}
