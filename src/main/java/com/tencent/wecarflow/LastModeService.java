/*
 * Service that resumes playback at start-up. Each bind or start command runs handleIntent.
 * handleIntent enters the foreground and starts UpdateWidgetService. It reads the play flags from
 * the intent extras or, on the fca platform when there are no extras, from the saved play_state in
 * MMKV. It then runs the play chain through PlayChainWrapper with mChainCallback. Network-error
 * failures, and code 20004 when autoLogin is off, are retried after 5 seconds, within a limit of 5
 * failures. An empty play list re-runs the chain on every reconnect. The service stops itself 30
 * seconds after onCreate.
 */
package com.tencent.wecarflow;

import android.app.Service;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;

import androidx.annotation.Nullable;

import com.tencent.mmkv.MMKV;
import com.tencent.wecarflow.album.AlbumRecordManager;
import com.tencent.wecarflow.launcherwidget.UpdateWidgetService;
import com.tencent.wecarflow.network.NetworkErrorCode;
import com.tencent.wecarflow.playback.FlowPlayBridge;
import com.tencent.wecarflow.playback2.PlayChainWrapper;
import com.tencent.wecarflow.playback2.PlayListManager;
import com.tencent.wecarflow.playlist.PlayChainCallback;
import com.tencent.wecarflow.media.service.ServiceNotificationHelper;
import com.tencent.wecarflow.utils.ActivityUtils;
import com.tencent.wecarflow.utils.ContextHolder2;
import com.tencent.wecarflow.utils.ForegroundServiceUtils;
import com.tencent.wecarflow.utils.LogUtils;
import com.tencent.wecarflow.utils.PackageUtils2;
import com.tencent.wecarflow.utils.network.NetStatusListener;
import com.tencent.wecarflow.utils.network.NetworkMonitor;
import com.tencent.wecarflow.report.ExitReporter;

public class LastModeService extends Service {

    /**
     * Created in onCreate, so it posts to the main looper. handleIntent and onFail use it and rely
     * on onCreate having run first.
     */
    private Handler handler;
    /**
     * Set to null once the 30-second stop has fired, so onDestroy removes it only while it is
     * still pending.
     */
    private Runnable stopRunnable;

    /**
     * These flags persist across start commands. On a non-fca platform, an intent without extras
     * therefore keeps the values from the previous intent. Before any intent they are all false.
     */
    private boolean autoPlay;
    private boolean requestFocus;
    private boolean useLastState;
    private boolean autoLogin;

    /**
     * Non-null only while a retry is pending or has just been created, because the runnable clears
     * this field as its first step.
     */
    private Runnable chainRetryRunnable;

    /**
     * Counts every onFail call while below 5, whether or not it leads to a retry. It is never
     * reset, so after 5 failures later start commands get no retries or launches.
     */
    private int retryCount = 0;

    private void onNetworkStatusChanged(boolean connected) {
        LogUtils.info("LastModeService", "NetworkStatusChange: " + connected);
        //联网成功，进行续播
        if (connected) {
            startInitialPlay();
        }
    }

    /**
     * Kept in a final field so that the same listener instance is passed to addListener and to
     * removeListener in onDestroy.
     */
    private final NetStatusListener networkListener = this::onNetworkStatusChanged;

    private void stopSelfAfterTimeout() {
        stopRunnable = null;
        // The notification is removed before stopSelf.
        stopForeground(true);
        LogUtils.info("LastModeService", "stop self after 30 seconds");
        stopSelf();
    }

