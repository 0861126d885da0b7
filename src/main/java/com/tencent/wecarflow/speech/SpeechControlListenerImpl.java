/*
 * Adapts the speech assistant's media-control interface to the app's playback, content, account
 * and like subsystems. Player, playlist, video, lyric, like, focus, mode, sound-effect, account
 * and binding listeners are registered once the atomic ability has finished initializing. Their
 * events are forwarded to a single registered PlayerCallback. Incoming commands mostly run the
 * ability's pre-check first and return its nonzero code unchanged, then answer 40 when there is no
 * current media or 30 when the action is not possible, and only then delegate. Asynchronous
 * commands stamp a call id, hand it to the listener through onCreateInvokeId, and consult the set
 * of timed-out ids so that late search results can be dropped.
 */
package com.tencent.wecarflow.speech;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.google.common.reflect.TypeToken;
import com.tencent.taes.remote.api.account.bean.TriggerSource;
import com.tencent.taiutils.JsonHelper;
import com.tencent.wecar.like.interfaces.ILikeContract;
import com.tencent.wecarflow.AppLogic;
import com.tencent.wecarflow.account.AccountProxy;
import com.tencent.wecarflow.account.AccountStateListener;
import com.tencent.wecarflow.account.ForceLoginHelper;
import com.tencent.wecarflow.account.LoginInfo;
import com.tencent.wecarflow.aspectj.asynctime.CallIdParam;
import com.tencent.wecarflow.atomicability.AtomicAsyncCallback;
import com.tencent.wecarflow.atomicability.AtomicEvent;
import com.tencent.wecarflow.atomicability.FlowAtomicAbility;
import com.tencent.wecarflow.atomicability.FlowAtomicAbilityHolder;
import com.tencent.wecarflow.atomicability.LoginState;
import com.tencent.wecarflow.atomicability.LyricLine;
import com.tencent.wecarflow.atomicability.MediaInfo;
import com.tencent.wecarflow.atomicability.SearchResult;
import com.tencent.wecarflow.atomicability.SearchResultCallback;
import com.tencent.wecarflow.bean.BaseAlbumBean;
import com.tencent.wecarflow.bean.BaseBookItemBean;
import com.tencent.wecarflow.bean.BaseMediaBean;
import com.tencent.wecarflow.bean.BaseSongItemBean;
import com.tencent.wecarflow.bean.BroadcastFeedItem;
import com.tencent.wecarflow.bean.BroadcastMediaBean;
import com.tencent.wecarflow.bean.NewsMediaBean;
import com.tencent.wecarflow.bean.PlayListBean;
import com.tencent.wecarflow.bean.QuickPlayFeedItem;
import com.tencent.wecarflow.bean.ScenesItem;
import com.tencent.wecarflow.bean.VideoBean;
import com.tencent.wecarflow.binding.BindingListener;
import com.tencent.wecarflow.binding.BindingManager;
import com.tencent.wecarflow.broadcast.BroadcastHelper;
import com.tencent.wecarflow.broadcast2.BroadcastChannelManager;
import com.tencent.wecarflow.common.LoginFrom;
import com.tencent.wecarflow.config.ConfigManager;
import com.tencent.wecarflow.content.ContentLauncher;
import com.tencent.wecarflow.content.ContentManager;
import com.tencent.wecarflow.content.FlowContentService;
import com.tencent.wecarflow.content.PlayableInfo;
import com.tencent.wecarflow.content.ResultCallback;
import com.tencent.wecarflow.control.GlobalControlManager;
import com.tencent.wecarflow.control.PlayModeListener;
import com.tencent.wecarflow.favorite.FavoriteManager;
import com.tencent.wecarflow.favorite.LikeManager;
import com.tencent.wecarflow.lyric.interfaces.ILyricContract;
import com.tencent.wecarflow.manager.MoodUploader;
import com.tencent.wecarflow.manager.SourceInfoManager;
import com.tencent.wecarflow.manager.SourceInfoStorage;
import com.tencent.wecarflow.manager.StateNotifier;
import com.tencent.wecarflow.network.AuthInterceptor;
import com.tencent.wecarflow.network.GsonUtils;
import com.tencent.wecarflow.network.OnlineRepository;
import com.tencent.wecarflow.network.RequestCallback;
import com.tencent.wecarflow.network.RequestUtils;
import com.tencent.wecarflow.network.ServerErrorMessage;
import com.tencent.wecarflow.playback.FlowPlayBridge;
import com.tencent.wecarflow.playback.PlayProxy;
import com.tencent.wecarflow.playback.PlayerEventListener;
import com.tencent.wecarflow.playback.SoundEffectBridge;
import com.tencent.wecarflow.playback.VideoPlayController;
import com.tencent.wecarflow.playback3.PlayController;
import com.tencent.wecarflow.playback2.PlayAlbumManager;
import com.tencent.wecarflow.playback2.PlayChainWrapper;
import com.tencent.wecarflow.playback2.PlayListIndexHelper;
import com.tencent.wecarflow.playback2.PlayListManager;
import com.tencent.wecarflow.quickplay.interfaces.IQuickPlayContract;
import com.tencent.wecarflow.recommend.ContextualModel;
import com.tencent.wecarflow.recommend.RecommendManager;
import com.tencent.wecarflow.recommend.SceneRadioManager;
import com.tencent.wecarflow.report.EventProxy;
import com.tencent.wecarflow.lyric.LyricRepository;
import com.tencent.wecarflow.response.BaseResponseBean;
import com.tencent.wecarflow.response.BookCategoryResponse;
import com.tencent.wecarflow.response.ContentAreaResponseBean;
import com.tencent.wecarflow.response.ContentBandRollOutResponseBean;
import com.tencent.wecarflow.response.EntryListResponseBean;
import com.tencent.wecarflow.response.FindRecommendResponse;
import com.tencent.wecarflow.response.LaunchPageMetaDataResponse;
import com.tencent.wecarflow.response.LyricResponse;
import com.tencent.wecarflow.response.OfficialSongListRollOut;
import com.tencent.wecarflow.response.SearchProgramResponseBean;
import com.tencent.wecarflow.response.SearchSingerResponseBean;
import com.tencent.wecarflow.response.SearchSongResponseBean;
import com.tencent.wecarflow.response.SemanticResponseBean;
import com.tencent.wecarflow.response.SongsListResponseBean;
import com.tencent.wecarflow.response.UploadSceneResponse;
import com.tencent.wecarflow.router.FlowRouter;
import com.tencent.wecarflow.semantic.SemanticManager;
import com.tencent.wecarflow.speech.interfaces.MediaControlListener;
import com.tencent.wecarflow.speech.interfaces.PlayerCallback;
import com.tencent.wecarflow.utils.ActivityUtils;
import com.tencent.wecarflow.utils.ContextHolder2;
import com.tencent.wecarflow.utils.LogUtils;
import com.tencent.wecarflow.utils.PackageUtils2;
import com.tencent.wecarflow.utils.TaskHelper;
import com.tencent.wecarflow.utils.ToastUtils2;
import com.tencent.wecarflow.utils.UserActionContinuable;
import com.tencent.wecarspeech.commonability.IAtomicAbility;
import com.tencent.wecarspeech.commonability.IAtomicAbility.AsyncAbilityResultListener;
import com.tencent.wecarspeech.util.ThreadPool;
import com.tencent.wecarspeech.wecarflowatomicability.WeCarFlowApiManager;
import com.tencent.wecarspeech.wecarflowatomicability.model.NavigationInfo;

import org.greenrobot.eventbus.EventBus;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import taes.manager.TaesManager;
import app.like.check.LikeCheckUtils;
import io.reactivex.disposables.Disposable;

/**
 * Result codes are shared across the commands below: 0 means done, a nonzero pre-check code is
 * passed through as is, 40 means no current media, 30 means the current media or state does not
 * allow the action, and -1 or -2 mark bad input or a failed request. Boolean queries turn a failed
 * pre-check into false, or into true for the "empty" and "first use" queries. Fire-and-forget
 * commands simply return.
 */
public class SpeechControlListenerImpl implements MediaControlListener {

    private static final String TAG = "SpeechControlListenerImpl";
    /**
     * Fetched once, when the instance is created, from the holder singleton. Nearly every command
     * calls preCheckState on it before acting, and many commands are forwarded straight to it.
     */
    private final FlowAtomicAbility abilityManager = FlowAtomicAbilityHolder.getInstance().getAbility();
    /**
     * Set through setCloseAppCallback and cleared by release. closeApp reads it into a local
     * before the null check, so a concurrent release cannot null it between the check and the
     * call.
     */
    private CloseAppCallback closeAppCallback;
    /**
     * The only receiver of forwarded events. registerCallback replaces it, and each notify method
     * skips the call when it is null, so events raised before registration are not kept or
     * replayed.
     */
    private PlayerCallback callback;
    /**
     * Starts at 0, takes the last id reported through the player listener, and is set to -1 by
     * closeApp. getAudioSessionId returns it once the pre-check passes.
     */
    private int audioSessionId;
    /**
     * Starts at -1, so getAudioFocusState reports -1 until StateNotifier has delivered at least
     * one focus change.
     */
    private int focusStatus = -1;
    /**
     * Monitor for cancelledIds. Ids are added from the invoke-state timeout callback and read from
     * search and query result callbacks, which may run on other threads, so both sides synchronize
     * on this array.
     */
    protected final byte[] lock = new byte[1];
    /**
     * Holds invoke ids that the speech side reported as timed out. The search callbacks and
     * queryPlayable check this set so late results are dropped instead of delivered. Ids are
     * added here and never removed in this class.
     */
    private final Set<Long> cancelledIds;
    /**
     * Created and started at the end of the constructor. The handler is used only to run the open
     * and close favor-list calls 100 ms later on this thread instead of the caller's thread.
     */
    private HandlerThread workThread;
    private Handler workHandler;
    /**
     * Read by launchApp. When false, every launch request is sent to the search service instead of
     * the main activity.
     */
    boolean launchActivity;

    /**
     * Forwards playlist index and list changes to the callback. While a video is playing these
     * events are only logged, so the callback gets no audio-list updates during video playback.
     */
    private final PlayListManager.PlayIndexListener musicPlayListener = new PlayListManager.PlayIndexListener() {
        @Override
        public void onIndexChanged(String itemType, int index) {
            LogUtils.debug(TAG, "onIndexChanged : " + index);
            if (VideoPlayController.getInstance().isVideoPlaying()) {
                LogUtils.debug(TAG, "onIndexChanged :isOnVideoPlayPage ");
            } else {
                // notifyMediaChanged reads getCurrentMediaInfo at call time, so the callback gets
                // the item at the new index, or null if the pre-check now fails.
                notifyMediaChanged("onIndexChanged");
            }
        }

        @Override
        public void uploadProgress(BaseMediaBean bean, long progress) {

        }

        @Override
        public void onInfoReloaded(boolean userSelected) {

        }

        @Override
        public void onListAdded(List<? extends BaseMediaBean> mediaBeans, int index) {
            LogUtils.debug(TAG, "onListAdded");
            if (VideoPlayController.getInstance().isVideoPlaying()) {
                LogUtils.debug(TAG, "onListAdded:isOnVideoPlayPage");
            } else {
                // A list addition is reported as a media change with null info. The trigger string
                // is the only thing that tells the receiver which event happened.
                notifyListChanged("onListAdded");
            }
        }

        @Override
        public void onListChanged(List<? extends BaseMediaBean> newList) {
            LogUtils.debug(TAG, "onListChanged");
            if (VideoPlayController.getInstance().isVideoPlaying()) {
                LogUtils.debug(TAG, "onListChanged:isOnVideoPlayPage");
            } else {
                notifyListChanged("onListChanged");
                // Only a non-null empty list schedules the delayed report; a null list gets just
                // the immediate list notification.
                if (newList != null && newList.isEmpty()) {
                    // 列表被清空后，延迟再通知一次当前媒体信息
                    ThreadPool.runLowTaskDelay(new Runnable() {
                        @Override
                        public void run() {
                            notifyMediaChanged("onListChanged");
                        }
                    }, 1000L);

                }
            }
        }
    };

    /**
     * Translates player events into callback calls. Errors are reported as "not playing",
     * buffering start and end become status strings, and buffering percentage and completion
     * events are dropped.
     */
    private final PlayerEventListener playerListener = new PlayerEventListener() {
        @Override
        public void onPlay(boolean isPlaying, boolean pausedByUser) {
            LogUtils.debug(TAG, "play flag: " + isPlaying);
            // notifyPlayStatus decides the byUser flag from PlayProxy, choosing the play flag or
            // the pause flag according to isPlaying.
            notifyPlayStatus("onPlay", isPlaying);
        }

        @Override
        public void onStop() {
            notifyPlayStatus("onStop", false);
        }

        @Override
        public void onBufferingEvent(int progress) {

        }

        @Override
        public void onBufferStart() {
            notifyBufferingStart();
        }

        @Override
        public void onBufferEnd() {
            notifyBufferingEnd();
        }

        @Override
        public void onError(int code, String msg) {
            notifyPlayStatus("onError", false);
        }

        @Override
        public void updateProgress(long position, long duration) {
            // notifyProgress adds the current item's type, so the receiver can tell what kind of
            // media the position belongs to.
            notifyProgress(position, duration);
        }

        @Override
        public void onCompletion() {

        }

        @Override
        public void onAudioSessionId(int sessionId) {
            // Also caches the id in audioSessionId for getAudioSessionId.
            notifyAudioSessionId(sessionId);
        }
    };

    /**
     * Video events bypass PlayProxy's user flags: video play, stop and errors all count as by
     * user.
     */
    private VideoPlayController.VideoPlayStateListener videoListener = new VideoPlayController.VideoPlayStateListener() {
        @Override
        public void onStart() {
            dispatchPlayStatus("onPlay", true, true);
        }

        @Override
        public void onStop() {
            dispatchPlayStatus("onStop", false, true);
        }

        @Override
        public void onError(int code, String msg) {
            dispatchPlayStatus("onError", false, true);
        }

        @Override
        public void onPause() {
            // Leaving and entering the video page and switching video are all reported as
            // media-info changes with distinct trigger strings, so the callback re-reads the
            // current media info.
            notifyMediaChanged("onVideoPageOut");
        }

        @Override
        public void onVideoChanged(VideoBean bean) {
            notifyMediaChanged("onVideoChange");
        }

        @Override
        public void onResume() {
            notifyMediaChanged("onVideoPageIn");
        }

    };

    /**
     * Forwards the atomic ability's run-state string to the callback unchanged.
     */
    private final FlowAtomicAbility.RunStateListener stateListener = new FlowAtomicAbility.RunStateListener() {
        @Override
        public void onRunStateChanged(String state) {
            notifyStateChanged(state);
        }
    };

    /**
     * Installed through a setter on AuthInterceptor, so this listener takes over the interceptor's
     * single listener slot. Each request's success flag is forwarded to the callback.
     */
    private final AuthInterceptor.NetworkInteractionListener networkListener =
            new AuthInterceptor.NetworkInteractionListener() {
                @Override
                public void onRequest(boolean succeed) {
                    notifyAuthRequest(succeed);
                }
            };

    private final StateNotifier.StateListener audioFocusListener = new StateNotifier.StateListener() {
        @Override
        public void onStateChanged(int audioFocus, String source) {
            // Stored so getAudioFocusState can report the last audio focus value without querying
            // StateNotifier.
            focusStatus = audioFocus;
            notifyAudioFocusChange(audioFocus);
        }
    };

    /**
     * Each lyric line change is packed into a LyricLine. Its current field receives the totalTime
     * value and lineNumber receives the line index.
     */
    private ILyricContract.LyricChangeListener lyricListener = new ILyricContract.LyricChangeListener() {
        @Override
        public void onLyricLineChanged(long totalTime, String verbatim, int currentLine) {
            notifyLyricChanged(totalTime, verbatim, currentLine);
        }
    };

    /**
     * The five like listeners forward every add and remove as onFavorChange with the item id. Add
     * and remove failures, and the broadcast status-change event, are not forwarded.
     */
    private LikeManager.LikeListener broadcastLikeListener = new LikeManager.LikeListener() {
        @Override
        public void onAdd(String broadcastId) {
            notifyLikeChanged(true, broadcastId);
        }

        @Override
        public void onRemove(String broadcastId) {
            notifyLikeChanged(false, broadcastId);
        }

        @Override
        public void onAddFailure(String broadcastId) {

        }

        @Override
        public void onRemoveFailure(String broadcastId) {

        }

        @Override
        public void onLikeStatusChanged(String broadcastId, boolean status) {

        }
    };

    /**
     * Radio favorites are reported through the same onFavorChange path, so the receiver only gets
     * a boolean and an id with no media type.
     */
    private FavoriteManager.FavoriteListener radioLikeListener = new FavoriteManager.FavoriteListener() {
        @Override
        public void onAdd(String radioId) {
            notifyLikeChanged(true, radioId);
        }

        @Override
        public void onRemove(String radioId) {
            notifyLikeChanged(false, radioId);
        }

        @Override
        public void onAddFailure(String radioId) {

        }

        @Override
        public void onRemoveFailure(String radioId) {

        }
    };

