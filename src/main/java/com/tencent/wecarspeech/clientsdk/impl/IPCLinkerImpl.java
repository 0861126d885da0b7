/*
 * Binds to the speech service through an Android ServiceConnection and reports link results to an
 * IPCLinkCallback. linkRemoteService creates the connection once, then defers to the base class,
 * while startBind issues the bindService call. On connection, the work moves onto the inherited
 * handler, where the binder is checked, accepted or rejected, and watched with a death recipient.
 * Subclasses change the binding target and the keep-connect decision by overriding startBind and
 * keepLinkConnect.
 */
package com.tencent.wecarspeech.clientsdk.impl;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.RemoteException;

import com.tencent.wecarspeech.clientsdk.ipcservice.IPCLinkCallback;
import com.tencent.wecarspeech.clientsdk.utils.log.LogUtils;

public class IPCLinkerImpl extends RetryLinkerImpl {

    private static final String TAG = "IPCLinkerImpl";

    /**
     * Protected so subclasses can bind with it; it is created once and reused, so its captured
     * context and callback are those of the first linkRemoteService call.
     */
    protected ServiceConnection mConnection;
    /**
     * Set only after a successful link and cleared after a death notification.
     */
    private IBinder mBinder;

    protected IPCLinkerImpl() {
    }

    @Override
    public void linkRemoteService(final Context context, final IPCLinkCallback callback) {
        LogUtils.d(TAG, "linkRemoteService");
        // startBind passes this field to bindService, so it is set here before the base class is
        // asked to link.
        if (mConnection == null) {
            mConnection = new ServiceConnection() {
                @Override
                public synchronized void onServiceConnected(ComponentName name, final IBinder service) {
                    LogUtils.d(TAG, "onServiceConnected");
                    onSpeechServiceConnected(context, callback, service);
                }

                @Override
                public void onServiceDisconnected(ComponentName name) {
                    LogUtils.d(TAG, "onServiceDisconnected");
                    onSpeechServiceDisconnected(context, callback);
                }
            };
        }

        super.linkRemoteService(context, callback);
    }


    protected void onSpeechServiceConnected(final Context context, final IPCLinkCallback callback, final IBinder service) {
        LogUtils.d(TAG, "onSpeechServiceConnected");
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                // A binder that died before the handler ran, or one the keep-connect check
                // rejects, leads to failure code 100 and an unbind.
                if (service.isBinderAlive() && keepLinkConnect(context, service)) {
                    onServiceConnected();
                    if (callback != null) {
                        callback.onLinkSuccess(service);
                    }
                    onLinkSuccess();
                    mBinder = service;
                    try {
                        // Registered with flags 0. The recipient clears mConnected at once, but
                        // clears mBinder and notifies only on the handler, and only when a
                        // callback exists.
                        mBinder.linkToDeath(new IBinder.DeathRecipient() {
                            @Override
                            public void binderDied() {
                                // call the callback to notify.
                                mConnected = false;
                                if (callback != null) {
                                    mHandler.post(new Runnable() {
                                        @Override
                                        public void run() {
                                            callback.onLinkDisconnected();
                                            mBinder = null;
                                        }
                                    });
                                }
                            }
                        }, 0);
                    } catch (RemoteException e) {
                        e.printStackTrace();
                    }
                } else {
                    onFailedToLink(callback, 100);
                    context.unbindService(mConnection);
                }
            }
        });
    }

    /**
     * Package-private hook; this base version keeps every binder.
     */
    boolean keepLinkConnect(Context context, IBinder binder) {
        return true;
    }

    protected boolean startBind(final Context context, final IPCLinkCallback callback) {
        LogUtils.d(TAG, "start bind service");
        Intent intent = SpeechServerTool.getExplicitIntent(context,
                new Intent("com.tencent.wecarspeech.vframework.service.WecarService"),
                SpeechServerTool.getServerPackage(context));
        // When no explicit intent resolves, it falls back to an intent with the same action
        // limited to a fixed package.
        if (intent == null) {
            intent = new Intent();
            intent.setAction("com.tencent.wecarspeech.vframework.service.WecarService");
            intent.setPackage("com.tencent.wecarspeech");
        }
        boolean bindRet = false;
        try {
            // A SecurityException is caught and reported as a false bind result.
            bindRet = context.bindService(intent, mConnection, Context.BIND_AUTO_CREATE);
        } catch (SecurityException e) {
            e.printStackTrace();
        }
        LogUtils.d(TAG, "bind result = " + bindRet);
        return bindRet;

    }
}
