/*
 * Lists provinces, each row showing the province name and, only for the expanded row, two grids:
 * recommended cities and all cities. Field p holds the expanded row's index. Tapping a row sets p
 * to that row and calls notifyDataSetChanged, so the list redraws and only that row shows its
 * grids. Each grid gets a new inner adapter on every getView call, built from that province's city
 * lists. Tapping a city stores its id and name in static fields of MainCActivity2 and then starts
 * that activity.
 */
package com.yq.yqc.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.yq.yqc.MainCActivity2;
import com.yq.yqc.R;
import com.yq.yqc.bean.Province;
import com.yq.yqc.bean.Province.City_1;
import com.yq.yqc.net.HttpUrl;
import com.yq.yqc.view.MeasureGridView;

import java.util.List;

public class ProvinceListAdapter extends BaseAdapter {

	private Context context;
	private List<Province> ps;
	/**
	 * Index of the province whose city grids are shown; a value that matches no row leaves every
	 * row collapsed.
	 */
	private int p;

	public ProvinceListAdapter(Context context, List<Province> ps, int p) {
		this.context = context;
		this.ps = ps;
		this.p = p;
	}

	/**
	 * Replaces the expanded row index with p and asks the list to redraw.
	 */
	public void updateRes(int p) {
		notifyDataSetChanged();
		this.p = p;
	}

	@Override
	public int getCount() {
		return ps.size();
	}

	@Override
	public Object getItem(int i) {
		return ps.get(i);
	}

	@Override
	public long getItemId(int i) {
		return i;
	}

