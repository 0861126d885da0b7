/*
 * Drives a car-side account dialog: it picks the login, renewal or logout screen, turns QR data
 * from the model into bitmaps, and hands results to the view, reporting analytics events at each
 * step. Model calls answer through the callback interfaces this class implements, and account
 * events arrive through clientEventListener. Blocking image loads, retries and the QR expiry timer
 * go through LoginDialogWorker's work queue. View updates are posted to its main queue and go
 * through proxyView, which does nothing once destroy() clears view. init() stores the app id,
 * source and external map that later fetches and reports use, so it runs before the other entry
 * points.
 */
package com.tencent.taes.account.dialog.login;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.integration.okhttp3.OkHttpUrlLoader;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.model.GlideUrl;
import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;
import com.tencent.taes.Log;
import com.tencent.taes.account.dialog.AccountClientEventAdapterListener;
import com.tencent.taes.account.dialog.DrivingControlHelper;
import com.tencent.taes.account.dialog.utils.CirclePaddingCrop;
import com.tencent.taes.account.dialog.utils.QrCodeUtils;
import com.tencent.taes.framework.R;
import com.tencent.taes.network.TaaHttpRequest;
import com.tencent.taes.remote.api.account.IAccountService;
import com.tencent.taes.remote.api.account.bean.CodeInfo;
import com.tencent.taes.remote.api.account.bean.DialogType;
import com.tencent.taes.remote.api.account.bean.LoginUser;
import com.tencent.taes.remote.api.account.bean.TxAccount;
import com.tencent.taes.remote.api.account.bean.WeCarAccount;
import com.tencent.taes.util.ClickUtils;
import com.tencent.taes.util.ContextHolder;
import com.tencent.taes.util.GsonUtils;
import com.tencent.tai.pal.client.PALVehicleRichInfoManager;

import java.io.InputStream;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * The presenter is its own callback for login-user, logout and renewal fetches, and it also
 * listens for driving-lock status, so destroy() has to unregister it as a whole.
 */
