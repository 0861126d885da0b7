/*
 * Guides the user through binding each service that is not yet bound, one at a time. initViews
 * shows loading and asks the view model for the service list. onServiceListResult numbers the
 * unbound services from 0 into serviceItems and fills up to five icons. currentIndex then walks
 * that map as the user binds or skips, and the page ends on a welcome panel once no item remains.
 * Bind results arrive through bindStatusData, which onFlowCommEvent also feeds from EventBus, and
 * the ids bound are reported to BindingManager when the fragment is destroyed.
 */
package com.tencent.wecarflow.newui.bindservice;

import android.content.res.Resources;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;

import app.resources.SkinResources;

import com.tencent.mtt.hippy.common.HippyMap;
import com.tencent.qqlive.module.videoreport.collect.EventCollector;
import com.tencent.wecarflow.adapt.FlowResult;
import com.tencent.wecarflow.adapt.FlowUIUtils;
import com.tencent.wecarflow.bean.ServiceBindConstant;
import com.tencent.wecarflow.binding.BindingManager;
import com.tencent.wecarflow.bizsdk.bean.FlowBindServiceAgreementInfo;
import com.tencent.wecarflow.bizsdk.bean.FlowBindServiceList;
import com.tencent.wecarflow.bizsdk.bean.FlowBindServiceListItemInfo;
import com.tencent.wecarflow.bizsdk.common.FlowBizErrorException;
import com.tencent.wecarflow.bizsdk.common.FlowContentResponseBase;
import com.tencent.wecarflow.hippy.CommHippyEvent;
import com.tencent.wecarflow.hippy.ScreenUtils2;
import com.tencent.wecarflow.network.GsonUtils;
import com.tencent.wecarflow.newui.widget.FlowErrorView;
import com.tencent.wecarflow.newui.widget.FlowTitleBar;
import com.tencent.wecarflow.router.FlowRouter;
import com.tencent.wecarflow.ui.R;
import com.tencent.wecarflow.utils.ActivityUtils;
import com.tencent.wecarflow.utils.ContextHolder2;
import com.tencent.wecarflow.utils.LogUtils;
import com.tencent.wecarflow.utils.ToastUtils2;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 账号绑定新手引导页面
 */
public class FlowBindGuideFragment extends AccountBindingFragment<FlowBindServiceVM> implements View.OnClickListener {

    private static final String TAG = "FlowBindGuideFragment";


    // 指示当前要绑定的云平台在列表的下标
    private int currentIndex = 0;
    // 标记已经操作过绑定的云平台ID
    protected final List<Integer> boundServiceIds = new ArrayList<>();
    // 存储从接口拿到的未绑定服务，按顺序编号
    private final Map<Integer, FlowBindServiceListItemInfo> serviceItems = new HashMap<>();
    /**
     * Static, so it outlives a single instance. Event index 5 sets it with the single-bind page
     * arguments, and a BIND event for its cpId clears it. Otherwise onDestroy replays it as
     * navigation and then nulls it.
     */
    private static Bundle pendingBundle;


    private LinearLayout guidePro;
    private TextView leftProText;
    private TextView rightProText;
    private TextView guideTitle;
    private TextView guideSubTitle;

    private LinearLayout stepButtonContainer;
    private CardView buttonContainer;
    private CardView leftButtonContainer;
    private CardView rightButtonContainer;

    private FlowTitleBar titleBar;
    private FlowErrorView errorView;

    /**
     * Five icon slots. Services numbered 5 or higher are still kept in serviceItems and counted in
     * the step title, but they get no icon.
     */
    private static final List<Integer> iconIds = Arrays.asList(
            R.id.flow_cp_icon_1,
            R.id.flow_cp_icon_2,
            R.id.flow_cp_icon_3,
            R.id.flow_cp_icon_4,
            R.id.flow_cp_icon_5);


    /**
     * Returns null when BindingManager reports the guide page already showing, so callers must
     * check the result. Otherwise it sets that flag, which only onDestroy clears, and passes the
     * GUIDE_BIND page type and sourceInfo as arguments.
     */
    public static FlowBindGuideFragment newInstance(String sourceInfo) {
        if (BindingManager.getInstance().isGuideBindPageShow()) {
            LogUtils.warn(TAG, "GuideBindPage is show, can't show again");
            return null;
        } else {
            BindingManager.getInstance().setGuideBindPageShow(true);
        }
        FlowBindGuideFragment fragment = new FlowBindGuideFragment();
        Bundle arguments = new Bundle();
        arguments.putInt("servicePageType", ServiceBindConstant.IServiceBindType.GUIDE_BIND.getVale());
        arguments.putString("sourceInfo", sourceInfo);
        fragment.setArguments(arguments);
        return fragment;
    }

