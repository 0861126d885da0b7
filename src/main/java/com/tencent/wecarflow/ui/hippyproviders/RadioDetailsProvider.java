/*
 * Backs a Hippy radio album details page. It loads the album's last-play info, pages chapter lists
 * from the server in steps of 20 around that position, turns chapters into HippyMaps for the page,
 * and starts playback of a chapter list. loadDetails fetches last-play info first and then calls
 * requestProgramList, whose orientation code chooses the route for each response. Codes 1 and 2
 * step the tail and head by 20, and 7 binds a replayed list. Others go to the base-class handlers.
 * sortOrder, headOffset, tailOffset, lastPlayInfo and currentData are shared state that these
 * callbacks read and overwrite, and favorite toggling and favorite-state refresh run beside the
 * list flow.
 */
package com.tencent.wecarflow.ui.hippyproviders;

import taes.manager.TaesManager;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.tencent.mtt.hippy.common.HippyArray;
import com.tencent.mtt.hippy.common.HippyMap;
import com.tencent.mtt.hippy.modules.Promise;
import com.tencent.wecarflow.BizErrorConverter;
import com.tencent.wecarflow.account.AccountProxy;
import com.tencent.wecarflow.account.BizErrorHandler;
import com.tencent.wecarflow.bizsdk.bean.FlowPodcastAlbumInfo;
import com.tencent.wecarflow.bizsdk.bean.FlowPodcastEnum;
import com.tencent.wecarflow.bizsdk.bean.FlowPodcastInfo;
import com.tencent.wecarflow.bizsdk.bean.FlowPodcastProgramListInfo;
import com.tencent.wecarflow.bizsdk.bean.FlowRadioLastPlayInfo;
import com.tencent.wecarflow.bizsdk.common.FlowBizErrorException;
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
import com.tencent.wecarflow.details.interfaces.IDetailsContract;
import com.tencent.wecarflow.favorite.FavoriteManager;
import com.tencent.wecarflow.hippy.base.HippyContainerFragment;
import com.tencent.wecarflow.hippy.base.HippyPageCallback;
import com.tencent.wecarflow.network.GsonUtils;
import com.tencent.wecarflow.network.ServerErrorCode;
import com.tencent.wecarflow.network.ServerErrorMessage;
import com.tencent.wecarflow.playback.FlowPlayBridge;
import com.tencent.wecarflow.playback2.PlayListIndexHelper;
import com.tencent.wecarflow.ui.R;
import com.tencent.wecarflow.utils.CommonUtils2;
import com.tencent.wecarflow.utils.LogUtils;
import com.tencent.wecarflow.utils.ToastUtils2;

import java.util.ArrayList;
import java.util.List;

import io.reactivex.disposables.Disposable;

public class RadioDetailsProvider extends PodcastDetailsProvider<FlowPodcastProgramListInfo, FlowPodcastInfo> {
    private static final String TAG = "RadioDetailsProvider";
    /**
     * Sort string handed to requests and playback. It is set here from the user's stored sort,
     * then replaced by the album's stored sort in loadDetails and by the server's sort on every
     * successful chapter request. onLastPlayCleared flips it between "asc" and "desc".
     */
    String sortOrder = "asc";
    /**
     * Set when a chapter request fails with an invalid account. The next successful chapter
     * request then restarts from loadDetails with its own promise instead of delivering its page,
     * and clears the flag.
     */
    private boolean needsRetry =false;
    public RadioDetailsProvider(HippyContainerFragment<? extends HippyPageCallback> host, String data) {
        super(host, data, "radio");
        sortOrder = ListSortManager.getInstance().getSort(AccountProxy.getInstance().getUserId());
    }

    /**
     * Returns the first chapter whose id equals selectAudioId, using TextUtils.equals so null ids
     * compare without throwing. It returns null for a null or empty list or when no id matches,
     * and playPodcastList then starts at index 0.
     */
    private FlowPodcastInfo findChapterById(List<FlowPodcastInfo> chapterInfoList, String selectAudioId) {
        if (chapterInfoList == null || chapterInfoList.isEmpty()) {
            return null;
        }

        for (int i = 0; i < chapterInfoList.size(); i++) {
            String chapterId = chapterInfoList.get(i).id.getId();
            if (TextUtils.equals(chapterId, selectAudioId)) {
                return chapterInfoList.get(i);
            }
        }
        return null;
    }

