/*
 * Feeds an audiobook detail page in Hippy with chapter pages, favorite state and playback.
 * loadDetails first fetches the last-played chapter and sets headOffset and tailOffset to that
 * chapter's page. requestChapterList then fetches the page and hands it to inherited paging code,
 * and loadPage later widens the window by 20 chapters forward or backward. Loaded chapters
 * accumulate in podcastPageData.podcasts, and each data callback turns a page into a HippyMap that
 * resolves the caller's Promise. lastPlayInfo is set during loading and read by header building,
 * bindData and playPodcast.
 */
package com.tencent.wecarflow.ui.hippyproviders;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.tencent.mtt.hippy.common.HippyArray;
import com.tencent.mtt.hippy.common.HippyMap;
import com.tencent.mtt.hippy.modules.Promise;
import com.tencent.wecarflow.BizErrorConverter;
import com.tencent.wecarflow.account.BizErrorHandler;
import com.tencent.wecarflow.bizsdk.bean.FlowBookDetailInfo;
import com.tencent.wecarflow.bizsdk.bean.FlowBookLastPlayInfo;
import com.tencent.wecarflow.bizsdk.bean.FlowPodcastBookChapterInfo;
import com.tencent.wecarflow.bizsdk.bean.FlowPodcastEnum;
import com.tencent.wecarflow.bizsdk.bean.FlowPodcastLastPlayInfo;
import com.tencent.wecarflow.bizsdk.common.FlowBizErrorException;
import com.tencent.wecarflow.bizsdk.common.FlowConsumer;
import com.tencent.wecarflow.bizsdk.common.FlowContentID;
import com.tencent.wecarflow.bizsdk.common.FlowContentResponseBase;
import com.tencent.wecarflow.bizsdk.common.FlowErrorConsumer;
import com.tencent.wecarflow.bizsdk.common.FlowObserver;
import com.tencent.wecarflow.bizsdk.content.FlowLike;
import com.tencent.wecarflow.bizsdk.content.FlowPodcastContent;
import com.tencent.wecarflow.bizsdk.services.FlowBizServiceProvider;
import com.tencent.wecarflow.common.LoginFrom;
import com.tencent.wecarflow.details.interfaces.IDetailsContract;
import com.tencent.wecarflow.favorite.FavoriteManager;
import com.tencent.wecarflow.hippy.base.HippyContainerFragment;
import com.tencent.wecarflow.hippy.base.HippyPageCallback;
import com.tencent.wecarflow.network.GsonUtils;
import com.tencent.wecarflow.network.ServerErrorCode;
import com.tencent.wecarflow.network.ServerErrorMessage;
import com.tencent.wecarflow.playback.FlowPlayBridge;
import com.tencent.wecarflow.playback2.PlayAlbumManager;
import com.tencent.wecarflow.playback2.PlayListIndexHelper;
import com.tencent.wecarflow.ui.R;
import com.tencent.wecarflow.utils.CommonUtils2;
import com.tencent.wecarflow.utils.LogUtils;
import com.tencent.wecarflow.utils.ToastUtils2;

import java.util.ArrayList;
import java.util.List;

import taes.manager.TaesManager;

/**
 * Binds the generic podcast detail flow to book types: FlowBookDetailInfo pages holding
 * FlowPodcastBookChapterInfo items.
 */
public class BookDetailsProvider extends PodcastDetailsProvider<FlowBookDetailInfo, FlowPodcastBookChapterInfo> {
    public BookDetailsProvider(HippyContainerFragment<? extends HippyPageCallback> host, String contentId) {
        // The fixed type string "book" is the same value getAudioType returns and getSourceInfo
        // falls back to.
        super(host, contentId, "book");
    }

    /**
     * Turns one page's chapters into Hippy maps in server order. A null chapter list is logged and
     * yields an empty array instead of failing. The play-state map is built once and shared by
     * every chapter.
     */
    @NonNull
    private HippyArray buildChapterArray(FlowBookDetailInfo result) {
        HippyArray dataList = new HippyArray();
        List<FlowPodcastBookChapterInfo> chapterInfos = result.chapters;
        HippyMap lastPlayMap = buildPlayStateMap();
        if (chapterInfos == null) {
            LogUtils.error("BookDetailsProvider", "onDetailsSuccess: chapterInfos == null");
        } else {
            for (FlowPodcastBookChapterInfo chapterInfo : chapterInfos) {
                HippyMap map = buildChapterMap(chapterInfo, lastPlayMap);
                dataList.pushMap(map);
            }
        }
        return dataList;
    }

