/*
 * Exposes volume, mute, stream-type and focus operations over Binder by forwarding them to an
 * AudioAdapter, and relays the adapter's events back to remote clients. Volume and mute changes
 * flow from the adapter into one shared listener, which fans them out to every client in the
 * RemoteCallbackList. The adapter subscription is held only while at least one client is
 * registered, and mHasRegister tracks it. Focus requests are keyed by client id, with one proxy
 * per id kept in a map guarded by mListenerMapLock. Each proxy is linked to its client's binder
 * death so that a dead client's focus is released. Clients may register listeners before
 * setAdapter runs; setAdapter then subscribes on their behalf.
 */
package com.tencent.tai.pal.audio;

import android.media.AudioAttributes;
import android.media.AudioManager;
import android.os.IBinder;
import android.os.RemoteCallbackList;
import android.os.RemoteException;
import android.text.TextUtils;
import android.util.Log;

import com.tencent.tai.pal.service.BaseAdapter;
import com.tencent.tai.pal.service.IService;
import com.tencent.tai.pal.util.CommonUtils;

import java.util.HashMap;

/**
 * Binder-facing audio service that forwards each call to the current AudioAdapter. Until
 * setAdapter supplies one, most calls return a fallback value: -1 for int results, false for mute,
 * or do nothing. requestAudioFocus and requestMicFocus fail with AUDIOFOCUS_REQUEST_FAILED.
 * shouldUseAudioAttributes, getAudioAttributes, the other focus calls and the death handlers
 * dereference mAdapter without a check.
 */
public class AudioService extends IAudioApiAidl.Stub implements IService {

    private static final String LOG_TAG = "PAL_SDK";

    /**
     * Assigned only in setAdapter; the forwarding methods read it without holding a lock.
     */
    private AudioAdapter mAdapter;
    /**
     * True while mOnStreamVolumeChangeListener is subscribed to the adapter. It is read and
     * written only under the mRemoteCallbackList monitor, so the subscribe and unsubscribe
     * decisions match the client count.
     */
    private boolean mHasRegister = false;

    /**
     * One adapter-side listener is shared by all remote clients, so the adapter sees a single
     * subscriber however many clients register.
     */
    private AudioAdapter.OnStreamVolumeChangeListener mOnStreamVolumeChangeListener = new AudioAdapter.OnStreamVolumeChangeListener() {
        @Override
        public void onStreamVolumeChange(int stream_type, int stream_volume) {
            notifyStreamVolumeChanged(stream_type, stream_volume);
        }

        @Override
        public void onStreamMuteStateChange(int stream_type, boolean isMute) {
            notifyStreamMuteStateChanged(stream_type, isMute);
        }
    };

    /**
     * RemoteCallbackList drops a client by itself when that client's process dies. Its broadcasts
     * must not overlap, which is why every use below holds this object's monitor.
     */
    private final RemoteCallbackList<IStreamVolumeListenerAidl> mRemoteCallbackList = new RemoteCallbackList<IStreamVolumeListenerAidl>();

    private void notifyStreamVolumeChanged(int stream_type, int volume) {
        Log.i(LOG_TAG, "AudioService:notifyStreamVolumeChanged streamType:" + stream_type + " volume:" + volume);
        // beginBroadcast throws if a broadcast is already in progress. Locking keeps this
        // broadcast from overlapping with the mute broadcast and with register or unregister.
        synchronized (mRemoteCallbackList) {
            // Broadcast to all clients the new value.
            final int N = mRemoteCallbackList.beginBroadcast();
            for (int i = 0; i < N; i++) {
                IStreamVolumeListenerAidl cb = mRemoteCallbackList.getBroadcastItem(i);
                // Each client call is caught on its own, so one failing client does not stop
                // delivery to the rest, and the loop still reaches finishBroadcast.
                try {
                    cb.onStreamVolumeChanged(stream_type, volume);
                } catch (Exception e) {
                    CommonUtils.outputAidlCallBackException(e);
                }
            }
            // Releases the snapshot taken by beginBroadcast; a later beginBroadcast would fail
            // without it.
            mRemoteCallbackList.finishBroadcast();
        }
    }

