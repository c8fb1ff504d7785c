/*
 * Shows and sends the text chat with one peer through the Easemob chat SDK. onCreate reads the
 * peer's id from the extras, finds the local conversation and the cached contact, and fetches the
 * peer's nick when no contact is cached. It also sends an opening message on first creation. Every
 * send, every resume and every new message from the peer goes through refresh, which copies the
 * conversation's messages into the list the adapter draws from. The new-message receiver is
 * registered in onResume and unregistered in onPause, so it only runs while the screen is in
 * front.
 */
package com.yq.chat.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.easemob.EMCallBack;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMConversation;
import com.easemob.chat.EMMessage;
import com.easemob.chat.TextMessageBody;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.yq.chat.ChatApplication;
import com.yq.common.ParamsUtil;
import com.yq.yqc.R;
import com.yq.yqc.activity.UserHomeActivity;
import com.yq.yqc.base.BaseActivity;
import com.yq.yqc.bean.Info;
import com.yq.yqc.bean.User;
import com.yq.yqc.dao.UserListService;
import com.yq.yqc.net.HttpUrl;
import com.yq.yqc.utils.ToastUtils;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 聊天: the conversation with one peer ("username"). isChat "1" opens an order consultation and
 * "2" a share, each sent once as the first message; isUH marks a chat opened from that user's home.
 */
