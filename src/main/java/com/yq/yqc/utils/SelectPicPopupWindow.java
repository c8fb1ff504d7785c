/*
 * Shows a full-screen popup that pages through a list of shop pictures, opening on index picNum.
 * The counter is written into the title text, and an optional description sits below. The
 * constructor builds every PhotoView page up front through initAllItems, then attaches an adapter
 * and a page listener that share mCurrentItem for the counter and description. Tapping a picture
 * runs toggleListener, which flips isHide and slides the title and description out or in, keeping
 * an empty description hidden. The context must be an Activity, since page building casts it to
 * one.
 */
package com.yq.yqc.utils;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.lidroid.xutils.BitmapUtils;
import com.yq.yqc.R;
import com.yq.yqc.bean.ScenicHomeBean;
import com.yq.yqc.net.HttpUrl;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import uk.co.senab.photoview.PhotoView;

/**
 * 自定义弹出框
 * 
 */
public class SelectPicPopupWindow extends PopupWindow {

	/**
	 * Root view inflated from the alert_sc layout; all other views are looked up inside it.
	 */
	private View mMenuView;
	ScrollView desc_scrol;
	RelativeLayout titleLayout;
	TextView photoDes, gobackTitle;//photoDes是图片描述
	LinearLayout gobackImage;//代表关闭弹窗
	TextView gobackAction;//代表查看头条
	private ViewPager pager;
	/**
	 * One page per image, in list order; the adapter indexes this list, whose size equals
	 * imgLists.size().
	 */
	private ArrayList<View> items = new ArrayList<View>();
	private int mCurrentItem = 0;
	private int mItem;
	private boolean isFrist = true;
	LayoutInflater inflater;
	private ViewTreeObserver viewTreeObserver;
	private int window_height, window_width;
	/**
	 * picNum is the index of the page to open on.
	 */
	private int state_height, picNum;
	private Runnable runnable;
	boolean isHide = false;
	Context context;
    /**
     * Each map is read only under the key "shopPic".
     */
    public List<Map<String, ScenicHomeBean.ShopPicList>> imgLists;
	public SelectPicPopupWindow(Context context,
			List<Map<String, ScenicHomeBean.ShopPicList>> imgList,int picNum,
			View.OnClickListener itemsOnClick) {
		super(context);
		this.context = context;
		this.imgLists = imgList;
		this.picNum = picNum;
		
		inflater = (LayoutInflater) this.context
				.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
		mMenuView = inflater.inflate(R.layout.alert_sc, null);
		// 设置SelectPicPopupWindow的View
		this.setContentView(mMenuView);
		titleLayout = (RelativeLayout) mMenuView.findViewById(R.id.top);
		desc_scrol = (ScrollView) mMenuView.findViewById(R.id.desc_scrol);
		photoDes = (TextView) mMenuView.findViewById(R.id.tvpop);

		gobackTitle = (TextView) mMenuView.findViewById(R.id.gobackTitle);
		gobackImage = (LinearLayout) mMenuView.findViewById(R.id.gobackImage);
		gobackAction = (TextView) mMenuView.findViewById(R.id.gobackAction);
		// The action link is always hidden in this popup.
		gobackAction.setVisibility(View.GONE);
		pager = (ViewPager) mMenuView.findViewById(R.id.tuijian_pager);

		// 设置PopWindow的宽度
		this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		// 设置PopWindow的高度
		this.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);

