/*
 * Registers the EventReceiver singleton on the application and adds a listener that copies the two
 * arguments of onQQAccountBind. It then sends the bind broadcast with a parcelled TxAccount extra
 * and checks the copied values once the main looper drains. The appId argument is expected to
 * equal the account's package name, not a separate id.
 */
package com.tencent.wecarbase.messagecenter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.tencent.wecarbase.client.SimpleEventListener;
import com.tencent.wecarbase.model.TxAccount;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * A QQ bind broadcast reaches the listeners with the package the account was bound in.
 */
@RunWith(RobolectricTestRunner.class)
public class EventReceiverTest {

    @Test
    public void qqBindBroadcastReachesListenersWithThePackage() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        final CountDownLatch latch = new CountDownLatch(1);
        // A two-slot array lets the anonymous listener hand results back to the test: slot 0 holds
        // the appId and slot 1 the account id.
        final String[] got = new String[2];
        EventReceiver receiver = EventReceiver.getInstance();
        receiver.register(app);
        receiver.addListener(new SimpleEventListener() {
            @Override
            public void onQQAccountBind(String appId, TxAccount qqAcc) {
                got[0] = appId;
                got[1] = qqAcc.getId();
                latch.countDown();
            }
        });
        TxAccount account = new TxAccount();
        account.setId("open-1");
        account.setPkgName("com.example.music");

        app.sendBroadcast(new Intent("com.tencent.wecarbase.ACTION_QQ_BIND")
                .putExtra("extra_tx_account", account));
        // The receiver runs on the main looper, so the looper must be idled before the latch is
        // checked.
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(latch.await(5, TimeUnit.SECONDS));
        assertEquals("com.example.music", got[0]);
        assertEquals("open-1", got[1]);
        // Unregistering leaves the singleton ready to be registered again by another test.
        receiver.unregister();
    }
}
