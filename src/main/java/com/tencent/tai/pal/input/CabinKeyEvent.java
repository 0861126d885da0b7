/*
 * Holds one key code and action, both final, so an event never changes after creation. toString
 * gives CabinKeyEvent{keyCode=4, action=0} for new CabinKeyEvent(4, 0).
 */
package com.tencent.tai.pal.input;

import java.io.Serializable;

/**
 * A cabin key press: the key's code and the action (down, up, ...).
 */
public class CabinKeyEvent implements Serializable {
    private final int keyCode;
    private final int action;

    public CabinKeyEvent(int keyCode, int action) {
        this.keyCode = keyCode;
        this.action = action;
    }

    public int getKeyCode() {
        return keyCode;
    }

    public int getAction() {
        return action;
    }

    @Override
    public String toString() {
        return "CabinKeyEvent{keyCode=" + keyCode + ", action=" + action + "}";
    }
}
