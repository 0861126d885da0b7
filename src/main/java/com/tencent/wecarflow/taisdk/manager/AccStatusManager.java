/*
 * Pauses playback when the ACC-off broadcast arrives and resumes it on ACC-on, unless playback was
 * already paused at ACC-off time. register stores both action strings and then registers a single
 * receiver for them. The singleton carries the actions and the pause state remembered between the
 * off and on broadcasts.
 */
package com.tencent.wecarflow.taisdk.manager;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.text.TextUtils;

import com.tencent.wecarflow.play.PlayerManager;
import com.tencent.wecarflow.utils.AppContextHolder;
import com.tencent.wecarflow.utils.LogUtil;

/**
 * ACC关闭/开启管理，通知播放器相应控制
 */
public class AccStatusManager {
    /**
     * Stay empty until register is called; registerReceiver refuses to register while either is
     * empty.
     */
    private String onAction = "";
    private String offAction = "";

    private AccStatusManager() {
    }

    public static AccStatusManager getInstance() {
        return Holder.instance;
    }

    /**
     * 设置监听并注册
     *
     * @param onAction acc开启的actionString
     * @param offAction acc关闭的actionString
     */
    public void register(String onAction, String offAction) {
        this.onAction = onAction;
        this.offAction = offAction;
        registerReceiver();
    }

    /**
     * Captured at ACC off. It starts false, so an on broadcast that arrives before any off still
     * resumes playback.
     */
    private boolean isPausing = false;

    private BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            LogUtil.info("AccStatusManager", "onReceive action : " + action);
            if (TextUtils.isEmpty(action)) {
                return;
            }
            if (action.equals(onAction)) {
                /**
                 * 收到开机广播，恢复播放
                 */
                if (!isPausing) {
                    PlayerManager.getInstance().resume();
                }
            } else if (action.equals(offAction)) {
                /**
                 * 收到的是关机广播，需要保存当前播放状态
                 */
                isPausing = PlayerManager.getInstance().isPausing();
                LogUtil.info("AccStatusManager", "acc off isPausing : " + isPausing);
                if (!isPausing) {
                    PlayerManager.getInstance().pause();
                }
            }
        }
    };

    /**
     * The instance is created when Holder is first loaded, on the first getInstance call.
     */
    private static class Holder {
        private static AccStatusManager instance = new AccStatusManager();
    }

    private void registerReceiver() {
        if (TextUtils.isEmpty(onAction) || TextUtils.isEmpty(offAction)) {
            LogUtil.error("AccStatusManager", "on or off action is empty!!!");
            return;
        }
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(onAction);
        intentFilter.addAction(offAction);
        AppContextHolder.init();
        // A null permission lets any sender deliver these actions; a null scheduler delivers them
        // on the main thread.
        AppContextHolder.getContext().registerReceiver(receiver, intentFilter, null, null);
    }
}
