/*
 * Pre-inflates item views asynchronously through InflateHelper and turns each into a ViewHolder
 * with the subclass hook createHolder. The holders are kept either in an ordered list
 * (inflateItems) or in a map by key (inflateKeyedItems). An atomic counter is set to the number of
 * requests before inflation starts and is decremented as each one finishes; onInflateComplete
 * fires when it reaches zero. Subclasses take holders out with pollHolder or takeHolderByKey, and
 * each call removes what it returns.
 */
package com.tencent.wecarflow.newui.widget;

import android.app.Activity;
import android.util.Pair;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.LayoutRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.tencent.wecarflow.adapt.InflateHelper;
import com.tencent.wecarflow.bizsdk.utils.BeanConverter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * 预先异步 inflate item 视图并缓存 ViewHolder 的 Adapter 基类，全部 inflate 完成后回调 onInflateComplete。
 */
public abstract class InflatingAdapter<VH extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<VH> {

    protected final RecyclerView recyclerView;

    /**
     * Both inflate methods set this same counter, so starting a second batch before the first
     * completes replaces the pending count.
     */
    protected AtomicInteger pendingInflateCount = new AtomicInteger(0);

    protected Map<Integer, RecyclerView.ViewHolder> cachedHoldersByKey = new HashMap<>();

    protected List<RecyclerView.ViewHolder> cachedHolders = new ArrayList<>();

    public InflatingAdapter(@NonNull RecyclerView recyclerView) {
        this.recyclerView = recyclerView;
    }

    protected void inflateItems(@LayoutRes int layout, int size) {
        if (size > 0) {
            // Set before any request so the count already includes every item when callbacks start
            // decrementing.
            pendingInflateCount.set(size);
            // The RecyclerView's context must be an Activity, otherwise this cast throws
            // ClassCastException.
            InflateHelper inflateHelper = new InflateHelper((Activity) recyclerView.getContext());
            for (int i = 0; i < size; i++) {
                inflateHelper.inflate(layout, recyclerView, new InflateHelper.InflateListener() {
                    @Override
                    public void onInflateFinished(@NonNull View view, int resid,
                            @Nullable ViewGroup parent) {
                        // Unkeyed items use key 0. A null holder is not cached but still counts
                        // toward completion; for example, with size 3 and one null, two holders
                        // are cached and onInflateComplete still fires after the third callback.
                        RecyclerView.ViewHolder holder = createHolder(view, 0);
                        if (null != holder) {
                            cachedHolders.add(holder);
                        }
                        if (pendingInflateCount.decrementAndGet() == 0) {
                            onInflateComplete();
                        }
                    }
                });
            }
        }
    }

    protected void inflateKeyedItems(List<Pair<Integer, Integer>> poiKeyLayouts) {
        if (BeanConverter.isCollectionNotEmpty(poiKeyLayouts)) {
            pendingInflateCount.set(poiKeyLayouts.size());
            InflateHelper inflateHelper = new InflateHelper((Activity) recyclerView.getContext());
            for (Pair<Integer, Integer> poiKeyLayout : poiKeyLayouts) {
                inflateHelper.inflate(poiKeyLayout.second, recyclerView,
                        new InflateHelper.InflateListener() {
                            @Override
                            public void onInflateFinished(@NonNull View view, int resid,
                                    @Nullable ViewGroup parent) {
                                RecyclerView.ViewHolder holder = createHolder(view,
                                        poiKeyLayout.first);
                                if (null != holder) {
                                    // A duplicate key overwrites the earlier holder; for example,
                                    // keys [1, 1, 2] leave two entries, though completion still
                                    // fires after all three.
                                    cachedHoldersByKey.put(poiKeyLayout.first, holder);
                                }
                                if (pendingInflateCount.decrementAndGet() == 0) {
                                    onInflateComplete();
                                }
                            }
                        });
            }
        }
    }

    @Nullable
    protected RecyclerView.ViewHolder pollHolder() {
        // Holders are handed out first-in first-out; null means the list is empty.
        return cachedHolders.size() > 0 ? cachedHolders.remove(0) : null;
    }

    protected RecyclerView.ViewHolder takeHolderByKey(int key) {
        // The key is removed, so a second take for the same key returns null.
        return cachedHoldersByKey.containsKey(key) ? cachedHoldersByKey.remove(key) : null;
    }

    protected void onInflateComplete() {
    }

    /**
     * The default returns null, so nothing is cached unless a subclass overrides this; key is the
     * pair's first value.
     */
    protected RecyclerView.ViewHolder createHolder(@NonNull View view, int key) {
        return null;
    }
}
