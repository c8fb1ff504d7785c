/*
 * Photo album screen with three tabs (all, official, visitors), each a FragmentStaggered page in a
 * ViewPager. onCreate reads the getDataUrl and bId extras. initFragment must run before initView,
 * since initView hands the fragment list and manager to the pager adapter and setFragDatas calls
 * into the fragments. Radio buttons and swipes stay in sync: a click selects a page, and a
 * selected page checks its button and enables the back gesture only on the first page.
 */
package com.yq.yqc.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import com.yq.yqc.R;
import com.yq.yqc.adapter.ViewPagerFragmentPagerAdapter;
import com.yq.yqc.base.BaseActivity;
import com.yq.yqc.fragment.FragmentStaggered;
import com.yq.yqc.utils.SetWindow;

import java.util.ArrayList;
import java.util.List;

/**
 * 相册
 */
public class StaggeredActivity extends BaseActivity implements View.OnClickListener{

	private ViewPagerFragmentPagerAdapter pagerAdapter = null;

	private ViewPager mViewPager = null;

	private RadioButton all = null;
	private RadioButton official = null;
	private RadioButton visitors = null;

	private FragmentManager fragmentmanager;

	private List<Fragment> lisrFragment; // 存放fragment

	private FragmentStaggered allPhoto;

	private FragmentStaggered officialPhoto;
	private FragmentStaggered visitorsPhoto;
	private LinearLayout gobackImage = null;
	private TextView gobackTitle = null;
	private TextView gobackAction = null;

	/**
	 * Both are replaced by getStringExtra, which yields null when the extra is absent.
	 */
	private String getDataUrl ="";
	private String bId ="";
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_stag_gerde);
		SetWindow.statusBarColor(this,getResources().getColor(R.color.transparent2));

		Intent intent = getIntent();
		getDataUrl = intent.getStringExtra("getDataUrl");
		bId = intent.getStringExtra("bId");

		// Creates the fragments and finds mViewPager, which initView then uses.
		initFragment();// 创建碎片
		initView();

	}

	private void initView() {
		
		gobackImage = (LinearLayout) findViewById(R.id.gobackImage);
		gobackTitle = (TextView) findViewById(R.id.gobackTitle);
		gobackTitle.setText("相册");
		
		gobackAction = (TextView) findViewById(R.id.gobackAction);
		gobackAction.setVisibility(View.GONE);
		
		gobackImage.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		
		// 指示器、绑定点击事件
		all = (RadioButton) findViewById(R.id.all);
		
		official = (RadioButton) findViewById(R.id.official);
		visitors = (RadioButton) findViewById(R.id.visitors);

		// Matches the pager's initial page 0, since onPageSelected does not fire for the starting
		// page.
		all.setChecked(true);
		all.setOnClickListener(this);
		
		official.setOnClickListener(this);
		visitors.setOnClickListener(this);

		pagerAdapter = new ViewPagerFragmentPagerAdapter(fragmentmanager,
				lisrFragment, null);
		mViewPager.setAdapter(pagerAdapter);

		// Only onPageSelected matters; it keeps the checked button matching swipes.
		mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			

			@Override
			public void onPageScrollStateChanged(int arg0) {

			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {

			}

			@Override
			public void onPageSelected(int arg0) {

				setRadioButtonChecked(arg0);

			}

		});

		

		// Runs after the fragments exist; each gets the same URL and id with its own category
		// code.
		setFragDatas();

	}
	
	// 创建FRAGMENT
	public void initFragment() {

		fragmentmanager = getSupportFragmentManager();
		lisrFragment = new ArrayList<Fragment>();
		mViewPager = (ViewPager) findViewById(R.id.mViewPager);
		// With three pages, a limit of 3 keeps every page alive once created, so switching tabs
		// does not rebuild them.
		mViewPager.setOffscreenPageLimit(3);

		allPhoto = new FragmentStaggered();
		officialPhoto = new FragmentStaggered();
		visitorsPhoto = new FragmentStaggered();
		visitorsPhoto = new FragmentStaggered();
		visitorsPhoto = new FragmentStaggered();

		// List order fixes the page indexes 0, 1 and 2 that onClick and setRadioButtonChecked rely
		// on.
		lisrFragment.add(allPhoto); // 添加fragment
		lisrFragment.add(officialPhoto);// 添加fragment list
		
		lisrFragment.add(visitorsPhoto);
		

	}

	public void setFragDatas() {
		// Category codes: 999 for all, 1 for official, 2 for visitors.
		allPhoto.setDataParams(getDataUrl, bId, 999);
		officialPhoto.setDataParams(getDataUrl, bId, 1);
		visitorsPhoto.setDataParams(getDataUrl, bId, 2);
		
	}

	// implements View.OnClickListener接口
	@Override
	public void onClick(View v) {
		// Selecting a page triggers onPageSelected, which re-checks the same button, so clicks and
		// swipes end in the same state.
		switch (v.getId()) {
		
		case R.id.all:
			mViewPager.setCurrentItem(0);

			break;
		case R.id.official:
			mViewPager.setCurrentItem(1);

			break;
		case R.id.visitors:
			mViewPager.setCurrentItem(2);

			break;

		}

	}

	// 设置RadioButton选中状态
	private void setRadioButtonChecked(int position) {

		// Positions outside 0 to 2 change nothing.
		switch (position) {
		
		case 0:
			// The back gesture is enabled only on the first page, so swiping right on later pages
			// moves the pager rather than leaving the screen.
			setNeedBackGesture(true);
			all.setChecked(true);
			break;
		case 1:
			setNeedBackGesture(false);
			official.setChecked(true);
			break;
		case 2:
			setNeedBackGesture(false);
			visitors.setChecked(true);
			break;
			
		}

	}

}
