/*
 * Serves a Hippy page of province broadcast categories. onUserEvent dispatches by event id, either
 * fetching the province list or resolving a fixed page header. The fetch path subscribes to
 * FlowBroadcastContent.getProvinceList, turns each province into a HippyMap and resolves the
 * caller's promise with the list, while failures go to the provider's error state. The
 * subscription is kept in requestDisposable so that onDestroy can cancel a request still in
 * flight.
 */
package com.tencent.wecarflow.ui.jsinterface;

import android.os.Bundle;

import com.tencent.mtt.hippy.common.HippyArray;
import com.tencent.mtt.hippy.common.HippyMap;
import com.tencent.mtt.hippy.modules.Promise;
import com.tencent.wecarflow.BizErrorConverter;
import com.tencent.wecarflow.bean.ProvinceInfo;
import com.tencent.wecarflow.bizsdk.bean.FlowProvinceInfo;
import com.tencent.wecarflow.bizsdk.bean.FlowProvinceListInfo;
import com.tencent.wecarflow.bizsdk.common.FlowBizErrorException;
import com.tencent.wecarflow.bizsdk.common.FlowConsumer;
import com.tencent.wecarflow.bizsdk.common.FlowErrorConsumer;
import com.tencent.wecarflow.bizsdk.content.FlowBroadcastContent;
import com.tencent.wecarflow.hippy.HippyUserEvent;
import com.tencent.wecarflow.hippy.base.HippyContainerFragment;
import com.tencent.wecarflow.hippy.base.JsBaseProviderImpl;
import com.tencent.wecarflow.network.GsonUtils;
import com.tencent.wecarflow.network.ServerErrorMessage;
import com.tencent.wecarflow.utils.LogUtils;

import io.reactivex.disposables.Disposable;

public class BroadcastCategoryJsInterface implements JsInterface {

    private static final String TAG = "BroadcastCategoryJsInterface";

    private final Bundle args;
    private JsBaseProviderImpl jsProvider;
    private Disposable requestDisposable;
    private HippyContainerFragment hippyModule;

    public BroadcastCategoryJsInterface(JsBaseProviderImpl provider, Bundle args) {
        jsProvider = provider;
        this.args = args;
    }

    /**
     * Resolves the promise with a map holding "list" (one entry per province, in response order)
     * and "isPodcast" set to false. Each call replaces requestDisposable, so onDestroy can cancel
     * only the latest subscription.
     */
    private void requestBroadcastCategory(Promise promise) {
        LogUtils.info(TAG, "requestBroadcastCategory");
        requestDisposable = FlowBroadcastContent.getProvinceList()
                .subscribe(new FlowConsumer<FlowProvinceListInfo>() {
                    @Override
                    public void onSuccess(FlowProvinceListInfo response) throws Exception {
                        LogUtils.info(TAG, "requestBroadcastCategory onRequestSuccess response: " + GsonUtils.convert2String(response));
                        HippyMap hippyMap = new HippyMap();
                        HippyArray jsArray = new HippyArray();
                        // One instance is reused for every province. It is overwritten with the
                        // current item's fields and serialized before the next pass, so each
                        // entry's "provinceInfo" JSON holds only its own province.
                        ProvinceInfo provinceInfo = new ProvinceInfo();
                        for (FlowProvinceInfo item : response.provinceList) {
                            HippyMap jsItem = new HippyMap();
                            jsItem.pushString("title", item.name);
                            jsItem.pushString("id", item.id.getId());
                            jsItem.pushString("coverImage", item.cover);
                            jsItem.pushString("sourceInfo", item.id.getSourceInfo());
                            jsItem.pushString("tagType", "PROVINCE");
                            provinceInfo.setProvinceCode(item.id.getId());
                            provinceInfo.setProvinceName(item.name);
                            provinceInfo.setProvinceCover(item.cover);
                            provinceInfo.setSourceInfo(item.id.getSourceInfo());
                            jsItem.pushString("provinceInfo", GsonUtils.convert2String(provinceInfo));
                            jsArray.pushMap(jsItem);
                        }
                        hippyMap.pushObject("list", jsArray);
                        hippyMap.pushBoolean("isPodcast", false);
                        promise.resolve(hippyMap);
                    }
                }, new FlowErrorConsumer() {
                    @Override
                    public void onError(FlowBizErrorException exception) {
                        LogUtils.info(TAG, "requestBroadcastCategory onRequestError errorCode: " + exception.getErrorCode());
                        // The business error is converted to a ServerErrorMessage and handed to
                        // the provider's sendErrorState.
                        ServerErrorMessage serverMessage = BizErrorConverter.toServerMessage(exception);
                        jsProvider.sendErrorState(serverMessage);
                    }
                });
    }

    @Override
    public void onCreate() {
    }

    @Override
    public void onDestroy() {
        // Skips disposal when no request was ever made or the subscription has already ended.
        if (requestDisposable != null && !requestDisposable.isDisposed()) {
            requestDisposable.dispose();
        }
    }

    @Override
    public void onResume() {
    }

    @Override
    public void onPause() {
    }

    @Override
    public void onUserEvent(HippyUserEvent event) {
        // Fetched from the provider on the first event and reused for later events.
        if (hippyModule == null) {
            hippyModule = jsProvider.getFragment();
        }
        int what = event.eventId;
        switch (what) {
            // Event 13072 starts the province-list fetch, and the success consumer resolves its
            // promise later.
            case 13072: {
                requestBroadcastCategory(event.promise);
            }
            break;
            case 13082: {
                // Event 13082 is answered at once, with no request, with a fixed title and
                // isPodcast set to false.
                HippyMap promise = new HippyMap();
                promise.pushString("title", "省市台");
                promise.pushBoolean("isPodcast", false);
                event.promise.resolve(promise);
            }
            break;
        }
    }
}
