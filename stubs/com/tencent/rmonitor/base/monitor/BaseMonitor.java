// Stand-in for the RMonitor performance-monitor SDK's monitor base (com.tencent.rmonitor). 
package com.tencent.rmonitor.base.monitor;

public class BaseMonitor {
}
