/*
 * Shows one shop on a Baidu map together with the user's own position, and hands route planning
 * off to an installed map app. The shop comes either from a VIEW intent's query parameters or from
 * a serialized bean in the launching bundle. onCreate then builds the views, starts a
 * LocationClient, and places the shop marker and camera centre. On its first fix, the location
 * listener adds the user's marker and camera update, while MyLocation separately fills the
 * coordinate and address strings used in navigation links. The locate button flips the camera
 * between the two stored updates after a spinner delay. The navigation buttons open a dialog of
 * map apps; the chosen app gets a Baidu, Amap or Tencent launch URI, and for Amap the coordinates
 * are first converted through a server request.
 */
package com.yq.yqc.activity;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.model.LatLng;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.yq.chat.ChatApplication;
import com.yq.yqc.R;
import com.yq.yqc.adapter.MapListAdapter;
import com.yq.yqc.bean.ScenicSpotBean;
import com.yq.yqc.net.HttpUrl;
import com.yq.yqc.utils.MapAppInfo;
import com.yq.yqc.utils.MyLocation;
import com.yq.yqc.utils.SetWindow;
import com.yq.yqc.utils.ToastUtils;
import com.yq.yqc.view.MeasureListView;

import java.net.URISyntaxException;
import java.util.ArrayList;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 商家地址信息
 */
@SuppressLint("NewApi")
public class LookLocationActivity extends Activity implements View.OnClickListener {

    /* 高德百度坐标转化 */
    static double x_pi = 52.35987755982988;
    /** 返回按钮 */
    private LinearLayout gobackImage;
    private TextView gobackTitle;
    private TextView gobackAction;

    /** 百度地图 */
    MapView shopinfo_map = null;
    BaiduMap mBaiduMap = null;
    /** 第一次进入定位 */
    boolean isFirstLoc = true;
    /** 0商家，1自己 */
    int mCurrentShop = 0;
    /**
     * Which position the map is centred on, compared against mCurrentShop (0) by setMapStatus; it
     * becomes 1 once the map has switched to the user's position.
     */
    int mCurrentMarker = mCurrentShop;

    /**
     * The shop that is shown and navigated to; it is set in onCreate before initView and baiduMap
     * read it, so both launch paths must supply it.
     */
    ScenicSpotBean.BShop bShop = null;
    /**
     * Camera update to the user's first location fix; it stays null until myListener receives a
     * fix.
     */
    MapStatusUpdate statuMine;
    /**
     * Camera update to the shop's marker, built in baiduMap, so setMapStatus can return to the
     * shop.
     */
    MapStatusUpdate statuShop;
    TextView shopName_tv;
    TextView shopAddres_tv;
    LinearLayout daohang;
    /**
     * Created only when the application holds no map-app list, then reused for later reloads.
     */
    MapAppInfo mapAppInfo = null;
    /**
     * Installed map apps offered in the navigation dialog; taken from the application first, and
     * rebuilt through mapAppInfo when that list is null or empty.
     */
    ArrayList<MapAppInfo> mapAppInfoList = null;
    ImageView zoomView;
    FrameLayout zoomViewG;
    ProgressBar zoomViewRotation;
    RelativeLayout shop_info;
    /** 我的坐标 */
    String myCoordY = "";
    /**
     * Both stay empty until MyLocation reports, so navigation links built before then contain
     * empty origin values; the Amap branch checks myCoordY for this case.
     */
    String myCoordX = "";
    /** 我的地址信息 */
    String province, city, district, address;

    /**
     * Screen position of the last touch-down on the map, used as the reference for the drag
     * distance in the touch listener.
     */
    float mLastX = 0.0f;
    float mLastY = 0.0f;
    float delta = 80.0f;// 误差

    /**
     * Builder for the no-map-app message, created anew each time that message is needed.
     */
    AlertDialog.Builder service = null;
    /**
     * Created on the main thread, so getMapApp's delayed runnable runs there and may touch views;
     * onDestroy clears its queue.
     */
    Handler handler = new Handler();
    /**
     * Wait before the map-app dialog shows: 0 when a cached list exists, 2000 ms after a fresh
     * load.
     */
    int delayedTime = 0;