		// 设置PopWindow弹出窗体是否可点击
		this.setFocusable(true);
		// 设置PopWindow弹出窗体的动画和背景
		this.setAnimationStyle(R.style.AnimBottom);
		ColorDrawable dw = new ColorDrawable(0xb0000000);
		this.setBackgroundDrawable(dw);
        gobackImage.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				SelectPicPopupWindow.this.dismiss();
			}
		});

		// Pages must exist before the adapter is set, because the adapter reads items as soon as
		// the pager lays out.
		initAllItems();
		pager.setAdapter(new PagerAdapter() {
			@Override
			public Object instantiateItem(ViewGroup container, int position) {
				// Counts are equal, so the modulo leaves position unchanged; position 2 of 4 pages
				// gives 2.
				int pos = position % items.size();
				View layout = items.get(pos);
				container.addView(layout);
				return layout;
			}

			@Override
			public void destroyItem(ViewGroup container, int position,
					Object object) {
				View layout = items.get(position % items.size());
				container.removeView(layout);
			}

			@Override
			public boolean isViewFromObject(View view, Object object) {
				return view == object;
			}

			@Override
			public int getCount() {

				return imgLists.size();
			}

		});
		
		// The pager is moved only after the adapter is set. mCurrentItem is then read back from
		// the pager, so the counter matches the page shown; picNum 2 of 5 gives "3/5".
		pager.setCurrentItem(picNum);
		mCurrentItem = pager.getCurrentItem();
		gobackTitle.setText((mCurrentItem+1)+"/"+imgLists.size());
		pager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageScrollStateChanged(int state) {
				// Refreshes on each scroll-state change, after onPageSelected has updated
				// mCurrentItem.
				gobackTitle.setText((mCurrentItem+1)+"/"+imgLists.size());
			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
			}

			@Override
			public void onPageSelected(int position) {
				mCurrentItem = (position % items.size());
				pager.setCurrentItem(mCurrentItem);
				// Shown only for a non-empty photoDesc that is not the literal "null"; it is
				// updated only on page selection.
				if (!TextUtils.isEmpty(imgLists.get(mCurrentItem).get("shopPic").getPhotoDesc())
						&& !TextUtils.equals(imgLists
						.get(mCurrentItem).get("shopPic").getPhotoDesc(), "null")) {
					desc_scrol.setVisibility(View.VISIBLE);
					photoDes.setText(imgLists.get(mCurrentItem).get("shopPic").getPhotoDesc());
				} else {
					desc_scrol.setVisibility(View.GONE);
				}
				items.get(position).findViewById(R.id.tuijian_header_img)
						.setOnClickListener(toggleListener);
			}
		});
	}

	/**
	 * Builds one page per entry from the "shopPic" value's picture name; mItem ends as the page
	 * count.
	 */
	private void initAllItems() {
		for (int i = 0; i < imgLists.size(); i++) {
			View view = initPagerItem(imgLists.get(i).get("shopPic").getShopPic(), imgLists.get(i).get("shopPic").getPhotoDesc());
			items.add(view);
			mItem = i + 1;
		}
	}

	/**
	 * Inflates a page and starts a BitmapUtils load of PIC_TEST + name + PIC_SIZE_1280 into its
	 * PhotoView, with one placeholder shown while loading and on failure.
	 */
	private View initPagerItem(String imgString, String photoDesc) {
		View layout = inflater.inflate(R.layout.tuijian_header, null);
		PhotoView imageView = (PhotoView) layout
				.findViewById(R.id.tuijian_header_img);
		// toggleListener is a field initializer, run before the constructor body, so it is set
		// when initAllItems calls this.
		imageView.setOnClickListener(toggleListener);
		// 获取屏幕信息
		WindowManager manager = ((Activity) context).getWindowManager();
		window_width = manager.getDefaultDisplay().getWidth();
		window_height = manager.getDefaultDisplay().getHeight();
			BitmapUtils bitmapUtils = new BitmapUtils(context);
			// 设置正在加载和加载失败背景图-需要在display方法前调用
			bitmapUtils.configDefaultLoadingImage(R.drawable.city_pic_no);//设置默认加载图片
			bitmapUtils.configDefaultLoadFailedImage(R.drawable.city_pic_no);//设置默然加载失败的图片
			bitmapUtils.display(imageView, HttpUrl.PIC_TEST+imgString+HttpUrl.PIC_SIZE_1280);
		return layout;
	}

	/**
	 * 清除所有动画
	 */
	private void clearAnimation() {
		titleLayout.clearAnimation();
		desc_scrol.clearAnimation();
	}

	/**
	 * 渐入动画
	 */
	private void initLayoutAnimationIn() {
		titleLayout.startAnimation(AnimationUtils.loadAnimation(context,
				R.anim.slide_in_top));
		desc_scrol.startAnimation(AnimationUtils.loadAnimation(context,
				R.anim.slide_in_bottom));
	}

	/**
	 * 渐出动画
	 */
	private void initLayoutAnimationOut() {
		titleLayout.startAnimation(AnimationUtils.loadAnimation(context,
				R.anim.slide_out_top));
		desc_scrol.startAnimation(AnimationUtils.loadAnimation(context,
				R.anim.slide_out_bottom));
	}

	/**
	 * Each tap alternates hiding and showing; isHide is shared by all pages, so the state carries
	 * across swipes.
	 */
	View.OnClickListener toggleListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			clearAnimation();
			if (!isHide) {
				initLayoutAnimationOut();
				setVisibility(View.GONE, photoDes);
				isHide = true;
			} else if (isHide) {
				initLayoutAnimationIn();
				setVisibility(View.VISIBLE, photoDes);
				isHide = false;
			}
		}
	};

	/**
	 * 控制显隐藏
	 */
	private void setVisibility(int visibility, TextView tv) {
		titleLayout.setVisibility(visibility);
		// When the description text is blank, the panel stays gone even on show, so revealing the
		// title never uncovers an empty panel.
		if (tv != null && TextUtils.isEmpty(tv.getText().toString().trim())) {
			desc_scrol.setVisibility(View.GONE);
		} else {
			desc_scrol.setVisibility(visibility);
		}
	}
	
    /**
     * Looks up the platform's status_bar_height dimension by name; getIdentifier returns 0 when it
     * is absent, leaving the result at 0.
     */
    public int getStatusBarHeight() {
        int result = 0;
        int resourceId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            result = context.getResources().getDimensionPixelSize(resourceId);
        }
        return result;
    } 

}
