/*
 * Process-wide singleton that boots the component framework and then serves component APIs. init
 * runs once: it keeps the application context, splits the config into name-keyed local and server
 * maps, starts local loading on its own HandlerThread and binds the service manager. The bind
 * callback moves to a pool thread, attaches the event dispatcher, asks for each server component
 * and then reports init to the queued listeners on the UI thread. Load callbacks fill mLoadedComps
 * and notify per-component listeners, and getApi reads that set and mServiceManager to choose
 * between an error code, a cached remote API and a newly built one.
 */
package com.tencent.taes.framework;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.HandlerThread;
import android.os.IBinder;
import android.os.RemoteException;

import com.tencent.taes.Log;
import com.tencent.taes.exception.TAESApiNotSupportException;
import com.tencent.taes.exception.TAESNotInitException;
import com.tencent.taes.framework.component.LocalCompManager;
import com.tencent.taes.framework.interfaces.ICompManager;
import com.tencent.taes.framework.interfaces.IGetSkinMode;
import com.tencent.taes.framework.listener.LoadListener;
import com.tencent.taes.framework.listener.TAESCommonListener;
import com.tencent.taes.framework.listener.TAESLoadListener;
import com.tencent.taes.framework.parser.ComponentConfigInfo;
import com.tencent.taes.framework.parser.ComponentUtils;
import com.tencent.taes.framework.remote.IEventDispatchService;
import com.tencent.taes.framework.remote.IServiceManagerService;
import com.tencent.taes.framework.server.ServiceConnector;
import com.tencent.taes.framework.server.VersionInfo;
import com.tencent.taes.framework.server.eventbus.EventDispatcher;
import com.tencent.taes.privacy.PrivacyAttrManager;
import com.tencent.taes.util.ContextHolder;
import com.tencent.taes.util.PackageUtils;
import com.tencent.taes.util.ThreadPool;
import com.tencent.taes.util.WeCarAppInfoUtils;
import com.tencent.taes.util.config.ConfigInfo;
import com.tencent.taes.util.config.ConfigManager;

import java.lang.ref.WeakReference;
import java.lang.reflect.Constructor;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The client of the component framework. init reads component_config.json, loads the local
 * components in this process ({@link LocalCompManager}) and binds this app's service manager,
 * which loads the server components and hands out their binders. APIs are then asked for by
 * component name and interface: a local component's API is built here, a server component's API
 * is its remote implementation built on the component's binder.
 */
public class TAESFrameworkManager {

    private static final String TAG = "TAESFrameworkManager";
    public static final String ACTION_SERVICE_MANAGER = "com.tencent.taes.framework.SERVICE_MANAGER";

    private static final int STATE_IDLE = 0;
    private static final int STATE_INITING = 1;
    private static final int STATE_READY = 2;

    /**
     * Volatile is what makes the double-checked locking in getInstance work, so no thread sees a
     * half-built instance.
     */
    private static volatile TAESFrameworkManager sInstance;

    /**
     * Moves IDLE to INITING in init, then to READY or back to IDLE in finishInit; after a failed
     * attempt a new init call starts the whole sequence again.
     */
    private volatile int mState = STATE_IDLE;
    private Context mContext;
    private LocalCompManager mLocalCompManager;
    /**
     * Set once the service manager is connected and cleared on disconnect; readers copy it to a
     * local first so a concurrent disconnect cannot null it in the middle of a call.
     */
    private volatile IServiceManagerService mServiceManager;
    private ServiceConnector mConnector;
    private final EventDispatcher mEventDispatcher = new EventDispatcher();
    /**
     * getApi checks this map before mServerComps, so a name present in both config lists is served
     * locally.
     */
    private final Map<String, ComponentConfigInfo> mLocalComps = new ConcurrentHashMap<>();
    private final Map<String, ComponentConfigInfo> mServerComps = new ConcurrentHashMap<>();
    /**
     * Names whose load callback fired; server names are dropped again on disconnect, local names
     * stay.
     */
    private final Set<String> mLoadedComps = ConcurrentHashMap.newKeySet();
    /**
     * Built remote API objects keyed by the API class name, cleared on disconnect because they
     * wrap binders obtained from the lost service manager.
     */
    private final Map<String, Object> mRemoteApis = new ConcurrentHashMap<>();
    /**
     * Listeners waiting for the init outcome; finishInit drains them, so each hears one outcome
     * per init attempt.
     */
    private final List<TAESCommonListener> mInitListeners = new CopyOnWriteArrayList<>();
    /**
     * Per-component lists created on first registration; listeners are not removed after firing,
     * so they hear every later load or failure of that component until unregistered.
     */
    private final Map<String, List<TAESCommonListener>> mCompListeners = new ConcurrentHashMap<>();
    private volatile IGetSkinMode mSkinMode;
    /**
     * Weak so a tracked activity can still be collected; starts as an empty reference rather than
     * null so get() needs no null check.
     */
    private volatile WeakReference<Activity> mCurrentActivity = new WeakReference<>(null);

