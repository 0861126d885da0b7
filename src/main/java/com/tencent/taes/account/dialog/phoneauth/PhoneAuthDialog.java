/*
 * Drives the phone-authorization dialog for the presenter held in the base class (mPresenter). It
 * swaps between loading, retry, QR-code, scan-success and driving-lock views when the presenter
 * calls it. It reports QR image load results and close, refresh and checkbox clicks back to that
 * presenter. The disclaimer checkbox's selected state is the shared flag that every show method
 * reads to pick the status text. That flag, together with qrCodeImageLoaded, decides whether the
 * agree mask covers the QR code. initDialogView has to run before the other view methods, because
 * it fills every view field; dialog size and QR mask visibility come from account_ui_config.json
 * through ConfigManager.
 */
package com.tencent.taes.account.dialog.phoneauth;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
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

import androidx.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.tencent.qqlive.module.videoreport.collect.EventCollector;
import com.tencent.taes.Log;
import com.tencent.taes.account.dialog.disclaimers.DisclaimersDialog;
import com.tencent.taes.account.dialog.utils.CirclePaddingCrop;
import com.tencent.taes.cloudres.configmgr.ConfigManager;
import com.tencent.taes.framework.R;
import com.tencent.taes.framework.TAESFrameworkManager;
import com.tencent.taes.remote.api.account.bean.UIMode;
import com.tencent.taes.util.ScreenUtils;
import com.tencent.taes.util.TAESToastUtils;

public class PhoneAuthDialog extends BasePhoneAuthDialog implements PhoneAuthContract.IView {

    private View loginContainer;
    private View disclaimersContainer;
    private View lockContainer;
    private View scanResultContainer;

    private TextView statusMsgText;
    private TextView statusTipText;
    private TextView disclaimersText;
    private TextView scanResultText;
    private TextView scanResultTips;
    private TextView lockTipsText;
    private ImageView closeButton;
    private DisclaimersDialog disclaimersDialog;
    private ImageView loadingIcon;
    private Animation loadingAnimation;
    private ImageView agreeCheckBox;
    /**
     * Overlay shown on top of the QR code while the disclaimer box is unchecked; its visibility is
     * set in showRetryPage, showPhoneAuthQrCode and updateAgreeState.
     */
    private View agreeQrCoreMask;
    private ImageView qrCoreMaskImage;

    private ImageView refreshButton;
    private ImageView qrCodeImage;
    private ImageView loadingBgImage;
    private View rootContainerView;
    /**
     * Becomes true only in Glide's onResourceReady and is never reset in this class; until then
     * updateAgreeState keeps the agree mask hidden, so ticking the box before an image exists
     * cannot show the mask over an empty slot.
     */
    private boolean qrCodeImageLoaded;


    public PhoneAuthDialog(Context context) {
        // Looks up the theme by name at runtime in the host package; getIdentifier returns 0 when
        // no style called BaseDialogStyle exists there.
        super(context, context.getResources().getIdentifier("BaseDialogStyle", "style", context.getPackageName()));
    }

    private boolean isQrCodeMaskEnabled() {
        // Passes true as the fallback value, so the mask is on unless the config sets
        // showQrCodeMask to false.
        return ConfigManager.getInstance().getConfigValue("account_ui_config.json", "showQrCodeMask", Boolean.class, true);
    }

    @Override
    public void initDialogView() {
        // The layout must be set before initView, since every findViewById there searches this
        // content view.
        setContentView(R.layout.account_dialog);
        setCanceledOnTouchOutside(true);
        initView();
    }

