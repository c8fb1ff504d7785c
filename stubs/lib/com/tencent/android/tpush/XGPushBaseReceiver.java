// Stand-in for the Tencent XG push XGPushBaseReceiver: turns push broadcasts sent on this machine into the receiver's callbacks (not the vendor's code).
package com.tencent.android.tpush;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

/**
 * Intent contract (declare the subclass in the manifest with both actions; send with setPackage(app package)):
 * <ul>
 * <li>{@link #ACTION_PUSH_MESSAGE}: a push arrives. Extras: "title", "content", "customContent" (JSON text),
 * "msgId" (long, default now in seconds), "pushType" ("text" = pass-through message, calls onTextMessage;
 * anything else or none = notification, calls onNotifactionShowedResult), "notificationActionType"
 * (int, default 1) and "activity" (String) for notifications.</li>
 * <li>{@link #ACTION_FEEDBACK}: a result. Extra "feedbackType": "click" (default; onNotifactionClickedResult,
 * with "actionType" 0 opened / 2 cleared and the extras of PUSH_MESSAGE), "register" (onRegisterResult,
 * "errorCode" int default 0, "token", "account"), "unregister" (onUnregisterResult, "errorCode"),
 * "setTag" / "deleteTag" (onSetTagResult / onDeleteTagResult, "errorCode", "tagName").</li>
 * </ul>
 * Numbers may also be given as strings.
 */
public abstract class XGPushBaseReceiver extends BroadcastReceiver {

    public static final String ACTION_PUSH_MESSAGE = "com.tencent.android.tpush.action.PUSH_MESSAGE";
    public static final String ACTION_FEEDBACK = "com.tencent.android.tpush.action.FEEDBACK";

    public abstract void onRegisterResult(Context context, int errorCode, XGPushRegisterResult message);

    public abstract void onUnregisterResult(Context context, int errorCode);

    public abstract void onSetTagResult(Context context, int errorCode, String tagName);

    public abstract void onDeleteTagResult(Context context, int errorCode, String tagName);

    public abstract void onTextMessage(Context context, XGPushTextMessage message);

    public abstract void onNotifactionClickedResult(Context context, XGPushClickedResult message);

    public abstract void onNotifactionShowedResult(Context context, XGPushShowedResult notifiShowedRlt);

    @Override
    public final void onReceive(Context context, Intent intent) {
        if (intent == null) {
            return;
        }
        if (ACTION_PUSH_MESSAGE.equals(intent.getAction())) {
            if ("text".equals(intent.getStringExtra("pushType"))) {
                onTextMessage(context, new XGPushTextMessage(intent.getStringExtra("title"),
                        intent.getStringExtra("content"), intent.getStringExtra("customContent")));
            } else {
                onNotifactionShowedResult(context, showedResult(intent));
            }
        } else if (ACTION_FEEDBACK.equals(intent.getAction())) {
            String type = intent.getStringExtra("feedbackType");
            int errorCode = (int) number(intent, "errorCode", 0);
            if (type == null || "click".equals(type)) {
                onNotifactionClickedResult(context, clickedResult(intent));
            } else if ("register".equals(type)) {
                onRegisterResult(context, errorCode,
                        new XGPushRegisterResult(intent.getStringExtra("token"), intent.getStringExtra("account")));
            } else if ("unregister".equals(type)) {
                onUnregisterResult(context, errorCode);
            } else if ("setTag".equals(type)) {
                onSetTagResult(context, errorCode, intent.getStringExtra("tagName"));
            } else if ("deleteTag".equals(type)) {
                onDeleteTagResult(context, errorCode, intent.getStringExtra("tagName"));
            }
        }
    }

    static XGPushShowedResult showedResult(Intent intent) {
        return new XGPushShowedResult(number(intent, "msgId", System.currentTimeMillis() / 1000),
                intent.getStringExtra("title"), intent.getStringExtra("content"),
                intent.getStringExtra("customContent"), (int) number(intent, "notificationActionType", 1),
                intent.getStringExtra("activity"));
    }

    static XGPushClickedResult clickedResult(Intent intent) {
        XGPushShowedResult s = showedResult(intent);
        return new XGPushClickedResult(s.msgId, s.title, s.content, s.customContent, s.notificationActionType,
                s.activity, number(intent, "actionType", 0));
    }

    /** A number extra given as a number or as text. */
    static long number(Intent intent, String key, long fallback) {
        Bundle extras = intent.getExtras();
        Object value = extras == null ? null : extras.get(key);
        if (value instanceof Number) {
            return ((Number) value).longValue();
        }
        if (value instanceof String) {
            try {
                return Long.parseLong(((String) value).trim());
            } catch (NumberFormatException e) {
                return fallback;
            }
        }
        return fallback;
    }
}