    private HippyMap buildChapterMap(@NonNull FlowPodcastBookChapterInfo chapterInfo, HippyMap lastPlayMap) {
        // A chapter counts as playing only when all three hold: the player is playing, the
        // play-state map's "id" is this album, and its "songId" is this chapter's id. A paused
        // player marks no chapter.
        boolean isPlaying = FlowPlayBridge.getInstance().isPlaying() && getAlbumId().equals(lastPlayMap
                .getString("id")) && String.valueOf(chapterInfo.id.getId()).equals(lastPlayMap.getString(
                "songId"));
        // For the time field, a chapter of 4,700 words is divided by 4.7 and truncated, so 1000 is
        // passed to formatDurationHms.
        HippyMap map = new HippyMap();
        map.pushInt("num", chapterInfo.index);
        map.pushString("name", chapterInfo.getTitle());
        // reading time is estimated from the chapter's word count
        map.pushString("time",
                CommonUtils2.formatDurationHms((int) (chapterInfo.wordCount / 4.7)));
        map.pushBoolean("isPlaying", isPlaying);
        // showId and audioId both carry the chapter id, and albumId is the same for every chapter
        // on the page.
        map.pushString("showId", chapterInfo.id.getId());
        map.pushBoolean("hasUpdated", false);
        map.pushString("sourceInfo", chapterInfo.id.getSourceInfo());
        map.pushString("audioType", getAudioType());
        map.pushString("albumId", getAlbumId());
        map.pushString("audioId", chapterInfo.id.getId());
        return map;
    }

    protected String getAudioType() {
        return "book";
    }

    /**
     * Reports whether any chapter in the built array was marked playing. onFullDataLoaded uses
     * this to leave out the resume entry while a chapter on the page is already playing.
     */
    private boolean hasPlayingChapter(HippyArray chapterArray) {
        for (int i = 0; i < chapterArray.size(); i++) {
            HippyMap map = chapterArray.getMap(i);
            if (map.getBoolean("isPlaying")) {
                return true;
            }
        }
        return false;
    }

    /**
     * Fetches one page of chapters starting at index, and totalCount is only logged. direction is
     * handed to the inherited offset and result handling. The callers here pass 3 for the first
     * load, 1 for a tail page, 2 for a head page and 0 for a reload.
     */
    private void requestChapterList(final int index, int totalCount, final int direction,
                                    final boolean showToast, final Promise promise) {
        LogUtils.info("BookDetailsProvider", "requestProgramList, offset = " + index + ", " +
                "mTotal = " + totalCount + ", orientation = " + direction);
        // Chapter requests pair the album id with this provider's contentId, unlike the last-play
        // request, which pairs it with an empty string.
        FlowContentID contentID = new FlowContentID(getAlbumId(), contentId);
        io.reactivex.disposables.Disposable disposable =
                FlowPodcastContent.getPodcastBookChapters(contentID, index)
                        .subscribe(new FlowConsumer<FlowBookDetailInfo>() {
                            @Override
                            public void onSuccess(FlowBookDetailInfo bookChapterListResponseBean) throws Exception {
                                host.hideLoading();
                                LogUtils.info("BookDetailsProvider",
                                        "requestAudioBookList, onLoadSuccess: bookSecondDetailResponseBean = " +
                                                bookChapterListResponseBean + "  orientation = " + direction);
                                // initOffsets is only reached on success, so a failed request
                                // never passes its index on to the offsets here.
                                initOffsets(index, direction);
                                // Every page is recorded with the default sort. The total, offset,
                                // album info and book metadata bytes are taken straight from the
                                // response.
                                setPageInfoWithBytes(bookChapterListResponseBean.total,
                                        bookChapterListResponseBean.offset,
                                        FlowPodcastEnum.Sort.DEFAULT.getValue(),
                                        bookChapterListResponseBean.albumInfo,
                                        bookChapterListResponseBean.bookInfoMeta);
                                handleLoadResult(bookChapterListResponseBean, direction, promise);
                            }
                        }, new FlowErrorConsumer() {
                            @Override
                            public void onError(FlowBizErrorException error) {
                                ServerErrorMessage serverErrorMessage = BizErrorConverter.toServerMessage(error);
                                host.hideLoading();
                                LogUtils.info("BookDetailsProvider",
                                        "requestProgramList, onRequestError: code = " + error.getErrorCode() +
                                                "  msg = " + GsonUtils.convert2String(serverErrorMessage) + "  " +
                                                "isShowToast = " + showToast);
                                // showToast is passed through unchanged, and every caller in this
                                // class passes true.
                                rejectError(serverErrorMessage, showToast, promise);
                            }
                        });
        // Kept in compositeDisposable so this request can be disposed together with the provider's
        // other subscriptions.
        compositeDisposable.add(disposable);
    }

