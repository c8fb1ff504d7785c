package com.yq.yqc.bean;

import java.io.Serializable;

/**
 * A shop or scenic spot in the lists of a scenic area (Gson). shopType tells which screen opens
 * it: SHOPTYPE_SCENIC (a scenic spot) or SHOPTYPE_SHOPS (a shop); "" or "0" count as a scenic spot.
 */
public class ScenicHomeRemShopBean implements Serializable {
	public static final int SHOPTYPE_SCENIC = 1;
	public static final int SHOPTYPE_SHOPS = 2;

	private String bId;
	private String shopType;
	private String scenicAreaId;
	private String shopName;
	private String shopPic;
	private String shopIntro; // HTML
	private String gradeName;
	private String coordX; // 经度
	private String coordY; // 纬度
	private String distance; // 米
	private String visitnum;
	private String favornum;
	private String commnum;
	private String createtime;
	private String evaluate; // 评分 0-5
	private int totalEvaluation;
	private String peopleSpend; // 人均消费

	public String getbId() {
		return bId;
	}

	public String getShopType() {
		return shopType;
	}

	public String getScenicAreaId() {
		return scenicAreaId;
	}

	public String getShopName() {
		return shopName;
	}

	public String getShopPic() {
		return shopPic;
	}

	public String getShopIntro() {
		return shopIntro;
	}

	public String getGradeName() {
		return gradeName;
	}

	public String getCoordX() {
		return coordX;
	}

	public String getCoordY() {
		return coordY;
	}

	public String getDistance() {
		return distance;
	}

	public String getVisitnum() {
		return visitnum;
	}

	public String getFavornum() {
		return favornum;
	}

	public String getCommnum() {
		return commnum;
	}

	public String getCreatetime() {
		return createtime;
	}

	public String getEvaluate() {
		return evaluate;
	}

	public int getTotalEvaluation() {
		return totalEvaluation;
	}

	public String getPeopleSpend() {
		return peopleSpend;
	}
}
