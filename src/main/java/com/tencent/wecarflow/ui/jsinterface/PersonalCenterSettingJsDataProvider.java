/*
 * Connects the personal-center settings Hippy page to native account, config, cache, permission
 * and update services. onUserEvent receives numeric event types from the page and sends each one
 * to a handler. Query handlers resolve the event's promise with a HippyMap, and action handlers
 * clear the cache, request a permission, send a mail or log out. The class also pushes events to
 * the page through the provider's fragment on its own: feedback QR-code state from
 * FeedbackQRCodePresenter (acting as its QRCodeView), login state from the account listener, and
 * update details from EventBus. onCreate must run before the other calls because it creates helper
 * and handler, and onDestroy removes the registrations that onCreate made.
 */
package com.tencent.wecarflow.ui.jsinterface;

import android.Manifest;
import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.os.Message;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentActivity;

import com.tencent.configcenter.MusicConfigManager;
import com.tencent.mtt.hippy.common.HippyMap;
import com.tencent.sota.bean.SotaExternalBean;
import com.tencent.sota.reminder.ISotaReminderEvent;
import com.tencent.taes.remote.api.account.bean.TriggerSource;
import com.tencent.taes.util.PermissionUtils;
import com.tencent.taes.util.StringUtils;
import com.tencent.wecarflow.PermissionPrivacyManager;
import com.tencent.wecarflow.account.AccountProxy;
import com.tencent.wecarflow.account.AccountStateListener;
import com.tencent.wecarflow.adapt.ErrorToaster;
import com.tencent.wecarflow.bizsdk.services.FlowBizServiceProvider;
import com.tencent.wecarflow.feedback.FeedbackQRCodePresenter;
import com.tencent.wecarflow.feedback.QRCodeView;
import com.tencent.wecarflow.hippy.HippyUserEvent;
import com.tencent.wecarflow.hippy.base.JsBaseProviderImpl;
import com.tencent.wecarflow.manager.CacheManager;
import com.tencent.wecarflow.manager.ResourceManager;
import com.tencent.wecarflow.media.player.cache2.PlayerPreloader;
import com.tencent.wecarflow.network.CommonParams;
import com.tencent.wecarflow.network.OnlineRepository;
import com.tencent.wecarflow.network.RequestCallback;
import com.tencent.wecarflow.network.RequestUtils;
import com.tencent.wecarflow.network.ServerErrorMessage;
import com.tencent.wecarflow.newui.settings.RestoreFactorySettingUtil;
import com.tencent.wecarflow.newui.widget.CleanCacheDialog;
import com.tencent.wecarflow.report.EventProxy;
import com.tencent.wecarflow.response.BaseResponseBean;
import com.tencent.wecarflow.sota.SotaEventWrapper;
import com.tencent.wecarflow.tts.ToneManger;
import com.tencent.wecarflow.ui.R;
import com.tencent.wecarflow.utils.ActivityUtils;
import com.tencent.wecarflow.utils.ContextHolder2;
import com.tencent.wecarflow.utils.FileUtils2;
import com.tencent.wecarflow.utils.LogUtils;
import com.tencent.wecarflow.utils.PackageUtils2;
import com.tencent.wecarflow.utils.PermissionHandler;
import com.tencent.wecarflow.utils.ThrottleUtils;
import com.tencent.wecarflow.utils.ToastUtils2;

import java.io.File;
import java.lang.ref.WeakReference;
import java.math.BigDecimal;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 个人中心设置页的 js 代码段
 */

public class PersonalCenterSettingJsDataProvider implements QRCodeView, JsInterface {

    /**
     * The host provider; every event this class sends to the page goes through its fragment. It is
     * final and set only by the constructor, yet several methods still check it for null.
     */
    private final JsBaseProviderImpl jsProvider;
    /**
     * Created in onCreate; any messages still pending on it are dropped in onDestroy.
     */
    private ResetHandler handler;

    public PersonalCenterSettingJsDataProvider(JsBaseProviderImpl baseProvider) {
        jsProvider = baseProvider;
    }

