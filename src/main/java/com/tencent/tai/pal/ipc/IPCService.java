/*
 * Service side of the IPC link: a foreground service that, once its plugin helper finishes
 * loading, registers one implementation for each of eleven API interfaces, from the plugin loader
 * where possible and from a built-in default otherwise. It then marks itself started, schedules a
 * state event carrying that flag and the local version, and broadcasts a start-up intent with its
 * package name. Clients can publish IPC_EVENT_FETCH_SERVICE_STATE at any time to have the state
 * event sent again. On destroy it clears the flag, releases the plugin helper and unregisters the
 * same eleven interfaces.
 */
package com.tencent.tai.pal.ipc;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;

import androidx.annotation.RequiresApi;

import com.lanvenex.component.ipc.IPCBaseService;
import com.lanvenex.component.ipc.IPCEvent;
import com.lanvenex.component.ipc.IPCEventListener;
import com.tencent.tai.pal.INoProguardClass;
import com.tencent.tai.pal.VersionInfo;
import com.tencent.tai.pal.api.IPCInterface;
import com.tencent.tai.pal.api.audio.IAudioApi;
import com.tencent.tai.pal.api.bluetooth.IBluetoothApi;
import com.tencent.tai.pal.api.extensible.IExtensibleApi;
import com.tencent.tai.pal.api.input.ICabinKeyEventApi;
import com.tencent.tai.pal.api.ins.IInsApi;
import com.tencent.tai.pal.api.network.INetworkApi;
import com.tencent.tai.pal.api.power.IPowerApi;
import com.tencent.tai.pal.api.screen.IScreenApi;
import com.tencent.tai.pal.api.telephone.ITelephoneApi;
import com.tencent.tai.pal.api.vehiclebasicinfo.IVehicleBasicInfoApi;
import com.tencent.tai.pal.api.vehiclerichinfo.IVehicleRichInfoApi;
import com.tencent.tai.pal.apiholder.ApiHelper;
import com.tencent.tai.pal.apiholder.pluginLoader.BaseImplLoader;
import com.tencent.tai.pal.apiholder.pluginManager.PluginHelper;
import com.tencent.tai.pal.error.ErrorCodes;
import com.tencent.tai.pal.ipc.impl.audio.DefaultAudioImpl;
import com.tencent.tai.pal.ipc.impl.bluetooth.DefaultBluetoothImpl;
import com.tencent.tai.pal.ipc.impl.extensible.DefaultExtensibleImpl;
import com.tencent.tai.pal.ipc.impl.input.DefaultCabinKeyEventImpl;
import com.tencent.tai.pal.ipc.impl.ins.DefaultInsImpl;
import com.tencent.tai.pal.ipc.impl.network.DefaultNetworkImpl;
import com.tencent.tai.pal.ipc.impl.power.DefaultPowerImpl;
import com.tencent.tai.pal.ipc.impl.screen.DefaultScreenImpl;
import com.tencent.tai.pal.ipc.impl.telephone.DefaultTelephoneImpl;
import com.tencent.tai.pal.ipc.impl.vehiclebasicinfo.DefaultVehicleBasicInfoImpl;
import com.tencent.tai.pal.ipc.impl.vehiclerichinfo.DefaultVehicleRichInfoImpl;
import com.tencent.tai.pal.util.ThreadUtils;

public class IPCService extends IPCBaseService implements INoProguardClass {
    /**
     * Event name and bundle keys shared with clients: IPC_EVENT_SERVICE names the state event, the
     * next two are its bundle keys, and the last names the request that asks for a republish.
     */
    public static final String IPC_EVENT_SERVICE = "IPC_EVENT_SERVICE";
    public static final String IPC_EVENT_SERVICE_STATE = "IPC_EVENT_SERVICE_STATE";
    public static final String IPC_EVENT_SERVICE_VERSION = "IPC_EVENT_SERVICE_VERSION";
    public static final String IPC_EVENT_FETCH_SERVICE_STATE = "IPC_EVENT_FETCH_SERVICE_STATE";
    private static final String CHANNEL_ID = "20000";
    private static final String CHANNEL_NAME = "PAL Service";

