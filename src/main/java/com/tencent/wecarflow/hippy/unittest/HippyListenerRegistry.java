/*
 * Holds a single lazily created registry that keeps a list of engine listeners. It forwards
 * engine-created and engine-configured notifications to each listener in list order.
 */
package com.tencent.wecarflow.hippy.unittest;

import com.tencent.mtt.hippy.HippyEngine;
import com.tencent.wecarflow.hippy.HippyUserEvent;

import java.util.ArrayList;
import java.util.List;

public class HippyListenerRegistry {
    public interface HippyEngineListener {
        void onEngineCreated(HippyEngine engine);

        void onEngineConfigured(HippyUserEvent userEvent);
    }

    public static HippyListenerRegistry getInstance() {
        return InstanceHolder.instance;
    }

    public void notifyEngineConfigured(HippyUserEvent userEvent) {
        for (HippyEngineListener l : listeners) {
            l.onEngineConfigured(userEvent);
        }
    }

    public void notifyEngineCreated(HippyEngine engine) {
        for (HippyEngineListener l : listeners) {
            l.onEngineCreated(engine);
        }
    }

    /**
     * Iterated by both notify methods without locking.
     */
    private final List<HippyEngineListener> listeners = new ArrayList<>();

    private HippyListenerRegistry() {
    }

    /**
     * The instance is created once, when getInstance first loads this holder class.
     */
    private static class InstanceHolder {
        private static final HippyListenerRegistry instance = new HippyListenerRegistry();
    }
}
