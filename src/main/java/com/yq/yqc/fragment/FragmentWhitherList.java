/*
 * Lists scenic areas for one category and city, with parameters read from the fragment arguments
 * in onCreate. getDatas posts a paged request, stores the raw first-page response in user
 * preferences under "cityId_typeId", and replays that copy when offline and nothing is shown yet.
 * Loading is lazy: onCreateView sets isPrepared and calls lazyInitData after 600 ms, which starts
 * a refresh only when the page is visible and isFirst is still true. loadFinish works as an
 * in-flight flag: the online path clears it, onLoadFinish sets it, and onRefresh and onLoadMore do
 * nothing while it is false. The list is also exposed through getScrollableView for an enclosing
 * scrollable layout.
 */
package com.yq.yqc.fragment;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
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
import com.yq.yqc.adapter.TuiJianWhitherScenicAreaAdapter;
import com.yq.yqc.bean.TuiJianWhitherBean;
import com.yq.yqc.net.HttpUrl;
import com.yq.yqc.utils.NetworkUtil;
import com.yq.yqc.utils.ToastUtils;
import com.yq.yqc.view.xlistview.XListView;
import com.yq.yqc.widget.scrollablelayout.libs.ScrollableHelper;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 去哪列表展示fragment
 */
public class FragmentWhitherList extends BaseFragment implements XListView.IXListViewListener, ScrollableHelper.ScrollableContainer {
    View layout;
    LinearLayout data_error_ll = null;
    XListView mList = null;
    /**
     * Backing list of the adapter; saved under "mines" in onSaveState and replaced in
     * onRestoreState.
     */
    List<TuiJianWhitherBean.WhitherScenicArea> list = null;
    /**
     * Next page to request; reset to 1 by onRefresh and advanced after each non-empty page.
     */
    int pageNumber = 1;

    String tagName = "";
    // 类型的id
    String scenicTypeId = "";
    /**
     * Sent as cityId, passed to the adapter and used as the first half of the offline cache key.
     */
    String cityId = "";
    String cityName = "";
    String coordX = "";
    String coordY = "";
    String province = "";
    String city = "";
    String county = "";
    // 当前城市
    boolean isCurrentCity;
    /** 视图是否已初始化 */
    boolean isPrepared = false;
    /** 有没有刷新过数据  当动态更新数据时 如果为first则刷新数据 否则为显示缓存数据*/
    boolean isFirst = true;
    /**
     * Starts true, so onLoadMore does nothing until a page has set it from the server.
     */
    boolean lastPage = true;
    /**
     * True while no request is in flight.
     */
    boolean loadFinish = true;
    /**
     * Page size reported by the server, compared against the list sizes after each page.
     */
    int pageSize = 0;
    /**
     * Rebuilt on every first page.
     */
    private TuiJianWhitherScenicAreaAdapter mWhitherAdapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getString yields null for keys that are absent, and getBoolean yields false.
        Bundle arguments = getArguments();
        tagName = arguments.getString("typeName");
        scenicTypeId = arguments.getString("typeId");
        cityId = arguments.getString("cityId");
        cityName = arguments.getString("cityName");
        coordX = arguments.getString("coordX");
        coordY = arguments.getString("coordY");
        province = arguments.getString("province");
        city = arguments.getString("city");
        county = arguments.getString("county");
        isCurrentCity = arguments.getBoolean("isCurrentCity");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        layout = inflater.inflate(R.layout.fragment_whither_list, null);
        data_error_ll = (LinearLayout) layout.findViewById(R.id.data_error_ll);
        mList = (XListView)layout.findViewById(R.id.mList);
        // Both gestures start disabled; lazyInitData and the load results turn them on.
        mList.setPullRefreshEnable(false);
        mList.setPullLoadEnable(false);
        mList.setXListViewListener(this);

        list = new ArrayList<TuiJianWhitherBean.WhitherScenicArea>();
        mWhitherAdapter = new TuiJianWhitherScenicAreaAdapter(list, ChatApplication.getContext(), isCurrentCity, cityId);
        mList.setAdapter(mWhitherAdapter);

