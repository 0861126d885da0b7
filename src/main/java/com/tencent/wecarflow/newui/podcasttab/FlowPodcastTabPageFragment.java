/*
 * Hosts the podcast tab page. It inflates one layout for phone, pad and car, wires a
 * FlowPodcastAdapter into the accessibility RecyclerView, and renders the list or error that the
 * view model posts to itemsLiveData. A load starts once per creation: in onCreate for a fresh
 * fragment, and in onViewCreated when state is restored. A loading indicator shows until the
 * result arrives. After an error the error view stays visible, and a retry comes from its button,
 * from the page being shown again, or from a network change that asks for a reload.
 */
package com.tencent.wecarflow.newui.podcasttab;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.tencent.qqlive.module.videoreport.collect.EventCollector;
import com.tencent.qqlive.module.videoreport.inject.fragment.AndroidXFragmentCollector;
import com.tencent.wecarflow.adapt.FlowBaseFragment;
import com.tencent.wecarflow.bizsdk.common.FlowBizErrorException;
import com.tencent.wecarflow.newui.access.FlowAccessComplexRecycleView;
import com.tencent.wecarflow.newui.access.FlowAccessibilityHelper;
import com.tencent.wecarflow.newui.hifitab.widget.FlowHiFiReportHelper;
import com.tencent.wecarflow.newui.widget.FlowErrorView;
import com.tencent.wecarflow.ui.R;
import com.tencent.wecarflow.utils.LogUtils;

import java.util.List;

public class FlowPodcastTabPageFragment extends FlowBaseFragment<FlowPodcastTabPageVM> {
    private FlowAccessComplexRecycleView recyclerView;
    private FlowPodcastAdapter adapter;
    private boolean usePaddingAdapter = false;
    private FlowErrorView errorView;

    private View rootView8;

    private void observeViewModel() {
        // Bound to the view lifecycle, so a recreated view does not keep an old observer; loading
        // is hidden for both outcomes.
        viewModel.itemsLiveData.observe(getViewLifecycleOwner(), result -> {
            hideLoading();
            if (result.error != null) {
                hideLoading();
                showError(result.error, clickedView -> {
                    EventCollector.getInstance().onViewClickedBefore(clickedView);
                    retryLoad();
                    EventCollector.getInstance().onViewClicked(clickedView);
                });
            } else {
                List<FlowPodcastItem> data = result.data;
                adapter.setItems(data);
            }
        });

        // needReload only has an effect while the error view is showing.
        viewModel.mNetStatusChanged.observe(getViewLifecycleOwner(),
                (needReload) -> this.onNetStatusChanged(needReload));
    }

    private void initRecyclerView() {
        // rootView8 must already have been set by onCreateView before this runs.
        recyclerView = rootView8.findViewById(R.id.recycler_view);
        errorView = rootView8.findViewById(R.id.list_error_view);
        adapter = new FlowPodcastAdapter(this, viewModel, recyclerView);

        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        // The flag decides which of the recycler view's two adapter setters receives the adapter.
        if (usePaddingAdapter) {
            recyclerView.setPaddingAdapter(adapter);
        } else {
            recyclerView.setAdapter(adapter);
        }

        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Image loading pauses while the list moves and resumes once it settles; the
                // accessibility helper is notified only at idle.
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    LogUtils.info("FlowPodcastTabPageFragment", "onScrollStateChanged IDLE");
                    FlowAccessibilityHelper.getInstance().notifyScrollChange();
                    Glide.with(FlowPodcastTabPageFragment.this).resumeRequests();
                } else {
                    Glide.with(FlowPodcastTabPageFragment.this).pauseRequests();
                }
            }
        });
        recyclerView.setHintText("");
    }

    private void onNetStatusChanged(Boolean needReload) {
        if (needReload && errorView != null && errorView.getVisibility() == View.VISIBLE) {
            retryLoad();
        }
    }

    /**
     * Hiding the error view first also stops onFragmentShow and onNetStatusChanged from starting
     * another retry while this load is pending.
     */
    private void retryLoad() {
        errorView.setVisibility(View.GONE);
        showLoading();
        viewModel.loadRecommendItems();
    }

    @Override
    public void onFragmentShow() {
        super.onFragmentShow();
        // Returning to the tab after a failed load retries automatically.
        if (errorView != null && errorView.getVisibility() == View.VISIBLE) {
            retryLoad();
        }
    }

    protected void showError(FlowBizErrorException e, View.OnClickListener onClickRetry) {
        FlowErrorView.showErrorInFragment(null, errorView, e, onClickRetry);
    }

    @Override
    protected int getPhoneLayoutId() {
        return R.layout.flow_podcast_mainpage_fragment;
    }

    @Override
    protected int getPadLayoutId() {
        return R.layout.flow_podcast_mainpage_fragment;
    }

    @Override
    protected int getCarLayoutId() {
        return R.layout.flow_podcast_mainpage_fragment;
    }


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Only a fresh creation loads here; a restored fragment loads in onViewCreated instead, so
        // each path requests exactly once.
        if (savedInstanceState == null) {
            viewModel.loadRecommendItems();
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        // Stored before initRecyclerView, which looks up its child views from it.
        rootView8 = view;
        FlowHiFiReportHelper.setPageReportInfo(view);
        initRecyclerView();
        AndroidXFragmentCollector.onAndroidXFragmentViewCreated(this, view);
        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Loading stays visible until itemsLiveData delivers; observing starts after the load
        // call, and LiveData still hands over a value set before that.
        showLoading();

        if (savedInstanceState != null) {
            viewModel.loadRecommendItems();
        }
        observeViewModel();
    }
}
