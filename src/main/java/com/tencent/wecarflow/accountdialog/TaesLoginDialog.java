/*
 * Shows a QR-code login dialog with an agreement checkbox and a line of tappable agreement links.
 * bindViews inflates the layout, wires the checkbox and retry handlers, builds the agreement text,
 * asks the view model for a QR code and then observes the view model's LiveData. The QR URL
 * arrives in onQrCodeResult, which loads it as an image. The dialog and its handlers share the
 * qrLoading, loggedIn and wxBindState state held in the view model: qrLoading spins the loading
 * icon, loggedIn (flipped by the checkbox) picks between the real code and a placeholder, and a
 * true wxBindState closes the dialog.
 */
package com.tencent.wecarflow.accountdialog;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.skin.util.SkinThemeConfigUtils;
import app.resources.SkinResources;

import com.tencent.configcenter.MusicConfigManager;
import com.tencent.qqlive.module.videoreport.collect.EventCollector;
import com.tencent.qqlive.module.videoreport.inject.fragment.AndroidXFragmentCollector;
import com.tencent.wecarflow.account.AccountProxy;
import com.tencent.wecarflow.adapt.FlowResult;
import com.tencent.wecarflow.adapt.FlowUIUtils;
import com.tencent.wecarflow.hippy.ScreenUtils2;
import com.tencent.wecarflow.image.ImageLoaderBase;
import com.tencent.wecarflow.router.FlowRouter;
import com.tencent.wecarflow.ui.R;
import com.tencent.wecarflow.utils.ContextHolder2;
import com.tencent.wecarflow.utils.ToastUtils2;

import java.util.HashMap;

public class TaesLoginDialog extends BaseAccountDialog2 {

    private ImageView scanCodeDefaultImage;
    private ImageView scanCodeImage;
    private TextView selectInfoText;
    private TextView agreeInfoText;
    private ImageView agreePrivacyIcon;
    private LinearLayout agreePrivacyClickLayout;

    private LinearLayout loadingContainer;
    private ImageView retryImage;
    private TextView retryText;
    private LinearLayout scanContainer;
    private LinearLayout qrcodeContainer;

