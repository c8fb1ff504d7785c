/*
 * Shows a list of provinces fetched from the server and highlights the one saved in the user's
 * profile. onCreateView inflates the layout and immediately calls getDatas, which posts a request
 * only if the network ping succeeds. A response with flag 1 is turned into Province objects with
 * Gson and scanned for the saved province name. The list and the matched index go to the adapter.
 * Failures and offline state only produce a toast.
 */
package com.yq.yqc.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.yq.chat.ChatApplication;
import com.yq.common.ParamsUtil;
import com.yq.yqc.R;
import com.yq.yqc.adapter.ProvinceListAdapter;
import com.yq.yqc.bean.Province;
import com.yq.yqc.net.HttpUrl;
import com.yq.yqc.utils.HttpClientUtil;
import com.yq.yqc.utils.NetworkUtil;
import com.yq.yqc.utils.ToastUtils;

import java.util.List;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class FragmentProvince extends Fragment {
	private Context context;
	private View view;
	private ListView province_lv;
	/**
	 * Stays -1 when no province name matches the saved one.
	 */
	private int position = -1;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		view = inflater.inflate(R.layout.province_fragment, null);
		context = getActivity();
		province_lv = (ListView) view.findViewById(R.id.province_lv);
		getDatas();
		return view;
	}
	/**
	 * 获取地区
	 * */
	private void getDatas(){
		String url = HttpUrl.P_PROVINCE_LIST;
		if (NetworkUtil.isPingInternet()) {
			final AsyncHttpClient httpc = HttpClientUtil.getAsyncHttpClient();
			httpc.post(url,ParamsUtil.getParams(), new AsyncHttpResponseHandler() {
				@Override
				public void onSuccess(int arg0, Header[] arg1, byte[] arg2) {
					try {
						System.out.println(new String(arg2));
						JSONObject result = new JSONObject(new String(arg2));
						// Any flag other than 1 leaves the list without an adapter and shows no
						// message.
						if (result.getInt("flag") == 1) {
							Gson gson = new Gson();
							List<Province> ps = gson.fromJson(result.getString("provinceList"),
									new TypeToken<List<Province>>() {
								}.getType());
							String province = ChatApplication.getUserBInfoShared().getString("province", "");
							// The loop does not break, so if names repeat the last match wins; for
							// example, saved "B" in [A, B, C] gives position 1.
							for(int i=0; i<ps.size(); i++){
								if(ps.get(i).getProvinceName().equals(province)){
									position = i;
								}
							}
							ProvinceListAdapter pa = new ProvinceListAdapter(getActivity(), ps,position);
							province_lv.setAdapter(pa);
							province_lv.setSelection(position);
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
				@Override
				public void onFailure(int arg0, Header[] arg1, byte[] arg2,
						Throwable arg3) {
					// getResources throws once the fragment is detached, so the toast is skipped
					// if the response arrives after it has left its activity.
					if (isAdded()) {
						ToastUtils.showToast(context,getResources().getString(R.string.time_out));
					}
				}
			});
		} else {
			// Offline, no request is made and the list stays empty.
			ToastUtils.showToast(context,getResources().getString(R.string.network_connect_error));
		}
	}
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}
}
