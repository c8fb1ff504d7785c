/*
 * Shows "我的点评" through a fragment declared in the layout. onCreate reads userId, userNick and
 * headPic from the Intent extras and passes them to the fragment's getPingLun. getmFragDian
 * exposes that fragment to other code.
 */
package com.yq.yqc.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.yq.yqc.R;
import com.yq.yqc.base.BaseActivity;
import com.yq.yqc.fragment.FragmentUserHomeDian;
import com.yq.yqc.utils.SetWindow;

public class UserHomeMineReviewsActivity extends BaseActivity {

	private TextView gobackAction;
	private LinearLayout gobackImage;
	private TextView gobackTitle;
	private String userId = "";
	private String userNick = "";
	private String headPic = "";
	private FragmentManager fragManager = null;
	private FragmentUserHomeDian mFragmentUserHomeDian = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_user_home_mine_review);
		SetWindow.statusBarColor(this, getResources()
				.getColor(R.color.transparent2));
		fragManager = getSupportFragmentManager();
		gobackImage = (LinearLayout) findViewById(R.id.gobackImage);
		gobackTitle = (TextView) findViewById(R.id.gobackTitle);
		gobackTitle.setText("我的点评");
		gobackAction = (TextView) findViewById(R.id.gobackAction);
		gobackAction.setVisibility(View.GONE);
		gobackImage.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				finish();
			}
		});

		// getExtras returns null when the Intent carries no extras, so this screen must be
		// launched with them.
		Bundle bundle = getIntent().getExtras();
		userId = bundle.getString("userId");
		userNick = bundle.getString("userNick");
		headPic = bundle.getString("headPic");

		// The fragment comes from the inflated layout, so setContentView must run first.
		// findFragmentById returns null if the layout lacks that id.
		mFragmentUserHomeDian = (FragmentUserHomeDian) fragManager
				.findFragmentById(R.id.user_fragment_dianping);
		mFragmentUserHomeDian
				.getPingLun(true, userId, userNick, headPic, true);

	}

	/**
	 * 获取我的点评Fragment的实例
	 */
	public FragmentUserHomeDian getmFragDian() {
		// Null until onCreate has run.
		return mFragmentUserHomeDian;
	}
}
