/*
 * Wraps the PAL client library for the rest of the SDK through one shared instance. isAvailable
 * asks the package manager whether any service answers the PAL IPC action. bind hands the context
 * to PALServiceManager.init and passes on only the connected event to the caller's PalCallback;
 * disconnects and errors are only logged. getStreamType reads the TTS stream type from the PAL
 * audio manager, so it gives a PAL answer only once bind has connected.
 */
package com.tencent.wecarbase.device.pal;

import android.content.Context;
import android.content.Intent;

import com.tencent.tai.pal.client.PALAudioManager;
import com.tencent.tai.pal.client.PALServiceManager;
import com.tencent.tai.pal.PlatformSupportInfo;
import com.tencent.wecarbase.common.AppContext;
import com.tencent.wecarbase.utils.LogUtils;

/**
 * The SDK's handle on the car's platform abstraction layer (PAL): binds its service and answers
 * the stream type that TTS plays on.
 */
public class PalServiceManager {

    private static final String TAG = "PalServiceManager";

    /** Usage the PAL audio manager maps to the TTS stream. */
    private static final int USAGE_TTS = 30;

    public interface PalCallback {
        void onReady();
    }

    /**
     * Created eagerly with the class, and it holds no state of its own, so every caller shares the
     * same instance.
     */
    private static final PalServiceManager INSTANCE = new PalServiceManager();

    public static PalServiceManager getInstance() {
        return INSTANCE;
    }

    /**
     * True when a PAL service is installed on this device.
     */
    public boolean isAvailable() {
        Context context = AppContext.getContext();
        if (context == null) {
            return false;
        }
        Intent intent = new Intent("com.tencent.tai.pal.IPC.SERVICE");
        // Any matching service counts; this neither binds nor checks that the service responds.
        return !context.getPackageManager().queryIntentServices(intent, 0).isEmpty();
    }

    /**
     * Binds the PAL service; the callback hears once it is connected.
     */
    public void bind(Context context, final PalCallback callback) {
        // A callback is made per call, so each bind call registers its own listener with the
        // library.
        PALServiceManager.init(context, new PALServiceManager.ManagerStateListener() {
            @Override
            public void onConnected(PlatformSupportInfo info) {
                // A null callback is allowed, and then the connection is made without anyone being
                // told.
                if (callback != null) {
                    callback.onReady();
                }
            }

            @Override
            public void onDisconnected() {
                LogUtils.d(TAG, "PAL service disconnected");
            }

            @Override
            public void onError(int errorCode) {
                LogUtils.e(TAG, "PAL service error " + errorCode);
            }
        });
    }

    /**
     * The TTS stream type the PAL names, or {@code defaultType} when it names none.
     */
    public int getStreamType(int defaultType) {
        try {
            PALAudioManager audio = PALServiceManager.getService(PALAudioManager.class);
            // A missing or unsupported audio manager falls through to defaultType, and so does any
            // exception, which is logged. For example, getStreamType(3) returns 3 whenever the PAL
            // cannot answer.
            if (audio != null && audio.isSupported()) {
                return audio.getStreamType(USAGE_TTS);
            }
        } catch (Exception e) {
            LogUtils.e(TAG, "getStreamType failed: " + e);
        }
        return defaultType;
    }
}
