/*
 * Supplies the music category list to a Hippy page through event 514. The constructor fires that
 * event itself after categoryLoader.startRetries, so fetching starts before the page asks. When a
 * response arrives, categoryLoader.succeedWith or failWith may take it; otherwise
 * categorySuccessHandler turns it into a HippyArray of title, id, cover and sourceInfo, or
 * categoryErrorHandler shows a toast and rejects. Later 514 events either go through
 * categoryLoader.request with the same handlers or start a new fetch, as consumeAttempt decides.
 * onDestroy clears the subscriptions and cancels the loader.
 */
package com.tencent.wecarflow.ui.jsinterface;

import com.tencent.mtt.hippy.common.HippyArray;
import com.tencent.mtt.hippy.common.HippyMap;
import com.tencent.mtt.hippy.modules.Promise;
import com.tencent.wecarflow.BizErrorConverter;
import com.tencent.wecarflow.bizsdk.bean.FlowAlbumtTypeList;
import com.tencent.wecarflow.bizsdk.bean.FlowTypeInfo;
import com.tencent.wecarflow.bizsdk.common.FlowBizErrorException;
import com.tencent.wecarflow.bizsdk.common.FlowConsumer;
import com.tencent.wecarflow.bizsdk.common.FlowErrorConsumer;
import com.tencent.wecarflow.bizsdk.content.FlowMusicContent;
import com.tencent.wecarflow.hippy.HippyUserEvent;
import com.tencent.wecarflow.hippy.base.JsBaseProviderImpl;
import com.tencent.wecarflow.network.ServerErrorMessage;
import com.tencent.wecarflow.ui.request.BaseRequest;
import com.tencent.wecarflow.ui.request.SingleArgRequest;
import com.tencent.wecarflow.utils.LogUtils;
import com.tencent.wecarflow.utils.ToastUtils2;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

public class MusicCategoryJsInterface implements JsInterface {

    /**
     * Shared by the constructor's early fetch and the page's later 514 events. Its result and
     * error types match the handlers below.
     */
    private final SingleArgRequest<FlowAlbumtTypeList, ServerErrorMessage, Promise> categoryLoader = new SingleArgRequest<>();
    /**
     * Each category becomes a map whose id and sourceInfo both come from the type's FlowContentID.
     */
    private final SingleArgRequest.ResultCallback<FlowAlbumtTypeList, Promise> categorySuccessHandler = (data, p) -> {
        final HippyArray result = new HippyArray();
        for (FlowTypeInfo type : data.list) {
            final HippyMap item = new HippyMap();
            item.pushString("title", type.title);
            item.pushString("id", type.id.getId());
            item.pushString("coverImage", type.cover);
            item.pushString("sourceInfo", type.id.getSourceInfo());
            result.pushMap(item);
        }
        p.resolve(result);
    };
    private final SingleArgRequest.ErrorCallback<ServerErrorMessage, Promise> categoryErrorHandler = (error, p) -> handleRequestError(error, p);
    private final CompositeDisposable disposables = new CompositeDisposable();
    private final JsBaseProviderImpl provider;

    public MusicCategoryJsInterface(JsBaseProviderImpl provider) {
        // provider must be set before the call below, because onUserEvent returns at once when it
        // is null.
        this.provider = provider;
        // Builds a synthetic 514 event, so the first category fetch runs during construction.
        final HippyUserEvent requestConfig = BaseRequest.createHippyResponse(514, new HippyMap());
        categoryLoader.startRetries();
        onUserEvent(requestConfig);
    }

    private void requestCategoryList(HippyUserEvent event) {
        final Promise promise = event.promise;
        LogUtils.info("MusicCateJsInterface", "dealWithCategoryMusicList，sourceInfo=" + provider.getSourceInfo());
        final Disposable task = FlowMusicContent.getAlbumTypeList(provider.getSourceInfo())
                .subscribe(new FlowConsumer<FlowAlbumtTypeList>() {
            @Override
            public void onSuccess(FlowAlbumtTypeList data) throws Exception {
                // A true result means the loader took this data, so the promise captured here is
                // not resolved directly.
                if (categoryLoader.succeedWith(data)) {
                    return;
                }
                categorySuccessHandler.onResult(data, promise);
            }
        }, new FlowErrorConsumer() {
            @Override
            public void onError(FlowBizErrorException exception) {
                final ServerErrorMessage error = BizErrorConverter.toServerMessage(exception);
                if (categoryLoader.failWith(error)) {
                    return;
                }
                categoryErrorHandler.onError(error, promise);
            }
        });
        // Only a non-null subscription is tracked for disposal in onDestroy.
        if (task != null) {
            disposables.add(task);
        }
    }

    /**
     * Shows the server's toast text, then rejects with the same code and text.
     */
    private void handleRequestError(ServerErrorMessage error, Promise promise) {
        LogUtils.info("MusicCateJsInterface", "requestSongCategory onRequestError errorCode: " + error.getCode());

        ToastUtils2.showToast(error.getToastMsg());
        rejectWithError(error.getCode(), error, promise);
    }

    private void rejectWithError(int errorCode, ServerErrorMessage serverErrorMessage, Promise promise) {
        // The constructor's synthetic event may not come with a usable promise, so a null promise
        // skips the rejection.
        if (promise != null) {
            HippyMap map = new HippyMap();
            map.pushInt("errorCode", errorCode);
            map.pushString("message", serverErrorMessage.getToastMsg());

            promise.reject(map);
        }
    }

    @Override
    public void onCreate() {

    }

    @Override
    public void onDestroy() {
        disposables.clear();
        categoryLoader.cancel();
    }

    @Override
    public void onUserEvent(HippyUserEvent event) {
        if (provider == null) {
            return;
        }
        switch (event.eventCode) {
            case 514:
                // When consumeAttempt is true, the loader answers this promise through the same
                // handlers instead of issuing a new fetch.
                if (categoryLoader.consumeAttempt()) {
                    categoryLoader.request(categorySuccessHandler, categoryErrorHandler, event.promise);
                } else {
                    requestCategoryList(event);
                }
                break;
        }
    }

    @Override
    public void onPause() {

    }

    @Override
    public void onResume() {

    }
}
