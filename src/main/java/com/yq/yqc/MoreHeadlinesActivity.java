/*
 * Shows two swipeable headline tabs, a recommended list and a city list, each a
 * FragmentMoreHeadlines page in a ViewPager, with two radio buttons and a sliding hover image
 * marking the active tab. onCreate reads the city selection from the launching Intent, then calls
 * initTopView before initHoverPos, because initHoverPos resizes the user_hover view that
 * initTopView looks up. Swipes and radio clicks both go through setRadioButton and slideHover,
 * which share currIndex to pick the slide direction. A City returned to onActivityResult relabels
 * the city tab and reloads that tab's fragment.
 */
package com.yq.yqc;

import android.content.Intent;
import android.graphics.Matrix;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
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
import com.yq.yqc.activity.SearchActivity;
import com.yq.yqc.adapter.ViewPagerFragmentPagerAdapter;
import com.yq.yqc.fragment.FragmentMoreHeadlines;
import com.yq.yqc.utils.City;
import com.yq.yqc.utils.SetWindow;

import java.util.ArrayList;
import java.util.List;

public class MoreHeadlinesActivity extends FragmentActivity implements View.OnClickListener {
	
	private TextView gobackAction, gobackTitle;  
    private ImageView gobackActionImg; 
    private LinearLayout gobackImage;

    private ViewPager mViewPager;  
    private FragmentManager mFragmentManager; 
    private RadioButton radioButton_tuijian,radioButton_city;
    private ViewPagerFragmentPagerAdapter mPagerAdapter;  
    private List<Fragment> listFragment=null;  
    /**
     * bmpw is the hover image width, offset its left inset within one tab slot, and currIndex the
     * tab the hover currently sits under (0 or 1).
     */
    private int bmpw = 0, offset = 0, currIndex = 0;
    private FragmentMoreHeadlines tuiJianHeadlines,cityHeadlines;
    private ImageView user_hover;
    /**
     * Intent values; onCreate turns null or the literal text "null" into an empty string, so later
     * checks only test for empty.
     */
    private String type="",cityId="",cityName="",province="",city="",county="";
    
    @Override  
    protected void onCreate(Bundle savedInstanceState) {  
        super.onCreate(savedInstanceState);  
        setContentView(R.layout.activity_more_headlines);  
        SetWindow.statusBarColor(this, getResources().getColor(R.color.transparent2));
        type=getIntent().getStringExtra("type");
        cityId=getIntent().getStringExtra("cityId");
        cityName=getIntent().getStringExtra("cityName");
        province=getIntent().getStringExtra("province");
        city=getIntent().getStringExtra("city");
        county=getIntent().getStringExtra("county");
        if(TextUtils.isEmpty(type)||TextUtils.equals(type,"null"))
            type="";
        // Without a cityId the type is cleared too, so the city tab never gets a type with no id.
        if(TextUtils.isEmpty(cityId)||TextUtils.equals(cityId,"null"))
        {
            type="";
            cityId="";
        }
        if(TextUtils.isEmpty(cityName)||TextUtils.equals(cityName,"null"))
            cityName="";
        initTopView();
        initHoverPos();
        initView();  
    }  



