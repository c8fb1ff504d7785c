/*
 * Binds a list of TuiJianBean_N.ShopListItem entries to rows built from the collect_spot_item
 * layout, showing a picture, name and area for each. getView inflates a row once and reuses it
 * through a ViewHolder stored as the row's tag, then fills the views from the item at that
 * position. One BitmapUtils instance, set to show city_pic_no while loading and on failure, loads
 * every row's picture from a URL built from the item's picture path.
 */
package com.yq.yqc.adapter;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.bitmap.BitmapDisplayConfig;
import com.lidroid.xutils.bitmap.callback.BitmapLoadFrom;
import com.lidroid.xutils.bitmap.callback.DefaultBitmapLoadCallBack;
import com.yq.chat.ChatApplication;
import com.yq.yqc.R;
import com.yq.yqc.bean.TuiJianBean_N;
import com.yq.yqc.net.HttpUrl;
import com.yq.yqc.utils.Base64Util;

import java.util.List;

public class CollectSpotAdapter extends BaseAdapter {

	private LayoutInflater mInflater;
	/**
	 * Kept by reference, so getCount and getItem read the caller's current list.
	 */
	private List<TuiJianBean_N.ShopListItem> spots;
	BitmapUtils bitmapUtils = null;
	private Context context;
	private SharedPreferences sp;

	/**
	 * The list is used as given and the inflater comes from the passed context.
	 */
	public CollectSpotAdapter(Context context,List<TuiJianBean_N.ShopListItem> city,boolean isCache) {
		spots = city;
		this.context = context;
		mInflater = LayoutInflater.from(context);
		sp = ChatApplication.getUserBInfoShared();
		bitmapUtils = new BitmapUtils(this.context);
		bitmapUtils.configDefaultLoadingImage(R.drawable.city_pic_no);
    	bitmapUtils.configDefaultLoadFailedImage(R.drawable.city_pic_no);
	}

	@Override
	public int getCount() {
		return spots.size();
	}

	@Override
	public Object getItem(int position) {
		return spots.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		// A null convertView means a new row is inflated and its views looked up; otherwise the
		// saved holder is reused.
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.collect_spot_item, null);
			viewHolder = new ViewHolder();
			viewHolder.collect_spot_name = (TextView) convertView.findViewById(R.id.collect_spot_name);
			viewHolder.collect_spot_city = (TextView) convertView.findViewById(R.id.collect_spot_city);
			viewHolder.collect_spot_pic  = (ImageView) convertView.findViewById(R.id.collect_spot_pic);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder)convertView.getTag();
		}
		TuiJianBean_N.ShopListItem spot = (TuiJianBean_N.ShopListItem)getItem(position);
		// A missing path, or the literal string "null", shows the placeholder directly without any
		// network load.
		if (TextUtils.isEmpty(spot.getShopPic()) || TextUtils.equals(spot.getShopPic(), "null")) {
			viewHolder.collect_spot_pic.setImageResource(R.drawable.city_pic_no);
		} else {
			// Backslashes are removed from the path before it is placed between the URL prefix and
			// size suffix, so a\/b.jpg becomes a/b.jpg.
			String url = HttpUrl.PIC_TEST + spot.getShopPic().replace("\\", "") + HttpUrl.PIC_SIZE_180;
			// The anonymous callback can only capture a final variable.
			final ViewHolder holder = viewHolder;
	        bitmapUtils.configDefaultLoadingImage(R.drawable.city_pic_no);
	        bitmapUtils.configDefaultLoadFailedImage(R.drawable.city_pic_no);
	        // The override hands the loaded bitmap to Base64Util.setImageViewTransition for the
	        // holder's picture view.
	        bitmapUtils.display(viewHolder.collect_spot_pic, url, new DefaultBitmapLoadCallBack<View>(){
	        	@Override
	                public void onLoadCompleted(View container, String uri, Bitmap bitmap, BitmapDisplayConfig config, BitmapLoadFrom from) {
	        		Base64Util.setImageViewTransition(holder.collect_spot_pic, bitmap, 400);
	                }
	           });
		}
		viewHolder.collect_spot_name.setText(spot.getShopName());
		if (TextUtils.isEmpty(spot.getAreaName()) || TextUtils.equals(spot.getAreaName(), "null")) {
			viewHolder.collect_spot_city.setVisibility(View.GONE);
		} else {
			// "X" shows X, "X-Y" and "X-Y-Z" show Y, and four or more parts, or a bare "-" that
			// splits to zero parts, hide the view.
			String[] citys = spot.getAreaName().split("-");
			switch (citys.length) {
			case 1:
				// Visibility is set again in each shown case because a recycled row may have been
				// hidden.
				viewHolder.collect_spot_city.setText(citys[0]);
				viewHolder.collect_spot_city.setVisibility(View.VISIBLE);
				break;
			case 2:
				viewHolder.collect_spot_city.setText(citys[1]);
				viewHolder.collect_spot_city.setVisibility(View.VISIBLE);
				break;
			case 3:
				viewHolder.collect_spot_city.setText(citys[1]);
				viewHolder.collect_spot_city.setVisibility(View.VISIBLE);
				break;
			default:
				viewHolder.collect_spot_city.setVisibility(View.GONE);
				break;
			}
		}
		return convertView;
	}

	class ViewHolder {
		TextView collect_spot_name,collect_spot_city;
		ImageView collect_spot_pic;
	}
}
