/*
 * Extends ISSRCallback's session events with a general-control event that carries an integer
 * semantic and a result callback.
 */
package com.tencent.wecarspeech.clientsdk.interfaces;

import androidx.annotation.Keep;

import com.tencent.wecarspeech.vframework.IGeneralCtrlResultCallback;

@Keep
public interface ISSRContextCallback extends ISSRCallback{
    void onGeneralCtrl(long sessionId,int semantic, IGeneralCtrlResultCallback callBack);

}
