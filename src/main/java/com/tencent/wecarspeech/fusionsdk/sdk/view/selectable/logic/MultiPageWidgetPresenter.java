/*
 * Base presenter that holds at most one multi-page widget, set by attach and cleared by detach.
 * Subclasses report either the chosen item or a cancellation.
 */
package com.tencent.wecarspeech.fusionsdk.sdk.view.selectable.logic;

import androidx.annotation.Keep;

import com.tencent.wecarspeech.fusionsdk.sdk.view.selectable.widget.IMultiPageWidget;
import com.tencent.wecarspeech.util.LogUtils;

@Keep
public abstract class MultiPageWidgetPresenter<E> {
    private static final String TAG = "MultiPageWidgetPresenter";

    protected IMultiPageWidget mView;

    /**
     * attach replaces any earlier widget without detaching it.
     */
    public void attach(IMultiPageWidget widget) {
        mView = widget;
    }

    public void detach(IMultiPageWidget widget) {
        // Only the widget that is currently attached can clear the reference, so a late detach
        // from an old widget keeps a newer one in place.
        if (widget == mView) {
            mView = null;
            LogUtils.d(TAG, "detachView");
        }
    }

    /**
     * 选择完成，回调选中的结果
     *
     * @param result 选中的结果
     */
    protected abstract void onSelectionCompleted(E result);

    /**
     * 选择取消，没有选中任何Item
     */
    protected abstract void onSelectionCanceled();
}
