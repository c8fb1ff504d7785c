package com.yq.yqc.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

/**
 * Lays its children out left to right and starts a new line when the next child does not fit,
 * like words in a paragraph. Used for the user's tag labels.
 */
public class WordWrapView extends ViewGroup {

	/** Horizontal gap between two children on a line, in pixels. */
	private static final int ITEM_MARGIN = 20;
	/** Vertical gap between two lines, in pixels. */
	private static final int LINE_MARGIN = 30;

	public WordWrapView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int widthMode = MeasureSpec.getMode(widthMeasureSpec);
		int widthSize = MeasureSpec.getSize(widthMeasureSpec);
		int maxLineWidth = widthMode == MeasureSpec.UNSPECIFIED ? Integer.MAX_VALUE
				: widthSize - getPaddingLeft() - getPaddingRight();

		int x = 0;
		int lineHeight = 0;
		int totalHeight = 0;
		int widest = 0;
		boolean lineStarted = false;
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			if (child.getVisibility() == View.GONE) {
				continue;
			}
			measureChild(child, MeasureSpec.makeMeasureSpec(Math.max(maxLineWidth, 0),
					widthMode == MeasureSpec.UNSPECIFIED ? MeasureSpec.UNSPECIFIED : MeasureSpec.AT_MOST), heightMeasureSpec);
			int cw = child.getMeasuredWidth();
			int ch = child.getMeasuredHeight();
			int needed = lineStarted ? x + ITEM_MARGIN + cw : cw;
			if (lineStarted && needed > maxLineWidth) {
				// Wrap: close the current line and put the child at the start of a new one.
				totalHeight += lineHeight + LINE_MARGIN;
				x = cw;
				lineHeight = ch;
			} else {
				x = needed;
				lineHeight = Math.max(lineHeight, ch);
			}
			lineStarted = true;
			widest = Math.max(widest, x);
		}
		totalHeight += lineHeight;

		int width = widthMode == MeasureSpec.EXACTLY ? widthSize
				: Math.min(widest + getPaddingLeft() + getPaddingRight(),
						widthMode == MeasureSpec.AT_MOST ? widthSize : Integer.MAX_VALUE);
		int height = resolveSize(totalHeight + getPaddingTop() + getPaddingBottom(), heightMeasureSpec);
		setMeasuredDimension(width, height);
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		int maxRight = r - l - getPaddingRight();
		int x = getPaddingLeft();
		int y = getPaddingTop();
		int lineHeight = 0;
		boolean lineStarted = false;
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			if (child.getVisibility() == View.GONE) {
				continue;
			}
			int cw = child.getMeasuredWidth();
			int ch = child.getMeasuredHeight();
			int left = lineStarted ? x + ITEM_MARGIN : x;
			if (lineStarted && left + cw > maxRight) {
				y += lineHeight + LINE_MARGIN;
				left = getPaddingLeft();
				lineHeight = 0;
			}
			child.layout(left, y, left + cw, y + ch);
			x = left + cw;
			lineHeight = Math.max(lineHeight, ch);
			lineStarted = true;
		}
	}
}
