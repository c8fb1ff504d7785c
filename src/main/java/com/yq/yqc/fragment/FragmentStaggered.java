/*
 * Shows a paged, pull-to-refresh two-column grid of pictures and opens a full-size viewer on tap.
 * The owner calls setDataParams before the view is created, because onCreateView at once fetches
 * page 1 with those fields. getData posts bId, type and pageNumber, analyticData parses the reply,
 * getBigPicBean appends each picture to imgList, and setAdapter shows the grid. Scrolling near the
 * bottom requests the next page, and pulling down or tapping the error layout starts again from
 * page 1. The grid, the empty view and the network-error layout are toggled so that one of them is
 * visible.
 */
package com.yq.yqc.fragment;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.google.gson.Gson;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.yq.common.ParamsUtil;
import com.yq.yqc.R;
import com.yq.yqc.activity.LookPicActivity;
import com.yq.yqc.adapter.StaggeredGridAdapter;
import com.yq.yqc.bean.GetScenicAreaPicList;
import com.yq.yqc.bean.ScenicHomeBean;
import com.yq.yqc.bean.ScenicSpotBean;
import com.yq.yqc.utils.NetworkUtil;
import com.yq.yqc.utils.ToastUtils;
import com.yq.yqc.widget.recyclerview.itemdecoration.GridSpacingItemDecoration;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 瀑布流图片发现类
 */
