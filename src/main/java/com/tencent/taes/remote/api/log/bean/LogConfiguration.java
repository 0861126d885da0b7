/*
 * Parcelable pair of a log level and a logcat switch. The Parcel constructor reads the two ints in
 * the order writeToParcel writes them, and CREATOR rebuilds objects from that stream.
 */
package com.tencent.taes.remote.api.log.bean;

import android.os.Parcel;
import android.os.Parcelable;

/** Log settings handed to a module: its level and whether it also writes to logcat. */
public class LogConfiguration implements Parcelable {

    private int logLevel;
    private boolean logcatEnable;

    /**
     * Defaults to level 0 with logcat off until the setters run.
     */
    public LogConfiguration() {
    }

    protected LogConfiguration(Parcel in) {
        logLevel = in.readInt();
        // The flag travels as an int: 1 gives true and anything else gives false.
        logcatEnable = in.readInt() == 1;
    }

    /**
     * Found by name under Android's Parcelable convention, so it must stay public static CREATOR.
     */
    public static final Creator<LogConfiguration> CREATOR = new Creator<LogConfiguration>() {
        @Override
        public LogConfiguration createFromParcel(Parcel in) {
            return new LogConfiguration(in);
        }

        @Override
        public LogConfiguration[] newArray(int size) {
            return new LogConfiguration[size];
        }
    };

    public int getLogLevel() {
        return logLevel;
    }

    public void setLogLevel(int logLevel) {
        this.logLevel = logLevel;
    }

    public boolean isLogcatEnable() {
        return logcatEnable;
    }

    public void setLogcatEnable(boolean logcatEnable) {
        this.logcatEnable = logcatEnable;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(logLevel);
        dest.writeInt(logcatEnable ? 1 : 0);
    }
}
