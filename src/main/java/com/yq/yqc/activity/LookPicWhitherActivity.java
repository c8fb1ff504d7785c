/*
 * Shows a full-screen swipeable gallery of the pictures passed in the "map" extra, with a title
 * bar, a picture counter and an optional headline link. The comma-separated "str" extra supplies
 * the labels and ids that the title bar and both click handlers read by index. initAllItems builds
 * one page view per picture up front, and the PagerAdapter only adds and removes those same views.
 * The page listener keeps mCurrentItem, the "n/N" counter and the shared description in step with
 * the selected picture. Tapping a picture toggles the title bar, description and headline link
 * with slide animations, and isHide records which state is showing.
 */
package com.yq.yqc.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.lidroid.xutils.BitmapUtils;
import com.yq.chat.ChatApplication;
import com.yq.yqc.R;
import com.yq.yqc.bean.ScenicHomeBean;
import com.yq.yqc.bean.TuiJianBean_N;
import com.yq.yqc.net.HttpUrl;
import com.yq.yqc.utils.SetWindow;
import com.yq.yqc.utils.StringUtil;
import com.yq.yqc.view.DragImageView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class LookPicWhitherActivity extends Activity {
	RelativeLayout titleLayout = null;
	ScrollView desc_scrol = null;
	TextView photoDes = null;

	TextView gobackTitle = null;
	LinearLayout gobackImage = null;
	TextView gobackAction = null;

	ViewPager pager = null;
	ArrayList<View> items = new ArrayList<View>();
	int mItem = 0; // 已创建的页数
	/**
	 * Zero-based index of the selected page; the counter shows it plus one, so the third of seven
	 * pictures reads "3/7".
	 */
	int mCurrentItem = 0; // 记录当前位置。

	/**
	 * Each map's "shopPic" entry supplies both the picture name used in the URL and the
	 * description shown under the picture.
	 */
	List<Map<String, ScenicHomeBean.ShopPicList>> imgLists = null;

	LayoutInflater inflater = null;
	BitmapUtils bitmapUtils = null;

	/**
	 * True while a tap has hidden the title and description; onPageSelected checks it so a newly
	 * selected description stays hidden.
	 */
	boolean isHide = false;
	/**
	 * Fields of "str": 0 is the action label, 1 the title and scenic name, 2 the scenic id, 3 the
	 * headline text and 4 the headline id.
	 */
	String[] string = null;
	TextView pic_num = null;
	TextView whither_more_headline =null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.popupwindow);
		SetWindow.statusBarColor(this, getResources().getColor(R.color.plugin_camera_black));

		inflater = LayoutInflater.from(this);
		bitmapUtils = new BitmapUtils(this);
		imgLists = new ArrayList<Map<String, ScenicHomeBean.ShopPicList>>();
		// Replaces the empty list just created; the page count, the page views and every
		// description lookup come from this extra.
		imgLists = (List<Map<String, ScenicHomeBean.ShopPicList>>) getIntent().getExtras().getSerializable("map");

		String str = getIntent().getStringExtra("str");
		// An empty extra and the literal text "null" are both treated as absent, and five empty
		// slots then stand in for the five fields.
		if( !TextUtils.isEmpty(str)&&!TextUtils.equals(str,"null"))
			string = str.split(",");
		else
			string=new String[5];
		titleLayout = (RelativeLayout) findViewById(R.id.title);
		desc_scrol = (ScrollView) findViewById(R.id.desc_scrol);
		photoDes = (TextView) findViewById(R.id.tvpop);
		gobackTitle = (TextView) findViewById(R.id.gobackTitle);
		gobackTitle.setText(StringUtil.getStringWithMaxLen(string[1], 10));
		pic_num = (TextView) findViewById(R.id.pic_num);
		gobackImage = (LinearLayout) findViewById(R.id.gobackImage);
		gobackAction = (TextView) findViewById(R.id.gobackAction);
		whither_more_headline = (TextView)findViewById(R.id.whither_more_headline);
		if (string!=null&&string.length>0) {
			gobackAction.setText(string[0]);
			// The headline link appears only when field 3 has non-blank text; setVisibility
			// repeats this test so a later tap never reveals an empty link.
			if(TextUtils.isEmpty(string[3]) || TextUtils.isEmpty(string[3].trim())) whither_more_headline.setVisibility(View.GONE);
			else {
				whither_more_headline.setText(string[3]);
				whither_more_headline.setVisibility(View.VISIBLE);
			}
			gobackAction.setVisibility(View.VISIBLE);
			gobackAction.setOnClickListener(new  View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(LookPicWhitherActivity.this,HeadlinesListActivity.class);
					Bundle bundle = new Bundle();
					bundle.putString("scenicName", string[1]);
					bundle.putString("scenicId",string[2]);
					intent.putExtras(bundle);
					startActivity(intent);
				}
			});
			whither_more_headline.setOnClickListener(new  View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// Only the headline id from field 4 is filled in, and sourceType is passed as
					// an empty string.
					TuiJianBean_N.Headliens headlines=new TuiJianBean_N.Headliens();
					headlines.setHeadId(string[4]);
				Intent intent = new Intent(LookPicWhitherActivity.this,NoticeActivity.class);
				Bundle bundle = new Bundle();
				bundle.putSerializable("headline",headlines);
				intent.putExtras(bundle);
				intent.putExtra("sourceType", "");
				startActivity(intent);
				}
			});
			
		}else{
			gobackAction.setVisibility(View.GONE);
			whither_more_headline.setVisibility(View.GONE);
		}

		pager = (ViewPager) findViewById(R.id.tuijian_pager);

		gobackImage.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		// Must run before the adapter is set, because instantiateItem and destroyItem read from
		// items.
		initAllItems();

		pager.setAdapter(new PagerAdapter() {

			@Override
			public Object instantiateItem(ViewGroup container, int position) {
				// getCount equals imgLists.size() and items holds one view per entry, so the
				// modulo leaves the position unchanged (position 2 of 5 gives 2); returning the
				// view itself lets isViewFromObject match by identity.
				View layout = items.get(position % items.size());
				container.addView(layout);
				return layout;
			}

			@Override
			public void destroyItem(ViewGroup container, int position, Object object) {
				View layout = items.get(position % items.size());
				container.removeView(layout);
			}

			@Override
			public boolean isViewFromObject(View arg0, Object arg1) {
				return arg0 == arg1;
			}

			@Override
			public int getCount() {
				return imgLists.size();
			}
		});
		pic_num.setText((mCurrentItem + 1) + "/" + imgLists.size());
		pager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageSelected(int arg0) {
				mCurrentItem = arg0 % items.size();
				pager.setCurrentItem(mCurrentItem);
				// A description that is empty or the text "null" hides the panel; otherwise the
				// text is set, but the panel reappears only if the user has not hidden it.
				if (TextUtils.isEmpty(imgLists.get(mCurrentItem).get("shopPic").getPhotoDesc()) 
						|| TextUtils.equals(imgLists.get(mCurrentItem).get("shopPic").getPhotoDesc(), "null")) {
					photoDes.setText("");
					desc_scrol.setVisibility(View.GONE);
				} else {
					photoDes.setText(imgLists.get(mCurrentItem).get("shopPic").getPhotoDesc());
					if (!isHide) {
						desc_scrol.setVisibility(View.VISIBLE);
					}
				}
				// Rebinds the toggle on the selected page's image, using the raw position rather
				// than the modulo value.
				items.get(arg0).findViewById(R.id.tuijian_header_img).setOnClickListener(toggleListener);
			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
			}

			@Override
			public void onPageScrollStateChanged(int arg0) {
				// The counter is refreshed on scroll-state changes from the index that
				// onPageSelected last stored.
				pic_num.setText((mCurrentItem + 1) + "/" + imgLists.size());
			}
		});

	}
	private void initAllItems() {
		for (int i = 0; i < imgLists.size(); i++) {
			View view = initPagerItem(imgLists.get(i).get("shopPic").getShopPic(),imgLists.get(i).get("shopPic").getPhotoDesc());
			items.add(view);
			mItem = i + 1;
		}

	}
	
	/**
	 * Each page inflates its own description views and hides them; the visible description is the
	 * activity's shared photoDes and desc_scrol, not these.
	 */
	private View initPagerItem(String imgName,String photoDesc) {
		View layout1 = inflater.inflate(R.layout.tuijian_header, null);
		DragImageView imageView1 = (DragImageView) layout1.findViewById(R.id.tuijian_header_img);
        ScrollView desc_scrol=(ScrollView) layout1.findViewById(R.id.desc_scrol);
		TextView photoDes=(TextView) layout1.findViewById(R.id.tvpop);
			desc_scrol.setVisibility(View.GONE);
			photoDes.setVisibility(View.GONE);
		imageView1.setOnClickListener(toggleListener);
		// The same placeholder is shown while loading and on failure; the URL is PIC_TEST, the
		// picture name, then PIC_SIZE_1280.
		bitmapUtils.configDefaultLoadingImage(R.drawable.city_pic_no);
		bitmapUtils.configDefaultLoadFailedImage(R.drawable.city_pic_no);
		bitmapUtils.display(imageView1, HttpUrl.PIC_TEST + imgName + HttpUrl.PIC_SIZE_1280);

		return layout1;
	}

	View.OnClickListener toggleListener = new View.OnClickListener() {// 点击图片 时切换标题和描述显示
		@Override
		public void onClick(View v) {
			// Stops any slide still running so that a quick second tap starts its animation from a
			// fixed state.
			clearAnimation();
			if (!isHide) {
				// The animation starts before the visibility change, so isShown still reports the
				// description as visible and it slides out with the title.
				initLayoutAnimationOut();
				setVisibility(View.GONE,photoDes);
				isHide = true;
			} else if (isHide) {
				// The animation starts while the description is still hidden, so isShown is false
				// and only the title slides in.
				initLayoutAnimationIn();
				setVisibility(View.VISIBLE,photoDes);
				isHide = false;
			}
		}

	};
	
	private void clearAnimation(){
		titleLayout.clearAnimation();
		desc_scrol.clearAnimation();
	}
	private void initLayoutAnimationIn() {
		titleLayout.startAnimation(AnimationUtils.loadAnimation(this, R.anim.slide_in_top));
		if (desc_scrol.isShown()) {
			desc_scrol.startAnimation(AnimationUtils.loadAnimation(this, R.anim.slide_in_bottom));
		}

	}

	private void initLayoutAnimationOut() {
		titleLayout.startAnimation(AnimationUtils.loadAnimation(this, R.anim.slide_out_top));
		if (desc_scrol.isShown()) {
			desc_scrol.startAnimation(AnimationUtils.loadAnimation(this, R.anim.slide_out_bottom));
		}
	}
	/**
	 * A blank description keeps the panel gone whatever visibility is requested, while the title
	 * bar always takes the requested value.
	 */
	private void setVisibility( int visibility ,TextView tv){
		if(tv!=null&& TextUtils.isEmpty(tv.getText().toString().trim()))
			desc_scrol.setVisibility(View.GONE);
		else
			desc_scrol.setVisibility(visibility);
		titleLayout.setVisibility(visibility);
		if (string !=null&&string.length>0&&!TextUtils.isEmpty(string[3])&&!TextUtils.isEmpty(string[3].trim()))
			whither_more_headline.setVisibility(visibility);
	}
	@Override
	protected void onResume() {
		// Clearing every status-bar notification whenever the gallery comes to the front.
		super.onResume();
		//清除通知栏
		ChatApplication.nm.cancelAll();		
	}

}
