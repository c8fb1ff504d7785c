/*
 * Shows the shops around one scenic area as markers on a Baidu map, as a list and as pager pages,
 * fetched from the server for the scenic area and service type carried by the launching intent.
 * onCreate looks up the views, builds the sort popup, installs the marker and map click listeners
 * and then calls getShopList, whose success handler passes one shop list to addInfosOverlay,
 * initViewPager and a new list adapter. Tapping a marker grows the map to full height, hides the
 * list and fills the shared info panel through popupInfo; tapping the map or the back-to-list
 * label shrinks the map again and brings the list back. Picking a sort option changes the shared
 * orderBy field and fetches again, and orderBy also decides which count popupInfo shows. The
 * lifecycle callbacks forward resume, pause and destroy to the MapView and turn the my-location
 * layer on and off.
 */
package com.yq.yqc.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.Html;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.location.Address;
import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapPoi;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.utils.DistanceUtil;
import com.google.gson.reflect.TypeToken;
import com.lidroid.xutils.BitmapUtils;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.yq.common.ParamsUtil;
import com.yq.yqc.R;
import com.yq.yqc.adapter.SelectScenicRemShopAdapter;
import com.yq.yqc.base.BaseActivity;
import com.yq.yqc.bean.ScenicHomeBean;
import com.yq.yqc.bean.ScenicHomeRemShopBean;
import com.yq.yqc.net.HttpUrl;
import com.yq.yqc.utils.GsonUtil;
import com.yq.yqc.utils.HttpClientUtil;
import com.yq.yqc.utils.NetworkUtil;
import com.yq.yqc.utils.SetWindow;
import com.yq.yqc.utils.StringUtil;
import com.yq.yqc.utils.ToastLog;
import com.yq.yqc.utils.ToastUtils;
import com.yq.yqc.utils.login.LoginUtil;
import com.yq.yqc.view.MeasureListView;
import com.yq.yqc.widget.DiversityProgressDialog;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 景区周边店铺页面
 */
public class ScenicAreaShopListActivity extends BaseActivity implements View.OnClickListener {

    private String TAG = "ScenicAreaShopListActivity";

    private Context context;

    private LinearLayout gobackImage;
    private TextView gobackAction;
    private TextView gobackTitle;

    /**
     * Replaced as a whole by each successful fetch; the list item click indexes into it by
     * position, which lines up because the adapter is built from this same list object.
     */
    private List<ScenicHomeRemShopBean> shopList;
    private MeasureListView mListView;
    private SelectScenicRemShopAdapter mAdapter;

    /**
     * Built once by initPopupWindow in onCreate, so it exists before any sort click reaches
     * onClick, which dismisses it.
     */
    private PopupWindow selectScenic;
    /**
     * Shared by getParams_2 (sent to the server), popupInfo (which count to show) and the adapter
     * constructor; onClick's sort cases only ever assign it HttpUrl constants.
     */
    private String orderBy = HttpUrl.ORDERBY_VISITNUM; // 默认按照人气来排序

    /**
     * The scenic area whose shops are listed; its bId is sent as scenicId, its coordinates go with
     * distance sorting, and its name is passed on by setJump.
     */
    private ScenicHomeBean.BScenicArea bScenicArea;

    /**
     * Picks the marker icon in onCreate and is sent with every request; it is 0 when the intent
     * has no such extra.
     */
    private int serviceTypeIds;

    private MapView mMapView = null;
    private BaiduMap mBaiduMap = null;
    /**
     * Icon used for every shop marker; set only for service types 100 to 103 and recycled in
     * onDestroy.
     */
    private BitmapDescriptor mIconMaker = null;
    /**
     * Recreated on each tap of request; stopped after its first fix and again in onDestroy.
     */
    private LocationClient mLocationClient = null;
    public BDLocationListener myListener = null;
    /**
     * Tapping this clears the map's overlays and starts a one-shot location request.
     */
    private TextView request;

    /**
     * The root group the sort popup is centred over.
     */
    private RelativeLayout scenic_shop_list_group;

    /**
     * Shown only while a marker's info panel is open; clicking it returns to the list layout.
     */
    TextView scenic_shop_gointo_list;

    // ----------- 用来显示自定义信息窗口 ----------
    FrameLayout mMarkerInfoLy;
    // ----------- 用来显示自定义信息窗口 ----------

    View scenic_div;

    /**
     * Holds one page per shop, built by initViewPager after each successful fetch.
     */
    private ViewPager mViewPager;

