/*
 * Drives a podcast radio detail page. loadData first fetches the last-played chapter using the
 * saved sort for this user and album, and picks a starting offset from it. requestPage and
 * loadChapters then fetch chapter pages, update sort, total, album info, favorite flag, cover and
 * title, and hand the chapters to dispatchLoad for the paging state kept by the base class. The
 * sort in sortLiveData decides how 1-based chapter numbers map to pages and labels, and reloadList
 * flips it. onLoadStart toggles the favorite, and the play methods save the sort before handing
 * the loaded list to the player.
 */
package com.tencent.wecarflow.newui.detailpage.podcast;

import android.text.TextUtils;

import androidx.lifecycle.MutableLiveData;

import com.tencent.wecarflow.BizErrorConverter;
import com.tencent.wecarflow.account.AccountProxy;
import com.tencent.wecarflow.account.BizErrorHandler;
import com.tencent.wecarflow.adapt.FlowResult;
import com.tencent.wecarflow.bizsdk.bean.FlowMediaBasicInfo;
import com.tencent.wecarflow.bizsdk.bean.FlowPodcastAlbumInfo;
import com.tencent.wecarflow.bizsdk.bean.FlowPodcastEnum;
import com.tencent.wecarflow.bizsdk.bean.FlowPodcastInfo;
import com.tencent.wecarflow.bizsdk.bean.FlowPodcastProgramListInfo;
import com.tencent.wecarflow.bizsdk.bean.FlowRadioLastPlayInfo;
import com.tencent.wecarflow.bizsdk.common.FlowBizErrorException;
import com.tencent.wecarflow.bizsdk.common.FlowBizErrorMsg;
import com.tencent.wecarflow.bizsdk.common.FlowConsumer;
import com.tencent.wecarflow.bizsdk.common.FlowContentID;
import com.tencent.wecarflow.bizsdk.common.FlowContentResponseBase;
import com.tencent.wecarflow.bizsdk.common.FlowErrorConsumer;
import com.tencent.wecarflow.bizsdk.common.FlowObserver;
import com.tencent.wecarflow.bizsdk.content.FlowLike;
import com.tencent.wecarflow.bizsdk.content.FlowPodcastContent;
import com.tencent.wecarflow.bizsdk.services.FlowBizServiceProvider;
import com.tencent.wecarflow.cache.ListSortManager;
import com.tencent.wecarflow.common.LoginFrom;
import com.tencent.wecarflow.favorite.FavoriteManager;
import com.tencent.wecarflow.network.GsonUtils;
import com.tencent.wecarflow.network.ServerErrorCode;
import com.tencent.wecarflow.newui.detailpage.podcast.widget.FlowPodcastDetailList;
import com.tencent.wecarflow.playback2.PlayListIndexHelper;
import com.tencent.wecarflow.ui.R;
import com.tencent.wecarflow.utils.LogUtils;
import com.tencent.wecarflow.utils.ToastUtils2;

import java.util.ArrayList;
import java.util.List;

import io.reactivex.disposables.Disposable;

/**
 * 电台详情页
 */
public class FlowPodcastRadioDetailPageVM extends FlowPodcastDetailPageVM<FlowPodcastInfo, FlowRadioLastPlayInfo> {

    /**
     * String forms of the sort enum; sortLiveData is compared against SORT_ASC to tell the order.
     */
    public static final String SORT_ASC = FlowPodcastEnum.Sort.ASC.getValue();
    public static final String SORT_DESC = FlowPodcastEnum.Sort.DESC.getValue();

    /**
     * Album info from the latest successful chapter load; it is attached to the program list sent
     * to the player.
     */
    private FlowPodcastAlbumInfo albumInfo;
    // 当前的排序方式
    public MutableLiveData<String> sortLiveData = new MutableLiveData<>();

    /**
     * Registers the collectionListener field for favorite-sync callbacks as soon as the view model
     * is created.
     */
    public FlowPodcastRadioDetailPageVM() {
        FavoriteManager.getInstance().addSyncListener(collectionListener);
    }

