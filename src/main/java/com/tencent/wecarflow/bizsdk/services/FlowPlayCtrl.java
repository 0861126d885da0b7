/*
 * Adapts the SDK's IFlowPlayCtrl interface onto the app's playback singletons. Transport, seek,
 * speed, volume and focus calls go to FlowPlayBridge, track changes to PlayListManager, quality to
 * QualityManager and tone to ToneManger. Player events arrive through one shared
 * PlayerEventListener, which is attached to the bridge on registration and fans each event out on
 * the main thread to the registered status listeners, while tone changes reach tone listeners
 * through a ToneManger listener created in the constructor. Play, pause, previous and next also
 * post click analytics built from the current media and album, and resumePlayStatus restores the
 * last session through PlayChainWrapper.
 */
package com.tencent.wecarflow.bizsdk.services;

import android.content.Intent;

import com.tencent.wecarflow.aspectj.tracking.TrackEvent;
import com.tencent.wecarflow.album.AlbumRecordManager;
import com.tencent.wecarflow.bean.BaseAlbumBean;
import com.tencent.wecarflow.bean.BaseBookItemBean;
import com.tencent.wecarflow.bean.BaseMediaBean;
import com.tencent.wecarflow.bean.BaseSongItemBean;
import com.tencent.wecarflow.bean.BroadcastMediaBean;
import com.tencent.wecarflow.bean.NewsMediaBean;
import com.tencent.wecarflow.bean.RadioMediaBean;
import com.tencent.wecarflow.bean.SelfBuiltMediaAudioBean;
import com.tencent.wecarflow.bizsdk.utils.FlowHelper;
import com.tencent.wecarflow.manager.QualityManager;
import com.tencent.wecarflow.musicvip.interfaces.IMusicVipContract;
import com.tencent.wecarflow.playback.FlowPlayBridge;
import com.tencent.wecarflow.playback.PlayerEventListener;
import com.tencent.wecarflow.playback2.PlayAlbumManager;
import com.tencent.wecarflow.playback2.PlayChainWrapper;
import com.tencent.wecarflow.playback2.PlayListManager;
import com.tencent.wecarflow.playlist.PlayChainCallback;
import com.tencent.wecarflow.report.EventProxy;
import com.tencent.wecarflow.response.MusicVipInfoResponse;
import com.tencent.wecarflow.tts.ToneManger;
import com.tencent.wecarflow.utils.LogUtils;
import com.tencent.wecarflow.utils.PackageUtils2;

import taes.manager.TaesManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Package-private implementation; each instance owns its two listener lists and adds its own tone
 * listener to the ToneManger singleton when constructed.
 */
class FlowPlayCtrl implements IFlowPlayCtrl {

    private static final String TAG = "FlowPlayCtrl";

    /**
     * Status listeners in registration order; the same listener can appear more than once because
     * registerListener does not check for it, and the event forwarder below reads this list on the
     * main thread.
     */
    private final List<IFlowPlayStatusListener> mListeners = new ArrayList<>();

    /**
     * Tone listeners in registration order, notified by the ToneManger callback built in the
     * constructor; duplicates are kept and notified once per entry.
     */
    private final List<IFlowToneChangeListener> mToneListeners = new ArrayList<>();

