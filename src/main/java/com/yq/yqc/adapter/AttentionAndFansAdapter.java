/*
 * Binds a list of follow or fan records to rows that show an avatar, a nickname, a city and county
 * line, and a follow button. getView resolves each row's user id through getNoticedId and compares
 * it with the logged-in user id from shared preferences. That comparison decides whether the
 * button shows and whether a row tap opens UserHomeActivity. Tapping the button while isNoticed is
 * "0" calls setUserFollow, which posts to the server. The pendingFollow set blocks repeat taps
 * while a request is running, and a success with flag 1 flips isNoticed and rebinds the list.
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
import com.yq.yqc.bean.AttentionAndFansBean;
import com.yq.yqc.net.HttpUrl;
import com.yq.yqc.utils.NetworkUtil;
import com.yq.yqc.utils.ToastLog;
import com.yq.yqc.utils.ToastUtils;
import com.yq.yqc.utils.login.LoginUtil;
import com.yq.yqc.view.CircleImageView;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 关注和粉丝列表的Adapter
 */
public class AttentionAndFansAdapter extends BaseAdapter {

	/**
	 * Holds the caller's list itself, which getCount and getItem read directly, so the caller must
	 * call notifyDataSetChanged after changing it.
	 */
	List<AttentionAndFansBean> attentionAndFansList = null;
	BitmapUtils bitmapUtils = null;
	private Context context;
	/**
	 * Only the four-argument constructor sets this and mNoticedId, so with the two-argument
	 * constructor the own-attention-list branch in getView is never taken.
	 */
	private boolean isAttention = false;
	private String mNoticedId = "";
	/**
	 * Beans with a follow request in flight; setUserFollow adds them, and both onSuccess and
	 * onFailure remove them.
	 */
	private final Set<AttentionAndFansBean> pendingFollow = new HashSet<AttentionAndFansBean>();

	public AttentionAndFansAdapter(Context mContext,
			List<AttentionAndFansBean> attentionAndFansList) {

		context = mContext;

		this.attentionAndFansList = attentionAndFansList;

		 // The head drawable is shown while an avatar loads and when loading fails.
		 bitmapUtils = new BitmapUtils(mContext);

		bitmapUtils.configDefaultLoadFailedImage(R.drawable.head);

		bitmapUtils.configDefaultLoadingImage(R.drawable.head);

	}

	public AttentionAndFansAdapter(Context mContext,
			List<AttentionAndFansBean> attentionAndFansList,
			boolean isAttention, String mNoticedId) {

		context = mContext;

		this.attentionAndFansList = attentionAndFansList;

		this.isAttention = isAttention;

		this.mNoticedId = mNoticedId;

		 bitmapUtils = new BitmapUtils(mContext);

		bitmapUtils.configDefaultLoadFailedImage(R.drawable.head);

		bitmapUtils.configDefaultLoadingImage(R.drawable.head);
	}

	@Override
	public int getCount() {

		return attentionAndFansList.size();
	}

	@Override
	public Object getItem(int position) {

		return attentionAndFansList.get(position);
	}

