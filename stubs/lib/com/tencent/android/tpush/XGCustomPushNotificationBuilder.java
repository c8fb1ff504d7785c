// Stand-in for the Tencent XG push XGCustomPushNotificationBuilder: the look of push notifications; the stand-in shows none, so it only keeps the values (not the vendor's code).
package com.tencent.android.tpush;

import android.net.Uri;

public class XGCustomPushNotificationBuilder {

    private Uri sound;
    private int defaults;
    private int flags;
    private int layoutTitleId;
    private int layoutIconId;
    private int layoutTimeId;

    public XGCustomPushNotificationBuilder setSound(Uri sound) {
        this.sound = sound;
        return this;
    }

    public XGCustomPushNotificationBuilder setDefaults(int defaults) {
        this.defaults = defaults;
        return this;
    }

    public XGCustomPushNotificationBuilder setFlags(int flags) {
        this.flags = flags;
        return this;
    }

    public XGCustomPushNotificationBuilder setLayoutTitleId(int id) {
        this.layoutTitleId = id;
        return this;
    }

    public XGCustomPushNotificationBuilder setLayoutIconId(int id) {
        this.layoutIconId = id;
        return this;
    }

    public XGCustomPushNotificationBuilder setLayoutTimeId(int id) {
        this.layoutTimeId = id;
        return this;
    }
}
