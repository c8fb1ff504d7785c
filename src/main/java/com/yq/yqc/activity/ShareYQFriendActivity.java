/*
 * Shows the signed-in user's friend list, fetched from the server, with a letter sidebar for
 * jumping through it, and opens a share dialog that forwards the shared content into a chat
 * screen. onCreate reads the share fields from the intent extras and creates `handler`, then runs
 * initView, setLinstener and initData in that order. initData builds the adapter before
 * getDataCity posts the request. A successful response replaces mlist and sends message 0 to
 * mHandler, which pushes the new list into the adapter. A String arriving in msg.obj on `handler`
 * is kept in otherUsercode and read when the dialog's share button starts MainChatActivity.
 */
package com.yq.yqc.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lidroid.xutils.BitmapUtils;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.yq.chat.ChatApplication;
import com.yq.chat.activity.MainChatActivity;
import com.yq.common.ParamsUtil;
import com.yq.yqc.R;
import com.yq.yqc.adapter.YQFIndexAdapter;
import com.yq.yqc.base.BaseActivity;
import com.yq.yqc.bean.Info;
import com.yq.yqc.bean.Information;
import com.yq.yqc.bean.YQFriend;
import com.yq.yqc.net.HttpUrl;
import com.yq.yqc.utils.HttpClientUtil;
import com.yq.yqc.utils.NetworkUtil;
import com.yq.yqc.utils.SetWindow;
import com.yq.yqc.utils.ToastUtils;
import com.yq.yqc.view.MyLetterSortView;
import com.yq.yqc.widget.EditTextWithClear;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 也去好友
 *
 */
public class ShareYQFriendActivity extends BaseActivity {

	/**
	 * Alias of the activity, used for inflation, toasts, BitmapUtils and the chat Intent.
	 */
	private Context context = this;

	private TextView gobackAction =null;// 右上角
	private TextView gobackTitle = null; // 标题

	private LinearLayout gobackImage = null; // 返回

	private Information information;
	private List<YQFriend> mlist = new ArrayList<YQFriend>();
	private YQFIndexAdapter mAdapter;
	private ListView listView;
	private TextView shared_empty;
	// 搜索
	private EditTextWithClear mClearEditText;
	private View mCityContainer;
	private FrameLayout mSearchContainer;
	private ListView mSearchListView;

	// 输入法
	private InputMethodManager inputMethodManager;
	private String tag = "";

	// 列表旁边字母
	private MyLetterSortView right_letter;
	private TextView tv_mid_letter;

	// 加载布局
	View citys_list_load;


	/**
	 * Only message 0 does anything: it hands the current mlist object to the adapter; any other
	 * `what` is ignored.
	 */
	private Handler mHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
				case 0:
					mAdapter.updateListView(mlist);

					break;

