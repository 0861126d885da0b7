/*
 * Connects the Hippy news page to the news-type list. Each event of invoke type 15000 fetches the
 * list, turns it into an albumList map and resolves the page's promise; errors go to the page's
 * error state, a toast and the business-error handler instead. The constructor fires one such
 * event itself after putting the gate into retry mode, and the fetch callbacks hand their outcome
 * to the gate first, so a result the gate takes never reaches the handlers. A single subscription
 * field holds the live fetch; each new fetch disposes the previous one, and onDestroy disposes it
 * and cancels the gate.
 */
package com.tencent.wecarflow.ui.jsinterface;

import com.tencent.mtt.hippy.common.HippyArray;
import com.tencent.mtt.hippy.common.HippyMap;
import com.tencent.mtt.hippy.modules.Promise;
import com.tencent.wecarflow.BizErrorConverter;
import com.tencent.wecarflow.account.BizErrorHandler;
import com.tencent.wecarflow.adapt.ErrorToaster;
import com.tencent.wecarflow.bizsdk.bean.FlowNewsTypeList;
import com.tencent.wecarflow.bizsdk.bean.FlowTypeInfo;
import com.tencent.wecarflow.bizsdk.common.FlowBizErrorException;
import com.tencent.wecarflow.bizsdk.common.FlowConsumer;
import com.tencent.wecarflow.bizsdk.common.FlowErrorConsumer;
import com.tencent.wecarflow.bizsdk.content.FlowNewsContent;
import com.tencent.wecarflow.common.LoginFrom;
import com.tencent.wecarflow.hippy.HippyUserEvent;
import com.tencent.wecarflow.hippy.base.HippyContainerFragment;
import com.tencent.wecarflow.hippy.base.JsBaseProviderImpl;
import com.tencent.wecarflow.network.ServerErrorMessage;
import com.tencent.wecarflow.playback.FlowPlayBridge;
import com.tencent.wecarflow.ui.hippyproviders.MainSubTabDataManager;
import com.tencent.wecarflow.ui.request.BaseRequest;
import com.tencent.wecarflow.ui.request.SingleArgRequest;
import com.tencent.wecarflow.utils.LogUtils;
import io.reactivex.disposables.Disposable;

public class NewsJsInterface implements JsInterface {
    /**
     * Provider that supplies the host fragment and receives error-state and play-state messages
     * for the page.
     */
    private JsBaseProviderImpl jsProvider;
    /**
     * Subscription of the latest news-type fetch, replaced by each fetchNewsTypes call after the
     * old one is disposed.
     */
    private Disposable disposable;
    /**
     * Fragment taken from the provider once, at construction; its context is used for error
     * toasts.
     */
    private final HippyContainerFragment hostContext;

    /**
     * Sits between the fetch callbacks and the handlers: a true result from succeedWith or
     * failWith means the gate took that outcome, and consumeAttempt decides whether an event goes
     * through request() or straight to a fetch.
     */
    private final SingleArgRequest<FlowNewsTypeList, FlowBizErrorException, Promise> requestGate = new SingleArgRequest<>();

    /**
     * Builds albumList with one map per dataList entry, in order, sending cover as image;
     * isPlaying is always false here because the real play state is sent separately after
     * resolving. An empty dataList gives an empty albumList.
     */
    public static void putNewsTypeList(HippyMap data, FlowNewsTypeList newsTypeList) {
        HippyArray albumList = new HippyArray();
        for (int i = 0; i < newsTypeList.dataList.size(); i++) {
            FlowTypeInfo flowTypeInfo = newsTypeList.dataList.get(i);
            HippyMap album = new HippyMap();
            album.pushString("title", flowTypeInfo.title);
            album.pushString("image", flowTypeInfo.cover);
            album.pushString("id", flowTypeInfo.id.getId());
            album.pushString("sourceInfo", flowTypeInfo.id.getSourceInfo());
            album.pushBoolean("isPlaying", false);
            albumList.pushMap(album);
        }
        data.pushArray("albumList", albumList);
    }

    public NewsJsInterface(JsBaseProviderImpl provider) {
        this.jsProvider = provider;
        this.hostContext = provider.getFragment();
        // Synthetic event of type 15000 with an empty params map, so the list starts loading
        // without a page request; startRetries runs before dispatch so the gate's state is already
        // set when onUserEvent checks consumeAttempt.
        HippyUserEvent retryEvent = BaseRequest.createHippyResponse(15000, new HippyMap());
        requestGate.startRetries();
        onUserEvent(retryEvent);
    }

