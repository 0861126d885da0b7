package com.tencent.taes.tracereport.trace;

/**
 * Account identity read on demand; AcquireTrackReport waits until wecar id and channel are
 * non-empty.
 */
public interface AccountInfoProvider {
    long getNonce();

    String getChannel();

    String getUserId();

    String getWeCarId();
}
