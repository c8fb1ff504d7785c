/*
 * Loads the province list once the view is made, flattens every province's full city list into one
 * list, sorts it by Chinese collation and shows the names. citys and names are parallel lists:
 * names is rebuilt from citys after each sort, and a tap uses its row position to index citys, so
 * the two must change together. Network and parse failures only change the loading text.
 */
package com.yq.yqc.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.yq.common.ParamsUtil;
import com.yq.yqc.R;
import com.yq.yqc.bean.City;
import com.yq.yqc.net.HttpUrl;
import com.yq.yqc.utils.HttpClientUtil;
import com.yq.yqc.utils.NetworkUtil;

import java.text.Collator;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 全国: every city the server knows, in Chinese name order. A pick goes back to the caller the way
 * HistoryFragment does it: a utils.City under "city" with RESULT_CANCELED.
 */
public class CityListFragment extends Fragment {
	private List<City> citys = new ArrayList<City>();
	private List<String> names = new ArrayList<String>();
	private ArrayAdapter<String> adapter;
	private TextView loading;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.city_list_all_fragment, container, false);
		loading = (TextView) view.findViewById(R.id.city_all_loading);
		ListView listView = (ListView) view.findViewById(R.id.city_all_list);
		adapter = new ArrayAdapter<String>(getActivity(), android.R.layout.simple_list_item_1, names);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
				City city = citys.get(position);
				// Copies the picked bean into the utils.City type the caller reads, with the id as
				// text.
				com.yq.yqc.utils.City cityData = new com.yq.yqc.utils.City();
				cityData.setNumber(String.valueOf(city.getCity()));
				cityData.setCity(city.getCityName());
				cityData.setProvince(city.getProvince());
				cityData.setCoordX(city.getCoordX());
				cityData.setCoordY(city.getCoordY());
				Intent intent = new Intent();
				Bundle bundle = new Bundle();
				bundle.putSerializable("city", cityData);
				intent.putExtras(bundle);
				getActivity().setResult(Activity.RESULT_CANCELED, intent);
				getActivity().finish();
			}
		});
		getCityList();
		return view;
	}

	/** 全部城市: every province's cities from the province list */
	private void getCityList() {
		// Without a connection no request is sent and nothing retries.
		if (!NetworkUtil.isPingInternet()) {
			loading.setText(getResources().getString(R.string.network_connect_error));
			return;
		}
		HttpClientUtil.getAsyncHttpClient().post(HttpUrl.P_PROVINCE_LIST, ParamsUtil.getParams(), new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				try {
					JSONArray provinces = new JSONObject(new String(responseBody)).getJSONArray("provinceList");
					// Cleared before filling so a repeated answer does not add duplicates.
					citys.clear();
					for (int i = 0; i < provinces.length(); i++) {
						JSONObject p = provinces.getJSONObject(i);
						// Only allCity is read and recommended cities are ignored; a province
						// missing datas or allCity throws and ends the whole parse.
						List<City> all = new Gson().fromJson(p.getJSONObject("datas").getJSONArray("allCity").toString(),
								new TypeToken<List<City>>() {
								}.getType());
						for (City c : all) {
							// optString gives "" when provinceName is missing.
							c.setProvince(p.optString("provinceName"));
							citys.add(c);
						}
					}
					showCitys();
				} catch (Exception e) {
					loading.setText("加载失败");
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
				// getResources throws once the fragment is detached, so the error text is set only
				// while it is still added.
				if (isAdded()) {
					loading.setText(getResources().getString(R.string.time_out));
				}
			}
		});
	}

	private void showCitys() {
		// Orders by Chinese collation rules rather than by raw character code.
		final Collator collator = Collator.getInstance(Locale.CHINA);
		Collections.sort(citys, new Comparator<City>() {
			@Override
			public int compare(City a, City b) {
				// String.valueOf turns a null name into "null" so compare never sees null.
				return collator.compare(String.valueOf(a.getCityName()), String.valueOf(b.getCityName()));
			}
		});
		names.clear();
		for (City c : citys) {
			names.add(c.getCityName());
		}
		adapter.notifyDataSetChanged();
		// The label shows only when no city came back; its text is set either way but stays hidden
		// otherwise.
		loading.setVisibility(citys.isEmpty() ? View.VISIBLE : View.GONE);
		loading.setText("暂无城市");
	}
}
