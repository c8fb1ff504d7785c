/*
 * Binds a list of YQFriend entries to rows that show the nickname, an avatar loaded with Picasso,
 * and a letter header on the first row of each first-letter group. getView compares the position
 * that getSectionForPosition reports for a row with the first position that getPositionForSection
 * finds for the same letter code, and shows the header only when the two match. The header
 * therefore marks each group once only when rows that share an initial sit next to each other. A
 * row click sends a Message carrying the user code to the Handler passed in at construction.
 * updateListView and remove change the backing list and redraw it.
 */
package com.yq.yqc.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.yq.yqc.R;
import com.yq.yqc.bean.YQFriend;
import com.yq.yqc.net.HttpUrl;
import com.yq.yqc.view.CircleImageView;

import java.util.List;

/**
 * 游趣粉适配器
 */
public class YQFIndexAdapter extends BaseAdapter {

	private Context ct;
	private List<YQFriend> data;
	/**
	 * Holder of the row being bound; it is reassigned on every getView call, so it holds no state
	 * between rows.
	 */
	ViewHolder vh;
	/**
	 * Receives one Message per row click, with obj set to the clicked user's code.
	 */
	Handler handler;

	public YQFIndexAdapter(Context ct, List<YQFriend> datas, Handler handler) {
		this.ct = ct;
		this.data = datas;
		this.handler = handler;
	}

	// 当ListView数据发生变化时,调用此方法来更新ListView
	public void updateListView(List<YQFriend> list) {
		// Keeps a reference to the caller's list, so later changes made by the caller to that list
		// show up after the next notify.
		this.data = list;
		notifyDataSetChanged();

	}

	public void remove(YQFriend user) {
		// List.remove(Object) drops the first element equal to user and does nothing if none
		// matches; the list is redrawn either way.
		data.remove(user);
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return data.size();
	}

	@Override
	public Object getItem(int position) {
		return data.get(position);
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A view is inflated only when none is recycled; the holder kept in the tag saves repeated
		// findViewById calls on reused rows.
		if (convertView == null) {
			vh = new ViewHolder();
			convertView = LayoutInflater.from(ct).inflate(R.layout.yqc_frieds,
					null);
			vh.user_head = (CircleImageView) convertView
					.findViewById(R.id.user_head);
			vh.user_name = (TextView) convertView.findViewById(R.id.user_name);
			vh.user_address = (TextView) convertView
					.findViewById(R.id.user_address);
			vh.index_tv = (TextView) convertView.findViewById(R.id.index_tv);
			vh.item_alpha_line = convertView
					.findViewById(R.id.item_alpha_line);
			convertView.setTag(vh);
		} else {
			vh = (ViewHolder) convertView.getTag();
		}
		final YQFriend cityBean = data.get(position);
		String name = cityBean.getUserNick();
		String pinyin = cityBean.getFirstPY();
		// The avatar URL is the picture prefix, then the head picture path, then the size suffix;
		// the same default head drawable serves as placeholder and as error image.
		String url = HttpUrl.PIC_TEST + cityBean.getHeadPic()
				+ HttpUrl.PIC_SIZE_90;
		vh.user_name.setText(name);
		Picasso.with(ct).load(url).placeholder(R.drawable.head)
				.error(R.drawable.head).into(vh.user_head);
		int section = getSectionForPosition(position);

		// Example: with initials A, A, B, position 1 maps to 'A', the search returns 0, so the
		// divider line shows; position 2 maps to 'B', the search returns 2, so the header shows.
		if (position == getPositionForSection(section)) {
			vh.index_tv.setVisibility(View.VISIBLE);
			vh.item_alpha_line.setVisibility(View.GONE);
			vh.index_tv.setText(cityBean.getFirstPY());
		} else {
			vh.item_alpha_line.setVisibility(View.VISIBLE);
			vh.index_tv.setVisibility(View.GONE);
		}

		// The listener is set again on every bind so that it captures this row's cityBean and not
		// the one from the recycled view.
		convertView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Message msg = Message.obtain();
				msg.obj = cityBean.getUsercode();
				handler.sendMessage(msg);
			}
		});

		return convertView;

	}

	/**
	 * 根据ListView的当前位置获取分类的首字母的char ascii值
	 */
	public int getSectionForPosition(int position) {
		// Returns the UTF-16 code of the first character as an int; an empty first-letter string
		// makes charAt(0) throw.
		return data.get(position).getFirstPY().charAt(0);
	}

	/**
	 * 根据分类的首字母的Char ascii值获取其第一次出现该首字母的位置
	 */
	@SuppressLint("DefaultLocale")
	public int getPositionForSection(int section) {
		// Linear scan from the top: the first uppercased initial equal to section wins, and -1
		// means no row matches.
		for (int i = 0; i < getCount(); i++) {
			String sortStr = data.get(i).getFirstPY();
			char firstChar = sortStr.toUpperCase().charAt(0);
			if (firstChar == section) {
				return i;
			}
		}
		return -1;
	}

	class ViewHolder {
		CircleImageView user_head;
		TextView user_name;
		TextView user_address;
		TextView index_tv;
		View item_alpha_line;
	}

}
