/*
 * Fetcher subclass that reads the channel without the PAL. It first asks DeviceInfoHelper for the
 * channel that the packages declare, then for the temporary channel, and puts any non-empty result
 * into a success bundle.
 */
package com.tencent.taes.deviceinfo.fetcher;

import android.content.Context;
import android.os.Bundle;
import android.os.Looper;
import android.text.TextUtils;

import com.tencent.taes.Log;
import com.tencent.taes.local.DeviceInfoHelper;

import java.util.concurrent.ExecutorService;

/**
 * Fetches the device channel: the CHANNEL_ID that the installed service packages declare (the
 * first found, in priority order), else the temporary channel set by the app.
 */
public class ChannelFetcher extends Fetcher {

    private static final String TAG = "DeviceInfo_ChannelFetcher";

    public ChannelFetcher(Context ctx, ExecutorService threadPool, Looper workerLooper, DataFetchedListener listener) {
        super(ctx, threadPool, workerLooper, listener);
    }

    @Override
    protected boolean isDependPAL() {
        return false;
    }

    @Override
    protected Bundle fetchData(boolean isTimeout) {
        String channel = DeviceInfoHelper.getGlobalAPPChannel(getContext());
        // An empty global channel, null or "", falls back to the temporary one.
        if (TextUtils.isEmpty(channel)) {
            channel = DeviceInfoHelper.getTempChannelId();
        }
        Log.d(TAG, "fetchData channel = " + channel);
        if (!TextUtils.isEmpty(channel)) {
            Bundle bundle = getSuccessBundle();
            // The plain key and the default key both get the same value.
            bundle.putString("KEY_CHANNEL_PLAINTEXT", channel);
            bundle.putString("KEY_CHANNEL_PLAINTEXT_DEFAULT", channel);
            return bundle;
        }
        // With no channel this returns null until the fetch has timed out, and after that a
        // timeout bundle that names the cause.
        return isTimeout ? getTimeoutBundle("channel is empty") : null;
    }
}
