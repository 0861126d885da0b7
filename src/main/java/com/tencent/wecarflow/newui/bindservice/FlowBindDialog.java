/*
 * Shows a dialog that takes the user through binding one service, identified by cpId, in three
 * stages: the service item, then either registration info or the bind modes, then a template
 * chosen by bind mode. Each stage is requested from FlowBindServiceVM, and its result comes back
 * through one of the observable fields wired up in observeViewModel. The matching callback then
 * replaces userContainer's content with a loading view, an error view with a retry action, or a
 * template view. Arguments must be read and the view model created in onCreate before onCreateView
 * inflates, sizes and starts loading. A confirmed bind is reported over EventBus as event 0, and
 * event 6 closes the dialog and reposts its arguments as a sticky event 5.
 */
package com.tencent.wecarflow.newui.bindservice;

import android.app.Dialog;
import android.content.res.Resources;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;

import app.resources.SkinManager;

import com.tencent.mtt.hippy.common.HippyMap;
import com.tencent.qqlive.module.videoreport.collect.EventCollector;
import com.tencent.qqlive.module.videoreport.inject.fragment.AndroidXFragmentCollector;
import com.tencent.wecarflow.adapt.FlowDialogFragment;
import com.tencent.wecarflow.adapt.FlowResult;
import com.tencent.wecarflow.adapt.FlowUIUtils;
import com.tencent.wecarflow.bean.ServiceBindConstant;
import com.tencent.wecarflow.binding.BindingManager;
import com.tencent.wecarflow.bizsdk.bean.FlowBindModeItemInfo;
import com.tencent.wecarflow.bizsdk.bean.FlowBindServiceListItemInfo;
import com.tencent.wecarflow.bizsdk.bean.FlowBindServiceModeList;
import com.tencent.wecarflow.bizsdk.bean.FlowBindServiceRegInfo;
import com.tencent.wecarflow.bizsdk.common.FlowBizErrorException;
import com.tencent.wecarflow.bizsdk.utils.FlowHelper;
import com.tencent.wecarflow.hippy.CommHippyEvent;
import com.tencent.wecarflow.hippy.ScreenUtils2;
import com.tencent.wecarflow.hippy.view.LoadingView;
import com.tencent.wecarflow.manager.DrivingStateObserver;
import com.tencent.wecarflow.network.GsonUtils;
import com.tencent.wecarflow.newui.bindservice.templateview.BaseQrCodeView;
import com.tencent.wecarflow.newui.bindservice.templateview.BindClickQrView;
import com.tencent.wecarflow.newui.bindservice.templateview.BindFirstView;
import com.tencent.wecarflow.newui.bindservice.templateview.BindOneClickView;
import com.tencent.wecarflow.newui.bindservice.templateview.BindQrCodeView;
import com.tencent.wecarflow.newui.bindservice.templateview.BindTemplateBase;
import com.tencent.wecarflow.newui.bindservice.templateview.DoubleQrCodeView;
import com.tencent.wecarflow.newui.widget.FlowErrorView;
import com.tencent.wecarflow.ui.R;
import com.tencent.wecarflow.utils.ActivityUtils;
import com.tencent.wecarflow.utils.LogUtils;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * cpId and bindListItemResult are the state shared by every stage. Each stage change replaces
 * templateView, and the last one is released in onDestroy.
 */
public class FlowBindDialog extends FlowDialogFragment {
    private final String tag = "flowBindDialog";
    protected int servicePageType;
    protected FlowBindServiceVM viewModel;
    /**
     * Comes from the arguments, falling back to AccountBindingFragment.DEFAULT_CP_ID. It is
     * overwritten by the serviceId of a parsed serviceDataJson, and it is what bind results are
     * matched against.
     */
    protected int cpId;
    protected String sourceInfo;
    protected String openFrom;
    protected View rootView;
    protected View closeView;
    protected View safeDrivingView;
    protected CardView rootCardView;
    protected ConstraintLayout userContainer;
    /**
     * Stays null until the item is parsed or loaded; startBind and showNormalTemplate dereference
     * it, so they may only run after it is set.
     */
    protected FlowResult<FlowBindServiceListItemInfo> bindListItemResult;
    protected BindTemplateBase templateView;

