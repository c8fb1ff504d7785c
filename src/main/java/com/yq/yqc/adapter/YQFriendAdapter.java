/*
 * Shows follow and fan entries (AttentionAndFansBean) with an avatar loaded through xUtils
 * BitmapUtils, a nickname and a "city  county" line in which empty or literal "null" parts are
 * left blank. Each bind also writes the user's code, nickname and head picture, under every
 * non-null follow id, into the UserListService store. A row click sends the user code to the
 * Handler. A row whose follow id equals the logged-in user id from ChatApplication's shared
 * preferences is made unclickable. setUserFollow posts a follow request with the stored userId and
 * token and, on flag 1, toggles the bean's isNoticed between "0" and "1" and redraws the list.
 */
package com.yq.yqc.adapter;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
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
import com.yq.yqc.bean.AttentionAndFansBean;
import com.yq.yqc.dao.UserListService;
import com.yq.yqc.net.HttpUrl;
import com.yq.yqc.utils.NetworkUtil;
import com.yq.yqc.utils.ToastLog;
import com.yq.yqc.utils.ToastUtils;
import com.yq.yqc.utils.login.LoginUtil;
import com.yq.yqc.view.CircleImageView;

import java.util.List;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 游趣客数据加载适配器
 */

public class YQFriendAdapter extends BaseAdapter {
	private Context context;
	List<AttentionAndFansBean> attentionAndFansList = null;
	/**
	 * One loader is shared by all rows; the constructor sets the default head drawable as both its
	 * loading image and its failed image.
	 */
	BitmapUtils bitmapUtils = null;
	ViewHolder vh = null;
	Handler handler;

	/**
	 * Store obtained once through getInstance in the constructor and written to from getView.
	 */
	UserListService us;

