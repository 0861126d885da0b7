/*
 * Shows a card list of categories for one of three content kinds (broadcast provinces, podcast
 * tags or music album types), chosen by the "type" argument that the static factories store.
 * onCreate copies the arguments into the view model and starts the first load before any view
 * exists. onCreateView binds the views, and onViewCreated configures the list and then observes
 * resultLiveData, where each result fills the list, shows a full error view or ends load-more at
 * the tail. A card click turns the item into a parameter map and routes to a sheet page chosen by
 * the same category type.
 */
package com.tencent.wecarflow.newui.categorylist;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.Observer;

import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.tencent.qqlive.module.videoreport.collect.EventCollector;
import com.tencent.qqlive.module.videoreport.inject.fragment.AndroidXFragmentCollector;
import com.tencent.wecarflow.adapt.FlowBaseFragment;
import com.tencent.wecarflow.adapt.FlowResult;
import com.tencent.wecarflow.bizsdk.bean.FlowPodcastTagType;
import com.tencent.wecarflow.bizsdk.common.FlowBizErrorException;
import com.tencent.wecarflow.bizsdk.common.FlowBizErrorMsg;
import com.tencent.wecarflow.bizsdk.common.FlowBizServerErrorCode;
import com.tencent.wecarflow.newui.widget.FlowCommonCardList;
import com.tencent.wecarflow.newui.widget.FlowErrorView;
import com.tencent.wecarflow.newui.widget.FlowTitleBar;
import com.tencent.wecarflow.router.FlowRouter;
import com.tencent.wecarflow.ui.R;
import com.tencent.wecarflow.utils.ContextHolder2;
import com.tencent.wecarflow.utils.ToastUtils2;

import java.util.HashMap;
import java.util.List;

public class FlowCategoryListFragment extends FlowBaseFragment<FlowCategoryListVM> {

    /**
     * Set in initViews, so these stay null until onCreateView has returned a view.
     */
    private FlowTitleBar titleBar;
    private FlowCommonCardList cardList;
    private FlowErrorView errorView;

    private void observeCategoryData() {
        // Bound to the view lifecycle, so a destroyed view stops receiving results; a recreated
        // view registers again and LiveData hands it the latest value at once.
        viewModel.resultLiveData.observe(getViewLifecycleOwner(), new Observer<FlowResult<List<FlowCommonCardList.CardItem>>>() {
            @Override
            public void onChanged(FlowResult<List<FlowCommonCardList.CardItem>> result) {
                // Runs for every result, success or failure, so the load-more footer never stays
                // in its loading state.
                cardList.resetLoadMoreState();
                hideLoading();
                // With no items yet, any error takes over the page with the error view; with items
                // already shown, only code 20008 is acted on, and other errors leave the list as
                // it is because the view model has already shown its own toast.
                if (result.error != null) {
                    if (viewModel.getItems().size() <= 0) {
                        FlowBizErrorException error = result.error;
                        // An empty list is shown as a load failure rather than "no more data"
                        if (error.getErrorCode() == 20008) {
                            error = new FlowBizErrorException(FlowBizServerErrorCode.RESULT_EMPTY,
                                    new FlowBizErrorMsg(FlowBizServerErrorCode.RESULT_EMPTY, 32001, ""));
                        }
                        showError(error, this::onRetryClick);
                    } else {
                        // Once items exist, the view model answers every further load with 20008
                        // and the cached list. For example, a load-more after the first page
                        // arrives here, shows the tail toast and marks loading as complete.
                        if (result.error.getErrorCode() == 20008) {
                            ToastUtils2.showToast(ContextHolder2.getContext().getString(R.string.already_tail));
                            cardList.notifyLoadComplete();
                        }
                    }
                } else {
                    // A fresh fetch carries only the new items, while publishCurrentItems carries
                    // the whole cached list.
                    cardList.setData(result.data);
                }
            }

            // The EventCollector calls bracket the click for reporting. The error view is hidden
            // and loading is shown before the reload, so the next observed result is what clears
            // the spinner.
            private void onRetryClick(View view) {
                EventCollector.getInstance().onViewClickedBefore(view);
                showLoading();
                errorView.setVisibility(View.GONE);
                loadData();
                EventCollector.getInstance().onViewClicked(view);
            }
        });
    }

