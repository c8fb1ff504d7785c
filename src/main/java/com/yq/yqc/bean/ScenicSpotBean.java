/*
 * Gson builds one spot's detail from these classes. BShop and ShopPicLists implement Serializable,
 * so either can be put in a Bundle or Intent, while the top level and ScenicAreaList cannot. Keys
 * missing from the answer leave object fields null, lastPage false and totalRow 0.
 */
package com.yq.yqc.bean;

import java.io.Serializable;
import java.util.List;

/**
 * The detail of a scenic spot or shop (Gson, from datas of P_NOT_SHOP_INFO): the shop itself, a
 * page of its pictures, the scenic areas it belongs to and its tags ("a,b,c").
 */
public class ScenicSpotBean {
	private BShop bShop;
	private ShopPicLists shopPicList;
	private List<ScenicAreaList> scenicAreaList;
	/**
	 * One string, not a list: split it on commas before showing separate tags.
	 */
	private String bShopTags;

	public BShop getbShop() {
		return bShop;
	}

	public ShopPicLists getShopPicList() {
		return shopPicList;
	}

	public List<ScenicAreaList> getScenicAreaList() {
		return scenicAreaList;
	}

	public String getbShopTags() {
		return bShopTags;
	}

	/**
	 * The shop. It also carries a place to the map screens (LookLocationActivity, SurrBunActivity)
	 * in a Bundle, where only name, address and coordinates are needed.
	 */
	public static class BShop implements Serializable {
		private String bId;
		private String address;
		private String coordX; // 经度
		private String coordY; // 纬度
		private String gradeName;
		private String shopName;
		private String shopPic;
		private String scenicAreaName;
		private String areaName; // "省-市"
		private String phone; // 多个以";"分隔
		private String website;
		private String more;
		private String peopleSpend;
		private String shopHours;
		private String playTime;
		private String shopIntro; // HTML
		private String serviceTypeId;
		private String scenicAreaId;
		private String createtime;
		private String updatetime;

		/**
		 * Gson creates instances through this no-argument constructor and then sets the fields by
		 * reflection.
		 */
		public BShop() {
		}

		/**
		 * Every parameter is a String, so passing two in swapped order still compiles; arguments
		 * must follow this exact order, bId first and updatetime last.
		 */
		public BShop(String bId, String address, String coordX, String coordY, String gradeName, String shopName,
				String shopPic, String scenicAreaName, String areaName, String phone, String website, String more,
				String peopleSpend, String shopHours, String playTime, String shopIntro, String serviceTypeId,
				String scenicAreaId, String createtime, String updatetime) {
			this.bId = bId;
			this.address = address;
			this.coordX = coordX;
			this.coordY = coordY;
			this.gradeName = gradeName;
			this.shopName = shopName;
			this.shopPic = shopPic;
			this.scenicAreaName = scenicAreaName;
			this.areaName = areaName;
			this.phone = phone;
			this.website = website;
			this.more = more;
			this.peopleSpend = peopleSpend;
			this.shopHours = shopHours;
			this.playTime = playTime;
			this.shopIntro = shopIntro;
			this.serviceTypeId = serviceTypeId;
			this.scenicAreaId = scenicAreaId;
			this.createtime = createtime;
			this.updatetime = updatetime;
		}

		public String getAddress() {
			return address;
		}

		/**
		 * Setters exist only for address, coordinates, shop name, scenic area name and phone;
		 * every other field can be set only through the full constructor or by Gson.
		 */
		public void setAddress(String address) {
			this.address = address;
		}

		/**
		 * Kept as text, so any map use has to parse it and cope with null.
		 */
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

		public String getGradeName() {
			return gradeName;
		}

		public String getShopName() {
			return shopName;
		}

		public void setShopName(String shopName) {
			this.shopName = shopName;
		}

		public void setScenicAreaName(String scenicAreaName) {
			this.scenicAreaName = scenicAreaName;
		}

		public String getAreaName() {
			return areaName;
		}

		public String getPhone() {
			return phone;
		}

		public void setPhone(String phone) {
			this.phone = phone;
		}

		public String getWebsite() {
			return website;
		}

		public String getMore() {
			return more;
		}

		public String getPeopleSpend() {
			return peopleSpend;
		}

		public String getShopHours() {
			return shopHours;
		}

		public String getPlayTime() {
			return playTime;
		}

		public String getShopIntro() {
			return shopIntro;
		}
	}

	/**
	 * One page of pictures (also the datas of GET_SHOP_PICLIST / GET_SCENICAREA_PICLIST).
	 */
	public static class ShopPicLists implements Serializable {
		/**
		 * Entries use the picture class nested in ScenicHomeBean; serialising this page, as into a
		 * Bundle, succeeds only if that class and the list implementation are Serializable too.
		 */
		private List<ScenicHomeBean.ShopPicList> list;
		private int totalRow;
		private boolean lastPage;

		public List<ScenicHomeBean.ShopPicList> getList() {
			return list;
		}

		public int getTotalRow() {
			return totalRow;
		}

		/**
		 * Gson leaves this false when the key is missing, which reads as more pages still to load.
		 */
		public boolean isLastPage() {
			return lastPage;
		}
	}

	/**
	 * A scenic area the spot belongs to.
	 */
	public static class ScenicAreaList {
		/**
		 * Only id, name and picture of each area are read here; Gson ignores any other keys in the
		 * answer.
		 */
		private String bId;
		private String shopName;
		private String shopPic;

		public String getbId() {
			return bId;
		}

		public String getShopName() {
			return shopName;
		}

		public String getShopPic() {
			return shopPic;
		}
	}
}
