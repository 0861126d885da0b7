/*
 * Loads album lists page by page from several content sources and publishes them to the UI through
 * albumListLiveData: music albums by content id, HiFi albums and song lists by a cursor, podcast
 * albums by tag, and built albums. Each successful page is added to the shared albumList and
 * emitted alone, with a flag saying whether it is the first page. Empty pages and failures are
 * emitted with the whole accumulated list plus an error. The music, podcast and built loaders page
 * with the offset loadedCount, the HiFi loaders page with the cursor lastAlbumId, and podcast
 * paging also stops at totalCount. After the first built-album page, startQuickPlay can play the
 * first album and report the outcome once to an AtomicAsyncCallback taken from ISelfBuiltContract.
 */
package com.tencent.wecarflow.newui.albumlist;

import android.text.TextUtils;

import androidx.lifecycle.MutableLiveData;

import taes.manager.TaesManager;

import com.tencent.wecarflow.BizErrorConverter;
import com.tencent.wecarflow.account.BizErrorHandler;
import com.tencent.wecarflow.adapt.FlowBaseViewModel;
import com.tencent.wecarflow.adapt.FlowResult;
import com.tencent.wecarflow.atomicability.AtomicAsyncCallback;
import com.tencent.wecarflow.bean.QuickPlayFeedItem;
import com.tencent.wecarflow.bizsdk.bean.FlowAlbumInfo;
import com.tencent.wecarflow.bizsdk.bean.FlowAlbumList;
import com.tencent.wecarflow.bizsdk.bean.FlowBeanUtils;
import com.tencent.wecarflow.bizsdk.bean.FlowBuiltAlbumInfo;
import com.tencent.wecarflow.bizsdk.bean.FlowBuiltAlbumList;
import com.tencent.wecarflow.bizsdk.bean.FlowPodcastAlbumList;
import com.tencent.wecarflow.bizsdk.bean.FlowPodcastTagType;
import com.tencent.wecarflow.bizsdk.common.FlowBizErrorException;
import com.tencent.wecarflow.bizsdk.common.FlowBizErrorMsg;
import com.tencent.wecarflow.bizsdk.common.FlowConsumer;
import com.tencent.wecarflow.bizsdk.common.FlowContentID;
import com.tencent.wecarflow.bizsdk.common.FlowErrorConsumer;
import com.tencent.wecarflow.bizsdk.content.FlowHiFiContent;
import com.tencent.wecarflow.bizsdk.content.FlowMusicContent;
import com.tencent.wecarflow.bizsdk.content.FlowPodcastContent;
import com.tencent.wecarflow.common.LoginFrom;
import com.tencent.wecarflow.network.ServerErrorMessage;
import com.tencent.wecarflow.playback.FlowPlayBridge;
import com.tencent.wecarflow.quickplay.interfaces.IQuickPlayContract;
import com.tencent.wecarflow.selfbuilt.ISelfBuiltContract;
import com.tencent.wecarflow.utils.LogUtils;
import com.tencent.wecarflow.utils.ToastUtils2;

import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.List;

public class FlowAlbumListVM extends FlowBaseViewModel {
    /**
     * Callback that receives the quick-play outcome; it is nulled after one delivery so each
     * outcome is reported only once.
     */
    private AtomicAsyncCallback asyncCallback;

    /**
     * Falls back to the contract's registered callback when none is held, then clears both the
     * field and the contract's copy after calling it, so a repeated call does nothing until a new
     * callback is registered.
     */
    protected void deliverAsyncResult(Object errorCode) {
        ISelfBuiltContract contract = TaesManager.getInstance().getApi(ISelfBuiltContract.class);
        if (asyncCallback == null) {
            asyncCallback = contract.getAtomicAsyncCallback();
        }

        if (asyncCallback != null) {
            asyncCallback.onAsyncResult(errorCode);
            asyncCallback = null;
            contract.setAtomicAsyncCallback(null);
        }
    }

