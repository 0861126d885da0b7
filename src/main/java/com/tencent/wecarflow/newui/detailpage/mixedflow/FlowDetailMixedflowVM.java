/*
 * Loads a mixed-flow detail page of song and news items and drives playback from it.
 * getMusicDetail fetches one page and publishes either the data or an error in mAlbumData.
 * playSongs works from the public fields mSongListData and mAlbum, which must be set before it is
 * called, and hands a snapshot of them to the player. A change in the location grant triggers a
 * reload from index 0 and then puts the current track back in place. A VIP refusal records the
 * tapped index so that onVipResetCurrentList can refresh the VIP items and retry.
 */
package com.tencent.wecarflow.newui.detailpage.mixedflow;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import androidx.annotation.Keep;
import androidx.core.content.ContextCompat;
import androidx.lifecycle.MutableLiveData;

import com.tencent.wecarflow.account.BizErrorHandler;
import com.tencent.wecarflow.account.VipPayNavigator;
import com.tencent.wecarflow.adapt.FlowResult;
import com.tencent.wecarflow.bizsdk.bean.FlowBatchedSongList;
import com.tencent.wecarflow.bizsdk.bean.FlowMediaBasicInfo;
import com.tencent.wecarflow.bizsdk.bean.FlowMixedFlowInfo;
import com.tencent.wecarflow.bizsdk.bean.FlowMixedflowAlbum;
import com.tencent.wecarflow.bizsdk.bean.FlowMusicAlbumInfo;
import com.tencent.wecarflow.bizsdk.bean.FlowMusicInfo;
import com.tencent.wecarflow.bizsdk.common.FlowBizErrorException;
import com.tencent.wecarflow.bizsdk.common.FlowConsumer;
import com.tencent.wecarflow.bizsdk.common.FlowContentID;
import com.tencent.wecarflow.bizsdk.common.FlowErrorConsumer;
import com.tencent.wecarflow.bizsdk.content.FlowMusicContent;
import com.tencent.wecarflow.bizsdk.services.FlowBizServiceProvider;
import com.tencent.wecarflow.bizsdk.utils.BeanConverter;
import com.tencent.wecarflow.common.LoginFrom;
import com.tencent.wecarflow.network.CommonParams;
import com.tencent.wecarflow.newui.detailpage.base.FlowBaseDetailVM;
import com.tencent.wecarflow.newui.player.BasePlayerFragment;
import com.tencent.wecarflow.playback2.PlayAlbumManager;
import com.tencent.wecarflow.response.MixedFlowDetailsResponseBean;
import com.tencent.wecarflow.BizErrorConverter;
import com.tencent.wecarflow.ui.R;
import com.tencent.wecarflow.utils.ContextHolder2;
import com.tencent.wecarflow.utils.LogUtils;
import com.tencent.wecarflow.utils.ToastUtils2;

import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

@Keep
public class FlowDetailMixedflowVM extends FlowBaseDetailVM {
    private static final String TAG = "FlowDetailSingleSonglistVM";

    /**
     * Starts as null; after each load it holds either the album data or the error, never both.
     */
    public final MutableLiveData<FlowResult<FlowMixedflowAlbum>> mAlbumData = new MutableLiveData<>(null);
    /**
     * Last seen fine-location grant; handlePermissionChange compares the live grant against this
     * value to detect a change.
     */
    public final MutableLiveData<Boolean> mHasPermission = new MutableLiveData<>(false);

    public FlowMixedflowAlbum mAlbum;
    /**
     * playSongs clears this after it has let one play-all pass without pausing.
     */
    public boolean mPlayAllOnStart = false; // 进入详情页后自动播放

    public final MutableLiveData<String> mAlbumId = new MutableLiveData<>(null); // 传入的时候，如果有，则使用这个id请求；没有，则用sourceInfo去请求
    public final MutableLiveData<String> mMixedType = new MutableLiveData<>(null);

    public final List<FlowMixedFlowInfo> mSongListData = new ArrayList<>();
    public final Map<String, Integer> mSongIdIndexMap = new HashMap<>();
    public final AtomicInteger mOffset = new AtomicInteger(0);
    public final AtomicInteger mTotal = new AtomicInteger(-1);

    public final MutableLiveData<Boolean> mGlobalButtonEnabled = new MutableLiveData<>(false);

    /**
     * mDisposable tracks the detail request and mSongDisposable the VIP batch refresh; each is
     * disposed before it is replaced, so only the latest response is handled.
     */
    protected Disposable mDisposable;
    protected Disposable mSongDisposable;

