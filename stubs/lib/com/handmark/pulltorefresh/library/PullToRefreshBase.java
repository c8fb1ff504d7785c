// Stand-in for the pulltorefresh library's PullToRefreshBase: a frame around a scrolling view that turns an over-pull at the top or bottom into a refresh call (not the vendor's code).
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;
import android.widget.TextView;

public abstract class PullToRefreshBase<T extends View> extends FrameLayout {

    public enum Mode {
        DISABLED, PULL_FROM_START, BOTH
    }

    public interface OnRefreshListener2<V extends View> {
        void onPullDownToRefresh(PullToRefreshBase<V> refreshView);

        void onPullUpToRefresh(PullToRefreshBase<V> refreshView);
    }

    private final T mRefreshableView;
    private final TextView mIndicator;
    private final int mTouchSlop;
    /** Mode until a caller sets one: both directions (see the README of stubs/lib). */
    private Mode mMode = Mode.BOTH;
    private OnRefreshListener2<T> mListener;
    private boolean mRefreshing;
    private float mDownY;
    /** +1 while pulling down at the top, -1 while pulling up at the bottom, 0 otherwise. */
    private int mPullDirection;

    public PullToRefreshBase(Context context, AttributeSet attrs) {
        super(context, attrs);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        mRefreshableView = createRefreshableView(context, attrs);
        addView(mRefreshableView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        mIndicator = new TextView(context);
        mIndicator.setGravity(Gravity.CENTER);
        mIndicator.setTextColor(Color.GRAY);
        mIndicator.setBackgroundColor(0xEEFFFFFF);
        int pad = (int) (10 * context.getResources().getDisplayMetrics().density);
        mIndicator.setPadding(pad, pad, pad, pad);
        mIndicator.setVisibility(View.GONE);
        addView(mIndicator, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.TOP));
    }

    protected abstract T createRefreshableView(Context context, AttributeSet attrs);

    /** True when the view shows its first row in full (or is empty). */
    protected abstract boolean isReadyForPullStart();

    /** True when the view shows its last row in full (or is empty). */
    protected abstract boolean isReadyForPullEnd();

    public final T getRefreshableView() {
        return mRefreshableView;
    }

    public final void setOnRefreshListener(OnRefreshListener2<T> listener) {
        mListener = listener;
    }

    public final void setPullToRefreshEnabled(boolean enabled, Mode mode) {
        mMode = enabled ? mode : Mode.DISABLED;
    }

    public final void onRefreshComplete() {
        mRefreshing = false;
        mIndicator.setVisibility(View.GONE);
    }

    private boolean allows(int direction) {
        if (direction > 0) {
            return mMode == Mode.PULL_FROM_START || mMode == Mode.BOTH;
        }
        return mMode == Mode.BOTH;
    }

    /** Starts a pull when the finger has moved past the slop towards an allowed, reachable edge. */
    private boolean detectPull(MotionEvent ev) {
        float dy = ev.getY() - mDownY;
        if (dy > mTouchSlop && allows(1) && isReadyForPullStart()) {
            mPullDirection = 1;
        } else if (dy < -mTouchSlop && allows(-1) && isReadyForPullEnd()) {
            mPullDirection = -1;
        }
        if (mPullDirection != 0) {
            showIndicator(mPullDirection, false);
        }
        return mPullDirection != 0;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (mRefreshing || mMode == Mode.DISABLED) {
            return false;
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownY = ev.getY();
                mPullDirection = 0;
                return false;
            case MotionEvent.ACTION_MOVE:
                return mPullDirection != 0 || detectPull(ev);
        }
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // reached only when no child took the touch (e.g. the empty view is showing)
                mDownY = ev.getY();
                mPullDirection = 0;
                return !mRefreshing && mMode != Mode.DISABLED;
            case MotionEvent.ACTION_MOVE:
                if (mPullDirection == 0 && !detectPull(ev)) {
                    return true;
                }
                showIndicator(mPullDirection, pulledFarEnough(ev));
                return true;
            case MotionEvent.ACTION_UP:
                int direction = mPullDirection;
                mPullDirection = 0;
                if (direction != 0 && pulledFarEnough(ev, direction) && mListener != null) {
                    mRefreshing = true;
                    mIndicator.setText("正在加载...");
                    if (direction > 0) {
                        mListener.onPullDownToRefresh(this);
                    } else {
                        mListener.onPullUpToRefresh(this);
                    }
                } else {
                    mIndicator.setVisibility(View.GONE);
                }
                return true;
            case MotionEvent.ACTION_CANCEL:
                mPullDirection = 0;
                mIndicator.setVisibility(View.GONE);
                return true;
        }
        return true;
    }

    private boolean pulledFarEnough(MotionEvent ev) {
        return pulledFarEnough(ev, mPullDirection);
    }

    private boolean pulledFarEnough(MotionEvent ev, int direction) {
        int threshold = Math.max(getHeight() / 8, 4 * mTouchSlop);
        return (ev.getY() - mDownY) * direction > threshold;
    }

    private void showIndicator(int direction, boolean release) {
        mIndicator.setText(release ? "松开即可刷新" : (direction > 0 ? "下拉刷新" : "上拉加载"));
        ((LayoutParams) mIndicator.getLayoutParams()).gravity = direction > 0 ? Gravity.TOP : Gravity.BOTTOM;
        mIndicator.requestLayout();
        mIndicator.setVisibility(View.VISIBLE);
    }
}
