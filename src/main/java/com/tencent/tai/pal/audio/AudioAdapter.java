package com.tencent.tai.pal.audio;

import android.media.AudioAttributes;
import android.media.AudioManager;
import android.os.Build;
import android.util.Log;

import com.tencent.tai.pal.INoProguardClass;
import com.tencent.tai.pal.INoProguardInterface;
import com.tencent.tai.pal.api.audio.IAudio;
import com.tencent.tai.pal.service.BaseAdapter;

/**
 * 声音相关的接口都抽象到Audio适配器中
 */
public abstract class AudioAdapter extends BaseAdapter implements IAudio {

    /**
     * 是否使用系统AudioAttributes属性
     * @return true使用;false不使用
     */
    public boolean shouldUseAudioAttributes() {
        // AudioAttributes exists only from API 21 (LOLLIPOP), so subclasses that override this to
        // return true on older releases would make getAudioAttributes reach a class the platform
        // lacks.
        return android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP;
    }

    /**
     * 获取系统声音attribute属性。支持系统版本<code>android.os.Build.VERSION_CODES.LOLLIPOP</code>及以上
     *
     * @param streamType 音频流类型
     * @param tag        未使用
     * @return 音频属性 其版本不支持 返回null
     */
    public AudioAttributes getAudioAttributes(int streamType, String tag) {
        // Callers must handle null on releases below LOLLIPOP; the tag argument is ignored here
        // and only the stream type decides the attributes.
        return shouldUseAudioAttributes() ? AudioUtils.getAudioAttributes(streamType) : null;
    }

    /**
     * Kept final with an empty body so subclasses cannot hook it; calling it has no effect.
     */
    @Deprecated
    public final void onAudioEvent(int audioEvent, int audioV4Event) {

    }

    /**
     * Listener for audio manager.
     */
    public static abstract class OnAudioFocusChangeListener implements android.media.AudioManager.OnAudioFocusChangeListener, INoProguardClass {

        /**
         * The process id.
         */
        private int mProcessId;

        /**
         * The tag.
         */
        private String mTag;

        /**
         * Default constructor for {@link OnAudioFocusChangeListener}.
         * @param mProcessId The process identification.
         * @param mTag The tag.
         */
        protected OnAudioFocusChangeListener(int mProcessId, String mTag) {
            // Logged before the fields are set, so the output reflects the raw constructor
            // arguments, including a null tag.
            Log.i("PAL_SDK","OnAudioFocusChangeListener processId=" + mProcessId + " tag=" + mTag);
            // Process id and tag are fixed at construction and exposed only through final getters,
            // so a listener's identity cannot change after it is handed to requestAudioFocus or
            // requestMicFocus.
            this.mProcessId = mProcessId;
            this.mTag = mTag;
        }

        /**
         * The process id.
         * @return The process identification.
         */
        public final int getProcessId() { return mProcessId; }

        /**
         * The tag.
         * @return String value, the tag.
         */
        public final String getTag() { return mTag; }

        /**
         * Convert fields to string format.
         * @return String value of fields.
         */
        @Override
        public String toString() {
            // Keeps the default identity string from Object so two listeners with the same process
            // id and tag can still be told apart in logs.
            return super.toString() + "{" +
                    "mProcessId=" + mProcessId +
                    ", mTag=" + mTag +
                    "}";
        }
    }

    /**
     * Request the audio process's audio focus.
     * @param focusChangeListener The listener of audio focus changed.
     * @param streamType The audio stream type.
     * @param durationHint The duration hint of the focus request.
     * @return The audio focus state.
     */
    public abstract int requestAudioFocus(OnAudioFocusChangeListener focusChangeListener, int streamType, int durationHint);

    /**
     * Abandon audio focus.
     * @param focusChangeListener The listener of audio focus changed.
     * @return The audio focus state.
     */
    public abstract int abandonAudioFocus(OnAudioFocusChangeListener focusChangeListener);

    /**
     * Request the mic mode's audio focus.
     * @param focusChangeListener The listener of audio focus changed.
     * @param streamType The audio stream type.
     * @param durationHint The duration hint of the focus request.
     * @return The audio focus state.
     */
    public abstract int requestMicFocus(OnAudioFocusChangeListener focusChangeListener, int streamType, int durationHint);

    /**
     * Abandon mic mode's audio focus.
     * @param focusChangeListener The listener of audio focus changed.
     * @return the audio focus state.
     */
    public abstract int abandonMicFocus(OnAudioFocusChangeListener focusChangeListener);

    /**
     * Register change listener for audio stream volume.
     * @param streamVolumeChangeListener The listener of stream volume changed.
     */
    public abstract void registerOnStreamVolumeChangeListener(OnStreamVolumeChangeListener streamVolumeChangeListener);

    /**
     * Unregister change listener for audio stream volume.
     * @param streamVolumeChangeListener The listener of stream volume changed.
     */
    public abstract void unregisterOnStreamVolumeChangeListener(OnStreamVolumeChangeListener streamVolumeChangeListener);

    /**
     * Adjust the specified stream's volume.
     * @param streamType The stream type.
     * @param direction The direction of volume adjust.
     * @param flags The flag of volume adjust.
     * @return The result of volume adjust.
     */
    public abstract int adjustStreamVolume(int streamType, int direction, int flags);

    /**
     * Adjust all streams' volume.
     * @param streamType The stream type.
     * @param direction The direction of volume adjust.
     * @param flags The flag of volume adjust.
     * @return The result of volume adjust.
     */
    public abstract int adjustAllVolume(int streamType, int direction, int flags);

    /**
     * Adjust the volume.
     * @param streamType The stream type.
     * @param direction The direction of volume adjust.
     * @return The result of volume adjust.
     */
    public abstract int adjustVolume(int streamType, int direction);

    /**
     * Get the audio stream type that is applied for the specified audio stream type.
     * @param streamType The specified audio stream type.
     * @return The applied audio stream type.
     */
    public abstract int getStreamType(int streamType);

    /**
     * Set the specified audio stream's volume.
     * @param streamType The specified audio stream type.
     * @param index The index of the audio stream.
     * @param flag The flag of the audio stream.
     * @return The result of the operation.
     */
    public abstract int setStreamVolume(int streamType, int index, int flag);

    /**
     * Get the specified audio stream's volume.
     * @param streamType The specified audio stream type.
     * @return The volume of the audio stream.
     */
    public abstract int getStreamVolume(int streamType);

    /**
     * Check specified audio stream state.
     * @param streamType The specified audio stream type.
     * @return True represent mute, otherwise false.
     */
    public abstract boolean isStreamMute(int streamType);

    /**
     * Get the current active audio stream.
     * @return The audio stream type that is currently active.
     */
    public abstract int getCurrentActiveStream();

    /**
     * Returns the maximum volume index for a particular stream type.
     * @param streamType The specified audio stream type.
     * @return The valume value.
     */
    public abstract int getStreamMaxVolume(int streamType);

    /**
     * Listener for audio stream volume.
     */
    public static interface OnStreamVolumeChangeListener extends INoProguardInterface {

        /**
         * Override the method to get the specified audio change.
         * @param streamType The specified audio stream type.
         * @param volumeValue The valume value.
         */
        void onStreamVolumeChange(int streamType, int volumeValue);

        /**
         * Override the method to get the specified audio mute state change.
         * @param streamType The specified audio stream type.
         * @param stateValue The mute value.
         */
        void onStreamMuteStateChange(int streamType, boolean stateValue);

    }
}
