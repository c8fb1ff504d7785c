/*
 * Shows a swipeable full-screen gallery of images whose addresses arrive as one
 * semicolon-separated string, either as query parameters of a VIEW intent's URI or as intent
 * extras, together with the starting page. onCreate splits the string into imgUrls, inflates one
 * page view per address into items, and hands both to a PagerAdapter whose instantiateItem and
 * destroyItem call picReload. picReload fetches through BitmapUtils when the network check passes;
 * otherwise, or when a load fails, it switches the page to an error panel whose reload button
 * calls picReload again. The title shows "current/total", and tapping a photo closes the screen.
 */
package com.yq.yqc.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.bitmap.BitmapDisplayConfig;
import com.lidroid.xutils.bitmap.callback.BitmapLoadFrom;
import com.lidroid.xutils.bitmap.callback.DefaultBitmapLoadCallBack;
import com.yq.yqc.R;
import com.yq.yqc.base.BaseActivity;
import com.yq.yqc.net.HttpUrl;
import com.yq.yqc.utils.Base64Util;
import com.yq.yqc.utils.NetworkUtil;
import com.yq.yqc.utils.SetWindow;
import com.yq.yqc.utils.ToastLog;
import com.yq.yqc.widget.PhotoView;
import com.yq.yqc.widget.PhotoViewAttacher;

import java.util.ArrayList;

/**
 * 分页查看大图界面
 */
public class LookH5PicActivity extends BaseActivity {
	private RelativeLayout titleLayout = null;
	private TextView gobackTitle = null;
	private LinearLayout gobackImage = null;
	private TextView gobackAction = null;
	
	private ViewPager pager = null;
	/**
	 * One inflated page per address, in the same order as imgUrls; each page's tag holds the
	 * ItemHolder with that page's views.
	 */
	private ArrayList<View> items = new ArrayList<View>();
	private BitmapUtils bitmapUtils = null;
	
	private boolean isHide = false;
	
