/*
 * Implements the ITraceReportService binder by forwarding each remote call to the TraceRecorder
 * singleton. The constructor asynchronously loads the Location, Account, InfoDispatcher and Push
 * APIs. Each success hands its API to the recorder or, for Account, keeps it in mAccountManager. A
 * background task waits for those loads and then, unless configuration or privacy state forbids
 * it, starts recording 30 seconds later. Account identity reaches the recorder through
 * mNormalAccountInfo, which reads mAccountManager at call time, so it yields null or -1 until the
 * Account API has loaded.
 */
package com.tencent.taes.tracereport.server;

import android.content.Context;
import android.os.RemoteException;
import android.text.TextUtils;

import com.tencent.taes.framework.TAESFrameworkManager;
import com.tencent.taes.framework.listener.TAESLoadListener;
import com.tencent.taes.privacy.PrivacyAttrManager;
import com.tencent.taes.remote.api.account.IAccountApi;
import com.tencent.taes.remote.api.account.bean.TxAccount;
import com.tencent.taes.remote.api.account.bean.WeCarAccount;
import com.tencent.taes.remote.api.infodispatcher.IInfoDispatchApi;
import com.tencent.taes.remote.api.location.ILocationApi;
import com.tencent.taes.remote.api.location.bean.LocationBean;
import com.tencent.taes.remote.api.push.IPushExApi;
import com.tencent.taes.remote.api.tracereport.ITraceReportService;
import com.tencent.taes.tracereport.TraceReportLog;
import com.tencent.taes.tracereport.trace.AccountInfoProvider;
import com.tencent.taes.tracereport.trace.TraceRecorder;
import com.tencent.taes.util.ThreadPool;
import com.tencent.taes.util.config.TaesServiceParamsHelper;

import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.json.JSONException;
import org.json.JSONObject;

public class TraceReportBinder extends ITraceReportService.Stub {
    private static final String TAG = "TraceReportBinder";
    /**
     * Queried lazily rather than captured, so values reflect whatever the Account API reports at
     * each call; before setAccountManager runs, every getter falls back to -1 or null.
     */
    private AccountInfoProvider mNormalAccountInfo = new AccountInfoProvider() {
        @Override
        public long getNonce() {
            if (mAccountManager != null) {
                return mAccountManager.getNonce();
            }
            return -1;
        }

        @Override
        public String getChannel() {
            if (mAccountManager != null) {
                WeCarAccount weCarAccount = mAccountManager.getWeCarAccount();
                if (weCarAccount != null) {
                    return weCarAccount.getChannel();
                }
            }
            return null;
        }

        @Override
        public String getUserId() {
            if (mAccountManager != null) {
                WeCarAccount weCarAccount = mAccountManager.getWeCarAccount();
                if (weCarAccount != null) {
                    TxAccount wxAccount = weCarAccount.getWxAccount();
                    if (wxAccount != null) {
                        return wxAccount.getUserId();
                    }
                }
            }
            return null;
        }

        @Override
        public String getWeCarId() {
            if (mAccountManager != null) {
                WeCarAccount weCarAccount = mAccountManager.getWeCarAccount();
                if (weCarAccount != null) {
                    return weCarAccount.getWeCarId();
                }
            }
            return null;
        }
    };
    /**
     * Set through setAccountManager, which the Account load callback calls; stays null until then
     * and if that load fails.
     */
    private IAccountApi mAccountManager;

