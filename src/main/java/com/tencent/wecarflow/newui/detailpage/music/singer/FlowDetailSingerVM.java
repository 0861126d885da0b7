/*
 * Holds a singer detail page's state for two orderings, hot and time, of both songs and albums,
 * and loads them page by page from FlowMusicContent. Each ordering has its own result LiveData,
 * offset and total counters, list and id-to-index map. Views bind to one set, and paging is driven
 * by the offset they pass in. Every request posts a FlowResult with either data or an error. A
 * business error that BizErrorHandler accepts re-issues the same request once the user acts on it.
 * Playback starts from the loaded list, or by quick play of the singer when that ordering has no
 * page yet.
 */
package com.tencent.wecarflow.newui.detailpage.music.singer;

import androidx.annotation.Keep;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.MutableLiveData;

import com.tencent.wecarflow.BizErrorConverter;
import com.tencent.wecarflow.account.BizErrorHandler;
import com.tencent.wecarflow.adapt.FlowResult;
import com.tencent.wecarflow.adapt.SongAddHelper;
import com.tencent.wecarflow.bean.QuickPlayFeedItem;
import com.tencent.wecarflow.bizsdk.bean.FlowBatchedSongList;
import com.tencent.wecarflow.bizsdk.bean.FlowBeanUtils;
import com.tencent.wecarflow.bizsdk.bean.FlowMusicAlbum;
import com.tencent.wecarflow.bizsdk.bean.FlowMusicEnum.SingerOrderType;
import com.tencent.wecarflow.bizsdk.bean.FlowMusicInfo;
import com.tencent.wecarflow.bizsdk.bean.FlowSingerAlbumInfo;
import com.tencent.wecarflow.bizsdk.bean.FlowSingerAlbumList;
import com.tencent.wecarflow.bizsdk.common.FlowBizErrorException;
import com.tencent.wecarflow.bizsdk.common.FlowConsumer;
import com.tencent.wecarflow.bizsdk.common.FlowContentID;
import com.tencent.wecarflow.bizsdk.common.FlowErrorConsumer;
import com.tencent.wecarflow.bizsdk.content.FlowMusicContent;
import com.tencent.wecarflow.common.LoginFrom;
import com.tencent.wecarflow.network.ServerErrorMessage;
import com.tencent.wecarflow.newui.detailpage.music.base.FlowDetailSonglistVM;
import com.tencent.wecarflow.playback2.PlayListManager;
import com.tencent.wecarflow.quickplay.interfaces.IQuickPlayContract;
import com.tencent.wecarflow.ui.R;
import com.tencent.wecarflow.utils.LogUtils;
import com.tencent.wecarflow.utils.ToastUtils2;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

@Keep
@SuppressWarnings("unchecked")
public class FlowDetailSingerVM extends FlowDetailSonglistVM {

    private static final String TAG = "FlowDetailSingleSonglistVM";

    /**
     * Result channels the list views observe. They start as null, and a view treats a null value
     * as "clear songs".
     */
    public final MutableLiveData<FlowResult<FlowMusicAlbum>> mHotSonglistAlbumData = new MutableLiveData<>(null);
    public final MutableLiveData<FlowResult<FlowMusicAlbum>> mTimeSonglistAlbumData = new MutableLiveData<>(null);
    /**
     * The last page received for each ordering, written by the song list view rather than by the
     * loaders here.
     */
    public FlowMusicAlbum mHotSonglistAlbum;
    public FlowMusicAlbum mTimeSonglistAlbum;
    public final MutableLiveData<FlowResult<FlowSingerAlbumList>> mHotAlbumListData = new MutableLiveData<>(null);
    public final MutableLiveData<FlowResult<FlowSingerAlbumList>> mTimeAlbumListData = new MutableLiveData<>(null);
    public FlowSingerAlbumList mHotAlbumListWrapper;
    public FlowSingerAlbumList mTimeAlbumListWrapper;

    /**
     * getCurrentOrder reads this tab index: an odd value means time ordering, while an even value
     * or null means hot.
     */
    public final MutableLiveData<Integer> mCurrentTab = new MutableLiveData<>(null);

    public final MutableLiveData<Boolean> mGlobalButtonEnabled = new MutableLiveData<>(false);

