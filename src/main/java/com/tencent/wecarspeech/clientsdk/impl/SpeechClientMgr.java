/*
 * Keeps one process-wide manager that owns the link to the speech service and the registered
 * clients. init picks a linker by type and starts linking at most once. The link callbacks store
 * the resulting ISpeechService, push it to every client in mClients and notify every ready
 * callback; a disconnect clears it and tells both again. registerClient stores a client and
 * connects it at once if a service is already held. init and the client map update share the
 * manager's lock, while the volatile mService is read without locking.
 */
package com.tencent.wecarspeech.clientsdk.impl;

import android.app.Application;
import android.content.Context;
import android.os.Handler;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Looper;
import android.os.RemoteException;

import com.lanvenex.component.ipc.IIPCCall;
import com.lanvenex.component.ipc.IPCClient;
import com.tencent.wecarspeech.clientsdk.BuildConfig;
import com.tencent.wecarspeech.clientsdk.interfaces.ISpeechClient;
import com.tencent.wecarspeech.clientsdk.interfaces.OnClientReadyCallback;
import com.tencent.wecarspeech.clientsdk.ipcservice.IIPCLinkerFactory;
import com.tencent.wecarspeech.clientsdk.ipcservice.IPCKeepConnectCallback;
import com.tencent.wecarspeech.clientsdk.ipcservice.IPCLinkCallback;
import com.tencent.wecarspeech.clientsdk.ipcservice.IPCLinker;
import com.tencent.wecarspeech.clientsdk.utils.log.LogUtils;
import com.tencent.wecarspeech.intraspeech.IIntraSpeechService;
import com.tencent.wecarspeech.intraspeech.ktipc.IIntraSpeechServiceIPC;
import com.tencent.wecarspeech.vframework.ISpeechService;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Entry of the client SDK: links this app to the speech service (init) and keeps the app's speech
 * clients (registerClient). A client may be registered before or after the link is up; each one
 * is registered with the service as soon as both are there.
 */
public class SpeechClientMgr {
    private static final String TAG = "SpeechClientMgr";

    /**
     * Created eagerly with the class, so getInstance never returns null; the constructor is
     * package-private, so only code in this package can make another instance.
     */
    private static final SpeechClientMgr INSTANCE = new SpeechClientMgr();

    SpeechClientMgr() {
    }

    /**
     * Keyed by appId, one client per appId; a ConcurrentHashMap lets link callbacks iterate while
     * registerClient adds.
     */
    private final Map<String, SpeechClient> mClients = new ConcurrentHashMap<>();
    IIPCLinkerFactory mLinkerFactory = new IPCLinkerFactory();
    /**
     * Null until a link succeeds and again after a disconnect; volatile because link callbacks
     * write it while init and registerClient read it.
     */
    private volatile ISpeechService mService;
    /**
     * init adds callbacks and nothing removes them, so every callback ever given hears every later
     * ready, disconnect and failure; copy-on-write lets them be iterated while init adds.
     */
    private final List<OnClientReadyCallback> mReadyCallbacks = new CopyOnWriteArrayList<>();
    /**
     * Guarded by this manager's lock; set from the start of linking and cleared only on link
     * failure, so after a disconnect a later init just adds its callback.
     */
    private IPCLinker mLinker;

    public static SpeechClientMgr getInstance() {
        return INSTANCE;
    }

    public String getClientSdkVersion() {
        return BuildConfig.CLIENT_SDK_VERSION;
    }

