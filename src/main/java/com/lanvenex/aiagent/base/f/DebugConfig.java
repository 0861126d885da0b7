/*
 * Holds the global debug switch, which is off by default.
 */
package com.lanvenex.aiagent.base.f;

public class DebugConfig {

    /**
     * Classes that copy it into their own static final field see only the value it had when they
     * were initialized.
     */
    public static boolean enabled = false;

}
