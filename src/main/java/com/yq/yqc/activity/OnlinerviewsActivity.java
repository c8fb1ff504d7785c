/*
 * Runs a screen for writing a shop review, made of free text, a star rating, a per-person spend
 * figure and up to a fixed number of photos. Photos picked through a PhotoPresenter-driven grid or
 * taken with the camera are kept in the app-wide ChatApplication.tempSelectBitmap list, which this
 * class creates, fills, reads and clears. Sending runs in a fixed order: show a loading dialog,
 * copy the grid selection into that list, fetch an image upload token, generate one image name per
 * photo, post the comment with those names, then upload each compressed photo under its name
 * through Qiniu. After that it hands the new comment back to the caller and finishes. Cancel and
 * Back clear and null the shared list so the photos do not carry over to the next screen.
 */
package com.yq.yqc.activity;

import android.Manifest;
import android.app.Activity;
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
import android.widget.RatingBar;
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
import com.yq.yqc.bean.Info;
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

public class OnlinerviewsActivity extends Activity {
    private EditTextWithClear dianping_edittext;
    private EditText dingping_renjun;
    private TextView dianping_cancle;
    private TextView activity_selectimg_send;
    private TextView dianping_lenth;
    private RatingBar dianping_fen;
    private GridAdapter adapter;

    private SimpleGrid mSimpleGrid;
    private PhotoPresenter mPhotoPresenter;
    /**
     * Initialised to this activity, so the login redirects and permission checks in the listeners
     * and HTTP callbacks below use this screen as their Context.
     */
    private Context context = this;
    /**
     * Read from the launching Intent in onCreate and sent unchanged as bShopComment.bId, .type and
     * .name when the comment is posted.
     */
    String bId = "";
    String shopType = "";
    String scenicName = "";
    /**
     * Preferences stored under HttpUrl.GET_USER_INFO. After a successful post, the nick, head
     * picture and user id copied into the returned comment come from here, not from the
     * preferences that supply the token.
     */
    SharedPreferences shared = null;
    /**
     * Built only when the server accepts the comment, then put into the result Intent as a
     * Serializable under "bShopComment".
     */
    Info.BShopCommentList bShopComment = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Res.init(this);
        // Decodes the add-photo icon into the static bimap before the layout is inflated.
        bimap = BitmapFactory.decodeResource(
                getResources(),
                R.drawable.icon_addpic_unfocused);

        parentView = getLayoutInflater().inflate(R.layout.activity_selectimg, null);
        setContentView(parentView);

        // Any of these extras may be absent, in which case the field becomes null and is posted as
        // such.
        bId = getIntent().getStringExtra("bId");
        shopType = getIntent().getStringExtra("shopType");
        scenicName = getIntent().getStringExtra("scenicName");