    private TAESFrameworkManager() {
    }

    public static TAESFrameworkManager getInstance() {
        if (sInstance == null) {
            synchronized (TAESFrameworkManager.class) {
                if (sInstance == null) {
                    sInstance = new TAESFrameworkManager();
                }
            }
        }
        return sInstance;
    }

    public void init(Context context) {
        init(context, null);
    }

    public void init(Context context, TAESCommonListener listener) {
        init(context, listener, null, null, false);
    }

    /**
     * Starts the framework once; later calls only add their listener, which hears the outcome
     * (at once when the framework is ready). With a virtual package and version the app registers
     * under them, as an SDK inside another app does.
     */
    public void init(Context context, TAESCommonListener listener, String virtualPkgName,
                     String virtualVersionName, boolean isSdk) {
        // The state check and transition share one lock, so of two concurrent init calls only one
        // starts loading and the other just queues its listener.
        synchronized (this) {
            // When already ready the listener is called at once on the caller's thread, not on the
            // UI thread as finishInit does.
            if (mState == STATE_READY) {
                if (listener != null) {
                    listener.onSuccess();
                }
                return;
            }
            if (listener != null) {
                mInitListeners.add(listener);
            }
            // The listener queued above will hear the outcome of the attempt already running.
            if (mState == STATE_INITING) {
                return;
            }
            mState = STATE_INITING;
            // Keeping the application context stops the singleton from holding an activity; the
            // fallback covers a context whose getApplicationContext returns null.
            mContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        }
        // Everything below runs only in the one call that moved the state to INITING.
        ContextHolder.setContext(mContext);
        // the device's alsara id, which the device info's TUUID is made of
        PrivacyAttrManager.getInstance().init(mContext);
        // The version and isSdk flag are applied only together with a virtual package name.
        if (virtualPkgName != null) {
            WeCarAppInfoUtils.setVirtualInfo(virtualPkgName, virtualVersionName, isSdk);
        }
        // When the kept context is not an Application no tracker is registered, and
        // getCurrentShowActivity then returns null.
        if (mContext instanceof Application) {
            ((Application) mContext).registerActivityLifecycleCallbacks(new ActivityTracker());
        }
        ConfigInfo configInfo = ConfigManager.getInstance().getConfigInfo(mContext, ComponentUtils.CONFIG_FILE);
        for (ComponentConfigInfo info : ComponentUtils.getLocalComponents(configInfo)) {
            // The maps are filled before any loading starts because getApi and the disconnect
            // handler read them; a repeated name keeps the later entry.
            mLocalComps.put(info.getName(), info);
        }
        for (ComponentConfigInfo info : ComponentUtils.getServerComponents(configInfo)) {
            mServerComps.put(info.getName(), info);
        }
        // Local components load independently of the bind; only server components need the service
        // manager.
        loadLocalComponents();
        connectServiceManager();
    }

