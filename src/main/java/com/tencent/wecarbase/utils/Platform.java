/*
 * Holds the current platform in a volatile static that any thread can read. Setting null gives
 * DEFAULT, so getPlatform never returns null.
 */
package com.tencent.wecarbase.utils;

/**
 * The car platform the SDK runs on; some screens and the TTS set-up differ per platform. The
 * host sets it (setPlatform); a plain head unit is DEFAULT.
 */
public enum Platform {
    DEFAULT,
    LIUQI_HUAYANG,
    LIUQI_T5,
    GUANGQI,
    GUANGQI_NEW,
    CHANGCHENG_F5,
    PUFANGDA_MIRRO,
    TUOTU_MIRRO;

    private static volatile Platform sCurrent = DEFAULT;

    public static Platform getPlatform() {
        return sCurrent;
    }

    public static void setPlatform(Platform platform) {
        sCurrent = platform == null ? DEFAULT : platform;
    }

    /**
     * An exact match: GUANGQI_NEW does not count as GUANGQI here.
     */
    public static boolean isGuangQi() {
        return sCurrent == GUANGQI;
    }

    public static boolean isGuangQiNew() {
        return sCurrent == GUANGQI_NEW;
    }

    public static boolean isLiuQiT5() {
        return sCurrent == LIUQI_T5;
    }
}
