/*
 * Runs an ordered chain of startup handlers and remembers the outcome, so later requests are
 * answered from it or start a rerun. The constructor builds the chain and cancels it when the
 * state notifier reports a state other than 1 from any source except the video player.
 * dealWithCallback starts runs through dealInternal, which gives the first handler a wrapper
 * callback. The wrapper records success or failure in mChainState and mChainErrorCode before
 * forwarding to mCallback. The class also caches the last play state read from MMKV.
 */
package com.tencent.wecarflow.playback2;

import androidx.annotation.NonNull;

import com.tencent.mmkv.MMKV;
import com.tencent.wecarflow.account.AccountProxy;
import com.tencent.wecarflow.manager.StateNotifier;
import com.tencent.wecarflow.network.NetworkErrorCode;
import com.tencent.wecarflow.playlist.AgreementChain;
import com.tencent.wecarflow.playlist.HistoryChain;
import com.tencent.wecarflow.playlist.IntentChain;
import com.tencent.wecarflow.playlist.OnlineChain;
import com.tencent.wecarflow.playlist.PlayChainCallback;
import com.tencent.wecarflow.playlist.PlayChainHandler;
import com.tencent.wecarflow.playlist.PlayListChain;
import com.tencent.wecarflow.playlist.SplashJumpChain;
import com.tencent.wecarflow.playlist.WeCarIdChain;
import com.tencent.wecarflow.utils.ActivityUtils;
import com.tencent.wecarflow.utils.LogUtils;
import com.tencent.wecarflow.utils.PackageUtils2;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class PlayChainWrapper {
    public interface SourceInfoListener {
        void onSourceInfo(String sourceInfo);
    }

    private static class PlayChainHolder {
        private static final PlayChainWrapper instance = new PlayChainWrapper();
    }

    /**
     * The code from the last onFail, reset to 0 on success; dealWithCallback checks it to decide
     * whether a failed chain may run again.
     */
    private int mChainErrorCode;

    /**
     * Set in this class to 0 before any run, 1 while running, 2 after success and 3 after failure;
     * clearChainState returns it to 0.
     */
    private int mChainState = 0;

    /**
     * The wrapper forwards dealIntent, getIntent, onFail and onSuccess through this field, so
     * setCallback can redirect them mid-run. autoLogin, autoPlay, shouldSdkPlayAfterLogin and
     * useLastState go to the callback captured when the run began.
     */
    private PlayChainCallback mCallback;

    /**
     * Defaults to playing; the first read replaces it with the MMKV value unless setLastPlayState
     * ran first.
     */
    private boolean mLastPlayState = true;

    private boolean mIsLastPlayStateInit;

    private SourceInfoListener mSourceInfoListener;

    /**
     * Filled in the constructor with at least six handlers; dealInternal passes the whole list and
     * start index 0 to the first handler.
     */
    private final List<PlayChainHandler> mChainHandlers = new ArrayList<PlayChainHandler>();

    private void dealInternal(@NonNull final PlayChainCallback callback) {
        LogUtils.info("PlayChainWrapper", "dealInternal");
        this.mCallback = callback;
        PlayChainHandler handler = this.mChainHandlers.get(0);
        // Marked running before handle(), so a dealWithCallback call made while the chain runs
        // only logs and does not start a second run.
        this.mChainState = 1;
        handler.handle(new PlayChainCallback() {
            @Override
            public boolean autoLogin() {
                LogUtils.info("PlayChainWrapper", "dealInternal autoLogin");
                return callback.autoLogin();
            }

            @Override
            public boolean autoPlay() {
                LogUtils.info("PlayChainWrapper", "dealInternal autoPlay callback: " + callback);
                return callback.autoPlay();
            }

            // Runs started here always decline recommendation, whatever the caller's callback
            // would answer.
            @Override
            public boolean doRecommend() {
                return false;
            }

            @Override
            public boolean dealIntent() {
                LogUtils.info("PlayChainWrapper", "dealInternal dealIntent");
                if (PlayChainWrapper.this.mCallback != null)
                    return PlayChainWrapper.this.mCallback.dealIntent();
                return false;
            }

            @Override
            public android.content.Intent getIntent() {
                if (PlayChainWrapper.this.mCallback != null)
                    return PlayChainWrapper.this.mCallback.getIntent();
                return null;
            }

            @Override
            public void onFail(int code, String message) {
                LogUtils.info("PlayChainWrapper", "dealInternal onFail");
                // State and code are stored before forwarding, so a callee that calls
                // dealWithCallback again already sees the failed state.
                PlayChainWrapper.this.mChainState = 3;
                PlayChainWrapper.this.mChainErrorCode = code;
                if (PlayChainWrapper.this.mCallback != null)
                    PlayChainWrapper.this.mCallback.onFail(code, message);
            }

            @Override
            public void onSuccess() {
                LogUtils.info("PlayChainWrapper", "dealInternal onSuccess");
                PlayChainWrapper.this.mChainState = 2;
                PlayChainWrapper.this.mChainErrorCode = 0;
                if (PlayChainWrapper.this.mCallback != null)
                    PlayChainWrapper.this.mCallback.onSuccess();
            }

            @Override
            public boolean shouldSdkPlayAfterLogin(int sdkAction, int sid) {
                LogUtils.info("PlayChainWrapper", "dealInternal shouldSdkPlayAfterLogin");
                return callback.shouldSdkPlayAfterLogin(sdkAction, sid);
            }

            @Override
            public boolean useLastState() {
                return callback.useLastState();
            }
        }, 0, this.mChainHandlers);
    }

    public static PlayChainWrapper getInstance() {
        return PlayChainHolder.instance;
    }

    /**
     * Leaves mChainState as it is, so after a cancel the wrapper keeps its current state until a
     * result callback or clearChainState changes it.
     */
    public void cancel() {
        LogUtils.info("PlayChainWrapper", "cancel");
        for (PlayChainHandler handler : new CopyOnWriteArrayList<PlayChainHandler>(this.mChainHandlers))
            handler.cancel();
    }

    /**
     * Returns to the initial state so the next dealWithCallback starts the chain again, and calls
     * clearCancel on every handler.
     */
    public void clearChainState() {
        LogUtils.info("PlayChainWrapper", "clearChainState");
        this.mChainState = 0;
        for (PlayChainHandler handler : new CopyOnWriteArrayList<PlayChainHandler>(this.mChainHandlers))
            handler.clearCancel();
    }

    /**
     * Default callback: auto-login only when the app is in the foreground, auto-play from the
     * saved last play state, no intent, and results ignored.
     */
    public void dealWithNullCallback() {
        LogUtils.info("PlayChainWrapper", "deal with null callback");
        dealWithCallback(new PlayChainCallback() {
            @Override
            public boolean autoLogin() {
                return ActivityUtils.isAppForeground();
            }

            @Override
            public boolean autoPlay() {
                return PlayChainWrapper.getInstance().getLastPlayState();
            }

            @Override
            public boolean doRecommend() {
                return false;
            }

            @Override
            public boolean dealIntent() {
                return false;
            }

            @Override
            public android.content.Intent getIntent() {
                return null;
            }

            @Override
            public void onFail(int code, String message) {
            }

            @Override
            public void onSuccess() {
            }

            @Override
            public boolean shouldSdkPlayAfterLogin(int sdkAction, int sid) {
                return false;
            }

            @Override
            public boolean useLastState() {
                return false;
            }
        });
    }

    /**
     * State 0 starts the chain. A failure with a network error code runs it again, and failure
     * code 20004 runs it again only when the account is logged in and not expired. Success reports
     * onSuccess at once, other failures report onFail with the stored code, and a running chain
     * only logs. A rerun replaces mCallback, and the 20004 branch with no ready account gives the
     * callback no answer.
     */
    public void dealWithCallback(PlayChainCallback callback) {
        LogUtils.info("PlayChainWrapper", "deal with callback mChainState: " + this.mChainState);
        if (this.mChainState == 0) {
            dealInternal(callback);
        } else if (this.mChainState == 3 && NetworkErrorCode.isNetworkErrorCode(this.mChainErrorCode)) {
            LogUtils.info("PlayChainWrapper", "deal with callback mChainErrorCode NETWORK: ");
            dealInternal(callback);
        } else if (this.mChainState == 3 && this.mChainErrorCode == 20004) {
            LogUtils.info("PlayChainWrapper", "deal with callback mChainErrorCode ACCOUNT: ");
            if (AccountProxy.getInstance().isLoggedIn() && !AccountProxy.getInstance().isExpired()) {
                dealInternal(callback);
            } else {
                LogUtils.warn("PlayChainWrapper", "deal with callback but Account Not Ready");
            }
        } else if (this.mChainState == 2) {
            if (callback != null)
                callback.onSuccess();
        } else if (this.mChainState == 3) {
            if (callback != null)
                callback.onFail(this.mChainErrorCode, "do not deal because previous error");
        } else if (this.mChainState == 1) {
            LogUtils.info("PlayChainWrapper", "is dealing, please wait.");
        }
    }

    /**
     * Loads lazily from MMKV on the first call unless setLastPlayState has already marked the
     * value as set.
     */
    public boolean getLastPlayState() {
        LogUtils.info("PlayChainWrapper", "getLastPlayState mLastPlayState: " + this.mLastPlayState + ", mIsLastPlayStateInit: " + this.mIsLastPlayStateInit);
        if (!this.mIsLastPlayStateInit)
            initLastPlayState();
        return this.mLastPlayState;
    }

    public void initLastPlayState() {
        LogUtils.info("PlayChainWrapper", "initLastPlayState mLastPlayState: " + this.mLastPlayState + ", mIsLastPlayStateInit: " + this.mIsLastPlayStateInit);
        if (this.mIsLastPlayStateInit)
            return;
        // The flag is set before reading, so the store is consulted at most once.
        this.mIsLastPlayStateInit = true;
        // Reads play_state from the player_record MMKV instance and defaults to true, meaning
        // play, when the key or the instance is missing.
        MMKV sp = MMKV.mmkvWithID("player_record");
        if (sp != null) {
            this.mLastPlayState = sp.decodeBool("play_state", true);
        } else {
            this.mLastPlayState = true;
        }
        LogUtils.info("PlayChainWrapper", "initLastPlayState lastPlayState play? " + this.mLastPlayState);
    }

    /**
     * Only one listener is held; setSourceInfoListener replaces it, and null turns notifications
     * off.
     */
    public void notifySourceInfo(String sourceInfo) {
        if (this.mSourceInfoListener != null)
            this.mSourceInfoListener.onSourceInfo(sourceInfo);
    }

    public void setCallback(PlayChainCallback playChainCallback) {
        this.mCallback = playChainCallback;
    }

    /**
     * Marking the value as set stops a later getLastPlayState from overwriting it from MMKV;
     * nothing here writes it to MMKV.
     */
    public void setLastPlayState(boolean play) {
        this.mIsLastPlayStateInit = true;
        this.mLastPlayState = play;
    }

    public void setSourceInfoListener(SourceInfoListener sourceInfoListener) {
        this.mSourceInfoListener = sourceInfoListener;
    }

    private PlayChainWrapper() {
        // The agreement handler is left out when the default request source is set; otherwise it
        // runs first.
        if (PackageUtils2.isDefaultReqFrom()) {
            LogUtils.info("PlayChainWrapper", "in open biz sdk, no need ChainAgreement!!");
        } else {
            this.mChainHandlers.add(new AgreementChain());
        }
        this.mChainHandlers.add(new WeCarIdChain());
        this.mChainHandlers.add(new SplashJumpChain());
        this.mChainHandlers.add(new IntentChain());
        this.mChainHandlers.add(new PlayListChain());
        this.mChainHandlers.add(new HistoryChain());
        this.mChainHandlers.add(new OnlineChain());
        StateNotifier.getInstance().addListener(new StateNotifier.StateListener() {
            @Override
            public void onStateChanged(int state, String from) {
                // Any state other than 1 cancels the chain unless it is reported from
                // video_player. The listener stays registered for the singleton's lifetime.
                if (state != 1) {
                    LogUtils.info("PlayChainWrapper", "Cancel by focus loss " + from);
                    if (!"video_player".equals(from)) {
                        PlayChainWrapper.this.cancel();
                    }
                }
            }
        });
    }
}
