package com.lanvenex.component.ipc;

/**
 * Marks an interface whose implementation can be registered with an IPC client and called from
 * another process through a proxy (see IIPCClient#registerObject / #getRemoteObject).
 */
public interface RPCInterface {
}