    /**
     * Uses the same locking and per-client error handling as notifyStreamVolumeChanged, but for
     * mute state.
     */
    private void notifyStreamMuteStateChanged(int stream_type, boolean isMute) {
        Log.i(LOG_TAG, "AudioService:notifyStreamMuteStateChanged streamType:" + stream_type + " mute:" + isMute);

        synchronized (mRemoteCallbackList) {
            // Broadcast to all clients the new value.
            final int N = mRemoteCallbackList.beginBroadcast();
            for (int i = 0; i < N; i++) {
                IStreamVolumeListenerAidl cb = mRemoteCallbackList.getBroadcastItem(i);
                try {
                    cb.onStreamMuteStateChanged(stream_type, isMute);
                } catch (Exception e) {
                    CommonUtils.outputAidlCallBackException(e);
                }
            }
            mRemoteCallbackList.finishBroadcast();
        }
    }

    @Override
    public int adjustStreamVolume(int stream_type, int direction, int flags) throws RemoteException {
        int result = -1;
        if (mAdapter != null) {
            result = mAdapter.adjustStreamVolume(stream_type, direction, flags);
        } else {
            // This no-adapter path writes no log, unlike the setters below.
            return result;
        }
        Log.i(LOG_TAG, "AudioService:adjustStreamVolume streamType=" + stream_type + " direction=" + direction + " flags=" + flags + ", adapter return result=" + result);
        return result;
    }

    @Override
    public void setStreamVolume(int stream_type, int volume) throws RemoteException {
        if (mAdapter != null) {
            Log.i(LOG_TAG, "AudioService:setStreamVolume type=" + stream_type + " volume=" + volume);
            // Passes flags 0; setStreamVolumeWithFlag is the variant that forwards the caller's
            // flags.
            mAdapter.setStreamVolume(stream_type, volume, 0);
        } else {
            Log.e(LOG_TAG, "AudioService:setStreamVolume mAdapter null return type=" + stream_type);
            return;
        }
    }

    @Override
    public int setStreamVolumeWithFlag(int stream_type, int volume, int flags) throws RemoteException {
        int result = -1;
        if (mAdapter != null) {
            result = mAdapter.setStreamVolume(stream_type, volume, flags);
        } else {
            Log.e(LOG_TAG, "AudioService:setStreamVolumeWithFlag mAdapter null return type=" + stream_type);
            return result;
        }
        Log.i(LOG_TAG, "AudioService:setStreamVolumeWithFlag type=" + stream_type + " volume=" + volume + " flags=" + flags + ", adapter return result=" + result);
        return result;
    }

    /**
     * Same call as setStreamVolume, but the adapter's int result is returned to the client.
     */
    @Override
    public int setStreamVolumeWithResult(int stream_type, int volume) throws RemoteException {
        int result = -1;
        if (mAdapter != null) {
            result = mAdapter.setStreamVolume(stream_type, volume, 0);
        } else {
            Log.e(LOG_TAG, "AudioService:setStreamVolumeWithResult mAdapter null return type=" + stream_type);
            return result;
        }
        Log.i(LOG_TAG, "AudioService:setStreamVolumeWithResult type=" + stream_type + " volume=" + volume + ", adapter return result=" + result);
        return result;
    }

    @Override
    public int getStreamVolume(int stream_type) throws RemoteException {
        // The 0 initialiser is never returned: the method returns either the adapter's value or
        // -1.
        int volume = 0;
        if (mAdapter != null) {
            volume = mAdapter.getStreamVolume(stream_type);
        } else {
            Log.e(LOG_TAG, "AudioService:getStreamVolume mAdapter null return -1 by default type=" + stream_type);
            return -1;
        }
        Log.i(LOG_TAG, "AudioService:getStreamVolume type=" + stream_type + ", adapter return volume=" + volume);
        return volume;
    }

    @Override
    public int getStreamMaxVolume(int stream_type) throws RemoteException {
        int volume = 0;
        if (mAdapter != null) {
            volume = mAdapter.getStreamMaxVolume(stream_type);
        } else {
            Log.e(LOG_TAG, "AudioService:getStreamMaxVolume mAdapter null return -1 by default type=" + stream_type);
            return -1;
        }
        Log.i(LOG_TAG, "AudioService:getStreamMaxVolume type=" + stream_type + ", adapter return volume=" + volume);
        return volume;
    }