public class MainChatActivity extends BaseActivity {
	/**
	 * The peer's chat id. The contact cache is looked up with it lower-cased, while the
	 * conversation uses it as given.
	 */
	private String username;
	private EMConversation conversation;
	private List<EMMessage> messages = new ArrayList<EMMessage>();
	private ChatAdapter adapter;
	private ListView chatList;
	private EditText input;
	private boolean isUH;
	private User user;
	private NewMessageReceiver receiver;
	private TextView title;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.chat_main_activity);
		Bundle bundle = getIntent().getExtras();
		username = bundle.getString("username");
		isUH = bundle.getBoolean("isUH", false);
		conversation = EMChatManager.getInstance().getConversation(username);
		// Null when the peer has not been saved locally; getNick fills it in after its request
		// succeeds.
		user = UserListService.getInstance(this).find(username.toLowerCase());

		title = (TextView) findViewById(R.id.chat_title);
		title.setText(user != null && !TextUtils.isEmpty(user.getAvatar()) ? user.getAvatar() : username);
		if (user == null) {
			getNick();
		}
		title.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (isUH) {
					finish();
				} else if (user != null && user.getUnreadMsgCount() > 0) {
					Intent intent = new Intent(MainChatActivity.this, UserHomeActivity.class);
					intent.putExtra("userId", String.valueOf(user.getUnreadMsgCount()));
					intent.putExtra("isChat", true);
					startActivity(intent);
				}
			}
		});
		findViewById(R.id.chat_back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		chatList = (ListView) findViewById(R.id.chat_list);
		adapter = new ChatAdapter();
		chatList.setAdapter(adapter);
		input = (EditText) findViewById(R.id.chat_input);
		findViewById(R.id.chat_send).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String text = input.getText().toString().trim();
				if (text.length() > 0) {
					sendText(text);
					input.setText("");
				}
			}
		});
		// Only on a fresh start: when the activity is recreated with saved state, the opening
		// message is not sent a second time.
		if (savedInstanceState == null) {
			sendOpening(bundle);
		}
	}

	/** 对方的昵称和头像 (P_LOGIN_GET_HEAD_NICK), kept in UserListService as the conversation list keeps them */
	private void getNick() {
		SharedPreferences shared = ChatApplication.getUserBInfoShared();
		RequestParams params = ParamsUtil.getParams();
		params.put("usercode", username.toLowerCase());
		params.put("token", shared.getString("token", ""));
		params.put("userId", shared.getString("userId", ""));
		AsyncHttpClient client = new AsyncHttpClient();
		client.setTimeout(20000);
		client.get(HttpUrl.P_LOGIN_GET_HEAD_NICK, params, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				try {
					JSONObject result = new JSONObject(new String(responseBody));
					// userNick is a comma list read by position: part 0 is the name, part 1 the
					// head picture path, and part 2 the key passed first to save. Fewer than three
					// parts leaves the contact unsaved.
					String[] s = result.optString("userNick").split(",");
					if (result.getInt("flag") == 1 && s.length > 2) {
						String[] ts = s[0].split("&");
						// A name part containing "&" is shown swapped around "@", e.g. "a&b"
						// becomes "b@a"; without "&" it is used whole.
						String name = ts.length > 1 ? ts[1] + "@" + ts[0] : s[0];
						// An empty or "null" picture path is stored as the text "null". Otherwise
						// backslashes are stripped and the path is wrapped in the picture host
						// prefix and the 90-size suffix.
						String head = TextUtils.isEmpty(s[1]) || "null".equals(s[1]) ? "null"
								: HttpUrl.PIC_TEST + s[1].replace("\\", "") + HttpUrl.PIC_SIZE_90;
						UserListService us = UserListService.getInstance(MainChatActivity.this);
						us.save(s[2], name, head, result.optString("userId"));
						// Re-reading after the save lets the title click see the new contact.
						user = us.find(username.toLowerCase());
						title.setText(name);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			// On a failed request the title keeps showing the raw peer id.
			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
			}
		});
	}

	/** 订单咨询或分享 */
	private void sendOpening(Bundle bundle) {
		String isChat = bundle.getString("isChat");
		// isChat "1" builds one line from the order number, goods count and total price. Any value
		// other than "1" or "2" sends nothing.
		if ("1".equals(isChat)) {
			sendText("您好，我想咨询订单：" + bundle.getString("orderNum") + "，共" + bundle.getString("totalNum")
					+ "件商品，合计" + bundle.getString("totalPrice") + "元");
		} else if ("2".equals(isChat)) {
			Info.BShopCommentList share = (Info.BShopCommentList) bundle.getSerializable("bShopComment");
			if (share != null) {
				// For a share, the evaluation goes first as its own message when it has text, then
				// the share line with the nick and the comment.
				if (!TextUtils.isEmpty(share.getEvaluate())) {
					sendText(share.getEvaluate());
				}
				sendText("[分享] " + share.getUserNick() + "\n" + share.getComment());
			}
		}
	}

	private void sendText(String text) {
		EMMessage message = EMMessage.createSendMessage(EMMessage.Type.TXT);
		message.addBody(new TextMessageBody(text));
		message.setReceipt(username);
		// Only a failed send is reported; success and progress are ignored.
		EMChatManager.getInstance().sendMessage(message, new EMCallBack() {
			@Override
			public void onSuccess() {
			}

			@Override
			public void onProgress(int progress, String status) {
			}

			@Override
			public void onError(int code, String error) {
				ToastUtils.showToast(MainChatActivity.this, "发送失败，请先登录");
			}
		});
		// Runs straight after the message is handed to the SDK, so the new message shows at once,
		// before the send finishes.
		refresh();
	}

	private void refresh() {
		// Opening the list counts as reading it, so the unread count seen by other screens drops
		// to zero.
		conversation.resetUnreadMsgCount();
		messages.clear();
		messages.addAll(conversation.getAllMessages());
		adapter.notifyDataSetChanged();
		// Scrolls to the newest message at the bottom.
		chatList.setSelection(messages.size() - 1);
	}

	@Override
	protected void onResume() {
		super.onResume();
		refresh();
		receiver = new NewMessageReceiver();
		IntentFilter filter = new IntentFilter(EMChatManager.getInstance().getNewMessageBroadcastAction());
		// Priority 20 puts this receiver ahead of default-priority receivers of the same action
		// when the broadcast is ordered.
		filter.setPriority(20);
		registerReceiver(receiver, filter);
	}

	@Override
	protected void onPause() {
		super.onPause();
		unregisterReceiver(receiver);
	}

	/** New messages from this peer show here and go no further. */
	private class NewMessageReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			// Messages from other peers are left to other receivers. The ids are compared ignoring
			// case.
			if (username.equalsIgnoreCase(intent.getStringExtra("from"))) {
				refresh();
				// Stops an ordered broadcast here, so lower-priority receivers are not told of a
				// message that is already shown.
				abortBroadcast();
			}
		}
	}

	private class ChatAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			return messages.size();
		}

		@Override
		public Object getItem(int position) {
			return messages.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// A recycled row already holds its text view as child 0. A new row is built in code
			// with that single child.
			LinearLayout row = (LinearLayout) convertView;
			TextView text;
			if (row == null) {
				row = new LinearLayout(MainChatActivity.this);
				row.setPadding(20, 10, 20, 10);
				text = new TextView(MainChatActivity.this);
				text.setPadding(20, 12, 20, 12);
				text.setTextColor(Color.parseColor("#141414"));
				row.addView(text);
			} else {
				text = (TextView) row.getChildAt(0);
			}
			EMMessage message = messages.get(position);
			// Sent messages sit on the right on green; received ones sit on the left on white.
			boolean mine = message.direct == EMMessage.Direct.SEND;
			row.setGravity(mine ? Gravity.RIGHT : Gravity.LEFT);
			text.setBackgroundColor(Color.parseColor(mine ? "#9fe6a0" : "#ffffff"));
			if (message.getBody() instanceof TextMessageBody) {
				text.setText(((TextMessageBody) message.getBody()).getMessage());
			} else {
				// Non-text bodies show only a label: "[图片]" for images and "[语音]" for every other
				// type.
				text.setText(message.getType() == EMMessage.Type.IMAGE ? "[图片]" : "[语音]");
			}
			return row;
		}
	}
}
