/*
 * Represents one registered app, identified by appId, and delivers push text to it.
 * onMessageReceived sends through the binder listener when one has been set; otherwise, if the app
 * accepts system messages and a BroadcastSender is given, it broadcasts to the app's package.
 * Equality and hashing use appId alone, so two instances with the same appId match in hash-based
 * collections.
 */
package com.tencent.taes.push.server;

import android.content.Context;
import android.os.RemoteException;

import androidx.annotation.Keep;

import com.tencent.taes.push.PushLogger;
import com.tencent.wecarbase.cloud.IPushMessageListener;

import java.util.List;

@Keep
public class Client {

    private static final String TAG = Client.class.getSimpleName();

    private String appId;
    private String pkgName;
    private String appName;
    private List<String> conernTopics;
    private IPushMessageListener mPushMessageListener;
    private String target;
    public boolean isReceiveSysMSg;


    /**
     * Copies the AppInfo fields; the topic list and the listener stay null until their setters are
     * called.
     */
    public Client(String appId, AppInfo appInfo) {
        this.pkgName = appInfo.pkgName;
        this.appName = appInfo.appName;
        this.target = appInfo.target;
        this.isReceiveSysMSg = appInfo.isReceiveSysMSg;
        this.appId = appId;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || Client.class != o.getClass()) {
            return false;
        }

        Client that = (Client) o;
        // Only appId counts: a null appId never equals another instance, and fields such as
        // pkgName are ignored.
        return appId == null || !appId.equals(that.appId) ? false : true;
    }

    public String getAppId() {
        return appId;
    }

    public String getAppName() {
        return appName;
    }

    public List<String> getConernTopics() {
        return conernTopics;
    }

    public String getPkgName() {
        return pkgName;
    }

    public String getTarget() {
        return target;
    }

    @Override
    public int hashCode() {
        // Agrees with equals by hashing appId alone; a null appId gives 527.
        return 527 + (null == appId ? 0 : appId.hashCode());
    }

    public void onMessageReceived(String message, Context context, BroadcastSender broadcastSender) {
        PushLogger.debug(TAG, "onMessageReceived MqttMessageReceiver appId = " + appId + " pkgName = " + pkgName + " appName = " + appName + " isReceiveSysMSg = " + isReceiveSysMSg);
        // A set listener always takes precedence; the broadcast path is used only when no listener
        // is set and the app opted in.
        if (mPushMessageListener != null) {
            try {
                mPushMessageListener.onMessageReceived(message);
            } catch (RemoteException e) {
                PushLogger.errorWithThrowable(TAG, "onMessageReceived remoteException", e);
            }
        } else if (isReceiveSysMSg && broadcastSender != null) {
            PushLogger.debug(TAG, "onMessageReceived MqttMessageReceiver app is not alive, isReceiveSysMSg = " + isReceiveSysMSg);
            broadcastSender.sendStaticBroadcast(message, pkgName);
        } else {
            // With neither path available, the message is dropped after this log line.
            PushLogger.error(TAG, "onMessageReceived MqttMessageReceiver mPushMessageListener == null && isReceiveSysMSg == false");
        }
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public void setAppName(String appName) {
        this.appName = appName;
    }

    public void setConernTopics(List<String> conernTopics) {
        this.conernTopics = conernTopics;
    }

    public void setPkgName(String pkgName) {
        this.pkgName = pkgName;
    }

    public void setPushMessageListener(IPushMessageListener pushMessageListener) {
        this.mPushMessageListener = pushMessageListener;
    }
}
