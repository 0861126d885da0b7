/*
 * Keeps the app's single in-memory play queue and the index of the item now playing, and hides how
 * each album type fills that queue. Music albums load batches through MusicLoader. Books and radio
 * page through the details API in steps of 20 toward the head or the tail. Mixed-flow collections
 * reload one page at a time. New items are de-duplicated by item id, merged into playList, and
 * pushed both to registered PlayIndexListeners and to FlowPlayBridge, which does the actual
 * playback. Playing an index runs through dispatchPlayParam, which may start paging when the index
 * sits at either end, and then playAfterIndexChange, which resumes playback or loads a book
 * chapter first; paging positions live in PlayAlbumManager as head offset, tail offset and total,
 * so this class and that one must stay in step.
 */
package com.tencent.wecarflow.playback2;

import android.text.TextUtils;

import androidx.annotation.MainThread;
import androidx.annotation.NonNull;

import com.tencent.configcenter.MusicConfigManager;
import com.tencent.wecar.like.interfaces.ILikeContract;
import com.tencent.wecarflow.account.AccountProxy;
import com.tencent.wecarflow.account.ForceLoginHelper;
import com.tencent.wecarflow.bean.BaseAlbumBean;
import com.tencent.wecarflow.bean.BaseBookItemBean;
import com.tencent.wecarflow.bean.BaseMediaBean;
import com.tencent.wecarflow.bean.BaseSongItemBean;
import com.tencent.wecarflow.bean.BasicInfoBean;
import com.tencent.wecarflow.bean.BeanUtils;
import com.tencent.wecarflow.bean.PlayListBean;
import com.tencent.wecarflow.bean.RadioMediaBean;
import com.tencent.wecarflow.common.LoginFrom;
import com.tencent.wecarflow.details.interfaces.IDetailsContract;
import com.tencent.wecarflow.framework.R;
import com.tencent.wecarflow.manager.SourceInfoStorage;
import com.tencent.wecarflow.musicload.MusicLoader;
import com.tencent.wecarflow.musicload.MusicLoaderParam;
import com.tencent.wecarflow.network.OnlineRepository;
import com.tencent.wecarflow.network.RequestCallback;
import com.tencent.wecarflow.network.ServerErrorMessage;
import com.tencent.wecarflow.playback.ChapterReadHelper;
import com.tencent.wecarflow.playback.FlowPlayBridge;
import com.tencent.wecarflow.playback.PlayEventReporter;
import com.tencent.wecarflow.playback.PlayProxy;
import com.tencent.wecarflow.playback3.PlayController;
import com.tencent.wecarflow.recommend.RecommendManager;
import com.tencent.wecarflow.response.AudioBookSecondDetailResponseBean;
import com.tencent.wecarflow.response.MixedFlowDetailsResponseBean;
import com.tencent.wecarflow.response.RadioProgramResponseBean;
import com.tencent.wecarflow.utils.ContextHolder2;
import com.tencent.wecarflow.utils.LogUtils;
import com.tencent.wecarflow.utils.ToastUtils2;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import io.reactivex.disposables.Disposable;
import taes.manager.TaesManager;

/**
 * 整个列表的管理.
 * <p>
 *
 * 此处管理，只需要磨平不同Type的列表类型数据差异（实现单首播放，长列表数据分页加载）
 */
public class PlayListManager {
    /**
     * Holder idiom: the JVM creates instance only when getInstance first touches SingletonHolder,
     * and class initialisation guarantees that creation happens once, even across threads.
     */
    private static class SingletonHolder {
        private static final PlayListManager instance = new PlayListManager();
    }

    public static PlayListManager getInstance() {
        return SingletonHolder.instance;
    }

    /**
     * The queue every index in this class refers to. currentIndex, addedCount and the indexes
     * handed to FlowPlayBridge all point into it. Any insert or removal before currentIndex must
     * shift currentIndex by the same count, as addListInHead and the head-loading branch of
     * loadMusicPlaylist do.
     */
    private final List<BaseMediaBean> playList = new ArrayList<>();
    /**
     * 当前即播放的曲目索引(Note: 使用对列表的操作一定要记住同步修改此索引！)
     */
    private int currentIndex = -1;
    /**
     * 最近一次追加到列表中的曲目数
     */
    private int addedCount = 0;
    /**
     * 当前正在播放的曲目
     */
    private BaseMediaBean currentMedia;
    /**
     * 上一首播放的歌曲
     */
    private BaseMediaBean previousMedia;

    /**
     * Handle of the one radio, book or mixed-flow page request in flight. Each of those loaders
     * calls cancelRequest before storing its new handle here, so a newer page request disposes the
     * older one.
     */
    private Disposable requestDisposable;

    /**
     * Receivers of list and index events. Every read and write goes through indexLock, and
     * addIndexListener skips a listener that is already present, so each listener is called once
     * per event.
     */
    private final List<PlayIndexListener> indexListeners = new ArrayList<>();
    /**
     * Used only as monitors; the one-element arrays carry no data. indexLock guards
     * indexListeners, and clearLock guards clearListeners.
     */
    protected final byte[] indexLock = new byte[1];
    protected final byte[] clearLock = new byte[1];

    /**
     * 列表变换，索引变换的监听
     */
    public interface PlayIndexListener {
        /**
         * 列表切换. (切换专辑，切换播放类型等)
         *
         * @param list JsonData列表
         */
        void onListChanged(List<? extends BaseMediaBean> list);
        /**
         * index 切换
         *
         * @param packageName 包名
         * @param index        播放索引
         */
        void onIndexChanged(String packageName, int index);
        /**
         * 增加了列表数据的监听
         */
        void onListAdded(List<? extends BaseMediaBean> list, int orientation);
        /**
         * 刷新列表
         * @param isRead 是否已读
         */
        void onInfoReloaded(boolean isRead);
        /**
         * 上传进度
         * @param lastMedia 上一首媒体bean
         * @param offset 进度
         */
        void uploadProgress(BaseMediaBean lastMedia,long offset);
    }

    /**
     * 列表清理的监听
     */
    public interface PlayListClearListener {
        /**
         * Called when the queue is about to be replaced or has just been emptied.
         * resetListForPackage calls it before its empty-list check, clearPlayList calls it last of
         * all, and the head-loading music path calls it before trimming.
         */
        void onClear();
    }

    /**
     * Hears paging failures raised by notifyPageNeedChange: onPreError for a failed head page and
     * onNextError for a failed tail page. Actions other than "pre" and "next" produce no callback.
     */
    public interface PageErrorListener {
        void onPreError(ServerErrorMessage message);
        void onNextError(ServerErrorMessage message);
    }

    /** The index listener under the name the podcast player page uses. */
    public interface PlayerStateListener extends PlayIndexListener {
    }

    /** The page error listener under the name the podcast player page uses. */
    public interface PlayListLoadError extends PageErrorListener {
    }

    /**
     * Guarded by clearLock; addPlayListClearListener skips duplicates.
     */
    private final List<PlayListClearListener> clearListeners = new ArrayList<>();
    /**
     * Fetched once in the constructor and may be null, so every use checks it first.
     */
    private ILikeContract likeContract;
    /**
     * Filled through addPageErrorListener, which ignores null; notifyPageError also skips null
     * entries.
     */
    private final List<PageErrorListener> pageErrorListeners = new ArrayList<>();

    /**
     * Private, so getInstance is the only way to reach the instance. It runs once, when the holder
     * class is initialised.
     */
    private PlayListManager() {
        likeContract = TaesManager.getInstance().getApi(ILikeContract.class);
    }

    /**
     * 是否在是头部数据
     *
     * @param index 列表List的索引
     */
    private boolean isHeadIndex(int index) {
        // Only index 0 counts as the head of the queue. dispatchPlayParam combines this with
        // isLastIndexOfPage to pick a paging direction, and a one-item queue is both head and
        // last.
        if (index == 0) {
            return true;
        }
        return false;
    }

