/*
 * Shows a list of review entries. Each row has the reviewer, spend per person, rating, a date,
 * text that can be expanded or collapsed, a shop and area line, a strip of pictures, and a delete
 * button on the viewer's own reviews. getView fills a recycled row through its ViewHolder and
 * attaches every click listener again each time, so row state that must survive recycling is kept
 * on the bean (isoff), not on the view. Pictures load asynchronously through two BitmapUtils
 * instances, whose callbacks resize each picture and link it to a full-screen viewer. Deleting
 * posts to the server, removes the bean at that row's position, and then calls back into the host
 * activity chosen by isMine, so the context must be that exact activity type.
 */
package com.yq.yqc.adapter;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.bitmap.BitmapDisplayConfig;
import com.lidroid.xutils.bitmap.callback.BitmapLoadCallBack;
import com.lidroid.xutils.bitmap.callback.BitmapLoadFrom;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.yq.common.ParamsUtil;
import com.yq.yqc.R;
import com.yq.yqc.activity.CommodityMainActivity;
import com.yq.yqc.activity.LookPicActivity;
import com.yq.yqc.activity.ScenicspotActivity;
import com.yq.yqc.activity.UserHomeActivity;
import com.yq.yqc.activity.UserHomeMineReviewsActivity;
import com.yq.yqc.activity.ViewcommentsActivity;
import com.yq.yqc.bean.Info;
import com.yq.yqc.bean.ScenicHomeBean;
import com.yq.yqc.net.HttpUrl;
import com.yq.yqc.utils.DateUtils;
import com.yq.yqc.utils.SelectPicPopupWindow;
import com.yq.yqc.utils.StringUtil;
import com.yq.yqc.utils.ToastUtils;
import com.yq.yqc.utils.login.LoginUtil;
import com.yq.yqc.view.RoundHeadImageView;
import com.yq.yqc.widget.DiversityProgressDialog;

import java.io.Serializable;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 景点首页和点评页点评列表的适配器
 */
public class ScenicspotAdapter extends BaseAdapter {
	/**
	 * Used to inflate views, start activities and build dialogs; deleteComment and the picture tap
	 * also cast it to an Activity, so it must be the hosting Activity.
	 */
	private Context context;
	SharedPreferences shared = null;
	/**
	 * Read once from the "userInfo" preferences when the adapter is built, so a later login or
	 * logout is not seen by this adapter.
	 */
	String userId = "";
	SelectPicPopupWindow menuWindow = null;
	BitmapUtils mBitmapUtils = null;
	/**
	 * The codes used in deleteComment: 0 is ScenicspotActivity, 1 is ViewcommentsActivity, 2 is
	 * UserHomeMineReviewsActivity and 3 is CommodityMainActivity; any other value gets no host
	 * callback.
	 */
	int isMine = -1;// 标识列表所在的页面
	/**
	 * Pixel size from the dimen resource; it is the width of every strip picture and the height
	 * threshold used after a picture loads.
	 */
	float size280 = 0;
	/**
	 * Kept by reference, so the removal in deleteComment also shrinks the list the caller passed
	 * in.
	 */
	private List<Info.BShopCommentList> info;
	private LayoutInflater mInflater;
	/**
	 * May be null; in that case the expand toggle changes only the view and never stores isoff, so
	 * a recycled row shows the text collapsed again.
	 */
	private Handler handler;

	/**
	 * ScenicspotAdapter适配器的构造函数
	 * 
	 * @param context
	 * @param info
	 * @param isMine
	 *            列表所在页面的标识
	 * @param handler
	 */
	public ScenicspotAdapter(Context context, List<Info.BShopCommentList> info,
			int isMine, Handler handler) {

		this.info = info;
		this.context = context;
		this.isMine = isMine;
		this.handler = handler;

		// The initializer of this field further down runs before the constructor body, so this
		// assignment is not overwritten; this instance loads avatars and shop pictures.
		bitmapUtils = new BitmapUtils(context);
		mInflater = LayoutInflater.from(context);

		shared = context.getSharedPreferences("userInfo", 0);
		userId = shared.getString("userId", "");

		// Second loader, used only for the picture strip; its default load-failure image is set in
		// getView before each display call.
		mBitmapUtils = new BitmapUtils(context);

		size280 = context.getResources().getDimension(R.dimen.dimen_280px);
	}

