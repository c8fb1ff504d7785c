/*
 * Loads the signed-in user's new friends from the server and shows them in a list. onCreate calls
 * initView and then getDatas, which posts the token and userId stored in shared preferences. The
 * response decides which of three views is visible: the list, the empty view add_fans_openll, or
 * the error view add_fans_error. The back button's click goes through the activity's onClick.
 */
package com.yq.yqc.activity;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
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
import com.yq.yqc.adapter.NewFriendAdapter;
import com.yq.yqc.base.BaseActivity;
import com.yq.yqc.bean.AttentionAndFansBean;
import com.yq.yqc.bean.NewFriend;
import com.yq.yqc.net.HttpUrl;
import com.yq.yqc.utils.NetworkUtil;
import com.yq.yqc.utils.SetWindow;

import java.util.List;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class AddNewFriendActivity extends BaseActivity implements
		View.OnClickListener{

	private TextView gobackAction,gobackTitle;
	private LinearLayout gobackImage;
	ListView listview;
	private List<List<AttentionAndFansBean>> data;
	private LinearLayout add_fans_openll,add_fans_error;
	/**
	 * Set in onCreate before getDatas, because the response handler builds the adapter with it.
	 */
	private Context context;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_add_new_friend);
		SetWindow.statusBarColor(AddNewFriendActivity.this, getResources().getColor(R.color.transparent2));
		context = AddNewFriendActivity.this;
		initView();
		getDatas();
	}

	private void initView() {
		gobackAction = (TextView)this.findViewById(R.id.gobackAction);
		gobackAction.setVisibility(View.GONE);
		gobackTitle = (TextView)findViewById(R.id.gobackTitle);
		gobackTitle.setText("新好友");
		listview = (ListView) findViewById(R.id.add_fans_listview);
		add_fans_openll = (LinearLayout) findViewById(R.id.add_fans_openll);
		add_fans_error = (LinearLayout) findViewById(R.id.add_fans_error);
		gobackImage = (LinearLayout) findViewById(R.id.gobackImage);
		gobackImage.setOnClickListener(this);
	}

	/**
	 * 获取新好友
	 */
	private  void getDatas(){
		if(NetworkUtil.isPingInternet()){
			AsyncHttpClient httpc = new AsyncHttpClient();
			RequestParams params = ParamsUtil.getParams();
			httpc.setTimeout(20000);
			// Missing preference values are sent as empty strings rather than left out.
			params.put("token", ChatApplication.getUserBInfoShared().getString(
					"token", ""));
			params.put("userId", ChatApplication.getUserBInfoShared().getString(
					"userId", ""));
			httpc.post(HttpUrl.P_LOGIN_ADD_NEW_FRIEND, params,
					new AsyncHttpResponseHandler() {

						@Override
						public void onSuccess(int statusCode,
								Header[] headers, byte[] responseBody) {
							Log.e("TAG", "onSuccess====" + new String(responseBody));

							try {
								JSONObject jo = new JSONObject(new String(responseBody));
								// When flag is not 1, the views are left unchanged, so the screen
								// keeps its layout defaults.
								if (jo.getInt("flag") == 1) {
									Gson g=new Gson();
									List<NewFriend> nf = g.fromJson(jo.getString("datas"),
											new TypeToken<List<NewFriend>>() {}.getType());
									// A null or empty list counts as no new friends and shows the
									// empty view instead.
									if (nf!=null && nf.size()>0) {
										NewFriendAdapter nfa=new NewFriendAdapter(context, nf);
										listview.setAdapter(nfa);
										listview.setVisibility(View.VISIBLE);
										add_fans_openll.setVisibility(View.GONE);
									}else {
										listview.setVisibility(View.GONE);
										add_fans_openll.setVisibility(View.VISIBLE);
									}
								}
								
							} catch (JSONException e) {
								// Malformed JSON is shown the same way as a network failure, with
								// only the error view visible.
								listview.setVisibility(View.GONE);
								add_fans_openll.setVisibility(View.GONE);
								add_fans_error.setVisibility(View.VISIBLE);
							}
							
						}

						@Override
						public void onFailure(int statusCode,
								Header[] headers, byte[] responseBody,
								Throwable error) {
							// A request failure hides both the list and the empty view, leaving
							// only the error view.
							listview.setVisibility(View.GONE);
							add_fans_openll.setVisibility(View.GONE);
							add_fans_error.setVisibility(View.VISIBLE);
						}
					});
		}else{
			// With no network, the request is skipped and the same error state is shown.
			listview.setVisibility(View.GONE);
			add_fans_openll.setVisibility(View.GONE);
			add_fans_error.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void onClick(View view) {
			switch (view.getId()) {
			case R.id.gobackImage:
				finish();
				break;
			default:
				break;
			}
	}

}
