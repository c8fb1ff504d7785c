/*
 * Renders MpTypeBean titles as checkboxes that act as a single choice. The id field holds the
 * chosen item's numeric id, and each bind checks only the box whose parsed id equals it. Clicking
 * a box or calling setSelectId changes id and redraws every cell, and a click also posts the
 * clicked position to the caller's Handler.
 */
package com.yq.yqc.adapter;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;

import com.yq.yqc.R;
import com.yq.yqc.bean.MpTypeBean;
import com.yq.yqc.dao.TuiJianTitleService;

import java.util.List;

public class TitleGVAdapter extends BaseAdapter {
	private List<MpTypeBean> titleBean;
	private LayoutInflater mInflater;
	private Context context;
	Handler handler;
	private TuiJianTitleService titleDB;
	List<MpTypeBean> beans;
	/**
	 * Starts at 0, so before any selection only an item whose id parses to 0 would be checked.
	 */
	int id;

	public TitleGVAdapter(Context context, List<MpTypeBean> titleBean,
			Handler handler) {
		this.context = context;
		this.titleBean = titleBean;
		this.handler = handler;
		mInflater = LayoutInflater.from(context);
		titleDB = new TuiJianTitleService(context);
		beans = titleDB.getScrollData();
	}

	public void setSelectId(int id) {
		this.id = id;
		// The redraw is needed so that the previously chosen box is unchecked.
		this.notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return titleBean.size();
	}

	@Override
	public Object getItem(int position) {
		return titleBean.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.title_gv_item, null);
			viewHolder = new ViewHolder();
			viewHolder.title_cb = (CheckBox) convertView
					.findViewById(R.id.title_cb);
			convertView.setTag(viewHolder);
			viewHolder.title_cb.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The position comes from the checkbox tag, which getView resets on every
					// bind, so a recycled cell reports the item it currently shows.
					int pos = (Integer) v.getTag();
					id = Integer.parseInt(titleBean.get(pos).getId());
					Message msg = Message.obtain();
					msg.obj = pos;
					handler.sendMessage(msg);
					// After this redraw the checkbox's own toggle is replaced by the id
					// comparison, so the clicked box ends checked and all others unchecked.
					notifyDataSetChanged();
				}
			});
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		viewHolder.title_cb.setText(titleBean.get(position).getName());
		viewHolder.title_cb.setTag(position);
		
		System.out.println(id == Integer.parseInt(titleBean.get(position).getId()));
		
		// getId must be integer text, because Integer.parseInt throws NumberFormatException
		// otherwise.
		if (id == Integer.parseInt(titleBean.get(position).getId())) {
			viewHolder.title_cb.setChecked(true);
		} else {
			viewHolder.title_cb.setChecked(false);
		}
		return convertView;
	}

	class ViewHolder {
		CheckBox title_cb;
	}
}
