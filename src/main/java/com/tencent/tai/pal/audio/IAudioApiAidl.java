/*
 * Binder interface for stream volume, stream type, audio attributes and focus, laid out like an
 * AIDL interface: a service extends Stub and implements the methods, and a client wraps the
 * service's IBinder with Stub.asInterface. A client call goes from a Proxy method into a Parcel
 * holding the interface token and arguments, through IBinder.transact with the method's
 * TRANSACTION_ code, to Stub.onTransact in the service. There the token is checked, the arguments
 * are read back in the same order and the implementation is called. The reply then carries a
 * no-exception header and the result. Both sides must share DESCRIPTOR, the code numbering and
 * each method's argument order.
 */
package com.tencent.tai.pal.audio;

import android.media.AudioAttributes;
import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * The audio api of an old-version PAL service, as AudioService serves it.
 */
public interface IAudioApiAidl extends IInterface {
    /**
     * Through a Proxy, every method can throw RemoteException when the transaction to the service
     * fails, for example when the service's process has died.
     */
    int adjustStreamVolume(int stream_type, int direction, int flags) throws RemoteException;

    /**
     * setStreamVolume returns nothing, while the WithFlag and WithResult variants bring an int
     * back in the reply. All three are separate transactions with their own codes.
     */
    void setStreamVolume(int stream_type, int volume) throws RemoteException;

    int setStreamVolumeWithFlag(int stream_type, int volume, int flags) throws RemoteException;

    int setStreamVolumeWithResult(int stream_type, int volume) throws RemoteException;

    int getStreamVolume(int stream_type) throws RemoteException;

    int getStreamMaxVolume(int stream_type) throws RemoteException;

    boolean isStreamMute(int stream_type) throws RemoteException;

    int adjustAllVolume(int direction, int flags, int streams) throws RemoteException;

    int adjustVolume(int direction, int flags) throws RemoteException;

    /**
     * Listeners and focus dispatchers travel as Binder objects: the Proxy sends the object's
     * IBinder, and the Stub rebuilds an interface from it with that type's own Stub.asInterface.
     */
    void registerStreamVolumeListener(IStreamVolumeListenerAidl listener) throws RemoteException;

    void unregisterStreamVolumeListener(IStreamVolumeListenerAidl listener) throws RemoteException;

    int getStreamType(int adapterStreamType) throws RemoteException;

    boolean shouldUseAudioAttributes() throws RemoteException;

    /**
     * May return null. It travels as a presence flag followed, only when non-null, by the
     * attributes' parcel form.
     */
    AudioAttributes getAudioAttributes(int txStream, String streamName) throws RemoteException;

    void onAudioEvent(int eventType, int val) throws RemoteException;

    int getCurrentActiveStream() throws RemoteException;

    /**
     * requestAudioFocus and requestMicFocus share one argument layout but use different codes, 16
     * and 17, so the service tells them apart only by code.
     */
    int requestAudioFocus(int streamType, int durationHint, IAudioFocusDispatcherAidl audioFocusDispatcher, String id, String processId) throws RemoteException;

    int requestMicFocus(int stream_type, int durationHint, IAudioFocusDispatcherAidl audioFocusDispatcher, String id, String processId) throws RemoteException;

    int abandonAudioFocus(IAudioFocusDispatcherAidl audioFocusDispatcher, String id) throws RemoteException;

    int abandonMicFocus(IAudioFocusDispatcherAidl audioFocusDispatcher, String id) throws RemoteException;

    /**
     * Service-side base. The constructor registers this object under DESCRIPTOR so that
     * same-process lookups find it, and onTransact turns each incoming parcel into a call of the
     * matching abstract method.
     */
    abstract class Stub extends Binder implements IAudioApiAidl {
        /**
         * Written as the interface token by every Proxy call and checked by enforceInterface in
         * every Stub case. A peer using another descriptor has each call rejected with a
         * SecurityException.
         */
        private static final String DESCRIPTOR = "com.tencent.tai.pal.audio.IAudioApiAidl";

