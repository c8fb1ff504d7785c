/*
 * Holds one shop's listing data as text fields, plus a list of Tag entries that each carry a
 * picture and a name. All values, including counts, distance and coordinates, are Strings, so
 * sorting or comparing them needs parsing first; as text, "10" sorts before "9". With no explicit
 * constructor, instances start empty and are filled through setters, and tags are attached as a
 * whole list through setTagList.
 */
package com.yq.yqc.bean;

import java.io.Serializable;
import java.util.List;

public class SPModel implements Serializable{
	private String peopleSpend;
	private String shopPic;
	private String viewnum; 
	private String shopName; 
	private String favornum; 
	private String tagRecommend; //推荐标签
	private String shopType;
	private String bId; 
	private String commnum; //评论数
	private String totalEvaluation; //总体评论
	/**
	 * Held as one String even though the name is plural; the bean does no splitting, and the same
	 * holds for serviceTypeIds.
	 */
	private String serviceTypeNames; 
	private String gradeName; //分数
	/**
	 * A String, so any flag value is compared as text rather than as a boolean.
	 */
	private String isFavorites; //收藏
	private String distance; //距离
	/**
	 * The two coordinates have independent setters, so a usable point needs both to be set;
	 * nothing checks their range.
	 */
	private String coordY; 
	private String coordX; 
	private String serviceTypeIds; //行业ids
	/**
	 * Stores the caller's list reference and is null until setTagList is called.
	 */
	private List<Tag> tagList;
	public List<Tag> getTagList() {
		return tagList;
	}
	public void setTagList(List<Tag> tagList) {
		this.tagList = tagList;
	}
	public String getPeopleSpend() {
		return peopleSpend;
	}
	public void setPeopleSpend(String peopleSpend) {
		this.peopleSpend = peopleSpend;
	}
	public String getServiceTypeIds() {
		return serviceTypeIds;
	}
	public void setServiceTypeIds(String serviceTypeIds) {
		this.serviceTypeIds = serviceTypeIds;
	}
	public String getCoordY() {
		return coordY;
	}
	public void setCoordY(String coordY) {
		this.coordY = coordY;
	}
	public String getCoordX() {
		return coordX;
	}
	public void setCoordX(String coordX) {
		this.coordX = coordX;
	}
	public String getDistance() {
		return distance;
	}
	public void setDistance(String distance) {
		this.distance = distance;
	}
	public String getShopPic() {
		return shopPic;
	}
	public void setShopPic(String shopPic) {
		this.shopPic = shopPic;
	}
	public String getViewnum() {
		return viewnum;
	}
	public void setViewnum(String viewnum) {
		this.viewnum = viewnum;
	}
	public String getShopName() {
		return shopName;
	}
	public void setShopName(String shopName) {
		this.shopName = shopName;
	}
	public String getFavornum() {
		return favornum;
	}
	public void setFavornum(String favornum) {
		this.favornum = favornum;
	}
	public String getTagRecommend() {
		return tagRecommend;
	}
	public void setTagRecommend(String tagRecommend) {
		this.tagRecommend = tagRecommend;
	}
	public String getShopType() {
		return shopType;
	}
	public void setShopType(String shopType) {
		this.shopType = shopType;
	}
	public String getbId() {
		return bId;
	}
	public void setbId(String bId) {
		this.bId = bId;
	}
	public String getCommnum() {
		return commnum;
	}
	public void setCommnum(String commnum) {
		this.commnum = commnum;
	}
	public String getTotalEvaluation() {
		return totalEvaluation;
	}
	public void setTotalEvaluation(String totalEvaluation) {
		this.totalEvaluation = totalEvaluation;
	}
	public String getServiceTypeNames() {
		return serviceTypeNames;
	}
	public void setServiceTypeNames(String serviceTypeNames) {
		this.serviceTypeNames = serviceTypeNames;
	}
	public String getGradeName() {
		return gradeName;
	}
	public void setGradeName(String gradeName) {
		this.gradeName = gradeName;
	}
	public String getIsFavorites() {
		return isFavorites;
	}
	public void setIsFavorites(String isFavorites) {
		this.isFavorites = isFavorites;
	}
	/**
	 * Prints the seventeen String fields in declaration order. tagList is not part of the text, so
	 * tags have to be inspected through getTagList.
	 */
	@Override
	public String toString() {
		return "SPModel [peopleSpend=" + peopleSpend + ", shopPic=" + shopPic
				+ ", viewnum=" + viewnum + ", shopName=" + shopName
				+ ", favornum=" + favornum + ", tagRecommend=" + tagRecommend
				+ ", shopType=" + shopType + ", bId=" + bId + ", commnum="
				+ commnum + ", totalEvaluation=" + totalEvaluation
				+ ", serviceTypeNames=" + serviceTypeNames + ", gradeName="
				+ gradeName + ", isFavorites=" + isFavorites + ", distance="
				+ distance + ", coordY=" + coordY + ", coordX=" + coordX
				+ ", serviceTypeIds=" + serviceTypeIds + "]";
	}
	//标签实体类
	public static  class Tag{
		/**
		 * Tag has just this picture value and a name, both Strings that start as null when the
		 * no-argument constructor is used.
		 */
		private String tagPic;
		private String tagName;
		
		
		public String getTagPic() {
			return tagPic;
		}
		public void setTagPic(String tagPic) {
			this.tagPic = tagPic;
		}
		public String getTagName() {
			return tagName;
		}
		public void setTagName(String tagName) {
			this.tagName = tagName;
		}
		/**
		 * Takes the picture first and the name second. Both are Strings, so passing them in the
		 * other order still compiles.
		 */
		public Tag(String tagPic, String tagName) {
			super();
			this.tagPic = tagPic;
			this.tagName = tagName;
		}
		public Tag(){}
		@Override
		public String toString() {
			return "Tag [tagPic=" + tagPic + ", tagName=" + tagName + "]";
		}
		
		
	}
	
}
