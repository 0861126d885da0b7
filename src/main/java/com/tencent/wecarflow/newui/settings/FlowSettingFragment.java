/*
 * Main settings screen: a list of setting rows plus a logout row that shows only while the login
 * is valid. The setup matches the device privacy screen: a shared layout, SettingItemAdapter fed
 * from the view model's dataItems after refreshItems, and a skin observer that redraws the rows
 * and delays the onRefreshData hook by 200 ms. On top of that it handles the logout row. The row's
 * visibility starts from isLoginValid and then follows checkedLiveData. Tapping it calls
 * refreshAccountUi on a TaesAccountDialogHelper created on the first tap.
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

import com.tencent.qqlive.module.videoreport.collect.EventCollector;
import com.tencent.qqlive.module.videoreport.inject.fragment.AndroidXFragmentCollector;
import com.tencent.wecarflow.accountdialog.TaesAccountDialogHelper;
import com.tencent.wecarflow.adapt.FlowBaseFragment;
import com.tencent.wecarflow.bizsdk.bean.FlowSettingDataBean;
import com.tencent.wecarflow.bizsdk.utils.FlowHelper;
import com.tencent.wecarflow.newui.widget.FlowLinearLayoutManager;
import com.tencent.wecarflow.newui.widget.FlowRecyclerView;
import com.tencent.wecarflow.newui.widget.FlowTitleBar;
import com.tencent.wecarflow.ui.R;

import java.util.List;

/**
 * Setting fragment. MVVM
 */
public class FlowSettingFragment extends FlowBaseFragment<FlowSettingVm> {

    private static final String KEY_FROM = "sourceInfo";
    private FlowTitleBar titleBar;
    private FlowRecyclerView recyclerView;
    private View logoutLayout;
    private SettingItemAdapter adapter;
    /**
     * Held in a final field so that onDestroy removes the same instance that onCreateView added.
     */
    private final SkinManager.SkinResourcesObserver skinListener = this::scheduleRefresh;
    /**
     * Created lazily on the first logout tap with the hosting activity, then reused on later taps.
     */
    private TaesAccountDialogHelper dialog;

    private void refreshAdapterOnSkinChange(Resources resources) {
        adapter.notifyDataSetChanged();
    }

    private void observeViewModel() {
        //显示退出登录选项
        logoutLayout.setVisibility(viewModel.isLoginValid() ? View.VISIBLE: View.GONE);
        // The click handler only builds the helper when none exists yet, so repeated taps share
        // one helper.
        logoutLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EventCollector.getInstance().onViewClickedBefore(v);
                if (dialog == null) {
                    dialog = new TaesAccountDialogHelper(getActivity());
                }
                dialog.refreshAccountUi();
                EventCollector.getInstance().onViewClicked(v);
            }
        });
        // Each emitted Boolean switches the logout row between visible and gone, overriding the
        // initial isLoginValid state.
        viewModel.checkedLiveData.observe(getViewLifecycleOwner(),  aBoolean -> {
                logoutLayout.setVisibility(aBoolean? View.VISIBLE: View.GONE);
 });

        //获取设置配置项
        viewModel.refreshItems();

        //设置recyclerView的数据
        viewModel.dataItems.observe(getViewLifecycleOwner(), new Observer<List<FlowSettingDataBean>>() {
            @Override
            public void onChanged(List<FlowSettingDataBean> flowSettingDataBean) {
                adapter.setItems(flowSettingDataBean);
            }
        });

        // A skin change rebinds all rows, so the adapter re-reads skin colors and drawables.
        viewModel.mSkinChanged.observe(getViewLifecycleOwner(),
                this::refreshAdapterOnSkinChange);

    }

    private void refreshData() {
        onRefreshData();
    }

    private void scheduleRefresh(Resources resources) {
        FlowHelper.runOnMainDelay(this::refreshData, 200);
    }

    /**
     * Puts info into the arguments under sourceInfo.
     */
    public static FlowSettingFragment newInstance(String info) {
        FlowSettingFragment fragment = new FlowSettingFragment();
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
        titleBar.setTitleText(getResources().getString(R.string.m_settings), null);
        recyclerView = root.findViewById(R.id.recyclerView);
        // Must be found before observeViewModel runs, since that method sets up this row.
        logoutLayout = root.findViewById(R.id.flow_setting_logout_cl);
        viewModel.attachContext(getContext());
        adapter = new SettingItemAdapter(getContext());
        recyclerView.setItemViewCacheSize(100);
        // The pool for the single view type is capped at zero, so rows that scroll away stay in
        // the item cache of 100.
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
        // Removes the same listener instance registered in onCreateView.
        SkinManager.getInstance().removeObserver(skinListener);
        viewModel.onCleared();
    }
}
