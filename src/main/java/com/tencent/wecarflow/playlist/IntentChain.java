/*
 * Gives the caller's intent first say: if dealIntent reports it handled, the chain ends with
 * onSuccess; otherwise, or with no callback, the next handler runs.
 */
package com.tencent.wecarflow.playlist;

import com.tencent.wecarflow.utils.LogUtils;

import java.util.List;

public class IntentChain extends PlayChainHandler {
    @Override
    public void handle(PlayChainCallback callback, int index, List<PlayChainHandler> chain) {
        LogUtils.info("ChainIntent", "deal");
        if(callback!=null){
            boolean handled = callback.dealIntent();
            LogUtils.info("ChainIntent", "deal handled: " + handled);
            if (!handled) {
                passToNext(callback, index, chain);
            } else {
                callback.onSuccess();
            }
        }else{
            passToNext(null, index, chain);
        }
    }
}