    /**
     * Assumes the first item in albumList is a FlowBuiltAlbumInfo, which holds when the list was
     * filled by loadBuiltAlbums, the only caller here.
     */
    protected void startQuickPlay() {
        ISelfBuiltContract contract = TaesManager.getInstance().getApi(ISelfBuiltContract.class);
        asyncCallback = contract.getAtomicAsyncCallback();
        // With nothing loaded there is nothing to play, so code 50 is reported and playback is not
        // attempted.
        if (albumList == null || albumList.size() == 0) {
            deliverAsyncResult(50);
            return;
        }

        FlowBuiltAlbumInfo playlist = (FlowBuiltAlbumInfo) (albumList.get(0));
        // A null or non-playable first album reports code 40 instead of starting playback.
        if(playlist == null || !playlist.playable){
            deliverAsyncResult(40);
        }else{
            QuickPlayFeedItem playItem = FlowBeanUtils.buildPlaylistQuickPlayBean(playlist);
            IQuickPlayContract.QuickPlayCallback callback = new IQuickPlayContract.QuickPlayCallback() {
                @Override
                public void onPlaySuccess(QuickPlayFeedItem item) {
                    deliverAsyncResult(0);
                }

                @Override
                public void onPlayFailed(QuickPlayFeedItem item, int failCode, ServerErrorMessage errorMessage) {
                    // Only failCode 20013 maps to 30; every other failure reports -1, while a
                    // success reports 0.
                    switch (failCode) {
                        case 20013: {
                            deliverAsyncResult(30);
                            break;
                        }
                        default:
                            deliverAsyncResult(-1);
                            break;
                    }
                }
            };
            // forceQuickPlay comes from the base view model; the outcome arrives later through the
            // callback above.
            forceQuickPlay(playItem, callback);
        }
    }

    /**
     * Offset of the next page for the music, podcast and built loaders; a value of 0 also marks
     * the request as the first page. It is shared by all three loaders, so mixing them on one
     * instance shifts each other's offsets.
     */
    private int loadedCount = 0;

    /**
     * Holds every page loaded so far; error results carry this whole list rather than the failed
     * page.
     */
    private final List<FlowAlbumInfo> albumList = new ArrayList<>();
    public final MutableLiveData<FlowResult<List<? extends FlowAlbumInfo>>> albumListLiveData = new MutableLiveData<>();
    public final MutableLiveData<Integer> totalCountLiveData = new MutableLiveData<>();
    /**
     * -1 means the podcast total is not known yet; only podcast responses set it.
     */
    public int totalCount = -1;

    public String sourceTag = "";
    public String contentId = "";
    public String contentType = "";
    public String sourceName = "";
    public String sortOrder = "";
    /**
     * Cursor for the HiFi loaders: empty means the first page, otherwise it holds the id of the
     * last album received.
     */
    public String lastAlbumId = "";

    public String podcastTagId = "";

    /**
     * 用于加载成功后，直接播放
     */
    public Boolean autoPlayWhenLoaded = false;

    /**
     * Requests 20 albums starting at loadedCount; for example, after two full pages loadedCount is
     * 40, so the next request starts at 40.
     */
    public void loadAlbumList() {
        Disposable disposable = FlowMusicContent.getAlbumList(
                new FlowContentID(contentId, contentType),
                loadedCount,
                20).subscribe(new FlowConsumer<FlowAlbumList>() {
            @Override
            public void onSuccess(FlowAlbumList albumList) throws Exception {
                // An empty page is reported as error 20008 and loadedCount is left unchanged, so a
                // later call asks for the same offset again.
                if (albumList.list == null || albumList.list.isEmpty()) {
                    int errorCode = 20008;
                    FlowBizErrorMsg bizErrorMsg = new FlowBizErrorMsg(errorCode, errorCode, "");
                    FlowBizErrorException error = new FlowBizErrorException(errorCode, bizErrorMsg);
                    albumListLiveData.setValue(new FlowResult<>(FlowAlbumListVM.this.albumList, error));
                } else {
                    // firstPage must be read before loadedCount is increased, or the first page
                    // would never be flagged.
                    boolean firstPage = loadedCount == 0;
                    loadedCount += albumList.list.size();
                    FlowAlbumListVM.this.albumList.addAll(albumList.list);
                    // Only the new page is emitted, so observers append it themselves; the
                    // firstPage flag tells them when to replace instead.
                    albumListLiveData.setValue(new FlowResult<>(albumList.list, null, firstPage));
                }
            }
        }, new FlowErrorConsumer() {
            @Override
            public void onError(FlowBizErrorException exception) {
                // When the handler does not take the error, a toast shows the server message; when
                // it does, the lambda reruns this load after login. The error result is published
                // in both cases.
                if (!BizErrorHandler.handleBizErrorWithCallback(
                        exception,
                        () -> {
                            // retry after the user has logged in
                            loadAlbumList();
                            return null;
                        },
                        LoginFrom.LOGIN_QQ_MUSIC)) {
                    ToastUtils2.showToast(BizErrorConverter.toServerMessage(exception).getToastMsg());
                }
                albumListLiveData.setValue(new FlowResult<>(FlowAlbumListVM.this.albumList, exception));
            }
        });
        // Keeping the subscription in the composite lets onCleared stop it.
        mCompositeDisposable.add(disposable);
    }

    /**
     * Returns the internal list itself, so callers see later pages and any change they make
     * affects this view model.
     */
    public List<FlowAlbumInfo> getAlbumList() {
        return albumList;
    }

