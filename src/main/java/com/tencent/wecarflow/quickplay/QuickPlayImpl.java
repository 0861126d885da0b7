/*
 * Starts one-tap playback of a feed item by routing on its media type to a per-type loader. Each
 * loader fetches data from OnlineRepository or MusicLoader and hands it to a PlayListIndexHelper,
 * BroadcastHelper or RecommendManager before reporting onPlaySuccess or onPlayFailed to the
 * caller's QuickPlayCallback. Rx requests run on RequestUtils.fixedThreadPool and deliver on the
 * Android main thread. Every loader except music stores its Disposable in currentTask so the next
 * quickPlay can dispose it. Response handling for radio, broadcast, book and news lives in
 * package-private callback classes that call back into the final helper methods here.
 */
package com.tencent.wecarflow.quickplay;

import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.NonNull;

import com.tencent.wecar.like.interfaces.ILikeContract;
import com.tencent.wecarflow.account.AccountProxy;
import com.tencent.wecarflow.account.ForceLoginHelper;
import com.tencent.wecarflow.bean.AlbumProgramBean;
import com.tencent.wecarflow.bean.BaseSongItemBean;
import com.tencent.wecarflow.bean.BasicInfoBean;
import com.tencent.wecarflow.bean.BookInfo;
import com.tencent.wecarflow.bean.BroadcastFeedItem;
import com.tencent.wecarflow.bean.ChapterInfo;
import com.tencent.wecarflow.bean.PlayListBean;
import com.tencent.wecarflow.bean.QuickPlayFeedItem;
import com.tencent.wecarflow.common.LoginFrom;
import com.tencent.wecarflow.musicload.MusicLoader;
import com.tencent.wecarflow.musicload.MusicLoaderParam;
import com.tencent.wecarflow.manager.SourceInfoStorage;
import com.tencent.wecarflow.network.NetworkErrorCode;
import com.tencent.wecarflow.network.OnlineRepository;
import com.tencent.wecarflow.network.RequestCallback;
import com.tencent.wecarflow.network.RequestUtils;
import com.tencent.wecarflow.network.ServerErrorMessage;
import com.tencent.wecarflow.playback2.PlayListIndexHelper;
import com.tencent.wecarflow.quickplay.interfaces.IQuickPlayContract;
import com.tencent.wecarflow.response.AudioBookSecondDetailResponseBean;
import com.tencent.wecarflow.response.LastPlayInfoResponseBean;
import com.tencent.wecarflow.response.MixedFlowDetailsResponseBean;
import com.tencent.wecarflow.utils.LogUtils;
import com.tencent.wecarflow.utils.UserActionContinuable;
import com.tencent.wecarflow.cache.ListSortManager;
import taes.manager.TaesManager;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

public class QuickPlayImpl implements IQuickPlayContract {

    /**
     * Holds the Disposable of the latest repository request. quickPlay disposes it when it is
     * still live, which also resets the music state, while clearQuickPlayTask only drops the
     * reference.
     */
    private Disposable currentTask;

    /**
     * Songs gathered across the music batches. The first batch replaces the list with its own, the
     * second appends to it, and quickPlay swaps in a fresh empty list when it disposes a live
     * task.
     */
    private List<BaseSongItemBean> songList;

    /**
     * Play queue built by the first music batch callback. The second batch callback does nothing
     * while it is null, and quickPlay clears it when disposing a live task.
     */
    private PlayListIndexHelper playQueue;
    /**
     * Set to true when each music quick play starts and cleared in the first music page callback
     * when no second page is needed.
     */
    private boolean hasMore = true;
    /**
     * Identity token of the newest music request. playMusic stores a fresh Object here and its
     * callbacks compare it by reference, so when quickPlay resets it to null, callbacks of any
     * earlier music request return without acting.
     */
    private Object musicRequest;
    /**
     * True when the first music batch's playSongs returned a non-negative code. In that case the
     * second batch only appends playable songs and its errors are not reported. When false, the
     * second batch starts playback itself and reports the result. It starts out true, and
     * quickPlay sets it to false only when disposing a live task.
     */
    private boolean firstPageLoaded = true;
    /**
     * Like API fetched from TaesManager on each quickPlay. It may be null, so both music batch
     * callbacks check it before marking the song list as favoured.
     */
    private ILikeContract likeContract;

