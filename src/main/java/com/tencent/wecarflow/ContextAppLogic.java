/*
 * Coordinates a media view with playback, voice search and recommendations. attachView binds a
 * MainView, registers listeners with the recommend, semantic and playback managers, and decides
 * whether the first play should start on its own; release removes them again. startInitialPlay
 * passes chainCallback to PlayChainWrapper, which asks back for that decision and for intent
 * handling, and a network failure makes it try again after one second. handleIntent reads the
 * "semantic" and "where" extras and sends each launch to a search, a login or binding page, a
 * widget page or a media resume. Search and list events are forwarded to the view, with voice
 * replies spoken through LocalTTSProxy.
 */
package com.tencent.wecarflow;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.text.TextUtils;

import androidx.annotation.Nullable;
import androidx.lifecycle.Observer;

import com.tencent.configcenter.MusicConfigManager;
import com.tencent.wecarflow.account.AccountProxy;
import com.tencent.wecarflow.album.AlbumRecordManager;
import com.tencent.wecarflow.album.PlayRecordManager;
import com.tencent.wecarflow.binding.BindingManager;
import com.tencent.wecarflow.bean.BaseMediaBean;
import com.tencent.wecarflow.common.LoginFrom;
import com.tencent.wecarflow.report.ExitReporter;
import com.tencent.wecarflow.framework.R;
import com.tencent.wecarflow.network.NetworkErrorCode;
import com.tencent.wecarflow.network.ServerErrorMessage;
import com.tencent.wecarflow.playback.FlowPlayBridge;
import com.tencent.wecarflow.playback.PlayerEventListener;
import com.tencent.wecarflow.playback2.PlayChainWrapper;
import com.tencent.wecarflow.playback2.PlayListManager;
import com.tencent.wecarflow.playlist.PlayChainCallback;
import com.tencent.wecarflow.recommend.RecommendManager;
import com.tencent.wecarflow.report.CommonReportParams;
import com.tencent.wecarflow.semantic.SemanticManager;
import com.tencent.wecarflow.tts.LocalTTSProxy;
import com.tencent.wecarflow.utils.LogUtils;
import com.tencent.wecarflow.widget.FlowWidgetDataManager;

import java.lang.ref.WeakReference;

public class ContextAppLogic {
    
    /**
     * Registered with observeForever, so it receives every login change until release removes it.
     * A true value refreshes the service bindings and starts the play chain.
     */
    private final Observer<Boolean> accountObserver = new Observer<Boolean>() {
        @Override
        public void onChanged(@Nullable Boolean state) {
            LogUtils.info("_MUSIC_ContextAppLogic", "onChanged " + state);
            if (state) {
                //刷新绑定状态
                BindingManager.getInstance().refreshBindingServices(false);
                startInitialPlay();
            }
        }
    };
    
    /**
     * 执行播放流的触发器
     */
    private Runnable initialPlayRunnable;
    
    /**
     * Task id of the latest search; onSearchReply uses it so the spoken reply belongs to that
     * voice task.
     */
    private long taskId;
    /**
     * Registered with SemanticManager in attachView and also passed with every search request.
     */
    private final SemanticManager.SearchListener searchCallback = new SemanticManager.SearchListener() {
        @Override
        public void onSearchDone(boolean success) {
            clearView();
            ContextAppLogic.this.showSearchResult(success);
            if (view != null) {
                view.onSearchSuccess();
            }
        }
        
        @Override
        public void onSearchReply(String text) {
            speakReply(taskId, text);
        }
        
        @Override
        public void onPlayStarted(boolean userVisible) {
            if (view != null) {
                view.onSearchSuccess();
            }
        }
        
        @Override
        public void onSearchFailed(int code, String msg) {
            // Only code 32001 switches recommendations to the no-network fallback; the view is
            // told of every failure code.
            if (code == 32001) {
                showNoNetwork();
            }
            if (view != null) {
                view.onSearchFailed(code, msg);
            }
        }
    };
    
