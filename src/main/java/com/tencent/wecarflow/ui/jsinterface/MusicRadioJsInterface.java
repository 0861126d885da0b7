/*
 * Backs a two-level music radio page: event 521 loads the list of radio types, 522 loads the
 * radios of one type, and 520 pops the router. As with the category page, the constructor fires
 * 521 itself after radioTypeLoader.startRetries, and later 521 events either reuse the loader or
 * fetch again. The type list fills sourceInfoById, and 522 looks up the sourceInfo for the chosen
 * type id there, so a 522 for an id that has not been loaded sends an empty sourceInfo. Every
 * subscription joins one CompositeDisposable, which is cleared on destroy.
 */
package com.tencent.wecarflow.ui.jsinterface;

import android.text.TextUtils;

import com.tencent.mtt.hippy.common.HippyArray;
import com.tencent.mtt.hippy.common.HippyMap;
import com.tencent.mtt.hippy.modules.Promise;
import com.tencent.wecarflow.BizErrorConverter;
import com.tencent.wecarflow.bizsdk.bean.FlowMusicRadio;
import com.tencent.wecarflow.bizsdk.bean.FlowMusicRadioList;
import com.tencent.wecarflow.bizsdk.bean.FlowMusicRadioType;
import com.tencent.wecarflow.bizsdk.bean.FlowMusicRadioTypeList;
import com.tencent.wecarflow.bizsdk.common.FlowBizErrorException;
import com.tencent.wecarflow.bizsdk.common.FlowConsumer;
import com.tencent.wecarflow.bizsdk.common.FlowContentID;
import com.tencent.wecarflow.bizsdk.common.FlowErrorConsumer;
import com.tencent.wecarflow.bizsdk.content.FlowMusicContent;
import com.tencent.wecarflow.hippy.HippyUserEvent;
import com.tencent.wecarflow.hippy.base.JsBaseProviderImpl;
import com.tencent.wecarflow.network.ServerErrorMessage;
import com.tencent.wecarflow.playback.FlowPlayBridge;
import com.tencent.wecarflow.router.FlowRouter;
import com.tencent.wecarflow.ui.request.BaseRequest;
import com.tencent.wecarflow.ui.request.SingleArgRequest;
import com.tencent.wecarflow.utils.LogUtils;

import java.util.HashMap;
import java.util.Map;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

public class MusicRadioJsInterface implements JsInterface {
    /**
     * Maps each radio type id to its sourceInfo. It is rebuilt on every type-list result and read
     * by event 522.
     */
    private final Map<String, String> sourceInfoById = new HashMap<>();
    private final SingleArgRequest<FlowMusicRadioTypeList, ServerErrorMessage, Promise> radioTypeLoader = new SingleArgRequest<>();
    private final SingleArgRequest.ResultCallback<FlowMusicRadioTypeList, Promise> typeListSuccessHandler = (data, p) -> resolveTypeList(data, p);
    private final SingleArgRequest.ErrorCallback<ServerErrorMessage, Promise> typeListErrorHandler = (error, p) -> rejectTypeListError(error, p);
    private final CompositeDisposable disposables;
    private JsBaseProviderImpl provider;

    public MusicRadioJsInterface(JsBaseProviderImpl provider) {
        // Set before the synthetic 521 event below, because onUserEvent ignores events while
        // provider is null.
        this.provider = provider;
        disposables = new CompositeDisposable();
        final HippyUserEvent requestConfig = BaseRequest.createHippyResponse(521, new HippyMap());
        radioTypeLoader.startRetries();
        onUserEvent(requestConfig);
    }

    /**
     * Turns the type list into id/name maps for the page, and records each id's sourceInfo for
     * later 522 requests.
     */
    private void resolveTypeList(FlowMusicRadioTypeList data, Promise promise) {
        // Clearing first drops ids that are absent from the newest list.
        sourceInfoById.clear();
        HippyArray list = new HippyArray();
        if (data.list == null) {
            return;
        }
        for (FlowMusicRadioType radioType : data.list) {
            HippyMap item = new HippyMap();
            item.pushString("id", radioType.id.getId());
            item.pushString("name", radioType.title);
            list.pushMap(item);
            sourceInfoById.put(radioType.id.getId(), radioType.id.getSourceInfo());
        }

        // A null promise only skips the reply; the sourceInfo map is still updated.
        if (promise != null) {
            promise.resolve(list);
        }
    }

