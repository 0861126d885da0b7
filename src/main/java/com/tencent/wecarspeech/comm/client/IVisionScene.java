/*
 * Lists the scene names a client sends when asking for a position, as plain strings, together with
 * a marker annotation for parameters that take one of them.
 */
package com.tencent.wecarspeech.comm.client;

import androidx.annotation.Keep;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 端侧请求位置的场景类型
 */
public interface IVisionScene {
    /**
     * VisionScene has no members and source retention, so the compiler does not check values
     * passed to marked parameters.
     */
    @Keep
    @Target({ElementType.PARAMETER})
    @Retention(RetentionPolicy.SOURCE)
    @interface VisionScene {
    }

    String VISION_COMMON_SCENE = "common";
    String VISION_PAGE_SCENE = "page";
    String VISION_SWITCH_SCENE = "switch";
    String VISION_AUDIO_SCENE = "audio";
    String VISION_VIDEO_SCENE = "video";
    String VISION_NAVIGATION_SCENE = "navigation";
}
