/*
 * Hosts the Hippy-rendered VIP purchase page and loads the data it needs before the engine is
 * built. onCreate copies the launch arguments into fields and into the Hippy init params, then
 * starts a chain. requestRechargeInfo fetches recharge info for the entry scene, queryMusicVipInfo
 * checks VIP status, and onRechargeInfoReady stores the result and triggers the single engine
 * build through markRendered. A user who is already VIP, outside the continue-renew case, gets the
 * page removed instead. Lifecycle events go to a JsBaseProviderImpl page listener, and the
 * rendered root view is attached to the container once the page is ready.
 */
package com.tencent.wecarflow.ui.hippyfragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.tencent.mtt.hippy.HippyEngine;
import com.tencent.mtt.hippy.common.HippyMap;
import com.tencent.qqlive.module.videoreport.inject.fragment.AndroidXFragmentCollector;
import com.tencent.wecarflow.GlobalFlag;
import com.tencent.wecarflow.BizErrorConverter;
import com.tencent.wecarflow.RouterPageStackHelper;
import com.tencent.wecarflow.account.BizErrorHandler;
import com.tencent.wecarflow.account.ForceLoginHelper;
import com.tencent.wecarflow.account.VipPayNavigator;
import com.tencent.wecarflow.bizsdk.bean.FlowMusicVipInfo;
import com.tencent.wecarflow.bizsdk.bean.FlowMusicVipRechargeInfo;
import com.tencent.wecarflow.bizsdk.common.FlowBizErrorException;
import com.tencent.wecarflow.bizsdk.common.FlowConsumer;
import com.tencent.wecarflow.bizsdk.common.FlowErrorConsumer;
import com.tencent.wecarflow.bizsdk.common.FlowObserver;
import com.tencent.wecarflow.bizsdk.services.FlowBizServiceProvider;
import com.tencent.wecarflow.common.LoginFrom;
import com.tencent.wecarflow.hippy.base.HippyContainerFragment;
import com.tencent.wecarflow.hippy.base.JsBaseProviderImpl;
import com.tencent.wecarflow.musicvip.interfaces.IMusicVipContract;
import com.tencent.wecarflow.network.GsonUtils;
import com.tencent.wecarflow.network.RequestCallback;
import com.tencent.wecarflow.playback2.PlayChainWrapper;
import com.tencent.wecarflow.ui.R;
import com.tencent.wecarflow.ui.widget.DelayVisibleImageView;
import com.tencent.wecarflow.utils.LogUtils;
import com.tencent.wecarflow.utils.ToastUtils2;
import com.tencent.wecarflow.utils.UserActionContinuable;

import taes.manager.TaesManager;

public class AccountVipFragment extends HippyContainerFragment<JsBaseProviderImpl> {

    private ViewGroup hippyContainer;
    private Bundle bundle;
    private String sourceInfo = ""; // 来源信息
    private String from = "from_user_recharge"; // 来源
    private String sourceVideoId = "";// 视频来源id
    private String sourceVideoName =""; // 视频来源名称
    private boolean vipContinueRenew = false; // 已是vip，继续续费场景
    /**
     * Last recharge info passed to onRechargeInfoReady; null until the first successful load, read
     * through getRechargeInfo.
     */
    private FlowMusicVipRechargeInfo rechargeInfo;
    /**
     * Requested quality taken from the arguments; -1 when that argument is missing.
     */
    private int quality;
    /**
     * Set once a recharge result, or an error shown as a toast, arrives; onCreateView checks it to
     * skip the spinner when data came first.
     */
    private boolean dataLoaded = false;
    /**
     * Guards markRendered so the base engine rebuild runs at most once per fragment.
     */
    private boolean renderedOnce = false;
    private IMusicVipContract musicVipContract;

    public AccountVipFragment() {
    }

