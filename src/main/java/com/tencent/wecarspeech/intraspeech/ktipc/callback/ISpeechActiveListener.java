/*
 * Listener added with setSpeechActiveListener and removed with removeSpeechActiveListener; it is
 * told through onActive and onQuiet.
 */
package com.tencent.wecarspeech.intraspeech.ktipc.callback;

import androidx.annotation.Keep;

import com.lanvenex.component.ipc.RPCInterface;

@Keep
public interface ISpeechActiveListener extends RPCInterface {

    public void onActive();
    public void onQuiet();

}
