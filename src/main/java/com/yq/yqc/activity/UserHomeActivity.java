/*
 * Shows a user's profile page in one of two layouts: the signed-in user's own page, or another
 * user's page. onCreate reads the target user id and the starting tab from a deep-link URI or from
 * intent extras. It compares that id with the one stored in shared preferences, then wires either
 * the own-profile views (order shortcuts, edit, settings fragment) or the other-profile views
 * (four tab fragments with a sliding indicator, follow, private message and block). Every onResume
 * posts to one of two profile endpoints and parses a successful reply with Gson into a UserInfo,
 * which feeds the fragments and showUserInfo. The follow and block buttons post to the endpoints
 * held in url and blackUrl; showUserInfo or userMore sets those fields and the success callbacks
 * swap them, so one button alternates between two opposite actions.
 */
package com.yq.yqc.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.bitmap.BitmapDisplayConfig;
import com.lidroid.xutils.bitmap.callback.BitmapLoadCallBack;
import com.lidroid.xutils.bitmap.callback.BitmapLoadFrom;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.yq.chat.ChatApplication;
import com.yq.chat.activity.MainChatActivity;
import com.yq.common.ParamsUtil;
import com.yq.yqc.R;
import com.yq.yqc.base.BaseActivity;
import com.yq.yqc.fragment.FragmentSetting;
import com.yq.yqc.fragment.FragmentUserHomeDian;
import com.yq.yqc.fragment.FragmentUserHomeInfo;
import com.yq.yqc.fragment.FragmentUserMsgs;
import com.yq.yqc.fragment.FragmentZuJi;
import com.yq.yqc.net.HttpUrl;
import com.yq.yqc.utils.NetworkUtil;
import com.yq.yqc.utils.SetWindow;
import com.yq.yqc.utils.ToastLog;
import com.yq.yqc.utils.ToastUtils;
import com.yq.yqc.utils.login.LoginUtil;
import com.yq.yqc.view.RoundHeadImageView;
import com.yq.yqc.widget.DiversityProgressDialog;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * A single onClick dispatches by view id for every clickable view registered in initView,
 * initMineView and initOtherView; only the back button has its own listener.
 */
@SuppressLint("NewApi")
public class UserHomeActivity extends BaseActivity implements View.OnClickListener {
	// init control
	private Context context = UserHomeActivity.this;
	/**
	 * Id of the profile being shown. It can be null when the extra or query parameter is missing,
	 * and isMine() then treats the page as another user's.
	 */
	private String userId = "";	
	/**
	 * Starting tab. Only the value 2 has an effect: initOtherView then opens the messages
	 * fragment. The own-profile layout ignores it.
	 */
	private int index = 0;
	// init sharedpreferences
	private SharedPreferences shared = null;
	/**
	 * Last profile received from the server or returned by the edit screen. It stays null until
	 * the first successful reply, so the click handlers check it before use.
	 */
	private UserInfoActivity.UserInfo userInfo = null;
	// init view 
	private TextView gobackAction,user_guanzhu,user_fensi,user_daifk,user_weisy,user_daipj;
	private LinearLayout gobackImage;
	private TextView gobackTitle;
	private FragmentZuJi mFragTrack;
	private FragmentUserHomeDian mFragDian;
	private FragmentUserMsgs mFragZiXun;
	private FragmentUserHomeInfo mFragInfo;
	private FragmentSetting mFragmentSetting;
	private FragmentManager fragManager;
	private RadioButton radioButton_track,radioButton_dian,radioButton_zixun,radioButton_info;
	private TextView user_guanzhu_iv,user_sixin_iv;
	private LinearLayout user_guanzhu_ll,user_fensi_ll,guanzhu_group,fensi_group;
	private RelativeLayout user_order,user_daifk_group,user_weisy_group,user_daipj_group;
	/**
	 * Tag texts rebuilt on each showUserInfo for another user and handed to the info fragment.
	 */
	private List<String> userTags = null;
	/**
	 * The initial true never matters, because isMine() overwrites it in onCreate before any view
	 * is wired.
	 */
	boolean isMine = true;
	LinearLayout layoutMine;
	RelativeLayout layoutOther;
    private RelativeLayout user_bianji_iv;
	private ImageView user_head;
	private ImageView user_identity_other,user_hover;
	private TextView user_name;
	private LinearLayout user_ll;
	/**
	 * Local file path of a head picture returned by the edit screen; onLoadFailed decodes it when
	 * the remote picture cannot be loaded.
	 */
	String userImgPath; //用户头像
	//初始化URL
	private String url = "",blackUrl="";

	/**
	 * List positions taken from the extras; after a follow change they tell
	 * AddAttentionAndFansActivity's adapter which row to update.
	 */
	int groupPosition;
	int childPosition;

	/**
	 * Static handle to the running instance, set in onCreate and cleared in onDestroy.
	 */
	public static Activity activity = null;

	/**
	 * When true, the message button finishes this page instead of opening a new chat.
	 */
	private boolean isChat=false;//是否是从chat进入个人主页面的

