/*
 * Fetches the advertisement list for position 1 from the server and caches the first entry's
 * fields in the user SharedPreferences under keys ending in Start, so a later screen can read them
 * without a network call. The request is asynchronous: getStartAds returns at once, and the
 * handler writes the preferences when the response arrives. A failed request leaves whatever was
 * stored before.
 */
package com.yq.yqc.dao;

import android.content.SharedPreferences;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.yq.chat.ChatApplication;
import com.yq.common.ParamsUtil;
import com.yq.yqc.bean.Advertisement;
import com.yq.yqc.net.HttpUrl;

import java.util.List;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class GetStartAds {
	
	public static void getStartAds() {
		
		AsyncHttpClient client = new AsyncHttpClient();
		RequestParams params = ParamsUtil.getParams();
		// Common parameters come from ParamsUtil.getParams; adsPosition is the only field added
		// here.
		params.put("adsPosition", "1");
		client.post(HttpUrl.P_NOT_AD_LIST, params,
				new AsyncHttpResponseHandler() {

					@Override
					public void onFailure(int arg0, Header[] arg1, byte[] arg2,
							Throwable arg3) {
					}

					@Override
					public void onSuccess(int arg0, Header[] arg1, byte[] arg2) {
						String dataString = "";
						JSONObject jsonContent = null;
						try {
							// The body is read as {"datas": {"list": ...}}. A missing key or
							// malformed text throws JSONException, which is only printed, so the
							// stored ad stays as it was.
							jsonContent = new JSONObject(new String(arg2));
							JSONObject object = jsonContent
									.getJSONObject("datas");
							dataString = object
									.getString("list");

							// The list value is a JSON string that Gson turns into Advertisement
							// objects; a null result takes the clearing branch below.
							Gson gson = new Gson();
							List<Advertisement> rawjsondata = gson
									.fromJson(
											dataString,
											new TypeToken<List<Advertisement>>() {
											}.getType());
							SharedPreferences share = ChatApplication
									.getUserBInfoShared();
							SharedPreferences.Editor editor = share.edit();
							// Store the first start-screen ad, or clear the stored one if there is none
							if (rawjsondata != null && rawjsondata.size() > 0) {
								// An ad whose picture is empty or the literal text "null" counts
								// as no ad, so all seven keys are reset exactly as when the list
								// is empty.
								if (TextUtils.isEmpty(rawjsondata.get(0)
										.getAdsPic())
										|| TextUtils.equals(rawjsondata.get(0)
												.getAdsPic(), "null")) {
									editor.putString("adsPicStart", "");
									editor.putString("urlStart",
											"");
									editor.putString("idStart", "");
									// adsTypeStart is an int, so the cleared state uses -1 instead
									// of an empty string.
									editor.putInt("adsTypeStart", -1);
									editor.putString("shopNameStart", "");
									editor.putString("bIdStart", "");
									editor.putString("scenicIdStart", "");
									// commit writes synchronously, so the values are stored before
									// onSuccess returns.
									editor.commit();
								} else {
									Advertisement ad = rawjsondata.get(0);
									editor.putString("adsPicStart",
											ad.getAdsPic());
									editor.putString("urlStart",
											ad.getUrl());
									editor.putString("idStart", ad.getId());
									editor.putInt("adsTypeStart",
											ad.getAdsType());
									editor.putString("shopNameStart",
											ad.getShopName());
									editor.putString("bIdStart",
											ad.getbId());
									editor.putString("scenicIdStart",
											ad.getScenicId());
									editor.commit();
								}
							} else {
								editor.putString("adsPicStart", "");
								editor.putString("urlStart", "");
								editor.putString("idStart", "");
								editor.putInt("adsTypeStart", -1);
								editor.putString("shopNameStart", "");
								editor.putString("bIdStart",
										"");
								editor.putString("scenicIdStart", "");
								editor.commit();
							}

						} catch (JSONException e) {

							e.printStackTrace();
						}
					}
				});

	}
}
