/*
 * Builds on AbsPolicyService so that one task at a time holds a channel. A request of a supported
 * type with a listener is added as a task and becomes current, and the caller is answered
 * POLICY_ALLOW. The displaced holder is notified POLICY_DENY, then the new holder POLICY_ALLOW.
 * When the current holder stops, handleNext hands the channel to the last id in mClientTaskIds, or
 * clears the current task if none is left. Subclasses supply the name and supportedTypes.
 */
package com.tencent.taes.policy.impl;

import com.tencent.taes.policy.PolicyLog;
import com.tencent.taes.policy.server.AbsPolicyService;
import com.tencent.taes.remote.api.policy.listener.IPolicyListener;

/**
 * One channel (voice or screen) that one task holds at a time. A request of a known type gets it
 * (POLICY_ALLOW) and the task that held it is told it lost it (POLICY_DENY); when the holder
 * stops, the latest waiting task gets it back. An unknown type is refused with the error code.
 */
abstract class ArbitratedPolicyService extends AbsPolicyService {

    static final int POLICY_DENY = 0;
    static final int POLICY_ALLOW = 1;
    static final int ERROR_INVALID_TYPE = 1001;

    private final String name;

    ArbitratedPolicyService(String name) {
        this.name = name;
    }

    /** The request types this channel knows. */
    protected abstract int[] supportedTypes();

    @Override
    protected boolean checkTypeInvalid(int type) {
        // A linear scan; an empty array makes every type invalid.
        for (int t : supportedTypes()) {
            if (t == type) {
                return false;
            }
        }
        return true;
    }

    @Override
    protected int[] getPolicy(int type, int taskId) {
        // Every valid type is always allowed; the arbitration comes from the latest request
        // displacing the holder, not from the policy value.
        return new int[]{POLICY_ALLOW};
    }

    @Override
    protected int getRequestErrorCode() {
        return ERROR_INVALID_TYPE;
    }

    @Override
    protected void handleRequest(String client, int type, IPolicyListener listener, String callerDebugInfo) {
        // A null listener is refused like an unknown type, with the error code and POLICY_DENY,
        // and no task is added.
        if (checkTypeInvalid(type) || listener == null) {
            mResponse.setErrorCode(getRequestErrorCode());
            mResponse.setPolicy(POLICY_DENY);
            return;
        }
        // currentTaskId is passed as the old task id, meaning the holder that this request
        // displaces.
        handleRequestTask(client, type, getPolicy(type, mTaskId)[0], currentTaskId, listener, callerDebugInfo);
    }

    @Override
    protected void handleRequestTask(String client, int type, int policy, int oldTaskId,
                                     IPolicyListener listener, String callerDebugInfo) {
        int taskId = mTaskId;
        // The old client is captured before updateCurrentTask overwrites currentClient.
        String oldClient = currentClient;
        addTask(client, type, taskId, listener, callerDebugInfo);
        updateCurrentTask(taskId, type, client, callerDebugInfo);
        mResponse.setPolicy(policy);
        handleCallback(taskId, type, policy, oldTaskId, oldClient);
    }

    @Override
    protected void handleCallback(int currentTaskId, int type, int policy, int oldTaskId, String oldClient) {
        // The DENY is skipped when there was no holder (0), when the holder is the same task, or
        // when its wrapper is gone.
        if (oldTaskId != 0 && oldTaskId != currentTaskId && getWrap(oldTaskId) != null) {
            notifyListener(oldTaskId, POLICY_DENY, currentTaskId);
        }
        notifyListener(currentTaskId, policy, currentTaskId);
    }

    @Override
    public synchronized void stopJudge(int taskId) {
        // This is read before calling super, so the check uses the holder as it was when the stop
        // was requested.
        boolean wasCurrent = taskId == currentTaskId;
        super.stopJudge(taskId);
        if (wasCurrent) {
            handleNext();
        }
    }

    @Override
    protected void handleNext() {
        if (mClientTaskIds.isEmpty()) {
            // No waiting task is left, so the current task, type and client are reset to 0 and
            // null.
            updateCurrentTask(0, 0, null, null);
            return;
        }
        // The last id in the list is promoted; for example, with [3, 5] left, task 5 becomes
        // current and is notified POLICY_ALLOW.
        int next = mClientTaskIds.get(mClientTaskIds.size() - 1);
        PolicyListenerWrapper wrapper = getWrap(next);
        // A missing wrapper gives type 0.
        int type = wrapper == null ? 0 : wrapper.requestType;
        updateCurrentTask(next, type, null);
        notifyListener(next, POLICY_ALLOW, next);
    }

    @Override
    protected String valToStr(int value) {
        // For example, name "voice" and value 1 print as "voice(1)".
        return name + "(" + value + ")";
    }

    protected void log(String msg) {
        PolicyLog.debug(name, msg);
    }
}
