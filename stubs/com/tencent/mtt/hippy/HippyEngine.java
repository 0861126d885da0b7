// Stand-in for the Hippy JS engine (com.tencent.mtt.hippy.HippyEngine). There is no JS runtime
// here: the engine initialises without running the core bundle, a loaded module is an empty
// HippyRootView, and events sent to JS reach no listener. Callbacks come on the main thread after
// the call returns, as the real engine's do.
package com.tencent.mtt.hippy;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.tencent.mtt.hippy.adapter.exception.HippyExceptionHandlerAdapter;
import com.tencent.mtt.hippy.adapter.image.HippyImageLoader;
import com.tencent.mtt.hippy.common.HippyJsException;
import com.tencent.mtt.hippy.common.HippyMap;

import java.util.List;

public class HippyEngine {
    public enum EngineInitStatus {
        STATUS_OK, STATUS_WRONG_STATE
    }

    public enum ModuleLoadStatus {
        STATUS_OK, STATUS_ENGINE_UNINIT, STATUS_VARIANT_ERROR
    }

    public enum BridgeTransferType {
        BRIDGE_TRANSFER_TYPE_NORMAL
    }

    public interface EngineListener {
        void onInitialized(EngineInitStatus status, String msg);
    }

    public interface ModuleListener {
        void onLoadCompleted(ModuleLoadStatus status, String msg, HippyRootView rootView);

        boolean onJsException(HippyJsException exception);
    }

    public static class EngineInitParams {
        public Context context;
        public HippyImageLoader imageLoader;
        public boolean debugMode;
        public boolean enableLog;
        public String coreJSAssetsPath;
        public String coreJSFilePath;
        public int groupId = -1;
        public List<HippyAPIProvider> providers;
        public HippyExceptionHandlerAdapter exceptionHandler;
    }

    public static class ModuleLoadParams {
        public Context context;
        public String componentName;
        public String jsAssetsPath;
        public String jsFilePath;
        public HippyMap jsParams;
    }

    private final EngineInitParams params;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private boolean initialized;
    private boolean destroyed;

    private HippyEngine(EngineInitParams params) {
        this.params = params;
    }

    public static HippyEngine create(EngineInitParams params) {
        if (params == null || params.context == null) {
            throw new IllegalArgumentException("engine init params must have a context");
        }
        return new HippyEngine(params);
    }

    public void initEngine(final EngineListener listener) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (destroyed) {
                    listener.onInitialized(EngineInitStatus.STATUS_WRONG_STATE, "engine destroyed");
                    return;
                }
                initialized = true;
                listener.onInitialized(EngineInitStatus.STATUS_OK, "");
            }
        });
    }

    /**
     * The module's jsAssetsPath, jsFilePath, componentName and jsParams are ignored here, while
     * the real engine loads that bundle and starts the named component with those params. In this
     * stub the reported status depends only on whether initEngine's callback has already run and
     * destroyEngine has not been called.
     */
    public HippyRootView loadModule(ModuleLoadParams loadParams, final ModuleListener listener) {
        Context context = loadParams.context != null ? loadParams.context : params.context;
        final HippyRootView rootView = new HippyRootView(new HippyInstanceContext(context));
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (listener == null) {
                    return;
                }
                if (!initialized || destroyed) {
                    listener.onLoadCompleted(ModuleLoadStatus.STATUS_ENGINE_UNINIT, "engine not initialized", null);
                } else {
                    listener.onLoadCompleted(ModuleLoadStatus.STATUS_OK, "", rootView);
                }
            }
        });
        return rootView;
    }

    public void sendEvent(String event, Object params) {
    }

    public void destroyModule(HippyRootView rootView) {
        if (rootView != null) {
            rootView.removeAllViews();
        }
    }

    public void destroyEngine() {
        destroyed = true;
        initialized = false;
    }
}
