/*
 * Connects a music details page's JS events to playback. Subclasses fill musicList and album, and
 * prepareList points them at the list to play. Event 603 toggles play and pause for this album or
 * starts it from the top, and event 10104 queues one song. playIndex either resumes the current
 * song or hands the whole list to playMusicList. When that call reports a VIP-only song, the index
 * is saved in pendingIndex and the VIP pay page opens. The bind listener, registered in onCreate
 * and removed in onDestroy, calls refreshVipSongs when the user becomes VIP, which reloads the VIP
 * entries and replays pendingIndex.
 */
package com.tencent.wecarflow.ui.jsinterface.details;

import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentActivity;

import com.tencent.mtt.hippy.common.HippyMap;
import com.tencent.wecarflow.account.EmptyBindStatusListener;
import com.tencent.wecarflow.account.VipPayNavigator;
import com.tencent.wecarflow.adapt.SongAddHelper;
import com.tencent.wecarflow.bean.BaseMediaBean;
import com.tencent.wecarflow.bizsdk.bean.FlowBatchedSongList;
import com.tencent.wecarflow.bizsdk.bean.FlowMediaBasicInfo;
import com.tencent.wecarflow.bizsdk.bean.FlowMusicAlbum;
import com.tencent.wecarflow.bizsdk.bean.FlowMusicInfo;
import com.tencent.wecarflow.bizsdk.bean.FlowMusicVipInfo;
import com.tencent.wecarflow.bizsdk.common.FlowBizErrorException;
import com.tencent.wecarflow.bizsdk.common.FlowConsumer;
import com.tencent.wecarflow.bizsdk.common.FlowContentID;
import com.tencent.wecarflow.bizsdk.common.FlowErrorConsumer;
import com.tencent.wecarflow.bizsdk.content.FlowMusicContent;
import com.tencent.wecarflow.bizsdk.services.FlowBizServiceProvider;
import com.tencent.wecarflow.bizsdk.utils.BeanConverter;
import com.tencent.wecarflow.hippy.HippyUserEvent;
import com.tencent.wecarflow.hippy.base.JsBaseProviderImpl;
import com.tencent.wecarflow.network.CommonParams;
import com.tencent.wecarflow.playback2.PlayAlbumManager;
import com.tencent.wecarflow.playback2.PlayListManager;
import com.tencent.wecarflow.profile.playcost.PlayCostDaemon;
import com.tencent.wecarflow.ui.R;
import com.tencent.wecarflow.ui.hippyfragment.PlayerHippyFragment;
import com.tencent.wecarflow.utils.LogUtils;
import com.tencent.wecarflow.utils.CommonUtils2;
import com.tencent.wecarflow.utils.ToastUtils2;

import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Abstract base: subclasses supply the data through prepareList, addAlbumSongs and getContentId,
 * and may replace refreshVipSongs.
 */
public abstract class DetailsMusicBaseInterface extends DetailsBaseInterface {

    /**
     * Positions in this list are what playIndex, indexOfSong and pendingIndex refer to. Subclasses
     * may reassign the reference, so code should always read the field rather than keep its own
     * copy.
     */
    protected List<FlowMusicInfo> musicList = new ArrayList<>();
    /**
     * Stays null until a subclass loads it; playIndex refuses to run without it, and
     * isAlbumPlaying reads it with no null check, so it must be set before that is called.
     */
    protected FlowMusicAlbum album;

    public DetailsMusicBaseInterface(JsBaseProviderImpl page) {
        super(page);
    }

    // 等待VIP信息返回后，重新播放指定index
    protected int pendingIndex = -1;
    /**
     * Passed to SongAddHelper so a callback from the add-to-queue flow ends in playIndex.
     */
    SongAddHelper.AddCallback playListener = this::onPlayIndex;

    /**
     * Linear search on the song id alone. An empty id or a miss gives 0, so an unknown song maps
     * to the first position. For example, with ids [a, b, c], "b" gives 1 and "z" gives 0.
     */
    private int indexOfSong(String songId, String albumId) {
        if (TextUtils.isEmpty(songId)) {
            return 0;
        }
        if (musicList != null) {
            for (int i = 0; i < musicList.size(); ++i) {
                if (musicList.get(i).musicId.getId().equals(songId)) {
                    return i;
                }
            }
        }
        return 0;
    }

