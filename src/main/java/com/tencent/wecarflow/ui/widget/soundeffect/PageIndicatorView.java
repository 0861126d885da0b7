/*
 * Horizontal, centered row of page dots that paints one dot white and every other dot gray, taking
 * both drawables from the current skin. The chosen page is stored even while no dots exist. A skin
 * change repaints with that stored page, so the highlight survives a theme switch.
 */
package com.tencent.wecarflow.ui.widget.soundeffect;

import android.content.Context;
import android.content.res.Resources;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;

import app.resources.SkinManager;
import app.resources.SkinResources;

import com.tencent.taes.util.ScreenUtils;
import com.tencent.wecarflow.ui.R;

import java.util.List;

public class PageIndicatorView extends LinearLayout implements SkinManager.SkinResourcesObserver {
    private Context context = null;
    /**
     * Field initializers run before any constructor body, so these read the resource dimension
     * first; init then passes each value through ScreenUtils.dpToPx.
     */
    private float dotSize = getResources().getDimension(R.dimen.tp_8);
    private float dotGap = getResources().getDimension(R.dimen.tp_4);
    private List<View> dots = null;
    private int selectedPage = 0;

    public PageIndicatorView(Context context) {
        // Chains to the two-argument constructor with null attributes, which chains to the
        // three-argument one, so init runs exactly once per instance.
        this(context, null);
    }

    private void init(Context context) {
        this.context = context;
        this.setGravity(Gravity.CENTER | Gravity.CENTER_VERTICAL);
        this.setOrientation(LinearLayout.HORIZONTAL);

        dotSize = ScreenUtils.dpToPx(context, dotSize);
        dotGap = ScreenUtils.dpToPx(context, dotGap);
    }

    @Override
    public void onSkinResourcesChange(Resources resources) {
        // Re-applies the stored page so that every dot fetches its drawable again from the newly
        // active skin resources.
        setSelectedPage(selectedPage);
    }

    /**
     * Sets the page and repaints every dot. Nothing is repainted until the dots list is assigned,
     * because nothing in this class fills it. A page outside the list's range leaves every dot
     * gray.
     */
    public void setSelectedPage(int page) {
        selectedPage = page;
        if (dots == null) {
            return;
        }
        for (int index = 0; index < dots.size(); index++) {
            if (index == page) {
                dots.get(index).setBackground(SkinResources.getDrawable(R.drawable.m_page_indicator_white_dot));
            } else {
                dots.get(index).setBackground(SkinResources.getDrawable(R.drawable.m_page_indicator_gray_dot));
            }
        }
    }

    public PageIndicatorView(Context context, AttributeSet attrs) {
        // A zero defStyleAttr means no default style attribute is applied.
        this(context, attrs, 0);
    }

    public PageIndicatorView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }
}