	private void initView() {  
        mFragmentManager = getSupportFragmentManager();  
        listFragment = new ArrayList<Fragment>();  

        mViewPager = (ViewPager) findViewById(R.id.mViewPager);  
        radioButton_tuijian=(RadioButton) findViewById(R.id.radioButton_tuijian);
        radioButton_city=(RadioButton) findViewById(R.id.radioButton_city);
        radioButton_tuijian.setOnClickListener(this);
        radioButton_city.setOnClickListener(this);
        tuiJianHeadlines=new FragmentMoreHeadlines();
        cityHeadlines=new FragmentMoreHeadlines();
        
        // The recommended tab gets empty location strings, while the city tab gets the Intent's
        // type, cityId, province, city and county. The order they are added fixes the page index,
        // 0 for recommended and 1 for city, which setRadioButton and slideHover rely on.
        tuiJianHeadlines.setRecommendParams(true, true, true, "", "", "", "", "", "");
        //获取标题下的推荐头条
        cityHeadlines.setRecommendParams(true, false, false, type, cityId,"",province,city,county);
        //获取所处城市的头条
        listFragment.add(tuiJianHeadlines);
        listFragment.add(cityHeadlines);
        mPagerAdapter = new ViewPagerFragmentPagerAdapter(mFragmentManager, listFragment, null);  
        mViewPager.setAdapter(mPagerAdapter);  
        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {  
            @Override  
            public void onPageSelected(int position) {  
                setRadioButton(position);
                slideHover(position);//滑动悬浮框
            }

			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
				
			}

			@Override
			public void onPageScrollStateChanged(int state) {
				
			}  
        });  
		// 如果选择了其他城市
		if(!TextUtils.isEmpty(cityName))
		{
			// Moving to page 1 lets the page listener check the city button and slide the hover to
			// the second tab.
			radioButton_city.setText(cityName);
			mViewPager.setCurrentItem(1);
		}
    }  
	private void initTopView() {
		gobackImage = (LinearLayout) findViewById(R.id.gobackImage);
		gobackTitle = (TextView) findViewById(R.id.gobackTitle);
		gobackTitle.setText(getResources().getString(R.string.moreheadlines_page_title));
		gobackAction = (TextView) findViewById(R.id.gobackAction);
		gobackActionImg = (ImageView) findViewById(R.id.gobackActionImg);
        gobackAction.setVisibility(View.GONE);
		gobackActionImg.setVisibility(View.GONE);
		gobackActionImg.setOnClickListener(new View.OnClickListener() {
			@SuppressWarnings("static-access")
			@Override
			public void onClick(View v) {
				@SuppressWarnings("rawtypes")
				Class class1 =SearchActivity.class;
				Intent intent = new Intent(MoreHeadlinesActivity.this, class1);
				startActivity(intent);
				finish();
			}
		});
		// 关闭页面
		gobackImage.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		user_hover = (ImageView) findViewById(R.id.user_hover);
	}
	/**
	 * 消除悬浮模块的白边
	 */
	private void initHoverPos() {
		DisplayMetrics dm;
		dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		// 获取真实的宽、高
		int screenW = dm.widthPixels;
		// The hover takes one tab slot, half the screen, with a quarter of that as padding on each
		// side. For example, a 1080 px screen gives w = 540, padding 135, bmpw = 540 and offset
		// (540 - 540) / 2 = 0, so the matrix translation is zero.
		int w=screenW/2;
		ViewGroup.LayoutParams para = user_hover.getLayoutParams();
		para.height=para.height;
		para.width=w;
		user_hover.setLayoutParams(para);
		user_hover.setPadding(w/4, 0,w/4, 0);
		bmpw =w; // 获取图片宽度
		offset = (w - bmpw) / 2; // 计算偏移量
		Matrix matrix = new Matrix();
		matrix.postTranslate(offset, 0);
		user_hover.setImageMatrix(matrix);
	}
    @SuppressWarnings("unused")
    /**
     * 滑动悬浮框
     * @param index
     */
	private void slideHover(int index) {
		// one is the distance between the two slots: 0 * 2 + 540 = 540 px in the example above.
		// Tab 1 to tab 0 slides from one back to 0, and tab 0 to tab 1 slides from offset to one.
		// Any other case, including the same index again, starts no animation. currIndex is
		// updated either way.
		int one = offset * 2 + bmpw;
		Animation animation = new TranslateAnimation(0, 0, 0, 0);
		switch (index) {
		case 0:
			if (currIndex == 1) {
				animation = getAnimation(one, 0, 0, 0);
				startHoverAnimation(animation);
			}
			break;
		case 1:
			if (currIndex == 0) {
				animation = getAnimation(offset, one, 0, 0);
				startHoverAnimation(animation);
			}
			break;
		}
		currIndex = index;
	}
    /**
     * 设置切换按钮
     * @param position
     */
	private void setRadioButton(int position) {
		switch (position) {
		case 0:
			radioButton_tuijian.setChecked(true);
			break;
		case 1:
			radioButton_city.setChecked(true);
			break;
		}
	}
	/**
	 * 
	 * @param dw
	 *            -横向移动量
	 * @param x
	 *            -真实的X坐标
	 * @param dh
	 *            -竖向移动量
	 * @param y
	 *            -真实的Y坐标
	 */
	private Animation getAnimation(float dw, float x, float dh, float y) {
		// The arguments go to TranslateAnimation in order as from-X, to-X, from-Y and to-Y, each
		// relative to the view's own laid-out position.
		Animation animation = new TranslateAnimation(dw, x, dh, y);
		return animation;
	}
	/**
	 * 
	 * @param animation
	 *            -平移动画
	 */
	private void startHoverAnimation(Animation animation) {
		// Fill-after keeps the hover at its end position after the 300 ms slide; otherwise it
		// would jump back to its laid-out spot under tab 0.
		animation.setFillAfter(true);
		animation.setDuration(300);
		user_hover.startAnimation(animation);
	}
	@Override
	public void onClick(View v) {
		// Changing the pager item also fires onPageSelected, which may already have set currIndex
		// to this index. In that case the slideHover call that follows does nothing.
		switch (v.getId()) {
		case R.id.radioButton_tuijian:
			mViewPager.setCurrentItem(0);
			slideHover(0);
			break;
		case R.id.radioButton_city:
			mViewPager.setCurrentItem(1);
			slideHover(1);
			break;
		default:
			break;
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A result code of 0 with an Intent carries the chosen City under "city". Its name
		// relabels the city tab, and its type and number replace the city fragment's parameters
		// before that fragment reloads.
		if (resultCode == 0 && data != null) {
			//处理城市返回数据
			City city = (City) data.getExtras().getSerializable("city");
			radioButton_city.setText(city.getCity());
			cityHeadlines.setRecommendParams(true, true, false, city.getType(), city.getNumber(),"","","","");
			//获取被点击城市的头条
			cityHeadlines.getRecommendShopList(true, false, city.getType(), city.getNumber(),"","","","");
		}
	}
	
    @Override
    protected void onResume()
    {
    	super.onResume();
    	ChatApplication.nm.cancelAll();
    }
}
