/*
 * Shows a QR code with a loading/retry overlay above it, plus a close button and an account switch
 * button. bindViews inflates the layout, requests a code through the view model and observes
 * accessCodeResult, tokenExpired and qrLoading. A returned URL is loaded as an image, which hides
 * the overlay; an error shows the retry state, where tapping the overlay requests a new code. An
 * account SDK listener is registered at the end of bindViews and removed in onDestroy; it responds
 * to an unbind by showing a toast and starting login again. A false tokenExpired value shows a
 * toast and dismisses the dialog.
 */
package com.tencent.wecarflow.accountdialog;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;

import app.resources.SkinResources;

import com.tencent.qqlive.module.videoreport.collect.EventCollector;
import com.tencent.qqlive.module.videoreport.inject.fragment.AndroidXFragmentCollector;
import com.tencent.taes.account.clientsdk.api.IAccountSDKApi;
import com.tencent.taes.remote.api.account.bean.TxAccount;
import com.tencent.wecarflow.account.AccountProxy;
import com.tencent.wecarflow.adapt.FlowResult;
import com.tencent.wecarflow.adapt.FlowUIUtils;
import com.tencent.wecarflow.image.ImageLoaderBase;
import com.tencent.wecarflow.ui.R;
import com.tencent.wecarflow.utils.ToastUtils2;

/**
 * 车机登录二维码形式的账号对话框
 */

public class QrCodeAccountDialog extends BaseAccountDialog2 {

