/*
 * A reusable list card that wraps its accessibility state into exactly one AccessItem for
 * assistive navigation. Every show* variant funnels into updateCard. The first call hands the card
 * to the superclass's initAccessViews, and later calls only notify the registered listener, so a
 * recycled card just swaps its data. changeAccessText and changeAccessTextState rewrite the spoken
 * texts in place. isFocusable and getAccessInfoList read the stored fields back whenever the
 * accessibility layer queries the card.
 */
package com.tencent.wecarflow.newui.widget;

import android.content.Context;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.tencent.wecarflow.newui.access.AccessItem;
import com.tencent.wecarflow.newui.access.AccessProvider;
import com.tencent.wecarflow.newui.access.FlowAccessCardView;
import com.tencent.wecarflow.utils.LogUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * [支持无障碍]辅助导航处理的列表card
 */

public class FlowCardView extends FlowAccessCardView implements AccessProvider {

    private static final String TAG = "FlowCardView";
    private long viewId;
    private View mainView = null;
    private View coveredView = null;
    private String actionText = null;
    private List<String> actionTexts = null;
    private String subText = "";
    private int index = -1;
    private boolean highlighted = false;
    private boolean hasSelection = false;
    private boolean useAltStyle = false;
    private View extraView = null;
    /**
     * Focus answer for event codes 4 and 6 when no extraView is set; only changeAccessTextState
     * changes it.
     */
    private boolean visibleDefault = true;
    /**
     * -1 tells getAccessInfoList to derive the item type from hasSelection and useAltStyle instead
     * of using this value directly.
     */
    private int accessType = -1;
    /**
     * Becomes true on the first updateCard and never resets, which switches later updates from
     * initialisation to listener notification.
     */
    private boolean initialized = false;
    private boolean enabled = true;

    /**
     * {@link View#View(Context)}
     *
     * @param context
     */
    public FlowCardView(@NonNull Context context) {
        super(context);
    }