    @Override
    public void onDestroy() {
        // Disposing the in-flight fetch stops its callbacks from reaching the page; the gate is
        // cancelled afterwards.
        if (disposable != null && !disposable.isDisposed()) {
            disposable.dispose();
        }
        requestGate.cancel();
    }

    @Override
    public void onCreate() {

    }

    @Override
    public void onResume() {

    }

    @Override
    public void onPause() {

    }

    /**
     * Failure path shared by request() and the fetch callback; it reaches handleError through
     * rejectNewsTypes.
     */
    private final SingleArgRequest.ErrorCallback<FlowBizErrorException, Promise> errorHandler =
            (error, promise) -> rejectNewsTypes(error, promise);

    /**
     * The promise is not settled here; it is kept in a ContinueCallback so that a handled business
     * error can rerun the load with the same promise.
     */
    private void handleError(FlowBizErrorException error, Promise promise) {
        ServerErrorMessage serverError = BizErrorConverter.toServerMessage(error);
        jsProvider.sendErrorState(serverError);
        // Show toast only if there is no cached data to display
        if (MainSubTabDataManager.getInstance().getCachedData(5) == null) {
            ErrorToaster.showErrorToast("NewsJsInterface", hostContext.getContext(), serverError.getCode(), serverError);
        }

        // When handleBizError returns true for this error, with login source LOGIN_NEWS_MAIN, the
        // handler gets a callback that calls loadNewsTypes again.
        if (BizErrorHandler.handleBizError(error, true, LoginFrom.LOGIN_NEWS_MAIN)) {
            BizErrorHandler.notifyBizError(error, new ContinueCallback(this, promise));
        }
    }

    /**
     * Entry point used by ContinueCallback; it always returns null because the subscription lives
     * in the disposable field.
     */
    public Disposable loadNewsTypes(Promise promise) {
        return requestNewsTypes(promise);
    }

    private Disposable requestNewsTypes(Promise promise) {
        fetchNewsTypes(promise);
        return null;
    }

    /**
     * Success path shared by request() and the fetch callback; it resolves through
     * resolveNewsTypes.
     */
    private final SingleArgRequest.ResultCallback<FlowNewsTypeList, Promise> successHandler =
            (value, promise) -> resolveNewsTypes(value, promise);

    private void resolveNewsTypes(FlowNewsTypeList newsTypeList, Promise promise) {
        HippyMap result = new HippyMap();
        putNewsTypeList(result, newsTypeList);
        // send
        promise.resolve(result);
        // Sent after the resolve so the page, which has just received every item with isPlaying
        // false, learns the current play state.
        jsProvider.sendPlayState(FlowPlayBridge.getInstance().isPlaying());
    }

    private void rejectNewsTypes(FlowBizErrorException error, Promise promise) {
        handleError(error, promise);
    }

    private void fetchNewsTypes(Promise promise) {
        // Only one fetch is live at a time: an event arriving before the previous fetch returns
        // disposes that fetch, so only the newest promise is answered by this subscription.
        if (disposable != null && !disposable.isDisposed()) {
            // cancel previous request
            disposable.dispose();
        }

        disposable = FlowNewsContent.getNewsTypeList().subscribe(
                new FlowConsumer<FlowNewsTypeList>() {
                    @Override
                    public void onSuccess(FlowNewsTypeList flowNewsTypeList) throws Exception {
                        // If the gate takes the list, the success handler is skipped and the
                        // promise is not resolved from here.
                        if (requestGate.succeedWith(flowNewsTypeList)) {
                            return;
                        }
                        successHandler.onResult(flowNewsTypeList, promise);
                    }
                }, new FlowErrorConsumer() {
                    @Override
                    public void onError(FlowBizErrorException e) {
                        // The same rule holds for failures: a true result from failWith skips
                        // errorHandler.
                        if (requestGate.failWith(e)) {
                            return;
                        }
                        errorHandler.onError(e, promise);
                    }
                });
    }

    @Override
    public void onUserEvent(HippyUserEvent event) {
        LogUtils.info("NewsJsInterface", "onUserEvent: invokeType=" + event.invokeType);
        switch (event.invokeType) {
            case 15000:
                // When the gate grants an attempt, it runs the request with both handlers and this
                // event's promise; otherwise the list is fetched directly.
                if (requestGate.consumeAttempt()) {
                    requestGate.request(successHandler, errorHandler, event.promise);
                } else {
                    fetchNewsTypes(event.promise);
                }
                break;
        }
    }
}
