/*
 * Serves a JS page that shows second-level tabs and their album lists for either the audiobook
 * module or the radio module, chosen by the "type" argument. onUserEvent routes each event by id
 * and module type to one of four request methods. Each method subscribes to a FlowPodcastContent
 * call, turns the result into Hippy maps or arrays and resolves the event's promise. Failures go
 * to the matching error consumer, which may call the same method again through a retry action. One
 * Disposable is kept per request kind, and the content requests share a per-tag offset map plus
 * the last album list, which decides whether another page exists.
 */
package com.tencent.wecarflow.ui.jsinterface;

import android.os.Bundle;

import com.tencent.mtt.hippy.common.HippyArray;
import com.tencent.mtt.hippy.common.HippyMap;
import com.tencent.mtt.hippy.modules.Promise;
import com.tencent.wecarflow.bizsdk.bean.FlowPodcastAlbumInfo;
import com.tencent.wecarflow.bizsdk.bean.FlowPodcastAlbumList;
import com.tencent.wecarflow.bizsdk.bean.FlowPodcastTag;
import com.tencent.wecarflow.bizsdk.bean.FlowPodcastTagList;
import com.tencent.wecarflow.bizsdk.bean.FlowPodcastTagType;
import com.tencent.wecarflow.bizsdk.common.FlowConsumer;
import com.tencent.wecarflow.bizsdk.common.FlowModuleType;
import com.tencent.wecarflow.bizsdk.content.FlowPodcastContent;
import com.tencent.wecarflow.hippy.HippyUserEvent;
import com.tencent.wecarflow.hippy.base.HippyContainerFragment;
import com.tencent.wecarflow.hippy.base.JsBaseProviderImpl;
import com.tencent.wecarflow.adapt.ErrorToaster;
import com.tencent.wecarflow.playback.FlowPlayBridge;
import com.tencent.wecarflow.ui.R;
import com.tencent.wecarflow.utils.LogUtils;
import com.tencent.wecarflow.utils.ToastUtils2;

import java.util.HashMap;

import io.reactivex.disposables.Disposable;

public class PodcastRankSecondaryJsInterface implements JsInterface
{
    /**
     * Log tag; the error consumers repeat the same literal string.
     */
    private static final String MODULE = "PodcastRankSecondaryJsInterface";

    /**
     * Module type from the fragment arguments. It is compared with "book_module" and
     * "radio_album_module" to pick the request path, and is echoed back as moduleType.
     */
    private final String type;
    /**
     * Sent with the tag-list requests and echoed as moduleSubType; the value "top_list" also
     * triggers a play-state refresh after radio content loads.
     */
    private final String subType;
    private final String sourceInfo;
    /**
     * Package-private so the error consumers can send error state and build reject maps through
     * it.
     */
    JsBaseProviderImpl jsProvider;
    /**
     * Set lazily in onUserEvent from the provider's fragment; the content paths and their error
     * consumers read it to show toasts.
     */
    HippyContainerFragment hostContext;

    public PodcastRankSecondaryJsInterface(JsBaseProviderImpl provider, Bundle arguments)
    {
        this.jsProvider = provider;
        // Without arguments all three fields stay null, so onUserEvent matches neither module type
        // and ignores every event.
        if (null != arguments)
        {
            subType = arguments.getString("subType");
            type = arguments.getString("type");
            sourceInfo = arguments.getString("sourceInfo");
        }
        else
        {
            subType = null;
            type = null;
            sourceInfo = null;
        }
    }

    /**
     * Cancels only a subscription that exists and is still active, so it can be called on fields
     * that were never assigned or that already finished.
     */
    private void disposeQuietly(Disposable disposable)
    {
        if (null == disposable || disposable.isDisposed())
        {
            return;
        }

        disposable.dispose();
    }

    /**
     * One subscription per request kind. Each request method disposes the previous one of its kind
     * before subscribing again, which stops the older response from reaching its consumer.
     */
    private Disposable radioTagDisposable;
    private Disposable radioAlbumDisposable;
    private Disposable bookTagDisposable;
    private Disposable bookAlbumDisposable;


    /**
     * Last offset received for each tag type, shared by the book and radio paths. An event without
     * extData looks up the empty tag type and falls back to 0 if nothing is stored under it.
     */
    private HashMap<String, Integer> offsetByTag = new HashMap<>();
    /**
     * Last audiobook album list received, from any tag; its total limits the next book offset. It
     * is null until the first success, so the first request always passes the check.
     */
    private FlowPodcastAlbumList argsBalbumList;
    /**
     * Same role for the radio path, set by requestRadioTabContent.
     */
    private FlowPodcastAlbumList argsCalbumList;