    /**
     * 查询音乐详情数据
     *
     * @param albumBean      专辑bean
     * @param playListBackCb 回调
     */
    void loadMusicPlaylist(final BaseAlbumBean albumBean,
                                   final LoadCallback playListBackCb,
                                   boolean byUser) {
        // For hifi-song albums with items already queued, the batch request continues from the
        // song id of the last queued item instead of the album start. The cast assumes that last
        // item is a song bean.
        MusicLoaderParam param = MusicLoaderParam.fromAlbum(albumBean, AccountProxy.getInstance().getUserId());
        if ("music_hifi_song".equals(albumBean.getAlbumFrom()) && playList.size() > 0) {
            param.songId = ((BaseSongItemBean) playList.get(playList.size() - 1)).getSong_id();
        }

        // Kept for the background loader started after this batch. It is the same object as param,
        // including any songId set above.
        final MusicLoaderParam oldParam = param;

        LogUtils.info(TAG, "MusicLoader: add musicList");
        MusicLoader.getInstance().loadSingleBatch(param, new RequestCallback<PlayListBean>() {
            @Override
            public void onResult(@NonNull final PlayListBean playListBean) {
                // 检查album id是否变更，是的话直接跳过
                String nowAlbumId = PlayAlbumManager.getInstance().getAlbumId();
                // A result is dropped once the current album id differs from albumBean's, so a
                // late answer for an album the user has already left never touches the queue.
                String batchAlbumId = albumBean.getAlbumId();
                if (!TextUtils.equals(nowAlbumId, batchAlbumId)) {
                    return;
                }
                // A music batch resets the head offset to 0 and takes the tail offset from the
                // server's next offset. The tail offset is what isPlayListEnd and addList later
                // read.
                PlayAlbumManager.getInstance().setCurrentHeadOffset(0);
                PlayAlbumManager.getInstance().setCurrentTailOffset(playListBean.getNextOffset());

                List<BaseSongItemBean> tailListBackup = playListBean.getSongList();
                // Empty batch: a hifi-song batch marked tail flags the album isTail, and
                // isPlayListEnd returns that flag for hifi albums. The callback still gets a
                // success of 0, so callers stop waiting.
                if (null == tailListBackup || tailListBackup.size() == 0) {
                    // 已到尾部的hifi歌曲, 标记专辑已到终点
                    if (playListBean.isTail && "music_hifi_song".equals(playListBean.getItemType())) {
                        BaseAlbumBean albumByType = PlayAlbumManager.getInstance().getAlbumLiveData().getValue();
                        if (albumByType != null) {
                            albumByType.isTail = true;
                        }
                    }
                    if(playListBackCb != null) {
                        playListBackCb.onLoadSuccess(0);
                    }
                    return;
                }

                // Unplayable songs are filtered first. mergeUniqueItems then drops any song whose
                // item id is already queued or repeated within the batch. The favour state of the
                // list goes to likeContract even when nothing new is added.
                List<BaseSongItemBean> newList = BeanUtils.filterUnplayableMusic(tailListBackup);
                List<BaseMediaBean> addList = mergeUniqueItems(playList, newList);
                if (likeContract != null) {
                    likeContract.setCurrentSongListFavored(playListBean.getId(), playListBean.getFavorStatus() ==
                            1, playListBean.isForbidFavor() == 1);
                }

                // A batch with nothing new after de-duplication counts as a success of 0 items,
                // and no background loading starts.
                if (addList.isEmpty()) {
                    if(playListBackCb != null) {
                        playListBackCb.onLoadSuccess(0);
                    }
                    return;
                }

                // Head-loading (radio song list) mode: clear listeners fire, then the queue
                // becomes the old items followed by the new ones, cut from the front to at most
                // getMaxSongSize() - 1 items. Example: a max size of 60 gives a limit of 59. With
                // 50 queued and 20 added, size 70 gives cutOffset 11, so the first 11 items go and
                // currentIndex moves back by 11, matching a surviving item's new position.
                if (isLoadingHead()) {
                    synchronized (clearLock) {
                        for (int i = 0; i < clearListeners.size(); i++) {
                            clearListeners.get(i).onClear();
                        }
                    }

                    List<BaseMediaBean> naiveTail = new ArrayList<>();
                    naiveTail.addAll(playList);
                    naiveTail.addAll(addList);
                    int size = naiveTail.size();
                    int limit = getMaxSongSize() - 1;
                    int cutOffset = Math.max(0, size - limit);
                    // subList is a view of naiveTail. naiveTail already holds its own copy of the
                    // old items, so clearing playList before addAll leaves the view intact.
                    List<BaseMediaBean> fixedTail = naiveTail.subList(cutOffset, size);
                    playList.clear();
                    playList.addAll(fixedTail);

                    // 重新修正索引
                    currentIndex -= cutOffset;
                    addedCount = addList.size();

                    // A trimmed queue is announced as a whole new list because its indexes
                    // shifted. The plain tail branch below reports only the appended items, with
                    // orientation 1.
                    notifyListChanged(ContextHolder2.getContext().getPackageName(), playList);
                } else {
                    // addedCount is set before notifyListAdded because, in play mode 2, that
                    // method passes addedCount to FlowPlayBridge.setPlaylistAt.
                    playList.addAll(addList);
                    addedCount = addList.size();
                    notifyListAdded(addList, 1);
                }

                // The callback gets the number of items actually added after filtering and
                // de-duplication, not the size of the raw batch.
                if (null != playListBackCb) {
                    playListBackCb.onLoadSuccess(addList.size());
                }

                // 后台继续获取下一页
                if (!isLoadingHead() && !isLoadingTail()) {
                    // Only plain music albums (neither radio song list nor hifi song) keep
                    // fetching pages in the background. shouldSkip reports true whenever
                    // FlowPlayBridge is not playing. A page that arrives after the album changed
                    // cancels the loader instead of being appended.
                    MusicLoader.getInstance().loadInBackground(oldParam,
                            new MusicLoader.LoadListener2() {
                                @Override
                                public boolean shouldSkip() {
                                    boolean isNotPlaying = !FlowPlayBridge.getInstance().isPlaying();
                                    return isNotPlaying;
                                }

                                @Override
                                public void onResult2(@NonNull PlayListBean playListBean2) {
                                    // 检查album id是否变更，是的话直接跳过
                                    String nowAlbumId = PlayAlbumManager.getInstance().getAlbumId();
                                    String batchAlbumId = albumBean.getAlbumId();
                                    if (!TextUtils.equals(nowAlbumId, batchAlbumId)) {
                                        MusicLoader.getInstance().cancel();
                                        return;
                                    }
                                    appendSongs(playListBean2);
                                }
                            });
                }
            }

            @Override
            public void onError(@NonNull ServerErrorMessage err) {
                // handleAccountInvalid decides whether the error is an account problem, and the
                // caller's callback hears the error either way. Only when it returns true does
                // ForceLoginHelper get a retry action. That action calls loadMusicPlaylist again
                // with the same album, callback and byUser flag, so if it runs, the same callback
                // can get a result after this error.
                int errType = err.getCode();
                int serviceId = err.getServiceId();
                boolean ignoreList = AccountProxy.getInstance().handleAccountInvalid(errType, serviceId, true,
                        LoginFrom.LOGIN_QQ_MUSIC);
                if (playListBackCb != null) {
                    playListBackCb.onError(err.getCode(), err);
                }
                if (!ignoreList) {
                    return;
                }
                // 登录处理完成后重新加载
                ForceLoginHelper.getInstance().handleAccount(err.getCode(), err.getServiceId(),
                        () -> {
                            loadMusicPlaylist(albumBean, playListBackCb, byUser);
                            return null;
                        });
            }
        });
    }


    /**
     * Songs a silent search found, added at the tail of the list now playing.
     */
    public void appendSongs(List<BaseSongItemBean> songs) {
        // Goes through appendToTail, so the songs are de-duplicated by item id against the queue
        // and may cause playIndex(1) when the current item is marked read.
        appendToTail(songs);
    }

    /**
     * 追加后台加载到的歌曲
     */
    public void appendSongs(PlayListBean playListBean2) {
        // Handles pages from background loading with the same offset update as the first batch.
        // Filtered, de-duplicated songs are then appended and announced with orientation 1. An
        // empty page still reaches notifyListAdded with an empty list, which pushes the whole
        // queue to FlowPlayBridge again.
        PlayAlbumManager.getInstance().setCurrentHeadOffset(0);
        PlayAlbumManager.getInstance().setCurrentTailOffset(playListBean2.getNextOffset());

        List<BaseSongItemBean> newList = BeanUtils.filterUnplayableMusic(playListBean2.getSongList());
        // Like the tail loaders, this records the number of new items in addedCount before
        // notifying.
        List<BaseMediaBean> addList = mergeUniqueItems(playList, newList);
        playList.addAll(addList);
        addedCount = addList.size();
        notifyListAdded(addList, 1);
        if (likeContract != null) {
            likeContract.setCurrentSongListFavored(playListBean2.getId(),
                                                   playListBean2.getFavorStatus() == 1,
                                                   playListBean2.isForbidFavor() == 1);
        }
        LogUtils.info(TAG, "MusicLoader: playlist.size=" + PlayListManager.getInstance().getSize());
    }

    /**
     * 是否还有后续分页
     *
     * @return true :表示还需要分页
     */
    private boolean isNeedPagination() {
        // Head-loading mode always pages. Music albums never page here, because their batches come
        // through MusicLoader. Every other type pages while fewer items are queued than the album
        // total: for example, a total of 45 with 40 queued gives true, and 45 queued gives false.
        int total = PlayAlbumManager.getInstance().getTotal();
        if (isLoadingHead()) {
            return true;
        }
        // 无相关的分页机制
        String type = PlayAlbumManager.getInstance().getAlbumType();
        if (!TextUtils.isEmpty(type) && type.equals("music")) {
            return false;
        }

        LogUtils.info(TAG, "isNeedPagination, total = " + total + "  mList.size() = " + playList.size());
        return playList.size() < total;
    }

    /**
     * 是否向尾部加载
     *
     * @return true:向尾部分页加载
     */
    private boolean isLoadingTail() {
        // True for hifi-song albums. This flag turns off background music loading and, in
        // playPrevious, keeps the queue from paging toward the head.
        return PlayAlbumManager.getInstance().isHifiSong();
    }

    /**
     * 是否向头部加载
     *
     * @return true:向头部分页加载
     */
    private boolean isLoadingHead() {
        // True for radio song lists. In this mode a new music batch replaces the queue with a
        // trimmed merge, isNeedPagination always returns true, and playPrevious never pages toward
        // the head.
        return PlayAlbumManager.getInstance().isRadioSongList();
    }

    /**
     * Snapshot of the paging inputs taken when addList builds a request. updateList compares type
     * with the album type current when the result arrives, and the empty-page paths reuse offset,
     * orientation, resetList and callback for a retry. requestTag carries the album's sort value,
     * and extraTag carries the album's from value.
     */
    private static class LoadRequest {
        String type;
        String albumId;
        String sourceInfo;
        int offset;
        int total;
        int orientation;
        boolean resetList;
        String listeningType;
        String extraTag;
        String requestTag;

        LoadCallback callback;

