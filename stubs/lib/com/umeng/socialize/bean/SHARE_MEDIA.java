// Stand-in for the Umeng social SDK SHARE_MEDIA: the share and sign-in platforms (not the vendor's code).
package com.umeng.socialize.bean;

public enum SHARE_MEDIA {
    WEIXIN, WEIXIN_CIRCLE, QQ, QZONE, SINA
}