    /**
     * Kept in a field so that onDestroy removes the same observer instance that onCreate added; a
     * fresh method reference would be a different object.
     */
    private final SkinManager.SkinResourcesObserver resourcesCallback = this::onResourcesChanged;

    /**
     * Reacts only to a successful result whose status is BIND, whose cpId is this dialog's cpId,
     * and only while the dialog exists. A result for another service, or with any other status,
     * leaves the dialog open.
     */
    private void onBindSuccess(FlowResult result) {
        LogUtils.info(tag, "bindSuccess!!! " + GsonUtils.convert2String(result));
        if (result.error != null) {
            return;
        }
        if (((FlowBindServiceVM.BindState) result.data).bindStatus == ServiceBindConstant.IqtBindStatus.BIND.getVale()
                && cpId == ((FlowBindServiceVM.BindState) result.data).cpId
                && getDialog() != null) {

            updateBindStatus(((FlowBindServiceVM.BindState) result.data).cpId, ((FlowBindServiceVM.BindState) result.data).bindStatus);
            getDialog().dismiss();
        }
    }

    private void onSafeDrivingChanged(FlowResult result) {
        LogUtils.info(tag, "mSafeDriving isDriving:" + result);
        // The data is the driving flag that showBindTemplate and showRegisterTemplate publish on
        // loginStatusData.
        boolean isDriving = (boolean) result.data;
        setSafeDrivingVisible(isDriving);
    }

    /**
     * Does nothing here; it is the hook re-run after a skin change, so subclasses can rebuild
     * their content.
     */
    protected void onDialogReady() {

    }

    private void refreshBind() {
        onDialogReady();
    }

    private void onResourcesChanged(Resources resources) {
        // Defers the refresh by 200 ms on the main thread instead of running it inside the skin
        // callback itself.
        FlowHelper.runOnMainDelay(this::refreshBind, 200);
    }

    private void onBindRetryClicked(View view) {
        EventCollector.getInstance().onViewClickedBefore(view);
        startBind();
        EventCollector.getInstance().onViewClicked(view);
    }

    /**
     * A one-click mode binds at once, and its result arrives on bindStatusData. Any other mode
     * reloads the modes with 1 and the current bindMode, so the reply goes through
     * onBindModeLoaded and builds a new template.
     */
    private void onBindModeClicked(FlowBindServiceModeList modeList, FlowBindModeItemInfo itemInfo) {
        if (itemInfo.type == ServiceBindConstant.IqtBindType.ONE_CLICK.getVale()) {
            viewModel.bindService(cpId, itemInfo.type, itemInfo.subType);
        } else {
            showLoadingView();
            viewModel.loadBindServiceModes(cpId,
                    itemInfo.type, itemInfo.subType, 1, modeList.bindMode);
        }
    }

    private void onOneClickClicked(View view) {
        EventCollector.getInstance().onViewClickedBefore(view);
        // Takes the first mode of the current mode list; this relies on modeListData still holding
        // the successful list the one-click template was built from.
        FlowBindModeItemInfo itemInfo = viewModel.modeListData.getValue().data.bindModeList.get(0);
        viewModel.bindService(cpId, itemInfo.type, itemInfo.subType);
        EventCollector.getInstance().onViewClicked(view);
    }

    /**
     * Returns null when the guide bind page is showing and openFrom is not GUIDE_BIND, so callers
     * must handle a null dialog.
     */
    public static FlowBindDialog newInstance(String sourceInfo, int cpId, String bindListItemData, String openFrom) {
        FlowBindDialog dialog = new FlowBindDialog();
        Bundle bundle = new Bundle();
        bundle.putInt("servicePageType", ServiceBindConstant.IServiceBindType.SINGLE_BIND.getVale());
        bundle.putInt("cpId", cpId);
        bundle.putString("sourceInfo", sourceInfo);
        bundle.putString("serviceDataJson", bindListItemData);
        bundle.putString("openFrom", openFrom);
        dialog.setArguments(bundle);

        boolean isGuideBind = TextUtils.equals(ServiceBindConstant.IServiceBindOpenFrom.GUIDE_BIND.getVale(), openFrom);
        if (BindingManager.getInstance().isGuideBindPageShow() && !isGuideBind) {
            // while the guide bind page is shown, the arguments are handed over as event 5 instead of opening a dialog
            EventBus.getDefault().post(new CommHippyEvent<>(5, bundle));
            return null;
        }
        return dialog;
    }

