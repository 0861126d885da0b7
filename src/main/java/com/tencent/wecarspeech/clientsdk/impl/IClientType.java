/*
 * Bit flags naming client kinds, each a distinct power of two, so kinds combine with OR, for
 * example TYPE_NAVI | TYPE_MUSIC = 3. TYPE_NULL is zero, meaning no kind, and is left out of the
 * ClientType annotation, which lint checks only in source.
 */
package com.tencent.wecarspeech.clientsdk.impl;

import androidx.annotation.Keep;
import androidx.annotation.LongDef;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Keep
public interface IClientType {

    /**
     * 默认状态
     */
    long TYPE_NULL = 0L;

    /**
     * 导航
     */
    long TYPE_NAVI = 1L;

    /**
     * 媒体播放
     */
    long TYPE_MUSIC = 1L << 1;

    /**
     * 新闻
     */
    long TYPE_NEWS = 1L << 2;

    /**
     * 小程序
     */
    long TYPE_MINIPROGRAM = 1L << 3;

    /**
     * 视频播放
     */
    long TYPE_VIDEO = 1L << 4;

    /**
     * 微信
     */
    long TYPE_WECHAT = 1L << 5;

    @LongDef(flag = true, value = {TYPE_NAVI, TYPE_MUSIC, TYPE_NEWS, TYPE_MINIPROGRAM, TYPE_VIDEO, TYPE_WECHAT})
    @Retention(RetentionPolicy.SOURCE)
    @Target({ElementType.PARAMETER})
    @Keep
    @interface ClientType{
        
    }

}
