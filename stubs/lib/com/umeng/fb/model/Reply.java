// Stand-in for the Umeng feedback SDK Reply: one message of the feedback conversation (not the vendor's code).
package com.umeng.fb.model;

public class Reply {

    public static final String TYPE_USER_REPLY = "user_reply";
    public static final String TYPE_DEV_REPLY = "dev_reply";

    public final String content;
    /** TYPE_USER_REPLY or TYPE_DEV_REPLY. */
    public final String type;
    /** Time written, in milliseconds. */
    public final long created_at;

    Reply(String content, String type, long createdAt) {
        this.content = content;
        this.type = type;
        this.created_at = createdAt;
    }
}
