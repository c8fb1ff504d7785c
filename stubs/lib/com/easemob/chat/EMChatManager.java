// Stand-in for the Easemob chat SDK EMChatManager: login and conversations kept in memory on this machine, per signed-in user (not the vendor's code).
package com.easemob.chat;

import java.util.HashMap;
import java.util.Hashtable;
import java.util.Map;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.easemob.EMCallBack;

public class EMChatManager {

    /** Action of the ordered broadcast sent for each received message (extras "msgid", "from", "type"). */
    private static final String NEW_MESSAGE_ACTION = "com.easemob.chat.NEW_MESSAGE";
    /** Error code given when the user name or password is empty. */
    public static final int ERROR_INVALID_USER = -1005;

    private static final EMChatManager INSTANCE = new EMChatManager();

    private final Map<String, Hashtable<String, EMConversation>> conversationsByUser =
            new HashMap<String, Hashtable<String, EMConversation>>();
    private volatile String currentUser;

    public static EMChatManager getInstance() {
        return INSTANCE;
    }

    public String getCurrentUser() {
        return currentUser;
    }

    /** Signs in on a worker thread: any non-empty name and password is accepted. */
    public void login(final String userName, final String password, final EMCallBack callback) {
        Thread worker = new Thread(new Runnable() {
            @Override
            public void run() {
                if (TextUtils.isEmpty(userName) || TextUtils.isEmpty(password)) {
                    if (callback != null) {
                        callback.onError(ERROR_INVALID_USER, "invalid user or password");
                    }
                    return;
                }
                currentUser = userName.toLowerCase();
                if (callback != null) {
                    callback.onSuccess();
                }
            }
        }, "EMChatManager-login");
        worker.setDaemon(true);
        worker.start();
    }

    public void logout() {
        currentUser = null;
    }

    /** Conversations are kept in memory, so there is nothing to load. */
    public void loadAllConversations() {
    }

    public void activityResumed() {
    }

    public String getNewMessageBroadcastAction() {
        return NEW_MESSAGE_ACTION;
    }

    /** The signed-in user's conversations by peer name (an empty table when nobody is signed in). */
    public synchronized Hashtable<String, EMConversation> getAllConversations() {
        if (currentUser == null) {
            return new Hashtable<String, EMConversation>();
        }
        Hashtable<String, EMConversation> table = conversationsByUser.get(currentUser);
        if (table == null) {
            table = new Hashtable<String, EMConversation>();
            conversationsByUser.put(currentUser, table);
        }
        return table;
    }

    public synchronized EMConversation getConversation(String userName) {
        Hashtable<String, EMConversation> table = getAllConversations();
        EMConversation conversation = table.get(userName);
        if (conversation == null) {
            conversation = new EMConversation(userName);
            if (currentUser != null) {
                table.put(userName, conversation);
            }
        }
        return conversation;
    }

    /** Sends a message: it is stored in the conversation with its recipient. */
    public void sendMessage(EMMessage message) {
        sendMessage(message, null);
    }

    public void sendMessage(EMMessage message, EMCallBack callback) {
        if (currentUser == null) {
            message.status = EMMessage.Status.FAIL;
            if (callback != null) {
                callback.onError(ERROR_INVALID_USER, "not logged in");
            }
            return;
        }
        message.direct = EMMessage.Direct.SEND;
        message.from = currentUser;
        message.status = EMMessage.Status.SUCCESS;
        getConversation(message.to).addMessage(message, false);
        if (callback != null) {
            callback.onSuccess();
        }
    }

    /**
     * Puts a message into the signed-in user's conversations, e.g. one received from a peer. A
     * received unread message counts as unread and is announced by an ordered broadcast with the
     * action of getNewMessageBroadcastAction() (when EMChat.init was given a context).
     */
    public void importMessage(EMMessage message, boolean unread) {
        String peer = message.direct == EMMessage.Direct.RECEIVE ? message.from : message.to;
        getConversation(peer).addMessage(message, unread);
        Context context = EMChat.getInstance().appContext;
        if (unread && message.direct == EMMessage.Direct.RECEIVE && context != null) {
            Intent intent = new Intent(NEW_MESSAGE_ACTION);
            intent.setPackage(context.getPackageName());
            intent.putExtra("msgid", message.getMsgId());
            intent.putExtra("from", message.from);
            intent.putExtra("type", message.getType().ordinal());
            context.sendOrderedBroadcast(intent, null);
        }
    }
}
