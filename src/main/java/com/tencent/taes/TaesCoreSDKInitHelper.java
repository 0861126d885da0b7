/*
 * Performs one-time SDK start-up: initTaesSDK stores the context and caller listener, starts event
 * reporting, initialises the TAES framework and registers for the PAL connection. Cloud resource
 * modules are set up only once PAL reports a connection. Results reach the caller through the
 * shared static mInitListener, from the framework's success or failure callbacks and from PAL
 * errors. When cloud setup finishes, BootManager is told the configuration is ready.
 */
package com.tencent.taes;

import android.content.Context;

import androidx.annotation.Keep;

import com.tencent.taes.cloudres.CloudResManager;
import com.tencent.taes.cloudres.broadcast.CloudResEventBus;
import com.tencent.taes.cloudres.configmgr.ConfigManager;
import com.tencent.taes.cloudres.resmgr.ResManager;
import com.tencent.taes.cloudres.retrofit.CloudResRetrofitHelper;
import com.tencent.taes.cloudres.tools.CloudResAppInfoHelper;
import com.tencent.taes.framework.TAESFrameworkManager;
import com.tencent.taes.framework.listener.TAESCommonListener;
import com.tencent.taes.local.TAESPalHelper;
import com.tencent.taes.network.TaaHttpRequest;
import com.tencent.taes.pal.PALInitHelper;
import com.tencent.taes.report.EventHelper;
import com.tencent.taes.util.PackageUtils;
import com.tencent.taes.util.WeCarAppInfoUtils;
import com.tencent.taes.util.boot.BootManager;
import com.tencent.tai.pal.PlatformSupportInfo;
import com.tencent.tai.pal.client.PALServiceManager;

import java.util.concurrent.atomic.AtomicBoolean;

@Keep
public class TaesCoreSDKInitHelper {
    public final static String TAG = "TaesCoreSDKInitHelper";

    /**
     * Set to true only after the first full initTaesSDK run; later calls return early.
     */
    public static AtomicBoolean isInited = new AtomicBoolean(false);
    public static Context mContext;
    /**
     * Overwritten on every initTaesSDK call, so the most recent caller's listener receives any
     * callbacks that arrive afterwards.
     */
    public static TAESCommonListener mInitListener;

    public static void initCloudSDK() {
        // Cloud setup happens only inside the PAL onConnected callback and runs on every
        // onConnected this listener receives.
        PALInitHelper.getInstance().registerStateListener(new PALServiceManager.ManagerStateListener() {
            @Override
            public void onConnected(PlatformSupportInfo supportInfo) {
                Log.e(TAG, "#Init PAL onConnected", Log.TAES_FRAMEWORK_BIZ_TAG, true);
                initCloudSDKInner();
            }

            @Override
            public void onDisconnected() {
                Log.e(TAG, "#Init PAL onDisconnected", Log.TAES_FRAMEWORK_BIZ_TAG, true);
            }

            @Override
            public void onError(int errCode) {
                // A PAL error is passed to the caller as a failure carrying the PAL error code;
                // disconnects are only logged.
                Log.e(TAG, "#Init PAL fatal onError:", Log.TAES_FRAMEWORK_BIZ_TAG, true);
                if (mInitListener != null) {
                    mInitListener.onFail(errCode, "onError");
                }
            }
        });
    }

    public static void initCloudSDKInner() {
        String channel = TAESPalHelper.getInstance().getChannelString();
        String dev_id = TAESPalHelper.getInstance().getDeviceId();
        Log.e(TAG, "#Init initCloudSDK", Log.TAES_FRAMEWORK_BIZ_TAG, true);

        CloudResAppInfoHelper.setPackageName(WeCarAppInfoUtils.getVirtualPackageName());
        CloudResAppInfoHelper.setAppVersionName(WeCarAppInfoUtils.getVirtualVersionName());
        CloudResAppInfoHelper.setAppVersionCode(WeCarAppInfoUtils.getVirtualVersionCode());
        // The main app process initialises the full CloudResManager with the device id and
        // channel; other processes only initialise the config and resource managers with the
        // channel.
        if (PackageUtils.isMainAppProcess(mContext)) {
            CloudResManager.getInstance().init(null, dev_id, channel);
        } else {
            ConfigManager.getInstance().init(channel);
            ResManager.getInstance().init(channel);
        }
        CloudResEventBus.getInstance().init();
        BootManager.getInstance().setConfigReady(true);
    }

    public static void initTaesFramework(String appKey, String appSecret, boolean isDebug) {
        TAESFrameworkManager.getInstance().init(mContext, new TAESCommonListener() {
            @Override
            public void onFail(int errorCode, String errorMsg) {
                Log.e(TAG, "TAESFrameworkManager init:" + errorMsg);
                if (mInitListener != null) {
                    mInitListener.onFail(errorCode, errorMsg);
                }
            }

            @Override
            public void onSuccess() {
                Log.e(TAG, "TAESFrameworkManager init Success");
                if (mInitListener != null) {
                    mInitListener.onSuccess();
                }
                // After a successful framework init, the cloud resource Retrofit layer is switched
                // to the TAES OkHttp client.
                CloudResRetrofitHelper.setOkHttpClient(TaaHttpRequest.getTAESClient());
            }
        }, appKey, appSecret, isDebug);
    }

    public synchronized static void initTaesSDK(Context context, TAESCommonListener tlistener) {
        // Shorthand with an empty app key and secret and debug off.
        initTaesSDK(context, tlistener, "", "", false);
    }

    public synchronized static void initTaesSDK(Context context,
                                                final TAESCommonListener tlistener,
                                                String appKey,
                                                String appSecret,
                                                boolean isDebug) {
        // Context and listener are replaced before the isInited check, so a repeated call updates
        // them even though start-up does not run again.
        mContext = context;
        mInitListener = tlistener;

        if (isInited.get()) {
            return;
        }
        // Order is event reporting, then framework init, then PAL listener registration. isInited
        // is set only after all three have been started, and the synchronized method stops
        // concurrent callers from starting them twice.
        EventHelper.getInstance().init(mContext, true, false);
        initTaesFramework(appKey, appSecret, isDebug);
        initCloudSDK();
        isInited.set(true);
    }
}
