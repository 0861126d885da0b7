/*
 * Defines string identifiers for dialog-management abilities as interface constants. It also
 * defines a source-only annotation for marking parameters that take one of these identifiers.
 */
package com.tencent.wecarspeech.dmatomic.constants;

import androidx.annotation.Keep;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * description: 当前支持的能力
 */
public interface Ability {
    String ABILITY_COMMON = "Common";
    String ABILITY_TEST ="Test";
    /** 酷我/ktv 能力 */
    String ABILITY_WECARKARAOKE = "";
    /** 导航能力 */
    String ABILITY_NAVI = "";
    /** 微信电话/微聊能力 */
    String ABILITY_WECHAT = "";
    /** 随心能力 */
    String ABILITY_SUIXING = "";
    String ABILITY_WECARFLOW = "";
    String ABILITY_MOSS = "";

    /**
     * With SOURCE retention the marker is dropped at compile time, so nothing can read it at
     * runtime.
     */
    @Keep
    @Retention(RetentionPolicy.SOURCE)
    @Target({ElementType.PARAMETER})
    @interface AbilityModule {
    }
}