	@Override
	public long getItemId(int position) {

		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		ViewHolder vh;

		if (convertView == null) {

			vh = new ViewHolder();

			// Inflated with a null parent, so the row is not attached here; the ListView attaches
			// it.
			convertView = LayoutInflater.from(context).inflate(
					R.layout.attention_and_fans_adapter_item, null);

			vh.div_fan = convertView.findViewById(R.id.div_fan);//分割线

			vh.user_head = (CircleImageView) convertView
					.findViewById(R.id.user_head);// 头像

			vh.user_name = (TextView) convertView.findViewById(R.id.user_name);// 标题

			vh.user_address = (TextView) convertView
					.findViewById(R.id.user_address);// 省市县

			vh.user_fans = (ImageView) convertView.findViewById(R.id.user_fans);// 关注或已关注

			convertView.setTag(vh);

		} else {

			vh = (ViewHolder) convertView.getTag();
		}
		
		// The divider is hidden only on the first row, and must be set back to VISIBLE on every
		// other row because a recycled view may come from row 0.
		if(position==0){
			vh.div_fan.setVisibility(View.GONE);
		}else{
			vh.div_fan.setVisibility(View.VISIBLE);
		}

		final AttentionAndFansBean bean = (AttentionAndFansBean) getItem(position);

		// The literal string "null" counts as missing, the same as an empty value.
		if (!TextUtils.isEmpty(bean.getHeadPic())
				&& !TextUtils.equals(bean.getHeadPic(), "null")) {
			// Backslashes are stripped before the host prefix and size suffix are added, e.g.
			// a\/b.jpg becomes a/b.jpg.
			String headUrl = HttpUrl.PIC_TEST
					+ bean.getHeadPic().replace("\\", "") + HttpUrl.PIC_SIZE_90;
			bitmapUtils.display(vh.user_head, headUrl);

		} else {
			vh.user_head.setImageResource(R.drawable.head);
		}
		vh.user_name.setText(bean.getUserNick());
		// 设置用户省市
		vh.user_address.setText((!TextUtils.isEmpty(bean.getCityName())
				&& !TextUtils.equals(bean.getCityName(), "null") ? bean
				.getCityName() : "")
				+ "  "
				+ (!TextUtils.isEmpty(bean.getCountyName())
						&& !TextUtils.equals(bean.getCountyName(), "null") ? bean
						.getCountyName() : ""));

		// Empty when no user is logged in.
		String userId = ChatApplication.getUserBInfoShared().getString(
				"userId", "");
		final String noticedId;
		
		//获取NoticdId（关注人id）,用于点击关注或取消关注
		noticedId = getNoticedId(bean);
		
		// A missing or "null" state shows the not-followed icon, the same as "0".
		if(!TextUtils.isEmpty(bean.getIsNoticed()) && !TextUtils.equals(bean.getIsNoticed(), "null")){
			if(TextUtils.equals(bean.getIsNoticed(), "0")){//0此用户没有关注。1此用户已经关注
				vh.user_fans.setImageResource(R.drawable.user_fansing);
			}else if(TextUtils.equals(bean.getIsNoticed(), "1")){
				vh.user_fans.setImageResource(R.drawable.user_fansed);
			}
		}else{
			vh.user_fans.setImageResource(R.drawable.user_fansing);
		}
		// Set again on every bind, so a recycled button never keeps the previous row's bean; only
		// a bean whose state is "0" starts a request.
		vh.user_fans.setOnClickListener(new View.OnClickListener() {//添加关注或取消关注
			
			@Override
			public void onClick(View v) {
				if(TextUtils.equals(bean.getIsNoticed(), "0")){
					/****
					 * 添加关注
					 */
					String url = HttpUrl.P_LOGIN_SAVE_C_FOLLOW;
					setUserFollow(url,getNoticedId(bean),bean);
				}else if(TextUtils.equals(bean.getIsNoticed(), "1")){
					/***
					 * 取消关注
					 */
					
				}
			}
		});
		// Order matters. Your own row is checked first, and in that case only the button is
		// hidden and any row click listener is cleared in this branch.
		if (TextUtils.equals(userId, noticedId)) { // 判断关注或粉丝是否是您自己

			vh.user_fans.setVisibility(View.GONE);

			// A recycled view may still carry another row's listener, so it is cleared here to
			// keep your own row from opening a home page.
			convertView.setOnClickListener(null);

		} else if (isAttention && TextUtils.equals(userId, mNoticedId)) {// 是否是关注列表，并且是你自己的列表

			// On your own attention list the button is hidden but the row still opens the user's
			// home page.
			convertViewOnClick(convertView, bean, vh.user_fans, View.GONE);

		} else { // 其余用户点击跳转进入用户主页

			vh.user_fans.setVisibility(View.VISIBLE);

			convertViewOnClick(convertView, bean, vh.user_fans, View.VISIBLE);

		}

		return convertView;
	}

