package com.yq.yqc.bean;

/**
 * A chat contact cached by UserListService. As the service stores it, avatar holds the display
 * name, header the head picture URL and unreadMsgCount the user's id.
 */
public class User {
	private String avatar;
	private String header;
	private int unreadMsgCount;

	public User() {
	}

	public String getAvatar() {
		return avatar;
	}

	public void setAvatar(String avatar) {
		this.avatar = avatar;
	}

	public String getHeader() {
		return header;
	}

	public void setHeader(String header) {
		this.header = header;
	}

	public int getUnreadMsgCount() {
		return unreadMsgCount;
	}

	public void setUnreadMsgCount(int unreadMsgCount) {
		this.unreadMsgCount = unreadMsgCount;
	}
}