    /**
     * Logs the code, and rejects with the code and current page name when a promise exists.
     */
    private void rejectTypeListError(ServerErrorMessage error, Promise promise) {
        LogUtils.error("MusicRadioJsInterface", "tablist errorCode: " + error.getCode());
        if (promise != null) {
            HippyMap errorMap = new HippyMap();
            errorMap.pushInt("errorCode", error.getCode());
            errorMap.pushString("page", provider.getPageName());
            promise.reject(errorMap);
        }
    }

    @Override
    public void onCreate() {}

    @Override
    public void onDestroy() {
        disposables.clear();
        radioTypeLoader.cancel();
    }

    @Override
    public void onUserEvent(HippyUserEvent event) {
        if (provider == null) {
            return;
        }
        Promise promise = event.promise;
        switch (event.eventCode) {
            case 521: {
                if (radioTypeLoader.consumeAttempt()) {
                    radioTypeLoader.request(typeListSuccessHandler, typeListErrorHandler, event.promise);
                    // Returns instead of breaking, because the loader now owns this event and no
                    // fetch is made.
                    return;
                }

                String sourceInfo = provider.getSourceInfo();
                // An empty or null sourceInfo is sent as "".
                Disposable task = FlowMusicContent.getMusicRadioTypeList(TextUtils.isEmpty(sourceInfo)?"":sourceInfo)
                        .subscribe(new FlowConsumer<FlowMusicRadioTypeList>() {
                    @Override
                    public void onSuccess(FlowMusicRadioTypeList data) throws Exception {
                        // A true result means the loader took this data, so the handlers here are
                        // skipped.
                        if (radioTypeLoader.succeedWith(data)) {
                            return;
                        }
                        typeListSuccessHandler.onResult(data, promise);
                    }
                }, new FlowErrorConsumer() {
                    @Override
                    public void onError(FlowBizErrorException exception) {
                        final ServerErrorMessage error = BizErrorConverter.toServerMessage(exception);
                        if (radioTypeLoader.failWith(error)) {
                            return;
                        }
                        typeListErrorHandler.onError(error, promise);

                    }
                });
                if (task != null) {
                    disposables.add(task);
                }
                break;
            }
            case 522: {
                // Without extData nothing is requested and the promise is left as it is.
                HippyMap data = event.extData;
                if (data != null) {
                    String id = data.getString("id");
                    // For example, if the type list held id "7" with sourceInfo s, this event
                    // sends FlowContentID("7", s). An unseen id gives null, which is sent as "".
                    String sourceInfo = sourceInfoById.get(id);

                    Disposable task = FlowMusicContent.getMusicRadioList(
                            new FlowContentID(id, TextUtils.isEmpty(sourceInfo)?"":sourceInfo)
                    ).subscribe(new FlowConsumer<FlowMusicRadioList>() {
                        @Override
                        public void onSuccess(FlowMusicRadioList data) throws Exception {
                            HippyArray list = new HippyArray();
                            if (data.list == null) {
                                return;
                            }
                            // Each radio's id and sourceInfo are sent as separate fields, and
                            // every item starts as not playing.
                            for (FlowMusicRadio radio : data.list) {
                                HippyMap item = new HippyMap();
                                item.pushString("coverImage", radio.cover);
                                item.pushString("mediaType", radio.mediaType);
                                item.pushString("title", radio.title);
                                item.pushString("itemType", radio.itemType);
                                item.pushString("from", radio.from);
                                item.pushString("id", radio.id.getId());
                                item.pushString("sourceInfo", radio.id.getSourceInfo());
                                item.pushBoolean("isPlaying", false);
                                list.pushMap(item);
                            }
                            if (promise != null) {
                                promise.resolve(list);
                            }

                            // After the reply, the loading state is shown while playback is
                            // active.
                            if (FlowPlayBridge.getInstance().isPlaying()){
                                provider.showLoading(true);
                            }
                        }
                    }, new FlowErrorConsumer() {
                        @Override
                        public void onError(FlowBizErrorException exception) {
                            final ServerErrorMessage error = BizErrorConverter.toServerMessage(exception);
                            LogUtils.error("MusicRadioJsInterface", "tabdetail errorCode: " + error.getCode());

                            if (promise != null) {
                                HippyMap errorMap = new HippyMap();
                                errorMap.pushInt("errorCode", error.getCode());
                                // The rejection carries the same fields as a type-list error: code
                                // and page name.
                                errorMap.pushString("page", provider.getPageName());
                                promise.reject(errorMap);
                            }


                        }
                    });
                    if (task != null) {
                        disposables.add(task);
                    }
                }
                break;
            }
            case 520: {
                FlowRouter.getInstance().pop();
                break;
            }
            default:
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
