/*
 * Serializable record of an id, a name and an isStraight value, all Strings with no checks. It is
 * built either empty and filled by setters, or in one call with the three values in that order.
 */
package com.yq.yqc.bean;

import java.io.Serializable;

public class ProvinceCity implements Serializable{
	
	private String id;
	private String name;
	private String isStraight;
	public ProvinceCity(){}
	
	@Override
	public String toString() {
		return "ProvinceCity [id=" + id + ", name=" + name + ", isStraight="
				+ isStraight + "]";
	}

	public ProvinceCity(String id, String name, String isStraight) {
		super();
		this.id = id;
		this.name = name;
		this.isStraight = isStraight;
	}
	public String getIsStraight() {
		return isStraight;
	}
	public void setIsStraight(String isStraight) {
		this.isStraight = isStraight;
	}
	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	
	
}
