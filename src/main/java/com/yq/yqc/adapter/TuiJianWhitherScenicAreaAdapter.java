/*
 * Binds a list of scenic-area entries into rows of the fragment_whither_item layout, and opens
 * ScenicAreaHomeActivity when a row is tapped. Each row gets a cover image loaded by xUtils
 * BitmapUtils, a name, spot and footprint counts, and a headline badge. In city mode a row also
 * gets a distance label with an arrow rotated toward the venue, using the user's coordinates read
 * from shared preferences. getView fills a cached ViewHolder, sets margins that depend on which
 * counts are shown, and attaches a click listener that calls setJump with the bound item. The
 * inner child adapter reuses the same ViewHolder to bind shop items to an image and a name,
 * preferring the short name.
 */
package com.yq.yqc.adapter;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.bitmap.BitmapDisplayConfig;
import com.lidroid.xutils.bitmap.callback.BitmapLoadFrom;
import com.lidroid.xutils.bitmap.callback.DefaultBitmapLoadCallBack;
import com.yq.chat.ChatApplication;
import com.yq.yqc.R;
import com.yq.yqc.activity.ScenicAreaHomeActivity;
import com.yq.yqc.bean.ScenicHomeBean;
import com.yq.yqc.bean.TuiJianBean_N;
import com.yq.yqc.bean.TuiJianWhitherBean;
import com.yq.yqc.net.HttpUrl;
import com.yq.yqc.utils.Base64Util;
import com.yq.yqc.utils.OrientationUtli;
import com.yq.yqc.utils.StringUtil;
import com.yq.yqc.view.MeasureGridView;

import java.util.List;
import java.util.Map;

public class TuiJianWhitherScenicAreaAdapter extends BaseAdapter {
	/**
	 * getCount and getItem read this list directly, so it must be non-null while the adapter is
	 * attached to a view.
	 */
	private List<TuiJianWhitherBean.WhitherScenicArea> mWhitherScenicArea;
	private Context context = null;
	// 照片集合
	List<Map<String, ScenicHomeBean.ShopPicList>> imgList = null;
	/**
	 * Supplies the user's stored "coordX"/"coordY" used to compute the arrow bearing in getView.
	 */
	private SharedPreferences shared = null;
	private BitmapUtils bitmapUtils = null;
	private int maxViewNum = 999999;
	private boolean scrollState = false;
	Drawable drawable;
	/**
	 * When false, the distance tag is always hidden, and distance does not affect the spot-count
	 * margin.
	 */
	private boolean isCity;
	/**
	 * Forwarded unchanged as the "cityId" extra in setJump.
	 */
	private String cityId;// 城市id

	public TuiJianWhitherScenicAreaAdapter(
			List<TuiJianWhitherBean.WhitherScenicArea> mWhitherScenicArea,
			Context mContext, boolean isCity, String cityId) {
		this.mWhitherScenicArea = mWhitherScenicArea;
		this.context = mContext;
		this.isCity = isCity;
		this.cityId = cityId;
		shared = ChatApplication.getUserBInfoShared();
		bitmapUtils = new BitmapUtils(mContext);
		drawable = context.getResources().getDrawable(R.drawable.scenic_icon_long);
	}

	public void setScrollState(boolean scrollState) {
		this.scrollState = scrollState;
	}

	public List<TuiJianWhitherBean.WhitherScenicArea> getmWhitherScenicArea() {
		return mWhitherScenicArea;
	}

	/**
	 * Only swaps the reference; the list is not copied, and the caller must notify the adapter for
	 * rows to redraw.
	 */
	public void setmWhitherScenicArea(
			List<TuiJianWhitherBean.WhitherScenicArea> mWhitherScenicArea) {
		this.mWhitherScenicArea = mWhitherScenicArea;
	}

	@Override
	public int getCount() {
		return mWhitherScenicArea.size();
	}

