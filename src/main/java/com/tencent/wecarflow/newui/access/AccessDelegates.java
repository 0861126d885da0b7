/*
 * Fallback behaviour for AccessProvider implementers: every type counts as accessible, no action
 * is ever performed, and registering a listener does nothing.
 */
package com.tencent.wecarflow.newui.access;

import android.os.Bundle;

/**
 * Default implementations for {@link AccessProvider}.
 */
public final class AccessDelegates {

    public static boolean checkAccessible(AccessProvider target, int type) {
        return true;
    }

    public static boolean performAccessAction(AccessProvider target, int type, Bundle action) {
        return false;
    }

    public static void registerListener(AccessProvider target, AccessProvider.AccessListener listener) {
    }
}
