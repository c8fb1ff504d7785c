package com.yq.yqc.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;

/**
 * Lazy-loading base: isVisible follows the pager's visibility hint, and lazyInitData runs each
 * time the page becomes visible. State is saved and restored through onSaveState/onRestoreState.
 */
public class BaseFragment extends Fragment {
	/** 当前页是否可见 */
	protected boolean isVisible;

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		isVisible = isVisibleToUser;
		if (isVisibleToUser) {
			lazyInitData();
		}
	}

	/** 可见时加载数据 */
	public void lazyInitData() {
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		if (savedInstanceState != null) {
			onRestoreState(savedInstanceState);
		}
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		onSaveState(outState);
	}

	protected void onSaveState(Bundle outState) {
	}

	protected void onRestoreState(Bundle savedInstanceState) {
	}
}
