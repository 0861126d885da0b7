/*
 * Implements the IPushService binder interface by forwarding its calls to the MqttManager
 * singleton. Construction schedules MqttManager start through ThreadPool.runHighTaskDelay, and
 * every incoming transaction is first checked against the calling uid. A registered client is
 * unregistered when its callback binder dies.
 */
package com.tencent.taes.push.server;

import android.os.Binder;
import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;
import android.util.Base64;

import com.tencent.taes.framework.server.ServiceBindCtrl;
import com.tencent.taes.push.PushLogger;
import com.tencent.taes.push.mqtt.MqttManager;
import com.tencent.taes.push.mqtt.bean.CloudMessage;
import com.tencent.taes.util.ThreadPool;
import com.tencent.wecarbase.cloud.IConnectCallback;
import com.tencent.wecarbase.cloud.IPushMessageListener;
import com.tencent.wecarbase.cloud.IPushService;

public class TaiPushBinder extends IPushService.Stub {

    private static final String TAG = "TaiPushBinder";

    public TaiPushBinder() {
        PushLogger.debug(TAG, "#TaiPushBinder()");
        // init runs in a ThreadPool task scheduled with a 2 * 1000 delay, not inside the
        // constructor.
        ThreadPool.runHighTaskDelay(new Runnable() {
            @Override
            public void run() {
                init();
            }
        }, 2 * 1000);
    }

    private static void onClientBinderDied(String clientId) {
        PushLogger.debug(TAG, "onClientBinderDied appId = " + clientId);
        MqttManager.getInstance().unRegisterClient(clientId);
    }

    private void init() {
        PushLogger.debug(TAG, "init() thread=" + Thread.currentThread().getName());
        MqttManager.getInstance().start();
    }

    @Override
    public void addMessage(String msg, int qos, long timeToLive) {
        try {
            // Base64.decode throws IllegalArgumentException on malformed input, which the catch
            // below logs before dropping the message.
            CloudMessage mqttMsg = CloudMessage.createMessage(qos, Base64.decode(msg, Base64.NO_WRAP), null);
            PushLogger.debug(TAG, "addMessage:" + mqttMsg.toString());
            MqttManager.getInstance().sendCloudMessage(mqttMsg);
        } catch (Exception e) {
            PushLogger.errorWithThrowable(TAG, "addMessage exception", e);
        }
    }

    @Override
    public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
        int uid = Binder.getCallingUid();
        // Every transaction code passes this uid check first. A denied caller gets false, meaning
        // the code was not handled, and no service method runs.
        if (ServiceBindCtrl.isAllowBind(null, uid)) {
            return super.onTransact(code, data, reply, flags);
        } else {
            return false;
        }
    }

    @Override
    public void pushInstant(int changeTag) {
        PushLogger.debug(TAG, "PushBinder pushInstant");
    }

    @Override
    public void registerClient(final String appId, String appInfo, final IConnectCallback pushCallback) {
        PushLogger.debug(TAG, "registerClient appId = " + appId + " appInfo = " + appInfo);
        MqttManager.getInstance().registerClient(appId, appInfo);
        // Linking the callback binder ties the registration to the client process's life. If
        // linkToDeath fails because that process is already dead, the error is only logged and the
        // client stays registered.
        IBinder binder = pushCallback.asBinder();
        try {
            binder.linkToDeath(() -> {
                // The lambda captures appId, so the client is unregistered under the id it
                // registered with.
                onClientBinderDied(appId);
            }, 0);
        } catch (RemoteException e) {
            PushLogger.errorWithThrowable(TAG, "registerClient", e);
        }

    }

    @Override
    public void registerMessageListener(String clientId, IPushMessageListener listener) {
        PushLogger.debug(TAG, "registerMessageListener appId = " + clientId);
        MqttManager.getInstance().registerMessageListener(clientId, listener);
    }
}
