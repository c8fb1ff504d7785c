package com.yq.yqc.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

/**
 * The A–Z index bar at the right of a contact list. Touching or sliding over it reports the
 * letter under the finger to the listener and shows that letter in the optional center
 * TextView until the finger is lifted.
 */
public class MyLetterSortView extends View {

	private static final String[] LETTERS = { "A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K", "L", "M", "N",
			"O", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z", "#" };

	private OnTouchingLetterChangedListener onTouchingLetterChangedListener;
	/** Index of the letter under the finger, -1 when not touched. */
	private int choose = -1;
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private TextView mTextDialog;

	public MyLetterSortView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * The view that shows the chosen letter large in the middle of the screen while touching.
	 */
	public void setTextView(TextView mTextDialog) {
		this.mTextDialog = mTextDialog;
	}

	public void setOnTouchingLetterChangedListener(OnTouchingLetterChangedListener onTouchingLetterChangedListener) {
		this.onTouchingLetterChangedListener = onTouchingLetterChangedListener;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		int height = getHeight() - getPaddingTop() - getPaddingBottom();
		int width = getWidth();
		if (height <= 0) {
			return;
		}
		float singleHeight = (float) height / LETTERS.length;
		float maxSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 13, getResources().getDisplayMetrics());
		paint.setTextSize(Math.min(maxSize, singleHeight * 0.8f));
		paint.setTextAlign(Paint.Align.CENTER);
		Paint.FontMetrics fm = paint.getFontMetrics();
		for (int i = 0; i < LETTERS.length; i++) {
			if (i == choose) {
				paint.setColor(Color.parseColor("#02cc7a"));
				paint.setTypeface(Typeface.DEFAULT_BOLD);
			} else {
				paint.setColor(Color.parseColor("#666666"));
				paint.setTypeface(Typeface.DEFAULT);
			}
			// Baseline that centers the letter vertically in its slot.
			float centerY = getPaddingTop() + singleHeight * i + singleHeight / 2f;
			float baseline = centerY - (fm.ascent + fm.descent) / 2f;
			canvas.drawText(LETTERS[i], width / 2f, baseline, paint);
		}
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent event) {
		int action = event.getAction();
		int height = getHeight() - getPaddingTop() - getPaddingBottom();
		int c = height > 0 ? (int) ((event.getY() - getPaddingTop()) / height * LETTERS.length) : -1;
		if (c < 0) {
			c = 0;
		} else if (c >= LETTERS.length) {
			c = LETTERS.length - 1;
		}

		switch (action) {
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			setBackgroundColor(Color.TRANSPARENT);
			choose = -1;
			invalidate();
			if (mTextDialog != null) {
				mTextDialog.setVisibility(View.INVISIBLE);
			}
			break;
		default:
			setBackgroundColor(Color.parseColor("#22000000"));
			if (choose != c && height > 0) {
				if (onTouchingLetterChangedListener != null) {
					onTouchingLetterChangedListener.onTouchingLetterChanged(LETTERS[c]);
				}
				if (mTextDialog != null) {
					mTextDialog.setText(LETTERS[c]);
					mTextDialog.setVisibility(View.VISIBLE);
				}
				choose = c;
				invalidate();
			}
			break;
		}
		return true;
	}

	/**
	 * 触摸字母改变的回调接口
	 */
	public interface OnTouchingLetterChangedListener {
		void onTouchingLetterChanged(String s);
	}
}
