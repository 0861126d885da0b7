/*
 * Carries stream volume and mute change callbacks across a Binder boundary, in the same stub/proxy
 * shape as the focus dispatcher. Stub.onTransact picks the callback by transaction code and
 * unpacks the stream type plus either the volume or the mute flag. Proxy packs the same values in
 * the same order. asInterface returns null for a null binder, the object itself when it lives in
 * this process, and a Proxy otherwise.
 */
package com.tencent.tai.pal.audio;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Told by the old-version audio service when a stream's volume or mute state changes.
 */
public interface IStreamVolumeListenerAidl extends IInterface {
    void onStreamVolumeChanged(int streamType, int volume) throws RemoteException;

    void onStreamMuteStateChanged(int streamType, boolean isMute) throws RemoteException;

    abstract class Stub extends Binder implements IStreamVolumeListenerAidl {
        private static final String DESCRIPTOR = "com.tencent.tai.pal.audio.IStreamVolumeListenerAidl";

        /**
         * The codes follow the order of the two methods. Proxy and onTransact must agree on them,
         * so adding a method means adding a new offset, not reusing one.
         */
        static final int TRANSACTION_onStreamVolumeChanged = IBinder.FIRST_CALL_TRANSACTION + 0;
        static final int TRANSACTION_onStreamMuteStateChanged = IBinder.FIRST_CALL_TRANSACTION + 1;

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        public static IStreamVolumeListenerAidl asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            // queryLocalInterface finds a Stub only when it was created in this process; otherwise
            // the binder is remote and calls must go through Proxy.
            IInterface local = obj.queryLocalInterface(DESCRIPTOR);
            if (local instanceof IStreamVolumeListenerAidl) {
                return (IStreamVolumeListenerAidl) local;
            }
            return new Proxy(obj);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            // A query for the interface descriptor is answered before the switch, since it carries
            // no method arguments.
            if (code == INTERFACE_TRANSACTION) {
                reply.writeString(DESCRIPTOR);
                return true;
            }
            switch (code) {
                case TRANSACTION_onStreamVolumeChanged: {
                    // A token that does not match the descriptor throws here, before any field is
                    // read in the wrong layout.
                    data.enforceInterface(DESCRIPTOR);
                    int _streamType = data.readInt();
                    int _volume = data.readInt();
                    onStreamVolumeChanged(_streamType, _volume);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_onStreamMuteStateChanged: {
                    data.enforceInterface(DESCRIPTOR);
                    int _streamType = data.readInt();
                    // The mute flag travels as an int. The proxy writes 1 or 0, and any nonzero
                    // value reads back as true: 1 gives true, 0 gives false.
                    boolean _isMute = data.readInt() != 0;
                    onStreamMuteStateChanged(_streamType, _isMute);
                    reply.writeNoException();
                    return true;
                }
                default:
                    // Codes this interface does not define fall through to Binder's own handling.
                    return super.onTransact(code, data, reply, flags);
            }
        }

        private static class Proxy implements IStreamVolumeListenerAidl {
            private final IBinder mRemote;

            Proxy(IBinder remote) {
                mRemote = remote;
            }

            @Override
            public IBinder asBinder() {
                return mRemote;
            }

            @Override
            public void onStreamVolumeChanged(int streamType, int volume) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeInt(streamType);
                    data.writeInt(volume);
                    // The call is synchronous, so a listener that takes a long time in
                    // onStreamVolumeChanged blocks the sender for that long.
                    mRemote.transact(TRANSACTION_onStreamVolumeChanged, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void onStreamMuteStateChanged(int streamType, boolean isMute) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeInt(streamType);
                    // Encodes true as 1 and false as 0, matching the nonzero test in onTransact.
                    data.writeInt(isMute ? 1 : 0);
                    mRemote.transact(TRANSACTION_onStreamMuteStateChanged, data, reply, 0);
                    reply.readException();
                } finally {
                    // The finally block releases both parcels even when transact or readException
                    // throws.
                    reply.recycle();
                    data.recycle();
                }
            }
        }
    }
}
