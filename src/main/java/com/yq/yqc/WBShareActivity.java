/*
 * Weibo share callback screen that keeps the Umeng base behaviour and only prints a console line
 * when created.
 */
package com.yq.yqc;

import android.os.Bundle;

import com.umeng.socialize.media.WBShareCallBackActivity;

public class WBShareActivity extends WBShareCallBackActivity{
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		System.out.println("微博分享--------------");
	}
}
