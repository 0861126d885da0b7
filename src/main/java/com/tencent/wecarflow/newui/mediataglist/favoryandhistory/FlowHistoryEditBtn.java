/*
 * Edit button for the history and favorite tabs. It inflates its layout and exposes one access
 * item covering the edit layout, tagged with the tab tag set through setTabTag. It notifies the
 * registered access listener whenever its visibility changes.
 */
package com.tencent.wecarflow.newui.mediataglist.favoryandhistory;

import android.content.Context;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.tencent.wecarflow.newui.access.AccessDelegates;
import com.tencent.wecarflow.newui.access.AccessItem;
import com.tencent.wecarflow.newui.access.AccessProvider;
import com.tencent.wecarflow.newui.access.FlowAccessConstrainLayout;
import com.tencent.wecarflow.ui.R;
import com.tencent.wecarflow.utils.LogUtils;

import java.util.ArrayList;
import java.util.List;

public class FlowHistoryEditBtn extends FlowAccessConstrainLayout implements AccessProvider {

    /**
     * Empty until the owning view calls setTabTag. getAccessInfoList reads the current value on
     * each call.
     */
    private String tabTag = "";
    private AccessProvider.AccessListener stateListener;

    public FlowHistoryEditBtn(@NonNull Context context) {
        super(context);
        initView(context);
    }

    public FlowHistoryEditBtn(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public FlowHistoryEditBtn(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }


    private void initView(Context context) {
        LayoutInflater.from(context).inflate(R.layout.flow_history_edit_btn, this);

        // Runs after inflation so the common access views are refreshed with the button's children
        // already present.
        super.refreshAccessCommonViews();
    }

    @Override
    public List<AccessItem> getAccessInfoList() {
        // Builds a new list on each call, holding one item for the edit layout with the edit text
        // and hint.
        List<AccessItem> list = new ArrayList<>();
        List<String> hintList = new ArrayList<>();
        hintList.add(getContext().getString(R.string.flow_access_hint_edit));
        list.add(new AccessItem(0, getContext().getString(R.string.flow_access_text_edit), hintList, -1, false, this,
                findViewById(R.id.history_edit_layout), this.tabTag, true));
        return list;
    }

    @Override
    protected List<View> getCoveredViewList() {
        List<View> list = new ArrayList<>();
        list.add(findViewById(R.id.history_edit_layout));
        return list;
    }

    @Override
    protected void onVisibilityChanged(@NonNull View changedView, int visibility) {
        // stateListener may still be null here, because visibility callbacks can come before
        // setAccessListener is called.
        super.onVisibilityChanged(changedView, visibility);
        LogUtils.info("FlowHistoryEditBtn","in onVisibilityChanged, mTabTag:"+this.tabTag+" ,visibility:"+visibility);
        if (stateListener != null) {
            stateListener.onAccessChanged();
        }
    }

    @Override
    public boolean performNodeAction(int action, Bundle arg) {
        // No node actions are handled, so every action reports false.
        return false;
    }

    @Override
    public void setAccessListener(AccessListener listener){
        stateListener = listener;
    }

    @Override
    public boolean isFocusable(int gravity) {
        // Focusability is decided entirely by AccessDelegates for the given gravity.
        return AccessDelegates.checkAccessible(this, gravity);
    }

    public void setTabTag(String tabTag) {
        this.tabTag = tabTag;
    }
}
