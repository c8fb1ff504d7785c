package com.yq.yqc.activity;

import android.annotation.SuppressLint;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Vibrator;
import android.text.TextUtils;
import android.util.Pair;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.easemob.chat.EMChat;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMConversation;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.bitmap.BitmapDisplayConfig;
import com.lidroid.xutils.bitmap.callback.BitmapLoadCallBack;
import com.lidroid.xutils.bitmap.callback.BitmapLoadFrom;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.yq.chat.ChatApplication;
import com.yq.common.ParamsUtil;
import com.yq.yqc.MessageManageActivity;
import com.yq.yqc.R;
import com.yq.yqc.base.BaseActivity;
import com.yq.yqc.bean.ScenicSpotBean;
import com.yq.yqc.bean.TuiJianBean_N;
import com.yq.yqc.bean.XGNotification;
import com.yq.yqc.dao.NotificationService;
import com.yq.yqc.dao.UserListService;
import com.yq.yqc.net.HttpUrl;
import com.yq.yqc.utils.BilingualImmersionUtils;
import com.yq.yqc.utils.HttpClientUtil;
import com.yq.yqc.utils.NetworkUtil;
import com.yq.yqc.utils.StringUtil;
import com.yq.yqc.utils.ToastUtils;
import com.yq.yqc.utils.login.LoginUtil;
import com.yq.yqc.view.JustifyTextView;
import com.yq.yqc.view.Loading;
import com.yq.yqc.view.MeasureListView;
import com.yq.yqc.view.MyScrollView;
import com.yq.yqc.widget.DiversityProgressDialog;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Hashtable;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NoticeActivity extends BaseActivity implements View.OnClickListener, MyScrollView.OnScrollListener {

	private Context context = this;

	private Context mContext = this;

	private RelativeLayout scroll_title_rl, notice_address_rl;

	private FrameLayout loading_ll, netwoek_error_tv, vest_in_fl;

	private LinearLayout imageView2, imageView3, imageView4, imageView5, guishu_fgx;

	private TextView scroll_back_iv, scroll_chat_iv, scroll_share_iv, enshrine_tv,
			notice_name, notice_people_num, notice_time, notice_address, scenic_spot_name, j_back, comm_back_fw,
			title_n_tv, hd_tv;

	private ImageView scenic_spot_iv, message_hint, sc_img;

	private TuiJianBean_N.Headliens headlines;

	int padding = 0;

	float displaySize = 0.0f;

	private MyScrollView scrollView1;

	// 头条内容
	private MeasureListView notic_presentation;

	private View title_fgx;

	private LinearLayout fx_ll, notic_ll_1, notic_ll_2, fg_line;

	private PopupWindow sharedPW;

	private View mm_ll;

	private SharedPreferences shared = null;

	private HeadlinesData hld;

	List<ContentList> ls;

	int isCollect = 0;

	private NoticBroadcastReceiver msgReceiver;

	/** 通知对象. */
	NotificationManager nm;

	private ImageView yun_1, yun_2, yun_3, loading_sun;

	private Handler micImageHandler;

	private Drawable[] micImages;

	private boolean isshare = true;

	private int i = 0;

	UserListService us;

	public static Handler noticHndler;

	Animation in;
	Animation jx;
	Animation out;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_notice);

		nm = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
		// All of this app's notifications are cleared when the screen opens.
		nm.cancelAll();

		BilingualImmersionUtils.systemUiHideStatus(this,getResources().getColor(R.color.status_color1));
		shared = context.getSharedPreferences("userInfo", 0);

		Intent intent = getIntent();
		String action = intent.getAction();

		// There are two entry paths. A VIEW intent carries bId and scenicId as URI query
		// parameters; any other start must carry a Headliens in the "headline" extra. headlines
		// must end up non-null, because getHeadlines and onResume read its id.
		if (Intent.ACTION_VIEW.equals(action)) {
			Uri uri = intent.getData();

			if (uri != null) {
				headlines = new TuiJianBean_N.Headliens();
				String temp = uri.getQueryParameter("bId");
				headlines.setHeadId(temp);
				String scenicId = uri.getQueryParameter("scenicId");
				headlines.setScenicAreaId(scenicId);
			}
		} else {
			Bundle bundle = intent.getExtras();
			if (bundle.getSerializable("headline") instanceof TuiJianBean_N.Headliens) {

				headlines = (TuiJianBean_N.Headliens) bundle.getSerializable("headline");
			}
		}

		// initView must run before getHeadlines, which shows and hides the views bound there.
		initView();
		getHeadlines();

		// Bound before onResume, whose getXGMessage sets its visibility.
		message_hint = (ImageView) findViewById(R.id.message_hint);

		// Static so other code can post to this screen while it exists. Each message clears the
		// app's notifications and shows the unread hint.
		noticHndler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				nm.cancelAll();
				message_hint.setVisibility(View.VISIBLE);
			}
		};

		guishu_fgx = (LinearLayout) findViewById(R.id.guishu_fgx);

		padding = (int) (getResources().getDimension(R.dimen.dimen_40px));
		// Content width for the image rows in the adapter: the value from
		// StringUtil.getDisplaySize minus the 40px dimension on each side.
		displaySize = StringUtil.getDisplaySize(this) - (padding * 2);

		// Set before onResume registers the receiver, because saveUser writes through it.
		us = UserListService.getInstance(context);


		// The share popup and its animations must exist before the share button calls
		// showSharedPW.
		initSharedWindow();
		initAnimation();
	}

	@Override
	public void onResume() {
		super.onResume();

		msgReceiver = new NoticBroadcastReceiver();
		// Registered in onResume and unregistered in onPause, so chat broadcasts are handled only
		// while this screen is in front. The priority of 10 sets its place in the ordered
		// broadcast.
		IntentFilter intentFilter = new IntentFilter(EMChatManager.getInstance().getNewMessageBroadcastAction());
		intentFilter.setPriority(10);
		this.registerReceiver(msgReceiver, intentFilter);

		EMChat.getInstance().setAppInited();
		EMChatManager.getInstance().activityResumed();

		getXGMessage();

		String token = shared.getString("token", "");
		if (!TextUtils.isEmpty(token)) { // 已登录时查询收藏状态
			// The favourite state is fetched on every resume while a token is stored, so a change
			// made on another screen shows on return.
			getPFavoritesIsNull(HttpUrl.P_LOGIN_GET_PFAVORITES_ISNULL_2, headlines.getHeadId());
		}

	}

	@Override
	public void onPause() {
		super.onPause();
		unregisterReceiver(msgReceiver);
	}

	NoticPresentationAdapter npadapater = null;

	private void initView() {
		scroll_chat_iv = (TextView) findViewById(R.id.scroll_chat_iv);
		scroll_share_iv = (TextView) findViewById(R.id.scroll_share_iv);
		scroll_back_iv = (TextView) findViewById(R.id.scroll_back_iv);
		notice_address_rl = (RelativeLayout) findViewById(R.id.notice_address_rl);
		scrollView1 = (MyScrollView) findViewById(R.id.scrollView1); // 滚动布局
		sc_img = (ImageView) findViewById(R.id.sc_img);
		scroll_title_rl = (RelativeLayout) findViewById(R.id.scroll_title_rl);

		imageView2 = (LinearLayout) findViewById(R.id.imageView2);
		imageView3 = (LinearLayout) findViewById(R.id.imageView3);
		imageView4 = (LinearLayout) findViewById(R.id.imageView4);
		imageView5 = (LinearLayout) findViewById(R.id.imageView5);

		notice_name = (TextView) findViewById(R.id.notice_name);
		notice_people_num = (TextView) findViewById(R.id.notice_people_num);
		notice_time = (TextView) findViewById(R.id.notice_time);
		notice_address = (TextView) findViewById(R.id.notice_address);

		notic_presentation = (MeasureListView) findViewById(R.id.notic_presentation);

		scenic_spot_iv = (ImageView) findViewById(R.id.scenic_spot_iv);
		vest_in_fl = (FrameLayout) findViewById(R.id.vest_in_fl);
		vest_in_fl.setOnClickListener(this);

		scenic_spot_name = (TextView) findViewById(R.id.scenic_spot_name);

		hd_tv = (TextView) findViewById(R.id.hd_tv);

		fg_line = (LinearLayout) findViewById(R.id.fg_line);

		imageView2.setOnClickListener(this);
		imageView3.setOnClickListener(this);
		imageView4.setOnClickListener(this);
		imageView5.setOnClickListener(this);

		scrollView1.setOnScrollListener(this);

		scroll_chat_iv.setOnClickListener(this);
		scroll_share_iv.setOnClickListener(this);
		scroll_back_iv.setOnClickListener(this);
		notice_address_rl.setOnClickListener(this);

		title_n_tv = (TextView) findViewById(R.id.title_n_tv);

		title_fgx = findViewById(R.id.title_fgx);

		enshrine_tv = (TextView) findViewById(R.id.enshrine_tv);
		enshrine_tv.setOnClickListener(this);

		notic_ll_1 = (LinearLayout) findViewById(R.id.notic_ll_1);
		notic_ll_2 = (LinearLayout) findViewById(R.id.notic_ll_2);
		netwoek_error_tv = (FrameLayout) findViewById(R.id.netwoek_error_tv);

		j_back = (TextView) findViewById(R.id.j_back);
		j_back.setOnClickListener(this);

		loading_ll = (FrameLayout) findViewById(R.id.loading_ll);

		comm_back_fw = (TextView) findViewById(R.id.comm_back_fw);
		comm_back_fw.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		yun_1 = (ImageView) findViewById(R.id.yun_1);
		yun_2 = (ImageView) findViewById(R.id.yun_2);
		yun_3 = (ImageView) findViewById(R.id.yun_3);

		loading_sun = (ImageView) findViewById(R.id.loading_sun);

		micImages = new Drawable[] { getResources().getDrawable(R.drawable.sun_1),
				getResources().getDrawable(R.drawable.sun_2), getResources().getDrawable(R.drawable.sun_3),
				getResources().getDrawable(R.drawable.sun_4) };

		micImageHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				// Each message advances the sun frame and wraps after the last one: 1, 2, 3, 0, 1
				// and so on.
				i++;
				if (i > micImages.length - 1) {
					i = 0;
				}
				loading_sun.setImageDrawable(micImages[i]);
			}

		};

		Loading loading = new Loading();
		loading.setAnimation(yun_1, yun_2, yun_3, this, micImageHandler);

	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		case R.id.netwoek_error_tv:
			if (NetworkUtil.isPingInternet()) {
				finish();
				// Restarts this screen with the same headline in the "headline" extra. With no
				// VIEW action, onCreate takes the extras path.
				Intent i_1 = new Intent(context, NoticeActivity.class);
				// 将现有的数据对象已bean的形式存入到bundle容器中
				Bundle bundle = new Bundle();
				bundle.putSerializable("headline", headlines);
				i_1.putExtras(bundle);
				startActivity(i_1);
			}

			break;
		case R.id.j_back:
			finish();
			break;
		case R.id.notice_address_rl:
			if (NetworkUtil.isPingInternet()) {
				SharedPreferences sp = ChatApplication.getUserBInfoShared();
				String userId = sp.getString("userId", "");
				String termcode = sp.getString("termcode", "");

				AsyncHttpClient http_c = new AsyncHttpClient();
				RequestParams params = ParamsUtil.getParams();
				params.put("userId", userId);
				params.put("termcode", termcode);
				params.put("bId", headlines.getHeadId());
				// The navigation record is sent without waiting for a reply, and its response is
				// ignored. The map screen opens either way, even offline.
				params.put("type", "66");

				http_c.post(HttpUrl.SAVE_PNAVIGATON, params, new AsyncHttpResponseHandler() {
					@Override
					public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
					}

					@Override
					public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {

					}
				});

			}

			// hld is set only after the headline response has been parsed.
			ScenicSpotBean.BShop bs = new ScenicSpotBean.BShop("", hld.getAddress(), hld.getCoordX(), hld.getCoordY(),
					"", hld.getTitle(), "", hld.getScenicAreaName(), "", "", "", "", "", "", "", "", "", "", "", "");

			Intent intent = new Intent(mContext, LookLocationActivity.class);
			Bundle bundle = new Bundle();
			bundle.putSerializable("bShop", bs);
			intent.putExtra("bundle", bundle);
			startActivity(intent);
			break;

		case R.id.scroll_back_iv:
			finish();
			break;

		case R.id.enshrine_tv:
			String token = shared.getString("token", "");
			if (!TextUtils.isEmpty(token)) { // 已登录
				// isCollect mirrors the server state: 1 removes the favourite and 0 adds it. Any
				// other value makes the click do nothing.
				if (isCollect == 1) {
					setFavoer(HttpUrl.P_LOGIN_DELETE_FAVORITES_2, headlines.getScenicAreaId(), headlines.getHeadId(),
							HttpUrl.FAVOER_TYPE_NOTIC);
				} else if (isCollect == 0) {
					setFavoer(HttpUrl.P_LOGIN_SET_FAVOER_2, headlines.getScenicAreaId(), headlines.getHeadId(),
							HttpUrl.FAVOER_TYPE_NOTIC);
				}
			} else {// 跳转登录

				context.startActivity(new Intent(context, LoginActivity.class));

			}
			break;

		case R.id.scroll_share_iv:
			showSharedPW();
			break;

		case R.id.scroll_chat_iv:
			Intent i = new Intent(mContext, MessageManageActivity.class);
			startActivity(i);
			break;

		case R.id.imageView3:
			setBundle(HttpUrl.SERVICE_TYPE_ID_FOOD);
			break;
		case R.id.imageView4:
			setBundle(HttpUrl.SERVICE_TYPE_ID_STAY);
			break;
		case R.id.imageView5:
			setBundle(HttpUrl.SERVICE_TYPE_ID_RECREATION);
			break;
		case R.id.imageView2:
			setBundle(105);
			break;
		case R.id.vest_in_fl:
			Intent it = new Intent(context, ScenicAreaHomeActivity.class);
			it.putExtra("bId", hld.getScenicId());
			it.putExtra("relabId", headlines.getHeadId());
			context.startActivity(it);
			break;
		default:
			break;
		}

	}

	int shopNameTop;
	int scrollY;

	@Override
	public void onScroll(int scrollY) {
		this.scrollY = scrollY;
		Message msg = Message.obtain();

		// Branch order matters here. The opaque title bar is tested before the zero case, so while
		// shopNameTop is still 0 (before the window first gains focus), every position, including
		// 0, gets the opaque style.
		if (scrollY >= shopNameTop) {

			scroll_back_iv.setBackgroundResource(R.drawable.back_1);
			scroll_share_iv.setBackgroundResource(R.drawable.share_1);
			scroll_chat_iv.setBackgroundResource(R.drawable.chat_1);
			// While collected, the yi_collec icon stays. Only the uncollected icon follows the
			// scroll style.
			if(isCollect != 1){
				enshrine_tv.setBackgroundResource(R.drawable.collec_1);
			}
			scroll_title_rl.setBackgroundResource(R.color.white);
			msg.arg1 = getResources().getColor(R.color.status_color13);
			statusHandler.sendMessage(msg);
			title_fgx.setVisibility(View.VISIBLE);
		} else if (scrollY == 0) {// 等于0
			scroll_title_rl.setBackgroundResource(R.color.transparent);
			msg.arg1 = getResources().getColor(R.color.status_color1);
			statusHandler.sendMessage(msg);

		} else {
			scroll_back_iv.setBackgroundResource(R.drawable.back);
			scroll_share_iv.setBackgroundResource(R.drawable.share);
			scroll_chat_iv.setBackgroundResource(R.drawable.chat);
			if(isCollect != 1){
				enshrine_tv.setBackgroundResource(R.drawable.collec);
			}
			// Each 30 px of scroll moves one gradient shade, capped at 13. For example, scrollY 95
			// gives c = 3 and picks gradually_color3 and status_color3, and 390 or more gives 13.
			// The status colour is applied only when a colour resource with that name exists.
			int c = scrollY / 30;

			// 最大是第13个渐变图
			if (c > 13) {
				c = 13;
			}

			title_fgx.setVisibility(View.GONE);
			String filename = "gradually_color" + c;
			int resId = mContext.getResources().getIdentifier(filename, "color", mContext.getPackageName());
			scroll_title_rl.setBackgroundResource(resId);

			// status栏
			String colorName = "status_color" + c;
			int colorId = getResources().getIdentifier(colorName, "color", getPackageName());
			if (colorId != 0) {
				msg.arg1 = getResources().getColor(colorId);
				statusHandler.sendMessage(msg);
			}
		}
	}

	Handler statusHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// Applies the colour in arg1 to the status bar.
			BilingualImmersionUtils.systemUiHideStatus(NoticeActivity.this, msg.arg1);
		}
	};

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);

		if (hasFocus) {

			// This is the scroll position where the title bar turns opaque: cover image height
			// minus title bar height, and on Lollipop and later minus the status bar height too. A
			// 600 px cover, 120 px title bar and 50 px status bar give 430. It is computed on
			// focus because view heights are 0 before layout.
			shopNameTop = sc_img.getHeight() - scroll_title_rl.getHeight();
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
				shopNameTop=shopNameTop-StringUtil.getStatusBarHeight(this);
			}
		}
	}

	/**
	 * 设置附近服务跳转
	 */
	private void setBundle(int serviceTypeIds) {
		if (NetworkUtil.isPingInternet()) {
			// Until the headline data has loaded, nothing happens.
			if (hld != null) {
				Intent intent = new Intent(mContext, ShangPuActivity.class);
				Bundle bundle = new Bundle();
				bundle.putString("orderBy", HttpUrl.ORDERBY_VISITNUM);
				// The default sort is by visit count. When areaName "province-city[-...]" matches
				// the user's stored province and city (e.g. "A-B-C" with province A and city B),
				// the list is sorted by distance instead.
				if(!TextUtils.isEmpty(hld.getAreaName())){
					String[] ads = hld.getAreaName().split("-");
					if(ads.length > 1){
						SharedPreferences shared = ChatApplication.getUserBInfoShared();
						
						// 与用户所在省市相同时按距离排序
						if(ads[0].equals(shared.getString("province", "")) 
								&& ads[1].equals(shared.getString("city", ""))){
							bundle.putString("orderBy", HttpUrl.ORDERBY_DISTANCE);
						}
					}
				}
				bundle.putString("serviceTypeIds", String.valueOf(serviceTypeIds));
				
				bundle.putString("bId",  "");
				bundle.putString("scenicAreaName",  hld.getTitle() + "周边");
				bundle.putString("areaName",  hld.getTitle() + "周边");
				bundle.putString("round", "1");
				bundle.putString("coordX", hld.getCoordX());
				bundle.putString("coordY", hld.getCoordY());
				bundle.putString("centerX", hld.getCoordX());
				bundle.putString("centerY", hld.getCoordY());
				bundle.putBoolean("isCurrentCity", false);

				intent.putExtra("bundle", bundle);
				startActivity(intent);
			}

		} else {
			ToastUtils.showToast(this, getResources().getString(R.string.network_connect_error));
			// With isshare false, the share buttons show the network error instead of sharing.
			isshare = false;
		}
	}

	private void getHeadlines() {
		if (NetworkUtil.isPingInternet()) {
			loading_ll.setVisibility(View.VISIBLE);
			scrollView1.setVisibility(View.GONE);
			notic_ll_1.setVisibility(View.GONE);
			notic_ll_2.setVisibility(View.GONE);
			netwoek_error_tv.setVisibility(View.GONE);
			DiversityProgressDialog.showDialogForLoading(mContext, "数据加载中...", true);

			SharedPreferences sp = ChatApplication.getUserBInfoShared();
			RequestParams rq = ParamsUtil.getParams();
			rq.add("headId", headlines.getHeadId());
			rq.add("termcode", sp.getString("termcode", ""));
			rq.add("userId", sp.getString("userId", ""));
			AsyncHttpClient httpc = HttpClientUtil.getAsyncHttpClient();
			httpc.setTimeout(20000);
			httpc.post(HttpUrl.P_NOT_GET_CHEAD_LINES, rq, new AsyncHttpResponseHandler() {
				@Override
				public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
					try {
						JSONObject result = new JSONObject(new String(responseBody));

						LoginUtil.valiIntfPermission(context, result);
						// Both datas.cHeadlines and datas.contentList must be present, or a
						// JSONException skips the rest of the parsing.
						JSONObject jso = result.getJSONObject("datas").getJSONObject("cHeadlines");
						JSONArray jsa = result.getJSONObject("datas").getJSONArray("contentList");

						Gson gs = new Gson();
						hld = gs.fromJson(jso.toString(), new TypeToken<HeadlinesData>() {
						}.getType());
						String url_1 = HttpUrl.PIC_TEST + hld.getCoverPic() + HttpUrl.PIC_SIZE_720;
						String url_2 = HttpUrl.PIC_TEST + hld.getShopPic() + HttpUrl.PIC_SIZE_720;
						BitmapUtils bu = new BitmapUtils(mContext);
						bu.configDefaultLoadingImage(R.drawable.city_pic_no);
						bu.configDefaultLoadFailedImage(R.drawable.city_pic_no);

						if (hld.getCoverPic() != null && !"".equals(hld.getCoverPic())) {
							bu.display(sc_img, url_1);
						}
						if (hld.getShopPic() != null && !"".equals(hld.getShopPic())) {
							bu.display(scenic_spot_iv, url_2);
						}

						// 判断是否依附于景区 scenicId
						if (hld.getScenicId() != null && !"".equals(hld.getScenicId())) {
							vest_in_fl.setVisibility(View.VISIBLE);
							guishu_fgx.setVisibility(View.VISIBLE);
						} else {
							vest_in_fl.setVisibility(View.GONE);
							guishu_fgx.setVisibility(View.GONE);
						}

						notice_name.setText(StringUtil.getStringWithMaxLen(hld.getTitle(), 50));// 头条名称
						// 头条人数
						if (hld.getViewnum() != null && !"".endsWith(hld.getViewnum())) {
							notice_people_num.setVisibility(View.VISIBLE);
							notice_people_num.setText(hld.getViewnum());
						} else {
							notice_people_num.setVisibility(View.GONE);
						}

						// 头条时间：日期与时间以空格分隔
						String[] ss1 = hld.getStarttime().trim().split(" ");
						String[] ss2 = ss1[0].split("-");
						String[] ss3 = ss1[1].split(":");

						String[] ss4 = hld.getEndtime().trim().split(" ");
						String[] ss5 = ss4[0].split("-");
						String[] ss6 = ss4[1].split(":");

						if (ss2[0].equals(ss5[0])) {
							notice_time.setText(ss2[0] + "/" + ss2[1] + "/" + ss2[2] + " " + ss3[0] + ":" + ss3[1]
									+ "~" + ss5[1] + "/" + ss5[2] + " " + ss6[0] + ":" + ss6[1]);
						} else {
							notice_time.setText(ss2[0] + "/" + ss2[1] + "/" + ss2[2] + " " + ss3[0] + ":" + ss3[1]
									+ "~" + ss5[0] + "/" + ss5[1] + "/" + ss5[2] + " " + ss6[0] + ":" + ss6[1]);
						}
						notice_address.setText(hld.getAddress());

						// 所属景区名称
						if (hld.getScenicAreaName() != null && !"".equals(hld.getScenicAreaName())) {
							scenic_spot_name.setText(StringUtil.getStringWithMaxLen(hld.getScenicAreaName(), 10));
						}
						// 头条内容
						ls = gs.fromJson(jsa.toString(), new TypeToken<List<ContentList>>() {
						}.getType());
						if (ls != null && ls.size() > 0) {
							hd_tv.setVisibility(View.VISIBLE);
							notic_presentation.setVisibility(View.VISIBLE);
							fg_line.setVisibility(View.VISIBLE);
							npadapater = new NoticPresentationAdapter(mContext, ls);
							notic_presentation.setAdapter(npadapater);
							// Rows are drawn once more 600 ms after the adapter is set.
							new Handler().postDelayed(new Runnable() {
								public void run() {
									npadapater.notifyDataSetChanged();
								}
							}, 600);
						} else {
							fg_line.setVisibility(View.GONE);
							hd_tv.setVisibility(View.GONE);
							notic_presentation.setVisibility(View.GONE);
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}

					// Runs after parsing whether it succeeded or not, so the content layout is
					// shown even after a JSONException.
					DiversityProgressDialog.hideDialogForLoading();
					loading_ll.setVisibility(View.GONE);
					scrollView1.setVisibility(View.VISIBLE);
					notic_ll_1.setVisibility(View.VISIBLE);
					notic_ll_2.setVisibility(View.VISIBLE);
					netwoek_error_tv.setVisibility(View.GONE);
				}

				@Override
				public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
					DiversityProgressDialog.hideDialogForLoading();
					ToastUtils.showToast(mContext, getResources().getString(R.string.time_out));
				}
			});
		} else {
			scrollView1.setVisibility(View.GONE);
			notic_ll_1.setVisibility(View.GONE);
			notic_ll_2.setVisibility(View.GONE);
			netwoek_error_tv.setVisibility(View.VISIBLE);
			DiversityProgressDialog.hideDialogForLoading();
			isshare = false;

			ToastUtils.showToast(mContext, getResources().getString(R.string.network_connect_error));
		}
	}

	/**
	 * 依附景区
	 */
	List<ScenicspotActivity.ScenicSpot> scenicSpotList;

	private void vestIn(String bId) {
		if (NetworkUtil.isPingInternet()) {
			RequestParams rq = ParamsUtil.getParams();
			rq.add("bId", bId);
			AsyncHttpClient httpc = HttpClientUtil.getAsyncHttpClient();
			httpc.setTimeout(20000);
			httpc.post(HttpUrl.P_NOT_VEST_IN, rq, new AsyncHttpResponseHandler() {

				@Override
				public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {

					try {
						JSONObject result = new JSONObject(new String(responseBody));

						LoginUtil.valiIntfPermission(context, result);
						JSONArray datas = result.getJSONArray("datas");
						if (datas != null) {
							Gson gs = new Gson();
							scenicSpotList = gs.fromJson(datas.toString(),
									new TypeToken<List<ScenicspotActivity.ScenicSpot>>() {
									}.getType());

							// Only the first spot in datas is used, so the array must be
							// non-empty.
							String url = HttpUrl.PIC_TEST + scenicSpotList.get(0).getShopPic()
									+ HttpUrl.PIC_SIZE_720;

							BitmapUtils bu = new BitmapUtils(ChatApplication.getInstance());
							bu.configDefaultLoadingImage(R.drawable.city_pic_no);
							bu.configDefaultLoadFailedImage(R.drawable.city_pic_no);

							bu.display(scenic_spot_iv, url);

						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}

				@Override
				public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
					ToastUtils.showToast(mContext, getResources().getString(R.string.time_out));
				}
			});
		} else {
			ToastUtils.showToast(mContext, getResources().getString(R.string.network_connect_error));
		}
	}

	/**
	 * 保存用户信息
	 */
	private void saveUser() {
		// For every chat conversation with at least one message, asks the server for the user's
		// nickname and picture, saves them through UserListService, vibrates and shows the message
		// hint. This runs on each new-message broadcast, so one request goes out per non-empty
		// conversation each time.
		Hashtable<String, EMConversation> conversations = EMChatManager.getInstance().getAllConversations();
		SharedPreferences shared = ChatApplication.getUserBInfoShared();

		List<Pair<Long, EMConversation>> sortList = new ArrayList<Pair<Long, EMConversation>>();

		synchronized (conversations) {
			for (final EMConversation conversation : conversations.values()) {
				if (conversation.getAllMessages().size() != 0) {

					AsyncHttpClient client = new AsyncHttpClient();
					RequestParams params = ParamsUtil.getParams();
					params.put("usercode",
							new Pair<Long, EMConversation>(conversation.getLastMessage().getMsgTime(), conversation)
									.second.getUserName());
					params.put("token", shared.getString("token", ""));
					params.put("userId", shared.getString("userId", ""));
					client.setTimeout(20000);
					client.get(HttpUrl.P_LOGIN_GET_HEAD_NICK, params, new AsyncHttpResponseHandler() {
						@Override
						public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
						}

						@Override
						public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
							try {
								JSONObject datas = new JSONObject(new String(responseBody));
								if (1 == datas.getInt("flag")) {

									// userNick is expected as "name,picture,id" with at least
									// three comma parts. A name of the form "a&b" is saved as
									// "b@a". For example, "x&y,p,7" saves id "7" with name "y@x".
									String[] s = datas.getString("userNick").split(",");
									String[] ts = s[0].split("&");

									String id = s[2];
									String name = s[0];
									if (ts.length > 1) {
										name = ts[1] + "@" + ts[0];
									}
									String head = null;

									// An empty or "null" picture is stored as the literal string
									// "null". Otherwise backslashes are removed from the path
									// before the host and size suffix are added.
									if (!TextUtils.isEmpty(s[1]) && !"null".equals(s[1])) {
										head = HttpUrl.PIC_TEST + s[1].replace("\\", "") + HttpUrl.PIC_SIZE_90;
									} else {
										head = "null";
									}

									String u_id = "";
									if (datas.has("userId")) {
										u_id = datas.getString("userId");
									}
									us.save(id, name, head, u_id);
									Vibrator vibrator = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
									// Pattern alternates off and on: wait 100 ms, vibrate 400 ms,
									// wait 100 ms, vibrate 400 ms. A repeat index of -1 plays it
									// once.
									long[] pattern = { 100, 400, 100, 400 }; // 停止
																				// 开启
																				// 停止
																				// 开启
									vibrator.vibrate(pattern, -1); // 不重复

									message_hint.setVisibility(View.VISIBLE);

								}

							} catch (JSONException e) {
								e.printStackTrace();
							}
						}
					});
				}
			}
		}
	}

	/**
	 * 是否有未点击的信鸽通知 true 有新消息 false无新消息
	 */
	boolean isshow = false;

	public void getXGMessage() {
		List<XGNotification> listXG = NotificationService.getInstance(this)
				.getScrollData(1, NotificationService.getInstance(this).getCount(), "");

		for (int i = 0; i < listXG.size(); i++) {
			if (listXG.get(i).getClick() == 0) {
				isshow = true;
				break;
			}
		}

		// The hint shows when any stored push notification has click 0 or any chat conversation
		// has unread messages.
		if (isshow == true || loadConversationsWithRecentChat() > 0) {
			message_hint.setVisibility(View.VISIBLE);
		} else {
			message_hint.setVisibility(View.GONE);
		}
	}

	/**
	 * Returns 1 as soon as one conversation with messages has unread ones, otherwise 0. The sort
	 * order does not change the result.
	 */
	private int loadConversationsWithRecentChat() {
		Hashtable<String, EMConversation> conversations = EMChatManager.getInstance().getAllConversations();
		List<Pair<Long, EMConversation>> sortList = new ArrayList<Pair<Long, EMConversation>>();
		synchronized (conversations) {
			for (EMConversation conversation : conversations.values()) {
				if (conversation.getAllMessages().size() != 0) {
					sortList.add(new Pair<Long, EMConversation>(conversation.getLastMessage().getMsgTime(),
							conversation));
				}
			}
		}
		try {
			sortConversationByLastChatTime(sortList);
		} catch (Exception e) {
			e.printStackTrace();
		}
		List<EMConversation> list = new ArrayList<EMConversation>();
		for (Pair<Long, EMConversation> sortItem : sortList) {
			if (sortItem.second.getUnreadMsgCount() > 0) {
				return 1;
			}
		}
		return 0;
	}

	private void sortConversationByLastChatTime(List<Pair<Long, EMConversation>> conversationList) {
		// Sorts by last-message time, newest first.
		Collections.sort(conversationList, new Comparator<Pair<Long, EMConversation>>() {
			@Override
			public int compare(Pair<Long, EMConversation> con1, Pair<Long, EMConversation> con2) {

				if (con1.first == con2.first) {
					return 0;
				} else if (con2.first > con1.first) {
					return 1;
				} else {
					return -1;
				}
			}

		});
	}

	/**
	 * 添加或取消收藏
	 */
	private void setFavoer(String url, String scenicId, String bId, int favoerType) {
		if (NetworkUtil.isPingInternet()) {
			String userId = shared.getString("userId", "");
			String token = shared.getString("token", "");
			AsyncHttpClient httpc = HttpClientUtil.getAsyncHttpClient();
			RequestParams params = ParamsUtil.getParams();
			if (!TextUtils.isEmpty(userId)) {
				params.put("userId", userId);
			}
			if (!TextUtils.isEmpty(token)) {
				params.put("token", token);
			}
			if (!TextUtils.isEmpty(bId)) {
				params.put("pFavoritesShop.bId", bId);
			}
			if (!TextUtils.isEmpty(scenicId)) {
				params.put("pFavoritesShop.scenicId", scenicId);
			}
			params.put("pFavoritesShop.type", favoerType);
			params.add("termcode", shared.getString("termcode", ""));
			httpc.setTimeout(20000);
			httpc.post(url, params, new AsyncHttpResponseHandler() {

				@Override
				public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {

					try {
						JSONObject result = new JSONObject(new String(responseBody));

						if (result.getInt("flag") == 1) {
							if (isCollect == 1) {
								ToastUtils.showToast(context, getResources().getString(R.string.collect_delete));
								/* 已取消收藏 */
								if (scrollY >= shopNameTop && scrollY != 0) {
									enshrine_tv.setBackgroundResource(R.drawable.collec_1);
								} else {
									enshrine_tv.setBackgroundResource(R.drawable.collec);
								}

								isCollect = 0;

							} else if (isCollect == 0) {
								/* 已添加收藏 */
								ToastUtils.showToast(context, getResources().getString(R.string.collect_add));
								enshrine_tv.setBackgroundResource(R.drawable.yi_collec);

								isCollect = 1;
							}

						} else {
							LoginUtil.valiIntfPermission(context, result);
						}

					} catch (JSONException e) {
						e.printStackTrace();
					}
				}

				@Override
				public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
					ToastUtils.showToast(context, getResources().getString(R.string.time_out));
				}
			});
		} else {
			ToastUtils.showToast(this, getResources().getString(R.string.network_connect_error));
		}
	}

	/**
	 * 获取店铺是否收藏
	 * 
	 */
	private void getPFavoritesIsNull(String url, String bId) {
		if (NetworkUtil.isPingInternet()) {
			SharedPreferences shared = getSharedPreferences(HttpUrl.GET_USER_INFO, Context.MODE_PRIVATE);
			String userId = shared.getString("userId", "");
			String token = shared.getString("token", "");
			AsyncHttpClient httpc = HttpClientUtil.getAsyncHttpClient();
			RequestParams params = ParamsUtil.getParams();
			if (!TextUtils.isEmpty(userId)) {
				params.put("userId", userId);
			}
			if (!TextUtils.isEmpty(token)) {
				params.put("token", token);
			}
			if (!TextUtils.isEmpty(bId)) {
				params.put("pFavoritesShop.bId", bId);
			}

			httpc.setTimeout(20000);
			httpc.post(url, params, new AsyncHttpResponseHandler() {
				@Override
				public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {

					try {
						JSONObject result = new JSONObject(new String(responseBody));

						if (result.getInt("flag") == 1) {
							int data = result.getInt("data");
							if (data == 1) {

								enshrine_tv.setBackgroundResource(R.drawable.yi_collec);
							} else if (data == 0) {
								if (scrollY >= shopNameTop && scrollY != 0) {
									enshrine_tv.setBackgroundResource(R.drawable.collec_1);
								} else {
									enshrine_tv.setBackgroundResource(R.drawable.collec);
								}
							}

							// isCollect takes the server value unchanged. Only 0 and 1 are acted
							// on by the favourite button and the scroll handler.
							isCollect = data;
						} else {
							LoginUtil.valiIntfPermission(context, result);
						}

					} catch (JSONException e) {
						e.printStackTrace();
					}
				}

				@Override
				public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
					ToastUtils.showToast(context, getResources().getString(R.string.time_out));
				}
			});
		} else {
			ToastUtils.showToast(context, getResources().getString(R.string.network_connect_error));
		}
	}

	/**
	 * 微信、分享等
	 */

	private void initSharedWindow() {

		View view = LayoutInflater.from(this).inflate(R.layout.my_shared, null);
		fx_ll = (LinearLayout) view.findViewById(R.id.fx_ll);
		mm_ll = view.findViewById(R.id.mm_ll);
		LinearLayout tv_1 = (LinearLayout) view.findViewById(R.id.tv_1);
		tv_1.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				mm_ll.setBackgroundResource(R.color.transparent);
				sharedPW.dismiss();
				if (isshare) {// 等于true为网络良好，false为网络断开
					String c = notice_time.getText().toString();
					// The target URL is the H5 share path plus "cHeadlines?headId=" and the head
					// id. The text is the formatted time from notice_time and the image is the
					// cover picture at the 720 size. hld must be loaded.
					new ShareAction(NoticeActivity.this).setPlatform(SHARE_MEDIA.WEIXIN).withTitle(hld.getTitle())
							.withText(c)
							.withTargetUrl(
									HttpUrl.BCH5_P_NOT_SHARED_PATH
											+ "cHeadlines?headId=" + headlines.getHeadId())
							.withMedia(new UMImage(NoticeActivity.this, HttpUrl.PIC_TEST + hld.getCoverPic() + HttpUrl.PIC_SIZE_720))
							.setCallback(new UMShareListener() {

								@Override
								public void onResult(SHARE_MEDIA share_media) {
									ToastUtils.showToast(context, "分享成功");
								}

								@Override
								public void onError(SHARE_MEDIA share_media, Throwable throwable) {
									String s = throwable.toString();
									// The error text is split on spaces and the full-width colon.
									// The third token is compared with the code below, and a match
									// shows the not-installed message.
									String[] stingArr = s.split(" |：");
									if (stingArr.length > 2 && stingArr[2].equals("2008")) {
										ToastUtils.showToast(context, "未安装微信");
									} else {
										ToastUtils.showToast(context, "分享失败");
									}

								}

								@Override
								public void onCancel(SHARE_MEDIA share_media) {
								}
							})
							.share();
				} else {
					ToastUtils.showToast(context, getResources().getString(R.string.network_connect_error));
				}

			}
		});
		LinearLayout tv_2 = (LinearLayout) view.findViewById(R.id.tv_2);
		tv_2.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				mm_ll.setBackgroundResource(R.color.transparent);
				sharedPW.dismiss();
				if (isshare) {// 等于true为网络良好，false为网络断开

					String c = notice_time.getText().toString();

					new ShareAction(NoticeActivity.this).setPlatform(SHARE_MEDIA.WEIXIN_CIRCLE).withTitle(hld.getTitle())
							.withText(c)
							.withTargetUrl(
									HttpUrl.BCH5_P_NOT_SHARED_PATH
											+ "cHeadlines?headId=" + headlines.getHeadId())
							.withMedia(new UMImage(NoticeActivity.this, HttpUrl.PIC_TEST + hld.getCoverPic() + HttpUrl.PIC_SIZE_720))
							.setCallback(new UMShareListener() {

								@Override
								public void onResult(SHARE_MEDIA share_media) {
									ToastUtils.showToast(context, "分享成功");
								}

								@Override
								public void onError(SHARE_MEDIA share_media, Throwable throwable) {
									String s = throwable.toString();
									String[] stingArr = s.split(" |：");
									if (stingArr.length > 2 && stingArr[2].equals("2008")) {
										ToastUtils.showToast(context, "未安装微信");
									} else {
										ToastUtils.showToast(context, "分享失败");
									}

								}

								@Override
								public void onCancel(SHARE_MEDIA share_media) {
								}
							}).share();

				} else {
					ToastUtils.showToast(context, getResources().getString(R.string.network_connect_error));
				}

			}
		});
		LinearLayout tv_3 = (LinearLayout) view.findViewById(R.id.tv_3);
		tv_3.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				// Needs a login. Without a token the login screen opens and the popup stays open.
				if (!TextUtils.isEmpty(shared.getString("token", ""))) {
					if (isshare) {// 等于true为网络良好，false为网络断开
						String c = notice_time.getText().toString();
						Intent intent = new Intent(context, ShareYQFriendActivity.class);
						Bundle bundle = new Bundle();
						bundle.putString("title", hld.getTitle());
						bundle.putString("info", c);
						bundle.putString("pic", HttpUrl.PIC_TEST + hld.getCoverPic() + HttpUrl.PIC_SIZE_720);
						// Packs head id and scenic area id as "headId;;scenicAreaId", sent with
						// type "126".
						bundle.putString("h5url", headlines.getHeadId() + ";;" + headlines.getScenicAreaId());
						bundle.putString("type", "126");
						intent.putExtras(bundle);
						startActivity(intent);
					} else {
						ToastUtils.showToast(context, getResources().getString(R.string.network_connect_error));
					}
					sharedPW.dismiss();
				} else {
					// 跳转登录
					Intent intent = new Intent(getApplicationContext(), LoginActivity.class);
					startActivity(intent);
				}

			}
		});
		LinearLayout qq_friend = (LinearLayout) view.findViewById(R.id.qq_friend);
		qq_friend.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				mm_ll.setBackgroundResource(R.color.transparent);
				sharedPW.dismiss();
				if (isshare) {// 等于true为网络良好，false为网络断开
					String c = notice_time.getText().toString();

					new ShareAction(NoticeActivity.this).setPlatform(SHARE_MEDIA.QQ).withTitle(hld.getTitle())
							.withText(c)
							.withTargetUrl(
									HttpUrl.BCH5_P_NOT_SHARED_PATH
											+ "cHeadlines?headId=" + headlines.getHeadId())
							.withMedia(new UMImage(NoticeActivity.this, HttpUrl.PIC_TEST + hld.getCoverPic() + HttpUrl.PIC_SIZE_720))
							.setCallback(new UMShareListener() {

								@Override
								public void onResult(SHARE_MEDIA share_media) {
									ToastUtils.showToast(context, "分享成功");
								}

								@Override
								public void onError(SHARE_MEDIA share_media, Throwable throwable) {
									String s = throwable.toString();
									String[] stingArr = s.split(" |：");
									if (stingArr.length > 2 && stingArr[2].equals("2008")) {
										ToastUtils.showToast(context, "未安装QQ");
									} else {
										ToastUtils.showToast(context, "分享失败");
									}

								}

								@Override
								public void onCancel(SHARE_MEDIA share_media) {
								}
							}).share();

				} else {
					ToastUtils.showToast(context, getResources().getString(R.string.network_connect_error));
				}

			}
		});
		LinearLayout qq_zone = (LinearLayout) view.findViewById(R.id.qq_zone);
		qq_zone.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mm_ll.setBackgroundResource(R.color.transparent);
				sharedPW.dismiss();
				if (isshare) {// 等于true为网络良好，false为网络断开
					String c = notice_time.getText().toString();
					new ShareAction(NoticeActivity.this).setPlatform(SHARE_MEDIA.QZONE).withTitle(hld.getTitle())
							.withText(c)
							.withTargetUrl(
									HttpUrl.BCH5_P_NOT_SHARED_PATH
											+ "cHeadlines?headId=" + headlines.getHeadId())
							.withMedia(new UMImage(NoticeActivity.this, HttpUrl.PIC_TEST + hld.getCoverPic() + HttpUrl.PIC_SIZE_720))
							.setCallback(new UMShareListener() {

								@Override
								public void onResult(SHARE_MEDIA share_media) {
									ToastUtils.showToast(context, "分享成功");
								}

								@Override
								public void onError(SHARE_MEDIA share_media, Throwable throwable) {
									String s = throwable.toString();
									String[] stingArr = s.split(" |：");
									if (stingArr.length > 2 && stingArr[2].equals("2008")) {
										ToastUtils.showToast(context, "未安装QQ");
									} else {
										ToastUtils.showToast(context, "分享失败");
									}
								}

								@Override
								public void onCancel(SHARE_MEDIA share_media) {
								}
							})
							.share();
				} else {
					ToastUtils.showToast(context, getResources().getString(R.string.network_connect_error));
				}

			}
		});
		LinearLayout weibo = (LinearLayout) view.findViewById(R.id.weibo);
		weibo.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				mm_ll.setBackgroundResource(R.color.transparent);
				sharedPW.dismiss();
				if (isshare) {// 等于true为网络良好，false为网络断开

					String c = notice_time.getText().toString();
					new ShareAction(NoticeActivity.this).setPlatform(SHARE_MEDIA.SINA).withTitle(hld.getTitle())
							.withText(c)
							.withTargetUrl(
									HttpUrl.BCH5_P_NOT_SHARED_PATH
											+ "cHeadlines?headId=" + headlines.getHeadId())
							.withMedia(new UMImage(NoticeActivity.this, HttpUrl.PIC_TEST + hld.getCoverPic() + HttpUrl.PIC_SIZE_720))
							.setCallback(new UMShareListener() {

								@Override
								public void onResult(SHARE_MEDIA share_media) {
									ToastUtils.showToast(context, "分享成功");
								}

								@Override
								public void onError(SHARE_MEDIA share_media, Throwable throwable) {
									String s = throwable.toString();
									String[] stingArr = s.split(" |：");
									ToastUtils.showToast(context, "分享失败");

								}

								@Override
								public void onCancel(SHARE_MEDIA share_media) {
								}
							}).share();

				} else {
					ToastUtils.showToast(context, getResources().getString(R.string.network_connect_error));
				}

			}
		});
		LinearLayout copy_url = (LinearLayout) view.findViewById(R.id.copy_url);
		copy_url.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				copy("暂无连接，带接口开发！", context);
				ToastUtils.showToast(context, "已复制到粘贴板");
			}
		});
		// 取消按钮
		TextView back = (TextView) view.findViewById(R.id.shared_back);
		back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// 销毁弹出框
				mm_ll.setBackgroundResource(R.color.transparent);
				sharedPW.dismiss();
			}
		});
		// 设置菜单View
		sharedPW = new PopupWindow(this);
		int w = ViewGroup.LayoutParams.MATCH_PARENT;
		int h = ViewGroup.LayoutParams.WRAP_CONTENT;
		sharedPW.setContentView(view);
		sharedPW.setWidth(w);
		sharedPW.setHeight(h);

		// 让菜单焦点
		sharedPW.setFocusable(true);
		// Fully transparent background. A non-null background lets the focusable popup close on an
		// outside touch or the back key on older platform versions.
		ColorDrawable dw = new ColorDrawable(0x00000000);
		sharedPW.setBackgroundDrawable(dw);

		sharedPW.update();

	}

	@SuppressLint("NewApi")
	private void copy(String content, Context context) {
		// 得到剪贴板管理器
		ClipboardManager cmb = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
		// The copied text is trimmed first.
		cmb.setText(content.trim());

	}

	private void showSharedPW() {

		// The popup spans the full width at the bottom of the root view "main". The menu slides up
		// first, then the backdrop dims.
		sharedPW.showAtLocation((View) findViewById(R.id.main), Gravity.BOTTOM, 0, 0);
		fx_ll.startAnimation(in);
	}

	private void initAnimation() {
		// 进入动画
		in = AnimationUtils.loadAnimation(this, R.anim.slide_in_bottom);
		jx = AnimationUtils.loadAnimation(this, R.anim.toumingdu);

		in.setAnimationListener(new Animation.AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {

			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				// After the slide-in, the backdrop gets the transparent2 colour and fades with jx.
				// Every dismiss path resets it to transparent.
				mm_ll.setBackgroundResource(R.color.transparent2);
				mm_ll.startAnimation(jx);
			}
		});

	}

	// ----------------------------------------------------------------------------------------
	// 头条内容容器
	class ContentList {
		/**
		 * Gson fills these fields by name from the entries of datas.contentList, so renaming a
		 * field breaks the mapping.
		 */
		private String hId;
		private String createtime;
		private String id;
		private String pic;
		private String type;
		private String updatetime;
		private String content;
		private String order;

		public String gethId() {
			return hId;
		}

		public void sethId(String hId) {
			this.hId = hId;
		}

		public String getCreatetime() {
			return createtime;
		}

		public void setCreatetime(String createtime) {
			this.createtime = createtime;
		}

		public String getId() {
			return id;
		}

		public void setId(String id) {
			this.id = id;
		}

		public String getPic() {
			return pic;
		}

		public void setPic(String pic) {
			this.pic = pic;
		}

		public String getType() {
			return type;
		}

		public void setType(String type) {
			this.type = type;
		}

		public String getUpdatetime() {
			return updatetime;
		}

		public void setUpdatetime(String updatetime) {
			this.updatetime = updatetime;
		}

		public String getContent() {
			return content;
		}

		public void setContent(String content) {
			this.content = content;
		}

		public String getOrder() {
			return order;
		}

		public void setOrder(String order) {
			this.order = order;
		}

		public ContentList(String hId, String createtime, String id, String pic, String type, String updatetime,
				String content, String order) {
			super();
			this.hId = hId;
			this.createtime = createtime;
			this.id = id;
			this.pic = pic;
			this.type = type;
			this.updatetime = updatetime;
			this.content = content;
			this.order = order;
		}

		public ContentList() {
			super();
		}

	}

	// 头条容器
	class HeadlinesData {
		/**
		 * Gson fills these fields by name from datas.cHeadlines, so renaming a field breaks the
		 * mapping.
		 */
		private String shopPic;
		private String isRecommend;
		private String hId;
		private String createtime;
		private String coordX;
		private String address;
		private String coordY;
		private String city;
		private String county;
		private String endtime;
		private String updateUser;
		private String starttime;
		private String title;
		private String scenicAreaName;
		private String enabled;
		private String viewnum;
		private String province;
		private String areaName;
		private String id;
		private String coverPic;
		private String updatetime;
		private String scenicId;
		
		public HeadlinesData() {
			super();
		}

		@Override
		public String toString() {
			return "HeadlinesData [shopPic=" + shopPic + ", isRecommend=" + isRecommend + ", hId=" + hId
					+ ", createtime=" + createtime + ", coordX=" + coordX + ", address=" + address + ", coordY="
					+ coordY + ", city=" + city + ", county=" + county + ", endtime=" + endtime + ", updateUser="
					+ updateUser + ", starttime=" + starttime + ", title=" + title + ", scenicAreaName="
					+ scenicAreaName + ", enabled=" + enabled + ", viewnum=" + viewnum + ", province=" + province
					+ ", areaName=" + areaName + ", id=" + id + ", coverPic=" + coverPic + ", updatetime=" + updatetime
					+ ", scenicId=" + scenicId + "]";
		}

		public HeadlinesData(String shopPic, String isRecommend, String hId, String createtime, String coordX,
				String address, String coordY, String city, String county, String endtime, String updateUser,
				String starttime, String title, String scenicAreaName, String enabled, String viewnum, String province,
				String areaName, String id, String coverPic, String updatetime, String scenicId) {
			super();
			this.shopPic = shopPic;
			this.isRecommend = isRecommend;
			this.hId = hId;
			this.createtime = createtime;
			this.coordX = coordX;
			this.address = address;
			this.coordY = coordY;
			this.city = city;
			this.county = county;
			this.endtime = endtime;
			this.updateUser = updateUser;
			this.starttime = starttime;
			this.title = title;
			this.scenicAreaName = scenicAreaName;
			this.enabled = enabled;
			this.viewnum = viewnum;
			this.province = province;
			this.areaName = areaName;
			this.id = id;
			this.coverPic = coverPic;
			this.updatetime = updatetime;
			this.scenicId = scenicId;
		}

		public String getScenicId() {
			return scenicId;
		}

		public void setScenicId(String scenicId) {
			this.scenicId = scenicId;
		}

		public String getShopPic() {
			return shopPic;
		}

		public void setShopPic(String shopPic) {
			this.shopPic = shopPic;
		}

		public String getIsRecommend() {
			return isRecommend;
		}

		public void setIsRecommend(String isRecommend) {
			this.isRecommend = isRecommend;
		}

		public String gethId() {
			return hId;
		}

		public void sethId(String hId) {
			this.hId = hId;
		}

		public String getCreatetime() {
			return createtime;
		}

		public void setCreatetime(String createtime) {
			this.createtime = createtime;
		}

		public String getCoordX() {
			return coordX;
		}

		public void setCoordX(String coordX) {
			this.coordX = coordX;
		}

		public String getAddress() {
			return address;
		}

		public void setAddress(String address) {
			this.address = address;
		}

		public String getCoordY() {
			return coordY;
		}

		public void setCoordY(String coordY) {
			this.coordY = coordY;
		}

		public String getCity() {
			return city;
		}

		public void setCity(String city) {
			this.city = city;
		}

		public String getCounty() {
			return county;
		}

		public void setCounty(String county) {
			this.county = county;
		}

		public String getEndtime() {
			return endtime;
		}

		public void setEndtime(String endtime) {
			this.endtime = endtime;
		}

		public String getUpdateUser() {
			return updateUser;
		}

		public void setUpdateUser(String updateUser) {
			this.updateUser = updateUser;
		}

		public String getStarttime() {
			return starttime;
		}

		public void setStarttime(String starttime) {
			this.starttime = starttime;
		}

		public String getTitle() {
			return title;
		}

		public void setTitle(String title) {
			this.title = title;
		}

		public String getScenicAreaName() {
			return scenicAreaName;
		}

		public void setScenicAreaName(String scenicAreaName) {
			this.scenicAreaName = scenicAreaName;
		}

		public String getEnabled() {
			return enabled;
		}

		public void setEnabled(String enabled) {
			this.enabled = enabled;
		}

		public String getViewnum() {
			return viewnum;
		}

		public void setViewnum(String viewnum) {
			this.viewnum = viewnum;
		}

		public String getProvince() {
			return province;
		}

		public void setProvince(String province) {
			this.province = province;
		}

		public String getAreaName() {
			return areaName;
		}

		public void setAreaName(String areaName) {
			this.areaName = areaName;
		}

		public String getId() {
			return id;
		}

		public void setId(String id) {
			this.id = id;
		}

		public String getCoverPic() {
			return coverPic;
		}

		public void setCoverPic(String coverPic) {
			this.coverPic = coverPic;
		}

		public String getUpdatetime() {
			return updatetime;
		}

		public void setUpdatetime(String updatetime) {
			this.updatetime = updatetime;
		}

	}

	/**
	 * 头条内容适配器，加载文字和图片两种类型的内容
	 */
	class NoticPresentationAdapter extends BaseAdapter {

		Context context;

		private LayoutInflater mInflater;

		List<ContentList> ls;

		BitmapUtils bu;

		public NoticPresentationAdapter(Context context, List<ContentList> ls) {
			this.context = context;
			mInflater = LayoutInflater.from(context);
			this.ls = ls;
			bu = new BitmapUtils(mContext);
		}

		@Override
		public int getCount() {
			return ls.size();
		}

		@Override
		public Object getItem(int position) {
			return ls.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder viewHolder = null;
			if (convertView == null) {
				convertView = mInflater.inflate(R.layout.notic_presentation_item, null);
				viewHolder = new ViewHolder();
				viewHolder.item_tv = (JustifyTextView) convertView.findViewById(R.id.item_tv);
				viewHolder.item_iv = (ImageView) convertView.findViewById(R.id.item_iv);
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}

			ContentList cs = ls.get(position);
			// Type "0" is text and type "1" is a picture path loaded from the image host. In both
			// cases content must be non-empty, tested with "".endsWith as above. type must be a
			// numeric string or Integer.valueOf throws.
			if (Integer.valueOf(cs.getType()) == 0 && cs.getContent() != null && !"".endsWith(cs.getContent())) { // type=0文字=1图片

				viewHolder.item_tv.setVisibility(View.VISIBLE);
				viewHolder.item_tv.setText(cs.getContent().trim());
				viewHolder.item_iv.setVisibility(View.GONE);

			} else if (Integer.valueOf(cs.getType()) == 1 && cs.getContent() != null && !"".endsWith(cs.getContent())) { // type=0文字=1图片

				final String url = HttpUrl.PIC_TEST + cs.getContent() + HttpUrl.PIC_SIZE_720;
				viewHolder.item_iv.setVisibility(View.VISIBLE);

				bu.configDefaultLoadingImage(R.drawable.city_pic_no);
				bu.configDefaultLoadFailedImage(R.drawable.city_pic_no);
				final ViewHolder holder = viewHolder;
				bu.display(viewHolder.item_iv, url, new BitmapLoadCallBack<View>() {
					@Override
					public void onLoadCompleted(View view, String uri, Bitmap bitmap, BitmapDisplayConfig config,
												BitmapLoadFrom from) {
						holder.item_iv.setImageBitmap(bitmap);
						// Image rows take displaySize as width and keep the bitmap's aspect ratio.
						// With displaySize 640, a 1280×960 bitmap is laid out at 640×480.
						LinearLayout.LayoutParams par = new LinearLayout.LayoutParams((int) displaySize,
								(int) ((displaySize / bitmap.getWidth()) * bitmap.getHeight()));
						par.setMargins(0, 10, 0, 0);
						holder.item_iv.setLayoutParams(par);
					}

					@Override
					public void onLoadFailed(View view, String uri, Drawable drawable) {

					}
				});

				viewHolder.item_tv.setVisibility(View.GONE);

			}

			return convertView;
		}

		class ViewHolder {
			JustifyTextView item_tv;
			ImageView item_iv;
		}

	}

	// 接收環信
	private class NoticBroadcastReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			// Stops the ordered new-message broadcast here, so receivers with a priority below 10
			// do not get it while this screen is resumed.
			abortBroadcast();
			saveUser();
		}
	}
}
