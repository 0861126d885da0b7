/*
 * Registers an ActionReceiver with a counting listener, sends two broadcasts and checks that only
 * the report action is counted.
 */
package com.tencent.alsara.receiver;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import sdk.device.core.report.ReportHandler;

@RunWith(RobolectricTestRunner.class)
public class ActionReceiverTest {

    /**
     * Counts onReportAction calls; the class also implements ReportHandler.
     */
    static class Listener implements ActionListener, ReportHandler {
        int reports;

        @Override
        public void onReportAction() {
            reports++;
        }
    }

    /** A registered receiver tells its listener of each report action broadcast, and of no other. */
    @Test
    public void reportActionReachesListener() {
        Listener listener = new Listener();
        new ActionReceiver(listener).register();
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(ReceiverActions.ACTION_RECEIVE));
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(ReceiverActions.ACTION_APP_KEY));
        // Broadcasts are delivered on the main looper, so it must be idled before the count is
        // read; the ACTION_APP_KEY broadcast must leave the count at 1.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, listener.reports);
    }
}
