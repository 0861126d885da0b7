/*
 * Bridges the Hippy broadcast sheet page to native code: event 13032 plays a tapped broadcast,
 * 13152 loads one page of broadcasts, and 13162 hands back the sheet header. The title, province,
 * module type and source info come from the launch Bundle, and they feed both the list request and
 * the play request. Each page request replaces the previous one: its Disposable is kept in
 * pendingRequest and disposed by the next request or by onDestroy. Failures go to
 * SecondContentErrorConsumer, which reads this object's offset, hostFragment and provider, so
 * those fields stay package-visible.
 */
package com.tencent.wecarflow.ui.jsinterface;

import android.os.Bundle;
import android.text.TextUtils;

import com.tencent.mtt.hippy.common.HippyArray;
import com.tencent.mtt.hippy.common.HippyMap;
import com.tencent.mtt.hippy.modules.Promise;
import com.tencent.wecarflow.adapt.ErrorToaster;
import com.tencent.wecarflow.bean.ProvinceInfo;
import com.tencent.wecarflow.bean.QuickPlayFeedItem;
import com.tencent.wecarflow.bizsdk.bean.FlowBroadcastEnum;
import com.tencent.wecarflow.bizsdk.bean.FlowBroadcastInfo;
import com.tencent.wecarflow.bizsdk.bean.FlowBroadcastListInfo;
import com.tencent.wecarflow.bizsdk.common.FlowConsumer;
import com.tencent.wecarflow.bizsdk.content.FlowBroadcastContent;
import com.tencent.wecarflow.broadcast2.BroadcastChannelManager;
import com.tencent.wecarflow.hippy.CommHippyEvent;
import com.tencent.wecarflow.hippy.HippyUserEvent;
import com.tencent.wecarflow.hippy.base.HippyContainerFragment;
import com.tencent.wecarflow.hippy.base.JsBaseProviderImpl;
import com.tencent.wecarflow.network.GsonUtils;
import com.tencent.wecarflow.network.ServerErrorMessage;
import com.tencent.wecarflow.playback.FlowPlayBridge;
import com.tencent.wecarflow.playback2.PlayAlbumManager;
import com.tencent.wecarflow.quickplay.interfaces.IQuickPlayContract;
import com.tencent.wecarflow.ui.R;
import com.tencent.wecarflow.utils.LogUtils;
import com.tencent.wecarflow.utils.ToastUtils2;

import org.greenrobot.eventbus.EventBus;

import io.reactivex.disposables.Disposable;

public class BroadcastSheetJsInterface implements JsInterface {

    JsBaseProviderImpl provider;
    /**
     * Offset of the page currently requested. It is overwritten by each 13152 event and read by
     * SecondContentErrorConsumer to tell first-page failures from later-page failures.
     */
    int offset = 0;
    /**
     * Filled lazily by onUserEvent. Toasts in requestSecondaryPage and in the error consumer
     * assume an event has already arrived.
     */
    HippyContainerFragment hostFragment;
    /**
     * Last successful list response. Its total caps the offsets that may still be requested, and
     * it stays null until the first page loads.
     */
    private FlowBroadcastListInfo broadcastListInfo;
    private Bundle arguments;
    private String title;
    private ProvinceInfo provinceInfo;
    private String moduleType;
    private String sourceInfo;
    /**
     * Only the latest page request is tracked, so disposing it drops its callbacks before they can
     * touch the shared fields.
     */
    private Disposable pendingRequest;

    public BroadcastSheetJsInterface(JsBaseProviderImpl provider, Bundle arguments) {
        this.provider = provider;
        this.arguments = arguments;
        if (arguments != null) {
            title = arguments.getString("title");
            // provinceInfo travels as a JSON string in the Bundle and is parsed back into a
            // ProvinceInfo here.
            provinceInfo = GsonUtils.convert2Object(
                    this.arguments.getString("provinceInfo"), ProvinceInfo.class);
            moduleType = this.arguments.getString("moduleType");
            sourceInfo = this.arguments.getString("sourceInfo");
        } else {
            title = "";
            provinceInfo = null;
            moduleType = null;
            sourceInfo = "";
        }
    }