	@SuppressWarnings("deprecation")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.activity_user_home);
		activity = this;
		Intent intent = this.getIntent();
		String action = intent.getAction();
		// A VIEW intent is a deep link: the user id and tab come from the URI query, and isChat,
		// bundle and the list positions keep their defaults.
		if (Intent.ACTION_VIEW.equals(action)) {
			Uri uri = intent.getData();
			if (uri != null) {
				userId = uri.getQueryParameter("userId");
				try {
					// A missing index gives 0 and a non-numeric one such as "abc" throws and is
					// caught, so it also becomes 0.
					index = TextUtils.isEmpty(uri.getQueryParameter("index"))?0:Integer.valueOf(uri.getQueryParameter("index"));
				} catch (NumberFormatException e) {
					index = 0;
				}
			}
		} else {
			// 获取要加关注的用户ID和传过来那个页面
	  		userId = intent.getStringExtra("userId");
			index = intent.getIntExtra("index", 0);
			isChat = intent.getBooleanExtra("isChat", false);
			// Kept in a field because the follow callback later checks its "tag" entry.
			bundle = getIntent().getExtras();
			if(bundle != null){
				 groupPosition = bundle.getInt("groupPosition");
				 childPosition = bundle.getInt("childPosition");
			}			
		}
	    // Must be loaded before isMine(), which reads the current user id from these preferences.
	    shared = ChatApplication.getUserBInfoShared();
		// 判断是否是登录用户时初始化
		isMine();
		// 初始化view 控件
		this.initView();	
		// initView has to run first, since both branches toggle layoutMine and layoutOther that it
		// looks up.
		if (isMine) {
			this.initMineView();			
		} else {
			// initView hid the action text; another user's page re-shows it as the entry to the
			// block menu.
			gobackAction.setText("更多");		
			gobackAction.setVisibility(View.VISIBLE);
			this.initOtherView();
		}
		SetWindow.statusBarColor(this, getResources().getColor(R.color.transparent2));
	}
    private void initView() {
		gobackImage = (LinearLayout) findViewById(R.id.gobackImage);
		gobackTitle = (TextView) findViewById(R.id.gobackTitle);
		gobackAction = (TextView) findViewById(R.id.gobackAction);
	    // The back area only closes this page; nothing is returned to the caller.
	    gobackImage.setOnClickListener(new View.OnClickListener() {			
			@Override
			public void onClick(View v) {
			    finish();			
			}
		});	    
		gobackTitle.setText("个人中心");
		gobackAction.setVisibility(View.GONE);
		// Registered for both layouts, but the own profile keeps the view hidden, and onClick also
		// requires !isMine.
		gobackAction.setOnClickListener(this);
		layoutMine = (LinearLayout) this.findViewById(R.id.user_home_mine);
		layoutOther = (RelativeLayout) this.findViewById(R.id.user_home_other);
	}
	private void initOtherView() {
		layoutMine.setVisibility(View.GONE);
		layoutOther.setVisibility(View.VISIBLE);
		user_head = (ImageView) this.findViewById(R.id.user_head_other);
		user_identity_other = (ImageView) this.findViewById(R.id.user_identity_other);
		user_name = (TextView) this.findViewById(R.id.user_name_other);
		user_guanzhu = (TextView) this.findViewById(R.id.user_guanzhu_other);
		user_fensi = (TextView) this.findViewById(R.id.user_fensi_other);
		user_guanzhu_iv = (TextView) this.findViewById(R.id.user_guanzhu_iv);
		user_sixin_iv = (TextView) this.findViewById(R.id.user_sixin_iv);
		radioButton_track = (RadioButton) this.findViewById(R.id.radioButton_track);
		radioButton_dian = (RadioButton) this.findViewById(R.id.radioButton_dian);
		radioButton_zixun= (RadioButton) this.findViewById(R.id.radioButton_zixun);
		radioButton_info= (RadioButton) this.findViewById(R.id.radioButton_info);
		user_hover=(ImageView) this.findViewById(R.id.user_hover);
		// The four fragments are declared in the layout, so they are looked up by id rather than
		// created here.
		fragManager = this.getSupportFragmentManager();
		mFragTrack = (FragmentZuJi) fragManager.findFragmentById(R.id.user_fragment_track_other);
		mFragDian = (FragmentUserHomeDian) fragManager.findFragmentById(R.id.user_fragment_dian_other);
		mFragZiXun = (FragmentUserMsgs) fragManager.findFragmentById(R.id.user_fragment_zixun_other);
		mFragInfo = (FragmentUserHomeInfo) fragManager.findFragmentById(R.id.user_fragment_info_other);
		// Must run before any slideHover call, because it sets bmpw and offset, which the slide
		// distances are built from.
		initHoverPos();//初始化hover
		// The target id is given to these fragments before onResume's getUserInfo makes them load
		// data.
		mFragTrack.otherUid = userId;
		mFragZiXun.otherUid = userId;
		// The first tab is shown by default and the others are hidden.
		fragManager.beginTransaction().show(mFragTrack).hide(mFragDian).hide(mFragZiXun).hide(mFragInfo).commit();
		if (index==2) {
			// The click listener is only registered further down, so this call just checks the
			// radio button; the transaction and slideHover below do the actual switch.
			radioButton_zixun.performClick();
			fragManager.beginTransaction().show(mFragZiXun).hide(mFragDian).hide(mFragTrack).hide(mFragInfo).commit();
			// currIndex is still 0 here, so the indicator slides from offset to two tab widths.
			slideHover(2);
		}
		user_ll = (LinearLayout) this.findViewById(R.id.user_ll);
		user_guanzhu_ll = (LinearLayout) this.findViewById(R.id.user_guanzhu_ll);
		user_fensi_ll = (LinearLayout) this.findViewById(R.id.user_fensi_ll);
		user_ll.setOnClickListener(this);
		user_guanzhu_ll.setOnClickListener(this);
		user_fensi_ll.setOnClickListener(this);
		user_guanzhu_iv.setOnClickListener(this);
		user_sixin_iv.setOnClickListener(this);
		radioButton_track.setOnClickListener(this);
		radioButton_dian.setOnClickListener(this);
		radioButton_zixun.setOnClickListener(this);
		radioButton_info.setOnClickListener(this);
		userTags = new ArrayList<String>();
	}
	private void initMineView() {
		layoutMine.setVisibility(View.VISIBLE);
		layoutOther.setVisibility(View.GONE);
		user_head = (ImageView) this.findViewById(R.id.user_head);
		user_name = (TextView) this.findViewById(R.id.user_name);
		user_guanzhu = (TextView) this.findViewById(R.id.user_guanzhu);
		user_fensi = (TextView) this.findViewById(R.id.user_fensi);
		user_daifk = (TextView) this.findViewById(R.id.user_daifk);
		user_weisy = (TextView) this.findViewById(R.id.user_weisy);
		user_daipj = (TextView) this.findViewById(R.id.user_daipj);
		user_bianji_iv = (RelativeLayout) this.findViewById(R.id.user_bianji_iv);
		user_bianji_iv.setOnClickListener(this);
		user_order = (RelativeLayout) this.findViewById(R.id.user_order);
		user_daifk_group = (RelativeLayout) this.findViewById(R.id.user_daifk_group);
		user_weisy_group = (RelativeLayout) this.findViewById(R.id.user_weisy_group);
		user_daipj_group = (RelativeLayout) this.findViewById(R.id.user_daipj_group);
		user_order.setOnClickListener(this);
		user_daifk_group.setOnClickListener(this);
		user_weisy_group.setOnClickListener(this);
		user_daipj_group.setOnClickListener(this);
		guanzhu_group =(LinearLayout) this.findViewById(R.id.guanzhu_group);
		fensi_group = (LinearLayout) this.findViewById(R.id.fensi_group);
		guanzhu_group.setOnClickListener(this);
		fensi_group.setOnClickListener(this);
		fragManager = this.getSupportFragmentManager();
		// The settings fragment is the only fragment in the own layout, so the other fragment
		// fields stay null for this page.
		mFragmentSetting =(FragmentSetting) fragManager.findFragmentById(R.id.user_fragment_setting);
		fragManager.beginTransaction().show(mFragmentSetting).commit();
	}
	/**
	 * 判断是否是当前登录的用户 如果是就显示我的页面不是就显示他的页面
	 */
	private void isMine() {		
		// A stored value of "null" is treated like an empty id, here and in the other checks in
		// this file.
		String currentUserId = shared.getString("userId", "");
		// Both ids must be present and equal to show the own page; for example, a deep link
		// without userId always gives the other-user page.
		if(!TextUtils.isEmpty(userId) && !TextUtils.equals(userId,"null") && !TextUtils.isEmpty(currentUserId) && !TextUtils.equals(currentUserId,"null")){
			if (TextUtils.equals(userId, currentUserId)) {
				isMine = true;
			}else{
				isMine = false;
			}			
		}else{
			isMine = false;
		}
		Log.e("TAG", "currentUserId--"+currentUserId+"--userId=="+userId);
	}  
	/**
	 * 获取用户信息
	 */
	private void getUserInfo(String userId) {
		String str_url ="";
		// Without connectivity, only a toast is shown and nothing is posted.
		if (NetworkUtil.isPingInternet()) {
			DiversityProgressDialog.showDialogForLoading(context, "数据加载中...",false);
			AsyncHttpClient getUserInfo_httpc = new AsyncHttpClient();
			RequestParams params = ParamsUtil.getParams();
			// Another user's page sends othersId plus the viewer's id without a token; the own
			// page sends the id and token to the login endpoint.
			if (!isMine) {				
				params.put("othersId", userId);
				params.put("userId", shared.getString("userId", ""));
				str_url = HttpUrl.P_NOT_USER_INFO_UNLOGIN;
			} else { 				
				// 构造参数
				params.put("userId", shared.getString("userId", ""));
				params.put("token", shared.getString("token", ""));
				str_url = HttpUrl.P_LOGIN_USER_INFO;
			}
			// Requests time out after 20 seconds; a timeout reaches onFailure and shows the
			// time-out toast.
			getUserInfo_httpc.setTimeout(20000);
			getUserInfo_httpc.post(str_url, params,
					new AsyncHttpResponseHandler() {

						@Override
						public void onSuccess(int arg0, Header[] arg1,
								byte[] arg2) {
							try {
								// The loading dialog is hidden before parsing, so a malformed
								// reply still closes it and is only logged.
								DiversityProgressDialog.hideDialogForLoading();
								JSONObject result = new JSONObject(new String(arg2));
								// flag 1 means success. Any other value is handed to
								// LoginUtil.valiIntfPermission together with the whole result.
								int flag = result.getInt("flag");																
								if (flag == 1) {
									String datas = result.getString("datas");
									Gson gson = new Gson();								
									// The "datas" string is mapped by Gson onto the UserInfo
									// fields.
									userInfo = gson.fromJson(datas, UserInfoActivity.UserInfo.class);
									if (userInfo != null) {
										// The null checks reflect the layout: the own page only
										// has the settings fragment, while another user's page
										// only has the four tab fragments.
										if(mFragTrack != null){
											mFragTrack.getZuJi();
										}
										if(mFragDian != null){
											mFragDian.getPingLun(false, userId,userInfo.getUserNick(),userInfo.getHeadPic(),false);
										}
										if(mFragZiXun != null){
											mFragZiXun.getUserMsgs();
										}
										if(mFragmentSetting != null){
											mFragmentSetting.getArgument(userId,userInfo.getUserNick(),userInfo.getHeadPic());
										}
										showUserInfo(userInfo);
									}									
								} else {
									LoginUtil.valiIntfPermission(context, result);									
								}

							} catch (JSONException e) {
								e.printStackTrace();
							}
						}

						@Override
						public void onFailure(int arg0, Header[] arg1,
								byte[] arg2, Throwable arg3) {
							DiversityProgressDialog.hideDialogForLoading();
							ToastUtils.showToast(UserHomeActivity.this,
									getResources().getString(R.string.time_out));
						}

					});
		} else {
			ToastUtils.showToast(this, getResources().getString(R.string.network_connect_error));
		}
	}
    private void showUserInfo(UserInfoActivity.UserInfo userInfo) {
    	if (userInfo != null) {
    		// The bundled head drawable is shown while loading and on failure, unless the
    		// callbacks below replace it.
    		BitmapUtils  bitmapUtils = new BitmapUtils(getApplicationContext());
    		 bitmapUtils.configDefaultLoadingImage(R.drawable.head);
    		 bitmapUtils.configDefaultLoadFailedImage(R.drawable.head);
			String headPic = userInfo.getHeadPic();	
			if(!TextUtils.isEmpty(headPic) && !TextUtils.equals(headPic,"null")){					
	    		 bitmapUtils.configDefaultLoadingImage(R.drawable.head);
	    		 bitmapUtils.configDefaultLoadFailedImage(R.drawable.head);
				// Backslashes are stripped before the base and size parts are joined; for example,
				// a headPic of "a\/b.jpg" becomes "a/b.jpg" in the URL.
				bitmapUtils.display(user_head, HttpUrl.PIC_TEST+headPic.replace("\\", "")+HttpUrl.PIC_SIZE_180, new BitmapLoadCallBack<View>(){

					@Override
					public void onLoadCompleted(View arg0, String arg1,
							Bitmap arg2, BitmapDisplayConfig arg3,
							BitmapLoadFrom arg4) {							
						// The loaded bitmap is replaced by a rounded copy instead of being shown
						// as loaded.
						user_head.setImageBitmap(RoundHeadImageView.getRoundBitmap(arg2));
					}

					@Override
					public void onLoadFailed(View arg0, String arg1, Drawable arg2) {
						// Without a local picture from the edit screen, the default head is shown;
						// otherwise the local file is decoded and rounded.
						if (userImgPath ==null) {
							user_head.setImageResource(R.drawable.head);
						}else{
							Bitmap bheadimg = BitmapFactory.decodeFile(userImgPath);
							user_head.setImageBitmap(RoundHeadImageView.getRoundBitmap(bheadimg));
						}
					}}); 
				
			}else{
				user_head.setImageResource(R.drawable.head);
			}	
			// A present organisation is appended after a full-width colon to the certification
			// label below.
			String userOrganization = "";
			if(!TextUtils.isEmpty(userInfo.getUserOrganization()) && !TextUtils.equals("null", userInfo.getUserOrganization())){
				userOrganization = ("："+userInfo.getUserOrganization());
			}
		// Role codes "1" to "4" choose the badge and label; any other value, including null,
		// clears the certification with -1 and an empty text. The own profile has neither view.
		if (isMine) {
		} else if (userInfo.getUserRole() != null && "1".equals(userInfo.getUserRole())) {
			user_identity_other.setBackgroundResource(R.drawable.identity_daren);
			mFragInfo.setAuthentication(R.drawable.identity_daren,"达人认证"+userOrganization);
		} else if (userInfo.getUserRole() != null
				&& "2".equals(userInfo.getUserRole())) {
			user_identity_other.setBackgroundResource(R.drawable.identity_meiti);
			mFragInfo.setAuthentication(R.drawable.identity_meiti,"媒体认证"+userOrganization);
		} else if (userInfo.getUserRole() != null
				&& "3".equals(userInfo.getUserRole())) {
			user_identity_other.setBackgroundResource(R.drawable.identity_zhengfu);
			mFragInfo.setAuthentication(R.drawable.identity_zhengfu,"政府认证"+userOrganization);
		} else if (userInfo.getUserRole() != null
				&& "4".equals(userInfo.getUserRole())) {
			user_identity_other.setBackgroundResource(R.drawable.identity_qiye);
			mFragInfo.setAuthentication(R.drawable.identity_qiye,"企业认证"+userOrganization);
		}else {
			mFragInfo.setAuthentication(-1,"");
		}			
		user_name.setText(userInfo.getUserNick());		
		if (TextUtils.equals("1", userInfo.getSex())) {
			// setCompoundDrawables draws a drawable at its own bounds, so the bounds are set to
			// its minimum size first; otherwise the icon may not appear.
			Drawable sexDrawable = getResources().getDrawable(
					R.drawable.user_sex_nan);
			sexDrawable.setBounds(0, 0, sexDrawable.getMinimumWidth(),
					sexDrawable.getMinimumHeight());
			user_name.setCompoundDrawables(null, null, sexDrawable, null);

		} else if (TextUtils.equals("2", userInfo.getSex())) {
			Drawable sexDrawable = getResources().getDrawable(
					R.drawable.user_sex_nv);
			sexDrawable.setBounds(0, 0, sexDrawable.getMinimumWidth(),
					sexDrawable.getMinimumHeight());
			user_name.setCompoundDrawables(null, null, sexDrawable, null);
		} else {
			// Any sex value other than "1" or "2", including null, removes the icon.
			user_name.setCompoundDrawables(null, null, null, null);

		}
		// The counts are shown as the server's strings; the follow callback later parses the fan
		// count back from this text.
		user_guanzhu.setText(userInfo.getNoticedNum());
		user_fensi.setText(userInfo.getBenoticedNum());
		if (isMine) {
			// Each order badge shows only for a real non-zero count; empty, "null" or "0" hides
			// it.
			if (!TextUtils.isEmpty(userInfo.getNotPayCount())
					&& !TextUtils.equals(userInfo.getNotPayCount(), "null")&&!TextUtils.equals(userInfo.getNotPayCount(), "0")) {
				user_daifk.setText(userInfo.getNotPayCount());
				user_daifk.setVisibility(View.VISIBLE);
			} else {
				user_daifk.setVisibility(View.GONE);
			}
			if (!TextUtils.isEmpty(userInfo.getNotUseCount())
					&& !TextUtils.equals(userInfo.getNotUseCount(), "null")&&!TextUtils.equals(userInfo.getNotUseCount(), "0")) {
				user_weisy.setText(userInfo.getNotUseCount());
				user_weisy.setVisibility(View.VISIBLE);
			} else {
				user_weisy.setVisibility(View.GONE);
			}
			if (!TextUtils.isEmpty(userInfo.getCommCount())
					&& !TextUtils.equals(userInfo.getCommCount(), "null")&&!TextUtils.equals(userInfo.getCommCount(), "0")) {
				user_daipj.setText(userInfo.getCommCount());
				user_daipj.setVisibility(View.VISIBLE);
			} else {
				user_daipj.setVisibility(View.GONE);
			}
		} else {
			// 初始化热门标签
			// 初始化关注和取消关注
			if(userTags == null){
				userTags = new ArrayList<String>();
			}else{
				userTags.clear();
			}
			// Tags are added in a fixed order of sex, age layer, city, county, destination city
			// and industry, skipping empty or "null" values, so there are zero to six tags.
			if (!TextUtils.isEmpty(userInfo.getSexName()) && !TextUtils.equals(userInfo.getSexName(),"null")) {
				userTags.add(userInfo.getSexName());
			}
			if (!TextUtils.isEmpty(userInfo.getAgeLayerName()) && !TextUtils.equals(userInfo.getAgeLayerName(),"null")) {
				userTags.add(userInfo.getAgeLayerName());
			}
			if (!TextUtils.isEmpty(userInfo.getCityName()) && !TextUtils.equals(userInfo.getCityName(),"null")) {
				userTags.add(userInfo.getCityName());
			}
			if (!TextUtils.isEmpty(userInfo.getCountyName()) && !TextUtils.equals(userInfo.getCountyName(),"null")) {
				userTags.add(userInfo.getCountyName());
			}
			if (!TextUtils.isEmpty(userInfo.getCitydestinationName()) && !TextUtils.equals(userInfo.getCitydestinationName(),"null")) {
				userTags.add(userInfo.getCitydestinationName());
			}
			if (!TextUtils.isEmpty(userInfo.getIndustry()) && !TextUtils.equals(userInfo.getIndustry(),"null")) {
				userTags.add(userInfo.getIndustry());
			}
			mFragInfo.showUserTags(userTags);
			// Any value other than empty, "null" or "0" counts as already following; the button
			// then shows the followed state and its next tap posts to the delete endpoint.
			if (!TextUtils.isEmpty(userInfo.getIsNoticed())
					&& !TextUtils.equals(userInfo.getIsNoticed(), "null")&&!TextUtils.equals(userInfo.getIsNoticed(), "0")) {
				user_guanzhu_iv.setBackground(context.getResources().getDrawable(R.drawable.user_fansed));
				url = HttpUrl.P_LOGIN_DELETE_C_FOLLOW;
			} else {
				user_guanzhu_iv.setBackground(context.getResources().getDrawable(R.drawable.user_fansing));
				url = HttpUrl.P_LOGIN_SAVE_C_FOLLOW;
			}
		}
    }
    }	
	/**
	 * Indicator state: bmpw is the width of one tab slot, offset is the start inset, and currIndex
	 * is the tab the indicator currently rests on.
	 */
	private int  bmpw = 0,offset = 0,currIndex = 0;//hover 相关
    private void initHoverPos() {
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		int screenW = dm.widthPixels;
		// The indicator is one quarter of the screen wide, one slot per tab; for example, on a
		// 1080-pixel screen w is 270.
		int w = screenW/4;
		ViewGroup.LayoutParams para;
		para = user_hover.getLayoutParams();
		  para.height = para.height;
		  para.width  = w;
		  user_hover.setLayoutParams(para);
		  // Padding of a quarter slot on each side narrows the drawn image within its slot, for
		  // example 67 pixels on each side when w is 270.
		  user_hover.setPadding(w/4, 0, w/4, 0);
		  bmpw = w;
		  // Since bmpw was just set to w, offset works out to 0, and the matrix translation is
		  // zero.
		  offset = (w - bmpw) / 2;
		  Matrix matrix = new Matrix();
		  matrix.postTranslate(offset, 0); 
		  user_hover.setImageMatrix(matrix);
	}
    private void slideHover(int arg0) {
    	// The distances are multiples of a slot; with w = 270 and offset 0, one = 270, two = 540
    	// and three = 810.
    	int one = offset*2 +bmpw;// 页卡1 -> 页卡2 偏移量
        int two = one*2;//页卡1 -> 页卡3 偏移量
        int three = one*3;
        Animation animation = new TranslateAnimation(0,  0, 0, 0);
        switch (arg0) {
		case 0:
			 // TranslateAnimation deltas are measured from the view's layout position, so each
			 // case animates from the old tab's distance to the new one's. Choosing the tab
			 // already active starts no animation, and the indicator keeps its filled-after
			 // position.
			 if (currIndex == 1) {
		            animation = getAnimation(one, 0, 0, 0);
		            startHoverAnimation(animation);
		        } else if (currIndex == 2) {
		            animation = getAnimation(two, 0, 0, 0);
		            startHoverAnimation(animation);
		        }else if(currIndex == 3){
		        	animation = getAnimation(three, 0, 0, 0);
		            startHoverAnimation(animation); 
		        }
			break;
		case 1:
			 if (currIndex == 0) {
		            animation = getAnimation(offset, one, 0, 0);
		            startHoverAnimation(animation);
		        } else if (currIndex == 2) {
		            animation = getAnimation(two, one, 0, 0);
		            startHoverAnimation(animation);
		        }else if(currIndex == 3){
		        	animation = getAnimation(three, one, 0, 0);
		            startHoverAnimation(animation); 
		        }
			break; 
		case 2:
			 if (currIndex == 0) {
		            animation = getAnimation(offset, two, 0, 0);
		            startHoverAnimation(animation);
		        } else if (currIndex == 1) {
		            animation = getAnimation(one, two, 0, 0);
		            startHoverAnimation(animation);
		        }else if(currIndex == 3){
		        	animation = getAnimation(three, two, 0, 0);
		            startHoverAnimation(animation); 
		        }
			break; 
			
		case 3:
			 if (currIndex == 0) {
		            animation = getAnimation(offset, three, 0, 0);
		            startHoverAnimation(animation);
		        } else if (currIndex == 2) {
		            animation = getAnimation(two, three, 0, 0);
		            startHoverAnimation(animation);
		        }else if(currIndex == 1){
		        	animation = getAnimation(one, three, 0, 0);
		            startHoverAnimation(animation); 
		        }
			break; 
		default:
			break;
		}       
		// Updated for every argument, including ones outside 0 to 3, which animate nothing.
		currIndex = arg0;
	}
    private Animation getAnimation(float fromXDelta,float toXDelta,float fromYDelta,float toYDelta){ 
    	Animation animation = new TranslateAnimation(fromXDelta, toXDelta,fromYDelta, toYDelta);	
	return animation;
    }
    private void startHoverAnimation(Animation animation) {
        animation.setFillAfter(true);// True:图片停在动画结束位置
        // Each slide runs for 300 ms.
        animation.setDuration(300);
        user_hover.startAnimation(animation);
	}
	@Override
	public void onClick(View v) {
		Intent intent = null;
		// The four tab buttons each show one fragment, hide the other three and slide the
		// indicator to the matching slot.
		switch (v.getId()) {
		case R.id.user_sixin_iv:
			// 跳转到聊天页面
			userSiXin();
			break;
		case R.id.radioButton_track:
			fragManager.beginTransaction().show(mFragTrack).hide(mFragDian).hide(mFragInfo).hide(mFragZiXun).commit();
			slideHover(0);
			break;
		case R.id.radioButton_dian:
			fragManager.beginTransaction().show(mFragDian).hide(mFragInfo).hide(mFragTrack).hide(mFragZiXun).commit();
			slideHover(1);
			break;
		case R.id.radioButton_zixun:
			fragManager.beginTransaction().show(mFragZiXun).hide(mFragDian).hide(mFragTrack).hide(mFragInfo).commit();
			slideHover(2);
			break;
		case R.id.radioButton_info:
			fragManager.beginTransaction().show(mFragInfo).hide(mFragDian).hide(mFragTrack).hide(mFragZiXun).commit();
			slideHover(3);
			break;
		case R.id.user_bianji_iv:
			// The edit screen gets the current UserInfo wrapped in a nested Bundle under "bundle";
			// userInfo may still be null if no load has succeeded.
			intent = new Intent(UserHomeActivity.this,
					UserInfoActivity.class);
			Bundle bundle = new Bundle();
			bundle.putSerializable("userInfo", userInfo);
			intent.putExtra("bundle", bundle);
			// Request code 0 is what onActivityResult checks for.
			startActivityForResult(intent, 0);
			break;
		case R.id.guanzhu_group:	
			// Pager 0 opens the follow list and pager 1 the fan list, for whichever user this page
			// shows.
			attentionAndFans(intent,0);
			break;
		case R.id.fensi_group:
			attentionAndFans(intent,1);
			break;
		case R.id.user_order:
			// The four order rows pass pagers 0 to 3 to the order screen.
			mineOrder(0);
			break;
		case R.id.user_daifk_group:
			mineOrder(1);
			break;
		case R.id.user_weisy_group:
			mineOrder(2);
			break;
		case R.id.user_daipj_group:
			mineOrder(3);
			break;
		case R.id.user_ll:
			attentionAndFans(intent,0);
			break;
		case R.id.user_guanzhu_ll:
			attentionAndFans(intent,0);
			break;
		case R.id.user_fensi_ll:
			attentionAndFans(intent,1);
			break;
		case R.id.user_guanzhu_iv:
			// Posts to whatever url holds; it stays empty until showUserInfo has set it.
			setUserFollow(url,userId);
			break;
		case R.id.gobackAction:
			// The block menu needs loaded info because it reads the current isBlack value.
			if(!isMine && userInfo != null){
			userMore(userInfo.getIsBlack());
			}
			break;
		}
	}
	private void attentionAndFans(Intent intent, int pager) {
		// The incoming intent argument is ignored and replaced.
		intent = new Intent(UserHomeActivity.this,AttentionAndFansActivity.class);
		intent.putExtra("pager", pager);
		intent.putExtra("userId", userId);
		startActivity(intent);
	}
	private void mineOrder(int pager) {
		// With null as the default, a missing token fails the isEmpty check and sends the user to
		// login.
		String token = shared.getString("token", null);
		if (!TextUtils.isEmpty(token) && !TextUtils.equals(token,"null")) {
			Intent intent = new Intent(UserHomeActivity.this, MineOrderActivity.class);
			intent.putExtra("pager", pager);
			startActivity(intent);
		}else{
			LoginUtil.gotoLogin(context);
		}
		
	}
	private void userSiXin() {
		// A message needs a token and the other user's chat code; with a token but no code the tap
		// does nothing.
		if (!TextUtils.isEmpty(shared.getString("token", ""))
				&& !TextUtils.equals(shared.getString("token", ""), "null")) {
			if (userInfo != null && !TextUtils.isEmpty(userInfo.getOtherusercode())&&!TextUtils.equals(userInfo.getOtherusercode(), "null")) {	
				// When this page was opened from a chat, finishing returns to it instead of
				// stacking a second chat.
				if (!isChat) {
					Intent intent = new Intent(UserHomeActivity.this, MainChatActivity.class);
					Bundle bundle=new Bundle();
					// The chat screen receives "-1" for isChat, -1 as position and isUH true, with
					// the other user's code as username.
					bundle.putString("isChat","-1");
					bundle.putString("username", userInfo.getOtherusercode());
					bundle.putInt("position",-1);
					bundle.putBoolean("isUH",true);
					intent.putExtras(bundle);
					startActivity(intent);
				}else {
					finish();
				}
			}
		} else {
			LoginUtil.gotoLogin(context);
		}
		
	}
	private void userMore(String isBlack) {
		// init popup
		int width  = (int) getResources().getDimension(R.dimen.dimen_500px);
		int height = (int) getResources().getDimension(R.dimen.dimen_100px);
		LinearLayout.LayoutParams par = new LinearLayout.LayoutParams(width, height);
		View view = LayoutInflater.from(getApplicationContext()).inflate(R.layout.popup_user_info_toblack,null);
		view.setLayoutParams(par);
		((LinearLayout) view).setGravity(Gravity.CENTER_VERTICAL);			
		final TextView user_mroe_oper = (TextView) view.findViewById(R.id.user_mroe_oper);
		user_mroe_oper.setLayoutParams(par);
		user_mroe_oper.setGravity(Gravity.CENTER_VERTICAL);		
		user_mroe_oper.setPadding((int)getResources().getDimension(R.dimen.dimen_40px),0,0,0);
		// init sharedpreferences
		final String userId = shared.getString("userId", "");
		final String token = shared.getString("token", "");
		// 判断拉黑是否为取消拉黑
		if(!TextUtils.isEmpty(isBlack) && TextUtils.equals(isBlack,"0")){
			user_mroe_oper.setText("拉黑");
			blackUrl = HttpUrl.P_LOGIN_SAVE_CUSER_BLACK;
		}else if(!TextUtils.isEmpty(isBlack) && TextUtils.equals(isBlack,"1")){
			user_mroe_oper.setText("取消拉黑");
			blackUrl = HttpUrl.P_LOGIN_DELETE_CUSER_BLACK;
		}
		// init dialog
		final AlertDialog dialog = new AlertDialog.Builder(this).setView(view).create();
		dialog.show();
		WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
		params.width = width;
		params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
		dialog.getWindow().setAttributes(params);
		// more-popup dialog listener
		user_mroe_oper.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The menu closes first, and then the login check decides between acting and
				// sending the user to login.
				dialog.cancel();
				if(!TextUtils.isEmpty(userId) && !TextUtils.equals(userId, "null") && !TextUtils.isEmpty(token) && !TextUtils.equals(token, "null")){
					// to judge if black_cancle or to_black
					if(!TextUtils.isEmpty(isBlack) && TextUtils.equals(isBlack,"0")){
						// Blocking asks for a second confirmation in its own dialog; unblocking
						// below posts at once.
						final AlertDialog sureDialog = new AlertDialog.Builder(UserHomeActivity.this).create();
						View view = LayoutInflater.from(getApplicationContext()).inflate(R.layout.popup_user_info_sure_toblack, null);
						TextView sure_black_cancle = (TextView) view.findViewById(R.id.sure_black_cancle);
						TextView sure_black = (TextView) view.findViewById(R.id.sure_black);
						sureDialog.setView(view);
						sureDialog.show();
						sure_black_cancle.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								sureDialog.cancel();
							}
						});
						sure_black.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								sureDialog.cancel();
								// to_black					
								userToBlack(blackUrl, userId, token,userId,userInfo.getId());
							}
						});
					}else if(!TextUtils.isEmpty(isBlack) && TextUtils.equals(isBlack,"1")){
						// black_cancle
						userToBlack(blackUrl,userId,token,userId,userInfo.getId());
					}
				}else{
					ToastLog.showToast(getApplicationContext(), getResources().getString(R.string.collect_shop_gotologin));
                    LoginUtil.gotoLogin(context);
				}
			}
		});
	}
	/**
	 * 拉黑操作
	 * @param url
	 * @param userId
	 * @param token
	 * @param blackId
	 * @param beBlackId
	 */
	private void userToBlack(String url,String userId,String token,String blackId,String beBlackId) {
    	// Without connectivity only a toast is shown. The same 20-second timeout and flag check as
    	// the other requests apply.
    	if (NetworkUtil.isPingInternet()) {
			AsyncHttpClient userToBlack_httpc = new AsyncHttpClient();
			RequestParams params = ParamsUtil.getParams();
			params.put("userId", userId);
			params.put("token", token);
			params.put("blackId", blackId);
			params.put("beBlackId", beBlackId);
			userToBlack_httpc.setTimeout(20000);
			userToBlack_httpc.post(url, params,
					new AsyncHttpResponseHandler() {

						@Override
						public void onSuccess(int arg0, Header[] arg1,
								byte[] arg2) {
							try {
								JSONObject result = new JSONObject(
										new String(arg2));
								int flag = result.getInt("flag");
								if (flag == 1) {							
									ToastUtils.showToast(getApplicationContext(), result.getString("msg"));
									// On success the local isBlack flips between "0" and "1", so
									// the next menu offers the opposite action without reloading.
									if(TextUtils.equals(userInfo.getIsBlack(),"0")){
										userInfo.setIsBlack("1");
									}else if(TextUtils.equals(userInfo.getIsBlack(),"1")){
										userInfo.setIsBlack("0");
									}
								} else {
									LoginUtil.valiIntfPermission(context,result);
								}
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}

						@Override
						public void onFailure(int arg0, Header[] arg1,
								byte[] arg2, Throwable arg3) {
							ToastUtils.showToast(UserHomeActivity.this,
									getResources().getString(R.string.time_out));
						}

					});
		} else {
			ToastUtils.showToast(this, getResources().getString(R.string.network_connect_error));
		}		
	}
	private void setUserFollow(final String url,final String beNoticedId) {
		// The viewer's id and token are read again on each tap; a missing one leads to login
		// instead of a request.
		String userId = shared.getString("userId", "");
		String token = shared.getString("token", "");
		if(!TextUtils.isEmpty(userId) && !TextUtils.equals(userId, "null") && !TextUtils.isEmpty(token) && !TextUtils.equals(token, "null")){
		if (NetworkUtil.isPingInternet()) {
			AsyncHttpClient setUserFollow_httpc = new AsyncHttpClient();
			RequestParams params = ParamsUtil.getParams();
			params.put("userId", userId);
			params.put("token", token);
			// The follower is the signed-in user and beNoticedId is the profile being viewed.
			params.put("cFollow.noticedId", userId);
			params.put("cFollow.beNoticedId", beNoticedId);
			setUserFollow_httpc.setTimeout(20000);
			setUserFollow_httpc.post(url, params,
					new AsyncHttpResponseHandler() {

						@Override
						public void onSuccess(int arg0, Header[] arg1,
								byte[] arg2) {
							try {
								JSONObject result = new JSONObject(
										new String(arg2));
								int flag = result.getInt("flag");
								// A server message is shown whenever present, before flag is
								// checked, so failures can show it as well.
								if (result.has("msg")) {
									String msg = result.getString("msg");
									ToastUtils.showToast(getApplicationContext(), msg);
								}
								if (flag == 1) {									
									int fansi = 0;
									try {
										// The new fan count is built from the displayed text; text
										// that is not a number counts as 0.
										fansi = Integer.parseInt(user_fensi.getText().toString());
									} catch (NumberFormatException e) {
										fansi = 0;
									}
									// A post to the save endpoint is a follow that just succeeded;
									// any other endpoint is treated as an unfollow.
									if(TextUtils.equals(url, HttpUrl.P_LOGIN_SAVE_C_FOLLOW)){
										userInfo.setIsNoticed("1");
										user_guanzhu_iv.setBackground(context.getResources().getDrawable(R.drawable.user_fansed));
										// For example, "12" becomes "13" after following;
										// unfollowing from "12" gives "11".
										user_fensi.setText(String.valueOf(fansi+1));
										// The endpoint swaps so the next tap performs the opposite
										// action.
										UserHomeActivity.this.url = HttpUrl.P_LOGIN_DELETE_C_FOLLOW;										
										ToastUtils.showToast(getApplicationContext(), getResources().getString(R.string.user_home_keep_add));
										// Only pages opened with tag "addContacts" push the new
										// state back into the contact list's adapter.
										if(bundle != null && TextUtils.equals("addContacts", bundle.getString("tag",""))){
											AddAttentionAndFansActivity.getAddFansAdapter().notifyDataSetChangedList(groupPosition, childPosition,"1");
										}
									}else{
										userInfo.setIsNoticed("0");
										user_guanzhu_iv.setBackground(context.getResources().getDrawable(R.drawable.user_fansing));
										user_fensi.setText(String.valueOf(fansi-1));
										UserHomeActivity.this.url = HttpUrl.P_LOGIN_SAVE_C_FOLLOW;										
										ToastUtils.showToast(getApplicationContext(), getResources().getString(R.string.user_home_keep_cancel));
										if(bundle != null && TextUtils.equals("addContacts", bundle.getString("tag",""))){
											AddAttentionAndFansActivity.getAddFansAdapter().notifyDataSetChangedList(groupPosition, childPosition,"0");
										}
									}
								    // After each update the group position toggles between 0 and 1
								    // and the child resets to 0; for example, group 0 and child 5
								    // become group 1 and child 0 for the next notification.
								    groupPosition = groupPosition==0?1:0;
									childPosition = 0;
								} else {
									LoginUtil.valiIntfPermission(context,result);
								}
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}

						@Override
						public void onFailure(int arg0, Header[] arg1,
								byte[] arg2, Throwable arg3) {
							ToastUtils.showToast(UserHomeActivity.this,
									getResources().getString(R.string.time_out));
						}

					});
		} else {
			ToastUtils.showToast(this, getResources().getString(R.string.network_connect_error));
		   }
		}else{
			ToastLog.showToast(getApplicationContext(), getResources().getString(R.string.collect_shop_gotologin));
			 LoginUtil.gotoLogin(context);
		}
	}	
	@Override
	protected void onDestroy() {
		// The static field is only cleared when it still points at this instance, so a newer
		// instance's handle is kept.
		if (activity == this) {
			activity = null;
		}
		super.onDestroy();
	}

	@Override
	public void onResume() {
        super.onResume();
        // Reloading on every resume refreshes the counts and state after returning from other
        // screens, including the edit screen.
        getUserInfo(userId);
	}

	/**
	 * Intent extras saved in onCreate; it stays null for deep links and intents without extras.
	 */
	Bundle bundle;

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only request code 0 from the edit screen with result code 0 and extras is handled; the
		// returned UserInfo replaces the current one.
		if(requestCode == resultCode && resultCode== 0 && data != null && data.getExtras() != null){
			userInfo = (UserInfoActivity.UserInfo) data.getExtras().getSerializable("userInfo");			
			SharedPreferences.Editor editor = shared.edit();
			// Only non-empty nick and picture values are written, so empty ones keep the stored
			// values.
			if(!TextUtils.isEmpty(userInfo.getUserNick())){
			editor.putString("userNick", userInfo.getUserNick());
			}
			if(!TextUtils.isEmpty(userInfo.getHeadPic())){
			editor.putString("headPic", userInfo.getHeadPic());
			}
		    editor.commit();
		    // This local path becomes the fallback head picture when the remote load fails; the
		    // onResume that follows reloads the profile from the server.
		    userImgPath = userInfo.getHeadBitmap();
			ToastUtils.showToast(context, "资料已更新");
		}
	}
}