        LoadRequest(String type, String albumId, String sourceInfo, int offset, int total, int orientation,
                    boolean resetList,
                    String listeningType,
                    String extraTag,
                    LoadCallback callback,
                    String requestTag) {
            this.type = type;
            this.albumId = albumId;
            this.offset = offset;
            this.sourceInfo = sourceInfo;
            this.total = total;
            this.orientation = orientation;
            this.callback = callback;
            this.resetList = resetList;
            this.listeningType = listeningType;
            this.extraTag = extraTag;
            this.requestTag = requestTag;
        }
    }

    /**
     * 添加列表
     */
    private void addList(int orientation, boolean resetList,
                         String sourceInfo, int resetOffset,
                         LoadCallback callback, boolean byUser) {

        // Works out which page of 20 to request for books, radio and mixed-flow lists from the
        // head and tail offsets in PlayAlbumManager, then starts the matching loader. Orientation
        // 0, 4 and 5 reset the list at resetOffset, 1 pages toward the tail and 2 toward the head.
        // Tail and head paging turn into 5 and 4 when they wrap around.
        LogUtils.verbose(TAG, "addList, orientation = " + orientation
                + "  isResetList = " + resetList
                + "  resetOffset = " + resetOffset
                + "  callback = " + callback);

        String albumId = PlayAlbumManager.getInstance().getAlbumId();
        LogUtils.verbose(TAG, "addList, albumId = " + albumId);

        // totalOffset is the rounded total from PlayListIndexHelper, and it bounds every offset
        // below. With no album id, or with a value of 0 or less, the callback gets code 20010 and
        // nothing loads.
        int totalOffset = PlayListIndexHelper.roundUpTo20(PlayAlbumManager.getInstance().getTotal());
        LogUtils.verbose(TAG, "addList, totalOffset = " + totalOffset);

        if (TextUtils.isEmpty(albumId) || totalOffset <= 0) {
            if (callback != null) {
                callback.onError(20010, null);
            }
            return;
        }

        // When isTailAtHead reports that every page is already loaded, the callback's onFinish
        // fires instead of a request. In notifyPageNeedChange that still moves playback to the
        // next or previous item.
        if (isTailAtHead()) {
            if (callback != null) {
                callback.onFinish();
            }
            return;
        }

        // 每页 20 条

        int headOffset = PlayAlbumManager.getInstance().getCurrentHeadOffset();
        int tailOffset = PlayAlbumManager.getInstance().getCurrentTailOffset();

        LogUtils.verbose(TAG, "addList, headOffset = " + headOffset + "  tailOffset = " + tailOffset);

        // offset stays -1 unless a branch below picks a page. A reset offset outside 0 to
        // totalOffset - 1, or an orientation not handled below, ends in error 20006.
        int offset = -1;
        int action = orientation;

        // 按指定 offset 重置列表
        if (action == 0
                || action == 4
                || action == 5) {
            if (resetOffset < totalOffset && resetOffset >= 0) {
                // 重置跳转的分页
                offset = resetOffset;
            }
        }
        // 尾部分页
        else if (action == 1) {
            // Example with totalOffset 60: a tail offset of 20 becomes 40, which is below 60, so
            // page 40 loads as action 1. A tail offset of 40 becomes 60 and reaches the end.
            // Without resetList the callback finishes; with it, the list restarts at offset 0 as
            // action 5.
            tailOffset += 20;
            resetOffset = tailOffset % totalOffset;

            // 已到尾部
            if (tailOffset >= totalOffset) {
                // 不重置列表时结束
                if (!resetList) {
                    if (callback != null) {
                        callback.onFinish();
                    }
                    return;
                }
                // 从头部循环
                offset = 0;
                action = 5;
            }
            // 没有到头，都会走普通分页
            else {
                offset = resetOffset;
                action = 1;
            }
        }
        // 头部反向分页
        else if (action == 2) {
            // Example with totalOffset 60: a head offset of 20 gives (20 - 20 + 60) % 60 = 0,
            // which loads as action 2. A head offset of 0 has no earlier page. Without resetList
            // the callback finishes; with it, the last page, offset 40, loads as action 4 to wrap
            // around.
            resetOffset = (headOffset - 20 + totalOffset) % totalOffset;

            // 到尾部循环跳转
            if (headOffset <= 0) {
                // 不重置列表时结束
                if (!resetList) {
                    if (callback != null) {
                        callback.onFinish();
                    }
                    return;
                }
                offset = totalOffset - 20;
                action = 4;
            }
            // 没有到头部, 普通反向分页
            else {
                offset = resetOffset;
                action = 2;
            }
        }

        // The item now playing picks the loader. Its mixed flow type selects the collection
        // loader, and its listening type is sent with the request.
        BaseMediaBean takeMedia = PlayListManager.getInstance().getCurrentMedia();
        String mixedFlowType = takeMedia == null ? "" : takeMedia.getMixedFlowType();
        String mixedItemType = takeMedia == null ? null : takeMedia.getListeningType();

        LogUtils.verbose(TAG, "orientation = " + action + ",  addList, offset = " + offset
                + " , mixedFlowType =  " + mixedFlowType
                + ", mixedItemType = " + mixedItemType);

        // Outside the mixed-flow case, album types other than "book" and "radio" match no case in
        // the switch, so no request is made and the callback is not called.
        if (offset >= 0 && offset < totalOffset) {
            final LoadRequest request = new LoadRequest(PlayAlbumManager.getInstance().getAlbumType(),
                    albumId,
                    sourceInfo, offset, PlayAlbumManager.getInstance().getTotal(), action,
                    resetList, mixedItemType,
                    PlayAlbumManager.getInstance().getAlbumFrom(),
                    callback, PlayAlbumManager.getInstance().getSort());

            // 如果为合集列表，走合集策略
            if ("mixed_flow_item_type".equals(mixedFlowType)) {
                loadMixedFlowDetail(request);
                return;
            }

            switch (PlayAlbumManager.getInstance().getAlbumType()) {
                case "book":
                    loadAudioBookList(request, byUser);
                    break;
                case "radio":
                    loadRadioList(request, byUser);
                    break;
            }
        } else {
            if(callback != null) {
                callback.onError(20006, null);
            }

        }
    }

    /**
     * 裁剪传播历史的头部数据
     *
     * @param list    数据
     * @param request 请求数据
     */
    private void trimHistoryHead(List<? extends BaseMediaBean> list, LoadRequest request) {
        // Only the first page (offset 0) of the album whose id is "history" loses its first entry,
        // and only when that page has more than one item. The list is changed in place.
        if (request != null
                && !TextUtils.isEmpty(request.albumId)
                && request.albumId.equals("history")
                && request.offset == 0
                && list != null
                && list.size() > 1) {
            list.remove(0);
        }
    }

    /**
     * 仅限于新增列表使用
     *
     * @param list    媒体列表(节目或其他曲目)
     * @param request 请求数据
     */
    private void updateList(List<? extends BaseMediaBean> list, LoadRequest request) {

        // Every page result passes through here. A result whose request type no longer matches the
        // album type is dropped, so a page for a type the user has left does not mix into the new
        // queue. Orientation 2 prepends, 1 appends, and 0, 4 and 5 replace the list; any other
        // value is ignored.
        LogUtils.info("PlayListManager", "updateList， orientation = " + request.orientation);

        // 检查type,防止在加载过程中，改变了类型，导致加载的不是同一类型的数据，排除这种可能性
        if (!PlayAlbumManager.getInstance().getAlbumType().equals(request.type)) {
            return;
        }

        // 添加到头部
        if (request.orientation == 2) {
            addListInHead(list, request);
        }
        // 添加在尾部
        else if (request.orientation == 1) {
            addListInTail(list, request);
        }
        // 重置列表
        else if (request.orientation == 0
                || request.orientation == 4
                || request.orientation == 5) {
            // 历史列表第一页去掉第一首
            trimHistoryHead(list, request);
            // 重置列表
            applyListResult(list, request);
        }
    }

    /**
     * 处理播放上一首和播放下一首的时，出现分页动作
     */
    private void dealPlayAction(int orientation) {
        // Runs after a paging attempt ends. Orientation 2 moves to the previous item; every other
        // value, including 0 from an unrecognised action, moves to the next item.
        LogUtils.info(TAG, "dealPlayAction, orientation = " + orientation);
        if (orientation == 2) {
            // 播放上一首
            PlayListManager.getInstance().playPrevious2();
        } else {
            // 播放下一首
            PlayListManager.getInstance().playNextItem();
        }
    }

    /**
     * 更新头尾部的Offset
     */
    private void updateOffsets(int orientation, int curOffset) {
        // Records which pages are now loaded. A tail page moves only the tail offset, a head page
        // moves only the head offset, and a reset sets both to the same page, so after a reset at
        // 40 both offsets read 40.
        if (orientation == 1) {
            PlayAlbumManager.getInstance().setCurrentTailOffset(curOffset);
        } else if (orientation == 2) {
            PlayAlbumManager.getInstance().setCurrentHeadOffset(curOffset);
        } else if (orientation == 0
                || orientation == 4
                || orientation == 5) {
            PlayAlbumManager.getInstance().setCurrentTailOffset(curOffset);
            PlayAlbumManager.getInstance().setCurrentHeadOffset(curOffset);
        }
    }

    /**
     * 分页时, 返回异常错误
     */
    private void notifyPageError(String action, ServerErrorMessage serverErrorMessage) {
        // Routes a paging failure by its action string: only "next" and "pre" reach listeners, and
        // null entries are skipped.
        for (PageErrorListener listener : pageErrorListeners) {
            if (listener != null) {
                if ("next".equals(action)) {
                    listener.onNextError(serverErrorMessage);
                }

                if ("pre".equals(action)) {
                    listener.onPreError(serverErrorMessage);
                }
            }
        }
    }

