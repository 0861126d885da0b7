/*
 * Drives a login dialog that switches between loading, QR-code login, renewal login, logged-in
 * (logout), scan-success and driving-lock panels by toggling the visibility of child views bound
 * in initView. A presenter held in the inherited mPresenter calls the view-contract methods to
 * move between these states, and it receives the logout, switch-account and retry clicks back.
 * Four pieces of state decide the status text and the agree mask drawn over the QR code:
 * qrCodeShown, rectangleMask, the inherited mUIMode and the selection state of the disclaimer
 * checkbox. initDialogView must run before any other method, because every view field stays null
 * until initView binds it. switchIMode re-themes every bound view, rebuilds the disclaimer text
 * and pushes the new theme to an open disclaimers dialog.
 */
package com.tencent.taes.account.dialog.login;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.os.Build;
import android.text.SpannableString;
import android.text.method.LinkMovementMethod;
import android.view.Gravity;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.tencent.qqlive.module.videoreport.collect.EventCollector;
import com.tencent.taes.account.dialog.disclaimers.DisclaimersDialog;
import com.tencent.taes.cloudres.configmgr.ConfigManager;
import com.tencent.taes.framework.R;
import com.tencent.taes.framework.TAESFrameworkManager;
import com.tencent.taes.remote.api.account.bean.TxAccount;
import com.tencent.taes.remote.api.account.bean.UIMode;
import com.tencent.taes.util.ScreenUtils;
import com.tencent.taes.util.TAESToastUtils;

/**
 * Implements the account contract view on top of BaseAccountDialog; mPresenter, mUIMode and
 * mSupportDrivingLock are not declared here and come from the base class.
 */
public class LoginDialog extends BaseAccountDialog implements IAccountContractView {

    private View rootContainer;
    private TextView switchAccountText;
    private ImageView nextButton;
    private ImageView closeButton;
    private TextView logoutButton;
    private TextView userName;
    private TextView loadingTips;
    private TextView scanResultTips;
    private TextView scanResult;
    private View logoutContainer;
    private View loginContainer;
    private View disclaimersContainer;
    private View loadingContainer;
    private View scanResultContainer;
    private TextView statusMessage;
    private TextView statusTip;
    private TextView disclaimersText;
    private ImageView disclaimersAgree;
    private ImageView qrCodeImage;
    private ImageView userHead;
    private ImageView loadingBackground;
    private View agreeQrCoreMask;
    private ImageView refreshButton;
    private ImageView loadingImage;
    private ImageView stateLoadingImage;
    private ImageView scanResultImage;
    private DisclaimersDialog disclaimersDialog;
    private Animation loadingAnimation;
    private ImageView qrCoreMask;
    private TextView lockTips;
    private View lockContainer;

    /**
     * True only after showLoginQrCode or showRenewalLogin has put a bitmap on screen, and reset to
     * false by showLoading. updateAgreeState reads it so that toggling the checkbox while the
     * spinner runs never reveals the agree mask.
     */
    private boolean qrCodeShown = false;

    /**
     * Stores the rectangle flag from the last showLoginQrCode call, so that updateMaskBackground
     * picks the matching mask shape again when the theme changes later.
     */
    private boolean rectangleMask = false;

    public LoginDialog(Context context) {
        // The theme is looked up by name at runtime; getIdentifier returns 0 if no style named
        // BaseDialogStyle exists in the app package.
        super(context, context.getResources().getIdentifier("BaseDialogStyle", "style", context.getPackageName()));
    }

    /**
     * Keeps the status text and agree mask in step with the checkbox. Unchecked shows the agree
     * prompt, and the mask appears only when a QR code is displayed. Example: qrCodeShown true and
     * isAgree false gives a VISIBLE mask; qrCodeShown false always gives GONE.
     */
    private void updateAgreeState(boolean isAgree) {
        statusMessage.setText(isAgree ? R.string.account_login_qrcore : R.string.account_disclaimers_agree);
        if (qrCodeShown) {
            agreeQrCoreMask.setVisibility(isAgree ? View.GONE : View.VISIBLE);
        } else {
            agreeQrCoreMask.setVisibility(View.GONE);
        }
    }

