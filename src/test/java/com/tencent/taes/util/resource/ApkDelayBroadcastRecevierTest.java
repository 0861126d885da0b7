/*
 * Sends the boot-delay broadcast from the app context and inspects what Robolectric recorded:
 * exactly one intent, addressed to this app's package, which the package manager resolves to this
 * receiver class.
 */
package com.tencent.taes.util.resource;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

/** The boot-delay interrupt, sent as the code sends it (to each package declaring its receiver), reaches this app's receiver. */
@RunWith(RobolectricTestRunner.class)
public class ApkDelayBroadcastRecevierTest {

    @Test
    public void interruptReachesTheDeclaredReceiver() {
        Application app = RuntimeEnvironment.getApplication();
        new ApkDelayBroadcastRecevier().sendBroadCast(app);

        List<Intent> sent = shadowOf(app).getBroadcastIntents();
        assertEquals(1, sent.size());
        // With its package set, the intent reaches only components of that package rather than any
        // matching receiver.
        assertEquals(app.getPackageName(), sent.get(0).getPackage());
        assertEquals(ApkDelayBroadcastRecevier.class.getName(),
                app.getPackageManager().queryBroadcastReceivers(sent.get(0), 0).get(0).activityInfo.name);
    }
}
