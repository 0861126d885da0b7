/*
 * A base layout for list pages shown per tag. Subclasses override the data loading, load-more,
 * release and skin hooks, which by default do nothing or return false. The shared errorView and
 * presenter fields may be null, and every use checks them first. resetView hides the error, shows
 * loading and reloads, while showError reports to the presenter before it renders the error.
 */
package com.tencent.wecarflow.newui.mediataglist;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.tencent.wecarflow.bizsdk.common.FlowBizErrorException;
import com.tencent.wecarflow.adapt.FlowBaseFragment;
import com.tencent.wecarflow.adapt.FlowBaseViewModel;
import com.tencent.wecarflow.newui.widget.FlowErrorView;

/**
 * @desc 多个tag页上的listView基类
 */
public class FlowBaseListView extends ConstraintLayout {
    protected FlowErrorView errorView;
    protected FlowBaseFragment presenter;
    private String tagName;

    public FlowBaseListView(@NonNull Context context) {
        super(context);
    }

    public boolean isLoadMoreEnabled() {
        return false;
    }

    protected void getListData() {

    }

    public void release() {

    }

    public void onSkinChanged() {

    }

    public String getTagName() {
        return tagName;
    }

    public void setTagName(String tagName) {
        this.tagName = tagName;
    }

    public FlowBaseListView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FlowBaseListView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    protected void onRefreshStart() {
        if (presenter != null) {
            presenter.hideLoading();
        }
    }

    protected void onLoadTagged(String tag) {
        if (presenter != null) {
            presenter.onDataError(tag);
        }
    }

    public boolean isErrorVisible() {
        return null != errorView && errorView.getVisibility() == View.VISIBLE;
    }

    /**
     * Runs in this order: hide the error, show loading, then call the subclass's getListData.
     */
    public void resetView() {
        if (null != errorView) {
            errorView.setVisibility(View.GONE);
        }
        if (null != presenter) {
            presenter.showLoading();
        }
        getListData();
    }

    /**
     * With a view model, reports its tag to the presenter as a data error; without one, only hides
     * loading.
     */
    protected void showError(FlowBaseViewModel viewModel, FlowBizErrorException e, View.OnClickListener listener) {
        if (viewModel != null) {
            onLoadTagged(viewModel.getTagName());
        } else {
            onRefreshStart();
        }
        FlowErrorView.showErrorInFragment(null, errorView, e, listener);
    }
}
