/*
 * Runs the app's launch screen. It shows a cached start-up ad, or a default image, during a
 * four-second countdown, then opens the guide screen when the "startNum" preference is 1 or absent
 * and the main screen otherwise. onCreate runs init at once if location permission is already
 * held; otherwise init runs from onRequestPermissionsResult. init sets up the shared preferences
 * and the navigation handler, then logs the launch, starts the countdown, reads location and posts
 * the last known location. At the same time, a background thread looks up the nickname and avatar
 * of each chat partner that has stored messages and saves them through UserListService.
 */
package com.yq.yqc.activity;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.location.LocationManager;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Pair;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.UiSettings;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMConversation;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.bitmap.BitmapDisplayConfig;
import com.lidroid.xutils.bitmap.callback.BitmapLoadFrom;
import com.lidroid.xutils.bitmap.callback.DefaultBitmapLoadCallBack;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.SyncHttpClient;
import com.yq.chat.ChatApplication;
import com.yq.common.ParamsUtil;
import com.yq.yqc.MainCActivity2;
import com.yq.yqc.R;
import com.yq.yqc.bean.Advertisement;
import com.yq.yqc.bean.TuiJianBean_N;
import com.yq.yqc.dao.GetStartAds;
import com.yq.yqc.dao.UserListService;
import com.yq.yqc.net.HttpUrl;
import com.yq.yqc.utils.MyLocation;
import com.yq.yqc.utils.NetworkUtil;
import com.yq.yqc.utils.SetWindow;

import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.List;

import org.apache.http.Header;
import org.apache.http.conn.util.InetAddressUtils;
import org.json.JSONException;
import org.json.JSONObject;

public class StartPageActivity extends Activity {

    private static final String lancherActivityClassName = StartPageActivity.class.getName();
    private Context context;
    private TextView start_skip;
    private ImageView start_view1;
    private CountDownTimer timer;
    /**
     * Countdown length in seconds. Each onTick overwrites it with the whole seconds left, so a
     * timer built later by newCountDownTimer would run only for the time that remained.
     */
    private int millisInFuture = 4;
    /**
     * Start-up ad rebuilt from preferences by getStartAds. pageJump reads it on a tap, and taps
     * are only wired up after the ad picture has loaded.
     */
    Advertisement ads = null;
    /**
     * Copied from the "show" preference in init; true when the key is absent.
     */
    public boolean is;

