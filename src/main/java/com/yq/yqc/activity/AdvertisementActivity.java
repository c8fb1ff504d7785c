/*
 * Displays the advertisement layout with the shared status-bar colour. It does nothing beyond
 * setting these in onCreate.
 */
package com.yq.yqc.activity;

import android.app.Activity;
import android.os.Bundle;

import com.yq.yqc.R;
import com.yq.yqc.utils.SetWindow;

public class AdvertisementActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_advertisement);
		SetWindow.statusBarColor(AdvertisementActivity.this, getResources().getColor(
				R.color.transparent2));
	}

}
