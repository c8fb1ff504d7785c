/*
 * Shows one news article with its comments, built from an Information taken either from a VIEW
 * intent's URI query or from a serialized extra. onResume calls getDetailDatas, which posts one
 * page request, appends that page's comments to simple and stores the parsed response in
 * commentList. On the first load it calls setWebView to show the body from the returned H5 URL,
 * and once that page finishes the comment list is set up; later pages go straight to setListView.
 * TouchListenerImpl asks for the next page when the scroll view reaches its bottom, coordinated
 * through pageNumber, lastPage and loadFinish. List clicks set commentType and replyPosition,
 * which addAComment and commentResult then read to post and insert a comment or reply. A share
 * sheet, a related-destination popup and a favorite toggle read the same commentList.
 */
package com.yq.yqc.activity;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.text.method.ScrollingMovementMethod;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.AdapterView.OnItemLongClickListener;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.tencent.smtt.export.external.interfaces.IX5WebChromeClient;
import com.tencent.smtt.export.external.interfaces.JsResult;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.yq.chat.ChatApplication;
import com.yq.common.ParamsUtil;
import com.yq.yqc.R;
import com.yq.yqc.adapter.AdvisoryCommentAdapter;
import com.yq.yqc.adapter.NewZXMMDAdapter;
import com.yq.yqc.base.BaseActivity;
import com.yq.yqc.base.ViewAnimHolder;
import com.yq.yqc.bean.Information;
import com.yq.yqc.bean.MPHeadlinesCommentList;
import com.yq.yqc.bean.ScenicSpotBean;
import com.yq.yqc.net.HttpUrl;
import com.yq.yqc.utils.DateUtils;
import com.yq.yqc.utils.HttpClientUtil;
import com.yq.yqc.utils.NetworkUtil;
import com.yq.yqc.utils.SetWindow;
import com.yq.yqc.utils.SoftInputUtils;
import com.yq.yqc.utils.ToastUtils;
import com.yq.yqc.utils.login.LoginUtil;
import com.yq.yqc.view.Loading;
import com.yq.yqc.view.MyScrollView;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 资讯详情页
 *
 */
public class AdvisoryDetailsActivity extends  BaseActivity implements OnClickListener ,MyScrollView.OnScrollListener{
	/**
	 * Panel inside the share popup that slides in with the "in" animation each time
	 * showPopupWindow runs.
	 */
	private LinearLayout fx_ll;
	/**
	 * Panel inside the destination popup that slides in with mmd_in when showMMD runs.
	 */
	private LinearLayout mmd_ll_3;
	private ListView mmd_lv;
	RelativeLayout mmd_ll;
	/**
	 * Backdrop of the share popup; after the slide-in ends it gets the transparent2 colour and
	 * fades in, and every dismiss path sets it back to transparent first.
	 */
	private View mm_ll;
	/**
	 * Non-null only while a web page's fullscreen view is shown; showCustomView, hideCustomView
	 * and the back key all branch on it.
	 */
	private View customView;
	private TextView mmd_city;
	private ImageView mmd_off_iv;
	/**
	 * Two backdrop views of the destination popup; tapping either one dismisses it, and
	 * MMDAnimation fades them in after the panel slides up.
	 */
	View mmd_v;
	View mmd_v_2;
	Animation mmd_in;
	Animation mmd_jx;
	private RelativeLayout advisory_guide;
	private ImageView advisory_guide_finish;
	private ImageView mmd_iv;
	/**
	 * Destination popup, rebuilt by initMMD after every successful detail response; it stays null
	 * until then, which the mmd_iv click checks for.
	 */
	private PopupWindow mmd_pw;
	private LinearLayout netwoek_error_lay;
	private WebView mWebView;
	private MyScrollView mLVSV;
	private Context context;
	/**
	 * Written only by the in-app friend share handler, which reads it from shared preferences just
	 * before it checks the login.
	 */
	private String token;
	private FrameLayout loading_ll;
	/**
	 * Share popup, built once in initPopupWindow and shown by showPopupWindow.
	 */
	private PopupWindow selectScenic;
	/**
	 * Stays null if the extras do not hold an Information object under "information".
	 */
	private Information information;//进来的基本数据
	protected TextView gobackImage;// 左返回文字(资讯详情专用)
	protected ImageView collect_tv;// 收藏
	protected TextView gobackTitle;// 标题
	protected TextView share_iv;// 分享
	private TextView comm_back_fw;
	ImageView comm_collec_fw;
	private TextView share_iv_fw;

	private LinearLayout pinglun_group;
    private LinearLayout pinglunEmpty;
	private ListView mListView;//评论列表
	private RelativeLayout write_bottom;//底部填写评论区
	private TextView write_pinglun;
	private RelativeLayout  writeETLL;
	private EditText writeET;
	private TextView writePub;
	private ImageView pinglun_list;
	private TextView totalRow;//评论数
	private ImageView yun_1;
	private ImageView yun_2;
	private ImageView yun_3;
	private ImageView loading_sun;//太阳
	private Drawable[] micImages;// 加载动画中轮换的太阳图片
	private Handler micImageHandler;// 切换太阳图片的handler
	/**
	 * Most recent parsed detail response; each page replaces it, and adding or deleting a comment
	 * changes its total row count locally so the counter stays in step without a reload.
	 */
	MPHeadlinesCommentList commentList;
	/**
	 * Backed directly by simple, so any change to simple needs notifyDataSetChanged; it is created
	 * either by setListView on the first non-empty page or by commentResult.
	 */
	private AdvisoryCommentAdapter adapter;
	/**
	 * Black holder added to the window's decor view while a fullscreen web view is shown; null
	 * otherwise.
	 */
	private FrameLayout fullscreenContainer;
	private IX5WebChromeClient.CustomViewCallback customViewCallback;
	/**
	 * Shared match-parent parameters for the fullscreen holder and the view placed inside it.
	 */
	protected static final FrameLayout.LayoutParams COVER_SCREEN_PARAMS = new FrameLayout.LayoutParams(
			ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

	/**
	 * The detail request is not started here; onResume starts it, so every view, popup and
	 * animation built below exists before the first response arrives.
	 */
	@SuppressLint("ClickableViewAccessibility")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = this;//Share 要用
		
		setContentView(R.layout.activity_advisory_details);
		SetWindow.statusBarColor(AdvisoryDetailsActivity.this, getResources().getColor(R.color.transparent2));
		Intent intent = getIntent();//此处界面传递过来的可能是序列化对象，也可能是一个URI地址串
		String action = intent.getAction();
		// Deep-link entry: headId, type, title and coverPic come from the URI's query parameters,
		// and any that are missing become null.
		if ("android.intent.action.VIEW".equals(action)) {
		   //URI进来的走此处 
		   information =  new Information();	
	       Uri uri = intent.getData();
	       if (uri != null) {
	    	information.setHeadId( uri.getQueryParameter("headId"));
	    	information.setType( uri.getQueryParameter("type"));
	    	information.setTitle( uri.getQueryParameter("title"));
	    	information.setCoverPic( uri.getQueryParameter("coverPic"));            
	       }
		}else{
		   //其它界面进来的走此处	
		   if (intent.getExtras().getSerializable("information") instanceof Information) {
			   information = (Information) intent.getExtras().getSerializable("information");
		   }
		}

		//待分享封面图处理
        if (information != null &&  !TextUtils.isEmpty(information.getCoverPic()) && 
        		!TextUtils.equals("null", information.getCoverPic())) {
				// Only the first picture of a ";;"-separated list is used for sharing; for example
				// "a.jpg;;b.jpg" gives "a.jpg". A literal "null" string is skipped as if it were
				// empty.
				coverPic = information.getCoverPic().split(";;")[0];
		}
		
		initTitle();
		initView();
		
	    // Must follow initView, which is where mLVSV is looked up.
	    mLVSV.setOnScrollListener(this);
		mLVSV.setOnTouchListener(new TouchListenerImpl());
		// initPopupWindow sets mm_ll, which the "in" animation's end listener uses; initAnimation
		// loads "in", which showPopupWindow starts.
		initPopupWindow();
		initAnimation();
		MMDAnimation();
	
	}
   	