				default:
					break;
			}

		}
	};

	private String pic;
	private String info;
	private String h5url;
	private String title;
	private String otherUsercode;

	/**
	 * Extras of the launching intent; onCreate reads it without a null check, so this screen must
	 * be started with extras.
	 */
	private Bundle bundle;
	private String type;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.yq_friend_list);
		SetWindow.statusBarColor(this,getResources().getColor(R.color.transparent2));
		bundle = getIntent().getExtras();
		// The second argument is returned only when the key is absent, so title and info always
		// have text.
		title = bundle.getString("title","也去旅游");
		info = bundle.getString("info","也去旅游APP分享");
		h5url= bundle.getString("h5url","");
		pic= bundle.getString("pic","");
		// A missing or empty pic falls back to the server's default image URL, so the dialog and the
		// shared item always carry a picture.
		if("".equals(pic)) pic= HttpUrl.SERVER + "/img/jd/default.jpg";
		type = bundle.getString("type", "");

		// May be null; it is forwarded to the chat screen only when present.
		information = (Information)bundle.getSerializable("information");
		gobackImage = (LinearLayout) findViewById(R.id.gobackImage);
		gobackImage.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		gobackTitle = (TextView) findViewById(R.id.gobackTitle);
		gobackTitle.setText("也去好友");

		gobackAction = (TextView) findViewById(R.id.gobackAction);
		gobackAction.setVisibility(View.GONE);
		
		citys_list_load = findViewById(R.id.citys_list_load);
		
		// 列表中选中好友后弹出分享框
		handler=new Handler(){
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				
				String otherUser=(String) msg.obj;
				
				otherUsercode=otherUser;
				
				initPopupWindow();
				
			}
		};
		initView();
		setLinstener();

		initData();

	}

	/**
	 * Only looks up views; the search results container starts hidden, so the friend list is what
	 * shows first.
	 */
	protected void initView() {

		// 输入法
		inputMethodManager = (InputMethodManager) getSystemService(context.INPUT_METHOD_SERVICE);
		listView = (ListView) findViewById(R.id.list);
		shared_empty = (TextView) findViewById(R.id.shared_empty);
		// 搜索
		mClearEditText = (EditTextWithClear) findViewById(R.id.et_msg_search);

		right_letter = (MyLetterSortView) findViewById(R.id.right_letter);
		tv_mid_letter = (TextView) findViewById(R.id.tv_mid_letter);
		right_letter.setTextView(tv_mid_letter);

		// 切换城市内容
		mCityContainer = findViewById(R.id.city_content_container);

		// 搜索内容
		mSearchContainer = (FrameLayout) findViewById(R.id.search_content_container);

		mSearchListView = (ListView) findViewById(R.id.search_list);
		
		mSearchListView.setEmptyView(findViewById(R.id.search_empty));
		
		mSearchContainer.setVisibility(View.GONE);


		gobackImage = (LinearLayout) findViewById(R.id.gobackImage);
		gobackTitle = (TextView) findViewById(R.id.gobackTitle);

	}

	/**
	 * A touched letter is mapped to the adapter's first position for that character; s must be
	 * non-empty because charAt(0) is read.
	 */
	protected void setLinstener() {
		right_letter
				.setOnTouchingLetterChangedListener(new MyLetterSortView.OnTouchingLetterChangedListener() {
					@Override
					public void onTouchingLetterChanged(String s) {

						// 该字母首次出现的位置
						
						int position = mAdapter.getPositionForSection(s.charAt(0));
						// -1 means no entry starts with that letter, so the list is left where it
						// is.
						if (position != -1) {
							listView.setSelection(position);
						}
					}
				});

	}

	protected void initData() {


		// The adapter starts on the empty mlist; getDataCity later replaces the list and hands it
		// over through mHandler.
		mAdapter = new YQFIndexAdapter(context, mlist,handler);
		listView.setAdapter(mAdapter);
		
		getDataCity();
	}

	/**
	 * Posts token and userId from the shared preferences (empty strings when missing) and shows
	 * the loading view until the request ends.
	 */
	private void getDataCity() {
		String url = HttpUrl.P_LOGIN_GET_INDEX_FRIEND;
		if (NetworkUtil.isPingInternet()) {
			citys_list_load.setVisibility(View.VISIBLE);
			AsyncHttpClient httpc = HttpClientUtil.getAsyncHttpClient();
			SharedPreferences shared = ChatApplication.getUserBInfoShared();
			RequestParams params = ParamsUtil.getParams();
			params.put("token", shared.getString("token", ""));
			params.put("userId", shared.getString("userId", ""));
			
			httpc.post(url, params, new AsyncHttpResponseHandler() {
				@Override
				public void onSuccess(int statusCode, Header[] headers,
						byte[] responseBody) {

					try {
						citys_list_load.setVisibility(View.GONE);
						JSONObject jso = new JSONObject(new String(responseBody));
						int flag = jso.getInt("flag");

						// Any flag other than 1 leaves the list and both views as they were; JSON
						// errors are only printed.
						if (flag == 1) {
							Gson gson = new Gson();
							// mlist is reassigned to a new list rather than filled in place, so
							// the adapter keeps the old list until message 0 passes it the new
							// one.
							mlist = gson.fromJson(jso.getJSONArray("datas")
									.toString(),
									new TypeToken<List<YQFriend>>() {
									}.getType());
							// For example, an empty "datas" array hides the list and shows
							// shared_empty instead.
							if(mlist!=null && mlist.size()>0){
								shared_empty.setVisibility(View.GONE);
								listView.setVisibility(View.VISIBLE);
								mHandler.sendEmptyMessage(0);
							}else {
								listView.setVisibility(View.GONE);
								shared_empty.setVisibility(View.VISIBLE);
							}


						}

					} catch (JSONException e) {
						e.printStackTrace();
					}
				}

				@Override
				public void onFailure(int statusCode, Header[] headers,
						byte[] responseBody, Throwable error) {

					// Every failure, whatever the status code, hides the loader and shows the
					// time-out text.
					citys_list_load.setVisibility(View.GONE);
					ToastUtils.showToast(context,
							getResources().getString(R.string.time_out));
				}
			});

		} else {
			// With no connection no request is made and the list stays empty.
			ToastUtils.showToast(context, getResources().getString(R.string.network_connect_error));
		}
	}




	/**
	 * Builds a fresh dialog on each selection, showing pic, info and title; the share button reads
	 * otherUsercode as it stands when clicked.
	 */
	private void initPopupWindow() {
		// 获取LayoutInflater实例
		View view = LayoutInflater.from(context).inflate(R.layout.yq_share, null);

		final AlertDialog dialog = new AlertDialog.Builder(this)
		  .setView(view)
		  .create();


		// 得到View
		TextView share_title = (TextView) view.findViewById(R.id.share_title);
		TextView shate_context = (TextView) view.findViewById(R.id.shate_context);
		TextView back_tv = (TextView) view.findViewById(R.id.back_tv);
		TextView shate_tv = (TextView) view.findViewById(R.id.shate_tv);
		ImageView shate_iv = (ImageView) view.findViewById(R.id.shate_iv);
		final EditTextWithClear edtTxt_v = (EditTextWithClear) view.findViewById(R.id.edtTxt_v);
		
		
		
		// 分享
		shate_tv.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The dialog is dismissed first so it does not stay open behind the chat screen.
				dialog.dismiss();

				// The share data travels in a comment bean: title as nick, h5url in the userId
				// field, typed text as evaluate, info as comment, plus pic and type.
				Info.BShopCommentList bShopComment = new Info.BShopCommentList();
				bShopComment.setUserNick(title);
				bShopComment.setUserId(h5url);
				bShopComment.setEvaluate(edtTxt_v.getText().toString());
				bShopComment.setComment(info);
				bShopComment.setCommentPic(pic);
				bShopComment.setType(type);
				
				
				Intent intent = new Intent(context, MainChatActivity.class);
				
				Bundle bundle2 = new Bundle();
				// "isChat" "2", the chosen user code and position -1 are read by MainChatActivity;
				// -1 is not a list index.
				bundle2.putString("isChat", "2");
				bundle2.putString("username", otherUsercode);
				bundle2.putInt("position", -1);
				bundle2.putSerializable("bShopComment", bShopComment);
				if(information!=null){
					bundle2.putSerializable("information", information);
				}
				intent.putExtras(bundle2);
				startActivity(intent);
			}
		});
		
		
		
		// 返回 
		back_tv.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();

			}
		});
		
		// pic is never empty here, because onCreate substitutes the server default image.
		BitmapUtils bitmap = new BitmapUtils(context);
		bitmap.display(shate_iv, pic);
		shate_context.setText(info);
		share_title.setText(title);
		

		dialog.show();

	}

	/**
	 * Set once in onCreate and shared with the adapter; it drives initPopupWindow.
	 */
	private Handler handler;

}
