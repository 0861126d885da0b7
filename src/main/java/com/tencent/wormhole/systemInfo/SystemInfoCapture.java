/*
 * A local-broadcast receiver that builds a fresh snapshot on every matching broadcast. It
 * publishes that snapshot twice: to the static SystemInfoSnapshot.latest and to the
 * SystemInfoManager singleton. register must run before the broadcast is sent, since
 * LocalBroadcastManager delivers only to receivers registered at that moment.
 */
package com.tencent.wormhole.systemInfo;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.content.LocalBroadcastManager;

import com.tencent.taes.local.TAESPalHelper;
import com.tencent.wecarflow.network.CommonParams;

/**
 * Answers the log reporter's request for the system info (the local broadcast
 * com.tencent.wormhole.upload.ActionLogSystemInfo): captures the car's wecar id as the app keeps
 * it, with the channel and device id the device info gives, as the snapshot the next check
 * reports with. A car not registered yet has no wecar id, and the checks go on skipping.
 */
public class SystemInfoCapture extends BroadcastReceiver {
    private static boolean sRegistered;

    /**
     * Registers the capture once a process, where the reporter's checks run.
     */
    public static synchronized void register(Context context) {
        // The flag is read and set under the class lock. Without it, repeated calls would add more
        // receivers, and each one would rebuild the snapshot on every broadcast.
        if (!sRegistered) {
            sRegistered = true;
            LocalBroadcastManager.getInstance(context).registerReceiver(new SystemInfoCapture(),
                    new IntentFilter("com.tencent.wormhole.upload.ActionLogSystemInfo"));
        }
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // A null wecar id still makes a snapshot, just one with no "wecarid" extra.
        SystemInfoSnapshot.latest = new SystemInfoSnapshot.SnapshotInfo(CommonParams.getWeCarId(),
                TAESPalHelper.getInstance().getChannelString(), TAESPalHelper.getInstance().getDeviceId());
        SystemInfoManager.getInstance().updateSnapshot(SystemInfoSnapshot.latest);
    }
}
