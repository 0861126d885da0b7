/*
 * Links a client to the intra speech service over an IPC-module connection, in one step or two.
 * startBind reads a value named ArkServerPkg through AppUtils.getServiceMataData for the fusion
 * SDK service action. If that value is non-empty, it connects straight to the intra speech service
 * in that package. Otherwise it connects to the fusion SDK service first and asks that module for
 * the ArkServerPkg string. Both connectors are created on first use and reused afterwards. When
 * the intra speech remote object arrives, the keep-connect callback decides whether the link is
 * reported as a success or dropped with code 100.
 */
package com.tencent.wecarspeech.clientsdk.impl;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.lanvenex.component.ipc.IPCModule;
import com.lanvenex.component.ipc.IPCResult;
import com.tencent.wecarspeech.clientsdk.impl.ktipc.ServiceKtIPCConnector;
import com.tencent.wecarspeech.clientsdk.ipcservice.IPCKeepConnectCallback;
import com.tencent.wecarspeech.clientsdk.ipcservice.IPCLinkCallback;
import com.tencent.wecarspeech.clientsdk.utils.log.LogUtils;
import com.tencent.wecarspeech.connector.IServiceConnector;
import com.tencent.wecarspeech.intraspeech.IIntraSpeechService;
import com.tencent.wecarspeech.intraspeech.ktipc.IIntraSpeechServiceIPC;
import com.tencent.wecarspeech.util.AppUtils;

/**
 * The inherited mConnected flag, handler and success/failure hooks are driven from the connection
 * listeners below rather than from startBind itself.
 */
public class IPCIntraKtIPCLinkerImpl extends RetryLinkerImpl{

    private static final String TAG = "IPCIntraKtIPCLinkerImpl";

    /**
     * May be null; keepLinkConnect then accepts every intra speech connection.
     */
    private IPCKeepConnectCallback mIPCKeepConnectCallback;
    /**
     * Created on first use and reused across later link attempts; a non-null value does not mean
     * connected, which only isConnected reports.
     */
    private volatile ServiceKtIPCConnector mFusionSdkServiceConnector;
    /**
     * Its listener reads this field back to fetch the remote object, which works because the field
     * is assigned before connect is first called.
     */
    private volatile ServiceKtIPCConnector mIntraSpeechServiceConnector;

    protected IPCIntraKtIPCLinkerImpl(IPCKeepConnectCallback callback) {
        this.mIPCKeepConnectCallback = callback;
    }

    /**
     * Returns false only when the fusion SDK service cannot be resolved to a package or explicit
     * intent. True means a connection is under way or the ark server package is still unknown, not
     * that linking succeeded. When already connected, it returns whatever
     * connectIntraSpeechService returns.
     */
    private boolean connectFusionSdkService(final Context context, final IPCLinkCallback callback) {
        LogUtils.w(TAG, "connectFusionSdkService");
        String pkg = SpeechServerTool.getPkgFromServiceAction(context,
                "com.tencent.wecarspeech.fusionsdk.new.FusionSdkService");
        if (pkg == null) {
            LogUtils.e(TAG, "connectFusionSdkService, failed to find fusion sdk service.");
            return false;
        }
        final Intent intent = getConnectIntent(
                context,
                "com.tencent.wecarspeech.fusionsdk.new.FusionSdkService",
                pkg);
        if (intent == null) {
            LogUtils.e(TAG, "connectFusionSdkService, failed to get fusion sdk service intent");
            return false;
        }

        // The listener built here captures this call's context and callback; later calls reuse the
        // same connector, so their arguments do not reach the listener.
        if (mFusionSdkServiceConnector == null) {
            mFusionSdkServiceConnector = new ServiceKtIPCConnector(
                    new IServiceConnector.IConnectionListener() {
                        @Override
                        public void onConnected(Object o) {
                            LogUtils.w(TAG,"connectFusionSdkService, onConnected");
                            // A non-IPCModule argument is ignored, and the link attempt then ends
                            // without any callback result.
                            if (!(o instanceof IPCModule)) {
                                LogUtils.w(TAG,"connectFusionSdkService, onConnected witch invalid parameter.");
                                return;
                            }
                            String arkDstPkgName = getArkServerPkgFromFusionSdkModule((IPCModule) o);
                            LogUtils.w(TAG,"connectFusionSdkService, onConnected with ark server pkg:" + arkDstPkgName);
                            // An empty package means the fusion SDK side has not registered the
                            // ark server package yet; nothing is reported to the callback from
                            // here.
                            if (TextUtils.isEmpty(arkDstPkgName)) {
                                LogUtils.w(TAG,"connectFusionSdkService, onConnected " +
                                        "need to wait for registering ark server pkg");
                                return;
                            }
                            // A false return means the intra speech intent could not be built, so
                            // failure code 101 is reported.
                            if (!connectIntraSpeechService(context, callback, arkDstPkgName)) {
                                LogUtils.e(TAG,"connectFusionSdkService, onConnected " +
                                        "failed to start connect intra speech service");
                                onFailedToLink(callback, 101);
                            }
                        }

                        @Override
                        public void onDisconnected() {
                            LogUtils.d(TAG,"onDisconnected, fusion sdk service disconnected");
                        }
                    },
                    "fusion_sdk_service");
        }
        // An existing connection is reused, and the package is queried again from the module
        // registered under fusion_sdk_service.
        if (mFusionSdkServiceConnector.isConnected()) {
            LogUtils.w(TAG,"connectFusionSdkService, fusion sdk service is connected");
            String arkDstPkgName = getArkServerPkgFromFusionSdkService(mFusionSdkServiceConnector);
            if (!TextUtils.isEmpty(arkDstPkgName)) {
                LogUtils.i(TAG,"connectFusionSdkService, get ark server pkg:" + arkDstPkgName);
                return connectIntraSpeechService(context, callback, arkDstPkgName);
            } else {
                LogUtils.i(TAG,"connectFusionSdkService, " +
                        "ark server pkg is null, wait for registering ark server pkg");
            }
        } else {
            // When not connected, any earlier attempt is torn down before a new connect to the
            // resolved component.
            mFusionSdkServiceConnector.disconnect();
            mFusionSdkServiceConnector.connect(context, intent.getComponent());
        }
        return true;
    }

