/*
 * Opens NetTestActivity under Robolectric and checks three things: its list shows one row per
 * address in URLS, the first row holds the first address, and the start button is enabled.
 */
package com.tencent.taes.nettest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.tencent.taes.framework.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The debug screen's network check lists every address it checks, each still to be checked. */
@RunWith(RobolectricTestRunner.class)
public class NetTestActivityTest {

    @Test
    public void listsTheAddressesToCheck() {
        NetTestActivity activity = Robolectric.buildActivity(NetTestActivity.class).setup().get();
        RecyclerView list = activity.findViewById(R.id.nettest_list);
        // Laying the list out at 1280 by 720 makes it create its row views; without it
        // getChildAt(0) would be null.
        list.measure(0, 0);
        list.layout(0, 0, 1280, 720);

        assertEquals(NetTestActivity.URLS.size(), list.getAdapter().getItemCount());
        TextView first = list.getChildAt(0).findViewById(R.id.item_nettest_left);
        assertEquals(NetTestActivity.URLS.get(0), first.getText().toString());
        assertTrue(activity.findViewById(R.id.nettest_start).isEnabled());
    }
}
