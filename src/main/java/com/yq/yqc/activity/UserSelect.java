/*
 * Lets the user pick one value for the profile held in the static UserInfoActivity.userInfo: a
 * sex, an age bracket or a province, chosen by the "selectType" extra (0, 1 or 2). setViewShow
 * shows the matching panel, and for types 1 and 2 it starts a POST whose response fills the age
 * list or the province list. Tapping a sex or an age writes straight into userInfo and closes the
 * screen. Tapping a province opens FillInfoBCityToCityActivity with the chosen ProvinceCity and
 * the "ishome" flag and leaves this screen open. The static mContext holds the running instance
 * until it finishes.
 */
package com.yq.yqc.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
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
import com.yq.yqc.base.BaseActivity;
import com.yq.yqc.bean.ProvinceCity;
import com.yq.yqc.net.HttpUrl;
import com.yq.yqc.utils.NetworkUtil;
import com.yq.yqc.utils.SetWindow;
import com.yq.yqc.utils.ToastUtils;

import java.io.Serializable;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class UserSelect extends BaseActivity{
	private ListView user_select, user_select_2;
	private LinearLayout select_2;
	private RadioButton sex_rb_1,sex_rb_2;
	private TextView sex_1;
	private TextView gobackAction, gobackTitle;
	private LinearLayout gobackImage;
	/**
	 * Filled by getProvince's response; a province tap indexes it by list position, so it must
	 * line up with the adapter's rows.
	 */
	private List<ProvinceCity> provinceList;
	/**
	 * Filled by postData's response and indexed by list position in the age click handler.
	 */
	private List<UserSelect.Age> ages;
	private int selectType;//性别 0  或者年龄层 1
	/**
	 * Not used here except to be forwarded in the Bundle to the city screen.
	 */
	private int ishome;
	// 当前类的实例
	public static Activity mContext = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.user_select);
		mContext = this;
		// getExtras() returns null when the launching Intent carries no extras, so callers must
		// always put "selectType" and "ishome" or this line throws.
		selectType = getIntent().getExtras().getInt("selectType");
		gobackAction = (TextView) findViewById(R.id.gobackAction);
		gobackAction.setVisibility(View.GONE);
		gobackTitle = (TextView)findViewById(R.id.gobackTitle);
		gobackImage = (LinearLayout)findViewById(R.id.gobackImage);
		user_select = (ListView) findViewById(R.id.user_select);
		user_select_2 = (ListView) findViewById(R.id.user_select_2);
		select_2 = (LinearLayout) findViewById(R.id.select_2);
		sex_1 = (TextView) findViewById(R.id.sex_1);
		ishome = getIntent().getExtras().getInt("ishome");

		// Must run after the views above are found, because it toggles their visibility and, for
		// types 1 and 2, starts the network load.
		setViewShow(getIntent().getExtras().getInt("selectType"));//selectType 性别 0  ，  年龄层 1  ， 省份 2
		// 设置系统状态栏颜色
		SetWindow.statusBarColor(this,getResources().getColor(R.color.transparent2));

		// All click handlers, including the back button, are attached only in this branch, so with
		// no userInfo the panel shows but no tap does anything.
		if(UserInfoActivity.userInfo != null){
			if(UserInfoActivity.userInfo.getSexName() == null){
				// With no sex set yet, the profile defaults to male with code "1", so neither the
				// label nor the radio group below starts empty.
				UserInfoActivity.userInfo.setSexName("男");
				UserInfoActivity.userInfo.setSex("1");
			}
			sex_1.setText(UserInfoActivity.userInfo.getSexName());

			sex_rb_1 = (RadioButton) findViewById(R.id.sex_rb_1);
			sex_rb_2 = (RadioButton) findViewById(R.id.sex_rb_2);

			if ("男".equals(UserInfoActivity.userInfo.getSexName())) {
				sex_rb_1.setChecked(true);
			} else if ("女".equals(UserInfoActivity.userInfo.getSexName())) {
				sex_rb_2.setChecked(true);
			}

			// Must come after the radio buttons are looked up, because it attaches listeners to
			// them.
			updateInfo();
		}

	}

	@Override
	protected void onDestroy() {
		// Clears the static reference only when this instance is the one stored and is really
		// closing, so a destroy during recreation, or of an older instance, does not wipe a live
		// instance's reference.
		if (isFinishing() && mContext == this) {
			mContext = null;
		}
		super.onDestroy();
	}

	/**
	 * A selectType other than 0, 1 or 2 leaves every panel as the layout declares it and starts no
	 * request.
	 */
	private void setViewShow(int selectType) {
		if(selectType == 0){
			user_select.setVisibility(View.GONE);
			user_select_2.setVisibility(View.GONE);
			select_2.setVisibility(View.VISIBLE);
			gobackTitle.setText("选择性别");
		}else if(selectType == 1){
			user_select.setVisibility(View.VISIBLE);
			user_select_2.setVisibility(View.GONE);
			select_2.setVisibility(View.GONE);
			gobackTitle.setText("选择年龄层");
			postData();
		}else if(selectType == 2){//省份选择
			user_select.setVisibility(View.GONE);
			user_select_2.setVisibility(View.VISIBLE);
			select_2.setVisibility(View.GONE);
			gobackTitle.setText("选择省份");
			getProvince();
		}


		
	}

	/**
	 * 年龄填充数据
	 */
	private void postData(){
		//判断网络
		if (NetworkUtil.isPingInternet()) {

			RequestParams params = ParamsUtil.getParams();
			//异步请求类
			AsyncHttpClient httpc = new AsyncHttpClient();
			// 设置请求时间
			httpc.setTimeout(20000);
			httpc.post(HttpUrl.P_NOT_SELECT, params, new AsyncHttpResponseHandler() {

				@Override
				public void onFailure(int statusCode, Header[] headers,
									  byte[] responseBody, Throwable error) {
					ToastUtils.showToast(UserSelect.this, getResources().getString(R.string.time_out));
				}

				@Override
				public void onSuccess(int statusCode, Header[] headers,
									  byte[] responseBody) {
					try {
						// The body must be a JSON object whose "listAgeLayer" array holds objects
						// with name and code fields; if parsing fails the exception is only
						// printed, ages keeps its previous value and no adapter is set.
						JSONObject result = new JSONObject(new String(responseBody));
						Gson gson = new Gson();
						ages = gson.fromJson(result.getJSONArray("listAgeLayer").toString(), new TypeToken<List<UserSelect.Age>>(){}.getType());
						user_select.setAdapter(new AgeAdapter(ChatApplication.getInstance(), ages));

					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			});
		} else {
			ToastUtils.showToast(this, getResources().getString(R.string.network_connect_error));
		}
	}

    /**
     * 获取省份
     */
    private void getProvince(){
        if (NetworkUtil.isPingInternet()) {

        	AsyncHttpClient httpc = new AsyncHttpClient();
        	RequestParams params = ParamsUtil.getParams();
			// The province request differs from the age request only by this extra "type" of "1"
			// and by the shape of its response.
			params.put("type", "1");
			httpc.setTimeout(20000);

        	httpc.post(HttpUrl.P_NOT_GET_ALL_PRVOINCE, params,new AsyncHttpResponseHandler(){
        		@Override
    			public void onSuccess(int statusCode, Header[] headers,
    						byte[] responseBody){
        			String result = new String(responseBody);
        			Gson gson = new Gson();
					// Unlike the age response, this body is parsed as a bare JSON array of
					// ProvinceCity objects.
					provinceList = gson.fromJson(result, new TypeToken<List<ProvinceCity>>(){}.getType());
					user_select_2.setAdapter(new ProvinceItemAdapter(ChatApplication.getInstance(),provinceList,true));
        		}
        		@Override
    			public void onFailure(int statusCode, Header[] headers,
    						byte[] responseBody, Throwable error) {
    			    ToastUtils.showToast(UserSelect.this, getResources().getString(R.string.time_out));
    			}
        	});

        } else {
			ToastUtils.showToast(UserSelect.this, getResources().getString(R.string.network_connect_error));
		}
    }


	private void updateInfo() {
		gobackImage.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});

		//选择年龄的话，就直接回到填写跳转
		user_select.setOnItemClickListener(new AdapterView.OnItemClickListener(){
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
									int position, long id) {
				// Rows exist only after postData has set the adapter, so ages is filled by then;
				// the code is stored as a string, e.g. code 3 becomes "3".
				UserInfoActivity.userInfo.setAgeLayerName(ages.get(position).getName());
				UserInfoActivity.userInfo.setAgeLayer(""+ages.get(position).getCode());
				UserSelect.this.finish();
			}

		});
		//点击省份后获取市
		user_select_2.setOnItemClickListener(new AdapterView.OnItemClickListener(){
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
									int position, long id) {
	    		Intent it = new Intent(getApplicationContext(), FillInfoBCityToCityActivity.class);
				Bundle bundle = new Bundle();
				//传給下一个activity的值
				bundle.putSerializable("province", (Serializable) provinceList.get(position));
				bundle.putInt("ishome", ishome);
				it.putExtras(bundle);
				// No finish() here, so this screen stays beneath the city screen.
				startActivity(it);
			}

		});
		
		// 选择性别监听
		sex_rb_1.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Male is stored as code "1" and female as code "2", the same pair that onCreate
				// uses for the default.
				UserInfoActivity.userInfo.setSexName("男");
				UserInfoActivity.userInfo.setSex("1");
				UserSelect.this.finish();

			}
		});

		// 选择性别监听
		sex_rb_2.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				UserInfoActivity.userInfo.setSexName("女");
				UserInfoActivity.userInfo.setSex("2");
				UserSelect.this.finish();
			}
		});

	}

	/**
	 * 年龄适配器
	 *
	 */
	class AgeAdapter extends BaseAdapter{
		private List<Age> ages;
		private Context context;


		public AgeAdapter(Context context,List<Age> ages) {
			this.context = context;
			this.ages = ages;
		}

		class ViewHolder{
			TextView name;
			RelativeLayout user_select_item;
			ImageView item_city_more;
		}


		public int getCount() {
			return ages.size();
		}

		public Object getItem(int position) {
			return ages.get(position);
		}

		public long getItemId(int position) {
			return position;
		}


		/**
		 * A new row inflates the province row layout and caches its views in the tag; a recycled
		 * row reuses the cached holder, so only the name text changes per position.
		 */
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder vh = null;

			if(convertView == null){
				vh = new ViewHolder();
				convertView = LayoutInflater.from(context).inflate(R.layout.item_province_list, null);
				vh.user_select_item = (RelativeLayout) convertView.findViewById(R.id.user_select_item);
				vh.name = (TextView) convertView.findViewById(R.id.item_city_name);
				vh.item_city_more = (ImageView) convertView.findViewById(R.id.item_city_more);
				// The arrow is hidden only when a row is inflated; recycled rows come from this
				// adapter and already have it hidden.
				vh.item_city_more.setVisibility(View.GONE);
				convertView.setTag(vh);
			}else{
				vh = (ViewHolder) convertView.getTag();
			}

			Age age =  ages.get(position);
			vh.name.setText(age.getName());

			return convertView;
		}

	}

	/**
	 * 年龄
	 *
	 */
	class Age implements Serializable {

		/**
		 * The no-argument constructor leaves name null and code 0 until Gson fills the fields by
		 * name from the response.
		 */
		public Age(){}
		public Age(String name, int code) {
			this.name = name;
			this.code = code;
		}
		private String name; // 年龄名称
		private int code; // 年龄code

		public String getName() {
			return name;
		}

		public void setName(String name) {
			this.name = name;
		}

		public int getCode() {
			return code;
		}

		public void setCode(int code) {
			this.code = code;
		}
	}
}
