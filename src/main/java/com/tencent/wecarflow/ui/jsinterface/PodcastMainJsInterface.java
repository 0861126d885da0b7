/*
 * Serves the Hippy podcast main page. Event 13021 starts a recommend-list request through
 * FlowPodcastContent, and the result is turned into one HippyMap that resolves the event's
 * promise. fillRecommendMap sorts each recommend item by its module type. Album and book modules
 * become cards, or the topList entry when their subtype is the top list, and category modules
 * become the categoryList array. Errors go to PodcastMainErrorConsumer, whose retry action calls
 * requestRecommendList again, and each new request first disposes the previous subscription.
 */
package com.tencent.wecarflow.ui.jsinterface;

import com.tencent.mtt.hippy.common.HippyArray;
import com.tencent.mtt.hippy.common.HippyMap;
import com.tencent.mtt.hippy.modules.Promise;
import com.tencent.wecarflow.bizsdk.bean.FlowPodcastAlbumInfo;
import com.tencent.wecarflow.bizsdk.bean.FlowPodcastRecommendItem;
import com.tencent.wecarflow.bizsdk.bean.FlowPodcastRecommendItemList;
import com.tencent.wecarflow.bizsdk.bean.FlowPodcastTag;
import com.tencent.wecarflow.bizsdk.common.FlowConsumer;
import com.tencent.wecarflow.bizsdk.common.FlowModuleBaseInfo;
import com.tencent.wecarflow.bizsdk.content.FlowPodcastContent;
import com.tencent.wecarflow.hippy.HippyUserEvent;
import com.tencent.wecarflow.hippy.base.HippyContainerFragment;
import com.tencent.wecarflow.hippy.base.JsBaseProviderImpl;
import com.tencent.wecarflow.utils.LogUtils;

import java.util.List;

import io.reactivex.disposables.Disposable;

public class PodcastMainJsInterface implements JsInterface{

    /**
     * Type and subtype strings compared against each item's FlowModuleType to pick how the item is
     * rendered.
     */
    private static final String MOUDLE_TYPE_BOOK = "book_module";
    private static final String MODULE_TYPE_CATEGORY = "radio_category_module";
    private static final String MOUDLE_TYPE_ALBUM = "radio_album_module";
    private static final String MOUDLE_SUBTYPE_TOP = "top_list";

    /**
     * Package-visible so the error consumer can send error states through it.
     */
    JsBaseProviderImpl provider;

    private HippyContainerFragment baseContext;
    private Disposable disposable;

    public PodcastMainJsInterface(JsBaseProviderImpl provider) {
        this.provider = provider;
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

    }

    @Override
    public void onUserEvent(HippyUserEvent userEvent) {
        if (baseContext == null) {
            baseContext = provider.getFragment();
        }
        switch (userEvent.eventId) {
            // recommend list request
            case 13021:
                requestRecommendList(userEvent);
                break;
            default:
                break;
        }
    }

    private void disposeRequest() {
        if (disposable != null && !disposable.isDisposed()) {
            disposable.dispose();
        }
    }

    /**
     * Public and static so the mapping can run without an instance. A null list or map returns at
     * once, leaving the map with neither cardModuleList nor isPodcast.
     */
    public static void fillRecommendMap(HippyMap map, FlowPodcastRecommendItemList podcastRecommendItemList) {
        if (podcastRecommendItemList == null || map == null) {
            return;
        }
        HippyArray cardModuleList = new HippyArray();
        for (FlowPodcastRecommendItem item : podcastRecommendItemList.recommendItems) {
            FlowModuleBaseInfo baseInfo = item.moduleInfo;
            // An item without module info is logged and skipped; the remaining items are still filled.
            if (baseInfo == null || baseInfo.flowModuleType == null) {
                LogUtils.error("PodcastMainJsInterface", "onPageDataLoadSuccess base info is null " + item);
                continue;
            }

            // Album and book modules share one builder; items of any other unlisted type add
            // nothing.
            if (MOUDLE_TYPE_ALBUM.equals(baseInfo.flowModuleType.getType())
                || MOUDLE_TYPE_BOOK.equals(baseInfo.flowModuleType.getType())) {
                // A top-list module is stored under topList instead of joining the cards: items
                // [album/top_list, album/other, book/other] give one topList map and two cards.
                if (MOUDLE_SUBTYPE_TOP.equals(baseInfo.flowModuleType.getSubType())) {
                    HippyMap topListModule = buildAlbumModule(baseInfo, item);
                    map.pushObject("topList", topListModule);
                    continue;
                }
                HippyMap albumModule = buildAlbumModule(baseInfo, item);
                cardModuleList.pushObject(albumModule);
            } else if (MODULE_TYPE_CATEGORY.equals(baseInfo.flowModuleType.getType())) {
                HippyArray categoryList = buildCategoryArray(baseInfo, item);
                map.pushObject("categoryList", categoryList);
            }
        }
        // For a non-null list this is written after the loop even when no item qualified, so the
        // page gets a cardModuleList that may be empty.
        map.pushObject("cardModuleList", cardModuleList);
        map.pushBoolean("isPodcast", true);
    }
    /**
     * Builds a flat array whose first entry is a header map describing the module, followed by one
     * map per tag; with two tags the array holds three maps. Null or empty tags give an empty
     * array with no header.
     */
    private static HippyArray buildCategoryArray(FlowModuleBaseInfo baseInfo, FlowPodcastRecommendItem item) {
        List<FlowPodcastTag> podcastTags = item.podcastTags;
        HippyArray categoryArray = new HippyArray();
        HippyMap categoryMap = new HippyMap();
        if (podcastTags == null || podcastTags.isEmpty()) {
            return categoryArray;
        }
        categoryMap.pushString("moduleName", baseInfo.moduleName);
        categoryMap.pushString("moduleId", baseInfo.id);
        categoryMap.pushString("moduleType", baseInfo.flowModuleType.getType());
        categoryMap.pushString("moduleSubType", baseInfo.flowModuleType.getSubType());
        categoryMap.pushString("sourceInfo", baseInfo.flowModuleType.getSourceInfo());

        categoryArray.pushObject(categoryMap);

        for (int i = 0; i < podcastTags.size(); i++) {
            FlowPodcastTag tag = podcastTags.get(i);
            HippyMap categoryItemMap = new HippyMap();
            categoryItemMap.pushString("categoryId", tag.id);
            categoryItemMap.pushString("categoryName", tag.title);
            // tag.type is dereferenced, so every tag needs a non-null type.
            categoryItemMap.pushString("categoryType", tag.type.type);
            categoryItemMap.pushString("categoryImage", tag.cover);
            categoryItemMap.pushString("sourceInfo", tag.type.sourceInfo);
            categoryArray.pushObject(categoryItemMap);
        }
        return categoryArray;
    }

