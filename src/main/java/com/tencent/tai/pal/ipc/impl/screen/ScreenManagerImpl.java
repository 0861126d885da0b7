/*
 * Gives clients the screen API by forwarding brightness, display-type and mute calls to a remote
 * IScreenApi, which BaseIPCManager supplies through onServiceConnected and clears through
 * onServiceDisconnected. Each query copies the remote handle once, returns a fixed fallback when
 * it is null, and passes IPC failures to CommonUtils. Local screen listeners share one remote
 * listener whose three callbacks fan out brightness, mute and sub-display mute changes. That
 * listener is registered when the first local listener arrives, or on connection while listeners
 * are present, and unregistered when the last one leaves.
 */
package com.tencent.tai.pal.ipc.impl.screen;

import android.content.Context;

import com.lanvenex.component.ipc.IPCCallException;
import com.tencent.tai.pal.api.IPCInterface;
import com.tencent.tai.pal.api.screen.IScreen;
import com.tencent.tai.pal.api.screen.IScreenApi;
import com.tencent.tai.pal.client.PALScreenManager;
import com.tencent.tai.pal.exception.FeatureNotSupportedException;
import com.tencent.tai.pal.ipc.BaseIPCManager;
import com.tencent.tai.pal.ipc.IPCAppClient;
import com.tencent.tai.pal.util.CommonUtils;
import com.tencent.tai.pal.util.Log;
import com.tencent.tai.pal.util.TraceUtils;

import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Implementation of {@link PALScreenManager} that forwards calls to the remote {@link IScreenApi} over IPC.
 */
public final class ScreenManagerImpl extends BaseIPCManager implements PALScreenManager {

    /**
     * Null until the service connects and again after it disconnects. Methods copy it to a local
     * first, so a disconnect between the null check and the call cannot cause a
     * NullPointerException.
     */
    private IScreenApi mScreenApi = null;

    /**
     * Local listeners, and also the lock for add, remove, clear and every fan-out; copy-on-write
     * keeps the unlocked contains checks consistent.
     */
    private CopyOnWriteArrayList<ScreenListener> mScreenListeners = new CopyOnWriteArrayList<>();

    /**
     * Single bridge object handed to the remote API. Each callback holds the listener lock for the
     * whole fan-out, so registration changes wait until delivery finishes.
     */
    private IScreenApi.OnScreenChangeListener mVehicleSteeringWheelListener = new IScreenApi.OnScreenChangeListener(){

        @Override
        public void onScreenBrightnessChange(int brightness) {
            synchronized (mScreenListeners) {
                Log.i("PAL_SDK", "ScreenManagerImpl: onScreenBrightnessChange brightness=" + brightness);
                for (ScreenListener listener : mScreenListeners) {
                    if (listener != null) {
                        listener.onScreenBrightnessValueChanged(brightness);
                    }
                }
            }
        }

        @Override
        public void onScreenMuteChange(boolean isScreenMute) {
            synchronized (mScreenListeners) {
                Log.i("PAL_SDK", "ScreenManagerImpl: onScreenMuteChange mute=" + isScreenMute);
                for (ScreenListener listener : mScreenListeners) {
                    if (listener != null) {
                        listener.onScreenMuteStateChanged(isScreenMute);
                    }
                }
            }
        }

        // Passes the display type through unchanged so listeners can tell which sub-display
        // changed its mute state.
        @Override
        public void onScreenMuteChangeForSubDisplay(int displayType, boolean isScreenMute) {
            synchronized (mScreenListeners) {
                Log.i("PAL_SDK", "ScreenManagerImpl: onScreenMuteChangeForSubDisplay subDisplayType=" + displayType + ", mute=" + isScreenMute);
                for (ScreenListener listener : mScreenListeners) {
                    if (listener != null) {
                        listener.onScreenMuteChangeForSubDisplay(displayType, isScreenMute);
                    }
                }
            }
        }
    };

