/*
 * Binds scenic area rows: a cover image, a name, spot and footprint counts, a headline badge and,
 * when the adapter was built with isCity true, a distance text plus an arrow turned toward the
 * area from coordinates stored in the user info preferences. A field that is empty or the text
 * "null" (and for the counts also "0") is hidden, and the right margins of the count texts depend
 * on which of the following items will show. Tapping a row opens ScenicAreaHomeActivity for that
 * area. A nested adapter lists shops near an area and reuses the outer ViewHolder type.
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

public class CollectScenicAreaAdapter extends BaseAdapter {

	/**
	 * The rows to show; must be non-null since getCount and getItem use it directly.
	 */
	private List<TuiJianWhitherBean.WhitherScenicArea> mWhitherScenicArea;
	private Context context = null;
	List<Map<String, ScenicHomeBean.ShopPicList>> imgList = null;
	private SharedPreferences shared = null;
	private BitmapUtils bitmapUtils = null;

	Drawable drawable;

	public CollectScenicAreaAdapter(List<TuiJianWhitherBean.WhitherScenicArea> mWhitherScenicArea, Context mContext,
	                                boolean isCity) {
		super();
		this.mWhitherScenicArea = mWhitherScenicArea;
		this.context = mContext;
		this.isCity = isCity;

		// Preferences holding the user's coordX and coordY, read on each bind to compute the arrow
		// bearing.
		shared = ChatApplication.getUserBInfoShared();
		bitmapUtils = new BitmapUtils(mContext);
		// 定位标签通用
		drawable = context.getResources().getDrawable(R.drawable.scenic_icon_long);

	}

	private int maxViewNum = 999999;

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

		if (convertView == null) {
			vh = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.fragment_whither_item, null);

			vh.div_top = convertView.findViewById(R.id.div_top);// 头部横线
			vh.scenic_cover = (ImageView) convertView.findViewById(R.id.scenic_cover);// 景区封面图片
			vh.scenic_name = (TextView) convertView.findViewById(R.id.scenic_name);// 景区名称
			vh.scenic_total = (TextView) convertView.findViewById(R.id.scenic_total);// 景区周边工作室
			vh.scenic_foot = (TextView) convertView.findViewById(R.id.scenic_foot);// 足踪记载
			vh.scenic_direction = (TextView) convertView.findViewById(R.id.scenic_direction);// 景区距离
			vh.whither_direction = (ImageView) convertView.findViewById(R.id.whither_direction);// 定位标性号
			vh.scenic_headline = (ImageView) convertView.findViewById(R.id.scenic_headline);// 推荐

			vh.scenic_viewnum = (TextView) convertView.findViewById(R.id.scenic_viewnum);// 浏览次数
			vh.whither_viewnum = (ImageView) convertView.findViewById(R.id.whither_viewnum);// 浏览次数

			vh.scenic_direction_tag = (LinearLayout) convertView.findViewById(R.id.scenic_direction_tag);// 定位标签
			vh.whither_scenic_info = (TextView) convertView.findViewById(R.id.whither_scenic_info);// 推荐的文字 如：最···
			vh.whither_tag1 = (TextView) convertView.findViewById(R.id.whither_tag1);// 第1个标签
			vh.whither_tag2 = (TextView) convertView.findViewById(R.id.whither_tag2);// 第2个标签
			vh.whither_tag3 = (TextView) convertView.findViewById(R.id.whither_tag3);// 第3个标签

			vh.scenic_icon_group = (LinearLayout) convertView.findViewById(R.id.scenic_icon_group);// 统计布局
			vh.scenic_icon = (ImageView) convertView.findViewById(R.id.scenic_icon);// 统计图标
			vh.scenic_gridview = (MeasureGridView) convertView.findViewById(R.id.scenic_gridview);// 周边工作室

			convertView.setTag(vh);
		} else {
			vh = (ViewHolder) convertView.getTag();
		}

		final TuiJianWhitherBean.WhitherScenicArea mScenicArea = (TuiJianWhitherBean.WhitherScenicArea) getItem(position);

		// The top divider shows only above the first row.
		if (position == 0) {
			vh.div_top.setVisibility(View.VISIBLE);
		} else {
			vh.div_top.setVisibility(View.GONE);
		}

		if (!TextUtils.isEmpty(mScenicArea.getShopPic())
				&& !TextUtils.equals(mScenicArea.getShopPic(), "null")) {

			bitmapUtils.configDefaultLoadingImage(R.drawable.city_pic_no);
			bitmapUtils.configDefaultLoadFailedImage(R.drawable.city_pic_no);
			// Covers use the PIC_SIZE_720 variant; on success the bitmap is handed to
			// Base64Util.setImageViewTransition with 600, and on failure the scenic_pic_no
			// placeholder replaces the city_pic_no one set just above.
			bitmapUtils.display(vh.scenic_cover, HttpUrl.PIC_TEST + mScenicArea.getShopPic().replace("\\", "")
					+ HttpUrl.PIC_SIZE_720, new DefaultBitmapLoadCallBack<View>() {

				@Override
				public void onLoadCompleted(View container, String uri, Bitmap bitmap,
				                            BitmapDisplayConfig config, BitmapLoadFrom from) {
					Base64Util.setImageViewTransition(vh.scenic_cover, bitmap, 600);
				}

				@Override
				public void onLoadFailed(View container, String uri, Drawable drawable) {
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

		// A spot count of "0" hides the text just as an empty one does, e.g. "0" hides it and "5"
		// shows "5".
		if (TextUtils.isEmpty(mScenicArea.getScenicSpotNum())
				|| TextUtils.equals(mScenicArea.getScenicSpotNum(), "null")
				|| TextUtils.equals(mScenicArea.getScenicSpotNum(), "0")) {
			vh.scenic_total.setVisibility(View.GONE);
		} else {
			vh.scenic_total.setText(mScenicArea.getScenicSpotNum());
			vh.scenic_total.setVisibility(View.VISIBLE);
		}

		if (TextUtils.isEmpty(mScenicArea.getFootprintNum())
				|| TextUtils.equals(mScenicArea.getFootprintNum(), "null")
				|| TextUtils.equals(mScenicArea.getFootprintNum(), "0")) {
			vh.scenic_foot.setVisibility(View.GONE);
		} else {
			vh.scenic_foot.setText(mScenicArea.getFootprintNum());
			vh.scenic_foot.setVisibility(View.VISIBLE);
		}

		if (TextUtils.equals(mScenicArea.getIsCHeadlines(), "1")) {
			vh.scenic_headline.setVisibility(View.VISIBLE);
		} else if (TextUtils.equals(mScenicArea.getIsCHeadlines(), "0")) {
			vh.scenic_headline.setVisibility(View.GONE);
		}

		// The distance tag shows only when a distance is present and isCity is true; otherwise the
		// whole tag, arrow included, is hidden.
		if (!TextUtils.isEmpty(mScenicArea.getDistance()) && !TextUtils.equals(mScenicArea.getDistance(), "null")
				&& isCity) {

			vh.scenic_direction.setText(StringUtil.getDistance("", mScenicArea.getDistance()));

			// -1 marks that no bearing could be computed.
			float de = -1;
			if (mScenicArea.getCoordX() != null) {
				try {
					// Each coordinate takes the part before the first comma, e.g. "120.1,30.2"
					// gives 120.1. The user's stored coordX and coordY fall back to the area's own
					// values when absent. Any parsing failure, or a null coordY, is caught and
					// leaves de at -1.
					de = (float) OrientationUtli.gps2d(Double.valueOf(shared.getString("coordX", mScenicArea.getCoordX().split(",")[0])), Double
							.valueOf(shared.getString("coordY", mScenicArea.getCoordY().split(",")[0])), Double
							.valueOf(mScenicArea.getCoordX().split(",")[0]), Double.valueOf(mScenicArea
							.getCoordY().split(",")[0]));
				} catch (Exception e) {
				}
			}
			if (de != -1) {
				// The arrow rotates about its centre from 0 to de degrees over 600 ms and
				// fillAfter holds the final angle, e.g. de = 90 leaves it turned a quarter turn
				// clockwise.
				RotateAnimation animation = new RotateAnimation(0, de, Animation.RELATIVE_TO_SELF, 0.5f,
						Animation.RELATIVE_TO_SELF, 0.5f);
				animation.setDuration(600);
				animation.setFillAfter(true);
				vh.whither_direction.setAnimation(animation);
				animation.startNow();
			} else {
				// Clearing matters for recycled rows, which would otherwise keep the previous
				// area's arrow angle.
				vh.whither_direction.clearAnimation();
			}

			vh.scenic_direction_tag.setVisibility(View.VISIBLE);
		} else {
			vh.scenic_direction_tag.setVisibility(View.GONE);
		}

		// scenic_total loses its right margin when nothing visible follows it: the footprint count
		// is absent or "0", and either the distance is absent or "0" or isCity is false. Otherwise
		// it gets dimen_16px of spacing.
		if ((TextUtils.isEmpty(mScenicArea.getFootprintNum())
				|| TextUtils.equals(mScenicArea.getFootprintNum(), "null") || TextUtils.equals(
				mScenicArea.getFootprintNum(), "0"))
				&& ((TextUtils.isEmpty(mScenicArea.getDistance()) || TextUtils.equals(mScenicArea.getDistance(), "null")
				|| TextUtils.equals(mScenicArea.getDistance(), "0")) || !isCity)) {
			ViewGroup.LayoutParams par = vh.scenic_total.getLayoutParams();
			// The cast requires scenic_total's parent in the layout to be a LinearLayout;
			// otherwise it throws ClassCastException.
			LinearLayout.LayoutParams linPar = (LinearLayout.LayoutParams) par;
			// Margins are changed on the existing params object; both branches set all four
			// values, so a recycled row never keeps the other branch's margin.
			linPar.setMargins(0, 0, 0, 0);
		} else {
			ViewGroup.LayoutParams par = vh.scenic_total.getLayoutParams();
			LinearLayout.LayoutParams linPar = (LinearLayout.LayoutParams) par;
			linPar.setMargins(0, 0, (int) context.getResources().getDimension(R.dimen.dimen_16px), 0);
		}

		// scenic_foot's margin depends only on the distance text, not on isCity.
		if (TextUtils.isEmpty(mScenicArea.getDistance()) || TextUtils.equals(mScenicArea.getDistance(), "null")) {
			ViewGroup.LayoutParams par = vh.scenic_foot.getLayoutParams();
			LinearLayout.LayoutParams linPar = (LinearLayout.LayoutParams) par;
			linPar.setMargins(0, 0, 0, 0);
		} else {
			ViewGroup.LayoutParams par = vh.scenic_foot.getLayoutParams();
			LinearLayout.LayoutParams linPar = (LinearLayout.LayoutParams) par;
			linPar.setMargins(0, 0, (int) context.getResources().getDimension(R.dimen.dimen_16px), 0);
		}

		// The statistics group hides only when the sport count, footprint count and distance are
		// all null or empty; a value of "null" or "0" still keeps it visible.
		if (TextUtils.isEmpty(mScenicArea.getCountSport()) && TextUtils.isEmpty(mScenicArea.getFootprintNum())
				&& TextUtils.isEmpty(mScenicArea.getDistance())) {
			vh.scenic_icon_group.setVisibility(View.GONE);
		} else {
			vh.scenic_icon_group.setVisibility(View.VISIBLE);
		}

		// A new listener is set on each bind so it captures this row's position and item rather
		// than those of the view's earlier use.
		convertView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				setJump(position, mScenicArea);
			}
		});
		return convertView;
	}

	/**
	 * Fixed at construction; gates the distance tag and the scenic_total margin.
	 */
	private boolean isCity;

	/**
	 * 跳转景区页面
	 */
	private void setJump(final int position, final TuiJianWhitherBean.WhitherScenicArea mScenicArea) {
		// 跳转景区首页
		Intent intent = new Intent(context, ScenicAreaHomeActivity.class);
		intent.putExtra("bId", mScenicArea.getbId());
		intent.putExtra("shopName", mScenicArea.getShopName());
		// sourceType is always "1" from this list.
		intent.putExtra("sourceType", "1");

		context.startActivity(intent);

	}

	/**
	 * Shared by both adapters here: the outer getView looks up most fields, while
	 * TuiJianScenicChildAdapter sets only scenic_image and scenic_name.
	 */
	class ViewHolder {
		ImageView scenic_cover;// 封面
		TextView scenic_name;// 景区名称
		TextView scenic_total;// 景区周边工作室
		TextView scenic_foot;// 足踪记载
		TextView scenic_direction;// 景区距离
		ImageView whither_direction;// 定位标性号
		ImageView scenic_headline;// 推荐

		TextView scenic_viewnum;// 浏览次数
		ImageView whither_viewnum;// 浏览次数

		LinearLayout scenic_direction_tag;// 定位标签
		TextView whither_scenic_info;// 推荐的文字 如：最···
		TextView whither_tag1;// 第1个标签
		TextView whither_tag2;
		TextView whither_tag3;

		View div_top;// 顶部
		boolean scenic_icon_img = false;
		LinearLayout scenic_icon_group;// 统计布局
		ImageView scenic_icon;// 统计图标
		MeasureGridView scenic_gridview;// 周边工作室
		ImageView scenic_image;// 景区图片
	}

	/**
	 * 景区附近的工作室
	 */
	public class TuiJianScenicChildAdapter extends BaseAdapter {

		private List<TuiJianBean_N.ShopListItem> shopListItem = null;
		private Context mContext = null;
		private BitmapUtils mBitmapUtils = null;
		/**
		 * Holder for the row being bound, reassigned at the start of every getView.
		 */
		private ViewHolder vh = null;

		/**
		 * Its BitmapUtils is separate from the outer adapter's, so its placeholder settings don't
		 * affect cover loading.
		 */
		public TuiJianScenicChildAdapter(List<TuiJianBean_N.ShopListItem> shopListItem, Context mContext) {
			super();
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

				convertView = LayoutInflater.from(mContext).inflate(R.layout.tuijian_scenic_item_item, null);

				vh.scenic_image = (ImageView) convertView.findViewById(R.id.scenic_image);
				vh.scenic_name = (TextView) convertView.findViewById(R.id.scenic_name);
				convertView.setTag(vh);
			} else {
				vh = (ViewHolder) convertView.getTag();
			}
			TuiJianBean_N.ShopListItem shopListItem = (TuiJianBean_N.ShopListItem) getItem(position);

			// Shops without a picture path get scenic_image_no; otherwise the PIC_SIZE_180 variant
			// loads with city_pic_no as loading and failure placeholder.
			if (!TextUtils.isEmpty(shopListItem.getShopPic()) && !TextUtils.equals(shopListItem.getShopPic(), "")) {
				String uri = HttpUrl.PIC_TEST + shopListItem.getShopPic() + HttpUrl.PIC_SIZE_180;
				mBitmapUtils.configDefaultLoadingImage(R.drawable.city_pic_no);
				mBitmapUtils.configDefaultLoadFailedImage(R.drawable.city_pic_no);
				mBitmapUtils.display(vh.scenic_image, uri);
			} else {
				vh.scenic_image.setImageResource(R.drawable.scenic_image_no);

			}

			// The short name is preferred; null becomes empty so setText never receives null.
			vh.scenic_name.setText((shopListItem.getShortName() == null) ? "" : shopListItem.getShortName());

			// When the trimmed short name is empty or the text "null", the full shop name is shown
			// instead, e.g. a short name of "  " falls back to getShopName().
			if (TextUtils.isEmpty(vh.scenic_name.getText().toString().trim())
					|| TextUtils.equals(vh.scenic_name.getText().toString().trim(), "null")) {
				vh.scenic_name.setText((shopListItem.getShopName() == null) ? "" : shopListItem.getShopName());
			}

			return convertView;
		}
	}
}
