/*
 * Lists scenic areas, each with a cover image, a shortened name, a metric line, a grade label and
 * an HTML intro. The sort mode passed at construction picks the metric: distance, view count or
 * favourite count. Each metric, and the grade, is hidden when its value is empty or the text
 * "null". Child views are cached in a holder kept in each row's tag, and one shared loader fetches
 * every cover.
 */
package com.yq.yqc.adapter;

import android.content.Context;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.lidroid.xutils.BitmapUtils;
import com.yq.yqc.R;
import com.yq.yqc.bean.ScenicAreaBean;
import com.yq.yqc.bean.ScenicAreaBean.ScenicArea;
import com.yq.yqc.net.HttpUrl;
import com.yq.yqc.utils.StringUtil;

import java.util.List;

public class SelectScenicAdapter extends BaseAdapter{
	private Context mContext;
	private List<ScenicArea> list;
	/**
	 * Holds the holder of the row being bound; it is overwritten on every getView call and only
	 * valid during that call.
	 */
	ViewHolder viewHolder = null;
	private BitmapUtils bitmapu;
	private String orderBy;
	
	public SelectScenicAdapter(Context context,List<ScenicArea> list, String orderBy){
		this.mContext = context;
		this.list = list;
		this.orderBy = orderBy;
		bitmapu = new BitmapUtils(mContext);
	}
	
	@Override
	public int getCount() {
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
		
		if(convertView == null){
			viewHolder = new ViewHolder();
			convertView = LayoutInflater.from(mContext).inflate(R.layout.activity_select_scenic_list_item, null);
			viewHolder.scenic_cover = (ImageView)convertView.findViewById(R.id.scenic_cover);
			viewHolder.scenic_name = (TextView)convertView.findViewById(R.id.scenic_name);
			viewHolder.scenic_orderBy = (TextView)convertView.findViewById(R.id.scenic_orderBy);
			viewHolder.scenic_level = (TextView)convertView.findViewById(R.id.scenic_level);
			viewHolder.scenic_profile = (TextView)convertView.findViewById(R.id.scenic_profile);
			convertView.setTag(viewHolder);
		}else{
			viewHolder = (ViewHolder) convertView.getTag();
		}
		
		ScenicAreaBean.ScenicArea bean = (ScenicArea)getItem(position);
		
		String shopPic = bean.getShopPic();
		// The cover URL is the picture base, then the shop picture path, then the PIC_SIZE_720
		// suffix.
		String uri =  HttpUrl.PIC_TEST + shopPic + HttpUrl.PIC_SIZE_720;
		bitmapu.configDefaultLoadingImage(R.drawable.city_pic_no);
		bitmapu.configDefaultLoadFailedImage(R.drawable.city_pic_no);
		bitmapu.display(viewHolder.scenic_cover, uri);
		// The name is passed through StringUtil.getStringWithMaxLen with a limit of 10.
		viewHolder.scenic_name.setText(StringUtil.getStringWithMaxLen(bean.getShopName(), 10));
		// The branch is picked by the sort mode given at construction, so every row shows the same
		// kind of metric.
		if( HttpUrl.ORDERBY_DISTANCE == orderBy){
			if(TextUtils.isEmpty(bean.getDistance())||TextUtils.equals(bean.getDistance(), "null") ){
				viewHolder.scenic_orderBy.setVisibility(View.GONE);//无距离
			}else{
				viewHolder.scenic_orderBy.setVisibility(View.VISIBLE);
				// The distance text comes from StringUtil.getDistance with the "距我" prefix.
				viewHolder.scenic_orderBy.setText(StringUtil.getDistance("距我",bean.getDistance()));
			}
		}else if(HttpUrl.ORDERBY_VIEWNUM == orderBy){
			//人气
			if(TextUtils.isEmpty(bean.getViewnum())||TextUtils.equals(bean.getViewnum(), "null")){
				viewHolder.scenic_orderBy.setVisibility(View.GONE);//无点击量
			}else{
				viewHolder.scenic_orderBy.setVisibility(View.VISIBLE);
				// For a view count of "1200" the text is "1200人气".
				viewHolder.scenic_orderBy.setText(bean.getViewnum() +"人气");
			}
		}else if (HttpUrl.ORDERBY_FAVORNUM == orderBy) {
			//收藏量
			if(TextUtils.isEmpty(bean.getFavornum())||TextUtils.equals(bean.getFavornum(), "null")||Integer.valueOf(bean.getFavornum()) == 0){
				viewHolder.scenic_orderBy.setVisibility(View.GONE);//无收藏量
			}else{
				viewHolder.scenic_orderBy.setVisibility(View.VISIBLE);
				viewHolder.scenic_orderBy.setText(bean.getFavornum() +"收藏");
			}
		}
		
		// The grade is hidden when it is empty, the text "null", or the literal "无级别"; otherwise
		// its name is shown as is.
		if(TextUtils.isEmpty(bean.getGradeName())||TextUtils.equals(bean.getGradeName(), "无级别")||
				TextUtils.equals(bean.getGradeName(), "null")){
			viewHolder.scenic_level.setVisibility(View.GONE);
		}else{
			viewHolder.scenic_level.setVisibility(View.VISIBLE);
			viewHolder.scenic_level.setText(bean.getGradeName());
		}
		
		viewHolder.scenic_profile.setText(Html.fromHtml(bean.getShopIntro()));//设置商户简短介绍内容 （支持HTML格式解析）
		return convertView;
	}
	
	class ViewHolder{
		/**商户封面图片*/
		ImageView scenic_cover;
		/**商户名称*/
		TextView scenic_name;
		/**商户排序用途*/
		TextView scenic_orderBy;
		/**商户等级*/
		TextView scenic_level;
		/**商户详细信息*/
		TextView scenic_profile;
	}

}