    @Override
    protected void initViews(View rootView) {
        titleBar = rootView.findViewById(R.id.titleBar);
        updateTitleBarStyle();

        guideTitle = rootView.findViewById(R.id.guide_title);
        guideSubTitle = rootView.findViewById(R.id.guide_sub_title);
        leftProText = rootView.findViewById(R.id.left_pro_text);
        rightProText = rootView.findViewById(R.id.right_pro_text);

        buttonContainer = rootView.findViewById(R.id.button_container);
        stepButtonContainer = rootView.findViewById(R.id.flow_step_button_contain);
        guidePro = rootView.findViewById(R.id.flow_guide_pro);
        leftButtonContainer = rootView.findViewById(R.id.left_button_container);
        rightButtonContainer = rootView.findViewById(R.id.right_button_container);

        errorView = rootView.findViewById(R.id.list_error_view);


        rootView.findViewById(R.id.flow_guide_finish_container).setOnClickListener(this);
        buttonContainer.setOnClickListener(this);
        leftButtonContainer.setOnClickListener(this);
        rightButtonContainer.setOnClickListener(this);
        leftProText.setOnClickListener(this);
        rightProText.setOnClickListener(this);


        // Loading is shown first so it covers the request started by resetViewModel; observeData
        // then routes list and bind results to their handlers.
        showLoading();
        resetViewModel();
        observeData();
    }

    private void resetViewModel() {
        viewModel.loadBindServices();
    }

    /**
     * Returns the service at currentIndex, or null before the list has loaded or once currentIndex
     * has moved past the last numbered service.
     */
    private FlowBindServiceListItemInfo currentItem() {
        FlowBindServiceListItemInfo currentItem = null;
        if (serviceItems.containsKey(currentIndex) && serviceItems.get(currentIndex) != null) {
            currentItem = serviceItems.get(currentIndex);
        }

        return currentItem;
    }


    private void observeData() {
        // Bind results, including those onFlowCommEvent sets from EventBus, go to onBindResult.
        viewModel.bindStatusData.observe(getViewLifecycleOwner(), flowResult -> {
                    onBindResult(flowResult);
                }
        );
        viewModel.bindServiceListData.observe(getViewLifecycleOwner(), flowResult -> {
                    onServiceListResult(flowResult);
                }
        );

        viewModel.mSkinChanged.observe(getViewLifecycleOwner(), this::onSkinChanged);

    }

    private void onSkinChanged(Resources resources) {
        updateTitleBarStyle();
    }

    private void updateTitleBarStyle() {
        if (titleBar != null) {
            titleBar.setBackBtnNoSkinIcon(SkinResources.getDrawable(R.mipmap.flow_webview_container_close_icon));
            titleBar.setBackBtnNoSkinBg(SkinResources.getColor(R.color.flow_back_button_color));
        }

    }

    /**
     * On error, the retry handler reloads the list. On success, the error view is hidden before
     * the services are numbered and shown. flowResult.data is read only when error is null.
     */
    private void onServiceListResult(FlowResult<FlowBindServiceList> flowResult) {
        if (flowResult.error != null) {
            hideLoading();
            showError(flowResult.error, this::onRetryClick);
        } else {
            errorView.setVisibility(View.GONE);
            showServiceList(flowResult.data.serviceList);
            hideLoading();
        }
    }

    private void onBindResult(FlowResult<FlowBindServiceVM.BindState> flowResult) {

        // Errors only show a toast; the current step does not change.
        if (flowResult.error != null) {
            ToastUtils2.showToast(flowResult.error.getMessage());
        } else {
            LogUtils.info(TAG,
                "serviceId: " + flowResult.data.cpId + ",statues:" + flowResult.data.bindStatus);
            // Only a BIND status changes state. The id is recorded for reporting in onDestroy, and
            // the page advances only when the id matches the service on screen. For example, with
            // currentIndex 1 showing serviceId 7, a BIND for 7 moves to index 2, while a BIND for
            // 9 is recorded but leaves the step unchanged.
            if (flowResult.data.bindStatus == ServiceBindConstant.IqtBindStatus.BIND.getVale()) {
                addBoundService(flowResult.data.cpId);
                FlowContentResponseBase currentItem = currentItem();
                if (currentItem != null && currentItem.serviceId == flowResult.data.cpId) {
                    moveToNext();
                }
            }
        }
    }

