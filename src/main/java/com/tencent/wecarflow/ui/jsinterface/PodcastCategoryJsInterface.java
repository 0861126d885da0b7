/*
 * Serves the Hippy podcast category page. User events are routed by id either to a category-list
 * request or to an immediate title reply. The list request fetches tags from FlowPodcastContent
 * for the sourceInfo taken from the page arguments, turns each tag into a map and resolves the
 * event's promise. Errors go to CategoryErrorConsumer, whose retry calls requestCategoryList
 * again. Each new request and onDestroy dispose the previous subscription, so at most one is live.
 */
package com.tencent.wecarflow.ui.jsinterface;

import android.os.Bundle;

import com.tencent.mtt.hippy.common.HippyArray;
import com.tencent.mtt.hippy.common.HippyMap;
import com.tencent.mtt.hippy.modules.Promise;
import com.tencent.wecarflow.bizsdk.bean.FlowPodcastTag;
import com.tencent.wecarflow.bizsdk.bean.FlowPodcastTagList;
import com.tencent.wecarflow.bizsdk.common.FlowConsumer;
import com.tencent.wecarflow.bizsdk.common.FlowModuleType;
import com.tencent.wecarflow.bizsdk.content.FlowPodcastContent;
import com.tencent.wecarflow.hippy.HippyUserEvent;
import com.tencent.wecarflow.hippy.base.HippyContainerFragment;
import com.tencent.wecarflow.hippy.base.JsBaseProviderImpl;
import com.tencent.wecarflow.adapt.ErrorToaster;
import com.tencent.wecarflow.utils.LogUtils;

import io.reactivex.disposables.Disposable;

public class PodcastCategoryJsInterface implements JsInterface{

    private static final String TAG = "PodcastCategoryJsInterface";

    private HippyContainerFragment baseContext;
    private Bundle arguments;
    /**
     * Read once in the constructor; it stays null when no Bundle is given and is passed as-is into
     * the tag request's module type.
     */
    private String sourceInfo;
    JsBaseProviderImpl provider;
    private Disposable disposable;
    /**
     * Set on the first successful load and never cleared; it decides the early return in
     * requestCategoryList.
     */
    private FlowPodcastTagList cachedTagList;

    public PodcastCategoryJsInterface(JsBaseProviderImpl provider, Bundle arguments) {
        this.provider = provider;
        this.arguments = arguments;
        if (this.arguments != null) {
            sourceInfo = this.arguments.getString("sourceInfo");
        }
    }

    @Override
    public void onCreate() {

    }

    @Override
    public void onPause() {

    }

    @Override
    public void onResume() {

    }

    @Override
    public void onDestroy() {
        disposeRequest();
    }

    private void disposeRequest() {
        if (disposable != null && !disposable.isDisposed()) {
            disposable.dispose();
        }
    }

    @Override
    public void onUserEvent(HippyUserEvent userEvent) {
        // The fragment is fetched on the first event and reused; requestCategoryList needs it for
        // the toast context.
        if (baseContext == null) {
            baseContext = provider.getFragment();
        }
        switch (userEvent.eventId) {
            // category list request
            case 13071:
                requestCategoryList(userEvent);
                break;
            // page title request
            case 13081:
                // Answered at once with a fixed title and the podcast flag; no request is made.
                Promise titlePromise = userEvent.promise;
                HippyMap titleData = new HippyMap();
                titleData.pushString("title", "分类节目");
                titleData.pushBoolean("isPodcast", true);
                titlePromise.resolve(titleData);
                break;
        }
    }

    final void requestCategoryList(HippyUserEvent userEvent) {
        // Cancels any earlier subscription before starting a new one, so only the latest request
        // delivers a result.
        disposeRequest();
        Promise promise = userEvent.promise;
        LogUtils.info(TAG, "dealWithCategoryMusicList");
        // After one successful load, later requests reject the promise with null and show error
        // toast 20008 instead of fetching again. A failed load leaves the cache null, so a retry
        // still fetches.
        if (cachedTagList != null) {
            promise.reject(null);
            ErrorToaster.showErrorToast(TAG, baseContext.getContext(), 20008, null);
            return;
        }
        disposable = FlowPodcastContent.getMoreTagList(new FlowModuleType("", "", sourceInfo))
            .subscribe(new FlowConsumer<FlowPodcastTagList>() {
            @Override
            public void onSuccess(FlowPodcastTagList flowPodcastTagList) throws Exception {
                cachedTagList = flowPodcastTagList;
                HippyMap map = new HippyMap();
                HippyArray forTags = new HippyArray();
                // Each tag becomes one map with title, id, cover, sourceInfo and type, so three
                // tags give a list of three maps. tag.type is dereferenced, so every tag needs a
                // non-null type.
                for (FlowPodcastTag tag : flowPodcastTagList.tagList) {
                    HippyMap item = new HippyMap();
                    item.pushString("title", tag.title);
                    item.pushString("id", tag.id);
                    item.pushString("coverImage", tag.cover);
                    item.pushString("sourceInfo", tag.type.sourceInfo);
                    item.pushString("tagType", tag.type.type);
                    forTags.pushMap(item);
                }
                map.pushObject("list", forTags);
                map.pushBoolean("isPodcast", true);
                promise.resolve(map);
            }
        }, new CategoryErrorConsumer(this, userEvent));
    }
}