	/**
	 * 点击关注或粉丝条目跳转到用户主页
	 * 
	 * @param convertView
	 * @param bean
	 */
	private void convertViewOnClick(View convertView,
			final AttentionAndFansBean bean, ImageView user_fans, int visibleFlag) {

		user_fans.setVisibility(visibleFlag);
		convertView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				String noticedId = getNoticedId(bean);

				/**
				 * 跳转用户主页
				 */
				Intent intent = new Intent(context, UserHomeActivity.class);

				// The context may not be an Activity, and starting an activity from a non-Activity
				// context requires NEW_TASK.
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

				intent.putExtra("userId", noticedId);

				context.startActivity(intent);

			}

		});

	}

	/**
	 * Prefers noticedId and falls back to beNoticedId; for example, noticedId "null" with
	 * beNoticedId "42" gives "42". If both are missing it returns "", which also equals an empty
	 * logged-in user id, so that row is treated as your own.
	 */
	private String getNoticedId(final AttentionAndFansBean bean) {
		String noticedId;
		if (!TextUtils.isEmpty(bean.getNoticedId())
				&& !TextUtils.equals(bean.getNoticedId(), "null")) {

			noticedId = bean.getNoticedId();

		} else if (!TextUtils.isEmpty(bean.getBeNoticedId())
				&& !TextUtils.equals(bean.getBeNoticedId(), "null")) {

			noticedId = bean.getBeNoticedId();

		} else {

			noticedId = "";
		}
		return noticedId;
	}
	/**
	 * 添加关注
	 * @param url
	 * @param beNoticedId被关注ID
	 * @param bean 
	 */
	private void setUserFollow(String url, String beNoticedId,final AttentionAndFansBean bean) {

		/**
		 * 
		 * 关注或取消关注
		 */

		String userId = ChatApplication.getUserBInfoShared().getString(
				"userId", "");

		String token = ChatApplication.getUserBInfoShared().getString("token", "");

		// Both the user id and the token must be present and not "null"; otherwise the user is
		// sent to log in.
		if (!TextUtils.isEmpty(userId) && !TextUtils.equals(userId, "null")
				&& !TextUtils.isEmpty(token)
				&& !TextUtils.equals(token, "null")) {

			if (NetworkUtil.isPingInternet()) {// 判断是否有网络

				// add returns false when the set already holds this bean, so a second tap during a
				// request does nothing.
				if (!pendingFollow.add(bean)) {
					return;
				}

				final AsyncHttpClient setUserFollow_httpc = new AsyncHttpClient();

				RequestParams params = ParamsUtil.getParams();

				params.put("userId", userId);

				params.put("token", token);

				// The logged-in user is the follower, and beNoticedId is the user being followed.
				params.put("cFollow.noticedId", userId);

				params.put("cFollow.beNoticedId", beNoticedId);

				// 20000 ms; a timeout ends in onFailure.
				setUserFollow_httpc.setTimeout(20000);

				setUserFollow_httpc.post(url, params,
						new AsyncHttpResponseHandler() {

							@Override
							public void onSuccess(int arg0, Header[] arg1,
									byte[] arg2) {
								// Removed before parsing, so a malformed response cannot leave the
								// bean blocked.
								pendingFollow.remove(bean);
								try {

									JSONObject result = new JSONObject(
											new String(arg2));

									// getInt throws if flag is missing; the catch below only logs
									// it, with no toast and no state change.
									int flag = result.getInt("flag");

									if (flag == 1) {

										// The local state flips only after the server confirms,
										// and the toast reports which way it went.
										if (TextUtils.equals(bean.getIsNoticed(), "0") ) {//0此用户没有关注。1此用户已经关注
											ToastUtils.showToast(context,
													context.getResources()
															.getString(R.string.user_home_keep_add));
											bean.setIsNoticed("1");
										}else{
											ToastUtils.showToast(context,
													context.getResources()
															.getString(R.string.user_home_keep_cancel));
											bean.setIsNoticed("0");
										}
										// Rebinding redraws the button with the new icon.
										notifyDataSetChanged();
									} else {

										// Any flag other than 1 passes the whole response to
										// LoginUtil.valiIntfPermission.
										LoginUtil.valiIntfPermission(context,
												result);
									}

								} catch (JSONException e) {

									e.printStackTrace();
								}

							}

							@Override
							public void onFailure(int arg0, Header[] arg1,
									byte[] arg2, Throwable arg3) {

								// Every failure, not just a timeout, releases the bean and shows
								// the time_out message.
								pendingFollow.remove(bean);
								ToastUtils.showToast(context, context
										.getResources()
										.getString(R.string.time_out));
							}
						});

			} else {
				ToastUtils.showToast(context,
						context.getResources()
								.getString(R.string.network_connect_error));
			}

		} else {

			/**
			 * 前往登陆
			 */
			ToastLog.showToast(context, context.getResources()
					.getString(R.string.collect_shop_gotologin));

			LoginUtil.gotoLogin(context);
		}

	}

	/**
	 * Stored as the row view's tag so a recycled row skips the findViewById lookups.
	 */
	class ViewHolder {
		
		View div_fan;//分割线

		CircleImageView user_head;// 用户头像

		TextView user_name;// 标题

		TextView user_address;// 省市县

		ImageView user_fans;// 已关注或未关注
	}

}
