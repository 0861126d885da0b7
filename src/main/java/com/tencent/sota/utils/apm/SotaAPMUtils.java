/*
 * Records start times in a concurrent map keyed "module/scene/step"; endResourceMonitor removes
 * that key and logs the elapsed milliseconds under SOTA_APM.
 */
package com.tencent.sota.utils.apm;

import com.tencent.sota.utils.log.SotaLogUtil;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Times the SOTA steps (update check, patching): a begin call marks the start of a step, the
 * matching end call logs how long it took.
 */
public final class SotaAPMUtils {
    private static final Map<String, Long> STARTS = new ConcurrentHashMap<>();

    private SotaAPMUtils() {
    }

    public static void beginResourceMonitor(String module, String scene, String step) {
        STARTS.put(module + '/' + scene + '/' + step, System.currentTimeMillis());
    }

    public static void endResourceMonitor(String module, String scene, String step) {
        // Removal means each begin is reported once. An end without a begin, or a second end, logs
        // nothing, and a repeated begin restarts the clock. Example: begin at 1000 ms and end at
        // 1350 ms logs "scene.step: 350ms"; the module is left out of the text.
        Long start = STARTS.remove(module + '/' + scene + '/' + step);
        if (start != null) {
            SotaLogUtil.d("SOTA_APM", scene + "." + step + ": " + (System.currentTimeMillis() - start) + "ms");
        }
    }
}
