/*
 * Serves self-built song lists to a Hippy page. Event 919 loads a page of up to 20 albums and
 * resolves the total plus one map per album, routed through a TwoArgRequest gate; the constructor
 * makes the first such call. When the launch bundle asks for auto-play, the first album of the
 * first page is quick-played, and the outcome is reported once through an AtomicAsyncCallback
 * taken from the ISelfBuiltContract service. Account errors go to a forced-login flow that reloads
 * with the same event and promise. A main-thread EventBus string event can trigger auto-play again
 * from the stored list.
 */
package com.tencent.wecarflow.ui.jsinterface;

import android.os.Bundle;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import com.tencent.mtt.hippy.common.HippyArray;
import com.tencent.mtt.hippy.common.HippyMap;
import com.tencent.mtt.hippy.modules.Promise;
import com.tencent.wecarflow.BizErrorConverter;
import com.tencent.wecarflow.account.AccountProxy;
import com.tencent.wecarflow.account.ForceLoginHelper;
import com.tencent.wecarflow.adapt.ErrorToaster;
import com.tencent.wecarflow.atomicability.AtomicAsyncCallback;
import com.tencent.wecarflow.bean.QuickPlayFeedItem;
import com.tencent.wecarflow.bizsdk.bean.FlowBuiltAlbumInfo;
import com.tencent.wecarflow.bizsdk.bean.FlowBuiltAlbumList;
import com.tencent.wecarflow.bizsdk.common.FlowBizErrorException;
import com.tencent.wecarflow.bizsdk.common.FlowConsumer;
import com.tencent.wecarflow.bizsdk.common.FlowErrorConsumer;
import com.tencent.wecarflow.bizsdk.content.FlowMusicContent;
import com.tencent.wecarflow.common.LoginFrom;
import com.tencent.wecarflow.hippy.HippyUserEvent;
import com.tencent.wecarflow.hippy.base.HippyContainerFragment;
import com.tencent.wecarflow.hippy.base.JsBaseProviderImpl;
import com.tencent.wecarflow.network.ServerErrorMessage;
import com.tencent.wecarflow.playback.FlowPlayBridge;
import com.tencent.wecarflow.quickplay.interfaces.IQuickPlayContract;
import com.tencent.wecarflow.selfbuilt.ISelfBuiltContract;
import com.tencent.wecarflow.ui.request.BaseRequest;
import com.tencent.wecarflow.ui.request.TwoArgRequest;
import com.tencent.wecarflow.utils.ActivityUtils;
import com.tencent.wecarflow.utils.LogUtils;
import com.tencent.wecarflow.utils.UserActionContinuable;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import taes.manager.TaesManager;

public class SelfBuiltSongsJsInterface implements JsInterface {


    /**
     * Taken from the provider lazily on the first user event; error toasts are skipped while it is
     * null.
     */
    private Fragment fragment;
    private JsBaseProviderImpl provider;
    // 是否自动播放第一专辑
    private boolean autoPlay = false;
    /**
     * Receives one auto-play result. notifyAutoPlayResult clears it after delivery, so it must be
     * fetched again from the service before the next report.
     */
    private AtomicAsyncCallback pendingCallback;
    /**
     * Holds only the latest album fetch: each load disposes the previous one before replacing it.
     */
    private Disposable disposables;
    @NonNull
    private FlowBuiltAlbumList albumList;
    /**
     * Gates the 919 load: consumeAttempt decides whether request answers the page, and live fetch
     * results are first offered to succeedWith or failWith.
     */
    private final TwoArgRequest<FlowBuiltAlbumList, ServerErrorMessage, HippyUserEvent, Promise> gate =
            new TwoArgRequest<>();
    private final TwoArgRequest.ResultCallback<FlowBuiltAlbumList, HippyUserEvent, Promise> onAlbumListSuccess =
            (list, event, promise) -> resolveSelfBuiltSongs(list, event, promise);
    private final TwoArgRequest.ErrorCallback<ServerErrorMessage, HippyUserEvent, Promise> onAlbumListError =
            (message, event, promise) -> handleLoadError(message, event, promise);


