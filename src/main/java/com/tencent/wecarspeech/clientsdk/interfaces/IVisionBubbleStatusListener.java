/*
 * Abstract base over the IPC vision bubble listener. Subclasses implement the show and hide calls,
 * and setVisionBubbleStatusListener takes an instance.
 */
package com.tencent.wecarspeech.clientsdk.interfaces;

import androidx.annotation.Keep;

@Keep
public abstract class IVisionBubbleStatusListener implements com.tencent.wecarspeech.intraspeech.ktipc.callback.IVisionBubbleStatusListener {

    /**
     * 通知显示VisionBubbleView
     */
    @Override
    public abstract void onShowVisionBubble();

    /**
     * 通知隐藏VisionBubbleView
     */
    @Override
    public abstract void onHideVisionBubble();

}