    private FlowPodcastEnum.Sort parseSort(String sort) {
        // Falls back to Sort.DEFAULT whenever Sort.of yields null, so chapter and last-play
        // requests always get a non-null sort.
        FlowPodcastEnum.Sort flowSort =  FlowPodcastEnum.Sort.of(sort);
        if (flowSort == null){
            flowSort = FlowPodcastEnum.Sort.DEFAULT;
        }
        return flowSort;
    }

    /**
     * True as soon as any chapter map in the array has isPlaying set; onFullDataLoaded uses it to
     * leave out the resume entry while a listed chapter is already playing.
     */
    private boolean hasPlayingItem(HippyArray dataList) {
        for (int i = 0; i < dataList.size(); i++) {
            HippyMap map = dataList.getMap(i);
            if (map.getBoolean("isPlaying")) {
                return true;
            }
        }
        return false;
    }

    /**
     * isPlaying is true only while the player is playing (which isPlaying() reports) and the
     * play state names both this album and this chapter. A chapter from another album with the
     * same id is not marked.
     */
    private HippyMap buildChapterMap(@NonNull FlowPodcastInfo item, HippyMap playStateMap) {
        // Stays 0 for playable chapters and becomes 1 when item.playable is false; the page
        // receives it alongside unplayableMsg.
        int unplayableCode = 0;
        boolean playinitem = FlowPlayBridge.getInstance().isPlaying()
           && getAlbumId().equals(playStateMap.getString("id"))
           && String.valueOf(item.id.getId()).equals(playStateMap.getString("songId"));

        HippyMap map = new HippyMap();
        map.pushInt("num", item.index);
        map.pushString("name", item.title);
        map.pushString("time", CommonUtils2.formatDurationHms(item.duration));
        map.pushBoolean("isPlaying", playinitem);
        map.pushString("showId", item.id.getId());
        map.pushBoolean("hasUpdated", item.hasUpdated);
        map.pushString("sourceInfo", item.id.getSourceInfo());
        map.pushString("audioType", getMediaType());
        map.pushString("albumId", getAlbumId());
        map.pushString("audioId", item.id.getId());

        if (!item.playable) {
            unplayableCode = 1;
        }
        map.pushInt("unplayableCode", unplayableCode);
        map.pushString("unplayableMsg", item.unplayableMsg);
        return map;
    }

    /**
     * Builds one map per chapter in list order, all sharing a single play-state map taken once per
     * call. A null chapterList is only logged and yields an empty array, so callers still resolve
     * with an empty dataList.
     */
    @NonNull
    private HippyArray buildChapterArray(FlowPodcastProgramListInfo currentData) {
        HippyArray dataList = new HippyArray();
        List<FlowPodcastInfo> chapterInfoList = currentData.chapterList;
        HippyMap playStateMap = buildPlayStateMap();
        if (chapterInfoList == null) {
            LogUtils.error(TAG, "onDetailsSuccess: albumProgramBeanList == null");
        } else {
            for (FlowPodcastInfo chapterInfo : chapterInfoList) {
                HippyMap map = buildChapterMap(chapterInfo, playStateMap);
                dataList.pushMap(map);
            }
        }
        return dataList;
    }

