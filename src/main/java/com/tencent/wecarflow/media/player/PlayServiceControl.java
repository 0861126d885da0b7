/*
 * Drives a player service that runs behind two bindings to the same component, from a single
 * shared instance. The Messenger binding carries commands: each is a Message with an integer code
 * and Bundle data, and sendMessage returns a status code for it. The service reports back to
 * incomingHandler, which updates the cached playing flag, position and speed that the getters
 * return. The second binding supplies IPlaySyncStatus, which isPlaying asks first. When a binding
 * dies or disconnects, listeners are told and a reconnect is posted after a configured delay. A
 * failed bind is retried up to 10 times, 10 seconds apart, and pendingRestore resumes playback
 * after reconnecting if the service was lost while playing.
 */
package com.tencent.wecarflow.media.player;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;
import android.text.TextUtils;

import com.tencent.configcenter.MusicConfigManager;
import com.tencent.wecarflow.media.player.handler.PlayServiceCallback;
import com.tencent.wecarflow.player.control.FlowPlayController;
import com.tencent.wecarflow.utils.LogUtils;
import com.tencent.wecarflow.utils.ContextHolder2;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

public class PlayServiceControl {

    /**
     * Holder idiom: INSTANCE is built the first time getInstance runs, and JVM class
     * initialisation makes sure this happens exactly once.
     */
    private static class InstanceHolder {
        private static final PlayServiceControl INSTANCE = new PlayServiceControl();
    }

    /**
     * Values handed to configure; a field left null or empty keeps the matching default of the
     * outer class.
     */
    public static class ServiceConfig {
        private String packageName;
        private String serviceClassName;
        private String serviceAction;

        public void setPackageName(String packageName) {
            this.packageName = packageName;
        }
    }

    /**
     * Defaults used by createIntent; configure can replace them, and only binds made after that
     * call see the new values.
     */
    private String packageName = "com.tencent.wecarflow";
    private String serviceClassName = "com.tencent.wecarflow.media.player.PlayerService";
    private String serviceAction = "com.tencent.wecarflow.media.player.service_init";
    /**
     * Counts the retries that retryBind has scheduled; connect, disconnect and binding death reset
     * it to 0.
     */
    private int retryCount = 0;
    /**
     * Runs binding work and retries on the main thread, whatever thread asked for them.
     */
    private final Handler mainHandler;
    /**
     * serviceMessenger addresses the service; clientMessenger wraps incomingHandler and is given
     * to the service as its reply address.
     */
    private Messenger serviceMessenger, clientMessenger;
    /**
     * "Bound" becomes true in onServiceConnected; "binding" holds what bindService returned while
     * the connection is still pending.
     */
    private boolean messageBound, messageBinding;
    private boolean aidlBound, aidlBinding;
    /**
     * Guarded by synchronizing on the list itself, since LinkedList has no locking of its own.
     */
    private final List<PlayerCallback> bindListeners = new LinkedList<>();
    private long duration = 0;
    private boolean playing = false;
    private long position = 0;
    private float playSpeedRatio = 1;
    /**
     * Cache with three states: -1 not yet read, 0 false, 1 true.
     */
    private int playerInProcess = -1;
    /**
     * The callback from the last play(url...) call; it gets error 15011 when the command channel
     * is lost.
     */
    private PlayerCallback2 callback;
    /**
     * Set when the command channel is lost while callback is set; onServiceConnected consumes it.
     */
    private boolean pendingRestore = false;

    private PlayServiceControl() {
        mainHandler = new Handler(Looper.getMainLooper());
    }

    public static PlayServiceControl getInstance() {
        return InstanceHolder.INSTANCE;
    }

    /**
     * Any later bind picks up these values, because createIntent reads the fields each time it is
     * called.
     */
    public void configure(ServiceConfig config) {
        if (!TextUtils.isEmpty(config.packageName)) {
            packageName = config.packageName;
        }
        if (!TextUtils.isEmpty(config.serviceClassName)) {
            serviceClassName = config.serviceClassName;
        }
        if (!TextUtils.isEmpty(config.serviceAction)) {
            serviceAction = config.serviceAction;
        }
    }

