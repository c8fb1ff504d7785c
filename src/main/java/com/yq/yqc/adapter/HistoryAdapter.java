/*
 * Lists City entries as single-line text rows built in code, not inflated, and picks each label
 * through showName's fallback from district to city to province.
 */
package com.yq.yqc.adapter;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.yq.yqc.bean.City;

import java.util.List;

/**
 * Rows of the recently visited places: each row shows the place's district, else its city,
 * else its province (values that are empty or the text "null" are skipped).
 */
public class HistoryAdapter extends BaseAdapter {

	private Context context;
	private List<City> citys;

	public HistoryAdapter(Context context, List<City> citys) {
		this.context = context;
		this.citys = citys;
	}

	@Override
	public int getCount() {
		return citys == null ? 0 : citys.size();
	}

	@Override
	public Object getItem(int position) {
		return citys.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		TextView nameView;
		if (convertView == null) {
			// Sizes are dp values scaled by the screen density: at density 2.0 a row is 96 px tall
			// with 30 px side padding.
			float density = context.getResources().getDisplayMetrics().density;
			nameView = new TextView(context);
			nameView.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
					(int) (48 * density)));
			nameView.setGravity(Gravity.CENTER_VERTICAL);
			nameView.setPadding((int) (15 * density), 0, (int) (15 * density), 0);
			nameView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
			nameView.setTextColor(Color.parseColor("#333333"));
			nameView.setSingleLine(true);
			convertView = nameView;
		} else {
			// Recycled rows are plain TextViews because this adapter creates no other row type, so
			// the cast holds.
			nameView = (TextView) convertView;
		}
		nameView.setText(showName(citys.get(position)));
		return convertView;
	}

	private static boolean hasValue(String s) {
		// A value counts only when it is non-null, non-empty and not the literal text "null".
		return !TextUtils.isEmpty(s) && !TextUtils.equals(s, "null");
	}

	private static String showName(City city) {
		if (hasValue(city.getDistrict())) {
			return city.getDistrict();
		} else if (hasValue(city.getMcity())) {
			return city.getMcity();
		} else if (hasValue(city.getProvince())) {
			return city.getProvince();
		}
		// With no usable field the row shows empty text instead of keeping a recycled row's old
		// name.
		return "";
	}
}
