/*
 * Shows the user's podcasts in either history or favorites mode as a paged card list, with an edit
 * mode for multi-select deletion and a service-binding pop-up. Load results arrive through
 * view-model LiveData observers registered in initWith. On success, album infos are turned into
 * card items on an io thread and applied on the main thread. On error, the business error handler
 * runs, with a retry callback after re-login. The selection lives in viewModel.podcastCards, and
 * every change to it re-renders the cards through onSelectionChanged. The shared cardItems field
 * carries selection flags into the next edit-mode page load.
 */
package com.tencent.wecarflow.newui.mediataglist.favoryandhistory;

import io.reactivex.schedulers.Schedulers;
import android.content.Context;
import android.content.res.Resources;
import android.util.AttributeSet;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;

import app.resources.SkinResources;

import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.tencent.qqlive.module.videoreport.collect.EventCollector;
import com.tencent.wecarflow.account.BizErrorHandler;
import com.tencent.wecarflow.adapt.FlowBaseFragment;
import com.tencent.wecarflow.adapt.FlowResult;
import com.tencent.wecarflow.bean.QuickPlayFeedItem;
import com.tencent.wecarflow.bizsdk.bean.FlowAlbumInfo;
import com.tencent.wecarflow.bizsdk.bean.FlowBeanUtils;
import com.tencent.wecarflow.bizsdk.bean.FlowHistoryPodcastAlbumInfo;
import com.tencent.wecarflow.bizsdk.bean.FlowPodcastAlbumInfo;
import com.tencent.wecarflow.common.LoginFrom;
import com.tencent.wecarflow.newui.widget.FlowCommonCardList;
import com.tencent.wecarflow.newui.widget.FlowTextView;
import com.tencent.wecarflow.router.FlowRouter;
import com.tencent.wecarflow.ui.R;
import com.tencent.wecarflow.utils.ContextHolder2;
import com.tencent.wecarflow.utils.ToastUtils2;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class FlowHistoryPodcastView extends FlowBaseHistoryView {

    private CardView bindPopView;
    private FlowTextView bindToastView;
    private FlowCommonCardList cardList;
    /**
     * Favorite podcasts from the last successful load; in favorites mode, card indices and
     * select-all counts are measured against this list.
     */
    private List<FlowPodcastAlbumInfo> podcastList = new ArrayList<>();
    /**
     * Cards last built or rendered. An edit-mode page load reads their isSelected flags by
     * position to keep ticks, so they must stay in the same order as the data list.
     */
    private List<FlowCommonCardList.CardItem> cardItems = new ArrayList<>();
    /**
     * History podcasts from the last successful load; in history mode, card indices and select-all
     * counts are measured against this list.
     */
    private List<FlowHistoryPodcastAlbumInfo> historyPodcasts = new ArrayList<>();

    private View contentView;

    public FlowHistoryPodcastView(@NonNull Context context) {
        super(context);
        initViews(context);
    }

    /**
     * Chains to the three-argument constructor with style 0, so initViews runs once on this path
     * too.
     */
    public FlowHistoryPodcastView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FlowHistoryPodcastView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews(context);
    }

    private void initViews(Context context) {
        // Inflates with this view as parent, so the layout is attached here and the lookups below
        // search inside it; most of the fields filled are inherited from FlowBaseHistoryView.
        contentView = LayoutInflater.from(context).inflate(R.layout.flow_history_podcast_view, this);
        cardList = contentView.findViewById(R.id.flow_history_podcast_list);
        cardList.setUserTabTag(getContext().getString(R.string.flow_access_history_tab_podcast));
        cardList.setDefaultCoverResId(R.mipmap.flow_podcast_cover_default);
        totalCountText = contentView.findViewById(R.id.history_podcast_total_count);
        editButton = contentView.findViewById(R.id.history_edit_btn_card);
        editButton.setTabTag(getContext().getString(R.string.flow_access_history_tab_podcast));
        selectAllArea = contentView.findViewById(R.id.flow_podcast_selectedAll_area);
        editPage = contentView.findViewById(R.id.flow_page_edit);
        deleteCancelCard = contentView.findViewById(R.id.flow_delete_cancel);
        deleteUseCard = contentView.findViewById(R.id.flow_delete_use);
        deleteCountText = contentView.findViewById(R.id.flow_delete_count);
        selectAllImage = contentView.findViewById(R.id.flow_history_selectedAll);
        errorView = contentView.findViewById(R.id.flow_error_view);
        bindPopView = contentView.findViewById(R.id.flow_history_bind_pop);
        bindToastView = contentView.findViewById(R.id.flow_bind_toast_message);
        bindPopView.setOnClickListener(this::onBindPopClick);
        setDialogTitle("删除已选播客");
        bindEditCancelView(contentView);
    }

    @Override
    public void initWith(FlowBaseFragment fragment, boolean isHistory) {
        // super.initWith runs first because observeViewModel and the card list binding below
        // dereference viewModel and presenter.
        super.initWith(fragment, isHistory);
        observeViewModel();
        // The card list reports indices into the current mode's data list, so cards must be built
        // in the same order as historyPodcasts or podcastList.
        cardList.bindFragmentDefault(fragment, viewModel, this::onRefreshLoadMore, new FlowCommonCardList.OnCardClickListener() {
            @Override
            public void onCardClick(FlowCommonCardList.ClickType type, int index) {
                FlowAlbumInfo clickItem = null;
                if (historyMode) {
                    clickItem = historyPodcasts.get(index);
                } else {
                    clickItem = podcastList.get(index);
                }
                // A null entry is ignored, and an unplayable item only shows its own unplayable
                // message; it never navigates or plays.
                if (clickItem == null) {
                    return;
                }
                if (!clickItem.playable) {
                    ToastUtils2.showToast(clickItem.unplayableMsg);
                    return;
                }
                // A card tap opens the detail route with the album id, source info, title and
                // cover, always marked favorable. The quick-play button instead builds a
                // quick-play bean from the album and asks the view model to play it.
                if (type == FlowCommonCardList.ClickType.CLICK_TYPE_CARD) {
                    HashMap<String, Object> data = new HashMap<>();
                    data.put("albumId", clickItem.id.getId());
                    data.put("favorable", Boolean.TRUE);
                    data.put("sourceInfo", clickItem.id.getSourceInfo());
                    data.put("title", clickItem.title);
                    data.put("image", clickItem.cover);
                    FlowRouter.getInstance().navigate(ContextHolder2.getContext(), "qflow_detail_radiolist", data);
                } else if (type == FlowCommonCardList.ClickType.CLICK_TYPE_QUICK_PLAY) {
                    QuickPlayFeedItem playFeedItem = FlowBeanUtils.buildPlaylistQuickPlayBean(clickItem);
                    viewModel.quickPlay(playFeedItem, null);
                }
            }

            @Override
            public void onCardCheckChanged(FlowCommonCardList.ClickType type, int index, boolean isCheck) {
                FlowAlbumInfo clickItem = null;
                if (historyMode) {
                    clickItem = historyPodcasts.get(index);
                } else {
                    clickItem = podcastList.get(index);
                }
                // viewModel.podcastCards holds the cards the user has ticked; nothing happens
                // until it holds a list.
                List<FlowCommonCardList.CardItem> selectItems = viewModel.podcastCards.getValue();
                if (selectItems == null) {
                    return;
                }
                if (type == FlowCommonCardList.ClickType.CLICK_TYPE_CHECKBOX) {
                    // Unticking removes the first selected card whose id string matches. Ticking
                    // appends a new card that takes the album's id object, which is what
                    // buildSelectedCards compares by reference.
                    if (!isCheck) {
                        // 取消选中
                        for (FlowCommonCardList.CardItem card : selectItems) {
                            if (card.contentId.getId().equals(clickItem.id.getId())) {
                                selectItems.remove(card);
                                break;
                            }
                        }
                    } else {
                        // 选中
                        FlowCommonCardList.CardItem selectCatd = new FlowCommonCardList.CardItem();
                        selectCatd.contentId = clickItem.id;
                        selectCatd.title = clickItem.title;
                        selectCatd.desc = clickItem.desc;
                        selectCatd.coverUrl = clickItem.cover;
                        selectCatd.isSelected = false;
                        selectCatd.selectMode = true;
                        selectItems.add(selectCatd);
                    }
                    // Setting the same mutated list still notifies observers, so
                    // onSelectionChanged updates the delete button and re-renders the cards.
                    viewModel.podcastCards.setValue(selectItems);
                }
            }
        });
        selectAllArea.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                EventCollector.getInstance().onViewClickedBefore(view);
                List<FlowCommonCardList.CardItem> cardItems = new ArrayList<>();
                List _items = new ArrayList<>();
                // Uses the isHistory argument captured from initWith to choose which list to
                // select from.
                if (isHistory) {
                    _items.addAll(historyPodcasts);
                } else {
                    _items.addAll(podcastList);
                }
                // 先判空
                if (viewModel.podcastCards.getValue() == null) {
                    viewModel.podcastCards.postValue(new ArrayList<>());
                }
                // postValue 是异步的，此时值可能仍为空，按空列表处理
                List<FlowCommonCardList.CardItem> selected = viewModel.podcastCards.getValue();
                int selectedCount = selected == null ? 0 : selected.size();
                // When the selected count already equals the item count, the click clears the
                // selection and cardItems stays empty; otherwise every item becomes a selected
                // card. Example: with 5 items, 5 ticked gives an empty selection, and 3 ticked
                // gives all 5.
                if (selectedCount == _items.size()) {
                    setSelectAll(false);
                } else {
                    for (FlowAlbumInfo item : (List<FlowAlbumInfo>) _items) {
                        FlowCommonCardList.CardItem selectCatd = new FlowCommonCardList.CardItem();
                        selectCatd.contentId = item.id;
                        selectCatd.title = item.title;
                        selectCatd.desc = item.desc;
                        selectCatd.coverUrl = item.cover;
                        selectCatd.isSelected = true;
                        selectCatd.selectMode = true;
                        cardItems.add(selectCatd);
                    }
                    setSelectAll(true);
                }
                // This local cardItems shadows the field; publishing it triggers
                // onSelectionChanged, which updates the delete count and rebuilds the rendered
                // cards.
                viewModel.podcastCards.setValue(cardItems);
                EventCollector.getInstance().onViewClicked(view);
            }
        });

    }

    @Override
    protected void getListData() {
        // Always reloads the current mode from the first page.
        if (historyMode) {
            viewModel.loadHistoryPodcasts(true);
        } else {
            viewModel.loadFavoritePodcasts(true);
        }

    }

    private void showTotalCount(Integer total) {
        // The total comes from viewModel.podcastTotal; for example, 12 shows as 共12个播客.
        String totalCount = "共" + total + "个播客";
        totalCountText.setText(totalCount);
    }

    private void onBindPopClick(View view) {
        EventCollector.getInstance().onViewClickedBefore(view);
        // The binding dialog opens only when the view model already has a radio service id.
        if (viewModel.radioServiceId.getValue() != null) {
            viewModel.showServiceBindingDialog(presenter, viewModel.radioServiceId.getValue());
        }
        EventCollector.getInstance().onViewClicked(view);
    }

    @Override
    public boolean isLoadMoreEnabled() {
        // Load-more is offered only when the current mode's view-model list already holds at least
        // one item.
        if (historyMode) {
            if (viewModel.historyPodcastList.size() > 0) {
                return true;
            } else {
                return false;
            }
        } else {
            if (viewModel.podcastList.size() > 0) {
                return true;
            } else {
                return false;
            }
        }
    }

    public String formatPlayProgress(FlowHistoryPodcastAlbumInfo info) {
        String progress = "";
        // A zero duration returns 0.0% directly, avoiding a division by zero. Otherwise time is
        // divided by duration times 1000: time 90000 and duration 300 give 30.0%, while time
        // 310000 gives 103.3, which is capped to 100%.
        if (info.duration == 0) {
            progress = "0.0%";
        } else {
            float progressF = (float) info.time / (info.duration * 1000) * 100f;
            if (progressF >= 100) {
                progress = "100%";
            } else {
                // The ##0.0 pattern always keeps one decimal, so 5 prints as 5.0%.
                progress = new DecimalFormat("##0.0").format(progressF) + "%";
            }
        }
        return "已播 " + progress;
    }

    private Disposable retryPodcastLoad(Pair statePair) {
        // Reloads the history podcast list, using the pair's first value as the refresh flag;
        // nothing is subscribed here, so null is returned.
        viewModel.loadHistoryPodcasts((Boolean) statePair.first);
        return null;
    }

    /**
     * Public entry point that forwards to retryPodcastLoad and returns null.
     */
    public Disposable retryPodcastLoadPublic(Pair statePair) {
        retryPodcastLoad(statePair);
        return null;
    }

    /**
     * Handles a favorites load result, treating the pair's first value as a refresh flag. True
     * scrolls to the top on success and switches to the error view on failure; false only toasts
     * on failure.
     */
    private void handleLoadResult(Pair<Boolean, FlowResult<List<FlowPodcastAlbumInfo>>> statePair) {
        onRefreshStart();
        if (statePair.second.error != null) {
            boolean needReLogin = BizErrorHandler.handleBizError(statePair.second.error, true, LoginFrom.LOGIN_QQ_MUSIC);//若为需重登的错误，则不弹出提示文案
            if (needReLogin) {//发出重登消息，供重试
                BizErrorHandler.notifyBizError(statePair.second.error, new PodcastUserActionCallback(FlowHistoryPodcastView.this, statePair));
            }

            // Error code 20008 only shows the already_tail string and leaves the current content
            // as it is.
            if (statePair.second.error.getErrorCode() == 20008) {
                ToastUtils2.showToast(getContext().getString(R.string.already_tail));
            } else if (statePair.first) {
                if (!needReLogin)//若是需重登，则不弹出提示文案
                    ToastUtils2.showToast(statePair.second.error.getErrorMessage().getToast());
                // A failed refresh exits edit mode and hides the list and edit button. The error
                // view's handler is onDeleteCancelClick, which resets the view.
                showErrorState();
                showError(viewModel, statePair.second.error, FlowHistoryPodcastView.this::onDeleteCancelClick);
            } else {
                if (!needReLogin)
                    ToastUtils2.showToast(statePair.second.error.getErrorMessage().getToast());
            }
            // The load-more footer is reset on every error so another attempt can be made.
            cardList.resetLoadMoreState();
        } else {
            showContentState();
            // podcastList is assigned before the conversion is scheduled because the edit-mode
            // branch of loadPodcastCards reads it by index.
            podcastList = statePair.second.data;
            // 在子线程转化为UI需要的Card数据
            FlowHistoryPodcastView.this.viewModel
                    .disposables
                    .add(Observable.fromCallable(() -> loadPodcastCards(statePair))
                            .subscribeOn(Schedulers.io())
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe((cardItems) -> {
                                // Runs on the main thread after the io-thread conversion; the
                                // subscription is held in the view model's disposables.
                                applyCardData(statePair, cardItems);
                            }));

        }
        // The select-all indicator is synced at once against podcastList as it stands; after an
        // error, that is still the previous list.
        if (viewModel.podcastCards.getValue() != null &&
                viewModel.podcastCards.getValue().size() == podcastList.size()) {
            setSelectAll(true);
        } else {
            setSelectAll(false);
        }
    }

    /**
     * Runs on an io thread. Outside edit mode, or on a refresh, all cards are rebuilt unselected
     * from the new data. On an edit-mode load-more, the first cardItems.size() cards keep their
     * isSelected flag by position and the rest are added unselected. For example, 20 existing
     * cards and 30 podcasts keep flags for 20 and add 10.
     */
    private List loadPodcastCards(Pair<Boolean, FlowResult<List<FlowPodcastAlbumInfo>>> statePair) throws Exception {
        if (!editMode ||
                statePair.first
        ) {
            cardItems.clear();
            for (FlowAlbumInfo item : statePair.second.data) {
                FlowCommonCardList.CardItem cardItem = new FlowCommonCardList.CardItem();
                cardItem.contentId = item.id;
                cardItem.title = item.title;
                cardItem.desc = item.desc;
                cardItem.coverUrl = item.cover;
                // Unplayable albums render disabled, and selectMode follows the current editMode.
                cardItem.isEnabled = item.playable;
                cardItem.isSelected = false;
                cardItem.selectMode = editMode;
                cardItems.add(cardItem);
            }
        } else {
            List<FlowCommonCardList.CardItem> newItems = new ArrayList<>();
            for (int i = 0; i < cardItems.size(); i++) {
                FlowCommonCardList.CardItem cardItem = new FlowCommonCardList.CardItem();
                FlowPodcastAlbumInfo item = podcastList.get(i);
                cardItem.contentId = item.id;
                cardItem.title = item.title;
                cardItem.desc = item.desc;
                cardItem.coverUrl = item.cover;
                cardItem.isEnabled = item.playable;
                cardItem.selectMode = true;
                cardItem.isSelected = cardItems.get(i).isSelected;
                newItems.add(cardItem);
            }
            for (int i = cardItems.size(); i < podcastList.size(); i++) {
                FlowCommonCardList.CardItem cardItem = new FlowCommonCardList.CardItem();
                FlowPodcastAlbumInfo item = podcastList.get(i);
                cardItem.contentId = item.id;
                cardItem.title = item.title;
                cardItem.desc = item.desc;
                cardItem.coverUrl = item.cover;
                cardItem.isEnabled = item.playable;
                cardItem.selectMode = true;
                cardItem.isSelected = false;
                newItems.add(cardItem);
            }
            cardItems = newItems;
        }
        return cardItems;
    }

    private void applyCardData(Pair<Boolean, FlowResult<List<FlowPodcastAlbumInfo>>> statePair, List cardItems) throws Exception {
        // Clears before setting so only the new cards show; only a refresh scrolls back to the
        // first card.
        cardList.clearData();
        cardList.setHistoryData(cardItems);
        if (statePair.first) {
            // 滚动到顶部
            cardList.scrollToCardPosition(0);
        }
        cardList.resetLoadMoreState();
    }

    /**
     * Error-view handler for favorites; it wraps resetView between the click-tracking calls.
     */
    private void onDeleteCancelClick(View view) {
        EventCollector.getInstance().onViewClickedBefore(view);
        resetView();
        EventCollector.getInstance().onViewClicked(view);
    }

    private void showErrorState() {
        // Leaves edit mode first, and exitEditMode also clears the selection.
        exitEditMode();
        editButton.setVisibility(INVISIBLE);
        cardList.setVisibility(INVISIBLE);
    }

    private void showContentState() {
        // The edit button returns only outside edit mode, so an edit session keeps its own
        // controls.
        errorView.setVisibility(View.GONE);
        cardList.setVisibility(View.VISIBLE);
        if (!editMode) {
            editButton.setVisibility(VISIBLE);
        }
    }


    /**
     * Every observer is bound to the presenter's view lifecycle, so its callbacks stop once that
     * lifecycle is destroyed.
     */
    private void observeViewModel() {
        observeLoginState();
        viewModel.podcastResult.observe(presenter.getViewLifecycleOwner(), (statePair) -> {
            handleLoadResult(statePair);
        });
        viewModel.historyPodcastResult.observe(presenter.getViewLifecycleOwner(), (statePair) -> {
            handleHistoryResult(statePair);
        });
        viewModel.radioToastMessage.observe(presenter.getViewLifecycleOwner(), this::showBindToast);
        viewModel.podcastTotal.observe(presenter.getViewLifecycleOwner(), this::showTotalCount);
        viewModel.podcastCards.observe(presenter.getViewLifecycleOwner(), this::onSelectionChanged);
        viewModel.bindState.observe(presenter.getViewLifecycleOwner(), this::loadMoreIfNeeded);
        viewModel.mSkinChanged.observe(presenter.getViewLifecycleOwner(), this::onSkinChanged);
    }

    private void loadMoreIfNeeded(Boolean bind) {
        // A true binding state reloads the current mode from the first page; false does nothing.
        if (bind) {
            if (historyMode) {
                viewModel.loadHistoryPodcasts(true);
            } else {
                viewModel.loadFavoritePodcasts(true);
            }
        }
    }

    private void onSkinChanged(Resources resources) {
        // Re-applies the pop-up background from the current skin.
        bindPopView.setCardBackgroundColor(SkinResources.getColor(R.color.flow_book_card_bg));
    }

    private void showBindToast(String toastMessage) {
        // A null message hides the pop-up. Otherwise the text and skin colour are set, but the
        // pop-up stays hidden while in edit mode.
        if (toastMessage != null) {
            bindToastView.setText(toastMessage);
            bindPopView.setCardBackgroundColor(SkinResources.getColor(R.color.flow_book_card_bg));
            if (!editMode) {
                bindPopView.setVisibility(VISIBLE);
            } else {
                bindPopView.setVisibility(GONE);
            }
        } else {
            bindPopView.setVisibility(GONE);
        }
    }

    private Disposable retryHistoryLoad(Pair statePair) {
        // Reloads the favorites list with the pair's first value as the refresh flag;
        // PodcastUserActionCallback reaches it through retryHistoryLoadPublic.
        viewModel.loadFavoritePodcasts((Boolean) statePair.first);
        return null;
    }

    public Disposable retryHistoryLoadPublic(Pair statePair) {
        retryHistoryLoad(statePair);
        return null;
    }

    /**
     * Mirrors handleLoadResult for history results, with the same toasts and error states. After
     * re-login it retries through a FlowHistoryPodcastPairAction, and on success it converts the
     * history entries on an io thread.
     */
    private void handleHistoryResult(Pair<Boolean, FlowResult<List<FlowHistoryPodcastAlbumInfo>>> statePair) {
        onRefreshStart();
        if (statePair.second.error != null) {
            boolean needReLogin = BizErrorHandler.handleBizError(statePair.second.error, true, LoginFrom.LOGIN_QQ_MUSIC); //若为需重登的错误，则不弹出提示文案
            if (needReLogin) {//发出重登消息，供重试
                BizErrorHandler.notifyBizError(statePair.second.error, new FlowHistoryPodcastPairAction(FlowHistoryPodcastView.this, statePair));
            }
            if (statePair.second.error.getErrorCode() == 20008) {
                ToastUtils2.showToast(getContext().getString(R.string.already_tail));
            } else if (statePair.first) {
                if (!needReLogin)
                    ToastUtils2.showToast(statePair.second.error.getErrorMessage().getToast());
                showErrorState();
                // Here the error view's handler is onEditButtonClick, which also ends in
                // resetView.
                showError(viewModel, statePair.second.error, FlowHistoryPodcastView.this::onEditButtonClick);
            } else {
                if (!needReLogin)
                    ToastUtils2.showToast(statePair.second.error.getErrorMessage().getToast());
            }
            cardList.resetLoadMoreState();
        } else {
            showContentState();
            // historyPodcasts is set before scheduling because the edit-mode branch of
            // buildHistoryCards reads it by index.
            historyPodcasts = statePair.second.data;
            // 在子线程转化为UI需要的Card数据
            FlowHistoryPodcastView.this.viewModel
                    .disposables
                    .add(Observable.fromCallable(() -> buildHistoryCards(statePair))
                            .subscribeOn(Schedulers.io())
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe((cardItems) -> {
                                applyHistoryCards(statePair, cardItems);
                            }));
        }
        // Syncs select-all against historyPodcasts, which is still the previous list after an
        // error.
        if (viewModel.podcastCards.getValue() != null &&
                viewModel.podcastCards.getValue().size() == historyPodcasts.size()) {
            setSelectAll(true);
        } else {
            setSelectAll(false);
        }
    }

    private void onEditButtonClick(View view) {
        EventCollector.getInstance().onViewClickedBefore(view);
        resetView();
        EventCollector.getInstance().onViewClicked(view);
    }

    /**
     * Follows the same rebuild-or-preserve rule as loadPodcastCards. History cards show the last
     * played title as their description and a progress badge from formatPlayProgress.
     */
    private List buildHistoryCards(Pair<Boolean, FlowResult<List<FlowHistoryPodcastAlbumInfo>>> statePair) throws Exception {
        if (!editMode ||
                statePair.first
        ) {
            cardItems.clear();
            for (FlowHistoryPodcastAlbumInfo item : statePair.second.data) {
                FlowCommonCardList.CardItem cardItem = new FlowCommonCardList.CardItem();
                cardItem.contentId = item.id;
                cardItem.title = item.title;
                cardItem.desc = item.lastTitle;
                cardItem.badgeText = formatPlayProgress(item);
                cardItem.hasBadge = true;
                cardItem.isEnabled = item.playable;
                cardItem.coverUrl = item.cover;
                cardItem.isSelected = false;
                cardItem.selectMode = editMode;
                cardItems.add(cardItem);
            }
        } else {
            List<FlowCommonCardList.CardItem> newItems = new ArrayList<>();
            for (int i = 0; i < cardItems.size(); i++) {
                FlowCommonCardList.CardItem cardItem = new FlowCommonCardList.CardItem();
                FlowHistoryPodcastAlbumInfo item = historyPodcasts.get(i);
                cardItem.contentId = item.id;
                cardItem.title = item.title;
                cardItem.desc = item.lastTitle;
                cardItem.badgeText = formatPlayProgress(item);
                cardItem.hasBadge = true;
                cardItem.isEnabled = item.playable;
                cardItem.coverUrl = item.cover;
                cardItem.selectMode = true;
                cardItem.isSelected = cardItems.get(i).isSelected;
                newItems.add(cardItem);
            }
            for (int i = cardItems.size(); i < historyPodcasts.size(); i++) {
                FlowCommonCardList.CardItem cardItem = new FlowCommonCardList.CardItem();
                FlowHistoryPodcastAlbumInfo item = historyPodcasts.get(i);
                cardItem.contentId = item.id;
                cardItem.title = item.title;
                cardItem.desc = item.lastTitle;
                cardItem.badgeText = formatPlayProgress(item);
                cardItem.hasBadge = true;
                cardItem.isEnabled = item.playable;
                cardItem.coverUrl = item.cover;
                cardItem.selectMode = true;
                cardItem.isSelected = false;
                newItems.add(cardItem);
            }
            cardItems = newItems;

        }
        return cardItems;
    }


    /**
     * Same rendering steps as applyCardData, but for history cards.
     */
    private void applyHistoryCards(Pair<Boolean, FlowResult<List<FlowHistoryPodcastAlbumInfo>>> statePair, List cardItems) throws Exception {
        cardList.clearData();
        cardList.setHistoryData(cardItems);
        if (statePair.first) {
            // 滚动到顶部
            cardList.scrollToCardPosition(0);
        }
        cardList.resetLoadMoreState();
    }

    @Override
    public void enterEditMode() {
        // super runs first, so any mode state it changes is in place when the empty selection
        // below triggers onSelectionChanged and rebuilds cards with the matching selectMode.
        super.enterEditMode();
        viewModel.podcastCards.setValue(new ArrayList<>());
    }

    @Override
    public void exitEditMode() {
        super.exitEditMode();
        // Leaving edit mode also clears the selection, which drops every tick and re-renders the
        // cards with selectMode taken from editMode.
        viewModel.podcastCards.setValue(new ArrayList<>());
    }

    private void onRefreshLoadMore(RefreshLayout refreshLayout) {
        // A missing total is published as 0 for later readers.
        if (viewModel.podcastTotal.getValue() == null) {
            viewModel.podcastTotal.postValue(0);
        }
        // postValue 是异步的，此时值可能仍为空，按 0 处理
        int total = viewModel.podcastTotal.getValue() == null ? 0 : viewModel.podcastTotal.getValue();
        // Compares the loaded count with the total. Once it reaches the total, a toast says the
        // end is reached and the footer resets; otherwise the next page is requested. Example: 40
        // loaded of 40 shows the toast, 20 of 40 loads more, and a total still null counts as 0.
        if (historyMode) {
            if (viewModel.historyPodcastList.size() >=
                    total) {
                ToastUtils2.showToast(getContext().getString(R.string.already_tail));
                cardList.resetLoadMoreState();
            } else {
                viewModel.loadHistoryPodcasts(false);
            }
        } else {
            if (viewModel.podcastList.size() >=
                    total) {
                ToastUtils2.showToast(getContext().getString(R.string.already_tail));
                cardList.resetLoadMoreState();
            } else {
                viewModel.loadFavoritePodcasts(false);
            }
        }
    }

    private void onSelectionChanged(List<FlowCommonCardList.CardItem> albumCardItem) {
        // Any selection shows its size on the delete label, e.g. 删除(3), at full opacity; an empty
        // one dims the button to 0.3 and clears hasSelection.
        if (albumCardItem.size() > 0) {
            deleteCountText.setText("删除" + "(" + albumCardItem.size() + ")");
            deleteUseCard.setAlpha(1.0f);
            hasSelection = true;
        } else {
            deleteCountText.setText("删除");
            deleteUseCard.setAlpha(0.3f);
            hasSelection = false;
        }
        boolean isSelection = false;
        // Select-all is lit only when the selection is non-empty and its size equals the current
        // mode's list size. For example, 5 of 5 lights it, but 0 of 0 does not.
        if (albumCardItem.size() == 0) {
            isSelection = false;
        } else {
            if (historyMode) {
                if (albumCardItem.size() == historyPodcasts.size()) {
                    isSelection = true;
                } else {
                    isSelection = false;
                }
            } else {
                if (albumCardItem.size() == podcastList.size()) {
                    isSelection = true;
                } else {
                    isSelection = false;
                }
            }
        }
        if (isSelection) {
            setSelectAll(true);
        } else {
            setSelectAll(false);
        }
        // Cards are rebuilt on an io thread so each card's tick and selectMode match the new
        // selection, then applied on the main thread.
        FlowHistoryPodcastView.this.viewModel
                .disposables
                .add(Observable.fromCallable(() -> buildSelectedCards(albumCardItem))
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe((cardItems) -> {
                            applyCards(cardItems);
                        }));
    }

    /**
     * Builds one card per item in the current mode's list. Matching compares contentId with ==, so
     * a card counts as ticked only when it holds the very id object of the item, as the cards
     * built on tick or select-all do. The result replaces the shared cardItems, whose flags a
     * later edit-mode load-more keeps by position.
     */
    private List buildSelectedCards(List<FlowCommonCardList.CardItem> albumCardItem) throws Exception {
        List<FlowCommonCardList.CardItem> selectedCards = new ArrayList<>();
        if (historyMode) {
            for (FlowHistoryPodcastAlbumInfo item : historyPodcasts) {
                FlowCommonCardList.CardItem cardItem = new FlowCommonCardList.CardItem();
                cardItem.contentId = item.id;
                cardItem.title = item.title;
                cardItem.desc = item.lastTitle;
                cardItem.badgeText = formatPlayProgress(item);
                cardItem.isEnabled = item.playable;
                cardItem.hasBadge = true;
                cardItem.coverUrl = item.cover;

                if (editMode) {
                    cardItem.selectMode = true;
                } else {
                    cardItem.selectMode = false;
                }
                for (FlowCommonCardList.CardItem cardChecked : albumCardItem) {
                    if (cardChecked.contentId == cardItem.contentId) {
                        cardItem.isSelected = true;
                    }
                }
                selectedCards.add(cardItem);
            }
        } else {
            for (FlowPodcastAlbumInfo item : podcastList) {
                FlowCommonCardList.CardItem cardItem = new FlowCommonCardList.CardItem();
                cardItem.contentId = item.id;
                cardItem.title = item.title;
                cardItem.desc = item.desc;
                cardItem.coverUrl = item.cover;

                if (editMode) {
                    cardItem.selectMode = true;
                } else {
                    cardItem.selectMode = false;
                }
                for (FlowCommonCardList.CardItem cardChecked : albumCardItem) {
                    if (cardChecked.contentId == cardItem.contentId) {
                        cardItem.isSelected = true;
                    }
                }
                selectedCards.add(cardItem);
            }
        }
        cardItems = selectedCards;
        return selectedCards;
    }

    /**
     * Replaces the rendered cards without scrolling or touching the load-more footer.
     */
    private void applyCards(List cardItems) throws Exception {
        cardList.clearData();
        cardList.setHistoryData(cardItems);
    }

    @Override
    public void onDeleteConfirmed() {
        // Calls the view model's delete method for the current mode; no items are passed from
        // here.
        if (historyMode) {
            viewModel.deleteHistoryPodcasts();
        } else {
            viewModel.deleteFavoritePodcasts();
        }
    }
}
