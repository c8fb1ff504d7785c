/*
 * Binds a list of MineTrackBean footprint entries to list rows, each showing the poster's avatar,
 * nickname, relative time, a horizontal picture strip, collapsible text and a place label. getView
 * reuses a ViewHolder per row and rebinds every view, because a recycled row still shows the
 * previous item. Before binding, it restores the expanded or collapsed text from the bean's isoff
 * flag. The picture strip comes from comma-separated local paths when the bean has them, otherwise
 * from the server "pics" string split on ";;", and BitmapUtils callbacks resize each tile once its
 * image loads. Taps open other activities. The owner's delete button leads to deleteTrack, which
 * posts to the server and removes the entry from the shared list only after a success flag.
 */
package com.yq.yqc.adapter;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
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
import com.yq.yqc.bean.ScenicHomeBean;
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

public class ZuJiAdapter extends BaseAdapter{
    private List<MineTrackBean> list;
    private Context mContext;
    /**
     * One BitmapUtils instance serves every row. configDefaultLoadFailedImage changes its default
     * for all later loads, so each display call sets the failure image just before loading.
     */
    BitmapUtils mBitmapUtils= null;
    /**
     * Pixel size of the dimen_280px resource. It is the width of every picture tile, the side of
     * the square placeholder, and the height threshold applied after a bitmap loads.
     */
    float dimen280 = 0;
    /**
     * Assigned only in the constructor. If the login changes later, delete-button visibility
     * follows the old user id until a new adapter is built.
     */
    private String currentUserId="";
    /**
     * Compared with each bean's bId to hide that row's place link. The value "-1" also selects a
     * branch in the scenic label logic.
     */
    private String bId;
    /**
     * Receives an empty Message on every expand or collapse tap. When it is null, the view still
     * toggles, but the bean's isoff flag is not updated, so a rebind shows the old state again.
     */
    private Handler h;
    private boolean scrollState=false;

    public ZuJiAdapter(Context mContext, List<MineTrackBean> list, String bid, Handler h) {
        this.mContext = mContext;
        // The reference is kept as is, so the list removal in deleteTrack also changes the
        // caller's list.
        this.list = list;
        this.bId=bid;
        this.h=h;
        mBitmapUtils = new BitmapUtils(mContext);
        dimen280 = mContext.getResources().getDimension(R.dimen.dimen_280px);
        // Read from ChatApplication's user preferences, with "" when no user is stored. An empty
        // id never shows the delete button.
        currentUserId = ChatApplication.getUserBInfoShared().getString("userId", "");
    }

    public void setScrollState(boolean scrollState) {
        this.scrollState = scrollState;
    }