    /**
     * {@link View#View(Context, AttributeSet)}
     *
     * @param context
     * @param attrs
     */
    public FlowCardView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * {@link View#View(Context, AttributeSet, int)}
     *
     * @param context
     * @param attrs
     * @param defStyleAttr
     */
    public FlowCardView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * 判断view是否可聚焦
     */
    @Override
    public boolean isFocusable(int event) {
        // For event codes 4 and 6, focus follows extraView's visibility, or visibleDefault when
        // there is no extraView; every other event is focusable.
        if (event == 6 ||
                event == 4) {
            return extraView == null ? visibleDefault
                    : extraView.getVisibility() == View.VISIBLE;
        }
        return true;
    }

    @Override
    public boolean performNodeAction(int action, Bundle arguments) {
        return false;
    }

    @Override
    public List<AccessItem> getAccessInfoList() {
        // The result always holds exactly one item. An explicit accessType wins and keeps
        // highlighted and enabled. Otherwise hasSelection picks type 6 (useAltStyle) or 7 with
        // enabled forced to true. Otherwise the type is 0 with highlighted forced to false.
        // Example: accessType -1, hasSelection true, useAltStyle false gives type 7.
        List<AccessItem> itemList = new ArrayList<>();
        if (accessType != -1) {
            itemList.add(new AccessItem(accessType, actionText, actionTexts, index,
                    highlighted, mainView, coveredView, subText, enabled));
        } else {
            if (hasSelection) {
                itemList.add(new AccessItem(useAltStyle ? 6 : 7,
                        actionText, actionTexts, index, highlighted, mainView, coveredView, subText, true));
            } else {
                itemList.add(new AccessItem(0, actionText, actionTexts, index,
                        false, mainView, coveredView, subText, enabled));
            }
        }

        return itemList;
    }

    @Override
    protected List<View> getCoveredViewList() {
        List<View> coveredViewList = new ArrayList<>();
        coveredViewList.add(coveredView);
        return coveredViewList;
    }

    public int getIndex() {
        return index;
    }

    public long getViewId() {
        return viewId;
    }

    public void changeAccessText(String actionText, List<String> actionTexts) {
        LogUtils.info(TAG, "changeAccessText, actionText:" + actionText);
        this.actionText = actionText;
        // Copied into a fresh list so later edits to the caller's list do not reach the card; a
        // null argument leaves an empty list.
        this.actionTexts = new ArrayList<>();
        if (actionTexts != null) {
            this.actionTexts.addAll(actionTexts);
        }

        // The inherited callback stays null until setAccessListener is called, and then no one is
        // told about the change.
        if (accessCallback != null) {
            accessCallback.onAccessChanged();
        }
    }

    public void changeAccessTextState(String actionText, List<String> actionTexts, boolean visible) {
        LogUtils.info(TAG, "changeAccessText, actionText:" + actionText);
        this.actionText = actionText;
        this.actionTexts = new ArrayList<>();
        if (actionTexts != null) {
            this.actionTexts.addAll(actionTexts);
        }
        // The only difference from changeAccessText: it also updates the fallback focus answer
        // used by isFocusable.
        this.visibleDefault = visible;

        if (accessCallback != null) {
            accessCallback.onAccessChanged();
        }
    }

    public void showCard(View mainView, View coveredView, String actionText, List<String> actionTexts, String subText) {
        // Plain card: no highlight, selection, alternate style or extraView, accessType -1 so the
        // type is derived, and enabled.
        updateCard(mainView, coveredView, actionText, actionTexts, subText, false, false, false, null, -1, true);
    }

    public void showCardWithFlag(View mainView, View coveredView, String actionText, List<String> actionTexts, String subText, boolean enabled) {
        updateCard(mainView, coveredView, actionText, actionTexts, subText, false, false, false, null, -1, enabled);
    }

    public void showCardWithOptions(View mainView, View coveredView, String actionText, List<String> actionTexts, String subText,
                                    boolean highlighted, boolean hasSelection, boolean useAltStyle, View extraView) {
        updateCard(mainView, coveredView, actionText, actionTexts, subText, highlighted, hasSelection, useAltStyle, extraView, -1, true);
    }

    public void showCardIndexed(View mainView, View coveredView, String actionText, List<String> actionTexts, String subText,
                                boolean highlighted, boolean hasSelection, boolean useAltStyle, View extraView, int accessType) {
        updateCard(mainView, coveredView, actionText, actionTexts, subText, highlighted, hasSelection, useAltStyle, extraView, accessType, true);
    }

    public void updateCard(View mainView, View coveredView, String actionText, List<String> actionTexts, String subText,
                           boolean highlighted, boolean hasSelection, boolean useAltStyle, View extraView, int accessType, boolean enabled) {
        // All fields are overwritten on every call, so a recycled card keeps nothing from its
        // previous binding except index and visibleDefault.
        this.enabled = enabled;
        this.mainView = mainView;
        this.coveredView = coveredView;
        this.actionText = actionText;
        this.actionTexts = new ArrayList<>();
        if (actionTexts != null) {
            this.actionTexts.addAll(actionTexts);
        }
        this.subText = subText;
        this.highlighted = highlighted;
        this.useAltStyle = useAltStyle;
        this.extraView = extraView;
        this.hasSelection = hasSelection;
        this.accessType = accessType;

        // On the very first bind the listener is not notified; initAccessViews runs instead.
        if (initialized) { // 该Card是复用的，所以只需要更改参数并触发无障碍
            if (accessCallback != null) {
                accessCallback.onAccessChanged();
            }
        } else {
            initialized = true;
            super.initAccessViews(this);
        }
    }

    @Override
    public void setAccessListener(AccessListener callback) {
        // Replaces any earlier listener, so only the last one registered is notified.
        this.accessCallback = callback;
    }


    public void setIndex(int index) {
        // Does not notify the listener; the new index shows up only in the next getAccessInfoList
        // or updateCard notification.
        this.index = index;
    }
}