    /**
     * 移除列表中已经存在的曲目
     */
    private List<BaseMediaBean> mergeUniqueItems(List<BaseMediaBean> curItems, List<? extends BaseMediaBean> newItems) {
        // Returns, in their original order, the items of newItems whose id appears neither in
        // curItems nor earlier in newItems. For example, current ids {a, b} and new ids [b, c, c,
        // d] give [c, d]. A null list on either side gives an immutable empty list, which callers
        // only read.
        if (curItems == null) {
            return Collections.emptyList();
        }
        if (newItems == null) {
            return Collections.emptyList();
        }
        Set<String> ids = new HashSet<>();
        for (BaseMediaBean item : curItems) {
            ids.add(item.getItemId());
        }
        List<BaseMediaBean> result = new ArrayList<>();
        for (BaseMediaBean item : newItems) {
            if (ids.add(item.getItemId())) {
                result.add(item);
            }
        }
        return result;
    }

    /**
     * 根据索引获取对应的分页
     *
     * @param index 列表索引
     */
    private int pageOf(int index) {
        // Maps an index or offset through PlayListIndexHelper.roundDownTo20. dispatchPlayParam
        // compares these values, not the raw offsets.
        return PlayListIndexHelper.roundDownTo20(index);
    }

    /**
     * 当前展示头部的offset
     */
    private int getHeadOffset() {
        return PlayAlbumManager.getInstance().getCurrentHeadOffset();
    }

    /**
     * 当前展示尾部的offset
     */
    public int getTailOffset() {
        return PlayAlbumManager.getInstance().getCurrentTailOffset();
    }

    private int getMaxSongSize() {
        // Upper size for the head-loading music queue, read from the music config on every call.
        // loadMusicPlaylist keeps at most one less than this value.
        return MusicConfigManager.getInstance().getMusicStatusConfigBean().getRadioSongMaxSize();
    }

    /**
     * 是否为每页的Index最后一个(防止分页的平滑切换问题)
     */
    private boolean isLastIndexOfPage(int checkIndex) {
        // The play-mode-2 branch compares the index with the last index of the play order instead
        // of the list end.
        boolean isLastPlayIndex = (checkIndex == playList.size() - 1);
        if (FlowPlayBridge.getInstance().getPlayMode() == 2) {
            isLastPlayIndex = checkIndex == FlowPlayBridge.getInstance().getLastIndex();
        }
        return isLastPlayIndex;
    }

    /**
     * 更新列表数据
     *
     * @param offset 分页offset
     * @param action 动作类型
     */
    public void loadList(int action, boolean isResetList,
                          int offset, LoadCallback loadCallback, boolean byUser) {
        // Central page request used by the public paging paths and by the empty-page retries.
        // Music albums ignore action and offset and load their next batch through
        // loadMusicPlaylist; other types go to addList. With no current album, onFinish runs at
        // once, so loadCallback must not be null on that path.
        BaseAlbumBean bean = PlayAlbumManager.getInstance().getAlbumLiveData().getValue();
        if (bean == null) {
            loadCallback.onFinish();
            return;

        }
        String type = PlayAlbumManager.getInstance().getAlbumType();
        if ("music".equals(type) || "music".equals(type)) {
            loadMusicPlaylist(bean, loadCallback, byUser);
            return;
        }

        PlayListManager.getInstance().addList(action, isResetList,
                bean.getSourceInfo(), offset, loadCallback, byUser);
    }

    private void requestMore(final int action) {
        // Fire-and-forget paging from dispatchPlayParam and addNextSong. resetList is false, so
        // reaching either end finishes quietly instead of wrapping around. The offset 0 only
        // matters for reset orientations, and this method is only ever called with 1 or 2.
        loadList(action, false, 0, new LoadCallback() {
            @Override
            public void onLoadSuccess(int size) {

            }

            @Override
            public void onError(int errorCode, ServerErrorMessage err) {

            }

            @Override
            public void upDateOffset(int curOffset) {

            }

            @Override
            public void onFinish() {

            }
        }, false);
    }

    private static final String TAG = "PlayListManager";


    /**
     * 播放下一首
     */
    private void playNextItem() {
        // The next index comes from FlowPlayBridge rather than currentIndex + 1, so the bridge's
        // own order decides it. The result is stored and then played through notifyIndexChanged.
        LogUtils.info(TAG, "playNext current index: " + currentIndex);
        // While playing, playback is paused before the next index is taken.
        if (FlowPlayBridge.getInstance().isPlaying()) {
            FlowPlayBridge.getInstance().pause();
        }
        currentIndex = FlowPlayBridge.getInstance().getNextIndex(currentIndex);
        LogUtils.info(TAG, "playNext index from play sever: " + currentIndex);
        notifyIndexChanged(currentIndex);
    }

    /**
     * 播放上一首
     */
    private void playPrevious2() {
        LogUtils.info(TAG, "playPre current index: " + currentIndex);
        if (FlowPlayBridge.getInstance().isPlaying()) {
            FlowPlayBridge.getInstance().pause();
        }
        // Mirror of playNextItem, using the bridge's previous index.
        currentIndex = FlowPlayBridge.getInstance().getPreviousIndex(currentIndex);
        LogUtils.info(TAG, "playPre index from play sever: " + currentIndex);
        notifyIndexChanged(currentIndex);
    }

    /**
     * 通知索引发生变化
     *
     * @param index 歌曲索引
     */
    private void notifyIndexChanged(int index) {
        LogUtils.info(TAG, "notifyChange index: " + index);
        // isUser is passed as needPagination, so next or previous moves can trigger paging at
        // either end of the queue, and autoPlay is always on.
        playIndexInPackage(index, true);
    }

    private void playAtIndex(String source, int index, boolean needPagination, boolean autoPlay) {
        // Wraps the arguments in a PlayParam; drag keeps its default of false.
        PlayParam param = new PlayParam();
        param.packageName = source;
        param.index = index;
        param.needPagination = needPagination;
        param.autoPlay = autoPlay;
        dispatchPlayParam(param);
    }

    private void dispatchPlayParam(PlayParam playParam) {
        LogUtils.info(TAG, "notifyChange index : " + playParam.index + ", playParam autoPlay:" + playParam.autoPlay);
        int index = playParam.index;
        boolean needPagination = playParam.needPagination;

        // Makes index the current item, reports it, decides whether paging is needed, tells index
        // listeners, then starts playback. An index outside the queue returns at once and changes
        // nothing.
        String type = PlayAlbumManager.getInstance().getAlbumType();
        boolean isMusic = "music".equals(type) || "music".equals(type);

        if (index < 0 || playList.size() <= index) {
            LogUtils.info(TAG, "invalid index : " + index);
            return;
        }

        currentIndex = index;
        currentMedia = playList.get(currentIndex);
        PlayEventReporter.getInstance().setCurrentItem(currentMedia);
        // 这里增加判断播放的是否为最后一首歌，接口分页
        if (needPagination) {
            // 列表只有一首时, 根据头尾offset决定向哪个方向请求
            if (isLastIndexOfPage(index) &&
                    isHeadIndex(index) && !isMusic) {
                // An index that is both head and last means a one-item queue, or, in play mode 2,
                // that the bridge's last index is 0. Direction then comes from the offsets. If the
                // tail is on the total's page and the head is not on page 0, the head page is
                // requested. If the tail is short of that page and the head is on page 0, the tail
                // page is requested. Otherwise nothing loads, and music albums skip this branch.
                if (pageOf(getTailOffset()) == pageOf(PlayAlbumManager.getInstance().getTotal())
                        && pageOf(getHeadOffset()) != 0) {
                    requestMore(2);
                } else if (pageOf(getTailOffset()) != pageOf(PlayAlbumManager.getInstance().getTotal())
                        && pageOf(getHeadOffset()) == 0) {
                    requestMore(1);
                }
            }
            //处理其他分页
            else if (isLastIndexOfPage(index)) {
                // 推荐列表直接刷新推荐
                if ("recommend".equals(PlayAlbumManager.getInstance().getAlbumId())) {
                    // The list whose album id is "recommend" asks RecommendManager for a fresh
                    // recommendation instead of a next page.
                    loadRecommend(false);
                }
                else if (isMusic) {
                    // Music albums load their next batch unless isPlayListEnd reports the album is
                    // done. In head-loading mode the batch is requested even at the end.
                    if (PlayListManager.getInstance().isPlayListEnd() && !isLoadingHead()) {
                        LogUtils.info(TAG, "MusicLoader: play last song, already tail");
                    } else {
                        LogUtils.info(TAG, "MusicLoader: play last song load next batch");
                        requestMore(1);
                    }
                }
                else if (pageOf(getTailOffset()) != pageOf(PlayAlbumManager.getInstance().getTotal())) {
                    // Other types page toward the tail only while the tail offset is not yet on
                    // the same page as the total.
                    requestMore(1);
                }
            } else if (isHeadIndex(index)) {
                // Reached at index 0 of a queue whose last index is elsewhere. The head page is
                // requested only when the head offset is not on page 0.
                if (PlayListIndexHelper.roundDownTo20(getHeadOffset()) != 0) {
                    requestMore(2);
                }
            }
        }

        // Listeners get the index before playback starts, together with the package name from the
        // PlayParam.
        synchronized (indexLock) {
            for (int i = 0; i < indexListeners.size(); i++) {
                indexListeners.get(i).onIndexChanged(playParam.packageName, index);
            }
        }

        playAfterIndexChange(playParam);
    }

