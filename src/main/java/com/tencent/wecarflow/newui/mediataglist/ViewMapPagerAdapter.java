/*
 * Pages a ViewPager through views that already exist, looked up by position in a map. After
 * notifyDataSetChanged, the adapter makes the pager rebuild every page, which redraws pages even
 * when the page count has not changed.
 */
package com.tencent.wecarflow.newui.mediataglist;

import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;

import java.util.Map;
import java.util.Objects;

public class ViewMapPagerAdapter extends PagerAdapter {

    /**
     * Keys must be 0 to size−1, since getCount is the map size and each page is looked up by its
     * position. A missing key fails in instantiateItem.
     */
    private final Map<Integer, View> viewsByPosition;
    private int pendingRefreshCount = 0;

    public ViewMapPagerAdapter(Map<Integer, View> viewsByPosition) {
        this.viewsByPosition = viewsByPosition;
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        // Removes the view from the container but keeps it in the map, so the same instance is
        // added back when the page is needed again.
        container.removeView(viewsByPosition.get(position));
    }

    @Override
    public int getCount() {
        return viewsByPosition.size();
    }

    @Override
    public int getItemPosition(@NonNull Object object) {
        // notifyDataSetChanged sets the counter to the page count, so the next that many calls
        // return POSITION_NONE. For example, with 3 pages the next 3 calls force each page to be
        // destroyed and re-instantiated, and later calls fall back to the default.
        if (pendingRefreshCount > 0) {
            pendingRefreshCount--;
            return POSITION_NONE;
        }
        return super.getItemPosition(object);
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        container.addView(viewsByPosition.get(position));
        return Objects.requireNonNull(viewsByPosition.get(position));
    }

    @Override
    public void notifyDataSetChanged() {
        //将所有view刷新
        pendingRefreshCount = getCount();
        super.notifyDataSetChanged();
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        // instantiateItem returns the view itself, so an identity check matches a page to its
        // view.
        return view == object;
    }
}
