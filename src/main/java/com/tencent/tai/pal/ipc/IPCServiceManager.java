/*
 * Keeps this process's connection to a remote service across process boundaries, tracks its status
 * and tells state listeners and cached per-class managers when it changes. init stores the
 * application context, creates the IPC client, starts connecting, starts a keep-alive timer and
 * registers a start-up broadcast receiver. When the transport connects, the client subscribes to a
 * service event and publishes a fetch request; the reply records the remote version, marks the
 * status connected and posts the state. Reconnects come from a chained 2-second retry in
 * reConnect, a periodic timer and the start-up broadcast. getService builds managers through the
 * factory only once connected, and destroy undoes init.
 */
package com.tencent.tai.pal.ipc;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.Toast;

import com.lanvenex.component.ipc.IPCConnection;
import com.lanvenex.component.ipc.IPCEvent;
import com.lanvenex.component.ipc.IPCEventListener;
import com.tencent.tai.pal.INoProguardClass;
import com.tencent.tai.pal.PlatformSupportInfo;
import com.tencent.tai.pal.VersionInfo;
import com.tencent.tai.pal.client.IServiceManager;
import com.tencent.tai.pal.client.PALServiceManager;
import com.tencent.tai.pal.client.PALServiceManager.ManagerStateListener;
import com.tencent.tai.pal.client.ToastUtils;
import com.tencent.tai.pal.error.ErrorCodes;
import com.tencent.tai.pal.util.Log;
import com.tencent.tai.pal.util.ThreadUtils;

import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * 这个类维护了与PAL Service的跨进程连接
 */
public class IPCServiceManager implements IServiceManager, INoProguardClass {
    private static final String TAG = "PAL_SDK.IPCServiceManager";

    /**
     * Application context stored by init and cleared by destroy; the client, the factory, the
     * broadcast receiver and the retry-limit toast all use it.
     */
    private       Context                mContext;
    /**
     * Built on first call to getPlatformSupportInfo and reset to null by destroy, so the next call
     * builds it again.
     */
    private       PlatformSupportInfo    mPlatformSupportInfo;

    /**
     * Holds one of the STATUS_ constants. It is volatile because IPC callbacks, worker tasks, the
     * timer thread and UI tasks all read or write it. Only the service event handler sets
     * CONNECTED.
     */
    private volatile int                 mServiceStatus = STATUS_UNKNOWN;

    /**
     * Created in init only when null; destroy disconnects it and sets it to null, after which
     * reConnect returns without doing anything.
     */
    private volatile IPCAppClient        mIPCClient     = null;
    /**
     * One manager per requested class, created lazily in getService. Reads need no lock; creation
     * synchronizes on this map so each class gets a single manager.
     */
    private final Map<Class, BaseIPCManager> mPALServices = new ConcurrentHashMap<>();
    private final IPCFactory             mIPCFactory    = new IPCFactory();

    /**
     * Copy-on-write, so the notify loops can iterate while listeners register or unregister on
     * other threads; registerManagerStateListener keeps out duplicates.
     */
    private final CopyOnWriteArrayList<ManagerStateListener> mClientStateListeners = new CopyOnWriteArrayList<>();

    /**
     * Set only after init has finished its setup and cleared by destroy; while it is true, a
     * repeated init only adds its listener.
     */
    private volatile boolean             mInitialized   = false; // 是否调用过init
    private Timer                        mTimer         = null;  // 尝试绑定服务计时器
    /**
     * reConnect reposts this same runnable after each attempt, which forms the 2-second retry
     * chain.
     */
    private final Runnable               mBindServiceRunnable = () -> retryConnect();
    /**
     * Reset to 0 by a transport connect, by each timer tick and by the start-up broadcast; only
     * reConnect increments it.
     */
    private       int                    mRetryTimes    = 0;     // 重试次数

    /**
     * Initial value and the value after destroy; postState ignores it, as it also ignores
     * CONNECTING.
     */
    private static final int             STATUS_UNKNOWN      = -1;
    private static final int             STATUS_DISCONNECTED = 0;
    private static final int             STATUS_CONNECTING   = 1;
    private static final int             STATUS_CONNECTED    = 2;

    /**
     * With the check mRetryTimes > MAX_RETRY_TIMES, a chain that starts at 0 schedules a follow-up
     * from counts 0 to 15. The call at count 16 gives up, so one chain makes 17 connect attempts 2
     * s apart.
     */
    private static final int             MAX_RETRY_TIMES = 15;