    public TraceReportBinder() {
        // Counted down only by the Location, Account and Push successes; InfoDispatcher success
        // and every onFail leave it untouched, so one failed load makes the waiter below fall
        // through at the 10 second timeout.
        CountDownLatch latch = new CountDownLatch(3);

        TAESFrameworkManager.getInstance().loadApi("Location", ILocationApi.class, null, new TAESLoadListener<ILocationApi>() {
            @Override
            public void onSuccess(ILocationApi iLocationApi) throws Exception {
                TraceReportLog.debug(TAG, "Location onSuccess");
                setLocationManager(iLocationApi);
                latch.countDown();
            }

            @Override
            public void onFail(int i, String msg) {
                TraceReportLog.error(TAG, "Location onFail:" + msg, "TAES_TRACE_REPORT", true);
            }
        });
        TAESFrameworkManager.getInstance().loadApi("Account", IAccountApi.class, null, new TAESLoadListener<IAccountApi>() {
            @Override
            public void onSuccess(IAccountApi iAccountApi) throws Exception {
                TraceReportLog.debug(TAG, "ACCOUNT onSuccess");
                setAccountManager(iAccountApi);
                latch.countDown();
            }

            @Override
            public void onFail(int i, String msg) {
                TraceReportLog.error(TAG, "Account onFail:" + msg);
            }
        });
        TAESFrameworkManager.getInstance().loadApi("InfoDispatcher", IInfoDispatchApi.class, null, new TAESLoadListener<IInfoDispatchApi>() {
            @Override
            public void onSuccess(IInfoDispatchApi iPushApi) throws Exception {
                TraceReportLog.debug(TAG, "INFO_DISPATCHER onSuccess");
                setInfoDispatchManager(iPushApi);
            }

            @Override
            public void onFail(int i, String msg) {
                TraceReportLog.error(TAG, "InfoDispatch onFail:" + msg, "TAES_TRACE_REPORT", true);
            }
        });
        TAESFrameworkManager.getInstance().loadApi("Push", IPushExApi.class, null, new TAESLoadListener<IPushExApi>() {
            @Override
            public void onSuccess(IPushExApi iPushApi) throws Exception {
                TraceReportLog.debug(TAG, "PUSH onSuccess");
                setPushManager(iPushApi);
                latch.countDown();
            }

            @Override
            public void onFail(int i, String msg) {
                TraceReportLog.error(TAG, "Push onFail:" + msg, "TAES_TRACE_REPORT", true);
            }
        });
        ThreadPool.runLowPriorityTask(new Runnable() {
            @Override
            public void run() {
                try {
                    // The await result is ignored: auto start is attempted whether the three loads
                    // finished or the 10 seconds ran out, and anything thrown is only printed.
                    latch.await(10, TimeUnit.SECONDS);
                    autoStartTraceReportDelay();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Skips auto start when the TraceReport params hold an autoReport value that does not parse as
     * true; Boolean.parseBoolean accepts only "true" in any letter case, so "false" or "1" both
     * stop here while "TRUE", an empty value or an absent key continue.
     */
    private void autoStartTraceReportDelay() {
        //配置中明确关闭自动上报时不启动
        Map<String, String> taesServiceParams = TaesServiceParamsHelper.readTaesServiceParams("TraceReport");
        if (taesServiceParams.size() != 0) {
            String autoStartTraceReport = taesServiceParams.get("autoReport");
            if (!TextUtils.isEmpty(autoStartTraceReport)
                    && !Boolean.parseBoolean(autoStartTraceReport)) {
                return;
            }
        }
        // When isAutoTraceReportSDKUserDisagreePrivacy is true the acceptance check is skipped;
        // otherwise auto start also requires isAcceptPrivacy.
        if (!PrivacyAttrManager.getInstance().isAutoTraceReportSDKUserDisagreePrivacy()) {
            if (!PrivacyAttrManager.getInstance().isAcceptPrivacy()) {
                return;
            }
        }
        // Recording starts 30,000 ms later on the high-priority pool, not immediately.
        ThreadPool.runHighTaskDelay(new Runnable() {
            @Override
            public void run() {
                try {
                    startTraceReport();
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
            }
        }, 30 * 1000);
    }

    public void setAccountManager(IAccountApi accountManager) {
        mAccountManager = accountManager;
    }

    public void setContext(Context context) {
        TraceRecorder.getInstance().setContext(context);
    }

    @Override
    public void setCustomDestInfo(String destinfo) throws RemoteException {
        // A null string clears the custom destination by passing null to the recorder; malformed
        // JSON is logged and leaves the previous value in place.
        if (destinfo == null) {
            TraceRecorder.getInstance().setMockDestInfo((JSONObject) null);
            return;
        }
        JSONObject extjson;
        try {
            extjson = new JSONObject(destinfo);
            TraceRecorder.getInstance().setMockDestInfo(extjson);
        } catch (JSONException e) {
            e.printStackTrace();
            TraceReportLog.error(TAG, "setCustomDestInfo JSONException");
        }
    }

    @Override
    public void setCustomTracePoint(LocationBean locationMessage) throws RemoteException {
        TraceRecorder.getInstance().handleLocation(locationMessage);
    }

    @Override
    public void setExtData(String extdata) throws RemoteException {
        // Unlike setCustomDestInfo, null is ignored rather than clearing anything; only parsed
        // JSON reaches mergeExtData.
        if (extdata == null) {
            return;
        }
        JSONObject extjson;
        try {
            extjson = new JSONObject(extdata);
            TraceRecorder.getInstance().mergeExtData(extjson);
        } catch (JSONException e) {
            e.printStackTrace();
            TraceReportLog.error(TAG, "setExtData JSONException");
        }
    }

    public void setInfoDispatchManager(IInfoDispatchApi infoDispatchManager) {
        TraceRecorder.getInstance().setInfoDispatchApi(infoDispatchManager);
    }

    public void setLocationManager(ILocationApi locationManager) {
        TraceRecorder.getInstance().setLocationApi(locationManager);
    }

    public void setPushManager(IPushExApi pushExManager) {
        TraceRecorder.getInstance().setPushApi(pushExManager);
    }

    @Override
    public void setUseCustomTrace(boolean useCustomTrace) throws RemoteException {
        TraceRecorder.getInstance().setUseMockTrace(useCustomTrace);
    }

    @Override
    public void startTraceReport() throws RemoteException {
        TraceReportLog.error(TAG, "startTraceReport", "TAES_TRACE_REPORT", true);
        TraceRecorder.getInstance().startRecording(mNormalAccountInfo);
    }

    @Override
    public void stopTraceReport() throws RemoteException {
        TraceReportLog.debug(TAG, "stopTraceReport");
        // Stopping goes through release on the shared recorder; starting again calls
        // startRecording anew.
        TraceRecorder.getInstance().release();
    }
}
