/*
 * Implements IFlowMediaPlay on top of the player: play requests are checked, turned into player
 * beans and handed to PlayListIndexHelper, PlayListManager, PlayAlbumManager or RecommendManager,
 * while queries convert the current play list and album back into SDK beans. Each public method
 * that has a static part runs the same way: it builds a JoinPoint, packs itself, its arguments and
 * that join point into a state array, wraps it in a matching closure and returns whatever
 * TrackEventAspectj.trackEvent yields, and the closure's run calls the static Body method that
 * holds the logic. Album listeners are fed by a LiveData observer the constructor attaches, media
 * listeners by one inner PlayIndexListener that registration attaches, and both are notified on
 * the main thread. The two Observable methods bypass the closures and report their cost through
 * ManualTracker instead.
 */
package com.tencent.wecarflow.bizsdk.services;

import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.lifecycle.Observer;

import com.tencent.wecarflow.aspectj.tracking.ResultCheck;
import com.tencent.wecarflow.aspectj.tracking.TrackEventAspectj;
import com.tencent.wecarflow.bean.BaseAlbumBean;
import com.tencent.wecarflow.bean.BaseBookItemBean;
import com.tencent.wecarflow.bean.BaseMediaBean;
import com.tencent.wecarflow.bean.BaseSongItemBean;
import com.tencent.wecarflow.bean.BeanUtils;
import com.tencent.wecarflow.bean.BookInfo;
import com.tencent.wecarflow.bean.BroadcastMediaBean;
import com.tencent.wecarflow.bean.NewsItemBean;
import com.tencent.wecarflow.bean.NewsMediaBean;
import com.tencent.wecarflow.bean.QuickPlayFeedItem;
import com.tencent.wecarflow.bean.RadioMediaBean;
import com.tencent.wecarflow.bean.SelfBuiltMediaAudioBean;
import com.tencent.wecarflow.bizsdk.bean.FlowBookDetailInfo;
import com.tencent.wecarflow.bizsdk.bean.FlowCustomContentInfo;
import com.tencent.wecarflow.bizsdk.bean.FlowMediaBasicInfo;
import com.tencent.wecarflow.bizsdk.bean.FlowMixedflowAlbum;
import com.tencent.wecarflow.bizsdk.bean.FlowMusicAlbumInfo;
import com.tencent.wecarflow.bizsdk.bean.FlowMusicInfo;
import com.tencent.wecarflow.bizsdk.bean.FlowNewsInfo;
import com.tencent.wecarflow.bizsdk.bean.FlowPlayingAlbumInfo;
import com.tencent.wecarflow.bizsdk.bean.FlowPodcastBookChapterInfo;
import com.tencent.wecarflow.bizsdk.bean.FlowPodcastEnum;
import com.tencent.wecarflow.bizsdk.bean.FlowPodcastProgramListInfo;
import com.tencent.wecarflow.bizsdk.bean.FlowTrackProgramList;
import com.tencent.wecarflow.bizsdk.bean.FlowTypeInfo;
import com.tencent.wecarflow.bizsdk.common.FlowBizErrorException;
import com.tencent.wecarflow.bizsdk.common.FlowBizErrorMsg;
import com.tencent.wecarflow.bizsdk.common.FlowContentID;
import com.tencent.wecarflow.bizsdk.utils.BeanConverter;
import com.tencent.wecarflow.bizsdk.utils.ErrorCodeConverter;
import com.tencent.wecarflow.bizsdk.utils.FlowHelper;
import com.tencent.wecarflow.tracking.manual.ManualTracker;
import com.tencent.wecarflow.network.ServerErrorMessage;
import com.tencent.wecarflow.playback.FlowPlayBridge;
import com.tencent.wecarflow.playback2.LoadCallback;
import com.tencent.wecarflow.playback2.PlayAlbumManager;
import com.tencent.wecarflow.playback2.PlayListIndexHelper;
import com.tencent.wecarflow.playback2.PlayListManager;
import com.tencent.wecarflow.quickplay.interfaces.IQuickPlayContract;
import com.tencent.wecarflow.recommend.RecommendManager;
import com.tencent.wecarflow.response.MixedFlowDetailsResponseBean;
import com.tencent.wecarflow.utils.AlbumBeanConverter;
import com.tencent.wecarflow.utils.LogUtils;
import com.tencent.wecarflow.utils.ParcelUtils;

import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;

import java.util.ArrayList;
import java.util.List;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.Conversions;
import org.aspectj.runtime.reflect.Factory;

import taes.manager.TaesManager;

/**
 * 播放
 */
class FlowMediaPlay implements IFlowMediaPlay {

    private static final String TAG = "FlowMediaPlay";
    /**
     * Static join point descriptions, one per tracked public method, filled once by initJoinPoints
     * before any instance exists.
     */
    private static JoinPoint.StaticPart playMusicListJoinPoint;
    private static JoinPoint.StaticPart playMixedListJoinPoint;
    private static JoinPoint.StaticPart addNextMusicToCurrentPlayingMusicListJoinPoint;
    private static JoinPoint.StaticPart registerCurrentPlayingMediaChangeListenerJoinPoint;
    private static JoinPoint.StaticPart unregisterCurrentPlayingMediaChangeListenerJoinPoint;
    private static JoinPoint.StaticPart registerCurrentPlayingAlbumChangeListenerJoinPoint;
    private static JoinPoint.StaticPart unregisterCurrentPlayingAlbumChangeListenerJoinPoint;
    private static JoinPoint.StaticPart clearAllJoinPoint;
    private static JoinPoint.StaticPart playPodcastRadioListJoinPoint;
    private static JoinPoint.StaticPart playPodcastRadioTrackListJoinPoint;
    private static JoinPoint.StaticPart playPodcastBookListJoinPoint;
    private static JoinPoint.StaticPart playNewsListJoinPoint;
    private static JoinPoint.StaticPart getCurrentPlayingMediaInfoJoinPoint;
    private static JoinPoint.StaticPart getCurrentPlayingAlbumInfoJoinPoint;
    private static JoinPoint.StaticPart getCurrentPlayingMediaInfoListJoinPoint;
    private static JoinPoint.StaticPart playCurrentPlayingMediaListWithIndexJoinPoint;

    static {
        initJoinPoints();
    }

    /**
     * observeForever must be called on the main thread, so attaching the observer goes through
     * FlowHelper.runOnMain. Instance fields are initialised before this body runs even though they
     * are declared below it, so the listener lists exist by the time the observer can fire.
     */
    public FlowMediaPlay() {
        FlowHelper.runOnMain(() -> {
            PlayAlbumManager.getInstance().getAlbumLiveData()
                    .observeForever(new Observer<BaseAlbumBean>() {
                        @Override
                        public void onChanged(BaseAlbumBean baseAlbumBean) {
                            // A null album value notifies no listener; getCurrentPlayingAlbumInfo
                            // returns null for the same state.
                            if (baseAlbumBean != null) {
                                // Listeners are called on the main thread, directly when already
                                // there and otherwise from a posted task; convertAlbumBean runs
                                // once per listener, so each one gets its own
                                // FlowPlayingAlbumInfo.
                                if (FlowHelper.isCurrentMain()) {
                                    for (IAlbumChangeListener listener : mAlbumChangeListeners) {
                                        listener.onAlbumChanged(
                                                convertAlbumBean(baseAlbumBean));
                                    }
                                } else {
                                    FlowHelper.runOnMain(() -> {
                                        for (IAlbumChangeListener listener : mAlbumChangeListeners) {
                                            listener.onAlbumChanged(
                                                    convertAlbumBean(baseAlbumBean));
                                        }
                                    });
                                }
                            }
                        }
                    });
        });
    }

    /**
     * Registered album listeners, kept free of duplicates by equals; changed by the register and
     * unregister bodies and iterated by the album observer.
     */
    private final List<IAlbumChangeListener> mAlbumChangeListeners = new ArrayList<>();

    /**
     * Registered media listeners; they are reached only through mMediaChangeListenerInner.
     */
    private final List<IMediaPlayingChangeListener> mMediaChangeListeners = new ArrayList<>();