    /**
     * Hides the error view and reloads the whole list. The EventCollector calls wrap the work so
     * the click is reported before and after, as in onClick.
     */
    private void onRetryClick(View view) {
        EventCollector.getInstance().onViewClickedBefore(view);
        showLoading();
        errorView.setVisibility(View.GONE);
        resetViewModel();
        EventCollector.getInstance().onViewClicked(view);
    }


    /**
     * Duplicates are allowed, so a service bound twice is reported twice by unbindServices.
     */
    private void addBoundService(int serviceId) {
        boundServiceIds.add(serviceId);
    }

    @Override
    protected int getPhoneLayoutId() {
        return R.layout.flow_bind_guide_fragment;
    }

    @Override
    protected int getPadLayoutId() {
        return R.layout.flow_bind_guide_fragment;
    }

    @Override
    protected int getCarLayoutId() {
        return R.layout.flow_bind_guide_fragment;
    }

    @Override
    public void onClick(View view) {
        EventCollector.getInstance().onViewClickedBefore(view);
        // The single start button shows the step at currentIndex, which is 0 unless bind results
        // have already advanced it.
        if (view.getId() == R.id.button_container) {
            showCurrentStep();
        } else if (view.getId() == R.id.left_button_container) {
            // Opens the single-service binding page for the current service; nothing happens if
            // currentIndex is past the last service.
            if (serviceItems.containsKey(currentIndex) && serviceItems.get(currentIndex) != null) {
                openService(Objects.requireNonNull(serviceItems.get((Integer) currentIndex)));
            }
        } else if (view.getId() == R.id.right_button_container) {
            // Skip advances without recording a bind, so the skipped service is not reported in
            // onDestroy.
            moveToNext();
        } else if (view.getId() == R.id.left_pro_text) {
            openAgreement(true);
        } else if (view.getId() == R.id.right_pro_text) {
            openAgreement(false);
        } else if (view.getId() == R.id.flow_guide_finish_container) {
            // 关闭页面
            FlowRouter.getInstance().pop();
        }
        EventCollector.getInstance().onViewClicked(view);
    }


    /**
     * 跳转到单个服务的绑定页，并且带上数据
     *
     * @param serviceData 要绑定的服务
     */
    private void openService(FlowBindServiceListItemInfo serviceData) {
        // The item is serialized to JSON and passed with its serviceId and the GUIDE_BIND
        // open-from value; the third argument is an empty string.
        ActivityUtils.openSingleBindingWithData(getContext(), serviceData.serviceId, "",
                GsonUtils.convert2String(serviceData),
                ServiceBindConstant.IServiceBindOpenFrom.GUIDE_BIND.getVale());
    }

    /**
     * 跳转到下一个服务
     */
    private void moveToNext() {
        // Advancing past the last numbered service makes showCurrentStep fall through to the
        // welcome panel. currentIndex is never reset, so after that currentItem is null and later
        // bind results no longer advance anything.
        currentIndex += 1;
        showCurrentStep();
    }

    /**
     * 跳转到服务支持的协议
     *
     * @param isLeft 打开左边还是右边的协议
     */
    private void openAgreement(boolean isLeft) {
        // Index 0 is the left agreement and 1 the right. showAgreements hides the right text when
        // the list has only one entry, and it is not clickable while hidden.
        if (serviceItems.containsKey(currentIndex) && serviceItems.get(currentIndex) != null) {
            FlowBindServiceAgreementInfo flowBindServiceAgreementInfo = Objects.requireNonNull(
                serviceItems.get(currentIndex)).agreementList.get(isLeft ? 0 : 1);

            HashMap<String, Object> params = new HashMap<>();
            params.put("urlDay",flowBindServiceAgreementInfo.url);
            params.put("urlNight",flowBindServiceAgreementInfo.urlNight);
            params.put("title",flowBindServiceAgreementInfo.name);
            params.put("from","");
            params.put("offset",ScreenUtils2.getStatusBarHeight());

            FlowRouter.getInstance().navigate(ContextHolder2.getContext(),
                    "common_agreement_link",
                    params
            );
        }
    }

