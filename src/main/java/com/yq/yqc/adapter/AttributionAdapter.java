package com.yq.yqc.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;

import com.yq.yqc.bean.Attribution;

import java.util.List;

/**
 * Pager of the "belongs to" cards of a scenic area: the page views (the city card, then the
 * county card when there is one) are built and wired by the caller from the Attribution.
 */
public class AttributionAdapter extends PagerAdapter {

	private List<View> views;

	/**
	 * context and attribution are what the pages were built from; the pages carry all that is
	 * shown, so only views is kept.
	 */
	public AttributionAdapter(List<View> views, Context context, Attribution attribution) {
		this.views = views;
	}

	@Override
	public int getCount() {
		return views == null ? 0 : views.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		View view = views.get(position);
		ViewParent parent = view.getParent();
		if (parent instanceof ViewGroup) {
			((ViewGroup) parent).removeView(view);
		}
		container.addView(view);
		return view;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}
}
