/*
 * Holds one recommendation response as plain data: four paged sections (shops, ads, cities and
 * scenic areas) plus a headline item type that none of those sections refers to. Each section
 * wrapper has the same seven paging fields and a typed list of items. Every value is kept as a
 * String, including counts, page numbers and coordinates, so callers do their own parsing and must
 * expect null for anything not set. Objects are filled either by the all-fields constructors or by
 * the no-arg constructor and then setters. No method here checks, converts or copies what it is
 * given.
 */
package com.yq.yqc.bean;

import java.io.Serializable;
import java.util.List;

/**
 * Top-level container for the four section wrappers, and any of them may be null. It implements
 * Serializable without declaring a serialVersionUID, so the JVM derives one from the class shape.
 * Adding, removing or renaming fields here or in the nested classes changes that value, and copies
 * serialized before the change then fail to read back.
 */
public class TuiJianBean_N implements Serializable {

	/**
	 * Each section field holds a whole paged wrapper, not just its list, so callers reach the
	 * items through getShopList().getList() and must null-check both steps.
	 */
	private ShopList shopList;
	private AdsList adsList;
	private CityList cityList;
	private ScenicAreaList scenicAreaList;

	public ShopList getShopList() {
		return shopList;
	}

	/**
	 * The setters store the given reference as is. Changes the caller later makes to that wrapper
	 * show through this object.
	 */
	public void setShopList(ShopList shopList) {
		this.shopList = shopList;
	}

	public AdsList getAdsList() {
		return adsList;
	}

	public void setAdsList(AdsList adsList) {
		this.adsList = adsList;
	}

	public CityList getCityList() {
		return cityList;
	}

	public void setCityList(CityList cityList) {
		this.cityList = cityList;
	}

	public ScenicAreaList getScenicAreaList() {
		return scenicAreaList;
	}

	public void setScenicAreaList(ScenicAreaList scenicAreaList) {
		this.scenicAreaList = scenicAreaList;
	}

	@Override
	public String toString() {
		// Concatenation prints a null field as "null" and otherwise calls the wrapper's toString.
		// That call goes on through each list's toString into every item, so one call prints the
		// whole response tree.
		return "TuiJianBean_N [shopList=" + shopList + ", adsList=" + adsList
				+ ", cityList=" + cityList + ", scenicAreaList="
				+ scenicAreaList + "]";
	}

	/**
	 * Arguments are assigned in the order shop, ads, city, scenic area. They all have distinct
	 * types, so the compiler rejects a swapped pair here, unlike the all-String constructors
	 * below.
	 */
	public TuiJianBean_N(ShopList shopList, AdsList adsList, CityList cityList,
			ScenicAreaList scenicAreaList) {
		super();
		this.shopList = shopList;
		this.adsList = adsList;
		this.cityList = cityList;
		this.scenicAreaList = scenicAreaList;
	}

	/**
	 * Leaves all four sections null until the setters are called.
	 */
	public TuiJianBean_N() {
		super();
	}

	/**
	 * Scenic-area entry that carries its own list of ShopListItem. The shop item type therefore
	 * appears both in ShopList and nested inside each scenic area.
	 */
	public static class ScenicAreaListItem implements Serializable {
		private String shopPic;
		/**
		 * Nested shops for this scenic area. It stays null unless set, and toString prints it
		 * through each ShopListItem's own toString.
		 */
		private List<ShopListItem> shopList;
		private String shopName;
		private String provinceName;
		private String cityName;
		private String bId;
		private String sketch;
		private String sketchCity;
		/**
		 * Coordinates are text. A caller needing numbers must parse them, for example
		 * Double.parseDouble("120.5") gives 120.5, while null throws NullPointerException and ""
		 * throws NumberFormatException.
		 */
		private String coordX;
		private String coordY;

		public ScenicAreaListItem() {
			super();
		}