    /**
     * One inner listener per instance, attached to PlayListManager by
     * registerCurrentPlayingMediaChangeListenerBody. It fans each index change out to every media
     * listener without passing the id or index, so listeners have to query the current media
     * themselves.
     */
    private final PlayListManager.PlayIndexListener mMediaChangeListenerInner = new PlayListManager.PlayIndexListener() {
        @Override
        public void onIndexChanged(String id, int index) {
            // Same main-thread rule as the album observer: a direct call when already on the main
            // thread, a posted task otherwise.
            if (FlowHelper.isCurrentMain()) {
                for (IMediaPlayingChangeListener listener : mMediaChangeListeners) {
                    listener.onMediaPlayingChanged();
                }
            } else {
                FlowHelper.runOnMain(new Runnable() {
                    @Override
                    public void run() {
                        for (IMediaPlayingChangeListener listener : mMediaChangeListeners) {
                            listener.onMediaPlayingChanged();
                        }
                    }
                });
            }
        }

        // List replacements, progress updates, additions and reloads reach no SDK listener.
        @Override
        public void onListChanged(List<? extends BaseMediaBean> list) {

        }

        @Override
        public void uploadProgress(BaseMediaBean baseMediaBean, long progress) {

        }

        @Override
        public void onListAdded(List<? extends BaseMediaBean> list, int index) {

        }

        @Override
        public void onInfoReloaded(boolean reloaded) {

        }
    };

    // Builds the join point descriptions used by the tracking aspect.
    private static void initJoinPoints() {
        // Each static part describes one public method for TrackEventAspectj. makeMethodSig takes
        // the modifiers, name, declaring type, colon-separated parameter types, colon-separated
        // parameter names, exception types and return type. A change to any tracked method's
        // parameters or return type therefore needs its strings here changed to match.
        Factory factory = new Factory("FlowMediaPlay.java", FlowMediaPlay.class);
        playMusicListJoinPoint = factory.makeSJP("method-execution",
                factory.makeMethodSig("1", "playMusicList", "com.tencent.wecarflow.bizsdk.services.FlowMediaPlay",
                        "com.tencent.wecarflow.bizsdk.bean.FlowMusicAlbumInfo:java.util.List:int:int",
                        "musicAlbumInfo:musicList:total:index", "", "int"), 193);
        playMixedListJoinPoint = factory.makeSJP("method-execution",
                factory.makeMethodSig("1", "playMixedList", "com.tencent.wecarflow.bizsdk.services.FlowMediaPlay",
                        "com.tencent.wecarflow.bizsdk.bean.FlowMixedflowAlbum:int", "mixedAlbum:index", "", "int"), 260);
        addNextMusicToCurrentPlayingMusicListJoinPoint = factory.makeSJP("method-execution",
                factory.makeMethodSig("1", "addNextMusicToCurrentPlayingMusicList",
                        "com.tencent.wecarflow.bizsdk.services.FlowMediaPlay",
                        "com.tencent.wecarflow.bizsdk.bean.FlowMusicInfo", "nextMusic", "", "boolean"), 624);
        registerCurrentPlayingMediaChangeListenerJoinPoint = factory.makeSJP("method-execution",
                factory.makeMethodSig("1", "registerCurrentPlayingMediaChangeListener",
                        "com.tencent.wecarflow.bizsdk.services.FlowMediaPlay",
                        "com.tencent.wecarflow.bizsdk.services.IFlowMediaPlay$IMediaPlayingChangeListener", "listener", "",
                        "void"), 637);
        unregisterCurrentPlayingMediaChangeListenerJoinPoint = factory.makeSJP("method-execution",
                factory.makeMethodSig("1", "unregisterCurrentPlayingMediaChangeListener",
                        "com.tencent.wecarflow.bizsdk.services.FlowMediaPlay",
                        "com.tencent.wecarflow.bizsdk.services.IFlowMediaPlay$IMediaPlayingChangeListener", "listener", "",
                        "void"), 647);
        registerCurrentPlayingAlbumChangeListenerJoinPoint = factory.makeSJP("method-execution",
                factory.makeMethodSig("1", "registerCurrentPlayingAlbumChangeListener",
                        "com.tencent.wecarflow.bizsdk.services.FlowMediaPlay",
                        "com.tencent.wecarflow.bizsdk.services.IFlowMediaPlay$IAlbumChangeListener", "listener", "", "void"),
                655);
        unregisterCurrentPlayingAlbumChangeListenerJoinPoint = factory.makeSJP("method-execution",
                factory.makeMethodSig("1", "unregisterCurrentPlayingAlbumChangeListener",
                        "com.tencent.wecarflow.bizsdk.services.FlowMediaPlay",
                        "com.tencent.wecarflow.bizsdk.services.IFlowMediaPlay$IAlbumChangeListener", "listener", "", "void"),
                663);
        clearAllJoinPoint = factory.makeSJP("method-execution",
                factory.makeMethodSig("1", "clearAll", "com.tencent.wecarflow.bizsdk.services.FlowMediaPlay", "", "", "",
                        "void"), 671);
        playPodcastRadioListJoinPoint = factory.makeSJP("method-execution",
                factory.makeMethodSig("1", "playPodcastRadioList", "com.tencent.wecarflow.bizsdk.services.FlowMediaPlay",
                        "com.tencent.wecarflow.bizsdk.bean.FlowPodcastProgramListInfo:com.tencent.wecarflow.bizsdk.bean.FlowPodcastEnum$Sort:int",
                        "radioAlbum:sort:index", "", "int"), 358);
        playPodcastRadioTrackListJoinPoint = factory.makeSJP("method-execution",
                factory.makeMethodSig("1", "playPodcastRadioTrackList",
                        "com.tencent.wecarflow.bizsdk.services.FlowMediaPlay",
                        "com.tencent.wecarflow.bizsdk.bean.FlowTrackProgramList:int", "podcastTrack:index", "", "int"), 403);
        playPodcastBookListJoinPoint = factory.makeSJP("method-execution",
                factory.makeMethodSig("1", "playPodcastBookList", "com.tencent.wecarflow.bizsdk.services.FlowMediaPlay",
                        "com.tencent.wecarflow.bizsdk.bean.FlowBookDetailInfo:int", "bookAlbum:index", "", "int"), 421);
        playNewsListJoinPoint = factory.makeSJP("method-execution",
                factory.makeMethodSig("1", "playNewsList", "com.tencent.wecarflow.bizsdk.services.FlowMediaPlay",
                        "java.util.List:com.tencent.wecarflow.bizsdk.bean.FlowTypeInfo:int", "news:newsInfo:index", "",
                        "int"),
                466);
        getCurrentPlayingMediaInfoJoinPoint = factory.makeSJP("method-execution",
                factory.makeMethodSig("1", "getCurrentPlayingMediaInfo",
                        "com.tencent.wecarflow.bizsdk.services.FlowMediaPlay", "", "",
                        "", "com.tencent.wecarflow.bizsdk.bean.FlowMediaBasicInfo"), 495);
        getCurrentPlayingAlbumInfoJoinPoint = factory.makeSJP("method-execution",
                factory.makeMethodSig("1", "getCurrentPlayingAlbumInfo",
                        "com.tencent.wecarflow.bizsdk.services.FlowMediaPlay", "", "",
                        "", "com.tencent.wecarflow.bizsdk.bean.FlowPlayingAlbumInfo"), 542);
        getCurrentPlayingMediaInfoListJoinPoint = factory.makeSJP("method-execution",
                factory.makeMethodSig("1", "getCurrentPlayingMediaInfoList",
                        "com.tencent.wecarflow.bizsdk.services.FlowMediaPlay", "",
                        "", "", "java.util.List"), 552);
        playCurrentPlayingMediaListWithIndexJoinPoint = factory.makeSJP("method-execution",
                factory.makeMethodSig("1", "playCurrentPlayingMediaListWithIndex",
                        "com.tencent.wecarflow.bizsdk.services.FlowMediaPlay",
                        "int", "index", "", "void"), 616);
    }


