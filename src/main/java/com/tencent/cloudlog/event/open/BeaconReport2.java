/*
 * Process-wide entry point that starts the reporting SDK and accepts events. init stores the
 * application context and config and registers lifecycle tracking. It then queues the rest of
 * startup on TaskExecutor: platform, then configuration and core, then modules created by
 * reflection. reportEvent builds an EventData from a map and hands it to the event module once
 * that module says it is initialized, otherwise to the message dispatcher. The initialized flag
 * makes init run once.
 */
package com.tencent.cloudlog.event.open;

import android.app.Application;
import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.tencent.cloudlog.core.config.ConfigManager2;
import com.tencent.cloudlog.core.dispatch.DispatchMessage;
import com.tencent.cloudlog.core.dispatch.MessageDispatcher;
import com.tencent.cloudlog.core.executor.TaskExecutor;
import com.tencent.cloudlog.core.manager.CoreManager;
import com.tencent.cloudlog.core.manager.ModuleManager;
import com.tencent.cloudlog.core.util.ArgChecks;
import com.tencent.cloudlog.core.util.ReportLog;
import com.tencent.cloudlog.lifecycle.ActivityLifecycleTracker;
import com.tencent.cloudlog.module.BaseModule;
import com.tencent.cloudlog.module.EventModule;
import com.tencent.cloudlog.module.ModuleName;

import java.util.HashMap;
import java.util.Map;

public final class BeaconReport2 {

    /**
     * volatile so the double-checked lock in getInstance never hands out a partly built instance.
     */
    private static volatile BeaconReport2 instance;

    private Context context;
    private boolean initialized;
    private BeaconConfig2 config;

    private BeaconReport2() {}

    public static BeaconReport2 getInstance() {
        if (instance == null) {
            synchronized (BeaconReport2.class) {
                if (instance == null) {
                    instance = new BeaconReport2();
                }
            }
        }
        return instance;
    }

    private void initReport() {
        BeaconConfig2 config = this.config;
        // init config
        if (config != null) {
            ReportLog.info("BeaconReport", config.toString());
        }
        ConfigManager2.getInstance().init(context);
        CoreManager.start();
    }

    private void initPlatform() {
        ModuleManager.getInstance().init(context);
    }


    private void initModules() {
        // init module
        ModuleName[] values = ModuleName.values();
        // The first pass creates every module by reflection and registers it; a module whose class
        // fails to load or construct is logged and skipped.
        for (ModuleName moduleName : values) {
            try {
                Object obj = Class.forName(moduleName.getClassName()).newInstance();
                BaseModule.modules.put(moduleName, (BaseModule) obj);
            } catch (Exception e) {
                ReportLog.error("init Module error: " + e.getMessage());
                ReportLog.logThrowable(e);
            }
        }

        // The second pass runs onSDKInit only after all modules exist, and only for those that
        // were registered.
        for (ModuleName moduleName : values) {
            BaseModule baseModule = BaseModule.modules.get(moduleName);
            if (baseModule != null) {
                baseModule.onSDKInit(context);
            }
        }
    }


    public BeaconConfig2 getConfig() {
        return config;
    }


    public void reportEvent(Map<String, String> params) {
        try {
            EventData eventData = EventData.newBuilder().addEventValues(params).build();
            EventModule eventModule = (EventModule) ModuleManager.getInstance().getModule(ModuleName.EVENT);
            // Before the event module is up, the event is wrapped in a map and passed to
            // MessageDispatcher rather than to the module.
            if (eventModule != null && eventModule.isInit()) {
                eventModule.report(eventData);
            } else {
                Map<String, Object> envData = new HashMap<>();
                envData.put("", eventData);
                MessageDispatcher.getInstance().dispatch(new DispatchMessage(6, envData));
            }
        } catch (Throwable e) {
            ReportLog.logThrowable(e);
        }
    }

    public synchronized void init(@NonNull Context context, @Nullable BeaconConfig2 config) {
        if (initialized) {
            return;
        }
        ArgChecks.checkNotNull("Context", context);
        // The application context is kept rather than the caller's context, and the cast below
        // needs it to be the Application.
        this.context = context.getApplicationContext();
        this.config = config;
        if (config != null) {
            ReportLog.setDebugMode(config.isRealtimeEnable());
        }
        // init Platform
        ModuleManager.getInstance().init(context);
        ((Application) this.context).registerActivityLifecycleCallbacks(new ActivityLifecycleTracker());

        // the remaining initialization runs off the caller's thread
        TaskExecutor.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                try {
                    initPlatform();
                    initReport();
                    initModules();
                    ArgChecks.checkContext(BeaconReport2.this.context);

                } catch (Throwable throwable) {
                    ReportLog.error("BeaconReport init error: " + throwable.getMessage());
                    ReportLog.logThrowable(throwable);
                }
            }
        });

        // Set once the task is queued, not when it finishes, so a failed background start still
        // makes any later init call return early.
        initialized = true;
    }
}
