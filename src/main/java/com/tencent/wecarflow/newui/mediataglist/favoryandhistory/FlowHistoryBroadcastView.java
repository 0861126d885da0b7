/*
 * Shows the broadcast tab of the history or favorites screen as a card list and handles loading,
 * paging, errors and multi-select deletion. initWith picks history or favorite mode and must run
 * first, since it registers the view model observers and binds the list's load-more and click
 * callbacks. Loaded pages reach onAlbumResult, which builds cards on an io thread and applies them
 * on the main thread. The selection lives in viewModel.broadcastCards, and each change to it goes
 * through onSelectionChanged to rebuild check marks, the delete button and the select-all state.
 * albumInfoList and cardItems hold the last applied data, and positions from card callbacks index
 * into albumInfoList.
 */
package com.tencent.wecarflow.newui.mediataglist.favoryandhistory;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.tencent.qqlive.module.videoreport.collect.EventCollector;
import com.tencent.wecarflow.account.BizErrorHandler;
import com.tencent.wecarflow.adapt.FlowBaseFragment;
import com.tencent.wecarflow.adapt.FlowResult;
import com.tencent.wecarflow.bean.QuickPlayFeedItem;
import com.tencent.wecarflow.bizsdk.bean.FlowAlbumInfo;
import com.tencent.wecarflow.bizsdk.bean.FlowBeanUtils;
import com.tencent.wecarflow.bizsdk.bean.FlowBroadcastAlbumInfo;
import com.tencent.wecarflow.broadcast2.BroadcastChannelManager;
import com.tencent.wecarflow.common.LoginFrom;
import com.tencent.wecarflow.newui.widget.FlowCommonCardList;
import com.tencent.wecarflow.newui.widget.FlowCommonCardList.CardItem;
import com.tencent.wecarflow.ui.R;
import com.tencent.wecarflow.utils.ToastUtils2;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

public class FlowHistoryBroadcastView extends FlowBaseHistoryView {

    private View contentView;
    private FlowCommonCardList broadcastList;
    /**
     * Albums currently shown. Its size is compared with the selection size to decide the
     * select-all state.
     */
    private List<FlowBroadcastAlbumInfo> albumInfoList = new ArrayList<>();
    /**
     * Cards last pushed to the list. onAlbumResult copies it so checked states survive an appended
     * page in edit mode.
     */
    private List<CardItem> cardItems = new ArrayList<>();

    public FlowHistoryBroadcastView(@NonNull Context context) {
        super(context);
        initViews(context);
    }

