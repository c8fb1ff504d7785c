/*
 * Binds recommended shops into rows showing a picture, name, scenic area, city and a combined
 * review and favourite count line. Every getView inflates a new row and a new holder and does not
 * use convertView. When a name, scenic area or city value is missing, that field keeps the text
 * from the layout. Image loading uses one BitmapUtils whose placeholders are reconfigured before
 * each remote load.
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
import com.yq.yqc.bean.TuiJianBean_N;
import com.yq.yqc.net.HttpUrl;

import java.util.List;

public class TuiJianShopAdapter extends BaseAdapter {
	private List<TuiJianBean_N.ShopListItem> mList;
	private Context mContext;
	private BitmapUtils bitmapUtils = null;

	public TuiJianShopAdapter(List<TuiJianBean_N.ShopListItem> mList,
			Context mContext) {
		this.mList = mList;
		this.mContext = mContext;
		// The shop_image_no placeholders last only until the first remote load switches both to
		// city_pic_no.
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
	public View getView(final int position, View convertView, ViewGroup parent) {
		// convertView is discarded and a row is inflated for every call. Nothing from a recycled
		// row carries over, but each row costs a full inflation.
		ViewHoldle vh = new ViewHoldle();
		convertView = LayoutInflater.from(mContext).inflate(
				R.layout.tuijian_shop_item, null);
		vh.shop_image = (ImageView) convertView.findViewById(R.id.shop_image);
		vh.shop_shopName = (TextView) convertView
				.findViewById(R.id.shop_shopName);
		vh.shop_stat = (TextView) convertView.findViewById(R.id.shop_stat);
		vh.shop_scenic = (TextView) convertView.findViewById(R.id.shop_scenic);
		vh.shop_city = (TextView)convertView.findViewById(R.id.shop_city);
		vh.shop_ts_1 = (TextView) convertView.findViewById(R.id.shop_ts_1);
		vh.shop_ts_2 = (TextView) convertView.findViewById(R.id.shop_ts_2);
		vh.shop_ts_3 = (TextView) convertView.findViewById(R.id.shop_ts_3);
		convertView.setTag(vh);
		TuiJianBean_N.ShopListItem shopListItem = (TuiJianBean_N.ShopListItem) getItem(position);

		// 图片
		if (TextUtils.isEmpty(shopListItem.getShopPic())
				|| TextUtils.equals(shopListItem.getShopPic(), "null")) {
			vh.shop_image.setImageResource(R.drawable.shop_image_no);
		} else {
			// Backslashes are stripped from the path, so "a\/b.jpg" becomes "a/b.jpg" before the
			// PIC_SIZE_180 suffix is added.
			String imgUrl = HttpUrl.PIC_TEST
					+ shopListItem.getShopPic().replace("\\", "") + HttpUrl.PIC_SIZE_180;
			bitmapUtils.configDefaultLoadingImage(R.drawable.city_pic_no);
			bitmapUtils.configDefaultLoadFailedImage(R.drawable.city_pic_no);
			bitmapUtils.display(vh.shop_image, imgUrl);
		}

		// 商户名称
		if (!TextUtils.isEmpty(shopListItem.getShopName())
				&& !TextUtils.equals(shopListItem.getShopName(), "null")) {
			vh.shop_shopName.setText(shopListItem.getShopName());
		}

		// 景区
		if (!TextUtils.isEmpty(shopListItem.getScenicName())
				&& !TextUtils.equals(shopListItem.getScenicName(), "null")) {
			vh.shop_scenic.setText(shopListItem.getScenicName());
		}
		
		// 城市
		if (!TextUtils.isEmpty(shopListItem.getCityName())
				&& !TextUtils.equals(shopListItem.getCityName(), "null")) {
			vh.shop_city.setText(shopListItem.getCityName());
		}

		// 点评 收藏
		shopStat(shopListItem, vh.shop_stat);

		return convertView;
	}

	/**
	 * Builds one line from the two counts. Comment "12" and collect "5" give "12条点评，5人收藏". Comment
	 * "0" and collect "5" give "5人收藏". If both are missing or zero, the text is empty.
	 */
	private void shopStat(TuiJianBean_N.ShopListItem shopListItem, TextView shop_stat) {
		String shopStat = "";

		// 评论
		if (!TextUtils.isEmpty(shopListItem.getShopComment())
				&& !TextUtils.equals(shopListItem.getShopComment(), "null")
				&& !TextUtils.equals(shopListItem.getShopComment(), "0")) {
			shopStat += shopListItem.getShopComment() + "条点评";
		}

		// 收藏
		if (!TextUtils.isEmpty(shopListItem.getShopCollect())
				&& !TextUtils.equals(shopListItem.getShopCollect(), "null")
				&& !TextUtils.equals(shopListItem.getShopCollect(), "0")) {
			// The full-width comma is added only when a comment part already precedes it.
			shopStat = (TextUtils.isEmpty(shopStat) ? "" : shopStat + "，")
					+ shopListItem.getShopCollect() + "人收藏";
		}

		// 显示
		shop_stat.setText(shopStat);
	}

	// 标签显示
	private void setShopTagNames(ViewHoldle vh, String shopTagNames) {
		// Splits the tags on commas and fills the three views in order. "a,b" shows "a" and "b"
		// and hides the third. Input ",," splits to no parts and hides all three. Four or more
		// parts match no case, so the views keep their previous state.
		if (TextUtils.isEmpty(shopTagNames)
				|| TextUtils.equals(shopTagNames, "null")) {
			vh.shop_ts_1.setVisibility(View.GONE);
			vh.shop_ts_2.setVisibility(View.GONE);
			vh.shop_ts_3.setVisibility(View.GONE);
		} else {
			String[] tagsGroup = shopTagNames.split(",");
			int len = tagsGroup.length;
			switch (len) {
			case 0:
				vh.shop_ts_1.setVisibility(View.GONE);
				vh.shop_ts_2.setVisibility(View.GONE);
				vh.shop_ts_3.setVisibility(View.GONE);
				break;
			case 1:
				vh.shop_ts_1.setText(tagsGroup[0]);
				vh.shop_ts_1.setVisibility(View.VISIBLE);
				vh.shop_ts_2.setVisibility(View.GONE);
				vh.shop_ts_3.setVisibility(View.GONE);
				break;
			case 2:
				vh.shop_ts_1.setText(tagsGroup[0]);
				vh.shop_ts_2.setText(tagsGroup[1]);
				vh.shop_ts_1.setVisibility(View.VISIBLE);
				vh.shop_ts_2.setVisibility(View.VISIBLE);
				vh.shop_ts_3.setVisibility(View.GONE);

				break;
			case 3:
				vh.shop_ts_1.setText(tagsGroup[0]);
				vh.shop_ts_2.setText(tagsGroup[1]);
				vh.shop_ts_3.setText(tagsGroup[2]);
				vh.shop_ts_1.setVisibility(View.VISIBLE);
				vh.shop_ts_2.setVisibility(View.VISIBLE);
				vh.shop_ts_3.setVisibility(View.VISIBLE);
				break;
			}
		}
	}

	class ViewHoldle {
		ImageView shop_image;
		TextView shop_shopName;
		TextView shop_ts_1;
		TextView shop_ts_2;
		TextView shop_ts_3;
		TextView shop_stat;
		TextView shop_scenic;
		TextView shop_city;
	}

}
