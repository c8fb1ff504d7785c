/*
 * Lists the current scenic spot's shop tags in a three-column grid, with one cell per
 * comma-separated tag. The tags come from the static ScenicspotActivity.scenicSpotBean, so that
 * bean must be set before this screen opens. Each resume clears every notification.
 */
package com.yq.yqc.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.yq.chat.ChatApplication;
import com.yq.yqc.R;
import com.yq.yqc.adapter.GridItemAdapter;
import com.yq.yqc.utils.SetWindow;

public class MoreFeatureActivity extends Activity {

	private GridView more_feature_gv;
	private LinearLayout gobackImage;//返回键
	private TextView gobackTitle;//标题
	private TextView gobackAction;//返回右键
	private Bundle bundle;//数据
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_more_feature);
		
		SetWindow.statusBarColor(this,getResources().getColor(R.color.transparent2));
		more_feature_gv = (GridView) findViewById(R.id.more_feature_gv);
		gobackImage = (LinearLayout) findViewById(R.id.gobackImage);//返回键
		gobackImage.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		gobackTitle = (TextView) findViewById(R.id.gobackTitle);
		gobackTitle.setText("更多特色");
		gobackAction = (TextView) findViewById(R.id.gobackAction);
		gobackAction.setVisibility(View.GONE);
		more_feature_gv.setNumColumns(3);
		// Example: "a,b,c" becomes three cells. A string without commas becomes a single cell. The
		// tag string must be non-null.
		String bShopTags[] = ScenicspotActivity.scenicSpotBean.getbShopTags().split(",");
		GridItemAdapter gim = new GridItemAdapter(bShopTags,getApplicationContext());
		more_feature_gv.setAdapter(gim);
	}
	
	@Override
    protected void onResume(){
    	super.onResume();
    	// Runs every time the screen comes back to the foreground, not only on first display.
    	ChatApplication.nm.cancelAll();//清空所有通知栏
    }

}
