/*
 * Serves the fragment's tab views to a ViewPager from a position-keyed map that the fragment fills
 * and replaces. Each page object is the view itself, and a data-set change forces pages to be
 * rebuilt so swapped views appear.
 */
package com.tencent.wecarflow.newui.detailpage.music.singer;

import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;

import java.util.Map;
import java.util.Objects;

public class SingerPagerAdapter extends PagerAdapter {

    private final Map<Integer, View> views;

    SingerPagerAdapter(Map<Integer, View> views) {
        this.views = views;
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        if (object instanceof View) {
            container.removeView((View) object);
        }
    }

    @Override
    public int getCount() {
        return views.size();
    }

    /**
     * Number of getItemPosition calls still to answer POSITION_NONE; set to the page count on each
     * data-set change so every held page is destroyed and re-instantiated.
     */
    private int refreshCount = 0;

    @Override
    public int getItemPosition(Object object) {
        if (refreshCount > 0) {
            refreshCount -= 1;
            return POSITION_NONE;
        }
        return super.getItemPosition(object);
    }

    @Override
    @NonNull
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        // Reads the map at call time, so a view swapped in by the fragment is used; the view
        // doubles as the page key.
        View view = views.get(position);
        container.addView(view);
        return Objects.requireNonNull(view);
    }

    @Override
    public void notifyDataSetChanged() {
        refreshCount = getCount();
        super.notifyDataSetChanged();
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        // Identity check, because instantiateItem returns the view itself as the page object.
        return view == object;
    }
}
