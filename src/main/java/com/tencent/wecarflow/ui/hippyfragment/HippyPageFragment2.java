/*
 * Hosts the video main Hippy tab. It seeds initial params from cached first-page data and asks the
 * JS side to reload through the "retryVideoHomePageData" event when login, expiry, service 0
 * bind/unbind or music VIP status changes. A change that arrives while the tab is not showing or
 * not on top only sets needRetryData. That flag is consumed by onResume when the tab is not
 * hidden, by onWillShow, or by an immediate retryData. The login watcher is re-registered on each
 * view creation, while the bind listener lives from onCreate to onDestroy.
 */
package com.tencent.wecarflow.ui.hippyfragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.LifecycleOwner;

import com.tencent.mtt.hippy.common.HippyMap;
import com.tencent.qqlive.module.videoreport.inject.fragment.AndroidXFragmentCollector;
import com.tencent.wecarflow.account.AccountProxy;
import com.tencent.wecarflow.account.EmptyBindStatusListener;
import com.tencent.wecarflow.account.LoginStateListener;
import com.tencent.wecarflow.account.LoginStateWatcher;
import com.tencent.wecarflow.bizsdk.bean.FlowMusicVipInfo;
import com.tencent.wecarflow.bizsdk.services.FlowBizServiceProvider;
import com.tencent.wecarflow.GlobalFlag;
import com.tencent.wecarflow.hippy.base.HippyContainerFragment;
import com.tencent.wecarflow.hippy.base.HippyTabFragment;
import com.tencent.wecarflow.hippy.base.JsBaseProviderImpl;
import com.tencent.wecarflow.musicvip.interfaces.IMusicVipContract;
import com.tencent.wecarflow.report.CommonReportParams;
import com.tencent.wecarflow.response.GetVideosFirstPageResponse;
import com.tencent.wecarflow.ui.R;
import com.tencent.wecarflow.ui.hippyproviders.MainSubTabDataManager;
import com.tencent.wecarflow.ui.jsinterface.VideoMainJsInterface;
import com.tencent.wecarflow.ui.widget.DelayVisibleImageView;
import com.tencent.wecarflow.utils.LogUtils;
import taes.manager.TaesManager;
import app.resources.SkinResources;

import java.util.List;

/**
 * Hosts the video main Hippy tab.
 */
public class HippyPageFragment2 extends HippyTabFragment<JsBaseProviderImpl> implements LoginStateListener {
    private static final String TAG = "VideoFragment";

    private ViewGroup container;
    private LoginStateWatcher loginHelper;
    private String lastUserId;
    /**
     * isExpired value from the last check; if it was true, the next login success forces a reload.
     */
    private boolean lastLoginFlag;
    /**
     * Set whenever a reload is owed; only retryData clears it.
     */
    private boolean needRetryData;
    /**
     * Set from outside through setDataLoaded; while it is false, needsRetry reports true.
     */
    private boolean dataLoaded;
    /**
     * Cached VIP state, compared in onMusicVipChange to detect a real change.
     */
    private boolean isMusicVip = false;
    private boolean isHidden = false;

    /**
     * Called before super.onCreate. If MainSubTabDataManager has a cached first-page response, it
     * is converted by VideoMainJsInterface.fillPageData and passed under "cachedTabData" as init
     * params; with no cache, no init params are set here.
     */
    private void loadCachedTabData() {
        GetVideosFirstPageResponse response = (GetVideosFirstPageResponse) MainSubTabDataManager.getInstance().getCachedData(4);
        if (response != null) {
            HippyMap pageData = new HippyMap();
            VideoMainJsInterface.fillPageData(pageData, response);
            HippyMap initParams = new HippyMap();
            initParams.pushMap("cachedTabData", pageData);
            setInitParams(initParams);
        }
    }

    /**
     * True only if the last fragment in the activity's support fragment list is a
     * HippyPageFragment2. A null activity, null manager or empty list gives false.
     */
    private boolean isTopPage() {
        if (getActivity() == null || getActivity().getSupportFragmentManager() == null)
            return false;

        List<Fragment> fragments = getActivity().getSupportFragmentManager().getFragments();
        if (fragments != null && !fragments.isEmpty()) {
            return fragments.get(fragments.size() - 1) instanceof HippyPageFragment2;
        } else {
            return false;
        }
    }

    /**
     * Reloads at once only when the tab is both showing and on top; otherwise the reload is
     * deferred through needRetryData.
     */
    private void refreshData() {
        LogUtils.debug(TAG, "refreshData isShowing:" + isShowing() + "  isTopPage:" + isTopPage());
        if (isShowing() && isTopPage()) {
            retryData();
        } else {
            needRetryData = true;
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
            container.addView(rootView);
        }
        sendResumeEvent();
    }

    /**
     * True if a reload is owed or the data was never marked loaded.
     */
    public boolean needsRetry() {
        return this.needRetryData || !dataLoaded;
    }

    public void setDataLoaded(boolean isLoaded) {
        this.dataLoaded = isLoaded;
    }

    /**
     * Sends an empty map to JS and clears the flag without waiting for any JS result.
     */
    public void retryData() {
        LogUtils.debug(TAG, "retryData ");
        sendEventToJs(new HippyMap(), "retryVideoHomePageData");
        needRetryData = false;
    }

    /**
     * Stores the expiry state for onLoginSuccess, then may reload at once through refreshData,
     * which clears the flag again.
     */
    @Override
    public void onExpired(boolean isExpired) {
        LogUtils.info(TAG, "onLoginExpire");
        needRetryData = true;
        lastLoginFlag = isExpired;
        refreshData();
    }