    private void registerRemoteListener() {
        IScreenApi screenApi = mScreenApi;
        if (screenApi == null) {
            Log.i("PAL_SDK", "ScreenManagerImpl: registerRemoteListener mScreenApi == null");
            return;
        }

        try {
            screenApi.registerOnScreenChangeListener(mVehicleSteeringWheelListener);
        } catch (IPCCallException e) {
            // If the helper returns instead of throwing, the local list is cleared so it no longer
            // implies an active remote registration.
            CommonUtils.throwFeatureNotSupportedException(e);
            synchronized (mScreenListeners) {
                mScreenListeners.clear();
            }
        }
    }

    /**
     * Called only when the list has just become empty; with no service connected there is nothing
     * to unregister.
     */
    private void unregisterRemoteListener() {
        IScreenApi screenApi = mScreenApi;
        if (screenApi == null) {
            Log.i("PAL_SDK", "ScreenManagerImpl: unregisterRemoteListener mScreenApi == null");
            return;
        }

        try {
            screenApi.unregisterOnScreenChangeListener(mVehicleSteeringWheelListener);
        } catch (IPCCallException e) {
            CommonUtils.throwFeatureNotSupportedException(e);
        }
    }

    public ScreenManagerImpl(Context context, IPCAppClient impl) {
        super(context, impl, IScreenApi.class);
    }

    @Override
    public int adjustScreenBrightness(int direction, int level) {
        TraceUtils.printCallerStackTrace("screen");
        Log.i("PAL_SDK", "ScreenManagerImpl: adjustScreenBrightness flag=" + direction + ", value=" + level);
        IScreenApi screenApi = mScreenApi;
        if (screenApi == null) {
            Log.i("PAL_SDK", "ScreenManagerImpl: adjustScreenBrightness mScreenApi == null");
            // 2 is returned when no service is connected, and also after a failed call if the
            // helper returns; otherwise the remote result is passed back as is.
            return 2;
        }

        try {
            return screenApi.adjustScreenBrightness(direction, level);
        } catch (IPCCallException e) {
            CommonUtils.throwFeatureNotSupportedException(e);
        }
        return 2;
    }

    @Override
    public int getDisplayType(int flag) {
        TraceUtils.printCallerStackTrace("screen");
        IScreenApi screenApi = mScreenApi;
        if (screenApi == null) {
            Log.i("PAL_SDK", "ScreenManagerImpl: getDisplayType mScreenApi == null");
            // -1 is the fallback for both a missing service and a failed call.
            return -1;
        }

        try {
            int displayType = screenApi.getDisplayType(flag);
            Log.i("PAL_SDK", "ScreenManagerImpl: getDisplayType return displayType=" + displayType);
            return displayType;
        } catch (IPCCallException e) {
            CommonUtils.throwFeatureNotSupportedException(e);
        }
        return -1;
    }

    @Override
    public int getScreenBrightness() {
        TraceUtils.printCallerStackTrace("screen");
        IScreenApi screenApi = mScreenApi;
        if (screenApi == null) {
            Log.i("PAL_SDK", "ScreenManagerImpl: getScreenBrightness mScreenApi == null");
            // 0 is returned when no service is connected or after a failed call;
            // getScreenMAXBrightness uses the same fallback.
            return 0;
        }

        try {
            int brightness = screenApi.getScreenBrightness();
            Log.i("PAL_SDK", "ScreenManagerImpl: getScreenBrightness return brightness=" + brightness);
            return brightness;
        } catch (IPCCallException e) {
            CommonUtils.throwFeatureNotSupportedException(e);
        }
        return 0;
    }

    @Override
    public int getScreenMAXBrightness() {
        TraceUtils.printCallerStackTrace("screen");
        IScreenApi screenApi = mScreenApi;
        if (screenApi == null) {
            Log.i("PAL_SDK", "ScreenManagerImpl: getScreenMAXBrightness mScreenApi == null");
            return 0;
        }

        try {
            int MAXbrightness = screenApi.getScreenMAXBrightness();
            Log.i("PAL_SDK", "ScreenManagerImpl: getScreenMAXBrightness return MAXBrightness=" + MAXbrightness);
            return MAXbrightness;
        } catch (IPCCallException e) {
            CommonUtils.throwFeatureNotSupportedException(e);
        }
        return 0;
    }

