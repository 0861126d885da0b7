/*
 * Lays accessibility overlay views over child views that a subclass picks. addAccessCommonViews
 * asks the subclass for the covered views and for optional per-view type codes. It then creates
 * one FlowAccessCommonView for each covered view that has a parent and adds it to that parent.
 * refreshAccessCommonViews first detaches the earlier overlays and then rebuilds them.
 * applyLayoutParams sizes each overlay to its covered view according to the parent's layout type,
 * and is posted to the main thread the first time this layout is attached. The overlay list and
 * the covered view list are shared between the build and layout steps and are matched by list
 * position.
 */
package com.tencent.wecarflow.newui.access;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.tencent.wecarflow.newui.widget.FlowRoundedImageView;
import com.tencent.wecarflow.utils.LogUtils;

import java.util.ArrayList;
import java.util.List;

public abstract class FlowAccessConstrainLayout extends ConstraintLayout {
    private final Context context;
    /**
     * Overlays created by the last addAccessCommonViews call, in the order their covered views
     * were visited; null until that method first runs.
     */
    private List<FlowAccessCommonView> accessCommonViews;
    /**
     * Set on the first attach and never cleared, so applyLayoutParams is posted at most once per
     * instance.
     */
    private boolean layoutScheduled = false;
    private List<View> coveredViews;

    public FlowAccessConstrainLayout(@NonNull Context context) {
        super(context);
        this.context = context;
    }

    public FlowAccessConstrainLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
    }

    public FlowAccessConstrainLayout(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
    }

    /**
     * Subclasses return the views to cover; a null list leaves the overlay list empty.
     */
    protected abstract List<View> getCoveredViewList();

    /**
     * Optional per-view type codes aligned with getCoveredViewList; the default null gives type 0
     * to every view that is not a FlowRoundedImageView.
     */
    protected List<Integer> getCoveredViewType() {
        return null;
    }

    protected void addAccessCommonViews() {
        coveredViews = getCoveredViewList();
        List<Integer> viewTypes = getCoveredViewType();
        accessCommonViews = new ArrayList<>();
        if (coveredViews == null) {
            LogUtils.error("FlowAccessConstrainLayout", "get empty coveredViewList.");
            return;
        }
        // Overlay indexes count up from 0, except that a single covered view gets -1.
        int index = 0;
        if (coveredViews.size() == 1) {
            index = -1;
        }

        int typePos = 0;
        for (View view : coveredViews) {
            // A view without a parent gets no overlay, and neither index nor typePos advances for
            // it.
            ViewGroup viewGroup = (ViewGroup) view.getParent();
            if (viewGroup != null) {
                FlowAccessCommonView accessCommonView;
                // A FlowRoundedImageView always gets type 1; other views use their viewTypes entry
                // only when that list is exactly as long as the covered list, and type 0
                // otherwise.
                if (view instanceof FlowRoundedImageView) {
                    accessCommonView = new FlowAccessCommonView(context, index, 1);
                } else {
                    if ((viewTypes == null) || (viewTypes.size() != coveredViews.size())) {
                        accessCommonView = new FlowAccessCommonView(context, index, 0);
                    } else if (viewTypes.get(typePos) == 1) {
                        accessCommonView = new FlowAccessCommonView(context, index, 1);
                    } else {
                        accessCommonView = new FlowAccessCommonView(context, index, 0);
                    }
                }

                accessCommonViews.add(accessCommonView);
                // The overlay becomes a sibling inside the covered view's own parent, not a child
                // of this layout.
                viewGroup.addView(accessCommonView);
                index++;
                typePos++;
            }
        }
    }

    /**
     * Each call removes the earlier overlays from their parents, then builds a new overlay list
     * and adds new overlays to the parents.
     */
    public void refreshAccessCommonViews() {
        if (accessCommonViews != null) {
            for (FlowAccessCommonView accessView : accessCommonViews) {
                ViewGroup parent = (ViewGroup) accessView.getParent();
                if (parent != null) {
                    parent.removeView(accessView);
                }
            }
        }
        addAccessCommonViews();
    }

    public void applyLayoutParams() {
        if (accessCommonViews == null) {
            LogUtils.error("FlowAccessConstrainLayout", "get empty accessCommonViewList.");
            return;
        }
        for (int i = 0; i<accessCommonViews.size(); i++) {
            FlowAccessCommonView accessView = accessCommonViews.get(i);
            // Overlay i is matched to covered view i by list position.
            View view = coveredViews.get(i);
            ViewGroup viewGroup = (ViewGroup) view.getParent();

            if (viewGroup instanceof ConstraintLayout) {
                // Copies the covered view's current bounds: a view at left 40, top 120, sized
                // 300x200 gives a 300x200 overlay with left margin 40 and top margin 120 from the
                // parent's start and top.
                int left = view.getLeft();
                int top = view.getTop();
                int width = view.getWidth();
                int height = view.getHeight();
                LogUtils.info("FlowAccessConstrainLayout", "addAccessCommonView, " + "width:" + width + " ,height:" + height
                        + ",left:" + left + ", top:" + top + ",index:" + i + " ,getAccessText:" + accessView.getAccessText());

                LayoutParams layoutParams = new LayoutParams(width, height);
                layoutParams.leftMargin = left;
                layoutParams.topMargin = top;
                layoutParams.startToStart = LayoutParams.PARENT_ID;
                layoutParams.topToTop = LayoutParams.PARENT_ID;
                accessView.setLayoutParams(layoutParams);
            } else if (viewGroup instanceof FrameLayout) {
                LogUtils.info("FlowAccessConstrainLayout", "addAccessCommonView for FrameLayout.");
                accessView.setLayoutParams(new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
            } else if (viewGroup instanceof SmartRefreshLayout) {
                LogUtils.info("FlowAccessConstrainLayout", "addAccessCommonView for SmartRefreshLayout.");
                accessView.setLayoutParams(new SmartRefreshLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
            } else {
                LogUtils.error("FlowAccessConstrainLayout", "addAccessCommonView for not support layout.");
            }
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (!layoutScheduled) {
            layoutScheduled = true;
            // Even with a zero delay the call runs in a later main-thread message, after attach
            // returns; overlays must exist by then, or applyLayoutParams only logs an error.
            Handler handler = new Handler(Looper.getMainLooper());
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    applyLayoutParams();
                }
            }, 0);
        }
    }
}