        shared = getSharedPreferences(HttpUrl.GET_USER_INFO, Context.MODE_PRIVATE);
        Init();
        SetWindow.statusBarColor(OnlinerviewsActivity.this, getResources().getColor(R.color.transparent2));
        // Asks for camera and storage together when either one is missing, using request code 4.
        // No result handler for that code is shown here.
        if (ContextCompat.checkSelfPermission(OnlinerviewsActivity.this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED ||
                ContextCompat.checkSelfPermission(OnlinerviewsActivity.this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(OnlinerviewsActivity.this, new String[]{Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE}, 4);
        }
    }

    SelectPicPopupWindow menuWindow;

    public void Init() {
        // The popup routes its buttons to itemsOnClick, so it must exist before the grid and click
        // listeners are wired.
        menuWindow = new SelectPicPopupWindow(OnlinerviewsActivity.this, itemsOnClick);
        initGridView();

        dianping_cancle = (TextView) findViewById(R.id.dianping_cancle);
        activity_selectimg_send = (TextView) findViewById(R.id.activity_selectimg_send);
        dianping_edittext = (EditTextWithClear) findViewById(R.id.dianping_edittext);
        dianping_lenth = (TextView) findViewById(R.id.dianping_lenth);
        dingping_renjun = (EditText) findViewById(R.id.dingping_renjun);
        dianping_fen = (RatingBar) findViewById(R.id.dianping_fen);
        dianping_cancle.setOnClickListener(dianpingClick);
        activity_selectimg_send.setOnClickListener(dianpingClick);


        // Caps the review text at 1000 characters and shows the running length in dianping_lenth.
        dianping_edittext.addTextChangedListener(new EditTextMaxLengthWatcher(1000, dianping_edittext, dianping_lenth, null, null, null, null));

    }

    private void initGridView() {
            // The presenter owns the photo selection shown in the grid. Its getSelectedList is
            // what gets copied into the shared list at send time.
            mPhotoPresenter = new PhotoPresenter(this, "feedback");
            mSimpleGrid = (SimpleGrid) findViewById(R.id.noScrollgridview);
            mPhotoPresenter.initView(mSimpleGrid);
            mSimpleGrid.setMaxItemPerRow(3);
            mSimpleGrid.setItemMarginHor(8);
            mSimpleGrid.setItemMarginVer(8);

            // Draws the grid from the presenter's current selection once its layout settings are
            // applied.
            mPhotoPresenter.updateImgGrid();
    }

    //弹出窗的监听事件
    private final static int TAKE_PICTURE = 1;
    /**
     * Handles the photo popup. Taking a photo asks for the camera permission under request code 7
     * and leaves the popup open when the permission is missing; otherwise it starts the camera.
     * The album button opens AlbumActivity, and the remaining ids only close the popup.
     */
    private OnClickListener itemsOnClick = new OnClickListener() {
        public void onClick(View v) {
            switch (v.getId()) {
                // 拍照
                case R.id.btn_take_photo:
                    if (ContextCompat.checkSelfPermission(OnlinerviewsActivity.this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                        ActivityCompat.requestPermissions(OnlinerviewsActivity.this, new String[]{Manifest.permission.CAMERA}, 7);
                    } else {
                        photo();
                        menuWindow.dismiss();
                    }
                    break;
                // 相册选择图片
                case R.id.btn_pick_photo:
                    Intent intent = new Intent(OnlinerviewsActivity.this, AlbumActivity.class);
                    startActivity(intent);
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
    };

    /**
     * Path of the file the camera writes into. photo() sets it, and onActivityResult reads it and
     * then resets it to empty once the photo has been added.
     */
    String cameraTempPath = "";

    /**
     * Adapter for a grid that is backed directly by ChatApplication.tempSelectBitmap. It shows one
     * cell per stored image plus one trailing add-photo cell.
     */
    public class GridAdapter extends BaseAdapter {
        private LayoutInflater inflater;
        private int selectedPosition = -1;
        private boolean shape;

        public boolean isShape() {
            return shape;
        }

        public void setShape(boolean shape) {
            this.shape = shape;
        }

        public GridAdapter(Context context) {
            inflater = LayoutInflater.from(context);
        }

        public void update() {
            loading();
        }

        /**
         * Creates the shared list if it is null, then returns size + 1 so there is room for the
         * add cell, capped at ChatApplication.num. For example, with num 9, three images give 4
         * cells and nine images give 9 cells, so the add cell drops out when the list is full.
         */
        public int getCount() {
            if (ChatApplication.tempSelectBitmap == null) {
                ChatApplication.tempSelectBitmap = new ArrayList<>();
            }
            System.out.println(ChatApplication.tempSelectBitmap + "_----");
            return (ChatApplication.tempSelectBitmap.size() >= ChatApplication.num) ? ChatApplication.num : (ChatApplication.tempSelectBitmap.size() + 1);
        }

        public Object getItem(int arg0) {

            return null;
        }

        public long getItemId(int arg0) {

            return 0;
        }

        public void setSelectedPosition(int position) {
            selectedPosition = position;
        }

        public int getSelectedPosition() {
            return selectedPosition;
        }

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
                // The cell just past the last image is the add-photo slot. Every other position
                // shows the bitmap of the list item at that index.
                if (position == ChatApplication.tempSelectBitmap.size()) {
                    holder.image.setImageBitmap(BitmapFactory.decodeResource(
                            getResources(), R.drawable.icon_addpic_unfocused));

                    if (position == ChatApplication.num) {
                        holder.image.setVisibility(View.GONE);
                    }
                } else {
                    holder.image.setImageBitmap(ChatApplication.tempSelectBitmap.get(position).getBitmap());
                }
            }

            return convertView;
        }

        public class ViewHolder {
            public ImageView image;
        }

        /**
         * Runs on the thread that created the adapter. Message 1 refreshes the grid, which lets
         * loading() trigger refreshes from its worker thread.
         */
        Handler handler = new Handler() {
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    case 1:
                        adapter.notifyDataSetChanged();
                        break;
                }
                super.handleMessage(msg);
            }
        };

        /**
         * The worker thread raises ChatApplication.max one step at a time until it equals the list
         * size, posting a refresh after each step and one last time before it stops. For example,
         * with max 2 and size 4 it posts three refreshes and leaves max at 4.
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

    public String getString(String s) {
        String path = null;
        if (s == null)
            return "";
        for (int i = s.length() - 1; i > 0; i--) {
            s.charAt(i);
        }
        return path;
    }

    /**
     * The file is named IMYQ_ plus a yyyyMMdd_HHmmss timestamp with a .jpeg extension, under the
     * external SD path. It is created in advance so the camera has a target, and the result
     * arrives under TAKE_PICTURE.
     */
    public void photo() {
        String timeStamp = File.separator + "IMYQ_" + new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date()) + ".jpeg";
        cameraTempPath = GetExternalSDCardPath.getExternalSdCardPath() + timeStamp;
        File cameraTemp = new File(cameraTempPath);
        if (!cameraTemp.exists()) {
            try {
                cameraTemp.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        // EXTRA_OUTPUT makes the camera write the full image to this file, so onActivityResult
        // decodes it from cameraTempPath instead of reading the returned Intent.
        Uri uri = Uri.fromFile(cameraTemp);
        Intent openCameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        openCameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
        startActivityForResult(openCameraIntent, TAKE_PICTURE);
    }

    OnClickListener dianpingClick = new OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                // Clearing and nulling the shared list keeps these photos from showing up on the
                // next screen; addPickPhotoResultToTemp recreates it when null.
                case R.id.dianping_cancle:
                    if (ChatApplication.tempSelectBitmap != null && ChatApplication.tempSelectBitmap.size() > 0) {
                        ChatApplication.tempSelectBitmap.clear();
                        ChatApplication.tempSelectBitmap = null;
                    }
                    finish();
                    break;
                case R.id.activity_selectimg_send:
                    // The dialog stays up until loadUpComment or one of its HTTP callbacks hides
                    // it on each exit path.
                    DiversityProgressDialog.showDialogForLoading(OnlinerviewsActivity.this,
                            getResources().getString(R.string.onliner_views_save), false);

                    // After 600 ms the grid selection replaces the contents of the shared list,
                    // and only then does the upload sequence start, since the upload reads that
                    // list.
                    activity_selectimg_send.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            addPickPhotoResultToTemp(mPhotoPresenter.getSelectedList());
                            loadUpComment();
                        }
                    }, 600);

                    break;
            }
        }

        // Checks the input, then asks the server for an upload token. On success setComment posts
        // the review. The send button stays disabled while this runs, and every failure branch
        // turns it back on.
        private void loadUpComment() {
            activity_selectimg_send.setEnabled(false);
            // The RatingBar progress is sent as the evaluate value, converted to a string.
            final int evaluate = dianping_fen.getProgress();
            final String comment = dianping_edittext.getText().toString();

            if (TextUtils.isEmpty(comment.trim())) {
                DiversityProgressDialog.hideDialogForLoading();
                ToastUtils.showToast(getApplicationContext(), getResources().getString(R.string.onliner_views_view));
                activity_selectimg_send.setEnabled(true);
                return;
            }

            final String peopleSpend = dingping_renjun.getText().toString();
            System.out.println(peopleSpend + "    人均数据");
            // This local shadows the activity's shared field. The user id and token come from the
            // app's user preferences, and a missing value or the literal string "null" both count
            // as not logged in.
            final SharedPreferences shared = ChatApplication.getUserBInfoShared();
            final String userId = shared.getString("userId", "");
            final String token = shared.getString("token", "");
            if (TextUtils.isEmpty(userId) || TextUtils.equals(userId, "null") || TextUtils.isEmpty(token) || TextUtils.equals(token, "null")) {
                DiversityProgressDialog.hideDialogForLoading();
                ToastLog.showToast(getApplicationContext(), getResources().getString(R.string.collect_shop_gotologin));
                LoginUtil.gotoLogin(context);
                activity_selectimg_send.setEnabled(true);
                return;
            }

            // When the ping check fails, no request is sent and a network error toast is shown.
            if (NetworkUtil.isPingInternet()) {
                final AsyncHttpClient getTokenPic_httpc = new AsyncHttpClient();
                RequestParams params = ParamsUtil.getParams();
                params.put("token", token);
                params.put("userId", userId);
                getTokenPic_httpc.setTimeout(20000);
                // On a 20-second timeout or any HTTP failure, onFailure re-enables sending and
                // shows a timeout toast.
                getTokenPic_httpc.post(HttpUrl.P_LOGIN_GET_UPPIC_TOKEN, params, new AsyncHttpResponseHandler() {
                    @Override
                    public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                        try {
                            JSONObject result = new JSONObject(new String(responseBody));
                            int flag = result.getInt("flag");
                            if (flag == 1) {
                                // On flag 1, datas holds the upload token that is later passed to
                                // every Qiniu put.
                                String tokenPic = result.getString("datas");
                                // Generates one name per photo and joins them with ";;". Three
                                // photos give a string of the form a;;b;;c, and no photos give an
                                // empty string. The order matches the list so setCommentPic can
                                // pair each name with the image at the same index.
                                int len = ChatApplication.tempSelectBitmap.size();
                                String commentPic = "";
                                for (int i = 0; i < len; i++) {
                                    String imgName = PrimaryKeyUtil.getTimeRandStr10(PublicConstants.PIC_IMG_PL);
                                    if (i == len - 1) {
                                        commentPic += imgName;
                                    } else {
                                        commentPic += imgName + ";;";
                                    }
                                }

                                setComment(HttpUrl.P_LOGIN_SET_COMMENT, userId, token, shopType, bId, scenicName, "" + evaluate, comment, peopleSpend, commentPic, tokenPic);
                            } else {
                                DiversityProgressDialog.hideDialogForLoading();
                                // Any flag other than 1 is passed to valiIntfPermission with the
                                // whole response.
                                LoginUtil.valiIntfPermission(context, result);
                                activity_selectimg_send.setEnabled(true);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            DiversityProgressDialog.hideDialogForLoading();
                            activity_selectimg_send.setEnabled(true);
                        }
                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                        activity_selectimg_send.setEnabled(true);
                        DiversityProgressDialog.hideDialogForLoading();
                        ToastUtils.showToast(OnlinerviewsActivity.this, getResources().getString(R.string.time_out));
                    }
                });
            } else {
                DiversityProgressDialog.hideDialogForLoading();
                activity_selectimg_send.setEnabled(true);
                ToastUtils.showToast(OnlinerviewsActivity.this, getResources().getString(R.string.network_connect_error));
            }
        }
    };

    /**
     * Posts the review fields under the bShopComment. prefix. Only after the server accepts it are
     * the photos uploaded under the names already sent in commentPic, so the comment references
     * those names before the files exist.
     */
    private void setComment(String url, String userId, String token, String shopType, String bId, String scenicName, String evaluate, String comment, String peopleSpend, final String commentPic, final String tokenPic) {

        final AsyncHttpClient setComment_httpc = new AsyncHttpClient();
        RequestParams params = ParamsUtil.getParams();
        params.put("userId", userId);
        params.put("token", token);
        params.put("bShopComment.type", shopType);
        params.put("bShopComment.bId", bId);
        params.put("bShopComment.name", scenicName);
        params.put("bShopComment.comment", comment);
        params.put("bShopComment.peopleSpend", peopleSpend);
        params.put("bShopComment.evaluate", evaluate);
        params.put("bShopComment.commentPic", commentPic);
        setComment_httpc.setTimeout(20000);
        setComment_httpc.post(url, params, new AsyncHttpResponseHandler() {

            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                // Sending is enabled again as soon as any response body arrives, before flag is
                // read.
                activity_selectimg_send.setEnabled(true);
                try {
                    JSONObject result = new JSONObject(new String(responseBody));
                    int flag = result.getInt("flag");
                    // A server msg is shown for every flag value, in addition to the outcomes
                    // below.
                    if (result.has("msg")) {
                        final String msg = result.getString("msg");
                        ToastLog.showToast(getApplicationContext(), msg);
                    }
                    if (flag == 0) {
                        DiversityProgressDialog.hideDialogForLoading();
                        LoginUtil.valiIntfPermission(context, result);
                    } else if (flag == 1) {
                        ToastLog.showToast(getApplicationContext(), getResources().getString(R.string.onliner_views_succeed));
                        // Assembles the comment locally from the submitted values plus the
                        // server's datas as its id and today as its creation time, so the caller
                        // can show it without reloading.
                        bShopComment = new Info.BShopCommentList();
                        bShopComment.setUserNick(shared.getString("userNick", ""));
                        bShopComment.setHeadPic(shared.getString("headPic", ""));
                        bShopComment.setUserId(shared.getString("userId", ""));
                        bShopComment.setEvaluate(evaluate);
                        bShopComment.setPeopleSpend(peopleSpend);
                        bShopComment.setComment(comment);
                        bShopComment.setCommentPic(commentPic);
                        bShopComment.setId(result.getString("datas"));
                        bShopComment.setCreatetime(result.getString("today"));
                        // Joins the local image paths with commas. This has to run before
                        // setCommentPic, because that method clears the shared list.
                        String paths = "";
                        for (int i = 0; i < ChatApplication.tempSelectBitmap.size(); i++) {
                            if (i == 0) {
                                paths = ChatApplication.tempSelectBitmap.get(i).getImagePath();
                            }else{
                                paths = paths + "," + ChatApplication.tempSelectBitmap.get(i).getImagePath();
                            }
                        }
                        bShopComment.setSelectBitmap(paths);
                        setCommentPic(HttpUrl.P_LOGIN_SET_COMMENT_PIC, userId, token, "" + evaluate, comment, peopleSpend, commentPic, tokenPic);
                        // Reuses the launching Intent as the result, sets result code 0, then
                        // finishes.
                        Intent data = getIntent();
                        Bundle bundle = new Bundle();
                        bundle.putSerializable("bShopComment", bShopComment);
                        data.putExtras(bundle);
                        setResult(0, data);
                        DiversityProgressDialog.hideDialogForLoading();
                        finish();
                    } else if (flag == 2) {
                        DiversityProgressDialog.hideDialogForLoading();
                        LoginUtil.valiIntfPermission(context, result);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    activity_selectimg_send.setEnabled(true);
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                activity_selectimg_send.setEnabled(true);
                ToastLog.showToast(getApplicationContext(), getResources().getString(R.string.onliner_views_fail));
                DiversityProgressDialog.hideDialogForLoading();
            }
        });
    }

    /**
     * Splits commentPic on ";;" back into the names generated in loadUpComment, then uploads the
     * image at each list index under the name at the same index. Afterwards it empties the shared
     * list.
     */
    private void setCommentPic(String url, String userId, String token, String evaluate, String comment, String peopleSpend, String commentPic, String tokenPic) {
        String[] commentPics = null;
        if(!TextUtils.isEmpty(commentPic) && !TextUtils.equals(commentPic,"null")) {
            commentPics = commentPic.split(";;");
        }
        if (ChatApplication.tempSelectBitmap != null && ChatApplication.tempSelectBitmap.size() > 0) {
            int len = ChatApplication.tempSelectBitmap.size();
            for (int i = 0; i < len; i++) {
                // When an item has a real path, the image is decoded again from disk. Otherwise
                // its in-memory bitmap is used. Either way the bitmap goes through
                // compressAndGenImage to produce the bytes that are sent.
                if(!TextUtils.isEmpty(ChatApplication.tempSelectBitmap.get(i).getImagePath()) && !TextUtils.equals(ChatApplication.tempSelectBitmap.get(i).getImagePath(),"null")) {
                    upLoad(Base64Util.compressAndGenImage(Base64Util.getBitmapByPath(ChatApplication.tempSelectBitmap.get(i).getImagePath())), commentPics[i], tokenPic);
                } else {
                    upLoad(Base64Util.compressAndGenImage(ChatApplication.tempSelectBitmap.get(i).getBitmap()), commentPics[i], tokenPic);
                }
            }
        }
        //上传已提交 清空
        ChatApplication.tempSelectBitmap.clear();
    }

    /**
     * Uploads one byte array to Qiniu under the given key and upload token.
     */
    private void upLoad(byte[] data, String key, String token) {
        String dirPath = Environment.getExternalStorageDirectory().getAbsolutePath();
        Recorder recorder = null;
        try {
            // FileRecorder keeps upload progress under the external storage root. If it cannot be
            // created, recorder stays null and is passed on as null.
            recorder = new FileRecorder(dirPath);
        } catch (IOException e) {
            e.printStackTrace();
        }
        // Builds the recorder key from the upload key, the separator "_._" and the file's absolute
        // path reversed.
        KeyGenerator keyGen = new KeyGenerator(){
            public String gen(String key, File file){

                return key + "_._" + new StringBuffer(file.getAbsolutePath()).reverse();
            }
        };
        UploadManager uploadManager = new UploadManager(recorder, keyGen);
        // The completion handler does nothing, so the outcome of an individual upload is never
        // checked or reported.
        uploadManager.put(data, key, token,
                new UpCompletionHandler() {
                    @Override
                    public void complete(String key, ResponseInfo info, JSONObject res) {


                    }
                }, null);
    }

    /**
     * A camera result is added to the shared list directly. Results for request codes 43009 and
     * 289 are passed to the photo presenter.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case TAKE_PICTURE:
                // The shot is added only while the list is below ChatApplication.num, and only
                // when the camera reported RESULT_OK.
                if (ChatApplication.tempSelectBitmap.size() < ChatApplication.num && resultCode == RESULT_OK) {
                    Bitmap bm = Base64Util.getBitmapByPath(cameraTempPath);
                    ImageItem takePhoto = new ImageItem();
                    takePhoto.setBitmap(bm);
                    takePhoto.setImagePath(cameraTempPath);
                    ChatApplication.tempSelectBitmap.add(takePhoto);
                    cameraTempPath = "";
                }
                break;

            default:
                // 43009 is forwarded only when a selection can be read from the data. 289 is
                // forwarded only when data is non-null.
                if(requestCode == 43009) {
                    if(resultCode == Activity.RESULT_OK && PhotoPickupActivity.getSelectedImgPros(data) != null) {
                        mPhotoPresenter.pickPhotoResult(data);
                    }
                } else if(requestCode == 289) {
                    if(resultCode == Activity.RESULT_OK && data != null) {
                        mPhotoPresenter.lookImageResult(data);
                    }
                }
                break;
        }
    }

    /**
     * Makes sure the shared list exists. When the presenter's list is null, it returns and leaves
     * the shared list as it was. Otherwise it clears the list and rebuilds it from the presenter's
     * paths, compressing each bitmap through compressImage2M, so camera items already in the list
     * are dropped.
     */
    private void addPickPhotoResultToTemp(ArrayList<MediaUtils.ImageProperty> imageProperties) {
        if (ChatApplication.tempSelectBitmap == null) {
            ChatApplication.tempSelectBitmap = new ArrayList<>();
        }
        if(imageProperties == null) {
            return;
        }

        ChatApplication.tempSelectBitmap.clear();
        for(MediaUtils.ImageProperty imageProperty : imageProperties) {
            Bitmap bm = Base64Util.compressImage2M(Base64Util.getBitmapByPath(imageProperty.getFullPath()));
            ImageItem takePhoto = new ImageItem();
            takePhoto.setBitmap(bm);
            takePhoto.setImagePath(imageProperty.getFullPath());
            ChatApplication.tempSelectBitmap.add(takePhoto);
        }
    }

    /**
     * Static, so the decoded add-photo icon outlives this activity and is replaced each time
     * onCreate runs.
     */
    public static Bitmap bimap;

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        // Back closes the loading dialog, clears and nulls the shared photo list like Cancel, and
        // consumes the key.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            DiversityProgressDialog.hideDialogForLoading();
            if (ChatApplication.tempSelectBitmap != null && ChatApplication.tempSelectBitmap.size() > 0) {
                ChatApplication.tempSelectBitmap.clear();
                ChatApplication.tempSelectBitmap = null;
            }

            finish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
    private View parentView;
    @Override
    protected void onResume() {
        super.onResume();
        // Calls cancelAll on ChatApplication.nm each time the screen comes back to the foreground.
        ChatApplication.nm.cancelAll();
    }
}
