// Stand-in for the Tencent XG push XGPushShowedResult: a notification push that has arrived (not the vendor's code).
package com.tencent.android.tpush;

public class XGPushShowedResult {

    final long msgId;
    final String title;
    final String content;
    final String customContent;
    final int notificationActionType;
    final String activity;

    XGPushShowedResult(long msgId, String title, String content, String customContent, int notificationActionType,
            String activity) {
        this.msgId = msgId;
        this.title = title;
        this.content = content;
        this.customContent = customContent;
        this.notificationActionType = notificationActionType;
        this.activity = activity;
    }

    public long getMsgId() {
        return msgId;
    }

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }

    public String getCustomContent() {
        return customContent;
    }

    public int getNotificationActionType() {
        return notificationActionType;
    }

    public String getActivity() {
        return activity;
    }

    @Override
    public String toString() {
        return "XGPushShowedResult [msgId=" + msgId + ", title=" + title + ", content=" + content
                + ", customContent=" + customContent + ", activity=" + activity
                + ", notificationActionType=" + notificationActionType + "]";
    }
}
