/*
 * Shows two swipeable pages, one listing the users a given user follows and one listing their
 * fans, each a FragmenetAttentionAndFans configured with endpoint URLs chosen by whether that user
 * is the logged-in one. onCreate reads the login id and token from shared preferences, computes
 * isMine, and then builds the header, the hover bar and the pager in that order. The order matters
 * because initView's calls to slideHover rely on offset and bmpw, which initHoverPos sets. Radio
 * buttons, pager swipes and the sliding hover bar are kept in step through onClick, onPageSelected
 * and slideHover, which records the shown page in currIndex. onResume re-checks the login by
 * comparing tokens and, after the activity has been restarted, refreshes both lists.
 */
package com.yq.yqc.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Matrix;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import com.yq.chat.ChatApplication;
import com.yq.yqc.R;
import com.yq.yqc.adapter.ViewPagerFragmentPagerAdapter;
import com.yq.yqc.base.BaseActivity;
import com.yq.yqc.fragment.FragmenetAttentionAndFans;
import com.yq.yqc.net.HttpUrl;
import com.yq.yqc.utils.SetWindow;

import java.util.ArrayList;
import java.util.List;

/**
 * 模块：好友列表
 */
public class AttentionAndFansActivity extends BaseActivity implements View.OnClickListener {

	//返回按钮
	private LinearLayout gobackImage;
	//添加好友按钮
	private ImageView gobackAddFans;
	//标题
	private TextView gobackTitle;
	//标题右边的提示
	private TextView gobackAction;
	//关注列表
	private RadioButton radioButton_guanzhu;
	//粉丝列表
	private RadioButton radioButton_fensi;
	/**
	 * Holds exactly the follow and fans fragments, in that order, once initView runs with pager 0
	 * or 1; any other pager value adds no fragments and sets no adapter.
	 */
	ViewPager mViewPager;
	ViewPagerFragmentPagerAdapter mAdapter;
	List<Fragment> fragList;

	//上次查看的列表
	private int pager = 0;

	//共享参数
	private SharedPreferences shared = null;
	//第一次加载标识，第一次加载默认不加载
	private boolean first = true;
	//用来判断是否是自己
	private boolean isMine = true;
	/**
	 * Id of the user whose lists are shown, taken from the "userId" extra.
	 */
	private String noticedId = "";
	//当前登陆的用户id
	private String currentUserId = "";
	//当前登陆的用户token
	private String currentToken = "";
	
	//根据是不是自己选择 不同的关注列表和粉丝列表
	private String noticed = "";
	/**
	 * noticed and beNoticed hold endpoint URLs, switched between the logged-in and the public
	 * variants by isMine.
	 */
	private String beNoticed = "";
	
	//Fragment切换管理类
	private FragmentManager fragmentManager;
	//关注列表fragment
	private FragmenetAttentionAndFans guanzhuFrag;
	//粉丝列表fragment
	private FragmenetAttentionAndFans fensiFrag;

	//滑动的图片
	private ImageView user_hover;