	public YQFriendAdapter(Context mContext,
			List<AttentionAndFansBean> attentionAndFansList, Handler handler) {
		this.context = mContext;
		this.attentionAndFansList = attentionAndFansList;
		this.handler = handler;
		bitmapUtils = new BitmapUtils(mContext);
		bitmapUtils.configDefaultLoadFailedImage(R.drawable.head);
		bitmapUtils.configDefaultLoadingImage(R.drawable.head);

		us = UserListService.getInstance(context);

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

		// Uses the position as the id, so ids are stable only while the list order does not
		// change.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		if (null == convertView) {
			vh = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.yq_friend_item, null);
			vh.user_head = (CircleImageView) convertView
					.findViewById(R.id.user_head);
			vh.user_name = (TextView) convertView.findViewById(R.id.user_name);
			vh.user_address = (TextView) convertView
					.findViewById(R.id.user_address);
			convertView.setTag(vh);
		} else {
			vh = (ViewHolder) convertView.getTag();
		}

		final AttentionAndFansBean bean = (AttentionAndFansBean) getItem(position);

		// When both ids are set, initSave runs twice, once with each id.
		if (bean.getBeNoticedId() != null) {
			us.initSave(bean.getUsercode(), bean.getUserNick(),
					bean.getHeadPic(), bean.getBeNoticedId());
		}

		if (bean.getNoticedId() != null) {
			us.initSave(bean.getUsercode(), bean.getUserNick(),
					bean.getHeadPic(), bean.getNoticedId());
		}

		// 头像
		if (TextUtils.isEmpty(bean.getHeadPic())
				|| TextUtils.equals(bean.getHeadPic(), "null")) {
			// An empty or literal "null" head picture skips the network load and shows the default
			// drawable directly.
			vh.user_head.setImageResource(R.drawable.head);
		} else {
			// Backslashes are removed before concatenation, so an escaped path such as "a\/b.jpg"
			// becomes "a/b.jpg".
			String headUrl = HttpUrl.PIC_TEST
					+ bean.getHeadPic().replace("\\", "") + HttpUrl.PIC_SIZE_90;
			bitmapUtils.display(vh.user_head, headUrl);
		}

		// 昵称
		vh.user_name.setText(bean.getUserNick());

		// 地址
		vh.user_address.setText((TextUtils.isEmpty(bean.getCityName())
				|| TextUtils.equals(bean.getCityName(), "null") ? "" : bean
				.getCityName())
				+ "  "
				+ (TextUtils.isEmpty(bean.getCountyName())
						|| TextUtils.equals(bean.getCountyName(), "null") ? ""
						: bean.getCountyName()));

		// 关注
		String userId = ChatApplication.getUserBInfoShared().getString(
				"userId", "");
		// noticedId is preferred over beNoticedId; the result is "" when both are empty or "null".
		String noticedId = getNoticedId(bean);

		if (TextUtils.isEmpty(bean.getIsNoticed())
				|| TextUtils.equals(bean.getIsNoticed(), "null")
				|| TextUtils.equals(bean.getIsNoticed(), "0")) {
		} else if (TextUtils.equals(bean.getIsNoticed(), "1")) {
		}

		// Example: logged-in userId "12" and row id "12" make the row inert. With no login and no
		// ids, both sides are "" and TextUtils.equals treats them as equal, so that row is inert
		// too.
		if (!TextUtils.equals(userId, noticedId)) {
			convertView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					Message msg = Message.obtain();
					msg.obj = bean.getUsercode();
					handler.sendMessage(msg);
				}
			});
		} else {
			// A recycled view may still carry the previous row's listener, so it is cleared
			// explicitly.
			convertView.setOnClickListener(null);
			convertView.setClickable(false);
		}

		return convertView;
	}

	// 从Bean中获取关注id
	private String getNoticedId(AttentionAndFansBean bean) {
		String noticedId = "";

		if (!TextUtils.isEmpty(bean.getNoticedId())
				&& !TextUtils.equals(bean.getNoticedId(), "null")) {
			noticedId = bean.getNoticedId();
		} else if (!TextUtils.isEmpty(bean.getBeNoticedId())
				&& !TextUtils.equals(bean.getBeNoticedId(), "null")) {
			noticedId = bean.getBeNoticedId();
		}

		return noticedId;
	}

	/**
	 * 根据Flag值设置用户关注
	 */
	private void setUserFollow(String url, String beNoticedId,
			final AttentionAndFansBean bean) {

		// Credentials come from ChatApplication's shared preferences and default to "" when
		// absent.
		String userId = ChatApplication.getUserBInfoShared().getString(
				"userId", "");
		String token = ChatApplication.getUserBInfoShared().getString(
				"token", "");

		// A missing or literal "null" userId or token sends the user to login, and no request is
		// made.
		if (TextUtils.isEmpty(userId) || TextUtils.equals(userId, "null")
				|| TextUtils.isEmpty(token) || TextUtils.equals(token, "null")) {
			ToastLog.showToast(context,
					context.getResources()
							.getString(R.string.collect_shop_gotologin));
			LoginUtil.gotoLogin(context);
		} else {
			if (NetworkUtil.isPingInternet()) {

				AsyncHttpClient setUserFollow_httpc = new AsyncHttpClient();
				RequestParams params = ParamsUtil.getParams();
				params.put("userId", userId);
				params.put("token", token);
				// The logged-in user is sent as the follower and beNoticedId as the followed user.
				params.put("cFollow.noticedId", userId);
				params.put("cFollow.beNoticedId", beNoticedId);
				// The request times out after 20000 ms, which then reaches onFailure.
				setUserFollow_httpc.setTimeout(20000);

				setUserFollow_httpc.post(url, params,
						new AsyncHttpResponseHandler() {
							@Override
							public void onSuccess(int arg0, Header[] arg1,
									byte[] arg2) {

								try {
									JSONObject result = new JSONObject(
											new String(arg2));
									// A flag of 1 toggles the state: "0" becomes "1" with the
									// added message, and any other value becomes "0" with the
									// cancelled message.
									if (result
											.getInt("flag") == 1) {

										if (TextUtils.equals(
												bean.getIsNoticed(), "0")) {
											ToastUtils
													.showToast(
															context,
															context.getResources()
																	.getString(
																			R.string.user_home_keep_add));
											bean.setIsNoticed("1");
										} else {
											ToastUtils
													.showToast(
															context,
															context.getResources()
																	.getString(
																			R.string.user_home_keep_cancel));
											bean.setIsNoticed("0");
										}

										// Redraws the list so that rows built from the changed
										// bean pick up its new isNoticed value.
										notifyDataSetChanged();

									} else {
										// Any other flag is passed to LoginUtil.valiIntfPermission
										// together with the whole response.
										LoginUtil
												.valiIntfPermission(context,
														result);
									}

								} catch (JSONException e) {
									// A body that cannot be parsed as JSON, or that lacks an int
									// "flag", is only logged, and the bean stays as it was.
									e.printStackTrace();
								}
							}

							@Override
							public void onFailure(int arg0, Header[] arg1,
									byte[] arg2, Throwable arg3) {
								// Every failure, whatever its cause, is shown as the timeout
								// message.
								ToastUtils.showToast(
										context,
										context.getResources().getString(
												R.string.time_out));
							}
						});
			} else {
				// The request is sent only when NetworkUtil.isPingInternet reports a connection;
				// otherwise a connection error is shown.
				ToastUtils.showToast(context,
						context.getResources()
								.getString(R.string.network_connect_error));
			}
		}

	}

	class ViewHolder {
		CircleImageView user_head;
		TextView user_name;
		TextView user_address;
		ImageView user_fans;
	}
}