    /**
     * Linear search by chapter id. It returns null for a null or empty list or when nothing
     * matches, and playBookChapters then starts at position 0.
     */
    private FlowPodcastBookChapterInfo findChapterById(List<FlowPodcastBookChapterInfo> dataList, String showId) {
        if (dataList == null || dataList.isEmpty()) {
            return null;
        }
        for (int i = 0; i < dataList.size(); i++) {
            FlowPodcastBookChapterInfo info = dataList.get(i);
            if (TextUtils.equals(info.id.getId(), showId)) {
                return info;
            }
        }
        return null;
    }

    /**
     * Entry load. It asks for the album's last-played chapter, then loads the page of chapters
     * around it.
     */
    @Override
    protected void loadDetails(final Promise promise) {
        final String albumId = getAlbumId();
        LogUtils.info("BookDetailsProvider", "requestLastPlayInfo: albumId=" + albumId);
        final IDetailsContract detailsContract = TaesManager.getInstance().getApi(IDetailsContract.class);
        final FlowContentID contentID = new FlowContentID(albumId, "");

        io.reactivex.disposables.Disposable disposable = FlowPodcastContent.getPodcastBookLastPlayInfo(contentID).subscribe(
                new FlowConsumer<FlowBookLastPlayInfo>() {
                    @Override
                    public void onSuccess(FlowBookLastPlayInfo lastPlayInfoBean) {
                        LogUtils.info("BookDetailsProvider", "requestLastPlayInfo, onLoadSuccess: " +
                                "lastPlayInfoBean = " + GsonUtils.convert2String(lastPlayInfoBean));
                        // With a last-played index of 45, roundDownTo20 receives 44, the
                        // zero-based position. When no last-play info is returned, the window
                        // starts at 0.
                        int headOffset = lastPlayInfoBean == null ? 0 :
                                PlayListIndexHelper.roundDownTo20(lastPlayInfoBean.index - 1);
                        BookDetailsProvider.this.headOffset = headOffset;
                        // Head and tail start at the same offset because only one page is loaded
                        // so far. loadPage then moves them apart in steps of 20.
                        BookDetailsProvider.this.tailOffset = headOffset;
                        lastPlayInfo = lastPlayInfoBean;
                        // Direction 3 marks the first load. podcastPageData.totalCount is only
                        // logged by requestChapterList.
                        requestChapterList(headOffset, podcastPageData.totalCount, 3, true, promise);
                        loadOnce();
                    }
                }, new FlowErrorConsumer() {
                    @Override
                    public void onError(FlowBizErrorException flowBizErrorException) {
                        boolean errorHandled = BizErrorHandler.handleBizError(flowBizErrorException, true,
                                LoginFrom.LOGIN_QQ_MUSIC);
                        ServerErrorMessage serverErrorMessage = BizErrorConverter.toServerMessage(flowBizErrorException);
                        // When the error handler takes the error, rejectError gets a null Promise,
                        // so the retry can still resolve the original one. notifyBizError receives
                        // a callback that reruns loadDetails with that same Promise. Otherwise the
                        // Promise is rejected immediately and loadOnce runs.
                        if (errorHandled) {
                            rejectError(serverErrorMessage, true, null);
                            BizErrorHandler.notifyBizError(flowBizErrorException, () -> retry(promise));
                        } else {
                            rejectError(serverErrorMessage, true, promise);
                            loadOnce();
                        }
                    }
                    // Returns null. The rerun loadDetails registers its own subscription in
                    // compositeDisposable.
                    public io.reactivex.disposables.Disposable retry(Promise promise) {
                        loadDetails(promise);
                        return null;
                    }
                });
        compositeDisposable.add(disposable);
    }

