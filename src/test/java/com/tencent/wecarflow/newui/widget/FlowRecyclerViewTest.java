/*
 * Drives a FlowRecyclerView through measure and layout by hand in a test activity, with a small
 * text adapter passed to setPaddingAdapter, and checks the child count after a range insert and
 * after a range remove. The adapter owns its row list and tells the view of changes only through
 * notifyItemRange calls, so the view sees the same range events a list page sends. layOut is
 * called after each change so the pending updates are applied before the children are counted.
 */
package com.tencent.wecarflow.newui.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class FlowRecyclerViewTest {

    /** Rows of plain text, told of changes by range the way the list pages' adapters are. */
    private static class TextAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        /**
         * The test edits this list directly and then notifies the adapter; the list and the
         * notified ranges must agree, or RecyclerView reports an inconsistency at the next layout.
         */
        final List<String> rows = new ArrayList<>();

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            TextView view = new TextView(parent.getContext());
            // A fixed 40-pixel height means the three rows take 120 of the list's 1000 pixels, so
            // none of them is left off screen.
            view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 40));
            return new RecyclerView.ViewHolder(view) { };
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            ((TextView) holder.itemView).setText(rows.get(position));
        }

        @Override
        public int getItemCount() {
            return rows.size();
        }
    }

    private static void layOut(RecyclerView list) {
        // Exact 400 by 1000 specs give the list a fixed size without a parent, and the layout call
        // that follows is what makes RecyclerView apply pending adapter updates and create
        // children.
        list.measure(View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 400, 1000);
    }

    /**
     * Rows inserted into an empty list bring the spacer after them, and rows all removed take it
     * away, so the list lays out again without an inconsistency.
     */
    @Test
    public void rowsInsertedIntoAnEmptyListBringTheSpacerAndTakeItAwayWhenRemoved() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        FlowRecyclerView list = new FlowRecyclerView(activity);
        list.setLayoutManager(new LinearLayoutManager(activity));
        TextAdapter rows = new TextAdapter();
        list.setPaddingAdapter(rows);
        layOut(list);

        rows.rows.add("a");
        rows.rows.add("b");
        rows.rows.add("c");
        rows.notifyItemRangeInserted(0, 3);
        layOut(list);
        // Three rows plus one spacer: the spacer is expected as the last child, at index 3.
        assertEquals(4, list.getChildCount());
        assertTrue(list.getChildViewHolder(list.getChildAt(3)) instanceof FlowRecyclerView.SpacerViewHolder);

        rows.rows.clear();
        rows.notifyItemRangeRemoved(0, 3);
        layOut(list);
        // Ending animations removes the views that a remove animation keeps attached, so the count
        // can reach 0.
        list.getItemAnimator().endAnimations();
        assertEquals(0, list.getChildCount());
    }
}
