/*
 * A process-wide singleton whose public methods lock the instance, so report and attach never
 * interleave. While no reporter is attached, report copies the data into a bounded queue. attach
 * converts the binder and drains that queue in order before any new report can go out.
 */
package com.tencent.taes.remote.impl.shadowdevice;

import android.os.IBinder;
import android.os.RemoteException;
import android.util.Pair;

import com.tencent.taes.Log;
import com.tencent.taes.remote.api.deviceshadow.IDeviceShadowReporter;

import java.util.ArrayDeque;
import java.util.Deque;
import java.util.HashMap;
import java.util.Map;

/**
 * Sends device attributes (by domain) to the device shadow service. Reports made before the
 * service's binder is attached wait (the latest 50) and go out when it is.
 */
public final class DeviceShadowReportClient {

    private static final String TAG = "DeviceShadowReportClient";
    /**
     * e.g. with 50 reports waiting, the 51st drops the oldest, so the queue keeps the newest 50.
     */
    private static final int MAX_PENDING = 50;
    private static final DeviceShadowReportClient INSTANCE = new DeviceShadowReportClient();

    private final Deque<Pair<String, Map>> mPending = new ArrayDeque<>();
    private IDeviceShadowReporter mReporter;

    private DeviceShadowReportClient() {
    }

    public static DeviceShadowReportClient getInstance() {
        return INSTANCE;
    }

    /** Attaches the device shadow service's binder and sends what waited. */
    public synchronized void attach(IBinder binder) {
        mReporter = IDeviceShadowReporter.Stub.asInterface(binder);
        // If asInterface yields null, the queue is left for a later attach. send only logs a
        // RemoteException, so a failed report is not requeued.
        while (mReporter != null && !mPending.isEmpty()) {
            Pair<String, Map> report = mPending.pollFirst();
            send(report.first, report.second);
        }
    }

    public synchronized void report(String domain, Map data) {
        // Copied so later changes to the caller's map don't alter a queued or sent report; a null
        // map becomes an empty one.
        Map copy = data == null ? new HashMap<>() : new HashMap<>(data);
        if (mReporter == null) {
            if (mPending.size() >= MAX_PENDING) {
                mPending.pollFirst();
            }
            mPending.addLast(new Pair<>(domain, copy));
            return;
        }
        send(domain, copy);
    }

    private void send(String domain, Map data) {
        try {
            mReporter.report(domain, data);
        } catch (RemoteException e) {
            Log.e(TAG, "report " + domain + " failed: " + e.getMessage());
        }
    }
}