    /**
     * Both bindings use this explicit component and differ only in the action: serviceAction for
     * commands, the IPlaySyncStatus class name for status.
     */
    private Intent createIntent(String serviceName) {
        ComponentName componentName = new ComponentName(packageName, serviceClassName);
        Intent it = new Intent();
        it.setComponent(componentName);
        it.setPackage(componentName.getPackageName());
        it.setAction(serviceName);
        it.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        it.setComponent(componentName);
        return it;
    }

    /**
     * Binds only the halves not yet bound; bindService returns false when the system cannot bind,
     * and that value goes into the binding flags.
     */
    private void bindServices(Context context) {
        try {
            if (!messageBound) {
                LogUtils.debug("PlayServiceControl", "bind msg direct");
                messageBinding = context.bindService(createIntent(serviceAction), msgConnection,
                        Context.BIND_AUTO_CREATE);
            }
            if (!aidlBound) {
                LogUtils.debug("PlayServiceControl", "bind aidl direct");
                aidlBinding = context.bindService(createIntent(IPlaySyncStatus.class.getName()), aidlConnection,
                        Context.BIND_AUTO_CREATE);
            }
            // A half bound from an earlier attempt counts as bound, so rebinding only the lost
            // half is no failure.
            if (!((messageBound || messageBinding) && (aidlBound || aidlBinding))) {
                // bind failed
                notifyBindError(2);
                // A false return gets a delayed retry, while the exception path below only reports
                // code 3 and schedules nothing.
                retryBind();
            }
        } catch (Exception e) {
            e.printStackTrace();
            // bind threw an exception
            notifyBindError(3);
        }
    }

    /**
     * Example: after the tenth failed attempt retryCount is 10, so later failures only log until a
     * connect or disconnect resets it.
     */
    private void retryBind() {
        LogUtils.debug("PlayServiceControl", "bindRetry start");
        if (retryCount < 10) {
            retryCount++;
            mainHandler.postDelayed(this::retryBindService, 10000);
        } else {
            LogUtils.debug("PlayServiceControl", "cancel by max retry times");
        }
    }

    /**
     * Goes through bindPlayService, so the null-context and already-bound checks run again at
     * retry time.
     */
    private void retryBindService() {
        LogUtils.debug("PlayServiceControl", "bindRetry start");
        bindPlayService();
    }

    /**
     * The notify helpers call listeners while holding the list lock and iterating it, so a
     * listener must not add listeners from inside these callbacks.
     */
    private void notifyBindDied() {
        LogUtils.info("PlayServiceControl", "notifyBindDied: ");
        synchronized (bindListeners) {
            for (PlayerCallback listener : bindListeners) {
                listener.onServiceRetry();
            }
        }
    }

    private void notifyBindError(int errCode) {
        LogUtils.info("PlayServiceControl", "notifyBindError:" + errCode);
        synchronized (bindListeners) {
            for (PlayerCallback listener : bindListeners) {
                listener.onError(errCode);
            }
        }
    }

    private void notifyServiceConnected() {
        LogUtils.info("PlayServiceControl", "notifyServiceConnected");
        synchronized (bindListeners) {
            for (PlayerCallback listener : bindListeners) {
                listener.onServiceConnected();
            }
        }
    }

    private void notifyServiceDisconnected() {
        LogUtils.info("PlayServiceControl", "notifyServiceDisconnected");
        synchronized (bindListeners) {
            for (PlayerCallback listener : bindListeners) {
                listener.onServiceDisconnected();
            }
        }
    }

