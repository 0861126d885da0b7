/*
 * Runs the app's startup sequence from onCreate. It sets up the shared context and network
 * monitor, registers play-record handling and a playback listener that keeps the speech engine
 * informed, and queues a one-shot idle log on the calling thread's message queue. It then fills
 * CommonParams with version, package and account values and subscribes to LiveData so later car
 * and device id changes reach CommonParams. onDestroy takes the idle handler back off the queue,
 * and switchAccountEnv separately stores an account environment code derived from the debug-server
 * preference.
 */
package com.tencent.wecarflow;

import android.annotation.TargetApi;
import android.app.Application;
import android.os.Build;
import android.os.Looper;
import android.os.MessageQueue;

import androidx.annotation.Nullable;
import androidx.lifecycle.Observer;

import taes.manager.TaesManager;

import com.tencent.taes.util.SPUtils;
import com.tencent.taes.util.ThreadPool;
import com.tencent.taes.util.WeCarAppInfoUtils;
import com.tencent.wecarflow.account.AccountProxy;
import com.tencent.wecarflow.playback.FlowPlayBridge;
import com.tencent.wecarflow.playback.PlayStateListener;
import com.tencent.wecarflow.playback2.PlayChainWrapper;
import com.tencent.wecarflow.playback2.PlayListManager;
import com.tencent.wecarflow.album.PlayRecordManager;
import com.tencent.wecarflow.manager.AudioFocusManager;
import com.tencent.wecarflow.network.CommonParams;
import com.tencent.wecarflow.speech.interfaces.ISpeechEngine;
import com.tencent.wecarflow.speech.SemanticContextHelper;
import com.tencent.wecarflow.utils.LogUtils;
import com.tencent.wecarflow.utils.UserSession;
import com.tencent.wecarflow.utils.ContextHolder2;
import com.tencent.wecarflow.utils.PackageUtils2;
import com.tencent.wecarflow.utils.network.NetworkMonitor;
import com.tencent.wecarflow.feedback.DebugServerPrefs;
import com.tencent.wecarspeech.clientsdk.model.SemanticContext;

public class AppInitializer {

    /**
     * Used only as the log tag for every message this class writes.
     */
    private static String mainProcessName = "MainProcess";

    protected Application application;
    /**
     * One instance per initializer, so onDestroy removes exactly the handler that initMainProcess
     * added.
     */
    IdleRemover idleHandler = new IdleRemover();

    public AppInitializer(Application application) {
        this.application = application;
    }

    /**
     * The two UserSession values are written first because the next two CommonParams calls read
     * them back; reordering would hand CommonParams stale or unset values.
     */
    private void initCommonParams() {
        UserSession.setUserId("" + PackageUtils2.getAppVersionCode(application));
        UserSession.setSessionId("" + PackageUtils2.getAppVersionName(application));

        CommonParams.setApkVersionCode(UserSession.getUserId());
        CommonParams.setApkVersionName(UserSession.getSessionId());
        // Relies on ContextHolder2 having been initialized, which initMainProcess does before
        // calling this method.
        CommonParams.setApkPackageName(ContextHolder2.getContext().getPackageName());
        CommonParams.setSdkVersion(WeCarAppInfoUtils.getVirtualVersionName());
        CommonParams.setVirtualPkgName(WeCarAppInfoUtils.getVirtualPackageName());
        CommonParams.setVirtualPkgVersion(WeCarAppInfoUtils.getVirtualVersionName());
        CommonParams.setUserId("" + AccountProxy.getInstance().getUserId());
        CommonParams.setDebugServer(DebugServerPrefs.isDebugServer(application));
    }

    /**
     * observeForever keeps each observer active independent of any lifecycle, so every later id
     * change is copied into CommonParams, not just the value present at startup.
     */
    private void observeLiveData() {
        AccountProxy.getInstance().getWeCarIdLiveData().observeForever(new Observer<String>() {
            @Override
            public void onChanged(@Nullable String weCarId) {
                CommonParams.setWeCarId(weCarId);
            }
        });
        AudioFocusManager.getInstance().getDeviceIdLiveData().observeForever(new Observer<String>() {
            @Override
            public void onChanged(@Nullable String device_id) {
                CommonParams.setDeviceId(device_id);
                LogUtils.info(mainProcessName, " getDeviceId = " + device_id);
            }
        });
    }

