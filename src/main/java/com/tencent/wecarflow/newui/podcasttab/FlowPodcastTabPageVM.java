/*
 * Loads the podcast tab's data and exposes it through LiveData. loadRecommendItems fetches every
 * recommend module and reshapes it into the adapter's row list on itemsLiveData. loadAlbumsByTag
 * fetches the albums for one tag into albumsLiveData. The class also acts as the podcast story
 * host, resolving track triples into programs and starting playback. Every subscription goes into
 * the shared mCompositeDisposable, which loadAlbumsByTag clears before each tag request. Business
 * errors go first to BizErrorHandler together with a way to repeat the call, and a toast appears
 * only when the handler declines them.
 */
package com.tencent.wecarflow.newui.podcasttab;

import androidx.lifecycle.MutableLiveData;

import com.tencent.wecarflow.account.BizErrorHandler;
import com.tencent.wecarflow.adapt.FlowBaseViewModel;
import com.tencent.wecarflow.adapt.FlowResult;
import com.tencent.wecarflow.BizErrorConverter;
import com.tencent.wecarflow.bizsdk.bean.FlowPodcastAlbumInfo;
import com.tencent.wecarflow.bizsdk.bean.FlowPodcastAlbumList;
import com.tencent.wecarflow.bizsdk.bean.FlowPodcastEnum;
import com.tencent.wecarflow.bizsdk.bean.FlowPodcastModuleInfo;
import com.tencent.wecarflow.bizsdk.bean.FlowPodcastRecommendV2Item;
import com.tencent.wecarflow.bizsdk.bean.FlowPodcastRecommendV2ItemList;
import com.tencent.wecarflow.bizsdk.bean.FlowPodcastTagType;
import com.tencent.wecarflow.bizsdk.bean.FlowTrackProgramList;
import com.tencent.wecarflow.bizsdk.common.FlowBizErrorException;
import com.tencent.wecarflow.bizsdk.common.FlowBizErrorMsg;
import com.tencent.wecarflow.bizsdk.common.FlowConsumer;
import com.tencent.wecarflow.bizsdk.common.FlowErrorConsumer;
import com.tencent.wecarflow.bizsdk.content.FlowPodcastContent;
import com.tencent.wecarflow.bizsdk.content.FlowRecommendContent;
import com.tencent.wecarflow.bizsdk.services.FlowBizServiceProvider;
import com.tencent.wecarflow.common.LoginFrom;
import com.tencent.wecarflow.newui.mainpage.widget.FlowPodcastStory;
import com.tencent.wecarflow.newui.player.BasePlayerFragment;
import com.tencent.wecarflow.newui.podcasttab.FlowPodcastItem.ItemViewType;
import com.tencent.wecarflow.utils.LogUtils;
import com.tencent.wecarflow.utils.ContextHolder2;
import com.tencent.wecarflow.utils.ToastUtils2;

import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.List;

import kotlin.Triple;

public class FlowPodcastTabPageVM extends FlowBaseViewModel implements FlowPodcastStory.PodcastStoryHost {
    /**
     * Set by loadAlbumsByTag: the albums on success, or a null list paired with an error.
     */
    public final MutableLiveData<FlowResult<List<FlowPodcastAlbumInfo>>> albumsLiveData = new MutableLiveData<>();
    /**
     * Rows for the adapter, or a load error; observed by the tab fragment.
     */
    public MutableLiveData<FlowResult<List<FlowPodcastItem>>> itemsLiveData = new MutableLiveData<>();