    private final RecommendManager.RecommendListener recommendListener = new RecommendManager.RecommendListener() {
        @Override
        public void onSuccess() {
        }
        
        @Override
        public void onAccountError(int loginType) {
        }
        
        @Override
        public void onListChanged() {
            showSearchResult(false);
        }

        @Override
        public void onError(int code, ServerErrorMessage msg) {
            if (view != null) {
                view.onSearchFailed(code, msg != null ? msg.getMsg() : "");
            }
        }

        @Override
        public void update() {
            showSearchResult(false);
        }
    };
    
    /**
     * 播放流建立的回调{@link PlayChainCallback}
     */
    private final PlayChainCallback chainCallback = new PlayChainCallback() {
        @Override
        public boolean autoPlay() {
            LogUtils.info("_MUSIC_ContextAppLogic", "autoPlay mLastPlayState? " + lastPlayState);
            // lastPlayState is decided in attachView from the intent or the configured start mode.
            return lastPlayState;
        }
        
        @Override
        public boolean autoLogin() {
            return true;
        }
        
        @Override
        public boolean doRecommend() {
            return false;
        }
        
        @Override
        public boolean shouldSdkPlayAfterLogin(int type, int loginType) {
            return false;
        }
        
        @Override
        public boolean dealIntent() {
            return handleIntent(view.getLaunchIntent());
        }
        
        @Override
        public Intent getIntent() {
            return view.getIntent();
        }
        
        @Override
        public boolean useLastState() {
            return false;
        }
        
        @Override
        public void onFail(int errCode, String errMsg) {
            LogUtils.info("_MUSIC_ContextAppLogic", "mChainCallback onFail " + errCode + " msg: " + errMsg);
            // Only network errors retry, and not when the launch was reported as "bg". Each retry
            // reuses one Runnable, and startInitialPlay cancels any pending copy, so at most one
            // retry waits at a time and retries go on until a run stops failing or release cancels
            // them.
            if (NetworkErrorCode.isNetworkErrorCode(errCode)) {
                if (!"bg".equals(ExitReporter.getInstance().getLaunchInfo().from)) {
                    if (initialPlayRunnable == null) {
                        initialPlayRunnable = new Runnable() {
                            @Override
                            public void run() {
                                startInitialPlay();
                            }
                        };
                    }
                    mainHandler.postDelayed(initialPlayRunnable, 1000);
                }
            }
        }
        
        @Override
        public void onSuccess() {
            LogUtils.info("_MUSIC_ContextAppLogic", "onSuccess");
        }
    };
    
    protected Context context;
    
    /**
     * Set by attachView and read by chainCallback.autoPlay.
     */
    protected boolean lastPlayState;

    protected String appTitle;
    
    /**
     * elapsedRealtime of the last openAppMedia call that passed the 2-second gate.
     */
    private long lastOpenMediaTime;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    
    protected MainView view;

    private PlayerEventListener playbackListener = new PlayerEventListener() {
        @Override
        public void onStop() {
        }
        
        @Override
        public void onPlay(boolean isPlaying, boolean pausedByUser) {
            //TODO 需要清理用语音播放自动播放的状态
            if (view == null) {
                return;
            }
            Intent intent = view.getIntent();
            if (intent == null) {
                return;
            }
            // A launch intent without extras has no auto-play flag to clear.
            Bundle bundle = intent.getExtras();
            if (bundle == null) {
                return;
            }
            //用户可见的播放开始后，清理启动参数中的自动播放标记
            if (isPlaying) {
                LogUtils.info("_MUSIC_ContextAppLogic", "clear intent bundle play flat");
                // Clearing "auto_play" once playback starts keeps a later read of the same
                // intent from forcing playback again.
                intent.putExtra("auto_play", false);
            }
        }
        
        @Override
        public void updateProgress(long currentPosition, long duration) {
        }
        
        @Override
        public void onCompletion() {
        }
        
        @Override
        public void onBufferStart() {
        }
        
        @Override
        public void onBufferingEvent(int event) {
        }
        
        @Override
        public void onBufferEnd() {
        }
        
        @Override
        public void onError(int error, String msg) {
        }
        
        @Override
        public void onAudioSessionId(int audioSessionId) {
        }
    };
    