    @Override
    public boolean isStreamMute(int stream_type) throws RemoteException {
        boolean isMute = false;
        if (mAdapter != null) {
            isMute = mAdapter.isStreamMute(stream_type);
        } else {
            Log.e(LOG_TAG, "AudioService:isStreamMute mAdapter null return false by default type=" + stream_type);
            return false;
        }
        Log.i(LOG_TAG, "AudioService:isStreamMute type=" + stream_type + ", adapter return mute=" + isMute);
        return isMute;
    }

    @Override
    public int adjustAllVolume(int direction, int flags, int streams) throws RemoteException {
        int result = -1;
        if (mAdapter != null) {
            result = mAdapter.adjustAllVolume(direction, flags, streams);
        } else {
            return result;
        }
        Log.i(LOG_TAG, "AudioService:adjustAllVolume direction=" + direction + " flags=" + flags + " volume=" + streams + ", adapter return result=" + result);
        return result;
    }

    @Override
    public int adjustVolume(int direction, int flags) throws RemoteException {
        int result = -1;
        if (mAdapter != null) {
            result = mAdapter.adjustVolume(direction, flags);
        } else {
            return result;
        }
        Log.i(LOG_TAG, "AudioService:adjustVolume direction=" + direction + " flags=" + flags + ", adapter return result=" + result);
        return result;
    }

    @Override
    public void registerStreamVolumeListener(IStreamVolumeListenerAidl listener) throws RemoteException {
        Log.i(LOG_TAG, "AudioService:registerStreamVolumeListener callback: " + listener);
        synchronized (mRemoteCallbackList) {
            // This method will manage the death link
            mRemoteCallbackList.register(listener);
            int broadcastCount = mRemoteCallbackList.getRegisteredCallbackCount();
            // Checking the count matters because register can refuse a callback whose binder is
            // already dead. This keeps the adapter from being subscribed while there are no
            // clients.
            if (!mHasRegister && broadcastCount > 0 && mAdapter != null) {
                mAdapter.registerOnStreamVolumeChangeListener(mOnStreamVolumeChangeListener);
                mHasRegister = true;
            }
        }
    }

    @Override
    public void unregisterStreamVolumeListener(IStreamVolumeListenerAidl listener) throws RemoteException {
        Log.i(LOG_TAG, "AudioService:unregisterStreamVolumeListener callback: " + listener);
        synchronized (mRemoteCallbackList) {
            // This method will manage the death link
            mRemoteCallbackList.unregister(listener);
            int broadcastCount = mRemoteCallbackList.getRegisteredCallbackCount();
            if (broadcastCount == 0 && mHasRegister && mAdapter != null) {
                mAdapter.unregisterOnStreamVolumeChangeListener(mOnStreamVolumeChangeListener);
                mHasRegister = false;
            }
        }
    }

    @Override
    public int getStreamType(int adapterStreamType) throws RemoteException {
        int result = 0;
        if (mAdapter != null) {
            result = mAdapter.getStreamType(adapterStreamType);
        } else {
            Log.e(LOG_TAG, "AudioService:getStreamType mAdapter null return -1 by default type=" + adapterStreamType);
            return -1;
        }
        Log.i(LOG_TAG, "AudioService:getStreamType type=" + adapterStreamType + ", adapter return systemType=" + result);
        return result;
    }

    @Override
    public boolean shouldUseAudioAttributes() throws RemoteException {
        boolean result = mAdapter.shouldUseAudioAttributes();
        Log.i(LOG_TAG, "AudioService:shouldUseAudioAttributes adapter return result=" + result);
        return result;
    }

    @Override
    public AudioAttributes getAudioAttributes(int txStream, String streamName) throws RemoteException {
        AudioAttributes result = mAdapter.getAudioAttributes(txStream, streamName);
        Log.i(LOG_TAG, "AudioService:getAudioAttributes tx_stream=" + txStream + ", adapter return result=" + result);
        return result;
    }

    @Override
    public void onAudioEvent(int eventType, int val) throws RemoteException {
    }

    @Override
    public int getCurrentActiveStream() throws RemoteException {
        int result = -1;
        if (mAdapter != null) {
            result = mAdapter.getCurrentActiveStream();
        } else {
            return result;
        }

        Log.i(LOG_TAG, "AudioService:getCurrentActiveStream adapter return result=" + result);
        return result;
    }

