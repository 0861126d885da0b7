/*
 * Gives ArbitratedPolicyService the name "VuiPolicy" and the three voice task types this policy
 * accepts: wake-up (1), dialogue (2) and TTS (3).
 */
package com.tencent.taes.policy.impl;

/** Voice policy: one voice task (wake-up, dialogue, TTS announcement) talks at a time. */
public class VuiPolicyService extends ArbitratedPolicyService {

    public static final int TYPE_WAKEUP = 1;
    public static final int TYPE_DIALOG = 2;
    public static final int TYPE_TTS = 3;

    public VuiPolicyService() {
        super("VuiPolicy");
    }

    @Override
    protected int[] supportedTypes() {
        return new int[]{TYPE_WAKEUP, TYPE_DIALOG, TYPE_TTS};
    }
}
