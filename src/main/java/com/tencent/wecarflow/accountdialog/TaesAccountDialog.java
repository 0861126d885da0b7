/*
 * Shows the delete-account QR code dialog. bindViews inflates the layout, requests a QR code
 * through the view model and subscribes to its LiveData. A QR result either loads the image into
 * qrCodeImage or turns the overlay into a retry prompt, and that overlay also works as the retry
 * button. qrLoading drives the spinning retryIcon, scanSuccess swaps the QR area for the
 * scan-confirmation area, and deleteUserResult closes the dialog.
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

import app.resources.SkinResources;

import com.tencent.qqlive.module.videoreport.collect.EventCollector;
import com.tencent.qqlive.module.videoreport.inject.fragment.AndroidXFragmentCollector;
import com.tencent.wecarflow.adapt.FlowResult;
import com.tencent.wecarflow.adapt.FlowUIUtils;
import com.tencent.wecarflow.image.ImageLoaderBase;
import com.tencent.wecarflow.ui.R;
import com.tencent.wecarflow.utils.ToastUtils2;

public class TaesAccountDialog extends BaseAccountDialog2 {
    private LinearLayout loadingContent;
    private ImageView qrCodeImage;
    private ImageView retryIcon;
    private TextView retryText;
    private LinearLayout qrCodeContainer;
    private LinearLayout scanContainer;

    /**
     * Registered after the first QR request has been sent. The result is posted asynchronously,
     * and LiveData hands its latest value to a newly added active observer, so the first code is
     * not missed. startLoginObserving also begins pushing driving-state values into loginState.
     */
    private void observeViewModel() {
        viewModel.deleteQrCode.observe(activity, flowResult -> showQrCodeResult(flowResult));
        viewModel.scanSuccess.observe(activity, scanSuccess -> onScanSuccess(scanSuccess));
        viewModel.deleteUserResult.observe(activity, deleteUserResult -> onDeleteSuccess(deleteUserResult));
        viewModel.startLoginObserving();
    }

    private void showQrCodeResult(FlowResult<String> result) {
        // A failed fetch leaves the image empty, turns the overlay into a tap-to-retry prompt and
        // shows the error's message as a toast.
        if (result.error != null) {
            showRetryState();
            ToastUtils2.showToast(result.error.getMessage());
        } else {
            // The code string goes to the image loader with corner radius 0.1f. Only when the
            // bitmap arrives is the overlay hidden and qrLoading set to false, which stops the
            // spinner through onLoadingChanged.
            FlowUIUtils.loadImageWithCallbackAndRadius(this, result.data, qrCodeImage, new ImageLoaderBase.LoadCallback() {
                @Override
                public void onBitmapReady(Bitmap bitmap) {
                    loadingContent.setVisibility(View.GONE);
                    viewModel.qrLoading.postValue(false);
                }

                @Override
                public void onLoadFailed(@Nullable Drawable errorDrawable) {
                    showRetryState();
                }
            }, 0.1f);
        }
    }

    /**
     * Runs when the SDK reports that the code was scanned. The QR area is replaced by the
     * scan-confirmation area, and nothing here switches it back.
     */
    private void onScanSuccess(Boolean scanSuccess) {
        if (scanSuccess) {
            qrCodeContainer.setVisibility(View.GONE);
            scanContainer.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Closes the dialog once the SDK confirms the user was deleted; false leaves it open.
     */
    private void onDeleteSuccess(Boolean result) {
        if (result) {
            dismiss();
        }
    }

    /**
     * Observer of qrLoading. It does nothing until bindViews has loaded the rotation animation;
     * true spins retryIcon and false cancels the animation.
     */
    private void onLoadingChanged(Boolean loading) {
        if (loadingAnimation == null) {
            return;
        }
        if (loading) {
            retryIcon.startAnimation(loadingAnimation);
        } else {
            loadingAnimation.cancel();
        }
    }

    /**
     * Stores both values in the fragment arguments, under the same keys the helper uses as route
     * parameters.
     */
    public static TaesAccountDialog newInstance(String sourceInfo, String openFrom) {
        TaesAccountDialog dialogFragment = new TaesAccountDialog();
        Bundle args = new Bundle();
        args.putString("sourceInfo", sourceInfo);
        args.putString("openFrom", openFrom);
        dialogFragment.setArguments(args);
        return dialogFragment;
    }

    /**
     * Tags this dialog with style 3, the same number TaesAccountDialogHelper uses for its delete
     * type when it compares against the visible dialog's style.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // delete-account dialog style
        style = 3;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The base class builds the view, and the collector is told about it afterwards so it
        // receives the finished view.
        View view = super.onCreateView(inflater, container, savedInstanceState);
        AndroidXFragmentCollector.onAndroidXFragmentViewCreated(this, view);
        return view;
    }

    /**
     * Resets the overlay to the loading state before asking the view model for a new code, so the
     * old image is cleared while the request runs.
     */
    private void refreshQrCode() {
        showLoadingState();
        viewModel.requestDeleteQrCode();
    }

    /**
     * The loading and retry states both clear the image and show the overlay. They differ only in
     * icon, text and whether qrLoading is true.
     */
    private void showLoadingState() {
        retryIcon.setImageDrawable(SkinResources.getDrawable(R.mipmap.flow_scan_code_loading));
        retryText.setText(R.string.flow_taes_account_qrcode_loading);
        viewModel.qrLoading.postValue(true);
        qrCodeImage.setImageDrawable(null);
        loadingContent.setVisibility(View.VISIBLE);
    }

    /**
     * Used both for a failed request and for a failed image load; posting false stops the spinner.
     */
    private void showRetryState() {
        retryIcon.setImageDrawable(SkinResources.getDrawable(R.mipmap.flow_scan_code_retry));
        retryText.setText(R.string.m_refresh_failed_click_retry);
        viewModel.qrLoading.postValue(false);
        qrCodeImage.setImageDrawable(null);
        loadingContent.setVisibility(View.VISIBLE);
    }

    @Override
    public void bindViews() {
        // Every view lookup has to come before refreshQrCode, because showLoadingState writes to
        // retryIcon, retryText, qrCodeImage and loadingContent.
        rootView = LayoutInflater.from(activity).inflate(R.layout.flow_taes_account_delete_dialog, null);
        bodyView = rootView.findViewById(R.id.safeDrivingLv);
        closeButton = rootView.findViewById(R.id.closeIv);
        qrCodeImage = rootView.findViewById(R.id.scan_code_image);
        loadingContent = rootView.findViewById(R.id.scan_loading_content);
        retryIcon = rootView.findViewById(R.id.scan_loading_retry_img);
        retryText = rootView.findViewById(R.id.scan_loading_retry_text);
        scanContainer = rootView.findViewById(R.id.scan_container);
        qrCodeContainer = rootView.findViewById(R.id.qrcode_container);
        super.bindViews();
        refreshQrCode();
        observeViewModel();
        if (loadingContent != null) {
            // Tapping the overlay requests a fresh code, whether it is showing the loading state
            // or the retry state.
            loadingContent.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    EventCollector.getInstance().onViewClickedBefore(view);
                    refreshQrCode();
                    EventCollector.getInstance().onViewClicked(view);

                }
            });
            // Loaded before qrLoading is observed, so onLoadingChanged can start it on the first
            // value.
            loadingAnimation = AnimationUtils.loadAnimation(activity, R.anim.flow_anim_infinite_rotate);
            viewModel.qrLoading.observe(activity, loading -> onLoadingChanged(loading));
        }
        setDialogSize(840, 486);
        // setValue, unlike postValue, dispatches at once on the main thread, so an active
        // qrLoading observer starts the spinner right away.
        viewModel.qrLoading.setValue(true);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
    }
}
