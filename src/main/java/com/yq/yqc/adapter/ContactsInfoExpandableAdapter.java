/*
 * Backs an expandable list whose data holds two groups of users. Group 0 keeps entries whose
 * isNoticed flag is "0", and group 1 keeps the rest. Each row shows an avatar, a nickname, a
 * contact name and a follow icon. Tapping the icon on a "0" entry posts a follow request, and on
 * success the adapter flips the flag, finds the entry again and moves it to the other group.
 * Tapping a row opens UserHomeActivity with the row's positions. A caller can push a changed flag
 * back through the public notifyDataSetChangedList, which also moves the entry between groups.
 */
package com.yq.yqc.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.lidroid.xutils.BitmapUtils;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.yq.chat.ChatApplication;
import com.yq.common.ParamsUtil;
import com.yq.yqc.R;
import com.yq.yqc.activity.AddAttentionAndFansActivity;
import com.yq.yqc.activity.UserHomeActivity;
import com.yq.yqc.bean.AttentionAndFansBean;
import com.yq.yqc.bean.ContactsInfo;
import com.yq.yqc.net.HttpUrl;
import com.yq.yqc.utils.NetworkUtil;
import com.yq.yqc.utils.StringUtil;
import com.yq.yqc.utils.ToastLog;
import com.yq.yqc.utils.ToastUtils;
import com.yq.yqc.utils.login.LoginUtil;
import com.yq.yqc.view.CircleImageView;

