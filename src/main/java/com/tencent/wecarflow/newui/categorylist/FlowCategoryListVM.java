/*
 * Fetches one category list (podcast tags, music album types or broadcast provinces), turns each
 * entry into a card item, appends the cards to items and publishes them through resultLiveData as
 * a FlowResult of data plus error. Each loader fetches only while items is empty; once anything is
 * loaded, every later call republishes the cached list with code 20008. An empty response also
 * emits 20008, and a failed request goes through BizErrorHandler with a retry action, shows a
 * toast when the handler declines it, and emits the error. Each subscription is added to
 * mCompositeDisposable, which comes from the base class.
 */
package com.tencent.wecarflow.newui.categorylist;

import androidx.lifecycle.MutableLiveData;

import com.tencent.wecarflow.BizErrorConverter;
import com.tencent.wecarflow.account.BizErrorHandler;
import com.tencent.wecarflow.adapt.FlowBaseViewModel;
import com.tencent.wecarflow.adapt.FlowResult;
import com.tencent.wecarflow.bizsdk.bean.FlowAlbumtTypeList;
import com.tencent.wecarflow.bizsdk.bean.FlowPodcastEnum;
import com.tencent.wecarflow.bizsdk.bean.FlowPodcastTag;
import com.tencent.wecarflow.bizsdk.bean.FlowPodcastTagList;
import com.tencent.wecarflow.bizsdk.bean.FlowPodcastTagType;
import com.tencent.wecarflow.bizsdk.bean.FlowProvinceInfo;
import com.tencent.wecarflow.bizsdk.bean.FlowProvinceListInfo;
import com.tencent.wecarflow.bizsdk.bean.FlowTypeInfo;
import com.tencent.wecarflow.bizsdk.common.FlowBizErrorException;
import com.tencent.wecarflow.bizsdk.common.FlowBizErrorMsg;
import com.tencent.wecarflow.bizsdk.common.FlowConsumer;
import com.tencent.wecarflow.bizsdk.common.FlowContentID;
import com.tencent.wecarflow.bizsdk.common.FlowErrorConsumer;
import com.tencent.wecarflow.bizsdk.content.FlowBroadcastContent;
import com.tencent.wecarflow.bizsdk.content.FlowMusicContent;
import com.tencent.wecarflow.bizsdk.content.FlowPodcastContent;
import com.tencent.wecarflow.common.LoginFrom;
import com.tencent.wecarflow.newui.widget.FlowCommonCardList;
import com.tencent.wecarflow.newui.widget.FlowCommonCardList.CardItem;
import com.tencent.wecarflow.utils.LogUtils;
import com.tencent.wecarflow.utils.ToastUtils2;
import com.tencent.wecarflow.utils.UserActionContinuable;

import java.util.ArrayList;
import java.util.List;

import io.reactivex.disposables.Disposable;

public class FlowCategoryListVM extends FlowBaseViewModel {
    /**
     * Only ever appended to after a successful fetch. The fragment reads it through getItems to
     * decide between the error view and the tail toast, and to resolve clicked cards.
     */
    private final List<FlowCommonCardList.CardItem> items = new ArrayList<>();
    /**
     * Successes carry only the newly added cards, while error, empty and cached emissions carry
     * the whole items list.
     */
    public final MutableLiveData<FlowResult<List<CardItem>>> resultLiveData = new MutableLiveData<>();
    /**
     * Filled from the fragment arguments in onCreate and used as the title bar text.
     */
    public String title = "";
    public String fromPage = "";

    // When items are already loaded, republish them with error 20008 (no more data) instead of requesting again.
    private boolean hasItemsOrNotify() {
        if (items.size() > 0) {
            // 20008 fills both code fields of the message; the fragment tells the cached case
            // apart by the code alone, combined with items not being empty.
            FlowBizErrorException errorException = new FlowBizErrorException(20008, new FlowBizErrorMsg(20008, 20008, ""));
            resultLiveData.setValue(new FlowResult<>(items, errorException));
            return true;
        }
        return false;
    }

    /**
     * Returns the backing list itself, so callers see later additions at once.
     */
    public List<FlowCommonCardList.CardItem> getItems() {
        return items;
    }

    /**
     * Music cards use plain CardItem. Podcast cards set tagType and broadcast cards set
     * moduleType; the fragment forwards these fields when it navigates.
     */
    public static class CategoryItem extends FlowCommonCardList.CardItem {
        public FlowPodcastTagType tagType;
        public String moduleType;
    }

    /**
     * An empty value means onCreate has not set up this instance yet; the fragment checks that to
     * tell a new view model from a kept one after recreation.
     */
    public String categoryType = "";
    /**
     * Sent with the podcast and music requests; the broadcast request takes no source.
     */
    public String sourceInfo = "";

