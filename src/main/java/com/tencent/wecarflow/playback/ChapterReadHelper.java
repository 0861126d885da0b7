/*
 * Loads the text of the book chapter that is the playlist's current item and writes it into that
 * playlist item. readBook checks the current media, then loadChapter requests chapter info on the
 * RequestUtils thread pool. The reply is handled on the main thread in ChapterInfoSubscriber,
 * which reports to a ChapterReadCallback. FlowPlayBridge is told that buffering starts when a
 * request is issued and that it ends on each reply or error. When the reply shows an invalid
 * account, ForceLoginHelper gets a ChapterReadRetry that reruns loadChapter with the same
 * arguments. A single shared instance is reached through getInstance.
 */
package com.tencent.wecarflow.playback;

import android.text.TextUtils;

import com.tencent.wecarflow.account.AccountProxy;
import com.tencent.wecarflow.account.ForceLoginHelper;
import com.tencent.wecarflow.bean.BaseBookItemBean;
import com.tencent.wecarflow.bean.BaseMediaBean;
import com.tencent.wecarflow.common.LoginFrom;
import com.tencent.wecarflow.network.OnlineRepository;
import com.tencent.wecarflow.network.RequestUtils;
import com.tencent.wecarflow.network.ServerErrorMessage;
import com.tencent.wecarflow.playback2.PlayListManager;
import com.tencent.wecarflow.response.BookInfoResponseBean;
import com.tencent.wecarflow.utils.LogUtils;
import com.tencent.wecarflow.utils.UserActionContinuable;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

public class ChapterReadHelper {
    private static final String TAG = "ChapterReadHelper";
    private boolean autoPlayEnabled;

