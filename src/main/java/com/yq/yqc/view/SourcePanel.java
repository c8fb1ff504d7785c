package com.yq.yqc.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

/**
 * Grid panel of scenic spots on the scenic pages. It sits inside the page's ScrollView, so it
 * shows all its cells at full height and leaves the scrolling to the page.
 */
public class SourcePanel extends GridView {

	public SourcePanel(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
		super.onMeasure(widthMeasureSpec, expandSpec);
	}
}