	@Override
	public View getView(final int i, View view, ViewGroup viewGroup) {

		ViewHolder vh;
		if (view == null) {
			vh = new ViewHolder();
			view = LayoutInflater.from(context).inflate(R.layout.province_item,
					null);
			vh.gv_1 = (MeasureGridView) view.findViewById(R.id.gv_1);
			vh.gv_2 = (MeasureGridView) view.findViewById(R.id.gv_2);
			vh.province_name = (TextView) view
					.findViewById(R.id.province_name_tv);
			vh.tj_city_tv = (TextView) view.findViewById(R.id.tj_city_tv);
			vh.all_city_tv = (TextView) view.findViewById(R.id.all_city_tv);
			vh.gv_ll = (LinearLayout) view.findViewById(R.id.gv_ll);
			vh.gv_div = view.findViewById(R.id.gv_div);
			view.setTag(vh);
		} else {
			vh = (ViewHolder) view.getTag();
		}

		// Visibility is set in both branches because rows are recycled; otherwise a row that was
		// expanded before could keep its grids at a new position.
		if (p == i) {
			vh.gv_ll.setVisibility(View.VISIBLE);
			vh.gv_div.setVisibility(View.VISIBLE);
		} else {
			vh.gv_ll.setVisibility(View.GONE);
			vh.gv_div.setVisibility(View.GONE);
		}

		vh.province_name.setText(ps.get(i).getProvinceName());

		// The title and the grid are hidden together when the province has no recommended cities,
		// so an empty section shows no heading.
		if (ps.get(i).getDatas().getRcmdCity().size() > 0) {
			vh.tj_city_tv.setVisibility(View.VISIBLE);
			vh.gv_1.setVisibility(View.VISIBLE);
			vh.gv_1.setAdapter(new TJCityAdapter(context, ps.get(i).getDatas()
					.getRcmdCity()));
		} else {
			vh.tj_city_tv.setVisibility(View.GONE);
			vh.gv_1.setVisibility(View.GONE);
		}

		// Same rule for the full city list: with no cities, both its title and its grid are
		// hidden.
		if (ps.get(i).getDatas().getAllCity().size() > 0) {
			vh.all_city_tv.setVisibility(View.VISIBLE);
			vh.gv_2.setVisibility(View.VISIBLE);
			vh.gv_2.setAdapter(new AllCityAdapter(context, ps.get(i).getDatas()
					.getAllCity()));
		} else {
			vh.gv_2.setVisibility(View.GONE);
			vh.all_city_tv.setVisibility(View.GONE);
		}

		// The listener captures i, so a click expands the row at that position. Clicking the row
		// that is already expanded keeps it expanded, because p already equals i.
		view.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View view) {
				p = i;
				notifyDataSetChanged();
			}
		});

		return view;
	}

	class ViewHolder {
		TextView province_name;
		TextView tj_city_tv;
		TextView all_city_tv;
		MeasureGridView gv_1;
		MeasureGridView gv_2;
		LinearLayout gv_ll;
		View gv_div;
	}

	/**
	 * Grid adapter for recommended cities: each cell shows the city name and a picture loaded by
	 * Picasso with the PIC_SIZE_720 suffix, using the same drawable as placeholder and error
	 * image.
	 */
	class TJCityAdapter extends BaseAdapter {

		private Context context;
		private List<City_1> c1;

		public TJCityAdapter(Context context, List<City_1> c1) {
			this.context = context;
			this.c1 = c1;
		}

		@Override
		public int getCount() {
			return c1.size();
		}

		@Override
		public Object getItem(int i) {
			return c1.get(i);
		}

		@Override
		public long getItemId(int i) {
			return i;
		}

		@Override
		public View getView(final int i, View view, ViewGroup viewGroup) {
			ViewHolder_1 vh;
			if (view == null) {
				vh = new ViewHolder_1();
				view = LayoutInflater.from(context).inflate(
						R.layout.city_gv_item_1, null);
				vh.cname = (TextView) view.findViewById(R.id.gv_item_tv_1);
				vh.cbac = (ImageView) view.findViewById(R.id.gv_item_iv_1);
				view.setTag(vh);
			} else {
				vh = (ViewHolder_1) view.getTag();
			}
			// A new listener is attached on each bind, so a recycled cell always opens the city at
			// its current position.
			view.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent intent = new Intent(context, MainCActivity2.class);
					// The city id and name reach MainCActivity2 through its static fields rather
					// than intent extras, so both must be set before startActivity.
					MainCActivity2.cityId = c1.get(i).getCity();
					MainCActivity2.cityName = c1.get(i).getCityName();
					context.startActivity(intent);
				}
			});
			vh.cname.setText(c1.get(i).getCityName());
			String url = HttpUrl.PIC_TEST + c1.get(i).getCityPic() + HttpUrl.PIC_SIZE_720;
			Picasso.with(context).load(url).placeholder(R.drawable.city_pic_no).error(R.drawable.city_pic_no).into(vh.cbac);
			return view;
		}

		class ViewHolder_1 {
			TextView cname;
			ImageView cbac;
		}

	}

	/**
	 * Grid adapter for the full city list; each cell shows the city name, and a tap opens
	 * MainCActivity2 the same way as in the recommended grid.
	 */
	class AllCityAdapter extends BaseAdapter {

		private Context context;
		private List<City_1> c2;

		public AllCityAdapter(Context context, List<City_1> c2) {
			this.context = context;
			this.c2 = c2;
		}

		@Override
		public int getCount() {
			return c2.size();
		}

		@Override
		public Object getItem(int i) {
			return c2.get(i);
		}

		@Override
		public long getItemId(int i) {
			return i;
		}

		@Override
		public View getView(final int i, View view, ViewGroup viewGroup) {
			ViewHolder_2 vh;
			if (view == null) {
				vh = new ViewHolder_2();
				view = LayoutInflater.from(context).inflate(
						R.layout.city_gv_item_2, null);
				vh.cname = (TextView) view.findViewById(R.id.gv_item_tv_2);
				vh.cbac = (ImageView) view.findViewById(R.id.gv_item_iv_2);
				view.setTag(vh);
			} else {
				vh = (ViewHolder_2) view.getTag();
			}

			view.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View view) {
					Intent intent = new Intent(context, MainCActivity2.class);
					MainCActivity2.cityId = c2.get(i).getCity();
					MainCActivity2.cityName = c2.get(i).getCityName();
					context.startActivity(intent);
				}
			});

			vh.cname.setText(c2.get(i).getCityName());

			return view;
		}

		class ViewHolder_2 {
			TextView cname;
			ImageView cbac;
		}

	}

}
