/*
 * Renders a search mixed-result bar from its inflated layout and presents it to the access
 * framework as a single item. Every constructor funnels into initView, which inflates the layout
 * into this view before the base class refreshes its common access views, so the later lookups of
 * the title and icon find inflated children. The item text is read from the title view at query
 * time, and the icon serves both as the item's view and as the only covered view.
 */
package com.tencent.wecarflow.newui.widget;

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

public class FlowSearchMixedBar extends FlowAccessConstrainLayout implements AccessProvider {


    public FlowSearchMixedBar(@NonNull Context context) {
        super(context);
        initView(context);
    }

    private void initView(Context context) {
        LayoutInflater.from(context).inflate(R.layout.flow_search_mixed_bar, this);
        super.refreshAccessCommonViews();
    }


    @Override
    public List<AccessItem> getAccessInfoList() {
        List<AccessItem> itemList = new ArrayList<>();

        // The title is read on every call rather than cached, so the item follows later text
        // changes; the view with this id must be a FlowTextView or the cast throws.
        String title =((FlowTextView)this.findViewById(R.id.search_mixed_title)).getText().toString();
        AccessItem titleItem =new AccessItem(7,title,null,this ,findViewById(R.id.search_mixed_icon));
        itemList.add(titleItem);
        return itemList;
    }

    /**
     * No listener is kept, so nothing here pushes an update when the title changes; the access
     * layer sees new text only when it queries again.
     */
    @Override
    public void setAccessListener(AccessProvider.AccessListener listener) {

    }


    @Override
    protected List<View> getCoveredViewList() {
        List<View> res=new ArrayList<>();
        LogUtils.info("FlowSearchMixedBar", "getCoveredViewList.");
        // The icon is the only covered view, and it is the same view handed to the title item
        // above.
        res.add(this.findViewById(R.id.search_mixed_icon));
        return res;
    }

    public FlowSearchMixedBar(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public FlowSearchMixedBar(@NonNull Context context, @Nullable AttributeSet attrs,
                              int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    @Override
    public boolean performNodeAction(int action, Bundle arguments) {
        // Returning false reports that no node action is handled by this bar.
        return false;
    }

    @Override
    public boolean isFocusable(int mode) {
        return AccessDelegates.checkAccessible(this, mode);
    }
}
