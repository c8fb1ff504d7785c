/*
 * Last step of the region picker: lists the counties of the city passed in the "bundle" extra and,
 * when ishome is 1, writes the chosen county into UserInfoActivity.userInfo. initView runs on each
 * onStart, reads the extras, requests the list and binds clicks. A click finishes UserSelect,
 * FillInfoBCityToCityActivity through its static mContext, and this screen, closing the whole
 * chain.
 */
package com.yq.yqc.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.yq.chat.ChatApplication;
import com.yq.common.ParamsUtil;
import com.yq.yqc.R;
import com.yq.yqc.adapter.ProvinceItemAdapter;
import com.yq.yqc.bean.ProvinceCity;
import com.yq.yqc.net.HttpUrl;
import com.yq.yqc.utils.NetworkUtil;
import com.yq.yqc.utils.SetWindow;
import com.yq.yqc.utils.ToastUtils;

import java.util.List;

import org.apache.http.Header;

public class FillInfoBCityToTownActivity extends Activity{
	
	private String TAG = "FillInfoBCityToTownActivity";
	private ListView fill_info_bcity_lv;
	private List<ProvinceCity> provinceList;
	private ProvinceCity selectCity;
	private ProvinceCity preCity;
	private Context mContext;
	
	private TextView gobackTitle;
	private TextView gobackAction;
	private LinearLayout gobackImage;
	private int ishome;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_fill_info_bcity);
		mContext = this;
		SetWindow.statusBarColor(FillInfoBCityToTownActivity.this, getResources().getColor(R.color.transparent2));
	}
	@Override
	protected void onStart() {
		super.onStart();
		initView();
	}
	
	//初始化
	private void initView() {
		fill_info_bcity_lv = (ListView) findViewById(R.id.fill_info_bcity_lv);
		//抬头栏
		gobackImage = (LinearLayout) findViewById(R.id.gobackImage);
		gobackImage.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		gobackTitle = (TextView) findViewById(R.id.gobackTitle);
		gobackTitle.setText("选择区县");
		gobackAction  = (TextView) findViewById(R.id.gobackAction);
		gobackAction.setVisibility(View.GONE);
		
		
		// Both values come from the Bundle stored under "bundle" by the city screen, holding the
		// ProvinceCity under "city" and the int "ishome".
		preCity = (ProvinceCity) getIntent().getBundleExtra("bundle").get("city");
		ishome = getIntent().getBundleExtra("bundle").getInt("ishome");
		fill_info_bcity_lv = (ListView) findViewById(R.id.fill_info_bcity_lv);
		getTown();
		//选择区县
		fill_info_bcity_lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				selectCity = provinceList.get(position);
				// Only the home flow stores a county; for other ishome values the click just
				// closes the chain.
				if(ishome==1){
					UserInfoActivity.userInfo.setCountyName(selectCity.getName());
					UserInfoActivity.userInfo.setCounty(selectCity.getId());
				}
				// Relies on UserSelect.mContext and FillInfoBCityToCityActivity.mContext pointing
				// at live screens; the latter is set in that screen's onCreate.
				UserSelect.mContext.finish();
				FillInfoBCityToCityActivity.mContext.finish();
				finish();
			}
		});
	}
	
	//请求区县
	private void getTown(){
		//检测网络
		if(NetworkUtil.isPingInternet()){
			//异步
			AsyncHttpClient client = new AsyncHttpClient();
			RequestParams params = ParamsUtil.getParams();
			//请求参数
			params.put("type", 3);
			params.put("id", preCity.getId());
			client.setTimeout(20000);
			client.get(HttpUrl.P_NOT_GET_ALL_PRVOINCE, params, new AsyncHttpResponseHandler() {
				@Override
				public void onSuccess(int arg0, Header[] arg1, byte[] arg2) {
					//获得区县列表
					String result = new String(arg2);
					Gson gson = new Gson();
					// The list is kept in provinceList because the click handler indexes it by row
					// position.
					provinceList = gson.fromJson(result,new TypeToken<List<ProvinceCity>>(){}.getType());
					if(provinceList!=null && provinceList.size()>0){
						fill_info_bcity_lv.setAdapter(new ProvinceItemAdapter(mContext, provinceList, false));
					}else{
						ToastUtils.showToast(mContext, getResources().getString(R.string.to_city_no_county));
						Intent it = getIntent();
						it.putExtra("county", "");
						it.putExtra("countyId","");
						setResult(22,it);
						finish();
					}
				}
				@Override
				public void onFailure(int arg0, Header[] arg1, byte[] arg2, Throwable arg3) {
					ToastUtils.showToast(mContext, getResources().getString(R.string.time_out));
				}
			});
		}else{
			ToastUtils.showToast(mContext, getResources().getString(R.string.network_connect_error));
		}
	}
	@Override
	protected void onResume() {
		super.onResume();
		ChatApplication.nm.cancelAll();
	}
}
