/*
 * Bridges a Hippy personal center page to native account, VIP and audio-quality services. Calls
 * from the page arrive in onUserEvent keyed by an integer type. Each is either answered through
 * the event's promise or turned into navigation, login or a quality change. Account callbacks, the
 * VIP LiveData observed in onCreate and EventBus ItemInfo posts all push state back as map events,
 * which sendUserStatus and sendPageAction build from getUserInfoMap. musicVip and vipDescription
 * are cached across these paths, and every registration made in the constructor is undone in
 * onDestroy.
 */
package com.tencent.wecarflow.ui.jsinterface;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.Observer;

import com.tencent.configcenter.MusicConfigManager;
import com.tencent.mtt.hippy.common.HippyMap;
import com.tencent.taes.remote.api.account.bean.TriggerSource;
import com.tencent.wecarflow.account.AccountProxy;
import com.tencent.wecarflow.account.AccountStateListener;
import com.tencent.wecarflow.account.ForceLoginHelper;
import com.tencent.wecarflow.binding.BindingManager;
import com.tencent.wecarflow.hippy.HippyUserEvent;
import com.tencent.wecarflow.hippy.base.HippyContainerFragment;
import com.tencent.wecarflow.hippy.base.JsBaseProviderImpl;
import com.tencent.wecarflow.manager.QualityManager;
import com.tencent.wecarflow.musicvip.interfaces.IMusicVipContract;
import com.tencent.wecarflow.network.GsonUtils;
import com.tencent.wecarflow.newui.personcenter.ItemInfo;
import com.tencent.wecarflow.report.DeviceShadowHelper;
import com.tencent.wecarflow.report.EventProxy;
import com.tencent.wecarflow.response.MusicVipInfoResponse;
import com.tencent.wecarflow.router.FlowRouter;
import com.tencent.wecarflow.ui.R;
import com.tencent.wecarflow.ui.quality.QualityUtils;
import com.tencent.wecarflow.utils.ActivityUtils;
import com.tencent.wecarflow.utils.LogUtils;
import com.tencent.wecarflow.utils.ToastUtils2;

import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import taes.manager.TaesManager;

/**
 * 个人中心页面的数据提供者：用户信息、会员、品质选择与服务绑定
 */
public class PersonalCenterJsDataProvider implements JsInterface {
    private final JsBaseProviderImpl provider;
    private final Bundle arguments;
    private final HippyContainerFragment fragment;
    private final IMusicVipContract musicVipContract;
    /**
     * Starts null and is only overwritten while the user is VIP, so after VIP lapses the map still
     * carries the last VIP text.
     */
    private String vipDescription;
    /**
     * Written both by the VIP LiveData observer and, synchronously, by sendPersonalCenterInfo from
     * the contract's isMusicVip.
     */
    private boolean musicVip;
    /**
     * Holds at most one pending quality selection; selectQuality detaches the previous one before
     * replacing it.
     */
    private QualitySelectObserver qualityObserver;
    /**
     * Login and expiry changes both re-push the full user map; onWXBindActivityOpenOrClose is
     * ignored.
     */
    private final AccountStateListener accountListener = new AccountStateListener() {
        @Override
        public void onExpireChanged(boolean isExpired, TriggerSource triggerSource) {
            LogUtils.info("PersonalCenterJsDataPro", "onExpireChanged, flag: " + isExpired);
            sendUserStatus();
        }

        @Override
        public void onLoginChanged(boolean isLogin, TriggerSource triggerSource) {
            LogUtils.info("PersonalCenterJsDataPro", "onLoginChanged, flag: " + isLogin);
            sendUserStatus();
        }

        @Override
        public void onWXBindActivityOpenOrClose(boolean isOpen) {}
    };

    /**
     * The type-0 argument sends "open_sound_eff_list" before onCreate has attached the VIP
     * observer, so that first map carries musicVip false and a null description.
     */
    public PersonalCenterJsDataProvider(JsBaseProviderImpl provider, Bundle arguments) {
        this.provider = provider;
        this.arguments = arguments;
        fragment = provider.getFragment();
        musicVipContract = TaesManager.getInstance().getApi(IMusicVipContract.class);
        AccountProxy.getInstance().addAccountListener(accountListener);
        if (arguments != null && arguments.containsKey("type")) {
            if (arguments.getInt("type") == 0) {
                sendPageAction("open_sound_eff_list");
            }
        }
        // Delivers ItemInfo posts to onPersonCenterPageEvent on the main thread; onDestroy
        // unregisters it together with the account listener and quality observer.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onCreate() {
        // The observer is bound to the fragment's lifecycle, so VIP updates stop arriving once the
        // fragment is destroyed.
        observeVipInfo();
    }

