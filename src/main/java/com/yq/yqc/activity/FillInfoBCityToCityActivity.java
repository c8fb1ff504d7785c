/*
 * Second step of a region picker: lists the cities of the province passed in the intent and writes
 * the chosen one into the static UserInfoActivity.userInfo. onCreate snapshots the current city so
 * the back button can restore it; onStart runs initView, which reads the extras, requests the city
 * list and binds item clicks. ishome decides the outcome: 1 sets the home city and either opens
 * FillInfoBCityToTownActivity or ends the chain, 2 sets the destination city.
 */
package com.yq.yqc.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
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

public class FillInfoBCityToCityActivity extends Activity{
	
	private String TAG = "FillInfoBCityTownActivity";
	private ListView fill_info_bcity_lv;
	private List<ProvinceCity> provinceList;
	private ProvinceCity selectCity;
	private ProvinceCity preCity;
	private String title = "";
	/**
	 * Static so FillInfoBCityToTownActivity can finish this screen after a county is picked; it
	 * holds the most recently created instance.
	 */
	public static Activity mContext = null;
	String cityId = "";
	String cityName = "";
	
	
	private TextView gobackTitle;
	private TextView gobackAction;
	private LinearLayout gobackImage;
	private int ishome;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_fill_info_bcity);
		SetWindow.statusBarColor(FillInfoBCityToCityActivity.this, getResources().getColor(R.color.transparent2));
		mContext = this;
		// Saved before any click overwrites userInfo, so leaving through the back button puts the
		// original city back.
		cityId = UserInfoActivity.userInfo.getCity();
		cityName = UserInfoActivity.userInfo.getCityName();
		
	}
	@Override
	protected void onStart() {
		super.onStart();
		// initView runs on every start, so returning here re-reads the extras and requests the
		// list again.
		initView();
	}
	
	//初始化
	private void initView() {
		title = getIntent().getStringExtra("title");
		fill_info_bcity_lv = (ListView) findViewById(R.id.fill_info_bcity_lv);
		//抬头栏
		gobackImage = (LinearLayout) findViewById(R.id.gobackImage);
		gobackImage.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				UserInfoActivity.userInfo.setCity(cityId);
				UserInfoActivity.userInfo.setCityName(cityName);
				finish();
			}
		});
		gobackTitle = (TextView) findViewById(R.id.gobackTitle);
		gobackTitle.setText("选择城市");
		gobackAction  = (TextView) findViewById(R.id.gobackAction);
		gobackAction.setVisibility(View.GONE);
		
		// Expects a serializable ProvinceCity under "province", whose id drives the request, and
		// an int "ishome"; a missing ishome reads as 0, which matches neither branch of the click
		// handler.
		preCity = (ProvinceCity) getIntent().getExtras().get("province");
		ishome = getIntent().getExtras().getInt("ishome");
		fill_info_bcity_lv = (ListView) findViewById(R.id.fill_info_bcity_lv);
		getCity();//获得城市
		
		//选择城市
		fill_info_bcity_lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				selectCity = provinceList.get(position);
				if(ishome==1){
					UserInfoActivity.userInfo.setCity(selectCity.getId());
					UserInfoActivity.userInfo.setCityName(selectCity.getName());
					
					
					// Any isStraight other than exactly "1", including empty and the text "null",
					// opens the county screen; "1" clears the county and closes both this screen
					// and UserSelect.
					if(TextUtils.isEmpty(selectCity.getIsStraight()) || TextUtils.equals(selectCity.getIsStraight(), "null") || 
							!TextUtils.equals(selectCity.getIsStraight(), "1")){
						//选择区县
						Intent it = new Intent(mContext, FillInfoBCityToTownActivity.class);
						Bundle bundle = new Bundle();
						bundle.putSerializable("city",selectCity);
						bundle.putInt("ishome", ishome);
						it.putExtra("bundle", bundle);
						startActivity(it);
						
					}else{
						UserInfoActivity.userInfo.setCountyName("");
						UserInfoActivity.userInfo.setCounty("");
						UserSelect.mContext.finish();
						finish();
					}
				}else if(ishome==2){
					UserInfoActivity.userInfo.setCitydestination(selectCity.getId());
					UserInfoActivity.userInfo.setCitydestinationName(selectCity.getName());
					UserSelect.mContext.finish();
					finish();
				}
			}
		});
	}
	
	//请求城市
	private void getCity(){
		//检测网络
		if(NetworkUtil.isPingInternet()){
			//异步
			AsyncHttpClient client = new AsyncHttpClient();
			// Requests type 2 under the province id with a 20-second timeout; the county screen
			// uses the same endpoint with type 3.
			client.setTimeout(20000);
			RequestParams params = ParamsUtil.getParams();
			//请求参数
			params.put("type", 2);
			params.put("id", preCity.getId());
			client.get(HttpUrl.P_NOT_GET_ALL_PRVOINCE, params, new AsyncHttpResponseHandler() {
				@Override
				public void onSuccess(int arg0, Header[] arg1, byte[] arg2) {
					//获得城市列表
					String result = new String(arg2);
					Gson gson = new Gson();
					// The body is parsed as a JSON array of ProvinceCity, and the adapter's third
					// argument is true only for ishome 1. An empty or null list shows a toast,
					// sets result code 11 with empty city and county strings, and closes.
					provinceList = gson.fromJson(result,new TypeToken<List<ProvinceCity>>(){}.getType());
					if(provinceList!=null && provinceList.size()>0){
						if(ishome==1){
							fill_info_bcity_lv.setAdapter(new ProvinceItemAdapter(mContext, provinceList, true));
						}else{
							fill_info_bcity_lv.setAdapter(new ProvinceItemAdapter(mContext, provinceList, false));
						}
					}else{
						ToastUtils.showToast(mContext, getResources().getString(R.string.to_city_no_city));
						Intent it = getIntent();
						it.putExtra("city", "");
						it.putExtra("cityId", "");
						it.putExtra("county", "");
						it.putExtra("countyId","");
						setResult(11,it);
						finish();
					}
				}
				@Override
				public void onFailure(int arg0, Header[] arg1, byte[] arg2, Throwable arg3) {
					ToastUtils.showToast(FillInfoBCityToCityActivity.this, getResources().getString(R.string.time_out));
				}
			});
		}else{
			ToastUtils.showToast(FillInfoBCityToCityActivity.this, getResources().getString(R.string.network_connect_error));
		}
	}
	
	/**
	 * 返回区县信息
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only request and result code 22 are handled; the returned county is combined with
		// selectCity from the click handler and passed up with result code 11.
		if(requestCode==22 && resultCode==22){
			String county = data.getStringExtra("county");
			String countyId = data.getStringExtra("countyId");
			//设置
			Intent it = getIntent();
			it.putExtra("city", selectCity.getName());
			it.putExtra("cityId", selectCity.getId());
			it.putExtra("county", county);
			it.putExtra("countyId",countyId);
			setResult(11,it);
			finish();
			
		}
	}
	@Override
	protected void onResume() {
		super.onResume();
		ChatApplication.nm.cancelAll();
	}
}
