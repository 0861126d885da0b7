/*
 * Drives an account-center screen. It picks a target package from the launch intent and hands it
 * to an AccountPresenter, then switches between loading, QR-login, authorized-account, error,
 * link/unlink and QQ-bind views as the presenter reports back through onRequestSucc and
 * onRequestException. Three flags (isLinking, isUnlinking, isLogouting) are set when the user
 * confirms an action in a dialog; while any is set, account-info results (request 101) are ignored
 * until that action's own result arrives. On creation it walks a chain of runtime permission
 * requests: phone state, then location, then storage, each step started from the previous step's
 * result. Session state goes to AccountSessionManager on resume, a local bind-close receiver lives
 * between onResume and onPause, and the screen finishes itself and its task affinity whenever it
 * stops without already finishing.
 */
package com.tencent.wecarbase.taiaccount;

import android.Manifest;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Paint;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tencent.wecarbase.activity.ActivityHelper;
import com.tencent.wecarbase.account.AccountLoginManager;
import com.tencent.wecarbase.account.AccountStateManager;
import com.tencent.wecarbase.account.callback.AccountRequestCallback;
import com.tencent.wecarbase.account.presenter.AccountPresenter;
import com.tencent.wecarbase.account.session.AccountSessionManager;
import com.tencent.wecarbase.common.IntentUtils;
import com.tencent.wecarbase.client.AccountManager;
import com.tencent.wecarbase.client.model.LinkOrUnlink;
import com.tencent.wecarbase.client.model.LoginStatus;
import com.tencent.wecarbase.client.model.LoginUser;
import com.tencent.wecarbase.client.model.UserInfo;
import com.tencent.wecarbase.model.TxAccount;
import com.tencent.wecarbase.taibaseui.BaseDialog;
import com.tencent.wecarbase.taibaseui.BaseDialog.OnButtonClickListener;
import com.tencent.wecarbase.taibaseui.GuidePagerAdapter;
import com.tencent.wecarbase.taibaseui.InfoModel;
import com.tencent.wecarbase.taibaseui.PageIndicator;
import com.tencent.wecarbase.utils.LogUtils;
import com.tencent.wecarbase.utils.PackageUtils;
import com.tencent.wecarbase.utils.Platform;
import com.tencent.wecarbase.utils.ResourceUtils;
import com.tencent.wecarbase.utils.ToastUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class AccountCenterActivity extends AccountBaseActivity implements AccountRequestCallback {
    /**
     * Requested together under request code 1, the last step of the permission chain; only
     * WRITE_EXTERNAL_STORAGE is checked before asking for both.
     */
    private static String[] storagePermissions = new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_EXTERNAL_STORAGE};
    /**
     * Requested together under request code 2; only ACCESS_FINE_LOCATION is checked, so having
     * only coarse location granted still triggers the request for both.
     */
    private static String[] locationPermissions = new String[]{Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.ACCESS_COARSE_LOCATION};

    /**
     * Views of the authorized-account mode, shown by readyShowAuthCode and hidden by
     * readyShowQrCode; titleTextView is the exception and belongs to the QR-login mode.
     */
    protected TextView bottomAuthTextView;
    protected TextView titleTextView;
    protected ImageView authQrcodeImageView;
    protected ImageView authUserImageView;
    protected TextView authNickName;
    protected LinearLayout titleAuthLayout;
    protected TextView authLogoutTextView;


    /**
     * Holds linkTextView and unlinkTextView; whenever the container is visible, exactly one of the
     * two is shown.
     */
    private FrameLayout linkUnlinkContainer;
    private TextView linkTextView;
    private TextView unlinkTextView;
    /**
     * qqAccountContainer wraps the two QQ rows; only one of qqLoginContainer and
     * qqNonLoginContainer is visible at a time, and both open QQBindActivity when tapped.
     */
    private RelativeLayout qqAccountContainer;
    private RelativeLayout qqLoginContainer;
    private RelativeLayout qqNonLoginContainer;

    /**
     * Created in onCreate, started and stopped with the visible lifetime, and destroyed and set to
     * null in onDestroy; every request on this screen goes through it.
     */
    private AccountPresenter accountPresenter;
    private AccountPresenter secondPresenter;


    /**
     * Each flag is set when the user confirms the matching dialog and cleared by that request's
     * success or failure callback; while any is true, isOperationPending returns true and
     * account-info results are dropped.
     */
    private boolean isLinking = false;
    private boolean isUnlinking = false;
    private boolean isLogouting = false;
    /**
     * Filled by prepareGuideData from the installed-package check each time the guide data is
     * built.
     */
    private boolean isNaviInstalled = false;
    private boolean isMusicInstalled = false;
    private boolean isMusicPInstalled = false;

    /**
     * True when IntentUtils reports an external launch; it decides which ActivityHelper style is
     * applied and at which point in onCreate.
     */
    private boolean isFromExternal = false;
    /**
     * Built in onCreate, registered with LocalBroadcastManager in onResume and unregistered in
     * onPause, so it only hears bind-close broadcasts while the screen is in the foreground.
     */
    private BroadcastReceiver wechatBindCloseReceiver;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout is looked up by name at run time; if setContentView can't find it, the
        // NotFoundException is handled below.
        int layoutId = ResourceUtils.getIdentifier("tai_activity_account_center", "layout");
        LogUtils.d(TAG, "onCreate layout id:" + layoutId);
        isFromExternal = IntentUtils.isExternalLaunch(getIntent());

        // The internal style is applied before the content view is set, while the external style
        // is applied only after the layout is in place.
        if (!isFromExternal) {
            ActivityHelper.applyInternalStyle(this);
        }

        // If the layout can't be set, the screen finishes at once; the return keeps initViews and
        // the presenter from running against views that were never inflated.
        try {
            setContentView(layoutId);
        } catch (Resources.NotFoundException e) {
            LogUtils.ff(TAG, "onCreate layout id:" + layoutId + " not found！");
            finish();
            return;
        }

        if (isFromExternal) {
            ActivityHelper.applyExternalStyle(this);
        }


        // Views are bound before the presenter is created, so every presenter callback finds them
        // already set.
        initViews();
        // Fixed default package; an explicit pkgName extra wins over the intent's own package.
        // Example: extra empty and intent package X gives X; both empty keeps the default.
        String pkgNameTmp = "com.tencent.taiservice";

        Intent intent = getIntent();
        if (intent != null) {
            String packageName = intent.getStringExtra("pkgName");
            String intentPackage = intent.getPackage();
            if (!TextUtils.isEmpty(packageName)) {
                pkgNameTmp = packageName;
            } else if (!TextUtils.isEmpty(intentPackage)) {
                pkgNameTmp = intentPackage;
            }
        }

        // The returned presenter is kept and used for every later request; 0 and the chosen
        // package are passed as given.
        accountPresenter = new AccountPresenter().init(this, 0, pkgNameTmp);

        try {
            // Runtime permissions exist only from Android M on; any exception thrown by the chain
            // is logged and does not stop creation.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                requestPhoneStatePermission();
            }
        } catch (Exception e) {
            LogUtils.e(TAG, e.getMessage());
        }

        // Only created here; registration waits for onResume.
        this.wechatBindCloseReceiver = new AccountCenterActivity.IntentCommandReceiver();
    }



    /**
     * First step of the chain: asks for READ_PHONE_STATE with code 3 when missing, otherwise moves
     * straight on to location, so an already granted permission never stalls the chain.
     */
    private void requestPhoneStatePermission() {
        LogUtils.d(TAG, "requestPhoneStatePermission");
        try {
            int checkStatus = ActivityCompat.checkSelfPermission(this, Manifest.permission.READ_PHONE_STATE);
            LogUtils.d(TAG, "requestPhoneStatePermission" + checkStatus);
            if (checkStatus != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.READ_PHONE_STATE}, 3);
            } else {
                requestLocationPermission();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Second step: asks for both location permissions with code 2 when fine location is missing,
     * otherwise moves straight on to storage.
     */
    private void requestLocationPermission() {
        LogUtils.d(TAG, "requestLocationPermission");
        try {
            int checkStatus = ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION);
            LogUtils.d(TAG, "requestLocationPermission" + checkStatus);
            if (checkStatus != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(this, locationPermissions, 2);
            } else {
                requestStoragePermission();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Last step: asks for storage with code 1 when write access is missing; nothing follows it,
     * and onRequestPermissionsResult does not act on code 1.
     */
    private void requestStoragePermission() {
        LogUtils.d(TAG, "requestStoragePermission");
        try {
            int checkStatus = ActivityCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE);
            LogUtils.d(TAG, "requestStoragePermission" + checkStatus);
            if (checkStatus != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(this, storagePermissions, 1);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Continues the chain by request code without looking at grantResults, so a denied request
     * still leads to the next step. Example: code 3 (granted or denied) runs the location check,
     * and code 2 runs the storage check.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == 3) {
            requestLocationPermission();
        } else if (requestCode == 2) {
            requestStoragePermission();
        }
    }

    /**
     * Replaces the stored intent so later getIntent calls see the new one, then shows or hides the
     * guide area for the current pkgName. guideAreaContainer is assigned only when initGuideArea
     * ran for a supported package, hence the null checks.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        if (isSupportedGuideApp()) {
            if (guideAreaContainer != null && guideAreaContainer.getVisibility() != View.VISIBLE) {
                guideAreaContainer.setVisibility(View.VISIBLE);
            }
        } else {
            if (guideAreaContainer != null && guideAreaContainer.getVisibility() == View.VISIBLE) {
                guideAreaContainer.setVisibility(View.GONE);
            }
        }
    }


    /**
     * Runs the base setup first, then binds this class's views and wires listeners, and builds the
     * guide area last.
     */
    @Override
    protected void initViews() {
        initBase();
        bindViews();
        initGuideArea();
    }

    /**
     * Every id is resolved by name through ResourceUtils and must exist in the layout, because
     * each view found here is used right away or in later callbacks.
     */
    private void bindViews() {
        authQrcodeImageView = (ImageView) findViewById(ResourceUtils.getIdentifier("auth_qrcode_iv", "id"));
        bottomAuthTextView = (TextView) findViewById(ResourceUtils.getIdentifier("auth_tips_tv", "id"));
        titleTextView = (TextView) findViewById(ResourceUtils.getIdentifier("login_title_tv", "id"));
        titleAuthLayout = (LinearLayout) findViewById(ResourceUtils.getIdentifier("wx_account_sub_container", "id"));
        authLogoutTextView = (TextView) findViewById(ResourceUtils.getIdentifier("auth_logout_tips_tv", "id"));

        // Underlines the logout link; tapping it goes through the same confirmation dialog as the
        // main logout button.
        authLogoutTextView.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        authLogoutTextView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                logoutWX();
            }
        });

        authQrcodeImageView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The QR code is shown again only when the account, its WX account and a non-empty
                // user id are all present; otherwise the tap does nothing.
                if (AccountManager.getInstance().getWeCarAccount() != null
                        && AccountManager.getInstance().getWeCarAccount().getWxAccount() != null
                        && !TextUtils.isEmpty(AccountManager.getInstance().getWeCarAccount().getWxAccount().getUserId())) {
                    showAuthQrCode(AccountManager.getInstance().getWeCarAccount().getWxAccount().getUserId());
                }
            }
        });

        linkUnlinkContainer = (FrameLayout) findViewById(ResourceUtils.getIdentifier("link_unlink_container", "id"));
        linkTextView = (TextView) findViewById(ResourceUtils.getIdentifier("link_tv", "id"));
        unlinkTextView = (TextView) findViewById(ResourceUtils.getIdentifier("unlink_tv", "id"));
        qqAccountContainer = (RelativeLayout) findViewById(ResourceUtils.getIdentifier("qq_account_container", "id"));
        qqLoginContainer = (RelativeLayout) findViewById(ResourceUtils.getIdentifier("qq_login_container", "id"));
        qqNonLoginContainer = (RelativeLayout) findViewById(ResourceUtils.getIdentifier("qq_non_login_container", "id"));
        authUserImageView = (ImageView) findViewById(ResourceUtils.getIdentifier("auth_iv", "id"));
        authNickName = (TextView) findViewById(ResourceUtils.getIdentifier("auth_account_nickname", "id"));

        // Listeners are wired only after all views are bound, and the loading layout stays up
        // until the presenter's first result replaces it.
        registerLinstners();



       showLoadingLayout();
    }

    @Override
    protected void registerLinstners() {
        qqNonLoginContainer.setOnClickListener(new QqBindClickListener());
        qqLoginContainer.setOnClickListener(new QqBindClickListener());
        // Retry after an error: clears the shown-QR flag and the remembered user and code info,
        // shows loading, then asks the presenter to reload.
        loadFailContainer.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                hasShowQrCode = false;
                mOldUserInfo = null;
                mOldCodeInfo = null;
                showLoadingLayout();
                accountPresenter.reload();
            }
        });

        // linkTextView is the control shown in the linked state (showUnlinkLayout), so its dialog
        // offers to unlink and its left button calls startUnlink.
        linkTextView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                new BaseDialog.DialogBuilder(AccountCenterActivity.this)
                        .setMessage(getString(ResourceUtils.getIdentifier(
                                "tai_sdk_account_center_dialog_unlink_tips", "string")))
                        .setLeftButton(getString(ResourceUtils.getIdentifier(
                                "tai_sdk_account_center_dialog_unlink", "string")),
                                new OnButtonClickListener() {
                                    @Override
                                    public void onClick(Dialog dialog) {
                                        startUnlink();
                                    }
                                })
                        .setRightButton(getString(ResourceUtils.getIdentifier(
                                "tai_sdk_account_center_dialog_cancel", "string")),
                                null)
                        .setCanceledOnTouchOutside(true)
                        .setCancelable(true)
                        .setBtnType(BaseDialog.BtnType.DIFF)
                        .create()
                        .show();
            }
        });

        // unlinkTextView is the control shown in the not-linked state (showLinkLayout), so its
        // dialog offers to link and its left button calls startLink.
        unlinkTextView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                new BaseDialog.DialogBuilder(AccountCenterActivity.this)
                        .setMessage(getString(ResourceUtils.getIdentifier(
                                "tai_sdk_account_center_dialog_link_tips", "string")))
                        .setLeftButton(getString(ResourceUtils.getIdentifier("tai_sdk_account_center_dialog_link",
                                "string")),
                                new OnButtonClickListener() {
                                    @Override
                                    public void onClick(Dialog dialog) {
                                        startLink();
                                    }
                                })
                        .setRightButton(getString(ResourceUtils.getIdentifier("tai_sdk_account_center_dialog_cancel",
                                "string")),
                                null)
                        .setCanceledOnTouchOutside(true)
                        .setCancelable(true)
                        .setBtnType(BaseDialog.BtnType.DIFF)
                        .create()
                        .show();
            }
        });

        logoutTextView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                showLogoutDialog();
            }
        });
    }

    /**
     * Logout starts only from the confirm button. It sets isLogouting before calling the
     * presenter, so account-info results that arrive meanwhile are held back, and it shows a
     * progress view that the next callback hides.
     */
    private void showLogoutDialog() {
        new BaseDialog.DialogBuilder(AccountCenterActivity.this)
                .setMessage(getString(ResourceUtils.getIdentifier("tai_sdk_account_center_dialog_logout_tips",
                        "string")))
                .setLeftButton(getString(ResourceUtils.getIdentifier("tai_sdk_account_center_dialog_logout",
                        "string")),
                        new OnButtonClickListener() {
                            @Override
                            public void onClick(Dialog dialog) {
                                isLogouting = true;
                                accountPresenter.logout();
                                showProgress(getString(
                                        ResourceUtils.getIdentifier("tai_sdk_account_center_logouting", "string")));
                            }
                        })
                .setRightButton(getString(ResourceUtils.getIdentifier("tai_sdk_account_center_dialog_cancel",
                        "string")),
                        null)
                .setCanceledOnTouchOutside(true)
                .setCancelable(true)
                .setBtnType(BaseDialog.BtnType.DIFF)
                .create()
                .show();
    }

    /**
     * Order is flag, then request, then progress; the 104 result in onRequestSucc or
     * onRequestException clears the flag and hides the progress.
     */
    private void startUnlink() {
        isUnlinking = true;
        accountPresenter.unlink();
        showProgress(getString(
                ResourceUtils.getIdentifier("tai_sdk_account_center_unlinking", "string")));
    }

    /**
     * Logout from the authorized-account view reuses the main confirmation dialog.
     */
    protected void logoutWX() {
        showLogoutDialog();
    }

    /**
     * Switches to QR-login mode. It reveals the guide area for supported packages, hides every
     * authorized-account view and drops the old auth bitmap, then shows the login QR views.
     */
    @Override
    protected void readyShowQrCode() {
        if (isSupportedGuideApp()) {
            if (guideAreaContainer != null && guideAreaContainer.getVisibility() != View.VISIBLE) {
                guideAreaContainer.setVisibility(View.VISIBLE);
            }
        }
        bottomAuthTextView.setVisibility(View.GONE);
        titleAuthLayout.setVisibility(View.GONE);
        authQrcodeImageView.setImageBitmap(null);
        authQrcodeImageView.setVisibility(View.GONE);
        authLogoutTextView.setVisibility(View.GONE);

        bottomTextView.setVisibility(View.VISIBLE);
        titleTextView.setVisibility(View.VISIBLE);
        loginQrcodeImageView.setVisibility(View.VISIBLE);
    }

    /**
     * Switches to authorized-account mode, the mirror of readyShowQrCode. Nickname and avatar are
     * updated only when non-empty, so an empty value leaves the previous one on screen; codeInfo
     * must not be null.
     */
    @Override
    protected void readyShowAuthCode(UserInfo codeInfo, Bitmap bitmap) {
        if (guideAreaContainer != null && guideAreaContainer.getVisibility() == View.VISIBLE) {
            guideAreaContainer.setVisibility(View.GONE);
        }
        bottomTextView.setVisibility(View.GONE);
        titleTextView.setVisibility(View.GONE);
        loginQrcodeImageView.setVisibility(View.GONE);

        bottomAuthTextView.setVisibility(View.VISIBLE);
        titleAuthLayout.setVisibility(View.VISIBLE);
        authQrcodeImageView.setVisibility(View.VISIBLE);
        authLogoutTextView.setVisibility(View.VISIBLE);

        if (!TextUtils.isEmpty(codeInfo.getNickname())) {
            authNickName.setText(codeInfo.getNickname());
        }

        if (!TextUtils.isEmpty(codeInfo.getHeadimgurl())) {
            loadImage(codeInfo.getHeadimgurl(), authUserImageView);
        }

        authQrcodeImageView.setImageBitmap(bitmap);
    }

    /**
     * Same pattern as startUnlink; the 103 result clears isLinking and hides the progress.
     */
    private void startLink() {
        isLinking = true;
        accountPresenter.link();
        showProgress(getString(ResourceUtils.getIdentifier("tai_sdk_account_center_linking", "string")));
    }

    /**
     * The error and QR-login layouts never show the QQ section.
     */
    @Override
    protected void showErrorLayout() {
        super.showErrorLayout();
        hideQqContainer();
    }

    @Override
    protected void showQrCodeLayout() {
        super.showQrCodeLayout();
        hideQqContainer();
        emptyHook();
    }

    private void emptyHook() {

    }

    private void hideQqContainer() {
        qqAccountContainer.setVisibility(View.GONE);
    }

    /**
     * Does nothing unless shouldOpenQQBind is set. The QQ account counts as logged in only when
     * the presenter returns a TxAccount with a non-empty user id; then the logged-in row shows its
     * nickname and avatar, otherwise the not-logged-in row shows.
     */
    private void updateQqBindView() {
        if (shouldOpenQQBind) {
            qqAccountContainer.setVisibility(View.VISIBLE);
            TxAccount txAccount = accountPresenter.getTxAccount(pkgName);
            if (txAccount != null && !TextUtils.isEmpty(txAccount.getUserId())) {
                qqNonLoginContainer.setVisibility(View.GONE);
                qqLoginContainer.setVisibility(View.VISIBLE);
                ((TextView) qqLoginContainer.findViewById(ResourceUtils.getIdentifier("qq_nickname_tv", "id")))
                        .setText(txAccount.getNickName());
                loadImage(txAccount.getAvatarUrl(),
                        (ImageView) qqLoginContainer.findViewById(ResourceUtils.getIdentifier("qq_avatar_iv", "id")));
            } else {
                qqNonLoginContainer.setVisibility(View.VISIBLE);
                qqLoginContainer.setVisibility(View.GONE);
            }
        }
    }

    // 请求码：101 获取账号信息，102 退出登录，103 关联，104 解除关联
    @Override
    public void onRequestSucc(int requestCode, int resultCode, Object obj) {
        // Progress is hidden for every result. Logout results go to onLogoutSucceeded and all
        // other results to onRequestSucceeded before the per-code handling below.
        hideProgress();
        if (requestCode == 102) {
            accountPresenter.onLogoutSucceeded();
        } else {
            accountPresenter.onRequestSucceeded();
        }
        if (requestCode == 101) {
            LogUtils.d(TAG, " isLogouting: " + isLogouting + ", isLinking: " + isLinking + ", isUnLinking: " + isUnlinking);
            LoginUser loginUser = (LoginUser) obj;
            // A pending logout counts as done only once an account-info result shows no logged-in
            // user. Example: logout is confirmed and a 101 arrives still carrying a user, so the
            // flag stays and the result is dropped; the next 101 without a user clears it and is
            // shown.
            if (isLogouting && !loginUser.getLoginStatus().hasLoginUser()) {
                isLogouting = false;
            }
            // While a link, unlink or logout is still pending, the result is dropped; onLoginSucc
            // runs only when no action is pending.
            if (isOperationPending()) {
                return;
            }
            onLoginSucc(loginUser);
        } else if (requestCode == 102) {
            // A logout success clears the flag directly, whatever account-info results came
            // before.
            isLogouting = false;
            ToastUtils.showToast(this, getString(ResourceUtils.getIdentifier("tai_sdk_account_center_logout_succ", "string")));
            if (shouldOpenQQBind) {
                emptyHook();
            }
        } else if (requestCode == 104
                || requestCode == 103) {
            // Either link or unlink success clears both flags. A dialog shows the returned prompt
            // only when it is non-empty.
            isUnlinking = false;
            isLinking = false;
            LinkOrUnlink linkOrUnlink = (LinkOrUnlink) obj;
            if (!TextUtils.isEmpty(linkOrUnlink.getPrompt())) {
                new BaseDialog.DialogBuilder(this)
                        .setMessage(linkOrUnlink.getPrompt())
                        .setCanceledOnTouchOutside(true)
                        .setCancelable(true)
                        .create()
                        .show();
            }
        }
    }

    /**
     * Failures by request code: for 101 the error layout shows unless an action is pending; 102,
     * 103 and 104 show a toast and clear their flag, and link and unlink also restore the control
     * that offers the same action again.
     */
    @Override
    public void onRequestException(int requestCode, int resultCode, Exception exception) {
        hideProgress();
        if (requestCode == 101) {
            if (isOperationPending()) {
                return;
            }
            showErrorLayout();
        } else if (requestCode == 102) {
            ToastUtils.showToast(this, getString(ResourceUtils.getIdentifier("tai_sdk_account_center_logout_fail", "string")));
            isLogouting = false;
        } else if (requestCode == 104) {
            ToastUtils.showToast(this, getString(ResourceUtils.getIdentifier("tai_sdk_account_center_unlink_fail", "string")));
            isUnlinking = false;
            showUnlinkLayout();
        } else if (requestCode == 103) {
            ToastUtils.showToast(this, getString(ResourceUtils.getIdentifier("tai_sdk_account_center_link_fail", "string")));
            isLinking = false;
            showLinkLayout();
        }
    }

    /**
     * After the base class draws the user, refreshes the QQ section and picks the link control.
     * With a logged-in V user, a linked account shows the unlink offer and an unlinked one shows
     * the link offer; without such a user, the whole container hides.
     */
    @Override
    protected void showUserInfo(LoginStatus loginStatus, UserInfo userInfo) {
        super.showUserInfo(loginStatus, userInfo);
        updateQqBindView();
        if (loginStatus.hasLoginVUser()) {
            if (loginStatus.hasLinked()) {
                showUnlinkLayout();
            } else {
                showLinkLayout();
            }
        } else {
            hideLinkLayout();
        }
    }

    /**
     * Linked state: only linkTextView shows, and its dialog offers unlink.
     */
    private void showUnlinkLayout() {
        linkUnlinkContainer.setVisibility(View.VISIBLE);
        linkTextView.setVisibility(View.VISIBLE);
        unlinkTextView.setVisibility(View.GONE);
    }

    private void hideLinkLayout() {
        linkUnlinkContainer.setVisibility(View.GONE);
    }

    /**
     * Not-linked state: only unlinkTextView shows, and its dialog offers link.
     */
    private void showLinkLayout() {
        linkUnlinkContainer.setVisibility(View.VISIBLE);
        linkTextView.setVisibility(View.GONE);
        unlinkTextView.setVisibility(View.VISIBLE);
    }

    private boolean isOperationPending() {
        return isLinking || isUnlinking || isLogouting;
    }

    /**
     * Opens QQBindActivity for the same target package; shared by both QQ rows.
     */
    private final class QqBindClickListener implements OnClickListener {
        @Override
        public void onClick(View v) {
            Intent intent = new Intent(AccountCenterActivity.this, QQBindActivity.class);
            intent.putExtra("pkgName", pkgName);
            startActivity(intent);
        }
    }

    /**
     * Guide pages exist for five fixed package names only; any other pkgName, including null,
     * returns false.
     */
    private boolean isSupportedGuideApp() {
        if ("com.tencent.wecarnavi".equals(pkgName)
                || "com.tencent.wecarmusic".equals(pkgName)
                || "com.tencent.wecarmusicp".equals(pkgName)
                || "com.tencent.wecarnews".equals(pkgName)
                || "com.tencent.wecarspeech".equals(pkgName)) {
            return true;
        }
        return false;
    }

    /**
     * Assigned only by initGuideArea for a supported package and left null otherwise.
     */
    private LinearLayout guideAreaContainer;
    private ViewPager guideViewPager;
    private GuidePagerAdapter guideAdapter;
    private List<InfoModel> guideInfoList;
    private PageIndicator pageIndicator;

    /**
     * For unsupported packages the container is hidden and the pager is never built. Otherwise the
     * page list is prepared first because the adapter receives it at construction, and the
     * indicator is bound to the pager last.
     */
    private void initGuideArea() {
        if (!isSupportedGuideApp()) {
            findViewById(ResourceUtils.getIdentifier("guide_area_container", "id")).setVisibility(View.GONE);
            return;
        }

        guideAreaContainer = (LinearLayout) findViewById(ResourceUtils.getIdentifier("guide_area_container", "id"));
        prepareGuideData();
        guideAreaContainer.setVisibility(View.VISIBLE);
        guideViewPager = (ViewPager) findViewById(ResourceUtils.getIdentifier("view_pager", "id"));
        guideAdapter = new GuidePagerAdapter(getSupportFragmentManager(), guideInfoList);
        guideViewPager.setAdapter(guideAdapter);
        pageIndicator = (PageIndicator) findViewById(ResourceUtils.getIdentifier("indicator", "id"));
        pageIndicator.setViewPager(guideViewPager);
    }

    /**
     * Records which related packages are installed, then picks a fixed page list by pkgName. Each
     * list is filled by an anonymous ArrayList initializer and wrapped unmodifiable, so no page
     * can be added to it later.
     */
    private void prepareGuideData() {
        isNaviInstalled = PackageUtils.isAPPInstalled(getApplicationContext(), "com.tencent.wecarnavi");
        isMusicInstalled = PackageUtils.isAPPInstalled(getApplicationContext(), "com.tencent.wecarmusic");
        isMusicPInstalled = PackageUtils.isAPPInstalled(getApplicationContext(), "com.tencent.wecarmusicp");
        if ("com.tencent.wecarnavi".equals(pkgName)) {
            guideInfoList = Collections.unmodifiableList(new ArrayList<InfoModel>() {
                {
                    add(new InfoModel("提前将微信中的位置发送到车", "上车立即发起导航", ResourceUtils.getIdentifier(
                            "tai_sdk_account_center_guide_area_wecarnavi_page1", "drawable")));
                    add(new InfoModel("在微信上查看驾车记录", "制作游记，分享到朋友圈", ResourceUtils.getIdentifier(
                            "tai_sdk_account_center_guide_area_wecarnavi_page2", "drawable")));
                    add(new InfoModel("边导航边与朋友共享位置", "“不迷路，不掉队，不放鸽子”", ResourceUtils.getIdentifier(
                            "tai_sdk_account_center_guide_area_wecarnavi_page3", "drawable")));
                }
            });
        } else if ("com.tencent.wecarnews".equals(pkgName)) {
            guideInfoList = Collections.unmodifiableList(new ArrayList<InfoModel>() {
                {
                    add(new InfoModel("", "海量内容聚合，你想听的我都有", ResourceUtils.getIdentifier(
                            "tai_sdk_account_center_guide_area_wecarnews_page1", "drawable")));
                    add(new InfoModel("", "语音搜索节目，安全又高效", ResourceUtils.getIdentifier(
                            "tai_sdk_account_center_guide_area_wecarnews_page2", "drawable")));
                    add(new InfoModel("", "智能推荐你喜欢的节目，做懂你的电台", ResourceUtils.getIdentifier(
                            "tai_sdk_account_center_guide_area_wecarnews_page3", "drawable")));
                }
            });
        } else if (!Platform.isLiuQiT5()
                && ("com.tencent.wecarmusicp".equals(pkgName)
                || "com.tencent.wecarmusic".equals(pkgName))) {
            guideInfoList = Collections.unmodifiableList(new ArrayList<InfoModel>() {
                {
                    add(new InfoModel("音乐发送到车", "微信分享音乐到车，分享你音乐的感动", ResourceUtils.getIdentifier(
                            "tai_sdk_account_center_guide_area_wecarmusicp_page1", "drawable")));
                    add(new InfoModel("音乐智能推荐", "智能推荐，随刻遇见喜欢的音乐", ResourceUtils.getIdentifier(
                            "tai_sdk_account_center_guide_area_wecarmusicp_page2", "drawable")));
                    add(new InfoModel("多端云同步", "多端云同步，个人音乐随时随地畅享", ResourceUtils.getIdentifier(
                            "tai_sdk_account_center_guide_area_wecarmusicp_page3", "drawable")));
                }
            });
        } else if ("com.tencent.wecarspeech".equals(pkgName)) {
            // After its own first page, this list reuses the first page drawables of other
            // packages.
            guideInfoList = Collections.unmodifiableList(new ArrayList<InfoModel>() {
                {
                    add(new InfoModel("吐槽使用语音遇到的不爽", "手机随时接收处理进展", ResourceUtils.getIdentifier(
                            "tai_sdk_account_center_guide_area_wecarspeech_page1", "drawable")));
                    add(new InfoModel("提前将微信中的位置发送到车", "上车立即发起导航", ResourceUtils.getIdentifier(
                            "tai_sdk_account_center_guide_area_wecarnavi_page1", "drawable")));
                    add(new InfoModel("音乐发送到车", "微信分享音乐到车，分享你音乐的感动", ResourceUtils.getIdentifier(
                            "tai_sdk_account_center_guide_area_wecarmusicp_page1", "drawable")));
                    add(new InfoModel("", "海量内容聚合，你想听的我都有", ResourceUtils.getIdentifier(
                            "tai_sdk_account_center_guide_area_wecarnews_page1", "drawable")));
                }
            });
        }
    }

    /**
     * The presenter is started here on every start and stopped in onStop.
     */
    @Override
    protected void onStart() {
        super.onStart();
        accountPresenter.start();
    }

    /**
     * Registers the receiver and marks the session active with this screen's package and source;
     * onPause unregisters the receiver and pauses the session.
     */
    @Override
    protected void onResume() {
        super.onResume();
        registerWechatReceiver();
        AccountSessionManager.getInstance().setPkgName(pkgName);
        AccountSessionManager.getInstance().setFrom(from);
        AccountSessionManager.getInstance().setActive(true);
        AccountSessionManager.getInstance().resume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        unregisterWechatReceiver();
        AccountSessionManager.getInstance().pause();
    }

    /**
     * Stopping ends the screen. The presenters stop, and if finish has not been called yet, this
     * activity and the ones below it in the same task affinity are finished, so the screen is
     * never left in the background.
     */
    @Override
    protected void onStop() {
        super.onStop();
        AccountSessionManager.getInstance().setActive(false);
        accountPresenter.stop();
        if (secondPresenter != null) {
            secondPresenter.stop();
        }
        if (!isFinishing()) {
            finish();
            ActivityCompat.finishAffinity(this);
        }
    }

    /**
     * Releases the presenters; accountPresenter is also set to null after it is destroyed.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (accountPresenter != null) {
            accountPresenter.destroy();
            accountPresenter = null;
        }
        if (secondPresenter != null) {
            secondPresenter.destroy();
        }
    }

    /**
     * Every finish path, including the default back-key handling, onStop and the bind-close
     * broadcast, tells AccountLoginManager the screen has ended. It also clears the showing flag
     * that onAttachedToWindow set.
     */
    @Override
    public void finish() {
        super.finish();
        AccountLoginManager.getInstance().notifyFinished(0, 0);
        AccountStateManager.getInstance().setAccountCenterShowing(getApplicationContext(), false);
    }

    /**
     * Marks the screen as showing once its window is attached; finish clears the mark.
     */
    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        AccountStateManager.getInstance().setAccountCenterShowing(getApplicationContext(), true);
    }


    /**
     * Reacts only to the bind-close action and passes its from extra on to finishForExternal.
     */
    private class IntentCommandReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if ("com.tencent.wecarbase.account.WECHAT_BIND_CLOSE".equals(intent.getAction())) {
                String from = intent.getStringExtra("from");
                finishForExternal(from);
            }
        }
    }

    private void registerWechatReceiver() {
        IntentFilter intf = new IntentFilter("com.tencent.wecarbase.account.WECHAT_BIND_CLOSE");
        LocalBroadcastManager.getInstance(this).registerReceiver(wechatBindCloseReceiver, intf);
    }

    private void unregisterWechatReceiver() {
        LocalBroadcastManager.getInstance(this).unregisterReceiver(wechatBindCloseReceiver);
    }

    /**
     * Uses the same guard as onStop: it finishes once and then finishes the whole task affinity,
     * and the from value is only written to the log.
     */
    private void finishForExternal(String from) {
        LogUtils.d(TAG, "Finish myself for external: " + from);
        if (!isFinishing()) {
            finish();
            ActivityCompat.finishAffinity(AccountCenterActivity.this);
        }
    }
}
