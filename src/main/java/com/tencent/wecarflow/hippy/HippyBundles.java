/*
 * Builds and caches Hippy engines in two independent static slots. preCacheEngine creates one
 * engine through createEngine into the HippyEngineHolder singleton, and publishes it in
 * preparedEngine and preparedEngineHolder only once initialization succeeds. initCachedEngine
 * builds a separate engine that is published with its provider in cachedEngine and cachedProvider;
 * destroyCachedEngine tears it down. Both slots are filled asynchronously from the init callback,
 * so readers see null until the engine is ready and still null after a failure. createEngine is
 * the shared factory: it turns debug mode and logging off and attaches an exception handler that
 * only logs.
 */
package com.tencent.wecarflow.hippy;

import android.content.Context;
import android.os.Environment;
import android.os.SystemClock;

import com.tencent.mtt.hippy.HippyAPIProvider;
import com.tencent.mtt.hippy.HippyEngine;
import com.tencent.mtt.hippy.adapter.exception.HippyExceptionHandlerAdapter;
import com.tencent.mtt.hippy.common.HippyJsException;
import com.tencent.wecarflow.utils.ContextHolder2;
import com.tencent.wecarflow.utils.LogUtils;

import java.util.ArrayList;
import java.util.List;

public class HippyBundles {
    /**
     * Absolute path under the external storage root, computed once when the class is loaded.
     */
    public static final String viewDirectory = Environment.getExternalStorageDirectory().getAbsolutePath()
            + "/tencent/wecarflow/hippyview/";

    /** An engine made ahead of time with a page's vendor bundle; the next page takes it. */
    public static HippyEngine preparedEngine = null;
    public static HippyEngineHolder preparedEngineHolder = null;
    /**
     * Stops a second pre-cache from starting while one is initialising. It is cleared in the
     * callback on success and on failure alike, so a failed attempt can be retried.
     */
    private static boolean preparing = false;

    /**
     * Returns at once when an engine is already prepared or one is still being built.
     */
    public static void preCacheEngine(Context context, String vendorAssetPath) {
        if (preparedEngine != null || preparing) {
            return;
        }
        preparing = true;
        // The holder is captured now, so the callback fills this instance even if resetInstance
        // replaces the singleton in the meantime.
        final HippyEngineHolder holder = HippyEngineHolder.getInstance();
        holder.lastCreateTime = SystemClock.elapsedRealtime();
        // The vendor bundle is passed as the core assets path, with no file bundle, an empty
        // provider tag and groupId -1.
        holder.engine = createEngine(context, new HippyEngine.EngineListener() {
            @Override
            public void onInitialized(HippyEngine.EngineInitStatus status, String msg) {
                preparing = false;
                if (status == HippyEngine.EngineInitStatus.STATUS_OK) {
                    holder.initialized = true;
                    preparedEngine = holder.engine;
                    preparedEngineHolder = holder;
                } else {
                    LogUtils.error("HippyEngineCreator", "pre cache engine failed:" + msg);
                }
            }
        }, vendorAssetPath, null, "", false);
    }

    public static HippyEngine cachedEngine = null;
    public static WecarFlowHippyApiProvider cachedProvider = null;

    /**
     * With no cached engine this only clears the fields. Both fields always end up null, so
     * initCachedEngine can build a new engine afterwards.
     */
    public static void destroyCachedEngine() {
        if (cachedEngine != null) {
            cachedEngine.destroyEngine();
        }
        cachedEngine = null;
        cachedProvider = null;
    }

    /**
     * Only a non-null cachedEngine stops a new build. Unlike createEngine, this attaches no
     * exception handler and gives the provider an empty tag. The provider is kept next to the
     * engine on success.
     */
    public static void initCachedEngine(Context context,  String coreJsBundle) {
        if (cachedEngine != null) {
            return;
        }
        final long startTime = SystemClock.elapsedRealtime();

        HippyEngine.EngineInitParams initParams = new HippyEngine.EngineInitParams();
        initParams.context = context;
        initParams.imageLoader = new WecarFlowImageLoader(ContextHolder2.getContext());
        initParams.debugMode = false;
        initParams.enableLog = false;
        initParams.coreJSAssetsPath = coreJsBundle;
        initParams.coreJSFilePath = null;
        initParams.groupId = -1;
        List<HippyAPIProvider> providers = new ArrayList<HippyAPIProvider>();
        WecarFlowHippyApiProvider provider = new WecarFlowHippyApiProvider("");
        providers.add(provider);
        initParams.providers = providers;

        // The engine and provider are captured by the callback, which stores them only on
        // STATUS_OK.
        final HippyEngine engine = HippyEngine.create(initParams);
        engine.initEngine(
                new HippyEngine.EngineListener() {
                    @Override
                    public void onInitialized(HippyEngine.EngineInitStatus status, String msg) {
                        if (status == HippyEngine.EngineInitStatus.STATUS_OK) {
                            LogUtils.info("HippyEngineCreator", "init cached engine ok, cost:" + (SystemClock.elapsedRealtime() - startTime));
                            cachedEngine = engine;
                            cachedProvider = provider;
                        } else {
                            LogUtils.error("HippyEngineCreator", "init cached engine failed:" + msg);
                        }
                    }
                }
        );
    }

    /**
     * Returns the engine as soon as initEngine is started; it is usable only after engineListener
     * reports STATUS_OK. useGroup selects groupId 1, otherwise -1. The tag goes to the
     * WecarFlowHippyApiProvider, which is the engine's only provider.
     */
    public static HippyEngine createEngine(Context context,
                                           HippyEngine.EngineListener engineListener,
                                           String coreJsBundle,
                                           String stubJsBundle,
                                           String tag,
                                           boolean useGroup) {
        HippyEngine.EngineInitParams initParams = new HippyEngine.EngineInitParams();
        initParams.context = context;
        initParams.imageLoader = new WecarFlowImageLoader(ContextHolder2.getContext());
        initParams.debugMode = false;
        initParams.enableLog = false;
        initParams.coreJSAssetsPath = coreJsBundle;
        initParams.coreJSFilePath = stubJsBundle;
        initParams.groupId = (useGroup ? 1 : -1);
        initParams.exceptionHandler = new HippyExceptionHandlerAdapter() {
            @Override
            public void handleBackgroundTracing(String details) {
                LogUtils.error("BridgeUtilsModule", "handleBackgroundTracing:\n" + details);
            }

            @Override
            public void handleJsException(HippyJsException exception) {
                // The JS exception is logged with its message followed by the JS stack; nothing
                // else is done with it.
                LogUtils.error("BridgeUtilsModule", "handleJsException:" + exception.getMessage() + exception.getStack());
            }

            @Override
            public void handleNativeException(Exception exception, boolean haveCaught) {
                if (exception != null) {
                    LogUtils.error("BridgeUtilsModule", "JS ERROR CAUGHT:" + exception.getMessage());
                    exception.printStackTrace();
                }
            }
        };
        List<HippyAPIProvider> providers = new ArrayList<HippyAPIProvider>();
        providers.add(new WecarFlowHippyApiProvider(tag));
        initParams.providers = providers;
        HippyEngine engine = HippyEngine.create(initParams);
        engine.initEngine(engineListener);
        return engine;
    }
}
