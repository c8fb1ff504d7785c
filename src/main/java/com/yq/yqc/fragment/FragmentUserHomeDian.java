/*
 * Shows one user's comments in a paged, pull-to-load list fetched from the server. The host calls
 * getPingLun with the viewed user's id, nick and head picture. Those values are stored so that
 * onRefresh and onLoadMore can repeat the request later; onRefresh also runs when the
 * network-error layout is tapped. Each entry in a returned page is stamped with the stored
 * identity and added to the list the adapter displays, and pageNumber advances after each page is
 * added. The outcome of each request decides whether the list, the empty layout or the
 * network-error layout is visible.
 */
package com.yq.yqc.fragment;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.LinearLayout;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.yq.chat.ChatApplication;
import com.yq.common.ParamsUtil;
import com.yq.yqc.R;
import com.yq.yqc.adapter.ScenicspotAdapter;
import com.yq.yqc.bean.Info;
import com.yq.yqc.net.HttpUrl;
import com.yq.yqc.utils.HttpClientUtil;
import com.yq.yqc.utils.NetworkUtil;
import com.yq.yqc.utils.ToastUtils;
import com.yq.yqc.view.xlistview.XListView;
import com.yq.yqc.widget.DiversityProgressDialog;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONObject;

public class FragmentUserHomeDian extends Fragment implements XListView.IXListViewListener ,AbsListView.OnScrollListener{
	private Context context=getActivity();
	private XListView viewlist;
	private View view=null;
	/**
	 * Next page to request, starting at 1. onRefresh resets it to 1, and it only increases after a
	 * page has been added, so onLoadMore asks for the following page.
	 */
	private int pageNumber = 1;
	Info viewls=null;
	ScenicspotAdapter sadapter;
	/**
	 * The adapter is built on this same list instance, which is changed in place and then passed
	 * to notifyDataSetChanged, so the list must never be reassigned.
	 */
	List<Info.BShopCommentList> bShopCommentList=null;
	/**
	 * Passed to setPullRefreshEnable when a response arrives, so pull-to-refresh stays off until
	 * the first request returns.
	 */
	boolean isLoadEnable=false;
	String othersId="";
	String userNick="";
	String headPic="";
	private LinearLayout viewlist_empty=null;
    private LinearLayout netwoek_error_lay=null;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view=inflater.inflate(R.layout.fragment_user_home_dian, null);
		netwoek_error_lay=(LinearLayout) view.findViewById(R.id.netwoek_error_lay);
		viewlist=(XListView) view.findViewById(R.id.viewlist);
		// Tapping the network-error layout retries from the first page.
		netwoek_error_lay.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				onRefresh();
			}
		});
		// Load-more starts enabled and pull-to-refresh starts disabled. Later, a response enables
		// refresh according to isLoadEnable, and a short page turns load-more off.
		viewlist.setPullLoadEnable(true);
		viewlist.setPullRefreshEnable(false);
		viewlist.setXListViewListener(this);
		viewlist.setDivider(getResources().getDrawable( R.drawable.tuijian_divider_transparent));
		viewlist.setDividerHeight((int) getResources().getDimension(R.dimen.dimen_20px));
		bShopCommentList=new ArrayList<>();
		sadapter=new ScenicspotAdapter(getActivity(), bShopCommentList, 2,null);
		viewlist.setAdapter(sadapter);
		return view;
	}

	/**
	 * 该方法用于评论数据获取,othersId表示他人id,userNick表示用户昵称,headPic表示用户头像
	 */
	public void getPingLun(boolean isLoadEnable,String othersId,String userNick,String headPic,boolean isShowDiv) 
	{
		// The arguments are stored so that onRefresh and onLoadMore can repeat the same request
		// without the caller.
		this.isLoadEnable=isLoadEnable;
		this.othersId=othersId;
		this.userNick=userNick;
		this.headPic=headPic;
		if(isShowDiv)
		{
			DiversityProgressDialog.showDialogForLoading(getActivity(), "正在加载数据...", true);
		}
		String url=""; 
		String userbId="";
		String token = "";
		SharedPreferences shared = ChatApplication.getUserBInfoShared();
		String uid=shared.getString("userId", "");
		String mToken = shared.getString("token", "");
		// The placeholder depends on who is viewed: viewlist_empty when the logged-in user views
		// their own page, viewlist_empty1 otherwise. It is shown at once and is hidden only when a
		// page with rows arrives.
		if (!TextUtils.isEmpty(ChatApplication.getUserBInfoShared().getString("userId", ""))&&TextUtils.equals(uid, othersId)) {
			viewlist_empty=(LinearLayout) view.findViewById(R.id.viewlist_empty);
		}else {
			viewlist_empty=(LinearLayout) view.findViewById(R.id.viewlist_empty1);
		}
		viewlist_empty.setVisibility(View.VISIBLE);
		RequestParams rq = ParamsUtil.getParams();
		// Own comments go to P_LOGIN_GET_COMMENT_ME_LIST and other users' comments to
		// P_NOT_GET_UN_COMMENT_LIST. userId and token are added only when a stored id exists and
		// is not the literal "null".
		if (!TextUtils.isEmpty(uid)&&!TextUtils.equals(uid, "null")&&TextUtils.equals(uid, othersId)) {
			url=HttpUrl.P_LOGIN_GET_COMMENT_ME_LIST;
			userbId=uid;
			token = mToken;
			rq.add("userId", userbId);
			rq.add("token", token);
		}else if (!TextUtils.isEmpty(uid)&&!TextUtils.equals(uid, "null")&&!TextUtils.equals(uid, othersId)) {
			url=HttpUrl.P_NOT_GET_UN_COMMENT_LIST;
			userbId=uid;
			token = mToken;
			rq.add("userId", userbId);
			rq.add("token", token);
		}else if (TextUtils.isEmpty(uid)||TextUtils.equals(uid, "null")&&!TextUtils.equals(uid, othersId)) {
			url=HttpUrl.P_NOT_GET_UN_COMMENT_LIST;
		}
		// othersId and pageNumber are sent whichever endpoint was chosen.
		rq.add("othersId", othersId);
		rq.put("pageNumber", pageNumber);
		if (NetworkUtil.isPingInternet()) {
			netwoek_error_lay.setVisibility(View.GONE);
			AsyncHttpClient httpc = HttpClientUtil.getAsyncHttpClient();
			// 20000 ms, which is a 20-second timeout.
			httpc.setTimeout(20000);
			httpc.post(url, rq, new AsyncHttpResponseHandler() {
				@Override
				public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
					DiversityProgressDialog.hideDialogForLoading();
					viewlist.setPullRefreshEnable(isLoadEnable);
							try {
								JSONObject result = new JSONObject(new String(responseBody));
								// Only flag 1 counts as success. The comment array is read as a
								// string from datas.list and parsed with Gson.
								if (result.getInt("flag")==1) {
									JSONObject datas=result.getJSONObject("datas");
									String list=datas.getString("list");
									Gson gson = new Gson();
									List<Info.BShopCommentList> bShopCommentListTemp = gson.fromJson(list,new TypeToken<List<Info.BShopCommentList>>() {}.getType()); 
									// This branch runs when the page has entries or is past the
									// first page. An empty first page falls to the outer else,
									// which shows the empty layout.
									if (bShopCommentListTemp!=null&&bShopCommentListTemp.size()>0||pageNumber!=1) {
										if (bShopCommentListTemp!=null&&bShopCommentListTemp.size()>0) {
											int count=bShopCommentListTemp.size();
											for (int i = 0; i < count; i++) {
												Info.BShopCommentList bShopComment=bShopCommentListTemp.get(i);
												// Every entry gets the stored nick, head picture and
												// othersId, so each row carries the viewed user's
												// identity.
												bShopComment.setUserNick(userNick);
												bShopComment.setHeadPic(headPic);
												bShopComment.setUserId(othersId);
											}
											onLoadFinish();
											// A page with fewer than 3 entries, or fewer than
											// datas.pageSize, is treated as the last one. For
											// example, 7 entries with a pageSize of 10 turns
											// load-more off.
											if (bShopCommentListTemp.size()<3||bShopCommentListTemp.size()<datas.getInt("pageSize")) {
												viewlist.setPullLoadEnable(false);
											}
										}else if (bShopCommentListTemp==null||bShopCommentListTemp.size()<=0&&pageNumber>1) {
											onLoadFinish();
											viewlist.setPullLoadEnable(false);
											return;
										}
										// Page 1 replaces the old rows so a refresh doesn't
										// duplicate them; later pages append.
										if (pageNumber==1) {
											bShopCommentList.clear();
										}
										bShopCommentList.addAll(bShopCommentListTemp);
										// After rows are added, the list is shown and redrawn, and
										// it scrolls to the top for page 1. pageNumber then
										// increases, so after page 1 the next onLoadMore requests
										// page 2.
										if (bShopCommentList!=null&&(bShopCommentList.size()>0||pageNumber!=1)) {
											viewlist_empty.setVisibility(View.GONE);
											viewlist.setVisibility(View.VISIBLE);
											sadapter.notifyDataSetChanged();
											if (pageNumber==1) {
												viewlist.setSelection(0);
											}
											pageNumber++;
											onLoadFinish();
										}else {
											viewlist.setVisibility(View.GONE);
											viewlist_empty.setVisibility(View.VISIBLE);
											pageNumber = 1;
											onLoadFinish();
										}
									}else {
										onLoadFinish();
										viewlist_empty.setVisibility(View.VISIBLE);
										viewlist.setVisibility(View.GONE);
									}
								}else {
									viewlist.setVisibility(View.GONE);
									viewlist_empty.setVisibility(View.VISIBLE);
								}
							} catch (Exception e) {
								onLoadFinish();
								DiversityProgressDialog.hideDialogForLoading();
								viewlist_empty.setVisibility(View.VISIBLE);
								viewlist.setVisibility(View.GONE);
							}
				}
				@Override
				public void onFailure(int statusCode,Header[] headers, byte[] responseBody, Throwable error) {
					// The empty layout replaces the list only while on page 1. On later pages the
					// loaded rows stay visible, and the time-out toast is shown in both cases.
					onLoadFinish();
					DiversityProgressDialog.hideDialogForLoading();
					if (pageNumber==1) {
						viewlist_empty.setVisibility(View.VISIBLE);
						viewlist.setVisibility(View.GONE);
					} else {
						viewlist_empty.setVisibility(View.GONE);
					}
					ToastUtils.showToast(getActivity(), getResources().getString(R.string.time_out));
				}
			});
		} else {
			// With no connection, the list and empty layout are hidden and the error layout is
			// shown; tapping it calls onRefresh.
			onLoadFinish();
			DiversityProgressDialog.hideDialogForLoading();
			netwoek_error_lay.setVisibility(View.VISIBLE);
			viewlist_empty.setVisibility(View.GONE);
			viewlist.setVisibility(View.GONE);
			ToastUtils.showToast(getActivity(), getResources().getString(R.string.network_connect_error));
		}

	}

	@Override
	public void onRefresh() {
		// Restarts at page 1 and re-enables load-more, which a short page may have turned off. It
		// then repeats the stored request without the loading dialog.
		pageNumber = 1;
		viewlist.setPullLoadEnable(true);
		getPingLun(isLoadEnable,othersId,userNick,headPic,false);
	}

	@Override
	public void onLoadMore() 
	{
		// Requests pageNumber, which the last successful page already advanced.
		getPingLun(isLoadEnable,othersId,userNick,headPic,false);
	}

	/**
	 * 方法说明:列表刷新结束，停止刷新进度
	 */
	public void onLoadFinish() 
	{
		// Ends both the load-more and refresh spinners. The null check makes this do nothing
		// before the list view exists.
		if (viewlist != null) 
		{
			viewlist.stopLoadMore();
			viewlist.stopRefresh();
		}
	}
	/**
	 * Lets the host force the empty state. viewlist_empty is only assigned inside getPingLun, so
	 * before any request only the list is hidden.
	 */
	public void deleteEmpty() {
		if (viewlist!=null) {
			viewlist.setVisibility(View.GONE);
		}
		if (viewlist_empty!=null) {
			viewlist_empty.setVisibility(View.VISIBLE);
		}
	}
	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
    	// Touch scrolling and flinging set the adapter's scroll state to true. Idle sets it to
    	// false and redraws the rows.
    	switch (scrollState) {         
        case AbsListView.OnScrollListener.SCROLL_STATE_FLING: 
        	sadapter.setScrollState(true);
        	break;         
        case AbsListView.OnScrollListener.SCROLL_STATE_IDLE: 
        	sadapter.setScrollState(false);
        	sadapter.notifyDataSetChanged();
        	break;         
        case AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL: 
        	sadapter.setScrollState(true);
        	break;         
     
        default:               
        	break;         
	}
		
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		
	}

}
