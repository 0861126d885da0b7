/*
 * Runs as an Android service that lets outside clients, such as launcher widgets, drive and query
 * media playback over a Messenger binder. onCreate enters the foreground, registers account,
 * close, run-state, display and sound-effect listeners, and schedules a delayed start-and-bind of
 * a separate bridge service. Each incoming Message first passes the user-protocol gate in
 * WidgetMessageHandler and is then dispatched by its what code. Playback commands go to a
 * WidgetMessengerHandler, while state pushes and most replies go through an
 * UpdateWidgetMessengerHandler or are built here as a Message with a Bundle sent to msg.replyTo.
 * Several callbacks share the lazily created mUpdateWidgetControlHandler and the
 * mMediaBridgeServiceConnected flag.
 */
package com.tencent.wecarflow.launcherwidget;

import android.annotation.SuppressLint;
import android.app.ActivityManager;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.os.Messenger;
import android.os.Process;
import android.os.RemoteException;
import android.text.TextUtils;

import androidx.annotation.Keep;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;

import com.google.gson.Gson;
import com.tencent.mmkv.MMKV;
import com.tencent.taes.remote.api.account.bean.TriggerSource;
import com.tencent.wecar.like.interfaces.ILikeContract;
import com.tencent.wecarflow.AppLogic;
import com.tencent.wecarflow.MainView;
import com.tencent.wecarflow.account.AccountProxy;
import com.tencent.wecarflow.account.AccountStateListener;
import com.tencent.wecarflow.account.LoginInfo;
import com.tencent.wecarflow.bean.BaseAlbumBean;
import com.tencent.wecarflow.bean.BaseMediaBean;
import com.tencent.wecarflow.bean.BaseSongItemBean;
import com.tencent.wecarflow.bean.BroadcastMediaBean;
import com.tencent.wecarflow.bean.VideoBean;
import com.tencent.wecarflow.common.LoginFrom;
import com.tencent.wecarflow.content.ContentManager;
import com.tencent.wecarflow.content.PlayableInfo;
import com.tencent.wecarflow.content.ResultCallback;
import com.tencent.wecarflow.control.GlobalControlManager;
import com.tencent.wecarflow.framework.R;
import com.tencent.wecarflow.manager.MoodUploader;
import com.tencent.wecarflow.manager.SourceInfoManager;
import com.tencent.wecarflow.manager.SourceInfoStorage;
import com.tencent.wecarflow.media.service.ServiceNotificationHelper;
import com.tencent.wecarflow.media.bean.SoundEffectItemBean;
import com.tencent.wecarflow.network.AuthInterceptor;
import com.tencent.wecarflow.network.GsonUtils;
import com.tencent.wecarflow.network.MultiReqRepository;
import com.tencent.wecarflow.network.RequestCallback;
import com.tencent.wecarflow.network.RequestUtils;
import com.tencent.wecarflow.network.ServerErrorMessage;
import com.tencent.wecarflow.playback.FlowPlayBridge;
import com.tencent.wecarflow.playback.SoundEffectBridge;
import com.tencent.wecarflow.playback.VideoPlayController;
import com.tencent.wecarflow.playback2.PlayAlbumManager;
import com.tencent.wecarflow.playback2.PlayListManager;
import com.tencent.wecarflow.audiofocus2.AudioFocusGateway;
import com.tencent.wecarflow.playback3.PlayController;
import com.tencent.wecarflow.broadcast.BroadcastHelper;
import com.tencent.wecarflow.recommend.ContextualModel;
import com.tencent.wecarflow.recommend.RecommendManager;
import com.tencent.wecarflow.report.EventProxy;
import com.tencent.wecarflow.response.SongInfoResponseBean;
import com.tencent.wecarflow.response.SongsListResponseBean;
import com.tencent.wecarflow.semantic.SemanticManager;
import com.tencent.wecarflow.tts.LocalTTSProxy;
import com.tencent.wecarflow.tts.TTSEngineManager;
import com.tencent.wecarflow.utils.ActivityUtils;
import com.tencent.wecarflow.utils.ContextHolder2;
import com.tencent.wecarflow.utils.FileUtils2;
import com.tencent.wecarflow.utils.LogUtils;
import com.tencent.wecarflow.utils.OuterUsageManager;
import com.tencent.wecarflow.utils.PackageUtils2;
import com.tencent.wecarflow.utils.PageIndexResolver;
import com.tencent.wecarflow.utils.TaskHelper;
import com.tencent.wecarflow.utils.ToastUtils2;
import com.tencent.wecarflow.utils.UsageInfo;

import taes.manager.TaesManager;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

/**
 * Binds clients through mMessenger and replies with result codes in the 2000 and 4000 ranges.
 * Start intents can also trigger a search or favourite playback; the service returns START_STICKY
 * so the system restarts it, and it re-enters the foreground on every start.
 */
@Keep
public class UpdateWidgetService extends Service {

    private static final String TAG = "UpdateWidgetService";
    /**
     * The only what value mHandler acts on; mCloseReceiver posts it with a 500 ms delay, and
     * handling it calls exitApp, which kills every process of this package.
     */
    private static final int WHAT_CLOSE_SELF = 0x1;

    /**
     * Handles play, pause, previous, next, stop and play-by-index requests; it is created only in
     * WidgetMessageHandler, just before the switch that uses it.
     */
    private WidgetMessengerHandler mUpdateWidgetPlayControlHandler;

    /**
     * Assigned in onCreate, but every use site also null-checks and creates it (sound-effect
     * listener, run-state receiver, sendMsg, WidgetMessageHandler), so whichever path runs first
     * gets a usable instance.
     */
    private UpdateWidgetMessengerHandler mUpdateWidgetControlHandler;
    
    /**
     * MMKV store id and keys read by isAgreedUserProtocol; both keys default to false when absent.
     */
    private static final String KEY_IS_AGREED = "is_agreed";
    private static final String KEY_NEED_AGREED_UPDATE = "is_need_agreed_update";
    private static final String AGREE_DECLARATION = "agree_declaration";

    /**
     * The Messenger's binder is what onBind returns, so every bound client posts into
     * WidgetMessageHandler; that Handler uses the looper of the thread constructing the service,
     * which for a Service is the main thread.
     */
    private final Messenger mMessenger = new Messenger(new WidgetMessageHandler());
    /**
     * Holds the most recent non-null start intent; mAppView hands it to AppLogic through both
     * getLaunchIntent and getIntent.
     */
    private Intent mIntent;    // current
    /**
     * Created on the first SEARCH_SERVICE start intent and reused for later ones, so attachView
     * runs once per service instance.
     */
    private AppLogic mAppLogic;
    /**
     * Fetched in onCreate, which always runs before onStartCommand, and used only by the
     * PLAY_FAVOR start action.
     */
    private ILikeContract mLikeContract;

    /**
     * Reacts to display id changes by resetting the player, but only when the package source id
     * equals the literal checked below; for any other source id the change is ignored.
     */
    private ContextHolder2.DisplayIdListener displayChangeListener = new ContextHolder2.DisplayIdListener() {
        @Override
        public void onDisplayIdChanged(int displayId) {
            if (!"10002503203".equals(PackageUtils2.getSourceId())) {
                return;
            }
            LogUtils.info(TAG, "onDisplayChange:" + displayId);
            resetPlayerOnKx11();
        }
    };