    /**
     * Matches the AddCallback signature so it can be used as a method reference.
     */
    private void onPlayIndex(int index, boolean isPlay) {
        playIndex(index, isPlay);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Must stay paired with the removal in onDestroy, or the listener keeps calling
        // refreshVipSongs after the page is gone.
        FlowBizServiceProvider.getFlowBindService().addBindListener(vipListener);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        FlowBizServiceProvider.getFlowBindService().removeBindListener(vipListener);
    }

    @Override
    public void onUserEvent(HippyUserEvent event) {
        // Events for other pages are dropped before they are logged or reach the parent class.
        if (!matchesEvent(event)) {
            return;
        }
        LogUtils.info("DetailsMusicBaseInterface", "onUserEvent: invokeType=" + event.invokeType);
        super.onUserEvent(event);
        switch (event.invokeType) {
            // Play-all button. prepareList runs first so that isAlbumPlaying and playIndex see the
            // current list. If this album is already active, the button only toggles pause and
            // play. Otherwise it starts at position 0 with needPlay true.
            case 603:
                prepareList();
                if (isAlbumPlaying()) {
                    if (FlowBizServiceProvider.getFlowPlayCtrl().isPlaying()) {
                        FlowBizServiceProvider.getFlowPlayCtrl().pause();
                    } else {
                        // The play cost event is recorded only when playback starts, never on
                        // pause.
                        PlayCostDaemon.recordEventWithMessage(603,
                                "music", event.params.getString("serviceType"));
                        FlowBizServiceProvider.getFlowPlayCtrl().play();
                    }
                } else {
                    PlayCostDaemon.recordEventWithMessage(603,
                            "music", event.params.getString("serviceType"));
                    playIndex(0, true);
                }
                break;
            // Queues one song, using its position from indexOfSong (0 when not found). The
            // callback is routed through playListener, so it can start playback via playIndex.
            case 10104:
                if (event.params != null) {
                    String songId = event.params.getString("songId");
                    SongAddHelper.addSongToQueue(songId, event.params.getString("sourceInfo"),
                            indexOfSong(songId, "music"),
                            false,
                            pageHost, null, false, playListener, null);
                }
                break;
            default:
                break;
        }
    }

    /**
     * Both the album id and its "from" value must match the playback state. TextUtils.equals
     * counts two nulls as equal. getContentId may be overridden, so subclasses decide which id is
     * compared.
     */
    protected boolean isAlbumPlaying() {
        String playingId = PlayAlbumManager.getInstance().getAlbumId();
        String albumId = getContentId().getId();
        String playingFrom = PlayAlbumManager.getInstance().getAlbumFrom();
        String albumFrom = album.musicAlbumInfo.from;

        return TextUtils.equals(playingId, albumId) && TextUtils.equals(playingFrom, albumFrom);
    }


    /**
     * Appends rather than replaces, so calling it once per loaded page builds up the full list.
     */
    protected void addAlbumSongs(FlowMusicAlbum album, List<FlowMusicInfo> songList) {
        songList.addAll(album.musicList);
    }

