/*
 * Shows a paged list of search results for one keyword and one category, both read from the
 * launching Intent's extras "keyWord" and "type". onCreate titles the screen by category and
 * requests page 1 through postData, which posts to the server, parses the "datas" object and
 * appends rows to searchResults. XListView's load-more callback raises pageNum and calls postData
 * again; a failed request moves pageNum back. searchResults is the same list object the adapter
 * holds, so clearing or appending it and then calling notifyDataSetChanged is how the list on
 * screen changes. The adapter picks a row layout by category, and for category 4 also by each
 * item's own type and covertype, and each row opens a detail screen when tapped.
 */
package com.yq.yqc.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bright.uploadphoto.pickup.view.RoundImageView;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lidroid.xutils.BitmapUtils;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.yq.chat.ChatApplication;
import com.yq.common.ParamsUtil;
import com.yq.yqc.R;
import com.yq.yqc.base.BaseActivity;
import com.yq.yqc.bean.Information;
import com.yq.yqc.bean.TuiJianBean_N;
import com.yq.yqc.dao.HistoryService;
import com.yq.yqc.dao.ReadMPService;
import com.yq.yqc.net.HttpUrl;
import com.yq.yqc.utils.NetworkUtil;
import com.yq.yqc.utils.SetWindow;
import com.yq.yqc.utils.ToastUtils;
import com.yq.yqc.view.CircleImageView;
import com.yq.yqc.view.xlistview.XListView;
import com.yq.yqc.widget.EditTextMaxLengthWatcher;
import com.yq.yqc.widget.EditTextWithClear;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Activity for the "more results" screen of one search category. It is its own XListView listener,
 * so the list's load-more gesture ends in onLoadMore, which calls postData.
 */
