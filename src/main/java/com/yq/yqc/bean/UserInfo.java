package com.yq.yqc.bean;

/**
 * The logged-in user as the login and register calls answer it (Gson, from datas). enabled is 1
 * for an account in use and 0 for a blocked one, with blackReason saying why.
 */
public class UserInfo {
	private String userId;
	private String usercode; // 聊天账号
	private String userNick;
	private String userPhone;
	private String headPic;
	private String token;
	private String impassword; // 聊天密码
	private String xgUserNick; // 推送账号
	private int enabled;
	private String blackReason;

	public String getUserId() {
		return userId;
	}

	public String getUsercode() {
		return usercode;
	}

	public String getUserNick() {
		return userNick;
	}

	public String getUserPhone() {
		return userPhone;
	}

	public String getHeadPic() {
		return headPic;
	}

	public String getToken() {
		return token;
	}

	public String getImpassword() {
		return impassword;
	}

	public String getXgUserNick() {
		return xgUserNick;
	}

	public int getEnabled() {
		return enabled;
	}

	public String getBlackReason() {
		return blackReason;
	}

	@Override
	public String toString() {
		return "UserInfo [userId=" + userId + ", usercode=" + usercode + ", userNick=" + userNick + ", userPhone="
				+ userPhone + ", headPic=" + headPic + ", enabled=" + enabled + "]";
	}
}
