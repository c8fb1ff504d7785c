package com.yq.yqc.widget.scrollablelayout.libs;

import android.content.Context;
import android.text.Editable;
import android.text.Selection;
import android.text.TextWatcher;
import android.view.View;
import android.widget.TextView;

import com.yq.yqc.utils.ToastUtils;
import com.yq.yqc.widget.EditTextWithClear;

/**
 * Like EditTextMaxLengthWatcher, but first removes illegal characters as they are typed or
 * pasted: only letters (Chinese included), digits and spaces are kept, so punctuation, symbols
 * and emoji are dropped with a toast. Then it trims the text to maxLen, shows "len/maxLen" in
 * the counter view and shows search while there is text, back while it is empty. The counter,
 * search and back views may be null; the two button slots are not used by this watcher and
 * are there to keep the argument order of EditTextMaxLengthWatcher.
 */
public class EditTextIllegalCharacteWatcher implements TextWatcher {

	private Context context;
	private int maxLen;
	private EditTextWithClear editText;
	private TextView textView;
	private TextView search;
	private TextView back;

	public EditTextIllegalCharacteWatcher(Context context, int maxLen, EditTextWithClear editText, TextView textView,
			TextView button, TextView backgroundButton, TextView search, TextView back) {
		this.context = context;
		this.maxLen = maxLen;
		this.editText = editText;
		this.textView = textView;
		this.search = search;
		this.back = back;
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		Editable editable = editText.getText();
		String str = editable.toString();
		String legal = removeIllegal(str);
		if (!legal.equals(str)) {
			// setText comes back into this method with legal text, which does the rest.
			int selEndIndex = Selection.getSelectionEnd(editable) - (str.length() - legal.length());
			editText.setText(legal);
			editable = editText.getText();
			if (selEndIndex > editable.length()) {
				selEndIndex = editable.length();
			}
			Selection.setSelection(editable, Math.max(selEndIndex, 0));
			ToastUtils.showToast(context, "不能输入特殊字符");
			return;
		}

		int len = editable.length();
		if (textView != null) {
			textView.setText(String.valueOf(Math.min(len, maxLen)) + "/" + maxLen);
		}
		editText.setEditTextDrawable(len);

		if (len > maxLen) {
			int selEndIndex = Selection.getSelectionEnd(editable);
			editText.setText(str.substring(0, maxLen));
			editable = editText.getText();
			if (selEndIndex > editable.length()) {
				selEndIndex = editable.length();
			}
			Selection.setSelection(editable, selEndIndex);
		}
		if (search != null && back != null) {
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

	/**
	 * Shows the clear icon only when hasFocus is true and the field has text.
	 */
	public void setEditTextDrawable(boolean hasFocus) {
		editText.setEditTextDrawable(hasFocus, editText.getText().length());
	}

	private static String removeIllegal(String text) {
		StringBuilder sb = new StringBuilder(text.length());
		int i = 0;
		while (i < text.length()) {
			int cp = text.codePointAt(i);
			if (Character.isLetterOrDigit(cp) || cp == ' ') {
				sb.appendCodePoint(cp);
			}
			i += Character.charCount(cp);
		}
		return sb.toString();
	}
}