    /**
     * serviceItems keys run from 0 to n-1 with no gaps, so the first missing key marks the end of
     * the guide.
     */
    private void showCurrentStep() {
        if (serviceItems.containsKey(currentIndex) && serviceItems.get(currentIndex) != null) {
            showStep(currentIndex, Objects.requireNonNull(serviceItems.get(currentIndex)));
        } else {
            // 没有更多待绑定的服务时，显示欢迎页面，固定页面
            showWelcome();
        }
    }

    /**
     * Swaps the whole guide container for the fixed welcome layout.
     */
    private void showWelcome() {
        getView().findViewById(R.id.guide_container).setVisibility(View.GONE);
        getView().findViewById(R.id.flow_guide_welcome).setVisibility(View.VISIBLE);
    }

    /**
     * Replaces the single start button with the bind/skip pair. It fills the step title with a
     * 1-based position, the total count of unbound services and the service name. For example,
     * index 0 of 3 services gives the arguments "1", "3" and the name.
     */
    private void showStep(int index, FlowBindServiceListItemInfo currentItem) {
        stepButtonContainer.setVisibility(View.VISIBLE);
        buttonContainer.setVisibility(View.GONE);
        guideSubTitle.setVisibility(View.GONE);
        String title = getString(R.string.flow_guide_bind_step_title,
                Integer.toString(index + 1),
                Integer.toString(serviceItems.size()),
                currentItem.name);
        guideTitle.setText(title);

        highlightStep(index);
        showAgreements(currentItem);
    }

    /**
     * 突出显示目前正在操作的
     */
    private void highlightStep(int index) {

        // Only icon slots that hold a numbered service are touched: the one at index is shown and
        // the rest are hidden. Slots past the service count stay hidden as showServiceList left
        // them, and positions 5 and up have no slot.
        for (Map.Entry<Integer, FlowBindServiceListItemInfo> entry : serviceItems.entrySet()) {
            int position = entry.getKey();
            if (position >= iconIds.size()) {
                continue;
            }
            if (position == index) {
                getView().findViewById(iconIds.get(position)).setVisibility(View.VISIBLE);
                continue;
            }
            getView().findViewById(iconIds.get(position)).setVisibility(View.GONE);
        }
    }

    /**
     * Zero agreements hide the whole agreement row, and one shows only the left text. Two or more
     * show the first two names, and any further entries are ignored.
     */
    private void showAgreements(FlowBindServiceListItemInfo currentItem) {
        if (currentItem.agreementList.size() > 0) {
            guidePro.setVisibility(View.VISIBLE);
            leftProText.setText(currentItem.agreementList.get(0).name);
            if (currentItem.agreementList.size() == 1) {
                rightProText.setVisibility(View.GONE);
            } else {
                rightProText.setVisibility(View.VISIBLE);
                rightProText.setText(currentItem.agreementList.get(1).name);
            }

        } else {
            guidePro.setVisibility(View.GONE);
        }
    }

    /**
     * Numbers services consecutively from 0 while skipping those already in BIND status, so the
     * keys match step order. For example, statuses [BIND, unbound, unbound] store the second item
     * at key 0 and the third at key 1, and fill icons 0 and 1.
     */
    private void showServiceList(ArrayList<FlowBindServiceListItemInfo> list) {
        boolean service_null = true;
        if (list.size() > 0) {
            int pos = 0;
            for (FlowBindServiceListItemInfo item : list) {
                if (item.status != ServiceBindConstant.IqtBindStatus.BIND.getVale()) {
                    // Icons are loaded only for the first five positions, with a default logo as
                    // placeholder, but every unbound service is still stored.
                    if (iconIds.size() > pos) {
                        FlowUIUtils.loadImageWithPlaceholder(this, item.icon,
                            (ImageView) getView().findViewById(iconIds.get(pos)),
                            R.mipmap.icon_default_service_logo);
                        getView().findViewById(iconIds.get(pos)).setVisibility(View.VISIBLE);
                    }
                    serviceItems.put(pos, item);
                    pos++;
                }
            }

            if (serviceItems.size() != 0) {
                service_null = false;
                // 隐藏多余的图标
                for (int i = pos; i < iconIds.size(); i++) {
                    // Hides the icon slots after the last used position; for example, two services
                    // leave slot indices 2 through 4 hidden.
                    getView().findViewById(iconIds.get(i)).setVisibility(View.GONE);
                }
            }
        }
        // An empty list, or one where every service is already bound, goes straight to the welcome
        // panel.
        if (service_null) {
            showWelcome();
        } else {
            getView().findViewById(R.id.guide_container).setVisibility(View.VISIBLE);
        }
    }