    /**
     * Returns true as soon as the intent is built; the real outcome arrives later through the
     * listener. Disconnect and connect run unconditionally, so an existing intra speech connection
     * is dropped and re-established on every call.
     */
    private boolean connectIntraSpeechService(final Context context, final IPCLinkCallback callback, String dstPkg) {
        final Intent intent = getConnectIntent(context,
                "com.tencent.wecarspeech.intervrlogic.new.InterVrLogicService", dstPkg);
        if (intent == null) {
            LogUtils.w(TAG,"connectIntraSpeechService, fail to get intra speech intent");
            return false;
        }
        if (mIntraSpeechServiceConnector == null) {
            mIntraSpeechServiceConnector = new ServiceKtIPCConnector(
                    new IServiceConnector.IConnectionListener() {
                        @Override
                        public void onConnected(Object o) {
                            LogUtils.w(TAG,"onConnected, listener:" + this.hashCode());
                            if (!(o instanceof IPCModule)) {
                                LogUtils.w(TAG,"onConnected, can't get intra speech module");
                                return;
                            }

                            IPCModule ipcModule = (IPCModule)o;
                            LogUtils.w(TAG,"onConnected, ark server process:" + ipcModule.process());
                            // The remote object is looked up by the process the module reports and
                            // is typed as IIntraSpeechServiceIPC, which is then passed on as an
                            // IIntraSpeechService.
                            IIntraSpeechServiceIPC remoteObject = mIntraSpeechServiceConnector.getRemoteObject(
                                    ipcModule.process(),
                                    IIntraSpeechServiceIPC.class);
                            // A null remote object is only logged; no failure callback is sent.
                            if (remoteObject != null) {
                                onIntraSpeechServiceConnected(context, remoteObject, callback);
                            } else {
                                LogUtils.w(TAG,"onConnected, fail to get IIntraSpeechServiceIPC");
                            }
                        }

                        @Override
                        public void onDisconnected() {
                            LogUtils.i(TAG,"onDisconnected, intra speech service disconnected");
                            // Every disconnect of the intra speech connector is forwarded to the
                            // client callback and then to the inherited handling.
                            onSpeechServiceDisconnected(context, callback);
                        }
                    },
                    "intra_speech_service");
        }
        mIntraSpeechServiceConnector.disconnect();
        mIntraSpeechServiceConnector.connect(context, intent.getComponent());
        return true;
    }

