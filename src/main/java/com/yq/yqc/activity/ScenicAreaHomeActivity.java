/*
 * Shows the home screen of one scenic area identified by bId, which comes from the launching
 * intent's extras or from the query of a view URI. onCreate binds the views and starts independent
 * asynchronous POSTs for the main area record, the headline and the news list. The main record's
 * callback then uses the returned coordinates to start the map image, nearby-spot grid and
 * surrounding-area requests. onResume adds favourite, been-to/will-go and footprint queries, and
 * also registers the chat-message receiver that onPause removes. The callbacks write into shared
 * fields and views, and which sections end up visible decides how many tabs the sticky tab bar
 * shows. onScroll reads the offsets set in onWindowFocusChanged to recolour the title bar, pin or
 * unpin the tab bar and check the tab of the section in view, while slideHover moves the underline
 * between tab slots.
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
import android.text.Html;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.Pair;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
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
import com.squareup.picasso.Picasso;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.yq.chat.ChatApplication;
import com.yq.common.ParamsUtil;
import com.yq.yqc.MessageManageActivity;
import com.yq.yqc.R;
import com.yq.yqc.adapter.AttributionAdapter;
import com.yq.yqc.adapter.ManyLayoutAdapter;
import com.yq.yqc.adapter.QuYU_JingDianAdapter;
import com.yq.yqc.adapter.SelectScenicRemShopAdapter;
import com.yq.yqc.adapter.ZBJinDianAdapter;
import com.yq.yqc.adapter.ZuJiAdapter;
import com.yq.yqc.base.BaseActivity;
import com.yq.yqc.base.ViewAnimHolder;
import com.yq.yqc.bean.Attribution;
import com.yq.yqc.bean.Information;
import com.yq.yqc.bean.MPHeadline;
import com.yq.yqc.bean.MPHeadlinesPage;
import com.yq.yqc.bean.MineTrackBean;
import com.yq.yqc.bean.ScenicHomeBean;
import com.yq.yqc.bean.ScenicHomeRemShopBean;
import com.yq.yqc.bean.ScenicSpotBean;
import com.yq.yqc.bean.TuiJianBean_N;
import com.yq.yqc.bean.XGNotification;
import com.yq.yqc.dao.NotificationService;
import com.yq.yqc.dao.ReadMPService;
import com.yq.yqc.dao.UserListService;
import com.yq.yqc.net.HttpUrl;
import com.yq.yqc.utils.BaseListView;
import com.yq.yqc.utils.BilingualImmersionUtils;
import com.yq.yqc.utils.DateUtils;
import com.yq.yqc.utils.GsonUtil;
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

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 景区首页
 */
public class ScenicAreaHomeActivity extends BaseActivity implements View.OnClickListener, MyScrollView.OnScrollListener {
    /**
     * Static, so code outside this instance can post to it; it is created in initTopView. Any
     * message cancels every shown notification and reveals the unread badge, whatever the message
     * holds.
     */
    public static Handler scenicAreaHndler;
    private String TAG = "SelectScenicHomeActivity";
    /**
     * Set to false here and not read by the code shown; the expand and collapse state of the intro
     * is taken from the visibility of ll_group instead.
     */
    boolean shopIntro = false;
    private ImageView scenic_home_cover; // 风景图片
    private TextView scenic_home_shopName, scenic_home_picNum, phone, peopleSpend, shopHours, addres, playTime;
    private JustifyTextView scenic_home_shopIntro;

    private MyScrollView scrollView_areahome;
    private TextView scroll_back_iv, scroll_chat_iv;
    private ImageView message_hint, enshrine_tv;
    private TextView scroll_share_iv;
    private TextView comm_back_fw, share_iv_fw, huizaiqu, quguo_tv;
    ImageView comm_collec_fw;
    FrameLayout chat_fl_fw;
    private LinearLayout ll_group, zuji_ll, select_ll_2, select_ll, contain_jd, zhoubian_jingqu, zixun_ll,
            zixun_mun_ll, gengduo_ll;
    LinearLayout gsd_ll, ll;

    private ImageView user_hover;
    private RelativeLayout bottom_ll, gengduo_rl, scroll_title_rl, toutiao_ll;
    private View scroll_title_fgx, toutiao_fg, mm_ll;

    private LinearLayout imageView2, imageView3, imageView4, imageView5, fx_ll, height_ll_1, secicarea_ll_1;
    private FrameLayout loading_ll, netwoek_error_tv;
    private View select_fgx;
    private ImageView yun_1, yun_2, yun_3, loading_sun, scenicspot_map;
    /**
     * The four sun frames of the loading animation; micImageHandler steps through them in a cycle.
     */
    private Drawable[] micImages;
    /**
     * Each message advances the loading-sun frame index i by one and wraps it back to 0 after the
     * last frame. The messages are posted by Loading, which receives this handler in initView.
     */
    private Handler micImageHandler;
    NotificationManager nm;

    /**
     * Replaced by the bean parsed from the main record's datas. Until that response arrives it
     * holds the empty bean created in onCreate.
     */
    private ScenicHomeBean homeBean;
    private TextView toutiao_notic_time, toutiao_notic_content, j_back, quanbu_jd, url_tv, baidu_tv,
            zixun_mun_tv, scenicarea_zj;
    TextView cat;

    /**
     * Area record from the main response and the source of every info row, share payload and
     * navigation extra. It stays null until the first successful load, which is why the share
     * buttons and setBundle check it before use.
     */
    private ScenicHomeBean.BScenicArea bScenicArea;
    private BaseListView zixun_lv;
    BaseListView sclist;
    private SourcePanel jq_jingdian_gv, jingqu_gv;

    LinearLayout l1, l2, l3, l4, l5, l6, l7, biaoqian_ll;
    RadioButton js_rb, zj_rb, zx_rb, zb_rb;
    /**
     * shareUrl is filled from every main-info response, including ones whose flag is not 1. cityId
     * comes from the intent and is compared in setVPAdapter, so a tap on the page of that same
     * city or country closes this screen instead of opening a new one.
     */
    private String shareUrl, cityId;
    RadioGroup select_rg_centre;
    Animation in, jx, out;
    /**
     * sharedPW is the bottom share sheet built once in initSharedWindow. selectScenic is the
     * phone-number popup rebuilt by initPopupWindow after each main-info load.
     */
    private PopupWindow sharedPW, selectScenic;
    private List<ScenicHomeBean.ShopPicList> shopPicList;
    private List<ScenicHomeRemShopBean> remShops;
    private SelectScenicRemShopAdapter remAdapter;
    private SharedPreferences shared;
    /**
     * Last scroll offset given to onScroll. The favourite callbacks use it to choose between the
     * light and dark outline icon when the area is not collected.
     */
    int scrollY;

    private Context context;
    private String bId, relabId;
    /**
     * Set to false when a connectivity check fails, either in getScenicAreaInfo or in setBundle.
     * From then on, every share button except copy-link shows the network-error toast instead of
     * sharing.
     */
    private boolean isshare = true;
    /**
     * Written only by statusHandler from messages whose what is 6. Together with canStartViewAnim
     * it stops a second favourite animation from starting while one is still running.
     */
    boolean isViewAnimFinish = true;
    boolean isshow = false;
    /**
     * Index into micImages for the loading-sun frame. It lives on the activity, so it keeps its
     * value across handler messages.
     */
    private int i = 0;

    // 显示动画使用的布局
    boolean canStartViewAnim = true;
    /**
     * Plays the scale animation on the favourite icon in setFavoer and is given statusHandler to
     * report through.
     */
    ViewAnimHolder viewAnimHolder = null;

