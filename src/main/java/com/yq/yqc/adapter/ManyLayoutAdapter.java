/*
 * Feeds a list view of Information entries, choosing for each row one of several item layouts from
 * the entry's numeric type and cover type. Each row gets a title, author avatar, nickname, comment
 * count and cover images loaded through Picasso. getView inflates a new row on every call, binds
 * it through a ViewHolder and attaches a click listener. For an ad row (type 999999) the listener
 * opens the screen its ad type names; for any other matched row it opens the article detail. A
 * ReadMPService built in the constructor is shared by rendering and clicking: getView grays titles
 * whose head id it finds, and a click on a non-ad row saves that id.
 */
package com.yq.yqc.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bright.uploadphoto.pickup.view.RoundImageView;
import com.squareup.picasso.Picasso;
import com.yq.chat.ChatApplication;
import com.yq.yqc.R;
import com.yq.yqc.activity.AdActivity;
import com.yq.yqc.activity.AdvisoryDetailsActivity;
import com.yq.yqc.activity.CommodityMainActivity;
import com.yq.yqc.activity.ScenicAreaHomeActivity;
import com.yq.yqc.activity.ScenicspotActivity;
import com.yq.yqc.activity.UserHomeActivity;
import com.yq.yqc.bean.Information;
import com.yq.yqc.dao.ReadMPService;
import com.yq.yqc.net.HttpUrl;

import java.util.List;

public class ManyLayoutAdapter extends BaseAdapter {

	private Context context;
	private LayoutInflater mInflater;
	/**
	 * Backing list read by getCount and getItem; null entries are allowed and render as the blank
	 * item_0 layout.
	 */
	List<Information> infos;
	/**
	 * When true, getView makes fg_v visible on every row that matched a layout branch; otherwise
	 * that view is hidden.
	 */
	boolean isShowFgv=false;
	/**
	 * Read-state store: a non-null result from find(headId) marks an entry as read, and
	 * save(headId) records one after a click.
	 */
	ReadMPService s;

	public ManyLayoutAdapter(Context context, List<Information> infos,boolean isShowFgv) {
		this.context = context;
		this.infos = infos;
		this.isShowFgv = isShowFgv;
		mInflater = LayoutInflater.from(context);
		// Created once per adapter and shared by every row and every click listener it builds.
		s=new ReadMPService(context);
	}

	public List<Information> getInfos() {
		return infos;
	}

	/**
	 * Only swaps the reference; nothing here notifies the list, so the caller must call
	 * notifyDataSetChanged for rows to redraw.
	 */
	public void setInfos(List<Information> infos) {
		this.infos = infos;
	}

	@Override
	public int getCount() {
		// Throws if infos is null, since the constructor stores whatever list it is given.
		return infos.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the entry as stored, which may be null; getView checks for that before reading
		// any field.
		return infos.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Ids are plain positions, so they change whenever entries are inserted or removed ahead
		// of a row.
		return position;
	}
	