		@Override
		public String toString() {
			return "ScenicAreaListItem [shopPic=" + shopPic + ", shopList="
					+ shopList + ", shopName=" + shopName + ", provinceName="
					+ provinceName + ", cityName=" + cityName + ", bId=" + bId
					+ ", sketch=" + sketch + ", sketchCity=" + sketchCity
					+ ", coordX=" + coordX + ", coordY=" + coordY + "]";
		}

		/**
		 * Ten parameters, nine of them Strings, bound by position: shopPic, shopList, shopName,
		 * provinceName, cityName, bId, sketch, sketchCity, coordX, coordY. Swapping two String
		 * arguments still compiles, so call sites need checking against this order.
		 */
		public ScenicAreaListItem(String shopPic,
				List<ShopListItem> shopList, String shopName,
				String provinceName, String cityName, String bId,
				String sketch, String sketchCity, String coordX, String coordY) {
			super();
			this.shopPic = shopPic;
			this.shopList = shopList;
			this.shopName = shopName;
			this.provinceName = provinceName;
			this.cityName = cityName;
			this.bId = bId;
			this.sketch = sketch;
			this.sketchCity = sketchCity;
			this.coordX = coordX;
			this.coordY = coordY;
		}

		public String getSketchCity() {
			return sketchCity;
		}

		public void setSketchCity(String sketchCity) {
			this.sketchCity = sketchCity;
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

		public String getCityName() {
			return cityName;
		}

		public void setCityName(String cityName) {
			this.cityName = cityName;
		}

		public String getShopPic() {
			return shopPic;
		}

		public void setShopPic(String shopPic) {
			this.shopPic = shopPic;
		}

		public List<ShopListItem> getShopList() {
			return shopList;
		}

		/**
		 * Stores the caller's list itself, so later additions or removals on that list change this
		 * item's contents.
		 */
		public void setShopList(List<ShopListItem> shopList) {
			this.shopList = shopList;
		}

		public String getShopName() {
			return shopName;
		}

		public void setShopName(String shopName) {
			this.shopName = shopName;
		}

		public String getProvinceName() {
			return provinceName;
		}

		public void setProvinceName(String provinceName) {
			this.provinceName = provinceName;
		}

		public String getbId() {
			return bId;
		}

		public void setbId(String bId) {
			this.bId = bId;
		}

		public String getSketch() {
			return sketch;
		}

		public void setSketch(String sketch) {
			this.sketch = sketch;
		}
	}

	/**
	 * Paging wrapper for scenic areas. CityList, AdsList and ShopList are separate classes with
	 * the same seven fields and accessors, so a change to the paging shape has to be repeated in
	 * all four.
	 */
	public static class ScenicAreaList implements Serializable {
		/**
		 * The paging values are stored exactly as received. Nothing here relates them to one
		 * another or to the list size, so the class does not enforce, say, totalPage "3" for
		 * totalRow "25" with pageSize "10".
		 */
		private String totalRow;
		private String pageNumber;
		private String lastPage;
		private String firstPage;
		private String totalPage;
		private String pageSize;
		private List<ScenicAreaListItem> list;

		public ScenicAreaList() {
			super();
		}

		/**
		 * Positional order is totalRow, pageNumber, lastPage, firstPage, totalPage, pageSize,
		 * list, with lastPage coming before firstPage. All six leading parameters are Strings, so
		 * a misordered call still compiles.
		 */
		public ScenicAreaList(String totalRow, String pageNumber,
				String lastPage, String firstPage, String totalPage,
				String pageSize, List<ScenicAreaListItem> list) {
			super();
			this.totalRow = totalRow;
			this.pageNumber = pageNumber;
			this.lastPage = lastPage;
			this.firstPage = firstPage;
			this.totalPage = totalPage;
			this.pageSize = pageSize;
			this.list = list;
		}

		@Override
		public String toString() {
			return "ScenicAreaList [totalRow=" + totalRow + ", pageNumber="
					+ pageNumber + ", lastPage=" + lastPage + ", firstPage="
					+ firstPage + ", totalPage=" + totalPage + ", pageSize="
					+ pageSize + ", list=" + list + "]";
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

		/**
		 * Returns the stored list itself, or null when none was set. Callers iterating it should
		 * check for null first.
		 */
		public List<ScenicAreaListItem> getList() {
			return list;
		}

		public void setList(List<ScenicAreaListItem> list) {
			this.list = list;
		}
	}

