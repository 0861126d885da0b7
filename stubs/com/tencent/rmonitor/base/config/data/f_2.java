// Stand-in for the RMonitor performance-monitor SDK's plugin config (obfuscated name kept as the code uses
// it) (com.tencent.rmonitor). b is the plugin id, g_3 and h sampling rates.
package com.tencent.rmonitor.base.config.data;

public class f_2 {
    public int b;
    public float g_3;
    public float h;
}
