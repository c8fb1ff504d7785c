// Stand-in for the Tencent XG push XGPushService: the push connection service; pushes arrive here as broadcasts (see XGPushBaseReceiver), so it only runs (not the vendor's code).
package com.tencent.android.tpush.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class XGPushService extends Service {

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
