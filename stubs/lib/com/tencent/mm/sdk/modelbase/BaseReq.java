// Stand-in for the WeChat SDK BaseReq: a request to the WeChat app (not the vendor's code).
package com.tencent.mm.sdk.modelbase;

public abstract class BaseReq {

    public String openId;

    public abstract int getType();
}
