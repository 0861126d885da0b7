/*
 * Backs the fun-song details page. It fetches the ordered-song list, turns it into an album plus a
 * Hippy map for the JS page, and handles the generate, clear, status-bar and item-click events.
 * The constructor calls startRetries on a TwoArgRequest and then dispatches a 622 list event to
 * itself. Each 622 event goes through that request when consumeAttempt returns true; otherwise
 * fetchOrderedSongs subscribes to FlowMusicContent directly. Results reach handleSongListSuccess
 * or handleSongListError, and errors that BizErrorHandler takes on park a
 * FunSongActionContinuation to reload later. A push listener flags updates and asks JS to refresh,
 * while onCreate and onDestroy pause and resume FlowDetailFunSongHelper updates.
 */
package com.tencent.wecarflow.ui.jsinterface.details;

import android.text.TextUtils;

import taes.manager.TaesManager;

import com.tencent.mtt.hippy.common.HippyArray;
import com.tencent.mtt.hippy.common.HippyMap;
import com.tencent.mtt.hippy.modules.Promise;
import com.tencent.wecarflow.BizErrorConverter;
import com.tencent.wecarflow.account.BizErrorHandler;
import com.tencent.wecarflow.bizsdk.bean.FlowFunSongList;
import com.tencent.wecarflow.bizsdk.bean.FlowMusicAlbum;
import com.tencent.wecarflow.bizsdk.bean.FlowMusicAlbumInfo;
import com.tencent.wecarflow.bizsdk.bean.FlowMusicInfo;
import com.tencent.wecarflow.bizsdk.common.FlowBizErrorException;
import com.tencent.wecarflow.bizsdk.common.FlowConsumer;
import com.tencent.wecarflow.bizsdk.common.FlowErrorConsumer;
import com.tencent.wecarflow.bizsdk.content.FlowMusicContent;
import com.tencent.wecarflow.bizsdk.services.FlowBizServiceProvider;
import com.tencent.wecarflow.bizsdk.services.IFlowPush;
import com.tencent.wecarflow.common.LoginFrom;
import com.tencent.wecarflow.hippy.HippyUserEvent;
import com.tencent.wecarflow.hippy.base.JsBaseProviderImpl;
import com.tencent.wecarflow.hippy.base.JsCommonFragment;
import com.tencent.wecarflow.network.GsonUtils;
import com.tencent.wecarflow.network.ServerErrorMessage;
import com.tencent.wecarflow.newui.detailpage.music.funsong.FlowDetailFunSongHelper;
import com.tencent.wecarflow.playback2.PlayAlbumManager;
import com.tencent.wecarflow.profile.playcost.PlayCostDaemon;
import com.tencent.wecarflow.qqmusic.interfaces.IQQMusicContract;
import com.tencent.wecarflow.response.BaseResponseBean;
import com.tencent.wecarflow.ui.R;
import com.tencent.wecarflow.ui.request.BaseRequest;
import com.tencent.wecarflow.ui.request.TwoArgRequest;
import com.tencent.wecarflow.utils.LogUtils;
import com.tencent.wecarflow.utils.ToastUtils2;

import io.reactivex.disposables.Disposable;

import java.util.List;

