// Stand-in for the Tencent XG push XGPushManager: registration answers with this device's token (a UUID kept in preferences), results go to the app's XGPushBaseReceiver by broadcast (not the vendor's code).
package com.tencent.android.tpush;

import java.util.UUID;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.util.Log;

public class XGPushManager {

    /**
     * Boolean extra marking an activity Intent as opened from a push notification; the
     * other extras are those of XGPushBaseReceiver.ACTION_PUSH_MESSAGE.
     */
    public static final String EXTRA_CLICKED = "com.tencent.android.tpush.CLICKED";

    private static final String PREFS = "xg_push_stand_in";

    public static void registerPush(Context context) {
        registerPush(context, null, null);
    }

    /** Registers on a worker thread; the callback and the receiver's onRegisterResult get the token. */
    public static void registerPush(Context context, final String account, final XGIOperateCallback callback) {
        final Context app = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        Thread worker = new Thread(new Runnable() {
            @Override
            public void run() {
                String token = token(app);
                if (XGPushConfig.debug) {
                    Log.d("XGPush", "registered, token " + token + ", account " + account);
                }
                if (callback != null) {
                    callback.onSuccess(token, 0);
                }
                Intent intent = feedback(app, "register");
                intent.putExtra("token", token);
                intent.putExtra("account", account);
                app.sendBroadcast(intent);
            }
        }, "XGPushManager-register");
        worker.setDaemon(true);
        worker.start();
    }

    public static void unregisterPush(Context context) {
        Context app = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        app.sendBroadcast(feedback(app, "unregister"));
    }

    /**
     * The click that opened this activity, if its Intent carries EXTRA_CLICKED (reported once), else null.
     */
    public static XGPushClickedResult onActivityStarted(Activity activity) {
        Intent intent = activity.getIntent();
        if (intent == null || !intent.getBooleanExtra(EXTRA_CLICKED, false)) {
            return null;
        }
        intent.removeExtra(EXTRA_CLICKED);
        return XGPushBaseReceiver.clickedResult(intent);
    }

    public static void onActivityStoped(Activity activity) {
    }

    private static synchronized String token(Context context) {
        SharedPreferences prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        String token = prefs.getString("token", null);
        if (token == null) {
            token = UUID.randomUUID().toString().replace("-", "");
            prefs.edit().putString("token", token).commit();
        }
        return token;
    }

    private static Intent feedback(Context context, String type) {
        Intent intent = new Intent(XGPushBaseReceiver.ACTION_FEEDBACK);
        intent.setPackage(context.getPackageName());
        intent.putExtra("feedbackType", type);
        intent.putExtra("errorCode", 0);
        return intent;
    }
}
