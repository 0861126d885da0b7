/*
 * Plain holder for region, noise-reduction mode, channel count, microphone count, AEC level, voice
 * source and audio format, with no JSON conversion and no non-zero defaults. Most getters box int
 * fields into Integer, so they never return null, and the setters unbox their Integer arguments
 * into the int fields.
 */
package com.tencent.wecarintraspeech.server.ecnradapter;

import androidx.annotation.Keep;

@Keep
public class FileEcnrConfig {
    private int mRegion;
    private int mNoiseReduceMode;
    private int mChannelNumber;
    private int mMicNumber;
    private int mAecLevel;
    private int mVoiceSource;
    private int mAudioFormat;

    public Integer getAecLevel() {
        return mAecLevel;
    }

    public Integer getAudioFormat() {
        return mAudioFormat;
    }

    public Integer getChannelNumber() {
        return mChannelNumber;
    }

    public Integer getMicNumber() {
        return mMicNumber;
    }

    public Integer getNoiseReduceMode() {
        return mNoiseReduceMode;
    }

    public int getRegion() {
        return mRegion;
    }

    public Integer getVoiceSource() {
        return mVoiceSource;
    }

    public void setAecLevel(Integer aecLevel) {
        mAecLevel = aecLevel;
    }

    public void setAudioFormat(Integer audioFormat) {
        mAudioFormat = audioFormat;
    }

    public void setChannelNumber(Integer channelNumber) {
        mChannelNumber = channelNumber;
    }

    public void setMicNumber(Integer micNumber) {
        mMicNumber = micNumber;
    }

    public void setNoiseReduceMode(Integer noiseReduceMode) {
        mNoiseReduceMode = noiseReduceMode;
    }

    public void setRegion(int region) {
        mRegion = region;
    }

    public void setVoiceSource(Integer voiceSource) {
        mVoiceSource = voiceSource;
    }

    /**
     * The six-argument constructor sets every field except region, which stays 0 until setRegion
     * is called.
     */
    public FileEcnrConfig(int noiseReduceMode, int channelNumber, int micNumber, int aecLevel, int voiceSource, int audioFormat) {
        mNoiseReduceMode = noiseReduceMode;
        mChannelNumber = channelNumber;
        mMicNumber = micNumber;
        mAecLevel = aecLevel;
        mVoiceSource = voiceSource;
        mAudioFormat = audioFormat;
    }

    /**
     * Every field starts at 0.
     */
    public FileEcnrConfig() {
    }
}