    /**
     * Indirection that lets the mBindServiceRunnable field initializer reach reConnect.
     */
    private void retryConnect() {
        reConnect();
    }

    /**
     * Requires a non-null mIPCClient. A transport connect does not make isServiceConnected true:
     * the status becomes CONNECTED only when mIpcEventListener receives the service's reply.
     */
    private void connect() {
        Log.d(TAG, "connect ");
        // Set before connecting so that init and the broadcast receiver, which skip work while
        // CONNECTING, do not start a second attempt.
        mServiceStatus = STATUS_CONNECTING;
        mIPCClient.connect(IPCService.class.getName(), new IPCConnection.Listener() {
            @Override
            public void onConnected() {
                Log.w(TAG, "onConnected mServiceStatus = " + mServiceStatus);

                mRetryTimes = 0;
                // Subscribing and fetching happen 10 ms later on a worker thread rather than
                // inside the connection callback.
                ThreadUtils.runOnWorkerThreadDelayed(() -> subscribeAndFetchState(), 10);
            }

            @Override
            public void onDisconnected() {
                Log.w(TAG, "onDisconnected");
                // A transport drop goes straight to DISCONNECTED and notifies managers and
                // listeners through postState.
                mServiceStatus = STATUS_DISCONNECTED;
                postState();
            }

            // Subscribes before publishing so that the reply to the fetch request reaches
            // mIpcEventListener.
            private void subscribeAndFetchState() {
                mIPCClient.subscribe("IPC_EVENT_SERVICE", mIpcEventListener);
                mIPCClient.publish(new IPCEvent("IPC_EVENT_FETCH_SERVICE_STATE"));
            }
        });
    }

    /**
     * Acts only on "IPC_EVENT_SERVICE". While not connected, such an event completes the
     * handshake. An event that arrives while already connected makes every cached manager fetch
     * its interface again.
     */
    private final IPCEventListener mIpcEventListener = new IPCEventListener() {
        @Override
        public void onEvent(IPCEvent event) {
            Log.i(TAG, "onEvent event: " + event + " this: " + this);
            if ("IPC_EVENT_SERVICE".equals(event.name)) {
                Bundle data = event.data;
                if (mServiceStatus != STATUS_CONNECTED) {
                    final String versionString = data.getString("IPC_EVENT_SERVICE_VERSION");
                    // A missing or empty version string leaves the recorded remote version
                    // unchanged.
                    if (!TextUtils.isEmpty(versionString)) {
                        PALServiceManager.setRemoteVersion(VersionInfo.fromJsonString(versionString));
                    }
                    // Set before posting so that the UI task and notifyManagerStateListener's
                    // re-check both see the connected state.
                    mServiceStatus = STATUS_CONNECTED;
                    ThreadUtils.runOnUiThreadDelayed(new Runnable() {
                        @Override
                        public void run() {
                            // Checks again because a disconnect can arrive within the 10 ms delay.
                            // In that case nothing is posted and the listener stays subscribed.
                            if (mServiceStatus == STATUS_CONNECTED) {
                                postState();
                                // Unsubscribes only after posting the connected state; a later
                                // connect subscribes again in subscribeAndFetchState.
                                mIPCClient.unsubscribe("IPC_EVENT_SERVICE", mIpcEventListener);
                            }
                        }
                    }, 10L);
                } else {
                    retryGetIpcInterface();
                }
            }
        }
    };

    /**
     * The null check creates the timer only once. Each tick runs on the timer's own thread, first
     * after 30 s and then every 300 s. When the status is not connected, a tick resets the retry
     * count and starts a fresh reConnect chain on a worker thread, which allows up to 17 more
     * attempts.
     */
    private void initTimerTask() {
        if (mTimer == null) {
            mTimer = new Timer("pal-keep-bound-timer");
            TimerTask task = new TimerTask() {
                @Override
                public void run() {
                    if (mServiceStatus != STATUS_CONNECTED) {
                        mRetryTimes = 0;
                        // The connection work is handed to a worker thread so the timer thread
                        // only checks the status.
                        ThreadUtils.runOnWorkerThread(() -> reconnect());
                    }
                }

                private void reconnect() {
                    reConnect();
                }
            };
            // Failures are logged and not rethrown, so init still registers the receiver and sets
            // mInitialized.
            try {
                // start timer in 30 second, and retry every 5 minutes
                mTimer.schedule(task, 30000, 300000);
            } catch (Exception e) {
                Log.e(TAG, "exception caught", e);
                e.printStackTrace();
            }
        }
    }

