/*
 * Binds a list of recommended scenic areas to rows. Each row shows a cover picture, two text lines
 * and a grid of at most four shops from that area. Tapping the row, or releasing a touch on its
 * grid, calls setJump, which opens ScenicAreaHomeActivity for that area. Rows reuse convertView
 * through a holder stored in the view tag. The nested child adapter fills each grid with shop
 * pictures and names, and both adapters load remote images with xUtils BitmapUtils.
 */
package com.yq.yqc.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.lidroid.xutils.BitmapUtils;
import com.yq.chat.ChatApplication;
import com.yq.yqc.R;
import com.yq.yqc.activity.ScenicAreaHomeActivity;
import com.yq.yqc.bean.TuiJianBean_N;
import com.yq.yqc.net.HttpUrl;
import com.yq.yqc.view.MeasureGridView;

import java.util.ArrayList;
import java.util.List;

public class TuiJianScenicAdapter extends BaseAdapter {
	private List<TuiJianBean_N.ScenicAreaListItem> mList = null;
	private Context mContext = null;
	/**
	 * Read once from shared preferences at construction and defaults to an empty string; only
	 * isCurrentCity reads it.
	 */
	String cityName = "";
	private BitmapUtils mBitmapUtils = null;

	public TuiJianScenicAdapter(
			List<TuiJianBean_N.ScenicAreaListItem> mList, Context mContext) {
		this.mList = mList;
		this.mContext = mContext;
		cityName = ChatApplication.getUserBInfoShared().getString("city", "");
		mBitmapUtils = new BitmapUtils(mContext);
		// getView switches both placeholders to city_pic_no before every remote load, so these
		// defaults hold only until the first row with a picture is bound.
		mBitmapUtils.configDefaultLoadingImage(R.drawable.scenic_pic_no);
		mBitmapUtils.configDefaultLoadFailedImage(R.drawable.scenic_pic_no);
	}

	@Override
	public int getCount() {
		// mList must be non-null, and the row count follows its size directly.
		return mList.size();
	}

	@Override
	public Object getItem(int position) {
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the id, so ids shift whenever the list changes.
		return position;
	}

	@Override
	public View getView(final int positions, View convertView, ViewGroup parent) {
		final ViewHoldle vh;

		// A fresh row is inflated only when there is no recycled view; otherwise the holder is
		// taken back from the tag instead of calling findViewById again.
		if (convertView == null) {
			vh = new ViewHoldle();
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.tuijian_scenic_item, null);
			vh.scenic_name = (TextView) convertView
					.findViewById(R.id.scenic_name);
			vh.scenic_sketch = (TextView) convertView
					.findViewById(R.id.scenic_sketch);
			vh.scenic_gridview = (MeasureGridView) convertView
					.findViewById(R.id.scenic_gridview);
			vh.scenic_pic = (ImageView) convertView
					.findViewById(R.id.scenic_pic);
			convertView.setTag(vh);
		} else {
			vh = (ViewHoldle) convertView.getTag();
		}

		final TuiJianBean_N.ScenicAreaListItem scenicAreaListItem = (TuiJianBean_N.ScenicAreaListItem) getItem(positions);

		// An empty picture path, or the literal text "null", shows the local placeholder without
		// any network load.
		if (TextUtils.isEmpty(scenicAreaListItem.getShopPic())
				|| TextUtils.equals(scenicAreaListItem.getShopPic(), "null")) {
			vh.scenic_pic.setImageResource(R.drawable.scenic_pic_no);
		} else {
			mBitmapUtils.configDefaultLoadingImage(R.drawable.city_pic_no);
			mBitmapUtils.configDefaultLoadFailedImage(R.drawable.city_pic_no);
			// The URL is PIC_TEST, then the picture path, then the PIC_SIZE_720 suffix.
			mBitmapUtils.display(vh.scenic_pic, HttpUrl.PIC_TEST
					+ scenicAreaListItem.getShopPic() + HttpUrl.PIC_SIZE_720);
		}

