// Stand-in for the Tencent XG push XGIOperateCallback: the answer to a push registration (not the vendor's code).
package com.tencent.android.tpush;

public interface XGIOperateCallback {
    void onSuccess(Object data, int flag);

    void onFail(Object data, int errCode, String msg);
}
