/*
 * Hosts the broadcast tab: it builds the list adapter over the shared view model and shows data,
 * loading and errors. Recommendations are requested once per creation path: in onCreate for a
 * fresh instance, or in onViewCreated when state is restored. Results from the view model's items
 * LiveData go either to the adapter or to the error view with a retry action. The loading
 * indicator is shown in onViewCreated and reload, and hidden either by the adapter once data and
 * views are both ready, or on error.
 */
package com.tencent.wecarflow.newui.broadcasttab;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.Observer;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.tencent.qqlive.module.videoreport.collect.EventCollector;
import com.tencent.qqlive.module.videoreport.inject.fragment.AndroidXFragmentCollector;
import com.tencent.wecarflow.adapt.FlowBaseFragment;
import com.tencent.wecarflow.adapt.FlowResult;
import com.tencent.wecarflow.bizsdk.common.FlowBizErrorException;
import com.tencent.wecarflow.newui.access.FlowAccessibilityHelper;
import com.tencent.wecarflow.newui.hifitab.widget.FlowHiFiReportHelper;
import com.tencent.wecarflow.newui.widget.FlowErrorView;
import com.tencent.wecarflow.newui.widget.FlowRecyclerView;
import com.tencent.wecarflow.ui.R;
import com.tencent.wecarflow.utils.LogUtils;

import java.util.List;

public class FlowBroadcastMainPageFragment extends FlowBaseFragment<FlowBroadcastTabPageVM> {

    private FlowBroadcastAdapter adapter;

    private FlowRecyclerView recyclerView;

    private FlowErrorView errorView;
    private View rootView3;
    private boolean usePaddingAdapter = false;

    @Override
    protected int getPhoneLayoutId() {
        return R.layout.flow_broadcast_mainpage_fragment;
    }

    @Override
    protected int getPadLayoutId() {
        return R.layout.flow_broadcast_mainpage_fragment;
    }

    @Override
    protected int getCarLayoutId() {
        return R.layout.flow_broadcast_mainpage_fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Only a fresh instance loads here. A restored instance loads in onViewCreated instead, so
        // each path requests the data once.
        if (savedInstanceState == null) {
            viewModel.loadRecommend();
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView3 = super.onCreateView(inflater, container, savedInstanceState);
        FlowHiFiReportHelper.setPageReportInfo(rootView3);
        initViews();
        AndroidXFragmentCollector.onAndroidXFragmentViewCreated(this, rootView3);
        return rootView3;
    }

    /**
     * 初始化界面控件
     */
    private void initViews() {
        recyclerView = (FlowRecyclerView) rootView3.findViewById(R.id.recycler_view);
        errorView = (FlowErrorView) rootView3.findViewById(R.id.list_error_view);
        // Creating the adapter starts its early view inflation, so this must happen after the
        // recycler view is found.
        adapter = new FlowBroadcastAdapter(this, viewModel, recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        if (usePaddingAdapter) {
            recyclerView.setPaddingAdapter(adapter);
        } else {
            recyclerView.setAdapter(adapter);
        }

        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);

                // Image requests are paused while the list is moving and resumed once it settles.
                // Accessibility is told about the scroll change only on idle.
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    LogUtils.info("FlowBroadcastMainPageFragment", "onScrollStateChanged IDLE");
                    FlowAccessibilityHelper.getInstance().notifyScrollChange();
                    Glide.with(FlowBroadcastMainPageFragment.this).resumeRequests();
                } else {
                    Glide.with(FlowBroadcastMainPageFragment.this).pauseRequests();
                }
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // Coming back to the page while the error view is showing retries automatically.
        if (null != errorView && errorView.getVisibility() == View.VISIBLE) {
            reload();
        }
    }

    /**
     * 数据观察
     */
    private void observeData() {
        // Tied to the view lifecycle, so each recreated view registers its own observer and the
        // old one is dropped.
        viewModel.items.observe(getViewLifecycleOwner(), new Observer<FlowResult<List<FlowBroadcastItem>>>() {
            @Override
            public void onChanged(FlowResult<List<FlowBroadcastItem>> result) {
                if (result.error != null) {
                    // The adapter hides the loading indicator only when data arrives, so the error
                    // path has to hide it here.
                    hideLoading();
                    showError(result.error, v -> retryClick(v));
                } else {
                    List<FlowBroadcastItem> data = result.data;
                    // Loading is hidden inside setData. An empty list leaves the indicator showing
                    // and the previous items in place.
                    adapter.setData(data);
                }
            }

            private void retryClick(View view) {
                EventCollector.getInstance().onViewClickedBefore(view);
                reload();
                EventCollector.getInstance().onViewClicked(view);
            }
        });
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Shown before observing, so the first result to arrive can hide it.
        showLoading();
        if (savedInstanceState != null) {
            viewModel.loadRecommend();
        }
        observeData();
    }

    /**
     * 重新加载数据
     */
    private void reload() {
        //隐藏错误view
        errorView.setVisibility(View.GONE);
        showLoading();
        // The reload reuses the initial request, and its result arrives through the same items
        // observer.
        viewModel.loadRecommend();
    }

    protected void showError(FlowBizErrorException error, View.OnClickListener clickListener) {
        FlowErrorView.showErrorInFragment(null, errorView, error, clickListener);
    }
}
