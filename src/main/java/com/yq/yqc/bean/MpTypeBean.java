package com.yq.yqc.bean;

import java.io.Serializable;

/**
 * A headline type (a tab of the headline pages). id is numeric text.
 */
public class MpTypeBean implements Serializable {
	private String id;
	private String name;
	private String type;

	public MpTypeBean() {
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}
}
