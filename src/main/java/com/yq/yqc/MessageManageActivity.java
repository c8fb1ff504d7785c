/*
 * Shows the message screen, which hosts a home fragment that lists messages, and keeps that
 * fragment and the notification tray in step with incoming chat messages. The activity clears
 * every notification and reloads the fragment's messages when it is created, on each resume, and
 * on every message posted to the static handler. Between onResume and onPause a receiver listens
 * for the chat SDK's new-message broadcast, stops it from going further, vibrates, and for each
 * conversation with messages fetches that user's nickname and avatar from the server. Each fetched
 * user is saved through UserListService before the fragment redraws.
 */
package com.yq.yqc;

import android.annotation.SuppressLint;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Vibrator;
import android.text.TextUtils;
import android.util.Pair;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.easemob.chat.EMChat;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMConversation;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.yq.chat.ChatApplication;
import com.yq.common.ParamsUtil;
import com.yq.yqc.activity.AddAttentionAndFansActivity;
import com.yq.yqc.base.BaseActivity;
import com.yq.yqc.dao.UserListService;
import com.yq.yqc.fragment.FragmentHome;
import com.yq.yqc.net.HttpUrl;
import com.yq.yqc.utils.SetWindow;

import java.util.Hashtable;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("NewApi") public class MessageManageActivity extends BaseActivity {

	private Context context = this;
	private LinearLayout gobackImage;
	private TextView gobackTitle;
	public ImageView gobackAddFans;
	MyReceiver msgReceiver;
	private TextView gobackAction;
	private NotificationManager nm;
	/**
	 * Static, so other code can post to it to trigger a refresh; it holds the handler of the most
	 * recently created instance, and every message cancels all notifications and reloads the
	 * fragment's messages.
	 */
	public static Handler handler;
	private FragmentHome mFragmentHome;
	UserListService us;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_message_new);
		SetWindow.statusBarColor(this, this.getResources().getColor(R.color.transparent2));
		initTopView();
		// The fragment is declared in the layout; the handler, onResume and every SaveUser
		// callback call into it, so it must be found before any of them run.
		mFragmentHome = (FragmentHome) getSupportFragmentManager().findFragmentById(R.id.frag_mine);
	
		// nm is assigned below, still inside onCreate; handleMessage runs later on the main
		// looper, so nm is already set when a message arrives.
		handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				nm.cancelAll();
				mFragmentHome.getXGMessage();
			}
		};
		nm = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
		nm.cancelAll();
	}

	// 加载标题
	private void initTopView() {
		gobackImage = (LinearLayout) findViewById(R.id.gobackImage);
		gobackTitle = (TextView) findViewById(R.id.gobackTitle);
		gobackAddFans= (ImageView) findViewById(R.id.gobackAddFans);
		gobackTitle.setText("消息");
		gobackAction = (TextView) findViewById(R.id.gobackAction);
		gobackAction.setVisibility(View.GONE);
		gobackAddFans.setVisibility(View.VISIBLE);
		gobackImage.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				MessageManageActivity.this.finish();
			}
		});
		gobackAddFans.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(MessageManageActivity.this,AddAttentionAndFansActivity.class));
			}
		});
	}

	@Override
	protected void onResume() {
		super.onResume();
		mFragmentHome.getXGMessage();
		// 广播接收器
		msgReceiver = new MyReceiver();
		IntentFilter intentFilter = new IntentFilter(EMChatManager.getInstance().getNewMessageBroadcastAction());
		// Priority 10 puts this receiver ahead of lower-priority receivers of the ordered
		// broadcast, so abortBroadcast in onReceive keeps those from seeing it.
		intentFilter.setPriority(10);
		this.registerReceiver(msgReceiver, intentFilter);
		EMChat.getInstance().setAppInited();
	}

	@Override
	public void onPause() {
		super.onPause();
		// Pairs with the registration in onResume; a new receiver is created on each resume, so
		// only one is registered while the screen is in front.
		unregisterReceiver(msgReceiver);
	}

	private class MyReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			saveConversationUsers();
			// Only ordered broadcasts can be aborted.
			abortBroadcast();
			Vibrator vibrator = (Vibrator) MessageManageActivity.this.getSystemService(VIBRATOR_SERVICE);
			long[] pattern = new long[] { 100, 400, 100, 400 };// 停100毫秒震400毫秒，共两次
			// A repeat index of -1 plays the pattern once.
			vibrator.vibrate(pattern, -1);
		}
	}

	/**
	 * Looks up the nickname and avatar for one chat user name and stores them. The userNick field
	 * is split on commas into name, avatar path and id; a name of the form "a&b" is stored as
	 * "b@a". Example: "a&b,pic,42" saves id "42", name "b@a" and head PIC_TEST + "pic" +
	 * PIC_SIZE_90.
	 */
	public void SaveUser(final String name) {
		us = UserListService.getInstance(context);
		SharedPreferences shared = ChatApplication.getUserBInfoShared();
		AsyncHttpClient client = new AsyncHttpClient();
		RequestParams params = ParamsUtil.getParams();
		params.put("usercode", name);
		params.put("token", shared.getString("token", ""));
		params.put("userId", shared.getString("userId", ""));
		client.setTimeout(20000);
		client.get(HttpUrl.P_LOGIN_GET_HEAD_NICK, params, new AsyncHttpResponseHandler() {

			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {

			}

			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				try {
					JSONObject datas = new JSONObject(new String(responseBody));
					if (datas.getInt("flag") == 1) {
						String[] s = datas.getString("userNick").split(",");
						String[] ts = s[0].split("&");
						String id = s[2];

						String name;
						if (ts.length > 1) {
							name = ts[1] + "@" + ts[0];
						} else {
							name = s[0];
						}
						String head;
						// An empty or literal "null" avatar path is stored as the string "null"
						// rather than as a URL.
						if (TextUtils.isEmpty(s[1]) || "null".equals(s[1]))
							head = "null";
						else {
							// Backslashes are stripped from the path before it is wrapped in the
							// picture base URL and size suffix.
							head = HttpUrl.PIC_TEST + s[1].replace("\\","") + HttpUrl.PIC_SIZE_90;
						}
						String u_id;
						// userId is optional in the response and defaults to an empty string.
						if(datas.has("userId")){
							u_id= datas.getString("userId");
						}
						else
							u_id="";	
						us.save(id, name, head,u_id);
						mFragmentHome.updateUI();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
	}

	/**
	 * 将所有有消息的会话的用户信息保存至数据库
	 */
	private void saveConversationUsers() {
		// The table is locked while it is iterated, so it is not changed underneath the loop.
		final Hashtable<String, EMConversation> conversations = EMChatManager.getInstance().getAllConversations();
		// 获取所有会话，包括陌生人
		// 过滤掉messages seize为0的conversation
		synchronized (conversations) {
			for (EMConversation conversation : conversations.values()) {
				if (conversation.getAllMessages().size() != 0) {
					Pair<Long, EMConversation> sortItem = new Pair<Long, EMConversation>(conversation.getLastMessage().getMsgTime(),
							conversation);
					// One request goes out per non-empty conversation on every new-message
					// broadcast, each ending in a save and a fragment update.
					SaveUser(sortItem.second.getUserName());
				}
			}
		}
	}
}
