/*
 * Shows the signed-in user's favourited scenic spots in a pull-to-refresh grid. It pages through a
 * favourites-list endpoint and, when the connectivity check fails, falls back to a cached copy of
 * page 1. onCreateView reads the user preferences and hands off to initView, which wires the empty
 * view, the pull listeners and item clicks, then starts the first load. getCollectSpot is the only
 * loader. The fields pageNumber, lastPage, spots and adapter carry paging state between its calls,
 * and callers reset pageNumber to 1 before a refresh. setUserVisibleHint clears the grid when no
 * token is stored and reloads when the tab becomes visible with an empty list.
 */
package com.yq.yqc.fragment;

import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.LinearLayout;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener2;
import com.handmark.pulltorefresh.library.PullToRefreshGridView;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.yq.chat.ChatApplication;
import com.yq.common.ParamsUtil;
import com.yq.yqc.R;
import com.yq.yqc.activity.ScenicspotActivity;
import com.yq.yqc.adapter.CollectSpotAdapter;
import com.yq.yqc.bean.TuiJianBean_N.ShopListItem;
import com.yq.yqc.net.HttpUrl;
import com.yq.yqc.utils.NetworkUtil;
import com.yq.yqc.utils.ToastUtils;
import com.yq.yqc.utils.login.LoginUtil;
import com.yq.yqc.widget.DiversityProgressDialog;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

