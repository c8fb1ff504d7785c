/*
 * Shows the user's orders as four swipeable pages, each a FragmentOrder built with its own integer
 * code, under four text tabs and a sliding underline image. A swipe reaches onPageSelected, and a
 * tab tap reaches onClick. Both paths end in slideHover, which animates the underline from the tab
 * in currIndex to the new tab and then stores the new index. The swipe path also calls
 * radioButtonPerformClick to recolour the tabs. initView must run before initHoverPos, because it
 * sets radioButtonNum to 4 and initHoverPos divides the screen width by that count.
 */
package com.yq.yqc.activity;

import android.annotation.SuppressLint;
import android.graphics.Color;
import android.graphics.Matrix;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.yq.yqc.R;
import com.yq.yqc.adapter.ViewPagerFragmentPagerAdapter;
import com.yq.yqc.fragment.FragmentOrder;
import com.yq.yqc.utils.SetWindow;
import com.yq.yqc.widget.DiversityProgressDialog;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的订单
 * 
 */
@SuppressLint("NewApi")
public class MineOrderActivity extends FragmentActivity implements View.OnClickListener{
	private LinearLayout gobackImage;
	private TextView gobackTitle;
	private TextView gobackAction;
	private ViewPager order_viewPager=null;//orderFragment
	private FragmentManager mFragmentManager=null;
	private List<Fragment> mFragList=null;//将Fragment加入到这个List中，然后关联上ViewPager
	private FragmentOrder fragAll=null;//全部订单
	private FragmentOrder fragDaiFu=null;//待付款
	private FragmentOrder fragNoUser=null;//未使用 
	private FragmentOrder fragTuiKuan=null;//退款/售后
	private TextView order_all;//全部
	private TextView order_not_spending;//未消费
	private TextView order_paid;//已付款
	private TextView order_refunded;//已退款
	private ImageView hover;
	/**
	 * Set to 4 in initView. initHoverPos divides by it, so it must be non-zero before that call.
	 */
	private int radioButtonNum=0;//按钮的数量  
	/**
	 * Set to one tab's width by initHoverPos. slideHover uses it as the step between tab
	 * positions.
	 */
	private int bmpw=0;// 移动条图片的长度
	/**
	 * Computed as (w-bmpw)/2. This is always 0 because bmpw is set equal to w, so tab 0 sits at x
	 * = 0.
	 */
	private int offset=0;// 图片移动的偏移量
	/**
	 * Tab index where the underline currently rests. slideHover reads it as the animation's start
	 * point and overwrites it at the end.
	 */
	private int currIndex=0;// 当前页卡编号
	private int pager=0;//初始显示的页卡编号
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_mine_order);
		mFragmentManager=getSupportFragmentManager();
		mFragList= new ArrayList<Fragment>();
		// Page to open first, taken from the launching intent. It defaults to page 0 when the
		// extra is absent.
		pager=getIntent().getIntExtra("pager",0);
		
		// initView binds the ViewPager and sets the tab count. initFragment fills mFragList. Both
		// must finish before initHoverPos and setAdapter below use their results.
		initView();
		initFragment();
		initHoverPos();
		
		order_viewPager.setAdapter(new ViewPagerFragmentPagerAdapter(mFragmentManager, mFragList,null));
		order_viewPager.setCurrentItem(pager);//显示传入的页卡
		// With four pages, a limit of 3 keeps every other page in memory once created. Switching
		// tabs therefore never destroys and rebuilds a fragment.
		order_viewPager.setOffscreenPageLimit(3);
		SetWindow.statusBarColor(this,getResources().getColor(R.color.transparent2));
	}
	
	/**
	 * 初始化标题
	 */
	private void initView() {
		gobackImage=(LinearLayout) findViewById(R.id.gobackImage);
		gobackTitle=(TextView) findViewById(R.id.gobackTitle);
	    gobackTitle.setText(getResources().getString(R.string.mine_order));
		gobackAction=(TextView) findViewById(R.id.gobackAction);
		gobackAction.setVisibility(View.GONE);
		gobackImage.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		//横向滚动条
		hover=(ImageView) findViewById(R.id.hover);
		
		order_viewPager = (ViewPager) findViewById(R.id.order_viewPager);
		// Swipe path: recolour the tabs and move the underline to the page the user landed on.
		order_viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				radioButtonPerformClick(position);
				slideHover(position);
			}
			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {}
			@Override
			public void onPageScrollStateChanged(int state) {}
		});
		
		order_all=(TextView) findViewById(R.id.order_all);
		order_not_spending=(TextView) findViewById(R.id.order_not_spending);
		order_paid=(TextView) findViewById(R.id.order_paid);
		order_refunded=(TextView) findViewById(R.id.order_refunded);
		order_all.setOnClickListener(this);
		order_not_spending.setOnClickListener(this);
		order_paid.setOnClickListener(this);
		order_refunded.setOnClickListener(this);
		radioButtonNum=4;
		// Starts with the first tab highlighted.
		radioButtonPerformClick(0);
	}

	/**
	 * 按钮被点击事件
	 * @param index
	 */
	private void radioButtonPerformClick(int index) {
		// Gives the tab at index the highlight colour and the other three the plain colour. An
		// index outside 0–3 changes no colour.
		switch(index){
		case 0:
			order_all.setTextColor(Color.parseColor("#02cc7a"));
			order_not_spending.setTextColor(Color.parseColor("#666666"));
			order_paid.setTextColor(Color.parseColor("#666666"));
			order_refunded.setTextColor(Color.parseColor("#666666"));
			break;
		case 1:
			order_all.setTextColor(Color.parseColor("#666666"));
			order_not_spending.setTextColor(Color.parseColor("#02cc7a"));
			order_paid.setTextColor(Color.parseColor("#666666"));
			order_refunded.setTextColor(Color.parseColor("#666666"));
			break;
		case 2:
			order_all.setTextColor(Color.parseColor("#666666"));
			order_not_spending.setTextColor(Color.parseColor("#666666"));
			order_paid.setTextColor(Color.parseColor("#02cc7a"));
			order_refunded.setTextColor(Color.parseColor("#666666"));
			break;
		case 3:
			order_all.setTextColor(Color.parseColor("#666666"));
			order_not_spending.setTextColor(Color.parseColor("#666666"));
			order_paid.setTextColor(Color.parseColor("#666666"));
			order_refunded.setTextColor(Color.parseColor("#02cc7a"));
			break;
		}
	}
	
	private void initFragment() {
		// The list order sets page indexes 0–3, with codes -1, 0, 3 and 5 in that order. This
		// order must match the tab indexes used in onClick and radioButtonPerformClick.
		fragAll=new FragmentOrder(-1);
		fragDaiFu=new FragmentOrder(0);
		fragNoUser=new FragmentOrder(3);
		fragTuiKuan=new FragmentOrder(5);
		mFragList.add(fragAll);
		mFragList.add(fragDaiFu);
		mFragList.add(fragNoUser);
		mFragList.add(fragTuiKuan);
	}

	@Override
	public void onClick(View v) {
		int id=v.getId();
	  	// A click from any view not listed below leaves index at 0.
	  	int index=0;
	  	switch(id){
		  	case R.id.order_all://全部
		  		index=0;
		  		break;
		  	case R.id.order_not_spending://未消费
		  		index=1;
		  		break;
		  	case R.id.order_paid://已付款
		  		index=2;
		  		break;
		  	case R.id.order_refunded://已退款
		  		index=3;
		  		break;
		  }
		  // When the page actually changes, the page listener has already run slideHover. The call
		  // below then finds currIndex equal to index and starts no animation.
		  order_viewPager.setCurrentItem(index);
		  slideHover(index);
	}

