package com.yq.yqc.bean;

/**
 * A push message as kept by NotificationService. map is the message's custom content (JSON with a
 * "type" key); click is 1 once the user has opened it. update_time is "yyyy-MM-dd HH:mm:ss".
 */
public class XGNotification {
	private long id;
	private long msg_id;
	private String title;
	private String content;
	private String activity;
	private int notificationActionType;
	private String update_time;
	private String map;
	private int click;

	public XGNotification() {
	}

	public void setId(long id) {
		this.id = id;
	}

	public long getMsg_id() {
		return msg_id;
	}

	public void setMsg_id(long msg_id) {
		this.msg_id = msg_id;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getActivity() {
		return activity;
	}

	public void setActivity(String activity) {
		this.activity = activity;
	}

	public int getNotificationActionType() {
		return notificationActionType;
	}

	public void setNotificationActionType(int notificationActionType) {
		this.notificationActionType = notificationActionType;
	}

	public String getUpdate_time() {
		return update_time;
	}

	public void setUpdate_time(String update_time) {
		this.update_time = update_time;
	}

	public String getMap() {
		return map;
	}

	public void setMap(String map) {
		this.map = map;
	}

	public int getClick() {
		return click;
	}

	public void setClick(int click) {
		this.click = click;
	}
}
