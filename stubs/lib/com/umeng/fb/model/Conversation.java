// Stand-in for the Umeng feedback SDK Conversation: the user's feedback replies kept in memory; there is no developer side here, so no developer replies come in (not the vendor's code).
package com.umeng.fb.model;

import java.util.ArrayList;
import java.util.List;

import android.os.Handler;
import android.os.Looper;

import com.umeng.fb.SyncListener;

public class Conversation {

    private static final Conversation DEFAULT = new Conversation();

    private final List<Reply> replies = new ArrayList<Reply>();
    /** How many of the replies have been sent by sync(). */
    private int sent;

    public static Conversation defaultConversation() {
        return DEFAULT;
    }

    public synchronized void addUserReply(String content) {
        replies.add(new Reply(content, Reply.TYPE_USER_REPLY, System.currentTimeMillis()));
    }

    /** The replies, oldest first (the live list). */
    public List<Reply> getReplyList() {
        return replies;
    }

    /** Sends the replies not yet sent; answers on the main thread with them, then with no developer replies. */
    public void sync(final SyncListener listener) {
        final List<Reply> newReplies;
        synchronized (this) {
            newReplies = new ArrayList<Reply>(replies.subList(sent, replies.size()));
            sent = replies.size();
        }
        if (listener == null) {
            return;
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onSendUserReply(newReplies);
                listener.onReceiveDevReply(new ArrayList<Reply>());
            }
        });
    }
}
