/*
 * Groups the data for one scenic area page: a BScenicArea with the area's descriptive fields, and
 * a picture value typed as ScenicSpotBean.ShopPicLists. The outer class only stores and returns
 * these two references; it creates neither, so both stay null until set. BScenicArea and
 * ShopPicList are static nested, Serializable records of Strings. Each can be built empty and
 * filled by setters, or built in one call with every value in declaration order. None of these
 * types checks, parses or converts its values.
 */
package com.yq.yqc.bean;

import java.io.Serializable;

public class ScenicHomeBean {
	
	/**
	 * Stores the reference it is given, so later changes to that BScenicArea object are visible
	 * through getbScenicArea.
	 */
	private BScenicArea bScenicArea;
	
	/**
	 * Typed as ScenicSpotBean.ShopPicLists, a type distinct from the ShopPicList declared in this
	 * file; a ShopPicList instance cannot be assigned here.
	 */
	private ScenicSpotBean.ShopPicLists shopPicList;

	public BScenicArea getbScenicArea() {
		return bScenicArea;
	}

	public void setbScenicArea(BScenicArea bScenicArea) {
		this.bScenicArea = bScenicArea;
	}

	public ScenicSpotBean.ShopPicLists getShopPicList() {
		return shopPicList;
	}

	public void setShopPicList(ScenicSpotBean.ShopPicLists shopPicList) {
		this.shopPicList = shopPicList;
	}

	
	//返回详情
		public static class BScenicArea implements Serializable {
			
			/**
			 * First of BScenicArea's 31 String fields. None has a default, so each is null until
			 * the constructor or its setter fills it.
			 */
			private String openHours;//营业时间

			
			private String phone;//电话

			private String updatetime;//修改时间

			private String serviceTypeId;//行业编码

			/**
			 * Stored as text with no range check, so a value such as "200" is kept as is; coordX
			 * is treated the same way.
			 */
			private String coordY;//纬度

			private String bId;//bId

			private String coordX;//经度

			private String city;//城市 

			private String createtime;//创建时间

			private String id;//主键

			private String serviceTypeName;//行业名称

			private String gradeName;//等级名称

			private String shopStatus;//状态

			private String areaName;//地区编码

			/**
			 * Plain text; any price inside it must be parsed by the caller.
			 */
			private String ticket;//门票

			private String shopIntro;//简介

			private String address;//地址

			private String county;//区县

			private String shopName;//景区名称

			private String contactName;//联系人

			private String userId;//用户id

			private String province;//省

			private String famousScenic;//知名景区

			private String visitorNotice;//游客须知

			private String artificialActivities;//人文活动

			private String busLine;//公交路线

			/**
			 * Held separately from gradeName, and nothing keeps the two matching.
			 */
			private String gradeCode;

			
			/**
			 * A single String, unlike the Tag list in SPModel; no splitting into separate tags is
			 * done here.
			 */
			private String scenicAreaTags;

			private String playTime;
			private String tips;
			private String website;


			/**
			 * Leaves all 31 fields null, for code that fills the object through setters.
			 */
			public BScenicArea() {
				super();
			}

			/**
			 * Takes 31 Strings in declaration order. coordY is the fifth argument and coordX the
			 * seventh, with bId between them, so passing coordinates in x-then-y reading order
			 * swaps them silently; any other misplaced pair also compiles without error.
			 */
			public BScenicArea(String openHours, String phone, String updatetime,
					String serviceTypeId, String coordY, String bId, String coordX, String city,
					String createtime, String id, String serviceTypeName, String gradeName, String shopStatus,
					String areaName, String ticket, String shopIntro, String address, String county,
					String shopName, String contactName, String userId, String province, String famousScenic,
					String visitorNotice, String artificialActivities, String busLine, String gradeCode,String scenicAreaTags, String playTime,
					String tips, String website) {
				super();
				this.openHours = openHours;
				this.phone = phone;
				this.updatetime = updatetime;
				this.serviceTypeId = serviceTypeId;
				this.coordY = coordY;
				this.bId = bId;
				this.coordX = coordX;
				this.city = city;
				this.createtime = createtime;
				this.id = id;
				this.serviceTypeName = serviceTypeName;
				this.gradeName = gradeName;
				this.shopStatus = shopStatus;
				this.areaName = areaName;
				this.ticket = ticket;
				this.shopIntro = shopIntro;
				this.address = address;
				this.county = county;
				this.shopName = shopName;
				this.contactName = contactName;
				this.userId = userId;
				this.province = province;
				this.famousScenic = famousScenic;
				this.visitorNotice = visitorNotice;
				this.artificialActivities = artificialActivities;
				this.busLine = busLine;
				this.gradeCode = gradeCode;
				this.scenicAreaTags = scenicAreaTags;
				this.playTime = playTime;
				this.tips = tips;
				this.website = website;
			}

			public String getWebsite() {
				return website;
			}

			public void setWebsite(String website) {
				this.website = website;
			}

			public String getTips() {
				return tips;
			}

			public void setTips(String tips) {
				this.tips = tips;
			}

			public String getPlayTime() {
				return playTime;
			}

			public void setPlayTime(String playTime) {
				this.playTime = playTime;
			}

			public String getScenicAreaTags() {
				return scenicAreaTags;
			}

			public void setScenicAreaTags(String scenicAreaTags) {
				this.scenicAreaTags = scenicAreaTags;
			}

			public String getOpenHours() {
				return openHours;
			}

			public void setOpenHours(String openHours) {
				this.openHours = openHours;
			}

			public String getPhone() {
				return phone;
			}

