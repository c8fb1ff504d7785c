/*
 * Lists the user's orders for one order state in pages, with swipe-to-refresh and a "load more"
 * footer button. getOrderList posts token, userId, an optional orderState and a page number. On
 * success it appends that page to list and advances the pageNumber field. It then decides whether
 * the footer stays and rebuilds the adapter, scrolled to the first new row. onRefresh clears the
 * list and resets the page before asking for page 1 again. The state is kept in the fragment
 * arguments, so onCreateView reads it back when the fragment is recreated.
 */
package com.yq.yqc.fragment;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.yq.chat.ChatApplication;
import com.yq.common.ParamsUtil;
import com.yq.yqc.R;
import com.yq.yqc.activity.OrderDetailsActivity;
import com.yq.yqc.adapter.OrderAdapter;
import com.yq.yqc.bean.OrderDatas;
import com.yq.yqc.net.HttpUrl;
import com.yq.yqc.utils.GsonUtil;
import com.yq.yqc.utils.NetworkUtil;
import com.yq.yqc.utils.ToastUtils;
import com.yq.yqc.utils.login.LoginUtil;
import com.yq.yqc.widget.DiversityProgressDialog;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

/***
 * 功  能：订单列表
 */
public class FragmentOrder extends Fragment implements SwipeRefreshLayout.OnRefreshListener{
	
	private View view;
	private Context context= getActivity();
	
	private SharedPreferences shared = null;
	
	private View bottomView;
    private Button loadMore;//加载更多按钮  
    
	private SwipeRefreshLayout refreshLayout;
	private OrderAdapter mAdapter;
	private ListView order_listview;
	private TextView order_emptyTv;
	
	private OrderDatas orderDatas =null;
	private List<OrderDatas.OrderList> list=null;
	
	/**
	 * -1 means all orders and sends no orderState parameter. States 0, 3 and 5 pick their own
	 * empty text; any other value leaves order_empty as "".
	 */
	int orderState= -1 ;//订单状态
	/**
	 * Next page to request. It advances only in onSuccess when datas parses to a non-null object.
	 */
	int pageNumber =1;
	
	String all="";
    String daiFu="";
    String noUser="";
    String tuiKuan="";
    
    String order_empty="";

	public FragmentOrder() {
		
	}
	
	/**
	 * Also stored in the arguments bundle, which is what onCreateView reads back.
	 */
	public FragmentOrder(int orderState) {
        this.orderState = orderState;
        Bundle args = new Bundle();
        args.putInt("orderState", orderState);
        setArguments(args);
    }
    
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		view=inflater.inflate(R.layout.fragment_order, null);
		// Must be set before the first getOrderList, because setParams reads token and userId from
		// it.
		shared = ChatApplication.getUserBInfoShared();
		orderDatas = new OrderDatas();
		list = new ArrayList<OrderDatas.OrderList>();
		// A fragment that the system recreates comes back without orderState; its arguments keep it.
		if (getArguments() != null) {
			orderState = getArguments().getInt("orderState", orderState);
		}
		
