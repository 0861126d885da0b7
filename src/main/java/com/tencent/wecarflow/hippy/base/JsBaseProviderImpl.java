/*
 * Bridges a Hippy JS page and the native app: one instance serves a HippyContainerFragment,
 * answers the page's user events through their promises, and pushes play, buffering, error,
 * privacy, skin and speech events back through the fragment or the engine. onCreate registers the
 * player, speech, privacy, skin and optional EventBus listeners, and onDestroy removes them, so
 * the two calls must pair. Page-specific work goes to JsInterface objects built from page names.
 * Each one gets the lifecycle calls and every user event after the shared switch has run. A cached
 * list of speech-visible views is rebuilt from JS registrations plus fixed entries and handed to
 * VisionManager while this page holds speech focus.
 */
package com.tencent.wecarflow.hippy.base;

import android.annotation.SuppressLint;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.util.Pair;

import androidx.annotation.CallSuper;
import androidx.annotation.NonNull;

import com.tencent.configcenter.MusicConfigManager;
import com.tencent.mmkv.MMKV;
import com.tencent.mtt.hippy.HippyEngine;
import com.tencent.mtt.hippy.common.HippyArray;
import com.tencent.mtt.hippy.common.HippyMap;
import com.tencent.mtt.hippy.modules.Promise;
import com.tencent.wecarflow.PermissionPrivacyManager;
import com.tencent.wecarflow.RouterPageStackHelper;
import com.tencent.wecarflow.account.AccountProxy;
import com.tencent.wecarflow.account.ForceLoginHelper;
import com.tencent.wecarflow.account.VipPayNavigator;
import com.tencent.wecarflow.adapt.ScreenAdapter2;
import com.tencent.wecarflow.bean.BaseAlbumBean;
import com.tencent.wecarflow.bean.BroadcastFeedItem;
import com.tencent.wecarflow.bean.PageTab;
import com.tencent.wecarflow.bean.ProvinceInfo;
import com.tencent.wecarflow.bean.QuickPlayFeedItem;
import com.tencent.wecarflow.bizsdk.bean.FlowBindServiceDisplayInfo;
import com.tencent.wecarflow.bizsdk.bean.FlowBindServiceDisplayItemInfo;
import com.tencent.wecarflow.bizsdk.common.FlowBizErrorException;
import com.tencent.wecarflow.bizsdk.common.FlowConsumer;
import com.tencent.wecarflow.bizsdk.common.FlowErrorConsumer;
import com.tencent.wecarflow.bizsdk.common.FlowObserver;
import com.tencent.wecarflow.bizsdk.services.FlowBizServiceProvider;
import com.tencent.wecarflow.bizsdk.services.IFlowPlayCtrl;
import com.tencent.wecarflow.broadcast2.BroadcastChannelManager;
import com.tencent.wecarflow.bubble.IqtMessage;
import com.tencent.wecarflow.common.LoginFrom;
import com.tencent.wecarflow.driving.DrivingControlHelper2;
import com.tencent.wecarflow.hippy.CommHippyEvent;
import com.tencent.wecarflow.hippy.HippyUserEvent;
import com.tencent.wecarflow.hippy.helper.HippyEngineHelper;
import com.tencent.wecarflow.media.bean.MediaBean;
import com.tencent.wecarflow.network.CommonParams;
import com.tencent.wecarflow.network.GsonUtils;
import com.tencent.wecarflow.network.NetworkErrorDealer;
import com.tencent.wecarflow.network.ServerErrorMessage;
import com.tencent.wecarflow.playback2.PlayAlbumManager;
import com.tencent.wecarflow.playback2.PlayList;
import com.tencent.wecarflow.profile.playcost.PlayCostDaemon;
import com.tencent.wecarflow.quickplay.interfaces.IQuickPlayContract;
import com.tencent.wecarflow.report.CommonReportParams;
import com.tencent.wecarflow.response.BaseFetchPageTabResponseBean;
import com.tencent.wecarflow.router.FlowRouter;
import com.tencent.wecarflow.skin.SkinUpdateManager;
import com.tencent.wecarflow.speech.SpeechPageCallback;
import com.tencent.wecarflow.speech.VisionManager;
import com.tencent.wecarflow.ui.R;
import com.tencent.wecarflow.ui.jsinterface.AccountVipJsInterface;
import com.tencent.wecarflow.ui.jsinterface.HistoryJsInterface;
import com.tencent.wecarflow.ui.jsinterface.JsInterface;
import com.tencent.wecarflow.ui.jsinterface.LikeJsInterface;
import com.tencent.wecarflow.ui.jsinterface.PersonalCenterJsDataProvider;
import com.tencent.wecarflow.ui.jsinterface.PersonalCenterSettingJsDataProvider;
import com.tencent.wecarflow.ui.jsinterface.PodcastCategoryJsInterface;
import com.tencent.wecarflow.ui.jsinterface.PodcastMainJsInterface;
import com.tencent.wecarflow.ui.jsinterface.PodcastRankSecondaryJsInterface;
import com.tencent.wecarflow.ui.jsinterface.PodcastSheetJsInterface;
import com.tencent.wecarflow.ui.jsinterface.QqMusicJsDataProvider;
import com.tencent.wecarflow.ui.jsinterface.RankJsInterface;
import com.tencent.wecarflow.ui.jsinterface.SearchJsInterface;
import com.tencent.wecarflow.ui.jsinterface.SelfBuiltSongsJsInterface;
import com.tencent.wecarflow.ui.jsinterface.ServiceBindingJsInterface;
import com.tencent.wecarflow.ui.jsinterface.SingersJsInterface;
import com.tencent.wecarflow.ui.jsinterface.SoundEffectEditJsInterface;
import com.tencent.wecarflow.ui.jsinterface.SoundEffectJsInterface;
import com.tencent.wecarflow.ui.jsinterface.ThemeManageJsInterface;
import com.tencent.wecarflow.ui.jsinterface.VideoMainJsInterface;
import com.tencent.wecarflow.ui.jsinterface.VideoSelectedJsInterface;
import com.tencent.wecarflow.ui.jsinterface.VideoTagsJsInterface;
import com.tencent.wecarflow.ui.jsinterface.MvJsInterface;
import com.tencent.wecarflow.ui.jsinterface.BroadcastCategoryJsInterface;
import com.tencent.wecarflow.ui.jsinterface.BroadcastMainJsInterface;
import com.tencent.wecarflow.ui.jsinterface.BroadcastSheetJsInterface;
import com.tencent.wecarflow.ui.jsinterface.MusicCategoryJsInterface;
import com.tencent.wecarflow.ui.jsinterface.MusicRadioJsInterface;
import com.tencent.wecarflow.ui.jsinterface.NewsJsInterface;
import com.tencent.wecarflow.ui.jsinterface.OfficialMusicCateJsInterface;
import com.tencent.wecarflow.ui.jsinterface.details.DetailsMixedFlowInterface;
import com.tencent.wecarflow.ui.jsinterface.details.DetailsNewTrackInterface;
import com.tencent.wecarflow.ui.jsinterface.details.FunSongInterface;
import com.tencent.wecarflow.ui.jsinterface.details.RecommendModuleSongListInterface;
import com.tencent.wecarflow.ui.jsinterface.details.RecommendSongListInterface;
import com.tencent.wecarflow.ui.jsinterface.details.SingerAlbumInterface;
import com.tencent.wecarflow.ui.jsinterface.details.SingerDetailInterface;
import com.tencent.wecarflow.ui.jsinterface.details.SongListDetailInterface;
import com.tencent.wecarflow.ui.jsinterface.details.TopListInterface;
import com.tencent.wecarflow.utils.ActivityUtils;
import com.tencent.wecarflow.utils.ContextHolder2;
import com.tencent.wecarflow.utils.DeviceUtils;
import com.tencent.wecarflow.utils.DisplayUtils2;
import com.tencent.wecarflow.utils.LogUtils;
import com.tencent.wecarflow.utils.PressedKeyTracker;
import com.tencent.wecarflow.utils.ToastUtils2;
import com.tencent.wecarflow.utils.UserActionContinuable;
import com.tencent.wecarspeech.vframework.UiViewInfo;
import taes.manager.TaesManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Implements three interfaces: the provider contract the container calls, plus the privacy and
 * skin listeners it registers on itself in onCreate. Several fields come in pairs
 * (fragment/hostFragment, hippyEngine/eventSender, disposables/compositeDisposable). Both names of
 * a pair are assigned in the same statement, so code that reads either name sees the same object.
 */
