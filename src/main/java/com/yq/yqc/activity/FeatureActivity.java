/*
 * Shows a "more features" screen as a three-column grid. The back button finishes the activity and
 * the right-hand action is hidden. The grid's items come from the static list li held by
 * CommodityMainActivity, shown through GridItemAdapter.
 */
package com.yq.yqc.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.yq.yqc.R;
import com.yq.yqc.adapter.GridItemAdapter;
import com.yq.yqc.utils.SetWindow;

/**
 * 更多特色
 *
 */
public class FeatureActivity extends Activity {
	private Bundle bundle;
	
	private GridView more_feature_gv;
	private LinearLayout gobackImage;
	private TextView gobackTitle;
	private TextView gobackAction;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_more_feature);
		SetWindow.statusBarColor(this, getResources().getColor(R.color.transparent2));
		
		this.more_feature_gv = (GridView)findViewById(R.id.more_feature_gv);
		this.gobackImage = (LinearLayout)findViewById(R.id.gobackImage);
		this.gobackImage.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		this.gobackTitle = (TextView)findViewById(R.id.gobackTitle);
		// The title is fixed text here, not read from the intent.
		this.gobackTitle.setText("更多特色");
		this.gobackAction = (TextView)findViewById(R.id.gobackAction);
		this.gobackAction.setVisibility(View.GONE);
		
		more_feature_gv.setNumColumns(3);
		// The adapter reads CommodityMainActivity.li directly, so the grid shows whatever that
		// activity last stored in the list.
		GridItemAdapter gim = new GridItemAdapter(CommodityMainActivity.li,getApplicationContext());
		more_feature_gv.setAdapter(gim);
	}
}
