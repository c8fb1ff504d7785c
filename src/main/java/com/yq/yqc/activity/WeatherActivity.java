/*
 * Shows one city's weather: today's values come from the StatusToday passed in the launching
 * Intent, and a posted request keyed by that object's city id returns air quality, sunrise and
 * sunset, and six forecast days. The fields are filled in order: onCreate reads the extras,
 * initView binds the header widgets, getViewPagerItem builds two pager pages, and then getWeather
 * posts the request. When the reply arrives, showWeather parses it and fills the header and both
 * pages. Each page holds three forecast days in a ViewHolderPager stored as the page's tag. A
 * page-change listener checks the radio button that matches the visible page.
 */
package com.yq.yqc.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.google.gson.Gson;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.yq.common.ParamsUtil;
import com.yq.yqc.R;
import com.yq.yqc.bean.WeatherStatusBean;
import com.yq.yqc.net.HttpUrl;
import com.yq.yqc.utils.BilingualImmersionUtils;
import com.yq.yqc.utils.DateUtils;
import com.yq.yqc.utils.NetworkUtil;
import com.yq.yqc.utils.ToastUtils;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;

public class WeatherActivity extends Activity implements View.OnClickListener {

	
	/**
	 * Holds the two forecast pages from viewLists; the listener in onCreate moves the dot radio
	 * buttons when the page changes.
	 */
	private ViewPager weather_future;// 未来几天的天气预报
	/**
	 * Always two views, each tagged with a ViewHolderPager; showWeather reads index 0 for days 0
	 * to 2 and index 1 for days 3 to 5.
	 */
	private List<View> viewLists;// 正常加到ViewPager里面的View
	private WeatherPagerAdapter adapter;
	// titlebar中的控件
	private ImageView goback_head;
	private TextView gobackTitle;
	/**
	 * Read from the Intent before initView runs, because initView puts it into the title bar.
	 */
	private String cityName="";
	/********************** 头部456控件 ****************************/
	// 左边的控件
	private TextView weather_temp;// 温度
	private TextView weather_phenomenon;// 晴 阴 或者风 雨等
	private TextView weather_date;// 今日星期 月 日 或者 明天
	// 中间的控件
	private TextView weather_fx;// 风向
	private TextView weather_fl;// 风力
	private TextView weather_aqi;// AQI
	private TextView weather_grade;// 空气的 良好
	// 右边的控件
	private TextView weather_sunRise;// 日出
	private TextView weather_sunRise_time;// 日出的时间
	private TextView weather_humidity; // 湿度
	private TextView weather_humidity_value; // 湿度
	private TextView weather_pm25; // pm...
	private TextView weather_pm25_value;// pm..的值
	private TextView weather_sunSet;// 日落
	private TextView weather_sunSet_time;// 日落的时间
	/****************************************************************/
	// viewpager底下的小圆圈
	private RadioButton weather_bottom_p1;
	private RadioButton weather_bottom_p2;
	/**
	 * Taken from the "weatherId" extra; getWeather reads its city id and showWeather reads today's
	 * figures from it rather than from the reply.
	 */
	private WeatherStatusBean.StatusToday statusToday=null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_weather);
		// 设置状态栏背景色
		BilingualImmersionUtils.systemUiHideStatus(this,
				getResources().getColor(R.color.transparent));
		Intent intent=getIntent();
		// Must be read before initView, which sets gobackTitle from cityName.
		cityName=intent.getStringExtra("cityName");
		statusToday=(WeatherStatusBean.StatusToday) intent.getSerializableExtra("weatherId");
		//初始化控件
		initView();
		// Builds the pages before getWeather, because showWeather reads the pages' tags and needs
		// them to exist.
		getViewPagerItem();
		/**
		 * 监听viewPager左右滑动显示哪个界面
		 */
		weather_future.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageScrollStateChanged(int arg0) {
			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
			}

			@Override
			public void onPageSelected(int position) {
				// There are only two pages, so position 0 or 1 picks a dot and any other value
				// leaves the dots as they are.
				switch (position) {
				case 0:
					weather_bottom_p1.setChecked(true);
					break;
				case 1:
					weather_bottom_p2.setChecked(true);
					break;

				default:
					break;
				}
			}
		});
		// Called last so every widget and page exists before the reply can reach showWeather.
		getWeather();
	}
	/**
	 * 获取天气
	 */
	private void getWeather(){
		if (NetworkUtil.isPingInternet()) {
			// With no data there is no city id to send, so the request is skipped and a failure
			// toast is shown instead.
			if(statusToday.getData()==null){
				ToastUtils.showToast(this, "天气查询失败");
			}else{
			AsyncHttpClient getUserInfo_httpc = new AsyncHttpClient();
			RequestParams params = ParamsUtil.getParams();
			// 20000 ms, so a request that takes longer than 20 s ends in onFailure and shows the
			// time-out toast.
			getUserInfo_httpc.setTimeout(20000);
			params.put("weatherId",statusToday.getData().getCityId());
			getUserInfo_httpc.post(HttpUrl.P_GETWEATHER, params,
					new AsyncHttpResponseHandler() {
						@Override
						public void onSuccess(int arg0, Header[] arg1,
								byte[] arg2) {
							// The body is decoded with the platform default charset and mapped by
							// Gson onto the whole WeatherStatusBean before it is shown.
							String result = new String(arg2);
							Gson gson=new Gson();
							WeatherStatusBean weatherStatusBean=gson.fromJson(result, WeatherStatusBean.class);
							showWeather(weatherStatusBean);
								
							}
                   	@Override
					public void onFailure(int arg0, Header[] arg1, byte[] arg2,
							Throwable arg3) {
						ToastUtils.showToast(WeatherActivity.this, getResources().getString(R.string.time_out));
					}
			});
			}
		} else {
			ToastUtils.showToast(this, getResources().getString(R.string.network_connect_error));
		}
	}
	
	private void showWeather (WeatherStatusBean weatherStatusBean){
		com.yq.yqc.bean.WeatherStatusBean.StatusForecast7Day statusForecast7Day=weatherStatusBean.getStatus();
		// Temperature, condition, wind and humidity come from the Intent's statusToday; the reply
		// supplies only the air, sun and forecast parts. Each empty value shows as a dash.
		weather_temp.setText(TextUtils.isEmpty(String.valueOf(statusToday.getData().getQw()))?"——":String.valueOf(statusToday.getData().getQw()));
		weather_phenomenon.setText(TextUtils.isEmpty(statusToday.getData().getTq())?"——":statusToday.getData().getTq());
		// Builds the date text with the "month" form of the last-update time, then appends " 今天".
		weather_date.setText(DateUtils.getWeekdayOrMonthString(statusToday.getData().getLastUpdate(), "month")+" 今天");
		weather_fx.setText(TextUtils.isEmpty(statusToday.getData().getFx())?"——":statusToday.getData().getFx());
		weather_fl.setText(TextUtils.isEmpty(statusToday.getData().getFl())?"——":statusToday.getData().getFl());
		// The percent sign is added only when humidity is present, so an empty value shows as a
		// plain dash.
		weather_humidity_value.setText(TextUtils.isEmpty(statusToday.getData().getSd())?"——":statusToday.getData().getSd()+"%");
		com.yq.yqc.bean.WeatherStatusBean.StatusAirData statusAirData=weatherStatusBean.getStatusAir().getData();
		// A missing air block or an empty grade shows a dash, and the same test guards PM2.5 on
		// the next line.
		weather_grade.setText((statusAirData==null||TextUtils.isEmpty(statusAirData.getGrade()))?"——":statusAirData.getGrade());
		weather_pm25_value.setText((statusAirData==null||TextUtils.isEmpty(statusAirData.getPm25()))?"——":statusAirData.getPm25());
		com.yq.yqc.bean.WeatherStatusBean.StatusGetsuninfoData detsuninfoData=weatherStatusBean.getStatusGetsuninfo().getData();
		if (detsuninfoData!=null) {
			// Drops the last three characters of the time, so 06:12:00 shows as 06:12; if there is
			// no sun block, both labels keep their layout text.
			weather_sunRise_time.setText(TextUtils.isEmpty(detsuninfoData.getSunRise())?"——":(detsuninfoData.getSunRise().substring(0, detsuninfoData.getSunRise().length()-3)));
			weather_sunSet_time.setText(TextUtils.isEmpty(detsuninfoData.getSunSet())?"——":(detsuninfoData.getSunSet().substring(0, detsuninfoData.getSunSet().length()-3)));
		}
		// The holder comes from the tag that getItemView set, so the cast matches only views built
		// there.
		ViewHolderPager vh=(ViewHolderPager) viewLists.get(0).getTag();
		// Forecast indexes 0 to 5 are split three per page, so the reply's list must hold at least
		// six entries.
		setViewHolder(vh.weather_item_date1,vh.weather_item_icon1,vh.weather_item_phenomenon1,vh.weather_item_temp1, statusForecast7Day,0);
		setViewHolder(vh.weather_item_date2,vh.weather_item_icon2,vh.weather_item_phenomenon2,vh.weather_item_temp2, statusForecast7Day,1);
		setViewHolder(vh.weather_item_date3,vh.weather_item_icon3,vh.weather_item_phenomenon3,vh.weather_item_temp3, statusForecast7Day,2);
		ViewHolderPager vh1=(ViewHolderPager) viewLists.get(1).getTag();
		setViewHolder(vh1.weather_item_date1,vh1.weather_item_icon1,vh1.weather_item_phenomenon1,vh1.weather_item_temp1, statusForecast7Day,3);
		setViewHolder(vh1.weather_item_date2,vh1.weather_item_icon2,vh1.weather_item_phenomenon2,vh1.weather_item_temp2, statusForecast7Day,4);
		setViewHolder(vh1.weather_item_date3,vh1.weather_item_icon3,vh1.weather_item_phenomenon3,vh1.weather_item_temp3, statusForecast7Day,5);
	}
	
	private void setViewHolder(TextView date,ImageView icon,TextView phenomenon,TextView temp,WeatherStatusBean.StatusForecast7Day statusForecast7Day,int index){
		// Picks the forecast entry for this slot; index is 0 to 5 as passed by showWeather.
		com.yq.yqc.bean.WeatherStatusBean.StatusForecast7DayDataList statusForecast7DayDataList=statusForecast7Day.getData().getList().get(index);
		// The first two days get fixed labels, and later days use the weekday string built from
		// their own date.
		if(index==0){
			date.setText("今天");
		}else if(index==1){
			date.setText("明天");
		}else{
			date.setText(DateUtils.getWeekdayOrMonthString(statusForecast7DayDataList.getDate(), ""));
		}
		// The icon key is the day's numeric condition plus "_0"; for example 3 gives "3_0", which
		// is then mapped to a drawable.
		icon.setImageResource(WeatherStatusBean.getImageResourceId(statusForecast7DayDataList.getNumtq1()+"_0"));
		phenomenon.setText(statusForecast7DayDataList.getTq1());
		// For example qw1 18 and qw2 25 give "18°～25°".
		temp.setText(statusForecast7DayDataList.getQw1()+"°～"+statusForecast7DayDataList.getQw2()+"°");
	}
	/**
	 * 填充控件
	 */
	private void initView() {
		goback_head = (ImageView) findViewById(R.id.goback_head);
		gobackTitle = (TextView) findViewById(R.id.gobackTitle);
		// Both title-bar views get this listener, but onClick acts only on the goback_head id.
		goback_head.setOnClickListener(this);
		gobackTitle.setOnClickListener(this);
		gobackTitle.setText(cityName);
		// -----------------
		weather_temp = (TextView) findViewById(R.id.weather_temp);
		weather_phenomenon = (TextView) findViewById(R.id.weather_phenomenon);
		weather_date = (TextView) findViewById(R.id.weather_date);

		weather_fx = (TextView) findViewById(R.id.weather_fx);
		weather_fl = (TextView) findViewById(R.id.weather_fl);
		weather_aqi = (TextView) findViewById(R.id.weather_aqi);
		weather_grade = (TextView) findViewById(R.id.weather_grade);
		
		weather_sunRise = (TextView) findViewById(R.id.weather_sunRise);
		weather_sunRise_time = (TextView) findViewById(R.id.weather_sunRise_time);
		weather_humidity = (TextView) findViewById(R.id.weather_humidity);
		weather_humidity_value=((TextView) findViewById(R.id.weather_humidity_value));
		weather_pm25=(TextView) findViewById(R.id.weather_pm25);
		weather_pm25_value=(TextView) findViewById(R.id.weather_pm25_value);
		weather_sunSet = (TextView) findViewById(R.id.weather_sunSet);
		weather_sunSet_time = (TextView) findViewById(R.id.weather_sunSet_time);
		weather_future = (ViewPager) findViewById(R.id.weather_future);
		weather_bottom_p1 = (RadioButton) findViewById(R.id.weather_bottom_p1);
		weather_bottom_p2 = (RadioButton) findViewById(R.id.weather_bottom_p2);

	}

	/**
	 * 加载 ViewPager page view 添加到 adapter 并设置给viewPager
	 */
	private void getViewPagerItem() {
		// Two pages are created for the six forecast days, three days per page.
		viewLists = new ArrayList<View>();
		viewLists.add(getItemView());
		viewLists.add(getItemView());
		adapter = new WeatherPagerAdapter(viewLists);
		weather_future.setAdapter(adapter);

	}

	/**
	 * 生成viewpager中 两个 item 定义一个 ViewHolder 方便设置值
	 */
	@NonNull
	private View getItemView() {

		ViewHolderPager vhp = new ViewHolderPager();
		getLayoutInflater();
		// Inflated with no parent, so the view can later be attached by the adapter's
		// instantiateItem.
		View v = LayoutInflater.from(
				getApplicationContext()).inflate(
				R.layout.activity_weather_bottom_item, null);
		// 第一组内容
		vhp.weather_item_date1 = (TextView) v
				.findViewById(R.id.weather_item_date1);
		vhp.weather_item_icon1 = (ImageView) v
				.findViewById(R.id.weather_item_icon1);
		vhp.weather_item_phenomenon1 = (TextView) v
				.findViewById(R.id.weather_item_phenomenon1);
		vhp.weather_item_temp1 = (TextView) v
				.findViewById(R.id.weather_item_temp1);
		// 第二组内容
		vhp.weather_item_date2 = (TextView) v
				.findViewById(R.id.weather_item_date2);
		vhp.weather_item_icon2 = (ImageView) v
				.findViewById(R.id.weather_item_icon2);
		vhp.weather_item_phenomenon2 = (TextView) v
				.findViewById(R.id.weather_item_phenomenon2);
		vhp.weather_item_temp2 = (TextView) v
				.findViewById(R.id.weather_item_temp2);
		// 第三组内容
		vhp.weather_item_date3 = (TextView) v
				.findViewById(R.id.weather_item_date3);
		vhp.weather_item_icon3 = (ImageView) v
				.findViewById(R.id.weather_item_icon3);
		vhp.weather_item_phenomenon3 = (TextView) v
				.findViewById(R.id.weather_item_phenomenon3);
		vhp.weather_item_temp3 = (TextView) v
				.findViewById(R.id.weather_item_temp3);
		// Stores the holder so showWeather can reach the twelve child views without calling
		// findViewById again.
		v.setTag(vhp);
		return v;
	}

	@Override
	public void onClick(View v) {
		// Only the back icon's id leads to onBackPressed; any other id falls to default and does
		// nothing.
		switch (v.getId()) {
		case R.id.goback_head:
			onBackPressed();
			break;
		default:
			break;
		}
	}

	/******************************************************** ViewHolder **********************************************/
	private class ViewHolderPager {
		/**
		 * One group of date, icon, condition and temperature views for each of the three day slots
		 * on a page.
		 */
		TextView weather_item_date1;
		ImageView weather_item_icon1;
		TextView weather_item_phenomenon1;
		TextView weather_item_temp1;

		// 第二组内容
		TextView weather_item_date2;
		ImageView weather_item_icon2;
		TextView weather_item_phenomenon2;
		TextView weather_item_temp2;
		// 第三组内容
		TextView weather_item_date3;
		ImageView weather_item_icon3;
		TextView weather_item_phenomenon3;
		TextView weather_item_temp3;
	}
	/**************************************************** PagerAdapter ******************************************/
	private class WeatherPagerAdapter extends PagerAdapter {
		/**
		 * Keeps the given list as it is; the pages are built once and reused, never recreated per
		 * position.
		 */
		public WeatherPagerAdapter(List<View> vlist) {
			list = vlist;
		}

		private List<View> list;

		@Override
		public boolean isViewFromObject(View arg0, Object arg1) {
			// instantiateItem returns the view itself as its key, so identity comparison is
			// enough.
			return arg0 == arg1;
		}

		@Override
		public int getCount() {
			return list.size();
		}
		// 先从容器中移除再重新加入同一个视图
		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			View view = list.get(position);  
	        // Removing first means a page that is still attached is never added to the container a
	        // second time.
	        container.removeView(view);  
	        container.addView(view);  
	        return view; 
		}

		// 视图保留在容器中，不在此移除
		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
		}

	}

}