public class FragmentStaggered extends Fragment implements
		SwipeRefreshLayout.OnRefreshListener {

	private View view = null;
	private RecyclerView recyclerview;
	private StaggeredGridAdapter mAdapter;
	private SwipeRefreshLayout swipeRefreshLayout;
	private int spacingInPixels = 0;
	private int columns = 2;
	private boolean includeEdge = true;
	private boolean includeEdgeAtTop = false;
	private GridLayoutManager mLayoutManager;
	/**
	 * Updated in onScrolled and read when scrolling stops to decide whether to load more.
	 */
	private int lastVisibleItem;
	private LinearLayout netwoek_error_lay, emptyView;
	/**
	 * Copied from each response's isLastPage; once true, no further page loads until onRefresh
	 * resets it.
	 */
	private boolean lastPager = false;

	/**
	 * Holds pictures from all loaded pages, one per map under the key "shopPic"; it is cleared
	 * only when a page-1 response brings pictures.
	 */
	private List<Map<String, ScenicHomeBean.ShopPicList>> imgList = new ArrayList<Map<String, ScenicHomeBean.ShopPicList>>();

	GetScenicAreaPicList datas;
	ScenicSpotBean.ShopPicLists bScenicAreaPics;

	List<ScenicHomeBean.ShopPicList> list;

	// 接口的参数
	private String getDataUrl = "";
	private String bId = "";
	private int type = 0;
	/**
	 * One-based page counter: raised before a next-page request and lowered again if that request
	 * cannot run or fails.
	 */
	private int page = 1;

	/**
	 * Suppresses the offline toast on the very first load; the error layout is still shown.
	 */
	private boolean firstLoad = true;

	@Override
	@SuppressLint("InflateParams")
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.fragment_staggered, null);
		initView();
		setListener();
		getData(getDataUrl, bId, type, page);
		return view;
	}

	private void initView() {
		recyclerview = (RecyclerView) view.findViewById(R.id.staggered_recycler);
		mLayoutManager = new GridLayoutManager(getActivity(), columns);
		recyclerview.setLayoutManager(mLayoutManager);
		spacingInPixels = getResources().getDimensionPixelSize(R.dimen.dimen_10px);
		recyclerview.addItemDecoration(new GridSpacingItemDecoration(columns,spacingInPixels, includeEdge, includeEdgeAtTop));

		swipeRefreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.staggered_swipe_refresh);
		swipeRefreshLayout.setColorScheme(R.color.colorPrimary,R.color.colorPrimaryDark,R.color.colorAccent, 
				R.color.colorPrimary);

		emptyView = (LinearLayout) view.findViewById(R.id.emptyView);
		emptyView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

			}
		});

		// 联网失败时，点击再次刷新的页面
		netwoek_error_lay = (LinearLayout) view.findViewById(R.id.netwoek_error_lay);
		// Tapping the error layout retries from page 1.
		netwoek_error_lay.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				onRefresh();
			}
		});
	}

	private void setListener() {
		swipeRefreshLayout.setOnRefreshListener(this);

		recyclerview.setOnScrollListener(new RecyclerView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(RecyclerView recyclerView,
					int newState) {
				super.onScrollStateChanged(recyclerView, newState);

				// 如果最后一页，则不要刷新
				if (lastPager) {
					swipeRefreshLayout.setRefreshing(false);
				}
				// 滑动停止且接近底部时加载下一页
				else if (newState == RecyclerView.SCROLL_STATE_IDLE
						&& !swipeRefreshLayout.isRefreshing()
						&& lastVisibleItem + 2 >= mLayoutManager.getItemCount()) {
					// The field is incremented before the call, so analyticData and getBigPicBean
					// see the new page when the reply arrives.
					getData(getDataUrl, bId, type, ++page);
				}

			}

			@Override
			public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
				super.onScrolled(recyclerView, dx, dy);
				lastVisibleItem = mLayoutManager
						.findLastVisibleItemPosition();
			}
		});
	}

	// 获取从网络获取到界面数据
	public void getData(String getDataUrl, String bId, int type, int page) {
		// 判断是否有网络

		if (NetworkUtil.isPingInternet()) {
			netwoek_error_lay.setVisibility(View.GONE);

			// 网络获取数据时，圆条显示
			swipeRefreshLayout.setRefreshing(true);

			// Each call builds its own client with a 20-second timeout.
			AsyncHttpClient client = new AsyncHttpClient();
			client.setTimeout(20000);
			RequestParams params = ParamsUtil.getParams();
			params.put("bId", bId);
			params.put("type", type);
			params.put("pageNumber", page);
			// The parameter shadows the field, so the page this request asked for is kept here for
			// the failure rollback.
			final int requestPage = page;

			client.post(getDataUrl, params, new AsyncHttpResponseHandler() {

				@Override
				public void onFailure(int statusCode, Header[] headers,
						byte[] responseBody, Throwable error) {
					Log.e("TAG", "onFailure");
					swipeRefreshLayout.setRefreshing(false);
					// Example: page 3 fails while the field is still 3, so it drops back to 2 and
					// the next scroll retries page 3; the items already shown stay. The rollback
					// is skipped if a refresh has since changed the field.
					if (requestPage > 1) {
						if (FragmentStaggered.this.page == requestPage) {
							FragmentStaggered.this.page--;
						}
						return;
					}
					// A failed first-page request shows the empty view, not the network error
					// layout, which is used only when the offline check fails.
					emptyView.setVisibility(View.VISIBLE);

					netwoek_error_lay.setVisibility(View.GONE);
					recyclerview.setVisibility(View.GONE);
				}

				@Override
				public void onSuccess(int statusCode, Header[] headerArray,
						byte[] responseBody) {
					String result = new String(responseBody);
					// The status code is not checked here; analyticData decides from the body's
					// flag.
					analyticData(result);

				}
			});

		} else {
			// Example: ++page made the field 4 while offline, so it goes back to 3 and the same
			// page is requested next time.
			if (page > 1) {
				this.page = page - 1;
			}
			swipeRefreshLayout.setRefreshing(false);
			netwoek_error_lay.setVisibility(View.VISIBLE);

			emptyView.setVisibility(View.GONE);
			recyclerview.setVisibility(View.GONE);
			
			if (!firstLoad) {
				ToastUtils.showToast(getActivity(), getResources()
						.getString(R.string.network_connect_error));
			} 
		}

		// Cleared after any call, whatever its outcome, so later offline attempts show the toast.
		firstLoad = false;
	}

	// 解析网络获取到的界面数据
	public void analyticData(String result) {
		// An empty body skips parsing and the adapter update and only stops the spinner.
		if (!TextUtils.isEmpty(result)) {
			Gson gson = new Gson();
			try {
				JSONObject jsonObject = new JSONObject(result);
				// With any other flag, control still reaches setAdapter, which keeps showing
				// existing pictures or shows the empty view.
				if (jsonObject.getInt("flag") == 1) {
					String jsonData = jsonObject.getString("datas");

					// 如果是专辑界面返回的数据，则解析可稍有不同
					if (jsonObject.getJSONObject("datas").has("bScenicAreaPics")) {
						datas = gson.fromJson(jsonData, GetScenicAreaPicList.class);
						bScenicAreaPics = datas.getbScenicAreaPics();
					} else {
						bScenicAreaPics = gson.fromJson(jsonData,ScenicSpotBean.ShopPicLists.class);
					}

					// 获取到ShopPicList数据，再做处理
					list = bScenicAreaPics.getList();
					lastPager = bScenicAreaPics.isLastPage();

					// 如果没有数据，显示空数据模板界面
					if ((list == null || list.size() <= 0) && page == 1) {
						recyclerview.setVisibility(View.GONE);
						netwoek_error_lay.setVisibility(View.GONE);
						emptyView.setVisibility(View.VISIBLE);
						swipeRefreshLayout.setRefreshing(false);
						return;
					} else {
						getBigPicBean(list);
					}
				}
			} catch (JSONException e) {
				// After a parse error, setAdapter still runs, so previously loaded pictures
				// remain.
				e.printStackTrace();
			}
			setAdapter();
		}
		swipeRefreshLayout.setRefreshing(false);
	}

	// 将imgList设置到Adapter
	public void setAdapter() {
		// 下载成功后，设置图片
		if (imgList != null && imgList.size() > 0) {
			recyclerview.setVisibility(View.VISIBLE);
			netwoek_error_lay.setVisibility(View.GONE);
			emptyView.setVisibility(View.GONE);
			// 设置适配器
			if (mAdapter == null) {
				mAdapter = new StaggeredGridAdapter(getActivity(), imgList);
				recyclerview.setAdapter(mAdapter);
				mAdapter.setOnItemClickListener(new StaggeredGridAdapter.OnRecyclerViewItemClickListener() {

					@Override
					public void onItemLongClick(View arg0) {

					}

					@Override
					public void onItemClick(View v) {
						// The clicked child's position and the whole imgList are handed to
						// LookPicActivity so the viewer can open at the tapped picture.
						int poi = recyclerview.getChildPosition(v);
						
						Intent intent = new Intent(getActivity(),
								LookPicActivity.class);
						Bundle bundle = new Bundle();
						bundle.putSerializable("map", (Serializable) imgList);
						bundle.putInt("position", poi);
						intent.putExtras(bundle);
						startActivity(intent);
					}
				});
			} else {
				mAdapter.notifyDataSetChanged();
			}
		} else {
			recyclerview.setVisibility(View.GONE);
			netwoek_error_lay.setVisibility(View.GONE);
			emptyView.setVisibility(View.VISIBLE);
			swipeRefreshLayout.setRefreshing(false);
		}
	}

	/**
	 * 将List<ShopPicList> lookBigPic转化成 imgList 中的Map数据
	 */
	private void getBigPicBean(List<ScenicHomeBean.ShopPicList> lookBigPic) {
		if (lookBigPic != null && lookBigPic.size() > 0) {
			// 如果是刷新界面，要清空所有的数据
			if (page == 1 && imgList != null) {
				imgList.clear();
			}

			int picNum = lookBigPic.size();
			for (int i = 0; i < picNum; i++) {
				Map<String, ScenicHomeBean.ShopPicList> map = new HashMap<String, ScenicHomeBean.ShopPicList>();
				map.put("shopPic", lookBigPic.get(i) );
				imgList.add(map);
			}
		}
	}

	/**
	 * Fills picture i with a sample description containing i, a sample nickname and a head picture
	 * copied from its shop picture, then blanks one or two of those fields for indexes 0 to 3.
	 */
	public void moNiShuJu(List<ScenicHomeBean.ShopPicList> lookBigPic, int i) {
		lookBigPic
				.get(i)
				.setPhotoDesc(
						"例如："
								+i
								+ "\n根据照片创建时间，按照4个季度分组筛选；\n按照景点名称分组筛选（创建的关联关系）；\n按照标签分组（大门口、某条观光路线、坐标位置等）");

		lookBigPic.get(i).setUserNick("张三");

		lookBigPic.get(i).setHeadPic(lookBigPic.get(i).getShopPic());

		if (i == 0) {
			lookBigPic.get(i).setPhotoDesc("");
		}
		if (i == 1) {
			lookBigPic.get(i).setHeadPic("");
		}
		if (i == 2) {
			lookBigPic.get(i).setUserNick("");
		}
		if (i == 3) {
			lookBigPic.get(i).setPhotoDesc("");
			lookBigPic.get(i).setUserNick("");
		}
	}

	// 设置接口请求的参数
	public void setDataParams(String getDataUrl, String bId, int type) {
		// Only stores the values; a fetch happens on the next getData call, for example through
		// onRefresh.
		this.getDataUrl = getDataUrl;
		this.bId = bId;
		this.type = type;
	}

	// 刷新界面
	@Override
	public void onRefresh() {
		// Resetting lastPager lets scrolling load more pages again after a refresh.
		lastPager = false;
		page = 1;
		getData(getDataUrl, bId, type, page);
	}
}
