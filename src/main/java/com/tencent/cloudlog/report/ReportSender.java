/*
 * Sends a batch of key-value log records and reports the outcome through a ResponseCallback.
 */
package com.tencent.cloudlog.report;

import com.tencent.cloudlog.base.net.callback.ResponseCallback;

import java.util.List;
import java.util.Map;

public interface ReportSender {
    void send(List<Map<String, String>> data, ResponseCallback callback);
}
