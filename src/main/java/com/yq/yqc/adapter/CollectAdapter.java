/*
 * Binds favourited entries grouped by city: each row shows the city name, a count of its entries
 * and a nested MeasureListView filled by a CollectChildAdapter over that city's list. Tapping a
 * nested entry builds a Bundle from fixed query values plus that entry's id, name and coordinates.
 * It then opens ShangPuActivity for a result with request code 10, so the Context passed in must
 * be an Activity.
 */
package com.yq.yqc.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.yq.yqc.R;
import com.yq.yqc.activity.ShangPuActivity;
import com.yq.yqc.bean.CollectBean;
import com.yq.yqc.view.MeasureListView;

import java.util.List;

/**
 * 收藏的景区adapter
 */
public class CollectAdapter extends BaseAdapter {
	/**
	 * Must be non-null, since getCount and getItem call into it directly.
	 */
	private List<CollectBean.CollectDatas> collectDatas = null;
	private Context mContext = null;

	public CollectAdapter(List<CollectBean.CollectDatas> collectDatas, Context mContext) {
		super();
		this.collectDatas = collectDatas;
		this.mContext = mContext;
	}

	@Override
	public int getCount() {
		return collectDatas.size();
	}

	@Override
	public Object getItem(int position) {
		return collectDatas.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Same as the position, since rows carry no stable ids.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		ViewHolder vh;
		if (convertView == null) {
			vh = new ViewHolder();

			convertView = LayoutInflater.from(mContext).inflate(R.layout.fragment_collect_item_list, null);

			vh.cityName = (TextView) convertView.findViewById(R.id.cityName);
			vh.shopNum = (TextView) convertView.findViewById(R.id.shopNum);
			vh.collect_item_list = (MeasureListView) convertView.findViewById(R.id.collect_item_list);

			convertView.setTag(vh);
		} else {
			vh = (ViewHolder) convertView.getTag();
		}
		final CollectBean.CollectDatas collectDatas = (CollectBean.CollectDatas) getItem(position);
		vh.cityName.setText(collectDatas.getCityName());
		if (collectDatas.getList() != null && collectDatas.getList().size() > 0) {
			// The count is the list size with a suffix, e.g. three entries give "3景区".
			vh.shopNum.setText(collectDatas.getList().size() + "景区");

			// A new child adapter is built on every bind, so the nested list always shows the
			// current city's list even when the row view is recycled.
			final CollectChildAdapter childAdapter = new CollectChildAdapter(collectDatas.getList(), mContext);

			vh.collect_item_list.setAdapter(childAdapter);

			vh.collect_item_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					Intent intent = new Intent(mContext, ShangPuActivity.class);
					Bundle bundle = new Bundle();
					// 静态数据
					bundle.putString("orderBy", "recomtime");
					bundle.putString("serviceTypeIds", "");
					bundle.putString("isFavor", "1");
					// 可变数据
					bundle.putString("bId", collectDatas.getList().get(position).getbId());
					bundle.putString("scenicAreaName", collectDatas.getList().get(position).getShopName());
					// areaName is filled with the shop name as well.
					bundle.putString("areaName", collectDatas.getList().get(position).getShopName());
					bundle.putBoolean("isCurrentCity", false);
					bundle.putBoolean("isCollect", false);
					bundle.putString("centerX", collectDatas.getList().get(position).getCoordX());
					bundle.putString("centerY", collectDatas.getList().get(position).getCoordY());
					bundle.putString("range", "1");// 默认范围
					intent.putExtra("bundle", bundle);
					((Activity) mContext).startActivityForResult(intent, 10);
				}
			});
		} else {
			// Clearing the text, adapter and listener keeps a recycled row from showing or opening
			// the previous city's entries.
			vh.shopNum.setText("");
			vh.collect_item_list.setAdapter(null);
			vh.collect_item_list.setOnItemClickListener(null);
		}

		return convertView;
	}

	class ViewHolder {
		TextView cityName;
		TextView shopNum;
		MeasureListView collect_item_list;
	}
}