    /**
     * Starts a full load by fetching last-play info for the album in the album's stored sort,
     * placing both page offsets at the page holding that chapter, and chaining requestProgramList
     * with orientation 3. loadOnce runs on every call, including login retries.
     */
    @Override
    protected void loadDetails(Promise promise) {
        loadOnce();
        String userId =  AccountProxy.getInstance().getUserId();
        String albumId = getAlbumId();
        // Album-level sort, possibly empty; it is copied into sortOrder only when the last-play
        // request succeeds with non-null info and the string is non-empty.
        String sort = ListSortManager.getInstance().getAlbumSort(userId, albumId);
        LogUtils.info(TAG, "requestLastPlayInfo: albumId=" + albumId);
        IDetailsContract detailsContract = TaesManager.getInstance().getApi(IDetailsContract.class);

        Disposable result = FlowPodcastContent.getPodcastRadioLastPlayInfo(new FlowContentID(albumId, ""), parseSort(sort))
           .subscribe(new FlowConsumer<FlowRadioLastPlayInfo>() {
               @Override
               public void onSuccess(FlowRadioLastPlayInfo info) throws Exception {
                   LogUtils.info(TAG, "requestLastPlayInfo, onLoadSuccess: response = " + GsonUtils.convert2String(info)
                      + "  orientation = " + 0);
                   int offset = 0;
                   if (info != null) {
                       // The index is reduced by one before PlayListIndexHelper rounds it to a
                       // page offset. With null info both offsets stay 0 and lastPlayInfo becomes
                       // null, so the list starts from its first page.
                       offset = PlayListIndexHelper.roundDownTo20(info.index - 1);
                       if (!TextUtils.isEmpty(sort)){
                           sortOrder= sort;
                       }
                   }
                   // Head and tail start on the same page; loadPage later requests 20 below the
                   // head or 20 above the tail.
                   headOffset = offset;
                   tailOffset = offset;
                   lastPlayInfo = info;
                   // The totalCount argument is only written to the log inside requestProgramList,
                   // so its value here does not steer the request.
                   requestProgramList(offset, podcastPageData.totalCount, 3, true, promise);
               }
           }, new FlowErrorConsumer() {
               @Override
               public void onError(FlowBizErrorException e) {
                   // handleBizError reports whether a login dialog is shown. If so, the error is
                   // rejected without the promise, leaving it unresolved, and notifyBizError gets
                   // a callback that re-runs loadDetails with the same promise. Otherwise the
                   // promise is rejected at once.
                   boolean isShowLoginDialog = BizErrorHandler.handleBizError(e, true, LoginFrom.LOGIN_QQ_MUSIC);
                   ServerErrorMessage msg = BizErrorConverter.toServerMessage(e);
                   LogUtils.info(TAG, "requestLastPlayInfo, onRequestError: code = " + msg.getCode() + "  msg = " + GsonUtils.convert2String(msg));
                   if (isShowLoginDialog) {
                       rejectError(msg, true, null);
                       BizErrorHandler.notifyBizError(e, () -> {
                           loadDetails(promise);
                           return null;
                       });
                   } else {
                       rejectError(msg, true, promise);
                   }
               }
           });
        disposables.add(result);
    }


    /**
     * Toggles the album favorite on the server from the current isFavored, removing it when
     * favored and adding it otherwise. Only toasts report the outcome, and isFavored is not
     * changed here. On a login-handled error the whole toggle is registered to run again, and the
     * failure toast still shows.
     */
    @Override
    protected void reloadData() {
        FlowContentID contentID = new FlowContentID(getAlbumId(), this.contentId);
        if (this.isFavored) {
            List<FlowContentID> contentIDList = new ArrayList<>();
            contentIDList.add(contentID);
            FlowLike.removeFavoritePodcastByIds(contentIDList).subscribe(new FlowObserver<FlowContentResponseBase>() {
                @Override
                public void onSuccess(FlowContentResponseBase response) {
                    showUnfavorToast();
                }

                @Override
                public void onError(FlowBizErrorException e) {
                    if (BizErrorHandler.handleBizError(e, true, LoginFrom.LOGIN_QQ_MUSIC)) {
                        BizErrorHandler.notifyBizError(e, () -> {
                            reloadData();
                            return null;
                        });
                    }
                    showUnfavorFailToast();
                }
            });
        } else {
            // The new favorite entry copies id, title and cover from the loaded page data with an
            // empty author, so podcastPageData.albumInfo must already be filled.
            FlowPodcastAlbumInfo albumInfo = new FlowPodcastAlbumInfo();
            albumInfo.id = new FlowContentID(getAlbumId(), this.contentId);
            albumInfo.title = this.podcastPageData.albumInfo.title;
            albumInfo.author = "";
            albumInfo.cover = this.podcastPageData.albumInfo.cover;
            FlowLike.addFavoritePodcast(albumInfo).subscribe(new FlowObserver<FlowContentResponseBase>() {
                @Override
                public void onSuccess(FlowContentResponseBase response) {
                    showFavorToast();
                }

                @Override
                public void onError(FlowBizErrorException e) {
                    if (BizErrorHandler.handleBizError(e, true, LoginFrom.LOGIN_QQ_MUSIC)) {
                        BizErrorHandler.notifyBizError(e, () -> {
                            reloadData();
                            return null;
                        });
                    }
                    showFavorFailToast(ServerErrorCode.errorCodeHandlerAccount(e.getErrorCode()), e.getErrorCode());
                }
            });
        }
    }

