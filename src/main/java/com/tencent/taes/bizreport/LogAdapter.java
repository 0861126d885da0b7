/*
 * Bridges the CloudLog logging interface to the shared BizReportLog logger, forwarding each level,
 * and the variant with a throwable, unchanged with the same tag and message.
 */
package com.tencent.taes.bizreport;

import com.tencent.cloudlog.log.ILog;

public class LogAdapter implements ILog {
    @Override
    public void d(String tag, String msg) {
        BizReportLog.log.d(tag, msg);
    }

    @Override
    public void e(String tag, String msg) {
        BizReportLog.log.e(tag, msg);
    }

    @Override
    public void i(String tag, String msg) {
        BizReportLog.log.i(tag, msg);
    }

    @Override
    public void v(String tag, String msg) {
        BizReportLog.log.v(tag, msg);
    }

    @Override
    public void w(String tag, String msg) {
        BizReportLog.log.w(tag, msg);
    }

    @Override
    public void e(String tag, String msg, Throwable tr) {
        BizReportLog.log.e(tag, msg, tr);
    }
}