    private static final String TAG = "PAL_SDK.IPCService";
    private static final String AUDIO_FACTORY_CLASS_NAME = "com.tencent.tai.pal.plugin_app.AudioFactoryImpl";
    private static final String CABIN_KEY_EVENT_FACTORY_CLASS_NAME = "com.tencent.tai.pal.plugin_app.CabinKeyEventFactoryImpl";
    private static final String VEHICLE_BASIC_INFO_FACTORY_CLASS_NAME = "com.tencent.tai.pal.plugin_app.VehicleBasicInfoFactoryImpl";
    private static final String POWER_FACTORY_CLASS_NAME = "com.tencent.tai.pal.plugin_app.PowerFactoryImpl";
    private static final String BLUETOOTH_FACTORY_CLASS_NAME = "com.tencent.tai.pal.plugin_app.BluetoothFactoryImpl";
    private static final String INS_FACTORY_CLASS_NAME = "com.tencent.tai.pal.plugin_app.InsFactoryImpl";
    private static final String SCREEN_FACTORY_CLASS_NAME = "com.tencent.tai.pal.plugin_app.ScreenFactoryImpl";
    private static final String NETWORK_FACTORY_CLASS_NAME = "com.tencent.tai.pal.plugin_app.NetworkFactoryImpl";
    private static final String TELEPHONE_FACTORY_CLASS_NAME = "com.tencent.tai.pal.plugin_app.TelephoneFactoryImpl";
    private static final String EXTENSIBLE_FACTORY_CLASS_NAME = "com.tencent.tai.pal.plugin_app.ExtensibleFactoryImpl";
    private static final String VEHICLE_RICH_INFO_FACTORY_CLASS_NAME = "com.tencent.tai.pal.plugin_app.VehicleRichInfoFactoryImpl";

    /**
     * Set true only in onPluginInitFinished and false in onCreate and onDestroy;
     * publishServiceState sends nothing while it is false, so a fetch request arriving during
     * plugin loading gets no reply.
     */
    private boolean isStarted = false;
    private PluginHelper mPluginHelper = new PluginHelper();

    /**
     * Callback given to PluginHelper.init in onCreate. When the plugin is not installed every
     * interface is still registered, but with defaults only, and the failure is reported after the
     * broadcast.
     */
    private void onPluginInitFinished(boolean pluginInstalled) {
        Log.e(TAG, "onCreate: PluginHelper onFinishListener");
        registerApi(mPluginHelper.getLoader(), !pluginInstalled);
        isStarted = true;
        // The state event is scheduled 10 ms later on a worker thread rather than published here,
        // while the broadcast below is sent at once.
        publishFinishEvent();

        Intent intent = new Intent("tai_pal_ipc_service_start_up");
        intent.putExtra("package_name", getPackageName());
        sendBroadcast(intent);

        if (!pluginInstalled) {
            ErrorCodes.IPC_Plugin_INIT_ERROR.reportErrorCode();
        }
    }

    /**
     * Creates or updates the low-importance channel and returns its ID; synchronized on this
     * service. If the notification manager is unavailable the service stops itself, yet the ID is
     * still returned for the notification.
     */
    @RequiresApi(Build.VERSION_CODES.O)
    private synchronized String createChannel() {
        NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        String channelName = CHANNEL_NAME;
        int importance = NotificationManager.IMPORTANCE_LOW;

        NotificationChannel mChannel = new NotificationChannel(CHANNEL_ID, channelName, importance);
        if (notificationManager != null) {
            notificationManager.createNotificationChannel(mChannel);
        } else {
            stopSelf();
        }
        return CHANNEL_ID;
    }

    /**
     * Built only to be passed to startForeground in onCreate; it has an empty title and a stock
     * platform icon.
     */
    @RequiresApi(Build.VERSION_CODES.O)
    public Notification getNotification() {
        String channelId = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O ? createChannel() : "";
        Notification.Builder builder = new Notification.Builder(this, channelId)
                .setSmallIcon(android.R.drawable.ic_menu_more)
                .setContentTitle("")
                .setChannelId(channelId);
        return builder.build();
    }