	@Override
	public Object getItem(int position) {
		return mWhitherScenicArea.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final ViewHolder vh;
		// A new row inflates the layout once and caches every child view in the holder through
		// setTag, so recycled rows skip findViewById.
		if (convertView == null) {
			vh = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.fragment_whither_item, null);
			
			vh.div_top = convertView.findViewById(R.id.div_top);
			vh.scenic_cover = (ImageView) convertView.findViewById(R.id.scenic_cover);
			vh.scenic_name = (TextView) convertView.findViewById(R.id.scenic_name);
			vh.scenic_total = (TextView) convertView.findViewById(R.id.scenic_total);
			vh.scenic_foot = (TextView) convertView.findViewById(R.id.scenic_foot);
			vh.scenic_direction = (TextView) convertView.findViewById(R.id.scenic_direction);
			vh.whither_direction = (ImageView) convertView.findViewById(R.id.whither_direction);
			vh.scenic_headline = (ImageView) convertView.findViewById(R.id.scenic_headline);
			vh.scenic_viewnum = (TextView) convertView.findViewById(R.id.scenic_viewnum);
			vh.whither_viewnum = (ImageView) convertView.findViewById(R.id.whither_viewnum);
			vh.scenic_direction_tag = (LinearLayout) convertView.findViewById(R.id.scenic_direction_tag);
			vh.whither_scenic_info = (TextView) convertView.findViewById(R.id.whither_scenic_info);
			vh.whither_tag1 = (TextView) convertView.findViewById(R.id.whither_tag1);
			vh.whither_tag2 = (TextView) convertView.findViewById(R.id.whither_tag2);
			vh.whither_tag3 = (TextView) convertView.findViewById(R.id.whither_tag3);
			vh.scenic_icon_group = (LinearLayout) convertView.findViewById(R.id.scenic_icon_group);
			vh.scenic_icon = (ImageView) convertView.findViewById(R.id.scenic_icon);
			vh.scenic_gridview = (MeasureGridView) convertView.findViewById(R.id.scenic_gridview);
			convertView.setTag(vh);
		} else {
			vh = (ViewHolder) convertView.getTag();
		}
		final TuiJianWhitherBean.WhitherScenicArea mScenicArea = (TuiJianWhitherBean.WhitherScenicArea) getItem(position);

		// Only the first row shows the top divider; the else branch is needed because recycled
		// rows may carry the first row's visible state.
		if (position == 0) {
			vh.div_top.setVisibility(View.VISIBLE);
		} else {
			vh.div_top.setVisibility(View.GONE);
		}
		
		
		// The literal string "null" counts as a missing picture; backslashes are removed from the
		// path before it is joined with PIC_TEST and the PIC_SIZE_720 suffix.
		if (!TextUtils.isEmpty(mScenicArea.getShopPic())
				&& !TextUtils.equals(mScenicArea.getShopPic(), "null")) {
			// Defaults are set again on each bind because this single BitmapUtils instance is
			// shared by all rows.
			bitmapUtils.configDefaultLoadingImage(R.drawable.city_pic_no);
			bitmapUtils.configDefaultLoadFailedImage(R.drawable.city_pic_no);

			bitmapUtils.display(
					vh.scenic_cover,
					HttpUrl.PIC_TEST
							+ mScenicArea.getShopPic().replace("\\", "")
							+ HttpUrl.PIC_SIZE_720,
					new DefaultBitmapLoadCallBack<View>() {

			            @Override
			            public void onLoadCompleted(View container, String uri,
			                    Bitmap bitmap, BitmapDisplayConfig config,
			                    BitmapLoadFrom from) {
			            	// Fades the loaded bitmap into the cover over 600 ms instead of
			            	// swapping it instantly.
			            	Base64Util.setImageViewTransition(vh.scenic_cover,
			                        bitmap, 600);
			            }

			            @Override
			            public void onLoadFailed(View container, String uri, Drawable drawable) {
			            	
			            	// A failed load ends on scenic_pic_no, not the city_pic_no failure
			            	// image configured above.
			            	vh.scenic_cover.setImageResource(R.drawable.scenic_pic_no);
			            }
			        });
		} else {
			vh.scenic_cover.setImageResource(R.drawable.scenic_pic_no);
		}
		
		
		if (!TextUtils.isEmpty(mScenicArea.getShopName())
				&& !TextUtils.equals(mScenicArea.getShopName(), "null")) {
			vh.scenic_name.setText(mScenicArea.getShopName());
			vh.scenic_name.setVisibility(View.VISIBLE);
		} else {
			vh.scenic_name.setVisibility(View.GONE);
		}
		
		
		// A count of "0" hides the label, as do empty and "null" values.
		if (!TextUtils.isEmpty(mScenicArea.getScenicSpotNum())
				&& !TextUtils.equals(mScenicArea.getScenicSpotNum(), "null")
				&& !TextUtils.equals(mScenicArea.getScenicSpotNum(), "0")) {
			vh.scenic_total.setText(mScenicArea.getScenicSpotNum());
			vh.scenic_total.setVisibility(View.VISIBLE);
		} else {
			vh.scenic_total.setVisibility(View.GONE);
		}
		
		if (!TextUtils.isEmpty(mScenicArea.getFootprintNum())
				&& !TextUtils.equals(mScenicArea.getFootprintNum(), "null")&& !TextUtils.equals(mScenicArea.getFootprintNum(), "0")) {
			vh.scenic_foot.setText(mScenicArea.getFootprintNum());
			vh.scenic_foot.setVisibility(View.VISIBLE);
		} else {
			vh.scenic_foot.setVisibility(View.GONE);
		}
		