    private void initView() {
        rootContainerView = findViewById(R.id.rootContainerView);
        // Runs after rootContainerView is assigned because it replaces that view's layout params.
        adjustDialogSize();
        loginContainer = findViewById(R.id.account_login_container);
        disclaimersContainer = findViewById(R.id.disclaimers_container);
        findViewById(R.id.account_loading_container);
        scanResultContainer = findViewById(R.id.scan_result_container);
        lockContainer = findViewById(R.id.account_lock_container);
        statusMsgText = findViewById(R.id.account_status_msg);
        statusTipText = findViewById(R.id.account_status_tip);
        disclaimersText = findViewById(R.id.account_disclaimers);
        scanResultTips = findViewById(R.id.scan_result_tips);
        lockTipsText = findViewById(R.id.account_lock_tips);
        scanResultText = findViewById(R.id.scan_result);
        agreeQrCoreMask = findViewById(R.id.agree_qr_core_mask);
        qrCoreMaskImage = findViewById(R.id.qr_core_mask);
        agreeCheckBox = findViewById(R.id.disclaimers_agree);
        qrCodeImage = findViewById(R.id.qrcore);
        closeButton = findViewById(R.id.close_btn);
        loadingBgImage = findViewById(R.id.loading_bg);
        loadingIcon = findViewById(R.id.account_loading);
        refreshButton = findViewById(R.id.account_qcore_refresh);
        // The spinner starts at once, so the dialog opens in the loading look until the presenter
        // calls a show method.
        loadingAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.account_dialog_loading);
        loadingIcon.startAnimation(loadingAnimation);
        // Close and refresh clicks are forwarded straight to the presenter.
        closeButton.setOnClickListener(this::onCloseClick);
        refreshButton.setOnClickListener(this::onRefreshClick);
        agreeCheckBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The event collector's before and after hooks bracket the state change so the
                // click is recorded around it.
                EventCollector.getInstance().onViewClickedBefore(v);
                // The ImageView's selected state is the only record of agreement; every show
                // method and updateAgreeState read or set it.
                boolean selected = !agreeCheckBox.isSelected();
                agreeCheckBox.setSelected(selected);
                updateAgreeState(selected);
                EventCollector.getInstance().onViewClicked(v);
            }
        });
    }

    @Override
    public void showLoadingPage() {
        // The animation is restarted only when the spinner was hidden, so repeated calls do not
        // restart a spin already running.
        if (loadingIcon.getVisibility() != View.VISIBLE) {
            loadingIcon.setVisibility(View.VISIBLE);
            loadingIcon.startAnimation(loadingAnimation);
        }
        refreshButton.setVisibility(View.GONE);
        boolean agreeChecked = agreeCheckBox.isSelected();
        statusMsgText.setText(agreeChecked ? R.string.phone_auth_qrcore : R.string.phone_auth_disclaimers_agree);
    }

    @Override
    public void showRetryPage() {
        loadingBgImage.setVisibility(View.VISIBLE);
        refreshButton.setVisibility(View.VISIBLE);
        loadingIcon.setVisibility(View.GONE);
        loadingIcon.clearAnimation();
        // Hides the agree mask whatever the checkbox says, unlike showPhoneAuthQrCode, which ties
        // it to the checkbox.
        agreeQrCoreMask.setVisibility(View.GONE);
        boolean agreeChecked = agreeCheckBox.isSelected();
        statusMsgText.setText(agreeChecked ? R.string.phone_auth_qrcore : R.string.phone_auth_disclaimers_agree);
    }

    @Override
    public void showPhoneAuthQrCode() {
        loadingBgImage.setVisibility(View.GONE);
        refreshButton.setVisibility(View.GONE);
        loadingIcon.setVisibility(View.GONE);
        loadingIcon.clearAnimation();
        qrCodeImage.setVisibility(View.VISIBLE);
        boolean agreeChecked = agreeCheckBox.isSelected();
        statusMsgText.setText(agreeChecked ? R.string.phone_auth_qrcore : R.string.phone_auth_disclaimers_agree);
        // Example: with the box unchecked the status reads phone_auth_disclaimers_agree and the
        // mask covers the code; once checked, the text becomes phone_auth_qrcore and the mask is
        // gone.
        agreeQrCoreMask.setVisibility(agreeChecked ? View.GONE : View.VISIBLE);
    }

    @Override
    public void showDrivingLock() {
        lockContainer.setVisibility(View.VISIBLE);
    }

    @Override
    public void hideDrivingLock() {
        lockContainer.setVisibility(View.GONE);
    }

    @Override
    public void showPhoneScanSuccess() {
        loginContainer.setVisibility(View.GONE);
        disclaimersContainer.setVisibility(View.GONE);
        scanResultContainer.setVisibility(View.VISIBLE);
        ImageView imageView = scanResultContainer.findViewById(R.id.scan_result_img);
        // Night mode uses the base drawable, any other mode the _day variant; mUIMode comes from
        // the base class.
        imageView.setImageResource(mUIMode == UIMode.night ? R.drawable.ic_account_scan_qrcore_success : R.drawable.ic_account_scan_qrcore_success_day);
    }

    @Override
    public void loadQrCodeImage(String url) {
        // Here the mask follows only the config flag, while switchUIMode also requires night mode;
        // whichever of the two runs last decides.
        qrCoreMaskImage.setVisibility(isQrCodeMaskEnabled() ? View.VISIBLE : View.GONE);
        // Disk caching is off, so every call fetches the image again; the image is cropped to a
        // circle with white padding (0.1f) and the request times out after 3 * 1000 = 3000 ms.
        Glide.with(getContext())
                .load(url)
                .diskCacheStrategy(DiskCacheStrategy.NONE)
                .transform(new CirclePaddingCrop(Color.WHITE, 0.1f))
                .timeout(3 * 1000)
                .listener(new RequestListener<Drawable>() {

                    @Override
                    public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                        Log.e("PhoneAuthDialog", "onLoadFailed", e);
                        // The presenter is null-checked because the callback can arrive after the
                        // presenter is gone; the failure message comes from the base class.
                        if (mPresenter != null) {
                            mPresenter.onQrCodeImageLoadFailed(getQrCodeImageLoadFailedMsg());
                        }
                        // Returning false lets Glide go on with its normal failure handling for
                        // the target.
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                        if (mPresenter != null) {
                            mPresenter.onQrCodeImageResourceReady();
                        }
                        // Set after the presenter is told, and from now on a checkbox toggle also
                        // toggles the agree mask.
                        qrCodeImageLoaded = true;
                        // Returning false lets Glide put the drawable into qrCodeImage itself.
                        return false;
                    }
                }).into(qrCodeImage);
    }

    @Override
    public void showToast(String msg) {
        // A toast callback from the host, when one is set, takes priority over the built-in short
        // toast.
        if (mShowToastCallback != null) {
            mShowToastCallback.onShowToast(msg);
        } else {
            TAESToastUtils.show(getContext(), msg, Toast.LENGTH_SHORT);
        }
    }

    @Override
    public void dismissDialog() {
        // Any open disclaimers dialog is dismissed and dropped first, so it does not stay on
        // screen after this dialog closes.
        if (disclaimersDialog != null && disclaimersDialog.isShowing()) {
            disclaimersDialog.dismiss();
            disclaimersDialog = null;
        }
        this.dismiss();
    }

    @Override
    public void showDisclaimersDialog(String title, String url) {
        // Only one disclaimers dialog is kept: a showing one is closed before a new one opens.
        if (disclaimersDialog != null && disclaimersDialog.isShowing()) {
            disclaimersDialog.dismiss();
            disclaimersDialog = null;
        }
        // The disclaimers dialog is attached to the current foreground activity; with no such
        // activity nothing is shown and the field stays null.
        Activity activity = TAESFrameworkManager.getInstance().getCurrentShowActivity();
        if (activity != null) {
            disclaimersDialog = new DisclaimersDialog(activity, mUIMode, title, url);
            disclaimersDialog.show();
        }
    }

    @Override
    public void switchUIMode(UIMode uiMode) {
        // Every styled view below picks a night resource when uiMode is night and its _day
        // counterpart otherwise.
        rootContainerView.setBackground(getContext().getResources().getDrawable(uiMode == UIMode.night ? R.drawable.account_dialog_shape : R.drawable.account_dialog_shape_day));
        closeButton.setImageResource(
                uiMode == UIMode.night ? R.drawable.ic_close_dialog : R.drawable.ic_close_dialog_day);
        statusMsgText.setTextAppearance(getContext(),
                uiMode == UIMode.night ? R.style.AccountStatus : R.style.AccountStatusDay);
        statusTipText.setTextAppearance(getContext(),
                uiMode == UIMode.night ? R.style.AccountTip : R.style.AccountTipDay);
        agreeCheckBox.setImageResource(uiMode == UIMode.night ? R.drawable.account_dialog_agree_checkbox :
                R.drawable.account_dialog_agree_checkbox_day);
        loadingBgImage.setImageResource(uiMode == UIMode.night ? R.drawable.account_qr_core_loading_bg
                : R.drawable.account_qr_core_loading_bg_day);
        lockContainer.setBackgroundResource(uiMode == UIMode.night ? R.color.account_dialog_bg_color : R.color.account_dialog_bg_color_day);
        lockTipsText.setTextAppearance(getContext(),
                uiMode == UIMode.night ? R.style.AccountStatus : R.style.AccountStatusDay);
        scanResultText.setTextAppearance(getContext(),
                uiMode == UIMode.night ? R.style.AccountStatus : R.style.AccountStatusDay);
        scanResultTips.setTextAppearance(getContext(),
                uiMode == UIMode.night ? R.style.AccountTip : R.style.AccountTipDay);
        // The mask shows only when both night mode and the config flag are on.
        qrCoreMaskImage.setVisibility(uiMode == UIMode.night && isQrCodeMaskEnabled() ? View.VISIBLE : View.GONE);
        lockContainer.setBackgroundResource(uiMode == UIMode.night ? R.color.account_dialog_bg_color : R.color.account_dialog_bg_color_day);
        // refreshDisclaimers reads the mUIMode field, not the uiMode argument, for the text color.
        refreshDisclaimers();
    }

    @Override
    public View getRootContainerView() {
        return rootContainerView;
    }

    private void onRefreshClick(View view) {
        mPresenter.onRefreshBtnClicked();
    }

    private void onCloseClick(View view) {
        mPresenter.onCloseBtnClicked();
    }

    private void refreshDisclaimers() {
        // Clearing before append keeps repeated mode switches from stacking copies of the
        // disclaimer text.
        disclaimersText.setText("");
        disclaimersText.setTextColor(getContext().getResources().getColor(mUIMode == UIMode.night ? R.color.account_dialog_common_color : R.color.account_dialog_common_color_day));
        // A transparent highlight stops tapped links from flashing a colored background.
        disclaimersText.setHighlightColor(getContext().getResources().getColor(android.R.color.transparent));
        SpannableString text = getDisclaimerSpannableString();
        disclaimersText.append(text);
        // LinkMovementMethod makes the clickable spans in the disclaimer text respond to taps.
        disclaimersText.setMovementMethod(LinkMovementMethod.getInstance());
    }

    private void updateAgreeState(boolean checked) {
        statusMsgText.setText(checked ? R.string.phone_auth_qrcore : R.string.phone_auth_disclaimers_agree);
        // Example: image loaded and box unchecked shows the mask; image loaded and box checked
        // hides it; no image yet always hides it.
        if (qrCodeImageLoaded) {
            agreeQrCoreMask.setVisibility(checked ? View.GONE : View.VISIBLE);
        } else {
            agreeQrCoreMask.setVisibility(View.GONE);
        }
    }

    /**
     * Adjust the dialog size according to the orientation of the screen
     */
    private void adjustDialogSize() {
        int screenOrientation = ScreenUtils.getScreenOrientation(getContext());
        String heightKey = "landDialogHeight";
        String widthKey = "landDialogWidth";
        // Landscape keys are the default; any orientation other than portrait uses them.
        if (screenOrientation == Configuration.ORIENTATION_PORTRAIT) {
            // portrait orientation
            heightKey = "portraitDialogHeight";
            widthKey = "portraitDialogWidth";
        }
        int height = ConfigManager
                .getInstance().getConfigValue("account_ui_config.json", heightKey, Integer.class, -1);
        int width = ConfigManager
                .getInstance().getConfigValue("account_ui_config.json", widthKey, Integer.class, -1);
        // Example: portrait config of height 600 and width 800 gives an 800 by 600 view centered
        // in its parent; a missing key yields the -1 fallback, so the layout keeps its own size.
        if (height > 0 && width > 0) {
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(width, height);
            params.gravity = Gravity.CENTER;
            rootContainerView.setLayoutParams(params);
        }
    }
}
