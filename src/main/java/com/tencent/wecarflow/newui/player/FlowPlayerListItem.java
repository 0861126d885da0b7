/*
 * A playlist row view that inflates its layout and describes itself to the access framework as at
 * most one item, built from its title text and numeric index text. setHidden suppresses that item
 * and notifies the registered AccessListener so the item list can be queried again.
 */
package com.tencent.wecarflow.newui.player;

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

public class FlowPlayerListItem extends FlowAccessConstrainLayout
        implements AccessProvider {

    private final String extra = "";
    /**
     * Null until setAccessListener runs; setHidden only notifies when it is set.
     */
    private AccessProvider.AccessListener callback;
    private boolean hidden = false;

    public FlowPlayerListItem(@NonNull Context context) {
        super(context);
        initView(context);
    }

    public FlowPlayerListItem(@NonNull Context context,
            AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    private void initView(Context context) {
        LayoutInflater.from(context).inflate(R.layout.flow_player_list_item, this);
        refreshAccessCommonViews();
    }

    /**
     * The index text must parse as an int, and it is parsed even while hidden. The result has one
     * item of type 6 when visible and is empty when hidden.
     */
    @Override
    public List<AccessItem> getAccessInfoList() {
        List<AccessItem> accessItems = new ArrayList<>();
        String title = ((FlowTextView) findViewById(R.id.title)).getText().toString();
        int index = Integer.parseInt(((FlowTextView) findViewById(R.id.index)).getText().toString());
        if (!hidden) {
            AccessItem item = new AccessItem(6, title, null,
                    index, false,
                    (View) this.getParent(), this, extra, true);
            accessItems.add(item);
        }
        return accessItems;
    }

    /**
     * Changing the flag alone does not update the access info; the listener call prompts a fresh
     * getAccessInfoList.
     */
    public void setHidden(boolean hidden) {
        this.hidden = hidden;
        if (callback != null) {
            callback.onAccessChanged();
        }
    }

    /**
     * Only the title view is reported as covered.
     */
    @Override
    protected List<View> getCoveredViewList() {
        List<View> coveredViewList = new ArrayList<>();
        coveredViewList.add(findViewById(R.id.title));
        return coveredViewList;
    }

    @Override
    public void setAccessListener(AccessListener listener) {
        this.callback = listener;
    }

    @Override
    public boolean isFocusable(int widthSpec) {
        return AccessDelegates.checkAccessible(this, widthSpec);
    }

    /**
     * Returns false for every action, so this row handles no node actions itself.
     */
    @Override
    public boolean performNodeAction(int action, Bundle arguments) {
        return false;
    }
}
