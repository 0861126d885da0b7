/*
 * After the framework reports that it is ready, requests the local "Scene" API as ISceneMsgApi and
 * passes PushProxy$1$1 as the listener that stores it on PushProxy.
 */
package com.tencent.wecarflow.push;

import android.util.Log;

import com.tencent.taes.exception.TAESApiNotSupportException;
import com.tencent.taes.exception.TAESNotInitException;
import com.tencent.taes.framework.TAESFrameworkManager;
import com.tencent.taes.framework.listener.TAESCommonListener;
import com.tencent.taes.local.api.scene.ISceneMsgApi;

class PushProxy$1 implements TAESCommonListener {
    final PushProxy this$0;

    PushProxy$1(PushProxy this$0) {
        this.this$0 = this$0;
    }

    @Override
    public void onSuccess() {
        try {
            TAESFrameworkManager.getInstance().getLocalApi("Scene", ISceneMsgApi.class, null, new PushProxy$1$1(this));
        } catch (TAESNotInitException e) {
            // Both failures are only logged, so sceneMsgApi keeps whatever value it had before.
            Log.e("mqtt_PushProxy", "getLocalApi error", e);
        } catch (TAESApiNotSupportException e2) {
            Log.e("mqtt_PushProxy", "getLocalApi error", e2);
        }
    }

    @Override
    public void onFail(int i, String s) {
    }
}
