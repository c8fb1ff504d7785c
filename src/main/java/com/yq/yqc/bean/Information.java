/*
 * Carries one entry as seventeen String fields: endtime, starttime and updatetime, title, type,
 * url, headPic, headId and userNick, the cover fields, commnum, and five ads fields. Every value
 * is stored and returned as given, with no parsing or checks, so times and counts stay text and
 * must be converted by whoever reads them.
 */
package com.yq.yqc.bean;

import java.io.Serializable;

/**
 * No serialVersionUID is declared, so the runtime derives one from the class structure. Adding,
 * removing or retyping a field changes that value, and previously serialized objects then fail to
 * read back.
 */
public class Information implements Serializable{
	
	private String endtime;
	private String starttime;
	private String title;
	private String type;
	private String headPic;
	private String url;
	
	
	private String headId;
	private String userNick;
	private String coverPic;
	private String updatetime;

	private String covertype;
	/**
	 * Held as a String, while PViewsShop in Info keeps commnum as an int. Moving a value between
	 * them needs a parse such as Integer.parseInt, which throws NumberFormatException on null or
	 * non-numeric text.
	 */
	private String commnum;
	private String adsBId;
	private String adsUrl;
	private String adsPic;
	private String adsTitle;
	private String adsType;


	/**
	 * Leaves all seventeen fields null, for filling through the setters.
	 */
	public Information() {
		super();
	}

	/**
	 * All seventeen parameters are Strings taken in declaration order, from endtime to adsType;
	 * note that endtime comes before starttime. A swapped pair compiles without error and lands in
	 * the wrong fields.
	 */
	public Information(String endtime, String starttime, String title,
			String type, String headPic, String url, String headId,
			String userNick, String coverPic, String updatetime,
			String covertype, String commnum, String adsBId, String adsUrl,
			String adsPic, String adsTitle, String adsType) {
		super();
		this.endtime = endtime;
		this.starttime = starttime;
		this.title = title;
		this.type = type;
		this.headPic = headPic;
		this.url = url;
		this.headId = headId;
		this.userNick = userNick;
		this.coverPic = coverPic;
		this.updatetime = updatetime;
		this.covertype = covertype;
		this.commnum = commnum;
		this.adsBId = adsBId;
		this.adsUrl = adsUrl;
		this.adsPic = adsPic;
		this.adsTitle = adsTitle;
		this.adsType = adsType;
	}

	@Override
	public String toString() {
		// Prints all seventeen fields in declaration order; a null field prints as the word null.
		return "Information [endtime=" + endtime + ", starttime=" + starttime
				+ ", title=" + title + ", type=" + type + ", headPic="
				+ headPic + ", url=" + url + ", headId=" + headId
				+ ", userNick=" + userNick + ", coverPic=" + coverPic
				+ ", updatetime=" + updatetime + ", covertype=" + covertype
				+ ", commnum=" + commnum + ", adsBId=" + adsBId + ", adsUrl="
				+ adsUrl + ", adsPic=" + adsPic + ", adsTitle=" + adsTitle
				+ ", adsType=" + adsType + "]";
	}

	
	public String getEndtime() {
		return endtime;
	}

	public void setEndtime(String endtime) {
		this.endtime = endtime;
	}

	public String getStarttime() {
		return starttime;
	}

	public void setStarttime(String starttime) {
		this.starttime = starttime;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getHeadPic() {
		return headPic;
	}

	public void setHeadPic(String headPic) {
		this.headPic = headPic;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getHeadId() {
		return headId;
	}

	public void setHeadId(String headId) {
		this.headId = headId;
	}

	public String getUserNick() {
		return userNick;
	}

	public void setUserNick(String userNick) {
		this.userNick = userNick;
	}

	public String getCoverPic() {
		return coverPic;
	}

	public void setCoverPic(String coverPic) {
		this.coverPic = coverPic;
	}

	public String getUpdatetime() {
		return updatetime;
	}

	public void setUpdatetime(String updatetime) {
		this.updatetime = updatetime;
	}

	public String getCovertype() {
		return covertype;
	}

	public void setCovertype(String covertype) {
		this.covertype = covertype;
	}

	public String getCommnum() {
		return commnum;
	}

	public void setCommnum(String commnum) {
		this.commnum = commnum;
	}

	public String getAdsBId() {
		return adsBId;
	}

	public void setAdsBId(String adsBId) {
		this.adsBId = adsBId;
	}

	public String getAdsUrl() {
		return adsUrl;
	}

	public void setAdsUrl(String adsUrl) {
		this.adsUrl = adsUrl;
	}

	public String getAdsPic() {
		return adsPic;
	}

	public void setAdsPic(String adsPic) {
		this.adsPic = adsPic;
	}

	public String getAdsTitle() {
		return adsTitle;
	}

	public void setAdsTitle(String adsTitle) {
		this.adsTitle = adsTitle;
	}

	public String getAdsType() {
		return adsType;
	}

	public void setAdsType(String adsType) {
		this.adsType = adsType;
	}

	
	
	
	
	
}
