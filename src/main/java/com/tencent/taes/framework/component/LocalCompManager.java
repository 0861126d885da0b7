/*
 * Manages components that run inside this app process, keyed by component name. loadComponents
 * records each config and, only in the main process, loads every component on the manager's
 * handler thread. It then waits up to 30 seconds for all of them to report before telling the
 * listener. getApi serves interfaces from components that are already loaded. Otherwise it posts a
 * one-time lazy load and returns an error code, so the caller has to ask again later. configs
 * gates which names are known, loaders holds finished loads, and pendingLoaders stops a second
 * lazy load of the same name.
 */
package com.tencent.taes.framework.component;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;

import com.tencent.taes.Log;
import com.tencent.taes.framework.APIResult;
import com.tencent.taes.framework.TaesConstants;
import com.tencent.taes.framework.bean.ModuleHostInfo;
import com.tencent.taes.framework.component.local.LocalCompLoader;
import com.tencent.taes.framework.interfaces.ICompLoader;
import com.tencent.taes.framework.interfaces.ICompManager;
import com.tencent.taes.framework.parser.ComponentConfigInfo;
import com.tencent.taes.util.PackageUtils;

import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArraySet;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * 本地组件管理
 */
public class LocalCompManager implements ICompManager {

    private Context appContext;
    /**
     * An entry is added only after a loader reports success, whether from loadComponents or from a
     * lazy load in getApi.
     */
    private Map<String, ICompLoader> loaders = new ConcurrentHashMap<>();
    /**
     * Holds loaders started by getApi until they finish, so repeated getApi calls for the same
     * name start only one load.
     */
    private Map<String, ICompLoader> pendingLoaders = new ConcurrentHashMap<>();
    private Set<String> registeredNames = new CopyOnWriteArraySet<>();

    /**
     * Filled by loadComponents; getApi answers 307 for any name not found here.
     */
    private Map<String, ComponentConfigInfo> configs = new ConcurrentHashMap<>();

    public LocalCompManager(Context context, HandlerThread thread) {
        appContext = context;
        // All loading work posted by this class runs serially on this thread's looper.
        handler = new Handler(thread.getLooper());
    }


    private Handler handler;

    @Override
    public void init(Context context, Object... args) {

    }

    @Override
    public Bundle callExtMethod(Bundle bundle) {
        return null;
    }

    @Override
    public boolean checkModuleLoaded(String moduleName) {
        // Pending loads still report false here.
        return loaders.containsKey(moduleName);
    }

    @Override
    public <T> APIResult<T> getApi(final String name, final Class<T> apiClass, Bundle extra) {
        // Even after release, names stay known because configs is never cleared.
        if (!configs.containsKey(name)) {
            return APIResult.ofError(307);
        }

        if (loaders.containsKey(name)) {
            return loaders.get(name).getApi(apiClass);
        } else {
            //加载本地
            handler.post(new Runnable() {
                @Override
                public void run() {
                    // Several getApi calls can post before the first load begins, so this check
                    // runs again on the handler thread. For example, two calls for the same name
                    // each post a runnable; the second runnable finds the first loader in
                    // pendingLoaders and returns.
                    if (loaders.containsKey(name) || pendingLoaders.containsKey(name)) {
                        return;
                    }
                    final ComponentConfigInfo info = configs.get(name);
                    //加载组件
                    final LocalCompLoader loader = new LocalCompLoader(appContext, info);
                    pendingLoaders.put(name, loader);
                    loader.load(new ICompLoader.Listener() {
                        @Override
                        public void onFail(int errCode) {
                            Log.e("LocalCompManager", "getApi loadLocalFail :" + info.getName());
                            pendingLoaders.remove(name);
                        }

                        @Override
                        public void onSuccess() {
                            Log.d("LocalCompManager", "getApi loadLocalSuccess :" + info.getName());
                            // The loader is put into loaders before it is taken out of
                            // pendingLoaders, so the name is never missing from both maps while a
                            // queued runnable checks them.
                            loaders.put(info.getName(), loader);
                            pendingLoaders.remove(name);
                        }
                    });

                }
            });
        }
        // The call that starts a load, and every call while it runs, gets 304; only a later call
        // after success reaches the loader's getApi.
        return APIResult.ofError(304);
    }