    private void setupDisclaimerText() {
        // The text is cleared because the disclaimer is added with append; without the reset,
        // every theme switch would add another copy of the disclaimer.
        disclaimersText.setText("");
        disclaimersText.setTextColor(getContext().getResources().getColor(mUIMode == UIMode.night ? R.color.account_dialog_common_color : R.color.account_dialog_common_color_day));
        // A transparent highlight stops the tapped link span from being painted with the default
        // selection colour.
        disclaimersText.setHighlightColor(getContext().getResources().getColor(android.R.color.transparent));
        SpannableString ss = getDisclaimerSpannableString();
        disclaimersText.append(ss);
        // Clickable spans in the disclaimer only receive taps when LinkMovementMethod is installed
        // on the TextView.
        disclaimersText.setMovementMethod(LinkMovementMethod.getInstance());
    }

    private void updateMaskBackground() {
        // Chooses one of four drawables from the shape flag and the mode. Example: rectangleMask
        // true in day mode gives account_agree_qrcode_mask_rectangle_bg_day.
        int defaultDrawable = rectangleMask ? R.drawable.account_agree_qrcode_mask_rectangle_bg : R.drawable.account_agree_qrcode_mask_bg;
        int defaultDrawableDay = rectangleMask ? R.drawable.account_agree_qrcode_mask_rectangle_bg_day : R.drawable.account_agree_qrcode_mask_bg_day;
        agreeQrCoreMask.setBackgroundResource(mUIMode == UIMode.day ? defaultDrawableDay: defaultDrawable);
    }

    private boolean shouldShowQrCodeMask() {
        // Reads the flag from the account UI config file and falls back to TRUE when the key is
        // absent.
        return ConfigManager.getInstance().getConfigValue("account_ui_config.json", "showQrCodeMask",
                Boolean.class, Boolean.TRUE);
    }

    @Override
    public void dismiss() {
        // The child disclaimers dialog is closed before this one so it does not stay on screen
        // alone. The reference is cleared so later isShowing checks do not touch a stale instance.
        if (disclaimersDialog != null && disclaimersDialog.isShowing()) {
            disclaimersDialog.dismiss();
            disclaimersDialog = null;
        }
        super.dismiss();
    }

    @Override
    public int getQrCodeSize() {
        // getDimension returns pixels as a float, and the cast truncates the fraction.
        return (int) getContext().getResources().getDimension(R.dimen.account_tp_224);
    }

    @Override
    public View getRootContainerView() {
        return rootContainer;
    }

    @Override
    public void hideDrivingLock() {
        lockContainer.setVisibility(View.GONE);
    }

    @Override
    public void initDialogView() {
        setContentView(R.layout.account_dialog);
        setCanceledOnTouchOutside(true);
        // initView must follow setContentView, because findViewById only finds views once the
        // layout is inflated.
        initView();
    }

