/*
 * Declares the playback-queue API. Play methods load a list of one content kind, such as news,
 * mixed flow, podcast radio, books, radio tracks or music, start at an index and return an int
 * result. Accessors, paging and index-based replay cover the current queue, and listeners cover
 * queue and album changes.
 */
package com.tencent.wecarflow.bizsdk.services;

import com.tencent.taes.base.api.INoProguard;
import com.tencent.wecarflow.bean.QuickPlayFeedItem;
import com.tencent.wecarflow.bizsdk.bean.FlowBookDetailInfo;
import com.tencent.wecarflow.bizsdk.bean.FlowMediaBasicInfo;
import com.tencent.wecarflow.bizsdk.bean.FlowMixedflowAlbum;
import com.tencent.wecarflow.bizsdk.bean.FlowMusicAlbumInfo;
import com.tencent.wecarflow.bizsdk.bean.FlowMusicInfo;
import com.tencent.wecarflow.bizsdk.bean.FlowNewsInfo;
import com.tencent.wecarflow.bizsdk.bean.FlowPlayingAlbumInfo;
import com.tencent.wecarflow.bizsdk.bean.FlowPodcastEnum;
import com.tencent.wecarflow.bizsdk.bean.FlowPodcastProgramListInfo;
import com.tencent.wecarflow.bizsdk.bean.FlowTrackProgramList;
import com.tencent.wecarflow.bizsdk.bean.FlowTypeInfo;

import java.util.List;

import org.jetbrains.annotations.Nullable;

import io.reactivex.Observable;

/**
 * 播放相关的接口
 */
public interface IFlowMediaPlay extends INoProguard {

    /**
     * 1 is the only success code and every failure code is negative. No constant here uses -2, -3
     * or -4.
     */
    int PLAY_MUSIC_LIST_RESULT_OK = 1;
    int PLAY_MUSIC_LIST_RESULT_FAILED_PARAMS_ERROR = -1;
    int PLAY_MUSIC_LIST_RESULT_FAILED_ALL_MUSIC_UNPLAYABLE = -5;
    int PLAY_MUSIC_LIST_RESULT_FAILED_UNKNOWN_ERROR = -6;
    /**
     * Kept apart from the unplayable codes, so callers can tell a VIP requirement from content
     * that cannot be played.
     */
    int PLAY_MUSIC_LIST_RESULT_FAILED_BUY_VIP = -7;
    int PLAY_MUSIC_LIST_RESULT_FAILED_INDEX_MUSIC_UNPLAYABLE = -8;

    /**
     * 播放新闻列表
     */
    int playNewsList(List<FlowNewsInfo> newsList, FlowTypeInfo TypeInfo, int index);

    /**
     * 播放混合流专辑列表
     */
    int playMixedList(FlowMixedflowAlbum mixedflowAlbum, int index);
    /**
     * 播放播客广播列表
     */
    int playPodcastRadioList(FlowPodcastProgramListInfo radioList, FlowPodcastEnum.Sort sort, int index);

    /**
     * 播放播客有声书
     */
    int playPodcastBookList(FlowBookDetailInfo book, int index);

    /**
     * 播放播客电台节目列表
     */
    int playPodcastRadioTrackList(FlowTrackProgramList trackList, int index);
    /**
     * 播放音乐列表
     *
     * @param musicAlbumInfo 音乐专辑信息
     * @param musicList 音乐播放列表
     * @param index 播放歌曲索引
     */
    int playMusicList(FlowMusicAlbumInfo musicAlbumInfo, List<FlowMusicInfo> musicList, int index, int channel);

    /**
     * 用户添加下一首播放
     *
     * @param music 追加下一首的歌曲
     */
    boolean addNextMusicToCurrentPlayingMusicList(FlowMusicInfo music);


    @Nullable
    FlowMediaBasicInfo getCurrentPlayingMediaInfo();

    /**
     * 获取更多当前播放的媒体列表
     *
     * @param forNext true: 返回下一个播放的媒体item
     *                false: 返回上一个播放的媒体item
     */
    Observable<List<FlowMediaBasicInfo>> getMoreCurrentPlayingMediaInfoListObservable(boolean forNext);
    /**
     * 获取快播信息
     */
    Observable<QuickPlayFeedItem> getQuickPlayObservable(QuickPlayFeedItem quickPlayFeedItem);

    /**
     * 按索引播放当前播放媒体列表
     */
    void playCurrentPlayingMediaListWithIndex(int index);

    /**
     * Returns a plain List, whereas getMoreCurrentPlayingMediaInfoListObservable delivers further
     * items through an Observable.
     */
    List<FlowMediaBasicInfo> getCurrentPlayingMediaInfoList();

    void clearAll();

    /**
     * Media-change listeners and album-change listeners are registered through separate pairs.
     */
    void registerCurrentPlayingMediaChangeListener(IMediaPlayingChangeListener listener);

    void unregisterCurrentPlayingMediaChangeListener(IMediaPlayingChangeListener listener);

    void registerCurrentPlayingAlbumChangeListener(IAlbumChangeListener listener);

    void unregisterCurrentPlayingAlbumChangeListener(IAlbumChangeListener listener);

    @Nullable
    FlowPlayingAlbumInfo getCurrentPlayingAlbumInfo();

    /**
     * onMediaPlayingChanged carries no arguments, so a listener reads the new state through
     * getCurrentPlayingMediaInfo or getCurrentPlayingMediaInfoList.
     */
    interface IMediaPlayingChangeListener {
        void onMediaPlayingChanged();
    }

    /**
     * Unlike the media listener, this one receives the new FlowPlayingAlbumInfo directly as its
     * argument.
     */
    interface IAlbumChangeListener {
        void onAlbumChanged(FlowPlayingAlbumInfo album);
    }

}
