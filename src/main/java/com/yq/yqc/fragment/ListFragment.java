/*
 * Shows a paged list of shops fetched by POST from the destination-shop endpoint, filtered by
 * values passed in the fragment's argument Bundle. initView reads the arguments, builds the
 * request map (including region names taken from scenicAreaName), sets up the XListView and
 * adapter, and issues the first request. getDestinationShopList keeps that map in map_his, so
 * onRefresh and onLoadMore can resend it with only pageNumber changed. Page 1 replaces the adapter
 * contents and later pages are appended; each received page is also passed to the host via setV,
 * so the host activity must be a ShangPuActivity.
 */
package com.yq.yqc.fragment;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.yq.chat.ChatApplication;
import com.yq.common.ParamsUtil;
import com.yq.yqc.R;
import com.yq.yqc.activity.CommodityMainActivity;
import com.yq.yqc.activity.ScenicspotActivity;
import com.yq.yqc.activity.ShangPuActivity;
import com.yq.yqc.adapter.MyAdapter;
import com.yq.yqc.bean.SPModel;
import com.yq.yqc.net.HttpUrl;
import com.yq.yqc.utils.NetworkUtil;
import com.yq.yqc.utils.ToastUtils;
import com.yq.yqc.view.xlistview.XListView;
import com.yq.yqc.widget.DiversityProgressDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ListFragment extends Fragment implements AdapterView.OnItemClickListener,XListView.IXListViewListener{
	
	private Context context=getActivity();
	private XListView mListView;
	private List<SPModel> datas;
	public MyAdapter adapter;
	/**
	 * Filter values copied from the arguments; isFavor defaults to "0", and round, coordX and
	 * coordY default to "".
	 */
	private String orderBy,serviceTypeIds,scenicId ,scenicAreaName,isFavor,round,coordX,coordY;
	private SharedPreferences shared;
	/**
	 * One-based page counter; onRefresh resets it to 1, onLoadMore increments it, and every
	 * request re-reads it from the map's pageNumber entry.
	 */
	public int pageNumber = 1;
	private LinearLayout kongbai_hint,netwoek_error_lay;//数据加载暂无数据提示、网络请求失败提示
	private TextView no_data_hint;
	
	public static final String TAG=ListFragment.class.getSimpleName();
	
	/**
	 * The map of the last request, shared with onRefresh and onLoadMore, which overwrite its
	 * pageNumber entry; it is null until initView makes the first request.
	 */
	private Map<String,String> map_his;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.listfragment, null);
		initView(view);
		return view;
	}

	private void initView(View view) {
		// The arguments must be present and must contain scenicAreaName, since split is called on
		// it below.
		Bundle bundle = this.getArguments();
		orderBy = bundle.getString("orderBy");
		serviceTypeIds = bundle.getString("serviceTypeIds");
		scenicId=bundle.getString("scenicId");
		scenicAreaName=bundle.getString("scenicAreaName");
		isFavor=bundle.getString("isFavor","0");
		shared = ChatApplication.getUserBInfoShared();
		round=bundle.getString("round","");
		coordX=bundle.getString("coordX","");
		coordY=bundle.getString("coordY","");
		
		
		Map<String,String> map = new HashMap<String, String>();
		map.put("pageNumber", ""+pageNumber);
		map.put("orderBy", orderBy);
		map.put("serviceTypeIds", serviceTypeIds);
		map.put("isFavor", isFavor);
		map.put("bId", scenicId);
		map.put("userId", shared.getString("userId", ""));
		map.put("coordX", coordX);
		map.put("coordY", coordY);
		map.put("round", round);
		map.put("isMain", "2");
		
		// Splits the area name on "-": "A-B" gives provinceName A and cityName B with no county,
		// "A-B-C" fills all three, a name without a dash falls back to the location stored in
		// shared preferences, and four or more parts add no region names.
		String[] address = scenicAreaName.split("-");
		switch (address.length) {
		case 1:
			map.put("provinceName", shared.getString("province",""));
			map.put("cityName", shared.getString("city",""));
			map.put("countyName", shared.getString("county",""));
			break;
		case 2:
			map.put("provinceName", address[0]);
			map.put("cityName", address[1]);
			break;
		case 3:
			map.put("provinceName", address[0]);
			map.put("cityName", address[1]);
			map.put("countyName", address[2]);
			break;

		default:
			break;
		}
		
		mListView = (XListView) view.findViewById(R.id.listFragment_listView);
		mListView.setPullRefreshEnable(true);
		mListView.setPullLoadEnable(true);
		kongbai_hint=(LinearLayout)view.findViewById(R.id.kongbai_hint);
		netwoek_error_lay=(LinearLayout)view.findViewById(R.id.netwoek_error_lay);
		no_data_hint=(TextView)view.findViewById(R.id.no_data_hint);
		datas = new ArrayList<SPModel>();
		// The adapter needs jname from the host, so this cast fails unless the fragment sits in a
		// ShangPuActivity.
		adapter = new MyAdapter(datas, getActivity(),((ShangPuActivity)getActivity()).jname);
		adapter.setType(orderBy, serviceTypeIds);
		mListView.setAdapter(adapter);
		// The first page is requested before the click and pull listeners are attached.
		getDestinationShopList(map);
		mListView.setOnItemClickListener(this);
		mListView.setXListViewListener(this);

	}
	
	public void getDestinationShopList(final Map<String, String> map){
		// Without connectivity no request is sent; only the network error layout is shown.
		if(NetworkUtil.isPingInternet()){
			netwoek_error_lay.setVisibility(View.GONE);
			
			DiversityProgressDialog.showDialogForLoading(getActivity(), "数据加载中...", true);
			AsyncHttpClient getDestinationShopList = new AsyncHttpClient();
			RequestParams params = ParamsUtil.getParams();
			// Stores the same map object, not a copy, so later puts in onRefresh and onLoadMore
			// change this map.
			map_his = map;
			
			// Keeps pageNumber in step with the map, so the success handler can tell the first
			// page from later ones.
			pageNumber = Integer.valueOf(map.get("pageNumber"));
			for (String k : map.keySet()) {
				String v = map.get(k);
				params.put(k, v);
			}
			
			getDestinationShopList.setTimeout(20000);
			getDestinationShopList.post(HttpUrl.P_NOT_GET_DESTINATION_SHOP_LIST, params, new AsyncHttpResponseHandler() {
				@Override
				public void onSuccess(int arg0, Header[] arg1, byte[] arg2) {
					DiversityProgressDialog.hideDialogForLoading();
					// Stops both the refresh and the load-more spinner, whichever started the
					// request, and re-enables loading before the page size is checked below.
					mListView.stopLoadMore();
					mListView.stopRefresh();
					mListView.setFooterHint("加载更多",true);
					mListView.setPullLoadEnable(true);
					try {
						JSONObject result = new JSONObject(new String(arg2));
						// A flag of 1 means success; the rows are read from datas.list and
						// converted by Gson into SPModel objects.
						if(result.getInt("flag")==1){
							Gson g = new Gson();
							result.getString("orderBy");
							JSONObject datas1=result.getJSONObject("datas");
							JSONArray list = datas1.getJSONArray("list");
							
							datas=g.fromJson(list.toString(), new TypeToken<List<SPModel>>(){}.getType());
							// The empty-state hint appears only for an empty first page; an empty
							// later page leaves the rows already shown. isFavor "1" selects the
							// favourites wording of the hint.
							if(datas.size()<=0 && pageNumber == 1){
								kongbai_hint.setVisibility(View.VISIBLE);
								mListView.setVisibility(View.GONE);
								if("1".equals(map.get("isFavor"))){
									no_data_hint.setText("暂无收藏数据");
								}else{
									no_data_hint.setText("一大波商户正在入驻中\n请尝试切换类型查看");
								}
								
							}else{
								kongbai_hint.setVisibility(View.GONE);
								mListView.setVisibility(View.VISIBLE);
							}
							if(pageNumber != 1)
								adapter.addRes(datas);
							else
								adapter.updateRes(datas);
							
							// A page of 20 items or fewer sets the end-of-list footer; below 4
							// items pulling to load is switched off entirely. Example: 15 items
							// show the end hint with loading still enabled, while 3 items disable
							// it.
							if(datas != null
									&& datas.size() <= 20) {
								if(datas.size() < 4) {
									mListView.setPullLoadEnable(false);
								}
								mListView.setFooterHint("到底了",false);
							}
							
							// Only the page just received is passed to the host, not the whole
							// list.
							ShangPuActivity y=(ShangPuActivity)getActivity();
							y.setV(datas);
						}else{
							Toast.makeText(getActivity(), "数据请求失败，请重新请求数据", Toast.LENGTH_SHORT).show();
						}
					} catch (JSONException e) {
						e.printStackTrace();
						DiversityProgressDialog.hideDialogForLoading();
						kongbai_hint.setVisibility(View.VISIBLE);
						mListView.setVisibility(View.GONE);
						netwoek_error_lay.setVisibility(View.GONE);
					}
				}
				
				@Override
				public void onFailure(int arg0, Header[] arg1, byte[] arg2,
						Throwable arg3) {
					DiversityProgressDialog.hideDialogForLoading();
					mListView.stopLoadMore();
					mListView.stopRefresh();
					kongbai_hint.setVisibility(View.VISIBLE);
					mListView.setVisibility(View.GONE);
					netwoek_error_lay.setVisibility(View.GONE);
					// Any failed request, including a timeout, hides the list and shows the empty
					// hint along with the timeout message.
					ToastUtils.showToast(getActivity(), getResources().getString(R.string.time_out));
				}
			});
		}else{
			DiversityProgressDialog.hideDialogForLoading();
			kongbai_hint.setVisibility(View.GONE);
			mListView.setVisibility(View.GONE);
			netwoek_error_lay.setVisibility(View.VISIBLE);
			ToastUtils.showToast(getActivity(), getResources().getString(R.string.network_connect_error));
		}
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Subtracts 1 because XListView counts its header as position 0.
		String bId =adapter.getItem(position-1).getbId();
		String shopType = adapter.getItem(position-1).getShopType();
		
		Intent intent = null;
		// shopType "1" opens ScenicspotActivity and any other value opens CommodityMainActivity;
		// shopType must not be null.
		if(shopType.equals("1")){
			intent=new Intent(getActivity(),ScenicspotActivity.class);
		}else{
			intent = new Intent(getActivity(),CommodityMainActivity.class);
		}
		intent.putExtra("scenicId", scenicId);
		intent.putExtra("bId", bId);
		intent.putExtra("ShopType", shopType);
		intent.putExtra("sourceType", "1");
		startActivity(intent);
	}

	@Override
	public void onRefresh() {
		// Goes back to the first page and keeps all other filters from the last request.
		pageNumber = 1;
		map_his.put("pageNumber", ""+pageNumber);
		getDestinationShopList(map_his);
	}

	@Override
	public void onLoadMore() {
		// Requests the next page with the same filters; the success handler appends it.
		pageNumber++;
		map_his.put("pageNumber", ""+pageNumber);
		getDestinationShopList(map_his);
	}
	
	@Override
	public void onResume() {
		super.onResume();
	}
}
