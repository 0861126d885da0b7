/*
 * Connects a PushCallback to the framework's push component once that component has loaded.
 * registerPushCallback waits for the "Push" component through a load listener, which unregisters
 * itself on either outcome. On success it fetches IPushExApi and adds a dispatch listener that
 * forwards each message string to the callback. If the API lookup fails, nothing is registered and
 * no error reaches the caller.
 */
package com.tencent.wecarflow.push;

import android.content.Context;

import com.tencent.taes.framework.APIResult;
import com.tencent.taes.framework.TAESFrameworkManager;
import com.tencent.taes.framework.listener.TAESCommonListener;
import com.tencent.taes.remote.api.push.IPushExApi;
import com.tencent.taes.remote.api.push.PushDispatchListener;
import com.tencent.wecarflow.utils.LogUtils;

public class PushManager {

    private static class SingletonHolder {
        private static final PushManager INSTANCE = new PushManager();
    }

    private PushManager() {
    }

    public static PushManager getInstance() {
        return SingletonHolder.INSTANCE;
    }

    public void registerPushCallback(final Context context, final PushCallback callback) {
        LogUtils.info("PushManager", "initPushDispatchListener");
        TAESFrameworkManager.getInstance().registerCompLoadListener("Push", new TAESCommonListener() {
            @Override
            public void onSuccess() {
                TAESFrameworkManager.getInstance().unregisterCompLoadListener("Push",this);
                APIResult apiResult = TAESFrameworkManager.getInstance().getApi("Push",
                        IPushExApi.class,null);
                // All three checks must pass before the data is cast; otherwise the callback is
                // never attached.
                if(apiResult != null && apiResult.isSuccess() && apiResult.data != null){
                    ((IPushExApi)apiResult.data).addPushDispatchListener(new PushDispatchListener() {
                        @Override
                        public void onMessageReceived(String s) {
                            LogUtils.info("PushManager", "registerPushDispatchListener " +
                                    "onMessageReceived pkgName: "  + context.getPackageName() +
                                    " msg = " + s);
                            callback.onMessageReceived(s);
                        }
                    });
                }
            }

            @Override
            public void onFail(int i, String s) {
                LogUtils.info("PushManager", "initPushDispatchListener:onFail:" + i +" msg = " + s);
                TAESFrameworkManager.getInstance().unregisterCompLoadListener("Push",this);
            }
        });
    }
}
