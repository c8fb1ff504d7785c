/*
 * Binds a list of Commodity items to rows of an order screen. Each row shows the goods picture,
 * which BitmapUtils loads from a built URL, along with the goods name and a price-and-quantity
 * label. getView reuses recycled rows through a ViewHolder kept in the view's tag, so findViewById
 * runs only when a row is first inflated.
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
import com.yq.yqc.bean.Commodity;
import com.yq.yqc.net.HttpUrl;

import java.util.List;

public class IndentGoodsAdapter extends BaseAdapter {
	private Context mContext;
	private List<Commodity> mList;
	private BitmapUtils bitmapUtils;
	
	public IndentGoodsAdapter(Context mContext, List<Commodity> mList) {
		super();
		this.mContext = mContext;
		this.mList = mList;
		bitmapUtils = new BitmapUtils(mContext);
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
		// A null convertView means there is no recycled row, so the layout is inflated and its
		// views are cached in a new holder; otherwise the holder stored by setTag is read back.
		ViewHolder viewholder = null;
		if (convertView == null) {
			viewholder = new ViewHolder();
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.indent_activity_list_item, null);
			
			viewholder.order_image = (ImageView) convertView.findViewById(R.id.order_image);
			viewholder.order_shopName = (TextView) convertView.findViewById(R.id.order_shopName);
			viewholder.order_price_num = (TextView) convertView.findViewById(R.id.order_price_num);
			
			convertView.setTag(viewholder);
		} else {
			viewholder = (ViewHolder) convertView.getTag();
		}
		Commodity commodity = (Commodity) getItem(position);
		// Both placeholders are set before display, so city_pic_no shows while a picture loads and
		// also when it fails.
		bitmapUtils.configDefaultLoadingImage(R.drawable.city_pic_no);
		bitmapUtils.configDefaultLoadFailedImage(R.drawable.city_pic_no);
		bitmapUtils.display(viewholder.order_image, HttpUrl.PIC_TEST + commodity.getGoodsPic() + HttpUrl.PIC_SIZE_180);
		viewholder.order_shopName.setText("商品：" + commodity.getCommdityName());
		viewholder.order_price_num.setText(getTotalShow(commodity));
		
		return convertView;
	}
	private String getTotalShow(Commodity commodity) {
		// Puts the quantity on a second line; for example, price 12.5 and num 3 give "12.5" on one
		// line and "*3" below it.
		return commodity.getCommdityPrice() + "\n*" + commodity.getNum();
	}
	
	class ViewHolder{
		ImageView order_image;
		TextView order_shopName;
		TextView order_price_num;
	}
	
}
