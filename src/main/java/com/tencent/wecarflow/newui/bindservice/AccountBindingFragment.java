/*
 * Base fragment for the account binding pages: onCreate reads the page type, cpId and entry source
 * from the arguments, and onCreateView hands the inflated view to the subclass's initViews. While
 * the fragment is resumed, it marks a dialog as shown through ActivityUtils. It reports a fixed
 * page id whenever it becomes visible.
 */
package com.tencent.wecarflow.newui.bindservice;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.tencent.qqlive.module.videoreport.inject.fragment.AndroidXFragmentCollector;
import com.tencent.wecarflow.account.ForceLoginHelper;
import com.tencent.wecarflow.adapt.FlowBaseFragment;
import com.tencent.wecarflow.adapt.FlowBaseViewModel;
import com.tencent.wecarflow.bean.ServiceBindConstant;
import com.tencent.wecarflow.report.CommonReportParams;
import com.tencent.wecarflow.utils.ActivityUtils;

public abstract class AccountBindingFragment<T extends FlowBaseViewModel> extends FlowBaseFragment<T> {

    /**
     * Fallback for cpId when the arguments carry no "cpId" key.
     */
    public static final Integer DEFAULT_CP_ID = -404;
    protected String openFrom;
    protected int cpId;
    protected int servicePageType;

    protected View rootView2;

    @Override
    public void onFragmentShow() {
        CommonReportParams.setCurPage("qflow_page_404");
        super.onFragmentShow();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        // Arguments are required, so a fragment created without a Bundle fails here. A missing
        // servicePageType reads as 0.
        if (args == null) {
            throw new IllegalArgumentException("bundle==null in AccountBindingFragment");
        }
        servicePageType = args.getInt("servicePageType");
        cpId = args.getInt("cpId", DEFAULT_CP_ID);
        openFrom = args.getString("openFrom");
        // On the settings entry, the force-login listeners are unregistered as soon as the
        // fragment is created.
        if (servicePageType == ServiceBindConstant.IServiceBindType.SETTING_BIND.getVale()) {
            ForceLoginHelper.getInstance().unregisterListeners();
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        // initViews runs only when the base class produced a view. It runs before rootView2 is
        // assigned, so rootView2 does not yet hold the new view inside initViews.
        if (view != null) {
            initViews(view);
            rootView2 = view;
        }

        AndroidXFragmentCollector.onAndroidXFragmentViewCreated(this, view);

        return view;
    }

    protected abstract void initViews(View rootView);

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
    }

    @Override
    public void onPause() {
        super.onPause();
        // The flag is cleared on pause and set again on resume, so it follows this fragment's
        // resumed state.
        ActivityUtils.setDialogShown(false);
    }

    @Override
    public void onResume() {
        super.onResume();
        ActivityUtils.setDialogShown(true);
    }


}