    protected void clearView() {
        if (view != null) {
            view.clear();
        }
    }
    
    /**
     * 客户端合成TTS
     */
    private void speakReply(long taskId, String text) {
        LocalTTSProxy.getInstance().playTTSBySpeech(taskId, text);
    }
    
    protected void closeFavor(long taskId) {
        if (view != null) {
            view.closeFavor(taskId);
        }
    }
    
    /**
     * 是否需要自动播放
     * 根据车机的配置，以及启动参数中的状态进行播放
     */
    private boolean shouldAutoPlay(Intent intent) {
        //判断车机规则
        int initPlayMode = MusicConfigManager.getInstance()
                .getMusicStatusConfigBean().getInitPlayMode();
        
        //TODO 需要根据规则配置修改
        boolean lastPlayState = PlayChainWrapper.getInstance().getLastPlayState();
        // The config is read first so that both the start mode and the last play state are logged
        // before the decision.
        LogUtils.info("_MUSIC_ContextAppLogic", "confirmPlay last: " + lastPlayState + ",config:" + initPlayMode);
        
        boolean shouldPlay = false;
        
        Bundle bundle = intent.getExtras();
        // Checking get for null tells a missing key apart from an explicit false: an explicit
        // false means no auto-play, whatever the configured mode.
        if (bundle != null && bundle.get("auto_play") != null) {
            boolean bundleShouldPlay = bundle.getBoolean("auto_play", false);
            LogUtils.info("_MUSIC_ContextAppLogic", "confirmPlay bundle auto: " + bundleShouldPlay);
            shouldPlay = bundleShouldPlay;
            if (shouldPlay) {
                // An explicit request to play clears the saved chain state, so the chain does not
                // rebuild from it.
                PlayChainWrapper.getInstance().clearChainState();
            }
        } else {
            LogUtils.info("_MUSIC_ContextAppLogic", "bundle is null");
            
            // Without the extra, mode 1 always plays, mode 2 never plays, and any other mode
            // repeats the saved play state.
            switch (initPlayMode) {
                case 1:
                    shouldPlay = true;
                    break;
                case 2:
                    shouldPlay = false;
                    break;
                default:
                    shouldPlay = lastPlayState;
            }
        }
        
        return shouldPlay;
    }
    
    /**
     * 执行唤醒播放流
     */
    void startInitialPlay() {
        // Removing the pending retry first means a direct call and a queued retry do not both
        // start the chain.
        LogUtils.info("_MUSIC_ContextAppLogic", "startInitialPlay: " + initialPlayRunnable);
        if (initialPlayRunnable != null) {
            mainHandler.removeCallbacks(initialPlayRunnable);
        }
        PlayChainWrapper.getInstance().dealWithCallback(chainCallback);
    }
    
    /**
     * App启动
     */
    public boolean handleIntent(Intent intent) {
        // Returns true only when a non-empty semantic was handled, which is the value
        // chainCallback.dealIntent hands to the play chain.
        if (intent == null) {
            return false;
        }
        // 语音收听语义调起app的数据
        String intentSemantic = intent.getStringExtra("semantic");
        // The semantic is blanked on the intent once read, so a second call on the same intent
        // returns false and does not run the voice command again.
        intent.putExtra("semantic", "");
        LogUtils.info("_MUSIC_ContextAppLogic", "intent semantic : " + intentSemantic);
        if (!TextUtils.isEmpty(intentSemantic)) {
            // Missing extras default to where 0, task 0 and TTS enabled; where 0 takes the default
            // branch and does nothing.
            int semanticWhere = intent.getIntExtra("where", 0);
            long taskId = intent.getLongExtra("taskId", 0);
            boolean enableTts = intent.getBooleanExtra("enable_tts", true);
            handleSemanticWhere(semanticWhere, intentSemantic, taskId, enableTts, intent);
            return true;
        } else {//语音收听更多按钮唤醒，或者其他普通的intent启动
            return false;
        }
    }
    
