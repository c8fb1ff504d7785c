/*
 * Shows a full-screen, swipeable gallery of the pictures passed in the launching intent, with a
 * "current/total" counter, an optional caption and an optional source nickname and avatar for the
 * current picture. onCreate reads the list and start position, builds one page per picture through
 * initAllItems, and the pager adapter hands back those prebuilt pages, starting a picture load
 * through picReload each time a page is instantiated. A failed load, or no network, swaps the
 * picture for an error view whose reload button calls picReload again. Tapping a picture toggles
 * the top bar and bottom group with slide animations, and isHide keeps that choice so page changes
 * don't show them again.
 */
package com.yq.yqc.activity;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.bitmap.BitmapDisplayConfig;
import com.lidroid.xutils.bitmap.callback.BitmapLoadFrom;
import com.lidroid.xutils.bitmap.callback.DefaultBitmapLoadCallBack;
import com.squareup.picasso.Picasso;
import com.yq.yqc.R;
import com.yq.yqc.base.BaseActivity;
import com.yq.yqc.bean.ScenicHomeBean;
import com.yq.yqc.net.HttpUrl;
import com.yq.yqc.utils.Base64Util;
import com.yq.yqc.utils.NetworkUtil;
import com.yq.yqc.utils.SetWindow;
import com.yq.yqc.widget.PhotoView;
import com.yq.yqc.widget.PhotoViewAttacher;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class LookPicActivity extends BaseActivity {

	/** 顶部布局 */
	private RelativeLayout titleLayout = null;
	/** 底部布局 */
	private ScrollView desc_scrol = null;
	private LinearLayout descSourceGroup;
	/** 图片描述 */
	private TextView photoDes = null;
	/** 标题 */
	private TextView gobackTitle = null;
	/** 返回 */
	private LinearLayout gobackImage = null;
	/** 动作按钮 */
	private TextView gobackAction = null;

	/** 查看详情布局 */
	private LinearLayout desc_source;
	/** 查看详情来源头像 */
	private ImageView desc_source_head;
	/** 查看详情来源昵称 */
	private TextView desc_source_name;

	/** 存储滑动图片的Layout */
	private ViewPager pager = null;
	/**
	 * One inflated page per entry of imgLists, built once in initAllItems and reused by the
	 * adapter; each page's tag holds its ItemHolder.
	 */
	private ArrayList<View> items = new ArrayList<View>();

	/** 已创建的页面数量 */
	private int mItem = 0;
	/** 当前第几页 */
	private int mCurrentItem = 0;
	/** 页面打开时候的位置 */
	private int position;

	/** 图片路径链接集合 */
	private List<Map<String, ScenicHomeBean.ShopPicList>> imgLists = null;

	/** 加载Layout */
	private LayoutInflater inflater = null;
	/** 加载网络获取失败重新获取图片 */
	private BitmapUtils bitmapUtils = null;

	/** 查看大图内部list数据的内部类 */
	private class ItemHolder {
		/**
		 * Views of one page, looked up once in initAllItems so the adapter and load callbacks need
		 * no further findViewById calls.
		 */
		PhotoView lookPic;
		LinearLayout lookPicErr;
		TextView lookPicReload;
		/** 正常（1）<br/>
		 * 失败（-1） */
		int photoStatus;
	}

	/** 底部和顶部布局 显示或隐藏状态 */
	private boolean isHide = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_look_pic);

		SetWindow.statusBarColor(this, getResources().getColor(R.color.plugin_camera_black));

		inflater = LayoutInflater.from(this);
		bitmapUtils = new BitmapUtils(this);
		imgLists = new ArrayList<Map<String, ScenicHomeBean.ShopPicList>>();
		Bundle bundle = getIntent().getExtras();
		// Replaces the empty list made just above with the one stored under the "map" extra; the
		// cast is unchecked.
		imgLists = (List<Map<String, ScenicHomeBean.ShopPicList>>) bundle.getSerializable("map");
		// Index of the picture to open first, 0 when the extra is absent.
		position = bundle.getInt("position", 0);

		titleLayout = (RelativeLayout) findViewById(R.id.top);
		descSourceGroup = (LinearLayout) findViewById(R.id.descSourceGroup);
		desc_scrol = (ScrollView) findViewById(R.id.desc_scrol);
		photoDes = (TextView) findViewById(R.id.tvpop);
		desc_source = (LinearLayout) findViewById(R.id.desc_source);
		desc_source_head = (ImageView) findViewById(R.id.desc_source_head);
		desc_source_name = (TextView) findViewById(R.id.desc_source_name);
		gobackTitle = (TextView) findViewById(R.id.gobackTitle);
		gobackImage = (LinearLayout) findViewById(R.id.gobackImage);
		gobackAction = (TextView) findViewById(R.id.gobackAction);// 右侧
		// The right-hand action button has no use on this screen.
		gobackAction.setVisibility(View.GONE);
		pager = (ViewPager) findViewById(R.id.lookBigPic);

		gobackImage.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});

		// Pages must exist before the adapter is set, because instantiateItem takes its views from
		// items.
		initAllItems();
		pager.setAdapter(new PagerAdapter() {

			@Override
			public boolean isViewFromObject(View arg0, Object arg1) {
				return arg0 == arg1;
			}

			@Override
			public int getCount() {
				// Matches items.size(), since initAllItems creates exactly one page per entry.
				return imgLists.size();
			}

			@Override
			public Object instantiateItem(ViewGroup container, int position) {
				// With one page per entry, position % items.size() equals position, so each index
				// always gets its own page.
				View layout = items.get(position % items.size());
				String headUrl;
				if (!(imgLists.get(position).get("shopPic").getShopPic().startsWith("http://")) && !(imgLists.get(position).get("shopPic").getShopPic().startsWith("https://"))) {
					headUrl = HttpUrl.PIC_TEST + imgLists.get(position).get("shopPic").getShopPic() + HttpUrl.PIC_SIZE_1280;
				} else {
					headUrl = imgLists.get(position).get("shopPic").getShopPic();
				}

				// Every instantiation starts a fresh load, so a page that comes back after
				// destroyItem fetches its picture again.
				picReload(headUrl, (ItemHolder) layout.getTag());
				// The reused page may still be attached to the pager; removing it first keeps
				// addView from failing on a child that already has a parent.
				container.removeView(layout);
				container.addView(layout);
				return layout;
			}

			@Override
			public void destroyItem(ViewGroup container, int position, Object object) {
				container.removeView((View) object);
			}

		});
		mCurrentItem = position;
		// The counter is 1-based: start position 2 in a list of 5 shows "3/5".
		gobackTitle.setText(mCurrentItem + 1 + "/" + imgLists.size());

		if (imgLists.size() > 0) {
			// A caption that is empty or the literal text "null" counts as absent and hides the
			// caption area.
			if (TextUtils.isEmpty(imgLists.get(mCurrentItem).get("shopPic").getPhotoDesc()) || TextUtils.equals(imgLists.get(mCurrentItem).get("shopPic").getPhotoDesc(), "null")) {
				desc_scrol.setVisibility(View.GONE);
			} else {
				photoDes.setText(imgLists.get(mCurrentItem).get("shopPic").getPhotoDesc());
				if (!isHide) {
					desc_scrol.setVisibility(View.VISIBLE);
				}
			}

			if (TextUtils.isEmpty(imgLists.get(mCurrentItem).get("shopPic").getUserNick()) || TextUtils.equals(imgLists.get(mCurrentItem).get("shopPic").getUserNick(), "null")) {

				desc_source.setVisibility(View.GONE);
			} else {
				desc_source_name.setText("来自" + imgLists.get(mCurrentItem).get("shopPic").getUserNick());
				// Avatar address is the server prefix, the head picture path and the 90 size
				// suffix.
				Picasso.with(this).load(HttpUrl.PIC_TEST + imgLists.get(mCurrentItem).get("shopPic").getHeadPic() + HttpUrl.PIC_SIZE_90).into(desc_source_head);
				if (!isHide) {
					desc_source.setVisibility(View.VISIBLE);
				}
			}
			((ItemHolder) items.get(0).getTag()).lookPic.setOnPhotoTapListener(photoTapListener);
		}

		// Keeps the counter, caption and source line in step with the page the user swipes to.
		pager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageScrollStateChanged(int arg0) {
				// Refreshed on each scroll state change from mCurrentItem, which onPageSelected
				// has already set.
				gobackTitle.setText(mCurrentItem + 1 + "/" + imgLists.size());
			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {

			}

			@Override
			public void onPageSelected(int position) {

				mCurrentItem = position % items.size();

				// 只有在第一页时启用返回手势
				if (mCurrentItem == 0) {
					setNeedBackGesture(true);
				} else {
					setNeedBackGesture(false);
				}

				// Hidden details also get their text cleared, so setVisibility in the tap handler
				// sees them as blank and keeps them hidden when the bars come back.
				if (!TextUtils.isEmpty(imgLists.get(mCurrentItem).get("shopPic").getPhotoDesc()) && !TextUtils.equals(imgLists.get(mCurrentItem).get("shopPic").getPhotoDesc(), "null")) {
					photoDes.setText(imgLists.get(mCurrentItem).get("shopPic").getPhotoDesc());
					if (!isHide) {
						desc_scrol.setVisibility(View.VISIBLE);
					}
				} else {
					photoDes.setText("");
					desc_scrol.setVisibility(View.GONE);
				}
				if (!TextUtils.isEmpty(imgLists.get(mCurrentItem).get("shopPic").getUserNick()) && !TextUtils.equals(imgLists.get(mCurrentItem).get("shopPic").getUserNick(), "null")) {
					desc_source_name.setText("来自" + imgLists.get(mCurrentItem).get("shopPic").getUserNick());

					// An empty head picture path falls back to the bundled head drawable instead
					// of a network load.
					if (TextUtils.isEmpty(imgLists.get(mCurrentItem).get("shopPic").getHeadPic())) {
						desc_source_head.setImageResource(R.drawable.head);
					} else {
						Picasso.with(LookPicActivity.this).load(HttpUrl.PIC_TEST + imgLists.get(mCurrentItem).get("shopPic").getHeadPic() + HttpUrl.PIC_SIZE_90).into(desc_source_head);
					}
					if (!isHide) {
						desc_source.setVisibility(View.VISIBLE);
					}
				} else {
					desc_source_name.setText("");
					desc_source.setVisibility(View.GONE);
				}

				((ItemHolder) items.get(position).getTag()).lookPic.setOnPhotoTapListener(photoTapListener);
			}

		});
		// Called after the listener is added, so a nonzero start position goes through
		// onPageSelected; the first page's details were already filled above.
		pager.setCurrentItem(position);
	}

	/**
	 * Inflates one page per entry and stores its ItemHolder as the view tag; mItem ends equal to
	 * the list size, 0 for an empty list.
	 */
	private void initAllItems() {
		LayoutInflater inflater = LayoutInflater.from(this);
		for (int i = 0; i < imgLists.size(); i++) {
			View layout = inflater.inflate(R.layout.activity_look_pic_item, null);
			ItemHolder holder = new ItemHolder();
			layout.setTag(holder);
			holder.lookPic = (PhotoView) layout.findViewById(R.id.lookPic);
			holder.lookPicErr = (LinearLayout) layout.findViewById(R.id.lookPicErr);
			holder.lookPicReload = (TextView) layout.findViewById(R.id.lookPicReload);
			items.add(layout);
			mItem = i + 1;
		}
	}

	/**
	 * Loads one picture into its page when the reachability check passes. Success marks the holder
	 * 1, shows the photo, hides the error view and fades the bitmap in with a 400 transition
	 * value; a load failure or no network goes to onLoadImageFailed instead.
	 */
	public void picReload(final String imgName, final ItemHolder holder) {
		if (NetworkUtil.isPingInternet()) {
			// Set on the shared BitmapUtils before each load, with the same drawable used while
			// loading and on failure.
			bitmapUtils.configDefaultLoadingImage(R.drawable.city_pic_no);
			bitmapUtils.configDefaultLoadFailedImage(R.drawable.city_pic_no);

			// 加载高清大图
			bitmapUtils.display(holder.lookPic, imgName, new DefaultBitmapLoadCallBack<View>() {

				@Override
				public void onLoadCompleted(View container, String uri, Bitmap bitmap, BitmapDisplayConfig config, BitmapLoadFrom from) {
					holder.photoStatus = 1;
					holder.lookPic.setVisibility(View.VISIBLE);
					holder.lookPicErr.setVisibility(View.GONE);
					Base64Util.setImageViewTransition(holder.lookPic, bitmap, 400);
				}

				@Override
				public void onLoadFailed(View container, String uri, Drawable drawable) {
					onLoadImageFailed(imgName, holder);
				}

			});
		} else { // 网络不可用
			onLoadImageFailed(imgName, holder);
		}
	}

	/**
	 * 图片加载失败
	 * 
	 * @param imgName
	 */
	public void onLoadImageFailed(final String imgName, final ItemHolder holder) {
		// Marks the holder -1 and shows the error view; the new reload listener captures the same
		// address and holder, so a click retries this very page and replaces any earlier listener.
		holder.photoStatus = -1;
		holder.lookPic.setVisibility(View.GONE);
		holder.lookPicErr.setVisibility(View.VISIBLE);
		holder.lookPicReload.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				picReload(imgName, holder);
			}
		});
	}

	/**
	 * Attached to one page at a time: the first page in onCreate and the selected page in
	 * onPageSelected.
	 */
	PhotoViewAttacher.OnPhotoTapListener photoTapListener = new PhotoViewAttacher.OnPhotoTapListener() {

		@Override
		public void onPhotoTap(View view, float x, float y) {
			// Cancels any slide still running so the new one starts from the layout's resting
			// position.
			clearAnimation();
			if (!isHide) {
				// The out animation starts before the views are hidden, because
				// initLayoutAnimationOut only animates the bottom group while it is still shown.
				initLayoutAnimationOut();
				setVisibility(View.GONE, photoDes, desc_source_name);

				isHide = true;
			} else if (isHide) {
				// Views become visible before the in animation, since isShown would be false for a
				// hidden bottom group and skip its slide.
				setVisibility(View.VISIBLE, photoDes, desc_source_name);
				initLayoutAnimationIn();
				isHide = false;
			}
		}

	};

	/**
	 * 清除布局动画
	 */
	private void clearAnimation() {
		titleLayout.clearAnimation();
		descSourceGroup.clearAnimation();
	}

	private void initLayoutAnimationIn() {
		titleLayout.startAnimation(AnimationUtils.loadAnimation(LookPicActivity.this, R.anim.slide_in_top));
		// isShown is true only when the group and all its ancestors are visible, so a hidden group
		// gets no animation.
		if (descSourceGroup.isShown()) {
			descSourceGroup.startAnimation(AnimationUtils.loadAnimation(LookPicActivity.this, R.anim.slide_in_bottom));
		}
	}

	private void initLayoutAnimationOut() {
		titleLayout.startAnimation(AnimationUtils.loadAnimation(LookPicActivity.this, R.anim.slide_out_top));
		if (descSourceGroup.isShown()) {
			descSourceGroup.startAnimation(AnimationUtils.loadAnimation(LookPicActivity.this, R.anim.slide_out_bottom));
		}
	}

	/**
	 * The title and the bottom group always take the given visibility. When both texts are blank,
	 * the description and source views are hidden as well.
	 */
	private void setVisibility(int visibility, TextView tv1, TextView tv2) {
		titleLayout.setVisibility(visibility);
		// Texts count as blank after trimming, so a caption of only spaces is treated as empty;
		// the caption and source then stay hidden inside the group even when it is shown again.
		if (tv1 != null && tv2 != null && TextUtils.isEmpty(tv1.getText().toString().trim()) && TextUtils.isEmpty(tv2.getText().toString().trim())) {
			desc_scrol.setVisibility(View.GONE);
			desc_source.setVisibility(View.GONE);
			descSourceGroup.setVisibility(visibility);
		} else {
			descSourceGroup.setVisibility(visibility);
		}

	}
}
