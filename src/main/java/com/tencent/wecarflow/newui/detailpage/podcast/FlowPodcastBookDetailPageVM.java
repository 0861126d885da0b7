/*
 * Drives an audiobook detail page: it fetches the last-play record, loads pages of chapters,
 * tracks the favorite flag in loadingState and starts playback of a chosen or resumed chapter.
 * loadData runs first and sets historyInfo and headOffset, then calls requestPage. A successful
 * page updates totalCount, albumInfo, bookInfoMeta, the cover, the title and the favorite flag
 * before dispatchLoad hands over the chapters. The playback methods rebuild a FlowBookDetailInfo
 * from that shared state, so they depend on a page having loaded. Subscriptions go into
 * mCompositeDisposable, and each failure is published with a retry that repeats the same call.
 */
package com.tencent.wecarflow.newui.detailpage.podcast;

import android.text.TextUtils;

import com.tencent.wecarflow.BizErrorConverter;
import com.tencent.wecarflow.account.BizErrorHandler;
import com.tencent.wecarflow.adapt.FlowResult;
import com.tencent.wecarflow.bizsdk.bean.FlowBookDetailInfo;
import com.tencent.wecarflow.bizsdk.bean.FlowBookLastPlayInfo;
import com.tencent.wecarflow.bizsdk.bean.FlowMediaBasicInfo;
import com.tencent.wecarflow.bizsdk.bean.FlowPodcastAlbumInfo;
import com.tencent.wecarflow.bizsdk.bean.FlowPodcastBookChapterInfo;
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
 * 有声书详情页ViewModel
 */
public class FlowPodcastBookDetailPageVM extends FlowPodcastDetailPageVM<FlowPodcastBookChapterInfo, FlowBookLastPlayInfo> {
    /**
     * Album metadata from the latest non-empty chapter page, copied into the FlowBookDetailInfo
     * used for playback.
     */
    private FlowPodcastAlbumInfo albumInfo;
    /**
     * Byte payload from the latest chapter page, passed through to playback unchanged; it is null
     * until a page loads.
     */
    private byte[] bookInfoMeta = null;

    public FlowPodcastBookDetailPageVM() {
        FavoriteManager.getInstance().addListener(collectionListener);
    }

    /**
     * Linear search by chapter id that returns the first match, or null when nothing matches or
     * the list is null or empty. The list size and the outcome are logged in every case.
     */
    private FlowPodcastBookChapterInfo findChapterById(List<FlowPodcastBookChapterInfo> chapterList, String id) {
        FlowPodcastBookChapterInfo chapter_result = null;
        int size = 0;
        if (chapterList != null && !chapterList.isEmpty()) {
            size = chapterList.size();
            for (int i = 0; i < chapterList.size(); i++) {
                if (TextUtils.equals(chapterList.get(i).id.getId(), id)) {
                    chapter_result = chapterList.get(i);
                    break;
                }
            }
        }
        LogUtils.info("FlowPodcastBookDetailPageVM", "findById dataList size = " + size + ", id = " + id + (chapter_result != null ? " success" : " fail"));
        return chapter_result;
    }

    private int playBookFromChapter(List<FlowPodcastBookChapterInfo> chapterList, FlowPodcastBookChapterInfo chapter) {
        //noinspection ConstantConditions
        FlowBookDetailInfo detailInfo = new FlowBookDetailInfo() {{
            total = totalCount;
            offset = headOffset;
            albumInfo = FlowPodcastBookDetailPageVM.this.albumInfo;
            chapters = chapterList;
            bookInfoMeta = FlowPodcastBookDetailPageVM.this.bookInfoMeta;
        }};
        // Finds the chosen chapter's position by id; if no id matches, playback starts from
        // position 0.
        int chapterIndex = 0;
        for (int i = 0; i < detailInfo.chapters.size(); ++i)
            if (TextUtils.equals(chapter.id.getId(), detailInfo.chapters.get(i).id.getId())) {
                chapterIndex = i;
                break;
            }
        // Returns the player's status code unchanged; callers treat any value other than 1 as a
        // failure to play.
        return FlowBizServiceProvider.getFlowMediaPlay().playPodcastBookList(detailInfo, chapterIndex);
    }

    /**
     * Fills the cover only when none is set, so later page responses never replace an existing
     * cover.
     */
    private void setCoverIfEmpty(String newValue) {
        String s = mCoverLiveData.getValue();
        if (TextUtils.isEmpty(s)) mCoverLiveData.setValue(newValue);
    }

    /**
     * Sets the title only when it differs, and a null current title counts as different. newValue
     * must not be null, because equals is called on it.
     */
    private void setTitleIfChanged(String newValue) {
        String s = mTitleLiveData.getValue();
        if (!newValue.equals(s)) mTitleLiveData.setValue(newValue);
    }