    /**
     * Toggles the favorite: it removes the book when isFavored is true and adds it otherwise.
     * isFavored is not changed here. A retry calls reloadData again, so it reads isFavored afresh.
     */
    @Override
    protected void reloadData() {
        final FlowContentID contentID = new FlowContentID(getAlbumId(), contentId);
        if (isFavored) {
            List<FlowContentID> unFavorIds = new ArrayList<>();
            unFavorIds.add(contentID);
            FlowLike.removeFavoriteBookByIds(unFavorIds).subscribe(new FlowObserver<FlowContentResponseBase>() {
                @Override
                public void onSuccess(FlowContentResponseBase unFavorResultBean) {
                    showUnfavorToast();
                }

                @Override
                public void onError(FlowBizErrorException flowBizErrorException) {
                    if (BizErrorHandler.handleBizError(flowBizErrorException, true, LoginFrom.LOGIN_QQ_MUSIC)) {
                        BizErrorHandler.notifyBizError(flowBizErrorException,
                                this::retryFavor);
                    }
                    // The failure toast shows even when the error handler took the error and a
                    // retry is pending.
                    showUnfavorFailToast();
                }

                private io.reactivex.disposables.Disposable retryFavor() {
                    reloadData();
                    return null;
                }
            });
        } else {
            FlowLike.addFavoriteBook(contentID).subscribe(new FlowObserver<FlowContentResponseBase>() {
                @Override
                public void onSuccess(FlowContentResponseBase favorResultBean) {
                    showFavorToast();
                }

                @Override
                public void onError(FlowBizErrorException flowBizErrorException) {
                    if (BizErrorHandler.handleBizError(flowBizErrorException, true, LoginFrom.LOGIN_QQ_MUSIC)) {
                        BizErrorHandler.notifyBizError(flowBizErrorException,
                                this::retryFavor);
                    }
                    // The add-failure toast receives both the error code mapped through
                    // errorCodeHandlerAccount and the raw error code.
                    showFavorFailToast(ServerErrorCode.errorCodeHandlerAccount(
                            flowBizErrorException.getErrorCode()), flowBizErrorException.getErrorCode());
                }

                private io.reactivex.disposables.Disposable retryFavor() {
                    reloadData();
                    return null;
                }
            });
        }
    }

    /**
     * Only a locally cached state overrides isFavored. Without a cache entry, isFavored keeps its
     * current value and no change event is sent.
     */
    @Override
    protected void refreshFavorState() {
        boolean inFavorCache = FavoriteManager.getInstance().containsLocal(getAlbumId());
        if (inFavorCache) {
            isFavored = FavoriteManager.getInstance().getLocalState(getAlbumId());
            sendFavorChangeEvent();
        }
        LogUtils.info("BookDetailsProvider", "updateFavorStatus queryBookAlbumInCache =  " + inFavorCache + ", " +
                "isFavored = " + isFavored);
    }

    @Override
    protected void prependPageData(FlowBookDetailInfo bean) {
        LogUtils.info("BookDetailsProvider", "addHeadData, bean = " + bean);
        // Head pages go to the front of the accumulated list, which keeps it in chapter order as
        // loading walks backward.
        podcastPageData.podcasts.addAll(0, bean.chapters);
    }

    @Override
    protected void cacheData(FlowBookDetailInfo bean) {
        LogUtils.info("BookDetailsProvider", "addTailData, bean = " + bean);
        // Tail pages are appended, so podcasts grows in the same order the pages arrive forward.
        podcastPageData.podcasts.addAll(bean.chapters);
    }

