/*
 * Builds the message centre page: two rows summarising stored push messages and a list of chat
 * conversations. onResume refreshes only the chat list through updateUI, and getXGMessage refills
 * the push rows from NotificationService when called. Both refreshers return at once until
 * onCreateView has stored the view. conversationList is the adapter's own list, so updateUI clears
 * and refills it in place and then notifies the adapter.
 */
package com.yq.yqc.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMConversation;
import com.yq.chat.activity.MainChatActivity;
import com.yq.yqc.R;
import com.yq.yqc.activity.BroadcastActivity;
import com.yq.yqc.activity.MessageActivity;
import com.yq.yqc.adapter.ChatAllHistoryAdapter;
import com.yq.yqc.bean.XGNotification;
import com.yq.yqc.dao.NotificationService;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Hashtable;
import java.util.List;

import org.json.JSONObject;

/**
 * 消息中心: the latest stored push of each kind (notices and broadcasts, with an unread dot) and
 * the chat conversations, newest first.
 */
public class FragmentHome extends Fragment {
	private View view;
	private TextView noticeContent, noticeTime, broadcastContent, broadcastTime, chatEmpty;
	private View noticeDot, broadcastDot;
	private ListView chatList;
	private List<EMConversation> conversationList = new ArrayList<EMConversation>();
	private ChatAllHistoryAdapter adapter;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.fragment_home_message, container, false);
		noticeContent = (TextView) view.findViewById(R.id.home_notice_content);
		noticeTime = (TextView) view.findViewById(R.id.home_notice_time);
		noticeDot = view.findViewById(R.id.home_notice_dot);
		broadcastContent = (TextView) view.findViewById(R.id.home_broadcast_content);
		broadcastTime = (TextView) view.findViewById(R.id.home_broadcast_time);
		broadcastDot = view.findViewById(R.id.home_broadcast_dot);
		chatList = (ListView) view.findViewById(R.id.home_chat_list);
		chatEmpty = (TextView) view.findViewById(R.id.home_chat_empty);
		view.findViewById(R.id.home_notice_rl).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(getActivity(), MessageActivity.class));
			}
		});
		view.findViewById(R.id.home_broadcast_rl).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(getActivity(), BroadcastActivity.class));
			}
		});
		adapter = new ChatAllHistoryAdapter(getActivity(), R.layout.row_chat_history, conversationList);
		chatList.setAdapter(adapter);
		chatList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
				Intent intent = new Intent(getActivity(), MainChatActivity.class);
				Bundle bundle = new Bundle();
				// position is the row's index at tap time in the newest-first order.
				bundle.putString("isChat", "-1");
				bundle.putString("username", conversationList.get(position).getUserName());
				bundle.putInt("position", position);
				intent.putExtras(bundle);
				startActivity(intent);
			}
		});
		return view;
	}

	@Override
	public void onResume() {
		super.onResume();
		updateUI();
	}

	/**
	 * 刷新推送消息: the newest notice and broadcast, each with a dot while any of its kind is unread.
	 */
	public void getXGMessage() {
		if (view == null) {
			return;
		}
		NotificationService service = NotificationService.getInstance(getActivity());
		// Page 1 sized to the stored count fetches every message; with none stored the limit is
		// "0,0" and both rows show their empty text.
		List<XGNotification> list = service.getScrollData(1, service.getCount(), "");
		XGNotification notice = null, broadcast = null;
		boolean noticeUnread = false, broadcastUnread = false;
		for (XGNotification n : list) {
			boolean isBroadcast;
			try {
				// A map that is null, not JSON, or lacks type makes the message skipped; any type
				// other than broadcast counts as a notice.
				isBroadcast = "broadcast".equals(new JSONObject(n.getMap()).getString("type"));
			} catch (Exception e) {
				continue;
			}
			if (isBroadcast) {
				broadcast = newer(broadcast, n);
				// The dot follows any unread message of the kind, not only the newest one.
				broadcastUnread |= n.getClick() == 0;
			} else {
				notice = newer(notice, n);
				noticeUnread |= n.getClick() == 0;
			}
		}
		show(notice, noticeContent, noticeTime, noticeDot, noticeUnread, "暂无通知");
		show(broadcast, broadcastContent, broadcastTime, broadcastDot, broadcastUnread, "暂无广播");
	}

	private XGNotification newer(XGNotification a, XGNotification b) {
		// Compares update_time as text: the fixed-width format with the largest unit first makes
		// text order match time order, e.g. "…10:05:00" beats "…09:59:59" at the first differing
		// digit. On a tie a is kept, which came earlier in the id-descending list.
		if (a == null || String.valueOf(b.getUpdate_time()).compareTo(String.valueOf(a.getUpdate_time())) > 0) {
			return b;
		}
		return a;
	}

	private void show(XGNotification n, TextView content, TextView time, View dot, boolean unread, String empty) {
		// With no message of the kind, the empty text shows and the time is cleared.
		content.setText(n == null ? empty : n.getContent());
		time.setText(n == null ? "" : n.getUpdate_time());
		dot.setVisibility(unread ? View.VISIBLE : View.GONE);
	}

	/**
	 * 刷新聊天列表: conversations that hold messages, newest last message first.
	 */
	public void updateUI() {
		if (view == null) {
			return;
		}
		List<Pair<Long, EMConversation>> sortList = new ArrayList<Pair<Long, EMConversation>>();
		Hashtable<String, EMConversation> conversations = EMChatManager.getInstance().getAllConversations();
		// Hashtable locks on itself in its own methods, so holding that lock while iterating keeps
		// other threads from changing the map mid-loop.
		synchronized (conversations) {
			for (EMConversation conversation : conversations.values()) {
				// Conversations with no messages are left out, so every listed one has a last
				// message to take a time from.
				if (conversation.getAllMessages().size() != 0) {
					sortList.add(new Pair<Long, EMConversation>(conversation.getLastMessage().getMsgTime(), conversation));
				}
			}
		}
		Collections.sort(sortList, new Comparator<Pair<Long, EMConversation>>() {
			@Override
			public int compare(Pair<Long, EMConversation> a, Pair<Long, EMConversation> b) {
				// b before a sorts descending, newest first; Long.compareTo avoids the overflow a
				// subtraction could hit.
				return b.first.compareTo(a.first);
			}
		});
		conversationList.clear();
		for (Pair<Long, EMConversation> item : sortList) {
			conversationList.add(item.second);
		}
		adapter.notifyDataSetChanged();
		// Shown only when no conversation holds a message.
		chatEmpty.setVisibility(conversationList.isEmpty() ? View.VISIBLE : View.GONE);
	}
}
