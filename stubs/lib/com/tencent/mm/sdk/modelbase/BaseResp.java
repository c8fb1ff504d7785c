// Stand-in for the WeChat SDK BaseResp: an answer from the WeChat app (not the vendor's code).
package com.tencent.mm.sdk.modelbase;

public abstract class BaseResp {

    /** 0 = done, -2 = cancelled by the user. */
    public int errCode;
    public String errStr;
    public String openId;

    public abstract int getType();
}
