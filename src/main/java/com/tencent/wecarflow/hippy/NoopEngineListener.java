/*
 * Engine listener that ignores the init result, for callers with nothing to do on it.
 */
package com.tencent.wecarflow.hippy;

import com.tencent.mtt.hippy.HippyEngine;

class NoopEngineListener implements HippyEngine.EngineListener {
    @Override
    public void onInitialized(HippyEngine.EngineInitStatus status, String msg) {}
}
