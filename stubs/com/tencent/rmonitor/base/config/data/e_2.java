// Stand-in for the RMonitor performance-monitor SDK's global config (obfuscated name kept as the code uses
// it) (com.tencent.rmonitor). b is the sampling rate.
package com.tencent.rmonitor.base.config.data;

public class e_2 {
    public float b;
}
