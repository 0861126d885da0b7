/*
 * Process-wide singleton with one engine slot. Each setHippyEngine call replaces the previous
 * engine, and passing null clears it. handleUserEvent reads "eventName" and the "data" map from
 * the event's params and sends them through whatever engine is held at that moment. When the event
 * carries a promise, it reports the outcome back through it.
 */
package com.tencent.wecarflow.hippy.helper;

import android.text.TextUtils;

import com.tencent.mtt.hippy.HippyEngine;
import com.tencent.mtt.hippy.common.HippyMap;
import com.tencent.wecarflow.hippy.HippyUserEvent;
import com.tencent.wecarflow.utils.LogUtils;

/**
 * Holds the engine of the page attached last, so one page can hand an event on to it: the event's
 * params name the JS event ("eventName") and carry its data ("data").
 */
public class HippyEngineHelper {
    private static final String TAG = "HippyEngineHelper";

    private static final HippyEngineHelper INSTANCE = new HippyEngineHelper();

    private HippyEngine hippyEngine;

    public static HippyEngineHelper getInstance() {
        return INSTANCE;
    }

    public void setHippyEngine(HippyEngine engine) {
        hippyEngine = engine;
    }

    public HippyEngine getHippyEngine() {
        return hippyEngine;
    }

    public void handleUserEvent(HippyUserEvent event) {
        HippyMap params = event == null ? null : event.params;
        String eventName = params == null ? null : params.getString("eventName");
        // Nothing is sent when no engine is held, or when the name is missing or empty.
        boolean sent = hippyEngine != null && !TextUtils.isEmpty(eventName);
        if (sent) {
            hippyEngine.sendEvent(eventName, params.getMap("data"));
        } else {
            LogUtils.info(TAG, "handleUserEvent: no engine or event name");
        }
        // The promise is resolved in both cases: true when the event went to the engine, false
        // otherwise.
        if (event != null && event.promise != null) {
            event.promise.resolve(sent);
        }
    }
}
