/*
 * Answers rank-page calls from a Hippy page. Event 501 fetches the rank categories and resolves
 * parallel title and id arrays. Event 502 fetches one category's rank lists and resolves an array
 * of item maps. The 501 response fills sourceInfoById, which 502 reads to rebuild a full content
 * id from the bare id the page sends. The constructor fires a 501 through rankTypeGate, which can
 * take a fetched result instead of it resolving at once. Subscriptions are collected in
 * disposables and dropped in onDestroy, along with cancelling the gate.
 */
package com.tencent.wecarflow.ui.jsinterface;

import android.text.TextUtils;

import com.tencent.mtt.hippy.common.HippyArray;
import com.tencent.mtt.hippy.common.HippyMap;
import com.tencent.mtt.hippy.modules.Promise;
import com.tencent.wecarflow.BizErrorConverter;
import com.tencent.wecarflow.bizsdk.bean.FlowTopRankItemInfo;
import com.tencent.wecarflow.bizsdk.bean.FlowTopRankList;
import com.tencent.wecarflow.bizsdk.bean.FlowTopRankTypeList;
import com.tencent.wecarflow.bizsdk.bean.FlowTypeInfo;
import com.tencent.wecarflow.bizsdk.common.FlowBizErrorException;
import com.tencent.wecarflow.bizsdk.common.FlowConsumer;
import com.tencent.wecarflow.bizsdk.common.FlowContentID;
import com.tencent.wecarflow.bizsdk.common.FlowErrorConsumer;
import com.tencent.wecarflow.bizsdk.content.FlowMusicContent;
import com.tencent.wecarflow.hippy.HippyUserEvent;
import com.tencent.wecarflow.hippy.base.JsBaseProviderImpl;
import com.tencent.wecarflow.network.ServerErrorMessage;
import com.tencent.wecarflow.playback.FlowPlayBridge;
import com.tencent.wecarflow.ui.request.BaseRequest;
import com.tencent.wecarflow.ui.request.SingleArgRequest;
import com.tencent.wecarflow.utils.LogUtils;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

import java.util.HashMap;
import java.util.Map;

public class RankJsInterface implements JsInterface {

    /**
     * Gives the page name, source info and buffering-state sending; onUserEvent returns at once
     * while it is null.
     */
    protected JsBaseProviderImpl provider;
    /**
     * Collects each subscription started by onUserEvent so onDestroy can drop them in one clear
     * call.
     */
    private final CompositeDisposable disposables;
    /**
     * Rebuilt from scratch by every successful 501 load, so a 502 for an id missing from the
     * latest list falls back to empty source info.
     */
    protected final Map<String, String> sourceInfoById = new HashMap<>();
    /**
     * Sits in front of the 501 load. When consumeAttempt is true, the answer comes from request
     * with the two callbacks below. A live fetch first offers its outcome to succeedWith or
     * failWith.
     */
    private final SingleArgRequest<FlowTopRankTypeList, ServerErrorMessage, Promise> rankTypeGate =
        new SingleArgRequest<>();
    /**
     * Kept as fields so the gate path and the direct fetch path resolve and reject through the
     * same code.
     */
    private final SingleArgRequest.ResultCallback<FlowTopRankTypeList, Promise> onRankTypesSuccess =
        (list, promise) -> resolveRankTypes(list, promise);
    private final SingleArgRequest.ErrorCallback<ServerErrorMessage, Promise> onRankTypesError =
        (message, promise) -> rejectRankTypes(message, promise);


    public RankJsInterface(JsBaseProviderImpl provider) {
        this.disposables = new CompositeDisposable();
        this.provider = provider;

        // startRetries runs before the first 501 goes through onUserEvent, so the gate sees that
        // event only after its retries were started.
        HippyUserEvent event = BaseRequest.createHippyResponse(501, new HippyMap());
        rankTypeGate.startRetries();
        onUserEvent(event);
    }

    private void resolveRankTypes(FlowTopRankTypeList list, Promise promise) {
        // Clearing first drops ids from an older category list. Example: entries A (id a) and B
        // (id b) give title [A, B] and id [a, b], matched by position.
        sourceInfoById.clear();
        HippyMap hippyMap = new HippyMap();

        HippyArray menuTitleArray = new HippyArray();
        HippyArray menuIdArray = new HippyArray();
        for (FlowTypeInfo info : list.list) {
            menuTitleArray.pushString(info.title);
            menuIdArray.pushString(info.id.getId());
            sourceInfoById.put(info.id.getId(), info.id.getSourceInfo());

        }
        hippyMap.pushArray("title", menuTitleArray);
        hippyMap.pushArray("id", menuIdArray);
        promise.resolve(hippyMap);
    }