    /**
     * Book favorites, registered with the like contract's book slot in registerListeners.
     */
    private FavoriteManager.FavoriteListener bookLikeListener = new FavoriteManager.FavoriteListener() {
        @Override
        public void onAdd(String bookId) {
            notifyLikeChanged(true, bookId);
        }

        @Override
        public void onRemove(String bookId) {
            notifyLikeChanged(false, bookId);
        }

        @Override
        public void onAddFailure(String bookId) {

        }

        @Override
        public void onRemoveFailure(String bookId) {

        }
    };

    /**
     * Song likes. The song id is passed through as the item id.
     */
    private final ILikeContract.LikeChangeListener songLikeListener = new ILikeContract.LikeChangeListener() {
        @Override
        public void onAdd(String songId) {
            notifyLikeChanged(true, songId);
        }

        @Override
        public void onRemove(String songId) {
            notifyLikeChanged(false, songId);
        }

        @Override
        public void onAddFailure(String songId) {

        }

        @Override
        public void onRemoveFailure(String songId) {

        }
    };

    /**
     * Song-list likes. Same forwarding as the song listener, but registered with the song-list
     * slot.
     */
    private final ILikeContract.LikeChangeListener songListLikeListener = new ILikeContract.LikeChangeListener() {
        @Override
        public void onAdd(String songListId) {
            notifyLikeChanged(true, songListId);
        }

        @Override
        public void onRemove(String songListId) {
            notifyLikeChanged(false, songListId);
        }

        @Override
        public void onAddFailure(String songListId) {

        }

        @Override
        public void onRemoveFailure(String songListId) {

        }
    };

    /**
     * The mode change event carries no value, so the current mode is read back from the player
     * bridge before it is forwarded.
     */
    private final PlayModeListener switchModeListener = new PlayModeListener() {
        @Override
        public void onModeChanged() {
            int mode = FlowPlayBridge.getInstance().getPlayMode();
            LogUtils.debug(TAG, "switchMode mode: " + mode);
            notifySwitchMode(mode);
        }
    };

    /**
     * The event carries no value; the receiver must query the sound-effect state itself, for
     * example through getSoundEffectStatus.
     */
    private SoundEffectBridge.EffectChangeListener soundEffectListener = new SoundEffectBridge.EffectChangeListener() {
        @Override
        public void onEffectChanged() {
            LogUtils.debug(TAG, "onSoundEffectChange");
            notifySoundEffectChanged();
        }
    };

    /**
     * Forwards login changes. Expiry and the bind-activity events are ignored here; expiry is
     * reported separately through the binding listener.
     */
    private AccountStateListener loginListener = new AccountStateListener() {
        @Override
        public void onLoginChanged(boolean isLogin, TriggerSource loginTrigger) {
            // Play info is cleared with the new login info only while AppLogic reports its first
            // init; otherwise this branch only logs.
            if (AppLogic.isFirstInit()) {
                LogUtils.debug(TAG, "clear play info in updatewidgetservice");
                AppLogic.clearPlayInfo(new LoginInfo(isLogin, loginTrigger));
            } else {
                LogUtils.debug(TAG, "clear play info in AppLogic");
            }
            // The reported state is re-read from AccountProxy rather than taken from the isLogin
            // argument. It maps logged in to 1 and logged out to 2.
            boolean loggedIn = AccountProxy.getInstance().isLoggedIn();
            notifyLoginChanged(loggedIn ? 1 : 2);
        }

        @Override
        public void onExpireChanged(boolean isExpired, TriggerSource expireTrigger) {

        }

        @Override
        public void onWXBindActivityOpenOrClose(boolean isOpen) {

        }
    };

    /**
     * Forwards the two account-expiry events and service bind results to the callback. The bind
     * result is passed with the service id first and the success flag second.
     */
    private final BindingListener serviceListener = new BindingListener(false) {
        @Override
        public void onQqExpire() {
            if (callback != null) {
                callback.onQqExpired();
            }
        }

        @Override
        public void onWxExpire() {
            if (callback != null) {
                callback.onWxExpired();
            }
        }

        @Override
        public void onServiceBindSuccess(boolean success, int serviceId) {
            if (callback != null) {
                callback.onServiceBindStatusChange(serviceId, success);
            }
        }
    };
    /**
     * Assigned in registerListeners. unregisterListeners checks it for null because release can
     * run before the atomic ability ever finished initializing.
     */
    private ILikeContract likeContract;

    /**
     * The launchActivity flag decides how launchApp opens the app. The call-id set and the worker
     * thread are created here, so they exist before any command arrives.
     */
    public SpeechControlListenerImpl(boolean launchActivity) {
        this.launchActivity = launchActivity;
        this.cancelledIds = new HashSet<Long>();
        // If initialization has already completed, the listeners are registered at once. The
        // init-complete callback registered just below also calls registerListeners when it fires.
        if (abilityManager.hasInitCompleted()) {
            registerListeners();
        }
        abilityManager.registerInitCompleteListener(new FlowAtomicAbility.InitCompleteListener() {
            @Override
            public void onInitComplete() {
                registerListeners();
            }
        });
        // Only timeouts have an effect. A timed-out invoke id is stored so that search and query
        // callbacks still running for that id stop delivering results; start and finish are only
        // logged.
        WeCarFlowApiManager.getInstance().setAtomicInvokerStateListener(new IAtomicAbility.IAtomicInvokeStateListener() {
            @Override
            public void onAbout2Start(String funcName, long invokeId) {
                LogUtils.debug(TAG, "onAbout2Start, funcName:" + funcName + ",id:" + invokeId);
            }

            @Override
            public void onFinish(String funcName, long invokeId) {
                LogUtils.debug(TAG, "onFinish, funcName:" + funcName + ",id:" + invokeId);
            }

            @Override
            public void onTimeout(String funcName, long invokeId) {
                LogUtils.debug(TAG, "onTimeout, funcName:" + funcName + ",id:" + invokeId);
                // Writes are synchronized on the same lock that isCallCanceled reads under.
                synchronized (lock) {
                    cancelledIds.add(invokeId);
                }
            }
        });
        // Starts the worker thread whose looper backs workHandler. Without start, getLooper would
        // not return a usable looper.
        workThread = new HandlerThread("AtomicEventThread");
        workThread.start();
        workHandler = new Handler(workThread.getLooper());
    }

    /**
     * Returns 40 when there is no current media info and 0 otherwise. getCurrentMediaInfo also
     * returns null when the pre-check fails, so a failed pre-check also yields 40 here.
     */
    private int getMediaStateCode() {
        if (getCurrentMediaInfo() == null) {
            return 40;
        }
        return 0;
    }

    /**
     * The call id is the current wall-clock time in milliseconds. It is the id passed to
     * onCreateInvokeId and the one checked against cancelledIds.
     */
    private long generateCallId() {
        return System.currentTimeMillis();
    }

    /**
     * Packs an error into a SearchResult and sends it as a JSON string, the same form as a
     * successful search result. For example, a failed pre-check sends code -1 with service id 0.
     */
    private void notifySearchResult(AsyncAbilityResultListener<Object> listener, int serviceId, int errCode) {
        SearchResult searchResult = new SearchResult();
        searchResult.setCode(errCode);
        searchResult.setServiceId(serviceId);
        listener.asyncGetResult(GsonUtils.convert2String(searchResult));
    }

    /**
     * Looks up the launcher intent for the named package and marks it with intent_from_sdk=true.
     * The result is null when the package has no launch intent, so callers must check for null.
     */
    private static Intent getLaunchIntent(Context context) {
        Intent launchIntentForPackage = context.getPackageManager().getLaunchIntentForPackage("com.tencent.wecarflow");
        if (launchIntentForPackage != null) {
            launchIntentForPackage.putExtra("intent_from_sdk", true);
        }
        return launchIntentForPackage;
    }

    /**
     * True only for ids reported by onTimeout. Because ids are kept in the set, a later call that
     * got the same millisecond id would also read as cancelled.
     */
    private boolean isCallCanceled(long callId) {
        synchronized (lock) {
            return cancelledIds.contains(callId);
        }
    }

    /**
     * Enabled exactly when ActivityUtils reports the control as shown.
     */
    final boolean isFeatureEnabled() {
        return ActivityUtils.isControlShow();
    }

    /**
     * Continues getCurrentMusicLyric after the async pre-check. A nonzero check code is returned
     * as is. Video playback gives 30, no current item gives 40, and a non-music item gives 30.
     * Only a music item reaches the lyric request, and every path answers with the AbilityResult
     * serialized to JSON.
     */
    private void getCurrentLyricAsync(FlowAtomicAbility.AbilityResult result, AsyncAbilityResultListener listener,
                                      int resultCode) {
        if (resultCode != 0) {
            result.setResultCode(resultCode);
            listener.asyncGetResult(GsonUtils.convert2String(result));
        } else if (VideoPlayController.getInstance().isVideoPlaying()) {
            result.setResultCode(30);
            listener.asyncGetResult(GsonUtils.convert2String(result));
        } else {
            BaseMediaBean bean = PlayListManager.getInstance().getCurrentMedia();
            if (bean == null) {
                result.setResultCode(40);
                listener.asyncGetResult(GsonUtils.convert2String(result));
            } else if (!bean.getItemType().equals("music")) {
                result.setResultCode(30);
                listener.asyncGetResult(GsonUtils.convert2String(result));
            } else {
                // The lyric request uses the current item's id and the logged-in user's id. Both
                // callbacks fill the shared result object and answer once.
                RequestUtils.sendRequest(LyricRepository.getInstance().requestLyric(bean.getItemId(),
                        AccountProxy.getInstance().getUserId()), new RequestCallback<LyricResponse>() {
                    @Override
                    public void onResult(@NonNull LyricResponse response) {
                        LogUtils.debug(TAG, "getCurrentMusicLyric ok:");
                        result.setResultCode(0);
                        // The lyric response is serialized into the value field and then the whole
                        // result is serialized again, so the value arrives as a JSON string nested
                        // inside the outer JSON.
                        result.setValue(GsonUtils.convert2String(response));
                        listener.asyncGetResult(GsonUtils.convert2String(result));
                    }

                    @Override
                    public void onError(@NonNull ServerErrorMessage message) {
                        LogUtils.debug(TAG, "getCurrentMusicLyric error:" + message.getMsg());
                        // On failure the server's error code becomes the result code, so codes
                        // other than the 30 and 40 used above can reach the caller.
                        result.setResultCode(message.getCode());
                        listener.asyncGetResult(GsonUtils.convert2String(result));
                    }
                });
            }
        }

    }

    /**
     * A nonzero check code is delivered directly as the result. Otherwise a call id is created and
     * announced, and the ability reports the outcome through an AtomicAsyncCallback bound to that
     * id. A null listener is tolerated on both paths.
     */
    private void playLikeSongAsync(AsyncAbilityResultListener listener, int resultCode) {
        if (resultCode != 0) {
            if (listener != null) {
                listener.asyncGetResult(resultCode);
            }
        } else {
            long callId = generateCallId();
            if (listener != null) {
                listener.onCreateInvokeId(callId);
            }
            abilityManager.playLikeSong(callId, new AtomicAsyncCallback(callId, listener));
        }
    }

    /**
     * Unlike playLikeSongAsync, this answers 0 right after asking the ability to play. The result
     * says the request was issued, not that playback started. playRecommend passes a null listener
     * here.
     */
    private void playRecommendAsync(AsyncAbilityResultListener listener, int resultCode) {
        if (resultCode != 0) {
            if (listener != null) {
                listener.asyncGetResult(resultCode);
            }
        } else {
            abilityManager.playRecommend();
            if (listener != null) {
                listener.asyncGetResult(0);
            }
        }
    }

    /**
     * The flag says where the launch came from: 1 from playBySemantic, 2 from openFavorite, 3 from
     * playFavorite, 4 from openApp and 9 from closeFavorite. The recommendation state is reset
     * before every launch.
     */
    private void launchApp(long taskId, String sceneName, int flag) {
        RecommendManager.getInstance().reset();
        LogUtils.debug(TAG, "launch taskId: " + taskId + ", where: " + flag
                + " mLaunchActivity: " + launchActivity);
        boolean enableFlag = true;
        // For flag 1 only, the activity launch is disabled on the platform named "wutong3R",
        // compared without case, so semantic plays there go to the search service.
        if (flag == 1) {
            enableFlag = !"wutong3R".equalsIgnoreCase(
                    PackageUtils2.getPlatformName(ContextHolder2.getContext()));
        }
        // The main activity is launched only when launchActivity is set, SourceInfoManager is not
        // active and the flag check passed. In every other case the task goes to the search
        // service with the same task id, scene name and flag.
        if (launchActivity
                && !SourceInfoManager.getInstance().isActive()
                && enableFlag) {
            ActivityUtils.launchMainWithTask(ContextHolder2.getContext(), taskId, sceneName, flag);
        } else {
            ActivityUtils.startSearchService(ContextHolder2.getContext(), taskId, sceneName, flag);
        }
    }

    /**
     * Returns whatever the ability's launchMain reports. playSceneRecommend and
     * launchPageByMetaData call this and ignore the result.
     */
    public boolean launchMainPage() {
        return abilityManager.launchMain();
    }

    /**
     * SceneLoadCallback asks whether a scene request waits for the loaded list. Scene requests go
     * straight to the atomic ability here, so none waits and the list's current scene plays.
     */
    boolean handlePendingSceneRadio() {
        // SceneLoadCallback receives this instance from playSceneRadio, so this is the hook it
        // queries.
        return false;
    }

    /**
     * The like result is not passed back; both callbacks are empty. The report in reportLikeAction
     * is sent as soon as the request is issued, whatever the outcome.
     */
    private void likeCurrentMedia(final long callId) {
        if (abilityManager.preCheckState(false) != 0) {
            return;
        }
        TaesManager.getInstance().getApi(ILikeContract.class).likeCurrent(
                callId, new ILikeContract.MediaLikeCallback() {

                    @Override
                    public void onSuccess(BaseMediaBean mediaBean) {

                    }

                    @Override
                    public void onError(int errCode, BaseMediaBean mediaBean) {

                    }
                });
        reportLikeAction(true);
    }

    /**
     * The focus value is stored in focusStatus by the listener before this forwards it.
     */
    private void notifyAudioFocusChange(int audioFocus) {
        if (callback != null) {
            callback.onAudioFocusChange(audioFocus);
        }
    }

    private void notifyAudioSessionId(int sessionId) {
        LogUtils.debug(TAG, "notifyAudioSessionIdChange, sessionId:" + sessionId);
        audioSessionId = sessionId;
        if (callback != null) {
            callback.onAudioSessionIdChange(sessionId);
        }
    }

    private void notifyBufferingEnd() {
        if (callback != null) {
            callback.onBufferingStatusChange("notifyBufferingEnd");
        }
    }

    private void notifyBufferingStart() {
        if (callback != null) {
            callback.onBufferingStatusChange("notifyBufferingStart");
        }
    }

    /**
     * Shared by all five like listeners. Only the favored flag and the item id reach the callback.
     */
    private void notifyLikeChanged(boolean favored, String itemId) {
        if (callback != null) {
            callback.onFavorChange(favored, itemId);
        }
    }

    private void notifyLoginChanged(int loginState) {
        if (callback != null) {
            callback.onLoginStatusChange(loginState);
        }
    }

    /**
     * Builds a fresh LyricLine on every change, even when no callback is registered.
     */
    private void notifyLyricChanged(long totalTime, String verbatim, int currentLine) {
        LyricLine lyricLine = new LyricLine();
        lyricLine.current = totalTime;
        lyricLine.lyric = verbatim;
        lyricLine.lineNumber = currentLine;
        if (callback != null) {
            callback.onLyricChange(lyricLine);
        }
    }

    /**
     * Sends the current media info, which may be null when nothing is loaded or the pre-check
     * fails.
     */
    private void notifyMediaChanged(String trigger) {
        if (callback != null) {
            callback.onMediaInfoChanged(trigger, getCurrentMediaInfo());
        }
    }

    /**
     * Passes null as the media info. The trigger string distinguishes a list change from an item
     * change.
     */
    private void notifyListChanged(String trigger){
        if (callback != null) {
            callback.onMediaInfoChanged(trigger, null);
        }
    }

    private void notifySwitchMode(int mode) {
        if (callback != null) {
            callback.onModeChanged(mode);
        }
    }

    private void notifyAuthRequest(boolean success) {
        if (callback != null) {
            callback.onNetRequest(success);
        }
    }

    /**
     * Chooses byUser from PlayProxy: isPlayByUser when playing, isPausedByUser when paused or
     * stopped. For example, an onStop event reports whether the pause was by the user.
     */
    private void notifyPlayStatus(String trigger, boolean isPlaying) {
        LogUtils.debug(TAG, "notifyPlayStatus, isPlaying:" + isPlaying);
        dispatchPlayStatus(trigger, isPlaying, isPlaying ? PlayProxy.getInstance().isPlayByUser()
                : PlayProxy.getInstance().isPausedByUser());
    }

