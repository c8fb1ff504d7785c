/*
 * Wraps a single ScenicSpotBean.ShopPicLists value in bScenicAreaPics, with constructors, a getter
 * and setter, and a toString that embeds that value's own string form.
 */
package com.yq.yqc.bean;

public class GetScenicAreaPicList {
	private ScenicSpotBean.ShopPicLists bScenicAreaPics; // 图片集合

	public GetScenicAreaPicList() {
		super();
	}

	public GetScenicAreaPicList(ScenicSpotBean.ShopPicLists bScenicAreaPics) {
		super();
		this.bScenicAreaPics = bScenicAreaPics;
	}

	@Override
	public String toString() {
		return "GetScenicAreaPicList [bScenicAreaPics=" + bScenicAreaPics + "]";
	}

	public ScenicSpotBean.ShopPicLists getbScenicAreaPics() {
		return bScenicAreaPics;
	}

	public void setbScenicAreaPics(ScenicSpotBean.ShopPicLists bScenicAreaPics) {
		this.bScenicAreaPics = bScenicAreaPics;
	}

}