    private void rejectRankTypes(ServerErrorMessage message, Promise promise) {
        LogUtils.info("RankJsInterface", "findRankSecondaryTab onRequestError errorCode: " + message.getCode());
        // The failure is logged even with no promise; only the reject map of errorCode and page
        // needs one.
        if (promise != null) {

            HippyMap map = new HippyMap();
            map.pushInt("errorCode", message.getCode());
            map.pushString("page", provider.getPageName());
            promise.reject(map);
        }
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

    @Override
    public void onDestroy() {
        // Drops every held fetch subscription so their consumers are no longer called, then
        // cancels the gate.
        disposables.clear();
        rankTypeGate.cancel();
    }

    @Override
    public void onUserEvent(HippyUserEvent event) {
        // provider已被释放的情况
        if (provider == null) {
            return;
        }
        final Promise promise = event.promise;
        switch (event.type) {
            // 榜单分类
            case 501:
                LogUtils.info("RankJsInterface", "onUserEvent findRankSecondaryTab");
                // When the gate grants an attempt it answers through request; otherwise a fresh
                // category fetch is subscribed.
                if (rankTypeGate.consumeAttempt()) {
                    rankTypeGate.request(onRankTypesSuccess, onRankTypesError, event.promise);
                } else {
                    provider.getSourceInfo();
                    Disposable disposable = FlowMusicContent.getTopRankTypeList()
                            .subscribe(new FlowConsumer<FlowTopRankTypeList>() {
                                @Override
                                public void onSuccess(FlowTopRankTypeList list) throws Exception {
                                    // A true result means the gate took the list, so the promise
                                    // is not resolved here.
                                    if (rankTypeGate.succeedWith(list)) {
                                        return;
                                    }
                                    onRankTypesSuccess.onResult(list, promise);
                                }
                            }, new FlowErrorConsumer() {
                                @Override
                                public void onError(FlowBizErrorException se) {
                                    ServerErrorMessage message = BizErrorConverter.toServerMessage(se);
                                    // The same holds for failures: when failWith is true, the gate
                                    // owns the error and the promise is left to it.
                                    if (rankTypeGate.failWith(message)) {
                                        return;
                                    }
                                    onRankTypesError.onError(message, promise);
                                }
                            });
                    // Only a non-null subscription is tracked for disposal in onDestroy.
                    if (disposable != null) {
                        disposables.add(disposable);
                    }
                }
                break;
            // 榜单详情
            case 502:
                LogUtils.info("RankJsInterface", "onUserEvent findRankListData");
                // Defaults to an empty id when the page sends no arguments; the map lookup then
                // finds no source info and an empty string is sent.
                String topListId = "";

                HippyMap paramMap = event.args;
                if (paramMap != null) {
                    topListId = paramMap.getString("id");
                }
                String storedSourceInfo = sourceInfoById.get(topListId);
                    String sourceInfo = !TextUtils.isEmpty(storedSourceInfo) ? storedSourceInfo : "";
                    Disposable disposable = FlowMusicContent.getTopRankList(new FlowContentID(topListId, sourceInfo))
                            .subscribe(new FlowConsumer<FlowTopRankList>() {
                                @Override
                                public void onSuccess(FlowTopRankList list) throws Exception {
                                    HippyArray itemArray = new HippyArray();
                                    for (FlowTopRankItemInfo info : list.itemList) {
                                        HippyMap hippyMap = new HippyMap();
                                        hippyMap.pushString("title", info.basicInfo.title);
                                        hippyMap.pushString("coverImage", info.basicInfo.cover);
                                        // 数据可能不足3首歌
                                        hippyMap.pushString("songName1st",
                                                info.songList.size() >= 1 ? info.songList.get(0).getTitle() : "");
                                        hippyMap.pushString("songName2nd",
                                                info.songList.size() >= 2 ?info.songList.get(1).getTitle() : "");
                                        // Example: a list with two songs fills the first two names
                                        // and leaves songName3rd as an empty string.
                                        hippyMap.pushString("songName3rd",
                                                info.songList.size() >= 3 ? info.songList.get(2).getTitle() : "");
                                        hippyMap.pushString("id", info.basicInfo.id.getId());
                                        hippyMap.pushString("mediaType", info.basicInfo.mediaType);
                                        hippyMap.pushString("itemType", info.basicInfo.itemType);
                                        hippyMap.pushString("sourceInfo", info.basicInfo.id.getSourceInfo());
                                        hippyMap.pushString("from", info.basicInfo.from);
                                        // Every item starts as not playing; the page gets the
                                        // playback hint separately through the buffering state
                                        // below.
                                        hippyMap.pushBoolean("isPlaying", false);
                                        itemArray.pushMap(hippyMap);
                                    }

                                    promise.resolve(itemArray);
                                    // The buffering state of true is sent only after resolving,
                                    // and only while playback is running.
                                    if (FlowPlayBridge.getInstance().isPlaying()) {
                                        provider.sendBufferingState(true);
                                    }
                                }
                            }, new FlowErrorConsumer() {
                                @Override
                                public void onError(FlowBizErrorException se) {
                                    ServerErrorMessage message = BizErrorConverter.toServerMessage(se);
                                    LogUtils.info("RankJsInterface", "findRankListData onRequestError errorCode: "
                                            + message.getCode());
                                    // A null promise gets only the log line; otherwise the page
                                    // receives errorCode and its own page name.
                                    if (promise != null) {
                                        HippyMap map = new HippyMap();
                                        map.pushInt("errorCode", message.getCode());
                                        map.pushString("page", provider.getPageName());
                                        promise.reject(map);
                                    }
                                }
                            });
                if (disposable != null) {
                    disposables.add(disposable);
                }
                break;
            default:
                break;
        }
    }
}
