/*
 * Binds shop entries to list rows, one shangpu_item layout per entry, and reuses inflated rows
 * through a ViewHolder kept in each row's tag. updateRes replaces the list and addRes extends it,
 * and both redraw. setType only stores a sort key and an adapter-wide type id, which getView reads
 * on later binds. getView fills the shared holder field first and then calls showTag, which writes
 * into that same holder, so showTag is only meaningful inside a getView call. Visibility is set
 * per row on every bind because recycled rows keep whatever the previous entry left.
 */
package com.yq.yqc.adapter;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.yq.yqc.R;
import com.yq.yqc.bean.SPModel;
import com.yq.yqc.net.HttpUrl;
import com.yq.yqc.utils.StringUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 商铺列表 Adapter
 */
public class MyAdapter extends BaseAdapter {

	/**
	 * Shared between getView and showTag. It points at the holder of the row bound most recently,
	 * so showTag always writes into that row.
	 */
	ViewHolder holder = null;
	/**
	 * Never null after construction: a null constructor argument becomes a new empty list, and
	 * updateRes ignores null. Lists passed in are held rather than copied, so addRes and clear
	 * also change the caller's list.
	 */
	private List<SPModel> data;
	private Context context;
	private LayoutInflater inflater;
	/**
	 * Set by setType. getView compares it with "distance", "viewnum" and "commnum" to choose what
	 * the distance view shows.
	 */
	private String orderBy;
	private String serviceTypeIds; // 非空时所有条目都用它决定类型标签

	/**
	 * Passed unchanged to StringUtil.getDistance whenever a distance is formatted.
	 */
	private String jname;

	public MyAdapter(List<SPModel> list , Context c,String j) {
		if (list==null) {
			this.data=new ArrayList<SPModel>();
		}else {
			this.data=list;
		}
		this.context=c;
		this.inflater = (LayoutInflater) c.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.jname=j;
	}

	/**
	 * Empties the list held so far, which is the caller's own list when one was passed in, then
	 * keeps res itself; when res is that same list it is kept as it is. A null res leaves
	 * everything unchanged.
	 */
	public void updateRes(List<SPModel> res){
		if (res !=null) {
			if (res != data) data.clear();
			data = res;
			notifyDataSetChanged();
		}
	}

	/**
	 * Appends to the held list, which may be the caller's own list. A null or empty res returns
	 * without triggering a redraw.
	 */
	public void addRes(List<SPModel> res){
		if (res !=null &&res.size()>0) {
			data.addAll(res);
			notifyDataSetChanged();
		}
	}

	/**
	 * Only stores both values and does not redraw. Rows already on screen keep their old distance
	 * text and badge until they are bound again.
	 */
	public void setType(String orderBy,String serviceTypeIds){
		this.orderBy = orderBy;
		this.serviceTypeIds = serviceTypeIds;
	}


	@Override
	public int getCount() {
		return data != null ? data.size() : 0;
	}


	@Override
	public SPModel getItem(int position) {
		return data.get(position);
	}


	@Override
	public long getItemId(int position) {
		// The id is the position, not anything taken from the entry.
		return position;
	}


