package com.yq.yqc.bean;

import java.util.List;

/**
 * One row of the main list. type 0 holds the ads, 1 the recommended cities, 2 the message bars.
 */
public class FragmentMainBean {
	private int type;
	private List<Advertisement> adts;
	private List<City> citys;
	private boolean cityLastPage;
	private List<String> bars;

	public int getType() {
		return type;
	}

	public List<Advertisement> getAdts() {
		return adts;
	}

	public List<City> getCitys() {
		return citys;
	}

	public boolean isCityLastPage() {
		return cityLastPage;
	}

	public List<String> getBars() {
		return bars;
	}
}
