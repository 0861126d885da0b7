/*
 * Starts LogActivity with a parent path and two log file names in its intent, checks that its list
 * shows them in order, and clicks back to finish it.
 */
package com.tencent.qcloud.logutils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.ListView;
import android.widget.TextView;

import com.tencent.wecarflow.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class LogActivityTest {

    /**
     * The viewer lists the log files it is handed; back closes it.
     */
    @Test
    public void listsHandedLogFilesAndBackFinishes() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), LogActivity.class);
        intent.putExtra("FILE_PARENT_PATH", "/data/logs");
        intent.putStringArrayListExtra("FILE_NAME", new ArrayList<>(Arrays.asList("a.log", "b.log")));
        // setup drives the activity through create, start and resume, so the list gets filled.
        LogActivity activity = Robolectric.buildActivity(LogActivity.class, intent).setup().get();
        // Lets the main-looper work queued within the next 50 ms run before the list is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));

        ListView list = activity.findViewById(R.id.item_list);
        assertEquals(2, list.getAdapter().getCount());
        // Passing null as the convert view makes the adapter build a fresh row for position 0.
        TextView first = (TextView) list.getAdapter().getView(0, null, list);
        assertEquals("a.log", first.getText().toString());

        activity.findViewById(R.id.backId).performClick();
        assertTrue(activity.isFinishing());
    }
}
