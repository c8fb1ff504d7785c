/*
 * Backs a ViewPager of banner images in which each ImageView is paired with the advertisement at
 * the same index. instantiateItem maps the pager position onto the image list with a modulo and
 * adds that image to the container. It also gives the image a click listener that reads the
 * advertisement's adsType and opens a web page, scenic area, scenic spot, commodity or user
 * screen. The url and title fields are written by that listener just before it uses them.
 */
package com.yq.yqc.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.ImageView;

import com.yq.chat.ChatApplication;
import com.yq.yqc.activity.AdActivity;
import com.yq.yqc.activity.CommodityMainActivity;
import com.yq.yqc.activity.ScenicAreaHomeActivity;
import com.yq.yqc.activity.ScenicspotActivity;
import com.yq.yqc.activity.UserHomeActivity;
import com.yq.yqc.bean.Advertisement;

import java.util.List;

public class TouTiaoViewPagerAdapter extends PagerAdapter {
	/**
	 * Images shown by the pager; adts must have an entry at every index used here, or a click
	 * throws IndexOutOfBoundsException.
	 */
	private List<ImageView> vlist;
	Context context;
	private List<Advertisement> adts;
	/**
	 * Hold the last clicked web advertisement's link and page title; only the adsType 0 branch
	 * writes them.
	 */
	private String url;
	private String title;
	public TouTiaoViewPagerAdapter(List<ImageView> vlist,Context context, List<Advertisement> adts){
		this.vlist = vlist;
		this.context = context;
		this.adts = adts;
	}
	@Override
	public int getCount() {	
		return vlist.size();
	}

	@Override
	public boolean isViewFromObject(View arg0, Object arg1) {
		// instantiateItem returns the ImageView itself as the page key, so an identity check is
		// enough.
		return arg0 == arg1;
	}

	/**
	 * Views stay in the container here; instantiateItem detaches a view from any earlier parent
	 * before adding it again.
	 */
	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
	}

	@Override
	public Object instantiateItem(ViewGroup container, final int position) {
		int index = 0;
		if (null != vlist && vlist.size() != 0) {
			// Example: with 5 images, position 7 gives index 2; with a null or empty list the
			// index stays 0.
			index = position % vlist.size();
		} else {
			index = 0;
		}
		// Java's % keeps the sign of the dividend, so -1 % 5 is -1, which this turns into 4.
		if (index < 0) {
			index = index + vlist.size();
		}

		ImageView view = vlist.get(index);
		// Final copy so the anonymous listener can capture the index.
		final int adsIndex = index;
		// The listener is replaced each time the view is instantiated, so a reused view always
		// acts on the advertisement at its own index.
		view.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				
				// adsType must parse as an integer or NumberFormatException is thrown; values 4
				// and above 6 fall through to default and do nothing.
				switch (Integer.valueOf(adts.get(adsIndex).getAdsType())) {
				case 0:
					url = adts.get(adsIndex).getUrl();
					// The page title is taken from bId, with a fixed label when it is null or
					// empty.
					title = adts.get(adsIndex).getbId();
						if(title==null || "".equals(title)){
							title = "详情";
						}
					if (!TextUtils.isEmpty(url)) {
						// No page opens when url is empty; the url travels in a Bundle merged by
						// putExtras, while title and keyword are plain extras.
						Intent intent = new Intent(ChatApplication
								.getInstance(), AdActivity.class);
						intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						Bundle bundle = new Bundle();
						bundle.putString("url", url);
						intent.putExtra("title", title);
						intent.putExtra("keyword", "");
						intent.putExtras(bundle);
						context.startActivity(intent);
					}
					break;
				case 1:
					System.out.println(adts.get(adsIndex).getbId()+"     "+adts.get(adsIndex).getShopName());
					if(!TextUtils.isEmpty(adts.get(adsIndex).getbId())){
						// Opens only with a non-empty bId, passing sourceType "5".
						Intent intent = new Intent(context, ScenicAreaHomeActivity.class);
						intent.putExtra("bId", adts.get(adsIndex).getbId());
						intent.putExtra("sourceType", "5");
						intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						context.startActivity(intent);
					}
					break;
				case 2:
					// All three of shopName, bId and scenicId must be non-empty, or nothing opens.
					if(!TextUtils.isEmpty(adts.get(adsIndex).getShopName()) && !TextUtils.isEmpty(adts.get(adsIndex).getbId()) && !TextUtils.isEmpty(adts.get(adsIndex).getScenicId())){
						Intent intent = new Intent(context, ScenicspotActivity.class);
						intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						intent.putExtra("scenicName", adts.get(adsIndex).getShopName());
						intent.putExtra("bId", adts.get(adsIndex).getbId());
						intent.putExtra("scenicId", adts.get(adsIndex).getScenicId());
						intent.putExtra("ShopType", "2");
						intent.putExtra("sourceType", "1");
						context.startActivity(intent);
					}
					break;
				case 3:
					if(!TextUtils.isEmpty(adts.get(adsIndex).getbId())){

						Intent intent = new Intent(context, CommodityMainActivity.class);
						intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						intent.putExtra("scenicName", adts.get(adsIndex).getShopName());
						intent.putExtra("bId", adts.get(adsIndex).getbId());
						// A missing scenicId is sent as an empty string, so the extra is always
						// present.
						if(TextUtils.isEmpty(adts.get(adsIndex).getScenicId())){
							intent.putExtra("scenicId", "");
						} else {
							intent.putExtra("scenicId", adts.get(adsIndex).getScenicId());
						}
						intent.putExtra("ShopType", "3");
						intent.putExtra("sourceType", "1");
						context.startActivity(intent);
					}
					break;
				case 5:
					if(!TextUtils.isEmpty(adts.get(adsIndex).getbId())){
						// The advertisement's bId is passed on as the user id.
						Intent intent_lv = new Intent(context, UserHomeActivity.class);
						intent_lv.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						intent_lv.putExtra("userId", adts.get(adsIndex).getbId());
						context.startActivity(intent_lv);
					}
					break;
				case 6:
					if(!TextUtils.isEmpty(adts.get(adsIndex).getbId())){
					}
					break;

				default:
					break;
				}
			}
		});

		ViewParent vp = view.getParent();
		// addView throws IllegalStateException for a child that already has a parent, so the image
		// is first removed from wherever it is still attached.
		if (vp != null) {
			ViewGroup parent = (ViewGroup) vp;
			parent.removeView(view);
		}
		container.addView(view);
		return view;
	}
 
}
