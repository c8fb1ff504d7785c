/*
 * Runs the settings screen: a header with the stored user's nickname and avatar, a list of rows
 * all routed through one onClick switch, a cache-clearing dialog, a logout dialog and a share
 * popup. User data comes from the preferences returned by ChatApplication.getUserBInfoShared(),
 * which onResume re-reads to switch between the logged-out and logged-in header and to show the
 * phone-binding banner. onCreate looks up the views, fills the version and cache-size labels,
 * builds the logout dialog and starts the getAPPPath request. The share popup and its animations
 * exist only after that request answers, so until then the share row does nothing. Logout posts to
 * the server and clears chat and local login state only when the reply carries flag 1.
 */
package com.yq.yqc;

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
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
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
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.yq.chat.ChatApplication;
import com.yq.common.ParamsUtil;
import com.yq.yqc.activity.AboutYQCActivity;
import com.yq.yqc.activity.AdActivity;
import com.yq.yqc.activity.BindingPhoneActivity;
import com.yq.yqc.activity.FeedbackAgentActivity;
import com.yq.yqc.activity.LoginActivity;
import com.yq.yqc.activity.MineOrderActivity;
import com.yq.yqc.activity.SecurityActivity;
import com.yq.yqc.activity.UserHomeActivity;
import com.yq.yqc.base.BaseActivity;
import com.yq.yqc.base.DataCleanManager;
import com.yq.yqc.fragment.FragmentSetting;
import com.yq.yqc.net.HttpUrl;
import com.yq.yqc.service.YQVersionUpdateHelp;
import com.yq.yqc.utils.NetworkUtil;
import com.yq.yqc.utils.SetWindow;
import com.yq.yqc.utils.ToastLog;
import com.yq.yqc.utils.ToastUtils;
import com.yq.yqc.utils.login.LoginUtil;
import com.yq.yqc.view.RoundHeadImageView;
import com.yq.yqc.widget.DiversityProgressDialog;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implementing View.OnClickListener lets the single onClick below serve every settings row, the
 * banner, its close icon and the two buttons of the cache dialog.
 */
@SuppressLint("NewApi") public class SettingActivity extends BaseActivity implements View.OnClickListener{
	/**
	 * Holds this activity once onCreate runs; dialogs, toasts, intents and the async callbacks all
	 * use it.
	 */
	private Context context = null;
	/**
	 * Assigned in initTopView, which onCreate runs before onResume; onResume, onClick and logout
	 * read userId and token from it.
	 */
	SharedPreferences shared = null;
	/**
	 * Written only by getArgument; onClick and logout read userId from the preferences into their
	 * own locals instead.
	 */
	String userId = "";
	String userNick = "";
	String headPic = "";
	String currentVersion = "";
	String appName = "";
	/**
	 * Bind flags filled by getBindStatus and forwarded to SecurityActivity; they stay 0 when the
	 * user is logged out, because getBindStatus runs only in the logged-in branch of onResume.
	 */
	int phone = 0;
	int qq = 0;
	String qqNick = "";

	int weixin = 0;
	String weixinNick = "";

	int weibo = 0;
	String weiboNick = "";
	
	
    private LinearLayout gobackImage;
    private TextView gobackTitle;
    private TextView gobackAction;
    private View gobackDiv;
	/**
	 * Banner shown while phoneBindStatus is 0; tapping it opens phone binding and its close icon
	 * hides it.
	 */
	private RelativeLayout anquanAlarm;
	private ImageView anquanAlarmDelete;
	
	private RelativeLayout change_phone_rl,userinfo_rl, order_rl, dianping_rl, fankui_rl, update_rl, qingchu_rl,share_rl,about_rl,yqc_rl;
	private TextView logout_rl;
	/**
	 * Built once by initExitDialog and shown again on each logout tap.
	 */
	private AlertDialog cancelEditInfo;
	
	private ImageView mine_head;// 头像
	private TextView mine_name;// 用户呢称名
	private LinearLayout mine_fans;// 个人中心 粉丝数 关注 等
	
