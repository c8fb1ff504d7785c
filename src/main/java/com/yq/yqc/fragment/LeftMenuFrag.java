/*
 * Drives the left slide-out menu: a header with the user's nickname and avatar, and entries that
 * open profile, track, review, order, follow, settings and merchant pages. onCreateView only
 * inflates the layout. onActivityCreated then looks up the views, registers this fragment as their
 * click listener and sets the avatar placeholders, so onClick and setHeadImage rely on that setup.
 * onClick dispatches by view id. The profile, track, review, order and follow entries first read
 * the stored token and send the user to login when it is empty or the literal "null".
 * setUserVisibleHint refreshes the header each time the menu becomes visible.
 */
package com.yq.yqc.fragment;

import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lidroid.xutils.BitmapUtils;
import com.yq.chat.ChatApplication;
import com.yq.yqc.MainCActivity2;
import com.yq.yqc.R;
import com.yq.yqc.SettingActivity;
import com.yq.yqc.activity.AdActivity;
import com.yq.yqc.activity.AttentionAndFansActivity;
import com.yq.yqc.activity.MineOrderActivity;
import com.yq.yqc.activity.UserHomeMineReviewsActivity;
import com.yq.yqc.activity.UserHomeMineTrackActivity;
import com.yq.yqc.activity.UserInfoActivity;
import com.yq.yqc.net.HttpUrl;
import com.yq.yqc.utils.login.LoginUtil;
import com.yq.yqc.view.CircleImageView;