   	/**
  	 * 获取资讯详情（含回复）
  	 */
   	private void getDetailDatas() {
		// Called from onResume and from TouchListenerImpl, and sends the current pageNumber; an
		// empty userId is sent as it is when nobody is logged in.
		if (NetworkUtil.isPingInternet()) {
			//从登录存储中获取存储的用户Id
			SharedPreferences shared = this.getSharedPreferences(HttpUrl.GET_USER_INFO,Activity.MODE_PRIVATE);
			String userId = shared.getString("userId", "");
			
			final AsyncHttpClient client = new AsyncHttpClient();
			// 20000 ms, so the request fails after 20 seconds, and onFailure resets the loading
			// state.
			client.setTimeout(20000);
			RequestParams params = ParamsUtil.getParams();
			params.put("type", information.getType());
			params.put("headId", information.getHeadId());
			params.put("pageNumber", pageNumber);
			params.put("userId", userId);
			// On the first call without phone-state permission this asks for the permission and
			// sends an empty termcode.
			params.put("termcode",getIMEINumber());
			client.post(HttpUrl.P_GET_MP_DETAIL_RE, params,new AsyncHttpResponseHandler() {
				@Override
				public void onSuccess(int arg0, Header[] arg1, byte[] arg2) {
					// The body is decoded with the platform default charset before its "null" and
					// empty checks.
					String result = new String(arg2);
					System.out.println(result + "资讯");
					if (!TextUtils.isEmpty(result)&&!TextUtils.equals("null", result)) {
						// The page number moves forward for any non-empty body, even one whose
						// flag is not 1, so the next call asks for the following page.
						pageNumber++;
						Gson gson = new Gson();
						commentList = gson.fromJson(result, MPHeadlinesCommentList.class);
						if(commentList.getFlag()==1) {
							// lastPage stops bottom-scroll paging, and currentUrl is the address
							// setWebView loads.
							lastPage = commentList.getMpHeadlinesCommentOrReplayList().isLastPage();
							currentUrl=commentList.getH5url();
							// The counter is shown only for a positive total; INVISIBLE keeps its
							// layout space when there are none.
							if (commentList.getMpHeadlinesCommentOrReplayList().getTotalRow()>0) {
								totalRow.setText(String.valueOf(commentList.getMpHeadlinesCommentOrReplayList().getTotalRow()));
								totalRow.setVisibility(View.VISIBLE);
	                        }else {
							    totalRow.setVisibility(View.INVISIBLE);
	                        }
							//待分享封面图处理
							        sharePic = !TextUtils.isEmpty(coverPic) && !TextUtils.equals(coverPic, "null") ?
											coverPic : commentList.getNoSharePicDefault();
									
							    // 添加获取的评论列表信息
							    if (commentList.getMpHeadlinesCommentOrReplayList().getList() != null 
								     && commentList.getMpHeadlinesCommentOrReplayList().getList().size() > 0) {
								    // Each page's items go on the end of simple, after any
								    // comments inserted locally at the front.
								    simple.addAll(commentList.getMpHeadlinesCommentOrReplayList().getList());
							    }
							
							    // WebView装载资讯正文
								if (firstLoad) {
									setWebView();
								} else {
									 setListView();
								}
							
								// 关联目的地弹窗
								initMMD();
						}else {
							// Server rejected the request: content and editor are hidden, the
							// error layout is shown, favorite and share stop responding, and the
							// server's msg is toasted.
							mLVSV.setVisibility(View.GONE);
							write_bottom.setVisibility(View.GONE);
							netwoek_error_lay.setVisibility(View.VISIBLE);
							collect_tv.setClickable(false);
					    	share_iv.setClickable(false);

							ToastUtils.showToast(AdvisoryDetailsActivity.this, commentList.getMsg());
						}
					}else {
						mLVSV.setVisibility(View.GONE);
						write_bottom.setVisibility(View.GONE);
						netwoek_error_lay.setVisibility(View.VISIBLE);
						collect_tv.setClickable(false);
				    	share_iv.setClickable(false);
					}
				}
				@Override
				public void onFailure(int arg0, Header[] arg1, byte[] arg2,
									  Throwable arg3) {
					// loadFinish is reset so a failed page can be requested again; the error
					// layout appears only if the content was never shown, so a failed later page
					// keeps the loaded article visible.
					loadFinish = true;
					loading_ll.setVisibility(View.GONE);
					if (mLVSV.getVisibility() != View.VISIBLE) {
						write_bottom.setVisibility(View.GONE);
						netwoek_error_lay.setVisibility(View.VISIBLE);
					}
					ToastUtils.showToast(AdvisoryDetailsActivity.this, getResources().getString(R.string.time_out));
				}
			});
		}else {
			// No connection at all: same error state as a rejected response, with a network error
			// toast.
			mLVSV.setVisibility(View.GONE);
			write_bottom.setVisibility(View.GONE);
			netwoek_error_lay.setVisibility(View.VISIBLE);
			collect_tv.setClickable(false);
	    	share_iv.setClickable(false);

			ToastUtils.showToast(AdvisoryDetailsActivity.this,getResources().getString(R.string.network_connect_error));
		}
	}
   	
   	 /**
	   	 * 设置ListView数据
	   	 */
	   	private void setListView() {
	   		// While simple is empty the empty-state view shows in place of the list.
	   		if (simple != null && simple.size() > 0) {
				if (firstLoad) {
					// First non-empty data: the adapter is created once, gets the handler for its
					// callbacks, and firstLoad turns false so later pages come here only to
					// refresh.
					adapter = new AdvisoryCommentAdapter(simple, this,handler);
					mListView.setAdapter(adapter);
					firstLoad = false;
				}else {
					adapter.notifyDataSetChanged();
					// Bottom-scroll paging stays blocked for another 600 ms after the refresh
					// before loadFinish opens it again.
					handler.postDelayed(new Runnable() {
						
						@Override
						public void run() {
							loadFinish = true;
						}
					}, 600);
				}
				
				mListView.setVisibility(View.VISIBLE);
				pinglunEmpty.setVisibility(View.GONE);
			}else {
				mListView.setVisibility(View.GONE);
				pinglunEmpty.setVisibility(View.VISIBLE);
			}
		}
	   	
