/*
 * Binds a list of TuiJianBean_N.ShopListItem entries to rows built from the collect_shop_item
 * layout. getView inflates a row once, caches its views in a ViewHoldle kept as the row's tag, and
 * fills in the picture, shop name, scenic name, area and service tags from the item at that
 * position; setShopTagNames handles the tags. One BitmapUtils instance made in the constructor
 * loads every row's picture, so its default-image settings are shared by all rows. Rows are
 * recycled, so each field is written on every pass, including the empty and hidden cases, so
 * nothing from an earlier item stays on screen.
 */
package com.yq.yqc.adapter;

import android.content.Context;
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
import com.yq.yqc.R;
import com.yq.yqc.bean.TuiJianBean_N;
import com.yq.yqc.net.HttpUrl;
import com.yq.yqc.utils.Base64Util;

import java.util.List;

public class CollectShopAdapter extends BaseAdapter{
	/**
	 * Held by reference, so getCount and getItem always read the caller's current list contents.
	 */
	private List<TuiJianBean_N.ShopListItem> mList;
	private Context mContext;
	private BitmapUtils bitmapUtils = null;

	/**
	 * Sets shop_image_no as the loading and failure image, but getView replaces both defaults on
	 * its first network load.
	 */
	public CollectShopAdapter(List<TuiJianBean_N.ShopListItem> l, Context chatActivity) {
		mList = l;
		this.mContext = chatActivity;
		bitmapUtils = new BitmapUtils(mContext);
		bitmapUtils.configDefaultLoadingImage(R.drawable.shop_image_no);
    	bitmapUtils.configDefaultLoadFailedImage(R.drawable.shop_image_no);
	}

	@Override
	public int getCount() {
		return mList.size();
	}

	@Override
	public Object getItem(int position) {
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHoldle vh = null;
		// A null convertView means a fresh row; otherwise the holder saved by setTag is reused,
		// skipping the findViewById lookups.
		if (convertView == null) {
			vh = new ViewHoldle();
			convertView = LayoutInflater.from(mContext).inflate(R.layout.collect_shop_item, null);
			vh.div = convertView.findViewById(R.id.div);
			vh.collect_image = (ImageView) convertView.findViewById(R.id.collect_image);
			vh.collect_shopName = (TextView) convertView.findViewById(R.id.collect_shopName);
			vh.shop_city = (TextView) convertView.findViewById(R.id.shop_city);
			vh.shop_scenic = (TextView) convertView.findViewById(R.id.shop_scenic);
			vh.shop_ts_1 = (TextView) convertView.findViewById(R.id.shop_ts_1);
			vh.shop_ts_2 = (TextView) convertView.findViewById(R.id.shop_ts_2);
			vh.shop_ts_3 = (TextView) convertView.findViewById(R.id.shop_ts_3);
			convertView.setTag(vh);
		} else {
			vh = (ViewHoldle) convertView.getTag();
		}
		// The divider is hidden only under the last row; the else branch is needed because a
		// recycled view may come from a former last row.
		if(position == (getCount()-1)){
			vh.div.setVisibility(View.GONE);
		}else{
			vh.div.setVisibility(View.VISIBLE);
		}
		TuiJianBean_N.ShopListItem shopListItem = (TuiJianBean_N.ShopListItem)getItem(position);
		// A literal "null" string counts as missing here, as in every field check below.
		if (TextUtils.isEmpty(shopListItem.getShopPic()) || TextUtils.equals(shopListItem.getShopPic(), "null")) {
			vh.collect_image.setImageResource(R.drawable.shop_image_no);
		} else {
			// Backslashes are stripped before the path is wrapped in the prefix and size suffix,
			// so a path such as a\/b.jpg becomes a/b.jpg.
			String url = HttpUrl.PIC_TEST + shopListItem.getShopPic().replace("\\", "") + HttpUrl.PIC_SIZE_180;
			// The anonymous callback can only capture a final variable.
			final ViewHoldle holdle = vh;
	        // These calls change the shared instance, so city_pic_no becomes the default for this
	        // and every later load in this adapter.
	        bitmapUtils.configDefaultLoadingImage(R.drawable.city_pic_no);
	        bitmapUtils.configDefaultLoadFailedImage(R.drawable.city_pic_no);
	        // The override hands the loaded bitmap to Base64Util.setImageViewTransition for the
	        // holder's image view.
	        bitmapUtils.display(vh.collect_image, url, new DefaultBitmapLoadCallBack<View>(){
	        	@Override
	                public void onLoadCompleted(View container, String uri, Bitmap bitmap, BitmapDisplayConfig config, BitmapLoadFrom from) {
	        		Base64Util.setImageViewTransition(holdle.collect_image, bitmap, 400);
	                }
	           });
		}
		// Empty text is set, not skipped, so a recycled row does not keep the previous shop's
		// name.
		if (TextUtils.isEmpty(shopListItem.getShopName()) || TextUtils.equals(shopListItem.getShopName(), "null")) {
			vh.collect_shopName.setText("");
			
		} else {
			vh.collect_shopName.setText(shopListItem.getShopName());
		}
		
		if (TextUtils.isEmpty(shopListItem.getScenicName()) || TextUtils.equals(shopListItem.getScenicName(), "null")) {
			vh.shop_scenic.setText("");
			
		} else {
			vh.shop_scenic.setText(shopListItem.getScenicName());
		}
		if (TextUtils.isEmpty(shopListItem.getAreaName()) || TextUtils.equals(shopListItem.getAreaName(), "null")) {
			vh.shop_city.setVisibility(View.GONE);
		} else {
			// Parts are chosen by count: "X" shows X, "X-Y" and "X-Y-Z" show Y, and four or more
			// parts hide the view. A bare "-" splits to zero parts and is hidden too.
			String[] citys = shopListItem.getAreaName().split("-");
			switch (citys.length) {
			case 1:
				vh.shop_city.setText(citys[0]);
				vh.shop_city.setVisibility(View.VISIBLE);
				break;
			case 2:
				vh.shop_city.setText(citys[1]);
				vh.shop_city.setVisibility(View.VISIBLE);
				break;
			case 3:
				vh.shop_city.setText(citys[1]);
				vh.shop_city.setVisibility(View.VISIBLE);
				break;
			default:
				vh.shop_city.setVisibility(View.GONE);
				break;
			}
		}
		
		// 设置标签显示名称
		setShopTagNames(vh, shopListItem.getServiceTypeNames());
		return convertView;
	}

