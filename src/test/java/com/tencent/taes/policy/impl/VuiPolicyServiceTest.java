/*
 * Exercises VuiPolicyService's arbitration of one voice channel through requestJudge and
 * stopJudge. Each listener is a Recorder that keeps the last policy it was notified of. Its
 * starting value of -1 tells a listener that was never called apart from one that got any policy.
 */
package com.tencent.taes.policy.impl;

import static org.junit.Assert.assertEquals;

import com.tencent.taes.remote.api.policy.bean.Response;
import com.tencent.taes.remote.api.policy.listener.IPolicyListener;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class VuiPolicyServiceTest {

    private static final class Recorder extends IPolicyListener.Stub {
        /**
         * Stays -1 until onNotify runs, so a test can assert that no callback came.
         */
        int lastPolicy = -1;

        @Override
        public void onNotify(int taskId, int policy, int currentTaskId) {
            lastPolicy = policy;
        }
    }

    /**
     * A newer voice request takes the channel and the older task hears it lost it; when the newer
     * task stops, the older one gets the channel back.
     */
    @Test
    public void newerRequestPreemptsAndStopGivesBack() throws Exception {
        VuiPolicyService service = new VuiPolicyService();
        Recorder navi = new Recorder();
        Recorder music = new Recorder();

        // The channel is free, so both the returned response and the synchronous callback say
        // allow.
        Response first = service.requestJudge("navi", VuiPolicyService.TYPE_TTS, navi, "");
        assertEquals(ArbitratedPolicyService.POLICY_ALLOW, first.getPolicy());
        assertEquals(ArbitratedPolicyService.POLICY_ALLOW, navi.lastPolicy);

        // A later request of another type takes the channel: the new listener is allowed and the
        // earlier one is notified of denial.
        Response second = service.requestJudge("music", VuiPolicyService.TYPE_DIALOG, music, "");
        assertEquals(ArbitratedPolicyService.POLICY_ALLOW, music.lastPolicy);
        assertEquals(ArbitratedPolicyService.POLICY_DENY, navi.lastPolicy);

        // Stopping by the task id from the second response hands the channel back, and the earlier
        // listener is notified with allow again.
        service.stopJudge(second.getTaskId());
        assertEquals(ArbitratedPolicyService.POLICY_ALLOW, navi.lastPolicy);
    }

    /** A type the channel does not know is refused with the error code and no task. */
    @Test
    public void unknownTypeIsRefused() throws Exception {
        VuiPolicyService service = new VuiPolicyService();
        Recorder listener = new Recorder();

        // 99 is none of the service's declared types.
        Response response = service.requestJudge("app", 99, listener, "");

        assertEquals(ArbitratedPolicyService.ERROR_INVALID_TYPE, response.getErrorCode());
        assertEquals(ArbitratedPolicyService.POLICY_DENY, response.getPolicy());
        // The refused request never calls its listener.
        assertEquals(-1, listener.lastPolicy);
    }
}
