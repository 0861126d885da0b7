/*
 * Checks the old-version audio service only through its AIDL binder, as a client in another
 * process would. The service is built bare, with no adapter set, and each call's answer is
 * compared with the fixed value the api returns in that state.
 */
package com.tencent.tai.pal.audio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.media.AudioManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AudioServiceTest {

    /**
     * Without a platform adapter the old-version audio service answers its fallbacks through its
     * binder, and a focus request without a dispatcher is refused.
     */
    @Test
    public void answersFallbacksWithoutAdapterAndRefusesFocusWithoutDispatcher() throws Exception {
        // Stub.asInterface wraps the service's own binder, so every call below goes through the
        // generated AIDL interface methods.
        IAudioApiAidl api = IAudioApiAidl.Stub.asInterface(new AudioService().getBinder());
        // -1 is the answer for both volume and max volume when no adapter can supply them. It is
        // distinct from a real volume of 0.
        assertEquals(-1, api.getStreamVolume(AudioManager.STREAM_MUSIC));
        assertEquals(-1, api.getStreamMaxVolume(AudioManager.STREAM_MUSIC));
        assertFalse(api.isStreamMute(AudioManager.STREAM_MUSIC));
        // The null dispatcher is what sets this request apart. The next case passes a live
        // dispatcher and expects the same refusal.
        assertEquals(AudioManager.AUDIOFOCUS_REQUEST_FAILED,
                api.requestAudioFocus(AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN, null, "id", "p"));
    }

    /** A focus request from a live client before any adapter is set is refused, not thrown. */
    @Test
    public void refusesFocusFromLiveClientWithoutAdapter() throws Exception {
        IAudioApiAidl api = IAudioApiAidl.Stub.asInterface(new AudioService().getBinder());
        // The body stays empty because only the request's return value is checked.
        IAudioFocusDispatcherAidl dispatcher = new IAudioFocusDispatcherAidl.Stub() {
            @Override
            public void dispatchAudioFocusChange(int focusChange, String clientId) {
            }
        };
        assertEquals(AudioManager.AUDIOFOCUS_REQUEST_FAILED,
                api.requestAudioFocus(AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN, dispatcher, "id", "1"));
    }
}
