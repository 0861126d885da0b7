// Stand-in for the RMonitor performance-monitor SDK's JSON helper (com.tencent.rmonitor). JsonBean is the base of its JSON records.
package com.tencent.rmonitor.common.util;

public class JsonUtil {
    public static class JsonBean {
    }
}