    @Override
    public ModuleHostInfo getModuleHostInfo(String moduleName) {
        ModuleHostInfo info = new ModuleHostInfo();
        info.setHostName(appContext.getPackageName());
        // Version is always an empty string for local components.
        info.setVersion("");
        info.setLoaded(loaders.containsKey(moduleName));
        return info;
    }

    @Override
    public String getModuleHostPkgName(String moduleName) {
        return appContext.getPackageName();
    }

    @Override
    public void loadComponents(final List<ComponentConfigInfo> infos, final Listener listener) {
        for (ComponentConfigInfo info : infos) {
            // Configs are recorded before the process check, so getApi in a non-main process still
            // passes the 307 check and can load lazily.
            configs.put(info.getName(), info);
        }
        //如果非主进程 不加载客户端组件
        if (!PackageUtils.isMainAppProcess(appContext) || infos.size() == 0) {
            Log.e("LocalCompManager", "非主进程 不加载客户端组件!");
            listener.onLoadComplete();
            listener.onLoadSuccess();
            return;
        }

        handler.post(new Runnable() {
            @Override
            public void run() {
                // There is one count per component, and both onSuccess and onFail count down. The
                // latch therefore reaches zero once every component has reported, whatever the
                // outcome.
                final CountDownLatch latch = new CountDownLatch(infos.size());
                for (final ComponentConfigInfo info : infos) {
                    // A component that is already loaded counts down at once and is reported as a
                    // success without being reloaded.
                    if (loaders.containsKey(info.getName())) {
                        //此组件已经加载完成
                        latch.countDown();
                        listener.onCompLoadSuccess(info.getName());
                        continue;
                    }
                    //加载组件
                    final LocalCompLoader loader = new LocalCompLoader(appContext, info);
                    loader.load(new ICompLoader.Listener() {
                        @Override
                        public void onSuccess() {
                            Log.e("LocalCompManager", info.getName() + " load Success !");
                            loaders.put(info.getName(), loader);
                            listener.onCompLoadSuccess(info.getName());
                            latch.countDown();
                        }

                        @Override
                        public void onFail(int errCode) {
                            Log.e("LocalCompManager", info.getName() + " load fail !");
                            TaesConstants.CompLoadState loadState = TaesConstants.CompLoadState.ERROR_LOCAL_COMP_LOAD_FAIL;
                            listener.onLoadFail(loadState.code, loadState.message + info.getName() + " errCode " + errCode);
                            latch.countDown();
                        }
                    });
                }

                try {
                    // This blocks the handler thread for up to 30 seconds, so lazy-load runnables
                    // posted by getApi wait until it returns.
                    boolean success = latch.await(30, TimeUnit.SECONDS);
                    // A true result only means every component reported, not that all succeeded.
                    // For example, with three components where one fails, the listener gets
                    // onLoadFail once, then onLoadSuccess, then onLoadComplete.
                    if (success) {
                        listener.onLoadSuccess();
                    } else {
                        // On timeout, every name not yet in loaders is reported through
                        // onLoadFail, and onLoadSuccess is not called.
                        for (ComponentConfigInfo info : infos) {
                            if (!loaders.containsKey(info.getName())) {
                                Log.e("LocalCompManager", info.getName() + " load overtime !");
                                TaesConstants.CompLoadState loadState = TaesConstants.CompLoadState.ERROR_LOCAL_COMP_LOAD_FAIL;
                                listener.onLoadFail(loadState.code, loadState.message + info.getName() + " 加载超时");
                            }
                        }
                    }
                    // Runs after both the success and the timeout path, but not when the wait is
                    // interrupted.
                    listener.onLoadComplete();
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }

            }
        });
    }

    @Override
    public void release() {
        // The maps are cleared without calling unload on the loaders, and configs keeps its
        // entries.
        loaders.clear();
        pendingLoaders.clear();
        registeredNames.clear();
        appContext = null;
    }

    @Override
    public void unloadComponent(ComponentConfigInfo info) {
        if (info != null) {
            ICompLoader loader = loaders.get(info.getName());
            if (loader != null) {
                // The loader stays in loaders after unload, so checkModuleLoaded still returns
                // true for it.
                loader.unload();
            }
        }
    }
}
