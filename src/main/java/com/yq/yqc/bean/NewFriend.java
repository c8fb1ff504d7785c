package com.yq.yqc.bean;

/**
 * A user who has just followed the logged-in user (Gson). id is the follow record of the
 * logged-in user towards this one: empty or "null" when not followed back. A follow from the
 * list, whose answer names no record, sets it to userId.
 */
public class NewFriend {
	private String id;
	private String userId;
	private String userNick;
	private String name;
	private String headPic;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getUserId() {
		return userId;
	}

	public String getUserNick() {
		return userNick;
	}

	public String getName() {
		return name;
	}

	public String getHeadPic() {
		return headPic;
	}
}
