/*
 * Builds AudioAttributes from a numeric stream type by choosing a usage and content type for each
 * listed code. Any unlisted code leaves usage 0, which is AudioAttributes.USAGE_UNKNOWN, and
 * CONTENT_TYPE_UNKNOWN.
 */
package com.tencent.tai.pal.audio;

import android.media.AudioAttributes;
import android.os.Build;

import androidx.annotation.RequiresApi;

public final class AudioUtils {

    /**
     * Example: 110 matches the case below and yields USAGE_MEDIA with CONTENT_TYPE_MUSIC; 999
     * matches nothing and yields the unknown pair.
     */
    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public static AudioAttributes getAudioAttributes(int streamType) {
        int usage = 0;
        int content_type = AudioAttributes.CONTENT_TYPE_UNKNOWN;
        switch (streamType) {
            case 10:
            case 122:
                usage = AudioAttributes.USAGE_VOICE_COMMUNICATION;
                content_type = AudioAttributes.CONTENT_TYPE_SPEECH;
                break;
            case 123:
                usage = AudioAttributes.USAGE_ASSISTANCE_SONIFICATION;
                content_type = AudioAttributes.CONTENT_TYPE_SONIFICATION;
                break;

            case 1000:
                usage = AudioAttributes.USAGE_NOTIFICATION_COMMUNICATION_REQUEST;
                content_type = AudioAttributes.CONTENT_TYPE_SONIFICATION;
                break;

            case 110:
                usage = AudioAttributes.USAGE_MEDIA;
                content_type = AudioAttributes.CONTENT_TYPE_MUSIC;
                break;
            case 50:
            case 60:
                usage = AudioAttributes.USAGE_ASSISTANCE_NAVIGATION_GUIDANCE;
                content_type = AudioAttributes.CONTENT_TYPE_SPEECH;
                break;
            case 120:
            case 121:
                usage = AudioAttributes.USAGE_MEDIA;
                content_type = AudioAttributes.CONTENT_TYPE_MUSIC;
                break;
            case 80:
                usage = AudioAttributes.USAGE_NOTIFICATION;
                content_type = AudioAttributes.CONTENT_TYPE_SONIFICATION;
                break;
            case 20:
            case 100:
                // USAGE_ASSISTANT exists only from API 26, so older devices fall back to
                // USAGE_ASSISTANCE_ACCESSIBILITY with the same speech content type.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    usage = AudioAttributes.USAGE_ASSISTANT;
                } else {
                    usage = AudioAttributes.USAGE_ASSISTANCE_ACCESSIBILITY;
                }
                content_type = AudioAttributes.CONTENT_TYPE_SPEECH;
                break;
            case 30:
                usage = AudioAttributes.USAGE_ASSISTANCE_ACCESSIBILITY;
                content_type = AudioAttributes.CONTENT_TYPE_SPEECH;
                break;
        }
        // Both fields are always set, so the builder never uses its own defaults.
        return new AudioAttributes.Builder().setContentType(content_type).setUsage(usage).build();
    }
}
