package com.yq.yqc.bean;

import java.io.Serializable;

/**
 * One goods item of a shop, with the number the user has picked. Serializable because it travels
 * inside CommodityMap in a Bundle.
 */
public class Commodity implements Serializable {
	private String gId; // 商品id
	private String commdityName;
	private float commdityPrice;
	private String goodsPic;
	private int num; // 已选数量

	public Commodity() {
	}

	public String getgId() {
		return gId;
	}

	public String getCommdityName() {
		return commdityName;
	}

	public void setCommdityName(String commdityName) {
		this.commdityName = commdityName;
	}

	public float getCommdityPrice() {
		return commdityPrice;
	}

	public void setCommdityPrice(float commdityPrice) {
		this.commdityPrice = commdityPrice;
	}

	public String getGoodsPic() {
		return goodsPic;
	}

	public void setGoodsPic(String goodsPic) {
		this.goodsPic = goodsPic;
	}

	public int getNum() {
		return num;
	}

	public void setNum(int num) {
		this.num = num;
	}
}