public class LeftMenuFrag extends Fragment implements View.OnClickListener {
	View view = null;
	BitmapUtils mBitmapUtils = null;
	CircleImageView menu_left_head = null;
	RelativeLayout menu_left_nick_group;
	TextView menu_left_track, menu_left_dianping, menu_left_order,
			menu_left_friend, menu_left_setup,menu_left_boss,menu_left_nick;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.fragment_left_menu, null);
		return view;
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		mBitmapUtils = new BitmapUtils(getActivity());
		// The same drawable serves as both loading and failure image, so the header never appears
		// blank while the remote avatar loads.
		mBitmapUtils.configDefaultLoadFailedImage(R.drawable.menu_left_head);
		mBitmapUtils.configDefaultLoadingImage(R.drawable.menu_left_head);
		menu_left_nick_group = (RelativeLayout) view.findViewById(R.id.menu_left_nick_group);
		menu_left_head = (CircleImageView) view.findViewById(R.id.menu_left_head);
		menu_left_track = (TextView) view.findViewById(R.id.menu_left_track);
		menu_left_dianping = (TextView) view.findViewById(R.id.menu_left_dianping);
		menu_left_order = (TextView) view.findViewById(R.id.menu_left_order);
		menu_left_friend = (TextView) view.findViewById(R.id.menu_left_friend);
		menu_left_setup = (TextView) view.findViewById(R.id.menu_left_setup);
		menu_left_boss = (TextView) view.findViewById(R.id.menu_left_boss);
		menu_left_nick = (TextView) view.findViewById(R.id.menu_left_nick);
		// The setup and boss entries open pages with no login check; the other registered views go
		// through the token-checked helpers.
		menu_left_nick_group.setOnClickListener(this);
		menu_left_track.setOnClickListener(this);
		menu_left_dianping.setOnClickListener(this);
		menu_left_order.setOnClickListener(this);
		menu_left_friend.setOnClickListener(this);
		menu_left_setup.setOnClickListener(this);
		menu_left_boss.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.menu_left_nick_group:
			userHomeInfo();
			break;
		case R.id.menu_left_track:
			mineTrack();
			break;
		case R.id.menu_left_dianping:
			mineDianPing();
			break;
		case R.id.menu_left_order:
			mineOrder(0);
			break;
		case R.id.menu_left_friend:
			attentionAndFans(0);
			break;
		case R.id.menu_left_setup:
			Intent setup = new Intent(getActivity(),SettingActivity.class);
			startActivity(setup);
			break;
		// Closes the sliding menu through the activity returned by MainCActivity2.getContext(),
		// then opens AdActivity on the server's merchant page with the title "示例".
		case R.id.menu_left_boss:
			((MainCActivity2) MainCActivity2.getContext()).toggleLeftSliding();
			Intent intent = new Intent(ChatApplication.getInstance(),
					AdActivity.class);
			// The Intent is built with the application context and carries FLAG_ACTIVITY_NEW_TASK;
			// the page address goes in the bundle under "url".
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			Bundle bundle = new Bundle();
			bundle.putString("url", HttpUrl.SERVER + "/download/merchant.html");
			intent.putExtra("title", "示例");
			intent.putExtras(bundle);
			startActivity(intent);
			break;
		default:
			((MainCActivity2) MainCActivity2.getContext()).toggleLeftSliding();
			break;
		}
	}

	/**
	 * @method mineTrack
	 * @type logical method
	 * @description 我的足迹
	 */
	private void mineTrack() {
		// A token equal to the string "null" counts as logged out, the same as an empty one; the
		// same check repeats in each helper below.
		String token = ChatApplication.getUserBInfoShared().getString("token",
				"");
		if (TextUtils.isEmpty(token) || TextUtils.equals(token, "null")) {
			LoginUtil.gotoLogin(getActivity());
			return;
		}
		Intent intent = new Intent(getActivity(), UserHomeMineTrackActivity.class);
		Bundle bundle = new Bundle();
		bundle.putString("userId", ChatApplication.getUserBInfoShared()
				.getString("userId", ""));
		bundle.putString("token", token);
		// othersId is passed as an empty string alongside the current user's own userId and token.
		bundle.putString("othersId", "");
		intent.putExtras(bundle);
		startActivity(intent);
	}

	/**
	 * @method userHomeInfo
	 * @type logical method
	 * @description 个人资料
	 */
	private void userHomeInfo() {
		String token = ChatApplication.getUserBInfoShared().getString("token",
				"");
		if (TextUtils.isEmpty(token) || TextUtils.equals(token, "null")) {
			LoginUtil.gotoLogin(getActivity());
			return;
		}
		Intent intent = new Intent(getActivity(), UserInfoActivity.class);
		// userId is put directly on the Intent instead of through a Bundle; the receiver reads it
		// from the same extras either way.
		intent.putExtra("userId", ChatApplication.getUserBInfoShared()
				.getString("userId", ""));
		startActivity(intent);
	}

	/**
	 * @method mineDianPing
	 * @type logical method
	 * @description 我的点评
	 */
	private void mineDianPing() {
		String token = ChatApplication.getUserBInfoShared().getString("token",
				"");
		if (TextUtils.isEmpty(token) || TextUtils.equals(token, "null")) {
			LoginUtil.gotoLogin(getActivity());
			return;
		}
		Intent intent = new Intent(getActivity(), UserHomeMineReviewsActivity.class);
		Bundle bundle = new Bundle();
		// The nickname and avatar path are passed along with the id, all read from the same shared
		// preferences.
		bundle.putString("userId", ChatApplication.getUserBInfoShared()
				.getString("userId", ""));
		bundle.putString("userNick", ChatApplication.getUserBInfoShared()
				.getString("userNick", ""));
		bundle.putString("headPic", ChatApplication.getUserBInfoShared()
				.getString("headPic", ""));
		intent.putExtras(bundle);
		startActivity(intent);
	}

	/**
	 * @method mineOrder
	 * @type logical method
	 * @description 我的订单
	 * @param pager
	 */
	private void mineOrder(int pager) {
		String token = ChatApplication.getUserBInfoShared().getString("token",
				"");
		if (TextUtils.isEmpty(token) || TextUtils.equals(token, "null")) {
			LoginUtil.gotoLogin(getActivity());
			return;
		}
		Intent intent = new Intent(getActivity(), MineOrderActivity.class);
		// The pager argument is passed through unchanged as the "pager" extra; onClick always
		// supplies 0.
		intent.putExtra("pager", pager);
		startActivity(intent);
	}

	/**
	 * @method attentionAndFans
	 * @type logical method
	 * @description 关注、粉丝
	 * @param pager
	 */
	private void attentionAndFans(int pager) {
		String token = ChatApplication.getUserBInfoShared().getString("token",
				"");
		if (TextUtils.isEmpty(token) || TextUtils.equals(token, "null")) {
			LoginUtil.gotoLogin(getActivity());
			return;
		}
		Intent intent = new Intent(getActivity(), AttentionAndFansActivity.class);
		intent.putExtra("pager", pager);
		intent.putExtra("userId", ChatApplication.getUserBInfoShared()
				.getString("userId", ""));
		startActivity(intent);
	}
	
	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		// The header is refreshed on each transition to visible, so changes to login state or
		// profile show without recreating the fragment.
		if (isVisibleToUser) {
			setHeadImage() ;
		}
	}

	private void setHeadImage() {
		String token = ChatApplication.getUserBInfoShared().getString("token",
				"");
		String headPic = ChatApplication.getUserBInfoShared()
				.getString("headPic", "");
		String userNick = ChatApplication.getUserBInfoShared()
				.getString("userNick", "");
		// When logged out, the text reads "未登录" and the default avatar is shown, whatever headPic
		// holds.
		if (TextUtils.isEmpty(token) || TextUtils.equals(token, "null")) {
			menu_left_nick.setText("未登录");
			menu_left_head.setImageResource(R.drawable.menu_left_head);
		} else {
			menu_left_nick.setText(userNick);
			// Order of precedence: first a local file from
			// UserInfoActivity.userInfo.getHeadBitmap(), then the default drawable when headPic is
			// empty or "null", and otherwise the remote picture.
			if (UserInfoActivity.userInfo != null
					&& !TextUtils.isEmpty(UserInfoActivity.userInfo
							.getHeadBitmap())) {
				menu_left_head.setImageBitmap(BitmapFactory
						.decodeFile(UserInfoActivity.userInfo.getHeadBitmap()));
			} else if (TextUtils.isEmpty(headPic)
					|| TextUtils.equals(headPic, "null")) {
				menu_left_head.setImageResource(R.drawable.menu_left_head);
			} else {
				// Backslashes are removed from headPic before the URL is built, so "a\/b.jpg"
				// becomes "a/b.jpg"; the result is wrapped in PIC_TEST and PIC_SIZE_90.
				mBitmapUtils.display(menu_left_head, HttpUrl.PIC_TEST
						+ headPic.replace("\\", "") + HttpUrl.PIC_SIZE_90);
			}
		}
	}
}
