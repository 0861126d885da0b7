/*
 * Runs SDK startup for the process. It sets common request parameters, connects the platform
 * service manager and loads the script manager. In the main process only, it also initializes
 * MMKV, schedules the cloud-config listener and registers app-state tracking. It then creates and
 * starts KernelSDKInit, whose callback forwards success or error to the caller. The static
 * mSDKInit marks the SDK as started, so any later init reports error 99 and does nothing else.
 */
package com.tencent.wecarflow.bizsdk;

import android.app.Application;
import android.content.Context;

import taes.manager.TaesManager;

import com.tencent.configcenter.MusicConfigManager;
import com.tencent.mmkv.MMKV;
import com.tencent.taes.util.ThreadPool;
import com.tencent.tai.pal.PlatformSupportInfo;
import com.tencent.tai.pal.client.PALServiceManager;
import com.tencent.wecarflow.CommonCallback;
import com.tencent.wecarflow.KernelSDKInit;
import com.tencent.wecarflow.bizsdk.common.FlowBizErrorMsg;
import com.tencent.wecarflow.bizsdk.utils.ErrorCodeConverter;
import com.tencent.wecarflow.control.GlobalControlManager;
import com.tencent.wecarflow.network.CommonParams;
import com.tencent.wecarflow.network.ServerErrorMessage;
import com.tencent.wecarflow.network.TaaNetworkProxy;
import com.tencent.wecarflow.playback.FlowPlayBridge;
import com.tencent.wecarflow.playback.VideoPlayController;
import com.tencent.wecarflow.profile.pagevisit.ProfileDaemon;
import com.tencent.wecarflow.profile.playcost.PlayCostDaemon;
import com.tencent.wecarflow.utils.AppStateManager;
import com.tencent.wecarflow.utils.ContextHolder2;
import com.tencent.wecarflow.utils.LogUtils;
import com.tencent.wecarflow.utils.PackageUtils2;
import com.tencent.wecarflow.utils.ToastUtils2;

import java.util.Arrays;

class FlowBizSdkImpl {
    private static final String TAG = "FlowBizSdkImp";

    private final Application mApplication;
    /**
     * Static, so the already-init guard covers every instance in the process, not just this one.
     */
    private static KernelSDKInit mSDKInit;

    protected FlowBizSdkImpl(Application application) {
        this.mApplication = application;
        // Stored at construction, before init runs, so ContextHolder2.getContext() is already set
        // when FlowPALStateListener shows its toast.
        ContextHolder2.setContext(application);
    }

    protected void init(ISdkInitCallBack sdkInitCallback) {
        // Reports error 99 through the callback and returns early, so none of the setup below runs
        // twice.
        if (mSDKInit != null) {
            sdkInitCallback.onError(new FlowBizErrorMsg(ErrorCodeConverter.converter(99),
                    99, "Flow_Biz_Sdk already init!"));
            LogUtils.debug(TAG, "Flow_Biz_Sdk already init!");
            return;
        }

        CommonParams.setReqFrom("0");
        CommonParams.setAgreementAgreed(true);

        PALServiceManager.init(mApplication, new FlowPALStateListener());
        TaesManager.getInstance().loadScript(mApplication, "");
        // Alpha startup framework: turn off its logging
        com.alibaba.android.alpha.AlphaConfig.setLoggable(false);

        // MMKV, the config listener and app-state registration happen only in the main process.
        // Other processes skip them but still start the kernel SDK below.
        if (PackageUtils2.isMainProcess(mApplication)) {
            MMKV.initialize(mApplication);
            ThreadPool.runHighestPriorityTask(new Runnable() {
                @Override
                public void run() {
                    addConfigInitListener();
                }
            });
            AppStateManager.getInstance().register(mApplication);
        }

        // Assigned before startSdk, so an init call made after this point hits the already-init
        // check.
        mSDKInit = new KernelSDKInit(mApplication, new CommonCallback() {
            @Override
            public void initExceptionHandler() {
            }

            @Override
            public void initSkin() {
            }

            // Wraps the kernel's raw code together with its ErrorCodeConverter form. A null caller
            // callback means the error is dropped.
            @Override
            public void onError(int code, String message) {
                if (sdkInitCallback != null) {
                    sdkInitCallback.onError(new FlowBizErrorMsg(ErrorCodeConverter.converter(code), code, message));
                }

            }

            @Override
            public void onSuccess() {
                if (sdkInitCallback != null) {
                    sdkInitCallback.onSuccess();
                }

            }

            // Only logs the failure; no toast is shown.
            @Override
            public void showToast(String tag, Context context, int code, ServerErrorMessage message) {
                toastFailedMessage(tag, code, message);
            }
        }, "");
        mSDKInit.startSdk();
    }

