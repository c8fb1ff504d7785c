/*
 * Lets a signed-in user write a text entry with photos for the shop named by the intent's bId and
 * shopType, then saves it and uploads the photos. On send, the photos picked through
 * PhotoPresenter are copied into the static list ChatApplication.tempSelectBitmap. The user's
 * login is checked, an upload token is fetched, and one generated file name is made per photo and
 * joined with ";;". The entry is then posted. On success each photo is compressed and sent to
 * Qiniu storage under its name, the list is cleared, and a MineTrackBean goes back to the caller.
 * Cancel and Back also empty the shared list so that a later entry starts with no photos.
 */
package com.yq.yqc.activity;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bright.uploadphoto.pickup.presenter.PhotoPresenter;
import com.bright.uploadphoto.pickup.util.MediaUtils;
import com.bright.uploadphoto.pickup.view.PhotoPickupActivity;
import com.bright.uploadphoto.pickup.widget.SimpleGrid;
import com.example.sdcard.utils.GetExternalSDCardPath;
import com.king.photo.util.ImageItem;
import com.king.photo.util.Res;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.qiniu.android.http.ResponseInfo;
import com.qiniu.android.storage.KeyGenerator;
import com.qiniu.android.storage.Recorder;
import com.qiniu.android.storage.UpCompletionHandler;
import com.qiniu.android.storage.UploadManager;
import com.qiniu.android.storage.persistent.FileRecorder;
import com.yq.chat.ChatApplication;
import com.yq.common.ParamsUtil;
import com.yq.common.constant.PublicConstants;
import com.yq.common.util.PrimaryKeyUtil;
import com.yq.yqc.R;
import com.yq.yqc.base.BaseActivity;
import com.yq.yqc.bean.Info;
import com.yq.yqc.bean.MineTrackBean;
import com.yq.yqc.net.HttpUrl;
import com.yq.yqc.utils.Base64Util;
import com.yq.yqc.utils.NetworkUtil;
import com.yq.yqc.utils.SetWindow;
import com.yq.yqc.utils.ToastLog;
import com.yq.yqc.utils.ToastUtils;
import com.yq.yqc.utils.login.LoginUtil;
import com.yq.yqc.view.SelectPicPopupWindow;
import com.yq.yqc.widget.DiversityProgressDialog;
import com.yq.yqc.widget.EditTextMaxLengthWatcher;
import com.yq.yqc.widget.EditTextWithClear;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * description : 写足迹
 */
public class WriteTrackActivity extends BaseActivity {
    /**
     * Kept so the anonymous HTTP handlers can pass this activity to LoginUtil.
     */
    private Context context = this;
   /**
    * Sent as cFootprint.bId; onCreate replaces the "" with the intent extra, which is null if the
    * caller set none.
    */
   String bId = "";
    /**
     * Sent as cFootprint.type; filled from the intent extra the same way as bId.
     */
    String shopType = "";
    /**
     * User-info preferences; only the success branch of setComment reads them, for userNick,
     * headPic and userId. loadUpTrack reads its credentials from a different preferences object.
     */
    SharedPreferences shared =null;
    Info.BShopCommentList bShopComment = null;
    /**
     * These rows are looked up only so that init can hide them, which leaves the page showing only
     * the text box and the photo grid.
     */
    LinearLayout dianping_fen_grp;
    RelativeLayout dingping_renjun_grp;

    View div2,div3,div4;


    private View parentView;
    private TextView dianping_cancle,activity_selectimg_send;
    private EditTextWithClear dianping_edittext;
    private TextView dianping_lenth;
    private EditText dingping_renjun;
    private RatingBar dianping_fen;

    /**
     * Owns the photo selection shown in mSimpleGrid; its list is read when Send is pressed and
     * updated from onActivityResult.
     */
    private PhotoPresenter mPhotoPresenter;
    private SimpleGrid mSimpleGrid;
    /**
     * Request code of the camera intent, matched in onActivityResult.
     */
    private static final int TAKE_PICTURE = 1;
    private GridAdapter adapter;

    /**
     * Popup offering camera or album, built in init.
     */
    SelectPicPopupWindow menuWindow;