    /**
     * Returns null when the module call returns null or fails. Otherwise it returns the data,
     * which may itself be empty, so callers test the result with TextUtils.isEmpty.
     */
    private String getArkServerPkgFromFusionSdkModule(IPCModule fusionSdkIPCModule) {
        if (!(fusionSdkIPCModule instanceof IPCModule)) {
            LogUtils.w(TAG, "getArkServerPkgFromFusionSdkModule, module is not IPCModule.");
            return null;
        }
        IPCResult<String> result = fusionSdkIPCModule.getString("ArkServerPkg");
        if (result == null || !result.isSuccess()) {
            LogUtils.e(TAG,"getArkServerPkgFromFusionSdkModule, failed to get ark server pkg");
            return null;
        }
        return result.data;
    }

    private String getArkServerPkgFromFusionSdkService(ServiceKtIPCConnector connector) {
        // This name must match the one the fusion connector was created with, fusion_sdk_service,
        // or no module is found.
        return getArkServerPkgFromFusionSdkModule(connector.getModule("fusion_sdk_service"));
    }

    /**
     * Returns null when the package is null or when no explicit intent resolves for the action in
     * that package; both callers treat null as a failure to start.
     */
    private Intent getConnectIntent(Context context, final String action, String dstPkg) {
        LogUtils.d(TAG,"getConnectIntent, action:" + action + ", pkg:" + dstPkg);
        if (dstPkg == null) {
            LogUtils.w(TAG,"getConnectIntent, pkg is null");
            return null;
        }

        Intent intent = SpeechServerTool.getExplicitIntent(context, new Intent(action), dstPkg);
        if (intent == null) {
            LogUtils.e(TAG,"connectIntraSpeechService, "
                            + "failed to get explict intent for action:" + action
                            + ", pkg:" + dstPkg);
            return null;
        }
        return intent;
    }

    /**
     * Without a keep-connect callback, every connection is accepted.
     */
    private boolean keepLinkConnect(Context context, IIntraSpeechService remoteService) {
        if (mIPCKeepConnectCallback != null) {
            return mIPCKeepConnectCallback.keepLinkConnect(context, remoteService);
        }
        return true;
    }

    private void onIntraSpeechServiceConnected(final Context context, final IIntraSpeechService intraSpeechService, final IPCLinkCallback callback) {
        // The inherited connected flag is set as soon as the remote object is available, ahead of
        // the keep-connect decision.
        this.mConnected = true;

        boolean keepConnect = keepLinkConnect(context, intraSpeechService);
        if (!keepConnect) {
            LogUtils.d(TAG,"onIntraSpeechServiceConnected, disconnect intra speech service.");
            // On rejection, the intra speech connector is disconnected and code 100 is reported,
            // the same code the binder linker uses for a rejected link.
            mIntraSpeechServiceConnector.disconnect();
            onFailedToLink(callback, 100);
        } else {
            // On success, the client callback and then onLinkSuccess run later on the inherited
            // handler, in that order.
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    LogUtils.d(TAG, "onIntraSpeechServiceConnected, call onLink success with : "+ intraSpeechService);
                    callback.onLinkSuccess(intraSpeechService);
                    onLinkSuccess();
                }
            });
        }
    }

    /**
     * The client is notified first, then the inherited disconnect handling runs.
     */
    protected void onSpeechServiceDisconnected(Context context, final IPCLinkCallback callback) {
        callback.onLinkDisconnected();
        super.onSpeechServiceDisconnected(context, callback);
    }

    @Override
    public void linkRemoteService(Context context, final IPCLinkCallback callback) {
        LogUtils.d(TAG,"linkRemoteService");
        super.linkRemoteService(context, callback);
    }

    /**
     * The boolean result tells whether a connection attempt was started. For example, a non-empty
     * static ArkServerPkg gives a single connection. An empty one goes through the fusion SDK
     * service first, for two connections in sequence.
     */
    protected boolean startBind(final Context context, final IPCLinkCallback callback) {
        LogUtils.d(TAG, "start bind service");
        String dstPkg = AppUtils.getServiceMataData(context,
                "com.tencent.wecarspeech.fusionsdk.new.FusionSdkService", "ArkServerPkg");
        LogUtils.d(TAG,"startBind, get static ark server pkg: " + dstPkg);
        if (!TextUtils.isEmpty(dstPkg)) {
            return connectIntraSpeechService(context, callback, dstPkg);
        } else {
            return connectFusionSdkService(context, callback);
        }
    }
}