    private void showNormalTemplate() {
        userContainer.removeAllViews();
        templateView = new BindFirstView(this, userContainer, bindListItemResult.data,
                this::onBindRetryClicked);
    }

    /**
     * Picks the template from bindMode; an unknown mode only logs and leaves the container
     * unchanged. Either way the driving state is then republished so the safe-driving banner
     * matches the new templateView.
     */
    private void showBindTemplate(FlowBindServiceModeList modeList) {
        if (modeList.bindMode == ServiceBindConstant.PageTemplateMode.SCAN_QR_CODE_BIND.getVale()) {
            showScanQrTemplate(modeList);
        } else if (modeList.bindMode == ServiceBindConstant.PageTemplateMode.ONE_CLICK_BIND.getVale()) {
            showOneClickTemplate(modeList);
        } else if (modeList.bindMode == ServiceBindConstant.PageTemplateMode.SCAN_AND_CLICK_BIND.getVale()) {
            showScanAndClickTemplate(modeList);
        } else if (modeList.bindMode == ServiceBindConstant.PageTemplateMode.SCAN_AND_SCAN_BIND.getVale()) {
            showScanAndScanTemplate(modeList);
        } else {
            LogUtils.error(tag, "showBindTemplateView error !!!!! -- FlowBindServiceModeList:" + GsonUtils.convert2String(modeList));
        }
        viewModel.loginStatusData.setValue(new FlowResult<>(DrivingStateObserver.getInstance().isDriving(), null));
    }

    private void showScanAndClickTemplate(FlowBindServiceModeList modeList) {
        userContainer.removeAllViews();
        BindClickQrView view = new BindClickQrView(this, userContainer, modeList);
        // One listener serves both the scan entry and the click entry; onBindModeClicked tells
        // them apart by itemInfo.type.
        BindClickQrView.ModeSelectListener listener = (itemInfo) -> onBindModeClicked(modeList, itemInfo);
        view.setModeListeners(listener, listener);
        templateView = view;
    }

    private void showScanAndScanTemplate(FlowBindServiceModeList modeList) {
        userContainer.removeAllViews();
        templateView = new DoubleQrCodeView(this, userContainer, modeList, viewModel);
    }

    private void showOneClickTemplate(FlowBindServiceModeList modeList) {
        userContainer.removeAllViews();
        templateView = new BindOneClickView(this, userContainer, modeList, this::onOneClickClicked);
    }

    private void showScanQrTemplate(FlowBindServiceModeList modeList) {
        userContainer.removeAllViews();
        templateView = new BindQrCodeView(this, userContainer, modeList, viewModel);
    }

    private void showRegisterTemplate(FlowBindServiceRegInfo regInfo) {
        userContainer.removeAllViews();
        BaseQrCodeView qrView = new BindQrCodeView(this, userContainer, cpId, regInfo, viewModel);
        // The listener ignores the state value, so any state change is treated as a finished
        // registration and moves on to loading the bind modes with 0 and -1.
        qrView.setStateListener(new BaseQrCodeView.QrStateListener() {
            @Override
            public void onStateChanged(int state) {
                LogUtils.info(tag, "reg success!!");
                showLoadingView();
                viewModel.loadBindServiceModes(cpId, bindListItemResult.data.type,
                        bindListItemResult.data.subType, 0, -1);
            }
        });
        templateView = qrView;
        // Republishes the driving state because the new template is a QR view, for which
        // setSafeDrivingVisible acts.
        viewModel.loginStatusData.setValue(new FlowResult<>(DrivingStateObserver.getInstance().isDriving(), null));
    }