    /**
     * Codes this path passes to onError: 1 for a failed request, 20004 for an invalid account, 3
     * when the device time must be set, 2 when the playlist has moved to another item, and
     * otherwise the server's own code.
     */
    private void loadChapter(String containerId, String bookItemId, String sourceInfo, boolean autoPlay, ChapterReadCallback callback) {
        LogUtils.warn(TAG, "getChapterDetail id: " + containerId + ", autoPlay: " + autoPlay);
        OnlineRepository.getInstance().getChapterInfo(AccountProxy.getInstance().getUserId(), containerId, bookItemId, null, sourceInfo)
                .subscribeOn(Schedulers.from(RequestUtils.fixedThreadPool))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ChapterInfoSubscriber(containerId, bookItemId, sourceInfo, autoPlay, callback),
                        new Consumer<Throwable>() {
                            @Override
                            public void accept(Throwable e) throws Exception {
                                // Buffer end is signaled before the callback, so the loading state
                                // clears even when the request fails; code 1 carries an empty
                                // message and an empty toast.
                                FlowPlayBridge.getInstance().notifyBufferEnd();
                                LogUtils.warn(TAG, "onerror : " + e.getMessage());
                                callback.onError(new ServerErrorMessage(1, "", 0, ""));
                            }
                        });
        FlowPlayBridge.getInstance().notifyBufferStart();
    }


    /**
     * The instance is created by the holder class on first use, and JVM class initialization makes
     * that creation happen once even under concurrent calls.
     */
    public static ChapterReadHelper getInstance() {
        return InstanceHolder.instance;
    }

    private static class InstanceHolder {
        private static final ChapterReadHelper instance = new ChapterReadHelper();
    }

    public void readBook(boolean autoPlay, ChapterReadCallback callback) {
        LogUtils.warn(TAG, "readBook autoPlay: " + autoPlay);
        BaseMediaBean mediaItem = PlayListManager.getInstance().getCurrentMedia();
        // If the current item is null or not a book item, nothing is requested and the callback is
        // never called.
        if (mediaItem instanceof BaseBookItemBean) {
            loadChapter(mediaItem.getItemContainerId(), mediaItem.getItemId(), mediaItem.getSourceInfo(), autoPlay, callback);
            // The play-direct flag is set right after the request is issued, before any reply
            // arrives.
            mediaItem.setItemPlayDirect(1);
        }
    }

    private ChapterReadHelper() {
    }

    public void setAutoPlay(boolean autoPlay) {
        autoPlayEnabled = autoPlay;
    }

    public interface ChapterReadCallback {
        void onSuccess();

        void onError(ServerErrorMessage errorMessage);
    }

    /**
     * Holds the request arguments, so the reply can be matched against the current item and a
     * retry can reissue the same request.
     */
    private class ChapterInfoSubscriber implements Consumer<BookInfoResponseBean> {


        private boolean autoPlay;
        private ChapterReadCallback callback;
        private String containerId, itemId, sourceInfo;

        public ChapterInfoSubscriber(String containerId, String bookItemId, String sourceInfo, boolean autoPlay, ChapterReadCallback callback) {
            this.containerId = containerId;
            this.itemId = bookItemId;
            this.autoPlay = autoPlay;
            this.callback = callback;
            this.sourceInfo = sourceInfo;
        }

        @Override
        public void accept(BookInfoResponseBean ret) {
            LogUtils.info(TAG, "ChapterInfoSubscriber accept: " + ret);
            FlowPlayBridge.getInstance().notifyBufferEnd();
            // A null response ends here without calling the callback, so the caller gets neither
            // success nor error.
            if (ret == null) {
                LogUtils.info(TAG, "ChapterInfoSubscriber accept null response");
                return;
            }

            // The account check runs before the success check, so an invalid account yields the
            // retry hook and code 20004 rather than the server's code.
            if (AccountProxy.getInstance().handleResponseInvalid(ret, true, LoginFrom.LOGIN_WX_BOOK)) {
                LogUtils.info(TAG, "ChapterInfoSubscriber invalid account");
                ForceLoginHelper.getInstance().handleAccount(ret.getErrcode(), 1,
                        new ChapterReadRetry(containerId, itemId, sourceInfo, autoPlay, callback));
                callback.onError(new ServerErrorMessage(20004, ret.getErrMsg(), ret.getToastType(), ret.getToast()));
                return;
            }

            if (!ret.isSuccess()) {
                callback.onError(new ServerErrorMessage(ret.getErrcode(), ret.getErrMsg(), ret.getToastType(), ret.getToast()));
            } else {
                LogUtils.info(TAG, "ChapterInfoSubscriber accept " + ret.getChapter().getServerTime());
                // A reply flagged for setting the time is treated as a failure with code 3, even
                // though the server reported success.
                if (ret.getChapter().shouldSetTime()) {
                    LogUtils.info(TAG, "ChapterInfoSubscriber accept should set system time");
                    callback.onError(new ServerErrorMessage(3, ret.getErrMsg(), ret.getToastType(), ret.getToast()));
                    return;
                }
                // The reply is applied only if the playlist still points at the same book item;
                // playback may have moved on while the request ran.
                BaseMediaBean curMeida = PlayListManager.getInstance().getCurrentMedia();
                if (ret.isSuccess() && curMeida instanceof BaseBookItemBean
                        && TextUtils.equals(itemId, curMeida.getItemId())) {
                    int index = PlayListManager.getInstance().getCurrentIndex();
                    BaseBookItemBean bookItem = (BaseBookItemBean) curMeida;

                    bookItem.setItemContent(ret.getChapter().getContent());
                    // The offset is read from the current item's extras under the key "offset" and
                    // stored on the book item before the playlist is updated.
                    bookItem.setOffset(curMeida.getExtras().getInt("offset"));
                    // The playlist entry at the current index is replaced with the updated item
                    // before onSuccess fires.
                    PlayProxy.getInstance().updateItem(index, bookItem, false);
                    callback.onSuccess();
                } else {
                    LogUtils.warn(TAG, "ChapterInfoSubscriber error book");
                    // Code 2 means the current media is no longer the requested book item.
                    callback.onError(new ServerErrorMessage(2, ret.getErrMsg(), ret.getToastType(), ret.getToast()));
                }
            }
        }
    }

    /**
     * Continuation handed to ForceLoginHelper: continueUserAction repeats the chapter request with
     * the original arguments and returns null instead of a Disposable.
     */
    private class ChapterReadRetry implements UserActionContinuable {
        private String containerId, itemId, sourceInfo;
        private boolean autoPlay;
        private ChapterReadCallback callback;

        private ChapterReadRetry(String containerId, String bookItemId, String sourceInfo, boolean autoPlay, ChapterReadCallback callback) {
            this.containerId = containerId;
            this.itemId = bookItemId;
            this.autoPlay = autoPlay;
            this.callback = callback;
            this.sourceInfo = sourceInfo;
        }


        @Override
        public Disposable continueUserAction() {
            loadChapter(containerId, itemId, sourceInfo, autoPlay, callback);
            return null;
        }
    }
}