    UserListService userListService;
    /**
     * Created in init and null until then, so the countdown must not start earlier, and onRestart
     * checks for null before sending.
     */
    Handler handler;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTheme(R.style.AnimActivityThemeInFromRight);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        // A launch that only brings an existing task forward closes this instance at once. It
        // skips the layout, the permission check and the background thread.
        if ((getIntent().getFlags() & Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT) != 0) {
            finish();
        } else {
            setContentView(R.layout.activity_start_page);
            context = this;
            //定位授权
            if (ContextCompat.checkSelfPermission(this,
                    Manifest.permission.ACCESS_COARSE_LOCATION)
                    != PackageManager.PERMISSION_GRANTED
                    && ContextCompat.checkSelfPermission(this,
                    Manifest.permission.ACCESS_FINE_LOCATION)
                    != PackageManager.PERMISSION_GRANTED) {
                //不具有获取权限，需要进行权限申请
                ActivityCompat.requestPermissions(this,
                        new String[]{Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION},
                        4);
            } else {
                // At least one of coarse or fine location is already granted, so init runs now.
                // Otherwise it runs when the request with code 4 returns.
                init();
            }
            // Runs whatever the permission result is. initUserList blocks on network calls, so it
            // stays off the main thread. It reads its own preferences object rather than sp, which
            // stays null until init runs.
            Thread th = new Thread() {
                @Override
                public void run() {
                    // Assigned before initUserList so that the response callbacks can save through
                    // it.
                    userListService = UserListService.getInstance(context);
                    initUserList();
                }
            };
            th.start();
            SetWindow.statusBarColor(this, getResources().getColor(R.color.transparent2));
        }
    }

    /**
     * Set in init. Every method that reads sp is called from init after this assignment.
     */
    private SharedPreferences sp;

    /**
     * Assigns sp and handler before anything that uses them, then runs the steps in a fixed order.
     * saveLog commits "termcode" before saveOrUpdatecGPslast reads it, and startPageAnimation
     * starts the timer that posts to handler.
     */
    private void init() {
        sp = ChatApplication.getUserBInfoShared();
        handler = new Handler() {
            public void handleMessage(Message msg) {
                // Message 0 leaves the splash. Any other what carries the seconds left in arg1 for
                // the skip label.
                switch (msg.what) {
                    case 0:
                        // startNum defaults to 1, so a missing key opens the guide screen; a
                        // stored 2, for example, opens MainCActivity2.
                        if (sp.getInt("startNum", 1) == 1) {
                            Intent intent = new Intent(StartPageActivity.this, GuideViewActivity.class);
                            Bundle bundle = new Bundle();
                            intent.putExtras(bundle);
                            startActivity(intent);
                        } else {
                            Intent intent = new Intent(StartPageActivity.this, MainCActivity2.class);
                            startActivity(intent);
                        }
                        overridePendingTransition(R.anim.activity_in_from_right, R.anim.activity_out_from_left);
                        // Finishing removes the splash, so Back from the next screen does not
                        // return here.
                        finish();
                        break;
                    default:
                        start_skip.setText("跳过 " + msg.arg1);
                        break;
                }
            }
        };
        is = sp.getBoolean("show", true);
        saveLog();
        startPageAnimation();
        checkPermission();
        saveOrUpdatecGPslast();
    }

    @SuppressWarnings("deprecation")
    private void startPageAnimation() {
        // The static call comes first. The local getStartAds that follows reads whatever ad fields
        // the preferences hold at this moment.
        GetStartAds.getStartAds();//获取广告信息
        getStartAds();
        start_view1 = (ImageView) findViewById(R.id.start_view1);
        start_skip = (TextView) findViewById(R.id.start_skip);
        //广告图展示
        if (ads != null && !TextUtils.isEmpty(ads.getAdsPic()) && !TextUtils.equals(ads.getAdsPic(), "null")) {
            BitmapUtils bitmapUtils = new BitmapUtils(this);
            bitmapUtils.configDefaultLoadingImage(R.drawable.c_start);
            bitmapUtils.configDefaultLoadFailedImage(R.drawable.c_start);
            // The address is PIC_TEST + picture path + PIC_SIZE_1280. The skip label and tap
            // handling appear only after the bitmap loads, so a failed or missing image can only
            // be left through the countdown.
            bitmapUtils.display(start_view1, HttpUrl.PIC_TEST + ads.getAdsPic() + HttpUrl.PIC_SIZE_1280, new DefaultBitmapLoadCallBack<View>() {
                @SuppressWarnings("deprecation")
                @Override
                public void onLoadCompleted(View container, String uri, Bitmap bitmap, BitmapDisplayConfig config,
                                            BitmapLoadFrom from) {
                    start_view1.setImageBitmap(bitmap);
                    start_skip.setVisibility(View.VISIBLE);
                    start_skip.setOnClickListener(adClickListener);
                    start_view1.setOnClickListener(adClickListener);
                }

                @SuppressWarnings("deprecation")
                @Override
                public void onLoadFailed(View container, String uri, Drawable drawable) {
                    start_view1.setImageResource(R.drawable.c_start);
                    start_skip.setVisibility(View.GONE);
                }
            });
        }else{
            start_view1.setImageResource(R.drawable.c_start);
            start_skip.setVisibility(View.GONE);
        }
        // Started in every branch, so the splash always ends when the countdown does, unless skip
        // or an ad tap cancels it first.
        newCountDownTimer();
    }

    public void newCountDownTimer() {
        // Four seconds in total with one-second ticks. Each tick posts what=1 with the whole
        // seconds left; for example, 2985 ms left gives arg1 = 2, and the label reads 跳过 2.
        timer = new CountDownTimer(millisInFuture * 1000, 1000) {
            public void onTick(long millisUntilFinished) {
                Message msg = Message.obtain();
                msg.what = 1;
                msg.arg1 = (int) (millisUntilFinished / 1000);
                handler.sendMessage(msg);
                millisInFuture = (int) (millisUntilFinished / 1000);
            }

            public void onFinish() {
                // Sends the same message 0 that the skip label sends.
                handler.sendEmptyMessage(0);
            }
        };
        timer.start();
    }

    /**
     * Attached to both the skip label and the ad image, but only after the ad picture has loaded.
     */
    OnClickListener adClickListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.start_skip:
                    timer.cancel();
                    // Cancelling first stops onFinish from sending a second message 0.
                    handler.sendEmptyMessage(0);
                    break;
                case R.id.start_view1:
                    timer.cancel();
                    // pageJump opens the ad's target but does not finish the splash. When the user
                    // comes back, onRestart sends message 0 and navigation continues.
                    pageJump();
                    break;
            }
        }

        public void pageJump() {
            // Type -1 is getStartAds' default when no type is cached, and nothing opens. Values
            // without a case, such as 4, also start nothing.
            if (Integer.valueOf(ads.getAdsType()) != -1) {
                switch (Integer.valueOf(ads.getAdsType())) {
                    case 0:// 链接地址
                        String url = ads.getUrl();
                        // For link ads, the ad's bId serves as the page title, falling back to 详情
                        // when it is null or empty.
                        String title = ads.getbId();
                        if (title == null || "".equals(title))
                            title = "详情";
                        if (!TextUtils.isEmpty(url)) {
                            // The url goes into a bundle, while title and keyword are plain extras
                            // on the same intent. Every target in this switch is started with
                            // FLAG_ACTIVITY_NEW_TASK.
                            Intent intent = new Intent(ChatApplication.getInstance(), AdActivity.class);
                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            Bundle bundle = new Bundle();
                            bundle.putString("url", url);
                            intent.putExtra("title", title);
                            intent.putExtra("keyword", "");
                            intent.putExtras(bundle);
                            context.startActivity(intent);
                        }
                        break;
                    case 1:// 景点id
                        if (!TextUtils.isEmpty(ads.getbId())) {
                            Intent intent = new Intent(context, ScenicAreaHomeActivity.class);
                            intent.putExtra("bId", ads.getbId());
                            intent.putExtra("sourceType", "5");
                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            context.startActivity(intent);
                        }
                        break;
                    case 2:// 门店id
                        // Store ads need shopName, bId and scenicId all non-empty; if any one is
                        // missing, the tap does nothing.
                        if (!TextUtils.isEmpty(ads.getShopName()) && !TextUtils.isEmpty(ads.getbId())
                                && !TextUtils.isEmpty(ads.getScenicId())) {
                            Intent intent = new Intent(context, ScenicspotActivity.class);
                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            intent.putExtra("scenicName", ads.getShopName());
                            intent.putExtra("bId", ads.getbId());
                            intent.putExtra("scenicId", ads.getScenicId());
                            intent.putExtra("ShopType", "2");
                            intent.putExtra("sourceType", "1");
                            context.startActivity(intent);
                        }
                        break;
                    case 3:// 商家id
                        if (!TextUtils.isEmpty(ads.getbId())) {
                            Intent intent = new Intent(context, CommodityMainActivity.class);
                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            intent.putExtra("scenicName", ads.getShopName());
                            intent.putExtra("bId", ads.getbId());
                            if (TextUtils.isEmpty(ads.getScenicId())) {
                                intent.putExtra("scenicId", "");
                            }
                            intent.putExtra("scenicId", ads.getScenicId());
                            intent.putExtra("ShopType", "3");
                            intent.putExtra("sourceType", "1");
                            context.startActivity(intent);
                        }
                        break;
                    case 5:// 用户id
                        if (!TextUtils.isEmpty(ads.getbId())) {
                            Intent intent = new Intent(context, UserHomeActivity.class);
                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            intent.putExtra("userId", ads.getbId());
                            context.startActivity(intent);
                        }
                        break;
                    case 6:// 头条id
                        if (!TextUtils.isEmpty(ads.getbId())) {
                            // Headline ads pass a Headliens holding only the head id and an empty
                            // scenic area id, serialized under "headline".
                            TuiJianBean_N.Headliens h = new TuiJianBean_N.Headliens();
                            h.setHeadId(ads.getbId());
                            h.setScenicAreaId("");
                            Intent i = new Intent(context, NoticeActivity.class);
                            i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            Bundle bundle = new Bundle();
                            bundle.putSerializable("headline", h);
                            i.putExtras(bundle);
                            i.putExtra("sourceType", "1");
                            context.startActivity(i);
                        }
                        break;
                }
            }
        }
    };

    private void getStartAds() {
        // Replaces ads with a new object built from the *Start preference keys. With nothing
        // cached, every string is empty and the type is -1, which startPageAnimation and pageJump
        // both treat as no ad.
        ads = new Advertisement();
        SharedPreferences sharedPreferences = ChatApplication.getUserBInfoShared();
        ads.setAdsPic(sharedPreferences.getString("adsPicStart", ""));
        ads.setUrl(sharedPreferences.getString("urlStart", ""));
        ads.setId(sharedPreferences.getString("idStart", ""));
        ads.setAdsType(sharedPreferences.getInt("adsTypeStart", -1));
        ads.setShopName(sharedPreferences.getString("shopNameStart", ""));
        ads.setbId(sharedPreferences.getString("bIdStart", ""));
        ads.setScenicId(sharedPreferences.getString("scenicIdStart", ""));

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancelling stops pending ticks from posting to the handler after the activity is gone.
        if (timer != null) {
            timer.cancel();
        }
    }

    /**
     * 保存日志
     */
    private void saveLog() {
// 获取用户id
        String userId = this.sp.getString("userId", "");
        // 获取用户的ip
        String loginip = this.getWifiIp();
        // Falls back to getGprsIp only when no non-loopback IPv4 address was found. A device with
        // only an IPv6 address, for example, gets that address from the fallback.
        if (TextUtils.isEmpty(loginip)) {
            loginip = this.getGprsIp();
        }
// 设备型号
        String model = this.getProductDevice();
// 获取设备号
        String termcode = this.getIMEINumber();
// 设置角色
        String role = "1";
// 保存用户登陆细节
        this.saveLogYhStartDetail(HttpUrl.P_NOT_SAVE_LOG_YH_START_DETAIL, userId, model, termcode, role, loginip);
    }

    /**
     * 获取wifi的ip地址
     *
     * @return
     */
    public String getWifiIp() {
        // Walks every interface, not only Wi-Fi, and returns the first non-loopback address whose
        // text is IPv4. Returns null when there is none or when the enumeration throws.
        try {
            for (Enumeration<NetworkInterface> en = NetworkInterface.getNetworkInterfaces(); en.hasMoreElements(); ) {
                NetworkInterface intf = en.nextElement();
                for (Enumeration<InetAddress> ipAddr = intf.getInetAddresses(); ipAddr.hasMoreElements(); ) {
                    InetAddress inetAddress = ipAddr.nextElement();
                    if (!inetAddress.isLoopbackAddress() && InetAddressUtils.isIPv4Address(inetAddress.getHostAddress())) {
                        return inetAddress.getHostAddress();
                    }
                }
            }
        } catch (Exception ex) {
        }
        return null;
    }

    /**
     * get gprs ip
     */
    private String getGprsIp() {
        // gprsIp is overwritten on each match, so the result is the last non-loopback address of
        // any family across all interfaces. It is null when there is none or a SocketException
        // occurs.
        String gprsIp = null;
        try {
            for (Enumeration<NetworkInterface> en = NetworkInterface.getNetworkInterfaces(); en.hasMoreElements(); ) {
                NetworkInterface intf = en.nextElement();
                for (Enumeration<InetAddress> enumIpAddr = intf.getInetAddresses(); enumIpAddr.hasMoreElements(); ) {
                    InetAddress inetAddress = enumIpAddr.nextElement();
                    if (!inetAddress.isLoopbackAddress()) {
                        gprsIp = inetAddress.getHostAddress().toString();
                    }
                }
            }
        } catch (SocketException ex) {
        }
        return gprsIp;
    }

    /**
     * 获取设备号
     *
     * @return
     */
    private String getIMEINumber() {
        //设备号
        String dId;
        //应用权限授权
        if (ContextCompat.checkSelfPermission(this,
                Manifest.permission.READ_PHONE_STATE)
                != PackageManager.PERMISSION_GRANTED) {
            //不具有获取权限，需要进行权限申请
            ActivityCompat.requestPermissions(this,
                    new String[]{Manifest.permission.READ_PHONE_STATE}, 5);
            // Without READ_PHONE_STATE, the request with code 5 is shown and an empty id is
            // returned. onRequestPermissionsResult ignores code 5, so the id is sent only on a
            // later launch after the grant; setParams leaves termcode out meanwhile.
            dId = "";
        } else {
            TelephonyManager tm = (TelephonyManager) this.getSystemService(Context.TELEPHONY_SERVICE);
            dId = tm.getDeviceId();
        }
        return dId;
    }

    /**
     * 获取手机型号
     *
     * @return
     */
    private String getProductDevice() {
        // Build.DEVICE is the device's code name, and it is sent as the model field.
        String device = Build.DEVICE;
        return device;
    }

    /**
     * 保存用户登陆的细节
     */
    private void saveLogYhStartDetail(String uri, String userId, String model, String termcode, String role, String loginip) {
        // termcode is committed synchronously before the request, so saveOrUpdatecGPslast, which
        // runs later in init, reads this launch's value, even when it is empty.
        Editor edit = sp.edit();
        edit.putString("termcode", termcode);
        edit.commit();
        AsyncHttpClient saveLogYhStartDetail_httpc = new AsyncHttpClient();
        RequestParams params = ParamsUtil.getParams();
        setParams(userId, model, termcode, role, loginip, params);
        // The request is not waited on: flag and msg are parsed but not acted on, and failures are
        // ignored.
        saveLogYhStartDetail_httpc.post(uri, params, new AsyncHttpResponseHandler() {

            @Override
            public void onSuccess(int arg0, Header[] arg1, byte[] arg2) {
                try {
                    JSONObject result = new JSONObject(new String(arg2));
                    int flag = result.getInt("flag");// 获取flag
                    String message = result.getString("msg");// 获取msg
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
     * 设置保存用户细节参数
     *
     * @param userId
     * @param model
     * @param termcode
     * @param role
     * @param loginip
     * @param params
     */
    private void setParams(String userId, String model, String termcode, String role, String loginip, RequestParams params) {
        // Only non-empty values are added. A missing userId, for example, sends the request
        // without a logYhStartDetail.userId field rather than with an empty one.
        if (!TextUtils.isEmpty(userId))
            params.put("logYhStartDetail.userId", userId);
        if (!TextUtils.isEmpty(model))
            params.put("logYhStartDetail.model", model);
        if (!TextUtils.isEmpty(termcode))
            params.put("logYhStartDetail.termcode", termcode);
        if (!TextUtils.isEmpty(role))
            params.put("logYhStartDetail.role", role);
        if (!TextUtils.isEmpty(loginip))
            params.put("logYhStartDetail.loginip", loginip);
    }

    MapView mapView = null;
    BaiduMap mBaiduMap = null;

    /**
     * 初始化地图，直接显示地图
     */
    private void initMapShow() {
        // Expects a MapView with id start_map in the current layout. Zoom buttons and every
        // gesture are turned off, so the map only displays.
        mapView = (MapView) findViewById(R.id.start_map);
        mBaiduMap = mapView.getMap();
        // 不显示缩放控件
        mapView.showZoomControls(false);
        UiSettings settings = mBaiduMap.getUiSettings();
        settings.setAllGesturesEnabled(false);
        settings.setOverlookingGesturesEnabled(false);
        settings.setRotateGesturesEnabled(false);
        settings.setZoomGesturesEnabled(false);
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // Coming back to the splash, for example after an ad page opened by pageJump, sends
        // message 0 to move on to the guide or main screen. handler is null when init never ran.
        if (handler != null)
            handler.sendEmptyMessage(0);
    }

    private LocationManager locationManager;
    private String provider;

    /**
     * 检查地理位置权限
     */
    private void checkPermission() {
        // Only coarse permission is checked, so a user who granted fine location alone gets no
        // location saved. The callback writes province, city, county and coordinates into the
        // preferences that saveOrUpdatecGPslast reads.
        if (ContextCompat.checkSelfPermission(this,
                Manifest.permission.ACCESS_COARSE_LOCATION)
                == PackageManager.PERMISSION_GRANTED) {
            new MyLocation(getApplicationContext(), new MyLocation.MapLocation() {
                @Override
                public void LocationString(String coordX, String coordY, String country, String province, String city, String district, String address) {
                    SharedPreferences shared = ChatApplication.getUserBInfoShared();
                    Editor editor = shared.edit();
                    editor.putString("province", province);
                    editor.putString("city", city);
                    editor.putString("county", district);
                    editor.putString("coordX", coordX);
                    editor.putString("coordY", coordY);
                    editor.commit();
                }
            });
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String permissions[], int[] grantResults) {
        // Only the location request uses code 4, so any result for code 4 runs init(); the
        // phone-state request uses code 5 and does not.
        switch (requestCode) {
            // Both branches call init, so the splash continues whether or not location was
            // granted. checkPermission inside init then decides whether location is read.
            case 4: {
                if (permissions.length > 0 && grantResults.length > 0
                        && permissions[0].equals(Manifest.permission.ACCESS_COARSE_LOCATION)
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    //权限已获取
                    init();
                } else {
                    //未获取到权限
                    init();
                }
                break;
            }
            default:
                break;
        }
    }

    /**
     * 获取事先聊天的用户
     */
    private void initUserList() {
        // Runs on the background thread started in onCreate, not on the main thread.
        Hashtable<String, EMConversation> conversations = EMChatManager.getInstance().getAllConversations();
        SharedPreferences shared = ChatApplication.getUserBInfoShared();
        List<String> userIdList = new ArrayList<>();

        // Hashtable methods lock on the table itself, so holding that lock while copying keeps
        // other threads from changing the conversations during the copy.
        List<EMConversation> snapshot;
        synchronized (conversations) {
            snapshot = new ArrayList<>(conversations.values());
        }
        {
            for (EMConversation conversation : snapshot) {
                // Only conversations that hold messages are looked up; empty ones are skipped.
                if (conversation.getAllMessages().size() != 0) {
                    // SyncHttpClient runs each request on this thread, so lookups happen one after
                    // another, each with a 20-second timeout.
                    SyncHttpClient client = new SyncHttpClient();
                    RequestParams params = ParamsUtil.getParams();
                    // The Pair's second element is the conversation itself, so usercode is the
                    // conversation's user name; the message time in first is not used.
                    String usercode = new Pair<>(conversation.getLastMessage().getMsgTime(), conversation).second.getUserName();
                    params.put("usercode", usercode);
                    params.put("token", shared.getString("token", ""));
                    params.put("userId", shared.getString("userId", ""));
                    client.setTimeout(20 * 1000);
                    client.get(HttpUrl.P_LOGIN_GET_HEAD_NICK, params, new AsyncHttpResponseHandler() {
                        @Override
                        public void onFailure(int arg0, Header[] arg1, byte[] arg2, Throwable arg3) {
                        }

                        @Override
                        public void onSuccess(int arg0, Header[] arg1, byte[] arg2) {
                            try {
                                JSONObject datas = new JSONObject(new String(arg2));
                                if (datas.getInt("flag") == 1) {
                                    // userNick is read as at least three comma-separated fields:
                                    // display name, head picture path and id. A name like "a&b"
                                    // becomes "b@a"; a name without & is kept as it is.
                                    String[] s = datas.getString("userNick").split(",");
                                    String[] ts = s[0].split("&");
                                    String id = s[2];
                                    String name;
                                    if (ts.length > 1)
                                        name = ts[1] + "@" + ts[0];
                                    else
                                        name = s[0];
                                    String head;
                                    // An empty or "null" head path stores the text "null".
                                    // Otherwise backslashes are removed and the path is wrapped in
                                    // PIC_TEST and PIC_SIZE_90, so "x\/y.jpg" becomes PIC_TEST +
                                    // "x/y.jpg" + PIC_SIZE_90.
                                    if (TextUtils.isEmpty(s[1]) || "null".equals(s[1]))
                                        head = "null";
                                    else
                                        head = HttpUrl.PIC_TEST + s[1].replace("\\", "") + HttpUrl.PIC_SIZE_90;
                                    String u_id;
                                    if (datas.has("userId"))
                                        u_id = datas.getString("userId");
                                    else
                                        u_id = "";
                                    // Saves the id, the display name, the head address and the
                                    // response's userId, or an empty string when the response has
                                    // no userId.
                                    userListService.initSave(id, name, head, u_id);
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

    private void saveOrUpdatecGPslast() {
        // Returns without posting when NetworkUtil.isPingInternet reports false.
        if (!NetworkUtil.isPingInternet()) return;
        String userId = sp.getString("userId", "");
        // These fields hold whatever the preferences contain right now. The MyLocation callback
        // started by checkPermission writes these keys, so the values can come from an earlier
        // launch if it has not fired yet.
        String province = sp.getString("province", "");
        String city = sp.getString("city", "");
        String county = sp.getString("county", "");
        String termcode = sp.getString("termcode", "");

        final AsyncHttpClient http_c = new AsyncHttpClient();
        RequestParams params = ParamsUtil.getParams();
        params.put("userId", userId);
        params.put("termcode", termcode);
        params.put("province", province);
        params.put("city", city);
        params.put("county", county);
        // The response is ignored in both outcomes.
        http_c.post(HttpUrl.SAVE_OR_UPDATEC_GPSLAST, params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int arg0, Header[] arg1, byte[] arg2) {
            }

            @Override
            public void onFailure(int arg0, Header[] arg1, byte[] arg2, Throwable arg3) {
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        ChatApplication.nm.cancelAll();
    }
}
