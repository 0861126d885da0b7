/*
 * Shows a fixed map of prebuilt views as ViewPager pages, where each key is the page position and
 * runs from 0 to size minus one. Views are added and removed rather than recreated, and
 * notifyDataSetChanged makes the pager rebuild every page once.
 */
package com.tencent.wecarflow.newui.search;

import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;

import java.util.Map;
import java.util.Objects;

public class ViewMapPagerAdapter extends PagerAdapter {

    /**
     * How many upcoming getItemPosition calls still answer POSITION_NONE.
     */
    private int pendingNotifyCount = 0;

    private final Map<Integer, View> views;

    ViewMapPagerAdapter(Map<Integer, View> views) {
        this.views = views;
    }

    @Override
    public int getCount() {
        return views.size();
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object o) {
        return view == o;
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        if (object instanceof View) {
            container.removeView((View) object);
        }
    }

    @Override
    @NonNull
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        // The position must be a key in the map; the view itself is returned as the page key,
        // which is what isViewFromObject compares against.
        View view = views.get(position);
        container.addView(view);
        return Objects.requireNonNull(view);
    }

    @Override
    public int getItemPosition(Object object) {
        // After a notify with 3 pages, the next 3 calls return POSITION_NONE so the pager drops
        // and re-adds each page, and later calls fall back to the default.
        if (pendingNotifyCount > 0) {
            pendingNotifyCount--;
            return POSITION_NONE;
        } else {
            return super.getItemPosition(object);
        }
    }


    @Override
    public void notifyDataSetChanged() {
        pendingNotifyCount = getCount();
        super.notifyDataSetChanged();
    }

}