    /**
     * Single bridge listener shared by all status listeners; every callback forwards its arguments
     * to each entry of mListeners, running the loop directly when already on the main thread and
     * otherwise posting it with FlowHelper.runOnMain.
     */
    private final PlayerEventListener mListener = new PlayerEventListener() {
        @Override
        public void onAudioSessionId(final int id) {
            if (FlowHelper.isCurrentMain()) {
                for (int i = 0; i < mListeners.size(); i++) {
                    mListeners.get(i).onAudioSessionId(id);
                }
            } else {
                // The posted loop reads mListeners when it runs, not when the event arrived, so a
                // listener registered or removed in between is or is not notified accordingly; the
                // captured arguments are final for this reason.
                FlowHelper.runOnMain(new Runnable() {
                    @Override
                    public void run() {
                        for (int i = 0; i < mListeners.size(); i++) {
                            mListeners.get(i).onAudioSessionId(id);
                        }
                    }
                });
            }
        }

        // The bridge's onBufferStart and onBufferEnd are renamed to the listeners'
        // onBufferingStart and onBufferingEnd; the generic onBufferingEvent passes its type code
        // through unchanged.
        @Override
        public void onBufferEnd() {
            if (FlowHelper.isCurrentMain()) {
                for (int i = 0; i < mListeners.size(); i++) {
                    mListeners.get(i).onBufferingEnd();
                }
            } else {
                FlowHelper.runOnMain(new Runnable() {
                    @Override
                    public void run() {
                        for (int i = 0; i < mListeners.size(); i++) {
                            mListeners.get(i).onBufferingEnd();
                        }
                    }
                });
            }
        }

        @Override
        public void onBufferStart() {
            if (FlowHelper.isCurrentMain()) {
                for (int i = 0; i < mListeners.size(); i++) {
                    mListeners.get(i).onBufferingStart();
                }
            } else {
                FlowHelper.runOnMain(new Runnable() {
                    @Override
                    public void run() {
                        for (int i = 0; i < mListeners.size(); i++) {
                            mListeners.get(i).onBufferingStart();
                        }
                    }
                });
            }
        }

        @Override
        public void onBufferingEvent(final int type) {
            if (FlowHelper.isCurrentMain()) {
                for (int i = 0; i < mListeners.size(); i++) {
                    mListeners.get(i).onBufferingEvent(type);
                }
            } else {
                FlowHelper.runOnMain(new Runnable() {
                    @Override
                    public void run() {
                        for (int i = 0; i < mListeners.size(); i++) {
                            mListeners.get(i).onBufferingEvent(type);
                        }
                    }
                });
            }
        }

        @Override
        public void onCompletion() {
            if (FlowHelper.isCurrentMain()) {
                for (int i = 0; i < mListeners.size(); i++) {
                    mListeners.get(i).onCompletion();
                }
            } else {
                FlowHelper.runOnMain(new Runnable() {
                    @Override
                    public void run() {
                        for (int i = 0; i < mListeners.size(); i++) {
                            mListeners.get(i).onCompletion();
                        }
                    }
                });
            }
        }

        @Override
        public void onError(final int code, final String msg) {
            if (FlowHelper.isCurrentMain()) {
                for (int i = 0; i < mListeners.size(); i++) {
                    mListeners.get(i).onError(code, msg);
                }
            } else {
                FlowHelper.runOnMain(new Runnable() {
                    @Override
                    public void run() {
                        for (int i = 0; i < mListeners.size(); i++) {
                            mListeners.get(i).onError(code, msg);
                        }
                    }
                });
            }
        }

        @Override
        public void onPlay(final boolean isPlaying, final boolean pausedByUser) {
            if (FlowHelper.isCurrentMain()) {
                for (int i = 0; i < mListeners.size(); i++) {
                    // Only isPlaying is passed on; pausedByUser is not forwarded to the status
                    // listeners.
                    mListeners.get(i).onPlay(isPlaying);
                }
            } else {
                FlowHelper.runOnMain(new Runnable() {
                    @Override
                    public void run() {
                        for (int i = 0; i < mListeners.size(); i++) {
                            mListeners.get(i).onPlay(isPlaying);
                        }
                    }
                });
            }
        }

        @Override
        public void onStop() {
            if (FlowHelper.isCurrentMain()) {
                for (int i = 0; i < mListeners.size(); i++) {
                    mListeners.get(i).onStop();
                }
            } else {
                FlowHelper.runOnMain(new Runnable() {
                    @Override
                    public void run() {
                        for (int i = 0; i < mListeners.size(); i++) {
                            mListeners.get(i).onStop();
                        }
                    }
                });
            }
        }

        // The bridge's updateProgress is delivered to listeners as onProgressUpdate with current
        // and total passed through unconverted.
        @Override
        public void updateProgress(final long current, final long total) {
            if (FlowHelper.isCurrentMain()) {
                for (int i = 0; i < mListeners.size(); i++) {
                    mListeners.get(i).onProgressUpdate(current, total);
                }
            } else {
                FlowHelper.runOnMain(new Runnable() {
                    @Override
                    public void run() {
                        for (int i = 0; i < mListeners.size(); i++) {
                            mListeners.get(i).onProgressUpdate(current, total);
                        }
                    }
                });
            }
        }
    };

    public FlowPlayCtrl() {
        // Converts each ToneManger.Tone to its string value before notifying, so tone listeners
        // only ever see strings, the same form setTone accepts and getTone returns.
        ToneManger.ToneChangeListener toneListener = new ToneManger.ToneChangeListener() {
            @Override
            public void onToneChange(ToneManger.Tone tone) {
                for (int i = 0; i < mToneListeners.size(); i++) {
                    mToneListeners.get(i).onToneChange(tone.getValue());
                }
            }
        };
        // Added once per FlowPlayCtrl instance; a second instance would register a second
        // ToneManger listener with its own separate mToneListeners.
        ToneManger.getInstance().addToneListener(toneListener);
    }