        // Set before the delayed lazyInitData, so that call passes its isPrepared check 600 ms
        // later.
        isPrepared = true;
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                lazyInitData();
            }
        }, 600);

        // 点击刷新
        data_error_ll.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                // Tapping the error view retries from page one.
                onRefresh();
            }
        });
        mList.setOnScrollListener(new AbsListView.OnScrollListener() {
            private int lastItemIndex;

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // Loads more when scrolling stops and lastItemIndex equals the adapter count.
                if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE && lastItemIndex == mWhitherAdapter.getCount()) {
                    mList.startLoadMore();
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // This is the last visible position minus one: first 5 with 7 visible gives 10,
                // which matches an adapter holding 10 items.
                this.lastItemIndex = firstVisibleItem + visibleItemCount - 1 -1;
            }
        });
        return layout;
    }


    /**
     * The parameters shadow the fields of the same names; the final scenicTypeId and cityId are
     * the ones the callback uses for the cache key. pageNumber is the field and is read both at
     * send time and in the response.
     */
    public void getDatas(final String scenicTypeId, final String cityId, String coordX, String coordY, String province, String city,
                         String county, boolean isCurrentCity) {
        if (NetworkUtil.isPingInternet()) {
            // Cleared only on the online path; the offline path leaves it true.
            loadFinish = false;

            AsyncHttpClient getWhither = new AsyncHttpClient();
            RequestParams params = ParamsUtil.getParams();
            params.put("scenicTypeId", scenicTypeId);
            params.put("pageNumber", pageNumber);
            params.put("coordX", coordX);
            params.put("coordY", coordY);
            params.put("provinceName", province);
            params.put("cityName", city);
            params.put("countyName", county);
            params.put("cityId", cityId);
            // Only the current city asks the server to order results by distance.
            if (isCurrentCity)
                params.put("orderBy", "distance");

            getWhither.post(HttpUrl.GET_DESTINATION_LIST, params, new AsyncHttpResponseHandler() {

                @Override
                public void onSuccess(int statusCode, Header[] headers,
                                      byte[] responseBody) {
                    String result = new String(responseBody);
                    // 缓存结果，无网络时使用
                    SharedPreferences shared = ChatApplication.getUserBInfoShared();
                    SharedPreferences.Editor editor = shared.edit();
                    // The raw body is cached under cityId + "_" + typeId, for example "12_3",
                    // before it is parsed. Only the first page is cached, so the offline fallback
                    // always starts from page one.
                    if (pageNumber == 1) {
                        editor.putString(cityId + "_" + scenicTypeId, result);
                        editor.commit();
                    }

                    try {
                        JSONObject jo = new JSONObject(result);
                        // Any other flag, or a missing flag, skips parsing and only finishes the
                        // load below.
                        if (jo.has("flag") && jo.getInt("flag") == 1) {
                            if (pageNumber == 1)
                                list.clear();
                            JSONObject jData = jo.getJSONObject("datas");
                            pageSize = jData.getInt("pageSize");

                            lastPage = jData.getBoolean("lastPage");
                            JSONArray ja = jData.getJSONArray("list");
                            Gson g = new Gson();
                            List<TuiJianWhitherBean.WhitherScenicArea> listTemp = g
                                    .fromJson(
                                            ja.toString(),
                                            new TypeToken<List<TuiJianWhitherBean.WhitherScenicArea>>() {
                                            }.getType());
                            // A non-empty page is appended; on page one the list was cleared
                            // first.
                            if (listTemp != null && listTemp.size() > 0) {
                                list.addAll(listTemp);

                                if (listTemp.size() < pageSize
                                        || list.size() < pageSize) {
                                    mList.setPullLoadEnable(false);
                                }
                                if (pageNumber == 1) {
                                    mWhitherAdapter = new TuiJianWhitherScenicAreaAdapter(list, ChatApplication.getContext(), isCurrentCity, cityId);
                                    mList.setAdapter(mWhitherAdapter);
                                } else {
                                    mWhitherAdapter.notifyDataSetChanged();
                                }
                                // Once data has arrived, lazyInitData stops auto-refreshing and
                                // only rebinds the held list.
                                isFirst = false;

                                pageNumber += 1;
                                // Fewer than four items in total forces lastPage: 3 items with a
                                // server lastPage of false still switch load-more off.
                                if (list.size() < 4) {
                                    lastPage = true;
                                }
                                // This call comes after the pageSize check above, so the footer
                                // ends up following lastPage.
                                mList.setPullLoadEnable(!lastPage);
                                mList.setVisibility(View.VISIBLE);
                                data_error_ll.setVisibility(View.GONE);
                            } else {
                                mList.setPullLoadEnable(false);
                                mWhitherAdapter.notifyDataSetChanged();
                            }
                        }
                        // Runs for every flag value, so the spinners stop and loadFinish returns
                        // to true.
                        onLoadFinish();
                    } catch (JSONException e) {
                        onLoadFinish();
                    }

                }

                @Override
                public void onFailure(int statusCode, Header[] headers,
                                      byte[] responseBody, Throwable error) {
                    onLoadFinish();
                }
            });
        } else {
            // The cached copy is used only when the list is empty; a missing entry falls back to
            // an empty string.
            if (list == null || list.size() < 1) {
                SharedPreferences shared = ChatApplication.getUserBInfoShared();
                String result = shared.getString(cityId + "_" + scenicTypeId, "");

                try {
                    JSONObject jo = new JSONObject(result);
                    if (jo.has("flag") && jo.getInt("flag") == 1) {
                        // The cached body goes through the same parsing and paging steps as a live
                        // first page.
                        if (pageNumber == 1)
                            list.clear();
                        JSONObject jData = jo.getJSONObject("datas");
                        pageSize = jData.getInt("pageSize");

                        lastPage = jData.getBoolean("lastPage");
                        JSONArray ja = jData.getJSONArray("list");
                        Gson g = new Gson();
                        List<TuiJianWhitherBean.WhitherScenicArea> listTemp = g
                                .fromJson(
                                        ja.toString(),
                                        new TypeToken<List<TuiJianWhitherBean.WhitherScenicArea>>() {
                                        }.getType());
                        if (listTemp != null && listTemp.size() > 0) {
                            list.addAll(listTemp);

                            if (listTemp.size() < pageSize || list.size() < pageSize) {
                                mList.setPullLoadEnable(false);
                            }
                            if (pageNumber == 1) {
                                mWhitherAdapter = new TuiJianWhitherScenicAreaAdapter(list, ChatApplication.getContext(), isCurrentCity, cityId);
                                mList.setAdapter(mWhitherAdapter);
                            } else {
                                mWhitherAdapter.notifyDataSetChanged();
                            }
                            isFirst = false;

                            pageNumber += 1;
                            mList.setPullLoadEnable(!lastPage);
                            // Returning skips the error toast, the empty view and the delayed
                            // finish below, so the load is finished here.
                            onLoadFinish();
                            return;
                        } else {
                            mList.setPullLoadEnable(false);
                        }
                    }
                } catch (JSONException e) {
                    // A cached body that fails to parse just finishes the load.
                    onLoadFinish();
                }
            }
            // With no live or cached items, the list is replaced by the tap-to-retry error view.
            if (list == null || list.size() < 1) {
                mList.setVisibility(View.GONE);
                data_error_ll.setVisibility(View.VISIBLE);
            }
            // Shown on every offline call that did not return early with cached data.
            ToastUtils.showToast(getActivity(), getResources()
                    .getString(R.string.network_connect_error));
        }
        // Runs 2 s after every online request, and after offline calls that did not return early.
        // It stops the spinners only when no request is in flight; an open request is finished
        // by its own response callback.
        new Handler().postDelayed(new Runnable() {

            @Override
            public void run() {
                if (loadFinish)
                    onLoadFinish();
            }
        }, 2000L);
    }



    @Override
    public View getScrollableView() {
        // Hands the list to the enclosing scrollable layout so it can decide when the header may
        // scroll.
        return mList;
    }


    @Override
    public void onRefresh() {
        // The layout is null before onCreateView; refresh also waits for any request in flight.
        if ( layout == null ) return;
        if (!loadFinish) return;

        // Waits one second; pageNumber is reset inside the runnable, just before the request.
        layout.postDelayed(new Runnable() {
            @Override
            public void run() {
                pageNumber = 1;
                getDatas(scenicTypeId, cityId, coordX, coordY, province, city, county, isCurrentCity);
            }
        }, 1000l);

    }

    @Override
    public void onLoadMore() {
        if (lastPage) return;
        if (!loadFinish) return;
        // Requests the page held in pageNumber, which the previous response advanced.
        getDatas(scenicTypeId, cityId, coordX, coordY, province, city, county, isCurrentCity);
    }

    public void onLoadFinish() {
        if (mList != null) {
            mList.stopLoadMore();
            mList.stopRefresh();
            // Pull-to-refresh is turned off after every load; after that only lazyInitData and the
            // error view's tap start a refresh.
            mList.setPullRefreshEnable(false);
            // loadFinish is reset only when the list exists.
            loadFinish = true;
        }
    }

    @Override
    public void lazyInitData() {
        // When not prepared, not visible or already loaded, it only rebinds the held list, which
        // may have been replaced by onRestoreState, and restores the footer from lastPage.
        if (!isPrepared || !isVisible || !isFirst) {
            if (list != null && mList != null) {
                mWhitherAdapter.setmWhitherScenicArea(list);
                mList.setPullLoadEnable(lastPage ? false : true);
            }
            return;
        }
        // First load: enable the pull header, then start its refresh animation.
        mList.setPullRefreshEnable(true);
        mList.autoRefresh();
    }

    @Override
    protected void onSaveState(Bundle outState) {
        super.onSaveState(outState);
        // The list is stored as a Serializable together with lastPage, so a restored fragment
        // keeps its rows and its paging end.
        outState.putSerializable("mines", (Serializable) list);
        outState.putBoolean("lastPage", lastPage);
    }

    @Override
    protected void onRestoreState(Bundle savedInstanceState) {
        super.onRestoreState(savedInstanceState);
        // This replaces the field, and the adapter keeps its old list until lazyInitData passes
        // the new one in.
        list = (List<TuiJianWhitherBean.WhitherScenicArea>) savedInstanceState
                .getSerializable("mines");
        lastPage = savedInstanceState.getBoolean("lastPage");
    }

    public XListView getmList() {
        return mList;
    }
}