    /**
     * Sorts one recommend module by its name. The three ranking modules become columns under the
     * shared CHARTS root, the other known modules are appended as top-level rows in response
     * order, and unknown names are dropped.
     */
    private void addItemToList(FlowPodcastRecommendV2Item recommendItemData, FlowPodcastItem rootItem,
                               List<FlowPodcastItem> items) {
        FlowPodcastItem item = new FlowPodcastItem();
        item.albums = recommendItemData.podcastAlbums;
        item.tags = recommendItemData.podcastTags;
        item.tracks = recommendItemData.podcastTracks;
        item.moduleInfo = recommendItemData.moduleInfo;
        FlowPodcastModuleInfo moduleInfo = recommendItemData.moduleInfo;
        // A module without info cannot be classified, so it is logged and left out.
        if (moduleInfo == null) {
            LogUtils.warn("FlowPodcastTabPageVM", "onPageDataLoadSuccess base info is null " + recommendItemData);
            return;
        }

        // Column order under the root follows the order of the response, not the left, middle and
        // right labels.
        if (FlowPodcastEnum.RecommendTypeV2.HOT_TOP.getValue().equals(moduleInfo.name)) {
            item.viewType = ItemViewType.CHARTS_LEFT;
            rootItem.children.add(item);
        } else if (FlowPodcastEnum.RecommendTypeV2.CROSS_TOP.getValue().equals(moduleInfo.name)) {
            item.viewType = ItemViewType.CHARTS_MIDDLE;
            rootItem.children.add(item);
        } else if (FlowPodcastEnum.RecommendTypeV2.ENTERTAINMENT_TOP.getValue().equals(moduleInfo.name)) {
            item.viewType = ItemViewType.CHARTS_RIGHT;
            rootItem.children.add(item);
        } else if (FlowPodcastEnum.RecommendTypeV2.CURATED_PODCAST.getValue().equals(moduleInfo.name)) {
            item.viewType = ItemViewType.CURATED_PODCAST_PAGE;
            item.tags = null;

            // The curated row gets one child per tag: itself for the first tag, then an empty
            // CURATED_PODCAST_PAGE for each remaining tag. Example: 3 tags give children [the row,
            // page, page].
            FlowPodcastItem podcastItem = new FlowPodcastItem();
            podcastItem.viewType = ItemViewType.CURATED_PODCAST;
            podcastItem.moduleInfo = recommendItemData.moduleInfo;
            podcastItem.tags = recommendItemData.podcastTags;
            podcastItem.children = new ArrayList<>();
            podcastItem.children.add(podcastItem);
            for (int i = 1; i < podcastItem.tags.size(); i++) {
                FlowPodcastItem subPage = new FlowPodcastItem();
                subPage.viewType = ItemViewType.CURATED_PODCAST_PAGE;
                podcastItem.children.add(subPage);
            }
            items.add(podcastItem);
        } else if (FlowPodcastEnum.RecommendTypeV2.BOOK.getValue().equals(moduleInfo.name)) {
            item.viewType = ItemViewType.BOOK_ALBUM_LIST;
            items.add(item);
        } else if (FlowPodcastEnum.RecommendTypeV2.PODCAST_STORY.getValue().equals(moduleInfo.name)) {
            item.viewType = ItemViewType.PODCAST_STORY;
            items.add(item);
        } else if (FlowPodcastEnum.RecommendTypeV2.CATEGORY.getValue().equals(moduleInfo.name)) {
            item.viewType = ItemViewType.ALL_CATEGORY_LIST;
            items.add(item);
        }
    }

    /**
     * The CHARTS root is always the first row, even when no ranking module arrives and its
     * children stay empty. Example: modules BOOK, HOT_TOP, CATEGORY yield [CHARTS with one
     * CHARTS_LEFT child, BOOK_ALBUM_LIST, ALL_CATEGORY_LIST].
     */
    private List<FlowPodcastItem> buildItemList(List<FlowPodcastRecommendV2Item> recommends) {
        List<FlowPodcastItem> items = new ArrayList<>();
        FlowPodcastItem rootItem = new FlowPodcastItem();
        rootItem.viewType = ItemViewType.CHARTS;
        rootItem.children = new ArrayList<>();
        items.add(rootItem);

        for (FlowPodcastRecommendV2Item recommendItemData : recommends) {
            addItemToList(recommendItemData, rootItem, items);
        }
        return items;
    }

    private void onRecommendLoaded(FlowPodcastRecommendV2ItemList recommendListData) throws Exception {
        List<FlowPodcastRecommendV2Item> recommends = recommendListData.recommendItems;
        List<FlowPodcastItem> items = buildItemList(recommends);
        // A successful load always posts a list with no error.
        itemsLiveData.setValue(new FlowResult<>(items, null));
    }