    @Override
    public int requestAudioFocus(int streamType, int durationHint, IAudioFocusDispatcherAidl audioFocusDispatcher, String id, String processId) throws RemoteException {
        Log.i(LOG_TAG, "AudioService.requestAudioFocus streamType=" + streamType + ", durationHint=" + durationHint + ", audioFocusDispatcher=" + audioFocusDispatcher + ", id=" + id + ", processId=" + processId);
        // Rejects an empty id, a null dispatcher or an already-dead binder before any map state
        // changes, so no proxy is stored for a client that is gone.
        if (TextUtils.isEmpty(id) || audioFocusDispatcher == null || !audioFocusDispatcher.asBinder().isBinderAlive()) {
            Log.e(LOG_TAG, "AudioService.requestAudioFocus params error, return AudioManager.AUDIOFOCUS_REQUEST_FAILED");
            return AudioManager.AUDIOFOCUS_REQUEST_FAILED;
        }

        if (mAdapter == null) {
            Log.e(LOG_TAG, "AudioService.requestAudioFocus mAdapter null, return AudioManager.AUDIOFOCUS_REQUEST_FAILED");
            return AudioManager.AUDIOFOCUS_REQUEST_FAILED;
        }

        OnAudioFocusChangeProxy listener;
        // Lookup, creation and insertion happen under one lock, so two concurrent requests with
        // the same id share one proxy and one death link.
        synchronized (mListenerMapLock) {
            listener = getListenerProxy(id);
            if (listener == null) {
                int processIdInt;
                try {
                    // A null or non-numeric processId makes parseInt throw, and the proxy is then
                    // built with userId -1.
                    processIdInt = Integer.parseInt(processId);
                } catch (Exception e) {
                    e.printStackTrace();
                    processIdInt = -1;
                }
                // The proxy keeps the id and dispatcher. Its binderDied removes the map entry and
                // then releases audio focus through the adapter, as an explicit abandonAudioFocus
                // would.
                listener = new OnAudioFocusChangeProxy(processIdInt, id, audioFocusDispatcher) {
                    @Override
                    public void binderDied() {
                        Log.e(LOG_TAG, "AudioService.requestAudioFocus binderDied() called. remove listener and abandonAudioFocus. id=" + id);
                        // Death notifications arrive on a binder thread, so the handler takes the
                        // map lock itself.
                        synchronized (mListenerMapLock) {
                            removeListenerProxy(id);
                        }
                        mAdapter.abandonAudioFocus(this);
                    }
                };
                // The proxy is stored before linking. If linkToDeath fails, the entry stays, and
                // later requests with this id reuse it.
                addListenerProxy(id, listener);
                Log.i(LOG_TAG, "AudioService.requestAudioFocus listener not exist. new listener=" + listener);
                try {
                    audioFocusDispatcher.asBinder().linkToDeath(listener, 0);
                    Log.i(LOG_TAG, "AudioService.requestAudioFocus linkToDeath. audioFocusDispatcher=" + audioFocusDispatcher);
                } catch (Exception e) {
                    CommonUtils.outputAidlCallBackException(e);
                }
            } else {
                // When a proxy already exists for the id, the dispatcher passed in this call is
                // ignored. The proxy keeps forwarding to the dispatcher it was created with.
                Log.i(LOG_TAG, "AudioService.requestAudioFocus listener found. listener=" + listener);
            }

        }

        // Called after the map lock is released, so the adapter call does not hold
        // mListenerMapLock.
        int result = mAdapter.requestAudioFocus(listener, streamType, durationHint);
        Log.i(LOG_TAG, "AudioService.requestAudioFocus adapter return " + result);
        return result;
    }

