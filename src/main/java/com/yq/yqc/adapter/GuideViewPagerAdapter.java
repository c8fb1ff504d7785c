/*
 * Shows a fixed list of ready-made views as pager pages: each page's key object is the view
 * itself, so isViewFromObject compares by identity and destroyItem removes that same view.
 */
package com.yq.yqc.adapter;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

/**
 * 引导页适配器: one page per inflated guide view.
 */
public class GuideViewPagerAdapter extends PagerAdapter {
	private List<View> pagers;

	public GuideViewPagerAdapter(List<View> pagers) {
		this.pagers = pagers;
	}

	@Override
	public int getCount() {
		return pagers.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		View view = pagers.get(position);
		container.addView(view);
		return view;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}
}
