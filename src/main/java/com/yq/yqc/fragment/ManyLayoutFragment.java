/*
 * Shows a paged list of Information items for the MpTypeBean passed in under "titleBean". Pages
 * come from the server, and when the network ping fails the list falls back to a local MPService
 * cache. The first load starts from setUserVisibleHint once the page is visible, and getInfoList
 * serves every load afterwards. An empty queryTime replaces the whole list, while a timestamp
 * taken from the first or last item fetches newer ("down") rows to prepend or older ("up") rows to
 * append. Every adapter created here wraps the same infos list, and the loadFinish flag stops
 * onRefresh and onLoadMore from starting while a request is pending.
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

public class ManyLayoutFragment extends Fragment implements XListView.IXListViewListener,
        ScrollableHelper.ScrollableContainer {
    private View view = null;
    private XListView many_layout_lv;
    MorelayoutAdapter adapter = null;
    private LinearLayout data_error_ll;
    /**
     * True while no request is in flight; getInfoList clears it before posting and onLoadFinish
     * sets it back.
     */
    boolean loadFinish = true;
    /**
     * Stays true until a server response parses, and onStop sets it back, so becoming visible
     * again after a stop reloads the first page.
     */
    private boolean isFirst = true;
    private ImageView many_layout_preload_iv;
    private Context context;
    MpTypeBean bean;
    /**
     * Both adapter instances are built over this same list, so getInfoList edits it in place and
     * then notifies or rebuilds the adapter.
     */
    List<Information> infos = new ArrayList<Information>();
    private TextView updata_num;
    Animation out;
    Animation in;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Passing a null root means layout attributes on the layout's root element are not
        // applied.
        view = inflater.inflate(R.layout.fragment_manylayout, null);
        data_error_ll = (LinearLayout) view.findViewById(R.id.data_error_ll);
        many_layout_preload_iv = (ImageView) view.findViewById(R.id.many_layout_preload_iv);
        many_layout_lv = (XListView) view.findViewById(R.id.many_layout_lv);
        // Pull-to-refresh stays off here and in onLoadFinish, so onRefresh is reached through the
        // error view's click handler instead.
        many_layout_lv.setPullRefreshEnable(false);
        many_layout_lv.setPullLoadEnable(true);
        many_layout_lv.setXListViewListener(this);
        updata_num = (TextView) view.findViewById(R.id.updata_num);
        // INVISIBLE rather than GONE keeps the banner in layout with a real height, which
        // setUpdataNUM uses as its slide distance.
        updata_num.setVisibility(View.INVISIBLE);
        out = AnimationUtils.loadAnimation(ChatApplication.getInstance(), R.anim.slide_out_top);
        in = AnimationUtils.loadAnimation(ChatApplication.getInstance(), R.anim.slide_in_top);

        data_error_ll.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                onRefresh();
            }
        });

        many_layout_lv.setOnScrollListener(new AbsListView.OnScrollListener() {
            private int lastItemIndex;

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                if (adapter != null && scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
                    // Example: with 20 adapter rows, firstVisibleItem 15 and visibleItemCount 7
                    // give 15 + 7 - 2 = 20, so load-more starts when scrolling stops there.
                    if (lastItemIndex == adapter.getCount()) {
                        many_layout_lv.startLoadMore();
                    }
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem,
                                 int visibleItemCount, int totalItemCount) {
                // Subtracts two from the position just past the last visible row;
                // onScrollStateChanged compares the result with the adapter count.
                lastItemIndex = firstVisibleItem + visibleItemCount - 1 - 1;
            }
        });

        return view;
    }


    @Override
    public void onRefresh() {
        // Skipped while a request is pending; the 2000 ms delay runs before the fetch.
        if (view != null && loadFinish) {
            view.postDelayed(new Runnable() {

                @Override
                public void run() {

                    //获取列表
                    if (infos != null && infos.size() > 0) {
                        // Uses the front item's time as the boundary because "down" results are
                        // inserted at the front of infos.
                        getInfoList(infos.get(0).getUpdatetime(), "down");
                    } else {
                        getInfoList("", "down");
                    }
                }
            }, 2000);
        }

    }

    @Override
    public void onLoadMore() {

        // Does nothing on an empty list, since there is no last item to take a timestamp from.
        if (infos != null && infos.size() > 0 && loadFinish) {
            //获取列表
            getInfoList(infos.get(infos.size() - 1).getUpdatetime(), "up");
        }
    }

    private void onLoadFinish() {
        // Guards calls that arrive before onCreateView has found the list view.
        if (many_layout_lv == null)
            return;
        many_layout_lv.stopLoadMore();
        many_layout_lv.stopRefresh();
        many_layout_lv.setPullRefreshEnable(false);
        // Reopens onRefresh and onLoadMore for the next load.
        loadFinish = true;
    }

    /**
     * Shows the error view so a failed load with nothing shown can be retried.
     */
    private void showLoadError() {
        ImageViewAnimation.setHideAnimation(many_layout_preload_iv, 1200);
        many_layout_lv.setVisibility(View.GONE);
        data_error_ll.setVisibility(View.VISIBLE);
    }

    @Override
    public View getScrollableView() {
        return many_layout_lv;
    }

    //queryTime为空时加载第一页，否则以其为基准向上或向下加载
    private void getInfoList(final String queryTime, final String upOrDownFlag) {


        // The network check picks between the server request and the MPService cache.
        if (NetworkUtil.isPingInternet()) {
            loadFinish = false;
            AsyncHttpClient requestTitle = new AsyncHttpClient();
            requestTitle.setTimeout(20000);
            RequestParams params = ParamsUtil.getParams();
            // The city and id parameters both carry bean.getId().
            params.put("type", bean.getType());
            params.put("city", bean.getId());
            params.put("id", bean.getId());
            params.put("queryTime", queryTime);
            params.put("upOrDownFlag", upOrDownFlag);
            requestTitle.post(HttpUrl.P_GET_MP_LIST, params, new AsyncHttpResponseHandler() {
                @Override
                public void onSuccess(int arg0, Header[] arg1, byte[] arg2) {
                    // Decodes the body with the platform default charset.
                    String result = new String(arg2);
                    if (!TextUtils.isEmpty(result)) {
                        try {

                            MPService s = new MPService(ChatApplication.getInstance(), bean.getId());
                            JSONObject json = new JSONObject(result);
                            Gson gn = new Gson();
                            // A body without an "mpList" array throws JSONException and goes to
                            // the catch block below.
                            List<Information> ins = gn.fromJson(json.getJSONArray("mpList")
                                    .toString(), new TypeToken<List<Information>>() {
                            }.getType());

                            isFirst = false;

                            // Load-more stays on only while the server returns rows; the size
                            // check after the try block can still turn it off.
                            if (ins != null && ins.size() > 0) {
                                many_layout_lv.setPullLoadEnable(true);
                            } else {
                                many_layout_lv.setPullLoadEnable(false);
                            }

                            if (!"".equals(queryTime)) {     //增量加载
                                for (int i = 0; i < ins.size(); i++) {
                                    if ("up".equals(upOrDownFlag)) {       //加载更多
                                        infos.add(ins.get(i));
                                    } else if ("down".equals(upOrDownFlag)) {
                                        // Inserting at index i keeps server order at the front:
                                        // infos [A,B] plus ins [X,Y] gives [X,Y,A,B].
                                        infos.add(i, ins.get(i));
                                        // Only "down" rows and first-page rows are written to the
                                        // cache; "up" rows are not saved.
                                        s.save(ins.get(i));
                                    }
                                }
                                adapter.notifyDataSetChanged();
                                // The "updated N items" banner appears only for a non-empty "down"
                                // result.
                                if (ins != null && ins.size() > 0 && "down".equals(upOrDownFlag))
                                    setUpdataNUM(ins.size());

                            } else {                     //首次加载
                                // A first-page load replaces everything and builds a new adapter
                                // over infos.
                                infos.clear();
                                for (int i = 0; i < ins.size(); i++) {
                                    infos.add(ins.get(i));
                                }

                                for (int i = 0; i < ins.size(); i++) {
                                    s.save(ins.get(i));
                                }

                                adapter = new MorelayoutAdapter(
                                        ChatApplication.getInstance(), infos);
                                many_layout_lv.setAdapter(adapter);
                                many_layout_lv.stopLoadMore();
                                many_layout_lv.stopRefresh();
                            }
                            many_layout_lv.setVisibility(View.VISIBLE);
                            data_error_ll.setVisibility(View.GONE);

                            // The preload image is hidden only on a first-page load, the one that
                            // shows it.
                            if (TextUtils.isEmpty(queryTime))
                                ImageViewAnimation.setHideAnimation(many_layout_preload_iv, 1200);

                            onLoadFinish();
                        } catch (JSONException e) {
                            e.printStackTrace();
                            onLoadFinish();
                            // The error view replaces the list only when nothing is shown;
                            // otherwise the current rows stay.
                            if (infos.size() <= 0)
                                showLoadError();
                        }

                        // With fewer than 5 items in the whole list, load-more is turned off
                        // whatever this response held.
                        if (infos.size() < 5)
                            many_layout_lv.setPullLoadEnable(false);
                    } else {
                        onLoadFinish();
                    }
                }

                @Override
                public void onFailure(int arg0, Header[] arg1, byte[] arg2, Throwable arg3) {
                    onLoadFinish();
                    if (infos.size() <= 0)
                        showLoadError();
                }
            });
        } else {
            // An offline load-more with rows already shown only shows a toast and keeps the list
            // as it is.
            if ("up".equals(upOrDownFlag) && infos.size() > 0) {
                ToastUtils.showToast(getActivity(),
                        getResources().getString(R.string.network_connect_error));
                return;
            }


            MPService s = new MPService(ChatApplication.getInstance(), bean.getId());
            // Offline, the cached rows for this bean's id replace the list for both first-page and
            // "down" loads.
            List<Information> ls = s.getScrollData();
            infos.clear();
            for (int i = 0; i < ls.size(); i++) {
                infos.add(ls.get(i));
            }

            if (infos.size() > 0) {
                adapter = new MorelayoutAdapter(ChatApplication.getInstance(), infos);
                many_layout_lv.setAdapter(adapter);
                // Load-more is off for cached data, because paging needs the server.
                many_layout_lv.setPullLoadEnable(false);
                many_layout_lv.setVisibility(View.VISIBLE);
                if (TextUtils.isEmpty(queryTime))
                    ImageViewAnimation.setHideAnimation(many_layout_preload_iv, 1200);
                data_error_ll.setVisibility(View.GONE);
            } else {
                ToastUtils.showToast(getActivity(),
                        getResources().getString(R.string.network_connect_error));
                many_layout_lv.setVisibility(View.GONE);
                data_error_ll.setVisibility(View.VISIBLE);
            }

        }

        // Offline paths stop the indicators 2 seconds after the call. A pending request resets
        // loadFinish from its own callbacks.
        if (loadFinish)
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
        // Reads the bean on every call, so the fragment needs arguments holding a "titleBean".
        bean = (MpTypeBean) getArguments().get("titleBean");
        // Loads only for a visible page with a bean and no parsed response since creation or the
        // last onStop.
        if (isVisibleToUser && infos != null && bean != null && isFirst) {
            new Handler().postDelayed(new Runnable() {

                @Override
                public void run() {
                    // An empty queryTime asks for the first page.
                    getInfoList("", "down");
                }
            }, 300);
        }

    }

    @Override
    public void onStop() {
        super.onStop();
        isFirst = true;
    }

    public XListView getMany_layout_lv() {
        return many_layout_lv;
    }

    @SuppressLint("NewApi")
    public void setUpdataNUM(int i) {
        // clearAnimation cancels any view animation still attached before the property animation
        // starts.
        updata_num.clearAnimation();
        updata_num.setVisibility(View.VISIBLE);
        updata_num.setText("更新了" + i + "条数据");
        updata_num.setTranslationX(0);
        // Starting one banner height above its resting place makes it slide down into view.
        updata_num.setTranslationY(-updata_num.getHeight());
        // The banner slides in over 800 ms, stays 1000 ms, then slides back up over 600 ms.
        updata_num.animate().translationX(0).translationY(0).setDuration(800).withEndAction(new Runnable() {

            @Override
            public void run() {
                updata_num.postDelayed(new Runnable() {

                    @Override
                    public void run() {
                        //出去
                        updata_num.animate().translationX(0).translationY(-updata_num.getHeight()).setDuration(600).start();
                    }
                }, 1000);
            }
        }).start();
    }

}
