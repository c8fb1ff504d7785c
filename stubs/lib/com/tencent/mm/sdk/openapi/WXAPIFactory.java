// Stand-in for the WeChat SDK WXAPIFactory: the WeChat app is not on this machine, so requests (sign-in, payment) are never sent (not the vendor's code).
package com.tencent.mm.sdk.openapi;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelpay.PayResp;

public final class WXAPIFactory {

    public static IWXAPI createWXAPI(Context context, String appId) {
        return new IWXAPI() {
            @Override
            public boolean registerApp(String id) {
                return false;
            }

            /** Not sent: WeChat is not installed, so nothing is paid. */
            @Override
            public boolean sendReq(BaseReq req) {
                Log.w("WXAPI", "WeChat is not installed; request of type " + (req == null ? -1 : req.getType()) + " not sent");
                return false;
            }

            /**
             * A screen WeChat would return to: no payment can have been made here, so the handler
             * is answered with a payment cancelled by the user (errCode -2).
             */
            @Override
            public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
                if (handler == null) {
                    return false;
                }
                BaseResp resp = new PayResp();
                resp.errCode = PayResp.ERR_USER_CANCEL;
                resp.errStr = "WeChat is not installed";
                handler.onResp(resp);
                return true;
            }
        };
    }
}