    /**
     * Packs the launch values under the keys onCreate reads back; the renew flag is stored under
     * isVipContinueRenew.
     */
    public static AccountVipFragment newInstance(String sourceInfo, String from, int quality, String sourceVideoId,
                                                 String sourceVideoName, boolean vipContinueRenew) {
        AccountVipFragment fragment = new AccountVipFragment();
        Bundle bundle = new Bundle();
        bundle.putString("sourceInfo", sourceInfo);
        bundle.putString("from", from);
        bundle.putInt("quality", quality);
        bundle.putString("sourceVideoId", sourceVideoId);
        bundle.putString("sourceVideoName", sourceVideoName);
        bundle.putBoolean("isVipContinueRenew", vipContinueRenew);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected void onLoadError(String message) {
        LogUtils.debug("AccountFragment", "onHippyViewFailed,msg=" + message);
    }

    @Override
    protected void onPageReady() {
        // rootView is attached only if onCreateView has already set the container; the spinner is
        // hidden and the next engine pre-cached in every case.
        if (hippyContainer != null) {
            hippyContainer.addView(rootView);
            pageListener.onViewAttached();
        }
        hideLoading();
        preCacheEngine();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        bundle = getArguments();
        // Every launch field below is read from the arguments, so onCreate fails at once without
        // them.
        if (bundle == null) {
            throw new IllegalArgumentException("bundle==null in AccountFragment");
        }
        // A missing or empty from keeps the default from_user_recharge; otherwise it is
        // normalized, e.g. banner becomes from_banner.
        if (!TextUtils.isEmpty(bundle.getString("from"))) {
            from = normalizeFrom(bundle.getString("from"));
        }
        quality = bundle.getInt("quality", -1);
        sourceInfo = bundle.getString("sourceInfo");
        sourceVideoId = bundle.getString("sourceVideoId");
        sourceVideoName = bundle.getString("sourceVideoName");
        vipContinueRenew = bundle.getBoolean("isVipContinueRenew",false);
        // VIP info is refreshed before the recharge request, which passes finishOnFail as true so
        // an error taken by the error handler closes the page.
        musicVipContract = TaesManager.getInstance().getApi(IMusicVipContract.class);
        musicVipContract.refreshMusicVipInfo();
        requestRechargeInfo(null, true);
        // The same values, with the normalized from, go to the Hippy page as init params, set
        // before super.onCreate runs.
        setInitParams(new HippyMap() {{
            pushString("sourceInfo", sourceInfo);
            pushString("from", from);
            pushInt("quality", quality);
            pushString("sourceVideoId", sourceVideoId);
            pushString("sourceVideoName", sourceVideoName);
            pushBoolean("isVipContinueRenew", vipContinueRenew);
        }});
        super.onCreate(savedInstanceState);
        // Runs after super.onCreate and hands the engine field as it stands then to the new
        // provider.
        initJsProvider();
    }

    /**
     * Maps banner to from_banner and open_page to from_launch; any other value, including null or
     * empty, is returned unchanged.
     */
    private String normalizeFrom(String from) {
        if (!TextUtils.isEmpty(from)) {
            switch(from) {
                case "banner":
                    from = "from_banner";
                    break;
                case "open_page":
                    from = "from_launch";
                    break;
                default:
                    break;
            }
        }
        return from;
    }

    private void initJsProvider() {
        pageListener = new JsBaseProviderImpl(this);
        pageListener.enableEventBus();
        pageListener.setPageName("qflow_page_vip_pay");
        pageListener.onEngineAttached(engine);
        pageListener.onCreate();
    }

    @Override
    public View onCreateView(@Nullable LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_account_vip_jsbase, container, false);
        hippyContainer = view.findViewById(R.id.base_hippy_container);
        loadingView = (DelayVisibleImageView) view.findViewById(R.id.base_hippy_container_progressbar);
        // If the recharge chain has already finished, the spinner is never shown.
        if (!dataLoaded) {
            showLoading();
        }
        AndroidXFragmentCollector.onAndroidXFragmentViewCreated(this, view);
        return view;
    }


