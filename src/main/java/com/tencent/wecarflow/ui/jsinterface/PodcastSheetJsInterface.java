/*
 * Serves a Hippy podcast album list page for one tag. onUserEvent sends event 13151 to
 * requestTabContent, which pages through albums by offset, and answers 13161 with a header map
 * built from the bundle values. Each page request cancels the previous one, turns the returned
 * albums into a HippyMap list that resolves the event's promise, and keeps the result so later
 * calls can stop at its total. Failures go to PodcastRequestErrorConsumer, which reads offset,
 * fragment and provider from this object and may replay the request.
 */
package com.tencent.wecarflow.ui.jsinterface;

import android.os.Bundle;

import com.tencent.mtt.hippy.common.HippyArray;
import com.tencent.mtt.hippy.common.HippyMap;
import com.tencent.mtt.hippy.modules.Promise;
import com.tencent.wecarflow.adapt.ErrorToaster;
import com.tencent.wecarflow.bizsdk.bean.FlowPodcastAlbumInfo;
import com.tencent.wecarflow.bizsdk.bean.FlowPodcastAlbumList;
import com.tencent.wecarflow.bizsdk.bean.FlowPodcastTagType;
import com.tencent.wecarflow.bizsdk.common.FlowConsumer;
import com.tencent.wecarflow.bizsdk.content.FlowPodcastContent;
import com.tencent.wecarflow.hippy.HippyUserEvent;
import com.tencent.wecarflow.hippy.base.HippyContainerFragment;
import com.tencent.wecarflow.hippy.base.JsBaseProviderImpl;
import com.tencent.wecarflow.playback.FlowPlayBridge;
import com.tencent.wecarflow.ui.R;
import com.tencent.wecarflow.utils.LogUtils;
import com.tencent.wecarflow.utils.ToastUtils2;

import io.reactivex.disposables.Disposable;

public class PodcastSheetJsInterface implements JsInterface {
    /**
     * tagType, title and sourceInfo are read from the bundle once. With no bundle, title is ""
     * rather than null, so the 13161 fallback title is not used.
     */
    private final String tagType;
    JsBaseProviderImpl provider;
    HippyContainerFragment fragment;
    /**
     * Last successful page; its total stops further paging, and it is null until the first
     * success.
     */
    private FlowPodcastAlbumList albumList;
    /**
     * Package-private so PodcastRequestErrorConsumer can tell a first page failure (0) from a
     * later one.
     */
    int offset = 0;
    private boolean showToastWhenNoMore;
    /**
     * Subscription of the running tab request, disposed before each new request and in onDestroy.
     */
    private Disposable disposable;
    private final String title;
    private final String sourceInfo;

    public PodcastSheetJsInterface(JsBaseProviderImpl provider, Bundle bundle) {
        this.provider = provider;
        if (bundle != null) {
            tagType = bundle.getString("tagType");
            title = bundle.getString("title");
            sourceInfo = bundle.getString("sourceInfo");
        } else {
            tagType = null;
            title = "";
            sourceInfo = null;
        }
    }


    @Override
    public void onCreate() {
    }

    private void disposeRequest() {
        if (disposable != null && !disposable.isDisposed()) {
            disposable.dispose();
        }
    }

    /**
     * Cancelling first means a slow earlier page cannot resolve its promise after a newer one
     * starts.
     */
    final void requestTabContent(HippyUserEvent event) {
        disposeRequest();
        // Without extData, the previous offset and toast flag are kept.
        if (null != event.extData) {
            offset = event.extData.getInt("offset");
            showToastWhenNoMore = event.extData.getBoolean("showToastHintWhenNoMore");
        }
        Promise mPromise = event.promise;
        if (null != albumList) {
            // Example: with total 40 and offset 40, the promise is rejected and error 20008 is
            // toasted without a request. Before any success albumList is null and the check is
            // skipped.
            if (offset >= albumList.total) {
                mPromise.reject(null);
                ErrorToaster.showErrorToast("PodcastSheetJsInterface",
                        fragment.getContext(), 20008, null);
                return;
            }
        }
        LogUtils.info("PodcastSheetJsInterface", "requestPodcastRadioTabContent mExtData: " + event.extData);
        disposable = FlowPodcastContent.getPodcastRadioAlbumByTag(new FlowPodcastTagType(tagType, sourceInfo), offset)
                .subscribe(new FlowConsumer<FlowPodcastAlbumList>() {
                            @Override
                            public void onSuccess(FlowPodcastAlbumList flowPodcastAlbumList) throws Exception {
                                albumList = flowPodcastAlbumList;
                                // A refresh success toast takes priority; otherwise an empty page
                                // at a positive offset shows the already_tail toast.
                                if (showToastWhenNoMore) {
                                    ToastUtils2.showToast(fragment.getContext(), fragment.getContext().getString(R.string.common_refresh_success));
                                } else if (offset > 0 && (flowPodcastAlbumList.dataList == null
                                        || flowPodcastAlbumList.dataList.isEmpty())) {
                                    ToastUtils2.showToast(fragment.getContext(), fragment.getContext().getString(R.string.already_tail));
                                }
                                HippyMap resultData = new HippyMap();
                                HippyArray list = new HippyArray();
                                for (FlowPodcastAlbumInfo item : flowPodcastAlbumList.dataList) {
                                    HippyMap albumItem = new HippyMap();
                                    albumItem.pushString("title", item.title);
                                    // id and albumId carry the same value. isPlaying starts false
                                    // for every item, and the provider is told separately if
                                    // playback is running.
                                    albumItem.pushString("id", item.id.getId());
                                    albumItem.pushString("albumId", item.id.getId());
                                    albumItem.pushString("mediaType", item.mediaType);
                                    albumItem.pushString("itemType", item.itemType);
                                    albumItem.pushString("sourceInfo", item.id.getSourceInfo());
                                    albumItem.pushString("from", item.from);
                                    albumItem.pushString("coverImage", item.cover);
                                    albumItem.pushBoolean("isPlaying", false);
                                    list.pushMap(albumItem);
                                }
                                resultData.pushObject("list", list);
                                mPromise.resolve(resultData);
                                //当前正在播放时，更新页面的播放状态
                                if (FlowPlayBridge.getInstance().isPlaying()) {
                                    provider.sendPlayState(true);
                                }
                            }
                        }, new PodcastRequestErrorConsumer(this, event, mPromise)

                );
    }

    @Override
    public void onResume() {
    }

    @Override
    public void onPause() {
    }

    @Override
    public void onDestroy() {
        disposeRequest();
    }

    @Override
    public void onUserEvent(HippyUserEvent event) {
        // fragment is fetched lazily on the first event; requestTabContent and the error consumer
        // read it for toasts.
        if (fragment == null) {
            fragment = provider.getFragment();
        }
        switch (event.eventId) {
            // 13151 loads a page of albums; 13161 answers with header data for the page.
            case 13151: {
                requestTabContent(event);
                return;
            }
            case 13161: {
                Promise mPromise = event.promise;
                HippyMap map = new HippyMap();
                // The fallback applies only when title is null, which happens only if the bundle
                // lacks that key.
                map.pushString("title", title == null ? "官方歌单" : title);
                map.pushString("moduleType", tagType);
                map.pushString("sourceInfo", sourceInfo);
                map.pushBoolean("isPodcast", true);
                mPromise.resolve(map);
                return;
            }
            default:
                break;
        }
    }
}
