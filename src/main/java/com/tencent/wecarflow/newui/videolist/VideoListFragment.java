/*
 * Shows a paged video list in a FlowCommonCardList backed by FlowVideoListVM. newInstance packs
 * the arguments into a Bundle. On a fresh creation onCreate copies them into the view model and
 * starts the first load; on recreation it only republishes the cached list. onCreateView binds the
 * views and wires load-more and card clicks, and onViewCreated shows loading and starts observing
 * videoLiveData. Each result becomes an error view, a toast, or card items that replace or extend
 * the list, and a card click routes to the play page with the video serialized as JSON.
 */
package com.tencent.wecarflow.newui.videolist;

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
import com.tencent.wecarflow.bizsdk.bean.FlowVideoPlayInfo;
import com.tencent.wecarflow.bizsdk.common.FlowBizErrorException;
import com.tencent.wecarflow.bizsdk.common.FlowBizErrorMsg;
import com.tencent.wecarflow.bizsdk.common.FlowBizServerErrorCode;
import com.tencent.wecarflow.bizsdk.common.FlowModuleType;
import com.tencent.wecarflow.network.GsonUtils;
import com.tencent.wecarflow.newui.widget.FlowCommonCardList;
import com.tencent.wecarflow.newui.widget.FlowErrorView;
import com.tencent.wecarflow.newui.widget.FlowTitleBar;
import com.tencent.wecarflow.router.FlowRouter;
import com.tencent.wecarflow.ui.R;
import com.tencent.wecarflow.utils.ContextHolder2;
import com.tencent.wecarflow.utils.ToastUtils2;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class VideoListFragment extends FlowBaseFragment<FlowVideoListVM> {
    private FlowCommonCardList cardList;
    private FlowErrorView errorView;
    private FlowTitleBar titleBar;

    /**
     * biz becomes the title and subBiz the module type. from is stored under both "from" and
     * "moduleSubType", so the sub type of the FlowModuleType equals the video source.
     */
    public static VideoListFragment newInstance(
            String sourceInfo, String biz, String subBiz, String from) {
        VideoListFragment artistFragment = new VideoListFragment();
        Bundle args = new Bundle();
        args.putString("sourceInfo", sourceInfo);
        args.putString("from", from);
        args.putString("title", biz);
        args.putString("moduleType", subBiz);
        args.putString("moduleSubType", from);
        artistFragment.setArguments(args);
        return artistFragment;
    }

    /**
     * Observes with the view's lifecycle owner, so a recreated view registers again and receives
     * the latest value.
     */
    private void observeVideos() {
        // 数据变化观察
        viewModel.videoLiveData.observe(
                getViewLifecycleOwner(),
                new Observer<FlowResult<List<FlowVideoPlayInfo>>>() {
                    @Override
                    public void onChanged(FlowResult<List<FlowVideoPlayInfo>> result) {
                        // Runs for every result, including errors, so a failed page never leaves
                        // the load-more footer or the loading indicator active.
                        cardList.resetLoadMoreState();
                        hideLoading();
                        // 确认是否有错误
                        if (result.error != null) {
                            // With nothing loaded, every error gets the full error view, and 20008
                            // is rewritten as RESULT_EMPTY so the empty state appears. Once items
                            // exist, only end-of-data is handled here, and other errors on later
                            // pages change nothing in the list.
                            if (viewModel.getVideoList().size() <= 0) {
                                FlowBizErrorException flowBizErrorException = result.error;
                                if (flowBizErrorException.getErrorCode() == 20008) {
                                    flowBizErrorException =
                                            new FlowBizErrorException(
                                                    FlowBizServerErrorCode.RESULT_EMPTY, new FlowBizErrorMsg(FlowBizServerErrorCode.RESULT_EMPTY, 32001, ""));
                                }

                                showError(flowBizErrorException, v -> onRetryClick(v));
                            } else {
                                if (result.error.getErrorCode() == 20008) {
                                    ToastUtils2.showToast(
                                            ContextHolder2.getContext().getString(R.string.already_tail));
                                    // Stops further load-more. For example, after 35 items an
                                    // empty page shows the toast and no more requests are made by
                                    // scrolling.
                                    cardList.notifyLoadComplete(); // 不再被动加载
                                }
                            }
                            return;
                        }
                        errorView.setVisibility(View.GONE);
                        // 根据数据更新 cardList 中的卡片
                        List<FlowCommonCardList.CardItem> cardItems = new ArrayList<>();
                        // data is the new page for a successful load, or the whole cached list
                        // after republishVideos.
                        for (FlowVideoPlayInfo video : result.data) {
                            FlowCommonCardList.CardItem cardItem = new FlowCommonCardList.CardItem();
                            cardItem.contentId = video.id;
                            cardItem.title = video.title;
                            cardItem.desc = video.authorName;
                            cardItem.coverUrl = video.cover;
                            cardItem.labelText = video.authorIcon;
                            cardItems.add(cardItem);
                        }
                        // A silent result replaces every card. Otherwise the new cards are
                        // appended, which keeps card positions equal to their indexes in
                        // videoList.
                        if (result.silent) {
                            cardList.setData(cardItems);
                            return;
                        }
                        cardList.appendCards(cardItems);
                    }
                });
    }

    @Override
    protected int getPhoneLayoutId() {
        return R.layout.flow_second_videolist_page_land;
    }

    @Override
    protected int getPadLayoutId() {
        return R.layout.flow_second_videolist_page_land;
    }

    @Override
    protected int getCarLayoutId() {
        return R.layout.flow_second_videolist_page_land;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A null state means a fresh creation, so the arguments are read and the first page is
        // requested. Otherwise the view model is expected to still hold the list and only re-sends
        // it. A missing bundle leaves moduleType null, and the view model's loadVideos then only
        // logs.
        if (savedInstanceState == null) {
            Bundle bundle = getArguments();
            if (bundle != null) {
                FlowModuleType moduleType =
                        new FlowModuleType(
                                bundle.getString("moduleType"),
                                bundle.getString("moduleSubType"),
                                bundle.getString("sourceInfo"));
                viewModel.moduleType = moduleType;
                viewModel.title = bundle.getString("title");
                viewModel.videoFrom = bundle.getString("from");
            }
            loadVideos();
        } else {
            viewModel.republishVideos();
        }
    }

    @Nullable
    @Override
    public View onCreateView(
            @NonNull LayoutInflater inflater,
            @Nullable ViewGroup container,
            @Nullable Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        // bindViews runs only when the base class actually produced a view.
        if (view != null) {
            bindViews(view);
        }
        AndroidXFragmentCollector.onAndroidXFragmentViewCreated(this, view);
        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Shown before observing starts. A value LiveData already holds is delivered as soon as
        // the observer is registered, and hideLoading then clears the indicator at once.
        showLoading();
        cardList.enableForceSelectMode();
        cardList.setDefaultCoverResId(R.mipmap.flow_video_cover_default);
        // 订阅处理
        observeVideos();
    }

    // 初始化逻辑
    private void bindViews(View view) {
        titleBar = view.findViewById(R.id.titleBar);
        cardList = view.findViewById(R.id.common_card_list);
        errorView = view.findViewById(R.id.list_error_view);

        // 初始化标题
        titleBar.setTitleText(viewModel.title, null);

        // 初始化 cardList
        cardList.bindFragmentDefault(
                this,
                viewModel,
                new OnLoadMoreListener() {
                    @Override
                    public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                        // Requests the next page at the view model's current offset.
                        loadVideos();
                    }
                },
                new FlowCommonCardList.OnCardClickListener() {
                    @Override
                    public void onCardClick(
                            FlowCommonCardList.ClickType clickType, int position) {
                        // The position is checked against videoList rather than the card items, so
                        // clicks outside the cached list are ignored.
                        if (position >= viewModel.getVideoList().size() || position < 0) {
                            return;
                        }
                        // Only a click on the whole card navigates; other click types are ignored.
                        if (clickType != FlowCommonCardList.ClickType.CLICK_TYPE_CARD) {
                            return;
                        }
                        FlowVideoPlayInfo video = viewModel.getVideoList().get(position);
                        final HashMap<String, Object> videoParams = new HashMap<>();
                        // The video is converted to a VideoBean, serialized to JSON, and passed to
                        // the "qflow_video_play" route together with its source.
                        videoParams.put("videoJson", GsonUtils.convert2String(FlowVideoListVM.toVideoBean(video)));
                        videoParams.put("videoFrom", viewModel.videoFrom);
                        FlowRouter.getInstance().navigate(ContextHolder2.getContext(), "qflow_video_play", videoParams);
                    }

                    @Override
                    public void onCardCheckChanged(
                            FlowCommonCardList.ClickType clickType,
                            int position,
                            boolean isSelected) {}
                });

    }

    private void showError(
            @NonNull FlowBizErrorException exception, View.OnClickListener onRetryButtonClick) {
        FlowErrorView.showErrorInFragment(
                this, errorView, exception, onRetryButtonClick);
    }

    public void loadVideos() {
        viewModel.loadVideos();
    }

    /**
     * Hides the error view and shows loading before requesting again. The click is reported to
     * EventCollector both before and after it is handled.
     */
    private void onRetryClick(@NonNull View view) {
        EventCollector.getInstance().onViewClickedBefore(view);
        showLoading();
        errorView.setVisibility(View.GONE);
        loadVideos();
        EventCollector.getInstance().onViewClicked(view);
    }
}
