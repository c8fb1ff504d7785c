/*
 * Fills list rows for headline items. Each row shows a cover image, a title, a state badge, a date
 * range and a location line. getView reuses rows through a ViewHolder stored as the view tag, then
 * sets the cover picture itself and hands the other fields to setState, setDate and getScenic.
 * Throughout, the literal string "null" counts as missing, as an empty value does. The image is
 * loaded by a BitmapUtils instance that is created once per adapter.
 */
package com.yq.yqc.adapter;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.lidroid.xutils.BitmapUtils;
import com.yq.yqc.R;
import com.yq.yqc.bean.TuiJianBean_N.Headliens;
import com.yq.yqc.net.HttpUrl;
import com.yq.yqc.utils.DateUtils;
import com.yq.yqc.utils.StringUtil;

import java.util.List;

public class TuiJianHeadlinesAdapter extends BaseAdapter {
	private List<Headliens> shopListItems;
	private Context mContext;
	private BitmapUtils bitmapUtils = null;
	
	public TuiJianHeadlinesAdapter(Context context,List<Headliens> list) {
		this.mContext = context;
		this.shopListItems = list;
		// One loader serves every row of this adapter.
		bitmapUtils = new BitmapUtils(context);
	}

	@Override
	public int getCount() {
		return shopListItems.size();
	}

	@Override
	public Object getItem(int position) {
		return this.shopListItems.get(position);
	}

	@Override
	public long getItemId(int arg0) {
		return arg0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		// A new row is inflated only when no recycled view is offered; its child views are looked
		// up once and cached in the holder tag.
		if(convertView==null){
			holder = new ViewHolder();
			convertView = LayoutInflater.from(mContext).inflate(R.layout.tuijian_headlines_item, null);
			holder.shop_image = (ImageView) convertView.findViewById(R.id.shop_image);
			holder.headlines_state = (TextView) convertView.findViewById(R.id.headlines_state);
			holder.shop_shopName = (TextView) convertView.findViewById(R.id.shop_shopName);
			holder.shop_date = (TextView) convertView.findViewById(R.id.shop_date);
			holder.shop_scenic = (TextView) convertView.findViewById(R.id.shop_scenic);
			convertView.setTag(holder);
		}else{
			holder = (ViewHolder) convertView.getTag();
		}
		Headliens shopListItem = (Headliens) this.getItem(position);
		// The cover path has its backslashes removed, then is wrapped between the HttpUrl base and
		// the HttpUrl size suffix.
		if(!TextUtils.isEmpty(shopListItem.getCoverPic())&&!TextUtils.equals(shopListItem.getCoverPic(), "null")){
			String url = HttpUrl.PIC_TEST + shopListItem.
					getCoverPic().replace("\\", "") + HttpUrl.PIC_SIZE_180;
			bitmapUtils.configDefaultLoadingImage(R.drawable.city_pic_no);
			bitmapUtils.configDefaultLoadFailedImage(R.drawable.city_pic_no);
			bitmapUtils.display(holder.shop_image, url);
		}else{
			// Items without a cover get a fixed drawable, which also replaces any image left on a
			// recycled row.
			holder.shop_image.setImageResource(R.drawable.shop_image_no);
		}
		setState(shopListItem, holder.headlines_state);
		holder.shop_shopName.setText(shopListItem.getTitle());
		setDate(shopListItem, holder.shop_date);
		getScenic(shopListItem, holder.shop_scenic);
		return convertView;
	}
	class ViewHolder{
		ImageView shop_image;
		TextView headlines_state;
		TextView shop_shopName;
		TextView shop_date;
		TextView shop_scenic;
	}
	
	private void setDate(Headliens shopListItem, TextView shop_date) {
		// getStarttime and getEndtime must be non-null; only the text before the first space is
		// kept, and hyphens become slashes, so Y-M-D becomes Y/M/D.
		String starttime = shopListItem.getStarttime().split(" ")[0].replaceAll("-", "/");
		String endtime = shopListItem.getEndtime().split(" ")[0].replaceAll("-", "/");
		String datestr = "";
		// Identical start and end days show a single day.
		if(TextUtils.equals(starttime, endtime)){
			datestr = starttime;
		}else{
			// Parts are year, month and day; the year must parse as an integer.
			String[] starttime_lv = starttime.split("/");
			String[] endtime_lv = endtime.split("/");
			// Same year: the end date is shown without its year
			if(Integer.valueOf(starttime_lv[0])-Integer.valueOf(endtime_lv[0])==0){
				// Example: start Y/M1/D1 and end Y/M2/D2 give "Y/M1/D1 ~ M2/D2".
				starttime += " ~ " +endtime_lv[1]+"/"+endtime_lv[2];
			}else {
				starttime += " ~ " +endtime;
			}
			datestr = starttime;
		}
		shop_date.setText(datestr);
	}

