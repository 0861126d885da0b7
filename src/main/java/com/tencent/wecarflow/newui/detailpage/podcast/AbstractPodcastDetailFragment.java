/*
 * Base detail page for a podcast album. It binds the header, chapter list, history row and
 * total/chapter-picker button to a FlowPodcastDetailPageVM subclass and redraws them from its
 * LiveData. onViewCreated attaches the page to the view model and starts the first load. From then
 * on, pageResult feeds renderChapters, itemResult feeds renderHistory, and playState updates the
 * play button, the open chapter dialog and the history row. Until a page renders successfully,
 * totalButtonShown stays false and play and like stay disabled, and handleError swaps the content
 * for a retry view. After that, handleError no longer shows that view. List pulls ask the view
 * model for the next or previous page.
 */
package com.tencent.wecarflow.newui.detailpage.podcast;

import android.content.res.Resources;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.Observer;

import app.resources.SkinResources;

import com.tencent.qqlive.module.videoreport.collect.EventCollector;
import com.tencent.wecarflow.TimeFormatter;
import com.tencent.wecarflow.account.BizErrorHandler;
import com.tencent.wecarflow.adapt.FlowResult;
import com.tencent.wecarflow.adapt.FlowUIUtils;
import com.tencent.wecarflow.bizsdk.common.FlowBizErrorException;
import com.tencent.wecarflow.common.LoginFrom;
import com.tencent.wecarflow.network.CommonParams;
import com.tencent.wecarflow.newui.detailpage.base.FlowBaseDetailFragment;
import com.tencent.wecarflow.newui.detailpage.podcast.widget.FlowPodcastDetailList;
import com.tencent.wecarflow.newui.player.BasePlayerFragment;
import com.tencent.wecarflow.newui.widget.ChapterSelectDialog;
import com.tencent.wecarflow.newui.widget.FlowCardView;
import com.tencent.wecarflow.newui.widget.FlowErrorView;
import com.tencent.wecarflow.ui.R;
import com.tencent.wecarflow.utils.LogUtils;
import com.tencent.wecarflow.utils.ToastUtils2;

import io.reactivex.disposables.Disposable;

/**
 * T picks the concrete view model; subclasses may extend showTotalButton, observeLiveData and
 * initViews, calling super first as the radio page does.
 */
