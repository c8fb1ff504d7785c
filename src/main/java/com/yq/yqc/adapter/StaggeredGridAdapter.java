/*
 * RecyclerView adapter that builds each cell in code: a FrameLayout holding a square picture with
 * a description strip pinned to its bottom. Binding reads the "shopPic" entry of each map, loads
 * the picture through Picasso and shows or hides the strip. Clicks and long clicks are registered
 * once per created cell and forwarded, when a listener is set, to OnRecyclerViewItemClickListener;
 * the listener receives only the cell view, no position.
 */
package com.yq.yqc.adapter;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.yq.yqc.R;
import com.yq.yqc.bean.ScenicHomeBean;
import com.yq.yqc.net.HttpUrl;

import java.util.List;
import java.util.Map;

/**
 * Picture wall of a scenic place: one square cell per picture (the map's "shopPic" entry), with
 * its description along the bottom when it has one. Taps and long taps on a cell go to the
 * OnRecyclerViewItemClickListener with the cell's view.
 */
public class StaggeredGridAdapter extends RecyclerView.Adapter<StaggeredGridAdapter.ViewHolder> {

	private Context context;
	private List<Map<String, ScenicHomeBean.ShopPicList>> list;
	/**
	 * Null until setOnItemClickListener is called; the cell listeners read it at click time, so a
	 * listener set after cells exist still receives their clicks.
	 */
	private OnRecyclerViewItemClickListener mOnItemClickListener;

	public StaggeredGridAdapter(Context context, List<Map<String, ScenicHomeBean.ShopPicList>> list) {
		this.context = context;
		this.list = list;
	}

	public void setOnItemClickListener(OnRecyclerViewItemClickListener listener) {
		this.mOnItemClickListener = listener;
	}

	@Override
	public int getItemCount() {
		return list == null ? 0 : list.size();
	}

	@Override
	public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		FrameLayout cell = new FrameLayout(context);
		cell.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));

		// Square picture: as tall as the cell is wide.
		ImageView picture = new ImageView(context) {
			@Override
			protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
				// Passing the width spec as the height spec makes the measured height equal the
				// width, e.g. a 360 px wide cell yields a 360 px tall picture.
				super.onMeasure(widthMeasureSpec, widthMeasureSpec);
			}
		};
		picture.setScaleType(ImageView.ScaleType.CENTER_CROP);
		cell.addView(picture, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));

		float density = context.getResources().getDisplayMetrics().density;
		TextView desc = new TextView(context);
		desc.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
		desc.setTextColor(Color.WHITE);
		// ARGB black at alpha 0x66 (102 of 255, about 40%), so the white text stays readable over
		// the picture.
		desc.setBackgroundColor(0x66000000);
		desc.setSingleLine(true);
		desc.setEllipsize(TextUtils.TruncateAt.END);
		desc.setPadding((int) (6 * density), (int) (3 * density), (int) (6 * density), (int) (3 * density));
		cell.addView(desc, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));

		final ViewHolder holder = new ViewHolder(cell, picture, desc);
		cell.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mOnItemClickListener != null) {
					mOnItemClickListener.onItemClick(v);
				}
			}
		});
		cell.setOnLongClickListener(new View.OnLongClickListener() {
			@Override
			public boolean onLongClick(View v) {
				if (mOnItemClickListener != null) {
					mOnItemClickListener.onItemLongClick(v);
				}
				// Returning true consumes the long press whether or not a listener is set, so no
				// normal click follows it.
				return true;
			}
		});
		return holder;
	}

	@Override
	public void onBindViewHolder(ViewHolder holder, int position) {
		// Each map must hold a "shopPic" entry; the rest of the bind uses pic without a null
		// check.
		ScenicHomeBean.ShopPicList pic = list.get(position).get("shopPic");
		// Escaped paths like a\/b.jpg become a/b.jpg, as in the other picture grids.
		String name = pic.getShopPic() == null ? "" : pic.getShopPic().replace("\\", "");
		// The URL is the base, then the cleaned key, then the size suffix; placeholder and error
		// both show the same default picture.
		Picasso.with(context).load(HttpUrl.PIC_TEST + name + HttpUrl.PIC_SIZE_720)
				.placeholder(R.drawable.city_pic_no).error(R.drawable.city_pic_no).into(holder.picture);
		String desc = pic.getPhotoDesc();
		if (!TextUtils.isEmpty(desc) && !TextUtils.equals(desc, "null")) {
			holder.desc.setText(desc);
			holder.desc.setVisibility(View.VISIBLE);
		} else {
			// Hidden explicitly because a recycled cell may still show a previous description.
			holder.desc.setVisibility(View.GONE);
		}
	}

	static class ViewHolder extends RecyclerView.ViewHolder {
		ImageView picture;
		TextView desc;

		ViewHolder(View itemView, ImageView picture, TextView desc) {
			super(itemView);
			this.picture = picture;
			this.desc = desc;
		}
	}

	/**
	 * Taps on a cell; v is the cell's view (a direct child of the RecyclerView).
	 */
	public interface OnRecyclerViewItemClickListener {
		void onItemClick(View v);

		void onItemLongClick(View v);
	}
}