    private void initViews(@NonNull View view) {
        titleBar = view.findViewById(R.id.titleBar);
        cardList = view.findViewById(R.id.common_card_list);
        errorView = view.findViewById(R.id.list_error_view);

        titleBar.setTitleText(viewModel.title, null);
        // Load-more simply calls loadData again, so it only ever yields the cached tail result
        // once the first fetch has succeeded.
        cardList.bindFragmentDefault(this, viewModel,
                new com.scwang.smart.refresh.layout.listener.OnLoadMoreListener() {
                    @Override
                    public void onLoadMore(@NonNull RefreshLayout refreshlayout) {
                        loadData();
                    }
                }, new FlowCommonCardList.OnCardClickListener() {
                    @Override
                    public void onCardClick(FlowCommonCardList.ClickType type, int index) {
                        // The index comes from the list widget, so it is checked against the view
                        // model's items, which back the clicks.
                        if (index >= viewModel.getItems().size() || index < 0) {
                            return;
                        }

                        // Only whole-card clicks navigate; other click types are ignored.
                        if (type == FlowCommonCardList.ClickType.CLICK_TYPE_CARD) {
                            final FlowCommonCardList.CardItem item = viewModel.getItems().get(index);
                            HashMap<String, Object> param = new HashMap<>();
                            param.put("title", item.title);
                            param.put("fromPage", viewModel.categoryType);
                            param.put("sourceInfo", item.contentId.getSourceInfo());

                            String pageName;
                            // Chooses the target page and its extra parameters. A broadcast card
                            // adds moduleType, provinceName and provinceId; a podcast card adds
                            // tagType, albumId and showRank=false; music and any unknown type add
                            // only albumId.
                            switch (viewModel.categoryType) {
                                case "qflow_broadcast_category":
                                    pageName = "qflow_broadcast_sheet";
                                    // Music items are plain CardItems, so the subtype fields are
                                    // read only after the instanceof check.
                                    if (item instanceof FlowCategoryListVM.CategoryItem) {
                                        String moduleType = ((FlowCategoryListVM.CategoryItem)item).moduleType;
                                        param.put("moduleType", moduleType);
                                        param.put("provinceName", item.title);
                                        param.put("provinceId", item.contentId.getId());
                                    }
                                    break;
                                case "qflow_podcast_category":
                                    pageName = "qflow_podcast_sheet";
                                    if (item instanceof FlowCategoryListVM.CategoryItem) {
                                        FlowPodcastTagType tagType = ((FlowCategoryListVM.CategoryItem)item).tagType;
                                        param.put("tagType", tagType.type);
                                    }
                                    param.put("albumId", item.contentId.getId());
                                    param.put("showRank", false);
                                    break;
                                case "qflow_music_category":
                                default:
                                    pageName = "qflow_music_sheet";
                                    param.put("albumId", item.contentId.getId());
                                    break;
                            }
                            FlowRouter.getInstance().navigate(ContextHolder2.getContext(), pageName, param);
                        }
                    }

                    @Override
                    public void onCardCheckChanged(FlowCommonCardList.ClickType type, int index, boolean isFavorite) {
                    }
                });
    }

    /**
     * Each factory writes "title" and "type", which onCreate reads back. The type string decides
     * which loader runs, which default cover is used and which page a click opens.
     */
    public static FlowCategoryListFragment newBroadcastInstance(String provinceList, String title) {
        FlowCategoryListFragment fragment = new FlowCategoryListFragment();

        Bundle bundle = new Bundle();
        bundle.putString("title", title);
        bundle.putString("type", "qflow_broadcast_category");
        bundle.putString("provinceList", provinceList);
        fragment.setArguments(bundle);

        return fragment;
    }