public abstract class AbstractPodcastDetailFragment<T extends FlowPodcastDetailPageVM<?, ?>>
    extends FlowBaseDetailFragment<T> {


    protected FlowErrorView errorView;
    private TextView totalText;
    private FlowCardView totalButton;
    private View chaptersSelectIcon;
    protected FlowPodcastDetailList detailList;

    /**
     * Set by the first successful page render and never cleared here. It gates the one-time setup
     * in showTotalButton and decides whether handleError shows the error view.
     */
    protected boolean totalButtonShown = false;

    /**
     * Non-null only while a chapter picker is open; its onDismiss callback nulls it, so play-state
     * and skin updates skip a closed dialog.
     */
    protected ChapterSelectDialog chapterSelectDialog;

    /**
     * Called after each successful page render. The first call reveals the button, sets its access
     * text and asks the view model for a fresh play status; every call re-enables like and play.
     */
    protected void showTotalButton() {
        if (!totalButtonShown) {
            totalButtonShown = true;
            totalButton.setVisibility(View.VISIBLE);
            totalButton.showCardWithFlag(totalButton, totalButton, getString(R.string.flow_access_text_menu), getAccessTexts(R.string.flow_access_text_menu), "", false);
            viewModel.updatePlayStatus();
        }
        setLikeDisabled(false);
        setPlayDisabled(false);
    }

    public void openPlayer() {
        BasePlayerFragment.startPlayerPage(getActivity());
    }


    public void scrollToItem(int index) {
        detailList.scrollToPosition(index);
    }

    /**
     * Retry from the error view: the click is reported to EventCollector before and after hiding
     * the error and resuming the interrupted request.
     */
    private void onRetryClicked(final FlowResult.Callback2 callback, View v) {
        EventCollector.getInstance().onViewClickedBefore(v);
        hideErrorAndComplete(callback);
        EventCollector.getInstance().onViewClicked(v);
    }

    /**
     * Always returns null; no subscription is created here.
     */
    private Disposable finishLoad(final FlowResult.Callback2 callback) {
        hideErrorAndComplete(callback);
        return null;
    }

    /**
     * The error view is hidden and the spinner shown before onDone runs, so the resumed request
     * starts with loading visible; a null callback only resets the view.
     */
    protected void hideErrorAndComplete(final FlowResult.Callback2 callback) {
        errorView.setVisibility(View.GONE);
        showLoading();
        if (callback != null) {
            callback.onDone();
        }
    }

    /**
     * Public entry that hides the error, shows loading and runs callback; the return value is
     * always null.
     */
    public Disposable onLoadDone(final FlowResult.Callback2 callback) {
        finishLoad(callback);
        return null;
    }

    protected void showErrorView(FlowBizErrorException error, View.OnClickListener listener) {
        FlowErrorView.showErrorInFragment(this, errorView, error, listener);
    }


    /**
     * Passes the error to BizErrorHandler with LoginFrom.LOGIN_DETAIL and a PageActionContinue
     * holding callback. Only before the first successful page does it also show the error view,
     * whose retry reruns callback through hideErrorAndComplete, and disable play and like; later
     * errors leave the shown content in place.
     */
    protected void handleError(final FlowBizErrorException error, FlowResult.Callback2 callback) {
        final PageActionContinue actionContinue = new PageActionContinue(this, callback);
        BizErrorHandler.handleBizErrorWithCallback(error, actionContinue, LoginFrom.LOGIN_DETAIL);
        if (!totalButtonShown) {
            showErrorView(error, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onRetryClicked(callback, v);
                }
            });
            setLikeDisabled(true);
            setPlayDisabled(true);
        }
    }


    @Override
    protected int getCoverLayoutId() {
        return R.layout.flow_detail_poscast_cover;
    }

    @Override
    protected int getRightLayoutId() {
        return R.layout.flow_detail_podcast_right_layout;
    }

    @Override
    protected int getPlaceholderId() {
        return R.mipmap.flow_podcast_cover_default;
    }

    /**
     * These observers are tied to the view lifecycle, so they stop delivering once the fragment's
     * view is destroyed.
     */
    @Override
    protected void observeLiveData() {
        super.observeLiveData();
        viewModel.itemResult.observe(getViewLifecycleOwner(), result -> renderHistory(result));
        viewModel.pageResult.observe(getViewLifecycleOwner(), result -> renderChapters(result));
        viewModel.playState.observe(getViewLifecycleOwner(), state -> onPlayStateChanged(state));
        viewModel.loadingState.observe(getViewLifecycleOwner(), loading -> onLoadingChanged(loading));
    }

    private void onPlayStateChanged(FlowPodcastDetailPageVM.PlayState state) {
        refreshPlayState(state);
    }

    /**
     * The view model starts a page request: the spinner shows until the page is rendered.
     */
    public void onLoadStart() {
        showLoading();
    }

    /**
     * A null value counts as false, so updateLikeState gets true only when loading is explicitly
     * true.
     */
    private void onLoadingChanged(Boolean loading) {
        updateLikeState(Boolean.TRUE.equals(loading));
    }

    /**
     * Syncs the open chapter dialog and the play button. The history row is hidden while the album
     * is playing; this method never shows it again, which is left to renderHistory.
     */
    private void refreshPlayState(FlowPodcastDetailPageVM.PlayState state) {
        if (chapterSelectDialog != null) {
            this.chapterSelectDialog.setSelectedChapter(state.currentIndex, state.albumPlaying);
        }
        updatePlayButton(state.state);
        if (state.albumPlaying) {
            historyLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Any nonzero state shows the play text, icon and access phrase; only 0 shows the pause set.
     */
    protected void updatePlayButton(int state) {
        if (state != 0) {
            playText.setText(getString(R.string.details_play));
            playIcon.setBackground(SkinResources.getDrawable(R.mipmap.flow_detail_play_icon));
            playCard.changeAccessText(getString(R.string.flow_refresh_access_type_play), getAccessTexts(R.string.flow_refresh_access_type_play));
        } else {
            playText.setText(getString(R.string.details_pause));
            playIcon.setBackground(SkinResources.getDrawable(R.mipmap.flow_detail_pause_icon));
            playCard.changeAccessText(getString(R.string.flow_refresh_access_type_pause), getAccessTexts(R.string.flow_refresh_access_type_pause));
        }
    }

    /**
     * Appends the number and a percent sign to the label, so progress 42 gives the label followed
     * by "42%".
     */
    private String formatHistoryProgress(long progress) {
        return getString(R.string.podcast_history_progress) + progress + "%";
    }


    /**
     * Fills the resume row from a PlayPosition. A successful result with null data changes
     * nothing, and the row becomes visible only when the view model is not loading more. Errors go
     * to handleError with the result's callback.
     */
    private void renderHistory(FlowResult result) {
        FlowBizErrorException error = result.error;
        if (error == null) {
            if (result.data != null) {
                FlowPodcastDetailPageVM.PlayPosition pp = (FlowPodcastDetailPageVM.PlayPosition) result.data;
                historyTitleText.setText(pp.title);
                historyProgressText.setText(formatHistoryProgress(pp.progress));
                historyDurationText.setText(TimeFormatter.formatDuration(pp.duration));
                if (!viewModel.loadingMore) {
                    historyLayout.setVisibility(View.VISIBLE);
                }
            }
        } else {
            handleError(error, result.callback);
        }
    }


    /**
     * Resume-from-history row and its text views, looked up in initViews.
     */
    private TextView historyTitleText;
    private TextView historyProgressText;
    private TextView historyDurationText;
    private View historyLayout;

    /**
     * Looks up the views, applies skin colours and icons, and wires clicks and list callbacks. It
     * ends by drawing the current play state and disabling like and play until showTotalButton
     * re-enables them.
     */
    @Override
    protected void initViews(View view, @Nullable Bundle savedInstanceState) {
        super.initViews(view, savedInstanceState);

        errorView = view.findViewById(R.id.rightErrorView);
        totalText = view.findViewById(R.id.totalTv);
        totalButton = view.findViewById(R.id.totalButton);
        chaptersSelectIcon = view.findViewById(R.id.flowDetailChaptersSelectIcon);
        chaptersSelectIcon.setBackground(SkinResources.getDrawable(R.mipmap.flow_detail_chapters_select_icon));
        totalButton.setCardBackgroundColor(SkinResources.getColor(R.color.flow_total_btn_bg_color));
        totalButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EventCollector.getInstance().onViewClickedBefore(v);
                // A new dialog is built on each click, titled with the shown total text and
                // listing the view model's item ids; picking an entry moves the view model to that
                // page.
                chapterSelectDialog = new ChapterSelectDialog();
                chapterSelectDialog.setData(totalText.getText().toString(), viewModel.getItemIds(), true, new ChapterSelectDialog.ChapterSelectCallback() {
                    @Override
                    public void onSelected(int position) {
                        viewModel.onPageChanged(position);
                    }

                    @Override
                    public void onDismiss() {
                        chapterSelectDialog = null;
                    }
                });
                // Preselects the current chapter only when the view model already holds a play
                // state; otherwise that call is skipped.
                FlowPodcastDetailPageVM.PlayState playState = viewModel.playState.getValue();
                if (playState != null) {
                    chapterSelectDialog.setSelectedChapter(playState.currentIndex, playState.albumPlaying);
                }
                chapterSelectDialog.show(getParentFragmentManager(), "FlowPodcastChapterSelectFragment");
                EventCollector.getInstance().onViewClicked(v);
            }
        });
        // SkinResources values are read when they are set, so a skin change must reapply them
        // here, including the open dialog's theme.
        viewModel.mSkinChanged.observe(getViewLifecycleOwner(), new Observer<Resources>() {
            @Override
            public void onChanged(Resources resources) {
                totalButton.setCardBackgroundColor(SkinResources.getColor(R.color.flow_total_btn_bg_color));
                chaptersSelectIcon.setBackground(SkinResources.getDrawable(R.mipmap.flow_detail_chapters_select_icon));
                if (chapterSelectDialog != null) {
                    chapterSelectDialog.applyTheme(true);
                }
            }
        });

        historyLayout = view.findViewById(R.id.historyLayout);
        historyLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EventCollector.getInstance().onViewClickedBefore(v);
                // Opens the player only when the view model's current index is 1; otherwise the
                // click is only reported.
                if (viewModel.getCurrentIndex() == 1) {
                    openPlayer();
                }
                EventCollector.getInstance().onViewClicked(v);
            }
        });
        historyTitleText = view.findViewById(R.id.historyTitleTv);
        historyProgressText = view.findViewById(R.id.historyProgressTv);
        historyDurationText = view.findViewById(R.id.historyDurationTv);

        detailList = view.findViewById(R.id.detailItemList);

        // Load-more asks for the next page and pull-to-refresh asks for the previous one, both
        // with false.
        detailList.bindListeners(this, viewModel, new com.scwang.smart.refresh.layout.listener.OnLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull com.scwang.smart.refresh.layout.api.RefreshLayout refreshLayout) {
                viewModel.loadNextPage(false);
            }
        }, new com.scwang.smart.refresh.layout.listener.OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull com.scwang.smart.refresh.layout.api.RefreshLayout refreshLayout) {
                viewModel.loadPrevPage(false);
            }
        }, new FlowPodcastDetailList.ItemClickListener() {
            @Override
            public void onItemClick(FlowPodcastDetailList.ClickType clickType, int position) {
                if (clickType == FlowPodcastDetailList.ClickType.CLICK_TYPE_ITEM) {
                    LogUtils.info("FlowPodcastDetailFragment", "onClick:" + position);
                    // playFromIndex runs on every item click. The player opens only when it
                    // returns 1, the item was already loaded or auto-open is enabled, and
                    // FlowUIUtils.canClickNow allows it.
                    boolean isItemLoaded = viewModel.isItemLoaded(position);
                    boolean isOpenPlayer = isItemLoaded || CommonParams.isAutoOpenPlayerEnabled();
                    int result = viewModel.playFromIndex(position, false);
                    if (isOpenPlayer && result == 1) {
                        if (FlowUIUtils.canClickNow()) {
                            openPlayer();
                        }
                    }
                }

            }
        });
        playCard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EventCollector.getInstance().onViewClickedBefore(v);
                // While play is disabled the click is still reported but does nothing.
                if (!playDisabled) {
                    viewModel.onPlayButtonClick();
                }
                EventCollector.getInstance().onViewClicked(v);
            }
        });
        likeCard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EventCollector.getInstance().onViewClickedBefore(v);
                // likeDisabled gates the view model call; the click is reported either way.
                if (!likeDisabled) {
                    viewModel.onLoadStart();
                }
                EventCollector.getInstance().onViewClicked(v);
            }
        });
        viewModel.playState.observe(getViewLifecycleOwner(), new Observer<FlowPodcastDetailPageVM.PlayState>() {
            @Override
            public void onChanged(FlowPodcastDetailPageVM.PlayState playState) {
                refreshPlayState(viewModel.playState.getValue());
            }
        });
        // Applies the play state the view model already holds right away rather than waiting for
        // an observer callback.
        refreshPlayState(viewModel.playState.getValue());
        setLikeDisabled(true);
        setPlayDisabled(true);
    }

    /**
     * Every result first stops both pull indicators and the spinner, so none stays on after a
     * failure. On success the page's items replace the list, a scrollIndex of -1 keeps the
     * position, and the total is refreshed before showTotalButton.
     */
    private void renderChapters(FlowResult result) {
        detailList.finishRefreshing();
        detailList.finishLoadingMore();
        hideLoading();
        if (result.error == null) {
            FlowPodcastDetailPageVM.DisplayPage page = (FlowPodcastDetailPageVM.DisplayPage) result.data;
            detailList.setData(page.items);
            if (page.scrollIndex != -1) {
                detailList.scrollToPosition(page.scrollIndex);
            }
            totalText.setText(formatTotalCount(viewModel.totalCount));
            showTotalButton();
        } else {
            // 20008 shows the already-tail toast and triggers the list's pre-action; 20007 shows
            // the already-head toast. Other errors reach handleError only when no media are loaded
            // yet, so a failed extra page keeps the current list.
            if (result.error.getErrorCode() == 20008) {
                ToastUtils2.showToast(getContext().getString(R.string.already_tail));
                detailList.triggerPreAction();
            } else if (result.error.getErrorCode() == 20007) {
                ToastUtils2.showToast(getContext().getString(R.string.already_head));
            } else if (viewModel.loadedMediaList.isEmpty()) {
                handleError(result.error, result.callback);
            }
        }
    }

    protected String formatTotalCount(int count) {
        return String.format(getString(R.string.common_total_count_program), count);
    }

    /**
     * Copies bundle arguments onto the view model with empty-string and false defaults. Keys map
     * to differently named fields: playAllOnStart to initialized, pageId to categoryId, sourceInfo
     * to sourceId, openFrom to albumName.
     */
    @Override
    protected void readArguments(Bundle args) {
        super.readArguments(args);
        viewModel.albumId = args.getString("albumId", "");
        viewModel.initialized = args.getBoolean("playAllOnStart", false);
        viewModel.categoryId = args.getString("pageId", "");
        viewModel.sourceId = args.getString("sourceInfo", "");
        viewModel.albumName = args.getString("openFrom", "");
    }

    /**
     * The view model is given the page before loadInitial, so the first request starts with the
     * page already bound.
     */
    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        viewModel.bindPage(this);
        viewModel.loadInitial();
    }

}
