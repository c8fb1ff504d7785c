// Stand-in for the Tencent XG push XGPushConfig: push settings; debug only turns on the stand-in's log lines (not the vendor's code).
package com.tencent.android.tpush;

import android.content.Context;

public class XGPushConfig {

    static volatile boolean debug;

    public static void enableDebug(Context context, boolean enable) {
        debug = enable;
    }
}
