/*
 * Shows a filterable list of shops for one scenic area, with a toggle to a map view, and rebuilds
 * the server query whenever a category or sort button is tapped. The launching intent supplies the
 * area, sort key, category code and coordinates in a "bundle" extra. onCreate splits the area name
 * into province, city and county, and builds the list fragment with those arguments. Every filter
 * click writes the new value into the shared orderBy or serviceTypeIds field, builds a fresh
 * page-1 parameter map from all current fields, clears the list adapter and asks the list fragment
 * to load again. The map fragment is created lazily on the first toggle and gets the same
 * arguments; shop data pushed in through setV is forwarded to it.
 */
package com.yq.yqc.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lidroid.xutils.BitmapUtils;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.yq.chat.ChatApplication;
import com.yq.common.ParamsUtil;
import com.yq.yqc.R;
import com.yq.yqc.base.BaseActivity;
import com.yq.yqc.bean.SPModel;
import com.yq.yqc.bean.ScenicHomeBean;
import com.yq.yqc.bean.TuiJianBean_N;
import com.yq.yqc.fragment.ListFragment;
import com.yq.yqc.fragment.MapFragment;
import com.yq.yqc.net.HttpUrl;
import com.yq.yqc.utils.NetworkUtil;
import com.yq.yqc.utils.SetWindow;
import com.yq.yqc.utils.StringUtil;
import com.yq.yqc.utils.ToastUtils;
import com.yq.yqc.utils.login.LoginUtil;
import com.yq.yqc.widget.DiversityProgressDialog;

