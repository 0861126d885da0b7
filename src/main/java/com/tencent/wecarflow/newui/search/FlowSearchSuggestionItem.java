/*
 * Inflates a suggestion row around one text view and exposes that text as the row's single
 * accessibility item. getAccessInfoList reads the text each time it is asked, so the item follows
 * whatever suggestion is currently shown.
 */
package com.tencent.wecarflow.newui.search;

import android.content.Context;
import android.os.Bundle;
import android.util.AttributeSet;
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

public class FlowSearchSuggestionItem extends FlowAccessConstrainLayout implements AccessProvider {
    public FlowSearchSuggestionItem(@NonNull Context context) {
        super(context);
        initView(context);
    }

    public FlowSearchSuggestionItem(@NonNull Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    /**
     * refreshAccessCommonViews is called after inflation, so the text view already exists when the
     * base class refreshes.
     */
    private void initView(Context context) {
        LayoutInflater.from(context).inflate(R.layout.flow_search_suggestion_item, this);

        super.refreshAccessCommonViews();
    }

    /**
     * The suggestion text view is the only covered view.
     */
    @Override
    protected List<View> getCoveredViewList() {
        List<View> list = new ArrayList<>();
        list.add(findViewById(R.id.search_suggestion_text));
        return list;
    }

    @Override
    public List<AccessItem> getAccessInfoList() {
        FlowTextView v = findViewById(R.id.search_suggestion_text);
        String key = v.getText().toString();
        List<AccessItem> items = new ArrayList<>();
        items.add(new AccessItem(
                7,
                key, null, -1, false, (View) getParent(), this, "6", true
        ));
        return items;
    }

    @Override
    public boolean isFocusable(int virtualId) {
        return AccessDelegates.checkAccessible(this, virtualId);
    }

    @Override
    public boolean performNodeAction(int virtualId, Bundle arguments) {
        return false;
    }

    @Override
    public void setAccessListener(AccessListener accessListener) {

    }
}
