/*
 * Shows one podcast tag as a paged card list of books or radio albums, backed by a
 * FlowPodcastListVM that setInitParams creates. Setup runs in order: the view model is built, the
 * matching layout is inflated, albumLiveData is observed, the card list is bound, and only then is
 * the first page requested. Every result resets the load-more state; errors either replace an
 * empty list with the error view or, at the end of a filled list, show a toast, while data pages
 * become cards that replace or extend the list.
 */
package com.tencent.wecarflow.newui.mediataglist.podcast;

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
import com.tencent.wecarflow.bean.QuickPlayFeedItem;
import com.tencent.wecarflow.bizsdk.bean.FlowAlbumInfo;
import com.tencent.wecarflow.bizsdk.bean.FlowBeanUtils;
import com.tencent.wecarflow.bizsdk.bean.FlowPodcastAlbumInfo;
import com.tencent.wecarflow.bizsdk.bean.FlowPodcastTag;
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

public class FlowPodcastListView extends FlowBaseListView {
    protected FlowPodcastListVM viewModel;
    private FlowCommonCardList cardList;
    private View rootView;

    public FlowPodcastListView(@NonNull Context context) {
        super(context);
    }

    public FlowPodcastListView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FlowPodcastListView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Must be called before the view is used, since getListData, isLoadMoreEnabled and release all
     * dereference the view model created here.
     */
    public void setInitParams(FlowPodcastTag tag, String recommendType, String source, FlowBaseFragment flowFragment, boolean showRankIcon) {
        viewModel = new FlowPodcastListVM(tag, recommendType, source, showRankIcon);
        initView(getContext());
        this.presenter = flowFragment;
        // With no fragment the layout is still inflated, but nothing is observed, bound or loaded,
        // so the list stays blank.
        if (presenter == null) {
            LogUtils.info("FlowPodcastListView", "setInitParams error mFlowFragment is null!");
            return;
        }
        setTagName(tag.title);
        observeData();

        cardList.bindFragmentDefault(flowFragment, viewModel, new OnLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshlayout) {
                // Load more requests the next page at the view model's current offset.
                getListData();
            }
        }, new FlowCommonCardList.OnCardClickListener() {
            @Override
            public void onCardClick(FlowCommonCardList.ClickType clickType, int position) {
                // position indexes the view model's accumulated albumList, which matches card
                // order because the first page replaces the cards and later pages are appended in
                // fetch order.
                if (position >= viewModel.getAlbumList().size() || position < 0) {
                    return;
                }
                FlowAlbumInfo albumInfo = viewModel.getAlbumList().get(position);
                if (clickType == FlowCommonCardList.ClickType.CLICK_TYPE_CARD) {
                    albumInfo = viewModel.getAlbumList().get(position);
                    viewModel.openDetail(getContext(), albumInfo.id, albumInfo.cover, albumInfo.title);
                }
                // Quick play passes a playlist bean built from the clicked album to the view
                // model's quickPlay instead of opening the detail page.
                if (clickType == FlowCommonCardList.ClickType.CLICK_TYPE_QUICK_PLAY) {
                    QuickPlayFeedItem feedItem = FlowBeanUtils.buildPlaylistQuickPlayBean(albumInfo);
                    viewModel.quickPlay(feedItem, null);
                }
            }

            @Override
            public void onCardCheckChanged(FlowCommonCardList.ClickType clickType, int position, boolean isChecked) {

            }
        });
        // The first page is requested only after the observer and card list are ready; with
        // loadedCount at 0 its result arrives silent and replaces the cards.
        this.getListData();

        cardList.setIsShowRankIcon(viewModel.isShowRankIcon());
    }

    /**
     * Book and radio lists differ in layout and default cover; both layouts must contain
     * list_error_view and podcast_card_list.
     */
    private void initView(Context context) {
        if (viewModel.isBookList()) {
            initBookView(context);
        } else {
            initRadioView(context);
        }
    }

    private void initBookView(Context context) {
        rootView = LayoutInflater.from(context).inflate(R.layout.flow_podcast_book_list, this);
        errorView = rootView.findViewById(R.id.list_error_view);
        cardList = rootView.findViewById(R.id.podcast_card_list);
        cardList.setDefaultCoverResId(R.mipmap.flow_book_cover_default);
    }

    private void initRadioView(Context context) {
        rootView = LayoutInflater.from(context).inflate(R.layout.flow_podcast_radio_list, this);
        errorView = rootView.findViewById(R.id.list_error_view);
        cardList = rootView.findViewById(R.id.podcast_card_list);
        cardList.setDefaultCoverResId(R.mipmap.flow_podcast_cover_default);
    }

    private void observeData() {
        // Bound to the fragment's view lifecycle, so updates stop when that view is destroyed.
        viewModel.albumLiveData.observe(presenter.getViewLifecycleOwner(), new Observer<FlowResult<List<FlowPodcastAlbumInfo>>>() {
            @Override
            public void onChanged(FlowResult<List<FlowPodcastAlbumInfo>> result) {
                // Runs for every result, success or error, so a pending load-more indicator always
                // ends.
                cardList.resetLoadMoreState();
                onLoadTagged(viewModel.getTagName());
                if (result.error != null) {
                    // With no albums at all, any error, including end of list, takes over the
                    // whole view.
                    if (viewModel.getAlbumList().size() <= 0) {
                        FlowBizErrorException error = result.error;
                        // 列表为空时，"没有更多"转为无数据错误显示
                        if (error.getErrorCode() == 20008) {
                            error = new FlowBizErrorException(FlowBizServerErrorCode.RESULT_EMPTY, new FlowBizErrorMsg(FlowBizServerErrorCode.RESULT_EMPTY, 32001, ""));
                        }
                        // Tapping the error view calls resetView, which only delegates to the base
                        // class.
                        showError(viewModel, error, new OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                EventCollector.getInstance().onViewClickedBefore(v);
                                resetView();
                                EventCollector.getInstance().onViewClicked(v);
                            }
                        });
                    } else {
                        // With albums already shown, only the end-of-list code gets a toast and
                        // marks loading complete; other errors leave the list as it is.
                        if (result.error.getErrorCode() == 20008) {
                            ToastUtils2.showToast(ContextHolder2.getContext().getString(R.string.already_tail));
                            cardList.notifyLoadComplete();
                        }
                    }
                    return;
                }
                List<FlowCommonCardList.CardItem> cardItemList = new ArrayList<>();
                // result.data holds only the newly fetched page, e.g. the 20 albums of page two,
                // not the whole list.
                for (FlowPodcastAlbumInfo flowAlbumInfo : result.data) {
                    FlowCommonCardList.CardItem cardItem = new FlowCommonCardList.CardItem();
                    cardItem.contentId = new FlowContentID(flowAlbumInfo.id.getId(), flowAlbumInfo.id.getSourceInfo());
                    cardItem.title = flowAlbumInfo.title;
                    cardItem.desc = flowAlbumInfo.author;
                    cardItem.coverUrl = flowAlbumInfo.cover;
                    cardItemList.add(cardItem);
                }
                // silent is true only for the first page, so its cards replace whatever is shown;
                // later pages are appended.
                if (result.silent) {
                    cardList.setData(cardItemList);
                } else {
                    cardList.appendCards(cardItemList);
                }
            }
        });
    }

    @Override
    protected void getListData() {
        viewModel.loadData();
    }

    @Override
    public boolean isLoadMoreEnabled() {
        // Load more stays off until at least one album has arrived, so an empty list cannot
        // trigger paging.
        return viewModel.getAlbumList().size() > 0;
    }

    @Override
    public void release() {
        viewModel.onCleared();
    }

    @Override
    public void resetView() {
        super.resetView();
    }
}
