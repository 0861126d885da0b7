/*
 * Settings page with three skin choices, day, night and follow system, tied to mode ids 0, 1 and
 * -1. On view creation it sizes the top margin from the screen height, highlights the current
 * choice from FlowSkinUpdateManager, and hides the follow option when the manager says not to show
 * it. A tap saves the new mode through setSkinMode and moves the highlight. The view model's
 * mSkinChanged observer re-derives the highlight from the manager's stored mode.
 */
package com.tencent.wecarflow.newui.skin;

import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.lifecycle.Observer;

import app.resources.SkinResources;

import com.tencent.qqlive.module.videoreport.collect.EventCollector;
import com.tencent.qqlive.module.videoreport.inject.fragment.AndroidXFragmentCollector;
import com.tencent.wecarflow.adapt.FlowBaseFragment;
import com.tencent.wecarflow.adapt.FlowUIUtils;
import com.tencent.wecarflow.hippy.ScreenUtils2;
import com.tencent.wecarflow.newui.widget.FlowTitleBar;
import com.tencent.wecarflow.ui.R;
import com.tencent.wecarflow.utils.LogUtils;

public class SkinManageFragment extends FlowBaseFragment<FlowSkinManageVM> implements View.OnClickListener
{
    private FlowTitleBar titleBar;
    private Guideline topGuideline;
    private View itemContainer;
    private View leftItem;
    private View middleItem;
    private View rightItem;
    private View rightContainer;
    /**
     * Pairs each selectable view with its mode id. It is filled in initViews, so updateSelection
     * must not run earlier.
     */
    private Pair<Integer, View>[] itemPairs;

    private void bindListeners()
    {
        leftItem.setOnClickListener(this);
        middleItem.setOnClickListener(this);
        rightItem.setOnClickListener(this);

        viewModel.mSkinChanged.observe(getViewLifecycleOwner(), new Observer<Resources>() {
            @Override
            public void onChanged(Resources resources)
            {
                // Follow-system is checked before day/night, the same order initViews uses for the
                // first selection.
                if (FlowSkinUpdateManager.getInstance().isFollowSystemSkin())
                {
                    updateSelection(-1);
                }
                else if (!FlowSkinUpdateManager.getInstance().isDaySkin())
                {
                    updateSelection(1);
                }
                else
                {
                    updateSelection(0);
                }
            }
        });
    }

    private void initViews(View root)
    {
        titleBar = root.findViewById(R.id.titleBar);
        titleBar.setTitleText("主题换肤", "");

        itemContainer = root.findViewById(R.id.itemContainer);
        topGuideline = root.findViewById(R.id.topMargin);

        leftItem = root.findViewById(R.id.left);
        middleItem = root.findViewById(R.id.middle);
        rightItem = root.findViewById(R.id.right);
        rightContainer = root.findViewById(R.id.rightContainer);

        int screenHeight = ScreenUtils2.getScreenHeight();
        float topHeightRatio = 0.38f;
        // Item height is 65% of the height left after 150 scaled px, and the top gap is 38% of
        // what remains after that. Example: with a 720 px screen and scalePx(150) = 150, items get
        // 370.5 and the guideline starts at 75.
        float itemHeight = (screenHeight - FlowUIUtils.scalePx(150)) * 0.65f;
        float itemMarginTopToTitle = (screenHeight - FlowUIUtils.scalePx(150) - itemHeight) * topHeightRatio;

        LogUtils.info("FlowSkinManageFragment", "screenHeight: " + screenHeight +
                ", itemHeight: " + itemHeight + ", itemMarginTopToTitle: " + itemMarginTopToTitle);
        topGuideline.setGuidelineBegin((int) itemMarginTopToTitle);

        // 各选项与皮肤模式的对应关系
        itemPairs = new Pair[]
                {
                        new Pair(0, leftItem),
                        new Pair(1, middleItem),
                        new Pair(-1, rightItem)
                };
        // Defaults to night (1); following gives -1 and day gives 0.
        int selection = 1;
        if (FlowSkinUpdateManager.getInstance().isFollowSystemSkin())
        {
            selection = -1;
        }
        else if (FlowSkinUpdateManager.getInstance().isDaySkin())
        {
            selection = 0;
        }
        updateSelection(selection);

        // Only logs the left item's size and position, on every layout pass.
        leftItem.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener()
        {
            @Override
            public void onGlobalLayout()
            {
                LogUtils.warn("FlowSkinManageFragment", "left, width:" + leftItem.getWidth() + ", height: " + leftItem.getHeight() + ", top: " + leftItem.getTop());
            }
        });
        // GONE makes the hidden option take no space, and the item row then narrows to 92% of its
        // constraint width.
        rightContainer.setVisibility(FlowSkinUpdateManager.followSystemVisible ? View.VISIBLE : View.GONE);

        ConstraintLayout.LayoutParams params = (ConstraintLayout.LayoutParams) itemContainer.getLayoutParams();
        if (rightContainer.getVisibility() == View.VISIBLE)
        {
            params.matchConstraintPercentWidth = 1f;
        }
        else
        {
            params.matchConstraintPercentWidth = 0.92f;
        }
        itemContainer.setLayoutParams(params);
    }

    public static SkinManageFragment newInstance()
    {
        return new SkinManageFragment();
    }

    /**
     * Gives the selector drawable to the item whose id matches, compared after unboxing, and
     * clears every other background. An id with no match clears all three.
     */
    private void updateSelection(int selectedSkinId)
    {
        Drawable selectedBg = SkinResources.getDrawable(R.drawable.flow_skin_manage_selector);
        for(Pair<Integer, View> item : itemPairs)
        {
            item.second.setBackground((item.first == selectedSkinId) ? selectedBg : null);
        }
    }

    /**
     * Phone, pad and car all use the same layout.
     */
    @Override
    protected int getPhoneLayoutId()
    {
        return R.layout.flow_skin_manage_page;
    }

    @Override
    protected int getPadLayoutId()
    {
        return R.layout.flow_skin_manage_page;
    }

    @Override
    protected int getCarLayoutId()
    {
        return R.layout.flow_skin_manage_page;
    }

    @Override
    public void onClick(View view)
    {
        EventCollector.getInstance().onViewClickedBefore(view);
        if (view == leftItem)
        {
            FlowSkinUpdateManager.getInstance().setSkinMode(true, false);
            updateSelection(0);
        }
        else if (view == middleItem)
        {
            FlowSkinUpdateManager.getInstance().setSkinMode(false, false);
            updateSelection(1);
        }
        else if (view == rightItem)
        {
            // The first argument has no effect here, since setSkinMode ignores it when following
            // the system.
            FlowSkinUpdateManager.getInstance().setSkinMode(FlowSkinUpdateManager.getInstance().isDaySkin(), true);
            updateSelection(-1);
        }
        EventCollector.getInstance().onViewClicked(view);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState)
    {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        // initViews runs before bindListeners because the click listeners and the observer use the
        // views and itemPairs it sets up.
        if (view != null)
        {
            initViews(view);
            bindListeners();
        }
        AndroidXFragmentCollector.onAndroidXFragmentViewCreated(this, view);
        return view;
    }
}