    /**
     * Falls back to the service's callback when none is held and delivers msg at most once. It
     * then clears both the local and the service copy, so a later call without a new callback
     * reports nothing.
     */
    private void notifyAutoPlayResult(Object msg) {
        ISelfBuiltContract selfBuiltService =
                TaesManager.getInstance().getApi(ISelfBuiltContract.class);
        if (pendingCallback == null) {
            pendingCallback = selfBuiltService.getAtomicAsyncCallback();
        }
        if (pendingCallback != null) {
            pendingCallback.onAsyncResult(msg);
            pendingCallback = null;
            selfBuiltService.setAtomicAsyncCallback(null);
        }
    }

    /**
     * The isDisposed check avoids disposing twice; the first call disposes the empty container set
     * in the constructor.
     */
    private void disposeRequest() {
        if (!disposables.isDisposed()) {
            disposables.dispose();
        }
    }

    public SelfBuiltSongsJsInterface(JsBaseProviderImpl provider, Bundle bundle) {
        this.provider = provider;
        this.disposables = new CompositeDisposable();

        // 请求自建歌单列表
        HippyUserEvent event =
                BaseRequest.createHippyResponse(919, new HippyMap());
        // Retries are started before the first 919 event, so the gate sees that event only after
        // startRetries.
        gate.startRetries();
        onUserEvent(event);
        // 启动EventBus监听
        EventBus.getDefault().register(this);

        // 解析获得的参数数据
        if (bundle != null) {
            // 获取数据
            if (bundle.containsKey("isAutoPlay")) {
                autoPlay = bundle.getBoolean("isAutoPlay", false);
            }

            // With auto-play, the result waits for the quick-play outcome: 0 on success, 30 when
            // the failure code is 20013, -1 otherwise. Without auto-play, 0 is reported at once. A
            // null bundle reports nothing.
            if (autoPlay) {
                ISelfBuiltContract selfBuiltService =
                        TaesManager.getInstance().getApi(ISelfBuiltContract.class);
                pendingCallback = selfBuiltService.getAtomicAsyncCallback();

                provider.setQuickPlayCallback(new IQuickPlayContract.QuickPlayCallback() {
                    @Override
                    public void onPlaySuccess(QuickPlayFeedItem item) {
                        notifyAutoPlayResult(0);
                    }

                    @Override
                    public void onPlayFailed(QuickPlayFeedItem item, int errorCode, ServerErrorMessage message) {
                        notifyAutoPlayResult(
                                20013 == errorCode
                                        ? 30
                                        : -1);
                    }
                });
            } else {
                notifyAutoPlayResult(0);
            }

        }


    }

    private void loadBuiltAlbums( final HippyUserEvent event, final Promise promise) {
        // Offset defaults to 0 when the event carries no arguments; each request asks for a page
        // of 20 albums from that offset.
        int offset = 0;

        HippyMap params = event.args;
        if (params != null) {
            offset = params.getInt("offset");
        }
        int pageSize = 20;

        // Disposing the previous fetch first keeps only one load alive, so an older fetch never
        // calls its consumers after a newer one starts.
        disposeRequest();
        String sourceInfo = provider.getSourceInfo();
        LogUtils.info("SelfBuiltSongsJsInterface", "onUserEvent TYPE_SELF_SONGLISTS,offset="
                + offset + "--sourceInfo:" + sourceInfo);
        disposables = FlowMusicContent.getBuiltAlbumList(offset, pageSize, sourceInfo)
                .subscribe(new FlowConsumer<FlowBuiltAlbumList>() {
                    @Override
                    public void onSuccess(FlowBuiltAlbumList data) throws Exception {
                        // When the gate takes the list, the promise is not resolved here. Reloads
                        // from the forced-login path also pass through this check.
                        if (gate.succeedWith(data, event)) {
                            return;
                        }
                        onAlbumListSuccess.onResult(data, event, promise);
                    }
                }, new FlowErrorConsumer() {
                    @Override
                    public void onError(FlowBizErrorException se) {
                        ServerErrorMessage message = BizErrorConverter.toServerMessage(se);
                        // Likewise, a failure claimed by failWith never reaches the error
                        // callback.
                        if (gate.failWith(message, event)) {
                            return;
                        }
                        onAlbumListError.onError(message, event, promise);
                    }
                });
    }

