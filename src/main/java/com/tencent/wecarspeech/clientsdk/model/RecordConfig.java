/*
 * Mutable audio capture settings: format, capture region and sample rate. All three are integers,
 * set together by the constructor and changeable one at a time.
 */
package com.tencent.wecarspeech.clientsdk.model;

import androidx.annotation.Keep;

/**
 * describe:录音配置
 */
@Keep
public class RecordConfig {


    private int mAudioFormat;   //音频格式
    private int mVoiceRegion;   //收音区域，目前支持两个收音区域0-前排，1-后排
    private int mSampleRate;    //音频采样率

    //音频输入配置
    public RecordConfig(int audioFormat, int region, int mSampleRate) {
        this.mAudioFormat = audioFormat;
        this.mVoiceRegion = region;
        // The parameter has the same name as the field, so this. is required. Without it, the
        // parameter would be assigned to itself and the field would stay 0.
        this.mSampleRate = mSampleRate;
    }


    public int getAudioFormat() {
        return mAudioFormat;
    }

    public int getSampleRate() {
        return mSampleRate;
    }

    public int getVoiceRegion() {
        return mVoiceRegion;
    }

    public void setAudioFormat(int audioFormat) {
        mAudioFormat = audioFormat;
    }

    public void setSampleRate(int sampleRate) {
        mSampleRate = sampleRate;
    }

    public void setVoiceRegion(int voiceRegion) {
        mVoiceRegion = voiceRegion;
    }
}
