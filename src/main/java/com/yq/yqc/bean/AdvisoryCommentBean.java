/*
 * Holds one comment, with author avatar, nickname, publish date kept as a string, and text, plus
 * threadList, a list of the same type, so replies nest into a tree of any depth.
 */
package com.yq.yqc.bean;

import java.util.List;

public class AdvisoryCommentBean {
	private String headPic;
	private String userNick;
	private String commentPubdate;
	private String commentContent;
	/**
	 * May be null, since the no-arg constructor leaves it unset; getThreadList returns this same
	 * list, so changes made through it show in this object.
	 */
	private List<AdvisoryCommentBean> threadList;

	public AdvisoryCommentBean() {
	}

	public AdvisoryCommentBean(String headPic, String userNick, String commentPubdate, String commentContent, List<AdvisoryCommentBean> threadList) {
		super();
		this.headPic = headPic;
		this.userNick = userNick;
		this.commentPubdate = commentPubdate;
		this.commentContent = commentContent;
		this.threadList = threadList;
	}

	@Override
	public String toString() {
		// Builds the text recursively through threadList, so a deep reply tree yields one long
		// string.
		return "AdvisoryCommentBean [headPic=" + headPic + ", userNick=" + userNick + ", commentPubdate=" + commentPubdate + ", commentContent=" + commentContent + ", threadList=" + threadList + "]";
	}

	public String getHeadPic() {
		return headPic;
	}

	public void setHeadPic(String headPic) {
		this.headPic = headPic;
	}

	public String getUserNick() {
		return userNick;
	}

	public void setUserNick(String userNick) {
		this.userNick = userNick;
	}

	public String getCommentPubdate() {
		return commentPubdate;
	}

	public void setCommentPubdate(String commentPubdate) {
		this.commentPubdate = commentPubdate;
	}

	public String getCommentContent() {
		return commentContent;
	}

	public void setCommentContent(String commentContent) {
		this.commentContent = commentContent;
	}

	public List<AdvisoryCommentBean> getThreadList() {
		return threadList;
	}

	public void setThreadList(List<AdvisoryCommentBean> threadList) {
		this.threadList = threadList;
	}

}