    protected void initView() {
        rootContainer = findViewById(R.id.rootContainerView);
        // Called right after rootContainer is bound, because applyDialogSize replaces its layout
        // params.
        applyDialogSize();
        logoutContainer = findViewById(R.id.account_logout_container);
        loginContainer = findViewById(R.id.account_login_container);
        disclaimersContainer = findViewById(R.id.disclaimers_container);
        loadingContainer = findViewById(R.id.account_loading_container);
        scanResultContainer = findViewById(R.id.scan_result_container);
        scanResultImage = scanResultContainer.findViewById(R.id.scan_result_img);
        lockContainer = findViewById(R.id.account_lock_container);
        switchAccountText = findViewById(R.id.switch_account);
        nextButton = findViewById(R.id.next);
        logoutButton = findViewById(R.id.account_logout_btn);
        userName = findViewById(R.id.user_name);
        loadingTips = findViewById(R.id.account_loading_tips);
        scanResultTips = findViewById(R.id.scan_result_tips);
        lockTips = findViewById(R.id.account_lock_tips);
        scanResult = findViewById(R.id.scan_result);
        statusMessage = findViewById(R.id.account_status_msg);
        statusTip = findViewById(R.id.account_status_tip);
        disclaimersText = findViewById(R.id.account_disclaimers);
        disclaimersAgree = findViewById(R.id.disclaimers_agree);
        qrCodeImage = findViewById(R.id.qrcore);
        closeButton = findViewById(R.id.close_btn);
        userHead = findViewById(R.id.user_head);
        loadingBackground = findViewById(R.id.loading_bg);
        agreeQrCoreMask = findViewById(R.id.agree_qr_core_mask);
        qrCoreMask = findViewById(R.id.qr_core_mask);
        loadingImage = findViewById(R.id.account_loading);
        stateLoadingImage = findViewById(R.id.account_state_loading);
        refreshButton = findViewById(R.id.account_qcore_refresh);
        // One Animation instance is shared by loadingImage and stateLoadingImage.
        loadingAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.account_dialog_loading);

        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Each click handler reports the view to EventCollector before and after running
                // its action.
                EventCollector.getInstance().onViewClickedBefore(view);
                LoginDialog.this.dismiss(false);
                EventCollector.getInstance().onViewClicked(view);
            }
        });
        disclaimersAgree.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                EventCollector.getInstance().onViewClickedBefore(view);
                onDisclaimerPrefixClicked();
                EventCollector.getInstance().onViewClicked(view);
            }
        });
        // setDefaultFocusHighlightEnabled exists from API level 26. The check is strictly greater
        // than O, so it runs only on level 27 and above.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.O) {
            closeButton.setDefaultFocusHighlightEnabled(false);
        }

        logoutButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                EventCollector.getInstance().onViewClickedBefore(view);
                mPresenter.logout();
                EventCollector.getInstance().onViewClicked(view);
            }
        });
        switchAccountText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                EventCollector.getInstance().onViewClickedBefore(view);
                mPresenter.switchAccount();
                EventCollector.getInstance().onViewClicked(view);
            }
        });
    }

    @Override
    public void onDayMode() {
        switchIMode(UIMode.day);
    }

    @Override
    protected void onDisclaimerPrefixClicked() {
        // The checkbox's selected state is the agreement flag, and showLoginQrCode and
        // showRetryLoginQrCode read it back later.
        boolean isAgree = !disclaimersAgree.isSelected();
        disclaimersAgree.setSelected(isAgree);
        updateAgreeState(isAgree);
    }

    @Override
    public void onNightMode() {
        switchIMode(UIMode.night);
    }

    @Override
    public void showDisclaimersDialog(String disclaimer, String url) {
        // Only one disclaimers dialog is kept; any open one is closed before the replacement is
        // built.
        if (disclaimersDialog != null && disclaimersDialog.isShowing()) {
            disclaimersDialog.dismiss();
            disclaimersDialog = null;
        }
        // The child dialog is attached to the framework's current foreground activity. If there is
        // none, nothing is shown and notifyDisclaimerHide is never called.
        Activity activity = TAESFrameworkManager.getInstance().getCurrentShowActivity();
        if (activity != null) {
            disclaimersDialog = new DisclaimersDialog(activity, mUIMode, disclaimer, url, mSupportDrivingLock);
            disclaimersDialog.show();
            // The listener fires on every dismissal of the child dialog, including the one
            // triggered from this dialog's dismiss.
            disclaimersDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    notifyDisclaimerHide();
                }
            });
        }
    }

    @Override
    public void showDrivingLock() {
        lockContainer.setVisibility(View.VISIBLE);
    }

    @Override
    public void showLoading(int reason, Object data) {
        // Entering any loading state counts as having no QR code on screen. This must be set
        // before a checkbox toggle can run updateAgreeState, so the mask stays hidden.
        qrCodeShown = false;
        switch (reason) {
            // full-screen loading state
            case 0:
            // Reasons 0 and 2 share the full-panel spinner. A reason outside 0 to 3 matches no
            // case and only clears qrCodeShown.
            case 2:
                loadingContainer.setVisibility(View.VISIBLE);
                loginContainer.setVisibility(View.GONE);
                logoutContainer.setVisibility(View.GONE);
                disclaimersContainer.setVisibility(View.GONE);
                switchAccountText.setVisibility(View.GONE);
                nextButton.setVisibility(View.GONE);
                stateLoadingImage.startAnimation(loadingAnimation);
                break;

            // loading the login QR code
            case 1:
                // Reason 1 keeps the login and disclaimer panels visible and overlays the spinner
                // where the QR code will appear.
                loginContainer.setVisibility(View.VISIBLE);
                disclaimersContainer.setVisibility(View.VISIBLE);
                logoutContainer.setVisibility(View.GONE);
                loadingContainer.setVisibility(View.GONE);
                switchAccountText.setVisibility(View.GONE);
                nextButton.setVisibility(View.GONE);
                statusTip.setVisibility(View.GONE);
                refreshButton.setVisibility(View.GONE);
                loadingBackground.setVisibility(View.VISIBLE);
                loadingImage.setVisibility(View.VISIBLE);
                loadingImage.startAnimation(loadingAnimation);
                break;

            // loading the renewal QR code for a known account
            case 3:
                // Reason 3 shows the switch-account controls and the status tip, and hides the
                // disclaimers, since the account is already known.
                loginContainer.setVisibility(View.VISIBLE);
                switchAccountText.setVisibility(View.VISIBLE);
                nextButton.setVisibility(View.VISIBLE);
                statusTip.setVisibility(View.VISIBLE);
                statusMessage.setVisibility(View.VISIBLE);
                logoutContainer.setVisibility(View.GONE);
                disclaimersContainer.setVisibility(View.GONE);
                loadingContainer.setVisibility(View.GONE);
                refreshButton.setVisibility(View.GONE);
                loadingBackground.setVisibility(View.VISIBLE);
                loadingImage.setVisibility(View.VISIBLE);
                loadingImage.startAnimation(loadingAnimation);
                statusTip.setText(R.string.account_login_qrcore);
                // The nickname replaces the status message only when data is a TxAccount;
                // otherwise the previous text stays.
                if (data != null && data instanceof TxAccount) {
                    String nickName = ((TxAccount) data).getNickName();
                    statusMessage.setText(nickName);
                }
                break;
        }
    }

    @Override
    public void showLoginQrCode(Bitmap qrCode, boolean rectangle) {
        // Remembered so that a later theme switch through updateMaskBackground keeps the same mask
        // shape.
        rectangleMask = rectangle;
        qrCodeShown = true;
        loginContainer.setVisibility(View.VISIBLE);
        disclaimersContainer.setVisibility(View.VISIBLE);
        logoutContainer.setVisibility(View.GONE);
        loadingContainer.setVisibility(View.GONE);
        loadingImage.clearAnimation();
        statusTip.setVisibility(View.GONE);
        loadingImage.setVisibility(View.GONE);
        loadingBackground.setVisibility(View.GONE);
        qrCodeImage.setImageBitmap(qrCode);
        // The agreement is re-read from the checkbox, so a choice made while the code was loading
        // is applied as soon as it appears.
        boolean isAgree = disclaimersAgree.isSelected();
        statusMessage.setText(isAgree ? R.string.account_login_qrcore : R.string.account_disclaimers_agree);
        agreeQrCoreMask.setVisibility(isAgree ? View.GONE: View.VISIBLE);
        qrCoreMask.setImageResource(rectangle ? R.drawable.account_qrcode_mask_rectangle : R.drawable.account_qrcode_mask);
        // The extra QR overlay is shown only in night mode, and only when the config flag allows
        // it.
        qrCoreMask.setVisibility(mUIMode == UIMode.night && shouldShowQrCodeMask() ? View.VISIBLE : View.GONE);
        updateMaskBackground();
    }

    @Override
    public void showLogout(String nickName, Bitmap headImage) {
        loadingContainer.setVisibility(View.GONE);
        loginContainer.setVisibility(View.GONE);
        logoutContainer.setVisibility(View.VISIBLE);
        disclaimersContainer.setVisibility(View.GONE);
        userName.setText(nickName);
        // A null head image falls back to the bundled default avatar, so a previous user's picture
        // is not left in place.
        if (headImage != null) {
            userHead.setImageBitmap(headImage);
        } else {
            userHead.setImageResource(R.drawable.ic_default_avatar);
        }
    }

    @Override
    public void showPhoneScanSuccess() {
        loginContainer.setVisibility(View.GONE);
        disclaimersContainer.setVisibility(View.GONE);
        scanResultContainer.setVisibility(View.VISIBLE);
        // The same icon choice is repeated in switchIMode, so the image follows later theme
        // changes.
        scanResultImage.setImageResource(mUIMode == UIMode.night ? R.drawable.ic_account_scan_qrcore_success : R.drawable.ic_account_scan_qrcore_success_day);
    }

    @Override
    public void showRenewalLogin(String nickName, Bitmap qrCode) {
        // Container visibility and the agree mask are left untouched here, relying on the layout
        // already prepared by showLoading with reason 3.
        qrCodeShown = true;
        loadingImage.clearAnimation();
        loadingImage.setVisibility(View.GONE);
        refreshButton.setVisibility(View.GONE);
        loadingBackground.setVisibility(View.GONE);
        qrCodeImage.setImageBitmap(qrCode);
    }

    @Override
    public void showRetryLoginQrCode() {
        loadingImage.setVisibility(View.GONE);
        loadingImage.clearAnimation();
        qrCodeImage.setVisibility(View.VISIBLE);
        refreshButton.setVisibility(View.VISIBLE);
        // setOnClickListener replaces any earlier listener, so repeated retries do not stack
        // handlers.
        refreshButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                EventCollector.getInstance().onViewClickedBefore(view);
                mPresenter.retryLoadLoginQrCode();
                EventCollector.getInstance().onViewClicked(view);
            }
        });
        // The status text is recomputed from the checkbox, as in showLoginQrCode, but the agree
        // mask visibility is not changed here.
        boolean isAgree = disclaimersAgree.isSelected();
        statusMessage.setText(isAgree ? R.string.account_login_qrcore : R.string.account_disclaimers_agree);
    }

    @Override
    public void showRetryRenewalLoginQrCode(String nickName) {
        loadingImage.setVisibility(View.GONE);
        loadingImage.clearAnimation();
        // Unlike the login retry, this keeps the loading background visible behind the refresh
        // button.
        loadingBackground.setVisibility(View.VISIBLE);
        refreshButton.setVisibility(View.VISIBLE);
        refreshButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                EventCollector.getInstance().onViewClickedBefore(view);
                mPresenter.retryLoadRenewalQrCode();
                EventCollector.getInstance().onViewClicked(view);
            }
        });
    }

    @Override
    public void showToast(String message) {
        TAESToastUtils.show(getContext(), message, Toast.LENGTH_SHORT);
    }

    @Override
    public void switchIMode(UIMode mode) {
        // The mode is stored before anything else, because updateMaskBackground and
        // setupDisclaimerText read mUIMode rather than the parameter.
        this.mUIMode = mode;
        rootContainer.setBackground(getContext().getResources().getDrawable(mUIMode == UIMode.night ? R.drawable.account_dialog_shape : R.drawable.account_dialog_shape_day));
        closeButton.setImageResource(mUIMode == UIMode.night ? R.drawable.ic_close_dialog : R.drawable.ic_close_dialog_day);
        statusMessage.setTextAppearance(getContext(), mUIMode == UIMode.night ? R.style.AccountStatus : R.style.AccountStatusDay);
        userName.setTextAppearance(getContext(), mUIMode == UIMode.night ? R.style.AccountStatus : R.style.AccountStatusDay);
        loadingTips.setTextAppearance(getContext(), mUIMode == UIMode.night ? R.style.AccountStatus : R.style.AccountStatusDay);
        scanResult.setTextAppearance(getContext(), mUIMode == UIMode.night ? R.style.AccountStatus : R.style.AccountStatusDay);
        scanResultTips.setTextAppearance(getContext(), mUIMode == UIMode.night ? R.style.AccountTip : R.style.AccountTipDay);
        logoutButton.setTextAppearance(getContext(), mUIMode == UIMode.night ? R.style.AccountBtn : R.style.AccountBtnDay);
        logoutButton.setBackground(getContext().getResources().getDrawable(mUIMode == UIMode.night ? R.drawable.account_dialog_button : R.drawable.account_dialog_button_day));
        nextButton.setImageResource(mUIMode == UIMode.night ? R.drawable.ic_switch_account : R.drawable.ic_switch_account_day);
        switchAccountText.setTextAppearance(getContext(), mUIMode == UIMode.night ? R.style.AccountSwitch : R.style.AccountSwitchDay);
        statusTip.setTextAppearance(getContext(), mUIMode == UIMode.night ? R.style.AccountTip : R.style.AccountTipDay);
        disclaimersAgree.setImageResource(mUIMode == UIMode.night ? R.drawable.account_dialog_agree_checkbox : R.drawable.account_dialog_agree_checkbox_day);
        loadingBackground.setImageResource(mUIMode == UIMode.night ? R.drawable.account_qr_core_loading_bg : R.drawable.account_qr_core_loading_bg_day);
        lockContainer.setBackgroundResource(mUIMode == UIMode.night ? R.color.account_dialog_bg_color: R.color.account_dialog_bg_color_day);
        lockTips.setTextAppearance(getContext(), mUIMode == UIMode.night ? R.style.AccountStatus : R.style.AccountStatusDay);
        scanResultImage.setImageResource(mUIMode == UIMode.night ? R.drawable.ic_account_scan_qrcore_success : R.drawable.ic_account_scan_qrcore_success_day);
        updateMaskBackground();
        qrCoreMask.setVisibility(mUIMode == UIMode.night && shouldShowQrCodeMask() ? View.VISIBLE : View.GONE);
        // Rebuilt so the disclaimer text takes the colour of the new mode; setupDisclaimerText
        // clears it first, so repeated switches are harmless.
        setupDisclaimerText();
        if (disclaimersDialog!= null && disclaimersDialog.isShowing()) {
            // An open child dialog gets the new mode together with the disclaimer URL for that
            // mode.
            disclaimersDialog.updateTheme(mUIMode, getCurrentDisclaimerUrl(mUIMode));
        }
    }

    private void applyDialogSize() {
        int orientation = ScreenUtils.getScreenOrientation(getContext());
        // Any orientation other than portrait uses the landscape keys.
        String keyHeight = orientation == Configuration.ORIENTATION_PORTRAIT ? "portraitDialogHeight" : "landDialogHeight";
        String keyWidth = orientation == Configuration.ORIENTATION_PORTRAIT ? "portraitDialogWidth" : "landDialogWidth";
        // A missing key yields -1, which the check below treats as no override.
        int height = ConfigManager.getInstance().getConfigValue("account_ui_config.json", keyHeight, Integer.class, -1);
        int width = ConfigManager.getInstance().getConfigValue("account_ui_config.json", keyWidth, Integer.class, -1);
        // The XML size is replaced only when both values are positive. Example: width 800 with
        // height -1 keeps the layout's own size.
        if (height > 0 && width > 0) {
            FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(width, height);
            // The configured box is centred within its parent.
            layoutParams.gravity = Gravity.CENTER;
            rootContainer.setLayoutParams(layoutParams);
        }
    }
}
