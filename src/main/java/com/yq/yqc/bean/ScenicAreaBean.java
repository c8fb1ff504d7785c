/*
 * Gson reads one page of scenic areas into a list, and every entry keeps each value as text,
 * numbers included, so a caller that sorts or sums distance or counts must parse them first.
 */
package com.yq.yqc.bean;

import java.util.List;

/**
 * One page of scenic areas (Gson, from datas).
 */
public class ScenicAreaBean {
	/**
	 * Null, not empty, when the answer carries no list key.
	 */
	private List<ScenicArea> list;

	public List<ScenicArea> getList() {
		return list;
	}

	public static class ScenicArea {
		private String bId;
		private String shopName;
		private String shopPic;
		private String distance; // 米
		private String viewnum;
		private String favornum;
		private String gradeName;
		private String shopIntro; // HTML

		public String getbId() {
			return bId;
		}

		public String getShopName() {
			return shopName;
		}

		public String getShopPic() {
			return shopPic;
		}

		public String getDistance() {
			return distance;
		}

		public String getViewnum() {
			return viewnum;
		}

		public String getFavornum() {
			return favornum;
		}

		public String getGradeName() {
			return gradeName;
		}

		public String getShopIntro() {
			return shopIntro;
		}
	}
}