    private void showError(FlowBizErrorException throwable, View.OnClickListener listener) {
        FlowErrorView.showErrorInFragment(this, errorView,
            throwable, listener);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The isRegistered check avoids registering the same subscriber twice, which EventBus
        // rejects with an exception.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        // Posts a CommHippyEvent with index 6 and no value. This fragment is already registered,
        // so it receives the event too, but its handler has no case for 6 and ignores it.
        EventBus.getDefault().post(new CommHippyEvent<>(6, null));
    }


    @Override
    public void onDestroy() {
        LogUtils.info(TAG, "onDestroy");
        // Order matters. The show flag is cleared so newInstance works again, bound ids are
        // reported, any pending single-bind page is opened, and only then is the EventBus
        // subscription dropped.
        BindingManager.getInstance().setGuideBindPageShow(false);
        unbindServices();
        reportPendingBind();
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    /**
     * Acts only if event 5 stored arguments that no matching BIND event cleared. It copies them
     * into a route parameter map, navigates to the single-binding route and nulls the static so no
     * later instance replays it.
     */
    private void reportPendingBind() {
        if (pendingBundle == null) {
            return;
        }
        Map<String, Object> param = new HashMap<>();
        param.put("servicePageType", pendingBundle.getInt("servicePageType"));
        param.put("cpId", pendingBundle.getInt("cpId"));
        param.put("sourceInfo", pendingBundle.getString("sourceInfo"));
        param.put("serviceDataJson", pendingBundle.getString("serviceDataJson"));
        param.put("openFrom", pendingBundle.getString("openFrom"));
        FlowRouter.getInstance().navigate(getContext(), "qflow_service_binding_single", param);
        pendingBundle = null;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onFlowCommEvent(CommHippyEvent event) {
        LogUtils.info(TAG, "onCommHippyEvent:" + GsonUtils.convert2String(event));
        // Index 0 carries a bind status and service id in a HippyMap, and index 5 carries a Bundle
        // for the single-binding page; other indices are ignored.
        switch (event.getIndex()) {
            case 0:
                HippyMap hippyMap = (HippyMap) event.getValue();
                int status = hippyMap.getInt("status");
                int serviceId = hippyMap.getInt("serviceId");
                // The event is wrapped as a successful FlowResult and pushed through
                // bindStatusData, so it reaches onBindResult by the same observer path as other
                // bind results.
                FlowBindServiceVM.BindState bindState = new FlowBindServiceVM.BindState(serviceId,
                    status);
                FlowResult<FlowBindServiceVM.BindState> result = new FlowResult<>(bindState, null);
                viewModel.bindStatusData.setValue(result);
                // A BIND for the service named in pendingBundle means that page no longer needs
                // opening on destroy. DEFAULT_CP_ID is the fallback when the bundle has no cpId.
                if (status == ServiceBindConstant.IqtBindStatus.BIND.getVale()) {
                    if (pendingBundle != null && (serviceId == pendingBundle.getInt("cpId",
                        DEFAULT_CP_ID))) {
                        pendingBundle = null;
                    }
                }
                break;
            case 5:
                // Replaces any earlier pending bundle; the cast requires index 5 events to carry a
                // Bundle.
                pendingBundle = (Bundle) event.getValue();
                break;
        }
    }

    /**
     * Reports each recorded service id to BindingManager with the flags true and false, then
     * clears the list so a second call reports nothing. It always returns true.
     */
    public boolean unbindServices() {
        for (Integer integer : boundServiceIds) {
            BindingManager.getInstance().notifyServiceBindSuccess(true, integer, false);
        }
        boundServiceIds.clear();
        return true;
    }
}
