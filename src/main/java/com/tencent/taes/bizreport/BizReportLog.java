/*
 * Holds the one shared logger that the report classes write through.
 */
package com.tencent.taes.bizreport;

import com.tencent.taes.log.CloudTaesLog;

public class BizReportLog {
    public static CloudTaesLog log = CloudTaesLog.getLog("Taes", "BizReport");
}
