/*
 * Push form of getVisionBubbleStatus: onShowVisionBubble corresponds to status 1, and
 * onHideVisionBubble to status 0.
 */
package com.tencent.wecarspeech.intraspeech.ktipc.callback;

import androidx.annotation.Keep;

import com.lanvenex.component.ipc.RPCInterface;

@Keep
public interface IVisionBubbleStatusListener extends RPCInterface {

    public void onShowVisionBubble();
    public void onHideVisionBubble();
}
