/*
 * Combines IInterface with ILocationApi, so the location binder exposes the API's methods
 * directly. The Stub registers itself under DESCRIPTOR, and asInterface returns that same object
 * when queried in-process.
 */
package com.tencent.taes.location;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;

import com.tencent.taes.remote.api.location.ILocationApi;

/**
 * The location component's binder: the API's calls (asInterface gives the local object: the
 * component is a base one, built by the service manager in the app's process).
 */
public interface ILocationService extends IInterface, ILocationApi {

    String DESCRIPTOR = "com.tencent.taes.location.ILocationService";

    abstract class Stub extends Binder implements ILocationService {
        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        public static ILocationService asInterface(IBinder obj) {
            IInterface iin = obj == null ? null : obj.queryLocalInterface(DESCRIPTOR);
            // Gives null for a null binder or when no local ILocationService is registered under
            // DESCRIPTOR.
            return iin instanceof ILocationService ? (ILocationService) iin : null;
        }

        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
