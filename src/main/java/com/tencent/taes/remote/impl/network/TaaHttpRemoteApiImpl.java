/*
 * Client-side proxy for the remote HTTP service: it wraps a binder as an ITaaHttpService, forwards
 * DNS host registrations to it, and replaces or clears that proxy as the binder connects and
 * disconnects. While no proxy is held, calls are silently dropped.
 */
package com.tencent.taes.remote.impl.network;

import android.os.IBinder;
import android.os.RemoteException;
import android.util.Pair;

import com.tencent.taes.remote.api.network.ITaaHttpRemoteApi;
import com.tencent.taes.remote.api.network.ITaaHttpService;
import com.tencent.taes.remote.impl.BaseRemoteApi;

public class TaaHttpRemoteApiImpl extends BaseRemoteApi implements ITaaHttpRemoteApi {

    private ITaaHttpService mService;

    public TaaHttpRemoteApiImpl(IBinder binder, IBinder mExtraBinder) {
        super(binder, mExtraBinder);
        mService = ITaaHttpService.Stub.asInterface(binder);
    }

    @Override
    public Pair<String, String> subscribeModuleBinder() {
        // Pairs the module key with the stub's fully qualified class name.
        return new Pair<>("TaaHttp", ITaaHttpService.Stub.class.getName());
    }

    @Override
    public void addDnsHost(String host) {
        try {
            // Reads the field once into a local, so a disconnect that nulls it between the check
            // and the call cannot cause a NullPointerException.
            ITaaHttpService service = this.mService;
            if (service != null) {
                service.addDnsHost(host);
            }
        } catch (RemoteException e) {

        }
    }

    @Override
    public void binderConnect(IBinder binder) {
        // The proxy is replaced before the base class is notified, so any code the base call
        // reaches sees the new service.
        mService = ITaaHttpService.Stub.asInterface(binder);
        super.binderConnect(binder);
    }

    @Override
    public void binderDisConnect() {
        super.binderDisConnect();
        // Once cleared, addDnsHost does nothing until binderConnect supplies a new binder.
        mService = null;
    }
}
