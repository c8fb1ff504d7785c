/*
 * Shows a list of strings as fixed-height single-line text rows created in code, reusing the
 * recycled TextView instead of inflating a layout.
 */
package com.yq.yqc.adapter;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.List;

/**
 * One text row per string, used for the saved search keywords.
 */
public class StringAdapter extends BaseAdapter {

	private Context context;
	private List<String> list;

	public StringAdapter(Context context, List<String> list) {
		this.context = context;
		this.list = list;
	}

	@Override
	public int getCount() {
		// A null list counts as empty.
		return list == null ? 0 : list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		TextView textView;
		if (convertView == null) {
			// Height and padding are dp values times the density, so at density 3.0 a row is 132
			// px tall with 45 px side padding.
			float density = context.getResources().getDisplayMetrics().density;
			textView = new TextView(context);
			textView.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
					(int) (44 * density)));
			textView.setGravity(Gravity.CENTER_VERTICAL);
			textView.setPadding((int) (15 * density), 0, (int) (15 * density), 0);
			textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
			textView.setTextColor(Color.parseColor("#666666"));
			textView.setSingleLine(true);
			convertView = textView;
		} else {
			textView = (TextView) convertView;
		}
		// Every bind sets the text again, since a recycled row holds the string of its previous
		// position.
		textView.setText(list.get(position));
		return convertView;
	}
}
