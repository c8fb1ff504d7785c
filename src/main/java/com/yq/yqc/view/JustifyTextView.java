package com.yq.yqc.view;

import android.content.Context;
import android.os.Build;
import android.text.Layout;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * TextView whose wrapped lines are stretched to both edges (the last line of each paragraph
 * stays left-aligned). Chinese text is spread between characters where the platform supports
 * it, otherwise between words.
 */
public class JustifyTextView extends TextView {

	public JustifyTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	private void init() {
		if (Build.VERSION.SDK_INT >= 35) {
			setJustificationMode(Layout.JUSTIFICATION_MODE_INTER_CHARACTER);
		} else if (Build.VERSION.SDK_INT >= 26) {
			setJustificationMode(Layout.JUSTIFICATION_MODE_INTER_WORD);
		}
	}
}