	   	/**
	   	 * Sets up the web view once per first load: settings, the "myObj" JavaScript bridge, a
	   	 * client that catches custom link schemes, and a chrome client for alerts and fullscreen
	   	 * video. It then loads currentUrl and shows the loading overlay, hiding the content until
	   	 * onPageFinished or onReceivedError.
	   	 */
	   	@SuppressLint({"SetJavaScriptEnabled", "NewApi", "JavascriptInterface"})
		private void setWebView() {
		   	WebChromeClient wvcc = new WebChromeClient();
		   	WebSettings webSettings = mWebView.getSettings();
		   	webSettings.setUseWideViewPort(true);
	   		webSettings.setAllowFileAccess(true);
	   		webSettings.setSupportZoom(true);
	   		webSettings.setLoadWithOverviewMode(true);
	   		webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
	   		webSettings.setDefaultTextEncodingName("UTF-8");//设置默认为utf-8
			webSettings.setJavaScriptEnabled(true);//设置是支持JS脚本
			// Page scripts reach the NetworkStateInterface methods through the name "myObj".
			mWebView.addJavascriptInterface(stateInterface,"myObj");//增加接口
			//解决js注入漏洞
            mWebView.removeJavascriptInterface("searchBoxJavaBridge_");
            mWebView.removeJavascriptInterface("accessibility");
            mWebView.removeJavascriptInterface("accessibilityTraversal");
            //加强H5兼容
			if (Build.VERSION.SDK_INT >= 8) {
				mWebView.getSettings().setPluginState(WebSettings.PluginState.ON);
			}
			if (Build.VERSION.SDK_INT > 21) {
			}
			mWebView.setWebChromeClient(wvcc);
			mWebView.setWebViewClient(new WebViewClient(){
				//捕获H5界面点击链接
				@Override
				public  boolean  shouldOverrideUrlLoading(WebView view , String url)  {
					String scheme = Uri.parse(url).getScheme();
					if (TextUtils.equals("myscenicarea", scheme)) {
						Intent intent = new Intent(AdvisoryDetailsActivity.this, ScenicAreaHomeActivity.class);
						intent.putExtra("bId", Uri.parse(url).getQueryParameter("bId"));
						startActivity(intent);
                    }else if (TextUtils.equals("myuserhome", scheme)) {
						String userId = shared.getString("userId", "");
						String userId2 = Uri.parse(url).getQueryParameter("userId");
						if (!TextUtils.equals(userId, userId2)) {
							Intent intent = new Intent(AdvisoryDetailsActivity.this, UserHomeActivity.class);
							intent.putExtra("userId", Uri.parse(url).getQueryParameter("userId"));
							intent.putExtra("index", 2);
							startActivity(intent);

						}
					}else if (TextUtils.equals("myaddress", scheme)) {
						String coordX = Uri.parse(url).getQueryParameter("coordX");
						String coordY = Uri.parse(url).getQueryParameter("coordY");
						if (!TextUtils.isEmpty(coordX) && !TextUtils.equals("null", coordX) &&
							!TextUtils.isEmpty(coordY) && !TextUtils.equals("null", coordY)) {
							ScenicSpotBean.BShop bShop = new ScenicSpotBean.BShop();
							Intent intent = new Intent(AdvisoryDetailsActivity.this, LookLocationActivity.class);
							bShop.setCoordX(Uri.parse(url).getQueryParameter("coordX"));
							bShop.setCoordY(Uri.parse(url).getQueryParameter("coordY"));
							bShop.setAddress(Uri.parse(url).getQueryParameter("address"));
							bShop.setShopName(Uri.parse(url).getQueryParameter("shopName"));
							Bundle bundle=new Bundle();
							bundle.putSerializable("bShop", bShop);
							intent.putExtra("bundle", bundle);
							startActivity(intent);
						}
					}else if (TextUtils.equals("mympheadlineimg", scheme)) {
						Intent intent = new Intent(AdvisoryDetailsActivity.this, LookH5PicActivity.class);
		                // The index query parameter is parsed as an Integer and passed along with
		                // the image URL.
		                intent.putExtra("index", Integer.valueOf(Uri.parse(url).getQueryParameter("index")));
	                    intent.putExtra("imgUrl", Uri.parse(url).getQueryParameter("imgUrl"));
	                    startActivity(intent);
	                    
					}else if (TextUtils.equals("mycityhome", scheme)) {
						String city = Uri.parse(url).getQueryParameter("city");//cityId
						String cityName = Uri.parse(url).getQueryParameter("cityName");
						if (!TextUtils.isEmpty(city) && !TextUtils.isEmpty(cityName)) {
							Bundle bundle = getIntent().getExtras();
							// The city screen is not opened again when this screen was itself
							// opened from the destination page (tag "mdd") of that same city id.
							if (bundle == null || !TextUtils.equals("mdd", bundle.getString("tag")) ||
								!TextUtils.equals(city, bundle.getString("cityId"))) {
								Intent intent = new Intent(AdvisoryDetailsActivity.this, WhitherSecondaryActivity.class);
								intent.putExtra("cityId", city);
								intent.putExtra("cityName", cityName);
								intent.putExtra("isRefresh", true);
					     	    intent.putExtra("showDialog", true);
					     	    intent.putExtra("sourceType", "4");
			        	        startActivity(intent);
							}
						}
					}
					return true ;
				}
				
				//页面加载完成
				@Override
				public void onPageFinished(WebView view, String url) {
					// The web view height is read 600 ms after the page finishes and stored for
					// the comment-list jump button.
					handler.postDelayed(new Runnable() {
						
						@Override
						public void run() {
							mWebViewHeight = mWebView.getHeight();
						}
					}, 600);
					
					// 设置展示文章的评论列表
					setListView();
					//在需要使用JS的时候设置支持
					view.getSettings().setJavaScriptEnabled(true);
					mWebView.addJavascriptInterface(stateInterface,"myObj");//增加接口
					//解决js注入漏洞
					mWebView.removeJavascriptInterface("searchBoxJavaBridge_");
					mWebView.removeJavascriptInterface("accessibility");
					mWebView.removeJavascriptInterface("accessibilityTraversal");
					// 是否显示引导页
					if (ChatApplication.getUserBInfoShared().getBoolean("advisory_guide", false)) {
						advisory_guide.setVisibility(View.GONE);
					}else {
						advisory_guide.setVisibility(View.VISIBLE);
					}
					// The content is revealed only now, with the loading overlay and error layout
					// removed.
					mLVSV.setVisibility(View.VISIBLE);
					write_bottom.setVisibility(View.VISIBLE);
					netwoek_error_lay.setVisibility(View.GONE);
			    	loading_ll.setVisibility(View.GONE);
				}
				
				@Override
				public void onReceivedError(WebView view, int errorCode, String description,
                        String failingUrl) {
					// A load error shows the error layout; INVISIBLE rather than GONE keeps the
					// content's layout size.
					mLVSV.setVisibility(View.INVISIBLE);
					write_bottom.setVisibility(View.INVISIBLE);
					netwoek_error_lay.setVisibility(View.VISIBLE);
			    	loading_ll.setVisibility(View.GONE);
				}
			});
			
			// Takes the place of the client set above, so alerts and fullscreen video go through
			// the handlers below.
			mWebView.setWebChromeClient(new WebChromeClient() {
				@Override
				public View getVideoLoadingProgressView() {
					FrameLayout frameLayout = new FrameLayout(AdvisoryDetailsActivity.this);
					frameLayout.setLayoutParams(new LinearLayout.LayoutParams(
							LinearLayout.LayoutParams.MATCH_PARENT,
							LinearLayout.LayoutParams.MATCH_PARENT));
					return frameLayout;
				}
				
				@Override
				public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
					// The alert is confirmed at once and its message is only logged; returning
					// true stops the default dialog, and instead a network-state toast is shown
					// unless the activity has been destroyed.
					Log.e("TAG","网页成功获取网络状态---"+message);
					result.confirm();
					if (!onDestroy ) {
						stateInterface.fun2ShowWarn();
                    }
					return true;
				}

                @Override
                public void onShowCustomView(View view, IX5WebChromeClient.CustomViewCallback callback) {
                    showCustomView(view, callback);
                }

                @Override
                public void onHideCustomView() {
                    hideCustomView();
                }
            });
			// The error paths disable these two buttons, so they are enabled again before each
			// load.
			collect_tv.setClickable(true);
	    	share_iv.setClickable(true);
			mWebView.loadUrl(currentUrl);//加载资讯正文
			loading_ll.setVisibility(View.VISIBLE);
			mLVSV.setVisibility(View.GONE);
			write_bottom.setVisibility(View.GONE);
			netwoek_error_lay.setVisibility(View.GONE);
		}
    /**
     * Only one fullscreen view at a time: a second request is turned down by calling its callback
     * at once. Otherwise the orientation is flipped and the view is wrapped in a black
     * FullscreenHolder laid over the whole decor view.
     */
    private void showCustomView(View view, IX5WebChromeClient.CustomViewCallback callback) {
        if (customView != null) {
            callback.onCustomViewHidden();
            return;
        }
        fullScreen();
        FrameLayout decor = (FrameLayout) getWindow().getDecorView();
        fullscreenContainer = new FullscreenHolder(AdvisoryDetailsActivity.this);
        fullscreenContainer.addView(view, COVER_SCREEN_PARAMS);
        decor.addView(fullscreenContainer, COVER_SCREEN_PARAMS);
        customView = view;
        customViewCallback = callback;
    }

    /**
     * Undoes showCustomView: flips the orientation back, takes the holder off the decor view,
     * clears both references and tells the web page the view is gone.
     */
    private void hideCustomView() {
        if (customView != null) {
            fullScreen();
            FrameLayout decor = (FrameLayout) getWindow().getDecorView();
            decor.removeView(fullscreenContainer);
            fullscreenContainer = null;
            customView = null;
            customViewCallback.onCustomViewHidden();
            mWebView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Flips between portrait and landscape according to the current configuration, so the show and
     * hide calls form a pair: portrait turns landscape on show and portrait again on hide.
     */
    private void fullScreen() {
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        } else {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
    }

    /**
     * Back goes first out of fullscreen video, then back through the web view's history, and only
     * then finishes; each of these cases consumes the key.
     */
    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:

                if (customView != null) {
                    hideCustomView();
                } else if (mWebView.canGoBack()) {
                    mWebView.goBack();
                } else {
                    finish();
                }

                return true;

            default:
                return super.onKeyUp(keyCode, event);
        }
    }


    /**
     * Black full-window holder for fullscreen web video; its onTouchEvent returns true for every
     * event, so touches that reach it are consumed rather than passed on.
     */
    static class FullscreenHolder extends FrameLayout {

        public FullscreenHolder(Context ctx) {
            super(ctx);
            setBackgroundColor(ctx.getResources().getColor(android.R.color.black));
        }

        @Override
        public boolean onTouchEvent(MotionEvent evt) {
            return true;
        }
    }

    /**
	 * 初始化控件
	 */
	private void initView() {
		mLVSV = (MyScrollView) findViewById(R.id.mLVSV);
		mWebView = (WebView) findViewById(R.id.mWebView);
		pinglun_group = (LinearLayout) findViewById(R.id.pinglun_group);
        pinglunEmpty = (LinearLayout) findViewById(R.id.pinglunEmpty);
		mListView = (ListView) findViewById(R.id.mListView);
		write_bottom = (RelativeLayout) findViewById(R.id.write_bottom);
		netwoek_error_lay = (LinearLayout) findViewById(R.id.netwoek_error_lay);
		write_pinglun = (TextView) findViewById(R.id.write_pinglun);
		writePub = (TextView) findViewById(R.id.writePub);
		writeETLL = (RelativeLayout) findViewById(R.id.writeETLL);
		writeET = (EditText) findViewById(R.id.writeET);
		pinglun_list = (ImageView) findViewById(R.id.pinglun_list);
		totalRow = (TextView) findViewById(R.id.totalRow);
		write_pinglun.setOnClickListener(this);
		writePub.setOnClickListener(this);
		writeETLL.setOnClickListener(this);
		pinglun_list.setOnClickListener(this);
		writeET.setFocusableInTouchMode(true);
		writeET.setMovementMethod(ScrollingMovementMethod.getInstance());
		// The list has no header view, so position indexes simple directly. Logged-out users are
		// sent to login, their own comments get a toast, and any other comment opens the editor in
		// reply mode with replyPosition set and the target's nickname as the hint.
		mListView.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					final int position, long id) {
				if (TextUtils.isEmpty(shared.getString("userId", ""))) {
					startActivity(new Intent(AdvisoryDetailsActivity.this, LoginActivity.class));
                }else if (TextUtils.equals(simple.get(position).getUserId(), shared.getString("userId", ""))) {
                	ToastUtils.showToast(AdvisoryDetailsActivity.this, "不能评论自己 ！");
                }else {
                	commentType = 1;
                	// The comment id string has to parse as an int, or Integer.parseInt throws.
                	commentId = Integer.parseInt(simple.get(position).getId());
                	replyPosition = position;
                	writeET.setHint("回复：" + simple.get(position).getUserNick());
        			writeETLL.setVisibility(View.VISIBLE);
        			writeET.requestFocus();
                    SoftInputUtils.showKeyboard(writeET);
                }
			}
		});
		// Only the logged-in user's own comments offer deletion through a confirm dialog; true is
		// returned only then, so a long press on anyone else's comment is not consumed.
		mListView.setOnItemLongClickListener(new OnItemLongClickListener() {
			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view, final int position, long id) {
				boolean flag = false;
				if (TextUtils.equals(simple.get(position).getUserId(), shared.getString("userId", ""))) {
					View inflate = LayoutInflater.from(AdvisoryDetailsActivity.this).inflate(
							R.layout.fragment_home_delete_chat, null);
					TextView diaNever = (TextView) inflate.findViewById(R.id.diaNever);
					TextView diaCut = (TextView) inflate.findViewById(R.id.diaCut);
					((TextView) inflate.findViewById(R.id.dialog_message)).setText("要删除评论吗？");
					final AlertDialog service = new AlertDialog.Builder(AdvisoryDetailsActivity.this)
												.setView(inflate).create();
					service.show();
					diaNever.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							service.cancel();
						}
					});
					diaCut.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							service.cancel();
							// position was captured when the long press happened and indexes
							// simple at that moment.
							deleteMpHeadlinesComment(position);
						}
					});
					flag =  true;
				}
				return flag;
			}
		});
		loading_ll = (FrameLayout) findViewById(R.id.loading_ll);
		comm_back_fw = (TextView) findViewById(R.id.comm_back_fw);
		comm_back_fw.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		comm_collec_fw = (ImageView) findViewById(R.id.comm_collec_fw);
		share_iv_fw = (TextView) findViewById(R.id.share_iv_fw);
		comm_collec_fw.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
			}
		});
		share_iv_fw.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
			}
		});
		
		// 加载动画的云和太阳
        yun_1 = (ImageView) findViewById(R.id.yun_1);
        yun_2 = (ImageView) findViewById(R.id.yun_2);
        yun_3 = (ImageView) findViewById(R.id.yun_3);
        loading_sun = (ImageView) findViewById(R.id.loading_sun);
     // 太阳轮播图片
        micImages = new Drawable[] { getResources().getDrawable(R.drawable.sun_1),
                getResources().getDrawable(R.drawable.sun_2),
                getResources().getDrawable(R.drawable.sun_3), 
                getResources().getDrawable(R.drawable.sun_4) };
        
     // 切换太阳图片
        micImageHandler = new Handler() {
            public void handleMessage(Message msg) {
                // 切换图片
            	i++;
            	if(i>micImages.length-1) {
            		i=0;
            	}
                loading_sun.setImageDrawable(micImages[i]);
            }
        };
     // 启动加载动画
        Loading loading = new Loading();
        // The cloud views and this handler are handed to Loading, and the sun changes with each
        // message the handler receives.
        loading.setAnimation(yun_1, yun_2, yun_3, this, micImageHandler);
        
        mmd_iv = (ImageView) findViewById(R.id.mmd_iv);
		mmd_iv.setOnClickListener(this);
		advisory_guide = (RelativeLayout) findViewById(R.id.advisory_guide);
		advisory_guide_finish = (ImageView) findViewById(R.id.advisory_guide_finish);
		// Returning true consumes every touch on the guide overlay, so the page beneath cannot be
		// touched while it is shown.
		advisory_guide.setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				return true;
			}
		});
		advisory_guide_finish.setOnClickListener(this);
        
	}

   	/**
	 * 删除回复内容
	 */
   	private void  deleteMpHeadlinesComment(final int position) {
		// Needs a logged-in user and a connection. The id of simple[position] is posted, and the
		// server's msg is toasted whatever its flag.
		if (TextUtils.isEmpty(shared.getString("userId", ""))) {
			startActivity(new Intent(this, LoginActivity.class));
        }else if (NetworkUtil.isPingInternet()) {
			AsyncHttpClient deleteMpHeadlines = new AsyncHttpClient();
			deleteMpHeadlines.setTimeout(20000);
			RequestParams params = ParamsUtil.getParams();
			params.put("token", shared.getString("token", ""));
			params.put("userId", shared.getString("userId", ""));
			params.put("id", simple.get(position).getId());
			deleteMpHeadlines.post(HttpUrl.P_DELETE_MP_HEADLINES_COMMENT_REPLY,  params, new AsyncHttpResponseHandler() {
				@Override
				public void onSuccess(int arg0, Header[] arg1, byte[] arg2) {
					String result = new String(arg2);
					try {
						if (!TextUtils.isEmpty(result)) {
							JSONObject jo = new JSONObject(result);
							ToastUtils.showToast(AdvisoryDetailsActivity.this, jo.getString("msg"));
							if (jo.getInt("flag") ==1) {
								// On success the item is removed locally and the counter lowered,
								// for example 3 to 2; at 0 the counter hides, and an empty list
								// swaps in the empty-state view.
								simple.remove(position);
								adapter.notifyDataSetChanged();
								commentList.getMpHeadlinesCommentOrReplayList().setTotalRow(commentList.getMpHeadlinesCommentOrReplayList().getTotalRow()-1);
								totalRow.setText(String.valueOf(commentList.getMpHeadlinesCommentOrReplayList().getTotalRow()));
								if (commentList.getMpHeadlinesCommentOrReplayList().getTotalRow() <= 0) {
									totalRow.setVisibility(View.INVISIBLE);
								}
                                if (simple == null || simple.size() <= 0) {
								    mListView.setVisibility(View.GONE);
								    pinglunEmpty.setVisibility(View.VISIBLE);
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
					ToastUtils.showToast(AdvisoryDetailsActivity.this, "删除请求失败，请重试！");
				}
			});
		}else {
			ToastUtils.showToast(AdvisoryDetailsActivity.this,getResources().getString(R.string.network_connect_error));
		}
   }	
   
   /**
    * Also creates the ViewAnimHolder that setFavoer uses for the favorite icon animation.
    */
   private void initTitle() {
		gobackImage = (TextView) findViewById(R.id.comm_back);
		gobackTitle = (TextView) findViewById(R.id.title_name);
		collect_tv = (ImageView) findViewById(R.id.collect_tv);
		share_iv = (TextView) findViewById(R.id.share_iv);
		gobackImage.setOnClickListener(this);
		collect_tv.setOnClickListener(this);
		share_iv.setOnClickListener(this);
		gobackTitle.setVisibility(View.GONE);
		viewAnimHolder = new ViewAnimHolder();
   }
   
   /**
    * Methods page scripts can call through "myObj"; fun1FromAndroid returns NetworkUtil's state
    * code directly, and onJsAlert also calls fun2ShowWarn from native code.
    */
   public class NetworkStateInterface {
		@android.webkit.JavascriptInterface
		public  int fun1FromAndroid(){
			Log.e("TAG", "网页调用");
			return NetworkUtil.getNetworkState(getApplicationContext());
		}
		@android.webkit.JavascriptInterface
		public  void fun2ShowWarn(){
			// The toast is posted to the UI thread with runOnUiThread; codes 0 and 1 and the range
			// 2 to 5 each get their own message, as the toasts show, and other codes show nothing.
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					switch (NetworkUtil.getNetworkState(getApplicationContext())) {
						case 0:
							ToastUtils.showToast(getApplicationContext(),"没有连接网络");
							break;
						case 1:
							ToastUtils.showToast(getApplicationContext(),"当前处于 WIFI 网络");
							break;
						case 2:
						case 3:
						case 4:
						case 5:
							ToastUtils.showToast(getApplicationContext(),"当前处于移动数据网络\n建议连接WIFI播放视频");
							break;
						default:
							break;
					}
				}
			});
			
		}
		@android.webkit.JavascriptInterface
		public  void fun2ShowWarn(String msg){
			ToastUtils.showToast(getApplicationContext(),msg);
		}
	}
	
	//按钮
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.comm_back:
			finish();
			break;

		case R.id.collect_tv://收藏
			String token = shared.getString("token", "");
			if (TextUtils.isEmpty(token)) {
				context.startActivity(new Intent(context, LoginActivity.class));
			}else {
				// Only 1 and 0 act: 1 calls the delete-favorite endpoint and 0 the add endpoint,
				// so any other stored value makes the tap do nothing.
				if(isCollect == 1){
					setFavoer(isCollect, v, HttpUrl.P_LOGIN_DELETE_FAVORITES_2, information.getHeadId(),HttpUrl.FAVOER_TYPE_ZIXUN);
				}else if (isCollect == 0) {
					setFavoer(isCollect, v, HttpUrl.P_LOGIN_SET_FAVOER_2, information.getHeadId(),HttpUrl.FAVOER_TYPE_ZIXUN);
				}
			}
			break;
			
		case R.id.share_iv://分享
			showPopupWindow();
			break;
			
		// Starts a top-level comment: commentType 0 and the default hint, or the login screen if
		// no userId is stored.
		case R.id.write_pinglun://写评论
			if (TextUtils.isEmpty(shared.getString("userId", ""))) {
				startActivity(new Intent(this, LoginActivity.class));
            }else {
            	commentType = 0;
            	writeET.setHint("写评论...");
    			writeETLL.setVisibility(View.VISIBLE);
    			writeET.requestFocus();
                SoftInputUtils.showKeyboard(writeET);
            }
			
			break;
			
		// Toggles between the comments and the top. If the scroll is above the end of the web
		// view, it jumps to 10 px below it; for example height 2000 with scroll 500 gives 2010,
		// and the next tap, since 2010 is at least 2000, goes back to 0.
		case R.id.pinglun_list://评论列表
			mWebViewHeight = mWebView.getHeight();
			if (currentScrollHeight < mWebViewHeight) {
				mLVSV.scrollTo(0, mWebViewHeight+10);
				currentScrollHeight = mWebViewHeight+10;
			}else {
				mLVSV.scrollTo(0, 0);
				currentScrollHeight = 0;
			}
		    break;

			case R.id.mmd_iv:
				// The popup opens only after a detail response has built it and that response
				// links at least a city or a scenic list.
				if (mmd_pw == null || commentList.getLinkDatas() == null ||
					(commentList.getLinkDatas().getLinkCity() == null && commentList.getLinkDatas().getLinkScenic() == null)) {
					ToastUtils.showToast(context, "暂无相关目的地");
				} else {
					showMMD();
				}
				break;

			case R.id.advisory_guide_finish:
				advisory_guide.setVisibility(View.GONE);
				// The flag is saved with commit, so the guide stays hidden on later visits.
				ChatApplication.getUserBInfoShared().edit().putBoolean("advisory_guide", true).commit();
				break;	

		case R.id.writeETLL:
			// Tapping the dimmed editor area hides the keyboard at once and the editor 200 ms
			// later.
			hideKeyboardAndEditor(200);
			break;

			case R.id.writePub://发布评论
			addAComment();
			break;

		default:
		    break;
		}
		
	}
	
	//写评論通用參數
	int commentType = 0;//0为写评论，1为回复
	int commentId = 0;
	/**
	 * Index into simple of the comment being replied to, read by addAComment and by commentResult.
	 */
	int replyPosition = 0;  
	
	/**
	 * 添加一条评论/回复
	 */
	private void addAComment() {
		// Needs both userId and token, or the login screen opens; a text that is empty after
		// trimming only resets the editor with a prompt.
		final String userId = shared.getString("userId", "");
		final String token = shared.getString("token", "");
		if (!TextUtils.isEmpty(userId) && !TextUtils.isEmpty(token)) {
			final String comment = writeET.getText().toString().trim();
			if (TextUtils.isEmpty(comment)) {
				ToastUtils.showToast(this, "说点什么吧！！");
				writeET.setText("");
				writeET.setHint("写评论...");
			}else {

				// The editor starts hiding before the network check, so it closes even when the
				// post cannot be sent.
				hideKeyboardAndEditor(500);
				
				String url = "";
				final RequestParams params = ParamsUtil.getParams();
				params.put("token", token);
				params.put("headId", information.getHeadId());
				if (commentType == 0) {
					url = HttpUrl.P_SAVE_MP_HEADLINES_COMMENT_RE;
					params.put("userId", userId);
					params.put("comment", comment);
				}else if (commentType == 1) {
					// A reply sends the user's own id as replyUserId and the target comment's id
					// as replayId.
					url = HttpUrl.P_SAVE_MP_HEADLINES_COMMENT_REPLY_RE;
					params.put("userId", userId);
					params.put("replyUserId", userId);
					params.put("replyComment", comment);
					params.put("replayId", simple.get(replyPosition).getId());
				}
				if (commentType == 2) {
					
				}
				if (NetworkUtil.isPingInternet()) {
				AsyncHttpClient writeAComment = new AsyncHttpClient();
				writeAComment.setTimeout(20000);
				writeAComment.post(url, params, new AsyncHttpResponseHandler() {
					@Override
					public void onSuccess(int arg0, Header[] arg1, byte[] arg2) {
						String result = new String(arg2);
						try {
							JSONObject jo = new JSONObject(result);
							if (jo.getInt("flag") ==1) {
								// On flag 1 the new item is added locally and the editor cleared;
								// any other flag only shows the server's msg.
								commentResult(userId, comment, jo);
								writeET.setText("");
								writeET.setHint("");
							}else {
								ToastUtils.showToast(AdvisoryDetailsActivity.this, jo.getString("msg"));
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
					
					@Override
					public void onFailure(int arg0, Header[] arg1, byte[] arg2,
							Throwable arg3) {
						ToastUtils.showToast(AdvisoryDetailsActivity.this, getResources().getString(R.string.time_out));
					}
				});
				}else {
					ToastUtils.showToast(this,getResources().getString(R.string.network_connect_error));
				}
			}
		
		}else {
			startActivity(new Intent(this, LoginActivity.class));
		}
	}

	/**
	 * 处理评论/回复结果
	 */
	private void commentResult(String userId, String comment, JSONObject jo)	throws JSONException {
		if (adapter == null) {
			adapter = new AdvisoryCommentAdapter(simple, this,handler);
			mListView.setAdapter(adapter);
			firstLoad = false;
			mListView.setVisibility(View.VISIBLE);
			pinglunEmpty.setVisibility(View.GONE);
		}
		ToastUtils.showToast(this, "发布成功！");
		MPHeadlinesCommentList.CommentOrReplay m = new MPHeadlinesCommentList.CommentOrReplay();
		m.setCreatetime(DateUtils.getCurrentTimeAtDateFormat("yyyy-MM-dd HH:mm:ss"));
		m.setUserId(userId);
		m.setHeadPic(shared.getString("headPic", ""));
		m.setHeadId(information.getHeadId());
		m.setUserNick(shared.getString("userNick", ""));
		m.setComment(comment);
		if (commentType == 0) {//增加评论
			m.setId(jo.getString("commentId"));
			m.setRlyuid("");
			m.setRlycomm("");
			m.setReplayId("");
			m.setCommentPic("");
			m.setRlyunick("");
		}else if (commentType == 1) {//增加回复
			m.setId(jo.getString("replyCommentId"));
			// Reply fields are copied from the target at replyPosition, read before the new item
			// shifts the list.
			m.setRlyuid(simple.get(replyPosition).getUserId());
			m.setRlycomm(simple.get(replyPosition).getComment());
			m.setReplayId(simple.get(replyPosition).getId());
			m.setCommentPic("");
			m.setRlyunick(simple.get(replyPosition).getUserNick());
		}
		commentList.getMpHeadlinesCommentOrReplayList().setTotalRow(commentList.getMpHeadlinesCommentOrReplayList().getTotalRow()+1);
		simple.add(0, m);
		adapter.notifyDataSetChanged();
		totalRow.setText(String.valueOf(commentList.getMpHeadlinesCommentOrReplayList().getTotalRow()));
		totalRow.setVisibility(View.VISIBLE);
	}
	
	/**
	 * The keyboard hides at once; the editor is cleared and hidden only for a non-zero delay, so
	 * onPause's call with 0 leaves it open with its text.
	 */
	public void hideKeyboardAndEditor(int delay) {
		SoftInputUtils.hideKeyboard(this);
		if (delay != 0) {
			writeET.postDelayed(new Runnable() {
	            public void run() {
	            	writeET.clearFocus();
	    			writeETLL.setVisibility(View.GONE);
	            }
	        }, delay);
		}
	}

    /**
     * Set in onDestroy and read by onJsAlert, so page alerts that come late show no toast.
     */
    boolean onDestroy=false;
	@Override
	protected void onPause() {
		super.onPause();
		//隐藏键盘
		hideKeyboardAndEditor(0);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		onDestroy=true;
		if (mWebView!=null&&TextUtils.equals("5", information.getType())) {
			mWebView.reload();//类型为5时退出前重载webview
		}
		
	}
	
	/**
	 * Runs on every resume, and since pageNumber moved on after the last response, coming back to
	 * this screen fetches and appends the next page. The favorite state is queried only when a
	 * token is stored.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		getDetailDatas();//解析数据
		//页面加载时判断该资讯是否已被当前用户收藏
		SharedPreferences shared = getSharedPreferences(HttpUrl.GET_USER_INFO, Activity.MODE_PRIVATE);
		String token = shared.getString("token", "");
		if (!TextUtils.isEmpty(token)) {
			getPFavoritesIsNull(HttpUrl.P_LOGIN_GET_PFAVORITES_ISNULL_2, information.getHeadId());
		}
	}
	

	
	@Override
	public void onScroll(int scrollY) {
		// Keeps currentScrollHeight in step with scrolling so the jump button picks the right
		// direction.
		this.currentScrollHeight = scrollY;
	}
	
	/**
	 * Slide-in animation for the share panel and fade animation for its backdrop.
	 */
	Animation  in,jx;
	/**
	 * When the panel's slide-in ends, the backdrop gets its dim colour and fades in, so the
	 * dimming follows the panel.
	 */
	private void initAnimation() {
		//底部弹出
		in=AnimationUtils.loadAnimation(this, R.anim.slide_in_bottom);
		//透明度
		jx=AnimationUtils.loadAnimation(this, R.anim.toumingdu);
		
		//动画监听
		in.setAnimationListener(new AnimationListener() {
			
			@Override
			public void onAnimationStart(Animation animation) {
				
			}
			
			@Override
			public void onAnimationRepeat(Animation animation) {
				
			}
			
			@Override
			public void onAnimationEnd(Animation animation) {
				//下面是底部阴影的下拉动画
	        	mm_ll.setBackgroundResource(R.color.transparent2);
				mm_ll.startAnimation(jx);
			}
		});
	}
	
	/**
	 * Builds the share popup once; each button dismisses it and reads commentList, so the title,
	 * brief, share URL and picture come from the latest detail response. The image is sharePic
	 * plus the PIC_SIZE_720 suffix.
	 */
	private void initPopupWindow(){
		View view = LayoutInflater.from(this).inflate(R.layout.my_shared, null);
		fx_ll = (LinearLayout) view.findViewById(R.id.fx_ll);
		mm_ll = view.findViewById(R.id.mm_ll);
		LinearLayout tv_1 = (LinearLayout) view.findViewById(R.id.tv_1);
		tv_1.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				mm_ll.setBackgroundResource(R.color.transparent);
				selectScenic.dismiss();
				if (isshare) {
					try {
						URLEncoder.encode(information.getTitle(), "UTF-8");
					} catch (UnsupportedEncodingException e) {
						e.printStackTrace();
					}
					new ShareAction(AdvisoryDetailsActivity.this).setPlatform(SHARE_MEDIA.WEIXIN)
							.withTitle(information.getTitle())
							.withText(commentList.getBrief())
							.withTargetUrl(commentList.getH5urlShare())
							.withMedia(new UMImage(AdvisoryDetailsActivity.this,sharePic+HttpUrl.PIC_SIZE_720))
							.setCallback(new UMShareListener() {
								@Override
								public void onResult(SHARE_MEDIA share_media) {
									ToastUtils.showToast(context, "分享成功");
								}

								@Override
								public void onError(SHARE_MEDIA share_media, Throwable throwable) {
									// The error text is split on spaces or the full-width colon;
									// when its third token equals the listed code the
									// not-installed toast is shown, and otherwise a general
									// failure toast.
									if (throwable.toString().split(" |：").length > 2 && throwable.toString().split(" |：")[2].equals("2008")) {
										ToastUtils.showToast(context, "未安装微信");
									}else {
										ToastUtils.showToast(context, "分享失败,请重新尝试");
									}
								}

								@Override
								public void onCancel(SHARE_MEDIA share_media) {
								}
							}).share();
				}else {
					ToastUtils.showToast(AdvisoryDetailsActivity.this,getResources().getString(R.string.network_connect_error));
				}
			}
		});
		LinearLayout tv_2 = (LinearLayout) view.findViewById(R.id.tv_2);
		tv_2.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				mm_ll.setBackgroundResource(R.color.transparent);
				selectScenic.dismiss();
				if (isshare) {
					try {
						URLEncoder.encode(information.getTitle(), "UTF-8");
					} catch (UnsupportedEncodingException e) {
						e.printStackTrace();
					}
					new ShareAction(AdvisoryDetailsActivity.this).setPlatform(SHARE_MEDIA.WEIXIN_CIRCLE)
							.withTitle(information.getTitle())
							.withText(commentList.getBrief())
							.withTargetUrl(commentList.getH5urlShare())
							.withMedia(new UMImage(AdvisoryDetailsActivity.this,sharePic+HttpUrl.PIC_SIZE_720))
							.setCallback(new UMShareListener() {
								@Override
								public void onResult(SHARE_MEDIA share_media) {
									ToastUtils.showToast(context, "分享成功");
								}

								@Override
								public void onError(SHARE_MEDIA share_media, Throwable throwable) {
									if (throwable.toString().split(" |：").length > 2 && throwable.toString().split(" |：")[2].equals("2008")) {
										ToastUtils.showToast(context, "未安装微信");
									}else {
										ToastUtils.showToast(context, "分享失败,请重新尝试");
									}
								}

								@Override
								public void onCancel(SHARE_MEDIA share_media) {
								}
							}).share();
				}else {
					ToastUtils.showToast(AdvisoryDetailsActivity.this,getResources().getString(R.string.network_connect_error));
				}
			}
		});
		LinearLayout tv_3 = (LinearLayout) view.findViewById(R.id.tv_3);
		tv_3.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Needs a token; otherwise the login screen opens and the popup stays open.
				token = shared.getString("token", "");
				if (!TextUtils.isEmpty(token)) {
					if (isshare) {
						Intent intent = new Intent(AdvisoryDetailsActivity.this,ShareYQFriendActivity.class);
						String getTitle = "";
						try {
							getTitle = URLEncoder.encode(information.getTitle(), "UTF-8");
						} catch (UnsupportedEncodingException e) {
							e.printStackTrace();
						}
						// The shared Information's coverPic is overwritten with sharePic before it
						// goes into the bundle.
						information.setCoverPic(sharePic);
						Bundle bundle = new Bundle();
						bundle.putString("title", information.getTitle());
						bundle.putString("info", commentList.getBrief());
						bundle.putString("pic", sharePic+HttpUrl.PIC_SIZE_720);
						bundle.putSerializable("information", information);
						// The extras are joined with "&", for example "…?id=1" becomes
						// "…?id=1&type=3&title=<encoded>&coverPic=<pic>", so the share URL is
						// expected to carry a query already.
						bundle.putString("h5url", commentList.getH5urlShare()+"&type="+information.getType()+"&title="+getTitle+"&coverPic="+sharePic);
						bundle.putString("type", "127");
						intent.putExtras(bundle );
						startActivity(intent);
					}else {
						ToastUtils.showToast(AdvisoryDetailsActivity.this,getResources().getString(R.string.network_connect_error));
					}
					selectScenic.dismiss();
				}else {
					Intent intent = new Intent(getApplicationContext(),LoginActivity.class);
					startActivity(intent);
				}
			}
		});
		
		LinearLayout qq_friend = (LinearLayout) view.findViewById(R.id.qq_friend);
		qq_friend.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				mm_ll.setBackgroundResource(R.color.transparent);
				selectScenic.dismiss();
				if (isshare) {
					try {
						URLEncoder.encode(information.getTitle(), "UTF-8");
					} catch (UnsupportedEncodingException e) {
						e.printStackTrace();
					}
					new ShareAction(AdvisoryDetailsActivity.this).setPlatform(SHARE_MEDIA.QQ)
							.withTitle(information.getTitle())
							.withText(commentList.getBrief())
							.withTargetUrl(commentList.getH5urlShare())
							.withMedia(new UMImage(AdvisoryDetailsActivity.this,sharePic+HttpUrl.PIC_SIZE_720))
							.setCallback(new UMShareListener() {
								@Override
								public void onResult(SHARE_MEDIA share_media) {
									ToastUtils.showToast(context, "分享成功");
								}

								@Override
								public void onError(SHARE_MEDIA share_media, Throwable throwable) {
									if (throwable.toString().split(" |：").length > 2 && throwable.toString().split(" |：")[2].equals("2008")) {
										ToastUtils.showToast(context, "未安装QQ");
									}else {
										ToastUtils.showToast(context, "分享失败,请重新尝试");
									}
								}

								@Override
								public void onCancel(SHARE_MEDIA share_media) {
								}
							}).share();
				}else {
					ToastUtils.showToast(AdvisoryDetailsActivity.this.context,getResources().getString(R.string.network_connect_error));
				}
			}
		});
		
		LinearLayout qq_zone = (LinearLayout) view.findViewById(R.id.qq_zone);
		qq_zone.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				mm_ll.setBackgroundResource(R.color.transparent);
				selectScenic.dismiss();
				if (isshare) {
					try {
						URLEncoder.encode(information.getTitle(), "UTF-8");
					} catch (UnsupportedEncodingException e) {
						e.printStackTrace();
					}
					new ShareAction(AdvisoryDetailsActivity.this).setPlatform(SHARE_MEDIA.QZONE)
							.withTitle(information.getTitle())
							.withText(commentList.getBrief())
							.withTargetUrl(commentList.getH5urlShare())
							.withMedia(new UMImage(AdvisoryDetailsActivity.this,sharePic+HttpUrl.PIC_SIZE_720))
							.setCallback(new UMShareListener() {
								@Override
								public void onResult(SHARE_MEDIA share_media) {
									ToastUtils.showToast(context, "分享成功");
								}

								@Override
								public void onError(SHARE_MEDIA share_media, Throwable throwable) {
									if (throwable.toString().split(" |：").length > 2 && throwable.toString().split(" |：")[2].equals("2008")) {
										ToastUtils.showToast(context, "未安装QQ");
									}else {
										ToastUtils.showToast(context, "分享失败,请重新尝试");
									}
								}

								@Override
								public void onCancel(SHARE_MEDIA share_media) {
								}
							}).share();
				}else {
					ToastUtils.showToast(AdvisoryDetailsActivity.this.context,  getResources().getString(R.string.network_connect_error));
				}
			}
		});
		
		LinearLayout weibo = (LinearLayout) view.findViewById(R.id.weibo);
		weibo.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				mm_ll.setBackgroundResource(R.color.transparent);
				selectScenic.dismiss();
				if (isshare) {
					try {
						URLEncoder.encode(information.getTitle(), "UTF-8");
					} catch (UnsupportedEncodingException e) {
						e.printStackTrace();
					}
					new ShareAction(AdvisoryDetailsActivity.this).setPlatform(SHARE_MEDIA.SINA)
							.withTitle(information.getTitle())
							.withText(commentList.getBrief())
							.withTargetUrl(commentList.getH5urlShare())
							.withMedia(new UMImage(AdvisoryDetailsActivity.this,sharePic+HttpUrl.PIC_SIZE_720))
							.setCallback(new UMShareListener() {
								@Override
								public void onResult(SHARE_MEDIA share_media) {
									ToastUtils.showToast(context, "分享成功");
								}

								@Override
								public void onError(SHARE_MEDIA share_media, Throwable throwable) {
									// Unlike the other platforms, any error here gives the general
									// failure toast.
									throwable.toString().split(" |：");
									ToastUtils.showToast(context, "分享失败,请重新尝试");
								}

								@Override
								public void onCancel(SHARE_MEDIA share_media) {
								}
							}).share();
				}else {
					ToastUtils.showToast(AdvisoryDetailsActivity.this.context,getResources().getString(R.string.network_connect_error));
				}
			}
		});
		
		LinearLayout copy_url = (LinearLayout) view.findViewById(R.id.copy_url);
		copy_url.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Copies the trimmed share URL; the popup stays open afterwards.
				copy(commentList.getH5urlShare(), context);
				ToastUtils.showToast(context, "已复制到粘贴板");
			}
		});
		
		ChatApplication.getUserBInfoShared();
		TextView back = (TextView) view.findViewById(R.id.shared_back);
		// Tapping the backdrop or the back label resets the backdrop colour and dismisses the
		// popup.
		mm_ll.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				mm_ll.setBackgroundResource(R.color.transparent);
				selectScenic.dismiss();
			}
		});
		
		back.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				mm_ll.setBackgroundResource(R.color.transparent);
				selectScenic.dismiss();
			}
		});
		
		
		selectScenic = new PopupWindow(this);
        int w=ViewGroup.LayoutParams.MATCH_PARENT;
        int h=ViewGroup.LayoutParams.WRAP_CONTENT;
        selectScenic.setContentView(view);
        selectScenic.setWidth(w);
        selectScenic.setHeight(h);
        selectScenic.setFocusable(true);
        // 00000000 is an octal int literal equal to 0, so the background colour is 0, fully
        // transparent.
        ColorDrawable dw = new ColorDrawable(00000000);
        selectScenic.setBackgroundDrawable(dw);
        selectScenic.update();
	}
	
	/**
	 * The popup is anchored to the bottom of the advisoryDetail root view, and its panel slides in
	 * each time.
	 */
	private void showPopupWindow(){
		// 在页面底部弹出分享窗口
		selectScenic.showAtLocation((View) findViewById(R.id.advisoryDetail), Gravity.BOTTOM, 0, 0);
		fx_ll.startAnimation(in);
	}
				
	/**
	 * Builds a fresh popup, list and header from commentList each time; the city header shows only
	 * when linkCity exists, and the scenic list uses NewZXMMDAdapter only when linkScenic is
	 * non-empty.
	 */
	private void initMMD(){
			System.out.println((commentList.getLinkDatas() != null ? commentList.getLinkDatas().getLinkCity() : null)+"-------");
			mmd_pw = new PopupWindow(this);
		    View view=LayoutInflater.from(this).inflate(R.layout.zx_mmd_list, null);
			mmd_ll=(RelativeLayout) view.findViewById(R.id.mmd_ll);
			mmd_ll_3=(LinearLayout) view.findViewById(R.id.mmd_ll_3);
			mmd_lv=(ListView) view.findViewById(R.id.mmd_lv);
			mmd_v=view.findViewById(R.id.mmd_v);
			mmd_v_2=view.findViewById(R.id.mmd_v_2);
			mmd_off_iv=(ImageView) view.findViewById(R.id.mmd_off_iv);
			OnClickListener onc =new OnClickListener() {
				@Override
				public void onClick(View arg0) {
					mmd_v.setBackgroundResource(R.color.transparent);
					mmd_v_2.setBackgroundResource(R.color.transparent);
					mmd_pw.dismiss();
				}
			};
			mmd_v.setOnClickListener(onc);
			mmd_v_2.setOnClickListener(onc);
			mmd_off_iv.setOnClickListener(onc);
			
			View headerView = LayoutInflater.from(this).inflate(R.layout.mmd_item_1, null);
			mmd_city=(TextView) headerView.findViewById(R.id.mmd_city);
			// Reads linkCity, which is present whenever this header is visible, and opens the city
			// page with the same extras the web link uses.
			mmd_city.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View arg0) {
					Intent intent = new Intent(AdvisoryDetailsActivity.this, WhitherSecondaryActivity.class);
					intent.putExtra("cityId",commentList.getLinkDatas().getLinkCity().getCity());
					intent.putExtra("cityName",commentList.getLinkDatas().getLinkCity().getCityName());
					intent.putExtra("isRefresh", true);
		     	    intent.putExtra("showDialog", true);
		     	    intent.putExtra("sourceType", "4");
        	        startActivity(intent);
                    mmd_pw.dismiss();
				}
			});
			if (commentList.getLinkDatas() != null && commentList.getLinkDatas().getLinkCity() != null) {
				mmd_city.setVisibility(View.VISIBLE);
				mmd_city.setText(commentList.getLinkDatas().getLinkCity().getCityName());
				System.out.println(commentList.getLinkDatas().getLinkCity().getCityName()+"-------");
			}else {
				mmd_city.setVisibility(View.GONE);
			}

			mmd_lv.addHeaderView(headerView);
			// 是否显示景区列表
			if (commentList.getLinkDatas() != null && commentList.getLinkDatas().getLinkScenic() != null &&
				commentList.getLinkDatas().getLinkScenic().size() > 0) {
				// Any message from the scenic adapter dismisses the popup and opens the login
				// screen.
				mmd_lv.setAdapter(new NewZXMMDAdapter(this, commentList, mmd_pw,new Handler(){
					@Override
					public void handleMessage(Message msg) {
						super.handleMessage(msg);
						mmd_pw.dismiss();
						Intent intent = new Intent(AdvisoryDetailsActivity.this, LoginActivity.class);
						startActivity(intent);
					}
				}));
			}else {
				// Zero-item adapter, so only the header row shows.
				mmd_lv.setAdapter(new BaseAdapter() {
					
					@Override
					public View getView(int arg0, View arg1, ViewGroup arg2) {
						return null;
					}
					
					@Override
					public long getItemId(int arg0) {
						return 0;
					}
					
					@Override
					public Object getItem(int arg0) {
						return null;
					}
					
					@Override
					public int getCount() {
						return 0;
					}
				});
			}
			
	        int w=ViewGroup.LayoutParams.MATCH_PARENT;
	        int h=ViewGroup.LayoutParams.WRAP_CONTENT;
	        mmd_pw.setContentView(view);
	        mmd_pw.setWidth(w);
	        mmd_pw.setHeight(h);
	        mmd_pw.setFocusable(true);
	        ColorDrawable dw = new ColorDrawable(00000000);
	        mmd_pw.setBackgroundDrawable(dw);
	        mmd_pw.update();
	}
				
	/**
	 * Same sequence as initAnimation for the destination popup: once the panel finishes sliding
	 * up, both backdrop views get the dim colour and fade in.
	 */
	private void MMDAnimation(){
			//底部弹出
		 mmd_in=AnimationUtils.loadAnimation(this, R.anim.slide_in_bottom);
		 mmd_jx=AnimationUtils.loadAnimation(this, R.anim.toumingdu);
			
			//动画监听
			mmd_in.setAnimationListener(new AnimationListener() {
				
				@Override
				public void onAnimationStart(Animation animation) {
					
				}
				
				@Override
				public void onAnimationRepeat(Animation animation) {
					
				}
				
				@Override
				public void onAnimationEnd(Animation animation) {
					//下面是底部阴影的下拉动画
		        	mmd_v.setBackgroundResource(R.color.transparent2);
					mmd_v.startAnimation(mmd_jx);
					mmd_v_2.setBackgroundResource(R.color.transparent2);
					mmd_v_2.startAnimation(mmd_jx);
				}
			});
	}
				
	private void showMMD(){
			// 在页面底部弹出目的地窗口
			mmd_pw.showAtLocation((View) findViewById(R.id.advisoryDetail), Gravity.BOTTOM, 0, 0);
			mmd_ll_3.startAnimation(mmd_in);
	}
	
		/**
		 * Uses the text-only setText of android.content.ClipboardManager after trimming the
		 * content.
		 */
		@SuppressLint("NewApi")
		private void copy(String content, Context context) {
			// 得到剪贴板管理器
			ClipboardManager cmb = (ClipboardManager) context
					.getSystemService(Context.CLIPBOARD_SERVICE);
			cmb.setText(content.trim());
		}

		/**
		 * The isCollect parameter shadows the field and picks the icon animation. The icon
		 * animates only when both animation flags allow it, and canStartViewAnim is set back to
		 * true only in the flag-1 branch.
		 */
		private void setFavoer(final int isCollect,final View v, String url, String bId, final int favoerType){
			if (NetworkUtil.isPingInternet()) {
				if (canStartViewAnim && isViewAnimFinish) {
	                canStartViewAnim = false;
	                if(isCollect == 1){
	                    viewAnimHolder.scaleToVisible(v, 300, R.drawable.yi_collec, handler);
	                }else if (isCollect == 0) {
	                    viewAnimHolder.scaleToVisible(v, 300, R.drawable.collec_1, handler);
	                }
	            }
				

			    String userId = shared.getString("userId", "");
			    String token = shared.getString("token", "");
			    AsyncHttpClient httpc = HttpClientUtil.getAsyncHttpClient();
			    RequestParams params = ParamsUtil.getParams();
			    params.put("userId", userId);
			    params.put("token",token);
					params.put("pFavoritesShop.bId",bId);
					params.put("pFavoritesShop.type",favoerType);
					// termcode here comes from stored preferences, not from getIMEINumber.
					params.add("termcode", shared.getString("termcode", ""));
			    httpc.setTimeout(20000);
			    httpc.post(url, params, new AsyncHttpResponseHandler() {

			          @Override
			          public void onSuccess(int arg0, Header[] arg1, byte[] arg2) {
			              JSONObject result;
			              try {
			                result = new JSONObject(new String(arg2));
			                
			                // Success flips both the icon and the field; for example 0 goes
			                // through the add endpoint and ends as 1 with the yi_collec icon.
			                if (result.getInt("flag") == 1) {
                            if(isCollect == 1){
                                ToastUtils.showToast(context, getResources().getString(R.string.collect_delete));
                                collect_tv.setImageResource(R.drawable.collec_1);
                                AdvisoryDetailsActivity.this.isCollect = 0;
                            }else if (isCollect == 0) {
                                ToastUtils.showToast(context, getResources().getString(R.string.collect_add));
                                collect_tv.setImageResource(R.drawable.yi_collec);
                                AdvisoryDetailsActivity.this.isCollect = 1;
                            }

                            canStartViewAnim = true;
			                } else {
			                  // Any other flag hands the response to LoginUtil.valiIntfPermission.
			                  LoginUtil.valiIntfPermission(context, result);
			                }
			             
			              } catch (JSONException e) {
			                e.printStackTrace();
			              }
			           
			          }

					@Override
					public void onFailure(int arg0, Header[] arg1, byte[] arg2,
							Throwable arg3) {
						ToastUtils.showToast(context, getResources().getString(R.string.time_out));
					}
			        
			      });
			}else {
				ToastUtils.showToast(this, getResources().getString(R.string.network_connect_error));
			}		
		}
		
		
		
		
		// 收藏
		/**
		   * 查询当前资讯是否已收藏
		   */
		  int isCollect = 0;//收藏状态
		  /**
		   * Each parameter is sent only when non-empty; data 1 or 0 sets the matching icon, and
		   * whatever data holds is stored as isCollect, so another value leaves the icon as it was
		   * and makes the favorite tap do nothing.
		   */
		  private void getPFavoritesIsNull(String url,String bId) {

		      if(NetworkUtil.isPingInternet()) {
		          SharedPreferences shared = getSharedPreferences(HttpUrl.GET_USER_INFO,
		                  Activity.MODE_PRIVATE);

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
		              public void onSuccess(int arg0, Header[] arg1, byte[] arg2) {
		                  JSONObject result;

		                  try {

		                      result = new JSONObject(new String(arg2));

		                      if (result.getInt("flag") == 1) {
		                          int data = result.getInt("data");

		                          if (data == 1) {
		                              collect_tv.setImageResource(R
		                                      .drawable.yi_collec);

		                          } else if (data == 0) {
		                        	  collect_tv.setImageResource(R.drawable.collec_1);
		                          }
		                          isCollect = data;
		                      } else {
		                          LoginUtil.valiIntfPermission(context, result);
		                      }

		                  } catch (JSONException e) {
		                      e.printStackTrace();
		                  }
		              }

					@Override
					public void onFailure(int arg0, Header[] arg1, byte[] arg2,
							Throwable arg3) {
						ToastUtils.showToast(context, getResources().getString(R.string.time_out));
					}
		          });
		      } else {
		          ToastUtils.showToast(context, getResources().getString(R.string.network_connect_error));
		      }
		  }

		 @Override
		 protected void onActivityResult(int requestCode, int resultCode, Intent data) {
			 super.onActivityResult(requestCode, resultCode, data);
			 // Passes results on to UMShareAPI so the share callbacks above receive the outcome.
			 UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
		 }

		 /**
		  * 获取手机IMEI码，无权限时申请权限并返回空串
		  * */
		 private String getIMEINumber(){
			 String id = "";
			 if (ContextCompat.checkSelfPermission(this,
					 Manifest.permission.READ_PHONE_STATE)
					 != PackageManager.PERMISSION_GRANTED) {
				 ActivityCompat.requestPermissions(this,    new String[]{Manifest.permission.READ_PHONE_STATE},4);
			 } else {
				 TelephonyManager tm = (TelephonyManager)this.getSystemService(Context.TELEPHONY_SERVICE);
				 if(tm.getDeviceId() == null){
					 id ="";
				 }else{
					 id = tm.getDeviceId();
				 }
			 }
			 return id;
		 }




	/**
	 * Index of the sun image now shown by the loading animation.
	 */
	private int i;

	private boolean isshare=true;
	
	SharedPreferences shared=ChatApplication.getUserBInfoShared();
	
	/**
	   * 记录滑动位置，滑到底部时加载下一页
	   */
	  private class TouchListenerImpl implements View.OnTouchListener {

	    int scrollY = 0;
	    int height = 0;
	    int scrollViewMeasuredHeight = 0;

	    @SuppressLint("ClickableViewAccessibility")
		@Override
	    public boolean onTouch(View view, MotionEvent motionEvent) {

	      switch (motionEvent.getAction()) {

	        case MotionEvent.ACTION_MOVE:
	          scrollY = view.getScrollY();
	          height = view.getHeight();
	          scrollViewMeasuredHeight = mLVSV.getChildAt(0).getMeasuredHeight();
	          break;
	          
	        case MotionEvent.ACTION_UP:
	          if (scrollY == 0) {}
	          // 如果滚动到底部，请求加载新数据
	          if (scrollY + height == scrollViewMeasuredHeight && !lastPage && loadFinish) {
	            loadFinish = false;
	            if (adapter != null) {
	            	getDetailDatas();//页面数据获取
				}
	          }
	          break;
	        default:
	          break;
	      }
	      return false;
	    }

	  }
	  
	  
   final NetworkStateInterface stateInterface = new NetworkStateInterface();
   final String baseUrl="about:blank";
   private String currentUrl="";
   /**
    * All comments loaded so far, paged items appended and new local ones put at index 0; list
    * positions index it directly.
    */
   List<MPHeadlinesCommentList.CommentOrReplay> simple = new ArrayList<MPHeadlinesCommentList.CommentOrReplay>();
   /**
    * Cleared when a bottom-scroll load starts and set again on failure, on handler refresh, or 600
    * ms after a list refresh.
    */
   private boolean loadFinish = true;
   /**
    * Starts true, so paging is off until a response reports that more pages exist.
    */
   private boolean lastPage = true;
   private boolean firstLoad = true;
   int mWebViewHeight = 0;
   int currentScrollHeight = 0;
   /**
    * Next page to ask for; it starts at 1 and goes up after each non-empty response.
    */
   private int pageNumber = 1;
   
   /**
    * what 0 opens the editor with commentType 2, or the login screen; what 6 carries a Boolean
    * saying whether the view animation has finished; any other what refreshes the list and allows
    * paging again.
    */
   Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			if (msg.what == 0) {
				if (TextUtils.isEmpty(shared.getString("userId", ""))) {
					startActivity(new Intent(AdvisoryDetailsActivity.this, LoginActivity.class));
	            }else {
	            	commentType = 2;
	            	writeETLL.setVisibility(View.VISIBLE);
        			writeET.requestFocus();
                    SoftInputUtils.showKeyboard(writeET);
	            }
			}else if (msg.what == 6) {
				isViewAnimFinish = (Boolean) msg.obj;
			}else {
				adapter.notifyDataSetChanged();
				loadFinish = true;
			}
		};
	};
	
	
	
	//收藏通用参数
	//资讯详情专属
	String coverPic = "";
	String sharePic = "";
	/**
	 * Both must be true for setFavoer to start the icon animation; the second is updated through
	 * handler message 6.
	 */
	boolean canStartViewAnim = true;
    boolean isViewAnimFinish = true;
    ViewAnimHolder viewAnimHolder = null;
    
    
    
    final String mimeType = "text/html";
    final String encoding = "utf-8";
}