    @Override
    @TrackEvent
    public void registerListener(IFlowPlayStatusListener listener) {
        // remove first so the bridge never holds the shared listener twice
        FlowPlayBridge.getInstance().removeListener(mListener);
        // A null listener is skipped but the shared bridge listener is still re-attached, so
        // calling this with null just refreshes the bridge registration.
        if (listener != null) {
            // No contains check here, so registering the same listener twice makes it receive
            // every event twice until it is unregistered twice.
            mListeners.add(listener);
        }
        FlowPlayBridge.getInstance().addListener(mListener);
    }

    @Override
    @TrackEvent
    public void unregisterListener(IFlowPlayStatusListener listener) {
        // Only the status list changes; the shared bridge listener stays attached even when the
        // list becomes empty, and events are then forwarded to nobody. ArrayList.remove drops one
        // occurrence per call.
        if (listener != null && mListeners.contains(listener)) {
            mListeners.remove(listener);
        }
    }

    @Override
    @TrackEvent
    public boolean hasAudioFocus() {
        return FlowPlayBridge.getInstance().hasAudioFocus();
    }

    @Override
    @TrackEvent
    public int getAudioFocus() {
        return FlowPlayBridge.getInstance().getAudioFocus();
    }

    @Override
    @TrackEvent
    public void requestAudioFocus() {
        // Focus is requested through the bridge's startPlayback call rather than a focus-specific
        // method.
        FlowPlayBridge.getInstance().startPlayback();
    }

    @Override
    @TrackEvent
    public void seekTo(long position) {
        FlowPlayBridge.getInstance().seekTo(position);
    }

    @Override
    @TrackEvent
    public void seekBy(long interval) {
        FlowPlayBridge.getInstance().seekBy(interval);
    }

    @Override
    @TrackEvent
    public void setPlaySpeedRatio(float ratio) {
        FlowPlayBridge.getInstance().setSpeed(ratio);
    }

    @Override
    @TrackEvent
    public float getPlaySpeedRatio() {
        return FlowPlayBridge.getInstance().getSpeed();
    }

    @Override
    @TrackEvent
    public void fastForward(long delta) {
        FlowPlayBridge.getInstance().forward(delta);
    }

    @Override
    @TrackEvent
    public void fastRewind(long delta) {
        FlowPlayBridge.getInstance().rewind(delta);
    }

    @Override
    @TrackEvent
    public void setSeeking(boolean isSeeking) {
        FlowPlayBridge.getInstance().setSeeking(isSeeking);
    }

    @Override
    @TrackEvent
    public long getDuration() {
        return FlowPlayBridge.getInstance().getDuration();
    }

    @Override
    @TrackEvent
    public void decreaseVolume() {
        FlowPlayBridge.getInstance().decreaseVolume();
    }

    @Override
    @TrackEvent
    public void resumeVolume() {
        FlowPlayBridge.getInstance().resumeVolume();
    }

    @Override
    @TrackEvent
    public void play() {
        // Playback is resumed or retried first, then the click event is posted, so its params
        // reflect the media current after the call.
        FlowPlayBridge.getInstance().resumeOrRetry();
        // The params are built once for the null test and again for the post; the event goes out
        // only when the request source is the default one and both a current media and an album
        // exist.
        if (buildPlayEventParams() != null) {
            EventProxy.postEvent("click_playpage_play", buildPlayEventParams());
        }
    }

    @Override
    @TrackEvent
    public void pause() {
        FlowPlayBridge.getInstance().pause();
        if (buildPlayEventParams() != null) {
            EventProxy.postEvent("click_playpage_pause", buildPlayEventParams());
        }
    }

    @Override
    @TrackEvent
    public void stop() {
        // Stopping is done by resetting the bridge, the same call clearMusicCache makes first.
        FlowPlayBridge.getInstance().reset();
    }

    @Override
    @TrackEvent
    public void pre() {
        // The event is posted before playPrevious so that buildPlayEventParams reads the media
        // being left, not the one switched to; next follows the same order.
        if (buildPlayEventParams() != null) {
            EventProxy.postEvent("click_playpage_back", buildPlayEventParams());
        }
        PlayListManager.getInstance().playPrevious();
    }