    /**
     * Hands a copy of the local configs to a LocalCompManager on a fresh HandlerThread; only
     * per-component success feeds onCompLoaded.
     */
    private void loadLocalComponents() {
        HandlerThread thread = new HandlerThread("TAESLocalComp");
        thread.start();
        mLocalCompManager = new LocalCompManager(mContext, thread);
        mLocalCompManager.loadComponents(new java.util.ArrayList<>(mLocalComps.values()), new ICompManager.Listener() {
            @Override
            public void onCompLoadSuccess(String name) {
                onCompLoaded(name);
            }

            @Override
            public void onLoadFail(int code, String msg) {
                // A local load failure is only logged: it reaches neither finishInit nor the
                // component listeners, so init can still succeed.
                Log.e(TAG, "local component load fail: " + code + " " + msg, Log.TAES_FRAMEWORK_BIZ_TAG, true);
            }

            @Override
            public void onLoadSuccess() {
                Log.d(TAG, "local components loaded");
            }

            @Override
            public void onLoadComplete() {
            }
        });
    }

    private void connectServiceManager() {
        mConnector = new ServiceConnector(mContext) {
            @Override
            protected void onConnected(IBinder binder) {
                // Setup, which makes several binder calls, runs as a highest-priority pool task
                // rather than inside the connection callback.
                ThreadPool.runHighestPriorityTask(() -> onServiceManagerConnected(binder));
            }

            @Override
            protected void onDisconnected() {
                Log.e(TAG, "service manager disconnected", Log.TAES_FRAMEWORK_BIZ_TAG, true);
                // Clearing the reference first makes getApi answer 301 and callExtMethod return
                // null from now on; only server names leave the loaded set, because local
                // components do not depend on the service manager.
                mServiceManager = null;
                for (ComponentConfigInfo info : mServerComps.values()) {
                    mLoadedComps.remove(info.getName());
                }
                mRemoteApis.clear();
            }
        };
        Intent intent = new Intent(ACTION_SERVICE_MANAGER);
        // The intent is limited to this app's own package, so the service manager bound is the one
        // this app hosts.
        intent.setPackage(mContext.getPackageName());
        // A refused bind ends init at once with code 308 and returns the state to IDLE, so init
        // may be called again.
        if (!mConnector.connect(intent, null)) {
            TaesConstants.CompLoadState state = TaesConstants.CompLoadState.ERROR_CONNECT_FAIL;
            finishInit(false, state.code, state.message);
        }
    }

    private void onServiceManagerConnected(IBinder binder) {
        IServiceManagerService sms = IServiceManagerService.Stub.asInterface(binder);
        // A null interface fails init with 308 and nothing is published.
        if (sms == null) {
            TaesConstants.CompLoadState state = TaesConstants.CompLoadState.ERROR_CONNECT_FAIL;
            finishInit(false, state.code, state.message);
            return;
        }
        // Published before the remote calls so that getApi can already use it when server
        // components report their loads.
        mServiceManager = sms;
        try {
            // The event-dispatch binder is asked for under this app's package, with the Stub's
            // canonical class name as the binder name.
            IBinder eventBinder = sms.getIBinder(mContext.getPackageName(),
                    IEventDispatchService.Stub.class.getCanonicalName(), null);
            // clientId is "package:process", so each process of the app attaches as its own
            // client, e.g. "com.example.app:remote".
            mEventDispatcher.attach(IEventDispatchService.Stub.asInterface(eventBinder), clientId());
            for (final ComponentConfigInfo info : mServerComps.values()) {
                // Each listener captures its own config so the callback reports the right name;
                // outcomes go to component listeners, not to init listeners.
                sms.loadServiceComponent(info, new LoadListener.Stub() {
                    @Override
                    public void onSuccess() {
                        onCompLoaded(info.getName());
                    }

                    @Override
                    public void onFail(int code, String msg) {
                        onCompLoadFail(info.getName(), code, msg);
                    }
                });
            }
        } catch (RemoteException e) {
            // A RemoteException stops the loop and fails init with 308 and the exception's
            // message; loads already requested keep their listeners and may still report back.
            finishInit(false, TaesConstants.CompLoadState.ERROR_CONNECT_FAIL.code, e.getMessage());
            return;
        }
        // Success is reported once every load request went out without a RemoteException; each
        // component's own result arrives through its listener.
        finishInit(true, 0, null);
    }

    private String clientId() {
        return mContext.getPackageName() + ":" + PackageUtils.getProcessName(mContext);
    }