    //根据电台根据History的id，查找对应的item数据
    private FlowPodcastInfo findChapterById(List<FlowPodcastInfo> mediaList, String id) {
        // dataSize is used only for the log and stays 0 for a null or empty list; the first id
        // match wins, and the result is null when nothing matches.
        int dataSize = 0;
        FlowPodcastInfo targetChapter = null;
        if (mediaList != null && !mediaList.isEmpty()) {
            dataSize = mediaList.size();
            for (int i = 0; i < mediaList.size(); i++) {
                if (TextUtils.equals(mediaList.get(i).id.getId(), id)) {
                    targetChapter = mediaList.get(i);
                    break;
                }
            }
        }
        LogUtils.debug("FlowPodcastRadioDetailPageVM", "findById dataList size = " + dataSize
                + ", id = " + id + (targetChapter != null ? " success" : " fail"));
        return targetChapter;
    }

    private FlowPodcastEnum.Sort parseSort(String sortValue) {
        // Any value that Sort.of does not map falls back to DEFAULT, so callers always get a
        // non-null sort.
        FlowPodcastEnum.Sort sort = FlowPodcastEnum.Sort.of(sortValue);
        if (sort == null) {
            sort = FlowPodcastEnum.Sort.DEFAULT;
        }
        return sort;
    }

    private boolean hasLastPlayed() {
        // The history index is 1-based, so 0 or below means there is nothing to resume;
        // historyInfo is only assigned in loadData.
        return historyInfo != null && historyInfo.index > 0;
    }

    private int playRadioList(List<FlowPodcastInfo> mediaList, FlowPodcastInfo podcastInfo, FlowPodcastEnum.Sort sort) {
        // Snapshot of the current total, head offset, sort string and album info, sent together
        // with the list; the sort enum goes to the player separately.
        FlowPodcastProgramListInfo podcastProgramListInfo = new FlowPodcastProgramListInfo() {{
            total = totalCount;
            offset = headOffset;
            this.sort = sortLiveData.getValue();
            albumInfo = FlowPodcastRadioDetailPageVM.this.albumInfo;
            chapterList = mediaList;
        }};

        // If no chapter id matches, playback starts at the first entry; callers pass a non-null
        // podcastInfo.
        int index = 0;
        for (int i = 0; i < podcastProgramListInfo.chapterList.size(); i++) {
            if (TextUtils.equals(podcastInfo.id.getId(),
                    podcastProgramListInfo.chapterList.get(i).id.getId())) {
                index = i;
                break;
            }
        }
        // Returns the player's status code; the callers treat 1 as success and toast on anything
        // else.
        return FlowBizServiceProvider.getFlowMediaPlay().playPodcastRadioList(podcastProgramListInfo, sort, index);
    }

    private void setCoverIfEmpty(String cover) {
        // Fills in a cover only when none is set, so a cover that is already shown is kept.
        if (TextUtils.isEmpty(mCoverLiveData.getValue())) {
            mCoverLiveData.setValue(cover);
        }
    }

    private void setTitleIfChanged(String title) {
        // Sets the title only when it differs, so observers are not notified for an unchanged
        // value.
        if (!title.equals(mTitleLiveData.getValue())) {
            mTitleLiveData.setValue(title);
        }
    }

    @Override
    protected void onLoadStart() {
        // loadingState holds the favored flag here (set from the album info in loadChapters and
        // from FavoriteManager in refreshList): true removes the favorite, anything else adds it.
        final FlowContentID albumContentId = new FlowContentID(albumId, sourceId);
        if (loadingState.getValue() != null && loadingState.getValue()) {
            List<FlowContentID> ids = new ArrayList<>();
            ids.add(albumContentId);

            FlowLike.removeFavoritePodcastByIds(ids).subscribe(new FlowObserver<FlowContentResponseBase>() {
                @Override
                public void onSuccess(FlowContentResponseBase data) {
                    onUnfavorSucceeded();
                }

                @Override
                public void onError(FlowBizErrorException e) {
                    // When the handler reports a business error, notifyBizError gets a callback
                    // that reruns onLoadStart, which reads loadingState again and retries the same
                    // toggle; the failure toast is shown either way.
                    if (BizErrorHandler.handleBizError(e, true, LoginFrom.LOGIN_DETAIL)) {
                        BizErrorHandler.notifyBizError(e, () -> {
                            onLoadStart();
                            return null;
                        });
                    }
                    onUnfavorFailed();
                }
            });
        } else {
            final FlowPodcastAlbumInfo podcastAlbumInfo = new FlowPodcastAlbumInfo();
            podcastAlbumInfo.id = albumContentId;
            podcastAlbumInfo.title = mTitleLiveData.getValue();
            // The favorite is built from the title and cover the page currently shows, with an
            // empty author.
            podcastAlbumInfo.author = "";
            podcastAlbumInfo.cover = mCoverLiveData.getValue();

            FlowLike.addFavoritePodcast(podcastAlbumInfo).subscribe(new FlowObserver<FlowContentResponseBase>() {
                @Override
                public void onSuccess(FlowContentResponseBase data) {
                    onFavorSucceeded();
                }

                @Override
                public void onError(FlowBizErrorException e) {
                    // The add path passes a different LoginFrom value than the remove path.
                    if (BizErrorHandler.handleBizError(e, true, LoginFrom.LOGIN_QQ_MUSIC)) {
                        BizErrorHandler.notifyBizError(e, () -> {
                            onLoadStart();
                            return null;
                        });
                    }
                    // errorCodeHandlerAccount's result decides whether onFavorResult shows the
                    // failure toast.
                    onFavorResult(ServerErrorCode.errorCodeHandlerAccount(e.getErrorCode()), e.getErrorCode());
                }
            });
        }
    }

