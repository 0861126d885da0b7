/*
 * Checks that the adapter's ahead-of-time inflation fills a pool of row holders outside the
 * inflate call and reports completion through the main looper. A small adapter subclass counts
 * completion callbacks and serves holders from that pool, falling back to a bare view. Each test
 * inflates, idles the main looper so the queued results arrive, then drains the pool by count or
 * by key to show that every holder is handed out exactly once.
 */
package com.tencent.wecarflow.newui.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.util.Pair;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class InflatingAdapterTest {

    /** Holds its rows' holders the way the tab and detail adapters do. */
    private static class RowAdapter extends InflatingAdapter<RecyclerView.ViewHolder> {
        /**
         * Incremented by onInflateComplete; the tests expect exactly one call per inflate request,
         * however many rows it asked for.
         */
        int completions;

        RowAdapter(RecyclerView recyclerView) {
            super(recyclerView);
        }

        @Override
        protected RecyclerView.ViewHolder createHolder(@NonNull View view, int key) {
            return new RecyclerView.ViewHolder(view) { };
        }

        @Override
        protected void onInflateComplete() {
            completions++;
        }

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            // A pre-inflated holder is taken first; when the pool is empty a plain View with key 0
            // is used, so this never returns null.
            RecyclerView.ViewHolder holder = pollHolder();
            return holder != null ? holder : createHolder(new View(parent.getContext()), 0);
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        }

        @Override
        public int getItemCount() {
            // There are no items, so the list never asks for rows itself and the pool is drained
            // only by the tests' own pollHolder and takeHolderByKey calls.
            return 0;
        }
    }

    private static RecyclerView listIn(Activity activity) {
        RecyclerView recyclerView = new RecyclerView(activity);
        recyclerView.setLayoutManager(new LinearLayoutManager(activity));
        return recyclerView;
    }

    @Test
    public void rowsInflatedAheadAreHandedOutOnceAndCompletionIsReportedOnce() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        RowAdapter adapter = new RowAdapter(listIn(activity));

        adapter.inflateItems(android.R.layout.simple_list_item_1, 2);
        // The count is still zero before the looper idles, because the inflated rows and the
        // completion arrive as posted work, not inside inflateItems.
        assertEquals(0, adapter.completions);
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(1, adapter.completions);
        assertNotNull(adapter.pollHolder());
        assertNotNull(adapter.pollHolder());
        // Two rows were asked for, so the third poll finds the pool empty.
        assertNull(adapter.pollHolder());
    }

    @Test
    public void keyedRowsAreTakenByKeyAndALaterLayoutForTheSameKeyWins() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        RowAdapter adapter = new RowAdapter(listIn(activity));

        adapter.inflateKeyedItems(Arrays.asList(
                new Pair<>(7, android.R.layout.simple_list_item_1),
                new Pair<>(7, android.R.layout.simple_list_item_2),
                new Pair<>(8, android.R.layout.simple_list_item_1)));
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(1, adapter.completions);
        RecyclerView.ViewHolder seven = adapter.takeHolderByKey(7);
        assertNotNull(seven);
        // simple_list_item_2 inflates to a ViewGroup while simple_list_item_1 is a TextView, so a
        // ViewGroup here shows that key 7 got the later of its two layouts.
        assertTrue(seven.itemView instanceof ViewGroup);
        // Only one holder is kept per key: once taken, key 7 is gone.
        assertNull(adapter.takeHolderByKey(7));
        assertNotNull(adapter.takeHolderByKey(8));
    }
}