    private void handleIntent(Intent intent) {
        // The foreground is re-entered on every bind or start, even when the intent is null.
        ServiceNotificationHelper.startForegroundNotification(this, hashCode());
        ForegroundServiceUtils.startServiceWithAction(
            this,
            UpdateWidgetService.class,
            "com.tencent.wecarflow.service_init"
        );
        // A null intent, or one without an action, does nothing beyond entering the foreground and
        // starting the widget service.
        if (intent != null && intent.getAction() != null) {
            Bundle bundle = intent.getExtras();
            if (bundle != null) {
                // When the bundle exists but an extra is missing, autoPlay defaults to true and
                // the other flags default to false.
                autoPlay = bundle.getBoolean("auto_play", true);
                requestFocus = bundle.getBoolean("request_focus", false);
                useLastState = bundle.getBoolean("use_last_state", false);
                autoLogin = bundle.getBoolean("auto_login", false);
                LogUtils.info("LastModeService", "bundle auto: " + autoPlay + " requestFocus:"
                        + requestFocus + " useLastState:" + useLastState + " autoLogin" + autoLogin);
            } else {
                LogUtils.info("LastModeService", "bundle == null");
                if ("fca".equalsIgnoreCase(PackageUtils2.getPlatformName(ContextHolder2.getContext()))) {
                    //只有fca要做这一逻辑
                    MMKV mmkv = MMKV.mmkvWithID("player_record");
                    if (mmkv != null) {
                        // A missing play_state key, or a null MMKV instance, both leave autoPlay
                        // false.
                        autoPlay = mmkv.decodeBool("play_state", false);
                    } else {
                        autoPlay = false;
                    }
                    if (ActivityUtils.isActivityRunning()) {
                        try {
                            // The class is looked up by name; if it cannot be found, the exception
                            // is only printed and no activity is started.
                            Class<?> mainActivity = Class.forName("com.tencent.wecarflow.MainActivity");
                            Intent actIntent = new Intent(this, mainActivity);
                            ActivityUtils.startActivityOnDisplay(ContextHolder2.getContext(), actIntent);
                        } catch (ClassNotFoundException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
            LogUtils.info("LastModeService", "autoPlay: " + autoPlay + " requestFocus:" + requestFocus);
            // Chain state is cleared only when this request wants playback or the last state, and
            // this happens before startInitialPlay below.
            if (autoPlay || useLastState) {
                PlayChainWrapper.getInstance().clearChainState();
            }
            boolean hasFocus = FlowPlayBridge.getInstance().hasAudioFocus();
            LogUtils.info("LastModeService", "hastFocus:" + hasFocus);
            // Playback is started directly only when focus is requested and not already held,
            // independent of the play chain started below.
            if (requestFocus && !hasFocus) {
                LogUtils.info("LastModeService", "requestFocus");
                FlowPlayBridge.getInstance().startPlayback();
            }
            // 播放列表为空时，联网后再起播
            if (PlayListManager.getInstance().isEmpty()) {
                LogUtils.info("LastModeService", "PlayListManager isEmpty()");

                // The listener stays registered until onDestroy, so every later reconnect calls
                // startInitialPlay again, not just the first one.
                NetworkMonitor.getInstance().addListener(networkListener);
            }
            if ("none".equals(ExitReporter.getInstance().getExitInfo().type)) {
                // A background start is reported only while ExitReporter's recorded exit type is
                // "none".
                ExitReporter.getInstance().report(this, "bg");
            }

            startInitialPlay();

            if (ForegroundServiceUtils.isEnabled()) {
                // 只执行一次：延迟再次启动Widget服务
                ForegroundServiceUtils.setEnabled(false);
                handler.postDelayed(() -> {
                    LogUtils.info("LastModeService", "start core service delay");
                    ForegroundServiceUtils.startServiceWithAction(
                            ContextHolder2.getContext(),
                            UpdateWidgetService.class,
                            "com.tencent.wecarflow.service_init"
                    );
                }, 10000);
            }
        } else {
            LogUtils.info("LastModeService", "intent == null");
        }
    }

    /**
     * 初始化起播逻辑
     */
    void startInitialPlay() {
        LogUtils.info("LastModeService", "startInitialPlay");

        // 专辑记录初始化
        AlbumRecordManager.getInstance().init();

        // The chain reads its decisions through mChainCallback. The flag values used are those
        // current when the chain asks, not those at the time of this call.
        PlayChainWrapper.getInstance().dealWithCallback(mChainCallback);
    }

    private final PlayChainCallback mChainCallback = new PlayChainCallback() {
        @Override
        public boolean useLastState() {
            return useLastState;
        }

        @Override
        public boolean dealIntent() {
            // The chain gets no intent from this service and works from the flags alone.
            return false;
        }

        @Override
        public Intent getIntent() {
            return null;
        }

        @Override
        public boolean autoPlay() {
            LogUtils.info("LastModeService", "mChainCallback autoPlay:" + autoPlay);
            return autoPlay;
        }

        @Override
        public boolean autoLogin() {
            LogUtils.info("LastModeService", "mChainCallback autoLogin: " + autoLogin);
            // Logs in on its own only while the app is in the foreground (as the other play chains
            // do); the autoLogin extra is only logged.
            return ContextHolder2.enabled;
        }

        @Override
        public boolean shouldSdkPlayAfterLogin(int code, int serviceId) {
            // The SDK is never asked to play after a login.
            return false;
        }

        @Override
        public boolean doRecommend() {
            // Recommendation follows autoPlay: with autoPlay false, no recommendation is
            // requested.
            return autoPlay;
        }

        @Override
        public void onSuccess() {
            LogUtils.info("LastModeService", "onSuccess");
        }

        @Override
        public void onFail(int failedCode, String msg) {
            LogUtils.info("LastModeService", "mChainCallback onFail " + failedCode + "  " + msg);
            // Example: a 6th failure of any kind only logs. Within the first 5, code 20004 with
            // autoLogin set clears the chain and opens the main screen instead of retrying. Codes
            // other than 20004 that are not network errors are counted but otherwise ignored.
            if (retryCount < 5) {
                retryCount++;
                LogUtils.info("LastModeService", "ContinueChain time" + retryCount);
                if (failedCode == 20004
                        || NetworkErrorCode.isNetworkErrorCode(failedCode)) {
                    if (autoLogin && (failedCode == 20004)) {
                        // 弹出主界面
                        LogUtils.info("LastModeService", "start activity");
                        PlayChainWrapper.getInstance().clearChainState();
                        ActivityUtils.launchMainDefault(ContextHolder2.getContext());
                    } else {
                        // One runnable is reused and removed before reposting, so at most one
                        // retry is pending. Two quick failures therefore schedule a single run, 5
                        // seconds after the second failure.
                        if (chainRetryRunnable == null) {
                            chainRetryRunnable = () -> {
                                // The field is cleared first, so a failure during this run can
                                // create and schedule a fresh runnable.
                                chainRetryRunnable = null;
                                PlayChainWrapper.getInstance().clearChainState();
                                startInitialPlay();
                            };
                        } else {
                            handler.removeCallbacks(chainRetryRunnable);
                        }
                        //5秒后重试
                        handler.postDelayed(chainRetryRunnable, 5 * 1000);
                    }
                }
            }
        }
    };

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        // Binding runs the same start logic as a start command. Returning null means clients
        // receive no binder.
        handleIntent(intent);
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        LogUtils.info("LastModeService", "onCreate");
        ServiceNotificationHelper.startForegroundNotification(this, hashCode());
        handler = new Handler();
        stopRunnable = this::stopSelfAfterTimeout;
        // Nothing reposts or cancels this before onDestroy, so the service stops 30 seconds after
        // creation regardless of later intents.
        handler.postDelayed(stopRunnable, 30 * 1000);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Removing the listener here is what ends the reconnect-triggered calls to
        // startInitialPlay.
        NetworkMonitor.getInstance().removeListener(networkListener);
        if (stopRunnable != null) {
            handler.removeCallbacks(stopRunnable);
        }
        if (chainRetryRunnable != null) {
            handler.removeCallbacks(chainRetryRunnable);
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        LogUtils.info("LastModeService", "onStartCommand startId: " + startId);
        handleIntent(intent);
        return super.onStartCommand(intent, flags, startId);
    }
}
