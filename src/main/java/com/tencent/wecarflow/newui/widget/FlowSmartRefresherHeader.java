/*
 * Supplies the pull-to-refresh header for a SmartRefreshLayout, showing the same loading layout as
 * the footer. initView inflates it, keeps the loading animation, puts it in manual-start mode and
 * turns it by 270 degrees when rotation was requested. While the layout drags the header, onMoving
 * turns manual start on or off by pull progress. Apart from that, the callbacks either do nothing
 * or return fixed values.
 */
package com.tencent.wecarflow.newui.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.scwang.smart.refresh.layout.api.RefreshHeader;
import com.scwang.smart.refresh.layout.api.RefreshKernel;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.constant.RefreshState;
import com.scwang.smart.refresh.layout.constant.SpinnerStyle;
import com.tencent.wecarflow.hippy.view.LoadingView;
import com.tencent.wecarflow.ui.R;

/**
 * FlowSmartRefresher Header
 */
public class FlowSmartRefresherHeader extends ConstraintLayout implements RefreshHeader {

    private LoadingView loadingView;
    private boolean rotateLoading = false;

    public FlowSmartRefresherHeader(@NonNull Context context, boolean isRotate) {
        super(context);
        // Set ahead of initView because the rotation check reads it; only this constructor can
        // enable rotation.
        rotateLoading = isRotate;
        initView(context);
    }

    private void initView(Context context) {
        LayoutInflater.from(context).inflate(R.layout.flow_loading, this);
        loadingView = this.findViewById(R.id.header_footer_loading);
        loadingView.setNeedManualStart(true);
        if (rotateLoading) {
            loadingView.setRotation(270.0f);
        }
    }

    @Override
    @SuppressLint("RestrictedApi")
    public void onMoving(boolean isDragging, float percent, int offset, int headerHeight,
                  int extendHeight) {
        // the loading animation only runs on its own once pulled past a small threshold
        if (percent < 0.11f) {
            // With the 0.11 threshold, a pull at percent 0.1 keeps manual start and one at 0.5
            // clears it; the check runs on each move, in both directions.
            loadingView.setNeedManualStart(true);
        } else {
            loadingView.setNeedManualStart(false);
        }
    }

    public FlowSmartRefresherHeader(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public FlowSmartRefresherHeader(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    @Override
    @NonNull
    public View getView() {
        return this;
    }

    @Override
    @NonNull
    public SpinnerStyle getSpinnerStyle() {
        // Translate keeps the header moving with the content as it is pulled.
        return SpinnerStyle.Translate;
    }

    @Override
    @SuppressLint("RestrictedApi")
    public void setPrimaryColors(int... colors) {

    }

    @Override
    @SuppressLint("RestrictedApi")
    public void onReleased(@NonNull RefreshLayout refreshLayout, int height,
                  int maxDragHeight) {

    }

    @Override
    public boolean isSupportHorizontalDrag() {
        // onHorizontalDrag does nothing, so accepted horizontal drags have no visible effect on
        // this header.
        return true;
    }

    @Override
    @SuppressLint("RestrictedApi")
    public void onHorizontalDrag(float percent, int offset, int height) {
    }

    @Override
    @SuppressLint("RestrictedApi")
    public void onStateChanged(@NonNull RefreshLayout layout, @NonNull RefreshState oldState,
                  @NonNull RefreshState newState) {

    }

    @Override
    @SuppressLint("RestrictedApi")
    public int onFinish(@NonNull RefreshLayout refreshLayout, boolean success) {
        // Zero means the layout adds no delay after the refresh finishes.
        return 0;
    }

    @Override
    @SuppressLint("RestrictedApi")
    public void onInitialized(@NonNull RefreshKernel kernel, int height,
                  int maxDragHeight) {
    }

    /**
     * Returns false, so this header does not claim to have opened itself.
     */
    public boolean autoOpen(int duration, float dragRate, boolean animationOnly) {
        return false;
    }

    @Override
    @SuppressLint("RestrictedApi")
    public void onStartAnimator(@NonNull RefreshLayout layout, int move,
                  int maxDragHeight) {
    }

}
