/*
 * Reports how long a function took as a func_cost event through EventProxy and writes the same
 * data to the log. The caller records the start time, and the cost is measured when this method
 * runs.
 */
package com.tencent.wecarflow.tracking.manual;

import com.tencent.wecarflow.report.EventProxy;
import com.tencent.wecarflow.utils.LogUtils;
import com.tencent.wecarflow.utils.PackageUtils2;

import java.util.LinkedHashMap;

/**
 * <pre>
 *     desc  : 手工埋点
 * </pre>
 */
public class ManualTracker {
    public static void reportCost(String funcName, long startTime, boolean isSync,
                                  boolean isExecuteSuccess, int errorCode, String errorMsg, String extraMsg) {
        // The elapsed time comes from the wall clock; for example, a startTime taken 250 ms
        // earlier gives func_cost "250". A clock change between the two readings can make it
        // negative.
        long costTime = System.currentTimeMillis() - startTime;

        // LinkedHashMap keeps the keys in insertion order in the event. errorMsg and extraMsg are
        // stored as passed, including null.
        LinkedHashMap<String, String> params = new LinkedHashMap<>();
        params.put("func_name", funcName);
        params.put("func_cost", String.valueOf(costTime));
        params.put("func_type", isSync ? "Sync" : "Async");
        params.put("channel_id", PackageUtils2.getSourceId());
        params.put("isExecuteSuccess", String.valueOf(isExecuteSuccess));
        params.put("errorCode", String.valueOf(errorCode));
        params.put("errorMsg", errorMsg);
        params.put("extraMsg", extraMsg);
        EventProxy.postEvent("func_cost", params);
        LogUtils.info("ManualTrack", "reportCost：" + funcName + "  cost  " + costTime + " ms ,params, errorCode:" + errorCode + " ,errorMsg:" + errorMsg + " ,extraMsg:" + extraMsg);
    }
}