    /**
     * Rejects with errorCode and page name, and shows an error toast only once the fragment has
     * been obtained.
     */
    private void rejectSelfBuiltSongs(ServerErrorMessage message, Promise promise) {
        LogUtils.error("SelfBuiltSongsJsInterface", "onSelfBuiltSongsFailed: code=" + message.getCode());
        HippyMap map = new HippyMap();
        map.pushInt("errorCode", message.getCode());
        map.pushString("page", provider.getPageName());
        promise.reject(map);

        if (fragment != null) {
            ErrorToaster.showErrorToast("SelfBuiltSongsJsInterface",
                    fragment.getContext(), message.getCode(), message);
        }
    }

    /**
     * Stores the list for later EventBus auto-play and builds one map per album under resolveData.
     * Auto-play starts before the promise is resolved.
     */
    private void resolveSelfBuiltSongs(FlowBuiltAlbumList list, HippyUserEvent event, Promise promise) {
        HippyArray arrayData = new HippyArray();
        HippyMap hippyResponse = new HippyMap();
        hippyResponse.pushInt("total", list.count);

        albumList = list;

        for (FlowBuiltAlbumInfo info : list.list) {
            HippyMap idMap = new HippyMap();
            idMap.pushInt("total", info.count);
            idMap.pushString("title", info.title);
            idMap.pushString("id", info.id.getId());
            idMap.pushString("mediaType", info.mediaType);
            idMap.pushString("itemType", info.itemType);
            idMap.pushString("sourceInfo", info.id.getSourceInfo());
            idMap.pushString("coverImage", info.cover);
            idMap.pushBoolean("isPlaying", false);
            arrayData.pushMap(idMap);
        }

        // 自动播放第一张专辑
        if (autoPlay && (event.args == null || event.args.getInt("offset") == 0)) {
            // Only the first page triggers it: a load with offset 20 leaves playback alone, while
            // offset 0 or no arguments plays the first album.
            autoPlayFirstAlbum(list);
        }

        hippyResponse.pushArray("resolveData", arrayData);
        promise.resolve(hippyResponse);

        // After resolving, a running playback makes the page receive a buffering state of true.
        if (FlowPlayBridge.getInstance().isPlaying()) {
            provider.sendBufferingState(true);
        }
    }

    private void handleLoadError(ServerErrorMessage message, final HippyUserEvent event, final Promise promise) {
        // When the account handler does not take the error, the page is rejected directly.
        // Otherwise the promise stays pending while the error state is shown and the forced-login
        // flow may continue.
        if (!AccountProxy.getInstance().handleAccountInvalid(
                message.getCode(),
                message.getServiceId(),
                true,
                LoginFrom.LOGIN_QQ_MUSIC)) {
            rejectSelfBuiltSongs(message, promise);
            return;
        }
        provider.sendErrorState(message);

        ForceLoginHelper.getInstance().handleAccount(
                message.getCode(),
                message.getServiceId(),
                new UserActionContinuable() {
                    @Override
                    public Disposable continueUserAction() {
                        // Continuing re-runs the load with the original event and promise, so a
                        // successful login can still answer the page's first request.
                        loadBuiltAlbums(event, promise);
                        return null;
                    }
                });
    }