public class FunSongInterface extends DetailsMusicBaseInterface {
    /**
     * fetchOrderedSongs offers every result and error to this object first, and calls the success
     * or error callback itself only when succeedWith or failWith returns false.
     */
    private final TwoArgRequest<FlowFunSongList, FlowBizErrorException, Boolean, Promise> songListCallbacks = new TwoArgRequest<>();
    /**
     * Set by the push listener and reset once a fetch finishes. If it is still set when a list
     * arrives on a resumed page, an update toast is shown.
     */
    private boolean funSongUpdated = false;
    private IFlowPush.IFunSongListener funSongListener = new IFlowPush.IFunSongListener() {
        @Override
        public void onFunSongUpdate() {
            FunSongInterface.this.funSongUpdated = true;
            HippyMap map = new HippyMap();
            // includeQrcode false asks JS to refresh the list without asking for the QR code
            // again.
            map.pushBoolean("includeQrcode", false);
            FunSongInterface.this.pageHost.sendMapEvent(map, "funsong_event_need_refresh");
        }
    };
    private final TwoArgRequest.ResultCallback<FlowFunSongList, Boolean, Promise> successCallback = new TwoArgRequest.ResultCallback() {
        @Override
        public final void onResult(Object result, Object ignored, Promise promise) {
            FunSongInterface.this.handleSongListSuccess((FlowFunSongList) result, (Boolean) ignored, promise);
        }
    };
    private final TwoArgRequest.ErrorCallback<FlowBizErrorException, Boolean, Promise> errorCallback = new TwoArgRequest.ErrorCallback() {
        @Override
        public final void onError(Object error, Object ignored, Promise promise) {
            FunSongInterface.this.handleSongListError((FlowBizErrorException) error, (Boolean) ignored, promise);
        }
    };
    private final IQQMusicContract qqMusic;

    @Override
    protected int getServiceType() {
        return 11;
    }

    public FunSongInterface(JsBaseProviderImpl provider) {
        super(provider);
        LogUtils.info("DetailsFunSong", "DetailsFunSong");
        this.qqMusic = TaesManager.getInstance().getApi(IQQMusicContract.class);
        // The initial event carries includeQrcode true and this page's serviceType, so
        // matchesEvent accepts it.
        HippyMap params = new HippyMap();
        params.pushBoolean("includeQrcode", true);
        params.pushInt("serviceType", getServiceType());
        HippyUserEvent event = BaseRequest.createHippyResponse(622, params);
        // Retries are started before the initial event is dispatched, so that event's
        // consumeAttempt check sees them.
        this.songListCallbacks.startRetries();
        onUserEvent(event);
    }

    private void clearOrderedSongs() {
        this.qqMusic.clearOrderedSongList(new IQQMusicContract.BaseResponseCallback() {
            @Override
            public void onRequestSuccess(BaseResponseBean responseBean) {
                // The player is cleared only when the fun-song album is the one currently playing.
                // This dereferences album, so a list must have loaded successfully first.
                if (TextUtils.equals(FunSongInterface.this.album.musicAlbumInfo.id.getId(), PlayAlbumManager.getInstance().getAlbumId())) {
                    FlowBizServiceProvider.getFlowMediaPlay().clearAll();
                }
                // Feedback is skipped once the fragment is no longer added, because the callback
                // may arrive after the page has gone. A successful clear also asks JS for a full
                // refresh that includes the QR code.
                if (FunSongInterface.this.pageHost.isAdded()) {
                    ToastUtils2.showToastRes(FunSongInterface.this.pageHost.getActivity(), R.string.details_funsong_clear);
                    HippyMap map = new HippyMap();
                    map.pushBoolean("includeQrcode", true);
                    FunSongInterface.this.pageHost.sendMapEvent(map, "funsong_event_need_refresh");
                }
            }

            @Override
            public void onRequestError(int errorCode, int msgId, ServerErrorMessage msg, boolean showToast) {
                if (FunSongInterface.this.pageHost.isAdded()) {
                    ToastUtils2.showToastRes(FunSongInterface.this.pageHost.getActivity(), R.string.details_funsong_clear_failed);
                }
            }
        });
    }

    private void generateOrderedSongs() {
        this.qqMusic.generateOrderedSongList(new IQQMusicContract.BaseResponseCallback() {
            @Override
            public void onRequestSuccess(BaseResponseBean responseBean) {
                // Only a toast is shown here; generating does not itself trigger a refresh.
                if (FunSongInterface.this.pageHost.isAdded()) {
                    ToastUtils2.showToastRes(FunSongInterface.this.pageHost.getActivity(), R.string.details_funsong_generate);
                }
            }

            @Override
            public void onRequestError(int errorCode, int msgId, ServerErrorMessage msg, boolean showToast) {
                if (FunSongInterface.this.pageHost.isAdded()) {
                    ToastUtils2.showToastRes(FunSongInterface.this.pageHost.getActivity(), R.string.details_funsong_generate_failed);
                }
            }
        });
    }

