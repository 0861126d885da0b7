/*
 * Base view model for song-list detail pages, holding the shared play logic. playSongs either
 * toggles or resumes playback when the list's album is already the playing album, or starts the
 * list through playMusicList and reacts to its return code. A VIP failure (-7) on a single song
 * records the index, list and album. onVipResetCurrentList later uses them to refetch VIP song
 * info in one batch and replay that song. Requests are held in mSongDisposable and disposed in
 * onCleared.
 */
package com.tencent.wecarflow.newui.detailpage.music.base;

import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.MutableLiveData;

import com.tencent.wecarflow.account.VipPayNavigator;
import com.tencent.wecarflow.bean.BaseMediaBean;
import com.tencent.wecarflow.bean.BaseSongItemBean;
import com.tencent.wecarflow.bean.BeanUtils;
import com.tencent.wecarflow.bizsdk.bean.FlowBatchedSongList;
import com.tencent.wecarflow.bizsdk.bean.FlowMusicAlbum;
import com.tencent.wecarflow.bizsdk.bean.FlowMusicAlbumInfo;
import com.tencent.wecarflow.bizsdk.bean.FlowMusicInfo;
import com.tencent.wecarflow.bizsdk.common.FlowBizErrorException;
import com.tencent.wecarflow.bizsdk.common.FlowConsumer;
import com.tencent.wecarflow.bizsdk.common.FlowContentID;
import com.tencent.wecarflow.bizsdk.common.FlowErrorConsumer;
import com.tencent.wecarflow.bizsdk.content.FlowMusicContent;
import com.tencent.wecarflow.bizsdk.services.FlowBizServiceProvider;
import com.tencent.wecarflow.bizsdk.utils.BeanConverter;
import com.tencent.wecarflow.network.CommonParams;
import com.tencent.wecarflow.newui.detailpage.base.FlowBaseDetailVM;
import com.tencent.wecarflow.newui.player.BasePlayerFragment;
import com.tencent.wecarflow.playback2.PlayAlbumManager;
import com.tencent.wecarflow.playback2.PlayListManager;
import com.tencent.wecarflow.ui.R;
import com.tencent.wecarflow.utils.ContextHolder2;
import com.tencent.wecarflow.utils.LogUtils;
import com.tencent.wecarflow.utils.ToastUtils2;

