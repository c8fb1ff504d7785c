/*
 * Shows a list of Information entries for a type bean and a city id taken from the arguments,
 * loaded in pages keyed by update time. setUserVisibleHint reads the arguments and starts the
 * first full load. onRefresh asks for entries newer than the first item ("down"), and onLoadMore
 * asks for entries older than the last item ("up"). getInfoList posts to the server when it is
 * reachable and otherwise falls back to entries cached by MPService. The loadFinish flag stops
 * loads from overlapping: getInfoList clears it and onLoadFinish restores it. infos is the list
 * the adapter displays and is changed in place.
 */
package com.yq.yqc.fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.yq.chat.ChatApplication;
import com.yq.common.ParamsUtil;
import com.yq.yqc.R;
import com.yq.yqc.adapter.MorelayoutAdapter;
import com.yq.yqc.bean.Information;
import com.yq.yqc.bean.MpTypeBean;
import com.yq.yqc.dao.MPService;
import com.yq.yqc.net.HttpUrl;
import com.yq.yqc.utils.NetworkUtil;
import com.yq.yqc.utils.ToastUtils;
import com.yq.yqc.view.ImageViewAnimation;
import com.yq.yqc.view.xlistview.XListView;
import com.yq.yqc.widget.scrollablelayout.libs.ScrollableHelper;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class LocalManyLayoutFragment extends Fragment implements XListView.IXListViewListener ,ScrollableHelper.ScrollableContainer{
	/**
	 * Root view; onRefresh does nothing until it exists.
	 */
	private View view = null;  
	MorelayoutAdapter adapter = null;
	
	private TextView updata_num;
	private XListView many_layout_lv;
	/**
	 * True while no online load is running; onRefresh and onLoadMore do nothing while it is false.
	 */
	boolean loadFinish = true;
	private LinearLayout data_error_ll;
	private Context context;
	private ImageView many_layout_preload_iv;
	/**
	 * Backing list of the adapter: refreshes insert at the front, load-more appends, and a full
	 * load clears and refills it.
	 */
	List<Information> infos = new ArrayList<Information>();
	MpTypeBean bean ;
	private String cityId;
	/**
	 * Stays true until a response is parsed, and onStop sets it back to true, so the next time the
	 * page becomes visible it loads again.
	 */
	private boolean isFirst=true;
	Animation out,in;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.fragment_manylayout, null);
		data_error_ll = (LinearLayout) view.findViewById(R.id.data_error_ll);
		many_layout_preload_iv = (ImageView) view.findViewById(R.id.many_layout_preload_iv);
		many_layout_lv = (XListView) view.findViewById(R.id.many_layout_lv);
		// Pull-to-refresh is off, and onLoadFinish keeps it off; refreshes come from tapping the
		// error layout.
		many_layout_lv.setPullRefreshEnable(false);
		many_layout_lv.setPullLoadEnable(true);
		many_layout_lv.setXListViewListener(this);
		updata_num = (TextView) view.findViewById(R.id.updata_num);
		updata_num.setVisibility(View.INVISIBLE);
		out = AnimationUtils.loadAnimation(ChatApplication.getInstance(),R.anim.slide_out_top);
		in = AnimationUtils.loadAnimation(ChatApplication.getInstance(),R.anim.slide_in_top);
		data_error_ll.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onRefresh();
			}
		});
		// Starts a load-more automatically when scrolling stops with the last data row in view.
		many_layout_lv.setOnScrollListener(new AbsListView.OnScrollListener() {
			private int lastItemIndex;
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				if (adapter != null) { // 滚动条被拖动，松开后自动执行回调函数
					if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE
							&& lastItemIndex == adapter.getCount()) {
						many_layout_lv.startLoadMore();// 拖动条松开后回调的具体函数
					}
				}
			}
			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				// Subtracts one for zero-based indexing and one for the footer. Example: first 5
				// and visible 7 give 10, which starts a load when the adapter holds 10 items.
				lastItemIndex = firstVisibleItem + visibleItemCount - 1 - 1; // -1为footerView
			}
		});
		return view;
	}
	
	@Override
	public void onRefresh() {
		// Waits 2000 ms, then asks for entries newer than the first item's update time, or does a
		// full load when the list is empty.
		if (view != null && loadFinish) {
			view.postDelayed(new Runnable() {
				@Override
				public void run() {
					if(infos!=null&&infos.size()>0){
						getInfoList(infos.get(0).getUpdatetime(),"down");
					}else{
						getInfoList("", "down");
					}
				}
			}, 2000);
		}
	}

	@Override
	public void onLoadMore() {
		// Uses the last item's update time with "up" to fetch older entries; an empty list falls
		// back to a full load.
		if(infos!=null&&loadFinish){
			if(infos.size()>0){
				getInfoList(infos.get(infos.size()-1).getUpdatetime(),"up");
			}else{
				getInfoList("", "down");
			}
		}
	}


	/**
	 * Stops both spinners, keeps pull-to-refresh off and allows the next load; nothing happens
	 * before the list view exists.
	 */
	private void onLoadFinish() {

		if (many_layout_lv != null) {
			many_layout_lv.stopLoadMore();
			many_layout_lv.stopRefresh();
			many_layout_lv.setPullRefreshEnable(false);
			loadFinish = true;
		}
	}

	/**
	 * Swaps to the error layout only when there is nothing to show; rows already loaded stay
	 * visible after a failure.
	 */
	private void showLoadError() {
		if (infos.size() <= 0) {
			ImageViewAnimation.setHideAnimation(many_layout_preload_iv,1200);
			many_layout_lv.setVisibility(View.GONE);
			data_error_ll.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public View getScrollableView() {
		return getMany_layout_lv();
	}

	
	/**
	 * An empty queryTime means a full load that replaces infos and binds a new adapter; otherwise
	 * "up" appends and "down" prepends. bean and cityId must already have been set by
	 * setUserVisibleHint.
	 */
	private void getInfoList(final String queryTime,final String upOrDownFlag) {
		if(NetworkUtil.isPingInternet()){
			loadFinish = false;
			AsyncHttpClient requestTitle = new AsyncHttpClient();
			requestTitle.setTimeout(20000);
			RequestParams params = ParamsUtil.getParams();
			
			params.put("typeId", bean.getId());
			params.put("cityOrCountyId", cityId);
			params.put("queryTime", queryTime);
			params.put("upOrDownFlag", upOrDownFlag);
			
			requestTitle.post(HttpUrl.P_GET_LOCAL_MP_LIST, params, new AsyncHttpResponseHandler() {

				@Override
				public void onSuccess(int arg0, Header[] arg1, byte[] arg2) {
					String result = new String(arg2);
					System.out.println(result+"   本地资讯      "+TextUtils.isEmpty(queryTime));
					// An empty body ends the load without changing the list.
					if (TextUtils.isEmpty(result)) {
						onLoadFinish();
					} else {
						try {
							JSONObject json = new JSONObject(result);
							Gson gn = new Gson();
							List<Information> ins = gn.fromJson(json.getJSONArray("locationMpList").toString(),
											new TypeToken<List<Information>>() {
											}.getType());
							isFirst=false;
							// Any returned rows re-enable load-more.
							if(ins!=null&&ins.size()>0){
								many_layout_lv.setPullLoadEnable(true);
							}else if(!"down".equals(upOrDownFlag)||"".equals(queryTime)){
								// nothing newer on a refresh says nothing about older pages
								many_layout_lv.setPullLoadEnable(false);
							}
							if(!"".equals(queryTime)){
								// Inserting at index i keeps the server's order at the top: rows
								// [a,b] go to positions 0 and 1, ahead of the previous first row.
								for(int i=0;i<ins.size();i++){
									if("up".equals(upOrDownFlag)){
										infos.add(ins.get(i));
									}else if("down".equals(upOrDownFlag)){
										infos.add(i, ins.get(i));
									}
								}
								// The adapter from the earlier full load wraps the same infos
								// list, so a notify is enough.
								adapter.notifyDataSetChanged();
								 
								// The update banner counts only newer rows brought in by a
								// refresh.
								if(ins!=null&&ins.size()>0&&"down".equals(upOrDownFlag)){
									setUpdataNUM(ins.size());
								}
							}else{
								// Full load: clears and refills the same list, then binds a fresh
								// adapter to it.
								infos.clear();
								for (int i = 0; i <ins.size(); i++) {
									infos.add(ins.get(i));
								}
								for(int i=0;i<ins.size();i++){
								}
								adapter = new MorelayoutAdapter(ChatApplication.getInstance(),infos);
								adapter.setParams("mdd", cityId);
								many_layout_lv.setAdapter(adapter);
								many_layout_lv.stopLoadMore();
								many_layout_lv.stopRefresh();
							}
							many_layout_lv.setVisibility(View.VISIBLE);
							data_error_ll.setVisibility(View.GONE);
							System.out.print("--------");
							// The preload image is hidden only after a full load.
							if(TextUtils.isEmpty(queryTime))
							ImageViewAnimation.setHideAnimation(many_layout_preload_iv,1200);
							onLoadFinish();
						} catch (JSONException e) {
							e.printStackTrace();
							onLoadFinish();
							showLoadError();
						}
						// With fewer than 5 rows in total, load-more is switched off, whether
						// parsing succeeded or failed.
						if(infos.size()<5){
							many_layout_lv.setPullLoadEnable(false);
						}
					}
				}
				
				@Override
				public void onFailure(int arg0, Header[] arg1, byte[] arg2,
						Throwable arg3) {
					System.out.println("   失败本地资讯 "+arg0);
					onLoadFinish();
					showLoadError();
				}
			});
			return;
		}else{
			// Offline: a refresh, a full load, or any request on an empty list replaces infos with
			// the cached rows; an offline "up" with rows already shown only shows a toast.
			if(!"up".equals(upOrDownFlag)||infos.size()<=0){
			MPService s = new MPService(ChatApplication.getInstance(),bean.getId());
			List<Information> ls = s.getScrollData();
			infos.clear();
			for (int i = 0; i <ls.size(); i++) {
				infos.add(ls.get(i));
			}
			if(infos.size()>0){
			adapter = new MorelayoutAdapter(ChatApplication.getInstance(),infos);
			adapter.setParams("mdd", cityId);
			many_layout_lv.setAdapter(adapter);
			// Cached rows are a single page, so load-more is switched off.
			many_layout_lv.setPullLoadEnable(false);
			many_layout_lv.setVisibility(View.VISIBLE);
			if(TextUtils.isEmpty(queryTime))
			ImageViewAnimation.setHideAnimation(many_layout_preload_iv,1200);
			data_error_ll.setVisibility(View.GONE);
			}else{
				ToastUtils.showToast(getActivity(), getResources().getString(R.string.network_connect_error));
				many_layout_lv.setVisibility(View.GONE);
				data_error_ll.setVisibility(View.VISIBLE);
			}
		}else{
			ToastUtils.showToast(getActivity(), getResources().getString(R.string.network_connect_error));
			return;
		}
		}
		// Only the cached path reaches this; the online path resets loadFinish in its
		// response callbacks.
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
					onLoadFinish();
			}
		}, 2000);
	}

	
	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		// Reads the arguments on every visibility change; the first load waits 300 ms and runs
		// only while isFirst is set.
		bean = (MpTypeBean)getArguments().get("titleBean");
		cityId = getArguments().getString("cityId");
		if(isVisibleToUser&&infos!=null&&bean!=null&&isFirst){
			new Handler().postDelayed(new Runnable() {
				@Override
				public void run() {
					getInfoList("", "down");
				}
			}, 300);
		}
	}

	@Override
	public void onStop() {
		super.onStop();
		isFirst=true;
	}





	public XListView getMany_layout_lv() {
		return many_layout_lv;
	}
	
	@SuppressLint("NewApi")
	public void setUpdataNUM(int i) {
		updata_num.clearAnimation();
		updata_num.setVisibility(View.VISIBLE);
		updata_num.setText("更新了"+i+"条数据");
		updata_num.setTranslationX(0);
		updata_num.setTranslationY(-updata_num.getHeight());

		updata_num.animate()
			.translationX(0)
			.translationY(0)
			.setDuration(800)
			.withEndAction(new Runnable() {
				
				@Override
				public void run() {
					updata_num.postDelayed(new Runnable() {
						@Override
						public void run() {
							updata_num.animate()
								.translationX(0)
								.translationY(-updata_num.getHeight())
								.setDuration(600)
								.start();
						}
					}, 1000);
				}
			}).start();
	}
	
	
}
