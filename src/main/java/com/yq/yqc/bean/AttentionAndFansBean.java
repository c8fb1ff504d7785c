package com.yq.yqc.bean;

/**
 * One user in the follow, fans or phone-contacts lists (filled by Gson). isNoticed is "1" when the
 * logged-in user already follows this user and "0" when not.
 */
public class AttentionAndFansBean {
	private String userId;
	private String usercode;
	private String userNick;
	private String headPic;
	private String name; // 通讯录里的名字
	private String cityName;
	private String countyName;
	private String isNoticed;
	private String noticedId;
	private String beNoticedId;

	public String getUserId() {
		return userId;
	}

	public String getUsercode() {
		return usercode;
	}

	public String getUserNick() {
		return userNick;
	}

	public String getHeadPic() {
		return headPic;
	}

	public String getName() {
		return name;
	}

	public String getCityName() {
		return cityName;
	}

	public String getCountyName() {
		return countyName;
	}

	public String getIsNoticed() {
		return isNoticed;
	}

	public void setIsNoticed(String isNoticed) {
		this.isNoticed = isNoticed;
	}

	public String getNoticedId() {
		return noticedId;
	}

	public String getBeNoticedId() {
		return beNoticedId;
	}
}