		// 头条
		if (TextUtils.equals(mScenicArea.getIsCHeadlines(), "1")) {
			vh.scenic_headline.setVisibility(View.VISIBLE);
		} else {
			vh.scenic_headline.setVisibility(View.GONE);
		}
		

		// 距离
		if (!TextUtils.isEmpty(mScenicArea.getDistance())
				&& !TextUtils.equals(mScenicArea.getDistance(), "null")&&isCity) {
			// The distance string is formatted by StringUtil.getDistance with an empty first
			// argument.
			vh.scenic_direction.setText(StringUtil.getDistance("",mScenicArea.getDistance()));
			// -1 marks "no bearing": a null CoordX, or any exception while splitting or parsing,
			// leaves it at -1 and the arrow is cleared below.
			float de = -1;
			if (mScenicArea.getCoordX() != null) {
				try {
					// Only the part before the first comma of each coordinate is parsed, so
					// "120.1,30.2" gives 120.1. If the preferences lack "coordX" or "coordY", the
					// venue's own value is used as the default for that key.
					de = (float) OrientationUtli.gps2d(Double.valueOf(shared.getString(
									"coordX", mScenicArea.getCoordX().split(",")[0])),
							Double.valueOf(shared.getString("coordY",mScenicArea.getCoordY().split(",")[0])),
							Double.valueOf(mScenicArea.getCoordX().split(",")[0]),
							Double.valueOf(mScenicArea.getCoordY().split(",")[0]));
				} catch (Exception e) {
				}
			}
			if(de != -1){
				// Rotates from 0 to de degrees about the view's centre; setFillAfter keeps the
				// arrow at the final angle after the 600 ms run.
				final RotateAnimation animation = new RotateAnimation(0, de,
						Animation.RELATIVE_TO_SELF, 0.5f,
						Animation.RELATIVE_TO_SELF, 0.5f);
				animation.setDuration(600);// 设置动画持续时间
				animation.setFillAfter(true);
				vh.whither_direction.setAnimation(animation);
				animation.startNow();
			} else {
				// Clearing is needed so a recycled row does not keep the previous row's arrow
				// angle.
				vh.whither_direction.clearAnimation();
			}
			vh.scenic_direction_tag.setVisibility(View.VISIBLE);
		} else {
			vh.scenic_direction_tag.setVisibility(View.GONE);
		}
		
