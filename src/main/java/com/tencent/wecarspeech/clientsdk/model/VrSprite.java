/*
 * Lists the sprite states as int constants, and defines StateType as an IntDef of those three
 * values. With SOURCE retention and a PARAMETER target, lint checks annotated int parameters at
 * build time only.
 */
package com.tencent.wecarspeech.clientsdk.model;

import androidx.annotation.IntDef;
import androidx.annotation.Keep;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * VR小精灵状态
 */

@Keep
public class VrSprite {
    public static final int STATE_IDLE = 10;
    public static final int STATE_LOADING = 20;
    public static final int STATE_BROADCAST = 30;


    @Keep
    @IntDef({STATE_IDLE, STATE_LOADING, STATE_BROADCAST})
    @Retention(RetentionPolicy.SOURCE)
    @Target(ElementType.PARAMETER)
    public @interface StateType {

    }
}