public class AccountPresenter implements AccountContract.IPresenter, AccountContract.Model.LoginUserCallback,
        AccountContract.Model.LogoutCallback, AccountContract.Model.RenewalCallback,
        PALVehicleRichInfoManager.OnDrivingControlStatusChangeListener {

    private static final String TAG = "AccountPresenter";
    /**
     * Dynamic proxy over the interfaces of view, built in the constructor; callers use it instead
     * of view, so calls made after destroy() return null instead of reaching a released view.
     */
    private final AccountContract.IView proxyView;
    private AccountContract.IView view;
    private AccountContract.Model model;
    /**
     * Pixel size for locally generated ticket QR codes; read from the view in init() and read
     * again before each ticket render, because the view may still report zero then.
     */
    private int qrCodeSize;
    private String appId;
    /**
     * Trigger source given to init(); sent with QR-show and logout-show reports and passed to the
     * external login dialog.
     */
    private String source;
    private Map<String, Object> externalMap;
    /**
     * Tracks which screen is showing (login, qrscan, relogin or logout); dismissDialog() reports
     * it and reportDialogClose() picks the close event from it.
     */
    private DialogType dialogType = DialogType.login;
    /**
     * Kept so destroy() can cancel an avatar load that is still pending.
     */
    private CustomTarget<Bitmap> avatarTarget;
    /**
     * Consecutive login-user fetch failures; only a successful fetch resets it to zero.
     */
    private int retryCount = 0;
    //是否是刷新二维码
    private boolean refreshing = false;
    //是否切换账号
    private boolean switching = false;
    /**
     * Optional external dialog service; when it is null, opening and dismissing the external
     * dialog are skipped.
     */
    private IAccountService accountService;
    //登录流程开始时间
    private long loginStartTime = 0;

    //切换账号开始时间
    private long changeStartTime = 0;
    //是否支持行车锁
    private boolean supportDrivingLock = false;
    /**
     * Receives account events from the model once init() registers it; view work is posted to the
     * main queue, while reports are sent from the calling thread.
     */
    private AccountClientEventAdapterListener clientEventListener = new AccountClientEventAdapterListener() {

        @Override
        public void onScanQrCode() {
            // After the phone has scanned, a later close reports the scan-close event instead of
            // the login-close event.
            dialogType = DialogType.qrscan;
            postDelayedOnUi(new Runnable() {
                @Override
                public void run() {
                    proxyView.showPhoneScanSuccess();
                }
            }, 0);
            // Cancels the QR expiry timer, so the scanned code is not swapped for a new one while
            // the user confirms on the phone.
            removeFromWork(qrTimeoutTask);
            reportLoginScanResult("success");
        }


        @Override
        public void onWXAccountBind(TxAccount weCarAccount) {
            postDelayedOnUi(new Runnable() {
                @Override
                public void run() {
                    showToast(ContextHolder.getContext().getString(R.string.account_login_success));
                    proxyView.dismissDialog();
                }
            }, 0);
            reportLoginResult("success");
        }


        @Override
        public void onWXAccountBindError() {
            postDelayedOnUi(new Runnable() {
                @Override
                public void run() {
                    showToast(ContextHolder.getContext().getString(R.string.account_login_fail));
                    proxyView.dismissDialog();
                }
            }, 0);
            reportLoginResult("fail");
        }


        // An unbind reloads the login user, which leads through onFetchLoginUserSuccess to either
        // a logout screen or a fresh login QR.
        @Override
        public void onWXAccountUnbind(TxAccount weCarAccount) {
            showLoading(2, null);
            model.fetchLoginUser(getAppId(), externalMap, AccountPresenter.this);
        }

        @Override
        public void onWXRenewalSuccess() {
            // A renewal success closes the dialog and counts as a relogin success.
            postDelayedOnUi(new Runnable() {
                @Override
                public void run() {
                    showToast(ContextHolder.getContext().getString(R.string.account_renewal_success));
                    proxyView.dismissDialog();
                }
            }, 0);
            reportReloginResult("success");
        }

    };
    /**
     * Fires when a login QR's lifetime ends and fetches a new code as an automatic refresh;
     * loadLoginQrCode() arms it and onScanQrCode() cancels it.
     */
    private Runnable qrTimeoutTask = new Runnable() {
        @Override
        public void run() {
            refreshQrCode(true);
        }
    };

    public AccountPresenter(AccountContract.IView view) {
        this.view = view;
        // Forwards each call to the current view; once view is null every call returns null, so UI
        // work that was already posted can outlive the view without touching it.
        proxyView = (AccountContract.IView) Proxy.newProxyInstance(view.getClass().getClassLoader(), view.getClass().getInterfaces(), new InvocationHandler() {
            @Override
            public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
                if (AccountPresenter.this.view == null) {
                    return null;
                }
                return method.invoke(AccountPresenter.this.view, args);
            }
        });
        model = new AccountRemoteModel();
        // Sets up the queues that postDelayed and postDelayedOnUi rely on, before any callback can
        // post to them.
        LoginDialogWorker.init();
    }

    @Override
    public void showDialog() {
        // Reports the current screen type, which is login unless earlier work changed it.
        model.reportDialogShow(dialogType.name());
    }

    @Override
    public void dismissDialog(boolean auto) {
        String type = auto ? "auto" : "manual";
        model.reportDialogDismiss(dialogType.name(), type);
        reportDialogClose();
    }

    @Override
    public void init(String appId, boolean openCheck, String source, Map<String, Object> externalMap
            , IAccountService accountService) {
        // Routes Glide's URL loads through the shared OkHttp client, so the avatar and QR image
        // requests below use its network settings.
        Glide.get(ContextHolder.getContext()).getRegistry()
                .replace(GlideUrl.class, InputStream.class, new OkHttpUrlLoader.Factory(TaaHttpRequest.getSimpleClient()));

        Log.d(TAG, "init externalMap=" + externalMap);
        // Start point for the cost_time values in scan and QR-show reports.
        loginStartTime = System.currentTimeMillis();
        this.source = source;
        this.appId = appId;
        this.qrCodeSize = proxyView.getQrCodeSize();
        this.externalMap = externalMap;
        // Takes effect only if setSupportDrivingLock(true) was called before init().
        if (supportDrivingLock) {
            DrivingControlHelper.getInstance().registerPalDrivingControlStatusChangeListener(this);
        }
        model.registerEventListener(clientEventListener);//注册账号事件回调
        this.accountService = accountService;
        // Three paths. With openCheck and a logged-in account, it fetches a renewal QR under
        // loading type 3. When logged in without openCheck, it goes straight to the logout screen
        // under type 0 and returns. Otherwise it fetches the login user under type 1. Only the
        // first and last paths open the external login dialog.
        if (openCheck && model.isLoggedIn()) {//已登录，先检测是否有效
            showLoading(3, model.getWeCarAccount().getWxAccount());
            model.fetchRenewalLoginQrCode(getAppId(), this);
        } else {
            if (model.isLoggedIn()) {//已登录
                showLoading(0, null);
                showLogoutDialog(model.getWeCarAccount().getWxAccount());
                return;
            } else {
                showLoading(1, null);
                model.fetchLoginUser(getAppId(), externalMap,this);
            }
        }

        openLoginDialog(source);
    }

    @Override
    public void logout() {
        // Debounces taps; a fast repeat is only logged.
        if (ClickUtils.isSingleClick()) {
            showLoading(2, null);
            model.logout(getAppId(), this);
        } else {
            Log.e(TAG, "Click Logout is Fast !");
        }
    }

    @Override
    public void onDrivingControlStatusChange(int drivingControlStatus) {
        postDelayedOnUi(new Runnable() {
            @Override
            public void run() {
                Log.d(TAG, "onDrivingControlStatusChange=" + drivingControlStatus);
                if (proxyView != null) {
                    // Status 0 hides the lock overlay; any other value shows it.
                    if (drivingControlStatus == 0) {
                        proxyView.hideDrivingLock();
                    } else {
                        proxyView.showDrivingLock();
                    }
                }
            }
        }, 0);
    }

    @Override
    public void onLogoutFail(String reason) {
        Log.e(TAG, "onLogoutFail msg=" + reason);
        //退出失败
        postDelayedOnUi(new Runnable() {
            @Override
            @SuppressLint("StringFormatInvalid")
            public void run() {
                showToast(ContextHolder.getContext().getString(R.string.account_logout_fail));
                proxyView.dismissDialog();
            }
        }, 0);
        // The failure reason itself is reported as the logout result, so success and failure share
        // one event.
        reportLogoutResult(reason);
    }

    @Override
    public void onLogoutSuccess() {
        //登出成功
        postDelayedOnUi(new Runnable() {
            @Override
            public void run() {
                showToast(ContextHolder.getContext().getString(R.string.account_logout_success));
                proxyView.dismissDialog();
            }
        }, 0);
        reportLogoutResult("success");
    }

    @Override
    public void retryLoadLoginQrCode() {

        // Debounced; a manual retry passes auto=false, so the new code's show is reported again.
        if (ClickUtils.isSingleClick()) {
            refreshQrCode(false);//点击重试二维码
        } else {
            Log.e(TAG, "retryLoadLoginQrCode is Fast !");
        }
    }

    @Override
    public void retryLoadRenewalQrCode() {
        showRenewalLoading();
        model.fetchRenewalLoginQrCode(getAppId(), this);
    }

    @Override
    public void setSupportDrivingLock(boolean supportDrivingLock) {
        this.supportDrivingLock = supportDrivingLock;
        // The current status is pushed to the view at once, so the view matches before the first
        // change event arrives.
        if (this.supportDrivingLock) {//可以显示行车锁,更新状态并设置监听
            int onDrivingControlStatus = DrivingControlHelper.getInstance().getPalDrivingControlStatus();// 同步一下行车锁的状态
            onDrivingControlStatusChange(onDrivingControlStatus);
            DrivingControlHelper.getInstance().registerPalDrivingControlStatusChangeListener(this);
        } else {
            DrivingControlHelper.getInstance().unregisterPalDrivingControlStatusChangeListener(this);
        }
    }

    @Override
    public void switchAccount() {
        if (ClickUtils.isSingleClick()) {
            // Makes showLoginQrCode() report a change result instead of a login-show event for the
            // codes that follow.
            switching = true;
            reportReloginChange();
            changeStartTime = System.currentTimeMillis();
            proxyView.showLoading(0, null);
            // Success is only logged here, unlike logout(), whose success goes through
            // onLogoutSuccess and closes the dialog; a failure reuses the normal logout failure
            // path.
            model.logout(getAppId(), new AccountContract.Model.LogoutCallback() {
                @Override
                @SuppressLint("StringFormatInvalid")
                public void onLogoutFail(String reason) {
                    Log.e(TAG, "onLogoutFail msg=" + reason);
                    AccountPresenter.this.onLogoutFail(reason);
                }

                @Override
                public void onLogoutSuccess() {
                    Log.e(TAG, "onLogoutSuccess");
                }
            });
        } else {
            Log.e(TAG, "Click switchAccount is Fast !");
        }
    }

    private void openLoginDialog(String triggerSource) {
        //拉起登录弹框
        Log.e(TAG, "openLoginDialog " + triggerSource);
        // Without an account service nothing is opened; any error while building or sending the
        // JSON is logged and dropped.
        if (accountService != null) {
            try {
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("triggerSource", triggerSource);
                accountService.openLoginDialog(jsonObject.toString());
            } catch (Exception e) {
                Log.d(TAG, "openLoginDialog e:" + e.getMessage());
            }
        }
    }

    private void handleQrFailure(String reason) {
        postDelayedOnUi(new Runnable() {
            @Override
            public void run() {
                showToast(reason);
                proxyView.showRetryLoginQrCode();//重试
            }
        }, 0);
        // With an empty reason the reported status is just "fail:".
        reportLoginShow("fail:" + reason);
    }

    private void showRetryRenewalQrCode(String reason) {
        postDelayedOnUi(new Runnable() {
            @Override
            public void run() {
                String defName = ContextHolder.getContext().getString(R.string.account_login_qrcore);
                // The name falls back from nickname to phone to the default string when the
                // account is missing or both fields are empty.
                if (model.getWeCarAccount() != null) {
                    TxAccount wxAccount = model.getWeCarAccount().getWxAccount();
                    if (wxAccount != null) {
                        String displayName = TextUtils.isEmpty(wxAccount.getNickName()) ? wxAccount.getPhone() : wxAccount.getNickName();
                        if (!TextUtils.isEmpty(displayName)) {
                            defName = displayName;
                        }
                    }
                }

                proxyView.showRetryRenewalLoginQrCode(defName);
            }
        }, 0);
        reportRenewalShow(reason);
    }

    private void showToast(String msg) {
        // The model may show the toast itself; only when it declines does the view show it.
        boolean isToast = model.showToast(msg);
        if (!isToast) {//走本地toast
            proxyView.showToast(msg);
        }
    }

    @Override
    public void onFetchRenewalLoginQrCodeSuccess(String url) {
        try {
            if (proxyView == null) {
                Log.e(TAG, "#onFetchRenewalLoginQrCodeSuccess mProxyView==null");
                return;
            }
            // Loads synchronously with a 3 second timeout and no disk cache, cropping the code
            // into a circle with white padding; a timeout or load error lands in the catch and
            // falls through to the retry screen.
            Bitmap bitmap = Glide.with(proxyView.getContext()).asBitmap().load(url).diskCacheStrategy(DiskCacheStrategy.NONE)
                    .transform(new CirclePaddingCrop(Color.WHITE, 0.1f)).timeout(3000).submit().get();
            if (bitmap != null) {
                //获取到二维码
                dialogType = DialogType.relogin;
                WeCarAccount weCarAccount = model.getWeCarAccount();
                if (weCarAccount == null || weCarAccount.getWxAccount() == null) {
                    Log.e(TAG, "onFetchRenewalLoginQrCodeSuccess error weCarAccount=" + weCarAccount);
                    showRetryRenewalQrCode("微信账号为空");
                    return;
                }
                showRenewalQrCode(getDisplayName(weCarAccount.getWxAccount()), bitmap);
                return;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        showRetryRenewalQrCode("微信图片合成失败");
    }

    @Override
    public void onFetchLoginUserFail(String reason) {
        // Example: the first and second failures each schedule a refetch 2000 ms later on the work
        // queue, and the third shows the retry screen. Since only a success resets the count,
        // later failures go straight to the retry screen until a fetch succeeds.
        retryCount++;
        if (retryCount >= 3) {//重试3次
            handleQrFailure(reason);
        } else {
            postDelayed(new Runnable() {
                @Override
                public void run() {
                    model.fetchLoginUser(appId, externalMap, AccountPresenter.this);
                }
            }, 2000);
        }
    }

    @Override
    public void onLoginError(String reason) {
        // Unlike handleQrFailure(), this shows the retry screen without reporting a QR-show event.
        postDelayedOnUi(new Runnable() {
            @Override
            public void run() {
                showToast(reason);
                proxyView.showRetryLoginQrCode();
            }
        }, 0);
    }

    private void reportLoginShow(String reason) {
        reportQrShow(reason, false);
    }

    private void reportLoginRefresh(boolean auto) {
        Map<String, String> params = new HashMap<>();
        params.put("action_type", auto ? "auto" : "manual");
        model.reportEvent("caruser_login_refresh", params);
    }

    private void reportLoginScanResult(String result) {
        Map<String, String> params = new HashMap<>();
        params.put("cost_time", "" + (System.currentTimeMillis() - loginStartTime));
        params.put("scan_result", result);
        model.reportEvent("caruser_login_scan", params);
    }

    private void reportRenewalShow(String reason) {
        reportQrShow(reason, true);
    }

    /**
     * cost_time is measured from loginStartTime, which init() sets and a successful account switch
     * resets.
     */
    private void reportQrShow(String result, boolean isRelogin) {
        Map<String, String> params = new HashMap<>();
        params.put("source", source);
        params.put("cost_time", "" + (System.currentTimeMillis() - loginStartTime));
        params.put("qrcode_status", result);
        model.reportEvent(isRelogin ? "caruser_relogin_show" : "caruser_login_show", params);
    }

    private void reportLoginResult(String result) {
        Map<String, String> map = new HashMap<>();
        map.put("login_result", result);
        model.reportEvent("caruser_login_result", map);
    }


    private void reportReloginResult(String result) {
        Map<String, String> map = new HashMap<>();
        map.put("relogin_result", result);
        model.reportEvent("caruser_relogin_result", map);
    }

    /**
     * 切换账号事件
     */
    private void reportReloginChange() {
        model.reportEvent("caruser_relogin_change", null);
    }

    private void reportChangeResult(String result) {
        // Resetting the start on success makes later scan and show timings count from the new
        // account's QR. cost_time itself is measured from changeStartTime: a switch at 1000 ms and
        // a QR shown at 3500 ms give 2500.
        if ("success".equals(result)) {
            loginStartTime = System.currentTimeMillis();
        }
        Map<String, String> map = new HashMap<>();
        map.put("change_result", result);
        map.put("cost_time", "" + (System.currentTimeMillis() - changeStartTime));
        model.reportEvent("caruser_change_result", map);
    }

    /**
     * 用户登出界面展示事件
     */
    private void reportLogoutShow() {
        Map<String, String> map = new HashMap<>();
        map.put("source", source);
        model.reportEvent("caruser_logout_show", map);
    }

    /**
     * 用户登出结果
     */
    private void reportLogoutResult(String reason) {
        Map<String, String> map = new HashMap<>();
        map.put("logout_result", reason);
        model.reportEvent("caruser_logout_click", map);
    }

    private void reportDialogClose() {
        // Any other dialog type sends no close event.
        if (dialogType == DialogType.login) {
            model.reportEvent("caruser_login_close", null);
        } else if (dialogType == DialogType.qrscan) {
            model.reportEvent("caruser_login_scanclose", null);
        } else if (dialogType == DialogType.relogin) {
            model.reportEvent("caruser_relogin_close", null);
        } else if (dialogType == DialogType.logout) {
            model.reportEvent("caruser_logout_close", null);
        }
    }

    @Override
    public void destroy() {
        // Cancels the avatar load, closes the external dialog, clears the worker's callbacks,
        // unregisters both listeners, and then nulls view so the proxy ignores any work still in
        // flight.
        clearTargets(avatarTarget);
        dismissAccountService();
        LoginDialogWorker.removeAllCallbacks();
        model.unregisterEventListener(clientEventListener);
        DrivingControlHelper.getInstance().unregisterPalDrivingControlStatusChangeListener(this);
        view = null;
    }

    private void dismissAccountService() {
        Log.e(TAG, "accountServiceDismiss " + accountService);
        if (accountService != null) {
            try {
                accountService.disMissDialog();
            } catch (Exception e) {
                Log.d(TAG, "openLoginDialog e:" + e.getMessage());
            }
        }
    }

    @Override
    public void onFetchLoginUserSuccess(LoginUser loginUser) {
        // Any successful answer resets the failure count, even one that holds neither a user nor a
        // code.
        retryCount = 0;
        if (loginUser != null) {
            // A bound user leads to the logout screen; otherwise the code info drives the login
            // QR. A null user, a null account or a null code ends in the retry screen with an
            // empty reason.
            if (loginUser.getLoginStatus().hasLoginUser()) {
                TxAccount txAccount = loginUser.toTxAccount(ContextHolder.getContext().getPackageName());
                if (txAccount != null) {
                    showLogoutDialog(txAccount);
                    return;
                }
            } else {//登录二维码
                CodeInfo codeInfo = loginUser.getCodeInfo();
                if (codeInfo != null) {
                    loadLoginQrCode(codeInfo);
                    return;
                }
            }
        }

        Log.e(TAG, "" + GsonUtils.toJson(loginUser));
        handleQrFailure("");
    }

    @Override
    public void onFetchRenewalLoginQrCodeFail(String reason) {
        showRetryRenewalQrCode(reason);
    }


    private String getDisplayName(TxAccount account) {
        String defName = ContextHolder.getContext().getString(R.string.account_name_fail);
        // Example: an empty nickname with phone "123" gives "123"; if both are empty, the
        // account_name_fail string stays.
        String displayName = TextUtils.isEmpty(account.getNickName()) ? account.getPhone() : account.getNickName();
        if (!TextUtils.isEmpty(displayName)) {
            defName = displayName;
        }
        return defName;
    }

    private void showLogoutDialog(TxAccount account) {
        if (proxyView == null) {
            Log.e(TAG, "#showLogout mProxyView==null");
            return;
        }
        // Reported before the avatar loads, so the show event is sent even if the screen later
        // comes up without an avatar.
        reportLogoutShow();
        dialogType = DialogType.logout;
        try {
            // Asynchronous load with a 3 second timeout; the target is kept in avatarTarget so
            // destroy() can clear it.
            avatarTarget = Glide.with(proxyView.getContext()).asBitmap()
                    .transform(new CircleCrop())
                    .load(account.getAvatarUrl())
                    .timeout(3000)
                    .into(new CustomTarget<Bitmap>() {
                        @Override
                        public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                            Log.d(TAG, "#showLogout onResourceReady " + Thread.currentThread().getName());
                            showLogoutAvatar(getDisplayName(account), resource);
                        }

                        @Override
                        public void onLoadCleared(@Nullable Drawable placeholder) {
                            Log.d(TAG, "#showLogout onLoadCleared");
                        }

                        @Override
                        public void onLoadFailed(@Nullable Drawable errorDrawable) {
                            Log.d(TAG, "#showLogout onLoadFailed");
                            super.onLoadFailed(errorDrawable);
                            // The logout screen still opens, only without an avatar.
                            showLogoutAvatar(getDisplayName(account), null);
                        }
                    });
        } catch (Exception e) {
            e.printStackTrace();
            showLogoutAvatar(getDisplayName(account), null);
        }
    }

    private void createTicketQrCode(CodeInfo codeInfo) {
        Bitmap bitmap = null;
        try {
            // Code type 1 means the ticket text is encoded locally into a square QR of qrCodeSize
            // pixels. Any other type treats the ticket as an image address and loads it with the
            // circular padding crop, blocking for up to 10 seconds.
            if (codeInfo.getCodeType() == 1) {
                bitmap = QrCodeUtils.generateQrCode(codeInfo.getTicket(), qrCodeSize, qrCodeSize, null, false);
            } else {
                bitmap = Glide.with(ContextHolder.getContext()).asBitmap().transform(new CirclePaddingCrop(Color.WHITE, 0.1f))
                        .load(codeInfo.getTicket()).diskCacheStrategy(DiskCacheStrategy.NONE).timeout(10 * 1000).submit().get();
            }
            if (bitmap != null) {
                //获取到二维码

                showLoginQrCode(bitmap, codeInfo.getCodeType() == 1);
                return;
            }
            Log.e(TAG, "createQrCode error bitmap is null !");
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Reached when the bitmap is null or creation throws.
        handleQrFailure("");

    }

    private void createUrlQrCode(CodeInfo codeInfo) {
        Bitmap bitmap = null;
        try {
            // Here type 1 loads the URL image unchanged, while other types get the circular
            // white-padded crop; both block for up to 10 seconds with no disk cache.
            if (codeInfo.getCodeType() == 1) {
                bitmap = Glide.with(ContextHolder.getContext()).asBitmap()
                        .load(codeInfo.getUrl())
                        .diskCacheStrategy(DiskCacheStrategy.NONE)
                        .timeout(10 * 1000).submit().get();
            } else {
                bitmap = Glide.with(ContextHolder.getContext()).asBitmap()
                        .diskCacheStrategy(DiskCacheStrategy.NONE)
                        .transform(new CirclePaddingCrop(Color.WHITE, 0.1f))
                        .load(codeInfo.getUrl())
                        .timeout(10 * 1000).submit().get();
            }
            if (bitmap != null) {
                //获取到二维码
                showLoginQrCode(bitmap, codeInfo.getCodeType() == 1);
                return;
            }
            Log.e(TAG, "createQrCode error bitmap is null !");
        } catch (Exception e) {
            e.printStackTrace();
        }

        handleQrFailure("");
    }

    private void loadLoginQrCode(CodeInfo codeInfo) {
        if (view == null) {//已销毁: a code answered after destroy arms no timer and asks no size
            return;
        }
        // Removing the earlier timer keeps only one expiry pending for each code.
        removeFromWork(qrTimeoutTask);//移除定时任务
        // The lifetime arrives in seconds and is clamped to between 30 s and 30 min. A value of
        // 120 gives 120000 ms, 0 or a negative value gives 30000 ms, and 7200 gives 7200000 ms,
        // which is cut to 1800000 ms.
        long liveTime = codeInfo.getLiveTime() * 1000L;
        if (liveTime <= 0) {
            liveTime = 30 * 1000;
        }
        if (liveTime > 30 * 60 * 1000) {
            liveTime = 30 * 60 * 1000;
        }
        postDelayed(qrTimeoutTask, liveTime);//重置定时任务

        // A URL takes precedence over a ticket; the bitmap is built from the work queue, so the
        // blocking loads do not run on the main queue.
        if (!TextUtils.isEmpty(codeInfo.getUrl())) {
            postDelayed(new Runnable() {
                @Override
                public void run() {
                    dialogType = DialogType.login;
                    createUrlQrCode(codeInfo);
                }
            }, 0);
        } else if (!TextUtils.isEmpty(codeInfo.getTicket())) {
            postDelayed(new Runnable() {
                @Override
                public void run() {

                    // The view may not be laid out yet; while it reports zero or less, the task
                    // reposts itself every 300 ms.
                    qrCodeSize = proxyView.getQrCodeSize();
                    if (qrCodeSize <= 0) {
                        postDelayed(this, 300);
                        return;
                    }
                    dialogType = DialogType.login;
                    createTicketQrCode(codeInfo);
                }
            }, 0);
        } else {
            Log.e(TAG, "createQrCode error " + codeInfo + " is Not Support !!!");
            handleQrFailure("");
        }
    }

    /**
     * Posts to the work queue; used for image building, fetch retries and the QR timer.
     */
    private void postDelayed(Runnable runnable, long delay) {
        LoginDialogWorker.postToWork(runnable, delay);
    }

    private void removeFromWork(Runnable runnable) {
        LoginDialogWorker.removeFromWork(runnable);
    }

    /**
     * Posts to the main queue; every view call in this class goes through it.
     */
    private void postDelayedOnUi(Runnable runnable, long delay) {
        LoginDialogWorker.postToMain(runnable, delay);
    }

    /**
     * 展示用户头像及登出界面
     */
    private void showLogoutAvatar(String name, Bitmap bitmap) {
        postDelayedOnUi(new Runnable() {
            @Override
            public void run() {
                try {
                    proxyView.showLogout(name, bitmap);
                } catch (Exception e) {
                    e.printStackTrace();
                    // A failing view call is retried every 300 ms on the main queue until it
                    // succeeds.
                    postDelayedOnUi(this, 300);
                }
            }
        }, 0);
    }

    /**
     * 展示续期登录二维码
     */
    private void showRenewalQrCode(String name, Bitmap bitmap) {
        postDelayedOnUi(new Runnable() {
            @Override
            public void run() {
                try {
                    proxyView.showRenewalLogin(name, bitmap);
                } catch (Exception e) {
                    e.printStackTrace();
                    postDelayedOnUi(this, 300);
                }
            }
        }, 0);
        // Reported as soon as the show is queued, not after the view has drawn it.
        reportRenewalShow("success");
    }

    /**
     * 展示Loading
     */
    private void showLoading(int type, Object object) {
        postDelayedOnUi(new Runnable() {
            @Override
            public void run() {
                proxyView.showLoading(type, object);
            }
        }, 0);
    }

    /**
     * auto is true for the expiry timer and false for a manual retry; storing it in refreshing
     * lets showLoginQrCode() skip show reports for automatic refreshes.
     */
    private void refreshQrCode(boolean auto) {
        refreshing = auto;
        reportLoginRefresh(auto);
        showLoginLoading();
        model.fetchLoginUser(getAppId(), externalMap, this);
    }

    private String getAppId() {
        return appId;
    }

    private void showLoginLoading() {//显示登录二维码加载中
        showLoading(1, null);
    }

    private void showRenewalLoading() {
        showLoading(3, null);
    }

    private void showLoginQrCode(Bitmap bitmap, boolean isTicket) {
        postDelayedOnUi(new Runnable() {
            @Override
            public void run() {
                try {
                    proxyView.showLoginQrCode(bitmap, isTicket);
                } catch (Exception e) {
                    e.printStackTrace();
                    postDelayedOnUi(this, 300);
                }
            }
        }, 0);

        // Automatic refreshes report nothing. Otherwise an account switch reports a change result
        // and a plain login reports a successful QR show.
        if (!refreshing) {
            if (switching) {
                reportChangeResult("success");
            } else {
                reportLoginShow("success");
            }
        }
    }

    private void clearTargets(CustomTarget<Bitmap>... targets) {
        try {
            // A target is cleared only when proxyView is an Activity that is neither destroyed nor
            // finishing; other targets are skipped, and any exception is printed and ignored.
            if (targets == null || proxyView == null) return;
            for (int i = 0; i < targets.length; i++) {
                CustomTarget<Bitmap> target = targets[i];
                if (target == null) continue;
                if (!(proxyView instanceof Activity)) continue;
                Activity activity = (Activity) proxyView;
                if (activity == null || activity.isDestroyed() || activity.isFinishing()) {
                    continue;
                }
                Glide.with(proxyView.getContext()).clear(target);

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
