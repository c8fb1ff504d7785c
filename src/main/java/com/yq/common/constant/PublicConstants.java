package com.yq.common.constant;

/**
 * Prefixes of the keys under which pictures are uploaded.
 */
public class PublicConstants {
	/** 头像 */
	public static final String PIC_HEAD = "head_";
	/** 评论、足迹图片 */
	public static final String PIC_IMG_PL = "pl_";
}