/** 景点收藏 */
public class FragmentCollectSpot extends Fragment {
    /**
     * Root of the inflated layout; initView looks up every child view through it, so it must be
     * set first.
     */
    private View view = null;  
    /**收藏的空界面 存储显示景点收藏的空界面*/
    private LinearLayout collect_spot_empty = null; 
    /**景点的刷新视图*/
    private PullToRefreshGridView mPullRefreshGridView = null;
    /**
     * Inner grid taken from the pull-to-refresh wrapper; the adapter is attached here, not to the
     * wrapper.
     */
    private GridView mGridView = null;
    /**景点的页码**/
    private int pageNumber = 1;
    /**景点的最后页*/
    private boolean lastPage = true;  
    /**景点的列表数据*/
    private List<ShopListItem> spots = null;
    /**收藏景点的适配器**/
    private CollectSpotAdapter adapter = null;
    /**
     * User preferences holding userId and token, plus the cached page-1 response. They are set in
     * onCreateView, before any load reads them.
     */
    SharedPreferences shared;
    
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_collect_spot, null);
        // Must be assigned before initView, whose last step reads userId from it to decide on the
        // first load.
        shared = ChatApplication.getUserBInfoShared();
        initView();
        return view;
    }
    
    private void initView() {
        collect_spot_empty = (LinearLayout) view.findViewById(R.id.collect_spot_empty);
        mPullRefreshGridView = (PullToRefreshGridView) view.findViewById(R.id.city_more);
        mGridView = mPullRefreshGridView.getRefreshableView();
        // Starts with the empty view showing and the grid hidden; only a load that yields items
        // swaps them.
        collect_spot_empty.setVisibility(View.VISIBLE);
        mPullRefreshGridView.setVisibility(View.GONE);
        
        // Tapping the empty view retries from page 1, but only when a userId is stored.
        collect_spot_empty.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View arg0) {
                // Resetting to page 1 makes the request fetch the first page and makes the
                // response build a fresh adapter.
                pageNumber = 1;
                if(!"".equals(ChatApplication.getUserBInfoShared().getString("userId", ""))) {
                    getCollectSpot(true);
                }
            }
        });
        
        // The pull-down callback reloads from the top; the pull-up callback loads the next page.
        mPullRefreshGridView.setOnRefreshListener(new OnRefreshListener2<GridView>() {
            @Override
            public void onPullDownToRefresh(final PullToRefreshBase<GridView> refreshView) {
                // The 600 ms delay runs on the Handler of the thread creating it (the UI thread
                // here), so the load starts there.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        pageNumber = 1;
                        if(!"".equals(ChatApplication.getUserBInfoShared().getString("userId", ""))) {
                            getCollectSpot(true);
                        }
                        
                    }
                }, 600);
            }
            @Override
            public void onPullUpToRefresh(PullToRefreshBase<GridView> refreshView) {
                // lastPage true means no further pages exist, so the spinner is ended at once
                // without a request.
                if(lastPage) {
                    mPullRefreshGridView.onRefreshComplete();
                } else {
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            // Passing false appends to spots without clearing; the request uses
                            // pageNumber, which the previous successful page already advanced.
                            getCollectSpot(false);
                        }
                    }, 600);
                }
            }

        });
        
        // Created before the first load so addAll has a list. The adapter is built over this same
        // list, so clearing it and notifying updates the grid.
        spots = new ArrayList<ShopListItem>();
        
        /** 景区点击跳转景区详情 */
        mPullRefreshGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent inte = new Intent(getActivity(), ScenicspotActivity.class);
                // position is used directly as an index into spots, the list the adapter was built
                // over.
                inte.putExtra("scenicId", spots.get(position).getScenicId());
                inte.putExtra("bId", spots.get(position).getbId());
                inte.putExtra("sourceType", "1");
                startActivity(inte);
            }
        });
        
        // The first load runs only when a userId is stored; otherwise the empty view stays.
        if(!"".equals(shared.getString("userId", ""))) {
            getCollectSpot(true);
        }
        
    }
    
    /**获取景点收藏列表数据**/
    private void getCollectSpot(final boolean onRefresh) {
        // When the connectivity check fails, the cached copy of page 1 is shown for page 1 instead
        // of making a request.
        if(NetworkUtil.isPingInternet()) {
            
            // A new client per call, with a 20000 ms timeout set before the post.
            final AsyncHttpClient getCollectSpot = new AsyncHttpClient();
            // Base parameters from ParamsUtil, extended with the user's credentials, the page
            // number and the scenic-spot favourite type.
            RequestParams params = ParamsUtil.getParams();
            params.put("userId", shared.getString("userId", ""));
            params.put("token", shared.getString("token", ""));
            params.put("pageNumber", pageNumber);
            params.put("type", HttpUrl.FAVOER_TYPE_SCENICSPOT);
            getCollectSpot.setTimeout(20000);
            getCollectSpot.post(HttpUrl.P_FAVOR_LIST_V2, params, new AsyncHttpResponseHandler() {
                @Override
                public void onSuccess(int arg0, Header[] arg1, byte[] arg2) {
                    String res = new String(arg2);
                    Editor edit = shared.edit();
                    // Each successful response for page 1 overwrites this cache under the key
                    // userId + "Spot". The offline branch replays it for page 1 only.
                    if(pageNumber == 1) {
                        // The write happens before parsing and before the flag and isAdded checks,
                        // so any page-1 body is cached, whatever its flag.
                        edit.putString(shared.getString("userId", "") + "Spot", res);
                        edit.commit();
                    }
                    try {
                        JSONObject result = new JSONObject(res);
                        // The user may have left before the answer; a detached fragment cannot show it.
                        if(!isAdded()) {
                            return;
                        }
                        // flag 1 means success. Any other value is handed to
                        // LoginUtil.valiIntfPermission, per the login-state comment below.
                        if(result.getInt("flag") == 1) {
                            lastPage = result.getJSONObject("datas").getBoolean("lastPage");
                            // A refresh clears the list in place rather than replacing it, because
                            // the adapter holds this reference.
                            if(onRefresh) {
                                if(spots != null) {  
                                    spots.clear();
                                }
                            }
                            Gson gson = new Gson();
                            // getString on datas yields the list's JSON text, which Gson turns
                            // into ShopListItem objects.
                            List<ShopListItem> city = 
                                    gson.fromJson(result.getJSONObject("datas").getString("list"), 
                                            new TypeToken<List<ShopListItem>>() {}.getType());
                            // Example: a pull-up for page 3 that returns [] only stops the
                            // spinner; pageNumber stays 3 and the shown items remain. An empty
                            // page 1 goes on to the else branch and ends in the empty view.
                            if(city == null || (city.size() <= 0 && pageNumber > 1)) {
                                mPullRefreshGridView.onRefreshComplete();
                            } else {
                                spots.addAll(city);
                                if(city != null) {
                                    // After addAll, spots can be empty only when page 1 came back
                                    // with no items.
                                    if(spots == null || spots.size() <= 0) {
                                        mPullRefreshGridView.setVisibility(View.GONE);
                                        collect_spot_empty.setVisibility(View.VISIBLE);
                                    } else {
                                        // Page 1 binds a new adapter to spots; later pages only
                                        // notify, since their items were appended to the same
                                        // list.
                                        if(pageNumber == 1) {
                                            adapter = new CollectSpotAdapter(getActivity(), spots, true);
                                            mGridView.setAdapter(adapter);
                                        } else {
                                            adapter.notifyDataSetChanged();
                                        }
                                        mPullRefreshGridView.onRefreshComplete();
                                        mPullRefreshGridView.setVisibility(View.VISIBLE);
                                        // Advanced only after a non-empty page. Example: page 1
                                        // loads, so pageNumber becomes 2 and the next pull-up
                                        // requests page 2.
                                        pageNumber += 1;
                                        collect_spot_empty.setVisibility(View.GONE);
                                        // On the last page only pull-down stays enabled; otherwise
                                        // BOTH enables pull-up paging as well.
                                        if(lastPage) {
                                            mPullRefreshGridView.setPullToRefreshEnabled(true, Mode.PULL_FROM_START);
                                        } else {
                                            mPullRefreshGridView.setPullToRefreshEnabled(true, Mode.BOTH);
                                        }
                                    }
                                } else {
                                    mPullRefreshGridView.setVisibility(View.GONE);
                                    collect_spot_empty.setVisibility(View.VISIBLE);
                                }
                            }
                        } else {// 登录状态验证
                            // The spinner is stopped before the response is passed on for the
                            // login check.
                            mPullRefreshGridView.onRefreshComplete();
                            LoginUtil.valiIntfPermission(getActivity(), result);
                        }
                    } catch (JSONException e) {
                        // A malformed body only logs and hides the loading dialog; the views stay
                        // as they were.
                        e.printStackTrace();
                        DiversityProgressDialog.hideDialogForLoading();
                    }
                }
                @Override
                public void onFailure(int arg0, Header[] arg1, byte[] arg2,
                        Throwable arg3) {
                    // Any request failure shows the empty view, even over pages already shown. The
                    // toast is shown only while attached, because getResources needs an attached
                    // fragment.
                    DiversityProgressDialog.hideDialogForLoading();
                    mPullRefreshGridView.setVisibility(View.GONE);
                    collect_spot_empty.setVisibility(View.VISIBLE);
                    if(isAdded()) {
                        ToastUtils.showToast(getActivity(), getResources().getString(R.string.time_out));
                    }
                }
            });
        } else {
            // Offline path: the dialog and the spinner are stopped first, for both page 1 and
            // later pages.
            DiversityProgressDialog.hideDialogForLoading();
            mPullRefreshGridView.onRefreshComplete();
            // The cache holds page 1 only, so a later page has nothing to add offline and the
            // shown cells stay.
            if(pageNumber != 1) {
                ToastUtils.showToast(getActivity(), getResources().getString(R.string.network_connect_error));
                return;
            }
            // The empty view is shown first; it is replaced below only if the cache yields items.
            mPullRefreshGridView.setVisibility(View.GONE);
            collect_spot_empty.setVisibility(View.VISIBLE);
            ToastUtils.showToast(getActivity(), getResources().getString(R.string.network_connect_error));
            // With nothing cached, the empty default makes new JSONObject throw a JSONException.
            // That is caught below, so the empty view stays.
            String res = shared.getString(shared.getString("userId", "") + "Spot", "");
            try {
                JSONObject result = new JSONObject(res);
                if(result.getInt("flag") == 1) {
                    // Replaying the cache follows the online steps. lastPage comes from the cached
                    // body, and pageNumber becomes 2 once items are shown.
                    lastPage = result.getJSONObject("datas").getBoolean("lastPage");
                    if(onRefresh) {
                        if(spots != null) {  
                            spots.clear();
                        }
                    }
                    Gson gson = new Gson();
                    List<ShopListItem> city = gson.fromJson(result.getJSONObject("datas").getString("list"), new TypeToken<List<ShopListItem>>() {}.getType());
                    if(city == null || (city.size() <= 0 && pageNumber > 1)) {
                        mPullRefreshGridView.onRefreshComplete();
                    } else {
                        spots.addAll(city);
                        if(city != null) {
                            if(spots == null || spots.size() <= 0) {
                                mPullRefreshGridView.setVisibility(View.GONE);
                                collect_spot_empty.setVisibility(View.VISIBLE);
                            } else {
                                if(pageNumber == 1) {
                                    adapter = new CollectSpotAdapter(getActivity(), spots,true);
                                    mGridView.setAdapter(adapter);
                                    
                                } else {
                                    adapter.notifyDataSetChanged();
                                }
                                mPullRefreshGridView.onRefreshComplete();
                                mPullRefreshGridView.setVisibility(View.VISIBLE);
                                pageNumber += 1;
                                collect_spot_empty.setVisibility(View.GONE);
                                if(lastPage) {
                                    mPullRefreshGridView.setPullToRefreshEnabled(true, Mode.PULL_FROM_START);
                                } else {
                                    mPullRefreshGridView.setPullToRefreshEnabled(true, Mode.BOTH);
                                }
                            }
                        } else {
                            mPullRefreshGridView.setVisibility(View.GONE);
                            collect_spot_empty.setVisibility(View.VISIBLE);
                        }
                    }
                } else {// 登录状态验证
                    // A cached non-success body gets the same login-state check as a live one.
                    LoginUtil.valiIntfPermission(getActivity(), result);
                }
            } catch (JSONException e) {
                e.printStackTrace();
                DiversityProgressDialog.hideDialogForLoading();
            }
        }
    }
    
    /**
     * Hosts may call this before onCreateView; the null check on mPullRefreshGridView skips work
     * until the views exist.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if(isVisibleToUser && mPullRefreshGridView != null) {
            
            // No token is treated as signed out: the grid is hidden, the shared list is cleared
            // and the adapter notified, so stale favourites are not shown.
            if(TextUtils.isEmpty(shared.getString("token", ""))) {
                mPullRefreshGridView.setVisibility(View.GONE);
                collect_spot_empty.setVisibility(View.VISIBLE);
                if(spots != null) {
                    spots.clear();
                    if(adapter != null) {
                        adapter.notifyDataSetChanged();
                    }
                }
            } else {
                // Reloads only when the list is empty, so returning to a tab that already has
                // items does not refetch.
                if(spots == null || spots.size() <= 0) {  
                    pageNumber = 1;
                    if(!"".equals(shared.getString("userId", ""))) {
                        getCollectSpot(true);
                    }
                }
            }
        }
    }
}