    /**
     * Plays the accumulated chapter list from chapterInfo. For play-all with a resume index above
     * 0, it instead plays currentData's chapters starting at the last-played chapter. If that
     * chapter is not found there, playback starts at the list's first entry.
     */
    @Override
    protected void playPodcast(FlowPodcastBookChapterInfo chapterInfo, Promise promise, boolean isPlayAll) {
        LogUtils.info("BookDetailsProvider", String.format("isPlayAll: %s, chapterInfo: %s",
                String.valueOf(isPlayAll), GsonUtils.convert2String(chapterInfo)));
        LogUtils.info("BookDetailsProvider", "provider: " + GsonUtils.convert2String(podcastPageData));
        List<FlowPodcastBookChapterInfo> dataList = podcastPageData.podcasts;
        boolean resumePlay = false;
        if (isPlayAll) {
            FlowPodcastLastPlayInfo lastPlayInfo = this.lastPlayInfo;
            if (lastPlayInfo != null && lastPlayInfo.index > 0) {
                resumePlay = true;
                dataList = currentData.chapters;
                chapterInfo = findChapterById(dataList, lastPlayInfo.id);
            }
        }
        int playResult = playBookChapters(dataList, chapterInfo);
        LogUtils.info("BookDetailsProvider", "play book, ret: " + playResult);
        // A result of 1 means playback started. A result of 0 is left silent, and any other result
        // shows the unable-to-play toast.
        if (playResult == 1) {
            if (resumePlay) {
                // The resume point is cleared once it has been used, so a later play-all no longer
                // takes the resume path.
                lastPlayInfo = null;
            }
            PlayAlbumManager.getInstance().setSourceInfo(podcastPageData.albumInfo.id.getSourceInfo());
            if (promise != null) {
                resolvePlayResult(promise, podcastPageData.albumInfo.id.getId(),
                        podcastPageData.albumInfo.id.getSourceInfo(), true);
            }
        } else if (playResult != 0) {
            ToastUtils2.showToastRes(R.string.details_unable_play_toast);
        }
    }

    /**
     * Wraps list in a FlowBookDetailInfo whose total, offset, album info and metadata come from
     * podcastPageData, then plays it from the chosen chapter's position. For example, if the
     * chosen id matches the third entry, playback starts at index 2, and an empty list plays from
     * 0.
     */
    public int playBookChapters(List<FlowPodcastBookChapterInfo> list, FlowPodcastBookChapterInfo chosenChapter){
        // An anonymous subclass with an instance initializer sets the fields where the object is
        // created. It captures list, which is never reassigned.
        FlowBookDetailInfo chapterListBean = new FlowBookDetailInfo() {

            {
                total = podcastPageData.totalCount;
                offset = podcastPageData.pageIndex;
                albumInfo = podcastPageData.albumInfo;
                chapters = list;
                bookInfoMeta = podcastPageData.bytes;
            }
        };
        int aimIndex = 0;
        for (int i = 0; i < chapterListBean.chapters.size(); i++) {
            // A null chosenChapter matches nothing, so playback starts at position 0.
            if (chosenChapter != null
                    && TextUtils.equals(chosenChapter.id.getId(), chapterListBean.chapters.get(i).id.getId())) {
                aimIndex = i;
                break;
            }
        }
        return FlowBizServiceProvider.getFlowMediaPlay().playPodcastBookList(chapterListBean, aimIndex);
    }

    /**
     * Direction 1 requests the page after tailOffset and direction 2 the page before headOffset,
     * and any other direction sends no request. With headOffset 40 and tailOffset 80, direction 1
     * requests offset 100 and direction 2 requests offset 20.
     */
    @Override
    protected void loadPage(Promise promise, int direction) {
        if (direction == 1) {
            final int index = tailOffset + 20;
            LogUtils.info("BookDetailsProvider", "addList, tailOffset = " + index + ", " +
                    "albumId = " + getAlbumId() + ", mTotal = " + podcastPageData.totalCount);
            requestChapterList(index, podcastPageData.totalCount, direction, true, promise);
        } else if (direction == 2) {
            final int index = headOffset - 20;
            LogUtils.info("BookDetailsProvider", "addList, headOffset = " + index + ", " +
                    "albumId = " + getAlbumId() + ", mTotal = " + podcastPageData.totalCount);
            requestChapterList(index, podcastPageData.totalCount, direction, true, promise);
        }
    }

