package com.yq.yqc.widget.scrollablelayout.libs;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A row of tabs, one per page of a ViewPager, titled with the adapter's page titles. The tab of
 * the current page is coloured and underlined; the underline follows the pager while it is
 * swiped, and the strip scrolls so the current tab stays scrollOffset pixels from the left edge.
 * Tapping a tab shows its page. When the tabs are narrower than the strip they share its width.
 */
public class PagerSlidingTabStrip extends HorizontalScrollView {

	private static final int TEXT_COLOR = Color.parseColor("#666666");
	private static final int SELECTED_TEXT_COLOR = Color.parseColor("#02cc7a");
	private static final int INDICATOR_COLOR = Color.parseColor("#02cc7a");
	private static final int UNDERLINE_COLOR = Color.parseColor("#e8e8e8");

	private final LinearLayout tabsContainer;
	private final PageListener pageListener = new PageListener();
	private ViewPager.OnPageChangeListener delegatePageListener;
	private ViewPager pager;
	private final Paint rectPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

	private int tabCount;
	private int currentPosition = 0;
	private float currentPositionOffset = 0f;
	private int scrollOffset;
	private int lastScrollX = 0;
	private boolean expanded = false;

	private final int indicatorHeight;
	private final int underlineHeight;
	private final int tabPadding;

	public PagerSlidingTabStrip(Context context, AttributeSet attrs) {
		super(context, attrs);
		setFillViewport(true);
		setWillNotDraw(false);
		setHorizontalScrollBarEnabled(false);
		indicatorHeight = dp(2);
		underlineHeight = Math.max(1, dp(0.5f));
		tabPadding = dp(14);
		scrollOffset = dp(52);
		tabsContainer = new LinearLayout(context);
		tabsContainer.setOrientation(LinearLayout.HORIZONTAL);
		tabsContainer.setLayoutParams(new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		addView(tabsContainer);
	}

	private int dp(float value) {
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
	}

	/**
	 * Builds one tab per page of pager's adapter (which must be set) and follows the pager.
	 */
	public void setViewPager(ViewPager pager) {
		this.pager = pager;
		if (pager.getAdapter() == null) {
			throw new IllegalStateException("ViewPager does not have adapter instance.");
		}
		pager.removeOnPageChangeListener(pageListener);
		pager.addOnPageChangeListener(pageListener);
		notifyDataSetChanged();
	}

	/**
	 * Listener that gets the pager's page changes after the strip has handled them.
	 */
	public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
		this.delegatePageListener = listener;
	}

	/** Distance in pixels from the left edge at which the current tab is kept. */
	public void setScrollOffset(int scrollOffsetPx) {
		this.scrollOffset = scrollOffsetPx;
		invalidate();
	}

	/** The layout that holds the tab views, one child per page. */
	public LinearLayout getTabsContainer() {
		return tabsContainer;
	}

	/** Colours the tab at position as selected and the others as normal. */
	public void updateTabStyles(int position) {
		for (int i = 0; i < tabCount; i++) {
			View v = tabsContainer.getChildAt(i);
			if (v instanceof TextView) {
				((TextView) v).setTextColor(i == position ? SELECTED_TEXT_COLOR : TEXT_COLOR);
			}
		}
	}

	private void notifyDataSetChanged() {
		tabsContainer.removeAllViews();
		expanded = false;
		PagerAdapter adapter = pager.getAdapter();
		tabCount = adapter.getCount();
		for (int i = 0; i < tabCount; i++) {
			CharSequence title = adapter.getPageTitle(i);
			addTab(i, title == null ? "" : title);
		}
		currentPosition = pager.getCurrentItem();
		currentPositionOffset = 0f;
		updateTabStyles(currentPosition);
		post(new Runnable() {
			@Override
			public void run() {
				scrollToChild(currentPosition, 0);
			}
		});
	}

	private void addTab(final int position, CharSequence title) {
		TextView tab = new TextView(getContext());
		tab.setText(title);
		tab.setGravity(Gravity.CENTER);
		tab.setSingleLine();
		tab.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
		tab.setTextColor(TEXT_COLOR);
		tab.setPadding(tabPadding, 0, tabPadding, 0);
		tab.setFocusable(true);
		tab.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				pager.setCurrentItem(position);
			}
		});
		tabsContainer.addView(tab, position,
				new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		if (expanded || tabCount == 0 || MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.UNSPECIFIED) {
			return;
		}
		int myWidth = getMeasuredWidth();
		int childWidth = 0;
		for (int i = 0; i < tabCount; i++) {
			childWidth += tabsContainer.getChildAt(i).getMeasuredWidth();
		}
		if (childWidth > 0 && childWidth <= myWidth) {
			// Few tabs: share the whole width equally.
			for (int i = 0; i < tabCount; i++) {
				tabsContainer.getChildAt(i).setLayoutParams(
						new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1.0f));
			}
			expanded = true;
			super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		}
	}

	private void scrollToChild(int position, int offset) {
		if (tabCount == 0 || position < 0 || position >= tabCount) {
			return;
		}
		int newScrollX = tabsContainer.getChildAt(position).getLeft() + offset;
		if (position > 0 || offset > 0) {
			newScrollX -= scrollOffset;
		}
		if (newScrollX != lastScrollX) {
			lastScrollX = newScrollX;
			scrollTo(newScrollX, 0);
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (isInEditMode() || tabCount == 0) {
			return;
		}
		final int height = getHeight();

		// underline across the whole strip
		rectPaint.setColor(UNDERLINE_COLOR);
		canvas.drawRect(0, height - underlineHeight, tabsContainer.getWidth(), height, rectPaint);

		// indicator under the current tab, sliding towards the next one while swiping
		View currentTab = tabsContainer.getChildAt(currentPosition);
		if (currentTab == null) {
			return;
		}
		float lineLeft = currentTab.getLeft();
		float lineRight = currentTab.getRight();
		if (currentPositionOffset > 0f && currentPosition < tabCount - 1) {
			View nextTab = tabsContainer.getChildAt(currentPosition + 1);
			lineLeft = currentPositionOffset * nextTab.getLeft() + (1f - currentPositionOffset) * lineLeft;
			lineRight = currentPositionOffset * nextTab.getRight() + (1f - currentPositionOffset) * lineRight;
		}
		rectPaint.setColor(INDICATOR_COLOR);
		canvas.drawRect(lineLeft, height - indicatorHeight, lineRight, height, rectPaint);
	}

	private class PageListener implements ViewPager.OnPageChangeListener {

		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			currentPosition = position;
			currentPositionOffset = positionOffset;
			View tab = tabsContainer.getChildAt(position);
			if (tab != null) {
				scrollToChild(position, (int) (positionOffset * tab.getWidth()));
			}
			invalidate();
			if (delegatePageListener != null) {
				delegatePageListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
			}
		}

		@Override
		public void onPageScrollStateChanged(int state) {
			if (state == ViewPager.SCROLL_STATE_IDLE) {
				scrollToChild(pager.getCurrentItem(), 0);
			}
			if (delegatePageListener != null) {
				delegatePageListener.onPageScrollStateChanged(state);
			}
		}

		@Override
		public void onPageSelected(int position) {
			updateTabStyles(position);
			if (delegatePageListener != null) {
				delegatePageListener.onPageSelected(position);
			}
		}
	}
}