    /**
     * Toggles the book's favorite state: when loadingState is true the book is removed from
     * favorites, otherwise it is added. Each failure that BizErrorHandler handles registers a
     * retry that runs onLoadStart again, and that retry reads loadingState as it stands at the
     * time.
     */
    @Override
    protected void onLoadStart() {
        FlowContentID contentID = new FlowContentID(albumId, sourceId);
        // A null loadingState counts as not favored and takes the add path.
        if (loadingState.getValue() != null && loadingState.getValue()) {
            List<FlowContentID> toRemove = new ArrayList<>();
            toRemove.add(contentID);
            FlowLike.removeFavoriteBookByIds(toRemove)
                    .subscribe(new FlowObserver<FlowContentResponseBase>() {
                        @Override
                        public void onSuccess(FlowContentResponseBase baseInfo) {
                            onRemoveFavorSuccess();
                        }

                        @Override
                        public void onError(FlowBizErrorException error) {
                            if (BizErrorHandler.handleBizError(error, true, LoginFrom.LOGIN_DETAIL)) {
                                BizErrorHandler.notifyBizError(error, () -> {
                                    onLoadStart();
                                    return null;
                                });
                            }
                            // The failure toast is shown even when a retry has been registered.
                            onRemoveFavorFailed();
                        }
                    });
        } else {
            FlowLike.addFavoriteBook(contentID)
                    .subscribe(new FlowObserver<FlowContentResponseBase>() {
                        @Override
                        public void onSuccess(FlowContentResponseBase response) {
                            onAddFavorSuccess();
                        }

                        @Override
                        public void onError(FlowBizErrorException error) {
                            if (BizErrorHandler.handleBizError(error, true, LoginFrom.LOGIN_QQ_MUSIC)) {
                                BizErrorHandler.notifyBizError(error, () -> {
                                    onLoadStart();
                                    return null;
                                });
                            }
                            // The account flag is derived from the error code, and the raw code is
                            // passed along so onAddFavorFailed can stay silent for particular
                            // codes.
                            onAddFavorFailed(ServerErrorCode.errorCodeHandlerAccount(error.getErrorCode()), error.getErrorCode());
                        }
                    });
        }
    }

    @Override
    protected void refreshList() {
        // Only a locally cached favorite entry overrides loadingState; without one, the flag from
        // the last chapter page stays in place.
        boolean queryBookAlbumInCache = FavoriteManager.getInstance().containsLocal(albumId);
        if (queryBookAlbumInCache) {
            loadingState.setValue(FavoriteManager.getInstance().getLocalState(albumId));
        }
        LogUtils.info("FlowPodcastBookDetailPageVM", "updateFavorStatus queryBookAlbumInCache =  "
                + queryBookAlbumInCache + ", isFavored = " + loadingState.getValue());
    }

    @Override
    protected void resetPageState() {
        // Relies on historyInfo, which loadData sets only from a usable last-play record. Nothing
        // is published when that chapter is not among the loaded media.
        FlowPodcastBookChapterInfo chapterItem = findChapterById(mediaList, historyInfo.id);
        if (chapterItem != null) {
            // Converts the word position to a percentage. For example, 250 of 1000 words gives 25.
            // A wordCount of 0 gives 0.
            long progress = chapterItem.wordCount != 0 ? historyInfo.progress * 100L / chapterItem.wordCount : 0;
            PlayPosition playPosition = new PlayPosition();
            playPosition.title = chapterItem.title;
            playPosition.progress = progress;
            playPosition.duration = chapterItem.getDuration();
            itemResult.setValue(new FlowResult<>(playPosition, null));
        }
    }

    @Override
    protected int indexOfMedia(FlowPodcastBookChapterInfo item) {
        // Maps a one-based chapter index to a zero-based page number. For example, with a pageSize
        // of 20, chapter 45 gives 44 / 20 = 2 and chapter 20 gives 19 / 20 = 0.
        return (item.index - 1) / pageSize;
    }

    protected void onAddFavorFailed(boolean isAccountExpired, int errorCode) {
        // Error code 13002 suppresses every toast; otherwise the failure toast appears only when
        // isAccountExpired is false.
        if (errorCode == 13002) return;
        if (!isAccountExpired) ToastUtils2.showToastRes(R.string.book_favor_fail_toast);
    }

    protected void onAddFavorSuccess() {
        ToastUtils2.showToastRes(R.string.book_favor_toast);
    }

    protected void onRemoveFavorFailed() {
        ToastUtils2.showToastRes(R.string.book_unfavor_fail_toast);
    }

