package com.tencent.sota.adapter;

import android.util.SparseArray;
import android.view.View;

import androidx.annotation.Keep;

@Keep
public class ViewHolder {
    /**
     * Try to find a view from viewHolder,if not exists create it and then find the view
     *
     * @param convertView view contains tag of a {@link SparseArray}
     * @param id          View id to find
     * @param <T>         The view type
     * @return The view for id or null
     */
    public static <T extends View> T get(View convertView, int id) {
        // The tag must be a SparseArray or null; any other tag makes this cast fail.
        SparseArray<View> viewHolder = (SparseArray<View>) convertView.getTag();
        if (viewHolder == null) {
            viewHolder = new SparseArray<>();
            convertView.setTag(viewHolder);
        }
        View childView = viewHolder.get(id);
        // A missing id is looked up again on every call, because the cached null looks the same as
        // no entry.
        if (childView == null) {
            childView = convertView.findViewById(id);
            viewHolder.put(id, childView);
        }
        return (T) childView;
    }

}
