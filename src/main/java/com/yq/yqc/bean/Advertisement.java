/*
 * Holds one advertisement record: picture, link target, id, numeric type, and the shop and scenic
 * area it refers to, each readable and writable through plain getters and setters.
 */
package com.yq.yqc.bean;

public class Advertisement {
	private String adsPic;// 图片地址

	private String url;// 跳转地址

	/**
	 * Identifier of the advertisement itself, held as a string.
	 */
	private String id;

	private int adsType;// 广告类型

	private String shopName;// 商户名称

	private String bId;// 商家编号

	private String scenicId;// 景区编号

	/**
	 * Leaves every String null and adsType 0 until setters fill them.
	 */
	public Advertisement() {
	}

	public Advertisement(String adsPic, String url, String id, int adsType, String shopName, String bId, String scenicId) {
		super();
		this.adsPic = adsPic;
		this.url = url;
		this.id = id;
		this.adsType = adsType;
		this.shopName = shopName;
		this.bId = bId;
		this.scenicId = scenicId;
	}

	public String getAdsPic() {
		return adsPic;
	}

	public void setAdsPic(String adsPic) {
		this.adsPic = adsPic;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public int getAdsType() {
		return adsType;
	}

	public void setAdsType(int adsType) {
		this.adsType = adsType;
	}

	public String getShopName() {
		return shopName;
	}

	public void setShopName(String shopName) {
		this.shopName = shopName;
	}

	/**
	 * Named getbId and setbId with a lowercase b to match the field.
	 */
	public String getbId() {
		return bId;
	}

	public void setbId(String bId) {
		this.bId = bId;
	}

	public String getScenicId() {
		return scenicId;
	}

	public void setScenicId(String scenicId) {
		this.scenicId = scenicId;
	}

	@Override
	public String toString() {
		// Lists all seven fields, printing null for unset ones.
		return "Advertisement [adsPic=" + adsPic + ", url=" + url + ", id=" + id + ", adsType=" + adsType + ", shopName=" + shopName + ", bId=" + bId + ", scenicId=" + scenicId + "]";
	}

}