    /**
     * Links to the speech service. With intraSpeech the in-app speech service is used (over KtIPC
     * where the fusion SDK service is installed, else over a binder), without it the car's system
     * speech service. Every callback given hears onClientReady once the link is up (when it is up
     * already, on the main thread after init returns, as from a link).
     */
    public synchronized void init(Application application, OnClientReadyCallback callback, boolean intraSpeech) {
        // The contains check keeps a callback passed to several init calls from hearing each event
        // more than once.
        if (callback != null && !mReadyCallbacks.contains(callback)) {
            mReadyCallbacks.add(callback);
        }
        if (mService != null) {
            if (callback != null) {
                // Posting rather than calling makes the callback run after init returns and
                // outside its lock.
                new Handler(Looper.getMainLooper()).post(callback::onClientReady);
            }
            return;
        }
        if (mLinker != null) {
            // Linking is under way: the callback just added hears the outcome with the others.
            return;
        }
        int type = !intraSpeech ? IIPCLinkerFactory.TYPE_SYS_SPEECH_LINKER
                : SpeechServerTool.getArchitectOptimized(application)
                ? IIPCLinkerFactory.TYPE_INTRA_SPEECH_KTIPC_LINKER : IIPCLinkerFactory.TYPE_INTRA_SPEECH_LINKER;
        // A binder link is always kept; an in-app service link is kept only if the service accepts
        // this app's package.
        mLinker = mLinkerFactory.createIPCLinker(type, new IPCKeepConnectCallback() {
            @Override
            public boolean keepLinkConnect(Context context, IBinder binder) {
                return true;
            }

            @Override
            public boolean keepLinkConnect(Context context, IIntraSpeechService service) {
                // The in-app speech service serves only the packages it supports.
                return service.supportIntraSpeech(context.getPackageName(), null);
            }
        });
        // Only this call's callback hears the failure, and mLinker stays null so a later init can
        // try again.
        if (mLinker == null) {
            LogUtils.e(TAG, "init, no linker for type " + type);
            if (callback != null) {
                callback.onInitFailed(OnClientReadyCallback.ErrorCode.LINK_ERROR_FAILED_TO_START, "no linker");
            }
            return;
        }
        mLinker.linkRemoteService(application, new IPCLinkCallback() {
            @Override
            public void onLinkSuccess(IBinder binder) {
                // Tried in order: an ISpeechService living in this process under that descriptor,
                // then the in-app speech object reached over IPC, else the link counts as failed.
                IInterface local = binder == null ? null
                        : binder.queryLocalInterface("com.tencent.wecarspeech.vframework.ISpeechService");
                IIntraSpeechServiceIPC inApp = inAppService(binder);
                if (local instanceof ISpeechService) {
                    onServiceLinked((ISpeechService) local);
                } else if (inApp != null) {
                    onLinkSuccess(inApp);
                } else {
                    onLinkFailed(LINK_ERROR_FAILED_TO_START, "binder gives no speech service");
                }
            }

            @Override
            public void onLinkSuccess(IIntraSpeechService service) {
                onServiceLinked(service instanceof ISpeechService ? (ISpeechService) service
                        : new IntraSpeechProxy(service));
            }

            @Override
            public void onLinkDisconnected() {
                // Cleared before the notices, so a registerClient made from a notice does not
                // connect to the lost service.
                mService = null;
                for (SpeechClient client : mClients.values()) {
                    client.onServiceDisconnected();
                }
                for (OnClientReadyCallback readyCallback : mReadyCallbacks) {
                    readyCallback.onClientDisconnect();
                }
            }

            @Override
            public void onLinkFailed(int code, String message) {
                LogUtils.e(TAG, "link failed " + code + ": " + message);
                // Cleared under the lock that init holds while it checks mLinker, so the next init
                // starts a new link; the callbacks stay in the list.
                synchronized (SpeechClientMgr.this) {
                    mLinker = null;
                }
                for (OnClientReadyCallback readyCallback : mReadyCallbacks) {
                    readyCallback.onInitFailed(code, message);
                }
            }
        });
    }

    /** The speech object of the in-app speech service (an IPC server in this process) that binder is, or null. */
    private static IIntraSpeechServiceIPC inAppService(IBinder binder) {
        try {
            // getRemoteObject is only tried when the binder has a local IIPCCall, that is, an IPC
            // server in this process; a RemoteException gives null like a missing one.
            return binder == null || binder.queryLocalInterface(IIPCCall.DESCRIPTOR) == null ? null
                    : IPCClient.getRemoteObject(binder, "intra_speech_service", IIntraSpeechServiceIPC.class);
        } catch (RemoteException e) {
            return null;
        }
    }

    private void onServiceLinked(ISpeechService service) {
        mService = service;
        for (SpeechClient client : mClients.values()) {
            client.onServiceConnected(service);
        }
        for (OnClientReadyCallback readyCallback : mReadyCallbacks) {
            readyCallback.onClientReady();
        }
    }

    /** The client registered under appId, or null before registerClient. */
    public ISpeechClient getClient(String appId) {
        // The null check is needed because ConcurrentHashMap.get throws NullPointerException on a
        // null key.
        return appId == null ? null : mClients.get(appId);
    }

    /**
     * Gives the client of appId, made on the first call with the given name, alias and type
     * ({@link IClientType}); it is registered with the speech service at once when linked, else
     * when the link comes up. With observeFront the client's foreground state follows the app's
     * activities.
     */
    public ISpeechClient registerClient(Application application, String appId, String appName, String alias,
                                        long type, boolean observeFront) {
        SpeechClient client;
        // Lookup and insert share the lock, so two threads registering one appId get the same
        // client; a repeated call returns the existing client and ignores its other arguments,
        // observeFront included. appId must not be null, since the map rejects null keys.
        synchronized (this) {
            client = mClients.get(appId);
            if (client != null) {
                return client;
            }
            client = new SpeechClient(application, appId, appName, alias, type);
            mClients.put(appId, client);
        }
        if (observeFront) {
            final SpeechClient observed = client;
            // Only a newly made client is observed; the listener sets STATE_FRONT when the app
            // comes to the foreground and clears it when it leaves.
            new ClientStateObserver(application).startObserve(isForeground -> {
                if (isForeground) {
                    observed.setState(IClientState.STATE_FRONT);
                } else {
                    observed.clearState(IClientState.STATE_FRONT);
                }
            });
        }
        // Read once into a local so the null check and the connect use the same value even if a
        // disconnect clears the field between them.
        ISpeechService service = mService;
        if (service != null) {
            client.onServiceConnected(service);
        }
        return client;
    }
}