public class JsBaseProviderImpl
        implements JsBaseProvider, PermissionPrivacyManager.PermissionPrivacyChangedListener, SkinUpdateManager.SkinModeListener {

    /**
     * Log tag shared by every message of this class, including those logged from its anonymous
     * listeners.
     */
    private static final String TAG = "JsBaseProviderImpl";

    /**
     * Set only by the public constructor. The tag-only constructor leaves it null, which is why
     * most of the event senders below check it before calling sendMapEvent.
     */
    protected HippyContainerFragment<? extends HippyPageCallback> fragment;
    /** The same host fragment under the name the providers read. */
    protected HippyContainerFragment<? extends HippyPageCallback> hostFragment;

    /**
     * Engine key of the host fragment. Incoming HippyUserEvents are matched against it, and the
     * speech callback is registered with VisionManager under it. It stays empty until a
     * constructor sets it.
     */
    protected String pageTag = "";
    /**
     * Counts onResume calls. The first resume that finds this page holding speech focus uploads a
     * freshly built vision list; later resumes only resend the cached one.
     */
    protected int resumeCount;

    /**
     * recognition ui Views
     */
    protected List<UiViewInfo> visionViews = new CopyOnWriteArrayList<>();

    /**
     * Starts as true, so voice clicks work before the first onResume. onPause clears it, and while
     * it is false onNormalClick logs the path and ignores it.
     */
    protected boolean resumed = true;
    /**
     * Free-form page name set through setPageName and returned by getPageName. Nothing else in
     * this class reads it.
     */
    protected String pageName = "";

    /**
     * Gates both registerVisionCallback and uploadVisionViews. This class only reads it, so
     * turning speech support off is left to subclasses or other code in the package.
     */
    protected boolean shouldOptVision = true;

    /**
     * Passed at construction to the interfaces that take a bundle. It therefore has to be set
     * through setExtraBundle before their page names are registered; a later call does not reach
     * interfaces that already exist.
     */
    private Bundle extraBundle = null;

    /**
     * Every interface built by createJsInterface is appended here and never removed. Registering
     * the same page name twice gives two instances, and both then receive every lifecycle call and
     * user event.
     */
    private final List<JsInterface> jsInterfaces = new ArrayList<>();

    boolean eventBusEnabled = false;
    /**
     * Assigned in onEngineAttached and null before it. sendPermissionPrivacy calls sendEvent on it
     * without a check, while onSkinModeChanged checks for null first.
     */
    protected HippyEngine hippyEngine;
    /** The same engine under the name the providers send their events through. */
    protected HippyEngine eventSender;

    /**
     * Turns player callbacks into calls on the overridable hooks below. Completion and
     * audio-session callbacks are ignored. The listener is registered with the play controller in
     * onCreate and removed in onDestroy.
     */
    private final IFlowPlayCtrl.IFlowPlayStatusListener playStatusListener = new IFlowPlayCtrl.IFlowPlayStatusListener() {
        @Override
        public void onPlay(boolean playing) {
            JsBaseProviderImpl.this.onPlayStatusChanged(playing);
        }

        @Override
        public void onProgressUpdate(long current, long total) {
            JsBaseProviderImpl.this.onProgressChanged(current, total);
        }

        @Override
        public void onStop() {
            JsBaseProviderImpl.this.onPlayStop();
        }

        @Override
        public void onCompletion() {
        }

        @Override
        public void onBufferingEvent(int event) {
            JsBaseProviderImpl.this.handleBufferingEvent(event);
        }

        @Override
        public void onBufferingStart() {
            JsBaseProviderImpl.this.onLoadingStart();
        }

        @Override
        public void onBufferingEnd() {
            JsBaseProviderImpl.this.onLoadingEnd();
        }

        @Override
        public void onError(int code, String message) {
            JsBaseProviderImpl.this.onPlayError(code, message);
        }

        @Override
        public void onAudioSessionId(int audioSessionId) {
        }
    };
    /**
     * Last privacy state known to JS, first read in onCreate. onShow and
     * onPermissionPrivacyChanged compare new values against these two fields, so JS hears about a
     * change only once.
     */
    private boolean individuationEnabled;
    private boolean dataCollectionEnabled;

    /**
     * Created by the public constructor and cleared in onDestroy. Clearing disposes every
     * subscription that providers added through compositeDisposable, and the container stays
     * usable afterwards.
     */
    private io.reactivex.disposables.CompositeDisposable disposables;
    /** The same disposables under the name the providers add to. */
    protected io.reactivex.disposables.CompositeDisposable compositeDisposable;

    /**
     * Looked up from TaesManager in the public constructor. onDestroy checks it for null before
     * asking it to clear pending quick-play tasks.
     */
    protected IQuickPlayContract quickPlayContract;
    /**
     * Used only when a quick-play event carries isForcePlay. It stays null until
     * setQuickPlayCallback runs, and in that case forced plays report nothing back.
     */
    private IQuickPlayContract.QuickPlayCallback quickPlayCallback;

    /**
     * Chains to the tag constructor with the fragment's engine key, then fills both fragment
     * names, the quick-play contract and the shared disposable container. All of these are null if
     * only the tag constructor is used.
     */
    public JsBaseProviderImpl(HippyContainerFragment<? extends HippyPageCallback> fragment) {
        this(fragment.getEngineKey());
        this.fragment = hostFragment = fragment;
        quickPlayContract = TaesManager.getInstance().getApi(IQuickPlayContract.class);
        disposables = compositeDisposable = new io.reactivex.disposables.CompositeDisposable();
    }

    /**
     * Sets only the tag. fragment, both disposable names and quickPlayContract stay null, so code
     * built this way must not reach members that use them.
     */
    protected JsBaseProviderImpl(String pageTag) {
        this.pageTag = pageTag;
    }

    /**
     * Resends the cached list unchanged. uploadVisionViews differs in that it rebuilds the list
     * from defaults before sending.
     */
    private void refreshVisionViews() {
        VisionManager.getInstance().updateVisionView(visionViews);
    }

    /**
     * Base hook only logs the raw buffering event. Loading state reaches JS through onLoadingStart
     * and onLoadingEnd instead.
     */
    protected void handleBufferingEvent(int event) {
        LogUtils.info(TAG, "onBufferingEvent:" + event);
    }

    /**
     * Buffering start and end map directly onto the isBuffering flag sent to JS.
     */
    protected void onLoadingStart() {
        sendBufferingState(true);
    }

    protected void onLoadingEnd() {
        sendBufferingState(false);
    }

    /**
     * Empty hook for subclasses that show progress. The base class sends no progress events.
     */
    protected void onProgressChanged(long current, long total) {
    }

    /**
     * Records the player error code with the cost daemon, then tells JS that playback has stopped.
     * The buffering flag is not reset on this path.
     */
    protected void onPlayError(int errorCode, String errorMessage) {
        LogUtils.info(TAG, "player onError code: " + errorCode + ", msg: " + errorMessage);
        PlayCostDaemon.recordEventWithCode(100002, errorCode);

        sendPlayState(false);
    }

    /**
     * Sends the play state first, records a start event only for true, and then always clears
     * buffering. Any play or pause report therefore ends a loading indicator that JS is showing.
     */
    protected void onPlayStatusChanged(boolean isPlying) {
        LogUtils.info(TAG, "player onPlay flag: " + isPlying);
        sendPlayState(isPlying);

        if (isPlying) {
            PlayCostDaemon.recordEvent(100001);
        }

        sendBufferingState(false);
    }

    /**
     * Stop clears only the buffering flag. No play-state event is sent, so JS keeps its last play
     * state until the next report.
     */
    protected void onPlayStop() {
        LogUtils.info(TAG, "onStop");
        sendBufferingState(false);
    }

    /**
     * Lets JS send an Android broadcast. It reads a required action, an optional target package
     * and an optional extraInfo map whose values are put as string extras. The promise is resolved
     * with "ok" only when the broadcast was sent; an empty action or any thrown error rejects it
     * instead.
     */
    private void sendBroadcastEvent(HippyUserEvent event) {
        LogUtils.info(TAG, "sendBroadCast event:" + event);
        try {
            HippyMap mExtData = event.mExtData;

            String action = mExtData.getString("action");
            // A missing or empty action rejects before any Intent is built, and the early return
            // keeps the resolve at the end from also running.
            if (TextUtils.isEmpty(action)) {
                LogUtils.info(TAG, "sendBroadCast, action is null!");
                event.mPromise.reject("Action is null!");
                return;
            } else {
                Intent intent = new Intent();
                intent.setAction(action);

                String packageName = mExtData.getString("packageName");
                // Setting a package makes the broadcast explicit. Without one, every registered
                // receiver for the action can get it.
                if (!TextUtils.isEmpty(packageName)) {
                    intent.setPackage(packageName);
                }

                HippyMap extraInfo = mExtData.getMap("extraInfo");
                if (extraInfo != null) {
                    // Each value is cast to String. A number or nested map in extraInfo throws
                    // ClassCastException, which the catch below turns into a rejection carrying
                    // the exception message.
                    for (String key : extraInfo.keySet()) {
                        intent.putExtra(key, (String) extraInfo.get(key));
                    }
                }
                ContextHolder2.getContext().sendBroadcast(intent);
            }

        } catch (Throwable throwable) {
            LogUtils.error(TAG, "sendBroadcast, error: " + Log.getStackTraceString(throwable));
            HippyMap outExtData = new HippyMap();
            outExtData.pushString("errorMsg", throwable.getMessage());
            event.mPromise.reject(throwable.getMessage());
            return;
        }
        // Reached only when the try block finished without an early return, so each promise is
        // settled exactly once.
        event.mPromise.resolve("ok");
    }

    /**
     * Starts an activity described by JS. flags, packageName, className, action, category, uri and
     * extraInfo are all optional. With a package, the component is set explicitly; without one,
     * the intent resolves by action, category and data. Any thrown error rejects the promise, and
     * otherwise it resolves with "ok".
     */
    private void startActivityFromJs(HippyUserEvent event) {
        LogUtils.info(TAG, "startActivity event:" + event);
        try {
            HippyMap mExtData = event.mExtData;
            Intent intent = new Intent();
            // Flags 0 (or absent) become FLAG_ACTIVITY_NEW_TASK, which Android requires when the
            // starting context is not an Activity. A non-zero value replaces the default instead
            // of adding to it, so a caller sending only another flag loses NEW_TASK.
            intent.setFlags(mExtData.getInt("flags") == 0 ? Intent.FLAG_ACTIVITY_NEW_TASK : mExtData.getInt("flags"));
            String packageName = mExtData.getString("packageName");
            String className = mExtData.getString("className");
            String action = mExtData.getString("action");
            // A null action defaults to ACTION_MAIN, while an empty string is kept as given.
            intent.setAction(action == null ? Intent.ACTION_MAIN : action);
            if (!TextUtils.isEmpty(packageName)) {
                // getPackageInfo throws NameNotFoundException for a package that is not installed.
                // The catch below turns that into a rejection, so the null check only covers a
                // null return.
                PackageInfo packageInfo = ContextHolder2.getContext().getPackageManager().getPackageInfo(packageName, 0);
                if (packageInfo == null) {
                    LogUtils.info(TAG, "startActivity packageName info is null!");
                    event.mPromise.reject("PackageName info is null!");
                    return;
                }
                intent.setPackage(packageName);
                // With a package but no class, the component comes from the package's launcher
                // activity. An empty query result makes next() throw, which also rejects the
                // promise.
                if (className == null) {
                    // resolve the launcher activity of the package
                    Intent launcherIntent = new Intent(Intent.ACTION_MAIN, null);
                    launcherIntent.addCategory(Intent.CATEGORY_LAUNCHER);
                    launcherIntent.setPackage(packageInfo.packageName);
                    ResolveInfo resolveInfo = ContextHolder2.getContext().getPackageManager()
                            .queryIntentActivities(launcherIntent, 0).iterator().next();
                    if (resolveInfo != null) {
                        className = resolveInfo.activityInfo.name;
                    }
                }
                intent.setComponent(new ComponentName(packageName, className));
            }

            HippyMap extraInfo = mExtData.getMap("extraInfo");
            if (extraInfo != null) {
                for (String key : extraInfo.keySet()) {
                    intent.putExtra(key, (String) extraInfo.get(key));
                }
            }
            // Category and uri are added after the component is set. They narrow implicit
            // resolution and supply data to the target, but cannot change an explicit component.
            String category = mExtData.getString("category");
            if (category != null) {
                intent.addCategory(category);
            }
            String uri = mExtData.getString("uri");
            if (uri != null) {
                intent.setData(Uri.parse(uri));
            }
            ContextHolder2.getContext().startActivity(intent);
        } catch (Throwable throwable) {
            LogUtils.error(TAG, "startActivity, error: " + Log.getStackTraceString(throwable));
            HippyMap outExtData = new HippyMap();
            outExtData.pushString("errorMsg", throwable.getMessage());
            event.mPromise.reject(throwable.getMessage());
            return;
        }
        event.mPromise.resolve("ok");
    }

    /**
     * Builds an "open" view for a JS element. index -1 means the element has no position, so only
     * the name and its open-prefixed alias are registered. With an index, ordinal aliases from
     * VisionManager.formatOrdinal are added so the user can name the position; an empty name then
     * uses the ordinal as the label.
     */
    private UiViewInfo buildOpenViewInfo(String guid, int index, String name) {
        if (index == -1) {
            return VisionManager.getInstance()
                    .createClickViewWithVarargAliases(name, guid, "打开" + name);
        } else {
            if (!TextUtils.isEmpty(name)) {
                return VisionManager.getInstance()
                        .createClickViewWithVarargAliases(name, guid, "打开" + name, VisionManager.formatOrdinal(index), "打开" + VisionManager.formatOrdinal(index));
            } else {
                return VisionManager.getInstance()
                        .createClickViewWithVarargAliases(VisionManager.formatOrdinal(index), guid, "打开" + VisionManager.formatOrdinal(index));
            }
        }

    }

    /**
     * Builds a "play" view. Quick-play items use the play-prefixed name as the label, so saying
     * the bare name does not trigger them, while ordinary items keep the name itself as the label.
     * Example: name X at index 2, not quick play, gives label X with aliases "play X" and "play"
     * plus formatOrdinal(2).
     */
    private UiViewInfo buildPlayViewInfo(String guid, int index, String name, boolean isQuickPlay) {

        if (index == -1) {
            if (isQuickPlay) {
                return VisionManager.getInstance()
                        .createClickView("播放" + name, guid);
            } else {
                return VisionManager.getInstance()
                        .createClickViewWithVarargAliases(name, guid, "播放" + name);
            }
        } else {
            if (!TextUtils.isEmpty(name)) {
                if (isQuickPlay) {
                    return VisionManager.getInstance()
                            .createClickViewWithVarargAliases("播放" + name, guid, "播放" + VisionManager.formatOrdinal(index));
                } else {
                    return VisionManager.getInstance()
                            .createClickViewWithVarargAliases(name, guid, "播放" + name, "播放" + VisionManager.formatOrdinal(index));
                }
            } else {
                // With an index but no name, a default view labelled play plus the ordinal is
                // built, and isQuickPlay makes no difference.
                return VisionManager.getInstance()
                        .createDefaultClickView("播放" + VisionManager.formatOrdinal(index), guid);
            }
        }
    }

    /**
     * Tab commands belong to the main engine page. If this is that page, the command goes straight
     * to its JS. Otherwise the path is passed to the main page's registered callback, whose
     * onNormalClick sends it from there; if no callback is registered, the command is dropped.
     */
    private void dispatchSpeechCmd(String guid, String path) {
        if (TextUtils.equals(pageTag, "MAIN_ENGINE_TAG")) {
            sendSpeechCmd(guid, path);
        } else {
            SpeechPageCallback callback = VisionManager.getInstance().findCallbackByTag("MAIN_ENGINE_TAG");
            if (callback != null) {
                callback.onNormalClick(path);
            }
        }
    }

    /**
     * Maps the action string onto a builder: "text" gives a plain click view, "play" and
     * "quick_play" give play views, and any other value, "click" included, gives an open view. A
     * switch on a String requires action to be non-null.
     */
    private UiViewInfo buildViewInfo(String guid, int index, String text, String action) {
        UiViewInfo info;
        int actionType = -1;
        switch (action) {
            case "text":
                actionType = 0;
                break;
            case "play":
                actionType = 1;
                break;
            case "quick_play":
                actionType = 2;
                break;
            case "click":
                actionType = 3;
                break;
        }
        switch (actionType) {
            case 0:
                info = VisionManager.getInstance().createClickView(text, guid);
                break;
            case 1:
                info = buildPlayViewInfo(guid, index, text, false);
                break;
            case 2:
                info = buildPlayViewInfo(guid, index, text, true);
                break;
            default:
                info = buildOpenViewInfo(guid, index, text);
                break;
        }
        return info;
    }

    /**
     * Empties only the local cache. What VisionManager currently shows is cleared by
     * unregisterAllVisionViews, which is why onDestroy and the "unregall" command call both.
     */
    private void clearCachedVisionViews() {
        LogUtils.info(TAG, "clearCachedVisionViews: " + pageTag);
        visionViews.clear();
    }


    /**
     * Registered with VisionManager under pageTag. Every voice action aimed at this page arrives
     * through this object and becomes either a speech_ctrl_event for JS or a relay to the main
     * page.
     */
    SpeechPageCallback speechCallback = new SpeechPageCallback() {

        @Override
        public int onPageTagChanged(String tag) {
            LogUtils.info(TAG, "onCurPageChange cur: " + tag + ", this: " + pageTag);
            // Reacts only when speech focus moves to this page: it re-registers (a no-op when
            // shouldOptVision is false) and resends the cached views, so another page's views do
            // not stay active.
            if (TextUtils.equals(tag, pageTag)) {
                registerVisionCallback();
                VisionManager.getInstance().updateVisionView(visionViews);
            }
            return 0;
        }

        @Override
        public int onListItemClick(int target, int index) {
            LogUtils.info(TAG, "onListItemClick");
            return 0;
        }

        @Override
        public int onTabSelected(int index) {
            LogUtils.info(TAG, "onTabSelecte");
            return 0;
        }

        @Override
        public int onListPagePrevious() {
            LogUtils.info(TAG, "onListPagePre");
            return 0;
        }

        @Override
        public int onListPageNext() {
            LogUtils.info(TAG, "onListPageNext");
            return 0;
        }

        @Override
        public int onNormalClick(String path) {
            LogUtils.info(TAG, "onVisionCallback " + pageTag);
            LogUtils.info(TAG, "onNormalClick " + path);
            boolean hasModal = PressedKeyTracker.isPlaybackKeyActive();
            // Returns -1 to refuse the click while a playback key is active and the router stack
            // holds pages outside the whitelist. This keeps voice commands from acting behind a
            // modal.
            if (hasModal && !RouterPageStackHelper.isOnlyWhitelistedPages(fragment.getActivity())) {
                LogUtils.info(TAG, "onNormalClick hasModal" + path);
                return -1;
            }
            if (resumed) {

                // Tab names are relayed to the main page. Paging, quit and back-to-top go to this
                // page's JS as a cmd with a null guid. minibar is posted on EventBus. Any other
                // path is taken to be a guid registered by JS and sent with a null cmd, so a match
                // on guid "abc" yields {guid:"abc", cmd:null}.
                switch (path) {
                    case "search":
                    case "podcast":
                    case "live":
                    case "mine":
                    case "news":
                    case "music":
                    case "radio":
                    case "video":
                    case "recommend":
                        dispatchSpeechCmd(null, path);
                        return 0;
                    case "btt":
                    case "pre":
                    case "next":
                    case "quit":
                        sendSpeechCmd(null, path);
                        break;
                    case "minibar":
                        org.greenrobot.eventbus.EventBus.getDefault().post("vision_mini_bar");
                        return 0;
                    default:
                        sendSpeechCmd(path, null);
                        break;
                }
            } else {
                LogUtils.info(TAG, "onNormalClick not implement");
            }
            return 0;
        }

        @Override
        public int dispatchVisionShow(boolean isShow) {
            LogUtils.info(TAG, "onVisionUiShow mBaseFragment:" + fragment);
            if (fragment == null) {
                return 0;
            }
            LogUtils.info(TAG, "onSpeechStatusChange : " + isShow);
            HippyMap outExtData = new HippyMap();
            outExtData.pushBoolean("isShow", isShow);
            fragment.sendMapEvent(outExtData, "event_speech_bubble_status");
            return 0;
        }

        @Override
        public void onHippyBroadcast(Bundle bundle) {
            LogUtils.info(TAG, "onHippyUIBrodCastReceived mBaseFragment:" + fragment);
            if (fragment == null || bundle == null) {
                return;
            }

            LogUtils.info(TAG, "onHippyUIBrodCastReceived in!");
            HippyMap outExtData = new HippyMap();
            for (String key : bundle.keySet()) {
                outExtData.pushObject(key, bundle.get(key));
            }
            fragment.sendMapEvent(outExtData, "hippy_event_broadcast_receiver");
        }
    };

    /**
     * Both keys are always pushed, and one of them is usually null. JS tells a guid click from a
     * command by which key is set.
     */
    private void sendSpeechCmd(String guid, String cmd) {
        if (fragment != null) {
            LogUtils.info(TAG, "sendSpeechCmd guid: " + guid + ", cmd: " + cmd);
            HippyMap outData = new HippyMap();
            outData.pushString("guid", guid);
            outData.pushString("cmd", cmd);
            fragment.sendMapEvent(outData, "speech_ctrl_event");
        }
    }

    /**
     * Registration is keyed by pageTag, so a second provider with the same tag would register a
     * second callback under it.
     */
    public void registerVisionCallback() {
        if (!shouldOptVision) {
            return;
        }
        VisionManager.getInstance().registerVisionCallback(pageTag, speechCallback);
    }

    /**
     * Handles a JS report that an account-related request failed. It continues only when
     * AccountProxy accepts the code and serviceId as an invalid-account case. ForceLoginHelper
     * then runs the login flow and, once the user can continue, JS receives the login-continue
     * event. A failure while sending is only logged, and the returned Disposable is null.
     */
    private void forceLogin(HippyMap object) {
        if (object == null) {
            LogUtils.error(TAG, "forceLogin data is null");
            return;
        }
        if (!AccountProxy.getInstance().handleAccountInvalid(object.getInt("code"), object.getInt("serviceId"), true, LoginFrom.LOGIN_QQ_MUSIC)) {
            LogUtils.info(TAG, "forceLogin not invalid return");
            return;
        }
        ForceLoginHelper.getInstance().handleAccount(object.getInt("code"), object.getInt("serviceId"), new UserActionContinuable() {
            @Override
            public io.reactivex.disposables.Disposable continueUserAction() {
                try {
                    fragment.sendMapEvent(null, "public_common_hippy_event_login_continue");
                } catch (Throwable throwable) {
                    LogUtils.error(TAG, throwable.getMessage());
                }
                return null;
            }
        });

    }

    /**
     * Sends an empty list so VisionManager drops whatever this page registered. The local cache is
     * left as it is.
     */
    private void unregisterAllVisionViews() {
        LogUtils.info(TAG, "unregisterAllVisionViews: " + pageTag);
        VisionManager.getInstance().updateVisionView(new CopyOnWriteArrayList<>());
    }

    public void unregisterVisionCallback() {
        LogUtils.info(TAG, "unregisterVisionCallback");
        VisionManager.getInstance().unregisterVisionCallback(pageTag, speechCallback);
    }

    /**
     * 返回参数值为page的实参
     */
    public String getPageArgument() {
        Bundle bundle = fragment.getArguments();
        if (bundle != null) {
            return bundle.getString("page");
        } else {
            return "";
        }
    }


    /**
     * Used only for the home page. Tab views come first, then search and mine. Their guids
     * "search" and "mine" are the paths onNormalClick relays to the main page.
     */
    private List<UiViewInfo> buildFixedVisionViews() {
        List<UiViewInfo> viewList = new CopyOnWriteArrayList<>();
        addTabVisionViews(viewList);
        viewList.add(VisionManager.getInstance()
                .createDefaultClickView("搜索", "search"));
        viewList.add(VisionManager.getInstance()
                .createClickViewWithVarargAliases("我的", "mine",
                        "打开我的", "个人中心", "打开个人中心"));
        return viewList;
    }

    private void removeVisionView(String guid) {
        if (TextUtils.isEmpty(guid)) {
            return;
        }
        // Removes every entry whose view id equals the guid, not only the first, and then resends
        // the remaining cache. An empty guid returns before anything changes.
        for (UiViewInfo UiViewInfo : visionViews) {
            if (TextUtils.equals(guid, UiViewInfo.getViewId())) {
                visionViews.remove(UiViewInfo);
            }
        }
        VisionManager.getInstance().updateVisionView(visionViews);
    }

    /**
     * Built lazily by initTabNameMap. Keys are tab ids from the tab config, and values are the
     * guids that onNormalClick treats as tab commands.
     */
    private Map<Integer, String> tabNameMap;

    /**
     * Reads the cached tab config JSON from MMKV and turns it into (id, title) pairs. If the
     * string is missing, fails to parse or has no tabs, six built-in tabs with ids 0 to 5 are used
     * instead. Only ids found in tabNameMap produce views, so an unknown id is dropped. Example: a
     * cached tab with id 6 and title T gives a view labelled T with guid "live".
     */
    private void addTabVisionViews(List<UiViewInfo> viewInfoList) {
        String tabsinfo = "";
        initTabNameMap();
        List<Pair<Integer, String>> tabList = new ArrayList<>();
        try {
            tabsinfo = MMKV.defaultMMKV().getString("tabs_info_key", "");
        } catch (Throwable throwable) {
            LogUtils.error(TAG, throwable.getMessage());
        }
        if (!TextUtils.isEmpty(tabsinfo)) {
            LogUtils.info(TAG, "tabsinfo in mmkv:" + tabsinfo);
            BaseFetchPageTabResponseBean baseFetchPageTabResponseBean = GsonUtils.convert2Object(tabsinfo, BaseFetchPageTabResponseBean.class);
            if (baseFetchPageTabResponseBean != null && baseFetchPageTabResponseBean.getTabs() != null && baseFetchPageTabResponseBean.getTabs().size() > 0) {
                for (PageTab pageTab : baseFetchPageTabResponseBean.getTabs()) {
                    tabList.add(new Pair<>(pageTab.getId(), pageTab.getTitle()));
                }
            } else {
                LogUtils.info(TAG, "tabsinfo to bean failed");
            }
        } else {
            LogUtils.info(TAG, "no tabsinfo in mmkv");
        }
        if (tabList.size() <= 0) {
            tabList = new ArrayList<>();
            tabList.add(new Pair<>(0, "推荐"));
            tabList.add(new Pair<>(1, "音乐"));
            tabList.add(new Pair<>(2, "播客"));
            tabList.add(new Pair<>(3, "视频"));
            tabList.add(new Pair<>(4, "广播"));
            tabList.add(new Pair<>(5, "新闻"));
        }

        for (Pair<Integer, String> tab : tabList) {
            if (tabNameMap.containsKey(tab.first)) {
                // A failure for one tab is logged and the loop moves on, so a bad entry does not
                // drop the other tabs.
                try {
                    viewInfoList.add(VisionManager.getInstance().createDefaultClickView(tab.second, tabNameMap.get(tab.first)));
                } catch (Throwable t) {
                    LogUtils.error(TAG, "cloud tabs data exception:" + tab + "---" + t.getMessage());
                }
            }
        }
    }

    /**
     * Views every page gets: back, back to top, the playback detail view while the minibar is
     * shown, and paging. On HippyPageFragment hosts, paging adds horizontal swipe aliases in
     * landscape and vertical ones in portrait; other hosts get only the plain next and previous
     * aliases.
     */
    private List<UiViewInfo> buildDefaultVisionViews() {
        List<UiViewInfo> viewList = new CopyOnWriteArrayList<>();
        viewList.add(VisionManager.getInstance().createClickView("返回", "quit"));
        viewList.add(VisionManager.getInstance().createClickViewWithVarargAliases("滑到首页", "btt", "翻到第一页"));
        if (ActivityUtils.isMiniBarShow()) {
            viewList.add(VisionManager.getInstance().createClickView("播放详情", "minibar"));
        }
        if (isHippyPageFragment()) {
            if (DeviceUtils.isLandscape()) {
                viewList.add(VisionManager.getInstance().createClickViewWithVarargAliases("下一页", "next", "下页", "右滑"));
                viewList.add(VisionManager.getInstance().createClickViewWithVarargAliases("上一页", "pre", "上页", "左滑"));
            } else {
                viewList.add(VisionManager.getInstance().createClickViewWithVarargAliases("下一页", "next", "下页", "下滑"));
                viewList.add(VisionManager.getInstance().createClickViewWithVarargAliases("上一页", "pre", "上页", "上滑"));
            }
        } else {
            viewList.add(VisionManager.getInstance().createClickViewWithVarargAliases("下一页", "next", "下页"));
            viewList.add(VisionManager.getInstance().createClickViewWithVarargAliases("上一页", "pre", "上页"));
        }
        return viewList;
    }

    private List<UiViewInfo> buildExtraVisionViews() {
        return null;
    }

    /**
     * Rebuilds the full list in a fixed order: views passed by JS, defaults, extras, and the fixed
     * home-page views. The result replaces the cache and is sent to VisionManager. Null input, as
     * on the first onResume, means defaults only. The list passed in is appended to, so callers
     * hand over a fresh mutable list.
     */
    private void uploadVisionViews(List<UiViewInfo> viewInfoList) {
        if (!shouldOptVision) {
            LogUtils.info(TAG, "updateVisionView failed!: " + pageTag + ",mShouldOptVision is false");
            return;
        }
        LogUtils.info(TAG, "updateVisionView: " + pageTag);
        if (viewInfoList == null) {
            viewInfoList = new CopyOnWriteArrayList<>();
        }
        List<UiViewInfo> defaultList = buildDefaultVisionViews();
        List<UiViewInfo> childList = buildExtraVisionViews();
        if (!defaultList.isEmpty()) {
            viewInfoList.addAll(defaultList);
        }
        if (childList != null && !childList.isEmpty()) {
            viewInfoList.addAll(childList);
        }
        if (fragment != null && fragment.isHomePage()) {
            viewInfoList.addAll(buildFixedVisionViews());
        }
        LogUtils.info(TAG, "uploadVisionText UiViewInfoList size = " + viewInfoList.size());

        // The cache is filled before sending, so a later refreshVisionViews or focus change
        // resends exactly this list.
        visionViews.clear();
        visionViews.addAll(viewInfoList);

        VisionManager.getInstance().updateVisionView(viewInfoList);
    }

    public boolean isVisionActive() {
        return VisionManager.getInstance().getVisionStatus();
    }

    /**
     * Creates the named interfaces and then resolves the promise with null, so JS knows they exist
     * before it sends page-specific events.
     */
    private void handlePageInfos(String pageInfos, Promise promise) {
        registerPageInterfaces(pageInfos);
        if (promise != null) {
            promise.resolve(null);
        }
    }

    /**
     * Answers two config keys with booleans from MusicConfigManager. configKey must be present,
     * because a switch on a null String throws.
     */
    private void handleConfigQuery(HippyMap extData, Promise promise) {
        if (promise != null) {
            String key = extData.getString("configKey");
            switch (key) {
                case "hideBackKey":
                    promise.resolve(MusicConfigManager.getInstance().getUiConfigBean().isHideBackKey());
                    break;
                case "enableRadioSort":
                    promise.resolve(MusicConfigManager.getInstance().getMusicStatusConfigBean().isEnableRadioSort());
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Builds an interface for each comma-separated page name. "all" expands to the fixed list
     * below, which leaves out the skin manager page and builds SearchJsInterface twice (for search
     * and search result). split drops the trailing empty string, and unknown names return null and
     * are skipped.
     */
    private void registerPageInterfaces(String pageInfos) {
        if (TextUtils.isEmpty(pageInfos)) {
            return;
        }

        if ("all".equals(pageInfos)) {
            pageInfos = "qflow_page_vip_pay" + "," + "qflow_service_binding_guide"
                    + "," + "qflow_service_binding_setting" + "," + "qflow_service_binding_single"
                    + "," + "qflow_qqmusicradio" + "," + "qflow_rank" + "," +
                    "qflow_self_built_songs" + "," + "qflow_music_category" + ","
                    + "qflow_news_tab" + "," + "qflow_music_sheet" + "," + "qflow_singers" +
                    "," + "qflow_qqmusic_tab" + "," + "qflow_broadcast_tab" + "," + "qflow_broadcast_category" +
                    "," + "qflow_broadcast_sheet" + "," + "qflow_podcast_tab" + "," + "qflow_podcast_category" +
                    "," + "qflow_podcast_sheet" + "," + "qflow_podcast_secondary" + "," + "qflow_page_401" +
                    "," + "qflow_personal_setting" + "," + "qflow_video_tab" + "," + "qflow_video_tag" + "," + "qflow_video_mv" +
                    "," + "qflow_video_list_selected" + "," + "qflow_video_list_tag" + "," + "qflow_search" + "," + "qflow_searchresult" +
                    "," + "qflow_detail_toplist" + "," + "qflow_detail_rec" + "," + "qflow_detail_songlist" + "," + "qflow_detail_singer" +
                    "," + "qflow_detail_album" + "," + "qflow_detail_newsongtracklist" + "," + "qflow_detail_first_page_music" + "," + "qflow_detail_mixed_flow"
                    + "," + "qflow_history_page" + "," + "qflow_like_page" + "," + "qflow_page_galaxysound" + "," + "qflow_page_galaxysound_edit" +
                    "," + "qflow_detail_fun_song" + ",";


        }

        String[] pageList = pageInfos.split(",");

        if (pageList == null) {
            return;
        }

        for (String pageInfo : pageList) {
            // Each new interface gets onCreate at once. Since onCreate of this class also calls
            // onCreate on every interface in the list, interfaces registered before it are created
            // twice.
            JsInterface js = createJsInterface(pageInfo);
            if (js != null) {
                js.onCreate();
            }
        }
    }

    /**
     * Ids 0 to 5 match the built-in fallback tabs. Id 6 can only come from cached tab config.
     */
    private void initTabNameMap() {
        if (tabNameMap == null) {
            tabNameMap = new HashMap<>();
            tabNameMap.put(0, "recommend");
            tabNameMap.put(1, "music");
            tabNameMap.put(3, "video");
            tabNameMap.put(2, "podcast");
            tabNameMap.put(5, "news");
            tabNameMap.put(4, "radio");
            tabNameMap.put(6, "live");
        }
    }

    /**
     * All dispatch methods walk jsInterfaces in registration order. An interface added during a
     * dispatch (for example from onUserEvent) would change the ArrayList while the loop runs over
     * it.
     */
    private void dispatchCreate() {
        for (JsInterface jsInterface : jsInterfaces) {
            jsInterface.onCreate();
        }
    }

    private void dispatchDestroy() {
        for (JsInterface jsInterface : jsInterfaces) {
            jsInterface.onDestroy();
        }
    }

    private void dispatchUserEvent(HippyUserEvent event) {
        for (JsInterface jsInterface : jsInterfaces) {
            jsInterface.onUserEvent(event);
        }
    }

    private void dispatchPause() {
        for (JsInterface jsInterface : jsInterfaces) {
            jsInterface.onPause();
        }
    }

    private void dispatchResume() {
        for (JsInterface jsInterface : jsInterfaces) {
            jsInterface.onResume();
        }
    }

    /**
     * Public factory that builds the interface for one page name, appends it to jsInterfaces, and
     * returns it; unknown names return null. It does not call onCreate itself. Several types get
     * extraBundle as it is at this moment, and the video tab, pay and binding types also get the
     * fragment.
     */
    public JsInterface createJsInterface(String pageName) {
        LogUtils.info(TAG, "init js interface page info:" + pageName);
        JsInterface jsInterface = null;
        switch (pageName) {

            case "qflow_qqmusicradio":
                jsInterface = new MusicRadioJsInterface(this);
                jsInterfaces.add(jsInterface);
                break;
            case "qflow_rank":
                jsInterface = new RankJsInterface(this);
                jsInterfaces.add(jsInterface);
                break;
            case "qflow_self_built_songs":
                jsInterface = new SelfBuiltSongsJsInterface(this, extraBundle);
                jsInterfaces.add(jsInterface);
                break;
            case "qflow_music_category":
                //music category tabs
                jsInterface = new MusicCategoryJsInterface(this);
                jsInterfaces.add(jsInterface);
                break;
            case "qflow_news_tab":
                //news
                jsInterface = new NewsJsInterface(this);
                jsInterfaces.add(jsInterface);
                break;
            case "qflow_music_sheet":
                //music cate
                jsInterface = new OfficialMusicCateJsInterface(this, extraBundle);
                jsInterfaces.add(jsInterface);
                break;
            case "qflow_singers":
                jsInterface = new SingersJsInterface(this);
                jsInterfaces.add(jsInterface);
                break;
            case "qflow_qqmusic_tab":
                jsInterface = new QqMusicJsDataProvider(this);
                jsInterfaces.add(jsInterface);
                break;
            case "qflow_broadcast_tab":
                //broadcast tabs
                jsInterface = new BroadcastMainJsInterface(this);
                jsInterfaces.add(jsInterface);
                break;
            case "qflow_broadcast_category":
                //broadcast category channels
                jsInterface = new BroadcastCategoryJsInterface(this, extraBundle);
                jsInterfaces.add(jsInterface);
                break;
            case "qflow_broadcast_sheet":
                //broadcast channel list
                jsInterface = new BroadcastSheetJsInterface(this, extraBundle);
                jsInterfaces.add(jsInterface);
                break;

            case "qflow_podcast_tab":
                //podcast
                jsInterface = new PodcastMainJsInterface(this);
                jsInterfaces.add(jsInterface);
                break;
            case "qflow_podcast_category":
                //podcast category
                jsInterface = new PodcastCategoryJsInterface(this, extraBundle);
                jsInterfaces.add(jsInterface);
                break;
            case "qflow_podcast_sheet":
                //podcast cate and ranks-main
                jsInterface = new PodcastSheetJsInterface(this, extraBundle);
                jsInterfaces.add(jsInterface);
                break;
            case "qflow_podcast_secondary":
                //podcast ranks-sub
                jsInterface = new PodcastRankSecondaryJsInterface(this, extraBundle);
                jsInterfaces.add(jsInterface);
                break;
            case "qflow_personal_setting":
                //personal setting
                jsInterface = new PersonalCenterSettingJsDataProvider(this);
                jsInterfaces.add(jsInterface);
                break;
            case "qflow_video_tab":
                //video tab
                jsInterface = new VideoMainJsInterface(this, fragment);
                jsInterfaces.add(jsInterface);
                break;
            case "qflow_video_tag":
                //video cate
                jsInterface = new VideoTagsJsInterface(this);
                jsInterfaces.add(jsInterface);
                break;
            case "qflow_video_mv":
                //video mv page
                jsInterface = new MvJsInterface(this);
                jsInterfaces.add(jsInterface);
                break;
            case "qflow_video_list_selected":
                //video recommend list
                jsInterface = new VideoSelectedJsInterface(this, extraBundle);
                jsInterfaces.add(jsInterface);
                break;
            case "qflow_video_list_tag":
                //video recommend list
                jsInterface = new VideoSelectedJsInterface(this, extraBundle);
                jsInterfaces.add(jsInterface);
                break;
            case "qflow_searchresult":
                //search result
                jsInterface = new SearchJsInterface(this);
                jsInterfaces.add(jsInterface);
                break;
            case "qflow_search":
                //search page
                jsInterface = new SearchJsInterface(this);
                jsInterfaces.add(jsInterface);
                break;
            case "qflow_detail_toplist":
                jsInterface = new TopListInterface(this);
                jsInterfaces.add(jsInterface);
                break;
            case "qflow_detail_rec":
                jsInterface = new RecommendSongListInterface(this);
                jsInterfaces.add(jsInterface);
                break;
            case "qflow_detail_songlist":
                jsInterface = new SongListDetailInterface(this);
                jsInterfaces.add(jsInterface);
                break;
            case "qflow_detail_singer":
                jsInterface = new SingerDetailInterface(this);
                jsInterfaces.add(jsInterface);
                break;
            case "qflow_detail_album":
                jsInterface = new SingerAlbumInterface(this);
                jsInterfaces.add(jsInterface);
                break;
            case "qflow_detail_newsongtracklist":
                jsInterface = new DetailsNewTrackInterface(this);
                jsInterfaces.add(jsInterface);
                break;
            case "qflow_detail_first_page_music":
                jsInterface = new RecommendModuleSongListInterface(this);
                jsInterfaces.add(jsInterface);
                break;
            case "qflow_detail_mixed_flow":
                jsInterface = new DetailsMixedFlowInterface(this);
                jsInterfaces.add(jsInterface);
                break;
            case "qflow_history_page":
                jsInterface = new HistoryJsInterface(this, extraBundle);
                jsInterfaces.add(jsInterface);
                break;
            case "qflow_like_page":
                jsInterface = new LikeJsInterface(this, extraBundle);
                jsInterfaces.add(jsInterface);
                break;
            case "qflow_page_vip_pay":
                jsInterface = new AccountVipJsInterface(this, fragment);
                jsInterfaces.add(jsInterface);
                break;
            case "qflow_page_galaxysound":
                jsInterface = new SoundEffectJsInterface(this);
                jsInterfaces.add(jsInterface);
                break;
            case "qflow_page_galaxysound_edit":
                jsInterface = new SoundEffectEditJsInterface(this, extraBundle);
                jsInterfaces.add(jsInterface);
                break;
            // The three binding pages share one interface type, which has to tell them apart from
            // the fragment it receives.
            case "qflow_service_binding_guide":
            case "qflow_service_binding_single":
            case "qflow_service_binding_setting":
                jsInterface = new ServiceBindingJsInterface(this, fragment);
                jsInterfaces.add(jsInterface);
                break;
            case "qflow_skin_manager":
                jsInterface = new ThemeManageJsInterface(this);
                jsInterfaces.add(jsInterface);
                break;
            case "qflow_page_401":
                jsInterface = new PersonalCenterJsDataProvider(this, extraBundle);
                jsInterfaces.add(jsInterface);
                break;
            case "qflow_detail_fun_song":
                jsInterface = new FunSongInterface(this);
                jsInterfaces.add(jsInterface);
                break;

            default:
                break;
        }
        return jsInterface;
    }

    /**
     * User events reach every subscribed provider, so comparing the event's page tag with this one
     * keeps each provider to its own page. A null event counts as not ours.
     */
    public boolean isEventNotForThisPage(HippyUserEvent HippyUserEvent) {
        return HippyUserEvent == null || !TextUtils.equals(HippyUserEvent.mPageTag, this.pageTag);
    }

    /**
     * Fills both engine names and hands the engine to HippyEngineHelper. Until this runs, the
     * engine-based senders have no target.
     */
    @Override
    public void onEngineAttached(HippyEngine engine) {
        hippyEngine = eventSender = engine;
        HippyEngineHelper.getInstance().setHippyEngine(hippyEngine);
    }

    @CallSuper
    @Override
    public void onCreate() {
        FlowBizServiceProvider.getFlowPlayCtrl().registerListener(playStatusListener);
        registerVisionCallback();

        individuationEnabled = PermissionPrivacyManager.INSTANCE.currentIndividuationStatus();
        dataCollectionEnabled = PermissionPrivacyManager.INSTANCE.currentDataCollectionStatus();
        PermissionPrivacyManager.INSTANCE.registerPermissionPrivacyChangedListener(this);
        SkinUpdateManager.getInstance().addModeListener(this);
        dispatchCreate();
        if (eventBusEnabled) org.greenrobot.eventbus.EventBus.getDefault().register(this);
    }

    public void setExtraBundle(Bundle extraBundle) {
        this.extraBundle = extraBundle;
    }

    @Override
    public void onDestroy() {
        FlowBizServiceProvider.getFlowPlayCtrl().unregisterListener(playStatusListener);
        disposables.clear();
        clearCachedVisionViews();
        unregisterAllVisionViews();
        unregisterVisionCallback();
        PermissionPrivacyManager.INSTANCE.unregisterPermissionPrivacyChangedListener(this);
        SkinUpdateManager.getInstance().removeModeListener(this);
        if (quickPlayContract != null)
            quickPlayContract.clearQuickPlayTask();
        dispatchDestroy();
        if (eventBusEnabled) org.greenrobot.eventbus.EventBus.getDefault().unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onFlowCommEvent(CommHippyEvent event) {
        switch (event.getIndex()) {
            case 0:
                if (fragment != null) {
                    fragment.sendMapEvent((HippyMap) event.getValue(), "serviceBindingStatus");
                }
                break;
            case 1:
                if (fragment != null) {
                    fragment.sendMapEvent(new HippyMap(), "videoPlayError");
                }
                break;
            case 2:
                if (fragment != null) {
                    fragment.sendMapEvent(new HippyMap(), "broadcastProvinceChange");
                }
                break;
            case 3:
                if (fragment != null) {
                    fragment.sendMapEvent(new HippyMap(), "closePopupwindow");
                }
                break;
            case 4:
                if (fragment != null) {
                    fragment.sendMapEvent((HippyMap) event.getValue(), "driving_safe_change");
                }
                break;
            default:
                break;
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onPushEvent(IqtMessage message) {
        if (fragment != null && !TextUtils.isEmpty(message.getMeta())) {
            HippyMap outData = new HippyMap();
            outData.pushString("pushMsg", message.getMeta());
            fragment.sendMapEvent(outData, "public_common_hippy_event_push_msg");
        }
    }


    @Override
    public void onResume() {
        LogUtils.info(TAG, getClass().getSimpleName() + "  onResume");
        resumed = true;
        if (fragment != null) {
            // update primary screen id
            HippyMap response = new HippyMap();
            boolean isPrimary = isPrimaryDisplay();
            LogUtils.info(TAG, "isPrimary:" + isPrimary);
            response.pushBoolean("isPrimary", isPrimary);
            // 回到页面后通知H5页面展示
            fragment.sendMapEvent(response, "public_common_hippy_event_resume_for_display");
        }
        dispatchResume();
        resumeCount++;
        if (TextUtils.equals(VisionManager.getInstance().getCurPageTag(), pageTag)) {
            LogUtils.info(TAG, getClass().getSimpleName() + "  update view");
            if (resumeCount == 1) {
                uploadVisionViews(null);
            } else if (fragment instanceof HippyPageFragment) {
                if (RouterPageStackHelper.isCurrentFragment((HippyPageFragment) fragment)) {
                    refreshVisionViews();
                }
            } else {
                refreshVisionViews();
            }
        } else {
            LogUtils.info(TAG, getClass().getSimpleName() + "  update view ignore");
        }

    }

    @Override
    public void onPause() {
        LogUtils.info(TAG, getClass().getSimpleName() + "   onPause");
        resumed = false;
        dispatchPause();
    }

    /**
     * Fetches the display info of every bound service. Id -1 returns all of them; any other id
     * keeps only items with that serviceId, and no match gives an empty list. The result goes back
     * as a JSON string under "result". An error rejects with the internal code and the page
     * argument.
     */
    private void queryBindServices(HippyUserEvent event) {
        int serviceId = event.mExtData.getInt("id");
        FlowBizServiceProvider.getFlowBindService().getAllServiceDisplayInfo()
                .subscribe(new FlowObserver<FlowBindServiceDisplayInfo>() {
                    @Override
                    public void onSuccess(FlowBindServiceDisplayInfo bindServiceDisplayInfo) {
                        Map<String, FlowBindServiceDisplayItemInfo> serviceInfoItemMap = bindServiceDisplayInfo.bindServiceInfoMap;
                        List<FlowBindServiceDisplayItemInfo> resultList = new ArrayList<>();
                        for (Map.Entry<String, FlowBindServiceDisplayItemInfo> entry : serviceInfoItemMap.entrySet()) {
                            FlowBindServiceDisplayItemInfo item = entry.getValue();
                            if (serviceId == -1) {
                                resultList.add(item);
                            } else if (serviceId == item.serviceId) {
                                resultList.add(item);
                            }
                        }

                        HippyMap response = new HippyMap();
                        response.pushString("result", GsonUtils.convert2String(resultList));
                        event.mPromise.resolve(response);
                    }

                    @Override
                    public void onError(FlowBizErrorException e) {
                        HippyMap statusMap = new HippyMap();
                        statusMap.pushInt("errorCode", e.getErrorMessage().getCodeInternal());
                        statusMap.pushString("page", getPageArgument());
                        event.mPromise.reject(statusMap);
                    }
                });
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUserEvent(HippyUserEvent HippyUserEvent) {
        LogUtils.info(TAG, "onUserEvent 2:" + HippyUserEvent.mEventId + " ,mExtData: " + HippyUserEvent.mExtData);

        if (isEventNotForThisPage(HippyUserEvent)) {
            return;
        }
        switch (HippyUserEvent.mEventId) {
            case 10212:
                String pageInfo = HippyUserEvent.mExtData.getString("page_info");
                LogUtils.info(TAG, "page infos from js:" + pageInfo);
                if (!TextUtils.isEmpty(pageInfo)) {
                    handlePageInfos(pageInfo, HippyUserEvent.mPromise);
                }
                break;

            case 10213: {
                // Merges JS values into the fragment's arguments. String, Long and Integer values
                // are copied and overwrite existing keys, while other types such as booleans or
                // maps are skipped.
                Bundle arguments = fragment.getArguments();
                if (arguments == null) {
                    arguments = new Bundle();
                }
                for (Map.Entry<String, Object> entry : HippyUserEvent.mExtData.entrySet()) {
                    String key = entry.getKey();
                    Object value = entry.getValue();
                    if (value instanceof String) {
                        arguments.putString(key, (String) value);
                    } else if (value instanceof Long) {
                        arguments.putLong(key, (Long) value);
                    } else if (value instanceof Integer) {
                        arguments.putInt(key, (Integer) value);
                    }
                }
                fragment.setArguments(arguments);
                break;
            }

            case 10214:
                queryBindServices(HippyUserEvent);
                break;

            case 10203://视觉
                // Vision commands are honoured only while this page holds speech focus; otherwise
                // they are dropped before the interfaces see them.
                if (HippyUserEvent.mExtData == null || !TextUtils.equals(VisionManager.getInstance().getCurPageTag(), pageTag)) {
                    break;
                }
                String cmd = HippyUserEvent.mExtData.getString("cmd");
                HippyMap events = HippyUserEvent.mExtData.getMap("events");
                if ("reg".equals(cmd)) {
                    LogUtils.info(TAG, "PUBLIC_COMMON_EVENT_SPEECH,reg");
                    // Each key of events is a guid whose map gives text, index and action.
                    // uploadVisionViews replaces the cache, so each "reg" call replaces the
                    // earlier one: registering A and then B in separate calls leaves only B plus
                    // the defaults.
                    if (events != null && events.size() > 0) {
                        List<UiViewInfo> viewInfoList = new CopyOnWriteArrayList<>();
                        for (String guid : events.keySet()) {
                            HippyMap property = events.getMap(guid);
                            if (property == null) {
                                return;
                            }
                            String name = property.getString("text");
                            int index = property.getInt("index");
                            String action = property.getString("action");
                            viewInfoList.add(buildViewInfo(guid, index, name, action));
                        }
                        uploadVisionViews(viewInfoList);
                    }
                } else if ("unreg".equals(cmd)) {
                    LogUtils.info(TAG, "PUBLIC_COMMON_EVENT_SPEECH,unreg");
                    String guid = HippyUserEvent.mExtData.getString("guid");
                    removeVisionView(guid);
                } else if ("unregall".equals(cmd)) {
                    LogUtils.info(TAG, "PUBLIC_COMMON_EVENT_SPEECH,unregall");
                    clearCachedVisionViews();
                    unregisterAllVisionViews();
                }
                break;

            case 10204:
                LogUtils.info(TAG, "PUBLIC_COMMON_EVENT_TOAST mExtData:" + HippyUserEvent.mExtData);
                if (HippyUserEvent.mExtData.getBoolean("show")) {
                    String toastMsg = HippyUserEvent.mExtData.getString("text");
                    if (!TextUtils.isEmpty(toastMsg)) {
                        LogUtils.info(TAG, " PUBLIC_COMMON_EVENT_TOAST text:" + toastMsg);
                        ToastUtils2.showToast(toastMsg);
                    }
                }
                break;

            case 10205:
                if (HippyUserEvent.mExtData != null) {
                    // Turns JS layout units into pixels with display density times
                    // ScreenAdapter2's pixel scale, then subtracts the configured margins.
                    // Example: x 100, density 1.5, scale 1, left margin 20 gives a start x of 130.
                    // Width and height are scaled without margins.
                    int beginX = HippyUserEvent.mExtData.getInt("x");
                    int beginY = HippyUserEvent.mExtData.getInt("y");
                    int width = HippyUserEvent.mExtData.getInt("width");
                    int height = HippyUserEvent.mExtData.getInt("height");
                    String icon = HippyUserEvent.mExtData.getString("brand");
                    float density = ScreenAdapter2.getInstance().getDisplayMetrics(fragment.getActivity()).density * ScreenAdapter2.getInstance().getPixelScale();
                    LogUtils.info(TAG, "speech anim: " + beginX + " " + beginY + " " + width + " " + height + " " + density + " " + icon);
                    int startPosX = (int) (beginX * density) - MusicConfigManager.getInstance().getUiConfigBean().getLeftMargin();
                    int startPosY = (int) (beginY * density) - MusicConfigManager.getInstance().getUiConfigBean().getTopMargin();
                    fragment.addAnimationView(startPosX, startPosY, (int) (width * density), (int) (height * density), icon);
                }
                break;


            case 10206:
                openVipPayFromJs(HippyUserEvent.mExtData);
                break;

            case 10207:
                forceLogin(HippyUserEvent.mExtData);
                break;

            case 10208:
                if (HippyUserEvent.mPromise != null) {
                    HippyUserEvent.mPromise.resolve(isVisionActive());
                }
                break;

            case 10209:
                HippyEngineHelper.getInstance().handleUserEvent(HippyUserEvent);
                break;
            // Both quick-play ids record the request first. 10101 plays without reporting back,
            // while 10103 settles the event's promise.
            case 10101:
                LogUtils.info(TAG, "PUBLIC_PLAY_EVENT_QUICK_PLAY mExtData:" + HippyUserEvent.mExtData);
                PlayCostDaemon.recordEventWithMessage(10101, HippyUserEvent.mExtData.getString("mediaType"), HippyUserEvent.mExtData.getString("title"));
                handleQuickPlay(HippyUserEvent);
                break;

            case 10103:
                LogUtils.info(TAG, "PUBLIC_PLAY_EVENT_QUICK_PLAY_WITH_PROMISE mExtData:" + HippyUserEvent.mExtData);
                PlayCostDaemon.recordEventWithMessage(10103, HippyUserEvent.mExtData.getString("mediaType"), HippyUserEvent.mExtData.getString("title"));
                playQuickItemWithPromise(HippyUserEvent);
                break;

            case 10102:
                // Resends the current play state with the album and track details, so a page can
                // sync after loading.
                sendPlayState(FlowBizServiceProvider.getFlowPlayCtrl().isPlaying());
                break;
            case 10211:
                // These locals shadow the fields of the same names. The fields change only when
                // onPermissionPrivacyChanged or onShow runs.
                boolean dataCollectionEnabled = HippyUserEvent.mExtData.getBoolean("enableDataCollection");
                boolean individuationEnabled = HippyUserEvent.mExtData.getBoolean("enableIndividuation");
                PermissionPrivacyManager.INSTANCE.updateDataCollectionAndIndividuationStatus(dataCollectionEnabled, individuationEnabled);
                break;
            case 10210:
                handleConfigQuery(HippyUserEvent.mExtData, HippyUserEvent.mPromise);
                break;
            case 10221: {
                // isShowLock is true only when the driving-control status equals 1. The raw status
                // is sent as well.
                boolean isShowLock = DrivingControlHelper2.getInstance().getDrivingControlStatus() == 1 ? true : false;
                HippyMap statusMap = new HippyMap();
                statusMap.pushBoolean("isShowLock", isShowLock);
                statusMap.pushInt("status", DrivingControlHelper2.getInstance().getDrivingControlStatus());
                HippyUserEvent.mPromise.resolve(statusMap);
                break;
            }
            case 10216:
                HippyUserEvent.mPromise.resolve(MusicConfigManager.getInstance().getUiConfigBean().isDialogShowCloseBtn());
                break;
            case 10220: {
                boolean authPagePlay = CommonParams.isAutoOpenPlayerEnabled();
                HippyMap statusMap = new HippyMap();
                statusMap.pushBoolean("flag", authPagePlay);
                HippyUserEvent.mPromise.resolve(statusMap);
                break;
            }
            case 10215:
                HippyUserEvent.mPromise.resolve(CommonReportParams.getCurPage());
                break;
            case 10217:
                startActivityFromJs(HippyUserEvent);
                break;
            case 10218:
                sendBroadcastEvent(HippyUserEvent);
                break;
            case 10201:
                FlowRouter.getInstance().pop();
                break;
            default:
                break;
        }
        // Runs for every event that passed the page check, so an interface can add its own
        // handling to ids the switch above has already answered.
        dispatchUserEvent(HippyUserEvent);
    }


    /**
     * Missing strings become "", and absent numbers and flags take HippyMap's own defaults. The
     * pay page opens only when the fragment is still added, because it needs the fragment's
     * context.
     */
    private void openVipPayFromJs(HippyMap object) {
        if (object == null) {
            LogUtils.error(TAG, "vip data is null");
            return;
        }

        String from = (object.getString("from") == null) ? "" : object.getString("from");
        int quality = object.getInt("quality");
        boolean isVipContinueRenew = object.getBoolean("isVipContinueRenew");
        String sourceInfo = (object.getString("sourceInfo") == null) ? "" : object.getString("sourceInfo");
        String sourceVideoId = (object.getString("sourceVideoId") == null) ? "" : object.getString("sourceVideoId");
        String sourceVideoName = (object.getString("sourceVideoName") == null) ? "" : object.getString("sourceVideoName");
        if (fragment != null && fragment.isAdded()) {
            VipPayNavigator.openVipPay(fragment.getContext(), sourceInfo, from, quality, sourceVideoId, sourceVideoName, isVipContinueRenew);
        } else {
            LogUtils.error(TAG, "fragment is null OR already removed");
        }
    }

    /**
     * getFragment and getBaseFragment return the same field, so either name can be used.
     */
    public HippyContainerFragment<? extends HippyPageCallback> getFragment() {
        return fragment;
    }

    public HippyContainerFragment<? extends HippyPageCallback> getBaseFragment() {
        return fragment;
    }

    /** The source the page was opened from, handed on to the pay page and the list requests. */
    public String sourceInfo = "";

    public String getSourceInfo() {
        return sourceInfo;
    }

    /** Makes the JS interfaces of the pages named in pageInfo (comma separated, or "all"). */
    public void setPageInfo(String pageInfo) {
        registerPageInterfaces(pageInfo);
    }

    /**
     * Null when there is no fragment or when the fragment has no view yet.
     */
    public android.view.View getRootView() {
        return fragment == null ? null : fragment.getView();
    }

    /** Sends the play state and then the buffering state to JS. */
    public void refreshPlayState(boolean playing, boolean buffering) {
        sendPlayState(playing);
        sendBufferingState(buffering);
    }

    /** Sends the player's current play state with the given buffering state. */
    public void refreshPlayState(boolean buffering) {
        refreshPlayState(FlowBizServiceProvider.getFlowPlayCtrl().isPlaying(), buffering);
    }

    /** Shows the page's loading view (or the minibar's), or hides it. */
    public void showLoading(boolean show) {
        // When the minibar is shown, hiding goes through an EventBus post and the fragment's own
        // loading view is left alone.
        if (show) {
            showLoadingIndicator();
        } else if (!ActivityUtils.isMiniBarShow()) {
            fragment.hideLoading();
        } else {
            org.greenrobot.eventbus.EventBus.getDefault().post("hide_loading");
        }
    }

    /** Plays the item, or toggles it when it is the album already playing. */
    public void quickPlay(QuickPlayFeedItem item, IQuickPlayContract.QuickPlayCallback callback) {
        playOrToggleQuickItem(item, callback);
    }

    /** The page's root view is in its container: the page's speech-visible views are handed on again. */
    public void onViewAttached() {
        if (TextUtils.equals(VisionManager.getInstance().getCurPageTag(), pageTag)) {
            refreshVisionViews();
        }
    }

    public void setPageName(String name) {
        pageName = name;
    }

    @Override
    public void onRelease() {
    }

    @Override
    public void onHide() {
    }

    /**
     * Field mapping from the JS map: mediaType becomes the item type, itemType its sub-type and
     * coverImage its image URL. Returns null when the event carries no ext data.
     */
    protected QuickPlayFeedItem buildQuickPlayItem(HippyUserEvent HippyUserEvent) {
        if (HippyUserEvent.mExtData != null) {
            LogUtils.info(TAG, "mExtData:" + HippyUserEvent.mExtData);
            HippyMap mExtData = HippyUserEvent.mExtData;
            QuickPlayFeedItem item = new QuickPlayFeedItem();
            item.setId(mExtData.getString("id"));
            item.setTitle(mExtData.getString("title"));
            item.setType(mExtData.getString("mediaType"));
            item.setSubType(mExtData.getString("itemType"));
            item.setSourceInfo(mExtData.getString("sourceInfo"));
            item.setFrom(mExtData.getString("from"));
            item.setImageUrl(mExtData.getString("coverImage"));
            return item;
        }
        return null;
    }

    /**
     * When the event's item is the album already loaded and of the same type, a paused player is
     * started, a playing one is paused unless autoPlay is true, and the promise resolves at once.
     * Example: autoPlay true on an album already playing changes nothing and still resolves.
     * Otherwise an optional broadcast list is stored and the item is played, settling the promise
     * from the play callback.
     */
    public void playQuickItemWithPromise(HippyUserEvent HippyUserEvent) {
        QuickPlayFeedItem item = buildQuickPlayItem(HippyUserEvent);
        Promise promise = HippyUserEvent.mPromise;
        if (item == null) {
            promise.reject(null);
            return;
        }
        String id = item.getId();
        String type = item.getType();
        BaseAlbumBean playingAlbum = PlayAlbumManager.getInstance().getAlbumLiveData().getValue();
        HippyMap mExtData = HippyUserEvent.mExtData;

        if (playingAlbum != null && id != null && id.equals(playingAlbum.getAlbumId()) && playingAlbum.isSameType(type, item.getSubType())) {
            if (!FlowBizServiceProvider.getFlowPlayCtrl().isPlaying()) {
                FlowBizServiceProvider.getFlowPlayCtrl().play();
            } else {
                if (mExtData != null && !mExtData.getBoolean("autoPlay")) {
                    FlowBizServiceProvider.getFlowPlayCtrl().pause();
                }
            }
            promise.resolve(null);
        } else {
            if (mExtData != null) {
                // Entries that are not maps are skipped. The stored list replaces the channel
                // manager's current one before playback starts, so the new item plays within it.
                HippyArray broadcastListArray = mExtData.getArray("broadcastList");
                if (broadcastListArray != null) {
                    List<BroadcastFeedItem> feedItems = new ArrayList<>();
                    for (int i = 0; i < broadcastListArray.size(); i++) {
                        HippyMap broadcastMap = broadcastListArray.getMap(i);
                        if (broadcastMap != null) {
                            BroadcastFeedItem feedItem = new BroadcastFeedItem();
                            feedItem.setName(broadcastMap.getString("name"));
                            feedItem.setId(broadcastMap.getString("id"));
                            feedItem.setSourceInfo(broadcastMap.getString("sourceInfo"));
                            feedItem.setFrom(broadcastMap.getString("from"));
                            feedItem.setCoverSmall(broadcastMap.getString("coverSmall"));
                            feedItem.setCoverLarge(broadcastMap.getString("coverLarge"));
                            feedItems.add(feedItem);
                        }
                    }
                    BroadcastChannelManager.getInstance().setBroadcastList(feedItems);
                }
            }
            // The same-album case was handled above, so this call always reaches playQuickItem,
            // which calls the callback on both outcomes.
            playOrToggleQuickItem(item, new IQuickPlayContract.QuickPlayCallback() {
                @Override
                public void onPlaySuccess(QuickPlayFeedItem item) {
                    promise.resolve(null);
                }

                @Override
                public void onPlayFailed(QuickPlayFeedItem item, int code, ServerErrorMessage e) {
                    promise.reject(null);
                }
            });
        }

    }

    public void setQuickPlayCallback(IQuickPlayContract.QuickPlayCallback callback) {
        this.quickPlayCallback = callback;
    }

    /**
     * Starts or toggles the item first. For broadcast items it then updates the channel manager
     * from the jump fields of the same event.
     */
    protected void handleQuickPlay(@NonNull HippyUserEvent HippyUserEvent) {
        QuickPlayFeedItem item = buildQuickPlayItem(HippyUserEvent);
        if (item != null) {
            handleQuickPlayItem(HippyUserEvent, item);
            if ("broadcast".equals(item.getType())) {
                handleBroadcastJump(HippyUserEvent);
            }
        }

    }

    /**
     * Runs only when isForBroadcast is true. Jump type 1 stores module filters and a province (set
     * only when provinceCode is non-empty), 2 replaces the channel list (an empty array is
     * ignored), 3 leaves the manager as it is, and any other value clears it.
     */
    private void handleBroadcastJump(HippyUserEvent HippyUserEvent) {
        HippyMap mExtData = HippyUserEvent.mExtData;
        if (mExtData != null) {
            int jumpType = mExtData.getInt("jumpType");
            boolean isForBroadcast = mExtData.getBoolean("isForBroadcast");
            if (isForBroadcast) {
                switch (jumpType) {
                    case 1:
                        String provinceCode = null;
                        String provinceName = null;
                        String provinceCover = null;
                        String moduleType = mExtData.getString("moduleType");
                        String moduleSubType = mExtData.getString("moduleSubType");

                        provinceCode = mExtData.getString("provinceCode");
                        provinceName = mExtData.getString("provinceName");
                        provinceCover = mExtData.getString("provinceCover");
                        ProvinceInfo newProvinceInfo = null;
                        if (!TextUtils.isEmpty(provinceCode)) {
                            newProvinceInfo = new ProvinceInfo();
                            newProvinceInfo.setProvinceCode(provinceCode);
                            newProvinceInfo.setProvinceName(provinceName);
                            newProvinceInfo.setProvinceCover(provinceCover);
                        }
                        BroadcastChannelManager.getInstance().setRequestParam(moduleType, moduleSubType, newProvinceInfo);
                        break;
                    case 2:
                        HippyArray broadcastListArray = mExtData.getArray("broadcastList");
                        if (broadcastListArray != null && broadcastListArray.size() > 0) {
                            List<BroadcastFeedItem> feedItems = new ArrayList<>();
                            for (int i = 0; i < broadcastListArray.size(); i++) {
                                BroadcastFeedItem feedItem = new BroadcastFeedItem();
                                HippyMap broadcastMap = broadcastListArray.getMap(i);
                                if (broadcastMap != null) {
                                    feedItem.setName(broadcastMap.getString("name"));
                                    feedItem.setId(broadcastMap.getString("id"));
                                    feedItem.setSourceInfo(broadcastMap.getString("sourceInfo"));
                                    feedItem.setFrom(broadcastMap.getString("from"));
                                    feedItem.setCoverSmall(broadcastMap.getString("coverSmall"));
                                    feedItem.setCoverLarge(broadcastMap.getString("coverLarge"));
                                    feedItems.add(feedItem);
                                }
                            }
                            BroadcastChannelManager.getInstance().setBroadcastList(feedItems);
                        }
                        break;
                    case 3:
                        break;
                    default:
                        BroadcastChannelManager.getInstance().clear();
                        break;
                }
            }
        }
    }

    /**
     * isForcePlay always starts a new load, even for the album already playing, and reports
     * through the stored quickPlayCallback. Without it the item is toggled and nothing is
     * reported.
     */
    protected void handleQuickPlayItem(@NonNull HippyUserEvent HippyUserEvent, QuickPlayFeedItem item) {
        HippyMap mExtData = HippyUserEvent.mExtData;
        boolean forcePlay = false;
        if (mExtData != null && mExtData.getBoolean("isForcePlay")) {
            forcePlay = true;
        }
        if (item != null) {
            if (forcePlay) {
                playQuickItem(item, quickPlayCallback);
            } else {
                playOrToggleQuickItem(item);
            }

        }
    }

    protected void playOrToggleQuickItem(QuickPlayFeedItem item) {
        playOrToggleQuickItem(item, null);
    }

    @SuppressLint("CheckResult")
    protected void playQuickItem(QuickPlayFeedItem item, IQuickPlayContract.QuickPlayCallback callback) {
        // Shows loading and subscribes to the quick-play load. Both outcomes hide the fragment's
        // loading only if the fragment is still added, and post hide_loading for the minibar. On
        // error, the callback runs before the toast. The toast uses a fixed string for codes 2 and
        // 12001/20013, the server toast when one is given, and otherwise NetworkErrorDealer's
        // message with a fallback.
        showLoadingIndicator();
        FlowBizServiceProvider.getFlowMediaPlay().getQuickPlayObservable(item)
                .subscribe(new FlowConsumer<QuickPlayFeedItem>() {
                    @Override
                    public void onSuccess(QuickPlayFeedItem item) throws Exception {
                        if (fragment.isAdded()) {
                            fragment.hideLoading();
                        }
                        org.greenrobot.eventbus.EventBus.getDefault().post("hide_loading");
                        if (callback != null) {
                            callback.onPlaySuccess(item);
                        }

                    }
                }, new FlowErrorConsumer() {
                    @Override
                    public void onError(FlowBizErrorException e) {
                        if (fragment.isAdded()) {
                            fragment.hideLoading();
                        }
                        org.greenrobot.eventbus.EventBus.getDefault().post("hide_loading");
                        ServerErrorMessage error = new ServerErrorMessage(e.getErrorMessage().getCodeInternal(), e.getErrorMessage().getMsg(),
                                e.getErrorMessage().getToast_type(), e.getErrorMessage().getToast());
                        error.setServiceId(e.getErrorMessage().getServiceId());
                        int errCode = e.getErrorMessage().getCodeInternal();
                        if (callback != null) {
                            callback.onPlayFailed(item, errCode, error);
                        }
                        String toast = error.getToastMsg();
                        if (errCode == 2) {
                            ToastUtils2.showToastRes(R.string.no_content_to_play);
                        } else if (errCode == 12001 || errCode == 20013) {
                            ToastUtils2.showToastRes(R.string.m_can_play_song_list);
                        } else if (TextUtils.isEmpty(toast)) {
                            ToastUtils2.showToast(NetworkErrorDealer.getErrorMsg(errCode, error, R.string.no_content_to_play));
                        } else {
                            ToastUtils2.showToast(toast);
                        }
                        LogUtils.error(TAG, "quickPlay onPlayFailed item: " + item.getTitle() + ", code: " + errCode);
                    }
                });
    }

    @SuppressLint("CheckResult")
    public void quickPlayForPlayer(QuickPlayFeedItem item, IQuickPlayContract.QuickPlayCallback callback) {
        BaseAlbumBean playingAlbum = PlayAlbumManager.getInstance().getAlbumLiveData().getValue();
        String id = item.getId();
        String type = item.getType();
        if (playingAlbum != null && id != null && id.equals(playingAlbum.getAlbumId()) && playingAlbum.isSameType(type, item.getSubType())) {
            if (FlowBizServiceProvider.getFlowPlayCtrl().isPlaying()) {
                if (callback != null) {
                    callback.onPlaySuccess(item);
                }
            } else {
                FlowBizServiceProvider.getFlowPlayCtrl().play();
                if (callback != null) {
                    callback.onPlaySuccess(item);
                }
            }
        } else {
            fragment.showLoading();
            FlowBizServiceProvider.getFlowMediaPlay().getQuickPlayObservable(item)
                    .subscribe(new FlowConsumer<QuickPlayFeedItem>() {
                        @Override
                        public void onSuccess(QuickPlayFeedItem playedItem) throws Exception {
                            LogUtils.info(TAG, "onPlaySuccess item: " + item.getTitle());
                            fragment.hideLoading();
                            if (callback != null) {
                                callback.onPlaySuccess(item);
                            }
                        }
                    }, new FlowErrorConsumer() {
                        @Override
                        public void onError(FlowBizErrorException e) {
                            fragment.hideLoading();
                            ServerErrorMessage error = new ServerErrorMessage(e.getErrorMessage().getCodeInternal(), e.getErrorMessage().getMsg(),
                                    e.getErrorMessage().getToast_type(), e.getErrorMessage().getToast());
                            error.setServiceId(e.getErrorMessage().getServiceId());
                            int errCode = e.getErrorMessage().getCodeInternal();
                            if (callback != null) {
                                callback.onPlayFailed(item, errCode, error);
                            }
                            String toast = error.getToastMsg();
                            if (errCode == 2) {
                                ToastUtils2.showToastRes(R.string.no_content_to_play);
                            } else if (errCode == 12001 || errCode == 20013) {
                                ToastUtils2.showToastRes(R.string.m_can_play_song_list);
                            } else if (TextUtils.isEmpty(toast)) {
                                ToastUtils2.showToast(NetworkErrorDealer.getErrorMsg(errCode, error, R.string.no_content_to_play));
                            } else {
                                ToastUtils2.showToast(toast);
                            }
                            LogUtils.info(TAG, "quickPlayForPlayer onPlayFailed item: " + item.getTitle() + ", code: " + errCode);
                        }
                    });
        }
    }

    /**
     * Must be called before onCreate, because onCreate is the only place the EventBus registration
     * happens.
     */
    public void enableEventBus() {
        this.eventBusEnabled = true;
    }

    /**
     * With the minibar shown, loading is shown through an EventBus post, and the fragment's view
     * stays as it is.
     */
    public void showLoadingIndicator() {
        if (!ActivityUtils.isMiniBarShow()) {
            fragment.showLoading();
        } else {
            org.greenrobot.eventbus.EventBus.getDefault().post("show_loading");
        }
    }

    /**
     * Same means the item's id equals the loaded album id and isSameType accepts the type and
     * sub-type. That case only toggles play and pause and never calls the callback; only a new
     * item reaches playQuickItem and its callback.
     */
    protected void playOrToggleQuickItem(QuickPlayFeedItem item, IQuickPlayContract.QuickPlayCallback callback) {
        BaseAlbumBean playingAlbum = PlayAlbumManager.getInstance().getAlbumLiveData().getValue();
        String id = item.getId();
        String type = item.getType();
        if (playingAlbum != null && id != null && id.equals(playingAlbum.getAlbumId()) && playingAlbum.isSameType(type, item.getSubType())) {
            if (FlowBizServiceProvider.getFlowPlayCtrl().isPlaying()) {
                FlowBizServiceProvider.getFlowPlayCtrl().pause();
            } else {
                FlowBizServiceProvider.getFlowPlayCtrl().play();
            }
        } else {
            playQuickItem(item, callback);
        }
    }

    /**
     * Each play-state event carries the loaded album and current track from buildPlayStateMap, so
     * JS can mark the matching item.
     */
    public void sendPlayState(boolean playing) {
        if (fragment != null) {
            HippyMap outData = buildPlayStateMap();
            outData.pushBoolean("isPlaying", playing);
            fragment.sendMapEvent(outData, "event_play_state");
        }
    }

    /**
     * The argument, although named playing, is what is sent under isBuffering.
     */
    public void sendBufferingState(boolean playing) {
        if (fragment != null) {
            HippyMap outData = buildPlayStateMap();
            outData.pushBoolean("isBuffering", playing);
            fragment.sendMapEvent(outData, "event_buffering_state");
        }
    }

    public void sendQualityLevelAction(int qualityAction) {
        if (fragment != null) {
            HippyMap outData = new HippyMap();
            outData.pushInt("qualityAction", qualityAction);
            fragment.sendMapEvent(outData, "public_common_hippy_event_qualitylevel_set_action");
        }
    }

    /**
     * Every key is always present: with no album or track, ids and types are empty strings and
     * itemIndex is -1, so JS need not check for missing fields.
     */
    protected HippyMap buildPlayStateMap() {
        HippyMap outData = new HippyMap();
        BaseAlbumBean album = PlayAlbumManager.getInstance().getAlbumLiveData().getValue();
        if (album != null) {
            outData.pushString("id", album.getAlbumId());
            outData.pushString("mediaType", "music".equals(album.getAlbumType()) ? "music" : album.getAlbumType());
            outData.pushString("from", album.getAlbumFrom());
        } else {
            outData.pushString("id", "");
            outData.pushString("mediaType", "");
            outData.pushString("from", "");
        }
        MediaBean mediaBean = PlayList.getInstance().getCurrentMedia();
        if (mediaBean != null) {
            outData.pushString("songId", mediaBean.getItemId());
            outData.pushInt("itemIndex", mediaBean.getItemIndex());
        } else {
            outData.pushString("songId", "");
            outData.pushInt("itemIndex", -1);
        }
        return outData;
    }

    public void sendErrorState(@NonNull ServerErrorMessage error) {
        sendErrorStateWithParams(error, null);
    }

    /**
     * Sends nothing when there is no fragment. buildErrorMap already returns an empty map in that
     * case.
     */
    public void sendErrorStateWithParams(@NonNull ServerErrorMessage error, HashMap<String, String> params) {
        if (fragment != null) {
            fragment.sendMapEvent(buildErrorMap(error, params), "event_error_state");
        }
    }

    /**
     * Holds the error code and page argument, followed by the caller's string params. With no
     * fragment it returns an empty map.
     */
    public HippyMap buildErrorMap(@NonNull ServerErrorMessage error, HashMap<String, String> params) {
        HippyMap outData = new HippyMap();
        if (fragment != null) {
            outData.pushInt("errorCode", error.getCode());
            outData.pushString("page", getPageArgument());
            if (params != null && params.size() != 0) {
                Set<Map.Entry<String, String>> set = params.entrySet();
                Iterator<Map.Entry<String, String>> iterator = set.iterator();
                while (iterator.hasNext()) {
                    Map.Entry<String, String> entry = iterator.next();
                    outData.pushString(entry.getKey(), entry.getValue());
                }
            }
        }
        return outData;
    }

    public String getPageName() {
        return pageName;
    }

    @Override
    public void onShow() {
        boolean currentIndividuationStatus = PermissionPrivacyManager.INSTANCE.currentIndividuationStatus();
        boolean currentDataCollectionStatus = PermissionPrivacyManager.INSTANCE.currentDataCollectionStatus();
        if (this.individuationEnabled != currentIndividuationStatus || dataCollectionEnabled != currentDataCollectionStatus) {
            sendPermissionPrivacy(PermissionPrivacyManager.INSTANCE.currentDataCollectionStatus(), PermissionPrivacyManager.INSTANCE.currentIndividuationStatus());
            this.individuationEnabled = currentIndividuationStatus;
            this.dataCollectionEnabled = currentDataCollectionStatus;
        }
    }

    @Override
    public void onPermissionPrivacyChanged(boolean dataCollectionStatus, boolean individuationStatus) {
        if (this.individuationEnabled != individuationStatus || this.dataCollectionEnabled != dataCollectionStatus) {
            sendPermissionPrivacy(dataCollectionStatus, individuationStatus);
            this.individuationEnabled = individuationStatus;
            this.dataCollectionEnabled = dataCollectionStatus;
        }
    }

    /**
     * Sends straight through the engine rather than the fragment, so onEngineAttached must have
     * run first.
     */
    public void sendPermissionPrivacy(boolean dataCollectionEnabled, boolean individuationEnabled) {
        HippyMap param = new HippyMap();
        param.pushBoolean("enableDataCollection", dataCollectionEnabled);
        param.pushBoolean("enableIndividuation", individuationEnabled);
        hippyEngine.sendEvent("public_common_hippy_event_permission_privacy_changed", param);
    }

    /**
     * Sends both number-label flags together in one event to the page.
     */
    public void sendNumberLabelState(boolean needNumberLabel, boolean after3show) {
        if (fragment != null) {
            HippyMap outData = new HippyMap();
            outData.pushBoolean("needNumberLabel", needNumberLabel);
            outData.pushBoolean("after3show", after3show);
            fragment.sendMapEvent(outData, "event_is_open_number_label");
        }
    }

    @Override
    public void onSkinModeChanged(String skinId, boolean isAuto) {
        if (hippyEngine == null) {
            LogUtils.error(TAG, "onSkinChanged: mHippyEngine==null");
            return;
        }
        HippyMap sendParams = new HippyMap();
        sendParams.pushString("currentSkinId", skinId);
        sendParams.pushString("desc", "");
        hippyEngine.sendEvent("public_common_hippy_event_skin_mode_changed", sendParams);
    }

    public void onSkinReset() {
    }

    private boolean isHippyPageFragment() {
        return fragment instanceof HippyPageFragment;
    }

    /**
     * Android's default display has id 0, so any other id means a secondary screen. A missing or
     * detached fragment, or one without an activity, counts as primary.
     */
    protected boolean isPrimaryDisplay() {
        boolean isPrimary = true;
        if (fragment != null && fragment.isAdded()) {
            if (fragment.getActivity() != null) {
                int currentDisplayId = DisplayUtils2.getDisplayId(fragment.getActivity());
                LogUtils.info(TAG, "current displayid is:" + currentDisplayId);
                if (currentDisplayId != 0) {
                    isPrimary = false;
                }
            }
        }
        return isPrimary;
    }

}