    /**
     * Builds the header reply from album details, the first page's chapter array and the total.
     * Nothing is built when there is no Promise to resolve.
     */
    @Override
    protected void onFullDataLoaded(FlowBookDetailInfo bean, Promise promise) {
        LogUtils.info("BookDetailsProvider", "sendTypeAddFirstEvent, bean = " + bean + ", ");
        if (promise == null) {
            return;
        }
        HippyMap headInfoMap = new HippyMap();
        headInfoMap.pushString("title", bean.albumInfo.title);
        headInfoMap.pushString("cover", bean.albumInfo.cover);
        headInfoMap.pushString("mediaType", getAudioType());
        headInfoMap.pushString("albumId", getAlbumId());
        headInfoMap.pushString("from", getSourceInfo());
        headInfoMap.pushBoolean("isFavored", bean.albumInfo.favored);
        // Order is always reported as ascending, matching the DEFAULT sort used for every chapter
        // request here.
        headInfoMap.pushBoolean("isAsc", true);
        // sourceInfo carries contentId, while "from" carries the value from getSourceInfo.
        headInfoMap.pushString("sourceInfo", contentId);
        headInfoMap.pushInt("total", podcastPageData.totalCount);
        HippyArray chapterArray = buildChapterArray(bean);
        headInfoMap.pushArray("dataList", chapterArray);
        // The resume entry appears only when last-play info exists and no chapter on this page is
        // already playing. Its index is sent as a string.
        if (hasLastPlayInfo() && !hasPlayingChapter(chapterArray)) {
            headInfoMap.pushBoolean("hasLastPlayInfo", true);
            headInfoMap.pushString("lastPlayName", "续播：" + lastPlayInfo.name);
            headInfoMap.pushString("lastPlayId", lastPlayInfo.id);
            headInfoMap.pushString("lastPlayIndex", String.valueOf(lastPlayInfo.index));
        }
        promise.resolve(headInfoMap);
    }

    /**
     * Tail pages report insertMode 2 and head pages report 1, and isNoMore is always false in
     * both.
     */
    @Override
    protected void onTailDataLoaded(Promise promise, FlowBookDetailInfo bean) {
        HippyMap dataListMap = new HippyMap();
        HippyArray chapterArray = buildChapterArray(bean);
        dataListMap.pushArray("dataList", chapterArray);
        dataListMap.pushBoolean("isNoMore", false);
        dataListMap.pushInt("insertMode", 2);
        promise.resolve(dataListMap);
    }

    @Override
    protected void onHeadDataLoaded(Promise promise, FlowBookDetailInfo bean) {
        HippyMap dataListMap = new HippyMap();
        HippyArray chapterArray = buildChapterArray(bean);
        dataListMap.pushArray("dataList", chapterArray);
        dataListMap.pushBoolean("isNoMore", false);
        dataListMap.pushInt("insertMode", 1);
        promise.resolve(dataListMap);
    }

    /**
     * A reloaded page reports insertMode 0, unlike the head and tail modes.
     */
    @Override
    protected void onFirstDataLoaded(Promise promise, FlowBookDetailInfo bean) {
        LogUtils.info("BookDetailsProvider", "sendTypeReplayEvent");
        HippyMap dataListMap = new HippyMap();
        HippyArray chapterArray = buildChapterArray(bean);
        dataListMap.pushArray("dataList", chapterArray);
        dataListMap.pushInt("insertMode", 0);
        dataListMap.pushBoolean("isNoMore", false);
        promise.resolve(dataListMap);
    }

    /**
     * Stores the total and the favorite state from the page. A positive last-play progress is
     * copied onto the matching chapter's lastPosition, and chapters with zero progress keep their
     * own value.
     */
    @Override
    protected void bindData(FlowBookDetailInfo bean) {
        LogUtils.info("BookDetailsProvider", "addHistory, bean = " + bean);
        podcastPageData.totalCount = bean.total;
        isFavored = bean.albumInfo.favored;
        if (hasLastPlayInfo()) {
            List<FlowPodcastBookChapterInfo> chapterInfos = bean.chapters;
            for (FlowPodcastBookChapterInfo chapterInfo : chapterInfos) {
                if (lastPlayInfo.id.equals(String.valueOf(chapterInfo.id.getId())) && lastPlayInfo.progress > 0) {
                    chapterInfo.lastPosition = lastPlayInfo.progress;
                }
            }
        }
    }

    @Override
    public String getSourceInfo() {
        // Falls back to "book" when the album's from field is null or empty, since
        // TextUtils.isEmpty covers both cases.
        if (!TextUtils.isEmpty(podcastPageData.albumInfo.from)) {
            return podcastPageData.albumInfo.from;
        }
        return "book";
    }

    /**
     * Reloads from index with direction 0, showing a toast on error like every other chapter
     * request.
     */
    @Override
    protected void reloadPage(Promise promise, int index) {
        LogUtils.verbose("BookDetailsProvider", "replayList, albumId = " + getAlbumId() + ", mTotal = " + podcastPageData.totalCount +
                ", offset = " + index);
        requestChapterList(index, podcastPageData.totalCount,
                0, true, promise);
    }

    @Override
    protected String getLogTag() {
        return "BookDetailsProvider";
    }
}
