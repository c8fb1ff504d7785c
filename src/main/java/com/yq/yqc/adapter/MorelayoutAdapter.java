package com.yq.yqc.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.yq.yqc.R;
import com.yq.yqc.activity.AdvisoryDetailsActivity;
import com.yq.yqc.bean.Information;

import java.util.List;

/**
 * The mixed headline feed of ManyLayoutAdapter (same rows, separators shown, same clicks) for
 * the list pages. After setParams(tag, cityId) an article opened from a row also gets the extras
 * "tag" and "cityId", so the article page knows which destination page it was opened from
 * (tag "mdd") and does not open that same city again from a link.
 */
public class MorelayoutAdapter extends ManyLayoutAdapter {

	private Context context;
	private String tag;
	private String cityId;

	public MorelayoutAdapter(Context context, List<Information> infos) {
		super(context, infos, true);
		this.context = context;
	}

	public void setParams(String tag, String cityId) {
		this.tag = tag;
		this.cityId = cityId;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View row = super.getView(position, convertView, parent);
		final Information bean = infos.get(position);
		// Ad rows (type 999999) keep the click of ManyLayoutAdapter.
		if (tag == null || bean == null || Integer.valueOf(bean.getType()) == 999999) {
			return row;
		}
		final TextView title = (TextView) row.findViewById(R.id.item_title);
		row.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context, AdvisoryDetailsActivity.class);
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				Bundle bundle = new Bundle();
				bundle.putSerializable("information", bean);
				bundle.putString("tag", tag);
				bundle.putString("cityId", cityId);
				intent.putExtras(bundle);
				context.startActivity(intent);
				// 变色, 保存已读
				if (title != null) {
					title.setTextColor(context.getResources().getColor(R.color.title_gray));
				}
				s.save(bean.getHeadId());
			}
		});
		return row;
	}
}