    private void fetchOrderedSongs(final boolean includeQRCode, final Promise promise) {
        LogUtils.info("DetailsFunSong", "getOrderedSongList, includeQRCode:" + includeQRCode);
        // Clearing disposes every earlier subscription in the shared set, so only the latest fetch
        // can deliver a result.
        this.disposables.clear();
        Disposable disposable = FlowMusicContent.getFunSongList(includeQRCode).subscribe(new FlowConsumer<FlowFunSongList>() {
            @Override
            public void onSuccess(FlowFunSongList response) throws Exception {
                if (!FunSongInterface.this.songListCallbacks.succeedWith(response, Boolean.valueOf(includeQRCode))) {
                    FunSongInterface.this.successCallback.onResult(response, Boolean.valueOf(includeQRCode), promise);
                    // The flag is reset only after the success handler runs, so that handler can
                    // still see it and show the update toast.
                    FunSongInterface.this.funSongUpdated = false;
                }
            }
        }, new FlowErrorConsumer() {
            @Override
            public void onError(FlowBizErrorException error) {
                // On failure the flag is reset before any handling, so no update toast follows an
                // error.
                FunSongInterface.this.funSongUpdated = false;
                if (!FunSongInterface.this.songListCallbacks.failWith(error, Boolean.valueOf(includeQRCode))) {
                    FunSongInterface.this.errorCallback.onError(error, Boolean.valueOf(includeQRCode), promise);
                }
            }
        });
        // The subscribe result is null-checked before being added to the disposables.
        if (disposable != null) {
            this.disposables.add(disposable);
        }
    }

    private void handleSongListSuccess(FlowFunSongList response, Boolean ignored, Promise promise) {
        FlowMusicAlbum funSongAlbum = new FlowMusicAlbum();
        List<FlowMusicInfo> songList = response.funSongList;
        // musicList and total are set only for a non-empty list. Otherwise the album keeps what a
        // new FlowMusicAlbum holds.
        if (songList != null && songList.size() > 0) {
            funSongAlbum.musicList = response.funSongList;
            funSongAlbum.total = funSongAlbum.musicList.size();
        }
        funSongAlbum.serviceId = response.serviceId;
        funSongAlbum.musicAlbumInfo = new FlowMusicAlbumInfo();
        funSongAlbum.musicAlbumInfo.title = response.title;
        funSongAlbum.musicAlbumInfo.from = response.funSongAlbumInfo.from;
        funSongAlbum.musicAlbumInfo.id = response.funSongAlbumInfo.id;
        this.album = funSongAlbum;
        this.musicList.clear();
        this.musicList.addAll(this.album.musicList);
        HippyMap albumMap = new HippyMap();
        albumMap.pushString("albumName", response.title);
        albumMap.pushString("subTitle", response.subTitle);
        albumMap.pushString("mediaType", response.funSongAlbumInfo.mediaType);
        albumMap.pushString("albumId", response.funSongAlbumInfo.id.getId());
        // The QR code URL and description are added only when they are non-empty.
        if (!TextUtils.isEmpty(response.qrCodeUrl)) {
            albumMap.pushString("qrcode", response.qrCodeUrl);
        }
        if (!TextUtils.isEmpty(response.qrCodeDesc)) {
            albumMap.pushString("qrcodeDesc", response.qrCodeDesc);
        }
        albumMap.pushString("from", response.funSongAlbumInfo.from);
        albumMap.pushString("sourceInfo", response.sourceInfo);
        HippyArray musicArray = new HippyArray();
        // A null list is logged and still resolves the promise, with an empty songList array.
        if (songList == null) {
            LogUtils.error("DetailsFunSong", "onSuccess: songList == null");
        } else {
            for (FlowMusicInfo info : songList) {
                musicArray.pushMap(toHippyMap(info));
            }
        }
        albumMap.pushArray("songList", musicArray);
        albumMap.pushString("page", this.provider.getPageName());
        // After the promise resolves, the current play state is pushed to JS, and the helper's
        // play list is reset from the same response.
        promise.resolve(albumMap);
        this.provider.sendPlayState(FlowBizServiceProvider.getFlowPlayCtrl().isPlaying());
        if (this.funSongUpdated && this.pageHost.isPageResumed()) {
            ToastUtils2.showToastRes(this.pageHost.getActivity(), R.string.details_funsong_toast_update);
        }
        FlowDetailFunSongHelper.getInstance().resetPlayList(response);
    }

