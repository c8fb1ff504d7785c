/*
 * A settings tab: it shows the signed-in user's nickname and avatar from the shared user
 * preferences, and a single onClick routes each row to its screen or action by view id. The
 * actions are opening screens, clearing the cache, checking for updates, logging out and sharing
 * the app. onCreateView binds the views, builds the logout dialog and starts an asynchronous fetch
 * of share info; the share popup and its animations exist only once that fetch succeeds. onResume
 * runs on every return to the tab and switches the header between its logged-out and logged-in
 * states. The buttons inside the clear-cache dialog also report to onClick.
 */
package com.yq.yqc.fragment;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.easemob.chat.EMChatManager;
import com.google.gson.Gson;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.bitmap.BitmapDisplayConfig;
import com.lidroid.xutils.bitmap.callback.BitmapLoadCallBack;
import com.lidroid.xutils.bitmap.callback.BitmapLoadFrom;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.yq.chat.ChatApplication;
import com.yq.common.ParamsUtil;
import com.yq.yqc.MainCActivity2;
import com.yq.yqc.R;
import com.yq.yqc.activity.AboutYQCActivity;
import com.yq.yqc.activity.BindingPhoneActivity;
import com.yq.yqc.activity.FeedbackAgentActivity;
import com.yq.yqc.activity.LoginActivity;
import com.yq.yqc.activity.MineOrderActivity;
import com.yq.yqc.activity.SecurityActivity;
import com.yq.yqc.activity.UserHomeActivity;
import com.yq.yqc.base.DataCleanManager;
import com.yq.yqc.net.HttpUrl;
import com.yq.yqc.service.YQVersionUpdateHelp;
import com.yq.yqc.utils.NetworkUtil;
import com.yq.yqc.utils.ToastLog;
import com.yq.yqc.utils.ToastUtils;
import com.yq.yqc.utils.login.LoginUtil;
import com.yq.yqc.view.RoundHeadImageView;
import com.yq.yqc.widget.DiversityProgressDialog;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class FragmentSetting extends Fragment implements View.OnClickListener {
	private View view;
	private Context context = null;

	// 获取共享数据
	SharedPreferences shared = null;
	/**
	 * Filled only by getArgument; setUserInfo and onClick read the preferences into local
	 * variables of the same names.
	 */
	String userId = "";
	String userNick = "";
	String headPic = "";
	String currentVersion = "";
	String appName = "";
	/**
	 * Bind flags and nicknames for phone, qq, weixin and weibo, loaded by getBindStatus and
	 * forwarded as extras to SecurityActivity; a missing preference reads as 0 or an empty string.
	 */
	int phone = 0;
	int qq = 0;
	String qqNick = "";
	int weixin = 0;
	String weixinNick = "";
	int weibo = 0;
	String weiboNick = "";

	private RelativeLayout dianping_rl;
	private RelativeLayout change_phone_rl;
	private RelativeLayout order_rl;
	private RelativeLayout fankui_rl;
	private RelativeLayout update_rl;
	private RelativeLayout userinfo_rl;
	private RelativeLayout about_rl;
	private RelativeLayout qingchu_rl;
	private RelativeLayout share_rl;
	private TextView logout_rl;

	private LinearLayout fx_ll;
	private View mm_ll;

	private ImageView mine_head;
	private TextView mine_name;
	private LinearLayout mine_fans;

	private AlertDialog cancelEditInfo;
	private AlertDialog clearAllCacheDialog;
	/**
	 * 版本号显示
	 */
	private TextView upgrade_show;
	/**
	 * 清除缓存提示显示
	 */
	private TextView qingchu_show;
	
	/**
	 * Stays null until the share info request succeeds, and showSharedPW uses that as its signal
	 * to do nothing.
	 */
	private PopupWindow sharedPW;
	LinearLayout bottomLayout;
	Animation slideInAnim;
	Animation slideOutAnim;
	Animation fadeOutAnim;

	private RelativeLayout anquanAlarm;
	private ImageView anquanAlarmDelete;
	/**
	 * Parsed by Gson from the share endpoint's response body; every share button reads its title,
	 * content, url and pic.
	 */
	APPInfo info;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.fragment_mine, null);
		bottomLayout = (LinearLayout) view.findViewById(R.id.bottom_ll);

		// Assigned here and not in the field initialiser; onResume and onClick dereference it, so
		// they depend on this view having been created first.
		shared = ChatApplication.getUserBInfoShared();
		dianping_rl = (RelativeLayout) view.findViewById(R.id.dianping_rl);
		change_phone_rl = (RelativeLayout) view
				.findViewById(R.id.change_phone_rl);
		userinfo_rl = (RelativeLayout) view.findViewById(R.id.userinfo_rl);
		order_rl = (RelativeLayout) view.findViewById(R.id.order_rl);
		fankui_rl = (RelativeLayout) view.findViewById(R.id.fankui_rl);
		update_rl = (RelativeLayout) view.findViewById(R.id.update_rl);
		qingchu_rl = (RelativeLayout) view.findViewById(R.id.qingchu_rl);
		share_rl = (RelativeLayout) view.findViewById(R.id.share_rl);
		about_rl = (RelativeLayout) view.findViewById(R.id.about_rl);
		logout_rl = (TextView) view.findViewById(R.id.logout_rl);
		anquanAlarm = (RelativeLayout) view.findViewById(R.id.anquanAlarm);
		anquanAlarmDelete = (ImageView) view
				.findViewById(R.id.anquanAlarmDelete);

		dianping_rl.setOnClickListener(this);
		change_phone_rl.setOnClickListener(this);
		userinfo_rl.setOnClickListener(this);
		order_rl.setOnClickListener(this);
		fankui_rl.setOnClickListener(this);
		update_rl.setOnClickListener(this);
		qingchu_rl.setOnClickListener(this);
		share_rl.setOnClickListener(this);
		about_rl.setOnClickListener(this);
		logout_rl.setOnClickListener(this);
		anquanAlarm.setOnClickListener(this);
		anquanAlarmDelete.setOnClickListener(this);

		mine_head = (ImageView) view.findViewById(R.id.mine_head);
		mine_name = (TextView) view.findViewById(R.id.mine_name);
		mine_fans = (LinearLayout) view.findViewById(R.id.mine_fans);

		upgrade_show = (TextView) view.findViewById(R.id.upgrade_show);
		qingchu_show = (TextView) view.findViewById(R.id.qingchu_show);
		// If the lookup throws, currentVersion and appName stay empty strings, and the update row
		// then passes those on unchanged.
		try {
			PackageInfo packageInfo = getActivity().getPackageManager()
					.getPackageInfo(getActivity().getPackageName(), 0);
			currentVersion = packageInfo.versionName;
			appName = packageInfo.applicationInfo.loadLabel(
					getActivity().getPackageManager()).toString();
			upgrade_show.setText("版本 " + currentVersion);
			qingchu_show.setText(DataCleanManager
					.getTotalCacheSize(getActivity()));
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}

		// Built once per view; the logout row only shows this prebuilt dialog.
		initExitDialog();

		setUserInfo();

		// Asynchronous: until the response arrives, the share row does nothing.
		getAPPPath();

		return view;
	}

	/**
	 * A stored value of the literal string "null" counts as missing, as does an empty string, so
	 * the view keeps what it already shows. The avatar URL is PIC_TEST + headPic with every
	 * backslash removed + PIC_SIZE_90. For example, a stored "img\/a.jpg" becomes "img/a.jpg"
	 * between those two parts.
	 */
	private void setUserInfo() {
		// 获取共享数据
		SharedPreferences shared = ChatApplication.getUserBInfoShared();
		String userNick = shared.getString("userNick", "");
		String headPic = shared.getString("headPic", "");

		if (!TextUtils.isEmpty(userNick) && !TextUtils.equals(userNick, "null")) {
			mine_name.setText(userNick);
		}

		if (!TextUtils.isEmpty(headPic) && !TextUtils.equals(headPic, "null")) {
			// 使用xUtils加载图片
			BitmapUtils bitmapUtils = new BitmapUtils(getActivity());
			bitmapUtils.display(mine_head, HttpUrl.PIC_TEST
					+ headPic.replace("\\", "") + HttpUrl.PIC_SIZE_90, new BitmapLoadCallBack<View>() {
				@Override
				public void onLoadCompleted(View arg0, String arg1,
						Bitmap arg2, BitmapDisplayConfig arg3,
						BitmapLoadFrom arg4) {
					// The loaded bitmap is not shown as delivered but replaced by its rounded
					// version.
					mine_head.setImageBitmap(RoundHeadImageView
							.getRoundBitmap(arg2));
				}

				@Override
				public void onLoadFailed(View arg0, String arg1, Drawable arg2) {
					// Any load failure falls back to the bundled default head image.
					mine_head.setImageResource(R.drawable.head);
				}
			});

		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// Set here and used later by the login helpers, the share window inflater and the copy
		// action.
		context = getActivity();
		// Logged out means userId is empty or the text "null". In that case the logout button,
		// fans area and binding banner are hidden, and the name and head are reset. This matters
		// because a logout done elsewhere must not leave the old user's details on screen.
		if (TextUtils.isEmpty(shared.getString("userId", ""))
				|| TextUtils.equals(shared.getString("userId", ""), "null")) {
			logout_rl.setVisibility(View.GONE);
			mine_name.setText("未登录");
			mine_fans.setVisibility(View.GONE);
			mine_head.setImageResource(R.drawable.head);
			anquanAlarm.setVisibility(View.GONE);
		} else {
			mine_fans.setVisibility(View.VISIBLE);
			logout_rl.setVisibility(View.VISIBLE);
			// Both calls run on every resume, so binding or profile changes made on other screens
			// appear when the user comes back.
			getBindStatus();
			setUserInfo();
		}
	}

	private void getBindStatus() {
		phone = ChatApplication.getUserBInfoShared().getInt("phoneBindStatus",
				0);
		qq = ChatApplication.getUserBInfoShared().getInt("qqBindStatus", 0);
		qqNick = ChatApplication.getUserBInfoShared().getString("qqNick", "");
		weixin = ChatApplication.getUserBInfoShared().getInt("weixinBindStatus", 0);
		weixinNick = ChatApplication.getUserBInfoShared().getString("weixinNick", "");
		weibo = ChatApplication.getUserBInfoShared().getInt("weiboBindStatus", 0);
		weiboNick = ChatApplication.getUserBInfoShared().getString("weiboNick", "");

		// The phone-binding banner is shown only while phoneBindStatus is 0, including when the
		// key has never been written.
		if (phone == 0) {
			anquanAlarm.setVisibility(View.VISIBLE);
		} else {
			anquanAlarm.setVisibility(View.GONE);
		}
	}

	/**
	 * 从其他地方传过来的用户信息
	 */
	public void getArgument(String userId, String nick, String headPic) {
		// Only stores the values; nothing in this class is refreshed by the call.
		this.userId = userId;
		this.userNick = nick;
		this.headPic = headPic;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.userinfo_rl:
			// The profile screen is opened only for a usable userId; otherwise the user is sent to
			// login.
			String userId = shared.getString("userId", "");
			if (!TextUtils.isEmpty(userId)
					&& !TextUtils.equals(userId, "null")) {
				Intent intent = new Intent(getActivity(),
						UserHomeActivity.class);
				intent.putExtra("userId", userId);
				getActivity().startActivity(intent);

			} else {
				LoginUtil.gotoLogin(context);
			}
			break;
		case R.id.anquanAlarm:
			// Request code 103 starts the binding screen. When the user returns, onResume re-reads
			// phoneBindStatus and decides whether the banner stays.
			startActivityForResult(new Intent(ChatApplication.getContext(),
					BindingPhoneActivity.class), 103);
			break;
		case R.id.anquanAlarmDelete:
			// Hides the banner only until the next onResume, which shows it again while the phone
			// is still unbound.
			anquanAlarm.setVisibility(View.GONE);
			break;
		case R.id.order_rl:
			// Orders are gated on the token, not on userId as for the profile row.
			String token = shared.getString("token", null);
			if (!TextUtils.isEmpty(token) && !TextUtils.equals(token, "null")) {
				Intent intent = new Intent(getActivity(), MineOrderActivity.class);
				getActivity().startActivity(intent);
			} else {
				LoginUtil.gotoLogin(context);
			}
			break;
		case R.id.dianping_rl:
			Intent intent;
			// An empty nickname opens LoginActivity directly. Otherwise the screen receives the
			// bind values last loaded by getBindStatus in onResume.
			if (TextUtils.isEmpty(ChatApplication.getUserBInfoShared().getString("userNick", ""))) {
				intent = new Intent(getActivity(), LoginActivity.class);
			}else {
				intent = new Intent(getActivity(), SecurityActivity.class);
				intent.putExtra("phone", phone);
				intent.putExtra("weixin", weixin);
				intent.putExtra("weixinNick", weixinNick);
				intent.putExtra("qq", qq);
				intent.putExtra("qqNick", qqNick);
				intent.putExtra("weibo", weibo);
				intent.putExtra("weiboNick", weiboNick);
			}
			getActivity().startActivity(intent);
			break;
		case R.id.qingchu_rl:
			clearAllCacheDialog();
			break;
		case R.id.update_rl:
			// Passes the installed version name and app label read in onCreateView.
			YQVersionUpdateHelp.forceUpdate(getActivity(), false,
					HttpUrl.APP_VERSION_LAST, "1", currentVersion, appName);
			break;
		case R.id.fankui_rl:
			fanKui();
			break;
		case R.id.share_rl:
			showSharedPW();
			break;
		case R.id.about_rl:
			startActivity(new Intent(getActivity(), AboutYQCActivity.class));
			break;
		case R.id.logout_rl:
			cancelEditInfo.show();
			break;
		// These two ids belong to the clear-cache dialog layout, whose buttons register this
		// fragment as their listener.
		case R.id.clearSure:
			clearAllCacheDialog.cancel();
			clearAllCache();
			break;
		case R.id.clearCancel:
			clearAllCacheDialog.cancel();
			break;
		default:
			break;
		}
	}


	/**
	 * 清除缓存提示框
	 */
	private void clearAllCacheDialog() {
		// The dialog is inflated and created once, then reused on later taps. Its width is set
		// from a dimension resource after each show() call, and its height wraps the content.
		int width = (int) getResources().getDimension(R.dimen.dimen_650px);
		if (clearAllCacheDialog == null) {
			View view = LayoutInflater.from(
					getActivity().getApplicationContext()).inflate(
					R.layout.fragment_setting_clear_cache, null);
			TextView clearSure = (TextView) view.findViewById(R.id.clearSure);
			TextView clearCancel = (TextView) view
					.findViewById(R.id.clearCancel);
			clearSure.setOnClickListener(this);
			clearCancel.setOnClickListener(this);
			clearAllCacheDialog = new AlertDialog.Builder(getActivity())
					.setView(view).create();
			clearAllCacheDialog.setCanceledOnTouchOutside(true);
		}
		clearAllCacheDialog.show();
		final WindowManager.LayoutParams params = clearAllCacheDialog
				.getWindow().getAttributes();
		params.width = width;
		params.height = WindowManager.LayoutParams.WRAP_CONTENT;
		clearAllCacheDialog.getWindow().setAttributes(params);
	}

	/**
	 * 清除所有缓存
	 */
	private void clearAllCache() {
		// The clearing call runs synchronously on the calling thread. The progress dialog is then
		// held for a fixed 2000 ms before the result is reported.
		DiversityProgressDialog.showDialogForLoading(getActivity(),
				"正在清除...", false);
		DataCleanManager.clearAllCache(getActivity());
		qingchu_rl.postDelayed(new Runnable() {
			@Override
			public void run() {
				DiversityProgressDialog.hideDialogForLoading();
				// The label is read before it is refreshed, so the toast reports the size that was
				// cleared. For example, a label of "3.2MB" gives "已为您清除3.2MB缓存，肚肚空空啦", and the
				// label is then recomputed just below.
				ToastLog.showToast(getActivity(), "已为您清除"
						+ qingchu_show.getText().toString() + "缓存，肚肚空空啦");
				try {
					qingchu_show.setText(DataCleanManager
							.getTotalCacheSize(getActivity()));
				} catch (Exception e) {
					e.printStackTrace();
				}

			}
		}, 2000);
	}

	private void initExitDialog() {
		// Only the positive button triggers logout; the negative button passes a null listener, so
		// it simply closes the dialog.
		cancelEditInfo = new AlertDialog.Builder(getActivity()).setTitle("要退出登录吗？")
				.setPositiveButton("退出", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						logout();
					}
				}).setNegativeButton("点错了", null).create();
	}

	/**
	 * 跳转到反馈页面
	 */
	private void fanKui() {
		Intent intent = new Intent(getActivity(),
				FeedbackAgentActivity.class);
		startActivity(intent);
	}

	/**
	 * 退出登录
	 */
	private void logout() {
		// The server is contacted only when a usable userId exists and a network ping succeeds.
		// Without network, the user gets an error toast and stays logged in locally.
		final String userId = shared.getString("userId", "");
		if (!TextUtils.isEmpty(userId) && !TextUtils.equals(userId, "null")) {
			if (NetworkUtil.isPingInternet()) {
				AsyncHttpClient httpc = new AsyncHttpClient();
				RequestParams params = ParamsUtil.getParams();
				params.put("userId", userId);
				DiversityProgressDialog.showDialogForLoading(getActivity(),
						"正在退出...", false);
				// A 20000 ms timeout; when it expires, onFailure below runs.
				httpc.setTimeout(20000);
				httpc.post(HttpUrl.P_NOT_LOGOUT, params,
						new AsyncHttpResponseHandler() {
							@Override
							public void onSuccess(int arg0, Header[] arg1,
									byte[] arg2) {
								DiversityProgressDialog.hideDialogForLoading();
								String result = new String(arg2);
								try {
									JSONObject res = new JSONObject(result);
									// A missing "flag" or "msg" key throws JSONException. That
									// skips the local logout and the drawer toggle, so the user
									// stays signed in locally.
									int flag = res.getInt("flag");
									String msg = res.getString("msg");
									// The chat account is logged out and the server message shown
									// only for flag 1. The local logout and drawer toggle below
									// run for any flag that parses.
									if (flag == 1) {
										// 退出成功后同时退出聊天账号
										EMChatManager.getInstance().logout();
										ToastUtils.showToast(getContext(), msg);
									}
									LoginUtil.logout(context);
									
									//切换左滑导航
									((MainCActivity2)(MainCActivity2.getContext())).toggleLeftSliding();
								} catch (JSONException e) {
									e.printStackTrace();
								}
							}

							@Override
							public void onFailure(int arg0, Header[] arg1,
									byte[] arg2, Throwable arg3) {
								// Network failure or timeout hides the progress dialog and opens
								// login, without calling LoginUtil.logout.
								ToastLog.showToast(getContext(),
										getResources()
												.getString(R.string.time_out));
								DiversityProgressDialog.hideDialogForLoading();
								LoginUtil.gotoLogin(context);
							}
						});
			} else {
				ToastLog.showToast(getContext(),
						getResources().getString(R.string.network_connect_error));
			}
		} else {
			LoginUtil.gotoLogin(context);
		}
	}

	/**
	 * 初始化分享窗口
	 */
	private void initSharedWindow(){

		// Inflated with the context set in onResume. The views and listeners are created once per
		// successful share info response.
		View view = LayoutInflater.from(context).inflate(R.layout.my_shared_app, null);

		fx_ll = (LinearLayout) view.findViewById(R.id.fx_ll);
		mm_ll = view.findViewById(R.id.mm_ll);

		
		 //初始化各个分享控件
		LinearLayout tv_1 = (LinearLayout) view.findViewById(R.id.tv_1);
		tv_1.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Each platform button follows the same order: clear the dimmed backdrop, close
				// the popup, then hand info's title, text, url and picture to ShareAction.
				mm_ll.setBackgroundResource(R.color.transparent);
				sharedPW.dismiss();
				new ShareAction(getActivity()).setPlatform(SHARE_MEDIA.WEIXIN)
				.withTitle(info.getTitle())
				.withText(info.getContent())
				.withTargetUrl(info.getUrl())
				.withMedia(new UMImage(getActivity(), info.getPic()))
				.share();
			}
		});

		LinearLayout tv_2 = (LinearLayout) view.findViewById(R.id.tv_2);
		tv_2.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mm_ll.setBackgroundResource(R.color.transparent);
				sharedPW.dismiss();
				new ShareAction(getActivity()).setPlatform(SHARE_MEDIA.WEIXIN_CIRCLE)
				.withTitle(info.getTitle())
				.withText(info.getContent())
				.withTargetUrl(info.getUrl())
				.withMedia(new UMImage(getActivity(), info.getPic()))
				.share();
			}
		});

		LinearLayout qq_friend = (LinearLayout) view.findViewById(R.id.qq_friend);
		qq_friend.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mm_ll.setBackgroundResource(R.color.transparent);
				sharedPW.dismiss();
				new ShareAction(getActivity()).setPlatform(SHARE_MEDIA.QQ)
				.withTitle(info.getTitle())
				.withText(info.getContent())
				.withTargetUrl(info.getUrl())
				.withMedia(new UMImage(getActivity(), info.getPic()))
				.share();
			}
		});

		LinearLayout qq_zone = (LinearLayout) view.findViewById(R.id.qq_zone);
		qq_zone.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mm_ll.setBackgroundResource(R.color.transparent);
				sharedPW.dismiss();
				new ShareAction(getActivity()).setPlatform(SHARE_MEDIA.QZONE)
				.withTitle(info.getTitle())
				.withText(info.getContent())
				.withTargetUrl(info.getUrl())
				.withMedia(new UMImage(getActivity(), info.getPic()))
				.share();
			}
		});

		LinearLayout weibo = (LinearLayout) view.findViewById(R.id.weibo);
		weibo.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mm_ll.setBackgroundResource(R.color.transparent);
				sharedPW.dismiss();
				new ShareAction(getActivity()).setPlatform(SHARE_MEDIA.SINA)
				.withTitle(info.getTitle())
				.withText(info.getContent())
				.withTargetUrl(info.getUrl())
				.withMedia(new UMImage(getActivity(), info.getPic()))
				.share();
			}
		});		
		//复制链接
		LinearLayout copy_url = (LinearLayout) view.findViewById(R.id.copy_url);
		copy_url.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Copies the trimmed share url and leaves the popup open.
				copy(info.getUrl(),context);
				ToastUtils.showToast(context, "已复制到粘贴板");
			}
		});
		
		// Both weixin targets are hidden unless the installWX preference is true; a missing key
		// counts as false.
		if (!ChatApplication.getUserBInfoShared().getBoolean("installWX",false)) {
			tv_1.setVisibility(View.GONE);
			tv_2.setVisibility(View.GONE);
		}else {
			tv_1.setVisibility(View.VISIBLE);
			tv_2.setVisibility(View.VISIBLE);
		}	

		TextView back = (TextView) view.findViewById(R.id.shared_back);
		// Tapping the backdrop or the back text closes the popup. Both first reset the backdrop
		// colour so the next opening starts without the tint.
		mm_ll.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				mm_ll.setBackgroundResource(R.color.transparent);
				sharedPW.dismiss();
			}
		});

		back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				mm_ll.setBackgroundResource(R.color.transparent);
				sharedPW.dismiss();
			}
		});

		// The popup spans the full width and wraps its content in height. It is focusable and has
		// a fully transparent background, so only the inflated layout is visible.
		sharedPW = new PopupWindow(getActivity());
		int w = ViewGroup.LayoutParams.MATCH_PARENT;
		int h = ViewGroup.LayoutParams.WRAP_CONTENT;

		// 为popupwindow设置view
		sharedPW.setContentView(view);
		sharedPW.setWidth(w);
		sharedPW.setHeight(h);
		sharedPW.setFocusable(true); // 设置PopupWindow可获得焦点
		ColorDrawable dw = new ColorDrawable(0x00000000);
		sharedPW.setBackgroundDrawable(dw); // 设置背景
		sharedPW.update();
	}
	
	/**
	 * A Gson target: the fields are filled by matching the JSON keys pic, title, content and url,
	 * and any missing key leaves its field null.
	 */
	public class APPInfo{
		private String pic;
		private String title;
		private String content;
		private String url;
		
		public String getPic() {
			return pic;
		}
		public void setPic(String pic) {
			this.pic = pic;
		}
		public String getTitle() {
			return title;
		}
		public void setTitle(String title) {
			this.title = title;
		}
		public String getContent() {
			return content;
		}
		public void setContent(String content) {
			this.content = content;
		}
		public String getUrl() {
			return url;
		}
		public void setUrl(String url) {
			this.url = url;
		}
	}

	
	/**
	 * Sends only the common parameters, with a 20000 ms timeout.
	 */
	private void getAPPPath(){
		AsyncHttpClient httpc = new AsyncHttpClient();
		RequestParams params = ParamsUtil.getParams();
		httpc.setTimeout(20000);
		httpc.post(HttpUrl.P_SHARE_APP, params,
				new AsyncHttpResponseHandler() {

			@Override
			public void onSuccess(int arg0, Header[] arg1, byte[] arg2) {
				System.out.println(new String(arg2));
				Gson gson = new Gson();
				// Build order matters: the popup views must exist before initAnimation, whose end
				// listener works on mm_ll.
				info = gson.fromJson(new String(arg2), APPInfo.class);
				initSharedWindow();
				initAnimation();
			}

			// Failure is ignored, so sharedPW stays null and the share row stays inert for this
			// view.
			@Override
			public void onFailure(int arg0, Header[] arg1, byte[] arg2,
					Throwable arg3) {
			}
		});
	}
	//复制链接
	@SuppressLint("NewApi")
	private  void copy(String content, Context context) {  
        // 得到剪贴板管理器  
        ClipboardManager cmb = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);  
        cmb.setText(content.trim());  
    }
	
	/**
	 * A non-null sharedPW means initSharedWindow and initAnimation have both run in the success
	 * callback, so fx_ll and slideInAnim are available here.
	 */
	private void showSharedPW(){
		// 分享信息尚未加载成功时不弹出窗口
		if (sharedPW == null) {
			return;
		}
		// Dismissing before showing keeps a second tap from opening the popup again while it is
		// already up.
		sharedPW.dismiss();
		System.out.println(bottomLayout == null);
		// Anchored to bottomLayout at the bottom edge; the panel then slides in from below.
		sharedPW.showAtLocation(bottomLayout,Gravity.BOTTOM, 0, 0);
		fx_ll.startAnimation(slideInAnim);

	}
	
	/**
	 * slideOutAnim is not loaded here, only the slide-in and fade animations.
	 */
	private void initAnimation(){
		slideInAnim = AnimationUtils.loadAnimation(getActivity(),
				R.anim.slide_in_bottom);
		fadeOutAnim = AnimationUtils.loadAnimation(getActivity(),R.anim.toumingdu);
		slideInAnim.setAnimationListener(new Animation.AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {

			}

			@Override
			public void onAnimationRepeat(Animation animation) {

			}

			@Override
			public void onAnimationEnd(Animation animation) {
				// The dimmed backdrop colour is applied only after the panel finishes sliding in,
				// and then fades through toumingdu. Every dismiss path resets it to transparent.
				mm_ll.setBackgroundResource(R.color.transparent2);
				mm_ll.startAnimation(fadeOutAnim);
			}
		});
	}
}