    /**
     * Requests the HiFi page after lastAlbumId in sortOrder; there is no offset or page size here,
     * and the cursor drives paging.
     */
    public void loadHiFiAlbums() {
        Disposable disposable = FlowHiFiContent.getHiFiAlbums(new FlowContentID(lastAlbumId, contentType), sortOrder)
                .subscribe(new FlowConsumer<FlowAlbumList>() {
                    @Override
                    public void onSuccess(FlowAlbumList albumList) throws Exception {
                        onHiFiAlbumsLoaded(albumList);
                    }
                }, new FlowErrorConsumer() {
                    @Override
                    public void onError(FlowBizErrorException exception) {
                        handleError(exception);
                    }
                });
        mCompositeDisposable.add(disposable);
    }

    /**
     * Shared by both HiFi loaders, so albums and song lists advance the same cursor.
     */
    private void onHiFiAlbumsLoaded(FlowAlbumList albumList) {
        if (albumList.list == null || albumList.list.isEmpty()) {
            int errorCode = 20008;
            FlowBizErrorMsg bizErrorMsg = new FlowBizErrorMsg(errorCode, errorCode, "");
            FlowBizErrorException error = new FlowBizErrorException(errorCode, bizErrorMsg);
            albumListLiveData.setValue(new FlowResult<>(FlowAlbumListVM.this.albumList, error));
        } else {
            // firstPage is read before the cursor moves; for example, a page whose last item has
            // id "a3" sets lastAlbumId to "a3" for the next request.
            boolean firstPage = TextUtils.isEmpty(lastAlbumId);
            lastAlbumId = albumList.list.get(albumList.list.size() - 1).id.getId();
            FlowAlbumListVM.this.albumList.addAll(albumList.list);
            albumListLiveData.setValue(new FlowResult<>(albumList.list, null, firstPage));
        }
    }

    /**
     * Same cursor and result handling as loadHiFiAlbums, only the request differs.
     */
    public void loadHiFiSongLists() {
        Disposable disposable = FlowHiFiContent.getHiFiSongLists(new FlowContentID(lastAlbumId, contentType), sortOrder)
                .subscribe(new FlowConsumer<FlowAlbumList>() {
                    @Override
                    public void onSuccess(FlowAlbumList albumList) throws Exception {
                        onHiFiAlbumsLoaded(albumList);
                    }
                }, new FlowErrorConsumer() {
                    @Override
                    public void onError(FlowBizErrorException exception) {
                        handleError(exception);
                    }
                });
        mCompositeDisposable.add(disposable);
    }

    public void loadPodcastAlbums() {
        // Once the total is known and reached, the request is skipped; for example, with
        // totalCount 45 and loadedCount 45, error 20008 is emitted immediately.
        if (totalCount != -1 && loadedCount >= totalCount) {
            int errorCode = 20008;
            FlowBizErrorMsg bizErrorMsg = new FlowBizErrorMsg(errorCode, errorCode, "");
            FlowBizErrorException error = new FlowBizErrorException(errorCode, bizErrorMsg);
            albumListLiveData.setValue(new FlowResult<>(FlowAlbumListVM.this.albumList, error));
            return;
        }
        // Only the offset is passed; the page size is chosen by the request itself.
        Disposable disposable = FlowPodcastContent.getPodcastRadioAlbumByTag(new FlowPodcastTagType(podcastTagId, contentType), loadedCount)
                .subscribe(new FlowConsumer<FlowPodcastAlbumList>() {
                    @Override
                    public void onSuccess(FlowPodcastAlbumList albumList) throws Exception {
                        //空数据错误判断
                        if (albumList.dataList == null || albumList.dataList.isEmpty()) {
                            int errorCode = 20008;
                            FlowBizErrorMsg bizErrorMsg = new FlowBizErrorMsg(errorCode, errorCode, "");
                            FlowBizErrorException error = new FlowBizErrorException(errorCode, bizErrorMsg);
                            albumListLiveData.setValue(new FlowResult<>(FlowAlbumListVM.this.albumList, error));
                        } else {
                            boolean firstPage = loadedCount == 0;
                            loadedCount += albumList.dataList.size();
                            FlowAlbumListVM.this.albumList.addAll(albumList.dataList);
                            // The total is refreshed on every page, so the guard above uses the
                            // latest value.
                            totalCount = albumList.total;
                            albumListLiveData.setValue(new FlowResult<>(albumList.dataList, null, firstPage));
                        }
                    }
                }, new FlowErrorConsumer() {
                    @Override
                    public void onError(FlowBizErrorException exception) {
                        // The log tag and message name a different class and request, so search
                        // for those strings when tracing this path.
                        LogUtils.error("FlowSongListVM", "requestPodcastRadioTabContent onRequestError errorCode: " + exception.getErrorCode());
                        if (!BizErrorHandler.handleBizErrorWithCallback(
                                exception,
                                () -> {
                                    // retry after the user has logged in
                                    loadPodcastAlbums();
                                    return null;
                                },
                                LoginFrom.LOGIN_PODCAST_RADIO_TAB_CONTENT)) {
                            ToastUtils2.showToast(BizErrorConverter.toServerMessage(exception).getToastMsg());
                        }
                        // Published after the handler runs, so the UI ends its loading state even
                        // while a login retry is pending.
                        albumListLiveData.setValue(new FlowResult<>(FlowAlbumListVM.this.albumList, exception));
                    }
                });
        mCompositeDisposable.add(disposable);
    }
    public boolean initialized = false;
    @Override
    protected void onCleared() {
        super.onCleared();
        // Clearing the composite stops pending requests so their callbacks do not post to LiveData
        // after the view model is gone.
        mCompositeDisposable.clear();
    }

