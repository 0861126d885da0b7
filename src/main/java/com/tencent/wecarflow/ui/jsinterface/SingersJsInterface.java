/*
 * Serves singer browsing for the Hippy page: event 701 fetches area and category tags, 702 fetches
 * singers for an area/category pair, and 700 pops the router. Singer results are cached per
 * area/category key; the cache answers repeat first loads without a request and decides whether a
 * load-more can still fetch anything. In-flight subscriptions are kept per key, with a fixed key
 * for the tag request, so a new request disposes the previous one for the same key. Both paths
 * answer through the event's promise, resolving a HippyMap or rejecting with errorCode and
 * errorMsg.
 */
package com.tencent.wecarflow.ui.jsinterface;

import com.tencent.mtt.hippy.common.HippyArray;
import com.tencent.mtt.hippy.common.HippyMap;
import com.tencent.mtt.hippy.modules.Promise;
import com.tencent.wecarflow.BizErrorConverter;
import com.tencent.wecarflow.bizsdk.bean.FlowSingerInfo;
import com.tencent.wecarflow.bizsdk.bean.FlowSingerList;
import com.tencent.wecarflow.bizsdk.bean.FlowSingerTypeList;
import com.tencent.wecarflow.bizsdk.bean.FlowTypeInfo;
import com.tencent.wecarflow.bizsdk.common.FlowBizErrorException;
import com.tencent.wecarflow.bizsdk.common.FlowBizErrorMsg;
import com.tencent.wecarflow.bizsdk.common.FlowConsumer;
import com.tencent.wecarflow.bizsdk.common.FlowContentID;
import com.tencent.wecarflow.bizsdk.common.FlowErrorConsumer;
import com.tencent.wecarflow.bizsdk.content.FlowMusicContent;
import com.tencent.wecarflow.hippy.HippyUserEvent;
import com.tencent.wecarflow.hippy.base.JsBaseProviderImpl;
import com.tencent.wecarflow.network.ServerErrorMessage;
import com.tencent.wecarflow.router.FlowRouter;
import com.tencent.wecarflow.ui.R;
import com.tencent.wecarflow.utils.LogUtils;
import com.tencent.wecarflow.utils.ToastUtils2;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import io.reactivex.disposables.Disposable;

/**
 * 歌手 JS 交互
 */
public class SingersJsInterface implements JsInterface {

    private final JsBaseProviderImpl jsProvider;
    /**
     * Keyed by buildCacheKey; an entry is created only when a singer request succeeds with a
     * non-null list.
     */
    private Map<String, SingerCache> singerCaches = new HashMap<>();
    /**
     * One subscription per cache key plus "tag_request"; an entry is replaced by the next request
     * for the same key, not removed when the request completes.
     */
    private Map<String, Disposable> singerRequests = new HashMap<>();

    public SingersJsInterface(JsBaseProviderImpl jsProvider) {
        this.jsProvider = jsProvider;
    }

    @Override
    public void onCreate() {
    }

    @Override
    public void onDestroy() {
    }

    @Override
    public void onResume() {
    }

    @Override
    public void onPause() {
    }

    @Override
    public void onUserEvent(HippyUserEvent event) {
        // Without a provider no event is handled at all, including the back navigation of 700.
        if (jsProvider == null) {
            return;
        }
        LogUtils.info("SingersJsInterface", "onHippyClickEvent mExtData: " + event.extData);
        switch (event.invokeType) {
            case 701:
                requestSingerTypes(event);
                break;
            case 702:
                getSingersList(event);
                break;
            case 700:
                FlowRouter.getInstance().pop();
                break;
            default:
                break;
        }
    }