    /**
     * Needs bindListItemResult to be set. needRegister decides whether the next stage is
     * registration info or the bind modes.
     */
    private void startBind() {
        showLoadingView();
        if (bindListItemResult.data.needRegister) {
            viewModel.loadBindServiceRegInfo(cpId);
        } else {
            viewModel.loadBindServiceModes(cpId, bindListItemResult.data.type,
                    bindListItemResult.data.subType, 0, -1);

        }
    }

    /**
     * Each observable is bound to this fragment as owner; these bindings must exist before any
     * load starts, which initData ensures.
     */
    private void observeViewModel() {
        viewModel.bindItemData.observe(this, this::onListLoaded);
        viewModel.regInfoData.observe(this, this::onRegisterInfoLoaded);
        viewModel.modeListData.observe(this, this::onBindModeLoaded);
        viewModel.bindStatusData.observe(this, this::onBindSuccess);
        viewModel.loginStatusData.observe(this, this::onSafeDrivingChanged);
    }

    private void onLoadRetryClicked(View view) {
        EventCollector.getInstance().onViewClickedBefore(view);
        showLoadingView();
        // Reloads the service item, whose result arrives through onListLoaded.
        viewModel.loadBindServiceItem(cpId);
        EventCollector.getInstance().onViewClicked(view);
    }

    /**
     * On success the loaded result becomes bindListItemResult, and the first template is shown
     * with a retry that calls startBind.
     */
    private void onListLoaded(FlowResult result) {
        if (result.error != null) {
            showErrorView(result.error, this::onLoadRetryClicked);
        } else {
            bindListItemResult = result;
            showNormalTemplate();
        }
    }

    private void onRegisterRetryClicked(View view) {
        EventCollector.getInstance().onViewClickedBefore(view);
        // Unlike the other retries, this one does not show the loading view first, so the error
        // view stays until the reply replaces it.
        viewModel.loadBindServiceRegInfo(cpId);
        EventCollector.getInstance().onViewClicked(view);
    }

    private void onRegisterInfoLoaded(FlowResult result) {
        if (result.error != null) {
            showErrorView(result.error, this::onRegisterRetryClicked);
        } else {
            showRegisterTemplate((FlowBindServiceRegInfo) result.data);
        }
    }

    private void onBindRetryClicked2(View view) {
        EventCollector.getInstance().onViewClickedBefore(view);
        startBind();
        EventCollector.getInstance().onViewClicked(view);
    }

    /**
     * Both retry actions here call startBind, so a failed mode load can go back through
     * registration if the item needs it.
     */
    private void onBindModeLoaded(FlowResult result) {
        if (result.error != null) {
            showErrorView(result.error, this::onBindRetryClicked2);
        } else {
            showBindTemplate((FlowBindServiceModeList) result.data);
        }
    }

    /**
     * Does nothing until the dialog exists. Example: a 1920-wide screen gives min(1920 - 180, 840)
     * = 840, and a 720-high screen gives maxH = 600, so 568 is used. A maxHeight of 0 or of at
     * least maxH falls back to five sixths of the screen height. Width and height are computed
     * from raw screen sizes and then scaled.
     */
    public void setDialogSize(int maxWidth, int maxHeight) {
        Dialog dialog = getDialog();
        if (dialog == null) {
            return;
        }
        Window dialogWindow = dialog.getWindow();
        dialogWindow.setBackgroundDrawableResource(R.color.transparent);
        dialogWindow.getDecorView().setPadding(0, 0, 0, 0);
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        int h = ScreenUtils2.getScreenHeight();
        int w = ScreenUtils2.getScreenWidth();

        w = Math.min(w - 180, maxWidth);
        lp.gravity = Gravity.CENTER;

        lp.width = FlowUIUtils.scalePx(w);
        float maxH = h * 5.0F / 6.0F;
        if (maxHeight > 0 && maxHeight < maxH) {
            lp.height = FlowUIUtils.scalePx(maxHeight);
        } else {
            lp.height = FlowUIUtils.scalePx((int) maxH);
        }

        dialogWindow.setAttributes(lp);
    }

