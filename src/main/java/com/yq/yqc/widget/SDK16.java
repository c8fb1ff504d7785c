/*
 * Posts a runnable to run on the view's next animation frame, an API 16 call.
 */
package com.yq.yqc.widget;

import android.annotation.TargetApi;
import android.view.View;

// 一个专门为16以上API准备的类

@TargetApi(16)
public class SDK16 {

    public static  void postOnAnimation(View view, Runnable r){
        view.postOnAnimation(r);
    }

}
