/*
 * Starts or stops a drawable's animation, choosing the type by platform level: on Android P (API
 * 28) and above the drawable is treated as an AnimatedVectorDrawable, and below that as an
 * AnimationDrawable.
 */
package com.tencent.wecarflow;

import android.graphics.drawable.AnimatedVectorDrawable;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.Log;

import com.tencent.wecarflow.utils.LogUtils;

/**
 * 帧动画工具类
 */
public class AnimationUtils2 {

    /**
     * 设置帧动画播放状态
     *
     * @param drawable    帧动画drawable
     * @param bIsPlaying1 是否播放
     */
    public static void setAnimationPlaying(Drawable drawable, boolean bIsPlaying1) {
        // A null drawable is ignored, so callers can pass one without checking it first.
        if (drawable == null) {
            return;
        }
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                if (bIsPlaying1) {
                    ((AnimatedVectorDrawable) drawable).start();
                } else {
                    ((AnimatedVectorDrawable) drawable).stop();
                }
            } else {
                if (bIsPlaying1) {
                    ((AnimationDrawable) drawable).start();
                } else {
                    ((AnimationDrawable) drawable).stop();
                }
            }
        } catch (Exception e) {
            // A drawable of the other type makes the cast throw ClassCastException, which lands
            // here and is only logged at debug level, so the call then has no effect.
            LogUtils.debug("PlayingAnimUtils", Log.getStackTraceString(e));
        }
    }
}
