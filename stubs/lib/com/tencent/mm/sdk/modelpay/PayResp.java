// Stand-in for the WeChat SDK PayResp: the answer to a payment request (type 5) (not the vendor's code).
package com.tencent.mm.sdk.modelpay;

import com.tencent.mm.sdk.modelbase.BaseResp;

public class PayResp extends BaseResp {

    public static final int ERR_USER_CANCEL = -2;

    @Override
    public int getType() {
        return 5;
    }
}
