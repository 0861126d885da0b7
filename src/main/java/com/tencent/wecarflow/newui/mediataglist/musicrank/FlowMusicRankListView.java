/*
 * Shows one music rank category as a card list: setInitParams builds a FlowMusicRankListVM for the
 * given type, subscribes to its rankLiveData and starts the first load. Each result is turned into
 * card items that carry the first three song titles. On error it becomes an error page when
 * nothing is loaded yet, or a toast marking the end of the list when the code is 20008. Card
 * clicks are checked against the view model's items and routed to openDetail or quickPlayItem. No
 * load-more listener is passed to the card list.
 */
package com.tencent.wecarflow.newui.mediataglist.musicrank;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.Observer;

import com.tencent.qqlive.module.videoreport.collect.EventCollector;
import com.tencent.wecarflow.adapt.FlowBaseFragment;
import com.tencent.wecarflow.adapt.FlowResult;
import com.tencent.wecarflow.bizsdk.bean.FlowTopRankItemInfo;
import com.tencent.wecarflow.bizsdk.bean.FlowTypeInfo;
import com.tencent.wecarflow.bizsdk.common.FlowBizErrorException;
import com.tencent.wecarflow.bizsdk.common.FlowBizErrorMsg;
import com.tencent.wecarflow.bizsdk.common.FlowBizServerErrorCode;
import com.tencent.wecarflow.newui.mediataglist.FlowBaseListView;
import com.tencent.wecarflow.newui.widget.FlowCommonCardList;
import com.tencent.wecarflow.ui.R;
import com.tencent.wecarflow.utils.ContextHolder2;
import com.tencent.wecarflow.utils.LogUtils;
import com.tencent.wecarflow.utils.ToastUtils2;

import java.util.ArrayList;
import java.util.List;

public class FlowMusicRankListView extends FlowBaseListView {

    protected FlowMusicRankListVM viewModel;
    private FlowCommonCardList cardList;

    public FlowMusicRankListView(@NonNull Context context) {
        super(context);
        initView(context);
    }