    /**
     * Reads the current audio focus even when no callback is registered, and passes the playing
     * flag to the callback as 1 or 0.
     */
    private void dispatchPlayStatus(String trigger, boolean isPlaying, boolean byUser) {
        LogUtils.debug(TAG, "notifyPlayStatus, isPlaying:" + isPlaying + ", byUser: " + byUser);
        int audioFocus = FlowPlayBridge.getInstance().getAudioFocus();
        if (callback != null) {
            callback.onPlayStatusChange(trigger, isPlaying ? 1 : 0, byUser, audioFocus);
        }
    }

    /**
     * The item type is null when there is no current media; the position and duration are
     * forwarded unchanged.
     */
    private void notifyProgress(long position, long duration) {
        BaseMediaBean bean;
        bean = PlayListManager.getInstance().getCurrentMedia();
        if (callback != null) {
            callback.onProgressUpdate(position, duration, bean == null ? null : bean.getItemType());
        }
    }


    private void notifySoundEffectChanged() {
        if (callback != null) {
            callback.onSoundEffectChange();
        }
    }

    private void notifyStateChanged(String state) {
        if (callback != null) {
            callback.onActiveStateChange(state);
        }
    }

    /**
     * Decodes the area JSON, builds comma-separated id and source lists from its song list or,
     * when that is missing or empty, from its news list, then dispatches playback by type. The
     * listener receives 0 on success or the dispatcher's failure code.
     */
    private void playAreaContent(String areaContent, int index, int extra, int serviceId,
                                 boolean isForeground, AsyncAbilityResultListener<Integer> listener) {
        ContentAreaResponseBean areaContentResponseBean =
                GsonUtils.convert2Object(areaContent, ContentAreaResponseBean.class);
        if (areaContentResponseBean == null) {
            LogUtils.warn(TAG, "playAreaContentData, invalid areaContentResponseBean:" + areaContent);
            listener.asyncGetResult(-1);
        }
        StringBuilder playIds = new StringBuilder();
        StringBuilder sourceInfo = new StringBuilder();
        String type = "";
        List<BaseSongItemBean> songList = null;
        List<NewsMediaBean> newsList = null;
        // When decoding fails both lists stay null, so type stays "" and both id strings stay
        // empty.
        if (areaContentResponseBean != null) {
            songList = areaContentResponseBean.getOriginalSongList();
            newsList = areaContentResponseBean.getNewslist();
        }
        // Songs take precedence: if the song list has items, news items are ignored.
        if (songList != null && !songList.isEmpty()) {
            LogUtils.debug(TAG, "playAreaContentData, songList size:" + songList.size());
            for (BaseSongItemBean songItem : songList) {
                playIds.append(songItem.getSong_id()).append(",");
                sourceInfo.append(songItem.getSourceInfo()).append(",");
            }
            // Each item appended a trailing comma, so the last comma is removed. For ids 11, 12
            // and 13 the builder holds "11,12,13," and becomes "11,12,13".
            playIds.deleteCharAt(playIds.lastIndexOf(","));
            sourceInfo.deleteCharAt(sourceInfo.lastIndexOf(","));
            type = "song";
        } else if (newsList != null && !newsList.isEmpty()) {
            LogUtils.debug(TAG, "playAreaContentData, newsList size:" + newsList.size());
            for (NewsMediaBean radioMediaBean : newsList) {
                playIds.append(radioMediaBean.getItemId()).append(",");
                sourceInfo.append(radioMediaBean.getSourceInfo()).append(",");
            }
            playIds.deleteCharAt(playIds.lastIndexOf(","));
            sourceInfo.deleteCharAt(sourceInfo.lastIndexOf(","));
            // The type string chosen here, "song" or "news", selects the play path inside
            // dispatchPlayByType.
            type = "news";
        }
        LogUtils.debug(TAG, "playAreaContentData, type: " + type + ", position:" + index
                + ", playIds:" + playIds
                + ", sourceIds:" + sourceInfo
                + ", displayId:" + serviceId
                + ", foreground:" + isForeground
                + ", contentId:" + extra);
        // The decoded bean is passed along with the joined ids. The empty string fills one
        // argument slot, and extra is logged as the content id.
        ContentManager.getInstance().dispatchPlayByType(type, index, playIds.toString(), sourceInfo.toString()
                , "", extra, serviceId, isForeground, areaContentResponseBean
                , new ContentManager.PlayResultCallback() {
                    @Override
                    public void onFailed(int code) {
                        LogUtils.debug(TAG, "playAreaContentData, onFailed with code:" + code);
                        listener.asyncGetResult(code);
                    }

                    @Override
                    public void onSuccess() {
                        LogUtils.debug(TAG, "playAreaContentData, onSuccess");
                        listener.asyncGetResult(0);
                    }
                });
    }

    /**
     * Attaches every forwarding listener. The like contract is kept in likeContract so
     * unregisterListeners can detach from the same instance. The network listener and the
     * run-state listener are installed here.
     */
    private void registerListeners() {
        PlayListManager.getInstance().addIndexListener(musicPlayListener);
        FlowPlayBridge.getInstance().addListener(playerListener);
        VideoPlayController.getInstance().addStateListener(videoListener);
        TaesManager.getInstance().getApi(ILyricContract.class).registerLyricChangeListener(lyricListener);
        likeContract = TaesManager.getInstance().getApi(ILikeContract.class);
        likeContract.addSongLikeChangeListener(songLikeListener);
        likeContract.addBookLikeChangeListener(bookLikeListener);
        likeContract.addRadioLikeChangeListener(radioLikeListener);
        likeContract.addBroadcastLikeChangeListener(broadcastLikeListener);
        likeContract.addSongListLikeChangeListener(songListLikeListener);
        StateNotifier.getInstance().addListener(audioFocusListener);
        AuthInterceptor.getInstance().setNetworkInteractionListener(networkListener);
        abilityManager.registerRunStateListener(stateListener);
        GlobalControlManager.getInstance().addPlayModeListener(switchModeListener);
        SoundEffectBridge.getInstance().addListener(soundEffectListener);
        AccountProxy.getInstance().addAccountListener(loginListener);
        BindingManager.getInstance().addListener(serviceListener);
    }


    /**
     * Sends a like or unlike analytics event for the current item and its album. Nothing is
     * reported when either the current media or the album value is missing.
     */
    private void reportLikeAction(boolean like) {
        BaseMediaBean bean = null;
        bean = PlayListManager.getInstance().getCurrentMedia();
        if (bean == null) {
            return;
        }
        BaseAlbumBean baseAlbumBean = PlayAlbumManager.getInstance().getAlbumLiveData().getValue();
        if (baseAlbumBean == null) {
            return;
        }
        // from is "0" when playback came from the last-played record and "1" otherwise.
        String from = SourceInfoStorage.getInstance().isFromPlayLast() ? "0" : "1";
        String itemType = TextUtils.equals(bean.getItemType(), "music") ? "music" : bean.getItemType();
        // Action code "5" means like and "6" means cancel. The item type is sent in two argument
        // slots, and the page id is fixed to qflow_page_201.
        EventProxy.likeAction(bean.getItemId(), bean.getItemTitle(),
                itemType, like ? "5" : "6",
                itemType, "",
                EventProxy.getAlbumReportId(baseAlbumBean), baseAlbumBean.getAlbumName(),
                "qflow_page_201", bean.getSourceInfo(), bean.getListeningType(), bean.getItemTitle(), from, "2");
    }

    /**
     * Detaches the listeners added in registerListeners. The like listeners are removed only when
     * the like contract was obtained, which happens only after registration ran.
     */
    private void unregisterListeners() {
        PlayListManager.getInstance().removeIndexListener(musicPlayListener);
        FlowPlayBridge.getInstance().removeListener(playerListener);
        VideoPlayController.getInstance().removeStateListener(videoListener);
        TaesManager.getInstance().getApi(ILyricContract.class).unregisterLyricChangeListener(lyricListener);
        StateNotifier.getInstance().removeListener(audioFocusListener);
        if (likeContract != null) {
            likeContract.removeSongLikeChangeListener(songLikeListener);
            likeContract.removeBookLikeChangeListener(bookLikeListener);
            likeContract.removeRadioLikeChangeListener(radioLikeListener);
            likeContract.removeBroadcastLikeChangeListener(broadcastLikeListener);
            likeContract.removeSongListLikeChangeListener(songListLikeListener);
        }
        GlobalControlManager.getInstance().removePlayModeListener(switchModeListener);
        SoundEffectBridge.getInstance().removeListener(soundEffectListener);
        AccountProxy.getInstance().removeAccountListener(loginListener);
        BindingManager.getInstance().removeListener(serviceListener);
    }

    /**
     * After the pre-check, 40 is returned only when there is no current media and no video is
     * playing, so a stop during video is allowed. The stop itself is issued with position 0.
     */
    @Override
    public void doStopWithResult(AsyncAbilityResultListener listener) {
        int preCheckState = abilityManager.preCheckState(false);
        if (preCheckState != 0) {
            listener.asyncGetResult(preCheckState);
            return;
        }
        if (getMediaStateCode() != 0 && !VideoPlayController.getInstance().isVideoPlaying()) {
            listener.asyncGetResult(40);
            return;
        }
        GlobalControlManager.getInstance().stop(0L);
        listener.asyncGetResult(0);
    }

    @Override
    public boolean openPlayDetail(int mode) {
        LogUtils.info(TAG, "open play detail with display id:" + mode);
        // Uses the true variant of the pre-check, like most of the page-opening commands, and
        // returns false on any nonzero code.
        if (abilityManager.preCheckState(true) != 0) {
            return false;
        }
        try {
            Intent intent = getLaunchIntent(ContextHolder2.getContext());
            intent.putExtra("from", "open_play_detail");
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
        } catch (Exception e) {
            return false;
        }
        Intent intent = getLaunchIntent(ContextHolder2.getContext());
        intent.putExtra("from", "open_play_detail");
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
        // The mode argument is passed as the display id on which the activity starts. The boolean
        // result comes from ActivityUtils.
        return ActivityUtils.startActivityWithDisplay(
                ContextHolder2.getContext(), mode, intent);
    }

    /**
     * Brings the app forward only when asked to and when the main activity is not already resumed.
     * Playback is then requested through the result path with no listener.
     */
    @Override
    public void playRecommend(boolean foreground) {
        if (foreground && !ActivityUtils.isMainActivityResumed()) {
            launchForeground();
        }
        playRecommendWithResult(null);
    }

    /**
     * Rejects with 30 while a video plays or when the player bridge cannot seek. Otherwise it
     * rewinds to the position, restarts playback and answers 0 at once.
     */
    @Override
    public void fastRewindWithResult(long position, AsyncAbilityResultListener<Integer> listener) {
        int preCheckState = abilityManager.preCheckState(false);
        if (preCheckState != 0) {
            listener.asyncGetResult(preCheckState);
            return;
        }
        if (getMediaStateCode() != 0) {
            listener.asyncGetResult(40);
            return;
        }
        if (!VideoPlayController.getInstance().isVideoPlaying()
                && FlowPlayBridge.getInstance().canSeek()) {
            LogUtils.debug(TAG, "onFastForward, pos: " + position);
            FlowPlayBridge.getInstance().rewind(position);
            FlowPlayBridge.getInstance().startPlayback();
            listener.asyncGetResult(0);
            return;
        }
        listener.asyncGetResult(30);
    }

    /**
     * Uses the asynchronous pre-check. The trailing lambda receives its result code and continues
     * in playLikeSongAsync.
     */
    @Override
    public void playLikeSong(final AsyncAbilityResultListener listener) {
        abilityManager.preCheckState(true, true, 0, resultCode -> playLikeSongAsync(listener, resultCode));
    }

    /**
     * The media check comes first and calls getCurrentMediaInfo, which itself runs the pre-check.
     * A failed pre-check therefore answers 40 before the explicit pre-check below is reached.
     */
    @Override
    public void favor(final AsyncAbilityResultListener<Integer> listener) {
        if (getCurrentMediaInfo() == null) {
            listener.asyncGetResult(40);
            return;
        }
        int ret = abilityManager.preCheckState(false);
        if (ret != 0) {
            listener.asyncGetResult(ret);
            return;
        }
        // The like outcome is returned through the callback: 0 on success or the error code on
        // failure. The analytics report below is sent without waiting for it.
        TaesManager.getInstance().getApi(ILikeContract.class).likeCurrent(0L, new ILikeContract.MediaLikeCallback() {
            @Override
            public void onSuccess(BaseMediaBean mediaBean) {
                listener.asyncGetResult(0);
                LogUtils.debug(TAG, "likeCurrent onLoadSuccess");
            }

            @Override
            public void onError(int errCode, BaseMediaBean mediaBean) {
                listener.asyncGetResult(errCode);
                LogUtils.debug(TAG, "likeCurrent onLoadFailed, code:" + errCode);
            }
        });
        reportLikeAction(true);
    }

    /**
     * Launches with flag 1 and the semantic text as the scene name. The position argument is used
     * as the task id.
     */
    @Override
    public void playBySemantic(long position, final String s) {
        int state = abilityManager.preCheckState(true);
        if (state != 0) {
            return;
        }
        // Flag 1 is the only flag that checks the platform name in launchApp.
        launchApp(position, s, 1);
    }

    @Override
    public void speakCurrentSong(long taskId) {
        GlobalControlManager.getInstance().speakCurrentSong(taskId);
    }

    /**
     * Stores the three navigation fields; getNavigationInfo reads them back through
     * SourceInfoManager's navigation state.
     */
    @Override
    public void updateNavigation(NavigationInfo info) {
        SourceInfoManager.getInstance().setSourceInfo(
                info.navStatus, info.navName, info.navCode);
    }

    @Override
    public String getPrimaryConfig() {
        return ConfigManager.getInstance().getConfig().primary;
    }

    /**
     * During video playback next is allowed even when the audio list has no next item. Otherwise
     * 30 is returned when canPlayNext is false.
     */
    @Override
    public void switchNextWithResult(long position, AsyncAbilityResultListener<Integer> listener) {
        int state = abilityManager.preCheckState(false);
        if (state != 0) {
            listener.asyncGetResult(state);
            return;
        }
        if (getMediaStateCode() != 0) {
            listener.asyncGetResult(40);
            return;
        }
        // canPlayNext is evaluated first, so the video check matters only when the list cannot
        // advance.
        if (!abilityManager.canPlayNext() && !VideoPlayController.getInstance().isVideoPlaying()) {
            listener.asyncGetResult(30);
            return;
        }
        abilityManager.onNext(position);
        listener.asyncGetResult(0);
    }

    @Override
    public int getAudioSessionId() {
        int state = abilityManager.preCheckState(false);
        if (state != 0) {
            return state;
        }
        // Returns the last session id seen by the player listener, or -1 after closeApp, when
        // the pre-check passes.
        return audioSessionId;
    }

    /**
     * Resets the session id to -1 and clears the play chain state before stopping. The stop
     * happens before the close callback, so playback ends even when the app stays open.
     */
    @Override
    public void closeApp(long position) {
        LogUtils.debug(TAG, "hasLauncherProp = " + PackageUtils2.isDefaultLauncher(ContextHolder2.getContext()));
        audioSessionId = -1;
        PlayChainWrapper.getInstance().clearChainState();
        GlobalControlManager.getInstance().stop(position);
        try {
            // The close callback runs only when this app is not the default launcher.
            if (!PackageUtils2.isDefaultLauncher(ContextHolder2.getContext())) {
                CloseAppCallback closeAppCallback = this.closeAppCallback;
                if (closeAppCallback != null) {
                    closeAppCallback.run2();
                }
            }
        } catch (Error e) {
            LogUtils.warn(TAG, "closeApp " + e);
        }
    }

    /**
     * Only the -1001 pre-check code stops the search here; it is reported as a SearchResult with
     * code -1. Other pre-check codes let the search go ahead.
     */
    @Override
    public void searchMusicAndPlay(String keyWord, boolean autoPlay, boolean showPayItem,
                            final AsyncAbilityResultListener<Object> listener) {
        if (abilityManager.preCheckState(true) == -1001) {
            notifySearchResult(listener, 0, -1);
            return;
        }
        // The id is announced before the search starts, so a timeout reported for it can reach
        // cancelledIds while the search is still running.
        final long callId = generateCallId();
        listener.onCreateInvokeId(callId);
        abilityManager.searchMusic(callId, keyWord, autoPlay, showPayItem, new SearchResultCallback() {
            @Override
            public void onFailed(@CallIdParam("callId") long callId, int errCode, int serviceId, String msg) {
                LogUtils.warn(TAG, "searchMusic, onFailed errCode: " + errCode + ", msg: " + msg);
                notifySearchResult(listener, serviceId, errCode);
            }

            // The search callback can poll this to learn whether the call timed out, so a late
            // result need not be delivered.
            @Override
            public boolean isCalledCanceled() {
                return isCallCanceled(callId);
            }

            @Override
            public void onSuccess(@CallIdParam("callId") long callId, String result) {
                LogUtils.debug(TAG, "searchMusic onSuccess");
                LogUtils.debug(TAG, "searchMusic result: " + result);
                // The success result is forwarded as the raw string produced by the search, not
                // wrapped in a SearchResult.
                listener.asyncGetResult(result);
            }
        });
    }

