/*
 * Static holder that routes reports to one registered ReportSender; setSender replaces it, and
 * while none is set, send drops data without calling the callback.
 */
package com.tencent.cloudlog.report;

import com.tencent.cloudlog.base.net.callback.ResponseCallback;

import java.util.List;
import java.util.Map;

/**
 * 将上报请求转发给已注册的 {@link ReportSender}
 */
public class ReportProxy {
    private static ReportSender sender;

    public static void send(List<Map<String, String>> data, ResponseCallback callback) {
        // 未注册时忽略
        if (sender != null) {
            sender.send(data, callback);
        }
    }

    public static void setSender(ReportSender reportSender) {
        sender = reportSender;
    }
}
