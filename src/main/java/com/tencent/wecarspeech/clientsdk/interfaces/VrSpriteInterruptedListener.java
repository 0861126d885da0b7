/*
 * Sprite interruption callback for activateVrSprite and holdVrSprite. onVrSpriteInterrupted
 * receives the long vrId.
 */
package com.tencent.wecarspeech.clientsdk.interfaces;

import androidx.annotation.Keep;

import com.tencent.wecarspeech.vframework.ISpriteInterruptedListener;

@Keep
public abstract class VrSpriteInterruptedListener extends ISpriteInterruptedListener.Stub {
    @Override
    public abstract void onVrSpriteInterrupted(long vrId);
}