	/**设置标签显示名称<br/>
	 * @param vh ViewHoldle对象
	 * @param tagNames 标签名称字符串用","分割*/
	private void setShopTagNames(ViewHoldle vh, String tagNames){
		// With no tags, all three tag views are hidden.
		if (TextUtils.isEmpty(tagNames) || TextUtils.equals(tagNames, "null")) {
			vh.shop_ts_1.setVisibility(View.GONE);
			vh.shop_ts_2.setVisibility(View.GONE);
			vh.shop_ts_3.setVisibility(View.GONE);
		} else {
			// Trailing empty strings are dropped by split, so ",," gives length 0 and falls to
			// case 0.
			String[] tags = tagNames.split(",");
			int len = tags.length;
			switch (len) {
			case 0:
				vh.shop_ts_1.setVisibility(View.GONE);
				vh.shop_ts_2.setVisibility(View.GONE);
				vh.shop_ts_3.setVisibility(View.GONE);
				break;
			case 1:
				vh.shop_ts_1.setText(tags[0]);
				vh.shop_ts_1.setVisibility(View.VISIBLE);
				vh.shop_ts_2.setVisibility(View.GONE);
				vh.shop_ts_3.setVisibility(View.GONE);
				break;
			case 2:
				vh.shop_ts_1.setText(tags[0]);
				vh.shop_ts_2.setText(tags[1]);
				vh.shop_ts_1.setVisibility(View.VISIBLE);
				vh.shop_ts_2.setVisibility(View.VISIBLE);
				vh.shop_ts_3.setVisibility(View.GONE);
				break;
			// Only the first three tags are shown; for "a,b,c,d" the view shows a, b and c, and d
			// is dropped.
			case 3:
			default:
				vh.shop_ts_1.setText(tags[0]);
				vh.shop_ts_2.setText(tags[1]);
				vh.shop_ts_3.setText(tags[2]);
				vh.shop_ts_1.setVisibility(View.VISIBLE);
				vh.shop_ts_2.setVisibility(View.VISIBLE);
				vh.shop_ts_3.setVisibility(View.VISIBLE);
				break;
			}
		}
	}
	
	/**
	 * Holds one inflated row's views so getView looks them up only once per row.
	 */
	class ViewHoldle {
		TextView collect_shopName;
		ImageView collect_image;
		TextView shop_city;
		TextView shop_scenic;
		/** 服务标签显示 */
		TextView shop_ts_1,shop_ts_2,shop_ts_3;
		View div;
	}
}