public class SearchMoreActivity extends BaseActivity implements
		XListView.IXListViewListener {
	/**
	 * Extras of the launching Intent, read once in onCreate for "keyWord" and "type".
	 */
	private Bundle bundle;
	/**
	 * Prefix of the screen title; onCreate appends "-" and a category label to it.
	 */
	private String title = "更多搜索结果";
	private TextView search_more_back;
	private TextView more_title;
	private TextView result_num;
	private EditTextWithClear search_edtTxt;
	private XListView search_more_listview;
	/**
	 * Rows shown by the adapter. The element class depends on type: SearchActivity.House for 0, 1
	 * and 2, SearchActivity.Headline for 66, SearchActivity.BUser for 67 and Information for 4.
	 * getView casts to the matching class, so any branch that adds items must keep this pairing.
	 */
	private List<Object> searchResults;
	/** 搜索的条件 */
	private String keyWord;
	/** 搜索的类型 0：景区1：景点2：商铺 */
	private int type;
	private int totalPage;
	/**
	 * Total matches reported by the server. It fills the result-count text, and postData compares
	 * it with the accumulated list size to turn off further loading.
	 */
	private int totalRow;
	/**
	 * 1-based number of the last page requested. onLoadMore raises it before the request, and the
	 * failure paths in postData lower it again so the same page is asked for next time.
	 */
	private int pageNum = 1;

	private SearchMoreAdapter searchAdapter;
	private HistoryService historyService;
	/**
	 * Text watcher built with the value 21 and the search box; onCreate attaches it to the box.
	 */
	private EditTextMaxLengthWatcher phoneWatcher;
	/**
	 * Empty-result panel, shown in place of the list and count when a parsed response leaves
	 * searchResults empty.
	 */
	LinearLayout no_content_search;

	/**
	 * The activity itself, kept as a field so the anonymous HTTP and key handlers can pass it to
	 * toasts and services.
	 */
	private Context context = this;

	/**
	 * Wires views, reads the extras, sets the title by category, builds the adapter over
	 * searchResults and starts the first search only when a keyword was passed in.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.search_more);

		search_more_listview = (XListView) findViewById(R.id.search_more_listview);
		// Pull-to-refresh is off and pull-to-load is on, so the list's bottom gesture, which ends
		// in onLoadMore, is what fetches the next page.
		search_more_listview.setPullRefreshEnable(false);
		search_more_listview.setPullLoadEnable(true);

		search_more_back = (TextView) findViewById(R.id.search_more_back);
		more_title = (TextView) findViewById(R.id.more_title);
		result_num = (TextView) findViewById(R.id.result_num);
		search_edtTxt = (EditTextWithClear) findViewById(R.id.search_edtTxt);
		phoneWatcher = new EditTextMaxLengthWatcher(21, search_edtTxt, null,
				null, null, null, null);
		no_content_search = (LinearLayout) findViewById(R.id.no_content_search);

		search_edtTxt.addTextChangedListener(phoneWatcher);

		// The launching Intent must carry extras with "keyWord" and "type"; the adapter's user
		// rows build that Intent in the same shape.
		bundle = getIntent().getExtras();
		keyWord = bundle.getString("keyWord");
		// Bundle.getInt returns 0 when "type" is absent, so a missing type is treated as category
		// 0.
		type = bundle.getInt("type");

		search_edtTxt.setText(keyWord);

		// Category codes accepted by this screen: 0, 1, 2, 66, 67 and 4. Each sets a title suffix,
		// and 67 also changes the search box hint. Any other value leaves the title as the layout
		// defines it.
		if (type == 0) {
			more_title.setText(title + "-" + "景区");
		} else if (type == 1) {
			more_title.setText(title + "-" + "景点");
		} else if (type == 2) {
			more_title.setText(title + "-" + "商铺");
		} else if (type == 66) {
			more_title.setText(title + "-" + "头条");
		} else if (type == 67) {
			more_title.setText(title + "-" + "用户");
			search_edtTxt.setHint("搜索用户昵称");
		} else if (type == 4) {
			more_title.setText(title + "-" + "资讯");
			// Category 4 rows make their own fgx separator visible in getView, so the list's
			// divider is set to zero height.
			search_more_listview.setDividerHeight(0);
		}
		// The list must exist before the adapter is built, because the adapter keeps this same
		// instance as its items.
		searchResults = new ArrayList<Object>();

		historyService = new HistoryService(context);

		setListener();
		// The adapter copies type at construction and uses it to choose row layouts for its whole
		// life.
		searchAdapter = new SearchMoreAdapter(searchResults, context, type);
		search_more_listview.setAdapter(searchAdapter);
		search_more_listview.setXListViewListener(this);
		// The empty-string test comes first but is false for null, so a null keyword is caught by
		// the second test. For example, keyWord null gives !false, which is true, then null !=
		// null, which is false, so the else branch hides the count and the list without making a
		// request.
		if (!("".equals(keyWord)) && keyWord != null) {
			postData(keyWord, type, pageNum);
		} else {
			result_num.setVisibility(View.GONE);
			search_more_listview.setVisibility(View.GONE);
		}
		// Tints the status bar after the layout is set up.
		SetWindow.statusBarColor(this, getResources().getColor(R.color.transparent2));
	}

	/**
	 * 返回按钮与搜索框回车键的监听
	 */
	private void setListener() {
		search_more_back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
		search_edtTxt.setOnKeyListener(new View.OnKeyListener() {
			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				// Only ACTION_UP is handled, so one Enter press, which delivers both a down and an
				// up event, starts one search.
				if (keyCode == KeyEvent.KEYCODE_ENTER
						&& event.getAction() == KeyEvent.ACTION_UP) {
					// The field is overwritten with the trimmed box text, so later load-more
					// requests use the new keyword and not the one from the Intent.
					keyWord = search_edtTxt.getText().toString().trim();
					if (!"".equals(keyWord)) {
						hideSoftInputFromWindow();
						if (!historyService.find(
								search_edtTxt.getText().toString().trim())) {
						}
						// Resetting to page 1 makes the response handler clear the old rows before
						// appending, so a new keyword replaces the previous results instead of
						// adding to them.
						pageNum = 1;
						postData(keyWord, type, pageNum);
					} else {
						// An empty or whitespace-only entry shows a prompt toast and makes no
						// request.
						ToastUtils
								.showToast(
										getApplicationContext(),
										getResources().getString(
												R.string.search_input_tag));
					}
				}
				// Returning false leaves the key event unconsumed, so the EditText still gets its
				// default handling.
				return false;
			}
		});
	}

	/**
	 * 查询数据
	 * 
	 * @param keyWord
	 * @param type
	 * @param pageNumber
	 */
	private void postData(String keyWord, int type, final int pageNumber) {
		// Connectivity is checked before any request. When it fails, the else branch stops the
		// list animations, moves pageNum back and shows an error toast.
		if (NetworkUtil.isPingInternet()) {
			// The user's id comes from the user-info preferences in mode 0. An empty string is
			// sent when no id is stored.
			SharedPreferences shared = getSharedPreferences(HttpUrl.GET_USER_INFO, 0);
			AsyncHttpClient httpc = new AsyncHttpClient(); // 网络请求
			// ParamsUtil supplies the base parameters and this method adds the search fields. The
			// page size of 20 is the same number the response handler compares with to decide
			// whether more pages may exist.
			RequestParams params = ParamsUtil.getParams();
			params.put("keyWord", keyWord);
			params.put("type", type);
			params.put("pageNumber", pageNumber);
			params.put("pageSize", 20);
			params.put("userId", shared.getString("userId", ""));
			
			// Requests give up after 20000 ms, which ends in onFailure.
			httpc.setTimeout(20000);
			// The handler is created here on the UI thread, so its callbacks can update the views
			// and the adapter directly.
			httpc.post(HttpUrl.P_NOT_SEARCH_MORE, params,
					new AsyncHttpResponseHandler() {

						@Override
						public void onSuccess(int arg0, Header[] arg1,
								byte[] arg2) {
							try {
								System.out.println(new String(arg2));
								// The response must be a JSON object whose "datas" object holds
								// "totalPage", "totalRow" and "list". A missing key throws
								// JSONException and lands in the catch block below.
								JSONObject obj = new JSONObject(new String(arg2));
								JSONObject objects = obj.getJSONObject("datas");
								totalPage = objects.getInt("totalPage");
								totalRow = objects.getInt("totalRow");
								// The count shows the server's total, not the number of rows
								// loaded so far.
								result_num.setText("共搜到" + totalRow + "个结果");
								// Page 1 replaces the current rows and later pages append.
								// onRefresh also clears the list before its page-1 request.
								if (pageNumber == 1) {
									searchResults.clear();
								}

								// Gson parses the "list" array into the row class for this
								// category, and each branch copies the rows in server order.
								// Categories 0, 1 and 2 all parse into SearchActivity.House. An
								// unrecognised type adds nothing and leaves listSize at 0.
								Gson gson = new Gson();
								int listSize = 0;
								if (type == 0) {
									List<SearchActivity.House> scenicList = gson
											.fromJson(
													objects.getString("list"),
													new TypeToken<List<SearchActivity.House>>() {
													}.getType());
									for (int i = 0; i < scenicList.size(); i++) {
										searchResults.add(scenicList.get(i));
									}
									listSize = scenicList.size();
								} else if (type == 1) {
									List<SearchActivity.House> spotList = gson
											.fromJson(
													objects.getString("list"),
													new TypeToken<List<SearchActivity.House>>() {
													}.getType());
									for (int i = 0; i < spotList.size(); i++) {
										searchResults.add(spotList.get(i));
									}
									listSize = spotList.size();
								} else if (type == 2) {
									List<SearchActivity.House> storeList = gson
											.fromJson(
													objects.getString("list"),
													new TypeToken<List<SearchActivity.House>>() {
													}.getType());
									for (int i = 0; i < storeList.size(); i++) {
										searchResults.add(storeList.get(i));
									}
									listSize = storeList.size();
								} else if (type == 66) {
									List<SearchActivity.Headline> headlineList = gson
											.fromJson(
													objects.getString("list"),
													new TypeToken<List<SearchActivity.Headline>>() {
													}.getType());
									for (int i = 0; i < headlineList.size(); i++) {
										searchResults.add(headlineList.get(i));
									}
									listSize = headlineList.size();
								} else if (type == 67) {
									List<SearchActivity.BUser> busers = gson
											.fromJson(
													objects.getString("list"),
													new TypeToken<List<SearchActivity.BUser>>() {
													}.getType());
									for (int i = 0; i < busers.size(); i++) {
										searchResults.add(busers.get(i));
									}
									listSize = busers.size();
								} else if (type == 4) {
									List<Information> infoList = gson
											.fromJson(
													objects.getString("list"),
													new TypeToken<List<Information>>() {
													}.getType());
									for (int i = 0; i < infoList.size(); i++) {
										searchResults.add(infoList.get(i));
									}
									listSize = infoList.size();
								}
								// Both list animations are stopped on every parsed response, so
								// the footer or header spinner never stays running.
								search_more_listview.stopLoadMore();
								search_more_listview.stopRefresh();
								// Footer state comes from the size of this page. With 20 rows the
								// load-more hint shows and loading stays on. With 12 rows the end
								// hint shows and the loading flag is left as it was. With 3 rows
								// the end hint shows and loading is also turned off.
								if (listSize < 20) {
									if (listSize < 4) {
										search_more_listview
												.setPullLoadEnable(false);
									}
									search_more_listview.setFooterHint("到底了",
											false);
								} else {
									search_more_listview.setFooterHint("加载更多",
											true);
									search_more_listview.setPullLoadEnable(true);
								}
								// When the rows held match the server total, loading is turned off
								// even if the last page was full. For example, totalRow 40 and two
								// pages of 20 give a size of 40, so no third request is made.
								if (totalRow == searchResults.size()) {
									search_more_listview.setPullLoadEnable(false);
								}
								// Visibility of the count, the list and the empty panel follows
								// the accumulated list, not this page alone, so an empty later
								// page still leaves earlier rows shown.
								if (searchResults.size() > 0) {
									result_num.setVisibility(View.VISIBLE);
									search_more_listview
											.setVisibility(View.VISIBLE);
									no_content_search.setVisibility(View.GONE);
								} else {
									result_num.setVisibility(View.GONE);
									search_more_listview
											.setVisibility(View.GONE);
									no_content_search
											.setVisibility(View.VISIBLE);
								}

							} catch (JSONException e) {
								e.printStackTrace();
								search_more_listview.stopLoadMore();
								search_more_listview.stopRefresh();
								ToastUtils.showToast(context, getResources()
										.getString(R.string.network_connect_error));
							}
							// The adapter is notified after both the success and the parse-failure
							// paths, because page 1 may already have cleared the list before
							// parsing failed.
							searchAdapter.notifyDataSetChanged();
						}

						// Network or server failure. The rows already held are kept.
						@Override
						public void onFailure(int arg0, Header[] arg1,
								byte[] arg2, Throwable arg3) {
							search_more_listview.stopLoadMore();
							search_more_listview.stopRefresh();
							// Only pages after the first are rolled back, so pageNum never drops
							// below 1. For example, onLoadMore sets pageNum to 3, the request
							// fails, and pageNum returns to 2, so the next load-more asks for page
							// 3 again.
							if (pageNumber > 1) {
								pageNum = pageNumber - 1;
							}
							ToastUtils.showToast(context, getResources()
									.getString(R.string.network_connect_error));
						}

					});
		} else {
			// Offline path: nothing was sent, so the UI and page state are handled the same way as
			// in onFailure.
			search_more_listview.stopLoadMore();
			search_more_listview.stopRefresh();
			if (pageNumber > 1) {
				pageNum = pageNumber - 1;
			}
			ToastUtils.showToast(this,
					getResources().getString(R.string.network_connect_error));
		}
	}

	/**
	 * Clears the rows at once, before the response arrives, and requests page 1 with the current
	 * keyword and type.
	 */
	@Override
	public void onRefresh() {
		pageNum = 1;
		searchResults.clear();
		postData(keyWord, type, pageNum);

	}

	/**
	 * Asks for the page after the last one requested. postData moves the counter back if the
	 * request cannot be made or fails.
	 */
	@Override
	public void onLoadMore() {
		pageNum += 1;
		postData(keyWord, type, pageNum);
	}

	class ViewHolder {
		TextView more_mingcheng;
		LinearLayout more_item_ll;
		TextView more_jibie;
		TextView more_dizhi;
		ImageView more_iv;
	}

	/**
	 * 搜索结果查看更多的适配器
	 */
	class SearchMoreAdapter extends BaseAdapter {
		/** 适配器的类型 */
		private int adapterType;
		/**
		 * The same list object as the activity's searchResults, not a copy, so the activity's
		 * clear and add calls followed by notifyDataSetChanged are what change the rows.
		 */
		private List<Object> items;
		/**
		 * The adapter's own context, which shadows the activity's field of the same name. Rows use
		 * it to start activities and to read colours.
		 */
		private Context context;
		private LayoutInflater inflater;
		/**
		 * One image loader shared by every category 4 row and by psotImg. Its default loading and
		 * failure images stay configured for all later display calls on it.
		 */
		private BitmapUtils utils;
		/**
		 * Record of opened headline ids. A row whose headId is found shows its title in the gray
		 * colour, and opening a row saves the id.
		 */
		private ReadMPService readMpService;

		/**
		 * Stores the shared list and fixes the row-layout category, then creates the inflater, the
		 * shared image loader and the headline store for this context.
		 */
		public SearchMoreAdapter(List<Object> items, Context context, int type) {
			super();
			this.items = items;
			this.context = context;
			this.adapterType = type;
			this.inflater = LayoutInflater.from(context);
			utils = new BitmapUtils(context);
			readMpService = new ReadMPService(context);
		}

		@Override
		public int getCount() {
			return items.size();
		}

		@Override
		public Object getItem(int position) {
			return items.get(position);
		}

		@Override
		public long getItemId(int position) {
			// The item id is the row position, so ids change whenever the list is cleared or
			// reordered.
			return position;
		}

		/**
		 * Builds a new row on every call by inflating a layout, without reusing convertView. The
		 * layout is chosen by adapterType, and for category 4 also by each item's type and
		 * covertype. If no branch matches, the convertView passed in is returned unchanged.
		 */
		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {

			if (adapterType == 4) {
				final Information bean = (Information) getItem(position);
				// The item's type must be a numeric string, because Integer.valueOf throws
				// NumberFormatException otherwise.
				int type = Integer.valueOf(bean.getType());
				// An empty or literal "null" covertype counts as 1. For example, "" gives 1 and
				// the text-only layout, while "3" gives 3 and the three-image layout.
				int covertype = Integer.valueOf(TextUtils.isEmpty(bean
						.getCovertype())
						|| TextUtils.equals("null", bean.getCovertype()) ? "1"
						: bean.getCovertype());
				// Item type 3 with covertype 1 uses the text-only layout: title, avatar, nickname
				// and comment count, with the item_1_yugao label hidden.
				if (type == 3 && covertype == 1) {
					convertView = inflater.inflate(
							R.layout.search_manylayout_item_1, null);
					final TextView item_title = (TextView) convertView
							.findViewById(R.id.item_title);
					RoundImageView itme_1_head = (RoundImageView) convertView
							.findViewById(R.id.itme_1_head);
					TextView item_1_address = (TextView) convertView
							.findViewById(R.id.item_1_address);
					TextView item_1_num = (TextView) convertView
							.findViewById(R.id.item_1_num);
					TextView item_1_yugao = (TextView) convertView
							.findViewById(R.id.item_1_yugao);
					item_1_yugao.setVisibility(View.GONE);

					// The comment count is hidden when it is null or exactly "0", and shown with
					// the raw string otherwise.
					if (bean.getCommnum() != null
							&& !"0".equals(bean.getCommnum())) {
						item_1_num.setVisibility(View.VISIBLE);
						item_1_num.setText(bean.getCommnum());
					} else {
						item_1_num.setVisibility(View.GONE);
					}

					item_title.setText(bean.getTitle());

					// Avatar URL is HttpUrl.PIC_TEST, then the head picture path, then
					// HttpUrl.PIC_SIZE_90.
					utils.display(itme_1_head, HttpUrl.PIC_TEST
							+ bean.getHeadPic() + HttpUrl.PIC_SIZE_90);

					item_1_address.setText(bean.getUserNick());

					// The title turns gray when readMpService already holds this headId. Rows with
					// a null headId skip the lookup and keep the layout's colour.
					if (bean.getHeadId() != null
							&& readMpService.find(bean.getHeadId()) != null) {
						item_title.setTextColor(context.getResources().getColor(
								R.color.title_gray));
					}

					// A tap opens AdvisoryDetailsActivity with the whole Information passed as
					// Serializable under "information". It then records the headId and grays this
					// row's title at once, without rebuilding the row.
					convertView.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View arg0) {
							Intent intent = new Intent(context,
									AdvisoryDetailsActivity.class);
							Bundle bundle = new Bundle();
							bundle.putSerializable("information", bean);
							intent.putExtras(bundle);
							SearchMoreActivity.this.startActivity(intent);

							readMpService.save(bean.getHeadId());
							item_title
									.setTextColor(context.getResources().getColor(
											R.color.title_gray));
						}
					});

				} else if (type == 3 && covertype == 2) {
					convertView = inflater.inflate(
							R.layout.search_manylayout_item_2, null);
					final TextView item_title = (TextView) convertView
							.findViewById(R.id.item_title);
					RoundImageView itme_1_head = (RoundImageView) convertView
							.findViewById(R.id.itme_1_head);
					TextView item_1_address = (TextView) convertView
							.findViewById(R.id.item_1_address);
					TextView item_1_num = (TextView) convertView
							.findViewById(R.id.item_1_num);
					TextView item_1_yugao = (TextView) convertView
							.findViewById(R.id.item_1_yugao);
					item_1_yugao.setVisibility(View.GONE);
					ImageView itme_iv = (ImageView) convertView
							.findViewById(R.id.itme_iv);

					if (bean.getCommnum() != null
							&& !"0".equals(bean.getCommnum())) {
						item_1_num.setVisibility(View.VISIBLE);
						item_1_num.setText(bean.getCommnum());
					} else {
						item_1_num.setVisibility(View.GONE);
					}

					item_title.setText(bean.getTitle());

					utils.display(itme_1_head, HttpUrl.PIC_TEST
							+ bean.getHeadPic() + HttpUrl.PIC_SIZE_90);

					item_1_address.setText(bean.getUserNick());
					if (bean.getCoverPic() != null) {
						// The default images are set on the shared loader right before the cover
						// is displayed, and they stay in effect for later display calls on it,
						// including avatars in other rows.
						utils.configDefaultLoadingImage(R.drawable.shop_image_no);
						utils.configDefaultLoadFailedImage(R.drawable.shop_image_no);
						utils.display(
								itme_iv,
								bean.getCoverPic().split(";;")[0]
										+ HttpUrl.PIC_SIZE_90);
					}

					if (bean.getHeadId() != null
							&& readMpService.find(bean.getHeadId()) != null) {
						item_title.setTextColor(context.getResources().getColor(
								R.color.title_gray));
					}

					convertView.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View arg0) {
							Intent intent = new Intent(context,
									AdvisoryDetailsActivity.class);
							Bundle bundle = new Bundle();
							bundle.putSerializable("information", bean);
							intent.putExtras(bundle);
							SearchMoreActivity.this.startActivity(intent);

							readMpService.save(bean.getHeadId());
							item_title
									.setTextColor(context.getResources().getColor(
											R.color.title_gray));
						}
					});

				} else if (type == 3 && covertype == 3) {
					convertView = inflater.inflate(
							R.layout.search_manylayout_item_3, null);
					final TextView item_title = (TextView) convertView
							.findViewById(R.id.item_title);
					RoundImageView itme_1_head = (RoundImageView) convertView
							.findViewById(R.id.itme_1_head);
					TextView item_1_address = (TextView) convertView
							.findViewById(R.id.item_1_address);
					TextView item_1_num = (TextView) convertView
							.findViewById(R.id.item_1_num);
					TextView item_1_yugao = (TextView) convertView
							.findViewById(R.id.item_1_yugao);
					item_1_yugao.setVisibility(View.GONE);
					LinearLayout itme_imageView = (LinearLayout) convertView
							.findViewById(R.id.itme_imageView);
					ImageView itme_imageView1 = (ImageView) convertView
							.findViewById(R.id.itme_imageView1);
					ImageView itme_imageView2 = (ImageView) convertView
							.findViewById(R.id.itme_imageView2);
					ImageView itme_imageView3 = (ImageView) convertView
							.findViewById(R.id.itme_imageView3);

					if (bean.getCommnum() != null
							&& !"0".equals(bean.getCommnum())) {
						item_1_num.setVisibility(View.VISIBLE);
						item_1_num.setText(bean.getCommnum());
					} else {
						item_1_num.setVisibility(View.GONE);
					}

					item_title.setText(bean.getTitle());

					utils.display(itme_1_head, HttpUrl.PIC_TEST
							+ bean.getHeadPic() + HttpUrl.PIC_SIZE_90);

					item_1_address.setText(bean.getUserNick());

					if (bean.getHeadId() != null
							&& readMpService.find(bean.getHeadId()) != null) {
						item_title.setTextColor(context.getResources().getColor(
								R.color.title_gray));
					}

					convertView.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View arg0) {
							Intent intent = new Intent(context,
									AdvisoryDetailsActivity.class);
							Bundle bundle = new Bundle();
							bundle.putSerializable("information", bean);
							intent.putExtras(bundle);
							SearchMoreActivity.this.startActivity(intent);

							readMpService.save(bean.getHeadId());
							item_title
									.setTextColor(context.getResources().getColor(
											R.color.title_gray));
						}
					});

					// An empty coverPic or the literal "null" hides the whole image strip instead
					// of loading anything.
					if (!(TextUtils.isEmpty(bean.getCoverPic()) || TextUtils
							.equals("null", bean.getCoverPic()))) {
						itme_imageView.setVisibility(View.VISIBLE);
						String[] coverPic = bean.getCoverPic().split(";;");
						utils.configDefaultLoadingImage(R.drawable.shop_image_no);
						utils.configDefaultLoadFailedImage(R.drawable.shop_image_no);
						// The number of ";;"-separated paths decides how many image views are
						// filled. For example, "a;;b" has length 2, so the first two images show
						// and the third is hidden. More than three paths reach the default case,
						// which leaves all three views as the layout defines them.
						switch (coverPic.length) {
						case 1:
							utils.display(itme_imageView1, coverPic[0] +HttpUrl.PIC_SIZE_180);
							itme_imageView1.setVisibility(View.VISIBLE);
							itme_imageView2.setVisibility(View.GONE);
							itme_imageView3.setVisibility(View.GONE);
							break;
						case 2:
							utils.display(itme_imageView1, coverPic[0] +
									HttpUrl.PIC_SIZE_180);
							utils.display(itme_imageView2, coverPic[1] +
									HttpUrl.PIC_SIZE_180);
							itme_imageView1.setVisibility(View.VISIBLE);
							itme_imageView2.setVisibility(View.VISIBLE);
							itme_imageView3.setVisibility(View.GONE);
							break;
						case 3:
							utils.configDefaultLoadingImage(R.drawable.shop_image_no);
							utils.configDefaultLoadFailedImage(R.drawable.shop_image_no);
							utils.display(itme_imageView1, coverPic[0] +
									HttpUrl.PIC_SIZE_180);
							utils.display(itme_imageView2, coverPic[1] +
									HttpUrl.PIC_SIZE_180);
							utils.display(itme_imageView3, coverPic[2] +
									HttpUrl.PIC_SIZE_180);
							itme_imageView1.setVisibility(View.VISIBLE);
							itme_imageView2.setVisibility(View.VISIBLE);
							itme_imageView3.setVisibility(View.VISIBLE);
							break;
						default:
							break;
						}
					} else {
						itme_imageView.setVisibility(View.GONE);
					}

				} else if (type == 6) {
					convertView = inflater.inflate(
							R.layout.search_manylayout_item_4, null);
					final TextView item_title = (TextView) convertView
							.findViewById(R.id.item_title);
					RoundImageView headImage = (RoundImageView) convertView
							.findViewById(R.id.itme_1_head);
					TextView addressText = (TextView) convertView
							.findViewById(R.id.item_1_address);
					TextView item_1_num = (TextView) convertView
							.findViewById(R.id.item_1_num);
					TextView item_1_yugao = (TextView) convertView
							.findViewById(R.id.item_1_yugao);
					item_1_yugao.setVisibility(View.GONE);
					ImageView itemImage = (ImageView) convertView
							.findViewById(R.id.itme_iv);
					LinearLayout imageNumLayout = (LinearLayout) convertView
							.findViewById(R.id.item_image_num_g);
					TextView titleText = (TextView) convertView
							.findViewById(R.id.item_title);

					titleText.setText(bean.getTitle());
					utils.display(headImage, HttpUrl.PIC_TEST
							+ bean.getHeadPic() + HttpUrl.PIC_SIZE_90);
					addressText.setText(bean.getUserNick());
					if (bean.getCoverPic() != null) {
						utils.configDefaultLoadingImage(R.drawable.shop_image_no);
						utils.configDefaultLoadFailedImage(R.drawable.shop_image_no);
						utils.display(itemImage, bean.getCoverPic().split(";;")[0]
								+ HttpUrl.PIC_SIZE_720);
					}

					if (bean.getCommnum() != null
							&& !"0".equals(bean.getCommnum())) {
						item_1_num.setVisibility(View.VISIBLE);
						item_1_num.setText(bean.getCommnum());
					} else {
						item_1_num.setVisibility(View.GONE);
					}

					if (bean.getHeadId() != null
							&& readMpService.find(bean.getHeadId()) != null) {
						item_title.setTextColor(context.getResources().getColor(
								R.color.title_gray));
					}


					convertView.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View arg0) {
							Intent intent = new Intent(context,
									AdvisoryDetailsActivity.class);
							Bundle bundle = new Bundle();
							bundle.putSerializable("information", bean);
							intent.putExtras(bundle);
							SearchMoreActivity.this.startActivity(intent);

							readMpService.save(bean.getHeadId());
							item_title
									.setTextColor(context.getResources().getColor(
											R.color.title_gray));
						}
					});

				} else if (type == 5) {
					convertView = inflater.inflate(
							R.layout.search_manylayout_item_5, null);
					final TextView item_title = (TextView) convertView
							.findViewById(R.id.item_title);
					RoundImageView itme_1_head = (RoundImageView) convertView
							.findViewById(R.id.itme_1_head);
					TextView item_1_address = (TextView) convertView
							.findViewById(R.id.item_1_address);
					TextView item_1_num = (TextView) convertView
							.findViewById(R.id.item_1_num);
					TextView item_1_yugao = (TextView) convertView
							.findViewById(R.id.item_1_yugao);
					item_1_yugao.setVisibility(View.GONE);
					ImageView itme_iv = (ImageView) convertView
							.findViewById(R.id.itme_iv);

					if (bean.getCommnum() != null
							&& !"0".equals(bean.getCommnum())) {
						item_1_num.setVisibility(View.VISIBLE);
						item_1_num.setText(bean.getCommnum());
					} else {
						item_1_num.setVisibility(View.GONE);
					}

					item_title.setText(bean.getTitle());

					utils.display(itme_1_head, HttpUrl.PIC_TEST
							+ bean.getHeadPic() + HttpUrl.PIC_SIZE_90);

					item_1_address.setText(bean.getUserNick());
					utils.configDefaultLoadingImage(R.drawable.shop_image_no);
					utils.configDefaultLoadFailedImage(R.drawable.shop_image_no);
					utils.display(itme_iv, bean.getCoverPic().split(";;")[0] +
							HttpUrl.PIC_SIZE_720);

					if (bean.getHeadId() != null
							&& readMpService.find(bean.getHeadId()) != null) {
						item_title.setTextColor(context.getResources().getColor(
								R.color.title_gray));
					}

					convertView.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View arg0) {
							Intent intent = new Intent(context,
									AdvisoryDetailsActivity.class);
							Bundle bundle = new Bundle();
							bundle.putSerializable("information", bean);
							intent.putExtras(bundle);
							SearchMoreActivity.this.startActivity(intent);

							readMpService.save(bean.getHeadId());
							item_title
									.setTextColor(context.getResources().getColor(
											R.color.title_gray));
						}
					});

				} else if (type == 4) {// 预告
					if (covertype == 1) {
						convertView = inflater.inflate(
								R.layout.search_manylayout_item_1, null);
						final TextView item_title = (TextView) convertView
								.findViewById(R.id.item_title);
						RoundImageView itme_1_head = (RoundImageView) convertView
								.findViewById(R.id.itme_1_head);
						TextView item_1_address = (TextView) convertView
								.findViewById(R.id.item_1_address);
						TextView item_1_num = (TextView) convertView
								.findViewById(R.id.item_1_num);
						TextView item_1_yugao = (TextView) convertView
								.findViewById(R.id.item_1_yugao);
						item_1_yugao.setVisibility(View.VISIBLE);

						if (bean.getCommnum() != null
								&& !"0".equals(bean.getCommnum())) {
							item_1_num.setVisibility(View.VISIBLE);
							item_1_num.setText(bean.getCommnum());
						} else {
							item_1_num.setVisibility(View.GONE);
						}

						item_title.setText(bean.getTitle());

						utils.display(itme_1_head, HttpUrl.PIC_TEST
								+ bean.getHeadPic() + HttpUrl.PIC_SIZE_90);

						item_1_address.setText(bean.getUserNick());

						if (bean.getHeadId() != null
								&& readMpService.find(bean.getHeadId()) != null) {
							item_title.setTextColor(context.getResources().getColor(
									R.color.title_gray));
						}

						convertView.setOnClickListener(new View.OnClickListener() {

							@Override
							public void onClick(View arg0) {
								Intent intent = new Intent(context,
										AdvisoryDetailsActivity.class);
								Bundle bundle = new Bundle();
								bundle.putSerializable("information", bean);
								intent.putExtras(bundle);
								SearchMoreActivity.this.startActivity(intent);

								readMpService.save(bean.getHeadId());
								item_title
										.setTextColor(context.getResources().getColor(
												R.color.title_gray));
							}
						});
					}
					if (covertype == 2) {
						convertView = inflater.inflate(
								R.layout.search_manylayout_item_2, null);
						final TextView item_title = (TextView) convertView
								.findViewById(R.id.item_title);
						RoundImageView itme_1_head = (RoundImageView) convertView
								.findViewById(R.id.itme_1_head);
						TextView item_1_address = (TextView) convertView
								.findViewById(R.id.item_1_address);
						TextView item_1_num = (TextView) convertView
								.findViewById(R.id.item_1_num);
						TextView item_1_yugao = (TextView) convertView
								.findViewById(R.id.item_1_yugao);
						item_1_yugao.setVisibility(View.VISIBLE);
						ImageView itme_iv = (ImageView) convertView
								.findViewById(R.id.itme_iv);

						if (bean.getCommnum() != null
								&& !"0".equals(bean.getCommnum())) {
							item_1_num.setVisibility(View.VISIBLE);
							item_1_num.setText(bean.getCommnum());
						} else {
							item_1_num.setVisibility(View.GONE);
						}

						item_title.setText(bean.getTitle());

						utils.display(itme_1_head, HttpUrl.PIC_TEST
								+ bean.getHeadPic() + HttpUrl.PIC_SIZE_90);

						item_1_address.setText(bean.getUserNick());
						if (bean.getCoverPic() != null) {
							utils.configDefaultLoadingImage(R.drawable.shop_image_no);
							utils.configDefaultLoadFailedImage(R.drawable.shop_image_no);
							utils.display(
									itme_iv,
									bean.getCoverPic().split(";;")[0]
											+ HttpUrl.PIC_SIZE_90);
						}

						if (bean.getHeadId() != null
								&& readMpService.find(bean.getHeadId()) != null) {
							item_title.setTextColor(context.getResources().getColor(
									R.color.title_gray));
						}

						convertView.setOnClickListener(new View.OnClickListener() {

							@Override
							public void onClick(View arg0) {
								Intent intent = new Intent(context,
										AdvisoryDetailsActivity.class);
								Bundle bundle = new Bundle();
								bundle.putSerializable("information", bean);
								intent.putExtras(bundle);
								SearchMoreActivity.this.startActivity(intent);

								readMpService.save(bean.getHeadId());
								item_title
										.setTextColor(context.getResources().getColor(
												R.color.title_gray));
							}
						});
					}
					if (covertype == 3) {
						convertView = inflater.inflate(
								R.layout.search_manylayout_item_3, null);
						final TextView item_title = (TextView) convertView
								.findViewById(R.id.item_title);
						RoundImageView itme_1_head = (RoundImageView) convertView
								.findViewById(R.id.itme_1_head);
						TextView item_1_address = (TextView) convertView
								.findViewById(R.id.item_1_address);
						TextView item_1_num = (TextView) convertView
								.findViewById(R.id.item_1_num);
						TextView item_1_yugao = (TextView) convertView
								.findViewById(R.id.item_1_yugao);
						item_1_yugao.setVisibility(View.VISIBLE);
						LinearLayout itme_imageView = (LinearLayout) convertView
								.findViewById(R.id.itme_imageView);
						ImageView itme_imageView1 = (ImageView) convertView
								.findViewById(R.id.itme_imageView1);
						ImageView itme_imageView2 = (ImageView) convertView
								.findViewById(R.id.itme_imageView2);
						ImageView itme_imageView3 = (ImageView) convertView
								.findViewById(R.id.itme_imageView3);

						if (bean.getCommnum() != null
								&& !"0".equals(bean.getCommnum())) {
							item_1_num.setVisibility(View.VISIBLE);
							item_1_num.setText(bean.getCommnum());
						} else {
							item_1_num.setVisibility(View.GONE);
						}

						item_title.setText(bean.getTitle());

						utils.display(itme_1_head, HttpUrl.PIC_TEST
								+ bean.getHeadPic() + HttpUrl.PIC_SIZE_90);

						item_1_address.setText(bean.getUserNick());

						if (bean.getHeadId() != null
								&& readMpService.find(bean.getHeadId()) != null) {
							item_title.setTextColor(context.getResources().getColor(
									R.color.title_gray));
						}

						convertView.setOnClickListener(new View.OnClickListener() {

							@Override
							public void onClick(View arg0) {
								Intent intent = new Intent(context,
										AdvisoryDetailsActivity.class);
								Bundle bundle = new Bundle();
								bundle.putSerializable("information", bean);
								intent.putExtras(bundle);
								SearchMoreActivity.this.startActivity(intent);

								readMpService.save(bean.getHeadId());
								item_title
										.setTextColor(context.getResources().getColor(
												R.color.title_gray));
							}
						});

						if (!(TextUtils.isEmpty(bean.getCoverPic()) || TextUtils
								.equals("null", bean.getCoverPic()))) {
							itme_imageView.setVisibility(View.VISIBLE);
							String[] coverPic = bean.getCoverPic().split(";;");
							utils.configDefaultLoadingImage(R.drawable.shop_image_no);
							utils.configDefaultLoadFailedImage(R.drawable.shop_image_no);
							switch (coverPic.length) {
							case 1:
								utils.display(itme_imageView1, coverPic[0] +
										HttpUrl.PIC_SIZE_180);
								itme_imageView1.setVisibility(View.VISIBLE);
								itme_imageView2.setVisibility(View.GONE);
								itme_imageView3.setVisibility(View.GONE);
								break;
							case 2:
								utils.display(itme_imageView1, coverPic[0] +
										HttpUrl.PIC_SIZE_180);
								utils.display(itme_imageView2, coverPic[1] +
										HttpUrl.PIC_SIZE_180);
								itme_imageView1.setVisibility(View.VISIBLE);
								itme_imageView2.setVisibility(View.VISIBLE);
								itme_imageView3.setVisibility(View.GONE);
								break;
							case 3:
								utils.configDefaultLoadingImage(R.drawable.shop_image_no);
								utils.configDefaultLoadFailedImage(R.drawable.shop_image_no);
								utils.display(itme_imageView1, coverPic[0] +
										HttpUrl.PIC_SIZE_180);
								utils.display(itme_imageView2, coverPic[1] +
										HttpUrl.PIC_SIZE_180);
								utils.display(itme_imageView3, coverPic[2] +
										HttpUrl.PIC_SIZE_180);
								itme_imageView1.setVisibility(View.VISIBLE);
								itme_imageView2.setVisibility(View.VISIBLE);
								itme_imageView3.setVisibility(View.VISIBLE);
								break;
							default:
								break;
							}
						} else {
							itme_imageView.setVisibility(View.GONE);
						}
					}

				} else if (type == 999999) {// 广告
					convertView = inflater.inflate(
							R.layout.search_manylayout_item_6, null);
					TextView adTitleText = (TextView) convertView
							.findViewById(R.id.item_title);
					ImageView adImage = (ImageView) convertView
							.findViewById(R.id.itme_iv);
					adTitleText.setText(bean.getAdsTitle());
					utils.display(adImage, HttpUrl.PIC_TEST + bean.getAdsPic()
							+ HttpUrl.PIC_SIZE_720);

					convertView.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View arg0) {
							if (Integer.valueOf(bean.getType()) != 999999) {
								Intent intent = new Intent(context,
										AdvisoryDetailsActivity.class);
								intent.setFlags((Intent.FLAG_ACTIVITY_NEW_TASK));
								Bundle bundle = new Bundle();
								bundle.putSerializable("information", bean);
								intent.putExtras(bundle);
								context.startActivity(intent);

							} else {
								System.out.println(bean + "    --bean");
								// adsType must be numeric. It picks the target: 0 opens AdActivity
								// with the ad URL, 1 opens ScenicAreaHomeActivity, 2 opens
								// ScenicspotActivity, 3 opens CommodityMainActivity, 5 opens
								// UserHomeActivity and 6 opens NoticeActivity. Any other value,
								// such as 4, does nothing, and every case does nothing when its
								// URL or id is empty.
								switch (Integer.valueOf(bean.getAdsType())) {
								case 0:// 跳转外网
									// The ad title goes to AdActivity as "title" and falls back to
									// the fixed "详情" text when it is null or empty.
									String title = bean.getAdsTitle();
									if (title == null || "".equals(title)) {
										title = "详情";
									}
									if(!TextUtils.isEmpty(bean.getAdsUrl())){
										// Built from the application instance with
										// FLAG_ACTIVITY_NEW_TASK, and passes the URL through a
										// Bundle plus an empty "keyword" extra.
										Intent intent = new Intent(ChatApplication.getInstance(), AdActivity.class);
										intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
										Bundle bundle = new Bundle();
										bundle.putString("url", bean.getAdsUrl());
										intent.putExtra("title", title);
										intent.putExtra("keyword", "");
										intent.putExtras(bundle);
										context.startActivity(intent);
									}
									break;
								case 1:// 跳转景区主页
									if(!TextUtils.isEmpty(bean.getAdsBId())){
										Intent intent1 = new Intent(context,
												ScenicAreaHomeActivity.class);
										intent1.putExtra("bId", bean.getAdsBId());
										intent1.putExtra("sourceType", "5");
										intent1.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
										context.startActivity(intent1);
									}

									break;
								case 2:// 跳转景点
									if(!TextUtils.isEmpty(bean.getAdsBId())){
										Intent intent = new Intent(context,
												ScenicspotActivity.class);
										intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
										intent.putExtra("bId", bean.getAdsBId());
										context.startActivity(intent);
									}

									break;
								case 3:// 跳转商铺
									if(!TextUtils.isEmpty(bean.getAdsBId())){
										Intent intent = new Intent(context,
												CommodityMainActivity.class);
										intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
										intent.putExtra("bId", bean.getAdsBId());
										context.startActivity(intent);
									}

									break;
								case 5:// 用户主页
									if(!TextUtils.isEmpty(bean.getAdsBId())){
										Intent intent2 = new Intent(context,
												UserHomeActivity.class);
										intent2.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
										intent2.putExtra("userId", bean.getAdsBId());
										context.startActivity(intent2);
									}

									break;
								case 6:// 跳转头条
									if(!TextUtils.isEmpty(bean.getAdsBId())){
										// Builds a minimal headline holding only the id from
										// adsBId and an empty scenic area id, the same form that
										// category 66 rows send to NoticeActivity.
										TuiJianBean_N.Headliens head = new TuiJianBean_N.Headliens();
										head.setHeadId(bean.getAdsBId());
										head.setScenicAreaId("");
										Intent jumpIntent = new Intent(context,
												NoticeActivity.class);
										jumpIntent
												.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
										Bundle bundle = new Bundle();
										bundle.putSerializable("headline",
												head);
										jumpIntent.putExtras(bundle);
										jumpIntent.putExtra("sourceType", "1");
										context.startActivity(jumpIntent);
									}

									break;

								}
							}
						}
					});

				}
				// Every layout chosen for category 4 rows must contain type_title, type_more,
				// type_ll, fgk and fgx. The section header type_ll is hidden and the thin
				// separator fgx is shown for all of them.
				TextView typeTitle = (TextView) convertView
						.findViewById(R.id.type_title);
				TextView typeMore = (TextView) convertView
						.findViewById(R.id.type_more);
				RelativeLayout type_ll = (RelativeLayout) convertView
						.findViewById(R.id.type_ll);
				
				View fgk = convertView.findViewById(R.id.fgk);
				View fgx = convertView.findViewById(R.id.fgx);
				fgk.setVisibility(View.GONE);
				fgx.setVisibility(View.VISIBLE);

				type_ll.setVisibility(View.GONE);
				
			} else {
				// Categories other than 4 use one layout per category, with no per-item variation.
				if (adapterType == 0) {
					// Category 0 reuses the house layout with its section header, label and "more"
					// link hidden. A tap hides the keyboard and opens ScenicAreaHomeActivity with
					// bId and sourceType "2".
					convertView = inflater.inflate(
							R.layout.search_result_house, null);
					final LinearLayout search_result_house = (LinearLayout) convertView
							.findViewById(R.id.search_result_house);
					RelativeLayout zhusu_title = (RelativeLayout) convertView
							.findViewById(R.id.zhusu_title);
					TextView house_tv = (TextView) convertView
							.findViewById(R.id.house_tv);
					 View fgk = convertView.findViewById(R.id.fgk);
					 View fgx = convertView.findViewById(R.id.fgx);
							 
					 zhusu_title.setVisibility(View.GONE);
					 house_tv.setVisibility(View.GONE);
					fgk.setVisibility(View.GONE);
					fgx.setVisibility(View.VISIBLE);
					TextView house_gengduo = (TextView) convertView
							.findViewById(R.id.house_gengduo);
					house_gengduo.setVisibility(View.GONE);
					final TextView house_mingcheng = (TextView) convertView
							.findViewById(R.id.house_mingcheng);
					TextView house_jibie = (TextView) convertView
							.findViewById(R.id.house_jibie);
					TextView house_dizhi = (TextView) convertView
							.findViewById(R.id.house_dizhi);
					ImageView house_iv = (ImageView) convertView
							.findViewById(R.id.house_iv);

					// The cast depends on postData having parsed category 0 rows as
					// SearchActivity.House.
					final SearchActivity.House house = (SearchActivity.House) items.get(position);

					search_result_house.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View arg0) {
							hideSoftInputFromWindow();
							Intent intent = new Intent(context,
									ScenicAreaHomeActivity.class);
							intent.putExtra("bId", house.getbId());
							intent.putExtra("sourceType", "2");
							SearchMoreAdapter.this.context.startActivity(intent);
						}
					});

					// The grade label is shown only when gradeName is neither null nor empty.
					if (house.getGradeName() != null
							&& !"".equals(house.getGradeName())) {
						house_jibie.setVisibility(View.VISIBLE);
						house_jibie.setText(house.getGradeName());
					} else {
						house_jibie.setVisibility(View.GONE);
					}

					house_mingcheng.setText(house.getShopName());
					house_dizhi.setText(house.getAreaName());
					String url = HttpUrl.PIC_TEST + house.getShopPic() + HttpUrl.PIC_SIZE_90;
					// Each row creates its own BitmapUtils, so its default shop image does not
					// change the shared loader's settings.
					BitmapUtils bm = new BitmapUtils(context);
					bm.configDefaultLoadingImage(R.drawable.shop_image_no);
					bm.configDefaultLoadFailedImage(R.drawable.shop_image_no);
					bm.display(house_iv, url);

				} else if (adapterType == 1) {
					convertView = inflater.inflate(
							R.layout.search_result_scenic, null);
					LinearLayout search_result_jq = (LinearLayout) convertView
							.findViewById(R.id.search_result_jq);
					RelativeLayout jingqu_title = (RelativeLayout) convertView
							.findViewById(R.id.jingqu_title);
					TextView jq_tv = (TextView) convertView
							.findViewById(R.id.jq_tv);
					TextView jq_gengduo = (TextView) convertView
							.findViewById(R.id.jq_gengduo);
					jq_gengduo.setVisibility(View.GONE);
					TextView jq_mingcheng = (TextView) convertView
							.findViewById(R.id.jq_mingcheng);
					TextView jq_jibie = (TextView) convertView
							.findViewById(R.id.jq_jibie);
					TextView jq_dizhi = (TextView) convertView
							.findViewById(R.id.jq_dizhi);
					ImageView jq_iv = (ImageView) convertView
							.findViewById(R.id.jq_iv);
					 View fgk = convertView.findViewById(R.id.fgk);
					 View fgx = convertView.findViewById(R.id.fgx);
					jingqu_title.setVisibility(View.GONE);
					jq_tv.setVisibility(View.GONE);
					fgk.setVisibility(View.GONE);
					fgx.setVisibility(View.VISIBLE);

					final SearchActivity.House house = (SearchActivity.House) items.get(position);

					search_result_jq.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View arg0) {
							Intent intent = new Intent(context,
									ScenicspotActivity.class);
							intent.putExtra("scenicName", house.getShopName());
							intent.putExtra("bId", house.getbId());
							intent.putExtra("scenicId", house.getScenicId());
							intent.putExtra("ShopType", "2");
							intent.putExtra("sourceType", "2");
							startActivity(intent);

						}
					});

					jq_mingcheng.setText(house.getShopName());
					if (house.getGradeName() != null
							&& !"".equals(house.getGradeName())) {
						jq_jibie.setVisibility(View.VISIBLE);
						jq_jibie.setText(house.getGradeName());
					} else {
						jq_jibie.setVisibility(View.GONE);
					}

					jq_dizhi.setText(house.getAreaName());
					String url = HttpUrl.PIC_TEST + house.getShopPic() + HttpUrl.PIC_SIZE_90;
					BitmapUtils bm = new BitmapUtils(context);
					bm.configDefaultLoadingImage(R.drawable.shop_image_no);
					bm.configDefaultLoadFailedImage(R.drawable.shop_image_no);
					bm.display(jq_iv, url);

				} else if (adapterType == 2) {
					convertView = inflater.inflate(
							R.layout.search_result_house, null);
					final LinearLayout search_result_house = (LinearLayout) convertView
							.findViewById(R.id.search_result_house);
					RelativeLayout zhusu_title = (RelativeLayout) convertView
							.findViewById(R.id.zhusu_title);
					TextView house_tv = (TextView) convertView
							.findViewById(R.id.house_tv);
					 View fgk = convertView.findViewById(R.id.fgk);
					 View fgx = convertView.findViewById(R.id.fgx);
					 
					zhusu_title.setVisibility(View.GONE);
					house_tv.setVisibility(View.GONE);
					fgk.setVisibility(View.GONE);
					fgx.setVisibility(View.VISIBLE);

					TextView house_gengduo = (TextView) convertView
							.findViewById(R.id.house_gengduo);
					house_gengduo.setVisibility(View.GONE);
					final TextView house_mingcheng = (TextView) convertView
							.findViewById(R.id.house_mingcheng);
					TextView house_jibie = (TextView) convertView
							.findViewById(R.id.house_jibie);
					house_jibie.setVisibility(View.VISIBLE);
					TextView house_dizhi = (TextView) convertView
							.findViewById(R.id.house_dizhi);
					ImageView house_iv = (ImageView) convertView
							.findViewById(R.id.house_iv);

					final SearchActivity.House house = (SearchActivity.House) items.get(position);

					search_result_house.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View arg0) {
							hideSoftInputFromWindow();
							Intent intent = new Intent(context,
									CommodityMainActivity.class);
							intent.putExtra("scenicName", house.getScenicName());
							intent.putExtra("scenicId", house.getScenicId());
							intent.putExtra("bId", house.getbId());
							intent.putExtra("ShopType", "3");
							intent.putExtra("sourceType", "2");
							startActivity(intent);
						}
					});

					house_mingcheng.setText(house.getShopName());
					if (house.getGradeName() != null
							&& !"".equals(house.getGradeName())) {
						house_jibie.setVisibility(View.VISIBLE);
						house_jibie.setText(house.getGradeName());
					} else {
						house_jibie.setVisibility(View.GONE);
					}

					// The address line joins the area name and the scenic name with no separator.
					// For example, "A" and "B" give "AB".
					house_dizhi.setText(house.getAreaName()
							+ house.getScenicName());
					String url = HttpUrl.PIC_TEST + house.getShopPic() + HttpUrl.PIC_SIZE_90;
					BitmapUtils bm = new BitmapUtils(context);

					bm.configDefaultLoadingImage(R.drawable.shop_image_no);
					bm.configDefaultLoadFailedImage(R.drawable.shop_image_no);

					bm.display(house_iv, url);

				} else if (adapterType == 66) {
					convertView = inflater.inflate(
							R.layout.search_result_house, null);
					final LinearLayout search_result_house = (LinearLayout) convertView
							.findViewById(R.id.search_result_house);
					RelativeLayout zhusu_title = (RelativeLayout) convertView
							.findViewById(R.id.zhusu_title);
					View fgk = convertView.findViewById(R.id.fgk);
					zhusu_title.setVisibility(View.GONE);
					fgk.setVisibility(View.GONE);
					TextView house_mingcheng = (TextView) convertView
							.findViewById(R.id.house_mingcheng);
					TextView house_jibie = (TextView) convertView
							.findViewById(R.id.house_jibie);
					house_jibie.setVisibility(View.GONE);
					TextView house_dizhi = (TextView) convertView
							.findViewById(R.id.house_dizhi);
					ImageView house_iv = (ImageView) convertView
							.findViewById(R.id.house_iv);

					// For adapter type 66 the list holds SearchActivity.Headline objects parsed in
					// postData; a tap opens the headline by its headId.
					final SearchActivity.Headline headline = (SearchActivity.Headline) items.get(position);

					search_result_house.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View arg0) {
							TuiJianBean_N.Headliens head = new TuiJianBean_N.Headliens();
							head.setHeadId(headline.getHeadId());
							head.setScenicAreaId("");
							Intent intent = new Intent(context,
									NoticeActivity.class);
							Bundle bundle = new Bundle();
							bundle.putSerializable("headline", head);
							intent.putExtras(bundle);
							intent.putExtra("sourceType", "1");
							startActivity(intent);
						}
					});

					house_mingcheng.setText(headline.getTitle());
					house_dizhi.setText(headline.getAreaName());
					psotImg(house_iv, HttpUrl.PIC_TEST + headline.getCoverPic()
							+ HttpUrl.PIC_SIZE_90);
				} else if (adapterType == 67) {
					convertView = inflater.inflate(
							R.layout.search_result_user, null);
					final LinearLayout search_result_house = (LinearLayout) convertView
							.findViewById(R.id.search_result_house);
					RelativeLayout zhusu_title = (RelativeLayout) convertView
							.findViewById(R.id.zhusu_title);
					TextView house_tv = (TextView) convertView
							.findViewById(R.id.house_tv);
					 View fgk = convertView.findViewById(R.id.fgk);
					 View fgx = convertView.findViewById(R.id.fgx);
					 
					zhusu_title.setVisibility(View.GONE);
					house_tv.setVisibility(View.GONE);
					fgk.setVisibility(View.GONE);
					fgx.setVisibility(View.VISIBLE);
					TextView house_gengduo = (TextView) convertView
							.findViewById(R.id.house_gengduo);
					house_gengduo.setVisibility(View.GONE);
					final TextView house_mingcheng = (TextView) convertView
							.findViewById(R.id.house_mingcheng);
					TextView house_jibie = (TextView) convertView
							.findViewById(R.id.house_jibie);
					house_jibie.setVisibility(View.GONE);
					TextView house_dizhi = (TextView) convertView
							.findViewById(R.id.house_dizhi);
					CircleImageView house_iv = (CircleImageView) convertView
							.findViewById(R.id.house_iv);

					// Starts a new instance of this screen with the current keyword and type 67.
					// This is the form of extras that onCreate reads.
					house_gengduo.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							Intent intent = new Intent(
									ChatApplication.getInstance(),
									SearchMoreActivity.class);
							Bundle bundle = new Bundle();
							bundle.putString("keyWord", keyWord);
							bundle.putInt("type", 67);
							intent.putExtras(bundle);
							startActivity(intent);
						}
					});

					final SearchActivity.BUser user = (SearchActivity.BUser) items.get(position);

					// A tap hides the keyboard and opens UserHomeActivity with the user's id under
					// "userId".
					search_result_house.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View arg0) {
							hideSoftInputFromWindow();
							Intent intent = new Intent(context,
									UserHomeActivity.class);
							intent.putExtra("userId", user.getUserId());
							context.startActivity(intent);
						}
					});

					house_mingcheng.setText(user.getUserNick());
					house_dizhi.setText(user.getAreaName());
					String url = HttpUrl.PIC_TEST + user.getHeadPic() + HttpUrl.PIC_SIZE_90;
					BitmapUtils bm = new BitmapUtils(context);
					// Avatars use the fang_head image while loading and on failure, set on this
					// row's own loader.
					bm.configDefaultLoadingImage(R.drawable.fang_head);
					bm.configDefaultLoadFailedImage(R.drawable.fang_head);
					bm.display(house_iv, url);
				}

			}
			// The row built above. For category 4 items that matched no branch, this is the
			// convertView argument unchanged.
			return convertView;
		}

		/**
		 * 以城市默认图加载图片
		 * 
		 * @param img
		 * @param headPic
		 */
		private void psotImg(ImageView img, String headPic) {
			utils.configDefaultLoadingImage(R.drawable.city_pic_no);
			utils.configDefaultLoadFailedImage(R.drawable.city_pic_no);
			utils.display(img, headPic);
		}

	}

	/**
	 * 隐藏手机键盘
	 */
	public void hideSoftInputFromWindow() {
		InputMethodManager inputMethodManager = (InputMethodManager) this
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		inputMethodManager.hideSoftInputFromWindow(getCurrentFocus()
				.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
	}

}
