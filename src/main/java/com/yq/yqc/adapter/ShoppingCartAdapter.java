/*
 * Lists only the commodities whose count is above zero when the adapter is built, with plus and
 * minus buttons that change a count in place. A parallel positions list maps each visible row to
 * its index in the full commdityS list. Every change posts a Message to the caller's Handler
 * carrying a signed unit price and the whole commdityS list. Because rows are recycled, the click
 * listeners read the row index from the holder instead of capturing it.
 */
package com.yq.yqc.adapter;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.yq.yqc.R;
import com.yq.yqc.bean.Commodity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ShoppingCartAdapter extends BaseAdapter {
	private List<Commodity> commdityS;
	private LayoutInflater mInflater;
	private Context context;
	private Handler handler;
	/**
	 * shoppingList and positions are filled together in the constructor: entry p of positions is
	 * the commdityS index of shoppingList entry p.
	 */
	private List<Commodity> shoppingList = new ArrayList<Commodity>();
	private List positions = new ArrayList();

	public ShoppingCartAdapter(Context context, List<Commodity> commdityS,
			Handler handler) {
		this.commdityS = commdityS;
		this.handler = handler;
		// For example, counts [0, 2, 0, 1] give rows for items 1 and 3 and positions [1, 3]. The
		// filter runs only here, so a count that later drops to zero does not remove the row.
		for (int i = 0; i < commdityS.size(); i++) {
			if (commdityS.get(i).getNum() > 0) {
				shoppingList.add(commdityS.get(i));
				positions.add(i);
			}
		}
		this.context = context;
		mInflater = LayoutInflater.from(context);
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

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final int p = position;
		ViewHolder viewHolder;
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.shopping_listview_item,
					null);
			viewHolder = new ViewHolder();

			viewHolder.name = (TextView) convertView
					.findViewById(R.id.commdity_name);
			viewHolder.price = (TextView) convertView
					.findViewById(R.id.commdity_price);
			viewHolder.add = (Button) convertView.findViewById(R.id.add_button);
			viewHolder.subtract = (Button) convertView
					.findViewById(R.id.subtract_button);
			viewHolder.num = (TextView) convertView.findViewById(R.id.item_num);
			viewHolder.shopping_ll = (LinearLayout) convertView
					.findViewById(R.id.shopping_ll);
			// Listeners are attached once per inflated view, so they work through this holder and
			// its position field, which getView updates on every bind.
			final ViewHolder holder = viewHolder;
			// 添加一份商品
			viewHolder.add.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// holder.position, not the getView argument, gives the row this recycled view
					// currently shows.
					int p = holder.position;
					// Shows again the count and minus button that subtract hid when the count
					// reached zero.
					if (holder.num.getVisibility() != View.VISIBLE) {
						holder.num.setVisibility(View.VISIBLE);
						holder.subtract.setVisibility(View.VISIBLE);
					}
					int num = shoppingList.get(p).getNum();
					num++;
					shoppingList.get(p).setNum(num);
					// positions maps the row back to its commdityS index, so the full list sent to
					// the handler carries the new count.
					commdityS.get((Integer) positions.get(p)).setNum(
							shoppingList.get(p).getNum());
					Message message = Message.obtain();
					Map<String, Object> map = new HashMap<String, Object>();
					// price is the positive unit price on add and its negation on subtract (for
					// example 12.5 and -12.5), so its sign tells the handler which way the count
					// moved.
					map.put("price", commdityS.get((Integer) positions.get(p))
							.getCommdityPrice());
					map.put("commdityS", commdityS);
					message.obj = map;
					handler.sendMessage(message);
					holder.num.setText(shoppingList.get(p).getNum() + "");
				}
			});
			// 相应的减少一份
			viewHolder.subtract.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					int p = holder.position;
					int num = shoppingList.get(p).getNum();
					num--;
					// Going from 1 to 0 hides the count and the minus button, so the row stays
					// listed at 0 and cannot be decreased again until add is pressed.
					if (num == 0) {
						holder.num.setVisibility(View.INVISIBLE);
						holder.subtract.setVisibility(View.INVISIBLE);
					}
					shoppingList.get(p).setNum(num);
					commdityS.get((Integer) positions.get(p)).setNum(
							shoppingList.get(p).getNum());
					Message message = Message.obtain();

					Map<String, Object> map = new HashMap<String, Object>();
					map.put("price",
							0.0F - commdityS.get((Integer) positions.get(p)).getCommdityPrice());
					map.put("commdityS", commdityS);
					message.obj = map;
					handler.sendMessage(message);
					holder.num.setText(shoppingList.get(p).getNum() + "");
				}
			});
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		// Must be set on every bind, recycled views included, because the listeners above read it.
		viewHolder.position = p;
		// 给列表赋默认值
		viewHolder.name.setText(shoppingList.get(p).getCommdityName());
		viewHolder.price.setText(shoppingList.get(p).getCommdityPrice() + "");
		// Visibility is set both ways so that a recycled view does not keep the previous row's
		// state.
		if (shoppingList.get(p).getNum() > 0) {
			viewHolder.num.setVisibility(View.VISIBLE);
			viewHolder.num.setText(shoppingList.get(p).getNum() + "");
			viewHolder.subtract.setVisibility(View.VISIBLE);
		} else {
			viewHolder.num.setVisibility(View.INVISIBLE);
			viewHolder.subtract.setVisibility(View.INVISIBLE);
		}
		return convertView;
	}

	class ViewHolder {
		TextView name;
		TextView price;
		Button add;
		Button subtract;
		TextView num;
		LinearLayout shopping_ll;
		int position;
	}
}
