/*
 * Hosts the service-binding Hippy page, configured from fragment arguments (servicePageType, cpId,
 * openFrom, serviceDataJson, sourceInfo), which pick the page name and the initial JS params.
 * EventBus CommHippyEvent messages drive it. Index 0 with BIND status can close a single-bind page
 * whose cpId matches, and it queues bound cpIds while the guide page shows. Index 5 stores a
 * single-bind request in a static Bundle. On destroy, queued cpIds are reported to BindingManager,
 * and a guide-type instance then navigates to the single-bind page with the stored request.
 * onResume and onPause toggle ActivityUtils flags that depend on the page type.
 */
package com.tencent.wecarflow.ui.hippyfragment;

import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;

import com.tencent.mtt.hippy.common.HippyMap;
import com.tencent.qqlive.module.videoreport.inject.fragment.AndroidXFragmentCollector;
import com.tencent.wecarflow.RouterPageStackHelper;
import com.tencent.wecarflow.GlobalFlag;
import com.tencent.wecarflow.account.ForceLoginHelper;
import com.tencent.wecarflow.bean.ServiceBindConstant;
import com.tencent.wecarflow.binding.BindingManager;
import com.tencent.wecarflow.hippy.CommHippyEvent;
import com.tencent.wecarflow.hippy.base.HippyContainerFragment;
import com.tencent.wecarflow.hippy.base.JsBaseProviderImpl;
import com.tencent.wecarflow.report.CommonReportParams;
import com.tencent.wecarflow.router.FlowRouter;
import com.tencent.wecarflow.ui.R;
import com.tencent.wecarflow.ui.widget.DelayVisibleImageView;
import com.tencent.wecarflow.utils.ActivityUtils;
import com.tencent.wecarflow.utils.LogUtils;
import com.tencent.wecarflow.utils.PressedKeyTracker;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Hosts the service binding Hippy page.
 */
public class HippyPageFragment extends HippyContainerFragment<JsBaseProviderImpl> {
    private static final String TAG = "ServiceBindingFragment";

    /**
     * Fallback cpId used when the arguments carry none, and again when comparing against a stored
     * request that lacks a cpId.
     */
    public static final Integer defaultCpId = -404;
    private ViewGroup container;
    private int serviceType;
    private int cpId;
    private String openFrom;
    /**
     * cpIds reported bound while BindingManager says the guide page is shown; emptied by
     * flushPendingBinds in onDestroy.
     */
    private final List<Integer> pendingCpIds = new ArrayList<>();
    /**
     * Static, so a request stored by one instance on event index 5 is shared by every instance. It
     * is consumed by a guide-type instance's onDestroy, or dropped when a BIND event arrives for
     * the same cpId.
     */
    private static Bundle pendingBindArgs;


    private boolean isGuideBindFrom() {
        return TextUtils.equals(openFrom,
                ServiceBindConstant.IServiceBindOpenFrom.GUIDE_BIND.getVale());
    }

    /**
     * Queues the cpId only while the guide bind page flag is set, so binds are reported together
     * when the guide page is destroyed.
     */
    private void recordPendingBind(int cpId, boolean isPageShow) {
        if (BindingManager.getInstance().isGuideBindPageShow()) {
            pendingCpIds.add(cpId);
        }
    }

