/*
 * Displays one trending search entry with its rank. It presents the entry to the accessibility
 * layer as a single item labelled with the shown text, positioned by the rank number and carrying
 * the speech text given at construction. Access listeners and node actions are not used.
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
 * 搜索-热搜item
 */

public class FlowSearchHotItem extends FlowAccessConstrainLayout implements AccessProvider {

    private final String speechText;

    public FlowSearchHotItem(@NonNull Context context) {
        super(context);
        // No speech text is passed by this constructor, and the final field stays fixed at
        // construction.
        speechText = "";
        initViews(context);
    }

    public FlowSearchHotItem(@NonNull Context context, String speechText) {
        super(context);
        this.speechText = speechText;
        initViews(context);
    }

    private void initViews(Context context) {
        LayoutInflater inflate = LayoutInflater.from(context);
        inflate.inflate(R.layout.flow_search_hot_item, this);
        refreshAccessCommonViews();
    }

    /**
     * Focus for each virtual node is decided by the shared AccessDelegates check rather than by
     * this item's own views.
     */
    @Override
    public boolean isFocusable(int virtualViewId) {
        return AccessDelegates.checkAccessible(this, virtualViewId);
    }

    @Override
    public List<AccessItem> getAccessInfoList() {
        FlowTextView textView = findViewById(R.id.search_hot_text);
        String contentDesc = textView.getText().toString();
        FlowTextView hotIndex = findViewById(R.id.search_hot_index);
        // The rank is parsed from the index view's text, so that text must be a plain integer such
        // as 3; any other text makes Integer.parseInt throw NumberFormatException.
        int position = Integer.parseInt(hotIndex.getText().toString());

        List<AccessItem> accessItemList = new ArrayList<>();
        accessItemList.add(
            new AccessItem(
                7,
                contentDesc,
                null,
                position,
                false,
                this,
                this,
                speechText,
                true
            )
        );
        return accessItemList;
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
     * Reports every node action as unhandled.
     */
    @Override
    public boolean performNodeAction(int action, Bundle args) {
        return false;
    }
}
