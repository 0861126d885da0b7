/*
 * Server-side interface layered on the single IIPCCall transaction, the mirror of
 * IIPCClientCallback. Stub.of turns a binder into an object whose methods pack their arguments
 * into a request bundle and send it with an operation name. Stub.call unpacks the same keys and
 * calls the abstract methods a server implements. attachClient carries the client's callback
 * binder, which call turns back into an IIPCClientCallback. Extras travel unchanged as the call's
 * kvp.
 */
package com.lanvenex.component.ipc;

import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

/**
 * What a client calls on its server: attach, modules, objects and events. It travels as an
 * IIPCCall binder whose method names are these operations.
 */
public interface IIPCServerInterface extends IInterface {

    void attachClient(String process, String clientName, IIPCClientCallback callback) throws RemoteException;

    void registerModule(Bundle moduleInfo, Bundle kvp) throws RemoteException;

    void unregisterModule(String moduleName, Bundle kvp) throws RemoteException;

    /**
     * Returns the module's info bundle plus the binder of its owner's callback under "callback".
     */
    Bundle getModule(String moduleName, Bundle kvp) throws RemoteException;

    IBinder getObject(String moduleName, String className, Bundle kvp) throws RemoteException;

    void subscribe(String eventName, Bundle kvp) throws RemoteException;

    void unsubscribe(String eventName, Bundle kvp) throws RemoteException;

    Bundle publish(String eventName, Bundle data, Bundle kvp) throws RemoteException;

    abstract class Stub extends IIPCCall.Stub implements IIPCServerInterface {

        public static IIPCServerInterface of(IBinder binder) {
            final IIPCCall call = IIPCCall.Stub.asInterface(binder);
            // Null gives null, and a same-process binder that already implements this interface is
            // used directly.
            if (call == null || call instanceof IIPCServerInterface) {
                return (IIPCServerInterface) call;
            }
            return new IIPCServerInterface() {
                // Starts a request bundle holding one string; most operations put the module or
                // event name under "name".
                private Bundle req(String key, String value) {
                    Bundle b = new Bundle();
                    b.putString(key, value);
                    return b;
                }

                @Override
                public void attachClient(String process, String clientName, IIPCClientCallback callback) throws RemoteException {
                    Bundle b = req("process", process);
                    b.putString("client", clientName);
                    // Only the callback's binder crosses to the server, which rebuilds the
                    // interface from it in call.
                    b.putBinder("callback", callback.asBinder());
                    call.call("attachClient", b, null, null);
                }

                @Override
                public void registerModule(Bundle moduleInfo, Bundle kvp) throws RemoteException {
                    // The module info bundle is sent as the request itself, with no wrapping keys.
                    call.call("registerModule", moduleInfo, null, kvp);
                }

                @Override
                public void unregisterModule(String moduleName, Bundle kvp) throws RemoteException {
                    call.call("unregisterModule", req("name", moduleName), null, kvp);
                }

                @Override
                public Bundle getModule(String moduleName, Bundle kvp) throws RemoteException {
                    return call.call("getModule", req("name", moduleName), null, kvp);
                }

                @Override
                public IBinder getObject(String moduleName, String className, Bundle kvp) throws RemoteException {
                    Bundle b = req("name", moduleName);
                    b.putString("className", className);
                    // The object's binder comes back under "data"; a null reply gives null.
                    Bundle res = call.call("getObject", b, null, kvp);
                    return res != null ? res.getBinder("data") : null;
                }

                @Override
                public void subscribe(String eventName, Bundle kvp) throws RemoteException {
                    call.call("subscribe", req("name", eventName), null, kvp);
                }

                @Override
                public void unsubscribe(String eventName, Bundle kvp) throws RemoteException {
                    call.call("unsubscribe", req("name", eventName), null, kvp);
                }

                @Override
                public Bundle publish(String eventName, Bundle data, Bundle kvp) throws RemoteException {
                    Bundle b = req("name", eventName);
                    b.putBundle("data", data);
                    return call.call("publish", b, null, kvp);
                }

                @Override
                public IBinder asBinder() {
                    return call.asBinder();
                }
            };
        }

        /**
         * Dispatches on the operation name. Operations without a result answer with an empty
         * bundle, and an unknown name answers null.
         */
        @Override
        public Bundle call(String op, Bundle req, IIPCCall callback, Bundle kvp) throws RemoteException {
            switch (op) {
                case "attachClient":
                    // Rebuilds the client's callback from its binder. A callback from another
                    // process becomes a wrapper that sends its calls back over IIPCCall.
                    attachClient(req.getString("process"), req.getString("client"),
                            IIPCClientCallback.Stub.of(req.getBinder("callback")));
                    return new Bundle();
                case "registerModule":
                    // The whole request is the module info, because the wrapper's registerModule
                    // sends that bundle as the request.
                    registerModule(req, kvp);
                    return new Bundle();
                case "unregisterModule":
                    unregisterModule(req.getString("name"), kvp);
                    return new Bundle();
                case "getModule":
                    // getModule and publish reply with whatever bundle the implementation returns.
                    return getModule(req.getString("name"), kvp);
                case "getObject":
                    Bundle res = new Bundle();
                    // Puts the binder under "data", the key the wrapper's getObject reads.
                    res.putBinder("data", getObject(req.getString("name"), req.getString("className"), kvp));
                    return res;
                case "subscribe":
                    subscribe(req.getString("name"), kvp);
                    return new Bundle();
                case "unsubscribe":
                    unsubscribe(req.getString("name"), kvp);
                    return new Bundle();
                case "publish":
                    return publish(req.getString("name"), req.getBundle("data"), kvp);
                default:
                    return null;
            }
        }
    }
}