    /**
     * Closes this page only if all of these hold: the type is SINGLE_BIND, it was not opened from
     * the guide, the event cpId equals the cpId this page was opened with, and the fragment is
     * still attached. For example, a page opened with cpId 3 that gets a BIND for cpId 5 stays
     * open.
     */
    private void openPageAfterBind(int cpId) {
        if (serviceType != ServiceBindConstant.IServiceBindType.SINGLE_BIND.getVale()) {
            return;
        }
        if (isGuideBindFrom()) {
            return;
        }
        boolean isTarget = cpId == this.cpId;
        if (isTarget && !isDetached()) {
            // Runs 200 ms later on a Handler created on the event thread, which is the main thread
            // (ThreadMode.MAIN). It releases two tracked keys and then removes this page from the
            // router stack by its page name.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    PressedKeyTracker.releaseKey(113);
                    PressedKeyTracker.releaseKey(208);
                    RouterPageStackHelper.removePageByTag(getActivity(), getPageName());
                }
            }, 200);
        }
    }

    /**
     * Only a guide-type instance forwards the stored request. It copies five keys into a map and
     * routes to the single-bind page, then clears the static field so the request opens once.
     */
    private void dispatchPendingBindArgs() {
        if (serviceType == ServiceBindConstant.IServiceBindType.GUIDE_BIND.getVale()) {
            if (pendingBindArgs != null) {
                Map<String, Object> params = new HashMap<>();
                params.put("servicePageType", pendingBindArgs.getInt("servicePageType"));
                params.put("cpId", pendingBindArgs.getInt("cpId"));
                params.put("sourceInfo", pendingBindArgs.getString("sourceInfo"));
                params.put("serviceDataJson", pendingBindArgs.getString("serviceDataJson"));
                params.put("openFrom", pendingBindArgs.getString("openFrom"));
                FlowRouter.getInstance().navigate(getContext(), "qflow_service_binding_single",
                        params);
                pendingBindArgs = null;
            }
        }
    }

    @Override
    protected void onLoadError(String error) {
        LogUtils.debug(TAG, "onHippyViewFailed,msg=" + error);
    }

    @Override
    protected void onPageReady() {
        LogUtils.debug(TAG, "onHippyViewReady");
        if (container != null) {
            // rootView is added only when onCreateView has run; sendResumeEvent is still called
            // so the base class finishes either way.
            container.addView(rootView);
            pageListener.onViewAttached();
        }
        sendResumeEvent();
    }

    @Override
    protected String getBundleName() {
        return "servicebinding.android.js";
    }

    @Override
    protected String getModuleName() {
        return "servicebinding";
    }

    @Override
    public boolean isKeepEngine() {
        return false;
    }

    /**
     * Maps serviceType to the router page name. An unknown type yields an empty string, which is
     * then also the name given to pageListener and used by the delayed page removal.
     */
    public String getPageName() {
        if (serviceType == ServiceBindConstant.IServiceBindType.GUIDE_BIND.getVale()) {
            return "qflow_service_binding_guide";
        } else if (serviceType == ServiceBindConstant.IServiceBindType.SETTING_BIND.getVale()) {
            return "qflow_service_binding_setting";
        } else if (serviceType == ServiceBindConstant.IServiceBindType.SINGLE_BIND.getVale()) {
            return "qflow_service_binding_single";
        }
        return "";
    }

    /**
     * A non-guide type discards the queued cpIds and returns false. A guide type reports each
     * queued cpId to BindingManager as a bind success and returns true. The queue is empty
     * afterwards in both cases.
     */
    public boolean flushPendingBinds() {
        if (serviceType != ServiceBindConstant.IServiceBindType.GUIDE_BIND.getVale()) {
            pendingCpIds.clear();
            return false;
        }

        for (Integer pendingCpId : pendingCpIds) {
            BindingManager.getInstance().notifyServiceBindSuccess(true, pendingCpId, false);
        }
        pendingCpIds.clear();
        return true;
    }

    @Override
    public DelayVisibleImageView getLoadingView() {
        return loadingView;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        // Arguments are required; a missing bundle throws before any listener is registered.
        Bundle bundle = getArguments();
        if (bundle == null) {
            throw new IllegalArgumentException("bundle==null in AccountBindingFragment");
        }
        LogUtils.debug(TAG, "onCreate: fragment-" + this);
        serviceType = bundle.getInt("servicePageType");
        // An absent cpId becomes defaultCpId, so openPageAfterBind matches no real cpId unless an
        // event also carries that value.
        cpId = bundle.getInt("cpId",
                defaultCpId);
        openFrom = bundle.getString("openFrom");
        String serviceDataJson = bundle.getString("serviceDataJson");
        String sourceInfo = bundle.getString("sourceInfo");

        // Only the setting-binding type detaches ForceLoginHelper listeners.
        if (serviceType == ServiceBindConstant.IServiceBindType.SETTING_BIND.getVale()) {
            ForceLoginHelper.getInstance().unregisterListeners();
        }
        // The anonymous HippyMap fills itself in an instance initializer from the fields parsed
        // just above, so serviceType and cpId must be read first.
        setInitParams(new HippyMap() {
            {
                pushInt("servicePageType", HippyPageFragment.this.serviceType);
                pushInt("cpId", HippyPageFragment.this.cpId);
                pushString("serviceDataJson", serviceDataJson);
                pushString("sourceInfo", sourceInfo);
            }
        });
        EventBus.getDefault().register(this);
        super.onCreate(savedInstanceState);
        // The provider is built after super.onCreate and is handed the base class's engine field
        // as it stands at that point. It needs getPageName, which depends on serviceType.
        pageListener = new JsBaseProviderImpl(this);
        pageListener.enableEventBus();
        pageListener.setPageName(getPageName());
        pageListener.onEngineAttached(engine);
        pageListener.onCreate();
    }

    @Override
    public View onCreateView(
            @Nullable LayoutInflater inflater,
            @Nullable ViewGroup container,
            @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_servicebinding_jsbase, container, false);
        // Kept so onPageReady can attach the Hippy root view. loadingView is what getLoadingView
        // returns.
        this.container = view.findViewById(R.id.base_hippy_container);
        loadingView = view.findViewById(R.id.base_hippy_container_progressbar);
        AndroidXFragmentCollector.onAndroidXFragmentViewCreated(this, view);
        return view;
    }

    @Override
    public void onDestroy() {
        LogUtils.debug(TAG, "onDestroy: fragment:-" + this);
        super.onDestroy();
        // Queued binds are flushed while the guide flag is still set and before the stored
        // single-bind request is dispatched.
        flushPendingBinds();
        if (this.pageListener != null) {
            pageListener.onDestroy();
        }
        EventBus.getDefault().unregister(this);
        // Clearing the shared flag stops later BIND events from being queued by recordPendingBind.
        if (serviceType == ServiceBindConstant.IServiceBindType.GUIDE_BIND.getVale()) {
            BindingManager.getInstance().setGuideBindPageShow(false);
        }
        // Runs last, so the single-bind page opens only after the guide page has finished tearing
        // down.
        dispatchPendingBindArgs();
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onFlowCommEvent(CommHippyEvent hippyEvent) {
        // Index 0 carries a HippyMap with status, cpId and pageID.
        if (hippyEvent.getIndex() == 0) {
            HippyMap hmap = (HippyMap) hippyEvent.getValue();
            int status = hmap.getInt("status");
            int cpId = hmap.getInt("cpId");
            String pageId = hmap.getString("pageID");
            if (status == ServiceBindConstant.IqtBindStatus.BIND.getVale()) {
                // A BIND for the cpId in the stored request discards that request, so it will not
                // open when the guide page is destroyed.
                if (pendingBindArgs != null && cpId == pendingBindArgs.getInt("cpId", defaultCpId)) {
                    pendingBindArgs = null;
                }
                openPageAfterBind(cpId);
                recordPendingBind(cpId, TextUtils.equals(getPageName(), pageId));
            }
        } else if (hippyEvent.getIndex() == 5) {
            // A single-bind request asked for while the guide page shows; it opens when the guide
            // page is destroyed.
            pendingBindArgs = (Bundle) hippyEvent.getValue();
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        LogUtils.debug(TAG, "onHiddenChanged,hidden=" + hidden);
    }

    @Override
    public void onPause() {
        super.onPause();
        pageListener.onPause();
        // A non-single type clears the dialog-shown flag, and a single-bind page clears the
        // bind-guide flag; onResume sets the same flag back to true.
        if (serviceType != ServiceBindConstant.IServiceBindType.SINGLE_BIND.getVale()) {
            ActivityUtils.setDialogShown(false);
        } else {
            ActivityUtils.setBindGuideShow(false);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        pageListener.onResume();
        if (serviceType != ServiceBindConstant.IServiceBindType.SINGLE_BIND.getVale()) {
            ActivityUtils.setDialogShown(true);
        } else {
            ActivityUtils.setBindGuideShow(true);
        }
    }

    @Override
    protected String getDefaultBundlePath() {
        // When GlobalFlag is set, the path is ENGINE_TAG plus the bundle's relative path;
        // otherwise the base-class default is used.
        return GlobalFlag.getFlag() ? ENGINE_TAG + "servicebinding/servicebinding.android.js" : super.getDefaultBundlePath();
    }

    @Override
    public void onWillShow() {
        // The report page is set before super.onWillShow and before the provider's onShow.
        CommonReportParams.setCurPage("qflow_page_404");
        super.onWillShow();
        if (this.pageListener != null) {
            pageListener.onShow();
        }
    }

}
