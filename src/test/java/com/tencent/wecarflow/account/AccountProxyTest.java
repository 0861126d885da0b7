/*
 * Checks how AccountProxy turns account error codes into account screens, and how a failed
 * car-account fetch is reported. Each test first points the AccountProxy singleton at a fresh
 * RecordingOperations and sets the request origin to "1". The tests then read the recorder's call
 * list in order. The retry test swaps FlowAccountManager's account API for a proxy through
 * reflection and drives its retry handler on the Robolectric main looper. It puts the real API
 * back in a finally block.
 */
package com.tencent.wecarflow.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.tencent.taes.remote.api.account.IAccountApi;
import com.tencent.taes.remote.api.account.listener.AsyncAccountListener;
import com.tencent.wecarflow.common.LoginFrom;
import com.tencent.wecarflow.network.CommonParams;
import com.tencent.wecarflow.utils.ContextHolder2;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.util.ReflectionHelpers;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AccountProxyTest {

    /**
     * The app's account screens, as the host hands them in: each launch is recorded.
     */
    private static class RecordingOperations extends AccountOperations {
        /**
         * Each entry is a label plus the arguments, in call order, and the labels are the test's
         * own: refresh is "relogin", qqLogin "bind", showBinding "auth", showRegister "verify",
         * wxLogin "account" and launchLogin "login".
         */
        final List<String> calls = new ArrayList<>();

        @Override
        public void launchLogin(Context context, LoginFrom loginFrom) {
            calls.add("login " + loginFrom);
        }

        @Override
        public void refresh(Context context, LoginFrom loginFrom) {
            calls.add("relogin " + loginFrom);
        }

        @Override
        public void qqLogin(Context context, int bindServiceId) {
            calls.add("bind " + bindServiceId);
        }

        @Override
        public void showBinding(Context context, int unBindServiceId) {
            calls.add("auth " + unBindServiceId);
        }

        @Override
        public void showRegister(Context context, int serviceId) {
            calls.add("verify " + serviceId);
        }

        @Override
        public void wxLogin(Context context, int keyflag, boolean isBind) {
            calls.add("account " + keyflag + " " + isBind);
        }

        @Override
        public void showError(int code, String message) {
            calls.add("error " + code);
        }
    }

    private final RecordingOperations operations = new RecordingOperations();

    @Before
    public void setUp() {
        ContextHolder2.setContext(RuntimeEnvironment.getApplication());
        CommonParams.setReqFrom("1");
        // AccountProxy is a process-wide singleton, so it is set up again before each test to hand
        // the screens to this test's new recorder.
        AccountProxy.getInstance().init(RuntimeEnvironment.getApplication(), false, operations);
    }

    @After
    public void tearDown() {
        // Resets the origin that onlyAccountErrorsOfTheAppOpenScreens changes to "0", so it does
        // not carry into other tests.
        CommonParams.setReqFrom("");
    }

    private boolean handle(int errorCode) {
        // Service id 7, showAction true and LOGIN_QQ_MUSIC are the values the expected strings
        // below are built from.
        return AccountProxy.getInstance().handleAccountInvalid(errorCode, 7, true, LoginFrom.LOGIN_QQ_MUSIC);
    }

    /**
     * Each account error code of a response opens its own account screen, for the service the
     * response names.
     */
    @Test
    public void accountErrorCodesOpenTheirScreens() {
        // The order of these calls fixes the list indexes checked below: 11008 gives relogin,
        // 11006 gives account, 11005 bind, 11003 auth, 11004 login, 11007 verify and 11010 auth
        // again, so two codes share showBinding.
        assertTrue(handle(11008));
        assertTrue(handle(11006));
        assertTrue(handle(11005));
        assertTrue(handle(11003));
        assertTrue(handle(11004));
        assertTrue(handle(11007));
        assertTrue(handle(11010));

        assertEquals("relogin LOGIN_QQ_MUSIC", operations.calls.get(0));
        assertEquals("account 7 true", operations.calls.get(1));
        assertEquals("bind 7", operations.calls.get(2));
        assertEquals("auth 7", operations.calls.get(3));
        assertEquals("login LOGIN_QQ_MUSIC", operations.calls.get(4));
        assertEquals("verify 7", operations.calls.get(5));
        assertEquals("auth 7", operations.calls.get(6));
        // Exactly seven entries: each code opened one screen and nothing else was launched.
        assertEquals(7, operations.calls.size());
    }

    /**
     * Other codes are not account errors; without showAction the code is still recognised but no
     * screen opens; and requests from the in-process SDK (req from "0") get no account UI.
     */
    @Test
    public void onlyAccountErrorsOfTheAppOpenScreens() {
        assertFalse(handle(12345));
        // With showAction false the code still counts as an account error (true), but no screen is
        // recorded, as the empty list at the end shows.
        assertTrue(AccountProxy.getInstance().handleAccountInvalid(11005, 7, false, LoginFrom.LOGIN_DEFAULT));
        CommonParams.setReqFrom("0");
        // Once the origin is "0", the same code 11005 that returned true above returns false.
        assertFalse(handle(11005));
        assertTrue(operations.calls.isEmpty());
    }

    /**
     * The car's account cannot be fetched: the account service answers each try with its error, on
     * its own thread. The first try's error stays quiet, the second one's is shown.
     */
    @Test
    public void secondFailedAccountFetchShowsTheError() throws Exception {
        List<Thread> replies = new ArrayList<>();
        // The private accountManager field is read by reflection. Its accountApi field is then
        // swapped directly, so the retry path calls the proxy below instead of the real service.
        FlowAccountManager manager = ReflectionHelpers.getField(AccountProxy.getInstance(), "accountManager");
        IAccountApi accountApi = manager.accountApi;
        // Only getAsyncWeCarAccountWithErrorMsg answers. It starts a new thread that calls onError
        // on the passed listener with bizCode 1001, and records that thread so the test can join
        // it. Every other method returns null.
        manager.accountApi = (IAccountApi) Proxy.newProxyInstance(IAccountApi.class.getClassLoader(),
                new Class<?>[]{IAccountApi.class}, (proxy, method, args) -> {
                    if ("getAsyncWeCarAccountWithErrorMsg".equals(method.getName())) {
                        Thread reply = new Thread(() -> ((AsyncAccountListener) args[0])
                                .onError("{\"bizCode\":1001,\"info\":\"no network\"}"));
                        replies.add(reply);
                        reply.start();
                    }
                    return null;
                });
        // The retry counter is static, so it is set to 0 to make this test's first failure count
        // as the first.
        ReflectionHelpers.setStaticField(FlowAccountManager.class, "accountRetryCount", 0);
        Handler retryHandler = ReflectionHelpers.getField(manager, "retryHandler");
        try {
            // Message 1 to the retry handler is expected to start a fetch; replies.get(0) would
            // throw if no reply thread had been started.
            retryHandler.sendEmptyMessage(1);
            // The first idle runs the retry message, the join waits until onError has run on its
            // own thread, and the second idle runs whatever that callback posted back to the main
            // looper before the check.
            Shadows.shadowOf(Looper.getMainLooper()).idle();
            replies.get(0).join();
            Shadows.shadowOf(Looper.getMainLooper()).idle();
            // The first failure shows nothing.
            assertTrue(operations.calls.isEmpty());

            retryHandler.sendEmptyMessage(1);
            Shadows.shadowOf(Looper.getMainLooper()).idle();
            replies.get(1).join();
            Shadows.shadowOf(Looper.getMainLooper()).idle();
            // The second failure reaches showError with the bizCode taken from the JSON error,
            // 1001.
            assertEquals("[error 1001]", operations.calls.toString());
        } finally {
            // Drops pending retry messages and restores the real API, so no retry fires against
            // the proxy after the test.
            retryHandler.removeCallbacksAndMessages(null);
            manager.accountApi = accountApi;
        }
    }
}