    private void finishInit(boolean success, int code, String msg) {
        synchronized (this) {
            // Written under the same lock init uses, so a concurrent init sees either INITING or
            // the final state.
            mState = success ? STATE_READY : STATE_IDLE;
        }
        Log.d(TAG, "init " + (success ? "success" : "fail " + code + " " + msg));
        // Snapshot then removeAll clears exactly the listeners about to be notified, so each is
        // told once.
        final List<TAESCommonListener> listeners = new ArrayList<>(mInitListeners);
        mInitListeners.removeAll(listeners);
        // the app's init listeners make main-thread-only calls (LiveData observers): they hear the outcome there
        ThreadPool.runUITask(() -> {
            for (TAESCommonListener l : listeners) {
                try {
                    if (success) {
                        l.onSuccess();
                    } else {
                        l.onFail(code, msg);
                    }
                } catch (RuntimeException e) {
                    Log.e(TAG, "init listener failed", e);
                }
            }
        });
    }

    private void onCompLoaded(String name) {
        // Marked before notifying so a listener that calls getApi or isCompLoaded already sees the
        // component as loaded, as loadApi's listener relies on; exceptions from listeners are not
        // caught here.
        mLoadedComps.add(name);
        List<TAESCommonListener> list = mCompListeners.get(name);
        if (list != null) {
            for (TAESCommonListener l : list) {
                l.onSuccess();
            }
        }
    }

    /**
     * The name never enters mLoadedComps, so getApi keeps answering 302 for it.
     */
    private void onCompLoadFail(String name, int code, String msg) {
        Log.e(TAG, "component " + name + " load fail: " + code + " " + msg, Log.TAES_FRAMEWORK_BIZ_TAG, true);
        List<TAESCommonListener> list = mCompListeners.get(name);
        if (list != null) {
            for (TAESCommonListener l : list) {
                l.onFail(code, msg);
            }
        }
    }

    public boolean isInitSuccess() {
        return mState == STATE_READY;
    }

    /**
     * Unlike init this never starts the framework; a listener already queued is not added twice,
     * and when ready it is called at once on the caller's thread.
     */
    public void registerInitListener(TAESCommonListener listener) {
        if (listener == null) {
            return;
        }
        if (mState == STATE_READY) {
            listener.onSuccess();
        } else if (!mInitListeners.contains(listener)) {
            mInitListeners.add(listener);
        }
    }

    public void unregisterInitListener(TAESCommonListener listener) {
        mInitListeners.remove(listener);
    }

    /** The listener hears when the component is loaded (at once when it already is). */
    public void registerCompLoadListener(String name, TAESCommonListener listener) {
        if (name == null || listener == null) {
            return;
        }
        List<TAESCommonListener> list = mCompListeners.get(name);
        if (list == null) {
            list = new CopyOnWriteArrayList<>();
            mCompListeners.put(name, list);
        }
        if (!list.contains(listener)) {
            list.add(listener);
        }
        // Registering for a loaded component calls onSuccess at once on the caller's thread, and
        // the listener stays in the list for later load events.
        if (mLoadedComps.contains(name)) {
            listener.onSuccess();
        }
    }

    public void unregisterCompLoadListener(String name, TAESCommonListener listener) {
        List<TAESCommonListener> list = name == null ? null : mCompListeners.get(name);
        if (list != null) {
            list.remove(listener);
        }
    }

    public boolean isCompLoaded(String name) {
        return mLoadedComps.contains(name);
    }

