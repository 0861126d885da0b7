/*
 * Inflates the default_refresh_view layout into itself when constructed, giving a ready-made
 * indicator view that can be passed to RecyclerViewRefresher's setHeadRefreshView or
 * setTailRefreshView.
 */
package com.tencent.wecarflow.ui.widget.pager;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;

import com.tencent.wecarflow.ui.R;

public class RefreshView extends RelativeLayout {

    public RefreshView(Context context) {
        this(context, null);
    }

    public RefreshView(Context context, AttributeSet attrs) {
        this(context, attrs, -1);
    }

    public RefreshView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // attachToRoot is true, so the layout's views become children of this RelativeLayout.
        LayoutInflater.from(context).inflate(R.layout.default_refresh_view, this, true);
    }
}