    public void loadPodcastCategories() {
        if (hasItemsOrNotify()) {
            LogUtils.info("FlowCategoryListVM", "getPodcastCategoryList already has data!");
            return;
        }
        Disposable d = FlowPodcastContent
                .getPodcastTagsV2(FlowPodcastEnum.RecommendTypeV2.CATEGORY, sourceInfo)
                .subscribe(new FlowConsumer<FlowPodcastTagList>() {
                    @Override
                    public void onSuccess(FlowPodcastTagList tagListInfo) throws Exception {
                        List<FlowPodcastTag> tagList = tagListInfo.tagList;
                        // A null or empty tag list is reported as 20008 with the current items,
                        // which the fragment turns into its empty-result error view.
                        if (tagList == null || tagList.isEmpty()) {
                            FlowBizErrorException errorException = new FlowBizErrorException(20008, new FlowBizErrorMsg(20008, 20008, ""));
                            resultLiveData.setValue(new FlowResult<>(items, errorException));
                            return;
                        }

                        List<CardItem> newItems = new ArrayList<>();
                        for (FlowPodcastTag tag : tagListInfo.tagList) {
                            CategoryItem item = new CategoryItem();
                            // The content ID pairs the tag id with the tag type's sourceInfo,
                            // which later becomes the "sourceInfo" navigation parameter.
                            item.contentId = new FlowContentID(tag.id, tag.type.sourceInfo);
                            item.title = tag.title;
                            item.coverUrl = tag.cover;
                            item.tagType = tag.type;
                            newItems.add(item);
                        }
                        // Appended before setValue, so an observer calling getItems already sees
                        // the new cards.
                        items.addAll(newItems);
                        resultLiveData.setValue(new FlowResult<>(newItems, null));
                    }
                }, new PodcastErrorConsumer() {
                    @Override
                    public void onError(FlowBizErrorException ex) {
                        // A false return means the handler did not take the error, so the server
                        // message is shown as a toast instead. The retry action lets the handler
                        // start the load again through this consumer.
                        if (!BizErrorHandler.handleBizErrorWithCallback(ex, new PodcastRetryAction(this), LoginFrom.LOGIN_PODCAST_CATEGORY)) {
                            ToastUtils2.showToast(BizErrorConverter.toServerMessage(ex).getToastMsg());
                        }
                        // Carries the full items list, so the fragment can choose between the
                        // error view and keeping the current list.
                        resultLiveData.setValue(new FlowResult<>(items, ex));
                    }
                });
        // Stored so the subscription can be disposed together with the view model's other
        // subscriptions.
        mCompositeDisposable.add(d);
    }

    public void loadMusicCategories() {
        if (hasItemsOrNotify()) {
            LogUtils.info("FlowCategoryListVM", "getMusicCategoryList already has data!");
            return;
        }

        Disposable d = FlowMusicContent
                .getAlbumTypeList(sourceInfo)
                .subscribe(new FlowConsumer<FlowAlbumtTypeList>() {
                    @Override
                    public void onSuccess(FlowAlbumtTypeList albumTypeList) throws Exception {
                        List<FlowTypeInfo> typeList = albumTypeList.list;
                        if (typeList == null || typeList.isEmpty()) {
                            FlowBizErrorException errorException = new FlowBizErrorException(20008, new FlowBizErrorMsg(20008, 20008, ""));
                            resultLiveData.setValue(new FlowResult<>(items, errorException));
                            return;
                        }

                        List<CardItem> newItems = new ArrayList<>();
                        for (FlowTypeInfo info : albumTypeList.list) {
                            CardItem item = new CardItem();
                            // The album type's own ID is used directly as the card's content ID,
                            // unlike podcast, which builds a new one.
                            item.contentId = info.id;
                            item.title = info.title;
                            item.coverUrl = info.cover;
                            newItems.add(item);
                        }
                        items.addAll(newItems);
                        resultLiveData.setValue(new FlowResult<>(newItems, null));
                    }
                }, new MusicErrorConsumer() {
                    @Override
                    public void onError(FlowBizErrorException ex) {
                        if (!BizErrorHandler.handleBizErrorWithCallback(ex, new MusicRetryAction(this), LoginFrom.LOGIN_QQ_MUSIC)) {
                            ToastUtils2.showToast(BizErrorConverter.toServerMessage(ex).getToastMsg());
                        }
                        resultLiveData.setValue(new FlowResult<>(items, ex));
                    }
                });
        mCompositeDisposable.add(d);

    }

