/*
 * Wraps the platform AudioManager for volume and focus calls. Each of those calls logs a line and
 * then passes straight through, and the set and adjust calls return 1 no matter what the platform
 * does. Volume listeners are kept in a copy-on-write list. Adding the first listener registers a
 * receiver for the volume-changed broadcast, and removing the last one unregisters it. The
 * receiver forwards each broadcast to a single internal dispatcher, which passes it on to every
 * registered listener. Mute state is derived from a volume of 0 and is reported only when it
 * differs from the last state seen for that stream.
 */
package com.tencent.tai.pal.audio;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioManager;
import android.os.Build;

import com.tencent.tai.pal.client.PALAudioManager;
import com.tencent.tai.pal.util.Log;

import java.lang.ref.WeakReference;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * AudioManager默认实现类.
 */
public class AudioDefaultImpl{

    private AudioManager mAudioManager;
    private Context mContext;
    /**
     * Besides holding the listeners, this list is the lock that guards registration,
     * unregistration and dispatch.
     */
    private CopyOnWriteArrayList<PALAudioManager.StreamVolumeListener> mStreamVolumeListeners = new CopyOnWriteArrayList<PALAudioManager.StreamVolumeListener>();
    /**
     * Non-null only while at least one listener is registered, because it is created on the first
     * add and cleared on the last removal.
     */
    private VolumeChangeBroadcastReceiver mVolumeChangeBroadcastReceiver;
    private static final String VOLUME_CHANGED_ACTION = "android.media.VOLUME_CHANGED_ACTION";
    private static final String EXTRA_VOLUME_STREAM_TYPE = "android.media.EXTRA_VOLUME_STREAM_TYPE";
    private static final String EXTRA_VOLUME_STREAM_VALUE = "android.media.EXTRA_VOLUME_STREAM_VALUE";
    /**
     * The context is kept so that registering and unregistering the receiver go through the same
     * context.
     */
    public AudioDefaultImpl(Context context) {
        mContext = context;
        mAudioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
    }

    /**
     * 注册系统声音改变广播接收器.
     */
    private void registerReceiver() {
        IntentFilter filter = new IntentFilter(VOLUME_CHANGED_ACTION);
        // The receiver is given the internal dispatcher rather than any caller's listener, so a
        // single receiver serves every registered listener.
        mVolumeChangeBroadcastReceiver = new VolumeChangeBroadcastReceiver(
                mOnStreamVolumeChangeListener);
        mContext.registerReceiver(mVolumeChangeBroadcastReceiver, filter);
    }

    /**
     * 取消注册系统声音改变广播接收器.
     */
    private void unregisterReceiver() {
        // The null check turns a second unregister into a no-op instead of a failing platform
        // call.
        if (mVolumeChangeBroadcastReceiver != null) {
            mContext.unregisterReceiver(mVolumeChangeBroadcastReceiver);
            mVolumeChangeBroadcastReceiver = null;
        }
    }

    /**
     * 注册声音监听器，当收到系统声音改变广播时，会通知给上层应用
     *
     * @param streamVolumeListener 声音监听器{@link PALAudioManager.StreamVolumeListener}
     */
    public void registerStreamVolumeListener(PALAudioManager.StreamVolumeListener streamVolumeListener) {
        // This unlocked check is only a fast exit for duplicates; the check is repeated under the
        // lock so that two threads cannot add the same listener.
        if (mStreamVolumeListeners.contains(streamVolumeListener)) {
            return;
        }
        synchronized (mStreamVolumeListeners) {
            if (mStreamVolumeListeners.contains(streamVolumeListener)) {
                return;
            }else {
                boolean res = mStreamVolumeListeners.add(streamVolumeListener);
                // A size of 1 right after a successful add means the list was empty before, so the
                // receiver is registered once. For example, adding A registers it, and adding B
                // later does not.
                if (res && mStreamVolumeListeners.size() == 1) {
                    registerReceiver();
                }
            }
        }
    }

    /**
     * 取消注册声音监听器
     *
     * @param streamVolumeListener 声音监听器{@link PALAudioManager.StreamVolumeListener}
     */
    public void unregisterStreamVolumeListener(PALAudioManager.StreamVolumeListener streamVolumeListener) {
        // Listeners that were never added return early without taking the lock.
        if (!mStreamVolumeListeners.contains(streamVolumeListener)) {
            return;
        }
        synchronized (mStreamVolumeListeners) {
            boolean res = mStreamVolumeListeners.remove(streamVolumeListener);
            // Only the removal that empties the list unregisters the receiver, so the receiver
            // stays alive while any listener remains.
            if (res && mStreamVolumeListeners.size() == 0 ) {
                unregisterReceiver();
            }
        }
    }

    public int getStreamMaxVolume(int streamType) {
        Log.i("PAL_SDK", "audio_getStreamMaxVolume_supported=false AudioDefaultSupported getStreamMaxVolume ");
        return mAudioManager.getStreamMaxVolume(streamType);
    }

    public int getStreamVolume(int streamType) {
        Log.i("PAL_SDK", "audio_getStreamVolume_supported=false AudioDefaultSupported getStreamVolume ");
        return mAudioManager.getStreamVolume(streamType);
    }

