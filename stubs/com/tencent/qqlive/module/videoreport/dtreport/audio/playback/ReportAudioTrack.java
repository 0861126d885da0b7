// Stand-in for the DT VideoReport SDK's reporting AudioTrack: a plain android.media.AudioTrack
// (the real one times the audio played for reports, which are not sent here).
package com.tencent.qqlive.module.videoreport.dtreport.audio.playback;

import android.media.AudioAttributes;
import android.media.AudioFormat;
import android.media.AudioTrack;

public class ReportAudioTrack extends AudioTrack {
    public ReportAudioTrack(int streamType, int sampleRateInHz, int channelConfig, int audioFormat,
                            int bufferSizeInBytes, int mode) {
        super(streamType, sampleRateInHz, channelConfig, audioFormat, bufferSizeInBytes, mode);
    }

    public ReportAudioTrack(AudioAttributes attributes, AudioFormat format, int bufferSizeInBytes,
                            int mode, int sessionId) {
        super(attributes, format, bufferSizeInBytes, mode, sessionId);
    }
}
