package com.yq.yqc.adapter;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Filter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bright.uploadphoto.pickup.view.RoundImageView;
import com.easemob.chat.EMConversation;
import com.easemob.chat.EMGroup;
import com.easemob.chat.EMGroupManager;
import com.easemob.chat.EMMessage;
import com.easemob.chat.ImageMessageBody;
import com.easemob.chat.TextMessageBody;
import com.easemob.util.EMLog;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.squareup.picasso.Picasso;
import com.yq.chat.ChatApplication;
import com.yq.common.ParamsUtil;
import com.yq.yqc.R;
import com.yq.yqc.bean.User;
import com.yq.yqc.dao.UserListService;
import com.yq.yqc.net.HttpUrl;
import com.yq.yqc.utils.DateUtils;
import com.yq.yqc.utils.NetworkUtil;
import com.yq.yqc.utils.SmileUtils;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 聊天界面的列表适配器
 * 
 */
public class ChatAllHistoryAdapter extends ArrayAdapter<EMConversation>{

	private static final String TAG = "ChatAllHistoryAdapter";
	private LayoutInflater inflater;
	private UserListService us;
	/**
	 * This is the same list given to super. Filtering rewrites it in place, and
	 * copyConversationList keeps the unfiltered contents for an empty prefix.
	 */
	private List<EMConversation> conversationList;
	private List<EMConversation> copyConversationList;
	private ConversationFilter conversationFilter;
	private boolean notiyfyByFilter;
	/**
	 * These static lists are replaced by every constructor and shared across instances. A known
	 * user is appended on every bind, so entries repeat as rows scroll.
	 */
	public static List<Bitmap> headList;
	private  Context context;
	public static List<String> nameList;
	public static List<Integer> u_ids;

