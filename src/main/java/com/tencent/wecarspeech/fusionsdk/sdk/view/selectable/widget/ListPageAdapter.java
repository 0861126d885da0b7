/*
 * Base list adapter that keeps one page of selectable items and one selected position. getView
 * reuses recycled views through a ViewHolder stored in the view tag and leaves inflation and
 * binding to subclass hooks. It then sets the holder's selection-animation flag for the selected
 * row and clears it for other rows. setData replaces the list, and setDataFiltered narrows it to
 * chosen indices.
 */
package com.tencent.wecarspeech.fusionsdk.sdk.view.selectable.widget;

import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import androidx.annotation.Keep;

import com.tencent.qqlive.module.videoreport.collect.EventCollector;
import com.tencent.wecarspeech.fusionsdk.sdk.view.model.SelectableItem;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

@Keep
public abstract class ListPageAdapter<T extends SelectableItem> extends BaseAdapter {

    private List<T> mDataList;
    /**
     * -1 means no row is selected, since no position equals it.
     */
    private int mSelectedPosition = -1;

    public ListPageAdapter(List<T> list) {
        mDataList = list;
        // A null list becomes an empty one, so getCount returns 0 instead of throwing.
        if (mDataList == null) {
            mDataList = new ArrayList<>();
        }
    }

    @Override
    public int getCount() {
        return mDataList.size();
    }

    public List<T> getData() {
        return mDataList;
    }

    @Override
    public Object getItem(int position) {
        return mDataList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView;
        // Only a fresh view gets a new ViewHolder. Recycled views keep the holder in their tag, so
        // renderView sees its cached children.
        if (view == null) {
            // inflate item view.
            view = getViewForPosition(position, parent);
            // A null view from getViewForPosition throws here with this message.
            Objects.requireNonNull(view, "getViewForPosition return null");
            view.setTag(new ViewHolder(view));
        }

        // render view.
        ViewHolder holder = (ViewHolder) view.getTag();
        renderView(position, view, holder);
        boolean needSelectAnim = position == getSelectedPosition();
        boolean isAnimRunning = holder.isRunningSelectionAnim();
        // Only the flag is set here, and no animation is started. A row that moves away from the
        // selected position has its flag cleared when it is rendered again.
        if (needSelectAnim) {
            holder.setSelectionAnimRunning(true);
        } else if (isAnimRunning) {
            holder.setSelectionAnimRunning(false);
        }

        // The incoming convertView, which may be null, is reported, not the returned view.
        EventCollector.getInstance().onListGetView(position, convertView, parent, getItemId(position));
        return view;
    }

    protected abstract View getViewForPosition(int position, ViewGroup parent);

    protected abstract void renderView(int position, View convertView, ViewHolder holder);

    public int getSelectedPosition() {
        return mSelectedPosition;
    }

    public void setSelectedPosition(int selectedPosition) {
        mSelectedPosition = selectedPosition;
    }

    /**
     * for reuse listview items.
     */
    @Keep
    public static class ViewHolder {
        private boolean mIsRunningSelectionAnim;
        private View mRootView;
        /**
         * Child views looked up by resource id, filled lazily by getView.
         */
        private SparseArray<View> mViewCache = new SparseArray<>();

        ViewHolder(View rootView) {
            mRootView = rootView;
            mIsRunningSelectionAnim = false;
        }

        public View getView(int resId) {
            View ret = mViewCache.get(resId, null);
            if (ret == null) {
                ret = mRootView.findViewById(resId);
                // A missing id is not cached, so every later lookup searches the tree again and
                // returns null.
                if (ret != null) {
                    mViewCache.put(resId, ret);
                }
            }
            return ret;
        }

        public boolean isRunningSelectionAnim() {
            return mIsRunningSelectionAnim;
        }

        public void setSelectionAnimRunning(boolean selectionAnimRunning) {
            mIsRunningSelectionAnim = selectionAnimRunning;
        }
    }

    /**
     * Neither this method nor setDataFiltered calls notifyDataSetChanged.
     */
    public void setData(List<T> data) {
        mDataList = data;
        if (mDataList == null) {
            mDataList = new ArrayList<>();
        }
    }

    /**
     * items holds indices into the current list in the order to keep. For example, [2, 0] on [a,
     * b, c] gives [c, a]. An index out of range throws, and mSelectedPosition is left unchanged.
     */
    public void setDataFiltered(int[] items) {
        List<T> result = new ArrayList<>(items.length);
        for (int i = 0; i < items.length; i++) {
            result.add(mDataList.get(items[i]));
        }
        mDataList = result;
    }
}
