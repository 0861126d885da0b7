/*
 * Serializable container for three nested records describing media playback, phone call and radio
 * state; the outer class holds only constants and no instance fields.
 */
package com.tencent.wecarbase.carinfo.model;

import java.io.Serializable;

/**
 * 仪表数据汇总
 */
public class DashboardModel implements Serializable {
    private static final long serialVersionUID = 7289240947431833104L;

    public static final int CANBOX_MEDIA_READING = 0;
    public static final int CANBOX_MEDIA_PLAYING = 1;
    public static final int CANBOX_MEDIA_PAUSE = 2;
    public static final int CANBOX_MEDIA_STOP = 3;
    public static final int CANBOX_MEDIA_FF = 4;
    public static final int CANBOX_MEDIA_FB = 5;

    /**
     * Fields are public and mutable with no accessors, so whoever fills an instance writes them
     * directly; string fields start as null and int fields as 0.
     */
    public static class AudioModel {
        public int mType;
        public int mPlayState;
        public int mNoUse;
        public int mCurrentIndex;
        public int mTotalNumber;
        public int mCurrentTimeSec;
        public int mTotalTimeSec;
        public String mTrackName;
        public String mArtistName;
        public String mAlbumName;
    }

    public static class HFPModel {
        public int mType;
        public String mName;
        public String mNum;
        public String mCallStr;
        public int mNoUse1;
        public int mNoUse2;
        public int mCallingStatus;
    }

    /**
     * Frequency, station name and band type are kept as strings rather than numbers, so no parsing
     * or formatting happens in this class.
     */
    public static class RadioModel {
        public String mCurrentFreqStr;
        public String mNameStr;
        public String mRadioTypeStr;
        public int mFreqDataLst;
        public int mType;
        public int mFmAmNum;
        public int mPty;
    }



}