	@Override
	public View getView(int position, View v, ViewGroup arg2) {
		// The row is inflated against the parent without attaching, so it gets the parent's layout
		// params. A recycled row reuses its stored holder and skips every findViewById lookup.
		if (v == null) {
			v = inflater.inflate(R.layout.shangpu_item, arg2, false);
			holder = new ViewHolder();
			holder.image = (ImageView) v.findViewById(R.id.shangpu_image);
			holder.name = (TextView) v.findViewById(R.id.shangpu_name);
			holder.comments = (TextView) v.findViewById(R.id.shangpu_comments);
			holder.distance = (TextView) v.findViewById(R.id.shangpu_distance);
			holder.tuiJian = (TextView) v.findViewById(R.id.shangpu_tuijian);
			holder.shouCang = (ImageView) v.findViewById(R.id.shoucang_iv);
			holder.dengji = (TextView) v.findViewById(R.id.shangpu_dengji);
			holder.dianping_num = (TextView)v.findViewById(R.id.shangpu_dianping_num);
			holder.tag_tv_1 = (TextView)v.findViewById(R.id.tag_tv_1);
			holder.tag_tv_2 = (TextView)v.findViewById(R.id.tag_tv_2);
			holder.tag_tv_3 = (TextView)v.findViewById(R.id.tag_tv_3);
			holder.tag_tv_4 = (TextView)v.findViewById(R.id.tag_tv_4);
			holder.tag_tv_5 = (TextView)v.findViewById(R.id.tag_tv_5);
			holder.shop_type_tv = (ImageView)v.findViewById(R.id.shop_type_tv);
			v.setTag(holder);
		} else {
			holder = (ViewHolder) v.getTag();
		}



		SPModel model = getItem(position);
		// A null tag list hides all tag views, as an empty one does.
		if(model.getTagList()!=null && !"".equals(model.getTagList())){
			showTag(model.getTagList());
		}else{
			showTag(new ArrayList<SPModel.Tag>());
		}
		holder.name.setText(StringUtil.getStringWithMaxLen(model.getShopName(),10));
		// Shown only when the favorite count is non-null, non-empty and not "0". For example, "3"
		// gives "3人收藏".
		if(model.getFavornum()!=null && !"".equals(model.getFavornum()) && !"0".equals(model.getFavornum())){
			holder.comments.setVisibility(View.VISIBLE);
			holder.comments.setText(model.getFavornum() + "人收藏");
		}else{
			holder.comments.setVisibility(View.GONE);
		}


		if(model.getCommnum()!=null && !"".equals(model.getCommnum()) && !"0".equals(model.getCommnum())){
			holder.dianping_num.setVisibility(View.VISIBLE);
			holder.dianping_num.setText(model.getCommnum() + "条点评");
		}else{
			holder.dianping_num.setVisibility(View.GONE);
		}

		// This block must come after the review-count block so it can override that block's GONE.
		// With favornum "0" and commnum null, dianping_num becomes visible and shows the
		// first-reviewer prompt.
		if( (model.getFavornum()==null || "".equals(model.getFavornum()) || "0".equals(model.getFavornum())) && (model.getCommnum()==null || "".equals(model.getCommnum()) || "0".equals(model.getCommnum()))){
			holder.dianping_num.setVisibility(View.VISIBLE);
			holder.dianping_num.setText("快来做第一个点评人");
		}



		// Each key reuses the distance view. "distance" shows the formatted distance and "viewnum"
		// shows "人气" plus the count. "commnum" shows the view with empty text. A missing or empty
		// value, or "0" for counts, hides it.
		if(orderBy!=null&&orderBy.equals("distance")){
			if(model.getDistance()!=null && !"".equals(model.getDistance())){
				holder.distance.setVisibility(View.VISIBLE);
				holder.distance.setText(StringUtil.getDistance(this.jname, model.getDistance()));
			}else{
				holder.distance.setVisibility(View.GONE);
			}
		}else if (orderBy!=null&&orderBy.equals("viewnum")) {
			if(model.getViewnum()!=null && !"".equals(model.getViewnum()) && !"0".equals(model.getViewnum())){
				holder.distance.setVisibility(View.VISIBLE);
				holder.distance.setText("人气" + model.getViewnum());
			}else{
				holder.distance.setVisibility(View.GONE);
			}
		}else if (orderBy!=null&&orderBy.equals("commnum")){
			if(model.getCommnum()!=null && !"".equals(model.getCommnum()) && !"0".equals(model.getCommnum())){
				holder.distance.setVisibility(View.VISIBLE);
				holder.distance.setText("");
			}else{
				holder.distance.setVisibility(View.GONE);
			}
		}

		// No badge unless a known type code sets one below.
		holder.shop_type_tv.setBackgroundResource(0);
		if(this.serviceTypeIds!=null&&!"".equals(this.serviceTypeIds)){
			// The adapter-wide id takes priority over each model's own ids. For example, "101"
			// puts zs_tag on every row.
			Integer type = Integer.valueOf(this.serviceTypeIds);
			if(type == 100){
				holder.shop_type_tv.setBackgroundResource(R.drawable.jd_tag);
			}else if(type == 102){
				holder.shop_type_tv.setBackgroundResource(R.drawable.ms_tag);
			}else if(type == 101){
				holder.shop_type_tv.setBackgroundResource(R.drawable.zs_tag);
			}else if(type == 103){
				holder.shop_type_tv.setBackgroundResource(R.drawable.yl_tag);
			}else if(type == 105){
				holder.shop_type_tv.setBackgroundResource(R.drawable.tc_tag);
			}
		}else{
			// The literal text "null" is treated as absent, the same as empty.
			if( !TextUtils.isEmpty(model.getServiceTypeIds()) ){
				if(!TextUtils.equals(model.getServiceTypeIds(), "null")){
					// Only the first id decides the tag. For example, "102,100" gives 102 and
					// ms_tag. Codes other than 100–103 and 105 leave no badge.
					String s[] = model.getServiceTypeIds().split(",");
					Integer type = Integer.valueOf(s[0]);
					if(type == 100){
						holder.shop_type_tv.setBackgroundResource(R.drawable.jd_tag);
					}else if(type == 102){
						holder.shop_type_tv.setBackgroundResource(R.drawable.ms_tag);
					}else if(type == 101){
						holder.shop_type_tv.setBackgroundResource(R.drawable.zs_tag);
					}else if(type == 103){
						holder.shop_type_tv.setBackgroundResource(R.drawable.yl_tag);
					}else if(type == 105){
						holder.shop_type_tv.setBackgroundResource(R.drawable.tc_tag);
					}
				}
			}
		}


		// Only the value "1" marks a recommended shop, which gets the red "推" label on the bordred
		// background. Any other value hides the label.
		if (model.getTagRecommend()!=null && model.getTagRecommend().equals("1") && !"".equals(model.getTagRecommend())) {
			holder.tuiJian.setVisibility(View.VISIBLE);
			holder.tuiJian.setText("推");
			holder.tuiJian.setTextColor(Color.parseColor("#f86161"));
			holder.tuiJian.setBackgroundResource(R.drawable.bordred);
		}else {
			holder.tuiJian.setVisibility(View.GONE);
		}

		// INVISIBLE rather than GONE, so the favorite icon keeps its space in the row whether or
		// not it is shown.
		if (model.getIsFavorites()!=null && model.getIsFavorites().equals("1") && !"".equals(model.getIsFavorites())) {
			holder.shouCang.setVisibility(View.VISIBLE);
		}else {
			holder.shouCang.setVisibility(View.INVISIBLE);
		}

		//商户等级
		if((!TextUtils.isEmpty(model.getGradeName())) ){
			holder.dengji.setVisibility(View.VISIBLE);
			holder.dengji.setText(model.getGradeName());
		}else{
			// The grade view is likewise made INVISIBLE, keeping the row's layout fixed.
			holder.dengji.setVisibility(View.INVISIBLE);
		}


        // Without a picture and with a usable shopType, type 1 shows the scenic placeholder and
        // type 2 the shop placeholder. Every other case loads PIC_TEST + shopPic + PIC_SIZE_180
        // through Picasso, which shows city_pic_no while loading and on error.
        if(model.getShopPic()==null&& !TextUtils.isEmpty(model.getShopType()) && !TextUtils.equals(model.getShopType(), "null")){
            if(Integer.valueOf(model.getShopType())==1){
                holder.image.setImageResource(R.drawable.scenic_image_no);
            }else if(Integer.valueOf(model.getShopType())==2){
                holder.image.setImageResource(R.drawable.shop_image_no);
            }
        }else{
            String url = HttpUrl.PIC_TEST+model.getShopPic() + HttpUrl.PIC_SIZE_180;
            Picasso.with(context)
                    .load(url)
                    .placeholder(R.drawable.city_pic_no)
                    .error(R.drawable.city_pic_no)
                    .into(holder.image);
        }



	     return v;
	}