    /**
     * Collects every VIP entry, fetches fresh info for all of them in one batch, and writes each
     * result back into its old slot. For example, [a(vip), b, c(vip)] requests [a, c] with
     * positions {a:0, c:2}. If an id appears twice, the map keeps only its last position.
     */
    protected void refreshVipSongs() {
        if (musicList.isEmpty()) {
            return;
        }
        List<FlowContentID> vipSongIds = new ArrayList<>();
        final Map<String, Integer> songIndexes = new HashMap<>();
        for (int i = 0; i < musicList.size(); ++i) {
            FlowMusicInfo mediaBean = musicList.get(i);
            if (mediaBean == null) {
                continue;
            }
            if (!mediaBean.isVip) {
                continue;
            }
            vipSongIds.add(mediaBean.musicId);
            // 记录每首歌在musicList中的位置
            songIndexes.put(mediaBean.musicId.getId(), i);
        }
        if (vipSongIds.isEmpty()) {
            return;
        }
        Disposable disposable = FlowMusicContent.getSongInfoBatch(vipSongIds)
                .subscribe(new FlowConsumer<FlowBatchedSongList>() {
                    @Override
                    public void onSuccess(FlowBatchedSongList flowBatchedSongList)
                            throws Exception {
                        for (FlowMusicInfo song : flowBatchedSongList.dataList) {
                            Integer integer = songIndexes.get(song.musicId.getId());
                            if (integer == null) {
                                continue;
                            }
                            int index = integer;
                            // Replacing in place keeps every position, so a saved pendingIndex
                            // still points at the same song.
                            musicList.set(index, song);
                        }
                        // 若点列表某一项后，同时触发了刷新vip请求，需要等vip更新后，再次触发播放
                        if (pendingIndex != -1) {
                            // 取消请求并清空播放列表后重新播放
                            PlayListManager.getInstance().cancelRequest();
                            PlayListManager.getInstance().clearPlayList();
                            // needPlay is false, so the -7, -8 and player-opening branches of
                            // playIndex apply again.
                            playIndex(pendingIndex, false);
                            pendingIndex = -1;
                        }
                    }
                }, new FlowErrorConsumer() {
                    @Override
                    public void onError(FlowBizErrorException e) {
                        // On failure only a toast is shown, and pendingIndex is kept.
                        ToastUtils2.showToastRes(R.string.common_refresh_failed);
                    }
                });
        if (disposable != null) {
            disposables.add(disposable);
        }
    }

    /**
     * 播放特定歌曲
     *
     * @param index 在列表中的索引
     * @param needPlay 为true时不传入index，且不打开播放器
     */
    protected void playIndex(int index, boolean needPlay) {
        LogUtils.info("DetailsMusicBaseInterface", "play: index=" + index);
        // Bounds are checked first, so a negative index or one past the end only logs.
        if (index < 0 || index >= musicList.size()) {
            LogUtils.error("DetailsMusicBaseInterface", "play: out of bound: mData.size=" + musicList.size());
            return;
        }
        if (album == null) {
            LogUtils.error("DetailsMusicBaseInterface", "play: mPlayListResponseBean==null");
            return;
        }
        FlowMusicInfo mediaBean = musicList.get(index);
        FlowMediaBasicInfo nowPlayingBean = FlowBizServiceProvider.getFlowMediaPlay()
                .getCurrentPlayingMediaInfo();
        // Same album and same song: the current playback is reused rather than the list being
        // reloaded.
        if (isAlbumPlaying() && BeanConverter.isSameFlowMediaBean(nowPlayingBean, mediaBean)) {
            // 当前专辑，当前歌曲，
            // 1、如果没有播放，则开始播放；
            // 2、如果正在播放，则不播放，只根据情况打开或跳转到播放器
            boolean isPlaying = FlowBizServiceProvider.getFlowPlayCtrl().isPlaying();
            if (!isPlaying) {
                FlowBizServiceProvider.getFlowPlayCtrl().play();
            }
            // The player opens only for a tap on an item (needPlay false), and only if the song
            // was already playing or auto-open is enabled.
            if (!needPlay && (isPlaying || CommonParams.isAutoOpenPlayerEnabled())) {
                PlayerHippyFragment.launchPlayer(pageHost.getContext());
            }
        } else {
            // With needPlay true, playMusicList receives -1 in place of a position.
            if (needPlay) {
                index = -1;
            }
            // Return codes handled below: 1 means started, -7 means VIP needed, -8 means not
            // playable. Any other value, including -7 or -8 when needPlay is true, shows the
            // generic "unable to play" toast.
            int ret = FlowBizServiceProvider.getFlowMediaPlay().playMusicList(album.musicAlbumInfo,
                    musicList, album.total, index);
            LogUtils.info("DetailsMusicBaseInterface", "play: ret=" + ret);
            if (!needPlay && ret == -7) {
                // 记下index，待VIP刷新后重新播放
                pendingIndex = index;
                // Opens VIP pay for this song. If the VIP change arrives, refreshVipSongs replays
                // the saved index.
                openLoginForBean("from_no_taste_url", BeanConverter.flowMusicInfoConverter(mediaBean));
            } else if (!needPlay && ret == -8) {
                ToastUtils2.showToast(mediaBean.unPlayableMsg);
            } else if (ret == 1) {
                if (!needPlay && CommonParams.isAutoOpenPlayerEnabled()) {
                    PlayerHippyFragment.launchPlayer(pageHost.getContext());
                }
            } else {
                ToastUtils2.showToastRes(R.string.details_unable_play_toast);
            }
        }
    }

