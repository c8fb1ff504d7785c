/*
 * Feeds a list widget with one row per MapAppInfo entry, each row showing that entry's icon
 * drawable and name. The adapter keeps a reference to the caller's ArrayList rather than a copy,
 * so row count and contents follow whatever that list holds when the widget next asks.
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
import com.yq.yqc.utils.MapAppInfo;

import java.util.ArrayList;

public class MapListAdapter extends BaseAdapter {
	
	Context context;
	//应用列表
	ArrayList<MapAppInfo> mapAppInfoList;
	
	public MapListAdapter(ArrayList<MapAppInfo> mapAppInfoList, Context context) {
		this.mapAppInfoList = mapAppInfoList;
		this.context = context;
	}

	@Override
	public int getCount() {
		return mapAppInfoList.size();
	}

	@Override
	public Object getItem(int position) {
		return mapAppInfoList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The item id is just the position, so ids are not stable when the list changes.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder vh = null;
		// Inflates a row only when no recycled view is passed in, and caches its two child views
		// in a ViewHolder tag so recycled rows skip findViewById.
		if(convertView == null) {
			vh = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.activity_look_location_maplist_item, null);
			vh.mapAppIcon = (ImageView) convertView.findViewById(R.id.mapAppIcon);
			vh.mapAppName = (TextView) convertView.findViewById(R.id.mapAppName);
			convertView.setTag(vh);
		}else{
			vh = (ViewHolder) convertView.getTag();
		}
		MapAppInfo mapAppInfo = (MapAppInfo) getItem(position);
		// 设置图标
		vh.mapAppIcon.setImageDrawable(mapAppInfo.appIcon);
		// 设置标题
		vh.mapAppName.setText(mapAppInfo.appName);
		
		return convertView;
	}

	class ViewHolder{
		ImageView mapAppIcon;
		TextView mapAppName;
	}

}
