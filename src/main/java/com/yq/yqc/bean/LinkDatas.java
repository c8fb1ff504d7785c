/*
 * Groups one LinkCity with a list of LinkScenic entries; both are inner classes of plain fields
 * with accessors and no logic.
 */
package com.yq.yqc.bean;

import java.io.Serializable;
import java.util.List;

public class LinkDatas implements Serializable {

	private LinkCity linkCity;
	/**
	 * The list reference is stored and returned as given, and it is null until setLinkScenic runs.
	 */
	private List<LinkScenic> linkScenic;
	
	
	public LinkCity getLinkCity() {
		return linkCity;
	}

	public void setLinkCity(LinkCity linkCity) {
		this.linkCity = linkCity;
	}

	public List<LinkScenic> getLinkScenic() {
		return linkScenic;
	}

	public void setLinkScenic(List<LinkScenic> linkScenic) {
		this.linkScenic = linkScenic;
	}


	/**
	 * A non-static inner class, so each LinkCity needs an enclosing LinkDatas instance, as in
	 * outer.new LinkCity(). This and LinkScenic are Serializable, as MPHeadlinesCommentList holds
	 * a LinkDatas.
	 */
	public class LinkCity implements Serializable {
		private String cityName;
		private String city;


		public String getCityName() {
			return cityName;
		}

		public void setCityName(String cityName) {
			this.cityName = cityName;
		}

		public String getCity() {
			return city;
		}

		public void setCity(String city) {
			this.city = city;
		}
	}
	/**
	 * Like LinkCity, this is an inner class, so serializing a LinkScenic also writes its enclosing
	 * LinkDatas through the hidden outer reference.
	 */
	public class LinkScenic implements Serializable {
		private String shopName;
		private String scenicId;
		/**
		 * These four int fields default to 0 until set, and nothing checks their range.
		 */
		private int isBeenToNum;
		private int isWillGoToNum;
		private int favornum;
		private int isfavor;

		public int getIsBeenToNum() {
			return isBeenToNum;
		}

		public void setIsBeenToNum(int isBeenToNum) {
			this.isBeenToNum = isBeenToNum;
		}

		public int getIsfavor() {
			return isfavor;
		}

		public void setIsfavor(int isfavor) {
			this.isfavor = isfavor;
		}

		public String getScenicId() {
			return scenicId;
		}

		public void setScenicId(String scenicId) {
			this.scenicId = scenicId;
		}

		public String getShopName() {
			return shopName;
		}

		public void setShopName(String shopName) {
			this.shopName = shopName;
		}

		public int getFavornum() {
			return favornum;
		}

		public void setFavornum(int favornum) {
			this.favornum = favornum;
		}

		public int getIsWillGoToNum() {
			return isWillGoToNum;
		}

		public void setIsWillGoToNum(int isWillGoToNum) {
			this.isWillGoToNum = isWillGoToNum;
		}


	}
}