    /**
     * Builds the disclaimer string with two coloured, clickable, non-underlined ranges: tips1
     * opens the service protocol and tips2 opens the privacy protocol. Both substrings must occur
     * in tips; if indexOf returns -1, setSpan gets a negative start and throws.
     */
    private SpannableString createAgreementText() {
        String tips = activity.getString(R.string.flow_taes_account_disclaimers);
        SpannableString ss = new SpannableString(tips);
        String tips1 = activity.getString(R.string.flow_taes_account_disclaimers_1);
        String tips2 = activity.getString(R.string.flow_taes_account_disclaimers_2);
        ClickableSpan clickableSpan2 =
                new ClickableSpan() {
                    @Override
                    public void onClick(@NonNull View textView) {
                        // The day and night URLs are read from the config manager at tap time, not
                        // when the span is built.
                        openAgreementLink(MusicConfigManager.getInstance().getMusicStatusConfigBean().getFlowServiceProtocolDay(),
                                MusicConfigManager.getInstance().getMusicStatusConfigBean().getFlowServiceProtocolNight(), tips1);
                    }

                    @Override
                    public void updateDrawState(@NonNull TextPaint ds) {
                        super.updateDrawState(ds);
                        ds.setUnderlineText(false);
                    }
                };
        ClickableSpan clickableSpan3 =
                new ClickableSpan() {
                    @Override
                    public void onClick(@NonNull View textView) {
                        openAgreementLink(MusicConfigManager.getInstance().getMusicStatusConfigBean().getFlowPrivacyProtocolDay(),
                                MusicConfigManager.getInstance().getMusicStatusConfigBean().getFlowPrivacyProtocolNight(), tips2);
                    }

                    @Override
                    public void updateDrawState(@NonNull TextPaint ds) {
                        super.updateDrawState(ds);
                        ds.setUnderlineText(false);
                    }
                };
        // The leading text gets a span with an empty onClick and no underline. Its end is
        // indexOf(tips1) - 1, so if tips1 starts at index 10 this span covers [0, 9) and index 9
        // has no span.
        ss.setSpan(
                new ClickableSpan() {
                    @Override
                    public void updateDrawState(@NonNull TextPaint ds) {
                        ds.setUnderlineText(false);
                    }

                    @Override
                    public void onClick(@NonNull View textView) {
                    }
                },
                0,
                tips.indexOf(tips1) - 1,
                Spannable.SPAN_INCLUSIVE_EXCLUSIVE);

        // Both links use brand_70 in the day theme and brand_30 otherwise. The theme is read once
        // per call, so the text must be rebuilt to follow a theme change.
        int agreeSelColor = R.color.flow_common_brand_70;
        if (!SkinThemeConfigUtils.isDayThemeCurrent()) {
            agreeSelColor = R.color.flow_common_brand_30;
        }
        ss.setSpan(clickableSpan2, tips.indexOf(tips1), tips.indexOf(tips1) + tips1.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        ss.setSpan(
                new ForegroundColorSpan(activity.getResources().getColor(agreeSelColor)),
                tips.indexOf(tips1),
                tips.indexOf(tips1) + tips1.length(),
                Spannable.SPAN_INCLUSIVE_EXCLUSIVE);

        ss.setSpan(clickableSpan3, tips.indexOf(tips2), tips.indexOf(tips2) + tips2.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        ss.setSpan(
                new ForegroundColorSpan(activity.getResources().getColor(agreeSelColor)),
                tips.indexOf(tips2),
                tips.indexOf(tips2) + tips2.length(),
                Spannable.SPAN_INCLUSIVE_EXCLUSIVE);

        return ss;
    }

    /**
     * Asks AccountProxy to skip its next dismiss before leaving for the agreement page, and passes
     * maintainDialog so this dialog stays open behind that page.
     */
    private void openAgreementLink(String urlDay, String urlNight, String title) {
        AccountProxy.getInstance().setSkipNextDismiss(true);
        // The title, the day and night URLs, an empty "from", the maintainDialog flag and the
        // current screen offset go to the "common_agreement_link" route as one map.
        HashMap<String, Object> data = new HashMap<>();
        data.put("urlDay", urlDay);
        data.put("urlNight", urlNight);
        data.put("title", title);
        data.put("from", "");
        data.put("maintainDialog", Boolean.TRUE);
        data.put("offset", ScreenUtils2.getOffset());

        FlowRouter.getInstance()
                .navigate(ContextHolder2.getContext(),
                        "common_agreement_link",
                        data);
    }

    /**
     * Clears the text first so repeated calls (see onDelayedStart) do not append a second copy.
     * The transparent highlight hides the tap highlight box, and LinkMovementMethod is required
     * for ClickableSpan clicks to be delivered at all.
     */
    private void bindAgreementText() {
        agreeInfoText.setText("");
        agreeInfoText.setHighlightColor(activity.getResources().getColor(android.R.color.transparent));
        SpannableString ss = createAgreementText();
        agreeInfoText.append(ss);
        agreeInfoText.setMovementMethod(LinkMovementMethod.getInstance());
    }

    /**
     * Called after the first QR request has been issued; LiveData still delivers the latest value
     * on observe. The observers are tied to the view lifecycle, so they are dropped with the view.
     */
    private void observeViewModel() {
        viewModel.loginQrCode.observe(getViewLifecycleOwner(), this::onQrCodeResult);
        viewModel.scanSuccess.observe(getViewLifecycleOwner(), this::onLoadingStateChanged);
        viewModel.wxBindState.observe(getViewLifecycleOwner(), this::onLoginResult);
        viewModel.startLoginObserving();
    }

    // Moves the click area so that it is centred on the agree icon.
    private ViewTreeObserver.OnGlobalLayoutListener agreeLayoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
        @Override
        public void onGlobalLayout() {
            // Removes itself first so the margins are computed once, on the first layout pass;
            // otherwise setLayoutParams would trigger another layout and run it again.
            agreePrivacyClickLayout.getViewTreeObserver().removeOnGlobalLayoutListener(this);
            int[] iconXY = new int[2];
            int[] agreeXY = new int[2];
            // offX is half the size difference, e.g. a click area 80 wide and an icon 40 wide
            // gives 20. With the icon at x=300 and the area at x=250, leftMargin becomes
            // 300-250-20 = 30. offX is also used for the vertical shift, which assumes the same
            // size difference in height.
            int offX = (agreePrivacyClickLayout.getWidth() - agreePrivacyIcon.getWidth()) / 2;
            agreePrivacyIcon.getLocationOnScreen(iconXY);
            agreePrivacyClickLayout.getLocationOnScreen(agreeXY);
            // The cast requires the click layout's parent to be a FrameLayout, or it throws
            // ClassCastException.
            FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) agreePrivacyClickLayout.getLayoutParams();
            layoutParams.leftMargin = iconXY[0] - agreeXY[0] - offX;
            layoutParams.bottomMargin = agreeXY[1] - iconXY[1] + offX;
            agreePrivacyClickLayout.setLayoutParams(layoutParams);
        }
    };

