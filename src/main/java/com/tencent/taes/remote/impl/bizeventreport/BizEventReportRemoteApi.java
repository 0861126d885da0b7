/*
 * Client-side proxy for the "BizReport" component's IBizEventReporter, reached over Binder.
 * report() forwards each event through the reporter, or copies it into an unbounded list while
 * disconnected. binderConnect() wraps the new binder and flushes that list. binderDisConnect()
 * clears the reporter under the same lock that report() and syncMessage() hold.
 */
package com.tencent.taes.remote.impl.bizeventreport;

import android.os.IBinder;
import android.os.RemoteException;
import android.util.Pair;

import com.tencent.taes.Log;
import com.tencent.taes.remote.api.bizeventreport.IBizEventReportApi;
import com.tencent.taes.remote.api.bizreport.IBizEventReporter;
import com.tencent.taes.remote.impl.BaseRemoteApi;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

public class BizEventReportRemoteApi extends BaseRemoteApi implements IBizEventReportApi {
    private static final String TAG = "BizEventReportRemoteApi";
    private IBizEventReporter mBizEventReporter;
    private List<MessageBean> mMessageBuffer = new CopyOnWriteArrayList<>();

    private BizEventReportRemoteApi(IBinder componentBinder, IBinder suicideBinder) {
        super(componentBinder, suicideBinder);
        // Wrapping the initial binder here lets reports go out before any binderConnect().
        mBizEventReporter = IBizEventReporter.Stub.asInterface(componentBinder);
    }

    private  static class MessageBean {
        int type = 0;
        String eventCode = "";
        Map<String, String> value = new HashMap<>();
    }

    @Override
    public Pair<String, String> subscribeModuleBinder() {
        return new Pair<>("BizReport", IBizEventReporter.Stub.class.getName());
    }

    /**
     * Runs under the lock, so the reporter stays non-null through the loop and report() sends each
     * event rather than adding it back.
     */
    private synchronized void syncMessage() {
        Log.d(TAG, "syncMessage");
        if (mBizEventReporter == null || mMessageBuffer.size() == 0) {
            return;
        }
        for (MessageBean messageBean : mMessageBuffer) {
            report(messageBean.value, messageBean.eventCode, messageBean.type);
        }
        mMessageBuffer.clear();
    }

    @Override
    public void binderConnect(IBinder iBinder) {
        // Set before the flush so buffered events are sent, not queued again.
        mBizEventReporter = IBizEventReporter.Stub.asInterface(iBinder);
        super.binderConnect(iBinder);
        syncMessage();
    }

    @Override
    public void binderDisConnect() {
        synchronized (this) {
            mBizEventReporter = null;
        }
        super.binderDisConnect();
    }

    @Override
    public synchronized void report(Map<String, String> param, String eventCode, int type) {
        Log.d(TAG, "report = " + type);
        if (mBizEventReporter != null) {
            try {
                mBizEventReporter.reportEvent(param, eventCode, type);
            } catch (RemoteException e) {
                // A failed remote call is logged and the event is dropped, not buffered.
                Log.e(TAG, e.getMessage(), e);
            }
        } else {
            MessageBean messageBean = new MessageBean();
            // Copies param, so later changes by the caller don't alter the queued event.
            messageBean.value.putAll(param);
            messageBean.type = type;
            messageBean.eventCode = eventCode;
            mMessageBuffer.add(messageBean);
        }
    }

}