    protected void onRemoveFavorSuccess() {
        ToastUtils2.showToastRes(R.string.book_unfavor_toast);
    }

    @Override
    protected FlowPodcastDetailList.PodcastEntry toDisplayItem(FlowPodcastBookChapterInfo item) {
        // Maps a chapter to a list row: the id, duration, index and title come from the chapter,
        // every row is marked valid, and albumId pairs this page's album with its source.
        FlowPodcastDetailList.PodcastEntry itemEntry = new FlowPodcastDetailList.PodcastEntry();
        itemEntry.fmId = item.id;
        itemEntry.duration = item.getDuration();
        itemEntry.num = item.index;
        itemEntry.isValid = true;
        itemEntry.title = item.title;
        itemEntry.albumId = new FlowContentID(albumId, sourceId);
        return itemEntry;
    }

    @Override
    public List<String> getItemIds() {
        List<String> ranges = new ArrayList<>();
        // Builds one range label per page of chapters. With totalCount 45 and pageSize 20,
        // pageCount is ceil(2.25) = 3, which gives "1-20", "21-40" and "41-45"; the last end is
        // clamped to totalCount. A totalCount of 0 gives an empty list.
        int pageCount = (int) Math.ceil((double) totalCount / pageSize);
        for (int i = 0; i < pageCount; i++) {
            int start = i * pageSize + 1, end = (i + 1) * pageSize;
            ranges.add("" + start + "-" + Math.min(end, totalCount));
        }
        return ranges;
    }

    @Override
    public void requestPage(int offset, final int type) {
        //noinspection ConstantConditions
        final FlowContentID id = new FlowContentID(albumId, sourceId);
        LogUtils.info("FlowPodcastBookDetailPageVM", "getDetailList, albumId = " + id.getId() + ", offset = " +
                offset);
        //noinspection ConstantConditions
        Disposable d = FlowPodcastContent
                .getPodcastBookChapters(id, offset).subscribe(new FlowConsumer<FlowBookDetailInfo>() {
                    @Override
                    public void onSuccess(FlowBookDetailInfo detailInfo) {
                        List<FlowPodcastBookChapterInfo> chapterList = detailInfo.chapters;
                        // A null or empty chapter list is treated as a failure even though the
                        // call itself succeeded.
                        if (chapterList != null && !chapterList.isEmpty()) {
                            LogUtils.info("FlowPodcastBookDetailPageVM", "requestProgramList, onLoadSuccess: " + " from = " + detailInfo.albumInfo.from);
                            // All shared state is updated before the chapters are dispatched, so
                            // playback started from the new rows reads matching totals and
                            // metadata.
                            totalCount = detailInfo.total;
                            albumInfo = detailInfo.albumInfo;
                            // The server's favorite flag overwrites loadingState on every
                            // non-empty page.
                            loadingState.setValue(detailInfo.albumInfo.favored);
                            bookInfoMeta = detailInfo.bookInfoMeta;
                            setCoverIfEmpty(detailInfo.albumInfo.cover);
                            setTitleIfChanged(detailInfo.albumInfo.title);
                            //noinspection ConstantConditions
                            dispatchLoad(detailInfo.chapters, type, offset);
                        } else {
                            // Builds an error locally: types 4 and 2 use code 20007, and every
                            // other type uses 20008. The code fills both fields of the
                            // FlowBizErrorMsg.
                            int errorCode = type == 4 || type == 2 ?
                                    20007 : 20008;
                            FlowBizErrorException error = new FlowBizErrorException(errorCode,
                                    new FlowBizErrorMsg(errorCode, errorCode, ""));
                            pageResult.setValue(new FlowResult<>(null, error));
                        }
                    }
                }, new FlowErrorConsumer() {
                    @Override
                    public void onError(FlowBizErrorException error) {
                        // When handleBizError returns false, the server's message is shown as a
                        // toast. In both cases pageResult receives the error with a retry that
                        // requests the same offset and type.
                        boolean isHandle = BizErrorHandler.handleBizError(error, false, LoginFrom.LOGIN_DETAIL);
                        if (!isHandle) ToastUtils2.showToast(BizErrorConverter.toServerMessage(error)
                                .getToastMsg());
                        pageResult.setValue(new FlowResult<>(null, error, () -> retryPage(offset, type)));
                    }

                    private void retryPage(int offset, int type) {
                        requestPage(offset, type);
                    }
                });
        // Kept in mCompositeDisposable rather than a single field, so several page requests can be
        // in flight at once.
        mCompositeDisposable.add(d);
    }

