/*
 * Feeds a list view with order items, one row per item, showing the goods picture, goods name and
 * a price-and-quantity line. Each row's child views are cached in a holder stored in the row's
 * tag, so recycled rows skip the lookups. One shared image loader fetches every picture, with the
 * same placeholder while loading and on failure. Every row reports itself as disabled.
 */
package com.yq.yqc.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.lidroid.xutils.BitmapUtils;
import com.yq.yqc.R;
import com.yq.yqc.bean.OrderDatas.OrderItem;
import com.yq.yqc.net.HttpUrl;

import java.util.List;

/**
 * 待使用Item Adapter
 *
 */
public class OrderEnableChildAdapter extends BaseAdapter {

	private Context mContext;
	private List<OrderItem> mList;
	/**
	 * One loader is reused for all rows; its default images are configured again on each getView
	 * call, just before display.
	 */
	private BitmapUtils bitmapUtils;
	
	public OrderEnableChildAdapter(Context mContext, List<OrderItem> mList) {
		this.mContext = mContext;
		this.mList = mList;
		bitmapUtils = new BitmapUtils(mContext);
	}
	

	@Override
	public int getCount() {
		return mList.size();
	}

	@Override
	public boolean isEnabled(int position) {
		// Returning false for every position makes all rows non-selectable in the list.
		return false;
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
		ViewHolder vh;
		// A null convertView means no recycled row is available, so a new row is inflated and its
		// children cached in a holder; otherwise the holder is read back from the tag.
		if(convertView == null){
			vh = new ViewHolder();
			convertView = LayoutInflater.from(mContext).inflate(R.layout.item_order_child_list, null);
			vh.order_image = (ImageView)convertView.findViewById(R.id.order_image);
			vh.order_shopName = (TextView)convertView.findViewById(R.id.order_shopName);
			vh.order_price_num = (TextView)convertView.findViewById(R.id.order_price_num);
			
			convertView.setTag(vh);
		}else{
			vh = (ViewHolder)convertView.getTag();
		}
		OrderItem item = (OrderItem)getItem(position);
		
		bitmapUtils.configDefaultLoadingImage(R.drawable.city_pic_no);
		bitmapUtils.configDefaultLoadFailedImage(R.drawable.city_pic_no);
		// The picture URL is the picture base, then the item's picture path, then the PIC_SIZE_180
		// suffix.
		bitmapUtils.display(vh.order_image, HttpUrl.PIC_TEST+item.getGoodsPic()+HttpUrl.PIC_SIZE_180);
		vh.order_shopName.setText(item.getGoodsName());
		vh.order_price_num.setText(getTotalShow(item));
		
		return convertView;
	}
	
	/**
	 * Puts the price on one line and the quantity on the next, with an asterisk before it; for
	 * price 12.5 and quantity 3 the text is "12.5", a line break, then "*3".
	 */
	private String getTotalShow(OrderItem item){
		return item.getPrice() +"\n" + "*" + item.getNum();
	}
	
	class ViewHolder{
		ImageView order_image;
		TextView order_shopName;
		TextView order_price_num;
	}

}