    @Override
    public int requestMicFocus(int stream_type, int durationHint, IAudioFocusDispatcherAidl audioFocusDispatcher, String id, String processId) throws RemoteException {
        Log.i(LOG_TAG, "AudioService.requestMicFocus micType=" + stream_type + ", durationHint=" + durationHint + ", audioFocusDispatcher=" + audioFocusDispatcher + ", id=" + id + ", processId=" + processId);
        if (TextUtils.isEmpty(id) || audioFocusDispatcher == null || !audioFocusDispatcher.asBinder().isBinderAlive()) {
            Log.e(LOG_TAG, "AudioService.requestAudioFocus params error, return AudioManager.AUDIOFOCUS_REQUEST_FAILED");
            return AudioManager.AUDIOFOCUS_REQUEST_FAILED;
        }

        if (mAdapter == null) {
            Log.e(LOG_TAG, "AudioService.requestMicFocus mAdapter null, return AudioManager.AUDIOFOCUS_REQUEST_FAILED");
            return AudioManager.AUDIOFOCUS_REQUEST_FAILED;
        }

        OnAudioFocusChangeProxy listener;
        synchronized (mListenerMapLock) {
            listener = getListenerProxy(id);
            if (listener == null) {
                int processIdInt;
                try {
                    processIdInt = Integer.parseInt(processId);
                } catch (Exception e) {
                    e.printStackTrace();
                    processIdInt = -1;
                }
                listener = new OnAudioFocusChangeProxy(processIdInt, id, audioFocusDispatcher) {
                    @Override
                    public void binderDied() {
                        Log.e(LOG_TAG, "AudioService.requestMicFocus binderDied() called. remove listener and abandonAudioFocus. id=" + id);
                        synchronized (mListenerMapLock) {
                            removeListenerProxy(id);
                        }
                        mAdapter.abandonMicFocus(this);
                    }
                };
                addListenerProxy(id, listener);
                Log.i(LOG_TAG, "AudioService.requestMicFocus listener not exist. new listener=" + listener);
                try {
                    audioFocusDispatcher.asBinder().linkToDeath(listener, 0);
                    Log.i(LOG_TAG, "AudioService.requestMicFocus linkToDeath. audioFocusDispatcher=" + audioFocusDispatcher);
                } catch (Exception e) {
                    CommonUtils.outputAidlCallBackException(e);
                }
            } else {
                Log.i(LOG_TAG, "AudioService.requestMicFocus listener found. listener=" + listener);
            }

        }

        int result = mAdapter.requestMicFocus(listener, stream_type, durationHint);
        Log.i(LOG_TAG, "AudioService.requestMicFocus adapter return " + result);
        return result;
    }

    @Override
    public int abandonAudioFocus(IAudioFocusDispatcherAidl audioFocusDispatcher, String id) throws RemoteException {
        Log.i(LOG_TAG, "AudioService.abandonAudioFocus audioFocusDispatcher=" + audioFocusDispatcher + ", id=" + id);
        OnAudioFocusChangeProxy listener;
        synchronized (mListenerMapLock) {
            listener = removeListenerProxy(id);
        }
        if (listener == null) {
            Log.e(LOG_TAG, "AudioService.abandonAudioFocus listener not found, return AudioManager.AUDIOFOCUS_REQUEST_FAILED");
            return AudioManager.AUDIOFOCUS_REQUEST_FAILED;
        }
        Log.i(LOG_TAG, "AudioService.abandonAudioFocus unlinkToDeath. audioFocusDispatcher=" + audioFocusDispatcher);
        try {
            // Unlinking stops binderDied from firing later for a released proxy. unlinkToDeath
            // throws if the link was never made, for example when linkToDeath failed earlier; that
            // case is only logged.
            audioFocusDispatcher.asBinder().unlinkToDeath(listener, 0);
        } catch (Exception e) {
            Log.e(LOG_TAG, "exception caught", e);
            e.printStackTrace();
        }
        // The adapter receives the same proxy object that was given to it when focus was
        // requested.
        int result = mAdapter.abandonAudioFocus(listener);
        Log.i(LOG_TAG, "AudioService.abandonAudioFocus listener found, adapter return " + result + ". listener=" + listener);
        return result;
    }

    @Override
    public int abandonMicFocus(IAudioFocusDispatcherAidl audioFocusDispatcher, String id) throws RemoteException {
        Log.i(LOG_TAG, "AudioService.abandonMicFocus audioFocusDispatcher=" + audioFocusDispatcher + ", id=" + id);
        OnAudioFocusChangeProxy listener;
        synchronized (mListenerMapLock) {
            listener = removeListenerProxy(id);
        }
        if (listener == null) {
            Log.e(LOG_TAG, "AudioService.abandonMicFocus listener not found, return AudioManager.AUDIOFOCUS_REQUEST_FAILED");
            return AudioManager.AUDIOFOCUS_REQUEST_FAILED;
        }
        Log.i(LOG_TAG, "AudioService.abandonMicFocus unlinkToDeath. audioFocusDispatcher=" + audioFocusDispatcher);
        try {
            audioFocusDispatcher.asBinder().unlinkToDeath(listener, 0);
        } catch (Exception e) {
            Log.e(LOG_TAG, "exception caught", e);
            e.printStackTrace();
        }
        int result = mAdapter.abandonMicFocus(listener);
        Log.i(LOG_TAG, "AudioService.abandonMicFocus listener found, adapter return " + result + ". listener=" + listener);
        return result;
    }

