/*
 * Hooks through which play chain handlers ask the caller for decisions, such as intent handling or
 * auto play and login, and report outcomes.
 */
package com.tencent.wecarflow.playlist;

import android.content.Intent;

public interface PlayChainCallback {
    boolean dealIntent();

    boolean doRecommend();

    boolean autoLogin();

    boolean autoPlay();

    void onSuccess();

    void onFail(int code, String msg);

    boolean shouldSdkPlayAfterLogin(int code, int serviceId);

    Intent getIntent();

    /**
     * 是否使用上次播放的状态
     */
    boolean useLastState();
}