	/**
	 * City entry with both a city field and a cityName field. Each is set on its own, and no code
	 * keeps them consistent.
	 */
	public static class CityListItem implements Serializable {
		private String province;
		private String cityName;
		private String city;
		private String sketch;
		private String cityPic;

		public CityListItem() {
			super();
		}

		/**
		 * Positional order is province, cityName, city, sketch, cityPic, all Strings, so cityName
		 * and city can be swapped without a compile error.
		 */
		public CityListItem(String province, String cityName, String city,
				String sketch, String cityPic) {
			super();
			this.province = province;
			this.cityName = cityName;
			this.city = city;
			this.sketch = sketch;
			this.cityPic = cityPic;
		}

		/**
		 * Prints every field, including nulls as "null". Its output is what appears inside
		 * CityList.toString for each element.
		 */
		@Override
		public String toString() {
			return "CityListItem [province=" + province + ", cityName="
					+ cityName + ", city=" + city + ", sketch=" + sketch
					+ ", cityPic=" + cityPic + "]";
		}

		public String getProvince() {
			return province;
		}

		public void setProvince(String province) {
			this.province = province;
		}

		public String getCityName() {
			return cityName;
		}

		public void setCityName(String cityName) {
			this.cityName = cityName;
		}

		public String getCity() {
			return city;
		}

		public void setCity(String city) {
			this.city = city;
		}

		public String getSketch() {
			return sketch;
		}

		public void setSketch(String sketch) {
			this.sketch = sketch;
		}

		public String getCityPic() {
			return cityPic;
		}

		public void setCityPic(String cityPic) {
			this.cityPic = cityPic;
		}
	}

	/**
	 * Paging wrapper for city entries, shaped like the other three wrappers.
	 */
	public static class CityList implements Serializable {
		private String totalRow;
		private String pageNumber;
		private String lastPage;
		private String firstPage;
		private String totalPage;
		private String pageSize;
		private List<CityListItem> list;

		public CityList() {
			super();
		}

		/**
		 * Same parameter order as the other wrappers, with lastPage before firstPage.
		 */
		public CityList(String totalRow, String pageNumber, String lastPage,
				String firstPage, String totalPage, String pageSize,
				List<CityListItem> list) {
			super();
			this.totalRow = totalRow;
			this.pageNumber = pageNumber;
			this.lastPage = lastPage;
			this.firstPage = firstPage;
			this.totalPage = totalPage;
			this.pageSize = pageSize;
			this.list = list;
		}

		@Override
		public String toString() {
			return "CityList [totalRow=" + totalRow + ", pageNumber="
					+ pageNumber + ", lastPage=" + lastPage + ", firstPage="
					+ firstPage + ", totalPage=" + totalPage + ", pageSize="
					+ pageSize + ", list=" + list + "]";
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

		public List<CityListItem> getList() {
			return list;
		}

		/**
		 * Keeps the reference passed in, with no defensive copy.
		 */
		public void setList(List<CityListItem> list) {
			this.list = list;
		}
	}

	/**
	 * Advertisement entry holding two separate identifiers, id and bId, plus an image and a url,
	 * all as Strings.
	 */
	public static class AdsListItem implements Serializable {
		private String adsPic;
		/**
		 * adsType is stored and returned unchanged. No code in these classes branches on its
		 * value.
		 */
		private String adsType;
		private String id;
		private String bId;
		private String url;

		public AdsListItem() {
			super();
		}

		/**
		 * Positional order is adsPic, adsType, id, bId, url. Since id and bId are adjacent
		 * Strings, a swap compiles silently.
		 */
		public AdsListItem(String adsPic, String adsType, String id,
				String bId, String url) {
			super();
			this.adsPic = adsPic;
			this.adsType = adsType;
			this.id = id;
			this.bId = bId;
			this.url = url;
		}