    /**
     * Posts event 0 carrying the service id, the bind status and the page id, so the Hippy page
     * can refresh that service.
     */
    public void updateBindStatus(int cpId, int bindStatus) {
        HippyMap hippyMap = new HippyMap();
        hippyMap.pushInt("serviceId", cpId);
        hippyMap.pushInt("status", bindStatus);
        hippyMap.pushString("pageID", "qflow_service_binding_single");
        EventBus.getDefault().post(new CommHippyEvent<>(0, hippyMap));

        LogUtils.info(tag, "updateBindStatus -- cpID:" + cpId + "--status" + bindStatus);
    }

    /**
     * Changes the banner only for QR-code templates; for any other template its visibility is left
     * as it was.
     */
    public void setSafeDrivingVisible(boolean isSafeDriving) {
        if (safeDrivingView == null) {
            return;
        }
        if (templateView instanceof BaseQrCodeView) {
            safeDrivingView.setVisibility(isSafeDriving ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * The error view fills the container and takes the whole area as its click target, so a tap
     * anywhere retries through the given listener.
     */
    protected void showErrorView(FlowBizErrorException error, View.OnClickListener retryListener) {
        ConstraintLayout.LayoutParams lp = new ConstraintLayout.LayoutParams(
                ConstraintLayout.LayoutParams.MATCH_PARENT, ConstraintLayout.LayoutParams.MATCH_PARENT);
        lp.topToTop = ConstraintLayout.LayoutParams.PARENT_ID;
        lp.bottomToBottom = ConstraintLayout.LayoutParams.PARENT_ID;
        lp.startToStart = ConstraintLayout.LayoutParams.PARENT_ID;
        lp.endToEnd = ConstraintLayout.LayoutParams.PARENT_ID;

        FlowErrorView errorView = new FlowErrorView(getContext());
        errorView.setVisibility(View.VISIBLE);
        errorView.setOnClickListener(retryListener);
        errorView.setErrorStatus(error);
        userContainer.removeAllViews();
        userContainer.addView(errorView, lp);
    }

    /**
     * A square of 150 scaled pixels, centred in the container, replaces whatever was shown.
     */
    protected void showLoadingView() {
        int h = FlowUIUtils.scalePx(150);
        ConstraintLayout.LayoutParams lp = new ConstraintLayout.LayoutParams(h, h);
        lp.topToTop = ConstraintLayout.LayoutParams.PARENT_ID;
        lp.bottomToBottom = ConstraintLayout.LayoutParams.PARENT_ID;
        lp.startToStart = ConstraintLayout.LayoutParams.PARENT_ID;
        lp.endToEnd = ConstraintLayout.LayoutParams.PARENT_ID;

        LoadingView loadingView = new LoadingView(getContext());
        loadingView.setElevation(5);
        userContainer.removeAllViews();
        userContainer.addView(loadingView, lp);
    }

    /**
     * Registers the observers before the view model begins observing the login state, so no
     * driving update goes unobserved.
     */
    protected void initData() {
        observeViewModel();
        viewModel.observeLoginState();
    }

    public void initViews() {
        // Inflated without a parent, so the root's own layout params are not applied; the close
        // button simply dismisses the dialog.
        rootView = LayoutInflater.from(getActivity()).inflate(R.layout.flow_bind_dialog_base, null);
        closeView = rootView.findViewById(R.id.closeIv);
        safeDrivingView = rootView.findViewById(R.id.safeDrivingLv);
        rootCardView = rootView.findViewById(R.id.rootCv);
        userContainer = rootView.findViewById(R.id.user_container);
        closeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                EventCollector.getInstance().onViewClickedBefore(view);
                dismiss();
                EventCollector.getInstance().onViewClicked(view);
            }
        });
    }

