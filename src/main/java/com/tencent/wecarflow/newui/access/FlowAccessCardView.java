/*
 * Card base class that places a FlowAccessCommonView overlay over each view that a subclass
 * reports as covered. initAccessViews creates one overlay for each covered view that has a parent,
 * and adds it to that parent. On the first window attach, a posted pass sizes each overlay to its
 * view, using rules that depend on that view's parent type, and then notifies the access listener.
 * Overlays must already exist when that pass runs, or it only logs an error. The constructors also
 * set the card elevation to 0 when attributes are given but do not set one.
 */
package com.tencent.wecarflow.newui.access;

import android.content.Context;
import android.content.res.TypedArray;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.tencent.wecarflow.newui.widget.FlowRoundedImageView;
import com.tencent.wecarflow.ui.R;
import com.tencent.wecarflow.utils.LogUtils;

import java.util.ArrayList;
import java.util.List;

public abstract class FlowAccessCardView extends CardView {
    /**
     * layoutAccessViews pairs entry i here with entry i of coveredViews.
     */
    private List<FlowAccessCommonView> accessCommonViews;
    private List<View> coveredViews;
    private final Context context;
    /**
     * Notified at the end of each layout pass, once every overlay has been sized.
     */
    protected AccessProvider.AccessListener accessCallback;
    /**
     * Makes the layout post happen once, even if the view is detached and attached again.
     */
    private boolean attached = false;


    public FlowAccessCardView(@NonNull Context context) {
        super(context);
        this.context = context;
        applyCardElevation(context, null);
    }

    public FlowAccessCardView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        applyCardElevation(context, attrs);
    }

    public FlowAccessCardView(
            @NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        applyCardElevation(context, attrs);
    }

    /**
     * Sizes each overlay to its covered view. In a ConstraintLayout the view's bounds become the
     * overlay's size and its margins from the parent's start and top. In a FrameLayout or
     * SmartRefreshLayout the overlay fills the parent. Other parents are only logged. Each view's
     * parent is checked on its own, so overlays in different containers follow different rules.
     */
    private void layoutAccessViews() {
        if (accessCommonViews == null) {
            LogUtils.error("FlowAccessCardView", "get empty accessCommonViewList.");
            return;
        }

        for (int i = 0; i< accessCommonViews.size(); i++) {
            View view = coveredViews.get(i);
            ViewGroup viewGroup = (ViewGroup) view.getParent();
            FlowAccessCommonView commonView = accessCommonViews.get(i);
            if (viewGroup instanceof ConstraintLayout) {
                int left = view.getLeft();
                int top = view.getTop();
                int width = view.getWidth();
                int height = view.getHeight();
                LogUtils.info(
                        "FlowAccessCardView",
                        "addAccessCommonView, width:"
                                + width
                                + " ,height:"
                                + height
                                + ",left:"
                                + left
                                + ", top:"
                                + top
                                + ",index:"
                                + i
                                + " ," + "getAccessText:" + commonView.getAccessText());
                // Example: a view at (24, 80) sized 300x200 gets a 300x200 overlay at that spot,
                // taken from bounds that are valid only after layout.
                ConstraintLayout.LayoutParams lp = new ConstraintLayout.LayoutParams(width, height);
                lp.leftMargin = left;
                lp.topMargin = top;
                lp.startToStart = ConstraintLayout.LayoutParams.PARENT_ID;
                lp.topToTop = ConstraintLayout.LayoutParams.PARENT_ID;
                commonView.setLayoutParams(lp);
            } else if (viewGroup instanceof FrameLayout) {
                LogUtils.info("FlowAccessCardView", "addAccessCommonView for FrameLayout.");
                FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(
                        FrameLayout.LayoutParams.MATCH_PARENT,
                        FrameLayout.LayoutParams.MATCH_PARENT);
                commonView.setLayoutParams(lp);
            } else if (viewGroup instanceof SmartRefreshLayout) {
                LogUtils.info("FlowAccessCardView", "addAccessCommonView for SmartRefreshLayout.");
                SmartRefreshLayout.LayoutParams lp =
                        new SmartRefreshLayout.LayoutParams(
                                SmartRefreshLayout.LayoutParams.MATCH_PARENT,
                                SmartRefreshLayout.LayoutParams.MATCH_PARENT);
                commonView.setLayoutParams(lp);
            } else {
                LogUtils.error("FlowAccessCardView", "addAccessCommonView for not support layout.");
            }
        }
        if (accessCallback !=null) {
            accessCallback.onAccessChanged();
        }
    }

    private void applyCardElevation(Context context, @Nullable AttributeSet attrs) {
        if (attrs != null) {
            TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.CardView);
            // getDimension returns the -1 default when cardElevation is absent. The elevation is
            // then forced to 0 instead of CardView's default. Without attrs, as in code
            // construction, nothing changes.
            float elevation = a.getDimension(R.styleable.CardView_cardElevation, -1.0F);
            if (elevation == -1.0F) {
                setCardElevation(0.0F);
            }
            // Returns the TypedArray to the framework pool, so it must not be read after this.
            a.recycle();
        }
    }

    protected abstract List<View> getCoveredViewList();

    /**
     * Fetches the covered views again and starts a new overlay list on each call. A null list
     * leaves the overlay list empty, so the later layout pass sizes nothing.
     */
    protected void createAccessViews(AccessProvider accessProvider) {
        coveredViews = getCoveredViewList();
        accessCommonViews = new ArrayList<>();
        if (coveredViews == null) {
            LogUtils.error("FlowAccessCardView", "get empty coveredViewList.");
            return;
        }
        final int size = coveredViews.size();
        int indexBase = 0;
        // The index base starts at 0, or at -1 when exactly one view is covered. Three covered
        // views get indexes 0, 1 and 2, and a single view gets -1.
        if (size == 1) {
            indexBase = -1;
        }
        for (View view : coveredViews) {
            ViewGroup viewGroup = (ViewGroup) view.getParent();
            // Views without a parent get no overlay and do not advance the index.
            if (viewGroup != null) {
                FlowAccessCommonView accessCommonView;
                if (accessProvider == null) {
                    // The last constructor argument is 1 for a FlowRoundedImageView and 0 for any
                    // other view. When a provider is given, it is passed as well.
                    if (view instanceof FlowRoundedImageView) {
                        accessCommonView = new FlowAccessCommonView(context, indexBase, 1);
                    } else {
                        accessCommonView = new FlowAccessCommonView(context, indexBase, 0);
                    }
                } else {
                    if (view instanceof FlowRoundedImageView) {
                        accessCommonView = new FlowAccessCommonView(context, indexBase,
                                accessProvider, 1);
                    } else {
                        accessCommonView = new FlowAccessCommonView(context, indexBase,
                                accessProvider, 0);
                    }
                }
                accessCommonViews.add(accessCommonView);
                viewGroup.addView(accessCommonView);
                indexBase++;
            }
        }
    }

    public void initAccessViews(AccessProvider accessProvider) {
        createAccessViews(accessProvider);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (!attached) {
            attached = true;
            // A zero delay moves the sizing after the current main-thread work, so the layout that
            // follows attach can set the covered views' bounds first.
            Handler handler = new Handler(Looper.getMainLooper());
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    layoutAccessViews();
                }
            }, 0);
        }
    }
}
