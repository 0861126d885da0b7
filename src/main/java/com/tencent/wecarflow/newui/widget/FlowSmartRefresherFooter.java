/*
 * Supplies the load-more footer for a SmartRefreshLayout as a loading animation inflated from a
 * shared layout. The animation starts in manual-start mode, and onMoving switches that mode by
 * pull progress as the layout drives the footer. The constructor taking isRotate can turn the
 * animation by 270 degrees, while the attribute constructors never rotate it. Apart from onMoving,
 * the callbacks either do nothing or return fixed values.
 */
package com.tencent.wecarflow.newui.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.scwang.smart.refresh.layout.api.RefreshFooter;
import com.scwang.smart.refresh.layout.api.RefreshKernel;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.constant.RefreshState;
import com.scwang.smart.refresh.layout.constant.SpinnerStyle;
import com.tencent.wecarflow.hippy.view.LoadingView;
import com.tencent.wecarflow.ui.R;

/**
 * FlowSmartRefresher Footer
 */
public class FlowSmartRefresherFooter extends ConstraintLayout implements RefreshFooter {

    private LoadingView loadingView;
    private boolean rotateLoading = false;

    public FlowSmartRefresherFooter(@NonNull Context context, boolean isRotate) {
        super(context);
        // This must be assigned before initView, which reads it to decide the rotation; the
        // attribute constructors skip it, so they keep false.
        rotateLoading = isRotate;
        initView(context);
    }

    private void initView(Context context) {
        LayoutInflater.from(context).inflate(R.layout.flow_loading, this);
        loadingView = this.findViewById(R.id.header_footer_loading);
        // Starts in manual-start mode, matching the state onMoving keeps below its threshold.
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
            // For example, percent 0.05 keeps manual start and 0.2 clears it; dropping back under
            // 0.11 on a later move sets it again.
            loadingView.setNeedManualStart(true);
        } else {
            loadingView.setNeedManualStart(false);
        }
    }

    public FlowSmartRefresherFooter(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public FlowSmartRefresherFooter(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    @Override
    @NonNull
    public View getView() {
        return this;
    }

    @Override
    @SuppressLint("RestrictedApi")
    public boolean isSupportHorizontalDrag() {
        return true;
    }

    @Override
    @NonNull
    public SpinnerStyle getSpinnerStyle() {
        // Translate style moves the footer along with the content as it is dragged.
        return SpinnerStyle.Translate;
    }

    @Override
    @SuppressLint("RestrictedApi")
    public void setPrimaryColors(int... colors) {
    }

    @Override
    @SuppressLint("RestrictedApi")
    public void onHorizontalDrag(float percent, int offset, int move) {
    }

    @Override
    @SuppressLint("RestrictedApi")
    public void onReleased(@NonNull RefreshLayout layout, int move,
                  int maxDragMove) {
    }

    @Override
    @SuppressLint("RestrictedApi")
    public void onStateChanged(@NonNull RefreshLayout layout,
                  @NonNull RefreshState oldState, @NonNull RefreshState newState) {
    }

    @Override
    @SuppressLint("RestrictedApi")
    public int onFinish(@NonNull RefreshLayout layout, boolean success) {
        // Returning 0 asks the layout for no extra delay before it finishes.
        return 0;
    }

    @Override
    @SuppressLint("RestrictedApi")
    public void onInitialized(@NonNull RefreshKernel kernel, int height,
                  int maxDragHeight) {
    }

    /**
     * Returns false, so this footer does not claim to have opened itself.
     */
    public boolean autoOpen(int duration, float dragRate, boolean animationOnly) {
        return false;
    }

    @Override
    @SuppressLint("RestrictedApi")
    public void onStartAnimator(@NonNull RefreshLayout layout, int move,
                  int maxDragHeight) {
    }

    @Override
    @SuppressLint("RestrictedApi")
    public boolean setNoMoreData(boolean noMoreData) {
        // Returning false tells the layout this footer does not show a no-more-data state.
        return false;
    }

}
