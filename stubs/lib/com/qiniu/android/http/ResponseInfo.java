// Stand-in for the Qiniu SDK ResponseInfo: the outcome of an upload to the backend stand-in (not the vendor's code).
package com.qiniu.android.http;

public final class ResponseInfo {

    /** HTTP status, or -1 when the server could not be reached. */
    public final int statusCode;
    public final String error;
    public final String host;

    public ResponseInfo(int statusCode, String error, String host) {
        this.statusCode = statusCode;
        this.error = error;
        this.host = host;
    }

    public boolean isOK() {
        return statusCode == 200 && error == null;
    }

    @Override
    public String toString() {
        return "{ResponseInfo: status:" + statusCode + ", host:" + host + ", error:" + error + "}";
    }
}
