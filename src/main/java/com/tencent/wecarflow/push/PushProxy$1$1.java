/*
 * When the local scene API has loaded, stores it in the enclosing PushProxy's sceneMsgApi field.
 */
package com.tencent.wecarflow.push;

import com.tencent.taes.framework.listener.TAESLoadListenerAdapter;
import com.tencent.taes.local.api.scene.ISceneMsgApi;

class PushProxy$1$1 extends TAESLoadListenerAdapter<ISceneMsgApi> {
    final PushProxy$1 this$1;

    PushProxy$1$1(PushProxy$1 this$1) {
        this.this$1 = this$1;
    }

    @Override
    public void onSuccess(ISceneMsgApi iSceneMsgApi) throws Exception {
        this.this$1.this$0.sceneMsgApi = iSceneMsgApi;
    }
}
