/*
 * Lazily created singleton that holds the cloud service's remote interface while connected and
 * forwards message sends and connection checks to it. BaseManager is given the cloud service
 * action, and the connect and disconnect callbacks set and clear mCloudService. Both sendData and
 * isConnected return false when that field is null or the remote call throws. The push listener is
 * only stored and read here, under the instance lock.
 */
package com.tencent.wecarbase.client;

import android.content.ComponentName;
import android.os.IBinder;
import android.os.RemoteException;

import com.tencent.wecarbase.CloudService;
import com.tencent.wecarbase.model.CloudMessage;

/**
 * 云控连接管理类
 */
public class CloudManager extends BaseManager {

    private static final String TAG = "CloudManager";

    private static volatile CloudManager mInstance;

    private CloudService mCloudService;

    private PushListener mPushListener;

    @Override
    protected void onServiceConnectedOk(IBinder service) {
        mCloudService = CloudService.CloudServiceStub.asInterface(service);
    }

    @Override
    protected void dispose() {

    }

    @Override
    protected void onServiceDisconnected(ComponentName name) {
        mCloudService = null;
    }

    public static CloudManager getInstance() {
        // Double-checked locking on a volatile field creates exactly one instance, even when first
        // called from several threads.
        if (mInstance == null) {
            synchronized (CloudManager.class) {
                if (mInstance == null) {
                    mInstance = new CloudManager();
                }
            }
        }
        return mInstance;
    }

    private CloudManager() {
        super("com.tencent.wecarbase.account.CLOUD_SERVICE");
    }

    public boolean sendData(CloudMessage msg) {
        try {
            if (mCloudService == null) {
                return false;
            }
            return mCloudService.send(msg);
        } catch (RemoteException e) {
            e.printStackTrace();
            return false;
        }
    }

    public boolean isConnected() {
        try {
            if (mCloudService == null) {
                return false;
            }
            return mCloudService.isConnected();
        } catch (RemoteException e) {
            e.printStackTrace();
            return false;
        }
    }

    public synchronized void setPushListener(PushListener listener) {
        this.mPushListener = listener;
    }

    public synchronized PushListener getPushListener() {
        return this.mPushListener;
    }
}
