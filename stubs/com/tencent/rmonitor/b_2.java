// Stand-in for the RMonitor performance-monitor SDK's constants holder (obfuscated name kept as the code
// uses it) (com.tencent.rmonitor). c is the SDK version code given to RMonitor.setProperty(104, ..).
package com.tencent.rmonitor;

public class b_2 {
    public static final int c = 0;
}