    @Override
    public int getSupportPlayMode() {
        int state = abilityManager.preCheckState(false);
        if (state != 0) {
            return state;
        }
        return GlobalControlManager.getInstance().getSupportPlayMode();
    }

    @Override
    public void closeAllPages() {
        ActivityUtils.closeAllPages(ContextHolder2.getContext());
    }

    /**
     * Silently ignores negative positions and video playback. Playback restarts after the seek
     * only when ifPrepareToPlay is set.
     */
    @Override
    public void seekTo(long position, boolean ifPrepareToPlay) {
        if (abilityManager.preCheckState(false) != 0) {
            return;
        }
        if (position < 0L || VideoPlayController.getInstance().isVideoPlaying()) {
            LogUtils.debug(TAG, "video is not support seekTo");
            return;
        }
        LogUtils.debug(TAG, "onSeekTo, pos: " + position + ", autoPlay:" + ifPrepareToPlay);
        FlowPlayBridge.getInstance().seekTo(position);
        if (ifPrepareToPlay) {
            FlowPlayBridge.getInstance().startPlayback();
        }
    }

    @Override
    public void playSemanticSearch(String query, SemanticResponseBean result, boolean isLoginRequired) {
        // The login flag is passed both to the pre-check and on to the fusion search.
        if (abilityManager.preCheckState(isLoginRequired) != 0) {
            return;
        }
        SemanticManager.getInstance().doFusionSearch(query, result, isLoginRequired);
    }

    /**
     * Builds the state from AccountProxy on each call. No pre-check is made, so it answers even
     * when other commands would be rejected.
     */
    @Override
    public LoginState getLoginState() {
        LoginState loginState = new LoginState();
        loginState.isLogin = AccountProxy.getInstance().isLoggedIn();
        loginState.isExpired = AccountProxy.getInstance().isExpired();
        loginState.accessToken = AccountProxy.getInstance().getNickName();
        loginState.weCarId = AccountProxy.getInstance().getWeCarIdLiveData().getValue();
        return loginState;
    }

    @Override
    public boolean launchForeground() {
        LogUtils.debug(TAG, "launchForeGround");
        return abilityManager.launchForeground();
    }

    @Override
    public void switchToRepeatMode(long position) {
        GlobalControlManager.getInstance().switchToRepeatMode(position);
    }

    @Override
    public String getSecondaryConfig() {
        return ConfigManager.getInstance().getConfig().secondary;
    }

    /**
     * Unlike fastForwardWithResult, neither the video state nor canSeek is checked. The seek and
     * the playback restart are issued whenever the pre-check passes.
     */
    @Override
    public void fastForward(long position) {
        if (abilityManager.preCheckState(false) != 0) {
            return;
        }
        LogUtils.debug(TAG, "onFastForward, pos: " + position);
        FlowPlayBridge.getInstance().seekTo(position);
        FlowPlayBridge.getInstance().startPlayback();
    }

    /**
     * The like-cancel outcome is not reported; both callbacks are empty. The unlike analytics
     * event is sent right away.
     */
    @Override
    public void cancelFavorite(long callId) {
        if (abilityManager.preCheckState(false) != 0) {
            return;
        }
        TaesManager.getInstance().getApi(ILikeContract.class).cancelLikeCurrent(callId,
                new ILikeContract.MediaLikeCallback() {
                    @Override
                    public void onSuccess(BaseMediaBean mediaBean) {

                    }

                    @Override
                    public void onError(int errCode, BaseMediaBean mediaBean) {

                    }
                });
        reportLikeAction(false);
    }

    @Override
    public void playSceneRadio(final List<String> codes, final boolean ifPlay) {
        // Plays the scene radio for the codes; SceneLoadCallback receives this instance, the play
        // flag and the codes.
        SceneRadioManager.getInstance().playSceneRadio(true, codes, "",
                new SceneLoadCallback(this, ifPlay, codes));
    }

    /**
     * Returns false on a failed pre-check, on a missing launch intent, or when no activity handles
     * the intent. Otherwise the result of starting the user-center activity on the given display
     * is returned.
     */
    @Override
    public boolean openUserCenter(int displayId) {
        LogUtils.info(TAG, "openUserCenter");
        if (abilityManager.preCheckState(true) != 0) {
            return false;
        }
        try {
            Intent intent = getLaunchIntent(ContextHolder2.getContext());
            if (intent == null) {
                LogUtils.info(TAG, "\u5e94\u7528\u672a\u5b89\u88c5");
                return false;
            }
            intent.putExtra("from", "open_user_center");
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
            return ActivityUtils.startActivityWithDisplay(ContextHolder2.getContext(), displayId, intent);
        } catch (ActivityNotFoundException e) {
            LogUtils.info(TAG, "\u5e94\u7528\u672a\u5b89\u88c5");
            return false;
        }
    }

    @Override
    public void refreshPlayer() {
        GlobalControlManager.getInstance().notifyListeners();
    }

    /**
     * Only responses that AccountProxy judges invalid for the account are handled, and
     * ForceLoginHelper receives their error code and service id. The continuation repeats the
     * semantic search for the same source with an empty listener and returns no disposable.
     */
    @Override
    public void onSemanticSearchFailed(final BaseResponseBean bean, final String from) {
        boolean invalid = AccountProxy.getInstance().handleResponseInvalid(bean, true,
                LoginFrom.LOGIN_DINGDANG);
        int code = bean.getErrcode();
        int serviceId = bean.getBindServiceId();
        LogUtils.debug(TAG, "onSemanticSearchFailed is invalid account: "
                + invalid + ", error code: " + code
                + ", service id: " + serviceId);
        if (invalid) {
            ForceLoginHelper.getInstance().handleAccount(code, serviceId, new UserActionContinuable() {
                @Override
                public Disposable continueUserAction() {
                    // The repeated search passes false and -1 as its last two arguments; its
                    // outcome is not observed here.
                    SemanticManager.getInstance().search(from, new SemanticManager.SearchListener() {
                        @Override
                        public void onSearchDone(boolean success) {

                        }

                        @Override
                        public void onSearchReply(String content) {

                        }

                        @Override
                        public void onPlayStarted(boolean success) {

                        }

                        @Override
                        public void onSearchFailed(int errCode, String msg) {

                        }
                    }, false, -1L);
                    return null;
                }
            });
        }
    }

    /**
     * Outside video playback, audio focus is requested when missing. An empty playlist goes
     * through the chain's null-callback handling before the play task runs. The play task's code
     * is returned.
     */
    @Override
    public int doPlay() {
        int preCheckState = abilityManager.preCheckState(false);
        if (preCheckState != 0) {
            return preCheckState;
        }
        if (!VideoPlayController.getInstance().isVideoPlaying()) {
            boolean hasAudioFocus = PlayProxy.getInstance().hasAudioFocus();
            if (!hasAudioFocus) {
                PlayController.getInstance().requestAudioFocus();
            }
            LogUtils.debug(TAG, "play requestAudioFocus: -1, hasAudioFocus: " + hasAudioFocus);
            if (PlayListManager.getInstance().getPlayList().isEmpty()) {
                PlayChainWrapper.getInstance().dealWithNullCallback();
            }
        }
        return GlobalControlManager.getInstance().playTask(0L);
    }

    /**
     * Closes any playing video and optionally shows the main page. A refresh event is posted when
     * the player or app is in front. The scene codes are then quick-played as one music item whose
     * id is the codes joined by commas.
     */
    @Override
    public void playSceneRecommend(List<String> codes, boolean isShowPlayerPage) {
        // The video state is sampled before closing. onPlaySuccess uses it to decide whether to
        // open the player page.
        boolean voiceOpenPlayerDetail = VideoPlayController.getInstance().isVideoPlaying();
        if (voiceOpenPlayerDetail) {
            VideoPlayController.getInstance().closeVideoPlayer();
        }
        if (isShowPlayerPage) {
            launchMainPage();
        }
        boolean inPlayerActivity = ActivityUtils.isPlayerShow();
        boolean isActivityFront = !ActivityUtils.isBackground();
        // Event type 4 is posted with an empty bundle on the default EventBus only while the
        // player page is shown or the app is not in the background.
        if (inPlayerActivity || isActivityFront) {
            AtomicEvent refreshPlayListEvent = new AtomicEvent();
            refreshPlayListEvent.setEventParams(new Bundle());
            refreshPlayListEvent.setEventType(4);
            EventBus.getDefault().post(refreshPlayListEvent);
        }
        IQuickPlayContract contract = TaesManager.getInstance().getApi(IQuickPlayContract.class);
        QuickPlayFeedItem quickPlayFeedItem = new QuickPlayFeedItem();
        StringBuilder stringBuilder = new StringBuilder();
        // Joins the codes with commas and no trailing comma. ["a", "b", "c"] gives "a,b,c", and an
        // empty list gives an empty id.
        if (codes.size() > 0) {
            stringBuilder.append(codes.get(0));
        }
        for (int i = 1; i < codes.size(); i++) {
            stringBuilder.append(",").append(codes.get(i));
        }
        quickPlayFeedItem.setId(stringBuilder.toString());
        quickPlayFeedItem.setTitle("");
        quickPlayFeedItem.setType("music");
        quickPlayFeedItem.setSubType("scene_recommend");
        quickPlayFeedItem.setSourceInfo("");
        quickPlayFeedItem.setFrom("");
        quickPlayFeedItem.setImageUrl("");
        contract.quickPlay(quickPlayFeedItem, new IQuickPlayContract.QuickPlayListener() {
            @Override
            public void onPlayFailed(QuickPlayFeedItem item, int errCode, ServerErrorMessage error) {
                // A failure shows the error's toast message. The error object is used without a
                // null check.
                ToastUtils2.showToast(error.getToastMsg());
            }

            @Override
            public void onPlaySuccess(QuickPlayFeedItem item) {
                // On success the music player page opens only if the player page was shown, a
                // video had been closed, or the app was in front when the request was made.
                if (inPlayerActivity || voiceOpenPlayerDetail || isActivityFront) {
                    FlowRouter.getInstance().navigate(ContextHolder2.getContext(),
                            "qflow_player_music", new HashMap<String, Object>());
                }
            }
        });
    }

    @Override
    public void resetPlayer() {
        // A spoken reply's end resets the player's play info (as a display's audio change does:
        // the current item is loaded again on its next play); the stop of the stop paths is no part of it.
        PlayController.getInstance().markReinit();
        PlayController.getInstance().resetPlayInfoInit();
    }

    /**
     * Same flow as searchMusicAndPlay. Only -1001 from the pre-check aborts, and the result string
     * or a SearchResult error reaches the listener.
     */
    @Override
    public void searchRadio(String radioName, boolean isPlay, boolean showPayItem, String radioNo,
                            final AsyncAbilityResultListener<Object> listener) {
        int state = abilityManager.preCheckState(true);
        if (state == -1001) {
            notifySearchResult(listener, 0, -1);
            return;
        }
        final long callId = generateCallId();
        listener.onCreateInvokeId(callId);
        abilityManager.searchRadio(callId, radioName, isPlay, showPayItem, radioNo, new SearchResultCallback() {
            @Override
            public boolean isCalledCanceled() {
                return isCallCanceled(callId);
            }

            @Override
            public void onSuccess(@CallIdParam("callId") long callId, String result) {
                LogUtils.debug(TAG, "searchFM onSuccess");
                LogUtils.debug(TAG, "searchFM result: " + result);
                listener.asyncGetResult(result);
            }

            @Override
            public void onFailed(@CallIdParam("callId") long callId, int errCode, int serviceId, String msg) {
                LogUtils.warn(TAG, "searchFM, onFailed errCode: " + errCode + ", msg: " + msg);
                notifySearchResult(listener, serviceId, errCode);
            }
        });
    }

    /**
     * Answers 0 when seeking is possible and 30 while a video plays or when the bridge cannot
     * seek. isResume does not affect the answer.
     */
    @Override
    public void canAdjustProgress(boolean isResume, AsyncAbilityResultListener<Integer> listener) {
        FlowAtomicAbility at = abilityManager;
        int state = at.preCheckState(false);
        if (state != 0) {
            listener.asyncGetResult(state);
            return;
        }
        boolean canAdjust = !VideoPlayController.getInstance().isVideoPlaying() && FlowPlayBridge.getInstance().canSeek();
        listener.asyncGetResult(canAdjust ? 0 : 30);
    }

    /**
     * A failed pre-check reads as "cannot play next" rather than exposing its code.
     */
    @Override
    public boolean canPlayNext() {
        if (abilityManager.preCheckState(false) != 0) {
            return false;
        }
        return abilityManager.canPlayNext();
    }

    @Override
    public boolean canPlayPre() {
        if (abilityManager.preCheckState(false) != 0) {
            return false;
        }
        return abilityManager.canPlayPre();
    }

    /**
     * The cancel outcome arrives through the album callback. The unlike report below is sent
     * immediately after the request is issued.
     */
    @Override
    public void cancelFavorSongList(final AsyncAbilityResultListener<Integer> listener) {
        int state = abilityManager.preCheckState(false);
        if (state != 0) {
            listener.asyncGetResult(state);
            return;
        }
        TaesManager.getInstance().getApi(
                ILikeContract.class).cancelLikeCurrentSongList(0L, new ILikeContract.AlbumLikeCallback() {
            @Override
            public void onSuccess(BaseAlbumBean baseAlbumBean) {
                listener.asyncGetResult(0);
                LogUtils.debug(TAG, "cancelLikeCurrentSongList onLoadSuccess");
            }

            @Override
            public void onError(int errCode, BaseAlbumBean baseAlbumBean) {
                listener.asyncGetResult(errCode);
                LogUtils.debug(TAG, "cancelLikeCurrentSongList onLoadFailed, code:" + errCode);
            }
        });
        reportLikeAction(false);
    }

    @Override
    public void changeMode(int mode) {
        if (abilityManager.preCheckState(false) != 0) {
            return;
        }
        abilityManager.changeMode(mode);
    }

    /**
     * The checks run in order: pre-check, then current media (40), then mode support.
     * isCurrentSupportChangeMode returning 0 means not supported and gives 30; any other value
     * lets the change proceed and answers 0.
     */
    @Override
    public void changeModeWithResult(int mode, AsyncAbilityResultListener<Integer> listener) {
        int preCheckState = abilityManager.preCheckState(false);
        if (preCheckState != 0) {
            listener.asyncGetResult(preCheckState);
            return;
        }
        if (getMediaStateCode() != 0) {
            listener.asyncGetResult(40);
            return;
        }
        if (abilityManager.isCurrentSupportChangeMode(mode) == 0) {
            listener.asyncGetResult(30);
            return;
        }
        abilityManager.changeMode(mode);
        listener.asyncGetResult(0);
    }

    /**
     * The needForeground flag is passed both to the pre-check and to the account check.
     */
    @Override
    public void checkAccountState(int serviceId, int type, boolean needForeground) {
        if (abilityManager.preCheckState(needForeground) != 0) {
            return;
        }
        abilityManager.checkAccountState(serviceId, type, needForeground);
    }

    /**
     * Opens the banner content through ContentLauncher on page qflow_page_101 and answers 0 once
     * the launch call returns, not when a page is shown.
     */
    @Override
    public void clickBanner(String banner, AsyncAbilityResultListener<Integer> listener) {
        int preCheckState = abilityManager.preCheckState(true);
        if (preCheckState != 0) {
            listener.asyncGetResult(preCheckState);
            return;
        }
        ContentLauncher.launchWithData(ContextHolder2.getContext(), "atomic", "qflow_page_101", banner);
        listener.asyncGetResult(0);
    }

    @Override
    public void clickBook(String bookId, String category, String sourceInfo) {
        if (abilityManager.preCheckState(true) != 0) {
            return;
        }
        ContentManager.getInstance().clickBook(bookId, category, sourceInfo);
    }

    @Override
    public void clickRecommend(String recommend) {
        if (abilityManager.preCheckState(true) != 0) {
            return;
        }
        ContentManager.getInstance().clickRecommend(recommend);
    }

    /**
     * An unparsable JSON gives -2. Otherwise the decoded item is opened and the listener gets 0 or
     * the content manager's failure code.
     */
    @Override
    public void clickRecommendMediaAlbum(String contentBandListInfoJson, boolean autoPlay, boolean foreground,
                                         int displayId, AsyncAbilityResultListener<Integer> listener) {
        int preCheckState = abilityManager.preCheckState(true);
        if (preCheckState != 0) {
            listener.asyncGetResult(preCheckState);
            return;
        }
        ContentBandRollOutResponseBean.ContentBandListInfo info = GsonUtils.convert2Object(contentBandListInfoJson,
                ContentBandRollOutResponseBean.ContentBandListInfo.class);
        if (info == null) {
            LogUtils.warn(TAG,
                    "clickRecommendMediaAlbum, with invalid contentBandListInfoJson:" + contentBandListInfoJson);
            listener.asyncGetResult(-2);
            return;
        }
        // An item typed "music" is retyped as "music_song_list" before it is opened; other types
        // pass through unchanged.
        info.type = "music".equals(info.type) ? "music_song_list" : info.type;
        ContentManager.getInstance().clickRecommendItem(info, autoPlay, foreground, displayId,
                new ContentManager.PlayResultCallback() {
                    @Override
                    public void onFailed(int code) {
                        listener.asyncGetResult(code);
                    }

                    @Override
                    public void onSuccess() {
                        listener.asyncGetResult(0);
                    }
                });
    }