    private void handleSemanticWhere(int where, String semantic, long taskId, boolean enableTts, Intent intent) {
        LogUtils.info("_MUSIC_ContextAppLogic", "intent where : " + where);
        // Codes 3 and 2 call searchByType with free set to true and false, and that method is
        // empty here. Code 1 sends the enable_tts extra as doSearchWithPlay's third argument.
        switch (where) {
            case 3:
                searchByType(taskId, true);
                break;
            case 2:
                searchByType(taskId, false);
                break;
            case 1:
                doSearchWithPlay(taskId, semantic, enableTts);
                break;
            case 4:
                // 打开唤起App
                openAppMedia(taskId, semantic);
                break;
            case 5:
                // 显示登录页
                LoginFrom[] loginFroms = LoginFrom.values();
                int loginFromIndex = intent.getIntExtra("login_from", 0);
                // An index outside the LoginFrom values is logged and replaced by 0, so the array
                // read below stays in range.
                if (loginFromIndex < 0 || loginFromIndex >= loginFroms.length) {
                    LogUtils.error("_MUSIC_ContextAppLogic", "show login unknown login_from: " + loginFromIndex);
                    loginFromIndex = 0;
                }
                LoginFrom loginFrom = loginFroms[loginFromIndex];
                showLogin(loginFrom);
                break;
            case 6:
                handleWidgetOpen(intent);
                break;
            case 7:
                // 显示服务绑定，语义中为服务id
                try {
                    // Here the semantic holds a service id as text; text that is not a number is
                    // only logged.
                    int serviceId = Integer.parseInt(semantic);
                    showBinding(serviceId);
                } catch (NumberFormatException e) {
                    LogUtils.error("_MUSIC_ContextAppLogic", "show bind error service id format");
                }
                break;
            case 9:
                // 关闭自定义专辑列表
                closeFavor(taskId);
                break;
            case 21:
            case 22:
                //仅切换视图，不会执行回复
                if (view != null) {
                    view.switchToPlayer();
                }
                break;
            default:
                break;
        }
        // Reached for every where value, unknown ones included, so any semantic launch sets launch
        // type "2".
        CommonReportParams.setLaunchType("2");
    }
    
    /**
     * 根据语义打开媒体
     */
    private void openAppMedia(long taskId, String semantic) {
        // Calls within 2000 ms of the last accepted one are dropped: accepted at 5000, a call at
        // 6500 is ignored and one at 7100 goes through. The time is saved before the empty check,
        // so an empty semantic also starts the window.
        long now = SystemClock.elapsedRealtime();
        if (now - lastOpenMediaTime < 2000) {
            LogUtils.info("_MUSIC_ContextAppLogic", "openAppMedia, too fast, ignore");
            return;
        }
        lastOpenMediaTime = now;
        LogUtils.info("_MUSIC_ContextAppLogic", "openAppMedia taskId: " + taskId);
        if (TextUtils.isEmpty(semantic)) {
            LogUtils.info("_MUSIC_ContextAppLogic", "openAppMedia semantic IS NULL: ");
            return;
        }

        Context context = this.context;
        String text = appTitle;
        BaseMediaBean currentMedia = PlayListManager.getInstance().getCurrentMedia();
        // Keywords are tried in order: music, program, then either news string; the first hit
        // decides. A music request always speaks the reply, while program and news speak it only
        // when that type is already playing.
        if (semantic.contains(context.getString(R.string.m_find_item_music))) {
            text = context.getString(R.string.m_find_item_music);
            LogUtils.info("_MUSIC_ContextAppLogic", "openAppMedia music");
            if (currentMedia != null && "music".equals(currentMedia.getItemType())) {
                FlowPlayBridge.getInstance().resumeOrRetry();
                LogUtils.info("_MUSIC_ContextAppLogic", "openAppMedia play");
            } else {
                doSearch(taskId, semantic);
                LogUtils.info("_MUSIC_ContextAppLogic", "openAppMedia doSearch");
            }
            speakReply(taskId, context.getString(R.string.m_already_open) + text);
        } else if (semantic.contains(context.getString(R.string.m_find_item_program))) {
            text = context.getString(R.string.m_find_item_program);
            if (currentMedia != null && "radio".equals(currentMedia.getItemType())) {
                speakReply(taskId, context.getString(R.string.m_already_open) + text);
                FlowPlayBridge.getInstance().resumeOrRetry();
            } else {
                doSearch(taskId, semantic);
            }
        } else if (semantic.contains(context.getString(R.string.m_find_item_news))
                || semantic.contains(context.getString(R.string.m_find_item_news1))) {
            text = context.getString(R.string.m_find_item_news);
            if (currentMedia != null && "news".equals(currentMedia.getItemType())) {
                speakReply(taskId, context.getString(R.string.m_already_open) + text);
                FlowPlayBridge.getInstance().resumeOrRetry();
            } else {
                doSearch(taskId, semantic);
            }
        } else {
            // When nothing else matches, the reply names appTitle. With no current media the chain
            // state is cleared and the chain runs as for a fresh launch.
            if (currentMedia == null) {
                // 无播放内容时，型为打开App
                PlayChainWrapper.getInstance().clearChainState();
                startInitialPlay();
            } else {
                FlowPlayBridge.getInstance().resumeOrRetry();
            }
            speakReply(taskId, context.getString(R.string.m_already_open) + text);
        }
    }

