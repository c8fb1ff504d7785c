package com.yq.yqc.widget;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.EditText;

/**
 * An EditText whose right compound drawable acts as a clear button.
 */
public class EditTextWithClear extends EditText {

	private final String TAG = "MyEditText";

	private Drawable dRight;

	private Rect rBounds;

	public EditTextWithClear(Context context) {
		super(context);
		initEditText();
	}

	public EditTextWithClear(Context context, AttributeSet attrs) {
		super(context, attrs);
		initEditText();
	}

	public EditTextWithClear(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initEditText();
	}

	private void initEditText() {
		// 设置初始时的提示图片
		setEditTextDrawable(0);

	}

	// 设置提示语的图片
	public void setEditTextDrawable(int length) {
		// Hides the clear icon when the field is empty.
		if (length == 0) {
			setCompoundDrawables(null, null, null, null);
		} else {
			setCompoundDrawables(null, null, dRight, null);
		}
	}

	/**
	 * Shows the icon only while focused and non-empty.
	 */
	public void setEditTextDrawable(boolean hasFocus, int len) {
		if (hasFocus && (len > 0)) {
			if (hasFocus && (len > 0)) {
				setCompoundDrawables(null, null, dRight, null);
			}
		} else {
			setCompoundDrawables(null, null, null, null);
		}
	}

	@Override
	public void addTextChangedListener(TextWatcher watcher) {
		super.addTextChangedListener(watcher);
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		// dRight is kept so the icon can be shown again after the view is reattached.
		this.rBounds = null;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (dRight != null && getCompoundDrawables()[2] != null) {// 这里注意叉号的位置，影响效果(观察右方偏移坐标，然后同一方向偏移删除图片响应点击事件，注意根据手机或平板的大小自己调整一下偏移量)
			// On ACTION_UP, a view x beyond getWidth() minus twice the icon width clears the text.
			// For example, with width 1000 and a 40px icon, that is x > 920. The event becomes
			// ACTION_CANCEL so the base class does not handle it as a normal tap.
			if (event.getAction() == MotionEvent.ACTION_UP) {
				rBounds = dRight.getBounds();
				final int x = (int) event.getX();
				if (x > (getWidth() - rBounds.width() * 2)) {
					// 清空文字
					setText("");

					event.setAction(MotionEvent.ACTION_CANCEL);
				}
			}
		}

		return super.onTouchEvent(event);
	}

	@Override
	public void setCompoundDrawables(Drawable left, Drawable top, Drawable right, Drawable bottom) {
		// A null right drawable is not stored, so hiding the icon keeps dRight for showing it
		// again later.
		if (right != null) {
			dRight = right;
		}
		super.setCompoundDrawables(left, top, right, bottom);
	}

	public Drawable getdRight() {
		return dRight;
	}

}
