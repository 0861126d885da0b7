/*
 * Shows the main recommendation list as a pull-to-refresh RecyclerView fed by the view model's
 * itemsLiveData, and chooses between replacing all rows, refreshing only changed rows, an error
 * page or a toast. On creation it loads the page, or on restore only when the view model holds no
 * items. It also performs a one-time splash jump carried in the activity intent and registers for
 * sticky banner jump events on EventBus. After the view is built it shows the privacy agreement
 * dialog first and the storage permission dialog after it. lastIndividuationStatus tracks the
 * personalised-recommendation setting, so a privacy hint row can be added or removed at the top of
 * the list when the setting changes.
 */
package com.tencent.wecarflow.newui.mainpage;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.Observer;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.tencent.qqlive.module.videoreport.collect.EventCollector;
import com.tencent.qqlive.module.videoreport.inject.fragment.AndroidXFragmentCollector;
import com.tencent.wecarflow.PermissionPrivacyManager;
import com.tencent.wecarflow.adapt.FlowBaseFragment;
import com.tencent.wecarflow.adapt.FlowResult;
import com.tencent.wecarflow.adapt.FlowUIUtils;
import com.tencent.wecarflow.bean.JumpInfo;
import com.tencent.wecarflow.bizsdk.common.FlowBizErrorException;
import com.tencent.wecarflow.launchparam.JumpParam;
import com.tencent.wecarflow.network.GsonUtils;
import com.tencent.wecarflow.newui.access.FlowAccessComplexRecycleView;
import com.tencent.wecarflow.newui.access.FlowAccessibilityHelper;
import com.tencent.wecarflow.newui.mainpage.widget.PermissionAlertDialogFragment;
import com.tencent.wecarflow.newui.mainpage.widget.PermissionDenyCheckDialogFragment;
import com.tencent.wecarflow.newui.mainpage.widget.PrivacyAgreementDialog;
import com.tencent.wecarflow.newui.mainpage.widget.PrivacyAgreementHelper;
import com.tencent.wecarflow.newui.widget.FlowErrorView;
import com.tencent.wecarflow.response.BannerRollOutBean;
import com.tencent.wecarflow.ui.hippyproviders.MainJsDataProvider;
import com.tencent.wecarflow.ui.R;
import com.tencent.wecarflow.utils.LogUtils;
import com.tencent.wecarflow.utils.PermissionHandler;
import com.tencent.wecarflow.utils.ToastUtils2;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 主界面推荐列表fragment
 */
