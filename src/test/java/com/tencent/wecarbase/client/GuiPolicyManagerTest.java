/*
 * Connects the policy manager singleton to a stub service that hands out task 7 with a wait result
 * and keeps the listener it is given. The test then calls that listener directly to play the
 * service's later verdicts. A grant sent before stopJudge reaches the callback and an interrupt
 * sent after it does not. After a disconnect, requests answer null and the dump answers "N/A".
 */
package com.tencent.wecarbase.client;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.tencent.wecarbase.policy.PolicyListener;
import com.tencent.wecarbase.policy.PolicyService;
import com.tencent.wecarbase.policy.Response;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/**
 * A judge request goes to the policy service; its later verdicts reach the caller's callback by
 * task id, until the judge is stopped.
 */
@RunWith(RobolectricTestRunner.class)
public class GuiPolicyManagerTest {

    @Test
    public void verdictsReachTheCallbackUntilTheJudgeStops() throws Exception {
        // Holds the listener the manager passes to the service, so the test can notify through it
        // as the service would.
        final PolicyListener[] listener = new PolicyListener[1];
        PolicyService.PolicyServiceStub service = new PolicyService.PolicyServiceStub() {
            @Override
            public Response request(String appName, int type, PolicyListener l) {
                listener[0] = l;
                // REQUEST_WAIT leaves the verdict to arrive later through the listener, under task
                // id 7.
                return new Response(7, GuiPolicyManager.REQUEST_WAIT);
            }

            @Override
            public void stop(int taskId) {
            }

            @Override
            public String dump() {
                return "state";
            }
        };
        GuiPolicyManager manager = GuiPolicyManager.getInstance();
        manager.onServiceConnectedOk(service);
        final List<int[]> notified = new ArrayList<>();

        Response response = manager.requestJudge(GuiPolicyManager.PHONE,
                (IPolicyCallback2) (taskId, result) -> notified.add(new int[]{taskId, result}));
        listener[0].onNotify(7, GuiPolicyManager.CALLBACK_GRANT, GuiPolicyManager.PHONE);
        manager.stopJudge(7);
        // Sent after stopJudge(7), so it must not reach the callback and notified keeps its single
        // entry.
        listener[0].onNotify(7, GuiPolicyManager.CALLBACK_INTERRUPT, GuiPolicyManager.PHONE);

        assertEquals(7, response.getTaskId());
        assertEquals(1, notified.size());
        assertEquals(GuiPolicyManager.CALLBACK_GRANT, notified.get(0)[1]);
        // While connected, dumpState hands back the service's dump text.
        assertEquals("state", manager.dumpState());

        // With no service left to ask, requestJudge returns null instead of a Response.
        manager.onServiceDisconnected(null);
        assertNull(manager.requestJudge(GuiPolicyManager.PHONE, (IPolicyCallback2) (t, r) -> { }));
        assertEquals("N/A", manager.dumpState());
    }
}
