/*
 * Feeds a grid with one text cell per string in the tags array, reusing recycled cells through a
 * ViewHolder kept in the view's tag. Item ids are simply the positions.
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

/**
 * Grid of feature tags ("更多特色"): one cell per tag, showing the tag's name only.
 */
public class GridItemAdapter extends BaseAdapter {

	private LayoutInflater inflater;
	private String[] tags;

	public GridItemAdapter(String[] tags, Context context) {
		this.tags = tags;
		this.inflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		// A null array shows no cells.
		return tags != null ? tags.length : 0;
	}

	@Override
	public Object getItem(int position) {
		return tags[position];
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		// A new cell is inflated and its two views looked up once; recycled cells get the holder
		// back from getTag, so the setTag call below must stay paired with this branch.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.gredlist, null);
			viewHolder = new ViewHolder();
			viewHolder.tagName = (TextView) convertView.findViewById(R.id.tagName);// 标签名称
			viewHolder.tagPic = (ImageView) convertView.findViewById(R.id.tagPic);// 标签图片
			// Tags have no picture.
			viewHolder.tagPic.setVisibility(View.GONE);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		// Text is set on every bind, because a recycled cell still shows the tag of the position
		// it last held.
		viewHolder.tagName.setText(tags[position]);
		viewHolder.tagName.setVisibility(View.VISIBLE);
		return convertView;
	}

	static class ViewHolder {
		TextView tagName;
		ImageView tagPic;
	}
}
