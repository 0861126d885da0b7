/*
 * Carries audio focus change callbacks across a Binder boundary using the Android stub/proxy
 * pattern. A receiver extends Stub, whose onTransact unpacks the focus change and client id and
 * calls dispatchAudioFocusChange. A sender gets an instance from asInterface, which returns the
 * object itself when it lives in this process and otherwise wraps the binder in Proxy. Proxy
 * writes the interface token, then the int, then the string, and Stub reads them back in the same
 * order, so both sides must change together.
 */
package com.tencent.tai.pal.audio;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Told by the old-version audio service when a client's audio focus changes.
 */
public interface IAudioFocusDispatcherAidl extends IInterface {
    void dispatchAudioFocusChange(int focusChange, String clientId) throws RemoteException;

    abstract class Stub extends Binder implements IAudioFocusDispatcherAidl {
        private static final String DESCRIPTOR = "com.tencent.tai.pal.audio.IAudioFocusDispatcherAidl";

        /**
         * Proxy and onTransact must agree on this code, so it must not be renumbered.
         */
        static final int TRANSACTION_dispatchAudioFocusChange = IBinder.FIRST_CALL_TRANSACTION + 0;

        public Stub() {
            // Registering the descriptor lets queryLocalInterface in asInterface return this
            // object to same-process callers, so their calls skip parceling.
            attachInterface(this, DESCRIPTOR);
        }

        public static IAudioFocusDispatcherAidl asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface local = obj.queryLocalInterface(DESCRIPTOR);
            if (local instanceof IAudioFocusDispatcherAidl) {
                return (IAudioFocusDispatcherAidl) local;
            }
            return new Proxy(obj);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            // INTERFACE_TRANSACTION asks which interface the object implements, so it is answered
            // with the descriptor before any call is dispatched.
            if (code == INTERFACE_TRANSACTION) {
                reply.writeString(DESCRIPTOR);
                return true;
            }
            switch (code) {
                case TRANSACTION_dispatchAudioFocusChange: {
                    // This checks the token written by writeInterfaceToken in Proxy; a mismatch
                    // throws instead of reading fields in the wrong layout.
                    data.enforceInterface(DESCRIPTOR);
                    int _focusChange = data.readInt();
                    String _clientId = data.readString();
                    dispatchAudioFocusChange(_focusChange, _clientId);
                    reply.writeNoException();
                    return true;
                }
                default:
                    return super.onTransact(code, data, reply, flags);
            }
        }

        private static class Proxy implements IAudioFocusDispatcherAidl {
            private final IBinder mRemote;

            Proxy(IBinder remote) {
                mRemote = remote;
            }

            @Override
            public IBinder asBinder() {
                return mRemote;
            }

            @Override
            public void dispatchAudioFocusChange(int focusChange, String clientId) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeInt(focusChange);
                    data.writeString(clientId);
                    // Flags of 0 make the call synchronous: the sender blocks until the receiver
                    // returns, and readException rethrows an exception the receiver reported.
                    mRemote.transact(TRANSACTION_dispatchAudioFocusChange, data, reply, 0);
                    reply.readException();
                } finally {
                    // Recycling in finally returns both parcels to the pool even when transact
                    // throws.
                    reply.recycle();
                    data.recycle();
                }
            }
        }
    }
}