    public FlowMusicRankListView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FlowMusicRankListView(
            Context context,
            @Nullable AttributeSet attrs,
            int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void observeData() {
        // Observation is tied to the fragment's view lifecycle owner, so updates arrive only while
        // that view is active; viewModel must already exist when this runs.
        viewModel.rankLiveData.observe(presenter.getViewLifecycleOwner(), new Observer<FlowResult<List<FlowTopRankItemInfo>>>() {
            @Override
            public void onChanged(FlowResult<List<FlowTopRankItemInfo>> listFlowResult) {
                // The tag name is reported first on every emission, whether the emission carries
                // data or an error.
                onLoadTagged(viewModel.getTagName());
                if (listFlowResult.error != null) {
                    // With nothing loaded, the error replaces the list; code 20008 is first
                    // remapped to RESULT_EMPTY, so showError receives that code instead.
                    if (viewModel.getItems().size() <= 0) {
                        FlowBizErrorException ex = listFlowResult.error;
                        if (listFlowResult.error.getErrorCode() == 20008) {
                            ex = new FlowBizErrorException(FlowBizServerErrorCode.RESULT_EMPTY, new FlowBizErrorMsg(FlowBizServerErrorCode.RESULT_EMPTY, 32001, ""));
                        }
                        showError(viewModel, ex, this::handleRetryClick);
                    } else {
                        // With items already shown, only code 20008 gets a reaction: a tail toast
                        // and notifyLoadComplete on the card list. Other errors leave the list as
                        // it is.
                        if (listFlowResult.error.getErrorCode() == 20008) {
                            ToastUtils2.showToast(ContextHolder2.getContext().getString(R.string.already_tail));
                            cardList.notifyLoadComplete();
                        }
                    }
                } else {
                    List<FlowCommonCardList.CardItem> cardItemList = new ArrayList<>();
                    // Only the list delivered in this emission is mapped, and setData gets just
                    // these cards.
                    for (FlowTopRankItemInfo info : listFlowResult.data) {
                        FlowCommonCardList.CardItem cardItem = new FlowCommonCardList.CardItem();
                        cardItem.contentId = info.basicInfo.id;
                        cardItem.title = info.basicInfo.title;
                        cardItem.coverUrl = info.basicInfo.cover;
                        if (info.songList != null) {
                            // Up to three song titles fill desc, subDesc and tagInfo, each
                            // prefixed with its rank. A songList of size 1 gives "1 <title>", "2 "
                            // and "3 ", and a null songList leaves all three unset.
                            cardItem.desc = String.format("1 %s", info.songList.size() >= 1 ? info.songList.get(0).getTitle() : "");
                            cardItem.subDesc = String.format("2 %s", info.songList.size() >= 2 ? info.songList.get(1).getTitle() : "");
                            cardItem.tagInfo = String.format("3 %s", info.songList.size() >= 3 ? info.songList.get(2).getTitle() : "");
                        }
                        cardItemList.add(cardItem);
                    }
                    cardList.setData(cardItemList);
                }
            }

            // Brackets resetView between the event collector's before-click and after-click hooks,
            // so the retry tap is reported around it.
            private void handleRetryClick(View view) {
                EventCollector.getInstance().onViewClickedBefore(view);
                resetView();
                EventCollector.getInstance().onViewClicked(view);
            }
        });
    }

    private void initView(Context context) {
        View rootView = LayoutInflater.from(context).inflate(R.layout.flow_music_rank_common_list, this);
        this.errorView = rootView.findViewById(R.id.list_error_view);
        cardList = rootView.findViewById(R.id.music_rank_card_list);
        cardList.setDefaultCoverResId(R.mipmap.flow_music_cover_default);
    }

    @Override
    protected void getListData() {
        viewModel.loadRankList();
    }

    @Override
    public boolean isLoadMoreEnabled() {
        // Load-more is enabled once the view model has stored at least one rank item.
        return viewModel.getItems().size() > 0;
    }

    @Override
    public void release() {
        // Calls the view model's onCleared when the tag page is destroyed, which disposes pending
        // requests through the base class.
        viewModel.onCleared();
    }

    /**
     * presenter is assigned before the null check. On a null fragment the method returns before
     * any view model exists, so the methods that use viewModel must not be called afterwards.
     */
    public void setInitParams(FlowTypeInfo info, FlowBaseFragment fragment) {
        this.presenter = fragment;
        if (fragment == null) {
            LogUtils.error("FlowMusicRankListView", "setInitParams error mFlowFragment is null!");
            return;
        }
        viewModel = new FlowMusicRankListVM(info);
        setTagName(info.title);
        observeData();
        // Only a type whose id is "0" switches the card list into rank-card mode.
        if ("0".equals(info.id.getId())) {
            cardList.setIsRankCard(true);
        }
        cardList.bindFragmentDefault(fragment, viewModel, null,
                new FlowCommonCardList.OnCardClickListener() {
                    @Override
                    public void onCardClick(FlowCommonCardList.ClickType clickType, int position) {
                        // Positions outside the stored items are dropped before they reach the
                        // view model.
                        if (position >= viewModel.getItems().size() || position < 0) {
                            return;
                        }

                        // A tap on the card opens the detail page, and a tap on the quick-play
                        // control starts playback of the same item.
                        if (clickType == FlowCommonCardList.ClickType.CLICK_TYPE_CARD) {
                            viewModel.openDetail(position);
                        } else if (clickType == FlowCommonCardList.ClickType.CLICK_TYPE_QUICK_PLAY) {
                            viewModel.quickPlayItem(position);
                        }
                    }

                    @Override
                    public void onCardCheckChanged(FlowCommonCardList.ClickType clickType, int index, boolean b) {
                    }
                });

        getListData();
    }
}