    @Override
    protected void refreshList() {
        // Overwrites the favored flag only when FavoriteManager has a synced entry for this album;
        // otherwise the value from the last chapter load stays.
        boolean queryRadioAlbumInCache = FavoriteManager.getInstance().containsSynced(albumId);
        if (queryRadioAlbumInCache) {
            loadingState.setValue(FavoriteManager.getInstance().isSynced(albumId));
        }
        LogUtils.debug("FlowPodcastRadioDetailPageVM", "updateFavorStatus queryRadioAlbumInCache = " + " " + queryRadioAlbumInCache
                + ", isFavored = " + loadingState.getValue());
    }

    @Override
    protected void resetPageState() {
        // Needs historyInfo to be set; a PlayPosition is published only when the history chapter
        // is found in mediaList, otherwise nothing is emitted.
        FlowPodcastInfo podcastInfo = findChapterById(mediaList, historyInfo.id);
        if (podcastInfo != null) {
            FlowPodcastDetailPageVM.PlayPosition playPosition = new FlowPodcastDetailPageVM.PlayPosition();
            // Worked example: progress 60000 with duration 300 gives 60000 / 3000 = 20.
            long position = historyInfo.progress / (podcastInfo.duration * 10L);
            playPosition.title = podcastInfo.title;
            playPosition.position = position;
            playPosition.duration = podcastInfo.duration;
            itemResult.setValue(new FlowResult<>(playPosition, null));
        }
    }

    @Override
    protected void dispatchLoad(List<FlowPodcastInfo> items, int type, int offset) {
        switch (type) {
            // Type 5 is the reload that reloadList starts after flipping the sort; offsets and
            // both lists are cleared first.
            case 5:
                headOffset = 0; //reset
                tailOffset = 0;
                loadedMediaList.clear();
                displayItems.clear();
                if (hasLastPlayed()) {
                    //从头开始的反序。
                    historyInfo.index = totalCount - historyInfo.index + 1;
                    mediaList = items;
                    requestPage(headOffset, 1);
                } else {
                    appendItems(items, false);
                }
                break;
            // Every other load type is handled by the base class.
            default:
                super.dispatchLoad(items, type, offset);
        }
    }