import java.io.Serializable;
import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class ShangPuActivity extends BaseActivity implements View.OnClickListener {
   private RadioButton distance, all;
   private RadioButton mTextView;
   private TextView t;
   private Context context = this;
   private Fragment cacheFragment;
   private FrameLayout frameLayout;
   private ListFragment mListFragment;
   private MapFragment mapFragment;
   /**
    * 1 while the list fragment is showing and 2 while the map fragment is showing; the
    * gobackAction click flips it and the button label together.
    */
   private int mapOrList = 1; // 地图标识
   private RadioButton whither_scenic, whither_food, whither_stay,
         whither_disport, whither_all, whither_specialty;
   /**
    * Current sort key sent as "orderBy"; click handlers overwrite it before building params, and
    * getOrderBy exposes it.
    */
   public String orderBy;
   /**
    * Current category code, or "" for all categories; handlers overwrite it before building params
    * so both the request and the adapter see the new value.
    */
   public String serviceTypeIds;
   private String scenicId;
   private String scenicAreaName;
   private LinearLayout bottom_title;
   private PopupWindow selectScenic;
   private TextView biaoqian_1, biaoqian_3, biaoqian_2, biaoqian_4;
   private TextView pic_num;
   private RelativeLayout dian_ll;
   private LinearLayout detailedly_ll;
   private View detailedly_bottom;
   private ImageView detailedly_iv;
   private TextView detailedly_tv;
   private LinearLayout title_ll;
   private ImageView title_presentation;
   private RelativeLayout whither_headline;
   private TextView whither_headline_1;
   private String isFavor;
   private String userId;
   private SharedPreferences shared;
   /**
    * Shop detail parsed by getDetails; it stays null until a successful reply, and the biaoqian_4
    * click reads it.
    */
   private Details det;
   /**
    * Each entry is a one-key map under "shopPic" holding one picture; getDetails appends to it and
    * the detailedly_iv click passes the whole list to LookPicActivity.
    */
   List<Map<String, ScenicHomeBean.ShopPicList>> imgList;
   private boolean isCollect;

   private String round;
   private String cityName="";
   private String  coordX ;
   private String coordY;
   private String centerX;
   private String centerY;
   private String range="";
   private String areaName;
   private String provinceName;
   private String countyName;
   /**
    * Headline list from getHeadLine; it is null until that call succeeds, and only its first item
    * is displayed or opened.
    */
   private List<TuiJianBean_N.Headliens> shopListItem = null;
   private List<SPModel> ls;
   private boolean isCurrentCity = false;
   public String jname;

   @Override
   protected void onCreate(Bundle savedInstanceState) {
      // Requires a "bundle" extra that carries a non-null "scenicAreaName"; without either,
      // onCreate fails on the first use.
      super.onCreate(savedInstanceState);
      setContentView(R.layout.shangpu);
      SetWindow.statusBarColor(this, getResources().getColor(R.color.transparent2));
      
      Bundle bundle = getIntent().getBundleExtra("bundle");
      orderBy = bundle.getString("orderBy");
      serviceTypeIds = bundle.getString("serviceTypeIds");
      scenicId = bundle.getString("bId");
      isFavor = bundle.getString("isFavor", "0");
      scenicAreaName = bundle.getString("scenicAreaName");
      areaName=bundle.getString("areaName");
      isCollect = bundle.getBoolean("isCollect", true);
      round = bundle.getString("round", "");
      coordX = bundle.getString("coordX", "");
      coordY = bundle.getString("coordY", "");
      centerX=bundle.getString("centerX","");
      centerY=bundle.getString("centerY","");
      range=bundle.getString("range","");
      jname=bundle.getString("jname","距离");
      shared = ChatApplication.getUserBInfoShared();

      // Splitting on "-" gives up to three parts. For example "A-B-C" gives province A, city B,
      // county C. "A-B" gives province and city only. A single part takes the city from areaName.
      // Any other count leaves cityName as "" and province and county null.
      String [] address = scenicAreaName.split("-");
      switch(address.length){
         case 1:
            cityName = areaName;
            break;
         case 2:
            provinceName = address[0];
            cityName = address[1];
            break;
         case 3:
            provinceName = address[0];
            cityName = address[1];
            countyName = address[2];
            break;

      }

      // initView must run after the fields above are filled, because it reads areaName, cityName
      // and orderBy and copies them into the list fragment's arguments.
      initView();
      
      // With isCollect the bottom category bar is shown and the "all" category button is hidden;
      // otherwise only the "all" button shows.
      if (isCollect) {
         bottom_title.setVisibility(View.VISIBLE);
         whither_all.setVisibility(View.GONE);
      } else {
         bottom_title.setVisibility(View.GONE);
         whither_all.setVisibility(View.VISIBLE);
      }

      // Runs after initView, because it checks the radio buttons that initView looks up.
      setShowRadioButton(orderBy, serviceTypeIds);
      imgList = new ArrayList<Map<String, ScenicHomeBean.ShopPicList>>();

   }

   // 初始化
   private void initView() {
	   dian_ll = (RelativeLayout) findViewById(R.id.dian_ll);
      // The view with id lllllll shows the picture count that getDetails fills in.
      pic_num = (TextView) findViewById(R.id.lllllll);

      whither_headline = (RelativeLayout) findViewById(R.id.whither_headline);
      whither_headline.setOnClickListener(this);
      whither_headline_1 = (TextView) findViewById(R.id.whither_headline_1);

      biaoqian_1 = (TextView) findViewById(R.id.biaoqian_1);
      biaoqian_1.setOnClickListener(this);
      biaoqian_2 = (TextView) findViewById(R.id.biaoqian_2);
      biaoqian_2.setOnClickListener(this);
      biaoqian_3 = (TextView) findViewById(R.id.biaoqian_3);
      biaoqian_3.setOnClickListener(this);
      biaoqian_4 = (TextView) findViewById(R.id.biaoqian_4);
      biaoqian_4.setOnClickListener(this);

      bottom_title = (LinearLayout) findViewById(R.id.bottom_title);
      whither_scenic = (RadioButton) findViewById(R.id.whither_scenic);
      whither_scenic.setOnClickListener(this);
      whither_food = (RadioButton) findViewById(R.id.whither_food);
      whither_food.setOnClickListener(this);
      whither_stay = (RadioButton) findViewById(R.id.whither_stay);
      whither_stay.setOnClickListener(this);
      whither_disport = (RadioButton) findViewById(R.id.whither_disport);
      whither_disport.setOnClickListener(this);
      whither_specialty = (RadioButton) findViewById(R.id.whither_specialty);
      whither_specialty.setOnClickListener(this);
      whither_all = (RadioButton) findViewById(R.id.whither_all);
      whither_all.setOnClickListener(this);

      detailedly_ll = (LinearLayout) findViewById(R.id.detailedly_ll);
      detailedly_ll.setOnClickListener(this);
      detailedly_bottom = findViewById(R.id.detailedly_bottom);

      detailedly_iv = (ImageView) findViewById(R.id.detailedly_iv);
      detailedly_iv.setOnClickListener(this);
      detailedly_tv = (TextView) findViewById(R.id.detailedly_tv);
      detailedly_bottom.setOnClickListener(this);

      t = (TextView) findViewById(R.id.gobackAction);
      t.setText("地图");
      t.setVisibility(View.GONE);
      t.setOnClickListener(this);

      distance = (RadioButton) findViewById(R.id.shangpu_juli);
      distance.setOnClickListener(this);
      all = (RadioButton) findViewById(R.id.shangpu_all);
      all.setOnClickListener(this);

      TextView tv=(TextView) findViewById(R.id.gobackTitle);
      // Reads isCurrentCity as it stands when initView runs; the field starts false, so by default
      // the title is areaName, or cityName when areaName is null, each cut to 10 characters.
      if(isCurrentCity){
         tv.setText("发现附近好去处");
      }else{
         if(areaName!=null){
            tv.setText(StringUtil.getStringWithMaxLen(areaName, 10));
         }else{
            tv.setText(StringUtil.getStringWithMaxLen(cityName, 10));
         }
      }
      // The distance-sort button is offered only when the incoming sort key equals
      // HttpUrl.ORDERBY_DISTANCE.
      if(HttpUrl.ORDERBY_DISTANCE.equals(orderBy)){
         all.setVisibility(View.VISIBLE);
      }else{
         all.setVisibility(View.GONE);
      }
      
      title_presentation = (ImageView) findViewById(R.id.title_presentation);
      title_ll = (LinearLayout) findViewById(R.id.title_ll);
      title_ll.setOnClickListener(this);
      // The detail panel and the title arrow start hidden; getDetails shows the arrow once detail
      // data arrives.
      detailedly_ll.setVisibility(View.GONE);
      detailedly_bottom.setVisibility(View.GONE);
      t.setVisibility(View.VISIBLE);
      title_presentation.setVisibility(View.GONE);

      LinearLayout shopuReturn = (LinearLayout) findViewById(R.id.gobackImage);
      shopuReturn.setOnClickListener(new View.OnClickListener() {

         @Override
         public void onClick(View v) {
            // Hands the original intent back with result code 10 before closing, the same as the
            // back key path.
            setResult();
            finish();
         }
      });
      frameLayout = (FrameLayout) findViewById(R.id.shangpu_framelayout);
      FragmentManager fm = getSupportFragmentManager();
      FragmentTransaction transaction = fm.beginTransaction();
      // The list fragment is kept in cacheFragment so switchPager can hide it on the first toggle,
      // and in mListFragment so click handlers can reach its adapter directly.
      cacheFragment = new ListFragment();
      mListFragment = (ListFragment) cacheFragment;
      Bundle bundle = new Bundle();
      bundle.putString("orderBy", orderBy);
      bundle.putString("serviceTypeIds", serviceTypeIds);
      bundle.putString("scenicId", scenicId);
      bundle.putString("round", round);
      bundle.putString("coordX", coordX);
      bundle.putString("coordY", coordY);
      bundle.putBoolean("isCurrentCity", isCurrentCity);
      bundle.putString("scenicAreaName", scenicAreaName);
      bundle.putString("isFavor", isFavor);
      cacheFragment.setArguments(bundle);
      // Adding it under ListFragment.TAG lets switchPager find it again by tag, so the list
      // fragment is never rebuilt.
      transaction.add(R.id.shangpu_framelayout, cacheFragment, ListFragment.TAG);
      transaction.commit();
      mTextView = (RadioButton) findViewById(R.id.shangpu_liebiao);
      mTextView.setOnClickListener(this);
   }

   private void setResult() {
      Intent intent = getIntent();
      // The caller receives result code 10 with the same intent it used to start this activity.
      setResult(10, intent);
   }

   @Override
   public boolean onKeyDown(int keyCode, KeyEvent event) {
      // Back sets the result and finishes; the method returns false for every key, including back.
      if (keyCode == KeyEvent.KEYCODE_BACK) {
         setResult();
         finish();
      }
      return false;
   }

   /**
    * Hides the fragment now in cacheFragment, then shows the fragment with the given tag, creating
    * it if the manager has none. The list fragment always exists from initView, so only the map
    * fragment reaches the creation branch; the new instance is cast to MapFragment, which means
    * cls must be MapFragment there.
    */
   public void switchPager(String tag, Class<? extends Fragment> cls) {
      FragmentManager fm = getSupportFragmentManager();
      FragmentTransaction transaction = fm.beginTransaction();
      if (cacheFragment != null) {
         transaction.hide(cacheFragment);
      }

      cacheFragment = fm.findFragmentByTag(tag);
      if (cacheFragment != null) {
         transaction.show(cacheFragment);
      } else {
         try {
            // Builds the fragment through its public no-argument constructor, then gives it the
            // same argument keys as the list fragment.
            cacheFragment = cls.getConstructor().newInstance();
            mapFragment = (MapFragment) cacheFragment;
            Bundle bundle = new Bundle();
            bundle.putString("orderBy", orderBy);
            bundle.putString("serviceTypeIds", serviceTypeIds);
            bundle.putString("scenicId", scenicId);
            bundle.putString("round", round);
            bundle.putString("coordX", coordX);
            bundle.putString("coordY", coordY);
            bundle.putBoolean("isCurrentCity", isCurrentCity);
            bundle.putString("scenicAreaName", scenicAreaName);
            bundle.putString("isFavor", isFavor);
            cacheFragment.setArguments(bundle);
         } catch (InstantiationException e) {
            e.printStackTrace();
         } catch (IllegalAccessException e) {
            e.printStackTrace();
         } catch (InvocationTargetException e) {
            e.printStackTrace();
         } catch (NoSuchMethodException e) {
            e.printStackTrace();
         }

         // Adding under the tag means the next toggle finds this instance through
         // findFragmentByTag and only shows it.
         transaction.add(R.id.shangpu_framelayout, cacheFragment, tag);

      }

      transaction.commit();
   }

   @Override
   public void onClick(View v) {
      Intent i1;
      Bundle b1;
      switch (v.getId()) {
         // 美食
         case R.id.whither_food:
            // Each category button follows the same order: store the code, build page-1 params,
            // empty the adapter so old rows vanish, pass the new type to the adapter, then reload.
            // Codes used here are 100, 101, 102, 103, 105, or "" for all.
            serviceTypeIds = "102";
            Map<String, String> map5 = leiXing(serviceTypeIds);
            mListFragment.adapter.updateRes(new ArrayList<SPModel>());
            mListFragment.adapter.setType(orderBy,serviceTypeIds);
            mListFragment.getDestinationShopList(map5);
            break;
         // 住宿
         case R.id.whither_stay:
            serviceTypeIds = "101";
            Map<String, String> map6 = leiXing(serviceTypeIds);
            mListFragment.adapter.updateRes(new ArrayList<SPModel>());
            mListFragment.adapter.setType(orderBy,serviceTypeIds);
            mListFragment.getDestinationShopList(map6);
            break;
         // 玩乐
         case R.id.whither_disport:
            serviceTypeIds = "103";
            Map<String, String> map7 = leiXing(serviceTypeIds);
            mListFragment.adapter.updateRes(new ArrayList<SPModel>());
            mListFragment.adapter.setType(orderBy,serviceTypeIds);
            mListFragment.getDestinationShopList(map7);
            break;
         // 游玩
         case R.id.whither_scenic:
            serviceTypeIds = "100";
            Map<String, String> map4 = leiXing(serviceTypeIds);
            mListFragment.adapter.updateRes(new ArrayList<SPModel>());
            mListFragment.adapter.setType(orderBy,serviceTypeIds);
            mListFragment.getDestinationShopList(map4);
            break;
         case R.id.whither_headline:
            Intent i = new Intent(this, NoticeActivity.class);
            Bundle b = new Bundle();
            // Opens the first headline only; this button becomes visible only after getHeadLine
            // receives a non-empty list, which also fills shopListItem.
            b.putSerializable("headline", shopListItem.get(0));
            i.putExtras(b);
            i.putExtra("sourceType", "1");
            startActivity(i);
            break;
         case R.id.gobackAction:
            // Toggles between views: from 1 it shows the map and relabels the button "列表", and
            // from 2 it returns to the list with the label "地图".
            if (mapOrList == 1) {
               switchPager(MapFragment.TAG, MapFragment.class);
               t.setText("列表");
               mapOrList = 2;
            } else if (mapOrList == 2) {
               switchPager(ListFragment.TAG, ListFragment.class);
               t.setText("地图");
               mapOrList = 1;
            }
            break;
         // 浏览量优先
         case R.id.shangpu_juli:
            // The button held in distance sends "viewnum", the one in all sends "distance", and
            // mTextView sends "commnum"; setShowRadioButton keeps the same mapping when it checks
            // the initial button.
            orderBy = "viewnum";
            Map<String, String> map2 = paiXu(orderBy);
            mListFragment.adapter.updateRes(new ArrayList<SPModel>());
            mListFragment.adapter.setType(orderBy,serviceTypeIds);
            mListFragment.getDestinationShopList(map2);
            break;
         // 距离优先
         case R.id.shangpu_all:
        	 orderBy = "distance";
        	 Map<String, String> map = paiXu(orderBy);
     		 // Here setType runs before updateRes, the reverse of the other branches; both finish
     		 // before the reload request starts.
     		 mListFragment.adapter.setType(orderBy,serviceTypeIds);
            mListFragment.adapter.updateRes(new ArrayList<SPModel>());
            mListFragment.getDestinationShopList(map);
            break;
         // 点评优先
         case R.id.shangpu_liebiao:
            orderBy = "commnum";
            Map<String, String> map1 = paiXu(orderBy);
            mListFragment.adapter.updateRes(new ArrayList<SPModel>());
            mListFragment.adapter.setType(orderBy,serviceTypeIds);
            mListFragment.getDestinationShopList(map1);
            break;
         // 全部
         case R.id.whither_all:
            serviceTypeIds = "";
            Map<String, String> map8 = leiXing(serviceTypeIds);
            mListFragment.adapter.updateRes(new ArrayList<SPModel>());
            mListFragment.adapter.setType(orderBy,serviceTypeIds);
            mListFragment.getDestinationShopList(map8);
            break;
         case R.id.whither_specialty:
            serviceTypeIds = "105";
            Map<String, String> map9 = leiXing(serviceTypeIds);
            mListFragment.adapter.updateRes(new ArrayList<SPModel>());
            mListFragment.adapter.setType(orderBy,serviceTypeIds);
            mListFragment.getDestinationShopList(map9);
            break;
         case R.id.detailedly_iv:

            i1 = new Intent(this, LookPicActivity.class);
            b1 = new Bundle();
            // The ArrayList of HashMap entries is passed as one Serializable extra under "map".
            b1.putSerializable("map", (Serializable) imgList);
            i1.putExtras(b1);
            startActivity(i1);

            break;
         case R.id.biaoqian_4:
            Intent intent = new Intent(ChatApplication.getInstance(), AdActivity.class);
            // det is set here only after getDetails succeeds; biaoqian_4 becomes visible only when
            // det has a non-empty url.
            intent.putExtra("url", det.getUrl());
            intent.putExtra("title", det.getShopName());
            intent.putExtra("keyword", "");
            startActivity(intent);
            break;
      }

   }

   /**
    * Builds the page-1 request for a new sort key and keeps the current category. leiXing is its
    * twin: it takes a new category and keeps the current sort key. The keys and the rest of the
    * values are identical.
    */
   private Map<String, String> paiXu(String str) {
      Map<String, String> map1 = new HashMap<>();
      map1.put("pageNumber", "1");
      map1.put("orderBy", str);
      map1.put("serviceTypeIds", serviceTypeIds);
      map1.put("isFavor", isFavor);
      map1.put("bId", scenicId);
      map1.put("round", round);
      // userId comes from the shared user preferences and is "" when none is stored.
      map1.put("userId", shared.getString("userId", ""));
      map1.put("coordX", coordX);
      map1.put("coordY", coordY);
      // provinceName and countyName stay null when the area name had fewer parts; HashMap accepts
      // the null values.
      map1.put("provinceName", provinceName);
      map1.put("cityName", cityName);
      map1.put("countyName", countyName);
      // Shop list requests send isMain "2", while the headline request in getHeadLine sends "1".
      map1.put("isMain", "2");
      return map1;
   }

   private Map<String, String> leiXing(String s) {
      Map<String, String> map2 = new HashMap<>();
      map2.put("pageNumber", "1");
      map2.put("orderBy", orderBy);
      map2.put("serviceTypeIds", s);
      map2.put("isFavor", isFavor);
      map2.put("bId", scenicId);
      map2.put("round", round);
      map2.put("userId", shared.getString("userId", ""));
      map2.put("coordX", coordX);
      map2.put("coordY", coordY);
      map2.put("provinceName", provinceName);
      map2.put("cityName", cityName);
      map2.put("countyName", countyName);
      map2.put("isMain", "2");
      return map2;
   }

   /**
    * Stores the latest shop list for getV. If the map fragment has already been created, it also
    * calls the fragment's initData; before the first map toggle the list is only stored.
    */
   public void setV(List<SPModel> ls) {
      this.ls = ls;
         if (mapFragment != null) {
            mapFragment.initData();
         }
   }

   /**
    * Returns null until setV has been called.
    */
   public List<SPModel> getV() {
      return ls;
   }

   /**
    * Returns the value from the launching bundle, or "" when it was absent; the center getters
    * behave the same way.
    */
   public String getRange() {
      return range;
   }

   public String getCenterX() {
      return centerX;
   }

   public String getCenterY() {
      return centerY;
   }
   
   public void setIsCurrentCity(boolean isCurrentCity){
      this.isCurrentCity=isCurrentCity;
   }
   public boolean getIsCurrentCity(){
      return isCurrentCity;
   }



   // 获取商铺详情
   private void getDetails() {
      // Fetches the detail for scenicId with a 20-second timeout. On flag 1 it fills the picture,
      // intro, labels and gallery; on any other flag it disables the title bar and passes the
      // reply to LoginUtil.valiIntfPermission. Failures only show a toast, and parse errors are
      // printed.
      if (NetworkUtil.isPingInternet()) {

         AsyncHttpClient getDestinationShopList_httpc = new AsyncHttpClient();
         RequestParams params = ParamsUtil.getParams();
         params.put("bId", scenicId);
         getDestinationShopList_httpc.setTimeout(20000);
         getDestinationShopList_httpc.post(HttpUrl.P_NOT_GET_JINGQU_DETALIS, params,
               new AsyncHttpResponseHandler() {
                  @Override
                  public void onFailure(int statusCode, Header[] headers,
                        byte[] responseBody, Throwable error) {
                     ToastUtils.showToast(ShangPuActivity.this, getResources().getString(R.string.time_out));
                  }

                  @Override
                  public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                     Gson g;
                     try {
                        JSONObject result = new JSONObject(new String(responseBody));
                        int flag = result.getInt("flag");
                        if (flag == 1) {
                           g = new Gson();
                           // Gson fills Details by matching the field names in the "datas" object.
                           det = g.fromJson(result.getString("datas"), new TypeToken<Details>() {
                           }.getType());

                           if (det == null) {
                              // With no detail object the title bar is disabled and the panel
                              // stays hidden, so the user cannot open it.
                              title_ll.setEnabled(false);
                              detailedly_ll.setVisibility(View.GONE);
                              detailedly_bottom.setVisibility(View.GONE);
                              t.setVisibility(View.VISIBLE);
                              title_presentation.setVisibility(View.GONE);
                           } else {
                              title_ll.setEnabled(true);
                              title_presentation.setVisibility(View.VISIBLE);
                              BitmapUtils bitmap = new BitmapUtils(getApplicationContext());
                              // A picture path counts as missing when it is empty or the literal
                              // text "null"; the intro check below uses the same rule. A present
                              // path is loaded at the PIC_SIZE_720 variant, using city_pic_no as
                              // the loading and failure image.
                              if (!TextUtils.isEmpty(det.getShopPic()) && !TextUtils.equals(det.getShopPic(), "null")) {
                                 bitmap.configDefaultLoadingImage(R.drawable.city_pic_no);
                                 bitmap.configDefaultLoadFailedImage(R.drawable.city_pic_no);
                                 bitmap.display(detailedly_iv, HttpUrl.PIC_TEST + det.getShopPic() + HttpUrl.PIC_SIZE_720);
                              } else {
                                 detailedly_iv.setImageResource(R.drawable.scenic_pic_no);
                              }

                              if (!TextUtils.isEmpty(det.getShopIntro()) && !TextUtils.equals(det.getShopIntro(), "null")) {
                                 detailedly_tv.setText(Html.fromHtml(det.getShopIntro()));
                              } else {
                                 detailedly_tv.setText("");
                              }
                              // biaoqian_4 is never hidden here, only shown when a url exists; its
                              // click handler reads det.getUrl().
                              if (!TextUtils.isEmpty(det.getUrl())) {
                                 biaoqian_4.setVisibility(View.VISIBLE);
                              }
                              if (det.getSpeciallabel() != null) {
                                 // Labels arrive as one comma-separated string, for example "a,b"
                                 // becomes two labels; setShowNum displays at most three.
                                 String[] ss = det.getSpeciallabel().split(",");
                                 setShowNum(ss);
                              }

                              if (det.getbScenicAreaPics() != null && det.getbScenicAreaPics().size() > 0) {
                                 // Pictures are appended to imgList, which this method never
                                 // clears, and the count label shows the size of this reply alone.
                                 for (int i = 0; i < det.getbScenicAreaPics().size(); i++) {
                                    Map<String, ScenicHomeBean.ShopPicList> map = new HashMap<>();
                                    map.put("shopPic", det.getbScenicAreaPics().get(i));
                                    imgList.add(map);
                                 }
                                 pic_num.setText(det.getbScenicAreaPics().size() + "");
                              }
                           }

                        } else {
                           title_ll.setEnabled(false);
                           LoginUtil.valiIntfPermission(context, result);
                        }
                     } catch (Exception e) {
                        e.printStackTrace();
                     }
                  }
               });
      } else {
         ToastUtils.showToast(this, getResources().getString(R.string.network_connect_error));
      }
   }

   // 获取头条
   private void getHeadLine() {
      // Requests page 1 of the headlines for this scenic area and shows only the first item in the
      // headline bar; the bar is hidden when the list is empty. Only JSONException is caught here.
      if (NetworkUtil.isPingInternet()) {

         AsyncHttpClient getDestinationShopList_httpc = new AsyncHttpClient();
         RequestParams params = ParamsUtil.getParams();
         params.put("isRecommend", "");
         params.put("pageNumber", 1);
         params.put("city", "");
         params.put("scenicId", scenicId);
         params.put("isMain", "1");
         getDestinationShopList_httpc.setTimeout(20000);
         getDestinationShopList_httpc.post(HttpUrl.P_NOT_GET_CHEADLINES_LIST, params,
               new AsyncHttpResponseHandler() {
                  @Override
                  public void onFailure(int statusCode, Header[] headers,
                        byte[] responseBody, Throwable error) {
                     ToastUtils.showToast(ShangPuActivity.this, getResources().getString(R.string.time_out));
                  }

                  @Override
                  public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                     // Hides the shared loading dialog on every successful HTTP reply, before
                     // parsing starts.
                     DiversityProgressDialog.hideDialogForLoading();
                     try {
                        JSONObject result = new JSONObject(new String(responseBody));
                        int flag = result.getInt("flag");
                        if (flag == 1) {
                           JSONObject tmp = result.getJSONObject("datas").getJSONObject("cHeadlinesList");
                           Gson gson = new Gson();
                           shopListItem = gson.fromJson(tmp.getString("list"),
                                 new TypeToken<List<TuiJianBean_N.Headliens>>() {
                                 }.getType());
                           if (shopListItem.size() > 0) {
                              whither_headline.setVisibility(View.VISIBLE);

                              // Times are read as "date time" separated by a space, with the date
                              // as year-month-day separated by "-". ss1 holds the start date parts
                              // and ss4 the end date parts.
                              String starttime = shopListItem.get(0).getStarttime();
                              String[] ss = starttime.trim().split(" ");

                              String[] ss1 = ss[0].split("-");

                              String[] ss2 = ss[1].split(":");

                              String endtime = shopListItem.get(0).getEndtime();
                              String[] ss3 = endtime.trim().split(" ");

                              String[] ss4 = ss3[0].split("-");

                              String[] ss5 = ss3[1].split(":");

                              // State 0 labels the headline with its end date and "闭幕"; state 1
                              // below uses its start date and "开幕". Any other state leaves the
                              // text unchanged.
                              if (
                                    Integer.valueOf(shopListItem.get(0).getState()) == 0) {

                                 // When the start and end years are equal, the year is left out of
                                 // the bracket.
                                 if (ss1[0].equals(ss4[0])) {
                                    whither_headline_1.setText(
                                          "[" + ss4[1] + "月" + ss4[2] + "日"
                                                + "闭幕]"
                                                + shopListItem.get(0).getTitle());

                                    SpannableStringBuilder builder = new SpannableStringBuilder(whither_headline_1.getText().toString());

                                    ForegroundColorSpan redSpan = new ForegroundColorSpan(Color.parseColor("#f86161"));

                                    // The 10 red characters match the bracket only when month and
                                    // day have two digits each: "[MM月dd日闭幕]" is exactly 10
                                    // characters long.
                                    builder.setSpan(redSpan, 0, 10, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

                                    whither_headline_1.setText(builder);
                                 } else {
                                    whither_headline_1.setText(
                                          "[" + ss4[0] + "年" + ss4[1] + "月" + ss4[2] + "日"
                                                + "闭幕]"
                                                + shopListItem.get(0).getTitle());

                                    SpannableStringBuilder builder = new SpannableStringBuilder(whither_headline_1.getText().toString());

                                    ForegroundColorSpan redSpan = new ForegroundColorSpan(Color.parseColor("#f86161"));

                                    // With the year included, "[yyyy年MM月dd日闭幕]" is 15 characters,
                                    // so the red span covers 15.
                                    builder.setSpan(redSpan, 0, 15, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

                                    whither_headline_1.setText(builder);
                                 }
                              }
                              if (Integer.valueOf(shopListItem.get(0).getState()) == 1) {

                                 if (ss1[0].equals(ss4[0])) {
                                    whither_headline_1.setText(
                                          "[" + ss1[1] + "月" + ss1[2] + "日"
                                                + "开幕]"
                                                + shopListItem.get(0).getTitle());
                                    SpannableStringBuilder builder = new SpannableStringBuilder(whither_headline_1.getText().toString());

                                    ForegroundColorSpan redSpan = new ForegroundColorSpan(Color.parseColor("#f86161"));

                                    builder.setSpan(redSpan, 0, 10, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

                                    whither_headline_1.setText(builder);
                                 } else {
                                    whither_headline_1.setText(
                                          "[" + ss1[0] + "年" + ss1[1] + "月" + ss1[2] + "日"
                                                + "开幕]"
                                                + shopListItem.get(0).getTitle());
                                    SpannableStringBuilder builder = new SpannableStringBuilder(whither_headline_1.getText().toString());

                                    ForegroundColorSpan redSpan = new ForegroundColorSpan(Color.parseColor("#f86161"));

                                    builder.setSpan(redSpan, 0, 15, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

                                    whither_headline_1.setText(builder);
                                 }

                              }
                           } else {
                              whither_headline.setVisibility(View.GONE);
                           }
                        } else {
                           LoginUtil.valiIntfPermission(context, result);
                        }
                     } catch (JSONException e) {
                        e.printStackTrace();
                        DiversityProgressDialog.hideDialogForLoading();
                     }
                  }
               });
      } else {
         ToastUtils.showToast(this, getResources().getString(R.string.network_connect_error));
      }
   }

   /**
    * Holds the shop detail that Gson fills from the detail reply. Fields map by name: the gallery
    * pictures, the main picture path, HTML intro text, comma-separated labels, name, id, and an
    * optional url shown through biaoqian_4.
    */
   class Details {
      public Details(){}
      public List<ScenicHomeBean.ShopPicList> getbScenicAreaPics() {
         return bScenicAreaPics;
      }

      public void setbScenicAreaPics(List<ScenicHomeBean.ShopPicList> bScenicAreaPics) {
         this.bScenicAreaPics = bScenicAreaPics;
      }

      public String getShopPic() {
         return shopPic;
      }

      public void setShopPic(String shopPic) {
         this.shopPic = shopPic;
      }

      public String getShopIntro() {
         return shopIntro;
      }

      public void setShopIntro(String shopIntro) {
         this.shopIntro = shopIntro;
      }

      public String getSpeciallabel() {
         return speciallabel;
      }

      public void setSpeciallabel(String speciallabel) {
         this.speciallabel = speciallabel;
      }

      public String getShopName() {
         return shopName;
      }

      public void setShopName(String shopName) {
         this.shopName = shopName;
      }

      public String getbId() {
         return bId;
      }

      public void setbId(String bId) {
         this.bId = bId;
      }

      public String getUrl() {
         return url;
      }

      public void setUrl(String url) {
         this.url = url;
      }

      List<ScenicHomeBean.ShopPicList> bScenicAreaPics;//图片数组
      String shopPic;//图片
      String shopIntro;
      String speciallabel;
      String shopName;
      String bId;
      String url;
   }

   /**
    * Sets up a popup at full width and content height that takes focus; its background colour
    * value 0 is fully transparent.
    */
   private void initPopupWindow(View view) {
      selectScenic = new PopupWindow(this);
      int w = LayoutParams.MATCH_PARENT;
      int h = LayoutParams.WRAP_CONTENT;
      selectScenic.setContentView(view);
      selectScenic.setWidth(w);
      selectScenic.setHeight(h);
      selectScenic.setFocusable(true);
      selectScenic.setAnimationStyle(R.style.AppBaseTheme);
      ColorDrawable dw = new ColorDrawable(0x0000000);
      selectScenic.setBackgroundDrawable(dw);
      selectScenic.update();

   }

   /**
    * Requires initPopupWindow to have run first, since it reads selectScenic; the popup is
    * anchored at the bottom of shangpu_root.
    */
   private void showPopupWindow() {
      selectScenic.showAtLocation((View) findViewById(R.id.shangpu_root), Gravity.BOTTOM, 0, 0);
   }

   // 标签个数
   private void setShowNum(String[] s) {
	   // The label row is made visible first, so only the zero case hides it. String.split drops
	   // trailing empty strings, so zero happens for input made only of commas, such as ",,".
	   // Lengths above three keep the row visible but leave the labels untouched.
	   dian_ll.setVisibility(View.VISIBLE);
   
      switch (s.length) {
         case 0:
        	 dian_ll.setVisibility(View.GONE);
            break;
         case 1:
            biaoqian_1.setVisibility(View.VISIBLE);
            biaoqian_1.setText(s[0]);
            // Unused label slots are INVISIBLE rather than GONE, so the filled labels keep their
            // positions.
            biaoqian_2.setVisibility(View.INVISIBLE);
            biaoqian_3.setVisibility(View.INVISIBLE);
            break;
         case 2:
            biaoqian_1.setVisibility(View.VISIBLE);
            biaoqian_1.setText(s[0]);
            biaoqian_2.setVisibility(View.VISIBLE);
            biaoqian_2.setText(s[1]);
            biaoqian_3.setVisibility(View.INVISIBLE);
            break;
         case 3:
            biaoqian_1.setVisibility(View.VISIBLE);
            biaoqian_1.setText(s[0]);
            biaoqian_2.setVisibility(View.VISIBLE);
            biaoqian_2.setText(s[1]);
            biaoqian_3.setVisibility(View.VISIBLE);
            biaoqian_3.setText(s[2]);
            break;

      }
   }

   /**
    * Checks the sort button that matches orderBy, then the category button that matches
    * serviceTypeIds. A null or empty category checks "all" and returns. Any other value must be a
    * decimal integer string, or Integer.valueOf throws; unknown codes check nothing.
    */
   private void setShowRadioButton(String orderBy, String serviceTypeIds) {
      if ("viewnum".equals(orderBy)) {
         distance.setChecked(true);
      } else if ("distance".equals(orderBy)) {
         all.setChecked(true);
      } else if("commnum".equals(orderBy)){
         mTextView.setChecked(true);
      }

      if (serviceTypeIds == null || "".equals(serviceTypeIds)) {
         whither_all.setChecked(true);
         return;
      }
      int i = Integer.valueOf(serviceTypeIds);
      if (i == 100) {
         whither_scenic.setChecked(true);
      } else if (i == 102) {
         whither_food.setChecked(true);
      } else if (i == 101) {
         whither_stay.setChecked(true);
      } else if (i == 103) {
         whither_disport.setChecked(true);
      } else if (i == 105) {
         whither_specialty.setChecked(true);
      }
   }

   public int getServiceTypeIds() {
      int ord = 0;
      // "".endsWith(s) is true only when s is empty, so the value is parsed only when it is
      // non-null and non-empty. For example "102" returns 102, and null or "" returns 0.
      if(serviceTypeIds != null && !"".endsWith(serviceTypeIds)){
         ord = Integer.valueOf(serviceTypeIds);
      }
      return ord;
   }
   public String getOrderBy() {
      return orderBy;
   }

}