    /**
     * Posts one UI task per listener 10 ms later. Each task checks that the current status still
     * matches connected and drops the notification otherwise. For example, if connected=true is
     * posted and the link drops within 10 ms, this call delivers nothing; the listener learns of
     * it from the later disconnected post.
     */
    private void notifyManagerStateListener(final boolean connected, final PlatformSupportInfo supportInfo) {
        Log.i(TAG, "notifyManagerStateListener: connected=" + connected);
        for (final ManagerStateListener listener : mClientStateListeners) {
            ThreadUtils.runOnUiThreadDelayed(new Runnable() {
                @Override
                public void run() {
                if (isServiceConnected() == connected && listener != null) {
                    if (connected) {
                        listener.onConnected(supportInfo);
                    } else {
                        listener.onDisconnected();
                    }
                } else {
                    Log.e(TAG, "notifyManagerStateListener: connected=" + connected + "," + isServiceConnected());
                }
                }
            }, 10);
        }
    }

    /**
     * Calls listeners directly on the caller's thread, a worker thread when reached from
     * reConnect, unlike the UI-posted state notifications.
     */
    private void notifyServiceManagerError(final int errorCode) {
        for (final ManagerStateListener listener : mClientStateListeners) {
            if (listener != null) {
                listener.onError(errorCode);
            }
        }
    }

    /**
     * Pushes the bind state to each cached manager on the caller's thread. getService gives
     * managers created later the state itself.
     */
    private void notifyServiceManagerState(boolean isServiceBind) {
        for (final BaseIPCManager service : mPALServices.values()) {
            if (service != null) {
                if (isServiceBind) {
                    service.notifyServiceState(true);
                } else {
                    service.notifyServiceState(false);
                }
            }
        }
    }

    /**
     * Only CONNECTED and DISCONNECTED produce notifications. Only a connected post carries support
     * info; a disconnected post passes null.
     */
    private void postState() {
        if (mServiceStatus == STATUS_CONNECTED) {
            notifyServiceManagerState(true);
            notifyManagerStateListener(true, getPlatformSupportInfo());
        } else if (mServiceStatus == STATUS_DISCONNECTED) {
            notifyServiceManagerState(false);
            notifyManagerStateListener(false, null);
        }
    }

    /**
     * 重新尝试绑定
     */
    private void reConnect() {
        // Returns early when already connected or when destroy has cleared the client; a chained
        // retry therefore stops once the handshake completes.
        Log.w(TAG, "reConnect mRetryTimes " + mRetryTimes);
        if (isServiceConnected()) {
            return;
        }

        if (null == mIPCClient) {
            return;
        }
        // Drops any half-finished connection before starting a new one.
        mIPCClient.disconnect();
        connect();
        // Example: with a counter of 16, this attempt still runs connect(), then gives up instead
        // of scheduling a 17th follow-up.
        if (mRetryTimes > MAX_RETRY_TIMES) {
            //重试多次绑定不成功 提示用户
            ToastUtils.showToast(mContext, "PAL适配错误：绑定服务返回错误（一般是因为无法关联启动", Toast.LENGTH_LONG);
            // Listeners receive only the error here: the status is forced to DISCONNECTED without
            // postState. That status still lets the timer and the broadcast receiver start a new
            // chain.
            notifyServiceManagerError(4);
            mServiceStatus = STATUS_DISCONNECTED;
        } else {
            mRetryTimes++;
            // Schedules the next attempt 2 s later; that call returns early if the service has
            // connected by then.
            ThreadUtils.runOnWorkerThreadDelayed(mBindServiceRunnable, 2000);
        }
    }

    /**
     * 监听PAL Service 重新启动的广播
     */
    private void registerServiceCreateBroadcast() {
        // Uses the same action string that mBroadcastReceiver checks.
        IntentFilter filter = new IntentFilter("tai_pal_ipc_service_start_up");
        try {
            // A registration failure is logged and swallowed, so init still completes.
            mContext.registerReceiver(mBroadcastReceiver, filter);
        } catch (Exception e) {
            Log.e(TAG, "exception caught", e);
            e.printStackTrace();
        }
    }

    /**
     * Forwards the request to each cached manager; classes not yet requested through getService
     * are not affected.
     */
    private void retryGetIpcInterface() {
        for (BaseIPCManager service : mPALServices.values()) {
            if (null != service) {
                service.retryGetIpcInterface();
            }
        }
    }