    @Override
    public void onCreate() {
        super.onCreate();
        Log.w(TAG, "onCreate " + this);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // From API 26 on, the service enters the foreground at once, before plugin loading
            // starts.
            startForeground(1, getNotification());
        }
        isStarted = false;
        // Subscribes before plugin init begins so fetch requests are heard as soon as the service
        // exists; the listener field is already set, since field initializers run at construction,
        // before onCreate.
        getIPCCompanionClient().subscribe(IPC_EVENT_FETCH_SERVICE_STATE, mIpcEventListener);
        // Registration and the start-up broadcast happen in onPluginInitFinished once PluginHelper
        // reports completion, not here.
        mPluginHelper.init(this, this::onPluginInitFinished);
    }

    @Override
    public void onDestroy() {
        Log.w(TAG, "onDestroy " + this);
        super.onDestroy();
        // Cleared before unregistering, so any delayed publish that runs afterwards sends nothing.
        isStarted = false;
        mPluginHelper.unInit();
        // Unregisters the same eleven interfaces that registerApi adds; the two lists must be kept
        // in step when an interface is added or removed.
        unRegisterApi();
    }

    private void publishServiceState() {
        // A delayed publish that runs after onDestroy, or a request handled before start-up
        // finished, ends here with only a log.
        if (!isStarted) {
            Log.e(TAG, "publishFinishEvent " + isStarted);
        } else {
            Bundle bundle = new Bundle();
            // The state value is always true here, since this branch runs only when isStarted is
            // set.
            bundle.putBoolean(IPC_EVENT_SERVICE_STATE, isStarted);
            bundle.putString(IPC_EVENT_SERVICE_VERSION, VersionInfo.getLocalVersion().toString());
            getIPCCompanionClient().publish(new IPCEvent(IPC_EVENT_SERVICE, bundle));
        }
    }

    private void publishFinishEvent() {
        Log.i(TAG, "publishFinishEvent " + isStarted);
        // Both the start-up path and each fetch request go through here, so each one produces its
        // own delayed event.
        ThreadUtils.runOnWorkerThreadDelayed(this::publishServiceState, 10L);
    }

    private void onIpcEvent(IPCEvent event) {
        Log.i(TAG, "onEvent " + event);
        // Only the fetch request triggers a republish; any other event name is just logged.
        if (event.name.equals(IPC_EVENT_FETCH_SERVICE_STATE)) {
            publishFinishEvent();
        }
    }

    private final IPCEventListener mIpcEventListener = this::onIpcEvent;

    /**
     * Registers the eleven interfaces in a fixed order; the loader is passed even when
     * pluginInitFailed is true, but is then not consulted.
     */
    private void registerApi(BaseImplLoader pluginLoader, boolean pluginInitFailed) {
        registerApi(IPowerApi.class, POWER_FACTORY_CLASS_NAME, pluginLoader, pluginInitFailed);
        registerApi(IVehicleBasicInfoApi.class, VEHICLE_BASIC_INFO_FACTORY_CLASS_NAME, pluginLoader, pluginInitFailed);
        registerApi(IScreenApi.class, SCREEN_FACTORY_CLASS_NAME, pluginLoader, pluginInitFailed);
        registerApi(IBluetoothApi.class, BLUETOOTH_FACTORY_CLASS_NAME, pluginLoader, pluginInitFailed);
        registerApi(INetworkApi.class, NETWORK_FACTORY_CLASS_NAME, pluginLoader, pluginInitFailed);
        registerApi(IInsApi.class, INS_FACTORY_CLASS_NAME, pluginLoader, pluginInitFailed);
        registerApi(IExtensibleApi.class, EXTENSIBLE_FACTORY_CLASS_NAME, pluginLoader, pluginInitFailed);
        registerApi(ICabinKeyEventApi.class, CABIN_KEY_EVENT_FACTORY_CLASS_NAME, pluginLoader, pluginInitFailed);
        registerApi(IVehicleRichInfoApi.class, VEHICLE_RICH_INFO_FACTORY_CLASS_NAME, pluginLoader, pluginInitFailed);
        registerApi(ITelephoneApi.class, TELEPHONE_FACTORY_CLASS_NAME, pluginLoader, pluginInitFailed);
        registerApi(IAudioApi.class, AUDIO_FACTORY_CLASS_NAME, pluginLoader, pluginInitFailed);
    }

    /**
     * Uses the plugin implementation when the plugin initialised and ApiHelper yields one,
     * otherwise the built-in default; returns true for each interface it registers, while an
     * unlisted class throws after its error code is reported.
     */
    private <T extends IPCInterface> boolean registerApi(Class<T> interfaceCls, String factoryName, BaseImplLoader pluginLoader, boolean pluginInitFailed) {
        if (interfaceCls == null) {
            throw new IllegalArgumentException("illegal argument! Class=null");
        }
        T mTapiInterface = null;
        // On plugin failure ApiHelper is skipped, so mTapiInterface stays null and the default
        // branch below is taken.
        if (!pluginInitFailed) {
            mTapiInterface = ApiHelper.getApi(interfaceCls, factoryName, pluginLoader);
        }
        // Also taken when the plugin initialised but ApiHelper returned null for this interface,
        // so each interface falls back on its own.
        if (mTapiInterface == null) {
            if (interfaceCls == IPowerApi.class) {
                // Each default is constructed with this service.
                mTapiInterface = (T) new DefaultPowerImpl(this);
            } else if (interfaceCls == IVehicleBasicInfoApi.class) {
                mTapiInterface = (T) new DefaultVehicleBasicInfoImpl(this);
            } else if (interfaceCls == IScreenApi.class) {
                mTapiInterface = (T) new DefaultScreenImpl(this);
            } else if (interfaceCls == IBluetoothApi.class) {
                mTapiInterface = (T) new DefaultBluetoothImpl(this);
            } else if (interfaceCls == INetworkApi.class) {
                mTapiInterface = (T) new DefaultNetworkImpl(this);
            } else if (interfaceCls == IInsApi.class) {
                mTapiInterface = (T) new DefaultInsImpl(this);
            } else if (interfaceCls == IExtensibleApi.class) {
                mTapiInterface = (T) new DefaultExtensibleImpl(this);
            } else if (interfaceCls == ICabinKeyEventApi.class) {
                mTapiInterface = (T) new DefaultCabinKeyEventImpl(this);
            } else if (interfaceCls == IVehicleRichInfoApi.class) {
                mTapiInterface = (T) new DefaultVehicleRichInfoImpl(this);
            } else if (interfaceCls == ITelephoneApi.class) {
                mTapiInterface = (T) new DefaultTelephoneImpl(this);
            } else if (interfaceCls == IAudioApi.class) {
                mTapiInterface = (T) new DefaultAudioImpl(this);
            } else {
                ErrorCodes.IPC_UNKNOWN_CLASS_ERROR.reportErrorCode();
                throw new IllegalArgumentException("unknown class " + interfaceCls.getSimpleName());
            }
        }

        // Registered under interfaceCls itself; clients pass the same interface class to
        // getRemoteObject in IPCFactory.getApi.
        getIPCRegistry().registerObject(interfaceCls, mTapiInterface);
        Log.w(TAG, "registerApi:" + mTapiInterface);
        return true;
    }

    private void unRegisterApi() {
        getIPCRegistry().unregisterObject(IPowerApi.class);
        getIPCRegistry().unregisterObject(IVehicleBasicInfoApi.class);
        getIPCRegistry().unregisterObject(IScreenApi.class);
        getIPCRegistry().unregisterObject(IBluetoothApi.class);
        getIPCRegistry().unregisterObject(INetworkApi.class);
        getIPCRegistry().unregisterObject(IInsApi.class);
        getIPCRegistry().unregisterObject(IExtensibleApi.class);
        getIPCRegistry().unregisterObject(ICabinKeyEventApi.class);
        getIPCRegistry().unregisterObject(IVehicleRichInfoApi.class);
        getIPCRegistry().unregisterObject(ITelephoneApi.class);
        getIPCRegistry().unregisterObject(IAudioApi.class);
    }
}
