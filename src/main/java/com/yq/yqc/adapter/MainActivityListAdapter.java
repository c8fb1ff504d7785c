/*
 * Fills a grid or list of City entries with a picture, a name and an optional sketch line or
 * location icon. The constructor sizes the pictures from the screen width and column count, and
 * getView applies that width to each recycled row. Pictures load through BitmapUtils, and a
 * callback fades in the loaded bitmap or falls back to a placeholder. The location icon depends on
 * a "city" value read from the shared preferences that ChatApplication provides.
 */
package com.yq.yqc.adapter;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.bright.uploadphoto.pickup.view.RoundImageView;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.bitmap.BitmapDisplayConfig;
import com.lidroid.xutils.bitmap.callback.BitmapLoadFrom;
import com.lidroid.xutils.bitmap.callback.DefaultBitmapLoadCallBack;
import com.yq.chat.ChatApplication;
import com.yq.yqc.R;
import com.yq.yqc.bean.City;
import com.yq.yqc.net.HttpUrl;
import com.yq.yqc.utils.Base64Util;

import java.util.List;

public class MainActivityListAdapter extends BaseAdapter {
	
	private List<City> city;
	private Context context;
	private LayoutInflater mInflater;
	BitmapUtils bitmapUtils = null;
	/**
	 * Stays 0 unless columns is 2 or 3, and getView then leaves the layout width alone.
	 */
	int picSize = 0;
	int screenWidth = 0;
	int roundPx = 0;
	private SharedPreferences sp;
	
	public MainActivityListAdapter(Context context, List<City> city, boolean isCache,int screenWidth,int columns) {
		this.city = city;
		this.context = context;
		this.mInflater = LayoutInflater.from(context);
		sp = ChatApplication.getUserBInfoShared();
		
		bitmapUtils = new BitmapUtils(context);
		bitmapUtils.configDefaultLoadingImage(R.drawable.city_pic_no);
		bitmapUtils.configDefaultLoadFailedImage(R.drawable.city_pic_no);
		
		
		this.screenWidth = screenWidth;
		if(columns==2)
		{
			// Removes the fixed margins from the screen width and splits the rest; if the
			// dimensions resolve to 198, 40 and 16 px, a width of 1080 gives (1080-198-80-16)/2 =
			// 393.
			picSize = (screenWidth-(int)context.getResources().getDimension(R.dimen.dimen_198px)-(int)context.getResources().getDimension(R.dimen.dimen_40px)*2-(int)context.getResources().getDimension(R.dimen.dimen_16px))/2;
		}else if(columns==3)
		{
			// With 40 and 8 px dimensions and a width of 1080, this gives (1080-80-16)/3 = 328.
			picSize = (screenWidth-(int)context.getResources().getDimension(R.dimen.dimen_40px)*2-(int)context.getResources().getDimension(R.dimen.dimen_8px)*2)/3;
		}
		roundPx = (int)context.getResources().getDimension(R.dimen.dimen_8px);
	}

	@Override
	public int getCount() {
		return city.size();
	}

	@Override
	public Object getItem(int position) {
		return city.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.main_activity_list_item, null);
			holder = new ViewHolder();
			holder.name = (TextView) convertView.findViewById(R.id.city_name);
			holder.text = (TextView) convertView.findViewById(R.id.city_text);
			holder.city_pic = (ImageView) convertView.findViewById(R.id.city_pic);
			holder.city_pic_trans = (RoundImageView) convertView.findViewById(R.id.city_pic_trans);
			holder.location_iv = (ImageView) convertView.findViewById(R.id.location_iv);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// The cast needs city_pic's parent to be a FrameLayout; the same params object is given to
		// both the picture and its overlay, so they share one width.
		FrameLayout.LayoutParams params = (FrameLayout.LayoutParams)holder.city_pic.getLayoutParams();
		if(picSize>0)
		{
			params.width = picSize;
			holder.city_pic.setLayoutParams(params);
			holder.city_pic_trans.setLayoutParams(params);
		}
		
		// Skips both empty values and the literal text "null", which come out of the City data as
		// a string.
		if (!TextUtils.isEmpty(city.get(position).getCityPic()) && !TextUtils.equals(city.get(position).getCityPic(), "null")) {
			// Backslashes are stripped from the stored path before it is put between the URL
			// prefix and the size suffix.
			String url = HttpUrl.PIC_TEST + city.get(position).getCityPic().replace("\\", "") + HttpUrl.PIC_SIZE_180;
			
			bitmapUtils.configDefaultLoadingImage(R.drawable.city_pic_no);
			bitmapUtils.configDefaultLoadFailedImage(R.drawable.city_pic_no);
			
			
			// The anonymous callback needs a final reference to this row's holder.
			final ViewHolder holderTemp = holder;
			bitmapUtils.display(holder.city_pic, url,new DefaultBitmapLoadCallBack<View>() {  
                @Override  
                public void onLoadCompleted(View container, String uri, final Bitmap bitmap  
                        , BitmapDisplayConfig config, BitmapLoadFrom from) {  
                	// Passes the loaded bitmap and a duration argument of 600 to Base64Util, which
                	// sets the picture with a transition.
                	Base64Util.setImageViewTransition(holderTemp.city_pic, bitmap, 600);
                }  
                @Override  
                public void onLoadFailed(View container, String uri, Drawable drawable) {  
                	holderTemp.city_pic.setImageResource(R.drawable.city_pic_no);
                }  
			});
		}else{
			// A recycled row may still show an earlier city's picture, so it is reset to the
			// placeholder.
			holder.city_pic.setImageResource(R.drawable.city_pic_no);
		}
		
		
		
		holder.name.setText(city.get(position).getCityName());
		if (!TextUtils.isEmpty(city.get(position).getSketch()) && !TextUtils.equals(city.get(position).getSketch(), "null")) {
			holder.text.setVisibility(View.VISIBLE);
			holder.text.setText(city.get(position).getSketch());
		} else {
			holder.text.setVisibility(View.GONE);
		}
		// Runs after the sketch visibility has been set, so a non-empty stored city together with
		// spot == 1 overrides it: the sketch is hidden and the location icon shown.
		if (!"".equals(sp.getString("city", "")) && city.get(position).getSpot() == 1) {
			holder.text.setVisibility(View.GONE);
			holder.location_iv.setVisibility(View.VISIBLE);
		} else {
			holder.location_iv.setVisibility(View.GONE);
		}
		return convertView;
	}
	
	class ViewHolder {
		ImageView city_pic;
		RoundImageView city_pic_trans;
		TextView name;
		TextView text;
		ImageView location_iv;
	}
}
