/*
 * Pages a fixed list of ImageViews and makes each page open the matching scenic area from a
 * parallel list. A tap starts ScenicAreaHomeActivity for that entry. If the entry's bId equals
 * vestin, it instead sends an empty message to the supplied handler. Page views are reused rather
 * than created, and destroyItem does not remove them, so instantiateItem detaches a view from any
 * old parent before adding it.
 */
package com.yq.yqc.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.ImageView;

import com.yq.yqc.activity.ScenicAreaHomeActivity;
import com.yq.yqc.bean.ScenicSpotBean;

import java.util.List;

public class ViewPagerAdapter extends PagerAdapter {
	private List<ImageView> vlist;
	Context context;
	List<ScenicSpotBean.ScenicAreaList> list;
	private String bId;
	private String sourceType;
	private String vestin;
	private Handler handler;
	public ViewPagerAdapter(List<ImageView> vlist,Context context,List<ScenicSpotBean.ScenicAreaList> list,String bId,String sourceType,String vestin,Handler handler){
		this.vlist=vlist;
		this.context=context;
		this.list=list;
		this.bId=bId;
		this.sourceType=sourceType;
		this.vestin=vestin;
		this.handler=handler;
	}
	
	private String url;
	@Override
	public int getCount() {
		return vlist.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view==object;
	}

	@Override
	public Object instantiateItem(final ViewGroup container, int position) {
		// Wraps the position into the view list, so with 3 views position 7 maps to 1; a null or
		// empty list yields 0.
		int i = (vlist == null||vlist.size()==0) ? 0 : position % vlist.size();
		if (i < 0) {
			i = i + vlist.size();
		}
		ImageView view=vlist.get(i);
		// p indexes both vlist and list, so the two lists must line up in order, and list needs an
		// entry for every view.
		final int p=i;
		view.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(!list.get(p).getbId().equals(vestin)){
				Intent intent = new Intent(context, ScenicAreaHomeActivity.class);	
				intent.putExtra("bId", list.get(p).getbId());
				intent.putExtra("shopName", list.get(p).getShopName());
				intent.putExtra("sourceType", sourceType);
				// The adapter's own bId is sent as both "relabId" and "vestin".
				intent.putExtra("relabId", bId);
				intent.putExtra("vestin",bId);
				context.startActivity(intent);
			}else{
				handler.sendMessage(Message.obtain());
			}
			}
		});
		
			
		// 视图已有父容器时先移除，再添加到当前容器
		ViewParent vp =view.getParent();
		// Required because an ImageView can have only one parent; adding a still-attached view
		// throws an IllegalStateException.
		if(vp!=null){
			ViewGroup parent = (ViewGroup)vp;
			parent.removeView(view);
		}
		container.addView(view);
		return view;
	}
	
	/**
	 * Nothing is removed here; views stay attached until instantiateItem moves them again.
	 */
	@Override
	public void destroyItem(ViewGroup container, int position,
			Object object) {
	}

}