    public QuickPlayImpl() {
        songList = new ArrayList<>();
    }

    /**
     * Maps an Rx error through NetworkErrorCode.getErrorMessage and reports its code and message
     * as a failure; every Rx error consumer in this class ends here.
     */
    private void reportPlayError(Throwable throwable, QuickPlayFeedItem item,
            QuickPlayCallback callback) {
        ServerErrorMessage errorMsg = NetworkErrorCode.getErrorMessage(throwable);
        callback.onPlayFailed(item, errorMsg.getCode(), errorMsg);
    }

    /**
     * Fetches the radio program page that holds the last played program and hands it to
     * RadioProgramCallback together with the last-play bean and the page offset used. With a null
     * bean it asks from offset 0 with the user's default list sort. With a bean it starts at
     * roundDownTo20 of the zero-based last index (last_play_index - 1) and prefers the album's own
     * stored sort. RadioLastPlayCallback calls this on success, and RadioProgramRetryAction calls
     * it again.
     */
    final void playLastProgram(final QuickPlayFeedItem item, final LastPlayInfoResponseBean bean, final QuickPlayCallback callback) {
        String accountUserId = AccountProxy.getInstance().getUserId();
        // 默认的排序规则由列表决定
        String sort = ListSortManager.getInstance().getSort(AccountProxy.getInstance().getUserId());
        int offset = 0;
        // 播过
        if (bean != null) {
            // 计算第一次拉列表的页起点
            offset = PlayListIndexHelper.roundDownTo20(bean.getLast_play_index() - 1);
            // 获取单个电台的排序规则
            String sortType = ListSortManager.getInstance().getAlbumSort(accountUserId, item.getId());
            // An empty per-album sort falls back to the user-level sort read above.
            sort = TextUtils.isEmpty(sortType) ? sort : sortType;
        }
        // 开始拉列表
        currentTask = OnlineRepository.getInstance()
                .getProgramList(AccountProxy.getInstance().getUserId(), item.getId(),
                        item.getSourceInfo(), offset, sort)
                .subscribeOn(Schedulers.from(RequestUtils.fixedThreadPool))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new RadioProgramCallback(
                        this, callback, item, bean, offset), new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) {
                        LogUtils.info("QuickPlayImpl",
                                "playLastBean on error: " + Log.getStackTraceString(throwable));
                        reportPlayError(throwable, item, callback);
                    }
                });
    }

    /**
     * Copies title, cover, id, from and source info of the quick-play item into a
     * BroadcastFeedItem for BroadcastHelper. BroadcastProgramCallback fills a missing title and
     * cover before calling it, so those fallbacks are carried over.
     */
    final BroadcastFeedItem toBroadcastFeedItem(QuickPlayFeedItem item) {
        BroadcastFeedItem broadcastFeedItem = new BroadcastFeedItem();
        broadcastFeedItem.setName(item.getTitle());
        broadcastFeedItem.setCoverLarge(item.getImageUrl());
        broadcastFeedItem.setId(item.getId());
        broadcastFeedItem.setFrom(item.getFrom());
        broadcastFeedItem.setSourceInfo(item.getSourceInfo());
        return broadcastFeedItem;
    }

    /**
     * Returns a new list that keeps only programs whose unplayable_code is 0, in their original
     * order. An empty source gives an empty list, which RadioProgramCallback turns into a failure
     * with code 5.
     */
    final List<AlbumProgramBean> filterPlayable(List<AlbumProgramBean> source) {
        List<AlbumProgramBean> target = new ArrayList<>();
        for (AlbumProgramBean bean : source) {
            // 去除掉不可播放的节目
            if (bean.unplayable_code != 0) {
                continue;
            }
            target.add(bean);
        }
        return target;
    }

    /**
     * 预播放有声书
     */
    private void playBook(String userId, QuickPlayFeedItem item, QuickPlayCallback callback) {
        // 开始拉列表
        currentTask = OnlineRepository.getInstance()
                .getLastPlayInfo(userId, item.getId(), item.getType(), item.getSourceInfo())
                .subscribeOn(Schedulers.from(RequestUtils.fixedThreadPool))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new LastPlayInfoCallback(this, callback, item), new Consumer<Throwable>() {
                    // Error path of the book last-play request; a successful response goes instead
                    // to LastPlayInfoCallback, which continues with playAudiobook.
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        LogUtils.info("QuickPlayImpl",
                                "getProgramList on error: " + Log.getStackTraceString(throwable));
                        reportPlayError(throwable, item, callback);
                    }
                });
    }

    /**
     * Requests today's broadcast schedule for the item and hands it to BroadcastProgramCallback.
     * It is package-private and is called again by BroadcastRetryAction, which retries only this
     * request and not the whole quickPlay.
     */
    final void playBroadcast(QuickPlayFeedItem item, QuickPlayCallback callback) {
        currentTask = OnlineRepository.getInstance()
                .getBroadcastProgramList(item.getId(), "schedule", "today",
                        item.getSourceInfo())
                .subscribeOn(Schedulers.from(RequestUtils.fixedThreadPool))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BroadcastProgramCallback(this, callback, item), new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) {
                        LogUtils.info("QuickPlayImpl",
                                "getBroadcastList on error: " + Log.getStackTraceString(throwable));
                        reportPlayError(throwable, item, callback);
                    }
                });
    }

    /**
     * Loads a mixed-flow detail list from offset 0 and starts it through a fresh
     * PlayListIndexHelper; its account-retry path re-runs the whole quickPlay.
     */
    private void playMixedFlow(final QuickPlayFeedItem item, final QuickPlayCallback callback) {
        currentTask = OnlineRepository.getInstance()
                .findMixedFlowDetail(AccountProxy.getInstance().getUserId(),
                        item.getId(),
                        item.getSourceInfo(),
                        0,
                        item.getSubType(),
                        new RequestCallback<MixedFlowDetailsResponseBean>() {

                            // Used by the account-retry lambda below to re-run quickPlay with the
                            // same item and callback; the lambda itself returns null.
                            private Disposable retryPlay(QuickPlayFeedItem item, QuickPlayCallback callback) {
                                quickPlay(item, callback);
                                return null;
                            }

                            @Override
                            public void onResult(@NonNull MixedFlowDetailsResponseBean bean) {
                                LogUtils.info("QuickPlayImpl", "getMixedList on accept: " + bean);
                                BasicInfoBean basicInfoBean = bean.getBasicInfo();
                                PlayListIndexHelper indexHelper = new PlayListIndexHelper();
                                indexHelper.setAlbumId(basicInfoBean.getId());
                                indexHelper.setAlbumName(item.getTitle());
                                indexHelper.setAlbumFrom("mixed");
                                indexHelper.setAlbumImage("");
                                indexHelper.setAlbumType(item.getSubType());
                                indexHelper.setAlbumCount(bean.getTotal());
                                indexHelper.setPageSize(0);
                                indexHelper.setOffset(0);
                                indexHelper.setMixedFlowType("mixed_flow_item_type");
                                indexHelper.setSourceInfo(bean.getBasicInfo().getSourceInfo());
                                // Only code -2 is treated as failure, and it is reported as code
                                // 1; every other code, including other negatives, reports success.
                                int code = indexHelper.playMixedFlow(
                                        basicInfoBean.getId(),
                                        basicInfoBean.getItemType(),
                                        null,
                                        bean.getItemList(),
                                        true);
                                if (code == -2) {
                                    callback.onPlayFailed(item, 1, null);
                                } else {
                                    callback.onPlaySuccess(item);
                                }
                            }

                            @Override
                            public void onError(@NonNull ServerErrorMessage error) {
                                callback.onPlayFailed(item, error.getCode(), error);
                                // handleAccountInvalid decides whether the error is an account
                                // problem. Only then is ForceLoginHelper asked to resolve it, with
                                // a continuation that re-runs quickPlay; other errors stop after
                                // the report above.
                                if (!AccountProxy.getInstance().handleAccountInvalid(error.getCode(),
                                        error.getServiceId(), true, LoginFrom.LOGIN_QQ_MUSIC)) {
                                    return;
                                }
                                ForceLoginHelper.getInstance().handleAccount(error.getCode(), error.getServiceId(), () -> {
                                    retryPlay(item, callback);
                                    return null;
                                });
                            }
                        });
    }
    /**
     * Loads a music song list in up to two MusicLoader batches. The first batch uses the item's
     * own parameters. A second batch uses quickParam.unlimited() and is requested only if more
     * songs may exist and the first play did not return 1. Both callbacks share songList,
     * playQueue and firstPageLoaded through the instance, and each acts only while musicRequest
     * still holds this call's token. Nothing is stored in currentTask for these loads; the token
     * is what silences stale callbacks.
     */
    private void playMusic(String userId, QuickPlayFeedItem item, QuickPlayCallback callback) {
        MusicLoaderParam quickParam = QuickPlayFeedItem.fromQuickPlayFeedItem(item, userId);
        // A new Object per call, so stale callbacks can be told apart by reference identity.
        final Object request = new Object();
        musicRequest = request;
        hasMore = true;
        RequestCallback<PlayListBean> secondCallback = new RequestCallback<PlayListBean>() {
            private Disposable retryPlay(QuickPlayFeedItem item, QuickPlayCallback callback) {
                quickPlay(item, callback);
                return null;
            }

            @Override
            public void onResult(@NonNull PlayListBean bean) {
                // Results of an older music request are dropped.
                if (musicRequest != request) {
                    return;
                }
                // Without a queue from the first batch there is nothing to add to.
                if (playQueue == null) {
                    return;
                }
                if (likeContract != null) {
                    likeContract.setCurrentSongListFavored(bean.getId(), bean.getFavorStatus() == 1, bean.isForbidFavor() == 1);
                }
                // songList gains this batch in both branches. Example: 20 first-batch songs plus
                // 30 here gives 50 songs handed to playSongs when the first batch could not play.
                songList.addAll(bean.getSongList());
                if (firstPageLoaded) {
                    playQueue.addPlayableSongs(bean.getSongList());
                    // 已经播放，这里不能再设置播放，否则可能会再次播放问题
                } else {
                    // The first batch did not start playback, so the queue offset moves past this
                    // batch and the combined list is played, reporting the result the first batch
                    // held back.
                    playQueue.setOffset(bean.getNextOffset());
                    int code = playQueue.playSongs(songList);
                    // -2 and -5 both map to 20013 and other negatives to 2, the same mapping the
                    // first batch uses.
                    if (code == -2 || code == -5) {
                        callback.onPlayFailed(item, 20013, null);
                    } else if (code < 0) {
                        callback.onPlayFailed(item, 2, null);
                    } else {
                        callback.onPlaySuccess(item);
                    }
                }
            }


            @Override
            public void onError(@NonNull ServerErrorMessage error) {
                if (musicRequest != request) {
                    return;
                }
                // Once the first batch is playing, success has already been reported, so an error
                // in the second batch is not passed to the callback.
                if (firstPageLoaded) {
                    return;
                }
                callback.onPlayFailed(item, error.getCode(), error);
                if (!AccountProxy.getInstance().handleAccountInvalid(error.getCode(),
                        error.getServiceId(), true, LoginFrom.LOGIN_QQ_MUSIC)) {
                    return;
                }
                ForceLoginHelper.getInstance().handleAccount(error.getCode(), error.getServiceId(), () -> {
                    retryPlay(item, callback);
                    return null;
                });
            }
        };
        // Handles the first batch: builds a play queue from the list metadata, starts playback at
        // once, and decides whether a second batch is needed.
        RequestCallback<PlayListBean> firstCallback = new RequestCallback<PlayListBean>() {
            private Disposable retryPlay(QuickPlayFeedItem item, QuickPlayCallback callback) {
                quickPlay(item, callback);
                return null;
            }

            @Override
            public void onResult(@NonNull PlayListBean bean) {
                if (musicRequest != request) {
                    return;
                }
                // Replaces any queue left from an earlier list.
                playQueue = new PlayListIndexHelper();
                playQueue.setAlbumId(bean.getId());
                playQueue.setPlayAlbumId(bean.getId());
                playQueue.setAlbumName(bean.getTitle());
                playQueue.setAlbumFrom(bean.getItemType());
                playQueue.setAlbumImage(bean.getCover());
                playQueue.setAlbumType("music");
                playQueue.setAlbumCount(bean.getTotal());
                playQueue.setPageSize(0);
                playQueue.setOffset(bean.getNextOffset());
                playQueue.setSourceInfo(bean.getSourceInfo());
                // Replaces the accumulated list rather than appending to it, so songs from an
                // earlier request are not mixed into this one.
                songList = bean.getSongList();

                int code = playQueue.playSongs(songList);
                int total = bean.getTotal();
                if (likeContract != null) {
                    likeContract.setCurrentSongListFavored(bean.getId(), bean.getFavorStatus() == 1, bean.isForbidFavor() == 1);
                }
                // Example: a total of 50 with 20 songs returned keeps hasMore true, while a total
                // of 20 with 20 songs, a total of 0 or a null list sets it false.
                if (hasMore) {
                    if (total == 0 || songList == null || songList.size() >= total) {
                        hasMore = false;
                    }
                }
                // On failure the result is reported here only when no second batch will follow;
                // otherwise the second callback plays the combined list and reports. Example: code
                // -5 with hasMore true reports nothing here.
                if (code == -2 || code == -5) {
                    firstPageLoaded = false;
                    if (!hasMore) {
                        callback.onPlayFailed(item, 20013, null);
                    }
                } else if (code < 0) {
                    firstPageLoaded = false;
                    if (!hasMore) {
                        callback.onPlayFailed(item, 2, null);
                    }
                } else {
                    firstPageLoaded = true;
                    callback.onPlaySuccess(item);
                }

                // A non-negative code other than 1, such as 0, has already reported success but
                // still triggers the second batch, which then only appends songs.
                if (1 != code && hasMore) {
                    LogUtils.info("QuickPlayImpl", "MusicLoader: quick play second");
                    MusicLoader.getInstance().loadSingleBatch(quickParam.unlimited(),
                            secondCallback);
                }
            }

            @Override
            public void onError(@NonNull ServerErrorMessage error) {
                if (musicRequest != request) {
                    return;
                }
                // Unlike second-batch errors, first-batch errors are always reported right away.
                callback.onPlayFailed(item, error.getCode(), error);
                if (!AccountProxy.getInstance().handleAccountInvalid(error.getCode(),
                        error.getServiceId(), true, LoginFrom.LOGIN_QQ_MUSIC)) {
                    return;
                }
                ForceLoginHelper.getInstance().handleAccount(error.getCode(), error.getServiceId(), () -> {
                    retryPlay(item, callback);
                    return null;
                });
            }
        };
        LogUtils.info("QuickPlayImpl", "MusicLoader: quick play first");
        MusicLoader.getInstance().loadSingleBatch(quickParam, firstCallback);
    }

    /**
     * Looks up the news detail by the item's title and source info. NewsDetailCallback plays it or
     * reports the error, and NewsRetryAction calls this method again after an account check.
     */
    final void playNews(QuickPlayFeedItem item, QuickPlayCallback callback) {
        currentTask = OnlineRepository.getInstance().findNewsSecondDetailV2(AccountProxy.getInstance().getUserId(),
                item.getTitle(), item.getSourceInfo(),
                new NewsDetailCallback(this, item, callback));
    }

    /**
     * Asks for the radio's last-play info using the album's stored sort and passes it to
     * RadioLastPlayCallback, which continues with playLastProgram; RadioRetryAction calls this
     * again after an account check.
     */
    final void playRadio(String userId, QuickPlayFeedItem item, QuickPlayCallback callback) {
        // 获取当前排序状态
        String sort = ListSortManager.getInstance().getAlbumSort(AccountProxy.getInstance().getUserId(), item.getId());
        LogUtils.info("QuickPlayImpl", "quickplay getProgramList sort:" + sort);
        currentTask = OnlineRepository.getInstance().getLastPlayInfo(userId, item.getId(), item.getType(), item.getSourceInfo(), sort)
                .subscribeOn(Schedulers.from(RequestUtils.fixedThreadPool))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new RadioLastPlayCallback(this, callback, item, userId), new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        LogUtils.info("QuickPlayImpl",
                                "getProgramList on error: " + Log.getStackTraceString(throwable));
                        reportPlayError(throwable, item, callback);
                    }
                });
    }

    /**
     * Validates the book detail, then starts the book's chapters through a fresh
     * PlayListIndexHelper, resuming at the chapter whose title equals the last played resource
     * name. offset is the page start that playAudiobook asked for, and it is stored as both page
     * size and offset.
     */
    private void playBookChapters(QuickPlayFeedItem item, LastPlayInfoResponseBean lastPlayInfoResponseBean,
            AudioBookSecondDetailResponseBean bookDetail, int offset, QuickPlayCallback callback) {
        if (bookDetail == null) {
            callback.onPlayFailed(item, 20002, null);
            return;
        }
        // The failure is built from the detail response's own code, message, toast type and toast.
        if (!bookDetail.isSuccess()) {
            LogUtils.info("QuickPlayImpl", "onPlayListLoadSuccess error code: " +bookDetail.getErrcode());
            ServerErrorMessage error = new ServerErrorMessage(bookDetail.getErrcode(), bookDetail.getErrMsg(), bookDetail.getToastType(), bookDetail.getToast());
            callback.onPlayFailed(item, bookDetail.getErrcode(), error);
            // Only an invalid account continues to ForceLoginHelper, whose continuation re-runs
            // the whole quickPlay; other failures stop after the report above.
            if (!AccountProxy.getInstance().handleResponseInvalid(bookDetail, true, LoginFrom.LOGIN_QQ_MUSIC)) {
                return;
            }
            LogUtils.info("QuickPlayImpl", "invalid account: " + bookDetail.getErrcode());
            ForceLoginHelper.getInstance().handleAccount(bookDetail.getErrcode(),
                    bookDetail.getBindServiceId(), new UserActionContinuable() {
                        @Override
                        public Disposable continueUserAction() {
                            quickPlay(item, callback);
                            return null;
                        }
                    });
            return;
        }
        BookInfo bookInfo = bookDetail.getBook();
        // A successful response that carries no book is also reported as code 20002.
        if (bookInfo == null) {
            LogUtils.warn("QuickPlayImpl", "book == null");
            callback.onPlayFailed(item, 20002, null);
            return;
        }

        // 保存播放项
        PlayListIndexHelper playListIndexHelper = new PlayListIndexHelper();
        playListIndexHelper.setAlbumId(item.getId());
        playListIndexHelper.setAlbumName(item.getTitle());
        // When the response gives no origin, the album falls back to book.
        playListIndexHelper.setAlbumFrom(TextUtils.isEmpty(bookInfo.getFrom()) ? "book"
                : bookInfo.getFrom());
        playListIndexHelper.setAlbumImage(item.getImageUrl());
        playListIndexHelper.setAlbumType("book");
        playListIndexHelper.setAlbumCount(bookDetail.getTotal());
        playListIndexHelper.setPageSize(offset);
        playListIndexHelper.setOffset(offset);
        playListIndexHelper.setSourceInfo(bookInfo.getSourceInfo());
        int code = 0;
        // Resuming needs a positive last_play_index and a resource name; otherwise playback starts
        // at chapter 0.
        if (lastPlayInfoResponseBean != null && lastPlayInfoResponseBean.getLast_play_index() > 0
                && lastPlayInfoResponseBean.getLast_play_res_name() != null) {
            int lastPlayIndex = 0;
            // lastPlayIndex counts the chapters before the match. Example: chapters titled A, B, C
            // with last name B gives 1 and sets B's chapter offset; with no match the index ends
            // at the chapter count, 3.
            for (ChapterInfo chapter : bookInfo.getChapters()) {
                if (lastPlayInfoResponseBean.getLast_play_res_name().equals(chapter.getTitle())) {
                    chapter.setChapterOffset(lastPlayInfoResponseBean.getLast_play_chapter_offset());
                    break;
                }
                lastPlayIndex ++;
            }
            code = playListIndexHelper.playBook(bookInfo, bookInfo.getChapters(), lastPlayIndex);
        } else {
            code = playListIndexHelper.playBook(bookInfo, bookInfo.getChapters(), 0);
        }
        LogUtils.info("QuickPlayImpl", "play book result: " + code);
        // Success is reported whatever playBook returned; the code is only logged.
        callback.onPlaySuccess(item);
    }

    /**
     * Fetches the audiobook detail page that contains the last played chapter and passes it to
     * playBookChapters. LastPlayInfoCallback calls this after a successful last-play response.
     * Example: last_play_index 1 asks from roundDownTo20(0).
     */
    void playAudiobook(QuickPlayFeedItem item, LastPlayInfoResponseBean lastPlayInfoResponseBean,
            QuickPlayCallback callback) {
        // 获取到的列表的偏移
        int offset = 0;
        if (lastPlayInfoResponseBean != null) {
            offset = PlayListIndexHelper.roundDownTo20(lastPlayInfoResponseBean.getLast_play_index() - 1);
        }
        // offset is reassigned above and so cannot be captured by the anonymous consumer, which
        // needs an effectively final value; this copy is captured instead.
        int fixedOffset = offset;
        // 开始拉列表
        currentTask = OnlineRepository.getInstance()
                .findAudiobooksSecondDetail(AccountProxy.getInstance().getUserId(),
                        item.getId(), item.getSourceInfo(), offset)
                .subscribeOn(Schedulers.from(RequestUtils.fixedThreadPool))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<AudioBookSecondDetailResponseBean>() {
                    @Override
                    public void accept(AudioBookSecondDetailResponseBean bookDetail) {
                        LogUtils.info("QuickPlayImpl", "getProgramList on accept: " + lastPlayInfoResponseBean);
                        if (bookDetail == null) {
                            callback.onPlayFailed(item, 20002, null);
                            return;
                        }
                        // The success flag checked here belongs to the earlier last-play response;
                        // bookDetail's own success is checked in playBookChapters.
                        if (!lastPlayInfoResponseBean.isSuccess()) {
                            ServerErrorMessage error = new ServerErrorMessage(
                                    lastPlayInfoResponseBean.getErrcode(),
                                    lastPlayInfoResponseBean.getErrMsg(),
                                    0,
                                    lastPlayInfoResponseBean.getToast());
                            callback.onPlayFailed(item, lastPlayInfoResponseBean.getErrcode(), error);
                            return;
                        }
                        playBookChapters(item, lastPlayInfoResponseBean, bookDetail, fixedOffset, callback);
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) {
                        LogUtils.info("QuickPlayImpl",
                                "playLastBook on error: " + Log.getStackTraceString(throwable));
                        reportPlayError(throwable, item, callback);
                    }
                });
    }

    /**
     * Drops the task reference without disposing it. The next quickPlay then skips disposal and
     * leaves the music state as it is.
     */
    @Override
    public void clearQuickPlayTask() {
        currentTask = null;
    }

    @Override
    public void quickPlay(QuickPlayFeedItem item, QuickPlayCallback callback) {
        // Pending music callbacks are invalidated first, so none of them can act on the state
        // reset below.
        musicRequest = null;
        // The music state is reset only when a live request is disposed. Otherwise playQueue,
        // songList and firstPageLoaded keep their values until the next music first batch
        // overwrites them.
        if (currentTask != null && !currentTask.isDisposed()) {
            currentTask.dispose();
            playQueue = null;
            firstPageLoaded = false;
            songList = new ArrayList<>();
        }
        // Fetched on every call so the music callbacks use the current like API, which may be
        // null.
        likeContract = TaesManager.getInstance().getApi(ILikeContract.class);

        String userId = AccountProxy.getInstance().getUserId();
        // 记录当前播放记录对应的来源信息
        SourceInfoStorage.getInstance().setPlayLastSourceInfo(item.getSourceInfo());
        String mediaType = item.getType();
        LogUtils.info("QuickPlayImpl", "quickPlay: mediaType="+mediaType);
        // A null type throws IllegalArgumentException, and so does an unknown type in the switch;
        // the item's source info has already been stored by then.
        if (mediaType == null) {
            throw new IllegalArgumentException();
        }
        switch (mediaType) {
            case "music":
                // 获取歌单分页
                playMusic(userId, item, callback);
                break;
            case "news":
                playNews(item, callback);
                break;
            case "radio":
                playRadio(userId, item, callback);
                break;
            case "broadcast":
                playBroadcast(item, callback);
                break;
            case "mixed":
                playMixedFlow(item, callback);
                break;
            case "book":
                playBook(userId, item, callback);
                break;
            default:
                throw new IllegalArgumentException();
        }
    }

    @Override
    public String getVersion() {
        return null;
    }
}
