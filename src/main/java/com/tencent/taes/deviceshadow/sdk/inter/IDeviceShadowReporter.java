/*
 * Declares one call that reports a named event with string parameters.
 */
package com.tencent.taes.deviceshadow.sdk.inter;

import java.util.Map;

public interface IDeviceShadowReporter {
    void report(String eventName, Map<String, String> params);
}
