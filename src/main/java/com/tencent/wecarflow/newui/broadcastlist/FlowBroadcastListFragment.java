/*
 * Shows a paged card list of broadcast stations for one module (hot ranking, local province or
 * another province), chosen from the arguments bundle that newInstance builds. onCreate copies
 * those arguments into the view model and starts the first load, but only on a fresh creation.
 * onViewCreated shows the loading state and observes the view model's result LiveData. Each result
 * either replaces or appends cards, or shows an error view whose retry loads again. Card clicks
 * open the broadcast player route, start quick play when needed, and hand the current list to
 * BroadcastChannelManager.
 */
package com.tencent.wecarflow.newui.broadcastlist;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.Observer;

import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener;
import com.tencent.qqlive.module.videoreport.collect.EventCollector;
import com.tencent.qqlive.module.videoreport.inject.fragment.AndroidXFragmentCollector;
import com.tencent.wecarflow.adapt.FlowBaseFragment;
import com.tencent.wecarflow.adapt.FlowResult;
import com.tencent.wecarflow.bean.ProvinceInfo;
import com.tencent.wecarflow.bean.QuickPlayFeedItem;
import com.tencent.wecarflow.bizsdk.bean.FlowBeanUtils;
import com.tencent.wecarflow.bizsdk.bean.FlowBroadcastEnum;
import com.tencent.wecarflow.bizsdk.bean.FlowBroadcastInfo;
import com.tencent.wecarflow.bizsdk.bean.FlowPlayingAlbumInfo;
import com.tencent.wecarflow.bizsdk.common.FlowBizErrorException;
import com.tencent.wecarflow.bizsdk.common.FlowBizErrorMsg;
import com.tencent.wecarflow.bizsdk.common.FlowBizServerErrorCode;
import com.tencent.wecarflow.bizsdk.services.FlowBizServiceProvider;
import com.tencent.wecarflow.broadcast2.BroadcastChannelManager;
import com.tencent.wecarflow.newui.widget.BroadcastFeedConverter;
import com.tencent.wecarflow.newui.widget.FlowCommonCardList;
import com.tencent.wecarflow.newui.widget.FlowErrorView;
import com.tencent.wecarflow.newui.widget.FlowTitleBar;
import com.tencent.wecarflow.router.FlowRouter;
import com.tencent.wecarflow.ui.R;
import com.tencent.wecarflow.utils.ContextHolder2;
import com.tencent.wecarflow.utils.LogUtils;
import com.tencent.wecarflow.utils.ToastUtils2;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class FlowBroadcastListFragment extends FlowBaseFragment<FlowBroadcastListVM> {

    private FlowTitleBar titleBar;
    private FlowCommonCardList cardList;
    private FlowErrorView errorView;

    /**
     * The phone, pad and car layout getters all return the same landscape card-list layout, so
     * every device class shares one page.
     */
    @Override
    protected int getPhoneLayoutId() {
        return R.layout.flow_second_cmmoncard_list_page_land;
    }

    @Override
    protected int getPadLayoutId() {
        return R.layout.flow_second_cmmoncard_list_page_land;
    }

    @Override
    protected int getCarLayoutId() {
        return R.layout.flow_second_cmmoncard_list_page_land;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // When restored from saved state, the arguments are not read again and no load starts
        // here; the view model's broadcast list is cleared instead.
        if (savedInstanceState == null) {
            Bundle bundle = getArguments();
            if (bundle != null) {
                // The view model field names differ from the bundle keys: requestExtra holds
                // moduleType, requestKey holds sourceInfo and requestId holds the title. loadData
                // and initViews both branch on requestExtra.
                viewModel.requestExtra = bundle.getString("moduleType");// 模块类型
                viewModel.requestKey = bundle.getString("sourceInfo");// 请求参数
                viewModel.requestId = bundle.getString("title");// 标题
                viewModel.province = new ProvinceInfo();
                viewModel.province.setProvinceCode(bundle.getString("provinceId"));
                viewModel.province.setProvinceName(bundle.getString("provinceName"));
                // The load starts before any view exists. Its result reaches the UI through the
                // LiveData observer registered in onViewCreated, because LiveData hands its latest
                // value to a new observer.
                loadData();
            }
        } else {
            // 设置默认State
            viewModel.clearBroadcasts();
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        if (view != null) {
            initViews(view);
        }
        // Reports view creation to the AndroidXFragmentCollector hook even when the inflated view
        // is null.
        AndroidXFragmentCollector.onAndroidXFragmentViewCreated(this, view);
        return view;
    }

    /**
     * Depends on onCreate having filled requestExtra and requestId. Rank icons are shown only when
     * the module type equals the HOT value.
     */
    private void initViews(View view) {
        titleBar = view.findViewById(R.id.titleBar);
        cardList = view.findViewById(R.id.common_card_list);
        errorView = view.findViewById(R.id.list_error_view);
        cardList.setDefaultCoverResId(R.mipmap.flow_broadcast_cover_default);
        cardList.setIsShowRankIcon(FlowBroadcastEnum.ModuleType.HOT.getValue().equals(viewModel.requestExtra));
        titleBar.setTitleText(viewModel.requestId, null);

        // Each load-more pull calls loadData again, which dispatches on the same module type as
        // the first load.
        cardList.bindFragmentDefault(this, viewModel, new OnLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                loadData();
            }
        }, new FlowCommonCardList.OnCardClickListener() {
            @Override
            public void onCardClick(FlowCommonCardList.ClickType clickType, int position) {
                // Ignores positions outside the view model's current list. For example, with 5
                // stations a click at position 5 or -1 does nothing.
                if (position >= viewModel.getBroadcastList().size() || position < 0) {
                    return;
                }
                FlowBroadcastInfo info = viewModel.getBroadcastList().get(position);
                if (clickType == FlowCommonCardList.ClickType.CLICK_TYPE_CARD) {
                    // Route parameters for the broadcast player page: the module type, an empty
                    // sub type, the province, this station's source info and a fixed jumpType of
                    // 1.
                    HashMap<String, Object> params = new HashMap<>();
                    params.put("moduleType", viewModel.requestExtra);
                    params.put("moduleSubType", "");
                    params.put("provinceInfo", viewModel.province);
                    params.put("sourceInfo", info.id.getSourceInfo());
                    params.put("jumpType", 1);
                    FlowRouter.getInstance().navigate(ContextHolder2.getContext(), "qflow_player_broadcast", params);
                    // A card click starts quick play only when this station is not both current
                    // and playing. Tapping the card of the station already playing just opens the
                    // player without restarting playback.
                    if (!isPlayingInfo(info)) {
                        QuickPlayFeedItem item = FlowBeanUtils.buildBroadcastQuickPlayBean(info);
                        viewModel.quickPlay(item, null);
                    }
                } else if (clickType == FlowCommonCardList.ClickType.CLICK_TYPE_QUICK_PLAY) {
                    QuickPlayFeedItem item = FlowBeanUtils.buildBroadcastQuickPlayBean(info);
                    viewModel.quickPlay(item, null);
                }
                // Runs for every click type that passes the bounds check. It gives the channel
                // manager a new ArrayList copy of the latest result's data, converted to feed
                // items.
                BroadcastChannelManager.getInstance().setBroadcastList(BroadcastFeedConverter.convertToFeedItems(new ArrayList<FlowBroadcastInfo>(viewModel.resultLiveData.getValue().data)));
            }

            @Override
            public void onCardCheckChanged(FlowCommonCardList.ClickType clickType, int position, boolean isChecked) {

            }
        });
    }

    /**
     * Returns true only when the current album's id equals this station's id and the player
     * reports it is playing. A paused current station therefore counts as not playing, and a card
     * click plays it again.
     */
    private boolean isPlayingInfo(FlowBroadcastInfo info) {
        FlowPlayingAlbumInfo playingAlbumInfo = FlowBizServiceProvider.getFlowMediaPlay().getCurrentPlayingAlbumInfo();
        return playingAlbumInfo != null && info.id.equals(playingAlbumInfo.id) && FlowBizServiceProvider.getFlowPlayCtrl().isPlaying();
    }

    /**
     * Copies id, title and cover into card items in the same order. An empty input gives an empty
     * list.
     */
    private List<FlowCommonCardList.CardItem> toCardItems(List<? extends FlowBroadcastInfo> broadcastList) {
        List<FlowCommonCardList.CardItem> items = new ArrayList<>();
        for (FlowBroadcastInfo broadcastInfo : broadcastList) {
            FlowCommonCardList.CardItem item = new FlowCommonCardList.CardItem();
            item.contentId = broadcastInfo.id;
            item.title = broadcastInfo.title;
            item.coverUrl = broadcastInfo.cover;
            items.add(item);
        }
        return items;
    }

    private void observeData() {
        // Bound to the view lifecycle owner, so the observer goes away with the view and is added
        // again when the view is recreated.
        viewModel.resultLiveData.observe(getViewLifecycleOwner(), new Observer<FlowResult<List<? extends FlowBroadcastInfo>>>() {
            @Override
            public void onChanged(FlowResult<List<? extends FlowBroadcastInfo>> listFlowResult) {
                // Every result, success or error, first resets the load-more state and hides
                // loading.
                cardList.resetLoadMoreState();
                hideLoading();
                if (listFlowResult.error != null) {
                    // While cards are already shown, an error never replaces them. Only code 20008
                    // gives a toast and marks loading complete; any other error is ignored here.
                    if (viewModel.getBroadcastList().size() > 0) {
                        if (listFlowResult.error.getErrorCode() == 20008) {//已经分页到底了
                            ToastUtils2.showToast(ContextHolder2.getContext().getString(R.string.already_tail));
                            cardList.notifyLoadComplete();
                        }
                    } else {
                        // With no cards yet, a 20008 on the first load is swapped for a
                        // RESULT_EMPTY error, so the error view shows that instead of the paging
                        // code.
                        FlowBizErrorException displayError = listFlowResult.error;
                        if (displayError.getErrorCode() == 20008) {
                            displayError = new FlowBizErrorException(FlowBizServerErrorCode.RESULT_EMPTY, new FlowBizErrorMsg(FlowBizServerErrorCode.RESULT_EMPTY, 32001, ""));
                        }
                        // Retry shows loading, hides the error view and loads with the same module
                        // type. The EventCollector calls wrap the handler for click reporting.
                        showError(displayError, v -> {
                            EventCollector.getInstance().onViewClickedBefore(v);
                            showLoading();
                            errorView.setVisibility(View.GONE);
                            loadData();
                            EventCollector.getInstance().onViewClicked(v);
                        });
                    }
                } else {
                    errorView.setVisibility(View.GONE);
                    List<FlowCommonCardList.CardItem> list = toCardItems(listFlowResult.data);
                    // A silent result replaces the whole card set. A normal result is appended, so
                    // each further page is added after the cards already shown.
                    if (listFlowResult.silent) {
                        cardList.setData(list);
                    } else {
                        cardList.appendCards(list);
                    }
                }
            }
        });
    }

    /**
     * Stores requestExtra under moduleType, requestKey under sourceInfo and requestTitle under
     * title. These keys must match the ones onCreate reads back.
     */
    public static FlowBroadcastListFragment newInstance(String requestTitle, String requestExtra,
                                                        String requestKey, String provinceName,
                                                        String provinceId) {
        LogUtils.info("FlowBroadListFragment", "makeBroadcastSheetFragment title:" + requestTitle
                + "--moduleType:" + requestExtra + "--sourceInfo:" + requestKey
                + "--provinceName:" + provinceName + "--provinceId:" + provinceId);

        Bundle bundle = new Bundle();
        bundle.putString("moduleType", requestExtra);// 模块类型
        bundle.putString("provinceName", provinceName);// 省名
        bundle.putString("provinceId", provinceId);// 省id
        bundle.putString("title", requestTitle);// 标题
        bundle.putString("sourceInfo", requestKey);// 请求参数

        FlowBroadcastListFragment fragment = new FlowBroadcastListFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    private void showError(FlowBizErrorException exception, View.OnClickListener listener) {
        FlowErrorView.showErrorInFragment(this, errorView, exception, listener);
    }

    /**
     * Loading is shown before observing, and the first delivered result hides it.
     */
    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        showLoading();
        observeData();
    }

    /**
     * HOT loads the top ranking and LOCAL loads the local province list. Any other value,
     * including a null module type, falls through to loadProvinceBroadcasts.
     */
    public void loadData() {
        if (FlowBroadcastEnum.ModuleType.HOT.getValue().equals(viewModel.requestExtra)) {
            viewModel.loadTopRankBroadcasts();
        } else if (FlowBroadcastEnum.ModuleType.LOCAL.getValue().equals(viewModel.requestExtra)) {
            viewModel.loadLocalProvinceBroadcasts();
        } else {
            viewModel.loadProvinceBroadcasts();
        }
    }
}