    @Override
    @TrackEvent
    public void next() {
        if (buildPlayEventParams() != null) {
            EventProxy.postEvent("click_playpage_next", buildPlayEventParams());
        }
        PlayListManager.getInstance().playNext();
    }

    @Override
    @TrackEvent
    public void switchPlayMode() {
        FlowPlayBridge.getInstance().switchPlayMode();
    }

    @Override
    @TrackEvent
    public PlayMode getPlayMode() {
        // Bridge code 1 maps to SINGLE and 2 to RANDOM; any other value, for example 0 or -1,
        // falls through to SEQUENTIAL.
        int mode = FlowPlayBridge.getInstance().getPlayMode();
        if (mode == 1) {
            return PlayMode.SINGLE;
        } else if (mode == 2) {
            return PlayMode.RANDOM;
        } else {
            return PlayMode.SEQUENTIAL;
        }
    }

    @Override
    @TrackEvent
    public void setPlayMode(PlayMode mode) {
        // Passes the enum's own value straight to the bridge, while getPlayMode decodes the
        // bridge's codes explicitly.
        FlowPlayBridge.getInstance().setPlayMode(mode.getValue());
    }

    @Override
    @TrackEvent
    public boolean isBuffering() {
        return FlowPlayBridge.getInstance().isBuffering();
    }

    @Override
    public boolean isPlaying() {
        return FlowPlayBridge.getInstance().isPlaying();
    }

    @Override
    public boolean isPausing() {
        return FlowPlayBridge.getInstance().isPausing();
    }

    @Override
    public long getPlaybackProgress() {
        // Progress is the bridge's current position, read directly and not cached here.
        return FlowPlayBridge.getInstance().getPosition();
    }

    @Override
    @TrackEvent
    public void clearMusicCache() {
        // Playback is reset before the playlist and album are cleared, and the cache is cleared
        // last after both are empty.
        FlowPlayBridge.getInstance().reset();
        PlayListManager.getInstance().clearPlayList();
        //清除专辑
        PlayAlbumManager.getInstance().clearAlbum();
        FlowPlayBridge.getInstance().clearMusicCache();
    }

    @Override
    @TrackEvent
    public void resumePlayStatus(int playMode, IResumePlayCallBack callBack) {
        // The album record manager is initialised before the play chain is asked to run the
        // callback below.
        AlbumRecordManager.getInstance().init();
        PlayChainWrapper.getInstance().dealWithCallback(new PlayChainCallback() {
            @Override
            public boolean autoPlay() {
                // 0: follow the last play state, 1: always play, 2: never play
                boolean shouldPlay = PlayChainWrapper.getInstance().getLastPlayState();
                // A playMode outside 0 to 2, for example 5, matches no case and keeps the last
                // play state assigned just above.
                switch (playMode) {
                    case 0: {
                        shouldPlay = PlayChainWrapper.getInstance().getLastPlayState();
                        break;
                    }
                    case 1: {
                        shouldPlay = true;
                        break;
                    }
                    case 2: {
                        shouldPlay = false;
                        break;
                    }
                }
                LogUtils.info(TAG, "autoPlay is :" + shouldPlay + ",playMode:" + playMode);
                return shouldPlay;
            }

            @Override
            public Intent getIntent() {
                // An empty Intent is returned, and dealIntent below answers false.
                return new Intent();
            }

            @Override
            public boolean shouldSdkPlayAfterLogin(int loginStatus, int bindStatus) {
                // With a null callBack this short-circuits to false, so playback does not continue
                // after login or binding; otherwise the caller's answer is returned unchanged.
                boolean shouldContinue = callBack != null && callBack
                        .shouldPlayAfterLoginOrBind(loginStatus, bindStatus);
                LogUtils.info(TAG, "shouldSdkPlayAfterLogin callBack is :" + callBack + ",shouldContinue:" + shouldContinue);
                return shouldContinue;
            }

            // Success and failure are only logged; the caller's IResumePlayCallBack is not told
            // about either outcome.
            @Override
            public void onSuccess() {
                LogUtils.info(TAG, "resumePlayStatus success!");
            }

            @Override
            public void onFail(int errorCode, String msg) {
                LogUtils.info(TAG, "autoPlay onFail :" + errorCode + ",msg:" + msg);
            }

            // Fixed answers for this restore path: auto-login on, and no intent handling, no
            // recommendation and no last-state flag.
            @Override
            public boolean autoLogin() {
                return true;
            }

            @Override
            public boolean dealIntent() {
                return false;
            }

            @Override
            public boolean doRecommend() {
                return false;
            }

            @Override
            public boolean useLastState() {
                return false;
            }
        });
    }