    public static Bitmap bimap;
    /**
     * Inflates the layout and reads the shop extras and preferences. It makes sure the shared
     * photo list exists before init builds views that may read it. It then asks for camera and
     * storage permission together, with request code 4, if either one is missing.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Res.init(this);
        bimap = BitmapFactory.decodeResource(getResources(),
                R.drawable.track_addpic);
        parentView = getLayoutInflater().inflate(R.layout.activity_write_track, null);
        setContentView(parentView);
        SetWindow.statusBarColor(this, getResources().getColor(R.color.transparent2));
        bId = getIntent().getStringExtra("bId");
        shopType = getIntent().getStringExtra("shopType");
        // Mode 0 is Context.MODE_PRIVATE.
        shared = getSharedPreferences(HttpUrl.GET_USER_INFO, 0);
        // Cancel and back drop the shared picture list; GridAdapter, which made it anew, is not built here.
        if (ChatApplication.tempSelectBitmap == null) {
            ChatApplication.tempSelectBitmap = new ArrayList<ImageItem>();
        }
        init();
        // Asked once at start; the take-photo button checks camera permission again before it
        // opens the camera.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA)
                != PackageManager.PERMISSION_GRANTED
                || ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this,
                    new String[]{Manifest.permission.CAMERA,Manifest.permission.WRITE_EXTERNAL_STORAGE},
                    4);
        }
    }

    /**
     * Builds the photo popup and the photo grid, hides the unused rows, and wires Cancel, Send and
     * the text-length watcher.
     */
    public void init() {
        menuWindow = new SelectPicPopupWindow(WriteTrackActivity.this, new OnClickListener() {
            public void onClick(View v) {
                switch (v.getId()) {
                    case R.id.btn_take_photo:
                        //权限判断
                        if (ContextCompat.checkSelfPermission(WriteTrackActivity.this,
                                Manifest.permission.CAMERA)
                                != PackageManager.PERMISSION_GRANTED) {
                            // When permission is missing the popup stays open, so the user can tap
                            // again after granting it.
                            ActivityCompat.requestPermissions(WriteTrackActivity.this,
                                    new String[]{Manifest.permission.CAMERA},
                                    7);

                        } else {
                            //执行照相操作
                            photo();
                            // Dismissed only after the camera intent is launched.
                            menuWindow.dismiss();
                        }
                        break;
                    case R.id.btn_pick_photo:
                        // Started without a result request, so nothing comes back to
                        // onActivityResult from the album screen.
                        Intent in = new Intent(WriteTrackActivity.this,
                                AlbumActivity.class);
                        startActivity(in);
                        menuWindow.dismiss();
                        break;
                    case R.id.parent:
                        menuWindow.dismiss();
                        break;
                    case R.id.btn_pick_bottom:
                        menuWindow.dismiss();
                        break;
                    default:
                        break;
                }
            }
        });

        initGridView();
        dianping_fen_grp = (LinearLayout) findViewById(R.id.dianping_fen_grp);
        div2 = findViewById(R.id.div2);
        div3 = findViewById(R.id.div3);
        div4 = findViewById(R.id.div4);
        dingping_renjun_grp = (RelativeLayout) findViewById(R.id.dingping_renjun_grp);

        // All five rows and dividers start hidden, and nothing in the shown code shows them again.
        dianping_fen_grp.setVisibility(View.GONE);
        div2.setVisibility(View.GONE);
        div3.setVisibility(View.GONE);
        div4.setVisibility(View.GONE);
        dingping_renjun_grp.setVisibility(View.GONE);

        dianping_cancle = (TextView) findViewById(R.id.dianping_cancle);
        activity_selectimg_send = (TextView) findViewById(R.id.activity_selectimg_send);

        dianping_edittext = (EditTextWithClear) findViewById(R.id.dianping_edittext);
        dianping_lenth = (TextView) findViewById(R.id.dianping_lenth);
        dingping_renjun = (EditText) findViewById(R.id.dingping_renjun);
        dianping_fen = (RatingBar) findViewById(R.id.dianping_fen);

        dianping_cancle.setOnClickListener(dianpingClick);
        activity_selectimg_send.setOnClickListener(dianpingClick);

        // Passes a limit of 1000, the edit text and dianping_lenth as the counter view; the other
        // four arguments are null.
        dianping_edittext.addTextChangedListener(new EditTextMaxLengthWatcher(1000, dianping_edittext,
                dianping_lenth, null, null, null, null));


    }
    /**
     * Binds the presenter to the grid, sets a layout of three items per row with 8-unit gaps, and
     * draws the current selection.
     */
    private void initGridView() {
        // 添加足迹
        mPhotoPresenter = new PhotoPresenter(this,"feedback");
        mSimpleGrid = (SimpleGrid) findViewById(R.id.noScrollgridview);
        mPhotoPresenter.initView(mSimpleGrid);
        mSimpleGrid.setMaxItemPerRow(3);
        mSimpleGrid.setItemMarginHor(8);
        mSimpleGrid.setItemMarginVer(8);
        mPhotoPresenter.updateImgGrid();
    }