    /**
     * Answers one singer request in three ways: from cache on a first load, from cache plus a tail
     * toast once everything is loaded, or with a network request whose result replaces the cache
     * (first load) or is appended to it (load-more).
     */
    private void getSingersList(HippyUserEvent event) {
        final String areaId = event.extData.getString("areaId");
        final String categoryId = event.extData.getString("categoryId");
        boolean loadNext = event.extData.getBoolean("isLoadMore");
        final Promise promise = event.promise;

        String cacheKey = buildCacheKey(areaId, categoryId);
        SingerCache singerCache = singerCaches.get(cacheKey);
        LogUtils.info("SingersJsInterface", "getSingersList area: " + areaId
                + ", type: " + categoryId + ", cache: " + singerCache + ", loadMore: " + loadNext);
        // Counts the singers already cached; it is compared with the server total below to tell
        // whether more can be loaded.
        int offset = 0;
        if (singerCache != null && singerCache.singers != null) {
            // A refresh with cached singers never hits the network; a refresh with an empty cache,
            // or any load-more, falls through with offset set to the cached size.
            if (!loadNext && !singerCache.singers.isEmpty()) {
                LogUtils.info("SingersJsInterface", "getSingersList cache is not empty,"
                        + " size: " + singerCache.singers.size());
                resolveSingers(promise, areaId, categoryId, singerCache.singers);
                return;
            } else {
                offset = singerCache.singers.size();
            }
        }

        // Example: total 45 and 45 cached, load-more: the 45 cached singers are resolved again and
        // the tail toast shows. A refresh with a cached total of 0 and an empty list also ends
        // here, resolving an empty list.
        if (singerCache != null && offset >= singerCache.total) {
            LogUtils.info("SingersJsInterface", "getSingersList cache is all: " + singerCache.singers.size()
                    + ", loadMore: " + loadNext);
            resolveSingers(promise, areaId, categoryId, singerCache.singers);
            if (loadNext) {
                showAlreadyTail();
            }
            return;
        }

        // Only the newest request per key stays subscribed, so an older response cannot resolve
        // after a newer one was sent.
        Disposable singerRequest = singerRequests.get(cacheKey);
        if (singerRequest != null && (!singerRequest.isDisposed())) {
            singerRequest.dispose();
            singerRequests.remove(cacheKey);
        }

        // Rejection carries areaId and categoryId so the page can tell which list failed.
        FlowErrorConsumer errorConsumer = new FlowErrorConsumer() {
            @Override
            public void onError(FlowBizErrorException error) {
                ServerErrorMessage message = BizErrorConverter.toServerMessage(error);
                HippyMap hippyMap = new HippyMap();
                hippyMap.pushString("areaId", areaId);
                hippyMap.pushString("categoryId", categoryId);
                hippyMap.pushInt("errorCode", message.getCode());
                hippyMap.pushString("errorMsg", message.getMsg());
                if (promise != null) {
                    promise.reject(hippyMap);
                }
            }
        };
        FlowConsumer<FlowSingerList> consumer = new FlowConsumer<FlowSingerList>() {
            @Override
            public void onSuccess(FlowSingerList singerList) throws Exception {
                // A missing response or list is treated as a business error with code 3 and goes
                // through the same rejection path.
                if (singerList == null || singerList.list == null) {
                    errorConsumer.onError(new FlowBizErrorException(
                            3, new FlowBizErrorMsg(3, 2, "")));
                    return;
                }
                // Looks the cache up again inside the callback instead of using the one read
                // before the request.
                SingerCache singerCache = singerCaches.get(cacheKey);
                if (singerCache == null) {
                    singerCache = new SingerCache();
                }
                singerCache.total = singerList.total;
                // A refresh clears the cached singers before adding, so the list holds only this
                // response; load-more appends to what is there.
                if (!loadNext) {
                    singerCache.singers.clear();
                }
                singerCache.singers.addAll(singerList.list);
                singerCaches.put(cacheKey, singerCache);
                resolveSingers(promise, areaId, categoryId, singerCache.singers);
            }
        };
        // The request is subscribed immediately and its Disposable stored under the key used for
        // cancellation above.
        Disposable request = FlowMusicContent.getSingerList(new FlowContentID(areaId, ""), new FlowContentID(categoryId, "")).subscribe(consumer, errorConsumer);
        singerRequests.put(cacheKey, request);
    }