	/**
	 * Holds the views found in the row just inflated. A fresh holder is made per getView call, and
	 * only the click listener keeps it afterwards, so each layout fills just the fields it has.
	 */
	class ViewHolder {
		TextView item_title;
		RoundImageView itme_1_head;
		TextView item_1_address;
		TextView item_1_num;
		ImageView itme_iv;
		TextView item_1_yugao;
		TextView item_image_num;
		LinearLayout itme_imageView;
		ImageView itme_imageView1;
		ImageView itme_imageView2;
		ImageView itme_imageView3;
		LinearLayout item_image_num_g;
		View fg_v;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Final so the click listener can capture it; a null entry gets the blank item_0 layout
		// and skips the listener, read coloring and fg_v handling.
		final Information bean = (Information) getItem(position);
		final ManyLayoutAdapter.ViewHolder vh;
		if(bean==null){
			convertView = mInflater.inflate(R.layout.manylayout_item_0, null);
		}else{
			
		// getType must be a decimal integer string; anything else, null included, makes
		// Integer.valueOf throw.
		int type = Integer.valueOf(bean.getType());
		// An empty or literal "null" cover type falls back to 1, so "" or "null" picks the
		// text-only layout for types 3 and 4, while "2" picks the one-cover layout.
		int covertype = Integer.valueOf(!TextUtils.isEmpty(bean.getCovertype()) && !TextUtils.equals("null", bean.getCovertype()) ? bean.getCovertype() : "1");
		String commnum = "";
		// Empty or the string "null" becomes "0", which every branch below treats as a signal to
		// hide the count view.
		if (!TextUtils.isEmpty(bean.getCommnum()) && !TextUtils.equals("null", bean.getCommnum())) {
			commnum = bean.getCommnum();
		} else {
			commnum = "0";
		}
		vh = new ManyLayoutAdapter.ViewHolder();
		// The recycled view passed in is discarded and each branch inflates its own layout; if no
		// branch matches, convertView stays null and the check after the chain catches it.
		convertView = null;
		//单图咨询
		if (type == 3 && covertype == 1) {
			// Type 3 with cover type 1: avatar, nickname and count only, with the preview label
			// hidden.
			convertView = mInflater.inflate(R.layout.manylayout_item_1, null);
			vh.item_title = (TextView) convertView.findViewById(R.id.item_title);
			vh.itme_1_head = (RoundImageView) convertView.findViewById(R.id.itme_1_head);
			vh.item_1_address = (TextView) convertView.findViewById(R.id.item_1_address);
			vh.item_1_num = (TextView) convertView.findViewById(R.id.item_1_num);
			vh.item_1_yugao = (TextView) convertView.findViewById(R.id.item_1_yugao);
			vh.item_title.setText(bean.getTitle());
			// Avatar paths are relative, so the PIC_TEST prefix is prepended and the 90 size
			// suffix appended; the head drawable shows while loading and on failure.
			Picasso.with(context).load(HttpUrl.PIC_TEST + bean.getHeadPic() + HttpUrl.PIC_SIZE_90).placeholder(R.drawable.head).error(R.drawable.head).into(vh.itme_1_head);
			vh.item_1_address.setText(bean.getUserNick());
			// A count of exactly "0" hides the view; any other string, for example "12", is shown
			// and made visible.
			if(TextUtils.equals("0", commnum)){
				vh.item_1_num.setVisibility(View.GONE);
			}else{
				vh.item_1_num.setText(commnum);
				vh.item_1_num.setVisibility(View.VISIBLE);
			}
			vh.item_1_yugao.setVisibility(View.GONE);
		} else if (type == 3 && covertype == 2) {
			// Type 3 with cover type 2: the same header as the text-only row plus one small cover
			// image.
			convertView = mInflater.inflate(R.layout.manylayout_item_2, null);
			vh.item_title = (TextView) convertView.findViewById(R.id.item_title);
			vh.itme_1_head = (RoundImageView) convertView.findViewById(R.id.itme_1_head);
			vh.item_1_address = (TextView) convertView.findViewById(R.id.item_1_address);
			vh.item_1_num = (TextView) convertView.findViewById(R.id.item_1_num);
			vh.item_1_yugao = (TextView) convertView.findViewById(R.id.item_1_yugao);
			vh.itme_iv = (ImageView) convertView.findViewById(R.id.itme_iv);
			vh.item_title.setText(bean.getTitle());
			Picasso.with(context).load(HttpUrl.PIC_TEST + bean.getHeadPic() + HttpUrl.PIC_SIZE_90).placeholder(R.drawable.head).error(R.drawable.head).into(vh.itme_1_head);
			vh.item_1_address.setText(bean.getUserNick());
			if(TextUtils.equals("0", commnum)){
				vh.item_1_num.setVisibility(View.GONE);
			}else{
				vh.item_1_num.setText(commnum);
				vh.item_1_num.setVisibility(View.VISIBLE);
			}
			vh.item_1_yugao.setVisibility(View.GONE);
			// coverPic holds several image URLs joined by ";;", and this layout shows only the
			// first. For example, "a;;b" loads "a" plus the size suffix. A null coverPic loads
			// nothing.
			if(bean.getCoverPic()!=null){
				Picasso.with(context).load(bean.getCoverPic().split(";;")[0] + HttpUrl.PIC_SIZE_90).placeholder(R.drawable.shop_image_no).error(R.drawable.shop_image_no).into(vh.itme_iv);
			}
		} else if (type == 3 && covertype == 3) {
			//多图咨询
			convertView = mInflater.inflate(R.layout.manylayout_item_3, null);
			vh.item_title = (TextView) convertView.findViewById(R.id.item_title);
			vh.itme_1_head = (RoundImageView) convertView.findViewById(R.id.itme_1_head);
			vh.item_1_address = (TextView) convertView.findViewById(R.id.item_1_address);
			vh.item_1_num = (TextView) convertView.findViewById(R.id.item_1_num);
			vh.item_1_yugao = (TextView) convertView.findViewById(R.id.item_1_yugao);
			vh.itme_imageView = (LinearLayout) convertView.findViewById(R.id.itme_imageView);
			vh.itme_imageView1 = (ImageView) convertView.findViewById(R.id.itme_imageView1);
			vh.itme_imageView2 = (ImageView) convertView.findViewById(R.id.itme_imageView2);
			vh.itme_imageView3 = (ImageView) convertView.findViewById(R.id.itme_imageView3);
			vh.item_title.setText(bean.getTitle());
			Picasso.with(context).load(HttpUrl.PIC_TEST + bean.getHeadPic() + HttpUrl.PIC_SIZE_90).placeholder(R.drawable.head).error(R.drawable.head).into(vh.itme_1_head);
			vh.item_1_address.setText(bean.getUserNick());
			if(TextUtils.equals("0", commnum)){
				vh.item_1_num.setVisibility(View.GONE);
			}else{
				vh.item_1_num.setText(commnum);
				vh.item_1_num.setVisibility(View.VISIBLE);
			}
			vh.item_1_yugao.setVisibility(View.GONE);
			// An empty or "null" cover string skips the strip. Otherwise the string is split on
			// ";;" and up to three images load at size 180, with unused slots hidden. Java's split
			// drops trailing empty parts, so "a;;b;;" gives two entries and fills two slots. More
			// than three entries match no case and leave the slots as inflated.
			if(!TextUtils.isEmpty(bean.getCoverPic()) && !TextUtils.equals("null", bean.getCoverPic())){
				vh.itme_imageView.setVisibility(View.VISIBLE);
				String[] imagess = bean.getCoverPic().split(";;");
				switch (imagess.length) {
				case 1:
					Picasso.with(context).load(imagess[0] + HttpUrl.PIC_SIZE_180).placeholder(R.drawable.shop_image_no).error(R.drawable.shop_image_no).into(vh.itme_imageView1);
					vh.itme_imageView1.setVisibility(View.VISIBLE);
					vh.itme_imageView2.setVisibility(View.GONE);
					vh.itme_imageView3.setVisibility(View.GONE);
					break;
				case 2:
					Picasso.with(context).load(imagess[0] + HttpUrl.PIC_SIZE_180).placeholder(R.drawable.shop_image_no).error(R.drawable.shop_image_no).into(vh.itme_imageView1);
					Picasso.with(context).load(imagess[1] + HttpUrl.PIC_SIZE_180).placeholder(R.drawable.shop_image_no).error(R.drawable.shop_image_no).into(vh.itme_imageView2);
					vh.itme_imageView1.setVisibility(View.VISIBLE);
					vh.itme_imageView2.setVisibility(View.VISIBLE);
					vh.itme_imageView3.setVisibility(View.GONE);
					break;
				case 3:
					Picasso.with(context).load(imagess[0] + HttpUrl.PIC_SIZE_180).placeholder(R.drawable.shop_image_no).error(R.drawable.shop_image_no).into(vh.itme_imageView1);
					Picasso.with(context).load(imagess[1] + HttpUrl.PIC_SIZE_180).placeholder(R.drawable.shop_image_no).error(R.drawable.shop_image_no).into(vh.itme_imageView2);
					Picasso.with(context).load(imagess[2] + HttpUrl.PIC_SIZE_180).placeholder(R.drawable.shop_image_no).error(R.drawable.shop_image_no).into(vh.itme_imageView3);
					vh.itme_imageView1.setVisibility(View.VISIBLE);
					vh.itme_imageView2.setVisibility(View.VISIBLE);
					vh.itme_imageView3.setVisibility(View.VISIBLE);
					break;
				}
			}else{
				// With no usable cover string the whole image strip is hidden.
				vh.itme_imageView.setVisibility(View.GONE);
			}
		} else if (type == 6) {
			// Type 6 ignores the cover type and uses the item_4 layout, whatever covertype holds.
			convertView = mInflater.inflate(R.layout.manylayout_item_4, null);
			vh.item_title = (TextView) convertView.findViewById(R.id.item_title);
			vh.itme_1_head = (RoundImageView) convertView.findViewById(R.id.itme_1_head);
			vh.item_1_address = (TextView) convertView.findViewById(R.id.item_1_address);
			vh.item_1_num = (TextView) convertView.findViewById(R.id.item_1_num);
			vh.item_1_yugao = (TextView) convertView.findViewById(R.id.item_1_yugao);
			vh.itme_iv = (ImageView) convertView.findViewById(R.id.itme_iv);
			vh.item_image_num_g = (LinearLayout) convertView.findViewById(R.id.item_image_num_g);
			vh.item_image_num = (TextView) convertView.findViewById(R.id.item_title);
			vh.item_title.setText(bean.getTitle());
			Picasso.with(context).load(HttpUrl.PIC_TEST + bean.getHeadPic() + HttpUrl.PIC_SIZE_90).placeholder(R.drawable.head).error(R.drawable.head).into(vh.itme_1_head);
			vh.item_1_address.setText(bean.getUserNick());
			if(TextUtils.equals("0", commnum)){
				vh.item_1_num.setVisibility(View.GONE);
			}else{
				vh.item_1_num.setText(commnum);
				vh.item_1_num.setVisibility(View.VISIBLE);
			}
			// Atlas row: the first cover entry is loaded at PIC_SIZE_720 like the large
			// single-image row.
			if(bean.getCoverPic()!=null){
				Picasso.with(context).load(bean.getCoverPic().split(";;")[0] + HttpUrl.PIC_SIZE_720).placeholder(R.drawable.shop_image_no)
						.error(R.drawable.shop_image_no).into(vh.itme_iv);
			}
		} else if (type == 5) {
			// Type 5: header plus one cover loaded at the 720 size, with the preview label hidden.
			convertView = mInflater.inflate(R.layout.manylayout_item_5, null);
			vh.item_title = (TextView) convertView.findViewById(R.id.item_title);
			vh.itme_1_head = (RoundImageView) convertView.findViewById(R.id.itme_1_head);
			vh.item_1_address = (TextView) convertView.findViewById(R.id.item_1_address);
			vh.item_1_num = (TextView) convertView.findViewById(R.id.item_1_num);
			vh.item_1_yugao = (TextView) convertView.findViewById(R.id.item_1_yugao);
			vh.itme_iv = (ImageView) convertView.findViewById(R.id.itme_iv);
			vh.item_title.setText(bean.getTitle());
			Picasso.with(context).load(HttpUrl.PIC_TEST + bean.getHeadPic() + HttpUrl.PIC_SIZE_90).placeholder(R.drawable.head).error(R.drawable.head).into(vh.itme_1_head);
			vh.item_1_address.setText(bean.getUserNick());
			if(TextUtils.equals("0", commnum)){
				vh.item_1_num.setVisibility(View.GONE);
			}else{
				vh.item_1_num.setText(commnum);
				vh.item_1_num.setVisibility(View.VISIBLE);
			}
			vh.item_1_yugao.setVisibility(View.GONE);
			if(bean.getCoverPic()!=null){
				Picasso.with(context).load(bean.getCoverPic().split(";;")[0] + HttpUrl.PIC_SIZE_720).placeholder(R.drawable.shop_image_no)
						.error(R.drawable.shop_image_no).into(vh.itme_iv);
			}
		} else if (type == 4) {//资讯
			// Type 4 reuses the type 3 layouts by cover type. Any cover type other than 1 to 3
			// leaves convertView null.
			switch (covertype) {
			case 1:
				convertView = mInflater.inflate(R.layout.manylayout_item_1, null);
				vh.item_title = (TextView) convertView.findViewById(R.id.item_title);
				vh.itme_1_head = (RoundImageView) convertView.findViewById(R.id.itme_1_head);
				vh.item_1_address = (TextView) convertView.findViewById(R.id.item_1_address);
				vh.item_1_num = (TextView) convertView.findViewById(R.id.item_1_num);
				vh.item_1_yugao = (TextView) convertView.findViewById(R.id.item_1_yugao);
				vh.item_title.setText(bean.getTitle());
				Picasso.with(context).load(HttpUrl.PIC_TEST + bean.getHeadPic() + HttpUrl.PIC_SIZE_90).placeholder(R.drawable.head).error(R.drawable.head).into(vh.itme_1_head);
				vh.item_1_address.setText(bean.getUserNick());
				if(TextUtils.equals("0", commnum)){
					vh.item_1_num.setVisibility(View.GONE);
				}else{
					vh.item_1_num.setText(commnum);
					vh.item_1_num.setVisibility(View.VISIBLE);
				}
				break;
			case 2:
				convertView = mInflater.inflate(R.layout.manylayout_item_2, null);
				vh.item_title = (TextView) convertView.findViewById(R.id.item_title);
				vh.itme_1_head = (RoundImageView) convertView.findViewById(R.id.itme_1_head);
				vh.item_1_address = (TextView) convertView.findViewById(R.id.item_1_address);
				vh.item_1_num = (TextView) convertView.findViewById(R.id.item_1_num);
				vh.item_1_yugao = (TextView) convertView.findViewById(R.id.item_1_yugao);
				vh.itme_iv = (ImageView) convertView.findViewById(R.id.itme_iv);
				vh.item_title.setText(bean.getTitle());
				Picasso.with(context).load(HttpUrl.PIC_TEST + bean.getHeadPic() + HttpUrl.PIC_SIZE_90).placeholder(R.drawable.head).error(R.drawable.head).into(vh.itme_1_head);
				vh.item_1_address.setText(bean.getUserNick());
				if(TextUtils.equals("0", commnum)){
					vh.item_1_num.setVisibility(View.GONE);
				}else{
					vh.item_1_num.setText(commnum);
					vh.item_1_num.setVisibility(View.VISIBLE);
				}
				// Unlike the type 3 one-cover row, this row makes the preview label visible.
				vh.item_1_yugao.setVisibility(View.VISIBLE);
				if(bean.getCoverPic()!=null){
					Picasso.with(context).load((bean.getCoverPic().split(";;"))[0] + HttpUrl.PIC_SIZE_90).placeholder(R.drawable.shop_image_no).error(R.drawable.shop_image_no).into(vh.itme_iv);
				}
				break;
			case 3:
				//多图咨询
				convertView = mInflater.inflate(R.layout.manylayout_item_3, null);
				vh.item_title = (TextView) convertView.findViewById(R.id.item_title);
				vh.itme_1_head = (RoundImageView) convertView.findViewById(R.id.itme_1_head);
				vh.item_1_address = (TextView) convertView.findViewById(R.id.item_1_address);
				vh.item_1_num = (TextView) convertView.findViewById(R.id.item_1_num);
				vh.item_1_yugao = (TextView) convertView.findViewById(R.id.item_1_yugao);
				vh.itme_imageView = (LinearLayout) convertView.findViewById(R.id.itme_imageView);
				vh.itme_imageView1 = (ImageView) convertView.findViewById(R.id.itme_imageView1);
				vh.itme_imageView2 = (ImageView) convertView.findViewById(R.id.itme_imageView2);
				vh.itme_imageView3 = (ImageView) convertView.findViewById(R.id.itme_imageView3);
				vh.item_title.setText(bean.getTitle());
				Picasso.with(context).load(HttpUrl.PIC_TEST + bean.getHeadPic() + HttpUrl.PIC_SIZE_90).placeholder(R.drawable.head).error(R.drawable.head).into(vh.itme_1_head);
				vh.item_1_address.setText(bean.getUserNick());
				if(TextUtils.equals("0", commnum)){
					vh.item_1_num.setVisibility(View.GONE);
				}else{
					vh.item_1_num.setText(commnum);
					vh.item_1_num.setVisibility(View.VISIBLE);
				}
				if(!TextUtils.isEmpty(bean.getCoverPic()) && !TextUtils.equals("null", bean.getCoverPic())){
					vh.itme_imageView.setVisibility(View.VISIBLE);
					// Same split-and-fill as the type 3 multi-image row: for example, a single
					// entry fills slot one and hides the other two.
					String[] imagess = bean.getCoverPic().split(";;");
					switch (imagess.length) {
					case 1:
						Picasso.with(context).load(imagess[0] + HttpUrl.PIC_SIZE_180).placeholder(R.drawable.shop_image_no).error(R.drawable.shop_image_no).into(vh.itme_imageView1);
						vh.itme_imageView1.setVisibility(View.VISIBLE);
						vh.itme_imageView2.setVisibility(View.GONE);
						vh.itme_imageView3.setVisibility(View.GONE);
						break;
					case 2:
						Picasso.with(context).load(imagess[0] + HttpUrl.PIC_SIZE_180).placeholder(R.drawable.shop_image_no).error(R.drawable.shop_image_no).into(vh.itme_imageView1);
						Picasso.with(context).load(imagess[1] + HttpUrl.PIC_SIZE_180).placeholder(R.drawable.shop_image_no).error(R.drawable.shop_image_no).into(vh.itme_imageView2);
						vh.itme_imageView1.setVisibility(View.VISIBLE);
						vh.itme_imageView2.setVisibility(View.VISIBLE);
						vh.itme_imageView3.setVisibility(View.GONE);
						break;
					case 3:
						Picasso.with(context).load(imagess[0] + HttpUrl.PIC_SIZE_180).placeholder(R.drawable.shop_image_no).error(R.drawable.shop_image_no).into(vh.itme_imageView1);
						Picasso.with(context).load(imagess[1] + HttpUrl.PIC_SIZE_180).placeholder(R.drawable.shop_image_no).error(R.drawable.shop_image_no).into(vh.itme_imageView2);
						Picasso.with(context).load(imagess[2] + HttpUrl.PIC_SIZE_180).placeholder(R.drawable.shop_image_no).error(R.drawable.shop_image_no).into(vh.itme_imageView3);
						vh.itme_imageView1.setVisibility(View.VISIBLE);
						vh.itme_imageView2.setVisibility(View.VISIBLE);
						vh.itme_imageView3.setVisibility(View.VISIBLE);
						break;
					}
				}else{
					vh.itme_imageView.setVisibility(View.GONE);
				}
				break;
			default:
				break;
			}
		}else if(type == 999999){
			// Ad rows read ad fields rather than article fields: the ads title, and the ads
			// picture with the PIC_TEST prefix loaded at size 720.
			convertView = mInflater.inflate(R.layout.manylayout_item_6, null);
			vh.item_title = (TextView) convertView.findViewById(R.id.item_title);
			vh.itme_iv = (ImageView) convertView.findViewById(R.id.itme_iv);
			vh.item_title.setText(bean.getAdsTitle());
			Picasso.with(context).load(HttpUrl.PIC_TEST + bean.getAdsPic() + HttpUrl.PIC_SIZE_720).placeholder(R.drawable.shop_image_no).error(R.drawable.shop_image_no).into(vh.itme_iv);
		}
		// Reached when no branch matched, for example type 4 with cover type 5 or an unknown type
		// such as 7; a blank row is returned with no listener or fg_v handling.
		if(convertView == null){
			return mInflater.inflate(R.layout.manylayout_item_0, null);
		}
		//如果已经阅读过的标题就变为灰色
		if(bean.getHeadId()!=null){
			// A non-null result from find means this id was saved by an earlier click, so the
			// title is drawn gray; rows without a head id keep the layout's color.
			if(s.find(bean.getHeadId())!=null){
				vh.item_title.setTextColor(context.getResources().getColor(R.color.title_gray));
			}
		}
		//点击跳转
		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The type is parsed again from the captured bean; 999999 marks an ad row.
				int type = Integer.valueOf(bean.getType());
				if (type == 999999) {
					System.out.println(bean+"    --bean");
					// getAdsType must also parse as an integer. Ad types route as follows: 0 to
					// AdActivity with the URL, 1 to the scenic area, 2 to the scenic spot, 3 to
					// the commodity, 5 to the user home and 6 to article detail. 4 and other
					// values do nothing. Each target needs its URL or business id to be non-empty,
					// or the click is ignored.
					switch (Integer.valueOf(bean.getAdsType())) {
						//广告类型：跳转到广告
						case 0:
							String title = bean.getAdsTitle();
							// A null or empty ad title falls back to a fixed default for the title
							// extra.
							if (title == null || "".equals(title)) {
								title = "详情";
							}
							if (!TextUtils.isEmpty(bean.getAdsUrl())) {
								Intent intent = new Intent(ChatApplication.getInstance(), AdActivity.class);
								// Starting an activity from a Context that is not an Activity
								// requires NEW_TASK. The flag is set on every launch in this
								// listener, so any Context passed to the constructor can start
								// them.
								intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
								Bundle bundle = new Bundle();
								// The URL travels in a Bundle while title and keyword are plain
								// extras; putExtras merges the bundle into the same intent extras.
								bundle.putString("url", bean.getAdsUrl());
								intent.putExtra("title", title);
								intent.putExtra("keyword", "");
								intent.putExtras(bundle);
								context.startActivity(intent);
							}
							break;
						//广告类型：跳转到景区
						case 1:
							if (!TextUtils.isEmpty(bean.getAdsBId())) {
								Intent intent = new Intent(context, ScenicAreaHomeActivity.class);
								intent.putExtra("bId", bean.getAdsBId());
								// Only the scenic-area target gets a sourceType extra, fixed at
								// "5".
								intent.putExtra("sourceType", "5");
								intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
								context.startActivity(intent);
							}
							break;
						//广告类型：跳转到景点
						case 2:
							if (!TextUtils.isEmpty(bean.getAdsBId())) {
								Intent intent_1 = new Intent(context, ScenicspotActivity.class);
								intent_1.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
								intent_1.putExtra("bId", bean.getAdsBId());
								context.startActivity(intent_1);
							}
							break;
						//广告类型：跳转到商品详情
						case 3:
							if (!TextUtils.isEmpty(bean.getAdsBId())) {
								Intent intent_1 = new Intent(context, CommodityMainActivity.class);
								intent_1.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
								intent_1.putExtra("bId", bean.getAdsBId());
								context.startActivity(intent_1);
							}
							break;
						// 广告类型：跳用户主页
						case 5:
							if (!TextUtils.isEmpty(bean.getAdsBId())) {
								Intent intent_1 = new Intent(context, UserHomeActivity.class);
								intent_1.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
								// The user target passes the business id under the key userId
								// rather than bId.
								intent_1.putExtra("userId", bean.getAdsBId());
								context.startActivity(intent_1);
							}
							break;
						// 广告类型：跳转到资讯
						case 6:
							if (!TextUtils.isEmpty(bean.getAdsBId())) {
								Intent intent_1 = new Intent(context, AdvisoryDetailsActivity.class);
								intent_1.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
								Bundle bundle = new Bundle();
								// The whole entry is passed serialized, so Information must stay
								// Serializable for this branch and the article branch below.
								bundle.putSerializable("information", bean);
								intent_1.putExtras(bundle);
								context.startActivity(intent_1);
							}
							break;
						default:
							break;
					}
				}else{
					// Any non-ad row that matched a layout branch above opens the article
					// detail.
					Intent intent = new Intent(context,AdvisoryDetailsActivity.class);
			        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			        Bundle bundle = new Bundle();
			        bundle.putSerializable("information",bean);
			        intent.putExtras(bundle);
			        // After launching the detail, the title is grayed at once and the head id
			        // saved, so a later getView for this entry also draws it gray; ad clicks never
			        // save an id.
			        context.startActivity(intent);
			        //变色
			        vh.item_title.setTextColor(context.getResources().getColor(R.color.title_gray));
			        //保存已读
			        s.save(bean.getHeadId());
				}
		        
		        
			}
		});
		// Every layout a branch can inflate must contain fg_v, since the result of findViewById is
		// used without a null check.
		vh.fg_v=convertView.findViewById(R.id.fg_v);
		if(isShowFgv){
			vh.fg_v.setVisibility(View.VISIBLE);
		}else{
			vh.fg_v.setVisibility(View.GONE);
		}
		
	}	
		// Returns the freshly inflated row; for a null entry this is the blank item_0 view.
		return convertView;
	}
}
