/*
 * Checks that BizErrorHandler takes over account errors. An error wrapped in a
 * FlowBizErrorException opens an account screen through the AccountOperations handed to
 * AccountProxy, and the caller's callback waits until the account manager reports a login. setUp
 * installs anonymous operations that write each launched screen's name into the screens list.
 * tearDown calls ForceLoginHelper.destroyAll so a callback left pending by one test cannot run in
 * the next, and it resets the request origin. After each login change the tests idle the main
 * looper before counting runs, so any work posted there has run.
 */
package com.tencent.wecarflow.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import com.tencent.wecarflow.bizsdk.common.FlowBizErrorException;
import com.tencent.wecarflow.bizsdk.common.FlowBizErrorMsg;
import com.tencent.wecarflow.common.LoginFrom;
import com.tencent.wecarflow.network.CommonParams;
import com.tencent.wecarflow.utils.ContextHolder2;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class BizErrorHandlerTest {

    /**
     * Only the kind of screen is kept, without service id or login source, so assertions compare
     * plain names.
     */
    private final List<String> screens = new ArrayList<>();

    @Before
    public void setUp() {
        ContextHolder2.setContext(RuntimeEnvironment.getApplication());
        CommonParams.setReqFrom("1");
        AccountProxy.getInstance().init(RuntimeEnvironment.getApplication(), false, new AccountOperations() {
            @Override
            public void launchLogin(Context context, LoginFrom loginFrom) {
                screens.add("login");
            }

            @Override
            public void refresh(Context context, LoginFrom loginFrom) {
                screens.add("relogin");
            }

            @Override
            public void qqLogin(Context context, int bindServiceId) {
                screens.add("bind");
            }

            @Override
            public void showBinding(Context context, int unBindServiceId) {
                screens.add("auth");
            }

            @Override
            public void showRegister(Context context, int serviceId) {
                screens.add("verify");
            }

            @Override
            public void wxLogin(Context context, int keyflag, boolean isBind) {
                screens.add("account");
            }

            // Errors are dropped, so only screen launches reach the list.
            @Override
            public void showError(int code, String message) {
            }
        });
    }

    @After
    public void tearDown() {
        ForceLoginHelper.getInstance().destroyAll();
        CommonParams.setReqFrom("");
    }

    /**
     * The one code is used for the exception and for both numeric fields of its message.
     */
    private static FlowBizErrorException error(int code) {
        return new FlowBizErrorException(code, new FlowBizErrorMsg(code, code, ""));
    }

    /**
     * A request refused for a logged-out user opens the login screen, and the action the user
     * wanted runs again once the login has happened.
     */
    @Test
    public void refusedActionRunsAgainAfterLogin() {
        // A one-element array lets the lambda count its runs, since a captured local must be
        // effectively final.
        final int[] runs = {0};
        // true means the handler took the error over; the callback returns null because only its
        // side effect is counted.
        assertTrue(BizErrorHandler.handleBizErrorWithCallback(error(11004), () -> {
            runs[0]++;
            return null;
        }, LoginFrom.LOGIN_QQ_MUSIC));
        assertEquals("login", screens.get(0));
        shadowOf(Looper.getMainLooper()).idle();
        // Idling alone does not run the action: it waits for a login notice.
        assertEquals(0, runs[0]);

        // true reports a completed login; the second argument is left null here.
        AccountProxy.getInstance().getAccountManager().notifyLoginChanged(true, null);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, runs[0]);

        // it runs once: a later login change does not run it again
        AccountProxy.getInstance().getAccountManager().notifyLoginChanged(true, null);
        shadowOf(Looper.getMainLooper()).idle();
        // Still 1 after a second login, so the pending action is dropped once it has run.
        assertEquals(1, runs[0]);
    }

    /**
     * A logout is no login: the pending action waits. An error that is no account error, or one
     * with nothing to resume, is left to the caller.
     */
    @Test
    public void onlyAccountErrorsWithAnActionAreTakenOver() {
        final int[] runs = {0};
        // A null login source is accepted; the return value is not checked here, only the screen
        // it opens, counted at the end.
        BizErrorHandler.handleBizErrorWithCallback(error(11004), () -> {
            runs[0]++;
            return null;
        }, null);
        // false reports a logout, and the pending action must stay waiting.
        AccountProxy.getInstance().getAccountManager().notifyLoginChanged(false, null);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, runs[0]);

        // A code outside the account set is not taken over, even with an action.
        assertFalse(BizErrorHandler.handleBizErrorWithCallback(error(20001), () -> null, null));
        // An account code without an action is left to the caller as well and opens no screen.
        assertFalse(BizErrorHandler.handleBizErrorWithCallback(error(11004), null, null));
        // handleBizError, without a callback, also rejects the non-account code.
        assertFalse(BizErrorHandler.handleBizError(error(20001), true, LoginFrom.LOGIN_DEFAULT));
        // One screen in total: only the first call in this test opened one.
        assertEquals(1, screens.size());
    }
}
