/*
 * Song-list view for the fun song page that keeps the base list behaviour but turns off the next
 * button and turns on the right image.
 */
package com.tencent.wecarflow.newui.detailpage.music.funsong;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.tencent.wecarflow.newui.detailpage.music.base.FlowDetailSonglistView;

public class FlowDetailFunSonglistView extends FlowDetailSonglistView {
    public FlowDetailFunSonglistView(@NonNull Context context) {
        super(context);
    }

    public FlowDetailFunSonglistView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public FlowDetailFunSonglistView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Always false, so this list never offers a next button.
     */
    @Override
    protected boolean shouldShowNextButton() {
        return false;
    }

    @Override
    protected boolean showRightImage() {
        return true;
    }
}