	//布局各参数
	private int bmpw = 0;
	/**
	 * Always 0, because bmpw is set to tabW before offset is computed from tabW - bmpw.
	 */
	private int offset = 0;
	//当前Fragment
	private int currIndex = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_attention_and_fans);
		SetWindow.statusBarColor(this, getResources().getColor(R.color.transparent2));
		//初始化共享参数
		shared = ChatApplication.getUserBInfoShared();
		//获取上次访问的列表
		pager = getIntent().getIntExtra("pager", 0);
		//根据这个id 分辨来开的是不是自己
		noticedId = getIntent().getStringExtra("userId");
		// These reads must come before isMine(), which compares noticedId with the stored id.
		currentUserId = shared.getString("userId", "");
		currentToken = shared.getString("token", "");
		isMine();//判断是不是自己
		//初始化頂部
		initTopView();
		//初始化底部滑动的图片
		initHoverPos();
		//设置适配器
		initView();
	}

	/**
	 * 初始化好友列表顶部
	 */
	private void initTopView(){
		//返回按钮
		gobackImage = (LinearLayout) findViewById(R.id.gobackImage);
		//添加好友按钮
		gobackAddFans = (ImageView) findViewById(R.id.gobackAddFans);
		//标题
		gobackTitle = (TextView) findViewById(R.id.gobackTitle);
		gobackAction = (TextView) findViewById(R.id.gobackAction);

		gobackImage.setOnClickListener(this);
		gobackAddFans.setOnClickListener(this);
		gobackTitle.setText("好友列表");
		gobackAction.setVisibility(View.GONE);
	}

	/**
	 * 初始化底部，设置适配器
	 */
	private void initView() {
		//关注列表按钮
		radioButton_guanzhu = (RadioButton) findViewById(R.id.radioButton_guanzhu);
		//粉丝列表按钮
		radioButton_fensi = (RadioButton) findViewById(R.id.radioButton_fensi);
		
		//设置按钮点击事件为当前类
		radioButton_guanzhu.setOnClickListener(this);
		radioButton_fensi.setOnClickListener(this);
		
		//创建适配器，两个fragment对应了两个fragment
		mViewPager = (ViewPager) findViewById(R.id.mViewPager);
		fragList = new ArrayList<Fragment>();
		fragmentManager = getSupportFragmentManager();
		
		guanzhuFrag = new FragmenetAttentionAndFans();
		fensiFrag = new FragmenetAttentionAndFans();
		
		//根据是不是自己选择不同的参数
		if(isMine){
			//关注列表的网址
			noticed = HttpUrl.P_LOGIN_GET_CFOLLOW_NOTICED_LIST;
			//粉丝列表的网址
			beNoticed = HttpUrl.P_LOGIN_GET_CFOLLOW_BENOTICED_LIST;
		}else{
			noticed = HttpUrl.P_NOT_GET_CFOLLOW_NOTICED_LIST;
			beNoticed = HttpUrl.P_NOT_GET_CFOLLOW_BENOTICED_LIST;
		}
		
		//根据上次访问的列表，设置适配器的参数
		if (pager == 0) {
			// The two calls differ only in the last flag, which is true for the fragment of the
			// page shown first.
			guanzhuFrag.setFollowParams(true, noticed, currentUserId, noticedId, currentToken,true,true);
			fensiFrag.setFollowParams(false, beNoticed, currentUserId, noticedId, currentToken,true,false);
			fragList.add(guanzhuFrag);
			fragList.add(fensiFrag);
			mAdapter = new ViewPagerFragmentPagerAdapter(fragmentManager,fragList,null);
			mViewPager.setAdapter(mAdapter);
			// performClick runs onClick, which selects page 0 and calls slideHover; the
			// slideHover(0) that follows finds currIndex already 0 and plays no animation.
			radioButton_guanzhu.performClick();
			slideHover(0);
		} else if (pager == 1) {
			guanzhuFrag.setFollowParams(true, noticed, currentUserId, noticedId, currentToken,true,false);
			fensiFrag.setFollowParams(false, beNoticed, currentUserId, noticedId, currentToken,true,true);
			fragList.add(guanzhuFrag);
			fragList.add(fensiFrag);
			mAdapter = new ViewPagerFragmentPagerAdapter(fragmentManager,fragList,null);
			mViewPager.setAdapter(mAdapter);
			// onClick moves the pager to page 1 and animates the bar from the left half, since
			// currIndex starts at 0; the next slideHover(1) then does nothing visible.
			radioButton_fensi.performClick();
			slideHover(1);
		}
		
		//设置界面滑动监听
		mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int position) {
				// The radio click calls slideHover itself, so the following slideHover finds
				// currIndex equal to position and plays no second animation.
				setRadioButtonSelect(position);
				slideHover(position);
				// Keeps pager on the visible page; it is read only while initView builds the
				// pages.
				pager = position;
			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {

			}

			@Override
			public void onPageScrollStateChanged(int arg0) {

			}
		});
	}

	/**
	 * 设置每个按钮的点击事件
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {

		//关注列表
		case R.id.radioButton_guanzhu:
			mViewPager.setCurrentItem(0);
			slideHover(0);
			break;
			//粉丝列表
		case R.id.radioButton_fensi:
			mViewPager.setCurrentItem(1);
			slideHover(1);
			break;
			//返回
		case R.id.gobackImage:
			AttentionAndFansActivity.this.finish();
			break;
			//添加好友
		case R.id.gobackAddFans:
			// Shown only when isMine, as set in onResume.
			startActivity(new Intent(AttentionAndFansActivity.this,AddAttentionAndFansActivity.class));
			break;
		}
	}

	/**
	 * 根据页面位置选中对应的按钮
	 * 
	 * @param index
	 */
	private void setRadioButtonSelect(int index) {
		switch (index) {

		case 0:
			radioButton_guanzhu.performClick();
			break;

		case 1:
			radioButton_fensi.performClick();
			break;
		}
	}

	/**
	 * 初始化底部滑动图片的位置
	 */
	private void initHoverPos() {
		user_hover = (ImageView) findViewById(R.id.user_hover);
		// Example: on a 1080 px wide screen with w of 100, tabW is 540 and each side gets (540 -
		// 100) / 2 = 220 px of padding, so the image sits centred in half of the screen.
		int w = (int) getResources().getDimension(R.dimen.dimen_80px);
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		int screenW = dm.widthPixels;
		int tabW = screenW / 2;
		ViewGroup.LayoutParams para = user_hover.getLayoutParams();
		// 初始化图片
		para.height = para.height;
		para.width = tabW;
		user_hover.setLayoutParams(para);
		user_hover.setPadding((tabW - w) / 2, 0, (tabW - w) / 2, 0);
		bmpw = tabW;
		offset = (tabW - bmpw) / 2;
		Matrix matrix = new Matrix();
		matrix.postTranslate(offset, 0); // 将偏移量设置到Matrix中
		user_hover.setImageMatrix(matrix); // 设置动画初始位置
	}

	/**
	 * 手指切换页面时
	 * 
	 * @param index
	 */
	private void slideHover(int index) {
		// With offset 0 this is bmpw, half the screen width (540 on a 1080 px screen), the
		// distance between the two tab positions.
		int one = offset * 2 + bmpw;// 页卡1 -> 页卡2 偏移量
		Animation animation = new TranslateAnimation(0, 0, 0, 0);
		switch (index) {
		case 0:
			// The back gesture is turned on only while the first page is shown.
			setNeedBackGesture(true);
			if (currIndex == 1) {
				// Animation plays only when actually moving from page 1; selecting the current
				// page again leaves the bar where it is.
				animation = getAnimation(one, 0, 0, 0);
				startHoverAnimation(animation);
			}
			break;
		case 1:
			setNeedBackGesture(false);
			if (currIndex == 0) {
				animation = getAnimation(offset, one, 0, 0);
				startHoverAnimation(animation);
			}
			break;
		default:
			break;
		}
		// Updated after the switch so the next call knows where the bar currently sits.
		currIndex = index;
	}

	/**
	 * 显示动画效果
	 * 
	 * @param fromXDelta
	 * @param toXDelta
	 * @param fromYDelta
	 * @param toYDelta
	 */
	private Animation getAnimation(float fromXDelta, float toXDelta,
			float fromYDelta, float toYDelta) {
		return new TranslateAnimation(fromXDelta, toXDelta, fromYDelta,
				toYDelta);
	}

	/**
	 * 开始动画
	 * 
	 * @param animation
	 */
	private void startHoverAnimation(Animation animation) {
		// TranslateAnimation does not move the view's layout, so fillAfter is what keeps the bar
		// at its end position.
		animation.setFillAfter(true);
		animation.setDuration(300);
		user_hover.startAnimation(animation);
	}
	
	/**
	 * 判断该用户是不是自己
	 */
	private void isMine() {
		// The local shadows the field, and a missing id defaults to "0" here instead of "".
		String currentUserId = shared.getString("userId", "0");
		// An empty id or the literal string "null" on either side counts as not mine.
		if (!TextUtils.isEmpty(noticedId)&&!TextUtils.equals(noticedId, "null")
				&& !TextUtils.isEmpty(currentUserId)&&!TextUtils.equals(currentUserId, "null")) {
			if (TextUtils.equals(noticedId, currentUserId)) {
				isMine = true;
			} else {
				isMine = false;
			}
		} else {
			isMine = false;
		}
	}

	/**
	 * 需要重新判断是不是自己
	 */
	@Override
	protected void onResume() {
		super.onResume();
		String userId = shared.getString("userId", "");
		String token = shared.getString("token", "");
		//判断当前token 和 上次的token判断是不是同一个人
		if (!TextUtils.equals(token, currentToken)) {
			currentUserId = userId;
			currentToken = token;
			isMine();//重新判断
			if (isMine) {
				noticed = HttpUrl.P_LOGIN_GET_CFOLLOW_NOTICED_LIST;
				beNoticed = HttpUrl.P_LOGIN_GET_CFOLLOW_BENOTICED_LIST;
			} else {
				noticed = HttpUrl.P_NOT_GET_CFOLLOW_NOTICED_LIST;
				beNoticed = HttpUrl.P_NOT_GET_CFOLLOW_BENOTICED_LIST;
			}
			guanzhuFrag.setFollowParams(true, noticed, currentUserId, noticedId, currentToken,true,false);
			fensiFrag.setFollowParams(false, beNoticed, currentUserId, noticedId, currentToken,true,false);
		}
		if (isMine) {
			gobackAddFans.setVisibility(View.VISIBLE);
		} else {
			gobackAddFans.setVisibility(View.GONE);
		}
		// first is cleared only in onRestart, so the onResume right after onCreate skips this
		// refresh and later returns refresh both lists.
		if (!first) {
			guanzhuFrag.onRefresh();
			fensiFrag.onRefresh();
		}
	}
	
	@Override
	protected void onRestart() {
		super.onRestart();
		first = false;
	}
}