    public void loadChapters(int offset, int type, String sort) {
        FlowPodcastEnum.Sort sortEnum = parseSort(sort);
        FlowContentID albumContentId = new FlowContentID(albumId, sourceId);
        LogUtils.debug("FlowPodcastRadioDetailPageVM", "getDetailList, albumId = " + albumContentId.getId() + ", offset = " + offset + ", sort = " + sortEnum.getValue());
        Disposable disposable = FlowPodcastContent.getPodcastRadioChapters(albumContentId, sortEnum, offset)
                .subscribe(new FlowConsumer<FlowPodcastProgramListInfo>() {
                    @Override
                    public void onSuccess(FlowPodcastProgramListInfo data) {
                        List<FlowPodcastInfo> dataList = data.chapterList;
                        // An empty or missing chapter list is reported through pageResult without
                        // touching any state: error 20007 for types 4 and 2, 20008 for all other
                        // types.
                        if (dataList == null || dataList.isEmpty()) {
                            int errorCodeParam = 20008;
                            if (type == 4 || type == 2) {
                                errorCodeParam = 20007;
                            }
                            FlowBizErrorException loadError = new FlowBizErrorException(errorCodeParam, new FlowBizErrorMsg(errorCodeParam, errorCodeParam, ""));
                            pageResult.setValue(new FlowResult(null, loadError));
                            return;
                        }
                        LogUtils.debug("FlowPodcastRadioDetailPageVM", "requestProgramList, onLoadSuccess: " + " from = " + data.albumInfo.from);
                        // The server's sort is applied before dispatchLoad so that indexOfMedia
                        // and the page labels use the order of the data just received.
                        applySort(data.sort);//先设置sort再请求数据
                        FlowPodcastRadioDetailPageVM.this.totalCount = data.total;
                        FlowPodcastRadioDetailPageVM.this.albumInfo = data.albumInfo;
                        // The favored flag from the server replaces whatever the page held before.
                        loadingState.setValue(data.albumInfo.favored);
                        setCoverIfEmpty(data.albumInfo.cover);
                        setTitleIfChanged(data.albumInfo.title);
                        dispatchLoad(data.chapterList, type, offset);
                    }
                }, new FlowErrorConsumer() {
                    @Override
                    public void onError(FlowBizErrorException bizCode) {
                        // The server message is toasted only when the handler did not take the
                        // error; the retry requests the same offset and type with the sort held in
                        // sortLiveData.
                        if (!BizErrorHandler.handleBizError(bizCode, false, LoginFrom.LOGIN_DETAIL)) {
                            ToastUtils2.showToast(BizErrorConverter.toServerMessage(bizCode).getToastMsg());
                        }
                        pageResult.setValue(new FlowResult(null, bizCode, () -> retryPage(offset, type)));
                    }

                    private void retryPage(int offset, int type) {
                        requestPage(offset, type);
                    }
                });
        // Each subscription is added to mCompositeDisposable.
        mCompositeDisposable.add(disposable);
    }

    @Override
    protected int indexOfMedia(FlowPodcastInfo item) {
        // Maps a 1-based chapter number to its page. With pageSize 20 and 95 chapters: ascending,
        // chapter 21 gives (21-1)/20 = 1; descending, chapter 95 gives 0 and chapter 75 gives
        // (95-75)/20 = 1.
        return isSortAscending() ? (item.index - 1) / pageSize : (totalCount - item.index) / pageSize;
    }

    public boolean isSortAscending() {
        // A null sort, or any value other than SORT_ASC, counts as descending.
        return SORT_ASC.equals(sortLiveData.getValue());
    }

    protected void onFavorResult(boolean isRequestSuccess, int errorCode) {
        // Error 13002 never shows a toast; otherwise the failure toast appears only when the
        // request is not counted as a success.
        if (errorCode != 13002) {
            if (!isRequestSuccess) {
                ToastUtils2.showToastRes(R.string.radio_favor_fail_toast);
            }
        }
    }

    protected void onFavorSucceeded() {
        ToastUtils2.showToastRes(R.string.radio_favor_toast);
    }

    protected void onUnfavorFailed() {
        ToastUtils2.showToastRes(R.string.radio_unfavor_fail_toast);
    }

    protected void onUnfavorSucceeded() {
        ToastUtils2.showToastRes(R.string.radio_unfavor_toast);
    }

    @Override
    protected FlowPodcastDetailList.PodcastEntry toDisplayItem(FlowPodcastInfo podcast) {
        FlowPodcastDetailList.PodcastEntry item = new FlowPodcastDetailList.PodcastEntry();
        // num is the chapter's 1-based index and isValid mirrors playable; albumId is rebuilt from
        // albumId and sourceId for every entry.
        item.fmId = podcast.id;
        item.duration = podcast.duration;
        item.num = podcast.index;
        item.isValid = (podcast.playable);
        item.title = (podcast.title);
        item.albumId = new FlowContentID(albumId,sourceId);
        return item;
    }

    protected void applySort(String sort) {
        sortLiveData.setValue(sort);
    }

