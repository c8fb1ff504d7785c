/*
 * Hosts four favourites pages in a ViewPager under a row of four text labels with a sliding
 * underline image. Label clicks map view ids to page indexes 0 to 3 and call setCurrentItem, and
 * the pager's page-selected callback recolours the labels and animates the underline through
 * buttonPerformClick and slideHover, which remember the previous index in currIndex. The pager
 * adapter is attached one second after onActivityCreated, so the pager has no pages before then.
 * setUserVisibleHint forwards visibility only to the child fragment on the current page, and
 * onResume calls it each time the host resumes.
 */
package com.yq.yqc.fragment;

import android.graphics.Color;
import android.graphics.Matrix;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.TextView;

import com.yq.chat.ChatApplication;
import com.yq.yqc.R;
import com.yq.yqc.adapter.ViewPagerFragmentPagerAdapter;

import java.util.ArrayList;
import java.util.List;

public class FragmentCollectManager extends Fragment implements View.OnClickListener {

	private View view = null;
	private ViewPager order_viewPager = null;
	private FragmentManager mFragmentManager = null;
	private List<Fragment> mFragList = null;
	private FragmentCollectMsgs fragHeadlines = null;
	private FragmentCollect fragArea = null;
	private FragmentCollectSpot fragSpot = null;
	private FragmentCollectShop fragShop = null;
	/**
	 * Stored userId, read at view creation and updated in onResume when the stored value has
	 * changed.
	 */
	private String oldUserId = "";
	