    /**
     * Maps the player's album bean to the SDK album info. type starts at 1, so any album type the
     * switch does not list is reported as music, and a scene player type then overrides what the
     * switch chose. Example: album type radio gives 2, but gives 7 when the player type is
     * ALBUM_PLAYER_TYPE_SCENE.
     */
    private FlowPlayingAlbumInfo convertAlbumBean(@NonNull BaseAlbumBean baseAlbumBean) {
        FlowPlayingAlbumInfo albumInfo = new FlowPlayingAlbumInfo();
        albumInfo.id = new FlowContentID(baseAlbumBean.getAlbumId(), baseAlbumBean.getSourceInfo());
        albumInfo.type = 1;
        switch (baseAlbumBean.getAlbumType()) {
            case "music":
                albumInfo.type = 1;
                break;
            case "radio":
                albumInfo.type = 2;
                break;
            case "broadcast":
                albumInfo.type = 3;
                break;
            case "news":
                albumInfo.type = 4;
                break;
            case "book":
                albumInfo.type = 5;
                break;
            // brand_radio and mixed_user share type 6.
            case "brand_radio":
            case "mixed_user":
                albumInfo.type = 6;
                break;
        }
        if (baseAlbumBean.getAlbumPlayerType().equals("ALBUM_PLAYER_TYPE_SCENE")) {
            albumInfo.type = 7;
        }
        // typeMeta keeps the raw player type string next to the numeric type.
        albumInfo.typeMeta = baseAlbumBean.getAlbumPlayerType();
        albumInfo.cover = baseAlbumBean.getAlbumImage();
        albumInfo.title = baseAlbumBean.getAlbumName();
        // from and itemType both take getAlbumFrom, and mediaType keeps the raw album type string.
        albumInfo.from = baseAlbumBean.getAlbumFrom();
        albumInfo.total = baseAlbumBean.getTotal();
        albumInfo.mediaType = baseAlbumBean.getAlbumType();
        albumInfo.itemType = baseAlbumBean.getAlbumFrom();
        return albumInfo;
    }

    /**
     * Adds a listener once: null is ignored and contains, which compares with equals, stops a
     * second copy, so registering twice still gives one callback per album change.
     */
    static final void registerCurrentPlayingAlbumChangeListenerBody(FlowMediaPlay play,
            IAlbumChangeListener listener, JoinPoint joinPoint) {
        if (listener != null) {
            if (!play.mAlbumChangeListeners.contains(listener)) {
                play.mAlbumChangeListeners.add(listener);
            }
        }
    }

    /**
     * Public entry for album listener registration. It builds a JoinPoint carrying the listener,
     * packs {this, listener, joinPoint} in the order
     * RegisterCurrentPlayingAlbumChangeListenerClosure reads them, and hands the closure's linked
     * join point to TrackEventAspectj; proceeding that join point runs the closure, which calls
     * the body above. Any throwable, checked or not, leaves through rethrow unchanged.
     */
    @ResultCheck
    @Override
    public void registerCurrentPlayingAlbumChangeListener(IAlbumChangeListener listener) {
        try {
            JoinPoint joinPoint = Factory.makeJP(registerCurrentPlayingAlbumChangeListenerJoinPoint, this, this, listener);
            TrackEventAspectj aspectj = TrackEventAspectj.aspectOf();
            Object[] state = {this, listener, joinPoint};
            aspectj.trackEvent(new RegisterCurrentPlayingAlbumChangeListenerClosure(state)
                    .linkClosureAndJoinPoint(69648));
        } catch (Throwable throwable) {
            throw rethrow(throwable);
        }
    }

    /**
     * Removes the listener if present; null or a listener that was never registered changes
     * nothing.
     */
    static final void unregisterCurrentPlayingAlbumChangeListenerBody(FlowMediaPlay play,
            IAlbumChangeListener listener, JoinPoint joinPoint) {
        if (listener != null) {
            play.mAlbumChangeListeners.remove(listener);
        }
    }

    /**
     * Same wrapper pattern; state is {this, listener, joinPoint} for
     * UnregisterCurrentPlayingAlbumChangeListenerClosure.
     */
    @ResultCheck
    @Override
    public void unregisterCurrentPlayingAlbumChangeListener(IAlbumChangeListener listener) {
        try {
            JoinPoint joinPoint = Factory.makeJP(unregisterCurrentPlayingAlbumChangeListenerJoinPoint, this, this, listener);
            TrackEventAspectj aspectj = TrackEventAspectj.aspectOf();
            Object[] state = {this, listener, joinPoint};
            aspectj.trackEvent(new UnregisterCurrentPlayingAlbumChangeListenerClosure(state)
                    .linkClosureAndJoinPoint(69648));
        } catch (Throwable throwable) {
            throw rethrow(throwable);
        }
    }


    /**
     * Adds the listener once, skipping null and duplicates, then attaches the shared inner
     * listener. The inner listener is removed first and added again afterwards on every call, even
     * for a null listener, so PlayListManager is handed the same instance each time.
     */
    static final void registerCurrentPlayingMediaChangeListenerBody(FlowMediaPlay play,
            IMediaPlayingChangeListener listener, JoinPoint joinPoint) {
        PlayListManager.getInstance().removeIndexListener(play.mMediaChangeListenerInner);
        if (listener != null) {
            if (!play.mMediaChangeListeners.contains(listener)) {
                play.mMediaChangeListeners.add(listener);
            }
        }
        PlayListManager.getInstance().addIndexListener(play.mMediaChangeListenerInner);
    }

    /**
     * Wrapper; state is {this, listener, joinPoint}, matching the casts in
     * RegisterCurrentPlayingMediaChangeListenerClosure.
     */
    @ResultCheck
    @Override
    public void registerCurrentPlayingMediaChangeListener(IMediaPlayingChangeListener listener) {
        try {
            JoinPoint joinPoint = Factory.makeJP(registerCurrentPlayingMediaChangeListenerJoinPoint, this, this, listener);
            TrackEventAspectj aspectj = TrackEventAspectj.aspectOf();
            Object[] state = {this, listener, joinPoint};
            aspectj.trackEvent(new RegisterCurrentPlayingMediaChangeListenerClosure(state)
                    .linkClosureAndJoinPoint(69648));
        } catch (Throwable throwable) {
            throw rethrow(throwable);
        }
    }

    /**
     * Removes only from the SDK list; the inner listener stays attached to PlayListManager, and
     * with the list empty its index callbacks notify nobody.
     */
    static final void unregisterCurrentPlayingMediaChangeListenerBody(FlowMediaPlay play,
            IMediaPlayingChangeListener listener, JoinPoint joinPoint) {
        if (listener != null) {
            play.mMediaChangeListeners.remove(listener);
        }
    }

    /**
     * Wrapper; state is {this, listener, joinPoint} for
     * UnregisterCurrentPlayingMediaChangeListenerClosure.
     */
    @ResultCheck
    @Override
    public void unregisterCurrentPlayingMediaChangeListener(IMediaPlayingChangeListener listener) {
        try {
            JoinPoint joinPoint = Factory.makeJP(unregisterCurrentPlayingMediaChangeListenerJoinPoint, this, this, listener);
            TrackEventAspectj aspectj = TrackEventAspectj.aspectOf();
            Object[] state = {this, listener, joinPoint};
            aspectj.trackEvent(new UnregisterCurrentPlayingMediaChangeListenerClosure(state)
                    .linkClosureAndJoinPoint(69648));
        } catch (Throwable throwable) {
            throw rethrow(throwable);
        }
    }

    /**
     * Resets FlowPlayBridge, then empties the play list and the current album. Neither listener
     * list is touched, so listeners registered before a clear stay registered after it.
     */
    static final void clearAllBody(FlowMediaPlay play, JoinPoint joinPoint) {
        FlowPlayBridge.getInstance().reset();
        PlayListManager.getInstance().clearPlayList();
        PlayAlbumManager.getInstance().clearAlbum();
    }

    /**
     * No arguments: the join point carries none, state is just {this, joinPoint}, and the closure
     * returns null.
     */
    @ResultCheck
    @Override
    public void clearAll() {
        try {
            JoinPoint joinPoint = Factory.makeJP(clearAllJoinPoint, this, this);
            TrackEventAspectj aspectj = TrackEventAspectj.aspectOf();
            Object[] state = {this, joinPoint};
            aspectj.trackEvent(new ClearAllClosure(state).linkClosureAndJoinPoint(69648));
        } catch (Throwable throwable) {
            throw rethrow(throwable);
        }
    }

