/*
 * Shows a paged, pull-to-refresh list of headlines fetched from the server, either recommended
 * ones or ones filtered by city, scenic spot or region names. The host should call
 * setRecommendParams before onActivityCreated, because that callback picks the empty-state layout
 * and sends the first request with the stored parameters. Each request goes through
 * getRecommendShopList, which posts the current pageNumber and, on success, parses the items with
 * Gson into the shared headLiens list. It then advances pageNumber and switches between the list,
 * the empty layout and the network-error layout. onRefresh restarts from page 1 and onLoadMore
 * asks for the next page.
 */
package com.yq.yqc.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.yq.common.ParamsUtil;
import com.yq.yqc.R;
import com.yq.yqc.activity.CityListActivity;
import com.yq.yqc.activity.NoticeActivity;
import com.yq.yqc.adapter.TuiJianHeadlinesAdapter;
import com.yq.yqc.bean.TuiJianBean_N;
import com.yq.yqc.net.HttpUrl;
import com.yq.yqc.utils.NetworkUtil;
import com.yq.yqc.utils.ToastUtils;
import com.yq.yqc.utils.login.LoginUtil;
import com.yq.yqc.view.xlistview.XListView;
import com.yq.yqc.widget.DiversityProgressDialog;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 更多推荐(商圈或者城市)
 */
