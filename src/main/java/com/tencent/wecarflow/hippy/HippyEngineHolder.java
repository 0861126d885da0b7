/*
 * Process-wide holder for one engine, its init flag, its creation time and the key of the page it
 * is bound to. getInstance creates the instance lazily through the nested holder class on first
 * access. resetInstance swaps in a fresh empty holder, but references taken earlier keep pointing
 * at the old one. The fields are protected, so HippyBundles, in the same package, writes them
 * directly.
 */
package com.tencent.wecarflow.hippy;

import com.tencent.mtt.hippy.HippyEngine;

public class HippyEngineHolder {
    protected HippyEngine engine;
    /**
     * Volatile so a write from the engine's init callback is visible to readers on other threads.
     */
    protected volatile boolean initialized = false;
    protected long lastCreateTime = 0;

    private HippyEngineHolder() {
    }

    private static class InstanceHolder {
        /**
         * Not final, so resetInstance can replace it.
         */
        private static HippyEngineHolder INSTANCE = new HippyEngineHolder();
    }

    public static HippyEngineHolder getInstance() {
        return InstanceHolder.INSTANCE;
    }

    public static void resetInstance() {
        InstanceHolder.INSTANCE =null;
        InstanceHolder.INSTANCE = new HippyEngineHolder();
    }

    public HippyEngine getEngine() {
        return engine;
    }

    protected String engineKey;

    /** Hands the prepared engine to the page whose key it will serve. */
    public void bindEngineKey(String key) {
        engineKey = key;
    }

    public String getEngineKey() {
        return engineKey;
    }
}
