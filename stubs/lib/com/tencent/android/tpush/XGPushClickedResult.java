// Stand-in for the Tencent XG push XGPushClickedResult: a notification that was opened (action type 0) or cleared (2) (not the vendor's code).
package com.tencent.android.tpush;

public class XGPushClickedResult {

    private final long msgId;
    private final String title;
    private final String content;
    private final String customContent;
    private final int notificationActionType;
    private final String activityName;
    private final long actionType;

    XGPushClickedResult(long msgId, String title, String content, String customContent, int notificationActionType,
            String activityName, long actionType) {
        this.msgId = msgId;
        this.title = title;
        this.content = content;
        this.customContent = customContent;
        this.notificationActionType = notificationActionType;
        this.activityName = activityName;
        this.actionType = actionType;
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

    public long getActionType() {
        return actionType;
    }

    @Override
    public String toString() {
        return "XGPushClickedResult [msgId=" + msgId + ", title=" + title + ", content=" + content
                + ", customContent=" + customContent + ", activityName=" + activityName
                + ", actionType=" + actionType + "]";
    }
}