    /**
     * Runs a two-step sequence: message 1024 shows the reset-success toast and schedules 1025
     * three seconds later, and 1025 closes the app. The no-argument Handler constructor binds it
     * to the looper of the thread that runs onCreate.
     */
    private class ResetHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            LogUtils.info("PersonalCenterSettingJsDataPro", "msg.what = " + msg.what);
            switch (msg.what) {
                case 1024:
                    // Uses the outer field, which holds this same instance once onCreate has
                    // assigned it.
                    handler.sendEmptyMessageDelayed(1025, 3000);
                    ToastUtils2.showToastRes(R.string.reset_success);
                    break;
                case 1025:
                    ActivityUtils.closeApp();
                    break;
            }
        }
    }


    @Override
    public void onCreate() {
        // helper exists only from here on, so refreshPage, updateExpireTime or onDestroy called
        // before onCreate would dereference null.
        helper = new FeedbackQRCodePresenter(this);
        helper.subscribe();
        // Lets login and expiry changes push fresh state to the page; onDestroy removes the
        // listener.
        AccountProxy.getInstance().addAccountListener(accountListener);
        handler = new ResetHandler();

        // Needed for handleSotaEvent to receive SotaEventWrapper posts.
        EventBus.getDefault().register(this);
    }

    /**
     * Login changes and expiry changes both recompute the same combined state through
     * notifyLoginState; the WeChat bind callback does nothing.
     */
    private final AccountStateListener accountListener = new AccountStateListener() {
        @Override
        public void onWXBindActivityOpenOrClose(boolean isOpen) {
        }

        @Override
        public void onLoginChanged(boolean isLogin, TriggerSource source) {
            LogUtils.info("PersonalCenterSettingJsDataPro", "onLoginChanged, flag: " + isLogin);
            notifyLoginState();
        }

        @Override
        public void onExpireChanged(boolean isExpire, TriggerSource source) {
            LogUtils.info("PersonalCenterSettingJsDataPro", "onExpireChanged, flag: " + isExpire);
            notifyLoginState();
        }
    };

    @Override
    public void onDestroy() {
        // Undoes each registration made in onCreate.
        helper.unsubscribe();
        AccountProxy.getInstance().removeAccountListener(accountListener);
        // A null token removes all pending messages and callbacks, so a close that 1024 has
        // scheduled cannot fire after destroy.
        handler.removeCallbacksAndMessages(null);
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onPause() {

    }

    @Override
    public void onResume() {

    }

    private FeedbackQRCodePresenter helper;


    @Override
    public void onQRCodeExpired() {
        // An expiry carries no server error, so a ServerErrorMessage with code 0 and null fields
        // is built. Expiry then follows the same failure path as showError, including a toast for
        // code 0.
        ServerErrorMessage errorMessage = new ServerErrorMessage(0, null, 0, null);
        handleQrCodeError(errorMessage);
    }

    /**
     * Pushes QR-code state to the page under "FeedBackDataFlag". Success sends the URL, the expiry
     * time and state 1; every failure sends 0, an empty URL and state 2.
     */
    private void sendFeedbackData(long feedbackExpireTime, String feedbackImageUrl, int imageLoadState) {
        HippyMap map = new HippyMap();
        map.pushString("feedbackImageUrl", feedbackImageUrl);
        map.pushLong("feedbackExpireTime", feedbackExpireTime);
        //图片状态：1:加载完成，2:加载失败
        map.pushInt("imageLoadState", imageLoadState);
        jsProvider.getFragment().sendMapEvent(map, "FeedBackDataFlag");
    }

    /**
     * Forwards the page's expiry value to the presenter's pollRechargeResult. Event 917 calls it
     * with an int that is widened to long.
     */
    public void updateExpireTime(long seconds) {
        helper.pollRechargeResult(seconds);
    }

    @Override
    public void showQRCode(String url, long feedbackExpireTime) {
        // Success callback from the presenter; the image state is reported as loaded.
        sendFeedbackData(feedbackExpireTime, url, 1);
    }

    @Override
    public void showError(int errCode, ServerErrorMessage errorMessage) {
        handleQrCodeError(errorMessage);
    }

    /**
     * Tells the page that loading failed, then reports the scan-failure event with a fixed code
     * "0". Only a non-null message also shows an error toast chosen by its code.
     */
    private void handleQrCodeError(ServerErrorMessage errorMessage) {
        sendFeedbackData(0, "", 2);
        String errorCode = "0";
        EventProxy.userActionSimple("music_vip_scan_failed", "100705", errorCode);
        if (errorMessage == null) {
            LogUtils.info("PersonalCenterSettingJsDataPro", "errorMessage is null");
            return;
        } else {
            Context context = ContextHolder2.getContext();
            //展示Toast弹窗
            int toastErrorCode = errorMessage.getCode();
            ErrorToaster.showErrorToast("PersonalCenterSettingJsDataPro", context, toastErrorCode, errorMessage);
            LogUtils.info("PersonalCenterSettingJsDataPro", "showQRCodeError = " + errorMessage.getCode());
        }
    }

    /**
     * Account callbacks can arrive while no page fragment exists, so it returns quietly in that
     * case. A user who is logged in but expired is sent false.
     */
    private void notifyLoginState() {
        JsBaseProviderImpl userJsProvider = jsProvider;
        if (userJsProvider == null || userJsProvider.getFragment() == null) {
            return;
        }
        boolean isAccout = AccountProxy.getInstance().isLoggedIn() && !AccountProxy.getInstance().isExpired();
        HippyMap hippyMap = new HippyMap();
        hippyMap.pushBoolean("isLoginAndValid", isAccout);
        jsProvider.getFragment().sendMapEvent(hippyMap, "event_setting_logined");
    }

    private boolean isValidEmail(String email) {
        if (email == null || email.isEmpty()) {
            return false;
        }
        String REGEX_EMAIL = "^(\\w+([-.][A-Za-z0-9]+)*)@\\w+([-.][A-Za-z0-9]+)*\\.\\w+([-.][A-Za-z0-9]+)*$";
        // The pattern is compiled again on each call.
        Pattern pattern = Pattern.compile(REGEX_EMAIL);
        Matcher matcher = pattern.matcher(email);
        return matcher.matches();
    }

    /**
     * 展示清空缓存Dialog
     */
    private Dialog showClearingDialog() {
        // Returns null when there is no provider, the fragment is detached or it has no context;
        // clearCache checks for null before dismissing.
        JsBaseProviderImpl userJsProvider = jsProvider;
        if (userJsProvider != null) {
            if (userJsProvider.getFragment().isDetached()) {
                return null;
            }
            Dialog dialog = null;
            String message = ResourceManager.getInstance().getString(R.string.do_not_quit);
            if (null != userJsProvider.getFragment().getContext()) {
                // The dialog shows the do_not_quit text while deletion runs and is dismissed in
                // clearCache's main-thread consumer.
                dialog = new CleanCacheDialog(userJsProvider.getFragment().getContext(), message);
                dialog.show();
            }
            return dialog;
        } else {
            return null;
        }
    }

    /**
     * 请求位置权限
     *
     * @param flag 是否直接申请权限，否则提示去设置页开启
     */
    private void requestLocationPermission(final HippyUserEvent userEvent, final boolean flag) {
        // With flag true (event 10219) it asks the system for the permission directly; with flag
        // false (event 921) it only tells the page to show its own hint.
        if (jsProvider == null || jsProvider.getFragment() == null) {
            return;
        }
        // Resolves the event's promise with the new permission state, then unregisters itself so
        // it reacts only once.
        PermissionUtils.PermissionChangeListener listener = new PermissionUtils.PermissionChangeListener() {
            @Override
            public void onSuccess() {
                resolveLocationPermission(userEvent, true);
                PermissionUtils.unregisterPermission(this);
            }

            @Override
            public void onFailed(String s) {
                resolveLocationPermission(userEvent, false);
                PermissionUtils.unregisterPermission(this);
            }
        };
        // Registered before the checks below so that it is already in place when a permission
        // change is reported.
        PermissionUtils.registerPermission(Manifest.permission.ACCESS_FINE_LOCATION, listener);
        // Location is already granted, so the user only gets the toast pointing to system
        // settings.
        if (PermissionUtils.hasPermission(Manifest.permission.ACCESS_FINE_LOCATION)) {
            showJumpSettingTip();
            return;
        }

        FragmentActivity activity = jsProvider.getFragment().getActivity();
        // A permanently denied permission cannot be requested again, so the user is sent to
        // settings as well.
        boolean b = PermissionHandler.isPermissionPermanentlyDenied(activity, Manifest.permission.ACCESS_FINE_LOCATION);
        if (b) {
            showJumpSettingTip();
        } else {
            if (activity == null) {
                return;
            }
            if (flag) {
                // Request code 1000.
                PermissionHandler.requestPermissions(activity, new String[]{Manifest.permission.ACCESS_FINE_LOCATION},
                        1000);
            } else {
                // Sends error state 21000 to the provider and fires the hint event that lets the
                // page show its own location prompt.
                ServerErrorMessage errorMessage = new ServerErrorMessage(21000, "");
                jsProvider.sendErrorState(errorMessage);
                jsProvider.getFragment().sendMapEvent(
                        new HippyMap(),
                        "public_common_hippy_event_location_permission_hint");
            }
        }
    }

    /**
     * Hands the deletion to AccountProxy; the event's promise is not resolved here.
     */
    private void deleteAccount(HippyUserEvent userEvent) {
        LogUtils.info("PersonalCenterSettingJsDataPro", "deleteAccount");
        AccountProxy.getInstance().deleteAccount();
    }

    /**
     * Keeps at most the first three dot-separated parts of the version name. "3.2.1.4567" becomes
     * "3.2.1" and "3.2" stays "3.2". An empty result falls back to the full name.
     */
    private String getBaseVersion() {
        String versionName = PackageUtils2.getVersionName();
        String[] split = versionName.split("\\.");
        StringBuilder sb = new StringBuilder();
        int len = Math.min(split.length, 3);
        for (int i = 0; i < len; i++) {
            String dot = (i == len - 1) ? "" : ".";
            sb.append(split[i]).append(dot);
        }
        return sb.length() == 0 ? versionName : sb.toString();
    }

    private void showJumpSettingTip() {
        ToastUtils2.showToastRes(R.string.jump_setting_page_tip);
    }

    /**
     * Set by handleSotaEvent. It is held weakly, so this provider does not keep the reminder
     * alive, and confirmSotaUpdate does nothing once it has been collected or if it was never set.
     */
    WeakReference<ISotaReminderEvent> sotaReminderEvent = null;

    /**
     * "checked" set to true confirms the update. A missing event, missing params or false all
     * cancel it.
     */
    private void confirmSotaUpdate(HippyUserEvent userEvent) {
        if (sotaReminderEvent == null) {
            return;
        }

        ISotaReminderEvent event = sotaReminderEvent.get();
        if (event == null) {
            return;
        }
        boolean checked = false;
        if (userEvent != null && userEvent.params != null) {
            checked = userEvent.params.getBoolean("checked");
        }
        if (checked) {
            event.onSotaUpdateConfirm();
        } else {
            event.onSotaUpdateCancel();
        }
    }

    /**
     * Uses the context from ContextHolder2 rather than the fragment's context.
     */
    private void openAppSettings() {
        Context context = ContextHolder2.getContext();
        ActivityUtils.jumpToAppSettings(context);
    }

    /**
     * Asks the presenter for a new QR code; the result comes back through showQRCode or showError.
     */
    public void refreshPage() {
        helper.requestQRCode();
    }

    public void handleClearCache() {
        // The empty check compares formatted text with "0.00MB", the same text sent to the page
        // after a clear, so it depends on formatSize producing exactly that string.
        if (getCacheSize(ContextHolder2.getContext()).equals("0.00MB")) {
            ToastUtils2.showToast(ResourceManager.getInstance().getString(R.string.clear_cache_null_hint));
        } else if (ThrottleUtils.isNotFastClickWithin(500)) {
            Dialog dialog = showClearingDialog();
            // Order matters here: the dialog appears first, media playback is cleared next, and
            // only then are the cache files deleted.
            FlowBizServiceProvider.getFlowMediaPlay().clearAll();
            clearCache(dialog);
        }
    }

    /**
     * 协议及开源信息地址
     */
    private void queryProtocolUrls(HippyUserEvent userEvent) {
        // Reads the day and night variants of the service agreement, privacy policy and
        // open-source notice addresses from the music config.
        String flowServiceProtocolDay = MusicConfigManager.getInstance().getMusicStatusConfigBean().getFlowServiceProtocolDay();
        String flowServiceProtocolNight = MusicConfigManager.getInstance().getMusicStatusConfigBean().getFlowServiceProtocolNight();
        String flowPrivacyProtocolDay = MusicConfigManager.getInstance().getMusicStatusConfigBean().getFlowPrivacyProtocolDay();
        String flowPrivacyProtocolNight = MusicConfigManager.getInstance().getMusicStatusConfigBean().getFlowPrivacyProtocolNight();
        String attributionProtectionDay = MusicConfigManager.getInstance().getMusicStatusConfigBean().getAttributionProtectionDay();
        String attributionProtectionNight = MusicConfigManager.getInstance().getMusicStatusConfigBean().getAttributionProtectionNight();

        HippyMap hippyMap = new HippyMap();
        Context context = jsProvider.getRootView().getContext();
        // Combines version name and code, for example "3.2.1" and 120 give "3.2.1-120".
        hippyMap.pushString("version", PackageUtils2.getVersionName() + "-" + PackageUtils2.getVersionCode());
        //用户协议
        hippyMap.pushString("agreementDayUrl", flowServiceProtocolDay);
        hippyMap.pushString("agreementNightUrl", flowServiceProtocolNight);
        //开源信息
        hippyMap.pushString("opensourceInfoDayUrl", attributionProtectionDay);
        hippyMap.pushString("opensourceInfoNightUrl", attributionProtectionNight);
        //隐私协议
        hippyMap.pushString("privacyDayUrl", flowPrivacyProtocolDay);
        hippyMap.pushString("privacyNightUrl", flowPrivacyProtocolNight);

        // Tells the page whether the upgrade entry is enabled.
        hippyMap.pushBoolean("enableUpgrade", MusicConfigManager.getInstance().getMusicStatusConfigBean().isEnableUpgrade());

        userEvent.promise.resolve(hippyMap);
    }

    /**
     * 常见问题
     */
    private void queryCommonProblemData(HippyUserEvent userEvent) {
        LogUtils.info("PersonalCenterSetting", "queryCommonProblemData");
        // Returns the day and night FAQ addresses from the config through the promise.
        String flowFAQDay = MusicConfigManager.getInstance().getMusicStatusConfigBean().getFlowFAQDay();
        String flowFAQNight = MusicConfigManager.getInstance().getMusicStatusConfigBean().getFlowFAQNight();
        HippyMap hippyMap = new HippyMap();
        hippyMap.pushString("commonProblemDayUrl", flowFAQDay);
        hippyMap.pushString("commonProblemNightUrl", flowFAQNight);
        userEvent.promise.resolve(hippyMap);
    }

    /**
     * 获取个人信息设置
     */
    private void queryPersonalInfo(HippyUserEvent userEvent) {
        // The agreement entries are fixed addresses in the code, apart from the two privacy
        // entries, which come from the config.
        HippyMap personalInfo = new HippyMap();
        personalInfo.pushString("weCarId", getWeCarId());
        personalInfo.pushString("userId", getUserId());
        personalInfo.pushBoolean("hasLocationPermission", PermissionUtils.hasPermission(Manifest.permission.ACCESS_FINE_LOCATION));
        personalInfo.pushString("privacyUrl", MusicConfigManager.getInstance().getMusicStatusConfigBean().getFlowPrivacyProtocolNight());
        personalInfo.pushString("privacyUrlDay", MusicConfigManager.getInstance().getMusicStatusConfigBean().getFlowPrivacyProtocolDay());
        personalInfo.pushString("personalInformationUrl", "https://static.agreements.example/agreement/personal_info_collected_list_v1.html");
        personalInfo.pushString("personalInformationUrlDay", "https://static.agreements.example/agreement/personal_info_collected_list_day_v1.html");
        personalInfo.pushString("openSdkUrl", "https://static.agreements.example/agreement/third_party_sdk_directory_v1.html");
        personalInfo.pushString("openSdkUrlDay", "https://static.agreements.example/agreement/third_party_sdk_directory_day_v1.html");
        // By De Morgan this is true when the account is expired or logged in; the config flag must
        // also allow it.
        boolean showDeleteAccount = !(!AccountProxy.getInstance().isExpired() && !AccountProxy.getInstance().isLoggedIn());
        showDeleteAccount =showDeleteAccount&&MusicConfigManager.getInstance().getMusicStatusConfigBean().isShowDeleteAccount();
        personalInfo.pushBoolean("showDeleteAccount", showDeleteAccount);

        // The status string is "0" by default and "1" when logged in.
        String accountStatus = "0";
        if (AccountProxy.getInstance().isLoggedIn()) {
            accountStatus = "1";
        }
        // Checked after the login check, so "2" wins when the account is both logged in and
        // expired.
        if (AccountProxy.getInstance().isExpired()) {
            accountStatus = "2";
        }
        personalInfo.pushString("accountStatus", accountStatus);
        userEvent.promise.resolve(personalInfo);
    }

    /**
     * 个人中心页面需要刷新的设置
     */
    private void queryUiSettings(HippyUserEvent userEvent) {
        // Valid only when logged in and not expired, the same rule as notifyLoginState.
        boolean isAccout = AccountProxy.getInstance().isLoggedIn() && !AccountProxy.getInstance().isExpired();
        boolean feedBackShow = MusicConfigManager.getInstance().getUiConfigBean().isFeedBackShow();
        HippyMap setting = new HippyMap();
        setting.pushBoolean("isLoginAndValid", isAccout);
        setting.pushBoolean("enableFeedback", feedBackShow);
        // The cache size is computed on the calling thread, which walks both cache directories.
        setting.pushString("cacheTotal", getCacheSize(ContextHolder2.getContext()));
        setting.pushString("weCarId", getWeCarId());
        setting.pushString("userId", getUserId());
        setting.pushString("baseVersion", getBaseVersion());
        PermissionPrivacyManager permissionPrivacyManager = PermissionPrivacyManager.INSTANCE;
        setting.pushBoolean("enableDataCollection", permissionPrivacyManager.currentDataCollectionStatus());
        setting.pushBoolean("enableIndividuation", permissionPrivacyManager.currentIndividuationStatus());
        userEvent.promise.resolve(setting);
    }

    private void resolveLocationPermission(HippyUserEvent userEvent, boolean has) {
        // Events without a promise are skipped.
        if (userEvent.promise != null) {
            HippyMap hippyMap = new HippyMap();
            hippyMap.pushBoolean("hasLocationPermission", has);
            userEvent.promise.resolve(hippyMap);
        }
    }

    /*
     * 删除app缓存
     * */
    private void clearCache(Dialog dialog) {
        // The size is captured before deletion, so the success toast reports the amount that was
        // freed.
        final Context context = ContextHolder2.getContext();
        final String finalSize = getCacheSize(context);

        Observable.create(new ObservableOnSubscribe<Boolean>() {
            @Override
            public void subscribe(ObservableEmitter<Boolean> e) throws Exception {
                // Any exception is only logged; true is emitted either way, so the main-thread
                // consumer runs in both cases.
                try {
                    // Waits one second before deleting.
                    Thread.sleep(1000);
                    File cacheDir = new File(context.getCacheDir(), "");
                    LogUtils.info("PersonalCenterSettingJsDataPro", "image缓存地址：" + context.getCacheDir() + " music缓存地址：" + PlayerPreloader.getCachePath());
                    CacheManager.getInstance().deleteFile(cacheDir);
                    // Removes both the app cache directory and the player's preload cache, the
                    // same two locations that getCacheSize measures.
                    CacheManager.getInstance().deleteFile(new File(PlayerPreloader.getCachePath()));
                    // Clearing also sets the playback tone to the MAN value.
                    FlowBizServiceProvider.getFlowPlayCtrl().setTone(ToneManger.Tone.MAN.getValue());
                } catch (Exception ex) {
                    LogUtils.error("PersonalCenterSettingJsDataPro", "cls cache exp: io error" + ex);
                }
                e.onNext(true);
            }
        })
                .subscribeOn(Schedulers.from(RequestUtils.fixedThreadPool))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Boolean>() {
                    @Override
                    public void accept(Boolean aBoolean) throws Exception {
                        //show ok Toast
                        ToastUtils2.showToast(ResourceManager.getInstance().getStringWithArgs(R.string.clear_cache_ok_hint, finalSize));
                        //dismiss clear_dialog
                        if (dialog != null) {
                            dialog.dismiss();
                        }
                        HippyMap hippyMap = new HippyMap();
                        // The page is sent the fixed "0.00MB" text instead of a recomputed size.
                        hippyMap.pushString("cacheTotal", "0.00MB");
                        jsProvider.getFragment().sendMapEvent(hippyMap, "hippy_event_update_cache_display");
                    }
                });
    }

    /**
     * Reads the "addressee" parameter. An invalid address shows a toast and returns without
     * settling the promise. A valid one is sent with the current user id.
     */
    private void sendInformationMail(HippyUserEvent userEvent) {
        final String sendEmail = userEvent.params.getString("addressee");
        // Used only to log how long validation took.
        final long currentTimeMillis = System.currentTimeMillis();

        if (!isValidEmail(sendEmail)) {
            LogUtils.info("PersonalCenterSettingJsDataPro", "checkMail time:" + (System.currentTimeMillis() - currentTimeMillis));
            ToastUtils2.showToastRes(R.string.mail_check_fail);
            return;
        }

        String uid = AccountProxy.getInstance().getUserId();
        OnlineRepository.getInstance().sendInformationMail(uid, sendEmail, new RequestCallback<BaseResponseBean>() {
            @Override
            public void onResult(@NonNull BaseResponseBean baseRes) {
                HippyMap hippyMap = new HippyMap();
                // Success resolves with an empty map.
                userEvent.promise.resolve(hippyMap);

            }

            @Override
            public void onError(@NonNull ServerErrorMessage errorMessage) {
                // Failure shows the server's toast text and rejects with the error code and the
                // page name.
                ToastUtils2.showToast(ContextHolder2.getContext(), errorMessage.getToastMsg());
                //返回错误数据
                HippyMap errorData = new HippyMap();
                errorData.pushInt("errorCode", errorMessage.getCode());
                errorData.pushString("page", jsProvider.getPageName());
                userEvent.promise.reject(errorData);
            }
        });
    }

    /**
     * Delivered on the main thread. Stores the reminder for a later confirmSotaUpdate and forwards
     * the package, note, size, title, version and patch fields under "event_sota_update".
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void handleSotaEvent(SotaEventWrapper wrapper) {
        sotaReminderEvent = wrapper.getSotaReminderEvent();
        boolean download = wrapper.isDownload();
        SotaExternalBean externalBean = wrapper.getExternalBean();
        HippyMap params = new HippyMap();
        params.pushBoolean("isDownload", download);
        params.pushString("pkgName", externalBean.extraPkgName);
        params.pushString("releaseNote", externalBean.extraReleaseNote);
        params.pushString("fullFileSize", externalBean.extraFullFileSize);
        params.pushString("patchFileSize", externalBean.extraPatchFileSize);
        params.pushString("title", externalBean.extraTitle);
        params.pushString("version", externalBean.extraVersion);
        params.pushBoolean("isPatch", externalBean.isPatch);
        jsProvider.getFragment().sendMapEvent(params, "event_sota_update");
    }

    /**
     * Maps an empty id to null, whereas getWeCarId maps an empty id to the text "null".
     */
    public String getUserId() {
        String uid = AccountProxy.getInstance().getUserId();
        uid = StringUtils.isEmpty(uid) ? null : uid;
        return uid;
    }

    /**
     * A null context gives the text "null". Otherwise it adds the preload cache size to the app
     * cache size and formats the total; for example, 3,000,000 bytes plus 1,000,000 bytes passes
     * 4,000,000 to formatSize.
     */
    public String getCacheSize(Context getContext) {
        if (getContext == null) return "null";

        String musicPath = PlayerPreloader.getCachePath();
        long musicSize = CacheManager.getInstance().getFileSize(new File(musicPath));
        long imageSize = CacheManager.getInstance().getFileSize(getContext.getCacheDir());

        BigDecimal music = new BigDecimal(musicSize);
        BigDecimal image = new BigDecimal(imageSize);
        BigDecimal total = music.add(image);
        LogUtils.info("PersonalCenterSettingJsDataPro", "image地址大小：" + imageSize + " music地址大小：" + musicSize + " total: " + total.longValue());
        return CacheManager.getInstance().formatSize(total.longValue());
    }

    public String getWeCarId() {
        String weCarId = CommonParams.getWeCarId();
        // An empty id becomes the literal text "null".
        weCarId = StringUtils.isEmpty(weCarId) ? "null" : weCarId;
        return weCarId;
    }

    /**
     * Does nothing without a provider. Types that no case matches are only logged. Events 921 and
     * 10219 share one handler and differ only in its flag.
     */
    @Override
    public void onUserEvent(HippyUserEvent userEvent) {
        if (jsProvider == null) {
            return;
        }
        LogUtils.info("PersonalCenterSettingJsDataPro", "HippyInvokeType --" + userEvent.type);
        switch (userEvent.type) {
            case 916:
                //刷新页面
                refreshPage();
                break;
            case 917:
                // 更新二维码过期时间
                HippyMap expireParams = userEvent.params;
                if (expireParams != null) {
                    updateExpireTime(expireParams.getInt("expireTime"));
                }
                break;
            case 925:
                //升级确认
                confirmSotaUpdate(userEvent);
                break;
            case 914:
                handleClearCache();
                break;
            case 922:
                queryUiSettings(userEvent);
                break;
            case 913:
                openAppSettings();
                break;
            case 923:
                queryPersonalInfo(userEvent);
                break;
            case 921:
                requestLocationPermission(userEvent, false);
                break;
            case 10219:
                requestLocationPermission(userEvent, true);
                break;
            case 920:
                LogUtils.info("PersonalCenterSetting", "TYPE_P_C_S_FEED_COMMON_PROBLEM");
                queryCommonProblemData(userEvent);
                break;
            case 930:
                //设置页
                showJumpSettingTip();
                break;
            case 924:
                //协议地址
                queryProtocolUrls(userEvent);
                break;
            case 931:
                //个人信息申请
                sendInformationMail(userEvent);
                break;
            case 933:
                // 一打开设备就打开player
                HippyMap params = userEvent.params;
                if (params != null) {
                    boolean flag = params.getBoolean("flag");
                    LogUtils.info("PersonalCenterSettingJsDataPro", "auto_open_player:" + flag);
                    CommonParams.enableAutoOpenPlayer(flag);
                    HippyMap map = new HippyMap();
                    map.pushBoolean("flag", CommonParams.isAutoOpenPlayerEnabled());
                    userEvent.promise.resolve(map);
                }
                break;
            case 928:
                // 预加载播放
                HippyMap preplayparams = userEvent.params;
                if (preplayparams != null) {
                    boolean preload = preplayparams.getBoolean("preload");
                    LogUtils.info("PersonalCenterSettingJsDataPro", "preload:" + preload);
                    PlayerPreloader.setPreLoadUiEnabled(preload);
                }
                break;
            case 929:
                // Both the success and the failure callback clear the app data, so the factory
                // reset goes ahead even when logout fails.
                AccountProxy.getInstance().logout(new AccountProxy.LogoutCallback() {
                    @Override
                    public void onLogoutSuccess() {
                        RestoreFactorySettingUtil.clearAppData(ContextHolder2.getContext().getPackageName(), FileUtils2.getRootPath());
                    }

                    @Override
                    public void onLogoutFail(String msg) {
                        LogUtils.error("PersonalCenterSettingJsDataPro",
                                "logout fail， msg:" + msg);
                        // 退出登录失败，尝试恢复出厂设置
                        RestoreFactorySettingUtil.clearAppData(ContextHolder2.getContext().getPackageName(), FileUtils2.getRootPath());
                    }
                });
                break;
            case 932:
                deleteAccount(userEvent);
                break;
            default:
                LogUtils.info("default", "PersonalCenterSettingJsDataProvider--onUserEvent");
                break;
        }
    }
}
