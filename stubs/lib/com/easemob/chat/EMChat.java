// Stand-in for the Easemob chat SDK EMChat: the chat client on this machine, with no server behind it (not the vendor's code).
package com.easemob.chat;

import android.content.Context;

public class EMChat {

    private static final EMChat INSTANCE = new EMChat();

    Context appContext;
    private boolean appInited;

    public static EMChat getInstance() {
        return INSTANCE;
    }

    /** Keeps the application context, used to announce received messages by broadcast. */
    public void init(Context context) {
        appContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public void setAppInited() {
        appInited = true;
    }

    public boolean isLoggedIn() {
        return EMChatManager.getInstance().getCurrentUser() != null;
    }
}
