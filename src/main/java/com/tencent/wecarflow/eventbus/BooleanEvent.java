/*
 * Mutable event that wraps a single boolean, readable through the public field or the getter.
 */
package com.tencent.wecarflow.eventbus;

public class BooleanEvent {

    public boolean enabled;

    public BooleanEvent(boolean enabled) {
        this.enabled = enabled;
    }

    public boolean getEnabled() {
        return enabled;
    }

}