    /**
     * Gets the service's replies through clientMessenger, plus the reconnect message 999 that this
     * class posts to itself; because it runs on the main looper, the cached fields are written on
     * the main thread.
     */
    private final Handler incomingHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            Bundle bundle = msg.getData();
            switch (msg.what) {
                case 2006: { // status report from the player service
                    if (bundle != null) {
                        // A key missing from the bundle reads as the Bundle default (0, false or
                        // 0.0f).
                        position = bundle.getLong("media_progress_current");
                        playing = bundle.getBoolean("media_playing");
                        playSpeedRatio = bundle.getFloat("key_speed_radio");
                    }
                    break;
                }
                case 2005: { // playback completed
                    playing = false;
                    // On completion the position goes back to the start.
                    position = 0;
                    break;
                }
                case 2004: { // playback stopped
                    playing = false;
                    break;
                }
                case 2003: { // playback started
                    playing = true;
                    FlowPlayController.getInstance().setPlayStarted(true);
                    break;
                }
                case 999: { // reconnect to the player service
                    // Posted with a delay by the connection callbacks once a binding is lost.
                    bindPlayService();
                    break;
                }
                default: {
                    break;
                }
            }
        }
    };

    /**
     * Status binding; it only supplies playSyncStatus for isPlaying.
     */
    private final ServiceConnection aidlConnection = new ServiceConnection() {
        @Override
        public void onBindingDied(ComponentName name) {
            LogUtils.info("PlayServiceControl", "onBindingDied name: " + name);
            aidlBinding = false;
            aidlBound = false;
            retryCount = 0;
            Context context = ContextHolder2.getContext();
            // A dead binding is not reconnected by the system, so it is unbound here and bound
            // again later through message 999.
            if (context != null) {
                context.unbindService(this);
            }
            incomingHandler.sendEmptyMessageDelayed(999,
                    MusicConfigManager.getInstance().getMusicStatusConfigBean().getPlayServiceReConnectTime());
        }

        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            playSyncStatus = IPlaySyncStatus.Stub.asInterface(service);
            // On the first connection the service is also started, as a foreground service from
            // Android O on, so it keeps running apart from this binding.
            if (!aidlBound) {
                Intent intent = createIntent(IPlaySyncStatus.class.getName());
                Context context = ContextHolder2.getContext();
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    LogUtils.debug("PlayServiceControl", "startForegroundService");
                    context.startForegroundService(intent);
                } else {
                    LogUtils.debug("PlayServiceControl", "startService");
                    context.startService(intent);
                }
            }
            aidlBinding = false;
            aidlBound = true;
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            // With playSyncStatus null, isPlaying falls back to the cached playing flag.
            playSyncStatus = null;
            aidlBinding = false;
            aidlBound = true;
        }
    };

    /**
     * Command binding: its state decides whether sendMessage can deliver anything.
     */
    private final ServiceConnection msgConnection = new ServiceConnection() {
        @Override
        public void onBindingDied(ComponentName name) {
            LogUtils.info("PlayServiceControl", "onBindingDied name: " + name);
            messageBinding = false;
            messageBound = false;
            retryCount = 0;
            Context context = ContextHolder2.getContext();
            if (context != null) {
                context.unbindService(this);
            }
            // Listeners get onServiceRetry here, whereas a plain disconnect calls
            // onServiceDisconnected.
            notifyBindDied();
            if (callback != null) {
                // player service disconnected
                callback.onError(15011, "player service disconnected!");
                // A restore is only armed if a play(url...) call has stored a callback.
                pendingRestore = true;
            }
            incomingHandler.sendEmptyMessageDelayed(999,
                    MusicConfigManager.getInstance().getMusicStatusConfigBean().getPlayServiceReConnectTime());
        }

        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            LogUtils.info("PlayServiceControl", "onServiceConnected");
            // Same start logic as the status binding, so the command service also keeps running
            // after an unbind.
            if (!messageBound) {
                final Intent intent = createIntent(serviceAction);
                Context context = ContextHolder2.getContext();
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    LogUtils.debug("PlayServiceControl", "startForegroundService");
                    context.startForegroundService(intent);
                } else {
                    LogUtils.debug("PlayServiceControl", "startService");
                    context.startService(intent);
                }
            }
            retryCount = 0;
            messageBinding = false;
            messageBound = true;
            // These must be assigned and messageBound set before addMessenger, because sendMessage
            // checks messageBound and sends through serviceMessenger.
            serviceMessenger = new Messenger(service);
            clientMessenger = new Messenger(incomingHandler);
            addMessenger();
            // Example: the service dies while playing is true and callback is set, which arms
            // pendingRestore; on reconnect both hold, so playback resumes. If playing was false,
            // the flag stays set for a later reconnect.
            if (pendingRestore && playing) {
                pendingRestore = false;
                playing = false;
                FlowPlayController.getInstance().resumePlay();
            }
            notifyServiceConnected();
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            LogUtils.info("PlayServiceControl", "onServiceDisconnected");
            messageBinding = false;
            messageBound = false;
            serviceMessenger = null;
            clientMessenger = null;
            retryCount = 0;
            notifyServiceDisconnected();
            if (callback != null) {
                // player service disconnected
                callback.onError(15011, "player service disconnected!");
                pendingRestore = true;
            }
            incomingHandler.sendEmptyMessageDelayed(999,
                    MusicConfigManager.getInstance().getMusicStatusConfigBean().getPlayServiceReConnectTime());
        }
    };

    /**
     * @return 2000 on success, 2001 if the service is not bound, 2002 if sending failed
     */
    private int sendMessage(Message message) {
        // Commands sent while unbound are dropped, not queued; some callers return the code and
        // others ignore it.
        LogUtils.info("PlayServiceControl", "sendMessage type: " + message.what + ", bServiceConnected: " +
                messageBound);
        if (messageBound) {
            try {
                serviceMessenger.send(message);
                LogUtils.info("PlayServiceControl", "sendMessage success: ");
                return 2000;
            } catch (RemoteException e) {
                LogUtils.info("PlayServiceControl", "sendMessage failed: " + e.getMessage());
                e.printStackTrace();
                return 2002;
            }
        }
        return 2001;
    }

    /**
     * Registers clientMessenger with the service under code 3001, so status reports reach
     * incomingHandler.
     */
    private void addMessenger() {
        LogUtils.info("PlayServiceControl", "addMessenger");
        Message message = new Message();
        message.what = 3001;
        message.replyTo = clientMessenger;
        sendMessage(message);
    }

    /**
     * Public entry for binding, also reached from retries and message 999; when both halves are
     * already bound it does nothing.
     */
    public void bindPlayService() {
        Context context = ContextHolder2.getContext();
        if (context == null) {
            LogUtils.info("PlayServiceControl", "bindPlayService context is null! ");
            return;
        }
        LogUtils.info("PlayServiceControl", "bindPlayService ");
        if (messageBound && aidlBound) {
            LogUtils.debug("PlayServiceControl", "Is already bind");
            return;
        }
        mainHandler.post(() -> bindServices(context));
    }

    /**
     * Result ignored: if unbound, nothing happens.
     */
    public void decreaseVolume() {
        LogUtils.info("PlayServiceControl", "DECREASE_VOLUME");
        Message requestMsg = Message.obtain();
        requestMsg.what = 3011;
        sendMessage(requestMsg);
    }

    public int disableSoundEffect() {
        LogUtils.info("PlayServiceControl", "disableSoundEffect!");
        Message msg = Message.obtain();
        msg.what = 3013;
        return sendMessage(msg);
    }

    /**
     * The cached flag is cleared even when the send fails and returns 2001 or 2002.
     */
    public int pause() {
        LogUtils.info("PlayServiceControl", "doPause");
        Message msg = Message.obtain();
        msg.what = 1004;
        playing = false;
        return sendMessage(msg);
    }

    /**
     * Sends play code 1003 with an empty Bundle, unlike the overload below, which carries a URL,
     * offset and media type.
     */
    public void play() {
        LogUtils.info("PlayServiceControl", "doPlay in");
        Message msg = Message.obtain();
        msg.what = 1003;
        Bundle bundle = new Bundle();
        msg.setData(bundle);
        int ret = sendMessage(msg);
        if (ret != 2000) {
            LogUtils.info("PlayServiceControl", "doPlay: error result is" + ret);
        }
    }

    public void play(PlayerCallback2 callback, String url, long pos, String mediaType) {
        LogUtils.info("PlayServiceControl", "doPlay: " + callback + "，url:" + url + "，position:" + pos);
        Message msg = Message.obtain();
        msg.what = 1003;
        Bundle bundle = new Bundle();
        bundle.putString("play_url", url);
        bundle.putLong("offset", pos);
        bundle.putString("media_type", mediaType);
        bundle.putInt("display_id", ContextHolder2.getDisplayId());
        msg.setData(bundle);
        // Replies to this request go to a Messenger made for this call, which wraps the callback,
        // and not to incomingHandler.
        msg.replyTo = new Messenger(new PlayServiceCallback(callback));
        this.callback = callback;                       //保存当前的回调
        int ret = sendMessage(msg);
        if (ret != 2000) {
            LogUtils.info("PlayServiceControl", "doPlay: error result is" + ret);
        }
    }

    public int stop() {
        LogUtils.info("PlayServiceControl", "doStop");
        Message msg = Message.obtain();
        msg.what = 1005;
        return sendMessage(msg);
    }

    /**
     * These getters return cached values; in this class duration changes only through setDuration.
     */
    public long getPosition() {
        return position;
    }

    public long getDuration() {
        return duration;
    }

    public float getPlaySpeedRatio() {
        return playSpeedRatio;
    }

    /**
     * 初始化预加载缓存资源
     */
    public int initPreCache() {
        LogUtils.info("PlayServiceControl", "initPreCache");
        Message message = Message.obtain();
        message.what = 1101;
        return sendMessage(message);
    }

    /**
     * Asks the service over the binder first, and falls back to the cached flag when there is no
     * binder or the call throws.
     */
    public boolean isPlaying() {
        if (aidlBound && playSyncStatus != null) {
            try {
                return playSyncStatus.isPlaying();
            } catch (RemoteException e) {
                LogUtils.info("PlayServiceControl", " get RemoteException : " + e.getMessage());
                return playing;
            }
        } else {
            return playing;
        }
    }

    /**
     * @apiNote 返回播放进程是否独立
     */
    public boolean isPlayInProcess() {
        // The config is read once; later calls use the cached 0 or 1.
        if (-1 == playerInProcess) {
            playerInProcess = MusicConfigManager.getInstance().getMusicStatusConfigBean().isPlayerInProcess() ?
                    1 : 0;
        }
        return 1 == playerInProcess;
    }

    /**
     * Set and cleared by aidlConnection.
     */
    private IPlaySyncStatus playSyncStatus;

    public boolean isMessageBound() {
        return this.messageBound;
    }

    public void addPlayerCallback(PlayerCallback listener) {
        addBindListener(listener);
    }

    /**
     * 批量预加载资源
     *
     * @param urls 批量预加载列表
     */
    public int initPrecacheUrls(ArrayList<String> urls, long pos) {
        // The pos argument travels under the key "precache_size".
        Message message = Message.obtain();
        message.what = 1102;
        Bundle bundle = new Bundle();
        bundle.putStringArrayList("precache_urls", urls);
        bundle.putLong("precache_size", pos);
        message.setData(bundle);
        return sendMessage(message);
    }

    /**
     * Sends 3017 with the current display id.
     */
    public int reloadAudioAttributes() {
        LogUtils.info("PlayServiceControl", "reloadAudioAttributes");
        Message message = Message.obtain();
        message.what = 3017;
        Bundle bundle = new Bundle();
        bundle.putInt("display_id", ContextHolder2.getDisplayId());
        message.setData(bundle);
        return sendMessage(message);
    }

    public void resumeVolume() {
        LogUtils.info("PlayServiceControl", "RESUME_VOLUME");
        Message msg = Message.obtain();
        msg.what = 3010;
        sendMessage(msg);
    }

    /**
     * The cached position moves to the target at once, whatever sendMessage returns, so
     * getPosition shows it before the next 2006 report.
     */
    public void seekTo(long position, boolean isAutoPlay) {
        LogUtils.info("PlayServiceControl", "seekTo position = " + position +
                ", autoPlay = " + isAutoPlay);
        Message msg = Message.obtain();
        msg.what = 1021;
        Bundle bundle = new Bundle();
        bundle.putBoolean("key_auto_play", isAutoPlay);
        bundle.putLong("offset", position);
        msg.setData(bundle);
        sendMessage(msg);
        setPosition(position);
    }

    /**
     * setPosition and setCurrentPosition write the same field and send nothing.
     */
    public void setPosition(long position) {
        this.position = position;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    public void setCurrentPosition(long position) {
        this.position = position;
    }

    /**
     * The four effect setters below use codes 3015, 3016, 3018 and 3019; the batch forms pass the
     * arrays as given, without checking their lengths.
     */
    public void setEditableEffectFloatParam(int effId, String name, float effectValue) {
        LogUtils.info("PlayServiceControl",
                "setEditableEffectFloatParam effId:" + effId + ",paramName:" + name + ",value" + effectValue);
        Message message = Message.obtain();
        message.what = 3015;
        Bundle bundle = new Bundle();
        bundle.putInt("sound_id", effId);
        bundle.putString("sound_param_name", name);
        bundle.putFloat("sound_param_value", effectValue);
        message.setData(bundle);
        sendMessage(message);
    }

    public void setEditableEffectFloatParams(int effId, String[] names, float[] effectValues) {
        LogUtils.info("PlayServiceControl", "setEditableEffectFloatParams effId:" + effId);
        Message message = Message.obtain();
        message.what = 3016;
        Bundle bundle = new Bundle();
        bundle.putInt("sound_id", effId);
        bundle.putStringArray("sound_param_names", names);
        bundle.putFloatArray("sound_param_values", effectValues);
        message.setData(bundle);
        sendMessage(message);
    }

    public void setEditableEffectStringParam(int effId, String name, String effectValue) {
        LogUtils.info("PlayServiceControl",
                "setEditableEffectStringParam effId:" + effId + ",paramName:" + name + ",value" + effectValue);
        Message message = Message.obtain();
        message.what = 3018;
        Bundle bundle = new Bundle();
        bundle.putInt("sound_id", effId);
        bundle.putString("sound_param_name", name);
        bundle.putString("sound_param_value", effectValue);
        message.setData(bundle);
        sendMessage(message);
    }

    public void setEditableEffectStringParams(int effId, String[] names, String[] effectValues) {
        LogUtils.info("PlayServiceControl", "setEditableEffectStringParams effId:" + effId);
        Message message = Message.obtain();
        message.what = 3019;
        Bundle bundle = new Bundle();
        bundle.putInt("sound_id", effId);
        bundle.putStringArray("sound_param_names", names);
        bundle.putStringArray("sound_param_values", effectValues);
        message.setData(bundle);
        sendMessage(message);
    }

    /**
     * Updates only the local cache; no message goes to the service.
     */
    public void setPlaying(boolean playing) {
        this.playing = playing;
    }

    public void setPlaySpeed(float speed) {
        this.playSpeedRatio = speed;
    }

    /**
     * Uses the key "key_speed_radio", the same one incomingHandler reads from 2006 reports, then
     * updates the cache whatever the send result.
     */
    public void setPlaySpeedRatio(float scaleSpeedRatio) {
        LogUtils.info("PlayServiceControl", "setPlaySpeedRatio speed = " + scaleSpeedRatio);
        Message msg = Message.obtain();
        msg.what = 3012;
        Bundle bundle = new Bundle();
        bundle.putFloat("key_speed_radio", scaleSpeedRatio);
        msg.setData(bundle);
        sendMessage(msg);
        setPlaySpeed(scaleSpeedRatio);
    }

    /**
     * Returns the sendMessage status code (2000, 2001 or 2002).
     */
    public int setVolume(float value) {
        LogUtils.info("PlayServiceControl", "setVolume volume = " + value);
        Message message = Message.obtain();
        message.what = 3009;
        Bundle bundle = new Bundle();
        bundle.putFloat("key_set_volume", value);
        message.setData(bundle);
        return sendMessage(message);
    }

    /**
     * True only if the config says the player runs in its own process and the command channel is
     * bound.
     */
    public boolean isReady() {
        return isPlayInProcess() && isMessageBound();
    }

    /**
     * Sends 3014 with the effect id under "sound_id".
     */
    public int useSoundEffect(int effId) {
        LogUtils.info("PlayServiceControl", "useSoundEffect effId:" + effId);
        Message msg = Message.obtain();
        msg.what = 3014;
        Bundle bundle = new Bundle();
        bundle.putInt("sound_id", effId);
        msg.setData(bundle);
        return sendMessage(msg);
    }

    /**
     * Null is ignored, and a listener already present by equals is not added twice.
     */
    public void addBindListener(PlayerCallback listener) {
        LogUtils.info("PlayServiceControl", "addBindListener: " + listener);
        if (listener != null) {
            synchronized (this.bindListeners) {
                if (!this.bindListeners.contains(listener)) {
                    this.bindListeners.add(listener);
                }
            }
        }
    }
}
