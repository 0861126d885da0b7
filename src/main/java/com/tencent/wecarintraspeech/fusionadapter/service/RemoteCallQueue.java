/*
 * Routes remote calls to the IRemoteProcess found in ServiceRegistry and holds them as PendingCall
 * entries while that service is absent. flushPending must later be called with the service to
 * replay them. Both methods lock the same instance, so a send cannot interleave with a flush.
 */
package com.tencent.wecarintraspeech.fusionadapter.service;

import com.tencent.wecarintraspeech.fusionadapter.registry.ServiceRegistry;
import com.tencent.wecarspeech.fusionsdk.inner.process.IRemoteProcess;

import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Buffers inter-process calls until the remote process runtime is available.
 */
public class RemoteCallQueue {

    public static RemoteCallQueue INSTANCE = new RemoteCallQueue();

    public CopyOnWriteArrayList<PendingCall> pendingCalls = new CopyOnWriteArrayList<>();

    public static RemoteCallQueue getInstance() {
        return INSTANCE;
    }

    public synchronized void sendOrQueue(String moduleName, String methodName, byte[] payload) {
        IRemoteProcess iRemoteProcess = ServiceRegistry.getService(IRemoteProcess.class);
        // Calls go out directly only when nothing is queued. Once one call is buffered, later
        // calls queue behind it even if the service has since appeared, which keeps them in order.
        if (iRemoteProcess != null && pendingCalls.isEmpty()) {
            iRemoteProcess.procRemote(moduleName, methodName, payload);
        } else {
            PendingCall pendingCall = new PendingCall(moduleName, methodName, payload);
            pendingCalls.add(pendingCall);
        }
    }

    public synchronized void flushPending(IRemoteProcess iRemoteProcess) {
        // The CopyOnWriteArrayList iterator walks a snapshot, so removing each entry after sending
        // it does not disturb the loop, and entries go out in the order they were added.
        for (PendingCall pendingReq : pendingCalls) {
            iRemoteProcess.procRemote(pendingReq.module, pendingReq.action, pendingReq.payload);
            pendingCalls.remove(pendingReq);
        }
    }

    public static class PendingCall {
        public String module;
        public String action;
        public byte[] payload;

        public PendingCall(String module, String action, byte[] payload) {
            this.module = module;
            this.action = action;
            this.payload = payload;
        }
    }
}
