/*
 * Backs a place picker list with one row per ProvinceCity, showing its name and, per the showMore
 * flag fixed at construction, an arrow icon.
 */
package com.yq.yqc.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.yq.yqc.R;
import com.yq.yqc.bean.ProvinceCity;

import java.util.List;

/**
 * Rows of a province, city or county picker: the place's name, with the "more" arrow when
 * showMore is true (picking the row opens the next level).
 */
public class ProvinceItemAdapter extends BaseAdapter {

	private Context context;
	private List<ProvinceCity> list;
	private boolean showMore;

	public ProvinceItemAdapter(Context context, List<ProvinceCity> list, boolean showMore) {
		this.context = context;
		this.list = list;
		this.showMore = showMore;
	}

	@Override
	public int getCount() {
		// A null list gives an empty picker.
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
		ViewHolder vh;
		if (convertView == null) {
			vh = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.item_province_list, null);
			vh.name = (TextView) convertView.findViewById(R.id.item_city_name);
			vh.item_city_more = (ImageView) convertView.findViewById(R.id.item_city_more);
			// The arrow's visibility is set only when a row is created; since showMore never
			// changes, recycled rows already carry the right state.
			vh.item_city_more.setVisibility(showMore ? View.VISIBLE : View.GONE);
			convertView.setTag(vh);
		} else {
			vh = (ViewHolder) convertView.getTag();
		}
		// The name is rebound on every call so a recycled row does not keep the previous place's
		// name.
		vh.name.setText(list.get(position).getName());
		return convertView;
	}

	class ViewHolder {
		TextView name;
		ImageView item_city_more;
	}
}
