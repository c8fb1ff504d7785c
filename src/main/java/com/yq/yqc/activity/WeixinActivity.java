/*
 * Shows a static layout and sets the status bar to the transparent2 color; no data is loaded.
 */
package com.yq.yqc.activity;

import android.app.Activity;
import android.os.Bundle;

import com.yq.yqc.R;
import com.yq.yqc.utils.SetWindow;

public class WeixinActivity extends Activity{
@Override
protected void onCreate(Bundle savedInstanceState) {
	super.onCreate(savedInstanceState);
	setContentView(R.layout.activity_weixin);
	 SetWindow.statusBarColor(this, getResources().getColor(R.color.transparent2));
}
}
