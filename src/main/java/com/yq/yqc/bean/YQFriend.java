/*
 * Holds one friend entry as plain String fields, each with a getter and setter and no other logic;
 * it implements Serializable so an instance can pass through Java serialization. The pinyin fields
 * allPY, allFristPY and firstPY are only stored here and are never derived from userNick or any
 * other field.
 */
package com.yq.yqc.bean;

import java.io.Serializable;

public class YQFriend implements Serializable {
	private String usercode;
	private String userNick;
	private String beNoticedId;// 好友 usercode
	/**
	 * city and cityName, like county and countyName, are set independently; setting one never
	 * updates the other.
	 */
	private String city;
	private String county;
	private String cityName;
	private String countyName;
	private String headPic;
	private String createtime;// 添加好友的时间
	private String allFristPY;// 备注全拼首字母
	private String firstPY;// 备注第一个中文首字母
	private String allPY;// 备注全拼
	/**
	 * Kept as a String, not a boolean, so no value set is enforced and an unset entry reads back
	 * as null.
	 */
	private String isNoticed;

	public String getFirstPY() {
		return firstPY;
	}

	public void setFirstPY(String firstPY) {
		this.firstPY = firstPY;
	}

	public String getBeNoticedId() {
		return beNoticedId;
	}

	public void setBeNoticedId(String beNoticedId) {
		this.beNoticedId = beNoticedId;
	}

	public String getCreatetime() {
		return createtime;
	}

	public void setCreatetime(String createtime) {
		this.createtime = createtime;
	}

	public String getAllPY() {
		return allPY;
	}

	public void setAllPY(String allPY) {
		this.allPY = allPY;
	}

	public String getCity() {
		return city;
	}

	public void setCity(String city) {
		this.city = city;
	}

	public String getCounty() {
		return county;
	}

	public void setCounty(String county) {
		this.county = county;
	}

	public String getHeadPic() {
		return headPic;
	}

	public void setHeadPic(String headPic) {
		this.headPic = headPic;
	}

	/**
	 * Accessor names follow the field spelling allFristPY.
	 */
	public String getAllFristPY() {
		return allFristPY;
	}

	public void setAllFristPY(String allFristPY) {
		this.allFristPY = allFristPY;
	}

	public String getCityName() {
		return cityName;
	}

	public void setCityName(String cityName) {
		this.cityName = cityName;
	}
	public String getUserNick() {
		return userNick;
	}


	public void setUserNick(String userNick) {
		this.userNick = userNick;
	}
	public String getUsercode() {
		return usercode;
	}

	public void setUsercode(String usercode) {
		this.usercode = usercode;
	}

	public String getIsNoticed() {
		return isNoticed;
	}

	public void setIsNoticed(String isNoticed) {
		this.isNoticed = isNoticed;
	}

	public String getCountyName() {
		return countyName;
	}

	public void setCountyName(String countyName) {
		this.countyName = countyName;
	}


}
