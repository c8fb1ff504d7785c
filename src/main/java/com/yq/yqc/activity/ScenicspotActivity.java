/*
 * Shows the detail page of one scenic spot, identified by a bId taken from a VIEW intent's query
 * string or from an extra. onCreate binds the views and starts getScenicspotInfo, which fills
 * bShop, shopPicList, the tag rows, the "belongs to" pager and the nearby list. onResume then
 * reloads the favourite state, the visit flags, the footprint list and the unread-message hint,
 * and registers a chat broadcast receiver that onPause unregisters. onScroll uses scrollY against
 * shopNameTop, which is set in onWindowFocusChanged, to colour the title and status bars, to move
 * the tab group between two containers and to pick the tab that slideHover marks. The click
 * handlers that read bShop or shopPicList depend on the detail response having arrived.
 */
package com.yq.yqc.activity;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Matrix;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Vibrator;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.Html;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.Pair;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.easemob.chat.EMChat;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMConversation;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lidroid.xutils.BitmapUtils;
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
import com.yq.yqc.MessageManageActivity;
import com.yq.yqc.R;
import com.yq.yqc.adapter.ViewPagerAdapter;
import com.yq.yqc.adapter.ZBJinDianAdapter;
import com.yq.yqc.adapter.ZuJiAdapter;
import com.yq.yqc.base.BaseActivity;
import com.yq.yqc.base.ViewAnimHolder;
import com.yq.yqc.bean.MineTrackBean;
import com.yq.yqc.bean.ScenicHomeBean;
import com.yq.yqc.bean.ScenicSpotBean;
import com.yq.yqc.bean.XGNotification;
import com.yq.yqc.dao.NotificationService;
import com.yq.yqc.dao.UserListService;
import com.yq.yqc.net.HttpUrl;
import com.yq.yqc.utils.BaseListView;
import com.yq.yqc.utils.BilingualImmersionUtils;
import com.yq.yqc.utils.HttpClientUtil;
import com.yq.yqc.utils.NetworkUtil;
import com.yq.yqc.utils.SelectPicPopupWindow;
import com.yq.yqc.utils.StringUtil;
import com.yq.yqc.utils.ToastUtils;
import com.yq.yqc.utils.login.LoginUtil;
import com.yq.yqc.view.JustifyTextView;
import com.yq.yqc.view.Loading;
import com.yq.yqc.view.MyScrollView;
import com.yq.yqc.view.SourcePanel;
import com.yq.yqc.widget.DiversityProgressDialog;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * One object serves as the pull-refresh listener (onRefresh), as the shared click listener for
 * most views (onClick) and as the scroll listener of scrollView1 (onScroll).
 */
