/*
 * Receives the pass or fail outcome for setVerifyCallback, the callback counterpart of
 * verifyAppId's boolean return.
 */
package com.tencent.wecarspeech.intraspeech.ktipc.callback;

import androidx.annotation.Keep;

import com.lanvenex.component.ipc.RPCInterface;

@Keep
public interface IClientVerifyResult extends RPCInterface {


    /**
     * 验证结果回调
     */
    public void onVerifyResult(boolean passVerify);

}