    /**
     * Flips the sort, empties the held list and shows loading before reloading. When a resume
     * index above 0 exists it is mirrored into the new order and replayed from its page. Otherwise
     * the first page is reloaded at offset 0.
     */
    @Override
    protected void onLastPlayCleared(Promise promise) {
        if (sortOrder.equals("asc")) {
            sortOrder = "desc";
        } else {
            sortOrder = "asc";
        }
        clearPodcastList();
        this.host.showLoading();
        if (lastPlayInfo != null && lastPlayInfo.index > 0) {
            // 排序切换后，续播序号按新顺序重新计算
            lastPlayInfo.index = currentData.total - lastPlayInfo.index + 1;
            // Both offsets are reset to the page of the mirrored index before replayFromOffset
            // requests it with orientation 7.
            int offset = PlayListIndexHelper.roundDownTo20(lastPlayInfo.index - 1);
            this.headOffset = offset;
            this.tailOffset = headOffset;
            replayFromOffset(promise, offset);
        } else {
            reloadPage(promise, 0);
        }
    }

    @Override
    protected void refreshFavorState() {
        boolean isCached = FavoriteManager.getInstance().containsSynced(getAlbumId());
        if (isCached) {
            this.isFavored = FavoriteManager.getInstance().isSynced(getAlbumId());
            sendFavorChangeEvent();
        }

        LogUtils.info(TAG, "updateFavorStatus queryRadioAlbumInCache =  " + isCached + ", isFavored = " + this.isFavored);
    }

    @Override
    protected void prependPageData(FlowPodcastProgramListInfo info) {
        LogUtils.info(TAG, "addHeadData, bean = " + info);
        this.podcastPageData.podcasts.addAll(0, info.chapterList);
    }

    @Override
    protected void cacheData(FlowPodcastProgramListInfo info) {
        LogUtils.info(TAG, "addTailData, bean = " + info);
        // Appends the page after the chapters already held, in the order the server returned them.
        List<FlowPodcastInfo> chapterInfoList = info.chapterList;
        this.podcastPageData.podcasts.addAll(chapterInfoList);
    }