    /**
     * Shown in place of the map and list when a fetch returns no shops.
     */
    private LinearLayout shopIsEmpty;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_scenic_area_shop_list);

        context = ScenicAreaShopListActivity.this;
        // The scenic area and the service type, as ScenicAreaHomeActivity.getShopList passes them.
        bScenicArea = (ScenicHomeBean.BScenicArea) getIntent().getBundleExtra("bundle").getSerializable("bScenicArea");
        // Defaults to 0, which matches none of the icon cases below.
        serviceTypeIds = getIntent().getIntExtra("serviceTypeIds", 0);
        mMapView = (MapView) findViewById(R.id.mMapView);
        mBaiduMap = mMapView.getMap();
        // 不显示缩放比例尺
        mMapView.showZoomControls(false);
        // 不显示地图上比例尺
        mMapView.showScaleControl(false);

        // Maps the service type to the shop marker icon; any value outside 100 to 103, including
        // the default 0, leaves mIconMaker null.
        switch (serviceTypeIds) {
            case 100:
                mIconMaker = BitmapDescriptorFactory.fromResource(R.drawable.scenic);
                break;
            case 101:
                mIconMaker = BitmapDescriptorFactory.fromResource(R.drawable.stay);
                break;
            case 102:
                mIconMaker = BitmapDescriptorFactory.fromResource(R.drawable.food);
                break;
            case 103:
                mIconMaker = BitmapDescriptorFactory.fromResource(R.drawable.recreation);
                break;
        }

        scenic_shop_list_group = (RelativeLayout) ScenicAreaShopListActivity.this.findViewById(R.id.scenic_shop_list_group);

        scenic_shop_gointo_list = (TextView) ScenicAreaShopListActivity.this.findViewById(R.id.scenic_shop_gointo_list);
        scenic_shop_gointo_list.setOnClickListener(ScenicAreaShopListActivity.this);

        // ----------- 用来显示自定义信息窗口 ----------
        mMarkerInfoLy = (FrameLayout) findViewById(R.id.mMarkerInfoLy);
        // ----------- 用来显示自定义信息窗口 ----------

        scenic_div = findViewById(R.id.scenic_div);

        shopIsEmpty = (LinearLayout) findViewById(R.id.shopIsEmpty);

        mViewPager = (ViewPager) findViewById(R.id.mViewPager);

        // Wires the back and sort buttons of the title bar to this activity's onClick.
        initTitleView();

        // 改变状态栏颜色
        SetWindow.statusBarColor(this, getResources().getColor(R.color.transparent2));

        request = (TextView) findViewById(R.id.request);
        request.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clears every overlay, shop markers included, before the location listener adds a
                // marker at the device position.
                mBaiduMap.clear();
                LatLng point1;
                initLocationClient();
                point1 = new LatLng(116.150243, 39.749216);
                LatLng point2 = new LatLng(116.296271, 39.860078);
            }
        });
        // getShopList comes last, after every view its response handler touches has been looked up
        // and the list, popup and map listeners are in place.
        initListView();
        initPopupWindow();
        initMarkerClickEvent();
        initMapClickEvent();
        getShopList();
    }

    public String getAngle(LatLng a, LatLng b) {
        Boolean ifRight = true;
        if (b.latitudeE6 < a.latitudeE6 || (b.latitudeE6 - a.latitudeE6) > 90) {
            ifRight = false;
        }
        double AP = (DistanceUtil.getDistance(a, new LatLng(b.latitudeE6,
                a.longitudeE6)) / Math.cos(a.longitudeE6 / 1000000)) / 40000000
                * 360;
        double DP = DistanceUtil.getDistance(a, b);
        double DA = DistanceUtil.getDistance(b, new LatLng(0, 90));
        double AA = Math.asin((Math.sin(DA) * Math.sin(AP)) / Math.sin(DP));
        if (ifRight) {
            return "b在a的北偏东" + AA + "°";
        }
        return "b在a的北偏西" + AA + "°";
    }

    /**
     * 开始定位到我的位置
     */
    private void initLocationClient() {

        // -----------location config ------------
        if (mLocationClient != null) {
            // Stops the previous client before a new one replaces it, so repeated taps do not
            // leave an older client still requesting fixes.
            mLocationClient.stop();
        }
        mLocationClient = new LocationClient(this);
        //注册监听函数
        mLocationClient.registerLocationListener(new MyLocationListener());

        LocationClientOption option = new LocationClientOption();
        // GPS on, full address detail so network fixes carry an address, and bd09ll coordinates so
        // the fix can be placed directly on the Baidu map as a LatLng.
        option.setOpenGps(true);// 打开gps
        option.setAddrType("all");
        option.setCoorType("bd09ll"); // 设置坐标类型
        option.setPriority(1); // 设置定位优先级
        option.disableCache(false);
        mLocationClient.setLocOption(option);
        //调用LocationClient的start()方法，便可发起定位请求
        mLocationClient.start();
    }


    /**
     * 商户列表listview
     */
    private void initListView() {
        mListView = (MeasureListView) findViewById(R.id.scenic_shop_list);
        // The clicked row's position indexes shopList, the same list the adapter was built from.
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                ScenicHomeRemShopBean shopBean = shopList.get(position);
                setJump(shopBean);
            }
        });
    }

    /**
     * Parses the shop type, treating an empty string or "0" as 2, then opens the scenic-spot page
     * or the commodity page; for example "" becomes 2, "0" becomes 2, and a value matching neither
     * constant opens nothing.
     */
    private void setJump(ScenicHomeRemShopBean shopBean) {
        String shopTypeStr = shopBean.getShopType();
        int shopType = 2;
        if (!TextUtils.isEmpty(shopTypeStr)) {
            shopType = Integer.parseInt(shopTypeStr);
            if (shopType == 0) {
                shopType = 2;
            }
        }
        // Both branches pass the surrounding scenic area's name, the shop's bId and its scenic
        // area id; they differ in the target activity and in the ShopType extra, "2" for a scenic
        // spot and "3" for a shop.
        if (shopType == ScenicHomeRemShopBean.SHOPTYPE_SCENIC) {
            Intent intent = new Intent(context, ScenicspotActivity.class);
            intent.putExtra("scenicName", bScenicArea.getShopName());
            intent.putExtra("bId", shopBean.getbId());
            intent.putExtra("scenicId", shopBean.getScenicAreaId());
            intent.putExtra("ShopType", "2");
            intent.putExtra("sourceType", "1");
            startActivity(intent);
        } else if (shopType == ScenicHomeRemShopBean.SHOPTYPE_SHOPS) {
            Intent intent = new Intent(context, CommodityMainActivity.class);
            intent.putExtra("scenicName", bScenicArea.getShopName());
            intent.putExtra("bId", shopBean.getbId());
            intent.putExtra("scenicId", shopBean.getScenicAreaId());
            intent.putExtra("ShopType", "3");
            intent.putExtra("sourceType", "1");
            startActivity(intent);
        }
    }

    /**
     * 获取商户列表信息
     */
    private void getShopList() {

        // The request is made only when NetworkUtil.isPingInternet reports a connection; otherwise
        // a toast is shown and the current map and list stay as they are.
        if (NetworkUtil.isPingInternet()) {
            // The loading dialog is hidden at the start of both the success and failure callbacks.
            DiversityProgressDialog.showDialogForLoading(ScenicAreaShopListActivity.this,
                    "正在查询周边...", true);
            AsyncHttpClient httpc = HttpClientUtil.getAsyncHttpClient();
            RequestParams params = getParams_2();
            // Twenty seconds; a timeout ends in onFailure, which shows the time_out toast.
            httpc.setTimeout(20 * 1000);
            httpc.post(HttpUrl.P_NOT_GET_SHOP_LIST, params, new AsyncHttpResponseHandler() {

                        @Override
                        public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                            DiversityProgressDialog.hideDialogForLoading();
                            // onDestroy sets mMapView to null, so a response that arrives after
                            // the activity is destroyed stops here without touching any view.
                            if (mMapView == null) {
                                return;
                            }
                            try {
                                JSONObject result = new JSONObject(new String(responseBody));
                                int flag = result.getInt("flag");
                                // A flag of 1 takes the data path; any other flag hands the whole
                                // result to LoginUtil.valiIntfPermission.
                                if (1 == flag) {
                                    JSONArray arr = result.getJSONObject("datas").getJSONArray("list");
                                    // Replaces the previous list; on a re-sort the old markers are
                                    // cleared inside addInfosOverlay and the old pages and adapter
                                    // are replaced below.
                                    shopList = GsonUtil.gsonToList(arr.toString(),
                                            new TypeToken<List<ScenicHomeRemShopBean>>() {
                                            }.getType());
                                    // A non-empty list shows the map and list and rebuilds
                                    // markers, pages and adapter with the current orderBy; an
                                    // empty or null list hides the map, info panel, divider, list
                                    // and back label and shows shopIsEmpty.
                                    if (shopList != null && shopList.size() > 0) {
                                        mMapView.setVisibility(View.VISIBLE);
                                        mListView.setVisibility(View.VISIBLE);
                                        shopIsEmpty.setVisibility(View.GONE);
                                        addInfosOverlay(shopList);
                                        initViewPager(shopList);
                                        mAdapter = new SelectScenicRemShopAdapter(shopList, context, orderBy);
                                        mListView.setAdapter(mAdapter);
                                    } else {
                                        ToastUtils.showToast(getApplicationContext(), getResources().getString(R.string.shop_list_empty));
                                        mMapView.setVisibility(View.GONE);
                                        mMarkerInfoLy.setVisibility(View.GONE);
                                        scenic_div.setVisibility(View.GONE);
                                        mListView.setVisibility(View.GONE);
                                        scenic_shop_gointo_list.setVisibility(View.GONE);
                                        shopIsEmpty.setVisibility(View.VISIBLE);
                                    }
                                } else {
                                    LoginUtil.valiIntfPermission(ScenicAreaShopListActivity.this.context, result);
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }

                        @Override
                        public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                            DiversityProgressDialog.hideDialogForLoading();
                            ToastUtils.showToast(ScenicAreaShopListActivity.this, getResources().getString(R.string.time_out));
                        }
                    }
            );

        } else {
            ToastUtils.showToast(this, getResources().getString(R.string.network_connect_error));
        }

    }


    /**
     * Pages for mViewPager; MViewPagerAdapter reads this list, so initViewPager fills it before
     * attaching the adapter.
     */
    List<View> viewPagers = null;

    /**
     * popupInfo fills and returns the layout it is given, so each page gets its own panel
     * inflated from the layout that mMarkerInfoLy includes.
     */
    private void initViewPager(List<ScenicHomeRemShopBean> list) {
        // A fresh list and a fresh adapter on each fetch, so pages from a previous sort order are
        // dropped.
        viewPagers = new ArrayList<View>();
        for (ScenicHomeRemShopBean info : list
                ) {
            // Each page is freshly inflated with no parent, so its tag is empty and popupInfo
            // gives it its own ViewHolder.
            viewPagers.add(popupInfo((FrameLayout) LayoutInflater.from(context)
                    .inflate(R.layout.scenic_shop_marker_info, null), info));
        }
        mViewPager.setAdapter(new MViewPagerAdapter());
    }

    // 添加多个覆盖物  
    public void addInfosOverlay(List<ScenicHomeRemShopBean> infos) {
        LatLng latLng = null;
        Marker marker = null;
        OverlayOptions options;
        // Removes every overlay, including a device-position marker placed by MyLocationListener.
        mBaiduMap.clear();
        for (ScenicHomeRemShopBean info : infos) {
            // 经纬度  
            String latitudeStr = info.getCoordY();
            String longitudeStr = info.getCoordX();

            // A shop with an empty coordinate string gets no marker but still appears in the list
            // and pager.
            if (!TextUtils.isEmpty(latitudeStr) && !TextUtils.isEmpty(longitudeStr)) {
                latLng = new LatLng(Double.parseDouble(latitudeStr), Double.parseDouble(longitudeStr));
                // 图标  
                options = new MarkerOptions().position(latLng).icon(mIconMaker).zIndex(5);
                marker = (Marker) mBaiduMap.addOverlay(options);
                Bundle arg0 = new Bundle();
                arg0.putSerializable("info", info);
                // The shop is stored under the key "info", which the marker click listener reads
                // back.
                marker.setExtraInfo(arg0);
            }
        }
        // Centres on the last shop in list order that had coordinates; with three shops where only
        // the third lacks them, the map centres on the second.
        MapStatusUpdate u = MapStatusUpdateFactory.newLatLng(latLng);
        mBaiduMap.setMapStatus(u);
    }

    private void initMarkerClickEvent() {
        // 对Marker的点击
        mBaiduMap.setOnMarkerClickListener(new BaiduMap.OnMarkerClickListener() {
            @Override
            public boolean onMarkerClick(Marker marker) {

                // 获得marker中的数据
                final ScenicHomeRemShopBean info = (ScenicHomeRemShopBean) marker.getExtraInfo().get("info");

                // Marker view: the map grows to full height, the list is hidden and the info
                // panel, back label and divider appear; onMapClick and the back-to-list label undo
                // this by restoring the dimen_650px height.
                ViewGroup.LayoutParams par = mMapView.getLayoutParams();
                par.height = ViewGroup.LayoutParams.MATCH_PARENT;
                par.width = par.width;
                mMapView.setLayoutParams(par);


                mListView.setVisibility(View.GONE);

                scenic_shop_gointo_list.setVisibility(View.VISIBLE);
                mMarkerInfoLy.setVisibility(View.VISIBLE);
                scenic_div.setVisibility(View.VISIBLE);

                // ----------- 用来显示自定义信息窗口 ----------
                popupInfo(mMarkerInfoLy, info);

                // Replaced on every marker tap, so tapping the panel always opens the shop most
                // recently tapped.
                mMarkerInfoLy.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        setJump(info);
                    }
                });
                // ----------- 用来显示自定义信息窗口 ----------

                return true;
            }
        });
    }

    /**
     * Caches a ViewHolder in the layout's tag: the first call on a given layout looks up its child
     * views and creates a BitmapUtils, later calls reuse them; mMarkerInfoLy reuses one holder
     * across taps while each pager page gets its own.
     */
    protected FrameLayout popupInfo(FrameLayout mMarkerLy, final ScenicHomeRemShopBean info) {
        ViewHolder viewHolder = null;
        if (mMarkerLy.getTag() == null) {
            viewHolder = new ViewHolder();
            viewHolder.bitmapUtils = new BitmapUtils(this.getApplicationContext());
            viewHolder.mMarkerInfoImage = (ImageView) mMarkerLy.findViewById(R.id.mMarkerInfoImage);
            viewHolder.mMarkerInfoName = (TextView) mMarkerLy.findViewById(R.id.mMarkerInfoName);
            viewHolder.mMarkerInfoGrade = (TextView) mMarkerLy.findViewById(R.id.mMarkerInfoGrade);
            viewHolder.mMarkerInfoCollocet = (TextView) mMarkerLy.findViewById(R.id.mMarkerInfoCollocet);
            viewHolder.mMarkerInfoDesc = (TextView) mMarkerLy.findViewById(R.id.mMarkerInfoDesc);
            mMarkerLy.setTag(viewHolder);
        }
        viewHolder = (ViewHolder) mMarkerLy.getTag();

        // The image URL is the shop picture path between HttpUrl.PIC_TEST and
        // HttpUrl.PIC_SIZE_180, with city_pic_no shown while loading and on failure; a shop
        // without a picture shows the launcher icon.
        if (!TextUtils.isEmpty(info.getShopPic())) {
            viewHolder.bitmapUtils.configDefaultLoadingImage(R.drawable.city_pic_no);
            viewHolder.bitmapUtils.configDefaultLoadFailedImage(R.drawable.city_pic_no);
            viewHolder.bitmapUtils
                    .display(viewHolder.mMarkerInfoImage, HttpUrl.PIC_TEST + info.getShopPic() + HttpUrl.PIC_SIZE_180);
        } else {
            viewHolder.mMarkerInfoImage.setImageResource(R.drawable.ic_launcher); // Default
        }
        viewHolder.mMarkerInfoName.setText(info.getShopName());
        viewHolder.mMarkerInfoGrade.setText(info.getGradeName());
        // orderBy chooses the figure shown: distance as "距我" text built by StringUtil.getDistance,
        // visits as "<n>人气", favourites as "<n>收藏", evaluation as "<n>条点评", create time as
        // "加入：<time>", and any other order falls back to the comment count; for example visit
        // order with visitnum "35" shows "35人气".
        if (!TextUtils.isEmpty(orderBy) && TextUtils.equals(orderBy, HttpUrl.ORDERBY_DISTANCE)) {
            // In every branch a value that is empty or the literal string "null" hides the field
            // instead of showing it.
            if (!TextUtils.isEmpty(info.getDistance()) && !TextUtils.equals(info.getDistance(), "null")) {
                viewHolder.mMarkerInfoCollocet.setVisibility(View.VISIBLE);
                viewHolder.mMarkerInfoCollocet.setText(StringUtil.getDistance("距我", info.getDistance()));
            } else {
                viewHolder.mMarkerInfoCollocet.setVisibility(View.GONE);
            }
        } else if (!TextUtils.isEmpty(orderBy) && TextUtils.equals(orderBy, HttpUrl.ORDERBY_VISITNUM)) {
            if (!TextUtils.isEmpty(info.getVisitnum()) && !TextUtils.equals(info.getVisitnum(), "null")) {
                viewHolder.mMarkerInfoCollocet.setVisibility(View.VISIBLE);
                viewHolder.mMarkerInfoCollocet.setText(info.getVisitnum() + "人气");
            } else {
                viewHolder.mMarkerInfoCollocet.setVisibility(View.GONE);
            }
        } else if (!TextUtils.isEmpty(orderBy) && TextUtils.equals(orderBy, HttpUrl.ORDERBY_FAVORNUM)) {
            if (!TextUtils.isEmpty(info.getFavornum()) && !TextUtils.equals(info.getFavornum(), "null")) {
                viewHolder.mMarkerInfoCollocet.setVisibility(View.VISIBLE);
                viewHolder.mMarkerInfoCollocet.setText(info.getFavornum() + "收藏");
            } else {
                viewHolder.mMarkerInfoCollocet.setVisibility(View.GONE);
            }
        } else if (!TextUtils.isEmpty(orderBy) && TextUtils.equals(orderBy, HttpUrl.ORDERBY_TOTALEVALUATION)) {
            if (!TextUtils.isEmpty(info.getCommnum()) && !TextUtils.equals(info.getCommnum(), "null")) {
                viewHolder.mMarkerInfoCollocet.setVisibility(View.VISIBLE);
                viewHolder.mMarkerInfoCollocet.setText(info.getCommnum() + "条点评");
            } else {
                viewHolder.mMarkerInfoCollocet.setVisibility(View.GONE);
            }
        } else if (!TextUtils.isEmpty(orderBy) && TextUtils.equals(orderBy, HttpUrl.ORDERBY_CREATETIME)) {
            if (!TextUtils.isEmpty(info.getCreatetime()) && !TextUtils.equals(info.getCreatetime(), "null")) {
                viewHolder.mMarkerInfoCollocet.setVisibility(View.VISIBLE);
                viewHolder.mMarkerInfoCollocet.setText("加入：" + info.getCreatetime());
            } else {
                viewHolder.mMarkerInfoCollocet.setVisibility(View.GONE);
            }
        } else {
            if (!TextUtils.isEmpty(info.getCommnum()) && !TextUtils.equals(info.getCommnum(), "null")) {
                viewHolder.mMarkerInfoCollocet.setVisibility(View.VISIBLE);
                viewHolder.mMarkerInfoCollocet.setText(info.getCommnum() + "条点评");
            } else {
                viewHolder.mMarkerInfoCollocet.setVisibility(View.GONE);
            }
        }

        // An empty intro still sets the text, so a reused panel does not keep the previous shop's
        // description; Html.fromHtml renders markup in the intro.
        if (TextUtils.isEmpty(info.getShopIntro())) {
            viewHolder.mMarkerInfoDesc.setText(Html.fromHtml(""));
        } else {
            viewHolder.mMarkerInfoDesc.setText(Html.fromHtml(info.getShopIntro()));
        }
        return mMarkerLy;
    }

    /**
     * The child views of one info layout plus the BitmapUtils that loads its image, stored in the
     * layout's tag by popupInfo.
     */
    private class ViewHolder {
        BitmapUtils bitmapUtils;

        ImageView mMarkerInfoImage;
        TextView mMarkerInfoName;
        TextView mMarkerInfoGrade;
        TextView mMarkerInfoCollocet;
        TextView mMarkerInfoDesc;

    }


    private void initMapClickEvent() {
        // 地图点击事件处理  
        mBaiduMap.setOnMapClickListener(new BaiduMap.OnMapClickListener() {
            @Override
            public void onMapClick(LatLng point) {

                // Returns to the list layout: the map shrinks back to dimen_650px, the list
                // reappears and the info panel, back label and divider are hidden, the same steps
                // as the scenic_shop_gointo_list case in onClick.
                ViewGroup.LayoutParams par = mMapView.getLayoutParams();
                par.height = (int) getResources().getDimension(R.dimen.dimen_650px);
                par.width = par.width;
                mMapView.setLayoutParams(par);

                mListView.setVisibility(View.VISIBLE);

                scenic_shop_gointo_list.setVisibility(View.GONE);
                mMarkerInfoLy.setVisibility(View.GONE);
                scenic_div.setVisibility(View.GONE);

                // 隐藏InfoWindow  
                mBaiduMap.hideInfoWindow();
            }

            @Override
            public boolean onMapPoiClick(MapPoi arg0) {
                // Returning false for point-of-interest taps.
                return false;
            }
        });
    }

    /**
     * Builds on ParamsUtil.getParams and adds the scenic area id, the sort order and the service
     * type.
     */
    private RequestParams getParams_2() {
        RequestParams params = ParamsUtil.getParams();
        params.put("scenicId", bScenicArea.getbId());
        params.put("orderBy", orderBy);
        // orderBy is only ever assigned HttpUrl constants in this class, so this reference
        // comparison matches when distance order is chosen; the coordinates sent are the scenic
        // area's, not the device's.
        if (HttpUrl.ORDERBY_DISTANCE == orderBy) {
            // 传经纬度
            params.put("coordX", bScenicArea.getCoordX());
            params.put("coordY", bScenicArea.getCoordY());
        }
        params.put("serviceTypeIds", serviceTypeIds);
        return params;
    }

    private void initTitleView() {
        // Back and sort actions both route to this activity's onClick; the sort action's label is
        // string_paixu.
        gobackImage = (LinearLayout) ScenicAreaShopListActivity.this.findViewById(R.id.gobackImage);
        gobackImage.setOnClickListener(ScenicAreaShopListActivity.this);
        gobackAction = (TextView) ScenicAreaShopListActivity.this.findViewById(R.id.gobackAction);
        gobackAction.setText(getResources().getString(R.string.string_paixu));
        gobackAction.setOnClickListener(ScenicAreaShopListActivity.this);
        gobackTitle = (TextView) ScenicAreaShopListActivity.this.findViewById(R.id.gobackTitle);

    }

    @Override
    public void onClick(View v) {
        // One handler for the title bar, the back-to-list label and every option inside the sort
        // popup.
        switch (v.getId()) {
            case R.id.gobackImage: // 返回
                String logGobackImage = getResources().getString(R.string.title_activity_goback);
                finish();
                break;
            case R.id.scenic_shop_gointo_list:
                String gointoList = getResources().getString(R.string.shop_list_goback_to_list);
                ViewGroup.LayoutParams par = mMapView.getLayoutParams();
                par.height = (int) getResources().getDimension(R.dimen.dimen_650px);
                par.width = par.width;
                mMapView.setLayoutParams(par);

                mListView.setVisibility(View.VISIBLE);

                scenic_shop_gointo_list.setVisibility(View.GONE);
                mMarkerInfoLy.setVisibility(View.GONE);
                scenic_div.setVisibility(View.GONE);
                break;
            case R.id.gobackAction: // 排序
                String paixu = getResources().getString(R.string.string_paixu);
                showPopupWindow();
                break;
            // Closes the popup without changing the order or refetching.
            case R.id.dis:
                selectScenic.dismiss();
                break;
            case R.id.from_my_recent: // 距离我最近
                String from_my_recent = getResources().getString(R.string.string_paixu_from_my_recent);
                // Each sort option sets orderBy, closes the popup and fetches again; the response
                // rebuilds markers, pages and list with the new order, even if the same order was
                // picked again.
                orderBy = HttpUrl.ORDERBY_DISTANCE;
                selectScenic.dismiss();
                getShopList();
                break;
            case R.id.most_popular: // 最受欢迎
                String most_popular = getResources().getString(R.string.string_paixu_most_popular);
                orderBy = HttpUrl.ORDERBY_VISITNUM;
                selectScenic.dismiss();
                getShopList();
                break;
            case R.id.totalEvaluation: // 评价最佳
                String totalEvaluation = getResources().getString(R.string.string_paixu_evaluation_of_the_best);
                orderBy = HttpUrl.ORDERBY_TOTALEVALUATION;
                selectScenic.dismiss();
                getShopList();
                break;
            case R.id.createtime: // 最新加入
                String createtime = getResources().getString(R.string.string_paixu_the_latest_to_join);
                orderBy = HttpUrl.ORDERBY_CREATETIME;
                selectScenic.dismiss();
                getShopList();
                break;
            case R.id.collect_the_most: // 收藏最多
                String collect_the_most = getResources().getString(R.string.string_paixu_collect_the_most);
                orderBy = HttpUrl.ORDERBY_FAVORNUM;
                selectScenic.dismiss();
                getShopList();
                break;
        }
    }

    /**
     * Inflated once; every option view inside it is wired to this activity's onClick, whose ids
     * the sort cases match.
     */
    private void initPopupWindow() {
        LayoutInflater inflater = LayoutInflater.from(context);
        View view = inflater.inflate(R.layout.activity_scenic_shop_list_sort, null);

        View dis = view.findViewById(R.id.dis);
        TextView from_my_recent = (TextView) view.findViewById(R.id.from_my_recent);
        TextView most_popular = (TextView) view.findViewById(R.id.most_popular);
        TextView collect_the_most = (TextView) view.findViewById(R.id.collect_the_most);
        TextView totalEvaluation = (TextView) view.findViewById(R.id.totalEvaluation);
        TextView createtime = (TextView) view.findViewById(R.id.createtime);

        dis.setOnClickListener(this);
        from_my_recent.setOnClickListener(this);
        most_popular.setOnClickListener(this);
        collect_the_most.setOnClickListener(this);
        totalEvaluation.setOnClickListener(this);
        createtime.setOnClickListener(this);

        selectScenic = new PopupWindow(ScenicAreaShopListActivity.this);
        // Full-screen and focusable, so the popup covers the whole window while open.
        int w = ViewGroup.LayoutParams.MATCH_PARENT;
        int h = ViewGroup.LayoutParams.MATCH_PARENT;
        selectScenic.setContentView(view);
        selectScenic.setWidth(w);
        selectScenic.setHeight(h);
        selectScenic.setFocusable(true);

        selectScenic.setAnimationStyle(R.style.AppBaseTheme);
        // Fully transparent background, so only the inflated sort layout is visible.
        ColorDrawable dw = new ColorDrawable(0x00000000);
        selectScenic.setBackgroundDrawable(dw);
        selectScenic.update();

    }

    private void showPopupWindow() {
        // Centred over the root group found by id on each call.
        selectScenic.showAtLocation((View) ScenicAreaShopListActivity.this.findViewById(R.id.scenic_shop_list_group),
                Gravity.CENTER, 0, 0);
    }

    @Override
    protected void onStart() {
        // 开启图层定位
        if (mBaiduMap != null) {
            // The my-location layer is on only between onStart and onStop.
            mBaiduMap.setMyLocationEnabled(true);
        }
        super.onStart();
    }

    @Override
    protected void onStop() {
        // 关闭图层定位
        if (mBaiduMap != null) {
            mBaiduMap.setMyLocationEnabled(false);
        }
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops location, destroys the map view and recycles the shop icon; mMapView is set to
        // null last, which the fetch response handler and onResume/onPause check.
        if (mLocationClient != null) {
            mLocationClient.stop();
        }
        if (mMapView != null) {
            mMapView.onDestroy();
        }
        if (mIconMaker != null) {
            mIconMaker.recycle();
        }
        mMapView = null;
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (mMapView != null) {
            mMapView.onResume();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (mMapView != null) {
            mMapView.onPause();
        }
    }

    /**
     * Handles a location fix: builds a diagnostic text, shows a toast on a network exception, then
     * stops the client and marks and centres the map on the fix.
     */
    public class MyLocationListener implements BDLocationListener {

        @Override
        public void onReceiveLocation(BDLocation location) {
            //Receive Location
            if (location != null) {
                StringBuffer sb = new StringBuffer(256);
                sb.append("time : ");
                sb.append(location.getTime());
                sb.append(";;; error code : ");
                sb.append(location.getLocType());
                sb.append(";;; latitude : ");
                sb.append(location.getLatitude());
                sb.append(";;; lontitude : ");
                sb.append(location.getLongitude());
                sb.append(";;; radius : ");
                sb.append(location.getRadius());
                // Extra fields are appended only for GPS and network fix types; a
                // network-exception fix shows a toast but still goes on to place a marker below.
                if (location.getLocType() == BDLocation.TypeGpsLocation) {
                    sb.append(";;; speed : ");
                    sb.append(location.getSpeed());
                    sb.append(";;; satellite : ");
                    sb.append(location.getSatelliteNumber());
                } else if (location.getLocType() == BDLocation.TypeNetWorkException) {
                    ToastLog.showToast(ScenicAreaShopListActivity.this, "没有网络，请链接网络！");
                } else if (location.getLocType() == BDLocation.TypeNetWorkLocation) {
                    sb.append(";;; addr : ");
                    sb.append(location.getAddrStr());

                    Address bd = location.getAddress();
                    String country = bd.country;
                    String province = bd.province;
                    String city = bd.city;
                    String district = bd.district;
                    String street = bd.address;

                }
                // Stops after the first fix, so each tap of request yields one marker.
                mLocationClient.stop();
                LatLng latLng = new LatLng(location.getLatitude(), location.getLongitude());
                // The fix uses its own icon, so shop markers keep the icon held in mIconMaker.
                BitmapDescriptor myIcon = BitmapDescriptorFactory.fromResource(R.drawable.scenic);
                // 图标  
                OverlayOptions optionsM = new MarkerOptions().position(latLng).icon(myIcon).zIndex(5);
                // This marker carries no extra info.
                Marker markerM = (Marker) mBaiduMap.addOverlay(optionsM);

                MapStatusUpdate u = MapStatusUpdateFactory.newLatLng(latLng);
                mBaiduMap.setMapStatus(u);
            }
        }
    }

    /**
     * Serves the pre-built pages: instantiateItem adds the stored view and returns it as the key,
     * isViewFromObject compares by identity, and destroyItem removes the view; the count follows
     * viewPagers, which initViewPager fills before this adapter is attached.
     */
    class MViewPagerAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            return viewPagers.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object o) {
            return view == o;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            container.addView(viewPagers.get(position));
            return viewPagers.get(position);
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView(viewPagers.get(position));
        }
    }
}
