/*
 * Shows a four-page swipeable intro. onCreate inflates four layouts in order, hands the list to
 * GuideViewPagerAdapter, and wires a tap on textView1 in the last page as the exit. The isYQC
 * extra picks what that tap does: when true, the guide just closes; otherwise it stores startNum 2
 * in ChatApplication's shared preferences, opens MainCActivity2 with a slide animation, and
 * closes.
 */
package com.yq.yqc.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.yq.chat.ChatApplication;
import com.yq.yqc.MainCActivity2;
import com.yq.yqc.R;
import com.yq.yqc.adapter.GuideViewPagerAdapter;
import com.yq.yqc.utils.SetWindow;

import java.util.ArrayList;
import java.util.List;

/**
 * 引导页
 * 
 */
public class GuideViewActivity extends Activity {

	private ViewPager guideView;

	private List<View> pagers;

	private GuideViewPagerAdapter pagerAdapter;

	private boolean isYQC;

	private Bundle bundle;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_guide_view);

		bundle = this.getIntent().getExtras();
		// Requires an extras bundle on the intent. A missing "isYQC" key defaults to false, which
		// takes the path to MainCActivity2.
		isYQC = bundle.getBoolean("isYQC", false);

		guideView = (ViewPager) findViewById(R.id.guideView_viewPager);

		pagers = new ArrayList<View>();
		LayoutInflater inflater = LayoutInflater.from(this);

		// Page order equals insertion order. Only the fourth page gets a listener.
		View view = inflater.inflate(R.layout.activity_guide_view_pager1, null);
		pagers.add(view);

		view = inflater.inflate(R.layout.activity_guide_view_pager2, null);
		pagers.add(view);

		view = inflater.inflate(R.layout.activity_guide_view_pager3, null);
		pagers.add(view);

		view = inflater.inflate(R.layout.activity_guide_view_pager4, null);
		TextView textView1 = (TextView) view.findViewById(R.id.textView1);

		textView1.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (isYQC) {
					finish();
				} else {
					SharedPreferences sp = ChatApplication.getUserBInfoShared();
					SharedPreferences.Editor editor = sp.edit();
					// commit writes synchronously, so the value is stored before MainCActivity2
					// starts.
					editor.putInt("startNum", 2);
					editor.commit(); // 提交修改

					Intent intent = new Intent(GuideViewActivity.this,
							MainCActivity2.class);
					startActivity(intent);
					// Called right after startActivity so the slide replaces the default
					// transition.
					overridePendingTransition(R.anim.activity_in_from_right,
							R.anim.activity_out_from_left);
					finish();
				}

			}
		});

		pagers.add(view);

		pagerAdapter = new GuideViewPagerAdapter(pagers);
		guideView.setAdapter(pagerAdapter);

		SetWindow.statusBarColor(this,
				this.getResources().getColor(R.color.transparent2));
	}

	@Override
	protected void onResume() {
		super.onResume();
		ChatApplication.nm.cancelAll();
	}

}
