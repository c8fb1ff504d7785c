package com.yq.yqc.widget.recyclerview.itemdecoration;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Equal spacing between the cells of a grid RecyclerView with spanCount columns. With
 * includeEdge the outer left, right and bottom edges get the same spacing too, and the first row
 * gets it above only when includeEdgeAtTop is also set.
 */
public class GridSpacingItemDecoration extends RecyclerView.ItemDecoration {

	private int spanCount;
	private int spacing;
	private boolean includeEdge;
	private boolean includeEdgeAtTop;

	public GridSpacingItemDecoration(int spanCount, int spacing, boolean includeEdge, boolean includeEdgeAtTop) {
		this.spanCount = spanCount;
		this.spacing = spacing;
		this.includeEdge = includeEdge;
		this.includeEdgeAtTop = includeEdgeAtTop;
	}

	@Override
	public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
		int position = parent.getChildAdapterPosition(view);
		if (position == RecyclerView.NO_POSITION) {
			return;
		}
		int column = position % spanCount;
		if (includeEdge) {
			// Every column ends up with spacing on both sides: edges get the full spacing and the
			// gaps between columns are shared.
			outRect.left = spacing - column * spacing / spanCount;
			outRect.right = (column + 1) * spacing / spanCount;
			if (position < spanCount) {
				outRect.top = includeEdgeAtTop ? spacing : 0;
			}
			outRect.bottom = spacing;
		} else {
			outRect.left = column * spacing / spanCount;
			outRect.right = spacing - (column + 1) * spacing / spanCount;
			if (position >= spanCount) {
				outRect.top = spacing;
			}
		}
	}
}
