/*
 * Runs the media player inside an Android service and exposes it through two binders. One is a
 * Messenger whose handler maps numeric control codes to player, volume, speed and sound-effect
 * calls; the other is an IPlaySyncStatus stub that answers whether playback is active. Clients
 * register their reply Messengers with code 3001 and then receive broadcast events. Per-request
 * results, such as playback callbacks or the duration, go back only to the requesting message's
 * replyTo. Once playback starts, a self-rescheduling STATUS message on the main looper pushes
 * progress to every registered client until stop, completion or a new play cancels it.
 */
package com.tencent.wecarflow.media.player;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;
import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.tencent.configcenter.MusicConfigManager;
import com.tencent.wecarflow.manager.AudioFocusManager;
import com.tencent.wecarflow.media.player.cache2.PlayerPreloader;
import com.tencent.wecarflow.media.player.effect.SoundEffectManager;
import com.tencent.wecarflow.media.service.ServiceNotificationHelper;
import com.tencent.wecarflow.playback.SoundEffectBridge;
import com.tencent.wecarflow.playback3.FlowMusicPlayer;
import com.tencent.wecarflow.utils.ContextHolder2;
import com.tencent.wecarflow.utils.LogUtils;
import com.tencent.wecarflow.utils.PackageUtils2;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Future;
import java.util.concurrent.FutureTask;

/**
 * Control messages, the status poll and queryPlayingAsync all run on the main looper, so player
 * calls made from them are serialised on one thread.
 */
public class PlayerService extends Service {
    private static final String TAG = "PlayerService";
    public static final String ACTION_CLOSE_SELF = "com.tencent.wecarflow.action_close_self";
    /**
     * Binder returned for every bind except the IPlaySyncStatus one. ControlHandler is built with
     * no looper argument while the service is constructed, so it uses the main thread's looper and
     * handles control messages one at a time.
     */
    private final Messenger controlMessenger = new Messenger(new ControlHandler());
    /**
     * Reply Messengers of registered clients. Copy-on-write iteration works on a snapshot, so
     * removals after a broadcast do not disturb a loop that is still running.
     */
    private final List<Messenger> connectedClients = new CopyOnWriteArrayList<>();
    /**
     * Clients whose send failed during the current broadcast; removeDeadClients empties this at
     * the end of notifyClients.
     */
    private final List<Messenger> deadClients = new ArrayList<>();
    /**
     * Answers isPlaying from a binder thread by running the player check on the main looper and
     * waiting for its result.
     */
    private final IPlaySyncStatus.Stub playSyncStub = new IPlaySyncStatus.Stub() {

        @Override
        public boolean isPlaying() {
            try {
                return queryPlayingAsync().get();
            } catch (Exception e) {
                LogUtils.error(TAG, "get exception in get playing status.", e);
            }
            // Fallback used when the wait is interrupted or the task throws: the state seen by the
            // last STATUS tick or pause.
            return PlayerService.this.lastPlayingState;
        }
    };