    /**
     * Converts the whole play list in order, skipping items that
     * convertBaseMediaBeanToFlowMediaBean cannot map. A null or empty play list gives an empty
     * list, not null, and positions in the result can differ from PlayListManager indices once an
     * item is skipped. Example: a song, an item of an unmapped type and a news item yield two
     * entries, with the news item at position 1 instead of 2.
     */
    static final List<FlowMediaBasicInfo> getCurrentPlayingMediaInfoListBody(FlowMediaPlay play,
            JoinPoint joinPoint) {
        List<BaseMediaBean> mediaBeanList = PlayListManager.getInstance().getPlayList();
        List<FlowMediaBasicInfo> flowMediaBasicInfoList = new ArrayList<>();
        if (BeanConverter.isCollectionNotEmpty(mediaBeanList)) {
            for (BaseMediaBean mediaBean : mediaBeanList) {
                FlowMediaBasicInfo basicInfo = play.convertBaseMediaBeanToFlowMediaBean(mediaBean);
                if (basicInfo != null) {
                    flowMediaBasicInfoList.add(basicInfo);
                }
            }
        }
        return flowMediaBasicInfoList;
    }

    /**
     * trackEvent returns Object, so the list is cast back without a type check.
     */
    @ResultCheck(alertListEmpty = true, alertNull = true)
    @Override
    public List<FlowMediaBasicInfo> getCurrentPlayingMediaInfoList() {
        try {
            JoinPoint joinPoint = Factory.makeJP(getCurrentPlayingMediaInfoListJoinPoint, this, this);
            TrackEventAspectj aspectj = TrackEventAspectj.aspectOf();
            Object[] state = {this, joinPoint};
            return (List<FlowMediaBasicInfo>) aspectj.trackEvent(new GetCurrentPlayingMediaInfoListClosure(state)
                    .linkClosureAndJoinPoint(69648));
        } catch (Throwable throwable) {
            throw rethrow(throwable);
        }
    }

    /**
     * Gives null when there is no current media, because null matches none of the instanceof
     * checks in the converter, and also when the current item is of an unmapped type.
     */
    static final FlowMediaBasicInfo getCurrentPlayingMediaInfoBody(FlowMediaPlay play, JoinPoint joinPoint) {
        BaseMediaBean mediaBean = PlayListManager.getInstance().getCurrentMedia();
        return play.convertBaseMediaBeanToFlowMediaBean(mediaBean);
    }

    /**
     * Wrapper; state is {this, joinPoint}, and the result is cast back to FlowMediaBasicInfo.
     */
    @ResultCheck(alertNull = true)
    @Override
    public FlowMediaBasicInfo getCurrentPlayingMediaInfo() {
        try {
            JoinPoint joinPoint = Factory.makeJP(getCurrentPlayingMediaInfoJoinPoint, this, this);
            TrackEventAspectj aspectj = TrackEventAspectj.aspectOf();
            Object[] state = {this, joinPoint};
            return (FlowMediaBasicInfo) aspectj.trackEvent(new GetCurrentPlayingMediaInfoClosure(state)
                    .linkClosureAndJoinPoint(69648));
        } catch (Throwable throwable) {
            throw rethrow(throwable);
        }
    }

    /**
     * Picks a converter by runtime type, and the first matching branch wins. Songs, news, radio
     * and broadcast items go through BeanConverter, while book chapters and self-built audio are
     * filled in here. null or any other type gives null, which the list body skips and the
     * single-item body returns.
     */
    private FlowMediaBasicInfo convertBaseMediaBeanToFlowMediaBean(BaseMediaBean baseMediaBean) {
        if (baseMediaBean instanceof BaseSongItemBean) {
            return BeanConverter.baseSongItemBeanConverter((BaseSongItemBean) baseMediaBean);
        } else if (baseMediaBean instanceof NewsMediaBean) {
            return BeanConverter.flowNewsInfoConverter((NewsMediaBean) baseMediaBean);
        } else if (baseMediaBean instanceof RadioMediaBean) {
            return BeanConverter.flowPodcastInfoConverter(
                    (RadioMediaBean) baseMediaBean);
        } else if (baseMediaBean instanceof BaseBookItemBean) {
            BaseBookItemBean itemBean = (BaseBookItemBean) baseMediaBean;
            FlowPodcastBookChapterInfo chapterInfo = new FlowPodcastBookChapterInfo();
            chapterInfo.id = new FlowContentID(itemBean.getItemId(),
                    itemBean.getSourceInfo());
            chapterInfo.index = itemBean.getItemIndex();
            chapterInfo.title = itemBean.getItemTitle();
            chapterInfo.wordCount = itemBean.getWordCount();
            chapterInfo.from = itemBean.getFrom();
            chapterInfo.cover = itemBean.getItemImageUrl();
            return chapterInfo;
        } else if (baseMediaBean instanceof BroadcastMediaBean) {
            return BeanConverter.flowBroadcastInfoConverter(
                    (BroadcastMediaBean) baseMediaBean);
        } else if (baseMediaBean instanceof SelfBuiltMediaAudioBean) {
            // Self-built audio reports its author as infoFrom and also carries its duration and
            // item type.
            SelfBuiltMediaAudioBean itemBean = (SelfBuiltMediaAudioBean) baseMediaBean;
            FlowCustomContentInfo customContentInfo = new FlowCustomContentInfo();
            customContentInfo.itemType = itemBean.getItemType();
            customContentInfo.cover = itemBean.getItemImageUrl();
            customContentInfo.id = new FlowContentID(itemBean.getItemId(),
                    itemBean.getSourceInfo());
            customContentInfo.duration = itemBean.getItemDuration();
            customContentInfo.title = itemBean.getItemTitle();
            customContentInfo.infoFrom = itemBean.getItemAuthor();
            return customContentInfo;
        }
        return null;
    }

    /**
     * Loads another page of the current list. headOrTail true asks for direction 2 and false for
     * direction 1. The stream emits the refreshed full list, or an empty list when nothing was
     * loaded, on error, or on finish. It never completes on its own.
     */
    @Override
    public io.reactivex.Observable<List<FlowMediaBasicInfo>> getMoreCurrentPlayingMediaInfoListObservable(
            final boolean headOrTail) {
        // startTime is taken when the Observable is built, not when it is subscribed, so the
        // reported cost includes any wait before subscription.
        long startTime = System.currentTimeMillis();
        // Emissions are moved to the main thread. The load callbacks call only onNext, so the
        // doOnError cost report fires only when subscribe itself throws.
        return io.reactivex.Observable.create(new ObservableOnSubscribe<List<FlowMediaBasicInfo>>() {
            @Override
            public void subscribe(final ObservableEmitter<List<FlowMediaBasicInfo>> emitter)
                    throws Exception {
                int direction = headOrTail ? 2 : 1;
                PlayListManager.getInstance()
                        .loadList(direction, false, 0, new LoadCallback() {
                            @Override
                            public void upDateOffset(int total) {

                            }

                            @Override
                            public void onLoadSuccess(int count) {
                                // Zero or negative counts mean nothing new was loaded, so an empty
                                // list is emitted instead of the unchanged list.
                                if (count <= 0) {
                                    emitter.onNext(new ArrayList<>());
                                    return;
                                }
                                // Goes through the public, tracked getCurrentPlayingMediaInfoList,
                                // so each successful page also passes through TrackEventAspectj
                                // and re-converts the entire play list rather than only the new
                                // page.
                                emitter.onNext(getCurrentPlayingMediaInfoList());
                            }

                            @Override
                            public void onError(int errorType,
                                    ServerErrorMessage errorMessage) {
                                // Errors arrive as an empty list rather than through onError, so a
                                // subscriber cannot tell a failed load from an empty one by the
                                // value alone.
                                emitter.onNext(new ArrayList<>());
                            }

                            @Override
                            public void onFinish() {
                                // onFinish also emits an empty list, so a subscriber may receive a
                                // list followed by an empty one.
                                emitter.onNext(new ArrayList<>());
                            }
                        }, false);
            }
        }).observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .doOnComplete(
                        () -> ManualTracker
                                .reportCost("getMoreCurrentPlayingMediaInfoListObservable", startTime, false,
                                        true, 0, "", ""))
                .doOnError(
                        it -> ManualTracker
                                .reportCost("getMoreCurrentPlayingMediaInfoListObservable", startTime, false,
                                        false, -1, it.getMessage(), ""));
    }