    /**
     * Requests the audiobook tag list for this subType and sourceInfo. It resolves the promise
     * with one map of parallel arrays, where entry i of title, id, tagType and sourceInfo all
     * describe the same tag: two tags give four arrays of length 2, plus the module type and
     * subtype strings.
     */
    final void requestBookSecondTabs(final HippyUserEvent event)
    {
        //请求二级tab列表
        disposeQuietly(bookTagDisposable);
        final Promise promise = event.promise;
        //有声书导航栏
        bookTagDisposable = FlowPodcastContent.getPodcastBookTagList(new FlowModuleType("", subType, sourceInfo))
            .subscribe(new FlowConsumer<FlowPodcastTagList>()
            {
                @Override
                public void onSuccess(FlowPodcastTagList flowPodcastTagList) throws Exception
                {
                    HippyMap map = new HippyMap();
                    HippyArray HippyArrayTitle = new HippyArray();
                    HippyArray HippyArrayTagId = new HippyArray();
                    HippyArray HippyArrayTagType = new HippyArray();
                    HippyArray HippyArraySourceInfo = new HippyArray();

                    for (FlowPodcastTag listBean : flowPodcastTagList.tagList)
                    {
                        HippyArrayTitle.pushString(listBean.title);
                        HippyArrayTagId.pushString(listBean.id);
                        HippyArrayTagType.pushString(listBean.type.type);
                        HippyArraySourceInfo.pushString(listBean.type.sourceInfo);
                    }
                    map.pushArray("title", HippyArrayTitle);
                    map.pushArray("id", HippyArrayTagId);
                    map.pushArray("tagType", HippyArrayTagType);
                    map.pushArray("sourceInfo", HippyArraySourceInfo);
                    map.pushString("moduleType", type);
                    map.pushString("moduleSubType", subType);
                    LogUtils.info(MODULE, "requestPodcastBookSecondTabs FlowPodcastTagList : " + map.toString());
                    promise.resolve(map);
                }
            },new BookSecondTabsErrorConsumer(this, event));
    }

    /**
     * Requests one page of audiobook albums for a tag. The offset in extData is stored first and
     * then read back by tag type, so the request uses this event's offset, or the offset last
     * stored for that tag when extData is missing.
     */
    final void requestBookTabContent(final HippyUserEvent event)
    {

        final Promise promise = event.promise;
        int tabId = 0;
        String tagType = "";
        String sourceInfos = "";
        if (null != event.extData)
        {    //将同一个TAG 的offset 存一下
            tabId = event.extData.getInt("offset");
            tagType = event.extData.getString("tagType");
            sourceInfos = event.extData.getString("sourceInfo");
            offsetByTag.put(tagType, tabId);
        }

        final int tagOffset;
        if (offsetByTag.containsKey(tagType))
        {
            tagOffset = offsetByTag.get(tagType);
        }
        else
        {
            tagOffset = 0;
        }
        // If the last book list had total 40, offset 40 is rejected with a null reason and an
        // error toast, and no request is made, while offset 20 proceeds. With no earlier list any
        // offset proceeds. The total comes from whichever tag answered last.
        boolean shouldLoadMore = null == argsBalbumList ? true : (tagOffset < argsBalbumList.total);
        if (!shouldLoadMore)
        {
            promise.reject(null);
            ErrorToaster.showErrorToast(MODULE, hostContext.getContext(), 20008, null);
            return;
        }
        LogUtils.info(MODULE, "requestPodcastRadioTabContent mExtData: " + event.extData);
        // Final copies so the anonymous consumer can capture them.
        final int requestOffset = tagOffset;
        final String requestTagType = tagType;
        disposeQuietly(bookAlbumDisposable);
        //有声书二级栏目内容
        bookAlbumDisposable = FlowPodcastContent.getPodcastBookListByTag(new FlowPodcastTagType(requestTagType, sourceInfos), requestOffset)
            .subscribe(new FlowConsumer<FlowPodcastAlbumList>()
            {
                @Override
                public void onSuccess(FlowPodcastAlbumList flowPodcastAlbumList) throws Exception
                {
                    // Saved first so the next call's page check uses this response's total.
                    argsBalbumList = flowPodcastAlbumList;
                    // A later page that comes back empty shows the already_tail toast; an empty
                    // first page shows no toast.
                    if (requestOffset > 0 && (flowPodcastAlbumList.dataList == null || flowPodcastAlbumList.dataList.isEmpty()))
                    {
                        ToastUtils2.showShortToast(hostContext.getContext(), hostContext.getContext().getString(R.string.already_tail));
                    }

                    // Each album becomes one map, with isPlaying always false and the author sent
                    // as subTitle.
                    HippyArray HippyArrayHippyMap = new HippyArray();
                    for (FlowPodcastAlbumInfo albumInfoListBean : flowPodcastAlbumList.dataList)
                    {
                        HippyMap map = new HippyMap();
                        map.pushString("title", albumInfoListBean.title);
                        map.pushString("id", albumInfoListBean.id.getId());
                        map.pushString("mediaType", albumInfoListBean.mediaType);
                        map.pushString("itemType", albumInfoListBean.itemType);
                        map.pushString("sourceInfo", albumInfoListBean.id.getSourceInfo());
                        map.pushString("from", albumInfoListBean.from);
                        map.pushString("coverImage", albumInfoListBean.cover);
                        map.pushBoolean("isPlaying", false);
                        map.pushString("subTitle", albumInfoListBean.author);

                        HippyArrayHippyMap.pushMap(map);
                    }
                    promise.resolve(HippyArrayHippyMap);
                    // If playback is already running, the page is told to show a buffering state
                    // after the list is delivered.
                    if (FlowPlayBridge.getInstance().isPlaying())
                    {
                        jsProvider.sendBufferingState(true);
                    }
                }
            }, new BookTabContentErrorConsumer(this, event, tagOffset, tagType, promise));
    }

