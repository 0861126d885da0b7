/*
 * Lays out three report folders under ReportScanner's root with set modification times, one of
 * them holding no file. It then compares the scanner's pending list with the expected order.
 */
package com.tencent.wecarbase.taifeedback.report;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.Arrays;

/** Only report folders that hold files wait to be sent, oldest first. */
@RunWith(RobolectricTestRunner.class)
public class ReportScannerTest {

    @Test
    public void pendingReportsAreTheFoldersWithFilesOldestFirst() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        File root = ReportScanner.reportsRoot(context);
        // The times 1,000,000, 1,500,000 and 2,000,000 ms put "empty" between the other two; once
        // it is dropped, time order gives [1, 2].
        File newer = report(root, "2", 2_000_000L, true);
        report(root, "empty", 1_500_000L, false);
        File older = report(root, "1", 1_000_000L, true);

        assertEquals(Arrays.asList(older, newer), ReportScanner.getInstance().getPending(context));
    }

    private static File report(File root, String name, long time, boolean withFile) throws Exception {
        File dir = new File(root, name);
        dir.mkdirs();
        if (withFile) {
            new File(dir, "voice.mp3").createNewFile();
        }
        // The time is set after the file is created, because adding a file to a folder updates the
        // folder's modification time.
        dir.setLastModified(time);
        return dir;
    }
}