	private boolean scrollState = false;

	public void setScrollState(boolean b) {
		this.scrollState = b;
	}

	BitmapUtils bitmapUtils = null;

	@Override
	public int getCount() {
		return info.size();
	}

	@Override
	public Object getItem(int position) {
		return info.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The id is simply the position, so it changes when an earlier item is deleted.
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		final ViewHolder holder;

		if (convertView == null) {
			// Inflated only for a new row; recycled rows reuse the holder stored as the view tag
			// below.
			convertView = mInflater.inflate(R.layout.secnicspot_list, null);
			holder = new ViewHolder();

			holder.username = (TextView) convertView
					.findViewById(R.id.username);
			holder.price = (TextView) convertView.findViewById(R.id.price);

			holder.time = (TextView) convertView.findViewById(R.id.time);
			holder.content = (TextView) convertView.findViewById(R.id.content);

			holder.track_pics = (HorizontalScrollView) convertView
					.findViewById(R.id.track_pics);
			holder.track_pic = (LinearLayout) convertView
					.findViewById(R.id.track_pic);

			// 点评评分
			holder.ratingBar = (RatingBar) convertView
					.findViewById(R.id.ratingBar1);

			holder.headImage = (ImageView) convertView.findViewById(R.id.headimage);
			holder.textView1 = (ImageView) convertView
					.findViewById(R.id.textView1);
			holder.shopInfo = (LinearLayout) convertView
					.findViewById(R.id.shopInfo);
			holder.shopPic = (ImageView) convertView.findViewById(R.id.shopPic);

			holder.shopName = (TextView) convertView.findViewById(R.id.shopName);
			holder.areaName = (TextView) convertView.findViewById(R.id.areaName);
			// 展开全文
			holder.content_off = (TextView) convertView
					.findViewById(R.id.content_off);

			// 当前item的下标
			holder.program_counter = (TextView) convertView
					.findViewById(R.id.program_counter_tv);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		/**
		 * 评论展开全文
		 */
		holder.content.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The text and the label run the same toggle, and the label's current text decides
				// the direction: expanding removes the ellipsis and the single-line limit, while
				// collapsing limits the text to 3 lines with an end ellipsis. The bean position is
				// read back from program_counter, which getView rewrites on every bind.
				if (holder.content_off.getText().toString().equals("展开全文")) {
					holder.content.setEllipsize(null);
					holder.content.setSingleLine(false);

					holder.content_off.setText("收起");
					// 展开后记录当前条目的展开状态
					if (handler != null) {
						// An empty message is sent to the handler before isoff is set to 1, so the
						// handler runs after this click and not during it.
						Message msg = Message.obtain();
						handler.sendMessage(msg);
						((Info.BShopCommentList) getItem(Integer
								.valueOf(holder.program_counter.getText()
										.toString()))).setIsoff(1);
					}
				} else {
					// Collapsing mirrors the expand branch, and isoff is set back to 0 so a rebind
					// keeps the row collapsed.
					holder.content.setMaxLines(3);
					holder.content.setEllipsize(TextUtils.TruncateAt.END);
					holder.content_off.setText("展开全文");

					if (handler != null) {
						// 当获取到收起时，要将收起时候的状态重新设置为0
						Message msg = Message.obtain();
						handler.sendMessage(msg);

						Info.BShopCommentList mb = (Info.BShopCommentList) getItem(Integer
								.valueOf(holder.program_counter.getText()
										.toString()));
						mb.setIsoff(0);
					}
				}
			}
		});
		// Same toggle as the text listener above, so tapping either the text or the label gives
		// the same result.
		holder.content_off.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (holder.content_off.getText().toString().equals("展开全文")) {
					holder.content.setEllipsize(null);
					holder.content.setSingleLine(false);

					holder.content_off.setText("收起");

					if (handler != null) {
						Message msg = Message.obtain();
						handler.sendMessage(msg);
						((Info.BShopCommentList) getItem(Integer
								.valueOf(holder.program_counter.getText()
										.toString()))).setIsoff(1);
					}
				} else {
					holder.content.setMaxLines(3);
					holder.content.setEllipsize(TextUtils.TruncateAt.END);
					holder.content_off.setText("展开全文");

					if (handler != null) {
						Message msg = Message.obtain();
						handler.sendMessage(msg);
						Info.BShopCommentList mb = (Info.BShopCommentList) getItem(Integer
								.valueOf(holder.program_counter.getText()
										.toString()));
						mb.setIsoff(0);
					}
				}
			}
		});
		// The row's position is stored as text so the toggle listeners can turn it back into an
		// index with Integer.valueOf.
		holder.program_counter.setText(position + "");
		final Info.BShopCommentList bshop = info.get(position);

		// 是否展开部分判断 作用于 点击后 bean集合中的状态 isOff来标记
		if (bshop.getIsoff() == 1) {
			// The stored isoff must be applied on every bind, because a recycled view still
			// carries the previous row's expanded or collapsed layout.
			holder.content.setEllipsize(null);
			holder.content.setSingleLine(false);
			holder.content_off.setText("收起");
		} else {
			holder.content.setMaxLines(3);
			holder.content.setEllipsize(TextUtils.TruncateAt.END);
			holder.content_off.setText("展开全文");
		}
		// 设置用户名
		holder.username.setText(bshop.getUserNick());
		// 人均消费

		if (bshop.getPeopleSpend() != null && !"".equals(bshop.getPeopleSpend())) {
			// For example, a spend of "50" is shown as "¥ 50元/人"; the field is hidden when the
			// value is null or empty.
			holder.price.setVisibility(View.VISIBLE);
			holder.price.setText("¥ " + bshop.getPeopleSpend() + "元/人");
		} else
			holder.price.setVisibility(View.GONE);
		// 点评评分 (stars given by the writer; none when the review has no rating)
		holder.ratingBar.setRating(TextUtils.isEmpty(bshop.getEvaluate()) || TextUtils.equals(bshop.getEvaluate(), "null")
				? 0 : Float.parseFloat(bshop.getEvaluate()));

		// 添加评论内容
		holder.content.setText(bshop.getComment());

		/**
		 * 当评论内容超过39个字时显示展开按钮
		 */
		int heightFs = holder.content.getWidth()
				/ (int) holder.content.getTextSize();
		// The length is counted in characters after trimming, not in rendered lines: a
		// 40-character comment shows the expand label, and a 39-character one hides it.
		if (bshop.getComment().trim()
				.length() > 39) {
			holder.content_off.setVisibility(View.VISIBLE);
		} else {
			holder.content_off.setVisibility(View.GONE);
		}

		// 时间
		holder.time.setText(createTime(bshop.getCreatetime()));

		// Both an empty value and the literal text "null" count as no avatar.
		if (!TextUtils.isEmpty(bshop.getHeadPic())
				&& !TextUtils.equals(bshop.getHeadPic(), "null")) {
			// Backslashes are removed from the stored path before it is placed between the picture
			// host prefix and the size suffix.
			String pic = bshop.getHeadPic().replace("\\", "");
			String imageUrls = HttpUrl.PIC_TEST + pic + HttpUrl.PIC_SIZE_90;
			bitmapUtils.display(holder.headImage, imageUrls,
					new BitmapLoadCallBack<View>() {

						@Override
						public void onLoadCompleted(View arg0, String arg1,
								Bitmap arg2, BitmapDisplayConfig arg3,
								BitmapLoadFrom arg4) {
							// A loaded avatar is replaced with a rounded copy; a failed load falls
							// back to the default head drawable.
							holder.headImage.setImageBitmap(RoundHeadImageView
									.getRoundBitmap(arg2));
						}

						@Override
						public void onLoadFailed(View arg0, String arg1,
								Drawable arg2) {
							holder.headImage
									.setImageResource(R.drawable.head);

						}
					});
		} else {
			holder.headImage.setImageResource(R.drawable.head);
		}
		// 店铺图片
		if (!TextUtils.isEmpty(bshop.getShopPic())
				&& !TextUtils.equals(bshop.getShopPic(), "null")) {
			// This visibility is temporary: the shop-name and area check below sets the final
			// visibility of the shop line.
			holder.shopInfo.setVisibility(View.VISIBLE);
			String pic = bshop.getShopPic().replace("\\", "");
			String imageUrls = HttpUrl.PIC_TEST + pic + HttpUrl.PIC_SIZE_90;
			bitmapUtils.display(holder.shopPic, imageUrls);
		} else {
			// The picture is cleared so that a recycled row does not keep showing the previous
			// shop's picture.
			holder.shopPic.setImageDrawable(null);
			holder.shopInfo.setVisibility(View.GONE);
		}
		// The line is shown when the shop name is real or the area yields text; the area comes
		// first, then two spaces, then the shop name limited by StringUtil to 10.
		if ((!TextUtils.isEmpty(bshop.getShopName()) && !TextUtils
				.equals(bshop.getShopName(), "null"))
				|| (!TextUtils.isEmpty(areaName(bshop.getAreaName())))) {
			holder.shopInfo.setVisibility(View.VISIBLE);
			holder.shopName.setText(areaName(bshop.getAreaName()) + "  "
					+ StringUtil.getStringWithMaxLen(info.get(position).getShopName(), 10));
		} else {
			holder.shopInfo.setVisibility(View.GONE);
		}
		holder.shopInfo.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				String shopStatus = info.get(position).getShopStatus();
				String shopType = info.get(position).getType();
				// Only status "2" lets the tap open the shop. For example, status "1" with type
				// "2" shows the scenic-closed toast, and status "1" with type "3" shows the
				// store-closed toast.
				if(!TextUtils.equals(shopStatus, "2") && (shopType.equals("2")||shopType.equals("1"))){
					// 状态不为2时店铺已关闭：类型1、2提示景点关闭，类型3提示店铺关闭
					ToastUtils.showToast(context, context.getResources().getString(
							R.string.shut_down_scenic));
				}else if(!TextUtils.equals(shopStatus, "2") && shopType.equals("3")){
					ToastUtils.showToast(context, context.getResources().getString(
							R.string.shut_down_store));
				}else {
					// This branch is reached when the status is "2", or when the type is not 1, 2
					// or 3 whatever the status.
					Intent intent = new Intent(context,CommodityMainActivity.class);
					String scenicId = info.get(position).getScenicId();
					String bId = info.get(position).getbId();
					intent.putExtra("scenicId", scenicId);
					intent.putExtra("bId", bId);
					intent.putExtra("ShopType", shopType);
					context.startActivity(intent);
				}
			}
		});
		holder.headImage.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The reviewer's home page opens only for a real user id that differs from the
				// logged-in userId, so tapping your own avatar does nothing.
				if (!TextUtils.isEmpty(info.get(position).getUserId())
						&& !TextUtils.equals(info.get(position).getUserId(),
								"null")) {
					if (TextUtils.isEmpty(info.get(position).getUserId())
							|| TextUtils.equals(info.get(position).getUserId(),
									"null")
							|| !TextUtils.equals(userId, info.get(position)
									.getUserId())) {
						Intent intent = new Intent(context,
								UserHomeActivity.class);
						intent.putExtra("userId", info.get(position)
								.getUserId());

						intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						context.startActivity(intent);
					}
				}
			}
		});

		/**
		 * 存在足迹图片集合时显示足迹图片，否则存在评论图片时显示评论图片，都不存在则隐藏布局
		 */

		final String commonPic = bshop.getCommentPic();
		final String[] paths;
		// Pictures from selectBitmap take priority; commentPic is used only when selectBitmap is
		// null or empty.
		if (bshop.getSelectBitmap() != null
				&& !"".equals(bshop.getSelectBitmap())) {

			// The comma-separated entries are used as complete URLs, with no host prefix added.
			paths = bshop.getSelectBitmap().split(",");
		} else
			paths = null;

		if (paths != null && paths.length > 0) {
			// Pictures added for the previous row that used this recycled view are removed before
			// new ones are added.
			holder.track_pic.removeAllViews();
			holder.track_pics.setVisibility(View.VISIBLE);
			final int len = paths.length;

			for (int i = 0; i < paths.length; i++) {
				LinearLayout.LayoutParams par = new LinearLayout.LayoutParams(
						(int) size280, (int) size280);
				final ImageView imageView = new ImageView(context);

				final int index = i;
				// The id equals the loop index; it is both the insertion index into the strip and
				// the position passed to the picture viewer.
				imageView.setId(i);
				imageView.setLayoutParams(par);
				imageView.setBackgroundColor(Color.parseColor("#e6e6e6"));
				// Each picture starts as a grey size280 square, so the strip keeps its layout
				// while the bitmap is loading.
				holder.track_pic.addView(imageView, imageView.getId());

				String url = paths[i];

				mBitmapUtils.configDefaultLoadFailedImage(R.drawable.city_pic_no);
				mBitmapUtils.display(imageView, url,
						new BitmapLoadCallBack<View>() {
							@Override
							public void onLoadCompleted(View view,
									String string, Bitmap bitmap,
									BitmapDisplayConfig displayConfig,
									BitmapLoadFrom bitmapDisplayConfig) {
								imageView.setImageBitmap(bitmap);

								imageView.setImageBitmap(bitmap);
								LinearLayout.LayoutParams par;

								// For example, with size280 at 280, a bitmap 200 tall keeps a 280
								// by 280 box, and one 400 tall gets width 280 with the parent's
								// full height.
								if (bitmap.getHeight() < size280) {
									par = new LinearLayout.LayoutParams(
											(int) size280, (int) size280);
								} else
									par = new LinearLayout.LayoutParams(
											(int) size280,
											LinearLayout.LayoutParams.MATCH_PARENT);
								// A 20-pixel right margin separates the pictures; the last one
								// gets no margin.
								par.setMargins(0, 0, 20, 0);

								if (index == (len - 1)) {
									par.setMargins(0, 0, 0, 0);
								}
								imageView.setLayoutParams(par);
								imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
								imageView.setOnClickListener(new View.OnClickListener() {

											@Override
											public void onClick(View v) {
												// The viewer list is rebuilt from commentPic at tap
												// time and not from the selectBitmap paths; if
												// commentPic is empty, the list is empty and nothing
												// opens.
												final String[] strs = TextUtils.isEmpty(commonPic) ? new String[0] : commonPic
														.split(";;");
												imgList = new ArrayList<Map<String, ScenicHomeBean.ShopPicList>>();
												for (int i = 0; i < strs.length; i++) {
													Map<String, ScenicHomeBean.ShopPicList> map = new HashMap<String, ScenicHomeBean.ShopPicList>();
													ScenicHomeBean.ShopPicList shopPic = new ScenicHomeBean.ShopPicList();
													final String str = strs[i];
													shopPic.setShopPic(str);
													map.put("shopPic", shopPic);
													imgList.add(map);
												}
												if (imgList == null
														|| imgList.size() == 0) {

												} else {
													Intent intent = new Intent(
															context,
															LookPicActivity.class);
													Bundle bundle = new Bundle();
													bundle.putSerializable(
															"map",
															(Serializable) imgList);
													// 标识是哪个一个pic 评论的pic
													bundle.putInt("position",
															imageView.getId());
													intent.putExtras(bundle);
													intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
													((Activity) context)
															.startActivity(intent);
												}
											}
										});
							}

							@Override
							public void onLoadFailed(View container,
									String uri, Drawable drawable) {
								// A failed picture shows the placeholder with a 10-pixel margin,
								// and tapping it only shows a toast instead of opening the viewer.
								imageView.setImageDrawable(context
										.getResources().getDrawable(
												R.drawable.city_pic_no));

								LinearLayout.LayoutParams par = new LinearLayout.LayoutParams(
										(int) size280,
										LinearLayout.LayoutParams.MATCH_PARENT);
								par.setMargins(0, 0, 10, 0);

								if (index == (len - 1)) {
									par.setMargins(0, 0, 0, 0);
								}
								imageView.setLayoutParams(par);
								imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);

								imageView
										.setOnClickListener(new View.OnClickListener() {

											@Override
											public void onClick(View v) {
												ToastUtils.showToast(context,
														"图片加载失败！");

											}
										});
							}
						});

			}
		} else if (!TextUtils.isEmpty(commonPic)
				&& !TextUtils.equals(commonPic, "null")) {

			// commentPic holds relative paths separated by ";;"; each path gets the host prefix
			// and the "/footprint" suffix below.
			final String[] strs = commonPic.split(";;");
			// imgList is a shared field, so it holds the list of whichever row was bound or tapped
			// last.
			imgList = new ArrayList<Map<String, ScenicHomeBean.ShopPicList>>();
			for (int i = 0; i < strs.length; i++) {
				Map<String, ScenicHomeBean.ShopPicList> map = new HashMap<String, ScenicHomeBean.ShopPicList>();
				ScenicHomeBean.ShopPicList shopPic = new ScenicHomeBean.ShopPicList();
				final String str = strs[i];
				shopPic.setShopPic(str);
				map.put("shopPic", shopPic);
				imgList.add(map);
			}

			if (imgList != null && imgList.size() > 0) {
				holder.track_pic.removeAllViews();
				holder.track_pics.setVisibility(View.VISIBLE);

				final int len = imgList.size();

				for (int i = 0; i < len; i++) {
					LinearLayout.LayoutParams par = new LinearLayout.LayoutParams(
							(int) size280, (int) size280);
					final ImageView imageView = new ImageView(context);

					final int index = i;
					imageView.setId(i);
					imageView.setLayoutParams(par);
					imageView.setBackgroundColor(Color.parseColor("#e6e6e6"));
					holder.track_pic.addView(imageView, imageView.getId());

					String pic = imgList.get(index).get("shopPic")
							.getShopPic().replace("\\", "");
					// For example, a stored path "x\y" becomes "xy" before being placed between
					// PIC_TEST and "/footprint".
					String url = HttpUrl.PIC_TEST + pic + "/footprint";

					mBitmapUtils.configDefaultLoadFailedImage(R.drawable.city_pic_no);
					mBitmapUtils.display(imageView, url,
							new BitmapLoadCallBack<View>() {
								@Override
								public void onLoadCompleted(View view,
										String string, Bitmap bitmap,
										BitmapDisplayConfig displayConfig,
										BitmapLoadFrom bitmapDisplayConfig) {
									imageView.setImageBitmap(bitmap);
									LinearLayout.LayoutParams par;
									if (bitmap.getHeight() < size280) {
										par = new LinearLayout.LayoutParams(
												(int) size280, (int) size280);
									} else
										par = new LinearLayout.LayoutParams(
												(int) size280,
												LinearLayout.LayoutParams.MATCH_PARENT);
									par.setMargins(0, 0, 20, 0);

									if (index == (len - 1)) {
										par.setMargins(0, 0, 0, 0);
									}
									imageView.setLayoutParams(par);
									imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
									imageView
											.setOnClickListener(new View.OnClickListener() {

												@Override
												public void onClick(View v) {
													// The list is built again at tap time so the viewer
													// gets this row's pictures, even if binding another
													// row has since overwritten imgList.
													final String[] strs = commonPic
															.split(";;");
													imgList = new ArrayList<Map<String, ScenicHomeBean.ShopPicList>>();
													for (int i = 0; i < strs.length; i++) {
														Map<String, ScenicHomeBean.ShopPicList> map = new HashMap<String, ScenicHomeBean.ShopPicList>();
														ScenicHomeBean.ShopPicList shopPic = new ScenicHomeBean.ShopPicList();
														final String str = strs[i];
														shopPic.setShopPic(str);
														map.put("shopPic",
																shopPic);
														imgList.add(map);
													}
													if (imgList == null
															|| imgList.size() == 0) {

													} else {
														Intent intent = new Intent(
																context,
																LookPicActivity.class);
														Bundle bundle = new Bundle();
														bundle.putSerializable(
																"map",
																(Serializable) imgList);
														// 标识是哪个一个pic 评论的pic
														bundle.putInt(
																"position",
																imageView.getId());
														intent.putExtras(bundle);
														intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
														((Activity) context)
																.startActivity(intent);
													}
												}
											});
								}

								@Override
								public void onLoadFailed(View container,
										String uri, Drawable drawable) {
									imageView
											.setImageDrawable(context
													.getResources()
													.getDrawable(
															R.drawable.city_pic_no));

									LinearLayout.LayoutParams par = new LinearLayout.LayoutParams(
											(int) size280,
											LinearLayout.LayoutParams.MATCH_PARENT);
									par.setMargins(0, 0, 10, 0);

									if (index == (len - 1)) {
										par.setMargins(0, 0, 0, 0);
									}
									imageView.setLayoutParams(par);
									imageView
											.setScaleType(ImageView.ScaleType.CENTER_CROP);

									imageView
											.setOnClickListener(new View.OnClickListener() {

												@Override
												public void onClick(View v) {
													ToastUtils
															.showToast(
																	context,
																	"图片加载失败！");

												}
											});
								}
							});

				}
			} else {
				holder.track_pic.removeAllViews();
				holder.track_pics.setVisibility(View.GONE);
			}
		} else {
			// With no pictures from either source, the strip is emptied and hidden so a recycled
			// row shows none of the previous pictures.
			holder.track_pic.removeAllViews();
			holder.track_pics.setVisibility(View.GONE);
		}

		// The delete button asks for confirmation in a custom dialog before any request is sent.
		holder.textView1.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				View vie = LayoutInflater.from(context).inflate(
						R.layout.fragment_home_delete_chat, null);
				TextView dialogMessage = (TextView) vie
						.findViewById(R.id.dialog_message);
				final TextView diaNever = (TextView) vie
						.findViewById(R.id.diaNever);
				final TextView diaCut = (TextView) vie
						.findViewById(R.id.diaCut);
				// 设置提示文字
				dialogMessage.setText("确定要删除当前评论吗？");
				// 设置按钮文字
				diaNever.setText("返回");
				diaCut.setText("确定");
				final AlertDialog service = new AlertDialog.Builder(context)
						.setView(vie).create();
				service.show();

				diaNever.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						service.cancel();
					}
				});

				diaCut.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						service.cancel();
						// The dialog is closed first; bId, the comment id and the position come
						// from the item this row was bound to, and commentPic is sent along as
						// imgPics.
						deleteComment(info.get(position).getbId(), info.get(position).getId(), commonPic, position);
					}
				});
			}
		});
		// The delete button is visible only when a user is logged in and the review's userId
		// equals that user's id.
		if (!TextUtils.isEmpty(userId) && !TextUtils.equals(userId, "")
				&& !TextUtils.isEmpty(bshop.getUserId())
				&& !TextUtils.equals(bshop.getUserId(), "")&& TextUtils.equals(bshop.getUserId(), userId)) {
			if (TextUtils.equals(bshop.getUserId(), userId)) {
				holder.textView1.setVisibility(View.VISIBLE);
			}
		} else {
			holder.textView1.setVisibility(View.GONE);
		}
		return convertView;
	}

	class ViewHolder {
		ImageView headImage;
		TextView username;
		TextView price;
		TextView time;
		TextView content;
		RatingBar ratingBar;
		HorizontalScrollView track_pics;
		LinearLayout track_pic;
		ImageView textView1;
		LinearLayout shopInfo;
		ImageView shopPic;
		TextView shopName;
		TextView areaName;
		TextView content_off;// 展开全文
		TextView program_counter;// 当前item的计数
	}

	/**
	 * Keeps one part of a dash-separated area: "A" gives "A", both "A-B" and "A-B-C" give "B",
	 * "A-B-C-D" gives "", and null, empty or "null" give "".
	 */
	private String areaName(String areaName) {
		if (!TextUtils.isEmpty(areaName)
				&& !TextUtils.equals(areaName, "null")) {
			String[] areaNames = areaName.split("-");
			if (areaNames != null && areaNames.length > 0) {
				int length = areaNames.length;
				switch (length) {
				case 1:
					areaName = areaNames[0];
					break;
				case 2:
					areaName = areaNames[1];
					break;
				case 3:
					areaName = areaNames[1];
					break;
				default:
					areaName = "";
					break;
				}
			}
		} else {
			areaName = "";
		}
		return areaName;
	}

	/**
	 * Formats a "yyyy-MM-dd HH:mm:ss" timestamp with DateUtils.getTime; an empty value or one that
	 * fails to parse falls back to today's date as "yyyy-MM-dd".
	 */
	private String createTime(String createTime) {
		if (!TextUtils.isEmpty(createTime)
				&& !TextUtils.equals(createTime, "")) {
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			try {
				long millionSeconds = sdf.parse(createTime).getTime();
				return DateUtils.getTime(new Date(millionSeconds), false);
			} catch (ParseException e) {
				e.printStackTrace();
			}
		}

		SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd");
		return df.format(new Date());
	}

	/**
	 * Posts the delete request with the user id and the stored token. If it succeeds, the item at
	 * position is removed and the host activity is told; otherwise the server message is shown and
	 * the result is passed to the login permission check.
	 */
	private void deleteComment(String bId, String id, String imgPics,final int position){
		AsyncHttpClient deleteComment_httpc = new AsyncHttpClient();
		RequestParams params = ParamsUtil.getParams();
		params.put("bId", bId);
		params.put("userId", userId);
		params.put("token", shared.getString("token", ""));
		params.put("bShopComment.id", id);
		params.put("imgPics",imgPics);

		// The loading dialog stays up until either the success or the failure callback hides it.
		DiversityProgressDialog.showDialogForLoading(context, "正在删除点评...", false);
		deleteComment_httpc.post(HttpUrl.P_LOGIN_DELETE_COMMENT, params, new AsyncHttpResponseHandler(){
			@Override
			public void onSuccess(int statusCode, Header[] headers,
								  byte[] responseBody) {
				DiversityProgressDialog.hideDialogForLoading();
				try {
					JSONObject result = new JSONObject(new String(responseBody));
					// A flag of 1 means the comment was deleted; any other value goes to the error
					// branch.
					int flag = result.getInt("flag");
					if(flag == 1){
						ToastUtils.showToast(context, context.getResources().getString(R.string.comment_delete_succe));
						// The bean is removed before the list is redrawn, so every row is bound
						// again and gets new positions.
						info.remove(position);
						notifyDataSetInvalidated();


						// When the list becomes empty, hosts 1 and 2 are told to show their empty
						// state; otherwise hosts 3 and 0 are told a comment was removed. Each cast
						// fails unless the context is the matching activity.
						if (info.size() <= 0) {
							if(isMine ==1){
								((ViewcommentsActivity) context).deleteEmpty();
							}else if(isMine==2){
								((UserHomeMineReviewsActivity) context).getmFragDian()
										.deleteEmpty();
							}
						} else {
							if (isMine == 3) {
								((CommodityMainActivity) context).deleteComment();
							}
							 else if(isMine==0){
								((ScenicspotActivity) context).deleteComment();
							}
						}
					}else{
						if(result.has("msg")){
							ToastUtils.showToast(context, result.getString("msg"));
						}
						// Runs after any server message is shown, so the permission check sees the
						// same result object.
						LoginUtil.valiIntfPermission(context, result);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}

			}

			@Override
			public void onFailure(int statusCode, Header[] headers,
								  byte[] responseBody, Throwable error) {
				// A network failure only hides the loading dialog; the list and the host are left
				// unchanged.
				DiversityProgressDialog.hideDialogForLoading();
			}
		});
	}
	/**
	 * Shared by every row and by the tap handlers in getView; it is replaced each time a comment
	 * picture list is built.
	 */
	List<Map<String, ScenicHomeBean.ShopPicList>> imgList = null;
}
