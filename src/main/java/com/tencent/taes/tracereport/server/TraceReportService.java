/*
 * Exposes one trace-report binder to the framework and, once the framework reports a successful
 * init, gives it this service as context plus the location, account, push and info-dispatch remote
 * APIs, then starts reporting. Control runs from onCreate, which registers an init listener, to
 * onSuccess, which calls bindRemoteApis. The binder field is the shared state: getSupportBinders
 * hands out the same instance that bindRemoteApis later fills in. If any remote-API lookup throws,
 * the setters after it and startTraceReport are skipped, and the exception is only printed.
 */
package com.tencent.taes.tracereport.server;

import android.os.IBinder;
import android.os.RemoteException;

import com.tencent.taes.exception.TAESNotInitException;
import com.tencent.taes.framework.TAESFrameworkManager;
import com.tencent.taes.framework.listener.TAESCommonListener;
import com.tencent.taes.framework.server.TAESBaseService;
import com.tencent.taes.remote.api.account.IAccountApi;
import com.tencent.taes.remote.api.infodispatcher.IInfoDispatchApi;
import com.tencent.taes.remote.api.location.ILocationApi;
import com.tencent.taes.remote.api.push.IPushExApi;
import com.tencent.taes.remote.api.tracereport.ITraceReportService;
import com.tencent.taes.tracereport.TraceReportLog;

import java.util.HashMap;
import java.util.Map;

public class TraceReportService extends TAESBaseService {

    /**
     * Created with the service, so clients that bind before framework init get the same object
     * that later receives the APIs.
     */
    private TraceReportBinder binder = new TraceReportBinder();

    @Override
    public void onMainProcessForeGround() {

    }

    @Override
    public void onMainProcessBackGround() {

    }

    @Override
    public Map<String, IBinder> getSupportBinders() {
        Map<String, IBinder> binderMap = new HashMap<>();
        // Keyed by the stub class's fully qualified name, so the framework can look this binder up
        // by interface.
        binderMap.put(ITraceReportService.Stub.class.getName(), binder);
        return binderMap;
    }

    @Override
    public void onCreate() {
        super.onCreate();

        // Remote APIs are fetched only after init succeeds; on failure only an error is logged,
        // and the binder never gets its APIs and never starts reporting.
        TAESFrameworkManager.getInstance().registerInitListener(new TAESCommonListener() {
            @Override
            public void onSuccess() {
                TraceReportLog.debug("TraceReportService","TraceReportService  onSuccess!");
                bindRemoteApis();
            }

            @Override
            public void onFail(int errorCode, String msg) {
                TraceReportLog.error("TraceReportService", "errorCode:" + errorCode + " msg:" + msg);
            }
        });
    }

    private void bindRemoteApis(){
        binder.setContext(this);
        ILocationApi locationApi = null;
        IAccountApi accountApi = null;

        // Each setter runs right after its own lookup, so startTraceReport is reached only when
        // all four getRemoteApi calls return without throwing.
        try {
            locationApi = TAESFrameworkManager.getInstance().getRemoteApi("Location", ILocationApi.class, null);
            binder.setLocationManager(locationApi);
            accountApi = TAESFrameworkManager.getInstance().getRemoteApi("Account", IAccountApi.class, null);
            binder.setAccountManager(accountApi);
            IPushExApi pushApi = TAESFrameworkManager.getInstance().getRemoteApi("Push", IPushExApi.class, null);
            binder.setPushManager(pushApi);
            IInfoDispatchApi infoDispatchApi = TAESFrameworkManager.getInstance().getRemoteApi("InfoDispatcher", IInfoDispatchApi.class, null);
            binder.setInfoDispatchManager(infoDispatchApi);
            TraceReportLog.debug("TraceReportService","TraceReportService  getRemoteApis ");
            binder.startTraceReport();
        } catch (TAESNotInitException e) {
            e.printStackTrace();
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

}
