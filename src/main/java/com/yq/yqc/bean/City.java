/*
 * Carries one city's data: name, visit count, id, coordinates, shop and scenic-area counts,
 * province, picture and several numeric fields. It is Serializable so instances can go into object
 * streams or Android Bundles, and it offers a full-field constructor, a no-arg constructor,
 * getters, setters and toString.
 */
package com.yq.yqc.bean;

import java.io.Serializable;

/**
 * No serialVersionUID is declared, so the JVM derives one from the class shape, and changing the
 * fields makes copies serialized earlier unreadable.
 */
public class City implements Serializable {
	private String cityName; // 城市名
	/**
	 * This count, shopnum and scenicnum are held as Strings, so callers must parse them before
	 * doing arithmetic.
	 */
	private String home30dayViewnum; // 城市访问量
	private String cityId; // 城市id
	/**
	 * Coordinates are Strings too; nothing here checks their format.
	 */
	private String coordX;
	private String coordY;
	private String shopnum; // 商家数目
	private String province;
	private String scenicnum; // 景区数目
	/**
	 * An int code kept beside the String cityId; the two are separate fields and nothing here
	 * keeps them in step.
	 */
	private int city;
	private String cityPic;
	private int id;
	private int spot; // 是否有景区
	private int isDistance;
	private String sketch;
	private String mcity;
	private String district; // 区县编码

	@Override
	public String toString() {
		// Prints all sixteen fields in declaration order.
		return "City [cityName=" + cityName + ", home30dayViewnum=" + home30dayViewnum + ", cityId=" + cityId + ", coordX=" + coordX + ", coordY=" + coordY + ", shopnum=" + shopnum + ", province=" + province + ", scenicnum=" + scenicnum + ", city=" + city + ", cityPic=" + cityPic + ", id=" + id + ", spot=" + spot + ", isDistance=" + isDistance + ", sketch=" + sketch + ", mcity=" + mcity + ", district=" + district + "]";
	}

	/**
	 * Parameters follow field declaration order with Strings and ints interleaved, so two
	 * neighbours of the same type can be swapped and still compile.
	 */
	public City(String cityName, String home30dayViewnum, String cityId, String coordX, String coordY, String shopnum, String province, String scenicnum, int city, String cityPic, int id, int spot, int isDistance, String sketch,
			String mcity, String district) {
		super();
		this.cityName = cityName;
		this.home30dayViewnum = home30dayViewnum;
		this.cityId = cityId;
		this.coordX = coordX;
		this.coordY = coordY;
		this.shopnum = shopnum;
		this.province = province;
		this.scenicnum = scenicnum;
		this.city = city;
		this.cityPic = cityPic;
		this.id = id;
		this.spot = spot;
		this.isDistance = isDistance;
		this.sketch = sketch;
		this.mcity = mcity;
		this.district = district;
	}

	public String getMcity() {
		return mcity;
	}

	public void setMcity(String mcity) {
		this.mcity = mcity;
	}

	public String getDistrict() {
		return district;
	}

	public void setDistrict(String district) {
		this.district = district;
	}

	public String getSketch() {
		return sketch;
	}

	public void setSketch(String sketch) {
		this.sketch = sketch;
	}

	/**
	 * Leaves Strings null and ints 0, for filling through setters.
	 */
	public City() {
	}

	public int getIsDistance() {
		return isDistance;
	}

	public void setIsDistance(int isDistance) {
		this.isDistance = isDistance;
	}

	public int getSpot() {
		return spot;
	}

	public void setSpot(int spot) {
		this.spot = spot;
	}

	public String getCityName() {
		return cityName;
	}

	public String getCityPic() {
		return cityPic;
	}

	public void setCityPic(String cityPic) {
		this.cityPic = cityPic;
	}

	public void setCityName(String cityName) {
		this.cityName = cityName;
	}

	public String getHome30dayViewnum() {
		return home30dayViewnum;
	}

	public void setHome30dayViewnum(String home30dayViewnum) {
		this.home30dayViewnum = home30dayViewnum;
	}

	public String getCityId() {
		return cityId;
	}

	public void setCityId(String cityId) {
		this.cityId = cityId;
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

	public String getShopnum() {
		return shopnum;
	}

	public void setShopnum(String shopnum) {
		this.shopnum = shopnum;
	}

	public String getProvince() {
		return province;
	}

	public void setProvince(String province) {
		this.province = province;
	}

	public String getScenicnum() {
		return scenicnum;
	}

	public void setScenicnum(String scenicnum) {
		this.scenicnum = scenicnum;
	}

	public int getCity() {
		return city;
	}

	public void setCity(int city) {
		this.city = city;
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

}
