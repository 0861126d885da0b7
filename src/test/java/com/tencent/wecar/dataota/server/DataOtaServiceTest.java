/*
 * Reaches the data OTA api through the binder map the service exposes, keyed by the Stub's class
 * name. It then walks one app through successive init runs: a start with no end, the same run
 * ended, a failed run, and a later good run.
 */
package com.tencent.wecar.dataota.server;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.SystemClock;

import com.tencent.taes.remote.api.dataota.IDataOtaService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * Through the data OTA service's binder, an app's data init counts as done only once the end of
 * the run that started is marked.
 */
@RunWith(RobolectricTestRunner.class)
public class DataOtaServiceTest {

    @Test
    public void dataInitIsOkOnlyAfterItsEndIsMarked() throws Exception {
        // Created through Robolectric so that the service's onCreate has built its binders before
        // the map is read.
        DataOtaService service = Robolectric.buildService(DataOtaService.class).create().get();
        // A key that is not in the map gives null, and the generated asInterface then returns
        // null.
        IDataOtaService api = IDataOtaService.Stub.asInterface(
                service.getSupportBinders().get(IDataOtaService.Stub.class.getName()));

        api.markInitStatus("com.example.map", "1.0", RunStatusMarker.TAG_START);
        // Only the start is marked, so the run is still open and the app is not OK yet.
        assertFalse(api.isDataInitAllOK("com.example.map"));

        api.markInitStatus("com.example.map", "1.0", RunStatusMarker.TAG_END);
        assertTrue(api.isDataInitAllOK("com.example.map"));

        // a failed run, then a good one (each run's token is seeded by the clock)
        SystemClock.sleep(10);
        // The 10 ms pause just above moves the clock on. This start therefore gets a token of its
        // own rather than the one from the finished run.
        api.markInitStatus("com.example.map", "1.0", RunStatusMarker.TAG_START);
        api.markInitStatus("com.example.map", "1.0", RunStatusMarker.TAG_FAILED);
        // The failed end leaves the app not OK even though an earlier run ended well, so the
        // latest run decides.
        assertFalse(api.isDataInitAllOK("com.example.map"));
        SystemClock.sleep(10);
        api.markInitStatus("com.example.map", "1.0", RunStatusMarker.TAG_START);
        api.markInitStatus("com.example.map", "1.0", RunStatusMarker.TAG_END);
        // A later good run clears the earlier failure.
        assertTrue(api.isDataInitAllOK("com.example.map"));
    }
}
