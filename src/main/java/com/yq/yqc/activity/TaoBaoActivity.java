/*
 * Screen that only inflates activity_taobao and sets the status bar colour; it has no logic of its
 * own.
 */
package com.yq.yqc.activity;

import android.app.Activity;
import android.os.Bundle;

import com.yq.yqc.R;
import com.yq.yqc.utils.SetWindow;

public class TaoBaoActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_taobao);
		SetWindow.statusBarColor(this, getResources().getColor(R.color.transparent2));
	}
}
