// Stand-in for the Easemob chat SDK EMCallBack: the answer to a chat call such as login (not the vendor's code).
package com.easemob;

public interface EMCallBack {
    void onSuccess();

    void onError(int code, String message);

    void onProgress(int progress, String status);
}