    @Override
    protected String getBundleName() {
        return "videomain.android.js";
    }

    @Override
    protected String getModuleName() {
        return "videomain";
    }

    @Override
    protected DelayVisibleImageView getLoadingView() {
        return loadingView;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        loadCachedTabData();
        super.onCreate(savedInstanceState);
        pageListener = new JsBaseProviderImpl(this);
        pageListener.enableEventBus();
        pageListener.setPageName("qflow_video_tab");
        pageListener.onEngineAttached(engine);
        pageListener.onCreate();

        IMusicVipContract musicVipContract =
                TaesManager.getInstance().getApi(IMusicVipContract.class);
        // A missing VIP API counts as not VIP.
        isMusicVip = musicVipContract != null && musicVipContract.isMusicVip();

        // Paired with removeBindListener in onDestroy.
        FlowBizServiceProvider.getFlowBindService().addBindListener(bindListener);
    }

    @Override
    public View onCreateView(
            @Nullable LayoutInflater inflater,
            @Nullable ViewGroup container,
            @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_jsbase, container, false);
        this.container = view.findViewById(R.id.base_hippy_container);
        loadingView = view.findViewById(R.id.base_hippy_container_progressbar);
        this.container.setBackgroundColor(SkinResources.getColor(R.color.common_bg));
        // Registered per view creation; any previous watcher is unregistered first, the last in onDestroy.
        if (loginHelper != null) {
            loginHelper.unregister();
        }
        loginHelper = new LoginStateWatcher(this);
        loginHelper.register();
        // Baseline user id and expiry state against which onLoginSuccess compares.
        lastUserId = AccountProxy.getInstance().getUserId();
        lastLoginFlag = AccountProxy.getInstance().isExpired();
        AndroidXFragmentCollector.onAndroidXFragmentViewCreated(this, view);
        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (pageListener != null) {
            pageListener.onDestroy();
        }
        if (loginHelper != null) {
            loginHelper.unregister();
        }
        FlowBizServiceProvider.getFlowBindService().removeBindListener(bindListener);
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        isHidden = hidden;
        LogUtils.debug(TAG, "onHiddenChanged,hidden=" + hidden);
    }

    @Override
    public void onLoginSuccess() {
        String newUserId = AccountProxy.getInstance().getUserId();
        // A reload is due if the user changed or the previous state was expired. For example, with
        // lastUserId "a", new id "a" and lastLoginFlag false there is no reload; with
        // lastLoginFlag true there is one.
        this.needRetryData = !TextUtils.equals(lastUserId, newUserId) || lastLoginFlag;
        this.lastUserId = newUserId;
        lastLoginFlag = AccountProxy.getInstance().isExpired();
        LogUtils.info(TAG, "onLoginSuccess isNeedRetryData :" + needRetryData);
        if (needRetryData) {
            refreshData();
        }
    }

    @Override
    public void onLogoutSuccess() {
        LogUtils.info(TAG, "onLogoutSuccess");
        needRetryData = true;
        // Clearing the id makes the next login with a non-null id count as a different user.
        lastUserId = null;
        refreshData();
    }

    @Override
    public void onPause() {
        super.onPause();
        pageListener.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        pageListener.onResume();
        LogUtils.debug(TAG, "onResume mIsHidden:" + isHidden);
        // A deferred reload runs at resume only when the tab is not hidden; a hidden tab waits for
        // onWillShow.
        if (needRetryData) {
            if (!isHidden) {
                retryData();
            }
        }
    }

    @Override
    protected String getDefaultBundlePath() {
        // Without GlobalFlag this returns an empty path rather than the base-class default.
        return GlobalFlag.getFlag() ? HippyContainerFragment.ENGINE_TAG + "videomain/videomain.android.js" : "";
    }

    @Override
    public LifecycleOwner getLifecycleOwner() {
        return this;
    }

    @Override
    public void onWillHide() {
        super.onWillHide();
        LogUtils.debug(TAG, "onFragmentWillHide");
    }

    @Override
    public void onWillShow() {
        LogUtils.debug(TAG, "onFragmentWillShow");
        CommonReportParams.setCurPage("qflow_page_111");
        super.onWillShow();
        if (this.pageListener != null) {
            pageListener.onShow();
        }
        // Unlike refreshData, this does not check isTopPage before reloading.
        if (needRetryData) {
            retryData();
        }
    }

    /**
     * Bind and unbind reload only for serviceId 0; any other service is ignored.
     */
    private final EmptyBindStatusListener bindListener = new EmptyBindStatusListener() {
        @Override
        public void onUnBindSuccess(int serviceId) {
            LogUtils.debug(TAG, "onUnBindSuccess, serviceId: " + serviceId);
            if (serviceId == 0) {
                refreshData();
            }
        }

        @Override
        public void onBindSuccess(int serviceId) {
            LogUtils.debug(TAG, "onBindSuccess, serviceId: " + serviceId);
            if (serviceId == 0) {
                refreshData();
            }
        }

        @Override
        public void onMusicVipChange(FlowMusicVipInfo info) {
            // Compares the new status with the cached one and updates the cache only after a
            // change, so repeated identical notifications cause no reload.
            boolean changed = isMusicVip != info.isVip;
            LogUtils.debug(TAG, "MusicVipchange, flag: " + changed);
            if (changed) {
                refreshData();
                isMusicVip = info.isVip;
            }
        }

    };
}
