// Stand-in for the Umeng social SDK WBShareCallBackActivity: the screen Weibo returns to after a share; no Weibo here, so it closes at once (not the vendor's code).
package com.umeng.socialize.media;

import android.app.Activity;
import android.os.Bundle;

public class WBShareCallBackActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        finish();
    }
}
