/*
 * A singer row view that inflates its layout and always describes itself to the access framework
 * as exactly one item, built from the singer name. Unlike the playlist row, it has no hidden state
 * and no index text.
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

public class FlowPlayerSingerListItem extends FlowAccessConstrainLayout
        implements AccessProvider {

    private final String extra = "";
    private AccessListener callback;

    public FlowPlayerSingerListItem(@NonNull Context context) {
        super(context);
        initView(context);
    }

    public FlowPlayerSingerListItem(@NonNull Context context,
            AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    private void initView(Context context) {
        LayoutInflater.from(context).inflate(R.layout.flow_player_singer_item, this);
        refreshAccessCommonViews();
    }

    /**
     * The item has type 7 and index -1, and it uses the constructor form with a trailing false
     * argument.
     */
    @Override
    public List<AccessItem> getAccessInfoList() {
        List<AccessItem> accessItems = new ArrayList<>();
        String title = ((FlowTextView) findViewById(R.id.singer_name)).getText().toString();
        AccessItem item = new AccessItem(7, title, null,
                -1, false,
                (View) this.getParent(), this, extra, true, false);
        accessItems.add(item);
        return accessItems;
    }

    /**
     * Only the singer name view is reported as covered.
     */
    @Override
    protected List<View> getCoveredViewList() {
        List<View> coveredViewList = new ArrayList<>();
        coveredViewList.add(findViewById(R.id.singer_name));
        return coveredViewList;
    }

    @Override
    public void setAccessListener(AccessListener listener) {
        callback = listener;
    }

    @Override
    public boolean isFocusable(int widthSpec) {
        return AccessDelegates.checkAccessible(this, widthSpec);
    }

    @Override
    public boolean performNodeAction(int action, Bundle arguments) {
        // Returns false for every action, so no node action is handled here.
        return false;
    }
}
