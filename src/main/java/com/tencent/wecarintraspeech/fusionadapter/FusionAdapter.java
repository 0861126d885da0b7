/*
 * Starts the speech fusion services inside the host app and registers the shared service objects
 * that other parts look up. init must be called first with a non-null context. It stores the
 * context, creates and registers a server dispatcher once per process, then binds to the fusion
 * service when a matching service exists in the app's own package. After that it registers one
 * text engine manager under three interfaces, a remote process object, and an ECNR adapter with
 * built-in default configs. Components resolve these objects later through ServiceRegistry and
 * SharedServiceLocator, so they are only available after init has run.
 */
package com.tencent.wecarintraspeech.fusionadapter;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.IBinder;

import androidx.annotation.Keep;

import shared.speech.fusion.SharedServiceLocator;

import com.tencent.wecarintraspeech.fusionadapter.ecnr.EcnrAdapterImpl;
import com.tencent.wecarintraspeech.fusionadapter.fusion.textengine.ITextEngineHandler;
import com.tencent.wecarintraspeech.fusionadapter.fusion.textengine.ITextEngineInvoke;
import com.tencent.wecarintraspeech.fusionadapter.fusion.textengine.TextEngineManager;
import com.tencent.wecarintraspeech.fusionadapter.registry.ServiceRegistry;
import com.tencent.wecarintraspeech.fusionadapter.service.FusionRemoteProcessImpl;
import com.tencent.wecarintraspeech.fusionadapter.service.FusionServiceDispatcher;
import com.tencent.wecarintraspeech.server.ecnradapter.IEcnrAdapter;
import com.tencent.wecarintraspeech.textengine.TextEngineCallbackRegistrar;
import com.tencent.wecarintraspeech.utils.AppLogger;
import com.tencent.wecarspeech.fusionsdk.inner.dispatcher.IServerDispatcher;
import com.tencent.wecarspeech.fusionsdk.inner.process.IRemoteProcess;

import java.util.List;

@Keep
public class FusionAdapter implements IFusionAdapter {
    /**
     * Log tag used for every message in this class.
     */
    public static final String TAG = "FusionAdapter";
    /**
     * Set by init and read by the binding code, so it must be assigned before initFusionService
     * runs.
     */
    public Context mContext;
    /**
     * Passed to bindService. Both callbacks are empty, so connecting or disconnecting changes no
     * state here.
     */
    public final ServiceConnection mConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {

        }

        @Override
        public void onServiceDisconnected(ComponentName name) {

        }
    };

    /**
     * Static so the dispatcher can be created without an adapter instance; it is registered
     * process-wide.
     */
    public static void initDispatcher(Context mContext) {
        // Locking on the class makes the lookup and the registration one step, so two concurrent
        // callers cannot both create a dispatcher.
        synchronized (FusionAdapter.class) {
            // With a null context nothing is created and nothing is registered.
            if (mContext != null) {
                IServerDispatcher dispatcher =
                        ServiceRegistry.getService(IServerDispatcher.class);
                // A dispatcher that is already registered is reused, so repeated init calls create
                // only one.
                if (dispatcher == null) {
                    dispatcher =
                            new FusionServiceDispatcher(
                                    "com.tencent.wecarspeech.fusionsdk.new.FusionSdkService");
                    dispatcher.init(mContext);
                    ServiceRegistry.register(IServerDispatcher.class, dispatcher);
                }
            }
        }
    }

    /**
     * The dispatcher has to be registered before the remote service is bound.
     */
    private void initFusionService() {
        initDispatcher(mContext);

        //启动FusionService
        String fusionServiceCls = "com.tencent.wecarspeech.service.FusionService";
        startRemoteService(fusionServiceCls);
    }

    private void startRemoteService(String cls) {
        // Limiting the intent to the app's own package means only a service declared in this app
        // can match.
        String app_pkg = mContext.getApplicationInfo().packageName;
        Intent it = new Intent(cls);
        it.setPackage(app_pkg);

        // MATCH_ALL also lists components that the default filters would leave out, so a declared
        // service is found even if it is disabled.
        List<ResolveInfo> rs =
                mContext.getPackageManager()
                        .queryIntentServices(it, PackageManager.MATCH_ALL);

        // If no service resolves, nothing is bound and no error is reported.
        if (rs != null && rs.size() > 0) {
            AppLogger.logWarning(TAG, "startRemoteService, pkg:" + app_pkg);
            // BIND_AUTO_CREATE makes the system create the service if it is not running yet.
            mContext.bindService(it, mConnection, Context.BIND_AUTO_CREATE);
        }
    }

    @Override
    public void init(Context context) {
        // Must come first: initFusionService dereferences mContext through startRemoteService.
        mContext = context;
        AppLogger.logWarning(TAG, "start init fusion service," +
                "time : " + System.currentTimeMillis());

        // 启动wecarspeech服务
        initFusionService();

        AppLogger.logWarning(TAG, "after init fusion service,"
                + " time : " + System.currentTimeMillis());

        // init text engine
        TextEngineManager textEngineManager = new TextEngineManager();
        // A single manager instance is registered under all three interfaces, so handlers,
        // invokers and callback registrars share its state.
        ServiceRegistry.register(ITextEngineHandler.class, textEngineManager);
        ServiceRegistry.register(ITextEngineInvoke.class, textEngineManager);
        ServiceRegistry.register(TextEngineCallbackRegistrar.class, textEngineManager);

        //init remote process
        AppLogger.logWarning(TAG, "init IRemoteProcess");
        // Registered so callers resolving IRemoteProcess get the fusion implementation.
        ServiceRegistry.register(IRemoteProcess.class, new FusionRemoteProcessImpl());

        //设置ecnr tmp imp 实现类
        EcnrAdapterImpl ecnrAdapter = new EcnrAdapterImpl();
        // This implementation ignores both arguments and creates default ECNR and record configs,
        // so the nulls are acceptable here.
        ecnrAdapter.init(null, null);
        // Registered in SharedServiceLocator rather than ServiceRegistry; lookups of IEcnrAdapter
        // must use that locator.
        SharedServiceLocator.register(IEcnrAdapter.class, ecnrAdapter);
    }
}