    @TargetApi(Build.VERSION_CODES.CUPCAKE)
    private void initMainProcess() {

        LogUtils.info(mainProcessName, "initMainProcess start diff time");

        NetworkMonitor networkMonitor = NetworkMonitor.getInstance();
        // ContextHolder2 must be initialized before its context is handed to the network monitor
        // here and read again later in initCommonParams.
        ContextHolder2.init();
        networkMonitor.init(ContextHolder2.getContext());


        initSpeechAndPlayer();

        // Looper.myQueue() is the queue of the calling thread, so onCreate has to run on a thread
        // that has a Looper; the handler fires when that queue next runs out of work.
        Looper.myQueue().addIdleHandler(idleHandler);

        initCommonParams();

        observeLiveData();

        LogUtils.info(mainProcessName, "initMainProcess end");
    }

    /**
     * Registers play-record handling and restores the last play state, then gives the playback
     * bridge a listener whose callbacks push speech-engine updates onto low-priority pool tasks
     * rather than doing the work on the callback's thread.
     */
    private void initSpeechAndPlayer() {

        PlayRecordManager.getInstance().register();

        PlayChainWrapper.getInstance().initLastPlayState();


        FlowPlayBridge.getInstance().init(new PlayStateListener() {
            @Override
            public void onStart() {
                ThreadPool.runLowPriorityTask(new Runnable() {
                    @Override
                    public void run() {
                        // The semantic context is built from whatever media the play list reports
                        // as current when the task actually runs, not when onStart was called.
                        SemanticContext semanticContext = SemanticContextHelper.populateSemanticContext(PlayListManager.getInstance().getCurrentMedia());
                        ISpeechEngine iSpeechEngine = TaesManager.getInstance().getApi(ISpeechEngine.class);
                        LogUtils.info(mainProcessName, "setSemanticContext play: " + semanticContext + "-iSpeechEngine is:" + iSpeechEngine);
                        // The speech engine API can be absent; then the context is only logged and
                        // dropped.
                        if (iSpeechEngine != null)
                            iSpeechEngine.setSemanticContext(semanticContext);
                    }
                });
            }


            @Override
            public void onPause() {
                ThreadPool.runLowPriorityTask(new Runnable() {
                    @Override
                    public void run() {
                        ISpeechEngine iSpeechEngine = TaesManager.getInstance().getApi(ISpeechEngine.class);
                        // Pause and stop report distinct app-state codes, 2 and 4, through the
                        // same engine call.
                        if (iSpeechEngine != null)
                            iSpeechEngine.setAppState(2);
                    }
                });
            }

            @Override
            public void onStop() {
                ThreadPool.runLowPriorityTask(new Runnable() {
                    @Override
                    public void run() {
                        ISpeechEngine iSpeechEngine = TaesManager.getInstance().getApi(ISpeechEngine.class);
                        if (iSpeechEngine != null)
                            iSpeechEngine.setAppState(4);
                    }
                });
            }
        });
    }

    private boolean isDebugBuild() {
        return PackageUtils2.isMainProcess(application);
    }

    /**
     * Derives 1 when the debug-server preference is on and 0 otherwise, persists that value, then
     * asks the music client to resume playback only when isDebugBuild returns true.
     */
    public void switchAccountEnv() {
        int accountEnv = 1;

        if (DebugServerPrefs.isDebugServer(application)) {
            accountEnv = 1;
        } else {
            accountEnv = 0;
        }

        LogUtils.info(mainProcessName, "switchAccountEnv accountUrl: " + accountEnv);

        saveAccountEnv(accountEnv);

        if (isDebugBuild()) {
            MusicClientProxy.getInstance().resumePlayer();
        }
    }

    /**
     * Idle handler used as a single idle-time log point; returning false tells the MessageQueue to
     * drop it after its first call, in addition to the explicit removal.
     */
    static class IdleRemover implements MessageQueue.IdleHandler {
        @Override
        public boolean queueIdle() {
            LogUtils.info(mainProcessName, "-------------- addIdleHandler --------------");
            //只执行一次
            try {
                Looper.myQueue().removeIdleHandler(this);
            } catch (Exception e) {
                LogUtils.info(mainProcessName, "  " + e.getMessage());
            }
            return false;
        }
    }

    public void onCreate() {

        LogUtils.info(mainProcessName, "onCreate processName : " );

        initMainProcess();
    }

    /**
     * Covers the case where the queue never went idle; removing a handler that was already dropped
     * has no effect, and any exception is only logged.
     */
    public void onDestroy() {
        try {
            Looper.myQueue().removeIdleHandler(idleHandler);
        } catch (Exception e) {
            LogUtils.info(mainProcessName, "  " + e.getMessage());
        }
    }

    /**
     * Persists the code under the "taes_account_env" key in shared preferences through SPUtils.
     */
    public void saveAccountEnv(int accountEnv) {
        SPUtils.putSP(ContextHolder2.getContext(), "taes_account_env", accountEnv);
    }
}