    /**
     * Radio counterpart of requestBookSecondTabs: same map layout, but filled from the radio tag
     * list.
     */
    final void requestRadioSecondTabs(final HippyUserEvent event)
    {
        //请求二级tab列表
        disposeQuietly(radioTagDisposable);
        final Promise promise = event.promise;
        //电台二级标签
        radioTagDisposable = FlowPodcastContent
            .getPodcastRadioTagList(new FlowModuleType("", subType, sourceInfo))
            .subscribe(new FlowConsumer<FlowPodcastTagList>()
            {
                @Override
                public void onSuccess(FlowPodcastTagList flowPodcastTagList) throws Exception
                {
                    HippyMap map = new HippyMap();
                    HippyArray hippyArrayTitle = new HippyArray();
                    HippyArray hippyArrayTagId = new HippyArray();
                    HippyArray HippyArrayTagType = new HippyArray();
                    HippyArray HippyArraySourceInfo = new HippyArray();

                    for (FlowPodcastTag listBean : flowPodcastTagList.tagList)
                    {
                        hippyArrayTitle.pushString(listBean.title);
                        hippyArrayTagId.pushString(listBean.id);
                        HippyArrayTagType.pushString(listBean.type.type);
                        HippyArraySourceInfo.pushString(listBean.type.sourceInfo);
                    }
                    map.pushArray("title", hippyArrayTitle);
                    map.pushArray("id", hippyArrayTagId);
                    map.pushArray("tagType", HippyArrayTagType);
                    map.pushArray("sourceInfo", HippyArraySourceInfo);
                    map.pushString("moduleType", type);
                    map.pushString("moduleSubType", subType);
                    LogUtils.info(MODULE, "requestPodcastRadioSecondTabs FlowPodcastTagList : " + map.toString());

                    promise.resolve(map);
                }
            },new RadioSecondTabsErrorConsumer(this, event));
    }