    /**
     * Maps client id to its focus proxy. Every caller of the three helpers below holds
     * mListenerMapLock.
     */
    private HashMap<String, OnAudioFocusChangeProxy> mListenerProxyHashMap = new HashMap<>();
    private final Object mListenerMapLock = new Object();

    private void addListenerProxy(String id, OnAudioFocusChangeProxy listener) {
        // put replaces any existing entry; callers add only after getListenerProxy returned null.
        mListenerProxyHashMap.put(id, listener);
        Log.i(LOG_TAG, "AudioService.addListenerProxy id=" + id + " size=" + mListenerProxyHashMap.values().size());
    }

    private OnAudioFocusChangeProxy getListenerProxy(String id) {
        return mListenerProxyHashMap.get(id);
    }

    private OnAudioFocusChangeProxy removeListenerProxy(String id) {
        OnAudioFocusChangeProxy listener = mListenerProxyHashMap.remove(id);
        Log.i(LOG_TAG, "AudioService.removeListenerProxy id=" + id + " size=" + mListenerProxyHashMap.values().size());
        return listener;
    }

    @Override
    public IBinder getBinder() {
        return this;
    }

    @Override
    public void setAdapter(BaseAdapter adapter) {
        if (adapter instanceof AudioAdapter) {
            mAdapter = (AudioAdapter) adapter;
            synchronized (mRemoteCallbackList) {
                int broadcastCount = mRemoteCallbackList.getRegisteredCallbackCount();
                // Clients that registered before any adapter existed are subscribed now, and
                // mHasRegister is brought back in line with the client count.
                if (broadcastCount > 0) {
                    mHasRegister = true;
                    mAdapter.registerOnStreamVolumeChangeListener(mOnStreamVolumeChangeListener);
                } else {
                    mHasRegister = false;
                }
            }
        }
    }


    /**
     * Bridges the adapter's focus callback to the remote dispatcher and also serves as that
     * dispatcher's death recipient. It is abstract because each request method supplies its own
     * binderDied.
     */
    private static abstract class OnAudioFocusChangeProxy extends AudioAdapter.OnAudioFocusChangeListener implements IBinder.DeathRecipient {

        private String mClientId;
        private IAudioFocusDispatcherAidl mAudioFocusDispatcherAidl;

        /**
         * Returns the text after the first "-": "7-nav" gives "nav" and "7-" gives an empty
         * string. A null, empty or dash-free id gives null.
         */
        private static String getTagFromClientId(String clientId) {
            if (!TextUtils.isEmpty(clientId)) {
                int index = clientId.indexOf("-");
                if (index >= 0 && index < clientId.length()) {
                    // extract tag
                    return clientId.substring(index + 1);
                }
            }
            return null;
        }

        private OnAudioFocusChangeProxy(int userId, String clientId, IAudioFocusDispatcherAidl audioFocusDispatcherAidl) {
            // userId is the parsed processId, which is -1 when parsing failed.
            super(userId, getTagFromClientId(clientId));
            this.mClientId = clientId;
            this.mAudioFocusDispatcherAidl = audioFocusDispatcherAidl;
        }

        @Override
        public String toString() {
            return super.toString() + "{"
                    + "mClientId=" + mClientId
                    + ",mAudioFocusDispatcherAidl=" + mAudioFocusDispatcherAidl
                    + "}";
        }

        @Override
        public void onAudioFocusChange(int focusChange) {
            Log.i(LOG_TAG, "OnAudioFocusChangeProxy.onAudioFocusChange focusChange=" + focusChange + ", " + this.toString());
            try {
                if (mAudioFocusDispatcherAidl != null && mAudioFocusDispatcherAidl.asBinder().isBinderAlive()) {
                    mAudioFocusDispatcherAidl.dispatchAudioFocusChange(focusChange, mClientId);
                } else {
                    Log.e(LOG_TAG, "OnAudioFocusChangeProxy.onAudioFocusChange mAudioFocusDispatcherAidl null or binder not alive, " + this.toString());
                }
            } catch (Exception e) {
                Log.e(LOG_TAG, "exception caught", e);
                e.printStackTrace();
            }
        }
    }
}