    private final BroadcastReceiver closeSelfReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Shutdown is deferred by 500 ms through the main-thread handler instead of running
            // inside onReceive.
            statusHandler.sendEmptyMessageDelayed(CLOSE_SELF, 500);
        }
    };

    private static final int CLOSE_SELF = 1;
    private static final int STATUS = 2;
    /**
     * Playing state seen by the previous STATUS tick. Pause also clears it, and the sync stub
     * reads it as its fallback.
     */
    private boolean lastPlayingState = false;
    /**
     * Runs on the main looper. CLOSE_SELF stops the service and kills the process; STATUS is a
     * poll that reschedules itself.
     */
    private final Handler statusHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case CLOSE_SELF:
                    stopSelf();
                    // Killing the process also ends every other component running in it, not just
                    // this service.
                    android.os.Process.killProcess(android.os.Process.myPid());
                    break;
                case STATUS:
                    boolean isPlaying = FlowMusicPlayer.getInstance().isPlaying();
                    // Updates go out while playing and once more on the tick that sees playback
                    // end. For example, previous true and now false sends one event with
                    // media_playing false; the next tick sees false twice and sends nothing.
                    if (lastPlayingState || isPlaying) {
                        Bundle bundle = new Bundle();
                        bundle.putLong("media_progress_current",
                                FlowMusicPlayer.getInstance().getCurrentPosition());
                        bundle.putBoolean("media_playing", isPlaying);
                        bundle.putFloat("key_speed_radio",
                                FlowMusicPlayer.getInstance().getPlaySpeedRatio());
                        notifyClients(2006, bundle);
                    }
                    lastPlayingState = isPlaying;
                    // Every tick schedules the next one whatever the state, so the poll continues
                    // until removeMessages(STATUS) runs on stop, completion or onPlay. The
                    // interval is read from remote config on each tick.
                    statusHandler.sendEmptyMessageDelayed(STATUS,
                            MusicConfigManager.getInstance().getMusicStatusConfigBean().getPlayStatueSyncTime());
                    break;
            }
        }
    };

    /**
     * The intent action selects the binder: the IPlaySyncStatus class name returns the AIDL stub,
     * and any other action, including none, gets the control Messenger.
     */
    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        LogUtils.debug(TAG, "onBind:" + intent);
        if (IPlaySyncStatus.class.getName().equals(intent.getAction())) {
            return this.playSyncStub;
        } else {
            return controlMessenger.getBinder();
        }
    }

    /**
     * Sends one message per registered client, all carrying the same Bundle; clients whose send
     * throws are dropped after the loop.
     */
    private void notifyClients(int event, Bundle bundle) {
        for (Messenger client : connectedClients) {
            Message msg = Message.obtain();
            msg.what = event;
            // A null bundle leaves the message without data, as used for the plain state events
            // 2004 and 2005.
            if (bundle != null) {
                msg.setData(bundle);
            }
            sendToClient(client, msg);
        }
        removeDeadClients();
    }

    /**
     * Replies to a single sender with one int stored under key. A null replyTo or a failed send is
     * logged and dropped, never thrown back to the player callback.
     */
    private void sendIntResult(Messenger replyTo, int messageType, String key,
            int intValue) {
        if (replyTo == null) {
            LogUtils.debug(TAG, "setMessengerData message is null");
            return;
        }
        Message message = Message.obtain();
        message.what = messageType;
        Bundle bundle = new Bundle();
        bundle.putInt(key, intValue);
        message.setData(bundle);
        LogUtils.debug(TAG, "setMessengerData feedBack " + messageType + ", msg.replyTo:" + replyTo);
        try {
            replyTo.send(message);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    private class ControlHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // 3001 and 3002 register and unregister the sender's replyTo for broadcasts.
                case 3001:
                    LogUtils.info(TAG, "CONNECTION_ADD");
                    addClient(msg.replyTo);
                    break;
                case 3002:
                    LogUtils.info(TAG, "CONNECTION_REMOVE");
                    removeClient(msg.replyTo);
                    break;
                case 1021:
                    handleSeek(msg);
                    break;
                case 1003:
                    LogUtils.info(TAG, "CONTROL_PLAY");
                    PlayerService.this.handlePlay(msg);
                    break;
                // Pauses only when playing, but broadcasts 2004 in every case so all clients line
                // up with the paused state.
                case 1004:
                    boolean isPlaying = FlowMusicPlayer.getInstance().isPlaying();
                    LogUtils.info(TAG, "CONTROL_PAUSE isPlaying:" + isPlaying);
                    if (isPlaying) {
                        FlowMusicPlayer.getInstance().pause();
                        // Clearing the flag makes the next STATUS tick see false twice, so it
                        // sends no further progress event.
                        lastPlayingState = false;
                    }
                    notifyClients(2004, null);
                    break;
                // Stop also cancels the status poll, which restarts only through onPlay of a later
                // play request.
                case 1005:
                    LogUtils.info(TAG, "CONTROL_STOP");
                    FlowMusicPlayer.getInstance().stop();
                    statusHandler.removeMessages(STATUS);
                    notifyClients(2005, null);
                    break;
                case 3009:
                    Bundle volumeBundle = msg.getData();
                    if (null != volumeBundle) {
                        // A bundle that lacks the key gives 0.0f from getFloat.
                        FlowMusicPlayer.getInstance().setVolume(
                                volumeBundle.getFloat("key_set_volume"));
                    }
                    break;
                case 3010:
                    LogUtils.verbose(TAG, " RESUME_VOLUME!");
                    FlowMusicPlayer.getInstance().resumeVolume();
                    break;
                case 3011:
                    LogUtils.verbose(TAG, " DECREASE_VOLUME!");
                    FlowMusicPlayer.getInstance().decreaseVolume();
                    break;
                case 3012:
                    Bundle ratioBundle = msg.getData();
                    // -1 marks a message without data, and no speed change is made.
                    float speedRatio = (null == ratioBundle) ? -1
                            : ratioBundle.getFloat("key_speed_radio");
                    LogUtils.verbose(TAG, " PLAY_SPEED_RATIO speed:" + speedRatio);
                    if (-1 != speedRatio) {
                        FlowMusicPlayer.getInstance().setPlaySpeedRatio(speedRatio);
                    }
                    break;
                case 3013:
                    LogUtils.info(TAG, " DISABLE_SOUND_EFFECT !");
                    SoundEffectManager.getInstance().clearEffect();
                    break;
                case 3014:
                    // Effect selection and parameter edits run only in the player process; in any
                    // other process the request is only logged.
                    if (isPlayerProcess()) {
                        Bundle useEffBundle = msg.getData();
                        // -1 marks a message without data, in which case no effect is applied.
                        int effId = (null == useEffBundle) ? -1
                                : useEffBundle.getInt("sound_id");
                        LogUtils.verbose(TAG, " USE_SOUND_EFFECT effId:" + effId);
                        if (-1 != effId) {
                            SoundEffectManager.getInstance().useEffect(effId);
                        }
                    } else {
                        LogUtils.info(TAG, "USE_SOUND_EFFECT not in playerProcess!");
                    }
                    break;
                case 3015:
                    if (isPlayerProcess()) {
                        Bundle setEditBundle = msg.getData();
                        int effId = (null == setEditBundle) ? -1
                                : setEditBundle.getInt("sound_id");
                        LogUtils.verbose(TAG, " SET_EDIT_FLOAT_SOUND_EFFECT effId:" + effId);
                        if (-1 != effId) {
                            String paramName = setEditBundle.getString("sound_param_name");
                            float paramValue = setEditBundle.getFloat("sound_param_value");
                            LogUtils.verbose(TAG, " SET_EDIT_FLOAT_SOUND_EFFECT paramName:"
                                    + paramName + ",value:" + paramValue);
                            SoundEffectManager.getInstance().setEditableEffectFloatParam(effId, paramName, paramValue);
                        }
                    } else {
                        LogUtils.info(TAG, "SET_EDIT_FLOAT_SOUND_EFFECT not in playerProcess!");
                    }
                    break;
                // Same as 3015, but takes parallel arrays of names and values and applies them in
                // one call.
                case 3016:
                    if (isPlayerProcess()) {
                        Bundle setEditsBundle = msg.getData();
                        int effId = (null == setEditsBundle) ? -1
                                : setEditsBundle.getInt("sound_id");
                        LogUtils.verbose(TAG, " SET_EDIT_FLOAT_SOUND_EFFECTS effId:" + effId);
                        if (-1 != effId) {
                            String[] paramNames = setEditsBundle.getStringArray("sound_param_names");
                            float[] paramValue = setEditsBundle.getFloatArray("sound_param_values");
                            LogUtils.verbose(TAG, " SET_EDIT_FLOAT_SOUND_EFFECTS paramNames:"
                                    + Arrays.toString(paramNames) + ",values:" + Arrays.toString(paramValue));
                            SoundEffectManager.getInstance().setEditableEffectFloatParams(effId, paramNames, paramValue);
                        }
                    } else {
                        LogUtils.info(TAG, "SET_EDIT_FLOAT_SOUND_EFFECTS not in playerProcess!");
                    }
                    break;
                case 3017:
                    LogUtils.verbose(TAG, " RELOAD_AUDIO_ATTR !");
                    // The display id defaults to 0 when absent and is applied only in the player
                    // process, while audio attributes are reloaded in every process.
                    if(isPlayerProcess()){
                        int targetDisplay = msg.getData().getInt("display_id", 0);
                        ContextHolder2.getInstance().setDisplayId(targetDisplay);
                    }
                    FlowMusicPlayer.getInstance().setAudioAttributes();
                    break;
                // String-valued counterpart of 3015.
                case 3018:
                    if (isPlayerProcess()) {
                        Bundle setEditBundle = msg.getData();
                        int effId = (null == setEditBundle) ? -1
                                : setEditBundle.getInt("sound_id");
                        LogUtils.verbose(TAG, " SET_EDIT_STRING_SOUND_EFFECT effId:" + effId);
                        if (-1 != effId) {
                            String paramName = setEditBundle.getString("sound_param_name");
                            String paramValue = setEditBundle.getString("sound_param_value");
                            LogUtils.verbose(TAG, " SET_EDIT_STRING_SOUND_EFFECT paramName:"
                                    + paramName + ",value:" + paramValue);
                            SoundEffectManager.getInstance().setEditableEffectStringParam(effId, paramName, paramValue);
                        }
                    } else {
                        LogUtils.info(TAG, "SET_EDIT_STRING_SOUND_EFFECT not in playerProcess!");
                    }
                    break;
                // String-valued counterpart of 3016.
                case 3019:
                    if (isPlayerProcess()) {
                        Bundle setEditsBundle = msg.getData();
                        int effId = (null == setEditsBundle) ? -1
                                : setEditsBundle.getInt("sound_id");
                        LogUtils.verbose(TAG, " SET_EDIT_STRING_SOUND_EFFECTS effId:" + effId);
                        if (-1 != effId) {
                            String[] paramNames = setEditsBundle.getStringArray("sound_param_names");
                            String[] paramValues = setEditsBundle.getStringArray("sound_param_values");
                            LogUtils.verbose(TAG, "SET_EDIT_STRING_SOUND_EFFECTS paramNames: "
                                    + Arrays.toString(paramNames) + ", values: " + Arrays.toString(paramValues));
                            SoundEffectManager.getInstance().setEditableEffectStringParams(effId, paramNames, paramValues);
                        }
                    } else {
                        LogUtils.info(TAG, "SET_EDIT_SOUND_EFFECTS not in playerProcess!");
                    }
                    break;
                case 3008:
                    // 返回歌曲总时长
                    Message durationFeedInfo = Message.obtain();
                    // The duration reply goes only to the sender as 2068, not to the registered
                    // clients.
                    durationFeedInfo.what = 2068;
                    Bundle bundleDuration = new Bundle();
                    long duration = FlowMusicPlayer.getInstance().getDuration();
                    bundleDuration.putLong("media_duration", duration);
                    durationFeedInfo.setData(bundleDuration);
                    LogUtils.debug(TAG, "setMessengerData MEDIA_DURATION_INFO dra " + duration);
                    try {
                        Messenger replyTo = msg.replyTo;
                        if (replyTo == null) {
                            LogUtils.debug(TAG, " message is null");
                        } else {
                            replyTo.send(durationFeedInfo);
                        }
                    } catch (RemoteException e) {
                        e.printStackTrace();
                    }
                    break;
                // Precache request: a size and a list of URLs handed to PlayerPreloader.
                case 1102:
                    handlePrecache(msg);
                    break;
                // Stops precaching, initialising the preloader first.
                case 1101:
                    PlayerPreloader.init();
                    PlayerPreloader.stopPreCache();
                    break;
            }
        }
    }

    /**
     * Promotes the service to foreground with notification id 1001 before any player setup, then
     * initialises the player and registers the close receiver.
     */
    @Override
    public void onCreate() {
        super.onCreate();
        ServiceNotificationHelper.startForegroundNotification(this, 1001);
        LogUtils.debug(TAG, "----------- onCreate -----------");
        initPlayer();
        registerCloseReceiver();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Drops pending STATUS and CLOSE_SELF messages, so no poll or delayed kill runs after
        // destruction.
        statusHandler.removeCallbacksAndMessages(null);
        registerCloseReceiver();
        unregisterReceiver(closeSelfReceiver);
    }

    /**
     * Each start re-posts the foreground notification; START_STICKY asks the system to recreate
     * the service after it is killed.
     */
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        LogUtils.debug(TAG, "onStartCommand intent:" + intent);
        ServiceNotificationHelper.startForegroundNotification(this, 1001);
        return START_STICKY;
    }

    /**
     * A null replyTo is logged and a failed send is printed; neither is thrown, so player
     * callbacks keep running.
     */
    private void sendReply(Messenger replyTo, Message message){
        try {
            if (replyTo == null) {
                LogUtils.debug(TAG, " message is null");
            } else {
                replyTo.send(message);
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    /**
     * Null and already registered clients are ignored. Messenger equality compares the underlying
     * binder, so a client that sends 3001 again stays listed once.
     */
    private void addClient(Messenger client) {
        if (client == null) {
            return;
        }

        if (connectedClients.contains(client)) {
            return;
        }
        connectedClients.add(client);
    }

    private void removeClient(Messenger client) {
        if (client == null) {
            return;
        }

        connectedClients.remove(client);
    }

    /**
     * Runs after each broadcast, so a client whose send failed once gets no further events until
     * it registers again.
     */
    private void removeDeadClients() {
        connectedClients.removeAll(deadClients);
        deadClients.clear();
    }

    /**
     * Seeks to the offset in ms (0 when the key is absent), then plays only if key_auto_play is
     * true; a message without data is ignored.
     */
    private void handleSeek(Message msg) {
        if (msg.getData() != null) {
            long msec = msg.getData().getLong("offset");
            // seek完之后，需要时自动播放。
            boolean isAutoPlay = msg.getData().getBoolean("key_auto_play", false);
            LogUtils.debug(TAG, "seekTo pos: " + msec);
            FlowMusicPlayer.getInstance().seekTo(msec);

            if (isAutoPlay) {
                FlowMusicPlayer.getInstance().play();
            }
        }
    }

    /**
     * Has two modes: an empty play_url resumes the current item, and a non-empty one starts new
     * playback with callbacks bound to the sender's replyTo.
     */
    private void handlePlay(Message msg) {
        if (msg.getData() != null) {
            long milliSeconds = msg.getData().getLong("offset");
            // Any negative offset becomes -1; for example, -250 becomes -1 while 0 and 3000 pass
            // through unchanged.
            if (milliSeconds < 0) {
                milliSeconds = -1;
            }
            // A missing play_url gives the empty default, which selects the resume path below.
            String playUrl = msg.getData().getString("play_url", "");
            if(isPlayerProcess()) {
                int targetDisplay = msg.getData().getInt("display_id", 0);
                ContextHolder2.getInstance().setDisplayId(targetDisplay);
            }
            final Messenger replyTo = msg.replyTo;
            LogUtils.debug(TAG, "play pos: " + milliSeconds + ",url:" + playUrl + "  ,msg.replyTo:" + replyTo);
            if (TextUtils.isEmpty(playUrl)) { //如果待播放的url是空的，那么仅仅执行播放，不用call back
                FlowMusicPlayer.getInstance().play();
                boolean isPlaying = FlowMusicPlayer.getInstance().isPlaying();
                LogUtils.debug(TAG, "just play isPlaying:" + isPlaying);
                // Clients hear 2003 only if the player reports playing right after play(), so a
                // resume that does not start playback broadcasts nothing.
                if (isPlaying) {
                    notifyClients(2003, null);
                }
            } else {
                String mediaType = msg.getData().getString("media_type","");
                // Effects are active only when media_type equals music; any other value, including
                // the empty default, disables them.
                SoundEffectManager.getInstance().setEffectActive(TextUtils.equals(mediaType, "music"));
                LogUtils.debug(TAG, "play mediaType: " + mediaType);
                // Each callback answers only the requester's replyTo, unlike the broadcast events
                // sent by notifyClients.
                PlayerCallback2 callback2 = new PlayerCallback2() {
                    @Override
                    public void onAudioSessionId(int state) {
                        sendIntResult(replyTo,
                                2039, "audio_session_id_result",
                                state);
                    }

                    @Override
                    public void onBufferingEnd() {
                        Message message = Message.obtain();
                        message.what = 2019;
                        Bundle bundle = new Bundle();
                        bundle.putLong("media_progress_current",
                                FlowMusicPlayer.getInstance().getCurrentPosition());
                        message.setData(bundle);
                        sendReply(replyTo, message);
                    }

                    @Override
                    public void onBufferingEvent(int percent) {
                        sendIntResult(replyTo,
                                2040, "buffering_type",
                                percent);
                    }

                    @Override
                    public void onBufferingStart() {
                        sendIntResult(replyTo,
                                2018, "play_result",
                                0);
                    }

                    @Override
                    public void onCompletion() {
                        // Completion ends the status poll before reporting 2067 to the requester.
                        statusHandler.removeMessages(STATUS);
                        sendIntResult(replyTo,
                                2067, "play_result",
                                0);
                    }

                    @Override
                    public void onPrepared() {
                    }

                    @Override
                    public void onError(int code, String message) {
                        Message errorReply = Message.obtain();
                        errorReply.what = 2049;
                        Bundle bundle = new Bundle();
                        bundle.putInt("play_error_code", code);
                        bundle.putString("play_error_msg", message);
                        errorReply.setData(bundle);
                        try {
                            if (replyTo == null) {
                                LogUtils.debug(TAG, " message is null");
                            } else {
                                replyTo.send(errorReply);
                            }
                        } catch (RemoteException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onPlay() {
                        // Removing first keeps exactly one poll chain. Each handled STATUS
                        // schedules the next, so posting another without removing the pending one
                        // would double the update rate.
                        statusHandler.removeMessages(STATUS);
                        statusHandler.sendEmptyMessageDelayed(STATUS,0);

                        Message message = Message.obtain();
                        message.what = 2003;
                        Bundle bundle = new Bundle();
                        bundle.putLong("media_duration", FlowMusicPlayer.getInstance().getDuration());
                        message.setData(bundle);
                        sendReply(replyTo, message);
                    }

                    @Override
                    public void onSeekComplete() {

                    }
                };
                // The offset here is either -1 or a non-negative ms value, and the media type is
                // passed on to the player unchanged.
                FlowMusicPlayer.getInstance().playWithSeek(playUrl, callback2, milliSeconds, mediaType);
            }
        }
    }

    private void handlePrecache(Message msg) {
        long precacheSize = msg.getData().getLong("precache_size");
        ArrayList<String> precacheUrlList = msg.getData().getStringArrayList("precache_urls");
        PlayerPreloader.preloadList(precacheUrlList, precacheSize);
    }

    /**
     * A failed send only marks the client dead, so connectedClients stays unchanged while
     * notifyClients is still looping.
     */
    private void sendToClient(Messenger client, Message message) {
        try {
            client.send(message);
        } catch (RemoteException e) {
            LogUtils.debug(TAG, "sendMsg error");
            deadClients.add(client);
        }
    }

    private void initPlayer() {
        LogUtils.debug(TAG, "init PlayerService");
        // The PAL SDK is initialised and sound effects are set up only when running in the player
        // process.
        if(isPlayerProcess()) {
            AudioFocusManager.getInstance().initPalSdk();
            initSoundEffect();
        }
    }

    private void initSoundEffect() {
        // Sound effect resources load only when remote config opens the sound effect entrance.
        if (MusicConfigManager.getInstance().getMusicStatusConfigBean().isSoundEffectEntranceOpened()) {
            SoundEffectBridge.getInstance().initResource(new SoundEffectBridge.ResourceHandleCallback() {
                @Override
                public void onResourceHandleFailed(int code) {
                    LogUtils.debug(TAG, "init onResourceHandleFailed what: "
                            + ", code: " + code);
                }

                @Override
                public void onResourceHandleSuccess() {
                    // Once resources load, the enabled effect is applied; otherwise recommended
                    // effects are requested.
                    if (SoundEffectBridge.getInstance().isSoundEffectEnabled()) {
                        SoundEffectBridge.getInstance().useSoundEffect();
                    } else {
                        SoundEffectBridge.getInstance().getRecommendEffects();
                    }
                    LogUtils.debug(TAG, "init onResourceHandleSuccess isSoundEffectEnable : "
                            + SoundEffectBridge.getInstance().isSoundEffectEnabled());
                }
            }, "PlayerService");
        } else {
            LogUtils.debug(TAG, "no need initSoundEff!");
        }
    }

    /**
     * The player process is recognised by its process name containing playerService. In other
     * processes the service still runs, but PAL, effect and display handling are skipped.
     */
    private boolean isPlayerProcess() {
        return PackageUtils2.getCurrentProcessName(getApplicationContext()).contains("playerService");
    }

    /**
     * Wraps the check in a FutureTask posted to the main looper so the player is queried on that
     * thread; get() on the returned future waits until the main thread has run it.
     */
    private Future<Boolean> queryPlayingAsync() {
        Future<Boolean> future = new FutureTask<>(() -> FlowMusicPlayer.getInstance().isPlaying());
        new Handler(Looper.getMainLooper()).post((Runnable) future);
        return future;
    }

    private void registerCloseReceiver() {
        IntentFilter filter = new IntentFilter();
        filter.addAction(ACTION_CLOSE_SELF);
        // From API level TIRAMISU onward the receiver is registered as not exported, so other apps
        // cannot send it the close action; older levels use the plain overload.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(closeSelfReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(closeSelfReceiver, filter);
        }
    }
}
