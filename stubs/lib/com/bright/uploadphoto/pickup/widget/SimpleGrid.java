// Stand-in for the com.bright.uploadphoto library's SimpleGrid: a GridView as tall as all its rows (for use inside a scroll view) (not the vendor's code).
package com.bright.uploadphoto.pickup.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

public class SimpleGrid extends GridView {

    public SimpleGrid(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setMaxItemPerRow(int count) {
        setNumColumns(count);
    }

    /** Horizontal gap between items, in dp. */
    public void setItemMarginHor(int dp) {
        setHorizontalSpacing(Math.round(dp * getResources().getDisplayMetrics().density));
    }

    /** Vertical gap between rows, in dp. */
    public void setItemMarginVer(int dp) {
        setVerticalSpacing(Math.round(dp * getResources().getDisplayMetrics().density));
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST));
    }
}
