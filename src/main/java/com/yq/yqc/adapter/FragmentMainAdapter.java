/*
 * Feeds the home list with three kinds of rows, chosen by each FragmentMainBean's type. Type 0
 * builds an advert carousel with up to five indicator dots, type 1 a grid of cities with a "more"
 * link, and type 2 a scrollable tab bar tied to a pager of fragments. getView inflates a fresh
 * layout on every call and wires that row's widgets through a new ViewHolder. The carousel relies
 * on the adapter-wide handler, timer and currItem fields: startPageAnimation schedules a timer
 * whose ticks post to the handler, which advances the pager and moves the highlighted dot. Before
 * city rows are shown, null entries are dropped and each city's picture record is synced through
 * isCityPicChange.
 */
package com.yq.yqc.adapter;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.lidroid.xutils.BitmapUtils;
import com.yq.yqc.R;
import com.yq.yqc.bean.Advertisement;
import com.yq.yqc.bean.City;
import com.yq.yqc.bean.FragmentMainBean;
import com.yq.yqc.fragment.ManyLayoutFragment;
import com.yq.yqc.net.HttpUrl;
import com.yq.yqc.utils.SetWindow;
import com.yq.yqc.utils.asyncimageloadutil.FileUtil;
import com.yq.yqc.utils.asyncimageloadutil.ImageService;
import com.yq.yqc.view.MeasureGridView;
import com.yq.yqc.view.ViewPagerFixed;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 首页starFragmentAdapter
 */
public class FragmentMainAdapter extends BaseAdapter {

	private LayoutInflater inflater = null; 
	private Context mContext;
	private List<FragmentMainBean> listMain;
	/**
	 * Replaced each time a type 0 row with adverts is bound. The timer task reads this field when
	 * it fires, so only the most recently bound carousel advances.
	 */
	Handler handler = null;
	/**
	 * Only one timer is kept at a time: startPageAnimation cancels the previous one before
	 * scheduling a new one, and a type 0 row with no adverts cancels it.
	 */
	Timer timer = null;	// 一个计时器对象
	/**
	 * Shared page counter for the carousel. It only ever grows, and the lit dot is the pager's
	 * current item modulo the number of images.
	 */
	int currItem = 0;// 目前显示的位置
	/**
	 * Horizontal scroll offset last computed in onPageSelected for the tab bar.
	 */
	int i2 = 0;// 导航栏要滚动到的位置
	/**
	 * Handed to ViewPagerFragmentPagerAdapter to host the fragment pages of type 2 rows.
	 */
	FragmentManager fm;

	/**
	 * Keeps the caller's list by reference, so later changes to it appear after
	 * notifyDataSetChanged. The context must be an Activity for type 2 rows, because they cast it
	 * to measure the window.
	 */
	public FragmentMainAdapter(Context context, List<FragmentMainBean> listMain,FragmentManager fm) {
		this.mContext = context;
		this.listMain = listMain;
		this.fm=fm;
		inflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return listMain.size();
	}

