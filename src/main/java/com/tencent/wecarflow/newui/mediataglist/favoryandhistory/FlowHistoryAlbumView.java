/*
 * Album (song list) tab for either history or favorites, chosen by historyMode. Construction
 * inflates the layout and binds the base class widgets; initWith then lets the base wire its
 * buttons and load the first page, registers the view model observers and hooks load-more, card
 * clicks and select-all. Three view model streams drive the screen: albumResult replaces albums
 * and rebuilds cardItems, albumTotal fills the count label, and albumCards holds the selection,
 * whose changes relabel the delete button and remark the cards. The code treats the Boolean in an
 * albumResult pair as a fresh-load flag: true for the first page, false for load-more.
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
import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener;
import com.tencent.qqlive.module.videoreport.collect.EventCollector;
import com.tencent.wecarflow.account.BizErrorHandler;
import com.tencent.wecarflow.adapt.FlowBaseFragment;
import com.tencent.wecarflow.adapt.FlowResult;
import com.tencent.wecarflow.bean.QuickPlayFeedItem;
import com.tencent.wecarflow.bizsdk.bean.FlowAlbumInfo;
import com.tencent.wecarflow.bizsdk.bean.FlowBeanUtils;
import com.tencent.wecarflow.common.LoginFrom;
import com.tencent.wecarflow.newui.widget.FlowCommonCardList;
import com.tencent.wecarflow.newui.widget.FlowCommonCardList.CardItem;
import com.tencent.wecarflow.router.FlowRouter;
import com.tencent.wecarflow.ui.R;
import com.tencent.wecarflow.utils.ContextHolder2;
import com.tencent.wecarflow.utils.ToastUtils2;

import io.reactivex.disposables.Disposable;
import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class FlowHistoryAlbumView extends FlowBaseHistoryView {

	private FlowCommonCardList albumList;
	private View rootView;
	/**
	 * Latest album data from albumResult; card callback positions index into this list, so it must
	 * stay in the same order as the cards shown.
	 */
	private List<FlowAlbumInfo> albums = new ArrayList<>();
	/**
	 * Cards last handed to albumList; both the albumResult and albumCards observers replace it.
	 */
	private List<FlowCommonCardList.CardItem> cardItems = new ArrayList<>();

	public FlowHistoryAlbumView(@NonNull Context context) {
		super(context);
		initView(context);
	}

	public FlowHistoryAlbumView(@NonNull Context context, @Nullable AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public FlowHistoryAlbumView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		initView(context);
	}

	/**
	 * Called once per instance: the two-argument constructor delegates to the three-argument one
	 * instead of calling initView itself. Every widget used by the base initWith is bound here, so
	 * none of them is null when initWith runs.
	 */
	private void initView(Context context) {
		rootView = LayoutInflater.from(context).inflate(R.layout.flow_history_album_view, this);
		albumList = rootView.findViewById(R.id.flow_history_album_list);
		albumList.setUserTabTag(getContext().getString(R.string.flow_access_history_tab_album));
		albumList.setDefaultCoverResId(R.mipmap.flow_music_cover_default);
		totalCountText = rootView.findViewById(R.id.history_total_count);
		editButton = rootView.findViewById(R.id.history_edit_btn_card);
		editButton.setTabTag(getContext().getString(R.string.flow_access_history_tab_album));
		selectAllArea = rootView.findViewById(R.id.flow_selectedAll_area);
		editPage = rootView.findViewById(R.id.flow_page_edit);
		deleteCancelCard = rootView.findViewById(R.id.flow_delete_cancel);
		deleteUseCard = rootView.findViewById(R.id.flow_delete_use);
		deleteCountText = rootView.findViewById(R.id.flow_delete_count);
		selectAllImage = rootView.findViewById(R.id.flow_history_selectedAll);
		errorView = rootView.findViewById(R.id.flow_error_view);
		setDialogTitle("删除已选歌单");
		bindEditCancelView(rootView);
	}

	/**
	 * Needs presenter, which base initWith sets, for the lifecycle owner of each observer.
	 */
	private void observeViewModel() {
		observeLoginState();
		viewModel.albumResult.observe(presenter.getViewLifecycleOwner(), result -> {
			onRefreshStart();
			// An error handled by BizErrorHandler gets a retry that reloads with the same
			// fresh-load flag. Error code 20008 shows only the already_tail toast. Other load-more
			// errors show a toast when unhandled and keep the list. Fresh-load errors also hide
			// the list and show the error view with a retry button.
			if (result.second.error != null) {
				boolean handled = BizErrorHandler.handleBizError(result.second.error, true, LoginFrom.LOGIN_QQ_MUSIC);
				if (handled) {
					BizErrorHandler.notifyBizError(result.second.error, () -> reloadAlbums(result));
				}
				if(result.second.error.getErrorCode() == 20008){
					ToastUtils2.showToast(getContext().getString(R.string.already_tail));
				}else if (!result.first) {
					if (!handled) {
						ToastUtils2.showToast(result.second.error.getErrorMessage().getToast());
					}
				} else {
					if (!handled) {
						ToastUtils2.showToast(result.second.error.getErrorMessage().getToast());
					}
					hideListView();
					showError(viewModel, result.second.error, this::onRetryClicked);
				}
				// Load-more is reset in every error case so the list can be pulled again.
				albumList.resetLoadMoreState();
			} else {
				showListView();
				// Outside edit mode, or on a fresh load, every card is rebuilt unselected. During
				// load-more in edit mode the first cardItems.size() cards keep their checked flags
				// and the new ones are appended unchecked; for example 10 cards with 3 checked
				// plus a result of 20 albums keeps those 3 and adds 10 unchecked cards. That path
				// reads albums.get(i) for each old index, so the new list must be at least as long
				// as the old cards.
				Disposable disposable = Observable.fromCallable(() -> {
					albums = result.second.data;
					if (!editMode || result.first) {
						cardItems.clear();
						List<FlowAlbumInfo> albums = result.second.data;
						for (FlowAlbumInfo album : albums) {
							CardItem card = new CardItem();
							card.contentId = album.id;
							card.title = album.title;
							card.desc = album.desc;
							card.coverUrl = album.cover;
							card.isSelected = false;
							card.selectMode = editMode;
							cardItems.add(card);
						}
					} else {
						List<CardItem> tempItems = new ArrayList<>();
						for (int i = 0; i < cardItems.size(); i++) {
							CardItem card = new CardItem();
							FlowAlbumInfo mode = albums.get(i);
							card.contentId = mode.id;
							card.title = mode.title;
							card.desc = mode.desc;
							card.coverUrl = mode.cover;
							card.selectMode = true;
							card.isSelected = cardItems.get(i).isSelected;
							tempItems.add(card);
						}
						for (int i = cardItems.size(); i < albums.size(); i++) {
							CardItem card = new CardItem();
							FlowAlbumInfo mode = albums.get(i);
							card.contentId = mode.id;
							card.title = mode.title;
							card.desc = mode.desc;
							card.coverUrl = mode.cover;
							card.selectMode = true;
							card.isSelected = false;
							tempItems.add(card);
						}
						cardItems = tempItems;
					}
					return cardItems;
				}).subscribeOn(AndroidSchedulers.mainThread()).observeOn(AndroidSchedulers.mainThread()).subscribe(list -> {
					albumList.setData(cardItems);
					// Only a fresh load scrolls back to the first card; load-more keeps the
					// position.
					if (result.first) {
						albumList.scrollToCardPosition(0);
					}
					albumList.resetLoadMoreState();
				});
				viewModel.disposables.add(disposable);
			}
			// The select-all icon is on when the selection count equals the album count.
			setSelectAll(viewModel.albumCards.getValue()!=null && viewModel.albumCards.getValue().size()== albums.size());
		});

		viewModel.albumTotal.observe(presenter.getViewLifecycleOwner(), total -> {
			totalCountText.setText("共" + total + "个歌单");
		});

		// An empty selection labels the button plain 删除, dims it to 0.3 and clears hasSelection,
		// which blocks the delete dialog; otherwise the label shows the count, for example 删除(3).
		viewModel.albumCards.observe(presenter.getViewLifecycleOwner(), list -> {
			if (list.size() > 0) {
				deleteCountText.setText("删除(" + list.size() + ")");
				deleteUseCard.setAlpha(1f);
				hasSelection = true;
			} else {
				deleteCountText.setText("删除");
				deleteUseCard.setAlpha(0.3f);
				hasSelection = false;
			}
			// Rebuilt on the io scheduler. Selected cards are matched by reference to the same id
			// object, which holds because selection cards copy album.id.
			Disposable disposable = Observable.fromCallable(() -> {
				List<CardItem> items = new ArrayList<>();
				for (FlowAlbumInfo album : albums) {
					CardItem card = new CardItem();
					card.contentId = album.id;
					card.title = album.title;
					card.desc = album.desc;
					card.coverUrl = album.cover;
					if (editMode) {
						card.selectMode = true;
					} else {
						card.selectMode = false;
					}
					for (CardItem temp : list) {
						if (temp.contentId == card.contentId) {
							card.isSelected = true;
						}
					}
					items.add(card);
				}
				this.cardItems = items;
				return cardItems;
			}).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(loadedCards -> {
				albumList.setData(loadedCards);
				// Unlike the albumResult observer, an empty selection never turns the select-all
				// icon on.
				if (list.size() != 0 && list.size() == albums.size()) {
					setSelectAll(true);
				} else {
					setSelectAll(false);
				}
			});
			viewModel.disposables.add(disposable);
		});
	}

	// 出错后重新加载同一页数据
	private Disposable reloadAlbums(Pair<Boolean, FlowResult<List<FlowAlbumInfo>>> result) {
		// Repeats the request that failed, keeping its fresh-load flag; the returned Disposable is
		// always null.
		if (historyMode) {
			viewModel.loadHistoryAlbums(result.first);
		} else {
			viewModel.loadFavoriteAlbums( result.first);
		}
		return null;
	}

	private void hideListView() {
		// Leaving edit mode first also clears the selection through the exitEditMode override.
		exitEditMode();
		albumList.setVisibility(INVISIBLE);
		editButton.setVisibility(INVISIBLE);
	}

	private void showListView() {
		errorView.setVisibility(GONE);
		albumList.setVisibility(VISIBLE);
		// The edit button stays hidden while edit mode is on.
		if (!editMode) {
			editButton.setVisibility(VISIBLE);
		}
	}

	@Override
	public boolean isLoadMoreEnabled() {
		// Load-more is offered only once the view model holds at least one album.
		return viewModel.albumList.size()>0;
	}

	@Override
	public void onDeleteConfirmed() {
		// Deletion is delegated to the view model's history or favorite delete, picked by
		// historyMode.
		if (historyMode) {
			viewModel.deleteHistoryAlbums();
		} else {
			viewModel.deleteFavoriteAlbums();
		}
	}

	@Override
	public void enterEditMode() {
		super.enterEditMode();
		// A new empty list triggers the albumCards observer, so every entry into edit mode starts
		// with no selection and a dimmed delete button.
		viewModel.albumCards.setValue(new ArrayList<>());
	}

	@Override
	public void exitEditMode() {
		super.exitEditMode();
		// Clearing on exit means a later entry never sees an old selection.
		viewModel.albumCards.setValue(new ArrayList<>());
	}

	@Override
	public void initWith(FlowBaseFragment fragment, boolean historyMode) {
		// The base call must come first: it sets presenter, which observeViewModel needs, and
		// starts the first load.
		super.initWith(fragment, historyMode);
		observeViewModel();
		albumList.bindFragmentDefault(fragment, viewModel, new OnLoadMoreListener() {
			@Override
			public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
				// A missing total is treated as 0. setValue applies at once, so the next check
				// reads it.
				if(viewModel.albumTotal.getValue()==null){
					viewModel.albumTotal.setValue(0);
				}
				// Stops at the end: with 20 albums loaded and a total of 20, the already_tail
				// toast shows and no request is sent.
				if(viewModel.albumList.size() >= viewModel.albumTotal.getValue()){
					ToastUtils2.showToast(getContext().getString(R.string.already_tail));
					albumList.resetLoadMoreState();
					return;
				}
				if (historyMode) {
					viewModel.loadHistoryAlbums(false);
				} else {
					viewModel.loadFavoriteAlbums( false);
				}
			}

		}, new FlowCommonCardList.OnCardClickListener() {
			@Override
			public void onCardClick(FlowCommonCardList.ClickType type, int position) {
				// Valid because cards are built from albums in the same order.
				FlowAlbumInfo info = albums.get(position);
				if (type == FlowCommonCardList.ClickType.CLICK_TYPE_CARD) {
					// 跳转至歌单详情页
					HashMap<String, Object> params = new HashMap<>();
					// Parameters for the song list detail page; favorable is always true here.
					params.put("albumId", info.id.getId());
					params.put("favorable", true);
					params.put("sourceInfo", info.id.getSourceInfo());
					params.put("title", info.title);
					params.put("image", info.cover);
					FlowRouter.getInstance().navigate(ContextHolder2.getContext(), "qflow_detail_songlist", params);
				} else if (type == FlowCommonCardList.ClickType.CLICK_TYPE_QUICK_PLAY) {
					// Quick play builds its feed item straight from the album info.
					QuickPlayFeedItem quickPlayFeedItem = FlowBeanUtils.buildPlaylistQuickPlayBean(info);
					viewModel.quickPlay(quickPlayFeedItem,null);

				}
			}

			@Override
			public void onCardCheckChanged(FlowCommonCardList.ClickType type, int position, boolean isChecked) {
				// Edits the list held by albumCards in place and then sets the same list again so
				// the observers run. Unchecking removes the first card whose id string matches;
				// checking appends a new card for the album. A null selection is ignored.
				FlowAlbumInfo clickedAlbum = albums.get(position);
				List<CardItem> items = viewModel.albumCards.getValue();
				if (items == null) {
					return;
				}
				if (type == FlowCommonCardList.ClickType.CLICK_TYPE_CHECKBOX) {
					if (!isChecked) {
						for (CardItem card : items) {
							if (card.contentId.getId().equals(clickedAlbum.id.getId())) {
								items.remove(card);
								break;
							}
						}
					} else {
						CardItem card = new CardItem();
						card.contentId = clickedAlbum.id;
						card.title = clickedAlbum.title;
						card.desc = clickedAlbum.desc;
						card.coverUrl = clickedAlbum.cover;
						card.isSelected = false;
						card.selectMode = true;
						items.add(card);
					}
					viewModel.albumCards.setValue(items);
				}
			}
		});
		// Toggles between an empty selection and a full one.
		selectAllArea.setOnClickListener(v -> {
			EventCollector.getInstance().onViewClickedBefore(v);
			List<CardItem> tempItems = new ArrayList<>();
			if (viewModel.albumCards.getValue() == null) {
				viewModel.albumCards.postValue(new ArrayList<>());
			}
			// With 5 albums, 5 selected clears the selection to an empty list, while 3 selected
			// selects all 5.
			if (viewModel.albumCards.getValue().size() == albums.size()) {
				setSelectAll(false);
			} else {
				for (FlowAlbumInfo album : albums) {
					CardItem card = new CardItem();
					card.contentId = album.id;
					card.title = album.title;
					card.desc = album.desc;
					card.coverUrl = album.cover;
					card.isSelected = true;
					card.selectMode = true;
					tempItems.add(card);
				}
				setSelectAll(true);
			}
			// Always set, so the albumCards observer relabels the delete button and remarks every
			// card.
			viewModel.albumCards.setValue(tempItems);
			EventCollector.getInstance().onViewClicked(v);
		});
	}

	@Override
	protected void getListData() {
		if (historyMode) {
			viewModel.loadHistoryAlbums(true);
		} else {
			viewModel.loadFavoriteAlbums( true);
		}
	}

	private void onRetryClicked(View view) {
		EventCollector.getInstance().onViewClickedBefore(view);
		resetView();
		EventCollector.getInstance().onViewClicked(view);
	}

	/** Runs again with its request pair when AlbumUserActionCallback continues the user action. */
	public interface Callback {
		void onAction(Pair pair);
	}
}