import java.util.List;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class ContactsInfoExpandableAdapter extends BaseExpandableListAdapter {

	Context context;
	/**
	 * Outer index is the group. The list object is the caller's own reference and is changed in
	 * place, and any move between groups needs both groups 0 and 1 to exist.
	 */
	List<List<AttentionAndFansBean>> data;
	BitmapUtils bitmapUtils=null;
	public ContactsInfoExpandableAdapter(Context context, List<List<AttentionAndFansBean>> data) {
		super();
		this.context = context;
		this.data = data;
		// The head drawable is set as both the loading and the failure image, so a placeholder
		// shows until a remote avatar arrives.
		bitmapUtils=new BitmapUtils(context);
		bitmapUtils.configDefaultLoadFailedImage(R.drawable.head);
		bitmapUtils.configDefaultLoadingImage(R.drawable.head);
	}

	@Override
	public int getGroupCount() {
		return data.size();
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		// Each inner list must be non-null here, or counting its children throws.
		return data.get(groupPosition).size();
	}

	@Override
	public Object getGroup(int groupPosition) {
		// Returns the boxed group index rather than the inner list.
		return groupPosition;
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		return data.get(groupPosition).get(childPosition);
	}

	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		// Child ids are only positions within their group, so two groups share the same ids.
		return childPosition;
	}

	@Override
	public boolean hasStableIds() {
		return true;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded,
			View convertview, ViewGroup parent) {
		GroupHolder groupHolder;
		if(convertview==null){
			convertview = LayoutInflater.from(context).inflate(R.layout.contactsinfo_expendlist_group,null);
			groupHolder  = new GroupHolder();
			groupHolder.group_textview=(TextView) convertview.findViewById(R.id.group_textview);
			convertview.setTag(groupHolder);
		}else{
			groupHolder=(GroupHolder) convertview.getTag();
		}
		// The header is the group's entry count followed by one of two fixed texts chosen by group
		// index, so a group 0 with 3 entries starts with "3".
		groupHolder.group_textview.setText(groupPosition == 0?(data.get(groupPosition).size()+"\u4f4d\u597d\u53cb\u53ef\u5173\u6ce8"):(data.get(groupPosition).size()+"\u4f4d\u597d\u53cb\u5df2\u5173\u6ce8"));
		// An empty group hides its header text entirely.
		if(data.get(groupPosition)!=null&&data.get(groupPosition).size()>0){
			groupHolder.group_textview.setVisibility(View.VISIBLE);
		}else{
			groupHolder.group_textview.setVisibility(View.GONE);
		}
		return convertview;
	}

	@Override
	public View getChildView(final int groupPosition,final int childPosition,
			boolean isLastChild, View convertview, ViewGroup parent) {
		ItemHolder itemHolder;
		if(convertview==null){
			convertview = LayoutInflater.from(context).inflate(R.layout.attention_and_fans_adapter_item,null);
			itemHolder=new ItemHolder();
			itemHolder.div_fan=convertview.findViewById(R.id.div_fan);
			itemHolder.user_head=(CircleImageView) convertview.findViewById(R.id.user_head);
			itemHolder.user_name=(TextView) convertview.findViewById(R.id.user_name);
			itemHolder.user_address=(TextView) convertview.findViewById(R.id.user_address);
			itemHolder.user_fans=(ImageView) convertview.findViewById(R.id.user_fans);
			convertview.setTag(itemHolder);
		}else{
			itemHolder=(ItemHolder) convertview.getTag();
		}
		// The divider is hidden on the first row of each group, so separators appear only between
		// rows.
		if(childPosition==0){
			itemHolder.div_fan.setVisibility(View.GONE);
		}else{
			itemHolder.div_fan.setVisibility(View.VISIBLE);
		}
		final AttentionAndFansBean bean = (AttentionAndFansBean)getChild(groupPosition, childPosition);
		// The server can send the literal text "null", which is treated the same as an empty
		// value.
		if(TextUtils.isEmpty(bean.getHeadPic())||TextUtils.equals(bean.getHeadPic(), "null")){
			itemHolder.user_head.setImageResource(R.drawable.head);
		}else{
			// Builds the avatar URL from the base, the path with backslashes removed, and the size
			// suffix, so "a\/b.jpg" becomes "a/b.jpg".
			String headUrl = HttpUrl.PIC_TEST+bean.getHeadPic().replace("\\", "")+HttpUrl.PIC_SIZE_90;
			bitmapUtils.display(itemHolder.user_head, headUrl);
		}
		itemHolder.user_name.setText(TextUtils.equals(bean.getUserNick(), "null")||TextUtils.isEmpty(bean.getUserNick())?"":bean.getUserNick());
		// The contact line is a fixed prefix plus the contact name, shortened to 15 by
		// StringUtil.getStringWithMaxLen.
		itemHolder.user_address.setText(StringUtil.getStringWithMaxLen("\u901a\u8baf\u5f55\u597d\u53cb\uff1a"+(TextUtils.equals(bean.getName(), "null")||TextUtils.isEmpty(bean.getName())?"":bean.getName()),15));
		
		// Logged-in user id from shared preferences, or empty if none is stored.
		String userId=ChatApplication.getUserBInfoShared().getString("userId", "");
		// The listener is set again on every bind because views are recycled, and each new
		// listener captures the bean of the current row.
		itemHolder.user_fans.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View paramView) {
				// Only an entry flagged "0" sends a follow request.
				if (TextUtils.equals(bean.getIsNoticed(), "0")) {// 加关注
					String saveCfollow_url = HttpUrl.P_LOGIN_SAVE_C_FOLLOW;
					setUserFollow(saveCfollow_url, bean.getUserId(), bean, groupPosition, childPosition);
				} else if (TextUtils.equals(bean.getIsNoticed(), "1")) {
				}
			}
		});

		// The icon image follows the flag: "0" shows the follow-able image and "1" the followed
		// one, while an empty or "null" flag hides the icon.
		if(!TextUtils.isEmpty(bean.getIsNoticed())&&!TextUtils.equals(bean.getIsNoticed(), "null")){
		itemHolder.user_fans.setVisibility(View.VISIBLE);
		if (TextUtils.equals(bean.getIsNoticed(), "0")) {
			itemHolder.user_fans.setImageResource(R.drawable.user_fansing);
		} else if (TextUtils.equals(bean.getIsNoticed(), "1")) {
			itemHolder.user_fans.setImageResource(R.drawable.user_fansed);
		}
		}else{
			itemHolder.user_fans.setVisibility(View.GONE);
		}
		// On the user's own entry the icon is hidden and the row does nothing. For anyone else the
		// icon is forced visible, which overrides the hide applied above.
		if(TextUtils.equals(userId, bean.getUserId())){
			itemHolder.user_fans.setVisibility(View.GONE);
			convertview.setOnClickListener(null);
		}else{
			itemHolder.user_fans.setVisibility(View.VISIBLE);
			// The row opens the user's home page, passing the "addContacts" tag, both positions
			// and the user id.
			convertview.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(context, UserHomeActivity.class);
					Bundle bundle = new Bundle();
					bundle.putString("tag", "addContacts");
					bundle.putInt("groupPosition", groupPosition);
					bundle.putInt("childPosition", childPosition);
					intent.putExtras(bundle);
					intent.putExtra("userId", bean.getUserId());
					intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					((AddAttentionAndFansActivity)context).startActivity(intent);
				}
			});
		}
		return convertview;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		// Rows are not selectable; clicks are handled by the listeners set in getChildView.
		return false;
	}
	class GroupHolder{
		TextView group_textview;
	}
	
	
	class ItemHolder{
		View div_fan;
		CircleImageView user_head;
		TextView user_name,user_address;
		ImageView user_fans;
	}
	
	ContactsInfoExpandableAdapter adapter;
	public void setAdapterSelf(ContactsInfoExpandableAdapter adapter) {
		this.adapter = adapter;
	}
	
	/**
	 * 返回当前关注ID, 优先 noticedId, 其次 beNoticedId
	 */
	private String getNoticedId(ContactsInfo bean) {
		// A missing or literal "null" noticedId falls back to beNoticedId.
		if (!TextUtils.isEmpty(bean.getNoticedId()) && !TextUtils.equals(bean.getNoticedId(), "null")) {
			return bean.getNoticedId();
		} else if (!TextUtils.isEmpty(bean.getBeNoticedId())
				&& !TextUtils.equals(bean.getBeNoticedId(), "null")) {
			return bean.getBeNoticedId();
		}
		return "";
	}
	
	/**
	 * 关注用户
	 */
	private void setUserFollow(final String url, String beNoticedId, final AttentionAndFansBean bean, final int groupPosition, final int childPosition) {
		// Both userId and token must be present and not "null". Otherwise a toast is shown, the
		// login flow starts and no request is sent.
		final String userId = ChatApplication.getUserBInfoShared().getString("userId", "");
		String token = ChatApplication.getUserBInfoShared().getString("token", "");
		if (TextUtils.isEmpty(userId) || TextUtils.equals(userId, "null") || TextUtils.isEmpty(token) || TextUtils.equals(token, "null")) {
			ToastLog.showToast(context, context.getResources().getString(R.string.collect_shop_gotologin));
			LoginUtil.gotoLogin(context);
		} else {
			// Reachability is checked first; if it fails, only a network error toast is shown.
			if (NetworkUtil.isPingInternet()) {
				AsyncHttpClient setUserFollow_httpc = new AsyncHttpClient();
				RequestParams params = ParamsUtil.getParams();
				params.put("userId", userId);
				params.put("token", token);
				// The current user is sent as the follower and the row's user as the followed.
				params.put("cFollow.noticedId", userId);
				params.put("cFollow.beNoticedId", beNoticedId);
				setUserFollow_httpc.setTimeout(20 * 1000);
				setUserFollow_httpc.post(url, params, new AsyncHttpResponseHandler() {
					@Override
					public void onSuccess(int arg0, Header[] arg1, byte[] arg2) {
						try {
							// The body is parsed as JSON, and a flag of 1 means success.
							JSONObject result = new JSONObject(new String(arg2));
							if (result.getInt("flag") == 1) {
								// The flag is flipped from its current value: "0" becomes "1", and
								// anything else becomes "0".
								if (TextUtils.equals(bean.getIsNoticed(), "0")) {
									ToastUtils.showToast(context, context.getResources().getString(R.string.user_home_keep_add));
									bean.setIsNoticed("1");
								} else {
									ToastUtils.showToast(context, context.getResources().getString(R.string.user_home_keep_cancel));
									bean.setIsNoticed("0");
								}
								// The entry is found again instead of using the captured
								// positions, because rows may have moved between the click and the
								// response. It is assumed to be in group 1 when group 0 lacks it,
								// and -1 skips the refresh.
								int currentGroup = data.get(0).contains(bean) ? 0 : 1;
								int currentChild = data.get(currentGroup).indexOf(bean);
								if (currentChild >= 0) {
									notifyDataSetChangedList(currentGroup, currentChild);
								}
							} else {
								// Any other flag is handed to LoginUtil.valiIntfPermission.
								LoginUtil.valiIntfPermission(context, result);
							}
						} catch (JSONException e) {
							// Malformed JSON is only logged, with no refresh or toast.
							e.printStackTrace();
						}
					}
					@Override
					public void onFailure(int arg0, Header[] arg1, byte[] arg2,
							Throwable arg3) {
						// Every failed request shows the timeout message, whatever the cause.
						ToastUtils.showToast(context, context.getResources().getString(R.string.time_out));
					}
				});
			} else {
				ToastUtils.showToast(context, context.getResources().getString(R.string.network_connect_error));
			}
		}
	}
	
	/**
	 * 发送了关注请求后刷新列表
	 */
	private void notifyDataSetChangedList(int groupPosition,int childPosition){
		// Moves the entry when its flag no longer fits its group and appends it at the end. For
		// example, row 2 of group 0 with flag "1" becomes the last row of group 1. remove(Object)
		// drops the first equal element.
		if (groupPosition == 0) {
			if (!TextUtils.equals("0", data.get(0).get(childPosition).getIsNoticed())) {
				data.get(1).add(data.get(0).get(childPosition));
				data.get(0).remove(data.get(0).get(childPosition));
			}
		} else {
			if (!TextUtils.equals("1", data.get(1).get(childPosition).getIsNoticed())) {
				data.get(0).add(data.get(1).get(childPosition));
				data.get(1).remove(data.get(1).get(childPosition));
			}
		}
		notifyDataSetChanged();
	}
	
	/**
	 * Sets the new flag first, then moves the entry to the front of the other group if needed. For
	 * example, (1, 0, "0") moves the first followed entry to index 0 of group 0, while (1, 0, "1")
	 * only refreshes.
	 */
	public void notifyDataSetChangedList(int groupPosition,int childPosition,String isNoticed){
		data.get(groupPosition).get(childPosition).setIsNoticed(isNoticed);
		if (groupPosition == 0) {
			if (!TextUtils.equals("0", data.get(0).get(childPosition).getIsNoticed())) {
				data.get(1).add(0,data.get(0).get(childPosition));
				data.get(0).remove(data.get(0).get(childPosition));
			}
		} else {
			if (!TextUtils.equals("1", data.get(1).get(childPosition).getIsNoticed())) {
				data.get(0).add(0,data.get(1).get(childPosition));
				data.get(1).remove(data.get(1).get(childPosition));
			}
		}
		// Redraws the list after any move so headers, counts and icons match the data.
		notifyDataSetChanged();
	}
}
