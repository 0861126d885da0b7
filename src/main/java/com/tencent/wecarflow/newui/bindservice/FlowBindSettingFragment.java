/*
 * Account-management page showing up to three service cards from the bind-service list. initViews
 * starts a load and observes bindServiceListData, and showBindList fills the cards in list order.
 * A BindingListener registered with BindingManager reloads the list on bind success or either
 * expiry callback until onDestroyView removes it. Each card reports dialog choices through
 * dialogCallback, which routes them to bindService or unbindService on the shared view model.
 */
package com.tencent.wecarflow.newui.bindservice;

import android.os.Bundle;
import android.view.View;

import com.tencent.qqlive.module.videoreport.collect.EventCollector;
import com.tencent.wecarflow.bean.ServiceBindConstant;
import com.tencent.wecarflow.adapt.FlowResult;
import com.tencent.wecarflow.binding.BindingListener;
import com.tencent.wecarflow.binding.BindingManager;
import com.tencent.wecarflow.bizsdk.bean.FlowBindServiceList;
import com.tencent.wecarflow.bizsdk.common.FlowBizErrorException;
import com.tencent.wecarflow.newui.bindservice.templateview.BindListCardView;
import com.tencent.wecarflow.newui.widget.FlowErrorView;
import com.tencent.wecarflow.newui.widget.FlowTitleBar;
import com.tencent.wecarflow.ui.R;
import com.tencent.wecarflow.utils.LogUtils;
import com.tencent.wecarflow.utils.ToastUtils2;

import java.util.ArrayList;

// 账号管理
public class FlowBindSettingFragment extends AccountBindingFragment<FlowBindServiceVM> {

    private ArrayList<BindListCardView> cardViews = new ArrayList<>();

    private FlowTitleBar titleBar;

    private FlowErrorView errorView;

    /**
     * Every callback reloads the whole list, so card state always comes from the latest load.
     */
    private final BindingListener serviceBindListener = new BindingListener(false) {
        @Override
        public void onQqExpire() {
            resetViewModel();
        }

        @Override
        public void onServiceBindSuccess(boolean bindSuccess, int cpId) {
            resetViewModel();
        }

        @Override
        public void onWxExpire() {
            resetViewModel();
        }
    };

    public static FlowBindSettingFragment newInstance(String sourceInfo) {
        FlowBindSettingFragment fragment = new FlowBindSettingFragment();
        Bundle arguments = new Bundle();
        arguments.putInt("servicePageType", ServiceBindConstant.IServiceBindType.SETTING_BIND.getVale());
        arguments.putString("sourceInfo", sourceInfo);
        fragment.setArguments(arguments);
        return fragment;
    }

    private void resetViewModel() {
        viewModel.loadBindServices();
    }


    @Override
    protected void initViews(View rootView) {


        titleBar = rootView.findViewById(R.id.titleBar);
        titleBar.setTitleText(getResources()
            .getString(R.string.m_service_binding), null);

        errorView = rootView.findViewById(R.id.bind_setting_errorview);

        // The order of these three adds fixes which list position each card shows.
        cardViews.add(rootView.findViewById(R.id.bind_list_item_first));
        cardViews.add(rootView.findViewById(R.id.bind_list_item_second));
        cardViews.add(rootView.findViewById(R.id.bind_list_item_third));

        showLoading();
        resetViewModel();
        observeData();

        // Added here and removed in onDestroyView, so the listener lives only as long as the view.
        BindingManager.getInstance().addListener(serviceBindListener);
    }


    private void observeData() {
        viewModel.bindServiceListData.observe(getViewLifecycleOwner(), flowResult -> {
                    showBindList(flowResult);
                }
        );
    }


    /**
     * On error, the cards keep whatever they showed before, and the error view and a toast appear.
     * A list longer than the three cards is logged and no card is bound. Otherwise card i shows
     * item i; for example, two items fill the first two cards.
     */
    private void showBindList(FlowResult<FlowBindServiceList> value) {
        hideLoading();
        if (value.error != null) {
            showError(value.error, this::onErrorRetry);
            ToastUtils2.showToast(value.error.getMessage());
            return;
        } else {
            hideError();
        }
        int size = value.data.serviceList.size();
        if (size > cardViews.size()) {
            LogUtils.info("FlowBindSettingFragment", " Error !!! cplist size over than 3!!");
            return;
        }
        for (int i = 0; i < size; i++) {
            BindListCardView card = cardViews.get(i);
            card.setVisibility(View.VISIBLE);
            card.bind(this, viewModel, value.data.serviceList.get(i),
                value.data.sourceInfo);
            card.setDialogCallback(dialogCallback);
        }

    }

    private void hideError() {
        errorView.setVisibility(View.GONE);
    }

    /**
     * The whole error view acts as the retry button.
     */
    private void showError(FlowBizErrorException throwable, View.OnClickListener listener) {
        errorView.setVisibility(View.VISIBLE);
        errorView.setOnClickListener(listener);
        errorView.setErrorStatus(throwable);
    }

    /**
     * Hides the error before loading so only the spinner shows while the list reloads.
     */
    private void onErrorRetry(View view) {
        EventCollector.getInstance().onViewClickedBefore(view);
        hideError();
        showLoading();
        resetViewModel();
        EventCollector.getInstance().onViewClicked(view);
    }


    @Override
    protected int getPhoneLayoutId() {
        return R.layout.flow_bind_setting_fragment;
    }

    @Override
    protected int getPadLayoutId() {
        return R.layout.flow_bind_setting_fragment;
    }

    @Override
    protected int getCarLayoutId() {
        return R.layout.flow_bind_setting_fragment;
    }


    /**
     * true sends the three ints to bindService and false to unbindService, in the same order.
     */
    private BindDialogCallback dialogCallback = (bindState, action, param1, param2) -> {
        if (bindState) {
            viewModel.bindService(action, param1, param2);
        } else {
            viewModel.unbindService(action, param1, param2);
        }
    };

    @Override
    public void onDestroyView() {
        BindingManager.getInstance().removeListener(serviceBindListener);
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        // Calls onCleared on the view model directly, after the fragment itself is destroyed.
        super.onDestroy();
        viewModel.onCleared();
    }


    /**
     * Lets a card hand back the user's dialog choice: bindState picks bind or unbind, and the
     * three ints are forwarded as they are.
     */
    public interface BindDialogCallback {
        void onDialogAction(boolean bindState, int action, int param1, int param2);
    }


}
