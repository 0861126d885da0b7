/*
 * AIDL binder for ITaaHttpService: creating it starts the async DNS task, and addDnsHost passes
 * each remote caller's host to FetchTencentHttpDNS for pre-parsing.
 */
package com.tencent.taes.network;

import android.os.RemoteException;

import com.tencent.taes.okhttp.dns.FetchTencentHttpDNS;
import com.tencent.taes.remote.api.network.ITaaHttpService;

public class TaaHttpServiceBinder extends ITaaHttpService.Stub {

    public TaaHttpServiceBinder(){
        FetchTencentHttpDNS.startAsyncDnsTask();
    }

    @Override
    public void addDnsHost(String host) throws RemoteException {
        FetchTencentHttpDNS.addPreParseHostName(host);
    }
}
