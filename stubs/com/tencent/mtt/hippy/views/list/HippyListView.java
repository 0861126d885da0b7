// Stand-in for the Hippy engine's list view: a plain RecyclerView.
package com.tencent.mtt.hippy.views.list;

import android.content.Context;

import androidx.recyclerview.widget.RecyclerView;

public class HippyListView extends RecyclerView {
    public HippyListView(Context context) {
        super(context);
    }
}
