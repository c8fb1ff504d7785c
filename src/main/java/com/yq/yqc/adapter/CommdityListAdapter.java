/*
 * Backs a list of commodities. Each row shows a name, a price and an image, plus add and subtract
 * buttons that change the item's count in place and post the price change to a Handler. Tapping a
 * row's image opens a full-screen popup and posts a details request for that item's gId and the
 * adapter's bId. The response fills the popup's text and a ViewPager of images, with up to eight
 * indicator dots. The popup and its child views are built once in the constructor and shared by
 * every row. The context must be an Activity that contains a view with id main.
 */
package com.yq.yqc.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.google.gson.Gson;
import com.lidroid.xutils.BitmapUtils;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.yq.chat.ChatApplication;
import com.yq.common.ParamsUtil;
import com.yq.yqc.R;
import com.yq.yqc.bean.Advertisement;
import com.yq.yqc.bean.Commodity;
import com.yq.yqc.net.HttpUrl;
import com.yq.yqc.utils.HttpClientUtil;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class CommdityListAdapter extends BaseAdapter {
	/**
	 * The caller's list itself; add and subtract call setNum on its items, so the counts the
	 * caller sees change as the user taps.
	 */
	private List<Commodity> commdityS;
	private Context context;
	private LayoutInflater mInflater;
	/**
	 * Receives one Message per add or subtract tap; its obj is the item's price, positive for add
	 * and negated for subtract.
	 */
	private Handler handler;
	/**
	 * Sent as the bId parameter with every details request, whichever row was tapped.
	 */
	private String bId;

	public CommdityListAdapter(Context context, List<Commodity> commdityS,
			Handler handler, String bId) {
		this.handler = handler;
		this.commdityS = commdityS;
		this.context = context;
		this.mInflater = LayoutInflater.from(context);
		this.bId = bId;
		// Must run in the constructor so the popup exists before any row's image can be tapped.
		initPopupWindow();
	}

	@Override
	public int getCount() {
		// One row per commodity; the list is read live, so the caller changes it and then notifies
		// the adapter.
		return commdityS.size();
	}

	@Override
	public Object getItem(int position) {
		return commdityS.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Uses the row position as the id, so ids are not stable if the list is reordered.
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final ViewHolder  viewHolder ;
		// Listeners are attached only when a row is first inflated. They read the holder's
		// position at click time, so they stay correct after the row is recycled.
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.activity_commdity_listview_item, null);
			viewHolder = new ViewHolder();
			viewHolder.name = (TextView) convertView.findViewById(R.id.commdity_name);
			viewHolder.price = (TextView) convertView.findViewById(R.id.commdity_price);
			viewHolder.image = (ImageView) convertView.findViewById(R.id.commdity_image);
			// Opens the popup first and then sends the request, so the old content shows until the
			// response replaces it.
			viewHolder.image.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					showPopupWindow();
					// Looks up gId through the holder's current position, not the position
					// captured when this row was created.
					postXQ(commdityS.get(viewHolder.position).getgId(),bId);

				}
			});
			viewHolder.add = (Button) convertView.findViewById(R.id.add_button);
			viewHolder.subtract = (Button) convertView.findViewById(R.id.subtract_button);
			viewHolder.num = (TextView) convertView.findViewById(R.id.item_num);
			final ViewHolder holder = viewHolder;
			viewHolder.add.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The first add on a row shows the count and the subtract button.
					if(holder.num.getVisibility()!=View.VISIBLE){
						holder.num.setVisibility(View.VISIBLE);
						holder.subtract.setVisibility(View.VISIBLE);
					}
					// Reads, increments and writes back the item's count. For example, a count of
					// 2 becomes 3, and 3 is shown.
					int num = commdityS.get(holder.position).getNum();
					num = num + 1;
					commdityS.get(holder.position).setNum(num);
					Message msg = Message.obtain();
					// The receiver gets the unit price, not the new total, so it must add this
					// value to its own running sum.
					msg.obj = commdityS.get(holder.position).getCommdityPrice();
					handler.sendMessage(msg);
					holder.num.setText(commdityS.get(holder.position).getNum()+"");
				}
			});
			viewHolder.subtract.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The negative price is sent before the zero check, so every subtract tap
					// reports a decrease. A count of 1 becomes 0 and hides the count and button.
					int num = commdityS.get(holder.position).getNum();
					num=num-1;
					Message msg = Message.obtain();
					// Negates the price as a float. For example, a price of 12.5 is sent as -12.5.
					msg.obj = 0.0F-commdityS.get(holder.position).getCommdityPrice();
					handler.sendMessage(msg);
					// Reaching zero hides the count and the subtract button again, matching the
					// state of an item that was never added.
					if (num == 0){
						commdityS.get(holder.position).setNum(num);
						holder.num.setText(commdityS.get(holder.position).getNum()+"");
						holder.num.setVisibility(View.INVISIBLE);
						holder.subtract.setVisibility(View.INVISIBLE);
					}else{
						commdityS.get(holder.position).setNum(num);
						holder.num.setText(commdityS.get(holder.position).getNum()+"");
					}
				}
			});
			// The holder is kept on the view so a recycled row can skip the findViewById calls.
			convertView.setTag(viewHolder);
		}else {
			 viewHolder = (ViewHolder) convertView.getTag();
		}
		// recycled rows must act on the item they currently show
		viewHolder.position = position;
		viewHolder.name.setText(commdityS.get(position).getCommdityName());
		viewHolder.price.setText(commdityS.get(position).getCommdityPrice()+"");
		// A recycled row may still show another item's count, so visibility and text are reset
		// from this item on every bind.
		if(commdityS.get(position).getNum()>0){
			viewHolder.num.setVisibility(View.VISIBLE);
			viewHolder.num.setText(commdityS.get(position).getNum()+"");
			viewHolder.subtract.setVisibility(View.VISIBLE);
		}else{
			viewHolder.num.setVisibility(View.INVISIBLE);
			viewHolder.num.setText("0");
			viewHolder.subtract.setVisibility(View.INVISIBLE);
		}
		// The image URL is PIC_TEST, then the item's goodsPic, then PIC_SIZE_180.
		String url = HttpUrl.PIC_TEST+commdityS.get(position).getGoodsPic()+HttpUrl.PIC_SIZE_180;
		// A new BitmapUtils is created on each bind. The placeholder image shows while the image
		// loads and stays if the load fails.
		BitmapUtils bitmapUtils = new BitmapUtils(context);
        bitmapUtils.configDefaultLoadingImage(R.drawable.city_pic_no);
        bitmapUtils.configDefaultLoadFailedImage(R.drawable.city_pic_no);
        bitmapUtils.display(viewHolder.image, url);
		return convertView;
	}

	/**
	 * Caches a row's child views. position is rewritten on every bind and read by that row's click
	 * listeners.
	 */
	class ViewHolder {
		TextView name;
		TextView price;
		TextView num;
		ImageView image;
		Button add;
		Button subtract;
		int position;
	}
	/**
	 * One popup shared by all rows; each image tap shows it again and refills it from the
	 * response.
	 */
	private PopupWindow selectScenic;
	ImageView xq_back;
	TextView xq_name;
	TextView xq_describe;
	TextView xq_price;
	ViewPager viewpager_toutiao;
	/**
	 * The pager's images. It is cleared and refilled on each successful response, and its size
	 * sets how many dots show.
	 */
	private List<ImageView> vpImgs;

	/**
	 * Inflates comm_window once and keeps references to its text views, pager and eight dots so
	 * later responses can fill them directly.
	 */
	private void initPopupWindow(){
		View view = LayoutInflater.from(context).inflate(R.layout.comm_window, null);
		vpImgs = new ArrayList<ImageView>();
		xq_name = (TextView) view.findViewById(R.id.xq_name);
		xq_describe = (TextView) view.findViewById(R.id.xq_describe);
		xq_price = (TextView) view.findViewById(R.id.xq_price);
		xq_back = (ImageView) view.findViewById(R.id.xq_back);
		viewpager_toutiao = (ViewPager) view.findViewById(R.id.viewpager_toutiao);
		dot_1=view.findViewById(R.id.dot_1);
		dot_2=view.findViewById(R.id.dot_2);
		dot_3=view.findViewById(R.id.dot_3);
		dot_4=view.findViewById(R.id.dot_4);
		dot_5=view.findViewById(R.id.dot_5);
		dot_6=view.findViewById(R.id.dot_6);
		dot_7=view.findViewById(R.id.dot_7);
		dot_8=view.findViewById(R.id.dot_8);

		xq_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The back image only closes the popup. The pager and text keep their content
				// until the next response replaces them.
				selectScenic.dismiss();
			}
		});
		viewpager_toutiao.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageSelected(int arg0) {
				// Keeps the pager on the selected page, then highlights the matching dot.
				viewpager_toutiao.setCurrentItem(arg0);
				// Because the adapter's page count equals the list size, the remainder leaves the
				// page index unchanged. For example, page 2 of 3 highlights the third dot.
				setDotShow(arg0 % vpImgs.size());
			}
			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
			}
			@Override
			public void onPageScrollStateChanged(int arg0) {
			}
		});

	// Full-screen and focusable, so the popup sits over the whole activity and takes key events
	// while shown.
	selectScenic = new PopupWindow(context);
		int w = ViewGroup.LayoutParams.MATCH_PARENT;
		int h = ViewGroup.LayoutParams.MATCH_PARENT;
		selectScenic.setContentView(view);
		selectScenic.setWidth(w);
		selectScenic.setHeight(h);
		selectScenic.setFocusable(true);
		selectScenic.setAnimationStyle(R.style.AppBaseTheme);//设置动画
		// A fully transparent color, so nothing is drawn behind the popup's own layout.
		ColorDrawable dw = new ColorDrawable(0x00000000);
		selectScenic.setBackgroundDrawable(dw);//设置背景，没有背景无法获取焦点
		selectScenic.update();
	}
	/**
	 * Resets the highlight to the first dot before showing, since a new item's pager starts at its
	 * first page.
	 */
	private void showPopupWindow(){
		setDotShow(0);
		// Anchors to the activity's main view at the center. This is why the context must be an
		// Activity.
		selectScenic.showAtLocation((View) ((Activity) context).findViewById(R.id.main),
				Gravity.CENTER, 0, 0);
	}
	/**
	 * 获得商品详情
	 * @param gId 商品Id
	 * @param bId 商家Id
	 */
	private void postXQ(String gId,String bId){
		// Posts gId and bId, together with the parameters from ParamsUtil, to the goods details
		// URL. The response handler fills the shared popup views.
		AsyncHttpClient httpc = HttpClientUtil.getAsyncHttpClient();
		RequestParams params = ParamsUtil.getParams();
		params.put("gId", gId);
		params.put("bId", bId);
		httpc.post(HttpUrl.P_NOT_GOODS_DETAILS, params, new AsyncHttpResponseHandler() {
			@Override
			public void onFailure(int arg0, Header[] arg1, byte[] arg2, Throwable arg3) {
				// A failed request closes the popup that was opened before the request was sent.
				selectScenic.dismiss();
			}
			@Override
			public void onSuccess(int arg0, Header[] arg1, byte[] bt) {
				try {
					// The "datas" value is a JSON object that Gson maps into Datas; a missing key
					// or bad body logs the JSONException and closes the popup.
					JSONObject result = new JSONObject(new String(bt));
					Gson gson = new Gson();
					// Gson fills Datas from the "datas" object by field name. A key missing from
					// the JSON leaves that field null.
					Datas datas = gson.fromJson(result.getString("datas").toString(), Datas.class);
					xq_name.setText(datas.getGoodsName());
					// The price is a string from the response with the yuan sign appended. For
					// example, "9.9" shows as 9.9元.
					xq_price.setText(datas.getGoodsPrice()+"元");
					xq_describe.setText(datas.getGoodsDesc());
					// Clearing first keeps the previous item's images out of the new pager.
					vpImgs.clear();
					for (int i = 0; i < datas.getPicList().size(); i++) {
						// Detail images use PIC_SIZE_720, where the list rows use PIC_SIZE_180.
						String url = HttpUrl.PIC_TEST+datas.getPicList().get(i).getGoodsPic()+HttpUrl.PIC_SIZE_720;
						// These views are built with the application instance, not the adapter's
						// context.
						ImageView image = new ImageView(ChatApplication.getInstance());
						image.setScaleType(ImageView.ScaleType.CENTER_CROP);
			    		BitmapUtils bu = new BitmapUtils(ChatApplication.getInstance());
			    		bu.configDefaultLoadingImage(R.drawable.city_pic_no);
			    		bu.configDefaultLoadFailedImage(R.drawable.city_pic_no);
						bu.display(image,url);
						vpImgs.add(image);
					}
			        // Counts of 1 to 8 set the dots. A count of 0 or more than 8 matches no case
			        // and leaves the dots as they were.
			        setDotVisibility(vpImgs.size());
			        // A new adapter is set on each response, so the pager rebuilds its pages from
			        // the refreshed list.
			        PicAdapter picAdapter = new PicAdapter(vpImgs, context);
					viewpager_toutiao.setAdapter(picAdapter);
				} catch (JSONException e) {
					e.printStackTrace();
					selectScenic.dismiss();
				}
			}
		});
	}
	/**
	 * Serves the popup's ImageViews as pages. Pages are never removed from the container, and each
	 * is detached from any old parent before it is added.
	 */
	class PicAdapter extends PagerAdapter {
		private List<ImageView> vlist;
		Context context;
		private List<Advertisement> adts;
		public PicAdapter(List<ImageView> vlist, Context context) {
			this.vlist = vlist;
			this.context = context;
			this.adts = adts;
		}
		@Override
		public int getCount() {
			// The page count equals the number of images, so positions run from 0 to size minus 1.
			return vlist.size();
		}
		@Override
		public boolean isViewFromObject(View arg0, Object arg1) {
			// instantiateItem returns the page view itself, so identity comparison matches a page
			// to its key.
			return arg0 == arg1;
		}
		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
		}
		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			// Wraps the position into the list's range and falls back to 0 for an empty list. For
			// example, position 5 with 3 images gives index 2.
			int dex = vlist != null && vlist.size() != 0 ? position % vlist.size() : 0;
			// A negative position would give a negative remainder, so the size is added to bring
			// it back into range.
			if (dex < 0) {
				dex = dex + vlist.size();
			}
			ImageView view = vlist.get(dex);
			//防止ImageView或上一保留的是上一个对象，因为Imageview是可以重用的
			ViewParent vp = view.getParent();
	        if (vp != null) {
	            ViewGroup parent = (ViewGroup) vp;
	            // A view can have only one parent, so it is removed from its old one before being
	            // added here. Without this, addView would throw.
	            parent.removeView(view);
	        }
	        container.addView(view);
			return view;
		}
	}
	/**
	 * Gson target for the "datas" object. Field names must match the JSON keys, and the price
	 * arrives as a string.
	 */
	class Datas {
		String id;
		String goodsPrice;
		String shelfStatus;
		String goodsStatus;
		String goodsDesc;
		String goodsName;
		/**
		 * Each entry supplies one goodsPic used to build a 720-size image URL for the pager.
		 */
		List<Pic> picList;
		public String getId() {
			return id;
		}
		public void setId(String id) {
			this.id = id;
		}
		public String getGoodsPrice() {
			return goodsPrice;
		}
		public void setGoodsPrice(String goodsPrice) {
			this.goodsPrice = goodsPrice;
		}
		public String getShelfStatus() {
			return shelfStatus;
		}
		public void setShelfStatus(String shelfStatus) {
			this.shelfStatus = shelfStatus;
		}
		public String getGoodsStatus() {
			return goodsStatus;
		}
		public void setGoodsStatus(String goodsStatus) {
			this.goodsStatus = goodsStatus;
		}
		public String getGoodsDesc() {
			return goodsDesc;
		}
		public void setGoodsDesc(String goodsDesc) {
			this.goodsDesc = goodsDesc;
		}
		public String getGoodsName() {
			return goodsName;
		}
		public void setGoodsName(String goodsName) {
			this.goodsName = goodsName;
		}
		public List<Pic> getPicList() {
			return picList;
		}
		public void setPicList(List<Pic> picList) {
			this.picList = picList;
		}
		public Datas(String id, String goodsPrice, String shelfStatus,
				String goodsStatus, String goodsDesc, String goodsName,
				List<Pic> picList) {
			super();
			this.id = id;
			this.goodsPrice = goodsPrice;
			this.shelfStatus = shelfStatus;
			this.goodsStatus = goodsStatus;
			this.goodsDesc = goodsDesc;
			this.goodsName = goodsName;
			this.picList = picList;
		}
		public Datas() {
			super();
		}
		@Override
		public String toString() {
			return "Datas [id=" + id + ", goodsPrice=" + goodsPrice
					+ ", shelfStatus=" + shelfStatus + ", goodsStatus="
					+ goodsStatus + ", goodsDesc=" + goodsDesc + ", goodsName="
					+ goodsName + ", picList=" + picList + "]";
		}
	}
	/**
	 * One picture entry in picList. Only goodsPic is used, to build the pager image URLs.
	 */
	class Pic {
		String id;
		String goodsPic;
		public String getId() {
			return id;
		}
		public void setId(String id) {
			this.id = id;
		}
		public String getGoodsPic() {
			return goodsPic;
		}
		public void setGoodsPic(String goodsPic) {
			this.goodsPic = goodsPic;
		}
		public Pic(String id, String goodsPic) {
			super();
			this.id = id;
			this.goodsPic = goodsPic;
		}
		public Pic() {
			super();
		}
		@Override
		public String toString() {
			return "Pic [id=" + id + ", goodsPic=" + goodsPic + "]";
		}
	}
	/* dot_select_color */
	private void setDotShow(int position) {
		// Gives position 0 to 7 the focus drawable on the matching dot and the no-focus drawable
		// on the rest. Any other value changes nothing.
		switch (position) {
		case 0:
			dot_1.setBackgroundResource(R.drawable.start_focus);
			dot_2.setBackgroundResource(R.drawable.start_nofocus);
			dot_3.setBackgroundResource(R.drawable.start_nofocus);
			dot_4.setBackgroundResource(R.drawable.start_nofocus);
			dot_5.setBackgroundResource(R.drawable.start_nofocus);
			dot_6.setBackgroundResource(R.drawable.start_nofocus);
			dot_7.setBackgroundResource(R.drawable.start_nofocus);
			dot_8.setBackgroundResource(R.drawable.start_nofocus);
			break;
		case 1:
			dot_1.setBackgroundResource(R.drawable.start_nofocus);
			dot_2.setBackgroundResource(R.drawable.start_focus);
			dot_3.setBackgroundResource(R.drawable.start_nofocus);
			dot_4.setBackgroundResource(R.drawable.start_nofocus);
			dot_5.setBackgroundResource(R.drawable.start_nofocus);
			dot_6.setBackgroundResource(R.drawable.start_nofocus);
			dot_7.setBackgroundResource(R.drawable.start_nofocus);
			dot_8.setBackgroundResource(R.drawable.start_nofocus);
			break;
		case 2:
			dot_1.setBackgroundResource(R.drawable.start_nofocus);
			dot_2.setBackgroundResource(R.drawable.start_nofocus);
			dot_3.setBackgroundResource(R.drawable.start_focus);
			dot_4.setBackgroundResource(R.drawable.start_nofocus);
			dot_5.setBackgroundResource(R.drawable.start_nofocus);
			dot_6.setBackgroundResource(R.drawable.start_nofocus);
			dot_7.setBackgroundResource(R.drawable.start_nofocus);
			dot_8.setBackgroundResource(R.drawable.start_nofocus);
			break;
		case 3:
			dot_1.setBackgroundResource(R.drawable.start_nofocus);
			dot_2.setBackgroundResource(R.drawable.start_nofocus);
			dot_3.setBackgroundResource(R.drawable.start_nofocus);
			dot_4.setBackgroundResource(R.drawable.start_focus);
			dot_5.setBackgroundResource(R.drawable.start_nofocus);
			dot_6.setBackgroundResource(R.drawable.start_nofocus);
			dot_7.setBackgroundResource(R.drawable.start_nofocus);
			dot_8.setBackgroundResource(R.drawable.start_nofocus);
			break;
		case 4:
			dot_1.setBackgroundResource(R.drawable.start_nofocus);
			dot_2.setBackgroundResource(R.drawable.start_nofocus);
			dot_3.setBackgroundResource(R.drawable.start_nofocus);
			dot_4.setBackgroundResource(R.drawable.start_nofocus);
			dot_5.setBackgroundResource(R.drawable.start_focus);
			dot_6.setBackgroundResource(R.drawable.start_nofocus);
			dot_7.setBackgroundResource(R.drawable.start_nofocus);
			dot_8.setBackgroundResource(R.drawable.start_nofocus);
			break;
		case 5:
			dot_1.setBackgroundResource(R.drawable.start_nofocus);
			dot_2.setBackgroundResource(R.drawable.start_nofocus);
			dot_3.setBackgroundResource(R.drawable.start_nofocus);
			dot_4.setBackgroundResource(R.drawable.start_nofocus);
			dot_5.setBackgroundResource(R.drawable.start_nofocus);
			dot_6.setBackgroundResource(R.drawable.start_focus);
			dot_7.setBackgroundResource(R.drawable.start_nofocus);
			dot_8.setBackgroundResource(R.drawable.start_nofocus);
			break;
		case 6:
			dot_1.setBackgroundResource(R.drawable.start_nofocus);
			dot_2.setBackgroundResource(R.drawable.start_nofocus);
			dot_3.setBackgroundResource(R.drawable.start_nofocus);
			dot_4.setBackgroundResource(R.drawable.start_nofocus);
			dot_5.setBackgroundResource(R.drawable.start_nofocus);
			dot_6.setBackgroundResource(R.drawable.start_nofocus);
			dot_7.setBackgroundResource(R.drawable.start_focus);
			dot_8.setBackgroundResource(R.drawable.start_nofocus);
			break;
		case 7:
			dot_1.setBackgroundResource(R.drawable.start_nofocus);
			dot_2.setBackgroundResource(R.drawable.start_nofocus);
			dot_3.setBackgroundResource(R.drawable.start_nofocus);
			dot_4.setBackgroundResource(R.drawable.start_nofocus);
			dot_5.setBackgroundResource(R.drawable.start_nofocus);
			dot_6.setBackgroundResource(R.drawable.start_nofocus);
			dot_7.setBackgroundResource(R.drawable.start_nofocus);
			dot_8.setBackgroundResource(R.drawable.start_focus);
			break;
		}
	}
	//针对不同页数展示dot_unselect_color
	private void setDotVisibility(int size) {
		// Shows the first size dots and hides the rest. A size of 1 hides all dots, because one
		// page needs no indicator.
		switch (size) {
		case 1:
			dot_1.setVisibility(View.GONE);
			dot_2.setVisibility(View.GONE);
			dot_3.setVisibility(View.GONE);
			dot_4.setVisibility(View.GONE);
			dot_5.setVisibility(View.GONE);
			dot_6.setVisibility(View.GONE);
			dot_7.setVisibility(View.GONE);
			dot_8.setVisibility(View.GONE);
			break;
		case 2:
			dot_1.setVisibility(View.VISIBLE);
			dot_2.setVisibility(View.VISIBLE);
			dot_3.setVisibility(View.GONE);
			dot_4.setVisibility(View.GONE);
			dot_5.setVisibility(View.GONE);
			dot_6.setVisibility(View.GONE);
			dot_7.setVisibility(View.GONE);
			dot_8.setVisibility(View.GONE);
			break;
		case 3:
			dot_1.setVisibility(View.VISIBLE);
			dot_2.setVisibility(View.VISIBLE);
			dot_3.setVisibility(View.VISIBLE);
			dot_4.setVisibility(View.GONE);
			dot_5.setVisibility(View.GONE);
			dot_6.setVisibility(View.GONE);
			dot_7.setVisibility(View.GONE);
			dot_8.setVisibility(View.GONE);
			break;
		case 4:
			dot_1.setVisibility(View.VISIBLE);
			dot_2.setVisibility(View.VISIBLE);
			dot_3.setVisibility(View.VISIBLE);
			dot_4.setVisibility(View.VISIBLE);
			dot_5.setVisibility(View.GONE);
			dot_6.setVisibility(View.GONE);
			dot_7.setVisibility(View.GONE);
			dot_8.setVisibility(View.GONE);
			break;
		case 5:
			dot_1.setVisibility(View.VISIBLE);
			dot_2.setVisibility(View.VISIBLE);
			dot_3.setVisibility(View.VISIBLE);
			dot_4.setVisibility(View.VISIBLE);
			dot_5.setVisibility(View.VISIBLE);
			dot_6.setVisibility(View.GONE);
			dot_7.setVisibility(View.GONE);
			dot_8.setVisibility(View.GONE);
			break;
		case 6:
			dot_1.setVisibility(View.VISIBLE);
			dot_2.setVisibility(View.VISIBLE);
			dot_3.setVisibility(View.VISIBLE);
			dot_4.setVisibility(View.VISIBLE);
			dot_5.setVisibility(View.VISIBLE);
			dot_6.setVisibility(View.VISIBLE);
			dot_7.setVisibility(View.GONE);
			dot_8.setVisibility(View.GONE);
			break;
		case 7:
			dot_1.setVisibility(View.VISIBLE);
			dot_2.setVisibility(View.VISIBLE);
			dot_3.setVisibility(View.VISIBLE);
			dot_4.setVisibility(View.VISIBLE);
			dot_5.setVisibility(View.VISIBLE);
			dot_6.setVisibility(View.VISIBLE);
			dot_7.setVisibility(View.VISIBLE);
			dot_8.setVisibility(View.GONE);
			break;
		case 8:
			dot_1.setVisibility(View.VISIBLE);
			dot_2.setVisibility(View.VISIBLE);
			dot_3.setVisibility(View.VISIBLE);
			dot_4.setVisibility(View.VISIBLE);
			dot_5.setVisibility(View.VISIBLE);
			dot_6.setVisibility(View.VISIBLE);
			dot_7.setVisibility(View.VISIBLE);
			dot_8.setVisibility(View.VISIBLE);
			break;
		}
	}
	 /**
	  * The eight indicator dots. They are bound in initPopupWindow, and their drawables and
	  * visibility are set by the two dot methods above.
	  */
	 View dot_1;
	 View dot_2;
	 View dot_3;
	 View dot_4;
	 View dot_5;
	 View dot_6;
	 View dot_7;
	 View dot_8;
}
