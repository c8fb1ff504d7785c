/*
 * Lists nearby scenic spots (ZBJinDian) with a name, a distance line and a picture. Tapping the
 * picture opens ScenicspotActivity when type is 1 or ScenicAreaHomeActivity when type is 2, and
 * passes the spot's bId and the adapter's id as the "vestin" extra. When the tapped spot's bId
 * equals vestin, no screen opens, and an empty Message goes to the Handler instead. Any other type
 * ignores the tap.
 */
package com.yq.yqc.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.lidroid.xutils.BitmapUtils;
import com.yq.yqc.R;
import com.yq.yqc.activity.ScenicAreaHomeActivity;
import com.yq.yqc.activity.ScenicspotActivity;
import com.yq.yqc.activity.ScenicspotActivity.ZBJinDian;
import com.yq.yqc.net.HttpUrl;
import com.yq.yqc.utils.StringUtil;

import java.util.List;

/**
 * 周边景点的Adapter
 */

public class ZBJinDianAdapter extends BaseAdapter {

	private LayoutInflater inflater; 
	private List<ZBJinDian> list; 
	Context context; 
	/**
	 * Chooses the click target: 1 for ScenicspotActivity, 2 for ScenicAreaHomeActivity; other
	 * values do nothing.
	 */
	private int type;
	/**
	 * bId compared against each row's bId to decide between opening a screen and messaging the
	 * handler.
	 */
	private String vestin;
	private Handler handler;
	/**
	 * Forwarded as the "vestin" extra of every Intent started from a row.
	 */
	private String id;

	public ZBJinDianAdapter(List<ZBJinDian> list, Context context, int type,
			String vestin, Handler handler, String id) {
		this.context = context; 
		this.list = list;
		inflater = LayoutInflater.from(context);
		this.type = type;
		this.vestin = vestin;
		this.handler = handler;
		this.id = id;
	}

	@Override
	public int getCount() { 
		// A null list counts as empty, but getItem and getView still index the list directly.
		return list != null ? list.size() : 0;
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
		ViewHolder viewHolder = null;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.zbjindian_item, null);
			viewHolder = new ViewHolder();
			viewHolder.name = (TextView) convertView
					.findViewById(R.id.jd_name_tv);
			viewHolder.juli = (TextView) convertView
					.findViewById(R.id.jd_juli_tv);
			viewHolder.jd_iv = (ImageView) convertView.findViewById(R.id.jd_iv);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		final ZBJinDian zb = list.get(position);
		// The short name is used unless it is null or empty; then the shop name is shown.
		if (zb.getShortName() != null && !"".equals(zb.getShortName())) {
			viewHolder.name.setText(zb.getShortName()); 
		} else {
			viewHolder.name.setText(zb.getShopName()); 
		}
		// A missing distance sets "" so that a recycled row does not keep the previous spot's
		// distance.
		if (zb.getDistance() != null && !"".equals(zb.getDistance())) {
			viewHolder.juli.setText(StringUtil.getDistance("相距",
					zb.getDistance()));
		} else {
			viewHolder.juli.setText("");
		}
		// A new BitmapUtils is built on every bind; the URL is the picture prefix, then shopPic,
		// then the size suffix, with city_pic_no as loading and failure image.
		BitmapUtils b = new BitmapUtils(context);
		String url = HttpUrl.PIC_TEST + zb.getShopPic() + HttpUrl.PIC_SIZE_180;
		b.configDefaultLoadingImage(R.drawable.city_pic_no);
		b.configDefaultLoadFailedImage(R.drawable.city_pic_no);
		b.display(viewHolder.jd_iv, url);

		// Only the picture is clickable, not the whole row.
		viewHolder.jd_iv.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (type == 1) {
					// bId must be non-null or equals throws; a null vestin never matches, so the
					// screen opens.
					if (!zb.getbId().equals(vestin)) {
						Intent intent_1 = new Intent(context,
								ScenicspotActivity.class);
						intent_1.putExtra("bId", zb.getbId());
						intent_1.putExtra("ShopType", "2");
						intent_1.putExtra("sourceType", "5");
						intent_1.putExtra("vestin", id);
						context.startActivity(intent_1);
					} else {
						// The Message is empty (what 0, obj null), so the handler learns only that
						// the current spot was tapped.
						handler.sendMessage(Message.obtain());
					}
				}
				if (type == 2) {
					if (!zb.getbId().equals(vestin)) {
						Intent intent = new Intent(context,
								ScenicAreaHomeActivity.class);
						intent.putExtra("bId", zb.getbId());
						intent.putExtra("shopName", zb.getShopName());
						intent.putExtra("sourceType", "5");
						intent.putExtra("vestin", id);
						context.startActivity(intent);
					} else {
						handler.sendMessage(Message.obtain());
					}
				}
			}
		});

		return convertView;
	}

	static class ViewHolder {
		public TextView name; 
		public TextView juli;
		private ImageView jd_iv;
	}
}
