/*
 * Runs a keyword search screen: the user types a query or taps a saved one, the query is stored
 * through HistoryService, and search() posts it with the user id to the search endpoint. The JSON
 * reply's "datas" object is parsed by Gson into Datas. SearchResultAdapter lays Datas' six result
 * groups end to end as sections of one ListView, and each section's first row carries its title
 * and a "more" link. The keyWord field is shared state: every query path writes it before calling
 * search(), and the "more" links read it to open SearchMoreActivity with the same query. Row taps
 * open detail screens, and a headline row turns grey once its id is recorded through
 * ReadMPService.
 */
package com.yq.yqc.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bright.uploadphoto.pickup.view.RoundImageView;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.bitmap.BitmapDisplayConfig;
import com.lidroid.xutils.bitmap.callback.BitmapLoadCallBack;
import com.lidroid.xutils.bitmap.callback.BitmapLoadFrom;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.yq.chat.ChatApplication;
import com.yq.common.ParamsUtil;
import com.yq.yqc.MainCActivity2;
import com.yq.yqc.R;
import com.yq.yqc.adapter.StringAdapter;
import com.yq.yqc.base.BaseActivity;
import com.yq.yqc.bean.City;
import com.yq.yqc.bean.Information;
import com.yq.yqc.bean.TuiJianBean_N;
import com.yq.yqc.dao.HistoryCityService;
import com.yq.yqc.dao.HistoryService;
import com.yq.yqc.dao.ReadMPService;
import com.yq.yqc.net.HttpUrl;
import com.yq.yqc.utils.NetworkUtil;
import com.yq.yqc.utils.SetWindow;
import com.yq.yqc.utils.ToastUtils;
import com.yq.yqc.view.CircleImageView;
import com.yq.yqc.widget.DiversityProgressDialog;
import com.yq.yqc.widget.EditTextWithClear;
import com.yq.yqc.widget.scrollablelayout.libs.EditTextIllegalCharacteWatcher;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

//搜索
public class SearchActivity extends BaseActivity {

	/**
	 * search is the button that runs the query; delete clears the whole saved history and is wired
	 * in sechHistoryView().
	 */
	private TextView search, delete;// 搜索
	private TextView search_back;// 返回
	/**
	 * Its trimmed text becomes keyWord when the search button or the keyboard Enter key fires.
	 */
	private EditTextWithClear search_edtTxt;// 输入内容
	/**
	 * Shown only when all six result groups of a reply are empty; the history and result views are
	 * hidden at the same time.
	 */
	private LinearLayout no_content_search;// 无内容
	private ListView search_listview;// 搜索结果

	/**
	 * Stores past queries; callers check find() before save() so a repeated query is stored once.
	 */
	private HistoryService hs;
	private LinearLayout history_ll;// 搜索历史
	/**
	 * Receives a new SearchResultAdapter on each successful reply; sechHistoryView() adds a
	 * divider view as its header.
	 */
	private ListView sech_history_ls;// 搜索结果
	/**
	 * Lists saved queries below a listview_head header, so the query at list index i sits at
	 * position i + 1.
	 */
	private ListView sech_history_ls_2;// 历史搜索
	private ImageView sech_history_im;// 当没有搜索历史记录时显示的图片
	private TextView sech_history_tv;// 当没有搜索历史记录时显示的TextView

	/**
	 * The activity itself, taken at construction; the result adapter's click handlers and its
	 * ReadMPService use it.
	 */
	private Context context = SearchActivity.this;
	/**
	 * Last query sent; written by each search trigger and read by the "more" handlers so the
	 * follow-up screen gets the same text.
	 */
	private String keyWord;
	/**
	 * Snapshot of saved queries taken in onCreate; the history tap handler reads the tapped query
	 * from it by position.
	 */
	List<String> search_history_list;
	EditTextIllegalCharacteWatcher phoneWatcher;

	int i;
	