    @Override
    protected void playPodcast(FlowPodcastInfo item, Promise promise, boolean isPlayAll) {
        LogUtils.info(TAG, "play radio, albumId = " + this.podcastPageData.albumInfo.id.getId() + ", isPlayAll = " + isPlayAll +
           ", mTotal = " + this.podcastPageData.totalCount + ", mCurrentHeadOffset = " + this.headOffset + ", mCurrentTailOffset = " + this.tailOffset);

        int ret;
        int playStartIndex;//是否从上次播放的位置续播
        List<FlowPodcastInfo> playPartList = this.podcastPageData.podcasts;
        String custom = AccountProxy.getInstance().getUserId();
        // Starting playback stores sortOrder both as the user's default sort and as this album's
        // sort, which the constructor and loadDetails read back later.
        ListSortManager.getInstance().setSort(custom, sortOrder);
        ListSortManager.getInstance().setAlbumSort(custom, this.podcastPageData.albumInfo.id.getId(), sortOrder);
        // Resume applies only to play-all with a last-play index above 0. Then the whole current
        // chapter list is played from the chapter whose id matches lastPlayInfo.id. In every other
        // case the held page list is played from the given item.
        if (!isPlayAll || this.lastPlayInfo == null || this.lastPlayInfo.index <= 0) {
            // 非播放全部，则不传最后播放，且从当前item开始播放
            playStartIndex = 0;
        } else {
            // 播放全部
            playStartIndex = 1;
            playPartList = currentData.chapterList;
            item = findChapterById(playPartList, this.lastPlayInfo.id);
        }
        // Sort.of gets the raw sortOrder here, without the DEFAULT fallback that parseSort adds.
        ret = playPodcastList(playPartList, item, FlowPodcastEnum.Sort.of(sortOrder));
        LogUtils.info(TAG, "play radio, ret: " + ret);

        // A result of 1 counts as started, so a resume point that was used is cleared and a given
        // promise is resolved with the album id and source. 0 does nothing, and any other value
        // shows the unable-to-play toast.
        if (ret == 1) {
            if (playStartIndex != 0) {
                this.lastPlayInfo = null;
            }
            if (promise != null) {
                resolvePlayResult(promise, this.podcastPageData.albumInfo.id.getId(), this.podcastPageData.albumInfo.id.getSourceInfo(), true);
            }
        } else if (ret != 0) {
            ToastUtils2.showToastRes(R.string.details_unable_play_toast);
        }
    }
    /**
     * The item is located by id in dataList and playback starts at that position. If no id
     * matches, or item is null, it starts at 0.
     */
    public int playPodcastList(List<FlowPodcastInfo> dataList, FlowPodcastInfo item, FlowPodcastEnum.Sort playSort){
        // The request bean is filled in an instance initializer of an anonymous subclass, copying
        // total, sortOrder and album info; its offset carries podcastPageData.pageIndex, not
        // headOffset.
        FlowPodcastProgramListInfo albumProgramPlayBean = new FlowPodcastProgramListInfo(){
            {

                total = podcastPageData.totalCount;
                offset = podcastPageData.pageIndex;
                sort = sortOrder ;
                albumInfo = podcastPageData.albumInfo;
                chapterList = dataList;
            }
        };
        int index = 0;
        // Stops at the first id match; with chapter ids a, b, c and item b the start index is 1.
        for (int i = 0; i < albumProgramPlayBean.chapterList.size(); i++) {
            if (item != null && TextUtils.equals(item.id.getId(), albumProgramPlayBean.chapterList.get(i).id.getId())) {
               index = i;
               break;
            }
        }
        // The player's result is returned unchanged; playPodcast treats 1 as started.
        return FlowBizServiceProvider.getFlowMediaPlay().playPodcastRadioList(albumProgramPlayBean, playSort, index);
    }

    /**
     * Orientation 1 requests 20 past tailOffset and 2 requests 20 before headOffset. For example,
     * head 40 and tail 60 give offsets 20 and 80. Any other orientation sends no request and
     * leaves the promise unresolved. The offset fields are not changed here.
     */
    @Override
    protected void loadPage(Promise promise, int orientation) {
        LogUtils.info(TAG, "addList, orientation = " + orientation);
        if (orientation ==  1) {
            int offset  = this.tailOffset + 20;
            LogUtils.info(TAG, "addList, tailOffset = " + offset + ", albumId = " + getAlbumId() + ", mTotal = " + this.podcastPageData.totalCount);
            requestProgramList(offset, this.podcastPageData.totalCount, orientation, true, promise);
        } else {
            if (orientation == 2) {
                int offset = this.headOffset - 20;
                LogUtils.info(TAG, "addList, headOffset = " + offset + ", albumId = " + getAlbumId() + ", mTotal = " + this.podcastPageData.totalCount);
                requestProgramList(offset, this.podcastPageData.totalCount, orientation, true, promise);
            }
        }
    }