    private void playAfterIndexChange(PlayParam playParam) {

        LogUtils.info(TAG, "playAfterIndexChange index: " + playParam.index + ", playParam.autoPlay: " + playParam.autoPlay);
        // Looks the item up again by index; a null result means the index is no longer in the
        // queue, and playback is skipped.
        BaseMediaBean item = PlayListManager.getInstance().getItem(playParam.index);
        if (item == null) {
            LogUtils.info(TAG, "playAfterIndexChange bean is null index: " + playParam.index);
            return;
        }
        // A book first reports the progress of previousMedia at the current player position, then
        // loads its chapter through ChapterReadHelper. The player is reset before the load only
        // when autoPlay is set, and playback resumes in onSuccess, so nothing plays until the
        // chapter has been read. Both callbacks undo setAutoPlay(true).
        boolean isBook = "book".equals(item.getItemType());
        if (isBook) {
            LogUtils.info(TAG, "playAfterIndexChange book need get chapter info");
            synchronized (indexLock) {
                for (int i = 0; i < indexListeners.size(); i++) {
                    indexListeners.get(i).uploadProgress(previousMedia, FlowPlayBridge.getInstance().getPosition());
                }
            }
            ChapterReadHelper.getInstance().setAutoPlay(true);
            if (playParam.autoPlay) {
                // 自动播放前先重置播放器
                FlowPlayBridge.getInstance().reset();
            }
            ChapterReadHelper.getInstance().readBook(playParam.autoPlay, new ChapterReadHelper.ChapterReadCallback() {

                @Override
                public void onSuccess() {
                    LogUtils.info(TAG, "playAfterIndexChange onChapterWordLoadSuccess");
                    if (playParam.autoPlay) {
                        FlowPlayBridge.getInstance().resumeOrRetry();
                    }
                    ChapterReadHelper.getInstance().setAutoPlay(false);
                    // previousMedia now names the item that just started, and its progress is
                    // reported from the "offset" value in its extras.
                    previousMedia = currentMedia;
                    synchronized (indexLock) {
                        for (int i = 0; i < indexListeners.size(); i++) {
                            if (previousMedia != null) {
                                indexListeners.get(i).uploadProgress(previousMedia, previousMedia.getExtras().getInt("offset"));
                            }
                        }
                    }
                }

                @Override
                public void onError(ServerErrorMessage message) {
                    if (message != null) {
                        LogUtils.info(TAG, "playAfterIndexChange onChapterWordLoadFailed code: " + message.getCode()
                                + "  " + message.getToastMsg());
                        // The failure reaches the player through FlowPlayBridge.notifyError with
                        // the server code and toast text; a null message is only logged.
                        FlowPlayBridge.getInstance().notifyError(message.getCode(), message.getToastMsg());
                    } else {
                        LogUtils.info(TAG, "err message is null");
                    }
                    ChapterReadHelper.getInstance().setAutoPlay(false);
                }
            });
        } else {
            // Other items act only when autoPlay is set. The outgoing previousMedia is reported at
            // the current position, and playback resumes. previousMedia then becomes the item just
            // started and is reported again: radio items at their last position, all others at 0.
            // With autoPlay false the index changes without playback or progress reports.
            if (playParam.autoPlay) {
                synchronized (indexLock) {
                    for (int i = 0; i < indexListeners.size(); i++) {
                        indexListeners.get(i).uploadProgress(previousMedia, FlowPlayBridge.getInstance().getPosition());
                    }
                }
                FlowPlayBridge.getInstance().resumeOrRetry();
                previousMedia = currentMedia;
                synchronized (indexLock) {
                    for (int i = 0; i < indexListeners.size(); i++) {
                        if (null != previousMedia) {
                            if ("radio".equals(item.getItemType())) {
                                indexListeners.get(i).uploadProgress(previousMedia, previousMedia.getLastPosition());
                            } else {
                                indexListeners.get(i).uploadProgress(previousMedia, 0L);
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * 通知列表正常头尾添加列表数据改变
     *
     * @param list 添加的可播放的bean列表
     */
    private void notifyListAdded(List<? extends BaseMediaBean> list, int orientation) {
        // Listeners hear the added items and their orientation, then the bridge gets the full
        // queue. In play mode 2, tail additions use setPlaylistAt with addedCount, so callers set
        // addedCount to the number of new items beforehand. All other cases replace the bridge's
        // playlist through setPlaylist.
        LogUtils.info(TAG, "notifyListAdd list.size(): " + list.size()+ "  orientation = " + orientation);
        synchronized (indexLock) {
            for (PlayIndexListener l : indexListeners) {
                l.onListAdded(list, orientation);
            }
        }

        if (orientation == 1
                && FlowPlayBridge.getInstance().getPlayMode() == 2) {
            FlowPlayBridge.getInstance().setPlaylistAt(playList, addedCount);
        } else {
            FlowPlayBridge.getInstance().setPlaylist(playList);
        }
    }

    /**
     * 通知列表发生变化
     *
     * @param list 歌曲列表
     */
    private void notifyListChanged(String packageName, List<? extends BaseMediaBean> list) {
        // Listeners always hear the change. FlowPlayBridge gets the list only when packageName is
        // this app's own package, so a reset issued for another package reaches the listeners
        // without changing what the player holds.
        LogUtils.info(TAG, "notifyListChange list.size(): " + list.size());
        synchronized (indexLock) {
            for (PlayIndexListener l : indexListeners) {
                l.onListChanged(list);
            }
        }
        if (packageName.equals(ContextHolder2.getContext().getPackageName())) {
            FlowPlayBridge.getInstance().setPlaylist(list);
        }
    }

    /**
     * 重置播放列表
     *
     * @param packageName 调用方包名
     * @param list        新列表
     */
    public void resetListForPackage(String packageName, List<? extends BaseMediaBean> list) {
        // Clear listeners fire even when list is null or empty; in that case the old queue stays
        // as it was. Otherwise currentIndex becomes -1, meaning no item is chosen until a play
        // call sets one, while currentMedia is left unchanged.
        LogUtils.info(TAG, "resetList");
        synchronized (clearLock) {
            for (int i = 0; i < clearListeners.size(); i++) {
                clearListeners.get(i).onClear();
            }
        }
        if (list == null || list.isEmpty()) {
            return;
        }
        currentIndex = -1;
        playList.clear();
        playList.addAll(list);
        notifyListChanged(packageName, playList);
    }

    /**
     * 增加对列表索引变化的监听
     *
     * @param listener 需要监听的listener
     */
    public void addIndexListener(PlayIndexListener listener) {
        LogUtils.info(TAG, "addPlayIndexChangedListener " + listener);
        synchronized (indexLock) {
            if (!indexListeners.contains(listener)) {
                indexListeners.add(listener);
            }
        }
    }

    /**
     * 删除对列表索引变化的监听
     *
     * @param listener 需要监听的listener
     */
    public void removeIndexListener(PlayIndexListener listener) {
        synchronized (indexLock) {
            indexListeners.remove(listener);
        }
    }

    /**
     * Unlike the index and clear listeners, duplicates are not filtered here, so a listener added
     * twice hears each error twice. Null is ignored.
     */
    public void addPageErrorListener(PageErrorListener listener) {
        if (listener != null) {
            pageErrorListeners.add(listener);
        }
    }

    public void removePageErrorListener(PageErrorListener listener) {
        if (listener != null) {
            pageErrorListeners.remove(listener);
        }
    }

    /**
     * 重置播放列表
     *
     * @param list 新列表
     */
    public void resetList(List<? extends BaseMediaBean> list) {
        // Uses this app's own package, so FlowPlayBridge gets the new list as well as the
        // listeners.
        resetListForPackage(ContextHolder2.getContext().getPackageName(), list);
    }

    /**
     * 增加在列表清理时候的监听
     *
     * @param listener 需要监听的listener
     */
    public void addPlayListClearListener(PlayListClearListener listener) {
        LogUtils.info(TAG, "addPlayListClearListener " + listener);
        synchronized (clearLock) {
            if (!clearListeners.contains(listener)) {
                clearListeners.add(listener);
            }
        }
    }

    /**
     * 移除列表清理时的监听
     *
     * @param listener 需要监听的listener
     */
    public void removePlayListClearListener(PlayListClearListener listener) {
        synchronized (clearLock) {
            clearListeners.remove(listener);
        }
    }

    /**
     * 重置列表时, 对加载结果进行分发
     *
     * @param list    结果集
     * @param request 加载结果的请求bean
     */
    public void applyListResult(List<? extends BaseMediaBean> list, LoadRequest request) {
        // Result of a reset orientation (0, 4 or 5); a non-empty page replaces the queue and
        // reports its size. An empty page retries with the same orientation, moving forward 20 for
        // a wrap to the start (5) and back 20 for a wrap to the end (4). For example, an empty
        // page at 0 under action 5 retries at 20, while under orientation 0 it retries the same
        // offset. The type check stops retries once the album type has changed.
        if (list != null && !list.isEmpty()) {
            resetListForPackage(ContextHolder2.getContext().getPackageName(), list);
            if (request.callback != null) {
                request.callback.onLoadSuccess(list.size());
            }
        }
        // 加载结果为空
        else {
            // 检查type,防止在加载过程中，改变了类型，导致加载的不是同一类型的数据，排除这种可能性
            if (!TextUtils.equals(PlayAlbumManager.getInstance().getAlbumType(), request.type)) {
                return;
            }
            LogUtils.info(TAG, "resetList, Empty list");

            int offset = request.offset;
            if (request.orientation == 5) {
                offset += 20;
            }
            if (request.orientation == 4) {
                offset -= 20;
            }
            loadList(request.orientation, request.resetList, offset,
                    request.callback, false);
        }
    }

    /**
     * 通知列表头部添加列表数据改变
     *
     * @param list 添加的可播放的bean列表
     */
    public void addListInHead(List<? extends BaseMediaBean> list, LoadRequest request) {
        // Prepends the items not already queued and shifts currentIndex by their count, so it
        // still names the same item: currentIndex 3 with 20 new items becomes 23. The callback
        // gets the raw page size, including duplicates dropped here. After the type check, an
        // empty page retries loadList with the same orientation and offset.
        if (list != null && !list.isEmpty()) {
            List<BaseMediaBean> tmp = removeExistingItems(list);
            // 去重之后不为空, 才进行对应的操作
            if (tmp != null) {
                playList.addAll(0, tmp);
                int sizeAdded = tmp.size();
                currentIndex += sizeAdded;
                notifyListAdded(tmp, 2);
            }
            if (request.callback != null) {
                request.callback.onLoadSuccess(list.size());
            }
        } else {
            // Empty List

            // 检查type,防止在加载过程中，改变了类型，导致加载的不是同一类型的数据，排除这种可能性
            if (!TextUtils.equals(PlayAlbumManager.getInstance().getAlbumType(), request.type)) {
                return;
            }
            LogUtils.info(TAG, "addListInHead, Empty list");

            loadList(request.orientation, request.resetList, request.offset, request.callback, false);
        }
    }

    /**
     * 通知列表尾部添加列表数据改变
     *
     * @param list 添加的可播放的bean列表
     */
    public void addListInTail(List<? extends BaseMediaBean> list, LoadRequest request) {
        // Appends the items not already queued. addedCount is set first because notifyListAdded
        // reads it in play mode 2. Callback and empty-page handling match addListInHead.
        if (list != null && !list.isEmpty()) {
            List<BaseMediaBean> tmp = removeExistingItems(list);
            // 去重之后不为空, 才进行对应的操作
            if (tmp != null) {
                // Counts the new items added at the tail.
                addedCount = tmp.size();
                playList.addAll(tmp);

                notifyListAdded(tmp, 1);
            }
            if (request.callback != null) {
                request.callback.onLoadSuccess(list.size());
            }
        } else {
            // Empty List

            // 检查type,防止在加载过程中，改变了类型，导致加载的不是同一类型的数据，排除这种可能性
            if (!TextUtils.equals(PlayAlbumManager.getInstance().getAlbumType(), request.type)) {
                return;
            }
            LogUtils.info(TAG, "addListInTail, Empty list");

            loadList(request.orientation, request.resetList, request.offset, request.callback, false);
        }
    }

    /**
     * 刷新播放项目的信息内容
     */
    public void refreshItems(List<? extends BaseMediaBean> newItems, boolean isRead) {
        // Replaces each queued item whose id matches a new item and hands the replacement to
        // FlowPlayBridge at that index. The loops are nested, so every queued copy with that id is
        // replaced. onInfoReloaded fires once, and only if at least one item matched. Queue size
        // and currentIndex stay the same.
        boolean isNeedRefresh = false;
        if (null != newItems && !newItems.isEmpty()) {
            for (BaseMediaBean newBean : newItems) {
                for (int i = 0; i < playList.size(); i++) {
                    BaseMediaBean item = playList.get(i);
                    if (newBean.getItemId().equals(item.getItemId())) {
                        isNeedRefresh = true;
                        playList.set(i, newBean);
                        //更换播放项
                        FlowPlayBridge.getInstance().playItem(i, newBean);
                    }
                }
            }
        }

        if (isNeedRefresh) {
            synchronized (indexLock) {
                for (int i = 0; i < indexListeners.size(); i++) {
                    indexListeners.get(i).onInfoReloaded(isRead);
                }
            }
        }
    }

    /**
     * Keeps the items of newItems whose id is not already queued, comparing with TextUtils.equals,
     * so two null ids count as equal. It returns null rather than an empty list when the input is
     * empty or every item is already queued, which is why callers test for null. Repeats within
     * newItems are all kept, unlike in mergeUniqueItems.
     */
    public List<BaseMediaBean> removeExistingItems(List<? extends BaseMediaBean> newItems) {
        List<BaseMediaBean> mediaBeanList = new ArrayList<>();

        if (newItems == null || newItems.isEmpty()) {
            return null;
        }

        for (BaseMediaBean newItem : newItems) {
            boolean isNotAdded = true;
            for (BaseMediaBean item : playList) {
                if (TextUtils.equals(newItem.getItemId(), item.getItemId())) {
                    isNotAdded = false;
                }
            }
            if (isNotAdded) {
                mediaBeanList.add(newItem);
            }
        }

        return mediaBeanList.size() == 0 ? null : mediaBeanList;
    }


    /**
     * Bounds-checked lookup that returns null for an out-of-range index; playAfterIndexChange
     * relies on that.
     */
    public BaseMediaBean getItem(int index) {
        if (playList != null && index >= 0 && index < playList.size()) {
            return playList.get(index);
        }
        return null;
    }

    public int getCurrentIndex() {
        return currentIndex;
    }

    /**
     * currentMedia is set only by dispatchPlayParam, refreshCurrentItem and clearPlayList, so
     * after resetList it can still name an item that is no longer in the queue.
     */
    public BaseMediaBean getCurrentMedia() {
        return currentMedia;
    }

    public BaseMediaBean getCurrentItem() {
        return getCurrentMedia();
    }

    /**
     * Goes through resetList, so the app's own package is used and FlowPlayBridge gets the list.
     */
    public void setPlayList(List<? extends BaseMediaBean> list) {
        resetList(list);
    }

    public void setPlayIndex(int index) {
        playIndex(index);
    }

    public boolean insertNext(@NonNull BaseSongItemBean mediaBean) {
        return addNextSong(mediaBean);
    }

    public void addPlayIndexListener(PlayIndexListener listener) {
        addIndexListener(listener);
    }

    public void removePlayIndexListener(PlayIndexListener listener) {
        removeIndexListener(listener);
    }

    /**
     * A read-only view backed by playList, not a copy. Later changes to the queue show through it,
     * and writes through it throw UnsupportedOperationException.
     */
    public List<BaseMediaBean> getPlayList() {
        return Collections.unmodifiableList(playList);
    }

    public int getSize() {
        return playList.size();
    }

    /**
     * Set by the tail appends (addListInTail, appendSongs) and by each music batch, including the
     * head-loading merge. addListInHead, appendToTail and resets leave it unchanged.
     */
    public int getAddedCount() {
        return addedCount;
    }

    /**
     * 判断尾部数据是否已经播放到头部
     */
    public boolean isTailAtHead() {
        // True when one more tail page would land on the head offset. Example with an aligned
        // total of 60: tail 40 and head 0 give (40 + 20) % 60 = 0, so the result is true; tail 20
        // and head 0 give 40, so it is false. A total of 0 or less also returns true.
        int total = PlayAlbumManager.getInstance().getTotal();
        if (total > 0) {
            int tailOff = PlayAlbumManager.getInstance().getCurrentTailOffset();
            int total2 = PlayAlbumManager.getInstance().getTotal();
            int alignedTotal = PlayListIndexHelper.roundUpTo20(total2);
            int headOff = PlayAlbumManager.getInstance().getCurrentHeadOffset();
            LogUtils.info(TAG, "tailOff:" + tailOff + " total:" + total2 + " fileter:" + alignedTotal + " headOff:" + headOff);
            return (tailOff + 20) % alignedTotal == (headOff);
        }
        // 无相关的分页机制
        return true;
    }

    public boolean isPlayListEnd() {
        // No album counts as the end. Hifi-song albums use the isTail flag set when an empty tail
        // batch arrives. Other albums compare the album bean's own tail offset with its total: for
        // example, tail 60 and total 45 is the end.
        BaseAlbumBean albumByType = PlayAlbumManager.getInstance().getAlbumLiveData().getValue();
        if (albumByType == null) {
            return true;
        }
        if ("music_hifi_song".equals(albumByType.getAlbumFrom())) {
            return albumByType.isTail;
        } else {
            return albumByType.getCurrentTailOffset() >= albumByType.getTotal();
        }
    }

    public boolean isLastIndex(int index) {
        // Compares only with the end of the queue and ignores play mode, unlike isLastIndexOfPage.
        return index == getInstance().getSize() - 1;
    }

    public void playIndexInPackage(int index, boolean isUser) {
        // Plays in this app's package with autoPlay on; isUser is passed as needPagination.
        playAtIndex(ContextHolder2.getContext().getPackageName(), index, isUser, true);
    }

    /**
     * 播放指定入口来源的指定index
     *
     * @param source      指定播放入口来源
     * @param index       指定index
     * @param needLogMode 是否需要处理分页
     */
    public void playAtIndexInPackage(String source, int index, boolean needLogMode) {
        // needLogMode is passed as needPagination, and autoPlay is always on.
        playAtIndex(source, index, needLogMode, true);
    }

    /**
     * 播放上一首/下一首时的分页动作
     *
     * @param source 页面的包名
     * @param action 分页的方向
     */
    public void notifyPageNeedChange(String source, final String action) {
        // Pages toward the requested end, then moves. "pre" maps to 2, "next" to 1, and anything
        // else to 0. When pagination is needed, loadList runs with resetList true, so the ends
        // wrap around, and the move happens on success or on finish. On error only the page error
        // listeners hear, and no move happens. Without pagination the move happens at once; source
        // is only logged.
        LogUtils.info(TAG, "notifyPageNeedChange, packageName = " + source + "  action = " + action);

        final int orientation;
        if (TextUtils.equals("pre", action)) {
            orientation = 2;
        } else if (TextUtils.equals("next", action)) {
            orientation = 1;
        } else {
            orientation = 0;
        }

        if (isNeedPagination()) {
            loadList(orientation, true, 0, new LoadCallback() {

                @Override
                public void upDateOffset(int curOffset) {

                }

                @Override
                public void onError(int errorCode, ServerErrorMessage err) {
                    LogUtils.info(TAG, "notifyPageNeedChange,addList,code=" + errorCode + ",msg = " + err);
                    notifyPageError(action, err);
                }

                @Override
                public void onLoadSuccess(int size) {
                    dealPlayAction(orientation);
                }

                @Override
                public void onFinish() {
                    dealPlayAction(orientation);
                }
            }, false);
        } else {
            dealPlayAction(orientation);
        }
    }

    /**
     * 播放指定索引的歌曲(Ui中点击到单首歌曲播放)
     */
    public int playIndex(int newIndex) {
        // UI entry point that always allows paging and keeps PlayParam's default autoPlay and
        // package name. It returns the resulting current index.
        LogUtils.info(TAG, "play currentIndex: " + newIndex);

        PlayParam playParam = new PlayParam();
        playParam.index = newIndex;
        playParam.drag = false;
        playParam.needPagination = true;

        return playWithParam(playParam);
    }

    public int playWithParam(PlayParam param) {
        return playWithParamAndSource(param, "");
    }

    /**
     * 播放指定索引的歌曲
     */
    public int playWithParamAndSource(PlayParam playParam, String sourceType) {

        LogUtils.info(TAG, "play param.index: " + playParam.index + ", drag: " + playParam.drag + ", autoPlay: " + playParam.autoPlay + " ,mCurrentIndex:" + currentIndex);

        int newIndex = playParam.index;

        // An out-of-range index changes nothing and returns the current index.
        if (newIndex < 0 || newIndex >= playList.size()) {
            LogUtils.info(TAG, "invalid newIndex: " + newIndex + ", size: " + playList.size());
            return currentIndex;
        }

        // Choosing the item that is already current only resumes playback if it is paused; no
        // index events or paging fire. Otherwise the source type defaults to "4" when none is
        // given, and currentIndex is set before dispatchPlayParam, which sets it again after
        // checking the index.
        if (currentIndex == playParam.index) {
            // 恢复播放
            if (!FlowPlayBridge.getInstance().isPlaying()) {
                FlowPlayBridge.getInstance().resumeOrRetry();
            }
        } else {
            PlayEventReporter.getInstance().setSourceType(TextUtils.isEmpty(sourceType) ? "4" : sourceType);
            currentIndex = playParam.index;
            dispatchPlayParam(playParam);
        }

        BaseAlbumBean album = PlayAlbumManager.getInstance().getAlbumLiveData().getValue();
        String type = PlayAlbumManager.getInstance().getAlbumType();
        boolean isMusic = "music".equals(type) || "music".equals(type);

        // For plain music albums, each play call also starts background loading with a loader
        // param built fresh from the album. It uses the same skip-while-not-playing rule and
        // album-change check as loadMusicPlaylist.
        if (null != album && isMusic && !isLoadingHead() && !isLoadingTail()) {
            MusicLoaderParam param = MusicLoaderParam.fromAlbum(album, AccountProxy.getInstance().getUserId());
            MusicLoader.getInstance().loadInBackground(param, new MusicLoader.LoadListener2() {
                @Override
                public boolean shouldSkip() {
                    boolean isNotPlaying = !FlowPlayBridge.getInstance().isPlaying();
                    return isNotPlaying;
                }

                @Override
                public void onResult2(@NonNull PlayListBean playListBean) {
                    String nowAlbumId = PlayAlbumManager.getInstance().getAlbumId();
                    String batchAlbumId = album.getAlbumId();
                    if (!TextUtils.equals(nowAlbumId, batchAlbumId)) {
                        MusicLoader.getInstance().cancel();
                        return;
                    }
                    appendSongs(playListBean);
                }
            });
        }

        return currentIndex;
    }

    /**
     * 播放下一首，用来实现前端的播放上一首和下一首
     */
    public void playNext() {
        // A broadcast item refuses to skip ahead, showing a toast, unless PlayListUtil finds a
        // current outside broadcast. Source type "2" is set before and after the move. At or past
        // the last index with pagination needed, the next page is requested first through
        // notifyPageNeedChange; otherwise the bridge picks the next index.
        boolean need = isNeedPagination();
        LogUtils.info(TAG, "playNext, mCurrentIndex = " + currentIndex
                + "  mList.size() = " + playList.size()
                + "  isNeedPagination = " + need);

        final PlayListUtil playListUtil = new PlayListUtil();

        if (!playListUtil.hasCurrentOutsideBroadcast()
                && playListUtil.isBroadcastItem()) {
            ToastUtils2.showToastRes(R.string.broadcast_program_not_start);
            return;
        }
        PlayEventReporter.getInstance().setSourceType("2");

        if (currentIndex >= playList.size() - 1 && need) {
            notifyPageNeedChange("client", "next");
        } else {
            playNextItem();
        }
        PlayEventReporter.getInstance().setSourceType("2");
    }

    /**
     * 播放上一首，用来实现前端的播放上一首和下一首
     */
    public void playPrevious() {
        // For scene-type lists (isNotSceneAlbum false), a broadcast item shows the
        // m_already_the_first toast, and a scene album posts "do_not_support_prev" on EventBus,
        // instead of moving. Head paging happens only when currentIndex is 0 or below, pagination
        // is needed, and the album is in neither head- nor tail-loading mode.
        boolean need = isNeedPagination();
        LogUtils.info(TAG, "playPre, mCurrentIndex = " + currentIndex + "  isNeedPagination = " + need);
        PlayListUtil playListUtil = new PlayListUtil();

        if (!playListUtil.isNotSceneAlbum()) {
            if (playListUtil.isBroadcastItem()) {
                ToastUtils2.showToastRes(R.string.m_already_the_first);
                return;
            } else if (playListUtil.isSceneAlbum()) {
                EventBus.getDefault().post("do_not_support_prev");
                return;
            }
        }
        PlayEventReporter.getInstance().setSourceType("1");

        if (currentIndex <= 0 && need && !isLoadingHead() && !isLoadingTail()) {
            notifyPageNeedChange("client", "pre");
        } else {
            playPrevious2();
        }

        PlayEventReporter.getInstance().setSourceType("1");
    }

    public boolean isEmpty() {
        return playList.isEmpty();
    }

    /**
     * 设置播放索引
     */
    public void setCurrentIndex(int index) {
        // Updates only the index, leaving currentMedia, listeners and the player untouched.
        // Out-of-range values are ignored.
        LogUtils.info(TAG, "setCurrentIndex, index = " + index + "  mList.size() = " + playList.size());
        if (index >= 0 && index < playList.size()) {
            currentIndex = index;
        }
    }

    /**
     * 尾部添加歌曲
     *
     * @param newItems 添加列表
     */
    public void appendToTail(List<? extends BaseMediaBean> newItems) {
        // De-duplicates against the queue and appends with orientation 1. Afterwards, whether or
        // not anything was added, a current item marked read makes playIndex(1) run. That call
        // selects index 1 when the queue has at least two items, only resumes when index 1 is
        // already current, and otherwise does nothing.
        if (newItems != null && !newItems.isEmpty()) {
            List<BaseMediaBean> tmp = removeExistingItems(newItems);

            if (tmp != null) {
                playList.addAll(tmp);
                notifyListAdded(tmp, 1);
            }
        }

        // 当前曲目已读时, 播放索引 1 的曲目
        if (currentMedia != null && currentMedia.isItemRead()) {
            playIndex(1);
        }
    }

    /**
     * 清除播放列表
     */
    public void clearPlayList() {
        // Empties everything in a set order: the queue, the current item and its report, and the
        // index, which goes back to -1. Listeners are then told of the empty list, and the player
        // gets it too because this is the app's own package. Finally the player stops,
        // PlayController drops its bean, and clear listeners fire last.
        LogUtils.info(TAG, "clearPlayList");
        playList.clear();
        currentMedia = null;
        PlayEventReporter.getInstance().setCurrentItem(currentMedia);
        currentIndex = -1;
        notifyListChanged(ContextHolder2.getContext().getPackageName(), playList);
        FlowPlayBridge.getInstance().stop();
        PlayController.getInstance().clearCurrentBean();
        synchronized (clearLock) {
            for (int i = 0; i < clearListeners.size(); i++) {
                clearListeners.get(i).onClear();
            }
        }
    }

    /**
     * 把歌曲放到当前播放曲目之后, 列表有改动时返回 true
     */
    @MainThread
    public boolean addNextSong(@NonNull BaseSongItemBean mediaBean) {

        // Moves or inserts mediaBean right after the current item. It returns true in every case
        // except when the song is the current one, even when the song is already next and nothing
        // moves. It needs a non-empty queue and a chosen index. The scan below yields the matching
        // index, or the queue size when nothing matches.
        boolean hasOpera = false;
        if (playList.isEmpty() || currentIndex == -1) {
            LogUtils.warn(TAG, "addNextSong -- will never be here:" + playList.size() + "   currentIndex: " + currentIndex);
            return hasOpera;
        }

        LogUtils.info(TAG, "nextSong Info: " + mediaBean.getSong_id() + "  --  " + mediaBean.getSong_name());

        // 找出歌曲的索引, 不存在时为列表长度
        int index = 0;
        for (BaseMediaBean bean : playList) {
            if (BeanUtils.isSameMediaBean(bean, mediaBean)) {
                break;
            }
            index++;
        }

        BeanUtils.convertBaseSongItemBeanToCanPlayBean(mediaBean);

        LogUtils.info(TAG, "addNextSong -- mCurrentIndex: " + currentIndex + " -- " + index);

        // 插入当前的播放index
        if (index == currentIndex) {
            // The current song itself is never moved, and the result stays false.
            LogUtils.warn(TAG, "addNextSong -- index == mCurrentIndex");
        } else {
            hasOpera = true;
            // Song earlier in the queue: insert after the current item first, then remove the old
            // copy, so the current item shifts back by one. Example: [A, B, C, D] with
            // currentIndex 2, moving A, gives [A, B, C, A, D], then [B, C, A, D] with currentIndex
            // 1, still pointing at C. If C now sits at index 0, the head page may be requested.
            if (index < currentIndex) {
                // 添加播放的歌曲
                playList.add(currentIndex + 1, mediaBean);
                // 删除列表中的这一首歌曲
                playList.remove(index);

                currentIndex -= 1;
                LogUtils.info(TAG, "addNextSong -- exists && index < mCurrentIndex: " + currentIndex);

                if (isHeadIndex(currentIndex)) {
                    if (PlayListIndexHelper.roundDownTo20(getHeadOffset()) != 0) {
                        requestMore(2);
                    }
                }

                // 去修改对应的页面的媒体播放数据
                notifyListChanged(ContextHolder2.getContext().getPackageName(), playList);
                PlayProxy.getInstance().setPlayIndexToServer(currentIndex);

            } else if (index < playList.size()) {
                // Song later in the queue: removing it first keeps currentIndex + 1 valid. For
                // example, [A, B, C, D] with currentIndex 1, moving D, gives [A, B, C] and then
                // [A, B, D, C]. A song already in the next position is left where it is.
                LogUtils.info(TAG, "addNextSong -- exists && index > mCurrentIndex");
                // 如果已经是下一首的歌曲，不需要移动
                if (index == currentIndex + 1) {
                    LogUtils.info(TAG, "addNextSong -- exists && index > mCurrentIndex && already next song");
                } else {
                    playList.remove(index);
                    playList.add(currentIndex + 1, mediaBean);
                    notifyListChanged(ContextHolder2.getContext().getPackageName(), playList);
                    PlayProxy.getInstance().setPlayIndexToServer(currentIndex);
                }
            }
            // 如果不在列表中，直接添加进去
            else {
                LogUtils.info(TAG, "addNextSong -- not exists in current list");
                // In each branch that changes the queue, the whole list is announced, because
                // indexes after the current item shift, and currentIndex is sent to the server
                // through PlayProxy. Here PlayAlbumManager's index also moves up by one for the
                // inserted song.
                playList.add(currentIndex + 1, mediaBean);
                // 同步修改当前播放列表的记录
                PlayAlbumManager.getInstance().setIndex(PlayAlbumManager.getInstance().getIndex() + 1);
                notifyListChanged(ContextHolder2.getContext().getPackageName(), playList);
                PlayProxy.getInstance().setPlayIndexToServer(currentIndex);
            }
        }

        return hasOpera;
    }

    private void loadRecommend(final boolean isByUser) {
        //只重置列表数据
        RecommendManager.getInstance().recommendDirect(true,
                true, isByUser);
    }

    /**
     * 获取节目列表数据
     *
     * @param byUser  是否用户操作
     */
    private void loadRadioList(final LoadRequest request, final boolean byUser) {
        // Replaces any request in flight, then asks the details API for one page of programmes. On
        // success the request offset is recorded under the action the callback returns. The
        // callback's upDateOffset gets the converted item count rather than an offset, and
        // updateList merges the items. The album's sort value travels in requestTag, and errors go
        // only to the request's callback.
        cancelRequest();

        String realTotal = request.requestTag;
        requestDisposable = TaesManager.getInstance().getApi(IDetailsContract.class).requestProgramListDetail(
                request.albumId, SourceInfoStorage.getInstance().getSongListDetailSourceInfo(), request.offset,
                request.total,
                request.orientation, realTotal, true, new IDetailsContract.DetailsCallback<RadioProgramResponseBean>() {
                    @Override
                    public boolean isByUser() {
                        return byUser;
                    }

                    @Override
                    public void onLoadSuccess(RadioProgramResponseBean detailsBean, int action) {
                        updateOffsets(action, request.offset);

                        List<RadioMediaBean> list = BeanUtils.convertAndFilterRadioFeedList(detailsBean.getShowList(),
                                request.albumId, detailsBean.getTitle(), detailsBean.getCover(),
                                detailsBean.getFrom(), "radio");

                        if (request.callback != null) {
                            request.callback.upDateOffset(list.size());
                        }

                        // 更新列表数据
                        updateList(list, request);
                    }

                    @Override
                    public void onRequestError(int errType, int serviceId, ServerErrorMessage err, boolean isSdkClient) {
                        if(request.callback != null) {
                            request.callback.onError(errType, err);
                        }
                    }
                }
        );
    }

    /**
     * 获取有声书列表数据
     */
    private void loadAudioBookList(final LoadRequest request, final boolean byUser) {
        // Same flow as loadRadioList, for audiobook chapters. RecommendManager builds the chapter
        // items from the book and its chapters, and no sort value is sent.
        cancelRequest();

        requestDisposable = TaesManager.getInstance().getApi(IDetailsContract.class).requestAudioBookListDetail(
                request.albumId, SourceInfoStorage.getInstance().getSongListDetailSourceInfo(), request.offset,
                request.total,
                request.orientation, true,
                new IDetailsContract.DetailsCallback<AudioBookSecondDetailResponseBean>() {
                    @Override
                    public boolean isByUser() {
                        return byUser;
                    }

                    @Override
                    public void onLoadSuccess(AudioBookSecondDetailResponseBean detailsBean, int action) {
                        updateOffsets(action, request.offset);

                        List<BaseBookItemBean> list = RecommendManager.getInstance().buildBookItems(detailsBean.getBook(),
                                detailsBean.getBook().getChapters());
                        if (request.callback != null) {
                            request.callback.upDateOffset(list.size());
                        }
                        // 更新列表数据
                        updateList(list, request);
                    }

                    @Override
                    public void onRequestError(int errType, int serviceId, ServerErrorMessage err, boolean isSdkClient) {
                        if(request.callback != null) {
                            request.callback.onError(errType, err);
                        }
                    }
                }
        );
    }

    /**
     * 合集列表
     * @param request 请求参数
     */
    private void loadMixedFlowDetail(final LoadRequest request) {
        // Collections always record offsets as a reset, setting head and tail to the request
        // offset, whatever the request orientation; updateList still acts on that orientation. An
        // album bean built from the response's basic info, with an empty image, feeds the item
        // conversion.
        cancelRequest();

        requestDisposable = OnlineRepository.getInstance().findMixedFlowDetail(
                AccountProxy.getInstance().getUserId(),
                request.albumId,
                request.sourceInfo, request.offset,
                request.listeningType,
                new RequestCallback<MixedFlowDetailsResponseBean>() {
                    @Override
                    public void onResult(@NonNull MixedFlowDetailsResponseBean mixedFlowDetails) {
                        updateOffsets(0, request.offset);
                        BaseAlbumBean albumBean = new BaseAlbumBean();
                        BasicInfoBean basicInfoBean = mixedFlowDetails.getBasicInfo();
                        albumBean.setAlbumId(basicInfoBean.getId());
                        albumBean.setAlbumType(basicInfoBean.getItemType());
                        albumBean.setAlbumImage("");
                        albumBean.setSourceInfo(basicInfoBean.getSourceInfo());
                        albumBean.setAlbumFrom(basicInfoBean.getFrom());
                        List<BaseMediaBean> list = BeanUtils
                                .convertMixedFlowList(albumBean, mixedFlowDetails.getItemList(),
                                        basicInfoBean.getItemType(),
                                        null);
                        if (request.callback != null) {
                            request.callback.upDateOffset(list.size());
                        }
                        updateList(list, request);
                    }

                    @Override
                    public void onError(@NonNull ServerErrorMessage errMsg) {
                        if(request.callback != null) {
                            request.callback.onError(errMsg.getCode(), errMsg);
                        }
                    }
                }
        );
    }

    public void cancelRequest() {
        // Disposes only a live handle and clears the field either way, so calling it twice, or
        // with nothing pending, does nothing more.
        if (requestDisposable != null && !requestDisposable.isDisposed()) {
            requestDisposable.dispose();
        }
        requestDisposable = null;
    }

    public void refreshCurrentItem() {
        LogUtils.info(TAG, "refreshCurrentItem");
        // Re-reads currentMedia from the queue at currentIndex and passes it to PlayEventReporter.
        // currentIndex must be within the queue, because the get here is not bounds-checked.
        currentMedia = playList.get(currentIndex);
        PlayEventReporter.getInstance().setCurrentItem(currentMedia);
    }

    public static class PlayParam {
        /**
         * packageName defaults to this app's package, read when the PlayParam is created, so
         * ContextHolder2 must already hold a context. needPagination and autoPlay default to true;
         * drag is only logged.
         */
        public String packageName = ContextHolder2.getContext().getPackageName();
        public int index = 0;
        public boolean drag;
        public boolean needPagination = true;
        public boolean autoPlay = true;
    }
}
