package com.yq.yqc.bean;

/**
 * A scenic area's current headline (Gson, from mpHeadlines). starttime and endtime are
 * "yyyy-MM-dd HH:mm" texts.
 */
public class MPHeadline {
	private String headId;
	private String title;
	private String type;
	private String coverPic;
	private String starttime;
	private String endtime;

	public String getHeadId() {
		return headId;
	}

	public String getTitle() {
		return title;
	}

	public String getType() {
		return type;
	}

	public String getCoverPic() {
		return coverPic;
	}

	public String getStarttime() {
		return starttime;
	}

	public String getEndtime() {
		return endtime;
	}
}
