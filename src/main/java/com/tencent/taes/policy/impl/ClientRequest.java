/*
 * Holds one client's request as immutable fields: task id, type, client name, debug info and
 * request time. toString prints only the id, type and client.
 */
package com.tencent.taes.policy.impl;

/** One client's pending policy request. */
public class ClientRequest {

    public final int taskId;
    public final int requestType;
    public final String clientName;
    public final String callerDebugInfo;
    public final long requestTime;

    public ClientRequest(int taskId, int requestType, String clientName, String callerDebugInfo, long requestTime) {
        this.taskId = taskId;
        this.requestType = requestType;
        this.clientName = clientName;
        this.callerDebugInfo = callerDebugInfo;
        this.requestTime = requestTime;
    }

    @Override
    public String toString() {
        return "ClientRequest{taskId=" + taskId + ", type=" + requestType + ", client=" + clientName + '}';
    }
}