        /**
         * Each code is FIRST_CALL_TRANSACTION, which is 1, plus the method's position from 0 to
         * 19. Client and service must number methods the same way. Inserting or reordering a
         * method shifts every later code, so an older peer would run a different method for the
         * same code.
         */
        static final int TRANSACTION_adjustStreamVolume = IBinder.FIRST_CALL_TRANSACTION + 0;
        static final int TRANSACTION_setStreamVolume = IBinder.FIRST_CALL_TRANSACTION + 1;
        static final int TRANSACTION_setStreamVolumeWithFlag = IBinder.FIRST_CALL_TRANSACTION + 2;
        static final int TRANSACTION_setStreamVolumeWithResult = IBinder.FIRST_CALL_TRANSACTION + 3;
        static final int TRANSACTION_getStreamVolume = IBinder.FIRST_CALL_TRANSACTION + 4;
        static final int TRANSACTION_getStreamMaxVolume = IBinder.FIRST_CALL_TRANSACTION + 5;
        static final int TRANSACTION_isStreamMute = IBinder.FIRST_CALL_TRANSACTION + 6;
        static final int TRANSACTION_adjustAllVolume = IBinder.FIRST_CALL_TRANSACTION + 7;
        static final int TRANSACTION_adjustVolume = IBinder.FIRST_CALL_TRANSACTION + 8;
        static final int TRANSACTION_registerStreamVolumeListener = IBinder.FIRST_CALL_TRANSACTION + 9;
        static final int TRANSACTION_unregisterStreamVolumeListener = IBinder.FIRST_CALL_TRANSACTION + 10;
        static final int TRANSACTION_getStreamType = IBinder.FIRST_CALL_TRANSACTION + 11;
        static final int TRANSACTION_shouldUseAudioAttributes = IBinder.FIRST_CALL_TRANSACTION + 12;
        static final int TRANSACTION_getAudioAttributes = IBinder.FIRST_CALL_TRANSACTION + 13;
        static final int TRANSACTION_onAudioEvent = IBinder.FIRST_CALL_TRANSACTION + 14;
        static final int TRANSACTION_getCurrentActiveStream = IBinder.FIRST_CALL_TRANSACTION + 15;
        static final int TRANSACTION_requestAudioFocus = IBinder.FIRST_CALL_TRANSACTION + 16;
        static final int TRANSACTION_requestMicFocus = IBinder.FIRST_CALL_TRANSACTION + 17;
        static final int TRANSACTION_abandonAudioFocus = IBinder.FIRST_CALL_TRANSACTION + 18;
        /**
         * Example: abandonMicFocus is FIRST_CALL_TRANSACTION + 19, that is 20. A new method
         * appended after it would take 21 and leave every existing code unchanged.
         */
        static final int TRANSACTION_abandonMicFocus = IBinder.FIRST_CALL_TRANSACTION + 19;

        /**
         * attachInterface records this object and DESCRIPTOR on the Binder. That is what lets
         * queryLocalInterface in asInterface return this object directly within the same process.
         */
        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        /**
         * Returns null for a null binder. If the binder is a Stub in this process,
         * queryLocalInterface yields it and calls become plain method calls with no parceling.
         * Otherwise a new Proxy wraps the binder and each call becomes a transaction. Every call
         * with a remote binder creates a fresh Proxy, which holds nothing but that binder.
         */
        public static IAudioApiAidl asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface local = obj.queryLocalInterface(DESCRIPTOR);
            if (local instanceof IAudioApiAidl) {
                return (IAudioApiAidl) local;
            }
            return new Proxy(obj);
        }

        /**
         * The Stub is itself the Binder, so it returns itself, while Proxy.asBinder returns the
         * remote binder.
         */
        @Override
        public IBinder asBinder() {
            return this;
        }

