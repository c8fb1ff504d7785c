/*
 * Renders footprint posts (MineTrackBean) as rows with an avatar, nickname, relative post time, a
 * horizontal strip of pictures, collapsible text, a location line and a link to a scenic page.
 * getView binds each row and wires click handlers that open other activities. The delete icon is
 * shown only on posts whose userId matches the stored one, and it opens a confirm dialog that
 * calls deleteTrack. deleteTrack posts the removal to the server and, on a success flag, removes
 * the item from the shared list and calls notifyDataSetChanged so the list redraws.
 */
package com.yq.yqc.adapter;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.bitmap.BitmapDisplayConfig;
import com.lidroid.xutils.bitmap.callback.BitmapLoadCallBack;
import com.lidroid.xutils.bitmap.callback.BitmapLoadFrom;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.yq.chat.ChatApplication;
import com.yq.common.ParamsUtil;
import com.yq.yqc.R;
import com.yq.yqc.activity.LoginActivity;
import com.yq.yqc.activity.LookPicActivity;
import com.yq.yqc.activity.ScenicAreaHomeActivity;
import com.yq.yqc.activity.ScenicspotActivity;
import com.yq.yqc.activity.UserHomeActivity;
import com.yq.yqc.activity.UserHomeMineTrackActivity;
import com.yq.yqc.bean.MineTrackBean;
import com.yq.yqc.bean.ScenicHomeBean.ShopPicList;
import com.yq.yqc.net.HttpUrl;
import com.yq.yqc.utils.DateUtils;
import com.yq.yqc.utils.NetworkUtil;
import com.yq.yqc.utils.ToastUtils;
import com.yq.yqc.view.CircleImageView;
import com.yq.yqc.widget.DiversityProgressDialog;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("SimpleDateFormat")
public class MineTrackAdapter extends BaseAdapter {

    private Context mContext;
    /**
     * Backing list held by reference from the caller; deleteTrack removes entries from it
     * directly.
     */
    private List<MineTrackBean> list;

    /**
     * xUtils loader for the avatar and every picture; its default load-failure image is
     * reconfigured right before each display call.
     */
    BitmapUtils mBitmapUtils = null;
    /**
     * Pixel size of the dimen_280px resource, used as the width and minimum height of each picture
     * tile.
     */
    float d280 = 0;
    /**
     * Read once at construction and used only for delete-icon visibility, so a later change to the
     * stored userId is not reflected until a new adapter is made.
     */
    private String currentUserId = "";
    /**
     * Rows whose own bId equals this value hide their link group; it must be non-null whenever any
     * post carries a bId, since equals is called on it.
     */
    private String bId;
    //列表的滚动状态
    private boolean scrollState = false;

    HashMap<Integer, View> lmap = new HashMap<Integer, View>();

    public MineTrackAdapter(Context context, List<MineTrackBean> list, String bid) {
        this.list = list;
        this.mContext = context;
        this.bId = bid;
        mBitmapUtils = new BitmapUtils(mContext);
        d280 = context.getResources().getDimension(R.dimen.dimen_280px);
        currentUserId = ChatApplication.getUserBInfoShared().getString("userId", "");
    }

