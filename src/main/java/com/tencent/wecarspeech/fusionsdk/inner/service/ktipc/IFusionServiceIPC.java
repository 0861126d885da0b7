/*
 * RPC-capable form of IFusionService that adds registering another remote IFusionServiceIPC under
 * a service name and returning the daemon's IIPCCall representation.
 */
package com.tencent.wecarspeech.fusionsdk.inner.service.ktipc;

import androidx.annotation.Keep;

import com.lanvenex.component.ipc.IIPCCall;
import com.lanvenex.component.ipc.RPCInterface;
import com.tencent.wecarspeech.fusionsdk.inner.service.IFusionService;

@Keep
public interface IFusionServiceIPC extends RPCInterface, IFusionService {

    void registerRemoteService(String serviceName, IFusionServiceIPC ipcInterface);

    IIPCCall getDaemonRepresentation();
}