    /**
     * Fetches area and category tag lists, cancelling any tag request still running, and resolves
     * them as two id/name arrays.
     */
    private void requestSingerTypes(HippyUserEvent event) {
        Disposable singerTypeRequest = singerRequests.get("tag_request");
        if (singerTypeRequest != null && (!singerTypeRequest.isDisposed())) {
            singerTypeRequest.dispose();
            singerRequests.remove("tag_request");
        }

        final Promise promise = event.promise;
        FlowErrorConsumer errorConsumer = new FlowErrorConsumer() {
            @Override
            public void onError(FlowBizErrorException error) {
                ServerErrorMessage message = BizErrorConverter.toServerMessage(error);
                LogUtils.info("SingersJsInterface", "requestSingerTypes onRequestError errorCode: " + message.getCode());
                HippyMap hippyMap = new HippyMap();
                hippyMap.pushInt("errorCode", message.getCode());
                hippyMap.pushString("errorMsg", message.getMsg());
                if (promise != null) {
                    promise.reject(hippyMap);
                }
            }
        };

        FlowConsumer<FlowSingerTypeList> consumer = new FlowConsumer<FlowSingerTypeList>() {
            @Override
            public void onSuccess(FlowSingerTypeList singerTypeList) throws Exception {
                LogUtils.info("SingersJsInterface", "requestSingerTypes onRequestSuccess: " + singerTypeList);
                final List<FlowTypeInfo> areaList = singerTypeList.areaList;
                final List<FlowTypeInfo> typeList = singerTypeList.typeList;

                // Both lists must be non-empty; if either is null or empty the promise is rejected
                // with code 3 instead.
                if (areaList == null || areaList.isEmpty() || typeList == null || typeList.isEmpty()) {
                    errorConsumer.onError(new FlowBizErrorException(
                            3, new FlowBizErrorMsg(3, 2, "")));
                } else {
                    // The promise resolves with singerTags itself, holding areaList and
                    // categoryList, each entry an object of id and name.
                    HippyMap singerTags = new HippyMap();
                    HippyArray areas = new HippyArray();
                    for (FlowTypeInfo areaInfo : singerTypeList.areaList) {
                        HippyMap area = new HippyMap();
                        area.pushString("id", areaInfo.id.getId());
                        area.pushString("name", areaInfo.title);
                        areas.pushMap(area);
                    }
                    singerTags.pushArray("areaList", areas);

                    HippyArray types = new HippyArray();
                    for (FlowTypeInfo typeInfo : singerTypeList.typeList) {
                        HippyMap type = new HippyMap();
                        type.pushString("id", typeInfo.id.getId());
                        type.pushString("name", typeInfo.title);
                        types.pushMap(type);
                    }
                    singerTags.pushArray("categoryList", types);

                    HippyMap map = new HippyMap();
                    map.pushMap("singerTypes", singerTags);

                    if (promise != null) {
                        promise.resolve(singerTags);
                    }
                }
            }
        };
        Disposable request = FlowMusicContent.getSingerTypeList().subscribe(consumer, errorConsumer);
        singerRequests.put("tag_request", request);
    }

    /**
     * Example: area "1", category "2" gives "area-1-type-2"; a null id appears as "null" through
     * string concatenation.
     */
    private String buildCacheKey(String areaId, String categoryId) {
        return "area-" + areaId + "-type-" + categoryId;
    }

    private void showAlreadyTail() {
        ToastUtils2.showToastRes(R.string.already_tail);
    }

    /**
     * Shapes a singer list for the page as areaId, categoryId and an array of objects with
     * singerId, singerName, singerImage and sourceInfo, the last taken from the singer's content
     * id.
     */
    private void resolveSingers(Promise promise, String areaId, String categoryId, List<FlowSingerInfo> singers) {
        HippyMap hippyMap = new HippyMap();
        hippyMap.pushString("areaId", areaId);
        hippyMap.pushString("categoryId", categoryId);
        HippyArray singerList = new HippyArray();
        for (FlowSingerInfo info : singers) {
            HippyMap singer = new HippyMap();
            singer.pushString("singerId", info.singerId.getId());
            singer.pushString("singerName", info.singerName);
            singer.pushString("singerImage", info.singerImg);
            singer.pushString("sourceInfo", info.singerId.getSourceInfo());
            singerList.pushMap(singer);
        }
        hippyMap.pushArray("singers", singerList);
        if (promise != null) {
            promise.resolve(hippyMap);
        }
    }

    /**
     * Pages accumulated for one area/category pair; total is the server count from the latest
     * response and bounds load-more.
     */
    static class SingerCache {
        List<FlowSingerInfo> singers = new ArrayList<>();
        int total;
    }
}
