/*
 * Hosts four city-picking fragments declared in one layout and shows only one at a time, switched
 * by four radio buttons. onCreate finds the fragments by id and applies the start tab from the
 * feagment_num extra (default 1); onClick repeats the same show-one, hide-three transaction on
 * each tap. Button 1 shows the nationwide list, 2 the recommended cities, 3 the provinces and 4
 * the browsing history.
 */
package com.yq.yqc.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import com.yq.yqc.R;
import com.yq.yqc.base.BaseActivity;
import com.yq.yqc.fragment.CityListFragment;
import com.yq.yqc.fragment.FragmentMoreTuiJianCity;
import com.yq.yqc.fragment.FragmentProvince;
import com.yq.yqc.fragment.HistoryFragment;
import com.yq.yqc.utils.SetWindow;

public class CityListActivity extends BaseActivity implements View.OnClickListener {

	private LinearLayout gobackImage;
	private TextView gobackTitle;
	FragmentManager mf;

	/**全国*/
	CityListFragment clf;
	/**推荐城市*/
	FragmentMoreTuiJianCity rcf;
	/**历史浏览*/
	HistoryFragment hf;
	/**省份*/
	FragmentProvince fp;

	private RadioButton rb_1;
	private RadioButton rb_2;
	private RadioButton rb_3;
	private RadioButton rb_4;

	private CityListFragment f;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_letter_sort_manager);
		SetWindow.statusBarColor(this, getResources().getColor(R.color.transparent2));
		gobackTitle = (TextView) findViewById(R.id.gobackTitle);
		gobackTitle.setText("发现目的地");

		gobackImage = (LinearLayout) findViewById(R.id.gobackImage);
		gobackImage.setOnClickListener(this);

		rb_1 = (RadioButton) findViewById(R.id.rb_1);
		rb_2 = (RadioButton) findViewById(R.id.rb_2);
		rb_3 = (RadioButton) findViewById(R.id.rb_3);
		rb_4 = (RadioButton) findViewById(R.id.rb_4);

		rb_1.setOnClickListener(this);
		rb_2.setOnClickListener(this);
		rb_3.setOnClickListener(this);
		rb_4.setOnClickListener(this);

		// Start values: 1 is nationwide, 2 is recommended, and 3 is history, which checks the
		// fourth button. Any other value commits no transaction, so the fragments keep the
		// visibility the layout gives them.
		int n = getIntent().getIntExtra("feagment_num", 1);

		// 用FragmentManager作为Fragment集合的管理器，通过Transaction对fragment集合进行操作，最后，通过Transaction.commit提交
		mf = getSupportFragmentManager();
		FragmentTransaction ft = mf.beginTransaction();
		// All four fragments come from the layout by id rather than being created here, so each id
		// must exist in activity_letter_sort_manager.
		clf = (CityListFragment) mf.findFragmentById(R.id.citylist_fragment_1);
		rcf = (FragmentMoreTuiJianCity) mf.findFragmentById(R.id.citylist_fragment_2);
		hf = (HistoryFragment) mf.findFragmentById(R.id.citylist_fragment_3);
		fp = (FragmentProvince) mf.findFragmentById(R.id.provincelist_fragment);
		
		switch (n) {
		case 1:
			rb_1.setChecked(true);
			ft.show(clf);
			ft.hide(rcf);
			ft.hide(hf);
			ft.hide(fp);
			
			ft.commit();
			break;
		case 2:
			rb_2.setChecked(true);
			ft.hide(clf);
			ft.show(rcf);
			ft.hide(hf);
			ft.hide(fp);
			ft.commit();
			break;
		case 3:
			rb_4.setChecked(true);
			ft.hide(clf);
			ft.hide(rcf);
			ft.show(hf);
			ft.hide(fp);
			ft.commit();

			break;
		 
		default:
			break;
		}

	}

	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.gobackImage:
			finish();
			break;

		case R.id.rb_1:
			rb_1.setChecked(true);
			// Each tap opens a new transaction, because a committed FragmentTransaction cannot be
			// committed again.
			FragmentTransaction ft1 = mf.beginTransaction();

			ft1.show(clf);
			ft1.hide(rcf);
			ft1.hide(hf);
			ft1.hide(fp);
			ft1.commit();

			break;
		case R.id.rb_2:
			rb_2.setChecked(true);
			FragmentTransaction ft2 = mf.beginTransaction();

			ft2.hide(clf);
			ft2.show(rcf);
			ft2.hide(hf);
			ft2.hide(fp);
			ft2.commit();

			break;
		case R.id.rb_3:
			rb_3.setChecked(true);
			FragmentTransaction ft3 = mf.beginTransaction();

			ft3.hide(clf);
			ft3.hide(rcf);
			ft3.hide(hf);
			ft3.show(fp);
			ft3.commit();
			break;
		case R.id.rb_4:
			rb_4.setChecked(true);
			FragmentTransaction ft4 = mf.beginTransaction();

			ft4.hide(clf);
			ft4.hide(rcf);
			// The order of hide and show inside one transaction does not change the result,
			// because all four operations take effect together on commit.
			ft4.hide(fp);
			ft4.show(hf);
			ft4.commit();
			break;
		default:
			break;
		}

	}
}