    /**
     * Fetches one chapter page at offset in the current sort and routes the response by
     * orientation; totalCount and isShowToast are only logged. Errors reject with the given
     * promise unless an invalid account is being handled.
     */
    public void requestProgramList(final int offset, final int totalCount, final int orientation, final boolean isShowToast, final Promise promise) {
        LogUtils.info(TAG, "requestProgramList, offset = " + offset + ", mTotal = " + totalCount + ", orientation = " + orientation);
        FlowContentID contentID = new FlowContentID(getAlbumId(), this.contentId);

        Disposable result = FlowPodcastContent.getPodcastRadioChapters(contentID, parseSort(this.sortOrder), offset)
           .subscribe(new FlowConsumer<FlowPodcastProgramListInfo>() {
               @Override
               public void onSuccess(FlowPodcastProgramListInfo info) {
                   // For these two source values the account listener is removed when a page
                   // arrives.
                   if (TextUtils.equals(info.albumInfo.from, "koudai") || TextUtils.equals(info.albumInfo.from, "ximalaya")) {
                       AccountProxy.getInstance().removeAccountListener(accountListener);
                   }
                   host.hideLoading();
                   LogUtils.info(TAG, "requestProgramList, onLoadSuccess:  from = " + info.albumInfo.from + " radioProgramBean = " + info + "  orientation = " + orientation);
                   // The server's sort replaces sortOrder before any routing, so later requests
                   // and playback follow it.
                   sortOrder = info.sort;
                   // A retry pending from an earlier account error discards this page and restarts
                   // the full load with this call's promise.
                   if (needsRetry){
                       needsRetry = false;
                       loadDetails(promise);
                   }else {
                       // Orientation 7 keeps the page as currentData and binds it, then requests
                       // offset 0 with orientation 0 and the same promise. This branch itself
                       // resolves nothing.
                       if (orientation == 7) {
                           currentData = info;
                           bindData(info);
                           requestProgramList(0, podcastPageData.totalCount, 0, true, promise);
                       } else {
                           // Every other orientation passes the requested offset and orientation
                           // to initOffsets and the page's total, offset, sort and album to
                           // updatePageInfo. The page then goes to handleLoadResult with the same
                           // promise.
                           initOffsets(offset, orientation);
                           updatePageInfo(info.total, info.offset, info.sort, info.albumInfo);
                           handleLoadResult(info, orientation, promise);
                       }
                   }

               }
           }, new FlowErrorConsumer() {
               @Override
               public void onError(FlowBizErrorException e) {
                   ServerErrorMessage msg = BizErrorConverter.toServerMessage(e);
                   host.hideLoading();
                   LogUtils.info(TAG, "requestProgramList, onRequestError: code = " + msg.getCode() + "  msg = " + GsonUtils.convert2String(msg) + "  isShowToast = " + isShowToast);
                   // When the account is reported invalid, needsRetry is set so the next
                   // successful request reloads from loadDetails, and rejectError gets no promise.
                   if (AccountProxy.getInstance().handleAccountInvalid(msg.getCode(), msg.getServiceId(), false, LoginFrom.LOGIN_QQ_MUSIC)) {
                       needsRetry = true;
                       rejectError(msg, true, null);
                   } else {
                       rejectError(msg, true, promise);
                   }
               }
           });
        disposables.add(result);
    }

    @Override
    protected String getLogTag() {
        return "RadioDetailsProvider";
    }

    /**
     * Requests with orientation 7, whose success branch rebinds currentData and then reloads from
     * offset 0.
     */
    protected void replayFromOffset(Promise promise, int offset) {
        LogUtils.verbose(TAG, "replayList, albumId = " + getAlbumId() + ", mTotal = " + this.podcastPageData.totalCount + ", offset = " + offset);
        requestProgramList(offset, this.podcastPageData.totalCount, 7, true, promise);
    }

    /**
     * Builds the header payload sent with the first chapter array, returning early without
     * building anything when there is no promise. forbidFavor is 1 when the album cannot be
     * favored, isAsc follows the current sortOrder, and total comes from podcastPageData rather
     * than from data.
     */
    @Override
    protected void onFullDataLoaded(FlowPodcastProgramListInfo data, Promise promise) {
        LogUtils.info(TAG, "sendTypeAddFirstEvent, bean = " + data + ", ");
        if (promise == null) {
            return;
        }

        LogUtils.info(TAG, "sendTypeAddFirstEvent");
        HippyMap map = new HippyMap();
        int forbidFavor = 0;
        if (!data.albumInfo.canFavored) {
            forbidFavor = 1;
        }
        map.pushInt("forbidFavor", forbidFavor);
        map.pushString("title", data.albumInfo.title);
        map.pushString("cover", data.albumInfo.cover);
        map.pushString("mediaType", getMediaType());
        map.pushString("albumId", getAlbumId());
        map.pushString("from", getSourceInfo());
        map.pushBoolean("isFavored", data.albumInfo.favored);
        map.pushBoolean("isAsc", sortOrder.equals("asc"));
        map.pushString("unplayableMsg", data.albumInfo.unplayableMsg);
        map.pushString("page", getPageName());
        map.pushString("sourceInfo", this.contentId);
        map.pushInt("total", this.podcastPageData.totalCount);
        HippyArray array = buildChapterArray(data);
        map.pushArray("dataList", array);


        // Resume fields are added only when a last-play record exists and no chapter in this array
        // is playing. lastPlayIndex is sent as a string and the name gets a fixed prefix.
        if (hasLastPlayInfo() && !hasPlayingItem(array)) {
            map.pushBoolean("hasLastPlayInfo", true);
            map.pushString("lastPlayName", "续播：" + lastPlayInfo.name);
            map.pushString("lastPlayId", lastPlayInfo.id);
            map.pushString("lastPlayIndex", String.valueOf(lastPlayInfo.index));
        }
        promise.resolve(map);
    }

