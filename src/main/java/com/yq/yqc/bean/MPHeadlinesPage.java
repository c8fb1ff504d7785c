/*
 * One page of Information items with the total row count and a last-page flag, as filled by Gson.
 */
package com.yq.yqc.bean;

import java.util.List;

/**
 * One page of headlines (Gson, from mpHeadlinesPage).
 */
public class MPHeadlinesPage {
	private List<Information> list;
	private int totalRow;
	private boolean lastPage;

	public List<Information> getList() {
		return list;
	}

	public int getTotalRow() {
		return totalRow;
	}

	public boolean isLastPage() {
		return lastPage;
	}
}