    public void reloadList() {
        // Flips the order: ascending becomes DESC, and anything else becomes ASC. sortLiveData
        // itself changes only when the response arrives through applySort.
        String sort = SORT_ASC;
        if (isSortAscending()) {
            sort = SORT_DESC;
        }
        if (hasLastPlayed()) {
            //先加载锚点附近的页
            int headOffset = PlayListIndexHelper.roundDownTo20(totalCount - historyInfo.index + 1 - 1); //index-1
            loadChapters(headOffset, 5, sort);
        } else {
            loadChapters(0, 5, sort);
        }
        // Play status is refreshed right away, before the reload response arrives.
        updatePlayStatus();
    }

    @Override
    public List<String> getItemIds() {
        final List<String> ids = new ArrayList<>();
        // Labels are 1-based inclusive ranges, one per page. With 45 chapters and pageSize 20,
        // ascending gives "1-20", "21-40", "41-45" and descending gives "45-26", "25-6", "5-1"; a
        // total of 0 gives an empty list.
        final int pageCount = (int) Math.ceil((double) totalCount / pageSize);
        for (int i = 0; i < pageCount; i++) {
            if (isSortAscending()) {
                int start = i * pageSize + 1;
                int end = Math.min((i + 1) * pageSize, totalCount);
                ids.add(start + "-" + end);
            } else {
                int start = totalCount - i * pageSize;
                int end = Math.max(totalCount - (i + 1) * pageSize, 0) + 1;
                ids.add(start + "-" + end);
            }
        }
        return ids;
    }

    @Override
    public void requestPage(int offset, int type) {
        // Pages are always requested with the sort currently held in sortLiveData.
        loadChapters(offset, type, sortLiveData.getValue());
    }

    @Override
    public void loadData() {
        final String anchorId = AccountProxy.getInstance().getUserId();
        // The sort saved for this user and album, which the play methods write back, is used to
        // restore the order.
        final String sort = ListSortManager.getInstance().getAlbumSort(anchorId, albumId);
        LogUtils.debug("FlowPodcastRadioDetailPageVM", "requestLastPlayInfo: " + "albumId=" + albumId + " sort = " + sort);
        Disposable disposable = FlowPodcastContent.getPodcastRadioLastPlayInfo(new FlowContentID(albumId, mSourceInfo), parseSort(sort))
                .subscribe(new FlowConsumer<FlowRadioLastPlayInfo>() {
                    @Override
                    public void onSuccess(FlowRadioLastPlayInfo response) throws Exception {
                        LogUtils.debug("FlowPodcastRadioDetailPageVM", "requestLastPlayInfo, onLoadSuccess: " + "response = " + GsonUtils.convert2String(response)
                                + "  orientation = " + 0);
                        // The sort is stored before the first page request, so requestPage picks
                        // it up.
                        sortLiveData.setValue(sort);
                        int headOffset = 0;
                        // With no usable history (null response, index of 0 or below, or an empty
                        // id), loading starts at offset 0 with type 1 and historyInfo is left as
                        // it was.
                        if (response == null || response.index <= 0 || TextUtils.isEmpty(response.id)) {
                            headOffset = 0;
                            FlowPodcastRadioDetailPageVM.this.headOffset = headOffset;
                            FlowPodcastRadioDetailPageVM.this.tailOffset = headOffset;//没有历史就从头开始
                            requestPage(headOffset, 1);
                        } else {
                            FlowPodcastRadioDetailPageVM.this.historyInfo = response;
                            // Starts near the anchor: history index 45 gives zero-based 44, which
                            // goes to roundDownTo20. Head and tail start at the same offset, and
                            // the request uses type 4.
                            headOffset = PlayListIndexHelper.roundDownTo20(response.index - 1); //index-1
                            FlowPodcastRadioDetailPageVM.this.headOffset = headOffset;
                            FlowPodcastRadioDetailPageVM.this.tailOffset = headOffset;
                            updatePlayStatus();
                            requestPage(FlowPodcastRadioDetailPageVM.this.headOffset, 4);
                        }
                    }
                }, new FlowErrorConsumer() {
                    @Override
                    public void onError(FlowBizErrorException bizCode) {
                        if (!BizErrorHandler.handleBizError(bizCode, false, LoginFrom.LOGIN_DETAIL)) {
                            ToastUtils2.showToast(BizErrorConverter.toServerMessage(bizCode).getToastMsg());
                        }
                        // The failure goes to itemResult, and the retry reruns the whole loadData.
                        itemResult.setValue(new FlowResult(null, bizCode, () -> retryLoad()));
                    }

                    private void retryLoad() {
                        loadData();
                    }
                });
        mCompositeDisposable.add(disposable);
    }