    /** The API of a component, or why there is none (see {@link APIResult}). */
    @SuppressWarnings("unchecked")
    public <T> APIResult<T> getApi(String name, Class<T> apiClass, String extra) {
        // Null arguments are reported with 402, the code for a failed implementation.
        if (name == null || apiClass == null) {
            return APIResult.ofError(402);
        }
        if (mLocalComps.containsKey(name)) {
            // Local names go to LocalCompManager with a null bundle, so extra is not passed on;
            // 301 while local loading has not started.
            return mLocalCompManager == null ? APIResult.ofError(301) : mLocalCompManager.getApi(name, apiClass, null);
        }
        ComponentConfigInfo info = mServerComps.get(name);
        if (info == null) {
            // A name in neither config map is 307.
            return APIResult.ofError(307);
        }
        IServiceManagerService sms = mServiceManager;
        if (sms == null) {
            return APIResult.ofError(301);
        }
        // The order of checks decides which error wins: a configured server component gives 301
        // before connection, then 302 until its load callback fires.
        if (!mLoadedComps.contains(name)) {
            return APIResult.ofError(302);
        }
        Object cached = mRemoteApis.get(apiClass.getName());
        // A cached object for the same API class name is returned without another binder lookup.
        if (cached != null) {
            return APIResult.ofSuccess(apiClass.cast(cached));
        }
        // The feature entry for the API class names both the binder to fetch and the class
        // implementing the API; without an implementation class the answer is 401.
        ComponentConfigInfo.SupportFeaturesBean feature = info.findFeature(apiClass.getName());
        if (feature == null || feature.getApiImpl() == null) {
            return APIResult.ofError(401);
        }
        try {
            Bundle result = sms.getRemoteBinder(mContext.getPackageName(), feature.getBinderName(), null);
            // The reply holds an int "code" and a binder "data"; a missing bundle, a missing code
            // (read as -1) or any non-zero code all become 303.
            IBinder binder = result == null || result.getInt("code", -1) != 0 ? null : result.getBinder("data");
            if (binder == null) {
                return APIResult.ofError(303);
            }
            // The implementation class is loaded by name and must declare a constructor taking the
            // component binder and then the service manager binder; setAccessible allows a
            // non-public one.
            Constructor<?> constructor = Class.forName(feature.getApiImpl()).getDeclaredConstructor(IBinder.class, IBinder.class);
            constructor.setAccessible(true);
            T api = apiClass.cast(constructor.newInstance(binder, sms.asBinder()));
            // Cached only after construction succeeds, so a failed build is tried again on the
            // next call.
            mRemoteApis.put(apiClass.getName(), api);
            return APIResult.ofSuccess(api);
        } catch (Exception e) {
            Log.e(TAG, "build " + apiClass.getName() + " failed", e);
            return APIResult.ofError(402);
        }
    }

    public <T> APIResult<T> getApi(String name, Class<T> apiClass) {
        return getApi(name, apiClass, null);
    }

    /** The server component's API; a RemoteException when it cannot be had. */
    public <T> T getRemoteApi(String name, Class<T> apiClass, String extra) throws TAESNotInitException, RemoteException {
        // Checking the connection first makes a disconnected framework throw TAESNotInitException
        // rather than a RemoteException carrying 301.
        if (mServiceManager == null) {
            throw new TAESNotInitException("TAES framework not connected");
        }
        APIResult<T> result = getApi(name, apiClass, extra);
        // Every other failure, local lookups included, becomes a RemoteException whose message is
        // the name plus codeDescription, e.g. "nav: component not loaded".
        if (!result.isSuccess()) {
            throw new RemoteException(name + ": " + result.codeDescription());
        }
        return result.data;
    }

    /** Hands the API to the listener once its component is loaded. */
    public <T> void loadApi(final String name, final Class<T> apiClass, final String extra, final TAESLoadListener<T> listener) {
        if (listener == null) {
            return;
        }
        // If the component neither loads nor fails, the caller's listener is never called.
        registerCompLoadListener(name, new TAESCommonListener() {
            @Override
            public void onSuccess() {
                // The listener removes itself on its first callback, so the caller hears one
                // outcome; removing during delivery works because the lists are copy-on-write.
                unregisterCompLoadListener(name, this);
                APIResult<T> result = getApi(name, apiClass, extra);
                if (result.isSuccess()) {
                    // Only the success path is guarded: an exception from the caller's onSuccess
                    // is logged, one from onFail propagates.
                    try {
                        listener.onSuccess(result.data);
                    } catch (Exception e) {
                        Log.e(TAG, "load listener of " + name + " failed", e);
                    }
                } else {
                    // A component that loaded but whose API cannot be built reports the getApi
                    // code and text, e.g. 401 with "no implementation for the api".
                    listener.onFail(result.code, result.codeDescription());
                }
            }

            @Override
            public void onFail(int code, String msg) {
                unregisterCompLoadListener(name, this);
                listener.onFail(code, msg);
            }
        });
    }