		@Override
		public String toString() {
			return "AdsListItem [adsPic=" + adsPic + ", adsType=" + adsType
					+ ", id=" + id + ", bId=" + bId + ", url=" + url + "]";
		}

		public String getAdsPic() {
			return adsPic;
		}

		public void setAdsPic(String adsPic) {
			this.adsPic = adsPic;
		}

		public String getAdsType() {
			return adsType;
		}

		public void setAdsType(String adsType) {
			this.adsType = adsType;
		}

		public String getId() {
			return id;
		}

		public void setId(String id) {
			this.id = id;
		}

		public String getbId() {
			return bId;
		}

		public void setbId(String bId) {
			this.bId = bId;
		}

		public String getUrl() {
			return url;
		}

		public void setUrl(String url) {
			this.url = url;
		}
	}

	/**
	 * Paging wrapper for advertisement entries, shaped like the other three wrappers.
	 */
	public static class AdsList implements Serializable {
		private String totalRow;
		private String pageNumber;
		private String lastPage;
		private String firstPage;
		private String totalPage;
		private String pageSize;
		private List<AdsListItem> list;

		public AdsList() {
			super();
		}

		/**
		 * Binds by position in the shared wrapper order, ending with the item list.
		 */
		public AdsList(String totalRow, String pageNumber, String lastPage,
				String firstPage, String totalPage, String pageSize,
				List<AdsListItem> list) {
			super();
			this.totalRow = totalRow;
			this.pageNumber = pageNumber;
			this.lastPage = lastPage;
			this.firstPage = firstPage;
			this.totalPage = totalPage;
			this.pageSize = pageSize;
			this.list = list;
		}

		@Override
		public String toString() {
			return "AdsList [totalRow=" + totalRow + ", pageNumber="
					+ pageNumber + ", lastPage=" + lastPage + ", firstPage="
					+ firstPage + ", totalPage=" + totalPage + ", pageSize="
					+ pageSize + ", list=" + list + "]";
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

		public List<AdsListItem> getList() {
			return list;
		}

		public void setList(List<AdsListItem> list) {
			this.list = list;
		}
	}

	/**
	 * Shop entry used in two places: as the element type of ShopList and inside each
	 * ScenicAreaListItem.
	 */
	public static class ShopListItem implements Serializable {
		private String shopPic;
		/**
		 * distance is text, so any numeric sorting or comparison means parsing it first. String
		 * comparison would put "10" before "9".
		 */
		private String distance;
		private String scenicId;
		private String shopName;
		private String provinceName;
		private String bId;
		private String tagNames;
		private String cityName;
		private String scenicName;
		private String shortName;
		private String areaName;
		private String serviceTypeNames;
		/**
		 * commnum and favornum have no accessors of their own. They are read and written only
		 * through getShopComment/setShopComment and getShopCollect/setShopCollect.
		 */
		private String commnum;
		private String favornum;

		@Override
		public String toString() {
			// Labels these values with their field names commnum and favornum, not the accessor
			// names, so log output and getter names differ.
			return "ShopListItem [shopPic=" + shopPic + ", distance="
					+ distance + ", scenicId=" + scenicId + ", shopName="
					+ shopName + ", provinceName=" + provinceName + ", bId="
					+ bId + ", tagNames=" + tagNames + ", cityName=" + cityName
					+ ", scenicName=" + scenicName + ", shortName=" + shortName
					+ ", areaName=" + areaName + ", serviceTypeNames="
					+ serviceTypeNames + ", commnum=" + commnum + ", favornum="
					+ favornum + "]";
		}