    public final MutableLiveData<String> mId = new MutableLiveData<>(null);
    // 歌曲
    public final List<FlowMusicInfo> mHotSonglist = new ArrayList<>();
    public final List<FlowMusicInfo> mTimeSonglist = new ArrayList<>();
    // 专辑
    public final List<FlowSingerAlbumInfo> mHotAlbumList = new ArrayList<>();
    public final List<FlowSingerAlbumInfo> mTimeAlbumList = new ArrayList<>();
    public final Map<String, Integer> mHotSongIdIndexMap = new HashMap<>();
    public final Map<String, Integer> mTimeSongIdIndexMap = new HashMap<>();
    public final Map<String, Integer> mHotAlbumIdIndexMap = new HashMap<>();
    public final Map<String, Integer> mTimeAlbumIdIndexMap = new HashMap<>();

    /**
     * The offset counts loaded items and is the offset of the next request. A total of -1 means
     * unknown until a page reports one. Views hold these same objects and update them directly.
     */
    public final AtomicInteger mHotSonglistOffset = new AtomicInteger(0);
    public final AtomicInteger mHotSonglistTotal = new AtomicInteger(-1);
    public final AtomicInteger mTimeSonglistOffset = new AtomicInteger(0);
    public final AtomicInteger mTimeSonglistTotal = new AtomicInteger(-1);

    public final AtomicInteger mHotAlbumListOffset = new AtomicInteger(0);
    public final AtomicInteger mHotAlbumListTotal = new AtomicInteger(-1);
    public final AtomicInteger mTimeAlbumListOffset = new AtomicInteger(0);
    public final AtomicInteger mTimeAlbumListTotal = new AtomicInteger(-1);

    protected CompositeDisposable mDisposables = new CompositeDisposable();

    @Override
    protected void clearDisposable(Disposable disposable) {
        if (null != disposable && !disposable.isDisposed()) {
            disposable.dispose();
        }
    }

    /**
     * Examples: tab 1 or 3 gives Time, while tab 0, tab 2 or an unset tab gives Hot.
     */
    SingerOrderType getCurrentOrder() {
        final Integer currentTab = mCurrentTab.getValue();
        if (currentTab != null && currentTab % 2 != 0) {
            return SingerOrderType.Time;
        } else {
            return SingerOrderType.Hot;
        }
    }

    /**
     * Loads one page of the singer's albums for the given ordering and offset and posts the
     * outcome to the LiveData the caller passed. It follows the same success, empty and error
     * rules as the song loader below.
     */
    public void getSingerAlbumListDetail(SingerOrderType type, int offset,
            MutableLiveData<FlowResult<FlowSingerAlbumList>> liveData) {
        final FlowContentID parentID = new FlowContentID(mId.getValue(), mSourceInfo);
        Disposable disposable = FlowMusicContent.getSingerAlbumList(parentID, type, offset).subscribe(
                new FlowConsumer<FlowSingerAlbumList>() {
                    @Override
                    public void onSuccess(FlowSingerAlbumList wrapper) throws Exception {
                        // Only an empty first page becomes an empty-data error, so the view can
                        // show its empty state. An empty later page is posted as data and means
                        // the end was reached.
                        if (offset == 0 && wrapper.isListEmpty()) {
                            FlowBizErrorException errorException = FlowBizErrorException
                                    .makeDataEmptyError();
                            liveData.setValue(new FlowResult<>((FlowSingerAlbumList) null, errorException));
                        } else {
                            liveData.setValue(new FlowResult<>(wrapper, (FlowBizErrorException) null));
                        }
                    }
                }
                , new FlowErrorConsumer() {

                    @Override
                    public void onError(FlowBizErrorException error) {
                        // The error is posted before handling, so the view updates even when a
                        // login prompt follows.
                        liveData.setValue(new FlowResult<>((FlowSingerAlbumList) null, error));

                        if (!BizErrorHandler.handleBizError(error, true, LoginFrom.LOGIN_QQ_MUSIC)) {
                            ToastUtils2.showToast(BizErrorConverter.getErrorText(error, R.string.m_get_error));
                        } else {
                            // Copies are captured for the retry, which repeats the request with
                            // its original ordering, offset and target LiveData.
                            final SingerOrderType type1 = type;
                            final int index = offset;
                            final MutableLiveData liveData1 = liveData;
                            // Retry the request once the user action (e.g. login) is done
                            BizErrorHandler.notifyBizError(error, () -> {
                                getSingerAlbumListDetail(type1, index, liveData1);
                                return null;
                            });
                        }
                    }
                });
        mCompositeDisposable.add(disposable);
    }