	private void getScenic(Headliens shopListItem,TextView textview) {
		// The location line shows when either the area name or the scenic area name has text;
		// otherwise it is hidden.
		if((!TextUtils.isEmpty(shopListItem.getAreaName())&&!TextUtils.equals(shopListItem.getAreaName(),""))||
				(!TextUtils.isEmpty(shopListItem.getScenicAreaName())&&!TextUtils.equals(shopListItem.getScenicAreaName(),""))){
			// Area name only. It is split on "-": one part is shown as is, two parts are joined,
			// and with three parts the first is dropped, so "A-B-C" shows "BC". Any other count
			// hides the line.
			if((!TextUtils.isEmpty(shopListItem.getAreaName())&&!TextUtils.equals(shopListItem.getAreaName(),""))
					&&(TextUtils.isEmpty(shopListItem.getScenicAreaName())||TextUtils.equals(shopListItem.getScenicAreaName(),""))){
				String[] areaName = shopListItem.getAreaName().split("-");
				switch (areaName.length) {
				case 1:
					textview.setText(areaName[0]);
					textview.setVisibility(View.VISIBLE);
					break;
				case 2:
					textview.setText(areaName[0]+areaName[1]);
					textview.setVisibility(View.VISIBLE);
					break;
				case 3:
					textview.setText(areaName[1]+areaName[2]);
					textview.setVisibility(View.VISIBLE);
					break;

				default:
					textview.setVisibility(View.GONE);

					break;
				}
			}else if((TextUtils.isEmpty(shopListItem.getAreaName())||TextUtils.equals(shopListItem.getAreaName(),""))
					&&(!TextUtils.isEmpty(shopListItem.getScenicAreaName())&&!TextUtils.equals(shopListItem.getScenicAreaName(),""))){
				// Scenic area name only: it is shown unchanged.
				textview.setText(shopListItem.getScenicAreaName());
				textview.setVisibility(View.VISIBLE);
			}else if((!TextUtils.isEmpty(shopListItem.getAreaName())&&!TextUtils.equals(shopListItem.getAreaName(),""))
				&&(!TextUtils.isEmpty(shopListItem.getScenicAreaName())&&!TextUtils.equals(shopListItem.getScenicAreaName(),""))){
				// Both names are present: the area is built by the same split rule, followed by a
				// space and the scenic area name, so "A-B-C" with "S" shows "BC S". Other part
				// counts show the scenic area name alone.
				String[] areaName = shopListItem.getAreaName().split("-");
				switch (areaName.length) {
				case 1:
					textview.setText(areaName[0]+" "+shopListItem.getScenicAreaName());
					textview.setVisibility(View.VISIBLE);
					break;
				case 2:
					textview.setText(areaName[0]+areaName[1]+" "+shopListItem.getScenicAreaName());
					textview.setVisibility(View.VISIBLE);
					break;
				case 3:
					textview.setText(areaName[1]+areaName[2]+" "+shopListItem.getScenicAreaName());
					textview.setVisibility(View.VISIBLE);
					break;

				default:
					textview.setText(shopListItem.getScenicAreaName());
					textview.setVisibility(View.VISIBLE);
					break;
				}
			}
		}else{
			textview.setVisibility(View.GONE);
		}
		
	}

	private void setState(Headliens k, View view) {
		// The badge is made visible before the switch, so each branch that must hide it does so
		// explicitly.
		if(!TextUtils.isEmpty(k.getState())&&!TextUtils.equals(k.getState(), "null")){
			((TextView) view).setVisibility(View.VISIBLE);
			// A state that is not "null" must parse as an integer, or NumberFormatException is
			// thrown.
			switch (Integer.valueOf(k.getState())) {
			case 0:
				if(!TextUtils.isEmpty(k.getEndtime())&&!TextUtils.equals(k.getEndtime(), "null")){
					((TextView) view).setText("活动进行中");
					((TextView) view).setBackgroundColor(Color.parseColor("#02cc7a"));
				}else{
					((TextView) view).setVisibility(View.GONE);
				}
				break;
			case 1:
				if(!TextUtils.isEmpty(k.getStarttime())&&!TextUtils.equals(k.getStarttime(), "null")){
					// Days from today until the start, computed with the yyyy-MM-dd pattern.
					double cd = DateUtils.dateCountdown(k.getToday(), k.getStarttime(), "yyyy-MM-dd");
					if(cd<30){
						((TextView) view).setText(StringUtil.formatDoubleNum(cd)+"天后开幕");
					}else if(cd>=30){
						// At 30 days or more the badge shows whole months by integer division: 75
						// days gives 2.
						int a =(int) (cd/30);
						((TextView) view).setText(a+"个月后开幕");
					}
					((TextView) view).setBackgroundColor(Color.parseColor("#02cc7a"));
				}else{
					((TextView) view).setVisibility(View.GONE);
				}
				break;
			case 2:
				((TextView) view).setText("已结束");
				((TextView) view).setBackgroundColor(Color.parseColor("#b9b8b8"));
				break;
			// Unknown states hide the badge, but still set its text and colour so a recycled row
			// is reset.
			default:
				((TextView) view).setText("暂无活动");
				((TextView) view).setBackgroundColor(Color.parseColor("#02cc7a"));
				((TextView) view).setVisibility(View.GONE);
				break;
			}
		}else{
			((TextView) view).setText("暂无活动");
			((TextView) view).setBackgroundColor(Color.parseColor("#02cc7a"));
			((TextView) view).setVisibility(View.GONE);
		}
	}

}
