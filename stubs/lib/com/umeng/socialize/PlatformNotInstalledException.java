// Stand-in for the Umeng social SDK's error: the platform's app is not installed (code 2008) (not the vendor's code).
package com.umeng.socialize;

import com.umeng.socialize.bean.SHARE_MEDIA;

/** Its text reads "<class>: 错误码：2008 错误信息：没有安装应用", so the third word is the code. */
public class PlatformNotInstalledException extends Exception {

    public static final int CODE = 2008;

    public PlatformNotInstalledException(SHARE_MEDIA platform) {
        super("错误码：" + CODE + " 错误信息：没有安装应用 " + platform);
    }
}
