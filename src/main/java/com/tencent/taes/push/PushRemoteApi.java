/*
 * Thin client proxy for the basic IPushService. It wraps the binder given at construction,
 * replaces it whenever binderConnect delivers a new one, and forwards pushInstant and addMessage
 * to it. Calls are skipped when the proxy is null, and a RemoteException is logged rather than
 * thrown, so callers get no failure signal.
 */
package com.tencent.taes.push;

import android.os.IBinder;
import android.os.RemoteException;
import android.util.Pair;

import androidx.annotation.Keep;

import com.tencent.taes.remote.api.push.IPushApi;
import com.tencent.taes.remote.impl.BaseRemoteApi;
import com.tencent.wecarbase.cloud.IPushService;

/**
 * Basic push service proxy
 */

@Keep
public class PushRemoteApi extends BaseRemoteApi implements IPushApi {

    private static final String TAG = "PushRemoteApi";
    private int mTraceLog = 0;

    private IPushService mPushService;

    /**
     * Both binders go to the base class, but only the first is wrapped as IPushService; the second
     * is not used in this class.
     */
    private PushRemoteApi(IBinder iPushServiceBinder, IBinder iPushExServiceBinder) {
        super(iPushServiceBinder, iPushExServiceBinder);
        mPushService = IPushService.Stub.asInterface(iPushServiceBinder);
    }

    @Override
    public void pushInstant(int pushType) {
        if(mPushService != null){
            try {
                PushLogger.debug(TAG, "PushRemoteApi mPushService.pushInstant "+" type:"+pushType);
                mPushService.pushInstant(pushType);
            } catch (RemoteException e) {
                PushLogger.errorWithThrowable(TAG, "PushRemoteApi # pushInstant "+" type:"+pushType, e);
            }
        }
    }

    @Override
    public void addMessage(String msg, int msgType, long nonce) {
        PushLogger.debug(TAG, "PushRemoteApi #addMessage msgType=" + msgType + " nonce="+nonce);
        if(mPushService != null){
            try {
                mPushService.addMessage(msg, msgType, nonce);
            } catch (RemoteException e) {
                PushLogger.error(TAG, "PushRemoteApi# addMessage  RemoteException:" + e.toString());
            }
        }
    }

    @Override
    public Pair<String, String> subscribeModuleBinder() {
        return new Pair<>("Push", IPushService.Stub.class.getName());
    }

    @Override
    public void binderConnect(IBinder iBinder) {
        // Only the proxy is replaced on reconnect; this class holds no listeners or subscriptions
        // to restore.
        mPushService = IPushService.Stub.asInterface(iBinder);
    }

    @Override
    public void binderDisConnect() {

    }
}
