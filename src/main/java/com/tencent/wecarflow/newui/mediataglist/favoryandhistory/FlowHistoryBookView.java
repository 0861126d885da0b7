/*
 * Shows either the user's book play history or book favorites as a card list that can switch into
 * a multi-select delete mode. Load results from the inherited view model arrive as a pair of a
 * flag and a FlowResult. The handlers turn the album lists historyBooks or favoriteBooks into card
 * items and push them into the card list. Selection lives in the view model's bookCards LiveData:
 * checkbox and select-all clicks write it, and its observer redraws the delete button, the
 * select-all state and every card. initWith must be called after construction, because it wires
 * the observers and click listeners.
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
import com.tencent.wecarflow.bizsdk.bean.FlowBookAlbumInfo;
import com.tencent.wecarflow.bizsdk.bean.FlowHistoryBookAlbumInfo;
import com.tencent.wecarflow.common.LoginFrom;
import com.tencent.wecarflow.newui.widget.FlowCommonCardList;
import com.tencent.wecarflow.router.FlowRouter;
import com.tencent.wecarflow.ui.R;
import com.tencent.wecarflow.utils.ContextHolder2;
import com.tencent.wecarflow.utils.ToastUtils2;

import io.reactivex.disposables.Disposable;
import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * historyMode, editMode, viewModel, presenter and the widget fields assigned in initViews come
 * from FlowBaseHistoryView; this subclass fills the widgets and supplies the book-specific
 * loading, mapping and selection handling.
 */
public class FlowHistoryBookView extends FlowBaseHistoryView {

    private View rootView;
    private FlowCommonCardList cardList;

    /**
     * Album lists in display order; a card index reported by the card list is used directly as an
     * index into whichever of these two matches historyMode.
     */
    private List<FlowHistoryBookAlbumInfo> historyBooks = new ArrayList<>();
    private List<FlowBookAlbumInfo> favoriteBooks = new ArrayList<>();

    /**
     * Cards last built for the card list; during edit mode a load-more keeps the isSelected flag
     * of each existing entry by position.
     */
    private List<FlowCommonCardList.CardItem> cardItems = new ArrayList<>();

    public FlowHistoryBookView(@NonNull Context context) {
        super(context);
        initViews(context);
    }

