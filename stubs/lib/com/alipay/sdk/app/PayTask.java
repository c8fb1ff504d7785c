// Stand-in for the Alipay SDK PayTask: payment can't be made here, so every payment answers "cancelled by the user" (resultStatus 6001) (not the vendor's code).
package com.alipay.sdk.app;

import android.app.Activity;

public class PayTask {

    public PayTask(Activity activity) {
    }

    /** Returns the outcome in the form resultStatus={..};memo={..};result={..}: always unpaid. */
    public String pay(String orderInfo, boolean showLoading) {
        return "resultStatus={6001};memo={用户取消};result={}";
    }
}
