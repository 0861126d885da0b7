/*
 * Bit flags for client state, each a distinct power of two, so several can be OR-ed into one long
 * and tested with AND. Bit order does not follow declaration order: STATE_POI_VIEW uses bit 3 and
 * STATE_ALIVE bit 4.
 */
package com.tencent.wecarspeech.comm.client;

import androidx.annotation.Keep;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 客户端状态
 */
@Keep
public interface IClientState {
    /**
     * 前台
     */
    long STATE_FRONT = 1 << 0;
    /**
     * 正在播放
     */
    long STATE_PLAYING = 1 << 1;
    /**
     * 导航详情页
     */
    long STATE_NAVI = 1 << 2;
    /**
     * 保持心跳
     */
    long STATE_ALIVE = 1 << 4;
    /**
     * 目的地界面
     */
    long STATE_POI_VIEW = 1 << 3;
    /**
     * 导航卡片是否打开
     */
    long STATE_NAVI_CARD_OPEN = 1 << 5;
    /**
     * 引导路线界面
     */
    long STATE_NAVI_MULTI_PLAN_VIEW = 1 << 6;
    /**
     * 是否客户端已经同意 agreement
     */
    long STATE_AGREED = 1 << 7;

    /**
     * StateType has no members and is dropped after compilation, so it only marks parameters in
     * source and does not restrict their values.
     */
    @Keep
    @Target({ElementType.PARAMETER})
    @Retention(RetentionPolicy.SOURCE)
    @interface StateType {
    }

}