    /**
     * Handles Cancel and Send; loadUpTrack and the handlers it starts make up the whole save
     * chain.
     */
    OnClickListener dianpingClick = new OnClickListener() {

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.dianping_cancle:
                    // The list is emptied and then nulled, so the next screen that checks it
                    // starts with a fresh empty list.
                    if (ChatApplication.tempSelectBitmap != null && ChatApplication.tempSelectBitmap.size() > 0) {
                        ChatApplication.tempSelectBitmap.clear();
                        ChatApplication.tempSelectBitmap = null;
                    }
                    finish();
                    break;
                case R.id.activity_selectimg_send:
                    // The dialog stays up until a branch of the save chain hides it; every early
                    // exit below hides it and re-enables Send.
                    DiversityProgressDialog.showDialogForLoading(WriteTrackActivity.this,
                            getResources().getString(R.string.onliner_track_save), false);
                    // View.postDelayed runs the runnable on the UI thread 600 ms after the dialog
                    // is shown. Photo decoding and the upload chain therefore start after that
                    // delay.
                    activity_selectimg_send.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            // A non-null picker list replaces the whole shared list, including any
                            // photo added from the camera result; a null list leaves it unchanged.
                            addPickPhotoResultToTemp(mPhotoPresenter.getSelectedList());
                            loadUpTrack();
                        }
                    }, 600);
                    break;
            }
        }

        // Validates the text and login, then asks the server for an upload token; a successful
        // reply leads on to setComment.
        private void loadUpTrack() {
            // Disabled first so that a second tap cannot start a second save while requests are
            // pending.
            activity_selectimg_send.setEnabled(false);
            final String comment = dianping_edittext.getText().toString();
            // Text that is empty or only whitespace is rejected before any network call.
            if (TextUtils.isEmpty(comment.trim())) {
                DiversityProgressDialog.hideDialogForLoading();
                ToastUtils.showToast(getApplicationContext(), getResources().getString(R.string.onliner_track_view));
                activity_selectimg_send.setEnabled(true);
            } else {
                // This local variable hides the field of the same name, so credentials come from
                // ChatApplication's user preferences.
                final SharedPreferences shared = ChatApplication.getUserBInfoShared();
                final String userId = shared.getString("userId", "");
                final String token = shared.getString("token", "");
                // The literal string "null" counts as not logged in, just like an empty value.
                if (TextUtils.isEmpty(userId) || TextUtils.equals(userId, "null") ||
                        TextUtils.isEmpty(token) || TextUtils.equals(token, "null")) {
                    DiversityProgressDialog.hideDialogForLoading();
                    ToastLog.showToast(getApplicationContext(),getResources().getString(R.string.collect_shop_gotologin));
                    LoginUtil.gotoLogin(context);
                    activity_selectimg_send.setEnabled(true);
                } else {
                    if (NetworkUtil.isPingInternet()) {
                        final AsyncHttpClient getTokenPic_httpc = new AsyncHttpClient();
                        RequestParams params = ParamsUtil.getParams();
                        params.put("token", token);
                        params.put("userId", userId);

                        // 20000 ms timeout for the token request.
                        getTokenPic_httpc.setTimeout(20000);
                        getTokenPic_httpc.post(HttpUrl.P_LOGIN_GET_UPPIC_TOKEN, params, new AsyncHttpResponseHandler() {
                            @Override
                            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                                try {
                                    JSONObject result = new JSONObject(new String(responseBody));
                                    // flag 1 means success, and "datas" holds the Qiniu upload
                                    // token used by every later upLoad call.
                                    if (result.getInt("flag") == 1) {
                                        //图片标记
                                        final String tokenPic = result.getString("datas");
                                        // One name is generated per photo in the list, so names
                                        // and photos share indexes. For example, three photos give
                                        // "n0;;n1;;n2", and no photos give "".
                                        final int len = ChatApplication.tempSelectBitmap.size();
                                        String commentPic = "";
                                        for (int i = 0; i < len; i++) {
                                            String imgName = PrimaryKeyUtil.getTimeRandStr10(PublicConstants.PIC_IMG_PL);
                                            if (i == len-1) {
                                                commentPic = commentPic + imgName;
                                            } else {
                                                commentPic = commentPic + imgName + ";;";
                                            }
                                        }
                                        // The server stores only the names; the image bytes are
                                        // sent later under these same names in setCommentPic.
                                        setComment(HttpUrl.P_SAVE_CFOOT_PRINT, userId, token, shopType, bId, comment, commentPic, tokenPic);

                                    } else {
                                        activity_selectimg_send.setEnabled(true);
                                        DiversityProgressDialog.hideDialogForLoading();
                                        // Any other flag is passed, with the whole JSON reply, to
                                        // LoginUtil for handling.
                                        LoginUtil.valiIntfPermission(context, result);
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                    activity_selectimg_send.setEnabled(true);
                                    DiversityProgressDialog.hideDialogForLoading();
                                    ToastLog.showToast(getApplicationContext(),getResources().getString(R.string.onliner_track_fail));
                                }
                            }

                            @Override
                            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                                activity_selectimg_send.setEnabled(true);
                                DiversityProgressDialog.hideDialogForLoading();
                                ToastUtils.showToast(WriteTrackActivity.this, getResources().getString(R.string.time_out));
                            }
                        });
                    } else {
                        DiversityProgressDialog.hideDialogForLoading();
                        activity_selectimg_send.setEnabled(true);
                        ToastUtils.showToast(WriteTrackActivity.this, getResources().getString(R.string.network_connect_error));
                    }
                }
            }
        }
    };

    public String getString(String str){
        String string = null;
        if (str==null)
            string = "";
        else {
            for (int i=str.length()-1;i>0;i--){
                str.charAt(i);
            }
        }
        return string;
    }

    /**
     * Posts the entry with its ";;"-joined photo names. tokenPic is not sent in this request; it
     * is passed on to setCommentPic once the server accepts the entry.
     */
    private void setComment(String url, final String userId, final String token,
                            String type, String bId, final String comment, final String commentPic, final String tokenPic){
        AsyncHttpClient setComment_httpc = new AsyncHttpClient();
        RequestParams params = ParamsUtil.getParams();
        params.put("userId", userId);
        params.put("token", token);
        params.put("cFootprint.type", type);
        params.put("cFootprint.bId", bId);
        params.put("cFootprint.content", comment);
        params.put("cFootprint.pics", commentPic);

        setComment_httpc.setTimeout(20000);
        setComment_httpc.post(url, params, new AsyncHttpResponseHandler() {

            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                // Re-enabled on any reply; on success the activity finishes anyway.
                activity_selectimg_send.setEnabled(true);
                try {
                    System.out.println(new String(responseBody)+"  ---足迹");
                    JSONObject result = new JSONObject(new String(responseBody));
                    int flag = result.getInt("flag");
                    // The server's msg, if present, is shown for every flag, so a success can show
                    // two messages.
                    if (result.has("msg")){
                        String msg = result.getString("msg");
                        ToastLog.showToast(getApplicationContext(),msg);
                    }
                    // Flags 0 and 2 take the same path to LoginUtil; any other flag shows only msg
                    // and leaves the dialog up.
                    if (flag == 0){
                        DiversityProgressDialog.hideDialogForLoading();
                        LoginUtil.valiIntfPermission(context, result);
                    }else if (flag == 1){
                        //添加足迹 显示修改 通过回传参数
                        ToastLog.showToast(getApplicationContext(),getResources().getString(R.string.onliner_track_succeed));
                        // The caller gets a bean built from local data plus the server's new id
                        // ("datas") and creation time ("today").
                        MineTrackBean bShopComment = new MineTrackBean();

                        bShopComment.setUserNick(shared.getString("userNick", ""));
                        bShopComment.setHeadPic(shared.getString("headPic", ""));
                        bShopComment.setUserId(shared.getString("userId", ""));
                        bShopComment.setContent(comment);

                        bShopComment.setPics(commentPic);
                        bShopComment.setbId(bId);
                        bShopComment.setId(result.getString("datas"));
                        bShopComment.setCreatetime(result.getString("today"));

                        // Local paths are joined with commas, for example "/p/a.jpg,/p/b.jpg".
                        // This must happen before setCommentPic, which empties the shared list.
                        String paths = "";
                        for (int i=0;i< ChatApplication.tempSelectBitmap.size();i++){
                            if (i==0){
                                paths = ChatApplication.tempSelectBitmap.get(i).getImagePath();
                            }else {
                                paths = paths+","+ChatApplication.tempSelectBitmap.get(i).getImagePath();
                            }

                        }

                        bShopComment.setSelectBitmap(paths);

                        //setPic
                        setCommentPic(HttpUrl.P_LOGIN_SET_COMMENT_PIC,userId,token,comment,commentPic,tokenPic);

                        // The launching intent is reused as the result, with the bean under
                        // "bShopComment" and result code 0.
                        Intent data = getIntent();
                        Bundle bundle = new Bundle();
                        bundle.putSerializable("bShopComment", bShopComment);
                        data.putExtras(bundle);
                        setResult(0, data);
                        DiversityProgressDialog.hideDialogForLoading();
                        finish();
                    }else if (flag == 2){
                        DiversityProgressDialog.hideDialogForLoading();
                        LoginUtil.valiIntfPermission(context, result);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    activity_selectimg_send.setEnabled(true);
                    DiversityProgressDialog.hideDialogForLoading();
                    ToastLog.showToast(getApplicationContext(),getResources().getString(R.string.onliner_track_fail));
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                activity_selectimg_send.setEnabled(true);
                ToastLog.showToast(getApplicationContext(),getResources().getString(R.string.onliner_track_fail));
                DiversityProgressDialog.hideDialogForLoading();
            }
        });
    }

    /**
     * Splits the names on ";;" and pairs name i with photo i; for example, "a;;b" gives photo 0
     * the name "a". A photo with a real path is decoded from the file, otherwise its in-memory
     * bitmap is used. Either way it is compressed to bytes and handed to upLoad. The shared list
     * is cleared afterwards.
     */
    private void setCommentPic(String url,final String userId,final String token,final String comment,final String commentPic,final String tokenPic){
        String[] commentPics=null;
        if(!TextUtils.isEmpty(commentPic) && !TextUtils.equals(commentPic, "null")){
            commentPics = commentPic.split(";;");
        }

        if (ChatApplication.tempSelectBitmap !=null && ChatApplication.tempSelectBitmap.size() > 0){
            int len = ChatApplication.tempSelectBitmap.size();
            byte[] temp;
            String commentPic1 = "";
            final String[] finalCommentPics = commentPics;

            for (int i = 0;i<len ;i++){
                // Relies on there being as many names as photos, which holds when the list has not
                // changed since loadUpTrack built the names.
                commentPic1 = finalCommentPics[i];

                if (!TextUtils.isEmpty(ChatApplication.tempSelectBitmap.get(i).getImagePath()) &&
                        !TextUtils.equals(ChatApplication.tempSelectBitmap.get(i).getImagePath(), "null")) {

                    temp = Base64Util.compressAndGenImage(Base64Util.getBitmapByPath(ChatApplication.tempSelectBitmap.get(i).getImagePath()));

                } else {
                    temp = Base64Util.compressAndGenImage(ChatApplication.tempSelectBitmap.get(i).getBitmap());
                }
                upLoad(temp, commentPic1, tokenPic);
            }

            // Cleared only after every photo has been turned into bytes, since each upload reads
            // its own array.
            ChatApplication.tempSelectBitmap.clear();
        }

    }

    /**
     * Grid adapter over the shared photo list. It shows one extra "add" cell until
     * ChatApplication.num photos are chosen.
     */
    public class GridAdapter extends BaseAdapter {
        private boolean shape;
        /**
         * -1 means no cell selected; the value is only stored and returned.
         */
        private int selectedPosition = -1;

        public boolean isShape() {
            return shape;
        }

        public void setShape(boolean shape) {
            this.shape = shape;
        }

        /**
         * Created on the thread that builds the adapter, so refreshes posted from loading()'s
         * thread run there. A message with what 1 refreshes the outer adapter field.
         */
        Handler handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    case 1:
                        adapter.notifyDataSetChanged();
                        break;
                    default:
                        break;
                }
                super.handleMessage(msg);
            }
        };

        private LayoutInflater inflater;

        public GridAdapter(Context context) {
            inflater = LayoutInflater.from(context);
        }

        public void update() {
            loading();
        }

        @Override
        public int getCount() {

            if (ChatApplication.tempSelectBitmap == null) {
                ChatApplication.tempSelectBitmap = new ArrayList<ImageItem>();
            }
            System.out.println(ChatApplication.tempSelectBitmap + "_----");
            // With num 9, three photos give 4 cells (the last one is "add"), and nine photos give
            // exactly 9 cells with no add cell.
            return (ChatApplication.tempSelectBitmap.size() >= ChatApplication.num ?
                    ChatApplication.num : ChatApplication.tempSelectBitmap.size() + 1);
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        public void setSelectedPosition(int position) {
            selectedPosition = position;
        }

        public int getSelectedPosition() {
            return selectedPosition;
        }


        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder = null;
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.item_published_grida,
                        parent, false);
                holder = new ViewHolder();
                holder.image = (ImageView) convertView
                        .findViewById(R.id.item_grida_image);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            if (ChatApplication.tempSelectBitmap != null) {
                if (position == ChatApplication.tempSelectBitmap.size()) {
                    holder.image.setImageBitmap(BitmapFactory
                            .decodeResource(getResources(), R.drawable.icon_addpic_unfocused));
                    if (position == ChatApplication.num) {
                        holder.image.setVisibility(View.GONE);
                    }
                } else {
                    holder.image.setImageBitmap(ChatApplication.tempSelectBitmap.get(position).getBitmap());
                }

                int width = (int) getResources().getDimension(R.dimen.dimen_152px);
                LinearLayout.LayoutParams par = new LinearLayout.LayoutParams(width, width);
                holder.image.setLayoutParams(par);
            }
            return convertView;
        }

        public class ViewHolder {
            public ImageView image;
        }

        /**
         * Spawns a thread that raises ChatApplication.max by one per pass, posting a refresh each
         * time, and stops after the pass where max equals the list size.
         */
        public void loading() {
            new Thread(new Runnable() {
                public void run() {
                    while (true) {
                        if (ChatApplication.tempSelectBitmap != null) {
                            if (ChatApplication.max == ChatApplication.tempSelectBitmap.size()) {
                                Message message = new Message();
                                message.what = 1;
                                handler.sendMessage(message);
                                break;
                            } else {
                                ChatApplication.max += 1;
                                Message message = new Message();
                                message.what = 1;
                                handler.sendMessage(message);
                            }
                        }
                    }
                }
            }).start();
        }
    }

    @Override
    protected void onRestart() {
        super.onRestart();
    }

    /**
     * Path of the photo the camera is writing. photo() sets it, and onActivityResult reads it and
     * then resets it to "".
     */
    String cameraTempPath = "";

    public void photo() {
        String timeStamp = File.separator + "IMYQ_"
                + new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date()) + ".jpeg";
        cameraTempPath = GetExternalSDCardPath.getExternalSdCardPath() + timeStamp;
        File cameraTemp = new File(cameraTempPath);
        // If the file cannot be created, the error is only logged and the camera is launched
        // anyway.
        if (!cameraTemp.exists()) {
            try {
                cameraTemp.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        Uri uri = Uri.fromFile(cameraTemp); // 获取拍到的图片
        Intent openCameraIntent = new Intent(
                MediaStore.ACTION_IMAGE_CAPTURE);
        openCameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
        startActivityForResult(openCameraIntent, TAKE_PICTURE);
    }

    @Override
    protected void onActivityResult(final int requestCode, final int resultCode, final Intent data) {

        // Camera results are added to the shared list directly; picker and preview results go to
        // mPhotoPresenter.
        switch (requestCode) {
            case TAKE_PICTURE:
                // A photo is added only if the user confirmed it and the list still has room below
                // ChatApplication.num.
                if (ChatApplication.tempSelectBitmap.size() < ChatApplication.num && resultCode == RESULT_OK) {

                    // The full-size image is decoded from the file the camera wrote.
                    Bitmap bm = Base64Util.getBitmapByPath(cameraTempPath);
                    ImageItem takePhoto = new ImageItem();
                    takePhoto.setBitmap(bm);
                    takePhoto.setImagePath(cameraTempPath);
                    ChatApplication.tempSelectBitmap.add(takePhoto);
                    cameraTempPath="";

                }
                break;

            default:
                // 43009: photo picker result, 289: image preview result
                if (requestCode == 43009) {
                    if (resultCode == RESULT_OK && PhotoPickupActivity.getSelectedImgPros(data) != null) {
                        mPhotoPresenter.pickPhotoResult(data);
                    }
                } else if (requestCode == 289) {
                    if (resultCode == RESULT_OK && data != null) {
                        mPhotoPresenter.lookImageResult(data);
                    }
                }
                break;
        }
    }

    /**
     * Rebuilds the shared list from the picker's paths. Each image is decoded and passed through
     * compressImage2M, and its full path is kept so setCommentPic can re-read the file.
     */
    private void addPickPhotoResultToTemp(ArrayList<MediaUtils.ImageProperty> imageProperties) {
        if (imageProperties != null) {
            ChatApplication.tempSelectBitmap.clear();
            for (MediaUtils.ImageProperty imageProperty : imageProperties) {
                Bitmap bm=Base64Util.compressImage2M(Base64Util.getBitmapByPath(imageProperty.getFullPath()));
                ImageItem takePhoto = new ImageItem();
                takePhoto.setBitmap(bm);
                takePhoto.setImagePath(imageProperty.getFullPath());
                ChatApplication.tempSelectBitmap.add(takePhoto);
            }
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            DiversityProgressDialog.hideDialogForLoading();
            if(ChatApplication.tempSelectBitmap!=null && ChatApplication.tempSelectBitmap.size()>0){
                ChatApplication.tempSelectBitmap.clear();
                ChatApplication.tempSelectBitmap = null;
            }
            finish();
            return true;
        }
        // Only Back is consumed here; every other key goes to default handling.
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Sends one image's bytes to Qiniu under the key commentPic1 with the upload token. The
     * FileRecorder keeps resume records in the external storage root, and the KeyGenerator names
     * each record. For example, key "k" and file "/s/a" give "k_._a/s/", which is the key, "_._"
     * and the reversed path.
     */
    private void upLoad(byte[] data, final String commentPic1, String tokenPic) {
        String dirPath = Environment.getExternalStorageDirectory().getAbsolutePath();
        Recorder recorder = null;
        try {
            // If the recorder cannot be created, recorder stays null and that null is what
            // UploadManager receives.
            recorder = new FileRecorder(dirPath);
        } catch (IOException e1) {
            e1.printStackTrace();
        }
        KeyGenerator keyGen = new KeyGenerator() {
            public String gen(String key, File file) {
                String path = key + "_._" + new StringBuffer(file.getAbsolutePath()).reverse();
                return path;
            }
        };
        UploadManager uploadManager = new UploadManager(recorder, keyGen);
        uploadManager.put(data, commentPic1, tokenPic,
                new UpCompletionHandler() {

                    @Override
                    public void complete(String key, ResponseInfo info, JSONObject res) {

                    }
                }, null);
    }
}
