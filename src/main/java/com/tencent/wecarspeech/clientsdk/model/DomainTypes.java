/*
 * Holds domain type strings for navigation, flight and music, plus a marker annotation for
 * parameters meant to take these strings.
 */
package com.tencent.wecarspeech.clientsdk.model;

import androidx.annotation.Keep;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 可选取值范围 或者 资源集合（技能域）<br/>
 * 例如TTS会指定播哪个领域的词库
 */
@Keep
public class DomainTypes {

    public static final String DOMAIN_TYPE_NAVI = "navigation"; //导航
    public static final String DOMAIN_TYPE_FLIGHT = "flight";    //飞控
    public static final String DOMAIN_TYPE_MUSIC = "music";      //音乐

    /**
     * Source-retention annotation with no members. It is discarded after compiling, so it
     * documents intent and enforces nothing.
     */
    @Target(ElementType.PARAMETER)
    @Retention(RetentionPolicy.SOURCE)
    public @interface DomainType {
    }
}
