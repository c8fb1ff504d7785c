/*
 * Shows travel headlines for one scenic spot through a FragmentMoreHeadlines declared in the
 * layout. onCreate reads scenicId and scenicName from the extras, passes scenicId into the
 * fragment's setRecommendParams, and builds the title from the name plus a suffix, capped at 10 by
 * StringUtil.getStringWithMaxLen. onActivityResult switches the list to a returned city: it
 * retitles the bar, then sets and reloads the fragment's parameters with the city's type and
 * number while clearing scenicId.
 */
package com.yq.yqc.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.yq.chat.ChatApplication;
import com.yq.yqc.R;
import com.yq.yqc.fragment.FragmentMoreHeadlines;
import com.yq.yqc.utils.City;
import com.yq.yqc.utils.SetWindow;
import com.yq.yqc.utils.StringUtil;

@SuppressLint("NewApi")
public class HeadlinesListActivity extends FragmentActivity {

	private LinearLayout gobackImage;

	private TextView gobackTitle;

	private TextView gobackAction;
	
	private String scenicName;
	private String scenicId;
	
	FragmentMoreHeadlines fl = null;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_headlines_list);

		SetWindow.statusBarColor(this, this.getResources()
				.getColor(R.color.transparent2));

		Bundle bundle = this.getIntent().getExtras();
		scenicId = bundle.getString("scenicId");
		scenicName = bundle.getString("scenicName");
		
		// The fragment comes from the inflated layout, so this lookup works only after
		// setContentView.
		fl = (FragmentMoreHeadlines) this.getSupportFragmentManager().findFragmentById(R.id.hll_fragment);
		fl.setRecommendParams(false, true, false, "", "", scenicId, "", "", "");
		

		// Runs after scenicName is read, because the title is built from it.
		initTopView();

	}
	
	private void initTopView() {
		gobackImage = (LinearLayout) findViewById(R.id.gobackImage);
		gobackTitle = (TextView) findViewById(R.id.gobackTitle);
		gobackTitle.setText(StringUtil.getStringWithMaxLen(scenicName+"旅游头条", 10));
		gobackAction = (TextView) findViewById(R.id.gobackAction);
		gobackAction.setVisibility(View.GONE);

		gobackImage.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
	
	@Override
	public void onActivityResult (int requestCode, int resultCode, Intent data){
		super.onActivityResult(requestCode, resultCode, data);
		// Acts only on resultCode 0 with data present, and expects a Serializable City under
		// "city".
		if(resultCode == 0 && data!=null){
			City city = (City) data.getExtras().getSerializable("city");
			gobackTitle.setText(StringUtil.getStringWithMaxLen(city.getCity()+"旅游头条", 10));
			
			// setRecommendParams stores the new city's type and number with an empty scenicId;
			// getRecommendShopList then reloads the list with the same values.
			fl.setRecommendParams(false, true, false, city.getType(), city.getNumber(), "", "", "", "");
			fl.getRecommendShopList(true, false, city.getType(), city.getNumber(), "", "", "", "");
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		ChatApplication.nm.cancelAll();
	}

}