	/**
	 * Zero-based page to open and, after each page selection, the selected page; the title shows
	 * it plus one.
	 */
	int index = 0;
	/**
	 * Starts empty so getCount returns 0 and no page is built when no address arrives.
	 */
	String imgUrls[] = new String[0];
	String imgUrl = "";
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_look_h5_pic);
		SetWindow.statusBarColor(this, getResources().getColor(R.color.transparent2));
		Intent intent = getIntent();
		String action = intent.getAction();
		// A VIEW intent carries the start page and addresses as URI query parameters; any other
		// launch carries them as extras named index and imgUrl.
		if (Intent.ACTION_VIEW.equals(action)){
			Uri uri = intent.getData();
			if (uri != null) {
				try {
					// A missing or non-numeric parameter makes Integer.valueOf throw
					// NumberFormatException, so the gallery then opens at the first page.
					index = Integer.valueOf(uri.getQueryParameter("posotion"));
				} catch (NumberFormatException e) {
					index = 0;
				}
				imgUrl = uri.getQueryParameter("imgUrl");
			}
			Log.e("TAG", "ACTION_VIEW--, posotion===" + index + ", imgUrl===" + imgUrl);
		} else {
			index = intent.getIntExtra("index", 0);
			imgUrl = intent.getStringExtra("imgUrl");
			Log.e("TAG", "intent--, posotion===" + index + ", imgUrl===" + imgUrl);
		}
		
		/** 标题 */
		titleLayout = (RelativeLayout)findViewById(R.id.top);
		gobackTitle = (TextView)findViewById(R.id.gobackTitle);
		gobackImage = (LinearLayout)findViewById(R.id.gobackImage);
		gobackAction = (TextView)findViewById(R.id.gobackAction);
		gobackAction.setVisibility(View.GONE);
		
		pager = (ViewPager)findViewById(R.id.lookH5Pic);
		
		/** 返回 */
		gobackImage.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				LookH5PicActivity.this.finish();
			}
		});
		
		if (!TextUtils.isEmpty(imgUrl)) {
			// A trailing separator is dropped first; for example "a.jpg;b.jpg;" becomes
			// "a.jpg;b.jpg" and splits into two addresses.
			if (imgUrl.endsWith(";")) {
				imgUrl = imgUrl.substring(0 , imgUrl.length() - 1);
			}
			imgUrls = imgUrl.split(";");
			
			bitmapUtils = new BitmapUtils(LookH5PicActivity.this);
			
			// Pages are built only here, so from this point items and imgUrls have the same
			// length.
			initAllItems();
		}
		
		pager.setAdapter(new PagerAdapter() {
			@Override
			public Object instantiateItem(ViewGroup container, final int position) {
				// Because items has one view per address, the modulo leaves position unchanged and
				// the same inflated view is reused each time this page is shown.
				final View layout = items.get(position%items.size());
				String picUrl;
				// Addresses without an http or https scheme get the HttpUrl.PIC_TEST prefix and
				// the HttpUrl.PIC_SIZE_1280 suffix.
				if (!imgUrls[position].startsWith("http://") && !imgUrls[position].startsWith("https://")) {
					picUrl = HttpUrl.PIC_TEST + imgUrls[position] + HttpUrl.PIC_SIZE_1280;
				} else {
					picUrl = imgUrls[position];
				}
				picReload(picUrl, (ItemHolder)layout.getTag());
				
				// The view is removed before being added, since adding a child that already has a
				// parent throws IllegalStateException.
				container.removeView(layout);
				container.addView(layout);
				return layout;
			}
			@Override
			public void destroyItem(ViewGroup container, int position, Object object) {
				final View layout = items.get(position%items.size());
				String picUrl;
				if (!imgUrls[position].startsWith("http://") && !imgUrls[position].startsWith("https://")) {
					picUrl = HttpUrl.PIC_TEST + imgUrls[position] + HttpUrl.PIC_SIZE_1280;
				} else {
					picUrl = imgUrls[position];
				}
				picReload(picUrl, (ItemHolder)layout.getTag());
			}
			@Override
			public boolean isViewFromObject(View view, Object object) {
				// instantiateItem returns the page view itself as the key, so an identity
				// comparison matches it.
				return view == object;
			}
			@Override
			public int getCount() {
				return imgUrls.length;
			}
		});

		// Guarded because items.get(index) would fail on an empty gallery; the page-change
		// listener is added only afterwards, so the opening page gets its tap listener here.
		if (imgUrls.length > 0) {
			pager.setCurrentItem(index);
			gobackTitle.setText(index + 1 + "/" + imgUrls.length);
			((ItemHolder)items.get(index).getTag()).lookPic.setOnPhotoTapListener(photoTapListener);
		}
		
		// Enables the back gesture only when the first page is showing.
		if (index == 0) {
			setNeedBackGesture(true);
		} else {
			setNeedBackGesture(false);
		}
		
		pager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageSelected(int arg0) {
				// Records the selected page and gives it the tap-to-close listener; the title is
				// updated in onPageScrollStateChanged.
				index = arg0%items.size();
				((ItemHolder)items.get(arg0).getTag()).lookPic.setOnPhotoTapListener(photoTapListener);
				if (index == 0) {
					setNeedBackGesture(true);
				} else {
					setNeedBackGesture(false);
				}
			}
			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
			}
			@Override
			public void onPageScrollStateChanged(int arg0) {
				// Refreshes the counter on every scroll-state change; for example, on the third of
				// five pages it reads "3/5".
				gobackTitle.setText(index + 1 + "/" + imgUrls.length);
			}
		});
	}
	
	/**
	 * A single tap on any photo that received this listener closes the viewer.
	 */
	PhotoViewAttacher.OnPhotoTapListener photoTapListener = new PhotoViewAttacher.OnPhotoTapListener() {
		
		@Override
		public void onPhotoTap(View arg0, float arg1, float arg2) {
			LookH5PicActivity.this.finish();
		}
	};
	
	private void initAllItems() {
		LayoutInflater inflater = LayoutInflater.from(this);
		for (int i = 0; i < imgUrls.length; i++) {
			// Inflated without a parent so the adapter can attach each view to the pager later.
			View layout = inflater.inflate(R.layout.activity_look_pic_item, null);
			ItemHolder holder = new ItemHolder();
			layout.setTag(holder);
			holder.lookPic = (PhotoView)layout.findViewById(R.id.lookPic);
			holder.lookPicErr = (LinearLayout)layout.findViewById(R.id.lookPicErr);
			holder.lookPicReload = (TextView)layout.findViewById(R.id.lookPicReload);
			items.add(layout);
		}
	}
	
	/**
	 * When NetworkUtil.isPingInternet passes, the image is displayed through BitmapUtils. On
	 * success photoStatus becomes 1 and the bitmap is shown through
	 * Base64Util.setImageViewTransition with 400. On a failed load, or with no connection,
	 * onLoadImageFailed takes over.
	 */
	private void picReload(final String imgName,final ItemHolder holder) {
		if (NetworkUtil.isPingInternet()) {
			/** 配置初始化 */
			bitmapUtils.configDefaultLoadingImage(R.drawable.city_pic_no);
			bitmapUtils.configDefaultLoadFailedImage(R.drawable.city_pic_no);
			
			bitmapUtils.display(holder.lookPic, imgName, new DefaultBitmapLoadCallBack<View>() {
				public void onLoadCompleted(View container, String uri,Bitmap bitmap, BitmapDisplayConfig config,BitmapLoadFrom from) {
					holder.photoStatus = 1;
					holder.lookPic.setVisibility(View.VISIBLE);
					holder.lookPicErr.setVisibility(View.GONE);
					Base64Util.setImageViewTransition(holder.lookPic,bitmap, 400);
				}
				
				public void onLoadFailed(View container, String uri,Drawable drawable) {
					onLoadImageFailed(imgName, holder);
				}
			});
		} else {
			onLoadImageFailed(imgName, holder);
		}
	}
	
	private void onLoadImageFailed(final String imgName,final ItemHolder holder) {
		// photoStatus -1 marks a failed page and 1 a loaded one; 0 means neither has happened yet.
		// Each failure replaces the reload listener, so a click retries this page's address.
		holder.photoStatus = -1;
		holder.lookPic.setVisibility(View.GONE);
		holder.lookPicErr.setVisibility(View.VISIBLE);
		holder.lookPicReload.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The toast shows the address being retried.
				ToastLog.showToast(LookH5PicActivity.this, imgName);
				picReload(imgName, holder);
			}
		});
	}
	
	/**
	 * 清除动画
	 * */
	private void clearAnimation() {
		titleLayout.clearAnimation();
	}
	
	/**
	 * 相关动画
	 * */
	private void initLayoutAnimationIn() {
		// Slides the title bar in from the top; initLayoutAnimationOut slides it out, and
		// clearAnimation stops a running animation.
		titleLayout.startAnimation(AnimationUtils.loadAnimation(this, R.anim.slide_in_top));
	}

	private void initLayoutAnimationOut() {
		titleLayout.startAnimation(AnimationUtils.loadAnimation(this, R.anim.slide_out_top));
	}

	private void setVisibility(int visibility) {
		titleLayout.setVisibility(visibility);
	}
	
	/**
	 * Per-page view holder, stored as the page view's tag, so the adapter and the load callbacks
	 * reach that page's views.
	 */
	private class ItemHolder {
		PhotoView lookPic;
		LinearLayout lookPicErr;
		TextView lookPicReload;
		int photoStatus;
	}

}
