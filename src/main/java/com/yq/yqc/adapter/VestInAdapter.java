/*
 * Binds scenic spots to rows that show a name and a picture. Tapping the picture opens
 * ShangPuActivity with a bundle that describes the tapped spot: its id, its name, its coordinates
 * as the centre, HttpUrl.ORDERBY_VISITNUM ordering, range "1", and a false isCurrentCity flag.
 * Each row holder stores the position it is currently bound to, which ties the listener created at
 * inflation to the right spot.
 */
package com.yq.yqc.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.lidroid.xutils.BitmapUtils;
import com.yq.yqc.R;
import com.yq.yqc.activity.ScenicspotActivity;
import com.yq.yqc.activity.ShangPuActivity;
import com.yq.yqc.net.HttpUrl;

import java.util.List;

public class VestInAdapter extends BaseAdapter{
	Context context;
	/**
	 * getView and the click listener index this list directly, so it must stay non-null and keep
	 * its order while rows are shown.
	 */
	List<ScenicspotActivity.ScenicSpot> scenicSpotList;
	private LayoutInflater mInflater;
	
	public VestInAdapter(Context context, List<ScenicspotActivity.ScenicSpot> scenicSpotList) {
		this.context = context;
		this.scenicSpotList = scenicSpotList;
		mInflater = LayoutInflater.from(context);
	}
	
	@Override
	public int getCount() {
		return scenicSpotList.size();
	}

	@Override
	public Object getItem(int position) {
		return scenicSpotList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// The click listener is attached only when a row is inflated. It reads the position bound
		// to the row's holder at click time.
		ViewHolder viewHolder;
		if(null == convertView){
			convertView = mInflater.inflate(R.layout.vest_in_item, null);
			viewHolder = new ViewHolder();
			final ViewHolder holder = viewHolder;
			viewHolder.vest_in_tv = (TextView)convertView.findViewById(R.id.vest_in_tv1);
			viewHolder.vest_in_im = (ImageView)convertView.findViewById(R.id.vest_in_im);
			
			viewHolder.vest_in_im.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					int p = holder.position;
					Intent intent=new Intent(context,ShangPuActivity.class);
					Bundle bundle=new Bundle();
				    bundle.putString("orderBy",HttpUrl.ORDERBY_VISITNUM);
				    bundle.putString("serviceTypeIds","");
				    // The spot's scenic id travels under the "bId" key, and its shop name fills
				    // both "scenicAreaName" and "areaName".
				    bundle.putString("bId",scenicSpotList.get(p).getScenicId());
				    bundle.putString("scenicAreaName",scenicSpotList.get(p).getShopName());
				    bundle.putString("areaName",scenicSpotList.get(p).getShopName());
				    bundle.putString("centerX",scenicSpotList.get(p).getCoordX());
				    bundle.putString("centerY",scenicSpotList.get(p).getCoordY());				    
				    bundle.putString("range","1");					
					bundle.putBoolean("isCurrentCity",false);
					// The target receives everything inside one Bundle stored under the "bundle"
					// extra, not as separate extras.
					intent.putExtra("bundle",bundle);
					context.startActivity(intent);
				}
			});
			convertView.setTag(viewHolder);
		}else{
			viewHolder = (ViewHolder)convertView.getTag();
		}
		// Must be written on every bind, not only on inflation, or a recycled row would open the
		// spot it showed first.
		viewHolder.position = position;
		// A null name clears the text.
		if(scenicSpotList.get(position).getShopName()!=null){
			viewHolder.vest_in_tv.setText(scenicSpotList.get(position).getShopName());
		}else{
			viewHolder.vest_in_tv.setText("");
		}
		
		// A new BitmapUtils is built on every bind. A null picture path shows the default image.
		if(scenicSpotList.get(position).getShopPic()!=null){
			BitmapUtils b=new BitmapUtils(context);
			String url=HttpUrl.PIC_TEST+scenicSpotList.get(position).getShopPic()+HttpUrl.PIC_SIZE_720;
			b.configDefaultLoadingImage(R.drawable.city_pic_no);
			b.configDefaultLoadFailedImage(R.drawable.city_pic_no);
			b.display(viewHolder.vest_in_im, url);
		}else{
			viewHolder.vest_in_im.setImageResource(R.drawable.city_pic_no);
		}
		return convertView;
	}
	
	class ViewHolder{
		ImageView vest_in_im;
		TextView vest_in_tv;
		int position;
	}
	
}