    @Override
    public void clickSearchProgramItem(String program) {
        if (abilityManager.preCheckState(true) != 0) {
            return;
        }
        // Only the program string is passed; the two leading arguments are null.
        ContentManager.getInstance().clickProgramItem(null, null, program);
    }

    @Override
    public void clickSearchSingerItem(int index, String singer, boolean autoPlay) {
        if (abilityManager.preCheckState(true) != 0) {
            return;
        }
        // Plays the entry at the given index of the singer search result, with autoPlay forwarded
        // unchanged.
        ContentManager.getInstance().playSearchSongByIndex(index, singer, autoPlay);
    }

    @Override
    public void closeCustomSongListPage(AsyncAbilityResultListener<Integer> listener){
        int state = abilityManager.preCheckState(false);
        if(state != 0){
            listener.asyncGetResult(state);
            return;
        }
        abilityManager.closeCustomSongListPage(listener);
    }

    /**
     * The close is posted to the worker thread 100 ms later. A pre-check failure is answered at
     * once, but the close result comes from the ability later on that thread.
     */
    @Override
    public void closeFavorList(final AsyncAbilityResultListener<Integer> listener) {
        int state = abilityManager.preCheckState(true);
        if (state != 0) {
            listener.asyncGetResult(state);
            return;
        }
        workHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                abilityManager.closeFavorList(listener);
            }
        }, 100L);
    }

    @Override
    public int closeHistoryPlayList() {
        int state = abilityManager.preCheckState(false);
        if (state != 0) {
            return state;
        }
        abilityManager.closeHistoryListPage();
        return 0;
    }

    /**
     * Returns -1 when the like list is not open, including when the pre-check inside
     * isLikeListOpen fails. Otherwise the list is closed and 0 returned.
     */
    @Override
    public int closeLikeList() {
        if (isLikeListOpen()) {
            abilityManager.closeLikeList();
            return 0;
        }
        return -1;
    }

    @Override
    public void closeLyric() {
        if (abilityManager.preCheckState(false) != 0) {
            return;
        }
        abilityManager.closeLyric();
    }

    @Override
    public int closePlayList() {
        int state = abilityManager.preCheckState(false);
        if (state != 0) {
            return state;
        }
        return abilityManager.closePlayList();
    }

    @Override
    public void closeSoundEffectPage(AsyncAbilityResultListener<Integer> listener) {
        int state = abilityManager.preCheckState(false);
        if (state != 0) {
            listener.asyncGetResult(state);
            return;
        }
        abilityManager.closeSoundEffectPage(listener);
    }

    @Override
    public int closeVideoPlayer() {
        int state = abilityManager.preCheckState(false);
        if (state != 0) {
            return state;
        }
        return abilityManager.closeVideoPlayer();
    }

    @Override
    public void switchPreWithResult(long position, AsyncAbilityResultListener<Integer> listener) {
        int state = abilityManager.preCheckState(false);
        if (state != 0) {
            listener.asyncGetResult(state);
            return;
        }
        if (getMediaStateCode() != 0) {
            listener.asyncGetResult(40);
            return;
        }
        // Mirrors switchNextWithResult: previous is allowed during video even if the audio list cannot go
        // back.
        if (!abilityManager.canPlayPre() && !VideoPlayController.getInstance().isVideoPlaying()) {
            listener.asyncGetResult(30);
            return;
        }
        abilityManager.onPre(position);
        listener.asyncGetResult(0);
    }

    /**
     * Only the first parsed mood value is uploaded, and only when the parsed list is non-null,
     * non-empty and its first entry is not null.
     */
    @Override
    public void setContextualModel(String id) {
        List<Integer> mood = ContextualModel.parseMode(id);
        if (mood != null && !mood.isEmpty() && mood.get(0) != null) {
            LogUtils.verbose(TAG, "changeContextualModel, mood: " + mood.get(0));
            MoodUploader.getInstance().upload(mood.get(0));
        }
    }

    /**
     * After the pre-check and the media check, the ability plays the index and answers through the
     * same listener.
     */
    @Override
    public void doPlayIndex(int index, AsyncAbilityResultListener<Integer> listener) {
        int preCheckState = abilityManager.preCheckState(false);
        if (preCheckState != 0) {
            listener.asyncGetResult(preCheckState);
            return;
        }
        if (getMediaStateCode() != 0) {
            listener.asyncGetResult(40);
            return;
        }
        abilityManager.doPlayIndex(index, listener);
    }

    @Override
    public void switchToSequentialMode(long duration) {
        GlobalControlManager.getInstance().switchToSequentialMode(duration);
    }

    /**
     * Maps the bridge's enabled flag to 1 or 0; a failed pre-check returns its own code instead.
     */
    @Override
    public int getSoundEffectStatus() {
        int state = abilityManager.preCheckState(false);
        if (state != 0) {
            return state;
        }
        return SoundEffectBridge.getInstance().isSoundEffectEnabled() ? 1 : 0;
    }

    @Override
    public int enableSoundEffect(boolean enable) {
        int preCheckState = abilityManager.preCheckState(false);
        if (preCheckState != 0) {
            return preCheckState;
        }
        return abilityManager.enableSoundEffect(enable);
    }

    /**
     * Like doStopWithResult, 40 is returned only when there is no media and no video playing. The
     * pause is issued with position 0 and false as its second argument.
     */
    @Override
    public void doPauseWithResult(AsyncAbilityResultListener<Integer> listener) {
        int preCheckState = abilityManager.preCheckState(false);
        if (preCheckState != 0) {
            listener.asyncGetResult(preCheckState);
            return;
        }
        if (getMediaStateCode() != 0
                && !VideoPlayController.getInstance().isVideoPlaying()) {
            listener.asyncGetResult(40);
            return;
        }
        abilityManager.onPause(0L, false);
        listener.asyncGetResult(0);
    }

    /**
     * Queries the album's songs page by page and returns a JSON list of PlayableInfo. A failed
     * pre-check or a request error answers "error", and an unsuccessful response answers null.
     * Results for a call that timed out are dropped.
     */
    @Override
    public void queryPlayable(String albumName, final int page, final int size,
                                   final AsyncAbilityResultListener<Object> listener) {
        if (abilityManager.preCheckState(false) != 0) {
            listener.asyncGetResult("error");
            return;
        }
        final long callId = generateCallId();
        listener.onCreateInvokeId(callId);
        ContentManager.getInstance().querySongsPlayable(albumName, page, size,
                new ResultCallback<SongsListResponseBean>() {
                    @Override
                    public void onSuccess(SongsListResponseBean response) {
                        // Checked before any result is built, so a timed-out call gets no answer
                        // from this callback.
                        if (isCallCanceled(callId)) {
                            LogUtils.debug(TAG, "queryPlayable canceled");
                            return;
                        }
                        if (response.isSuccess()) {
                            List<PlayableInfo> playableInfoList = new ArrayList<>();
                            for (BaseSongItemBean song : response.getSongList()) {
                                LogUtils.debug(TAG, "getSong_mid = " + song.getSong_mid()
                                        + " , Song_name = " + song.getSong_name()
                                        + " , Singer_name = " + song.getSinger_name()
                                        + " , QQMusicPlayable = " + song.getPlayable()
                                        + " , User_own_rule = " + song.getUserOwnRule());
                                PlayableInfo playableInfo = new PlayableInfo();
                                playableInfo.setId(song.getSong_mid());
                                playableInfo.setSong_name(song.getSong_name());
                                playableInfo.setSinger_name(song.getSinger_name());
                                playableInfo.setImage(song.getAlbum_pic_300x300());
                                // Both playable flags are true only when the source value is
                                // exactly 1. A value of 0, 2 or anything else gives false.
                                playableInfo.setQQMusic_playable(song.getPlayable() == 1);
                                playableInfo.setUser_playable(song.getUserOwnRule() == 1);
                                playableInfoList.add(playableInfo);
                            }

                            listener.asyncGetResult(GsonUtils.convert2String(playableInfoList));
                        } else {
                            listener.asyncGetResult(null);
                        }
                    }

                    @Override
                    public void onError(int errCode) {
                        if (isCallCanceled(callId)) {
                            LogUtils.debug(TAG, "queryPlayable canceled");
                        } else {
                            listener.asyncGetResult("error");
                        }
                    }
                });
    }

    /**
     * Mirrors cancelFavorSongList. The song-list like goes through the album callback, and the
     * like report is sent without waiting.
     */
    @Override
    public void favorSongList(final AsyncAbilityResultListener<Integer> listener) {
        int ret = abilityManager.preCheckState(false);
        if (ret != 0) {
            listener.asyncGetResult(ret);
            return;
        }
        TaesManager.getInstance().getApi(
                ILikeContract.class).likeCurrentSongList(0L, new ILikeContract.AlbumLikeCallback() {
            @Override
            public void onSuccess(BaseAlbumBean baseAlbumBean) {
                listener.asyncGetResult(0);
                LogUtils.debug(TAG, "favorSongList onLoadSuccess");
            }

            @Override
            public void onError(int errCode, BaseAlbumBean baseAlbumBean) {
                listener.asyncGetResult(errCode);
                LogUtils.debug(TAG, "favorSongList onLoadFailed, code:" + errCode);
            }
        });
        reportLikeAction(true);
    }

    @Override
    public void switchToShuffleMode(long position) {
        GlobalControlManager.getInstance().switchToShuffleMode(position);
    }

    /**
     * When the main activity is resumed, login opens directly. Otherwise the login call is posted
     * as a TaskHelper task that runs later.
     */
    @Override
    public void openLoginPage() {
        LogUtils.info(TAG, "onOpenLoginPage");
        if (abilityManager.preCheckState(true) != 0) {
            return;
        }
        if (ActivityUtils.isMainActivityResumed()) {
            AccountProxy.getInstance().login(ContextHolder2.getContext(), LoginFrom.LOGIN_CONTROLSDK);
        } else {
            TaskHelper.getInstance().postTask(ContextHolder2.getContext(),
                    new TaskHelper.Task2("\u62c9\u8d77MainActivity\u5e76\u5f39\u7a97") {
                        @Override
                        public void run() {
                            AccountProxy.getInstance()
                                    .login(ContextHolder2.getContext(), LoginFrom.LOGIN_CONTROLSDK);
                        }
                    });
        }
    }

    /**
     * No pre-check is made. The area response is serialized with the expose-aware serializer and
     * handed over as is.
     */
    @Override
    public void getAreaContentData(int areaSerialNum, final AsyncAbilityResultListener<String> listener) {
        ContentManager.getInstance().getAreaContentData(areaSerialNum,
                new ContentManager.ResponseCallback<ContentAreaResponseBean>() {
            @Override
            public void onResponse(ContentAreaResponseBean bean) {
                LogUtils.debug(TAG, "getAreaContentData, onFinish:" + GsonUtils.toJsonSupportExpose(bean));
                listener.asyncGetResult(GsonUtils.toJsonSupportExpose(bean));
            }
        });
    }

    @Override
    public void getBannerRollOut(AsyncAbilityResultListener<String> listener) {
        // Forwards the roll-out string as received; the error code is not passed on.
        ContentManager.getInstance().getBannerRollOut(
                new ContentManager.StringCallback() {

                    @Override
                    public void onResult(String bandRollOut, int errorCode) {
                        LogUtils.debug(TAG, "getBannerRollOut = " + bandRollOut);
                        listener.asyncGetResult(bandRollOut);
                    }
                });
    }

    @Override
    public void getBookInfo(AsyncAbilityResultListener<String> listener) {
        ContentManager.getInstance();
        ContentManager.getInstance().getBookInfo(new ContentManager.ResponseCallback<BookCategoryResponse>() {
            @Override
            public void onResponse(BookCategoryResponse response) {
                LogUtils.debug(TAG, "getBookInfo, onFinish bean:" + response);
                listener.asyncGetResult(GsonUtils.convert2String(response));
            }
        });
    }

    /**
     * Returns null when the pre-check fails, which getMediaStateCode and the favor commands treat
     * the same as no media.
     */
    @Override
    public MediaInfo getCurrentMediaInfo() {
        MediaInfo info = null;
        if (abilityManager.preCheckState(false) != 0) {
            return info;
        }
        return abilityManager.getCurrentMediaInfo();
    }

    /**
     * A null listener returns at once without running the pre-check. The result object is created
     * here and filled inside getCurrentLyricAsync.
     */
    @Override
    public void getCurrentMusicLyric(AsyncAbilityResultListener<Object> listener) {
        if (listener == null) {
            return;
        }
        FlowAtomicAbility.AbilityResult result = new FlowAtomicAbility.AbilityResult();
        abilityManager.preCheckState(true, true, 0,
                resultCode -> getCurrentLyricAsync(result, listener, resultCode));
    }

    @Override
    public int getCurrentQualityLevel() {
        LogUtils.debug(TAG, "getCurrentQualityLevel");
        int resultCode = abilityManager.preCheckState(false);
        if (resultCode != 0) {
            return resultCode;
        }
        return abilityManager.getCurrentQualityLevel();
    }

    /**
     * A failed pre-check is reported as its code cast to float; for example -1001 becomes -1001.0.
     */
    @Override
    public void getCurrentSpeedRatio(AsyncAbilityResultListener<Float> listener) {
        int preCheckState = abilityManager.preCheckState(false);
        if (preCheckState != 0) {
            listener.asyncGetResult((float) preCheckState);
            return;
        }
        abilityManager.getCurrentSpeedRatio(listener);
    }

    @Override
    public void getEntryInfoList(int areaSerialNum, final AsyncAbilityResultListener<String> listener) {
        LogUtils.debug(TAG, "getEntryInfoList, areaSerialId:" + areaSerialNum);
        ContentManager.getInstance().getEntryInfoList(areaSerialNum,
                new ContentManager.ResponseCallback<EntryListResponseBean>() {
            @Override
            public void onResponse(EntryListResponseBean bean) {
                LogUtils.debug(TAG, "getEntryInfoList, onFinish with bean:" + bean);
                listener.asyncGetResult(GsonUtils.convert2String(bean));
            }
        });
    }

    @Override
    public int getLastSoundEffect() {
        int state = abilityManager.preCheckState(false);
        if (state != 0) {
            return state;
        }
        return abilityManager.getLastSoundEffect();
    }

    @Override
    public void getOfficialSongListRollOut(AsyncAbilityResultListener<String> listener) {
        ContentManager.getInstance().getOfficialSongListRollOut(new ContentManager.StringCallback() {
            @Override
            public void onResult(String rollOut, int errorCode) {
                LogUtils.debug(TAG, "getOfficialSongListRollOut = " + rollOut);
                listener.asyncGetResult(rollOut);
            }
        });
    }

    @Override
    public int getPlayStatus() {
        int state = abilityManager.preCheckState(false);
        if (state != 0) {
            return state;
        }
        return abilityManager.getPlayStatus();
    }

    /**
     * A failed pre-check answers null. Otherwise the result comes back through an
     * AtomicAsyncCallback bound to a fresh call id.
     */
    @Override
    public void getRecommendEffect(AsyncAbilityResultListener<String> listener) {
        if (abilityManager.preCheckState(false) != 0) {
            listener.asyncGetResult(null);
            return;
        }
        final long callId = generateCallId();
        listener.onCreateInvokeId(callId);
        abilityManager.getRecommendEffect(callId, new AtomicAsyncCallback(callId, listener));
    }

    /**
     * The request always uses "rec"; the type argument is not passed on.
     */
    @Override
    public void getRecommendInfo(String type, final AsyncAbilityResultListener<String> listener) {
        ContentManager.getInstance().getRecommendInfo("rec",
                new ContentManager.ResponseCallback<FindRecommendResponse>() {
                    @Override
                    public void onResponse(FindRecommendResponse bean) {
                        LogUtils.debug(TAG, "getRecommendInfo, onFinish bean:" + bean);
                        listener.asyncGetResult(GsonUtils.convert2String(bean));
                    }
                });
    }

    /**
     * Non-positive ids are answered with null without a request. For example, 0 and -5 both return
     * null at once.
     */
    @Override
    public void getRecommendMediaAlbums(int contentId, AsyncAbilityResultListener<String> listener) {
        LogUtils.debug(TAG, "getRecommendMediaAlbums, contentId:" + contentId);
        if (contentId <= 0) {
            LogUtils.warn(TAG, "getRecommendMediaAlbums, with invalid contentId:" + contentId);
            listener.asyncGetResult(null);
            return;
        }
        ContentManager.getInstance().getRecommendMediaAlbums(contentId,
                new ContentManager.ResponseCallback<ContentBandRollOutResponseBean>() {
                    @Override
                    public void onResponse(ContentBandRollOutResponseBean bean) {
                        LogUtils.debug(TAG, "getRecommendMediaAlbums, onFinish with bean:" + bean);
                        listener.asyncGetResult(GsonUtils.convert2String(bean));
                    }
                });
    }

    /**
     * Runs the asynchronous pre-check and then fetches scene recommendation details for the user
     * and function name. Success answers an AbilityResult with code 0 and the playlist JSON as its
     * value, and a request error answers code -1.
     */
    @Override
    public void getSceneDataListRollOut(String functionName, final AsyncAbilityResultListener<String> listener) {

        final String functionLabel = functionName;
        abilityManager.preCheckState(false, true,
                0, new FlowAtomicAbility.IntResultListener() {
                    @Override
                    public void onResult(int resultCode) {
                        FlowAtomicAbility.AbilityResult result = new FlowAtomicAbility.AbilityResult();
                        if (resultCode != 0) {
                            result.setResultCode(resultCode);
                            listener.asyncGetResult(GsonUtils.convert2String(result));
                            return;
                        }
                        OnlineRepository.getInstance().getSceneRecommendDetails(AccountProxy.getInstance().getUserId(), functionLabel, new RequestCallback<PlayListBean>() {

                            @Override
                            public void onResult(@NonNull PlayListBean data) {
                                result.setResultCode(0);
                                result.setValue(GsonUtils.toJsonSupportExpose(data));
                                // Both the value and the wrapper use the expose-aware serializer
                                // here, unlike the error path, which uses convert2String.
                                listener.asyncGetResult(GsonUtils.toJsonSupportExpose(result));
                            }

                            @Override
                            public void onError(@NonNull ServerErrorMessage error) {
                                result.setResultCode(-1);
                                listener.asyncGetResult(GsonUtils.convert2String(result));
                            }
                        });
                    }
                });
    }

    /**
     * Replaces any earlier receiver. Passing null stops all forwarding, since each notify method
     * checks for null.
     */
    @Override
    public void registerCallback(PlayerCallback callback) {
        this.callback = callback;
    }

    @Override
    public void fastRewind(long position) {
        if (abilityManager.preCheckState(false) != 0) {
            return;
        }
        LogUtils.debug(TAG, "onFastRewind, pos: " + position);
        FlowPlayBridge.getInstance().rewind(position);
        FlowPlayBridge.getInstance().startPlayback();
    }

    /**
     * The duration argument is used as the call id for the like request; the string argument is
     * not used.
     */
    @Override
    public void addFavorite(long duration, final String s) {
        if (abilityManager.preCheckState(false) != 0) {
            return;
        }
        likeCurrentMedia(duration);
    }

    /**
     * Builds MediaInfo entries for the playlist. A failed pre-check or video playback gives an
     * empty list. When the current item is a broadcast, the entries come from the broadcast
     * channel list instead of the playlist.
     */
    @Override
    public ArrayList<MediaInfo> getPlayListItems() {

        ArrayList<MediaInfo> info_list = new ArrayList<>();
        if (abilityManager.preCheckState(false) != 0) {
            return info_list;
        }
        if (VideoPlayController.getInstance().isVideoPlaying()) {
            return info_list;
        }
        List<BaseMediaBean> list = PlayListManager.getInstance().getPlayList();
        int iterator = 0;
        MediaInfo currentMediaInfo = getCurrentMediaInfo();
        // getMediaType is compared with equals on the returned value, so only a non-null current
        // item with type "broadcast" takes this branch.
        if( currentMediaInfo != null && currentMediaInfo.getMediaType().equals("broadcast") ){
            iterator = 0;
            List<BroadcastFeedItem> broadcastFeedItemList = BroadcastChannelManager.getInstance().loadChannelList();
            for (BroadcastFeedItem item : broadcastFeedItemList) {
                MediaInfo info = new MediaInfo();
                info.setPlayListIndex(iterator);
                iterator++;
                // Channel entries get a 0-based playlist index and a 1-based item index. The third
                // channel has playListIndex 2 and itemIndex 3.
                info.setItemIndex(iterator);
                info.setItemUUID(String.valueOf(item.getId()));
                info.setMediaName(item.getName());
                info.setMediaAuthor("");
                info.setMediaType("broadcast");
                info.setMediaGroupName("");
                info.setMediaImage(item.getCoverLarge());
                info.setFavorable(false);
                info.setFavored(false);
                info.setShareEnable(false);
                info.setSupportPlayMode(GlobalControlManager.getInstance().getSupportPlayMode());
                info.setMediaPlaymode(FlowPlayBridge.getInstance().getPlayMode());
                info_list.add(info);
            }
            return info_list;
        } else {
            iterator = 0;
            for (BaseMediaBean item : list) {
                MediaInfo info = new MediaInfo();
                info.setPlayListIndex(iterator);
                iterator++;
                info.setItemIndex(item.getItemIndex());
                String itemUUID = item.getItemId();
                // The UUID is the item id for music and the container id for radio, broadcast and
                // book items. Any other type keeps the item id.
                if( "music".equals(item.getItemType()) ){
                    itemUUID = item.getItemId();
                }else if( "radio".equals(item.getItemType()) ){
                    itemUUID = item.getItemContainerId();
                }else if( "broadcast".equals(item.getItemType()) ){
                    itemUUID = item.getItemContainerId();
                }else if( "book".equals(item.getItemType()) ){
                     itemUUID = item.getItemContainerId();
                }
                info.setItemUUID(itemUUID);
                info.setMediaName(item.getItemTitle());
                info.setMediaAuthor(item.getItemAuthor());
                info.setMediaType(item.getType());
                info.setMediaGroupName(item.getItemContainerTitle());
                info.setMediaImage(item.getItemImageUrl());
                // Likeability and liked state come from LikeCheckUtils, and only song items are
                // marked shareable.
                info.setFavorable(LikeCheckUtils.isLikeable(item));
                info.setFavored(LikeCheckUtils.isInLikedContainer(item));
                info.setShareEnable(item instanceof BaseSongItemBean);
                info.setGenre(item.getGenre());
                info.setSupportPlayMode(GlobalControlManager.getInstance().getSupportPlayMode());

                if( "book".equals(item.getItemType()) ){
                    if (item instanceof BaseBookItemBean) {
                        // 由字数估算时长
                        info.setDuration((long) (((BaseBookItemBean) item).getWordCount() / 4.7));
                    }
                } else if( "broadcast".equals(item.getItemType()) ){
                    if (item instanceof BroadcastMediaBean) {
                        BroadcastMediaBean bmbBean = (BroadcastMediaBean) item;
                        // Start and end are minutes since midnight. 08:30 gives 8 * 60 + 30 = 510,
                        // and 09:15 gives 555.
                        int startTime = bmbBean.getStartHour() * 60 + bmbBean.getStartMinute();
                        int endTime = bmbBean.getEndHour() * 60 + bmbBean.getEndMinute();
                        info.setBroadCastStartTime(startTime);
                        info.setBroadCastEndTime(endTime);
                    }
                } else {
                    // Items other than books and broadcasts use their own duration; broadcast
                    // items set only the start and end times.
                    info.setDuration(item.getItemDuration());
                }
                info_list.add(info);
            }
            return info_list;
        }
    }

    @Override
    public int isCurrentMediaTypeSupportReplay() {
        int resultCode = abilityManager.preCheckState(false);
        if (resultCode != 0) {
            return resultCode;
        }
        return abilityManager.isCurrentMediaTypeSupportReplay();
    }

    @Override
    public int isCurrentSupportChangeMode(int mode) {
        int preCheckState = abilityManager.preCheckState(false);
        if (preCheckState != 0) {
            return preCheckState;
        }
        return abilityManager.isCurrentSupportChangeMode(mode);
    }

    /**
     * True when the current index is 0 or below, which includes -1. Video playback or a failed
     * pre-check gives false.
     */
    @Override
    public boolean isFirst() {
        if (abilityManager.preCheckState(false) != 0) {
            return false;
        }
        if (VideoPlayController.getInstance().isVideoPlaying()) {
            return false;
        }
        return PlayListManager.getInstance().getCurrentIndex() <= 0;
    }

    @Override
    public boolean isFirstUseSoundEffect() {
        if (abilityManager.preCheckState(false) != 0) {
            return true;
        }
        return abilityManager.isFirstUseSoundEffect();
    }

    @Override
    public boolean isHistoryPlayListOpen() {
        LogUtils.debug(TAG, "isHistoryPlayListOpen");
        int resultCode = abilityManager.preCheckState(false);
        if (resultCode != 0) {
            return false;
        }
        return ActivityUtils.isPlaylistShow();
    }

    @Override
    public boolean isInPlayerDetailsPage() {
        LogUtils.debug(TAG, "isInPlayerDetailsPage");
        int resultCode = abilityManager.preCheckState(false);
        if (resultCode != 0) {
            return false;
        }
        return ActivityUtils.isPlayerShow();
    }

    /**
     * Broadcast items ask BroadcastHelper whether this is the last program. Other items compare
     * the index with the list size: index 4 in a list of 5 is last, and in an empty list any index
     * of -1 or more counts as last.
     */
    @Override
    public boolean isLast() {
        int state = abilityManager.preCheckState(false);
        if (state != 0) {
            return false;
        }
        int index = PlayListManager.getInstance().getCurrentIndex();
        int size = PlayListManager.getInstance().getPlayList().size();
        if (VideoPlayController.getInstance().isVideoPlaying()) {
            return false;
        }
        BaseMediaBean bean = PlayListManager.getInstance().getCurrentMedia();
        if (bean instanceof BroadcastMediaBean) {
            BroadcastMediaBean broadcastMediaBean = (BroadcastMediaBean) bean;
            BroadcastHelper helper = new BroadcastHelper();
            return helper.isLastProgram(broadcastMediaBean);
        }
        return index >= size - 1;
    }

    @Override
    public boolean isLikeListOpen() {
        int resultCode = abilityManager.preCheckState(false);
        if (resultCode != 0) {
            return false;
        }
        return abilityManager.isLikeListOpen();

    }

    @Override
    public boolean isLiveProgram() {
        if (abilityManager.preCheckState(false) != 0) {
            return false;
        }
        return abilityManager.isLiveProgram();
    }

    @Override
    public boolean isLyricViewEnable() {
        if (abilityManager.preCheckState(false) != 0) {
            return false;
        }
        return abilityManager.isLyricViewEnable();
    }

    @Override
    public boolean isLyricViewShow() {
        if (abilityManager.preCheckState(false) != 0) {
            return false;
        }
        return abilityManager.isLyricViewShow();
    }

    @Override
    public void isOpenFavorList(AsyncAbilityResultListener<Integer> listener, int type) {
        int preCheckState = abilityManager.preCheckState(false);
        if (preCheckState != 0) {
            listener.asyncGetResult(preCheckState);
            return;
        }
        abilityManager.isOpenFavorList(listener, type);
    }

    @Override
    public void isPermissionGranted(String permission, AsyncAbilityResultListener<Integer> listener) {
        abilityManager.isPermissionGranted(permission, listener);
    }

    @Override
    public boolean isPlayListEmpty() {
        if (abilityManager.preCheckState(false) != 0) {
            return true;
        }
        return abilityManager.isPlayListEmpty();
    }

    @Override
    public boolean isPlayListEnable() {
        if (abilityManager.preCheckState(false) != 0) {
            return false;
        }
        return abilityManager.isPlayListEnable();
    }

    @Override
    public boolean isPlayListShow() {
        if (abilityManager.preCheckState(false) != 0) {
            return false;
        }
        return abilityManager.isPlayListShow();
    }

    /**
     * During video the video controller's playing flag is returned. Otherwise the result is
     * whether the player bridge holds audio focus. No pre-check is made.
     */
    @Override
    public boolean isPlaying() {
        if (VideoPlayController.getInstance().isVideoPlaying()) {
            return VideoPlayController.getInstance().isPlaying();
        }
        return FlowPlayBridge.getInstance().hasAudioFocus();
    }

    @Override
    public boolean isQualitySelectPageOpen() {
        LogUtils.debug(TAG, "isQualitySelectPageOpen");
        int resultCode = abilityManager.preCheckState(false);
        if (resultCode != 0) {
            return false;
        }
        return abilityManager.isQualitySelectPageOpen();
    }

    @Override
    public boolean isSoundEffectPageEnable() {
        if (abilityManager.preCheckState(false) != 0) {
            return false;
        }
        return abilityManager.isSoundEffectPageEnable();
    }

    /**
     * Asks the ability whether the user is bound for the service. The answer arrives through an
     * AtomicAsyncCallback tied to a fresh call id.
     */
    @Override
    public void isUserBound(int serviceId, AsyncAbilityResultListener<Object> listener) {
        LogUtils.debug(TAG, "isUserBound serviceId = " + serviceId
                + " , listener = " + listener);
        int state = abilityManager.preCheckState(false);
        if (state != 0) {
            listener.asyncGetResult(state);
            return;
        }
        long callId = generateCallId();
        listener.onCreateInvokeId(callId);
        abilityManager.isUserBound(serviceId, new AtomicAsyncCallback(callId, listener));
    }

    @Override
    public boolean isVipQuality(int qualityLevel) {
        LogUtils.debug(TAG, "isVipQuality qualityLevel = " + qualityLevel);
        int resultCode = abilityManager.preCheckState(false);
        if (resultCode != 0) {
            return false;
        }
        return abilityManager.isVipQuality(qualityLevel);
    }

    @Override
    public boolean isVipUser() {
        LogUtils.debug(TAG, "isVipUser");
        int resultCode = abilityManager.preCheckState(false);
        if (resultCode != 0) {
            return false;
        }
        return abilityManager.isVipUser();
    }

    @Override
    public void reportPlayEvent(int playOp, String mediaInfo, boolean isSuccess,
                                int code, final String extra) {
        if (abilityManager.preCheckState(true) != 0) {
            return;
        }
        ContentManager.getInstance().reportPlayEvent(playOp, mediaInfo, isSuccess, code, extra);
    }

    /**
     * No pre-check is made here, unlike openFavorite and playFavorite; the launch always uses flag
     * 4.
     */
    @Override
    public void openApp(long position, final String s) {
        launchApp(position, s, 4);
    }

    @Override
    public void openFavorite(long position, final String s) {
        // Shares launchApp with the other favorite commands and differs only in flag 2.
        int state = abilityManager.preCheckState(true);
        if (state != 0) {
            return;
        }
        launchApp(position, s, 2);
    }

    @Override
    public NavigationInfo getNavigationInfo() {
        NavigationInfo info = new NavigationInfo();
        SourceInfoManager.NavigationState state = SourceInfoManager.getInstance().getNavigationState();
        info.navStatus = state.getStatus();
        info.navCode = state.getCode();
        info.navName = state.getName();
        return info;
    }

    /**
     * The three strings are passed to the launched activity as the extras from, type and extro,
     * and serviceId is used as the display id. A missing intent or activity gives false.
     */
    @Override
    public boolean openFlowChannel(String from, String type, String extro, int serviceId) {
        LogUtils.info(TAG, "openFlowChannel from: " + from + ", type: " + type);
        if (abilityManager.preCheckState(true) != 0) {
            return false;
        }
        try {
            Intent intent = getLaunchIntent(ContextHolder2.getContext());
            if (intent == null) {
                return false;
            }

            intent.putExtra("from", from);
            intent.putExtra("type", type);
            intent.putExtra("extro", extro);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
            return ActivityUtils.startActivityWithDisplay(ContextHolder2.getContext(), serviceId, intent);
        } catch (ActivityNotFoundException e) {
            return false;
        }
    }

    /**
     * The position argument is not used, and no pre-check is made.
     */
    @Override
    public void operatePlayList(long position, boolean enable) {
        if (enable) GlobalControlManager.getInstance().openPlaylist(); else GlobalControlManager.getInstance().closePlaylist();
    }

    /**
     * An unparsable entry or an empty page id answers -1. A click event is reported for any parsed
     * entry before the page id is checked, and a non-empty page id launches the page and answers
     * 0.
     */
    @Override
    public void launchPage(String entryInfo, AsyncAbilityResultListener<Integer> listener) {
        int preCheckState = abilityManager.preCheckState(true);
        if (preCheckState != 0) {
            listener.asyncGetResult(preCheckState);
            return;
        }
        EntryListResponseBean.EntryInfo info = GsonUtils.convert2Object(entryInfo,
                EntryListResponseBean.EntryInfo.class);
        if (info == null) {
            listener.asyncGetResult(-1);
        } else {
            String pageId = info.pageId;
            int serialNum = info.serialNum;
            String title = info.title;
            String sourceInfo = info.sourceInfo;
            LogUtils.info(TAG, "launchPage, entryId:" + pageId);
            EventProxy.reportEvent("contentsdk_entry_click",
                    FlowContentService.getOpenPageReport(sourceInfo, serialNum, title, pageId));
            if (!TextUtils.isEmpty(pageId)) {
                ContentLauncher.launchPage(ContextHolder2.getContext(), "", pageId);
                listener.asyncGetResult(0);
            } else {
                LogUtils.warn(TAG, "launchPage, Entry id is empty");
                listener.asyncGetResult(-1);
            }
        }
    }

    /**
     * The main page is launched before the metadata request and whatever it returns. Only
     * "mixed_mttt" and "daily_30" are launched with auto play. A successful response for any other
     * page type answers 30, and an unsuccessful or failed request answers -1.
     */
    @Override
    public void launchPageByMetaData(String pageType, boolean isForeground,
                                     AsyncAbilityResultListener<Integer> listener) {
        int preCheckState = abilityManager.preCheckState(false);
        if (preCheckState != 0) {
            listener.asyncGetResult(preCheckState);
            return;
        }
        launchMainPage();
        OnlineRepository.getInstance().getLaunchPageMetaData(pageType,
                new RequestCallback<LaunchPageMetaDataResponse>() {
            @Override
            public void onResult(@NonNull LaunchPageMetaDataResponse response) {
                if (response.isSuccess()) {
                    switch (pageType) {
                        case "mixed_mttt":
                            // "mixed_mttt" is launched with the response's content item, while
                            // "daily_30" below uses its music recommendation module item.
                            ContentLauncher.launchWithAutoPlay(ContextHolder2.getContext(), "atomic", pageType,
                                    GsonUtils.convert2String(response.getContentItem()), isForeground);
                            listener.asyncGetResult(0);
                            break;
                        case "daily_30":
                            ContentLauncher.launchWithAutoPlay(ContextHolder2.getContext(), "atomic", pageType,
                                    GsonUtils.convert2String(response.getMusicRecModuleItem()), isForeground);
                            listener.asyncGetResult(0);
                            break;
                        default:
                            listener.asyncGetResult(30);
                            break;
                    }
                } else {
                    listener.asyncGetResult(-1);
                }
            }

            @Override
            public void onError(@NonNull ServerErrorMessage message) {
                listener.asyncGetResult(-1);
            }
        });
    }

    /**
     * Passes the flag to AuthInterceptor's setAuth unchanged; nothing else uses the parameter.
     */
    @Override
    public void setNetAuth(boolean isPlaying) {
        AuthInterceptor.getInstance().setAuth(isPlaying);
    }

    /**
     * Same flow as the other searches. A -1001 pre-check becomes a SearchResult with code -1, and
     * results for a timed-out id can be suppressed through isCalledCanceled.
     */
    @Override
    public void searchBroadcast(String keyWord, boolean autoPlay, boolean showPayItem,
                              final AsyncAbilityResultListener<Object> listener) {
        int state = abilityManager.preCheckState(true);
        if (state == -1001) {
            notifySearchResult(listener, 0, -1);
            return;
        }
        final long callId = generateCallId();
        listener.onCreateInvokeId(callId);
        abilityManager.searchBroadcast(callId, keyWord, autoPlay, showPayItem, new SearchResultCallback() {
            @Override
            public boolean isCalledCanceled() {
                return isCallCanceled(callId);
            }

            @Override
            public void onSuccess(@CallIdParam("callId") long callId, String result) {
                LogUtils.debug(TAG, "searchBroadcast onSuccess");
                LogUtils.debug(TAG, "searchBroadcast result: " + result);
                listener.asyncGetResult(result);
            }

            @Override
            public void onFailed(@CallIdParam("callId") long callId, int errCode, int serviceId, String msg) {
                LogUtils.warn(TAG, "searchBroadcast, onFailed errCode: " + errCode + ", msg: " + msg);
                notifySearchResult(listener, serviceId, errCode);
            }
        });
    }

    @Override
    public int openLikeList(boolean open) {
        if (isLikeListOpen()) {
            return -1;
        }
        // Ends by calling openFavorite, which launches the app with flag 2 and a "no_semantic"
        // payload, regardless of the open argument.
        openFavorite(0L, "{\"semantic\":\"no_semantic\"}");
        return 0;
    }

    /**
     * No pre-check is made. The close request goes through launchApp with flag 9.
     */
    @Override
    public void closeFavorite(long position, final String s) {
        launchApp(position, s, 9);
    }

    @Override
    public void onNext(long mediaId) {
        if (abilityManager.preCheckState(false) != 0) {
            return;
        }
        abilityManager.onNext(mediaId);
    }

    @Override
    public void onPause(long mediaId, boolean fromFrequency) {
        if (abilityManager.preCheckState(false) != 0) {
            return;
        }
        abilityManager.onPause(mediaId, fromFrequency);
    }

    @Override
    public void onPlay(long mediaId, boolean fromFrequency) {
        if (abilityManager.preCheckState(false) != 0) {
            return;
        }
        abilityManager.onPlay(mediaId, fromFrequency);
    }

    @Override
    public void onPre(long mediaId) {
        if (abilityManager.preCheckState(false) != 0) {
            return;
        }
        abilityManager.onPre(mediaId);
    }

    /**
     * Stops through GlobalControlManager with position 0 rather than through the ability.
     */
    @Override
    public void onStop() {
        if (abilityManager.preCheckState(false) != 0) {
            return;
        }
        GlobalControlManager.getInstance().stop(0L);
    }

    @Override
    public void openCustomSongListPage(boolean increment, AsyncAbilityResultListener<Integer> listener) {
        int state = abilityManager.preCheckState(true);
        if(state != 0){
            listener.asyncGetResult(state);
            return;
        }
        long callId = generateCallId();
        listener.onCreateInvokeId(callId);
        abilityManager.openCustomSongListPage(callId, increment, new AtomicAsyncCallback(callId, listener));
    }

    /**
     * The pre-check code is both sent to the listener and returned. On success the call id is
     * announced, the ability opens the history page, a speech user action is reported, and 0 is
     * returned before the page result arrives.
     */
    @Override
    public int openHistoryPlayList(int historyType, boolean byUser, AsyncAbilityResultListener listener) {
        LogUtils.debug(TAG, "openHistoryPlayList");
        int resultCode = abilityManager.preCheckState(true);
        if (resultCode != 0) {
            listener.asyncGetResult(resultCode);
            return resultCode;
        }
        long callId = generateCallId();
        listener.onCreateInvokeId(callId);
        abilityManager.openHistoryListPage(callId, historyType, byUser, new AtomicAsyncCallback(callId, listener));
        EventProxy.speechUserAction(
                "open_history", "", "100223", "", "", "");
        return 0;
    }

    /**
     * Opens the page named "musicPage" through openClosePage with true and no extra argument, and
     * returns its code.
     */
    @Override
    public int openMusicPage() {
        int state = abilityManager.preCheckState(true);
        if (state != 0) {
            return state;
        }
        return abilityManager.openClosePage(true, "musicPage", null);
    }

    @Override
    public void openOfficialSongListPage(String songList, AsyncAbilityResultListener<Integer> listener) {
        int state = abilityManager.preCheckState(true);
        if (state != 0) {
            listener.asyncGetResult(state);
            return;
        }
        // Answers 0 once the launch call returns; the song-list JSON is handed to page
        // qflow_page_official_songlist unparsed.
        ContentLauncher.launchWithData(ContextHolder2.getContext(), "atomic", "qflow_page_official_songlist",
                songList);
        listener.asyncGetResult(0);
    }

    @Override
    public int openPlayList() {
        int state = abilityManager.preCheckState(true);
        if (state != 0) {
            return state;
        }
        return abilityManager.openPlayList();
    }

    @Override
    public int openRadioPage() {
        int state = abilityManager.preCheckState(true);
        if (state != 0) {
            return state;
        }
        return abilityManager.openClosePage(true, "radioPage", null);
    }

    @Override
    public void openSearchSingerDetail(String singer, int index) {
        if (abilityManager.preCheckState(true) != 0) {
            return;
        }
        ContentManager.getInstance().openSearchSingerDetail(singer);
    }

    @Override
    public void openSongListDetailsPage(String songList, AsyncAbilityResultListener<Integer> listener) {
        int state = abilityManager.preCheckState(true);
        if (state != 0) {
            listener.asyncGetResult(state);
            return;
        }
        ContentLauncher.launchWithData(ContextHolder2.getContext(), "atomic", "channel_songlistdetails", songList);
        listener.asyncGetResult(0);
    }

    @Override
    public void openSoundEffectPage(AsyncAbilityResultListener<Integer> listener) {
        int state = abilityManager.preCheckState(true);
        if (state != 0) {
            listener.asyncGetResult(state);
            return;
        }
        abilityManager.openSoundEffectPage(listener);
    }

    @Override
    public void openVipRechargePage() {
        LogUtils.debug(TAG, "openVipRechargePage");
        int resultCode = abilityManager.preCheckState(false);
        if (resultCode != 0) {
            return;
        }
        abilityManager.openVipRechargePage();
    }

    @Override
    public int operateQualitySelectPage(boolean open) {
        LogUtils.debug(TAG, "operateQualitySelectPage");
        int state = abilityManager.preCheckState(true);
        if (state != 0) {
            return state;
        }
        return abilityManager.operateQualitySelectPage(open);
    }

    /**
     * The call id is created and announced right away, but the open runs on the worker thread 100
     * ms later. The index and byUser values travel with the delayed task.
     */
    @Override
    public void openFavorList(final AsyncAbilityResultListener<Integer> listener, final int index,
                              final boolean byUser) {
        int state = abilityManager.preCheckState(true);
        if (state != 0) {
            listener.asyncGetResult(state);
            return;
        }
        long callId = generateCallId();
        listener.onCreateInvokeId(callId);
        workHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                abilityManager.openFavorList(callId, new AtomicAsyncCallback(callId, listener),
                        index, byUser);
            }
        }, 100L);
    }

    /**
     * Runs the synchronous pre-check first. For any extra value other than 3, the asynchronous
     * pre-check then runs too, and playAreaContent runs from its callback. With extra 3 the
     * content plays at once.
     */
    @Override
    public void playAreaContentData(final String areaContent, final int index, final int extra, final int serviceId,
                                    final boolean isForeground, final AsyncAbilityResultListener<Integer> listener) {
        int state = abilityManager.preCheckState(true);
        if (state != 0) {
            listener.asyncGetResult(state);
            return;
        }
        if (extra != 3) {
            abilityManager.preCheckState(false, true, 0, new FlowAtomicAbility.IntResultListener() {
                @Override
                public void onResult(int resultCode) {
                    if (resultCode != 0) {
                        listener.asyncGetResult(resultCode);
                        return;
                    }
                    playAreaContent(areaContent, index, extra, serviceId, isForeground, listener);
                }
            });
        } else {
            playAreaContent(areaContent, index, extra, serviceId, isForeground, listener);
        }
    }

    /**
     * Maps the history type to the auth type of the async pre-check: 0 and 1 give 0, 2 gives 3, 3
     * gives 1, and any other value gives -1.
     */
    @Override
    public void playHistoryBackground(final int historyType, final AsyncAbilityResultListener<Integer> listener) {
        int authType = 3;
        if (historyType != 0 && historyType != 1) {
            if (historyType != 2) {
                authType = historyType != 3 ? -1 : 1;
            }
        } else {
            authType = 0;
        }
        abilityManager.preCheckState(true, true, authType, new FlowAtomicAbility.IntResultListener() {
            @Override
            public void onResult(int resultCode) {
                // For history type 2 a -1003 result does not stop playback; the ability is told to
                // hint the pay item instead. Every other nonzero code is returned as the result.
                boolean shouldHintPayItem = 2 == historyType && resultCode == -1003;
                if (resultCode != 0 && !shouldHintPayItem) {
                    listener.asyncGetResult(resultCode);
                    return;
                }
                abilityManager.playHistoryBackground(historyType, shouldHintPayItem, listener);
            }
        });
    }

    /**
     * Decodes the category JSON into a quick-play item and plays it. Empty or unparsable input
     * answers -1, as does a missing quick-play contract. The quick-play task is cleared whichever
     * way it ends.
     */
    @Override
    public void playOfficialSongList(String categoryInfo, final AsyncAbilityResultListener<Integer> listener) {
        int state = abilityManager.preCheckState(false);
        if (state != 0) {
            listener.asyncGetResult(state);
            return;
        }
        OfficialSongListRollOut.ContentsDTO officialSongListInfo =
                GsonUtils.convert2Object(categoryInfo, OfficialSongListRollOut.ContentsDTO.class);
        if (TextUtils.isEmpty(categoryInfo) || officialSongListInfo == null) {
            LogUtils.debug(TAG, "playOfficialSongList fail data is null");
            listener.asyncGetResult(-1);
            return;
        }
        IQuickPlayContract contract = TaesManager.getInstance().getApi(IQuickPlayContract.class);
        if (contract == null) {
            listener.asyncGetResult(-1);
            return;
        }
        QuickPlayFeedItem officialSongListItem = new QuickPlayFeedItem();
        officialSongListItem.setId(officialSongListInfo.getId());
        officialSongListItem.setCategoryTitle(officialSongListInfo.getTitle());
        officialSongListItem.setSourceInfo(officialSongListInfo.getSourceInfo());
        officialSongListItem.setImageUrl(officialSongListInfo.getCover());
        officialSongListItem.setType(officialSongListInfo.getMediaType());
        officialSongListItem.setSubType(officialSongListInfo.getItemType());
        officialSongListItem.setFrom(officialSongListInfo.getFrom());
        contract.quickPlay(officialSongListItem, new IQuickPlayContract.QuickPlayListener() {
            @Override
            public void onPlayFailed(QuickPlayFeedItem item, int code, ServerErrorMessage message) {
                contract.clearQuickPlayTask();
                // Failure codes are mapped: 2 becomes 50, 12001 and 20013 become 30, and anything
                // else becomes -1.
                if (code == 2) {
                    listener.asyncGetResult(50);
                } else if (code == 12001 || code == 20013) {
                    listener.asyncGetResult(30);
                } else {
                    listener.asyncGetResult(-1);
                }
                LogUtils.error(TAG, "quickPlay onPlayFailed item: "
                        + item.getTitle() + ", code: " + code);
            }

            @Override
            public void onPlaySuccess(QuickPlayFeedItem item) {
                contract.clearQuickPlayTask();
                listener.asyncGetResult(0);
            }
        });
    }

    /**
     * After the async pre-check, the scene JSON is decoded into a playlist and played from the
     * given position through PlayListIndexHelper. The helper's state code is the result, and an
     * unparsable JSON answers -1.
     */
    @Override
    public void playSceneData(final String s, final int position, final AsyncAbilityResultListener<Integer> listener) {
        abilityManager.preCheckState(false, true, 0,
                new FlowAtomicAbility.IntResultListener() {
            @Override
            public void onResult(int resultCode) {
                if (resultCode != 0) {
                    listener.asyncGetResult(resultCode);
                } else {
                    PlayListBean bean = GsonUtils.convert2Object(s, PlayListBean.class);
                    if (bean == null) {
                        listener.asyncGetResult(-1);
                        return;
                    }
                    PlayListIndexHelper albumHelper = new PlayListIndexHelper();
                    albumHelper.setAlbumId(bean.getId());
                    albumHelper.setAlbumName(bean.getTitle());
                    albumHelper.setAlbumFrom(bean.getItemType());
                    albumHelper.setAlbumImage(bean.getCover());
                    albumHelper.setAlbumType("music");
                    albumHelper.setAlbumCount(bean.getTotal());
                    albumHelper.setOffset(0);
                    albumHelper.setPageSize(0);
                    albumHelper.setSourceInfo(bean.getSourceInfo());
                    List<BaseSongItemBean> songList = bean.getSongList();
                    BaseSongItemBean currentInfo = null;
                    // The start item is chosen only when the position is inside the list. With 5
                    // songs, position 4 selects the last song and sets the page size to 5, while
                    // position 5 leaves no start item and a page size of 0.
                    if (songList != null && songList.size() > position) {
                        currentInfo = songList.get(position);
                        albumHelper.setPageSize(songList.size());
                    }
                    int state = albumHelper.playSongsFrom(songList, currentInfo);
                    listener.asyncGetResult(state);
                }
            }
        });
    }

    /**
     * The call id is created inside the pre-check callback, so onCreateInvokeId is called only
     * when the check passes.
     */
    @Override
    public void playSceneFm(String param, final AsyncAbilityResultListener<Integer> listener) {
        abilityManager.preCheckState(true, true, 0,
                new FlowAtomicAbility.IntResultListener() {
            @Override
            public void onResult(int resultCode) {
                if (resultCode != 0) {
                    listener.asyncGetResult(resultCode);
                    return;
                }
                long callId = generateCallId();
                listener.onCreateInvokeId(callId);
                abilityManager.playSceneFm(callId, param, new AtomicAsyncCallback(callId, listener));
            }
        });
    }

    @Override
    public int playSearchMedia(String search) {
        int state = abilityManager.preCheckState(true);
        if (state != 0) {
            return state;
        }
        return abilityManager.playSearchMedia(search);
    }

    @Override
    public int preCheckOperateLyric(boolean isOpen) {
        int state = abilityManager.preCheckState(false);
        if (state != 0) {
            return state;
        }
        return abilityManager.preCheckOperateLyric(isOpen);
    }

    @Override
    public int preCheckOperatePlayList(boolean isOpen) {
        int state = abilityManager.preCheckState(false);
        if (state != 0) {
            return state;
        }
        return abilityManager.preCheckOperatePlayList(isOpen);
    }

    /**
     * Launches with flag 3 after the pre-check; the position becomes the task id.
     */
    @Override
    public void playFavorite(long position, final String s) {
        int state = abilityManager.preCheckState(true);
        if (state != 0) {
            return;
        }
        launchApp(position, s, 3);
    }

    @Override
    public int queryCurrentDisplayId() {
        int state = abilityManager.preCheckState(false);
        if (state != 0) {
            return state;
        }
        return abilityManager.queryCurrentDisplayId();
    }

    @Override
    public void queryCurrentPlayMode(AsyncAbilityResultListener<Integer> listener) {
        int state = abilityManager.preCheckState(false);
        if (state != 0) {
            listener.asyncGetResult(state);
            return;
        }
        abilityManager.queryCurrentPlayMode(listener);
    }

    /**
     * This call to the four-argument pre-check passes no listener and uses its return value
     * directly. A nonzero code is wrapped in an AbilityResult JSON string.
     */
    @Override
    public void queryNextMediaInfo(AsyncAbilityResultListener<String> listener) {
        int state = abilityManager.preCheckState(false, true,
                -1, null);
        if (state != 0) {
            FlowAtomicAbility.AbilityResult result = new FlowAtomicAbility.AbilityResult();
            result.setResultCode(state);
            listener.asyncGetResult(GsonUtils.convert2String(result));
            return;
        }
        abilityManager.queryNextMediaInfo(listener);
    }

    /**
     * Returns the last focus value received from StateNotifier, or -1 if none has arrived yet.
     */
    @Override
    public int getAudioFocusState() {
        int state = abilityManager.preCheckState(false);
        if (state != 0) {
            return state;
        }
        return focusStatus;
    }

    @Override
    public void replayCurrent() {
        if (abilityManager.preCheckState(false) != 0) {
            return;
        }
        abilityManager.replayCurrent();
    }

    /**
     * After the media check, the ability's replay return value is the result, so the caller sees
     * the ability's own code rather than a fixed 0.
     */
    @Override
    public void replayCurrentWithResult(AsyncAbilityResultListener<Integer> listener) {
        int state = abilityManager.preCheckState(false);
        if (state != 0) {
            listener.asyncGetResult(state);
            return;
        }
        if (getMediaStateCode() != 0 && !VideoPlayController.getInstance().isVideoPlaying()) {
            listener.asyncGetResult(40);
            return;
        }
        listener.asyncGetResult(abilityManager.replayCurrent());
    }

    /**
     * Mode 0 opens the quality selection page and returns its code. Any other mode navigates to
     * qflow_page_401 with the mode as "type" and returns 1.
     */
    @Override
    public int getSoundEffectValue(int mode) {
        int state = abilityManager.preCheckState(true);
        if (state != 0) {
            return state;
        }
        if (mode == 0) {
            return abilityManager.operateQualitySelectPage(true);
        }
        HashMap<String, Object> params = new HashMap<>();
        params.put("type", mode);
        FlowRouter.getInstance().navigate(ContextHolder2.getContext(), "qflow_page_401", params);
        return 1;
    }

    /**
     * Clears the close callback before unregistering, so a later closeApp cannot invoke it.
     */
    public void release() {
        closeAppCallback = null;
        unregisterListeners();
    }

    /**
     * No pre-check is made. The program search result is serialized with the expose-aware
     * serializer and forwarded.
     */
    @Override
    public void searchProgram(String keyword, int page, final AsyncAbilityResultListener<String> listener) {
        ContentManager.getInstance().searchProgram(keyword, page,
                new ContentManager.ResponseCallback<SearchProgramResponseBean>() {
            @Override
            public void onResponse(SearchProgramResponseBean bean) {
                String result = GsonUtils.toJsonSupportExpose(bean);
                LogUtils.debug(TAG, "searchProgram, get result:" + result);
                listener.asyncGetResult(result);
            }
        });
    }

    /**
     * The page argument is passed through to the content manager. The bean is serialized without
     * logging.
     */
    @Override
    public void searchSongByName(String name, final int page, final AsyncAbilityResultListener<String> listener) {
        ContentManager.getInstance().searchSongByName(name, page,
                new ContentManager.ResponseCallback<SearchSongResponseBean>() {
            @Override
            public void onResponse(SearchSongResponseBean bean) {
                listener.asyncGetResult(GsonUtils.toJsonSupportExpose(bean));
            }

        });
    }

    @Override
    public void searchSongBySinger(String singerName, final int page,
                                   final AsyncAbilityResultListener<String> listener) {
        ContentManager.getInstance().searchSongBySinger(singerName, page,
                new ContentManager.ResponseCallback<SearchSingerResponseBean>() {
            @Override
            public void onResponse(SearchSingerResponseBean bean) {
                LogUtils.debug(TAG, "onFinishSearch, bean:" + bean);
                listener.asyncGetResult(GsonUtils.toJsonSupportExpose(bean));
            }

        });
    }

    /**
     * The four usage values go to the ability unchanged, and it answers through the same listener.
     */
    @Override
    public void sendUsageInfo(int trigger, int isAwake, int btnMode, int voiceMinVolume,
                              final AsyncAbilityResultListener<Integer> listener) {
        int state = abilityManager.preCheckState(false);
        if (state != 0) {
            listener.asyncGetResult(state);
            return;
        }
        abilityManager.sendUsageInfo(trigger, isAwake,
                btnMode, voiceMinVolume, listener);
    }

    /**
     * Runs the async pre-check, parses the JSON into a ScenesItem list, uploads it for the user
     * and then acts on the first item's action type. A null string, an empty list or a null first
     * item answers 30. A parse exception or upload error answers -1.
     */
    @Override
    public void setSceneDataWithResult(String s, AsyncAbilityResultListener<Integer> listener) {
        abilityManager.preCheckState(true, true, 0,
                new FlowAtomicAbility.IntResultListener() {
                    @Override
                    public void onResult(int resultCode) {
                        if (resultCode != 0) {
                            listener.asyncGetResult(resultCode);
                            return;
                        }
                        if (s == null) {
                            listener.asyncGetResult(30);
                            LogUtils.error(TAG, "setSceneData: s = null");
                            return;
                        }
                        try {
                            // The anonymous TypeToken subclass keeps the generic List<ScenesItem>
                            // type, so the JSON helper can build typed items instead of raw maps.
                            Type type = new TypeToken<List<ScenesItem>>() {

                            }.getType();
                            List<ScenesItem> scenesItems = (List<ScenesItem>) JsonHelper.fromJson(s, type);
                            if (scenesItems.size() == 0) {
                                LogUtils.error(TAG, "setSceneData: scenesItems.size = 0");
                                listener.asyncGetResult(30);
                                return;
                            }
                            final ScenesItem scenesItem = scenesItems.get(0);
                            if (scenesItem == null) {
                                listener.asyncGetResult(30);
                                LogUtils.error(TAG, "setSceneData: scenesItems.get(0) = null");
                                return;
                            }
                            OnlineRepository.getInstance().uploadSceneData(
                                    AccountProxy.getInstance().getUserId(), scenesItems,
                                    new RequestCallback<UploadSceneResponse>() {
                                        @Override
                                        public void onResult(@NonNull UploadSceneResponse data) {
                                            LogUtils.debug(TAG, "onResult");
                                            List<String> list = new ArrayList<>();
                                            boolean frontPlay = false;
                                            // Null items are skipped. frontPlay becomes true if
                                            // any item has pullFront 1, and the code list keeps
                                            // the items' order.
                                            for (ScenesItem item : scenesItems) {
                                                if (item == null) {
                                                    continue;
                                                }
                                                if (1 == item.getPullFront()) {
                                                    frontPlay = true;
                                                }
                                                list.add(item.getSceneCode());
                                            }
                                            int actionType = scenesItem.getActionType();
                                            // Action 1 adds the scenes to play and action 3 calls
                                            // playSceneRecommend. Any other action only uploads
                                            // the data and still reports 0.
                                            switch (actionType) {
                                                case 1:
                                                    playSceneRadio(list, frontPlay);
                                                    break;
                                                case 3:
                                                    playSceneRecommend(list, frontPlay);
                                                    break;
                                                default:
                                                    break;
                                            }
                                            listener.asyncGetResult(0);
                                        }

                                        @Override
                                        public void onError(@NonNull ServerErrorMessage error) {
                                            LogUtils.debug(TAG,
                                                    "onError: " + error.getCode() + "," + error.getMsg());
                                            listener.asyncGetResult(-1);
                                        }
                                    });

                        } catch (Exception e) {
                            LogUtils.debug(TAG, e.getLocalizedMessage());
                            listener.asyncGetResult(-1);
                        }
                    }
                });
    }

    /**
     * Pre-check and media checks run first; the ability answers the speed change through the same
     * listener.
     */
    @Override
    public void setSpeedRatio(float speed, AsyncAbilityResultListener<Integer> listener) {
        int state = abilityManager.preCheckState(false);
        if (state != 0) {
            listener.asyncGetResult(state);
            return;
        }
        if (getMediaStateCode() != 0) {
            listener.asyncGetResult(40);
            return;
        }
        abilityManager.setSpeedRatio(speed, listener);
    }

    /**
     * Returns the ability's support code unchanged when the pre-check passes.
     */
    @Override
    public int supportFavor() {
        int state = abilityManager.preCheckState(false);
        if (state != 0) {
            return state;
        }
        return abilityManager.supportFavor();
    }

    @Override
    public int supportFavorSongList() {
        int state = abilityManager.preCheckState(false);
        if (state != 0) {
            return state;
        }
        return abilityManager.supportFavorSongList();
    }

    /**
     * The next-broadcast code comes from the ability; no media check is made first.
     */
    @Override
    public int switchNextBroadcast() {
        int preCheckState = abilityManager.preCheckState(false);
        if (preCheckState != 0) {
            return preCheckState;
        }
        return abilityManager.switchNextBroadcast();
    }

    @Override
    public int switchPreBroadcast() {
        int preCheckState = abilityManager.preCheckState(false);
        if (preCheckState != 0) {
            return preCheckState;
        }
        return abilityManager.switchPreBroadcast();
    }

    @Override
    public int switchSoundEffect(int effect) {
        int state = abilityManager.preCheckState(false);
        if (state != 0) {
            return state;
        }
        return abilityManager.switchSoundEffect(effect);
    }

    /**
     * The quality change result is not returned; a failed pre-check is only dropped silently.
     */
    @Override
    public void switchSourceQuality(int qualityLevel) {
        LogUtils.debug(TAG, "switchSourceQuality qualityLevel = " + qualityLevel);
        int resultCode = abilityManager.preCheckState(false);
        if (resultCode != 0) {
            return;
        }
        abilityManager.switchSourceQuality(qualityLevel);
    }

    /**
     * Follows the same steps as doPlay, with two differences: a missing current media outside
     * video answers 40 first, and the play task's code is delivered to the listener instead of
     * returned.
     */
    @Override
    public void doPlayWithResult(AsyncAbilityResultListener<Integer> listener) {
        int preCheckState = abilityManager.preCheckState(false);
        if (preCheckState != 0) {
            listener.asyncGetResult(preCheckState);
            return;
        }
        if (getMediaStateCode() != 0 && !VideoPlayController.getInstance().isVideoPlaying()) {
            listener.asyncGetResult(40);
            return;
        }
        if (!VideoPlayController.getInstance().isVideoPlaying()) {
            boolean hasAudioFocus = PlayProxy.getInstance().hasAudioFocus();
            if (!hasAudioFocus) {
                PlayController.getInstance().requestAudioFocus();
            }
            LogUtils.debug(TAG, "play requestAudioFocus: -1, hasAudioFocus: " + hasAudioFocus);
            if (PlayListManager.getInstance().getPlayList().isEmpty()) {
                PlayChainWrapper.getInstance().dealWithNullCallback();
            }
        }
        listener.asyncGetResult(GlobalControlManager.getInstance().playTask(0L));
    }

    /**
     * Same flow as searchMusicAndPlay, but routed to the ability's news search.
     */
    @Override
    public void searchNewsAndPlay(String keyWord, boolean autoPlay, boolean showPayItem,
                                       final AsyncAbilityResultListener<Object> listener) {
        int state = abilityManager.preCheckState(true);
        if (state == -1001) {
            notifySearchResult(listener, 0, -1);
            return;
        }
        final long callId = generateCallId();
        listener.onCreateInvokeId(callId);
        abilityManager.searchNews(callId, keyWord, autoPlay, showPayItem, new SearchResultCallback() {
            @Override
            public boolean isCalledCanceled() {
                return isCallCanceled(callId);
            }

            @Override
            public void onSuccess(@CallIdParam("callId") long callId, String result) {
                LogUtils.debug(TAG, "searchNews onSuccess");
                LogUtils.debug(TAG, "searchNews result: " + result);
                listener.asyncGetResult(result);
            }

            @Override
            public void onFailed(@CallIdParam("callId") long callId, int errCode, int serviceId, String msg) {
                LogUtils.warn(TAG, "searchNews, onFailed errCode: " + errCode + ", msg: " + msg);
                notifySearchResult(listener, serviceId, errCode);
            }
        });
    }

    /**
     * Mirrors fastRewindWithResult but seeks to the position instead of rewinding. Video or an
     * unseekable source answers 30.
     */
    @Override
    public void fastForwardWithResult(long position, AsyncAbilityResultListener<Integer> listener) {
        int preCheckState = abilityManager.preCheckState(false);
        if (preCheckState != 0) {
            listener.asyncGetResult(preCheckState);
            return;
        }
        if (getMediaStateCode() != 0) {
            listener.asyncGetResult(40);
            return;
        }
        if (!VideoPlayController.getInstance().isVideoPlaying() && FlowPlayBridge.getInstance().canSeek()) {
            LogUtils.debug(TAG, "onFastForward, pos: " + position);
            FlowPlayBridge.getInstance().seekTo(position);
            FlowPlayBridge.getInstance().startPlayback();
            listener.asyncGetResult(0);
            return;
        }
        listener.asyncGetResult(30);
    }

    @Override
    public void openLyric() {
        if (abilityManager.preCheckState(true) != 0) {
            return;
        }
        abilityManager.openLyric();
    }

    /**
     * Replaces any earlier callback. closeApp invokes it only when the app is not the default
     * launcher.
     */
    public void setCloseAppCallback(CloseAppCallback closeAppCallback) {
        this.closeAppCallback = closeAppCallback;
    }

    /**
     * Checks run in order: pre-check, current media (40), then seek possibility. Playback restarts
     * only when isResume is set, and 0 is answered right after the seek is issued.
     */
    @Override
    public void seekToWithResult(long position, final boolean isResume, final AsyncAbilityResultListener<Integer> listener) {
        int state = abilityManager.preCheckState(false);
        if (state != 0) {
            listener.asyncGetResult(state);
            return;
        }
        if (getMediaStateCode() != 0) {
            listener.asyncGetResult(40);
            return;
        }
        // Unlike seekTo, rejected seeks report 30 to the listener.
        if (position < 0L || VideoPlayController.getInstance().isVideoPlaying()
                || !FlowPlayBridge.getInstance().canSeek()) {
            listener.asyncGetResult(30);
            return;
        }
        LogUtils.debug(TAG, "onSeekTo, pos: " + position + ", autoPlay:" + isResume);
        FlowPlayBridge.getInstance().seekTo(position);
        if (isResume) {
            FlowPlayBridge.getInstance().startPlayback();
        }
        listener.asyncGetResult(0);
    }

    /**
     * Mirrors favor. A failed pre-check surfaces as 40 through getCurrentMediaInfo, the cancel
     * result comes from the callback, and the unlike report is sent at once.
     */
    @Override
    public void cancelFavor(AsyncAbilityResultListener<Integer> listener) {
        if (getCurrentMediaInfo() == null) {
            listener.asyncGetResult(40);
            return;
        }
        int ret = abilityManager.preCheckState(false);
        if (ret != 0) {
            listener.asyncGetResult(ret);
            return;
        }
        TaesManager.getInstance().getApi(ILikeContract.class).cancelLikeCurrent(0L,
                new ILikeContract.MediaLikeCallback() {
            @Override
            public void onSuccess(BaseMediaBean mediaBean) {
                listener.asyncGetResult(0);
                LogUtils.debug(TAG, "cancelLikeCurrent onLoadSuccess");
            }

            @Override
            public void onError(int errCode, BaseMediaBean mediaBean) {
                listener.asyncGetResult(errCode);
                LogUtils.debug(TAG, "cancelLikeCurrent onLoadFailed, code:" + errCode);
            }
        });
        reportLikeAction(false);
    }

    /**
     * Uses the four-argument async pre-check and continues in playRecommendAsync with its result
     * code; the listener may be null.
     */
    @Override
    public void playRecommendWithResult(final AsyncAbilityResultListener<Integer> listener) {
        abilityManager.preCheckState(true, true,
                0, resultCode -> playRecommendAsync(listener, resultCode));
    }

    /**
     * Invoked by closeApp to close the app when it is not the default launcher.
     */
    public interface CloseAppCallback {
        void run2();
    }
}