		/**
		 * Fourteen String parameters bound by position, ending with commnum then favornum. Any two
		 * can be swapped without a compile error, so new call sites must follow this exact order.
		 */
		public ShopListItem(String shopPic, String distance, String scenicId,
				String shopName, String provinceName, String bId,
				String tagNames, String cityName, String scenicName,
				String shortName, String areaName, String serviceTypeNames,
				String commnum, String favornum) {
			super();
			this.shopPic = shopPic;
			this.distance = distance;
			this.scenicId = scenicId;
			this.shopName = shopName;
			this.provinceName = provinceName;
			this.bId = bId;
			this.tagNames = tagNames;
			this.cityName = cityName;
			this.scenicName = scenicName;
			this.shortName = shortName;
			this.areaName = areaName;
			this.serviceTypeNames = serviceTypeNames;
			this.commnum = commnum;
			this.favornum = favornum;
		}

		public String getAreaName() {
			return areaName;
		}

		public void setAreaName(String areaName) {
			this.areaName = areaName;
		}

		public String getServiceTypeNames() {
			return serviceTypeNames;
		}

		public void setServiceTypeNames(String serviceTypeNames) {
			this.serviceTypeNames = serviceTypeNames;
		}

		public String getShortName() {
			return shortName;
		}

		public void setShortName(String shortName) {
			this.shortName = shortName;
		}

		/**
		 * Returns the commnum field, and setShopComment writes that same field.
		 */
		public String getShopComment() {
			return commnum;
		}

		public void setShopComment(String shopComment) {
			this.commnum = shopComment;
		}

		/**
		 * Returns the favornum field, and setShopCollect writes that same field.
		 */
		public String getShopCollect() {
			return favornum;
		}

		public void setShopCollect(String shopCollect) {
			this.favornum = shopCollect;
		}

		public String getCityName() {
			return cityName;
		}

		public void setCityName(String cityName) {
			this.cityName = cityName;
		}

		public String getScenicName() {
			return scenicName;
		}

		public void setScenicName(String scenicName) {
			this.scenicName = scenicName;
		}

		/**
		 * Leaves all fourteen fields null until the setters fill them.
		 */
		public ShopListItem() {
			super();
		}

		public String getShopPic() {
			return shopPic;
		}

		public void setShopPic(String shopPic) {
			this.shopPic = shopPic;
		}

		public String getDistance() {
			return distance;
		}

		public void setDistance(String distance) {
			this.distance = distance;
		}

		public String getScenicId() {
			return scenicId;
		}

		public void setScenicId(String scenicId) {
			this.scenicId = scenicId;
		}

		public String getShopName() {
			return shopName;
		}

		public void setShopName(String shopName) {
			this.shopName = shopName;
		}

		public String getProvinceName() {
			return provinceName;
		}

		public void setProvinceName(String provinceName) {
			this.provinceName = provinceName;
		}

		public String getbId() {
			return bId;
		}

		public void setbId(String bId) {
			this.bId = bId;
		}

		public String getTagNames() {
			return tagNames;
		}

		public void setTagNames(String tagNames) {
			this.tagNames = tagNames;
		}
	}

	/**
	 * Paging wrapper for shop entries, shaped like the other three wrappers.
	 */
	public static class ShopList implements Serializable {
		private String totalRow;
		private String pageNumber;
		private String lastPage;
		private String firstPage;
		private String totalPage;
		private String pageSize;
		private List<ShopListItem> list;

		public ShopList() {
			super();
		}

		/**
		 * Shared wrapper parameter order: totalRow, pageNumber, lastPage, firstPage, totalPage,
		 * pageSize, list.
		 */
		public ShopList(String totalRow, String pageNumber, String lastPage,
				String firstPage, String totalPage, String pageSize,
				List<ShopListItem> list) {
			super();
			this.totalRow = totalRow;
			this.pageNumber = pageNumber;
			this.lastPage = lastPage;
			this.firstPage = firstPage;
			this.totalPage = totalPage;
			this.pageSize = pageSize;
			this.list = list;
		}

		@Override
		public String toString() {
			return "ShopList [totalRow=" + totalRow + ", pageNumber="
					+ pageNumber + ", lastPage=" + lastPage + ", firstPage="
					+ firstPage + ", totalPage=" + totalPage + ", pageSize="
					+ pageSize + ", list=" + list + "]";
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

		/**
		 * Hands out the internal list, so callers that add or remove items are changing this
		 * object's list directly.
		 */
		public List<ShopListItem> getList() {
			return list;
		}

		public void setList(List<ShopListItem> list) {
			this.list = list;
		}
	}