    /**
     * Overlay above the code image. It is visible while loading and after a failure, and tapping
     * it requests a new code.
     */
    private LinearLayout loadingContent;
    private ImageView scanCodeImage;
    private ImageView retryImage;
    private TextView retryText;
    /**
     * Of the five callbacks, only onWXAccountUnbind does anything.
     */
    private final IAccountSDKApi.IAccountListener accountListener = new IAccountSDKApi.IAccountListener() {
        @Override
        public void onWXAccountBind(TxAccount txAccount) {
        }

        @Override
        public void onWXAccountUpdate(TxAccount txAccount, TxAccount txAccount1) {}

        @Override
        public void onWXAccountUnbind() {
            ToastUtils2.showToastRes(R.string.flow_taes_account_switch_success);
            // 直接走切换账号逻辑
            AccountProxy.getInstance().login(activity);
        }

        @Override
        public void onWXRenewalSuccess() {}

        @Override
        public void onScanQrCode() {}
    };

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Assigned after super.onCreate, so getDialogStyle returns 2 for this dialog from then on.
        style = 2;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The base implementation builds the view through this class's bindViews and returns
        // rootView.
        View view = super.onCreateView(inflater, container, savedInstanceState);
        AndroidXFragmentCollector.onAndroidXFragmentViewCreated(this, view);
        return view;
    }

    @Override
    public void bindViews() {
        // Inflated with no parent, so the root's layout_ attributes are not applied; setDialogSize
        // below sets the window size instead.
        rootView = LayoutInflater.from(activity).inflate(R.layout.flow_taes_account_refresh_dialog, null);
        bodyView = rootView.findViewById(R.id.safeDrivingLv);
        closeButton = rootView.findViewById(R.id.closeIv);
        scanCodeImage = rootView.findViewById(R.id.scan_code_image);
        loadingContent = rootView.findViewById(R.id.scan_loading_content);
        retryImage = rootView.findViewById(R.id.scan_loading_retry_img);
        retryText = rootView.findViewById(R.id.scan_loading_retry_text);
        // Called once closeButton is assigned, so the base can attach its dismiss listener to it.
        super.bindViews();
        // 展示二维码
        refreshQrCode();
        // 监听VM
        observeViewModel();

        if (null != loadingContent) {
            loadingContent.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    EventCollector.getInstance().onViewClickedBefore(view);
                    refreshQrCode();
                    EventCollector.getInstance().onViewClicked(view);
                }
            });
            // The rotation animation and the qrLoading observer are only set up when the overlay
            // exists; otherwise onLoadingChanged has no animation to use.
            loadingAnimation = AnimationUtils.loadAnimation(activity, R.anim.flow_anim_infinite_rotate);
            // Registered with the activity as owner rather than the view lifecycle, which is why
            // the base releaseObservers removes qrLoading observers explicitly.
            viewModel.qrLoading.observe(activity, QrCodeAccountDialog.this::onLoadingChanged);
        }

        // 为换绑按钮注册事件
        CardView accountSwitchBtn = rootView.findViewById(R.id.account_switch_btn);
        // Tapping the switch button logs out through the view model and reports the click to
        // EventCollector around that call.
        accountSwitchBtn.setOnClickListener(QrCodeAccountDialog.this::onSwitchClicked);

        // Design size of 840 by 670, which setDialogSize clamps to the screen and scales.
        setDialogSize(840, 670);

        String info = viewModel.getNickName();
        // 昵称、tips
        String expireNickName = getString(R.string.flow_taes_account_nickname, info);
        TextView expireNickNameTv = rootView.findViewById(R.id.expired_userInfo);
        expireNickNameTv.setText(expireNickName);
        // setValue delivers at once to the observer registered above, which starts the spinner.
        viewModel.qrLoading.setValue(true);

        // 注册账号认证SDK的监听
        viewModel.obtainAccountApi().registerAccountListener(accountListener);
    }

    @Override
    public void onDestroy() {
        viewModel.obtainAccountApi().unregisterAccountListener(accountListener);
        super.onDestroy();
    }

    /**
     * The values are stored in the fragment arguments, so they survive fragment recreation.
     */
    public static QrCodeAccountDialog newInstance(String sourceInfo, String openFrom) {
        QrCodeAccountDialog dialog = new QrCodeAccountDialog();
        Bundle args = new Bundle();
        args.putString("sourceInfo", sourceInfo);
        args.putString("openFrom", openFrom);
        dialog.setArguments(args);
        return dialog;
    }

    private void observeViewModel() {
        // 处理二维码结果
        viewModel.accessCodeResult.observe(getViewLifecycleOwner(), this::onQrCodeResult);
        // 处理账号过期结果
        viewModel.tokenExpired.observe(getViewLifecycleOwner(), this::onContinueResult);
        // Pairs with stopLoginObserving in the base releaseObservers.
        viewModel.startLoginObserving();
    }

    private void onQrCodeResult(FlowResult<String> result) {
        // On an error the retry state is shown and the error message is toasted; no image load is
        // attempted.
        if (result.error != null) {
            showRetry();
            ToastUtils2.showToast(result.error.getMessage());
            return;
        }
        String qrUrl = result.data;
        // Loads the URL into scanCodeImage with a corner radius argument of 0.1f. On success the
        // overlay is hidden and false is posted to qrLoading, which stops the spinner; on failure
        // the retry state is shown.
        FlowUIUtils.loadImageWithCallbackAndRadius(this, qrUrl, scanCodeImage,
                new ImageLoaderBase.LoadCallback() {
                    @Override
                    public void onBitmapReady(Bitmap bitmap) {
                        loadingContent.setVisibility(View.GONE);
                        viewModel.qrLoading.postValue(false);
                    }

                    @Override
                    public void onLoadFailed(@Nullable Drawable errorDrawable) {
                        showRetry();
                    }
                }, 0.1f);
    }

    private void onContinueResult(Boolean result) {
        // Only a false value dismisses the dialog; true leaves it open.
        if (!result) {
            ToastUtils2.showToastRes(R.string.flow_taes_account_continue_success);
            // 关闭自己
            this.dismiss();
        }
    }

    private void onLoadingChanged(Boolean loading) {
        // Null when bindViews found no overlay and never loaded the animation.
        if (loadingAnimation == null) {
            return;
        }
        if (loading) {
            // The spinner runs on retryImage, which shows the loading icon while a request is in
            // progress.
            retryImage.startAnimation(loadingAnimation);
        } else {
            loadingAnimation.cancel();
        }
    }

    private void onSwitchClicked(View v) {
        EventCollector.getInstance().onViewClickedBefore(v);
        viewModel.logout();
        EventCollector.getInstance().onViewClicked(v);
    }

    private void refreshQrCode() {
        // The overlay is shown before the request, so it is already visible when a result arrives.
        showLoading();
        viewModel.requestAccessCode();
    }

    private void showLoading() {
        retryImage.setImageDrawable(SkinResources.getDrawable(R.mipmap.flow_scan_code_loading));
        retryText.setText(R.string.flow_taes_account_qrcode_loading);
        // postValue delivers on a later pass of the main loop, not inside this call.
        viewModel.qrLoading.postValue(true);
        // Clears any earlier code so a stale image is not left behind the overlay.
        scanCodeImage.setImageDrawable(null);
        loadingContent.setVisibility(View.VISIBLE);
    }

    private void showRetry() {
        retryImage.setImageDrawable(SkinResources.getDrawable(R.mipmap.flow_scan_code_retry));
        retryText.setText(R.string.m_refresh_failed_click_retry);
        // Posting false stops the spinner, while retryImage changes to the retry icon.
        viewModel.qrLoading.postValue(false);
        scanCodeImage.setImageDrawable(null);
        loadingContent.setVisibility(View.VISIBLE);
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
    }

}