    @Override
    public boolean isScreenMute() {
        TraceUtils.printCallerStackTrace("screen");
        IScreenApi screenApi = mScreenApi;
        if (screenApi == null) {
            Log.i("PAL_SDK", "ScreenManagerImpl: isScreenMute mScreenApi == null");
            // Both mute queries report false when no service is connected or a call fails.
            return false;
        }

        try {
            boolean isScreenMute = screenApi.isScreenMute();
            Log.i("PAL_SDK", "ScreenManagerImpl: isScreenMute return isScreenMute=" + isScreenMute);
            return isScreenMute;
        } catch (IPCCallException e) {
            CommonUtils.throwFeatureNotSupportedException(e);
        }
        return false;
    }

    @Override
    public boolean isScreenMuteForSubDisplay(int displayType) {
        TraceUtils.printCallerStackTrace("screen");
        // Read through IScreen, which IScreenApi must extend for this assignment to compile; the
        // call below reaches the same remote object.
        IScreen screen = mScreenApi;
        if (screen == null) {
            Log.i("PAL_SDK", "ScreenManagerImpl: isScreenMuteForSubDisplay mScreenApi == null");
            return false;
        }

        try {
            boolean isScreenMute = screen.isScreenMuteForSubDisplay(displayType);
            Log.i("PAL_SDK", "ScreenManagerImpl: isScreenMuteForSubDisplay subDisplayType = "
                    + displayType + ", return isScreenMute=" + isScreenMute);
            return isScreenMute;
        } catch (IPCCallException e) {
            CommonUtils.throwFeatureNotSupportedException(e);
        }
        return false;
    }

    /*****************************************************************************************
     ****************************override BaseIPCManager*******************************
     *******************************[start]*******************************************/
    @Override
    protected void onServiceConnected(IPCInterface aidlInterface) {
        mScreenApi = (IScreenApi) aidlInterface;

        // Restores the shared remote registration on each connection when listeners exist. This
        // covers listeners added while disconnected, because registerRemoteListener returns early
        // when the handle is null.
        if (mScreenListeners != null && mScreenListeners.size() > 0) {
            try {
                registerRemoteListener();
            } catch (FeatureNotSupportedException e) {
                // Failures are only printed, so the connection callback does not throw.
                e.printStackTrace();
            }
        }
    }

    @Override
    protected void onServiceDisconnected() {
        // Listeners stay in the list so the next connection registers them remotely again.
        mScreenApi = null;
    }
    /********************************[end]****************************************
     ****************************override BaseIPCManager**********************/

    @Override
    public void registerScreenListener(ScreenListener listener) {
        TraceUtils.printCallerStackTrace("screen");
        Log.i("PAL_SDK", "ScreenManagerImpl: registerScreenListener listener=" + listener);
        if (listener == null) {
            Log.w("PAL_SDK", "ScreenManagerImpl: registerScreenListener listener is null");
            return;
        }

        // Unlocked fast check, repeated under the lock because another thread may add the same
        // listener meanwhile; duplicates are dropped.
        if (!mScreenListeners.contains(listener)) {
            synchronized (mScreenListeners) {
                // Short-circuit order matters: add runs only for a new listener, and remote
                // registration happens only when the list goes from empty to one entry. Example:
                // adding A registers; adding B does not; adding A again is skipped.
                if (!mScreenListeners.contains(listener) && mScreenListeners.add(listener) && mScreenListeners.size() == 1) {
                    registerRemoteListener();
                }
            }
        }
    }

    @Override
    public void unregisterScreenListener(ScreenListener listener) {
        TraceUtils.printCallerStackTrace("screen");
        Log.i("PAL_SDK", "ScreenManagerImpl: unregisterScreenListener listener=" + listener);
        if (listener == null) {
            Log.w("PAL_SDK", "ScreenManagerImpl: unregisterScreenListener listener is null");
            return;
        }

        // Unknown listeners are ignored without taking the lock.
        if (mScreenListeners.contains(listener)) {
            synchronized (mScreenListeners) {
                // Only removing the last entry unregisters remotely. From [A, B], removing A
                // leaves size 1 and does nothing remote; removing B leaves size 0 and unregisters.
                if (mScreenListeners.remove(listener) && mScreenListeners.size() == 0) {
                    unregisterRemoteListener();
                }
            }
        }
    }
}
