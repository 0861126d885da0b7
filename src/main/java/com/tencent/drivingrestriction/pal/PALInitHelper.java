/*
 * Starts the PAL service connection once per process and logs what the connection reports.
 * getInstance lazily builds the single helper with double-checked locking on a volatile field.
 * init hands the shared static listener to PALServiceManager.init and then sets mInit, so later
 * calls only log and return. When the service connects, the listener gathers versions, vehicle
 * identifiers and the adaptation mode into one info log line; errors and disconnects are only
 * logged. registerStateListener lets callers add their own listeners and returns this for
 * chaining.
 */
package com.tencent.drivingrestriction.pal;

import android.content.Context;
import android.util.Log;

import com.tencent.tai.pal.PlatformSupportInfo;
import com.tencent.tai.pal.client.PALServiceManager;
import com.tencent.tai.pal.client.PALVehicleBasicInfoManager;

public class PALInitHelper {

    private static final String TAG = "PALInitHelper";

    private volatile static PALInitHelper sInstance;

    private volatile boolean mInit = false;

    private PALInitHelper() {

    }

    public static PALInitHelper getInstance() {
        if(sInstance == null){
            synchronized (PALInitHelper.class){
                if(sInstance == null){
                    sInstance = new PALInitHelper();
                }
            }
        }
        return sInstance;
    }

    public void init(Context context){
        if(mInit){
            Log.e(TAG, "alread inited " + context);
            return;
        }
        PALServiceManager.init(context, mManagerStateListener);
        // mInit is set only after PALServiceManager.init returns, so if that call throws the flag
        // stays false and init can be tried again.
        mInit = true;
    }

    /**
     * Static and shared: it only logs and holds no per-instance state.
     */
    private static PALServiceManager.ManagerStateListener mManagerStateListener =  new PALServiceManager.ManagerStateListener(){

        @Override
        public void onError(int errorCode) {
            String errorReason = null;
            // Codes 1 to 4 map to fixed names for the log; any other code is logged as
            // ERROR_UNKNOWN.
            switch (errorCode) {
                case 3:
                    errorReason = "ERROR_BIND_SERVICE_EXCEPTION";
                    break;
                case 4:
                    errorReason = "ERROR_BIND_SERVICE_FAILURE";
                    break;
                case 2:
                    errorReason = "ERROR_REMOTE_INNER_ERROR";
                    break;
                case 1:
                    errorReason = "ERROR_REMOTE_VERSION_NOT_MATCH";
                    break;
                default:
                    errorReason = "ERROR_UNKNOWN";
            }
            Log.e(TAG, "PALServiceManager onError:" + errorReason);
        }

        @Override
        public void onConnected(PlatformSupportInfo info) {
            Log.e(TAG, "PALServiceManager onConnected");
            // Each later field is fetched inside its own try, so a query that throws only drops
            // its own part of the line and the rest is still logged; this local version read sits
            // outside any try.
            String result = "LocalVersionName="+ PALServiceManager.getLocalVerison().getVersionName();
            try {
                result += " RemoteVersionName="+ PALServiceManager.getRemoteVersion().getVersionName();
            } catch (Exception e) {
                e.printStackTrace();
            }
            try {
                result += " DeviceId="+ PALServiceManager.getService(PALVehicleBasicInfoManager.class).getDeviceId();
            } catch (Exception e) {
                e.printStackTrace();
            }
            try {
                result += " VehicleId="+ PALServiceManager.getService(PALVehicleBasicInfoManager.class).getVehicleId();
            } catch (Exception e) {
                e.printStackTrace();
            }
            try {
                result += " Channel="+ PALServiceManager.getService(PALVehicleBasicInfoManager.class).getChannel();
            } catch (Exception e) {
                e.printStackTrace();
            }
            try {
                PALServiceManager.AdaptationMode adaptationType = PALServiceManager.getCurrentAdaptationMode();
                // A mode matching none of the four known constants, including null, is logged as
                // ADAPTATION_TYPE_UNKNOWN.
                if(adaptationType == PALServiceManager.AdaptationMode.ADAPTATION_TYPE_DEFAULT){
                    result += " CurrentAdaptationType=ADAPTATION_TYPE_DEFAULT";
                } else if(adaptationType == PALServiceManager.AdaptationMode.ADAPTATION_TYPE_LOCAL) {
                    result += " CurrentAdaptationType=ADAPTATION_TYPE_LOCAL";
                } else if(adaptationType == PALServiceManager.AdaptationMode.ADAPTATION_TYPE_REMOTE) {
                    result += " CurrentAdaptationType=ADAPTATION_TYPE_REMOTE";
                } else if(adaptationType == PALServiceManager.AdaptationMode.ADAPTATION_TYPE_OLD) {
                    result += " CurrentAdaptationType=ADAPTATION_TYPE_OLD";
                } else {
                    result += " CurrentAdaptationType=ADAPTATION_TYPE_UNKNOWN";
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            try {
                result += " CurrentAdaptationPackageName=" + PALServiceManager.getCurrentAdaptationPackageName();
            } catch (Exception e) {
                e.printStackTrace();
            }
            Log.i(TAG, result);
        }

        @Override
        public void onDisconnected() {
            Log.e(TAG, "PALServiceManager onDisconnected");
        }
    };

    /**
     * Passes the listener straight to PALServiceManager, independent of init and of mInit.
     */
    public PALInitHelper registerStateListener(PALServiceManager.ManagerStateListener listener) {
        PALServiceManager.registerManagerStateListener(listener);
        return this;
    }
}