    @Override
    @TrackEvent
    public Quality getCurrentQuality() {
        int quality = QualityManager.getInstance().getQuality();
        // QualityManager codes 0 to 3 map to STANDARD, HQ, SQ and FQ; any other code, for example
        // 7, is reported as STANDARD.
        switch (quality) {
            case 0:
                return Quality.STANDARD;
            case 1:
                return Quality.HQ;
            case 2:
                return Quality.SQ;
            case 3:
                return Quality.FQ;
            default:
                return Quality.STANDARD;
        }
    }

    @Override
    @TrackEvent
    public boolean setQuality(Quality quality) {
        int qualityValue = quality.getValue();
        // only qualities other than 0 and 3 need the VIP check
        if (qualityValue != 0 && qualityValue != 3) {
            // Reads the current value of the music VIP LiveData without observing it, so it can be
            // null when no VIP info has been set yet.
            MusicVipInfoResponse vipInfo = TaesManager.getInstance().getApi(IMusicVipContract.class)
                    .getMusicVipInfoLiveData().getValue();
            // Both a missing VIP info and a non-green-diamond account return false before
            // QualityManager is touched, leaving the current quality unchanged; for example value
            // 1 with null VIP info returns false.
            if (vipInfo == null || !vipInfo.isGreenDiamond()) {
                return false;
            }
        }
        // Reached for values 0 and 3 without any check, or for other values only after the VIP
        // check passed; the first argument is a source string passed to QualityManager with the
        // change.
        QualityManager.getInstance().setQuality("from_player_quality_select", qualityValue);
        return true;
    }

    @Override
    @TrackEvent
    public void registerToneListener(IFlowToneChangeListener listener) {
        // No null or duplicate check; a listener added twice gets each tone change twice.
        mToneListeners.add(listener);
    }

    @Override
    @TrackEvent
    public void unregisterToneListener(IFlowToneChangeListener listener) {
        // ArrayList.remove drops only the first occurrence, so a listener added twice needs two
        // calls to stop receiving changes.
        mToneListeners.remove(listener);
    }

    @Override
    @TrackEvent
    public void setTone(String tone) {
        // The string is converted by ToneManger.fromValue before being applied, the reverse of
        // getValue in getTone.
        ToneManger.getInstance().setTone(ToneManger.fromValue(tone));
    }

    @Override
    @TrackEvent
    public String getTone() {
        return ToneManger.getInstance().getTone().getValue();
    }

    private HashMap<String, String> buildPlayEventParams() {
        // Analytics are built only for the default request source; otherwise null tells the
        // callers to skip posting.
        if (!PackageUtils2.isDefaultReqFrom()) {
            return null;
        }
        BaseMediaBean mediaItem = PlayListManager.getInstance().getCurrentMedia();
        BaseAlbumBean albumItem = PlayAlbumManager.getInstance().getAlbumLiveData().getValue();
        // Both a current media item and a current album value are required, since the map mixes
        // item fields with album id and name; if either is missing the result is null.
        if (mediaItem != null && albumItem != null) {
            HashMap<String, String> paramsMap = new HashMap<>();
            paramsMap.put("click_type", "0");
            paramsMap.put("source_info", mediaItem.getSourceInfo());
            paramsMap.put("video_id", mediaItem.getItemId());
            paramsMap.put("video_title", mediaItem.getItemTitle());
            paramsMap.put("item_id", albumItem.getAlbumId());
            paramsMap.put("item_title", albumItem.getAlbumName());
            // The first matching instanceof check sets element_type; a media type matching none of
            // the six leaves element_type out of the map while the other fields are still sent.
            if (mediaItem instanceof BaseSongItemBean) {
                paramsMap.put("element_type", "music");
            } else if (mediaItem instanceof NewsMediaBean) {
                paramsMap.put("element_type", "news");
            } else if (mediaItem instanceof RadioMediaBean) {
                paramsMap.put("element_type", "radio");
            } else if (mediaItem instanceof BaseBookItemBean) {
                paramsMap.put("element_type", "book");
            } else if (mediaItem instanceof BroadcastMediaBean) {
                paramsMap.put("element_type", "broadcast");
            } else if (mediaItem instanceof SelfBuiltMediaAudioBean) {
                paramsMap.put("element_type", "mixed");
            }
            return paramsMap;
        }
        return null;
    }
}
