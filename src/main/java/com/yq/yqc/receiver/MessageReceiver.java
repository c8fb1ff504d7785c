/*
 * Receives push SDK callbacks and turns them into local app state. A shown notification is saved
 * through NotificationService, or counted in preferences when its type is "friends". When the app
 * is in the foreground, open screens also get an empty message on their static handlers, and two
 * broadcast intents go out depending on type. A clicked notification is rewritten in the same
 * store as clicked, then opens a screen chosen by the "type" field of its custom JSON content.
 * Registration, tag and pass-through callbacks build a status text, log it and hand it to show.
 */
package com.yq.yqc.receiver;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Message;
import android.util.Log;

import com.tencent.android.tpush.XGPushBaseReceiver;
import com.tencent.android.tpush.XGPushClickedResult;
import com.tencent.android.tpush.XGPushRegisterResult;
import com.tencent.android.tpush.XGPushShowedResult;
import com.tencent.android.tpush.XGPushTextMessage;
import com.yq.chat.ChatApplication;
import com.yq.yqc.MainCActivity2;
import com.yq.yqc.MessageManageActivity;
import com.yq.yqc.activity.AdvisoryDetailsActivity;
import com.yq.yqc.activity.CommodityMainActivity;
import com.yq.yqc.activity.NoticeActivity;
import com.yq.yqc.activity.ScenicAreaHomeActivity;
import com.yq.yqc.activity.ScenicspotActivity;
import com.yq.yqc.bean.Information;
import com.yq.yqc.bean.XGNotification;
import com.yq.yqc.dao.NotificationService;
import com.yq.yqc.net.HttpUrl;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 点击、处理信鸽推送消息的广播接收器。
 */
public class MessageReceiver extends XGPushBaseReceiver {
    public static final String LogTag = "TPushReceiver";
    /**
     * Sent after a shown notification whose type is neither "broadcast" nor "information"; the
     * same instance is reused for each send.
     */
    private Intent intent = new Intent("com.qq.xgdemo.activity.UPDATE_LISTVIEW");
    /**
     * Sent instead of intent when the shown notification's type is "broadcast".
     */
    private Intent intent2 = new Intent("com.qq.xgdemo.activity.UPDATE_LISTVIEW_BROADCAST");
    /**
     * Message ids strictly above this value clear the "show" flag in the user preferences when
     * shown.
     */
    private final int messageIdBase = 1474091500;

    private void show(Context context, String text) {

    }