    public void loadBuiltAlbums() {
        // Same offset paging as loadAlbumList, with a page size of 20.
        Disposable disposable = FlowMusicContent.getBuiltAlbumList(loadedCount, 20).subscribe(new FlowConsumer<FlowBuiltAlbumList>() {
            @Override
            public void onSuccess(FlowBuiltAlbumList albumList) throws Exception {
                //空数据错误判断
                if (albumList.list == null || albumList.list.isEmpty()) {
                    int errorCode = 20008;
                    FlowBizErrorMsg bizErrorMsg = new FlowBizErrorMsg(errorCode, errorCode, "");
                    FlowBizErrorException error = new FlowBizErrorException(errorCode, bizErrorMsg);
                    albumListLiveData.setValue(new FlowResult<>(FlowAlbumListVM.this.albumList, error));
                } else {
                    // Copying into a List of FlowAlbumInfo lets the same typed list be stored and
                    // emitted.
                    List<FlowAlbumInfo> list = new ArrayList<>(albumList.list);
                    boolean firstPage = loadedCount == 0;
                    loadedCount += albumList.list.size();
                    FlowAlbumListVM.this.albumList.addAll(list);
                    albumListLiveData.setValue(new FlowResult<>(list, null, firstPage));
                    // The server count is published on every page, separately from the list.
                    totalCountLiveData.setValue(albumList.count);
                    // mOnPlayLiveData is only ever set to true here, when playback is already
                    // running at load time.
                    if (FlowPlayBridge.getInstance().isPlaying()) {
                        mOnPlayLiveData.setValue(true);
                    }

                    // Auto-play runs only after the first page loads and only when
                    // autoPlayWhenLoaded was set beforehand.
                    if (firstPage && autoPlayWhenLoaded) {
                        startQuickPlay();
                    }
                }
            }
        }, new FlowErrorConsumer() {
            @Override
            public void onError(FlowBizErrorException exception) {
                LogUtils.error("FlowSongListVM", "exception:  " + exception + ",errorCode: " + exception.getErrorCode() + ",errorException: " + exception.getErrorMessage());
                // Retries loadBuiltAlbums after a music login; like the other loaders, it shows a
                // toast only when the handler does not take the error.
                if (!BizErrorHandler.handleBizErrorWithCallback(
                        exception,
                        () -> {
                            // retry after the user has logged in
                            loadBuiltAlbums();
                            return null;
                        },
                        LoginFrom.LOGIN_QQ_MUSIC)) {
                    ToastUtils2.showToast(BizErrorConverter.toServerMessage(exception).getToastMsg());
                }
                albumListLiveData.setValue(new FlowResult<>(FlowAlbumListVM.this.albumList, exception));
            }
        });
        mCompositeDisposable.add(disposable);
    }

    /**
     * Emits the current accumulated list, whatever it holds, as a first-page success with no
     * error, so observers reset their display.
     */
    public void emitEmptyList(){
        albumListLiveData.setValue(new FlowResult<>(albumList, null, true));
    }

    /**
     * Unlike the other loaders' error paths, this passes no retry callback, so a HiFi load is not
     * repeated automatically after login.
     */
    private void handleError(FlowBizErrorException exception) {
        if (!BizErrorHandler.handleBizError(exception, true, LoginFrom.LOGIN_QQ_MUSIC)) {
            ToastUtils2.showToast(BizErrorConverter.toServerMessage(exception).getToastMsg());
        }
        albumListLiveData.setValue(new FlowResult<>(FlowAlbumListVM.this.albumList, exception));
    }

}
