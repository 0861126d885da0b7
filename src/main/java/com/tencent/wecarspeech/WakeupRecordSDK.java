/*
 * The microphone claim is one flag behind the instance lock, so apply and release work as a
 * test-and-set pair across threads. The start methods never record: each logs a warning and
 * reports failure to its callback through onStop, and the sync variant also returns a FAIL_OTHERS
 * result. Stop and cancel only log, and getRecordConfig always gives null.
 */
package com.tencent.wecarspeech;

import android.os.RemoteException;

import com.tencent.wecarbase.speech.RecordParam;
import com.tencent.wecarspeech.clientsdk.utils.log.LogUtils;
import com.tencent.wecarspeech.vframework.IRecordCallback;
import com.tencent.wecarspeech.vframework.RecordSyncParam;
import com.tencent.wecarspeech.vframework.StartRecordResult;

/**
 * The recording side of the voice assistant as this process sees it: who holds the microphone
 * (apply/release) and the start and stop of a recording. The recording itself is done by the
 * voice assistant's record service; while none is attached, a start fails and its callback
 * hears RESULT_ERROR (5).
 */
public class WakeupRecordSDK {

    private static final String TAG = "WakeupRecordSDK";

    private static final int RESULT_ERROR = 5;

    private static final WakeupRecordSDK INSTANCE = new WakeupRecordSDK();

    /**
     * Guarded by the instance lock; every read and write happens in a synchronized method.
     */
    private boolean mRecordApplied;

    private WakeupRecordSDK() {
    }

    public static WakeupRecordSDK getInstance() {
        return INSTANCE;
    }

    /**
     * The record configuration of a client as JSON, or null while no record service is attached.
     */
    public String getRecordConfig(String clientId) {
        return null;
    }

    /**
     * True while the microphone is taken.
     */
    public synchronized boolean getRecordStatus() {
        return mRecordApplied;
    }

    /**
     * Takes the microphone; false when it is already taken.
     */
    public synchronized boolean applyRecordStatus() {
        // The synchronized getter re-enters the same lock, so no other thread can get between the
        // check and the set.
        if (getRecordStatus()) {
            return false;
        }
        mRecordApplied = true;
        return true;
    }

    /**
     * Gives the microphone back; false when it was not taken.
     */
    public synchronized boolean releaseRecordStatus() {
        // Returns the earlier value and always clears the flag, so a second release gives false
        // and does no harm.
        boolean applied = mRecordApplied;
        mRecordApplied = false;
        return applied;
    }

    public String startAudioRecordInner(String op, RecordParam param, IRecordCallback callback) {
        LogUtils.w(TAG, "startAudioRecordInner, op:" + op + ": no record service attached");
        fail(callback, "no record service");
        // Returns null; the failure has already gone to the callback.
        return null;
    }

    public StartRecordResult startAudioRecordSync(String op, RecordSyncParam param, IRecordCallback callback) {
        LogUtils.w(TAG, "startAudioRecordSync, op:" + op + ": no record service attached");
        StartRecordResult result = new StartRecordResult.Builder()
                .setRet(StartRecordResult.FAIL_OTHERS).setMsg("no record service").build();
        // The callback hears the same message that the returned result carries.
        fail(callback, result.mMsg);
        return result;
    }

    /**
     * No recording runs without a record service, so there is nothing to stop.
     */
    public void stopAudioRecord(String op) {
        LogUtils.d(TAG, "stopAudioRecord, op:" + op);
    }

    public void cancelAudioRecord(String op) {
        LogUtils.d(TAG, "cancelAudioRecord, op:" + op);
    }

    private static void fail(IRecordCallback callback, String message) {
        if (callback == null) {
            return;
        }
        try {
            // IRecordCallback calls can throw RemoteException, so the failure is logged here
            // instead of reaching the caller.
            callback.onStop(RESULT_ERROR, message, 0);
        } catch (RemoteException e) {
            LogUtils.e(TAG, "record callback failed", e);
        }
    }
}