    private final BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // A null intent gives a null action, which matches nothing, so the receiver does
            // nothing.
            String action = (intent == null ? null : intent.getAction());
            String pkgName = (intent == null ? null : intent.getStringExtra("package_name"));
            Log.i(TAG, "ServiceManager.onReceive action=" + action + ", mServiceStatus=" + mServiceStatus);
            if ("tai_pal_ipc_service_start_up".equals(action)) {
                // 只有在服务未连接和非连接中的情况下才重连
                if (mServiceStatus != STATUS_CONNECTED && mServiceStatus != STATUS_CONNECTING) {
                    // Resets the counter so the broadcast starts a full new retry chain.
                    mRetryTimes = 0;
                    ThreadUtils.runOnWorkerThread(() -> reconnect());
                }
            }

        }

        private void reconnect() {
            IPCServiceManager.this.reConnect();
        }
    };

    private void unregisterServiceCreateBroadcast() {
        // Needs mContext from init; Android throws IllegalArgumentException if the receiver is not
        // registered.
        mContext.unregisterReceiver(mBroadcastReceiver);
    }

    @Override
    public void init(Context context, final ManagerStateListener listener) throws RuntimeException {
        // Registers before the guards, so a repeated init still adds its listener and, if already
        // connected, gets onConnected.
        registerManagerStateListener(listener);

        if (mInitialized) {
            Log.e(TAG, "init already init. return " + this);
            return;
        }

        if (mServiceStatus == STATUS_CONNECTING) {
            Log.e(TAG, "init connecting return " + this);
            return;
        }

        // Keeps the application context rather than the caller's context.
        mContext = context.getApplicationContext();
        Log.w(TAG, "init: mContext=" + mContext + " this: " + this);
        if (mIPCClient == null) {
            mIPCClient = new IPCAppClient(mContext);
        }
        // Order: start connecting, then the keep-alive timer, then the receiver, and mark
        // initialized last.
        connect();

        initTimerTask();
        registerServiceCreateBroadcast();
        mInitialized = true;
    }

    @Override
    public void destroy() {
        // Undoes init and resets the fields, so a later init starts from scratch with a new
        // client. Listeners are cleared and must register again. mPALServices is not cleared, so
        // managers created before destroy are returned again by getService later.
        unregisterServiceCreateBroadcast();
        if (mTimer != null) {
            mTimer.cancel();
            mTimer = null;
        }
        mContext = null;
        mClientStateListeners.clear();
        if (mIPCClient != null) {
            mIPCClient.disconnect();
        }
        mServiceStatus = STATUS_UNKNOWN;
        mPlatformSupportInfo = null;
        mIPCClient = null;
        mInitialized = false;
    }

    @Override
    public boolean isServiceConnected() {
        return mServiceStatus == STATUS_CONNECTED;
    }

    @Override
    public boolean isAdaptationAvailable(Context context) {
        // Returns false whatever context is passed.
        return false;
    }

    @Override
    public void registerManagerStateListener(final ManagerStateListener listener) {
        // Null listeners are ignored and a listener already in the list is not added twice. A
        // listener added while connected gets onConnected(null) on the UI thread 10 ms later, if
        // the status is still connected then.
        if (null != listener) {
            if (!mClientStateListeners.contains(listener)) {
                mClientStateListeners.add(listener);
            }
            if (isServiceConnected()) { /** 服务已经绑定成功 */
                if (null != listener) {
                    ThreadUtils.runOnUiThreadDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (isServiceConnected()) {
                                Log.i(TAG, "registerManagerStateListenerInner runOnUiThread isServiceConnected==true");
                                listener.onConnected(null);
                            } else {
                                Log.e(TAG, "registerManagerStateListenerInner runOnUiThread isServiceConnected==false");
                            }
                        }
                    }, 10);

                }
            }
        }
    }

    @Override
    public void unregisterManagerStateListener(ManagerStateListener listener) {
        // Removing a listener that is not registered does nothing.
        mClientStateListeners.remove(listener);
    }

    @Override
    public String getCurrentAdaptationPackageName() {
        // Null before init and after destroy.
        return mIPCClient == null ? null : mIPCClient.getPackageName();
    }

    @Override
    public PlatformSupportInfo getPlatformSupportInfo() {
        // Built once with every listed capability flag set to true, then the same instance is
        // returned until destroy clears the field.
        if (null == mPlatformSupportInfo) {
            mPlatformSupportInfo = new PlatformSupportInfo();
            mPlatformSupportInfo.vehicleBasicInfo_supported = true;
            mPlatformSupportInfo.vehicleBasicInfo_getDayNightMode_supported = true;
            mPlatformSupportInfo.vehicleBasicInfo_getDeviceId_supported = true;
            mPlatformSupportInfo.vehicleBasicInfo_getVehicleId_supported = true;
            mPlatformSupportInfo.vehicleBasicInfo_getGear_supported = true;
            mPlatformSupportInfo.vehicleBasicInfo_getSeatBeltBuckled_supported = true;
            mPlatformSupportInfo.vehicleBasicInfo_getSpeed_supported = true;
            mPlatformSupportInfo.vehicleBasicInfo_registerOnVehicleBasicInfoListener_unregisterOnVehicleBasicInfoListener_supported = true;
            mPlatformSupportInfo.vehicleBasicInfo_registerOnVehicleSpeedListener_unregisterOnVehicleSpeedListener_supported = true;
            mPlatformSupportInfo.vehicleBasicInfo_getPermanentPartitionPath_supported = true;
            mPlatformSupportInfo.vehicleBasicInfo_getChannel_supported = true;
            mPlatformSupportInfo.vehicleBasicInfo_getVehicleModel_supported = true;
            mPlatformSupportInfo.vehicleRichInfo_supported = true;
            mPlatformSupportInfo.vehicleRichInfo_registerOnDrivingSafetyDisclaimerListener_unregisterOnDrivingSafetyDisclaimerListener_supported = true;
            mPlatformSupportInfo.vehicleRichInfo_getDrivingSafetyDisclaimerInfo_supported = true;
            mPlatformSupportInfo.vehicleRichInfo_registerOnDrivingControlStatusChangeListener_unregisterOnDrivingControlStatusChangeListener_supported = true;
            mPlatformSupportInfo.vehicleRichInfo_getDrivingControlStatus_supported = true;
            mPlatformSupportInfo.audio_supported = true;
            mPlatformSupportInfo.audio_getStreamType_supported = true;
            mPlatformSupportInfo.audio_isStreamMute_supported = true;
            mPlatformSupportInfo.audio_getStreamMaxVolume_supported = true;
            mPlatformSupportInfo.audio_getStreamVolume_supported = true;
            mPlatformSupportInfo.audio_setStreamVolume_supported = true;
            mPlatformSupportInfo.audio_requestAudioFocus_abandonAudioFocus_supported = true;
            mPlatformSupportInfo.audio_adjustStreamVolume_supported = true;
            mPlatformSupportInfo.audio_adjustVolume_supported = true;
            mPlatformSupportInfo.audio_adjustAllVolume_supported = true;
            mPlatformSupportInfo.audio_getCurrentActiveStream_supported = true;
            mPlatformSupportInfo.audio_requestMicFocus_abandonMicFocus_supported = true;
            mPlatformSupportInfo.audio_registerOnStreamVolumeChangeListener_unregisterOnStreamVolumeChangeListener_supported = true;
            mPlatformSupportInfo.bluetooth_supported = true;
            mPlatformSupportInfo.bluetooth_getConnectionState_supported = true;
            mPlatformSupportInfo.bluetooth_getDeviceMac_supported = true;
            mPlatformSupportInfo.bluetooth_getDeviceName_supported = true;
            mPlatformSupportInfo.bluetooth_enableBluetooth_supported = true;
            mPlatformSupportInfo.bluetooth_registerOnDeviceConnectionStateChange_unregisterOnDeviceConnectionStateChange_supported = true;
            mPlatformSupportInfo.cabinKey_supported = true;
            mPlatformSupportInfo.cabinKey_registerCabinKeyEventDispatcher_unregisterCabinKeyEventDispatcher_supported = true;
            mPlatformSupportInfo.ins_supported = true;
            mPlatformSupportInfo.ins_registerOnInsInfoChangeListener_unregisterOnInsInfoChangeListener_supported = true;
            mPlatformSupportInfo.power_supported = true;
            mPlatformSupportInfo.power_getPowerInfo_supported = true;
            mPlatformSupportInfo.power_getPowerLevelAfterDriving_supported = true;
            mPlatformSupportInfo.power_getPowerType_supported = true;
            mPlatformSupportInfo.power_registerOnPowerLevelLowListener_unregisterOnPowerLevelLowListener_supported = true;
            mPlatformSupportInfo.telephone_supported = true;
            mPlatformSupportInfo.telephone_answerInComingCall_supported = true;
            mPlatformSupportInfo.telephone_call_supported = true;
            mPlatformSupportInfo.telephone_getRecentContact_supported = true;
            mPlatformSupportInfo.telephone_ignoreInComingCall_supported = true;
            mPlatformSupportInfo.telephone_refuseInComingCall_supported = true;
            mPlatformSupportInfo.telephone_registerOnTelInfoListener_unregisterOnTelInfoListener_supported = true;
            mPlatformSupportInfo.network_supported = true;
            mPlatformSupportInfo.network_enableMobileNetwork_supported = true;
            mPlatformSupportInfo.network_enableWifi_supported = true;
            mPlatformSupportInfo.network_getMobileConnectionState_supported = true;
            mPlatformSupportInfo.network_getWifiConnectionState_supported = true;
            mPlatformSupportInfo.network_jumpToNetworkSettingPage_supported = true;
            mPlatformSupportInfo.network_getActiveNetworkType_supported = true;
            mPlatformSupportInfo.network_registerOnActiveNetworkTypeChangeListener_unregisterOnActiveNetworkTypeChangeListener_supported = true;
            mPlatformSupportInfo.network_isNetworkAvailable_supported = true;
            mPlatformSupportInfo.network_registerOnNetworkAvailabilityChangeListener_unregisterOnNetworkAvailabilityChangeListener_supported = true;
            mPlatformSupportInfo.network_getNetworkSignalStrength_supported = true;
            mPlatformSupportInfo.network_registerOnNetworkSignalStrengthChangeListener_unregisterOnNetworkSignalStrengthChangeListener_supported = true;
            mPlatformSupportInfo.screen_supported = true;
            mPlatformSupportInfo.screen_adjustScreenBrightness_supported = true;
            mPlatformSupportInfo.screen_getScreenBrightness_supported = true;
            mPlatformSupportInfo.screen_getScreenMAXBrightness_supported = true;
            mPlatformSupportInfo.screen_isScreenMute_supported = true;
            mPlatformSupportInfo.extensible_supported = true;
            mPlatformSupportInfo.extensible_callExtensibleApi_supported = true;
            mPlatformSupportInfo.extensible_registerExtensibleListener_unregisterExtensibleListener_supported = true;
        }
        return mPlatformSupportInfo;
    }

    /**
     * Passes the current context and client to the factory; getService calls it only after its
     * connection check.
     */
    private <T> BaseIPCManager newInstance(final Class<T> serviceClass) {
        return mIPCFactory.createManager(mContext, mIPCClient,
                serviceClass);
    }

    /**
     * Returns the cached manager for serviceClass, or creates, notifies and caches one. Throws
     * IllegalStateException when not connected and IllegalArgumentException for a null class,
     * reporting an error code first in both cases.
     */
    @Override
    public <T> T getService(Class<T> serviceClass) throws IllegalArgumentException, IllegalStateException {
        // 检查服务是否已绑定
        if (!isServiceConnected()) {
            ErrorCodes.IPC_PAL_SERVICE_MANAGER_SERVICE_NOT_CONNECTED_ERROR.reportErrorCode();
            throw new IllegalStateException("IPCServiceManager not connected!");
        }

        // The connection check runs first, so a null class while disconnected yields
        // IllegalStateException.
        if (serviceClass == null) {
            ErrorCodes.IPC_ERROR.reportErrorCode();
            throw new IllegalArgumentException("illegal argument! serviceClass=" + serviceClass);
        }

        // First read without a lock; the synchronized block reads again so two callers racing for
        // the same class create only one manager.
        @SuppressWarnings("unchecked")
        T service = (T)mPALServices.get(serviceClass);
        if (service == null) {
            synchronized (mPALServices) {
                service = (T)mPALServices.get(serviceClass);
                if (service == null) {
                    service = (T)newInstance(serviceClass);
                    // A new manager has missed earlier postState calls, so it gets the connected
                    // state here before anyone else can fetch it from the map.
                    if (isServiceConnected()) { // service obj created after connection bind with service success
                        ((BaseIPCManager)service).notifyServiceState(true);
                    }
                    mPALServices.put(serviceClass, (BaseIPCManager)service);
                }
            }
        }
        return service;
    }
}
