/*
 * A single tab cell that inflates a layout with a selected group and an unselected group and shows
 * one of them at a time. Title and count are written into both groups, so switching selection
 * needs no new text. The stored title also labels the one access item the cell reports.
 * Construction calls initViews, which calls the overridable getLayoutId, so a subclass layout must
 * hold every id looked up there, and the override runs before any subclass field initializers.
 */
package com.tencent.wecarflow.newui.widget;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.tencent.wecarflow.newui.access.AccessDelegates;
import com.tencent.wecarflow.newui.access.AccessItem;
import com.tencent.wecarflow.newui.access.AccessProvider;
import com.tencent.wecarflow.ui.R;

import java.util.ArrayList;
import java.util.List;

public class FlowTabText extends ConstraintLayout implements AccessProvider {

    /**
     * Set from inflate with this view as root, which returns the root itself, so alpha changes
     * here affect the whole tab.
     */
    protected View contentView;
    protected ViewGroup selectedContainer;
    protected ViewGroup unselectedContainer;
    protected FlowTextView selectedTitle;
    protected FlowTextView unselectedTitle;
    protected FlowTextView selectedCount;
    protected FlowTextView unselectedCount;

    protected View selectedUnderline;

    protected boolean tabSelected;
    /**
     * Written only by setTitleAndCount and setTabTitle with a non-empty title, so it stays null
     * until then.
     */
    protected String tabTitle;
    protected boolean underlineVisible = true;

    public FlowTabText(@NonNull Context context) {
        super(context);

        initViews(context);
    }

    private void readAttributes(@NonNull Context context, @NonNull AttributeSet attrs) {

    }


    /**
     * Must run before any setter, since every setter dereferences the views found here.
     */
    private void initViews(@NonNull Context context) {
        contentView = LayoutInflater.from(context).inflate(getLayoutId(), this);

        selectedContainer = findViewById(R.id.tab_selected_all);
        unselectedContainer = findViewById(R.id.tab_unselected_all);

        selectedTitle = findViewById(R.id.tab_selected);
        selectedUnderline = findViewById(R.id.tab_selected_view);

        unselectedTitle = findViewById(R.id.tab_unselected);

        selectedCount = findViewById(R.id.tab_selected_count);
        unselectedCount = findViewById(R.id.tab_unselected_count);
    }

    @Override
    public List<AccessItem> getAccessInfoList() {
        List<AccessItem> itemList = new ArrayList<>();
        // One item labelled with tabTitle; a title shown only through showSelectedTab is not
        // reflected here.
        itemList.add(new AccessItem(7, tabTitle, null, this, this));
        return itemList;
    }

    /**
     * Forces the selected look with headline size and a hidden underline, without touching
     * tabSelected or tabTitle. An empty title leaves text and size as they were; a null count
     * leaves the count alone, while "" clears it.
     */
    public void showSelectedTab(String title, String count) {
        selectedContainer.setVisibility(VISIBLE);
        if (!TextUtils.isEmpty(title)) {
            selectedTitle.setTextSize(getContext().getResources().getDimension(R.dimen.flow_text_size_headline));
            selectedTitle.setText(title);
        }
        if (count != null) selectedCount.setText(count);
        selectedUnderline.setVisibility(GONE);
        unselectedContainer.setVisibility(GONE);
    }

    /**
     * An empty title skips the whole update, count included; a non-null count goes to both groups
     * so it survives a selection change.
     */
    public void setTitleAndCount(String title, String count) {
        if (!TextUtils.isEmpty(title)) {
            tabTitle = title;
            selectedTitle.setText(title);
            if (count != null) {
                selectedCount.setText(count);
                unselectedCount.setText(count);
            }
            unselectedTitle.setText(title);
        }
    }

    protected int getLayoutId() {
        return R.layout.flow_tab_text;
    }

    public void setDisable(boolean disable) {
        contentView.setAlpha(disable ? 0.3f : 1);
    }

    /**
     * Only the selected title changes size; the unselected title keeps its layout size.
     * getDimension yields pixels, which FlowTextView.setTextSize(float) expects.
     */
    public void setNormalTextSize(boolean normal) {
        if (normal) {
            selectedTitle.setTextSize(getContext().getResources().getDimension(R.dimen.flow_text_size_subhead));
        } else {
            selectedTitle.setTextSize(getContext().getResources().getDimension(R.dimen.flow_text_size_headline));
        }

    }

    public void setShowUnderline(boolean show) {
        underlineVisible = show;
        // Guards against a subclass layout that has no underline view.
        if (selectedUnderline != null) {
            selectedUnderline.setVisibility(show ? VISIBLE : INVISIBLE);
        }

    }

    /**
     * Exactly one of the two groups is visible afterwards.
     */
    public void setTabSelected(boolean selected) {
        tabSelected = selected;
        if (selected) {
            selectedContainer.setVisibility(VISIBLE);
            unselectedContainer.setVisibility(GONE);
        } else {
            selectedContainer.setVisibility(GONE);
            unselectedContainer.setVisibility(VISIBLE);
        }
    }

    public void setTabTitle(String title) {
        if (!TextUtils.isEmpty(title)) {
            tabTitle = title;
            selectedTitle.setText(title);
            unselectedTitle.setText(title);
        }
    }

    public FlowTabText(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);

        initViews(context);

        if (attrs != null) {
            readAttributes(context, attrs);
        }
    }

    public FlowTabText(@NonNull Context context, @Nullable AttributeSet attrs,
            int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        initViews(context);

        if (attrs != null) {
            readAttributes(context, attrs);
        }
    }


    @Override
    public boolean isFocusable(int id) {
        return AccessDelegates.checkAccessible(this, id);
    }

    @Override
    public boolean performNodeAction(int node, Bundle args) {
        return false;
    }

    @Override
    public void setAccessListener(AccessListener listener) {

    }
}