@SuppressWarnings("unchecked")
public class FlowMainPageTabFragment extends FlowBaseFragment<FlowRecommendVM>
        implements PermissionPrivacyManager.PermissionPrivacyChangedListener {

    /**
     * Root returned by the base class's onCreateView; initViews looks up its children here, so it
     * must be assigned before initViews runs.
     */
    private View rootView6;
    private SmartRefreshLayout refreshLayout;
    private FlowAccessComplexRecycleView recyclerView;
    private FlowRecommendAdapter recyclerAdapter;
    private FlowErrorView errorView;

    /**
     * Agreement content for the privacy dialog; null means showPrivacyDialog creates no agreement
     * dialog and goes straight to the permission check.
     */
    private PrivacyAgreementHelper.PrivacyContent privacyContent;

    /**
     * All three device layouts resolve to the same portrait layout.
     */
    @Override
    protected int getPhoneLayoutId() {
        return R.layout.flow_main_tab_fragment_port;
    }

    @Override
    protected int getPadLayoutId() {
        return R.layout.flow_main_tab_fragment_port;
    }

    @Override
    protected int getCarLayoutId() {
        return R.layout.flow_main_tab_fragment_port;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // On restore the view model may still hold data from before the recreation, so a reload
        // happens only when its current value is null, has null data, or has a null or empty item
        // list.
        if (savedInstanceState != null) {
            privacyContent = (PrivacyAgreementHelper.PrivacyContent) savedInstanceState.getSerializable("agreement");

            //没有已加载的数据时重新请求
            FlowResult<Pair<List<FlowRecommendItem>, List<String>>> itemsLiveData = viewModel.itemsLiveData.getValue();
            if (itemsLiveData == null
                    || itemsLiveData.data == null
                    || itemsLiveData.data.first == null
                    || itemsLiveData.data.first.isEmpty()) {
                viewModel.loadRecommendPage();
            }
        } else {
            viewModel.loadRecommendPage();
            // The agreement content is computed only on a fresh creation; on restore it comes from
            // the saved "agreement" entry.
            privacyContent = PrivacyAgreementHelper.Helper.handleAgreement();
        }
        // Runs on every creation, including restores; the jumped flag stored back into the intent
        // keeps the splash jump from happening twice.
        handleSplashJump();
        // The banner jump of a launch intent (MainActivity, "tab_recommend" with data) waits here until this tab is made.
        EventBus.getDefault().register(this);
        // Baseline for onFragmentShow, which compares it with the current status to detect a
        // change made while this page was hidden.
        lastIndividuationStatus = PermissionPrivacyManager.INSTANCE.currentIndividuationStatus();

    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        LogUtils.info("FlowMainPageTabFragment", "onCreateView");
        rootView6 = super.onCreateView(inflater, container, savedInstanceState);

        initViews();
        observeViewModel();
        //检查是否需要展示隐私协议或者权限弹框
        showPrivacyDialog();

        View root = rootView6;
        AndroidXFragmentCollector.onAndroidXFragmentViewCreated(this, root);

        return root;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Undoes the EventBus registration from onCreate and the two listener registrations from
        // observeViewModel.
        EventBus.getDefault().unregister(this);
        viewModel.unregisterDrivingListener();
        PermissionPrivacyManager.INSTANCE.unregisterPermissionPrivacyChangedListener(this);
    }

    @Override
    public void onStart() {
        LogUtils.info("FlowMainPageTabFragment", "onStart");
        super.onStart();
        showPermissionDialogIfNeeded();
    }

    /**
     * Shows the storage permission alert only if no privacy dialog is present, read and write
     * external storage are not both granted, neither permission dialog is already showing and no
     * request is in progress. Checking the privacy dialog first keeps the agreement ahead of the
     * permission prompt. Called from onStart and from showPrivacyDialog when there is no agreement
     * content.
     */
    private void showPermissionDialogIfNeeded() {
        if (PrivacyAgreementDialog.findDialog(requireActivity()) != null) {
            //隐私协议在显示，不显示权限弹框
            return;
        }
        if (PermissionHandler.hasPermissions(new String[]{"android.permission.READ_EXTERNAL_STORAGE",
                "android.permission.WRITE_EXTERNAL_STORAGE"})) {
            return;
        }
        if (PermissionAlertDialogFragment.isShowing(requireActivity())) {
            return;
        }
        if (PermissionDenyCheckDialogFragment.isShowing(requireActivity())) {
            return;
        }
        if (PermissionHandler.isRequesting()) {
            return;
        }
        new PermissionAlertDialogFragment(1).showDialog(requireActivity().getSupportFragmentManager());
    }

    /**
     * Because the subscription is sticky, an event posted before register() in onCreate is still
     * delivered right after registration. Removing it first means the jump runs once and is not
     * redelivered to a later instance. If the JSON payload does not parse, no jump is made. A
     * missing jumpInfo yields empty jump type and content id.
     */
    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    public void onJumpEvent(MainJsDataProvider.JumpEvent event) {
        EventBus.getDefault().removeStickyEvent(event);
        BannerRollOutBean.ContentsDTO dto = GsonUtils.convert2Object(event.getData(), BannerRollOutBean.ContentsDTO.class);
        if (dto != null) {
            BannerRollOutBean.ContentsDTO.JumpInfoDTO jumpInfo = dto.getJumpInfo();
            JumpHelper.INSTANCE.jump(new JumpParam.Builder()
                    .setJumpFrom("jump_from_recommend_banner")
                    .setActivityId(dto.getId())
                    .setJumpType(jumpInfo == null ? "" : jumpInfo.getLandingPageIndex())
                    .setItemType(dto.getItemType())
                    .setSourceInfo(dto.getSourceInfo())
                    .setTitle(dto.getTitle())
                    .setTag(dto.getTags())
                    .setContentId(jumpInfo == null ? "" : jumpInfo.getContentSheetId())
                    .build(), this);
        }
    }

    /**
     * Reads the splash extras from the host activity's intent and builds a jump from them, but
     * only when a JumpInfo is present and not yet marked as jumped.
     */
    private void handleSplashJump() {
        Activity activity = getActivity();
        if (activity != null) {
            Intent intent = activity.getIntent();
            if (intent != null) {
                JumpInfo jumpInfo = (JumpInfo) intent.getSerializableExtra("jumpInfo");
                String cardType = intent.getStringExtra("cardType");
                String activityId = intent.getStringExtra("activity_id");
                String displayTime = intent.getStringExtra("displayTime");
                String sourceInfo = intent.getStringExtra("sourceInfo");
                String startTime = intent.getStringExtra("startTime");
                String endTime = intent.getStringExtra("endTime");
                String desc = intent.getStringExtra("desc");
                String tag = intent.getStringExtra("tag");
                if (jumpInfo != null && !jumpInfo.isJumped()) {
                    LogUtils.info("FlowMainPageTabFragment", "disposeIntentFromSplash, cardType = " + cardType
                            + ", activityId = " + activityId
                            + ", displayTime = " + displayTime
                            + ", sourceInfo = " + sourceInfo
                            + ", startTime = " + startTime
                            + ", endTime = " + endTime
                            + ", desc = " + desc
                            + ", jumpInfo = " + jumpInfo
                    );
                    JumpParam param = new JumpParam.Builder()
                            .setJumpFrom("jump_from_splash")
                            .setCardType(cardType)
                            .setActivityId(activityId)
                            .setDisplayTime(displayTime)
                            .setStartTime(startTime)
                            .setEndTime(endTime)
                            .setJumpType(jumpInfo.getLandingPageIndex())
                            .setContentId(jumpInfo.getContentSheetId())
                            .setJumpDesc(desc)
                            .setSourceInfo(sourceInfo)
                            .setTag(tag)
                            .build();
                    LogUtils.info("FlowMainPageTabFragment", "disposeIntentFromSplash() -> JumpParam: " + GsonUtils.convert2String(param));
                    JumpHelper.INSTANCE.jump(param, this);
                    // The flag is written back into the intent, so a recreated fragment reading
                    // the same intent sees the jump as already done and skips it.
                    jumpInfo.setJumped(true);
                    intent.putExtra("jumpInfo", jumpInfo);
                }
            }
        }
    }

    private void observeViewModel() {
        // Observing with the view lifecycle owner detaches this observer when the view is
        // destroyed, so a rebuilt view does not get duplicate callbacks.
        viewModel.itemsLiveData.observe(getViewLifecycleOwner(), this::onRecommendDataChanged);
        viewModel.registerDrivingListener();
        PermissionPrivacyManager.INSTANCE.registerPermissionPrivacyChangedListener(this);
    }

    private void initViews() {
        refreshLayout = rootView6.findViewById(R.id.refreshLayout);
        recyclerView = rootView6.findViewById(R.id.recycler_view);
        errorView = rootView6.findViewById(R.id.list_error_view);
        recyclerAdapter = new FlowRecommendAdapter(recyclerView, this, viewModel);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        recyclerView.setAdapter(recyclerAdapter);
        // Keeps the superclass scroll behaviour and also notifies the accessibility helper only
        // once scrolling has fully stopped, not on every intermediate state.
        recyclerView.addOnScrollListener(new FlowUIUtils.GlideScrollListener(this, true) {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    //停止滑动后通知无障碍系统更新当前页面
                    FlowAccessibilityHelper.getInstance().notifyScrollChange();
                }
            }
        });
        // Cache size equals the number of item view types, so about one off-screen view per card
        // type is kept without rebinding.
        recyclerView.setItemViewCacheSize(FlowRecommendItem.ItemViewType.values().length);
        recyclerView.setHintText("");

        refreshLayout.setEnableRefresh(true);
        // A pull gesture reloads the page; the pull indicator is closed later in
        // onRecommendDataChanged.
        refreshLayout.setOnRefreshListener(new com.scwang.smart.refresh.layout.listener.OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                viewModel.loadRecommendPage();
            }
        });
        //登录状态、网络状态变化
        viewModel.mLoginChanged.observe(getViewLifecycleOwner(), new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean aBoolean) {
                recyclerView.scrollToPosition(0);
                refreshLayout.autoRefresh(150);
            }
        });
        viewModel.mNetStatusChanged.observe(getViewLifecycleOwner(), this::onNetStatusChanged);
    }

    private boolean isListEmpty(List list) {
        return list == null || list.isEmpty();
    }

    /**
     * A reconnect triggers a reload only when the error page is showing and this page is visible;
     * in every other case nothing happens.
     */
    private void onNetStatusChanged(Boolean aBoolean) {
        boolean connected = aBoolean;
        if (connected) {
            if (errorView.getVisibility() == View.VISIBLE && isPageVisible()) {
                refreshData();
            }
        }
    }

    /**
     * data.first is the full item list and data.second holds names of view types whose content
     * changed. With an error and no change names, showError runs; with an error and change names,
     * nothing is done. With no error and no change names, all rows are replaced. With change
     * names, only matching rows are notified: for example, names [PODCAST_SOUND] against rows
     * [FUN_CARDS, PODCAST_SOUND] gives notifyItemChanged(1).
     */
    private void onRecommendDataChanged(FlowResult<Pair<List<FlowRecommendItem>, List<String>>> result) {
        hideLoading();
        // Closes the pull indicator after 150 ms for both success and error results.
        refreshLayout.finishRefresh(150);
        if (result.error != null) {
            //有异常
            if (result.data == null || isListEmpty(result.data.second)) {
                //错误空页面
                showError(result.error, this::onRetryClicked);
            }
        } else if (result.data != null) {
            //正常有数据
            if (isListEmpty(result.data.second)) {
                recyclerAdapter.setItems(result.data.first);
            } else {
                List<Integer> changeIndexes = new ArrayList<>();
                List<String> dataUpdateItems = result.data.second;
                List<FlowRecommendItem> items = recyclerAdapter.getItems();
                if (items != null && !items.isEmpty()) {
                    for (int index = 0; index < items.size(); index++) {
                        FlowRecommendItem item = items.get(index);
                        if (dataUpdateItems.contains(item.viewType.name())) {
                            changeIndexes.add(index);
                        }
                    }
                }
                if (!changeIndexes.isEmpty()) {
                    for (Integer changeIndex : changeIndexes) {
                        recyclerAdapter.notifyItemChanged(changeIndex);
                    }
                    // Clearing the names inside the delivered result means a later redelivery of
                    // the same value, for example to a recreated view's observer, takes the full
                    // setItems path. The names are cleared only when at least one row matched.
                    dataUpdateItems.clear();
                }
            }
        }
    }

    /**
     * Last personalised-recommendation status applied to the list; starts from the value read in
     * onCreate.
     */
    private boolean lastIndividuationStatus;

    /**
     * If the error page is showing, a reload takes priority over the status check. Otherwise the
     * hint row is updated only when the status differs from the last applied value.
     */
    @Override
    public void onFragmentShow() {
        super.onFragmentShow();
        boolean currentIndividuationStatus = PermissionPrivacyManager.INSTANCE.currentIndividuationStatus();
        if (errorView.getVisibility() == View.VISIBLE) {
            //如果当前是错误页面,来了就刷新
            refreshData();
        } else if (currentIndividuationStatus != lastIndividuationStatus) {
            //否则检查下个性化推荐状态有没有更新
            lastIndividuationStatus = currentIndividuationStatus;
            updatePrivacyHint(lastIndividuationStatus);
        }
    }

    /**
     * While hidden, the stored status is deliberately left unchanged, so onFragmentShow sees the
     * difference and applies it when the page is shown.
     */
    @Override
    public void onPermissionPrivacyChanged(boolean permissionChanged, boolean individuationStatus) {
        //只有显示时才需要处理
        if (isPageVisible()) {
            lastIndividuationStatus = individuationStatus;
            updatePrivacyHint(lastIndividuationStatus);
        }
    }

    /**
     * A true status removes the privacy hint row if it is first; a false status inserts one at
     * index 0 if it is not already there. The adapter's live list is changed in place with a
     * matching notify call, then the list scrolls to the top and reloads under the new setting. An
     * empty list instead gets a full reload with the loading view.
     */
    private void updatePrivacyHint(boolean individuationStatus) {
        if (recyclerAdapter.getItemCount() > 0) {
            int firstItemType = recyclerAdapter.getItemViewType(0);
            if (individuationStatus) {
                if (firstItemType == FlowRecommendItem.ItemViewType.PRIVACY_HINT.getVale()) {
                    recyclerAdapter.getItems().remove(0);
                    recyclerAdapter.notifyItemRemoved(0);
                }
            } else {
                if (firstItemType != FlowRecommendItem.ItemViewType.PRIVACY_HINT.getVale()) {
                    recyclerAdapter.getItems().add(0, viewModel.createPrivacyHintItem());
                    recyclerAdapter.notifyItemInserted(0);
                }
            }
            recyclerView.scrollToPosition(0);
            refreshLayout.autoRefresh(150);
        } else {
            refreshData();
        }
    }

    /**
     * Unlike a pull refresh, this shows the loading view and hides the error page before
     * requesting data.
     */
    private void refreshData() {
        showLoading();
        errorView.setVisibility(View.GONE);
        viewModel.loadRecommendPage();
    }


    /**
     * Same steps as refreshData, wrapped in the EventCollector before and after click calls so the
     * retry tap is reported.
     */
    private void onRetryClicked(View view) {
        EventCollector.getInstance().onViewClickedBefore(view);
        showLoading();
        errorView.setVisibility(View.GONE);
        viewModel.loadRecommendPage();
        EventCollector.getInstance().onViewClicked(view);
    }

    /**
     * A privacy dialog that already exists, such as one restored after recreation, is rebound to
     * this fragment and view model instead of being shown again.
     */
    private void showPrivacyDialog() {
        PrivacyAgreementDialog privacyDialog = PrivacyAgreementDialog.findDialog(requireActivity());
        if (privacyDialog == null) {
            if (privacyContent != null) {
                PrivacyAgreementDialog dialog = new PrivacyAgreementDialog(this, privacyContent, viewModel);
                dialog.showIfContentReady();
            } else {
                showPermissionDialogIfNeeded();
            }
        } else {
            privacyDialog.bindFragment(this, viewModel);
        }
    }

    /**
     * The full error page appears only when the list is empty; otherwise existing content stays
     * visible and only a non-empty error message is shown as a toast.
     */
    private void showError(FlowBizErrorException error, View.OnClickListener onClickListener) {
        if (recyclerAdapter.getItems() == null || recyclerAdapter.getItems().isEmpty()) {
            FlowErrorView.showErrorInFragment(this, errorView, error, onClickListener);
        } else {
            if (!TextUtils.isEmpty(error.getMessage())) {
                ToastUtils2.showToast(error.getMessage());
            }
        }
    }
}
