/*
 * Application subclass that, at process start, reads the component list from component_config.json
 * through ConfigManager. It forwards onCreate, onLowMemory and onTerminate to each component that
 * names an IApplicationProcessApi implementation class. Implementations are created by reflection
 * on first use and kept in a per-process cache, so later lifecycle events reach the same instance.
 * Component onCreate callbacks run before TAESFrameworkManager is initialised.
 */
package com.tencent.taes;

import android.app.Application;
import android.content.Context;
import android.text.TextUtils;

import com.tencent.taes.framework.TAESFrameworkManager;
import com.tencent.taes.framework.parser.ComponentConfigInfo;
import com.tencent.taes.framework.parser.ComponentUtils;
import com.tencent.taes.util.config.ConfigInfo;
import com.tencent.taes.util.config.ConfigManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class TAESApplication extends Application {
    /**
     * Filled in onCreate; the dispatch methods walk it in configuration order.
     */
    private List<ComponentConfigInfo> componentInfos = new ArrayList<>();
    /**
     * Maps implementation class name to its instance; only successfully created instances are
     * stored.
     */
    private Map<String, IApplicationProcessApi> apiCache = new HashMap<>();

    private void dispatchCreate(Application app) {
        for (ComponentConfigInfo info : componentInfos) {
            // Components with no implementation class configured are skipped.
            if (!TextUtils.isEmpty(info.getApplicationApiImplCls())) {
                IApplicationProcessApi api = getApi(info.getApplicationApiImplCls());
                if (api != null) {
                    api.onCreate(app);
                }
            }
        }
    }

    private void dispatchTerminate() {
        for (ComponentConfigInfo info : componentInfos) {
            if (!TextUtils.isEmpty(info.getApplicationApiImplCls())) {
                IApplicationProcessApi api = getApi(info.getApplicationApiImplCls());
                if (api != null) {
                    api.onTerminate();
                }
            }
        }
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        Log.d("TAESApplication", "onCreate");
        ConfigInfo configInfo = ConfigManager.getInstance().getConfigInfo(this, "component_config.json");
        // The list must be loaded before dispatchCreate, otherwise no component would receive
        // onCreate.
        componentInfos.addAll(ComponentUtils.getLocalComponents(configInfo));
        dispatchCreate(this);
        TAESFrameworkManager.getInstance().init(this);
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        dispatchLowMemory();
    }

    @Override
    public void onTerminate() {
        super.onTerminate();
        dispatchTerminate();
    }

    private void dispatchLowMemory() {
        for (ComponentConfigInfo info : componentInfos) {
            if (!TextUtils.isEmpty(info.getApplicationApiImplCls())) {
                IApplicationProcessApi api = getApi(info.getApplicationApiImplCls());
                if (api != null) {
                    api.onLowMemory();
                }
            }
        }
    }

    /**
     * Returns the cached instance, or creates one with Class.forName and the public no-argument
     * constructor. If the class is missing or construction fails, the stack trace is printed and
     * null is returned without caching. The next lifecycle event therefore tries again, while the
     * dispatch loop skips that component.
     */
    private IApplicationProcessApi getApi(String className) {
        if (apiCache.containsKey(className)) {
            return apiCache.get(className);
        } else {
            try {
                Class<?> clazz = Class.forName(className);
                IApplicationProcessApi applicationApi = (IApplicationProcessApi) clazz.newInstance();
                apiCache.put(className, applicationApi);
                return applicationApi;
            } catch (ClassNotFoundException e) {
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            } catch (InstantiationException e) {
                e.printStackTrace();
            }
            return null;
        }
    }

}