    /**
     * Throws when there are no arguments. The view model is created here and must exist before
     * onCreateView. The registered check keeps a second onCreate from registering with EventBus
     * twice.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        if (bundle == null) {
            throw new IllegalArgumentException("bundle==null in FlowBindDialog");
        }

        servicePageType = bundle.getInt("servicePageType");
        cpId = bundle.getInt("cpId", AccountBindingFragment.DEFAULT_CP_ID);
        openFrom = bundle.getString("openFrom");

        viewModel = new FlowBindServiceVM();
        SkinManager.getInstance().addObserver(resourcesCallback);
        setStyle(STYLE_NO_TITLE, R.style.BaseDialogStyle);

        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Assumes getDialog() is non-null at this point, which holds while the fragment is shown
        // as a dialog.
        final Dialog dialog = getDialog();
        if (dialog.getWindow() != null) {
            dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        }
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCanceledOnTouchOutside(true);

        // The order matters: the views must exist before the loading view is placed in
        // userContainer, and observers must be set before either load path runs.
        initViews();
        showLoadingView();
        setDialogSize(840, 568);

        initData();

        String listItemStr = getArguments().getString("serviceDataJson");
        // Empty or unparseable JSON falls back to fetching the item by cpId. Otherwise the JSON is
        // parsed a second time, its serviceId replaces cpId, and binding starts at once without a
        // list fetch.
        if (TextUtils.isEmpty(listItemStr) || GsonUtils.convert2Object(listItemStr, FlowBindServiceListItemInfo.class) == null) {
            viewModel.loadBindServiceItem(cpId);
        } else {
            FlowBindServiceListItemInfo bindListItem = GsonUtils.convert2Object(listItemStr, FlowBindServiceListItemInfo.class);
            bindListItemResult = new FlowResult<>(bindListItem, null);
            cpId = bindListItem.serviceId;
            startBind();
        }
        View __rootView = rootView;
        // Reports the created view to the collector before handing it back.
        AndroidXFragmentCollector.onAndroidXFragmentViewCreated(this, __rootView);
        return __rootView;
    }

    /**
     * Undoes the work of onCreate and onCreateView: it removes the skin observer, clears the view
     * model, releases the current template and unregisters from EventBus.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        SkinManager.getInstance().removeObserver(resourcesCallback);
        viewModel.onCleared();
        if (templateView != null) {
            templateView.release();
        }

        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onFlowCommEvent(CommHippyEvent event) {
        LogUtils.info(tag, "onCommHippyEvent:" + GsonUtils.convert2String(event));
        // event 6: close this dialog and hand its arguments back as event 5
        if (event.getIndex() == 6) {
            // Ignored unless the dialog is currently showing, so a hidden or destroyed dialog
            // posts nothing.
            if (getDialog() == null || !getDialog().isShowing()) {
                return;
            }
            getDialog().dismiss();

            // Rebuilds the same argument bundle as newInstance, but with the current cpId and,
            // when known, the item as JSON, so the receiver can reopen without refetching.
            Bundle bundle = new Bundle();
            bundle.putInt("servicePageType", ServiceBindConstant.IServiceBindType.SINGLE_BIND.getVale());
            bundle.putInt("cpId", cpId);
            bundle.putString("sourceInfo", sourceInfo);
            if (bindListItemResult != null && bindListItemResult.data != null) {
                String listItem = GsonUtils.convert2String(bindListItemResult.data);
                bundle.putString("serviceDataJson", listItem);
            }
            bundle.putString("openFrom", openFrom);

            CommHippyEvent<Bundle> commEvent = new CommHippyEvent<>(5, bundle);
            // Posted sticky so that a subscriber registering after this point still receives the
            // handover.
            EventBus.getDefault().postSticky(commEvent);

        }

    }

    /**
     * The guide flag is true only while this dialog is resumed.
     */
    @Override
    public void onPause() {
        super.onPause();
        ActivityUtils.setBindGuideShow(false);
    }

    @Override
    public void onResume() {
        super.onResume();
        ActivityUtils.setBindGuideShow(true);
    }

    /**
     * Only delegates; nothing beyond the default fragment state is saved.
     */
    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
    }
}
