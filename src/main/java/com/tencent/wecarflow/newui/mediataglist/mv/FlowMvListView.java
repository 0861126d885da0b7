/*
 * Shows one MV tag as a card list backed by FlowMvListVM. setInitParams creates the view model,
 * observes mvLiveData, binds the card list with a load-more listener and a click listener, and
 * starts the first load. Each emission first resets the card list's load-more state. It is then
 * shown as cards, as an error page when no MVs are stored, or as a tail toast for code 20008 once
 * MVs exist. Since the view model loads the list only once, every load-more after that ends in the
 * tail toast. Tapping a card plays the MV at that position.
 */
package com.tencent.wecarflow.newui.mediataglist.mv;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.Observer;

import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener;
import com.tencent.qqlive.module.videoreport.collect.EventCollector;
import com.tencent.wecarflow.adapt.FlowBaseFragment;
import com.tencent.wecarflow.adapt.FlowResult;
import com.tencent.wecarflow.bizsdk.bean.FlowMvInfo;
import com.tencent.wecarflow.bizsdk.bean.FlowMvTag;
import com.tencent.wecarflow.bizsdk.common.FlowBizErrorException;
import com.tencent.wecarflow.bizsdk.common.FlowBizErrorMsg;
import com.tencent.wecarflow.bizsdk.common.FlowBizServerErrorCode;
import com.tencent.wecarflow.bizsdk.common.FlowContentID;
import com.tencent.wecarflow.newui.mediataglist.FlowBaseListView;
import com.tencent.wecarflow.newui.widget.FlowCommonCardList;
import com.tencent.wecarflow.ui.R;
import com.tencent.wecarflow.utils.ContextHolder2;
import com.tencent.wecarflow.utils.LogUtils;
import com.tencent.wecarflow.utils.ToastUtils2;

import java.util.ArrayList;
import java.util.List;

public class FlowMvListView extends FlowBaseListView {

    protected FlowMvListVM viewModel;
    private FlowCommonCardList cardList;
    private View rootView;

    public FlowMvListView(@NonNull Context context) {
        super(context);
        initView(context);
    }

    public FlowMvListView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FlowMvListView(
            Context context,
            @Nullable AttributeSet attrs,
            int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    @Override
    public void resetView() {
        super.resetView();
    }

    private void observeData() {
        viewModel.mvLiveData.observe(presenter.getViewLifecycleOwner(), new Observer<FlowResult<List<FlowMvInfo>>>() {
            @Override
            public void onChanged(FlowResult<List<FlowMvInfo>> listFlowResult) {
                // The load-more state is reset on every emission, before the split into data and
                // error, so both outcomes clear it.
                cardList.resetLoadMoreState();
                onLoadTagged(viewModel.getTagName());
                if (listFlowResult.error != null) {
                    if (viewModel.getMvInfos().size() <= 0) {
                        FlowBizErrorException ex = listFlowResult.error;
                        // With nothing loaded, 20008 (an empty list) is remapped to RESULT_EMPTY
                        // before showError; other codes are shown unchanged.
                        if (listFlowResult.error.getErrorCode() == 20008) {
                            ex = new FlowBizErrorException(FlowBizServerErrorCode.RESULT_EMPTY, new FlowBizErrorMsg(FlowBizServerErrorCode.RESULT_EMPTY, 32001, ""));
                        }
                        showError(viewModel, ex, this::handleRetryClick);
                    } else {
                        // With MVs already shown, 20008 means the view model had nothing more to
                        // load; other errors leave the list untouched.
                        if (listFlowResult.error.getErrorCode() == 20008) {
                            ToastUtils2.showToast(ContextHolder2.getContext().getString(R.string.already_tail));
                            cardList.notifyLoadComplete();
                        }
                    }
                } else {
                    List<FlowCommonCardList.CardItem> cardItemList = new ArrayList<>();
                    for (FlowMvInfo info : listFlowResult.data) {
                        FlowCommonCardList.CardItem cardItem = new FlowCommonCardList.CardItem();
                        // The card gets a FlowContentID built from the MV id's id and source info.
                        cardItem.contentId = new FlowContentID(info.id.getId(),info.id.getSourceInfo());
                        cardItem.title = info.title;
                        // The singer name is the only description line on an MV card.
                        cardItem.desc = info.singerName;
                        cardItem.coverUrl = info.cover;
                        cardItemList.add(cardItem);
                    }
                    cardList.setData(cardItemList);
                }
            }

            // Reports the retry tap to the event collector before and after calling resetView.
            private void handleRetryClick(View view) {
                EventCollector.getInstance().onViewClickedBefore(view);
                resetView();
                EventCollector.getInstance().onViewClicked(view);
            }
        });
    }

    private void initView(Context context) {
        rootView = LayoutInflater.from(context).inflate(R.layout.flow_mv_common_list, this);
        cardList = rootView.findViewById(R.id.mv_card_list);
        this.errorView = rootView.findViewById(R.id.list_error_view);
        // Force-select mode and the video placeholder cover are set once, at inflation, before any
        // data arrives.
        cardList.enableForceSelectMode();
        cardList.setDefaultCoverResId(R.mipmap.flow_video_cover_default);
    }

    @Override
    protected void getListData() {
        viewModel.loadMvList();
    }

    @Override
    public boolean isLoadMoreEnabled() {
        // Load-more is enabled once any MV is stored, which sends later loads down the 20008 path
        // in loadMvList.
        return viewModel.getMvInfos().size() > 0;
    }

    @Override
    public void release() {
        // Calls the view model's onCleared when the tag page is destroyed, which disposes pending
        // MV requests through the base class.
        viewModel.onCleared();
    }

    public void setInitParams(FlowMvTag tag, FlowBaseFragment fragment, String listType) {
        this.presenter = fragment;
        // On a null fragment this returns before viewModel is created, yet the rest of the view
        // assumes viewModel exists.
        if (fragment == null) {
            LogUtils.error("FlowMvListView", "setInitParams error mFlowFragment is null!");
            return;
        }
        viewModel = new FlowMvListVM(tag);
        // Only the listType "HotMv" shows the rank icon on the cards.
        cardList.setIsShowRankIcon("HotMv".equals(listType));
        setTagName(tag.name);
        observeData();
        cardList.bindFragmentDefault(fragment, viewModel,
                new OnLoadMoreListener() {
                    @Override
                    public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                        // Load-more goes through getListData to loadMvList, which answers with
                        // 20008 once data exists.
                        getListData();
                    }
                },
                new FlowCommonCardList.OnCardClickListener() {
                    @Override
                    public void onCardClick(FlowCommonCardList.ClickType clickType, int position) {
                        if (position >= viewModel.getMvInfos().size() || position < 0) {
                            return;
                        }

                        // Only full-card taps act; other click types, such as quick play, are
                        // ignored for MVs.
                        if (clickType == FlowCommonCardList.ClickType.CLICK_TYPE_CARD) {
                            FlowMvInfo mvInfo = viewModel.getMvInfos().get(position);
                            viewModel.playMvById(mvInfo.id);
                        }
                    }

                    @Override
                    public void onCardCheckChanged(FlowCommonCardList.ClickType clickType, int index, boolean b) {
                    }
                });
        //首次加载需要手动调一次网络请求，后续由SmartRefreshLayout自动调用
        getListData();
    }
}
