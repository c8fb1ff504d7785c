/*
 * Groups shop entries by city: CollectBean holds a list of CollectDatas, each naming a city and
 * holding a list of CollectShop entries with shop name, ids, type, picture, creation time and
 * coordinates. The nested classes are Serializable but CollectBean is not, so a group or a shop
 * can go into a Bundle or object stream alone, while writing a CollectBean to an object stream
 * throws NotSerializableException.
 */
package com.yq.yqc.bean;

import java.io.Serializable;
import java.util.List;

public class CollectBean {
	/**
	 * Null until set; the no-arg constructor creates no list.
	 */
	private List<CollectDatas> datas;

	public List<CollectDatas> getDatas() {
		return datas;
	}

	public void setDatas(List<CollectDatas> datas) {
		this.datas = datas;
	}

	@Override
	public String toString() {
		return "CollectBean [datas=" + datas + "]";
	}

	public CollectBean(List<CollectDatas> datas) {
		super();
		this.datas = datas;
	}

	public CollectBean() {
		super();
	}

	/**
	 * Static, so a CollectDatas holds no reference to a CollectBean and can be created and
	 * serialized alone.
	 */
	public static class CollectDatas implements Serializable {
		private String cityName;
		/**
		 * Shops listed under cityName; each CollectShop also carries its own cityName and city,
		 * which nothing here checks against this one.
		 */
		private List<CollectShop> list;

		public CollectDatas() {
			super();
		}

		@Override
		public String toString() {
			return "CollectDatas [cityName=" + cityName + ", list=" + list + "]";
		}

		public CollectDatas(String cityName, List<CollectShop> list) {
			super();
			this.cityName = cityName;
			this.list = list;
		}

		public String getCityName() {
			return cityName;
		}

		public void setCityName(String cityName) {
			this.cityName = cityName;
		}

		public List<CollectShop> getList() {
			return list;
		}

		public void setList(List<CollectShop> list) {
			this.list = list;
		}
	}

	public static class CollectShop implements Serializable {
		/**
		 * Every field, including creation time, ids and coordinates, is a String, so callers parse
		 * them before comparing or computing.
		 */
		private String createtime;
		private String shopName;
		private String cityName;
		private String bId;
		private String shopNum;
		private String type;
		private String city;

		private String shopPic;

		private String coordX; // 横坐标
		private String coordY; // 纵坐标

		public CollectShop() {
			super();
		}

		@Override
		public String toString() {
			// Lists all ten fields.
			return "CollectShop [createtime=" + createtime + ", shopName=" + shopName + ", cityName=" + cityName + ", bId=" + bId + ", shopNum=" + shopNum + ", type=" + type + ", city=" + city + ", shopPic=" + shopPic + ", coordX="
					+ coordX + ", coordY=" + coordY + "]";
		}

		/**
		 * Arguments follow field order and are all Strings, so swapping two compiles without
		 * warning.
		 */
		public CollectShop(String createtime, String shopName, String cityName, String bId, String shopNum, String type, String city, String shopPic, String coordX, String coordY) {
			super();
			this.createtime = createtime;
			this.shopName = shopName;
			this.cityName = cityName;
			this.bId = bId;
			this.shopNum = shopNum;
			this.type = type;
			this.city = city;
			this.shopPic = shopPic;
			this.coordX = coordX;
			this.coordY = coordY;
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

		public String getShopPic() {
			return shopPic;
		}

		public void setShopPic(String shopPic) {
			this.shopPic = shopPic;
		}

		public String getCreatetime() {
			return createtime;
		}

		public void setCreatetime(String createtime) {
			this.createtime = createtime;
		}

		public String getShopName() {
			return shopName;
		}

		public void setShopName(String shopName) {
			this.shopName = shopName;
		}

		public String getCityName() {
			return cityName;
		}

		public void setCityName(String cityName) {
			this.cityName = cityName;
		}

		public String getbId() {
			return bId;
		}

		public void setbId(String bId) {
			this.bId = bId;
		}

		public String getShopNum() {
			return shopNum;
		}

		public void setShopNum(String shopNum) {
			this.shopNum = shopNum;
		}

		public String getType() {
			return type;
		}

		public void setType(String type) {
			this.type = type;
		}

		public String getCity() {
			return city;
		}

		public void setCity(String city) {
			this.city = city;
		}

	}
}