    /**
     * Dispatches on the event code. Any code other than these three is ignored and its promise is
     * left untouched.
     */
    private void handleEventBroadcastSheet(HippyUserEvent event) {
        switch (event.eventCode) {
            case 13032:
                playBroadcast(event);
                break;
            case 13152:
                requestSecondaryPage(event);
                break;
            case 13162:
                Promise promise = event.promise;
                HippyMap map = new HippyMap();
                // A null title is replaced by a fixed default label. An empty title is passed
                // through as it is.
                map.pushString("title", title != null?title:"官方歌单");
                map.pushString("moduleType", moduleType);
                // provinceInfo is sent back as JSON only when present, so the page can return it
                // in the same form the Bundle carried.
                if (provinceInfo != null) {
                    map.pushString("provinceInfo", GsonUtils.convert2String(provinceInfo));
                }
                map.pushString("sourceInfo", sourceInfo);
                map.pushBoolean("isPodcast", false);
                promise.resolve(map);
                break;
        }
    }

    /**
     * Cancels the in-flight page request, if any. It is safe to call repeatedly, because a
     * disposed or absent request is skipped.
     */
    private void disposeRequest() {
        if (pendingRequest != null && !pendingRequest.isDisposed()) {
            pendingRequest.dispose();
        }
    }

    /**
     * Builds a QuickPlayFeedItem of type "broadcast" from the page's item map and starts playback
     * through the provider. The promise is settled in the play callback, not here, and nothing
     * happens when extData is null.
     */
    private void playBroadcast(HippyUserEvent event) {
        if (event.extData != null) {
            LogUtils.info("BroadcastSheetJsInterface", "mExtData:" + event.extData);
            HippyMap map = event.extData;
            String id = map.getString("albumId");
            String title = map.getString("title");
            String itemType = map.getString("itemType");
            final String sourceInfo = map.getString("sourceInfo");
            String from = map.getString("from");
            String coverImage = map.getString("image");

            QuickPlayFeedItem quickPlayFeedItem = new QuickPlayFeedItem();
            quickPlayFeedItem.setId(id);
            quickPlayFeedItem.setTitle(title);
            quickPlayFeedItem.setType("broadcast");
            quickPlayFeedItem.setSubType(itemType);
            quickPlayFeedItem.setSourceInfo(sourceInfo);
            quickPlayFeedItem.setFrom(from);
            quickPlayFeedItem.setImageUrl(coverImage);

            // Sets the channel request parameters before quickPlay starts, so the player sees this
            // sheet's module type and province.
            BroadcastChannelManager.getInstance().setRequestParam(moduleType, "", provinceInfo);
            // The event is captured so the anonymous callback can settle its promise later.
            final HippyUserEvent event1 = event;
            provider.quickPlay(quickPlayFeedItem, new IQuickPlayContract.QuickPlayCallback() {
                @Override
                public void onPlaySuccess(QuickPlayFeedItem quickPlayFeedItem) {
                    // The item's own sourceInfo is stored, not the sheet-level field of the same
                    // name.
                    PlayAlbumManager.getInstance().setSourceInfo(sourceInfo);
                    final HippyMap result = new HippyMap();
                    if (provinceInfo != null) {
                        // The province is sent as a nested map with explicit keys plus classDesc,
                        // which carries the ProvinceInfo class name.
                        result.pushMap("provinceInfo", new HippyMap() {
                            {
                                pushString("province_code", provinceInfo.getProvinceCode());
                                pushString("province_name", provinceInfo.getProvinceName());
                                pushString("province_cover", provinceInfo.getProvinceCover());
                                pushString("source_info", provinceInfo.getSourceInfo());
                                pushString("classDesc", ProvinceInfo.class.getName());
                            }
                        });
                    }
                    result.pushString("moduleType", moduleType);
                    result.pushString("moduleSubType", "");
                    result.pushInt("jumpType", 1);
                    event1.promise.resolve(result);
                }

                @Override
                public void onPlayFailed(QuickPlayFeedItem quickPlayFeedItem, int errorCode, final ServerErrorMessage errorMessage) {
                    // The rejection always carries errorCode -1. The message falls back to a fixed
                    // text when the server message is empty.
                    int res = -1;
                    event1.promise.reject(new HippyMap() {
                        {
                            pushInt("errorCode", res);
                            pushString("msg", TextUtils.isEmpty(errorMessage.getMsg())?"播放失败":errorMessage.getMsg());
                        }
                    });
                }
            });
        }
    }