	/**
	 * Headline entry. No field of TuiJianBean_N or of its other nested classes holds this type, so
	 * it is built and used separately from the four sections.
	 */
	public static class Headliens implements Serializable {// 本地头条

		private String headId;// id
		private String areaName;// 地区
		private String endtime;// 结束时间

		private String starttime;// 开始时间

		private String today;// 今天时间戳
		private String coverPic;// 头条图片
		/**
		 * The state is stored independently of starttime, endtime and today. No method here
		 * derives it from those times or compares them.
		 */
		private String state;// 是否结束
		private String title;// 头条标题
		/**
		 * This field is reachable through two accessor pairs, getScenicId/setScenicId and
		 * getScenicAreaId/setScenicAreaId.
		 */
		private String scenicId;// 景区ID
		private String scenicAreaName;// 景区名
		private String shopName;

		public Headliens() {
			super();
		}

		@Override
		public String toString() {
			return "Headliens [headId=" + headId + ", areaName=" + areaName
					+ ", endtime=" + endtime + ", starttime=" + starttime
					+ ", today=" + today + ", coverPic=" + coverPic
					+ ", state=" + state + ", title=" + title + ", scenicId="
					+ scenicId + ", scenicAreaName=" + scenicAreaName
					+ ", shopName=" + shopName + "]";
		}

		/**
		 * Eleven String parameters bound by position: headId, areaName, endtime, starttime, today,
		 * coverPic, state, title, scenicId, scenicAreaName, shopName. Note that endtime comes
		 * before starttime.
		 */
		public Headliens(String headId, String areaName, String endtime,
				String starttime, String today, String coverPic, String state,
				String title, String scenicId, String scenicAreaName,
				String shopName) {
			super();
			this.headId = headId;
			this.areaName = areaName;
			this.endtime = endtime;
			this.starttime = starttime;
			this.today = today;
			this.coverPic = coverPic;
			this.state = state;
			this.title = title;
			this.scenicId = scenicId;
			this.scenicAreaName = scenicAreaName;
			this.shopName = shopName;
		}

		public String getScenicId() {
			return scenicId;
		}

		public void setScenicId(String scenicId) {
			this.scenicId = scenicId;
		}

		public String getShopName() {
			return shopName;
		}

		public void setShopName(String shopName) {
			this.shopName = shopName;
		}

		public String getToday() {
			return today;
		}

		public void setToday(String today) {
			this.today = today;
		}

		/**
		 * Reads the same scenicId field as getScenicId. A value written through either setter is
		 * what both getters return.
		 */
		public String getScenicAreaId() {
			return scenicId;
		}

		public void setScenicAreaId(String scenicId) {
			this.scenicId = scenicId;
		}

		public String getScenicAreaName() {
			return scenicAreaName;
		}

		public void setScenicAreaName(String scenicAreaName) {
			this.scenicAreaName = scenicAreaName;
		}

		public String getHeadId() {
			return headId;
		}

		public void setHeadId(String headId) {
			this.headId = headId;
		}

		public String getAreaName() {
			return areaName;
		}

		public void setAreaName(String areaName) {
			this.areaName = areaName;
		}

		public String getEndtime() {
			return endtime;
		}

		public void setEndtime(String endtime) {
			this.endtime = endtime;
		}

		public String getCoverPic() {
			return coverPic;
		}

		public void setCoverPic(String coverPic) {
			this.coverPic = coverPic;
		}

		public String getStarttime() {
			return starttime;
		}

		public void setStarttime(String starttime) {
			this.starttime = starttime;
		}

		public String getState() {
			return state;
		}

		public void setState(String state) {
			this.state = state;
		}

		public String getTitle() {
			return title;
		}

		public void setTitle(String title) {
			this.title = title;
		}
	}

}
