/*
 * Binds a list of linked scenic spots to rows that show a name, three counters and a favourite
 * icon, and lets the user open a spot or toggle its favourite status. getView reads each
 * LinkScenic from ls and fills a ViewHolder kept in the row's tag. It also wires two click
 * handlers, and the icon handler calls setFavoer. setFavoer posts to the server and, when the
 * response carries flag 1, updates the same bean and that row's views. canStartViewAnim and
 * isViewAnimFinish are shared by every row, so only one icon animation starts at a time across the
 * whole list.
 */
package com.yq.yqc.adapter;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.yq.chat.ChatApplication;
import com.yq.common.ParamsUtil;
import com.yq.yqc.R;
import com.yq.yqc.activity.ScenicAreaHomeActivity;
import com.yq.yqc.base.ViewAnimHolder;
import com.yq.yqc.bean.LinkDatas;
import com.yq.yqc.bean.MPHeadlinesCommentList;
import com.yq.yqc.net.HttpUrl;
import com.yq.yqc.utils.HttpClientUtil;
import com.yq.yqc.utils.NetworkUtil;
import com.yq.yqc.utils.ToastUtils;
import com.yq.yqc.utils.login.LoginUtil;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class NewZXMMDAdapter extends BaseAdapter {
    private Context context;
    private LayoutInflater mInflater;
    /**
     * Rows are read from ls.getLinkDatas().getLinkScenic() on every call, not copied, so the count
     * and contents always reflect that list as it is at the moment of the call.
     */
    MPHeadlinesCommentList ls;
    /**
     * Dismissed right after a spot is opened from a row.
     */
    PopupWindow pw;
    /**
     * Receives an empty message, with what 0, when the favourite icon is tapped while no login
     * token is stored.
     */
    Handler handler;


    /**
     * Cleared when an icon animation starts, and set back when the favourite request finishes.
     */
    boolean canStartViewAnim = true;
    /**
     * Written only by favorHandler, from the Boolean carried in its message.
     */
    boolean isViewAnimFinish = true;

    /**
     * A single animation helper serves all rows.
     */
    ViewAnimHolder viewAnimHolder = null;

    public NewZXMMDAdapter(
            Context context,
            MPHeadlinesCommentList ls,
            PopupWindow pw,
            Handler handler) {
        this.ls = ls;
        this.context = context;
        this.pw = pw;
        this.handler = handler;
        this.mInflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        viewAnimHolder = new ViewAnimHolder();
    }

    @Override
    public int getCount() {
        // The count is the size of the same list that getItem and getView index into, so positions
        // from 0 to count minus 1 are valid in all three.
        return ls.getLinkDatas().getLinkScenic().size();
    }

    @Override
    public Object getItem(int position) {
        return ls.getLinkDatas().getLinkScenic().get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        // bean and holder are final so the click listeners can capture them. The listeners are set
        // again on every bind, so a recycled row always acts on the bean it currently shows.
        final LinkDatas.LinkScenic bean = ls.getLinkDatas().getLinkScenic().get(position);
        final ViewHolder holder;
        if (convertView == null) {

            holder = new ViewHolder();

            // A new row is inflated only when the list has none to recycle, and its views are
            // looked up once and kept in the tag.
            convertView = mInflater.inflate(R.layout.mmd_item_2, null);
            holder.sc_iv = (ImageView) convertView.findViewById(R.id.sc_iv);
            holder.ju_name_tv = (TextView) convertView.findViewById(R.id.ju_name_tv);
            holder.qg_num_tv = (TextView) convertView.findViewById(R.id.qg_num);
            holder.zq_num_tv = (TextView) convertView.findViewById(R.id.zq_num_tv);
            holder.sc_num_tv = (TextView) convertView.findViewById(R.id.sc_num_tv);
            holder.ll_1 = (LinearLayout) convertView.findViewById(R.id.ll_1);
            holder.ll_2 = (LinearLayout) convertView.findViewById(R.id.ll_2);
            holder.ll_3 = (LinearLayout) convertView.findViewById(R.id.ll_3);
            holder.xx_ll = (LinearLayout) convertView.findViewById(R.id.xx_ll);
            holder.all_data_ll = (LinearLayout) convertView.findViewById(R.id.all_data_ll);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }


        holder.ju_name_tv.setText(bean.getShopName());

        // Each counter row is hidden at zero or below and capped at display. For example, 0 hides
        // the row, 99999 shows "99999" and 100000 shows "99999+". Visibility is set in every
        // branch because a recycled row may still be GONE from an earlier bean.
        if (bean.getIsBeenToNum() <= 0) {
            holder.ll_1.setVisibility(View.GONE);
        } else {
            if (bean.getIsBeenToNum() > 99999) {
                holder.ll_1.setVisibility(View.VISIBLE);
                holder.qg_num_tv.setText("99999+");
            } else {
                holder.ll_1.setVisibility(View.VISIBLE);
                holder.qg_num_tv.setText(bean.getIsBeenToNum() + "");
            }
        }

        if (bean.getIsWillGoToNum() <= 0) {
            holder.ll_2.setVisibility(View.GONE);
        } else {
            if (bean.getIsWillGoToNum() > 99999) {
                holder.ll_2.setVisibility(View.VISIBLE);
                holder.zq_num_tv.setText("99999+");
            } else {
                holder.ll_2.setVisibility(View.VISIBLE);
                holder.zq_num_tv.setText(bean.getIsWillGoToNum() + "");
            }
        }

        if (bean.getFavornum() <= 0) {
            holder.ll_3.setVisibility(View.GONE);
        } else {
            if (bean.getFavornum() > 99999) {
                holder.ll_3.setVisibility(View.VISIBLE);
                holder.sc_num_tv.setText("99999+");
            } else {
                holder.ll_3.setVisibility(View.VISIBLE);
                holder.sc_num_tv.setText(bean.getFavornum() + "");
            }
        }

        // The whole counter block is hidden only when all three counts are zero or below.
        if (bean.getIsBeenToNum() <= 0 && bean.getIsWillGoToNum() <= 0 && bean.getFavornum() <= 0) {
            holder.all_data_ll.setVisibility(View.GONE);
        } else {
            holder.all_data_ll.setVisibility(View.VISIBLE);
        }

        // Only isfavor 0 shows the unfavoured icon; any other value shows the favoured one.
        if (bean.getIsfavor() == 0) {
            holder.sc_iv.setImageResource(R.drawable.mmd_wsc);
        } else {
            holder.sc_iv.setImageResource(R.drawable.mmd_sc);
        }
        // setFavoer compares this tag by identity with its bean, so a response that arrives after
        // the row was recycled for another spot leaves the row alone.
        holder.sc_iv.setTag(bean);


        holder.xx_ll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(context, ScenicAreaHomeActivity.class);
                // The spot's scenicId is passed under the key "bId".
                intent.putExtra("bId", bean.getScenicId());
                context.startActivity(intent);
                pw.dismiss();
            }
        });

        holder.sc_iv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SharedPreferences b_shared_info = ChatApplication.getUserBInfoShared();
                String token = b_shared_info.getString("token", "");
                // With no stored token, no request is sent and the caller's handler is told
                // instead.
                if (!TextUtils.isEmpty(token)) {
                    // isfavor 1 sends the delete URL and 0 sends the set URL; any other value
                    // makes the tap do nothing. The scenicId is passed as both the bId and the
                    // scenicId arguments.
                    if (bean.getIsfavor() == 1) {
                        setFavoer(bean, holder.sc_iv, HttpUrl.P_LOGIN_DELETE_FAVORITES_2, bean.getScenicId(), bean.getScenicId(), HttpUrl.FAVOER_TYPE_SCENIC,holder);
                    } else if (bean.getIsfavor() == 0) {
                        setFavoer(bean, holder.sc_iv, HttpUrl.P_LOGIN_SET_FAVOER_2, bean.getScenicId(), bean.getScenicId(), HttpUrl.FAVOER_TYPE_SCENIC,holder);
                    }
                } else {
                    handler.sendMessage(Message.obtain());
                }
            }
        });
        return convertView;
    }

    /**
     * Sends the favourite or unfavourite request for one spot. On flag 1 it flips bean.isfavor,
     * moves Favornum by one, and redraws the icon and counters of the row captured in vh.
     */
    private void setFavoer(final LinkDatas.LinkScenic bean,
                           final View v,
                           String url,
                           String scenicId,
                           String bId,
                           int favoerType,
                           final ViewHolder vh) {
        // Without a connection, only a toast is shown: no request is sent and neither animation
        // flag changes.
        if (NetworkUtil.isPingInternet()) {
            // Only one press animation runs at a time: canStartViewAnim is cleared here and set
            // back once the request finishes, whatever its result, while isViewAnimFinish comes
            // from favorHandler.
            // The request below is sent whether or not the animation starts.
            if (canStartViewAnim && isViewAnimFinish) {
                canStartViewAnim = false;
                if (bean.getIsfavor() == 1) {
                    // The drawable passed to the animation is chosen from isfavor before the
                    // request is sent. The icon is only switched after a success response.
                    viewAnimHolder.scaleToVisible(v, 300, R.drawable.mmd_sc, favorHandler);
                } else if (bean.getIsfavor() == 0) {
                    viewAnimHolder.scaleToVisible(v, 300, R.drawable.mmd_wsc, favorHandler);
                }
            }
            SharedPreferences shared_info = ChatApplication.getUserBInfoShared();
            String userId = shared_info.getString("userId", "");
            String token = shared_info.getString("token", "");
            // The 20-second timeout is set on the client returned by HttpClientUtil before
            // posting.
            AsyncHttpClient httpc = HttpClientUtil.getAsyncHttpClient();
            RequestParams params = ParamsUtil.getParams();
            params.put("userId", userId);
            params.put("token", token);
            params.put("pFavoritesShop.bId", bId);
            params.put("pFavoritesShop.scenicId", scenicId);
            params.put("pFavoritesShop.type", favoerType);
            params.add("termcode", shared_info.getString("termcode", ""));
            httpc.setTimeout(20 * 1000);
            httpc.post(url, params, new AsyncHttpResponseHandler() {

                @Override
                public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                    try {
                        // The body must be JSON with an integer "flag". Otherwise a JSONException
                        // is caught and printed, the bean is left as it was, and onFinish still
                        // resets the animation flag.
                        JSONObject result = new JSONObject(new String(responseBody));
                        int flag = result.getInt("flag");
                        if (flag == 1) {
                            // The toggle works from the bean's current state. For example, isfavor
                            // 0 with Favornum 5 becomes isfavor 1 with Favornum 6 and the favoured
                            // icon, and the reverse subtracts one.
                            switch (bean.getIsfavor()) {
                                case 0:
                                    bean.setIsfavor(1);
                                    bean.setFavornum(bean.getFavornum() + 1);
                                    if (v.getTag() == bean) ((ImageView) v).setImageResource(R.drawable.mmd_sc);
                                    break;
                                case 1:
                                    bean.setIsfavor(0);
                                    bean.setFavornum(bean.getFavornum() - 1);
                                    if (v.getTag() == bean) ((ImageView) v).setImageResource(R.drawable.mmd_wsc);
                                    break;
                            }
                            // This repeats the row rules from getView so the rows match the new
                            // Favornum without rebuilding the list. vh is the holder captured at
                            // bind time, so the rows are written only while the icon's tag still
                            // holds this bean.
                            if (v.getTag() == bean) {
                            if (bean.getIsBeenToNum() <= 0) {
                                vh.ll_1.setVisibility(View.GONE);
                            } else {
                                if (bean.getIsBeenToNum() > 99999) {
                                    vh.ll_1.setVisibility(View.VISIBLE);
                                    vh.qg_num_tv.setText("99999+");
                                } else {
                                    vh.ll_1.setVisibility(View.VISIBLE);
                                    vh.qg_num_tv.setText(bean.getIsBeenToNum() + "");
                                }
                            }
                            if (bean.getIsWillGoToNum() <= 0) {
                                vh.ll_2.setVisibility(View.GONE);
                            } else {
                                if (bean.getIsWillGoToNum() > 99999) {
                                    vh.ll_2.setVisibility(View.VISIBLE);
                                    vh.zq_num_tv.setText("99999+");
                                } else {
                                    vh.ll_2.setVisibility(View.VISIBLE);
                                    vh.zq_num_tv.setText(bean.getIsWillGoToNum() + "");
                                }
                            }

                            if (bean.getFavornum() <= 0) {
                                vh.ll_3.setVisibility(View.GONE);
                            } else {
                                if (bean.getFavornum() > 99999) {
                                    vh.ll_3.setVisibility(View.VISIBLE);
                                    vh.sc_num_tv.setText("99999+");
                                } else {
                                    vh.ll_3.setVisibility(View.VISIBLE);
                                    vh.sc_num_tv.setText(bean.getFavornum() + "");
                                }
                            }

                            if (bean.getIsBeenToNum() <= 0 && bean.getIsWillGoToNum() <= 0 && bean.getFavornum() <= 0) {
                                vh.all_data_ll.setVisibility(View.GONE);
                            } else {
                                vh.all_data_ll.setVisibility(View.VISIBLE);
                            }
                            }
                            // Also reset in onFinish, which runs after success as well.
                            canStartViewAnim = true;
                        } else {
                            // When flag is not 1, the parsed result is handed to LoginUtil and the
                            // bean stays unchanged.
                            LoginUtil.valiIntfPermission(context, result);

                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                }

                @Override
                public void onFailure(
                        int statusCode,
                        Header[] headers,
                        byte[] responseBody,
                        Throwable error) {
                    // Every failure, whatever its status code, shows the time-out message.
                    ToastUtils.showToast(context, context.getResources().getString(R.string.time_out));
                }

                @Override
                public void onFinish() {
                    // Runs after both onSuccess and onFailure, so a new animation can start once
                    // the request has ended.
                    canStartViewAnim = true;
                }
            });
        } else {
            ToastUtils.showToast(context, context.getResources().getString(R.string.network_connect_error));
        }
    }

    /**
     * Handed to ViewAnimHolder with each animation. Only messages with what 6 have an effect; all
     * others are ignored.
     */
    Handler favorHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 6:
                    // msg.obj is cast to boolean, so it must carry a non-null Boolean.
                    isViewAnimFinish = (boolean) msg.obj;
                    break;
            }
        }
    };


    /**
     * Holds one row's views so recycled rows skip the findViewById lookups. Stored in the row's
     * tag and captured by setFavoer to redraw the counters.
     */
    class ViewHolder {  //item名
        ImageView sc_iv;
        TextView ju_name_tv;
        TextView qg_num_tv;
        TextView zq_num_tv;
        TextView sc_num_tv;
        LinearLayout ll_1;
        LinearLayout ll_2;
        LinearLayout ll_3;
        LinearLayout xx_ll;
        LinearLayout all_data_ll;
    }
}
