/*
 * Hosts the HiFi tab as a vertical RecyclerView whose rows come from FlowHiFiTabVM.homeData. A
 * fresh fragment asks the view model to load in onCreate. A restored one resets the view model's
 * LiveData and reloads in onViewCreated, then subscribes. A failed load swaps in an error view
 * whose retry button reloads. A later network-available signal does the same while that error view
 * is showing. On success the list of FlowHiFiIItem rows goes straight to FlowHiFiTabPageAdapter.
 */
package com.tencent.wecarflow.newui.hifitab;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.Observer;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.tencent.qqlive.module.videoreport.collect.EventCollector;
import com.tencent.qqlive.module.videoreport.inject.fragment.AndroidXFragmentCollector;
import com.tencent.wecarflow.adapt.FlowBaseFragment;
import com.tencent.wecarflow.adapt.FlowResult;
import com.tencent.wecarflow.adapt.FlowUIUtils;
import com.tencent.wecarflow.bizsdk.common.FlowBizErrorException;
import com.tencent.wecarflow.newui.access.FlowAccessComplexRecycleView;
import com.tencent.wecarflow.newui.access.FlowAccessibilityHelper;
import com.tencent.wecarflow.newui.hifitab.widget.FlowHiFiReportHelper;
import com.tencent.wecarflow.newui.widget.FlowErrorView;
import com.tencent.wecarflow.ui.R;

import java.util.List;

public class FlowHiFiTabFragment extends FlowBaseFragment<FlowHiFiTabVM> {

    /**
     * Only getCarLayoutId sets this to true, so initViews uses the padding adapter only if that
     * getter has run before it.
     */
    private boolean usePaddingAdapter = false;
    private FlowAccessComplexRecycleView recyclerView;
    private FlowHiFiTabPageAdapter adapter;
    private FlowErrorView errorView;
    private View rootView4;


    @Override
    protected int getPhoneLayoutId() {
        return R.layout.flow_hifi_tab_fragment_port;
    }

    @Override
    protected int getPadLayoutId() {
        return R.layout.flow_hifi_tab_fragment_port;
    }

    @Override
    protected int getCarLayoutId() {
        usePaddingAdapter = true;
        return R.layout.flow_hifi_tab_fragment_port;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Loads only on a fresh start; the restored path reloads in onViewCreated after resetting
        // LiveData, so each creation path triggers one load here or there.
        if (savedInstanceState == null) {
            viewModel.loadHomePage();
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The base class supplies the inflated root; it must be stored before initViews, which
        // looks up every child view through rootView4.
        rootView4 = super.onCreateView(inflater, container, savedInstanceState);
        FlowHiFiReportHelper.setPageReportInfo(rootView4);
        initViews();

        AndroidXFragmentCollector.onAndroidXFragmentViewCreated(this, rootView4);
        return rootView4;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Loading is shown on every view creation; the error branch below hides it again.
        showLoading();
        if (savedInstanceState != null) {
            // Fresh LiveData objects replace the old ones so values left from the previous view
            // are not replayed. This must run before observeData, which subscribes to whatever
            // instances the fields hold at that moment.
            viewModel.resetLiveData(getViewLifecycleOwner());
            viewModel.loadHomePage();
        }
        observeData();
    }

    private void observeData() {
        // 首页数据
        viewModel.homeData.observe(getViewLifecycleOwner(), new Observer<FlowResult<List<FlowHiFiIItem>>>() {
            @Override
            public void onChanged(FlowResult<List<FlowHiFiIItem>> result) {
                // A result carries either an error or data; the error is checked first and the
                // data is read only when it is null.
                if (result.error != null) {
                    hideLoading();
                    showErrorView(result.error, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            EventCollector.getInstance().onViewClickedBefore(v);
                            // Retry clears the error view and shows loading before reloading, so
                            // the next homeData emission lands on a clean screen.
                            showLoading();
                            errorView.setVisibility(View.GONE);
                            viewModel.loadHomePage();
                            EventCollector.getInstance().onViewClicked(v);
                        }
                    });
                } else {
                    List<FlowHiFiIItem> items = result.data;
                    adapter.setItems(items);
                }
            }
        });

        // 监听网络状态
        viewModel.mNetStatusChanged.observe(getViewLifecycleOwner(), this::onNetStatusChanged);
    }

    private void initViews() {
        recyclerView = (FlowAccessComplexRecycleView) rootView4.findViewById(R.id.recycler_view);
        errorView = (FlowErrorView) rootView4.findViewById(R.id.list_error_view);
        // The adapter receives the fragment, the view model and the list, so its rows can reach
        // the view model and this lifecycle.
        adapter = new FlowHiFiTabPageAdapter(this, viewModel, recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        recyclerView.setItemViewCacheSize(7);

        if (usePaddingAdapter) {
            recyclerView.setPaddingAdapter(adapter);
        } else {
            recyclerView.setAdapter(adapter);
        }

        // When scrolling settles (SCROLL_STATE_IDLE), the accessibility helper is told the visible
        // content changed; intermediate dragging and settling states are ignored.
        recyclerView.addOnScrollListener(new FlowUIUtils.GlideScrollListener(this, true) {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    FlowAccessibilityHelper.getInstance().notifyScrollChange();
                }
            }
        });
        recyclerView.setHintText("");
    }

    private void onNetStatusChanged(Boolean hasNet) {
        // Reloads only when the network is back and the error view is up, so a page already
        // showing content is not refetched on every connectivity change.
        if (hasNet && errorView.getVisibility() == View.VISIBLE) {
            showLoading();
            errorView.setVisibility(View.GONE);
            viewModel.loadHomePage();
        }
    }

    private void showErrorView(FlowBizErrorException error, View.OnClickListener listener) {
        FlowErrorView.showErrorInFragment(this,errorView,error,listener);
    }
}
