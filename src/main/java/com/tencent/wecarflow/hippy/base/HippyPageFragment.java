/*
 * A minimal concrete container: it returns null for the bundle name, module name and loading view
 * and leaves the ready and error hooks empty. It posts a BooleanEvent on EventBus, true when
 * created or about to show and false when about to hide.
 */
package com.tencent.wecarflow.hippy.base;

import android.os.Bundle;

import androidx.annotation.Nullable;

import com.tencent.wecarflow.eventbus.BooleanEvent;
import com.tencent.wecarflow.ui.widget.DelayVisibleImageView;

import org.greenrobot.eventbus.EventBus;

public class HippyPageFragment<T extends HippyPageCallback> extends HippyContainerFragment<T> {


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Posted after super.onCreate, so engine creation has already started when subscribers
        // receive it.
        EventBus.getDefault().post(new BooleanEvent(true));
    }

    @Override
    protected String getBundleName() {
        return null;
    }

    @Override
    protected String getModuleName() {
        return null;
    }

    @Override
    protected void onPageReady() {

    }

    @Override
    protected void onLoadError(String msg) {

    }

    @Override
    protected DelayVisibleImageView getLoadingView() {
        return null;
    }

    @Override
    public void onWillHide() {
        super.onWillHide();
        EventBus.getDefault().post(new BooleanEvent(false));
    }

    @Override
    public void onWillShow() {
        super.onWillShow();
        EventBus.getDefault().post(new BooleanEvent(true));
    }
}
