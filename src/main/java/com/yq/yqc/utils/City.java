package com.yq.yqc.utils;

import java.io.Serializable;

/**
 * A place picked in a city list and handed back in a Bundle ("city"): its number (the city or
 * county id), name, type, province, district and coordinates. Not the bean City.
 */
public class City implements Serializable {
	private String number; // 城市或区县id
	private String city; // 名称
	private String type;
	private String province;
	private String district;
	private String coordX; // 经度
	private String coordY; // 纬度

	public City() {
	}

	public String getNumber() {
		return number;
	}

	public void setNumber(String number) {
		this.number = number;
	}

	public String getCity() {
		return city;
	}

	public void setCity(String city) {
		this.city = city;
	}

	public String getType() {
		return type;
	}

	public String getProvince() {
		return province;
	}

	public void setProvince(String province) {
		this.province = province;
	}

	public String getDistrict() {
		return district;
	}

	public void setDistrict(String district) {
		this.district = district;
	}

	public String getCoordX() {
		return coordX;
	}

	public void setCoordX(String coordX) {
		this.coordX = coordX;
	}

	public String getCoordY() {
		return coordY;
	}

	public void setCoordY(String coordY) {
		this.coordY = coordY;
	}
}
