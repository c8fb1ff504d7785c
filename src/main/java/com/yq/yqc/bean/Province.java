/*
 * Gson fills these classes from one entry of the provinceList answer: a province name and a Datas
 * holder with a recommended and a full city list. With no setters, a key the answer lacks leaves
 * its field null.
 */
package com.yq.yqc.bean;

import java.util.List;

/**
 * A province with its recommended and other cities (Gson, from provinceList).
 */
public class Province {
	private String provinceName;
	private Datas datas;

	public String getProvinceName() {
		return provinceName;
	}

	public Datas getDatas() {
		return datas;
	}

	public static class Datas {
		private List<City_1> rcmdCity; // 推荐城市
		private List<City_1> allCity; // 全部城市

		public List<City_1> getRcmdCity() {
			return rcmdCity;
		}

		public List<City_1> getAllCity() {
			return allCity;
		}
	}

	public static class City_1 {
		private String city; // 城市id
		private String cityName;
		private String cityPic;

		public String getCity() {
			return city;
		}

		public String getCityName() {
			return cityName;
		}

		public String getCityPic() {
			return cityPic;
		}
	}
}