	public ChatAllHistoryAdapter(Context context, int textViewResourceId,
			List<EMConversation> objects) {
		super(context, textViewResourceId, objects);
		this.conversationList = objects;
		copyConversationList = new ArrayList<EMConversation>();
		copyConversationList.clear();
		copyConversationList.addAll(objects);
		inflater = LayoutInflater.from(context);
		this.context = context;
		headList = new ArrayList<Bitmap>();
		nameList = new ArrayList<String>();
		u_ids = new ArrayList<Integer>();
		us = UserListService.getInstance(context);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.row_chat_history, parent, false);
			holder = new ViewHolder();
			holder.name = (TextView) convertView.findViewById(R.id.name);
			holder.message = (TextView) convertView.findViewById(R.id.message);
			holder.time = (TextView) convertView.findViewById(R.id.time);
			holder.avatar = (RoundImageView) convertView.findViewById(R.id.avatar);
			holder.msgState = convertView.findViewById(R.id.msg_state);
			holder.shop_or_user = (TextView) convertView.findViewById(R.id.shop_or_user);
			holder.list_item_layout = (RelativeLayout) convertView.findViewById(R.id.list_item_layout);
			convertView.setTag(holder);
		}
		else {
			holder = (ViewHolder) convertView.getTag();
		}
		EMConversation conversation = getItem(position);
		String username = conversation.getUserName();
		// Both the local lookup and the request use the lowercased name.
		username=username.toLowerCase();
		if(username.indexOf("b")==0||username.indexOf("B")==0){
			holder.shop_or_user.setVisibility(View.VISIBLE);
		}else{
			holder.shop_or_user.setVisibility(View.GONE);
		}
		// A cached user's displayed name comes from getAvatar. With an empty or "null" header, the
		// avatar view is not touched.
		User u = us.find(username);
		if(u!=null){
			nameList.add(u.getAvatar());
			u_ids.add(u.getUnreadMsgCount());
			holder.name.setText(u.getAvatar());
			if(TextUtils.isEmpty(u.getHeader()) || "null".equals(u.getHeader())){
				headList.add(null);
			}else{
				Picasso.with(context).load(u.getHeader()).placeholder(R.drawable.head).error(R.drawable.head).into(holder.avatar);
			}
		}else{
			getDatas(username, holder.name, holder.avatar);
		}
		// Only conversations with messages get a digest, a time and the send-failure marker.
		if (conversation.getMsgCount() != 0) {
			// 把最后一条消息的内容作为item的message内容
			EMMessage lastMessage = conversation.getLastMessage();
			holder.message.setText(SmileUtils.getSmiledText(getContext(), getMessageDigest(lastMessage, (this.getContext()))),
					TextView.BufferType.SPANNABLE);

			holder.time.setText(DateUtils.getTime(new Date(lastMessage.getMsgTime()), false));
			// The failure marker is shown only for messages this side sent that ended in FAIL.
			if (lastMessage.direct == EMMessage.Direct.SEND && lastMessage.status == EMMessage.Status.FAIL) {
				holder.msgState.setVisibility(View.VISIBLE);
			} else {
				holder.msgState.setVisibility(View.GONE);
			}
		}
		// An unread count replaces the time text in red. For example, 3 unread shows "3".
		if(conversation.getUnreadMsgCount()>0){
			holder.time.setText(String.valueOf(conversation.getUnreadMsgCount()));
			holder.time.setTextColor(Color.parseColor("#EC191B"));
		}
		return convertView;
	}

	/**
	 * 根据消息内容和消息类型获取消息内容提示
	 * 
	 * @param message
	 * @param context
	 * @return
	 */
	private String getMessageDigest(EMMessage message, Context context) {
		String digest = "";
		switch (message.getType()) {
		case TXT:
			TextMessageBody txtBody = (TextMessageBody) message.getBody();
			digest = txtBody.getMessage();
			break;
		case IMAGE:
			ImageMessageBody imgBody = (ImageMessageBody) message.getBody();
			digest = "[\u56fe\u7247]";
			break;

		case VOICE:
			digest = "[\u8bed\u97f3]";
			break;
		default:
			EMLog.e(TAG, "unknow type");
			break;
		}

		return digest;
	}

	String getStrng(Context context, int resId) {
		return context.getResources().getString(resId);
	}

	@Override
	public Filter getFilter() {
		if (conversationFilter == null) {
			conversationFilter = new ConversationFilter(conversationList);
		}
		return conversationFilter;
	}

	private static class ViewHolder {
		TextView name;
		TextView message;
		TextView time;
		RoundImageView avatar;
		View msgState;
		View shop_or_user;
		RelativeLayout list_item_layout;
	}

	/**
	 * The snapshot is refreshed from the live list only while notiyfyByFilter is false.
	 * publishResults sets it true first, so a filtered subset does not replace the snapshot.
	 */
	@Override
	public void notifyDataSetChanged() {
		super.notifyDataSetChanged();
		if (!notiyfyByFilter) {
			copyConversationList.clear();
			copyConversationList.addAll(conversationList);
			notiyfyByFilter = false;
		}
	}

	private class ConversationFilter extends Filter {
		List<EMConversation> mOriginalValues = null;

		public ConversationFilter(List<EMConversation> mList) {
			// mOriginalValues is the live conversationList, which publishResults overwrites. Each
			// non-empty prefix therefore searches the previous result, not the full list.
			mOriginalValues = mList;
		}

		/**
		 * An empty prefix restores the snapshot. Otherwise the match is a case-sensitive prefix on
		 * the whole name or on any space-separated word, and groups match on the group name. "Ann
		 * Lee" matches "Lee" but not "lee".
		 */
		@Override
		protected FilterResults performFiltering(CharSequence prefix) {
			FilterResults results = new FilterResults();

			if (mOriginalValues == null) {
				mOriginalValues = new ArrayList<EMConversation>();
			}
			if (prefix == null || prefix.length() == 0) {
				results.values = copyConversationList;
				results.count = copyConversationList.size();
			} else {
				String prefixString = prefix.toString();
				final int count = mOriginalValues.size();
				final ArrayList<EMConversation> newValues = new ArrayList<EMConversation>();

				for (int i = 0; i < count; i++) {
					final EMConversation value = mOriginalValues.get(i);
					String username = value.getUserName();

					EMGroup group = EMGroupManager.getInstance().getGroup(username);
					if (group != null) {
						username = group.getGroupName();
					}

					// First match against the whole, non-splitted value
					if (username.startsWith(prefixString)) {
						newValues.add(value);
					} else {
						final String[] words = username.split(" ");
						final int wordCount = words.length;

						// Start at index 0, in case valueText starts with
						// space(s)
						for (int k = 0; k < wordCount; k++) {
							if (words[k].startsWith(prefixString)) {
								newValues.add(value);
								break;
							}
						}
					}
				}
				results.values = newValues;
				results.count = newValues.size();
			}
			return results;
		}

		@Override
		protected void publishResults(CharSequence constraint, FilterResults results) {

			// Contents are replaced in place. Zero results invalidates the list instead of
			// notifying a change.
			conversationList.clear();
			conversationList.addAll((List<EMConversation>) results.values);
			if (results.count > 0) {
				notiyfyByFilter = true;
				notifyDataSetChanged();
			} else {
				notifyDataSetInvalidated();
			}
		}

	}
	/**
	 * 从网络获取用户信息
	 * @param usercode 
	 */
	private void getDatas(String usercode,final TextView nameTv , final RoundImageView head) {
		if (NetworkUtil.isPingInternet()) {
			SharedPreferences shared = ChatApplication.getUserBInfoShared();
			AsyncHttpClient client = new AsyncHttpClient();
			RequestParams params = ParamsUtil.getParams();
			params.put("usercode", usercode);
			params.put("token", shared.getString("token", ""));
			params.put("userId", shared.getString("userId", ""));
			client.setTimeout(20000);
			client.get(HttpUrl.P_LOGIN_GET_HEAD_NICK, params,
					new AsyncHttpResponseHandler() {

						@Override
						public void onFailure(int arg0, Header[] arg1,
								byte[] arg2, Throwable arg3) {

						}

						@Override
						public void onSuccess(int arg0, Header[] arg1,
								byte[] arg2) {
							try {
								JSONObject result = new JSONObject(
										new String(arg2));
								int flag = result.getInt("flag");
								if (flag == 1) {
									String user_info = result
											.getString("userNick");
									if (!TextUtils.isEmpty(user_info) && !TextUtils.equals(user_info,"null")) {

										// Caching here lets later binds find the user locally
										// instead of requesting again.
										saveUser(result);
										
										String[] s = user_info.split(",");
										String name = s[0];
										// A name with "&" is shown reversed around "@": "a&b"
										// becomes "b@a".
										String[] st = name.split("&");
										if(st.length>1){
											nameTv.setText(st[1] + "@"
													+ st[0]);
										} else{
											nameTv.setText(name);
										}
										
										String userImage = s[1];
										if (!TextUtils.isEmpty(userImage)
												&& !TextUtils.equals(userImage,"null")) {
											String url = HttpUrl.PIC_TEST
													+ userImage.replace("\\",
															"")
													+ HttpUrl.PIC_SIZE_90;
											Picasso.with(context).load(url).placeholder(R.drawable.head).error(R.drawable.head).into(head);
										}
									}

								}
							} catch (JSONException e) {
								e.printStackTrace();
							}

						}
					});
		}
	}

	/**
	 * Stores the id, display name, full head URL (or the string "null" when there is no image) and
	 * userId, with "" when the response has no userId.
	 */
	private void saveUser(JSONObject datas) {
		try {
			String[] s = datas.getString("userNick").split(",");
			String[] ts = s[0].split("&");
			String id = s[2];
			String name;
			if(ts.length>1){
				name = ts[1] + "@" + ts[0];
			}else{
				name = s[0];
			}
			String head;
			if(TextUtils.isEmpty(s[1]) || "null".equals(s[1])){
				head = "null";
			}else{
				head =  HttpUrl.PIC_TEST	+ s[1] .replace("\\", "")+ HttpUrl.PIC_SIZE_90;
			}
			String u_id;
			if(datas.has("userId")){
				u_id=datas.getString("userId");
			}else{
				u_id = "";
			}
			UserListService us = UserListService.getInstance(context);
			us.save(id, name, head, u_id);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

}