			public void setPhone(String phone) {
				this.phone = phone;
			}

			public String getUpdatetime() {
				return updatetime;
			}

			public void setUpdatetime(String updatetime) {
				this.updatetime = updatetime;
			}

			public String getServiceTypeId() {
				return serviceTypeId;
			}

			public void setServiceTypeId(String serviceTypeId) {
				this.serviceTypeId = serviceTypeId;
			}

			public String getCoordY() {
				return coordY;
			}

			public void setCoordY(String coordY) {
				this.coordY = coordY;
			}

			public String getbId() {
				return bId;
			}

			public void setbId(String bId) {
				this.bId = bId;
			}

			public String getCoordX() {
				return coordX;
			}

			public void setCoordX(String coordX) {
				this.coordX = coordX;
			}

			public String getCity() {
				return city;
			}

			public void setCity(String city) {
				this.city = city;
			}

			public String getCreatetime() {
				return createtime;
			}

			public void setCreatetime(String createtime) {
				this.createtime = createtime;
			}

			public String getId() {
				return id;
			}

			public void setId(String id) {
				this.id = id;
			}

			public String getServiceTypeName() {
				return serviceTypeName;
			}

			public void setServiceTypeName(String serviceTypeName) {
				this.serviceTypeName = serviceTypeName;
			}

			public String getGradeName() {
				return gradeName;
			}

			public void setGradeName(String gradeName) {
				this.gradeName = gradeName;
			}

			public String getShopStatus() {
				return shopStatus;
			}

			public void setShopStatus(String shopStatus) {
				this.shopStatus = shopStatus;
			}

			public String getAreaName() {
				return areaName;
			}

			public void setAreaName(String areaName) {
				this.areaName = areaName;
			}

			public String getTicket() {
				return ticket;
			}

			public void setTicket(String ticket) {
				this.ticket = ticket;
			}

			public String getShopIntro() {
				return shopIntro;
			}

			public void setShopIntro(String shopIntro) {
				this.shopIntro = shopIntro;
			}

			public String getAddress() {
				return address;
			}

			public void setAddress(String address) {
				this.address = address;
			}

			public String getCounty() {
				return county;
			}

			public void setCounty(String county) {
				this.county = county;
			}

			public String getShopName() {
				return shopName;
			}

			public void setShopName(String shopName) {
				this.shopName = shopName;
			}

			public String getContactName() {
				return contactName;
			}

			public void setContactName(String contactName) {
				this.contactName = contactName;
			}

			public String getUserId() {
				return userId;
			}

			public void setUserId(String userId) {
				this.userId = userId;
			}

			public String getProvince() {
				return province;
			}

			public void setProvince(String province) {
				this.province = province;
			}

			public String getFamousScenic() {
				return famousScenic;
			}

			public void setFamousScenic(String famousScenic) {
				this.famousScenic = famousScenic;
			}

			public String getVisitorNotice() {
				return visitorNotice;
			}

			public void setVisitorNotice(String visitorNotice) {
				this.visitorNotice = visitorNotice;
			}

			public String getArtificialActivities() {
				return artificialActivities;
			}

			public void setArtificialActivities(String artificialActivities) {
				this.artificialActivities = artificialActivities;
			}

			public String getBusLine() {
				return busLine;
			}

			public void setBusLine(String busLine) {
				this.busLine = busLine;
			}

			public String getGradeCode() {
				return gradeCode;
			}

			public void setGradeCode(String gradeCode) {
				this.gradeCode = gradeCode;
			}
		}

// 图片集合
 public static class ShopPicList implements Serializable {
	/**
	 * Each of the five fields is a String that starts as null when the no-argument constructor is
	 * used. With no serialVersionUID declared, changing the field set changes the one Java
	 * derives.
	 */
	private String shopPic ;

	private String photoDesc;

	/**
	 * Compared as text; no set of allowed values is enforced.
	 */
	private String photoStatus;

	/**
	 * Stored on each picture entry; nothing shares these values across entries.
	 */
	private String userNick;

	private String headPic;

	public ShopPicList() {
		super();
	}

	/**
	 * Takes its arguments in the order shopPic, photoDesc, photoStatus, userNick, headPic. All
	 * five are Strings, so a misordered call compiles.
	 */
	public ShopPicList(String shopPic, String photoDesc, String photoStatus,
			String userNick, String headPic) {
		super();
		this.shopPic = shopPic;
		this.photoDesc = photoDesc;
		this.photoStatus = photoStatus;
		this.userNick = userNick;
		this.headPic = headPic;
	}

	/**
	 * Prints the five fields in declaration order, with null for unset ones.
	 */
	@Override
	public String toString() {
		return "ShopPicList [shopPic=" + shopPic + ", photoDesc=" + photoDesc
				+ ", photoStatus=" + photoStatus + ", userNick=" + userNick
				+ ", headPic=" + headPic + "]";
	}

	public String getShopPic() {
		return shopPic;
	}

	public void setShopPic(String shopPic) {
		this.shopPic = shopPic;
	}

	public String getPhotoDesc() {
		return photoDesc;
	}

	public void setPhotoDesc(String photoDesc) {
		this.photoDesc = photoDesc;
	}

	public String getPhotoStatus() {
		return photoStatus;
	}

	public void setPhotoStatus(String photoStatus) {
		this.photoStatus = photoStatus;
	}

	public String getUserNick() {
		return userNick;
	}

	public void setUserNick(String userNick) {
		this.userNick = userNick;
	}

	public String getHeadPic() {
		return headPic;
	}

	public void setHeadPic(String headPic) {
		this.headPic = headPic;
	}
 }
}
