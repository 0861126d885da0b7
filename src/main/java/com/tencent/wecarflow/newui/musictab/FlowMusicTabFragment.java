/*
 * Shows the music tab's recommendation list. The fragment builds a RecyclerView backed by
 * FlowMusicTabPageAdapter, asks FlowMusicTabVM to load data, and observes recommendLiveData either
 * to fill the adapter or to show an error view with a retry action. While the error view is
 * visible, the fragment reloads when it is shown again or when the network status turns true. A
 * fresh fragment starts loading in onCreate, and a restored one starts in onViewCreated.
 */
package com.tencent.wecarflow.newui.musictab;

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
import com.tencent.wecarflow.bizsdk.bean.FlowMusicRecommendListV2;
import com.tencent.wecarflow.bizsdk.common.FlowBizErrorException;
import com.tencent.wecarflow.newui.access.FlowAccessComplexRecycleView;
import com.tencent.wecarflow.newui.access.FlowAccessibilityHelper;
import com.tencent.wecarflow.newui.widget.FlowErrorView;
import com.tencent.wecarflow.ui.R;

public class FlowMusicTabFragment extends FlowBaseFragment<FlowMusicTabVM> {
    private View rootView7;
    private FlowAccessComplexRecycleView recyclerView;
    private FlowMusicTabPageAdapter adapter;
    private FlowErrorView errorView;
    /**
     * Only getCarLayoutId sets this to true, and initViews reads it to choose setPaddingAdapter
     * over setAdapter. It therefore takes effect only if getCarLayoutId has run before initViews.
     */
    private boolean usePaddingAdapter = false;

    private void observeRecommendData() {
        viewModel.recommendLiveData.observe(getViewLifecycleOwner(), new Observer<FlowResult<FlowMusicRecommendListV2>>() {
            @Override
            public void onChanged(FlowResult<FlowMusicRecommendListV2> flowResult) {
                // An error hides the loading state and shows the retry view. The success branch
                // only passes the data to the adapter and does not call hideLoading here.
                if (flowResult.error != null) {
                    hideLoading();
                    showErrorView(flowResult.error, v -> onRetryClicked(v));

                } else {
                    FlowMusicRecommendListV2 musicRecommendList = flowResult.data;
                    adapter.setData(musicRecommendList);
                }
            }
        });
    }

    private void initViews() {
        recyclerView = rootView7.findViewById(R.id.recycler_view);
        errorView = rootView7.findViewById(R.id.list_error_view);
        adapter = new FlowMusicTabPageAdapter(this, viewModel, recyclerView);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        recyclerView.setLayoutManager(layoutManager);
        // RecyclerView keeps up to 7 detached item views before sending them to the recycled pool,
        // so rows scrolled back into view rebind less often.
        recyclerView.setItemViewCacheSize(7);
        if (usePaddingAdapter) {
            recyclerView.setPaddingAdapter(adapter);
        } else {
            recyclerView.setAdapter(adapter);
        }
        recyclerView.addOnScrollListener(new FlowUIUtils.GlideScrollListener(this, true) {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView1, int newState) {
                // The super call keeps GlideScrollListener's handling; state 0 is
                // SCROLL_STATE_IDLE, so accessibility is told about the new position only once
                // scrolling stops.
                super.onScrollStateChanged(recyclerView1, newState);
                if (newState == 0) {
                    FlowAccessibilityHelper.getInstance().notifyScrollChange();
                }
            }
        });
        //默认无提示文字
        recyclerView.setHintText("");
        viewModel.mNetStatusChanged.observe(getViewLifecycleOwner(), new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean aBoolean) {
                // A network change reloads only when the page is visible, an error is showing and
                // the new value is true. A reconnect therefore retries a failed load but leaves a
                // good list alone.
                if (isPageVisible() && errorView.getVisibility() == View.VISIBLE) {
                    if (aBoolean) reloadData();
                }
            }
        });
    }

    private void reloadData() {
        // Loading is shown and the error view hidden before the request starts; the result comes
        // back through the recommendLiveData observer.
        showLoading();
        errorView.setVisibility(View.GONE);
        viewModel.loadRecommendData();
    }

    private void showErrorView(FlowBizErrorException e, View.OnClickListener listener) {
        FlowErrorView.showErrorInFragment(this, errorView, e, listener);
    }

    @Override
    public void onFragmentShow() {
        super.onFragmentShow();
        // Returning to the tab after a failed load retries automatically. errorView comes from
        // initViews, so this needs the view to have been created.
        if (errorView.getVisibility() == View.VISIBLE) {
            reloadData();
        }
    }

    @Override
    protected int getPhoneLayoutId() {
        return R.layout.flow_music_tab_fragment_port;
    }

    @Override
    protected int getPadLayoutId() {
        return R.layout.flow_music_tab_fragment_port;
    }

    @Override
    protected int getCarLayoutId() {
        // This has a side effect: it switches on the padding adapter for car layouts. All three
        // getters return the same layout.
        usePaddingAdapter = true;
        return R.layout.flow_music_tab_fragment_port;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Only a fresh creation loads here. After a restore, onViewCreated resets the observer and
        // loads instead, so each path sends exactly one request.
        if (savedInstanceState == null) {
            viewModel.loadRecommendData();
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // initViews reads rootView7, so it must run after the super call returns the root view.
        rootView7 = super.onCreateView(inflater, container, savedInstanceState);
        initViews();
        AndroidXFragmentCollector.onAndroidXFragmentViewCreated(this, rootView7);
        return rootView7;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        showLoading();
        // On restore, the old LiveData is swapped for a new one before observeRecommendData runs.
        // Observing first would attach to the discarded instance and miss the reload's result.
        if (savedInstanceState != null) {
            viewModel.resetRecommendObserver(getViewLifecycleOwner());
            viewModel.loadRecommendData();
        }
        observeRecommendData();
    }

    private void onRetryClicked(View v) {
        // The reload is wrapped in EventCollector's before and after calls, so the reporting SDK
        // records the retry click around it.
        EventCollector.getInstance().onViewClickedBefore(v);
        reloadData();
        EventCollector.getInstance().onViewClicked(v);
    }
}
