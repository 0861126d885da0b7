/*
 * Gives a text view a voice-command overlay whose main text and alias phrases are supplied by
 * callers rather than derived from a type. configureAccess records the phrases, the view that
 * performs the action and the view the overlay sits over, then adds a FlowAccessCommonView to that
 * view's parent. After the first window attach, a posted task lays the overlay over that view.
 * getAccessInfoList reports one AccessItem built from the current phrases, and refreshAccessTexts
 * swaps the phrases and notifies the listener without touching the overlay.
 */
package com.tencent.wecarflow.newui.access;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.tencent.wecarflow.newui.widget.FlowTextView;
import com.tencent.wecarflow.utils.LogUtils;

import java.util.ArrayList;
import java.util.List;

public class FlowCommonAccessTextView extends FlowTextView implements AccessProvider {
    private static final String TAG = "FlowCommonAccessTextView";

    private final Context context;
    private FlowAccessCommonView accessView;
    private String accessText;
    private boolean attached = false;
    private AccessListener listener;

    private List<String> accessTexts;

    private View attachView;
    private View actionView;

    /**
     * The view whose parent hosts the overlay and whose bounds size it; configureAccess sets it
     * and it always equals attachView.
     */
    private View accessHost;

    public FlowCommonAccessTextView(Context context) {
        this(context, null);
    }

    public FlowCommonAccessTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
    }

    /**
     * addAccessView reads accessHost before it creates accessView, so a non-null accessView here
     * implies accessHost is set as well.
     */
    private void layoutAccessView() {
        if (accessView == null) {
            LogUtils.error(TAG, "get empty mAccessCommonView. ,mAccessText:" + accessText);
            return;
        }
        ViewGroup parent = (ViewGroup) accessHost.getParent();
        // The overlay is pinned to the parent's start and top, offset by the host's left and top,
        // and given the host's size; for example, a host at 20,50 measuring 200x48 gets a 200x48
        // overlay at those margins.
        if (parent instanceof ConstraintLayout) {
            int leftMargin = accessHost.getLeft();
            int rightMargin = accessHost.getTop();
            int width = accessHost.getWidth();
            int height = accessHost.getHeight();
            ConstraintLayout.LayoutParams layoutParams = new ConstraintLayout.LayoutParams(width, height);
            layoutParams.leftMargin = leftMargin;
            layoutParams.topMargin = rightMargin;
            layoutParams.startToStart = ConstraintLayout.LayoutParams.PARENT_ID;
            layoutParams.topToTop = ConstraintLayout.LayoutParams.PARENT_ID;
            accessView.setLayoutParams(layoutParams);
        } else if (parent instanceof FrameLayout) {
            FrameLayout.LayoutParams layoutParams =
                    new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
            accessView.setLayoutParams(layoutParams);
        } else if (parent instanceof SmartRefreshLayout) {
            LogUtils.info(TAG, "addAccessCommonView for SmartRefreshLayout.");

            SmartRefreshLayout.LayoutParams layoutParams =
                    new SmartRefreshLayout.LayoutParams(SmartRefreshLayout.LayoutParams.MATCH_PARENT, SmartRefreshLayout.LayoutParams.MATCH_PARENT);
            accessView.setLayoutParams(layoutParams);
        } else {
            LogUtils.error(TAG, "addAccessCommonView for not support layout.");
        }
    }

    /**
     * @return 返回辅助对象的无障碍信息
     */
    @Override
    public List<AccessItem> getAccessInfoList() {
        List<AccessItem> accessItems = new ArrayList<>();
        // accessText becomes the item's text; a non-empty accessTexts becomes its action list,
        // while an empty one gives no actions because type 0 adds none. Both views are null if
        // configureAccess was never called.
        AccessItem accessItem = new AccessItem(0, accessText, accessTexts, actionView, attachView, null, true);
        accessItems.add(accessItem);
        return accessItems;
    }

    /**
     * 添加 AccessView
     */
    protected void addAccessView() {
        ViewGroup parent = (ViewGroup) accessHost.getParent();
        if (parent != null) {
            accessView = new FlowAccessCommonView(context, this);
            parent.addView(accessView);
        } else {
            LogUtils.error(TAG, "parent is null.");
        }
    }

    /**
     * Resolves each resource id to a string, then hands the result to setAccessTexts, which copies
     * it into a new list again and adds the overlay.
     */
    public void setAccessTextResources(int mainText, List<Integer> optionalResources) {
        accessText = context.getString(mainText);
        accessTexts = new ArrayList<>();
        if (optionalResources != null) {
            for (int r : optionalResources) {
                accessTexts.add(context.getString(r));
            }
        }
        setAccessTexts(accessText, accessTexts);
    }

    /**
     * 设置辅助文字，执行对象和附着对象均为自身
     */
    public void setAccessTexts(String mainText, List<String> optionalTexts) {
        configureAccess(mainText, optionalTexts, this, this);
    }

    /**
     * Call this only once attachView has a parent; each call creates and adds a new overlay, and
     * optionalTexts may be null.
     */
    public void configureAccess(String mainText, List<String> optionalTexts, View actionView, View attachView) {
        accessText = mainText;
        accessTexts = new ArrayList<>();
        if (optionalTexts != null) {
            accessTexts.addAll(optionalTexts);
        }
        this.actionView = actionView;
        this.attachView = attachView;
        this.accessHost = attachView;
        addAccessView();
    }

    public void refreshAccessTexts(String mainText, List<String> optionalTexts) {
        accessText = mainText;
        accessTexts = new ArrayList<>();
        // Unlike configureAccess, there is no null check here, so optionalTexts must not be null;
        // the overlay and the views stay as they are.
        accessTexts.addAll(optionalTexts);
        if (listener != null) {
            listener.onAccessChanged();
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (!attached) {
            attached = true;
            // Deferred to a later main-thread message so that the host's bounds come from layout;
            // the attached flag keeps this to one post per instance.
            Handler handler = new Handler(Looper.getMainLooper());
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    layoutAccessView();
                }
            }, 0);
        }
    }

    @Override
    public boolean isFocusable(int virtualId) {
        return AccessDelegates.checkAccessible(this, virtualId);
    }

    @Override
    public boolean performNodeAction(int virtualId, Bundle arguments) {
        return AccessDelegates.performAccessAction(this, virtualId, arguments);
    }

    @Override
    public void setAccessListener(AccessListener listener) {
        this.listener = listener;
    }

    public void setActionView(View view) {
        this.actionView = view;
    }

}