    /**
     * Loads the page at the offset the page supplies, and resolves the promise with a HippyArray
     * of items under "list". If extData is missing, the previous offset is reused.
     */
    final void requestSecondaryPage(final HippyUserEvent event) {
        // Cancels any earlier page request first, so an old response cannot overwrite
        // broadcastListInfo or settle its promise after this one.
        disposeRequest();
        final Promise promise = event.promise;
        HippyMap extData = event.extData;
        if (extData != null) {
            offset = extData.getInt("offset");
        }
        if (offset < 0) {
            promise.reject(null);
        }

        // Stops paging once the offset reaches the known total. For example, with total 40, offset
        // 40 rejects and shows error toast 20008 without a network call, while offset 20 proceeds.
        // On the first load broadcastListInfo is null, so no bound applies.
        if (broadcastListInfo != null && offset >= broadcastListInfo.total) {
            promise.reject(null);
            ErrorToaster.showErrorToast("BroadcastSheetJsInterface", hostFragment.getContext(), 20008, null);
            return;
        }
        // The module-type string is mapped to the SDK enum, and the province code and name are
        // sent as null when there is no province.
        FlowBroadcastEnum.ModuleType module_type = FlowBroadcastEnum.ModuleType.of(moduleType);
        String provinceCode = provinceInfo == null?null:provinceInfo.getProvinceCode();
        String provinceName = provinceInfo == null?null:provinceInfo.getProvinceName();
        pendingRequest = FlowBroadcastContent.getProvinceBroadcasts(module_type, provinceCode, provinceName, offset, sourceInfo)
                .subscribe(new FlowConsumer<FlowBroadcastListInfo>() {
                    @Override
                    public void onSuccess(FlowBroadcastListInfo data) throws Exception {
                        // The response is kept before anything else, so the next request can check
                        // its total.
                        broadcastListInfo = data;
                        LogUtils.info("BroadcastSheetJsInterface", "requestBroadcastSecondContent() -> onSuccess() response:" + GsonUtils.convert2String(data));
                        //非第一页而又没有数据时显示已经到底了
                        if (offset > 0 && (data.list == null || data.list.isEmpty())) {
                            ToastUtils2.showShortToast(hostFragment.getContext(), hostFragment.getContext().getString(R.string.already_tail));
                        }

                        HippyMap broadcastMap = new HippyMap();
                        HippyArray items = new HippyArray();
                        for (int i = 0; i < data.list.size(); i++) {
                            FlowBroadcastInfo broadcastInfo = data.list.get(i);
                            HippyMap item = new HippyMap();
                            item.pushString("title", broadcastInfo.title);
                            // The same content id is sent under both "id" and "albumId".
                            // playBroadcast later reads "albumId".
                            item.pushString("id", broadcastInfo.id.getId());
                            item.pushString("albumId", broadcastInfo.id.getId());
                            item.pushString("mediaType", "broadcast");
                            item.pushString("sourceInfo", broadcastInfo.id.getSourceInfo());
                            item.pushString("from", broadcastInfo.from);
                            item.pushString("coverImage", broadcastInfo.cover);
                            item.pushBoolean("isPlaying", false);
                            items.pushMap(item);
                        }
                        broadcastMap.pushObject("list", items);
                        // The type is derived from moduleType before the block below may replace
                        // it.
                        FlowBroadcastEnum.ModuleType moduleName = FlowBroadcastEnum.ModuleType.of(moduleType);
                        //本地模块的标题变化时更新歌单信息
                        if (moduleName == FlowBroadcastEnum.ModuleType.LOCAL && !TextUtils.equals(title, data.listInfo.title)) {
                            // All three header fields are updated together, so a later 13162
                            // returns the new header. notifyListChanged tells listeners to
                            // refresh.
                            title = data.listInfo.title;
                            moduleType = data.listInfo.moduleType.getValue();
                            sourceInfo = data.listInfo.sourceInfo;
                            notifyListChanged();
                        }
                        promise.resolve(broadcastMap);
                        LogUtils.info("BroadcastSheetJsInterface", "requestBroadcastSecondContent() success, resolve=" + broadcastMap.toJSONObject().toString());
                        if (FlowPlayBridge.getInstance().isPlaying()) {
                            provider.showLoading(true);
                        }

                        // This compares the moduleType string after any update above.
                        if ("HOT".equals(moduleType)) {
                            provider.refreshPlayState(true, false);
                        }
                    }
                }, new SecondContentErrorConsumer(this, promise, event));
    }

    /**
     * Posts a CommHippyEvent with code 2 and a null payload on the default EventBus.
     */
    private void notifyListChanged() {
        CommHippyEvent<String> title = new CommHippyEvent<>(2, null);
        EventBus.getDefault().post(title);
    }

    @Override
    public void onCreate() {

    }

    @Override
    public void onDestroy() {
        // Disposing here keeps a late response from touching a fragment that is already gone.
        disposeRequest();
    }

    @Override
    public void onUserEvent(HippyUserEvent event) {
        // The host fragment is fetched once, on the first event, and reused afterwards.
        if (hostFragment == null) {
            hostFragment = provider.getFragment();
        }
        handleEventBroadcastSheet(event);
    }

    @Override
    public void onPause() {

    }

    @Override
    public void onResume() {

    }

}