    @Override
    public boolean isItemLoaded(int position) {
        // Reports a row as loaded only while this album is playing and the row's id equals the
        // player's current media id; an out-of-range position gives false.
        if (!isCurrentAlbumPlaying()) {
            return false;
        }

        FlowMediaBasicInfo playingMediaInfo = FlowBizServiceProvider.getFlowMediaPlay().getCurrentPlayingMediaInfo();

        return playingMediaInfo != null && loadedMediaList != null
                && position >= 0 && position < loadedMediaList.size()
                && loadedMediaList.get(position) != null
                && loadedMediaList.get(position).getId().equals(playingMediaInfo.getId());
    }

    @Override
    public int playFromIndex(int index, boolean tryPlayUnplayable) {
        LogUtils.debug("FlowPodcastRadioDetailPageVM", "play index = " + index + " playAll = " + tryPlayUnplayable);
        FlowPodcastInfo podcastInfo = null;
        // Return codes: -6 for an index out of range, -8 for a null item or an unplayable one when
        // tryPlayUnplayable is false, otherwise the player's result.
        int ret = -6;
        String anchorId = AccountProxy.getInstance().getUserId();
        String sort = sortLiveData.getValue();
        // The sort is saved globally and for this album before playing, so a later loadData
        // restores the same order.
        ListSortManager.getInstance().setSort(anchorId, sort);
        ListSortManager.getInstance().setAlbumSort(anchorId, albumId, sort);
        List<FlowPodcastInfo> mediaList = loadedMediaList;

        //检查是否有效
        if (index >= 0 && index < mediaList.size()) {
            podcastInfo = mediaList.get(index);

            if (podcastInfo != null && (tryPlayUnplayable || podcastInfo.playable)) {
                ret = playRadioList(mediaList, podcastInfo, FlowPodcastEnum.Sort.of(sort));
            } else {
                LogUtils.error("FlowPodcastRadioDetailPageVM", "play index = " + index + " playAll = " + tryPlayUnplayable + " podcastInfo = null itemListSize = " + loadedMediaList.size());
                ret = -8;
            }
        }

        LogUtils.debug("FlowPodcastRadioDetailPageVM", "play radio, ret: " + ret);

        if (ret != 1) {
            // On any result other than 1, the item's own unplayable message is shown when it has
            // one and play was not forced; otherwise the generic toast is shown.
            if (podcastInfo != null && !TextUtils.isEmpty(podcastInfo.unplayableMsg)
                    && !tryPlayUnplayable) {
                ToastUtils2.showToast(podcastInfo.unplayableMsg);
            } else {
                ToastUtils2.showToastRes(R.string.details_unable_play_toast);
            }
        }

        return ret;
    }

    @Override
    public int getCurrentIndex() {
        LogUtils.debug("FlowPodcastRadioDetailPageVM", "playHistory");
        FlowPodcastInfo podcastInfo = null;
        int ret = -6;
        String anchorId = AccountProxy.getInstance().getUserId();
        String sort = sortLiveData.getValue();
        ListSortManager.getInstance().setSort(anchorId, sort);
        ListSortManager.getInstance().setAlbumSort(anchorId, albumId, sort);
        List<FlowPodcastInfo> mediaList = this.mediaList;
        // Needs historyInfo to be set; the chapter is looked up in mediaList, not loadedMediaList,
        // and the whole mediaList is sent to the player.
        podcastInfo = findChapterById(mediaList, historyInfo.id);
        if (podcastInfo != null && podcastInfo.playable) {
            ret = playRadioList(mediaList, podcastInfo, FlowPodcastEnum.Sort.of(sort));
        }

        LogUtils.debug("FlowPodcastRadioDetailPageVM", "play radio, ret: " + ret);

        if (ret != 1) {
            // There is no forced flag here, so the chapter's unplayable message is shown whenever
            // it is present.
            if (podcastInfo != null && !TextUtils.isEmpty(podcastInfo.unplayableMsg)) {
                ToastUtils2.showToast(podcastInfo.unplayableMsg);
            } else {
                ToastUtils2.showToastRes(R.string.details_unable_play_toast);
            }
        }

        return ret;
    }

}