    @Override
    public MutableLiveData<Boolean> getStateLiveData() {
        // Story playback state is the base view model's play LiveData.
        return mOnPlayLiveData;
    }

    @Override
    public void playTracks(List<Triple<String, String, Integer>> tracks, int index, boolean isStartPlayerPage) {
        // Resolves all the triples into programs in one batch request, then plays that list
        // starting at index.
        Disposable disposable = FlowRecommendContent.getTrackInfoBatch(tracks).subscribe(
                new FlowConsumer<FlowTrackProgramList>() {
                    @Override
                    public void onSuccess(FlowTrackProgramList programs) throws Exception {
                        FlowBizServiceProvider.getFlowMediaPlay().playPodcastRadioTrackList(programs, index);
                        if (isStartPlayerPage) {
                            BasePlayerFragment.startPlayerPage(ContextHolder2.getContext());
                        }
                    }
                },
                new FlowErrorConsumer() {
                    @Override
                    public void onError(FlowBizErrorException e) {
                        // The handler receives a callback that repeats this same call with the
                        // same arguments; when it does not take the error, the server message is
                        // toasted.
                        if (!BizErrorHandler.handleBizErrorWithCallback(e, () -> {
                            playTracks(tracks, index, isStartPlayerPage);
                            return null;
                        }, LoginFrom.LOGIN_MAIN_FUN_PODCAST)) {
                            ToastUtils2.showToast(BizErrorConverter.toServerMessage(e).getToastMsg());
                        }
                    }
                });
        mCompositeDisposable.add(disposable);
    }

    public void loadAlbumsByTag(String tagName, String tagValue) {
        // Clearing first drops every subscription held in mCompositeDisposable, including pending
        // play and recommend requests, not only an earlier tag load.
        mCompositeDisposable.clear();
        Disposable disposable = FlowPodcastContent.getPodcastRadioAlbumByTag(new FlowPodcastTagType(tagName, tagValue), 0).subscribe(new FlowConsumer<FlowPodcastAlbumList>() {
            @Override
            public void onSuccess(FlowPodcastAlbumList data) throws Exception {
                // A missing or empty list is reported as an error with code 20008 rather than as
                // an empty success, so observers take their error path.
                if (data.dataList == null || data.dataList.isEmpty()) {
                    FlowBizErrorException error = new FlowBizErrorException(20008, new FlowBizErrorMsg(20008, 20008, ""));
                    albumsLiveData.setValue(new FlowResult<>(null, error));
                } else {
                    // Copied into a fresh list before posting.
                    ArrayList<FlowPodcastAlbumInfo> albumData = new ArrayList<>(data.dataList);
                    albumsLiveData.setValue(new FlowResult<>(albumData, null));
                }
            }
        }, new FlowErrorConsumer() {
            @Override
            public void onError(FlowBizErrorException e) {
                // The retry object reruns this tag request once the handler resolves the error; in
                // every case the error is posted below as well.
                if (!BizErrorHandler.handleBizErrorWithCallback(e, new FlowPodcastTagRetry(FlowPodcastTabPageVM.this, tagName, tagValue)
                        , LoginFrom.LOGIN_VIDEO_PLAY)) {
                    ToastUtils2.showToast(BizErrorConverter.toServerMessage(e).getToastMsg());
                }
                albumsLiveData.setValue(new FlowResult<>(null, e));
            }
        });
        mCompositeDisposable.add(disposable);
    }

    public void loadRecommendItems() {
        // Requests all module types in one call. Results go to onRecommendLoaded, and failures
        // become an error result on itemsLiveData with no toast; the fragment's error view handles
        // retries.
        Disposable disposable = FlowPodcastContent.getRecommendPodcastV2(FlowPodcastEnum.RecommendTypeV2.ALL).subscribe(d -> {
            onRecommendLoaded(d);
        }, new FlowErrorConsumer() {
            @Override
            public void onError(FlowBizErrorException e) {
                itemsLiveData.setValue(new FlowResult<>(null, e));
            }
        });
        mCompositeDisposable.add(disposable);
    }
}
