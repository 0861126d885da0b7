// Stand-in for the RMonitor performance-monitor SDK's looper state record (com.tencent.rmonitor). 
package com.tencent.rmonitor.looper;

public class LooperInfo {
}