/**
 * 横向滚动条初始化
 */
	public void initHoverPos() {
		DisplayMetrics dm=new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		int screenW=dm.widthPixels;//获取分辨率宽度
		// Example: a 1080-pixel-wide screen with 4 tabs gives w = 270, so the underline is one tab
		// wide.
		int w=screenW/radioButtonNum;
		ViewGroup.LayoutParams para;
		para=hover.getLayoutParams();  
		para.height=para.height;  
		para.width=w;  
		hover.setLayoutParams(para);
		bmpw=w;
		offset=(w-bmpw)/2;
		Matrix matrix=new Matrix();
		matrix.postTranslate(offset, 0);
		// Places the underline at offset, which is 0, under the first tab.
		hover.setImageMatrix(matrix);//设置动画初始位置
	}
	
	/**
	 * Tab k's underline position is k*one pixels. With one = 270, moving from tab 1 to tab 3
	 * animates x from 270 to 810. When i equals currIndex, no branch matches and nothing animates.
	 */
	private void slideHover(int i) {
		int one=offset*2+bmpw;
		int two=one*2;
		int three=one*3;
		// Placeholder that is never started. Only the branches below start an animation.
		Animation animation=new TranslateAnimation(0,0,0,0);
		switch (i) {
		case 0:
			if(currIndex==1) {
				animation=getAnimation(one, 0, 0, 0);
				startHoverAnimation(animation);
			} else if(currIndex==2) {
				animation=getAnimation(two, 0, 0, 0);
				startHoverAnimation(animation);
			} else if(currIndex==3) {
				animation=getAnimation(three, 0, 0, 0);
				startHoverAnimation(animation);
			}
			break;
		case 1:
			if(currIndex==0) {//从第一页 切换至第二页
				animation=getAnimation(offset, one, 0, 0);
				startHoverAnimation(animation);
			} else if(currIndex==2) {//从第三页切换至第二页 
				animation=getAnimation(two, one, 0, 0);
				startHoverAnimation(animation);
			} else if(currIndex==3) {//从第四页切换至第二页 
				animation=getAnimation(three, one, 0, 0);
				startHoverAnimation(animation);
			}
			break;
		case 2:
			if(currIndex==0) {
				animation=getAnimation(offset,two,0,0);
				startHoverAnimation(animation);
			} else if(currIndex==1) {
				animation=getAnimation(one,two,0,0);
				startHoverAnimation(animation);
			} else if(currIndex==3) {
				animation=getAnimation(three,two,0,0);
				startHoverAnimation(animation);
			}
			break;
		case 3:
			if(currIndex==0) {
				animation=getAnimation(offset, three,0, 0);
				startHoverAnimation(animation);
			} else if(currIndex==2) {
				animation=getAnimation(two,three,0, 0);
				startHoverAnimation(animation);
			} else if(currIndex==1) {
				animation=getAnimation(one, three,0, 0);
				startHoverAnimation(animation);
			}
			break;
		}
		// Updated even when no animation ran, so the next call always starts from the tab just
		// selected.
		currIndex=i;
	}
	
	private Animation getAnimation(float fromXDelta,float toXDelta,float fromYDelta,float toYDelta){
		// 平移动画
		Animation animation = new TranslateAnimation(fromXDelta, toXDelta,     
        fromYDelta, toYDelta);
		return animation;
	}
	
	private void startHoverAnimation(Animation animation){
			// The view's layout position never moves; only the drawing is shifted. Without
			// fillAfter the underline would snap back to tab 0 when each animation ends.
			animation.setFillAfter(true);// true:图片停在动画结束位置
			animation.setDuration(300);
			hover.startAnimation(animation);
	}
	
	
	 /**
	  * Back closes any loading dialog still showing, then finishes the activity. Returning true
	  * consumes the key.
	  */
	 @Override  
	 public boolean onKeyDown(int keyCode, KeyEvent event) {  
		 if (keyCode == KeyEvent.KEYCODE_BACK) {  
			 DiversityProgressDialog.hideDialogForLoading(); //关闭加载等待框
			 finish();
			 return true;   
	     }  
	     return super.onKeyDown(keyCode, event);  
	 }
	 
}