        //改变margin值
        if ((!TextUtils.isEmpty(mScenicArea.getFootprintNum())
                && !TextUtils.equals(mScenicArea.getFootprintNum(), "null")&& !TextUtils.equals(mScenicArea.getFootprintNum(), "0"))
                ||
                (!TextUtils.isEmpty(mScenicArea.getDistance()) && !TextUtils.equals(mScenicArea.getDistance(), "null")&& !TextUtils.equals(mScenicArea.getDistance(), "0"))&&isCity
        ){
            // Because && binds tighter than ||, isCity limits only the distance test. For example,
            // footprint "5" with isCity false still gives scenic_total a 16px right margin, while
            // footprint "0" with distance "0" gives no margin.
            LinearLayout.LayoutParams linPar = (LinearLayout.LayoutParams) vh.scenic_total.getLayoutParams();
            linPar.setMargins(0, 0, (int)context.getResources().getDimension(R.dimen.dimen_16px), 0);
        }else {
            LinearLayout.LayoutParams linPar = (LinearLayout.LayoutParams) vh.scenic_total.getLayoutParams();
            linPar.setMargins(0, 0, 0, 0);
        }
        if (!TextUtils.isEmpty(mScenicArea.getDistance()) && !TextUtils.equals(mScenicArea.getDistance(), "null")){
            // The footprint label gets a right margin whenever a distance value exists, even
            // outside city mode, where the distance tag itself is hidden.
            LinearLayout.LayoutParams linPar = (LinearLayout.LayoutParams) vh.scenic_foot.getLayoutParams();
            linPar.setMargins(0, 0, (int)context.getResources().getDimension(R.dimen.dimen_16px), 0);
        }else {
            LinearLayout.LayoutParams linPar = (LinearLayout.LayoutParams) vh.scenic_foot.getLayoutParams();
            linPar.setMargins(0, 0, 0, 0);
        }
		// The group hides only when all three values are empty; a "null" string counts as present
		// and keeps it visible.
		if (TextUtils.isEmpty(mScenicArea.getCountSport())
				&& TextUtils.isEmpty(mScenicArea.getFootprintNum())
				&& TextUtils.isEmpty(mScenicArea.getDistance())) {
			vh.scenic_icon_group.setVisibility(View.GONE);
		} else {
			vh.scenic_icon_group.setVisibility(View.VISIBLE);
		}
		// The listener is replaced on every bind so a recycled row opens the item now shown at
		// this position.
		convertView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				setJump(position, mScenicArea);
			}
		});
		return convertView;
	}

	/**
	 * 跳转
	 */
	private void setJump(int position,
			TuiJianWhitherBean.WhitherScenicArea mScenicArea) {
		// FLAG_ACTIVITY_NEW_TASK lets startActivity work even when the stored context is not an
		// Activity.
		Intent intent = new Intent(context, ScenicAreaHomeActivity.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.putExtra("bId", mScenicArea.getbId());
		intent.putExtra("shopName", mScenicArea.getShopName());
		intent.putExtra("sourceType", "1");
		intent.putExtra("cityId", cityId);
		context.startActivity(intent);
	}

	/**
	 * Shared by both adapters: the outer rows use most fields, while the child rows fill only
	 * scenic_image and scenic_name.
	 */
	class ViewHolder {
		View div_top;// top线
		ImageView scenic_cover;// 景点封面
		TextView scenic_name;// 景点名称
		TextView scenic_total;// 景点数量
		TextView scenic_foot;// 足迹数量
		TextView scenic_direction;// 距离
		ImageView whither_direction;// 指北针
		ImageView scenic_headline;// 头条标记
		TextView scenic_viewnum;// 浏览量
		ImageView whither_viewnum;// 浏览图标
		LinearLayout scenic_direction_tag;// 距离标记值

		TextView whither_scenic_info;// 描述信息+描述标签
		TextView whither_tag1;
		TextView whither_tag2;
		TextView whither_tag3;

		LinearLayout scenic_icon_group;// 景区图标组
		ImageView scenic_icon;// 景区图标
		MeasureGridView scenic_gridview;// 景区标签
		ImageView scenic_image;

		boolean scenic_icon_img = false;

	}

	/**
	 * Non-static inner class, so creating it needs an outer adapter instance; it inflates its own
	 * layout and owns its own BitmapUtils.
	 */
	public class TuiJianScenicChildAdapter extends BaseAdapter {
		private List<TuiJianBean_N.ShopListItem> shopListItem = null;
		private Context mContext = null;
		private BitmapUtils mBitmapUtils = null;
		private ViewHolder vh = null;

		public TuiJianScenicChildAdapter(
				List<TuiJianBean_N.ShopListItem> shopListItem, Context mContext) {
			this.shopListItem = shopListItem;
			this.mContext = mContext;
			mBitmapUtils = new BitmapUtils(mContext);
		}

		@Override
		public int getCount() {
			return shopListItem.size();
		}

		@Override
		public Object getItem(int position) {
			return shopListItem.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				vh = new ViewHolder();
				convertView = LayoutInflater.from(mContext).inflate(
						R.layout.tuijian_scenic_item_item, null);
				vh.scenic_image = (ImageView) convertView
						.findViewById(R.id.scenic_image);
				vh.scenic_name = (TextView) convertView
						.findViewById(R.id.scenic_name);
				convertView.setTag(vh);
			} else {
				vh = (ViewHolder) convertView.getTag();
			}
			TuiJianBean_N.ShopListItem shopListItem = (TuiJianBean_N.ShopListItem) getItem(position);

			if (!TextUtils.isEmpty(shopListItem.getShopPic())
					&& !TextUtils.equals(shopListItem.getShopPic(), "")) {
				// Child images use the smaller PIC_SIZE_180 suffix, and the path is used without
				// stripping backslashes.
				String uri = HttpUrl.PIC_TEST + shopListItem.getShopPic()
						+ HttpUrl.PIC_SIZE_180;
				mBitmapUtils.configDefaultLoadingImage(R.drawable.city_pic_no);
				mBitmapUtils.configDefaultLoadFailedImage(R.drawable.city_pic_no);
				mBitmapUtils.display(vh.scenic_image, uri);

			} else {
				vh.scenic_image.setImageResource(R.drawable.scenic_image_no);
			}
			// The short name is shown first; if it is null, blank after trimming, or "null", the
			// full shop name replaces it, and a null shop name leaves the text empty.
			vh.scenic_name.setText(shopListItem.getShortName() == null ? ""
					: shopListItem.getShortName());
			if (TextUtils.isEmpty(vh.scenic_name.getText().toString().trim())
					|| TextUtils.equals(vh.scenic_name.getText().toString()
							.trim(), "null")) {
				vh.scenic_name.setText(shopListItem.getShopName() == null ? ""
						: shopListItem.getShopName());
			}
			return convertView;
		}

	}

}
