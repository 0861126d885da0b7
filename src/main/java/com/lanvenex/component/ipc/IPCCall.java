/*
 * Lets a module's call reach back to its caller with a method name and arguments; IPCCallStub
 * carries it between processes.
 */
package com.lanvenex.component.ipc;

import android.os.Bundle;

/**
 * Callback handed to a module call, through which the callee can call the caller back.
 */
public interface IPCCall {
    IPCResult<Bundle> call(String method, Bundle args);
}
