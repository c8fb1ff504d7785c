/*
 * Shows the scenic spots of a region, each row with a name, a picture and a favourite marker. The
 * short name is preferred over the shop name when present. Tapping a picture opens
 * ScenicspotActivity for that spot, unless the spot's bId equals vestin. In that case it only
 * sends an empty message to the handler given at construction.
 */
package com.yq.yqc.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.lidroid.xutils.BitmapUtils;
import com.yq.yqc.R;
import com.yq.yqc.activity.ScenicspotActivity;
import com.yq.yqc.activity.ScenicspotActivity.ZBJinDian;
import com.yq.yqc.net.HttpUrl;

import java.util.List;

/**
 * 区域分类->景点
 * 
 */
public class QuYU_JingDianAdapter extends BaseAdapter {

	private LayoutInflater inflater;
	Context context;
	private List<ZBJinDian> list;
	private Handler handler;

	private String vestin;// 与点击景点的bId相同时只通知handler，不再跳转
	private String id;// 跳转详情页时作为vestin传递

	public QuYU_JingDianAdapter(List<ZBJinDian> list, Context context, String vestin, Handler handler, String id) {
		this.context = context;
		this.list = list;
		this.inflater = LayoutInflater.from(context);
		this.vestin = vestin;
		this.handler = handler;
		this.id = id;

	}

	@Override
	public int getCount() {
		// A null list counts as empty, so the list shows no rows.
		return (list != null) ? list.size() : 0;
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

		ViewHolder viewHolder;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.qy_jingdian_item, null);
			viewHolder = new ViewHolder();
			viewHolder.name = (TextView) convertView.findViewById(R.id.jd_name_tv);
			viewHolder.jd_iv = (ImageView) convertView.findViewById(R.id.jd_iv);
			viewHolder.shoucang_iv = (ImageView) convertView.findViewById(R.id.shoucang_iv);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		final ZBJinDian zb = list.get(position);

		// Falls back to the shop name when the short name is null or empty.
		if (zb.getShortName() != null && !"".equals(zb.getShortName())) {
			viewHolder.name.setText(zb.getShortName());
		} else {
			viewHolder.name.setText(zb.getShopName());
		}

		// The marker appears only for the value "1". INVISIBLE rather than GONE keeps its space,
		// so rows keep the same layout either way.
		if (zb.getIsFavorites() != null && zb.getIsFavorites().equals("1") && !"".equals(zb.getIsFavorites())) {
			viewHolder.shoucang_iv.setVisibility(View.VISIBLE);
		} else {
			viewHolder.shoucang_iv.setVisibility(View.INVISIBLE);
		}

		// A loader is built for each bind and given the same drawable for loading and failure
		// before display.
		BitmapUtils b = new BitmapUtils(context);
		String url = HttpUrl.PIC_TEST + zb.getShopPic() + HttpUrl.PIC_SIZE_180;
		b.configDefaultLoadingImage(R.drawable.city_pic_no);// 默认背景图片
		b.configDefaultLoadFailedImage(R.drawable.city_pic_no);// 加载失败图片
		b.display(viewHolder.jd_iv, url);
		viewHolder.jd_iv.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// zb is final, so the listener uses the item bound at this position. equals is
				// called on the item's bId, so that value must not be null.
				if (!zb.getbId().equals(vestin)) {
					Intent intent_1 = new Intent(context, ScenicspotActivity.class);
					// The detail screen receives the spot's bId, ShopType "2", sourceType "5" and
					// this adapter's id as its vestin.
					intent_1.putExtra("bId", zb.getbId());
					intent_1.putExtra("ShopType", "2");
					intent_1.putExtra("sourceType", "5");
					intent_1.putExtra("vestin", id);
					context.startActivity(intent_1);
				} else {
					handler.sendMessage(Message.obtain());
				}

			}
		});
		return convertView;

	}

	static class ViewHolder {
		public TextView name;
		/** 景点图片 */
		private ImageView jd_iv;
		/** 是否收藏标识 */
		private ImageView shoucang_iv;
	}

}
