/*
 * Checks two rules without running an install. InstallNotifyReceiver forwards an installer
 * broadcast to its listener only when the action matches and both package and state are present.
 * SotaUpdateUtil puts appType 0 items first. The receiver's onReceive is called directly with
 * intents built here, so no broadcast is sent.
 */
package com.tencent.sota;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.tencent.sota.bean.SotaUpdateItemBean;
import com.tencent.sota.utils.SotaUpdateUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SotaRulesTest {

    /**
     * Builds an installer notification with the package, state and message extras; a null argument
     * is stored as a null extra.
     */
    private static Intent notification(String pkg, String state, String msg) {
        Intent intent = new Intent("com.tencent.sotainstaller.notification");
        intent.putExtra("INSTALL_APP_PKG", pkg);
        intent.putExtra("INSTALL_APP_STATE", state);
        intent.putExtra("INSTALL_MESSAGE", msg);
        return intent;
    }

    @Test
    public void installNotificationsReachTheListenerOnlyWhenComplete() {
        List<String> got = new ArrayList<>();
        // The listener joins state, message and package with "|", so a dropped message shows as an
        // empty middle field.
        InstallNotifyReceiver receiver = new InstallNotifyReceiver((state, msg, pkg) -> got.add(state + "|" + msg + "|" + pkg));

        receiver.onReceive(RuntimeEnvironment.getApplication(), notification("com.a", "INSTALL_RESULT_SUCCESS", null));
        // Dropped because it has no package. The next two are dropped because of an empty state
        // and a different action.
        receiver.onReceive(RuntimeEnvironment.getApplication(), notification(null, "INSTALL_RESULT_SUCCESS", "x"));
        receiver.onReceive(RuntimeEnvironment.getApplication(), notification("com.a", "", "x"));
        Intent other = notification("com.a", "INSTALL_RESULT_FAILED", "x");
        other.setAction("other");
        receiver.onReceive(RuntimeEnvironment.getApplication(), other);

        // a missing message reaches the listener as ""
        assertEquals(Arrays.asList("INSTALL_RESULT_SUCCESS||com.a"), got);

        // After the listeners are cleared, even a complete notification reaches nobody, so the
        // count stays at 1.
        receiver.clearListeners();
        receiver.onReceive(RuntimeEnvironment.getApplication(), notification("com.a", "INSTALL_RESULT_FAILED", "x"));
        assertEquals(1, got.size());
    }

    private static SotaUpdateItemBean item(String pkg, int appType) {
        SotaUpdateItemBean item = new SotaUpdateItemBean();
        item.pkgName = pkg;
        item.appType = appType;
        return item;
    }

    @Test
    public void fullUpdatesAreInstalledFirst() {
        SotaUpdateItemBean a = item("a", 1);
        SotaUpdateItemBean h1 = item("h1", 0);
        SotaUpdateItemBean b = item("b", 1);
        SotaUpdateItemBean h2 = item("h2", 0);

        List<SotaUpdateItemBean> sorted = SotaUpdateUtil.sortPriorityFirst(Arrays.asList(a, h1, b, h2));

        // The appType 0 items come out in reverse input order (h2 before h1), while the appType 1
        // items keep theirs (a before b).
        assertEquals(Arrays.asList(h2, h1, a, b), sorted);
        assertTrue(SotaUpdateUtil.hasPriorityItem(Arrays.asList(a, h1)));
        assertTrue(!SotaUpdateUtil.hasPriorityItem(Arrays.asList(a, b)));
    }
}
