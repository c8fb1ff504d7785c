/*
 * Plain holder for one row of the image table, pairing a city id with its picture string.
 * ImageService fills it from a cursor, and toString prints both fields.
 */
package com.yq.yqc.utils.asyncimageloadutil;

public class PicBean {

	private String cityId;
	private String cityPic;
	
	@Override
	public String toString() {
		return "PicBean [cityId=" + cityId + ", cityPic=" + cityPic + "]";
	}

	public PicBean() {
		super();
	}
	
	public PicBean(String cityId, String cityPic) {
		super();
		this.cityId = cityId;
		this.cityPic = cityPic;
	}

	public String getCityId() {
		return cityId;
	}

	public void setCityId(String cityId) {
		this.cityId = cityId;
	}

	public String getCityPic() {
		return cityPic;
	}

	public void setCityPic(String cityPic) {
		this.cityPic = cityPic;
	}
	
}
