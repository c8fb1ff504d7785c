/*
 * Binds Surrbuninfo.Surrbuninfos entries to recycled list rows showing a shop picture, a name, a
 * comment count, a distance, a per-person spend and a star rating. Each field is read from the
 * entry at the row's position. Empty strings and the text "null" count as missing and are replaced
 * by a fallback value or by hiding the view.
 */
package com.yq.yqc.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.lidroid.xutils.BitmapUtils;
import com.yq.yqc.R;
import com.yq.yqc.bean.Surrbuninfo;
import com.yq.yqc.net.HttpUrl;
import com.yq.yqc.utils.StringUtil;

import java.util.List;

public class SurrbunAdapter extends BaseAdapter {
	private List<Surrbuninfo.Surrbuninfos> info;
	private LayoutInflater mInflater;
	private Context context;
	private BitmapUtils bitmapUtils = null;
	public SurrbunAdapter(Context context, List<Surrbuninfo.Surrbuninfos> info) {
		this.info = info;
		this.context = context;
		mInflater = LayoutInflater.from(context);
		bitmapUtils = new BitmapUtils(context);
		// Sets the loading placeholder once here; getView sets it again, together with the failure
		// image, before each display.
		bitmapUtils.configDefaultLoadingImage(R.drawable.city_pic_no);
	}
	
	@Override
	public int getCount() {
		return info.size();
	}

	@Override
	public Object getItem(int position) {
		return info.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		ViewHolder viewHolder;
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.surrbunlist, null);
			viewHolder = new ViewHolder();
			viewHolder.commercialtenant = (TextView) convertView
					.findViewById(R.id.commercialtenant);
			viewHolder.dianping = (TextView) convertView.findViewById(R.id.dianp);
			viewHolder.percapita = (TextView) convertView.findViewById(R.id.proplec);
			viewHolder.iv = (ImageView) convertView.findViewById(R.id.imageView1);
			viewHolder.juli = (TextView) convertView.findViewById(R.id.juli);
			viewHolder.rb = (RatingBar) convertView.findViewById(R.id.ratingBar1);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		//商铺图片
		if (!TextUtils.isEmpty(info.get(position).getShopPic())&&!TextUtils.equals(info.get(position).getShopPic(), "null")) {
			// The URL is PIC_TEST, then the shop's picture path, then PIC_SIZE_180, and the
			// placeholder covers both loading and failed downloads.
			bitmapUtils.configDefaultLoadingImage(R.drawable.city_pic_no);
			bitmapUtils.configDefaultLoadFailedImage(R.drawable.city_pic_no);
			bitmapUtils.display(viewHolder.iv, HttpUrl.PIC_TEST+info.get(position)
					.getShopPic()+HttpUrl.PIC_SIZE_180);
		} else {
			// Setting the placeholder explicitly replaces any picture left in a recycled
			// ImageView.
			viewHolder.iv.setImageResource(R.drawable.city_pic_no);
		}
		//商铺名字
		viewHolder.commercialtenant.setText(info.get(position)
				.getShopName().toString());
		//多少人评论
		if (!TextUtils.isEmpty(info.get(position)
				.getCommnum())&&!TextUtils.equals(info.get(position)
						.getCommnum(), "null")) {
			// A missing count shows as zero comments instead of hiding the text.
			viewHolder.dianping.setText(info.get(position).getCommnum().toString()+" 条评论");
		}else {
			viewHolder.dianping.setText("0  条评论");
		}
		//距离
		viewHolder.juli.setText(StringUtil.getDistance("", info.get(position)
				.getDistance().toString()));
		//人均
		if (!TextUtils.isEmpty(info.get(position)
				.getPeopleSpend())&&!TextUtils.equals(info.get(position)
						.getPeopleSpend(), "null")) {
			// The spend is shown between the "人均：" prefix and the "元" suffix, for example
			// "人均：50元". When it is missing the view is GONE, so the row collapses.
			viewHolder.percapita.setVisibility(View.VISIBLE);
			viewHolder.percapita.setText("人均："+ info.get(position)
					.getPeopleSpend().toString()+"元");
		}else {
			viewHolder.percapita.setVisibility(View.GONE);
		}
		//评分
		if (!TextUtils.isEmpty(info.get(position)
				.getTotalEvaluation())&&!TextUtils.equals(info.get(position)
						.getTotalEvaluation(), "null")) {
			// The rating text must parse as a float: "3.5" fills three and a half stars, and
			// Float.parseFloat throws NumberFormatException on non-numeric text.
			viewHolder.rb.setRating(Float.parseFloat(info.get(position).getTotalEvaluation()));
		}else {
			// A missing rating shows one star, not zero.
			viewHolder.rb.setRating(1);
		}
	
		return convertView;
	}

	class ViewHolder {
		ImageView iv;
		TextView commercialtenant;
		TextView dianping;
		TextView percapita;
		TextView juli;
		RatingBar rb;

	}
}
