/*
 * Renders the personal center screen: a header with avatar, name, VIP status and two action
 * buttons, above a three-column menu grid, built from the view model's personalData LiveData and
 * the login state in AccountProxy. onCreate reads the arguments and registers with EventBus and
 * the skin manager. onCreateView binds the views and renders them once, onViewCreated subscribes
 * to the view model, and onFragmentShow asks the view model to reload. Header buttons lead to
 * login, the refresh-code dialog, the VIP pay page or service binding. A quality pick from the
 * dialog is applied through a QualityVipObserver, which falls back to the VIP pay page.
 */
package com.tencent.wecarflow.newui.personcenter;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.Space;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.Observer;
import androidx.recyclerview.widget.GridLayoutManager;

import taes.manager.TaesManager;
import app.resources.SkinManager;
import app.resources.SkinResources;

import com.tencent.configcenter.MusicConfigManager;
import com.tencent.qqlive.module.videoreport.collect.EventCollector;
import com.tencent.qqlive.module.videoreport.inject.fragment.AndroidXFragmentCollector;
import com.tencent.wecarflow.account.AccountProxy;
import com.tencent.wecarflow.account.ForceLoginHelper;
import com.tencent.wecarflow.adapt.FlowBaseFragment;
import com.tencent.wecarflow.adapt.FlowResult;
import com.tencent.wecarflow.adapt.FlowUIUtils;
import com.tencent.wecarflow.binding.BindingManager;
import com.tencent.wecarflow.bizsdk.bean.FlowMusicVipInfo;
import com.tencent.wecarflow.bizsdk.bean.PersonalDataBean;
import com.tencent.wecarflow.bizsdk.utils.FlowHelper;
import com.tencent.wecarflow.hippy.ScreenUtils2;
import com.tencent.wecarflow.manager.QualityManager;
import com.tencent.wecarflow.musicvip.interfaces.IMusicVipContract;
import com.tencent.wecarflow.newui.player.FlowPlayerDlgManager;
import com.tencent.wecarflow.newui.widget.FlowRecyclerView;
import com.tencent.wecarflow.report.EventProxy;
import com.tencent.wecarflow.response.MusicVipInfoResponse;
import com.tencent.wecarflow.router.FlowRouter;
import com.tencent.wecarflow.ui.R;
import com.tencent.wecarflow.ui.quality.QualityUtils;
import com.tencent.wecarflow.utils.ActivityUtils;
import com.tencent.wecarflow.utils.ContextHolder2;
import com.tencent.wecarflow.utils.LogUtils;
import com.tencent.wecarflow.utils.ToastUtils2;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class PersonalCenterFragment extends FlowBaseFragment<FlowPersonalCenterVm> implements View.OnClickListener {

    private static final String TAG = "FlowPersonalCenterFragment";

    protected void onRefreshData() {

    }

    private View rootLayout;
    private CardView headerCard;
    private View titleBottomSpace;
    private View contentSpace;
    private CardView headerLoginBgCard;
    private CardView headerNotLoginBgCard;
    private ImageView headerBgImage;
    private ImageView avatarImage;
    private TextView nameText;
    private ImageView vipIcon;
    private TextView vipDescribeText;
    private CardView btnLeft;
    private TextView btnLeftText;
    private CardView btnRight;
    private TextView btnRightText;
    private FlowRecyclerView menuRecyclerView;
    private Space intervalSpace;

    private PersonalMenuAdapter menuAdapter;
    /**
     * -1 unless the arguments carry "type"; newInstance stores that key only for 0, and 0 makes
     * bindViews open the quality selector at once.
     */
    private int pageType = -1;
    /**
     * Looked up in onCreate; removeQualityObserver uses it to detach qualityObserver from the
     * music VIP LiveData.
     */
    private IMusicVipContract musicVipContract;

    /**
     * Called from onViewCreated, so every observer is tied to the view lifecycle and detached when
     * the view is destroyed. A login change re-renders the header and menu; a skin change only
     * reapplies the text colors matching the current login state.
     */
    private void observeViewModel() {
        // A null result is ignored inside onPersonalDataChanged; otherwise the header and menu are
        // redrawn from the new value.
        viewModel.personalData.observe(getViewLifecycleOwner(), personalResult -> onPersonalDataChanged(personalResult));

        viewModel.mLoginChanged.observe(getViewLifecycleOwner(), new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean isLogin) {
                LogUtils.info(TAG, "onLoginChanged isLogin: " + isLogin);
                updateUserInfo();
                setupMenu();
            }
        });

        viewModel.mSkinChanged.observe(getViewLifecycleOwner(), new Observer<Resources>() {
            @Override
            public void onChanged(Resources resources) {
                if (AccountProxy.getInstance().isLoggedIn()) {
                    setLoginTextColors();
                } else {
                    setNotLoginTextColors();
                }
            }
        });
    }

    @Override
    public void onFragmentShow() {
        super.onFragmentShow();
        // Runs each time the fragment is shown; the reloaded data comes back through personalData
        // and its observer.
        viewModel.refreshData();
    }

    private void bindViews(View view) {
        rootLayout = view.findViewById(R.id.root_layout);

        headerCard = view.findViewById(R.id.cv_header);
        titleBottomSpace = view.findViewById(R.id.title_bottom_span);
        contentSpace = view.findViewById(R.id.content_space);
        headerLoginBgCard = view.findViewById(R.id.cv_header_bg_login);
        headerNotLoginBgCard = view.findViewById(R.id.cv_header_bg_not_login);
        headerBgImage = view.findViewById(R.id.iv_header_bg);
        avatarImage = view.findViewById(R.id.iv_avatar);
        nameText = view.findViewById(R.id.tv_name);
        vipIcon = view.findViewById(R.id.iv_vip);
        vipDescribeText = view.findViewById(R.id.tv_vip_describe);
        btnLeft = view.findViewById(R.id.btn_left);
        btnLeftText = view.findViewById(R.id.btn_left_text);
        btnRight = view.findViewById(R.id.btn_right);
        btnRightText = view.findViewById(R.id.btn_right_text);

        menuRecyclerView = view.findViewById(R.id.rv_menu);
        intervalSpace = view.findViewById(R.id.interval_view);

        View settingView = view.findViewById(R.id.cv_setting);
        settingView.setOnClickListener(this);
        avatarImage.setOnClickListener(this);
        btnLeft.setOnClickListener(this);
        btnRight.setOnClickListener(this);

        // In immersive mode the setting button's top margin becomes the status bar height; the
        // params are changed in place before the first layout.
        if (MusicConfigManager.getInstance().getUiConfigBean().isImmersiveMode()) {
            ConstraintLayout.LayoutParams params = (ConstraintLayout.LayoutParams) settingView.getLayoutParams();
            params.topMargin = ScreenUtils2.getStatusBarHeight();
        }

        // page type 0 opens the quality selector right away
        if (pageType == 0){
            showQualitySelector();
        }

        // The root stays hidden until setupMenu's posted runnable has sized the menu and attached
        // the adapter, which makes it visible again.
        rootLayout.setVisibility(View.INVISIBLE);
    }

    private void onPersonalDataChanged(FlowResult<PersonalDataBean> personalResult) {
        if (personalResult == null) {
            return;
        }
        updateUserInfo();
        setupMenu();
    }


    /**
     * Held in a field so the same instance added in onCreate can be removed in onDestroy.
     */
    private final SkinManager.SkinResourcesObserver skinChangeListener = this::onSkinChanged;

    private void refreshData() {
        onRefreshData();
    }

    /**
     * Skin changes are acted on 200 ms later on the main thread rather than inside the skin
     * callback.
     */
    private void onSkinChanged(Resources resources) {
        FlowHelper.runOnMainDelay(() -> refreshData(), 200);
    }

    private void login() {
        LogUtils.info(TAG, "login");
        // Any pending forced-login state is torn down before the login screen is opened.
        ForceLoginHelper.getInstance().destroyAll();
        ActivityUtils.startLoginActivity(getActivity());
    }

    private void loginAgain() {
        LogUtils.info(TAG, "loginAgain");
        // A second login opens the refresh-code dialog rather than the login screen.
        ForceLoginHelper.getInstance().destroyAll();
        AccountProxy.getInstance().openRefreshCodeDialog();
    }

    /**
     * Only pageType 0 is written to the arguments; any other value leaves "type" absent, so
     * onCreate keeps -1. Example: newInstance(null, 3) yields arguments holding only sourceInfo =
     * "".
     */
    public static PersonalCenterFragment newInstance(String infoFromBURIPoint, int pageType) {
        PersonalCenterFragment fragment = new PersonalCenterFragment();

        Bundle args = new Bundle();
        if (pageType == 0){
            args.putInt("type", 0);
        }
        args.putString("sourceInfo", infoFromBURIPoint != null ? infoFromBURIPoint : "");
        fragment.setArguments(args);

        return fragment;
    }

    /**
     * Opens the pay page in recharge mode and reports action 100701.
     */
    private void openVip() {
        LogUtils.info(TAG, "openVip");
        showVipPay(true);
        EventProxy.userActionSimple("user_center_recharge", "100701", "0");
    }

    /**
     * Applies the capped menu height to the menu list, the header card and both header background
     * cards, so they stay the same height. The interval space is limited to 16% of that height,
     * and the space under the title takes 40% of the leftover content height minus the header's
     * top margin.
     */
    private void setMenuHeight(int menuHeight) {
        ViewGroup.LayoutParams params;
        params = menuRecyclerView.getLayoutParams();
        params.height = menuHeight;
        menuRecyclerView.setLayoutParams(params);

        params = headerCard.getLayoutParams();
        params.height = menuHeight;
        headerCard.setLayoutParams(params);

        params = headerLoginBgCard.getLayoutParams();
        params.height = menuHeight;
        headerLoginBgCard.setLayoutParams(params);

        params = headerNotLoginBgCard.getLayoutParams();
        params.height = menuHeight;
        headerNotLoginBgCard.setLayoutParams(params);

        ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) intervalSpace.getLayoutParams();
        layoutParams.matchConstraintMaxHeight = (int) (menuHeight * 0.16);
        intervalSpace.setLayoutParams(layoutParams);

        params = titleBottomSpace.getLayoutParams();
        // Example: content 1400, menu 1080, header top margin 20 gives (1400 - 1080) * 0.4 - 20 =
        // 108. A result of zero or less keeps the old height. contentSpace is measured here
        // because this runs from a posted runnable.
        int height = (int) (((contentSpace.getHeight() - menuHeight) * 0.4)) - ((ConstraintLayout.LayoutParams) headerCard.getLayoutParams()).topMargin;
        if (height > 0) {
            params.height = height;
        }
        titleBottomSpace.setLayoutParams(params);
    }

    /**
     * Chooses one header state in this order: no VIP info shows the not-logged-in state; logged
     * out shows it with the server display text; an expired login shows the expired state; errCode
     * 11010 or 11003 shows the no-bind tip; anything else shows the VIP tier. Requires
     * personalData to hold a value whose data is non-null.
     */
    private void updateUserInfo() {
        FlowMusicVipInfo vipInfo = viewModel.personalData.getValue().data.musicVipInfo;
        if (vipInfo == null) {
            showNotLoginState(null);
            return;
        }

        String avatarUrl = AccountProxy.getInstance().getAvatarUrl();
        String name = AccountProxy.getInstance().getNickName();
        boolean isLoggedIn = AccountProxy.getInstance().isLoggedIn();
        // Expiry counts only for a logged-in account, so a logged-out user always takes the
        // not-logged-in branch.
        boolean isExpired = isLoggedIn && AccountProxy.getInstance().isExpired();

        String mMusicTips = vipInfo.displayText;
        if (!isLoggedIn) {
            showNotLoginState(mMusicTips);
            return;
        }

        setLoginTextColors();
        headerNotLoginBgCard.setVisibility(View.GONE);
        headerLoginBgCard.setVisibility(View.VISIBLE);

        FlowUIUtils.loadImageWithPlaceholder(this, avatarUrl, avatarImage, R.mipmap.icon_default_avatar);
        nameText.setText(name);
        headerBgImage.setVisibility(View.VISIBLE);
        FlowUIUtils.loadImageSized(ContextHolder2.getContext(), headerBgImage, avatarUrl, 120, 1);

        // Expired login: the left button gets the m_unbinding_expire label, and onClick sends it
        // to loginAgain. The right button is hidden and the server tip falls back to
        // personal_login_expire_tip.
        if (isExpired) {
            vipIcon.setVisibility(View.GONE);
            final String loginExpireTip = getString(R.string.personal_login_expire_tip);
            if (TextUtils.isEmpty(mMusicTips)) {
                mMusicTips = loginExpireTip;
            }
            vipDescribeText.setText(mMusicTips);
            btnLeftText.setTextColor(getResources().getColor(R.color.flow_common_black_90));
            btnLeftText.setText(R.string.m_unbinding_expire);

            btnRight.setVisibility(View.GONE);
            return;
        }

        // From here on the user is logged in and not expired: the left text turns back to yellow,
        // and the right button reappears as the service binding entry that onClick routes to
        // openCpList.
        btnLeftText.setTextColor(getResources().getColor(R.color.flow_open_vip_yellow));
        btnRight.setVisibility(View.VISIBLE);
        btnRightText.setText(R.string.m_service_binding);

        int errorCode = vipInfo.errCode;
        if (errorCode == 11010 || errorCode == 11003) {
            vipIcon.setVisibility(View.GONE);
            final String loginNotBindTip = getString(R.string.personal_login_no_bind);
            if (TextUtils.isEmpty(mMusicTips)) {
                mMusicTips = loginNotBindTip;
            }
            vipDescribeText.setText(mMusicTips);
            btnLeftText.setText(R.string.open_svip);
            return;
        }

        vipIcon.setVisibility(View.VISIBLE);
        // Two lines, VIP text then SVIP text, with a missing part left empty; if both are missing
        // the text is just a newline.
        String describe = (TextUtils.isEmpty(vipInfo.vipShowText) ? "" : vipInfo.vipShowText) + "\n"
                + (TextUtils.isEmpty(vipInfo.svipShowText) ? "" : vipInfo.svipShowText);
        vipDescribeText.setText(describe);

        // Checks run in this order: isSvipExpire, isSvip, isVipExpire, isVip. Example:
        // isSvipExpire true with isVip true and isVipExpire false gives the open_svip label with
        // the active VIP icon. Only an active, unexpired SVIP gets the renewals_svip label.
        if (vipInfo.isSvipExpire) {
            btnLeftText.setText(R.string.open_svip);
            if (vipInfo.isVip && !vipInfo.isVipExpire) {
                vipIcon.setImageResource(R.mipmap.icon_personal_vip);
            } else {
                vipIcon.setImageResource(R.mipmap.icon_personal_svip_expire);
            }
        } else if (vipInfo.isSvip) {
            btnLeftText.setText(R.string.renewals_svip);
            vipIcon.setImageResource(R.mipmap.icon_personal_svip);
        } else if (vipInfo.isVipExpire) {
            btnLeftText.setText(R.string.open_svip);
            vipIcon.setImageResource(R.mipmap.icon_personal_vip_expire);
        } else if (vipInfo.isVip) {
            btnLeftText.setText(R.string.open_svip);
            vipIcon.setImageResource(R.mipmap.icon_personal_vip);
        } else {
            btnLeftText.setText(R.string.open_svip);
            vipIcon.setImageResource(R.mipmap.icon_personal_novip);
        }
    }

    /**
     * Login-state colors come from the fragment's Resources, while setNotLoginTextColors reads
     * SkinResources.
     */
    private void setLoginTextColors() {
        nameText.setTextColor(getResources().getColor(R.color.flow_common_white_90));
        vipDescribeText.setTextColor(getResources().getColor(R.color.flow_common_white_60));
        btnLeftText.setBackgroundColor(getResources().getColor(R.color.flow_common_white_90));
        btnLeftText.setTextColor(getResources().getColor(R.color.flow_open_vip_yellow));
    }

    /**
     * Once an adapter is attached, only the list is swapped. Otherwise construction is posted
     * until after layout, so the RecyclerView has a measured height. Several calls can post before
     * the first runnable runs: onCreateView, the data observer and the login observer can all call
     * this. The menuAdapter check makes later runnables return, so the adapter is built once.
     */
    private void setupMenu() {
        if (menuRecyclerView.getAdapter() != null) {
            menuAdapter.setMenuList(viewModel.personalData.getValue().data.menuList);
            return;
        }
        menuRecyclerView.post(new Runnable() {
            @Override
            public void run() {
                if (menuAdapter != null) {
                    return;
                }

                int menuHeight = menuRecyclerView.getHeight();
                LogUtils.info(TAG, "setMenuView height:" + menuHeight);
                // Menu height is capped at 1080 px, and the same cap is applied to the header
                // cards. Example: a measured 1200 becomes 1080, which is also handed to the
                // adapter.
                if (menuHeight > 1080) {
                    setMenuHeight(1080);
                    menuHeight = 1080;
                }

                GridLayoutManager layoutManager = new GridLayoutManager(getContext(), 3);
                // The spacing decoration is added only if none is present, so rebuilding never
                // adds spacing twice.
                if (menuRecyclerView.getItemDecorationCount() == 0) {
                    PersonalMenuAdapter.MenuSpaceItemDecoration menuSpaceItemDecoration = new PersonalMenuAdapter.MenuSpaceItemDecoration(48);
                    menuRecyclerView.addItemDecoration(menuSpaceItemDecoration);
                }
                menuRecyclerView.setLayoutManager(layoutManager);
                List<PersonalDataBean.MenuBean> menuList = viewModel.personalData.getValue().data.menuList;

                menuAdapter = new PersonalMenuAdapter(menuRecyclerView, menuHeight, menuList, viewModel);
                menuAdapter.setOnMenuClickListener(new FlowPersonalMenuItem.OnMenuClickListener() {
                    @Override
                    public void onMenuClick(PersonalDataBean.MenuBean menuBean) {
                        // Only the music quality item is handled here; other menu keys do nothing
                        // in this listener.
                        if (menuBean.menuKey == PersonalDataBean.MenuItemKey.musicQuality) {
                            showQualitySelector();
                        }
                    }
                });

                menuRecyclerView.setAdapter(menuAdapter);

                rootLayout.setVisibility(View.VISIBLE);
            }
        });
    }

    private void setNotLoginTextColors() {
        nameText.setTextColor(SkinResources.getColor(R.color.flow_common_white_90));
        vipDescribeText.setTextColor(SkinResources.getColor(R.color.flow_common_white_60));
        btnLeftText.setBackgroundColor(SkinResources.getColor(R.color.flow_common_white_90));
        btnLeftText.setTextColor(SkinResources.getColor(R.color.flow_common_black_90));
    }

    /**
     * A null or empty tip falls back to personal_login_tip. The left button reads
     * login_immediately, matching onClick's login path for a logged-out user, and the right button
     * is hidden.
     */
    private void showNotLoginState(String mMusicTips) {
        setNotLoginTextColors();
        headerNotLoginBgCard.setVisibility(View.VISIBLE);
        headerLoginBgCard.setVisibility(View.GONE);

        avatarImage.setImageDrawable(SkinResources.getDrawable(R.mipmap.icon_default_avatar));
        nameText.setText(R.string.flow_setting_userid_not_login);
        vipIcon.setVisibility(View.GONE);
        final String loginTip = getString(R.string.personal_login_tip);
        if (TextUtils.isEmpty(mMusicTips)) {
            mMusicTips = loginTip;
        }
        vipDescribeText.setText(mMusicTips);
        btnLeftText.setText(R.string.login_immediately);

        btnRight.setVisibility(View.GONE);
    }


    /**
     * The phone, pad and car variants all use the same layout.
     */
    @Override
    protected int getPhoneLayoutId() {
        return R.layout.flow_activity_personal;
    }

    @Override
    protected int getPadLayoutId() {
        return R.layout.flow_activity_personal;
    }

    @Override
    protected int getCarLayoutId() {
        return R.layout.flow_activity_personal;
    }

    /**
     * Clicks rejected by canClickNow do nothing, but both EventCollector calls still run. Every
     * accepted click first detaches the pending quality observer. The avatar acts only when logged
     * out. The left button goes to login when logged out, to loginAgain when expired, and to login
     * when VIP info is missing. Otherwise it goes to renewVip or openVip, chosen by isVip alone.
     */
    @Override
    public void onClick(View v) {
        EventCollector.getInstance().onViewClickedBefore(v);
        if (FlowUIUtils.canClickNow()) {
            int id = v.getId();
            // Like updateUserInfo, this needs personalData to hold a value with non-null data.
            FlowMusicVipInfo vipInfo = viewModel.personalData.getValue().data.musicVipInfo;
            boolean isLoggedIn = AccountProxy.getInstance().isLoggedIn();
            boolean isExpired = isLoggedIn && AccountProxy.getInstance().isExpired();

            removeQualityObserver();

            if (id == R.id.iv_avatar && !isLoggedIn) {
                login();
            } else if (id == R.id.cv_setting) {
                FlowRouter.getInstance().navigate(getContext(), "qflow_personal_setting", new HashMap<>());
            } else if (id == R.id.btn_left) {
                if (!isLoggedIn) {
                    login();
                } else if (isExpired) {
                    loginAgain();
                } else {
                    if (vipInfo == null) {
                        login();
                    } else if (vipInfo.isVip) {
                        renewVip();
                    } else {
                        openVip();
                    }
                }
            } else if (id == R.id.btn_right) {
                openCpList();
            }
        }
        EventCollector.getInstance().onViewClicked(v);
    }

    /**
     * Returns without navigating when the fragment has no activity. Recharge sends
     * from_user_recharge with isVipContinueRenew false; renew sends from_user_renew with true.
     * Both pass quality -1 and empty source fields.
     */
    private void showVipPay(boolean isRecharge) {
        LogUtils.info(TAG, "showQQMusicVip,recharge=" + isRecharge);
        FragmentActivity activityCtx = getActivity();
        if (activityCtx == null) {
            return;
        }
        String fromKey = isRecharge ? "from_user_recharge" : "from_user_renew";

        Map<String, Object> extras = new HashMap<>();
        extras.put("from", fromKey);
        extras.put("quality", -1);
        extras.put("isVipContinueRenew", !isRecharge);
        extras.put("sourceInfo", "");
        extras.put("sourceVideoId", "");
        extras.put("sourceVideoName", "");
        FlowRouter.getInstance().navigate(activityCtx, "qflow_page_vip_pay", extras);
    }


    /**
     * The observer handed to the most recent non-auto selectQuality call; it is replaced on each
     * new selection and detached on every accepted click.
     */
    private QualityVipObserver qualityObserver;


    /**
     * Applies the pending quality on each music VIP update that reports isGreenDiamond. For any
     * other update it opens the VIP pay page, at most once per observer instance.
     */
    private class QualityVipObserver implements Observer<MusicVipInfoResponse> {
        private final int quality;
        private boolean pendingFirstNotify = true;

        public QualityVipObserver(int quality) {
            this.quality = quality;
        }

        @Override
        public void onChanged(@Nullable MusicVipInfoResponse vipInfo) {
            LogUtils.info(TAG, "MusicVipData onChanged " + vipInfo);

            if (vipInfo != null && vipInfo.isGreenDiamond()) { //绿钻用户
                QualityManager.getInstance().setQuality("from_user_quality_select", quality);
                showQualityToast(quality);
            } else {
                // After the first pay-page jump, later non-green-diamond updates on this observer
                // are ignored.
                if (!pendingFirstNotify) {
                    return;
                }
                jumpToVipPay("from_user_quality_select");
                pendingFirstNotify = false;
            }
        }

        /* 跳到购买绿钻页面 */
        private void jumpToVipPay(final String from) {
            final Activity activity = getActivity();
            if (activity == null || activity.isFinishing()) {
                return;
            }

            //发起购买
            Map<String, Object> data = new HashMap<>();
            data.put("from", from);
            // The pay page receives the quality the user tried to pick, with isVipContinueRenew
            // false.
            data.put("quality", quality);
            data.put("isVipContinueRenew", Boolean.FALSE);
            FlowRouter.getInstance().navigate(activity, "qflow_page_vip_pay", data);
        }
    }

    /**
     * The toast is skipped when the activity is gone or finishing, or when the binding guide page
     * is showing; quality_selected is filled with the quality's display name.
     */
    private void showQualityToast(final int quality) {
        if (getActivity() != null && !getActivity().isFinishing() && !BindingManager.getInstance().isGuideBindPageShow()) {
            String tip = getString(R.string.quality_selected);
            tip = String.format(tip, QualityUtils.qualityName(quality));
            ToastUtils2.showToast(tip);
        }
    }

    /**
     * Picking 4 while auto is already on does nothing; picking 4 otherwise turns auto on and shows
     * a toast. Any other value gets a fresh observer, calls selectQuality and reports
     * lyric_quality_select with is_success 1 or 0. A toast appears only on success when the
     * quality changed or auto was on. Example: current 2 with auto off and 2 picked gives no
     * toast; with auto on it does.
     */
    public void onQualitySelected(int quality) {

        LogUtils.info(TAG, "qualitySelected quality: " + quality);

        boolean isAutoQuality = QualityManager.getInstance().isAutoQualityEnabled();
        if (quality == 4 && isAutoQuality) {
            //选择了自动且当前是自动直接返回
            return;
        }

        if (quality == 4) {
            QualityUtils.enableAutoQuality();
            showQualityToast(quality);
            return;
        }

        // Read before selectQuality so the toast check compares against the old quality.
        int preQuality = QualityManager.getInstance().getQuality();

        removeQualityObserver();
        qualityObserver = new QualityVipObserver(quality);

        boolean success = QualityUtils.selectQuality("from_user_quality_select", quality, this, qualityObserver);

        if (success && (preQuality != quality || isAutoQuality)) { //原有音质和当前选择音质不同
            showQualityToast(quality);
        }
        HashMap<String, String> item = new HashMap();
        item.put("quality_selected", String.valueOf(quality));
        item.put("is_success",success?"1":"0");
        EventProxy.postEvent("lyric_quality_select", item);

    }

    /**
     * qualityObserver is not cleared afterwards, so later calls remove the same instance again.
     */
    public void removeQualityObserver() {
        LogUtils.info("vipChanged", "removeQualityVipObserver");
        if (qualityObserver != null) {
            musicVipContract.getMusicVipInfoLiveData().removeObserver(qualityObserver);
        }
    }

    /**
     * A chosen quality goes to onQualitySelected; a rejected one is only logged.
     */
    private void showQualitySelector() {
        // The quality select flag stays set while the dialog is open and is cleared on dismiss.
        ActivityUtils.setQualitySelectPageShown(true);
        FlowPlayerDlgManager.showQualityDialog(getContext(), this, new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                ActivityUtils.setQualitySelectPageShown(false);
            }
        }, new FlowPlayerDlgManager.QualityListener() {
            @Override
            public void onQualityChosen(int quality) {
                onQualitySelected(quality);
            }

            @Override
            public void onQualityRejected(int quality) {
                LogUtils.info(TAG, "onSelectedFailed:" + quality);
            }
        });
    }


    /**
     * Reports action 100255 and opens the service binding settings.
     */
    private void openCpList() {
        LogUtils.info(TAG, "startCPListActivity");
        EventProxy.userActionSimple("setting_binding_fragment_show", "100255", "");

        ActivityUtils.openServiceBindingSetting(getActivity());
    }

    /**
     * Opens the pay page in renew mode and reports action 100702.
     */
    private void renewVip() {
        LogUtils.info(TAG, "vipRenewals");
        showVipPay(false);
        EventProxy.userActionSimple("user_center_renew", "100702", "0");

    }

    /**
     * Arguments are mandatory, so the fragment must be built through newInstance or given
     * arguments; without them an IllegalArgumentException is thrown. EventBus registration is
     * guarded because registering the same subscriber twice throws. Both EventBus and the skin
     * observer are undone in onDestroy.
     */
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        if (args == null) {
            throw new IllegalArgumentException("bundle==null in FlowPersonalCenterFragment");
        }

        musicVipContract = TaesManager.getInstance().getApi(IMusicVipContract.class);

        // Present only when newInstance received pageType 0.
        final String TYPE_KEY = "type";
        if (args.containsKey(TYPE_KEY)){
            pageType = args.getInt(TYPE_KEY);
        }

        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }

        SkinManager.getInstance().addObserver(skinChangeListener);
    }

    /**
     * The base class inflates the layout chosen for the device type. If a view was inflated, it is
     * bound and rendered at once from the current personalData, before any observer exists. The
     * view-tracking call runs even when the view is null.
     */
    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        if (view != null) {
            bindViews(view);
            updateUserInfo();
            setupMenu();
        }
        AndroidXFragmentCollector.onAndroidXFragmentViewCreated(this, view);
        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        observeViewModel();
    }

    /**
     * Undoes the onCreate registrations and calls the view model's onCleared directly.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();

        SkinManager.getInstance().removeObserver(skinChangeListener);
        viewModel.onCleared();

        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }


    /**
     * Delivered on the main thread. For keyword pageAction, the label close_sound_eff_list
     * dismisses the player dialog and any other label opens the quality selector.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onPersonCenterPageEvent(ItemInfo item) {
        LogUtils.info(TAG, "onPersonCenterPageEvent: " + item.getKeyword() + " " + item.getLabel());
        if (TextUtils.equals(item.getKeyword(), "pageAction")) {
            String label = item.getLabel();
            if ("close_sound_eff_list".equals(label)) {
                FlowPlayerDlgManager.dismissDialog();
            } else {

                showQualitySelector();
            }
        } else if (TextUtils.equals(item.getKeyword(), "qualityAction")) {

        }
    }
}
