/*
 * Binds ScenicHomeRemShopBean shops to list rows that show a picture, a name, a rating progress,
 * one figure that depends on the sort and a per-person spend. Each row is inflated once and then
 * recycled through a ViewHolder stored in the view tag, so getView must reset every field it
 * touches for each position. The orderBy string set in the constructor chooses which figure the
 * shared remshopCommnum text shows, and unmatched or null values fall back to the comment count.
 * Many bean fields arrive as text, and both empty strings and the literal text "null" count as
 * missing.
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
import com.yq.yqc.bean.ScenicHomeRemShopBean;
import com.yq.yqc.net.HttpUrl;
import com.yq.yqc.utils.StringUtil;

import java.util.List;

public class SelectScenicRemShopAdapter extends BaseAdapter {
	private List<ScenicHomeRemShopBean> list;
	private Context mContext;
	private LayoutInflater inflater;
	private BitmapUtils bitmapUtils;
	/**
	 * Assigned only in the constructor, so every row of one adapter shows the same kind of figure
	 * in remshopCommnum.
	 */
	private String orderBy;

	public SelectScenicRemShopAdapter(List<ScenicHomeRemShopBean> list,
			Context mContext,String orderBy) {
		this.list = list;
		this.mContext = mContext;
		this.orderBy = orderBy;
		inflater = LayoutInflater.from(mContext);
		// One BitmapUtils per adapter loads every row's picture into its target ImageView.
		bitmapUtils = new BitmapUtils(mContext);

	}

	@Override
	public int getCount() {
		// The caller's list is held by reference, not copied, so the count always follows that
		// list.
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		// A row is inflated and its child views looked up only when no recycled view is offered;
		// otherwise the holder saved in the tag is reused.
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = inflater.inflate(
					R.layout.activity_select_scenic_remshop_list_item, null);
			viewHolder.remshopImage = (ImageView) convertView
					.findViewById(R.id.scenic_remshop_image);
			viewHolder.remshopCollect = (ImageView) convertView
					.findViewById(R.id.scenic_remshop_collect);
			viewHolder.remshopGrade = (TextView) convertView
					.findViewById(R.id.scenic_remshop_grade);
			viewHolder.remshopRecomm = (TextView) convertView
					.findViewById(R.id.scenic_remshop_recomm);
			viewHolder.remshopDistance = (TextView) convertView
					.findViewById(R.id.scenic_remshop_distance);
			viewHolder.remshopShopName = (TextView) convertView
					.findViewById(R.id.scenic_remshop_shopName);
			viewHolder.remshopTotalEvaluation = (RatingBar) convertView
					.findViewById(R.id.scenic_remshop_totalEvaluation);
			viewHolder.remshopCommnum = (TextView) convertView
					.findViewById(R.id.scenic_remshop_commnum);
			viewHolder.remshopPeopleSpend = (TextView) convertView
					.findViewById(R.id.scenic_remshop_peopleSpend);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		ScenicHomeRemShopBean remShop = list.get(position);
		// The else branch is needed because a recycled ImageView may still hold the previous
		// shop's picture.
		if (!TextUtils.isEmpty(remShop.getShopPic())) {
			// The URL is the PIC_TEST prefix, then the shop's picture path, then the PIC_SIZE_180
			// suffix, joined in that order.
			String url = HttpUrl.PIC_TEST + remShop.getShopPic()
					+ HttpUrl.PIC_SIZE_180;
			// The placeholder is set as both the loading and the failure image before each
			// display, so a slow or failed download shows it instead of an older picture.
			bitmapUtils.configDefaultLoadingImage(R.drawable.city_pic_no);
			bitmapUtils.configDefaultLoadFailedImage(R.drawable.city_pic_no);
			bitmapUtils.display(viewHolder.remshopImage, url);
		} else {
			viewHolder.remshopImage.setImageResource(R.drawable.city_pic_no);
		}
		viewHolder.remshopShopName.setText(remShop.getShopName());
		// evaluate takes priority over totalEvaluation, and it must be decimal integer text,
		// because Integer.valueOf throws NumberFormatException on anything else.
		if (!TextUtils.isEmpty(remShop.getEvaluate())
				&& !TextUtils.equals(remShop.getEvaluate(), "null")) {
			viewHolder.remshopTotalEvaluation.setProgress(Integer
					.valueOf(remShop.getEvaluate()));
		} else if (!TextUtils.isEmpty("" + remShop.getTotalEvaluation())
				&& !TextUtils.equals("" + remShop.getTotalEvaluation(), "null")) {
			// Prefixing "" turns totalEvaluation into text, so a null value reads as "null" and
			// drops through to the zero progress below.
			viewHolder.remshopTotalEvaluation.setProgress(remShop
					.getTotalEvaluation());
		} else {
			// Resetting to 0 keeps a recycled row from showing the previous shop's rating.
			viewHolder.remshopTotalEvaluation.setProgress(0);
		}
		
		// Each branch compares orderBy with one HttpUrl constant and the first match wins. Each
		// branch sets visibility both ways, because a GONE left from a recycled row would
		// otherwise persist. For example, with ORDERBY_VISITNUM and visitnum "35" the row reads
		// "35人气", and with visitnum "null" the text is hidden.
		if(orderBy!=null&&!TextUtils.isEmpty(orderBy)&&TextUtils.equals(orderBy, HttpUrl.ORDERBY_DISTANCE)){
			// 距离  
			if (!TextUtils.isEmpty(remShop.getDistance())
					&& !TextUtils.equals(remShop.getDistance(), "null")) {
				viewHolder.remshopCommnum.setVisibility(View.VISIBLE);
				// StringUtil.getDistance formats the raw distance text with "距我" ("from me")
				// passed as its label.
				viewHolder.remshopCommnum.setText(StringUtil.getDistance("距我", remShop.getDistance()));
			} else {
				viewHolder.remshopCommnum.setVisibility(View.GONE);
			}
		}else if(orderBy!=null&&!TextUtils.isEmpty(orderBy)&&TextUtils.equals(orderBy, HttpUrl.ORDERBY_VISITNUM)){
			// 人气 
			if (!TextUtils.isEmpty(remShop.getVisitnum())
					&& !TextUtils.equals(remShop.getVisitnum(), "null")) {
				viewHolder.remshopCommnum.setVisibility(View.VISIBLE);
				viewHolder.remshopCommnum.setText(remShop.getVisitnum() + "人气");
			} else {
				viewHolder.remshopCommnum.setVisibility(View.GONE);
			}
		}else if(orderBy!=null&&!TextUtils.isEmpty(orderBy)&&TextUtils.equals(orderBy, HttpUrl.ORDERBY_FAVORNUM)){
			// 收藏
			if (!TextUtils.isEmpty(remShop.getFavornum())
					&& !TextUtils.equals(remShop.getFavornum(), "null")) {
				viewHolder.remshopCommnum.setVisibility(View.VISIBLE);
				viewHolder.remshopCommnum.setText(remShop.getFavornum()+"收藏");
			} else {
				viewHolder.remshopCommnum.setVisibility(View.GONE);
			}
		}else if(orderBy!=null&&!TextUtils.isEmpty(orderBy)&&TextUtils.equals(orderBy, HttpUrl.ORDERBY_TOTALEVALUATION)){
			// 点评
			if (!TextUtils.isEmpty(remShop.getCommnum())
					&& !TextUtils.equals(remShop.getCommnum(), "null")) {
				viewHolder.remshopCommnum.setVisibility(View.VISIBLE);
				viewHolder.remshopCommnum.setText(remShop.getCommnum()+"条点评");
			} else {
				viewHolder.remshopCommnum.setVisibility(View.GONE);
			}
		}else if(orderBy!=null&&!TextUtils.isEmpty(orderBy)&&TextUtils.equals(orderBy, HttpUrl.ORDERBY_CREATETIME)){
			// 加入 
			if (!TextUtils.isEmpty(remShop.getCreatetime())
					&& !TextUtils.equals(remShop.getCreatetime(), "null")) {
				viewHolder.remshopCommnum.setVisibility(View.VISIBLE);
				// The creation time is shown exactly as received, after the "加入：" label.
				viewHolder.remshopCommnum.setText("加入："+remShop.getCreatetime());
			} else {
				viewHolder.remshopCommnum.setVisibility(View.GONE);
			}
		}else{
			//默认 点评
			if (!TextUtils.isEmpty(remShop.getCommnum())
					&& !TextUtils.equals(remShop.getCommnum(), "null")) {
				// The default covers a null, empty or unrecognised orderBy and shows the comment
				// count, the same as the ORDERBY_TOTALEVALUATION branch.
				viewHolder.remshopCommnum.setVisibility(View.VISIBLE);
				viewHolder.remshopCommnum.setText(remShop.getCommnum()+"条点评");
			} else {
				viewHolder.remshopCommnum.setVisibility(View.GONE);
			}
		}
		
		
		// The per-person spend is shown whatever the sort order, and is hidden when it is empty or
		// "null".
		if (!TextUtils.isEmpty(remShop.getPeopleSpend())
				&& !TextUtils.equals(remShop.getPeopleSpend(), "null")) {
			viewHolder.remshopPeopleSpend.setVisibility(View.VISIBLE);
			viewHolder.remshopPeopleSpend.setText("人均：" + remShop.getPeopleSpend());
		} else {
			viewHolder.remshopPeopleSpend.setVisibility(View.GONE);
		}
		return convertView;
	}

	/**
	 * Holds each row's child views, found once at inflation, so that recycled rows skip
	 * findViewById.
	 */
	class ViewHolder {
		ImageView remshopImage;
		ImageView remshopCollect;
		TextView remshopGrade;
		TextView remshopRecomm;
		TextView remshopDistance;
		TextView remshopShopName;
		RatingBar remshopTotalEvaluation;
		TextView remshopCommnum;
		TextView remshopPeopleSpend;

	}
}
