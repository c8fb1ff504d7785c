/*
 * Lists only the commodities whose count is above zero and lets each row change that count. The
 * constructor copies those items into shoppingList and records in positions the index each one
 * came from in commdityS. The add and subtract click handlers update the count and write it back
 * through positions. They then send the caller's handler a message whose map carries the signed
 * unit price and the full commdityS list, so the caller can recompute a total.
 */
package com.yq.yqc.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.bitmap.BitmapDisplayConfig;
import com.lidroid.xutils.bitmap.callback.BitmapLoadCallBack;
import com.lidroid.xutils.bitmap.callback.BitmapLoadFrom;
import com.yq.yqc.R;
import com.yq.yqc.bean.Commodity;
import com.yq.yqc.net.HttpUrl;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 订单页listView适配器
 * 
 */
@SuppressWarnings("unchecked")
public class IndentAdapter extends BaseAdapter{
	
	private List<Commodity> commdityS;//商品集合
	private List<Commodity> shoppingList;//记录特产栏与主面板中相对应的商品
	/**
	 * positions.get(k) is the commdityS index of shoppingList item k. Both lists are filled only
	 * in the constructor, so they keep the order and size they had then.
	 */
	private List positions;//记录下标对应关系
	private LayoutInflater mInflater;
	private Context context;
	/**
	 * Receives one message per add or subtract click; the message's obj is a map with the keys
	 * price and commdityS.
	 */
	private Handler handler;
	
	public IndentAdapter(Context context,List<Commodity> commdityS,Handler handler) {
		this.commdityS = commdityS;
		this.shoppingList = new ArrayList<Commodity>();
		this.positions = new ArrayList();
		this.handler = handler;
		// commdityS must not be null. For example, counts [0, 2, 0, 1] give a shoppingList holding
		// items 1 and 3 and positions [1, 3]. These are the same Commodity objects, not copies.
		for(int i=0;i<commdityS.size();i++){
			if(commdityS.get(i).getNum()>0){
				this.shoppingList.add(commdityS.get(i));
				positions.add(i);
			}
		}
		this.context = context;
		this.mInflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return shoppingList.size();
	}

	@Override
	public Object getItem(int position) {
		return shoppingList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * 主面板 view
	 * 订单页listview
	 */
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// The click listeners below are attached only when the row is first inflated. They keep
		// using this p even if the view is later reused for another position.
		final int p = position;
		ViewHolder holder = null;
		if (convertView == null) {
			convertView = mInflater.inflate(
					R.layout.activity_commdity_listview_item, null);
			holder = new ViewHolder();
			holder.name = (TextView) convertView
					.findViewById(R.id.commdity_name);
			holder.price = (TextView) convertView
					.findViewById(R.id.commdity_price);
			holder.image = (ImageView) convertView
					.findViewById(R.id.commdity_image);
			holder.add = (Button) convertView.findViewById(R.id.add_button);
			// The add button, the subtract button and the count all start invisible.
			holder.add.setVisibility(View.INVISIBLE);
			holder.subtract = (Button) convertView.findViewById(R.id.subtract_button);
			holder.subtract.setVisibility(View.INVISIBLE);
			holder.num = (TextView) convertView.findViewById(R.id.item_num);
			holder.num.setVisibility(View.INVISIBLE);
			holder.shopping_ll = (LinearLayout) convertView.findViewById(R.id.shopping_ll);
			final ViewHolder itemHolder = holder;
			holder.add.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The first add reveals the count and the subtract button.
					if(itemHolder.num.getVisibility()!=View.VISIBLE){
						itemHolder.num.setVisibility(View.VISIBLE);
						itemHolder.subtract.setVisibility(View.VISIBLE);
					}
					int num = shoppingList.get(p).getNum();
					num++;
					shoppingList.get(p).setNum(num);
					// Writes the new count to the original commdityS entry, found through
					// positions.
					commdityS.get((Integer)positions.get(p)).setNum(shoppingList.get(p).getNum());
					Message message = Message.obtain();
					Map<String,Object> map = new HashMap<String,Object>();
					// A positive unit price marks an increase and subtract sends its negative, so
					// the receiver can add it to a running total.
					map.put("price", commdityS.get((Integer)positions.get(p)).getCommdityPrice());
					map.put("commdityS", commdityS);
					message.obj = map;
					handler.sendMessage(message);
					itemHolder.num.setText(num + "");
					
				}
			});
			holder.subtract.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					int num = shoppingList.get(p).getNum();
					--num;
					// Reaching zero hides the count and the subtract button again. The row stays
					// in the list, because shoppingList is filled only in the constructor.
					if(num == 0){
						itemHolder.num.setVisibility(View.INVISIBLE);
						itemHolder.subtract.setVisibility(View.INVISIBLE);
					}
					shoppingList.get(p).setNum(num);
					commdityS.get((Integer)positions.get(p)).setNum(shoppingList.get(p).getNum());
					Message message = Message.obtain();
					Map<String,Object> map = new HashMap<String,Object>();
					map.put("price", 0.0F-commdityS.get((Integer)positions.get(p)).getCommdityPrice());
					map.put("commdityS", commdityS);
					message.obj = map;
					handler.sendMessage(message);
					itemHolder.num.setText(num + "");
				}
			});
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		holder.name.setText(shoppingList.get(position).getCommdityName());
		holder.price.setText(shoppingList.get(position).getCommdityPrice()+"");
		// 商品数量 大于 0 时
		if (shoppingList.get(position).getNum() > 0) {
			holder.num.setVisibility(View.VISIBLE);
			holder.num.setText(shoppingList.get(position).getNum()+"");
		}
		// 加载图片
		String url = HttpUrl.PIC_TEST + shoppingList.get(position).getGoodsPic() + HttpUrl.PIC_SIZE_720;
		BitmapUtils bitmapUtils = new BitmapUtils(context);
		bitmapUtils.configDefaultLoadingImage(R.drawable.city_pic_no);
		bitmapUtils.configDefaultLoadFailedImage(R.drawable.city_pic_no);
		final ViewHolder h = holder;
		bitmapUtils.display(holder.image, url, new BitmapLoadCallBack<View>() {
			@Override
			public void onLoadCompleted(View container, String uri,	Bitmap bitmap, BitmapDisplayConfig config,
					BitmapLoadFrom from) {
				h.image.setImageBitmap(bitmap);
			}
			@Override
			public void onLoadFailed(View container, String uri, Drawable drawable) {
			}
		});
		return convertView;
	}
	
	class ViewHolder {
		TextView name;
		TextView price;
		ImageView image;
		Button add;
		Button subtract;
		TextView num;
		LinearLayout shopping_ll;
	}
}
