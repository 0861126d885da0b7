/*
 * Shows the splash area of a detail page: a cover image, three text lines, and an error view with
 * retry. Calling bindViewModel attaches it: that call stores the fragment and observes the view
 * model's cover, title, subtitle, QR description and album data through the fragment's view
 * lifecycle. Each text or image is hidden when its value is empty, and album results end the
 * fragment's loading state. An error swaps the splash container for the error view, whose retry
 * reloads from offset 0.
 */
package com.tencent.wecarflow.newui.detailpage.music.funsong;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.tencent.qqlive.module.videoreport.collect.EventCollector;
import com.tencent.wecarflow.adapt.FlowResult;
import com.tencent.wecarflow.adapt.FlowUIUtils;
import com.tencent.wecarflow.bizsdk.common.FlowBizErrorException;
import com.tencent.wecarflow.newui.widget.FlowErrorView;
import com.tencent.wecarflow.ui.R;

public class FlowDetailFunSongSplashView extends ConstraintLayout {

    private FlowErrorView errorView;
    private View imageArea;
    private View splashContainer;
    private ImageView coverImage;
    private TextView titleText;
    private TextView subTitleText;
    private TextView qrCodeDescText;
    private FlowDetailFunSongFragment fragment;

    public FlowDetailFunSongSplashView(@NonNull Context context) {
        super(context);
        initViews(context);
    }

    public FlowDetailFunSongSplashView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
    }

    public FlowDetailFunSongSplashView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews(context);
    }

    private void initViews(@NonNull Context context) {
        LayoutInflater.from(context).inflate(R.layout.flow_detail_funsong_splash, this);

        splashContainer = findViewById(R.id.flow_detail_splash_container);
        coverImage = findViewById(R.id.flow_detail_funsong_splash_image_view);
        imageArea = findViewById(R.id.image_area);
        // The image area starts hidden and appears only once a non-empty cover URL arrives.
        imageArea.setVisibility(GONE);
        titleText = findViewById(R.id.flow_detail_funsong_splash_text_1);
        subTitleText = findViewById(R.id.flow_detail_funsong_splash_text_2);
        qrCodeDescText = findViewById(R.id.flow_detail_funsong_splash_text_3);
        errorView = findViewById(R.id.flow_detail_funsong_splash_error_view);
    }

    private void showCover(FlowDetailFunSongFragment fragment, String coverUrl) {
        // An empty URL hides only the image area; the splash container and the loading state are
        // left unchanged.
        if (TextUtils.isEmpty(coverUrl)) {
            imageArea.setVisibility(GONE);
        } else {
            imageArea.setVisibility(VISIBLE);
            splashContainer.setVisibility(VISIBLE);
            FlowUIUtils.loadImageKeepDrawable(fragment, coverUrl, coverImage);
            // Loading ends as soon as a cover is shown, even before album data arrives.
            fragment.hideLoading();
        }
    }

    private void showTitle(String text) {
        if (TextUtils.isEmpty(text)) {
            titleText.setVisibility(GONE);
        } else {
            titleText.setVisibility(VISIBLE);
            titleText.setText(text);
        }
    }

    private void showSubTitle(String text) {
        if (TextUtils.isEmpty(text)) {
            subTitleText.setVisibility(GONE);
        } else {
            subTitleText.setVisibility(VISIBLE);
            subTitleText.setText(text);
        }
    }

    private void showQrCodeDesc(String text) {
        if (TextUtils.isEmpty(text)) {
            qrCodeDescText.setVisibility(GONE);
        } else {
            qrCodeDescText.setVisibility(VISIBLE);
            qrCodeDescText.setText(text);
        }
    }

    /**
     * The EventCollector calls before and after wrap the retry work, so the click is reported
     * around it.
     */
    private void onRetryClicked(FlowDetailFunSongFragment fragment, FlowDetailFunSonglistVM vm, View button) {
        EventCollector.getInstance().onViewClickedBefore(button);
        hideError();
        fragment.showLoading();
        // Offset 0 asks for the first page again.
        vm.getMusicDetail(0);
        EventCollector.getInstance().onViewClicked(button);
    }

    private void onAlbumDataChanged(FlowDetailFunSongFragment fragment, FlowDetailFunSonglistVM vm, FlowResult result) {
        // A null result is ignored, and loading stays on.
        if (result == null) {
            return;
        }
        fragment.hideLoading();
        // A result without an error only ends loading here.
        if (result.error != null) {
            showError(result.error, (button) -> onRetryClicked(fragment, vm, button));
        }
    }

    private void showError(FlowBizErrorException error, View.OnClickListener retryListener) {
        // The splash container is hidden while the error view is shown in its place.
        splashContainer.setVisibility(View.GONE);
        errorView.setVisibility(View.VISIBLE);
        FlowErrorView.showErrorInFragment(fragment, errorView, error, retryListener);
    }

    /**
     * Only hides the error view; the splash container becomes visible again when a non-empty cover
     * is shown.
     */
    public void hideError() {
        errorView.setVisibility(View.GONE);
    }

    public void bindViewModel(FlowDetailFunSongFragment fragment, FlowDetailFunSonglistVM vm) {
        this.fragment = fragment;
        // All observers use the view lifecycle owner, so LiveData drops them when the fragment's
        // view is destroyed and they are not duplicated when the view is recreated.
        vm.mCoverLiveData.observe(fragment.getViewLifecycleOwner(), (text) -> showCover(fragment, text));
        vm.mTitleLiveData.observe(fragment.getViewLifecycleOwner(), this::showTitle);
        vm.mSubTitle.observe(fragment.getViewLifecycleOwner(), this::showSubTitle);
        vm.mQRCodeDesc.observe(fragment.getViewLifecycleOwner(), this::showQrCodeDesc);
        vm.mAlbumData.observe(fragment.getViewLifecycleOwner(), (result) -> onAlbumDataChanged(fragment, vm, result));
    }
}