    /**
     * Plays a music album from a caller-supplied page and returns a status. It gives -1 for
     * rejected input or a clicked song that does not convert, and 1 when the clicked song is
     * already in the current list and play jumps to it. It gives -7 or -8 for unplayable songs, as
     * checked below, and otherwise returns whatever PlayListIndexHelper returns.
     */
    static final int playMusicListBody(FlowMediaPlay play, FlowMusicAlbumInfo musicAlbumInfo,
            List<FlowMusicInfo> musicList, int total, int index, JoinPoint joinPoint) {
        // Rejects a missing album id, an empty list, or an index not below both total and list
        // size. Example: total 50 and 20 songs accept index 19 but reject 20 or 25. There is no
        // lower bound, so index -1 passes and selects the play-all branch further down.
        if (musicAlbumInfo == null
                || musicAlbumInfo.id == null
                || TextUtils.isEmpty(musicAlbumInfo.id.getId())
                || musicList == null
                || musicList.size() == 0
                || index >= total
                || index >= musicList.size()) {
            return -1;
        }
        PlayListIndexHelper helper = new PlayListIndexHelper();
        helper.setAlbumId(musicAlbumInfo.id.getId());
        helper.setAlbumName(musicAlbumInfo.title);
        // The helper's album from is itemType, while isSameAlbum below compares against
        // musicAlbumInfo.from.
        helper.setAlbumFrom(musicAlbumInfo.itemType);
        helper.setAlbumImage(musicAlbumInfo.cover);
        // itemType is parsed only to spot 10111, the one value passed on as the UI type. Other
        // numbers are ignored, and text that does not parse is logged as a warning and otherwise
        // ignored.
        if (!TextUtils.isEmpty(musicAlbumInfo.itemType)) {
            try {
                int itemType = Integer.parseInt(musicAlbumInfo.itemType);
                if (itemType == 10111) {
                    helper.setUiType(itemType);
                }
            } catch (Throwable throwable) {
                LogUtils.w(TAG, "this album is NOT multipleRecommend musicList album");
            }
        }
        helper.setAlbumType("music");
        // Album count is the caller's total, page size is 0 and offset is the number of songs
        // already supplied; example: 20 of 50 songs gives count 50 and offset 20.
        helper.setAlbumCount(total);
        helper.setPageSize(0);
        helper.setOffset(musicList.size());
        helper.setSourceInfo(musicAlbumInfo.id.getSourceInfo());
        List<BaseSongItemBean> songList = BeanConverter.flowMusicInfoListConverter(musicList);
        // Index -1 plays the converted list through playSongs without naming a start song.
        if (index == -1) {
            return helper.playSongs(songList);
        } else {
            BaseSongItemBean clickedSong = BeanConverter.flowMusicInfoConverter(musicList.get(index));
            // oldList is the current play list, read before anything changes. The fast path needs
            // all of these: a converted clicked song, the same album id and from as the current
            // album, isNewListHeadOfOldList accepting the filtered new list against oldList, and a
            // clicked song that is playable or trial-playable. When it holds, the song is played
            // by its index in oldList without rebuilding the list.
            List<BaseMediaBean> oldList = PlayListManager.getInstance().getPlayList();
            List<BaseSongItemBean> filterList = BeanUtils.filterUnplayableMusic(songList);
            boolean appendList = BeanUtils.isNewListHeadOfOldList(oldList, filterList);
            if (clickedSong != null && play.isSameAlbum(musicAlbumInfo.id.getId(), musicAlbumInfo.from)
                    && appendList && (clickedSong.isPlayable() || clickedSong.isTryPlayable())) {
                int foundIndex = PlayListIndexHelper.indexOfItem(oldList, clickedSong);
                // The found index is bounds-checked and the item re-compared with isSameMediaBean
                // before the jump; if either check fails, the code falls through to the status
                // checks and a fresh playSongsFrom.
                if (foundIndex >= 0 && foundIndex < oldList.size()
                        && BeanUtils.isSameMediaBean(clickedSong, oldList.get(foundIndex))) {
                    PlayListManager.getInstance().playIndex(foundIndex);
                    return 1;
                }
            }
            // Status rules for the clicked song: null gives -1; unplayable code 2 with no trial
            // URL gives -7; any code other than 0 and 2 with a non-empty unplayable message gives
            // -8. A code of 2 with a trial URL, or a nonzero code without a message, falls through
            // to playSongsFrom.
            if (clickedSong == null) {
                return -1;
            } else if (TextUtils.isEmpty(clickedSong.getSong_play_url_try())
                    && clickedSong.getUnplayableCodeBaseSongItemBean() == 2) {
                return -7;
            } else if (clickedSong.getUnplayableCodeBaseSongItemBean() != 0
                    && clickedSong.getUnplayableCodeBaseSongItemBean() != 2 &&
                    !TextUtils.isEmpty(clickedSong.getUnplayableMsg())) {
                return -8;
            }

            // index is applied to songList, so this relies on flowMusicInfoListConverter keeping
            // one entry per input song at the same position.
            return helper.playSongsFrom(songList, songList.get(index));
        }
    }

    /**
     * Wrapper; total and index are boxed with Conversions.intObject both as join point arguments
     * and as state slots 3 and 4, and the closure's boxed int status is unboxed on return.
     */
    @ResultCheck(alertNotOne = true)
    @Override
    public int playMusicList(FlowMusicAlbumInfo musicAlbumInfo, List<FlowMusicInfo> musicList, int total,
            int index) {
        try {
            JoinPoint joinPoint = Factory.makeJP(playMusicListJoinPoint, this, this, new Object[]{musicAlbumInfo, musicList,
                    Conversions.intObject(total), Conversions.intObject(index)});
            TrackEventAspectj aspectj = TrackEventAspectj.aspectOf();
            Object[] state = {this, musicAlbumInfo, musicList, Conversions.intObject(total),
                    Conversions.intObject(index), joinPoint};
            return Conversions.intValue(aspectj.trackEvent(new PlayMusicListClosure(state)
                    .linkClosureAndJoinPoint(69648)));
        } catch (Throwable throwable) {
            throw rethrow(throwable);
        }
    }


    /**
     * Plays news from index and returns 1 whenever the input passes the check; the playback itself
     * is started by RecommendManager.playNewsAt.
     */
    static final int playNewsListBody(FlowMediaPlay play, List<FlowNewsInfo> newsInfo, FlowTypeInfo typeInfo,
            int index, JoinPoint joinPoint) {
        // Unlike playMusicList, this rejects a negative index; example: three items accept 0 to 2
        // only.
        if (!BeanConverter.isCollectionNotEmpty(newsInfo) || index < 0 || index >= newsInfo.size()) {
            return -1;
        }
        // A null or partly empty typeInfo falls back field by field: empty cover, the default
        // title literal, id news and empty source info.
        final String cover = (typeInfo == null || TextUtils.isEmpty(typeInfo.cover)) ? "" : typeInfo.cover;
        final String title = (typeInfo == null || TextUtils.isEmpty(typeInfo.title)) ? "新闻" : typeInfo.title;
        final String id = (typeInfo == null || TextUtils.isEmpty(typeInfo.id.getId())) ?
                "news" : typeInfo.id.getId();
        final String sourceInfo = (typeInfo == null || TextUtils.isEmpty(typeInfo.id.getSourceInfo())) ?
                "" : typeInfo.id.getSourceInfo();
        // The recommend mode and news tag are set first, then the album, then playNewsAt, so the
        // news album is already in PlayAlbumManager when playback starts.
        RecommendManager.getInstance().setMode(2);
        RecommendManager.getInstance().recommendByTags("news", "");
        BaseAlbumBean newsAlbum = AlbumBeanConverter
                .createAlbumBeanSimple(id, title, null, cover, "news", sourceInfo);
        // The news player type is set before the album is handed to PlayAlbumManager, so album
        // listeners receive it as typeMeta.
        newsAlbum
                .setAlbumPlayerType("ALBUM_PLAYER_TYPE_NEWS");
        PlayAlbumManager.getInstance().setAlbum(newsAlbum);
        List<NewsMediaBean> mediaBeanList = BeanConverter.newsMediaBeansListConverter(newsInfo);
        RecommendManager.getInstance().playNewsAt(mediaBeanList, index, true);
        return 1;
    }