    public void setScrollState(boolean scrollState) {
        this.scrollState = scrollState;
    }

    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        // Reuses the recycled row and its cached holder when present; recycled views keep the
        // previous post's state, so every branch below sets visibility and content explicitly.
        ViewHolder vh = null;
        if (convertView == null) {
            vh = new ViewHolder();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.activity_user_home_mine_track_item, null);
            vh.track_head = (CircleImageView) convertView.findViewById(R.id.track_head);
            vh.track_delete = (ImageView) convertView.findViewById(R.id.track_delete);
            vh.track_name = (TextView) convertView.findViewById(R.id.track_name);
            vh.track_date = (TextView) convertView.findViewById(R.id.track_date);
            vh.track_pics = (HorizontalScrollView) convertView.findViewById(R.id.track_pics);
            vh.track_pic = (LinearLayout) convertView.findViewById(R.id.track_pic);
            vh.track_depict = (TextView) convertView.findViewById(R.id.track_depict);
            vh.track_info_grp = (LinearLayout) convertView.findViewById(R.id.track_info_grp);
            vh.track_city = (TextView) convertView.findViewById(R.id.track_city);
            vh.track_scenic_spots = (TextView) convertView.findViewById(R.id.track_scenic_spots);
            vh.off_tv = (TextView) convertView.findViewById(R.id.off_tv);
            convertView.setTag(vh);
        } else {
            vh = (ViewHolder) convertView.getTag();
        }
        // Final copy so the anonymous click listeners can capture it.
        final ViewHolder holder = vh;

        // Tapping the text toggles between three ellipsized lines and the full text; the label's
        // current text is the toggle state, so both listeners must use the same two strings.
        holder.track_depict.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {

                if (holder.off_tv.getText().toString().equals("展开全文")) {
                    holder.track_depict.setEllipsize(null);
                    holder.track_depict.setSingleLine(false);
                    holder.off_tv.setText("收起");
                } else {
                    holder.track_depict.setMaxLines(3);
                    holder.track_depict.setEllipsize(TextUtils.TruncateAt.END);
                    holder.off_tv.setText("展开全文");
                }
            }
        });
        // Same toggle as above, so tapping the label behaves exactly like tapping the text.
        holder.off_tv.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {


                if (holder.off_tv.getText().toString().equals("展开全文")) {
                    holder.track_depict.setEllipsize(null);
                    holder.track_depict.setSingleLine(false);
                    holder.off_tv.setText("收起");
                } else {
                    holder.track_depict.setMaxLines(3);
                    holder.track_depict.setEllipsize(TextUtils.TruncateAt.END);
                    holder.off_tv.setText("展开全文");
                }
            }
        });
        final MineTrackBean trackBean = (MineTrackBean) getItem(position);

        // Avatar URL is the picture host prefix, the path with backslashes stripped, and the
        // size-90 suffix; an empty path or the literal "null" shows the default head image
        // instead.
        if (!TextUtils.isEmpty(trackBean.getHeadPic()) && !TextUtils.equals(trackBean.getHeadPic(), "null")) {
            mBitmapUtils.configDefaultLoadFailedImage(R.drawable.head);
            mBitmapUtils.display(vh.track_head, HttpUrl.PIC_TEST + trackBean.getHeadPic().replace("\\", "") + HttpUrl.PIC_SIZE_90);
        } else {
            vh.track_head.setImageResource(R.drawable.head);
        }

        vh.track_head.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // Opens the poster's home page only when the poster differs from the stored user;
                // the stored userId is read fresh on each click, unlike currentUserId.
                if (!(ChatApplication.getUserBInfoShared().getString("userId", "").equals(trackBean.getUserId()))) {
                    Intent intent = new Intent(mContext, UserHomeActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.putExtra("userId", trackBean.getUserId());
                    mContext.startActivity(intent);
                }
            }
        });

        // INVISIBLE rather than GONE keeps the row's layout space the same whether or not the icon
        // shows.
        if (!TextUtils.isEmpty(currentUserId) && TextUtils.equals(currentUserId, trackBean.getUserId())) {
            vh.track_delete.setVisibility(View.VISIBLE);
        } else {
            vh.track_delete.setVisibility(View.INVISIBLE);
        }

        vh.track_delete.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // Builds a confirm dialog from the delete-chat layout, relabeling its message and
                // two buttons; both buttons cancel the dialog, and only the confirm button then
                // calls deleteTrack.
                View view = LayoutInflater.from(mContext).inflate(R.layout.fragment_home_delete_chat, null);
                TextView dialogMessage = (TextView) view.findViewById(R.id.dialog_message);
                TextView diaNever = (TextView) view.findViewById(R.id.diaNever);
                TextView diaCut = (TextView) view.findViewById(R.id.diaCut);

                dialogMessage.setText("确定要删除当前足迹吗？");
                diaNever.setText("返回");
                diaCut.setText("确定");
                final AlertDialog service = new AlertDialog.Builder(mContext).setView(view).create();
                service.show();
                diaNever.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        service.cancel();
                    }
                });

                diaCut.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        service.cancel();

                        // position is the value captured when this row was bound; deleteTrack
                        // reads list.get(position) at click time.
                        deleteTrack(position);
                    }
                });
            }
        });

        // 设置用户昵称
        vh.track_name.setText(trackBean.getUserNick());
        // 设置当前足迹的发表时间
        String createdate;
        // Posts with no time, or the literal "null", show an empty date; the others go through
        // createTime for the displayed label.
        if (!TextUtils.isEmpty(trackBean.getCreatetime()) && !TextUtils.equals(trackBean.getCreatetime(), "null")) {
            createdate = trackBean.getCreatetime();
            vh.track_date.setText(createTime(createdate));
        } else {
            vh.track_date.setText("");
        }


        // Pictures arrive as one string with paths separated by ";;"; for example "a.jpg;;b.jpg"
        // gives two tiles with ids 0 and 1.
        String pics = trackBean.getPics();
        // 设置图片
        if (!TextUtils.isEmpty(pics) && !TextUtils.equals(pics, "null")) {
            // Clearing is needed first because a recycled row still holds the previous post's
            // tiles.
            vh.track_pic.removeAllViews();
            final String[] strs = pics.split(";;");
            final int len = strs.length;

            // A string made only of separators, such as ";;", splits to zero parts and takes the
            // else branch, which hides the strip.
            if (strs != null && len > 0) {
                vh.track_pics.setVisibility(View.VISIBLE);

                for (int i = 0; i < len; i++) {
                    // Each tile starts as a grey d280-square placeholder until its bitmap arrives.
                    LinearLayout.LayoutParams par = new LinearLayout.LayoutParams((int) d280, (int) d280);
                    ImageView imageView = new ImageView(mContext);
                    final int j = i;
                    // The tile id is its index in strs; it is also the insertion index for addView
                    // and is later passed to the picture viewer as the starting position.
                    imageView.setId(i);
                    imageView.setLayoutParams(par);
                    imageView.setBackgroundColor(Color.parseColor("#e6e6e6"));
                    vh.track_pic.addView(imageView, imageView.getId());
                    final String pic = strs[i].replace("\\", "");
                    // Full picture URL is the host prefix, the cleaned path and the "/footprint"
                    // suffix.
                    final String url = HttpUrl.PIC_TEST + pic + "/footprint";
                    mBitmapUtils.configDefaultLoadFailedImage(R.drawable.city_pic_no);
                    mBitmapUtils.display(imageView, url, new BitmapLoadCallBack<View>() {
                        @Override
                        public void onLoadCompleted(View view, String s, Bitmap bitmap, BitmapDisplayConfig bitmapDisplayConfig, BitmapLoadFrom bitmapLoadFrom) {
                            imageView.setImageBitmap(bitmap);
                            LinearLayout.LayoutParams par;

                            // Bitmaps shorter than d280 keep a square tile; taller ones keep the
                            // width but fill the parent's height, and CENTER_CROP trims what does
                            // not fit.
                            if (bitmap.getHeight() < d280) {
                                par = new LinearLayout.LayoutParams((int) d280, (int) d280);
                            } else {
                                par = new LinearLayout.LayoutParams((int) d280, LinearLayout.LayoutParams.MATCH_PARENT);
                            }
                            // A 10px right margin separates tiles, except after the last one (j ==
                            // len - 1), so the strip ends flush.
                            par.setMargins(0, 0, 10, 0);
                            if (j == len - 1) {
                                par.setMargins(0, 0, 0, 0);
                            }
                            imageView.setLayoutParams(par);
                            imageView.setScaleType(ScaleType.CENTER_CROP);
                            imageView.setOnClickListener(new OnClickListener() {

                                @Override
                                public void onClick(View v) {
                                    // Rebuilds the whole picture list from the raw paths, each
                                    // wrapped as a ShopPicList under the key "shopPic"; the list
                                    // goes into the bundle as "map", and the tapped tile's id goes
                                    // in as "position".
                                    String[] strs = pics.split(";;");

                                    ArrayList<Map<String, ShopPicList>> imgList = new ArrayList<Map<String, ShopPicList>>();
                                    for (int i = 0; i < strs.length; i++) {
                                        Map<String, ShopPicList> map = new HashMap<String, ShopPicList>();
                                        ShopPicList shopPic = new ShopPicList();
                                        String str = strs[i];
                                        shopPic.setShopPic(str);
                                        map.put("shopPic", shopPic);
                                        imgList.add(map);
                                    }
                                    if (imgList != null && imgList.size() != 0) {
                                        Intent intent = new Intent(mContext, LookPicActivity.class);

                                        Bundle bundle = new Bundle();
                                        bundle.putSerializable("map", imgList);
                                        bundle.putInt("position", imageView.getId());
                                        intent.putExtras(bundle);
                                        // FLAG_ACTIVITY_NEW_TASK lets startActivity work when
                                        // mContext is not an Activity context.
                                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                        mContext.startActivity(intent);
                                    }


                                }
                            });
                        }

                        @Override
                        public void onLoadFailed(View view, String s, Drawable drawable) {
                            // On failure the tile shows the no-picture image at full parent
                            // height, and tapping it only shows a toast instead of opening the
                            // viewer.
                            imageView.setImageDrawable(mContext.getResources().getDrawable(R.drawable.city_pic_no));
                            LinearLayout.LayoutParams par;

                            par = new LinearLayout.LayoutParams((int) d280, LinearLayout.LayoutParams.MATCH_PARENT);
                            par.setMargins(0, 0, 10, 0);
                            if (j == len - 1) {
                                par.setMargins(0, 0, 0, 0);
                            }
                            imageView.setLayoutParams(par);
                            imageView.setScaleType(ScaleType.CENTER_CROP);
                            imageView.setOnClickListener(new OnClickListener() {

                                @Override
                                public void onClick(View v) {
                                    ToastUtils.showToast(mContext, "图片加载失败！");
                                }
                            });
                        }
                    });

                }
            } else {
                vh.track_pic.removeAllViews();
                vh.track_pics.setVisibility(View.GONE);
            }
        } else {
            vh.track_pic.removeAllViews();
            vh.track_pics.setVisibility(View.GONE);
        }


        // When content is present it is shown collapsed to three ellipsized lines with the expand
        // label, which also resets any expanded state left on a recycled row.
        if (!TextUtils.isEmpty(trackBean.getContent()) && !TextUtils.equals(trackBean.getContent(), "null")) {
            if (!TextUtils.isEmpty(trackBean.getContent()) && !TextUtils.equals(trackBean.getContent(), "null")) {
                vh.track_depict.setVisibility(View.VISIBLE);
                vh.track_depict.setText(trackBean.getContent());
                vh.track_depict.setMaxLines(3);
                vh.track_depict.setEllipsize(TextUtils.TruncateAt.END);
                vh.off_tv.setText("展开全文");
            } else {
                vh.track_depict.setVisibility(View.GONE);
            }
            // The expand label appears only when the trimmed content is longer than 60 characters;
            // shorter text gets no label, though the text itself can still be tapped to toggle.
            if (trackBean.getContent().trim().length() > 60) {
                vh.off_tv.setVisibility(View.VISIBLE);
            } else {
                vh.off_tv.setVisibility(View.GONE);
            }
        } else {
            vh.track_depict.setVisibility(View.GONE);
            vh.off_tv.setVisibility(View.GONE);
        }

        // 设置当前足迹所在的位置
        String track_city = "";


        // The area name is split on "-" and one part is picked: a single part is used as is, and
        // two or three parts use the second, so "A-B-C" gives "B". Four or more parts give an
        // empty city.
        if (!TextUtils.isEmpty(trackBean.getAreaName()) && !TextUtils.equals(trackBean.getAreaName(), "null")) {
            String[] city = trackBean.getAreaName().split("-");
            switch (city.length) {
                case 1:
                    track_city = city[0];
                    break;
                case 2:
                    track_city = city[1];
                    break;
                case 3:
                    track_city = city[1];
                    break;
                default:
                    track_city = "";
                    break;
            }
        }
        // The location line joins city and shop name with two spaces and is hidden only when both
        // are empty or "null"; city "B" with no shop gives "B  ".
        if ((!TextUtils.isEmpty(trackBean.getShopName()) && !TextUtils.equals(trackBean.getShopName(), "null")) || !TextUtils.isEmpty(track_city)) {
            vh.track_scenic_spots.setVisibility(View.VISIBLE);
            vh.track_scenic_spots.setText(track_city + "  " + ((!TextUtils.isEmpty(trackBean.getShopName()) && !TextUtils.equals(trackBean.getShopName(), "null")) ? trackBean.getShopName() : ""));
        } else {
            vh.track_scenic_spots.setVisibility(View.GONE);
        }

        // Hides the link group when the post's bId equals the one this adapter was created with; a
        // post with a null bId always shows it.
        if (trackBean.getbId() != null && bId.equals(trackBean.getbId())) {
            vh.track_info_grp.setVisibility(View.GONE);
        } else {
            vh.track_info_grp.setVisibility(View.VISIBLE);
        }


        // Type "1" opens the scenic spot page and "0" the scenic area home; any other type,
        // including null, makes the tap do nothing.
        vh.track_info_grp.setOnClickListener(new android.view.View.OnClickListener() {
            @Override
            public void onClick(android.view.View view) {
                String bId = trackBean.getbId();
                Intent intent;
                String shopType = trackBean.getType();
                String scenicId = trackBean.getScenicId();
                if ("1".equals(shopType)) {
                    intent = new Intent(mContext, ScenicspotActivity.class);
                } else if ("0".equals(shopType)) {
                    intent = new Intent(mContext, ScenicAreaHomeActivity.class);
                } else {
                    return;
                }
                intent.putExtra("scenicId", scenicId);
                intent.putExtra("bId", bId);
                intent.putExtra("ShopType", shopType);
                intent.putExtra("sourceType", "");
                mContext.startActivity(intent);
            }
        });


        return convertView;
    }

    // 删除足迹
    private void deleteTrack(final int position) {
        // Sends the delete request for the post at position, but only when a token is stored. With
        // no token (empty or "null"), the preferences are cleared, startNum is set to 2, and the
        // login screen opens.
        String token = ChatApplication.getUserBInfoShared().getString("token", "");
        if (!TextUtils.isEmpty(token) && !TextUtils.equals(token, "null")) {
            String userId = ChatApplication.getUserBInfoShared().getString("userId", "");
            // The connectivity check runs before the request; when it fails, a network-error toast
            // is shown and nothing is sent.
            boolean isConnection = NetworkUtil.isPingInternet();
            if (isConnection) {
                DiversityProgressDialog.showDialogForLoading(mContext, "正在删除足迹...", true);
                AsyncHttpClient printList_httpc = new AsyncHttpClient();
                RequestParams params = ParamsUtil.getParams();
                params.put("userId", userId);
                params.put("token", token);
                // The item is captured now so the success handler removes this exact object, even
                // if positions shift before the response arrives.
                final MineTrackBean item = list.get(position);
                params.put("cFootprint.id", item.getId());
                params.put("bId", item.getbId());
                params.put("pics", item.getPics());


                // Timeout of 20000 ms, that is 20 seconds, for this client.
                printList_httpc.setTimeout(20000); // 设置连接超时
                printList_httpc.post(HttpUrl.P_DELETE_CFOOT_PRINT, params, new AsyncHttpResponseHandler() {

                    @Override
                    public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                        // The body is JSON with an integer flag: 1 removes the item, 0 shows a
                        // failure toast, and 2 clears the session the same way a missing token
                        // does. Any other flag only hides the dialog.
                        String result = new String(responseBody);
                        try {
                            JSONObject res = new JSONObject(result);
                            if (res.getInt("flag") == 1) {
                                list.remove(item);
                                notifyDataSetChanged();
                                ToastUtils.showToast(mContext, "删除成功");
                                // Once the last item is gone, and only when the host is
                                // UserHomeMineTrackActivity, that activity's isEmpty method is
                                // called.
                                if (list.size() == 0 && mContext instanceof UserHomeMineTrackActivity) {
                                    ((UserHomeMineTrackActivity) mContext).isEmpty();
                                }
                            } else if (res.getInt("flag") == 0) {
                                ToastUtils.showToast(mContext, "删除失败");
                            } else if (res.getInt("flag") == 2) {
                                ToastUtils.showToast(mContext, "用户ID认证失败");
                                SharedPreferences.Editor editor = ChatApplication.getUserBInfoShared().edit();
                                editor.clear();
                                editor.putInt("startNum", 2);
                                editor.commit();

                                Intent intent = new Intent(mContext, LoginActivity.class);
                                mContext.startActivity(intent);
                            }
                            DiversityProgressDialog.hideDialogForLoading();
                        } catch (JSONException e) {
                            e.printStackTrace();
                            DiversityProgressDialog.hideDialogForLoading();
                        }
                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers,
                                          byte[] responseBody, Throwable error) {
                        // Network or HTTP errors only hide the dialog and show no message.
                        DiversityProgressDialog.hideDialogForLoading();
                    }
                });
            } else {
                DiversityProgressDialog.hideDialogForLoading();
                ToastUtils.showToast(mContext, mContext.getResources().getString(
                        R.string.network_connect_error));
            }
        } else {
            SharedPreferences.Editor editor = ChatApplication.getUserBInfoShared().edit();
            editor.clear();
            editor.putInt("startNum", 2);
            editor.commit();

            Intent intent = new Intent(mContext, LoginActivity.class);
            mContext.startActivity(intent);
        }
    }

    /**
     * Parses a "yyyy-MM-dd HH:mm:ss" string and passes the resulting Date to DateUtils.getTime for
     * display. When the input is empty or fails to parse, it falls back to the current time, with
     * milliseconds dropped by the format-then-parse round trip.
     */
    private String createTime(String createTime) {

        long millionSeconds = 0;
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        if (!TextUtils.isEmpty(createTime) && !TextUtils.equals(createTime, "")) {
            try {
                millionSeconds = sdf.parse(createTime).getTime();
                return DateUtils.getTime(new Date(millionSeconds), false);
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }
        String s = sdf.format(new Date());
        try {
            millionSeconds = sdf.parse(s).getTime();
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return DateUtils.getTime(new Date(millionSeconds), false);
    }

    // ViewHolder 储存需要用到的控件
    class ViewHolder {
        CircleImageView track_head;
        ImageView track_delete;
        TextView track_name;
        TextView track_date;
        HorizontalScrollView track_pics;
        /**
         * Container inside track_pics that holds the generated picture tiles.
         */
        LinearLayout track_pic;
        TextView track_depict;
        LinearLayout track_info_grp;
        TextView track_city;
        TextView track_scenic_spots;
        TextView off_tv;
    }
}
