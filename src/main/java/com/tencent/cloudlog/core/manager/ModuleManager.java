package com.tencent.cloudlog.core.manager;

import android.content.Context;

import com.tencent.cloudlog.module.BaseModule;
import com.tencent.cloudlog.module.ModuleName;

/**
 * Knows the app's context and the SDK's modules by name.
 */
public final class ModuleManager {
    private static final ModuleManager INSTANCE = new ModuleManager();

    private volatile Context context;

    private ModuleManager() {
    }

    public static ModuleManager getInstance() {
        return INSTANCE;
    }

    public void init(Context context) {
        if (this.context == null && context != null) {
            this.context = context.getApplicationContext();
        }
    }

    /** The module created for this name, or null while the modules are not set up. */
    public BaseModule getModule(ModuleName name) {
        return BaseModule.modules.get(name);
    }
}