public class FragmentMoreHeadlines extends Fragment implements XListView.IXListViewListener {
    /**
     * Pull-down refresh and pull-up load-more both report back through onRefresh and onLoadMore,
     * since this fragment is its listener.
     */
    private XListView headlines_more;
    private LinearLayout viewlist_empty, viewlist_empty_tj, emptyLayout, netwoek_error_lay;
    private TuiJianHeadlinesAdapter headlinesAdapter;
    LinearLayout check_city;
    private Context ctx = getActivity();
    /**
     * Number of the next page to request; it starts at 1 and only moves forward after a response
     * that carries items.
     */
    private int pageNumber = 1;
    private int pageSize = 20;
    RelativeLayout city_top;
    /**
     * Accumulated items from every loaded page; the adapter and the item click handler both index
     * into this list.
     */
    private List<TuiJianBean_N.Headliens> headLiens = null;
    /**
     * Controls the loading dialog: it is shown only while this is true and the request is a
     * refresh, and it is cleared after the first non-empty page.
     */
    private boolean isFirstLoad = true;
    /**
     * Applied to the list on every request, so the value given to setRecommendParams overrides the
     * true set in onCreateView.
     */
    private boolean pullRefreshEnable = true;
    /**
     * Refresh flag for the first request only: when true, the first response replaces the list
     * instead of appending to it.
     */
    private boolean onRefresh = false;
    private boolean isRecommend = true;
    private String type = "";
    private String cityId = "";
    private String scenicId = "";
    private String Province = "";
    private String City = "";
    private String County = "";
    View view = null;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflated without a parent, so the fragment container does not apply its layout params to
        // the root view.
        view = inflater.inflate(R.layout.activity_more_city, null);
        city_top = ((RelativeLayout) view.findViewById(R.id.city_top));
        city_top.setVisibility(View.GONE);
        check_city = (LinearLayout) view
                .findViewById(R.id.check_city);
        headlines_more = (XListView) view.findViewById(R.id.headlines_more);
        headlines_more.setPullLoadEnable(true);
        headlines_more.setPullRefreshEnable(true);
        headlines_more.setXListViewListener(this);
        headlines_more.setDivider(getResources().getDrawable(R.drawable.tuijian_divider_e8));
        headlines_more.setDividerHeight((int) getResources().getDimension(R.dimen.dimen_1px));
        headLiens = new ArrayList<TuiJianBean_N.Headliens>();
        headlinesAdapter = new TuiJianHeadlinesAdapter(
                getActivity(), headLiens);
        headlines_more.setAdapter(headlinesAdapter);
        viewlist_empty_tj = (LinearLayout) view
                .findViewById(R.id.viewlist_empty_tj);
        viewlist_empty = (LinearLayout) view
                .findViewById(R.id.viewlist_empty);
        netwoek_error_lay = (LinearLayout) view
                .findViewById(R.id.netwoek_error_lay);
        headlines_more.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // position 0 is the list header; positions past the data are the footer
                if (position < 1 || position > headLiens.size()) {
                    return;
                }
                // Opens the detail screen with the tapped headline passed as a Serializable extra
                // under "headline", plus sourceType "1".
                Intent intent = new Intent(getActivity(), NoticeActivity.class);
                Bundle bundle = new Bundle();
                Serializable msg = (Serializable) headLiens.get(position - 1);
                bundle.putSerializable("headline", msg);
                intent.putExtras(bundle);
                intent.putExtra("sourceType", "1");
                startActivity(intent);
            }
        });
        headLiens = new ArrayList<TuiJianBean_N.Headliens>();
        check_city
                .setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The city picker is started for a result with request code 0 and is told
                        // through the "tag" extra that the caller is the headline list.
                        Intent intent = new Intent(getActivity(),
                                CityListActivity.class);
                        intent.putExtra("tag", "headline");
                        startActivityForResult(intent, 0);
                    }
                });
        // The network-error layout doubles as a retry button and reloads from page 1.
        netwoek_error_lay
                .setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        onRefresh();
                    }
                });
        return view;
    }

    /**
     * The isFirstLoad argument sets both the refresh flag and the first-load flag. With true, the
     * next request starts again at page 1, clears the old items and shows the loading dialog; with
     * false, pageNumber is kept.
     */
    public void setRecommendParams(boolean pullRefreshEnable, boolean isFirstLoad,
                                   boolean isRecommend, String type, String cityId, String scenicId, String Province, String City, String County) {
        this.pullRefreshEnable = pullRefreshEnable;
        this.onRefresh = isFirstLoad;
        this.isRecommend = isRecommend;
        this.type = type;
        this.cityId = cityId;
        this.scenicId = scenicId;
        this.Province = Province;
        this.City = City;
        this.County = County;
        if (isFirstLoad) {
            this.isFirstLoad = true;
            pageNumber = 1;
        } else {
            this.isFirstLoad = false;
        }
    }

    /**
     * Runs after onCreateView, so the views exist; emptyLayout must be chosen here, before any
     * request, because every response handler shows or hides it.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        if (isRecommend) {
            emptyLayout = viewlist_empty_tj;
        } else {
            emptyLayout = viewlist_empty;
        }
        getRecommendShopList(onRefresh, isRecommend, type,
                cityId, scenicId, Province, City, County);
    }

    /**
     * Only onRefresh and cityId are captured by the response handler; the other arguments are read
     * only while the request is being built. The page number comes from the field, not from an
     * argument.
     */
    public void getRecommendShopList(final boolean onRefresh,
                                     boolean isRecommend, String type, final String cityId, String scenicId, String Province, String City, String County) {
        headlines_more.setPullRefreshEnable(pullRefreshEnable);
        // The change-city control is shown only for the non-recommended list with no scenic spot,
        // that is, a list filtered by city.
        if (!isRecommend && TextUtils.isEmpty(scenicId)) {//热门需要显示更改城市的
            check_city.setVisibility(View.VISIBLE);
        } else {
            check_city.setVisibility(View.GONE);
        }
        if (onRefresh) {
            headlines_more.setPullLoadEnable(true);
        }
        // With no connection, nothing is sent: the list and empty layouts are hidden and the retry
        // layout is shown instead.
        if (NetworkUtil.isPingInternet()) {
            netwoek_error_lay.setVisibility(View.GONE);
            if (isFirstLoad && onRefresh) {
                DiversityProgressDialog.showDialogForLoading(getActivity(),
                        "数据加载中...", true);
            }
            AsyncHttpClient getRecommendShopList_httpc = new AsyncHttpClient();
            RequestParams params = ParamsUtil.getParams();
            // The recommended flag is sent as "1", or as an empty value when false.
            params.put("isRecommend", isRecommend ? "1" : "");
            params.put("pageNumber", pageNumber);
            // An empty id, the text "null" or "0" are all sent as an empty city, so the server
            // receives no city filter.
            if (!TextUtils.isEmpty(cityId) && !TextUtils.equals(cityId, "null")
                    && !TextUtils.equals(cityId, "0")) {
                params.put("city", cityId);
            } else {
                params.put("city", "");
            }
            params.put("isMain", "2");
            params.put("scenicId", scenicId);
            params.put("provinceName", Province);
            params.put("cityName", City);
            params.put("countyName", County);
            // Twenty-second timeout; a timeout arrives in onFailure and shows the time-out toast.
            getRecommendShopList_httpc.setTimeout(20000);
            getRecommendShopList_httpc.post(HttpUrl.P_NOT_GET_CHEADLINES_LIST, params,
                    new AsyncHttpResponseHandler() {

                        @Override
                        public void onSuccess(int arg0, Header[] arg1, byte[] arg2) {
                            DiversityProgressDialog.hideDialogForLoading();
                            // The user may have left before the answer; a detached fragment cannot show it.
                            if (!isAdded()) {
                                return;
                            }
                            JSONObject result;
                            try {
                                result = new JSONObject(new String(arg2));
                                int flag = result.getInt("flag");
                                if (flag == 1) {
                                    // Only a refresh clears the old items; load-more appends, so
                                    // the adapter positions stay continuous across pages.
                                    if (onRefresh && headLiens != null) {
                                        headLiens.clear();
                                    }
                                    JSONObject datas = result.getJSONObject("datas");
                                    JSONObject cHeadlinesList = datas.getJSONObject("cHeadlinesList");
                                    Gson gson = new Gson();
                                    List<TuiJianBean_N.Headliens> shopListItem = gson
                                            .fromJson(
                                                    cHeadlinesList
                                                            .getString("list"),
                                                    new TypeToken<List<TuiJianBean_N.Headliens>>() {
                                                    }.getType());

                                    if (shopListItem != null
                                            && shopListItem.size() > 0) {
                                        headLiens.addAll(shopListItem);
                                        if (headLiens != null
                                                && headLiens.size() > 0) {
                                            // On page 1 a new adapter is built over headLiens, so
                                            // the adapter and the click handler share the same
                                            // list; later pages only notify, because the items
                                            // were appended to that same list.
                                            if (pageNumber == 1) {
                                                headlinesAdapter = new TuiJianHeadlinesAdapter(getActivity(), headLiens);
                                                headlines_more
                                                        .setAdapter(headlinesAdapter);
                                            } else {
                                                headlinesAdapter
                                                        .notifyDataSetChanged();
                                            }
                                            headlines_more.setVisibility(View.VISIBLE);
                                            emptyLayout.setVisibility(View.GONE);
                                            // Example: page 1 returns 20 items, pageNumber becomes
                                            // 2, and the next onLoadMore requests page 2.
                                            pageNumber++;
                                            isFirstLoad = false;
                                            emptyLayout
                                                    .setVisibility(View.GONE);
                                            // headLiens.size() is the total across all pages,
                                            // compared with the server page size. Example:
                                            // pageSize 20 and a first page of 12 items gives 12 <
                                            // 20, so load-more is turned off. From page 2 on, the
                                            // total is at least 20, so only lastPage can stop
                                            // paging.
                                            if (headLiens.size() < cHeadlinesList.getInt("pageSize") || cHeadlinesList.getBoolean("lastPage")) {
                                                headlines_more
                                                        .setPullLoadEnable(false);
                                            }
                                        } else {
                                            if (headLiens != null
                                                    && headLiens.size() > 0) {
                                                headlines_more.setFooterHint("加载更多", true);
                                            } else {
                                                headlines_more.setVisibility(View.GONE);
                                                emptyLayout.setVisibility(View.VISIBLE);
                                            }
                                        }
                                        onLoad();

                                    } else {
                                        // An empty page stops both indicators. On page 1 it means
                                        // no results at all, so the empty layout is shown; on
                                        // later pages only the footer changes to the end-of-list
                                        // hint.
                                        onLoad();
                                        if (pageNumber == 1) {
                                            headlines_more.setPullLoadEnable(false);
                                            headlines_more.setVisibility(View.GONE);
                                            emptyLayout.setVisibility(View.VISIBLE);
                                        } else {
                                            headlines_more.setFooterHint("到底啦", false);
                                        }
                                    }

                                } else {
                                    // Any flag other than 1 is handed to the login utility with
                                    // the full response, and no list or layout state changes here.
                                    LoginUtil.valiIntfPermission(getActivity(), result);
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                                DiversityProgressDialog.hideDialogForLoading();
                                headlines_more.setVisibility(View.GONE);
                                emptyLayout.setVisibility(View.VISIBLE);
                                netwoek_error_lay.setVisibility(View.GONE);
                            }

                        }

                        @Override
                        public void onFailure(int arg0, Header[] arg1,
                                              byte[] arg2, Throwable arg3) {
                            // The views are updated even after the fragment is detached, but the
                            // toast needs getResources, which requires an attached fragment, hence
                            // the isAdded check.
                            DiversityProgressDialog.hideDialogForLoading();
                            check_city.setVisibility(View.GONE);
                            headlines_more.setVisibility(View.GONE);
                            emptyLayout.setVisibility(View.VISIBLE);
                            netwoek_error_lay.setVisibility(View.GONE);
                            if (isAdded()) {
                                ToastUtils.showToast(getActivity(),
                                        getResources().getString(R.string.time_out));
                            }

                        }

                    });
        } else {
            DiversityProgressDialog.hideDialogForLoading();
            check_city.setVisibility(View.GONE);
            headlines_more.setVisibility(View.GONE);
            emptyLayout.setVisibility(View.GONE);
            netwoek_error_lay.setVisibility(View.VISIBLE);
            // Also called for a pull-to-refresh or load-more attempt while offline, so the toast
            // repeats on each try.
            ToastUtils.showToast(getActivity(),
                    getResources().getString(R.string.network_connect_error));
        }

    }

    @Override
    public void onRefresh() { //加载第一页
        // The page is reset before the request so the response is treated as page 1: a new adapter
        // is built and the old items are cleared.
        pageNumber = 1;
        headlines_more.setPullLoadEnable(true);
        headlines_more.setFooterHint("加载更多", true);
        getRecommendShopList(true, isRecommend,
                type, cityId, scenicId, Province, City, County);
    }

    @Override
    public void onLoadMore() {
        // Uses the current pageNumber without resetting it and passes false, so the new items are
        // appended to the ones already shown.
        getRecommendShopList(false, isRecommend,
                type, cityId, scenicId, Province, City, County);
    }

    /**
     * Ends both the refresh and load-more animations together, since a single handler serves both
     * gestures; the refresh time shown is always the fixed "just now" text.
     */
    public void onLoad() {
        headlines_more.stopLoadMore();
        headlines_more.stopRefresh();
        headlines_more.setRefreshTime("刚刚");
    }

}
