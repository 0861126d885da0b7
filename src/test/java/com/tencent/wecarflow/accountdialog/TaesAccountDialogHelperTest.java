package com.tencent.wecarflow.accountdialog;

import org.junit.experimental.categories.Category;
import com.tencent.wecarflow.AppProcess;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import androidx.fragment.app.Fragment;

import com.tencent.wecarflow.FlowApplication;
import com.tencent.wecarflow.MainActivity;
import com.tencent.wecarflow.OwnServices;
import com.tencent.wecarflow.account.AccountProxy;
import com.tencent.wecarflow.router.FlowRouter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** The app's account dialogs, as the started app's main screen opens them for the account manager. */
@Category(AppProcess.class)
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(application = FlowApplication.class, qualifiers = "w1280dp-h720dp-land-mdpi")
public class TaesAccountDialogHelperTest {

    private static List<Class<?>> shownDialogs(MainActivity activity) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        List<Class<?>> shown = new ArrayList<>();
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof BaseAccountDialog2 && fragment.isAdded()) {
                shown.add(fragment.getClass());
            }
        }
        return shown;
    }

    /**
     * Without an account, login opens the login dialog, and asking again while it shows opens no
     * second one; account deletion then takes its place. The logout and expired-account dialogs
     * open by their routes.
     */
    @Test
    public void loginDeleteLogoutAndExpiredDialogsOpenOneAtATime() throws Exception {
        OwnServices.host(RuntimeEnvironment.getApplication());
        // the start binds the app's own services, the account API the dialogs use among them (no car account is
        // cached, so the account is not handed on: this waits its full time)
        OwnServices.awaitAccountReady();
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity activity = controller.get();
        try {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            AccountProxy.getInstance().login(activity);
            assertEquals(List.of(TaesLoginDialog.class), shownDialogs(activity));
            AccountProxy.getInstance().login(activity);
            assertEquals(List.of(TaesLoginDialog.class), shownDialogs(activity));

            AccountProxy.getInstance().deleteAccount();
            assertEquals(List.of(TaesAccountDialog.class), shownDialogs(activity));

            AccountProxy.getInstance().getAccountInfo().dismissDialog();
            Map<String, Object> params = new HashMap<>();
            params.put("sourceInfo", "");
            params.put("openFrom", "");
            FlowRouter.getInstance().navigate(activity, "qflow_taes_account_logout", params);
            assertEquals(List.of(TaesLogoutDialog.class), shownDialogs(activity));
            AccountProxy.getInstance().getAccountInfo().dismissDialog();
            FlowRouter.getInstance().navigate(activity, "qflow_taes_account_expired", params);
            assertEquals(List.of(QrCodeAccountDialog.class), shownDialogs(activity));
        } finally {
            controller.pause().stop().destroy();
        }
    }
}