    public void getSingerSonglistDetail(SingerOrderType type, int offset,
            MutableLiveData<FlowResult<FlowMusicAlbum>> liveData) {
        FlowContentID parentID = new FlowContentID(mId.getValue(), mSourceInfo);
        Disposable disposable = FlowMusicContent.getSingerSonglistDetail(parentID, type, offset).subscribe(
                new FlowConsumer<FlowMusicAlbum>() {
                    @Override
                    public void onSuccess(FlowMusicAlbum albumDetail) throws Exception {
                        // Same rule as for albums: an empty first page is an error, and an empty
                        // later page is data.
                        if (offset == 0 && albumDetail.isListEmpty()) {
                            FlowBizErrorException errorException = FlowBizErrorException
                                    .makeDataEmptyError();
                            liveData.setValue(new FlowResult<>((FlowMusicAlbum) null, errorException));
                        } else {
                            liveData.setValue(new FlowResult<>(albumDetail, (FlowBizErrorException) null));
                            // Play status is refreshed only when a page is actually delivered, not
                            // for the empty-first-page error.
                            updatePlayStatus();
                        }
                    }
                }
                , new FlowErrorConsumer() {

                    @Override
                    public void onError(FlowBizErrorException error) {
                        liveData.setValue(new FlowResult<>((FlowMusicAlbum) null, error));

                        if (!BizErrorHandler.handleBizError(error, true, LoginFrom.LOGIN_QQ_MUSIC)) {
                            ToastUtils2.showToast(BizErrorConverter.getErrorText(error, R.string.m_get_error));
                        } else {
                            final SingerOrderType type1 = type;
                            final int index = offset;
                            final MutableLiveData liveData1 = liveData;
                            // Retry the request once the user action (e.g. login) is done
                            BizErrorHandler.notifyBizError(error, () -> {
                                getSingerSonglistDetail(type1, index, liveData1);
                                return null;
                            });
                        }
                    }
                });
        mCompositeDisposable.add(disposable);
    }

    @Override
    protected void onCleared() {
        // Both disposable sets and the batch song request are ended before the parent cleanup
        // runs.
        mDisposables.clear();
        clearDisposable(mSongDisposable);
        super.onCleared();
    }

    /**
     * Queues the song at this index of the chosen ordering through SongAddHelper. The callback it
     * gets plays through playSongs in the same ordering. An index past the loaded list is ignored.
     */
    public void onNextSongs(SingerOrderType type, int index, Fragment fragment) {
        final List<FlowMusicInfo> songList = (SingerOrderType.Hot == type) ? mHotSonglist : mTimeSonglist;
        if (null == songList || index >= songList.size()) {
            return;
        }
        final FlowMusicInfo info = songList.get(index);

        SongAddHelper.addSongToQueue(info.getId().getId(), info.getId().getSourceInfo(),
                index, false, fragment, null, false, (i, b) -> playSongs(type, i, b), null);
    }

