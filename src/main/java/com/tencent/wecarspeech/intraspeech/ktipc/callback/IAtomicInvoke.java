/*
 * Passed to registerAtomicFunc. onActionInvoke delivers action info and expects its answer through
 * IAtomicInvokeListener.onResult. onInvoke passes a package, action JSON, a config map and an
 * async flag. Both methods may throw.
 */
package com.tencent.wecarspeech.intraspeech.ktipc.callback;

import androidx.annotation.Keep;

import com.lanvenex.component.ipc.RPCInterface;

import java.util.Map;

@Keep
public interface IAtomicInvoke extends RPCInterface {

    void onActionInvoke(String actionInfo, IAtomicInvokeListener listener) throws Exception;

    void onInvoke(String packageName, String actionJson, Map<String, Object> config, boolean isAsync) throws Exception;

    public interface IAtomicInvokeListener extends RPCInterface {
        public void onResult(String actionResult);
    }


}