    /**
     * 根据语义搜索
     */
    private void doSearch(long taskId, String semantic) {
        doSearchWithPlay(taskId, semantic, true);
    }

    /**
     * Saves taskId before searching so that replies from searchCallback go to this task, then
     * shows the player view in its searching state.
     */
    private void doSearchWithPlay(long taskId, String semantic, boolean enablePlayRecord) {
        this.taskId = taskId;
        SemanticManager.getInstance().search(semantic, ContextAppLogic.this.searchCallback, enablePlayRecord, taskId);

        if (view != null) {
            view.switchToPlayer();
            view.beginSearch();
        }
    }

    /**
     * Empty here; case 3 and case 2 of handleSemanticWhere reach it, so any search by type has to
     * come from an override.
     */
    protected void searchByType(long taskId, boolean free) {

    }

    /**
     * 显示登录
     */
    private void showLogin(LoginFrom type) {
        if (view != null) {
            view.showLogin(0, type);
        }
    }

    protected void showBinding(int serviceId) {
        LogUtils.info("_MUSIC_ContextAppLogic", "showBinding_ showBinding id: " + serviceId);
        if (view != null) {
            view.showBind(serviceId);
        }
    }

    protected void showNoNetwork() {
        // Switches recommendations to mode 1 and asks for a direct recommendation, used when a
        // search fails with code 32001.
        RecommendManager.getInstance().setMode(1);
        RecommendManager.getInstance().recommendDirect(false, false, true);
    }

    protected void showSearchResult(boolean enablePlayRecord) {
        if (view != null) {
            view.showSearch(enablePlayRecord);
        }
    }

    /**
     * S级widget打开
     */
    private void handleWidgetOpen(Intent intent) {
        // With no ids the finder page opens, and the chain starts only if the play list is empty.
        // With ids the player opens in search mode and the widget detail loads the list.
        int page = intent.getIntExtra("widget_page", 0);
        String ids = intent.getStringExtra("widget_ids");
        LogUtils.info("_MUSIC_ContextAppLogic", "onWidgetOpen page: " + page + ", ids: " + ids);
        if (TextUtils.isEmpty(ids)) {
            view.switchToFinder();
            playIfListEmpty();
        } else {
            LogUtils.info("_MUSIC_ContextAppLogic", "rest play list by widget open");
            view.switchToPlayer();
            view.beginSearch();
            // The callback holds this object only weakly, so a pending widget request does not
            // keep it alive.
            FlowWidgetDataManager.getInstance().requestWidgetDetail(page, ids, new WeakSearchCallback(this));
        }
    }

