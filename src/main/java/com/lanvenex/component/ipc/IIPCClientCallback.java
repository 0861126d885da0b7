/*
 * Client-side callback layered on the single IIPCCall transaction. Each operation is packed into a
 * request bundle under fixed keys and sent with the operation's name; Stub.call unpacks it on the
 * receiving side. Stub.of wraps a binder so a server can call these methods as if they were local,
 * and Stub.call dispatches by name to the abstract methods a client implements. The keys and names
 * written in of must match those read in call.
 */
package com.lanvenex.component.ipc;

import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

/**
 * What a server calls on its clients: module calls and values, events, and the objects they
 * registered. It travels as an IIPCCall binder whose method names are these operations.
 */
public interface IIPCClientCallback extends IInterface {

    Bundle onCall(String module, String method, Bundle args, IIPCCall callback, Bundle kvp) throws RemoteException;

    Bundle onGetValue(String module, String key, int type, Bundle kvp) throws RemoteException;

    Bundle onSetValue(String module, String key, int type, Bundle value, Bundle kvp) throws RemoteException;

    void onEvent(String name, Bundle data) throws RemoteException;

    IBinder onGetObject(String className) throws RemoteException;

    abstract class Stub extends IIPCCall.Stub implements IIPCClientCallback {

        /**
         * A null binder gives null. A same-process binder that already implements this interface
         * is returned as it is, without wrapping.
         */
        public static IIPCClientCallback of(IBinder binder) {
            final IIPCCall call = IIPCCall.Stub.asInterface(binder);
            if (call == null || call instanceof IIPCClientCallback) {
                return (IIPCClientCallback) call;
            }
            // Otherwise, for example with a Proxy for a binder in another process, each method
            // packs its arguments into a bundle and sends them as one call.
            return new IIPCClientCallback() {
                @Override
                public Bundle onCall(String module, String method, Bundle args, IIPCCall callback, Bundle kvp) throws RemoteException {
                    Bundle req = new Bundle();
                    req.putString("module", module);
                    req.putString("method", method);
                    req.putBundle("args", args);
                    // The callback binder travels as the call's own callback argument, not inside
                    // the bundle.
                    return call.call("onCall", req, callback, kvp);
                }

                @Override
                public Bundle onGetValue(String module, String key, int type, Bundle kvp) throws RemoteException {
                    Bundle req = new Bundle();
                    req.putString("module", module);
                    req.putString("key", key);
                    req.putInt("type", type);
                    return call.call("onGetValue", req, null, kvp);
                }

                @Override
                public Bundle onSetValue(String module, String key, int type, Bundle value, Bundle kvp) throws RemoteException {
                    Bundle req = new Bundle();
                    req.putString("module", module);
                    req.putString("key", key);
                    req.putInt("type", type);
                    req.putBundle("value", value);
                    return call.call("onSetValue", req, null, kvp);
                }

                @Override
                public void onEvent(String name, Bundle data) throws RemoteException {
                    Bundle req = new Bundle();
                    req.putString("name", name);
                    req.putBundle("data", data);
                    // Events send no extras, and the reply bundle is dropped.
                    call.call("onEvent", req, null, null);
                }

                @Override
                public IBinder onGetObject(String className) throws RemoteException {
                    Bundle req = new Bundle();
                    req.putString("className", className);
                    Bundle res = call.call("onGetObject", req, null, null);
                    // The object's binder comes back under "data"; a null reply gives a null
                    // binder.
                    return res != null ? res.getBinder("data") : null;
                }

                @Override
                public IBinder asBinder() {
                    // Returns the wrapped binder, so passing this wrapper on passes the original
                    // binder.
                    return call.asBinder();
                }
            };
        }

        @Override
        public Bundle call(String op, Bundle req, IIPCCall callback, Bundle kvp) throws RemoteException {
            // Dispatches on the operation name; an unknown name answers null.
            switch (op) {
                case "onCall":
                    return onCall(req.getString("module"), req.getString("method"), req.getBundle("args"), callback, kvp);
                case "onGetValue":
                    return onGetValue(req.getString("module"), req.getString("key"), req.getInt("type"), kvp);
                case "onSetValue":
                    return onSetValue(req.getString("module"), req.getString("key"), req.getInt("type"), req.getBundle("value"), kvp);
                case "onEvent":
                    onEvent(req.getString("name"), req.getBundle("data"));
                    // Operations without a result answer with an empty bundle; only an unknown
                    // name answers null.
                    return new Bundle();
                case "onGetObject":
                    Bundle res = new Bundle();
                    // Puts the binder under "data", the key the wrapper's onGetObject reads.
                    res.putBinder("data", onGetObject(req.getString("className")));
                    return res;
                default:
                    return null;
            }
        }
    }
}
