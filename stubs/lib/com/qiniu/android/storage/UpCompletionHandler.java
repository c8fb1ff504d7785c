// Stand-in for the Qiniu SDK UpCompletionHandler: told on the main thread when an upload has ended (not the vendor's code).
package com.qiniu.android.storage;

import org.json.JSONObject;

import com.qiniu.android.http.ResponseInfo;

public interface UpCompletionHandler {
    void complete(String key, ResponseInfo info, JSONObject response);
}