    /**
     * Delegates to the three-argument constructor, so the layout is inflated once per instance.
     */
    public FlowHistoryBookView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FlowHistoryBookView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews(context);
    }

    @Override
    public boolean isLoadMoreEnabled() {
        // Load-more is offered only once the view model's list for the current mode holds at least
        // one entry.
        if (historyMode) {
            return viewModel.historyBookList.size() > 0;
        } else {
            return viewModel.bookList.size() > 0;
        }
    }

    @Override
    public void onDeleteConfirmed() {
        if (historyMode) {
            viewModel.deleteHistoryBooks();
        } else {
            viewModel.deleteFavoriteBooks();
        }
    }

    @Override
    public void enterEditMode() {
        super.enterEditMode();
        // After the base-class transition, resetting bookCards to an empty list fires
        // updateSelectionState, which clears the delete count and redraws every card unselected
        // with the new editMode.
        viewModel.bookCards.setValue(new ArrayList<>());
    }

    @Override
    public void exitEditMode() {
        super.exitEditMode();
        viewModel.bookCards.setValue(new ArrayList<>());
    }

    @Override
    public void initWith(FlowBaseFragment fragment, boolean history) {
        super.initWith(fragment, history);
        // observeViewModel reads viewModel and presenter, so it runs after super.initWith.
        observeViewModel();

        cardList.bindFragmentDefault(fragment, viewModel,
                refreshLayout -> onLoadMore(refreshLayout),
                new FlowCommonCardList.OnCardClickListener() {
                    @Override
                    public void onCardClick(FlowCommonCardList.ClickType clickType, int index) {
                        FlowAlbumInfo albumInfo;
                        if (historyMode) {
                            // The position maps straight into the album list, so this relies on
                            // the card list being built from the same list in the same order.
                            albumInfo = historyBooks.get(index);
                        } else {
                            albumInfo = favoriteBooks.get(index);
                        }
                        if (clickType == FlowCommonCardList.ClickType.CLICK_TYPE_CARD) {
                            // Extras for the book detail route: the album's id, source info, title
                            // and cover, with favorable set to true.
                            HashMap<String, Object> extMap = new HashMap<>();
                            extMap.put("albumId", albumInfo.id.getId());
                            extMap.put("favorable", true);
                            extMap.put("sourceInfo", albumInfo.id.getSourceInfo());
                            extMap.put("title", albumInfo.title);
                            extMap.put("image", albumInfo.cover);
                            FlowRouter.getInstance().navigate(ContextHolder2.getContext(), "qflow_detail_booklist", extMap);
                        } else if (clickType == FlowCommonCardList.ClickType.CLICK_TYPE_QUICK_PLAY) {
                            // Quick play turns the album into a playlist quick-play bean and hands
                            // it to the view model with no extra argument.
                            QuickPlayFeedItem qpItem = FlowBeanUtils.buildPlaylistQuickPlayBean(albumInfo);
                            viewModel.quickPlay(qpItem, null);
                        }
                    }

                    @Override
                    public void onCardCheckChanged(FlowCommonCardList.ClickType clickType, int index, boolean checked) {
                        FlowAlbumInfo albumInfo;
                        if (historyMode) {
                            albumInfo = historyBooks.get(index);
                        } else {
                            albumInfo = favoriteBooks.get(index);
                        }

                        // With no selection list in the view model yet, a checkbox change is
                        // ignored.
                        List<FlowCommonCardList.CardItem> selectedCardItems = viewModel.bookCards.getValue();
                        if (selectedCardItems == null) {
                            return;
                        }
                        if (clickType == FlowCommonCardList.ClickType.CLICK_TYPE_CHECKBOX) {
                            if (!checked) {
                                // Entries are matched by the string id, and the first match is
                                // removed; the break right after remove stops the for-each before
                                // its iterator sees the changed list.
                                for (FlowCommonCardList.CardItem cardItem : selectedCardItems) {
                                    if (cardItem.contentId.getId().equals(albumInfo.id.getId())) {
                                        selectedCardItems.remove(cardItem);
                                        break;
                                    }
                                }
                            } else {
                                // Checking appends a new record for the album; bookCards holds
                                // only the selected albums, not the full card set.
                                FlowCommonCardList.CardItem cardItem = new FlowCommonCardList.CardItem();
                                cardItem.contentId = albumInfo.id;
                                cardItem.title = albumInfo.title;
                                cardItem.coverUrl = albumInfo.cover;
                                cardItem.isSelected = false;
                                cardItem.selectMode = true;
                                selectedCardItems.add(cardItem);
                            }
                            // Writing the same list back notifies observers, which runs
                            // updateSelectionState to refresh the delete count and redraw the
                            // cards.
                            viewModel.bookCards.setValue(selectedCardItems);
                        }
                    }
                });

        // The select-all handler uses the history flag captured here, not the current historyMode.
        selectAllArea.setOnClickListener(v -> onSelectAllClick(history, v));
    }

    @Override
    protected void getListData() {
        // A first-page load is requested with true; onLoadMore requests later pages with false,
        // and the handlers treat result.first as this flag.
        if (historyMode) {
            viewModel.loadHistoryBooks(true);
        } else {
            viewModel.loadFavoriteBooks(true);
        }
    }

    // Retries loading the favorite list after a handled business error.
    public Disposable reloadFavoriteList(Pair pair) {
        // pair.first is forwarded unchanged, so a retried first-page load asks for a fresh first
        // page again.
        viewModel.loadFavoriteBooks((Boolean) pair.first);
        return null;
    }

    // Retries loading the history list after a handled business error.
    public Disposable reloadHistoryList(Pair pair) {
        viewModel.loadHistoryBooks((Boolean) pair.first);
        return null;
    }

    private void initViews(Context context) {
        // Passing this as the root attaches the inflated layout to this view, and the findViewById
        // lookups below search that tree.
        rootView = LayoutInflater.from(context).inflate(R.layout.flow_history_book_view, this);
        cardList = rootView.findViewById(R.id.flow_history_book_list);
        cardList.setUserTabTag(getContext().getString(R.string.flow_access_history_tab_book));
        cardList.setDefaultCoverResId(R.mipmap.flow_book_cover_default);
        totalCountText = rootView.findViewById(R.id.history_book_total_count);
        editButton = rootView.findViewById(R.id.history_edit_btn_card);
        editButton.setTabTag(getContext().getString(R.string.flow_access_history_tab_book));
        selectAllArea = rootView.findViewById(R.id.flow_book_selectedAll_area);
        editPage = rootView.findViewById(R.id.flow_page_edit);
        deleteCancelCard = rootView.findViewById(R.id.flow_delete_cancel);
        deleteUseCard = rootView.findViewById(R.id.flow_delete_use);
        deleteCountText = rootView.findViewById(R.id.flow_delete_count);
        selectAllImage = rootView.findViewById(R.id.flow_history_selectedAll);
        errorView = rootView.findViewById(R.id.flow_error_view);

        // Title for the delete confirmation dialog, set before bindEditCancelView wires the edit
        // and cancel controls.
        setDialogTitle("删除已选书籍");
        bindEditCancelView(rootView);
    }

    private void observeViewModel() {
        observeLoginState();
        // All four observers are tied to the fragment's view lifecycle, so LiveData stops
        // delivering to them once that view is destroyed.
        viewModel.bookResult.observe(presenter.getViewLifecycleOwner(), pair -> handleFavoriteResult(pair));
        viewModel.historyBookResult.observe(presenter.getViewLifecycleOwner(), pair -> handleHistoryResult(pair));
        viewModel.bookTotal.observe(presenter.getViewLifecycleOwner(), integer -> showTotalCount(integer));
        viewModel.bookCards.observe(presenter.getViewLifecycleOwner(), cardItemList -> updateSelectionState(cardItemList));
    }

    /**
     * Handles one favorites page result: the error path shows a toast or the error page, and the
     * success path rebuilds the cards.
     */
    private void handleFavoriteResult(Pair<Boolean, FlowResult<List<FlowBookAlbumInfo>>> result) {
        onRefreshStart();
        if (result.second.error != null) {
            // handleBizError reports whether the error was taken over for the music login flow;
            // only then is notifyBizError given an action that holds this view and the original
            // result.
            boolean consumed = BizErrorHandler.handleBizError(result.second.error, true, LoginFrom.LOGIN_QQ_MUSIC);
            if (consumed) {
                BizErrorHandler.notifyBizError(result.second.error, new FlowHistoryBookOpenAction(this, result));
            }
            // Error 20008: nothing more to load
            if (result.second.error.getErrorCode() == 20008) {
                ToastUtils2.showToast(getContext().getString(R.string.already_tail));
            } else if (result.first) {
                if (!consumed) {
                    ToastUtils2.showToast(result.second.error.getErrorMessage().getToast());
                }
                showErrorState();
                // The error view's button goes through onCancelClick, which resets the view.
                showError(viewModel, result.second.error, view -> onCancelClick(view));
            } else {
                if (!consumed) {
                    ToastUtils2.showToast(result.second.error.getErrorMessage().getToast());
                }
            }
            // Both error branches end the card list's load-more state so the footer does not stay
            // busy.
            cardList.resetLoadMoreState();
        } else {
            showLoadingState();
            // The callable and the subscriber are both scheduled on the main thread, so the field
            // writes and the card-list update stay on the UI thread.
            Disposable disposable = Observable.fromCallable(() -> {
                favoriteBooks = result.second.data;
                List<FlowCommonCardList.CardItem> updatedCardItems = null;
                // Only a load-more during edit mode merges with the previous cards; for example,
                // with 10 old cards, 3 selected, and a 20-item result, the first 10 keep their
                // flags and items 10 to 19 are appended unselected.
                if (editMode && !result.first) {
                    updatedCardItems = new ArrayList<>();
                    for (int i = 0; i < cardItems.size(); i++) {
                        FlowCommonCardList.CardItem oldCard = cardItems.get(i);
                        FlowCommonCardList.CardItem card = new FlowCommonCardList.CardItem();
                        FlowBookAlbumInfo favoriteInfo = favoriteBooks.get(i);
                        card.contentId = favoriteInfo.id;
                        card.title = favoriteInfo.title;
                        card.desc = favoriteInfo.authorName;
                        card.coverUrl = favoriteInfo.cover;
                        card.selectMode = true;
                        card.isSelected = oldCard.isSelected;
                        updatedCardItems.add(card);
                    }

                    // Appends the items beyond the old card count, always unselected and in select
                    // mode.
                    for (int i = cardItems.size(); i < favoriteBooks.size(); i++) {
                        FlowCommonCardList.CardItem card = new FlowCommonCardList.CardItem();
                        FlowBookAlbumInfo favoriteInfo = favoriteBooks.get(i);
                        card.contentId = favoriteInfo.id;
                        card.title = favoriteInfo.title;
                        card.desc = favoriteInfo.authorName;
                        card.coverUrl = favoriteInfo.cover;
                        card.selectMode = true;
                        card.isSelected = false;
                        updatedCardItems.add(card);
                    }
                    cardItems = updatedCardItems;
                } else {
                    // Any other result, whether a first page or outside edit mode, rebuilds every
                    // card with no selection and selectMode equal to editMode.
                    cardItems = new ArrayList<>();
                    for (FlowBookAlbumInfo item : result.second.data) {
                        FlowCommonCardList.CardItem card = new FlowCommonCardList.CardItem();
                        card.contentId = item.id;
                        card.title = item.title;
                        card.desc = item.authorName;
                        card.coverUrl = item.cover;
                        card.isSelected = false;
                        card.selectMode = editMode;
                        cardItems.add(card);
                    }
                    updatedCardItems = cardItems;
                }
                return updatedCardItems;
            }).subscribeOn(AndroidSchedulers.mainThread())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(cardListItems -> {
                        // Clearing before setting makes the card list show exactly the rebuilt
                        // items rather than appending them.
                        cardList.clearData();
                        cardList.setHistoryData(cardListItems);
                        // Only a first-page result scrolls back to the top; a load-more keeps the
                        // scroll position.
                        if (result.first) {
                            cardList.scrollToCardPosition(0);
                        }
                        cardList.resetLoadMoreState();
                    });
            // The subscription is kept in the view model's disposable set so it can be disposed
            // together with the other work there.
            viewModel.disposables.add(disposable);
        }
        // Select-all is lit when the number of selected records equals the number of albums; a
        // missing selection list counts as not all selected.
        setSelectAll(viewModel.bookCards.getValue() == null ? false : viewModel.bookCards.getValue().size() == favoriteBooks.size());
    }

    /**
     * Same flow as handleFavoriteResult for history pages, except that each card's description is
     * the reading progress from buildProgressText.
     */
    private void handleHistoryResult(Pair<Boolean, FlowResult<List<FlowHistoryBookAlbumInfo>>> result) {
        onRefreshStart();
        if (result.second.error != null) {
            boolean consumed = BizErrorHandler.handleBizError(result.second.error, true, LoginFrom.LOGIN_QQ_MUSIC);
            if (consumed) {
                BizErrorHandler.notifyBizError(result.second.error, new FlowHistoryBookShowAction(this, result));
            }
            // Error 20008: nothing more to load
            if (result.second.error.getErrorCode() == 20008) {
                ToastUtils2.showToast(getContext().getString(R.string.already_tail));
            } else if (result.first) {
                if (!consumed) {
                    ToastUtils2.showToast(result.second.error.getErrorMessage().getToast());
                }
                showErrorState();
                // Here the error view's button goes through onDeleteClick, which also only resets
                // the view.
                showError(viewModel, result.second.error, view -> onDeleteClick(view));
            }
            cardList.resetLoadMoreState();
        } else {
            showLoadingState();
            Disposable disposable = Observable.fromCallable(() -> {
                historyBooks = result.second.data;
                List<FlowCommonCardList.CardItem> updatedCardItems = null;
                if (editMode && !result.first) {
                    updatedCardItems = new ArrayList<>();
                    for (int i = 0; i < cardItems.size(); i++) {
                        FlowCommonCardList.CardItem oldCard = cardItems.get(i);
                        FlowCommonCardList.CardItem card = new FlowCommonCardList.CardItem();
                        FlowHistoryBookAlbumInfo historyInfo = historyBooks.get(i);
                        card.contentId = historyInfo.id;
                        card.title = historyInfo.title;
                        card.desc = buildProgressText(historyInfo);
                        card.coverUrl = historyInfo.cover;
                        card.selectMode = true;
                        card.isSelected = oldCard.isSelected;
                        updatedCardItems.add(card);
                    }

                    for (int i = cardItems.size(); i < historyBooks.size(); i++) {
                        FlowCommonCardList.CardItem card = new FlowCommonCardList.CardItem();
                        FlowHistoryBookAlbumInfo historyInfo = historyBooks.get(i);
                        card.contentId = historyInfo.id;
                        card.title = historyInfo.title;
                        card.desc = buildProgressText(historyInfo);
                        card.coverUrl = historyInfo.cover;
                        card.selectMode = true;
                        card.isSelected = false;
                        updatedCardItems.add(card);
                    }
                    cardItems = updatedCardItems;
                } else {
                    // Clears the existing list object in place instead of allocating a new one as
                    // the favorites handler does.
                    cardItems.clear();
                    for (FlowHistoryBookAlbumInfo item : result.second.data) {
                        FlowCommonCardList.CardItem card = new FlowCommonCardList.CardItem();
                        card.contentId = item.id;
                        card.title = item.title;
                        card.desc = buildProgressText(item);
                        card.coverUrl = item.cover;
                        card.isSelected = false;
                        card.selectMode = editMode;
                        cardItems.add(card);
                    }
                    updatedCardItems = cardItems;
                }
                return updatedCardItems;
            }).subscribeOn(AndroidSchedulers.mainThread())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(cardListItems -> {
                        cardList.clearData();
                        cardList.setHistoryData(cardListItems);
                        if (result.first) {
                            cardList.scrollToCardPosition(0);
                        }
                        cardList.resetLoadMoreState();
                    });
            viewModel.disposables.add(disposable);
        }
        setSelectAll(viewModel.bookCards.getValue() == null ? false : viewModel.bookCards.getValue().size() == historyBooks.size());
    }

    private void showErrorState() {
        // Leaving edit mode first also empties bookCards through exitEditMode before the list and
        // edit button are hidden.
        exitEditMode();
        editButton.setVisibility(View.INVISIBLE);
        cardList.setVisibility(View.INVISIBLE);
    }

    private void showLoadingState() {
        errorView.setVisibility(View.GONE);
        cardList.setVisibility(View.VISIBLE);
        // While editing, the edit button's visibility is left untouched.
        if (!editMode) {
            editButton.setVisibility(View.VISIBLE);
        }
    }

    private void showTotalCount(Integer total) {
        // For example, a total of 12 shows 共12本书籍.
        totalCountText.setText("共" + total + "本书籍");
    }

    /**
     * Observer of bookCards: updates the delete button from the selection size, then rebuilds
     * every card with its isSelected flag.
     */
    private void updateSelectionState(List<FlowCommonCardList.CardItem> cardItemList) {
        if (cardItemList.size() > 0) {
            deleteCountText.setText("删除(" + cardItemList.size() + ")");
            // A selection makes the delete action fully opaque with its count, e.g. 删除(3); with
            // none it is dimmed to 0.3 alpha and shows no count.
            deleteUseCard.setAlpha(1.0f);
            hasSelection = true;
        } else {
            deleteCountText.setText("删除");
            deleteUseCard.setAlpha(0.3f);
            hasSelection = false;
        }
        // An empty selection never lights select-all, even when the album list is empty too.
        setSelectAll(cardItemList.size() == 0
                ? false
                : historyMode
                ? cardItemList.size() == historyBooks.size()
                : cardItemList.size() == favoriteBooks.size());

        // The rebuild runs on an io thread, so cardItems is assigned off the UI thread, and only
        // the card-list update returns to the main thread.
        Disposable disposable = Observable.fromCallable(() -> {
            List<FlowCommonCardList.CardItem> updatedCardItems = new ArrayList<>();
            if (historyMode) {
                for (FlowHistoryBookAlbumInfo item : historyBooks) {
                    FlowCommonCardList.CardItem card = new FlowCommonCardList.CardItem();
                    card.contentId = item.id;
                    card.title = item.title;
                    card.desc = buildProgressText(item);
                    card.coverUrl = item.cover;
                    card.selectMode = editMode;

                    // A card is marked selected when any selected record carries the same
                    // contentId object.
                    for (FlowCommonCardList.CardItem cardItem : cardItemList) {
                        if (cardItem.contentId == card.contentId) {
                            card.isSelected = true;
                            break;
                        }
                    }
                    updatedCardItems.add(card);
                }
            } else {
                for (FlowBookAlbumInfo item : favoriteBooks) {
                    FlowCommonCardList.CardItem card = new FlowCommonCardList.CardItem();
                    card.contentId = item.id;
                    card.title = item.title;
                    card.desc = item.authorName;
                    card.coverUrl = item.cover;
                    card.selectMode = editMode;

                    for (FlowCommonCardList.CardItem cardItem : cardItemList) {
                        if (cardItem.contentId == card.contentId) {
                            card.isSelected = true;
                            break;
                        }
                    }
                    updatedCardItems.add(card);
                }
            }
            cardItems = updatedCardItems;
            return updatedCardItems;
        })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(cardListItems -> {
                    // Replaces the whole card set so each card's selection and select-mode state
                    // matches the rebuilt list.
                    cardList.clearData();
                    cardList.setHistoryData(cardListItems);
                });
        viewModel.disposables.add(disposable);
    }

    private void onLoadMore(RefreshLayout refreshLayout) {
        // A missing total is stored as 0, so with no total known every list size counts as
        // complete and no page is requested.
        if (viewModel.bookTotal.getValue() == null) {
            viewModel.bookTotal.setValue(0);
        }
        if (historyMode) {
            // For example, with a total of 25, a list of 20 loads another page, while a list of 25
            // shows the already-at-the-end toast and ends the load-more state.
            if (viewModel.historyBookList.size() >= viewModel.bookTotal.getValue()) {
                ToastUtils2.showToast(getContext().getString(R.string.already_tail));
                cardList.resetLoadMoreState();
            } else {
                viewModel.loadHistoryBooks(false);
            }
        } else {
            if (viewModel.bookList.size() >= viewModel.bookTotal.getValue()) {
                ToastUtils2.showToast(getContext().getString(R.string.already_tail));
                cardList.resetLoadMoreState();
            } else {
                viewModel.loadFavoriteBooks(false);
            }
        }
    }

    private void onSelectAllClick(boolean history, View v) {
        // The click is bracketed by onViewClickedBefore and onViewClicked so the event collector
        // records it.
        EventCollector.getInstance().onViewClickedBefore(v);
        List<FlowCommonCardList.CardItem> selectedCardList = new ArrayList<>();
        if (viewModel.bookCards.getValue() == null) {
            viewModel.bookCards.postValue(new ArrayList<>());
        }
        if (history) {
            // Toggles: when every album is already selected, the new selection list stays empty;
            // otherwise it holds a record for each album.
            if (viewModel.bookCards.getValue().size() == historyBooks.size()) {
                setSelectAll(false);
            } else {
                for (FlowHistoryBookAlbumInfo item : historyBooks) {
                    FlowCommonCardList.CardItem card = new FlowCommonCardList.CardItem();
                    card.contentId = item.id;
                    card.title = item.title;
                    card.desc = item.authorName;
                    card.coverUrl = item.cover;
                    card.isSelected = true;
                    card.selectMode = true;
                    selectedCardList.add(card);
                }
                setSelectAll(true);
            }
        } else {
            if (viewModel.bookCards.getValue().size() == favoriteBooks.size()) {
                setSelectAll(false);
            } else {
                for (FlowBookAlbumInfo item : favoriteBooks) {
                    FlowCommonCardList.CardItem card = new FlowCommonCardList.CardItem();
                    card.contentId = item.id;
                    card.title = item.title;
                    card.desc = item.authorName;
                    card.coverUrl = item.cover;
                    card.isSelected = true;
                    card.selectMode = true;
                    selectedCardList.add(card);
                }
                setSelectAll(true);
            }
        }
        // Setting the list fires updateSelectionState, which redraws the cards and the delete
        // button for the new selection.
        viewModel.bookCards.setValue(selectedCardList);
        EventCollector.getInstance().onViewClicked(v);
    }

    /**
     * Error-view button handler for favorites; it resets the view between the two event-collector
     * calls.
     */
    private void onCancelClick(View view) {
        EventCollector.getInstance().onViewClickedBefore(view);
        resetView();
        EventCollector.getInstance().onViewClicked(view);
    }

    private void onDeleteClick(View view) {
        EventCollector.getInstance().onViewClickedBefore(view);
        resetView();
        EventCollector.getInstance().onViewClicked(view);
    }

    /**
     * Builds the history card description as chapter plus percent read, from index over count.
     */
    private String buildProgressText(FlowHistoryBookAlbumInfo historyInfo) {
        StringBuilder progressSb = new StringBuilder();
        // A zero count skips the division and shows 0.0%.
        if (historyInfo.count != 0) {
            // For example, index 3 of count 8 gives 37.5, formatted as 37.5%; index 10 of count 8
            // gives 125, which is capped to 100%.
            float percent = (float) historyInfo.index / (float) historyInfo.count * 100;
            if (percent >= 100) {
                progressSb.append("100%");
            } else {
                // The pattern keeps one decimal, so 5 becomes 5.0 and 37.5 stays 37.5.
                progressSb.append(new DecimalFormat("##0.0").format(percent));
                progressSb.append("%");
            }
        } else {
            progressSb.append("0.0%");
        }

        // Index 0 is shown as chapter 1; other indexes are shown as is, so index 3 gives 第3章
        // followed by the percent.
        int chapter = historyInfo.index == 0 ? 1 : historyInfo.index;
        return "第" + chapter + "章 " + progressSb;
    }
}