		// The listener is set again on each bind so that it captures this row's item; a recycled
		// view would otherwise open the area it showed before.
		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				setJump(scenicAreaListItem);
			}
		});

		// Sketch fills the scenic_name view and SketchCity fills scenic_sketch. INVISIBLE keeps
		// the space, so the row height does not change when text is missing.
		if (TextUtils.isEmpty(scenicAreaListItem.getSketch())
				|| TextUtils.equals(scenicAreaListItem.getSketch(), "null")) {
			vh.scenic_name.setVisibility(View.INVISIBLE);
		} else {
			vh.scenic_name.setText(scenicAreaListItem.getSketch());
			vh.scenic_name.setVisibility(View.VISIBLE);
		}
		if (TextUtils.isEmpty(scenicAreaListItem.getSketchCity())
				|| TextUtils.equals(scenicAreaListItem.getSketchCity(), "null")) {
			vh.scenic_sketch.setVisibility(View.INVISIBLE);
		} else {
			vh.scenic_sketch.setText(scenicAreaListItem.getSketchCity());
			vh.scenic_sketch.setVisibility(View.VISIBLE);
		}

		// 最多显示前4个商户
		List<TuiJianBean_N.ShopListItem> shopListItem = new ArrayList<TuiJianBean_N.ShopListItem>();
		// With 6 shops, the first four are copied. With 3, the bean's own list is passed through.
		// With a null list, the empty list stays, so the grid shows no cells.
		if (scenicAreaListItem.getShopList() != null
				&& scenicAreaListItem.getShopList().size() > 4) {
			shopListItem.add(scenicAreaListItem.getShopList().get(0));
			shopListItem.add(scenicAreaListItem.getShopList().get(1));
			shopListItem.add(scenicAreaListItem.getShopList().get(2));
			shopListItem.add(scenicAreaListItem.getShopList().get(3));
		} else if (scenicAreaListItem.getShopList() != null
				&& scenicAreaListItem.getShopList().size() <= 4) {
			shopListItem = scenicAreaListItem.getShopList();
		}
		vh.scenic_gridview
				.setAdapter(new TuiJianScenicChildAdapter(shopListItem,
						mContext));
		// Returning false leaves the touch to the grid cells. Any ACTION_UP on the grid opens the
		// scenic area, even when a specific shop cell was tapped.
		vh.scenic_gridview.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {

				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:

					break;
				case MotionEvent.ACTION_UP:
					setJump(scenicAreaListItem);
					break;

				}
				return false;
			}
		});
		return convertView;
	}

	/**
	 * mContext is used to start the activity directly, so it should be an Activity. The extras are
	 * the area's bId, its shopName and sourceType "1".
	 */
	private void setJump(TuiJianBean_N.ScenicAreaListItem scenicAreaListItem) {
		Intent intent = new Intent(mContext, ScenicAreaHomeActivity.class);
		intent.putExtra("bId", scenicAreaListItem.getbId());
		intent.putExtra("shopName", scenicAreaListItem.getShopName());
		intent.putExtra("sourceType", "1");
		mContext.startActivity(intent);
	}

	/**
	 * Matches when either name contains the other. For example, a stored "Hangzhou" matches an
	 * item city "Hangzhou City". If either name is empty, the result is false.
	 */
	private boolean isCurrentCity(
			TuiJianBean_N.ScenicAreaListItem scenicAreaListItem) {

		if ((!TextUtils.isEmpty(scenicAreaListItem.getCityName()))
				&& !(TextUtils.isEmpty(cityName))) {
			if ((scenicAreaListItem.getCityName().indexOf(cityName) != -1)
					|| (cityName.indexOf(scenicAreaListItem.getCityName()) != -1)) {
				// 是当前城市
				return true;
			} else {
				// 不是当前城市
				return false;
			}
		} else {
			return false;
		}
	}

	/**
	 * Fills one scenic area's grid, with one cell per shop in the list it is given.
	 */
	public class TuiJianScenicChildAdapter extends BaseAdapter {
		private List<TuiJianBean_N.ShopListItem> shopListItem = null;
		private Context mContext = null;
		private BitmapUtils mBitmapUtils = null;
		/**
		 * The holder is kept in a field and overwritten on each getView, so it is valid only
		 * during the current call.
		 */
		private ViewHoldle vh = null;

		public TuiJianScenicChildAdapter(
				List<TuiJianBean_N.ShopListItem> shopListItem, Context mContext) {
			this.shopListItem = shopListItem;
			this.mContext = mContext;
			// No placeholders are configured here until the first cell that has a picture sets
			// city_pic_no.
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
				vh = new ViewHoldle();
				convertView = LayoutInflater.from(mContext).inflate(
						R.layout.tuijian_scenic_item_item, null);
				vh.scenic_image = (ImageView) convertView
						.findViewById(R.id.scenic_image);
				vh.scenic_name = (TextView) convertView
						.findViewById(R.id.scenic_name);

				convertView.setTag(vh);
			} else {
				vh = (ViewHoldle) convertView.getTag();
			}

			TuiJianBean_N.ShopListItem shopListItem = (TuiJianBean_N.ShopListItem) getItem(position);

			if (TextUtils.isEmpty(shopListItem.getShopPic())
					|| TextUtils.equals(shopListItem.getShopPic(), "null")) {
				vh.scenic_image.setImageResource(R.drawable.scenic_image_no);
			} else {
				// Cells use the smaller PIC_SIZE_180 suffix, not the 720 one used for the row
				// cover.
				String imageUrl = HttpUrl.PIC_TEST
						+ shopListItem.getShopPic() + HttpUrl.PIC_SIZE_180;
				mBitmapUtils.configDefaultLoadingImage(R.drawable.city_pic_no);
				mBitmapUtils.configDefaultLoadFailedImage(R.drawable.city_pic_no);
				mBitmapUtils.display(vh.scenic_image, imageUrl);
			}

			// 优先显示短名称，为空时显示商户名称
			vh.scenic_name.setText(shopListItem.getShortName() == null ? ""
					: shopListItem.getShortName());
			// The text is trimmed before the check, so a short name that is only whitespace, or is
			// "null", is replaced by the shop name. The shop name itself is not checked for
			// "null".
			if (TextUtils.isEmpty(vh.scenic_name.getText().toString()
					.trim())
					|| TextUtils.equals(vh.scenic_name.getText().toString()
							.trim(), "null")) {
				vh.scenic_name.setText(shopListItem.getShopName() == null ? ""
						: shopListItem.getShopName());
			}

			return convertView;
		}
	}

	/**
	 * Shared by both adapters. Parent rows use scenic_name, scenic_sketch, scenic_gridview and
	 * scenic_pic; child cells use scenic_image and scenic_name.
	 */
	class ViewHoldle {
		ImageView scenic_image;
		TextView scenic_name;

		TextView scenic_sketch;
		MeasureGridView scenic_gridview;

		ImageView scenic_pic;

	}

}