    private void addConfigInitListener() {
        MusicConfigManager.getInstance().addCloudResInitListener(new MusicConfigManager.ICloudConfigInitListener() {
            @Override
            public void onInit() {
                LogUtils.info(TAG, "ConfigInitListener init!");
                // Removes itself first, so the timeouts and daemons are set up once for this
                // registration even if init fires again.
                MusicConfigManager.getInstance().removeCloudResInitListener(this);

                setNetworkTimeout();
                // The profiling daemons start only when the request source is not the default and
                // the cloud config enables the profile service.
                if (!PackageUtils2.isDefaultReqFrom() && MusicConfigManager.getInstance().getMusicStatusConfigBean().isEnableProfileService()) {
                    ProfileDaemon.init();
                    PlayCostDaemon.init();
                }
            }
        });
    }

    /**
     * Index 0 is the connect timeout, 1 the read timeout and 2 the write timeout. For example, [5,
     * 10, 10] sets connect 5, read 10 and write 10. A null array or one with fewer than three
     * entries leaves the current timeouts unchanged; entries past index 2 are ignored.
     */
    private void setNetworkTimeout() {
        int[] networkTimeoutArray = MusicConfigManager.getInstance().getMusicStatusConfigBean().getNetworkTimeout();
        LogUtils.info(TAG, "ConfigInitListener networkTimeout： " + Arrays.toString(networkTimeoutArray));
        if (networkTimeoutArray != null && networkTimeoutArray.length >= 3) {
            TaaNetworkProxy.setConnectTimeout(networkTimeoutArray[0]);
            TaaNetworkProxy.setReadTimeout(networkTimeoutArray[1]);
            TaaNetworkProxy.setWriteTimeout(networkTimeoutArray[2]);
        }
    }

    private static void toastFailedMessage(String tag, int code, ServerErrorMessage message) {
        LogUtils.info(tag, "toastFailedMessage code: " + code + ", msg: " + message);
    }

    private static class FlowPALStateListener implements PALServiceManager.ManagerStateListener {

        @Override
        public void onConnected(PlatformSupportInfo platformSupportInfo) {
            LogUtils.error(TAG, "PALServiceManager.init onConnected  ");
        }

        @Override
        public void onDisconnected() {
            LogUtils.error(TAG, "PALServiceManager.init onDisconnected  ");
            // Flow playback is checked first and stopped; video is paused only when flow playback
            // is not running. The toast is shown in every case.
            if (FlowPlayBridge.getInstance().isPlaying()) {
                GlobalControlManager.getInstance().stop(0L);
            } else if (VideoPlayController.getInstance().isPlaying() || VideoPlayController.getInstance().isVideoPlaying()) {
                VideoPlayController.getInstance().pauseVideo();
            }
            ToastUtils2.showShortToast(ContextHolder2.getContext(), ContextHolder2.getContext().getString(R.string.pal_service_disconnect));
        }

        @Override
        public void onError(int errorCode) {
            LogUtils.error(TAG, "PALServiceManager.init onError  ");
        }
    }
}