	private LinearLayout viewpager_layout;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_search);
		SharedPreferences shared = getSharedPreferences(HttpUrl.GET_USER_INFO, MODE_PRIVATE);
		hs = new HistoryService(SearchActivity.this);
		search = (TextView) findViewById(R.id.search);
		search_back = (TextView) findViewById(R.id.search_back);
		search_edtTxt = (EditTextWithClear) findViewById(R.id.search_edtTxt);
		// 限制字符长度
		phoneWatcher = new EditTextIllegalCharacteWatcher(SearchActivity.this, 21, search_edtTxt, null, null, null, search, search_back);
		search_edtTxt.addTextChangedListener(phoneWatcher);
		no_content_search = (LinearLayout) findViewById(R.id.no_content_search);
		search_listview = (ListView) findViewById(R.id.search_listview);

		// Order matters: sechHistoryView() must run before the history block below, because it
		// looks up history_ll, sech_history_ls_2 and the empty-state image and text that the block
		// uses.
		setListener();
		sechHistoryView();

		search_history_list = new ArrayList<String>();
		search_history_list = hs.getScrollData();
		// With at least one saved query the history panel is shown with its adapter; with none
		// only the no-history image and text appear. The results list stays hidden in both cases
		// until a search returns.
		if (search_history_list.size() > 0) {
			history_ll.setVisibility(View.VISIBLE);
			// The adapter is set after sechHistoryView() added the header, the order ListView
			// needs on older Android versions for addHeaderView to take effect.
			StringAdapter sAdapter = new StringAdapter(SearchActivity.this, search_history_list);
			sech_history_ls_2.setAdapter(sAdapter);
			sech_history_im.setVisibility(View.GONE);
			sech_history_tv.setVisibility(View.GONE);
			search_listview.setVisibility(View.GONE);
		} else {
			sech_history_im.setVisibility(View.VISIBLE);
			sech_history_tv.setVisibility(View.VISIBLE);
			search_listview.setVisibility(View.GONE);
		}
		SetWindow.statusBarColor(this,getResources().getColor(R.color.transparent2));
	}

	/**
	 * Wires three controls. The search button and the keyboard Enter key run the same steps: trim,
	 * reject empty, hide the keyboard, store if new, search. The back button hides the keyboard
	 * and closes the screen.
	 */
	private void setListener() {
		// 搜索
		search.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Because of trim(), a query of only spaces counts as empty and shows the
				// search_input_tag toast instead of sending a request.
				keyWord = search_edtTxt.getText().toString().trim();
				// 搜索词是否为空
				if (!"".equals(keyWord)) {
					hideSoftInputFromWindow();
					// 存在历史记录时不再插入
					if (!hs.find(search_edtTxt.getText().toString().trim())) {
						hs.save(search_edtTxt.getText().toString().trim());
					}
					// History is updated before the request, so a query is kept even when the
					// network check or the request fails.
					search(keyWord);
				} else {
					ToastUtils.showToast(getApplicationContext(), getResources().getString(R.string.search_input_tag));
				}
			}
		});
		// 软件盘里的搜索
		search_edtTxt.setOnKeyListener(new View.OnKeyListener() {
			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				// Only ACTION_DOWN is acted on. One Enter press, which also sends an ACTION_UP,
				// therefore triggers one search and not two.
				if (keyCode == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_DOWN) {// 判断是否为ENTER建
					keyWord = search_edtTxt.getText().toString().trim();
					// 搜索词是否为空
					if (!"".equals(keyWord)) {
						hideSoftInputFromWindow();
						// 存在历史记录时不再插入
						if (!hs.find(search_edtTxt.getText().toString().trim())) {
							hs.save(search_edtTxt.getText().toString().trim());
						}
						search(keyWord);
					}else {
						ToastUtils.showToast(getApplicationContext(), getResources().getString(R.string.search_input_tag));
					}
				}
				// Returning false leaves the key event unconsumed, so the EditText's own Enter
				// handling still runs after the search starts.
				return false;
			}
		});

		// 返回
		search_back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The keyboard is hidden before finish() because hideSoftInputFromWindow() reads
				// the window token of the focused view, which is still attached here.
				hideSoftInputFromWindow();
				finish();
			}
		});
	}

	// 按关键词搜索
	private void search(String keyWord) {
		// Posts the query and the stored userId to P_NOT_SEARCH with a 20-second timeout; userId
		// is an empty string when none is saved. When the connection check fails, only the network
		// error toast is shown. The reply decides what the content area shows: the results list,
		// or the no-content panel when every group is empty.
		if (NetworkUtil.isPingInternet()) {
			final SharedPreferences shared = getSharedPreferences(HttpUrl.GET_USER_INFO, MODE_PRIVATE);

			// Any loading dialog still open is closed before a new request; each callback closes
			// it again.
			DiversityProgressDialog.hideDialogForLoading();
			AsyncHttpClient httpc = new AsyncHttpClient();
			// ParamsUtil supplies the common request parameters, and keyWord and userId are added
			// on top of them.
			RequestParams params = ParamsUtil.getParams();
			params.put("keyWord", keyWord);
			// The keyWord used here is the method argument, which shadows the field of the same
			// name; every caller in this file passes the field, so both hold the same text.
			params.put("userId", shared.getString("userId", ""));

			httpc.setTimeout(20 * 1000);
			// AsyncHttpClient runs the request off the UI thread and by default delivers callbacks
			// on the looper of the thread that created the handler, here the UI thread, so the
			// callbacks touch views directly.
			httpc.post(HttpUrl.P_NOT_SEARCH, params, new AsyncHttpResponseHandler() {

				@Override
				public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
					DiversityProgressDialog.hideDialogForLoading();
					// The history image and text are hidden and the results list shown before
					// parsing, so even a reply that fails to parse leaves them hidden.
					sech_history_im.setVisibility(View.GONE);
					sech_history_tv.setVisibility(View.GONE);
					sech_history_ls.setVisibility(View.VISIBLE);
					search_listview.setVisibility(View.GONE);
					Gson gson = new Gson();
					try {
						System.out.println(new String(responseBody) + "   搜索最新");
						// Only the "datas" member of the top-level JSON object is mapped. Gson
						// fills the Datas fields whose names match its keys, e.g.
						// {"datas":{"shopPage":{...}}} fills shopPage.
						Datas datas = gson.fromJson(new JSONObject(new String(responseBody)).getString("datas").toString(), new TypeToken<Datas>() {
						}.getType());
						// All six groups must be empty for the no-content panel to show; a single
						// hit in any group, e.g. one user, shows the list instead.
						if (datas.getScenicSpotPage().getList().size() == 0 && datas.getcHomeCityList().size() == 0 && datas.getShopPage().getList().size() == 0 && datas.getbScenicAreaPage().getList().size() == 0 && datas.getYhUsercPage().getList().size() == 0 && datas.getMpHeadlinesPage().getList().size() == 0) {
							sech_history_im.setVisibility(View.GONE);
							sech_history_tv.setVisibility(View.GONE);
							sech_history_ls.setVisibility(View.GONE);
							search_listview.setVisibility(View.GONE);
							history_ll.setVisibility(View.GONE);
							no_content_search.setVisibility(View.VISIBLE);
						} else {
							no_content_search.setVisibility(View.GONE);
							sech_history_ls.setVisibility(View.VISIBLE);
							// A new adapter is built per reply, so a later search replaces the
							// whole result list rather than adding to it.
							sech_history_ls.setAdapter(new SearchResultAdapter(getApplicationContext(), datas));
						}

					} catch (JSONException e) {
						// A malformed body only closes the dialog and logs the exception; the
						// views keep the state set above.
						DiversityProgressDialog.hideDialogForLoading();
						e.printStackTrace();
					}

				}

				@Override
				public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
					DiversityProgressDialog.hideDialogForLoading();
					ToastUtils.showToast(SearchActivity.this, getResources().getString(R.string.time_out));
				}
			});

		} else {
			// This branch runs after the query was already saved to history, but no request is
			// built or sent.
			DiversityProgressDialog.hideDialogForLoading();
			ToastUtils.showToast(this, getResources().getString(R.string.network_connect_error));
		}

	}

	// 搜索历史记录显示
	private void sechHistoryView() {
		// Looks up the history and result views, adds a header to each list, and wires the
		// clear-all and history-tap handlers; onCreate relies on it having run first.
		sech_history_ls = (ListView) findViewById(R.id.sech_history_ls);
		// The divider header makes position 0 of the result list a header row ahead of the
		// adapter's rows.
		sech_history_ls.addHeaderView(LayoutInflater.from(SearchActivity.this).inflate(R.layout.divider_horizontal_view, null));
		sech_history_ls_2 = (ListView) findViewById(R.id.sech_history_ls_2);
		history_ll = (LinearLayout) findViewById(R.id.history_ll);
		delete = (TextView) findViewById(R.id.delete);
		// 删除所有搜索历史
		delete.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The store is cleared and the history list is rebound to the store's now-empty
				// data.
				hs.deleteAll();
				StringAdapter sAdapter = new StringAdapter(SearchActivity.this, hs.getScrollData());
				sech_history_ls_2.setAdapter(sAdapter);

				// Hiding history_ll and showing the empty-state image and text gives the same look
				// that onCreate shows when no history exists.
				history_ll.setVisibility(View.GONE);
				sech_history_ls_2.setVisibility(View.GONE);
				sech_history_im.setVisibility(View.VISIBLE);
				sech_history_tv.setVisibility(View.VISIBLE);
			}
		});

		// 单击搜素内容
		sech_history_ls_2.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Position 0 is the listview_head header, so taps on it are ignored; a tap at
				// position 3, for example, reads search_history_list index 2.
				if (position != 0) {
					hideSoftInputFromWindow();
					keyWord = search_history_list.get(position - 1);
					// Unlike the button and Enter paths, a history tap does not touch the history
					// store before searching.
					search(keyWord);
				}
			}
		});
		View header = LayoutInflater.from(SearchActivity.this).inflate(R.layout.listview_head, null);
		// This header is added before any adapter is set on the list; onCreate sets the adapter
		// afterwards.
		sech_history_ls_2.addHeaderView(header);
		sech_history_im = (ImageView) findViewById(R.id.sech_history_im);
		sech_history_tv = (TextView) findViewById(R.id.sech_history_tv);

	}

	/**
	 * 隐藏软件盘
	 */
	public void hideSoftInputFromWindow() {
		// Needs a focused view in the window, since the token comes from getCurrentFocus().
		// HIDE_NOT_ALWAYS leaves open a keyboard that was shown with SHOW_FORCED.
		InputMethodManager inputManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		inputManager.hideSoftInputFromWindow(SearchActivity.this.getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
	}

	/**
	 * Builds one row per key of mList: the key as a heading, then a GridView of that key's entries
	 * from mMap, shown through HistorycityAdapter.
	 */
	class SearchAdapter extends BaseAdapter {
		private Context mContext;
		List<String> mList;
		private Map<String, List<String>> mMap;
		private LayoutInflater mInflater;

		public SearchAdapter(Context context, Map<String, List<String>> map, List<String> list) {
			this.mContext = context;
			this.mMap = map;
			this.mList = list;
			mInflater = LayoutInflater.from(context);

		}

		@Override
		public int getCount() {
			// One row per key in mList; mMap entries whose keys are not in mList are never shown.
			return mList.size();
		}

		@Override
		public Object getItem(int position) {
			return mList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			ViewHolder viewHolder;
			// Standard holder reuse: the heading and grid are looked up once per inflated row and
			// cached in the view's tag.
			if (convertView == null) {
				convertView = mInflater.inflate(R.layout.search_ctiy, null);
				viewHolder = new ViewHolder();
				viewHolder.search_city_alphabet = (TextView) convertView.findViewById(R.id.search_city_alphabet);
				viewHolder.search_city_gv = (GridView) convertView.findViewById(R.id.search_city_gv);
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}

			viewHolder.search_city_alphabet.setText(mList.get(position));

			// mMap must hold a list for every key in mList, because the size checks below call
			// size() on each lookup.
			HistorycityAdapter adapter = new HistorycityAdapter(mContext, mMap.get(mList.get(position)));
			// Grid height is 80 per row. With more than four entries and a remainder, rows = (n -
			// n % 4) / 4 + 1; e.g. 10 entries give (10 - 2) / 4 + 1 = 3 rows and a height of 240.
			// Lists of 4 or fewer entries, or an exact multiple of 4 such as 8, keep 80.
			int height = 80;
			if (mMap.get(mList.get(position)).size() > 4 && mMap.get(mList.get(position)).size() % 4 > 0) {
				int rows = (mMap.get(mList.get(position)).size() - mMap.get(mList.get(position)).size() % 4) / 4 + 1;
				height = height * rows;
			}
			LinearLayout.LayoutParams linearParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, height);
			viewHolder.search_city_gv.setLayoutParams(linearParams);
			viewHolder.search_city_gv.setAdapter(adapter);
			return convertView;
		}

		class ViewHolder {
			TextView search_city_alphabet;
			GridView search_city_gv;
		}

	}

	/**
	 * Shows one city per entry. Entries are "name,id" strings split on commas, so index 0 is the
	 * display name and index 1 the numeric city id.
	 */
	class HistorycityAdapter extends BaseAdapter {
		private Context mContext;
		List<String> mList;
		private LayoutInflater mInflater;

		public HistorycityAdapter(Context context, List<String> list) {
			this.mContext = context;
			this.mList = list;
			mInflater = LayoutInflater.from(context);
		}

		@Override
		public int getCount() {
			return mList.size();
		}

		@Override
		public Object getItem(int position) {
			return mList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			ViewHolder viewHolder;
			// Each entry must contain a comma followed by an integer, since the click handler
			// reads city[1] and parses it.
			final String[] city = mList.get(position).split(",");
			if (convertView == null) {
				convertView = mInflater.inflate(R.layout.search_ctiy_item, null);
				viewHolder = new ViewHolder();
				viewHolder.search_city_alphabet = (TextView) convertView.findViewById(R.id.city_name);

				viewHolder.seach_ll = (LinearLayout) convertView.findViewById(R.id.seach_ll);
				// The listener is attached only when a row is first inflated, and it captures the
				// city array from that call.
				viewHolder.seach_ll.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						City c = new City();
						// Integer.valueOf parses the id part; e.g. an entry "X,101" gives city 101
						// named X.
						c.setCity(Integer.valueOf(city[1]));
						c.setCityName(city[0]);
						HistoryCityService h = HistoryCityService.getInstance(getApplicationContext());
						// When the list holds exactly 8 entries, the city at index 0 is deleted
						// from the city history before the tapped one is saved.
						if (mList.size() == 8) {
							String[] d = mList.get(0).split(",");
							City deleteC = new City();
							deleteC.setCityName(d[0]);
							deleteC.setCity(Integer.valueOf(d[1]));
							h.delete(deleteC);
						}

						// An entry already present is deleted and saved again rather than skipped,
						// so it is written anew; a new entry is simply saved.
						if (!h.find(c)) {
							h.save(c);
						} else {
							h.delete(c);
							h.save(c);
						}

						// The Intent is built on the application context but started from the
						// activity, with the City passed as a Serializable extra under "City".
						Intent intent = new Intent(ChatApplication.getInstance(), ScenicAreaActivity.class);
						// 创建Bundle对象
						Bundle bundle = new Bundle();
						// 装入数据
						bundle.putSerializable("City", c);
						// 把bundle对象assign给Intent
						intent.putExtras(bundle);
						startActivity(intent);
					}
				});
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}

			// The name text is set on every call, including for recycled rows.
			viewHolder.search_city_alphabet.setText(city[0]);
			return convertView;
		}

		class ViewHolder {
			TextView search_city_alphabet;
			LinearLayout seach_ll;
		}
	}

	/**
	 * Flattens the six result groups into one list by position ranges, in fixed order:
	 * destinations, scenic areas, scenic spots, shops, headlines, users. getView finds the group
	 * whose range holds the position and subtracts the sizes of the earlier groups to get the
	 * index within that group. E.g. with 2 cities, 3 areas, 1 spot, 0 shops, 2 headlines and 1
	 * user the count is 9: position 5 is spot 0, positions 6–7 are headlines 0–1, and position 8
	 * is user 0.
	 */
	@SuppressWarnings("all")
	class SearchResultAdapter extends BaseAdapter {
		private Context mContext;
		private LayoutInflater mInflater;
		Datas datas;
		List<HomeCity> cHomeCityList;
		ScenicSpotPage scenicSpotPage;
		ShopPage shopPage;
		BScenicAreaPage bScenicAreaPage;
		YhUsercPage yhUsercPage;
		MPHeadlinesPage mpHeadlinesPage;

		public SearchResultAdapter(Context mContext, Datas datas) {
			this.mContext = mContext;
			this.datas = datas;
			mInflater = LayoutInflater.from(mContext);
			// Each group is read once here; every group and its list must be non-null, because
			// getCount and getView call size() on them.
			cHomeCityList = datas.getcHomeCityList();
			scenicSpotPage = datas.getScenicSpotPage();
			shopPage = datas.getShopPage();
			bScenicAreaPage = datas.getbScenicAreaPage();
			yhUsercPage = datas.getYhUsercPage();
			mpHeadlinesPage = datas.getMpHeadlinesPage();
			// Built from the activity's context field, not the mContext argument; s tracks which
			// headlines have been opened.
			s = new ReadMPService(context);
		}

		@Override
		public int getCount() {
			// Sums the same six sizes that getView's range checks use, in a different order; the
			// total is the same.
			return cHomeCityList.size() + scenicSpotPage.getList().size() + shopPage.getList().size() + bScenicAreaPage.getList().size() + mpHeadlinesPage.getList().size() + yhUsercPage.getList().size();
		}

		@Override
		public Object getItem(int position) {
			// Returns the position itself rather than a data object.
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Every branch inflates a fresh row and ignores convertView, so a recycled row built
			// from another group's layout is never reused with the wrong views.
			if (position < cHomeCityList.size()) {
				convertView = mInflater.inflate(R.layout.search_result_item, null);
				final TextView search_rseult_city = (TextView) convertView.findViewById(R.id.search_rseult_city);
				TextView search_rseult_dz = (TextView) convertView.findViewById(R.id.search_rseult_dz);
				final ImageView search_rseult_iv = (ImageView) convertView.findViewById(R.id.search_rseult_iv);
				TextView type_name = (TextView) convertView.findViewById(R.id.type_name);
				RelativeLayout search_result_city = (RelativeLayout) convertView.findViewById(R.id.search_result_city);
				// A final copy of position for the click handler to capture.
				final int p = position;
				search_result_city.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						// A county of "0" marks a city-level destination, so the city's id and
						// name are passed; otherwise the county's id and name are passed. A null
						// or non-numeric county makes Integer.valueOf throw NumberFormatException.
						hideSoftInputFromWindow();
						//看不是县还是城市id
						if (Integer.valueOf(cHomeCityList.get(p).getCounty()) == 0) {
							// The destination is handed to MainCActivity2 through its static
							// setViewPagerItem, and then this screen finishes; the id becomes a
							// string through "" + id.
							MainCActivity2.setViewPagerItem(true, "" + cHomeCityList.get(p).getCity(), cHomeCityList.get(p).getCityName(), false,"2");
						} else {
							MainCActivity2.setViewPagerItem(true, "" + cHomeCityList.get(p).getCounty(), cHomeCityList.get(p).getCountyName(), false,"2");
						}
						finish();
					}
				});
				View fgx = convertView.findViewById(R.id.fgx);
				// Only the first destination row shows the "目的地" section title and hides the fgx
				// line; later rows show fgx instead.
				if (position == 0) {
					type_name.setVisibility(View.VISIBLE);
					type_name.setText("目的地");
					fgx.setVisibility(View.GONE);
				} else {
					type_name.setVisibility(View.GONE);
					fgx.setVisibility(View.VISIBLE);
				}
				// The same county test as the click handler picks which name is shown, while the
				// subtitle always reads province-city.
				if (Integer.valueOf(cHomeCityList.get(p).getCounty()) == 0) {
					search_rseult_city.setText(cHomeCityList.get(position).getCityName());
				} else {
					search_rseult_city.setText(cHomeCityList.get(position).getCountyName());
				}
				search_rseult_dz.setText(cHomeCityList.get(position).getProvinceName() + "-" + cHomeCityList.get(position).getCityName());
				// The picture URL is PIC_TEST + cityPic + PIC_SIZE_90, with shop_image_no as the
				// loading and failure picture.
				String url = HttpUrl.PIC_TEST + cHomeCityList.get(position).getCityPic() + HttpUrl.PIC_SIZE_90;
				BitmapUtils bm = new BitmapUtils(mContext);
				bm.configDefaultLoadingImage(R.drawable.shop_image_no);
				bm.configDefaultLoadFailedImage(R.drawable.shop_image_no);
				// With this custom callback the loaded bitmap is set on the view by hand, and
				// onLoadFailed does nothing.
				bm.display(search_rseult_iv, url, new BitmapLoadCallBack<View>() {
					@Override
					public void onLoadCompleted(View container, String uri,
							Bitmap bitmap, BitmapDisplayConfig config,
							BitmapLoadFrom from) {
						search_rseult_iv.setImageBitmap(bitmap);
					}

					@Override
					public void onLoadFailed(View container, String uri,
							Drawable drawable) {

					}
				});
			} else if (cHomeCityList.size() <= position && position < cHomeCityList.size() + bScenicAreaPage.getList().size()) {
				// Scenic areas: index = position minus the city count. Only the first area row
				// keeps the zhusu_title block, titled "景区", with the fgk gap; later rows hide the
				// block and show fgx.
				convertView = mInflater.inflate(R.layout.search_result_house, null);
				LinearLayout search_result_house = (LinearLayout) convertView.findViewById(R.id.search_result_house);
				RelativeLayout zhusu_title = (RelativeLayout) convertView.findViewById(R.id.zhusu_title);
				TextView house_tv = (TextView) convertView.findViewById(R.id.house_tv);
				View fgk = convertView.findViewById(R.id.fgk);
				View fgx = convertView.findViewById(R.id.fgx);
				if (position - cHomeCityList.size() == 0) {
					house_tv.setVisibility(View.VISIBLE);
					house_tv.setText("景区");
					fgk.setVisibility(View.VISIBLE);
					fgx.setVisibility(View.GONE);
				} else {
					zhusu_title.setVisibility(View.GONE);
					house_tv.setVisibility(View.GONE);
					fgk.setVisibility(View.GONE);
					fgx.setVisibility(View.VISIBLE);
				}
				TextView house_gengduo = (TextView) convertView.findViewById(R.id.house_gengduo);
				// The "more" link appears only on the section's first row and only when the
				// server's totalRow exceeds 3; e.g. totalRow 5 shows it, 3 does not.
				if (bScenicAreaPage.getTotalRow() > 3 && position - cHomeCityList.size() == 0) {
					house_gengduo.setVisibility(View.VISIBLE);
				} else {
					house_gengduo.setVisibility(View.GONE);
				}
				TextView house_mingcheng = (TextView) convertView.findViewById(R.id.house_mingcheng);
				TextView house_jibie = (TextView) convertView.findViewById(R.id.house_jibie);
				TextView house_dizhi = (TextView) convertView.findViewById(R.id.house_dizhi);
				ImageView house_iv = (ImageView) convertView.findViewById(R.id.house_iv);

				// 更多
				house_gengduo.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						// Passes type 0 with keyWord; the spot, shop, headline and user sections
						// pass 1, 2, 4 and 67.
						Intent intent = new Intent(ChatApplication.getInstance(), SearchMoreActivity.class);
						// 创建Bundle对象
						Bundle bundle = new Bundle();
						bundle.putString("keyWord", keyWord);
						bundle.putInt("type", 0);
						// 把bundle对象assign给Intent
						intent.putExtras(bundle);
						startActivity(intent);
					}
				});

				// E.g. with 2 cities, position 2 reads bScenicAreaPage item 0.
				final House f = bScenicAreaPage.getList().get(position - cHomeCityList.size());
				search_result_house.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						hideSoftInputFromWindow();
						// Opens the area by its bId with sourceType "2", the same sourceType that
						// the spot and shop taps pass.
						Intent intent = new Intent(context, ScenicAreaHomeActivity.class);
						intent.putExtra("bId", f.getbId());
						intent.putExtra("sourceType","2");
						context.startActivity(intent);
					}
				});
				// The grade label is shown only for a non-null, non-empty gradeName.
				if (f.getGradeName() != null && !"".equals(f.getGradeName())) {
					house_jibie.setVisibility(View.VISIBLE);
					house_jibie.setText(f.getGradeName());
				} else {
					house_jibie.setVisibility(View.GONE);
				}
				house_mingcheng.setText(f.getShopName());
				house_dizhi.setText(f.getAreaName());
				String url = HttpUrl.PIC_TEST + f.getShopPic() + HttpUrl.PIC_SIZE_90;
				BitmapUtils bm = new BitmapUtils(mContext);
				bm.configDefaultLoadingImage(R.drawable.shop_image_no);
				bm.configDefaultLoadFailedImage(R.drawable.shop_image_no);
				bm.display(house_iv, url);
			} else if (cHomeCityList.size() + bScenicAreaPage.getList().size() <= position && position < cHomeCityList.size() + bScenicAreaPage.getList().size() + scenicSpotPage.getList().size()) {
				// Scenic spots start after cities and areas; e.g. 2 cities and 3 areas put spot 0
				// at position 5.
				convertView = mInflater.inflate(R.layout.search_result_scenic, null);
				LinearLayout search_result_jq = (LinearLayout) convertView.findViewById(R.id.search_result_jq);
				RelativeLayout jingqu_title = (RelativeLayout) convertView.findViewById(R.id.jingqu_title);
				TextView jq_tv = (TextView) convertView.findViewById(R.id.jq_tv);
				TextView jq_gengduo = (TextView) convertView.findViewById(R.id.jq_gengduo);
				// As in the other sections, the "more" link needs both the first spot row and a
				// totalRow above 3.
				if (scenicSpotPage.getTotalRow() > 3 && position - (cHomeCityList.size() + bScenicAreaPage.getList().size()) == 0) {
					jq_gengduo.setVisibility(View.VISIBLE);
				} else {
					jq_gengduo.setVisibility(View.GONE);
				}
				TextView jq_mingcheng = (TextView) convertView.findViewById(R.id.jq_mingcheng);
				TextView jq_jibie = (TextView) convertView.findViewById(R.id.jq_jibie);
				TextView jq_dizhi = (TextView) convertView.findViewById(R.id.jq_dizhi);
				ImageView jq_iv = (ImageView) convertView.findViewById(R.id.jq_iv);
				View fgk = convertView.findViewById(R.id.fgk);
				View fgx = convertView.findViewById(R.id.fgx);
				if (position - (cHomeCityList.size() + bScenicAreaPage.getList().size()) == 0) {
					jq_tv.setVisibility(View.VISIBLE);
					jq_tv.setText("景点");
					fgk.setVisibility(View.VISIBLE);
					fgx.setVisibility(View.GONE);
				} else {
					jingqu_title.setVisibility(View.GONE);
					jq_tv.setVisibility(View.GONE);
					fgk.setVisibility(View.GONE);
					fgx.setVisibility(View.VISIBLE);
				}
				// 更多
				jq_gengduo.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						Intent intent = new Intent(ChatApplication.getInstance(), SearchMoreActivity.class);
						// 创建Bundle对象
						Bundle bundle = new Bundle();
						bundle.putString("keyWord", keyWord);
						bundle.putInt("type", 1);
						// 把bundle对象assign给Intent
						intent.putExtras(bundle);
						startActivity(intent);
					}
				});

				// The spot index is the position minus cities and areas, the same offset the title
				// check above uses.
				final House b = scenicSpotPage.getList().get(position - (cHomeCityList.size() + bScenicAreaPage.getList().size()));
				search_result_jq.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						// Spot taps carry the name, bId, scenicId, ShopType "2" and sourceType
						// "2"; shop taps use ShopType "3".
						Intent intent = new Intent(mContext, ScenicspotActivity.class);
						intent.putExtra("scenicName", b.getShopName());
						intent.putExtra("bId", b.getbId());
						intent.putExtra("scenicId", b.getScenicId());
						intent.putExtra("ShopType", "2");
						intent.putExtra("sourceType","2");
						startActivity(intent);
					}
				});
				jq_mingcheng.setText(b.getShopName());
				if (b.getGradeName() != null && !"".equals(b.getGradeName())) {
					jq_jibie.setVisibility(View.VISIBLE);
					jq_jibie.setText(b.getGradeName());
				} else {
					jq_jibie.setVisibility(View.GONE);
				}
				jq_dizhi.setText(b.getAreaName());
				String url = HttpUrl.PIC_TEST + b.getShopPic() + HttpUrl.PIC_SIZE_90;
				BitmapUtils bm = new BitmapUtils(mContext);
				bm.configDefaultLoadingImage(R.drawable.shop_image_no);
				bm.configDefaultLoadFailedImage(R.drawable.shop_image_no);
				bm.display(jq_iv, url);

			} else if (cHomeCityList.size() + bScenicAreaPage.getList().size() + scenicSpotPage.getList().size() <= position && position < cHomeCityList.size() + bScenicAreaPage.getList().size() + scenicSpotPage.getList().size() + shopPage.getList().size()) {
				// Shops reuse the scenic-area row layout; their range starts after cities, areas
				// and spots.
				convertView = mInflater.inflate(R.layout.search_result_house, null);
				LinearLayout search_result_house = (LinearLayout) convertView.findViewById(R.id.search_result_house);
				RelativeLayout zhusu_title = (RelativeLayout) convertView.findViewById(R.id.zhusu_title);
				TextView house_tv = (TextView) convertView.findViewById(R.id.house_tv);
				View fgk = convertView.findViewById(R.id.fgk);
				View fgx = convertView.findViewById(R.id.fgx);
				if (position - (cHomeCityList.size() + bScenicAreaPage.getList().size() + scenicSpotPage.getList().size()) == 0) {
					house_tv.setVisibility(View.VISIBLE);
					house_tv.setText("商铺");
					fgk.setVisibility(View.VISIBLE);
					fgx.setVisibility(View.GONE);
				} else {
					zhusu_title.setVisibility(View.GONE);
					house_tv.setVisibility(View.GONE);
					fgk.setVisibility(View.GONE);
					fgx.setVisibility(View.VISIBLE);
				}
				TextView house_gengduo = (TextView) convertView.findViewById(R.id.house_gengduo);
				if (shopPage.getTotalRow() > 3 && position - (cHomeCityList.size() + bScenicAreaPage.getList().size() + scenicSpotPage.getList().size()) == 0) {
					house_gengduo.setVisibility(View.VISIBLE);
				} else {
					house_gengduo.setVisibility(View.GONE);
				}
				TextView house_mingcheng = (TextView) convertView.findViewById(R.id.house_mingcheng);
				TextView house_jibie = (TextView) convertView.findViewById(R.id.house_jibie);
				// Set visible here; the gradeName check below decides the final visibility.
				house_jibie.setVisibility(View.VISIBLE);
				TextView house_dizhi = (TextView) convertView.findViewById(R.id.house_dizhi);
				ImageView house_iv = (ImageView) convertView.findViewById(R.id.house_iv);

				// 更多
				house_gengduo.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						Intent intent = new Intent(ChatApplication.getInstance(), SearchMoreActivity.class);
						// 创建Bundle对象
						Bundle bundle = new Bundle();
						bundle.putString("keyWord", keyWord);
						bundle.putInt("type", 2);
						// 把bundle对象assign给Intent
						intent.putExtras(bundle);
						startActivity(intent);
					}
				});

				// E.g. with 2 cities, 3 areas and 1 spot, shop 0 is at position 6.
				final House h = shopPage.getList().get(position - (cHomeCityList.size() + bScenicAreaPage.getList().size() + scenicSpotPage.getList().size()));
				search_result_house.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						hideSoftInputFromWindow();
						Intent intent = new Intent(mContext, CommodityMainActivity.class);
						// Shop taps open CommodityMainActivity with the scenic name and id, bId,
						// ShopType "3" and sourceType "2".
						intent.putExtra("scenicName", h.getScenicName());
						intent.putExtra("scenicId", h.getScenicId());
						intent.putExtra("bId", h.getbId());
						intent.putExtra("ShopType", "3");
						intent.putExtra("sourceType","2");
						startActivity(intent);
					}
				});
				house_mingcheng.setText(h.getShopName());
				if (h.getGradeName() != null && !"".equals(h.getGradeName())) {
					house_jibie.setVisibility(View.VISIBLE);
					house_jibie.setText(h.getGradeName());
				} else {
					house_jibie.setVisibility(View.GONE);
				}
				// The area name and scenic name are joined with no separator.
				house_dizhi.setText(h.getAreaName() + h.getScenicName());
				String url = HttpUrl.PIC_TEST + h.getShopPic() + HttpUrl.PIC_SIZE_90;
				BitmapUtils bm = new BitmapUtils(mContext);
				bm.configDefaultLoadingImage(R.drawable.shop_image_no);
				bm.configDefaultLoadFailedImage(R.drawable.shop_image_no);
				bm.display(house_iv, url);
			} else if (cHomeCityList.size() + bScenicAreaPage.getList().size() + scenicSpotPage.getList().size() + shopPage.getList().size() <= position && position < cHomeCityList.size() + bScenicAreaPage.getList().size() + scenicSpotPage.getList().size() + shopPage.getList().size() + mpHeadlinesPage.getList().size()) {
				//咨询内容
				BitmapUtils utils = new BitmapUtils(SearchActivity.this);
				// The head placeholder applies to author pictures; branches that show a cover
				// switch the defaults to shop_image_no after the author picture has been
				// requested.
				utils.configDefaultLoadingImage(R.drawable.head);
				utils.configDefaultLoadFailedImage(R.drawable.head);
				// Headline index = position minus cities, areas, spots and shops.
				final Information bean = mpHeadlinesPage.getList().get(position - (cHomeCityList.size() + bScenicAreaPage.getList().size() + scenicSpotPage.getList().size() + shopPage.getList().size()));
				// type must be numeric text, or Integer.valueOf throws NumberFormatException.
				int type=Integer.valueOf(bean.getType());
				// covertype falls back to 1 when it is empty or the literal text "null", so such
				// headlines get the text-only layout under types 3 and 4.
				int covertype=Integer.valueOf(!TextUtils.isEmpty(bean.getCovertype())&&!TextUtils.equals("null", bean.getCovertype())?bean.getCovertype():"1");
				// Layout choice: types 3 and 4 pick one of three layouts by covertype, types 5 and
				// 6 have one layout each, and 999999 is the ad row. Under type 4 the covertype
				// checks are separate if statements, and a layout is inflated only when covertype
				// is 1, 2 or 3; any other row gets the item_1 layout below, never a recycled row.
				convertView = null;
				// Type 3 with covertype 1: title, author picture and nick, and comment count, with
				// no cover.
				if(type == 3 && covertype == 1){
					convertView = mInflater.inflate(R.layout.search_manylayout_item_1, null);
					TextView item_title = (TextView) convertView.findViewById(R.id.item_title);
					RoundImageView itme_1_head = (RoundImageView) convertView.findViewById(R.id.itme_1_head);
					TextView item_1_address = (TextView) convertView.findViewById(R.id.item_1_address);
					TextView item_1_num = (TextView) convertView.findViewById(R.id.item_1_num);
					TextView item_1_yugao = (TextView)convertView.findViewById(R.id.item_1_yugao);
					// The comment count is shown only when it is present and not "0".
					if(bean.getCommnum()!=null&&!"0".equals(bean.getCommnum())){
						item_1_num.setVisibility(View.VISIBLE);
						item_1_num.setText(bean.getCommnum());
					}else{
						item_1_num.setVisibility(View.GONE);
					}
					item_title.setText(bean.getTitle());
					utils.display(itme_1_head, HttpUrl.PIC_TEST+bean.getHeadPic()+HttpUrl.PIC_SIZE_90);
					item_1_address.setText(bean.getUserNick());
					item_1_yugao.setVisibility(View.GONE);

					// A headline whose id is already in ReadMPService is drawn with title_gray.
					// The click handler records the id and greys the title at once, so the row
					// looks read without a reload.
					if(bean.getHeadId()!=null&&s.find(bean.getHeadId()) != null){
						item_title.setTextColor(context.getResources().getColor(R.color.title_gray));
					}
					convertView.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							Intent intent =new Intent(context,AdvisoryDetailsActivity.class);
							Bundle bundle = new Bundle();
							bundle.putSerializable("information", bean);
							intent.putExtras(bundle);
							startActivity(intent);
							// The id is saved after the detail screen is started, and the title
							// turns grey in the same click.
							s.save(bean.getHeadId());
							item_title.setTextColor(context.getResources().getColor(R.color.title_gray));
						}
					});
				}else if(type == 3 && covertype == 2){
					// covertype 2: the same fields plus one cover, taken from the first
					// ";;"-separated picture of coverPic.
					convertView = mInflater.inflate(R.layout.search_manylayout_item_2, null);
					TextView item_title = (TextView) convertView.findViewById(R.id.item_title);
					RoundImageView itme_1_head = (RoundImageView) convertView.findViewById(R.id.itme_1_head);
					TextView item_1_address = (TextView) convertView.findViewById(R.id.item_1_address);
					TextView item_1_num = (TextView) convertView.findViewById(R.id.item_1_num);
					TextView item_1_yugao = (TextView)convertView.findViewById(R.id.item_1_yugao);
					ImageView itme_iv = (ImageView)convertView.findViewById(R.id.itme_iv);
					if(bean.getCommnum()!=null&&!"0".equals(bean.getCommnum())){
						item_1_num.setVisibility(View.VISIBLE);
						item_1_num.setText(bean.getCommnum());
					}else{
						item_1_num.setVisibility(View.GONE);
					}
					item_title.setText(bean.getTitle());
					utils.display(itme_1_head, HttpUrl.PIC_TEST+bean.getHeadPic()+HttpUrl.PIC_SIZE_90);
					item_1_address.setText(bean.getUserNick());
					item_1_yugao.setVisibility(View.GONE);

					// The defaults are switched after the author picture request, so only the
					// cover uses shop_image_no.
					utils.configDefaultLoadingImage(R.drawable.shop_image_no);
					utils.configDefaultLoadFailedImage(R.drawable.shop_image_no);
					// coverPic is split on ";;"; e.g. "a;;b" shows a. Cover URLs are used as
					// given, without the PIC_TEST prefix that the author picture gets.
					utils.display(itme_iv, bean.getCoverPic().split(";;")[0]+HttpUrl.PIC_SIZE_90);

					if(bean.getHeadId()!=null&&s.find(bean.getHeadId()) != null){
						item_title.setTextColor(context.getResources().getColor(R.color.title_gray));
					}
					convertView.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							Intent intent =new Intent(context,AdvisoryDetailsActivity.class);
							Bundle bundle = new Bundle();
							bundle.putSerializable("information", bean);
							intent.putExtras(bundle);
							startActivity(intent);
							s.save(bean.getHeadId());
							item_title.setTextColor(context.getResources().getColor(R.color.title_gray));
						}
					});
				}else if(type == 3 && covertype == 3){
					// covertype 3: up to three covers in a strip of image views.
					convertView = mInflater.inflate(R.layout.search_manylayout_item_3, null);
					TextView item_title = (TextView) convertView.findViewById(R.id.item_title);
					RoundImageView itme_1_head = (RoundImageView) convertView.findViewById(R.id.itme_1_head);
					TextView item_1_address = (TextView) convertView.findViewById(R.id.item_1_address);
					TextView item_1_num = (TextView) convertView.findViewById(R.id.item_1_num);
					TextView item_1_yugao = (TextView)convertView.findViewById(R.id.item_1_yugao);
					LinearLayout itme_imageView = (LinearLayout)convertView.findViewById(R.id.itme_imageView);
					ImageView itme_imageView1 = (ImageView)convertView.findViewById(R.id.itme_imageView1);
					ImageView itme_imageView2 = (ImageView)convertView.findViewById(R.id.itme_imageView2);
					ImageView itme_imageView3 = (ImageView)convertView.findViewById(R.id.itme_imageView3);
					if(bean.getCommnum()!=null&&!"0".equals(bean.getCommnum())){
						item_1_num.setVisibility(View.VISIBLE);
						item_1_num.setText(bean.getCommnum());
					}else{
						item_1_num.setVisibility(View.GONE);
					}
					item_title.setText(bean.getTitle());
					utils.display(itme_1_head, HttpUrl.PIC_TEST+bean.getHeadPic()+HttpUrl.PIC_SIZE_90);
					item_1_address.setText(bean.getUserNick());
					item_1_yugao.setVisibility(View.GONE);
					if(bean.getHeadId()!=null&&s.find(bean.getHeadId()) != null){
						item_title.setTextColor(context.getResources().getColor(R.color.title_gray));
					}
					convertView.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							Intent intent =new Intent(context,AdvisoryDetailsActivity.class);
							Bundle bundle = new Bundle();
							bundle.putSerializable("information", bean);
							intent.putExtras(bundle);
							startActivity(intent);
							s.save(bean.getHeadId());
							item_title.setTextColor(context.getResources().getColor(R.color.title_gray));
						}
					});


					// An empty coverPic, or the literal text "null", hides the whole picture
					// strip.
					if(TextUtils.isEmpty(bean.getCoverPic()) || TextUtils.equals("null", bean.getCoverPic())){
						itme_imageView.setVisibility(View.GONE);
					}else{
						itme_imageView.setVisibility(View.VISIBLE);
						String[] coverPic = bean.getCoverPic().split(";;");
						utils.configDefaultLoadingImage(R.drawable.shop_image_no);
						utils.configDefaultLoadFailedImage(R.drawable.shop_image_no);
						// The number of ";;" parts decides how many image views show; e.g. "a;;b"
						// shows two and hides the third. More than three parts match no case, and
						// the views stay as inflated.
						switch (coverPic.length) {
							case 1:
								utils.display(itme_imageView1, coverPic[0]+HttpUrl.PIC_SIZE_180);
								itme_imageView1.setVisibility(View.VISIBLE);
								itme_imageView2.setVisibility(View.GONE);
								itme_imageView3.setVisibility(View.GONE);
								break;
							case 2:
								utils.display(itme_imageView1, coverPic[0]+HttpUrl.PIC_SIZE_180);
								utils.display(itme_imageView2, coverPic[1]+HttpUrl.PIC_SIZE_180);
								itme_imageView1.setVisibility(View.VISIBLE);
								itme_imageView2.setVisibility(View.VISIBLE);
								itme_imageView3.setVisibility(View.GONE);
								break;
							case 3:
								utils.display(itme_imageView1, coverPic[0]+HttpUrl.PIC_SIZE_180);
								utils.display(itme_imageView2, coverPic[1]+HttpUrl.PIC_SIZE_180);
								utils.display(itme_imageView3, coverPic[2]+HttpUrl.PIC_SIZE_180);
								itme_imageView1.setVisibility(View.VISIBLE);
								itme_imageView2.setVisibility(View.VISIBLE);
								itme_imageView3.setVisibility(View.VISIBLE);
								break;
							default:
								break;
						}
					}
				}else if(type == 6){
					// Type 6 shows the yugao label and one large cover at PIC_SIZE_720.
					convertView = mInflater.inflate(R.layout.search_manylayout_item_4, null);
					TextView item_title = (TextView) convertView.findViewById(R.id.item_title);
					RoundImageView itme_1_head = (RoundImageView) convertView.findViewById(R.id.itme_1_head);
					TextView item_1_address = (TextView) convertView.findViewById(R.id.item_1_address);
					TextView item_1_num = (TextView) convertView.findViewById(R.id.item_1_num);
					TextView item_1_yugao = (TextView)convertView.findViewById(R.id.item_1_yugao);
					ImageView itme_iv = (ImageView)convertView.findViewById(R.id.itme_iv);
					LinearLayout item_image_num_g = (LinearLayout)convertView.findViewById(R.id.item_image_num_g);
					TextView item_image_num_tv = (TextView)convertView.findViewById(R.id.item_title);
					item_1_yugao.setVisibility(View.VISIBLE);
					item_title.setText(bean.getTitle());
					utils.display(itme_1_head, HttpUrl.PIC_TEST+bean.getHeadPic()+HttpUrl.PIC_SIZE_90);
					item_1_address.setText(bean.getUserNick());
					// The cover is requested only when coverPic is non-null.
					if(bean.getCoverPic() != null){
						utils.configDefaultLoadingImage(R.drawable.shop_image_no);
						utils.configDefaultLoadFailedImage(R.drawable.shop_image_no);
						utils.display(itme_iv, bean.getCoverPic().split(";;")[0]+HttpUrl.PIC_SIZE_720);
					}

					if(bean.getCommnum()!=null&&!"0".equals(bean.getCommnum())){
						item_1_num.setVisibility(View.VISIBLE);
						item_1_num.setText(bean.getCommnum());
					}else{
						item_1_num.setVisibility(View.GONE);
					}
					if(bean.getHeadId()!=null&&s.find(bean.getHeadId()) != null){
						item_title.setTextColor(context.getResources().getColor(R.color.title_gray));
					}
					convertView.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							Intent intent =new Intent(context,AdvisoryDetailsActivity.class);
							Bundle bundle = new Bundle();
							bundle.putSerializable("information", bean);
							intent.putExtras(bundle);
							startActivity(intent);
							s.save(bean.getHeadId());
							item_title.setTextColor(context.getResources().getColor(R.color.title_gray));
						}
					});
				}else if(type == 5){
					// Type 5: a single large cover. coverPic is split without a null check, so it
					// must be present.
					convertView = mInflater.inflate(R.layout.search_manylayout_item_5, null);
					TextView item_title = (TextView) convertView.findViewById(R.id.item_title);
					RoundImageView itme_1_head = (RoundImageView) convertView.findViewById(R.id.itme_1_head);
					TextView item_1_address = (TextView) convertView.findViewById(R.id.item_1_address);
					TextView item_1_num = (TextView) convertView.findViewById(R.id.item_1_num);
					TextView item_1_yugao = (TextView)convertView.findViewById(R.id.item_1_yugao);
					ImageView itme_iv = (ImageView)convertView.findViewById(R.id.itme_iv);
					if(bean.getCommnum()!=null&&!"0".equals(bean.getCommnum())){
						item_1_num.setVisibility(View.VISIBLE);
						item_1_num.setText(bean.getCommnum());
					}else{
						item_1_num.setVisibility(View.GONE);
					}
					item_title.setText(bean.getTitle());
					utils.display(itme_1_head, HttpUrl.PIC_TEST+bean.getHeadPic()+HttpUrl.PIC_SIZE_90);
					item_1_address.setText(bean.getUserNick());
					item_1_yugao.setVisibility(View.GONE);

					utils.configDefaultLoadingImage(R.drawable.shop_image_no);
					utils.configDefaultLoadFailedImage(R.drawable.shop_image_no);
					utils.display(itme_iv, bean.getCoverPic().split(";;")[0]+HttpUrl.PIC_SIZE_720);
					if(bean.getHeadId()!=null&&s.find(bean.getHeadId()) != null){
						item_title.setTextColor(context.getResources().getColor(R.color.title_gray));
					}
					convertView.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							Intent intent =new Intent(context,AdvisoryDetailsActivity.class);
							Bundle bundle = new Bundle();
							bundle.putSerializable("information", bean);
							intent.putExtras(bundle);
							startActivity(intent);
							s.save(bean.getHeadId());
							item_title.setTextColor(context.getResources().getColor(R.color.title_gray));
						}
					});
				}else if(type == 4){
					// Under type 4 each covertype has its own if and mirrors type 3. covertype 2
					// rows set the yugao label visible, while covertypes 1 and 3 leave it as the
					// layout has it.
					if(covertype == 1){
						convertView = mInflater.inflate(R.layout.search_manylayout_item_1, null);
						TextView item_title = (TextView) convertView.findViewById(R.id.item_title);
						final RoundImageView itme_1_head = (RoundImageView) convertView.findViewById(R.id.itme_1_head);
						TextView item_1_address = (TextView) convertView.findViewById(R.id.item_1_address);
						TextView item_1_num = (TextView) convertView.findViewById(R.id.item_1_num);
						TextView item_1_yugao = (TextView)convertView.findViewById(R.id.item_1_yugao);
						if(bean.getCommnum()!=null&&!"0".equals(bean.getCommnum())){
							item_1_num.setVisibility(View.VISIBLE);
							item_1_num.setText(bean.getCommnum());
						}else{
							item_1_num.setVisibility(View.GONE);
						}
						item_title.setText(bean.getTitle());
						utils.display(itme_1_head, HttpUrl.PIC_TEST+bean.getHeadPic()+HttpUrl.PIC_SIZE_90);
						item_1_address.setText(bean.getUserNick());

						if(bean.getHeadId()!=null&&s.find(bean.getHeadId()) != null){
							item_title.setTextColor(context.getResources().getColor(R.color.title_gray));
						}
						convertView.setOnClickListener(new View.OnClickListener() {

							@Override
							public void onClick(View v) {
								Intent intent =new Intent(context,AdvisoryDetailsActivity.class);
								Bundle bundle = new Bundle();
								bundle.putSerializable("information", bean);
								intent.putExtras(bundle);
								startActivity(intent);
								s.save(bean.getHeadId());
								item_title.setTextColor(context.getResources().getColor(R.color.title_gray));
							}
						});
					}

					if(covertype == 2){
						convertView = mInflater.inflate(R.layout.search_manylayout_item_2, null);
						TextView item_title = (TextView) convertView.findViewById(R.id.item_title);
						RoundImageView itme_1_head = (RoundImageView) convertView.findViewById(R.id.itme_1_head);
						TextView item_1_address = (TextView) convertView.findViewById(R.id.item_1_address);
						TextView item_1_num = (TextView) convertView.findViewById(R.id.item_1_num);
						TextView item_1_yugao = (TextView)convertView.findViewById(R.id.item_1_yugao);
						ImageView itme_iv = (ImageView)convertView.findViewById(R.id.itme_iv);
						if(bean.getCommnum()!=null&&!"0".equals(bean.getCommnum())){
							item_1_num.setVisibility(View.VISIBLE);
							item_1_num.setText(bean.getCommnum());
						}else{
							item_1_num.setVisibility(View.GONE);
						}
						item_title.setText(bean.getTitle());
						utils.display(itme_1_head, HttpUrl.PIC_TEST+bean.getHeadPic()+HttpUrl.PIC_SIZE_90);
						item_1_address.setText(bean.getUserNick());
						item_1_yugao.setVisibility(View.VISIBLE);

						// Unlike the type 3 branch, the cover is requested only when coverPic is
						// non-null.
						if(bean.getCoverPic() != null){
							utils.configDefaultLoadingImage(R.drawable.shop_image_no);
							utils.configDefaultLoadFailedImage(R.drawable.shop_image_no);
							utils.display(itme_iv, bean.getCoverPic().split(";;")[0]+HttpUrl.PIC_SIZE_90);
						}
						if(bean.getHeadId()!=null&&s.find(bean.getHeadId()) != null){
							item_title.setTextColor(context.getResources().getColor(R.color.title_gray));
						}
						convertView.setOnClickListener(new View.OnClickListener() {

							@Override
							public void onClick(View v) {
								Intent intent =new Intent(context,AdvisoryDetailsActivity.class);
								Bundle bundle = new Bundle();
								bundle.putSerializable("information", bean);
								intent.putExtras(bundle);
								startActivity(intent);
								s.save(bean.getHeadId());
								item_title.setTextColor(context.getResources().getColor(R.color.title_gray));
							}
						});
					}

					if(covertype == 3){
						convertView = mInflater.inflate(R.layout.search_manylayout_item_3, null);
						TextView item_title = (TextView) convertView.findViewById(R.id.item_title);
						RoundImageView itme_1_head = (RoundImageView) convertView.findViewById(R.id.itme_1_head);
						TextView item_1_address = (TextView) convertView.findViewById(R.id.item_1_address);
						TextView item_1_num = (TextView) convertView.findViewById(R.id.item_1_num);
						TextView item_1_yugao = (TextView)convertView.findViewById(R.id.item_1_yugao);
						LinearLayout itme_imageView = (LinearLayout)convertView.findViewById(R.id.itme_imageView);
						ImageView itme_imageView1 = (ImageView)convertView.findViewById(R.id.itme_imageView1);
						ImageView itme_imageView2 = (ImageView)convertView.findViewById(R.id.itme_imageView2);
						ImageView itme_imageView3 = (ImageView)convertView.findViewById(R.id.itme_imageView3);
						if(bean.getCommnum()!=null&&!"0".equals(bean.getCommnum())){
							item_1_num.setVisibility(View.VISIBLE);
							item_1_num.setText(bean.getCommnum());
						}else{
							item_1_num.setVisibility(View.GONE);
						}
						item_title.setText(bean.getTitle());
						utils.display(itme_1_head, HttpUrl.PIC_TEST+bean.getHeadPic()+HttpUrl.PIC_SIZE_90);
						item_1_address.setText(bean.getUserNick());

						if(bean.getHeadId()!=null&&s.find(bean.getHeadId()) != null){
							item_title.setTextColor(context.getResources().getColor(R.color.title_gray));
						}
						convertView.setOnClickListener(new View.OnClickListener() {

							@Override
							public void onClick(View v) {
								Intent intent =new Intent(context,AdvisoryDetailsActivity.class);
								Bundle bundle = new Bundle();
								bundle.putSerializable("information", bean);
								intent.putExtras(bundle);
								startActivity(intent);
								s.save(bean.getHeadId());
								item_title.setTextColor(context.getResources().getColor(R.color.title_gray));
							}
						});

						// The same picture-strip rules as in the type 3 layout: an empty or "null"
						// coverPic hides the strip, otherwise up to three parts are shown.
						if(TextUtils.isEmpty(bean.getCoverPic()) || TextUtils.equals("null", bean.getCoverPic())){
							itme_imageView.setVisibility(View.GONE);
						}else{
							itme_imageView.setVisibility(View.VISIBLE);
							String[] coverPic = bean.getCoverPic().split(";;");
							utils.configDefaultLoadingImage(R.drawable.shop_image_no);
							utils.configDefaultLoadFailedImage(R.drawable.shop_image_no);
							switch (coverPic.length) {
								case 1:
									utils.display(itme_imageView1, coverPic[0]+HttpUrl.PIC_SIZE_180);
									itme_imageView1.setVisibility(View.VISIBLE);
									itme_imageView2.setVisibility(View.GONE);
									itme_imageView3.setVisibility(View.GONE);
									break;
								case 2:
									utils.display(itme_imageView1, coverPic[0]+HttpUrl.PIC_SIZE_180);
									utils.display(itme_imageView2, coverPic[1]+HttpUrl.PIC_SIZE_180);
									itme_imageView1.setVisibility(View.VISIBLE);
									itme_imageView2.setVisibility(View.VISIBLE);
									itme_imageView3.setVisibility(View.GONE);
									break;
								case 3:
									utils.configDefaultLoadingImage(R.drawable.shop_image_no);
									utils.configDefaultLoadFailedImage(R.drawable.shop_image_no);
									utils.display(itme_imageView1, coverPic[0]+HttpUrl.PIC_SIZE_180);
									utils.display(itme_imageView2, coverPic[1]+HttpUrl.PIC_SIZE_180);
									utils.display(itme_imageView3, coverPic[2]+HttpUrl.PIC_SIZE_180);
									itme_imageView1.setVisibility(View.VISIBLE);
									itme_imageView2.setVisibility(View.VISIBLE);
									itme_imageView3.setVisibility(View.VISIBLE);
									break;
								default:
									break;
							}
						}
					}
				} else if(type == 999999){
					// The ad row shows adsTitle and adsPic, the picture at PIC_SIZE_720 with the
					// PIC_TEST prefix.
					convertView = mInflater.inflate(R.layout.search_manylayout_item_6, null);
					TextView item_title = (TextView) convertView.findViewById(R.id.item_title);
					ImageView itme_iv = (ImageView)convertView.findViewById(R.id.itme_iv);
					item_title.setText(bean.getAdsTitle());
					utils.display(itme_iv, HttpUrl.PIC_TEST+bean.getAdsPic()+HttpUrl.PIC_SIZE_720);
					// Ad rows open their target by adsType rather than the headline detail screen.
					convertView.setOnClickListener(new View.OnClickListener() {


						@Override
						public void onClick(View v) {
							if(Integer.valueOf(bean.getType()) != 999999){
								Intent intent = new Intent(context,AdvisoryDetailsActivity.class);
								intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
								Bundle bundle = new Bundle();
								bundle.putSerializable("information", bean);
								intent.putExtras(bundle);
								context.startActivity(intent);
							}else{
								System.out.println(bean+"    --bean");

								// The target depends on adsType: 0 opens AdActivity with adsUrl, 1
								// a scenic area, 2 a spot, 3 a commodity page, 5 a user home, 6 a
								// notice. Each needs a non-empty URL or id, and any other value
								// does nothing.
								switch (Integer.valueOf(bean.getAdsType())) {
									case 0:
										String title = bean.getAdsTitle();
										// A null or empty ad title falls back to "详情" for the page
										// title.
										if(title == null || "".equals(title)){
											title = "详情";
										}
										if(!TextUtils.isEmpty(bean.getAdsUrl())){
											// Each ad Intent is started through the activity
											// context with FLAG_ACTIVITY_NEW_TASK set.
											Intent i = new Intent(ChatApplication.getInstance(),AdActivity.class);
											i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
											Bundle bundle = new Bundle();
											bundle.putString("url",bean.getAdsUrl());
											i.putExtra("title",title);
											// An empty keyword extra is passed along with the url
											// and title.
											i.putExtra("keyword","");
											i.putExtras(bundle);
											context.startActivity(i);
										}
										break;
									case 5:
										if(!TextUtils.isEmpty(bean.getAdsBId())){
											Intent i = new Intent(context,UserHomeActivity.class);
											i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
											i.putExtra("userId", bean.getAdsBId());
											context.startActivity(i);
										}
										break;
									case 1:

										if(!TextUtils.isEmpty(bean.getAdsBId())){
											Intent i = new Intent(context,ScenicAreaHomeActivity.class);
											i.putExtra("bId", bean.getAdsBId());
											// Ad taps open areas with sourceType "5", while area
											// result taps pass "2".
											i.putExtra("sourceType", "5");
											i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
											context.startActivity(i);
										}
										break;
									case 2:
										if(!TextUtils.isEmpty(bean.getAdsBId())){
											Intent i = new Intent(context, ScenicspotActivity.class);
											i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
											i.putExtra("bId", bean.getAdsBId());
											context.startActivity(i);
										}
										break;
									case 3:
										if(!TextUtils.isEmpty(bean.getAdsBId())){
											Intent i = new Intent(context,CommodityMainActivity.class);
											i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
											i.putExtra("bId", bean.getAdsBId());
											context.startActivity(i);
										}
										break;
									case 6:
										if(!TextUtils.isEmpty(bean.getAdsBId())){
											// The notice screen receives a headline object with
											// only its id set, from adsBId, and an empty
											// scenicAreaId.
											TuiJianBean_N.Headliens h = new TuiJianBean_N.Headliens();
											h.setHeadId(bean.getAdsBId());
											h.setScenicAreaId("");
											Intent i = new Intent(context,NoticeActivity.class);
											i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
											Bundle bundle = new Bundle();
											bundle.putSerializable("headline",h);
											i.putExtras(bundle);
											// Notice ads pass sourceType "1".
											i.putExtra("sourceType","1");
											context.startActivity(i);
										}
										break;
									default:
										break;
								}
							}
						}
					});
				}
				// Fallback when no branch inflated a row, e.g. type 4 with covertype 7 or any
				// unlisted type: the plain item_1 layout is used and no text is filled in.
				if (convertView == null) {
					convertView = mInflater.inflate(R.layout.search_manylayout_item_1, null);
				}
				// Every headline layout must contain type_title, type_more, type_ll, fgk and fgx,
				// since they are looked up on whichever layout was inflated.
				TextView type_title = (TextView) convertView.findViewById(R.id.type_title);
				TextView type_more = (TextView) convertView.findViewById(R.id.type_more);
				RelativeLayout type_ll = (RelativeLayout) convertView.findViewById(R.id.type_ll);
				View fgk = convertView.findViewById(R.id.fgk);
				View fgx = convertView.findViewById(R.id.fgx);
				// The first headline row shows the section title and fgk, plus "more" only when
				// totalRow exceeds 3. Later rows hide the whole type_ll header and show fgx.
				if (position - (cHomeCityList.size() + bScenicAreaPage.getList().size() + scenicSpotPage.getList().size() + shopPage.getList().size()) == 0) {
					type_title.setVisibility(View.VISIBLE);
					fgk.setVisibility(View.VISIBLE);
					fgx.setVisibility(View.GONE);
					if(mpHeadlinesPage.getTotalRow() > 3){
						type_more.setVisibility(View.VISIBLE);
					}else{
						type_more.setVisibility(View.GONE);
					}
				} else {
					fgk.setVisibility(View.GONE);
					fgx.setVisibility(View.VISIBLE);
					type_ll.setVisibility(View.GONE);
				}

				// 更多
				type_more.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						Intent intent = new Intent(ChatApplication.getInstance(), SearchMoreActivity.class);
						// 创建Bundle对象
						Bundle bundle = new Bundle();
						bundle.putString("keyWord", keyWord);
						// Headlines pass type 4.
						bundle.putInt("type", 4);
						// 把bundle对象assign给Intent
						intent.putExtras(bundle);
						startActivity(intent);
					}
				});
			} else if (cHomeCityList.size() + bScenicAreaPage.getList().size() + scenicSpotPage.getList().size() + shopPage.getList().size() + mpHeadlinesPage.getList().size() <= position && position < cHomeCityList.size() + bScenicAreaPage.getList().size() + scenicSpotPage.getList().size() + shopPage.getList().size() + mpHeadlinesPage.getList().size() + yhUsercPage.getList().size()) {
				// Users come last; e.g. with 2 cities, 3 areas, 1 spot, 0 shops and 2 headlines,
				// user 0 is at position 8.
				convertView = mInflater.inflate(R.layout.search_result_user, null);
				LinearLayout search_result_house = (LinearLayout) convertView.findViewById(R.id.search_result_house);
				RelativeLayout zhusu_title = (RelativeLayout) convertView.findViewById(R.id.zhusu_title);
				TextView house_tv = (TextView) convertView.findViewById(R.id.house_tv);
				View fgk = convertView.findViewById(R.id.fgk);
				View fgx = convertView.findViewById(R.id.fgx);
				// The offset lists the five earlier groups in another order, but the sum equals
				// the section start.
				if (position - (cHomeCityList.size() + scenicSpotPage.getList().size() + mpHeadlinesPage.getList().size() + shopPage.getList().size() + bScenicAreaPage.getList().size()) == 0) {
					house_tv.setVisibility(View.VISIBLE);
					house_tv.setText("用户");
					fgk.setVisibility(View.VISIBLE);
					fgx.setVisibility(View.GONE);
				} else {
					zhusu_title.setVisibility(View.GONE);
					house_tv.setVisibility(View.GONE);
					fgk.setVisibility(View.GONE);
					fgx.setVisibility(View.VISIBLE);
				}
				TextView house_gengduo = (TextView) convertView.findViewById(R.id.house_gengduo);
				if (yhUsercPage.getTotalRow() > 3 && position - (cHomeCityList.size() + scenicSpotPage.getList().size() + mpHeadlinesPage.getList().size() + shopPage.getList().size() + bScenicAreaPage.getList().size()) == 0) {
					house_gengduo.setVisibility(View.VISIBLE);
				} else {
					house_gengduo.setVisibility(View.GONE);
				}
				TextView house_mingcheng = (TextView) convertView.findViewById(R.id.house_mingcheng);
				TextView house_jibie = (TextView) convertView.findViewById(R.id.house_jibie);
				// Users have no grade, so the label is always hidden.
				house_jibie.setVisibility(View.GONE);
				TextView house_dizhi = (TextView) convertView.findViewById(R.id.house_dizhi);
				CircleImageView house_iv = (CircleImageView) convertView.findViewById(R.id.house_iv);

				// 更多
				house_gengduo.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						Intent intent = new Intent(ChatApplication.getInstance(), SearchMoreActivity.class);
						// 创建Bundle对象
						Bundle bundle = new Bundle();
						bundle.putString("keyWord", keyWord);
						// Users pass type 67.
						bundle.putInt("type", 67);
						// 把bundle对象assign给Intent
						intent.putExtras(bundle);
						startActivity(intent);
					}
				});

				final BUser h = yhUsercPage.getList().get(position - (cHomeCityList.size() + scenicSpotPage.getList().size() + mpHeadlinesPage.getList().size() + shopPage.getList().size() + bScenicAreaPage.getList().size()));
				search_result_house.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						hideSoftInputFromWindow();
						Intent intent = new Intent(context, UserHomeActivity.class);
						// Opens the user's home screen by userId.
						intent.putExtra("userId", h.getUserId());
						context.startActivity(intent);
					}
				});
				house_mingcheng.setText(h.getUserNick());
				house_dizhi.setText(h.getAreaName());
				String url = HttpUrl.PIC_TEST + h.getHeadPic() + HttpUrl.PIC_SIZE_90;
				BitmapUtils bm = new BitmapUtils(mContext);
				// A round head view with fang_head as the loading and failure picture.
				bm.configDefaultLoadingImage(R.drawable.fang_head);
				bm.configDefaultLoadFailedImage(R.drawable.fang_head);
				bm.display(house_iv, url);
			}
			return convertView;

		}
		/**
		 * Created in the constructor; find(headId) greys read headlines and save(headId) records a
		 * tap.
		 */
		private ReadMPService s;

	}

	// 根据搜索词查询到的结果
	class Datas {
		/**
		 * The field names must match the keys of the reply's "datas" object, because Gson maps by
		 * name; a missing key leaves its field null.
		 */
		List<HomeCity> cHomeCityList;
		ScenicSpotPage scenicSpotPage;
		ShopPage shopPage;
		BScenicAreaPage bScenicAreaPage;
		YhUsercPage yhUsercPage;
		MPHeadlinesPage mpHeadlinesPage;

		public Datas() {
			super();
		}

		public List<HomeCity> getcHomeCityList() {
			return cHomeCityList;
		}

		public void setcHomeCityList(List<HomeCity> cHomeCityList) {
			this.cHomeCityList = cHomeCityList;
		}

		public ScenicSpotPage getScenicSpotPage() {
			return scenicSpotPage;
		}

		public void setScenicSpotPage(ScenicSpotPage scenicSpotPage) {
			this.scenicSpotPage = scenicSpotPage;
		}

		public ShopPage getShopPage() {
			return shopPage;
		}

		public void setShopPage(ShopPage shopPage) {
			this.shopPage = shopPage;
		}

		public BScenicAreaPage getbScenicAreaPage() {
			return bScenicAreaPage;
		}

		public void setbScenicAreaPage(BScenicAreaPage bScenicAreaPage) {
			this.bScenicAreaPage = bScenicAreaPage;
		}

		public YhUsercPage getYhUsercPage() {
			return yhUsercPage;
		}

		public void setYhUsercPage(YhUsercPage yhUsercPage) {
			this.yhUsercPage = yhUsercPage;
		}

		public MPHeadlinesPage getMpHeadlinesPage() {
			return mpHeadlinesPage;
		}

		public void setMpHeadlinesPage(MPHeadlinesPage mpHeadlinesPage) {
			this.mpHeadlinesPage = mpHeadlinesPage;
		}

	}

	// 目的地搜索结果
	@SuppressWarnings("all")
	class HomeCity {
		/**
		 * city and county are id strings. A county of "0" marks a city-level destination, which
		 * decides the shown name and the id passed on a tap.
		 */
		String cityName;
		String provinceName;
		String cityPic;
		String countyName;
		String city;
		String county;

		@Override
		public String toString() {
			return "HomeCity [cityName=" + cityName + ", provinceName=" + provinceName + ", cityPic=" + cityPic + ", countyName=" + countyName + ", city=" + city + ", county=" + county + "]";
		}

		public HomeCity(String cityName, String provinceName, String cityPic, String countyName, String city, String county) {
			super();
			this.cityName = cityName;
			this.provinceName = provinceName;
			this.cityPic = cityPic;
			this.countyName = countyName;
			this.city = city;
			this.county = county;
		}

		public HomeCity() {
			super();
		}

		public String getCity() {
			return city;
		}

		public void setCity(String city) {
			this.city = city;
		}

		public String getCounty() {
			return county;
		}

		public void setCounty(String county) {
			this.county = county;
		}

		public String getCityPic() {
			return cityPic;
		}

		public String getCountyName() {
			return countyName;
		}

		public void setCountyName(String countyName) {
			this.countyName = countyName;
		}

		public void setCityPic(String cityPic) {
			this.cityPic = cityPic;
		}

		public String getCityName() {
			return cityName;
		}

		public void setCityName(String cityName) {
			this.cityName = cityName;
		}

		public String getProvinceName() {
			return provinceName;
		}

		public void setProvinceName(String provinceName) {
			this.provinceName = provinceName;
		}

	}

	// 景区、景点、商铺搜索结果
	@SuppressWarnings("all")
	class House {

		/**
		 * One shape for scenic areas, spots and shops. The adapter reads shopPic, shopName,
		 * areaName, gradeName and bId for all three, scenicId for spots and shops, and scenicName
		 * for shops.
		 */
		String shopPic;
		String scenicName;
		String distance;
		String areaName;
		String shopName;
		String bId;
		String gradeName;
		String scenicId;
		String coordY;
		String coordX;

		public House(String shopPic, String scenicName, String distance, String areaName, String shopName, String bId, String gradeName, String scenicId, String coordY, String coordX) {
			super();
			this.shopPic = shopPic;
			this.scenicName = scenicName;
			this.distance = distance;
			this.areaName = areaName;
			this.shopName = shopName;
			this.bId = bId;
			this.gradeName = gradeName;
			this.scenicId = scenicId;
			this.coordY = coordY;
			this.coordX = coordX;
		}

		public House() {
			super();
		}

		public String getScenicId() {
			return scenicId;
		}

		public void setScenicId(String scenicId) {
			this.scenicId = scenicId;
		}

		public String getCoordY() {
			return coordY;
		}

		public void setCoordY(String coordY) {
			this.coordY = coordY;
		}

		public String getCoordX() {
			return coordX;
		}

		public void setCoordX(String coordX) {
			this.coordX = coordX;
		}

		public String getGradeName() {
			return gradeName;
		}

		public void setGradeName(String gradeName) {
			this.gradeName = gradeName;
		}

		public String getShopPic() {
			return shopPic;
		}

		public void setShopPic(String shopPic) {
			this.shopPic = shopPic;
		}

		public String getScenicName() {
			return scenicName;
		}

		public void setScenicName(String scenicName) {
			this.scenicName = scenicName;
		}

		public String getDistance() {
			return distance;
		}

		public void setDistance(String distance) {
			this.distance = distance;
		}

		public String getAreaName() {
			return areaName;
		}

		public void setAreaName(String areaName) {
			this.areaName = areaName;
		}

		public String getShopName() {
			return shopName;
		}

		public void setShopName(String shopName) {
			this.shopName = shopName;
		}

		public String getbId() {
			return bId;
		}

		public void setbId(String bId) {
			this.bId = bId;
		}

	}

	// 美食搜索结果
	@SuppressWarnings("all")
	class Food {

		/**
		 * Holds the same ten fields as House, with matching constructors, getters and setters.
		 */
		String shopPic;
		String scenicName;
		String distance;
		String areaName;
		String shopName;
		String bId;
		String gradeName;
		String scenicId;
		String coordY;
		String coordX;

		public Food(String shopPic, String scenicName, String distance, String areaName, String shopName, String bId, String gradeName, String scenicId, String coordY, String coordX) {
			super();
			this.shopPic = shopPic;
			this.scenicName = scenicName;
			this.distance = distance;
			this.areaName = areaName;
			this.shopName = shopName;
			this.bId = bId;
			this.gradeName = gradeName;
			this.scenicId = scenicId;
			this.coordY = coordY;
			this.coordX = coordX;
		}

		public Food() {
			super();
		}

		public String getScenicId() {
			return scenicId;
		}

		public void setScenicId(String scenicId) {
			this.scenicId = scenicId;
		}

		public String getCoordY() {
			return coordY;
		}

		public void setCoordY(String coordY) {
			this.coordY = coordY;
		}

		public String getCoordX() {
			return coordX;
		}

		public void setCoordX(String coordX) {
			this.coordX = coordX;
		}

		public String getGradeName() {
			return gradeName;
		}

		public void setGradeName(String gradeName) {
			this.gradeName = gradeName;
		}

		public String getShopPic() {
			return shopPic;
		}

		public void setShopPic(String shopPic) {
			this.shopPic = shopPic;
		}

		public String getScenicName() {
			return scenicName;
		}

		public void setScenicName(String scenicName) {
			this.scenicName = scenicName;
		}

		public String getDistance() {
			return distance;
		}

		public void setDistance(String distance) {
			this.distance = distance;
		}

		public String getAreaName() {
			return areaName;
		}

		public void setAreaName(String areaName) {
			this.areaName = areaName;
		}

		public String getShopName() {
			return shopName;
		}

		public void setShopName(String shopName) {
			this.shopName = shopName;
		}

		public String getbId() {
			return bId;
		}

		public void setbId(String bId) {
			this.bId = bId;
		}

	}

	// 商铺
	@SuppressWarnings("all")
	class ShopPage {

		/**
		 * Paging envelope for shop hits: list holds this page's items and totalRow the server's
		 * total. The adapter shows a "more" link when totalRow exceeds 3.
		 */
		private int totalRow;
		private int pageNumber;
		private boolean firstPage;
		private boolean lastPage;
		private int totalPage;
		private int pageSize;
		private List<House> list;
		public ShopPage() {
			super();
		}
		public int getTotalRow() {
			return totalRow;
		}
		public void setTotalRow(int totalRow) {
			this.totalRow = totalRow;
		}
		public int getPageNumber() {
			return pageNumber;
		}
		public void setPageNumber(int pageNumber) {
			this.pageNumber = pageNumber;
		}
		public boolean isFirstPage() {
			return firstPage;
		}
		public void setFirstPage(boolean firstPage) {
			this.firstPage = firstPage;
		}
		public boolean isLastPage() {
			return lastPage;
		}
		public void setLastPage(boolean lastPage) {
			this.lastPage = lastPage;
		}
		public int getTotalPage() {
			return totalPage;
		}
		public void setTotalPage(int totalPage) {
			this.totalPage = totalPage;
		}
		public int getPageSize() {
			return pageSize;
		}
		public void setPageSize(int pageSize) {
			this.pageSize = pageSize;
		}
		public List<House> getList() {
			return list;
		}
		public void setList(List<House> list) {
			this.list = list;
		}
	}

	// 景区
	@SuppressWarnings("all")
	class BScenicAreaPage {

		/**
		 * The same envelope for scenic areas; its list size sets the length of the area section.
		 */
		private int totalRow;
		private int pageNumber;
		private boolean firstPage;
		private boolean lastPage;
		private int totalPage;
		private int pageSize;
		private List<House> list;
		public BScenicAreaPage() {
			super();
		}
		public int getTotalRow() {
			return totalRow;
		}
		public void setTotalRow(int totalRow) {
			this.totalRow = totalRow;
		}
		public int getPageNumber() {
			return pageNumber;
		}
		public void setPageNumber(int pageNumber) {
			this.pageNumber = pageNumber;
		}
		public boolean isFirstPage() {
			return firstPage;
		}
		public void setFirstPage(boolean firstPage) {
			this.firstPage = firstPage;
		}
		public boolean isLastPage() {
			return lastPage;
		}
		public void setLastPage(boolean lastPage) {
			this.lastPage = lastPage;
		}
		public int getTotalPage() {
			return totalPage;
		}
		public void setTotalPage(int totalPage) {
			this.totalPage = totalPage;
		}
		public int getPageSize() {
			return pageSize;
		}
		public void setPageSize(int pageSize) {
			this.pageSize = pageSize;
		}
		public List<House> getList() {
			return list;
		}
		public void setList(List<House> list) {
			this.list = list;
		}
	}

	// 景点
	@SuppressWarnings("all")
	class ScenicSpotPage {

		/**
		 * The same envelope for scenic spots; its list size sets the length of the spot section.
		 */
		private int totalRow;
		private int pageNumber;
		private boolean firstPage;
		private boolean lastPage;
		private int totalPage;
		private int pageSize;
		private List<House> list;
		public ScenicSpotPage() {
			super();
		}
		public int getTotalRow() {
			return totalRow;
		}
		public void setTotalRow(int totalRow) {
			this.totalRow = totalRow;
		}
		public int getPageNumber() {
			return pageNumber;
		}
		public void setPageNumber(int pageNumber) {
			this.pageNumber = pageNumber;
		}
		public boolean isFirstPage() {
			return firstPage;
		}
		public void setFirstPage(boolean firstPage) {
			this.firstPage = firstPage;
		}
		public boolean isLastPage() {
			return lastPage;
		}
		public void setLastPage(boolean lastPage) {
			this.lastPage = lastPage;
		}
		public int getTotalPage() {
			return totalPage;
		}
		public void setTotalPage(int totalPage) {
			this.totalPage = totalPage;
		}
		public int getPageSize() {
			return pageSize;
		}
		public void setPageSize(int pageSize) {
			this.pageSize = pageSize;
		}
		public List<House> getList() {
			return list;
		}
		public void setList(List<House> list) {
			this.list = list;
		}
	}

	@SuppressWarnings("all")
	class MPHeadlinesPage {

		/**
		 * Envelope for headline hits as Information beans, whose type and covertype choose the row
		 * layout.
		 */
		private int totalRow;
		private int pageNumber;
		private boolean firstPage;
		private boolean lastPage;
		private int totalPage;
		private int pageSize;
		private List<Information> list;
		public MPHeadlinesPage() {
			super();
		}
		public int getTotalRow() {
			return totalRow;
		}
		public void setTotalRow(int totalRow) {
			this.totalRow = totalRow;
		}
		public int getPageNumber() {
			return pageNumber;
		}
		public void setPageNumber(int pageNumber) {
			this.pageNumber = pageNumber;
		}
		public boolean isFirstPage() {
			return firstPage;
		}
		public void setFirstPage(boolean firstPage) {
			this.firstPage = firstPage;
		}
		public boolean isLastPage() {
			return lastPage;
		}
		public void setLastPage(boolean lastPage) {
			this.lastPage = lastPage;
		}
		public int getTotalPage() {
			return totalPage;
		}
		public void setTotalPage(int totalPage) {
			this.totalPage = totalPage;
		}
		public int getPageSize() {
			return pageSize;
		}
		public void setPageSize(int pageSize) {
			this.pageSize = pageSize;
		}
		public List<Information> getList() {
			return list;
		}
		public void setList(List<Information> list) {
			this.list = list;
		}
	}

	// 资讯
	@SuppressWarnings("all")
	class HeadlinesPage {

		/**
		 * The same paging envelope, holding Headline items.
		 */
		private int totalRow;
		private int pageNumber;
		private boolean firstPage;
		private boolean lastPage;
		private int totalPage;
		private int pageSize;
		private List<Headline> list;
		public HeadlinesPage() {
			super();
		}
		public int getTotalRow() {
			return totalRow;
		}
		public void setTotalRow(int totalRow) {
			this.totalRow = totalRow;
		}
		public int getPageNumber() {
			return pageNumber;
		}
		public void setPageNumber(int pageNumber) {
			this.pageNumber = pageNumber;
		}
		public boolean isFirstPage() {
			return firstPage;
		}
		public void setFirstPage(boolean firstPage) {
			this.firstPage = firstPage;
		}
		public boolean isLastPage() {
			return lastPage;
		}
		public void setLastPage(boolean lastPage) {
			this.lastPage = lastPage;
		}
		public int getTotalPage() {
			return totalPage;
		}
		public void setTotalPage(int totalPage) {
			this.totalPage = totalPage;
		}
		public int getPageSize() {
			return pageSize;
		}
		public void setPageSize(int pageSize) {
			this.pageSize = pageSize;
		}
		public List<Headline> getList() {
			return list;
		}
		public void setList(List<Headline> list) {
			this.list = list;
		}
	}

	// 资讯
	@SuppressWarnings("all")
	class Headline {
		/**
		 * A headline item with area name, cover picture string, title and id.
		 */
		private String areaName;
		private String coverPic;
		private String title;
		private String headId;

		public Headline() {
			super();
		}

		public String getAreaName() {
			return areaName;
		}

		public void setAreaName(String areaName) {
			this.areaName = areaName;
		}

		public String getCoverPic() {
			return coverPic;
		}

		public void setCoverPic(String coverPic) {
			this.coverPic = coverPic;
		}

		public String getTitle() {
			return title;
		}

		public void setTitle(String title) {
			this.title = title;
		}

		public String getHeadId() {
			return headId;
		}

		public void setHeadId(String headId) {
			this.headId = headId;
		}

	}

	// 用户
	@SuppressWarnings("all")
	class YhUsercPage {
		/**
		 * Envelope for user hits; the user section's "more" link passes type 67.
		 */
		private int totalRow;
		private int pageNumber;
		private boolean firstPage;
		private boolean lastPage;
		private int totalPage;
		private int pageSize;
		private List<BUser> list;
		public YhUsercPage() {
			super();
		}
		public int getTotalRow() {
			return totalRow;
		}
		public void setTotalRow(int totalRow) {
			this.totalRow = totalRow;
		}
		public int getPageNumber() {
			return pageNumber;
		}
		public void setPageNumber(int pageNumber) {
			this.pageNumber = pageNumber;
		}
		public boolean isFirstPage() {
			return firstPage;
		}
		public void setFirstPage(boolean firstPage) {
			this.firstPage = firstPage;
		}
		public boolean isLastPage() {
			return lastPage;
		}
		public void setLastPage(boolean lastPage) {
			this.lastPage = lastPage;
		}
		public int getTotalPage() {
			return totalPage;
		}
		public void setTotalPage(int totalPage) {
			this.totalPage = totalPage;
		}
		public int getPageSize() {
			return pageSize;
		}
		public void setPageSize(int pageSize) {
			this.pageSize = pageSize;
		}
		public List<BUser> getList() {
			return list;
		}
		public void setList(List<BUser> list) {
			this.list = list;
		}

	}

	// 用户
	@SuppressWarnings("all")
	class BUser {
		/**
		 * The adapter shows userNick, areaName and headPic, and opens the user home by userId.
		 */
		private String userNick;
		private String userId;
		private String areaName;
		private String headPic;
		public BUser() {
			super();
		}

		public String getUserNick() {
			return userNick;
		}
		public void setUserNick(String userNick) {
			this.userNick = userNick;
		}
		public String getAreaName() {
			return areaName;
		}
		public void setAreaName(String areaName) {
			this.areaName = areaName;
		}
		public String getUserId() {
			return userId;
		}
		public void setUserId(String userId) {
			this.userId = userId;
		}
		public String getHeadPic() {
			return headPic;
		}
		public void setHeadPic(String headPic) {
			this.headPic = headPic;
		}

	}

	class BScenic {
		/**
		 * Holds a subset of House's fields: area name, shop name, bId, picture and grade.
		 */
		String areaName;
		String shopName;
		String bId;
		String shopPic;
		String gradeName;

		public BScenic(String areaName, String shopName, String bId, String shopPic, String gradeName) {
			super();
			this.areaName = areaName;
			this.shopName = shopName;
			this.bId = bId;
			this.shopPic = shopPic;
			this.gradeName = gradeName;
		}

		public BScenic() {
			super();
		}

		public String getGradeName() {
			return gradeName;
		}

		public void setGradeName(String gradeName) {
			this.gradeName = gradeName;
		}

		public String getShopPic() {
			return shopPic;
		}

		public void setShopPic(String shopPic) {
			this.shopPic = shopPic;
		}

		public String getAreaName() {
			return areaName;
		}

		public void setAreaName(String areaName) {
			this.areaName = areaName;
		}

		public String getShopName() {
			return shopName;
		}

		public void setShopName(String shopName) {
			this.shopName = shopName;
		}

		public String getbId() {
			return bId;
		}

		public void setbId(String bId) {
			this.bId = bId;
		}

	}
}
