/*
 * Holds one page of listing data as plain values: page counters kept as strings, a list of
 * TypeOfScenic id/name pairs, and a city-and-county label with its id and an order value. The
 * nested WhitherScenicArea describes one scenic area with its counts, coordinates and a list of
 * TuiJianBean_N.ShopListItem entries, though no outer field uses it. Each constructor and setter
 * only stores what it is given and each getter returns it, with no parsing, checking or copying,
 * so every list is shared with whoever passed it in.
 */
package com.yq.yqc.bean;

import java.io.Serializable;
import java.util.List;

/**
 * Java serialization of an instance also serializes the list, so every element type reached from
 * here must itself be Serializable, as TypeOfScenic is.
 */
public class TuiJianWhitherBean implements Serializable{
	/**
	 * The page counters are strings, so a caller must parse them before doing arithmetic; nothing
	 * here rejects empty or non-numeric text, and each stays null until set.
	 */
	private String totalRow	;
	private String pageNumber	;
	private String lastPage	;
	private String firstPage	;
	private String totalPage	;
	private String pageSize	;
	/**
	 * Only the reference is stored, so changes the caller later makes to this list show through
	 * getList.
	 */
	private List<TypeOfScenic> list;
	/**
	 * The display text and cityAndCountyId are set separately; neither constructor nor setter
	 * keeps the two in step.
	 */
	private String cityAndCounty;
	private String cityAndCountyId;
	/**
	 * Stored and returned as given; nothing here reads or checks its value.
	 */
	private String order;
	public String getCityAndCounty() {
		return cityAndCounty;
	}
	public void setCityAndCounty(String cityAndCounty) {
		this.cityAndCounty = cityAndCounty;
	}
	public String getOrder() {
		return order;
	}
	public void setOrder(String order) {
		this.order = order;
	}
	public String getTotalRow() {
		return totalRow;
	}
	public void setTotalRow(String totalRow) {
		this.totalRow = totalRow;
	}
	public String getPageNumber() {
		return pageNumber;
	}
	public void setPageNumber(String pageNumber) {
		this.pageNumber = pageNumber;
	}
	public String getLastPage() {
		return lastPage;
	}
	public void setLastPage(String lastPage) {
		this.lastPage = lastPage;
	}
	public String getFirstPage() {
		return firstPage;
	}
	public void setFirstPage(String firstPage) {
		this.firstPage = firstPage;
	}
	public String getTotalPage() {
		return totalPage;
	}
	public void setTotalPage(String totalPage) {
		this.totalPage = totalPage;
	}
	public String getPageSize() {
		return pageSize;
	}
	public void setPageSize(String pageSize) {
		this.pageSize = pageSize;
	}
	public List<TypeOfScenic> getList() {
		return list;
	}
	public void setList(List<TypeOfScenic> list) {
		this.list = list;
	}
	