        /**
         * Runs in the service process for each incoming call. Returning true marks the code as
         * handled. In every case the reply holds the no-exception header first and then the return
         * value, if any, which is the order in which the Proxy reads them.
         */
        @Override
        protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            // INTERFACE_TRANSACTION is the framework's descriptor query and is answered with
            // DESCRIPTOR before any token check.
            if (code == INTERFACE_TRANSACTION) {
                reply.writeString(DESCRIPTOR);
                return true;
            }
            switch (code) {
                // Arguments are read in the exact order Proxy.adjustStreamVolume wrote them:
                // stream_type, direction, flags. Because all three are ints, swapping two reads
                // would pass values to the wrong parameters without any error.
                case TRANSACTION_adjustStreamVolume: {
                    data.enforceInterface(DESCRIPTOR);
                    int _stream_type = data.readInt();
                    int _direction = data.readInt();
                    int _flags = data.readInt();
                    // A RuntimeException thrown by the implementation leaves before
                    // writeNoException. The Binder framework then writes it into the reply, and
                    // the client's readException rethrows it.
                    int result = adjustStreamVolume(_stream_type, _direction, _flags);
                    reply.writeNoException();
                    reply.writeInt(result);
                    return true;
                }
                // With no return value the reply holds only the header. The Proxy still waits for
                // it, so the caller learns of failures.
                case TRANSACTION_setStreamVolume: {
                    data.enforceInterface(DESCRIPTOR);
                    int _stream_type = data.readInt();
                    int _volume = data.readInt();
                    setStreamVolume(_stream_type, _volume);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_setStreamVolumeWithFlag: {
                    data.enforceInterface(DESCRIPTOR);
                    int _stream_type = data.readInt();
                    int _volume = data.readInt();
                    int _flags = data.readInt();
                    int result = setStreamVolumeWithFlag(_stream_type, _volume, _flags);
                    reply.writeNoException();
                    reply.writeInt(result);
                    return true;
                }
                case TRANSACTION_setStreamVolumeWithResult: {
                    data.enforceInterface(DESCRIPTOR);
                    int _stream_type = data.readInt();
                    int _volume = data.readInt();
                    int result = setStreamVolumeWithResult(_stream_type, _volume);
                    reply.writeNoException();
                    reply.writeInt(result);
                    return true;
                }
                case TRANSACTION_getStreamVolume: {
                    data.enforceInterface(DESCRIPTOR);
                    int _stream_type = data.readInt();
                    int result = getStreamVolume(_stream_type);
                    reply.writeNoException();
                    reply.writeInt(result);
                    return true;
                }
                case TRANSACTION_getStreamMaxVolume: {
                    data.enforceInterface(DESCRIPTOR);
                    int _stream_type = data.readInt();
                    int result = getStreamMaxVolume(_stream_type);
                    reply.writeNoException();
                    reply.writeInt(result);
                    return true;
                }
                // Booleans travel as an int, 1 for true and 0 for false. The Proxy maps any
                // non-zero value back to true.
                case TRANSACTION_isStreamMute: {
                    data.enforceInterface(DESCRIPTOR);
                    int _stream_type = data.readInt();
                    boolean result = isStreamMute(_stream_type);
                    reply.writeNoException();
                    reply.writeInt(result ? 1 : 0);
                    return true;
                }
                case TRANSACTION_adjustAllVolume: {
                    data.enforceInterface(DESCRIPTOR);
                    int _direction = data.readInt();
                    int _flags = data.readInt();
                    int _streams = data.readInt();
                    int result = adjustAllVolume(_direction, _flags, _streams);
                    reply.writeNoException();
                    reply.writeInt(result);
                    return true;
                }
                case TRANSACTION_adjustVolume: {
                    data.enforceInterface(DESCRIPTOR);
                    int _direction = data.readInt();
                    int _flags = data.readInt();
                    int result = adjustVolume(_direction, _flags);
                    reply.writeNoException();
                    reply.writeInt(result);
                    return true;
                }
                // readStrongBinder yields the binder the client sent, or null if it sent no
                // listener, and that is handed to IStreamVolumeListenerAidl.Stub.asInterface.
                case TRANSACTION_registerStreamVolumeListener: {
                    data.enforceInterface(DESCRIPTOR);
                    IStreamVolumeListenerAidl _listener = IStreamVolumeListenerAidl.Stub.asInterface(data.readStrongBinder());
                    registerStreamVolumeListener(_listener);
                    reply.writeNoException();
                    return true;
                }
                // Within one process, readStrongBinder returns the same IBinder object each time
                // for the same remote binder. An implementation can therefore match the listener
                // to remove by its asBinder().
                case TRANSACTION_unregisterStreamVolumeListener: {
                    data.enforceInterface(DESCRIPTOR);
                    IStreamVolumeListenerAidl _listener = IStreamVolumeListenerAidl.Stub.asInterface(data.readStrongBinder());
                    unregisterStreamVolumeListener(_listener);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_getStreamType: {
                    data.enforceInterface(DESCRIPTOR);
                    int _adapterStreamType = data.readInt();
                    int result = getStreamType(_adapterStreamType);
                    reply.writeNoException();
                    reply.writeInt(result);
                    return true;
                }
                // Takes no arguments beyond the token, and its boolean reply uses the same 1 or 0
                // encoding.
                case TRANSACTION_shouldUseAudioAttributes: {
                    data.enforceInterface(DESCRIPTOR);
                    boolean result = shouldUseAudioAttributes();
                    reply.writeNoException();
                    reply.writeInt(result ? 1 : 0);
                    return true;
                }
                // A null result is sent as a single 0. Otherwise a 1 is sent, followed by the
                // attributes' parcel form. The flag must come first because the Proxy reads it to
                // decide whether anything follows. _streamName may be null, since readString
                // carries null.
                case TRANSACTION_getAudioAttributes: {
                    data.enforceInterface(DESCRIPTOR);
                    int _txStream = data.readInt();
                    String _streamName = data.readString();
                    AudioAttributes result = getAudioAttributes(_txStream, _streamName);
                    reply.writeNoException();
                    if (result != null) {
                        reply.writeInt(1);
                        result.writeToParcel(reply, 0);
                    } else {
                        reply.writeInt(0);
                    }
                    return true;
                }
                // onAudioEvent is a two-way transaction like the rest, so the client blocks until
                // this case returns and writes the header.
                case TRANSACTION_onAudioEvent: {
                    data.enforceInterface(DESCRIPTOR);
                    int _eventType = data.readInt();
                    int _val = data.readInt();
                    onAudioEvent(_eventType, _val);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_getCurrentActiveStream: {
                    data.enforceInterface(DESCRIPTOR);
                    int result = getCurrentActiveStream();
                    reply.writeNoException();
                    reply.writeInt(result);
                    return true;
                }
                // The dispatcher binder sits between the two ints and the two strings, and both
                // sides must keep it there. id and processId may arrive as null.
                case TRANSACTION_requestAudioFocus: {
                    data.enforceInterface(DESCRIPTOR);
                    int _streamType = data.readInt();
                    int _durationHint = data.readInt();
                    IAudioFocusDispatcherAidl _audioFocusDispatcher = IAudioFocusDispatcherAidl.Stub.asInterface(data.readStrongBinder());
                    String _id = data.readString();
                    String _processId = data.readString();
                    int result = requestAudioFocus(_streamType, _durationHint, _audioFocusDispatcher, _id, _processId);
                    reply.writeNoException();
                    reply.writeInt(result);
                    return true;
                }
                case TRANSACTION_requestMicFocus: {
                    data.enforceInterface(DESCRIPTOR);
                    int _stream_type = data.readInt();
                    int _durationHint = data.readInt();
                    IAudioFocusDispatcherAidl _audioFocusDispatcher = IAudioFocusDispatcherAidl.Stub.asInterface(data.readStrongBinder());
                    String _id = data.readString();
                    String _processId = data.readString();
                    int result = requestMicFocus(_stream_type, _durationHint, _audioFocusDispatcher, _id, _processId);
                    reply.writeNoException();
                    reply.writeInt(result);
                    return true;
                }
                // Abandon calls carry only the dispatcher binder and id, not the stream type,
                // duration hint or processId that were given on request.
                case TRANSACTION_abandonAudioFocus: {
                    data.enforceInterface(DESCRIPTOR);
                    IAudioFocusDispatcherAidl _audioFocusDispatcher = IAudioFocusDispatcherAidl.Stub.asInterface(data.readStrongBinder());
                    String _id = data.readString();
                    int result = abandonAudioFocus(_audioFocusDispatcher, _id);
                    reply.writeNoException();
                    reply.writeInt(result);
                    return true;
                }
                case TRANSACTION_abandonMicFocus: {
                    data.enforceInterface(DESCRIPTOR);
                    IAudioFocusDispatcherAidl _audioFocusDispatcher = IAudioFocusDispatcherAidl.Stub.asInterface(data.readStrongBinder());
                    String _id = data.readString();
                    int result = abandonMicFocus(_audioFocusDispatcher, _id);
                    reply.writeNoException();
                    reply.writeInt(result);
                    return true;
                }
                // Other codes go to Binder.onTransact, which handles the framework's own codes and
                // returns false for the rest, telling the caller the transaction was not
                // understood.
                default:
                    return super.onTransact(code, data, reply, flags);
            }
        }

        /**
         * Client-side wrapper for a remote service. Each method obtains two Parcels, writes the
         * token and arguments, transacts synchronously and calls readException before reading any
         * result. Both Parcels are recycled in finally, so they return to the pool even when
         * transact or readException throws.
         */
        private static class Proxy implements IAudioApiAidl {
            private final IBinder mRemote;

            /**
             * Holds only the remote binder and keeps no other state.
             */
            Proxy(IBinder remote) {
                mRemote = remote;
            }

            /**
             * Returns the remote binder, so a client can, for example, pass it on or watch it with
             * linkToDeath.
             */
            @Override
            public IBinder asBinder() {
                return mRemote;
            }

            /**
             * Example: adjustStreamVolume(3, 1, 0) writes the token, then 3, 1 and 0, in the order
             * the Stub's case reads them. It returns the service's int once readException finds no
             * exception.
             */
            @Override
            public int adjustStreamVolume(int stream_type, int direction, int flags) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeInt(stream_type);
                    data.writeInt(direction);
                    data.writeInt(flags);
                    // Flags 0 makes the call two-way: transact blocks until the service's
                    // onTransact has finished and filled the reply.
                    mRemote.transact(TRANSACTION_adjustStreamVolume, data, reply, 0);
                    // Rethrows an exception the service side reported in the reply header. It must
                    // come before reading the result, since the header precedes it.
                    reply.readException();
                    return reply.readInt();
                } finally {
                    // Recycling returns each Parcel to the pool, and neither may be touched
                    // afterwards. The return value above is read before this finally block runs.
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void setStreamVolume(int stream_type, int volume) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeInt(stream_type);
                    data.writeInt(volume);
                    mRemote.transact(TRANSACTION_setStreamVolume, data, reply, 0);
                    // With no return value, readException is the last read, and it still surfaces
                    // failures reported by the service.
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public int setStreamVolumeWithFlag(int stream_type, int volume, int flags) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeInt(stream_type);
                    data.writeInt(volume);
                    data.writeInt(flags);
                    mRemote.transact(TRANSACTION_setStreamVolumeWithFlag, data, reply, 0);
                    reply.readException();
                    return reply.readInt();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public int setStreamVolumeWithResult(int stream_type, int volume) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeInt(stream_type);
                    data.writeInt(volume);
                    mRemote.transact(TRANSACTION_setStreamVolumeWithResult, data, reply, 0);
                    reply.readException();
                    return reply.readInt();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public int getStreamVolume(int stream_type) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeInt(stream_type);
                    mRemote.transact(TRANSACTION_getStreamVolume, data, reply, 0);
                    reply.readException();
                    return reply.readInt();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public int getStreamMaxVolume(int stream_type) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeInt(stream_type);
                    mRemote.transact(TRANSACTION_getStreamMaxVolume, data, reply, 0);
                    reply.readException();
                    return reply.readInt();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public boolean isStreamMute(int stream_type) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeInt(stream_type);
                    mRemote.transact(TRANSACTION_isStreamMute, data, reply, 0);
                    reply.readException();
                    // Any non-zero int counts as true, matching the Stub's 1 or 0 encoding.
                    return reply.readInt() != 0;
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public int adjustAllVolume(int direction, int flags, int streams) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeInt(direction);
                    data.writeInt(flags);
                    data.writeInt(streams);
                    mRemote.transact(TRANSACTION_adjustAllVolume, data, reply, 0);
                    reply.readException();
                    return reply.readInt();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public int adjustVolume(int direction, int flags) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeInt(direction);
                    data.writeInt(flags);
                    mRemote.transact(TRANSACTION_adjustVolume, data, reply, 0);
                    reply.readException();
                    return reply.readInt();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void registerStreamVolumeListener(IStreamVolumeListenerAidl listener) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    // A null listener is sent as a null binder instead of being dereferenced.
                    // Otherwise asBinder() supplies the binder the service will hold.
                    data.writeStrongBinder(listener != null ? listener.asBinder() : null);
                    mRemote.transact(TRANSACTION_registerStreamVolumeListener, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void unregisterStreamVolumeListener(IStreamVolumeListenerAidl listener) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeStrongBinder(listener != null ? listener.asBinder() : null);
                    mRemote.transact(TRANSACTION_unregisterStreamVolumeListener, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public int getStreamType(int adapterStreamType) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeInt(adapterStreamType);
                    mRemote.transact(TRANSACTION_getStreamType, data, reply, 0);
                    reply.readException();
                    return reply.readInt();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public boolean shouldUseAudioAttributes() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    mRemote.transact(TRANSACTION_shouldUseAudioAttributes, data, reply, 0);
                    reply.readException();
                    return reply.readInt() != 0;
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public AudioAttributes getAudioAttributes(int txStream, String streamName) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeInt(txStream);
                    data.writeString(streamName);
                    mRemote.transact(TRANSACTION_getAudioAttributes, data, reply, 0);
                    reply.readException();
                    // The leading int flags presence: 0 means the service returned null, and any
                    // other value means an AudioAttributes parcel follows, which CREATOR rebuilds.
                    return reply.readInt() != 0 ? AudioAttributes.CREATOR.createFromParcel(reply) : null;
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void onAudioEvent(int eventType, int val) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeInt(eventType);
                    data.writeInt(val);
                    // Sent as a normal two-way call, so the caller waits for the service even
                    // though nothing comes back.
                    mRemote.transact(TRANSACTION_onAudioEvent, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public int getCurrentActiveStream() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    mRemote.transact(TRANSACTION_getCurrentActiveStream, data, reply, 0);
                    reply.readException();
                    return reply.readInt();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public int requestAudioFocus(int streamType, int durationHint, IAudioFocusDispatcherAidl audioFocusDispatcher, String id, String processId) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeInt(streamType);
                    data.writeInt(durationHint);
                    // Only the dispatcher's binder is sent, and a null dispatcher is sent as a
                    // null binder.
                    data.writeStrongBinder(audioFocusDispatcher != null ? audioFocusDispatcher.asBinder() : null);
                    data.writeString(id);
                    data.writeString(processId);
                    mRemote.transact(TRANSACTION_requestAudioFocus, data, reply, 0);
                    reply.readException();
                    return reply.readInt();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public int requestMicFocus(int stream_type, int durationHint, IAudioFocusDispatcherAidl audioFocusDispatcher, String id, String processId) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeInt(stream_type);
                    data.writeInt(durationHint);
                    // Same layout as requestAudioFocus. Only TRANSACTION_requestMicFocus tells the
                    // service which focus is meant.
                    data.writeStrongBinder(audioFocusDispatcher != null ? audioFocusDispatcher.asBinder() : null);
                    data.writeString(id);
                    data.writeString(processId);
                    mRemote.transact(TRANSACTION_requestMicFocus, data, reply, 0);
                    reply.readException();
                    return reply.readInt();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public int abandonAudioFocus(IAudioFocusDispatcherAidl audioFocusDispatcher, String id) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    // Sends the dispatcher binder and id, in the order the Stub's
                    // abandonAudioFocus case reads them.
                    data.writeStrongBinder(audioFocusDispatcher != null ? audioFocusDispatcher.asBinder() : null);
                    data.writeString(id);
                    mRemote.transact(TRANSACTION_abandonAudioFocus, data, reply, 0);
                    reply.readException();
                    return reply.readInt();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public int abandonMicFocus(IAudioFocusDispatcherAidl audioFocusDispatcher, String id) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeStrongBinder(audioFocusDispatcher != null ? audioFocusDispatcher.asBinder() : null);
                    data.writeString(id);
                    mRemote.transact(TRANSACTION_abandonMicFocus, data, reply, 0);
                    reply.readException();
                    // The int result comes from the service's abandonMicFocus, read after
                    // readException confirms no exception was reported.
                    return reply.readInt();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }
        }
    }
}