    // VIP字段处理
    protected int mLastFailedIndexByVip = -1;
    protected List<FlowMixedFlowInfo> mLastFailedSongListByVip;
    protected FlowMixedflowAlbum mLastFailedAlbumByVip;

    /**
     * Only handlePermissionChange sets this to true. While it is set, playSongs does not take the
     * same-track shortcut and does not open the player. Each outcome of the reload it triggers
     * sets it back to false.
     */
    private boolean mLocationPermissionChange = false;

    /**
     * Only the fine-location permission counts, so a grant of coarse location alone reads as not
     * granted.
     */
    private boolean checkLocationPermission() {
        int fineLocation = ContextCompat.checkSelfPermission(ContextHolder2.getContext(),
                Manifest.permission.ACCESS_FINE_LOCATION);
        return fineLocation == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * If the grant matches the stored value, nothing happens. Otherwise the new value is stored
     * and the first page is reloaded. For example, stored false and now granted sets
     * mHasPermission to true and calls getMusicDetail(0).
     */
    public void handlePermissionChange() {
        boolean check = checkLocationPermission();
        // Cleared first so that an unchanged grant leaves no stale flag behind.
        mLocationPermissionChange = false;
        if (check == Boolean.TRUE.equals(mHasPermission.getValue())) {
            return;
        }
        mHasPermission.setValue(check);
        mLocationPermissionChange = true;
        getMusicDetail(0);
    }

    private void clearDisposable(Disposable disposable) {
        if (disposable != null && !disposable.isDisposed()) {
            disposable.dispose();
        }
    }

    /**
     * Collects the items of type "song" whose musicInfo is VIP and fetches fresh info for them in
     * one batch. It writes each result back into the list at the same position, then retries the
     * playback that failed for VIP.
     */
    public void onVipResetCurrentList() {

        if (mSongListData.isEmpty()) {
            return;
        }

        List<FlowContentID> songIDList = new ArrayList<>();
        // Maps the id string to the list position; if two items share an id, the later position
        // wins.
        final Map<String, Integer> songIndexMap = new HashMap<>();
        for (int i = 0; i < mSongListData.size(); i++) {
            FlowMixedFlowInfo mixedItem = mSongListData.get(i);
            if ("song".equals(mixedItem.type)) {
                FlowMusicInfo musicInfo = mixedItem.musicInfo;
                if (musicInfo != null && musicInfo.isVip) {
                    songIDList.add(musicInfo.musicId);
                    songIndexMap.put(musicInfo.musicId.getId(), i);
                }
            }
        }
        // No VIP songs means nothing to refresh, and any pending VIP retry stays as it is.
        if (songIDList.isEmpty()) {
            return;
        }

        clearDisposable(mSongDisposable);
        mSongDisposable = FlowMusicContent.getSongInfoBatch(songIDList)
                .subscribe(new FlowConsumer<FlowBatchedSongList>() {
                    @Override
                    public void onSuccess(FlowBatchedSongList data) throws Exception {
                        List<FlowMusicInfo> songInfos = data.dataList;
                        for (FlowMusicInfo songInfo : songInfos) {
                            // Results whose id was not requested are skipped.
                            Integer index = songIndexMap.get(songInfo.musicId.getId());
                            if (index == null) {
                                continue;
                            }
                            mSongListData.get(index).musicInfo = songInfo;
                        }
                        //需要重新刷新歌曲列表，然后播放曲目。
                        if (mLastFailedIndexByVip != -1) {
                            playSongs(mLastFailedIndexByVip, false);
                            mLastFailedIndexByVip = -1;
                        }
                    }
                }, new FlowErrorConsumer() {
                    @Override
                    public void onError(FlowBizErrorException e) {
                        ToastUtils2.showToastRes(R.string.common_refresh_failed);
                    }
                });
    }

    /**
     * index selects an item in mSongListData, and isStart means play all. The call returns early
     * when the index is out of range or mAlbum or its albumInfo is null.
     */
    public void playSongs(int index, boolean isStart) {
        LogUtils.info(TAG, "play: index=" + index);
        List<FlowMixedFlowInfo> data = mSongListData;
        if (index < 0 || index >= data.size() || mAlbum == null) {
            LogUtils.error(TAG, "play: out of bound: mData.size=" + data.size());
            return;
        }
        // The snapshot shares the live mSongListData list by reference; the other fields come from
        // the last loaded page in mAlbum.
        FlowMixedflowAlbum curAlbum = new FlowMixedflowAlbum();
        curAlbum.dataList = mSongListData;
        curAlbum.albumInfo = mAlbum.albumInfo;
        curAlbum.total = mAlbum.total;
        // The offset is the number of items loaded before the last page. For example, 60 items in
        // the list with a last page of 20 gives 40.
        curAlbum.offset = curAlbum.dataList.size() - mAlbum.dataList.size();
        curAlbum.toast = mAlbum.toast;
        curAlbum.subTitle = mAlbum.subTitle;

        // The same index selects the converted item, so the converted list is read in the order of
        // mSongListData.
        List<MixedFlowDetailsResponseBean.MixedItem> mapList = BeanConverter.flowMixedItemListConverter(curAlbum);
        MixedFlowDetailsResponseBean.MixedItem mixedItem = mapList.get(index);
        if (mixedItem == null) {
            LogUtils.error(TAG, "mixedItem==null");
            return;
        }
        String type = mixedItem.getType();
        if (type == null) {
            LogUtils.error(TAG, "mixedItem==null");
            return;
        }

        FlowMediaBasicInfo curMediaInfo = FlowBizServiceProvider.getFlowMediaPlay().getCurrentPlayingMediaInfo();
        boolean isSameAlbum = false;
        if (mAlbum.albumInfo == null) {
            return;
        }
        // The album already playing counts as this one only if its id matches and its source is
        // "mixed".
        boolean isCurrentAlbum = TextUtils.equals(mAlbum.albumInfo.id.getId(), PlayAlbumManager.getInstance().getAlbumId());
        if (isCurrentAlbum && TextUtils.equals("mixed", PlayAlbumManager.getInstance().getAlbumFrom())) {//如果播放的流就是mixed的流
            isSameAlbum = true;
        }

        // Play all on the album already playing toggles the state: paused resumes, and playing
        // pauses. When mPlayAllOnStart is set, the flag is cleared instead and playback keeps
        // running.
        if (isSameAlbum && isStart) {//播放全部
            if (!FlowBizServiceProvider.getFlowPlayCtrl().isPlaying()) {
                FlowBizServiceProvider.getFlowPlayCtrl().play();
            } else {
                if (!mPlayAllOnStart) {
                    FlowBizServiceProvider.getFlowPlayCtrl().pause();
                } else {
                    mPlayAllOnStart = false; // 恢复
                }
            }
            return;
        }

        // A tap on the item already playing resumes it if paused. The player page opens if the
        // item was already playing or auto-open is enabled.
        if (isSameAlbum && curMediaInfo != null && TextUtils.equals(mixedItem.getId(), curMediaInfo.getId().getId())
                && !mLocationPermissionChange) {
            boolean wasPlaying = FlowBizServiceProvider.getFlowPlayCtrl().isPlaying();
            if (!wasPlaying) {
                FlowBizServiceProvider.getFlowPlayCtrl().play();
            }
            //同一首歌再次点击，打开播放器
            if (!isStart && (wasPlaying || CommonParams.isAutoOpenPlayerEnabled())) {
                BasePlayerFragment.startPlayerPage(ContextHolder2.getContext());
            }
        } else {
            // Any other case sends the whole snapshot to the player, starting at 0 for play all or
            // at the tapped index otherwise.
            int ret = FlowBizServiceProvider.getFlowMediaPlay().playMixedList(curAlbum, isStart ? 0 : index);
            LogUtils.info(TAG, "play: ret=" + ret);
            // -7 is the VIP refusal. The index, list and album are recorded and the pay page
            // opens, with no toast. The pay page is skipped when there is no context, but the
            // method still returns.
            if (ret == -7) { // VIP
                Context context = ContextHolder2.getContext();
                if (context != null) {
                    mLastFailedIndexByVip = index;
                    mLastFailedSongListByVip = mSongListData;
                    mLastFailedAlbumByVip = mAlbum;
                    VipPayNavigator.openVipPayFrom(context, "from_search_result_fragment", false);
                }
                return;
            } else if (ret == -8) {
                if (type.equals("song")) {
                    String unplayableMsg = mixedItem.song.getUnplayableMsg();
                    if (!TextUtils.isEmpty(unplayableMsg)) {
                        ToastUtils2.showToast(unplayableMsg);
                        return;
                    }
                } else if (type.equals("news")) {
                    String unplayableMsg = mixedItem.news.getUnplayableMsg();
                    if (!TextUtils.isEmpty(unplayableMsg)) {
                        ToastUtils2.showToast(unplayableMsg);
                        return;
                    }
                }
            }
            // 1 means playback started. The player page opens only for a single-item tap when
            // auto-open is enabled and no permission resync is running.
            if (ret == 1) {
                if (!isStart && !mLocationPermissionChange && CommonParams.isAutoOpenPlayerEnabled()) {
                    BasePlayerFragment.startPlayerPage(ContextHolder2.getContext());
                }
            } else {
                ToastUtils2.showToastRes(R.string.details_unable_play_toast);
            }
        }
    }


    @Override
    protected void onCleared() {
        clearDisposable(mDisposable);
        super.onCleared();
    }

    /**
     * Requests the page at index by album id together with mSourceInfo and the mixed type, and
     * cancels any request still in flight.
     */
    public final void getMusicDetail(int index) {
        clearDisposable(mDisposable);
        mDisposable = FlowMusicContent.getMixedflowDetail(
                new FlowContentID(mAlbumId.getValue(), mSourceInfo), mMixedType.getValue(), index
        ).subscribe(new FlowConsumer<FlowMixedflowAlbum>() {
                   @Override
                   public void onSuccess(FlowMixedflowAlbum data) throws Exception {
                       // An empty first page is published as a data-empty error. Empty later pages
                       // are published as normal data.
                       if (index == 0 && data.isListEmpty()) {
                           mLocationPermissionChange = false;
                           mAlbumData.setValue(new FlowResult<>(null,
                                   FlowBizErrorException.makeDataEmptyError()));
                           return;
                       } else {
                           mAlbumData.setValue(new FlowResult<>(data, null));
                       }
                       // After a reload caused by a permission change, the currently playing item
                       // is looked up in mSongListData. If it is found, it is replayed at its
                       // position. If it is not found but the album is the one playing, play all
                       // restarts it.
                       if (mLocationPermissionChange) {
                           boolean wasPlaying = FlowBizServiceProvider.getFlowPlayCtrl().isPlaying();
                           FlowMediaBasicInfo curMediaInfo = FlowBizServiceProvider.getFlowMediaPlay().getCurrentPlayingMediaInfo();
                           if (curMediaInfo == null) {
                               mLocationPermissionChange = false;
                               return;
                           }
                           int position = -1;
                           for (FlowMixedFlowInfo flowMixedFlowInfo : mSongListData) {
                               FlowContentID flowContentID = flowMixedFlowInfo.getId();
                               if (flowContentID == null) {
                                   continue;
                               }
                               if (TextUtils.equals(flowContentID.getId(), curMediaInfo.getId().getId())) {
                                   position = mSongListData.indexOf(flowMixedFlowInfo);
                                   break;
                               }
                           }
                           boolean isSameAlbum = false;
                           if (mAlbum != null && mAlbum.albumInfo != null) {
                               isSameAlbum = TextUtils.equals(mAlbum.albumInfo.id.getId(), PlayAlbumManager.getInstance().getAlbumId())
                                       && TextUtils.equals("mixed", PlayAlbumManager.getInstance().getAlbumFrom());
                           }
                           if (position != -1) {
                               playSongs(position, false);
                           } else if (isSameAlbum) {
                               playSongs(0, true);
                           }
                           // playSongs may start playback, so a track that was paused before the
                           // reload is paused again.
                           if (!wasPlaying) {
                               FlowBizServiceProvider.getFlowPlayCtrl().pause();
                           }
                           mLocationPermissionChange = false;
                       }
                   }
               },
                new FlowErrorConsumer() {
                    @Override
                    public void onError(FlowBizErrorException e) {
                        // The error is always published. When BizErrorHandler does not handle it,
                        // a toast shows instead. When it does, a retry action is registered that
                        // reloads the same index.
                        mLocationPermissionChange = false;
                        mAlbumData.setValue(new FlowResult<>(null, e));
                        if (!BizErrorHandler.handleBizError(e, true, LoginFrom.LOGIN_QQ_MUSIC)) {
                            int error = R.string.m_get_error;
                            ToastUtils2.showToast(BizErrorConverter.getErrorText(e, error));
                        } else {
                            BizErrorHandler.notifyBizError(e, new MixedflowRetryAction(FlowDetailMixedflowVM.this, index));
                        }
                    }
                });
    }
}