    /**
     * Wrapper; state is {this, newsInfo, typeInfo, boxed index, joinPoint}.
     */
    @ResultCheck(alertNotOne = true)
    @Override
    public int playNewsList(List<FlowNewsInfo> newsInfo, FlowTypeInfo typeInfo, int index) {
        try {
            JoinPoint joinPoint = Factory.makeJP(playNewsListJoinPoint, this, this,
                    new Object[]{newsInfo, typeInfo, Conversions.intObject(index)});
            TrackEventAspectj aspectj = TrackEventAspectj.aspectOf();
            Object[] state = {this, newsInfo, typeInfo, Conversions.intObject(index), joinPoint};
            return Conversions.intValue(aspectj.trackEvent(new PlayNewsListClosure(state)
                    .linkClosureAndJoinPoint(69648)));
        } catch (Throwable throwable) {
            throw rethrow(throwable);
        }
    }


    /**
     * Plays a podcast radio album from the supplied chapter page. It translates the page position
     * into the head and tail offsets that the helper pages from, and returns -1 for rejected input
     * or otherwise playRadioFeed's status.
     */
    static final int playPodcastRadioListBody(FlowMediaPlay play, FlowPodcastProgramListInfo radioAlbum,
            FlowPodcastEnum.Sort sort, int index, JoinPoint joinPoint) {
        // Requires an album id, at least one chapter, a sort with a non-empty value, and 0 <=
        // index < min(total, chapter count).
        if (radioAlbum == null
                || radioAlbum.chapterList == null
                || radioAlbum.albumInfo == null
                || TextUtils.isEmpty(radioAlbum.albumInfo.id.getId())
                || radioAlbum.chapterList.size() <= 0
                || sort == null
                || TextUtils.isEmpty(sort.getValue())
                || index >= radioAlbum.total
                || index < 0
                || index >= radioAlbum.chapterList.size()) {
            return -1;
        }
        // headOffset starts as the index field of the first supplied chapter, not its list
        // position.
        int headOffset = radioAlbum.chapterList.get(0).index;
        LogUtils.i(TAG, "playPodcastRadioList list headoffset:" + headOffset + " tailoffset:" +
                (radioAlbum.chapterList.get(radioAlbum.chapterList.size() - 1).index));
        int tailOffset;
        String requestSort = FlowPodcastEnum.Sort.ASC.getValue();
        // DESC counts back from total: head = total - first index, and tail = head + max(size -
        // 20, 0) passed through roundUpTo20. Example: total 100, first chapter index 100 and 30
        // chapters give head 0 and tail roundUpTo20(10).
        if (sort.equals(FlowPodcastEnum.Sort.DESC)) {
            requestSort = FlowPodcastEnum.Sort.DESC.getValue();
            headOffset = radioAlbum.total - headOffset;
            tailOffset = headOffset + Math.max(radioAlbum.chapterList.size() - 20, 0);
            tailOffset = PlayListIndexHelper.roundUpTo20(tailOffset);
        } else {
            headOffset = headOffset - 1;
            tailOffset = headOffset + Math.max(radioAlbum.chapterList.size() - 20, 0);
            tailOffset = PlayListIndexHelper.roundUpTo20(tailOffset);
        }
        LogUtils.i(TAG, "playPodcastRadioList, sort = " + requestSort + " headoffset:" + headOffset + " tailOffset:" +
                tailOffset);
        PlayListIndexHelper helper = new PlayListIndexHelper();
        helper.setAlbumId(radioAlbum.albumInfo.id.getId());
        helper.setAlbumName(radioAlbum.albumInfo.title);
        helper.setAlbumFrom(radioAlbum.albumInfo.from);
        helper.setAlbumImage(radioAlbum.albumInfo.cover);
        helper.setAlbumType("radio");
        helper.setAlbumCount(radioAlbum.total);
        // headOffset goes into setPageSize and tailOffset into setOffset.
        helper.setPageSize(headOffset);
        helper.setOffset(tailOffset);
        helper.setSourceInfo(radioAlbum.albumInfo.id.getSourceInfo());
        helper.setSort(requestSort);
        return helper.playRadioFeed(BeanConverter.podcastBeansListConverter(radioAlbum.chapterList), index);
    }

    /**
     * Wrapper; state is {this, radioAlbum, sort, boxed index, joinPoint}.
     */
    @ResultCheck(alertNotOne = true)
    @Override
    public int playPodcastRadioList(FlowPodcastProgramListInfo radioAlbum, FlowPodcastEnum.Sort sort, int index) {
        try {
            JoinPoint joinPoint = Factory.makeJP(playPodcastRadioListJoinPoint, this, this,
                    new Object[]{radioAlbum, sort, Conversions.intObject(index)});
            TrackEventAspectj aspectj = TrackEventAspectj.aspectOf();
            Object[] state = {this, radioAlbum, sort, Conversions.intObject(index), joinPoint};
            return Conversions.intValue(aspectj.trackEvent(new PlayPodcastRadioListClosure(state)
                    .linkClosureAndJoinPoint(69648)));
        } catch (Throwable throwable) {
            throw rethrow(throwable);
        }
    }


    /**
     * Plays a standalone track list under a fixed album id, with empty name, origin, image and
     * source info and the DEFAULT sort; index is handed to playRadioFeedList as given.
     */
    static final int playPodcastRadioTrackListBody(FlowMediaPlay play, FlowTrackProgramList podcastTrack,
            int index, JoinPoint joinPoint) {
        PlayListIndexHelper helper = new PlayListIndexHelper();
        helper.setAlbumId("album_id_podcast_sound");
        helper.setAlbumName("");
        helper.setAlbumFrom("");
        helper.setAlbumImage("");
        helper.setAlbumType("radio");
        // Count is the track count and offset the last track's position; example: five tracks give
        // count 5, page size 0 and offset 4.
        helper.setAlbumCount(podcastTrack.tracks.size());
        helper.setPageSize(0);
        helper.setOffset(podcastTrack.tracks.size() - 1);
        helper.setSourceInfo("");
        helper.setSort(FlowPodcastEnum.Sort.DEFAULT.getValue());
        return helper.playRadioFeedList(BeanConverter.trackBeansListConverter(podcastTrack.tracks), index);
    }

    /**
     * Wrapper; state is {this, podcastTrack, boxed index, joinPoint}.
     */
    @ResultCheck(alertNotOne = true)
    @Override
    public int playPodcastRadioTrackList(FlowTrackProgramList podcastTrack, int index) {
        try {
            JoinPoint joinPoint = Factory.makeJP(playPodcastRadioTrackListJoinPoint, this, this, podcastTrack, Conversions.intObject(index));
            TrackEventAspectj aspectj = TrackEventAspectj.aspectOf();
            Object[] state = {this, podcastTrack, Conversions.intObject(index), joinPoint};
            return Conversions.intValue(aspectj.trackEvent(new PlayPodcastRadioTrackListClosure(state)
                    .linkClosureAndJoinPoint(69648)));
        } catch (Throwable throwable) {
            throw rethrow(throwable);
        }
    }