    private void quickPlayAlbum(FlowBuiltAlbumInfo info) {
        // Without a container fragment nothing is sent. Otherwise the map uses the same keys as a
        // list item and is sent under the quick-play event name.
        HippyContainerFragment hippyFragment = provider.getFragment();
        if (hippyFragment != null) {
            HippyMap sendMap = new HippyMap();
            sendMap.pushInt("total", info.count);
            sendMap.pushString("title", info.title);
            sendMap.pushString("id", info.id.getId());
            sendMap.pushString("mediaType", info.mediaType);
            sendMap.pushString("itemType", info.itemType);
            sendMap.pushString("sourceInfo", info.id.getSourceInfo());
            sendMap.pushString("coverImage", info.cover);
            sendMap.pushBoolean("isPlaying", false);

            hippyFragment.sendMapEvent(sendMap, "hippy_event_custom_songlist_quick_play");
        }
    }


    private void autoPlayFirstAlbum(FlowBuiltAlbumList list) {
        // Reports 50 for a missing or empty list and 40 when the first album is null or not
        // playable. A playable album is quick-played, and its result is left to the quick-play
        // callback set by the caller.
        if (list == null || list.list == null || list.list.size() == 0) {
            notifyAutoPlayResult(50);
            return;
        }

        // 取出第一个专辑并播放
        FlowBuiltAlbumInfo firstAlbum = list.list.get(0);
        if (firstAlbum != null ? firstAlbum.playable : false) {
            quickPlayAlbum(firstAlbum);
        } else {
            // 第一张专辑不可播放
            notifyAutoPlayResult(40);
        }
    }

    @Override
    public void onCreate() {

    }

    @Override
    public void onResume() {
        // Marks the album view as shown while this page is resumed; onPause clears it again.
        ActivityUtils.setAlbumViewShow(true);
    }

    @Override
    public void onPause() {
        ActivityUtils.setAlbumViewShow(false);
    }

    @Override
    public void onDestroy() {
        // Stops the current fetch, EventBus delivery and the gate; a registration left behind
        // would keep delivering events to this destroyed object.
        disposeRequest();

        EventBus.getDefault().unregister(this);

        gate.cancel();
    }

    @Override
    public void onUserEvent(HippyUserEvent event) {

        // provider已被释放的情况
        if (provider == null) {
            return;
        }
        // The fragment is cached from the first event on, so a provider that gains its fragment
        // later is picked up then.
        if (fragment == null) {
            fragment = provider.getFragment();
        }
        LogUtils.info("SelfBuiltSongsJsInterface", "HippyInvokeType --" + event.type);

        // 自建歌单列表
        if (event.type == 919) {
            // When consumeAttempt is true the gate answers through request; otherwise a fresh page
            // load runs.
            if (gate.consumeAttempt()) {
                gate.request(onAlbumListSuccess, onAlbumListError, event.promise);
            } else {
                loadBuiltAlbums(event, event.promise);
            }
        }
    }

    /**
     * Runs on the main thread for EventBus string events. Only event_custom_songlist_autoplay
     * acts, replaying auto-play on the last stored list.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUserEvent(String event) {
        LogUtils.info("SelfBuiltSongsJsInterface", "onUserEvent,event = " + event);
        if (TextUtils.equals(event, "event_custom_songlist_autoplay")) {
            autoPlayFirstAlbum(albumList);

            ISelfBuiltContract selfBuiltService =
                    TaesManager.getInstance().getApi(ISelfBuiltContract.class);
            // Auto-play runs before the callback is re-fetched. An empty or unplayable list still
            // reports, because notifyAutoPlayResult fetches the service callback itself when none
            // is held.
            pendingCallback = selfBuiltService.getAtomicAsyncCallback();
            provider.setQuickPlayCallback(new IQuickPlayContract.QuickPlayCallback() {
                @Override
                public void onPlaySuccess(QuickPlayFeedItem item) {
                    notifyAutoPlayResult(0);
                }

                @Override
                public void onPlayFailed(QuickPlayFeedItem item, int errorCode, ServerErrorMessage message) {
                    notifyAutoPlayResult(
                            20013 == errorCode
                                    ? 30
                                    : -1);
                }
            });

        }
    }


}