    /**
     * Order matters here: the location lookup starts first, then the shop is resolved from the
     * intent, then initView reads bShop for the card text, and finally baiduMap needs both bShop
     * and the map and zoom views that initView looked up.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_look_location);
        getAddress();
        Intent intent = getIntent();
        String action = intent.getAction();
        // A VIEW intent carries the shop as query parameters; for example
        // ?coordX=116.40&coordY=39.91 gives longitude 116.40 and latitude 39.91, and a missing
        // parameter leaves that field null.
        if ("android.intent.action.VIEW".equals(action)) {
            Uri uri = intent.getData();
            if (uri != null) {
                bShop = new ScenicSpotBean.BShop();
                bShop.setCoordX(uri.getQueryParameter("coordX"));
                bShop.setCoordY(uri.getQueryParameter("coordY"));
                bShop.setAddress(uri.getQueryParameter("address"));
                bShop.setShopName(uri.getQueryParameter("shopName"));
            }
        } else {
            // Any other launch must put a Serializable BShop under the key "bShop" inside a bundle
            // extra named "bundle".
            Bundle bd = getIntent().getBundleExtra("bundle");
            bShop = (ScenicSpotBean.BShop) bd.getSerializable("bShop");
        }
        initView();
        // Latitude is passed first: coordY is latitude and coordX is longitude.
        baiduMap(bShop.getCoordY(), bShop.getCoordX());
        SetWindow.statusBarColor(LookLocationActivity.this,
                getResources().getColor(R.color.transparent2));
    }

    /**
     * 获取我的坐标地址
     * */
    private void getAddress() {
        // The request is made only when neither location permission is granted. MyLocation then
        // starts from onRequestPermissionsResult once the user grants it.
        if (ContextCompat.checkSelfPermission(LookLocationActivity.this,
                Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED
                && ContextCompat.checkSelfPermission(LookLocationActivity.this,
                        Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            // Request code 4 is the value onRequestPermissionsResult matches before calling
            // getAddress again.
            ActivityCompat.requestPermissions(
                    LookLocationActivity.this,
                    new String[] { Manifest.permission.ACCESS_COARSE_LOCATION,
                            Manifest.permission.ACCESS_FINE_LOCATION },
                    4);
        } else {
            // The callback only stores strings; they are read later, when a navigation link is
            // built, not when the map is drawn.
            new MyLocation(getApplicationContext(), new MyLocation.MapLocation() {
                @Override
                public void LocationString(String coordX_, String coordY_,
                        String country_, String province_, String city_,
                        String district_, String address_) {
                    myCoordY = coordY_;
                    myCoordX = coordX_;
                    province = province_;
                    city = city_;
                    district = district_;
                    address = address_;
                }
            });
        }
    }

    /**
     * 设置实例
     * */
    private void initView() {
        gobackImage = (LinearLayout) findViewById(R.id.gobackImage);
        gobackTitle = (TextView) findViewById(R.id.gobackTitle);
        gobackTitle.setText("位置");
        gobackAction = (TextView) findViewById(R.id.gobackAction);
        gobackAction.setText("导航");
        // The title-bar action and the bottom daohang button both lead to getMapApp through
        // onClick.
        gobackAction.setOnClickListener(this);
        // 返回
        gobackImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LookLocationActivity.this.finish();
            }
        });
        shopinfo_map = (MapView) findViewById(R.id.lookMap);
        zoomViewG = (FrameLayout) findViewById(R.id.zoomViewG);
        zoomView = (ImageView) findViewById(R.id.zoomView);
        zoomViewRotation = (ProgressBar) findViewById(R.id.zoomViewRotation);
        zoomViewG.setOnClickListener(this);
        // The frame and the icon inside it both switch the map centre.
        zoomView.setOnClickListener(this);
        // 底图
        mBaiduMap = shopinfo_map.getMap();
        shopinfo_map.showZoomControls(false);
        // 开启定位图层
        mBaiduMap.setMyLocationEnabled(true);
        // 定位初始化
        locationClient = new LocationClient(getApplicationContext());
        // The listener is registered and the options are set before start, so every fix reaches
        // myListener with bd09ll coordinates.
        locationClient.registerLocationListener(myListener); // 注册监听函数
        setLocationOption();
        locationClient.start();
        shop_info = (RelativeLayout) findViewById(R.id.shop_info);
        shopName_tv = (TextView) findViewById(R.id.shopName_tv);
        shopAddres_tv = (TextView) findViewById(R.id.shopAddres_tv);
        daohang = (LinearLayout) findViewById(R.id.daohang);
        daohang.setOnClickListener(this);
        shopName_tv.setText(bShop.getShopName());
        shopAddres_tv.setText(bShop.getAddress());
        // The shop card starts visible; marker taps and drags on the map toggle or hide it.
        shop_info.setVisibility(View.VISIBLE);
    }

    /**
     * 初始化地图
     * */
    private void baiduMap(String coordY_, String coordX_) {
        // Double.parseDouble throws NumberFormatException when either coordinate is null or not
        // numeric, so the shop must carry both.
        double latitude = Double.parseDouble(coordY_);
        double lontitude = Double.parseDouble(coordX_);
        LatLng latLng = new LatLng(latitude, lontitude);
        // 构建Marker图标
        BitmapDescriptor bitmap = BitmapDescriptorFactory
                .fromResource(R.drawable.icon_gcoding);
        // 构建MarkerOption，用于在地图上添加Marker
        MarkerOptions option = new MarkerOptions().icon(bitmap).position(latLng)
                .title("");
        // 在地图上添加Marker，并显示
        mBaiduMap.addOverlay(option);
        statuShop = MapStatusUpdateFactory.newLatLng(latLng);
        mBaiduMap.setMapStatus(statuShop);
        // This icon marks the shop as the current centre; setMapStatus swaps it on each switch.
        zoomView.setImageResource(R.drawable.dingwei_dangqian);
        mBaiduMap.setOnMarkerClickListener(new BaiduMap.OnMarkerClickListener() {
            @Override
            public boolean onMarkerClick(Marker arg0) {
                // Only the user's marker has a title ("我的位置") and the shop marker's title is
                // empty, so tapping the user's marker hides the card while tapping the shop marker
                // toggles it. Returning true consumes the tap.
                if (!TextUtils.isEmpty(arg0.getTitle())) {
                    shop_info.setVisibility(View.GONE);
                } else {
                    if (shop_info.isShown()) {
                        shop_info.setVisibility(View.GONE);
                    } else {
                        shop_info.setVisibility(View.VISIBLE);
                    }
                }
                return true;
            }
        });
        mBaiduMap.setOnMapTouchListener(new BaiduMap.OnMapTouchListener() {
            @Override
            public void onTouch(MotionEvent ev) {
                switch (ev.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    mLastX = ev.getX();
                    mLastY = ev.getY();
                    break;
                // Drag distance is measured from the touch-down point: down at (100, 200) and a
                // move to (190, 230) gives 90 horizontally, which is at least delta (80), so the
                // card hides; vertical movement alone hides it only while it is shown.
                case MotionEvent.ACTION_MOVE:
                    float scrollX = Math.abs(mLastX - ev.getX());
                    float scrollY = Math.abs(mLastY - ev.getY());
                    if (scrollX >= delta || (scrollY >= delta && shop_info.isShown())) {
                        shop_info.setVisibility(View.GONE);
                    }
                    break;
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        // The zoom frame and its icon share one action, and so do the two navigation buttons.
        switch (v.getId()) {
        case R.id.zoomViewG:
            setMapStatus();
            break;
        case R.id.zoomView:
            setMapStatus();
            break;
        case R.id.daohang:
            // The button is disabled so repeated taps don't stack dialogs. It is re-enabled when the
            // dialog is cancelled (its cancel text, an item tap, a touch outside or back), or when the
            // no-map-app message is shown.
            daohang.setEnabled(false);
            getMapApp();
            break;
        case R.id.gobackAction:
            daohang.setEnabled(false);
            getMapApp();
            break;
        }
    }

    /**
     * 在商家位置与我的位置之间切换地图中心
     * */
    private void setMapStatus() {
        // The icon is hidden and the spinner shown for 1500 ms before the camera moves;
        // mCurrentMarker flips only inside the delayed runnable.
        zoomView.setVisibility(View.GONE);
        zoomViewRotation.setVisibility(View.VISIBLE);
        // From the shop, the runnable moves to statuMine and swaps the icon; from the user's
        // position, it returns to statuShop. The card is hidden in both cases.
        if (mCurrentMarker == mCurrentShop) {
            zoomView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    mCurrentMarker = 1;
                    zoomView.setImageResource(R.drawable.dingwei_jingdian);
                    zoomViewRotation.setVisibility(View.GONE);
                    zoomView.setVisibility(View.VISIBLE);
                    mBaiduMap.setMapStatus(statuMine);
                    shop_info.setVisibility(View.GONE);
                }
            }, 1500);
        } else {
            zoomView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    mCurrentMarker = mCurrentShop;
                    zoomView.setImageResource(R.drawable.dingwei_dangqian);
                    mBaiduMap.setMapStatus(statuShop);
                    zoomViewRotation.setVisibility(View.GONE);
                    zoomView.setVisibility(View.VISIBLE);
                    shop_info.setVisibility(View.GONE);
                }
            }, 1500);
        }
    }

    /**
     * 获取导航
     * */
    private void getMapApp() {
        // The list is read from the application on each call, so a list refreshed by
        // getAppInfoAgain is seen here.
        mapAppInfoList = ((ChatApplication) getApplication()).mapAppInfoList;
        if (mapAppInfoList != null && mapAppInfoList.size() > 0) {// 不用加载
            delayedTime = 0;
        } else {// 重新加载列表
            // When the application holds no list, getAppInfo builds one and the dialog waits 2000
            // ms before showing.
            delayedTime = 2000;
            if (mapAppInfo == null) {
                mapAppInfo = new MapAppInfo(LookLocationActivity.this);
            }
            mapAppInfoList = mapAppInfo.getAppInfo();
        }
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // The list is checked again when the runnable runs, because a reload can still
                // return nothing; that case leads to the install-prompt branch.
                if (mapAppInfoList != null && mapAppInfoList.size() > 0) {
                    View view = LayoutInflater.from(LookLocationActivity.this)
                            .inflate(R.layout.activity_look_location_maplist,
                                    null);
                    final MeasureListView mapList = (MeasureListView) view
                            .findViewById(R.id.mapList);
                    final TextView cancle = (TextView) view
                            .findViewById(R.id.cancle);
                    final MapListAdapter adapter = new MapListAdapter(
                            mapAppInfoList, LookLocationActivity.this);
                    mapList.setAdapter(adapter);
                    final AlertDialog dialog = new AlertDialog.Builder(
                            LookLocationActivity.this).setView(view).create();
                    // Cancelling by an outside touch or by back goes through onCancel, which
                    // re-enables daohang.
                    dialog.setCanceledOnTouchOutside(true);
                    dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                        @Override
                        public void onCancel(DialogInterface dialog) {
                            daohang.setEnabled(true);
                        }
                    });
                    dialog.show();
                    cancle.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialog.cancel();
                            daohang.setEnabled(true);
                        }
                    });
                    // Each pick resolves the chosen MapAppInfo and branches on its package name; a
                    // package outside the three known ones only closes the dialog.
                    mapList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> parent,
                                View view, int position, long id) {
                            MapAppInfo mapAppInfo = (MapAppInfo) adapter
                                    .getItem(position);
                            String destination = "";
                            // The destination label prefers the address and falls back to the shop
                            // name when the address is empty.
                            if (TextUtils.isEmpty(bShop.getAddress())) {
                                destination = bShop.getShopName();
                            } else {
                                destination = bShop.getAddress();
                            }
                            try {
                                if (TextUtils.equals(
                                        mapAppInfo.packageName,
                                        "com.baidu.BaiduMap")) {
                                    // Baidu takes both ends as latlng with coordY before coordX,
                                    // and the destination name is URL-encoded; the #Intent suffix
                                    // names the scheme and the target package.
                                    String bddh = "intent://map/direction?"
                                            + "origin=latlng:"
                                            + myCoordY
                                            + ","
                                            + myCoordX
                                            + "|name:我的位置" // 起点信息
                                            + "&destination=latlng:"
                                            + bShop.getCoordY()
                                            + ","
                                            + bShop.getCoordX()
                                            + "|name:"
                                            + Uri.encode(destination) // 终点信息
                                            + "&mode=driving" // 导航路线方式
                                            + "&region=中国"
                                            + "&src=com.yq.yqc|也去旅游#Intent;scheme=bdapp;package=com.baidu.BaiduMap;end";
                                    try {
                                        // Intent.getIntent parses the intent: URI, including the
                                        // scheme and package given after #Intent.
                                        Intent intent = Intent.getIntent(bddh);
                                        startActivity(intent);
                                    } catch (URISyntaxException e) {
                                        Log.e("intent", e.getMessage());
                                    }
                                } else if (TextUtils.equals(
                                        mapAppInfo.packageName,
                                        "com.autonavi.minimap")) {
                                    // 此出高德百度定位不准，需处理
                                    // Our own coordinates are converted first, so they must be known.
                                    if (TextUtils.isEmpty(myCoordY)) {
                                        ToastUtils.showToast(LookLocationActivity.this,
                                                "未获取到您的位置，请稍后再试");
                                    } else {
                                        // Only the user's conversion starts here; its response
                                        // starts the shop's conversion, and that response launches
                                        // Amap. The returned array is the same one the first
                                        // response fills in, so doubleMine holds the converted
                                        // user position by the time the shop request runs.
                                        doubleMine = bd_decrypt(
                                                Double.parseDouble(myCoordY),
                                                Double.parseDouble(myCoordX), 0,
                                                destination);
                                    }
                                } else if (TextUtils.equals(
                                        mapAppInfo.packageName,
                                        "com.tencent.map")) {
                                    // Tencent's routeplan link lists coordX before coordY in
                                    // fromcoord and tocoord, with our address and the shop address
                                    // as URL-encoded labels.
                                    String datByCoord = "qqmap://map/routeplan?type=drive&from="
                                            + Uri.encode(address)
                                            + "&fromcoord="
                                            + myCoordX
                                            + ","
                                            + myCoordY
                                            + "&to="
                                            + Uri.encode(bShop.getAddress())
                                            + "&tocoord="
                                            + bShop.getCoordX()
                                            + ","
                                            + bShop.getCoordY()
                                            + "&policy=0&referer=com.yq.yqc";
                                    /*
                                     * 路线规划 url协议：http://apis.
                                     * map.qq.com/uri/v1/routeplan
                                     * ?type=bus&fromcoord=39.916,116.390&
                                     * tocoord=
                                     * 39.359,117.23&policy
                                     * =1&referer=myapp
                                     */
                                    String datByLatLng = "http://apis.map.qq.com/uri/v1/routeplan?type=drive&from=我的位置&fromcoord="
                                            + myCoordX
                                            + ","
                                            + myCoordY
                                            + "&to="
                                            + bShop.getAddress()
                                            + "&tocoord="
                                            + bShop.getCoordX()
                                            + ","
                                            + bShop.getCoordY()
                                            + "&policy=0&referer=com.yq.yqc";
                                    try {
                                        // parseUri with flags 0 turns the qqmap: link into a VIEW
                                        // intent that carries it as data.
                                        Intent intent = Intent
                                                .parseUri(datByCoord, 0);
                                        startActivity(intent);
                                    } catch (URISyntaxException e) {
                                        Log.e("intent", e.getMessage());
                                    }
                                }
                                // Reached after every branch, including the Amap one, so the
                                // dialog closes once a choice is handled.
                                dialog.cancel();
                                daohang.setEnabled(true);
                            } catch (Exception e) {
                                dialog.cancel();
                                daohang.setEnabled(true);
                                ToastUtils.showToast(LookLocationActivity.this,
                                        "应用未安装");
                                ((ChatApplication) getApplication())
                                        .getAppInfoAgain();
                            }
                        }
                    });
                } else {
                    // Re-enabled at once, because this message has no cancel hook tied to daohang.
                    daohang.setEnabled(true);
                    service = new AlertDialog.Builder(LookLocationActivity.this);
                    service.setTitle("提示");
                    service.setMessage("你当前没有可用地图应用，去应用商店下载安装吧！");
                    AlertDialog dialog = service
                            .setPositiveButton("确定",
                                    new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(
                                                DialogInterface dialog,
                                                int which) {
                                        }
                                    }).create();
                    dialog.setCanceledOnTouchOutside(true);
                    service.show();
                }
            }
        }, delayedTime);
    }

    /**
     * The user's position after server conversion, as [latitude, longitude]; the tag 1 response
     * reads it to build the Amap route link.
     */
    double[] doubleMine = new double[2];

    @Override
    protected void onResume() {
        super.onResume();
        ChatApplication.nm.cancelAll();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions,
            int[] grantResults) {
        // A grant of getAddress's location request (code 4) starts locating.
        if (requestCode == 4 && grantResults.length > 0
                && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            // Only the first result, the coarse-location permission, is checked before retrying.
            getAddress();
        }
    }

    @Override
    protected void onDestroy() {
        // The client started in initView keeps locating every scan span until it is stopped.
        locationClient.stop();
        // A map-app dialog still waiting on its delay must not show for the finished screen.
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    /** 定位服务 */
    public LocationClient locationClient = null;
    /** 定位监听 */
    public BDLocationListener myListener = new BDLocationListener() {
        @Override
        public void onReceiveLocation(BDLocation location) {
            if (location == null || shopinfo_map == null) {
                return;
            }

            // Only the first fix places the user's marker and camera update; later fixes, arriving
            // every 5000 ms, return without changes, so the marker stays where it was first
            // placed.
            if (isFirstLoc) {
                isFirstLoc = false;
                LatLng latLng = new LatLng(location.getLatitude(),
                        location.getLongitude());
                statuMine = MapStatusUpdateFactory.newLatLng(latLng);
                BitmapDescriptor bitmap = BitmapDescriptorFactory
                        .fromResource(R.drawable.wod_dingwei);
                // 构建MarkerOption，用于在地图上添加Marker
                MarkerOptions option = new MarkerOptions().icon(bitmap)
                        .position(latLng).title("我的位置");
                // This title is what the marker click listener uses to tell this marker apart from
                // the shop's.
                mBaiduMap.addOverlay(option);
            }
        }
    };

    /**
     * 设置相关参数
     */
    private void setLocationOption() {
        // Must run before locationClient.start(), as initView does, so that the first request
        // already uses these settings.
        LocationClientOption option = new LocationClientOption();
        option.setOpenGps(true); // 打开gps
        option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy); // 设置定位模式
        option.setCoorType("bd09ll"); // 返回的定位结果是百度经纬度
        option.setScanSpan(5000); // 设置发起定位请求的间隔时间为5000ms
        option.setIsNeedAddress(true); // 返回的定位结果包含地址信息
        option.setNeedDeviceDirect(true); // 返回的定位结果包含手机机头 的方向
        locationClient.setLocOption(option);
    }

    /**
     * 通过服务端转换百度坐标；tag 0 转换我的位置后再转换商家位置，tag 1 转换完成后启动高德导航
     */
    double[] bd_decrypt(final double bd_lat, final double bd_lon,
            final int tag, final String destination) {
        // Sends longitude before latitude to the conversion endpoint and returns at once. The
        // returned array is filled only later, in the response handler, and stays [0, 0] if the
        // request fails or the status is not 1.
        Log.d("TAG", "bd_lon - bd_lat::" + bd_lon + ", " + bd_lat
                + ", tag" + tag);
        final double[] doubles = new double[2];
        AsyncHttpClient httpClient = new AsyncHttpClient();
        // The request gives up after 20 seconds; onFailure does nothing, so the navigation chain
        // simply stops.
        httpClient.setTimeout(20 * 1000);
        httpClient.get(HttpUrl.P_COORDINATE_CONVERT + bd_lon + "," + bd_lat,
                new AsyncHttpResponseHandler() {
                    @Override
                    public void onSuccess(int i, Header[] headers,
                            byte[] bytes) {
                        String res = new String(bytes);
                        try {
                            JSONObject jsob = new JSONObject(res);
                            // A status of 1 marks success; any other status ends the chain with no
                            // navigation.
                            if (1 == jsob.getInt("status")) {
                                String[] locations = jsob.getString(
                                        "locations").split(",");
                                Log.d("TAG",
                                        "bd_lon - bd_lat:::::::"
                                                + jsob.getString("locations")
                                                + ", tag" + tag);
                                // The second value of locations goes to index 0: "116.40,39.91"
                                // gives doubles = [39.91, 116.40], latitude first, matching the
                                // order the request sent reversed.
                                doubles[0] = Double.parseDouble(locations[1]);
                                doubles[1] = Double.parseDouble(locations[0]);
                                // Tag 0 has just filled doubleMine's array; the shop conversion
                                // follows with tag 1, whose own new array receives the shop
                                // result.
                                if (tag == 0) {
                                    bd_decrypt(
                                            Double.parseDouble(bShop.getCoordY()),
                                            Double.parseDouble(bShop.getCoordX()),
                                            1, destination);
                                } else if (tag == 1) {
                                    // slat and slon come from doubleMine and dlat and dlon from
                                    // this response, latitude first in both pairs.
                                    String dat = "androidamap://route?sourceApplication=com.yq.yqc&slat="
                                            + doubleMine[0]
                                            + "&slon="
                                            + doubleMine[1]
                                            + "&sname=我的位置&dlat="
                                            + doubles[0]
                                            + "&dlon="
                                            + doubles[1]
                                            + "&dname=&dev=1&m=1&t=2";
                                    try {
                                        Intent intent = Intent.getIntent(dat);
                                        startActivity(intent);
                                    } catch (URISyntaxException e) {
                                        Log.e("TAG", e.getMessage());
                                    }
                                }
                            }
                        } catch (JSONException e) {
                            Log.d(LookLocationActivity.class.getSimpleName(),
                                    "JSONException::" + e.getMessage());
                        }
                    }

                    @Override
                    public void onFailure(int i, Header[] headers,
                            byte[] bytes, Throwable throwable) {
                    }
                });
        return doubles;
    }
}
