/*
 * Binds a list of ContactsInfo entries to contact rows, each showing an avatar, a name prefixed
 * with "YQ-", a truncated contact label and a follow icon. getView resolves each row's target user
 * id through getNoticedId. Rows for the current user get no icon and no click; other rows open
 * UserHomeActivity. Tapping the icon on an unfollowed row calls setUserFollow, which posts the
 * follow request and, on success, flips the bean's isNoticed value and redraws. The list is held
 * by reference, so the caller's changes show after notifyDataSetChanged.
 */
package com.yq.yqc.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.lidroid.xutils.BitmapUtils;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.yq.chat.ChatApplication;
import com.yq.common.ParamsUtil;
import com.yq.yqc.R;
import com.yq.yqc.activity.UserHomeActivity;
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

public class AddFansAdapter extends BaseAdapter{
	
	private Context context;
	private List<ContactsInfo> contactLists = null;
	/**
	 * One loader serves all rows and shows the head drawable while loading and on failure.
	 */
	BitmapUtils bitmapUtils = null;
	
	public AddFansAdapter(Context mContext,
			List<ContactsInfo> contactLists) {
		this.context = mContext;
		this.contactLists = contactLists;
        //获取图片
        bitmapUtils = new BitmapUtils(mContext); 
        bitmapUtils.configDefaultLoadFailedImage(R.drawable.head);
        bitmapUtils.configDefaultLoadingImage(R.drawable.head);
	}

	//返回列表的所有数据项的个数
	@Override
	public int getCount() {
		return contactLists.size();
	}

