/*
 * Serializable holder for a Commodity list; writing it to an object stream also needs the list and
 * its elements to be serializable.
 */
package com.yq.yqc.bean;

import java.io.Serializable;
import java.util.List;

public class CommodityMap implements Serializable {
	private List<Commodity> commdityList;

	public List<Commodity> getCommdityList() {
		return commdityList;
	}

	public void setCommdityList(List<Commodity> commdityList) {
		this.commdityList = commdityList;
	}
}