    // 通知展示
    @Override
    public void onNotifactionShowedResult(Context context, XGPushShowedResult notifiShowedRlt) {
        // Both the context and the result are needed below; a null for either drops the
        // notification without storing it.
        if (context == null || notifiShowedRlt == null) {
            return;
        }
        XGNotification notific = new XGNotification();
        notific.setMsg_id(notifiShowedRlt.getMsgId());
        // Written with commit, so the flag is stored before this callback goes on; e.g. id
        // messageIdBase+1 clears it, while messageIdBase itself does not.
        if (notifiShowedRlt.getMsgId() > messageIdBase) {
            SharedPreferences shared = ChatApplication.getUserBInfoShared();
            SharedPreferences.Editor editor = shared.edit();
            editor.putBoolean("show", false);
            editor.commit();
        }
        notific.setTitle(notifiShowedRlt.getTitle());
        notific.setContent(notifiShowedRlt.getContent());
        notific.setNotificationActionType(notifiShowedRlt.getNotificationActionType());
        // 通知打开的activity
        notific.setActivity(notifiShowedRlt.getActivity());
        // Receipt time is formatted as year-month-day hour:minute:second in the device's default
        // time zone.
        notific.setUpdate_time(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(Calendar.getInstance().getTime()));
        notific.setMap(notifiShowedRlt.getCustomContent());
        // Without custom content there is no type to branch on, so the notification is neither
        // saved nor broadcast.
        if (notifiShowedRlt.getCustomContent() == null) {
            return;
        }
        try {
            // Each js.getString("type") below throws JSONException when the key is missing; that
            // lands in the catch, so such a notification is never saved, counted or broadcast.
            JSONObject js = new JSONObject(notifiShowedRlt.getCustomContent());
            // Both branches save non-friend notifications; being in the foreground only adds the
            // empty messages to each screen's static handler.
            if (!isBackground(context)) {
                // 新好友添加通知不放在通知通知里
                if (!js.getString("type").equals("friends")) {
                    // 如果App在运行，则插入数据库
                    NotificationService.getInstance(context).save(notific);
                }
                // Each handler is a static field on its screen; a null one is skipped, so only
                // screens that have set their handler get a message.
                if (MainCActivity2.mainHndler != null) {
                    MainCActivity2.mainHndler.sendMessage(Message.obtain());
                }
                if (MessageManageActivity.handler != null) {
                    MessageManageActivity.handler.sendMessage(Message.obtain());
                }
                if (NoticeActivity.noticHndler != null) {
                    NoticeActivity.noticHndler.sendMessage(Message.obtain());
                }
                if (CommodityMainActivity.commHndler != null) {
                    CommodityMainActivity.commHndler.sendMessage(Message.obtain());
                }
                if (ScenicspotActivity.scenicHndler != null) {
                    ScenicspotActivity.scenicHndler.sendMessage(Message.obtain());
                }
                if (ScenicAreaHomeActivity.scenicAreaHndler != null) {
                    ScenicAreaHomeActivity.scenicAreaHndler.sendMessage(Message.obtain());
                }
            } else {
                // 新好友添加通知不放在通知通知里
                if (!js.getString("type").equals("friends")) {
                    // In the background the row is still saved, but no screen handler is messaged.
                    NotificationService.getInstance(context).save(notific);
                }
            }
            // Friend requests are counted instead of stored: a saved count of 2 becomes 3, and a
            // missing key starts from 0, so the first request gives 1.
            if (js.getString("type").equals("friends")) {
                // Mode 0 is MODE_PRIVATE; this file is named by HttpUrl.GET_USER_INFO, a different
                // store from the ChatApplication.getUserBInfoShared one used above.
                SharedPreferences sp = context.getSharedPreferences(HttpUrl.GET_USER_INFO, 0);
                int friends = sp.getInt("friends", 0);
                friends += 1;
                SharedPreferences.Editor edit = sp.edit();
                edit.putInt("friends", friends);
                edit.commit();
            }
            // Routing: "broadcast" goes out as intent2, "information" sends nothing, and every
            // other type, "friends" included, goes out as intent.
            if (js.getString("type").equals("broadcast")) {
                context.sendBroadcast(intent2);
            } else if (!js.getString("type").equals("information")) {
                context.sendBroadcast(intent);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    // 反注册
    @Override
    public void onUnregisterResult(Context context, int errorCode) {
        if (context == null) {
            return;
        }
        String text = "";
        // Error code 0 means success; any other code is appended to the failure text.
        if (errorCode == 0) {
            text = "反注册成功";
        } else {
            text = "反注册失败" + errorCode;
        }
        Log.d(LogTag, text);
        show(context, text);

    }

    // 设置标签
    @Override
    public void onSetTagResult(Context context, int errorCode, String tagName) {
        if (context == null) {
            return;
        }
        String text = "";
        if (errorCode == 0) {
            // The tag name is quoted, so an empty name still shows as a pair of quotes.
            text = "\"" + tagName + "\"设置成功";
        } else {
            text = "\"" + tagName + "\"设置失败,错误码：" + errorCode;
        }
        Log.d(LogTag, text);
        show(context, text);

    }

    // 删除标签
    @Override
    public void onDeleteTagResult(Context context, int errorCode, String tagName) {
        if (context == null) {
            return;
        }
        String text = "";
        if (errorCode == 0) {
            text = "\"" + tagName + "\"删除成功";
        } else {
            text = "\"" + tagName + "\"删除失败,错误码：" + errorCode;
        }
        Log.d(LogTag, text);
        show(context, text);

    }

    // 通知点击回调 actionType=2为该消息被清除，actionType=0为该消息被点击
    @Override
    public void onNotifactionClickedResult(Context context, XGPushClickedResult message) {
        // actionType 0 is a click and 2 is a dismissal. A dismissed notification is neither
        // marked clicked nor opens a page.
        if (context == null || message == null) {
            return;
        }
        String text = "";
        // Type 0 and any type other than 2 fall through to the update and the page opening below.
        if (message.getActionType() == 0) {
            // 通知在通知栏被点击
            text = "通知被打开 :" + message;
        } else if (message.getActionType() == 2) {
            // 通知被清除
            text = "通知被清除 :" + message;
            return;
        }
        // 获取自定义key-value
        String customContent = message.getCustomContent();
        // An empty string skips the update here but still reaches the parse below, which throws
        // and is logged, so no page opens.
        if (customContent != null && customContent.length() != 0) {
            try {
                JSONObject obj = new JSONObject(customContent);
                XGNotification notific = new XGNotification();
                notific.setMsg_id(message.getMsgId());
                // The row is rewritten with click set to 1 and a suffixed title;
                // NotificationService.update receives the same msg id that the shown callback
                // saved.
                notific.setTitle(message.getTitle() + "以查看！！！");
                notific.setContent(message.getContent());
                notific.setNotificationActionType(message.getNotificationActionType());
                notific.setUpdate_time(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(Calendar.getInstance()
                        .getTime()));
                notific.setMap(message.getCustomContent());
                notific.setClick(1);
                NotificationService.getInstance(context).update(notific);
            } catch (JSONException e) {
                e.printStackTrace();
            }

        }
        // 按消息类型打开对应页面
        if (customContent == null) {
            return;
        }
        try {
            // Each branch reads its keys with getString, so one missing key throws into the catch
            // and no page opens.
            JSONObject js = new JSONObject(message.getCustomContent());
            // Friend replies and the fallback both open AdvisoryDetailsActivity but read different
            // keys: headtype and coverPic here, headType and headPic in the else branch.
            if ("friendsReply".equals(js.getString("type"))) {
                Intent intent = new Intent(context, AdvisoryDetailsActivity.class);
                Bundle d = new Bundle();
                Information in = new Information();
                in.setHeadId(js.getString("headId"));
                in.setType(js.getString("headtype"));
                in.setTitle(js.getString("title"));
                in.setCoverPic(js.getString("coverPic"));
                d.putSerializable("information", in);
                // Needed because a broadcast receiver's context is not an Activity, and starting
                // an activity from it without a new task flag fails.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.putExtras(d);
                context.startActivity(intent);
            } else if ("commentpass0".equals(js.getString("type"))) {
                Intent intent = new Intent(context, ScenicAreaHomeActivity.class);
                intent.putExtra("bId", js.getString("bId"));
                // Only this branch passes sourceType; commentpass1 and commentpass2 pass just bId
                // to their screens.
                intent.putExtra("sourceType", "2");
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
            } else if ("commentpass1".equals(js.getString("type"))) {
                Intent intent = new Intent(context, ScenicspotActivity.class);
                intent.putExtra("bId", js.getString("bId"));
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
            } else if ("commentpass2".equals(js.getString("type"))) {
                Intent intent = new Intent(context, CommodityMainActivity.class);
                intent.putExtra("bId", js.getString("bId"));
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
            } else {
                // Any other type value ends here, so the JSON must then carry headId, headType,
                // title and headPic.
                Information in = new Information();
                in.setHeadId(js.getString("headId"));
                in.setType(js.getString("headType"));
                in.setTitle(js.getString("title"));
                in.setCoverPic(js.getString("headPic"));
                Intent intent = new Intent(context, AdvisoryDetailsActivity.class);
                Bundle d = new Bundle();
                d.putSerializable("information", in);
                intent.putExtras(d);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    // 注册
    @Override
    public void onRegisterResult(Context context, int errorCode, XGPushRegisterResult message) {
        if (context == null || message == null) {
            return;
        }
        String text = "";
        if (errorCode == 0) {
            text = message + "注册成功";
            // 在这里拿token
            String token = message.getToken();
        } else {
            text = message + "注册失败，错误码：" + errorCode;
        }
        Log.d(LogTag, text);
        show(context, text);

    }

    // 消息透传
    @Override
    public void onTextMessage(Context context, XGPushTextMessage message) {
        // Pass-through messages are logged and passed to show; unlike notifications, they are not
        // stored or broadcast.
        String text = "收到消息:" + message.toString();
        String customContent = message.getCustomContent();
        if (customContent != null && customContent.length() != 0) {
            try {
                JSONObject obj = new JSONObject(customContent);
                // key为前台配置的key ,获取通知信息列表的对象信息
                if (!obj.isNull("key")) {
                    String value = obj.getString("key");
                    Log.d(LogTag, "get custom value:" + value);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        Log.d(LogTag, text);
        show(context, text);
    }

    private void startActivity(Context context, JSONObject js) {
        try {
            if ("shoppass".equals(js.getString("type")) || "shopnotpass".equals(js.getString("type"))
                    || "photorules".equals(js.getString("type")) || "goodspass".equals(js.getString("type"))
                    || "goodsnotpass".equals(js.getString("type")) || "goodsrules".equals(js.getString("type"))
                    || "atmsuccess".equals(js.getString("type")) || "atmerror".equals(js.getString("type"))
                    || "ordernew".equals(js.getString("type")) || !"orderrefund".equals(js.getString("type"))) {
            }
        } catch (Exception e) {

        }
    }

    /**
     * Finds this app's process by package name and returns true unless its importance is exactly
     * IMPORTANCE_FOREGROUND, so a visible (200) or perceptible (130) process counts as background.
     * If no process matches, the result stays false.
     */
    public boolean isBackground(Context context) {
        boolean background = false;
        ActivityManager activityManager = (ActivityManager) context
                .getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> appProcesses = activityManager
                .getRunningAppProcesses();
        for (ActivityManager.RunningAppProcessInfo appProcess : appProcesses) {
            if (appProcess.processName.equals(context.getPackageName())) {
                /*
                 * BACKGROUND=400 EMPTY=500 FOREGROUND=100
                 * GONE=1000 PERCEPTIBLE=130 SERVICE=300 VISIBLE=200
                 */
                if (appProcess.importance != ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
                    background = true;
                    System.out.print("处于后台");
                } else {
                    System.out.print("处于前台");
                }
                // Only the first process whose name equals the package name is checked.
                break;
            }
        }
        return background;
    }
}