    @Override
    public void onDestroy() {
        LogUtils.debug("AccountFragment", "onDestroy: fragment:-" + this);
        super.onDestroy();
        if (pageListener != null) {
            pageListener.onDestroy();
        }
        // Only a page opened as open_page, normalized to from_launch, notifies the play chain,
        // after the page listener is destroyed.
        if (TextUtils.equals(from, "from_launch")) {
            PlayChainWrapper.getInstance().notifySourceInfo(from);
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        LogUtils.debug("AccountFragment", "onHiddenChanged,hidden=" + hidden);
    }

    @Override
    public void onPause() {
        super.onPause();
        if (pageListener != null) {
            pageListener.onPause();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (pageListener != null) {
            pageListener.onResume();
        }
    }

    public String getFrom() {
        return from;
    }

    public IMusicVipContract getMusicVipContract() {
        return musicVipContract;
    }

    /**
     * Second step of the load chain. A failed VIP query still completes with the given recharge
     * info; a successful one that reports VIP, when this is not a continue-renew page, removes the
     * page and never calls requestCallback.
     */
    public void queryMusicVipInfo(FlowMusicVipRechargeInfo rechargeInfo, RequestCallback<FlowMusicVipRechargeInfo> requestCallback) {
        FlowBizServiceProvider.getFlowBindService().getMusicVipInfo()
                .subscribe(new FlowObserver<FlowMusicVipInfo>() {
                    @Override
                    public void onError(FlowBizErrorException e) {
                        LogUtils.debug("AccountFragment", "queryMusicVipInfo onError: " + e.getErrorMessage());
                        onRechargeInfoReady(rechargeInfo, requestCallback);
                    }

                    @Override
                    public void onSuccess(FlowMusicVipInfo t) {
                        boolean isVip = t.isVip;
                        LogUtils.debug("AccountFragment", "getMusicVipInfo onResult: " + GsonUtils.convert2String(t));
                        if (isVip && !vipContinueRenew) {
                            LogUtils.debug("AccountFragment", "getMusicVipInfo onResult, remove vip page !!!!!!");
                            removeVipPage();
                            return;
                        }
                        onRechargeInfoReady(rechargeInfo, requestCallback);
                    }
                });
    }

    public int getQuality() {
        return quality;
    }

    public void requestRechargeInfo(RequestCallback<FlowMusicVipRechargeInfo> requestCallback, boolean finishOnFail) {
        // The semantic quality-select entry is sent as the user quality-select scene; any other
        // from is sent as is, e.g. from_banner stays from_banner.
        String scene = TextUtils.equals("from_semantic_quality_select", from) ? "from_user_quality_select" : from;
        FlowBizServiceProvider.getFlowBindService().getMusicVipRechargeInfo(scene)
                .subscribe(new FlowConsumer<FlowMusicVipRechargeInfo>() {
                    @Override
                    public void onSuccess(FlowMusicVipRechargeInfo info) {
                        LogUtils.debug("AccountFragment", "requestMusicRechargeH5Url onResult: " + GsonUtils.convert2String(info));
                        queryMusicVipInfo(info, requestCallback);
                    }
                }, new FlowErrorConsumer() {
                    @Override
                    public void onError(FlowBizErrorException e) {
                        hideLoading();
                        LogUtils.debug("AccountFragment", "requestMusicRechargeH5Url onError: " + e.getErrorMessage().getMsg() + " code:" + e.getErrorMessage().getCodeInternal() + " toast:" + e.getErrorMessage().getToast());
                        // When BizErrorHandler takes the error, its continuation reopens the VIP
                        // pay page with the same launch values; the page closes here only if
                        // finishOnFail is set, and no toast or callback follows.
                        if (BizErrorHandler.handleBizErrorWithCallback(e, new UserActionContinuable() {
                            @Override
                            public io.reactivex.disposables.Disposable continueUserAction() {
                                LogUtils.debug("AccountFragment", "continueUserAction---openVipPay");
                                VipPayNavigator.openVipPay(getContext(), sourceInfo, from, quality, sourceVideoId,
                                        sourceVideoName, vipContinueRenew);
                                return null;
                            }
                        }, LoginFrom.MUSIC_VIP_QUERY)) {
                            if (finishOnFail) {
                                RouterPageStackHelper.removePageByTag(getActivity(), "qflow_page_vip_pay");
                            }
                            return;
                        }
                        // Errors not taken by the handler show a toast, mark the page rendered and
                        // loaded, and reach requestCallback as a server message.
                        ToastUtils2.showShortToast(getContext(), e.getErrorMessage().getToast());
                        markRendered();
                        dataLoaded = true;
                        if (requestCallback != null) {
                            requestCallback.onError(BizErrorConverter.toServerMessage(e));
                        }
                    }
                });
    }


    /**
     * Final step of a successful load: flags data as loaded, stores the info, builds the engine if
     * not done yet, then reports to requestCallback when one is given; loading is hidden by
     * onPageReady, not here.
     */
    private void onRechargeInfoReady(@NonNull FlowMusicVipRechargeInfo rechargeInfo, RequestCallback<FlowMusicVipRechargeInfo> requestCallback) {
        dataLoaded = true;
        this.rechargeInfo = rechargeInfo;
        markRendered();
        if (requestCallback != null) {
            requestCallback.onResult(rechargeInfo);
        }
    }

    /**
     * Removes this page by its tag and clears ForceLoginHelper state; called when the user is
     * already VIP.
     */
    public void removeVipPage() {
        RouterPageStackHelper.removePageByTag(getActivity(), "qflow_page_vip_pay");
        ForceLoginHelper.getInstance().destroyAll();
    }

    public FlowMusicVipRechargeInfo getRechargeInfo() {
        return rechargeInfo;
    }

    /**
     * Calls the base class's recreateEngine directly, because this class's override is empty, so
     * the engine is built after data or an error arrives and only on the first call.
     */
    protected void markRendered() {
        if (renderedOnce) {
            return;
        }
        super.recreateEngine();
        renderedOnce = true;
    }

    @Override
    public DelayVisibleImageView getLoadingView() {
        return loadingView;
    }

    @Override
    public boolean isKeepEngine() {
        return false;
    }

    /**
     * Left empty so any base-class call to recreateEngine has no effect; markRendered is the only
     * path that rebuilds the engine.
     */
    @Override
    protected void recreateEngine() {
        //do nothing
    }

    @Override
    protected String getModuleName() {
        return "accountvip";
    }

    @Override
    protected String getBundleName() {
        return "accountvip.android.js";
    }


    /**
     * With GlobalFlag set, the bundle is read from the accountvip path under ENGINE_TAG; otherwise
     * the base default path applies.
     */
    @Override
    protected String getDefaultBundlePath() {
        if (GlobalFlag.getFlag()) {
            return HippyContainerFragment.ENGINE_TAG + "accountvip/accountvip.android.js";
        }

        return super.getDefaultBundlePath();
    }

    @Override
    protected HippyEngine takePreparedEngine() {
        return null;
    }

    @Override
    public void onWillShow() {
        super.onWillShow();
        // Forwards the show event to the page listener after the base handling.
        if (pageListener != null) {
            pageListener.onShow();
        }
    }

}
