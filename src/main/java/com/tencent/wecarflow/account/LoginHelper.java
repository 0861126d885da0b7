/*
 * A lazily created singleton whose one job is to clear ForceLoginHelper's pending actions when
 * reset is called.
 */
package com.tencent.wecarflow.account;

/**
 * Login started by the user from the personal center: before it, any action still waiting for a
 * login (ForceLoginHelper) is dropped, so the new login does not resume it.
 */
public class LoginHelper {

    /**
     * The holder class loads only on the first getInstance call, which gives lazy, thread-safe
     * creation without locking.
     */
    private static class InstanceHolder {
        private static final LoginHelper INSTANCE = new LoginHelper();
    }

    public static LoginHelper getInstance() {
        return InstanceHolder.INSTANCE;
    }

    private LoginHelper() {
    }

    /**
     * Call this before a user-started login begins, or a pending forced action would resume after
     * it.
     */
    public void reset() {
        ForceLoginHelper.getInstance().destroyAll();
    }
}