	private TextView upgrade_show, qingchu_show;// 检查版本更新，显示版本号；清除缓存，显示缓存容量

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_mine_new);
		SetWindow.statusBarColor(this, getResources()
				.getColor(R.color.transparent2));
		context = this;
		// Every view lookup happens here, so onResume, which runs after onCreate, can assume all
		// view fields are set.
		initTopView();
	}

	@SuppressWarnings("deprecation")
	private void initTopView() {
		gobackImage = (LinearLayout) findViewById(R.id.gobackImage);
		gobackTitle = (TextView) findViewById(R.id.gobackTitle);
		gobackTitle.setText("设置");
		gobackAction = (TextView) findViewById(R.id.gobackAction);
		gobackDiv = findViewById(R.id.gobackDiv);
		gobackAction.setVisibility(View.GONE);
		gobackDiv.setVisibility(View.GONE);

		gobackImage.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});
		
		// Anchor view passed to showAtLocation when the share popup opens.
		ll = (LinearLayout) findViewById(R.id.bottom_ll);
		
		shared = ChatApplication.getUserBInfoShared();

		dianping_rl = (RelativeLayout) findViewById(R.id.dianping_rl);//账户与安全
		change_phone_rl = (RelativeLayout) findViewById(R.id.change_phone_rl);
		userinfo_rl = (RelativeLayout) findViewById(R.id.userinfo_rl);//个人资料
		order_rl = (RelativeLayout) findViewById(R.id.order_rl);//我的订单
		fankui_rl = (RelativeLayout) findViewById(R.id.fankui_rl);//意见反馈
		update_rl = (RelativeLayout) findViewById(R.id.update_rl);//版本更新
		qingchu_rl = (RelativeLayout) findViewById(R.id.qingchu_rl);//清除缓存
		share_rl = (RelativeLayout) findViewById(R.id.share_rl);//分享APP
		about_rl = (RelativeLayout) findViewById(R.id.about_rl);//关于也去号
		yqc_rl = (RelativeLayout) findViewById(R.id.yqc_rl);//关于也去儿
		logout_rl = (TextView) findViewById(R.id.logout_rl);//退出登录

		anquanAlarm = (RelativeLayout) findViewById(R.id.anquanAlarm);
		anquanAlarmDelete = (ImageView) findViewById(R.id.anquanAlarmDelete);


		dianping_rl.setOnClickListener(this);
		change_phone_rl.setOnClickListener(this);
		userinfo_rl.setOnClickListener(this);
		order_rl.setOnClickListener(this);
		fankui_rl.setOnClickListener(this);
		update_rl.setOnClickListener(this);
		qingchu_rl.setOnClickListener(this);
		share_rl.setOnClickListener(this);
		about_rl.setOnClickListener(this);
		yqc_rl.setOnClickListener(this);
		logout_rl.setOnClickListener(this);
		anquanAlarm.setOnClickListener(this);
		anquanAlarmDelete.setOnClickListener(this);
		
		mine_head = (ImageView) findViewById(R.id.mine_head);
        mine_name = (TextView) findViewById(R.id.mine_name);
        mine_fans = (LinearLayout) findViewById(R.id.mine_fans);
        upgrade_show = (TextView) findViewById(R.id.upgrade_show);
        qingchu_show = (TextView) findViewById(R.id.qingchu_show);
        
        // The version name and app label are later passed to the update check; if anything here
        // throws, both stay "" and the labels keep their layout text. Because of the generic
        // catch, a failure in getTotalCacheSize leaves only the cache label unfilled.
        try {
            PackageInfo packageInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
            currentVersion = packageInfo.versionName;
            appName = packageInfo.applicationInfo.loadLabel((getPackageManager())).toString();
    		upgrade_show.setText("版本 "+currentVersion);
    		qingchu_show.setText(DataCleanManager.getTotalCacheSize(context));
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }catch(Exception e){
        	e.printStackTrace();
        }
        
        // initExitDialog must run before any logout tap can reach cancelEditInfo.show();
        // getAPPPath is asynchronous and returns at once.
        initExitDialog();
        setUserInfo();
        getAPPPath();
	}
	
	//初始化数据
	@Override
	public void onResume() {

		super.onResume();
		// Both an empty value and the literal text "null" count as logged out, the same test used
		// before opening the user home and before logging out.
		if(TextUtils.isEmpty(shared.getString("userId", ""))||TextUtils.equals(shared.getString("userId", ""), "null")){				
			logout_rl.setVisibility(View.GONE);	
            mine_name.setText("未登录");
        	mine_fans.setVisibility(View.GONE);
        	// Resets the header to the default head image, since an avatar from a previous login
        	// could still be displayed.
        	mine_head.setImageResource(R.drawable.head);
    		anquanAlarm.setVisibility(View.GONE);
		}else{			
			mine_fans.setVisibility(View.VISIBLE);
			logout_rl.setVisibility(View.VISIBLE);
			// Refreshes the bind flags and banner first, then reloads nickname and avatar, which
			// may have changed in other screens.
			getBindStatus();
			setUserInfo();
		}
	}
	/**
	 * Declares its own local shared, userNick and headPic, so the fields of the same names are
	 * left unchanged. An empty or "null" nickname leaves mine_name as it is, so a "未登录" set
	 * earlier stays visible.
	 */
	private void setUserInfo(){//设置用户信息
		SharedPreferences shared = ChatApplication.getUserBInfoShared();
		String userNick = shared.getString("userNick", "");//首先获取APP用户昵称
		String headPic = shared.getString("headPic", "");//APP用户头像图片
		if (!TextUtils.isEmpty(userNick)&&!TextUtils.equals(userNick, "null")) {//用户昵称非空
			mine_name.setText(userNick);
		}
		if (!TextUtils.isEmpty(headPic)&&!TextUtils.equals(headPic, "null")) {//用户头像非空
			BitmapUtils bitmapUtils = new BitmapUtils(context);
			// The URL is HttpUrl.PIC_TEST, then headPic with every backslash removed, then
			// HttpUrl.PIC_SIZE_90; for example a\/b.jpg becomes a/b.jpg. On success the bitmap is
			// redrawn round; on failure the default head image is shown.
			bitmapUtils.display(mine_head, HttpUrl.PIC_TEST+ headPic.replace("\\", "")+ HttpUrl.PIC_SIZE_90,new BitmapLoadCallBack<View>() {
				@Override
				public void onLoadCompleted(View arg0, String arg1, Bitmap arg2,BitmapDisplayConfig arg3, BitmapLoadFrom arg4) {
					mine_head.setImageBitmap(RoundHeadImageView.getRoundBitmap(arg2));
				}
				@Override
				public void onLoadFailed(View arg0, String arg1, Drawable arg2) {
					mine_head.setImageResource(R.drawable.head);
				}
			});
		}
	}
	
	/**
	 * Reads six values, but only the phone flag affects this screen; the rest are forwarded when
	 * account and security opens.
	 */
	private void getBindStatus() {
		phone = ChatApplication.getUserBInfoShared().getInt("phoneBindStatus",
				0);// 手机是否绑定，绑定为1，不绑定为0
		qq = ChatApplication.getUserBInfoShared().getInt("qqBindStatus", 0);// qq是否绑定，绑定为1，不绑定为0
		qqNick = ChatApplication.getUserBInfoShared().getString("qqNick", "");// qq昵称
		weixin = ChatApplication.getUserBInfoShared().getInt("weixinBindStatus",
				0);// weixin是否绑定，绑定为1，不绑定为0
		weixinNick = ChatApplication.getUserBInfoShared().getString(
				"weixinNick", "");// weixin昵称
		weibo = ChatApplication.getUserBInfoShared().getInt("weiboBindStatus",
				0);// weibo是否绑定，绑定为1，不绑定为0
		weiboNick = ChatApplication.getUserBInfoShared().getString("weiboNick",
				"");// weibo昵称
		
		// Any value other than 0 hides the banner, not just 1.
		if(phone==0){
			anquanAlarm.setVisibility(View.VISIBLE);
		}else{
			anquanAlarm.setVisibility(View.GONE);
		}
	}

	/**
	 * 接收用户信息
	 * 
	 * @param userId
	 * @param userNick
	 * @param headPic
	 */
	public void getArgument(String userId, String userNick, String headPic) {
		// Only stores the three values in the fields; no view is updated here.
		this.userId = userId;
		this.userNick = userNick;
		this.headPic = headPic;
	}

	@Override
	public void onClick(View v) {
		// Both the settings rows and the cache dialog's buttons arrive here, told apart by view
		// id.
		switch (v.getId()) {
		case R.id.userinfo_rl:
			// 进入用户主页
			String userId = shared.getString("userId", "");
			// Opens the user home with the stored id; without a usable id the user is sent to log
			// in instead.
			if(!TextUtils.isEmpty(userId)&&!TextUtils.equals(userId, "null")){
				Intent intent = new Intent(context,UserHomeActivity.class);
				intent.putExtra("userId",userId);
				startActivity(intent);
			}else{
				LoginUtil.gotoLogin(context);
			}
			break;
		case R.id.anquanAlarm:
			// Request code 103; onActivityResult hands every result to UMShareAPI without checking
			// this code.
			startActivityForResult(new Intent(ChatApplication.getContext(),BindingPhoneActivity.class),103);
			break;
		case R.id.anquanAlarmDelete:
			// Hides the banner only until the next onResume, where getBindStatus shows it again
			// while the phone flag is still 0.
			anquanAlarm.setVisibility(View.GONE);
			break;
		case R.id.order_rl:
			String token = shared.getString("token", null);
			// Order history is gated on the stored token, not on userId.
			if(!TextUtils.isEmpty(token)&&!TextUtils.equals(token, "null")){
				// 我的订单
				Intent intentOrder = new Intent(context,MineOrderActivity.class);
				startActivity(intentOrder);
			}else{
				LoginUtil.gotoLogin(context);
			}
			break;
		case R.id.dianping_rl:// 账户与安全
			// Gated on the stored nickname being non-empty; here the text "null" is not treated as
			// logged out, and LoginActivity is started directly rather than through
			// LoginUtil.gotoLogin.
			String userInfo = ChatApplication.getUserBInfoShared().getString("userNick", "");
			Intent intent;
			if (TextUtils.isEmpty(userInfo)) {
				intent = new Intent(context, LoginActivity.class);
			} else {
				intent = new Intent(context, SecurityActivity.class);
				// The flags and nicknames sent are those cached by getBindStatus on the last
				// onResume.
				intent.putExtra("phone", phone);// 手机是否绑定，绑定为1，不绑定为0
				intent.putExtra("weixin", weixin);// weixin是否绑定，绑定为1，不绑定为0
				intent.putExtra("weixinNick", weixinNick);// weixin昵称
				intent.putExtra("qq", qq);// qq是否绑定，绑定为1，不绑定为0
				intent.putExtra("qqNick", qqNick);// qq昵称
				intent.putExtra("weibo", weibo);// weibo是否绑定，绑定为1，不绑定为0
				intent.putExtra("weiboNick", weiboNick);// weibo昵称
			}
			startActivity(intent);
			break;
		case R.id.qingchu_rl:
			clearAllCacheDialog();
			break;
		case R.id.update_rl:
			// 在线更新新版本
			String APP_VERSION_LAST = HttpUrl.APP_VERSION_LAST;
			// Passes the latest-version endpoint, the flag false, the string "1", the installed
			// version name and the app label read in initTopView.
			YQVersionUpdateHelp.forceUpdate(context, false, APP_VERSION_LAST, "1",currentVersion, appName);
			break;
		case R.id.fankui_rl:
			// 意见反馈
			fanKui();
			break;
		case R.id.share_rl:
			showSharedPW();
			break;
		case R.id.about_rl:
			// 进入关于也去号界面
			Intent intentAbout = new Intent(context, AboutYQCActivity.class);
			startActivity(intentAbout);
			break;
		case R.id.yqc_rl:
			// Opens AdActivity with a "url" extra pointing at an about page under HttpUrl.SERVER,
			// plus a fixed title and an empty keyword.
			Intent yqcBIntent = new Intent(ChatApplication.getInstance(),
					AdActivity.class);
			Bundle bundle = new Bundle();  
			bundle.putString("url", HttpUrl.SERVER + "/mp/unlogin/about.html"); 
			yqcBIntent.putExtra("title", "关于也去号");
			yqcBIntent.putExtra("keyword", "");
			yqcBIntent.putExtras(bundle);
			startActivity(yqcBIntent);
			break;
		case R.id.logout_rl:
			// The dialog's positive button runs logout; the negative button only closes it.
			cancelEditInfo.show();// 冒泡窗
			break;
		case R.id.clearSure:
			// clearSure and clearCancel live inside the cache dialog's view, whose click listener
			// is this activity, so the dialog is closed here first.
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
	 * Created on the first request and reused afterwards; clicks on its buttons come back through
	 * onClick.
	 */
	private AlertDialog clearAllCacheDialog;
	private void clearAllCacheDialog() {
		// The width comes from the dimen_650px resource and is applied after show() on every call,
		// while the height wraps its content.
		int width = 	(int) getResources().getDimension(R.dimen.dimen_650px);
		if (clearAllCacheDialog == null) {
			View view = LayoutInflater.from(getApplicationContext()).inflate(R.layout.fragment_setting_clear_cache, null);
			TextView clearSure = (TextView) view.findViewById(R.id.clearSure);
			TextView clearCancel = (TextView) view.findViewById(R.id.clearCancel);
			
			clearSure.setOnClickListener(this);
			clearCancel.setOnClickListener(this);

			clearAllCacheDialog = new AlertDialog.Builder(context).setView(view).create();
			// A tap outside the dialog closes it without clearing anything.
			clearAllCacheDialog.setCanceledOnTouchOutside(true);
		}
		clearAllCacheDialog.show();
		WindowManager.LayoutParams params = clearAllCacheDialog.getWindow().getAttributes();
		params.width = width;
		params.height = WindowManager.LayoutParams.WRAP_CONTENT;
		clearAllCacheDialog.getWindow().setAttributes(params);
	}
	
	// 清除缓存
	private void clearAllCache() {
		// The clearing call runs on the UI thread; the progress dialog is then closed after a
		// fixed 2000 ms delay, however long clearing took.
		DiversityProgressDialog.showDialogForLoading(context, "正在清除...", false);
		DataCleanManager.clearAllCache(context);
		qingchu_rl.postDelayed(new Runnable() {
			@Override
			public void run() {
				DiversityProgressDialog.hideDialogForLoading();
				// The toast reads qingchu_show before it is updated, so it reports the size that
				// was cleared, and only afterwards is the label set to the new total.
				ToastLog.showToast(context,
						"已为您清除" + qingchu_show.getText().toString() + "缓存" + "，"
								+ "肚肚空空啦");
				try {
					qingchu_show.setText(DataCleanManager
							.getTotalCacheSize(context));
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}, 2000);
	}

	// 冒泡窗
	private void initExitDialog() {
		// A null listener on the negative button means that button only dismisses the dialog.
		cancelEditInfo = new AlertDialog.Builder(context)
				.setTitle("要退出登录吗？")
				.setPositiveButton("退出", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog,
							int which) {
						logout();
					}
				}).setNegativeButton("点错了", null).create();
	}

	// 意见反馈
	private void fanKui() {
		Intent intent = new Intent(context, FeedbackAgentActivity.class);
		startActivity(intent);
	}
	
	// 退出登录
	private void logout() {
		// With no usable userId there is no session to end, so the user is sent to log in instead.
		String userId = shared.getString("userId", "");
		if(!TextUtils.isEmpty(userId)&&!TextUtils.equals(userId, "null")){
			// The request is attempted only when NetworkUtil.isPingInternet() returns true;
			// otherwise a network-error toast is shown and nothing else changes.
			if (NetworkUtil.isPingInternet()) {
				AsyncHttpClient httpc = new AsyncHttpClient();
				RequestParams params = ParamsUtil.getParams();
				params.put("userId", userId);
				// 提示框
				DiversityProgressDialog.showDialogForLoading(context, "正在退出...", false);
				// A 20000 ms timeout; on timeout or any other failure onFailure shows the time-out
				// text and closes the progress dialog.
				httpc.setTimeout(20000);
				httpc.post(HttpUrl.P_NOT_LOGOUT, params,new AsyncHttpResponseHandler() {
					@Override
					public void onSuccess(int arg0, Header[] arg1, byte[] arg2) {
						// 取消提示框
						DiversityProgressDialog.hideDialogForLoading();
						// The body must be a JSON object with an int flag and a string msg; a
						// missing key or bad JSON throws JSONException and gives the failure
						// toast.
						String result = new String(arg2);
						try {
							JSONObject res = new JSONObject(result);
							int flag = res.getInt("flag");
							String msg = res.getString("msg");
							// Only flag 1 counts as success: the chat session is logged out, the
							// server's msg is shown, LoginUtil clears local login, and the left
							// sliding menu of the MainCActivity2 instance returned by
							// MainCActivity2.getContext() is toggled.
							if (flag == 1) {// 登出成功
								EMChatManager.getInstance().logout();
								ToastUtils.showToast(context, msg);
								LoginUtil.logout(context);
								((MainCActivity2)MainCActivity2.getContext()).toggleLeftSliding();
							} else {// 登出失败
								ToastUtils.showToast(context, "退出登录失败，请重新尝试");
							}
						} catch (JSONException e) {// 返回数据解析失败
							ToastUtils.showToast(context, "退出登录失败，请重新尝试");
						}
					}
					@Override
					public void onFailure(int arg0, Header[] arg1, byte[] arg2,
							Throwable arg3) {
						ToastLog.showToast(context,getResources().getString(R.string.time_out));
						// 取消提示框
						DiversityProgressDialog.hideDialogForLoading();
					}
				});
			} else {// 网络连接失败
				ToastLog.showToast(context,getResources().getString(R.string.network_connect_error));
			}
		}else{
			LoginUtil.gotoLogin(context);
		}
	}
	
	/**
	 * Bottom layout used as the popup's anchor.
	 */
	private LinearLayout ll;
	/**
	 * Stays null until getAPPPath gets an answer; each answer, success or failure, replaces it
	 * with a new popup.
	 */
	private PopupWindow sharedPW;
	private View mm_ll;
	private LinearLayout fx_ll;
	/**
	 * Share data parsed from the server; the five share items read its title, content, URL and
	 * picture, and the copy item reads its URL.
	 */
	FragmentSetting.APPInfo info;
	/**
	 * in slides the sheet up; jx is started on mm_ll when in ends.
	 */
	Animation in, out;
	Animation jx;
	
	/**
	 * Builds the working share popup from my_shared_app. Each platform item clears the dim
	 * background, closes the popup, then starts a ShareAction for its SHARE_MEDIA value with the
	 * same info fields.
	 */
	private void initSharedWindow() {
		View view = LayoutInflater.from(context).inflate(R.layout.my_shared_app,null);
		fx_ll = (LinearLayout) view.findViewById(R.id.fx_ll);
		mm_ll = view.findViewById(R.id.mm_ll);
		LinearLayout tv_1 = (LinearLayout) view.findViewById(R.id.tv_1);
		tv_1.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Undoes the dim background set when the slide-in animation ended, so the next
				// opening starts transparent.
				mm_ll.setBackgroundResource(R.color.transparent);
				sharedPW.dismiss();
				// 分享的具体信息
				new ShareAction(SettingActivity.this).setPlatform(SHARE_MEDIA.WEIXIN).withTitle(info.getTitle()).withText(info.getContent()).withTargetUrl(info.getUrl()).withMedia(new UMImage(SettingActivity.this,info.getPic()))
						.setCallback(new UMShareListener() {
							@Override
							public void onResult(SHARE_MEDIA share_media) {
								ToastUtils.showToast(context, "分享成功");
							}
							@Override
							public void onError(SHARE_MEDIA share_media,Throwable throwable) {						
								// The error text is split on spaces or a full-width colon; for
								// example "a b：2008" gives ["a", "b", "2008"], and a third token
								// equal to "2008" picks the not-installed message instead of the
								// generic failure.
								if(throwable.toString().split(" |：").length > 2 && throwable.toString().split(" |：")[2].equals("2008")){
									ToastUtils.showToast(context, "未安装微信");
								}else{
									ToastUtils.showToast(context, "分享失败,请重新尝试");
								}
							}
							@Override
							public void onCancel(SHARE_MEDIA share_media) {
							}
						}).share();
			}
		});

		LinearLayout tv_2 = (LinearLayout) view.findViewById(R.id.tv_2);
		tv_2.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mm_ll.setBackgroundResource(R.color.transparent);
				sharedPW.dismiss();
				// 分享的具体信息
				new ShareAction(SettingActivity.this).setPlatform(SHARE_MEDIA.WEIXIN_CIRCLE).withTitle(info.getTitle()).withText(info.getContent()).withTargetUrl(info.getUrl()).withMedia(new UMImage(SettingActivity.this,info.getPic()))
						.setCallback(new UMShareListener() {
							@Override
							public void onResult(SHARE_MEDIA share_media) {
								ToastUtils.showToast(context, "分享成功");
							}
							@Override
							public void onError(SHARE_MEDIA share_media,Throwable throwable) {
								// Same error-code test as the WEIXIN item, here for WEIXIN_CIRCLE.
								if(throwable.toString().split(" |：").length > 2 && throwable.toString().split(" |：")[2].equals("2008")){
									ToastUtils.showToast(context, "未安装微信");
								}else{
									ToastUtils.showToast(context, "分享失败,请重新尝试");
								}
							}
							@Override
							public void onCancel(SHARE_MEDIA share_media) {
							}
						}).share();
			}
		});

		LinearLayout qq_friend = (LinearLayout) view.findViewById(R.id.qq_friend);
		qq_friend.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mm_ll.setBackgroundResource(R.color.transparent);
				sharedPW.dismiss();
				// 分享的具体信息
				new ShareAction(SettingActivity.this).setPlatform(SHARE_MEDIA.QQ).withTitle(info.getTitle()).withText(info.getContent()).withTargetUrl(info.getUrl()).withMedia(new UMImage(SettingActivity.this,info.getPic()))
				.setCallback(new UMShareListener() {
					@Override
					public void onResult(SHARE_MEDIA share_media) {
						System.out.println("------------QQ----");
						ToastUtils.showToast(context, "分享成功");
					}
					@Override
					public void onError(SHARE_MEDIA share_media,Throwable throwable) {
						// Same test, showing the QQ not-installed message.
						if(throwable.toString().split(" |：").length > 2 && throwable.toString().split(" |：")[2].equals("2008")){
							ToastUtils.showToast(context, "未安装QQ");
						}else{
							ToastUtils.showToast(context, "分享失败,请重新尝试");
						}
					}
					@Override
					public void onCancel(SHARE_MEDIA share_media) {
					}
				}).share();
			}
		});

		LinearLayout qq_zone = (LinearLayout) view.findViewById(R.id.qq_zone);
		qq_zone.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mm_ll.setBackgroundResource(R.color.transparent);
				sharedPW.dismiss();
				// 分享的具体信息
				new ShareAction(SettingActivity.this).setPlatform(SHARE_MEDIA.QZONE).withTitle(info.getTitle()).withText(info.getContent()).withTargetUrl(info.getUrl()).withMedia(new UMImage(SettingActivity.this,info.getPic()))
				.setCallback(new UMShareListener() {
					@Override
					public void onResult(SHARE_MEDIA share_media) {
						System.out.println("------qqqu----------");
						ToastUtils.showToast(context, "分享成功");
					}
					@Override
					public void onError(SHARE_MEDIA share_media,Throwable throwable) {
						// Same test for QZONE, with the QQ not-installed message.
						if(throwable.toString().split(" |：").length > 2 && throwable.toString().split(" |：")[2].equals("2008")){
							ToastUtils.showToast(context, "未安装QQ");
						}else{
							ToastUtils.showToast(context, "分享失败,请重新尝试");
						}
					}
					@Override
					public void onCancel(SHARE_MEDIA share_media) {
					}
				}).share();

			}
		});

		LinearLayout weibo = (LinearLayout) view.findViewById(R.id.weibo);
		weibo.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mm_ll.setBackgroundResource(R.color.transparent);
				sharedPW.dismiss();
				// 分享的具体信息
				new ShareAction(SettingActivity.this).setPlatform(SHARE_MEDIA.SINA).withTitle(info.getTitle()).withText(info.getContent()).withTargetUrl(info.getUrl()).withMedia(new UMImage(SettingActivity.this,info.getPic()))
				.setCallback(new UMShareListener() {
					@Override
					public void onResult(SHARE_MEDIA share_media) {
						ToastUtils.showToast(context, "分享成功");
					}
					// For SINA every error gives the generic failure toast; no not-installed check
					// is made.
					@Override
					public void onError(SHARE_MEDIA share_media,Throwable throwable) {
						throwable.toString().split(" |：");
						ToastUtils.showToast(context, "分享失败,请重新尝试");
					}
					@Override
					public void onCancel(SHARE_MEDIA share_media) {
					}
				}).share();
			}
		});

		LinearLayout copy_url = (LinearLayout) view.findViewById(R.id.copy_url);
		copy_url.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Copies info's URL and leaves the popup open, unlike the share items.
				copy(info.getUrl(), context);
				ToastUtils.showToast(context, "已复制到粘贴板");
			}
		});
		
		TextView back = (TextView) view.findViewById(R.id.shared_back);
		
		// mm_ll is the outer area of the sheet; tapping it closes the popup the same way the back
		// text does.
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

		// Full width, content height, focusable, with a transparent background drawable;
		// PopupWindow needs a background drawable for outside taps and the back key to close it on
		// older platforms.
		sharedPW = new PopupWindow(SettingActivity.this);
		int w = ViewGroup.LayoutParams.MATCH_PARENT;
		int h = ViewGroup.LayoutParams.WRAP_CONTENT;

		// 导入布局
		sharedPW.setContentView(view);
		// 设置弹出窗体的宽
		sharedPW.setWidth(w);
		// 设置弹出窗体的高
		sharedPW.setHeight(h);
		// 设置弹出窗体可获得焦点
		sharedPW.setFocusable(true);
		// 实例化一个透明的ColorDrawable
		ColorDrawable dw = new ColorDrawable(Color.TRANSPARENT);
		// 设置弹出窗体的背景
		sharedPW.setBackgroundDrawable(dw);
		sharedPW.update();

	}
	
	//获取分享的APP下载路径
	private void getAPPPath(){
		// Posts only the shared ParamsUtil parameters, with the same 20000 ms timeout as logout.
		AsyncHttpClient httpc = new AsyncHttpClient();
		RequestParams params = ParamsUtil.getParams();
		httpc.setTimeout(20000);
		httpc.post(HttpUrl.P_SHARE_APP, params, new AsyncHttpResponseHandler() {		
			@Override
			public void onSuccess(int arg0, Header[] arg1, byte[] arg2) {
				System.out.println(new String(arg2));
				Gson gson = new Gson();
				// The body is mapped by Gson onto FragmentSetting.APPInfo; the popup is built
				// before the animations, and showSharedPW needs both fx_ll and in from these
				// calls.
				info = gson.fromJson(new String(arg2), FragmentSetting.APPInfo.class);			
				initSharedWindow();
				initAnimation();
			}
			
			@Override
			public void onFailure(int arg0, Header[] arg1, byte[] arg2, Throwable arg3) {
				initAnimation();
				View view = LayoutInflater.from(context).inflate(R.layout.my_shared_app,null);
				fx_ll = (LinearLayout) view.findViewById(R.id.fx_ll);
				mm_ll = view.findViewById(R.id.mm_ll);
				LinearLayout tv_1 = (LinearLayout) view.findViewById(R.id.tv_1);
				// 获取失败时，点击任一分享项重新获取
				View.OnClickListener onc = new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if (NetworkUtil.isPingInternet()) {
							mm_ll.setBackgroundResource(R.color.transparent);
							sharedPW.dismiss();
							getAPPPath();
						}
						else {
							ToastUtils.showToast(context, "请检查网络连接");
						} 
					}
				};
				
				tv_1.setOnClickListener(onc);

				LinearLayout tv_2 = (LinearLayout) view.findViewById(R.id.tv_2);
				tv_2.setOnClickListener(onc);

				LinearLayout qq_friend = (LinearLayout) view.findViewById(R.id.qq_friend);
				qq_friend.setOnClickListener(onc);

				LinearLayout qq_zone = (LinearLayout) view.findViewById(R.id.qq_zone);
				qq_zone.setOnClickListener(onc);

				LinearLayout weibo = (LinearLayout) view.findViewById(R.id.weibo);
				weibo.setOnClickListener(onc);

				LinearLayout copy_url = (LinearLayout) view.findViewById(R.id.copy_url);
				copy_url.setOnClickListener(onc);

				TextView back = (TextView) view.findViewById(R.id.shared_back);
				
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

				// Configured exactly like the working popup so both open and close the same way.
				sharedPW = new PopupWindow(SettingActivity.this);
				int w = ViewGroup.LayoutParams.MATCH_PARENT;
				int h = ViewGroup.LayoutParams.WRAP_CONTENT;

				// 导入布局
				sharedPW.setContentView(view);

				// 设置弹出窗体的宽
				sharedPW.setWidth(w);

				// 设置弹出窗体的高
				sharedPW.setHeight(h);

				// 设置弹出窗体可获得焦点
				sharedPW.setFocusable(true);

				// 实例化一个透明的ColorDrawable
				ColorDrawable dw = new ColorDrawable(Color.TRANSPARENT);

				// 设置弹出窗体的背景
				sharedPW.setBackgroundDrawable(dw);
				sharedPW.update();
			}
		});
	}
	
	// 复制文本
	@SuppressLint("NewApi")
	private void copy(String content, Context context) {
		// Uses android.content.ClipboardManager.setText, and surrounding whitespace is trimmed
		// from the copied text.
		ClipboardManager cmb = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
		cmb.setText(content.trim());
	}

	// 分享
	private void showSharedPW() {
		// 分享窗口尚未初始化（请求未返回）
		if (sharedPW == null) {
			// sharedPW is null until getAPPPath gets an answer, so a tap before then is ignored.
			return;
		}
		// Dismissing first means a second tap reopens the popup rather than showing it while it is
		// already open.
		sharedPW.dismiss();
		sharedPW.showAtLocation(ll, Gravity.BOTTOM, 0, 0);
		// Starts the slide-in on fx_ll; when it ends, the listener from initAnimation dims mm_ll
		// and starts jx.
		fx_ll.startAnimation(in);
	}
	
	/**
	 * Called on each answer from getAPPPath, so in and jx are reloaded and the listener is
	 * attached to the new in each time.
	 */
	private void initAnimation() {
		in = AnimationUtils.loadAnimation(context, R.anim.slide_in_bottom);
		jx = AnimationUtils.loadAnimation(context, R.anim.toumingdu);

		in.setAnimationListener(new Animation.AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				// The dim colour is applied only after the sheet has slid in, and it is cleared
				// again on every path that closes the popup.
				mm_ll.setBackgroundResource(R.color.transparent2);
				mm_ll.startAnimation(jx);
			}

		});

	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Every result, including request code 103 from phone binding, is passed to UMShareAPI so
		// share callbacks can complete.
		UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
	} 

}
