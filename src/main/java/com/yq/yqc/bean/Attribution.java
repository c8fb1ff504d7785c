package com.yq.yqc.bean;

/**
 * The city and country a scenic area belongs to (Gson, from datas.linkCity).
 */
public class Attribution {
	private String city; // 城市id
	private String cityName;
	private String cityPic;
	private String country; // 国家id
	private String countryName;
	private String countryPic;

	public String getCity() {
		return city;
	}

	public String getCityName() {
		return cityName;
	}

	public String getCityPic() {
		return cityPic;
	}

	public String getCountry() {
		return country;
	}

	public String getCountryName() {
		return countryName;
	}

	public String getCountryPic() {
		return countryPic;
	}
}