    /**
     * Returns a map with the module header fields and a list of album maps. An item with no albums
     * yields an empty map, which the caller still stores as a card or as topList.
     */
    private static HippyMap buildAlbumModule(FlowModuleBaseInfo baseInfo, FlowPodcastRecommendItem item) {
        HippyMap moduleMap = new HippyMap();
        List<FlowPodcastAlbumInfo> podcastAlbumInfos = item.podcastAlbums;
        if (podcastAlbumInfos == null || podcastAlbumInfos.isEmpty()) {
            return moduleMap;
        }

        FlowPodcastAlbumInfo contentItem = podcastAlbumInfos.get(0);
        if (contentItem == null) {
            LogUtils.warn("PodcastMainJsInterface", "onPageDataLoadSuccess contentItem is null");
        }

        moduleMap.pushString("moduleName", baseInfo.moduleName);
        moduleMap.pushString("moduleId", baseInfo.id);
        moduleMap.pushString("moduleType", baseInfo.flowModuleType.getType());
        moduleMap.pushString("moduleSubType", baseInfo.flowModuleType.getSubType());
        moduleMap.pushString("sourceInfo", baseInfo.flowModuleType.getSourceInfo());

        HippyArray itemArray = new HippyArray();
        // Each album contributes id and sourceInfo from its id object, plus its title, cover,
        // from, media type, item type and author.
        for (int i = 0; i < podcastAlbumInfos.size(); i++) {
            HippyMap itemMap = new HippyMap();
            itemMap.pushString("id", podcastAlbumInfos.get(i).id.getId());
            itemMap.pushString("name", podcastAlbumInfos.get(i).title);
            itemMap.pushString("image", podcastAlbumInfos.get(i).cover);
            itemMap.pushString("from", podcastAlbumInfos.get(i).from);
            itemMap.pushString("mediaType", podcastAlbumInfos.get(i).mediaType);
            itemMap.pushString("itemType", podcastAlbumInfos.get(i).itemType);
            itemMap.pushString("sourceInfo", podcastAlbumInfos.get(i).id.getSourceInfo());
            itemMap.pushString("author", podcastAlbumInfos.get(i).author);
            itemArray.pushObject(itemMap);
        }
        moduleMap.pushArray("list", itemArray);
        return moduleMap;
    }

    final void requestRecommendList(HippyUserEvent userEvent) {
        // Disposes any earlier subscription first, so only the latest request delivers a result to
        // its promise.
        disposeRequest();
        Promise promise = userEvent.promise;
        // The subscription is kept in the field so the next request or a retry can cancel it.
        disposable = FlowPodcastContent.getRecommendPodcast().subscribe(new FlowConsumer<FlowPodcastRecommendItemList>() {
            @Override
            public void onSuccess(FlowPodcastRecommendItemList o) throws Exception {
                resolveRecommendList(o, promise);
            }
        }, new PodcastMainErrorConsumer(this, userEvent));
    }

    /**
     * Resolves even for a null list, in which case the promise gets an empty map.
     */
    private void resolveRecommendList(FlowPodcastRecommendItemList itemList, Promise promise) {
        HippyMap map = new HippyMap();
        fillRecommendMap(map, itemList);
        promise.resolve(map);
    }


}
