/*
 * Holds compile-time constants only, and the private constructor blocks instances.
 */
package com.tencent.wecarflow;

/**
 * Build-time debug switches of the app shell. DEBUG_FLOW shows the UI debug options on the main
 * screen; it is off in a release build.
 */
public final class FlowDebugConfig {

    /**
     * A constant expression, so javac leaves out any code it guards while it is false.
     */
    public static final boolean DEBUG_FLOW = false;

    private FlowDebugConfig() {
    }
}