	//返回列表的一个数据项，position指定所返回项的下标
	@Override
	public Object getItem(int position) {
		return contactLists.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	//用于填充好数据项，返回要显示的视图
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder vh=null;
		// Child views are looked up and cached in a ViewHolder only for new rows. Recycled rows
		// reuse the tag, so every property below must be set again on each call.
		if (convertView == null) {
			vh = new ViewHolder();
			//加载布局
			convertView = LayoutInflater.from(context).inflate(R.layout.attention_and_fans_adapter_item, null);
			vh.div_fan = convertView.findViewById(R.id.div_fan); 
			vh.user_head = (CircleImageView) convertView.findViewById(R.id.user_head);
			vh.user_name = (TextView) convertView.findViewById(R.id.user_name); 
			vh.user_address = (TextView) convertView.findViewById(R.id.user_address);
			vh.user_fans = (ImageView) convertView.findViewById(R.id.user_fans);   
			convertView.setTag(vh);  
		}else {
			vh = (ViewHolder) convertView.getTag();
		}
		// The divider is hidden only on the first row.
		if(position == 0){
			vh.div_fan.setVisibility(View.GONE);
		}else{
			vh.div_fan.setVisibility(View.VISIBLE);
		}
		final ContactsInfo bean=(ContactsInfo) getItem(position);
		
		// Avatar order: the server picture when headPic is non-empty and not "null", with
		// backslashes removed and the 90-size suffix added; otherwise the contact's local photo;
		// otherwise the default head drawable.
		if(!TextUtils.isEmpty(bean.getHeadPic())
				&&!TextUtils.equals(bean.getHeadPic(),"null")){
			String headUrl = HttpUrl.PIC_TEST+bean.getHeadPic().replace("\\","")+HttpUrl.PIC_SIZE_90;
			bitmapUtils.display(vh.user_head,headUrl);
		}else{
			if(bean.getContactPhoto()!= null){
				vh.user_head.setImageBitmap(bean.getContactPhoto());
			}else{
				vh.user_head.setImageResource(R.drawable.head);
			}
		}
		
		
		vh.user_name.setText("YQ-"+bean.getContactName());
		vh.user_address.setText(StringUtil.getStringWithMaxLen("通讯录好友："+bean.getContactName(), 15));
		
		String userId = ChatApplication.getUserBInfoShared().getString("userId", "");
		String noticedId = getNoticedId(bean);

		// The current-user check further down sets the icon to GONE or VISIBLE on every call, so
		// it overrides the visibility set here.
		if(!TextUtils.isEmpty(bean.getIsNoticed())
				&&!TextUtils.equals(bean.getIsNoticed(),"null")){
			vh.user_fans.setVisibility(View.VISIBLE);
		}else{
			vh.user_fans.setVisibility(View.INVISIBLE);
		}
		vh.user_fans.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Only isNoticed "0" sends a follow request; "1" or any other value does nothing
				// on tap.
				if(TextUtils.equals(bean.getIsNoticed(), "0")){
					//未关注时添加关注
					String url = HttpUrl.P_LOGIN_SAVE_C_FOLLOW;
					setUserFollow(url,getNoticedId(bean),bean);
				}else if(TextUtils.equals(bean.getIsNoticed(), "1")){
				}
				
			}
		});
		
		// When no one is logged in, userId defaults to "", and a bean with neither id also yields
		// "", so such a row counts as the user's own. The listener is cleared because a recycled
		// row may still hold a click handler from an earlier item.
		if(TextUtils.equals(userId, noticedId)){
			vh.user_fans.setVisibility(View.GONE);
			convertView.setOnClickListener(null);
		}else{
			vh.user_fans.setVisibility(View.VISIBLE);
			convertView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					String noticedId = getNoticedId(bean);
					Intent intent = new Intent(context, UserHomeActivity.class);
					//当非Activity以无栈模式启动Activity 必须创建一个新栈 否则会报错
					intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					intent.putExtra("userId", noticedId);
					context.startActivity(intent);
				}
			});
		}
		return convertView;
	}

	class ViewHolder{
		View div_fan;
		CircleImageView user_head;
		TextView user_name;
		TextView user_address;
		ImageView user_fans;
	}
	
	//获取 被关注人ID
	private String getNoticedId(ContactsInfo bean){
		String noticedId = "";
		if(!TextUtils.isEmpty(bean.getNoticedId())
				&&!TextUtils.equals(bean.getNoticedId(),"null")){
			noticedId = bean.getNoticedId();
		} else if(!TextUtils.isEmpty(bean.getBeNoticedId())
				&&!TextUtils.equals(bean.getBeNoticedId(),"null")){
			noticedId = bean.getBeNoticedId();
		}
		return noticedId;
	}
	
	//用户关注 用户粉丝
	private void setUserFollow(final String url,String beNoticedId,final ContactsInfo bean) {
		String userId = ChatApplication.getUserBInfoShared().getString("userId", "");
		String token = ChatApplication.getUserBInfoShared().getString("token", "");
		// Missing credentials send the user to login instead of posting; a missing target id only
		// shows a toast.
		if (TextUtils.isEmpty(userId) || TextUtils.equals(userId, "null")
				|| TextUtils.isEmpty(token) || TextUtils.equals(token, "null")) {
			ToastLog.showToast(context, context.getResources().getString(R.string.collect_shop_gotologin));
			LoginUtil.gotoLogin(context);//跳转到登录页面
		} else {
			if (TextUtils.isEmpty(beNoticedId) || TextUtils.equals(beNoticedId, "null")) {//传递参数的判断
				ToastLog.showToast(context, "用户 ID 信息错误！");
			} else {
				if (NetworkUtil.isPingInternet()) {
					AsyncHttpClient setUserFollow_httpc = new AsyncHttpClient();
					RequestParams params = ParamsUtil.getParams();
					params.put("userId", userId);
					params.put("token", token);
					// The current user is sent as the follower and the id from getNoticedId as the
					// user being followed.
					params.put("cFollow.noticedId", userId);
					params.put("cFollow.beNoticedId", beNoticedId);
					setUserFollow_httpc.setTimeout(20000);
					setUserFollow_httpc.post(url, params, new AsyncHttpResponseHandler() {
						@Override
						public void onSuccess(int arg0, Header[] arg1,
								byte[] arg2) {
							try {
								JSONObject result = new JSONObject(new String(arg2));
								if (result.getInt("flag") == 1) {
									// On success the local flag is toggled instead of reloading.
									// "0" becomes "1" with the added toast; any other value
									// becomes "0" with the cancelled toast. notifyDataSetChanged
									// then redraws the row.
									if (TextUtils.equals(bean.getIsNoticed(), "0")) {
										ToastUtils.showToast(context, context.getResources().getString(R.string.user_home_keep_add));
										bean.setIsNoticed("1");
									} else {
										ToastUtils.showToast(context, context.getResources().getString(R.string.user_home_keep_cancel));
										bean.setIsNoticed("0");
									}
									notifyDataSetChanged();
								}else {
									// Any flag other than 1 is handed to
									// LoginUtil.valiIntfPermission along with the whole response.
									LoginUtil.valiIntfPermission(context,  result);
								}
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}
						@Override
						public void onFailure(int arg0, Header[] arg1,
								byte[] arg2, Throwable arg3) {
							// Every HTTP failure shows the time_out message, not only a timeout.
							ToastUtils.showToast(context, context.getResources().getString(R.string.time_out));
						}
					});
				} else {
					ToastUtils.showToast(context,  context.getResources().getString(R.string.network_connect_error));
				}
			}
		}
	}
	
}