    /** As loadApi, for components of this process. */
    public <T> void getLocalApi(String name, Class<T> apiClass, String extra, TAESLoadListener<T> listener)
            throws TAESNotInitException, TAESApiNotSupportException {
        // mLocalCompManager exists only once init has started local loading, so a call before init
        // throws.
        if (mLocalCompManager == null) {
            throw new TAESNotInitException("TAES framework not initialised");
        }
        if (!mLocalComps.containsKey(name)) {
            throw new TAESApiNotSupportException("no local component " + name);
        }
        // From here the call behaves exactly as loadApi.
        loadApi(name, apiClass, extra, listener);
    }

    public EventDispatcher getEventDispatcher() {
        return mEventDispatcher;
    }

    /** Passes a call to the service manager; async calls run on a worker and give null. */
    public Bundle callExtMethod(final Bundle bundle, boolean async) {
        // Copied to a local so the async task uses the manager seen at call time, even if a
        // disconnect clears the field meanwhile.
        final IServiceManagerService sms = mServiceManager;
        if (sms == null) {
            return null;
        }
        if (async) {
            // The async result is discarded and failures are only logged.
            ThreadPool.runHighPriorityTask(() -> {
                try {
                    sms.callExtMethod(bundle);
                } catch (RemoteException e) {
                    Log.e(TAG, "callExtMethod failed: " + e.getMessage());
                }
            });
            return null;
        }
        try {
            return sms.callExtMethod(bundle);
        } catch (RemoteException e) {
            Log.e(TAG, "callExtMethod failed: " + e.getMessage());
            return null;
        }
    }

    public String getModuleHostPkgName(String moduleName) {
        IServiceManagerService sms = mServiceManager;
        // Only configured server modules are asked about; local or unknown modules, a lost
        // connection or a RemoteException fall back to this app's package, and null before init.
        if (sms != null && mServerComps.containsKey(moduleName)) {
            try {
                return sms.getServerHostPkgName(moduleName);
            } catch (RemoteException e) {
                Log.e(TAG, "getServerHostPkgName failed: " + e.getMessage());
            }
        }
        return mContext == null ? null : mContext.getPackageName();
    }

    /** Packages whose service managers are asked, first to last: this app first. */
    public String[] getSMSPkgsPriority() {
        // Falls back to ContextHolder's context when init has not stored one; the array only ever
        // holds this app's own package.
        Context context = mContext != null ? mContext : ContextHolder.getContext();
        return context == null ? null : new String[]{context.getPackageName()};
    }

    public String getTAESVersion() {
        return VersionInfo.getLocalVersion().getVersionName();
    }

    public Activity getCurrentShowActivity() {
        // Null when no activity has resumed since tracking began, or the last resumed one was
        // destroyed or collected; pausing does not clear it.
        return mCurrentActivity.get();
    }

    public void setIGetSkinMode(IGetSkinMode skinMode) {
        mSkinMode = skinMode;
    }

    /** Day skin unless the app says otherwise. */
    public boolean isDaySkin() {
        IGetSkinMode skinMode = mSkinMode;
        // Without a registered IGetSkinMode, day skin is assumed.
        return skinMode == null || skinMode.isDay();
    }

    /**
     * Keeps the most recently resumed activity; destroy clears it only while it is still the
     * tracked one, so a late destroy of an older activity does not wipe a newer one.
     */
    private final class ActivityTracker implements Application.ActivityLifecycleCallbacks {
        @Override
        public void onActivityResumed(Activity activity) {
            mCurrentActivity = new WeakReference<>(activity);
        }

        @Override
        public void onActivityPaused(Activity activity) {
        }

        @Override
        public void onActivityDestroyed(Activity activity) {
            if (mCurrentActivity.get() == activity) {
                mCurrentActivity = new WeakReference<>(null);
            }
        }

        @Override
        public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        }

        @Override
        public void onActivityStarted(Activity activity) {
        }

        @Override
        public void onActivityStopped(Activity activity) {
        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
        }
    }
}
