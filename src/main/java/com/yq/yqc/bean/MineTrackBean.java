/*
 * Plain data holder for a footprint: most fields have getters and setters, while scenicId, type,
 * areaName and shopName have getters only and so get values only by reflection, as Gson does.
 * toString lists every field.
 */
package com.yq.yqc.bean;

import java.io.Serializable;

/**
 * One footprint (travel note) with its pictures. Gson fills it from the footprint lists; a note
 * just written is built by hand and handed back in a Bundle, hence Serializable.
 */
public class MineTrackBean implements Serializable {
	private String id; // 足迹id
	private String userId;
	private String userNick;
	private String headPic;
	private String content;
	/**
	 * pics holds server keys while selectBitmap holds local paths, and the two use different
	 * separators, ";;" here and "," there, so each must be split with its own.
	 */
	private String pics; // 图片key，以";;"分隔
	private String bId; // 商家或景区id
	private String scenicId;
	private String type; // "0"景区 "1"景点
	private String areaName; // "省-市-县"
	private String shopName;
	private String createtime; // "yyyy-MM-dd HH:mm:ss"
	private String selectBitmap; // 本地图片路径，以","分隔
	private int isoff; // 内容展开状态

	/**
	 * The no-argument constructor lets a note be built by hand, field by field, through the
	 * setters.
	 */
	public MineTrackBean() {
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public String getUserNick() {
		return userNick;
	}

	public void setUserNick(String userNick) {
		this.userNick = userNick;
	}

	public String getHeadPic() {
		return headPic;
	}

	public void setHeadPic(String headPic) {
		this.headPic = headPic;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getPics() {
		return pics;
	}

	public void setPics(String pics) {
		this.pics = pics;
	}

	public String getbId() {
		return bId;
	}

	public void setbId(String bId) {
		this.bId = bId;
	}

	public String getScenicId() {
		return scenicId;
	}

	public String getType() {
		return type;
	}

	public String getAreaName() {
		return areaName;
	}

	public String getShopName() {
		return shopName;
	}

	public String getCreatetime() {
		return createtime;
	}

	public void setCreatetime(String createtime) {
		this.createtime = createtime;
	}

	public String getSelectBitmap() {
		return selectBitmap;
	}

	public void setSelectBitmap(String selectBitmap) {
		this.selectBitmap = selectBitmap;
	}

	public int getIsoff() {
		return isoff;
	}

	public void setIsoff(int isoff) {
		this.isoff = isoff;
	}

	@Override
	public String toString() {
		// Null fields print as "null" through string concatenation.
		return "MineTrackBean [id=" + id + ", userId=" + userId + ", userNick=" + userNick + ", headPic=" + headPic
				+ ", content=" + content + ", pics=" + pics + ", bId=" + bId + ", scenicId=" + scenicId + ", type="
				+ type + ", areaName=" + areaName + ", shopName=" + shopName + ", createtime=" + createtime
				+ ", selectBitmap=" + selectBitmap + ", isoff=" + isoff + "]";
	}
}