	/**
	 * Tab count; the usable screen width is split into this many equal cells for the underline.
	 */
	private int radioButtonNum = 4;
	/**
	 * currIndex is the tab the underline currently sits under and is the start point of the next
	 * slide.
	 */
	private int bmpw = 0, offset	 = 0, currIndex = 0;// 动画图片宽度,偏移量,当前页卡编号
	private ImageView hover;
	private TextView collect_headline,collect_scenic_area,collect_scenic_spot,collect_shop;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.fragment_collect_manager, null);
		oldUserId = ChatApplication.getUserBInfoShared().getString("userId", "");
		return view;
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// The children are paged with the activity's support FragmentManager.
		mFragmentManager = getActivity().getSupportFragmentManager();
		mFragList = new ArrayList<Fragment>();
		initView();
		initFragment();

		// Adapter attached after a 1000 ms delay; an offscreen limit of 3 with four pages keeps
		// every page alive from any position.
		new Handler().postDelayed(new Runnable() {

			@Override
			public void run() {
				order_viewPager.setAdapter(new ViewPagerFragmentPagerAdapter(mFragmentManager, mFragList, null));
				order_viewPager.setOffscreenPageLimit(3);
			}
		}, 1000);
	}
	
	private void initView() {
		order_viewPager = (ViewPager)view.findViewById(R.id.collect_viewPager);
		order_viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener(){

			@Override
			public void onPageScrollStateChanged(int arg0) {
				
			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
				
			}

			@Override
			public void onPageSelected(int arg0) {
				buttonPerformClick(arg0);
			}
		});
		hover = (ImageView)view.findViewById(R.id.hover);
		initHoverPos();
		collect_headline = (TextView)view.findViewById(R.id.collect_headline);
		collect_scenic_area = (TextView)view.findViewById(R.id.collect_scenic_area);
		collect_scenic_spot = (TextView)view.findViewById(R.id.collect_scenic_spot);
		collect_shop = (TextView)view.findViewById(R.id.collect_shop);
		collect_headline.setOnClickListener(this);
		collect_scenic_area.setOnClickListener(this);
		collect_scenic_spot.setOnClickListener(this);
		collect_shop.setOnClickListener(this);
		
		// Highlights tab 0 at startup; currIndex is already 0, so slideHover starts no animation.
		buttonPerformClick(0);
	}
	
	private void initFragment() {
		fragHeadlines = new FragmentCollectMsgs();
		fragArea = new FragmentCollect();
		fragSpot = new FragmentCollectSpot();
		fragShop = new FragmentCollectShop();
		// Insertion order fixes page indexes (0 headlines, 1 area, 2 spot, 3 shop) and must match
		// the switches in onClick and setUserVisibleHint.
		mFragList.add(fragHeadlines);
		mFragList.add(fragArea);
		mFragList.add(fragSpot);
		mFragList.add(fragShop);
	}

	@Override
	public void onResume() {
		super.onResume();
		if(!TextUtils.equals(oldUserId, ChatApplication.getUserBInfoShared().getString("userId", ""))){
			oldUserId = ChatApplication.getUserBInfoShared().getString("userId", "");
		}
		// Re-sends visibility so the current child page is told it is visible again on every
		// resume.
		setUserVisibleHint(true);
	}
	
	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public void onClick(View v) {
		// An unknown view id falls back to page 0.
		int tempViewPagerItem = 0;
		//头条
		switch (v.getId()) {
		case R.id.collect_headline:
			tempViewPagerItem = 0;
			break;
		case R.id.collect_scenic_area:
			tempViewPagerItem = 1;
			break;
		case R.id.collect_scenic_spot:
			tempViewPagerItem = 2;
			break;
		case R.id.collect_shop:
			tempViewPagerItem = 3;
			break;
		default:
			break;
		}
		order_viewPager.setCurrentItem(tempViewPagerItem);
	}
	
	private void buttonPerformClick(int arg0) {
		// The selected label gets the green colour and the other three the dark one; then the
		// underline slides to it.
		switch (arg0) {
		case 0:
			collect_headline.setTextColor(Color.parseColor("#02cc7a"));
			collect_scenic_area.setTextColor(Color.parseColor("#141414"));
			collect_scenic_spot.setTextColor(Color.parseColor("#141414"));
			collect_shop.setTextColor(Color.parseColor("#141414"));
			break;
		case 1:
			collect_headline.setTextColor(Color.parseColor("#141414"));
			collect_scenic_area.setTextColor(Color.parseColor("#02cc7a"));
			collect_scenic_spot.setTextColor(Color.parseColor("#141414"));
			collect_shop.setTextColor(Color.parseColor("#141414"));
			break;
		case 2:
			collect_headline.setTextColor(Color.parseColor("#141414"));
			collect_scenic_area.setTextColor(Color.parseColor("#141414"));
			collect_scenic_spot.setTextColor(Color.parseColor("#02cc7a"));
			collect_shop.setTextColor(Color.parseColor("#141414"));
			break;
		case 3:
			collect_headline.setTextColor(Color.parseColor("#141414"));
			collect_scenic_area.setTextColor(Color.parseColor("#141414"));
			collect_scenic_spot.setTextColor(Color.parseColor("#141414"));
			collect_shop.setTextColor(Color.parseColor("#02cc7a"));
			break;

		default:
			break;
		}
		slideHover(arg0);
	}
	
	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		// The pager is null until onActivityCreated runs initView, so earlier calls do nothing.
		if(isVisibleToUser && order_viewPager != null){
			switch (order_viewPager.getCurrentItem()) {
			case 0:
				fragHeadlines.setUserVisibleHint(isVisibleToUser);
				break;
			case 1:
				fragArea.setUserVisibleHint(isVisibleToUser);
				break;
			case 2:
				fragSpot.setUserVisibleHint(isVisibleToUser);
				break;
			case 3:
				fragShop.setUserVisibleHint(isVisibleToUser);
				break;

			default:
				break;
			}
		}
	}
	
	public void initHoverPos(){
		// Cell width is (screen width minus this dimension) / 4; e.g. a 1080 px screen with a 104
		// px dimension gives 976 / 4 = 244.
		int px80 = (int) getResources().getDimension(R.dimen.dimen_104px);

		DisplayMetrics dm = new DisplayMetrics();
		getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
		int screenW = dm.widthPixels-px80;
		int w = screenW/radioButtonNum;
		
		ViewGroup.LayoutParams para = hover.getLayoutParams();  
		int h = para.height;
		para.width=w;  
		para.height=h;
		hover.setLayoutParams(para);
		// Equal side padding centres the image in its cell: (244 − 104) / 2 = 70 px on each side
		// in the example.
		hover.setPadding((w-px80)/2, 0, (w-px80)/2, 0);
		bmpw = w;
		// bmpw was just set to w, so offset is always 0 here.
		offset = (w-bmpw)/2;
		Matrix matrix = new Matrix();
		matrix.postTranslate(offset, 0);
		hover.setImageMatrix(matrix);// 设置动画初始位置	
	}
	
	/**
	 * @param to  下划线滑动
	 */
	private void slideHover(int to) {
		// one is the distance between neighbouring tabs and two and three are its multiples; with
		// offset 0 and width 244 they are 244, 488 and 732.
		int one = offset * 2 + bmpw;
		int two = one * 2;
		int three = one * 3;
		// Placeholder only; when to equals currIndex or is outside 0 to 3, no animation is
		// started.
		Animation tranAnima = new TranslateAnimation(0,0, 0, 0);
		switch (to) {
		case 0:
			if (currIndex == 1) {
				tranAnima = getAnimation(one,0 , 0, 0);
				startHoverAnimation(tranAnima);
			} else if (currIndex == 2) {
				tranAnima = getAnimation(two,0 , 0, 0);
				startHoverAnimation(tranAnima);
			} else if (currIndex == 3) {
				tranAnima = getAnimation(three, 0, 0, 0);
				startHoverAnimation(tranAnima);
			}
			break;
		case 1:
			if (currIndex == 0) {
				tranAnima = getAnimation(offset, one, 0, 0);
				startHoverAnimation(tranAnima);
			} else if (currIndex == 2) {
				tranAnima = getAnimation(two, one, 0, 0);
				startHoverAnimation(tranAnima);
			} else if (currIndex == 3) {
				tranAnima = getAnimation(three, one, 0, 0);
				startHoverAnimation(tranAnima);
			}
			break;
		case 2:
			if (currIndex == 0) {
				tranAnima = getAnimation(offset, two, 0, 0);
				startHoverAnimation(tranAnima);
			} else if (currIndex == 1) {
				tranAnima = getAnimation(one,two, 0, 0);
				startHoverAnimation(tranAnima);
			} else if (currIndex == 3) {
				tranAnima = getAnimation(three, two, 0, 0);
				startHoverAnimation(tranAnima);
			}
			break;
		case 3:
			if (currIndex == 0) {
				tranAnima = getAnimation(offset, three, 0, 0);
				startHoverAnimation(tranAnima);
			} else if (currIndex == 2) {
				tranAnima = getAnimation(two, three, 0, 0);
				startHoverAnimation(tranAnima);
			} else if (currIndex == 1){
				tranAnima = getAnimation(one, three, 0, 0);
				startHoverAnimation(tranAnima);
			}
			break;
		default:
			break;
		}
		// Recorded after the animation so the next slide starts from this tab's position.
		currIndex = to;
	}
	
	private Animation getAnimation(float fromXDelta, float toXDelta, float fromYDelta, float toYDelta){
		return new TranslateAnimation(fromXDelta, toXDelta, fromYDelta, toYDelta);
	}
	
	private void startHoverAnimation(Animation tranAnima){
		// The translation doesn't move the view's layout, so fill-after keeps the underline at its
		// end position once the 300 ms animation finishes.
		tranAnima.setFillAfter(true);
		tranAnima.setDuration(300);
		hover.startAnimation(tranAnima);// 开始动画
	}
	
	/**
	 * Null until onActivityCreated has run initFragment.
	 */
	public FragmentCollect getFragArea() {
		return fragArea;
	}
}
