/*
 * Drives a banner autoplay for FragmentMainTuiJian by keeping a page counter and scheduling
 * MSG_UPDATE_IMAGE every MSG_DELAY (4000 ms) on that fragment's handlerAuto. Messages for any
 * other fragment type are ignored.
 */
package com.yq.yqc.service;

import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;

import com.yq.yqc.fragment.FragmentMainTuiJian;

/**
 * 广播图片定时切换 handler
 */
public class FragMainViewPagerHandler extends Handler {
    public static final int MSG_UPDATE_IMAGE = 1;
    public static final int MSG_KEEP_SILENT = 2;
    protected static final int MSG_BREAK_SILENT = 3;
    public static final int MSG_PAGE_CHANGED = 4;
    public static final long MSG_DELAY = 4000;
    private int currentItem = 0;
    Fragment fragment;

    public FragMainViewPagerHandler(Fragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        if (null!=fragment) {
            if (fragment instanceof FragmentMainTuiJian){

                // Each message first drops any pending MSG_UPDATE_IMAGE, so a new schedule
                // replaces the old one; MSG_KEEP_SILENT has no case below, so it just stops
                // autoplay.
                if (((FragmentMainTuiJian) fragment).handlerAuto.hasMessages(MSG_UPDATE_IMAGE)) {
                    ((FragmentMainTuiJian) fragment).handlerAuto.removeMessages(MSG_UPDATE_IMAGE);
                }


                switch (msg.what) {
                    case MSG_UPDATE_IMAGE:
                        // Wraps by modulo: with 5 images, a counter of 4 becomes 5 and shows page
                        // 0.
                        currentItem++;
                        // 设置当前页
                        ((FragmentMainTuiJian) fragment).viewpager_tiyu.setCurrentItem(currentItem % ((FragmentMainTuiJian) fragment).vpImgs.size());
                        // 准备下次播放
                        ((FragmentMainTuiJian) fragment).handlerAuto.sendEmptyMessageDelayed(MSG_UPDATE_IMAGE, MSG_DELAY);
                        break;
                    case MSG_BREAK_SILENT:
                        ((FragmentMainTuiJian) fragment).handlerAuto.sendEmptyMessageDelayed(MSG_UPDATE_IMAGE, MSG_DELAY);
                        break;
                    case MSG_PAGE_CHANGED:
                        // 记录当前的页号，避免播放的时候页面显示不正确。
                        currentItem = msg.arg1;
                        break;
                }


            }
        }
    }
}