    public boolean isStreamMute(int streamType) {
        Log.i("PAL_SDK", "audio_isStreamMute_supported=false AudioDefaultSupported isStreamMute ");
        // From Android M on, the platform mute query is used; on older versions a volume of 0 or
        // below counts as muted.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            return mAudioManager.isStreamMute(streamType);
        }
        return mAudioManager.getStreamVolume(streamType) <= 0;
    }

    public int requestAudioFocusByAudioManager(android.media.AudioManager.OnAudioFocusChangeListener focusChangeListener,
                                                      int streamType, int durationHint) {
        Log.i("PAL_SDK", "audio_requestAudioFocus_abandonAudioFocus_supported=false AudioDefaultSupported requestAudioFocusByAudioManager ");
        return mAudioManager.requestAudioFocus(focusChangeListener, streamType, durationHint);
    }

    public int abandonAudioFocusByAudioManager(android.media.AudioManager.OnAudioFocusChangeListener focusChangeListener) {
        Log.i("PAL_SDK", "audio_requestAudioFocus_abandonAudioFocus_supported=false AudioDefaultSupported abandonAudioFocusByAudioManager ");
        return mAudioManager.abandonAudioFocus(focusChangeListener);
    }

    public int adjustStreamVolume(int streamType, int direction, int flags) {
        Log.i("PAL_SDK", "audio_adjustStreamVolume_supported=false AudioDefaultSupported adjustStreamVolume ");
        mAudioManager.adjustStreamVolume(streamType, direction, flags);
        // The platform call returns nothing, so 1 is returned whether or not the volume changed.
        return 1;
    }

    public int adjustVolume(int direction, int flags) {
        Log.i("PAL_SDK", "audio_adjustVolume_supported=false AudioDefaultSupported adjustVolume ");
        mAudioManager.adjustVolume(direction, flags);
        return 1;
    }

    public int setStreamVolume(int streamType, int index, int flags) {
        Log.i("PAL_SDK", "audio_setStreamVolume_supported=false AudioDefaultSupported setStreamVolume ");
        mAudioManager.setStreamVolume(streamType, index, flags);
        return 1;
    }

    /**
     * Holding the list lock while iterating means registration and unregistration wait until a
     * dispatch finishes. The null check skips null entries, which the register method does not
     * reject.
     */
    private PALAudioManager.StreamVolumeListener mOnStreamVolumeChangeListener = new PALAudioManager.StreamVolumeListener() {

        @Override
        public void onStreamMuteStateChanged(int streamType, boolean muteState) {
            synchronized (mStreamVolumeListeners) {
                for (PALAudioManager.StreamVolumeListener listener : mStreamVolumeListeners) {
                    if (listener != null) {
                        listener.onStreamMuteStateChanged(streamType, muteState);
                    }
                }
            }
        }

        @Override
        public void onStreamVolumeChanged(int streamType, int algoVolumeValue) {
            synchronized (mStreamVolumeListeners) {
                for (PALAudioManager.StreamVolumeListener listener : mStreamVolumeListeners) {
                    if (listener != null) {
                        listener.onStreamVolumeChanged(streamType, algoVolumeValue);
                    }
                }
            }
        }
    };

    /**
     * Being static, the receiver keeps no implicit reference to the outer object, and it holds the
     * dispatcher only weakly.
     */
    private static class VolumeChangeBroadcastReceiver extends BroadcastReceiver {

        /**
         * Stores the last mute state per stream type. Each new receiver starts with an empty map,
         * so after re-registration the first event for a stream always reports its mute state.
         */
        private ConcurrentHashMap<Integer, Boolean> muteMap = new ConcurrentHashMap<Integer, Boolean>();
        private WeakReference<PALAudioManager.StreamVolumeListener> mStreamVolumeListenerWeakReference;

        public VolumeChangeBroadcastReceiver(PALAudioManager.StreamVolumeListener streamVolumeListener) {
            mStreamVolumeListenerWeakReference = new WeakReference<PALAudioManager.StreamVolumeListener>(streamVolumeListener);
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (VOLUME_CHANGED_ACTION.equals(action)) {
                // 更新声音
                int streamType = intent.getIntExtra(EXTRA_VOLUME_STREAM_TYPE, -1);
                int streamValue = intent.getIntExtra(EXTRA_VOLUME_STREAM_VALUE, -1);
                PALAudioManager.StreamVolumeListener streamVolumeListener = mStreamVolumeListenerWeakReference
                        .get();
                if (streamVolumeListener != null) {
                    streamVolumeListener.onStreamVolumeChanged(streamType, streamValue);
                    boolean mute = (streamValue == 0);
                    // Example for stream 3 receiving values 5, 0, 0, 4: the volume callback fires
                    // all four times, and the mute callback fires with false, then true, is
                    // skipped for the repeated 0, then fires with false.
                    if (muteMap.containsKey(streamType)
                            && muteMap.get(streamType).booleanValue() == mute) {
                        return;
                    }
                    muteMap.put(streamType, mute);
                    streamVolumeListener.onStreamMuteStateChanged(streamType, mute);
                }
            }
        }
    }

}
