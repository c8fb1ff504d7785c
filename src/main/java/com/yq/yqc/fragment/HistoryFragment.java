/*
 * Lists the cities in the stored history and returns the one the user taps to the host activity.
 * showHistoryCitys reads the history through HistoryCityService and keeps only cities for which
 * showCityName finds a usable name. Because the filtered list backs the adapter, a tapped position
 * indexes the same list. The tapped City is copied into a com.yq.yqc.utils.City, put in the result
 * Intent under "city", and the activity is then finished.
 */
package com.yq.yqc.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.yq.yqc.R;
import com.yq.yqc.adapter.HistoryAdapter;
import com.yq.yqc.bean.City;
import com.yq.yqc.dao.HistoryCityService;

import java.util.ArrayList;
import java.util.List;

public class HistoryFragment extends Fragment{

	private Context context;
	private View view;
	private ListView history_lv;
	List<City> historyCitys= null;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		context = getActivity();
		
		//查询历史记录
		showHistoryCitys();
		
		view = inflater.inflate(R.layout.history_fragment, null);
		history_lv = (ListView) view.findViewById(R.id.history_lv);
		
		//ListView条目的点击事件
		history_lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			// position indexes historyCitys, the same list passed to HistoryAdapter, so
			// filtered-out cities never change the index.
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				
				//按位置取出City数据
				City city = historyCitys.get(position);
				
				//转化工具类City类型
				com.yq.yqc.utils.City cityData = new com.yq.yqc.utils.City();
				
				//给工具类城市对象赋值
				cityData.setCoordX(city.getCoordX());
				cityData.setCoordY(city.getCoordY());
				cityData.setProvince(city.getProvince());
				cityData.setCity(city.getMcity());
				cityData.setDistrict(city.getDistrict());
				// The numeric getCity() value is stored as the number, while the name comes from
				// getMcity().
				cityData.setNumber(String.valueOf(city.getCity()));
				
				//创建Intent传递被选中的城市
                Intent intent = new Intent();
                
                //创建Bundle，存放Bundle的数据
                Bundle bundle = new Bundle();
                
                //存放数据
                bundle.putSerializable("city", cityData);
                
                //把Bundle放入Intent
                intent.putExtras(bundle);

                //返回结果值给上一个Activity
                getActivity().setResult(Activity.RESULT_CANCELED, intent);
                
                //finish当前Activity
                getActivity().finish();
			}
		});
		
		context = getActivity();
		// With no stored cities no adapter is set, so the list stays blank.
		if(null!=historyCitys&&historyCitys.size()>0){
			HistoryAdapter ha = new HistoryAdapter(context,historyCitys);
			history_lv.setAdapter(ha);
		}
		return view;
	}
	 public void showHistoryCitys(){
	    	
	    	// Runs before the view is inflated because it only needs the activity, not the view.
	    	HistoryCityService cityService = new HistoryCityService(getActivity());
	    	historyCitys = new ArrayList<City>();
	    	List<City> historyCity = cityService.getScrollData();
	    	for (City city : historyCity) {
	    		// A city is dropped when district, city name and province are all empty or equal
	    		// to the literal "null".
	    		if(!TextUtils.isEmpty(showCityName(city))){
	    			historyCitys.add(city);
	    		}
			}
	    	
	 }
	 /**
	  * Picks the most specific name. For example, district "null", mcity "Suzhou" and province
	  * "Jiangsu" give "Suzhou". It returns "" when all three are empty or "null".
	  */
	 private String showCityName(City city) {
		 String cityName="";
		 if(!TextUtils.isEmpty(city.getDistrict())&&!TextUtils.equals(city.getDistrict(), "null")){
			 cityName=city.getDistrict();
		        }else if(!TextUtils.isEmpty(city.getMcity())&&!TextUtils.equals(city.getMcity(), "null")){
		        	cityName=city.getMcity();
		        }else if(!TextUtils.isEmpty(city.getProvince())&&!TextUtils.equals(city.getProvince(), "null")){
		        	cityName=city.getProvince();
		        } return cityName; }

}
