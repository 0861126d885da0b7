/*
 * Base for search result card lists. Each constructor runs the subclass's initView, which must
 * fill cardList and errorView. showError swaps the list for the error view.
 */
package com.tencent.wecarflow.newui.search;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.tencent.wecarflow.bizsdk.common.FlowBizErrorException;
import com.tencent.wecarflow.newui.mediataglist.FlowBaseListView;
import com.tencent.wecarflow.newui.widget.FlowCommonCardList;
import com.tencent.wecarflow.newui.widget.FlowErrorView;

/**
 * 搜索结果卡片列表视图基类
 */
public abstract class FlowSearchCardListView extends FlowBaseListView implements SearchViewModelBinder {
    protected FlowCommonCardList cardList;
    protected FlowErrorView errorView;

    public FlowSearchCardListView(@NonNull Context context) {
        super(context);
        // initView runs from within the constructor, before subclass field initializers, so
        // implementations may only rely on state set up by the superclass.
        initView(context);
    }

    public FlowSearchCardListView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public FlowSearchCardListView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    protected abstract void initView(Context context);

    /**
     * Uses the presenter set by the subclass's bind, so errors can be shown only after binding.
     */
    protected void showError(FlowBizErrorException error, View.OnClickListener retryListener) {
        FlowErrorView.showErrorInFragment(presenter, errorView, error, retryListener);
        cardList.setVisibility(GONE);
    }
}