    /**
     * On error, shows the retry panel and toasts the message. On success, result.data is treated
     * as an image URL and loaded with a 0.1 corner radius.
     */
    private void onQrCodeResult(FlowResult<String> result) {
        if (result.error != null) {
            showRetryState();
            ToastUtils2.showToast(result.error.getMessage());
            return;
        }
        String url = result.data;
        FlowUIUtils.loadImageWithCallbackAndRadius(this, url, scanCodeImage, new ImageLoaderBase.LoadCallback() {
            @Override
            public void onBitmapReady(Bitmap bitmap) {
                // Once the bitmap is ready, the loading panel is hidden and the spinner stopped.
                // With the checkbox unticked (loggedIn false), the placeholder and hint stay over
                // the real code; with it ticked, the code is shown.
                loadingContainer.setVisibility(View.GONE);
                viewModel.qrLoading.postValue(Boolean.FALSE);
                if (!viewModel.loggedIn) {
                    showQrCode();
                } else {
                    selectInfoText.setVisibility(View.GONE);
                    scanCodeDefaultImage.setVisibility(View.GONE);
                    scanCodeImage.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onLoadFailed(@Nullable Drawable drawable) {
                showRetryState();
            }
        }, 0.1f);
    }


    /**
     * Only true is acted on: the QR area is swapped for the scanned-state area. A false value
     * changes nothing, so the swap is not undone here.
     */
    private void onLoadingStateChanged(Boolean scanSuccess) {
        if (scanSuccess) {
            qrcodeContainer.setVisibility(View.GONE);
            scanContainer.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Only a true result shows the success toast and closes the dialog; false leaves the dialog
     * open.
     */
    private void onLoginResult(FlowResult<Boolean> result) {
        if (result.data) {
            ToastUtils2.showToastRes(R.string.login_success);
            dismiss();
        }
    }

    /**
     * Guards against a call before bindViews has loaded the animation. True spins retryImage;
     * false cancels the animation.
     */
    private void onLoadingAnimationToggle(Boolean loading) {
        if (loadingAnimation == null) {
            return;
        }
        if (loading) {
            retryImage.startAnimation(loadingAnimation);
        } else {
            loadingAnimation.cancel();
        }
    }

    /**
     * The two strings travel in the fragment arguments under the keys "sourceInfo" and "openFrom".
     */
    public static TaesLoginDialog newInstance(String sourceInfo, String openFrom) {
        TaesLoginDialog dialog = new TaesLoginDialog();
        Bundle args = new Bundle();
        args.putString("sourceInfo", sourceInfo);
        args.putString("openFrom", openFrom);
        dialog.setArguments(args);
        return dialog;
    }

    /**
     * Puts the UI into the loading state before the request, so a click on the loading panel (see
     * bindViews) shows the spinner at once and clears the old code.
     */
    private void refreshQrCode() {
        showLoadingState();
        viewModel.requestLoginQrCode();
    }

    /**
     * Despite its name, this hides the loaded code and shows the hint text and placeholder image
     * instead.
     */
    private void showQrCode() {
        scanCodeImage.setVisibility(View.GONE);
        selectInfoText.setVisibility(View.VISIBLE);
        scanCodeDefaultImage.setVisibility(View.VISIBLE);
    }

    /**
     * Shares the panel with showRetryState; the two differ only in icon, text and the qrLoading
     * value. postValue updates qrLoading asynchronously on the main thread.
     */
    private void showLoadingState() {
        retryImage.setImageDrawable(SkinResources.getDrawable(R.mipmap.flow_scan_code_loading));
        retryText.setText(R.string.flow_taes_account_qrcode_loading);
        viewModel.qrLoading.postValue(Boolean.TRUE);
        scanCodeImage.setImageDrawable(null);
        loadingContainer.setVisibility(View.VISIBLE);
    }

    private void showRetryState() {
        retryImage.setImageDrawable(SkinResources.getDrawable(R.mipmap.flow_scan_code_retry));
        retryText.setText(R.string.m_refresh_failed_click_retry);
        viewModel.qrLoading.postValue(Boolean.FALSE);
        scanCodeImage.setImageDrawable(null);
        loadingContainer.setVisibility(View.VISIBLE);
    }

    /**
     * The order matters: views are found and the checkbox handlers wired before super.bindViews().
     * The QR request is made before the observers attach, and the qrLoading observer is registered
     * before the final setValue(true), so the spinner starts at once.
     */
    @Override
    public void bindViews() {
        rootView = LayoutInflater.from(activity).inflate(R.layout.flow_taes_account_login_dialog, null);
        selectInfoText = rootView.findViewById(R.id.select_info_text);
        agreeInfoText = rootView.findViewById(R.id.agree_info_text);
        bodyView = rootView.findViewById(R.id.safeDrivingLv);
        closeButton = rootView.findViewById(R.id.closeIv);
        scanCodeImage = rootView.findViewById(R.id.scan_code_image);
        scanCodeDefaultImage = rootView.findViewById(R.id.scan_code_default_image);
        agreePrivacyIcon = rootView.findViewById(R.id.select_agree_privacy);
        agreePrivacyClickLayout = rootView.findViewById(R.id.select_agree_privacy_click_layout);
        loadingContainer = rootView.findViewById(R.id.scan_loading_content);
        retryImage = rootView.findViewById(R.id.scan_loading_retry_img);
        retryText = rootView.findViewById(R.id.scan_loading_retry_text);
        scanContainer = rootView.findViewById(R.id.scan_container);
        qrcodeContainer = rootView.findViewById(R.id.qrcode_container);

        // The listener removes itself in onGlobalLayout and again in onDestroy, if that pass never
        // ran.
        agreePrivacyClickLayout.getViewTreeObserver().addOnGlobalLayoutListener(agreeLayoutListener);
        agreePrivacyClickLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                EventCollector.getInstance().onViewClickedBefore(view);
                // Ticking shows the selected icon; unticking shows the unselected icon. The code
                // image or placeholder is swapped only while the loading panel is hidden, so a
                // code still loading or failed is not revealed. The flag is flipped after the UI
                // update, so each branch reads the value from before the click.
                if (!viewModel.loggedIn) {
                    agreePrivacyIcon.setImageDrawable(SkinResources.getDrawable(R.mipmap.flow_account_select_icon));
                    if (loadingContainer.getVisibility() == View.GONE) {
                        selectInfoText.setVisibility(View.GONE);
                        scanCodeDefaultImage.setVisibility(View.GONE);
                        scanCodeImage.setVisibility(View.VISIBLE);
                    }
                } else {
                    if (loadingContainer.getVisibility() == View.GONE) {
                        showQrCode();
                    }
                    agreePrivacyIcon.setImageDrawable(SkinResources.getDrawable(R.mipmap.flow_account_unselect_icon));
                }
                viewModel.loggedIn = !viewModel.loggedIn;
                EventCollector.getInstance().onViewClicked(view);
            }
        });
        super.bindViews();
        bindAgreementText();
        refreshQrCode();
        observeViewModel();

        if (loadingContainer != null) {
            // A tap anywhere on the loading or retry panel re-requests the QR code, including
            // while a request is still in flight.
            loadingContainer.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    EventCollector.getInstance().onViewClickedBefore(v);
                    refreshQrCode();
                    EventCollector.getInstance().onViewClicked(v);
                }
            });
            loadingAnimation = AnimationUtils.loadAnimation(activity, R.anim.flow_anim_infinite_rotate);
            viewModel.qrLoading.observe(getViewLifecycleOwner(), this::onLoadingAnimationToggle);
        }
        // The dialog is 840 by 552.
        setDialogSize(840, 552);
        viewModel.qrLoading.setValue(true);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Style 0 is set after super.onCreate and before the view is created.
        style = 0;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View v = super.onCreateView(inflater, container, savedInstanceState);
        AndroidXFragmentCollector.onAndroidXFragmentViewCreated(this, v);
        return v;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // ViewTreeObserver calls throw IllegalStateException once the observer is no longer alive,
        // so the removal is skipped in that case.
        ViewTreeObserver vto = agreePrivacyClickLayout.getViewTreeObserver();
        if (!vto.isAlive()) {
            return;
        }
        vto.removeOnGlobalLayoutListener(agreeLayoutListener);
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onDelayedStart() {
        bindAgreementText();
    }
}