    /**
     * Same as the 603 branch except that it never pauses; an album that is already playing is only
     * resumed.
     */
    protected void playAlbum() {
        prepareList();
        if (isAlbumPlaying()) {
            // 专辑正在播放，继续播放
            if (!FlowBizServiceProvider.getFlowPlayCtrl().isPlaying()) {
                FlowBizServiceProvider.getFlowPlayCtrl().play();
            }
        } else {
            playIndex(0, true);
        }
    }

    /**
     * Hook with no default work; subclasses override it to point musicList and album at the list
     * that should play.
     */
    protected void prepareList() {
    }

    /**
     * Builds one row for JS. "author" is the singer plus " · album" when an album name exists, so
     * singer S with album A gives "S · A". "vip" is null for non-VIP songs, and "isPlaying" always
     * starts false.
     */
    protected HippyMap toHippyMap(@NonNull FlowMusicInfo musicInfo) {
        HippyMap item = new HippyMap();
        item.pushString("title", musicInfo.getTitle());
        {
            StringBuilder builder = new StringBuilder(musicInfo.getSingerDesc());
            if (!TextUtils.isEmpty(musicInfo.albumName)) {
                builder.append(" · ").append(musicInfo.albumName);
            }
            item.pushString("author", builder.toString());
        }
        item.pushString("vip", musicInfo.isVip ? "VIP" : null);
        // A row counts as playable if the song plays fully, has a trial, or has unPlayableCode 2.
        item.pushBoolean("isPlayable", musicInfo.isPlayable() || musicInfo.isTryPlayable
                || musicInfo.unPlayableCode == 2);
        item.pushBoolean("isPlaying", false);
        item.pushString("quality", musicInfo.getQualityDesc().toString());
        item.pushString("time", CommonUtils2.formatDurationShort(musicInfo.musicDuration));
        item.pushString("songId", musicInfo.musicId.getId());
        item.pushString("sourceInfo", musicInfo.musicId.getSourceInfo());
        item.pushString("videoType", "music");
        item.pushString("userAvatar", musicInfo.userHeaderImg);
        item.pushString("image", musicInfo.smallCover);
        return item;
    }

    /**
     * Default id: the "albumId" page argument paired with the page's sourceInfo.
     */
    protected FlowContentID getContentId() {
        return new FlowContentID(getStringArgument("albumId"), sourceInfo);
    }

    /**
     * Does nothing when the page has no activity.
     */
    public void openLoginForBean(String fromWhere, BaseMediaBean mediaBean) {
        FragmentActivity activity = this.pageHost.getActivity();
        if(activity != null) {
            VipPayNavigator.openVipPay(activity, mediaBean.getSourceInfo(), fromWhere, -1,
                    mediaBean.getItemId(), mediaBean.getItemTitle(), false);
        }
    }

    /**
     * Reacts only when a non-null VIP state with isVip true arrives; losing VIP changes nothing
     * here.
     */
    private final EmptyBindStatusListener vipListener = new EmptyBindStatusListener() {

        @Override
        public void onMusicVipChange(FlowMusicVipInfo musicVipInfo) {
            // 刷新列表项的vip信息
            if (musicVipInfo == null || !musicVipInfo.isVip) {
                LogUtils.info("DetailsMusicBaseInterface", "musicVipInfo is null nor vip");
                return;
            }
            refreshVipSongs();
        }
    };
}
