/*
 * Keeps one process-wide VuiPolicyManager that is built on first use and hands BasePolicyManager
 * the VUI policy service action; the private constructor leaves getInstance as the only way to get
 * it.
 */
package com.tencent.wecarbase.client;

/**
 * Policy client for voice (VUI) use, the counterpart of {@link GuiPolicyManager}: asks the host's
 * VUI policy service whether a voice task may run.
 */
public class VuiPolicyManager extends BasePolicyManager {

    /**
     * volatile, so a thread that sees a non-null value in the unlocked check also sees a fully
     * built object.
     */
    private static volatile VuiPolicyManager mInstance;

    private VuiPolicyManager() {
        super("com.tencent.wecarbase.policy.VUI_POLICY_SERVICE");
    }

    public static VuiPolicyManager getInstance() {
        if (mInstance == null) {
            synchronized (VuiPolicyManager.class) {
                // A second check under the class lock stops two racing threads from each building
                // an instance.
                if (mInstance == null) {
                    mInstance = new VuiPolicyManager();
                }
            }
        }
        return mInstance;
    }
}