    public String getCityAndCountyId() {
        return cityAndCountyId;
    }
    public void setCityAndCountyId(String cityAndCountyId) {
        this.cityAndCountyId = cityAndCountyId;
    }
    /**
     * Lists the fields in declaration order; null fields print as "null", and the list prints
     * through its own toString, which uses TypeOfScenic.toString for each element.
     */
    @Override
	public String toString() {
		return "TuiJianWhitherBean [totalRow=" + totalRow + ", pageNumber=" + pageNumber + ", lastPage=" + lastPage
				+ ", firstPage=" + firstPage + ", totalPage=" + totalPage + ", pageSize=" + pageSize + ", list=" + list
				+ ", cityAndCounty=" + cityAndCounty + ", cityAndCountyId=" + cityAndCountyId + ", order=" + order + "]";
	}
	/**
	 * All ten arguments are positional and mostly strings, so a swap compiles silently; for
	 * example, passing pageNumber first would store it as totalRow.
	 */
	public TuiJianWhitherBean(String totalRow, String pageNumber, String lastPage, String firstPage, String totalPage,
			String pageSize, List<TypeOfScenic> list,String cityAndCounty,String cityAndCountyId,String order) {
		super();
		this.totalRow = totalRow;
		this.pageNumber = pageNumber;
		this.lastPage = lastPage;
		this.firstPage = firstPage;
		this.totalPage = totalPage;
		this.pageSize = pageSize;
		this.list = list;
		this.cityAndCounty=cityAndCounty;
        this.cityAndCountyId = cityAndCountyId;
        this.order = order;
	}
	/**
	 * Leaves every field null until the setters run.
	 */
	public TuiJianWhitherBean() {
		super();
	}
	/**
	 * A Serializable record for one scenic area whose counts, coordinates and distance are all
	 * kept as strings, like the outer counters.
	 */
	public static class WhitherScenicArea implements Serializable{
		private String shopPic	;//景区图片	
		private String shopName	;//景区名字	
		private String scenicSpotNum	;//景点数量	
		private String footprintNum	;//足迹数量	
		private String distance	;//距离	
		private String coordX	;//经度	
		private String coordY	;//纬度	
		private String bId	;//景区id	
		/**
		 * A primitive boolean, so a no-arg instance starts as false rather than null; its
		 * accessors are named isCurrentCity and setCurrentCity.
		 */
		private boolean isCurrentCity	;//是否当前城市	
		private String viewnum	;//浏览数量	
		private String speciallabel	;//特殊标签	
		private String countSport	;//评论数	
		/**
		 * Kept as a string, so nothing enforces the 0/1 range given in the comment.
		 */
		private String isCHeadlines	;//是否头条[0:否,1:是]
		/**
		 * The element type is TuiJianBean_N.ShopListItem, so serializing a non-empty shopList also
		 * needs that type to be Serializable.
		 */
		private List<TuiJianBean_N.ShopListItem> shopList;
		private String shopNum	;//商家数量	
		private String shopIntro	;//商家简介	
		private String orderBy	;//排序	
		private String website	;//网址	
		private String disportNum	;//活动数量	
		private String houseNum	;//民宿数量
		private String foodNum	;//美食数量	
		public WhitherScenicArea(){}
		/**
		 * Takes twenty-one positional arguments in field order, with isCurrentCity the only
		 * non-string scalar; swapping two string arguments, such as coordX and coordY, compiles
		 * without any error.
		 */
		public WhitherScenicArea(String shopPic, String shopName, String scenicSpotNum, String footprintNum,
				String distance, String coordX, String coordY, String bId, boolean isCurrentCity, String viewnum,
				String speciallabel, String countSport, String isCHeadlines, List<TuiJianBean_N.ShopListItem> shopList,
                String shopNum, String shopIntro, String orderBy, String website, String disportNum, String houseNum,
				String foodNum) {
			super();
			this.shopPic = shopPic;
			this.shopName = shopName;
			this.scenicSpotNum = scenicSpotNum;
			this.footprintNum = footprintNum;
			this.distance = distance;
			this.coordX = coordX;
			this.coordY = coordY;
			this.bId = bId;
			this.isCurrentCity = isCurrentCity;
			this.viewnum = viewnum;
			this.speciallabel = speciallabel;
			this.countSport = countSport;
			this.isCHeadlines = isCHeadlines;
			this.shopList = shopList;
			this.shopNum = shopNum;
			this.shopIntro = shopIntro;
			this.orderBy = orderBy;
			this.website = website;
			this.disportNum = disportNum;
			this.houseNum = houseNum;
			this.foodNum = foodNum;
		}
		/**
		 * Prints every field, including the whole shopList through each item's own toString.
		 */
		@Override
        public String toString() {
            return "WhitherScenicArea [shopPic=" + shopPic + ", shopName=" + shopName + ", scenicSpotNum="
                    + scenicSpotNum + ", footprintNum=" + footprintNum + ", distance=" + distance + ", coordX=" + coordX
                    + ", coordY=" + coordY + ", bId=" + bId + ", isCurrentCity=" + isCurrentCity + ", viewnum="
                    + viewnum + ", speciallabel=" + speciallabel + ", countSport=" + countSport + ", isCHeadlines="
                    + isCHeadlines + ", shopList=" + shopList + ", shopNum=" + shopNum + ", shopIntro=" + shopIntro
                    + ", orderBy=" + orderBy + ", website=" + website + ", disportNum=" + disportNum + ", houseNum="
                    + houseNum + ", foodNum=" + foodNum + "]";
        }
        public String getShopPic() {
			return shopPic;
		}
		public void setShopPic(String shopPic) {
			this.shopPic = shopPic;
		}
		public String getShopName() {
			return shopName;
		}
		public void setShopName(String shopName) {
			this.shopName = shopName;
		}
		public String getScenicSpotNum() {
			return scenicSpotNum;
		}
		public void setScenicSpotNum(String scenicSpotNum) {
			this.scenicSpotNum = scenicSpotNum;
		}
		public String getFootprintNum() {
			return footprintNum;
		}
		public void setFootprintNum(String footprintNum) {
			this.footprintNum = footprintNum;
		}
		public String getDistance() {
			return distance;
		}
		public void setDistance(String distance) {
			this.distance = distance;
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
		/**
		 * The accessor pair is named getbId and setbId, with a lowercase b, so anything that
		 * matches properties by accessor name must use that spelling.
		 */
		public String getbId() {
			return bId;
		}
		public void setbId(String bId) {
			this.bId = bId;
		}
		public boolean isCurrentCity() {
			return isCurrentCity;
		}
		public void setCurrentCity(boolean isCurrentCity) {
			this.isCurrentCity = isCurrentCity;
		}
		public String getViewnum() {
			return viewnum;
		}
		public void setViewnum(String viewnum) {
			this.viewnum = viewnum;
		}
		public String getSpeciallabel() {
			return speciallabel;
		}
		public void setSpeciallabel(String speciallabel) {
			this.speciallabel = speciallabel;
		}
		public String getCountSport() {
			return countSport;
		}
		public void setCountSport(String countSport) {
			this.countSport = countSport;
		}
		public String getIsCHeadlines() {
			return isCHeadlines;
		}
		public void setIsCHeadlines(String isCHeadlines) {
			this.isCHeadlines = isCHeadlines;
		}
		public List<TuiJianBean_N.ShopListItem> getShopList() {
			return shopList;
		}
		/**
		 * Stores the reference without copying, so the caller and this object share one list.
		 */
		public void setShopList(List<TuiJianBean_N.ShopListItem> shopList) {
			this.shopList = shopList;
		}
		public String getShopNum() {
			return shopNum;
		}
		public void setShopNum(String shopNum) {
			this.shopNum = shopNum;
		}
		public String getShopIntro() {
			return shopIntro;
		}
		public void setShopIntro(String shopIntro) {
			this.shopIntro = shopIntro;
		}
		public String getOrderBy() {
			return orderBy;
		}
		public void setOrderBy(String orderBy) {
			this.orderBy = orderBy;
		}
		public String getWebsite() {
			return website;
		}
		public void setWebsite(String website) {
			this.website = website;
		}
		public String getDisportNum() {
			return disportNum;
		}
		public void setDisportNum(String disportNum) {
			this.disportNum = disportNum;
		}
		public String getHouseNum() {
			return houseNum;
		}
		public void setHouseNum(String houseNum) {
			this.houseNum = houseNum;
		}
		public String getFoodNum() {
			return foodNum;
		}
		public void setFoodNum(String foodNum) {
			this.foodNum = foodNum;
		}
	}
	/**
	 * An id/name pair for one entry in the outer list; both values are strings and neither is
	 * checked.
	 */
	public static class TypeOfScenic implements Serializable{
		private String id;
		private String name;
		public TypeOfScenic(){}
		/**
		 * Stores both values as given, so null is accepted for either one.
		 */
		public TypeOfScenic(String id, String name) {
			super();
			this.id = id;
			this.name = name;
		}
		@Override
		public String toString() {
			return "TypeOfScenic [id=" + id + ", name=" + name + "]";
		}
		public String getId() {
			return id;
		}
		public void setId(String id) {
			this.id = id;
		}
		public String getName() {
			return name;
		}
		public void setName(String name) {
			this.name = name;
		}	
	}
}
