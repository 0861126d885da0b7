/*
 * Shows the device privacy settings as a list of setting rows, reusing the general settings layout
 * with its logout row hidden. onCreateView builds the adapter and the list, registers a skin
 * observer and then subscribes to the view model. After refreshItems, the view model's
 * settingItemsLiveData feeds rows into SettingItemAdapter. A skin change redraws the rows through
 * mSkinChanged and also schedules the onRefreshData hook 200 ms later on the main thread.
 * onDestroy unregisters the observer and clears the view model.
 */
package com.tencent.wecarflow.newui.settings;

import android.content.res.Resources;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.Observer;

import app.resources.SkinManager;

import com.tencent.qqlive.module.videoreport.inject.fragment.AndroidXFragmentCollector;
import com.tencent.wecarflow.adapt.FlowBaseFragment;
import com.tencent.wecarflow.bizsdk.bean.FlowSettingDataBean;
import com.tencent.wecarflow.bizsdk.utils.FlowHelper;
import com.tencent.wecarflow.newui.widget.FlowLinearLayoutManager;
import com.tencent.wecarflow.newui.widget.FlowRecyclerView;
import com.tencent.wecarflow.newui.widget.FlowTitleBar;
import com.tencent.wecarflow.ui.R;

import java.util.List;

public class FlowDevicePrivacySettingFragment extends FlowBaseFragment<FlowDevicePrivacySettingVm> {

    private static final String KEY_FROM = "sourceInfo";
    private FlowTitleBar titleBar;
    private FlowRecyclerView recyclerView;
    private SettingItemAdapter adapter;

    /**
     * Kept in a final field because each evaluation of a method reference creates a new object,
     * and removeObserver in onDestroy needs this same instance.
     */
    private final SkinManager.SkinResourcesObserver skinListener = this::scheduleRefresh;

    private void refreshAdapterOnSkinChange(Resources resources) {
        adapter.notifyDataSetChanged();
    }

    /**
     * Both observers are bound to the view lifecycle, so they stop when the view is destroyed,
     * even if the fragment itself lives on.
     */
    private void observeViewModel() {

        //获取设置配置项
        viewModel.refreshItems();
        //设置recyclerView的数据
        viewModel.settingItemsLiveData.observe(getViewLifecycleOwner(), new Observer<List<FlowSettingDataBean>>() {
            @Override
            public void onChanged(List<FlowSettingDataBean> flowSettingDataBean) {
                adapter.setItems(flowSettingDataBean);
            }
        });

        viewModel.mSkinChanged.observe(getViewLifecycleOwner(),
                this::refreshAdapterOnSkinChange);

    }
    private void refreshData() {
        onRefreshData();
    }

    private void scheduleRefresh(Resources resources) {
        // Defers the hook 200 ms on the main thread, whatever thread the skin observer was called
        // on.
        FlowHelper.runOnMainDelay(this::refreshData, 200);
    }

    /**
     * Stores info in the arguments under sourceInfo, so it survives fragment recreation.
     */
    public static FlowDevicePrivacySettingFragment newInstance(String info) {
        FlowDevicePrivacySettingFragment fragment = new FlowDevicePrivacySettingFragment();
        Bundle bundle = new Bundle();
        bundle.putString(KEY_FROM, info);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected int getPhoneLayoutId() {
        return R.layout.flow_setting_fragment;
    }

    @Override
    protected int getPadLayoutId() {
        return R.layout.flow_setting_fragment;
    }

    @Override
    protected int getCarLayoutId() {
        return R.layout.flow_setting_fragment;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View root = super.onCreateView(inflater, container, savedInstanceState);

        titleBar = root.findViewById(R.id.titleBar);

        // The shared layout contains a logout row, which this screen keeps hidden.
        root.findViewById(R.id.flow_setting_logout_cl).setVisibility(View.GONE);

        titleBar.setTitleText(getResources().getString(R.string.m_device_privacy_settings), null);
        recyclerView = root.findViewById(R.id.recyclerView);
        viewModel.attachContext(getContext());
        adapter = new SettingItemAdapter(getContext());
        // The adapter has a single view type, and its recycled-view pool is capped at zero. Rows
        // that leave the screen therefore stay in the item cache of up to 100 instead of being
        // reused for other positions.
        recyclerView.setItemViewCacheSize(100);
        recyclerView.getRecycledViewPool().setMaxRecycledViews(adapter.getItemViewType(0), 0);
        recyclerView.setLayoutManager(new FlowLinearLayoutManager(getContext()));
        recyclerView.setAdapter(adapter);
        SkinManager.getInstance().addObserver(skinListener);
        observeViewModel();
        AndroidXFragmentCollector.onAndroidXFragmentViewCreated(this, root);
        return root;
    }


    /**
     * Hook run after the delayed skin refresh; it is empty here.
     */
    protected void onRefreshData() {
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Must pair with the addObserver call in onCreateView, using the same skinListener
        // instance.
        SkinManager.getInstance().removeObserver(skinListener);
        viewModel.onCleared();
    }

}
