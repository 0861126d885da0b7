/*
 * Registers this app's custom view controllers and one native module, BridgeUtilsModule, with a
 * Hippy engine. No JavaScript modules are registered. The engine tag, set at construction or later
 * through setEngineTag, is copied into each BridgeUtilsModule the provider builds.
 */
package com.tencent.wecarflow.hippy;

import com.tencent.mtt.hippy.HippyAPIProvider;
import com.tencent.mtt.hippy.HippyEngineContext;
import com.tencent.mtt.hippy.common.Provider;
import com.tencent.mtt.hippy.modules.javascriptmodules.HippyJavaScriptModule;
import com.tencent.mtt.hippy.modules.nativemodules.HippyNativeModuleBase;
import com.tencent.mtt.hippy.uimanager.HippyViewController;
import com.tencent.wecarflow.hippy.view.FrameAnimController;
import com.tencent.wecarflow.hippy.view.LoadingViewController;
import com.tencent.wecarflow.hippy.view.LyricViewLayoutController;
import com.tencent.wecarflow.hippy.view.ShadowViewV2Controller;
import com.tencent.wecarflow.hippy.view.SotaTextViewController;
import com.tencent.wecarflow.hippy.view.SoundWaveAnimController;
import com.tencent.wecarflow.hippy.view.TransitionViewController;
import com.tencent.wecarflow.hippy.view.WaveAnimController;
import com.tencent.wecarflow.hippy.view.sceneradio.SceneRadioCoverFlowController;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class WecarFlowHippyApiProvider implements HippyAPIProvider {
    /**
     * The field is read when the native module provider's get() runs, not when the provider is
     * registered. A setEngineTag call made before that point therefore still reaches the module.
     */
    protected String engineTag;

    public WecarFlowHippyApiProvider(String engineTag) {
        this.engineTag = engineTag;
    }

    public void setEngineTag(String engineTag) {
        this.engineTag = engineTag;
    }

    @Override
    public List<Class<? extends HippyViewController>> getControllers() {
        // A new list is built on every call, so a caller may change it without affecting later
        // calls.
        List<Class<? extends HippyViewController>> controllers = new ArrayList<>();
        controllers.add(SotaTextViewController.class);
        controllers.add(WaveAnimController.class);
        controllers.add(TransitionViewController.class);
        controllers.add(LoadingViewController.class);
        controllers.add(FrameAnimController.class);
        controllers.add(ShadowViewV2Controller.class);
        controllers.add(SceneRadioCoverFlowController.class);
        controllers.add(LyricViewLayoutController.class);
        controllers.add(SoundWaveAnimController.class);
        return controllers;
    }

    @Override
    public List<Class<? extends HippyJavaScriptModule>> getJavaScriptModules() {
        return null;
    }

    @Override
    public Map<Class<? extends HippyNativeModuleBase>, Provider<? extends HippyNativeModuleBase>> getNativeModules(
            HippyEngineContext engineContext) {
        Map<Class<? extends HippyNativeModuleBase>, Provider<? extends HippyNativeModuleBase>> nativeModules = new HashMap<>();
        // The Provider defers construction. A BridgeUtilsModule is built only when get() is
        // called, using the engine context captured from this method and the engineTag value
        // current at that moment.
        nativeModules.put(BridgeUtilsModule.class, new Provider<HippyNativeModuleBase>() {
            @Override
            public HippyNativeModuleBase get() {
                BridgeUtilsModule bridgeUtilsModule = new BridgeUtilsModule(engineContext);
                bridgeUtilsModule.setEngineTag(engineTag);
                return bridgeUtilsModule;
            }
        });

        return nativeModules;
    }

}