    /**
     * Plays an audiobook from the supplied chapter page. It returns -1 for rejected input and -6
     * when there is no book metadata or when its conversion or playBook throws; otherwise it
     * returns playBook's status.
     */
    static final int playPodcastBookListBody(FlowMediaPlay play, FlowBookDetailInfo bookAlbum, int index,
            JoinPoint joinPoint) {
        // Same checks as the radio list: an album id, at least one chapter, and 0 <= index <
        // min(total, chapter count).
        if (bookAlbum == null
                || bookAlbum.chapters == null
                || bookAlbum.albumInfo == null
                || TextUtils.isEmpty(bookAlbum.albumInfo.id.getId())
                || bookAlbum.chapters.size() <= 0
                || index >= bookAlbum.total
                || index < 0
                || index >= bookAlbum.chapters.size()) {
            return -1;
        }
        int headOffset = bookAlbum.chapters.get(0).index;
        LogUtils.i(TAG, "playPodcastBookList list headoffset:" + headOffset + " tailoffset:" +
                (bookAlbum.chapters.get(bookAlbum.chapters.size() - 1).index));
        // Offsets follow the ascending radio rule but without roundUpTo20: head = first chapter
        // index - 1, and tail = head + max(size - 20, 0). Example: first index 1 and 25 chapters
        // give head 0 and tail 5.
        headOffset = headOffset - 1;
        int tailOffset = headOffset + Math.max(bookAlbum.chapters.size() - 20, 0);
        LogUtils.i(TAG, "playPodcastBookList cal headoffset:" + headOffset + " tailOffset:" +
                tailOffset);
        PlayListIndexHelper helper = new PlayListIndexHelper();
        helper.setAlbumId(bookAlbum.albumInfo.id.getId());
        helper.setAlbumName(bookAlbum.albumInfo.title);
        helper.setAlbumFrom(bookAlbum.albumInfo.from);
        helper.setAlbumImage(bookAlbum.albumInfo.cover);
        helper.setAlbumType("book");
        helper.setAlbumCount(bookAlbum.total);
        helper.setPageSize(headOffset);
        helper.setOffset(tailOffset);
        helper.setSourceInfo(bookAlbum.albumInfo.id.getSourceInfo());
        // Stays -6 unless playBook returns a value; a null bookInfoMeta skips playback entirely.
        int errorCode = -6;
        try {
            // bookInfoMeta holds a parcelled BookInfo that ParcelUtils.fromBytes rebuilds with
            // BookInfo.CREATOR. Any throwable from that step or from playBook is logged and leaves
            // the result at -6.
            if (bookAlbum.bookInfoMeta != null) {
                errorCode = helper.playBook(ParcelUtils.fromBytes(bookAlbum.bookInfoMeta, BookInfo.CREATOR),
                        BeanConverter.bookChapterBeansListConverter(bookAlbum.chapters), index);
            }
        } catch (Throwable e) {
            LogUtils.e(TAG, "playPodcastBookList convert meta error: " + e.getMessage());
        }
        return errorCode;
    }

    /**
     * Wrapper; state is {this, bookAlbum, boxed index, joinPoint}.
     */
    @ResultCheck(alertNotOne = true)
    @Override
    public int playPodcastBookList(FlowBookDetailInfo bookAlbum, int index) {
        try {
            JoinPoint joinPoint = Factory.makeJP(playPodcastBookListJoinPoint, this, this, bookAlbum, Conversions.intObject(index));
            TrackEventAspectj aspectj = TrackEventAspectj.aspectOf();
            Object[] state = {this, bookAlbum, Conversions.intObject(index), joinPoint};
            return Conversions.intValue(aspectj.trackEvent(new PlayPodcastBookListClosure(state)
                    .linkClosureAndJoinPoint(69648)));
        } catch (Throwable throwable) {
            throw rethrow(throwable);
        }
    }


    /**
     * Jumps within the current play list; a negative index is ignored, and no upper bound is
     * checked here.
     */
    static final void playCurrentPlayingMediaListWithIndexBody(FlowMediaPlay play, int index, JoinPoint joinPoint) {
        if (index >= 0) {
            PlayListManager.getInstance().playIndex(index);
        }
    }

    /**
     * Wrapper; the boxed index is the only join point argument and sits at state slot 1.
     */
    @ResultCheck
    @Override
    public void playCurrentPlayingMediaListWithIndex(int index) {
        try {
            JoinPoint joinPoint = Factory.makeJP(playCurrentPlayingMediaListWithIndexJoinPoint, this, this, Conversions.intObject(index));
            TrackEventAspectj aspectj = TrackEventAspectj.aspectOf();
            Object[] state = {this, Conversions.intObject(index), joinPoint};
            aspectj.trackEvent(new PlayCurrentPlayingMediaListWithIndexClosure(state)
                    .linkClosureAndJoinPoint(69648));
        } catch (Throwable throwable) {
            throw rethrow(throwable);
        }
    }

    /**
     * Returns false for null input or a song the converter cannot produce, otherwise the result of
     * PlayListManager.insertNext.
     */
    static final boolean addNextMusicToCurrentPlayingMusicListBody(FlowMediaPlay play, FlowMusicInfo nextMusic,
            JoinPoint joinPoint) {
        if (nextMusic == null) {
            return false;
        }
        BaseSongItemBean song = BeanConverter.flowMusicInfoConverter(nextMusic);
        if (song == null) {
            return false;
        }
        return PlayListManager.getInstance().insertNext(song);
    }

    /**
     * Wrapper; the closure boxes the boolean with Conversions.booleanObject, and it is unboxed
     * here with booleanValue.
     */
    @ResultCheck(alertNotTrue = true)
    @Override
    public boolean addNextMusicToCurrentPlayingMusicList(FlowMusicInfo nextMusic) {
        try {
            JoinPoint joinPoint = Factory.makeJP(addNextMusicToCurrentPlayingMusicListJoinPoint, this, this, nextMusic);
            TrackEventAspectj aspectj = TrackEventAspectj.aspectOf();
            Object[] state = {this, nextMusic, joinPoint};
            return Conversions.booleanValue(aspectj.trackEvent(new AddNextMusicToCurrentPlayingMusicListClosure(state)
                    .linkClosureAndJoinPoint(69648)));
        } catch (Throwable throwable) {
            throw rethrow(throwable);
        }
    }

    /**
     * Plays one item of a mixed-flow album. It returns -1 for rejected input and -7 or -8 for
     * absent or unplayable items, as decided below, and otherwise playMixedFlow's status.
     */
    static final int playMixedListBody(FlowMediaPlay play, FlowMixedflowAlbum mixedAlbum, int index,
            JoinPoint joinPoint) {
        // Requires an album id, a non-empty data list, and 0 <= index < min(total, data list
        // size).
        if (mixedAlbum == null
                || mixedAlbum.dataList == null
                || mixedAlbum.albumInfo == null
                || mixedAlbum.dataList.size() == 0
                || mixedAlbum.albumInfo.id == null
                || TextUtils.isEmpty(mixedAlbum.albumInfo.id.getId())
                || index >= mixedAlbum.total
                || index < 0
                || index >= mixedAlbum.dataList.size()) {
            return -1;
        }
        // The whole album is converted and the item is taken by index from the converted list, so
        // flowMixedItemListConverter has to keep positions aligned with dataList.
        List<MixedFlowDetailsResponseBean.MixedItem> mixedItemListConverter =
                BeanConverter.flowMixedItemListConverter(mixedAlbum);
        MixedFlowDetailsResponseBean.MixedItem mixedItem = mixedItemListConverter.get(index);
        // A null item, or an item with a null type, gives -8.
        if (mixedItem == null) {
            return -8;
        }
        String selfBuildItemType = mixedItem.getType();
        if (selfBuildItemType == null) {
            return -8;
        }
        // Album type for the helper: a track item with track data becomes radio, and any other
        // item takes its self-built audio type; absent data leaves it empty. Example: type track
        // without track data keeps an empty album type but still reaches playMixedFlow.
        String itemType = "";
        if (selfBuildItemType.equals("track")) {
            if (mixedItem.getTrack() != null) {
                itemType = "radio";
            }
        } else {
            MixedFlowDetailsResponseBean.SelfBuiltAudio selfBuiltAudio = mixedItem.getSelfBuiltAudio();
            if (selfBuiltAudio != null) {
                itemType = selfBuiltAudio.getAudioType();
            }
        }
        int ret;
        int cannotPlayMusic = 0;
        // The helper gets the album id, the title or an empty string, the fixed origin mixed, no
        // image, the item type above, the total as count, page size 0, the album's own offset, and
        // the source info or an empty string.
        PlayListIndexHelper helper = new PlayListIndexHelper();
        helper.setAlbumId(mixedAlbum.albumInfo.id.getId());
        helper.setAlbumName(
                TextUtils.isEmpty(mixedAlbum.albumInfo.title) ? "" : mixedAlbum.albumInfo.title);
        helper.setAlbumFrom("mixed");
        helper.setAlbumImage("");
        helper.setAlbumType(itemType);
        helper.setAlbumCount(mixedAlbum.total);

        helper.setPageSize(0);
        helper.setOffset(mixedAlbum.offset);
        helper.setMixedFlowType("mixed_flow_item_type");
        helper.setSourceInfo(
                mixedAlbum.albumInfo.id.getSourceInfo() != null ? mixedAlbum.albumInfo.id.getSourceInfo()
                        : "");
        // Labels are matched by value, so a song item reaches the song case even though default is
        // written before it; track and every unlisted type share the default branch.
        switch (selfBuildItemType) {
            // News with both a non-empty unplayable message and a nonzero unplayable code gives
            // -8; any other news item plays like the default branch.
            case "news":
                NewsItemBean newsItemBean = mixedItem.getNews();
                if (newsItemBean != null && !TextUtils.isEmpty(newsItemBean.getUnplayableMsg()) &&
                        newsItemBean.getUnPlayableCode() != 0) {
                    return -8;
                }
                ret = helper
                        .playMixedFlow(mixedAlbum.albumInfo.id.getId(), mixedAlbum.albumInfo.mixedType, mixedItem,
                                mixedItemListConverter, true);
                break;
            case "track":
            default:
                ret = helper
                        .playMixedFlow(mixedAlbum.albumInfo.id.getId(), mixedAlbum.albumInfo.mixedType, mixedItem,
                                mixedItemListConverter, true);
                break;
            // cannotPlayMusic records the song's unplayable code for the log after the switch. A
            // playable or trial-playable song plays. Otherwise code 2 with no trial URL gives -7,
            // and every other case gives -8, since both remaining branches return -8. Example:
            // code 2 with a trial URL but not trial-playable gives -8.
            case "song":
                BaseSongItemBean baseSongItemBean = mixedItem.getSong();
                cannotPlayMusic = baseSongItemBean.getUnplayableCodeBaseSongItemBean();
                if (baseSongItemBean.isPlayable() || baseSongItemBean.isTryPlayable()) {
                    ret = helper
                            .playMixedFlow(mixedAlbum.albumInfo.id.getId(), mixedAlbum.albumInfo.mixedType, mixedItem,
                                    mixedItemListConverter, true);
                    break;
                }
                if (TextUtils.isEmpty(baseSongItemBean.getSong_play_url_try()) &&
                        baseSongItemBean.getUnplayableCodeBaseSongItemBean() == 2) {
                    return -7;
                } else if (baseSongItemBean.getUnplayableCodeBaseSongItemBean() != 0
                        && baseSongItemBean.getUnplayableCodeBaseSongItemBean() != 2 &&
                        !TextUtils.isEmpty(baseSongItemBean.getUnplayableMsg())) {
                    return -8;
                } else {
                    return -8;
                }
        }
        // Only a played song with code 2 can reach this log, and only when playMixedFlow did not
        // return 1.
        if (cannotPlayMusic == 2 && ret != 1) {
            LogUtils.i(TAG, "playMixedList: can NOT play music unplayableCode == 2" + ", ret = " + ret);
        }
        return ret;
    }

