/*
 * Supplies the nested rows for one city's favourites: each row shows a name, a favourite count and
 * a thumbnail loaded through xUtils BitmapUtils from a URL built out of the picture path.
 */
package com.yq.yqc.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.lidroid.xutils.BitmapUtils;
import com.yq.yqc.R;
import com.yq.yqc.bean.CollectBean;
import com.yq.yqc.net.HttpUrl;

import java.util.List;

/**
 * 收藏的景区childAdapter
 */
public class CollectChildAdapter extends BaseAdapter {
	private List<CollectBean.CollectShop> list = null;
	private Context mContext = null;
	private BitmapUtils bitmapUtils = null;
	/**
	 * Holds the holder of the row being bound; it is reassigned at the start of each getView.
	 */
	private ViewHolder vh = null;

	public CollectChildAdapter(List<CollectBean.CollectShop> list, Context mContext) {
		super();
		this.list = list;
		this.mContext = mContext;
		// One BitmapUtils per adapter, created each time the parent adapter builds this one for a
		// city row.
		bitmapUtils = new BitmapUtils(mContext);
		bitmapUtils.configDefaultLoadingImage(R.drawable.shop_image_no);
		bitmapUtils.configDefaultLoadFailedImage(R.drawable.shop_image_no);
	}

	@Override
	public int getCount() {
		return list.size();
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
		if (convertView == null) {
			vh = new ViewHolder();

			convertView = LayoutInflater.from(mContext).inflate(R.layout.fragment_collect_child_item, null);

			vh.collect_child_shopname = (TextView) convertView.findViewById(R.id.collect_child_shopname);
			vh.collect_child_num = (TextView) convertView.findViewById(R.id.collect_child_num);
			vh.collect_child_img = (ImageView) convertView.findViewById(R.id.collect_child_img);

			convertView.setTag(vh);
		} else {
			vh = (ViewHolder) convertView.getTag();
		}
		final CollectBean.CollectShop shop = (CollectBean.CollectShop) getItem(position);

		vh.collect_child_shopname.setText(shop.getShopName());
		// E.g. a count of 12 shows "12收藏".
		vh.collect_child_num.setText(shop.getShopNum() + "收藏");

		// Empty paths and the literal text "null" get the local placeholder without a request;
		// otherwise the loading and failure placeholders used by display are switched to
		// city_pic_no just before the call.
		if (!TextUtils.isEmpty(shop.getShopPic()) && !TextUtils.equals(shop.getShopPic(), "null")) {
			bitmapUtils.configDefaultLoadingImage(R.drawable.city_pic_no);
			bitmapUtils.configDefaultLoadFailedImage(R.drawable.city_pic_no);
			// The URL is PIC_TEST, then the path with every backslash removed, then PIC_SIZE_180;
			// a path like a\/b.jpg becomes a/b.jpg.
			bitmapUtils.display(vh.collect_child_img,
					HttpUrl.PIC_TEST + shop.getShopPic().replace("\\", "") + HttpUrl.PIC_SIZE_180);
		} else {
			vh.collect_child_img.setImageResource(R.drawable.shop_image_no);
		}

		return convertView;
	}

	class ViewHolder {
		TextView collect_child_shopname;
		TextView collect_child_num; // 收藏数量
		ImageView collect_child_img;
	}
}
