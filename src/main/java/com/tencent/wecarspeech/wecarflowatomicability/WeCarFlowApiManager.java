/*
 * Provides the single shared helper for the WeCarFlow module. A nested holder class builds the
 * instance lazily on the first getInstance call, and the private constructor fixes the version
 * string that getAbilityVersion reports.
 */
package com.tencent.wecarspeech.wecarflowatomicability;

import com.tencent.wecarspeech.commonability.BaseAtomicAbilityHelper;

public class WeCarFlowApiManager extends BaseAtomicAbilityHelper {
    private static final class Singleton {
        private static final WeCarFlowApiManager INSTANCE = new WeCarFlowApiManager();
    }
    public static WeCarFlowApiManager getInstance() {
        return WeCarFlowApiManager.Singleton.INSTANCE;
    }

    @Override
    public String getAbilityVersion() {
        return mAbilityVersion;
    }

    private WeCarFlowApiManager() {
        super();
        mAbilityVersion = "1.0.1.16";
    }

    @Override
    public String getModuleName() {
        return "WeCarFlow";
    }
}
