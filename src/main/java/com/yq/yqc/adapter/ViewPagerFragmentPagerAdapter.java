/*
 * Supplies fragments from a fixed list to a ViewPager, with an optional title per page.
 */
package com.yq.yqc.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.List;

/**
 * Pages of fixed fragments; titles (may be null) feed the tab strips through getPageTitle.
 */
public class ViewPagerFragmentPagerAdapter extends FragmentPagerAdapter {
	private List<Fragment> fragments;
	private List<String> titles;

	public ViewPagerFragmentPagerAdapter(FragmentManager fm, List<Fragment> fragments, List<String> titles) {
		super(fm);
		this.fragments = fragments;
		this.titles = titles;
	}

	@Override
	public Fragment getItem(int position) {
		return fragments.get(position);
	}

	@Override
	public int getCount() {
		return fragments == null ? 0 : fragments.size();
	}

	@Override
	public CharSequence getPageTitle(int position) {
		// Missing titles, or fewer titles than pages, give a null title rather than an index
		// error: with three fragments and two titles, page 2 has none.
		if (titles == null || position >= titles.size()) {
			return null;
		}
		return titles.get(position);
	}
}