    private Disposable reloadSongList(Promise promise) {
        // Sends the empty error state, then refetches with the QR code included.
        notifyEmptyError();
        fetchOrderedSongs(true, promise);
        return null;
    }

    private void handleSongListError(final FlowBizErrorException error, Boolean ignored, final Promise promise) {
        // When handleBizError returns false, the promise is rejected and the page is initialised
        // once. Otherwise JS gets the error state, and the continuation later reloads using the
        // same promise.
        if (!BizErrorHandler.handleBizError(error, true, LoginFrom.LOGIN_QQ_MUSIC)) {
            rejectWithError(error, promise);
            initOnce();
            return;
        }
        this.provider.sendErrorState(BizErrorConverter.toServerMessage(error));
        BizErrorHandler.notifyBizError(error, new FunSongActionContinuation(this, promise));
    }

    private void updateStatusBar(HippyMap map) {
        // isShow true enters immersive mode and false leaves it. Nothing happens for null params
        // or a host that isn't a JsCommonFragment.
        if (map != null && (this.pageHost instanceof JsCommonFragment)) {
            LogUtils.info("DetailsFunSong", "updateStatusBar:" + GsonUtils.convert2String(map));
            if (map.getBoolean("isShow")) {
                ((JsCommonFragment) this.pageHost).enterImmersiveMode();
            } else {
                ((JsCommonFragment) this.pageHost).exitImmersiveMode();
            }
        }
    }

    @Override
    protected boolean matchesEvent(HippyUserEvent event) {
        // 625 status-bar events are accepted whatever their serviceType, even without params.
        return super.matchesEvent(event) || event.invokeType == 625;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Helper updates stay paused while this page exists and resume in onDestroy.
        FlowDetailFunSongHelper.getInstance().pauseUpdates();
        FlowBizServiceProvider.getFlowPush().registerFunSongListener(this.funSongListener);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        FlowDetailFunSongHelper.getInstance().resumeUpdates();
        FlowBizServiceProvider.getFlowPush().unregisterFunSongListener(this.funSongListener);
        // Cancelling songListCallbacks stops a pending request from delivering into a destroyed
        // page.
        this.songListCallbacks.cancel();
    }

    @Override
    public void onUserEvent(HippyUserEvent event) {
        if (matchesEvent(event)) {
            super.onUserEvent(event);
            LogUtils.info("DetailsFunSong", "onUserEvent: invokeType=" + event.invokeType);
            switch (event.invokeType) {
                case 622:
                    // When consumeAttempt returns true, the request is routed through
                    // songListCallbacks with this event's promise instead of fetching directly.
                    if (this.songListCallbacks.consumeAttempt()) {
                        this.songListCallbacks.request(this.successCallback, this.errorCallback, event.promise);
                        return;
                    } else {
                        // Otherwise the list is fetched directly, using the event's includeQrcode
                        // value.
                        fetchOrderedSongs(event.params.getBoolean("includeQrcode"), event.promise);
                        return;
                    }
                case 623:
                    generateOrderedSongs();
                    return;
                case 624:
                    clearOrderedSongs();
                    return;
                case 625:
                    updateStatusBar(event.params);
                    return;
                case 601:
                    PlayCostDaemon.recordEventWithMessage(601, "music", "detailsFunSong");
                    // The clicked index from JS is passed to playIndex with false as its second
                    // argument.
                    int index = event.params.getInt("index");
                    LogUtils.info("DetailsFunSong", "DETAILS_ITEM_CLICK: index=" + index);
                    playIndex(index, false);
                    return;
                default:
                    return;
            }
        }
    }

    public Disposable requestReload(Promise promise) {
        return reloadSongList(promise);
    }
}
