/*
 * Keeps an EditTextWithClear within maxLen characters and mirrors its length into optional views:
 * a "len/max" counter, a text color and a background color that switch at 11 characters, and a
 * swap between a search view and a back view. onTextChanged reads the edit's own text, not the
 * callback's sequence, and setEditTextDrawable forwards focus changes so the clear icon shows only
 * for focused, non-empty text.
 */
package com.yq.yqc.widget;

import android.graphics.Color;
import android.text.Editable;
import android.text.Selection;
import android.text.TextWatcher;
import android.view.View;
import android.widget.TextView;

public class EditTextMaxLengthWatcher implements  TextWatcher {

	String TAG = "EditTextMaxLengthWatcher";

	private int maxLen = 0;

	private int currentLen = 0;

	private EditTextWithClear editText = null;

	private TextView textView = null;
	
	private TextView button;
	
	private TextView backgroundButton;
	
	private TextView search;

	private TextView back;

	public EditTextMaxLengthWatcher(int maxLen, EditTextWithClear editText, TextView textView, TextView button, TextView backgroundButton, TextView search, TextView back) {
		this.maxLen = maxLen;
		this.editText = editText;
		this.textView = textView;
		this.button = button;
		this.backgroundButton = backgroundButton;
		this.search = search;
		this.back = back;
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		Editable editable = editText.getText();
		int len = editable.length();

		// 显示当前字数
		if (textView != null) {
			textView.setText(String.valueOf(len) + "/" + maxLen);
		}
		editText.setEditTextDrawable(len);

		// setText fires onTextChanged again with the shortened text; that nested pass sees len
		// equal to maxLen and does not truncate. The caret is clamped to the new end, so with
		// maxLen 10 a caret at 12 moves to 10.
		if (len > maxLen) {  
			int selEndIndex = Selection.getSelectionEnd(editable);  
			String str = editable.toString();  
			String newStr = str.substring(0, maxLen);  
			editText.setText(newStr);  
			editable = editText.getText();  

			int newLen = editable.length();  
			if (selEndIndex > newLen) {  
				selEndIndex = editable.length();  
			}

			Selection.setSelection(editable, selEndIndex);  
		}
		// The color checks use len from before truncation.
		if (button != null) {
			if (len >= 11) {
				button.setTextColor(Color.parseColor("#02cc7a"));
			} else {
				button.setTextColor(Color.parseColor("#cccccc"));
			}
		}
		if (backgroundButton != null) {
			if (len >= 11) {
				backgroundButton.setBackgroundColor(Color.parseColor("#02cc7a"));
			} else {
				backgroundButton.setBackgroundColor(Color.parseColor("#d3d3d3"));
			}
		}
		// Both views must be set; any text shows search and hides back, and empty text does the
		// reverse.
		if (search != null & back != null) {
			if (len > 0) {
				search.setVisibility(View.VISIBLE);
				back.setVisibility(View.GONE);
			} else {
				search.setVisibility(View.GONE);
				back.setVisibility(View.VISIBLE);
			}
		}
	}

	@Override
	public void afterTextChanged(Editable s) {
	}

	public void setEditTextDrawable(boolean hasFocus) {
		Editable editable = editText.getText();
		int len = editable.length();

		editText.setEditTextDrawable(hasFocus, len);
	}
}
