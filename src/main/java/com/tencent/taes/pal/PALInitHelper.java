/*
 * Starts the PAL service client once per process through a singleton. It wires in a shared state
 * listener that logs connect, disconnect and error events, and a cloud-log adapter that forwards
 * PAL log calls to a CloudTaesLog. init builds a PALConfig from the context and passes it to
 * PALServiceManager.init. registerStateListener adds further listeners and returns the helper so
 * calls can be chained. The static listener is shared by every instance, while the init flag lives
 * on the singleton.
 */
package com.tencent.taes.pal;

import android.content.Context;

import androidx.annotation.Keep;

import com.tencent.taes.Log;
import com.tencent.taes.log.CloudTaesLog;
import com.tencent.tai.pal.PlatformSupportInfo;
import com.tencent.tai.pal.client.IPALCloudLog;
import com.tencent.tai.pal.client.PALServiceManager;
import com.tencent.tai.pal.client.PALVehicleBasicInfoManager;

import java.util.Map;

/**
 * PAL服务初始化
 *
 */
@Keep
public class PALInitHelper {
    private final static String TAG = "PALInitHelper";

    /**
     * Log channel that receives every PAL log call forwarded by the adapter built in init.
     */
    private static CloudTaesLog cloudTaesLog = CloudTaesLog.getLog("TAES", "PAL");

    /**
     * Set only after PALServiceManager.init returns, so a second init call only logs and exits; if
     * init throws, the flag stays false.
     */
    private volatile boolean mInit = false;

    private volatile static PALInitHelper sInstance = null;
    private static PALServiceManager.ManagerStateListener mManagerStateListener = new PALServiceManager.ManagerStateListener() {
        // Turns the numeric code passed to onError into a readable name: codes 1 to 4 map to named
        // errors, and any other value, including 0 or a negative, gives ERROR_UNKNOWN.
        private String getErrorType(int type) {
            switch (type) {
                case 1:
                    return "ERROR_REMOTE_VERSION_NOT_MATCH";
                case 2:
                    return "ERROR_REMOTE_INNER_ERROR";
                case 3:
                    return "ERROR_BIND_SERVICE_EXCEPTION";
                case 4:
                    return "ERROR_BIND_SERVICE_FAILURE";
                default:
                    return "ERROR_UNKNOWN";
            }
        }

        @Override
        public void onConnected(PlatformSupportInfo platformSupportInfo) {
            Log.e(TAG, "PALServiceManager onConnected");
            // Collects version, vehicle and adaptation details into one space-separated line,
            // which is written once at info level.
            String log = "LocalVersionName=" + PALServiceManager.getLocalVerison().getVersionName();
            // Each lookup has its own try block, so a field that fails is skipped and the rest
            // still reach the log line.
            try {
                log = log + " RemoteVersionName=" + PALServiceManager.getRemoteVersion().getVersionName();
            } catch (Exception e) {
                e.printStackTrace();
            }

            try {
                log = log + " DeviceId=" + PALServiceManager.getService(PALVehicleBasicInfoManager.class).getDeviceId();
            } catch (Exception e) {
                e.printStackTrace();
            }

            try {
                log = log + " VehicleId=" + PALServiceManager.getService(PALVehicleBasicInfoManager.class).getVehicleId();
            } catch (Exception e) {
                e.printStackTrace();
            }

            try {
                log = log + " Channel=" + PALServiceManager.getService(PALVehicleBasicInfoManager.class).getChannel();
            } catch (Exception e) {
                e.printStackTrace();
            }

            try {
                PALServiceManager.AdaptationMode mode = PALServiceManager.getCurrentAdaptationMode();
                // Mode names are spelled out by comparison; any mode not listed, or a null mode,
                // is logged as ADAPTATION_TYPE_UNKNOWN.
                if (mode == PALServiceManager.AdaptationMode.ADAPTATION_TYPE_DEFAULT) {
                    log += " CurrentAdaptationType=ADAPTATION_TYPE_DEFAULT";
                } else if (mode == PALServiceManager.AdaptationMode.ADAPTATION_TYPE_LOCAL) {
                    log += " CurrentAdaptationType=ADAPTATION_TYPE_LOCAL";
                } else if (mode == PALServiceManager.AdaptationMode.ADAPTATION_TYPE_REMOTE) {
                    log += " CurrentAdaptationType=ADAPTATION_TYPE_REMOTE";
                } else if (mode == PALServiceManager.AdaptationMode.ADAPTATION_TYPE_OLD) {
                    log += " CurrentAdaptationType=ADAPTATION_TYPE_OLD";
                } else {
                    log += " CurrentAdaptationType=ADAPTATION_TYPE_UNKNOWN";
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            try {
                log = log + " CurrentAdaptationPackageName=" + PALServiceManager.getCurrentAdaptationPackageName();
            } catch (Exception e) {
                e.printStackTrace();
            }
            Log.i(TAG, log);
        }

        @Override
        public void onDisconnected() {
            Log.e(TAG, "PALServiceManager onDisconnected");
        }

        @Override
        public void onError(int i) {
            // For example, code 3 is logged as ERROR_BIND_SERVICE_EXCEPTION.
            Log.e(TAG, "PALServiceManager onError:"+getErrorType(i));
        }
    };

    private PALInitHelper() {

    }

    /**
     * Double-checked lazy singleton; the volatile field makes the instance built inside the lock
     * visible to other threads.
     */
    public static PALInitHelper getInstance() {
        if (sInstance == null) {
            synchronized (PALInitHelper.class) {
                if (sInstance == null) {
                    sInstance = new PALInitHelper();
                }
            }
        }
        return sInstance;
    }

    public void init(Context context) {
        if (mInit) {
            Log.e(TAG, "alread inited " + context);
            return;
        }
        // The builder takes the caller's context, and the config carries the shared state listener
        // and the log adapter.
        PALServiceManager.PALConfig.Builder builder = new PALServiceManager.PALConfig.Builder(context);
        PALServiceManager.PALConfig config = builder.listener(mManagerStateListener)
                .cloudLog(new IPALCloudLog() {
                    @Override
                    public void v(String tag, String message, String msg, Map<String, String> stringMap, boolean upload) {
                        cloudTaesLog.v(tag, message, msg, stringMap, upload);
                    }

                    @Override
                    public void d(String tag, String message, String msg, Map<String, String> stringMap, boolean upload) {
                        cloudTaesLog.d(tag, message, msg, stringMap, upload);
                    }

                    @Override
                    public void i(String tag, String message, String msg, Map<String, String> stringMap, boolean upload) {
                        cloudTaesLog.i(tag, message, msg, stringMap, upload);
                    }

                    @Override
                    public void w(String tag, String message, String msg, Map<String, String> stringMap, boolean upload) {
                        cloudTaesLog.w(tag, message, msg, stringMap, upload);
                    }

                    @Override
                    public void e(String tag, String message, Throwable throwable, String msg, Map<String, String> stringMap, boolean upload) {
                        cloudTaesLog.e(tag, message, throwable, msg, stringMap, upload);
                    }
                })
                .build();
        // Hands the finished config to the PAL client, which reports its connection state through
        // the listener above.
        PALServiceManager.init(config);
        mInit = true;
    }

    public PALInitHelper registerStateListener(PALServiceManager.ManagerStateListener stateListener) {
        // Registers straight with PALServiceManager, alongside the shared listener set in init.
        // Returning this allows chaining such as getInstance().registerStateListener(l).init(ctx).
        PALServiceManager.registerManagerStateListener(stateListener);
        return this;
    }

}
