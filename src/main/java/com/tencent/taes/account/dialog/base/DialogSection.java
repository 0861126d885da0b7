package com.tencent.taes.account.dialog.base;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;

import androidx.annotation.ColorRes;
import androidx.annotation.LayoutRes;
import androidx.annotation.MainThread;
import androidx.annotation.Nullable;

import com.tencent.taes.Log;
import com.tencent.taes.wechatPay.repository.RepositoryLifecycle;

import java.util.Objects;

/**
 * One switchable page of a dialog: it inflates its own layout, keeps a link to the shared view
 * model and receives selection callbacks from that model. A dialog calls bind to give it an index
 * and a view model, then generateView to create its view. After that, the view model's dispatch
 * marks it visible or not and calls onSelected or onDeselected.
 */
public abstract class DialogSection<VM extends DialogViewModel> implements RepositoryLifecycle  {


    private int index;
    private View view;
    private Context context;
    private VM viewModel;
    private boolean visible = false;

    public void bind(int index, VM viewModel) {
        this.index = index;
        this.viewModel = viewModel;
    }

    public Context getContext() {
        return context;
    }

    public int getIndex() {
        return index;
    }

    @Nullable
    public View getView() {
        return view;
    }

    /**
     * Equality needs the exact same class and index, and the hash uses only the index, so a
     * HashSet keeps just one of two same-class sections that share an index.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        DialogSection<?> that = (DialogSection<?>) o;
        return index == that.index;
    }

    public VM getViewModel() {
        return viewModel;
    }

    public boolean isVisible() {
        return visible;
    }

    @Override
    public int hashCode() {
        return Objects.hash(index);
    }

    public View generateView(Context context) {
        this.context = context;
        // Inflating with a null parent means the layout root's own layout params are not applied;
        // the caller supplies the parent through addView.
        view = LayoutInflater.from(context).inflate(getLayoutRes(), null);
        Log.e("generateView", "#generateView " + this);
        try {
            // An exception from a subclass's setup is logged and the partly set up view is still
            // returned, so the dialog keeps building.
            onViewGenerated(view);
        } catch (Exception e) {
            Log.e("generateView", "出问题", e);
        }
        return view;
    }

    /**
     * 当前 Section 要填充的布局
     */
    public abstract @LayoutRes int getLayoutRes();

    public void onViewGenerated(View rootLayout) {
    }

    /**
     * Needs generateView to have run first, since the context is only set there.
     */
    public int getColor(@ColorRes int colorRes) {
        return getContext().getResources().getColor(colorRes);
    }

    /**
     * 设置当前页面是否有效
     *
     * @param isVisible : 页面是否有效
     */
    public void setVisible(boolean isVisible) {
        // Set by the view model's dispatch just before onSelected or onDeselected.
        visible = isVisible;
    }

    /**
     * 当前 Section 被选中时在主线程回调
     */
    public abstract @MainThread
    void onSelected(Bundle args);

    /**
     * 当前 Section 被取消选中时在主线程回调
     */
    public abstract @MainThread
    void onDeselected(Bundle args);

    @Override
    public void onResourceReady() {

    }

    @Override
    public void onDestroy() {

    }
}
