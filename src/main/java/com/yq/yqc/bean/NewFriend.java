package com.yq.yqc.bean;

/**
 * A user who has just followed the logged-in user (Gson). id is the follow record of the
 * logged-in user towards this one: empty or "null" when not followed back.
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