    public FlowHistoryBroadcastView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FlowHistoryBroadcastView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews(context);
    }

    /**
     * Edit mode is left before hiding. INVISIBLE keeps the views' layout space while the error
     * view is shown.
     */
    private void hideContent() {
        exitEditMode();
        editButton.setVisibility(View.INVISIBLE);
        broadcastList.setVisibility(View.INVISIBLE);
    }

    /**
     * The edit button comes back only outside edit mode.
     */
    private void showContent() {
        errorView.setVisibility(View.GONE);
        broadcastList.setVisibility(View.VISIBLE);
        if (!editMode) {
            editButton.setVisibility(View.VISIBLE);
        }
    }

    /**
     * All three observers are bound to the presenter's view lifecycle owner, so they stop
     * delivering when the fragment's view is destroyed.
     */
    private void observeViewModel() {
        observeLoginState();

        viewModel.broadcastResult.observe(presenter.getViewLifecycleOwner(),
                pair -> onAlbumResult(pair));

        viewModel.broadcastTotal.observe(presenter.getViewLifecycleOwner(),
                it -> updateTotalCount(it));

        viewModel.broadcastCards.observe(presenter.getViewLifecycleOwner(),
                it -> onSelectionChanged(it));

    }

    /**
     * Inflating with this as root attaches the layout's children directly to this view. The
     * inherited fields set here must be assigned before bindEditCancelView uses them.
     */
    private void initViews(Context context) {
        contentView = LayoutInflater.from(context).inflate(R.layout.flow_history_broadcast_view, this);
        broadcastList = contentView.findViewById(R.id.flow_history_broadcast_list);
        broadcastList.setUserTabTag(getContext().getString(R.string.flow_access_history_tab_broadcast));
        broadcastList.setDefaultCoverResId(R.mipmap.flow_broadcast_cover_default);
        totalCountText = contentView.findViewById(R.id.history_broadcast_total_count);
        editButton = contentView.findViewById(R.id.history_edit_btn_card);
        editButton.setTabTag(getContext().getString(R.string.flow_access_history_tab_broadcast));
        selectAllArea = contentView.findViewById(R.id.flow_broadcast_selectedAll_area);
        editPage = contentView.findViewById(R.id.flow_page_edit);
        deleteCancelCard = contentView.findViewById(R.id.flow_delete_cancel);
        deleteUseCard = contentView.findViewById(R.id.flow_delete_use);
        deleteCountText = contentView.findViewById(R.id.flow_delete_count);
        selectAllImage = contentView.findViewById(R.id.flow_history_selectedAll);
        errorView = contentView.findViewById(R.id.flow_error_view);

        setDialogTitle("删除已选广播");
        bindEditCancelView(contentView);
    }

    /**
     * Ignores the result list and only reloads, passing data.first on as the load flag.
     * getListData passes true for a first page and onLoadMore passes false for the next page.
     * Always returns null.
     */
    private Disposable applySelectAll(Pair<Boolean, FlowResult<List<FlowBroadcastAlbumInfo>>> data) {

        if (historyMode) {
            viewModel.loadHistoryBroadcasts(data.first);
        } else {
            viewModel.loadFavoriteBroadcasts(data.first);
        }
        return null;
    }

    /**
     * The reset runs between the collector's before and after click hooks so the click is reported
     * around it.
     */
    private void onRetryClick(View v) {
        EventCollector.getInstance().onViewClickedBefore(v);
        resetView();
        EventCollector.getInstance().onViewClicked(v);
    }

    /**
     * data.first is true for a first-page load and false for an appended page. Only a failed
     * first-page load replaces the list with the error view. A failed append just shows a toast
     * and keeps the cards.
     */
    private void onAlbumResult(Pair<Boolean, FlowResult<List<FlowBroadcastAlbumInfo>>> data) {

        presenter.hideLoading();
        if (data.second.error != null) {
            // When the error is handled, a FlowHistoryBroadcastPairAction holding this pair is
            // registered to run after the error is resolved.
            boolean handled = BizErrorHandler.handleBizError(data.second.error,
                    true,
                    LoginFrom.LOGIN_QQ_MUSIC);
            if (handled) {
                BizErrorHandler.notifyBizError(data.second.error, new FlowHistoryBroadcastPairAction(this, data));
            }
            // Error code 20008 gets the same end-of-list toast that onLoadMore shows, and no error
            // view.
            if (data.second.error.getErrorCode() == 20008) {
                ToastUtils2.showToast(getContext().getString(R.string.already_tail));
            } else if (data.first) {
                if (!handled) {
                    ToastUtils2.showToast(data.second.error.getErrorMessage().getToast());
                }
                hideContent();
                showError(viewModel, data.second.error, v -> onRetryClick(v));
            } else if (!handled) {
                ToastUtils2.showToast(data.second.error.getErrorMessage().getToast());

            }
            // Every error branch ends here so the list's load-more spinner stops.
            broadcastList.resetLoadMoreState();

        } else {
            showContent();

            List<FlowBroadcastAlbumInfo> newAlbumInfoList = data.second.data;
            // The current cards are copied on the main thread, so the io-thread callable reads a
            // fixed snapshot.
            List<CardItem> oldCardItems = new ArrayList<>(cardItems);
            // For a page appended during edit mode, the first oldCardItems.size() cards keep their
            // checked state by position and the rest start unchecked. For example, 20 old cards
            // and 30 albums give 20 kept states and 10 unchecked cards. Both flags are captured
            // now, so the background work never reads editMode.
            boolean appendInEditMode = editMode && !data.first;
            boolean selectMode = editMode;
            // Cards are built on Schedulers.io(). Fields and the list widget are updated only in
            // the main-thread subscriber.
            Disposable disposable = Observable.fromCallable(() -> {
                List<CardItem> newCardItemList = new ArrayList<>();
                if (appendInEditMode) {
                    for (int i = 0; i < oldCardItems.size(); i++) {
                        CardItem cardItem = new CardItem();
                        FlowAlbumInfo albumInfo = newAlbumInfoList.get(i);
                        cardItem.contentId = albumInfo.id;
                        cardItem.title = albumInfo.title;
                        cardItem.desc = albumInfo.desc;
                        cardItem.coverUrl = albumInfo.cover;
                        cardItem.selectMode = true;
                        cardItem.isSelected = oldCardItems.get(i).isSelected;
                        newCardItemList.add(cardItem);
                    }
                    for (int i = oldCardItems.size(); i < newAlbumInfoList.size(); i++) {
                        CardItem cardItem = new CardItem();
                        FlowAlbumInfo albumInfo = newAlbumInfoList.get(i);
                        cardItem.contentId = albumInfo.id;
                        cardItem.title = albumInfo.title;
                        cardItem.desc = albumInfo.desc;
                        cardItem.coverUrl = albumInfo.cover;
                        cardItem.selectMode = true;
                        cardItem.isSelected = false;
                        newCardItemList.add(cardItem);
                    }
                } else {
                    // A first-page load, or an append outside edit mode, rebuilds every card
                    // unchecked. selectMode follows the edit state captured above.
                    for (FlowAlbumInfo albumInfo : newAlbumInfoList) {
                        CardItem cardItem = new CardItem();
                        cardItem.contentId = albumInfo.id;
                        cardItem.title = albumInfo.title;
                        cardItem.desc = albumInfo.desc;
                        cardItem.coverUrl = albumInfo.cover;
                        cardItem.isSelected = false;
                        cardItem.selectMode = selectMode;
                        newCardItemList.add(cardItem);
                    }
                }
                return newCardItemList;
            }).subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(cards -> {
                        albumInfoList = newAlbumInfoList;
                        cardItems = cards;
                        broadcastList.setData(cards);
                        // Only a first-page load scrolls back to the top. Appended pages keep the
                        // scroll position.
                        if (data.first) {
                            broadcastList.scrollToCardPosition(0);
                        }
                        broadcastList.resetLoadMoreState();
                    });
            // Registered with the view model's disposables so the subscription can be disposed
            // along with them.
            viewModel.disposables.add(disposable);
        }
        // On success this runs before the subscriber above, so albumInfoList is still the previous
        // list here. A null selection turns select-all off.
        setSelectAll(viewModel.broadcastCards.getValue() == null ? false : viewModel.broadcastCards.getValue().size() == albumInfoList.size());
    }

    private void updateTotalCount(Integer count) {
        // For example, a count of 12 gives "共12个广播".
        totalCountText.setText("共" + count + "个广播");
    }

    /**
     * cards is the selection, not the full list. An empty selection dims the delete card to 0.3
     * alpha and clears hasSelection.
     */
    private void onSelectionChanged(List<CardItem> cards) {

        if (cards.size() > 0) {
            deleteCountText.setText("删除(" + cards.size() + ")");
            deleteUseCard.setAlpha(1);
            hasSelection = true;
        } else {
            deleteCountText.setText("删除");
            deleteUseCard.setAlpha(0.3f);
            hasSelection = false;
        }

        // Select-all is on only for a non-empty selection that covers every album, for example 5
        // selected of 5.
        setSelectAll(cards.size() == 0 ? false : cards.size() == albumInfoList.size());

        // Rebuilds every card from albumInfoList and marks it selected when a selected card has
        // the same contentId.
        Disposable disposable = Observable.fromCallable(() -> {
            List<CardItem> newCardItemList = new ArrayList<>();
            for (FlowAlbumInfo albumInfo : albumInfoList) {
                CardItem cardItem = new CardItem();
                cardItem.contentId = albumInfo.id;
                cardItem.title = albumInfo.title;
                cardItem.desc = albumInfo.desc;
                cardItem.coverUrl = albumInfo.cover;
                cardItem.selectMode = editMode;
                for (CardItem card : cards) {
                    if (card.contentId == cardItem.contentId) {
                        cardItem.isSelected = true;
                        break;
                    }
                }
                newCardItemList.add(cardItem);
            }
            // cardItems is assigned inside the callable, on the io thread.
            cardItems = newCardItemList;
            return cardItems;
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(cardsSubscribe -> {
                    broadcastList.setData(cardsSubscribe);
                });
        viewModel.disposables.add(disposable);
    }

    /**
     * Toggles the selection. If it already covers every album, allItems stays empty and everything
     * is cleared. Otherwise every album is added. Either way the setValue at the end fires
     * onSelectionChanged.
     */
    private void onSelectAllClick(View v) {
        EventCollector.getInstance().onViewClickedBefore(v);
        List<CardItem> allItems = new ArrayList<>();
        if (viewModel.broadcastCards.getValue() == null) {
            // setValue is applied at once, so getValue() on the next line sees the empty list.
            viewModel.broadcastCards.setValue(new ArrayList<>());
        }
        if (viewModel.broadcastCards.getValue().size() == albumInfoList.size()) {
            // 反选
            setSelectAll(false);
        } else {
            for (FlowAlbumInfo albumInfo : albumInfoList) {
                CardItem cardItem = new CardItem();
                cardItem.contentId = albumInfo.id;
                cardItem.title = albumInfo.title;
                cardItem.desc = albumInfo.desc;
                cardItem.coverUrl = albumInfo.cover;
                cardItem.isSelected = true;
                cardItem.selectMode = true;
                allItems.add(cardItem);
            }
            setSelectAll(true);
        }
        viewModel.broadcastCards.setValue(allItems);
        EventCollector.getInstance().onViewClicked(v);
    }

    /**
     * Stops with an end-of-list toast once the view model's loaded count reaches the total. A
     * missing total is treated as 0, so the check 0 >= 0 passes and nothing loads until a total
     * has arrived.
     */
    private void onLoadMore(RefreshLayout layout) {
        if (viewModel.broadcastTotal.getValue() == null) {
            viewModel.broadcastTotal.setValue(0);
        }
        if (viewModel.broadcastList.size() >= viewModel.broadcastTotal.getValue().intValue()) {
            ToastUtils2.showToast(getContext().getString(R.string.already_tail));
            broadcastList.resetLoadMoreState();
            return;
        }

        if (historyMode) {
            viewModel.loadHistoryBroadcasts(false);
        } else {
            viewModel.loadFavoriteBroadcasts(false);
        }
    }

    @Override
    public boolean isLoadMoreEnabled() {
        // Load more is offered only after at least one broadcast has loaded.
        return viewModel.broadcastList.size() > 0;
    }

    @Override
    public void onDeleteConfirmed() {
        // Calls the history or favorite delete, following the mode chosen in initWith.
        if (historyMode) {
            viewModel.deleteHistoryBroadcasts();
        } else {
            viewModel.deleteFavoriteBroadcasts();
        }
    }

    @Override
    public void enterEditMode() {
        // super runs first, so the onSelectionChanged triggered by the setValue below sees the
        // editMode the base class set and rebuilds cards with the matching selectMode.
        super.enterEditMode();
        viewModel.broadcastCards.setValue(new ArrayList<>());
    }

    @Override
    public void exitEditMode() {
        // Clearing the selection here as well means no checked cards carry over into the next edit
        // session.
        super.exitEditMode();
        viewModel.broadcastCards.setValue(new ArrayList<>());
    }

    @Override
    public void initWith(FlowBaseFragment fragment, boolean historyMode) {
        // super must run first because the observers and bindings below use the viewModel,
        // presenter and historyMode it sets up.
        super.initWith(fragment, historyMode);
        observeViewModel();
        broadcastList.bindFragmentDefault(fragment,
                this.viewModel,
                layout -> onLoadMore(layout),
                new FlowCommonCardList.OnCardClickListener() {
                    @Override
                    public void onCardClick(FlowCommonCardList.ClickType clickType, int position) {

                        // position indexes albumInfoList, which is in the same order as the cards
                        // shown.
                        FlowBroadcastAlbumInfo albumInfo = albumInfoList.get(position);
                        if (clickType == FlowCommonCardList.ClickType.CLICK_TYPE_CARD) {
                            viewModel.playBroadcast(position);
                        } else if (clickType == FlowCommonCardList.ClickType.CLICK_TYPE_QUICK_PLAY) {
                            //快速播放
                            QuickPlayFeedItem quickPlayFeedItem = FlowBeanUtils.buildPlaylistQuickPlayBean(albumInfo);
                            viewModel.quickPlay(quickPlayFeedItem, null);

                            // Quick play also hands the full loaded list to
                            // BroadcastChannelManager as feed items.
                            BroadcastChannelManager.getInstance().setBroadcastList(viewModel.toBroadcastFeedItems(viewModel.broadcastList));
                        }
                    }

                    @Override
                    public void onCardCheckChanged(FlowCommonCardList.ClickType clickType, int position, boolean isCheck) {
                        // Only checkbox clicks change the selection, and nothing happens before a
                        // selection list exists. Unchecking removes the entry whose id string
                        // matches, and checking appends a new card. The list is changed in place
                        // and then set again so observers fire.
                        FlowBroadcastAlbumInfo albumInfo = albumInfoList.get(position);
                        List<CardItem> selectedItems = viewModel.broadcastCards.getValue();
                        if (selectedItems == null) {
                            return;
                        }
                        if (clickType != FlowCommonCardList.ClickType.CLICK_TYPE_CHECKBOX) {
                            return;
                        }
                        if (!isCheck) {
                            CardItem toDelete = null;
                            for (CardItem item : selectedItems) {
                                if (item.contentId.getId().equals(albumInfo.id.getId())) {
                                    toDelete = item;
                                    break;
                                }
                            }
                            if (toDelete != null) {
                                selectedItems.remove(toDelete);
                            }
                        } else {
                            CardItem cardItem = new CardItem();
                            cardItem.contentId = albumInfo.id;
                            cardItem.title = albumInfo.title;
                            cardItem.desc = albumInfo.desc;
                            cardItem.coverUrl = albumInfo.cover;
                            cardItem.isSelected = false;
                            cardItem.selectMode = true;
                            selectedItems.add(cardItem);
                        }
                        viewModel.broadcastCards.setValue(selectedItems);
                    }
                });

        selectAllArea.setOnClickListener(v -> onSelectAllClick(v));
    }

    @Override
    protected void getListData() {
        // Loads the first page for the current mode. The true flag comes back as data.first in
        // onAlbumResult.
        if (historyMode) {
            viewModel.loadHistoryBroadcasts(true);
        } else {
            viewModel.loadFavoriteBroadcasts(true);
        }
    }

    // Reloads the list once a handled business error has been resolved.
    public Disposable retryListLoad(Pair<Boolean, FlowResult<List<FlowBroadcastAlbumInfo>>> data) {
        applySelectAll(data);
        return null;
    }

}
