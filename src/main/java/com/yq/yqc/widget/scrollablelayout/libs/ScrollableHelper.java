package com.yq.yqc.widget.scrollablelayout.libs;

import android.view.View;

/**
 * Knows which inner scrollable view (the list of the page now shown) belongs to a
 * ScrollableLayout, and whether that view is scrolled to its top.
 */
public class ScrollableHelper {

	private ScrollableContainer mCurrentScrollableContainer;

	/**
	 * The page whose scrollable view now decides whether the header may come back down.
	 */
	public void setCurrentScrollableContainer(ScrollableContainer scrollableContainer) {
		this.mCurrentScrollableContainer = scrollableContainer;
	}

	/**
	 * True when there is no inner scrollable view or it cannot scroll up any further.
	 */
	boolean isTop() {
		View scrollableView = mCurrentScrollableContainer == null ? null
				: mCurrentScrollableContainer.getScrollableView();
		return scrollableView == null || !scrollableView.canScrollVertically(-1);
	}

	/**
	 * Implemented by each page in the layout's pager.
	 */
	public interface ScrollableContainer {
		/** The page's scrolling view (a list), or null before it exists. */
		View getScrollableView();
	}
}