	@Override
	public Object getItem(int position) {
		return listMain.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		FragmentMainBean fragMain = listMain.get(position);
		final ViewHolder holder; 
		// Each branch inflates a new layout instead of reusing convertView. For a type outside 0
		// to 2, the incoming convertView is returned unchanged.
		if (fragMain.getType() == 0) {
			holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.fragment_frag_toutiao_01_viewpager, null);
			holder.viewpager_tiyu = (ViewPager) convertView.findViewById(R.id.viewpager_toutiao);

			holder.dot_1 = convertView.findViewById(R.id.dot_1);
			holder.dot_2 = convertView.findViewById(R.id.dot_2);
			holder.dot_3 = convertView.findViewById(R.id.dot_3);
			holder.dot_4 = convertView.findViewById(R.id.dot_4);
			holder.dot_5 = convertView.findViewById(R.id.dot_5);
			// With no adverts the pager gets no adapter, and any running carousel timer is
			// cancelled.
			if(fragMain.getAdts()!=null && fragMain.getAdts().size()>0){
				final List<ImageView> adtsImgs = new ArrayList<ImageView>();
				for(int i=0; i<fragMain.getAdts().size(); i++){
					// The picture URL joins the server prefix, the advert's picture path and the
					// 720 size suffix.
					String url = HttpUrl.PIC_TEST + fragMain.getAdts().get(i).getAdsPic() + HttpUrl.PIC_SIZE_720;
					ImageView image = new ImageView(mContext);
					image.setScaleType(ImageView.ScaleType.CENTER_CROP);  
					image.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
					// A new BitmapUtils is made for each image, showing city_pic_no while loading
					// and on failure.
					BitmapUtils bitmapUtils = new BitmapUtils(mContext);
					bitmapUtils.configDefaultLoadingImage(R.drawable.city_pic_no);
					bitmapUtils.configDefaultLoadFailedImage(R.drawable.city_pic_no);
					bitmapUtils.display(image, url);
					adtsImgs.add(image);
				}
				if (adtsImgs != null && adtsImgs.size() > 0) {
					// Hides the dots beyond the image count (all of them for a single image) and
					// lights the first dot.
					setDotVisibility(holder, adtsImgs.size());
					setDotShow(holder, 0);
					TouTiaoViewPagerAdapter adtsAdapter = new TouTiaoViewPagerAdapter(adtsImgs, mContext, fragMain.getAdts());
					holder.viewpager_tiyu.setAdapter(adtsAdapter);
					setDotVisibility(holder, adtsImgs.size());
				}
				// A Handler built with no arguments runs on the thread that called getView, so the
				// timer's background ticks change the pager on the UI thread. With more than one
				// image, each tick advances currItem; with three images and the pager at item 4,
				// dot 4 % 3 = 1 is lit. With a single image, the first tick cancels the timer.
				handler = new Handler() {
					@Override
					public void handleMessage(Message msg) {
						if (adtsImgs != null && adtsImgs.size() > 1) {
							currItem++;
							holder.viewpager_tiyu.setCurrentItem(currItem);
							setDotShow(holder, holder.viewpager_tiyu.getCurrentItem() % adtsImgs.size());
						} else {
							timer.cancel();
						}
					}
				};
				// Restarts the shared timer so this row's carousel starts turning.
				startPageAnimation();

			}else{
				if (timer != null) {
					timer.cancel();
				}
			}
		} else if (fragMain.getType() == 1) {
			holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.fragment_main_citygr, null);
			holder.cityGridView=(MeasureGridView) convertView.findViewById(R.id.cityGridView);
			holder.city_more=(TextView) convertView.findViewById(R.id.city_more);
			if(fragMain.getCitys()!=null && fragMain.getCitys().size()>0){
				// Removes nulls in place from the bean's own list. The i-- re-checks the index
				// that the next element shifted into, so [A, null, null, B] becomes [A, B].
				for(int i=0; i<fragMain.getCitys().size(); i++){
					if(fragMain.getCitys().get(i) == null){
						fragMain.getCitys().remove(fragMain.getCitys().get(i));
						i--;
					}
				}
				// Picture records are synced before the grid adapter reads the list. This call
				// needs the null-free list produced above.
				isCityPicChange(fragMain.getCitys());
				MainActivityListAdapter cityAdapter = new MainActivityListAdapter(mContext, fragMain.getCitys(), true, 0, 0);
				holder.cityGridView.setAdapter(cityAdapter);
				// The "more" link is visible only while the bean says further city pages remain.
				if(fragMain.isCityLastPage()){
					holder.city_more.setVisibility(View.GONE);
				}else{
					holder.city_more.setVisibility(View.VISIBLE);
				}
			}
		} else if (fragMain.getType() == 2) {
			holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.fragment_main_message, null);
			holder.message_nav_bars_group=(HorizontalScrollView) convertView.findViewById(R.id.message_nav_bars_group);
			holder.bars_group=(RadioGroup) convertView.findViewById(R.id.bars_group);
			holder.viewpagerMessage=(ViewPagerFixed) convertView.findViewById(R.id.viewpagerMessage);
			final List<Fragment> listMsgViewPager=new ArrayList<Fragment>();
			final List<RadioButton> listRadioButton=new ArrayList<RadioButton>();
			// Clears the bar first, then adds one radio button per entry in getBars.
			holder.bars_group.removeAllViews();
			RadioButton rb = null;
			LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT);
			for(int i=0; i<fragMain.getBars().size(); i++){
				rb = (RadioButton) inflater.inflate(R.layout.nav_radiogroup_item, null);
				// Radio ids are set to 0..n-1 to match page indices, so onCheckedChanged can pass
				// the checked id straight to setCurrentItem.
				rb.setId(i);
				rb.setText((CharSequence) fragMain.getBars().get(i));
				rb.setLayoutParams(param);
				if(i==0){
					rb.setChecked(true);
				}
				holder.bars_group.addView(rb);
				listRadioButton.add(i, rb);
			}
			// Tab taps switch the page. Swipes check the matching tab in onPageSelected, and the
			// resulting check event sets that same page again.
			holder.bars_group.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
				@Override
				public void onCheckedChanged(RadioGroup group, int checkedId) {
					holder.viewpagerMessage.setCurrentItem(checkedId);
				}
			});
			holder.message_nav_bars_group.setVisibility(View.VISIBLE);
			listMsgViewPager.clear();
			// Creates one ManyLayoutFragment per bar entry, so tabs and pages have equal counts
			// and share indices.
			for(int i=0; i<fragMain.getBars().size(); i++){
				ManyLayoutFragment frag = new ManyLayoutFragment();
				listMsgViewPager.add(frag);
			}
			holder.viewpagerMessage.setAdapter(new ViewPagerFragmentPagerAdapter(fm, listMsgViewPager, null));
			holder.viewpagerMessage.setVisibility(View.VISIBLE);
			holder.viewpagerMessage.addOnPageChangeListener(new ViewPager.OnPageChangeListener(){
				@Override
				public void onPageSelected(int position) {
					listRadioButton.get(position).setChecked(true);
					// Scrolls the bar so the selected tab's centre sits mid-screen. For example, a
					// tab 200 wide at left 600 on a 1080-wide window gives i2 = 100 + 600 - 540 =
					// 160.
					int itemWidth = listRadioButton.get(position).getMeasuredWidth();
					int itemLeft = listRadioButton.get(position).getLeft();
					int windowWidth = SetWindow.getWindowsWidth((Activity) mContext);
					int center = windowWidth / 2;
					i2 = itemWidth / 2 + itemLeft - center;
					holder.message_nav_bars_group.scrollTo(i2, 0);
				}
				@Override
				public void onPageScrolled(int arg0, float arg1, int arg2) {
				}
				@Override
				public void onPageScrollStateChanged(int arg0) {
				}
			});
		}
		return convertView;
	}
	 
	
	// Tips: 保存图片到本地
	private void isCityPicChange(List<City> citys){
		// Looks up each city's stored picture by the city id as text. An empty or literal "null"
		// record is saved fresh. A different stored value has its cached file deleted and its
		// record updated. An equal value is left alone.
		int len = citys.size();
		ImageService imageService = ImageService.getInstance(mContext);
		for(int i=0; i<len; i++){
			City city = citys.get(i);
			String cityPic = imageService.findPicById(city.getCity()+"");
			if(TextUtils.isEmpty(cityPic) || TextUtils.equals(cityPic, "null")){
				imageService.save(city.getCity()+"",city.getCityPic());
				
			}else if(!TextUtils.isEmpty(cityPic) && !TextUtils.equals(cityPic,city.getCityPic())){
				FileUtil.deleteFileByName(FileUtil.getCacheFile(cityPic));
				imageService.update(city.getCity() + "", city.getCityPic());
			}
		}
	}

	
	/** 开启轮播 */
	private void startPageAnimation() {
		// Cancelling the previous timer first keeps at most one carousel timer running for this
		// adapter.
		if (timer != null) {
			timer.cancel();
		}
		timer = new Timer();
		// The first tick comes after 4000 ms, then one every 3000 ms. run executes on the timer's
		// own thread, so it only posts a message and leaves all view changes to the handler.
		timer.schedule(new TimerTask() {
			@Override
			public void run() {
				handler.sendEmptyMessage(0);
			}
		}, 4000, 3000);
	}
	/**
	 * 设置当前位置指示圆点
	 * @param holder
	 * @param position
	 */
	private void setDotShow(ViewHolder holder,int position) {
		// Only indices 0 to 4 are handled, each giving exactly one dot the focus drawable. Any
		// other index leaves the dots as they were.
		switch(position){
		case 0:
			holder.dot_1.setBackgroundResource(R.drawable.start_focus_new);
			holder.dot_2.setBackgroundResource(R.drawable.start_nofocus_new);
			holder.dot_3.setBackgroundResource(R.drawable.start_nofocus_new);
			holder.dot_4.setBackgroundResource(R.drawable.start_nofocus_new);
			holder.dot_5.setBackgroundResource(R.drawable.start_nofocus_new);
			break;
		case 1:
			holder.dot_1.setBackgroundResource(R.drawable.start_nofocus_new);
			holder.dot_2.setBackgroundResource(R.drawable.start_focus_new);
			holder.dot_3.setBackgroundResource(R.drawable.start_nofocus_new);
			holder.dot_4.setBackgroundResource(R.drawable.start_nofocus_new);
			holder.dot_5.setBackgroundResource(R.drawable.start_nofocus_new);
			break;
		case 2:
			holder.dot_1.setBackgroundResource(R.drawable.start_nofocus_new);
			holder.dot_2.setBackgroundResource(R.drawable.start_nofocus_new);
			holder.dot_3.setBackgroundResource(R.drawable.start_focus_new);
			holder.dot_4.setBackgroundResource(R.drawable.start_nofocus_new);
			holder.dot_5.setBackgroundResource(R.drawable.start_nofocus_new);
			break;
		case 3:
			holder.dot_1.setBackgroundResource(R.drawable.start_nofocus_new);
			holder.dot_2.setBackgroundResource(R.drawable.start_nofocus_new);
			holder.dot_3.setBackgroundResource(R.drawable.start_nofocus_new);
			holder.dot_4.setBackgroundResource(R.drawable.start_focus_new);
			holder.dot_5.setBackgroundResource(R.drawable.start_nofocus_new);
			break;
		case 4:
			holder.dot_1.setBackgroundResource(R.drawable.start_nofocus_new);
			holder.dot_2.setBackgroundResource(R.drawable.start_nofocus_new);
			holder.dot_3.setBackgroundResource(R.drawable.start_nofocus_new);
			holder.dot_4.setBackgroundResource(R.drawable.start_nofocus_new);
			holder.dot_5.setBackgroundResource(R.drawable.start_focus_new);
			break;
		}
	}
	/**
	 * 设置标志点的显示状态
	 * @param holder
	 * @param size
	 */
	private void setDotVisibility(ViewHolder holder, int size) {
		// Sizes 1 to 5 are handled: a single image hides every dot, and n images show the first n
		// dots. Any other size leaves the layout's own visibility unchanged.
		switch(size){
		case 1:
			holder.dot_1.setVisibility(View.GONE);
			holder.dot_2.setVisibility(View.GONE);
			holder.dot_3.setVisibility(View.GONE);
			holder.dot_4.setVisibility(View.GONE);
			holder.dot_5.setVisibility(View.GONE);
			break;
		case 2:
			holder.dot_1.setVisibility(View.VISIBLE);
			holder.dot_2.setVisibility(View.VISIBLE);
			holder.dot_3.setVisibility(View.GONE);
			holder.dot_4.setVisibility(View.GONE);
			holder.dot_5.setVisibility(View.GONE);
			break;
		case 3:
			holder.dot_1.setVisibility(View.VISIBLE);
			holder.dot_2.setVisibility(View.VISIBLE);
			holder.dot_3.setVisibility(View.VISIBLE);
			holder.dot_4.setVisibility(View.GONE);
			holder.dot_5.setVisibility(View.GONE);
			break;
		case 4:
			holder.dot_1.setVisibility(View.VISIBLE);
			holder.dot_2.setVisibility(View.VISIBLE);
			holder.dot_3.setVisibility(View.VISIBLE);
			holder.dot_4.setVisibility(View.VISIBLE);
			holder.dot_5.setVisibility(View.GONE);
			break;
		case 5:
			holder.dot_1.setVisibility(View.VISIBLE);
			holder.dot_2.setVisibility(View.VISIBLE);
			holder.dot_3.setVisibility(View.VISIBLE);
			holder.dot_4.setVisibility(View.VISIBLE);
			holder.dot_5.setVisibility(View.VISIBLE);
			break;
		}
	}
	

	/**
	 * Holds the widgets of one row; only the fields for that row's type are filled in.
	 */
	class ViewHolder {
		List<ImageView> vpImgs;
		TouTiaoViewPagerAdapter vpAdapter;
		ViewPager viewpager_tiyu;// 图文比赛的轮播图
		View dot_1,dot_2,dot_3,dot_4,dot_5;// 导航点
		// 目的地GridView
		MeasureGridView cityGridView;
		TextView city_more;
		HorizontalScrollView message_nav_bars_group;
		RadioGroup bars_group;
		ViewPagerFixed viewpagerMessage;
	}
}