public class ScenicspotActivity extends BaseActivity implements
		SwipeRefreshLayout.OnRefreshListener, OnClickListener, MyScrollView.OnScrollListener {

	/**
	 * Kept so that anonymous handlers and adapters can reach the activity without writing
	 * ScenicspotActivity.this.
	 */
	private Context context = this;
	private TextView back_iv, share_iv, chat_iv, zhoubian_tv;
	TextView cat;
	/**
	 * Footprints on the page. Each successful getZuJi replaces the whole list. onActivityResult
	 * prepends a new entry and keeps at most three.
	 */
	List<MineTrackBean> zjList = null;
	BaseListView sclist;
	RelativeLayout dianping_group;
	private RelativeLayout gengduo_rl;
	ZuJiAdapter sadapter;
	/**
	 * ll is the "all footprints" row, shown only when three or more footprints are listed. By
	 * their bindings, l1 to l7 are the address, play time, per-person spend, shop hours, phone,
	 * website and "more" keyword rows. Each is hidden when its bShop field is empty or the literal
	 * text "null".
	 */
	LinearLayout ll, l1, l2, l3, l4, l5, l6, l7;// 地址 开放时间 人均消费 营业时间 电话
													// 网址 百度
	TextView addres, peopleSpend, shopHours, phone, url_tv, playTime, baidu;
	private JustifyTextView shopintro;
	TextView shopIntro_more_tv;
	LinearLayout shopIntro_more_group;
	/**
	 * Toggled by the expand/collapse button built in setInfoButton; nothing else in this class
	 * reads it.
	 */
	boolean isShowIntro = false;
	/**
	 * Favourite state: 1 means collected, 0 means not collected. It comes from the "data" field in
	 * getPFavoritesIsNull and is flipped after a successful setFavoer reply. onClick uses it to
	 * choose the delete or add URL.
	 */
	int isCollect = 0;
	private SourcePanel jingdian_gv;
	Animation in, jx;
	private LinearLayout fx_ll;
	private View mm_ll;
	RadioGroup select_rg_centre;
	RadioButton js_rb, zj_rb, zb_rb, zx_rb;
	RelativeLayout title, tese_group;
	ImageView scimg;
	ViewPager imageView1;
	View view1;
	private ImageView enshrine_tv;
	TextView shopName_tv;
	private View feature_fgx;

	private ImageView user_hover;
	private LinearLayout select_ll, select_ll_2, height_ll_1;

	private View select_fgx;

	/**
	 * Comma-separated tags of the current shop, split into an array. It is static, so every
	 * successful detail load overwrites or clears it before the tag rows are rebuilt.
	 */
	private static String[] shopTags;
	private TextView feature_open;
	/**
	 * Whole parsed detail reply. A new object is assigned on each successful getScenicspotInfo.
	 */
	public static ScenicSpotBean scenicSpotBean;
	private SharedPreferences shared = null;
	List<ScenicSpot> scenicSpotList;
	LinearLayout biaoqian_ll;
	private LinearLayout imageView2;

	private LinearLayout imageView3;

	private LinearLayout imageView4;

	private LinearLayout imageView5;
	/**
	 * Assigned in onCreate. Any message it handles cancels all notifications and shows
	 * message_hint.
	 */
	public static Handler scenicHndler;
	private FrameLayout netwoek_error_tv;

	private TextView huizaiqu, quguo_tv;// 会再去和去过
	int isBeenTo;// 是否到过这里 0未选中 1选中
	int isWillGoTo;// 是否打算去这里 0未选中 1选中

	// 接收传过来的bId
	String bId;
	/**
	 * Width available to a row of tag chips: screen width minus dimen_40px on each side. For
	 * example, a 1080 px screen with a 40 px dimen gives 1000.
	 */
	int sw;
	private int num;

	String codex;
	String codey;
	SelectPicPopupWindow menuWindow;
	ScrollView sv;
	SHARE_MEDIA[] displaylist = { SHARE_MEDIA.WEIXIN, SHARE_MEDIA.WEIXIN_CIRCLE };

	private View.OnClickListener itemsOnClick = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			menuWindow.dismiss();
		}
	};

	/**
	 * Holder for one spot: picture path, id, name and two coordinates, all kept as strings.
	 */
	public class ScenicSpot {
		String shopPic;
		String scenicId;
		String shopName;
		String coordX;
		String coordY;

		public String getCoordX() {
			return coordX;
		}

		public void setCoordX(String coordX) {
			this.coordX = coordX;
		}

		public String getCoordY() {
			return coordY;
		}

		public void setCoordY(String coordY) {
			this.coordY = coordY;
		}

		public String getShopPic() {
			return shopPic;
		}

		public void setShopPic(String shopPic) {
			this.shopPic = shopPic;
		}

		public String getScenicId() {
			return scenicId;
		}

		public void setScenicId(String scenicId) {
			this.scenicId = scenicId;
		}

		public String getShopName() {
			return shopName;
		}

		public void setShopName(String shopName) {
			this.shopName = shopName;
		}

		@Override
		public String toString() {
			return "ScenicSpot [shopPic=" + shopPic + ", scenicId=" + scenicId
					+ ", shopName=" + shopName + ", coordX=" + coordX
					+ ", coordY=" + coordY + "]";
		}

		public ScenicSpot(String shopPic, String scenicId, String shopName,
				String coordX, String coordY) {
			super();
			this.shopPic = shopPic;
			this.scenicId = scenicId;
			this.shopName = shopName;
			this.coordX = coordX;
			this.coordY = coordY;
		}
	}

	/**
	 * Views of the in-layout loading cover: three clouds animated by Loading, and a sun whose
	 * frame is swapped by micImageHandler.
	 */
	private ImageView yun_1, yun_2, yun_3, loading_sun;
	private FrameLayout loading_ll;

	// 分享弹窗
	private PopupWindow sharedPW;

	// 电话
	private ListView select_phone_num;

	FrameLayout chat_fl_fw;
	// 选择电话的弹窗
	private PopupWindow selectScenic;
	// 分享指向的url
	private String shareUrl;

	// 消息提醒
	private ImageView message_hint;
	private View scroll_title_fgx;

	/**
	 * A new receiver is created and registered on every onResume and unregistered in onPause, so
	 * only one is registered while the activity is in the foreground.
	 */
	private SecnBroadcastReceiver msgReceiver;

	NotificationManager nm;

	MyScrollView scrollView1;
	private TextView textView6;

	int picNum;

	// 显示个数
	private TextView picNumTv;
	// 商家的图片路径集合
	private List<ScenicHomeBean.ShopPicList> shopPicList;
	/**
	 * One map per picture index, each holding that picture under the key "shopPic". The sc_img
	 * click checks only whether the list is empty.
	 */
	List<Map<String, ScenicHomeBean.ShopPicList>> imgList;
	BitmapUtils bitmapUtils;
	/**
	 * Shop section of the detail reply. It is null until the first successful detail response, and
	 * the phone, website, map, share and nearby-category handlers all dereference it.
	 */
	private ScenicSpotBean.BShop bShop = null;
	UserListService us;
	private FrameLayout vest_in_fl;// 从属于
	private LinearLayout guishu_fgx_ll;
	private TextView vest_in_tv;// 从属于
	private View dot_1, dot_2, dot_3;
	private TextView vet_in_rank;// 推荐星级
	private LinearLayout scenicspot_ll_1;
	private LinearLayout zhoubian_ll;

	/**
	 * Parent areas the spot belongs to. They feed both the vestIn pager and the name shown under
	 * it on page change.
	 */
	private List<ScenicSpotBean.ScenicAreaList> scenicAreaList;
	private ViewPagerAdapter vpAdapter;
	private List<ImageView> vpImgs;

	/**
	 * Extra passed through from the launching intent to ViewPagerAdapter and ZBJinDianAdapter. It
	 * stays null when the page is opened by a VIEW intent.
	 */
	private String vestin;
	private TextView title_name;
	private ImageView scenicspot_map;
	private TextView comm_back_fw;
	ImageView comm_collec_fw;
	private TextView share_iv_fw;
	/**
	 * Any message finishes this activity. It is handed to the "belongs to" and nearby adapters.
	 */
	private Handler handler;
	/**
	 * Last offset given to onScroll. setFavoer and getPFavoritesIsNull compare it with shopNameTop
	 * to pick which unfilled favourite icon to show.
	 */
	int scrollY;
	/**
	 * Scroll offset at which the title bar turns solid and the tabs are pinned. It stays 0 until
	 * onWindowFocusChanged first runs with focus.
	 */
	int shopNameTop;
	/**
	 * Refreshes sadapter, the adapter installed by the latest getZuJi success or onActivityResult.
	 * It is passed to ZuJiAdapter.
	 */
	private Handler adapterRefreshHandler;
	private TextView j_back;

	RelativeLayout scroll_title_rl;
	private TextView scroll_back_iv;
	private TextView scroll_share_iv;
	private TextView scroll_chat_iv;

	// what 为 6 时携带收藏动画是否结束，其余修改状态栏颜色
	Handler statusHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (msg.what == 6) {
				// For what 6, msg.obj must be a Boolean, or the cast throws. The value gates the
				// favourite animation in setFavoer.
				isViewAnimFinish = (Boolean) msg.obj;
			} else {
				// Every other message carries the status bar colour in arg1. onScroll sends these.
				BilingualImmersionUtils.systemUiHideStatus(ScenicspotActivity.this, msg.arg1);
			}
		}
	};

	/**
	 * The detail request is made part way through this method, but its reply is handled on a later
	 * main-thread turn. So fields assigned after the call, such as vpImgs, vest_in_fl, zhoubian_ll
	 * and us, are in place before vestIn or circumScenicspot run. initSharedWindow must come
	 * before initAnimation, because the slide-in listener set there touches mm_ll.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_scenicspot);

		shared = context.getSharedPreferences("userInfo", MODE_PRIVATE);
		viewAnimHolder = new ViewAnimHolder();

		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);

		// For example, a screen 1080 px wide with dimen_40px resolving to 40 px gives sw = 1080 -
		// 80 = 1000.
		int screenW = dm.widthPixels;
		float px = getResources().getDimension(R.dimen.dimen_40px);
		sw = screenW - (int) (px * 2);
		// 接收上一个界面传来的bId
		Intent intent = getIntent();
		// 获取Intent的Action
		String action = intent.getAction();
		// A VIEW intent (a link) supplies only bId as a query parameter. Any other launch reads
		// bId and vestin from extras. With a link and no data, bId stays null.
		if (Intent.ACTION_VIEW.equals(action)) {
			Uri uri = intent.getData();
			if (uri != null) {
				bId = uri.getQueryParameter("bId");
			}
		} else {
			bId = intent.getStringExtra("bId");
			vestin = intent.getStringExtra("vestin");
		}

		// Lets adapters close this page by sending any message.
		handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				finish();
			}
		};
		// This dialog is hidden again before the request is made. During the wait the loading_ll
		// cover is what the user sees.
		DiversityProgressDialog.showDialogForLoading(this, "数据加载中...", true);

		zhoubian_tv = (TextView) findViewById(R.id.zhoubian_tv);
		zhoubian_tv.setText("周边景点");
		scimg = (ImageView) this.findViewById(R.id.sc_img);
		scimg.setOnClickListener(this);

		feature_open = (TextView) findViewById(R.id.feature_open);

		feature_fgx = findViewById(R.id.feature_fgx);

		scroll_title_fgx = findViewById(R.id.scroll_title_fgx);

		tese_group = (RelativeLayout) findViewById(R.id.tese_group);
		// 一个布局
		view1 = findViewById(R.id.view1);
		bitmapUtils = new BitmapUtils(getApplicationContext());
		imgList = new ArrayList<Map<String, ScenicHomeBean.ShopPicList>>();
		sclist = (BaseListView) findViewById(R.id.listView1);
		sclist.setDivider(getResources().getDrawable(
				R.drawable.tuijian_divider_e8));
		// 分割线高度
		sclist.setDividerHeight((int) getResources().getDimension(
				R.dimen.dimen_1px));
		// 顶部标题栏
		title = (RelativeLayout) findViewById(R.id.new_title_rl);
		scrollView1 = (MyScrollView) findViewById(R.id.scrollView1);
		// 滚动监听
		scrollView1.setOnScrollListener(this);

		cat = (TextView) findViewById(R.id.cat);
		dianping_group = (RelativeLayout) findViewById(R.id.dianping_group);

		ll = (LinearLayout) findViewById(R.id.ll);

		gengduo_rl = (RelativeLayout) findViewById(R.id.gengduo_rl);
		gengduo_rl.setOnClickListener(this);

		l1 = (LinearLayout) findViewById(R.id.l1);
		l2 = (LinearLayout) findViewById(R.id.l2);
		l3 = (LinearLayout) findViewById(R.id.l3);
		l4 = (LinearLayout) findViewById(R.id.l4);
		l5 = (LinearLayout) findViewById(R.id.l5);
		l6 = (LinearLayout) findViewById(R.id.l6);
		l7 = (LinearLayout) findViewById(R.id.l7);

		url_tv = (TextView) findViewById(R.id.url_tv);

		// 百度
		baidu = (TextView) findViewById(R.id.baidu_tv);

		phone = (TextView) findViewById(R.id.phone_tv);

		// 开放时间
		playTime = (TextView) findViewById(R.id.playTime);
		// 营业时间
		shopHours = (TextView) findViewById(R.id.shopHours);

		shopintro = (JustifyTextView) findViewById(R.id.shopIntro);
		// 点击详情
		shopIntro_more_group = (LinearLayout) findViewById(R.id.shopIntro_more_group);
		shopIntro_more_tv = (TextView) findViewById(R.id.shopIntro_more_tv);

		addres = (TextView) findViewById(R.id.adress);
		// 人均消费
		peopleSpend = (TextView) findViewById(R.id.peopleSpend);
		shopName_tv = (TextView) findViewById(R.id.shopName);

		// 显示多少张图片
		picNumTv = (TextView) findViewById(R.id.picNum);
		// 点评
		textView6 = (TextView) findViewById(R.id.dianping_tv);
		textView6.setText("留下新足迹");
		textView6.setVisibility(View.VISIBLE);

		// 所属与
		imageView1 = (ViewPager) findViewById(R.id.imageView1);
		guishu_fgx_ll = (LinearLayout) findViewById(R.id.guishu_fgx_ll);
		vest_in_tv = (TextView) findViewById(R.id.vest_in_tv);
		imageView2 = (LinearLayout) findViewById(R.id.imageView2);
		imageView3 = (LinearLayout) findViewById(R.id.imageView3);
		imageView4 = (LinearLayout) findViewById(R.id.imageView4);
		imageView5 = (LinearLayout) findViewById(R.id.imageView5);

		imageView2.setOnClickListener(this);
		imageView3.setOnClickListener(this);
		imageView4.setOnClickListener(this);
		imageView5.setOnClickListener(this);

		// 点评 会再去 去过
		textView6.setOnClickListener(this);
		huizaiqu = (TextView) findViewById(R.id.huizaiqu_tv);
		huizaiqu.setOnClickListener(this);
		quguo_tv = (TextView) findViewById(R.id.quguo_tv);
		quguo_tv.setOnClickListener(this);

		scroll_title_rl = (RelativeLayout) findViewById(R.id.scroll_title_rl);

		// 紧跟tabhost 的标题
		scroll_back_iv = (TextView) findViewById(R.id.scroll_back_iv);
		scroll_back_iv.setOnClickListener(this);
		// 分享
		scroll_share_iv = (TextView) findViewById(R.id.scroll_share_iv);
		scroll_share_iv.setOnClickListener(this);
		// 对话
		scroll_chat_iv = (TextView) findViewById(R.id.scroll_chat_iv);
		scroll_chat_iv.setOnClickListener(this);

		vet_in_rank = (TextView) findViewById(R.id.vet_in_rank);

		title_name = (TextView) findViewById(R.id.title_name);

		message_hint = (ImageView) findViewById(R.id.message_hint);

		jingdian_gv = (SourcePanel) findViewById(R.id.jingdian_gv);

		zjList = new ArrayList<MineTrackBean>();

		scenicspot_ll_1 = (LinearLayout) findViewById(R.id.scenicspot_ll_1);
		netwoek_error_tv = (FrameLayout) findViewById(R.id.netwoek_error_tv);
		netwoek_error_tv.setOnClickListener(this);

		j_back = (TextView) findViewById(R.id.j_back);
		j_back.setOnClickListener(this);

		loading_ll = (FrameLayout) findViewById(R.id.loading_ll);

		comm_back_fw = (TextView) findViewById(R.id.comm_back_fw);
		comm_back_fw.setOnClickListener(new android.view.View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});

		comm_collec_fw = (ImageView) findViewById(R.id.comm_collec_fw);
		share_iv_fw = (TextView) findViewById(R.id.share_iv_fw);
		chat_fl_fw = (FrameLayout) findViewById(R.id.chat_fl_fw);

		comm_collec_fw.setOnClickListener(new android.view.View.OnClickListener() {

			@Override
			public void onClick(View v) {
			}
		});

		share_iv_fw.setOnClickListener(new android.view.View.OnClickListener() {

			@Override
			public void onClick(View v) {
			}
		});
		chat_fl_fw.setOnClickListener(new android.view.View.OnClickListener() {

			@Override
			public void onClick(View v) {
			}
		});
		yun_1 = (ImageView) findViewById(R.id.yun_1);
		yun_2 = (ImageView) findViewById(R.id.yun_2);
		yun_3 = (ImageView) findViewById(R.id.yun_3);
		loading_sun = (ImageView) findViewById(R.id.loading_sun);
		// Four sun frames that micImageHandler cycles through.
		micImages = new Drawable[] {
				getResources().getDrawable(R.drawable.sun_1),
				getResources().getDrawable(R.drawable.sun_2),
				getResources().getDrawable(R.drawable.sun_3),
				getResources().getDrawable(R.drawable.sun_4) };
		// Each tick advances the frame index and wraps to 0 after the last. With four frames,
		// index 3 goes to 4, which is past length - 1, so it resets to 0.
		micImageHandler = new Handler() {

			@Override
			public void handleMessage(Message msg) {
				micImageIndex++;
				if (micImageIndex > micImages.length - 1) {
					micImageIndex = 0;
				}
				loading_sun.setImageDrawable(micImages[micImageIndex]);
			}
		};
		// The cloud views and micImageHandler are handed to Loading, which drives the loading
		// cover's animation.
		Loading loading = new Loading();
		loading.setAnimation(yun_1, yun_2, yun_3, this, micImageHandler);

		DiversityProgressDialog.hideDialogForLoading();
		// 获取景点内容
		getScenicspotInfo();

		// 获取数据 商铺展示图片
		vpImgs = new ArrayList<ImageView>();

		// 顶部tabhost 菜单
		initTitleView();

		setListener();

		initSharedWindow();

		initAnimation();

		// Clears every notification of this app when the page opens. scenicHndler does the same on
		// each message.
		nm = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
		nm.cancelAll();

		// 更改系统状态栏
		BilingualImmersionUtils.systemUiHideStatus(this,
				getResources().getColor(R.color.status_color1));

		// 显示消息提醒
		scenicHndler = new Handler() {

			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				nm.cancelAll();

				message_hint.setVisibility(View.VISIBLE);
			}
		};

		vest_in_fl = (FrameLayout) findViewById(R.id.vest_in_fl);
		us = UserListService.getInstance(context);

		zhoubian_ll = (LinearLayout) findViewById(R.id.zhoubian_ll);

		// Recreated here rather than at declaration, but only after all views are bound.
		adapterRefreshHandler = new Handler(){
			@Override
			public void handleMessage(Message msg) {
				sadapter.notifyDataSetChanged();
			}
		};
		
	}


	//set info button
	private void setInfoButton() {
		//wm 获得窗口管理器
		WindowManager wm = (WindowManager)context.getSystemService(Context.WINDOW_SERVICE);
		//px textview字体大小
		float tvTextSize = shopintro.getTextSize()  ;
		//PmWidth 获得当前屏幕宽度,
		float pmWidth = wm.getDefaultDisplay().getWidth() ;
		//计算屏幕能放几行textview内容
		float f = shopintro.getText().toString().length()*tvTextSize/pmWidth ;
		// The listener is set again on each detail load. Expanding removes the ellipsis and the
		// single-line limit. Collapsing returns to three lines with an end ellipsis. The button
		// text switches between "收起" and "展开".
		shopIntro_more_tv.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {

				// isShown is also false while any ancestor is hidden, so the expand branch is
				// taken in that case too.
				if (!shopIntro_more_group.isShown()) {
					isShowIntro = true;
					shopintro.setEllipsize(null);
					shopintro.setSingleLine(false);
					shopIntro_more_group.setVisibility(View.VISIBLE);
					shopIntro_more_tv.setText("收起");
				} else {
					isShowIntro = false;
					shopintro.setMaxLines(3);
					shopintro.setEllipsize(TextUtils.TruncateAt.END);
					shopIntro_more_group.setVisibility(View.GONE);
					shopIntro_more_tv.setText("展开");
				}
			}
		});

	}

	/**
	 * 顶部tabhost
	 */
	private void initTitleView() {
		// Title bar buttons and the four section tabs all route to onClick. js_rb starts checked,
		// which matches slideHover's starting currIndex of 0.
		back_iv = (TextView) findViewById(R.id.back_iv);
		back_iv.setOnClickListener(this);

		share_iv = (TextView) findViewById(R.id.share_iv);
		share_iv.setOnClickListener(this);

		chat_iv = (TextView) findViewById(R.id.chat_iv);
		chat_iv.setOnClickListener(this);

		// 收藏
		enshrine_tv = (ImageView) findViewById(R.id.enshrine_tv);
		enshrine_tv.setOnClickListener(this);

		dot_1 = findViewById(R.id.dot_1);
		dot_2 = findViewById(R.id.dot_2);
		dot_3 = findViewById(R.id.dot_3);

		user_hover = (ImageView) findViewById(R.id.user_hover);

		// select_rg_centre, user_hover and select_fgx are moved between select_ll and select_ll_2
		// by onScroll, so they are bound once here and never re-looked-up.
		select_rg_centre = (RadioGroup) findViewById(R.id.select_rg_centre);
		select_fgx = findViewById(R.id.select_fgx);

		js_rb = (RadioButton) findViewById(R.id.js_rb);
		zj_rb = (RadioButton) findViewById(R.id.zj_rb);
		zx_rb = (RadioButton) findViewById(R.id.zx_rb);
		zb_rb = (RadioButton) findViewById(R.id.zb_rb);

		js_rb.setOnClickListener(this);
		zj_rb.setOnClickListener(this);
		zx_rb.setOnClickListener(this);
		zb_rb.setOnClickListener(this);

		select_ll = (LinearLayout) findViewById(R.id.select_ll);
		select_ll_2 = (LinearLayout) findViewById(R.id.select_ll_2);
		height_ll_1 = (LinearLayout) findViewById(R.id.height_ll_1);

		// 默认选中第一个
		js_rb.setChecked(true);
	}



	/**
	 * The token is read from the HttpUrl.GET_USER_INFO preferences on every click. An empty token
	 * sends login-only actions to LoginActivity instead of calling the server.
	 */
	@Override
	public void onClick(View v) {
		// 获取token
		SharedPreferences shared = getSharedPreferences(
				HttpUrl.GET_USER_INFO, MODE_PRIVATE);
		String token = shared.getString("token", "");
		switch (v.getId()) {
		case R.id.share_iv:
			showSharedPW();
			break;

		case R.id.huizaiqu_tv:

			// Toggle: when not yet marked (0), setVisitFlag sends "1"; otherwise it sends "0".
			// Flag type "2" selects the will-go-again mark. The field changes only after the
			// server agrees.
			if (!TextUtils.isEmpty(token)) {
				// isWillGoTo 会再去
				if (isWillGoTo == 0) {
					setVisitFlag("1", "2");
				} else {
					setVisitFlag("0", "2");
				}
			} else {
				// 如果token 为空 未登陆
				Intent intent = new Intent(getApplicationContext(),
						LoginActivity.class);
				startActivity(intent);
			}
			break;

		case R.id.quguo_tv:

			// Same toggle as above with flag type "1", the been-there mark stored in isBeenTo.
			if (!TextUtils.isEmpty(token)) {
				if (isBeenTo == 0) {
					setVisitFlag("1", "1");
				} else {
					setVisitFlag("0", "1");
				}
			} else {
				Intent intent = new Intent(getApplicationContext(),
						LoginActivity.class);
				startActivity(intent);
			}
			break;

		case R.id.chat_iv:

			Intent intent = new Intent(context, MessageManageActivity.class);
			startActivity(intent);

			break;
		// Retry: when the ping succeeds, this page finishes and a fresh copy is started with the
		// same bId and ShopType "2". Without a network nothing happens.
		case R.id.netwoek_error_tv:
			if (NetworkUtil.isPingInternet()) {
				finish();
				Intent intent3 = new Intent(context, ScenicspotActivity.class);
				intent3.putExtra("bId", bId);
				intent3.putExtra("ShopType", "2");
				context.startActivity(intent3);
			}

			break;
		case R.id.j_back:
			finish();
			break;
		case R.id.sc_img:
			// 点击商家图片弹出商家图片展示界面
			if (imgList == null || imgList.size() == 0) {

				return;
			}
			if (imgList.size() > 0) {
				// Opens the picture wall with the picture list URL and this bId. The check above
				// returns early when imgList is still empty.
				Intent intent1 = new Intent(context, StaggeredActivity.class);
				Log.e("TAG", bId + "----111---");
				intent1.putExtra("getDataUrl", HttpUrl.GET_SHOP_PICLIST);

				intent1.putExtra("bId", bId);
				startActivity(intent1);

			} else {
				ToastUtils.showToast(this, "没有更多图片了！");
			}

			break;
		case R.id.scroll_back_iv:
			finish();
			break;
		case R.id.enshrine_tv:
			// With a token, isCollect 1 calls the delete URL and 0 calls the add URL. Any other
			// value does nothing.
			if (!TextUtils.isEmpty(token)) {
				if (isCollect == 1) {
					setFavoer(isCollect, v,
							HttpUrl.P_LOGIN_DELETE_FAVORITES_2, bId,
							HttpUrl.FAVOER_TYPE_SCENICSPOT);
				} else if (isCollect == 0) {
					setFavoer(isCollect, v, HttpUrl.P_LOGIN_SET_FAVOER_2,
							bId, HttpUrl.FAVOER_TYPE_SCENICSPOT);
				}
			}else{
				context.startActivity(new Intent(context, LoginActivity.class));
			}
			break;
		case R.id.scroll_share_iv:
			showSharedPW();
			break;
		case R.id.scroll_chat_iv:
			Intent i = new Intent(context, MessageManageActivity.class);
			startActivity(i);
			break;

		// Each of the four nearby-category tiles passes a service type id to getShopList.
		// getShopList opens ShangPuActivity around bShop and does nothing while bShop is null.
		case R.id.imageView3:
			// 美食
			getShopList(HttpUrl.SERVICE_TYPE_ID_FOOD, bShop);
			break;

		case R.id.imageView4:
			// 住宿
			getShopList(HttpUrl.SERVICE_TYPE_ID_STAY, bShop);
			break;

		case R.id.imageView5:
			// 娱乐
			getShopList(HttpUrl.SERVICE_TYPE_ID_RECREATION, bShop);
			break;

		case R.id.imageView2:
			getShopList(105, bShop);
			break;

		case R.id.back_iv:

			finish();
			break;

		// scrollTo is followed by a direct onScroll call, so the title bar, tab placement and
		// checked tab match the new offset at once.
		case R.id.js_rb:
			scrollView1.scrollTo(0, shopNameTop);
			onScroll(shopNameTop);
			js_rb.setChecked(true);
			slideHover(0);
			break;

		// The footprint section starts below the intro block. For example, shopNameTop 254 and
		// height_ll_1 900 scroll to 1154.
		case R.id.zj_rb:
			int height_2 = shopNameTop + height_ll_1.getHeight();
			scrollView1.scrollTo(0, height_2);
			onScroll(height_2);
			zj_rb.setChecked(true);
			slideHover(1);
			break;

		// The nearby section's offset adds each block that is currently shown. Example: 254 + 900
		// + footprints 600 + more row 80 gives 1834, plus the pager blocks when visible.
		case R.id.zb_rb:
			int height_4 = shopNameTop + height_ll_1.getHeight();
			if(dianping_group.isShown()){
				height_4+=dianping_group.getHeight();
			}
			if(ll.isShown()){
				height_4+=ll.getHeight();
			}
			if(guishu_fgx_ll.isShown()){
				height_4+=guishu_fgx_ll.getHeight();
			}
			if(vest_in_fl.isShown()){
				height_4+=vest_in_fl.getHeight();
			}
			
			scrollView1.scrollTo(0, height_4);
			onScroll(height_4);
			zb_rb.setChecked(true);
			// When the footprint tab is hidden, the nearby tab is the second shown tab, so the
			// indicator goes to index 1 instead of 2.
			if(zj_rb.isShown()){
				slideHover(2);
			}else{//点评 横幅隐藏
				slideHover(1);
			}
			
			break;

		case R.id.dianping_tv:
			xieDianPing();
			break;

		// Full footprint list of this spot, with type "1".
		case R.id.gengduo_rl:
			Intent cat = new Intent(this, ZuJiActivity.class);
			cat.putExtra("bId", bId);
			cat.putExtra("type", "1");
			startActivity(cat);
			break;
		}

	}

	// 写点评
	private void xieDianPing() {
		// The literal text "null" counts as logged out, as an empty token does. When logged in,
		// the result of request code 11 is handled in onActivityResult.
		if (TextUtils.isEmpty(shared.getString("token", ""))
				|| TextUtils.equals(shared.getString("token", ""), "null")) {
			startActivity(new Intent(this, LoginActivity.class));
		} else {
			Intent intent = new Intent(this, WriteTrackActivity.class);
			intent.putExtra("bId", bId);
			intent.putExtra("shopType", "1");
			startActivityForResult(intent, 11);
		}
	}

	private void getShopList(int serviceTypeIds, ScenicSpotBean.BShop bShop) {
		// Only the type id is forwarded. setBundle reads the field bShop, not this parameter.
		setBundle(serviceTypeIds);

	}

	// 收藏
	private void setFavoer(final int isCollect, View v, String url,
			final String bId, int favoerType) {
		// Without a network, only a toast is shown and isCollect is unchanged. The icon animation
		// starts only when canStartViewAnim and isViewAnimFinish are both true. canStartViewAnim
		// is set false here and set back to true only in the flag-1 branch of the reply.
		if (NetworkUtil.isPingInternet()) {

			if (canStartViewAnim && isViewAnimFinish) {
				canStartViewAnim = false;
				if (isCollect == 1) {
					// When removing a favourite, the target icon depends on the title bar state.
					// collec_1 is the icon onScroll uses on the white bar past shopNameTop. collec
					// is used below it or at offset 0.
					if (scrollY >= shopNameTop&&scrollY!=0) {
						viewAnimHolder.scaleToVisible(v, 300,
								R.drawable.collec_1, statusHandler);		
					} else {
						viewAnimHolder.scaleToVisible(v, 300, R.drawable.collec,
								statusHandler);
					}
				} else if (isCollect == 0) {
					viewAnimHolder.scaleToVisible(v, 300, R.drawable.yi_collec,
							statusHandler);
				}
			}

			// 获取userId token bId 用户id 用户令牌 商户id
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
			// The favourite type is always sent. termcode is added even when it is empty, unlike
			// userId, token and bId.
			params.put("pFavoritesShop.type", favoerType);
			params.add("termcode", shared.getString("termcode", ""));
			httpc.setTimeout(20 * 1000);
			httpc.post(url, params, new AsyncHttpResponseHandler() {
				@Override
				public void onSuccess(int arg0, Header[] arg1, byte[] arg2) {
					// 解析
					JSONObject result;
					try {
						result = new JSONObject(new String(arg2));
						// 如果flag ==1
						if (result.getInt("flag") == 1) {
							if (isCollect == 1) {// 如果已收藏
								ToastUtils.showToast(
										context,
										getResources().getString(
												R.string.collect_delete));
								if (scrollY >= shopNameTop&&scrollY!=0) {
									enshrine_tv
											.setImageResource(R.drawable.collec_1);
								} else {
									enshrine_tv
											.setImageResource(R.drawable.collec);
								}
								// The parameter isCollect shadows the field, so the field is named
								// through ScenicspotActivity.this. The parameter keeps the value
								// from the time of the click.
								ScenicspotActivity.this.isCollect = 0;
							} else if (isCollect == 0) {
								ToastUtils.showToast(
										context,
										getResources().getString(
												R.string.collect_add));
								enshrine_tv
										.setImageResource(R.drawable.yi_collec);
								ScenicspotActivity.this.isCollect = 1;
							}

							canStartViewAnim = true;

						} else {
							// 验证权限
							LoginUtil.valiIntfPermission(context, result);
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}

				@Override
				public void onFailure(int arg0, Header[] arg1, byte[] arg2,
						Throwable arg3) {
					ToastUtils.showToast(
							context,
							getResources().getString(
									R.string.time_out));
				}
			});
		} else {
			ToastUtils.showToast(this,
							getResources().getString(
									R.string.network_connect_error));
		}

	}

	// 获取足迹
	public void getZuJi() {
		// When userId or token is empty or the text "null", the public endpoint is called without
		// credentials. Otherwise the login endpoint is called with them. Only page 1 is requested.
		if (NetworkUtil.isPingInternet()) {
			SharedPreferences shared = ChatApplication.getUserBInfoShared();
			String userId = shared.getString("userId", "");
			String token = shared.getString("token", "");
			RequestParams rq = ParamsUtil.getParams();
			String url;
			if (TextUtils.isEmpty(userId) || TextUtils.equals(userId, "null")
					|| TextUtils.isEmpty(token) || TextUtils.equals(token, "null")) {
				url = HttpUrl.P_NOT_ZUJI;
			} else {
				url = HttpUrl.P_LOGIN_ZUJI;
				rq.add("userId", userId);
				rq.add("token", token);
			}
			rq.add("isMain", "1");
			rq.add("type", "1");
			rq.add("bId", bId);
			rq.add("pageNumber", "1");
			AsyncHttpClient httpc = HttpClientUtil.getAsyncHttpClient();
			httpc.setTimeout(20*1000);
			httpc.post(url, rq, new AsyncHttpResponseHandler() {
				@Override
				public void onSuccess(int arg0, Header[] arg1, byte[] arg2) {
					try {
						JSONObject result = new JSONObject(new String(arg2));
						if (result.getInt("flag") == 1) {
							String datas = result.getString("datas");
							JSONObject ls = new JSONObject(datas);
							// num is the server's total across all pages. zjList holds only this
							// first page, so "全部N条足迹" can be larger than the list.
							num = ls.getInt("totalRow"); // 全部足迹 共多少条
							
							Gson gson = new Gson();
							zjList = gson.fromJson(ls.getString("list"),
									new TypeToken<List<MineTrackBean>>() {
									}.getType());
							// A new adapter is built on each reply, so adapterRefreshHandler
							// always refreshes the latest one.
							sadapter = new ZuJiAdapter(context, zjList, bId, adapterRefreshHandler);
							sclist.setAdapter(sadapter);
						} else {
							// 验证权限
							LoginUtil.valiIntfPermission(context, result);
						}

						// This block also runs when flag is not 1, using whatever zjList held
						// before. Three or more footprints show the "more" row; fewer hide it.
						if (zjList != null && zjList.size() > 0) {
							dianping_group.setVisibility(View.VISIBLE);
							sclist.setVisibility(View.VISIBLE);
							zj_rb.setVisibility(View.VISIBLE);
							cat.setText("全部" + num + "条足迹");
							if (zjList.size() >= 3) {
								ll.setVisibility(View.VISIBLE);
							} else {
								ll.setVisibility(View.GONE);
							}

						} else {
							dianping_group.setVisibility(View.GONE);
							ll.setVisibility(View.GONE);
							zj_rb.setVisibility(View.GONE);
						}
						// Must run after the visibility changes, because initHoverPos counts only
						// the tabs that are shown.
						initHoverPos();
					} catch (Exception e) {
						// Any parse error hides the whole footprint section and its tab and shows
						// the time-out toast.
						e.printStackTrace();
						dianping_group.setVisibility(View.GONE);
						ll.setVisibility(View.GONE);
						zj_rb.setVisibility(View.GONE);
						initHoverPos();
						ToastUtils.showToast(
								context,
								getResources().getString(
										R.string.time_out));
					}
				}

				@Override
				public void onFailure(int arg0, Header[] arg1, byte[] arg2,
						Throwable arg3) {
					ToastUtils.showToast(
							context,
							getResources().getString(
									R.string.time_out));
				}
			});
		} else {
			ToastUtils.showToast(context,
							getResources().getString(
									R.string.network_connect_error));
		}

	}

	/**
	 * Loads the detail page. The loading animation covers the content until a reply arrives. A
	 * reply with another flag, or an exception before the content is shown, brings up the error
	 * view.
	 */
	public void getScenicspotInfo() {
		// 判断是否可用
		if (NetworkUtil.isPingInternet()) {
			// 进入加载动画
			loading_ll.setVisibility(View.VISIBLE);
			// Content and error view stay hidden until the reply decides which one to show.
			scenicspot_ll_1.setVisibility(View.GONE);
			scrollView1.setVisibility(View.GONE);
			netwoek_error_tv.setVisibility(View.GONE);

			// userId and termcode come from the shared user preferences and are sent as empty
			// strings when absent.
			SharedPreferences sp = ChatApplication.getUserBInfoShared();
			RequestParams rq = ParamsUtil.getParams();
			rq.add("bId", bId);
			rq.add("termcode", sp.getString("termcode", ""));
			rq.add("userId", sp.getString("userId", ""));
			AsyncHttpClient httpc = HttpClientUtil.getAsyncHttpClient();
			httpc.setTimeout(20*1000);
			httpc.post(HttpUrl.P_NOT_SHOP_INFO, rq,
					new AsyncHttpResponseHandler() {
						@Override
						public void onSuccess(int arg0, Header[] arg1, byte[] arg2) {
							DiversityProgressDialog.hideDialogForLoading();
							try {
								JSONObject result = new JSONObject(new String(arg2));
								int flag = result.getInt("flag");
								// shareUrl is read before the flag check. A reply without it makes
								// getString throw JSONException, which goes to the catch below,
								// and the loading cover is still visible at that point.
								shareUrl = result.getString("shareUrl");

								if (flag == 1) {
									JSONObject datas = new JSONObject(
											result.getString("datas"));
									Gson gson = new Gson();
									scenicSpotBean = gson
											.fromJson(datas.toString(),
													ScenicSpotBean.class);
									bShop = scenicSpotBean.getbShop();
									shopPicList = scenicSpotBean
											.getShopPicList().getList();
									// Sharing needs a shop and at least one picture, because every
									// share handler reads shopPicList.get(0).
									isshare = bShop != null && shopPicList != null
											&& shopPicList.size() > 0;
									// 所属于
									scenicAreaList = scenicSpotBean
											.getScenicAreaList();
									// scenicAreaList must not be null. A null list throws inside
									// vestIn before the content is revealed, and the catch then
									// shows the error view.
									vestIn(scenicAreaList);
									// shopTags is static, so it is cleared when this shop has no
									// tags.
									if (scenicSpotBean.getbShopTags() != null
											&& !TextUtils.isEmpty(scenicSpotBean
													.getbShopTags())) {

										shopTags = scenicSpotBean.getbShopTags()
												.split(",");

									} else {
										shopTags = null;
									}
									// 初始化pop
									initPopupWindow();

									// 获取周边景点
									circumScenicspot();

									// 销毁加载动画
									loading_ll.setVisibility(View.GONE);
									// The content is revealed only here, after bShop, the tags,
									// the phone popup and the nearby request are set up. The
									// fields below are filled into views that are already visible.
									scenicspot_ll_1
											.setVisibility(View.VISIBLE);
									scrollView1.setVisibility(View.VISIBLE);
									netwoek_error_tv.setVisibility(View.GONE);

								} else {
									// 验证权限
									LoginUtil.valiIntfPermission(context,
											result);
									// On a failed flag the error view replaces the cover and the
									// method returns, so none of the rows below are touched.
									loading_ll.setVisibility(View.GONE);
									netwoek_error_tv.setVisibility(View.VISIBLE);
									return;
								}

								// Passes coordY as y and coordX as x. getMapImage builds the
								// marker as "x,y", so the order here decides the marker's
								// coordinate order.
								getMapImage(bShop.getCoordY(),
										bShop.getCoordX());

								// 星星数
								if (TextUtils.isEmpty(bShop.getGradeName())
										|| TextUtils.equals(
												bShop.getGradeName(), "null")) {
									// The grade row and rows l1 to l7 below follow one rule:
									// hidden when the field is empty or the literal text "null",
									// otherwise shown with the text, trimmed for most rows.
									vet_in_rank.setVisibility(View.GONE);
								} else {
									vet_in_rank.setVisibility(View.VISIBLE);
									vet_in_rank.setText(bShop.getGradeName());
								}

								// 百度
								if (TextUtils.isEmpty(bShop.getMore()) ||TextUtils.equals(bShop.getMore(),
										"null")) {
									l7.setVisibility(View.GONE);
								} else {
									l7.setVisibility(View.VISIBLE);
									baidu.setText(bShop.getMore().trim());
								}

								// 官网

								if (TextUtils.isEmpty(bShop.getWebsite())||TextUtils.equals(bShop.getWebsite(),
										"null")) {
									l6.setVisibility(View.GONE);
								} else {
									l6.setVisibility(View.VISIBLE);
									url_tv.setText(bShop.getWebsite());
								}

								// 电话
								if (TextUtils.isEmpty(bShop.getPhone())||TextUtils.equals(bShop.getPhone(),
										"null")) {
									l5.setVisibility(View.GONE);
								} else {
									l5.setVisibility(View.VISIBLE);

									phone.setText(bShop.getPhone().trim());
								}

								// 人均消费
								if (TextUtils.isEmpty(bShop.getPeopleSpend())||TextUtils.equals(bShop.getPeopleSpend(),
										"null")) {
									l3.setVisibility(View.GONE);
								} else {
									l3.setVisibility(View.VISIBLE);

									peopleSpend.setText(bShop
											.getPeopleSpend().trim());
								}

								// 营业时间
								if (TextUtils.isEmpty(bShop.getShopHours())||TextUtils.equals(bShop.getShopHours(),
										"null")) {
									l4.setVisibility(View.GONE);
								} else {
									l4.setVisibility(View.VISIBLE);

									shopHours
											.setText(bShop.getShopHours()
													.trim());
								}

								// 地址
								if (TextUtils.isEmpty(bShop.getAddress())||TextUtils.equals(bShop.getAddress(),
										"null")) {
									l1.setVisibility(View.GONE);
								} else {
									l1.setVisibility(View.VISIBLE);

									addres.setText(bShop.getAddress().trim());
								}

								// 开放时间
								if (TextUtils.isEmpty(bShop.getPlayTime())||TextUtils.equals(bShop.getPlayTime(),
										"null")) {
									l2.setVisibility(View.GONE);
								} else {
									l2.setVisibility(View.VISIBLE);
									playTime.setText(bShop.getPlayTime().trim());
								}

								// html 内容

								shopintro.setText(Html.fromHtml(bShop
										.getShopIntro()));
								// Must follow setText, because setInfoButton measures the current
								// intro text.
								setInfoButton();
								if (TextUtils.isEmpty(bShop.getShopName())||TextUtils.equals(bShop.getShopName(),
										"null")) {
									shopName_tv.setVisibility(View.GONE);
								} else {
									shopName_tv.setVisibility(View.VISIBLE);

									// The title bar gets a copy limited by
									// StringUtil.getStringWithMaxLen with a limit of 10. The body
									// heading gets the full trimmed name.
									title_name.setText(StringUtil
											.getStringWithMaxLen(
													bShop.getShopName(), 10));
									shopName_tv.setText(bShop.getShopName()
											.trim());
								}

								if (scenicSpotBean.getShopPicList()
										.getTotalRow() <= 0) {
									// INVISIBLE rather than GONE keeps the count's space in the
									// header layout when there are no pictures.
									picNumTv.setVisibility(View.INVISIBLE);

								} else {
									picNumTv.setVisibility(View.VISIBLE);
									picNumTv.setText(scenicSpotBean
											.getShopPicList().getTotalRow()
											+ "张照片");
								}

								// 如果不为空
								if (shopPicList != null
										&& shopPicList.size() > 0) {
									// The first picture, at the 720 size suffix, becomes the
									// header image. city_pic_no shows while loading and on
									// failure.
									bitmapUtils
											.configDefaultLoadingImage(R.drawable.city_pic_no);
									bitmapUtils
											.configDefaultLoadFailedImage(R.drawable.city_pic_no);
									bitmapUtils
											.display(scimg,
													HttpUrl.PIC_TEST
															+ shopPicList.get(0)
																	.getShopPic()
															+ HttpUrl.PIC_SIZE_720);

								}

								// Tags are packed into horizontal rows no wider than sw. Example
								// with sw 1000 and chip widths 300, 400, 250: running lengths 320
								// and 740 fit; 740 + 270 = 1010 does not, so a new row starts with
								// len = 270.
								biaoqian_ll = (LinearLayout) findViewById(R.id.biaoqian_ll);
								biaoqian_ll.removeAllViews();
								LinearLayout ll = null;

								int len = 0;
								if (shopTags != null && shopTags.length > 0) {

									
									biaoqian_ll.setVisibility(View.VISIBLE);
									for (int i = 0; i < shopTags.length; i++) {
										// The first row is created lazily on the first tag. Later
										// rows are created only in the overflow branch.
										if (ll == null) {
											ll = new LinearLayout(context);
											LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
													LinearLayout.LayoutParams.MATCH_PARENT,
													LinearLayout.LayoutParams.WRAP_CONTENT);

											ll.setOrientation(LinearLayout.HORIZONTAL);
											ll.setGravity(Gravity.CENTER);
											ll.setPadding(0, 10, 0, 10);
											ll.setLayoutParams(lp);
											biaoqian_ll.addView(ll);
										}

										// 测量的标准视图
										TextView textview = (TextView) LayoutInflater
												.from(context)
												.inflate(
														R.layout.biaoqian_textview,
														null);
										textview.setText(shopTags[i]);
										// UNSPECIFIED specs let the chip measure its natural size
										// before it is attached, so its width can be added to the
										// running length.
										int w = View.MeasureSpec.makeMeasureSpec(
												0, View.MeasureSpec.UNSPECIFIED);
										int h = View.MeasureSpec.makeMeasureSpec(
												0, View.MeasureSpec.UNSPECIFIED);
										textview.measure(w, h);
										LinearLayout.LayoutParams par = new LinearLayout.LayoutParams(
												textview.getMeasuredWidth(),
												textview.getMeasuredHeight());
										par.setMargins(10, 0, 10, 0);
										textview.setLayoutParams(par);
										int width = textview.getMeasuredWidth();
										// Each chip costs its width plus 10 px of margin on each
										// side.
										len = len + width + 10 * 2;
										if (len < sw) {
											ll.addView(textview);
										} else {
											ll = new LinearLayout(context);
											LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
													LinearLayout.LayoutParams.MATCH_PARENT,
													LinearLayout.LayoutParams.WRAP_CONTENT);

											ll.setOrientation(LinearLayout.HORIZONTAL);
											ll.setGravity(Gravity.CENTER);
											ll.setPadding(0, 10, 0, 10);
											ll.setLayoutParams(lp);
											biaoqian_ll.addView(ll);
											ll.addView(textview);
											len = width + 10 * 2;
										}
									}
								} else {
									biaoqian_ll.setVisibility(View.GONE);
								}

								// Adds one map per index from 0 to totalRow - 1, each taking
								// shopPicList's entry at that index.
								int count = scenicSpotBean.getShopPicList()
										.getTotalRow();
								for (int i = 0; i < count; i++) {
									Map<String, ScenicHomeBean.ShopPicList> map = new HashMap<String, ScenicHomeBean.ShopPicList>();
									map.put("shopPic", shopPicList.get(i));
									imgList.add(map);
								}

							} catch (Exception e) {
								e.printStackTrace();
								if (loading_ll.getVisibility() == View.VISIBLE) {
									loading_ll.setVisibility(View.GONE);
									netwoek_error_tv.setVisibility(View.VISIBLE);
								}
							}
						}

						@Override
						public void onFailure(int arg0, Header[] arg1,
								byte[] arg2, Throwable arg3) {
							DiversityProgressDialog.hideDialogForLoading();
							if (loading_ll.getVisibility() == View.VISIBLE) {
								loading_ll.setVisibility(View.GONE);
								netwoek_error_tv.setVisibility(View.VISIBLE);
							}
							ToastUtils.showToast(
											context,
											getResources()
													.getString(
															R.string.time_out));
						}
					});

		} else {
			// isshare is cleared so the share targets show the network toast. loading_ll keeps its
			// current visibility.
			isshare = false;
			scenicspot_ll_1.setVisibility(View.GONE);
			scrollView1.setVisibility(View.GONE);
			netwoek_error_tv.setVisibility(View.VISIBLE);
			DiversityProgressDialog.hideDialogForLoading();
			ToastUtils.showToast(this,
							getResources().getString(
									R.string.network_connect_error));
		}
	}

	/**
	 * Builds one center-cropped ImageView per parent area, loading its 720-size picture, and
	 * installs a new pager adapter. The first area's name is shown and the dots are set for the
	 * page count. An empty list hides the section and its divider.
	 */
	private void vestIn(List<ScenicSpotBean.ScenicAreaList> scenicAreaList) {
		// Earlier pages are dropped so that a refresh does not add duplicate pages.
		if (vpImgs != null) {
			vpImgs.clear();
		}
		for (int i = 0; i < scenicAreaList.size(); i++) {
			String url = HttpUrl.PIC_TEST
					+ scenicAreaList.get(i).getShopPic()
					+ HttpUrl.PIC_SIZE_720;
			ImageView image = new ImageView(ChatApplication.getInstance());
			image.setScaleType(ImageView.ScaleType.CENTER_CROP);
			BitmapUtils bu = new BitmapUtils(ChatApplication.getInstance());
			bu.configDefaultLoadingImage(R.drawable.city_pic_no);
			bu.configDefaultLoadFailedImage(R.drawable.city_pic_no);
			bu.display(image, url);
			vpImgs.add(image);
		}
		if (vpImgs != null && vpImgs.size() > 0) {
			vest_in_tv.setText(scenicAreaList.get(0).getShopName());
			vpAdapter = new ViewPagerAdapter(vpImgs, context, scenicAreaList,
					bId, "5", vestin, handler);
			vest_in_fl.setVisibility(View.VISIBLE);
			guishu_fgx_ll.setVisibility(View.VISIBLE);
			imageView1.setAdapter(vpAdapter);
			// Dots appear only for two or three pages; see setDotVisibility.
			setDotVisibility(vpImgs.size());
		} else {
			vest_in_fl.setVisibility(View.GONE);
			guishu_fgx_ll.setVisibility(View.GONE);
		}
	}

	// 上下拉刷新
	@Override
	public void onRefresh() {
		// Reloads the detail page and the footprints together. Each has its own loading and error
		// handling.
		getScenicspotInfo();
		getZuJi();
	}

	// 查询是否有收藏
	private void getPFavoritesIsNull(String url, String bId) {

		// Queries whether this shop is a favourite. On flag 1, "data" 1 shows the collected icon
		// and 0 shows an unfilled icon chosen by scroll position, as in setFavoer. isCollect takes
		// "data" whatever its value.
		if (NetworkUtil.isPingInternet()) {
			// 获取userId token bId
			SharedPreferences shared = getSharedPreferences(
					HttpUrl.GET_USER_INFO, MODE_PRIVATE);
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

			httpc.setTimeout(20 * 1000);
			httpc.post(url, params, new AsyncHttpResponseHandler() {
						@Override
						public void onSuccess(int arg0, Header[] arg1, byte[] arg2) {
							// 解析
							JSONObject result;
							try {
								result = new JSONObject(new String(arg2));
								// 如果flag ==1
								if (result.getInt("flag") == 1) {
									// 获取data 0未收藏 1已收藏
									int data = result.getInt("data");
									if (data == 1) {
										enshrine_tv
												.setImageResource(R.drawable.yi_collec);
									} else if (data == 0) {

										if (scrollY >= shopNameTop&&scrollY!=0) {
											enshrine_tv
													.setImageResource(R.drawable.collec_1);
										} else {
											enshrine_tv
													.setImageResource(R.drawable.collec);
										}
									}
									// Any value other than 0 or 1 leaves the icon unchanged but is
									// still stored, and onClick's toggle then does nothing.
									isCollect = data;
								} else {
									// 验证权限
									LoginUtil.valiIntfPermission(context,
											result);
								}
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}

						@Override
						public void onFailure(int arg0, Header[] arg1,
								byte[] arg2,
								Throwable arg3) {

							ToastUtils.showToast(context, getResources().getString(
									R.string.time_out));
						}
			});

		} else {

			ToastUtils.showToast(context, getResources().getString(
							R.string.network_connect_error));
		}

	}

	/**
	 * Three bands of scrollY. At or past shopNameTop the title bar is white and the tabs are
	 * pinned in select_ll_2. At 0 or less the bar is transparent. In between the bar gets a
	 * stepped colour and the tabs go back to select_ll. Then the tab for the visible section is
	 * checked, starting with the lowest section.
	 */
	@Override
	public void onScroll(int scrollY) {

		this.scrollY = scrollY;

		// 修改标题
		Message msg = Message.obtain();

		if (title == null) {
			// Falls back to R.id.include1 when the title field is unset.
			title = (RelativeLayout) findViewById(R.id.include1);
		}

		if (scrollY >= shopNameTop) {

			scroll_back_iv.setBackgroundResource(R.drawable.back_1);
			scroll_share_iv.setBackgroundResource(R.drawable.share_1);
			scroll_chat_iv.setBackgroundResource(R.drawable.chat_1);
			if (isCollect != 1) {
				enshrine_tv.setImageResource(R.drawable.collec_1);
			}

			scroll_title_rl.setBackgroundResource(R.color.white);

			msg.arg1 = getResources().getColor(R.color.status_color13);
			statusHandler.sendMessage(msg);
			scroll_title_fgx.setVisibility(View.VISIBLE);
			// Moving is skipped when the group is already in select_ll_2. That avoids adding a
			// view that already has a parent, which throws.
			if (select_rg_centre.getParent() != select_ll_2) {
				select_ll.removeView(select_rg_centre);
				select_ll.removeView(user_hover);
				select_ll.removeView(select_fgx);

				select_ll_2.addView(select_rg_centre);
				select_ll_2.addView(user_hover);
				select_ll_2.addView(select_fgx);

			}
		} else if (scrollY <= 0) {
			// This band changes only the bar and status colours. Icons and tab placement keep what
			// the previous call set.
			scroll_title_rl
					.setBackgroundResource(R.color.transparent);
			msg.arg1 = getResources().getColor(R.color.status_color1);
			statusHandler.sendMessage(msg);
		} else {
			scroll_back_iv.setBackgroundResource(R.drawable.back);
			scroll_share_iv.setBackgroundResource(R.drawable.share);
			scroll_chat_iv.setBackgroundResource(R.drawable.chat);
			if (isCollect != 1) {

				enshrine_tv.setImageResource(R.drawable.collec);
			}

			scroll_title_fgx.setVisibility(View.GONE);

			// Colour steps of 30 px, capped at 13. For example, scrollY 95 gives c = 3 and uses
			// gradually_color3 and status_color3; scrollY 500 gives 16, capped to 13.
			int c = scrollY / 30;
			if (c > 13) {
				c = 13;
			}
			String filename = "gradually_color" + c;

			int resId = context.getResources().getIdentifier(filename,
					"color", context.getPackageName());
			scroll_title_rl.setBackgroundResource(resId);

			String colorName = "status_color" + c;
			int colorId = getResources().getIdentifier(colorName, "color",
					getPackageName());

			// getIdentifier returns 0 when no colour of that name exists. The status bar is then
			// left as it was.
			if (colorId != 0) {
				msg.arg1 = getResources().getColor(colorId);
				statusHandler.sendMessage(msg);
			}

			// Moving is skipped when the group is already in select_ll.
			if (select_rg_centre.getParent() != select_ll) {

				select_ll_2.removeView(select_rg_centre);
				select_ll_2.removeView(user_hover);
				select_ll_2.removeView(select_fgx);

				select_ll.addView(select_rg_centre);
				select_ll.addView(user_hover);
				select_ll.addView(select_fgx);

			}
		}

		// The nearby tab is selected once the scroll is within dimen_150px of that section's top.
		// The top is computed as in onClick's nearby case. With a top at 1834 and 150 px, anything
		// above 1684 selects it.
		if (zb_rb.isShown()) {
			int height_4 = shopNameTop + height_ll_1.getHeight();
			if(dianping_group.isShown()){
				height_4+=dianping_group.getHeight();
			}
			if(ll.isShown()){
				height_4+=ll.getHeight();
			}
			if(guishu_fgx_ll.isShown()){
				height_4+=guishu_fgx_ll.getHeight();
			}
			if(vest_in_fl.isShown()){
				height_4+=vest_in_fl.getHeight();
			}
			
			if (scrollY > height_4 - (int) getResources().getDimension(R.dimen.dimen_150px)) {
				if (zb_rb.isChecked()) {
					return;
				} else {
					zb_rb.setChecked(true);
					// childCount - 1 is the index of the last shown tab, so the indicator matches
					// whether or not the footprint tab is visible.
					slideHover(childCount - 1);
					
				}
				return;
			}
		}
		// Footprint tab: selected once scrollY passes the end of the intro block. A return stops
		// the checks below, so only one tab is chosen per call.
		if (zj_rb.isShown()) {
			int height_2 = shopNameTop + height_ll_1.getHeight();
			if (scrollY > height_2) {
				if (!zj_rb.isChecked()) {
					zj_rb.setChecked(true);
					slideHover(1);
				}
				return;
			}
		}
		// At exactly shopNameTop no tab changes. The intro tab is rechecked only above that
		// offset.
		if (scrollY > shopNameTop) {
			if (!js_rb.isChecked()) {
				js_rb.setChecked(true);
				slideHover(0);
			}
			return;
		}
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		if (hasFocus) {
			// shopNameTop is the header height (dimen_410px) minus the title bar height
			// (dimen_96px). From Lollipop on, the status bar height is also removed. If the dimens
			// resolve to 410 and 96 px and the status bar is 60 px, the result is 254.
			shopNameTop = (int) (getResources().getDimension(
					R.dimen.dimen_410px) - getResources().getDimension(
					R.dimen.dimen_96px));
			if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP){
				shopNameTop-=StringUtil.getStatusBarHeight(this);
			}
		}
	}

	@Override
	public void onResume() {
		super.onResume();

		SharedPreferences shared = getSharedPreferences(
				HttpUrl.GET_USER_INFO, MODE_PRIVATE);
		String token = shared.getString("token", "");
		// Favourite state and visit flags are queried only when a token exists. Otherwise the
		// icons keep their layout defaults.
		if (!TextUtils.isEmpty(token)) {
			getPFavoritesIsNull(HttpUrl.P_LOGIN_GET_PFAVORITES_ISNULL_2, bId);
			queryF();
		}

		// 消息
		msgReceiver = new SecnBroadcastReceiver();
		// Priority 10 on the chat SDK's new-message broadcast, together with abortBroadcast in the
		// receiver, stops lower-priority receivers of that ordered broadcast while this page is in
		// front.
		IntentFilter intentFilter = new IntentFilter(EMChatManager.getInstance().getNewMessageBroadcastAction());
		intentFilter.setPriority(10);
		registerReceiver(msgReceiver, intentFilter);
		EMChat.getInstance().setAppInited();
		EMChatManager.getInstance().activityResumed();

		// The stored "friends" count, when above 0, also turns on the message hint.
		getXGMessage(shared.getInt("friends", 0));

		// 获取足迹
		getZuJi();
	}

	@Override
	public void onPause() {
		super.onPause();
		// Matches the registerReceiver in onResume. Each pause removes the receiver created by the
		// preceding resume.
		unregisterReceiver(msgReceiver);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// Forwarded first so the share SDK can deliver its callbacks for results returned from
		// share targets.
		UMShareAPI.get(this ).onActivityResult(requestCode, resultCode, data);

		if (data != null) {
			// Request code 11 comes from xieDianPing. The result carries the new footprint under
			// "bShopComment".
			if (requestCode == 11) {
				MineTrackBean zuji = (MineTrackBean) data.getExtras()
						.getSerializable("bShopComment");

				// Keeps at most three entries: with three shown, the last is dropped before the
				// new one goes in front. For example, [a, b, c] becomes [new, a, b].
				if (zjList.size() >= 3) {
					zjList.remove(zjList.size() - 1);
				}
				System.out.println(zuji.toString());
				zjList.add(0, zuji);
				sadapter = new ZuJiAdapter(context, zjList, bId, adapterRefreshHandler);
				sclist.setAdapter(sadapter);
				// The total is bumped locally rather than reloaded. The next onResume's getZuJi
				// replaces it with the server's count.
				num = num + 1;
				cat.setText("全部" + num + "条足迹");
				if (zjList.size() >= 3) {
					ll.setVisibility(View.VISIBLE);
				} else {
					ll.setVisibility(View.GONE);
				}
				zj_rb.setVisibility(View.VISIBLE);
				sclist.setVisibility(View.VISIBLE);
				// Called before the footprint section is made visible.
				initHoverPos();
				dianping_group.setVisibility(View.VISIBLE);
			}
		}
	}

	/**
	 * Called after a footprint has been removed. A non-empty list lowers num by one. Below three
	 * the "more" row is hidden; otherwise the list is reloaded from the server. If zjList is empty
	 * at entry, the whole footprint section and its tab are hidden.
	 */
	public void deleteComment() {
		int currentSize = zjList.size();
		if(currentSize > 0){
			num = num -1;
			cat.setText("全部" + num + "条足迹");
		}
		if (num < 3) {
			ll.setVisibility(View.GONE);
		} else {
			getZuJi();
		}
		
		if(currentSize <=0){
			sclist.setVisibility(View.GONE);
			zj_rb.setVisibility(View.GONE);
			dianping_group.setVisibility(View.GONE);
			ll.setVisibility(View.GONE);
			initHoverPos();
		}
	}

	/**
	 * Only two or three pages show dots. One page, or more than three, leaves the dots as the
	 * layout set them.
	 */
	private void setDotVisibility(int size) {
		switch (size) {
		case 2:
			dot_1.setVisibility(View.VISIBLE);
			dot_2.setVisibility(View.VISIBLE);
			break;

		case 3:
			dot_1.setVisibility(View.VISIBLE);
			dot_2.setVisibility(View.VISIBLE);
			dot_3.setVisibility(View.VISIBLE);
			break;

		default:
			break;
		}

	}

	/**
	 * Highlights the dot for the given page, 0 to 2. Other positions change nothing.
	 */
	private void setDotShow(int position) {
		switch (position) {
		case 0:
			dot_1.setBackgroundResource(R.drawable.start_focus_new);
			dot_2.setBackgroundResource(R.drawable.start_nofocus_new);
			dot_3.setBackgroundResource(R.drawable.start_nofocus_new);
			break;

		case 1:
			dot_1.setBackgroundResource(R.drawable.start_nofocus_new);
			dot_2.setBackgroundResource(R.drawable.start_focus_new);
			dot_3.setBackgroundResource(R.drawable.start_nofocus_new);
			break;

		case 2:
			dot_1.setBackgroundResource(R.drawable.start_nofocus_new);
			dot_2.setBackgroundResource(R.drawable.start_nofocus_new);
			dot_3.setBackgroundResource(R.drawable.start_focus_new);
			break;

		default:
			break;
		}
	}

	private void setListener() {
		l5.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// A phone field containing ";" holds several numbers and opens the choice dialog
				// built in initPopupWindow. Otherwise the single number goes to the dialer. bShop
				// must already be loaded.
				if (bShop.getPhone().indexOf(";") < 0) {
					Intent intent = new Intent(Intent.ACTION_DIAL, Uri
							.parse("tel:" + bShop.getPhone()));
					context.startActivity(intent);
				} else {
					showPopupWindow();
				}
			}
		});

		l6.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(ChatApplication.getInstance(),
						AdActivity.class);
				// The intent is built on the application context, so FLAG_ACTIVITY_NEW_TASK is
				// set.
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				Bundle bundle = new Bundle();
				bundle.putString("url", bShop.getWebsite());
				intent.putExtra("title", bShop.getShopName());
				intent.putExtra("keyword", "");
				intent.putExtras(bundle);
				startActivity(intent);
			}
		});
		
		// Opens the search page in AdActivity with the shop's "more" text as the keyword.
		l7.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(ChatApplication.getInstance(),
						AdActivity.class);
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				Bundle bundle = new Bundle();
				bundle.putString("url", "http://www.baidu.com");
				intent.putExtra("title", bShop.getShopName());
				intent.putExtra("keyword", bShop.getMore());
				intent.putExtras(bundle);
				startActivity(intent);
			}
		});

		// On a page change, the area name fades out. When the fade ends, the name and dot for the
		// current item are set and the name fades back in.
		imageView1.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageSelected(int arg0) {

				final Animation out = AnimationUtils.loadAnimation(context,
						R.anim.text_gradually_out);
				final Animation in = AnimationUtils.loadAnimation(context,
						R.anim.text_gradually_in);

				out.setAnimationListener(new Animation.AnimationListener() {

					@Override
					public void onAnimationStart(Animation animation) {

					}

					@Override
					public void onAnimationRepeat(Animation animation) {

					}

					@Override
					public void onAnimationEnd(Animation animation) {

						// The item is taken modulo the page count. With three pages, item 4 maps
						// to area 1 and dot 1.
						vest_in_tv.setText(scenicAreaList.get(
								imageView1.getCurrentItem() % vpImgs.size())
								.getShopName());
						setDotShow(imageView1.getCurrentItem() % vpImgs.size());

						vest_in_tv.startAnimation(in);

					}
				});

				vest_in_tv.startAnimation(out);

			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {

			}

			@Override
			public void onPageScrollStateChanged(int arg0) {

			}
		});

		feature_open.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context, MoreFeatureActivity.class);
				startActivity(intent);
			}
		});
	}

	// 电话
	String[] pns = {};

	/**
	 * Builds the phone choice list from bShop's phone field. The same content view is placed both
	 * in a PopupWindow and in an AlertDialog. showPopupWindow shows only the dialog. Tapping a
	 * number dials it and dismisses both.
	 */
	private void initPopupWindow() {
		// 一个自定义的布局，作为显示的内容
		View view = LayoutInflater.from(context).inflate(
				R.layout.select_phone_num, null);

		// With no phone, pns keeps its previous value, an empty array on the first load, so the
		// list is empty.
		if (bShop.getPhone() != null && !"".equals(bShop.getPhone())) {
			if (bShop.getPhone().indexOf(";") < 0) {
				pns = new String[] { bShop.getPhone() };

			} else {
				// For example, "a;b" yields two entries, each dialed as "tel:" plus its text.
				pns = bShop.getPhone().split(";");
			}
		}

		select_phone_num = (ListView) view
				.findViewById(R.id.select_phone_num);

		select_phone_num.setAdapter(new PhoneNumAdapter(context, pns));

		select_phone_num
				.setOnItemClickListener(new android.widget.AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						Intent intent = new Intent(Intent.ACTION_DIAL, Uri
								.parse("tel:" + pns[position]));
						context.startActivity(intent);
						selectScenic.dismiss();
						service.cancel();
					}
				});

		// Full width, content height, and focusable so that touches reach the list.
		selectScenic = new PopupWindow(context);
		int w = ViewGroup.LayoutParams.MATCH_PARENT;
		int h = ViewGroup.LayoutParams.WRAP_CONTENT;
		// 设置弹出窗体的布局
		selectScenic.setContentView(view);
		selectScenic.setWidth(w);
		selectScenic.setHeight(h);
		// 设置弹出窗体可点击
		selectScenic.setFocusable(true);

		selectScenic.setAnimationStyle(R.style.AppBaseTheme);

		// 实例化一个ColorDrawable颜色为透明
		ColorDrawable dw = new ColorDrawable(0x4000);
		// 设置弹出窗体的背景
		selectScenic.setBackgroundDrawable(dw);
		// 更新popupwindow的状态
		selectScenic.update();

		// The dialog that showPopupWindow displays. It is rebuilt on each detail load.
		service = new AlertDialog.Builder(this).setView(view).create();
	}

	AlertDialog service = null;
	/**
	 * Set true by getXGMessage on finding an unread stored notification. No code in this class
	 * sets it back to false.
	 */
	boolean isshow = false;

	/**
	 * Requires initPopupWindow to have run after a detail load; before that, service is null.
	 */
	private void showPopupWindow() {
		service.show();
	}

	/**
	 * Lists the phone numbers for initPopupWindow's list, one row per array entry.
	 */
	class PhoneNumAdapter extends BaseAdapter {
		private Context context;
		private String[] num;
		private LayoutInflater inflater;

		public PhoneNumAdapter(Context context, String[] num) {
			super();
			this.context = context;
			this.num = num;
			inflater = LayoutInflater.from(context);
		}

		@Override
		public int getCount() {
			return num.length;
		}

		@Override
		public Object getItem(int position) {
			return num[position];
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder viewHolder;

			// Rows are recycled: a new row is inflated only when convertView is null, and its
			// ViewHolder is stored as the tag.
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.phone_num,
						null);
				viewHolder = new ViewHolder();
				// 初始化变量
				viewHolder.phone_num_tv = (TextView) convertView
						.findViewById(R.id.phone_num_tv);

				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}

			viewHolder.phone_num_tv.setText(num[position]);
			return convertView;
		}

		class ViewHolder {
			public TextView phone_num_tv;
		}
	}

	/**
	 * Opens ShangPuActivity listing shops of the given service type around bShop's coordinates.
	 * Ordering is by visit count unless the shop is in the user's own province and city. Nothing
	 * happens while bShop is null. Without a network it shows a toast and clears isshare.
	 */
	private void setBundle(int serviceTypeIds) {

		if (NetworkUtil.isPingInternet()) {
			// 景点范围内的商家
			if (bShop != null) {
				Intent intent = new Intent(context, ShangPuActivity.class);
				Bundle bundle = new Bundle();
				bundle.putString("orderBy", HttpUrl.ORDERBY_VISITNUM);
				if (!TextUtils.isEmpty(bShop.getAreaName())) {
					// areaName is expected as "province-city". For example, "P-C" switches to
					// distance ordering only when the stored province is "P" and the stored city
					// is "C". A name with no "-" keeps the visit ordering.
					String[] ads = bShop.getAreaName().split("-");
					if (ads.length > 1) {
						SharedPreferences shared = ChatApplication
								.getUserBInfoShared();
						if (ads[0].equals(shared.getString("province", ""))
								&& ads[1].equals(shared.getString("city", ""))) {
							bundle.putString("orderBy", HttpUrl.ORDERBY_DISTANCE);
						}
					}
				}
				bundle.putString("serviceTypeIds", String.valueOf(serviceTypeIds));
				// bId is sent empty, and both area names are set to the shop name followed by
				// "周边".
				bundle.putString("bId", "");
				bundle.putString("scenicAreaName", bShop.getShopName() + "周边");
				bundle.putString("areaName", bShop.getShopName() + "周边");
				bundle.putBoolean("isCurrentCity", false);
				bundle.putString("round", "1");
				bundle.putString("coordX", bShop.getCoordX());
				bundle.putString("coordY", bShop.getCoordY());
				bundle.putString("centerX", bShop.getCoordX());
				bundle.putString("centerY", bShop.getCoordY());
				bundle.putString("jname", "距商户");
				intent.putExtra("bundle", bundle);
				startActivity(intent);
			}
		} else {

			ToastUtils.showToast(this,
							getResources().getString(
									R.string.network_connect_error));
			isshare = false;
		}
	}

	/**
	 * Sets up the map preview. A click logs a navigation record when a network is available,
	 * ignoring its outcome, and then always opens LookLocationActivity with bShop. The static
	 * image is loaded only when the ping succeeds.
	 */
	private void getMapImage(final String y, final String x) {

		scenicspot_map = (ImageView) findViewById(R.id.scenicspot_map);

		scenicspot_map.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (NetworkUtil.isPingInternet()) {
					SharedPreferences sp = ChatApplication
							.getUserBInfoShared();
					String userId = sp.getString("userId", "");
					String termcode = sp.getString("termcode", "");

					// A fresh client with default settings. The reply handlers are empty, so
					// success and failure look the same to the user.
					AsyncHttpClient http_c = new AsyncHttpClient();
					RequestParams params = ParamsUtil.getParams();
					params.put("userId", userId);
					params.put("termcode", termcode);
					params.put("bId", bId);
					params.put("type", "1");
					http_c.post(HttpUrl.SAVE_PNAVIGATON, params,
							new AsyncHttpResponseHandler() {

								@Override
								public void onSuccess(int arg0, Header[] arg1,
										byte[] arg2) {

								}

								@Override
								public void onFailure(int arg0, Header[] arg1,
										byte[] arg2, Throwable arg3) {

								}
							});
				}
				Intent intent = new Intent(context,
						LookLocationActivity.class);
				Bundle bundle = new Bundle();
				bundle.putSerializable("bShop", bShop);
				intent.putExtra("bundle", bundle);
				startActivity(intent);
			}
		});

		if (NetworkUtil.isPingInternet()) {

			BitmapUtils bitmap = new BitmapUtils(getApplicationContext());
			String url = HttpUrl.BAIDU_STATIC_IMAGE_URL + "&markers=" + x
					+ "," + y;
			bitmap.display(scenicspot_map, url);
		} else {

			ToastUtils.showToast(context,
							getResources().getString(
									R.string.network_connect_error));
		}
	}

	/**
	 * Gates the favourite icon animation. setFavoer clears it when starting, and only a flag-1
	 * favourite reply sets it back.
	 */
	boolean canStartViewAnim = true;
	/**
	 * Updated through statusHandler's what-6 messages, which ViewAnimHolder.scaleToVisible is
	 * given.
	 */
	boolean isViewAnimFinish = true;
	ViewAnimHolder viewAnimHolder = null;

	// 初始化分享窗体
	private void initSharedWindow() {
		// Builds the share popup once. Each platform target clears the dimmed backdrop, dismisses
		// the popup and shares the shop name, intro, shareUrl and first picture. When isshare is
		// false it shows the network toast instead.
		View view = LayoutInflater.from(this).inflate(R.layout.my_shared,
				null);
		fx_ll = (LinearLayout) view.findViewById(R.id.fx_ll);
		mm_ll = view.findViewById(R.id.mm_ll);

		// First target: SHARE_MEDIA.WEIXIN, with a "not installed" toast chosen by
		// isNotInstalledError.
		LinearLayout tv_1 = (LinearLayout) view.findViewById(R.id.tv_1);
		tv_1.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				mm_ll.setBackgroundResource(R.color.transparent);

				sharedPW.dismiss();

				// isshare is false until a detail with a picture has loaded, or after
				// getScenicspotInfo or setBundle found no network. In that case no share is
				// attempted and a network error is shown instead.
				if (isshare) {
					new ShareAction(ScenicspotActivity.this)
							.setPlatform(SHARE_MEDIA.WEIXIN)
							.withTitle(bShop.getShopName())
							.withText(bShop.getShopIntro())
							.withTargetUrl(shareUrl)
							.withMedia(new UMImage(ScenicspotActivity.this,
									HttpUrl.PIC_TEST
											+ shopPicList.get(0).getShopPic()
											+ HttpUrl.PIC_SIZE_720))
							.setCallback(new UMShareListener() {
						@Override
						public void onResult(SHARE_MEDIA share_media) {
							ToastUtils.showToast(context,
									"分享成功");
						}

						@Override
						public void onError(SHARE_MEDIA share_media, Throwable throwable) {
							if(isNotInstalledError(throwable)){
								ToastUtils.showToast(context,
										"未安装微信");
							}else{
								ToastUtils.showToast(context,
										"分享失败,请重新尝试");
							}

						}

						@Override
						public void onCancel(SHARE_MEDIA share_media) {

						}
					}).share();
				} else {

					ToastUtils.showToast(context,
									getResources().getString(
											R.string.network_connect_error));
				}

			}
		});

		// Same as the first target, on SHARE_MEDIA.WEIXIN_CIRCLE.
		LinearLayout tv_2 = (LinearLayout) view.findViewById(R.id.tv_2);
		tv_2.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				mm_ll.setBackgroundResource(R.color.transparent);

				sharedPW.dismiss();

				if (isshare) {
					new ShareAction(ScenicspotActivity.this)
							.setPlatform(SHARE_MEDIA.WEIXIN_CIRCLE)
							.withTitle(bShop.getShopName())
					.withText(bShop.getShopIntro())
					.withTargetUrl(shareUrl)
					.withMedia(new UMImage(ScenicspotActivity.this,
							HttpUrl.PIC_TEST
							+ shopPicList.get(0).getShopPic()
							+ HttpUrl.PIC_SIZE_720))
					.setCallback(new UMShareListener() {
						@Override
						public void onResult(SHARE_MEDIA share_media) {
							ToastUtils.showToast(context,
									"分享成功");
						}

						@Override
						public void onError(SHARE_MEDIA share_media, Throwable throwable) {
							if(isNotInstalledError(throwable)){
								ToastUtils.showToast(context,
										"未安装微信");
							}else{
								ToastUtils.showToast(context,
										"分享失败,请重新尝试");
							}
							
						}

						@Override
						public void onCancel(SHARE_MEDIA share_media) {

						}
					}).share();
				} else {

					ToastUtils.showToast(context,
									getResources().getString(
											R.string.network_connect_error));
				}

			}
		});

		// In-app share to friends. It needs a token, otherwise it opens LoginActivity and leaves
		// the popup open. The spot is passed by bId under "h5url" with type "123".
		LinearLayout tv_3 = (LinearLayout) view.findViewById(R.id.tv_3);
		tv_3.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				if (!TextUtils.isEmpty(shared.getString("token", ""))) {

					if (isshare) {
						Intent intent = new Intent(context,
								ShareYQFriendActivity.class);
						Bundle bundle = new Bundle();
						bundle.putString("title", bShop.getShopName());
						bundle.putString("info", bShop.getShopIntro());
						bundle.putString("pic", HttpUrl.PIC_TEST
								+ shopPicList.get(0).getShopPic()
								+ HttpUrl.PIC_SIZE_720);
						bundle.putString("h5url", bId);
						bundle.putString("type", "123");
						intent.putExtras(bundle);
						startActivity(intent);
					} else {

						ToastUtils.showToast(context,
										getResources().getString(
												R.string.network_connect_error));
					}

					sharedPW.dismiss();
				} else {
					Intent intent = new Intent(getApplicationContext(),
							LoginActivity.class);
					startActivity(intent);
				}
			}
		});

		// Same pattern on SHARE_MEDIA.QQ, with its own "not installed" toast.
		LinearLayout qq_friend = (LinearLayout) view.findViewById(R.id.qq_friend);
		// 分享到QQ好友
		qq_friend.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				mm_ll.setBackgroundResource(R.color.transparent);
				sharedPW.dismiss();
				if (isshare) {
					new ShareAction(ScenicspotActivity.this)
							.setPlatform(SHARE_MEDIA.QQ)
							.withTitle(bShop.getShopName())
							.withText(bShop.getShopIntro())
							.withTargetUrl(shareUrl)
							.withMedia(new UMImage(ScenicspotActivity.this,
									HttpUrl.PIC_TEST
											+ shopPicList.get(0).getShopPic()
											+ HttpUrl.PIC_SIZE_720))
							.setCallback(new UMShareListener() {
						@Override
						public void onResult(SHARE_MEDIA share_media) {
							ToastUtils.showToast(context,
									"分享成功");
						}

						@Override
						public void onError(SHARE_MEDIA share_media, Throwable throwable) {
							if(isNotInstalledError(throwable)){
							ToastUtils.showToast(context,
									"未安装QQ");
							}else{
								ToastUtils.showToast(context,
										"分享失败,请重新尝试");
							}
							
						}

						@Override
						public void onCancel(SHARE_MEDIA share_media) {

						}
					}).share();
				} else {

					ToastUtils.showToast(context,
									getResources().getString(
											R.string.network_connect_error));
				}
			}
		});

		// Same pattern on SHARE_MEDIA.QZONE.
		LinearLayout qq_zone = (LinearLayout) view.findViewById(R.id.qq_zone);
		// 分享到QQ空间
		qq_zone.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				mm_ll.setBackgroundResource(R.color.transparent);
				sharedPW.dismiss();
				if (isshare) {
					new ShareAction(ScenicspotActivity.this)
					.setPlatform(SHARE_MEDIA.QZONE)
					.withTitle(bShop.getShopName())
					.withText(bShop.getShopIntro())
					.withTargetUrl(shareUrl)
					.withMedia(new UMImage(ScenicspotActivity.this,
							HttpUrl.PIC_TEST
							+ shopPicList.get(0).getShopPic()
							+ HttpUrl.PIC_SIZE_720))
					.setCallback(new UMShareListener() {
						@Override
						public void onResult(SHARE_MEDIA share_media) {
							ToastUtils.showToast(context,
									"分享成功");
						}

						@Override
						public void onError(SHARE_MEDIA share_media, Throwable throwable) {
							if(isNotInstalledError(throwable)){
								ToastUtils.showToast(context,
										"未安装QQ");
							}else{
								ToastUtils.showToast(context,
										"分享失败,请重新尝试");
							}
							
						}

						@Override
						public void onCancel(SHARE_MEDIA share_media) {

						}
					}).share();
				} else {

					ToastUtils.showToast(context,
									getResources().getString(
											R.string.network_connect_error));
				}
			}
		});

		// SHARE_MEDIA.SINA uses the 90-size picture. Every error gets the generic failure toast,
		// with no installation check.
		LinearLayout weibo = (LinearLayout) view.findViewById(R.id.weibo);
		// 分享到微博
		weibo.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				mm_ll.setBackgroundResource(R.color.transparent);
				sharedPW.dismiss();
				if (isshare) {

					System.out.println(HttpUrl.PIC_TEST
							+ shopPicList.get(0).getShopPic()
							+ HttpUrl.PIC_SIZE_90);
					new ShareAction(ScenicspotActivity.this)
					.setPlatform(SHARE_MEDIA.SINA)
					.withTitle(bShop.getShopName())
					.withText(bShop.getShopIntro())
					.withTargetUrl(shareUrl)
					.withMedia(new UMImage(ScenicspotActivity.this,
							HttpUrl.PIC_TEST
							+ shopPicList.get(0).getShopPic()
							+ HttpUrl.PIC_SIZE_90))
					.setCallback(new UMShareListener() {
						@Override
						public void onResult(SHARE_MEDIA share_media) {
							ToastUtils.showToast(context,
									"分享成功");
						}

						@Override
						public void onError(SHARE_MEDIA share_media, Throwable throwable) {
							ToastUtils.showToast(context,
									"分享失败,请重新尝试");
							
						}

						@Override
						public void onCancel(SHARE_MEDIA share_media) {

						}
					}).share();
				} else {

					ToastUtils.showToast(context,
									getResources().getString(
											R.string.network_connect_error));
				}

			}
		});

		LinearLayout copy_url = (LinearLayout) view.findViewById(R.id.copy_url);
		// 复制链接
		copy_url.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				// shareUrl stays null until a detail reply has been parsed, so the copy is refused
				// before then.
				if (shareUrl == null) {
					ToastUtils.showToast(context,
							getResources().getString(
									R.string.network_connect_error));
					return;
				}
				copy(shareUrl, context);
				ToastUtils.showToast(context, "已复制到粘贴板");
			}
		});

		TextView back = (TextView) view.findViewById(R.id.shared_back);
		// Tapping the backdrop or the back button closes the popup and clears the dim colour set
		// when the slide-in ends.
		mm_ll.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				mm_ll.setBackgroundResource(R.color.transparent);
				sharedPW.dismiss();
			}
		});

		back.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				mm_ll.setBackgroundResource(R.color.transparent);
				sharedPW.dismiss();
			}
		});

		// Full width, content height, focusable, with a transparent background drawable.
		sharedPW = new PopupWindow(this);
		int w = ViewGroup.LayoutParams.MATCH_PARENT;
		int h = ViewGroup.LayoutParams.WRAP_CONTENT;
		// 设置弹出窗体的布局
		sharedPW.setContentView(view);
		sharedPW.setWidth(w);
		sharedPW.setHeight(h);
		// 设置弹出窗体可点击
		sharedPW.setFocusable(true);
		// 实例化一个ColorDrawable颜色为透明
		ColorDrawable dw = new ColorDrawable(0x00000000);
		// 设置弹出窗体的背景
		sharedPW.setBackgroundDrawable(dw);

		// 更新popupwindow的状态
		sharedPW.update();
	}

	/**
	 * Uses the android.content ClipboardManager text API. The text is trimmed first, and callers
	 * must pass a non-null string.
	 */
	@SuppressLint("NewApi")
	private void copy(String content, Context context) {
		// 得到剪贴板管理器
		ClipboardManager cmb = (ClipboardManager) context
				.getSystemService(Context.CLIPBOARD_SERVICE);
		cmb.setText(content.trim());
	}

	private boolean isshare = false;

	/**
	 * Splits the error text on spaces or the full-width colon and reports true when the third
	 * token is "2008". Errors with fewer than three tokens return false.
	 */
	private boolean isNotInstalledError(Throwable throwable) {
		String[] parts = throwable.toString().split(" |：");
		return parts.length > 2 && parts[2].equals("2008");
	}

	/**
	 * Shows the popup at the bottom of R.id.main and slides fx_ll in with `in`. When that
	 * animation ends, initAnimation's listener darkens the backdrop.
	 */
	private void showSharedPW() {
		sharedPW.showAtLocation((View) findViewById(R.id.main), Gravity.BOTTOM, 0,
				0); // 设置layout在PopupWindow中显示的位置
		fx_ll.startAnimation(in);
	}

	Animation out;

	private int micImageIndex;
	private Drawable[] micImages;
	private Handler micImageHandler;

	// 显示新增消息
	public void getXGMessage(int l) {
		List<XGNotification> listXG = NotificationService
				.getInstance(this).getScrollData(1,
						NotificationService.getInstance(this).getCount(), "");
		for (int i = 0; i < listXG.size(); i++) {
			if (listXG.get(i).getClick() == 0) {
				isshow = true;
				break;
			}
		}

		// isshow is never cleared here, so once an unclicked notification has been seen the hint
		// stays on for later calls.
		if (isshow || loadConversationsWithRecentChat() > 0 || l > 0) {
			message_hint.setVisibility(View.VISIBLE);
		} else {
			message_hint.setVisibility(View.GONE);
		}
	}

	/**
	 * Returns 1 when any conversation that has messages also has unread ones, otherwise 0. The
	 * sort orders only the scan; the result does not depend on it.
	 */
	private int loadConversationsWithRecentChat() {
		// 获取所有会话帮头像和未读数量和聊天用户id
		Hashtable<String, EMConversation> conversations = EMChatManager
				.getInstance().getAllConversations();
		List<Pair<Long, EMConversation>> sortList = new ArrayList<Pair<Long, EMConversation>>();
		// The conversation table is locked while it is iterated, so other holders of the same lock
		// cannot change it during the copy.
		synchronized (conversations) {
			for (EMConversation conversation : conversations.values()) {
				if (conversation.getAllMessages().size() != 0) {
					sortList.add(new Pair<Long, EMConversation>(conversation
							.getLastMessage().getMsgTime(), conversation));
				}
			}
		}
		try {
			sortConversationByLastChatTime(sortList);
		} catch (Exception e) {
			e.printStackTrace();
		}

		for (Pair<Long, EMConversation> sortItem : sortList) {
			if (sortItem.second.getUnreadMsgCount() > 0) {
				return 1;
			}
		}
		return 0;
	}

	/**
	 * 根据最后一条消息的时间排序
	 * 
	 * @param conversationList 会话列表
	 */
	private void sortConversationByLastChatTime(
			List<Pair<Long, EMConversation>> conversationList) {
		Collections.sort(conversationList,
				new Comparator<Pair<Long, EMConversation>>() {
					@Override
					public int compare(final Pair<Long, EMConversation> con1,
							final Pair<Long, EMConversation> con2) {

						// Newest first. Times 200 and 100 put the 200 entry ahead. Long values are
						// compared with equals, because == on boxed values compares references.
						if (con1.first.equals(con2.first)) {
							return 0;
						} else if (con2.first > con1.first) {
							return 1;
						} else {
							return -1;
						}
					}

				});
	}

	private void initAnimation() {
		in = AnimationUtils.loadAnimation(this, R.anim.slide_in_bottom);

		jx = AnimationUtils.loadAnimation(this, R.anim.toumingdu);

		// When the panel's slide-in ends, the backdrop takes the transparent2 colour and fades
		// with jx. Every dismiss path sets it back to transparent.
		in.setAnimationListener(new Animation.AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {

			}

			@Override
			public void onAnimationRepeat(Animation animation) {

			}

			@Override
			public void onAnimationEnd(Animation animation) {
				mm_ll.setBackgroundResource(R.color.transparent2);
				mm_ll.startAnimation(jx);
			}
		});

	}

	/**
	 * Handles the chat SDK's new-message broadcast while the page is resumed.
	 */
	private class SecnBroadcastReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			// Stops the ordered broadcast from reaching lower-priority receivers, then refreshes
			// the stored user names and avatars.
			abortBroadcast();
			saveUser();
		}
	}

	// 保存用户
	private void saveUser() {
		// 获取所有会话帮头像和未读数量和聊天用户id
		Hashtable<String, EMConversation> conversations = EMChatManager
				.getInstance().getAllConversations();
		// For each conversation with messages, asks the server for the partner's nickname and
		// avatar, using the conversation's user name as "usercode". Each flag-1 reply saves the
		// user through us, vibrates and shows the message hint.
		final SharedPreferences shared = ChatApplication
				.getUserBInfoShared();

		synchronized (conversations) {
			for (EMConversation conversation : conversations.values()) {
				if (conversation.getAllMessages().size() != 0) {
					AsyncHttpClient client = new AsyncHttpClient();
					RequestParams params = ParamsUtil.getParams();

					// The Pair is built only to read the conversation's user name through second.
					params.put(
							"usercode",
							new Pair<Long, EMConversation>(conversation
									.getLastMessage().getMsgTime(),
									conversation).second.getUserName());
					params.put("token", shared.getString("token", ""));
					params.put("userId", shared.getString("userId", ""));
					client.setTimeout(20 * 1000);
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
										JSONObject datas = new JSONObject(
												new String(arg2));
										if (datas.getInt("flag") == 1) {
											// "userNick" must have at least three comma-separated
											// parts: the name, the avatar path and the id.
											String[] s = datas.getString(
													"userNick").split(",");
											String[] ts = s[0].split("&");
											String id = s[2];
											String name;
											// A name with "&" is rearranged, so "a&b" is saved as
											// "b@a". A name without "&" is kept as sent.
											if (ts.length > 1) {
												name = ts[1] + "@" + ts[0];
											} else {
												name = s[0];
											}

											String head;
											// Backslashes are stripped from the avatar path before
											// the base URL and 90-size suffix are added. For
											// example, "p\/x" becomes "p/x". An empty path or the
											// text "null" stores "null".
											if (!TextUtils.isEmpty(s[1])
													&& !"null".equals(s[1])) {
												head = HttpUrl.PIC_TEST
														+ s[1].replace("\\", "")
														+ HttpUrl.PIC_SIZE_90;
											} else {
												head = "null";
											}

											String u_id;
											// The server's userId is stored when present,
											// otherwise an empty string.
											if (datas.has("userId")) {
												u_id = datas.getString("userId");
											} else {
												u_id = "";
											}
											us.save(id, name, head, u_id);
											// 手机震动
											Vibrator vibrator = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
											// Vibrator pattern: wait 100 ms, vibrate 400, pause
											// 100, vibrate 400. Repeat index -1 plays it once.
											long[] pattern = { 100, 400, 100,
													400 };
											vibrator.vibrate(pattern, -1);

											message_hint
													.setVisibility(View.VISIBLE);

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
	 * Item of the nearby spots list. Gson fills it from the "list" array in circumScenicspot, and
	 * it goes to ZBJinDianAdapter. Every field is a string.
	 */
	public class ZBJinDian {
		private String shopPic, gradeName, coordX, coordY, distance, shopName,
				favornum, serviceTypeIds, serviceTypeNames, viewnum,
				peopleSpend, tagRecommend, isFavorites, shopType, bId;
		private String shortName;
		private String commnum; // 点评
		private String totalEvaluation;

		public ZBJinDian() {
			super();
		}

		public ZBJinDian(String shopPic, String gradeName, String coordX,
				String coordY, String distance, String shopName,
				String favornum, String serviceTypeIds,
				String serviceTypeNames, String viewnum, String peopleSpend,
				String tagRecommend, String isFavorites, String shopType, String bId,
				String shortName, String commnum, String totalEvaluation) {
			super();
			this.shopPic = shopPic;
			this.gradeName = gradeName;
			this.coordX = coordX;
			this.coordY = coordY;
			this.distance = distance;
			this.shopName = shopName;
			this.favornum = favornum;
			this.serviceTypeIds = serviceTypeIds;
			this.serviceTypeNames = serviceTypeNames;
			this.viewnum = viewnum;
			this.peopleSpend = peopleSpend;
			this.tagRecommend = tagRecommend;
			this.isFavorites = isFavorites;
			this.shopType = shopType;
			this.bId = bId;
			this.shortName = shortName;
			this.commnum = commnum;
			this.totalEvaluation = totalEvaluation;

		}

		public String getShopPic() {
			return shopPic;
		}

		public void setShopPic(String shopPic) {
			this.shopPic = shopPic;
		}

		public String getGradeName() {
			return gradeName;
		}

		public void setGradeName(String gradeName) {
			this.gradeName = gradeName;
		}

		public String getCoordX() {
			return coordX;
		}

		public void setCoordX(String coordX) {
			this.coordX = coordX;
		}

		public String getCoordY() {
			return coordY;
		}

		public void setCoordY(String coordY) {
			this.coordY = coordY;
		}

		public String getDistance() {
			return distance;
		}

		public void setDistance(String distance) {
			this.distance = distance;
		}

		public String getShopName() {
			return shopName;
		}

		public void setShopName(String shopName) {
			this.shopName = shopName;
		}

		public String getFavornum() {
			return favornum;
		}

		public void setFavornum(String favornum) {
			this.favornum = favornum;
		}

		public String getServiceTypeIds() {
			return serviceTypeIds;
		}

		public void setServiceTypeIds(String serviceTypeIds) {
			this.serviceTypeIds = serviceTypeIds;
		}

		public String getServiceTypeNames() {
			return serviceTypeNames;
		}

		public void setServiceTypeNames(String serviceTypeNames) {
			this.serviceTypeNames = serviceTypeNames;
		}

		public String getViewnum() {
			return viewnum;
		}

		public void setViewnum(String viewnum) {
			this.viewnum = viewnum;
		}

		public String getPeopleSpend() {
			return peopleSpend;
		}

		public void setPeopleSpend(String peopleSpend) {
			this.peopleSpend = peopleSpend;
		}

		public String getTagRecommend() {
			return tagRecommend;
		}

		public void setTagRecommend(String tagRecommend) {
			this.tagRecommend = tagRecommend;
		}

		public String getIsFavorites() {
			return isFavorites;
		}

		public void setIsFavorites(String isFavorites) {
			this.isFavorites = isFavorites;
		}

		public String getShopType() {
			return shopType;
		}

		public void setShopType(String shopType) {
			this.shopType = shopType;
		}

		public String getbId() {
			return bId;
		}

		public void setbId(String bId) {
			this.bId = bId;
		}

		public String getShortName() {
			return shortName;
		}

		public void setShortName(String shortName) {
			this.shortName = shortName;
		}

		public String getCommnum() {
			return commnum;
		}

		public void setCommnum(String commnum) {
			this.commnum = commnum;
		}

		public String getTotalEvaluation() {
			return totalEvaluation;
		}

		public void setTotalEvaluation(String totalEvaluation) {
			this.totalEvaluation = totalEvaluation;
		}

	}

	// 获取周边景点
	private void circumScenicspot() {
		// Requests page 1 of nearby spots around bShop's coordinates, ordered by distance, with
		// this bId. A non-empty list fills jingdian_gv, and an empty one hides the section. A flag
		// other than 1 leaves the section as it was.
		if (NetworkUtil.isPingInternet()) {
			RequestParams rq = ParamsUtil.getParams();
			rq.add("round", "1");
			rq.add("coordY", bShop.getCoordY());
			rq.add("coordX", bShop.getCoordX());
			rq.add("pageNumber", "1");
			rq.add("orderBy", "distance");
			rq.add("serviceTypeIds", "100");
			rq.add("isMain", "1");
			rq.add("bId", bId);

			AsyncHttpClient httpc = HttpClientUtil.getAsyncHttpClient();
			httpc.setTimeout(20*1000);
			httpc.post(HttpUrl.P_ZHOUBIAN, rq, new AsyncHttpResponseHandler() {
				@Override
				public void onSuccess(int arg0, Header[] arg1, byte[] arg2) {
					System.out.println(new String(arg2));
					try {
						JSONObject result = new JSONObject(new String(arg2));
						if (result.getInt("flag") == 1) {
							String datas = result.getString("datas");
							JSONObject ls = new JSONObject(datas);
							Gson gson = new Gson();
							List<ZBJinDian> list = gson.fromJson(
									ls.getString("list"),
									new TypeToken<List<ZBJinDian>>() {
									}.getType());
							// A null list from Gson is treated like an empty one and hides the
							// section.
							if (list != null && list.size() > 0) {
								ZBJinDianAdapter zb = new ZBJinDianAdapter(
										list, context, 1, vestin, handler, bId);
								jingdian_gv.setAdapter(zb);
							} else {
								zhoubian_ll.setVisibility(View.GONE);
							}
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}

				}

				@Override
				public void onFailure(int arg0, Header[] arg1, byte[] arg2,
						Throwable arg3) {
					// 销毁加载动画
					DiversityProgressDialog.hideDialogForLoading();
					ToastUtils.showToast(
									context,
									getResources()
											.getString(
													R.string.time_out));
				}

			});
		} else {
			DiversityProgressDialog.hideDialogForLoading();
			ToastUtils.showToast(this,
							getResources().getString(
									R.string.network_connect_error));
		}
	}

	/**
	 * isflag "1" sets a mark and "0" clears it. flagType "1" is the been-there mark on quguo_tv;
	 * "2" is the will-go-again mark on huizaiqu. Icon and field change only after a flag-1 reply,
	 * so a failed call leaves both unchanged.
	 */
	private void setVisitFlag(final String isflag, final String flagType) {
		if (NetworkUtil.isPingInternet()) {
			RequestParams rq = ParamsUtil.getParams();
			rq.add("isFlag", isflag);
			rq.add("flagType", flagType);
			rq.add("type", "1");
			rq.add("bId", bId);
			rq.add("userId", shared.getString("userId", ""));
			rq.add("token", shared.getString("token", ""));
			rq.add("termcode", shared.getString("termcode", ""));

			AsyncHttpClient httpc = HttpClientUtil.getAsyncHttpClient();
			httpc.setTimeout(20*1000);
			httpc.post(HttpUrl.P_QUGUO, rq, new AsyncHttpResponseHandler() {
				@Override
				public void onSuccess(int arg0, Header[] arg1, byte[] arg2) {
					System.out.println(new String(arg2));
					try {
						JSONObject result = new JSONObject(new String(arg2));
						if (result.getInt("flag") == 1) {

							// The strings are parsed back to numbers. flagType and isflag must be
							// numeric, or valueOf throws NumberFormatException, which the
							// JSONException catch does not handle.
							if (Integer.valueOf(flagType) == 1) {
								if (Integer.valueOf(isflag) == 0) {

									quguo_tv.setCompoundDrawablesWithIntrinsicBounds(
											0, R.drawable.quguo_ic, 0, 0);

									isBeenTo = 0;

								} else {

									quguo_tv.setCompoundDrawablesWithIntrinsicBounds(
											0, R.drawable.quguo_g, 0, 0);

									isBeenTo = 1;

								}
							}

							if (Integer.valueOf(flagType) == 2) {
								if (Integer.valueOf(isflag) == 0) {

									huizaiqu.setCompoundDrawablesWithIntrinsicBounds(
											0, R.drawable.zaiqu_ic, 0, 0);

									isWillGoTo = 0;

								} else {
									huizaiqu.setCompoundDrawablesWithIntrinsicBounds(
											0, R.drawable.huizaiqu_g, 0, 0);

									isWillGoTo = 1;

								}
							}
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}

				@Override
				public void onFailure(int arg0, Header[] arg1, byte[] arg2,
						Throwable arg3) {
					DiversityProgressDialog.hideDialogForLoading();
					ToastUtils.showToast(
									context,
									getResources()
											.getString(
													R.string.time_out));
				}
			});

		} else {

			DiversityProgressDialog.hideDialogForLoading();
			ToastUtils.showToast(this,
							getResources().getString(
									R.string.network_connect_error));
		}
	}

	/**
	 * Reads both visit marks for this shop and user, and sets isBeenTo, isWillGoTo and their icons
	 * from "datas". 0 selects the plain icon; any other value selects the marked one.
	 */
	private void queryF() {
		if (NetworkUtil.isPingInternet()) {
			RequestParams rq = ParamsUtil.getParams();
			rq.add("bId", bId);
			rq.add("token", shared.getString("token", ""));
			rq.add("userId", shared.getString("userId", ""));

			AsyncHttpClient httpc = HttpClientUtil.getAsyncHttpClient();
			httpc.setTimeout(20*1000);
			httpc.post(HttpUrl.QUERY_QUGUO, rq,
					new AsyncHttpResponseHandler() {
				@Override
				public void onSuccess(int arg0, Header[] arg1, byte[] arg2) {
					System.out.println(new String(arg2));
					try {
						JSONObject result = new JSONObject(new String(arg2));
						if (result.getInt("flag") == 1) {
							JSONObject data = new JSONObject(
									result.getString("datas"));
							isBeenTo = data.getInt("isBeenTo");
							isWillGoTo = data.getInt("isWillGoTo");

							if (isBeenTo == 0) {
								quguo_tv.setCompoundDrawablesWithIntrinsicBounds(
										0, R.drawable.quguo_ic, 0, 0);
							} else {
								quguo_tv.setCompoundDrawablesWithIntrinsicBounds(
										0, R.drawable.quguo_g, 0, 0);
							}

							if (isWillGoTo == 0) {
								huizaiqu.setCompoundDrawablesWithIntrinsicBounds(
										0, R.drawable.zaiqu_ic, 0, 0);
							} else {
								huizaiqu.setCompoundDrawablesWithIntrinsicBounds(
										0, R.drawable.huizaiqu_g, 0, 0);
							}
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}

				@Override
				public void onFailure(int arg0, Header[] arg1, byte[] arg2,
						Throwable arg3) {
					DiversityProgressDialog.hideDialogForLoading();
					ToastUtils.showToast(
									context,
									getResources()
											.getString(
													R.string.time_out));
				}
			});

		} else {

			DiversityProgressDialog.hideDialogForLoading();
			ToastUtils.showToast(this,
							getResources().getString(
									R.string.network_connect_error));
		}
	}

	/**
	 * Together these three place the tab indicator. initHoverPos sets bmpw and offset, and
	 * slideHover moves the indicator and records currIndex.
	 */
	private int bmpw = 0;// 头像动画图片宽度
	private int offset = 0;// 动画图片离左边的距离
	private int currIndex = 0;// 当前页卡编号

	/**
	 * Sizes the tab indicator to one shown tab. Shown tabs are counted first. With fewer than two,
	 * it retries every 400 ms until layout has shown them. Then the indicator width is the screen
	 * width divided by the count, with a quarter of that width as padding on each side.
	 */
	private void initHoverPos() {
		Log.e("TAG","getChildCount====="+select_rg_centre.getChildCount());
		childCount = 0;
		for (int j = 0; j < select_rg_centre.getChildCount(); j++) {
			if(select_rg_centre.getChildAt(j).isShown()){
				childCount++;
			}
		}
		Log.e("TAG",
				"getChildCount==" + childCount);
		if (childCount < 2) {
			select_rg_centre.postDelayed(new Runnable() {
				@Override
				public void run() {
					initHoverPos();
				}
			}, 400);

		} else {
			DisplayMetrics dm = new DisplayMetrics();
			getWindowManager().getDefaultDisplay().getMetrics(dm);

			int screenW = dm.widthPixels;

			// For example, 1080 px and three shown tabs give w = 360 and 90 px padding on each
			// side.
			int w = screenW / childCount;
			ViewGroup.LayoutParams para;
			para = user_hover.getLayoutParams();
			para.height = para.height;
			para.width = w;
			user_hover.setLayoutParams(para);
			user_hover.setPadding(w / 4, 0, w / 4, 0);
			bmpw = w;// 获取图片宽度
			// bmpw was just set to w, so the offset comes out 0 and the indicator starts at the
			// left edge.
			offset = (w - bmpw) / 2;// 计算偏移量
			Matrix matrix = new Matrix();
			matrix.postTranslate(offset, 0);
			user_hover.setImageMatrix(matrix);// 设置动画初始位置
		}
	}

	int childCount = 0;

	/**
	 * Moves the indicator from currIndex to tab arg0 with a 300 ms slide that stays at its end.
	 * Tab k sits at k times (2 * offset + bmpw). For example, with bmpw 360 and offset 0, moving
	 * from 0 to 2 slides from 0 to 720. Choosing the current tab plays nothing, but currIndex is
	 * always updated.
	 */
	private void slideHover(int arg0) {
		int one = offset * 2 + bmpw;// 页卡1 -> 页卡2 偏移量
		int two = one * 2;// 页卡1 -> 页卡3 偏移量
		int three = one * 3;
		Animation animation = new TranslateAnimation(0, 0, 0, 0);// 平移动画

		switch (arg0) {
		case 0:
			// Moves back to the first tab from any of the other three, ending at x = 0.
			if (currIndex == 1) {
				animation = getAnimation(one, 0, 0, 0);
				startHoverAnimation(animation);
			} else if (currIndex == 2) {
				animation = getAnimation(two, 0, 0, 0);
				startHoverAnimation(animation);
			} else if (currIndex == 3) {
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
			} else if (currIndex == 3) {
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
			} else if (currIndex == 3) {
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
			} else if (currIndex == 1) {
				animation = getAnimation(one, three, 0, 0);
				startHoverAnimation(animation);
			}
			break;
		}
		currIndex = arg0;// 记录当前 页卡 编号
	}

	/**
	 * 获取平移动画
	 */
	private Animation getAnimation(float fromXDelta, float toXDelta,
			float fromYDelta, float toYDelta) {
		return new TranslateAnimation(fromXDelta, toXDelta, fromYDelta,
				toYDelta);
	}

	/**
	 * 播放动画
	 */
	private void startHoverAnimation(Animation animation) {
		animation.setFillAfter(true);// 画面 停留在最后一帧
		animation.setDuration(300);// 动画持续时间 300毫秒
		user_hover.startAnimation(animation);// 播放动画
	}
}
