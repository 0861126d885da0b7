/*
 * Thin wrapper over NetReportClient for network request events. buildEvent only fills a builder;
 * nothing is sent until that builder is passed to reportEvent.
 */
package com.tencent.wecarflow.report;

import com.tencent.taes.remote.impl.bizeventreport.NetReportClient;
import com.tencent.taes.remote.impl.bizeventreport.NetReportEventBuilder;

public class NetReportHelper {
    /**
     * isAsync goes straight to the client, which decides how it sends.
     */
    public static void reportEvent(NetReportEventBuilder eventBuilder, boolean isAsync) {
        NetReportClient.getInstance().report(eventBuilder, isAsync);
    }

    /**
     * Copies the seven values onto a new builder. cost is taken as given and is not derived from
     * the two timestamps.
     */
    public static NetReportEventBuilder buildEvent(String requestUrl, long code, String msg, String type,
                                                    long reqTimestamp, long rspTimestamp, long cost) {
        NetReportEventBuilder builder = new NetReportEventBuilder();
        builder.setRequestUrl(requestUrl);
        builder.setCode(code);
        builder.setMsg(msg);
        builder.setType(type);
        builder.setReqTimestamp(reqTimestamp);
        builder.setRspTimestamp(rspTimestamp);
        builder.setCost(cost);
        return builder;
    }

}
