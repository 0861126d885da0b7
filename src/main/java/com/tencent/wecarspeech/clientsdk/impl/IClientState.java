/*
 * Bit flags describing a client's current state; each constant is a distinct power of two, so
 * several combine with bitwise OR, for example STATE_FRONT | STATE_PLAYING = 3. StateType marks
 * long parameters that take these flags: flag = true lets lint accept such combinations, and
 * source retention means it has no effect at run time.
 */
package com.tencent.wecarspeech.clientsdk.impl;

import androidx.annotation.Keep;
import androidx.annotation.LongDef;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 途配状态
 */
@Keep
public interface IClientState {

    /**
     * 小程序前后台状态
     */
    long STATE_FRONT = 1L;

    /**
     * 媒体播放状态
     */
    long STATE_PLAYING = 1L << 1;

    /**
     * 导航规划路线
     */
    long STATE_NAVI = 1L << 2;

    /**
     * 选择地点页面
     */
    long STATE_POI_VIEW = 1L << 3;

    /**
     * 活跃状态，比如媒体暂停，导航暂停等
     */
    long STATE_ALIVE = 1L << 4;

    /**
     * 点开导航概览小卡片
     */
    long STATE_NAVI_CARD_OPEN = 1L << 5;

    /**
     * 导航多种方案
     */
    long STATE_NAVI_MULTI_PLAN_VIEW = 1L << 6;

    /**
     * 已规划路线，并出现同意导航按钮
     */
    long STATE_AGREED = 1L << 7;

    @LongDef(flag = true, value = {STATE_FRONT, STATE_PLAYING, STATE_NAVI, STATE_POI_VIEW, STATE_ALIVE, STATE_NAVI_CARD_OPEN, STATE_NAVI_MULTI_PLAN_VIEW, STATE_AGREED})
    @Retention(RetentionPolicy.SOURCE)
    @Target({ElementType.PARAMETER})
    @Keep
    @interface StateType{

    }

}
