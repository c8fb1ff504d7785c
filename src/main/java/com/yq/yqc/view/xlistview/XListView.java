package com.yq.yqc.view.xlistview;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * ListView with pull-down-to-refresh and pull-up (or tap-the-footer) to load more.
 * <p>
 * A header row sits above the adapter's items, so item positions in click callbacks are one
 * higher than the adapter's (callers use position - 1). The header stays collapsed until the
 * list is pulled down at its top; released past its full height it starts a refresh and calls
 * {@link IXListViewListener#onRefresh()}, until {@link #stopRefresh()}. The footer row, added
 * with the first adapter, shows the footer hint; tapping it or pulling up at the end of the
 * list calls {@link IXListViewListener#onLoadMore()}, until {@link #stopLoadMore()}. A footer
 * hint set with loading off (e.g. "到底了") only shows the text.
 */
public class XListView extends ListView {

	private static final float OFFSET_RADIO = 1.8f;
	private static final int ANIM_MS = 300;
	private static final String HINT_PULL = "下拉刷新";
	private static final String HINT_READY = "松开刷新数据";
	private static final String HINT_LOADING = "正在加载...";
	private static final String FOOTER_DEFAULT = "加载更多";
	private static final String FOOTER_READY = "松开载入更多";

	private float mLastY = -1;
	private IXListViewListener mListViewListener;

	// header
	private LinearLayout mHeaderView;
	private LinearLayout mHeaderContainer;
	private LinearLayout mHeaderContent;
	private TextView mHeaderArrow;
	private ProgressBar mHeaderProgress;
	private TextView mHeaderHint;
	private TextView mHeaderTime;
	private int mHeaderContentHeight;
	private boolean mEnablePullRefresh = true;
	private boolean mPullRefreshing = false;

	// footer
	private LinearLayout mFooterView;
	private LinearLayout mFooterContent;
	private ProgressBar mFooterProgress;
	private TextView mFooterHintView;
	private String mFooterHint = FOOTER_DEFAULT;
	private boolean mFooterCanLoad = true;
	private boolean mEnablePullLoad;
	private boolean mPullLoading;
	private boolean mFooterAdded = false;
	private int mPullLoadDelta;

	private ValueAnimator mHeaderAnimator;
	private ValueAnimator mFooterAnimator;

	public XListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initWithContext(context);
	}

	private int dp(float value) {
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
	}

	private void initWithContext(Context context) {
		mHeaderContentHeight = dp(60);
		mPullLoadDelta = dp(50);

		// Header: the row holds a container whose height is the visible part (0 when closed);
		// the content sits at the container's bottom.
		mHeaderView = new LinearLayout(context);
		mHeaderView.setOrientation(LinearLayout.VERTICAL);
		mHeaderView.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));
		mHeaderContainer = new LinearLayout(context);
		mHeaderContainer.setOrientation(LinearLayout.VERTICAL);
		mHeaderContainer.setGravity(Gravity.BOTTOM);
		mHeaderView.addView(mHeaderContainer, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0));

		mHeaderContent = new LinearLayout(context);
		mHeaderContent.setOrientation(LinearLayout.HORIZONTAL);
		mHeaderContent.setGravity(Gravity.CENTER);
		mHeaderArrow = new TextView(context);
		mHeaderArrow.setText("↓");
		mHeaderArrow.setTextColor(Color.parseColor("#999999"));
		mHeaderArrow.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
		mHeaderProgress = new ProgressBar(context, null, android.R.attr.progressBarStyleSmall);
		mHeaderProgress.setVisibility(View.GONE);
		LinearLayout texts = new LinearLayout(context);
		texts.setOrientation(LinearLayout.VERTICAL);
		texts.setGravity(Gravity.CENTER_HORIZONTAL);
		texts.setPadding(dp(12), 0, 0, 0);
		mHeaderHint = new TextView(context);
		mHeaderHint.setText(HINT_PULL);
		mHeaderHint.setTextColor(Color.parseColor("#666666"));
		mHeaderHint.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
		mHeaderTime = new TextView(context);
		mHeaderTime.setTextColor(Color.parseColor("#999999"));
		mHeaderTime.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
		mHeaderTime.setVisibility(View.GONE);
		texts.addView(mHeaderHint);
		texts.addView(mHeaderTime);
		mHeaderContent.addView(mHeaderArrow);
		mHeaderContent.addView(mHeaderProgress);
		mHeaderContent.addView(texts);
		mHeaderContainer.addView(mHeaderContent, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				mHeaderContentHeight));
		addHeaderView(mHeaderView, null, false);

		// Footer: hint text with a progress wheel while loading; its bottom margin grows on pull-up.
		mFooterView = new LinearLayout(context);
		mFooterView.setOrientation(LinearLayout.VERTICAL);
		mFooterContent = new LinearLayout(context);
		mFooterContent.setOrientation(LinearLayout.HORIZONTAL);
		mFooterContent.setGravity(Gravity.CENTER);
		mFooterContent.setPadding(0, dp(12), 0, dp(12));
		mFooterProgress = new ProgressBar(context, null, android.R.attr.progressBarStyleSmall);
		mFooterProgress.setVisibility(View.GONE);
		mFooterHintView = new TextView(context);
		mFooterHintView.setText(mFooterHint);
		mFooterHintView.setTextColor(Color.parseColor("#666666"));
		mFooterHintView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
		mFooterHintView.setPadding(dp(8), 0, 0, 0);
		mFooterContent.addView(mFooterProgress);
		mFooterContent.addView(mFooterHintView);
		mFooterView.addView(mFooterContent, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));
		mFooterContent.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				startLoadMore();
			}
		});
		// Until setPullLoadEnable(true) the footer shows nothing.
		mFooterContent.setVisibility(View.GONE);
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		// The footer goes in once, with the first adapter, so that it stays the last row.
		if (!mFooterAdded) {
			mFooterAdded = true;
			addFooterView(mFooterView, null, false);
		}
		super.setAdapter(adapter);
	}

	public void setXListViewListener(IXListViewListener l) {
		mListViewListener = l;
	}

	/**
	 * Turns pull-down refresh on or off. Off also hides the header content.
	 */
	public void setPullRefreshEnable(boolean enable) {
		mEnablePullRefresh = enable;
		mHeaderContent.setVisibility(enable ? View.VISIBLE : View.INVISIBLE);
		if (!enable && !mPullRefreshing) {
			animateHeaderTo(0);
		}
	}

	/**
	 * Turns load-more on or off. On shows the footer with the default hint and lets it load;
	 * off hides the footer.
	 */
	public void setPullLoadEnable(boolean enable) {
		mEnablePullLoad = enable;
		if (!enable) {
			mFooterContent.setVisibility(View.GONE);
			setFooterBottomMargin(0);
		} else {
			mPullLoading = false;
			mFooterCanLoad = true;
			mFooterHint = FOOTER_DEFAULT;
			mFooterProgress.setVisibility(View.GONE);
			mFooterHintView.setText(mFooterHint);
			mFooterContent.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Sets the footer text. canLoad says whether tapping the footer or pulling up loads more
	 * (false for an end-of-list hint). While a load runs the text shows when it stops.
	 */
	public void setFooterHint(String hint, boolean canLoad) {
		mFooterHint = hint;
		mFooterCanLoad = canLoad;
		if (!mPullLoading) {
			mFooterHintView.setText(hint);
		}
	}

	/** Text under the refresh hint, e.g. "刚刚" after a refresh. */
	public void setRefreshTime(String time) {
		mHeaderTime.setText(time);
		mHeaderTime.setVisibility(View.VISIBLE);
	}

	/**
	 * Shows the header as refreshing and calls onRefresh, as if the user had pulled. Does nothing
	 * while pull refresh is off or a refresh is running.
	 */
	public void autoRefresh() {
		if (!mEnablePullRefresh || mPullRefreshing) {
			return;
		}
		setSelection(0);
		startRefresh();
		animateHeaderTo(mHeaderContentHeight);
	}

	/** Ends the running refresh and collapses the header. */
	public void stopRefresh() {
		if (mPullRefreshing) {
			mPullRefreshing = false;
			showHeaderState(false);
			animateHeaderTo(0);
		}
	}

	/**
	 * Starts loading more when load-more is on, the footer hint allows it and no load runs:
	 * the footer shows the loading text and onLoadMore is called.
	 */
	public void startLoadMore() {
		if (!mEnablePullLoad || !mFooterCanLoad || mPullLoading) {
			return;
		}
		mPullLoading = true;
		mFooterProgress.setVisibility(View.VISIBLE);
		mFooterHintView.setText(HINT_LOADING);
		if (mListViewListener != null) {
			mListViewListener.onLoadMore();
		}
	}

	/** Ends the running load; the footer shows the last hint again. */
	public void stopLoadMore() {
		if (mPullLoading) {
			mPullLoading = false;
			mFooterProgress.setVisibility(View.GONE);
			mFooterHintView.setText(mFooterHint);
		}
	}

	private void startRefresh() {
		mPullRefreshing = true;
		showHeaderState(true);
		if (mListViewListener != null) {
			mListViewListener.onRefresh();
		}
	}

	private void showHeaderState(boolean refreshing) {
		mHeaderArrow.setVisibility(refreshing ? View.GONE : View.VISIBLE);
		mHeaderProgress.setVisibility(refreshing ? View.VISIBLE : View.GONE);
		mHeaderHint.setText(refreshing ? HINT_LOADING : HINT_PULL);
		mHeaderArrow.setText("↓");
	}

	private int getHeaderHeight() {
		return mHeaderContainer.getLayoutParams().height;
	}

	private void setHeaderHeight(int height) {
		ViewGroup.LayoutParams lp = mHeaderContainer.getLayoutParams();
		lp.height = Math.max(0, height);
		mHeaderContainer.setLayoutParams(lp);
	}

	private void updateHeaderHeight(float delta) {
		setHeaderHeight(getHeaderHeight() + (int) delta);
		if (mEnablePullRefresh && !mPullRefreshing) {
			boolean ready = getHeaderHeight() > mHeaderContentHeight;
			mHeaderHint.setText(ready ? HINT_READY : HINT_PULL);
			mHeaderArrow.setText(ready ? "↑" : "↓");
		}
		setSelection(0);
	}

	private void animateHeaderTo(int target) {
		if (mHeaderAnimator != null) {
			mHeaderAnimator.cancel();
		}
		int from = getHeaderHeight();
		if (from == target) {
			return;
		}
		mHeaderAnimator = ValueAnimator.ofInt(from, target);
		mHeaderAnimator.setDuration(ANIM_MS);
		mHeaderAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				setHeaderHeight((Integer) animation.getAnimatedValue());
			}
		});
		mHeaderAnimator.start();
	}

	private int getFooterBottomMargin() {
		return ((LinearLayout.LayoutParams) mFooterContent.getLayoutParams()).bottomMargin;
	}

	private void setFooterBottomMargin(int margin) {
		LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) mFooterContent.getLayoutParams();
		lp.bottomMargin = Math.max(0, margin);
		mFooterContent.setLayoutParams(lp);
	}

	private void updateFooterMargin(float delta) {
		setFooterBottomMargin(getFooterBottomMargin() + (int) delta);
		if (!mPullLoading) {
			mFooterHintView.setText(getFooterBottomMargin() > mPullLoadDelta ? FOOTER_READY : mFooterHint);
		}
	}

	private void resetFooterMargin() {
		if (mFooterAnimator != null) {
			mFooterAnimator.cancel();
		}
		int from = getFooterBottomMargin();
		if (from == 0) {
			return;
		}
		mFooterAnimator = ValueAnimator.ofInt(from, 0);
		mFooterAnimator.setDuration(ANIM_MS);
		mFooterAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				setFooterBottomMargin((Integer) animation.getAnimatedValue());
			}
		});
		mFooterAnimator.start();
	}

	private boolean canPullUp() {
		return mEnablePullLoad && mFooterCanLoad && !mPullLoading && mFooterAdded
				&& getLastVisiblePosition() == getCount() - 1;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			mLastY = ev.getY();
			break;
		case MotionEvent.ACTION_MOVE:
			if (mLastY == -1) {
				mLastY = ev.getY();
			}
			float deltaY = ev.getY() - mLastY;
			mLastY = ev.getY();
			if (mEnablePullRefresh && !mPullRefreshing && getFirstVisiblePosition() == 0
					&& (getHeaderHeight() > 0 || deltaY > 0)) {
				// At the top: the pull opens the header instead of scrolling.
				updateHeaderHeight(deltaY / OFFSET_RADIO);
			} else if (canPullUp() && (getFooterBottomMargin() > 0 || deltaY < 0)) {
				updateFooterMargin(-deltaY / OFFSET_RADIO);
			}
			break;
		default:
			mLastY = -1;
			if (getFirstVisiblePosition() == 0 && !mPullRefreshing) {
				if (mEnablePullRefresh && getHeaderHeight() > mHeaderContentHeight) {
					startRefresh();
					animateHeaderTo(mHeaderContentHeight);
				} else {
					animateHeaderTo(0);
				}
			}
			if (getFooterBottomMargin() > 0) {
				if (canPullUp() && getFooterBottomMargin() > mPullLoadDelta) {
					startLoadMore();
				}
				resetFooterMargin();
			}
			break;
		}
		return super.onTouchEvent(ev);
	}

	/**
	 * 下拉刷新和上拉加载的回调接口
	 */
	public interface IXListViewListener {
		void onRefresh();

		void onLoadMore();
	}
}
