// Stand-in for the pulltorefresh library's PullToRefreshGridView: a GridView inside PullToRefreshBase (not the vendor's code).
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

public class PullToRefreshGridView extends PullToRefreshBase<GridView> {

    public PullToRefreshGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected GridView createRefreshableView(Context context, AttributeSet attrs) {
        GridView grid = new GridView(context, attrs);
        grid.setId(View.NO_ID); // the id of the layout belongs to this frame, not to the inner grid
        return grid;
    }

    @Override
    protected boolean isReadyForPullStart() {
        GridView grid = getRefreshableView();
        if (grid.getCount() == 0 || grid.getChildCount() == 0) {
            return true;
        }
        return grid.getFirstVisiblePosition() == 0 && grid.getChildAt(0).getTop() >= grid.getPaddingTop();
    }

    @Override
    protected boolean isReadyForPullEnd() {
        GridView grid = getRefreshableView();
        if (grid.getCount() == 0 || grid.getChildCount() == 0) {
            return true;
        }
        View last = grid.getChildAt(grid.getChildCount() - 1);
        return grid.getLastVisiblePosition() == grid.getCount() - 1
                && last.getBottom() <= grid.getHeight() - grid.getPaddingBottom();
    }

    public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
        getRefreshableView().setOnItemClickListener(listener);
    }

    /** Shows the view in place of the grid while the grid's adapter is empty. */
    public void setEmptyView(View emptyView) {
        if (emptyView.getParent() == null) {
            addView(emptyView, 1, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        }
        getRefreshableView().setEmptyView(emptyView);
    }
}
