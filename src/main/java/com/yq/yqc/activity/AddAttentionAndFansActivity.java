/*
 * Runs the friend-finding screen that matches the phone's contacts against the server. onCreate
 * either uploads contacts at once or asks the server for the contact status through
 * getYhUserMailList. It uploads at once when started with befrom 1 and the saved isMailList is not
 * 1. The status reply leads to one of three things: loading matched friends, a rematch dialog when
 * the stored device ID differs from the current one, or the panel that offers to open contacts.
 * Uploads from openContactList and fetches from getCMailListFriendsList both end in setShowData,
 * which fills the two-group list and stores isMailList 1. isContactOpen, contactLists,
 * contactsHelp, data and the static adapter are shared across these callbacks, and parFlag records
 * which action asked for READ_CONTACTS so onRequestPermissionsResult can resume it.
 */
package com.yq.yqc.activity;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.widget.ExpandableListView;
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
import com.yq.yqc.adapter.ContactsInfoExpandableAdapter;
import com.yq.yqc.base.BaseActivity;
import com.yq.yqc.bean.AttentionAndFansBean;
import com.yq.yqc.bean.ContactsInfo;
import com.yq.yqc.net.HttpUrl;
import com.yq.yqc.service.ContactsHelp;
import com.yq.yqc.utils.NetworkUtil;
import com.yq.yqc.utils.SetWindow;
import com.yq.yqc.utils.ToastUtils;
import com.yq.yqc.widget.DiversityProgressDialog;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class AddAttentionAndFansActivity extends BaseActivity implements OnClickListener {
    /**
     * Three panels take turns on screen: add_fans_openll (message plus open button),
     * add_fans_error (tap to retry the status query) and add_fans_listview. Most handlers set all
     * three visibilities together so that usually only one shows.
     */
    private LinearLayout gobackImage, add_fans_error, add_fans_openll, add_fans_sync_contactsll;
    private TextView gobackTitle, add_fans_open, add_fans_msg, gobackAction, add_fans_stop_contacts;
    private ExpandableListView add_fans_listview;
    /**
     * Filled from ContactsHelp and sent as JSON by openContactList; each read replaces the
     * reference rather than appending, and stopping contacts empties it.
     */
    private List<ContactsInfo> contactLists = null;//读取全部联系人信息
    /**
     * Each dialog is built on first use and reused on later calls.
     */
    private AlertDialog addFansMoreDialog, reSetContactsDialog, stopContactsDialog;
    private ImageView gobackAddFansMore;
    /**
     * Local view of whether contacts are enabled on the server; it decides which rows the
     * more-menu shows and which panel an upload failure restores.
     */
    private boolean isContactOpen;
    /**
     * Created by whichever path first needs the contact list, then reused by sync and rematch.
     */
    ContactsHelp contactsHelp = null;
    /**
     * Two groups handed to the adapter: index 0 from cMailListFriendsList1, index 1 from
     * cMailListFriendsList2; setShowData rebuilds it.
     */
    private List<List<AttentionAndFansBean>> data = new ArrayList<>();
    /**
     * Static so other classes can reach the adapter through getAddFansAdapter(). Each successful
     * setShowData replaces it, and finishing the activity that set it clears it.
     */
    private static ContactsInfoExpandableAdapter addFansAdapter = null;
    private String imeiNumber = "";
    /**
     * isMailList mirrors the stored and server-reported flag, where 1 counts as open. parFlag is
     * set right before each READ_CONTACTS request so that the grant callback replays the same
     * action.
     */
    private int isMailList = 0, parFlag = 0;//0用户第一次进入,之后打开读取权限进入;1是同步联系人;2是重新匹配联系人

    /**
     * Returns null until a setShowData call has found friends, and again after the activity that
     * set it finishes.
     */
    public static ContactsInfoExpandableAdapter getAddFansAdapter() {
        return addFansAdapter;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_attention_and_fans);
        SetWindow.statusBarColor(this, getResources().getColor(R.color.transparent2));
        contactLists = new ArrayList<ContactsInfo>();
        // The device ID saved the last time the server reported a status. getYhUserMailList
        // compares it with the current ID to detect a changed phone. This field is read again
        // from the preference after each status reply.
        imeiNumber = ChatApplication.getUserBInfoShared().getString("termcode", "");
        // The stored flag decides isContactOpen before any server reply; a flag-1 status reply in
        // getYhUserMailList overwrites both.
        isMailList = ChatApplication.getUserBInfoShared().getInt("isMailList", 0);
        isContactOpen = isMailList == 1 ? true : false;
        initView();
        // With befrom 1 and contacts not yet open, the status query is skipped and the upload
        // starts straight away, asking for READ_CONTACTS first if it is missing. Every other start
        // queries the status.
        int befrom = getIntent().getIntExtra("befrom", 0);
        if (befrom == 1 && !isContactOpen) {
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_CONTACTS) !=
                    PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.READ_CONTACTS},
                        1);
                parFlag = 0;
            } else {
                // contactLists was just set to an empty list, so this check always passes here and
                // contacts are read.
                if (contactLists == null || contactLists.size() <= 0) {
                    contactsHelp = new ContactsHelp(this);
                    contactLists = contactsHelp.getmContactsList();
                }
                // The button is disabled while the upload runs; setShowData and the non-timeout
                // failure path set it back to enabled.
                add_fans_open.setText("寻找好友请耐心等待...");
                add_fans_open.setEnabled(false);
                openContactList("开启");
            }
        } else {
            getYhUserMailList();//查看用户是否打开了通讯录
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // isFinishing is false for a destroy caused by a configuration change, so the adapter is
        // kept then. The identity check leaves alone an adapter that a later instance has set.
        if (isFinishing() && add_fans_listview != null && add_fans_listview.getExpandableListAdapter() == addFansAdapter) {
            addFansAdapter = null;
        }
    }

    /**
     * Binds the title bar and the three content panels. It runs before any request because every
     * reply handler touches these views.
     */
    private void initView() {
        gobackImage = (LinearLayout) findViewById(R.id.gobackImage);
        gobackTitle = (TextView) findViewById(R.id.gobackTitle);
        gobackAction = (TextView) findViewById(R.id.gobackAction);
        gobackAddFansMore = (ImageView) findViewById(R.id.gobackAddFansMore);
        gobackImage.setOnClickListener(this);
        gobackTitle.setText("添加好友");
        gobackAction.setVisibility(View.GONE);
        gobackAddFansMore.setVisibility(View.VISIBLE);
        gobackAddFansMore.setOnClickListener(this);
        add_fans_openll = (LinearLayout) findViewById(R.id.add_fans_openll);
        add_fans_error = (LinearLayout) findViewById(R.id.add_fans_error);
        add_fans_open = (TextView) findViewById(R.id.add_fans_open);
        add_fans_msg = (TextView) findViewById(R.id.add_fans_msg);
        add_fans_open.setOnClickListener(this);
        add_fans_listview = (ExpandableListView) findViewById(R.id.add_fans_listview);
        // Without the indicator, and with every group click consumed, the groups that setShowData
        // expands cannot be collapsed by a tap.
        add_fans_listview.setGroupIndicator(null);
        add_fans_listview.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
            @Override
            public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
                return true;
            }
        });
        // Tapping the error panel restarts from the status query, whichever request failed.
        add_fans_error.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                getYhUserMailList();
            }
        });
    }

    /**
     * Handles the title bar, the open button and every row of the more-menu dialog; each registers
     * this activity as its listener.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.add_fans_open://开启通讯录
                // Without READ_CONTACTS it requests the permission with code 1 and parFlag 0, and
                // onRequestPermissionsResult runs these same open steps after a grant.
                if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_CONTACTS) !=
                        PackageManager.PERMISSION_GRANTED) {
                    ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.READ_CONTACTS}, 1);
                    parFlag = 0;
                } else {
                    // An earlier non-empty contact list is reused; only a null or empty list
                    // triggers a read.
                    if (contactLists == null || contactLists.size() <= 0) {
                        contactsHelp = new ContactsHelp(this);
                        contactLists = contactsHelp.getmContactsList();
                    }
                    add_fans_open.setText("寻找好友请耐心等待...");
                    add_fans_open.setEnabled(false);
                    openContactList("开启");
                }
                break;

            // Closes the menu and opens SearchMoreActivity; the type extra is read by that
            // activity.
            case R.id.add_fans_search://搜索
                addFansMoreDialog.dismiss();
                Intent intent = new Intent(this, SearchMoreActivity.class);
                Bundle bundle = new Bundle();
                bundle.putInt("type", 67);
                intent.putExtras(bundle);
                startActivity(intent);
                break;

            // Sync differs from open in two ways: it calls reReadContactsList before taking the
            // list, and it leaves the open button's text and enabled state alone.
            case R.id.add_fans_sync_contacts://同步
                addFansMoreDialog.dismiss();
                if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_CONTACTS) !=
                        PackageManager.PERMISSION_GRANTED) {
                    ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.READ_CONTACTS}, 1);
                    parFlag = 1;
                } else {
                    if (contactsHelp == null) {
                        contactsHelp = new ContactsHelp(this);
                    }
                    contactsHelp.reReadContactsList();
                    contactLists = contactsHelp.getmContactsList();
                    openContactList("同步");
                }
                break;

            // This case only asks for confirmation; the server call happens in stopMailList once
            // the user confirms.
            case R.id.add_fans_stop_contacts://停用通讯录
                addFansMoreDialog.dismiss();
                stopContacts();
                break;

            case R.id.add_fans_cancel://取消
                addFansMoreDialog.dismiss();
                break;

            case R.id.gobackImage://返回
                onBackPressed();
                break;

            // Passes the current isContactOpen so the menu shows sync and stop only while contacts
            // are open.
            case R.id.gobackAddFansMore://更多
                addFansMoreDialog(isContactOpen);
                break;
        }
    }

    /**
     * 获取用户通讯录开启状态
     */
    private void getYhUserMailList() {
        // Posts the stored token and userId with the current device ID. On flag 1 it stores
        // isMailList and termcode from the reply and then picks a panel. Any other flag,
        // unparsable JSON or an HTTP failure ends in showStatusError, whose panel calls this
        // method again when tapped.
        if (NetworkUtil.isPingInternet()) {
            DiversityProgressDialog.showDialogForLoading(this, "数据加载中...", false, false);
            AsyncHttpClient httpc = new AsyncHttpClient();
            RequestParams params = ParamsUtil.getParams();
            httpc.setTimeout(20000);
            params.put("token", ChatApplication.getUserBInfoShared().getString("token", ""));
            params.put("userId", ChatApplication.getUserBInfoShared().getString("userId", ""));
            // getIMEINumber returns an empty string and asks for READ_PHONE_STATE when that
            // permission is missing, so a query made before the grant carries an empty termcode.
            params.put("termcode", getIMEINumber());
            httpc.post(HttpUrl.P_ADDRESS_BOOK, params, new AsyncHttpResponseHandler() {

                @Override
                public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                    Log.e("TAG", "---------" + new String(responseBody));
                    try {
                        JSONObject jo = new JSONObject(new String(responseBody));
                        int flag = jo.getInt("flag");
                        if (flag == 1) {
                            SharedPreferences.Editor edit = ChatApplication.getUserBInfoShared().edit();
                            if (jo.has("isMailList")) {
                                // The assignment inside the call updates the field and the stored
                                // value together. If the reply lacks isMailList, the field keeps
                                // the value from onCreate or an earlier reply.
                                edit.putInt("isMailList", isMailList = jo.getInt("isMailList"));
                            }
                            if (jo.has("termcode")) {
                                edit.putString("termcode", jo.getString("termcode"));
                            }
                            edit.commit();
                            // Read back after commit, so imeiNumber holds the server's termcode
                            // when the reply had one, otherwise the value stored before.
                            imeiNumber = ChatApplication.getUserBInfoShared().getString("termcode", "");
                            if (isMailList == 1) {
                                isContactOpen = true;//已经开启了通讯录
                                // A device change is found by string comparison. Stored termcode A
                                // with current ID A loads the friend list; stored A with current B
                                // shows the rematch dialog. An empty stored value matches only an
                                // empty current ID.
                                if (TextUtils.equals(imeiNumber, getIMEINumber())) {//手机IMEI码一致
                                    // The status dialog is hidden before getCMailListFriendsList
                                    // shows its own loading dialog.
                                    DiversityProgressDialog.hideDialogForLoading();
                                    add_fans_openll.setVisibility(View.GONE);
                                    add_fans_error.setVisibility(View.GONE);
                                    getCMailListFriendsList();
                                } else {//手机IMEI码不一致
                                    // Contacts count as open but are tied to another device. The
                                    // list is hidden, the open button is made invisible, and
                                    // reSetContacts lets the user either keep the old match or
                                    // upload again.
                                    DiversityProgressDialog.hideDialogForLoading();
                                    add_fans_msg.setText("通讯录中还没有也去好友\n试试其他方式找朋友");
                                    add_fans_msg.setTextColor(getResources().getColor(R.color.cl_login_sign_text));
                                    add_fans_open.setVisibility(View.INVISIBLE);
                                    add_fans_openll.setVisibility(View.VISIBLE);
                                    add_fans_error.setVisibility(View.GONE);
                                    add_fans_listview.setVisibility(View.GONE);
                                    add_fans_open.setText("开启通讯录");
                                    add_fans_open.setEnabled(true);
                                    reSetContacts();
                                }
                            } else {//没有开启通讯录
                                // Contacts are not enabled on the server, so the privacy message
                                // is shown with an active open button.
                                DiversityProgressDialog.hideDialogForLoading();
                                isContactOpen = false;
                                add_fans_msg.setText("通讯录仅用于查找好友\n不会泄露隐私");
                                add_fans_msg.setTextColor(getResources().getColor(R.color.cl_info_text));
                                add_fans_open.setVisibility(View.VISIBLE);
                                add_fans_open.setText("开启通讯录");
                                add_fans_open.setEnabled(true);
                                add_fans_openll.setVisibility(View.VISIBLE);
                                add_fans_error.setVisibility(View.GONE);
                                add_fans_listview.setVisibility(View.GONE);
                            }
                        } else {
                            showStatusError();
                        }
                    } catch (JSONException e) {
                        showStatusError();
                    }
                }

                @Override
                public void onFailure(int arg0, Header[] arg1, byte[] arg2, Throwable arg3) {
                    showStatusError();
                }

            });
        } else {
            // Without connectivity the retry panel is shown instead of the open panel, so tapping
            // it runs this query again.
            ToastUtils.showToast(this, getResources().getString(R.string.network_connect_error));
            add_fans_msg.setText("通讯录中还没有也去好友\n试试其他方式找朋友");
            add_fans_msg.setTextColor(getResources().getColor(R.color.cl_login_sign_text));
            add_fans_open.setVisibility(View.INVISIBLE);
            add_fans_openll.setVisibility(View.GONE);
            add_fans_error.setVisibility(View.VISIBLE);
            add_fans_listview.setVisibility(View.GONE);
            add_fans_open.setText("开启通讯录");
            add_fans_open.setEnabled(true);
        }
    }

    /**
     * Shared failure view for the status query: it hides the loading dialog and leaves only the
     * retry panel visible.
     */
    private void showStatusError() {
        DiversityProgressDialog.hideDialogForLoading();
        add_fans_openll.setVisibility(View.GONE);
        add_fans_error.setVisibility(View.VISIBLE);
        add_fans_listview.setVisibility(View.GONE);
    }

    /**
     * 获取通讯录已有数据
     */
    private void getCMailListFriendsList() {
        // Fetches the friends already matched for the stored contacts. No contact data is sent
        // here, only token, userId and device ID.
        if (NetworkUtil.isPingInternet()) {
            DiversityProgressDialog.showDialogForLoading(this, "为你加载通讯录好友...", false, false);
            AsyncHttpClient httpc = new AsyncHttpClient();
            RequestParams params = ParamsUtil.getParams();
            httpc.setTimeout(20000);
            params.put("token", ChatApplication.getUserBInfoShared().getString("token", ""));
            params.put("userId", ChatApplication.getUserBInfoShared().getString("userId", ""));
            params.put("termcode", getIMEINumber());
            httpc.post(HttpUrl.P_GET_CMAIL_LIST_FRIENDS_LIST, params, new AsyncHttpResponseHandler() {
                @Override
                public void onSuccess(int arg0, Header[] arg1, final byte[] responseBody) {
                    // The reply is held for 2 s and posted through a view, so it runs on the UI
                    // thread, before setShowData parses it. The empty msg keeps setShowData from
                    // showing a success toast.
                    add_fans_openll.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            setShowData(new String(responseBody), "");
                            DiversityProgressDialog.hideDialogForLoading();
                        }
                    }, 2000);
                }

                @Override
                public void onFailure(int arg0, Header[] arg1, byte[] arg2, Throwable arg3) {
                    // A failed fetch shows the retry panel, which reruns the status query rather
                    // than this fetch.
                    ToastUtils.showToast(AddAttentionAndFansActivity.this,
                            getResources().getString(R.string.time_out));
                    DiversityProgressDialog.hideDialogForLoading();
                    add_fans_msg.setText("通讯录仅用于查找好友\n不会泄露隐私");
                    add_fans_msg.setTextColor(getResources().getColor(R.color.cl_info_text));
                    add_fans_open.setText("开启通讯录");
                    add_fans_open.setEnabled(true);
                    add_fans_openll.setVisibility(View.GONE);
                    add_fans_error.setVisibility(View.VISIBLE);
                    add_fans_listview.setVisibility(View.GONE);
                }
            });
        } else {
            add_fans_msg.setText("通讯录仅用于查找好友\n不会泄露隐私");
            add_fans_msg.setTextColor(getResources().getColor(R.color.cl_info_text));
            add_fans_open.setText("开启通讯录");
            add_fans_open.setEnabled(true);
            add_fans_openll.setVisibility(View.GONE);
            add_fans_error.setVisibility(View.VISIBLE);
            add_fans_listview.setVisibility(View.GONE);
            ToastUtils.showToast(this, getResources().getString(R.string.network_connect_error));
        }
    }

    /**
     * Uploads contactLists to the server and hands the reply to setShowData. msg is spliced into
     * the loading text and into the success toast.
     */
    private void openContactList(final String msg) {
        // An empty list is still uploaded on API 23 and above. Below that, it opens the settings
        // dialog with an extra hint to create contacts. A null list always takes the settings
        // path.
        if (contactLists != null && (contactLists.size() > 0 || isOverMarshmallow())) {
            if (NetworkUtil.isPingInternet()) {
                final Gson g = new Gson();
                DiversityProgressDialog.showDialogForLoading(this, "正在为你" + msg + "通讯录...", false, false);
                AsyncHttpClient httpc = new AsyncHttpClient();
                RequestParams params = ParamsUtil.getParams();
                // The upload gets 60 s, against the 20 s used by the other requests here.
                httpc.setTimeout(60 * 1000);
                params.put("token", ChatApplication.getUserBInfoShared().getString("token", ""));
                params.put("userId", ChatApplication.getUserBInfoShared().getString("userId", ""));
                params.put("termcode", getIMEINumber());
                // The whole list goes into a single form field, serialized by Gson from the
                // ContactsInfo objects.
                params.put("phoneAndName", g.toJson(contactLists));
                httpc.post(HttpUrl.P_SAVE_MAIL_LIST, params, new AsyncHttpResponseHandler() {
                    @Override
                    public void onSuccess(int arg0, Header[] arg1, byte[] responseBody) {
                        setShowData(new String(responseBody), msg);
                    }

                    @Override
                    public void onFailure(int arg0, Header[] arg1, byte[] arg2, Throwable arg3) {
                        // A failure whose string form equals exactly the exception class name is
                        // handled as a success. isMailList 1 and the current device ID are stored,
                        // and the status query runs again 30 s later. hideDialogForLoading is not
                        // called in this branch.
                        if (TextUtils.equals("java.net.SocketTimeoutException", arg3.toString())) {
                            SharedPreferences.Editor edit = ChatApplication.getUserBInfoShared().edit();
                            edit.putInt("isMailList", 1);
                            edit.putString("termcode", getIMEINumber());
                            edit.commit();
                            add_fans_openll.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    getYhUserMailList();
                                }
                            }, 30 * 1000);
                        } else {
                            ToastUtils.showToast(AddAttentionAndFansActivity.this, getResources().getString(R.string.time_out));
                            // Other failures restore the panel that fits isContactOpen: the
                            // no-friends message with an invisible button when open, or the open
                            // button when not.
                            if (isContactOpen) {
                                add_fans_msg.setText("通讯录中还没有也去好友\n试试其他方式找朋友");
                                add_fans_msg.setTextColor(getResources().getColor(R.color.cl_login_sign_text));
                                add_fans_open.setVisibility(View.INVISIBLE);
                                add_fans_openll.setVisibility(View.VISIBLE);
                                add_fans_error.setVisibility(View.GONE);
                                add_fans_listview.setVisibility(View.GONE);
                                add_fans_open.setText("开启通讯录");
                                add_fans_open.setEnabled(true);
                            } else {
                                add_fans_msg.setText("通讯录仅用于查找好友\n不会泄露隐私");
                                add_fans_msg.setTextColor(getResources().getColor(R.color.cl_info_text));
                                add_fans_open.setText("开启通讯录");
                                add_fans_open.setEnabled(true);
                                add_fans_openll.setVisibility(View.VISIBLE);
                                add_fans_error.setVisibility(View.GONE);
                                add_fans_listview.setVisibility(View.GONE);
                            }
                            DiversityProgressDialog.hideDialogForLoading();
                        }
                    }
                });
            } else {
                ToastUtils.showToast(this, getResources().getString(R.string.network_connect_error));
                // With no network, only a not-yet-open state resets the panel; otherwise the
                // screen keeps whatever text and enabled state the caller set on the button.
                if (!isContactOpen) {
                    add_fans_msg.setText("通讯录仅用于查找好友\n不会泄露隐私");
                    add_fans_msg.setTextColor(getResources().getColor(R.color.cl_info_text));
                    add_fans_open.setText("开启通讯录");
                    add_fans_open.setEnabled(true);
                    add_fans_openll.setVisibility(View.VISIBLE);
                    add_fans_error.setVisibility(View.GONE);
                    add_fans_listview.setVisibility(View.GONE);
                }
            }
        } else {
            // The open paths disable the button before calling, so it is set back here before the
            // settings dialog appears.
            add_fans_open.setEnabled(true);
            add_fans_open.setText("开启通讯录");
            accessibility("在手机通讯录中创建联系人，");
        }
    }

    /**
     * Parses a friend-list reply from an upload or from getCMailListFriendsList. On flag 1 it
     * rebuilds data as two groups, tagging each entry of the first list with isNoticed "0" and of
     * the second with "1". It shows the list if either group has entries, or the no-friends
     * message if both are empty, and both outcomes mark contacts open in the field and in
     * preferences. A missing key or other JSON error shows the retry panel, and the loading dialog
     * is hidden on every path.
     */
    private void setShowData(String result, String msg) {
        try {
            JSONObject jo = new JSONObject(result);
            Gson g = new Gson();
            if (jo.getInt("flag") == 1) {
                JSONObject datas = jo.getJSONObject("datas");
                // data is cleared before parsing, so a reply whose second key is missing leaves
                // only the first group in it.
                data.clear();
                List<AttentionAndFansBean> list = g.fromJson(datas.getString("cMailListFriendsList1"), new
                        TypeToken<List<AttentionAndFansBean>>() {
                        }.getType());
                if (list != null && list.size() > 0) {
                    for (int i = 0; i < list.size(); i++) {
                        list.get(i).setIsNoticed("0");
                    }
                }
                data.add(list);
                List<AttentionAndFansBean> list1 = g.fromJson(datas.getString("cMailListFriendsList2"), new TypeToken<List<AttentionAndFansBean>>() {
                }.getType());
                if (list1 != null && list1.size() > 0) {
                    for (int i = 0; i < list1.size(); i++) {
                        list1.get(i).setIsNoticed("1");
                    }
                }
                data.add(list1);
                // A group can be null when Gson parses a null value, so each group is null-checked
                // before its size is read.
                if ((data.get(0) != null && data.get(0).size() > 0) || (data.get(1) != null && data.get(1).size() > 0)) {
                    addFansAdapter = new ContactsInfoExpandableAdapter(this, data);
                    add_fans_listview.setAdapter(addFansAdapter);
                    // The adapter has just been set and nothing is expanded yet, so the count
                    // taken before the loop is the adapter's group count and each group gets
                    // expanded.
                    int count = add_fans_listview.getCount();
                    for (int i = 0; i < count; i++) {
                        add_fans_listview.expandGroup(i);
                    }
                    add_fans_openll.setVisibility(View.GONE);
                    add_fans_open.setVisibility(View.VISIBLE);
                    add_fans_open.setText("开启通讯录");
                    add_fans_open.setEnabled(true);
                    add_fans_error.setVisibility(View.GONE);
                    add_fans_listview.setVisibility(View.VISIBLE);
                    // Finding friends stores isMailList 1 locally but leaves the stored termcode
                    // unchanged.
                    isContactOpen = true;
                    ChatApplication.getUserBInfoShared().edit().putInt("isMailList", 1).commit();
                } else {
                    // The request succeeded but matched nobody; contacts still count as open.
                    add_fans_msg.setText("通讯录中还没有也去好友\n试试其他方式找朋友");
                    add_fans_msg.setTextColor(getResources().getColor(R.color.cl_login_sign_text));
                    add_fans_open.setVisibility(View.INVISIBLE);
                    add_fans_openll.setVisibility(View.VISIBLE);
                    add_fans_error.setVisibility(View.GONE);
                    add_fans_listview.setVisibility(View.GONE);
                    add_fans_open.setText("开启通讯录");
                    add_fans_open.setEnabled(true);
                    isContactOpen = true;
                    ChatApplication.getUserBInfoShared().edit().putInt("isMailList", 1).commit();
                }
                // Only uploads pass a non-empty msg, so a plain fetch ends without a toast.
                if (!TextUtils.isEmpty(msg)) {
                    ToastUtils.showToast(AddAttentionAndFansActivity.this, "已成功为你" + msg + "通讯录！");
                }
            } else {
                // Any flag other than 1 shows the retry panel with the open button reset.
                add_fans_msg.setText("通讯录仅用于查找好友\n不会泄露隐私");
                add_fans_msg.setTextColor(getResources().getColor(R.color.cl_info_text));
                add_fans_open.setText("开启通讯录");
                add_fans_open.setEnabled(true);
                add_fans_openll.setVisibility(View.GONE);
                add_fans_error.setVisibility(View.VISIBLE);
                add_fans_listview.setVisibility(View.GONE);
            }
        } catch (JSONException e) {
            add_fans_msg.setText("通讯录仅用于查找好友\n不会泄露隐私");
            add_fans_msg.setTextColor(getResources().getColor(R.color.cl_info_text));
            add_fans_open.setText("开启通讯录");
            add_fans_open.setEnabled(true);
            add_fans_openll.setVisibility(View.GONE);
            add_fans_error.setVisibility(View.VISIBLE);
            add_fans_listview.setVisibility(View.GONE);
        }
        // Runs after every branch, including the JSON error path.
        DiversityProgressDialog.hideDialogForLoading();
    }

    /**
     * Builds the confirmation dialog once from the shared two-button layout, then shows it. Only
     * the confirm button calls stopMailList.
     */
    private void stopContacts() {
        if (stopContactsDialog == null) {
            View view = LayoutInflater.from(this).inflate(R.layout.fragment_home_delete_chat, null);
            TextView dialogMessage = (TextView) view.findViewById(R.id.dialog_message);
            TextView diaNever = (TextView) view.findViewById(R.id.diaNever);
            TextView diaCut = (TextView) view.findViewById(R.id.diaCut);
            dialogMessage.setText("停用手机通讯录后，我们将不能为你找到通讯录中的也去好友，" +
                    "服务器上关于你的通讯录也将删除！");
            diaNever.setText("取消");
            diaCut.setText("停用");
            stopContactsDialog = new AlertDialog.Builder(this).setView(view).create();
            diaNever.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    stopContactsDialog.cancel();
                }
            });
            diaCut.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    stopContactsDialog.cancel();
                    stopMailList();
                }
            });
        }
        stopContactsDialog.show();
    }

    /**
     * Asks the server to stop using contacts. After flag 1, the local state is reset 1 s later:
     * isContactOpen becomes false, isMailList 0 is stored, contactLists and data are emptied and
     * the open panel is shown. Other flags, bad JSON and HTTP failures only hide the dialog and
     * show a toast.
     */
    private void stopMailList() {
        if (NetworkUtil.isPingInternet()) {
            DiversityProgressDialog.showDialogForLoading(AddAttentionAndFansActivity.this, "正在为你关闭通讯录功能...", false, false);
            AsyncHttpClient httpc = new AsyncHttpClient();
            RequestParams params = ParamsUtil.getParams();
            httpc.setTimeout(20000);
            params.put("token", ChatApplication.getUserBInfoShared().getString("token", ""));
            params.put("userId", ChatApplication.getUserBInfoShared().getString("userId", ""));
            params.put("termcode", getIMEINumber());
            httpc.post(HttpUrl.P_STOP_MAILLIST, params, new AsyncHttpResponseHandler() {
                @Override
                public void onSuccess(int arg0, Header[] arg1, byte[] responseBody) {
                    try {
                        JSONObject jo = new JSONObject(new String(responseBody));
                        int flag = jo.getInt("flag");
                        if (flag == 1) {
                            add_fans_openll.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    DiversityProgressDialog.hideDialogForLoading();
                                    ToastUtils.showToast(AddAttentionAndFansActivity.this, "关闭通讯录成功");
                                    isContactOpen = false;
                                    ChatApplication.getUserBInfoShared().edit().putInt("isMailList", 0).commit();
                                    // With contactLists empty, the next open builds a new
                                    // ContactsHelp and reads contacts again.
                                    contactLists.clear();
                                    data.clear();
                                    add_fans_openll.setVisibility(View.VISIBLE);
                                    add_fans_open.setVisibility(View.VISIBLE);
                                    add_fans_msg.setText("通讯录仅用于查找好友\n不会泄露隐私");
                                    add_fans_msg.setTextColor(getResources().getColor(R.color.cl_info_text));
                                    add_fans_error.setVisibility(View.GONE);
                                    add_fans_listview.setVisibility(View.GONE);
                                }
                            }, 1000);
                        } else {
                            DiversityProgressDialog.hideDialogForLoading();
                            ToastUtils.showToast(AddAttentionAndFansActivity.this, "关闭通讯录失败");
                        }
                    } catch (JSONException e) {
                        DiversityProgressDialog.hideDialogForLoading();
                        ToastUtils.showToast(AddAttentionAndFansActivity.this, "关闭通讯录失败");
                    }
                }

                @Override
                public void onFailure(int arg0, Header[] arg1, byte[] arg2, Throwable arg3) {
                    DiversityProgressDialog.hideDialogForLoading();
                    ToastUtils.showToast(AddAttentionAndFansActivity.this, getResources().getString(R.string.time_out));
                }
            });
        } else {
            ToastUtils.showToast(this, getResources().getString(R.string.network_connect_error));
        }
    }

    /**
     * Shown when the server's stored device ID differs from this phone's. Cancel keeps the old
     * match and loads its friends; match uploads the contacts again, first requesting
     * READ_CONTACTS with parFlag 2 if needed.
     */
    private void reSetContacts() {
        if (reSetContactsDialog == null) {
            View view = LayoutInflater.from(this).inflate(R.layout.fragment_home_delete_chat, null);
            TextView dialogMessage = (TextView) view.findViewById(R.id.dialog_message);
            TextView diaNever = (TextView) view.findViewById(R.id.diaNever);
            TextView diaCut = (TextView) view.findViewById(R.id.diaCut);
            dialogMessage.setText("系统检测到你已更换手机，请重新匹配手机通讯录。");
            diaNever.setText("取消");
            diaCut.setText("匹配");
            reSetContactsDialog = new AlertDialog.Builder(this).setView(view).create();
            diaNever.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    reSetContactsDialog.cancel();
                    getCMailListFriendsList();
                }
            });
            diaCut.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    reSetContactsDialog.cancel();
                    if (ContextCompat.checkSelfPermission(AddAttentionAndFansActivity.this, Manifest
                            .permission.READ_CONTACTS) != PackageManager.PERMISSION_GRANTED) {
                        ActivityCompat.requestPermissions(AddAttentionAndFansActivity.this, new String[]{Manifest.permission.READ_CONTACTS}, 1);
                        parFlag = 2;
                    } else {
                        if (contactsHelp == null) {
                            contactsHelp = new ContactsHelp(AddAttentionAndFansActivity.this);
                        }
                        // Unlike sync, this path takes the list without calling
                        // reReadContactsList.
                        contactLists = contactsHelp.getmContactsList();
                        openContactList("重新匹配");
                    }
                }
            });
        }
        reSetContactsDialog.show();
    }

    /**
     * The parameter shadows the field of the same name. The view is inflated once, but row
     * visibility is set on every call, so it follows later changes to isContactOpen.
     */
    private void addFansMoreDialog(boolean isContactOpen) {
        int width = (int) getResources().getDimension(R.dimen.dimen_650px);
        if (addFansMoreDialog == null) {
            View view = LayoutInflater.from(this).inflate(R.layout
                    .activity_add_attention_and_fans_more_dialog, null);
            TextView add_fans_search = (TextView) view.findViewById(R.id.add_fans_search);
            TextView add_fans_sync_contacts = (TextView) view.findViewById(R.id.add_fans_sync_contacts);
            TextView add_fans_cancel = (TextView) view.findViewById(R.id.add_fans_cancel);
            add_fans_sync_contactsll = (LinearLayout) view.findViewById(R.id.add_fans_sync_contactsll);
            add_fans_stop_contacts = (TextView) view.findViewById(R.id.add_fans_stop_contacts);
            add_fans_search.setOnClickListener(this);
            add_fans_sync_contacts.setOnClickListener(this);
            add_fans_cancel.setOnClickListener(this);
            add_fans_stop_contacts.setOnClickListener(this);
            addFansMoreDialog = new AlertDialog.Builder(this).setView(view).create();
            addFansMoreDialog.setCanceledOnTouchOutside(true);
        }
        if (isContactOpen) {
            add_fans_sync_contactsll.setVisibility(View.VISIBLE);
            add_fans_stop_contacts.setVisibility(View.VISIBLE);
        } else {
            add_fans_sync_contactsll.setVisibility(View.GONE);
            add_fans_stop_contacts.setVisibility(View.GONE);
        }
        addFansMoreDialog.show();
        // The window is sized after show() to the R.dimen.dimen_650px width, with height wrapping
        // the content.
        WindowManager.LayoutParams params = addFansMoreDialog.getWindow().getAttributes();
        params.width = width;
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        addFansMoreDialog.getWindow().setAttributes(params);
    }

    /**
     * Returns the telephony device ID when READ_PHONE_STATE is granted. Otherwise it starts a
     * request with code 4, which onRequestPermissionsResult passes to the superclass, and returns
     * an empty string at once, so the caller's request goes out without waiting for the user.
     */
    private String getIMEINumber() {
        String deviceId = "";
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_PHONE_STATE) != PackageManager
                .PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.READ_PHONE_STATE},
                    4);
        } else {
            TelephonyManager tm = (TelephonyManager) this.getSystemService(Context.TELEPHONY_SERVICE);
            deviceId = tm.getDeviceId();
        }
        return deviceId;
    }

    /**
     * Only code 1, the READ_CONTACTS request, is handled here. parFlag selects which of the three
     * caller paths to replay after a grant.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[]
            grantResults) {
        switch (requestCode) {
            case 1:
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    if (parFlag == 0) {
                        if (contactLists == null || contactLists.size() <= 0) {
                            contactsHelp = new ContactsHelp(this);
                            contactLists = contactsHelp.getmContactsList();
                        }
                        add_fans_open.setText("寻找好友请耐心等待...");
                        add_fans_open.setEnabled(false);
                        openContactList("开启");
                    } else if (parFlag == 1) {
                        if (contactsHelp == null) {
                            contactsHelp = new ContactsHelp(this);
                        }
                        contactsHelp.reReadContactsList();
                        contactLists = contactsHelp.getmContactsList();
                        openContactList("同步");
                    } else if (parFlag == 2) {
                        if (contactsHelp == null) {
                            contactsHelp = new ContactsHelp(this);
                        }
                        contactLists = contactsHelp.getmContactsList();
                        openContactList("重新匹配");
                    }
                } else {
                    // A denial or an empty result opens the settings dialog with no extra hint.
                    accessibility("");
                }
                break;
            // Other codes, including 4 from getIMEINumber, go to the superclass.
            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
                break;
        }
    }

    /**
     * Shows a dialog that cannot be dismissed with Back; its positive button opens this app's
     * system details page. msg is spliced into the middle of the text: empty after a denied
     * permission, a create-contacts hint when the list was empty below API 23.
     */
    private void accessibility(String msg) {
        new AlertDialog.Builder(this).setTitle("权限申请")
                .setMessage("在设置-应用-权限中开启通讯录，" + msg + "以保证功能的正常使用")
                .setPositiveButton("去开启", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                        Uri uri = Uri.fromParts("package", getPackageName(), null);
                        intent.setData(uri);
                        startActivity(intent);
                        dialog.dismiss();
                    }
                })
                .setNegativeButton("取消", null)
                .setCancelable(false)
                .show();
    }

    /**
     * True on API 23 and above; openContactList uses it to allow uploading an empty list there.
     */
    private static boolean isOverMarshmallow() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M;
    }
}
