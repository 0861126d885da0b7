/*
 * Displays one search history entry from its own layout. It presents the entry to the
 * accessibility layer as a single item whose label is the shown text and whose speech text is
 * fixed at construction. It takes no access listener and handles no node actions.
 */
package com.tencent.wecarflow.newui.search;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;

import androidx.annotation.NonNull;

import com.tencent.wecarflow.newui.access.AccessDelegates;
import com.tencent.wecarflow.newui.access.AccessItem;
import com.tencent.wecarflow.newui.access.AccessProvider;
import com.tencent.wecarflow.newui.access.FlowAccessConstrainLayout;
import com.tencent.wecarflow.newui.widget.FlowTextView;
import com.tencent.wecarflow.ui.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 搜索-历史发现item
 */

public class FlowSearchHistoryItem extends FlowAccessConstrainLayout implements AccessProvider {
    private final String speechText;

    public FlowSearchHistoryItem(@NonNull Context context) {
        super(context);
        // The one-argument constructor supplies no speech text of its own, and since the field is
        // final it cannot be set later.
        speechText = "";
        initViews(context);
    }

    public FlowSearchHistoryItem(@NonNull Context context, String speechText) {
        super(context);
        this.speechText = speechText;
        initViews(context);
    }

    private void initViews(Context context) {

        LayoutInflater inflate = LayoutInflater.from(context);
        inflate.inflate(R.layout.flow_search_history_item, this);
        refreshAccessCommonViews();
    }

    @Override
    public boolean isFocusable(int virtualViewId) {
        return AccessDelegates.checkAccessible(this, virtualViewId);
    }

    @Override
    public List<AccessItem> getAccessInfoList() {
        FlowTextView textView = findViewById(R.id.search_hot_text);
        // The label is read from the view each time, so it follows whatever text the entry
        // currently shows.
        String contentDesc = textView.getText().toString();

        List<AccessItem> list = new ArrayList<>();
        list.add(
            new AccessItem(7,
                contentDesc, null, this, this, speechText, true));

        return list;
    }

    @Override
    protected List<View> getCoveredViewList() {
        List<View> list = new ArrayList<>();
        list.add(findViewById(R.id.search_hot_text));
        return list;
    }

    @Override
    public void setAccessListener(AccessProvider.AccessListener listener) {

    }

    /**
     * Returns false for every action, so the item itself handles no node actions.
     */
    @Override
    public boolean performNodeAction(int action, Bundle args) {
        return false;
    }
}