		 // 选择相应的提示内容显示
		  switch (orderState) {
		  case -1:
			order_empty= getResources().getString(R.string.order_data_empty_all); 
			break;
		  case 0:
			order_empty= getResources().getString(R.string.order_data_empty_daifu); 
			break;
		  case 3:
			  order_empty= getResources().getString(R.string.order_data_empty_nouser); 
			  break;
		  case 5:
			  order_empty= getResources().getString(R.string.order_data_empty_tuikuan); 
				break;

		  default:
			break;
		}
		initView();
		// Each new view starts again from page 1, appending into the new empty list.
		pageNumber = 1;
		getOrderList(orderState, pageNumber);
		return view;
	}
	
	
	private void initView() {
		
		order_emptyTv = (TextView)view.findViewById(R.id.order_emptyTv);
		order_emptyTv.setText(order_empty);
		refreshLayout = (SwipeRefreshLayout)view.findViewById(R.id.swipeRefreshLayout);
		refreshLayout.setOnRefreshListener(this);	
		refreshLayout.setColorScheme(android.R.color.holo_blue_bright,android.R.color.holo_green_light,
				android.R.color.holo_orange_light,
				android.R.color.holo_red_light);
		order_listview = (ListView)view.findViewById(R.id.order_listview);
		
		// The footer is added once here, before any adapter is set, and later removed or re-added
		// by onSuccess.
		bottomView = LayoutInflater.from(getActivity()).inflate(R.layout.item_listview_load_more, null,false);
        loadMore = (Button) bottomView.findViewById(R.id.load);
        loadMore.setOnClickListener(new ButtonClickListener());
        order_listview.addFooterView(bottomView);
        
		order_listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,long id) {
				Intent intent = new Intent(getActivity(),OrderDetailsActivity.class);
				Bundle bundle = new Bundle();	
				// With no header view, the row position indexes list directly. The order is sent
				// inside a Bundle under the "bundle" extra.
				bundle.putSerializable("order",(Serializable)list.get(position));
				intent.putExtra("bundle", bundle);
				startActivity(intent);
			}
		});
	}
	 /**
	  * Requests the current field pageNumber, which after a success already points at the next
	  * page. The button reads "loading" until an answer resets it.
	  */
	 class ButtonClickListener implements View.OnClickListener {  
	        public void onClick(View v) { 
	        	 loadMore.setText(getResources().getString(R.string.loading));  
		        getOrderList(orderState,pageNumber); 
	        }  
	 }  
	 
	/**
	 * The parameter shadows the field: it is the page being requested, while the field is advanced
	 * through FragmentOrder.this.
	 */
	private void getOrderList(int orderState,final int pageNumber) {
		if(NetworkUtil.isPingInternet()){
			
			AsyncHttpClient httpc = new AsyncHttpClient();
			RequestParams params = setParams(orderState,pageNumber);			
			 httpc.setTimeout(20000);//设置请求超时时间  
		      httpc.post(HttpUrl.P_LOGIN_GET_PERSONAL_ORDER_ALL_LIST, params,new AsyncHttpResponseHandler() {

					@Override
					public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
						 
						DiversityProgressDialog.hideDialogForLoading();
						// The dialog and swipe indicator are cleared before the isAdded check, so
						// neither is left showing when the fragment is gone.
						refreshLayout.setRefreshing(false);
						// The user may have left before the answer; a detached fragment cannot show it.
						if (!isAdded()) {
							return;
						}
						 try {
							 JSONObject result = new JSONObject(new String(responseBody));
							 int falg = result.getInt("flag");
							 if (falg == 1) {
								 String datas=result.getString("datas");
								 // If this is null, only a toast is shown; list and pageNumber
								 // stay unchanged.
								 orderDatas=GsonUtil.gsonToBean(datas, OrderDatas.class);
								 
								 if(orderDatas==null){
									  ToastUtils.showToast(getActivity(),getResources().getString(R.string.order_data_empty));
									 }else{
									FragmentOrder.this.pageNumber++;
							 		 // Used by setSelection to scroll to the first new row.
							 		 // Example: 10 rows on screen and 10 more arrive, so
							 		 // setSelection(10).
							 		 int oldCount=list.size();//记录以前的条目数，用来定位listview要滑动到哪里
								 	int currentCount=orderDatas.getList().size();//当前条目数
								 	list.addAll(orderDatas.getList());
									 listIsEmpty();
									 loadMore.setText(getResources().getString(R.string.load_more)); 
									// A full page may be followed by more. Example: pageSize "10"
									// with 10 rows keeps the footer, removed and re-added so it
									// stays last.
									if(currentCount==Integer.valueOf(orderDatas.getPageSize())){
										//本页满页，可能还有更多数据，保留底部按钮
										order_listview.removeFooterView(bottomView);
										order_listview.addFooterView(bottomView); 
									}else{
										// With zero rows the toast is skipped for the first page.
										// The return skips the adapter rebuild, so rows of earlier
										// pages stay; a refresh has already emptied the adapter.
										if(currentCount==0){
											   //此种情况指最后一页刚好是满页的时候，即该用户所有订单刚好是每页显示条目数的整数倍
											   //上一页加载了数据后，orderDatas是可以获取到的，所以不会进入这里；但是执行到这里了，说明pageNumber已经自增了1，此时的orderDatas一条数据都获取不到
											   if(pageNumber != 1){
												   ToastUtils.showToast(getActivity(),getResources().getString(R.string.load_no_more));
											   }
											   order_listview.removeFooterView(bottomView);  
											   return;
										   }
										// Example: pageSize 10 with 4 rows removes the footer. The
										// load_end toast appears only beyond page 1.
										if(currentCount<Integer.valueOf(orderDatas.getPageSize())){
										   //此种情况指该用户所有订单数不是每页显示条目的整数倍 
										   if(pageNumber != 1){
											   ToastUtils.showToast(getActivity(),getResources().getString(R.string.load_end));
											    }
										   order_listview.removeFooterView(bottomView);            	   
										   }
									}
									 
									 // A new adapter is built over the whole list for each page,
									 // then scrolled to oldCount.
									 if(list!=null && list.size()>0){
										 mAdapter = new OrderAdapter(getActivity(),list);
										 order_listview.setAdapter(mAdapter);
										 order_listview.setSelection(oldCount);
									 }
								 }
								 
							 } else {// 按错误码处理
								 
								 // For any flag other than 1, the whole JSON answer goes to
								 // LoginUtil.valiIntfPermission.
								 LoginUtil.valiIntfPermission(getActivity(), result);
							}
						 } catch (JSONException e) {
							e.printStackTrace();
						 }
					}
					@Override
					public void onFailure(int statusCode, Header[] headers,byte[] responseBody, Throwable error) {
						DiversityProgressDialog.hideDialogForLoading();
						refreshLayout.setRefreshing(false);
						// The failure toast needs resources, so it is shown only while the
						// fragment is attached.
						if (isAdded()) {
							ToastUtils.showToast(getActivity(), getResources().getString(R.string.time_out));
						}
					}
				});
		}else{
			ToastUtils.showToast(getActivity(), getResources().getString(R.string.network_connect_error));
		}
	}

	/**
	 * Token and userId are added only when non-empty, and numbers go as strings. Example: state 3,
	 * page 2 sends orderState "3" and pageNumber "2"; state -1 sends no orderState.
	 */
	private RequestParams setParams(int orderState,int pageNumber) {
		String token = shared.getString("token", null);
		String userId = shared.getString("userId", null);
		 
		RequestParams params = ParamsUtil.getParams();
		if (!TextUtils.isEmpty(token))
			params.put("token",token);
		if (!TextUtils.isEmpty(userId))
			params.put("userId", userId);
		if(orderState!= -1){
			params.put("orderState",""+orderState);
		}
		
		params.put("pageNumber",""+pageNumber);
		return params;
	}
	
	/**
	 * Shows the empty label only while list has no rows; it is checked after each appended page.
	 */
	private void listIsEmpty(){
		if (list == null || list.size() == 0)  
	    {  
			order_emptyTv.setVisibility(view.VISIBLE);
	           
	    }else{
	    	order_emptyTv.setVisibility(view.GONE);
	    }
		
	}
	
	@Override
    public void onRefresh() {
        // A 3 s timer stops the indicator whether or not the answer has arrived.
        new Handler(){
        }.postDelayed(new Runnable() {
            @Override
            public void run() {
                refreshLayout.setRefreshing(false);
            }
        }, 3000);
       
        // The list is cleared, its adapter told, and the page reset before the request, so the answer
        // is read as page 1.
        list.clear();
        if (mAdapter != null) {
            mAdapter.notifyDataSetChanged();
        }
        pageNumber =1;
        // The loading dialog is shown only on this refresh path; onSuccess and onFailure hide it.
        DiversityProgressDialog.showDialogForLoading(getActivity(),getResources().getString(R.string.order_data_loading),true);
        getOrderList(orderState,pageNumber);


    }
	
	/**
	 * Static, so it touches no fragment state: a back key hides the shared loading dialog, and
	 * true is returned for every key.
	 */
	public static boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			DiversityProgressDialog.hideDialogForLoading();
		}
	    return true;
    }
}