    /**
     * The province request takes no sourceInfo. Apart from that, it follows the same cache, empty
     * and error rules as the other loaders.
     */
    public void loadBroadcastCategories() {
        if (hasItemsOrNotify()) {
            LogUtils.info("FlowCategoryListVM", "getPodcastCategoryList already has data!");
            return;
        }

        Disposable d = FlowBroadcastContent
                .getProvinceList()
                .subscribe(new FlowConsumer<FlowProvinceListInfo>() {
                    @Override
                    public void onSuccess(FlowProvinceListInfo info) throws Exception {
                        List<FlowProvinceInfo> provinceList = info.provinceList;
                        if (provinceList == null || provinceList.isEmpty()) {
                            FlowBizErrorException errorException = new FlowBizErrorException(20008, new FlowBizErrorMsg(20008, 20008, ""));
                            resultLiveData.setValue(new FlowResult<>(items, errorException));
                            return;
                        }

                        List<CardItem> newItems = new ArrayList<>();
                        // Read once from the list header and copied onto every province card,
                        // because the broadcast sheet expects it with each click.
                        String moduleType = info.listInfo.moduleType.getValue();
                        for (FlowProvinceInfo province : info.provinceList) {
                            CategoryItem item = new CategoryItem();
                            item.contentId = province.id;
                            item.title = province.name;
                            item.coverUrl = province.cover;
                            item.moduleType = moduleType;
                            newItems.add(item);
                        }
                        items.addAll(newItems);
                        resultLiveData.setValue(new FlowResult<>(newItems, null));
                    }
                }, new BroadcastErrorConsumer() {
                    @Override
                    public void onError(FlowBizErrorException ex) {
                        if (!BizErrorHandler.handleBizErrorWithCallback(ex, new BroadcastRetryAction(this), LoginFrom.LOGIN_PODCAST_CATEGORY)) {
                            ToastUtils2.showToast(BizErrorConverter.toServerMessage(ex).getToastMsg());
                        }
                        resultLiveData.setValue(new FlowResult<>(items, ex));
                    }
                });
        mCompositeDisposable.add(d);
    }

    /**
     * Used by the fragment after recreation: the cached list is emitted with no error, so it is
     * treated as ordinary data.
     */
    public void publishCurrentItems() {
        resultLiveData.setValue(new FlowResult<>(items, null));
    }

    @Override
    protected void onCleared() {
        super.onCleared();
    }

    /**
     * Inner, non-static classes, so reload can call this view model's loader. retry returns null
     * because the loader tracks its own new subscription. If items were loaded in the meantime, a
     * retry just republishes them with 20008.
     */
    public abstract class PodcastErrorConsumer extends FlowErrorConsumer {
        public Disposable retry() {
            reload();
            return null;
        }

        private void reload() {
            loadPodcastCategories();
        }
    }

    /**
     * Music counterpart of the podcast consumer; its retry reruns loadMusicCategories.
     */
    public abstract class MusicErrorConsumer extends FlowErrorConsumer {
        public Disposable retry() {
            reload();
            return null;
        }

        private void reload() {
            loadMusicCategories();
        }
    }

    /**
     * Broadcast counterpart; its retry reruns loadBroadcastCategories.
     */
    public abstract class BroadcastErrorConsumer extends FlowErrorConsumer {
        public Disposable retry() {
            reload();
            return null;
        }

        private void reload() {
            loadBroadcastCategories();
        }
    }

    /**
     * Holds the error consumer that received the failure, so that continueUserAction, when
     * BizErrorHandler calls it, reruns the matching loader through that consumer's retry.
     */
    private static final class PodcastRetryAction implements UserActionContinuable {

        private final PodcastErrorConsumer consumer;

        private PodcastRetryAction(PodcastErrorConsumer consumer) {
            this.consumer = consumer;
        }

        @Override
        public final Disposable continueUserAction() {
            return consumer.retry();
        }
    }

    /**
     * Same delegation for music: continueUserAction calls retry on the MusicErrorConsumer it
     * holds.
     */
    private static final class MusicRetryAction implements UserActionContinuable {

        private final MusicErrorConsumer consumer;

        private MusicRetryAction(MusicErrorConsumer consumer) {
            this.consumer = consumer;
        }

        @Override
        public final Disposable continueUserAction() {
            return consumer.retry();
        }
    }

    /**
     * Same delegation for broadcast: continueUserAction calls retry on the BroadcastErrorConsumer
     * it holds.
     */
    private static final class BroadcastRetryAction implements UserActionContinuable {

        private final BroadcastErrorConsumer consumer;

        private BroadcastRetryAction(BroadcastErrorConsumer consumer) {
            this.consumer = consumer;
        }

        @Override
        public final Disposable continueUserAction() {
            return consumer.retry();
        }
    }
}