    @Override
    public int getCount() {
        // The list must be non-null. Its current size is the row count, and it shrinks after a
        // successful delete.
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids shift after a row is removed.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Final so the anonymous click listeners below can reach this row's views.
        final ViewHolder holder ;
        // A new row is inflated only when there is no view to recycle. Otherwise the cached holder
        // is reused, and every field is overwritten further down.
        if(convertView == null){
            holder =new ViewHolder();
            // Inflating with a null parent means the layout root's own layout_ attributes are not
            // applied against the ListView.
            convertView=LayoutInflater.from(mContext).inflate(R.layout.activity_user_home_mine_track_item, null);
            holder.track_head = (CircleImageView) convertView.findViewById(R.id.track_head);
            holder.track_delete = (ImageView) convertView.findViewById(R.id.track_delete);
            holder.track_name = (TextView) convertView.findViewById(R.id.track_name);
            holder.track_date = (TextView) convertView.findViewById(R.id.track_date);
            holder.track_pics = (HorizontalScrollView) convertView.findViewById(R.id.track_pics);
            holder.track_pic = (LinearLayout) convertView.findViewById(R.id.track_pic);
            holder.track_depict = (TextView) convertView.findViewById(R.id.track_depict);
            holder.track_info_grp = (LinearLayout) convertView.findViewById(R.id.track_info_grp);
            holder.track_city = (TextView) convertView.findViewById(R.id.track_city);
            // The city view is always hidden. The derived city text only feeds the visibility test
            // for the scenic label.
            holder.track_city.setVisibility(View.GONE);
            holder.track_scenic_spots = (TextView) convertView.findViewById(R.id.track_scenic_spots);
            holder.off_tv= (TextView) convertView.findViewById(R.id.off_tv);//点击收起或展开按钮
            // Holds the row's position as text. The toggle listeners parse it back with
            // Integer.valueOf, so it must hold a plain integer string, which is set further down.
            holder.program_counter= (TextView) convertView.findViewById(R.id.program_counter);
        convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Listeners are reattached on every bind, replacing the previous item's. The label text is
        // the state: "展开全文" means collapsed, so a tap removes the ellipsis, allows multiple lines
        // and relabels "收起". Any other label collapses the text back to three lines with an end
        // ellipsis.
        holder.track_depict.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The comparison must match exactly the label strings set during binding, or the
                // toggle will always take the collapse branch.
                if(holder.off_tv.getText().toString().equals("展开全文")) {
                    holder.track_depict.setEllipsize(null);
                    holder.track_depict.setSingleLine(false);
                    holder.off_tv.setText("收起");
                    if (h != null) {
                        Message msg = Message.obtain();
                        h.sendMessage(msg);
                        // For a row bound at position 4, the label holds "4", so bean 4 gets isoff
                        // 1 and stays expanded when it is bound again.
                        MineTrackBean mineTrackBean = (MineTrackBean) getItem(Integer.valueOf(holder.program_counter.getText().toString()));
                        mineTrackBean.setIsoff(1);
                    }
                }else{
                    holder.track_depict.setMaxLines(3);
                    holder.track_depict.setEllipsize(TextUtils.TruncateAt.END);
                    holder.off_tv.setText("展开全文");
                    if (h != null) {
                        Message msg = Message.obtain();
                        h.sendMessage(msg);
                        MineTrackBean mineTrackBean = (MineTrackBean) getItem(Integer.valueOf(holder.program_counter.getText().toString()));
                        // Flag 0 matches the collapsed branch used when binding, which treats
                        // every value other than 1 as collapsed.
                        mineTrackBean.setIsoff(0);
                    }
                }
            }
        });
        // Same toggle as the text tap, so tapping either the description or its label flips the
        // state.
        holder.off_tv.setOnClickListener(new View.OnClickListener() {//点击展开或收起按钮
            @Override
            public void onClick(View v) {
                if(holder.off_tv.getText().toString().equals("展开全文")) {
                    holder.track_depict.setEllipsize(null);
                    holder.track_depict.setSingleLine(false);
                    holder.off_tv.setText("收起");
                    if (h != null) {
                        Message msg = Message.obtain();
                        h.sendMessage(msg);
                        MineTrackBean mineTrackBean = (MineTrackBean) getItem(Integer.valueOf(holder.program_counter.getText().toString()));
                        mineTrackBean.setIsoff(1);
                    }
                }else{
                    holder.track_depict.setMaxLines(3);
                    holder.track_depict.setEllipsize(TextUtils.TruncateAt.END);
                    holder.off_tv.setText("展开全文");
                    if (h != null) {
                        Message msg = Message.obtain();
                        h.sendMessage(msg);
                        MineTrackBean mineTrackBean = (MineTrackBean) getItem(Integer.valueOf(holder.program_counter.getText().toString()));
                        mineTrackBean.setIsoff(0);
                    }
                }
            }
        });
        // Final so the avatar, delete and place listeners act on the bean bound at this position.
        final MineTrackBean trackBean = (MineTrackBean) getItem(position);
        holder.program_counter.setText(""+position);//为holder设置一个位置标识。
        // isoff 1 restores the expanded text. Any other value restores the three-line collapsed
        // form.
        if(trackBean.getIsoff()==1){
            holder.track_depict.setEllipsize(null);
            holder.track_depict.setSingleLine(false);
            holder.off_tv.setText("收起");
        }else{
            holder.track_depict.setMaxLines(3);
            holder.track_depict.setEllipsize(TextUtils.TruncateAt.END);
            holder.off_tv.setText("展开全文");
        }
        // The literal string "null" is treated like an empty field here and for every other bean
        // field below.
        if(TextUtils.isEmpty(trackBean.getHeadPic())||TextUtils.equals(trackBean.getHeadPic(),"null")) {
            holder.track_head.setImageResource(R.drawable.head);
        }else{
            mBitmapUtils.configDefaultLoadFailedImage(R.drawable.head);
            // The URL is PIC_TEST, then headPic with every backslash removed, then PIC_SIZE_90.
            // For example, headPic "a\/b.jpg" becomes "a/b.jpg" between the two constants.
            mBitmapUtils.display(holder.track_head, HttpUrl.PIC_TEST+trackBean
                    .getHeadPic().replace("\\","")+HttpUrl.PIC_SIZE_90);
        }
        holder.track_head.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The user id is read again at tap time. Tapping your own avatar does nothing, and
                // anyone else's opens their home page.
                String userId = ChatApplication.getUserBInfoShared().getString("userId","");
                if(!userId.equals(trackBean.getUserId())) {
                    Intent i = new Intent(mContext, UserHomeActivity.class);
                    // NEW_TASK lets startActivity work when mContext is not an Activity.
                    i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    i.putExtra("userId", trackBean.getUserId());
                    mContext.startActivity(i);
                }
            }
        });
        // Only the poster sees the delete button. INVISIBLE keeps its space in the row, so the
        // layout does not shift.
        if(!TextUtils.isEmpty(currentUserId)&&TextUtils.equals(currentUserId,trackBean.getUserId())){
            holder.track_delete.setVisibility(View.VISIBLE);
        }else{
            holder.track_delete.setVisibility(View.INVISIBLE);
        }
        holder.track_delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Builds a confirmation dialog from a custom layout. "返回" only dismisses it, and
                // "确定" dismisses it and then starts the delete.
                View view = LayoutInflater.from(mContext
                ).inflate(R.layout.fragment_home_delete_chat, null);
                TextView dialogMessage = (TextView) view
                        .findViewById(R.id.dialog_message);
                TextView diaNever = (TextView) view.findViewById(R.id.diaNever);
                TextView diaCut = (TextView) view.findViewById(R.id.diaCut);
                dialogMessage.setText("确定要删除当前足迹吗？");
                diaNever.setText("返回");
                diaCut.setText("确定");

                final AlertDialog service = new AlertDialog.Builder(mContext)
                        .setView(view)
                        .create();
                service.show();
                diaNever.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View arg0) {
                        service.cancel();
                    }
                });
                diaCut.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View arg0) {
                        service.cancel();
                        // The position is the one captured when this row was bound.
                        deleteTrack(position);
                    }
                });
            }
        });
        holder.track_name.setText(trackBean.getUserNick());
        // A blank or "null" create time leaves the date empty instead of falling back to the
        // current time inside createTime.
        if(TextUtils.isEmpty(trackBean.getCreatetime())||TextUtils.equals(trackBean.getCreatetime(),"null")) {
            holder.track_date.setText("");
        }else{
            holder.track_date.setText(createTime(trackBean.getCreatetime()));
        }
        // selectBitmap, a comma-separated list of paths, takes priority over pics. For example,
        // "a.jpg,b.jpg" gives two tiles loaded from those strings as given.
        String pics =trackBean.getPics();
        String[] paths = null;
        if(trackBean.getSelectBitmap()!=null&&!"".equals(trackBean.getSelectBitmap())){
            paths=trackBean.getSelectBitmap().split(",");
        }
        if(paths!=null&&paths.length>0){
            final int len = paths.length;
            // The strip is cleared first because a recycled row may still hold the previous item's
            // tiles.
            holder.track_pic.removeAllViews();
            holder.track_pics.setVisibility(View.VISIBLE);
            for(int i=0 ; i < paths.length; i++) {
                // Each tile starts as a dimen280 square with a grey background, which shows until
                // the image arrives.
                final LinearLayout.LayoutParams par=new LinearLayout.LayoutParams((int)dimen280, (int)dimen280);
                final ImageView imageView = new ImageView(mContext);
                final int j = i;
                // The loop index is used as the view id, as the insert position in the strip, and
                // as the start position passed to the picture viewer.
                imageView.setId(i);
                imageView.setLayoutParams(par);
                imageView.setBackgroundColor(Color.parseColor("#e6e6e6"));
                holder.track_pic.addView(imageView, imageView.getId());
                String url = paths[i];
                // Reset before every load because the failure image is a shared setting of
                // mBitmapUtils.
                mBitmapUtils.configDefaultLoadFailedImage(R.drawable.city_pic_no);
                mBitmapUtils.display(imageView, url,new BitmapLoadCallBack<View>() {
                    @Override
                    public void onLoadCompleted(View pages, String imgurl, Bitmap bitmap, BitmapDisplayConfig bitmapDisplayConfig, BitmapLoadFrom bitmapLoadFrom) {
                        imageView.setImageBitmap(bitmap);
                        LinearLayout.LayoutParams par;
                        // A bitmap shorter than dimen280 keeps a square tile. Otherwise the tile
                        // takes the strip's full height. With dimen280 at 280 px, a 200 px bitmap
                        // gives 280x280, and a 600 px bitmap gives 280 wide by the parent height.
                        if(bitmap.getHeight()<dimen280){
                            par = new LinearLayout.LayoutParams((int) dimen280, (int)dimen280);
                        }else{
                            par = new LinearLayout.LayoutParams((int) dimen280, LinearLayout.LayoutParams.MATCH_PARENT);
                        }
                        // Tiles are 10 px apart. The last tile (j == len - 1) gets no right
                        // margin, so the strip ends flush.
                        par.setMargins(0, 0, 10, 0);
                        if(j == len - 1){
                            par.setMargins(0, 0, 0, 0);
                        }
                        imageView.setLayoutParams(par);
                        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);

                        // The viewer listener is attached only after a load completes, so tapping
                        // a tile before that does nothing.
                        imageView.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // The viewer list is built from pics, not from the selectBitmap
                                // paths shown in the strip. Each entry is a one-key map "shopPic"
                                // holding a ShopPicList, and the whole list goes in as the
                                // Serializable extra "map".
                                String[] strs = pics.split(";;");
                                ArrayList<Map<String,ScenicHomeBean.ShopPicList>> imgList = new ArrayList<>();
                                for(int i = 0; i < strs.length;i++) {
                                    Map<String,ScenicHomeBean.ShopPicList> map = new HashMap<String, ScenicHomeBean.ShopPicList>();
                                    ScenicHomeBean.ShopPicList shopPic = new ScenicHomeBean.ShopPicList();
                                    String str = strs[i];
                                    shopPic.setShopPic(str);
                                    map.put("shopPic",shopPic);
                                    imgList.add(map);
                                }
                                if(imgList==null||imgList.size()==0){
                                    return;
                                }
                                Intent intent=new Intent(mContext, LookPicActivity.class);
                                Bundle bundle=new Bundle();
                                bundle.putSerializable("map",imgList);
                                bundle.putInt("position", imageView.getId());
                                intent.putExtras(bundle);
                                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                mContext.startActivity(intent);
                            }
                        });
                    }

                    @Override
                    public void onLoadFailed(View view, String s, Drawable drawable) {
                        imageView.setImageDrawable(mContext.getResources().getDrawable(R.drawable.city_pic_no));
                        LinearLayout.LayoutParams par = new LinearLayout.LayoutParams((int) dimen280, LinearLayout.LayoutParams.MATCH_PARENT);
                        par.setMargins(0,0,10,0);
                        if(j ==  len - 1){
                            par.setMargins(0, 0, 0, 0);
                        }
                        imageView.setLayoutParams(par);
                        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                        imageView.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                ToastUtils.showToast(mContext, "图片加载失败！");
                            }
                        });
                    }
                });
            }
        }else if(TextUtils.isEmpty(pics)||TextUtils.equals(pics,"null"))
        {
            holder.track_pic.removeAllViews();
            holder.track_pics.setVisibility(View.GONE);
        }else{
            // Splits the server string on ";;". For example, "p1;;p2" gives two tiles with ids 0
            // and 1.
            String[] strs=pics.split(";;");
            if(strs!=null&&strs.length>0){
                final int len = strs.length;
                holder.track_pic.removeAllViews();
                holder.track_pics.setVisibility(View.VISIBLE);
                for (int i=0;i<strs.length;i++) {
                    LinearLayout.LayoutParams par=new LinearLayout.LayoutParams((int) dimen280, (int)dimen280);
                    final ImageView imageView = new ImageView(mContext);
                    final int j = i;
                    imageView.setId(i);
                    imageView.setLayoutParams(par);
                    imageView.setBackgroundColor(Color.parseColor("#e6e6e6"));
                    holder.track_pic.addView(imageView, imageView.getId());
                    String pic = strs[i].replace("\\", "");
                    // Each URL is PIC_TEST, then the picture path without backslashes, then
                    // "/footprint". For example, "x\/y.jpg" becomes PIC_TEST +
                    // "x/y.jpg/footprint".
                    String url = HttpUrl.PIC_TEST + pic + "/footprint";
                    mBitmapUtils.configDefaultLoadFailedImage(R.drawable.city_pic_no);
                    mBitmapUtils.display(imageView, url,new BitmapLoadCallBack<View>() {
                        @Override
                        public void onLoadCompleted(View pages, String imgurl, Bitmap bitmap, BitmapDisplayConfig bitmapDisplayConfig, BitmapLoadFrom bitmapLoadFrom) {
                            imageView.setImageBitmap(bitmap);
                            LinearLayout.LayoutParams par;
                            if(bitmap.getHeight()<dimen280){
                                par = new LinearLayout.LayoutParams((int) dimen280, (int)dimen280);
                            }else{
                                par = new LinearLayout.LayoutParams((int) dimen280, LinearLayout.LayoutParams.MATCH_PARENT);
                            }
                            par.setMargins(0, 0, 10, 0);
                            if(j == len - 1){
                                par.setMargins(0, 0, 0, 0);
                            }
                            imageView.setLayoutParams(par);
                            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                            imageView.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    Log.e("TAG","---"+position);
                                    // pics is split again at tap time, and the unstripped strings,
                                    // backslashes included, go to the viewer.
                                    String[] strs = pics.split(";;");
                                    ArrayList<Map<String, ScenicHomeBean.ShopPicList>> imgList = new ArrayList<>();
                                    for (int i = 0; i < strs.length; i++) {
                                        Map<String, ScenicHomeBean.ShopPicList> map = new HashMap<String, ScenicHomeBean.ShopPicList>();
                                        ScenicHomeBean.ShopPicList shopPic = new ScenicHomeBean.ShopPicList();
                                        String str = strs[i];
                                        shopPic.setShopPic(str);
                                        map.put("shopPic", shopPic);
                                        imgList.add(map);
                                    }
                                    if (imgList == null || imgList.size() == 0) {
                                        return;
                                    }
                                    Intent intent = new Intent(mContext, LookPicActivity.class);
                                    Bundle bundle = new Bundle();
                                    bundle.putSerializable("map", imgList);
                                    bundle.putInt("position", imageView.getId());
                                    intent.putExtras(bundle);
                                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                    mContext.startActivity(intent);
                                }
                            });
                        }

                        @Override
                        public void onLoadFailed(View view, String s, Drawable drawable) {
                            imageView.setImageDrawable(mContext.getResources().getDrawable(R.drawable.city_pic_no));
                            LinearLayout.LayoutParams par = new LinearLayout.LayoutParams((int) dimen280, LinearLayout.LayoutParams.MATCH_PARENT);
                            par.setMargins(0,0,10,0);
                            if(j ==  len - 1){
                                par.setMargins(0, 0, 0, 0);
                            }
                            imageView.setLayoutParams(par);
                            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);

                            imageView.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    ToastUtils.showToast(mContext, "图片加载失败！");
                                }
                            });
                        }
                    });
                }
            }else{
                holder.track_pic.removeAllViews();
                holder.track_pics.setVisibility(View.GONE);
            }
        }

        // Blank or "null" content hides both the description and its expand label.
        if(!TextUtils.isEmpty(trackBean.getContent())&&!TextUtils.equals(trackBean.getContent(),"null")){
            if(!TextUtils.isEmpty(trackBean.getContent())&&!TextUtils.equals(trackBean.getContent(),"null")){
                holder.track_depict.setVisibility(View.VISIBLE);
                holder.track_depict.setText(trackBean.getContent());
            }else {
                holder.track_depict.setVisibility(View.GONE);
            }
            // The label appears only when the trimmed content is over 60 characters. For example,
            // 61 characters shows it, and 60 hides it, though tapping the text still toggles its
            // line mode.
            if (trackBean.getContent().trim().length() > 60) {
                holder.off_tv.setVisibility(View.VISIBLE);
            } else {
                holder.off_tv.setVisibility(View.GONE);
            }
        }else{
            holder.track_depict.setVisibility(View.GONE);
            holder.off_tv.setVisibility(View.GONE);
        }
        // areaName is split on "-". One part gives that part, two or three parts give the second,
        // and more gives "". For example, "A-B-C" gives "B".
        String track_city ="";
        if(!TextUtils.isEmpty(trackBean.getAreaName())&&!TextUtils.equals(trackBean.getAreaName(),"null")) {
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

        // The label shows when there is a shop name or a city. For example, shopName "null" with
        // city "B" shows an empty label.
        if((!TextUtils.isEmpty(trackBean.getShopName())&&!TextUtils.equals(trackBean.getShopName(),"null"))||!TextUtils.isEmpty(track_city)){
            if((!TextUtils.isEmpty(trackBean.getShopName())&&!TextUtils.equals(trackBean.getShopName(),"null"))&&!TextUtils.isEmpty(track_city)&&
                        TextUtils.equals(bId,"-1")){
                holder.track_scenic_spots.setVisibility(View.VISIBLE);
                holder.track_scenic_spots.setText(trackBean.getShopName());
            }else {
                holder.track_scenic_spots.setVisibility(View.VISIBLE);
                holder.track_scenic_spots.setText(TextUtils.equals(trackBean.getShopName(),"null")?"":trackBean.getShopName());
            }
        }else{
            holder.track_scenic_spots.setVisibility(View.GONE);
        }
        // Hides the place link when the bean belongs to the place this adapter was built for. A
        // non-null bean bId requires the bId field to be non-null here.
        if(trackBean.getbId()!=null&&bId.equals(trackBean.getbId())){
            holder.track_info_grp.setVisibility(View.GONE);
        }else{
            holder.track_info_grp.setVisibility(View.VISIBLE);
        }
        // Type "1" opens ScenicspotActivity, and "0" opens ScenicAreaHomeActivity. Any other type
        // ignores the tap. The local bId below shadows the field.
        holder.track_info_grp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String bId=trackBean.getbId();
                String shopType=trackBean.getType();
                String scenicId=trackBean.getScenicId();
                Intent intent;
                if("1".equals(shopType)){
                    intent = new Intent(mContext, ScenicspotActivity.class);
                } else if("0".equals(shopType)){
                    intent=new Intent(mContext, ScenicAreaHomeActivity.class);
                }else{
                    return;
                }
                intent.putExtra("sourceType","");
                intent.putExtra("scenicId", scenicId);
                intent.putExtra("bId", bId);
                intent.putExtra("ShopType", shopType);
                mContext.startActivity(intent);
            }
        });
        return convertView;
    }
    /**
     * A missing or "null" token clears every stored user preference, writes startNum 2 and opens
     * LoginActivity without sending any request.
     */
    private void deleteTrack(final int position){
        String token = ChatApplication.getUserBInfoShared().getString("token","");
            if(TextUtils.isEmpty(token)||TextUtils.equals(token,"null")){
                SharedPreferences.Editor editor = ChatApplication.getUserBInfoShared().edit();
                editor.clear();
                editor.putInt("startNum", 2);
                editor.commit();
                Intent intent = new Intent(mContext,LoginActivity.class);
                mContext.startActivity(intent);
                return;
            }
        final String userId = ChatApplication.getUserBInfoShared().getString("userId", "");
        // When NetworkUtil.isPingInternet returns false, nothing is posted and only the network
        // error toast is shown.
        if(NetworkUtil.isPingInternet()){
            DiversityProgressDialog.showDialogForLoading(mContext, "正在删除足迹...",true);
            AsyncHttpClient printList_httpc = new AsyncHttpClient();
            RequestParams params = ParamsUtil.getParams();
            params.put("userId", userId);
            params.put("token",token);
            // The footprint id, bId and pics are read from the list at the position captured when
            // the dialog opened.
            params.put("cFootprint.id", list.get(position).getId());
            params.put("bId",list.get(position).getbId());
            params.put("pics",list.get(position).getPics());
            // The timeout is in milliseconds, so 20000 means 20 seconds.
            printList_httpc.setTimeout(20000);
            printList_httpc.post(HttpUrl.P_DELETE_CFOOT_PRINT, params, new AsyncHttpResponseHandler() {

                @Override
                public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                    // The body is decoded with the platform default charset and must be a JSON
                    // object with an int "flag".
                    String result = new String(responseBody);
                    JSONObject res;
                    try {
                        res = new JSONObject(result);
                        // Flag 1 removes the row and refreshes the list. It tells
                        // UserHomeMineTrackActivity when the list is now empty, and tells a scenic
                        // host activity through deleteComment.
                        if (res.getInt("flag") == 1) {
                            list.remove(position);
                            notifyDataSetChanged();
                            ToastUtils.showToast(mContext, "删除成功");
                            if(list.size()==0){
                                if(mContext instanceof UserHomeMineTrackActivity){
                                    ((UserHomeMineTrackActivity)mContext).isEmpty();
                                }
                            }
                            if(mContext instanceof ScenicAreaHomeActivity){
                                ((ScenicAreaHomeActivity)mContext).deleteComment();
                            }else if(mContext instanceof ScenicspotActivity){
                                ((ScenicspotActivity)mContext).deleteComment();
                            }
                        }else if(res.getInt("flag") == 0){
                            ToastUtils.showToast(mContext, "删除失败");
                        }else if (res.getInt("flag") ==2){
                            ToastUtils.showToast(mContext, "用户ID认证失败");
                            SharedPreferences.Editor editor = ChatApplication.getUserBInfoShared().edit();
                            editor.clear();
                            editor.putInt("startNum", 2);
                            editor.commit();
                            Intent intent = new Intent(mContext, LoginActivity.class);
                            mContext.startActivity(intent);
                        }
                        // The loading dialog is closed after any parsed flag. It is also closed on
                        // a JSON error and on an HTTP failure, neither of which shows a toast.
                        DiversityProgressDialog.hideDialogForLoading();
                    } catch (JSONException e) {
                        e.printStackTrace();
                        DiversityProgressDialog.hideDialogForLoading();
                    }
                }
                @Override
                public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                    DiversityProgressDialog.hideDialogForLoading();
                }
            });
        }else{
            // The dialog was never opened on this path, so closing it here only makes sure none is
            // left showing.
            DiversityProgressDialog.hideDialogForLoading();
            ToastUtils.showToast(mContext, mContext.getResources().getString(R.string.network_connect_error));
        }
    }

    /**
     * Turns a "yyyy-MM-dd HH:mm:ss" string into DateUtils display text.
     */
    private java.lang.String createTime(java.lang.String createTime){
        // A new formatter is created on each call, and it parses in the default time zone. A
        // successful parse returns the DateUtils text at once.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        long millionSeconds=0;//毫秒
        if(!TextUtils.isEmpty(createTime)&&!TextUtils.equals(createTime, "null")) {
            try {
                millionSeconds = sdf.parse(createTime).getTime();//毫秒
                return DateUtils.getTime(new Date(millionSeconds), false);
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }
        // 时间为空或无法解析时使用当前时间
        String s=sdf.format(new Date());
        try {
            // Formatting the current time and parsing it again drops the milliseconds, so the
            // fallback is the current time rounded down to whole seconds.
            millionSeconds = sdf.parse(s).getTime();//毫秒
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return DateUtils.getTime(new Date(millionSeconds), false);
    }
    /**
     * One holder per inflated row, stored as the row's tag. Each field caches a findViewById
     * lookup so recycled rows skip the lookups.
     */
    class ViewHolder {
        CircleImageView track_head;
        ImageView track_delete;
        TextView track_name;
        TextView track_date;
        HorizontalScrollView track_pics;
        LinearLayout track_pic;
        TextView track_depict;
        LinearLayout track_info_grp;
        TextView track_city;
        TextView track_scenic_spots;
        TextView off_tv;
        /**
         * Hidden or not, this view carries the row position that the toggle listeners parse back.
         */
        TextView program_counter;
    }

}
