/*
 * Shared constants for the fusion SDK: display-id values, vision type names, app package names,
 * atomic ability names and Bundle keys. As interface fields, every constant is implicitly public
 * static final and can be used without an instance. IListener documents AtomicAbilityModule values
 * as its subject strings and BundleKey values as the keys of its Bundle.
 */
package com.tencent.wecarspeech.fusionsdk.sdk.common;

import androidx.annotation.Keep;

/**
 * fusion sdk 使用的常量
 */
@Keep
public interface Constants {

    /* 指定 DisplayId */
    String SPECIFIED_DISPLAY_ID = "specified_displayId";

    /* 默认error DisplayId */
    int DEFAULT_ATOMIC_ABILITY_DISPLAY_ID = -1;

    /**
     * Groups the vision type strings; Keep tells code shrinkers to preserve this nested interface
     * and its member names.
     */
    @Keep
    interface VisionType {
        String TYPE_DEFAULT = "DEFAULT";
        String TYPE_WIHT_PKG = "WITH_PKG";
        String TYPE_NONE = "NONE";
    }

    /**
     * 应用包名枚举类
     */
    @Keep
    interface AppPkgName {
        /**
         * Each value is a full Android application package name, compared as a case-sensitive
         * string.
         */
        String WECAR = "com.tencent.wecar";
        /* ASR */
        String WECAR_SPEECH="com.tencent.wecarspeech";
        /* VAD默认APP包名 */
        String WECAR_ARKSERVER_SHELL="com.tencent.wecarintraspeech.arkserver";
        /**
         * WECAR_FLOW and WECAR_FLOW2 are two distinct package names, not aliases of each other.
         */
        String WECAR_FLOW = "com.tencent.wecarflow";
        String WECAR_FLOW2 = "com.tencent.wecarflow2";
        /* 微信应用 */
        String WECAR_CHAT = "com.tencent.mm";
        /* 导航 */
        String WECAR_NAVI = "com.tencent.wecarnavi";
        /* 麦洛 */
        String WECAR_MOSS = "com.tencent.wecarmas";

        /* 会议 */
        String WECAR_MEET = "com.tencent.wemeet.car";

        /* 顺心k歌*/
        String WECAR_KARAOKE = "com.tencent.wecar.karaoke";

        /* TAES */
        String WECAR_TAES = "com.tencent.taes";

    }

    /**
     * Ability names are case-sensitive strings such as "WeCarNavi", and each differs from the
     * matching package name in AppPkgName.
     */
    @Keep
    interface AtomicAbilityModule {
        /* Common */
        String ABILITY_COMMON = "Common";

        /*微信*/
        String ABILITY_WECHAT = "WeCarChat";

        /*导航*/
        String ABILITY_NAVI = "WeCarNavi";

        /**
         * ABILITY_WECARFLOW and ABILITY_WECARFLOW2 are separate ability names, mirroring the two
         * flow package names above.
         */
        String ABILITY_WECARFLOW = "WeCarFlow";

        String ABILITY_WECARFLOW2 = "WeCarFlow2";

        /*微信小程序*/
        String ABILITY_WECARWMPF = "WeCarWmpf";

        /* 麦洛/Moss */
        String ABILITY_MOSS = "WeCarMoss";

        /* 随行 */
        String ABILITY_SUIXING = "WeCarSuiXing";

        /* 随行麦洛/随行Moss */
        String ABILITY_SUIXING_MOSS = "WeCarSuiXingMoss";

        /* 会议 */
        String ABILITY_WEMEET = "WeCarMeet";

        /* 顺心K歌 */
        String ABILITY_KARAOKE = "WeCarKaraoke";

        /* TAES账号 */
        String ABILITY_TAES_ACCOUNT = "TaesAccount";
    }

    /**
     * 能力实现方 bundle 通信的 key
     */
    @Keep
    interface BundleKey{

        /**
         * bundle 返回的结果
         */
        String KEY_ATOMIC_INVOKE_RESULT = "atomic_invoke_result";

        /**
         * 实现方提供能力的描述
         */
        String KEY_ATOMIC_DESCRIPTION = "atomic_description";

        /**
         * 唤醒实现方 包名
         */
        String KEY_LAUNCH_HOST_PKG = "host_package";

        /**
         * 唤醒实现方 实现能力
         */
        String KEY_LAUNCH_ATOMIC_MODULE = "launch_atomic_module";
    }

}