    @Override
    public void onDestroy() {
        AccountProxy.getInstance().removeAccountListener(accountListener);
        removeQualityObserver();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onResume() {}

    @Override
    public void onPause() {}

    @Override
    public void onUserEvent(HippyUserEvent event) {
        // Handlers use the fragment's activity, so events are dropped once the fragment is
        // detached.
        if (null == provider || null == fragment || fragment.isDetached()) {
            return;
        }
        LogUtils.info("PersonalCenterJsDataPro", "HippyInvokeType --" + event.type);
        switch (event.type) {
            // 个人中心信息
            case 909:
                sendPersonalCenterInfo(event);
                break;
            // 登录
            case 908:
                // Detaching the pending quality observer before leaving for login or pay pages
                // keeps a later non-VIP update from also opening the quality pay page.
                removeQualityObserver();
                login();
                break;
            // 续费
            case 907:
                removeQualityObserver();
                renewVip();
                break;
            // 开通
            case 906:
                removeQualityObserver();
                openVip();
                break;
            // 重新登录
            case 910:
                removeQualityObserver();
                loginAgain();
                break;
            // 品质选择
            case 807:
                HippyMap dataSelect = event.params;
                if (null != dataSelect) {
                    // Events without params are ignored rather than selecting a default quality.
                    selectQuality(dataSelect.getInt("quality"));
                }
                break;
            // 服务绑定
            case 905:
                removeQualityObserver();
                handleServiceBinding();
                break;
            // 获取品质
            case 918:
                sendQualityToHippy(event);
                break;
            // 弹窗打开状态
            case 830:
                HippyMap eventData = event.params;
                if (null != eventData) {
                    // Forwards the page's dialog state to ActivityUtils.
                    boolean isOpen = eventData.getBoolean("isOpen");
                    LogUtils.info("PersonalCenterJsDataPro", "onUserEvent 830 isOpen: " + isOpen);
                    ActivityUtils.setDialogShown(isOpen);
                }
                break;
            default:
                LogUtils.info("default", "PersonalCenterJsDataProvider--onUserEvent");
                break;
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onPersonCenterPageEvent(ItemInfo info) {
        LogUtils.info("PersonalCenterJsDataPro", "onPersonCenterPageEvent: " + info.getKeyword() + " " + info.getLabel());
        if (TextUtils.equals(info.getKeyword(), "pageAction")) {
            sendPageAction(info.getLabel());
        } else if (TextUtils.equals(info.getKeyword(), "qualityAction")) {
            if (!ActivityUtils.isSettingShow()) {
                selectQuality(info.getCount());
            } else {
                this.provider.sendQualityLevelAction(info.getCount());
            }
        }
    }

    @NonNull
    private HippyMap getUserInfoMap() {
        String avatarUrl = AccountProxy.getInstance().getAvatarUrl();
        String nickName = AccountProxy.getInstance().getNickName();
        boolean isLogin = AccountProxy.getInstance().isLoggedIn();
        // Expiry is reported false whenever logged out, so the page never sees logged-out and
        // expired together.
        boolean isLoginExpired = !isLogin ? false : AccountProxy.getInstance().isExpired();

        HippyMap map = new HippyMap();
        map.pushString("avatarUrl", avatarUrl);
        map.pushString("nickName", nickName);
        map.pushString("description", vipDescription);
        map.pushBoolean("isMusicVip", musicVip);
        map.pushBoolean("isLogin", isLogin);
        map.pushBoolean("isLoginExpired", isLoginExpired);
        return map;
    }

    private void observeVipInfo() {
        musicVipContract.getMusicVipInfoLiveData().observe(fragment, new Observer<MusicVipInfoResponse>() {
            @Override
            public void onChanged(@Nullable MusicVipInfoResponse response) {
                LogUtils.info("PersonalCenterJsDataPro", "onChanged VIP info: " + response);
                // A null response counts as non-VIP.
                musicVip = response != null && response.isGreenDiamond();
                if (musicVip) {
                    vipDescription = response.getShowText();
                }
                // Every VIP update re-pushes user status and reports the flag as the string "true"
                // or "false".
                sendUserStatus();
                DeviceShadowHelper.reportUserInfo("userInfo", String.valueOf(musicVip));
            }
        });
        // Refreshing after observe lets the refreshed value reach the observer registered just
        // above.
        musicVipContract.refreshMusicVipInfo();
    }

    private void sendPersonalCenterInfo(HippyUserEvent event) {
        LogUtils.info("PersonalCenterJsDataPro", "showPersonalCenterInfo ");
        // Only the VIP flag is refreshed here; vipDescription keeps whatever the LiveData observer
        // last stored.
        musicVip = musicVipContract.isMusicVip();

        HippyMap map = getUserInfoMap();
        map.pushInt("quality", QualityManager.getInstance().getQuality());
        map.pushBoolean("enableSoundEffect", isSoundEffectEntranceOpen());
        map.pushBoolean("enableSkin", isSkinEntranceOpen());
        // Answered through the promise, unlike sendUserStatus, which pushes an unsolicited event.
        event.promise.resolve(map);
    }

    private void login() {
        LogUtils.info("PersonalCenterJsDataPro", "login");
        // Forced-login state is cleared before opening the login page; loginAgain does the same
        // before the refresh-code dialog.
        ForceLoginHelper.getInstance().destroyAll();
        ActivityUtils.startLoginActivity(fragment.getActivity());
    }

    private void renewVip() {
        LogUtils.info("PersonalCenterJsDataPro", "vipRenewals");
        openVipPayPage(false);
        EventProxy.userActionSimple("user_center_renew", "100702", "0");
    }

    private void openVip() {
        LogUtils.info("PersonalCenterJsDataPro", "openVip");
        openVipPayPage(true);
        EventProxy.userActionSimple("user_center_recharge", "100701", "0");
    }

    private void loginAgain() {
        LogUtils.info("PersonalCenterJsDataPro", "loginAgain");
        ForceLoginHelper.getInstance().destroyAll();
        AccountProxy.getInstance().openRefreshCodeDialog();
    }

    /**
     * Example: requesting 4 while auto is on does nothing, not even analytics. Requesting 4 with
     * auto off enables auto and toasts. Requesting 3 while at 2 toasts if QualityUtils accepts it.
     * Requesting 3 while already at 3 toasts only if auto was on, since that leaves auto mode.
     * Every non-4 request posts "lyric_quality_select" with is_success "1" or "0".
     */
    public void selectQuality(int quality) {
        LogUtils.info("PersonalCenterJsDataPro", "qualitySelected quality: " + quality);

        // 当前是否已开启自动品质
        boolean isAutoQuality = QualityManager.getInstance().isAutoQualityEnabled();
        // 4 表示自动品质
        if (4 == quality && isAutoQuality) {
            return;
        } else if (4 == quality) {
            QualityUtils.enableAutoQuality();
            showQualitySelectedToast(quality);
            return;
        }
        int currentQuality = QualityManager.getInstance().getQuality();
        // Detaching the previous observer ensures only the latest requested quality can be applied
        // when VIP data changes.
        removeQualityObserver();
        qualityObserver = new QualitySelectObserver(quality);
        boolean isSetQuality = QualityUtils.selectQuality("from_user_quality_select", quality, fragment,
                qualityObserver);
        if (isSetQuality && (currentQuality != quality || isAutoQuality)) {
            showQualitySelectedToast(quality);
        }
        HashMap<String, String> param = new HashMap<>();
        param.put("quality_selected", String.valueOf(quality));
        param.put("is_success", isSetQuality ? "1" : "0");
        EventProxy.postEvent("lyric_quality_select", param);
    }


    /**
     * Detaches the pending selection observer, if any, from the VIP LiveData. It is called before
     * every navigation and in onDestroy.
     */
    public void removeQualityObserver() {
        LogUtils.info("vipChanged", "removeQualityVipObserver");
        if (qualityObserver != null) {
            musicVipContract.getMusicVipInfoLiveData().removeObserver(qualityObserver);
        }
    }

    private void openVipPayPage(boolean isFirstRecharge) {
        LogUtils.info("PersonalCenterJsDataPro", "showQQMusicVip,recharge=" + isFirstRecharge);
        FragmentActivity activity = fragment.getActivity();
        if (activity != null) {
            // The flag picks the source tag, and isVipContinueRenew is its inverse; renew
            // therefore sends "from_user_renew" with true.
            String from = isFirstRecharge ? "from_user_recharge" : "from_user_renew";
            Map<String, Object> map = new HashMap<>();
            map.put("from", from);
            map.put("quality", -1);
            map.put("isVipContinueRenew", !isFirstRecharge);
            map.put("sourceInfo", "");
            map.put("sourceVideoId", "");
            map.put("sourceVideoName", "");
            FlowRouter.getInstance().navigate(activity, "qflow_page_vip_pay", map);
        }
    }

    private void handleServiceBinding() {
        LogUtils.info("PersonalCenterJsDataPro", "showServiceBinding");
        // Expired is tested before plain logged-out. An expired session gets the refresh-code
        // dialog, and only a user neither logged in nor expired is sent to the login page.
        if (AccountProxy.getInstance().isLoggedIn() && !AccountProxy.getInstance().isExpired()) {
            openCPListActivity();
        } else if (AccountProxy.getInstance().isExpired()) {
            //  登录过期 需要重新登录
            //  服务绑定 点击需要重新登录
            AccountProxy.getInstance().openRefreshCodeDialog();
        } else {
            //  未登录 点击跳转登录页
            ActivityUtils.startLoginActivity(fragment.getActivity());
        }
    }

    private void openCPListActivity() {
        LogUtils.info("PersonalCenterJsDataPro", "startCPListActivity");
        EventProxy.userActionSimple("setting_binding_fragment_show", "100255", "");
        ActivityUtils.openServiceBindingSetting(fragment.getActivity());
    }

    private void showQualitySelectedToast(int quality) {
        // The toast is shown only while the activity is alive and the binding guide page is not
        // showing.
        if (fragment != null && fragment.getActivity() != null && !fragment.getActivity().isFinishing()) {
            // 绑定流程优先
            if (!BindingManager.getInstance().isGuideBindPageShow()) {
                ToastUtils2.showToast(String.format(fragment.getString(R.string.quality_selected), QualityUtils.qualityName(quality)));
            }
        }
    }

    private void sendQualityToHippy(HippyUserEvent event) {
        int finalQuality = QualityManager.getInstance().getQuality();
        // Auto mode is reported as 4, the same value selectQuality treats as auto, so the page can
        // send back what it reads.
        if (QualityManager.getInstance().isAutoQualityEnabled()) {
            finalQuality = 4;
        }
        LogUtils.info("PersonalCenterJsDataPro", "sendQualityToHippy quality:" + finalQuality);
        HippyMap map = new HippyMap();
        map.pushInt("quality", finalQuality);
        event.promise.resolve(map);
    }

    private boolean isSoundEffectEntranceOpen() {
        return MusicConfigManager.getInstance().getMusicStatusConfigBean().isSoundEffectEntranceOpened();
    }

    private boolean isSkinEntranceOpen() {
        return MusicConfigManager.getInstance().getMusicStatusConfigBean().isSkinEntranceOpened();
    }

    private void sendPageAction(String pageAction) {
        if (null == provider && null == provider.getFragment()) {
            return;
        }
        HippyMap map = getUserInfoMap();
        map.pushString("pageAction", pageAction);
        // Sent as an event rather than a promise result, so it also works from the constructor or
        // an EventBus post with no pending page call.
        fragment.sendMapEvent(map, "hippy_event_person_center_page_action");
        LogUtils.info("PersonalCenterJsDataPro", "showChooseQualityList:" + pageAction + " " + describeUserInfo(map));
    }

    private void sendUserStatus() {
        if (null == provider && null == provider.getFragment()) {
            return;
        }
        HippyMap map = getUserInfoMap();
        fragment.sendMapEvent(map, "event_account_status");
        LogUtils.info("PersonalCenterJsDataPro", "updateUserStatus:" + describeUserInfo(map));
    }

    /**
     * Logs only the login and VIP fields, leaving out avatar and nickname.
     */
    private String describeUserInfo(HippyMap map) {
        return "{isLogin=" + map.getBoolean("isLogin")
                + ", isLoginExpired=" + map.getBoolean("isLoginExpired")
                + ", isMusicVip=" + map.getBoolean("isMusicVip")
                + ", description=" + map.getString("description") + "}";
    }

    /**
     * Passed to QualityUtils.selectQuality for a requested quality. Each VIP update sets that
     * quality and toasts. Non-VIP updates open the pay page, but pendingRedirect lets only the
     * first one do so, so repeated updates cannot stack pay pages.
     */
    private class QualitySelectObserver implements Observer<MusicVipInfoResponse> {
        private boolean pendingRedirect = true;
        private final int quality;

        public QualitySelectObserver(int quality) {
            this.quality = quality;
        }

        @Override
        public void onChanged(@Nullable MusicVipInfoResponse response) {
            LogUtils.info("PersonalCenterJsDataPro", "MusicVipData onChanged " + response);
            if (response != null && response.isGreenDiamond()) {
                QualityManager.getInstance().setQuality("from_user_quality_select", quality);
                showQualitySelectedToast(quality);
            } else {
                if (!pendingRedirect) {
                    return;
                }
                openPayPage("from_user_quality_select");
                pendingRedirect = false;
            }
        }

        private void openPayPage(String from) {
            Activity activity = fragment.getActivity();
            if (activity != null && !activity.isFinishing()) {
                Map<String, Object> map = new HashMap<>();
                map.put("from", from);
                // The pay page receives the requested quality, whereas openVipPayPage always sends
                // -1.
                map.put("quality", quality);
                map.put("isVipContinueRenew", false);
                FlowRouter.getInstance().navigate(activity, "qflow_page_vip_pay", map);
            }
        }
    }
}