	/**
	 * Holds a row's child views, looked up once when the row is inflated.
	 */
	class ViewHolder {
		TextView dianping_num;
		ImageView image;
		TextView name;
		TextView comments;
		TextView distance;
		TextView tuiJian;
		ImageView shouCang;
		TextView  dengji;

		TextView tag_tv_1;
		TextView tag_tv_2;
		TextView tag_tv_3;
		TextView tag_tv_4;
		TextView tag_tv_5;
		ImageView shop_type_tv;
	}


	/**
	 * Fills tag_tv_1..5 in list order and hides the unused slots. A list of more than 5 tags shows
	 * its first 5.
	 */
	private void showTag(List<SPModel.Tag> ls){
		// Each case sets every one of the five slots, so a recycled row never keeps tags from its
		// previous entry. Hidden slots use GONE so the shown tags close up.
		switch (ls.size()){
		case 0:
			holder.tag_tv_1.setVisibility(View.GONE);
			holder.tag_tv_2.setVisibility(View.GONE);
			holder.tag_tv_3.setVisibility(View.GONE);
			holder.tag_tv_4.setVisibility(View.GONE);
			holder.tag_tv_5.setVisibility(View.GONE);
			break;
		case 1:
			holder.tag_tv_1.setVisibility(View.VISIBLE);
			holder.tag_tv_1.setText(ls.get(0).getTagName());
			holder.tag_tv_2.setVisibility(View.GONE);
			holder.tag_tv_3.setVisibility(View.GONE);
			holder.tag_tv_4.setVisibility(View.GONE);
			holder.tag_tv_5.setVisibility(View.GONE);
			break;
		case 2:
			holder.tag_tv_1.setVisibility(View.VISIBLE);
			holder.tag_tv_1.setText(ls.get(0).getTagName());
			holder.tag_tv_2.setVisibility(View.VISIBLE);
			holder.tag_tv_2.setText(ls.get(1).getTagName());
			holder.tag_tv_3.setVisibility(View.GONE);
			holder.tag_tv_4.setVisibility(View.GONE);
			holder.tag_tv_5.setVisibility(View.GONE);
			break;
		case 3:
			holder.tag_tv_1.setVisibility(View.VISIBLE);
			holder.tag_tv_1.setText(ls.get(0).getTagName());
			holder.tag_tv_2.setVisibility(View.VISIBLE);
			holder.tag_tv_2.setText(ls.get(1).getTagName());
			holder.tag_tv_3.setVisibility(View.VISIBLE);
			holder.tag_tv_3.setText(ls.get(2).getTagName());
			holder.tag_tv_4.setVisibility(View.GONE);
			holder.tag_tv_5.setVisibility(View.GONE);
			break;
		case 4:
			holder.tag_tv_1.setVisibility(View.VISIBLE);
			holder.tag_tv_1.setText(ls.get(0).getTagName());
			holder.tag_tv_2.setVisibility(View.VISIBLE);
			holder.tag_tv_2.setText(ls.get(1).getTagName());
			holder.tag_tv_3.setVisibility(View.VISIBLE);
			holder.tag_tv_3.setText(ls.get(2).getTagName());
			holder.tag_tv_4.setVisibility(View.VISIBLE);
			holder.tag_tv_4.setText(ls.get(3).getTagName());
			holder.tag_tv_5.setVisibility(View.GONE);
			break;
		default:
			holder.tag_tv_1.setVisibility(View.VISIBLE);
			holder.tag_tv_1.setText(ls.get(0).getTagName());
			holder.tag_tv_2.setVisibility(View.VISIBLE);
			holder.tag_tv_2.setText(ls.get(1).getTagName());
			holder.tag_tv_3.setVisibility(View.VISIBLE);
			holder.tag_tv_3.setText(ls.get(2).getTagName());
			holder.tag_tv_4.setVisibility(View.VISIBLE);
			holder.tag_tv_4.setText(ls.get(3).getTagName());
			holder.tag_tv_5.setVisibility(View.VISIBLE);
			holder.tag_tv_5.setText(ls.get(4).getTagName());
			break;
		}

	}

}
