// Stand-in for the Umeng feedback SDK FeedbackAgent: gives the feedback conversation kept in memory (not the vendor's code).
package com.umeng.fb;

import android.content.Context;

import com.umeng.fb.model.Conversation;

public class FeedbackAgent {

    public FeedbackAgent(Context context) {
    }

    public Conversation getDefaultConversation() {
        return Conversation.defaultConversation();
    }
}