    /**
     * Wrapper; state is {this, mixedAlbum, boxed index, joinPoint}.
     */
    @ResultCheck(alertNotOne = true)
    @Override
    public int playMixedList(FlowMixedflowAlbum mixedAlbum, int index) {
        try {
            JoinPoint joinPoint = Factory.makeJP(playMixedListJoinPoint, this, this, mixedAlbum, Conversions.intObject(index));
            TrackEventAspectj aspectj = TrackEventAspectj.aspectOf();
            Object[] state = {this, mixedAlbum, Conversions.intObject(index), joinPoint};
            return Conversions.intValue(aspectj.trackEvent(new PlayMixedListClosure(state)
                    .linkClosureAndJoinPoint(69648)));
        } catch (Throwable throwable) {
            throw rethrow(throwable);
        }
    }


    /**
     * Reads the album LiveData's current value directly and converts it; when there is no album,
     * the result is null.
     */
    static final FlowPlayingAlbumInfo getCurrentPlayingAlbumInfoBody(FlowMediaPlay play, JoinPoint joinPoint) {
        BaseAlbumBean albumBean = PlayAlbumManager.getInstance().getAlbumLiveData().getValue();
        if (albumBean != null) {
            return play.convertAlbumBean(albumBean);
        } else {
            return null;
        }
    }

    /**
     * Wrapper; state is {this, joinPoint}, and the result is cast back to FlowPlayingAlbumInfo.
     */
    @ResultCheck(alertNull = true)
    @Override
    public FlowPlayingAlbumInfo getCurrentPlayingAlbumInfo() {
        try {
            JoinPoint joinPoint = Factory.makeJP(getCurrentPlayingAlbumInfoJoinPoint, this, this);
            TrackEventAspectj aspectj = TrackEventAspectj.aspectOf();
            Object[] state = {this, joinPoint};
            return (FlowPlayingAlbumInfo) aspectj.trackEvent(new GetCurrentPlayingAlbumInfoClosure(state)
                    .linkClosureAndJoinPoint(69648));
        } catch (Throwable throwable) {
            throw rethrow(throwable);
        }
    }


    /**
     * True when the current album's id and from equal the given ones; TextUtils.equals treats two
     * nulls as equal.
     */
    private boolean isSameAlbum(String albumInfo, String from) {
        String existsAlbum = PlayAlbumManager.getInstance().getAlbumId();
        String existsFrom = PlayAlbumManager.getInstance().getAlbumFrom();
        return TextUtils.equals(existsAlbum, albumInfo) && TextUtils.equals(existsFrom, from);
    }

    /**
     * Runs one quick-play request per subscription. It emits the played item on success or a
     * FlowBizErrorException on failure, and it does not complete after a success.
     */
    @Override
    public io.reactivex.Observable<QuickPlayFeedItem> getQuickPlayObservable(final QuickPlayFeedItem quickPlayFeedItem) {
        long startTime = System.currentTimeMillis();
        // The quick-play API is looked up once, when the Observable is built, and every
        // subscription reuses it; startTime is fixed at build time too.
        IQuickPlayContract quickPlay = TaesManager.getInstance().getApi(IQuickPlayContract.class);
        return io.reactivex.Observable.create(new ObservableOnSubscribe<QuickPlayFeedItem>() {
            @Override
            public void subscribe(
                    final ObservableEmitter<QuickPlayFeedItem> emitter)
                    throws Exception {
                quickPlay.quickPlay(quickPlayFeedItem,
                        new IQuickPlayContract.QuickPlayCallback() {
                            @Override
                            public void onPlaySuccess(QuickPlayFeedItem quickPlayFeedItem) {
                                // Both callbacks clear the quick-play task before the result is
                                // emitted.
                                quickPlay.clearQuickPlayTask();
                                emitter.onNext(quickPlayFeedItem);
                            }

                            @Override
                            public void onPlayFailed(
                                    QuickPlayFeedItem quickPlayFeedItem, int code,
                                    ServerErrorMessage errorMessage) {
                                quickPlay.clearQuickPlayTask();
                                // Without a server message, the callback code serves as both the
                                // converted and the origin value, with empty message and toast and
                                // service id 0. Example: code 5 and no message give converted =
                                // ErrorCodeConverter.converter(5) and origin 5.
                                int converted = ErrorCodeConverter
                                        .converter(errorMessage == null ? code : errorMessage.getCode());
                                int origin = errorMessage == null ? code : errorMessage.getCode();
                                String msg = errorMessage == null ? "" : errorMessage.getMsg();
                                FlowBizErrorMsg errorMsg = new FlowBizErrorMsg(converted, origin, msg);
                                errorMsg.setToast(errorMessage == null ? "" : errorMessage.getToastMsg());
                                errorMsg.setServiceId(
                                        errorMessage == null ? 0 : errorMessage.getServiceId());
                                // The exception carries the converted code, and the doOnError cost
                                // report below records -1 with the exception message.
                                emitter.onError(new FlowBizErrorException(errorMsg.getCode(), errorMsg));
                            }
                        }
                );
            }
        }).observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .doOnComplete(() -> ManualTracker
                        .reportCost("getQuickPlayObservable", startTime, false, true, 0, "", ""))
                .doOnError(it -> ManualTracker
                        .reportCost("getQuickPlayObservable", startTime, false, false, -1,
                                it.getMessage(), ""));
    }

    // Rethrows any throwable without declaring it.
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        // The cast to T is unchecked and erased at runtime, so it raises no ClassCastException and
        // a checked throwable leaves without being declared. The RuntimeException return type only
        // lets callers write throw rethrow(...) so the compiler sees the method end there.
        throw (T) thrown;
    }

}