    public static FlowCategoryListFragment newMusicInstance(String sourceInfo, String title) {
        FlowCategoryListFragment fragment = new FlowCategoryListFragment();

        // A null source is stored as "", so the view model's request always gets a non-null
        // string.
        String info = sourceInfo == null ? "" : sourceInfo;
        Bundle bundle = new Bundle();
        bundle.putString("title", title);
        bundle.putString("type", "qflow_music_category");
        bundle.putString("sourceInfo", info);
        fragment.setArguments(bundle);

        return fragment;
    }

    public static FlowCategoryListFragment newPodcastInstance(String sourceInfo, String title) {
        FlowCategoryListFragment fragment = new FlowCategoryListFragment();

        String info = sourceInfo == null ? "" : sourceInfo;
        Bundle bundle = new Bundle();
        bundle.putString("title", title);
        bundle.putString("type", "qflow_podcast_category");
        bundle.putString("sourceInfo", info);
        fragment.setArguments(bundle);

        return fragment;
    }

    /**
     * The error view draws the error and calls retryClickListener when the user retries.
     */
    private void showError(FlowBizErrorException ex, View.OnClickListener retryClickListener) {
        FlowErrorView.showErrorInFragment(this, errorView, ex, retryClickListener);
    }

    /**
     * Picks the view model loader by category type; an unrecognised type falls through to music.
     */
    public void loadData() {
        switch (viewModel.categoryType) {
            case "qflow_broadcast_category":
                viewModel.loadBroadcastCategories();
                break;
            case "qflow_podcast_category":
                viewModel.loadPodcastCategories();
                break;
            case "qflow_music_category":
            default:
                viewModel.loadMusicCategories();
                break;
        }
    }

    /**
     * All three form factors use the same landscape layout.
     */
    @Override
    protected int getPhoneLayoutId() {
        return R.layout.flow_second_common_card_categorylist_page_land;
    }

    @Override
    protected int getPadLayoutId() {
        return R.layout.flow_second_common_card_categorylist_page_land;
    }

    @Override
    protected int getCarLayoutId() {
        return R.layout.flow_second_common_card_categorylist_page_land;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A first create, or a restore with a new view model, reads the arguments and fetches; a
        // recreated fragment with a kept view model reuses its cache and republishes it.
        if (savedInstanceState == null || TextUtils.isEmpty(viewModel.categoryType)) {
            Bundle bundle = getArguments();
            if (bundle != null) {
                // Broadcast instances never store "sourceInfo", so they get "" here.
                viewModel.sourceInfo = bundle.getString("sourceInfo", "");
                viewModel.categoryType = bundle.getString("type");
                viewModel.title = bundle.getString("title");
                viewModel.fromPage = bundle.getString("from");
            }
            // The result may arrive before the view exists; LiveData keeps it until the observer
            // attaches in onViewCreated.
            loadData();
        } else {
            // Republishes the cached items with no error, so the new observer fills the list
            // without a network call.
            viewModel.publishCurrentItems();
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        if (null != view) {
            // initViews runs only when the base class produced a view, which keeps the
            // findViewById calls off a null root.
            initViews(view);
        }
        // Reporting hook for the created view, passed the view even when it is null.
        AndroidXFragmentCollector.onAndroidXFragmentViewCreated(this, view);
        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Cleared by the first observed result, including a replayed cached one.
        showLoading();

        cardList.enableForceSelectMode();
        cardList.enableForceFlag();

        // The fallback cover for cards without an image depends on the content kind, with music as
        // the default.
        switch (viewModel.categoryType) {
            case "qflow_broadcast_category":
                cardList.setDefaultCoverResId(R.mipmap.flow_broadcast_cover_default);
                break;
            case "qflow_podcast_category":
                cardList.setDefaultCoverResId(R.mipmap.flow_podcast_cover_default);
                break;
            case "qflow_music_category":
            default:
                cardList.setDefaultCoverResId(R.mipmap.flow_music_cover_default);
                break;
        }
        // Observing starts last, so a replayed result lands on a list that is already configured.
        observeCategoryData();
    }
}