    /**
     * After a VIP change, refetches every VIP song from the failed playback list and from both
     * orderings in one batch. It swaps the fresh entries in by id, then restarts the failed
     * playback at its index.
     */
    @Override
    public void onVipResetCurrentList() {
        if (-1 == mLastFailedIndexByVip || null == mLastFailedSongListByVip
                || mLastFailedSongListByVip.isEmpty()) {
            return;
        }

        // Reload VIP songs of all lists, then replay the song that failed for lack of VIP
        List<FlowContentID> songIds = new ArrayList<>();
        final Map<String, Integer> songIndexMap = new HashMap<>();
        final Map<String, Integer> hotIndexMap = new HashMap<>();
        final Map<String, Integer> timeIndexMap = new HashMap<>();

        // Each of the three lists has its own id map. An id in several lists is requested once per
        // list and updated in each. Within one list, a repeated id keeps only its last index.
        for (int i = 0; i < mLastFailedSongListByVip.size(); ++i) {
            final FlowMusicInfo song = mLastFailedSongListByVip.get(i);
            if (null != song && song.isVip) {
                songIds.add(song.musicId);
                songIndexMap.put(song.musicId.getId(), i);
            }
        }

        if (null != mHotSonglist) {
            for (int i = 0; i < mHotSonglist.size(); ++i) {
                final FlowMusicInfo song = mHotSonglist.get(i);
                if (null != song && song.isVip) {
                    songIds.add(song.musicId);
                    hotIndexMap.put(song.musicId.getId(), i);
                }
            }
        }

        if (null != mTimeSonglist) {
            for (int i = 0; i < mTimeSonglist.size(); ++i) {
                final FlowMusicInfo song = mTimeSonglist.get(i);
                if (null != song && song.isVip) {
                    songIds.add(song.musicId);
                    timeIndexMap.put(song.musicId.getId(), i);
                }
            }
        }

        // With no VIP songs, nothing is requested and mLastFailedIndexByVip keeps its value.
        if (songIds.isEmpty()) {
            return;
        }

        // A batch request still in progress is disposed, so only the latest batch writes into the
        // lists.
        clearDisposable(mSongDisposable);
        mSongDisposable = FlowMusicContent.getSongInfoBatch(songIds).subscribe(
                new FlowConsumer<FlowBatchedSongList>() {
                    @Override
                    public void onSuccess(FlowBatchedSongList songList) throws Exception {
                        for (FlowMusicInfo song : songList.dataList) {

                            Integer index = songIndexMap.get(song.musicId.getId());
                            if (null != index) {
                                mLastFailedSongListByVip.set(index, song);
                            }

                            index = hotIndexMap.get(song.musicId.getId());
                            if (null != index && null != mHotSonglist) {
                                mHotSonglist.set(index, song);
                            }

                            index = timeIndexMap.get(song.musicId.getId());
                            if (null != index && null != mTimeSonglist) {
                                mTimeSonglist.set(index, song);
                            }
                        }

                        // Pending requests and the current queue are cleared before replaying the
                        // failed list. The index is then reset to -1 so a later call does not
                        // replay it again.
                        if (mLastFailedIndexByVip != -1) {
                            PlayListManager.getInstance().cancelRequest();
                            PlayListManager.getInstance().clearPlayList();
                            playSongs(mLastFailedIndexByVip, false, mLastFailedSongListByVip,
                                    mLastFailedAlbumByVip);
                            mLastFailedIndexByVip = -1;
                        }
                    }
                }, new FlowErrorConsumer() {
                    @Override
                    public void onError(FlowBizErrorException exception) {
                        ToastUtils2.showToastRes(R.string.common_refresh_failed);
                    }
                });
    }

    /**
     * When that ordering has no loaded page (no value or an error result), the singer is quick
     * played by id, title and cover. Otherwise playback starts from the first loaded song with
     * firstClick set.
     */
    public void playSingerAll(SingerOrderType type) {
        MutableLiveData<FlowResult<FlowMusicAlbum>> data = (SingerOrderType.Hot == type) ? mHotSonglistAlbumData
                : mTimeSonglistAlbumData;
        if (null == data || null == data.getValue() || data.getValue().data == null) {
            quickPlay(FlowBeanUtils.buildSingerQuickPlayBean(
                    new FlowContentID(mId.getValue(), mSourceInfo),
                    type, mTitleLiveData.getValue(), mCoverLiveData.getValue()),
                    new IQuickPlayContract.QuickPlayCallback() {
                        @Override
                        public void onPlaySuccess(QuickPlayFeedItem item) {
                            // On success, the current tab, or 0 if unset, is written back when it
                            // is 2 or less. This re-notifies tab observers with the same value.
                            Integer currentTab = mCurrentTab.getValue();
                            currentTab = currentTab == null ? 0 : currentTab;
                            if (currentTab <= 2) {
                                mCurrentTab.setValue(currentTab);
                            }
                        }

                        @Override
                        public void onPlayFailed(QuickPlayFeedItem item, int code, ServerErrorMessage errMsg) {

                        }
                    });
        } else {
            playSongs(type, 0, true);
        }
    }

    /**
     * Chooses the list and result for the ordering. The index must fall within the loaded songs
     * and a result must exist; otherwise only an error is logged. result.data can be null for an
     * error result and is passed on as is.
     */
    public void playSongs(SingerOrderType type, int index, boolean firstClick) {
        LogUtils.info(TAG, "play: index=" + index);
        FlowResult<FlowMusicAlbum> result = null;
        List<FlowMusicInfo> songList;

        if (SingerOrderType.Hot == type) {
            result = mHotSonglistAlbumData.getValue();
            songList = mHotSonglist;
        } else {
            result = mTimeSonglistAlbumData.getValue();
            songList = mTimeSonglist;
        }

        if (null != songList && index >= 0 && index < songList.size() && null != result) {
            FlowMusicAlbum data = result.data;
            playSongs(index, firstClick, songList, data);
        } else {
            LogUtils.error(TAG, "play: out of bound");
        }
    }
}
