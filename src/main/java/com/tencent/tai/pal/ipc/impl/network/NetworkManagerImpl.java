/*
 * Forwards network switches and queries to the INetworkApi proxy through call, each with a default
 * result. It relays three kinds of events from the service: active network type, availability and
 * signal strength. Each kind has its own remote listener and its own Listeners set, built with the
 * calls that add and remove that remote listener, so the three are registered and removed
 * independently. On each api connection all three sets register again.
 */
package com.tencent.tai.pal.ipc.impl.network;

import android.content.Context;

import com.tencent.tai.pal.api.network.INetworkApi;
import com.tencent.tai.pal.client.PALNetworkManager;
import com.tencent.tai.pal.ipc.ApiManager;
import com.tencent.tai.pal.ipc.IPCAppClient;

/**
 * The client's network manager, served by the PAL service's INetworkApi.
 */
public final class NetworkManagerImpl extends ApiManager<INetworkApi> implements PALNetworkManager {

    /**
     * Reads its set through typeListeners() because a lambda in a field initializer cannot name
     * mTypeListeners, which is declared further down. The other two remote listeners do the same
     * through their own accessors.
     */
    private final INetworkApi.OnActiveNetworkTypeChangeListener mRemoteTypeListener = type -> {
        for (OnActiveNetworkTypeChangeListener l : typeListeners()) {
            l.onActiveNetworkTypeChange(type);
        }
    };

    private final INetworkApi.OnNetworkAvailabilityChangeListener mRemoteAvailabilityListener = available -> {
        for (OnNetworkAvailabilityChangeListener l : availabilityListeners()) {
            l.onNetworkAvailabilityChange(available);
        }
    };

    private final INetworkApi.OnNetworkSignalStrengthChangeListener mRemoteSignalListener = (networkType, signal) -> {
        for (OnNetworkSignalStrengthChangeListener l : signalListeners()) {
            l.onNetworkSignalStrengthChange(networkType, signal);
        }
    };

    /**
     * These lambdas name the remote listeners directly, which works only because those fields are
     * declared above.
     */
    private final Listeners<OnActiveNetworkTypeChangeListener> mTypeListeners = new Listeners<>(
            api -> {
                api.registerOnActiveNetworkTypeChangeListener(mRemoteTypeListener);
                return null;
            },
            api -> {
                api.unregisterOnActiveNetworkTypeChangeListener(mRemoteTypeListener);
                return null;
            });
    private final Listeners<OnNetworkAvailabilityChangeListener> mAvailabilityListeners = new Listeners<>(
            api -> {
                api.registerOnNetworkAvailabilityChangeListener(mRemoteAvailabilityListener);
                return null;
            },
            api -> {
                api.unregisterOnNetworkAvailabilityChangeListener(mRemoteAvailabilityListener);
                return null;
            });
    private final Listeners<OnNetworkSignalStrengthChangeListener> mSignalListeners = new Listeners<>(
            api -> {
                api.registerOnNetworkSignalStrengthChangeListener(mRemoteSignalListener);
                return null;
            },
            api -> {
                api.unregisterOnNetworkSignalStrengthChangeListener(mRemoteSignalListener);
                return null;
            });

    public NetworkManagerImpl(Context context, IPCAppClient client) {
        super(context, client, INetworkApi.class, "network");
    }

    private Listeners<OnActiveNetworkTypeChangeListener> typeListeners() {
        return mTypeListeners;
    }

    private Listeners<OnNetworkAvailabilityChangeListener> availabilityListeners() {
        return mAvailabilityListeners;
    }

    private Listeners<OnNetworkSignalStrengthChangeListener> signalListeners() {
        return mSignalListeners;
    }

    /**
     * All three sets are renewed, each acting on its own remote listener.
     */
    @Override
    protected void onApiConnected() {
        mTypeListeners.registerAgain();
        mAvailabilityListeners.registerAgain();
        mSignalListeners.registerAgain();
    }

    @Override
    public int enableWifi(boolean isEnable) {
        // -1 is given to call as the default result; the other int calls below do the same.
        return call("enableWifi", -1, api -> api.enableWifi(isEnable));
    }

    @Override
    public int enableMobileNetwork(boolean isEnable) {
        return call("enableMobileNetwork", -1, api -> api.enableMobileNetwork(isEnable));
    }

    @Override
    public int getActiveNetworkType() {
        return call("getActiveNetworkType", -1, INetworkApi::getActiveNetworkType);
    }

    @Override
    public int getWifiConnectionState() {
        return call("getWifiConnectionState", -1, INetworkApi::getWifiConnectionState);
    }

    @Override
    public int getMobileConnectionState() {
        return call("getMobileConnectionState", -1, INetworkApi::getMobileConnectionState);
    }

    @Override
    public float getNetworkSignalStrength(int networkType) {
        // -1f is the default given to call, as the signal value is a float.
        return call("getNetworkSignalStrength", -1f, api -> api.getNetworkSignalStrength(networkType));
    }

    @Override
    public boolean isNetworkAvailable() {
        // False is the default given to call for this and the next boolean call.
        return call("isNetworkAvailable", false, INetworkApi::isNetworkAvailable);
    }

    @Override
    public boolean jumpToNetworkSettingPage() {
        return call("jumpToNetworkSettingPage", false, INetworkApi::jumpToNetworkSettingPage);
    }

    @Override
    public void registerOnActiveNetworkTypeChangeListener(OnActiveNetworkTypeChangeListener callback) {
        mTypeListeners.addListener(callback);
    }

    @Override
    public void unregisterOnActiveNetworkTypeChangeListener(OnActiveNetworkTypeChangeListener callback) {
        mTypeListeners.removeListener(callback);
    }

    @Override
    public void registerOnNetworkAvailabilityChangeListener(OnNetworkAvailabilityChangeListener callback) {
        mAvailabilityListeners.addListener(callback);
    }

    @Override
    public void unregisterOnNetworkAvailabilityChangeListener(OnNetworkAvailabilityChangeListener callback) {
        mAvailabilityListeners.removeListener(callback);
    }

    @Override
    public void registerOnNetworkSignalStrengthChangeListener(OnNetworkSignalStrengthChangeListener callback) {
        mSignalListeners.addListener(callback);
    }

    @Override
    public void unregisterOnNetworkSignalStrengthChangeListener(OnNetworkSignalStrengthChangeListener callback) {
        mSignalListeners.removeListener(callback);
    }
}