    /**
     * insertMode 2 pairs with head loading, which is orientation 2 in loadPage; isNoMore is
     * reported as false without checking the total.
     */
    @Override
    protected void onHeadDataLoaded(Promise promise, FlowPodcastProgramListInfo info) {
        HippyMap map = new HippyMap();
        map.pushArray("dataList", buildChapterArray(info));
        map.pushBoolean("isNoMore", false);
        map.pushInt("insertMode", 2);
        promise.resolve(map);
    }

    /**
     * Same payload as the head page but with insertMode 1, pairing with tail loading at
     * orientation 1.
     */
    @Override
    protected void onTailDataLoaded(Promise promise, FlowPodcastProgramListInfo info) {
        HippyMap map = new HippyMap();
        map.pushArray("dataList", buildChapterArray(info));
        map.pushBoolean("isNoMore", false);
        map.pushInt("insertMode", 1);
        promise.resolve(map);
    }

    /**
     * Reads the source from the loaded album info, so podcastPageData.albumInfo must be set;
     * onFullDataLoaded sends it as "from".
     */
    @Override
    public String getSourceInfo() {
        return this.podcastPageData.albumInfo.from;
    }
    /**
     * Sends the chapters with insertMode 0, in the same dataList and isNoMore layout as the head
     * and tail pages.
     */
    @Override
    protected void onFirstDataLoaded(Promise promise, FlowPodcastProgramListInfo data) {
        LogUtils.info(TAG, "sendTypeReplayEvent");
        HippyMap map = new HippyMap();
        map.pushArray("dataList", buildChapterArray(data));
        map.pushInt("insertMode", 0);
        map.pushBoolean("isNoMore", false);
        promise.resolve(map);
    }

    /**
     * Copies total, favorite flag and sort from the page. Each chapter whose id matches the
     * last-play id then gets the saved progress as lastPosition. A progress of 0 leaves that
     * chapter's own lastPosition untouched.
     */
    @Override
    protected void bindData(FlowPodcastProgramListInfo info) {
        LogUtils.info(TAG, "addHistory, bean = " + info +" sort = " + info.sort);
        this.podcastPageData.totalCount = info.total;
        this.isFavored = info.albumInfo.favored;
        this.sortOrder = info.sort;
        if (hasLastPlayInfo()) {
            String lastPlayId = lastPlayInfo.id;
            for (FlowPodcastInfo music : info.chapterList) {
                if (lastPlayId.equals(music.id.getId())) {
                    if (lastPlayInfo.progress != 0) {
                        music.lastPosition = lastPlayInfo.progress;
                    }
                }
            }
        }
    }



    /**
     * Requests the page at offset with orientation 0; onLastPlayCleared uses it with offset 0 when
     * there is no resume index.
     */
    @Override
    protected void reloadPage(Promise promise, int offset) {
        LogUtils.verbose(TAG, "replayList, albumId = " + getAlbumId() + ", mTotal = " + this.podcastPageData.totalCount + ", offset = " + offset);
        requestProgramList(offset, this.podcastPageData.totalCount, 0, true, promise);
    }

    /**
     * Written into every chapter map and into the header as the media type.
     */
    protected String getMediaType() {
        return "radio";
    }

}