import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FlowDetailSonglistVM extends FlowBaseDetailVM {

    private static final String TAG = "FlowDetailSonglistVM";

    public final @NonNull
    MutableLiveData<Boolean> mFavorStatus = new MutableLiveData<>(false);

    public boolean mFavorable = false;
    public boolean mPlayAllOnStart = false;
    @Nullable
    protected Disposable mSongDisposable;

    /**
     * -1 means no retry is pending. The three fields are set together, only on a -7 result from a
     * single-song play.
     */
    protected int mLastFailedIndexByVip = -1;
    protected List<FlowMusicInfo> mLastFailedSongListByVip;
    protected FlowMusicAlbum mLastFailedAlbumByVip;

    protected void revertAlbumFavorStatus() {
    }

    protected int getTopKHint() {
        return 0;
    }

    protected void playSongs(int index, boolean isPlayAll, @NonNull List<FlowMusicInfo> songList,
                             @NonNull FlowMusicAlbum album) {
        // musicBeanList runs parallel to songList. index is not range-checked here, so callers
        // must check it first.
        final List<BaseSongItemBean> musicBeanList = BeanConverter.flowMusicInfoListConverter(songList);
        final BaseSongItemBean anchorMusic = musicBeanList.get(index);
        final BaseMediaBean currentMedia = PlayListManager.getInstance().getCurrentMedia();
        // True only if the tapped song is the current media and the player is playing. It is
        // captured before any play call changes that.
        boolean wasMusicPlaying = BeanUtils.isSameMediaBean(anchorMusic, currentMedia) &&
                FlowBizServiceProvider.getFlowPlayCtrl().isPlaying();
        final FlowMusicAlbumInfo albumInfo = album.musicAlbumInfo;
        if (albumInfo == null) {
            return;
        }
        // The album counts as already loaded only if both the id and itemType match the playing
        // album's id and source.
        if (TextUtils.equals(albumInfo.id.getId(),
                PlayAlbumManager.getInstance().getAlbumId())
                && TextUtils.equals(albumInfo.itemType,
                PlayAlbumManager.getInstance().getAlbumFrom())) {
            // Play-all acts as a toggle: paused resumes and playing pauses. When mPlayAllOnStart
            // is set, a playing album is left running and the flag is cleared, so the next
            // play-all pauses.
            if (isPlayAll) {
                if (!FlowBizServiceProvider.getFlowPlayCtrl().isPlaying()) {
                    //暂停状态下播放
                    FlowBizServiceProvider.getFlowPlayCtrl().play();
                } else if (!mPlayAllOnStart) {
                    //播放状态下暂停
                    FlowBizServiceProvider.getFlowPlayCtrl().pause();
                } else {
                    mPlayAllOnStart = false;
                }
                return;
            }
            // Tapping the current song resumes it if paused. It opens the player if the song was
            // already playing or auto-open is enabled.
            if (BeanUtils.isSameMediaBean(currentMedia, musicBeanList.get(index))) {
                boolean showPlayer = FlowBizServiceProvider.getFlowPlayCtrl().isPlaying();
                if (!showPlayer) {
                    FlowBizServiceProvider.getFlowPlayCtrl().play();
                }
                if (showPlayer || CommonParams.isAutoOpenPlayerEnabled()) {
                    BasePlayerFragment.startPlayerPage(ContextHolder2.getContext());
                }
                return;
            }
        }
        // -1 is passed for play-all, and the tapped index is passed otherwise.
        final int playIndex = isPlayAll ? -1 : index;
        int ret = FlowBizServiceProvider.getFlowMediaPlay().playMusicList(albumInfo, songList, album.total, playIndex);
        LogUtils.info("FlowDetailSonglistVM", "play: ret=" + ret);
        // -7 and -8 are handled only for single-song plays. For play-all, any result other than 1
        // reaches the generic failure toast.
        if (!isPlayAll && ret == -7) {
            Context context = ContextHolder2.getContext();
            // With no context, nothing is recorded, so no VIP retry can follow.
            if (context == null) return;
            mLastFailedIndexByVip = index;
            mLastFailedSongListByVip = songList;
            mLastFailedAlbumByVip = album;
            VipPayNavigator.openVipPayFrom(context, "from_search_result_fragment", false);
        } else if (!isPlayAll && ret == -8) {
            // 当前歌曲不可播
            ToastUtils2.showToast(anchorMusic.getUnplayableMsg());
        } else if (ret == 1) {
            // The player page opens only for single-song plays.
            if (!isPlayAll && (wasMusicPlaying || CommonParams.isAutoOpenPlayerEnabled())) {
                BasePlayerFragment.startPlayerPage(ContextHolder2.getContext());
            }
        } else {
            ToastUtils2.showToastRes(R.string.details_unable_play_toast);
        }
    }

    protected void clearDisposable(@Nullable Disposable disposable) {
        // Skips disposing a request that is already disposed.
        if (disposable != null && !disposable.isDisposed()) {
            disposable.dispose();
        }
    }

    @Override
    protected void onCleared() {
        clearDisposable(mSongDisposable);
        super.onCleared();
    }

    // 切换VIP音源后用当前VIP歌刷新
    public void onVipResetCurrentList() {
        // Needs a recorded failure index and a non-empty saved list. Otherwise there is nothing to
        // retry.
        if (-1 == mLastFailedIndexByVip || mLastFailedSongListByVip == null || mLastFailedSongListByVip.isEmpty()) {
            return;
        }
        List<FlowContentID> vipList = new ArrayList<FlowContentID>();
        Map<String, Integer> idToIndex = new HashMap<>();
        // Collects only the VIP songs and their positions. If an id appears twice, idToIndex keeps
        // the last position.
        for (int i = 0; i < mLastFailedSongListByVip.size(); ++i) {
            final FlowMusicInfo flowMusicInfo = mLastFailedSongListByVip.get(i);
            if (flowMusicInfo == null || !flowMusicInfo.isVip) continue;
            vipList.add(flowMusicInfo.musicId);
            idToIndex.put(flowMusicInfo.musicId.getId(), i);
        }
        if (vipList.isEmpty()) return;
        // Drops any earlier batch request so two responses cannot both replay.
        clearDisposable(mSongDisposable);
        mSongDisposable = FlowMusicContent.getSongInfoBatch(vipList)
                .subscribe(new FlowConsumer<FlowBatchedSongList>() {
                    @Override
                    public void onSuccess(FlowBatchedSongList flowBatchedSongList) throws Exception {
                        // Replaces entries in place in the saved list. For
                        // FlowDetailSingleSonglistVM that list is mSongListData itself, so the
                        // page's data is updated too.
                        for (FlowMusicInfo info : flowBatchedSongList.dataList) {
                            // 更新歌单列表所有vip歌曲信息
                            Integer index = idToIndex.get(info.musicId.getId());
                            if (index == null) continue;
                            mLastFailedSongListByVip.set(index, info);
                        }
                        // Clears the queue before replaying the failed song with the refreshed
                        // list, then resets the index so a later VIP change does not replay it
                        // again.
                        if (mLastFailedIndexByVip != -1) {
                            PlayListManager.getInstance().cancelRequest();
                            PlayListManager.getInstance().clearPlayList();
                            playSongs(mLastFailedIndexByVip, false, mLastFailedSongListByVip, mLastFailedAlbumByVip);
                            mLastFailedIndexByVip = -1;
                        }
                    }
                }, new FlowErrorConsumer() {
                    @Override
                    public void onError(@NonNull FlowBizErrorException bizEx) {
                        // On failure the recorded index is kept, so a later VIP change can retry.
                        ToastUtils2.showToastRes(R.string.common_refresh_failed);
                    }
                });
    }

}
