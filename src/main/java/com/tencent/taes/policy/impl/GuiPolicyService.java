/*
 * Gives ArbitratedPolicyService the name "GuiPolicy" and the two task types this screen policy
 * accepts: full-screen (1) and floating window (2).
 */
package com.tencent.taes.policy.impl;

/** Screen policy: one full-screen or floating window task is in front at a time. */
public class GuiPolicyService extends ArbitratedPolicyService {

    public static final int TYPE_FULL_SCREEN = 1;
    public static final int TYPE_FLOAT_WINDOW = 2;

    public GuiPolicyService() {
        super("GuiPolicy");
    }

    @Override
    protected int[] supportedTypes() {
        return new int[]{TYPE_FULL_SCREEN, TYPE_FLOAT_WINDOW};
    }
}