    /**
     * Radio counterpart of requestBookTabContent. It also reads a title from extData, which the
     * error consumer sends back when a first page fails.
     */
    final void requestRadioTabContent(final HippyUserEvent event)
    {
        final Promise promise = event.promise;
        int tabId = 0;
        String title = "";
        String tagType = "";
        String sourceInfos = "";
        if (null != event.extData)
        {    //将同一个TAG 的offset 存一下
            tabId = event.extData.getInt("offset");
            tagType = event.extData.getString("tagType");
            title = event.extData.getString("title");
            sourceInfos = event.extData.getString("sourceInfo");
            offsetByTag.put(tagType, tabId);
        }

        final int tagOffset;
        if (offsetByTag.containsKey(tagType))
        {
            tagOffset = offsetByTag.get(tagType);
        }
        else
        {
            tagOffset = 0;
        }
        // Same page check as the book path, against the total of the last radio list.
        boolean shouldLoadMore = null == argsCalbumList ? true : (tagOffset < argsCalbumList.total);
        if (!shouldLoadMore)
        {
            promise.reject(null);
            ErrorToaster.showErrorToast(MODULE, hostContext.getContext(), 20008, null);
            return;
        }
        disposeQuietly(radioAlbumDisposable);
        LogUtils.info(MODULE, "requestPodcastRadioTabContent mExtData: " + event.extData);

        final int requestOffset = tagOffset;
        final String requestTitle = title;
        final String requestTagType = tagType;
        //电台二级标签内容
        radioAlbumDisposable = FlowPodcastContent
            .getPodcastRadioAlbumByTag(new FlowPodcastTagType(requestTagType, sourceInfos), requestOffset)
            .subscribe(new FlowConsumer<FlowPodcastAlbumList>()
            {
                @Override
                public void onSuccess(FlowPodcastAlbumList flowPodcastAlbumList) throws Exception
                {
                    argsCalbumList = flowPodcastAlbumList;
                    if (requestOffset > 0 && (flowPodcastAlbumList.dataList == null || flowPodcastAlbumList.dataList.isEmpty()))
                    {
                        ToastUtils2.showShortToast(hostContext.getContext(), hostContext.getContext().getString(R.string.already_tail));
                    }

                    // Radio albums carry no subTitle, unlike the book albums.
                    HippyArray hippyArrayHippyMap = new HippyArray();
                    for (FlowPodcastAlbumInfo albumInfoListBean : flowPodcastAlbumList.dataList)
                    {
                        HippyMap map = new HippyMap();
                        map.pushString("title", albumInfoListBean.title);
                        map.pushString("id", albumInfoListBean.id.getId());
                        map.pushString("mediaType", albumInfoListBean.mediaType);
                        map.pushString("itemType", albumInfoListBean.itemType);
                        map.pushString("sourceInfo", albumInfoListBean.id.getSourceInfo());
                        map.pushString("from", albumInfoListBean.from);
                        map.pushString("coverImage", albumInfoListBean.cover);
                        map.pushBoolean("isPlaying", false);
                        hippyArrayHippyMap.pushMap(map);
                    }
                    promise.resolve(hippyArrayHippyMap);
                    if (FlowPlayBridge.getInstance().isPlaying())
                    {
                        jsProvider.sendBufferingState(true);
                    }
                    // For the "top_list" subtype the provider is also asked to refresh the play
                    // state after the list arrives.
                    if ("top_list".equals(subType))
                    {
                        jsProvider.refreshPlayState(true, false);
                    }
                }
            }, new RadioTabContentErrorConsumer(this, event, tagOffset, requestTitle, promise));
    }

    @Override
    public void onCreate()
    {

    }

    @Override
    public void onResume()
    {

    }

    @Override
    public void onPause()
    {

    }

    /**
     * Cancels all four request kinds; pending promises are not settled here.
     */
    @Override
    public void onDestroy()
    {
        disposeQuietly(radioTagDisposable);
        disposeQuietly(radioAlbumDisposable);
        disposeQuietly(bookTagDisposable);
        disposeQuietly(bookAlbumDisposable);
    }

    /**
     * Routes each event by id: 13090 loads the tab list and 13100 loads a page of tab content,
     * each for the module named by type. Other ids and other types are ignored.
     */
    @Override
    public void onUserEvent(HippyUserEvent event)
    {
        // Filled once, before dispatch, because the content requests and their error consumers use
        // it for toasts.
        if ( hostContext == null)
        {
            hostContext = jsProvider.getFragment();
        }
        switch (event.eventId)
        {
            case 13090:
                LogUtils.info(MODULE, "onUserEvent findRankSecondaryTab");
                if ("book_module".equals(type))
                {
                    requestBookSecondTabs(event);
                }
                else if ("radio_album_module".equals(type))
                {
                    requestRadioSecondTabs(event);
                }
                break;
            case 13100:
                LogUtils.info(MODULE, "onUserEvent findRankListData");
                if ("book_module".equals(type))
                {
                    requestBookTabContent(event);
                }
                else if ("radio_album_module".equals(type))
                {
                    requestRadioTabContent(event);
                }
                break;
        }
    }

}