    /**
     * Handles the four buttons of the title bar: back, favourite, share and chat. The favourite
     * action is chosen from the current isCollect value: 1 sends the delete request, 0 sends the
     * add request, and any other value does nothing. Without a stored token the user is sent to
     * login instead.
     */
    View.OnClickListener topViewOnclieck = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.scroll_back_iv:
                    finish();
                    break;
                case R.id.enshrine_tv:
                    // shared is only assigned late in onCreate, but this listener runs on a user
                    // click, which comes after onCreate has finished.
                    String token = shared.getString("token", "");
                    if (!TextUtils.isEmpty(token)) {
                        // 收藏和取消收藏逻辑
                        if (isCollect == 1) {
                            // bId is passed both as the scenic id and as the shop id, because on
                            // this screen the scenic area itself is the item being favourited.
                            setFavoer(isCollect, v, HttpUrl.P_LOGIN_DELETE_FAVORITES_2, bId, bId,
                                    HttpUrl.FAVOER_TYPE_SCENIC);
                        } else if (isCollect == 0) {
                            setFavoer(isCollect, v, HttpUrl.P_LOGIN_SET_FAVOER_2, bId, bId,
                                    HttpUrl.FAVOER_TYPE_SCENIC);
                        }
                    } else {
                        // 到登录界面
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

            }
        }
    };
    /**
     * 1 means favourited and 0 means not. It is set from the server by getPFavoritesIsNull and
     * flipped by a successful setFavoer response. onScroll leaves the favourite icon alone while
     * this is 1, so the filled icon survives scrolling.
     */
    int isCollect = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The layout must be set before any findViewById call in initTopView, initView or psotMP,
        // or those lookups return null.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_scenic_home);
        context = this;
        homeBean = new ScenicHomeBean();
        zjList = new ArrayList<>();
        shopPicList = new ArrayList<>();
        headLiens = new ArrayList<>();

        viewAnimHolder = new ViewAnimHolder();


        // sw is the width available for a row of tags: the screen width minus dimen_40px on each
        // side. For example, on a 1080 px screen with dimen_40px at 40 px, sw is 1080 − 80 = 1000.
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        int screenW = dm.widthPixels;
        sw = screenW - (int) (getResources().getDimension(R.dimen.dimen_40px) * 2f);


        // A view action (a deep link) carries only bId in its query string. relabId, vestin and
        // cityId then stay null, so the main request sends a null relabId and a tap on a city page
        // never matches cityId.
        Intent intent = getIntent();
        String action = intent.getAction();
        // Any action other than ACTION_VIEW, including no action at all, reads all four values
        // from the extras.
        if (Intent.ACTION_VIEW.equals(action)) {
            Uri uri = intent.getData();
            if (uri != null) {
                bId = uri.getQueryParameter("bId");
            }
        } else {
            bId = intent.getStringExtra("bId");
            relabId = intent.getStringExtra("relabId");
            vestin = intent.getStringExtra("vestin");
            cityId = intent.getStringExtra("cityId");
        }
        // Any message makes this screen finish. The handler is passed to the spot adapters in
        // getDestinationShopList and zhoubain.
        handler = new Handler() {
            public void handleMessage(Message mess) {
                finish();
            }
        };
        // initTopView runs before initView because onScroll, which initView registers, relies on
        // the tab-bar views that initTopView looks up.
        initTopView();
        initView();
        // The request is started before shared, bShop and us are assigned. This works because the
        // response callback, which uses shared and bShop, runs later on the main thread.
        getScenicAreaInfo(HttpUrl.P_NOT_GET_MAIN_SCENICAREA);
        getHeadlines();
        BilingualImmersionUtils.systemUiHideStatus(this, getResources().getColor(R.color.status_color1));
        bShop = new ScenicSpotBean.BShop();
        shared = context.getSharedPreferences("userInfo", Context.MODE_PRIVATE);
        initSharedWindow();
        initAnimation();
        us = UserListService.getInstance(context);
        // ZuJiAdapter receives this handler. Any message makes it refresh the current footprint
        // adapter, so h must not be triggered before getZuJi has created sadapter.
        h = new Handler() {
            public void handleMessage(Message mess) {

                sadapter.notifyDataSetChanged();

            }
        };

        // psotMP binds the news section views and then starts the news request. The zixun_ll and
        // zx_rb fields stay null until this line runs.
        psotMP();
    }

    /**
     * Loads the main record of the area and fills the header, info rows, tags, attribution pager
     * and phone dialog, and starts the follow-up requests that need the area's coordinates. While
     * the request is running, only the loading view is shown. With no connection the error panel
     * is shown and sharing is turned off.
     */
    private void getScenicAreaInfo(String url) {
        if (NetworkUtil.isPingInternet()) {
            loading_ll.setVisibility(View.VISIBLE);
            bottom_ll.setVisibility(View.GONE);
            scrollView_areahome.setVisibility(View.GONE);
            secicarea_ll_1.setVisibility(View.GONE);
            netwoek_error_tv.setVisibility(View.GONE);

            // The request's user fields come from the chat application's user preferences, not
            // from the userInfo preferences held in shared.
            SharedPreferences sp = ChatApplication.getUserBInfoShared();
            AsyncHttpClient httpc = HttpClientUtil.getAsyncHttpClient();
            RequestParams params = ParamsUtil.getParams();
            params.put("bId", bId);
            params.add("termcode", sp.getString("termcode", ""));
            params.add("userId", sp.getString("userId", ""));
            params.add("relabId", relabId);
            httpc.post(url, params, new AsyncHttpResponseHandler() {
                @Override
                public void onSuccess(int arg0, Header[] arg1, byte[] arg2) {
                    try {
                        // The whole response is decoded with the platform default charset.
                        JSONObject result = new JSONObject(new String(arg2));
                        int flag = result.getInt("flag");
                        // Read before the flag check, so every response must carry shareUrl.
                        // Without it, getString throws a JSONException, the catch logs it, and the
                        // lines that hide the loading view never run.
                        shareUrl = result.getString("shareUrl");
                        // Any flag other than 1 is passed to LoginUtil.valiIntfPermission, and the
                        // content views are still revealed further down.
                        if (1 == flag) {
                            String datas = result.getString("datas");
                            // 解析所属城市
                            JSONObject linkCity = new JSONObject(datas);
                            // linkCity is a JSON string nested inside datas, so datas is parsed
                            // twice: once by hand for this field and once by Gson for the whole
                            // bean.
                            Attribution a = GsonUtil.gsonToBean(linkCity.getString("linkCity"), Attribution.class);
                            setVPAdapter(a);

                            // 解析头图
                            homeBean = GsonUtil.gsonToBean(datas, ScenicHomeBean.class);
                            // getShopPicList() must be non-null in the response, because its list
                            // is read at once.
                            bScenicArea = homeBean.getbScenicArea();
                            shopPicList = homeBean.getShopPicList().getList();
                            // 获取商家图片集合
                            getBShopPic();
                            // setDataShow must run after shopPicList and bScenicArea are assigned,
                            // since it reads both.
                            setDataShow();
                            // The arguments go in as (coordY, coordX). getMapImage names its
                            // parameters (y, x) and writes the marker as x,y, so the map URL ends
                            // up as coordX,coordY.
                            getMapImage(bScenicArea.getCoordY(), bScenicArea.getCoordX());
                            getDestinationShopList(bScenicArea.getCoordX(), bScenicArea.getCoordY());
                            zhoubain(bScenicArea.getCoordX(), bScenicArea.getCoordY());
                            // bShop is what the map screen receives when the map is tapped. Its
                            // phone is copied only when l5 is shown below, and initPopupWindow
                            // later reads that phone.
                            bShop.setCoordY(bScenicArea.getCoordY());
                            bShop.setCoordX(bScenicArea.getCoordX());
                            bShop.setShopName(bScenicArea.getShopName());
                            bShop.setAddress(bScenicArea.getAddress());
                            bShop.setScenicAreaName(bScenicArea.getShopName());
                            // Each info row l1 to l7 is hidden when its value is empty or is the
                            // literal text "null". This covers server nulls that reached the bean
                            // as text.
                            if (!TextUtils.isEmpty(bScenicArea.getAddress())
                                    && !TextUtils.equals(bScenicArea.getAddress(), "null")) {
                                l1.setVisibility(View.VISIBLE);
                                addres.setText(bScenicArea.getAddress().trim());
                            } else {
                                l1.setVisibility(View.GONE);
                            }
                            if (!TextUtils.isEmpty(bScenicArea.getPlayTime())
                                    && !TextUtils.equals(bScenicArea.getPlayTime(), "null")) {
                                l2.setVisibility(View.VISIBLE);
                                playTime.setText(bScenicArea.getPlayTime().trim());
                            } else {
                                l2.setVisibility(View.GONE);
                            }
                            if (!TextUtils.isEmpty(bScenicArea.getTicket())
                                    && !TextUtils.equals(bScenicArea.getTicket(), "null")) {
                                l3.setVisibility(View.VISIBLE);
                                peopleSpend.setText(bScenicArea.getTicket().trim());
                            } else {
                                l3.setVisibility(View.GONE);
                            }
                            if (!TextUtils.isEmpty(bScenicArea.getOpenHours())
                                    && !TextUtils.equals(bScenicArea.getOpenHours(), "null")) {
                                l4.setVisibility(View.VISIBLE);
                                shopHours.setText(bScenicArea.getOpenHours().trim());
                            } else {
                                l4.setVisibility(View.GONE);
                            }

                            if (!TextUtils.isEmpty(bScenicArea.getPhone())
                                    && !TextUtils.equals(bScenicArea.getPhone(), "null")) {
                                l5.setVisibility(View.VISIBLE);
                                phone.setText(bScenicArea.getPhone().trim());
                                bShop.setPhone(bScenicArea.getPhone().trim());
                            } else {
                                l5.setVisibility(View.GONE);
                            }

                            if (!TextUtils.isEmpty(bScenicArea.getWebsite())
                                    && !TextUtils.equals(bScenicArea.getWebsite(), "null")) {
                                l6.setVisibility(View.VISIBLE);
                                url_tv.setText(bScenicArea.getWebsite());
                            } else {
                                l6.setVisibility(View.GONE);
                            }
                            if (!TextUtils.isEmpty(bScenicArea.getTips())
                                    && !TextUtils.equals(bScenicArea.getTips(), "null")) {
                                l7.setVisibility(View.VISIBLE);
                                baidu_tv.setText(bScenicArea.getTips().trim());
                            } else {
                                l7.setVisibility(View.GONE);
                            }

                            // The tag rows are rebuilt from scratch. removeAllViews drops the rows
                            // of any earlier load before new ones are added.
                            biaoqian_ll = (LinearLayout) findViewById(R.id.biaoqian_ll);
                            biaoqian_ll.removeAllViews();
                            LinearLayout ll = null;
                            int len = 0;
                            // Only null hides the tags. An empty string splits into one empty
                            // element, so one empty tag is drawn and the section stays visible.
                            if (bScenicArea.getScenicAreaTags() != null) {
                                // Wraps tags into rows. len adds up each tag's measured width plus
                                // 20 px of horizontal margin; while it stays below sw the tag
                                // joins the current row, otherwise a new row is started. For
                                // example, with sw = 1000 and widths 300, 400 and 350, len goes
                                // 320, then 740 (same row), then 1110, so the third tag opens row
                                // 2 and len becomes 370.
                                String[] li = bScenicArea.getScenicAreaTags().split(",");
                                for (int i = 0; i < li.length; i++) {
                                    // The first row is created lazily, so an area with no tags
                                    // never adds an empty row.
                                    if (ll == null) {
                                        ll = new LinearLayout(context);
                                        LinearLayout.LayoutParams lp = new LinearLayout
                                                .LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                                        ll.setOrientation(LinearLayout.HORIZONTAL);
                                        ll.setGravity(Gravity.CENTER);
                                        ll.setPadding(0, 10, 0, 10);
                                        ll.setLayoutParams(lp);
                                        biaoqian_ll.addView(ll);
                                    }


                                    TextView textview = (TextView) LayoutInflater.from(context).inflate(R.layout.biaoqian_textview, null);
                                    textview.setText(li[i]);

                                    // 测量标签的自适应宽高
                                    int w = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
                                    // This local h shadows the handler field h for the rest of the
                                    // loop body.
                                    int h = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
                                    // Measuring with UNSPECIFIED specs gives the tag its natural
                                    // size before it is attached, so it can be counted toward the
                                    // row width before being placed.
                                    textview.measure(w, h);

                                    // The layout params fix the tag at its measured size, so the
                                    // LinearLayout row does not stretch or squeeze it.
                                    LinearLayout.LayoutParams par = new LinearLayout.LayoutParams(textview.getMeasuredWidth(), textview.getMeasuredHeight());
                                    par.setMargins(10, 0, 10, 0);
                                    textview.setLayoutParams(par);

                                    int width = textview.getMeasuredWidth();
                                    // The 20 matches the two 10 px side margins set just above.
                                    len = len + width + 20;

                                    //判断len 和可用宽度的关系，如果小于可用宽度说明还能放得下
                                    //如果大于，则说明放不下了，应该把这个textView放到新建的ll中。
                                    if (len < sw) {
                                        // A strict check: a row whose total equals sw exactly
                                        // already overflows and starts a new row.
                                        ll.addView(textview);
                                    } else {
                                        // A tag wider than sw by itself still goes into a new row,
                                        // and that row then overflows.
                                        ll = new LinearLayout(context);
                                        LinearLayout.LayoutParams lp = new LinearLayout
                                                .LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                                        ll.setOrientation(LinearLayout.HORIZONTAL);
                                        ll.setGravity(Gravity.CENTER);
                                        ll.setPadding(0, 10, 0, 10);
                                        ll.setLayoutParams(lp);
                                        biaoqian_ll.addView(ll);
                                        ll.addView(textview);

                                        // The new row starts its count with only the tag just
                                        // placed.
                                        len = 0;
                                        len = len + width + 20;
                                    }
                                }
                                biaoqian_ll.setVisibility(View.VISIBLE);
                            } else {
                                biaoqian_ll.setVisibility(View.GONE);
                            }
                        } else {
                            // LoginUtil handles the non-success flag; what it does with it is
                            // decided inside that helper.
                            LoginUtil.valiIntfPermission(context, result);
                        }
                        // The content is revealed whatever the flag was, so an area that failed to
                        // load shows its empty views rather than the loading animation.
                        loading_ll.setVisibility(View.GONE);
                        bottom_ll.setVisibility(View.VISIBLE);
                        scrollView_areahome.setVisibility(View.VISIBLE);
                        secicarea_ll_1.setVisibility(View.VISIBLE);
                        netwoek_error_tv.setVisibility(View.GONE);

                        // Builds the phone-number popup from bShop's phone, so this line must stay
                        // after the phone is copied into bShop above.
                        initPopupWindow();
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onFailure(int arg0, Header[] arg1, byte[] arg2, Throwable arg3) {
                    // On a failed request the error panel replaces the loading view, but bottom_ll
                    // and the scroll view stay hidden.
                    loading_ll.setVisibility(View.GONE);
                    netwoek_error_tv.setVisibility(View.VISIBLE);
                    ToastUtils.showToast(context, getResources().getString(R.string.time_out));
                }
            });
        } else {
            // The offline branch does not touch loading_ll or bottom_ll. Their visibility stays
            // whatever the layout gives them.
            scrollView_areahome.setVisibility(View.GONE);
            secicarea_ll_1.setVisibility(View.GONE);
            netwoek_error_tv.setVisibility(View.VISIBLE);
            ToastUtils.showToast(this, getResources().getString(R.string.network_connect_error));
            // Sharing remains disabled for the rest of this screen's life; nothing shown sets
            // isshare back to true.
            isshare = false;
        }
    }

    /**
     * Builds the attribution pager: one page for the city and a second page for the country when
     * countryName is present. A missing city hides the whole section. Each page either closes this
     * screen or opens the destination screen for its place.
     */
    private void setVPAdapter(Attribution a) {
        if (a.getCity() != null) {
            if (a.getCity() != null) {
                gsd_ll.setVisibility(View.VISIBLE);
                // A new list is made on each call and is also kept in lv, which the page listener
                // reads to decide whether there are two dots to update.
                lv = new ArrayList<>();
                View view = LayoutInflater.from(context).inflate(R.layout.attribution_item, null);
                ImageView attribution_iv = (ImageView) view.findViewById(R.id.attribution_iv);
                TextView attribution_tv = (TextView) view.findViewById(R.id.attribution_tv);
                attribution_tv.setText(a.getCityName());
                Picasso.with(context).load(HttpUrl.PIC_TEST + a.getCityPic() + HttpUrl.PIC_SIZE_720)
                        .placeholder(R.drawable.scenic_pic_no).error(R.drawable.scenic_pic_no).into(attribution_iv);
                view.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View arg0) {
                        // When this area was opened from the page of this same city, going back is
                        // enough, so the activity finishes instead of stacking another destination
                        // screen.
                        if (TextUtils.equals(cityId, a.getCity())) {
                            finish();
                        } else {
                            Intent intent = new Intent(context, WhitherSecondaryActivity.class);
                            intent.putExtra("cityId", a.getCity());
                            intent.putExtra("cityName", a.getCityName());
                            intent.putExtra("isRefresh", true);
                            intent.putExtra("showDialog", true);
                            // The country page sends the same extras, with the country id placed
                            // in the cityId key.
                            intent.putExtra("sourceType", "4");
                            context.startActivity(intent);
                        }
                    }
                });
                lv.add(view);

                // The dots are shown only when a country page exists, because with a single page
                // there is nothing to page between.
                if (a.getCountryName() != null) {
                    View view_2 = LayoutInflater.from(context).inflate(R.layout.attribution_item, null);
                    ImageView attribution_iv_2 = (ImageView) view_2.findViewById(R.id.attribution_iv);
                    TextView attribution_tv_2 = (TextView) view_2.findViewById(R.id.attribution_tv);
                    attribution_tv_2.setText(a.getCountryName());
                    Picasso.with(context).load(HttpUrl.PIC_TEST + a.getCountryPic() + HttpUrl.PIC_SIZE_720)
                            .placeholder(R.drawable.scenic_pic_no).error(R.drawable.scenic_pic_no)
                            .into(attribution_iv_2);
                    view_2.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View arg0) {
                            if (TextUtils.equals(cityId, a.getCountry())) {
                                finish();
                            } else {
                                Intent intent = new Intent(context, WhitherSecondaryActivity.class);
                                intent.putExtra("cityId", a.getCountry());
                                intent.putExtra("cityName", a.getCountryName());
                                intent.putExtra("isRefresh", true);
                                intent.putExtra("showDialog", true);
                                intent.putExtra("sourceType", "4");
                                context.startActivity(intent);
                            }
                        }
                    });
                    lv.add(view_2);
                    // The dot drawables are left as the layout defines them until the first page
                    // change.
                    dot_1.setVisibility(View.VISIBLE);
                    dot_2.setVisibility(View.VISIBLE);
                } else {
                    dot_1.setVisibility(View.GONE);
                    dot_2.setVisibility(View.GONE);
                }
                // addOnPageChangeListener adds to the listeners rather than replacing them, so
                // every extra main-info load adds another listener to this pager.
                gsd_vp.setAdapter(new AttributionAdapter(lv, context, a));
                gsd_vp.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

                    @Override
                    public void onPageSelected(int index) {

                        // Page 0 highlights dot_1 and page 1 highlights dot_2. With only one page
                        // this does nothing.
                        if (lv.size() >= 2) {
                            if (index == 0) {
                                // 标记变化原点
                                dot_1.setBackgroundResource(R.drawable.start_focus_new_1);
                                dot_2.setBackgroundResource(R.drawable.start_nofocus_new);
                            } else if (index == 1) {
                                dot_1.setBackgroundResource(R.drawable.start_nofocus_new);
                                dot_2.setBackgroundResource(R.drawable.start_focus_new_1);
                            }
                        }
                    }

                    @Override
                    public void onPageScrolled(int position, float arg1, int arg2) {

                    }

                    @Override
                    public void onPageScrollStateChanged(int value) {

                    }

                });
            }
        } else {
            gsd_ll.setVisibility(View.GONE);
        }

    }

    /**
     * 获取当前商家附近的商家
     */
    private void getMainRemShop(String url) {
        // Posts bId and keeps the returned nearby shops in remShops. setListDataShoe runs only
        // when the list is non-empty, and a failure is ignored silently.
        AsyncHttpClient httpc = HttpClientUtil.getAsyncHttpClient();
        RequestParams params = ParamsUtil.getParams();
        params.put("bId", bId);
        httpc.post(url, params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int arg0, Header[] arg1, byte[] arg2) {
                try {
                    JSONObject result = new JSONObject(new String(arg2));
                    int flag = result.getInt("flag");

                    if (1 == flag) {
                        String datas = result.getString("datas");
                        // gsonToList takes a TypeToken type so that Gson can build a typed
                        // List<ScenicHomeRemShopBean> despite erasure.
                        remShops = GsonUtil.gsonToList(datas, new TypeToken<List<ScenicHomeRemShopBean>>() {
                        }.getType());

                        if (remShops != null && remShops.size() > 0) {
                            setListDataShoe();
                        }
                    } else {
                        LoginUtil.valiIntfPermission(context, result);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int arg0, Header[] arg1, byte[] arg2, Throwable arg3) {

            }
        });
    }

    /**
     * Fills the header with the first photo as cover, the area name, the photo count and the
     * intro, which is rendered from HTML.
     */
    private void setDataShow() {

        String shopPic = null;
        // The cover is the first photo in the list. With an empty list, or a photo path that is
        // empty or the text "null", the city_pic_no drawable is used instead.
        if (shopPicList != null && shopPicList.size() > 0) {
            shopPic = shopPicList.get(0).getShopPic();
        }
        // The full image URL is PIC_TEST + path + PIC_SIZE_720, the same pattern used for the
        // share image.
        if (!TextUtils.isEmpty(shopPic) && !TextUtils.equals("null", shopPic)) {
            BitmapUtils bitmapUtils = new BitmapUtils(context);
            bitmapUtils.configDefaultLoadingImage(R.drawable.city_pic_no);
            bitmapUtils.configDefaultLoadFailedImage(R.drawable.city_pic_no);
            bitmapUtils.display(scenic_home_cover, HttpUrl.PIC_TEST + shopPic + HttpUrl.PIC_SIZE_720);
        } else {
            scenic_home_cover.setImageResource(R.drawable.city_pic_no);
        }

        scenic_home_shopName.setText(TextUtils.isEmpty(bScenicArea.getShopName()) ? "" : bScenicArea.getShopName()
                .trim());

        // The count comes from totalRow, the server's total, not from the size of the page list.
        // With 0 or fewer the label is made INVISIBLE, not GONE, so it still takes its space in
        // the layout.
        if (homeBean.getShopPicList().getTotalRow() <= 0) {
            scenic_home_picNum.setVisibility(View.INVISIBLE);
        } else {
            scenic_home_picNum.setVisibility(View.VISIBLE);
            scenic_home_picNum.setText(homeBean.getShopPicList().getTotalRow() + "张照片");
        }

        // Html.fromHtml receives getShopIntro() as it is; a null intro here is not checked.
        scenic_home_shopIntro.setText(Html.fromHtml(bScenicArea.getShopIntro()));
    }

    /**
     * Creates the adapter for the nearby shops loaded by getMainRemShop; the adapter is kept in
     * remAdapter and is not bound to any view in the code shown.
     */
    private void setListDataShoe() {
        remAdapter = new SelectScenicRemShopAdapter(remShops, context, null);

    }

    /**
     * Binds the title bar and the tab bar. It also clears every notification on entry and creates
     * the static scenicAreaHndler, which can re-show the unread badge.
     */
    private void initTopView() {
        scroll_back_iv = (TextView) findViewById(R.id.scroll_back_iv);
        scroll_back_iv.setOnClickListener(topViewOnclieck);
        enshrine_tv = (ImageView) findViewById(R.id.enshrine_tv);
        enshrine_tv.setOnClickListener(topViewOnclieck);
        scroll_share_iv = (TextView) findViewById(R.id.scroll_share_iv);
        scroll_share_iv.setOnClickListener(topViewOnclieck);
        scroll_chat_iv = (TextView) findViewById(R.id.scroll_chat_iv);
        scroll_chat_iv.setOnClickListener(topViewOnclieck);
        message_hint = (ImageView) findViewById(R.id.message_hint);

        scroll_title_fgx = findViewById(R.id.scroll_title_fgx);
        scroll_title_rl = (RelativeLayout) findViewById(R.id.scroll_title_rl);
        message_hint = (ImageView) findViewById(R.id.message_hint);
        // Every notification of the app is cleared when the screen opens, not only ones about this
        // area.
        nm = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        nm.cancelAll();
        // Assigned on every onCreate, so the static field points at the latest instance of this
        // screen, whose views it changes.
        scenicAreaHndler = new Handler() {
            public void handleMessage(Message mess) {
                super.handleMessage(mess);
                nm.cancelAll();
                message_hint.setVisibility(View.VISIBLE);
            }
        };
        // 滑动条
        user_hover = (ImageView) findViewById(R.id.user_hover);
        select_rg_centre = (RadioGroup) findViewById(R.id.select_rg_centre);
        select_fgx = findViewById(R.id.select_fgx);
        js_rb = (RadioButton) findViewById(R.id.js_rb);
        zj_rb = (RadioButton) findViewById(R.id.zj_rb);
        zx_rb = (RadioButton) findViewById(R.id.zx_rb);
        zb_rb = (RadioButton) findViewById(R.id.zb_rb);

        // The tabs use this activity's onClick rather than RadioGroup's checked listener. This way
        // a tap scrolls even when the tab is already checked.
        js_rb.setOnClickListener(this);
        zj_rb.setOnClickListener(this);
        zx_rb.setOnClickListener(this);
        zb_rb.setOnClickListener(this);

        select_ll = (LinearLayout) findViewById(R.id.select_ll);
        select_ll_2 = (LinearLayout) findViewById(R.id.select_ll_2);
        height_ll_1 = (LinearLayout) findViewById(R.id.height_ll_1);
        // 默认选中第一项
        js_rb.setChecked(true);
    }

    /**
     * Shows the unread badge when any stored push notification has click == 0, when any chat
     * conversation has unread messages, or when l is positive. onResume passes the stored
     * "friends" count as l.
     */
    public void getXGMessage(int l) {
        // A single page starting at 1, sized to the total count, returns every stored notification
        // in one call.
        List<XGNotification> listXG = NotificationService.getInstance(this).getScrollData(1,
                NotificationService.getInstance(this).getCount(), "");
        isshow = false;
        // Stops at the first unclicked notification; isshow is reset to false first, so a previous
        // true does not carry over.
        for (int i = 0; i < listXG.size(); i++) {
            if (listXG.get(i).getClick() == 0) {
                isshow = true;
                break;
            }
        }
        // The chat check runs only when no unclicked notification was found, because ||
        // short-circuits.
        if (isshow || loadConversationsWithRecentChat() > 0 || l > 0)
            message_hint.setVisibility(View.VISIBLE);
        else
            message_hint.setVisibility(View.GONE);
    }

    /**
     * Returns 1 as soon as a conversation with at least one message has unread messages, otherwise
     * 0. Conversations with no messages are skipped before sorting, since they have no last
     * message to read a time from.
     */
    private int loadConversationsWithRecentChat() {
        Hashtable<String, EMConversation> conversations = EMChatManager.getInstance().getAllConversations();
        List<Pair<Long, EMConversation>> sortList = new ArrayList<Pair<Long, EMConversation>>();
        /**
         * lastMsgTime,chatUser
         */
        synchronized (conversations) {
            // Iterating over the library's shared Hashtable inside a block synchronized on it
            // keeps the values from changing mid-loop.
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
        // The result is the same whatever the sort order, because any unread conversation returns
        // 1.
        for (Pair<Long, EMConversation> sortItem : sortList) {
            if (sortItem.second.getUnreadMsgCount() > 0)
                return 1;
        }
        return 0;
    }

    /**
     * Sorts pairs of (last message time, conversation) newest first by comparing the boxed times.
     */
    private void sortConversationByLastChatTime(List<Pair<Long, EMConversation>> conversationList) {
        Collections.sort(conversationList, new Comparator<Pair<Long, EMConversation>>() {
            @Override
            public int compare(final Pair<Long, EMConversation> con1, final Pair<Long, EMConversation> con2) {

                // The result is 1 when con2 is newer, so later times come first. For example,
                // times 5, 9 and 7 sort to 9, 7, 5.
                return con1.first == con2.first ? 0 : con2.first > con1.first ? 1 : -1;
            }
        });
    }

    /**
     * Asks the server whether bId is a favourite of the user and sets the icon to match. data 1
     * gives the filled icon; data 0 gives the outline icon in the light or dark variant chosen by
     * scroll position. The raw data value is stored in isCollect either way.
     */
    private void getPFavoritesIsNull(String url, String bId) {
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
        httpc.post(url, params, new AsyncHttpResponseHandler() {

            @Override
            public void onSuccess(int arg0, Header[] arg1, byte[] arg2) {
                try {
                    JSONObject result = new JSONObject(new String(arg2));
                    // Only flag 1 changes the icon and isCollect; other flags go to LoginUtil.
                    if (result.getInt("flag") == 1) {
                        int data = result.getInt("data");
                        if (data == 1) {
                            enshrine_tv.setImageResource(R.drawable.yi_collec);
                        } else if (data == 0) {
                            // collec_1 goes with the opaque white title bar that onScroll uses
                            // once scrollY reaches shopNameTop. At scrollY 0 the transparent bar
                            // keeps the plain collec icon, even when shopNameTop is 0 before the
                            // first window focus.
                            if (scrollY >= shopNameTop && scrollY != 0) {
                                enshrine_tv.setImageResource(R.drawable.collec_1);
                            } else {
                                enshrine_tv.setImageResource(R.drawable.collec);
                            }
                        }
                        // A data value other than 0 or 1 is still stored. The favourite click then
                        // ignores it, because it only acts on 0 and 1.
                        isCollect = data;

                    } else {
                        LoginUtil.valiIntfPermission(context, result);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int arg0, Header[] arg1, byte[] arg2, Throwable arg3) {

            }
        });
    }

    /**
     * Adds (isCollect 0) or removes (isCollect 1) the favourite for bId, first with an animated
     * icon swap and then with a POST. On flag 1 the new state is written to the field isCollect
     * and a toast is shown. The parameter isCollect hides the field of the same name, so the value
     * in effect at click time decides both the animation and the success branch.
     */
    private void setFavoer(final int isCollect, View v, String url, String scenicId, String bId, int favoerType) {
        if (NetworkUtil.isPingInternet()) {
            // Both flags must be true to animate. The request is still sent when the animation is
            // skipped.
            if (canStartViewAnim && isViewAnimFinish) {
                canStartViewAnim = false;
                // When removing, the icon animates back to the outline variant that suits the
                // scroll position; when adding, it animates to the filled icon.
                if (isCollect == 1) {
                    if (scrollY >= shopNameTop && scrollY != 0) {
                        viewAnimHolder.scaleToVisible(v, 300, R.drawable.collec_1, statusHandler);
                    } else {
                        viewAnimHolder.scaleToVisible(v, 300, R.drawable.collec, statusHandler);
                    }
                } else if (isCollect == 0) {
                    viewAnimHolder.scaleToVisible(v, 300, R.drawable.yi_collec, statusHandler);
                }
            }
            // These reads use the userInfo preferences held in shared, while the main-info request
            // reads the chat application's preferences.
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

            // favoerType is put as an int; the caller passes HttpUrl.FAVOER_TYPE_SCENIC.
            params.put("pFavoritesShop.type", favoerType);
            params.add("termcode", shared.getString("termcode", ""));
            // setTimeout changes the client returned by HttpClientUtil, which may be shared with
            // other callers of getAsyncHttpClient.
            httpc.setTimeout(20000);
            httpc.post(url, params, new AsyncHttpResponseHandler() {

                @Override
                public void onSuccess(int arg0, Header[] arg1, byte[] arg2) {
                    try {
                        JSONObject result = new JSONObject(new String(arg2));
                        if (result.getInt("flag") == 1) {
                            // This isCollect is the captured parameter, not the field, so the
                            // branch matches the action that was requested.
                            if (isCollect == 1) {

                                ToastUtils.showToast(context, getResources().getString(R.string.collect_delete));
                                if (scrollY >= shopNameTop && scrollY != 0) {
                                    enshrine_tv.setImageResource(R.drawable.collec_1);
                                } else {
                                    enshrine_tv.setImageResource(R.drawable.collec);
                                }
                                // The activity's field is qualified with
                                // ScenicAreaHomeActivity.this because the parameter of the same
                                // name hides it.
                                ScenicAreaHomeActivity.this.isCollect = 0;
                            } else if (isCollect == 0) {

                                ToastUtils.showToast(context, getResources().getString(R.string.collect_add));
                                enshrine_tv.setImageResource(R.drawable.yi_collec);
                                ScenicAreaHomeActivity.this.isCollect = 1;
                            }
                            // canStartViewAnim is set back to true only here, on a flag-1
                            // response.
                            canStartViewAnim = true;
                        } else {
                            LoginUtil.valiIntfPermission(context, result);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onFailure(int arg0, Header[] arg1, byte[] arg2, Throwable arg3) {

                    ToastUtils.showToast(context, getResources().getString(R.string.time_out));

                }
            });

        } else {
            ToastUtils.showToast(this, getResources().getString(R.string.network_connect_error));
        }

    }

    /**
     * Looks up the body views and wires their clicks, starts the cloud-and-sun loading animation,
     * and sets the phone and website listeners through setListener.
     */
    private void initView() {

        scenic_home_cover = (ImageView) findViewById(R.id.scenic_home_cover);
        scenic_home_shopName = (TextView) findViewById(R.id.scenic_home_shopName);
        scenic_home_picNum = (TextView) findViewById(R.id.scenic_home_picNum);
        scenic_home_shopIntro = (JustifyTextView) findViewById(R.id.scenic_home_shopIntro);

        scrollView_areahome = (MyScrollView) findViewById(R.id.scrollView_areahome);
        // From here on, onScroll can be called on every scroll. It reads fields set later, so the
        // scroll view is kept hidden until the first load reveals it.
        scrollView_areahome.setOnScrollListener(this);

        LinearLayout homeScenic = (LinearLayout) findViewById(R.id.scenic_home_scenic);
        LinearLayout homeStay = (LinearLayout) findViewById(R.id.scenic_home_stay);
        LinearLayout homeFood = (LinearLayout) findViewById(R.id.scenic_home_food);
        LinearLayout homeRecreation = (LinearLayout) findViewById(R.id.scenic_home_recreation);
        LinearLayout homeGuide = (LinearLayout) findViewById(R.id.scenic_home_guide);

        scenic_home_cover.setOnClickListener(this);
        homeScenic.setOnClickListener(this);
        homeStay.setOnClickListener(this);
        homeFood.setOnClickListener(this);
        homeRecreation.setOnClickListener(this);
        homeGuide.setOnClickListener(this);

        l1 = (LinearLayout) findViewById(R.id.l1);
        l2 = (LinearLayout) findViewById(R.id.l2);
        l3 = (LinearLayout) findViewById(R.id.l3);
        l4 = (LinearLayout) findViewById(R.id.l4);
        l5 = (LinearLayout) findViewById(R.id.l5);
        l6 = (LinearLayout) findViewById(R.id.l6);
        l7 = (LinearLayout) findViewById(R.id.l7);

        phone = (TextView) findViewById(R.id.phone_tv);
        peopleSpend = (TextView) findViewById(R.id.peopleSpend);
        shopHours = (TextView) findViewById(R.id.shopHours);
        addres = (TextView) findViewById(R.id.address);

        jq_jingdian_gv = (SourcePanel) findViewById(R.id.jq_jingdian_gv);
        gengduo_ll = (LinearLayout) findViewById(R.id.gengduo_ll);
        quanbu_jd = (TextView) findViewById(R.id.quanbu_jd);

        quanbu_jd.setOnClickListener(this);

        zuji_ll = (LinearLayout) findViewById(R.id.zuji_ll);
        sclist = (BaseListView) findViewById(R.id.listView1);
        sclist.setDivider(getResources().getDrawable(R.drawable.tuijian_divider_e8));
        sclist.setDividerHeight((int) getResources().getDimension(R.dimen.dimen_1px));

        ll = (LinearLayout) findViewById(R.id.ll);
        cat = (TextView) findViewById(R.id.cat);
        jingqu_gv = (SourcePanel) findViewById(R.id.jingqu_gv);
        zhoubian_jingqu = (LinearLayout) findViewById(R.id.zhoubian_jingqu);
        scenicarea_zj = (TextView) findViewById(R.id.scenicarea_zj);
        scenicarea_zj.setOnClickListener(this);

        gengduo_rl = (RelativeLayout) findViewById(R.id.gengduo_rl);
        gengduo_rl.setOnClickListener(this);

        imageView2 = (LinearLayout) findViewById(R.id.imageView2);
        imageView3 = (LinearLayout) findViewById(R.id.imageView3);
        imageView4 = (LinearLayout) findViewById(R.id.imageView4);
        imageView5 = (LinearLayout) findViewById(R.id.imageView5);

        imageView2.setOnClickListener(this);
        imageView3.setOnClickListener(this);
        imageView4.setOnClickListener(this);
        imageView5.setOnClickListener(this);

        toutiao_notic_time = (TextView) findViewById(R.id.toutiao_notic_time);
        toutiao_notic_content = (TextView) findViewById(R.id.toutiao_notic_content);
        toutiao_notic_content.setOnClickListener(this);
        toutiao_ll = (RelativeLayout) findViewById(R.id.toutiao_ll);
        toutiao_fg = findViewById(R.id.toutiao_fg);

        huizaiqu = (TextView) findViewById(R.id.huizaiqu_tv);
        huizaiqu.setOnClickListener(this);

        quguo_tv = (TextView) findViewById(R.id.quguo_tv);
        quguo_tv.setOnClickListener(this);

        playTime = (TextView) findViewById(R.id.playTime);
        url_tv = (TextView) findViewById(R.id.url_tv);
        baidu_tv = (TextView) findViewById(R.id.baidu_tv);
        secicarea_ll_1 = (LinearLayout) findViewById(R.id.secicarea_ll_1);
        netwoek_error_tv = (FrameLayout) findViewById(R.id.netwoek_error_tv);
        j_back = (TextView) findViewById(R.id.j_back);
        j_back.setOnClickListener(this);
        loading_ll = (FrameLayout) findViewById(R.id.loading_ll);

        // 能操作时的分享、收藏、聊天
        comm_back_fw = (TextView) findViewById(R.id.comm_back_fw);
        comm_collec_fw = (ImageView) findViewById(R.id.comm_collec_fw);
        share_iv_fw = (TextView) findViewById(R.id.share_iv_fw);
        chat_fl_fw = (FrameLayout) findViewById(R.id.chat_fl_fw);
        comm_collec_fw.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
        comm_back_fw.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        share_iv_fw.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
        chat_fl_fw.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });

        yun_1 = (ImageView) findViewById(R.id.yun_1);
        yun_2 = (ImageView) findViewById(R.id.yun_2);
        yun_3 = (ImageView) findViewById(R.id.yun_3);
        loading_sun = (ImageView) findViewById(R.id.loading_sun);
        // 创建一组改变的Drawable
        micImages = new Drawable[]{getResources().getDrawable(R.drawable.sun_1), getResources().getDrawable(R.drawable.sun_2),
                getResources().getDrawable(R.drawable.sun_3), getResources().getDrawable(R.drawable.sun_4),};
        // 轮换加载动画中太阳图片的Handler
        micImageHandler = new Handler() {
            // Wraps i back to 0 once it passes the last frame. With four frames the index runs 1,
            // 2, 3, 0, 1 and so on.
            public void handleMessage(android.os.Message msg) {
                i++;
                if (i > micImages.length - 1) {
                    i = 0;
                }
                // 更改图片样式
                loading_sun.setImageDrawable(micImages[i]);
            }
        };
        contain_jd = (LinearLayout) findViewById(R.id.contain_jd);
        Loading loading = new Loading();
        // Loading animates the three clouds and sends messages to micImageHandler to change the
        // sun frame.
        loading.setAnimation(yun_1, yun_2, yun_3, this, micImageHandler);
        // setListener must run after l5 and l6 are looked up above, or their setOnClickListener
        // calls would fail on null.
        setListener();
        gsd_vp = (ViewPager) findViewById(R.id.gsd_vp);
        gsd_ll = (LinearLayout) findViewById(R.id.gsd_ll);
        dot_1 = (ImageView) findViewById(R.id.dot_1);
        dot_2 = (ImageView) findViewById(R.id.dot_2);

        shopIntro_more_tv = (TextView) findViewById(R.id.shopIntro_more_tv);
        shopIntro_more_tv.setOnClickListener(this);
        ll_group = (LinearLayout) findViewById(R.id.ll_group);
        bottom_ll = (RelativeLayout) findViewById(R.id.bottom_ll);
    }

    /**
     * 点击监听
     */
    @Override
    public void onClick(View v) {
        // The token is read once per click and decides between the login screen and the been-to or
        // will-go requests.
        String token = shared.getString("token", "");
        switch (v.getId()) {
            // isWillGoTo 0 sends "1" to mark the area, any other value sends "0" to unmark it;
            // flagType "2" names the will-go flag.
            case R.id.huizaiqu_tv://										回厝去
                if (!TextUtils.isEmpty(token)) {
                    // The decision uses the state from the last queryF or setBeenToOrWillGoTo
                    // response; the icon changes only after the server confirms.
                    if (isWillGoTo == 0) {//加入
                        setBeenToOrWillGoTo("1", "2");

                    } else {//取消
                        setBeenToOrWillGoTo("0", "2");

                    }
                } else {
                    Intent i = new Intent(getApplicationContext(), LoginActivity.class);
                    startActivity(i);
                }
                break;
            case R.id.quguo_tv://											去过
                if (!TextUtils.isEmpty(token)) {
                    if (isBeenTo == 0) {//加入
                        setBeenToOrWillGoTo("1", "1");

                    } else {//取消
                        setBeenToOrWillGoTo("0", "1");

                    }
                } else {
                    Intent i = new Intent(getApplicationContext(), LoginActivity.class);
                    startActivity(i);
                }
                break;
            // Reload by restarting the screen with only bId. The relabId, vestin and cityId extras
            // are not passed on, and nothing happens while the ping check fails.
            case R.id.netwoek_error_tv:
                if (NetworkUtil.isPingInternet()) {
                    finish();
                    // finish() is called before starting the new instance, so the error screen is
                    // not left under it in the back stack.
                    Intent i_1 = new Intent(context, ScenicAreaHomeActivity.class);
                    i_1.putExtra("bId", bId);
                    context.startActivity(i_1);
                }
                break;
            case R.id.j_back:
                finish();
                break;
            case R.id.imageView3://美食
                setBundle(HttpUrl.SERVICE_TYPE_ID_FOOD, bScenicArea);
                break;
            case R.id.imageView4://住宿
                setBundle(HttpUrl.SERVICE_TYPE_ID_STAY, bScenicArea);
                break;
            case R.id.imageView5:
                setBundle(HttpUrl.SERVICE_TYPE_ID_RECREATION, bScenicArea);
                break;
            case R.id.imageView2:
                // Passes the literal service type 105, while the other service buttons use named
                // HttpUrl constants.
                setBundle(105, bScenicArea);
                break;

            // Each tab scrolls to the top of its section. The base is shopNameTop, plus zixun_h
            // when the headline row is shown, because the headline pushes every later section
            // down.
            case R.id.js_rb:
                // After the programmatic scroll, onScroll is called directly so that the title
                // bar, pinned tabs and checked tab update at once.
                selectShow = shopNameTop;
                if (toutiao_ll.isShown())
                    selectShow += zixun_h;
                scrollView_areahome.scrollTo(0, selectShow);
                onScroll(selectShow);
                js_rb.setChecked(true);
                slideHover(0);
                break;
            // 足迹
            case R.id.zj_rb:
                // The footprint section begins after the intro block height_ll_1 and, when shown,
                // the spot grid contain_jd, plus a divider fg_h and 8 px. For example, with
                // selectShow 500, height_ll_1 600, contain_jd 400 and fg_h 20, the target is 20 +
                // 1500 + 8 = 1528.
                selectShow = shopNameTop;
                if (toutiao_ll.isShown())
                    selectShow += zixun_h;
                // getHeight returns 0 until layout has run, so an early tap before layout scrolls
                // short of the section.
                int height_2 = selectShow + height_ll_1.getHeight();
                if (contain_jd.isShown())
                    height_2 += contain_jd.getHeight();
                // The same value is passed to scrollTo and onScroll so the view and the header
                // state agree.
                scrollView_areahome.scrollTo(0, fg_h + height_2 + 8);
                onScroll(fg_h + height_2 + 8);
                zj_rb.setChecked(true);
                slideHover(1);
                break;
            // 资讯
            case R.id.zx_rb:
                // News begins after the footprint section too, when that section is visible.
                selectShow = shopNameTop;
                if (toutiao_ll.isShown())
                    selectShow += zixun_h;
                int height_3 = selectShow + height_ll_1.getHeight();
                if (contain_jd.isShown())
                    height_3 += contain_jd.getHeight();
                if (zuji_ll.isShown())
                    height_3 += zuji_ll.getHeight();
                scrollView_areahome.scrollTo(0, fg_h + height_3 + 8);
                onScroll(fg_h + height_3 + 8);
                zx_rb.setChecked(true);
                // The underline slot of the news tab is 2 when the footprint tab is visible and 1
                // otherwise.
                if (zj_rb.isShown())
                    slideHover(2);
                else
                    slideHover(1);
                break;
            // 周边
            case R.id.zb_rb:
                // The surrounding-area target adds news and attribution heights on top of the
                // footprint total, with no fg_h + 8 offset.
                selectShow = shopNameTop;
                if (toutiao_ll.isShown())
                    selectShow += zixun_h;
                int height_4 = selectShow + height_ll_1.getHeight();
                if (contain_jd.isShown())
                    height_4 += contain_jd.getHeight();
                if (zuji_ll.isShown())
                    height_4 += zuji_ll.getHeight();
                if (zixun_ll.isShown())
                    height_4 += zixun_ll.getHeight();
                if (gsd_ll.isShown())
                    height_4 += gsd_ll.getHeight();
                // With the full height added up the scroll view clamps at its bottom, so the last
                // section may sit lower than the tab bar.
                scrollView_areahome.scrollTo(0, height_4);
                onScroll(height_4);
                zb_rb.setChecked(true);
                // The slot index of the surrounding tab counts the visible tabs before it: 3 with
                // both middle tabs, 1 with neither, 2 with one of them.
                if (zj_rb.isShown() && zx_rb.isShown())
                    slideHover(3);
                else if (!zj_rb.isShown() && !zx_rb.isShown())
                    slideHover(1);
                else
                    slideHover(2);
                break;
            // Expands or collapses based on whether ll_group is visible. Expanding removes the
            // ellipsis and the single-line limit, and collapsing sets a 3-line limit with an
            // ending ellipsis.
            case R.id.shopIntro_more_tv:
                if (!ll_group.isShown()) {
                    shopIntro_more_tv.setEllipsize(null);
                    shopIntro_more_tv.setSingleLine(false);
                    ll_group.setVisibility(View.VISIBLE);
                    shopIntro_more_tv.setText("收起");
                } else {
                    shopIntro_more_tv.setMaxLines(3);
                    shopIntro_more_tv.setEllipsize(TextUtils.TruncateAt.END);
                    ll_group.setVisibility(View.GONE);
                    shopIntro_more_tv.setText("展开");
                }
                break;
            // The gallery opens only after getBShopPic has filled imgList, that is, when the main
            // record had at least one photo. The gallery loads its own pictures with bId and the
            // list URL.
            case R.id.scenic_home_cover:
                if (imgList != null && imgList.size() != 0) {
                    Intent intent = new Intent(context, StaggeredActivity.class);
                    Bundle bundle = new Bundle();
                    intent.putExtra("getDataUrl", HttpUrl.GET_SCENICAREA_PICLIST);
                    intent.putExtra("bId", bId);
                    startActivity(intent);
                }
                break;
            // inf is set only when getHeadlines found a headline, and this row is visible only in
            // that case, so a tap here has inf.
            case R.id.toutiao_notic_content:
                Intent i = new Intent(context, AdvisoryDetailsActivity.class);
                i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                Bundle b = new Bundle();
                b.putSerializable("information", inf);
                i.putExtras(b);
                context.startActivity(i);
                // The headline id is saved as read after the details screen has been started.
                ReadMPService s = new ReadMPService(context);
                s.save(inf.getHeadId());
                break;
            // Toggles between the first six spots (newList) and the full list (list) by comparing
            // the button's text, then remeasures the grid so the wrapping scroll view resizes.
            case R.id.quanbu_jd:
                // The label text itself is the state. Changing this literal without changing the
                // literal set further down breaks the toggle.
                if ("展开更多景点".equals(quanbu_jd.getText())) {
                    System.out.println(list.size() + "  更多");

                    zb = new QuYU_JingDianAdapter(list, context, vestin, handler, bId);
                    jq_jingdian_gv.setAdapter(zb);
                    setListViewHeightBasedOnChildren(jq_jingdian_gv);

                    quanbu_jd.setText("收起");
                } else {
                    System.out.println(newList.size() + "  更多");

                    zb = new QuYU_JingDianAdapter(newList, context, vestin, handler, bId);
                    jq_jingdian_gv.setAdapter(zb);
                    setListViewHeightBasedOnChildren(jq_jingdian_gv);
                    quanbu_jd.setText("展开更多景点");
                }
                break;
            // Opens the footprint screen for this area with type "0".
            case R.id.gengduo_rl:
                // 跳转到足迹界面
                Intent catIntent = new Intent(context, ZuJiActivity.class);
                catIntent.putExtra("bId", bId);
                catIntent.putExtra("type", "0");
                startActivity(catIntent);
                break;
            case R.id.zixun_mun_ll:
                Intent zxIntent = new Intent(context, AdvisoryActivity.class);
                Bundle zxb = new Bundle();
                zxb.putString("scenicId", bId);
                zxIntent.putExtras(zxb);
                startActivity(zxIntent);
                break;
            // Each category button opens the shop list for this area with its service type. The
            // looked-up title strings are not used.
            case R.id.scenic_home_scenic:
                String sname = context.getResources().getString(R.string.string_scenic_home_scenic);
                getShopList(HttpUrl.SERVICE_TYPE_ID_SCENIC);
                break;
            case R.id.scenic_home_food:
                String fname = context.getResources().getString(R.string.string_scenic_home_food);
                getShopList(HttpUrl.SERVICE_TYPE_ID_FOOD);
                break;
            case R.id.scenic_home_stay:
                String baccom = context.getResources().getString(R.string.string_scenic_home_stay);
                getShopList(HttpUrl.SERVICE_TYPE_ID_STAY);
                break;
            case R.id.scenic_home_recreation:
                String bentertainment = context.getResources().getString(R.string.string_scenic_home_recreation);
                getShopList(HttpUrl.SERVICE_TYPE_ID_RECREATION);
                break;
            case R.id.scenic_home_guide:
                String bguide = context.getResources().getString(R.string.string_scenic_home_guide);
                break;
            case R.id.scenicarea_zj:
                xieDianPing();
                break;
            default:
                break;
        }
    }

    /**
     * Copies each photo's path and description into a single-entry map under "shopPic" and appends
     * it to imgList; picNum ends up as the number of photos. An empty or null list leaves imgList
     * as it was.
     */
    private void getBShopPic() {
        if (shopPicList != null && shopPicList.size() > 0) {
            picNum = shopPicList.size();
            for (int i = 0; i < picNum; i++) {
                // A new map and a new bean are made per photo, so later changes to shopPicList do
                // not reach imgList.
                Map<String, ScenicHomeBean.ShopPicList> map = new HashMap<String, ScenicHomeBean.ShopPicList>();
                ScenicHomeBean.ShopPicList shopPic = new ScenicHomeBean.ShopPicList();
                shopPic.setShopPic(shopPicList.get(i).getShopPic());
                shopPic.setPhotoDesc(shopPicList.get(i).getPhotoDesc());
                map.put("shopPic", shopPic);
                imgList.add(map);
            }
        }
    }

    /**
     * bScenicArea goes inside a Bundle under "bundle" and the service type as a plain int extra;
     * it is not checked for null here.
     */
    private void getShopList(int serviceTypeIds) {
        Intent it = new Intent(context, ScenicAreaShopListActivity.class);
        Bundle bundle = new Bundle();
        bundle.putSerializable("bScenicArea", bScenicArea);
        it.putExtra("bundle", bundle);
        it.putExtra("serviceTypeIds", serviceTypeIds);
        startActivity(it);
    }

    /**
     * 监听主界面滑动
     */
    @Override
    public void onScroll(int scrollY) {
        // Kept so the favourite callbacks can pick the icon variant for the current position.
        this.scrollY = scrollY;
        // One pooled message is reused for whichever branch sends it; its what stays 0, so
        // statusHandler takes the status-colour path.
        Message msg = Message.obtain();

        // At or past shopNameTop the title bar turns solid white with dark icons and a divider,
        // and the status bar gets status_color13.
        if (scrollY >= shopNameTop) {
            scroll_back_iv.setBackgroundResource(R.drawable.back_1);
            scroll_share_iv.setBackgroundResource(R.drawable.share_1);
            scroll_chat_iv.setBackgroundResource(R.drawable.chat_1);
            // The favourite icon changes only while the area is not favourited, so the filled icon
            // stays during scrolling.
            if (isCollect != 1) {
                enshrine_tv.setImageResource(R.drawable.collec_1);
            }
            scroll_title_rl.setBackgroundResource(R.color.white);

            msg.arg1 = getResources().getColor(R.color.status_color13);
            statusHandler.sendMessage(msg);
            scroll_title_fgx.setVisibility(View.VISIBLE);
        } else if (scrollY == 0) {
            scroll_title_rl.setBackgroundResource(R.color.transparent);
            msg.arg1 = getResources().getColor(R.color.status_color1);
            statusHandler.sendMessage(msg);
        } else {
            // Between 0 and shopNameTop the bar fades in through the numbered colour resources
            // gradually_color0 to gradually_color13.
            scroll_back_iv.setBackgroundResource(R.drawable.back);
            scroll_share_iv.setBackgroundResource(R.drawable.share);
            scroll_chat_iv.setBackgroundResource(R.drawable.chat);
            if (isCollect != 1) {
                enshrine_tv.setImageResource(R.drawable.collec);
            }
            scroll_title_fgx.setVisibility(View.GONE);
            // One step per 30 px, capped at 13. For example, scrollY 95 gives c = 3, which selects
            // gradually_color3 and status_color3; scrollY 500 gives 16, capped to 13.
            int c = scrollY / 30;
            if (c > 13) {
                c = 13;
            }
            String filename = "gradually_color" + (c);
            // getIdentifier returns 0 when no such colour exists. The bar background is set even
            // then, while the status colour below is skipped on 0.
            int resId = context.getResources().getIdentifier(filename, "color", context.getPackageName());
            scroll_title_rl.setBackgroundResource(resId);

            String colorName = "status_color" + (c);
            int colorId = getResources().getIdentifier(colorName, "color", getPackageName());
            if (colorId != 0) {
                msg.arg1 = getResources().getColor(colorId);
                statusHandler.sendMessage(msg);
            }
        }

        System.out.println(toutiao_ll.isShown() + "   资讯");
        // selectShow is the offset at which the tab bar reaches the top, and it is recomputed
        // every time, since the headline row may appear or disappear after layout.
        if (toutiao_ll.isShown())
            selectShow = shopNameTop + zixun_h;
        else
            selectShow = shopNameTop;
        // Pinning moves the tab bar, its underline and its divider from the inline holder
        // select_ll into the fixed holder select_ll_2, and unpinning moves them back. The parent
        // check makes the move happen once per crossing, not on every scroll event.
        if (scrollY >= selectShow) {
            // 进入悬停状态
            if (select_rg_centre.getParent() != select_ll_2) {
                // The three views must be removed from one parent before addView on the other,
                // because a view can have only one parent.
                select_ll.removeView(select_rg_centre);
                select_ll.removeView(user_hover);
                select_ll.removeView(select_fgx);
                select_ll_2.addView(select_rg_centre);
                select_ll_2.addView(user_hover);
                select_ll_2.addView(select_fgx);
            }
        } else {
            if (select_rg_centre.getParent() != select_ll) {
                select_ll_2.removeView(select_rg_centre);
                select_ll_2.removeView(user_hover);
                select_ll_2.removeView(select_fgx);
                select_ll.addView(select_rg_centre);
                select_ll.addView(user_hover);
                select_ll.addView(select_fgx);
            }
        }
        // The section checks go from the bottom up and return at the first match, so the deepest
        // section already scrolled past wins.
        if (zb_rb.isShown()) {
            int height_4 = selectShow + height_ll_1.getHeight();
            if (contain_jd.isShown())
                height_4 += contain_jd.getHeight();
            if (zuji_ll.isShown())
                height_4 += zuji_ll.getHeight();
            if (zixun_ll.isShown())
                height_4 += zixun_ll.getHeight();
            // Only three quarters of the attribution pager count here. For example, a 200 px pager
            // adds 150, so the surrounding tab is checked while a quarter of the pager is still in
            // view.
            if (gsd_ll.isShown())
                height_4 += gsd_ll.getHeight() - gsd_ll.getHeight() / 4;
            // Once the tab is already checked, the method returns early so the underline animation
            // is not restarted on every pixel.
            if (scrollY > height_4) {
                if (zb_rb.isChecked())
                    return;
                zb_rb.setChecked(true);
                // childCount - 1 is the slot of the last visible tab, where the surrounding tab
                // always sits.
                slideHover(childCount - 1);
                return;
            }
        }
        // The news threshold matches the zx_rb tap target without the fg_h + 8 offset, so a tap
        // scrolls a little past the point where the tab switches.
        if (zx_rb.isShown()) {
            int height_3 = selectShow + height_ll_1.getHeight();
            if (contain_jd.isShown())
                height_3 += contain_jd.getHeight();
            if (zuji_ll.isShown())
                height_3 += zuji_ll.getHeight();
            if (scrollY > height_3) {
                // As in the other blocks, re-checking the same tab returns without animating.
                if (!zx_rb.isChecked()) {
                    zx_rb.setChecked(true);

                } else {
                    return;
                }
                if (zj_rb.isShown())
                    slideHover(2);
                else
                    slideHover(1);
                return;
            }
        }
        // The footprint tab is checked once the scroll passes the end of the intro and spot
        // sections.
        if (zj_rb.isShown()) {
            int height_2 = selectShow + height_ll_1.getHeight();
            if (contain_jd.isShown())
                height_2 += contain_jd.getHeight();
            if (scrollY > height_2) {

                if (!zj_rb.isChecked()) {
                    zj_rb.setChecked(true);
                    slideHover(1);
                }
                return;
            }
        }
        // Above the first section boundary nothing changes, so at the very top the last checked
        // tab stays selected.
        if (scrollY > selectShow) {
            if (!js_rb.isChecked()) {
                js_rb.setChecked(true);
                slideHover(0);
            }
            return;
        }
    }

    /**
     * The scroll offset at which the title bar becomes opaque, set on window focus. It is 0 before
     * the first focus, so early onScroll calls treat any scroll as past it.
     */
    int shopNameTop;
    /**
     * fg_h is a divider height (dimen_20px). zixun_h is the headline row height including its
     * divider: dimen_156px + fg_h.
     */
    int fg_h, zixun_h;

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if (hasFocus) {
            // shopNameTop = dimen_410px − dimen_96px. For example, 410 − 96 = 314 px at a scale of
            // 1. On API 21 and up the status bar height is also subtracted, since the layout then
            // draws under the status bar.
            shopNameTop = (int) (getResources().getDimension(R.dimen.dimen_410px) - getResources().getDimension(
                    R.dimen.dimen_96px));
            fg_h = (int) getResources().getDimension(R.dimen.dimen_20px);
            // Recomputed on every focus gain. It gives the same values each time unless the
            // resources change.
            zixun_h = (int) getResources().getDimension(R.dimen.dimen_156px) + fg_h;
            height_ll_1.getHeight();
            // For example, with a 50 px status bar shopNameTop becomes 314 − 50 = 264.
            if (Build.VERSION.SDK_INT >= 21) {
                shopNameTop -= StringUtil.getStatusBarHeight(this);
            }
        }
    }

    /**
     * 跳转登录
     */
    private void gotoLogin(SharedPreferences shared) {
        // Clears all userInfo preferences, keeps only startNum = 2, and opens login. It is not
        // called anywhere in this class.
        SharedPreferences.Editor editor = shared.edit();// 获取编辑器
        editor.clear();// 清空数据
        editor.putInt("startNum", 2);
        editor.commit();// commit()提交执行

        Intent intent = new Intent(this, LoginActivity.class);
        startActivity(intent);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Favourite and been-to state are refreshed on every resume, but only with a token, so
        // returning from login updates the icons.
        String token = shared.getString("token", "");
        if (!TextUtils.isEmpty(token)) {
            getPFavoritesIsNull(HttpUrl.P_LOGIN_GET_PFAVORITES_ISNULL_2, bId);
            queryF();
        }
        // A new receiver is made on each resume and unregistered in onPause, so registrations
        // never stack.
        msgReceiver = new ScenicAreaReceiver();
        IntentFilter intentFilter = new IntentFilter(EMChatManager.getInstance().getNewMessageBroadcastAction());
        // Priority 10 orders this receiver among receivers of the ordered chat broadcast, and it
        // aborts the broadcast in onReceive.
        intentFilter.setPriority(10);
        registerReceiver(msgReceiver, intentFilter);
        // Tells the chat SDK that the app is initialised and that an activity has resumed, for the
        // SDK's own handling of message notices.
        EMChat.getInstance().setAppInited();
        EMChatManager.getInstance().activityResumed();
        // 检查是否有未读消息，显示消息提示
        getXGMessage(shared.getInt("friends", 0));
        // Footprints reload on every resume, including after the write screen returns, in addition
        // to the direct insert done in onActivityResult.
        getZuJi();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Must pair with the registration in onResume; unregistering a receiver that is not
        // registered throws IllegalArgumentException.
        unregisterReceiver(msgReceiver);
    }

    /**
     * Shows a static map with a marker at "x,y" and makes a tap open the location screen. Because
     * of the argument order at the call site, x receives coordX and y receives coordY.
     */
    private void getMapImage(String y, String x) {
        scenicspot_map = (ImageView) findViewById(R.id.scenicspot_map);
        // The navigation record is posted fire-and-forget with type "0" only when online. The
        // location screen opens either way, with the bShop filled from the main record.
        scenicspot_map.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (NetworkUtil.isPingInternet()) {
                    SharedPreferences sp = ChatApplication.getUserBInfoShared();
                    String userId = sp.getString("userId", "");
                    String termcode = sp.getString("termcode", "");

                    // A fresh AsyncHttpClient is used here, so the timeouts set on the shared
                    // client do not apply.
                    AsyncHttpClient http_c = new AsyncHttpClient();
                    RequestParams params = ParamsUtil.getParams();
                    params.put("userId", userId);
                    params.put("termcode", termcode);
                    params.put("bId", bId);
                    // 0 景区主信息地图
                    params.put("type", "0");
                    http_c.post(HttpUrl.SAVE_PNAVIGATON, params, new AsyncHttpResponseHandler() {

                        @Override
                        public void onSuccess(int arg0, Header[] arg1, byte[] arg2) {

                        }

                        @Override
                        public void onFailure(int arg0, Header[] arg1, byte[] arg2, Throwable arg3) {

                        }
                    });
                }

                Intent intent = new Intent(context, LookLocationActivity.class);
                Bundle bundle = new Bundle();
                bundle.putSerializable("bShop", bShop);
                intent.putExtra("bundle", bundle);
                startActivity(intent);
            }
        });

        // The image is loaded only with a connection; otherwise a toast is shown and the view
        // keeps its layout image.
        if (NetworkUtil.isPingInternet()) {
            BitmapUtils bitmap = new BitmapUtils(getApplicationContext());
            // The marker is appended to a base URL that must already contain a query string,
            // because the parameter is joined with "&".
            String url = HttpUrl.BAIDU_STATIC_IMAGE_URL + "&markers=" + x + "," + y;
            bitmap.display(scenicspot_map, url);
        } else {
            ToastUtils.showToast(context, getResources().getString(R.string.network_connect_error));
        }
    }

    /**
     * Wires the phone row and the website row. Both read bScenicArea on click, and both rows are
     * visible only after a load has filled it.
     */
    private void setListener() {
        l5.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With a single number the dialer opens directly. With several numbers separated
                // by ";" the picker dialog from initPopupWindow is shown.
                if (bScenicArea.getPhone().indexOf(";") < 0) {
                    Intent intent = new Intent("android.intent.action.DIAL", Uri.parse("tel:" + bScenicArea.getPhone()));
                    context.startActivity(intent);
                } else {
                    showPopupWindow();
                }
            }
        });
        // The website opens in AdActivity. NEW_TASK is needed because the intent is built on the
        // application context.
        l6.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(ChatApplication.getInstance(), AdActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                Bundle bundle = new Bundle();
                bundle.putString("url", bScenicArea.getWebsite());
                intent.putExtra("title", scenic_home_shopName.getText());
                intent.putExtra("keyword", "");
                intent.putExtras(bundle);
                startActivity(intent);
            }
        });
    }

    /**
     * Builds the share sheet once and keeps it in sharedPW. Each platform button clears the dim
     * backdrop, dismisses the sheet, and shares title, intro, shareUrl and the cover image through
     * Umeng. A share runs only when isshare is true and the area has loaded; otherwise the
     * network-error toast is shown.
     */
    private void initSharedWindow() {
        View view = LayoutInflater.from(this).inflate(R.layout.my_shared, null);
        fx_ll = (LinearLayout) view.findViewById(R.id.fx_ll);
        mm_ll = view.findViewById(R.id.mm_ll);

        LinearLayout tv_1 = (LinearLayout) view.findViewById(R.id.tv_1);
        tv_1.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                mm_ll.setBackgroundResource(R.color.transparent);
                sharedPW.dismiss();
                // The bScenicArea null check covers a tap before the main record has arrived.
                if (isshare && bScenicArea != null) {
                    new ShareAction(ScenicAreaHomeActivity.this).setPlatform(SHARE_MEDIA.WEIXIN).withTitle(bScenicArea.getShopName()).withText(bScenicArea.getShopIntro()).withTargetUrl(shareUrl).withMedia(getShareImage(HttpUrl.PIC_SIZE_720)).setCallback(new UMShareListener() {
                        @Override
                        public void onResult(SHARE_MEDIA share_media) {
                            ToastUtils.showToast(context, "分享成功");
                        }

                        @Override
                        public void onError(SHARE_MEDIA share_media, Throwable throwable) {
                            // The error text is split on spaces and full-width colons. When its
                            // third token equals "2008" a platform-specific not-installed toast is
                            // shown, otherwise a generic failure toast; length > 2 guards the
                            // index.
                            if (throwable.toString().split(" |：").length > 2 && throwable.toString().split(" |：")[2].equals("2008")) {
                                ToastUtils.showToast(context, "未安装微信");
                            } else {
                                ToastUtils.showToast(context, "分享失败,请重新尝试");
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
        LinearLayout tv_2 = (LinearLayout) view.findViewById(R.id.tv_2);
        tv_2.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                mm_ll.setBackgroundResource(R.color.transparent);
                sharedPW.dismiss();
                if (isshare && bScenicArea != null) {
                    new ShareAction(ScenicAreaHomeActivity.this).setPlatform(SHARE_MEDIA.WEIXIN_CIRCLE).withTitle(bScenicArea.getShopName()).withText(bScenicArea.getShopIntro()).withTargetUrl(shareUrl).withMedia(getShareImage(HttpUrl.PIC_SIZE_720)).setCallback(new UMShareListener() {
                        @Override
                        public void onResult(SHARE_MEDIA share_media) {
                            ToastUtils.showToast(context, "分享成功");
                        }

                        @Override
                        public void onError(SHARE_MEDIA share_media, Throwable throwable) {
                            if (throwable.toString().split(" |：").length > 2 && throwable.toString().split(" |：")[2].equals("2008")) {
                                ToastUtils.showToast(context, "未安装微信");
                            } else {
                                ToastUtils.showToast(context, "分享失败,请重新尝试");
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
            public void onClick(View arg0) {
                // This button opens the in-app friend share screen, which receives the pic URL and
                // bId under "h5url" with type "125". The sheet is dismissed only after the login
                // check passes.
                if (shared.getString("token", "") != "") {
                    if (isshare && bScenicArea != null) {
                        Intent intent = new Intent(context, ShareYQFriendActivity.class);
                        Bundle bundle = new Bundle();
                        bundle.putString("title", bScenicArea.getShopName());
                        bundle.putString("info", bScenicArea.getShopIntro());
                        bundle.putString("pic", getSharePicUrl(HttpUrl.PIC_SIZE_720));
                        // The in-app share passes bId instead of shareUrl, and the receiving
                        // screen builds the link from it.
                        bundle.putString("h5url", bId);
                        // 景区主信息
                        bundle.putString("type", "125");
                        intent.putExtras(bundle);
                        startActivity(intent);
                    } else {
                        ToastUtils.showToast(context, getResources().getString(R.string.network_connect_error));
                    }
                    sharedPW.dismiss();
                } else {
                    Intent intent = new Intent(getApplicationContext(), LoginActivity.class);
                    startActivity(intent);
                }
            }
        });
        LinearLayout qq_friend = (LinearLayout) view.findViewById(R.id.qq_friend);
        qq_friend.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                mm_ll.setBackgroundResource(R.color.transparent);
                sharedPW.dismiss();
                if (isshare && bScenicArea != null) {
                    new ShareAction(ScenicAreaHomeActivity.this).setPlatform(SHARE_MEDIA.QQ).withTitle(bScenicArea.getShopName()).withText(bScenicArea.getShopIntro()).withTargetUrl(shareUrl).withMedia(getShareImage(HttpUrl.PIC_SIZE_720)).setCallback(new UMShareListener() {
                        @Override
                        public void onResult(SHARE_MEDIA share_media) {
                            ToastUtils.showToast(context, "分享成功");
                        }

                        @Override
                        public void onError(SHARE_MEDIA share_media, Throwable throwable) {
                            if (throwable.toString().split(" |：").length > 2 && throwable.toString().split(" |：")[2].equals("2008")) {
                                ToastUtils.showToast(context, "未安装QQ");
                            } else {
                                ToastUtils.showToast(context, "分享失败,请重新尝试");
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
            public void onClick(View arg0) {
                mm_ll.setBackgroundResource(R.color.transparent);
                sharedPW.dismiss();
                if (isshare && bScenicArea != null) {
                    new ShareAction(ScenicAreaHomeActivity.this).setPlatform(SHARE_MEDIA.QZONE).withTitle(bScenicArea.getShopName()).withText(bScenicArea.getShopIntro()).withTargetUrl(shareUrl).withMedia(getShareImage(HttpUrl.PIC_SIZE_720)).setCallback(new UMShareListener() {
                        @Override
                        public void onResult(SHARE_MEDIA share_media) {
                            ToastUtils.showToast(context, "分享成功");
                        }

                        @Override
                        public void onError(SHARE_MEDIA share_media, Throwable throwable) {
                            if (throwable.toString().split(" |：").length > 2 && throwable.toString().split(" |：")[2].equals("2008")) {
                                ToastUtils.showToast(context, "未安装QQ");
                            } else {
                                ToastUtils.showToast(context, "分享失败,请重新尝试");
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
        LinearLayout weibo = (LinearLayout) view.findViewById(R.id.weibo);
        weibo.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                mm_ll.setBackgroundResource(R.color.transparent);
                sharedPW.dismiss();
                if (isshare && bScenicArea != null) {
                    // Unlike the other platforms, this one gets the PIC_SIZE_90 image and always
                    // shows the generic failure toast on error.
                    new ShareAction(ScenicAreaHomeActivity.this).setPlatform(SHARE_MEDIA.SINA).withTitle(bScenicArea.getShopName()).withText(bScenicArea.getShopIntro()).withTargetUrl(shareUrl).withMedia(getShareImage(HttpUrl.PIC_SIZE_90)).setCallback(new UMShareListener() {
                        @Override
                        public void onResult(SHARE_MEDIA share_media) {
                            ToastUtils.showToast(context, "分享成功");
                        }

                        @Override
                        public void onError(SHARE_MEDIA share_media, Throwable throwable) {
                            String[] sss = throwable.toString().split(" |：");

                            ToastUtils.showToast(context, "分享失败,请重新尝试");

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
            public void onClick(View arg0) {
                // Copies only when a shareUrl was received, and the sheet stays open after
                // copying.
                if (!TextUtils.isEmpty(shareUrl)) {
                    copy(shareUrl, context);
                    ToastUtils.showToast(context, "已复制到粘贴板");
                }
            }
        });
        TextView back = (TextView) view.findViewById(R.id.shared_back);
        mm_ll.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                mm_ll.setBackgroundResource(R.color.transparent);
                sharedPW.dismiss();
            }
        });
        back.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                mm_ll.setBackgroundResource(R.color.transparent);
                sharedPW.dismiss();
            }
        });

        // The sheet is focusable so that taps outside it and the back key dismiss it. A background
        // drawable is set as well, since PopupWindow uses it for its outside-touch handling.
        sharedPW = new PopupWindow(this);
        int w = ViewGroup.LayoutParams.MATCH_PARENT;
        int h = ViewGroup.LayoutParams.WRAP_CONTENT;
        sharedPW.setContentView(view);
        sharedPW.setWidth(w);
        sharedPW.setHeight(h);
        sharedPW.setFocusable(true);
        // 00000 is an octal literal equal to 0, so the background is fully transparent.
        ColorDrawable dw = new ColorDrawable(00000);
        sharedPW.setBackgroundDrawable(dw);
        sharedPW.update();
    }

    /**
     * 复制到粘贴板
     */
    @SuppressLint("NewApi")
    private void copy(String content, Context context) {
        // 得到剪贴板管理器
        ClipboardManager cmb = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        cmb.setText(content.trim());
    }

    /**
     * Returns "" when there are no photos. Otherwise it joins PIC_TEST, the first photo path and
     * the size suffix, the same pattern as the cover.
     */
    private String getSharePicUrl(String size) {
        if (shopPicList == null || shopPicList.isEmpty()) {
            return "";
        }
        return HttpUrl.PIC_TEST + shopPicList.get(0).getShopPic() + size;
    }

    /**
     * Falls back to the bundled city_pic_no drawable when there is no photo URL, so the share
     * always carries an image.
     */
    private UMImage getShareImage(String size) {
        String url = getSharePicUrl(size);
        if (TextUtils.isEmpty(url)) {
            return new UMImage(ScenicAreaHomeActivity.this, R.drawable.city_pic_no);
        }
        return new UMImage(ScenicAreaHomeActivity.this, url);
    }

    private void showSharedPW() {
        // 显示窗口
        sharedPW.showAtLocation((View) findViewById(R.id.scenic_home), Gravity.BOTTOM, 0, 0);// 设置layout在PopupWindow中显示的位置
        // The slide-in animation starts the backdrop fade in initAnimation when it ends.
        fx_ll.startAnimation(in);
    }

    /**
     * Loads the slide-in and fade animations. When the slide ends, the backdrop gets its dim
     * colour and fades in, so the sheet appears before the dimming does.
     */
    private void initAnimation() {
        in = AnimationUtils.loadAnimation(this, R.anim.slide_in_bottom);
        jx = AnimationUtils.loadAnimation(this, R.anim.toumingdu);
        in.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }

            // Setting the backdrop colour only after the slide keeps the dimming from showing
            // before the sheet is in place.
            @Override
            public void onAnimationEnd(Animation animation) {
                mm_ll.setBackgroundResource(R.color.transparent2);
                mm_ll.startAnimation(jx);
            }
        });
    }

    /**
     * Runs when a new chat message broadcast arrives. For each conversation with messages it
     * fetches the peer's nickname and avatar and saves them through UserListService, then vibrates
     * and shows the badge. One request goes out per conversation, so one broadcast can cause
     * several vibrations.
     */
    private void saveUser() {
        Hashtable<String, EMConversation> conversations = EMChatManager.getInstance().getAllConversations();

        SharedPreferences shared = ChatApplication.getUserBInfoShared();
        synchronized (conversations) {
            for (EMConversation conversation : conversations.values()) {
                // Conversations without messages are skipped, because getLastMessage would have
                // nothing to return.
                if (conversation.getAllMessages().size() != 0) {
                    Pair<Long, EMConversation> sortItem = new Pair<Long, EMConversation>(conversation
                            .getLastMessage().getMsgTime(), conversation);
                    // A fresh client per conversation; the requests run in parallel and their
                    // callbacks arrive in any order.
                    AsyncHttpClient client = new AsyncHttpClient();
                    RequestParams params = ParamsUtil.getParams();
                    params.put("usercode", sortItem.second.getUserName());
                    params.put("token", shared.getString("token", ""));
                    params.put("userId", shared.getString("userId", ""));
                    client.setTimeout(20000);
                    client.get(HttpUrl.P_LOGIN_GET_HEAD_NICK, params, new AsyncHttpResponseHandler() {

                        @Override
                        public void onFailure(int arg0, Header[] arg1, byte[] arg2, Throwable arg3) {

                        }

                        @Override
                        public void onSuccess(int arg0, Header[] arg1, byte[] arg2) {
                            try {
                                JSONObject datas = new JSONObject(new String(arg2));
                                if (datas.getInt("flag") == 1) {
                                    // userNick is split on commas into name, avatar path and id,
                                    // in that order, so it needs at least three parts or s[2]
                                    // throws. For example, "x&y,pic,42" gives id "42" and, because
                                    // the name holds "&", the name "y@x".
                                    String[] s = datas.getString("userNick").split(",");
                                    String[] ts = s[0].split("&");
                                    String id = s[2];
                                    String name = "";
                                    String head = "";
                                    String u_id = "";

                                    // Without "&" in the first part, that part is used as the name
                                    // as it is.
                                    if (ts.length > 1) {
                                        name = ts[1] + "@" + ts[0];
                                    } else {
                                        name = s[0];
                                    }

                                    // An empty avatar or the literal text "null" is stored as
                                    // "null". Otherwise backslashes are removed and the path is
                                    // wrapped into a full image URL at PIC_SIZE_90.
                                    if (!TextUtils.isEmpty(s[1]) && !"null".equals(s[1])) {
                                        head = HttpUrl.PIC_TEST + s[1].replace("\\", "") + HttpUrl.PIC_SIZE_90;
                                    } else {
                                        head = "null";
                                    }
                                    if (datas.has("userId")) {
                                        u_id = datas.getString("userId");
                                    } else {
                                        u_id = "";
                                    }

                                    // Saved under the id from the third part; u_id is "" when the
                                    // response has no userId key.
                                    us.save(id, name, head, u_id);
                                    Vibrator vibrator = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
                                    // In Vibrator.vibrate the first value is a delay, then on and
                                    // off lengths alternate, and -1 means play once.
                                    long[] pattern = {100, 400, 100, 400}; // 停止 开启 停止 开启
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
     * Plain holder of a distance, a name and a picture path, with getters and setters; it is not
     * used in this class.
     */
    class JingQu {
        public JingQu() {
        }

        String distance;
        String shopName;
        String shopPic;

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

        public String getShopPic() {
            return shopPic;
        }

        public void setShopPic(String shopPic) {
            this.shopPic = shopPic;
        }
    }

    /**
     * Loads the spots of this area with service type "100" around the given coordinates. More than
     * six results shows the first six plus the expand row; zero hides the spot section. The result
     * stays in list, and newList holds the preview, for the expand toggle in onClick.
     */
    public void getDestinationShopList(String coordX, String coordY) {
        if (NetworkUtil.isPingInternet()) {
            AsyncHttpClient getDestinationShopList = new AsyncHttpClient();
            RequestParams params = ParamsUtil.getParams();
            // The serviceTypeIds value is sent as the string "100", unlike setBundle, which
            // formats an int.
            params.put("serviceTypeIds", "100");
            params.put("bId", bId);
            params.put("userId", shared.getString("userId", ""));
            params.put("coordX", coordX);
            params.put("coordY", coordY);
            getDestinationShopList.setTimeout(20000);
            getDestinationShopList.post(HttpUrl.P_NOT_GET_DESTINATION_SHOP_LIST, params, new AsyncHttpResponseHandler() {

                @Override
                public void onSuccess(int arg0, Header[] arg1, byte[] arg2) {

                    try {
                        JSONObject result = new JSONObject(new String(arg2));
                        if (result.getInt("flag") == 1) {

                            Gson g = new Gson();
                            String orderBY = result.getString("orderBy");
                            JSONObject d = result.getJSONObject("datas");
                            JSONArray array = d.getJSONArray("list");
                            // The spot type is ScenicspotActivity.ZBJinDian, the same bean the
                            // adapters expect.
                            list = g.fromJson(array.toString(), new TypeToken<List<ScenicspotActivity.ZBJinDian>>() {
                            }.getType());
                            // newList is built only in this branch, so the collapse path of the
                            // expand toggle relies on the expand row being visible only when the
                            // list had more than six items.
                            if (list.size() > 6) {
                                gengduo_ll.setVisibility(View.VISIBLE);
                                newList = new ArrayList<ScenicspotActivity.ZBJinDian>();
                                for (int i = 0; i < 6; i++) {
                                    newList.add(list.get(i));
                                }
                                zb = new QuYU_JingDianAdapter(newList, context, vestin, handler, bId);
                            } else {
                                gengduo_ll.setVisibility(View.GONE);
                                zb = new QuYU_JingDianAdapter(list, context, vestin, handler, bId);
                                // Zero results hide contain_jd, which also removes its height from
                                // the tab scroll targets.
                                if (list.size() == 0)
                                    contain_jd.setVisibility(View.GONE);
                            }
                            // A GridView inside a scroll view would not report its full height, so
                            // the grid's height is set by hand right after the adapter is bound.
                            jq_jingdian_gv.setAdapter(zb);
                            setListViewHeightBasedOnChildren(jq_jingdian_gv);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onFailure(int arg0, Header[] arg1, byte[] arg2, Throwable arg3) {

                }
            });
        }
    }

    private int num;

    /**
     * Fetches page 1 of this area's footprints and shows the section, tab and "more" row to match
     * the result. It uses the logged-in endpoint when the chat preferences hold a real userId and
     * token, and the anonymous one otherwise.
     */
    public void getZuJi() {
        if (!NetworkUtil.isPingInternet()) {
            ToastUtils.showToast(context, getResources().getString(R.string.network_connect_error));
            return;
        }
        // This shared is a local from the chat application's preferences and hides the userInfo
        // field of the same name.
        SharedPreferences shared = ChatApplication.getUserBInfoShared();
        String userId = shared.getString("userId", "");
        String token = shared.getString("token", "");
        RequestParams rq = ParamsUtil.getParams();
        String url;
        // 如果有用户信息就传输用户信息，没有就使用未登录接口
        if (!TextUtils.isEmpty(userId) && !TextUtils.equals(userId, "null") && !TextUtils.isEmpty(token)
                && !TextUtils.equals(token, "null")) {
            // A value of the literal text "null" counts as missing, the same as an empty one.
            url = HttpUrl.P_LOGIN_ZUJI;
            rq.add("userId", userId);
            rq.add("token", token);
        } else {
            url = HttpUrl.P_NOT_ZUJI;
        }
        // isMain "1" and type "0" are fixed for this screen and go to both endpoints.
        rq.add("isMain", "1");
        rq.add("type", "0");
        rq.add("bId", bId);
        rq.add("pageNumber", "1");
        AsyncHttpClient httpc = HttpClientUtil.getAsyncHttpClient();
        httpc.setTimeout(20000);
        httpc.post(url, rq, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int arg0, Header[] arg1, byte[] arg2) {
                try {
                    JSONObject result = new JSONObject(new String(arg2));
                    if (result.getInt("flag") == 1) {
                        String datas = result.getString("datas");
                        JSONObject ls = new JSONObject(datas);
                        // num is the total count from the server and feeds the "all N footprints"
                        // label; it is separate from the page size.
                        num = ls.getInt("totalRow");
                        Gson gson = new Gson();
                        zjList = gson.fromJson(ls.getString("list"), new TypeToken<List<MineTrackBean>>() {
                        }.getType());
                        // The adapter gets handler h, through which it can ask for a refresh of
                        // the current sadapter.
                        sadapter = new ZuJiAdapter(context, zjList, bId, h);
                        sclist.setAdapter(sadapter);
                    } else {
                        LoginUtil.valiIntfPermission(context, result);
                    }
                    // Visibility is decided even when the flag is not 1, from whatever zjList held
                    // before. That is an empty list from onCreate or the previous result.
                    if (zjList != null && zjList.size() > 0) {
                        zuji_ll.setVisibility(View.VISIBLE);
                        sclist.setVisibility(View.VISIBLE);
                        zj_rb.setVisibility(View.VISIBLE);
                        cat.setText("全部" + num + "条足迹");
                        // The "more" row appears only when the page has at least three footprints.
                        if (zjList.size() >= 3) {
                            ll.setVisibility(View.VISIBLE);
                        } else {
                            ll.setVisibility(View.GONE);
                        }
                    } else {
                        zuji_ll.setVisibility(View.GONE);
                        ll.setVisibility(View.GONE);
                        zj_rb.setVisibility(View.GONE);
                    }
                    // Recounts the visible tabs after the footprint tab may have appeared or
                    // disappeared, so the underline width matches the new count.
                    initHoverPos();
                } catch (Exception e) {

                }
            }

            @Override
            public void onFailure(int arg0, Header[] arg1, byte[] arg2, Throwable arg3) {
                ToastUtils.showToast(context, getResources().getString(R.string.time_out));
            }
        });
    }

    List<MineTrackBean> zjList;

    private Handler h;

    /**
     * Hands the result to the Umeng share API first, then handles request code 12 from
     * xieDianPing. The new footprint is put at the top, the list is trimmed to three, and the
     * count is increased.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
        // Only requests with code 12 and a non-null result intent add a footprint. The extras must
        // hold a MineTrackBean under "bShopComment".
        if (data != null && requestCode == 12) {
            MineTrackBean zuji = (MineTrackBean) data.getExtras().getSerializable("bShopComment");
            // Putting the new item at index 0 shows it first without reloading. For example, a
            // list of 3 grows to 4 and then drops its last item, back to 3.
            zjList.add(0, zuji);
            if (zjList.size() > 3) {
                zjList.remove(zjList.size() - 1);
            }
            sadapter = new ZuJiAdapter(context, zjList, bId, h);
            sclist.setAdapter(sadapter);
            sadapter.notifyDataSetChanged();
            // The count is increased locally; the next getZuJi, at resume, replaces it with the
            // server total.
            num = num + 1;
            cat.setText("全部" + num + "条足迹");
            if (zjList.size() >= 3) {
                ll.setVisibility(View.VISIBLE);
            } else {
                ll.setVisibility(View.GONE);
            }
            zuji_ll.setVisibility(View.VISIBLE);
            sclist.setVisibility(View.VISIBLE);
            zj_rb.setVisibility(View.VISIBLE);
            initHoverPos();
        }
    }

    /**
     * Updates the section after a footprint was deleted. It decreases num when the list is
     * non-empty, and either hides the "more" row (when fewer than 3 remain) or reloads from the
     * server. An empty list hides the whole section and the tab.
     */
    public void deleteComment() {
        int currentSize = zjList.size();
        // currentSize is read before any reload, so it reflects the list as it was before the
        // deletion took effect here.
        if (currentSize > 0) {
            num = num - 1;
            cat.setText("全部" + num + "条足迹");
        }
        // With num 3 or more getZuJi refetches. A deletion that leaves fewer than 3 only hides the
        // row and keeps the current list.
        if (num < 3) {
            ll.setVisibility(View.GONE);
        } else {
            getZuJi();
        }
        // initHoverPos runs before zuji_ll is hidden, yet it counts visible tabs, so zj_rb
        // becoming GONE just above is already included.
        if (currentSize <= 0) {
            sclist.setVisibility(View.GONE);
            zj_rb.setVisibility(View.GONE);
            initHoverPos();
            zuji_ll.setVisibility(View.GONE);
            ll.setVisibility(View.GONE);
        }
    }

    ZuJiAdapter sadapter;
    private List<ScenicspotActivity.ZBJinDian> list;
    List<ScenicspotActivity.ZBJinDian> newList;
    QuYU_JingDianAdapter zb;

    /**
     * Loads the areas around this one by coordinates and binds them to jingqu_gv. The section is
     * hidden when the list is empty or the flag is not 1.
     */
    private void zhoubain(final String coordX, final String coordY) {
        if (NetworkUtil.isPingInternet()) {
            RequestParams rq = ParamsUtil.getParams();
            rq.add("coordY", coordY);
            rq.add("coordX", coordX);
            rq.add("bId", bId);
            AsyncHttpClient httpc = HttpClientUtil.getAsyncHttpClient();
            httpc.setTimeout(20000);
            httpc.post(HttpUrl.P_ZHOUBIAN_JINGQU, rq, new AsyncHttpResponseHandler() {
                @Override
                public void onSuccess(int arg0, Header[] arg1, byte[] arg2) {
                    try {
                        JSONObject result = new JSONObject(new String(arg2));
                        if (result.getInt("flag") == 1) {
                            String datas = result.getString("datas");
                            Gson gson = new Gson();
                            List<ScenicspotActivity.ZBJinDian> list = gson.fromJson(datas, new TypeToken<List<ScenicspotActivity.ZBJinDian>>() {
                            }.getType());
                            if (list != null && list.size() > 0) {
                                zhoubian_jingqu.setVisibility(View.VISIBLE);
                                // The local list and zb hide the fields of the same names, so this
                                // grid does not change the spot-grid state used by the expand
                                // toggle.
                                ZBJinDianAdapter zb = new ZBJinDianAdapter(list, context, 2, vestin, handler, bId);
                                jingqu_gv.setAdapter(zb);
                            } else {
                                zhoubian_jingqu.setVisibility(View.GONE);
                            }
                        } else {
                            zhoubian_jingqu.setVisibility(View.GONE);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onFailure(int arg0, Header[] arg1, byte[] arg2, Throwable arg3) {
                    ToastUtils.showToast(context, getResources().getString(R.string.time_out));
                }
            });
        } else {
            ToastUtils.showToast(this, getResources().getString(R.string.network_connect_error));
        }
    }

    /**
     * Without a token, or with the literal text "null" as token, the user goes to login. Otherwise
     * the write screen opens with request code 12, which onActivityResult handles.
     */
    private void xieDianPing() {

        if (TextUtils.isEmpty(shared.getString("token", "")) || TextUtils.equals(shared.getString("token", ""), "null")) {
            context.startActivity(new Intent(context, LoginActivity.class));
        } else {// 写点评
            Intent intent = new Intent(context, WriteTrackActivity.class);
            intent.putExtra("bId", bId);
            // 0景点
            intent.putExtra("shopType", "0");
            startActivityForResult(intent, 12);
        }
    }

    List<TuiJianBean_N.Headliens> headLiens;

    /**
     * Opens the shop list around this area for one service type. It orders by visit count unless
     * the area lies in the user's saved province and city, in which case it orders by distance.
     * The map centre and coordinates are both the area's coordinates.
     */
    private void setBundle(int serviceTypeIds, ScenicHomeBean.BScenicArea bScenicArea) {
        if (NetworkUtil.isPingInternet()) {
            if (bScenicArea != null) {
                Intent intent = new Intent(context, ShangPuActivity.class);
                Bundle bundle = new Bundle();
                // The visit-count order is the default and is overwritten below when the area is
                // local.
                bundle.putString("orderBy", HttpUrl.ORDERBY_VISITNUM);

                // areaName is read as "province-city-…" split on "-". For example, "A-B-C" with
                // saved province "A" and city "B" switches the order to distance; a name with no
                // "-" keeps visit count.
                if (!TextUtils.isEmpty(bScenicArea.getAreaName())) {
                    String[] ads = bScenicArea.getAreaName().split("-");
                    if (ads.length > 1) {
                        SharedPreferences shared = ChatApplication.getUserBInfoShared();
                        if (ads[0].equals(shared.getString("province", ""))
                                && ads[1].equals(shared.getString("city", ""))) {
                            bundle.putString("orderBy", HttpUrl.ORDERBY_DISTANCE);
                        }
                    }
                }

                // The int type is converted to a string here, because the receiver reads it from
                // the Bundle with putString.
                bundle.putString("serviceTypeIds", String.valueOf(serviceTypeIds));
                bundle.putString("bId", "");
                bundle.putString("scenicAreaName", bScenicArea.getShopName() + "周边");
                bundle.putString("areaName", bScenicArea.getShopName() + "周边");

                bundle.putBoolean("isCurrentCity", false);
                bundle.putString("round", "1");
                bundle.putString("coordX", bScenicArea.getCoordX());
                bundle.putString("coordY", bScenicArea.getCoordY());
                bundle.putString("centerX", bScenicArea.getCoordX());
                bundle.putString("centerY", bScenicArea.getCoordY());
                bundle.putString("jname", "距商户");
                intent.putExtra("bundle", bundle);
                startActivity(intent);
            }
        } else {
            ToastUtils.showToast(this, getResources().getString(R.string.network_connect_error));
            isshare = false;
        }
    }

    Information inf;

    /**
     * Loads the single headline for this area. An empty mpHeadlines string hides the headline row
     * and its divider. Otherwise inf is built for the click, the headline id is added to
     * headLiens, and the time badge is set against the server's "today".
     */
    private void getHeadlines() {
        if (NetworkUtil.isPingInternet()) {
            AsyncHttpClient getRecommendShopList_httpc = new AsyncHttpClient();
            RequestParams params = ParamsUtil.getParams();
            params.put("scenicId", bId);
            getRecommendShopList_httpc.setTimeout(20000);
            getRecommendShopList_httpc.post(HttpUrl.P_NOT_GET_CHEADLINES_LIST, params,
                    new AsyncHttpResponseHandler() {

                        @Override
                        public void onSuccess(int arg0, Header[] arg1, byte[] arg2) {
                            try {
                                JSONObject result = new JSONObject(new String(arg2));
                                if (result.getInt("flag") == 1) {
                                    String d = result.getString("today");
                                    Gson gson = new Gson();
                                    // The empty-string check means the server sends "" rather than
                                    // an object when there is no headline.
                                    if ("".equals(result.getString("mpHeadlines"))) {
                                        toutiao_ll.setVisibility(View.GONE);
                                        toutiao_fg.setVisibility(View.GONE);
                                    } else {
                                        MPHeadline mph = gson.fromJson(result.getString("mpHeadlines"),
                                                MPHeadline.class);
                                        // inf holds only title, type, cover and headId, which are
                                        // the fields passed to the details screen on click.
                                        inf = new Information();
                                        inf.setTitle(mph.getTitle());
                                        inf.setType(mph.getType());
                                        inf.setCoverPic(mph.getCoverPic());
                                        inf.setHeadId(mph.getHeadId());

                                        TuiJianBean_N.Headliens h = new TuiJianBean_N.Headliens();
                                        h.setHeadId(mph.getHeadId());
                                        h.setScenicAreaId("");
                                        headLiens.add(h);
                                        toutiao_fg.setVisibility(View.VISIBLE);
                                        toutiao_ll.setVisibility(View.VISIBLE);
                                        toutiao_notic_content.setText(mph.getTitle());
                                        // All three times are converted to longs by DateUtils,
                                        // with the server's today parsed by a different method
                                        // from the start and end times.
                                        long l1 = DateUtils.stringTimeToLong(d), ls = DateUtils
                                                .stringTimeToLong_1(mph.getStarttime()), le = DateUtils
                                                .stringTimeToLong_1(mph.getEndtime());
                                        // Before the start the badge counts down to the start;
                                        // strictly between start and end it counts down to the
                                        // close. At or after the end, or exactly at the start, the
                                        // badge keeps its layout text and background.
                                        if (l1 < ls) {
                                            toutiao_notic_time
                                                    .setBackgroundResource(R.drawable.toutiao_notic_time);
                                            toutiao_notic_time.setText(DateUtils.KTime_1(ls - l1, "即将开始"));
                                        } else if (ls < l1 && l1 < le) {
                                            toutiao_notic_time.setBackgroundResource(R.drawable.bimu);
                                            toutiao_notic_time.setText(DateUtils.KTime_1(le - l1, "即将闭幕"));
                                        }
                                    }
                                } else {
                                    LoginUtil.valiIntfPermission(context, result);
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }

                        @Override
                        public void onFailure(int arg0, Header[] arg1, byte[] arg2, Throwable arg3) {
                            ToastUtils.showToast(context, getResources().getString(R.string.time_out));
                        }
                    });
        } else {
            ToastUtils.showToast(context, getResources().getString(R.string.network_connect_error));
        }
    }

    /**
     * Been-to and will-go state; 0 means not marked. queryF sets both on resume and each confirmed
     * toggle updates one of them.
     */
    int isBeenTo, isWillGoTo;

    /**
     * 设置去过/回厝去标记 flagType 1 去过 2 回厝去
     */
    private void setBeenToOrWillGoTo(final String isflag, final String flagType) {
        // Marks ("1") or unmarks ("0") this area for flagType "1" (been to) or "2" (will go), with
        // type "2". Icon and state change only on a flag-1 response, and other flags are ignored
        // without any message.
        if (NetworkUtil.isPingInternet()) {
            RequestParams rq = ParamsUtil.getParams();
            rq.add("isFlag", isflag);
            rq.add("flagType", flagType);
            // The literal type "2" is sent on every toggle from this screen.
            rq.add("type", "2");
            rq.add("bId", bId);
            rq.add("userId", shared.getString("userId", ""));
            rq.add("token", shared.getString("token", ""));
            rq.add("termcode", shared.getString("termcode", ""));
            AsyncHttpClient httpc = HttpClientUtil.getAsyncHttpClient();
            httpc.setTimeout(20000);
            httpc.post(HttpUrl.P_QUGUO, rq, new AsyncHttpResponseHandler() {

                @Override
                public void onSuccess(int arg0, Header[] arg1, byte[] arg2) {
                    try {
                        JSONObject result = new JSONObject(new String(arg2));
                        if (result.getInt("flag") == 1) {
                            // The string flags are turned into ints here, so they must be numeric
                            // strings, as every caller in this class passes.
                            if (Integer.valueOf(flagType) == 1) {
                                if (Integer.valueOf(isflag) == 0) {
                                    quguo_tv.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.quguo_ic, 0, 0);
                                    isBeenTo = 0;
                                } else {
                                    quguo_tv.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.quguo_g, 0, 0);
                                    isBeenTo = 1;
                                }
                            }
                            if (Integer.valueOf(flagType) == 2) {
                                if (Integer.valueOf(isflag) == 0) {
                                    huizaiqu.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.zaiqu_ic, 0, 0);
                                    isWillGoTo = 0;
                                } else {
                                    huizaiqu.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.huizaiqu_g, 0, 0);
                                    isWillGoTo = 1;
                                }
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onFailure(int arg0, Header[] arg1, byte[] arg2, Throwable arg3) {
                    DiversityProgressDialog.hideDialogForLoading();
                    ToastUtils.showToast(context, getResources().getString(R.string.time_out));
                }
            });
        } else {
            DiversityProgressDialog.hideDialogForLoading();
            ToastUtils.showToast(this, getResources().getString(R.string.network_connect_error));
        }
    }

    /**
     * Reads both been-to and will-go flags for the logged-in user and sets both icons. onResume
     * calls it only when a token exists.
     */
    private void queryF() {
        if (NetworkUtil.isPingInternet()) {
            RequestParams rq = ParamsUtil.getParams();
            rq.add("bId", bId);
            rq.add("token", shared.getString("token", ""));
            rq.add("userId", shared.getString("userId", ""));
            AsyncHttpClient httpc = HttpClientUtil.getAsyncHttpClient();
            httpc.setTimeout(20000);
            httpc.post(HttpUrl.QUERY_QUGUO, rq, new AsyncHttpResponseHandler() {

                @Override
                public void onSuccess(int arg0, Header[] arg1, byte[] arg2) {
                    try {
                        JSONObject result = new JSONObject(new String(arg2));
                        if (result.getInt("flag") == 1) {
                            JSONObject data = new JSONObject(result.getString("datas"));
                            // Both keys must be present in datas; a missing one throws, the catch
                            // logs it, and the icons stay as they were.
                            isBeenTo = data.getInt("isBeenTo");
                            isWillGoTo = data.getInt("isWillGoTo");
                            if (isBeenTo == 0) {
                                quguo_tv.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.quguo_ic, 0, 0);
                            } else {
                                quguo_tv.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.quguo_g, 0, 0);
                            }
                            if (isWillGoTo == 0) {
                                huizaiqu.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.zaiqu_ic, 0, 0);
                            } else {
                                huizaiqu.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.huizaiqu_g, 0, 0);
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onFailure(int arg0, Header[] arg1, byte[] arg2, Throwable arg3) {
                    DiversityProgressDialog.hideDialogForLoading();
                    ToastUtils.showToast(context, getResources().getString(R.string.time_out));
                }
            });
        } else {
            DiversityProgressDialog.hideDialogForLoading();
            ToastUtils.showToast(this, getResources().getString(R.string.network_connect_error));
        }
    }

    /**
     * Width available for a tag row, set in onCreate before any tags are laid out.
     */
    int sw;

    /**
     * Binds the news list and starts the request for its first page. The list is shown when the
     * total is positive, the "all N news" link only when the total is above 3, and both are hidden
     * along with the tab when it is 0.
     */
    private void psotMP() {
        zixun_ll = (LinearLayout) findViewById(R.id.zixun_ll);
        zixun_lv = (BaseListView) findViewById(R.id.zixun_lv);
        zixun_mun_ll = (LinearLayout) findViewById(R.id.zixun_mun_ll);
        zixun_mun_tv = (TextView) findViewById(R.id.zixun_mun_tv);
        zixun_mun_ll.setOnClickListener(this);

        // Clicks read the item from the page in mpls, so they only work after the response has
        // filled it.
        zixun_lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
                Intent intent = new Intent(context, AdvisoryDetailsActivity.class);
                Bundle bundle = new Bundle();
                bundle.putSerializable("information", (Serializable) mpls.getList().get(arg2));
                intent.putExtras(bundle);
                startActivity(intent);
            }
        });
        // The total count travels in msg.what, and this handler writes it into the label on the
        // main thread.
        numh = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                zixun_mun_tv.setText("全部" + msg.what + "条资讯");
            }
        };
        // Offline, the request is skipped without a toast and the section keeps its layout
        // visibility.
        if (NetworkUtil.isPingInternet()) {
            AsyncHttpClient requestTitle = new AsyncHttpClient();
            requestTitle.setTimeout(20000);
            RequestParams params = ParamsUtil.getParams();
            params.put("isMain", 1);
            params.put("pageNumber", 1);
            params.put("scenicId", bId);

            requestTitle.post(HttpUrl.P_GET_JQMP_LIST, params, new AsyncHttpResponseHandler() {

                @Override
                public void onSuccess(int arg0, Header[] arg1, byte[] arg2) {
                    String result = new String(arg2);
                    if (!TextUtils.isEmpty(result)) {

                        try {
                            JSONObject json = new JSONObject(result);
                            if (json.getInt("flag") == 1) {

                                Gson gn = new Gson();
                                // mpHeadlinesPage holds both the item list and totalRow.
                                mpls = gn.fromJson(json.getString("mpHeadlinesPage"), MPHeadlinesPage.class);
                                ManyLayoutAdapter adapter = new ManyLayoutAdapter(context, mpls.getList(), false);
                                zixun_lv.setAdapter(adapter);
                                // The label is set through numh rather than directly, although
                                // this callback already runs on the main thread.
                                Message msg = Message.obtain();
                                msg.what = mpls.getTotalRow();
                                numh.sendMessage(msg);
                                // For example, a total of 5 shows list and link; a total of 2
                                // shows the list without the link; 0 hides both and the tab.
                                if (mpls.getTotalRow() > 3) {
                                    zixun_mun_ll.setVisibility(View.VISIBLE);
                                    zixun_ll.setVisibility(View.VISIBLE);
                                    zx_rb.setVisibility(View.VISIBLE);
                                } else if (mpls.getTotalRow() == 0) {
                                    zixun_mun_ll.setVisibility(View.GONE);
                                    zixun_ll.setVisibility(View.GONE);
                                    zx_rb.setVisibility(View.GONE);
                                } else {
                                    zixun_mun_ll.setVisibility(View.GONE);
                                    zixun_ll.setVisibility(View.VISIBLE);
                                    zx_rb.setVisibility(View.VISIBLE);

                                }
                                // Tab visibility may have changed, so the underline width is
                                // recomputed.
                                initHoverPos();

                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }

                @Override
                public void onFailure(int arg0, Header[] arg1, byte[] arg2, Throwable arg3) {

                }
            });
        }
    }

    MPHeadlinesPage mpls;
    AlertDialog service = null;
    private Handler numh;
    private ListView select_phone_num;
    /**
     * Starts as an empty array, so the phone picker can be built with zero rows before any phone
     * is known.
     */
    String[] pns = {};
    /**
     * Carries name, address, coordinates and phone from the main record to the location screen and
     * to the phone picker.
     */
    ScenicSpotBean.BShop bShop;

    /**
     * Builds the phone picker from bShop's phone: one entry when there is no ";", otherwise one
     * per ";"-separated part. The same view goes into a PopupWindow and an AlertDialog, and
     * tapping a number opens the dialer and closes both.
     */
    private void initPopupWindow() {
        View view = LayoutInflater.from(context).inflate(R.layout.select_phone_num, null);
        // A null or empty phone leaves pns as it was: empty the first time, or the numbers of an
        // earlier load.
        if (bShop.getPhone() != null && !"".equals(bShop.getPhone()))
            if (bShop.getPhone().indexOf(";") < 0) {
                pns = new String[1];
                pns[0] = bShop.getPhone();
            } else
                pns = bShop.getPhone().split(";");
        select_phone_num = (ListView) view.findViewById(R.id.select_phone_num);

        // The adapter reads the array passed in now, so pns must be filled before this line.
        select_phone_num.setAdapter(new PhoneNumAdapter(context, pns));
        // The click reads pns at tap time, so it uses the array of the latest build.
        select_phone_num.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
                Intent intent = new Intent("android.intent.action.DIAL", Uri.parse("tel:" + pns[arg2]));
                context.startActivity(intent);
                selectScenic.dismiss();
                service.cancel();
            }
        });

        // selectScenic is built and set up but never shown by this class; showPopupWindow shows
        // the dialog.
        selectScenic = new PopupWindow(context);
        int w = ViewGroup.LayoutParams.MATCH_PARENT;
        int h = ViewGroup.LayoutParams.WRAP_CONTENT;
        selectScenic.setContentView(view);
        selectScenic.setWidth(w);
        selectScenic.setHeight(h);
        selectScenic.setFocusable(true);
        selectScenic.setAnimationStyle(R.style.AppBaseTheme);
        // The alpha byte of 0x00004000 is 0, so the popup background is fully transparent.
        ColorDrawable dw = new ColorDrawable(0x00004000);
        selectScenic.setBackgroundDrawable(dw);
        selectScenic.update();

        // The dialog wraps the same content view as the popup, and the click listener dismisses
        // both.
        service = new AlertDialog.Builder(context).setView(view).create();
    }

    /**
     * Shows the phone picker dialog. initPopupWindow must have run first, after the main record
     * loaded, or service is still null.
     */
    private void showPopupWindow() {

        service.show();
    }

    /**
     * Sets a three-column grid's height to the sum of one measured item per row, so that it can
     * sit fully expanded inside a scroll view. For example, 7 items measure items 0, 3 and 6,
     * which is three rows. A grid without an adapter is left alone.
     */
    public static void setListViewHeightBasedOnChildren(GridView listView) {
        ListAdapter listAdapter = listView.getAdapter();
        if (listAdapter == null) {
            return;
        }
        // The column count is fixed at 3 here and must match the layout of every grid passed in.
        int col = 3;
        int totalHeight = 0;
        // Only the first item of each row is measured, so every row is assumed to be as tall as
        // its first item.
        for (int i = 0; i < listAdapter.getCount(); i += col) {
            View listItem = listAdapter.getView(i, null, listView);
            // measure(0, 0) means UNSPECIFIED in both directions, which gives each item its
            // natural size.
            listItem.measure(0, 0);
            totalHeight += listItem.getMeasuredHeight();
        }

        ViewGroup.LayoutParams params = listView.getLayoutParams();
        // No vertical spacing or padding is added, so any spacing set in the grid's layout is not
        // included in the height.
        params.height = totalHeight ;
        listView.setLayoutParams(params);
    }

    /**
     * 电话号码列表的Adapter
     */
    class PhoneNumAdapter extends BaseAdapter {
        private LayoutInflater inflater;
        private Context context;
        private String[] num;

        public PhoneNumAdapter(Context context, String[] num) {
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
            // Rows are reused through ViewHolder tags, so findViewById runs only once per inflated
            // row.
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.phone_num, null);
                viewHolder = new ViewHolder();
                viewHolder.phone_num_tv = (TextView) convertView.findViewById(R.id.phone_num_tv);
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
     * Attribution pages: one or two, as built by setVPAdapter.
     */
    List<View> lv;
    ViewPager gsd_vp;
    ImageView dot_1, dot_2;

    private int bmpw = 0;// 动画图片宽度
    private int offset = 0;// 动画图片偏移量
    private int currIndex = 0;// 当前页卡编号
    /**
     * Scroll offset at which the tab bar pins: shopNameTop, plus zixun_h when the headline is
     * shown. Set by onScroll and the tab clicks.
     */
    int selectShow;

    /**
     * Sizes the underline to one tab slot: the screen width divided by the number of visible tabs.
     * With fewer than 2 visible it retries every 400 ms, since tab visibility is set by responses
     * that may not have arrived yet.
     */
    private void initHoverPos() {
        childCount = 0;

        // isShown also needs every ancestor to be visible, so tabs inside a hidden bar count as
        // not shown.
        for (int j = 0; j < select_rg_centre.getChildCount(); j++) {
            if (select_rg_centre.getChildAt(j).isShown())
                childCount++;
        }
        Log.e("TAG", "getChildCount==" + childCount);
        // The retry repeats with no limit for as long as fewer than two tabs are visible.
        if (childCount < 2) {
            select_rg_centre.postDelayed(new Runnable() {
                public void run() {
                    initHoverPos();
                }
            }, 400);
            return;
        } else {
            DisplayMetrics dm = new DisplayMetrics();
            getWindowManager().getDefaultDisplay().getMetrics(dm);
            int screenW = dm.widthPixels;
            // For example, a 1080 px screen with 4 visible tabs gives a 270 px slot with 67 px of
            // padding on each side, which narrows the drawn underline to the middle half.
            int w = screenW / childCount;
            ViewGroup.LayoutParams para = user_hover.getLayoutParams();
            para.height = para.height;// 这里定高
            para.width = w;// 这里定宽
            user_hover.setLayoutParams(para);

            user_hover.setPadding(w / 4, 0, w / 4, 0);// 设置padding
            // bmpw is set equal to the slot width, so offset below always comes out as 0.
            bmpw = w;

            offset = (w - bmpw) / 2;
            // imgageview设置平移，使下划线平移到初始位置（平移一个offset）
            Matrix matrix = new Matrix();
            // The image matrix is translated by offset, which is 0 here.
            matrix.postTranslate(offset, 0);
            user_hover.setImageMatrix(matrix);
        }
    }

    /**
     * 可见标签数量
     */
    int childCount = 0;

    /**
     * Slides the underline from slot currIndex to slot arg0 over 300 ms and keeps it at the end
     * position. Slot k sits at k × (2 × offset + bmpw) px; with offset 0 and bmpw 270, slots are
     * 0, 270, 540 and 810.
     */
    private void slideHover(int arg0) {
        // one is the width of a single slot; two and three are the positions of slots 2 and 3
        // measured from slot 0.
        int one = offset * 2 + bmpw;// 页卡1 -> 页卡2 偏移量
        int two = one * 2;// 页卡1 -> 页卡3 偏移量
        int three = one * 3;// 页卡1 -> 页卡4 偏移量

        // The default animation does nothing. It is kept when arg0 equals currIndex or is outside
        // 0 to 3, and in those cases nothing is started.
        Animation animation = new TranslateAnimation(0, 0, 0, 0);
        switch (arg0) {
            case 0:
                if (currIndex == 1) {
                    animation = getAnimation(one, 0.0f, 0.0f, 0.0f);
                    startHoverAnimation(animation);
                } else if (currIndex == 2) {
                    animation = getAnimation(two, 0.0f, 0.0f, 0.0f);
                    startHoverAnimation(animation);
                } else if (currIndex == 3) {
                    animation = getAnimation(three, 0.0f, 0.0f, 0.0f);
                    startHoverAnimation(animation);
                }
                break;

            case 1:
                if (currIndex == 0) {
                    // The start point for slot 0 is offset, not 0. With offset 0 the two are the
                    // same.
                    animation = getAnimation(offset, one, 0.0f, 0.0f);
                    startHoverAnimation(animation);
                } else if (currIndex == 2) {
                    animation = getAnimation(two, one, 0.0f, 0.0f);
                    startHoverAnimation(animation);
                } else if (currIndex == 3) {
                    animation = getAnimation(three, one, 0.0f, 0.0f);
                    startHoverAnimation(animation);
                }
                break;

            case 2:
                if (currIndex == 0) {
                    animation = getAnimation(offset, two, 0.0f, 0.0f);
                    startHoverAnimation(animation);
                } else if (currIndex == 1) {
                    animation = getAnimation(one, two, 0.0f, 0.0f);
                    startHoverAnimation(animation);
                } else if (currIndex == 3) {
                    animation = getAnimation(three, two, 0.0f, 0.0f);
                    startHoverAnimation(animation);
                }
                break;
            case 3:
                if (currIndex == 0) {
                    animation = getAnimation(offset, three, 0.0f, 0.0f);
                    startHoverAnimation(animation);
                } else if (currIndex == 2) {
                    animation = getAnimation(two, three, 0.0f, 0.0f);
                    startHoverAnimation(animation);
                } else if (currIndex == 1) {
                    animation = getAnimation(one, three, 0.0f, 0.0f);
                    startHoverAnimation(animation);
                }
                break;
            default:
                break;
        }
        // currIndex is updated even when no animation ran, so the next call starts from the
        // requested slot.
        currIndex = arg0;
    }

    /**
     * 返回平移动画
     */
    private Animation getAnimation(float x1, float x2, float y1, float y2) {
        // Only x moves: from x1 to x2, with y fixed at 0.
        return new TranslateAnimation(x1, x2, y1, y2);
    }

    /**
     * 开启动画效果
     */
    private void startHoverAnimation(Animation animation) {
        // Because of fill-after the underline stays at the end of the translation; the view's own
        // layout position does not change.
        animation.setFillAfter(true);// True:图片停在动画结束位置
        animation.setDuration(300); // 动画时间300毫秒
        user_hover.startAnimation(animation);
    }

    /**
     * Stores the nickname and avatar that saveUser fetches for chat peers.
     */
    private UserListService us;
    /**
     * Created in onCreate; any message finishes this screen. Passed to the spot adapters.
     */
    private Handler handler;

    /*
     * 广播接收者
     */
    private ScenicAreaReceiver msgReceiver;

    /**
     * 新消息广播接收者
     */
    private class ScenicAreaReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Aborting the ordered broadcast keeps lower-priority receivers from getting this
            // new-message broadcast while this screen is in front.
            abortBroadcast();
            // Every new-message broadcast refetches the profiles of all conversations, not only
            // the one that received the message.
            saveUser();
        }
    }

    /**
     * 处理收藏动画完成状态和状态栏颜色
     */
    Handler statusHandler = new Handler() {
        // Messages with what 6 carry the finished state of the favourite animation as a Boolean in
        // obj. All other messages carry a status-bar colour in arg1, which onScroll sends with
        // what 0.
        public void handleMessage(android.os.Message msg) {
            super.handleMessage(msg);
            // The cast needs obj to be a Boolean; a what-6 message without one throws a
            // NullPointerException when unboxed.
            if (msg.what == 6) {
                isViewAnimFinish = (Boolean) msg.obj;
            } else {
                BilingualImmersionUtils.systemUiHideStatus(ScenicAreaHomeActivity.this, msg.arg1);
            }
        }
    };
    private TextView shopIntro_more_tv;

    /**
     * Photo entries for the gallery, appended by getBShopPic. The cover opens the gallery only
     * when this list is non-empty.
     */
    List<Map<String, ScenicHomeBean.ShopPicList>> imgList = new ArrayList<>();
    /**
     * Set by getBShopPic to the number of photos in the loaded page.
     */
    int picNum = 0;
    /**
     * Dismisses menuWindow, which must be non-null when this listener fires.
     */
    private View.OnClickListener itemsOnClick = new View.OnClickListener() {
        public void onClick(View v) {
            menuWindow.dismiss();
        }

    };
    /**
     * Starts as null and is not assigned anywhere in this class.
     */
    SelectPicPopupWindow menuWindow = null;

    /**
     * Read from the intent extras and passed to the spot adapters. It stays null when the screen
     * is opened from a view URI.
     */
    private String vestin;

}
