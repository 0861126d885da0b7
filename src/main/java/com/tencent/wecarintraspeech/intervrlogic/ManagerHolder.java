/*
 * Process-wide holder that builds the logic manager, client manager, vision manager and an RPC
 * object once, and wires that RPC object into the logic manager as its speech service. init starts
 * a high-priority background task that configures logging, links the vision manager to the client
 * manager, and initializes the logic manager and component loader. init does not wait for that
 * task, so the managers are fully set up only after it has run.
 */
package com.tencent.wecarintraspeech.intervrlogic;

import android.content.Context;

import com.tencent.wecarintraspeech.intervrlogic.component.ComponentLoader;
import com.tencent.wecarintraspeech.intervrlogic.ktipc.IntraVrLogicRPCObject;
import com.tencent.wecarintraspeech.intervrlogic.manager.IntraVrClientManager;
import com.tencent.wecarintraspeech.intervrlogic.manager.DelegatingVisionManager;
import com.tencent.wecarintraspeech.intervrlogic.manager.IntraVrLogicManager;
import com.tencent.wecarintraspeech.utils.AppLogger;
import com.tencent.wecarintraspeech.utils.LogBroadcastControlManager;
import com.tencent.wecarspeech.intraspeech.IIntraSpeechService;
import com.tencent.wecarspeech.util.AppUtils;

/**
 * Holds the intra VR logic managers and initializes logging, the managers and the component loader.
 */
public class ManagerHolder {

    public final IntraVrLogicManager serviceRegistry;
    public final IntraVrClientManager coreManager;
    public final DelegatingVisionManager eventManager;
    public final IntraVrLogicRPCObject rpcObject;

    /**
     * Set by init once the setup task has been queued, not when that task finishes.
     */
    public boolean inited = false;

    public ManagerHolder() {
        serviceRegistry = new IntraVrLogicManager();
        coreManager = new IntraVrClientManager();
        eventManager = new DelegatingVisionManager();
        rpcObject = new IntraVrLogicRPCObject(coreManager);
        // The holder's own RPC object is connected first, and registerSpeechService may later
        // replace it with another IIntraSpeechService.
        serviceRegistry.setIntraSpeechService(rpcObject);
    }

    public static ManagerHolder getInstance() {
        return SingletonHolder.getInstance();
    }

    public IntraVrLogicManager getDeviceManager() {
        return serviceRegistry;
    }

    /**
     * Nested holder class: the instance is created when this class is first loaded, which the JVM
     * does once.
     */
    public static final class SingletonHolder {
        public static final ManagerHolder INSTANCE = new ManagerHolder();

        public static ManagerHolder getInstance() {
            return INSTANCE;
        }
    }

    public final void setupLogging(Context context) {
        com.tencent.wecarspeech.util.LogUtils.setExternalStoragePath(AppUtils.getExternalPath(context));
        AppLogger.setLogDomain("_FusionSpeech_10079");
        // The returned array is read as two levels, with index 0 reported back as logLevel and
        // index 1 as fileLogLevel in the warning below.
        int[] logConfig = com.tencent.wecarspeech.util.LogUtils.getLogConfig();
        AppLogger.setLogLevel(logConfig[0], logConfig[1]);
        AppLogger.w("ManagerHolder", "logLevel:" + AppLogger.getLogger().getLogLevel()
                + ", fileLogLevel:" + AppLogger.getLogger().getFileLogLevel());

        LogBroadcastControlManager.getInstance().init(context);
    }

    public void registerSpeechService(IIntraSpeechService speechService) {
        serviceRegistry.setIntraSpeechService(speechService);
    }

    public IntraVrClientManager getCoreManager() {
        return coreManager;
    }

    /**
     * Only the first call queues the setup task; later calls log an error and return.
     */
    public synchronized void init(Context context) {
        if (inited) {
            AppLogger.e("ManagerHolder", "ManagerHolder is already inited.");
            return;
        }

        // Setup runs on a pool thread, so init returns before logging, the managers or the
        // components are ready.
        com.tencent.wecarspeech.util.ThreadPool.runHighPriorityTask(new Runnable() {
            @Override
            public void run() {
                Context applicationContext = context.getApplicationContext();
                setupLogging(applicationContext);

                eventManager.setClientManager(coreManager);
                serviceRegistry.init(applicationContext, coreManager, eventManager);
                ComponentLoader.getInstance().load(applicationContext);
            }
        });

        // A second init call returns even while the first task is still running, because the flag
        // is set here right after queuing.
        inited = true;
    }
}