    @Override
    public void loadData() {
        // Copies albumId into a local final so the log line and the request use the value it had
        // at call time.
        final String albumId = this.albumId;
        LogUtils.info("FlowPodcastBookDetailPageVM", "requestLastPlayInfo: albumId=" + albumId);
        //noinspection ConstantConditions
        Disposable d = FlowPodcastContent.getPodcastBookLastPlayInfo
                (new FlowContentID(albumId, mSourceInfo)).subscribe(new FlowConsumer<FlowBookLastPlayInfo>() {
                    @Override
                    public void onSuccess(FlowBookLastPlayInfo info) throws Exception {
                        LogUtils.info("FlowPodcastBookDetailPageVM", "requestLastPlayInfo, " + "onLoadSuccess: response = " + GsonUtils.convert2String(info) + "  " + "orientation = " + 0);
                        // A record is used only when it is non-null, has an index above 0 and has
                        // a non-empty id; otherwise loading starts at offset 0 with type 1.
                        if (info != null && info.index > 0 && !TextUtils.isEmpty(info.id)) {
                            historyInfo = info;
                            // The one-based index is made zero-based before it is passed to
                            // roundDownTo20, and the head and tail offsets then start at the same
                            // value.
                            headOffset = PlayListIndexHelper.roundDownTo20(info.index - 1);
                            tailOffset = headOffset;
                            // updatePlayStatus runs once historyInfo is set and before the page
                            // request, which uses type 4.
                            updatePlayStatus();
                            requestPage(headOffset, 4);
                        } else {
                            headOffset = 0;
                            tailOffset = headOffset;
                            requestPage(headOffset, 1);
                        }
                    }
                }, new FlowErrorConsumer() {
                    @Override
                    public void onError(FlowBizErrorException error) {
                        boolean isHandle = BizErrorHandler.handleBizError(error, false, LoginFrom.LOGIN_DETAIL);
                        if (!isHandle) ToastUtils2.showToast(BizErrorConverter.toServerMessage(error)
                                .getToastMsg());
                        // A failed last-play lookup is reported through itemResult, not
                        // pageResult, and its retry reruns the whole loadData sequence.
                        itemResult.setValue(new FlowResult<>(null, error, () -> retryLoad()));
                    }

                    private void retryLoad() {
                        loadData();
                    }
                });
        mCompositeDisposable.add(d);
    }

    @Override
    public boolean isItemLoaded(int index) {
        // Returns false at once when this album is not the one playing; otherwise it compares the
        // id of the row at index with the id of the media now playing.
        if (!isCurrentAlbumPlaying()) return false;
        boolean isCurrentPlaying = false;
        FlowMediaBasicInfo currentPlayingMediaInfo = FlowBizServiceProvider.getFlowMediaPlay()
                .getCurrentPlayingMediaInfo();
        // A null playing media, a null list, an out-of-range index or a null row all leave the
        // result false.
        if (currentPlayingMediaInfo != null && loadedMediaList != null && index >= 0 && index < loadedMediaList.size()
                && loadedMediaList.get(index) != null) {
            isCurrentPlaying = loadedMediaList.get(index).getId().equals(currentPlayingMediaInfo.getId());
        }
        return isCurrentPlaying;
    }

    @Override
    public int playFromIndex(int index, boolean isResume) {
        LogUtils.info("FlowPodcastBookDetailPageVM", "play index = " + index + " " + "playAll = " + isResume);
        // -6 is the result when no chapter is played, and it also triggers the unable-to-play
        // toast.
        int ret = -6;
        List<FlowPodcastBookChapterInfo> chapterList = loadedMediaList;
        // Both the selected chapter and the playlist handed to the player come from
        // loadedMediaList.
        if (index >= 0 && index < chapterList.size()) {
            FlowPodcastBookChapterInfo selected = loadedMediaList.get(index);
            if (selected != null) ret = playBookFromChapter(chapterList, selected);
        }
        LogUtils.info("FlowPodcastBookDetailPageVM", "play radio, ret: " + ret);
        if (ret != 1) {
            ToastUtils2.showToastRes(R.string.details_unable_play_toast);
        }
        return ret;
    }

    @Override
    public int getCurrentIndex() {
        LogUtils.info("FlowPodcastBookDetailPageVM", "playHistory");
        List<FlowPodcastBookChapterInfo> chapterList = mediaList;
        FlowPodcastBookChapterInfo chapter = findChapterById(chapterList, historyInfo.id);
        int ret = -6;
        if (chapter != null) ret = playBookFromChapter(chapterList, chapter);
        LogUtils.info("FlowPodcastBookDetailPageVM", "play radio, ret: " + ret);
        if (ret != 1) {
            ToastUtils2.showToastRes(R.string.details_unable_play_toast);
        }
        return ret;
    }
}
