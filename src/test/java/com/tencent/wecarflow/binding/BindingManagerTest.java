/*
 * Drives the BindingManager singleton directly with server replies and records what its listeners
 * hear. setUp registers a one-shot and a steady Recorder, and tearDown removes them and resets the
 * guide page flag, so the shared singleton starts each test clean. Bind results go in through
 * updateBindStatusAndNotify and unbind results through handleUnbindResponse. The recorded event
 * strings are compared afterwards.
 */
package com.tencent.wecarflow.binding;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import com.tencent.wecarflow.bean.UnbindServiceV2Response;
import com.tencent.wecarflow.network.ServerErrorMessage;
import com.tencent.wecarflow.response.BaseResponseBean;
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
public class BindingManagerTest {

    /** Records each event as text. */
    static class Recorder extends BindingListener {
        /**
         * Events are kept in arrival order as text such as "bound 3" or "bind failed 2 11005", so
         * a whole run can be checked with one toString comparison.
         */
        final List<String> events = new ArrayList<>();

        Recorder(boolean oneShot) {
            super(oneShot);
        }

        @Override
        public void onServiceBindSuccess(boolean isBind, int serviceId) {
            events.add((isBind ? "bound " : "unbound ") + serviceId);
        }

        @Override
        public void onServiceBindFailed(ServerErrorMessage errorMessage, boolean bindOrUnbind, int serviceId) {
            events.add((bindOrUnbind ? "bind failed " : "unbind failed ") + serviceId + " " + errorMessage.getCode());
        }
    }

    /**
     * The true flag passed to BindingListener makes this listener leave the manager after its
     * first result; the steady one stays.
     */
    private final Recorder oneShot = new Recorder(true);
    private final Recorder steady = new Recorder(false);

    @Before
    public void setUp() {
        ContextHolder2.setContext(RuntimeEnvironment.getApplication());
        BindingManager.getInstance().addListener(oneShot);
        BindingManager.getInstance().addListener(steady);
        // The same listener is added twice on purpose; the tests expect each result only once in
        // steady's list, so a duplicate add must not double its events.
        BindingManager.getInstance().addListener(steady);
    }

    @After
    public void tearDown() {
        BindingManager.getInstance().removeListener(oneShot);
        BindingManager.getInstance().removeListener(steady);
        // The manager is a singleton shared by all tests, so the guide page flag set by the
        // failure test is turned off again here.
        BindingManager.getInstance().setGuideBindPageShow(false);
    }

    /**
     * Only the error code is set: 0 counts as success and 11005 as a failure reported with that
     * code.
     */
    private static BaseResponseBean response(int code) {
        BaseResponseBean bean = new BaseResponseBean();
        bean.setErrcode(code);
        return bean;
    }

    /**
     * Bind and unbind results reach every listener once; a one-shot listener is dropped after its
     * first result.
     */
    @Test
    public void bindResultsReachListenersAndOneShotListenersLeave() {
        // Both listeners hear "bound 3". The one-shot listener is then removed, so the unbind
        // below reaches only steady.
        BindingManager.getInstance().updateBindStatusAndNotify(response(0), 3);
        UnbindServiceV2Response unbind = new UnbindServiceV2Response();
        unbind.setErrcode(0);
        // An unbind reply with errcode 0 comes back through onServiceBindSuccess with isBind
        // false, which Recorder writes as "unbound".
        BindingManager.getInstance().handleUnbindResponse(unbind, 3, false);

        assertEquals("[bound 3]", oneShot.events.toString());
        assertEquals("[bound 3, unbound 3]", steady.events.toString());
    }

    /** A listener may leave from inside its own callback; the listeners after it still hear the result. */
    @Test
    public void listenerLeavingInItsCallbackDoesNotStopTheOthers() throws Exception {
        // The setUp listeners are taken out so that a self-removing listener can be registered
        // ahead of them.
        BindingManager.getInstance().removeListener(oneShot);
        BindingManager.getInstance().removeListener(steady);
        BindingManager.getInstance().addListener(new BindingListener(false) {
            @Override
            public void onServiceBindSuccess(boolean isBind, int serviceId) {
                BindingManager.getInstance().removeListener(this);
            }
        });
        BindingManager.getInstance().addListener(oneShot);
        BindingManager.getInstance().addListener(steady);
        // Notification runs on its own daemon thread. If it never finished, join's five-second
        // limit would end the wait and isAlive would fail the test, rather than hanging the run or
        // keeping the JVM alive.
        Thread notifying = new Thread(() -> BindingManager.getInstance().updateBindStatusAndNotify(response(0), 4));
        notifying.setDaemon(true);
        notifying.start();
        notifying.join(5000);

        assertFalse(notifying.isAlive());
        assertEquals("[bound 4]", oneShot.events.toString());
        // Both later listeners still got the result, even though the listener before them removed
        // itself mid-notification.
        assertEquals("[bound 4]", steady.events.toString());
    }

    /** Failures carry the server's code, a missing reply 20002; the bind guide page keeps success to itself. */
    @Test
    public void failuresAreReportedAndTheGuidePageKeepsBindSuccess() {
        // While the bind guide page shows, a bind success is kept from the listeners, but failures
        // still go out.
        BindingManager.getInstance().setGuideBindPageShow(true);
        BindingManager.getInstance().updateBindStatusAndNotify(response(0), 2);
        BindingManager.getInstance().updateBindStatusAndNotify(response(11005), 2);
        // A null reply is reported as a failure with code 20002, both for this bind and for the
        // unbind below.
        BindingManager.getInstance().updateBindStatusAndNotify(null, 2);
        BindingManager.getInstance().handleUnbindResponse(null, 2, false);

        // oneShot hears only the first failure and then leaves; steady hears all three failures;
        // neither heard the success.
        assertEquals("[bind failed 2 11005]", oneShot.events.toString());
        assertEquals("[bind failed 2 11005, bind failed 2 20002, unbind failed 2 20002]",
                steady.events.toString());
    }
}