    /**
     * Pushes the newly selected sound effect to clients each time it changes; the destination is
     * passed as null rather than a reply messenger because no request started this update.
     */
    private SoundEffectBridge.EffectChangeListener mSoundEffectChangeListener = new SoundEffectBridge.EffectChangeListener() {
        @Override
        public void onEffectChanged() {
            LogUtils.info(TAG, "onSoundEffectChange");
            SoundEffectItemBean becuItemBean = SoundEffectBridge.getInstance().getCurrentEffectItem();
            if (mUpdateWidgetControlHandler == null) {
                mUpdateWidgetControlHandler = new UpdateWidgetMessengerHandler();
            }
            mUpdateWidgetControlHandler.sendSoundEffect(null, becuItemBean);
        }
    };

    /**
     * Receives the runstate broadcast and maps its int extra "source" to a push: 2 sends the
     * active state, 1 sends the play state, any other value sends nothing.
     */
    private final BroadcastReceiver mRunStateReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            Bundle bundle = intent.getExtras();
            if (bundle != null) {
                // Bundle.getInt returns 0 for a missing key, so a broadcast without "source" falls
                // through both branches and triggers no push.
                int state = bundle.getInt("source");
                if (mUpdateWidgetControlHandler == null) {
                    mUpdateWidgetControlHandler = new UpdateWidgetMessengerHandler();
                }

                if (state == 2) {
                    mUpdateWidgetControlHandler.sendActiveState(null);
                } else if (state == 1) {
                    mUpdateWidgetControlHandler.sendPlayState(null);
                }

            }
        }
    };

    /**
     * Delays the shutdown by 500 ms through mHandler instead of exiting inside onReceive; the
     * receiver is registered in register() and unregistered in onDestroy.
     */
    private final BroadcastReceiver mCloseReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            LogUtils.info(TAG, "mCloseReceiver onReceive");
            mHandler.sendEmptyMessageDelayed(WHAT_CLOSE_SELF, 500);
        }
    };

    /**
     * Only login changes do any work; WeChat-bind and expiry callbacks are left empty.
     */
    private AccountStateListener mOnAccountLoginListener = new AccountStateListener() {
        @Override
        public void onLoginChanged(boolean isLogin, TriggerSource source) {
            LogUtils.info(TAG, "onLoginChanged isLogin: " + isLogin);
            // Posts to the main-looper handler so the play-info reset runs on the main thread,
            // whichever thread delivers the account event.
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    // The play info is cleared here only while AppLogic reports first-init;
                    // otherwise this listener only logs and does nothing else.
                    if (AppLogic.isFirstInit()) {
                        LogUtils.info(TAG, "clear play info in updatewidgetservice");
                        AppLogic.clearPlayInfo(new LoginInfo(isLogin, source));
                    } else {
                        LogUtils.info(TAG, "clear play info in AppLogic");
                    }
                }
            });
        }

        @Override
        public void onWXBindActivityOpenOrClose(boolean open) {
        }

        @Override
        public void onExpireChanged(boolean expired, TriggerSource source) {

        }
    };

    /**
     * Bound to the main looper so delayed messages such as WHAT_CLOSE_SELF run on the main thread;
     * any other what value is only logged.
     */
    private final Handler mHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case WHAT_CLOSE_SELF:
                    exitApp();
                    break;
                default:
                    LogUtils.info(TAG, "default,msg.what=" + msg.what);
                    break;
            }
        }
    };

    /**
     * Minimal MainView passed to AppLogic.attachView; only getContext, getLaunchIntent and
     * getIntent return real values, and every UI callback is a no-op because the service has no
     * screen.
     */
    private final MainView mAppView = new MainView() {
        @Override
        public void switchToPlayer() {

        }

        @Override
        public void switchToFinder() {

        }

        @Override
        public Context getContext() {
            return UpdateWidgetService.this;
        }

        @Override
        public void beginSearch() {

        }

        @Override
        public void onSearchSuccess() {

        }

        @Override
        public void onSearchFailed(int errorCode, String errorMsg) {

        }

        @Override
        public void showSearch(boolean bShow) {

        }

        @Override
        public void showBind(int params) {

        }

        @Override
        public void setLoginUI(boolean login) {

        }

        @Override
        public void showLogin(long taskId, LoginFrom from) {

        }

        @Override
        public void clear() {

        }

        @Override
        public Intent getLaunchIntent() {
            return mIntent;
        }

        @Override
        public void onContractResult(int result) {
        }

        @Override
        public Intent getIntent() {
            return mIntent;
        }

        @Override
        public void showFavor(int mediaType, long taskId, boolean forceShow) {

        }

        @Override
        public void closeFavor(long taskId) {

        }
    };

    /**
     * Tracks the binding to the bridge service; a disconnect or a dead binding clears the flag,
     * schedules a relaunch, drops the stored usage info and resets the player.
     */
    private ServiceConnection mMediaServiceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            LogUtils.warn(TAG, "MediaBridge onServiceConnected");
            mMediaBridgeServiceConnected = true;
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            LogUtils.warn(TAG, "Restart MediaBridge app");
            mMediaBridgeServiceConnected = false;
            // Because the flag was cleared just above, the delayed relaunch will also bind again
            // rather than only starting the service.
            launchMediaBridge();
            OuterUsageManager.getInstance().setUsageInfo(null);
            resetPlayerOnKx11();
        }

        @Override
        public void onBindingDied(ComponentName name) {
            // onBindingDied runs the same recovery steps as onServiceDisconnected, so either
            // signal leads to a relaunch.
            LogUtils.warn(TAG, "onBindingDied");
            mMediaBridgeServiceConnected = false;
            launchMediaBridge();
            OuterUsageManager.getInstance().setUsageInfo(null);
            resetPlayerOnKx11();
        }
    };
    /**
     * Read by launchMediaBridge to skip a second bindService while a connection is up; it is set
     * only by the connection callbacks.
     */
    private boolean mMediaBridgeServiceConnected = false;

    /**
     * Uploads only the first model in the list; a null list, an empty list or a null first element
     * uploads nothing. For [3, 5], only 3 is sent to MoodUploader.
     */
    public static void changeContextualModel(List<Integer> models) {
        if (models != null && !models.isEmpty() && models.get(0) != null) {
            LogUtils.verbose(TAG, "changeContextualModel, mood: " + models.get(0));
            MoodUploader.getInstance().upload(models.get(0));
        }
    }

    /**
     * Kills every other running process whose name starts with this package name (for example
     * secondary ":xxx" processes), then its own process; System.exit follows in case killProcess
     * has not ended the process yet.
     */
    public static void exitApp() {
        ActivityManager am = (ActivityManager) ContextHolder2.getContext().getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> list = am.getRunningAppProcesses();
        // getRunningAppProcesses can return null, in which case only the current process is
        // killed.
        if (list != null) {
            for (ActivityManager.RunningAppProcessInfo appProcess : list) {
                if (appProcess.processName.startsWith(ContextHolder2.getContext().getPackageName())) {
                    // The current pid is skipped inside the loop so that it is killed last, after
                    // the other processes.
                    if (appProcess.pid != Process.myPid()) {
                        Process.killProcess(appProcess.pid);
                    }
                }
            }
        }
        Process.killProcess(Process.myPid());
        System.exit(0);
    }

    /**
     * Turns a successful song list into JSON under "media_playable"; the playable flags become
     * true only when the server value equals 1. A failed response returns null, and sendPlayable
     * then replies with a message that carries no data.
     */
    private Bundle createQueryData(SongsListResponseBean beans) {
        Bundle data = new Bundle();
        if (beans.isSuccess()) {
            List<PlayableInfo> playableList = new ArrayList<>();
            for (BaseSongItemBean itemBean : beans.getSongList()) {
                LogUtils.info(TAG, "getSong_mid = " + itemBean.getSong_mid()
                        + " , Song_name = " + itemBean.getSong_name()
                        + " , Singer_name = " + itemBean.getSinger_name()
                        + " , QQMusicPlayable = " + itemBean.getPlayable()
                        + " , User_own_rule = " + itemBean.getUserOwnRule());
                PlayableInfo playableInfo = new PlayableInfo();
                playableInfo.setId(itemBean.getSong_mid());
                playableInfo.setSong_name(itemBean.getSong_name());
                playableInfo.setSinger_name(itemBean.getSinger_name());
                playableInfo.setImage(itemBean.getAlbum_pic_300x300());
                playableInfo.setQQMusic_playable(itemBean.getPlayable() == 1);
                playableInfo.setUser_playable(itemBean.getUserOwnRule() == 1);
                playableList.add(playableInfo);
            }
            Gson gson = new Gson();
            data.putString("media_playable", gson.toJson(playableList));
            return data;
        } else {
            LogUtils.info(TAG, "beans.isSuccess() = false, error code = " + beans.getErrcode());
            return null;
        }
    }

    /**
     * If the app is in the foreground the login UI is opened directly; otherwise the same login
     * call is queued through TaskHelper with a fixed task label, so it runs when that helper
     * executes the task.
     */
    private void openLoginPage() {
        if (ActivityUtils.isAppForeground()) {
            AccountProxy.getInstance().login(this, LoginFrom.LOGIN_CONTROLSDK);
        } else {
            TaskHelper.getInstance().postTask(this, new TaskHelper.Task2("\u62c9\u8d77MainActivity\u5e76\u5f39\u7a97") {
                @Override
                public void run() {
                    AccountProxy.getInstance().login(UpdateWidgetService.this, LoginFrom.LOGIN_CONTROLSDK);
                }
            });
        }
    }

    /**
     * Replies with what 2021 and the page index from PageIndexResolver; it sends directly instead
     * of through sendMsg, so a RemoteException is only printed.
     */
    private void sendCurrentPage(Messenger reply) {
        Message ping = Message.obtain();
        ping.what = 2021;
        Bundle data = new Bundle();
        data.putInt("current_page", PageIndexResolver.getInstance().getPageIndex());
        ping.setData(data);
        try {
            reply.send(ping);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    /**
     * Replies with what 2024 and carries login, expiry, nickname and avatar URL, read from
     * AccountProxy at the time of the request.
     */
    private void sendLoginState(Messenger reply) {
        Message ping = Message.obtain();
        ping.what = 2024;
        Bundle data = new Bundle();
        boolean isLogin = AccountProxy.getInstance().isLoggedIn();
        boolean isExpire = AccountProxy.getInstance().isExpired();
        String nickName = AccountProxy.getInstance().getNickName();
        String avatarUrl = AccountProxy.getInstance().getAvatarUrl();
        data.putBoolean("key_is_login", isLogin);
        data.putBoolean("key_is_expired", isExpire);
        data.putString("key_nick_name", nickName);
        data.putString("key_avatar", avatarUrl);
        ping.setData(data);
        sendMsg(reply, ping);
    }

    /**
     * Runs only when nothing is playing or the current item is music, and otherwise replies 5001
     * at once. It can first bring MainActivity to the front; it then sets recommend mode 0,
     * registers a listener that forwards the outcome, and starts an automatic recommendation.
     */
    private void recommendSongs(Messenger messenger, boolean playForeground) {
        BaseMediaBean media = PlayListManager.getInstance().getCurrentMedia();
        if (media == null || "music".equals(media.getItemType())) {
            if (playForeground) {
                try {
                    // MainActivity is looked up by class name at run time; if that fails the
                    // exception is only printed and the recommendation still starts.
                    Class<?> c = Class.forName("com.tencent.wecarflow.MainActivity");
                    Intent intent = new Intent(this, c);
                    ActivityUtils.startActivityOnDisplay(ContextHolder2.getContext(), intent);
                } catch (ClassNotFoundException e) {
                    e.printStackTrace();
                }
            }
            RecommendManager.getInstance().setMode(0);
            // Each call registers a new listener; onError and onAccountError forward their error
            // code and onSuccess forwards 200, while list changes and updates send nothing.
            RecommendManager.getInstance().addListener(new RecommendManager.RecommendListener() {
                @Override
                public void onListChanged() {
                }

                @Override
                public void onError(int errorCode, ServerErrorMessage msg) {
                    sendRecommendSongsResult(messenger, errorCode);
                }

                @Override
                public void onAccountError(int errorCode) {
                    sendRecommendSongsResult(messenger, errorCode);
                }

                @Override
                public void onSuccess() {
                    sendRecommendSongsResult(messenger, 200);
                }

                @Override
                public void update() {
                }
            });
            RecommendManager.getInstance().recommendAuto(false);
        } else {
            sendRecommendSongsResult(messenger, 5001);
        }
    }

    /**
     * Wraps the recommendation outcome as what 2033 with "recommend_result", for example 200 on
     * success or 5001 when the current media is not music.
     */
    private void sendRecommendSongsResult(Messenger messenger, int resultCode) {
        Message pong = Message.obtain();
        Bundle b = new Bundle();
        b.putInt("recommend_result", resultCode);
        pong.setData(b);
        pong.what = 2033;
        sendMsg(messenger, pong);
    }

    /**
     * Copies the ids and mids into fresh lists and builds one empty audio-level entry per id; if
     * there are no ids, it builds one per mid instead. For 2 ids and 3 mids, idList has 2, midList
     * has 3 and the level list has 2 entries. Null inputs leave the lists empty, and the request
     * is still made.
     */
    private void querySongInfoBySongId(Messenger messenger, ArrayList<String> songIdList, ArrayList<String> songMidList) {
        ArrayList<String> audioPlayLevelList = new ArrayList<>();
        ArrayList<String> idList = new ArrayList<>();
        ArrayList<String> midList = new ArrayList<>();
        if (songIdList != null && songIdList.size() > 0) {
            for (int i = 0; i < songIdList.size(); i++) {
                idList.add(songIdList.get(i));
                audioPlayLevelList.add("");
            }
        }
        if (songMidList != null && songMidList.size() > 0) {
            if (audioPlayLevelList.size() == 0) {
                for (int j = 0; j < songMidList.size(); j++) {
                    midList.add(songMidList.get(j));
                    audioPlayLevelList.add("");
                }
            } else {
                for (int j = 0; j < songMidList.size(); j++) {
                    midList.add(songMidList.get(j));
                }
            }
        }
        MultiReqRepository.getInstance().getSongInfoByIdOrMid(
                AccountProxy.getInstance().getUserId(), idList, midList, audioPlayLevelList, new RequestCallback<SongInfoResponseBean>() {
                    // On success the reply (what 2067) carries the original song list as JSON with
                    // result code 0; onError sends only the server error code, with no JSON.
                    @Override
                    public void onResult(@NonNull SongInfoResponseBean data) {
                        String songInfoJson = GsonUtils.convert2String(data.getOriginSongList());

                        Message pong = Message.obtain();
                        pong.what = 2067;
                        Bundle b = new Bundle();
                        b.putString("key_query_songinfo_json", songInfoJson);
                        b.putInt("key_query_songinfo_result_code", 0);
                        pong.setData(b);
                        sendMsg(messenger, pong);
                    }

                    @Override
                    public void onError(@NonNull ServerErrorMessage message) {
                        Message pong = Message.obtain();
                        pong.what = 2067;
                        Bundle b = new Bundle();
                        b.putInt("key_query_songinfo_result_code", message.getCode());
                        pong.setData(b);
                        sendMsg(messenger, pong);
                    }
                });
    }

    /**
     * From API 33 the receiver is registered as not exported, so only broadcasts from this app or
     * the system reach it; older levels use the plain overload, which has no such flag.
     */
    private void registerCloseReceiver() {
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.tencent.wecarflow.action_close_self");
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(mCloseReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(mCloseReceiver, filter);
        }
    }

    /**
     * Replies with what 2065 and the current agreement state; this query is on the non-intercepted
     * list, so clients can ask before the user has agreed.
     */
    private void sendUserProtocolState(Messenger messenger) {
        Message message = Message.obtain();
        message.what = 2065;
        Bundle bundle = new Bundle();
        bundle.putBoolean("key_userprotocol_state", isAgreedUserProtocol());
        message.setData(bundle);
        sendMsg(messenger, message);
    }

    /**
     * True only when "is_agreed" is set and "is_need_agreed_update" is not; for example,
     * agreed=true with need-update=true yields false. A fresh store yields false because both keys
     * default to false.
     */
    private boolean isAgreedUserProtocol() {
        return MMKV.mmkvWithID(AGREE_DECLARATION, MMKV.SINGLE_PROCESS_MODE)
                       .decodeBool(KEY_IS_AGREED, false)
                       && !MMKV.mmkvWithID(AGREE_DECLARATION, MMKV.SINGLE_PROCESS_MODE).decodeBool(KEY_NEED_AGREED_UPDATE, false);
    }

    /**
     * Replies with what 2007 and "media_playing"; it sends directly, so a RemoteException is only
     * printed.
     */
    private void sendPlaying(Messenger messenger) {
        boolean isPlaying = isPlaying();
        Message pong = Message.obtain();
        pong.what = 2007;
        Bundle b = new Bundle();
        b.putBoolean("media_playing", isPlaying);
        pong.setData(b);
        try {
            messenger.send(pong);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    /**
     * When video mode is active the video controller's state is reported; otherwise the audio
     * bridge's state is, so only one source ever decides the result.
     */
    private boolean isPlaying() {
        boolean isPlaying;
        if (VideoPlayController.getInstance().isVideoPlaying()) {
            isPlaying = VideoPlayController.getInstance().isPlaying();
        } else {
            isPlaying = FlowPlayBridge.getInstance().isPlaying();
        }
        return isPlaying;
    }

    /**
     * Replies with what 2013 and the name of a file holding the play list as JSON. During video
     * playback the name is null. Otherwise serialisation and the file write run on
     * RequestUtils.fixedThreadPool, and the reply goes out on the main thread; an empty file name
     * becomes an error, which also replies null.
     */
    @SuppressLint("CheckResult")
    private void sendCurrentList(Messenger messenger) {
        LogUtils.info(TAG, "sendCurrentList");
        Message pong = Message.obtain();
        pong.what = 2013;
        if (VideoPlayController.getInstance().isVideoPlaying()) {
            Bundle b = new Bundle();
            b.putString("media_get_play_list_file_name", null);
            pong.setData(b);
            sendMsg(messenger, pong);
        } else {
            List<BaseMediaBean> list = PlayListManager.getInstance().getPlayList();
            // write the play list to a file off the main thread and reply with the file name
            Observable.create(new ObservableOnSubscribe<String>() {
                @Override
                public void subscribe(ObservableEmitter<String> emitter) throws Exception {
                    // Each entry records its position in the play list, so clients can map list
                    // items back to play indexes.
                    List<MediaItemInfo> mediaList = new ArrayList<>();
                    for (int i = 0; i < list.size(); ++i) {
                        BaseMediaBean baseMedia = list.get(i);
                        MediaItemInfo itemInfo = new MediaItemInfo(baseMedia);
                        itemInfo.setIndex(i);
                        itemInfo.setItemId(baseMedia.getItemId());
                        mediaList.add(itemInfo);
                    }
                    Gson gson = new Gson();
                    // The file name joins a millisecond timestamp with the reply message's hash
                    // code, so requests in the same millisecond still get separate names in the
                    // usual case.
                    String name = FileUtils2.saveToFile(gson.toJson(mediaList), "CurrentList_" + System.currentTimeMillis() + pong.hashCode());
                    if (TextUtils.isEmpty(name)) {
                        emitter.onError(new Throwable());
                    } else {
                        emitter.onNext(name);
                    }
                }
            }).subscribeOn(Schedulers.from(RequestUtils.fixedThreadPool))
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Consumer<String>() {
                               @Override
                               public void accept(String name) throws Exception {
                                   Bundle b = new Bundle();
                                   b.putString("media_get_play_list_file_name", name);
                                   pong.setData(b);
                                   sendMsg(messenger, pong);
                               }
                           },
                            new Consumer<Throwable>() {
                                @Override
                                public void accept(Throwable throwable) throws Exception {
                                    Bundle b = new Bundle();
                                    b.putString("media_get_play_list_file_name", null);
                                    pong.setData(b);
                                    sendMsg(messenger, pong);
                                }
                            });
        }
    }

    /**
     * Moves forward by "offset" (0 when the key is missing) and resumes or retries playback if
     * nothing is playing, so a forward from pause also starts playback.
     */
    private void forward(Message msg) {
        if (msg.getData() != null) {
            long offset = msg.getData().getLong("offset");
            LogUtils.info(TAG, "forward pos: " + offset);
            FlowPlayBridge.getInstance().forward(offset);
            if (!isPlaying()) FlowPlayBridge.getInstance().resumeOrRetry();
        }
    }

    /**
     * Mirrors forward: rewinds by "offset" and resumes when not playing.
     */
    private void rewind(Message msg) {
        if (msg.getData() != null) {
            long offset = msg.getData().getLong("offset");
            LogUtils.info(TAG, "rewind pos: " + offset);
            FlowPlayBridge.getInstance().rewind(offset);
            if (!isPlaying()) FlowPlayBridge.getInstance().resumeOrRetry();
        }
    }

    /**
     * Ignored during video playback. Unlike forward and rewind, it resumes only when
     * "key_auto_play" is true (default false), so a seek while paused stays paused.
     */
    private void seekTo(Message msg) {
        if (VideoPlayController.getInstance().isVideoPlaying()) {
            LogUtils.info(TAG, "video is not support seekTo");
            return;
        }
        if (msg.getData() != null) {
            long offset = msg.getData().getLong("offset");
            boolean autoPlay = msg.getData().getBoolean("key_auto_play", false);
            LogUtils.info(TAG, "seekTo pos: " + offset);
            FlowPlayBridge.getInstance().seekTo(offset);
            if (autoPlay) FlowPlayBridge.getInstance().resumeOrRetry();
        }
    }

    /**
     * Reports a like or unlike event for the current media; nothing is reported when there is no
     * current media or no album value. isAdd picks "5" or "6", and firstpage is "0" when playback
     * came from the last-played source and "1" otherwise.
     */
    private void reportFavorEvent(boolean isAdd) {
        BaseMediaBean listBean = PlayListManager.getInstance().getCurrentMedia();
        if (listBean == null) return;
        BaseAlbumBean albumBean = PlayAlbumManager.getInstance().getAlbumLiveData().getValue();
        if (albumBean == null) return;
        String firstpage = SourceInfoStorage.getInstance().isFromPlayLast() ? "0" : "1";
        String itemType = TextUtils.equals(listBean.getItemType(), "music") ? "music" : listBean.getItemType();
        EventProxy.likeAction(listBean.getItemId(),
                listBean.getItemTitle(),
                itemType,
                isAdd ? "5" : "6",
                itemType,
                "",
                EventProxy.getAlbumReportId(albumBean),
                albumBean.getAlbumName(),
                "qflow_page_201",
                listBean.getSourceInfo(),
                listBean.getListeningType(),
                listBean.getItemTitle(),
                firstpage,
                "2");
    }

    /**
     * Central send path for most replies and pushes; dest may be null, and the lazily created
     * control handler decides how to deliver.
     */
    private void sendMsg(@Nullable Messenger dest, @NonNull Message msg) {
        if (mUpdateWidgetControlHandler == null) {
            mUpdateWidgetControlHandler = new UpdateWidgetMessengerHandler();
        }
        mUpdateWidgetControlHandler.sendMessage(dest, msg);
    }

    /**
     * Replies with what 2016; video is never "first", and in audio mode a current index of 0 or
     * below counts as first.
     */
    private void sendIsFirst(Messenger messenger) {
        Message message = Message.obtain();
        message.what = 2016;
        Bundle bundle = new Bundle();
        if (VideoPlayController.getInstance().isVideoPlaying()) {
            bundle.putBoolean("is_first", false);
        } else {
            bundle.putBoolean("is_first", PlayListManager.getInstance().getCurrentIndex() <= 0);
        }
        message.setData(bundle);
        try {
            messenger.send(message);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    /**
     * Replies with what 2017. Video is never "last"; broadcast media reports whether it is on air;
     * other media is last when index >= size - 1, so an empty list with index -1 gives -1 >= -1,
     * which is true.
     */
    private void sendIsLast(Messenger messenger) {
        int currentIndex = PlayListManager.getInstance().getCurrentIndex();
        int size = PlayListManager.getInstance().getPlayList().size();
        Message message = Message.obtain();
        message.what = 2017;
        Bundle bundle = new Bundle();
        if (VideoPlayController.getInstance().isVideoPlaying()) {
            bundle.putBoolean("is_last", false);
        } else {
            BaseMediaBean bean = PlayListManager.getInstance().getCurrentMedia();
            if (bean instanceof BroadcastMediaBean) {
                BroadcastMediaBean broadcastMediaBean = (BroadcastMediaBean) bean;
                bundle.putBoolean("is_last", new BroadcastHelper().isOnAir(broadcastMediaBean));
            } else {
                bundle.putBoolean("is_last", currentIndex >= size - 1);
            }
        }
        message.setData(bundle);
        try {
            messenger.send(message);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    /**
     * Parses page and size and queries their playable flags, replying with what 2020. On any parse
     * failure the value not yet parsed stays 0; for example, page "2" with size "x" queries page 2
     * with size 0. A null string also counts as a parse failure.
     */
    private void sendPlayable(String listid, String page, String size, Messenger replyTo) {
        LogUtils.info(TAG, "sendPlayable data listid: " + listid + " , page: " + page);
        int pageNum = 0;
        int pageSize = 0;
        try {
            pageNum = Integer.parseInt(page);
            pageSize = Integer.parseInt(size);
        } catch (NumberFormatException e) {
            LogUtils.info(TAG, "sendPlayable invalid page: " + page + " , size: " + size);
        }
        ContentManager.getInstance().querySongsPlayable(listid, pageNum, pageSize, new ResultCallback<SongsListResponseBean>() {
            @Override
            public void onSuccess(SongsListResponseBean beans) {
                Message message = Message.obtain();
                message.what = 2020;
                Bundle bundle = createQueryData(beans);
                if (bundle != null) {
                    message.setData(bundle);
                }
                sendMsg(replyTo, message);
            }

            @Override
            public void onError(int errorCode) {
                Message message = Message.obtain();
                message.what = 2020;
                sendMsg(replyTo, message);
            }
        });
    }

    /**
     * Play-mode results use what 4020 under "playmode_result"; the value is the manager's code or
     * 4012 for video.
     */
    private void sendPlayModeResult(Messenger dest, int resultCode) {
        setMessengerData(dest, 4020, "playmode_result", resultCode);
    }

    /**
     * A null messenger is only logged and the message dropped, so requests without a replyTo do
     * not throw here.
     */
    private void setMessengerData(Messenger messenger, int what, String key, int value) {
        Message message = Message.obtain();
        message.what = what;
        Bundle bundle = new Bundle();
        bundle.putInt(key, value);
        message.setData(bundle);
        try {
            if (messenger == null) {
                LogUtils.info(TAG, " message is null");
            } else {
                messenger.send(message);
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    /**
     * Both registrations made here are undone in onDestroy, which removes the account listener and
     * unregisters mCloseReceiver.
     */
    private void register() {
        LogUtils.info(TAG, "add account listener in updateWidgetService");
        AccountProxy.getInstance().addAccountListener(mOnAccountLoginListener);
        registerCloseReceiver();
    }

    /**
     * Every client receives the same binder, so all of them share one WidgetMessageHandler; the
     * log shows only whether the intent was null.
     */
    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        LogUtils.info(TAG, "onBind: " + (intent == null));
        return mMessenger.getBinder();
    }

    /**
     * Enters the foreground first (notification id 111); then it registers listeners, builds the
     * control handler before calling registerListeners on it, fetches the like API, and schedules
     * the bridge launch, which runs 3 s later.
     */
    @Override
    public void onCreate() {
        LogUtils.info(TAG, "onCreate: ");
        super.onCreate();

        ServiceNotificationHelper.startForegroundNotification(this, 111);

        register();
        mUpdateWidgetControlHandler = new UpdateWidgetMessengerHandler();

        mUpdateWidgetControlHandler.registerListeners();

        mLikeContract = TaesManager.getInstance().getApi(ILikeContract.class);

        registerRunStateReceiver();

        ContextHolder2.getInstance().addListener(displayChangeListener);

        SoundEffectBridge.getInstance().addListener(mSoundEffectChangeListener);

        launchMediaBridge();
    }

    /**
     * Undoes the registrations from onCreate and register(), clears the semantic callback and
     * sends the same MEDIA_SERVICE_STARTED broadcast that onStartCommand sends.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        sendBroadcast(new Intent("com.tencent.wecarflow.MEDIA_SERVICE_STARTED"));
        unregisterReceiver(mCloseReceiver);

        unregisterRunStateReceiver();

        SemanticManager.getInstance().setSemanticCallback(null);
        ContextHolder2.getInstance().removeListener(displayChangeListener);
        SoundEffectBridge.getInstance().removeListener(mSoundEffectChangeListener);
        AccountProxy.getInstance().removeAccountListener(mOnAccountLoginListener);
    }

    /**
     * Re-enters the foreground on every start. A null intent (as on a sticky restart) skips action
     * handling, but the started broadcast is still sent and START_STICKY is returned.
     */
    @RequiresApi(api = Build.VERSION_CODES.KITKAT)
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        LogUtils.info(TAG, "onStartCommand: " + (intent == null));

        LogUtils.info(TAG, "Call startForeground in startCommand");
        ServiceNotificationHelper.startForegroundNotification(this, 111);

        if (intent != null) {
            mIntent = intent;
            String action = mIntent.getAction();
            if ("com.tencent.wecarflow.action.SEARCH_SERVICE".equals(action)) {
                // AppLogic is built and attached to mAppView only once; later search intents reuse
                // it and only call handleIntent.
                if (mAppLogic == null) {
                    mAppLogic = new AppLogic();
                    mAppLogic.attachView(mAppView, getString(R.string.app_name));
                }
                mAppLogic.handleIntent(mIntent);
            } else if ("com.tencent.wecarflow.action.PLAY_FAVOR".equals(action)) {
                LogUtils.info(TAG, "SERVICE_ACTION_PLAY_FAVOR");
                try {
                    // A taskId of 0 (including a missing extra) skips the speech prompt; any
                    // exception there is logged so that the like-song playback below still runs.
                    long taskId = mIntent.getLongExtra("taskId", 0);
                    if (taskId > 0) {
                        LocalTTSProxy.getInstance().playTTSBySpeech(taskId, "");
                    }
                } catch (Exception e) {
                    LogUtils.error(TAG, "cls cache exp: io error" + e);
                }
                // The like-song result callbacks are empty, so the outcome of this start action is
                // not reported anywhere.
                mLikeContract.playLikeSong(new ILikeContract.LikeRequestCallback() {
                    @Override
                    public void onSuccess(String msg) {
                    }

                    @Override
                    public void onFailure(String msg) {
                    }

                    @Override
                    public void onError(int errorType, String errorMsg) {
                    }
                });
            }
        }
        sendBroadcast(new Intent("com.tencent.wecarflow.MEDIA_SERVICE_STARTED"));
        return START_STICKY;
    }

    /**
     * Pauses playback, reloads audio attributes, re-initialises the TTS engine, releases the play
     * strategy and abandons audio focus, in that order; it is called on display changes, bridge
     * loss and certain usage-info updates.
     */
    private void resetPlayerOnKx11() {
        GlobalControlManager.getInstance().pause(0);
        PlayController.getInstance().reloadAudioAttributes();
        TTSEngineManager.getInstance().initBtts(ContextHolder2.getContext());
        PlayController.getInstance().releaseStrategy();
        AudioFocusGateway.getInstance().abandonFocus(false, null);
    }

    /**
     * After a 3000 ms delay, starts the bridge service if the package manager can resolve it: as a
     * foreground service from API 26, or as a plain service before that. It then binds unless
     * already connected. If the service does not resolve, it only logs a warning.
     */
    private void launchMediaBridge() {
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                LogUtils.info(TAG, "launchMediaBridge");
                Intent intent = new Intent();
                ComponentName componentName = new ComponentName("com.tencent.wecarflow.bridge", "com.tencent.wecarflow.bridge.BridgeService");
                intent.setPackage("com.tencent.wecarflow.bridge");
                intent.setComponent(componentName);
                intent.setAction("com.tencent.wecarflow.bridge.service_init");

                PackageManager manager = getPackageManager();
                if (manager.resolveService(intent, PackageManager.MATCH_DEFAULT_ONLY) != null) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                        startForegroundService(intent);
                    } else {
                        startService(intent);
                    }

                    // A second intent aimed at the same component is used for binding; the bind is
                    // skipped while mMediaBridgeServiceConnected is true, so repeated launches do
                    // not stack bindings.
                    Intent bridgeIntent = new Intent();
                    bridgeIntent.setClassName("com.tencent.wecarflow.bridge", "com.tencent.wecarflow.bridge.BridgeService");
                    bridgeIntent.setPackage("com.tencent.wecarflow.bridge");
                    bridgeIntent.setAction("com.tencent.wecarflow.bridge.service_init");
                    if (!mMediaBridgeServiceConnected) {
                        LogUtils.info(TAG, "Restart media bridge service");
                        LogUtils.info(TAG, "bindSuccess :" + bindService(bridgeIntent, mMediaServiceConnection, Service.BIND_AUTO_CREATE));
                    }
                } else {
                    LogUtils.warn(TAG, "MediaBridge App is not install\uff01");
                }
            }
        }, 3000);
    }

    /**
     * Registered without an export flag on every API level, unlike the close receiver; it is
     * unregistered in onDestroy.
     */
    private void registerRunStateReceiver() {
        IntentFilter intentFilter = new IntentFilter("com.tencent.wecarflow.action.runstate");
        registerReceiver(mRunStateReceiver, intentFilter);
    }

    private void unregisterRunStateReceiver() {
        unregisterReceiver(mRunStateReceiver);
    }

    /**
     * Missing keys give status 0, a null name and code 0, which are stored as they are in
     * SourceInfoManager.
     */
    private void setNavStatus(Message msg) {
        Bundle bundle = msg.getData();
        int navStatus = bundle.getInt("navigation_status");
        String navName = bundle.getString("navigation_name");
        int navCode = bundle.getInt("navigation_code");
        SourceInfoManager.getInstance().setSourceInfo(navStatus, navName, navCode);
    }

    /**
     * containsKey tells an absent display id apart from display 0; without the key the activity
     * starts on the default display through startActivity.
     */
    private void startActivityWithDisplayId(Message msg, Intent intent) {
        if (msg.getData().containsKey("display_id")) {
            int displayId = msg.getData().getInt("display_id");
            ActivityUtils.startActivityWithDisplay(this, displayId, intent);
        } else
            startActivity(intent);
    }

    /**
     * Opens MainActivity on the like channel with the caller's page_type (0 if absent); NEW_TASK
     * is needed because the activity is started from a service context.
     */
    private void openFavorPage(Message msg) {
        int page_type = msg.getData().getInt("page_type");
        ComponentName componentName = new ComponentName("com.tencent.wecarflow", "com.tencent.wecarflow.MainActivity");
        Intent intent = new Intent();
        intent.setComponent(componentName);
        intent.putExtra("type", "channel_like");
        intent.putExtra("page_type", page_type);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        startActivityWithDisplayId(msg, intent);
    }

    /**
     * Same as openFavorPage, but it opens the history channel.
     */
    private void openHistoryPage(Message msg) {
        int page_type = msg.getData().getInt("page_type");
        ComponentName componentName = new ComponentName("com.tencent.wecarflow", "com.tencent.wecarflow.MainActivity");
        Intent intent = new Intent();
        intent.setComponent(componentName);
        intent.putExtra("type", "channel_history");
        intent.putExtra("page_type", page_type);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        startActivityWithDisplayId(msg, intent);
    }

    /**
     * Acts only for the source id checked below. It parses the usage JSON, stores it, and resets
     * the player when the usage display matches the current display and Bluetooth state is 2 (with
     * psdId not -1) or 0. For example, display 1, psdId 1 and state 1 store the info but do not
     * reset.
     */
    private void setUsageInfo(Message msg) {
        if (!"10002503203".equals(PackageUtils2.getSourceId())) {
            LogUtils.info(TAG, " dont handle set usage info");
            return;
        }
        LogUtils.info(TAG, "CONTROL_SET_USAGE_INFO");
        String json = msg.getData().getString("data");
        LogUtils.info(TAG, "json:" + json);
        try {
            UsageInfo userInfo = GsonUtils.convert2Object(json, UsageInfo.class);
            LogUtils.info(TAG, "userInfo:" + userInfo.toString());
            OuterUsageManager.getInstance().setUsageInfo(userInfo);
            if (userInfo.getPsdId() != -1
                        && ContextHolder2.getDisplayId() == userInfo.getPsdId()
                        && userInfo.getBluetoothConnectionState() == 2) {
                LogUtils.info(TAG, "reset on connected");
                resetPlayerOnKx11();
            } else if (userInfo.getBluetoothConnectionState() == 0
                        && ContextHolder2.getDisplayId() == userInfo.getPsdId()) {
                LogUtils.info(TAG, "reset on disconnected");
                resetPlayerOnKx11();
            }
        } catch (Exception e) {
            LogUtils.info(TAG, "usage is null");
        }
    }

    // messages that are handled even before the user protocol is agreed
    private boolean isNeedIntercept(int msgType) {
        // Returns false only for the codes listed and true for everything else; for example, 1004
        // (pause) is intercepted while 1006 (playing query) is not.
        return !(msgType == 3001
                         || msgType == 3002
                         || msgType == 1027
                         || msgType == 1006
                         || msgType == 1007
                         || msgType == 1015
                         || msgType == 1017
                         || msgType == 1019
                         || msgType == 1020
                         || msgType == 1024
                         || msgType == 1025
                         || msgType == 1028
                         || msgType == 1029
                         || msgType == 1032
                         || msgType == 1034
                         || msgType == 1037
                         || msgType == 1039
                         || msgType == 1049
                         || msgType == 1050
                         || msgType == 1051
                         || msgType == 1052
                         || msgType == 1031
                         || msgType == 1008
                         || msgType == 1005
                         || msgType == 1065
        );
    }

    /**
     * Runs on the main looper, so requests are handled one at a time in arrival order. Unknown
     * what codes fall to the default branch and are ignored without a reply.
     */
    private class WidgetMessageHandler extends Handler {

        @Override
        public void handleMessage(Message msg) {
            // A blocked request is dropped without a reply: the main activity is opened if it is
            // not already resumed, and a fixed toast asks the user to accept the protocol.
            if (!isAgreedUserProtocol() && isNeedIntercept(msg.what)) {
                if (!ActivityUtils.isMainActivityResumed()) {
                    ActivityUtils.launchMainDefault(ContextHolder2.getContext());
                }
                ToastUtils2.showToast("\u8bf7\u5148\u9605\u8bfb\u5e76\u540c\u610f\u7231\u8da3\u542c\u7528\u6237\u534f\u8bae");
                return;
            }
            // Both handlers are ensured before the switch, so no case below needs its own null
            // check.
            if (mUpdateWidgetControlHandler == null) {
                mUpdateWidgetControlHandler = new UpdateWidgetMessengerHandler();
            }

            if (mUpdateWidgetPlayControlHandler == null) {
                mUpdateWidgetPlayControlHandler = new WidgetMessengerHandler();
            }

            switch (msg.what) {
                case 1031:
                    LogUtils.info(TAG, "CONTROL_CLOSE_UI");
                    ActivityUtils.sendCloseActivityBroadcast(UpdateWidgetService.this);
                    break;
                case 1004:
                    LogUtils.warn(TAG, "CONTROL_PAUSE");
                    mUpdateWidgetPlayControlHandler.queryPause(msg);
                    break;
                case 1003:
                    LogUtils.warn(TAG, "CONTROL_PLAY");
                    mUpdateWidgetPlayControlHandler.handlePlay(msg);
                    break;
                case 1002:
                    LogUtils.warn(TAG, "CONTROL_PRE");
                    mUpdateWidgetPlayControlHandler.queryPrevious(msg);
                    break;
                case 1001:
                    LogUtils.warn(TAG, "CONTROL_NEXT");
                    mUpdateWidgetPlayControlHandler.queryNext(msg);
                    break;
                case 1005:
                    LogUtils.warn(TAG, "CONTROL_STOP");
                    mUpdateWidgetPlayControlHandler.stopPlayback(msg);
                    break;
                case 1006:
                    LogUtils.warn(TAG, "CONTROL_PLAYING");
                    sendPlaying(msg.replyTo);
                    break;
                case 1007:
                    LogUtils.warn(TAG, "CONTROL_CURRENT");
                    // The current item comes from the video controller in video mode and from the
                    // media handler otherwise, matching how isPlaying picks its source.
                    if (VideoPlayController.getInstance().isVideoPlaying()) {
                        VideoBean currentVideo = VideoPlayController.getInstance().getCurrentVideo();
                        mUpdateWidgetControlHandler.sendVideoInfo(currentVideo, msg.replyTo);
                    } else {
                        mUpdateWidgetControlHandler.sendMediaInfo(msg.replyTo);
                    }
                    break;
                case 1008:
                    LogUtils.warn(TAG, "CONTROL_CLOSE_APP");
                    // Playback is paused before the app is closed, so audio does not keep playing
                    // after the UI closes.
                    GlobalControlManager.getInstance().pause(0L);
                    ActivityUtils.closeApp();
                    break;
                case 1009:
                    LogUtils.warn(TAG, "CONTROL_ADD_FAVOR");
                    // The like event is reported before the handler processes the like, so it is
                    // reported whether or not the like later succeeds.
                    reportFavorEvent(true);
                    mUpdateWidgetControlHandler.handleLikeCurrent(msg);
                    break;
                case 1010:
                    LogUtils.warn(TAG, "CONTROL_CANCEL_FAVOR");
                    reportFavorEvent(false);
                    mUpdateWidgetControlHandler.handleCancelLikeCurrent(msg);
                    break;
                case 11009:
                    reportFavorEvent(true);
                    mUpdateWidgetControlHandler.handleAddFavorV2(msg);
                    break;
                case 11010:
                    reportFavorEvent(false);
                    mUpdateWidgetControlHandler.handleCancelFavorV2(msg);
                    break;
                case 1011:
                    // The requested mode comes from arg1; in video mode the switch is skipped and
                    // 4012 is replied, otherwise the manager's result code is replied.
                    int playMode = msg.arg1;
                    LogUtils.warn(TAG, "CONTROL_PLAYMODE  " + playMode);
                    if (VideoPlayController.getInstance().isVideoPlaying()) {
                        sendPlayModeResult(msg.replyTo, 4012);
                    } else {
                        int code = GlobalControlManager.getInstance().switchPlayMode(0L, playMode);
                        sendPlayModeResult(msg.replyTo, code);
                    }
                    break;
                case 1012:
                    LogUtils.warn(TAG, "CONTROL_SEMANTIC");
                    mUpdateWidgetControlHandler.handlePlaySearch(msg);
                    break;
                case 3001:
                    LogUtils.warn(TAG, "CONNECTION_ADD");
                    // Connection add and remove use the sender's replyTo as the client messenger;
                    // both codes pass the protocol gate.
                    mUpdateWidgetControlHandler.addMessenger(msg.replyTo);
                    break;
                case 3002:
                    LogUtils.warn(TAG, "CONNECTION_REMOVE");
                    mUpdateWidgetControlHandler.removeMessenger(msg.replyTo);
                    break;
                case 1015:
                    LogUtils.warn(TAG, "CONTROL_GET_CURRENT_INDEX");
                    mUpdateWidgetControlHandler.sendMediaIndex(msg.replyTo);
                    break;
                case 1017:
                    LogUtils.warn(TAG, "CONTROL_GET_LIST");
                    sendCurrentList(msg.replyTo);
                    break;
                case 1018:
                    LogUtils.warn(TAG, "CONTROL_PLAY_INDEX");
                    // The list index to play comes from arg1.
                    mUpdateWidgetPlayControlHandler.controlPlay(msg.arg1);
                    break;
                case 1019:
                    LogUtils.warn(TAG, "CONTROL_IS_FIRST");
                    sendIsFirst(msg.replyTo);
                    break;
                case 1020:
                    LogUtils.warn(TAG, "CONTROL_IS_LAST");
                    sendIsLast(msg.replyTo);
                    break;
                case 1036:
                    LogUtils.warn(TAG, "CONTROL_SET_AUTH");
                    // A missing "key_auth" reads as false and disables the flag on the
                    // interceptor.
                    boolean auth = msg.getData().getBoolean("key_auth");

                    AuthInterceptor.getInstance().setAuth(auth);
                    break;
                case 1021:
                    seekTo(msg);
                    break;
                case 1022:
                    forward(msg);
                    break;
                case 1023:
                    rewind(msg);
                    break;
                case 1024:
                    LogUtils.warn(TAG, "CONTROL_IS_PLAYABLE");
                    sendPlayable(msg.getData().getString("media_list_id"),
                            msg.getData().getString("media_list_page"),
                            msg.getData().getString("media_list_size"),
                            msg.replyTo);
                    break;
                case 1025:
                    LogUtils.warn(TAG, "CONTROL_GET_CURRENT_PAGE");
                    sendCurrentPage(msg.replyTo);
                    break;
                case 1026:
                    LogUtils.warn(TAG, "CONTROL_SET_CONTEXTUAL_MODEL");
                    String mode = msg.getData().getString("contextual_models");
                    LogUtils.info(TAG, "CONTROL_SET_CONTEXTUAL_MODEL\uff1a" + mode);
                    // Only the first parsed model is uploaded, as changeContextualModel shows.
                    changeContextualModel(ContextualModel.parseMode(mode));
                    break;
                case 1027:
                    LogUtils.info(TAG, "CONTROL_REQUEST_ACTIVE_STATE");
                    mUpdateWidgetControlHandler.sendActiveState(msg.replyTo);
                    break;
                case 1028:
                    LogUtils.info(TAG, "CONTROL_REQUEST_PLAY_STATE");
                    mUpdateWidgetControlHandler.sendPlayState(msg.replyTo);
                    break;
                case 1029:
                    LogUtils.info(TAG, "CONTROL_QUERY_LOGIN_STATE");
                    sendLoginState(msg.replyTo);
                    break;
                case 1030:
                    LogUtils.info(TAG, "CONTROL_PLAY_FAVOR");
                    mUpdateWidgetControlHandler.handlePlayFavor(msg.getData(), msg.replyTo);
                    break;
                case 1032:
                    LogUtils.info(TAG, "CONTROL_REQUEST_AUDIO_FOCUS_STATE");
                    mUpdateWidgetControlHandler.sendAudioFocusState(msg.replyTo);
                    break;
                case 1033:
                    LogUtils.info(TAG, "CONTROL_SET_NAVIGATION_STATUS");
                    setNavStatus(msg);
                    // After storing the new navigation info it is pushed with a null destination,
                    // while the 1034 query below replies only to the requester.
                    mUpdateWidgetControlHandler.sendNavigationInfo(SourceInfoManager.getInstance().getCurrentInfo(), null);
                    break;
                case 1034:
                    LogUtils.info(TAG, "CONTROL_QUERY_NAVIGATION_STATUS");
                    mUpdateWidgetControlHandler.sendNavigationInfo(SourceInfoManager.getInstance().getCurrentInfo(), msg.replyTo);
                    break;
                case 1035:
                    LogUtils.info(TAG, "CONTROL_OPEN_LOGIN_PAGE");
                    openLoginPage();
                    break;
                case 1040:
                    LogUtils.info(TAG, "CONTROL_OPEN_FAVOR_PAGE_V2");
                    openFavorPage(msg);
                    break;
                case 1041:
                    LogUtils.info(TAG, "CONTROL_OPEN_HISTORY_PAGE_V2");
                    openHistoryPage(msg);
                    break;
                case 1037:
                    LogUtils.info(TAG, "CONTROL_GET_SUPPORT_PLAY_MODE");
                    mUpdateWidgetControlHandler.sendPlayMode(msg.replyTo);
                    break;
                case 1038:
                    LogUtils.info(TAG, "CONTROL_RECOMMEND_SONGS");
                    // A missing "play_foreground" reads as false, so MainActivity is not brought
                    // to the front.
                    boolean playForeground = msg.getData().getBoolean("play_foreground");
                    recommendSongs(msg.replyTo, playForeground);
                    break;
                case 1039:
                    LogUtils.warn(TAG, "CONTROL_GET_AUDIO_SESSION_ID");
                    mUpdateWidgetControlHandler.sendAudioSessionId(msg.replyTo);
                    break;
                case 1068:
                    // Either list may be null; querySongInfoBySongId treats null as empty.
                    ArrayList<String> songIdList = msg.getData().getStringArrayList("song_id");
                    ArrayList<String> songMidList = msg.getData().getStringArrayList("song_mid");
                    LogUtils.info(TAG, "CONTROL_QUERY_SONGINFO_BY_SONGID" + songIdList + ",songMidList = " + songMidList);
                    querySongInfoBySongId(msg.replyTo, songIdList, songMidList);
                    break;
                case 1052:
                    LogUtils.warn(TAG, "CONTROL_GET_SOUND_EFFECT");
                    SoundEffectItemBean becuItemBean = SoundEffectBridge.getInstance().getCurrentEffectItem();
                    mUpdateWidgetControlHandler.sendSoundEffect(msg.replyTo, becuItemBean);
                    break;
                case 1067:
                    // The display id comes from arg1 and is stored in ContextHolder2, which can
                    // notify displayChangeListener.
                    int displayId = msg.arg1;
                    LogUtils.info(TAG, "CONTROL_SET_DISPLAYID" + displayId);
                    ContextHolder2.getInstance().setDisplayId(displayId);
                    break;
                case 1050:
                    // The int under "data" selects which kind of push the client registers for; a
                    // missing value registers type 0.
                    int typeToRegister = msg.getData().getInt("data");
                    mUpdateWidgetControlHandler.registerMessenger(typeToRegister, msg.replyTo);
                    break;
                case 1051:
                    int typeToUnregister = msg.getData().getInt("data");
                    mUpdateWidgetControlHandler.unregisterMessenger(typeToUnregister, msg.replyTo);
                    break;
                case 1065:
                    LogUtils.info(TAG, "CONTROL_QUERY_USERPROTOCOL");
                    sendUserProtocolState(msg.replyTo);
                    break;
                case 1045:
                    // setUsageInfo applies its own source-id check, so for other sources this code
                    // is accepted but ignored.
                    setUsageInfo(msg);
                    break;
                case 1053:
                    LogUtils.warn(TAG, "CONTROL_PLAY_SCENE_FM");
                    mUpdateWidgetControlHandler.handlePlaySceneRequest(msg);
                    break;
                default:
                    break;
            }
        }
    }

}