    public void playIfListEmpty() {
        // Starts the chain only for an empty list, so music already queued keeps playing
        // undisturbed.
        if (PlayListManager.getInstance().getPlayList().isEmpty()) {
            LogUtils.info("_MUSIC_ContextAppLogic", "onWidgetOpen Play list is empty");
            startInitialPlay();
        } else {
            LogUtils.info("_MUSIC_ContextAppLogic", "onWidgetOpen Play list is not empty");
        }
    }
    
    void registerAccountObserver() {
        // Must be paired with release, which removes the same observer from the live data.
        AccountProxy.getInstance().getLoginLiveData().observeForever(accountObserver);
    }
    
    /**
     * 绑定视图，并确定最终是否需要自动播放
     */
    public void attachView(MainView mainView, String appTitle) {
        // Every listener registered here is removed in release. The semantic extra is only read,
        // not cleared, so handleIntent can still act on it later through dealIntent.
        this.view = mainView;
        this.context = view.getContext();
        this.appTitle = appTitle;
        RecommendManager.getInstance().addListener(recommendListener);
        SemanticManager.getInstance().addSearchListener(searchCallback);
        FlowPlayBridge.getInstance().addListener(playbackListener);
        AlbumRecordManager.getInstance().init();

        Intent intent = this.view.getIntent();
        if (intent != null) {
            // 语音收听语义调起app的数据
            String intentSemantic = intent.getStringExtra("semantic");
            // A voice launch always plays, clearing the saved chain state so the command's result
            // is not replaced by the old session.
            if (!TextUtils.isEmpty(intentSemantic)) {
                // intent中有语义的情况,一定是自动播放
                LogUtils.info("_MUSIC_ContextAppLogic", "setAppView has semantic");
                PlayChainWrapper.getInstance().clearChainState();
                lastPlayState = true;
            } else {
                lastPlayState = shouldAutoPlay(intent);
            }
        } else {
            // With no intent the configured mode decides alone: 1 plays, 2 does not, and any other
            // value repeats the saved play state, as in shouldAutoPlay's fallback.
            int initPlayMode = MusicConfigManager.getInstance()
                    .getMusicStatusConfigBean().getInitPlayMode();
            switch (initPlayMode) {
                case 1:
                    lastPlayState = true;
                    break;
                default:
                    lastPlayState = (initPlayMode == 2)
                            ? false : PlayChainWrapper.getInstance().getLastPlayState();
            }
            LogUtils.info("_MUSIC_ContextAppLogic", "setAppView intent is null，lastPlayState: " + lastPlayState);
        }
    }
    
    protected void release() {
        // Undoes the registrations made by attachView and registerAccountObserver, stops the
        // progress task and cancels any pending retry of the play chain.
        AccountProxy.getInstance().getLoginLiveData().removeObserver(accountObserver);
        RecommendManager.getInstance().removeListener(recommendListener);
        SemanticManager.getInstance().removeSearchListener(searchCallback);
        PlayRecordManager.getInstance().disposeProgressTask();
        FlowPlayBridge.getInstance().removeListener(playbackListener);
        if (initialPlayRunnable != null) {
            mainHandler.removeCallbacks(initialPlayRunnable);
        }
    }
    
    void onCreateHook() {
    }

    /**
     * Both outcomes call onSearchSuccess on the view once the widget detail request finishes, and
     * nothing happens if this object has already been collected.
     */
    private static class WeakSearchCallback implements FlowWidgetDataManager.DetailCallback {
        private final WeakReference<ContextAppLogic> contextRef;

        private WeakSearchCallback(ContextAppLogic context) {
            this.contextRef = new WeakReference<>(context);
        }

        @Override
        public void onLoadSuccess() {
            ContextAppLogic context = contextRef.get();
            if (context != null) {
                context.view.onSearchSuccess();
            }
        }

        @Override
        public void onLoadError() {
            ContextAppLogic context = contextRef.get();
            if (context != null) {
                context.view.onSearchSuccess();
            }
        }
    }
}
